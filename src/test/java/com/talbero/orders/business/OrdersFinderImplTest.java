/*
 * Tests the orders finder bean as the module context hands it out. One test makes two bookings
 * with the same number under two lines and checks that a lower-case lookup returns only the first
 * line's booking. The other test puts a booking and a receive order under one number and line, and
 * expects the unique-order lookup to reject them with a specific message key. setUp starts a new
 * context and looks up the finder for every test, and tearDown closes that context, so `_finder`
 * is only usable between the two.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The orders finder (bean "ordersFinder") as the module looks it up.
 */
public class OrdersFinderImplTest {

    /**
     * Module context started in setUp and closed in tearDown, once per test.
     */
    private ClassPathXmlApplicationContext _context;
    private OrdersFinder _finder;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        _finder = (OrdersFinder) _context.getBean("ordersFinder");
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void findsTheBookingsOfANumberAndLineWhateverTheCaseOfTheNumber() {
        // The Runnable can only assign elements of a final array, so the two-slot arrays carry the
        // created entities out to the assertions.
        final Booking[] bookings = new Booking[2];
        final LineOperator[] lines = new LineOperator[2];
        OrdersTestData.workAtFacility("FNDFCY1");
        // Entities are created inside a PersistenceTemplate run under the thread's user context,
        // which is read after workAtFacility has run.
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                lines[0] = LineOperator.findOrCreateLineOperator("FNDA");
                lines[1] = LineOperator.findOrCreateLineOperator("FNDB");
                bookings[0] = Booking.create("FNDBKG1", lines[0], null, FreightKindEnum.FCL, null, null, null);
                bookings[1] = Booking.create("FNDBKG1", lines[1], null, FreightKindEnum.FCL, null, null, null);
            }
        });
        // Prints the collector's messages if creation reported an error.
        assertFalse(String.valueOf(mc), mc.hasError());

        // The lower-case "fndbkg1" must match the stored "FNDBKG1", and the line filter must
        // exclude bookings[1], which has the same number.
        List found = _finder.findBookingByNbrAndLine("fndbkg1", lines[0]);

        assertEquals(1, found.size());
        assertSame(bookings[0], found.get(0));
        // An unknown number gives an empty list rather than null.
        assertTrue(_finder.findBookingByNbrAndLine("FNDBKG2", lines[0]).isEmpty());
    }

    @Test
    public void anOrderNumberTwiceForTheSameLineIsNotUnique() {
        final LineOperator[] line = new LineOperator[1];
        OrdersTestData.workAtFacility("FNDFCY2");
        new PersistenceTemplate(ContextHelper.getThreadUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                line[0] = LineOperator.findOrCreateLineOperator("FNDC");
                Booking.create("FNDBKG3", line[0], null, FreightKindEnum.FCL, null, null, null);
                EquipmentReceiveOrder.create("FNDBKG3", line[0], FreightKindEnum.MTY);
            }
        });
        try {
            // The booking and the receive order share number FNDBKG3 and line FNDC, so two orders
            // match and no single one can be chosen.
            _finder.findUniqueEquipmentOrder("FNDBKG3", line[0], null);
            // Reached only if the lookup returned instead of throwing.
            fail("two orders FNDBKG3 of line FNDC were taken as one");
        } catch (BizViolation bv) {
            // The violation must carry the "expected unique identification" key, not some other
            // error.
            assertEquals(OrdersPropertyKeys.ERRKEY__EXPECTED_UNIQUE_IDENTIFICATION_OF_ORDER, bv.getMessageKey());
        }
    }
}
