package com.talbero.www.services.ordersservice;

import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.MessageCollectorType;
import com.talbero.orders.webservice.types.v1_0.MessageType;
import com.talbero.orders.webservice.types.v1_0.ResponseType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Client-side locator of the orders SOAP port. The port it hands out is an axis proxy that also
 * implements javax.xml.rpc.Stub, so callers can set call properties such as the user name.
 */
public class OrdersServiceLocator extends org.apache.axis.client.Service implements OrdersService {

    /**
     * Namespace of the web service types, one element name per bean class.
     */
    private static final String TYPES_NAMESPACE = "http://types.webservice.orders.talbero.com/v1.0";
    /**
     * createCall registers every class listed here under its simple name. A web service type left
     * out of this list has no bean mapping on the port's calls.
     */
    private static final Class[] TYPES = {ScopeCoordinateIdsWsType.class, LoadListUpdateResponseWsType.class, ResponseType.class,
                                          MessageCollectorType.class, MessageType.class};

    /**
     * Address of the port on this machine, used when no address is given.
     */
    private String _ordersServicePortAddress = "http://localhost:8080/apex/services/ordersservice";

    public OrdersServiceLocator() {
    }

    public String getOrdersServicePortAddress() {
        return _ordersServicePortAddress;
    }

    public OrdersServicePort getOrdersServicePort() throws ServiceException {
        try {
            // The default address is parsed as a URL, so a malformed address surfaces as a
            // ServiceException, the only checked exception the port getters declare.
            return getOrdersServicePort(new URL(_ordersServicePortAddress));
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    public OrdersServicePort getOrdersServicePort(URL inPortAddress) throws ServiceException {
        // The cast holds because getPort returns a proxy built for the requested interface.
        return (OrdersServicePort) getPort(inPortAddress.toString(), OrdersServicePort.class);
    }

    /**
     * Each call the port makes knows the web service types as beans.
     */
    @Override
    public javax.xml.rpc.Call createCall() throws ServiceException {
        // Registration happens on each Call, since each carries its own type mappings. For
        // example, MessageType maps to TYPES_NAMESPACE with the local name MessageType.
        Call call = (Call) super.createCall();
        for (Class type : TYPES) {
            call.registerTypeMapping(type, new QName(TYPES_NAMESPACE, type.getSimpleName()), BeanSerializerFactory.class, BeanDeserializerFactory.class);
        }
        return call;
    }
}
