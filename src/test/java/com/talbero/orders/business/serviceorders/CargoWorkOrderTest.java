/*
 * Exercises cargo work and cargo service orders through the serviceOrderManager bean at one
 * facility set in start. A work order item is completed in parts, and the manager adds up the
 * completed quantity and moves its status on. Cancelling a service order removes its quantity from
 * the lot's ordered total. The generic CRUD update refuses a duplicate address type. The
 * record-event form and the workOrderRecordServiceEvent request record a service on a lot.
 * lotInUnit gives the lot goods inside a yard unit, which the work order tests use.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.services.ServicesField;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.talbero.orders.presentation.form.WorkOrderRecordEventFormController;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cargo work orders (work ordered on a lot, done in parts) and cargo service orders (quantities of a lot ordered
 * for delivery); the work order's record-event form records the work on a lot.
 */
public class CargoWorkOrderTest {

    private static ClassPathXmlApplicationContext _context;
    private static ServiceOrderManager _manager;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        ServiceOrderTestData.workAtFacility("CWFCY");
        // Every test reaches the manager through this shared static bean.
        _manager = (ServiceOrderManager) _context.getBean("serviceOrderManager");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aWorkOrderItemIsCompletedOnceItsWholeQuantityIsDone() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("CWL1");
        EventType strip = ServiceOrderTestData.service("CW_STRIP", LogicalEntityEnum.CARGOLOT);
        // The lot has quantity 10, and its goods sit in a unit in the yard.
        CargoLot lot = lotInUnit("BL-CW1", "LOT-CW1", 10, line, "CWLU1000001");
        CargoWorkOrder cwo = CargoWorkOrder.createCargoWorkOrder(line, line, null, null, "strip it", null);
        // Orders the strip service on the whole lot: 10.0 of its 10.
        CargoWorkOrderItem item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, strip, 10.0, cwo, null);

        // Reports 4 done out of 10 ordered; the item records 4 and is INPROGRESS.
        _manager.updateWorkOrderStatus(strip, cwo.getSrvoGkey(), lot, 4.0);
        // A delta of 0 requires an exact match.
        assertEquals(4.0, item.getCrgwoiQtyCompleted(), 0);
        assertEquals(ServiceOrderStatusEnum.INPROGRESS, item.getCrgwoiStatus());

        // Another 6 are added to the earlier 4, giving 4 + 6 = 10, which equals the ordered 10, so
        // the item turns COMPLETED.
        _manager.updateWorkOrderStatus(strip, cwo.getSrvoGkey(), lot, 6.0);
        assertEquals(10.0, item.getCrgwoiQtyCompleted(), 0);
        assertEquals(ServiceOrderStatusEnum.COMPLETED, item.getCrgwoiStatus());
    }

    @Test
    public void aCancelledCargoServiceOrderNoLongerCountsInTheLotsOrderedQuantity() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("CWL1");
        CargoLot lot = ServiceOrderTestData.lot("BL-CS1", "LOT-CS1", 10, line);
        CargoServiceOrder cso = CargoServiceOrder.createCargoServiceOrder(line, "REF-1", LocTypeEnum.TRUCK, null, null, null);
        // Orders 6 of the lot's 10 for truck delivery, and the lot's ordered total reads 6.
        CargoServiceOrderItem.createCargoServiceOrderItem(lot, cso, 6.0);
        assertEquals(6.0, _manager.getTotalOrderedQtyForCargoLot(lot), 0);

        // After the cancel the total reads 0, so a cancelled order's items are left out of the
        // sum.
        _manager.cancelServiceOrder(cso.getSrvoGkey(), "picked up elsewhere");
        assertEquals(ServiceOrderStatusEnum.CANCELLED, cso.getSrvoStatus());
        assertEquals(0.0, _manager.getTotalOrderedQtyForCargoLot(lot), 0);
    }

    @Test
    public void aSavedAddressCannotTakeTheTypeOfAnotherAddressOfItsOrder() {
        ScopedBizUnit line = ServiceOrderTestData.line("CWL1");
        CargoServiceOrder cso = CargoServiceOrder.createCargoServiceOrder(line, "REF-2", LocTypeEnum.TRUCK, null, null, null);
        // The order gets two addresses of different types, DELIVERY_TO and NOTIFY_PARTY.
        CargoServiceOrderAddress.findOrCreateCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.DELIVERY_TO, cso, line, null);
        CargoServiceOrderAddress notify = CargoServiceOrderAddress.findOrCreateCargoServiceOrderAddress(
                CargoServiceOrderAddressTypeEnum.NOTIFY_PARTY, cso, line, null);

        // Tries to give the notify-party address the type that the other address of the same order
        // already has.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.CRGSOADDR_TYPE, CargoServiceOrderAddressTypeEnum.DELIVERY_TO);
        BizResponse response = CrudDelegate.requestUpdate(ContextHelper.getThreadUserContext(), "CargoServiceOrderAddress",
                notify.getPrimaryKey(), changes);

        // The update reports failure and the address keeps its old type.
        assertTrue(response.hasRequestFailed());
        assertEquals(CargoServiceOrderAddressTypeEnum.NOTIFY_PARTY, notify.getCrgsoaddrType());
    }

    @Test
    public void theWorkOrderEventFormRecordsTheEventAtTheAppliedDateGiven() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("CWL1");
        EventType strip = ServiceOrderTestData.service("CW_STRIP", LogicalEntityEnum.CARGOLOT);
        CargoLot lot = lotInUnit("BL-CW2", "LOT-CW2", 10, line, "CWLU1000002");
        CargoWorkOrder cwo = CargoWorkOrder.createCargoWorkOrder(line, line, null, null, "strip it", null);
        CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, strip, 10.0, cwo, null);
        // A fixed date that is not the time of recording, so the assert shows the given applied
        // date was used.
        Date applied = new Date(1262433600000L);

        // the record-event form opens on the order, which has an item to record the event for
        WorkOrderRecordEventFormController form = new WorkOrderRecordEventFormController();
        // The form's source is a list holding the order's gkey; initForm returns true only when it
        // opens on that order.
        form.setAttribute("source", Collections.<Serializable>singletonList(cwo.getSrvoGkey()));
        assertTrue(form.initForm());

        // what the record-event form (WorkOrderRecordEventFormController) posts
        BizRequest request = new BizRequest(ContextHelper.getThreadUserContext());
        // The posted fields name the event type by id, the lot by primary key and the work order
        // by its gkey, plus the applied date.
        request.setParameter(ArgoBizMetafield.CRGWOI_EVNT_TYP.getFieldId(), "CW_STRIP");
        request.setParameter(OrdersField.CRGWOI_LOT.getFieldId(), lot.getPrimaryKey());
        request.setParameter(ArgoBizMetafield.WRK_ORD_NBR.getFieldId(), cwo.getSrvoGkey());
        request.setParameter(ServicesField.EVNT_APPLIED_DATE.getFieldId(), applied);
        // Runs the named business request that the form submits.
        BizResponse recorded = CrudDelegate.executeBizRequest(request, "workOrderRecordServiceEvent");

        // The response text becomes the failure message, so the reason shows if recording fails.
        assertFalse(recorded.toString(), recorded.hasRequestFailed());
        // The first entry of the lot's event history is taken; this lot is used only in this test.
        Event event = ((ServicesManager) _context.getBean("servicesManager")).getEventHistory(lot).get(0);
        assertEquals(applied, event.getEvntAppliedDate());
    }

    /** A lot whose goods are in a unit in the yard. */
    private static CargoLot lotInUnit(String inBlNbr, String inLotId, double inQty, ScopedBizUnit inLine, String inCtrId) {
        // The goods are saved before the lot points at them; the unit comes from a yard unit of a
        // CW45 type.
        CargoLot lot = ServiceOrderTestData.lot(inBlNbr, inLotId, inQty, inLine);
        GoodsBase goods = new GoodsBase();
        goods.setGdsUnit(ServiceOrderTestData.unitInYard(inCtrId, ServiceOrderTestData.equipType("CW45")).getUfvUnit());
        HibernateApi.getInstance().save(goods);
        lot.setLotGoods(goods);
        return lot;
    }
}
