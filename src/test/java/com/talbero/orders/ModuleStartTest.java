/*
 * Starts the module through ModuleLauncher and checks the running context. One test checks that
 * every module bean name resolves. The other checks that a booking submitted through the booking
 * command lands in the start's complex and can then be renamed. Each test starts its own context
 * and closes it in finally, so a failed assertion still shuts it down.
 */
package com.talbero.orders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.presentation.command.BookingOrderSubmitCommand;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModuleStartTest {

    @Test
    public void theHostLoadsTheModuleBeanFile() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            for (String name : ModuleLauncher.getModuleBeanNames()) {
                // The bean name is the failure message, so a missing bean is named in the report.
                assertTrue(name, context.containsBean(name));
            }
            assertTrue(context.isActive());
        } finally {
            context.close();
        }
    }

    /** The start's user works at a facility: a booking made from the screen is of its complex, and can be renamed. */
    @Test
    public void aBookingMadeAfterTheStartIsOfTheStartsComplex() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // The start leaves a user context on the thread at ModuleLauncher.FACILITY_ID, and the
            // complex check below relies on that context.
            assertEquals(ModuleLauncher.FACILITY_ID, ContextHelper.getThreadFacility().getFcyId());
            LineOperator line = OrdersTestData.line("STARTL");
            // Set before any booking exists, so both the create and the rename run with unique
            // order numbers on for this line.
            line.setLineopIsOrderNbrUnique(Boolean.TRUE);
            BookingOrderSubmitCommand command = new BookingOrderSubmitCommand();
            FieldChanges create = new FieldChanges();
            create.setFieldChange(InventoryField.EQBO_NBR, "BKG-START-1");
            create.setFieldChange(OrdersField.EQO_LINE, line.getPrimaryKey());
            create.setFieldChange(OrdersField.EQO_VESSEL_VISIT,
                    OrdersTestData.vesselVisit("START-VV", ContextHelper.getThreadFacility()).getPrimaryKey());
            // A null primary key makes this submit a create, and the response carries the new key
            // read just below.
            BizResponse created = command.submit("Booking", null, create);
            assertFalse(created.toString(), created.hasRequestFailed());
            Serializable gkey = created.getCreatedPrimaryKey();
            assertEquals(ContextHelper.getThreadComplex(), ((Booking) HibernateApi.getInstance().load(Booking.class, gkey)).getEqoComplex());

            FieldChanges rename = new FieldChanges();
            rename.setFieldChange(InventoryField.EQBO_NBR, "BKG-START-2");
            // Passing the key makes the same command update that booking rather than make another.
            BizResponse renamed = command.submit("Booking", gkey, rename);
            assertFalse(renamed.toString(), renamed.hasRequestFailed());
            assertEquals("BKG-START-2", ((Booking) HibernateApi.getInstance().load(Booking.class, gkey)).getEqboNbr());
        } finally {
            context.close();
        }
    }
}
