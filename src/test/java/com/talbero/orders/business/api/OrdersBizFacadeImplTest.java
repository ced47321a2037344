/*
 * Tests the portal facade's lookup of an order's gkey by number, line and logical entity type. A
 * booking PFBKG1 of line PFL is created. Asking for it as a booking returns its gkey with no
 * error. Asking for the same number and line as a DO returns null and records a "different type"
 * message in the collector. The context is started inside the test and closed in finally.
 */
package com.talbero.orders.business.api;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.portal.IOrdersBizFacade;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The portal facade (bean "ordersBizFacade") as the screens look it up.
 */
public class OrdersBizFacadeImplTest {

    @Test
    public void findsTheOrderOfANumberAndLineOnlyAsItsOwnType() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // The facade is fetched by the bean id constant declared on its interface.
            IOrdersBizFacade facade = (IOrdersBizFacade) context.getBean(IOrdersBizFacade.BEAN_ID);
            OrdersTestData.workAtFacility("PFFCY");
            UserContext user = ContextHelper.getThreadUserContext();
            final Booking[] booking = new Booking[1];
            new PersistenceTemplate(user).invokeRunnable(new Runnable() {
                public void run() {
                    // The booking is made inside a PersistenceTemplate under the facility user set
                    // up by workAtFacility.
                    booking[0] = Booking.create("PFBKG1", LineOperator.findOrCreateLineOperator("PFL"), null, FreightKindEnum.FCL, null, null, null);
                }
            });

            MessageCollector mc = MessageCollectorFactory.createMessageCollector();
            // Requested as BKG, the type of the stored order, the result equals the booking's own
            // gkey. The last argument is passed as null.
            assertEquals(booking[0].getEqboGkey(), facade.findEquipmentOrderGkeysForIdAndType(user, mc, LogicalEntityEnum.BKG, "PFBKG1", "PFL", null));
            // The first call must leave the collector free of errors, so that the message checked
            // below can only come from the second call.
            assertFalse(mc.hasError());

            // The same number and line requested as a DO yields null: a different-typed order is
            // not returned.
            assertNull(facade.findEquipmentOrderGkeysForIdAndType(user, mc, LogicalEntityEnum.DO, "PFBKG1", "PFL", null));
            // The type mismatch is reported through the shared collector under the "found order is
            // of different type" key.
            assertTrue(mc.containsMessage(OrdersPropertyKeys.ERROR_FOUND_ORDER_IS_OF_DIFFERENT_TYPE));
        } finally {
            context.close();
        }
    }
}
