/*
 * Builds a booking with one item of quantity 2 and assigns a yard unit to that item. It then
 * submits the service order form twice through a helper that gives the form's save command the
 * item's key as its source. The first submit has no services and is expected to fail with the
 * required-field message and make no order. The second names the wash service and is expected to
 * make an order whose base order is the booking, with one service-type row for the unit.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The service order form opened on a booking's items: it makes a service order of the booking for the chosen
 * services, putting the item's units on it; a service must be chosen.
 */
public class ServiceOrderFormControllerTest {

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
    public void aServiceOrderIsMadeForTheBookingItemsUnits() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("SOBKG");
        LineOperator line = OrdersTestData.line("SOBL");
        EquipType eqType = OrdersTestData.equipType("SOB4");
        // The three trailing nulls leave the booking's remaining arguments unset.
        Booking bkg = Booking.create("SOB-BKG-1", line, OrdersTestData.vesselVisit("SOBKG-VV", fcy), FreightKindEnum.FCL, null, null, null);
        // An item of 2 for the equipment type; only one unit is assigned to it below.
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, eqType);
        Unit unit = OrdersTestData.unitInYard("SOBU1000001", eqType).getUfvUnit();
        // The unit reaches the booking only through this item, and the order made later is
        // expected to find it that way.
        unit.assignToOrder(eqoi, unit.getPrimaryEq());
        EventType wash = ServiceOrderTestData.service("SOB_WASH", LogicalEntityEnum.UNIT);

        // An empty array, not null, is the no-service case, and it is expected to trip the
        // required-field check.
        BizResponse none = submit(eqoi, "SOB-SO-0", new Serializable[0]);
        assertTrue(none.containsMessage(ArgoPropertyKeys.VALIDATION_REQUIRED_FIELD));
        // A failed validation saves nothing, so the number SOB-SO-0 finds no order.
        assertNull(ServiceOrder.findServiceOrderByNbr("SOB-SO-0"));

        BizResponse made = submit(eqoi, "SOB-SO-1", new Serializable[]{wash.getPrimaryKey()});
        assertFalse(made.toString(), made.hasRequestFailed());
        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr("SOB-SO-1");
        assertEquals(bkg, srvo.getSrvoEqBaseOrder());
        // One wash service and one unit give exactly one service-type row for that unit on the
        // order.
        assertEquals(1, ((ServiceOrderManager) _context.getBean("serviceOrderManager")).getServiceTypeUnits(unit, srvo).size());
    }

    private static BizResponse submit(EquipmentOrderItem inItem, String inSrvoNbr, Serializable[] inServices) {
        ServiceOrderFormController form = new ServiceOrderFormController();
        // The save command is taken from a form that is never initialised; all values reach it
        // through the FieldChanges passed to submit.
        SubmitFormCommand save = (SubmitFormCommand) form.getCreateUpdateDataCommand();
        // The item's key as a one-element source list, standing for the row picked in the
        // booking's items table.
        save.setAttribute("source", Collections.singletonList(inItem.getPrimaryKey()));
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.SRVO_NBR, inSrvoNbr);
        // The billing party is the booking's line, read by casting the item's order to Booking.
        changes.setFieldChange(OrdersField.SRVO_BILLING_PARTY, ((Booking) inItem.getEqboiOrder()).getEqoLine().getPrimaryKey());
        changes.setFieldChange(CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY, inServices);
        return save.submit("ServiceOrder", null, changes);
    }
}
