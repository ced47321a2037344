/*
 * Builds one booking with two items, a yard unit assigned to the first item and a hold, then opens
 * every orders navigation node from the shared tree. Each node must hang under ORDERS and open the
 * expected class: either a table whose actions all resolve to a command, or a unit entry command
 * whose form has an execute button. The test then finds the booking on the bookings screen, grants
 * the view privilege and inspects the booking from the context menu. Finally it counts the rows of
 * each child tab in the inspector. setUp writes its data in two persistence blocks, the first
 * under the thread user context and the second under the system user context; the second block
 * loads the booking by the key the first block captured.
 */
package com.talbero.orders.ulc.server.application.navigation;

import com.talbero.argo.ContextHelper;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.navigation.ArgoNavigationNodes;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import com.talbero.framework.util.BizFailure;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.ulc.server.application.controller.form.ShowExportPreadviseCommand;
import com.talbero.orders.ulc.server.application.controller.form.ShowStorageEmptyPreadviseCommand;
import com.talbero.orders.ulc.server.application.controller.table.ArchiveBookingTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.ArchiveEquipDeliveryOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.ArchiveEquipLoadoutOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.BookingTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.CargoServiceOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.EquipDeliveryOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.EquipLoadoutOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.EquipReceiveOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.EquipTypeEquivalentGroupTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.RailOrderTableViewController;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.ulc.server.application.controller.component.BookingUnitsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderEventHistoryInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderFlagInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderItemsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.form.EquipmentOrderInspectorViewController;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The module's navigation tree as the host loads it at the start: each node opens its screen, with its commands.
 */
public class OrdersNavigationTreeTest {

    private ClassPathXmlApplicationContext _context;
    /**
     * The booking key captured in setUp; the test uses it to find the booking's row and to run the
     * inspect action on it.
     */
    private Serializable _bookingGkey;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        // A one-element array lets the anonymous Runnable hand the key back, because the inner
        // class can only capture effectively final locals.
        final Serializable[] gkey = new Serializable[1];
        OrdersTestData.workAtFacility("NAVFCY");
        new PersistenceTemplate(ContextHelper.getThreadUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                // The line operator is found or created by its code inside the same block, so the
                // booking and its line are written together.
                gkey[0] = Booking.create("NAV-BKG-1", LineOperator.findOrCreateLineOperator("NAVL"), null, FreightKindEnum.FCL,
                        null, null, null).getPrimaryKey();
            }
        });
        _bookingGkey = gkey[0];
        // the booking's two items, a unit going out on the first, a hold on the booking (their events are recorded)
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                // Reloads the booking inside the second block by the key the first block returned.
                Booking booking = (Booking) HibernateApi.getInstance().load(Booking.class, _bookingGkey);
                EquipType eqType = OrdersTestData.equipType("NAV4");
                // The first item: quantity 2 of the NAV4 type. The unit below is attached to this
                // item.
                EquipmentOrderItem item = EquipmentOrderItem.createOrderItem(booking, 2L, eqType);
                // a 20' item: an order holds one item per size, type and height
                EquipType twenty = OrdersTestData.equipType("NAV2");
                twenty.setEqtypNominalLength(com.talbero.argo.business.atoms.EquipNominalLengthEnum.NOM20);
                EquipmentOrderItem.createOrderItem(booking, 1L, twenty);
                // Sets the unit's primary equipment to depart on the first item, which makes the
                // booking's units tab show one row.
                OrdersTestData.unitInYard("NAVU1000001", eqType).getUfvUnit().getUnitPrimaryUe().setUeDepartureOrderItem(item);
                try {
                    // applyHold declares the checked BizViolation, which Runnable.run cannot
                    // throw, so it is rethrown wrapped in BizFailure.
                    new ServicesManager().applyHold("NAVHOLD", booking, null, null, null);
                } catch (BizViolation e) {
                    throw BizFailure.wrap(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void eachNodeOpensItsScreenWithItsCommands() {
        // A LinkedHashMap keeps the nodes in the order they are put, so the nodes open in that
        // order. The four archive nodes for EROs, service orders, cargo work orders and delivery
        // orders, and the CargoWorkOrder node, expect the host's plain table controller.
        Map<NavigationId, Class> screens = new LinkedHashMap<NavigationId, Class>();
        screens.put(OrdersNavigationNodes.MaintainBookings, BookingTableViewController.class);
        screens.put(OrdersNavigationNodes.EquipmentDeliveryOrder, EquipDeliveryOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.EquipmentReceiveOrder, EquipReceiveOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.EmptyLoadoutOrder, EquipLoadoutOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.RailOrder, RailOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.DeliveryOrder, CargoServiceOrderTableViewController.class);
        screens.put(ArgoNavigationNodes.EquipTypeEquivalent, EquipTypeEquivalentGroupTableViewController.class);
        screens.put(OrdersNavigationNodes.PreadviseExport, ShowExportPreadviseCommand.class);
        screens.put(OrdersNavigationNodes.PreadviseStorageEmpty, ShowStorageEmptyPreadviseCommand.class);
        screens.put(OrdersNavigationNodes.ArchiveBookings, ArchiveBookingTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveEDOs, ArchiveEquipDeliveryOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveELOs, ArchiveEquipLoadoutOrderTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveEROs, ArgoDefaultVariformTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveServiceOrders, ArgoDefaultVariformTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveCargoWorkOrders, ArgoDefaultVariformTableViewController.class);
        screens.put(OrdersNavigationNodes.ArchiveDeliveryOrders, ArgoDefaultVariformTableViewController.class);
        screens.put(OrdersNavigationNodes.CargoWorkOrder, ArgoDefaultVariformTableViewController.class);

        NavigationTree tree = NavigationTree.getInstance();
        Map<NavigationId, Object> opened = new LinkedHashMap<NavigationId, Object>();
        // The ORDERS node itself must sit under ORDERS_APP; every node checked below must sit
        // under ORDERS.
        assertEquals(OrdersNavigationNodes.ORDERS_APP, tree.getParent(OrdersNavigationNodes.ORDERS));
        for (Map.Entry<NavigationId, Class> entry : screens.entrySet()) {
            String node = entry.getKey().getId();
            // Passing the node id as the message makes a failure name the node.
            assertEquals(node, OrdersNavigationNodes.ORDERS, tree.getParent(entry.getKey()));
            Object screen = tree.open(entry.getKey());
            // Keeps each opened screen so that the bookings screen can be fetched again after the
            // loop.
            opened.put(entry.getKey(), screen);
            assertEquals(node, entry.getValue(), screen.getClass());
            if (screen instanceof DefaultVariformTableViewController) {
                // the table lists its rows, and each action it offers has a command to run
                DefaultVariformTableViewController table = (DefaultVariformTableViewController) screen;
                assertNotNull(node, table.getTableView().getRows());
                // Gathers the button-pane, context-menu and double-click actions into one new
                // list.
                List<UserAction> actions = new ArrayList<UserAction>(table.getActions(TableLocation.BUTTON_PANE));
                actions.addAll(table.getActions(TableLocation.CONTEXT_MENU));
                actions.addAll(table.getActions(TableLocation.DOUBLE_CLICK));
                // the host's plain table of an archived entity offers no action
                assertFalse(node, actions.isEmpty() && !(node.startsWith("Archive") && screen.getClass() == ArgoDefaultVariformTableViewController.class));
                for (UserAction action : actions) {
                    // An action passes when the table has its own command for it or the shared UI
                    // entity command registry has one.
                    assertTrue(node + " " + action, table.getActionCommand(action) != null
                            || ControllerHelper.getUiEntityCommandRegistry().get(action) != null);
                }
            } else {
                // a unit entry screen: its form is open, with the button that posts it
                AbstractShowUnitDigitsCommand command = (AbstractShowUnitDigitsCommand) screen;
                assertNotNull(node, command.getFormCommand().getFormView().getButton(FrameworkUserActions.EXECUTE));
            }
        }

        // the bookings screen lists the booking, and its context menu opens the booking's inspector on its row
        BookingTableViewController bookings = (BookingTableViewController) opened.get(OrdersNavigationNodes.MaintainBookings);
        QueryResult rows = bookings.getTableView().getRows();
        boolean listed = false;
        // Scans the rows by index up to the total count; the OR-accumulation makes the booking's
        // row position irrelevant.
        for (int i = 0; i < rows.getTotalResultCount(); i++) {
            listed |= _bookingGkey.equals(rows.getPrimaryKey(i));
        }
        assertTrue(listed);
        // The privilege is granted to the user of the current request before the inspect action
        // runs.
        com.talbero.argo.security.ArgoPrivs.BOOKING_EQUIPMENT_VIEW.grant(
                com.talbero.framework.ulc.server.context.UlcRequestContextFactory.currentUlcRequestContext().getUserContext().getUserId());
        assertTrue(bookings.runAction(ArgoUserActions.ORD_INSPECT_EXPORT_BOOKING, TableLocation.CONTEXT_MENU, new Serializable[]{_bookingGkey}));
        // the inspector opens built: its items, units, flags and events tabs list the booking's rows
        List<Object> inspectors = ((NavigationTree.OpenScreenCommand) ControllerHelper.getUiEntityCommandRegistry().get(
                ArgoUserActions.ORD_INSPECT_EXPORT_BOOKING)).getOpenedScreens();
        // Takes the last screen opened by the registry's command for that action as the inspector
        // just opened.
        EquipmentOrderInspectorViewController inspector = (EquipmentOrderInspectorViewController) inspectors.get(inspectors.size() - 1);
        Map<Class, Integer> tabRows = new LinkedHashMap<Class, Integer>();
        for (AbstractInspectorPanel panel : inspector.getSubPanels()) {
            // Only child-table panels are counted; other panels are skipped. Panels of the same
            // class would overwrite each other's count in the map.
            if (panel instanceof AbstractChildTableViewInspectorPanel) {
                tabRows.put(panel.getClass(), ((AbstractChildTableViewInspectorPanel) panel).getChildTableViewController().getTableView()
                        .getRows().getTotalResultCount());
            }
        }
        // There are two items, NAV4 with quantity 2 and NAV2 set to 20 foot, added as separate
        // items.
        assertEquals(Integer.valueOf(2), tabRows.get(EqOrderItemsInspectorPanel.class));
        // One unit: the yard unit set to depart on the first item.
        assertEquals(Integer.valueOf(1), tabRows.get(BookingUnitsInspectorPanel.class));
        assertEquals(Integer.valueOf(1), tabRows.get(EqOrderFlagInspectorPanel.class));
        // the hold's event and the create event each item records on its order
        assertEquals(Integer.valueOf(3), tabRows.get(EqOrderEventHistoryInspectorPanel.class));
    }

    @Test(expected = BizFailure.class)
    public void aNodeNotInTheTreeOpensNoScreen() {
        // The id names no node in the tree, and the test passes only if open throws BizFailure.
        NavigationTree.getInstance().open(NavigationId.getInstance("NoSuchOrdersNode"));
    }
}
