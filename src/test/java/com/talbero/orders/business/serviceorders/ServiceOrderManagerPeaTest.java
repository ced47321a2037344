/*
 * Tests plain service orders through the serviceOrderManager bean. An order gets an item for an
 * equipment type and a service type on that item, and a unit is linked to the service type. The
 * service recorded on the unit completes both the link and the order. The order's inspector lists
 * the linked unit. A cancelled order refuses a second cancel, and a unit of another equipment type
 * cannot be linked. start fixes the facility and the two beans that every test shares.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.ulc.server.application.controller.component.SrvOrdSrvTypeUnitsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderInspectorViewController;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Service orders through the "serviceOrderManager" bean: an order with an item, a service type and a unit; the
 * service recorded on the unit completes it; cancelling.
 */
public class ServiceOrderManagerPeaTest {

    private static ClassPathXmlApplicationContext _context;
    private static ServiceOrderManager _manager;
    private static ServicesManager _services;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        ServiceOrderTestData.workAtFacility("SOFCY");
        _manager = (ServiceOrderManager) _context.getBean("serviceOrderManager");
        // Used to record events on units and to read a unit's event history.
        _services = (ServicesManager) _context.getBean("servicesManager");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aServiceRecordedOnTheOrderedUnitCompletesTheOrder() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("SOL1");
        EquipType eqType = ServiceOrderTestData.equipType("SO45");
        EventType wash = ServiceOrderTestData.service("SO_WASH", LogicalEntityEnum.UNIT);
        UnitFacilityVisit ufv = ServiceOrderTestData.unitInYard("SOLU1000001", eqType);
        Unit unit = ufv.getUfvUnit();

        // Order, item and service type are each found or created, so reruns of the same keys reuse
        // them.
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-JOB-1", line, line);
        ServiceOrderItem item = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eqType);
        ItemServiceType washType = ItemServiceType.findOrCreateItemServiceType(item, wash, 1L);
        // Links this unit to the wash type; the link starts REQUESTED.
        _manager.createServiceTypeUnit(srvo, ufv, washType);

        ItemServiceTypeUnit ordered = ItemServiceTypeUnit.findItemServiceTypeUnit(unit, washType);
        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, ordered.getItmsrvtypunitStatus());

        // the order's inspector lists the ordered unit, with its equipment type and line, in its units panel
        ArgoPrivs.ITEM_SERVICE_TYPE_UNIT_VIEW.grant(ContextHelper.getThreadUserContext().getUserId());
        ServiceOrderInspectorViewController inspector = new ServiceOrderInspectorViewController(srvo.getSrvoGkey());
        // Building the component fills the sub-panels; the first one is expected to be the units
        // panel.
        inspector.getComponent();
        SrvOrdSrvTypeUnitsInspectorPanel units = (SrvOrdSrvTypeUnitsInspectorPanel) inspector.getSubPanels().get(0);
        units.getComponent();
        QueryResult rows = units.getChildTableViewController().getTableView().getRows();
        assertEquals(1, rows.getTotalResultCount());
        // Compound ids reach from each row's unit link to the unit's equipment id and type id.
        assertEquals("SOLU1000001", rows.getValue(0, MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQ_ID_FULL)));
        assertEquals("SO45", rows.getValue(0, MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQTYPE_ID)));

        IEvent event = _services.recordEvent(wash, null, null, null, line, unit, null);
        // Applying the recorded wash to the order completes the unit link and, as the only link,
        // the whole order.
        _manager.updateServiceOrderStatus(event, srvo.getSrvoGkey(), unit);

        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, ordered.getItmsrvtypunitStatus());
        assertEquals(ServiceOrderStatusEnum.COMPLETED, srvo.getSrvoStatus());
        // The unit's history holds only the one wash event.
        assertEquals(1, _services.getEventHistory(unit).size());
    }

    @Test
    public void aCancelledOrderCannotBeCancelledAgain() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("SOL1");
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-JOB-2", line, line);

        // The cancel notes are kept on the order together with the CANCELLED status.
        _manager.cancelServiceOrder(srvo.getSrvoGkey(), "not wanted");
        assertEquals(ServiceOrderStatusEnum.CANCELLED, srvo.getSrvoStatus());
        assertEquals("not wanted", srvo.getSrvoCancelNotes());
        try {
            _manager.cancelServiceOrder(srvo.getSrvoGkey(), "again");
            fail("a cancelled order was cancelled again");
        } catch (BizViolation expected) {
            // The second cancel throws BizViolation and leaves the first notes unchanged.
            assertEquals("not wanted", srvo.getSrvoCancelNotes());
        }
    }

    @Test
    public void aServiceForAnotherEquipmentTypeIsNotAppliedToTheUnit() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("SOL1");
        EquipType ordered = ServiceOrderTestData.equipType("SO45");
        // A second type is made with 20-foot nominal length, GP group and NOM86 height, unlike the
        // ordered SO45.
        EquipType other = EquipType.findOrCreateEquipType("SO22");
        other.setEqtypNominalLength(com.talbero.argo.business.atoms.EquipNominalLengthEnum.NOM20);
        other.setEqtypIsoGroup(com.talbero.argo.business.atoms.EquipIsoGroupEnum.GP);
        other.setEqtypNominalHeight(com.talbero.argo.business.atoms.EquipNominalHeightEnum.NOM86);
        EventType wash = ServiceOrderTestData.service("SO_WASH", LogicalEntityEnum.UNIT);
        UnitFacilityVisit ufv = ServiceOrderTestData.unitInYard("SOLU1000002", other);

        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-JOB-3", line, line);
        ItemServiceType washType = ItemServiceType.findOrCreateItemServiceType(
                ServiceOrderItem.findOrCreateServiceOrderItem(srvo, ordered), wash, 1L);
        try {
            // Linking a unit of that other type to the SO45 item throws BizViolation, and no link
            // exists afterwards.
            _manager.createServiceTypeUnit(srvo, ufv, washType);
            fail("a 20' unit was put on the order's 40' item");
        } catch (BizViolation expected) {
            assertEquals(null, ItemServiceTypeUnit.findItemServiceTypeUnit(ufv.getUfvUnit(), washType));
        }
    }
}
