/*
 * The module starts once, binds a user at facility WIFCY and takes the "eventBus" bean, on which
 * the tests publish entity-updated events themselves. Each test orders a WI_INSPECT service for
 * equipment type WI45 under its own order number. It then saves a work instruction naming that
 * number for a new unit in the yard and publishes the move at some stage. Last, it looks up the
 * unit's record for the ordered service.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BusEventTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.atoms.WiMoveStageEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.eventbus.EventBus;
import com.talbero.framework.events.eventbus.BusEvent;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.MovesField;
import com.talbero.inventory.business.moves.WorkInstruction;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The service-order event-bus processor, subscribed to the host's event bus at the start: once the move of a
 * work instruction that names a service order is complete, the order's services are done on the moved unit.
 */
public class WiServiceOrderEventBusProcessorTest {

    private static ClassPathXmlApplicationContext _context;
    /**
     * Set once in start and used by publishMove for every event.
     */
    private static EventBus _bus;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        ServiceOrderTestData.workAtFacility("WIFCY");
        _bus = (EventBus) _context.getBean("eventBus");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aCompletedMoveDoesTheOrderedServiceOnTheUnit() {
        ItemServiceType inspection = orderInspection("WI-SO-1");
        // Each test uses its own order number and container id, while the line, service and
        // equipment type are looked up or created and so shared between tests.
        WorkInstruction wi = moveFor("WI-SO-1", ServiceOrderTestData.unitInYard("WIBU1000001", ServiceOrderTestData.equipType("WI45")));

        publishMove(wi, WiMoveStageEnum.COMPLETE);

        ItemServiceTypeUnit done = ItemServiceTypeUnit.findItemServiceTypeUnit(wi.getWiUfv().getUfvUnit(), inspection);
        // A COMPLETE stage must leave a record for this unit and service with status COMPLETED.
        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, done.getItmsrvtypunitStatus());
    }

    @Test
    public void aMoveNotYetCompleteDoesNothing() {
        ItemServiceType inspection = orderInspection("WI-SO-2");
        WorkInstruction wi = moveFor("WI-SO-2", ServiceOrderTestData.unitInYard("WIBU1000002", ServiceOrderTestData.equipType("WI45")));

        // CARRY_COMPLETE is not the COMPLETE stage, so no record for the unit and service is
        // expected.
        publishMove(wi, WiMoveStageEnum.CARRY_COMPLETE);

        assertEquals(null, ItemServiceTypeUnit.findItemServiceTypeUnit(wi.getWiUfv().getUfvUnit(), inspection));
    }

    private static ItemServiceType orderInspection(String inSrvoNbr) {
        ScopedBizUnit line = ServiceOrderTestData.line("WIL1");
        EventType inspect = ServiceOrderTestData.service("WI_INSPECT", LogicalEntityEnum.UNIT);
        // The same line is passed as both business units. The order gets one item for WI45 with
        // one inspection of quantity 1, and that item service type is returned for the lookups.
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(inSrvoNbr, line, line);
        EquipType eqType = ServiceOrderTestData.equipType("WI45");
        return ItemServiceType.findOrCreateItemServiceType(ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eqType), inspect, 1L);
    }

    private static WorkInstruction moveFor(String inSrvoNbr, UnitFacilityVisit inUfv) {
        WorkInstruction wi = new WorkInstruction();
        // The work instruction names its order by number string, not by object reference.
        wi.setWiServiceOrder(inSrvoNbr);
        wi.setWiUfv(inUfv);
        HibernateApi.getInstance().save(wi);
        return wi;
    }

    /** What the platform publishes when a work instruction's confirmed move stage is updated. */
    private static void publishMove(WorkInstruction inWi, WiMoveStageEnum inStage) {
        // The stage is set on the saved work instruction and also sent in the event fields,
        // together with its gkey and a true HAS_SERVICE_ORDER flag. The event carries the
        // DB_ENTITY_UPDATED key, the thread's user context bound in start and the work
        // instruction's gkey.
        inWi.setWiConfirmedMoveStage(inStage);
        Map<MetafieldId, Object> fields = new HashMap<MetafieldId, Object>();
        fields.put(MovesField.WI_GKEY, inWi.getWiGkey());
        fields.put(MovesField.WI_CONFIRMED_MOVE_STAGE, inStage);
        fields.put(InventoryBizMetafield.HAS_SERVICE_ORDER, Boolean.TRUE);
        _bus.publish(new BusEvent(BusEventTypeEnum.DB_ENTITY_UPDATED.getKey(), ContextHelper.getThreadUserContext(), inWi.getWiGkey(), fields));
    }
}
