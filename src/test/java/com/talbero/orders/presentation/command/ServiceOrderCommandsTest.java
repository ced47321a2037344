/*
 * Drives the service-order form commands end to end against a launched module context. Test data
 * builds a facility, line, equipment type, wash service and yard unit, then a service order with
 * one item and one service type on it. The first test adds the unit through the add-units command
 * and expects it REQUESTED. It then records the wash event through the record-event command and
 * expects both the unit row and the order COMPLETED. The second test adds a unit the same way,
 * checks that the unit carries the order's number, cancels with notes, and expects CANCELLED, the
 * notes kept and the unit's order number cleared.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The service order screens: a unit is added to an ordered service, the service is recorded on it from the
 * record-event form (completing the order), and another order is cancelled (releasing its unit), each through the service-order APIs.
 */
public class ServiceOrderCommandsTest {

    /**
     * Each test uses its own facility id, unit id and order number, while the line, equipment type
     * and service ids are the same in both tests.
     */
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
    public void aUnitAddedToAServiceIsServicedFromTheRecordEventForm() throws Exception {
        ServiceOrderTestData.workAtFacility("SOCMD");
        ScopedBizUnit line = ServiceOrderTestData.line("SOCL");
        EquipType eqType = ServiceOrderTestData.equipType("SOC4");
        EventType wash = ServiceOrderTestData.service("SOC_WASH", LogicalEntityEnum.UNIT);
        Unit unit = ServiceOrderTestData.unitInYard("SOCU1000001", eqType).getUfvUnit();
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-CMD-1", line, line);
        // Quantity 1 of the wash service on the order's item for this equipment type; the unit is
        // added against this service type's key.
        ItemServiceType washType = ItemServiceType.findOrCreateItemServiceType(
                ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eqType), wash, 1L);

        FieldChanges add = new FieldChanges();
        add.setFieldChange(ServiceOrderField.ITMSRVTYP_GKEY, washType.getPrimaryKey());
        add.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, unit.getUnitId());
        // Submitted with no primary key; the changes name the service type by key and the unit by
        // its full equipment id rather than by the unit's key.
        BizResponse added = new AddUnitsToServiceTypeFormCommand().submit("ItemServiceTypeUnit", null, add);
        // The response's string is the failure message, so a failed add shows its errors in the
        // assertion.
        assertFalse(added.toString(), added.hasRequestFailed());
        ItemServiceTypeUnit ordered = ItemServiceTypeUnit.findItemServiceTypeUnit(unit, washType);
        // A newly added unit starts as REQUESTED and stays so until the service is recorded on it.
        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, ordered.getItmsrvtypunitStatus());

        // The ordered unit goes in as a value object that holds the ordered row's key under the
        // same metafield the event uses, not as a bare key.
        ValueObject orderedUnit = new ValueObject("ItemServiceTypeUnit");
        orderedUnit.setFieldValue(OrdersBizMetafield.SRVO_UNIT, ordered.getPrimaryKey());
        FieldChanges event = new FieldChanges();
        // The event type id is the wash service's id from above, which ties the recorded event to
        // the ordered service.
        event.setFieldChange(ServicesBizMetafield.EVENT_TYPE_ID, "SOC_WASH");
        event.setFieldChange(OrdersField.SRVO_GKEY, srvo.getPrimaryKey());
        event.setFieldChange(OrdersBizMetafield.SRVO_UNIT, orderedUnit);
        BizResponse recorded = new OrdRecordEventSubmitFormCommand().submit("Event", null, event);
        assertFalse(recorded.toString(), recorded.hasRequestFailed());
        // The unit row and the whole order both turn COMPLETED; with one unit on one service,
        // recording that service is expected to finish the order.
        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, ordered.getItmsrvtypunitStatus());
        assertEquals(ServiceOrderStatusEnum.COMPLETED, srvo.getSrvoStatus());
    }

    @Test
    public void theCancelFormCancelsTheOrderWithItsNotesAndReleasesItsUnits() {
        ServiceOrderTestData.workAtFacility("SOCAN");
        ScopedBizUnit line = ServiceOrderTestData.line("SOCL");
        EquipType eqType = ServiceOrderTestData.equipType("SOC4");
        EventType wash = ServiceOrderTestData.service("SOC_WASH", LogicalEntityEnum.UNIT);
        Unit unit = ServiceOrderTestData.unitInYard("SOCU2000002", eqType).getUfvUnit();
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-CAN-1", line, line);
        ItemServiceType washType = ItemServiceType.findOrCreateItemServiceType(
                ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eqType), wash, 1L);
        FieldChanges add = new FieldChanges();
        add.setFieldChange(ServiceOrderField.ITMSRVTYP_GKEY, washType.getPrimaryKey());
        add.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, unit.getUnitId());
        assertFalse(new AddUnitsToServiceTypeFormCommand().submit("ItemServiceTypeUnit", null, add).hasRequestFailed());
        // The unit carries the order's number before the cancel, so the null checked at the end
        // shows that the cancel released it.
        assertEquals("SO-CAN-1", unit.getUnitServiceOrdersId());
        FieldChanges notes = new FieldChanges();
        notes.setFieldChange(OrdersField.SRVO_CANCEL_NOTES, "not wanted");

        // The order is passed by its key and only the notes are in the changes; the CANCELLED
        // status is expected to come from the command itself.
        BizResponse cancelled = new CancelServiceOrderFormCommand().submit("ServiceOrder", srvo.getPrimaryKey(), notes);

        assertFalse(cancelled.toString(), cancelled.hasRequestFailed());
        assertEquals(ServiceOrderStatusEnum.CANCELLED, srvo.getSrvoStatus());
        assertEquals("not wanted", srvo.getSrvoCancelNotes());
        assertNull(unit.getUnitServiceOrdersId());
    }
}
