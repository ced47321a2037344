package com.talbero.www.services.ordersservice;

import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.webservice.SoapServiceHost;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.MessageType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The load list update over SOAP: the module's port, as the host serves it from the start, called through the
 * module's service locator.
 */
public class OrdersServiceSoapBindingImplTest {

    @Test
    public void loadListUpdateOfAnUnknownContainerAnswersWithItsFailure() throws Exception {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            int port = ((SoapServiceHost) context.getBean("soapServiceHost")).getPort();
            OrdersServicePort ordersService = new OrdersServiceLocator()
                    .getOrdersServicePort(new URL("http://localhost:" + port + "/apex/services/ordersservice"));

            LoadListUpdateResponseWsType response = ordersService.loadListUpdate(new ScopeCoordinateIdsWsType(), "NOSU1234567", null,
                    "BKG1", null, null, null, null, null, null, null, "SEAL1", null, 12000L, null);

            assertEquals("3", response.getCommonResponse().getStatus());
            StringBuilder messages = new StringBuilder();
            for (MessageType message : response.getCommonResponse().getMessageCollector().getMessages()) {
                messages.append(message.getMessage()).append('\n');
            }
            assertTrue(messages.toString(), messages.toString().contains("NOSU1234567"));
        } finally {
            context.close();
        }
    }
}
