/*
 * Checks that commands which open a screen from a selected row land on the right variform and on
 * the right entity's key. Each test builds its own entities under a facility from the test data,
 * runs a command whose source is the row's key, and then reads the newest entry of
 * VariformUiCommand.getOpenedScreens(). The helpers assertOpens and lastOpened both rely on the
 * command just run having pushed its screen last. One Spring context serves the whole class.
 * Privilege grants made partway through a test split that test's rail order checks into a before
 * case and an after case.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.RailOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.orders.presentation.inspector.BookingInspectorController;
import com.talbero.orders.presentation.inspector.EmptyLoadoutOrderInspectorController;
import com.talbero.orders.presentation.inspector.RailOrderInspectorController;
import com.talbero.orders.ulc.server.application.controller.form.CarrierVisitSrvOrdInspectorViewController;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderInspectorViewController;
import com.talbero.orders.zk.server.application.view.form.inspector.ZkEloInspectorVariformUiCommandLayoutStrategy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The commands that open an inspector from a row: an order's inspector chosen by its kind, a service order's from
 * the unit inspector's service row, and the unit inspector on the unit's visit to the user's facility.
 */
public class InspectorOpeningCommandsTest {

    /**
     * Shared by every test in the class: set in start, closed in stop, and read for the
     * serviceOrderManager bean in aUnitsServiceRowOpensItsServiceOrder.
     */
    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        // Runs once before any test, so all tests share one booted module and its data store.
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        // Runs once after every test has finished; closing earlier would break the tests still to
        // run.
        _context.close();
    }

    @Test
    public void eachOrderOpensTheInspectorOfItsKind() {
        // The facility, line and order codes used here differ from those of the other tests in
        // this class.
        Facility fcy = OrdersTestData.workAtFacility("INSORD");
        LineOperator line = OrdersTestData.line("INSL");
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-INS-1", line, null, null);
        Booking bkg = Booking.create("BKG-INS-1", line, OrdersTestData.vesselVisit("INSORD-VV", fcy), FreightKindEnum.FCL, null, null, null);

        // For an order row, the key the inspector opens on is the row's own key: the command picks
        // the inspector by the order's kind and not by the row.
        assertOpens(new ExecuteUnitOrderCommand(), edo.getPrimaryKey(), "EDO_INSPECTOR", edo.getPrimaryKey());
        assertOpens(new ExecuteUnitOrderCommand(), bkg.getPrimaryKey(), "BOOKING_INSPECTOR", bkg.getPrimaryKey());
        // lastOpened reads the screen that the assertOpens call just above pushed.
        assertTrue(lastOpened().getInspectorController() instanceof BookingInspectorController);

        // the rail order inspector shows the items tab only to a user with the booking equipment view privilege
        RailOrder ro = RailOrder.create("RO-INS-1", line, null, FreightKindEnum.MTY, null, null, null, null);
        assertOpens(new ExecuteUnitOrderCommand(), ro.getPrimaryKey(), "RAIL_ORDER_INSPECTOR", ro.getPrimaryKey());
        assertTrue(lastOpened().getInspectorController() instanceof RailOrderInspectorController);
        // assertEquals on lists also checks order, so these four tabs must appear exactly in this
        // sequence while the user lacks the privilege.
        assertEquals(Arrays.asList("TABLE_RAIL_ORDER_UNITS_INSPECTOR", "TABLE_RAIL_ORDER_HAZARDS_INSPECTOR",
                "TABLE_RAIL_ORDER_EVENTS_HISTORY_INSPECTOR", "TABLE_RAIL_ORDER_HOLDS_PERMS_INSPECTOR"), tabIds(lastOpened()));
        // Granted to the user of the current thread, so the next opening of the same rail order
        // runs under the new privilege.
        ArgoPrivs.BOOKING_EQUIPMENT_VIEW.grant(ContextHelper.getThreadUserContext().getUserId());
        assertOpens(new ExecuteUnitOrderCommand(), ro.getPrimaryKey(), "RAIL_ORDER_INSPECTOR", ro.getPrimaryKey());
        // Only the items tab's presence is checked, not where it falls among the tabs.
        assertTrue(tabIds(lastOpened()).contains("TABLE_RAIL_ORDER_ITEMS_INSPECTOR"));

        // the loadout order inspector opens its items tab anew each time it is chosen, other tabs once
        EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("ELO-INS-1", line, null, null, null);
        assertOpens(new ExecuteUnitOrderCommand(), elo.getPrimaryKey(), "ELO_INSPECTOR", elo.getPrimaryKey());
        VariformUiCommand eloInspector = lastOpened();
        assertTrue(eloInspector.getInspectorController() instanceof EmptyLoadoutOrderInspectorController);
        // The cast fails with a ClassCastException if the inspector's layout strategy is of any
        // other kind.
        ZkEloInspectorVariformUiCommandLayoutStrategy layout = (ZkEloInspectorVariformUiCommandLayoutStrategy) eloInspector.getInspectorController().getLayoutStrategy();
        // Two rounds that alternate between the items tab and the units tab, so each is selected
        // twice; the counts below then tell reopening apart from single opening.
        for (int i = 0; i < 2; i++) {
            layout.selectInspection("TABLE_ELO_ITEMS_INSPECTOR");
            layout.selectInspection("TABLE_ELO_UNITS_INSPECTOR");
        }
        // Tab 0 is expected to be the items tab: opened on each of its two selections, while tab
        // 1, the units tab, stays at one opening.
        assertEquals(2, eloInspector.getTabs().get(0).getOpenCount());
        assertEquals(1, eloInspector.getTabs().get(1).getOpenCount());
        // The reopened items tab is sourced on the order's key alone.
        assertArrayEquals(new Serializable[]{elo.getPrimaryKey()}, eloInspector.getTabs().get(0).getSourceAsArray());
    }

    @Test
    public void theBookingInspectorsTabsListTheBookingsRows() throws Exception {
        // The returned facility is not kept; the call is made for its effect of setting the
        // facility the test works at.
        OrdersTestData.workAtFacility("INSTAB");
        LineOperator line = OrdersTestData.line("INTL");
        EquipType eqType = OrdersTestData.equipType("INT4");
        Booking bkg = Booking.create("BKG-INS-TAB", line, null, FreightKindEnum.FCL, null, null, null);
        // One item for two containers of the test type on this booking.
        EquipmentOrderItem item = EquipmentOrderItem.createOrderItem(bkg, 2L, eqType);
        Unit unit = OrdersTestData.unitInYard("INTU1000001", eqType).getUfvUnit();
        // Setting the unit's departure order item to this booking's item is what ties the unit to
        // the booking for the units tab.
        unit.getUnitPrimaryUe().setUeDepartureOrderItem(item);
        // a hold on the booking: its flag, and the event recorded with it
        new ServicesManager().applyHold("INSTABHOLD", bkg, null, null, null);
        // another booking's item, unit and hold, not listed
        Booking other = Booking.create("BKG-INS-TAB2", line, null, FreightKindEnum.FCL, null, null, null);
        // A second booking with its own item, unit and hold, so each tab must filter to the opened
        // booking and not list every row of its kind.
        OrdersTestData.unitInYard("INTU1000002", eqType).getUfvUnit().getUnitPrimaryUe()
                .setUeDepartureOrderItem(EquipmentOrderItem.createOrderItem(other, 1L, eqType));
        new ServicesManager().applyHold("INSTABHOLD", other, null, null, null);
        // Granted so that the booking inspector includes its items tab; without it, rows.get for
        // that tab would return null.
        ArgoPrivs.BOOKING_EQUIPMENT_VIEW.grant(ContextHelper.getThreadUserContext().getUserId());

        assertOpens(new ExecuteUnitOrderCommand(), bkg.getPrimaryKey(), "BOOKING_INSPECTOR", bkg.getPrimaryKey());
        // Maps each tab's variform id to the keys of the rows it loaded, so the checks below can
        // look tabs up by id whatever their order.
        java.util.Map<String, List<Serializable>> rows = new java.util.HashMap<String, List<Serializable>>();
        for (VariformUiCommand tab : lastOpened().getTabs()) {
            // A tab loads its rows only when executed; getRows is read after this.
            tab.execute((java.util.Map<String, Object>) null);
            rows.put(tab.getVariformId(), keys(tab.getRows()));
        }
        // Exactly the one item: the other booking's item must not appear.
        assertEquals(Collections.singletonList(item.getPrimaryKey()), rows.get("TABLE_BOOKING_ITEMS_INSPECTOR"));
        assertEquals(Collections.singletonList(unit.getPrimaryKey()), rows.get("TABLE_BOOKING_UNITS_INSPECTOR"));
        List<Serializable> events = new java.util.ArrayList<Serializable>();
        // The expected events come straight from the booking's event history, and the comparison
        // is on an ordered list, so the tab must list them in the same order.
        for (Object event : new ServicesManager().getEventHistory(bkg)) {
            events.add(((com.talbero.services.business.event.Event) event).getPrimaryKey());
        }
        assertEquals(events, rows.get("TABLE_BOOKING_EVENTS_HISTORY_INSPECTOR"));
        // One hold row: only this booking's hold, not the hold on the other booking.
        assertEquals(1, rows.get("TABLE_BOOKING_HOLDS_PERMS_INSPECTOR").size());
    }

    /**
     * Collects the primary key of each row from index 0 up to the total result count. A null
     * result gives an empty list, so a tab that loaded nothing compares as empty instead of
     * throwing.
     */
    private static List<Serializable> keys(com.talbero.framework.query.common.api.QueryResult inRows) {
        List<Serializable> keys = new java.util.ArrayList<Serializable>();
        for (int i = 0; inRows != null && i < inRows.getTotalResultCount(); i++) {
            keys.add(inRows.getPrimaryKey(i));
        }
        return keys;
    }

    /**
     * Returns the newest opened screen; if nothing was opened, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static VariformUiCommand lastOpened() {
        List<VariformUiCommand> opened = VariformUiCommand.getOpenedScreens();
        return opened.get(opened.size() - 1);
    }

    /**
     * Lists the inspector's tab ids in tab order, which the rail order assertEquals depends on.
     */
    private static List<String> tabIds(VariformUiCommand inInspector) {
        List<String> ids = new java.util.ArrayList<String>();
        for (VariformUiCommand tab : inInspector.getTabs()) {
            ids.add(tab.getVariformId());
        }
        return ids;
    }

    @Test
    public void aUnitsServiceRowOpensItsServiceOrder() throws Exception {
        ServiceOrderTestData.workAtFacility("INSSRV");
        EquipType eqType = ServiceOrderTestData.equipType("INS4");
        // A unit in the yard with its facility visit, which the service row below is attached to.
        UnitFacilityVisit ufv = ServiceOrderTestData.unitInYard("INSU1000001", eqType);
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-INS-9", ServiceOrderTestData.line("INSL"), null);
        // A wash service for units, quantity 1, on an item of the service order for this equipment
        // type.
        ItemServiceType wash = ItemServiceType.findOrCreateItemServiceType(ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eqType),
                ServiceOrderTestData.service("INS_WASH", LogicalEntityEnum.UNIT), 1L);
        ((ServiceOrderManager) _context.getBean("serviceOrderManager")).createServiceTypeUnit(srvo, ufv, wash);
        // The row that the unit inspector's service table shows: it is looked up by unit and
        // service type after the manager created it.
        ItemServiceTypeUnit row = ItemServiceTypeUnit.findItemServiceTypeUnit(ufv.getUfvUnit(), wash);

        // The row key belongs to the unit's service entry, but the screen must open on the service
        // order's key, so the command maps the row to its order.
        assertOpens(new UnitInspectorServiceOrdersDoubleClickCommand(), row.getPrimaryKey(), "ORD063", srvo.getPrimaryKey());
        // ORD063 is the service order inspector's view: the form opens it on the order
        List<VariformUiCommand> opened = VariformUiCommand.getOpenedScreens();
        List<Object> inspectors = opened.get(opened.size() - 1).getInspectors();
        // The form holds exactly one inspector, the one cast below.
        assertEquals(1, inspectors.size());
        ServiceOrderInspectorViewController inspector = (ServiceOrderInspectorViewController) inspectors.get(0);
        assertNotNull(inspector.getComponent());
        // The clipboard string equals the order number, which shows the inspector loaded this
        // order.
        assertEquals("SO-INS-9", inspector.getClipboardCopyString());
    }

    @Test
    public void aCarrierVisitServiceOrderOpensInItsInspectorByItsViewId() {
        ServiceOrderTestData.workAtFacility("INSCVSO");
        ScopedBizUnit line = ServiceOrderTestData.line("INSCL");
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("CVSO-INS-1", line, line,
                ServiceOrderTestData.vesselVisit("INSCVSO-VV").getCvdCv());
        // Unlike the other tests, no row command is involved: the screen is built straight from
        // its view id and executed with an entity name and a one-key array.
        VariformUiCommand command = new VariformUiCommand("ORD076");
        command.execute("CarrierVisitServiceOrder", new Serializable[]{cvso.getPrimaryKey()});
        // get(0) assumes at least one inspector; an empty list throws here before the type is
        // checked.
        CarrierVisitSrvOrdInspectorViewController inspector = (CarrierVisitSrvOrdInspectorViewController) command.getInspectors().get(0);
        assertNotNull(inspector.getComponent());
        assertEquals("CVSO-INS-1", inspector.getClipboardCopyString());
    }

    @Test
    public void aUnitWithNoActiveVisitOpensOnItsVisitToTheFacility() throws Exception {
        OrdersTestData.workAtFacility("INSUFV");
        UnitFacilityVisit ufv = OrdersTestData.unitInYard("INSV1000001", OrdersTestData.equipType("INV4"));
        Unit unit = ufv.getUfvUnit();
        // With no active visit the command cannot open on the active visit, and has to find the
        // unit's visit to the current facility instead.
        unit.setUnitActiveUfvNowActive(null);
        ExecuteUnitInspectorViaEroCommand command = new ExecuteUnitInspectorViaEroCommand();
        // The command reads its request context through this supplier, so it must be set before
        // execute.
        command.setRequestContextSupplier(PresentationContextUtils::getRequestContext);

        // Opened on the visit's key, not on the unit key the row carried.
        assertOpens(command, unit.getPrimaryKey(), "INSPECTOR_UNIT", ufv.getPrimaryKey());
    }

    /**
     * Runs a row command and checks where it lands. The source is a one-element list holding the
     * row key, and execute gets a null parameter map. The newest opened screen must have the given
     * variform id and a source of exactly one key, the expected one; a second key or a different
     * key fails the array comparison.
     */
    private static void assertOpens(AbstractBaseCommand inCommand, Serializable inRowKey, String inVariformId, Serializable inOpenedOn) {
        inCommand.setSource(Collections.singletonList(inRowKey));
        inCommand.execute((java.util.Map<String, Object>) null);
        List<VariformUiCommand> opened = VariformUiCommand.getOpenedScreens();
        VariformUiCommand screen = opened.get(opened.size() - 1);
        assertEquals(inVariformId, screen.getVariformId());
        assertArrayEquals(new Serializable[]{inOpenedOn}, screen.getSourceAsArray());
    }
}
