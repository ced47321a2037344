/*
 * Tests a computed order field, the shipper-as-string value, read from a booking. The test creates
 * a shipper whose id and name differ, attaches it to a new booking, and reads the field once with
 * the name setting unset and once with it set to "true". The context is started per test. tearDown
 * clears the setting before closing the context, so the changed setting does not reach later
 * tests.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The order fields the module computes (bean "ordersSynthesizer") as an order answers for them.
 */
public class OrdersSynthesizerTest {

    /**
     * Started in setUp and closed in tearDown, once per test.
     */
    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
    }

    @After
    public void tearDown() {
        // Cleared before the context closes, even when the second assertion failed after the
        // setting was changed to "true".
        Config.setSetting(ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.getConfigId(), null);
        _context.close();
    }

    @Test
    public void theShipperAsStringIsItsIdOrItsNameAsTheSettingSays() {
        final Booking[] booking = new Booking[1];
        OrdersTestData.workAtFacility("SYNFCY");
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                // Id "SYNSHP" and name "Synth Shipper Ltd" differ, so the two assertions can tell
                // which one the field used.
                Shipper.findOrCreateShipper("SYNSHP", "Synth Shipper Ltd");
                booking[0] = Booking.create("SYNBKG1", LineOperator.findOrCreateLineOperator("SYNL"), null, FreightKindEnum.FCL, null, null, null);
                // The shipper is attached by its id.
                booking[0].updateEqoShipper("SYNSHP");
            }
        });
        assertFalse(String.valueOf(mc), mc.hasError());

        // With the setting unset, the field yields the shipper id.
        assertEquals("SYNSHP", booking[0].getFieldValue(OrdersBizMetafield.EQO_SHIPPER_AS_STRING));
        // The booking is not re-saved, so the second read shows the field is worked out on each
        // read from the current setting.
        Config.setSetting(ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.getConfigId(), "true");
        assertEquals("Synth Shipper Ltd", booking[0].getFieldValue(OrdersBizMetafield.EQO_SHIPPER_AS_STRING));
    }
}
