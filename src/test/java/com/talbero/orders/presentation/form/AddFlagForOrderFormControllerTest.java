/*
 * Runs five add-flag controllers through one shared helper after starting the module context. The
 * helper sets the parent window before initForm, so its checks show that initialisation keeps that
 * attribute while setting the entity name and the enabler flag itself.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.launch.ModuleLauncher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The add-flag forms of the orders: each opens on its own order entity, in the window it was opened from, without
 * the execute-button enabler.
 */
public class AddFlagForOrderFormControllerTest {

    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void eachFormOpensOnItsOrderEntity() {
        assertOpensOn(new AddFlagForBookingFormController(), "Booking");
        assertOpensOn(new AddFlagForEDOFormController(), "EquipmentDeliveryOrder");
        assertOpensOn(new AddFlagForELOFormController(), "EquipmentLoadoutOrder");
        assertOpensOn(new AddFlagForEROFormController(), "EquipmentReceiveOrder");
        assertOpensOn(new AddFlagForRailOrderFormController(), "RailOrder");
    }

    private static void assertOpensOn(AddFlagForOrderFormController inForm, String inEntityName) {
        // A plain new Object, so the equality check below only passes if this same instance
        // survives initForm.
        Object window = new Object();
        inForm.setAttribute("parentWindow", window);
        // initForm must return true; a false return fails here, before the entity name is checked.
        assertTrue(inForm.initForm());
        assertEquals(inEntityName, inForm.getEntityName());
        assertEquals(window, inForm.getAttribute("parentWindow"));
        // Compared with Boolean.FALSE, so a missing attribute (null) fails just as true would.
        assertEquals(Boolean.FALSE, inForm.getAttribute("attachExecuteButtonEnabler"));
    }
}
