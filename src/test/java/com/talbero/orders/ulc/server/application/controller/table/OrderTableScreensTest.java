/*
 * Checks the order table screens built straight from their controllers, each on a table variform
 * that is defined on the spot for its entity. The first test requires each screen to list rows, to
 * offer its inspect action on double click and in the context menu, and to show create in the
 * button pane only when expected. The second test selects two orders, runs the record-service
 * action and checks the form it opens. It then submits that form and reads each order's newest
 * event through the servicesManager bean. A fresh module context is started before each test and
 * closed after it.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.business.event.Event;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The other order screens open on their rows, with their inspector on double click and their create action.
 */
public class OrderTableScreensTest {

    /**
     * Holds the context that ModuleLauncher.start returns, so that tearDown can close it and
     * assertRecordsOn can fetch the servicesManager bean from it.
     */
    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void eachOrderScreenOpensWithItsInspector() {
        // The first five controllers also take a form id and must offer create. The two archive
        // controllers get only the table id and must not offer create.
        assertOpens(new EquipLoadoutOrderTableViewController(table("ELO", "EquipmentLoadoutOrder"), "TEST_FORM"), ArgoUserActions.ORD_INSPECT_ELO, true);
        assertOpens(new EquipReceiveOrderTableViewController(table("ERO", "EquipmentReceiveOrder"), "TEST_FORM"), ArgoUserActions.ORD_INSPECT_ERO, true);
        assertOpens(new RailOrderTableViewController(table("RAIL", "RailOrder"), "TEST_FORM"), ArgoUserActions.ORD_INSPECT_RAIL_ORDER, true);
        assertOpens(new CargoServiceOrderTableViewController(table("CSO", "CargoServiceOrder"), "TEST_FORM"), ArgoUserActions.ORD_INSPECT_DELIVERY_ORDER, true);
        assertOpens(new CarrierVisitServiceOrdersTableViewController(table("CVSO", "CarrierVisitServiceOrder"), "TEST_FORM"),
                ArgoUserActions.ORD_INSPECT_CARRIER_VISIT_SERVICE_ORDER, true);
        assertOpens(new ArchiveEquipDeliveryOrderTableViewController(table("AREDO", "ArchiveEquipmentDeliveryOrder")), ArgoUserActions.ORD_INSPECT_ARCHIVED_EDO, false);
        assertOpens(new ArchiveEquipLoadoutOrderTableViewController(table("ARELO", "ArchiveEquipmentLoadoutOrder")), ArgoUserActions.ORD_INSPECT_ARCHIVED_ELO, false);
    }

    @Test
    public void recordServiceOnAnEroOrEloOpensTheRecordFormOnTheOrders() {
        // The facility and line come first because both ERO and ELO orders below are created
        // against this line.
        OrdersTestData.workAtFacility("OTSREC");
        LineOperator line = OrdersTestData.line("OTSL");
        assertRecordsOn(new EquipLoadoutOrderTableViewController(table("ELO", "EquipmentLoadoutOrder"), "TEST_FORM"),
                ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_LOADOUT_ORDER, "EquipmentLoadoutOrder",
                EquipmentLoadoutOrder.createEquipmentLoadoutOrder("OTS-ELO-1", line, null, null, null),
                EquipmentLoadoutOrder.createEquipmentLoadoutOrder("OTS-ELO-2", line, null, null, null));
        assertRecordsOn(new EquipReceiveOrderTableViewController(table("ERO", "EquipmentReceiveOrder"), "TEST_FORM"),
                ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_RECEIVE_ORDER, "EquipmentReceiveOrder",
                EquipmentReceiveOrder.create("OTS-ERO-1", line, FreightKindEnum.MTY), EquipmentReceiveOrder.create("OTS-ERO-2", line, FreightKindEnum.MTY));
    }

    private void assertRecordsOn(DefaultVariformTableViewController inController, UserAction inAction, String inEntityName,
                                 EquipmentOrder... inOrders) {
        // Builds the table view before the action runs, as assertOpens also does.
        inController.getTableView();
        // Only the first two orders are used, and both calls pass exactly two; passing fewer would
        // throw ArrayIndexOutOfBoundsException.
        Serializable[] keys = new Serializable[]{inOrders[0].getPrimaryKey(), inOrders[1].getPrimaryKey()};
        assertTrue(inController.runAction(inAction, TableLocation.CONTEXT_MENU, keys));
        List<VariformUiCommand> opened = VariformUiCommand.getOpenedScreens();
        // Takes the last entry of the opened-screens list as the form this action just opened.
        VariformUiCommand form = opened.get(opened.size() - 1);
        assertEquals("SRV022", form.getVariformId());
        assertEquals(inEntityName, form.getAttribute("baseEntityName"));
        // assertArrayEquals compares element by element, so the form must carry the keys in the
        // order they were selected.
        assertArrayEquals(keys, (Serializable[]) form.getAttribute("baseEntityGkey"));
        // the host's record-service form: OK records the service typed in on each selected order
        ServiceOrderTestData.service("OTS_CHECK_" + inEntityName, inOrders[0].getLogicalEntityType());
        form.getFormController().getFormWidget(ServicesBizMetafield.EVENT_TYPE_ID).setValue("OTS_CHECK_" + inEntityName);
        // The cast on null selects the Map overload of execute.
        form.getOkCommand().execute((Map<String, Object>) null);
        assertFalse(((SubmitFormCommand) form.getOkCommand()).getLastResponse().hasRequestFailed());
        // Each selected order must show the event; only the newest entry of each history is
        // compared.
        for (EquipmentOrder order : inOrders) {
            List<Event> history = ((ServicesManager) _context.getBean("servicesManager")).getEventHistory(order);
            assertEquals("OTS_CHECK_" + inEntityName, history.get(history.size() - 1).getEventTypeId());
        }
    }

    /**
     * Defines a table variform for the entity and returns its id, which is "TEST_" plus the given
     * id; for example, table("ELO", "EquipmentLoadoutOrder") returns "TEST_ELO".
     */
    private static String table(String inId, String inEntityName) {
        TableVariform.define("TEST_" + inId, inEntityName, null);
        return "TEST_" + inId;
    }

    /**
     * Building the view and reading its rows must not yield null.
     */
    private static void assertOpens(DefaultVariformTableViewController inController, UserAction inInspect, boolean inCreates) {
        assertNotNull(inController.getTableView().getRows());
        // The double-click actions must equal a one-element list holding the inspect action, while
        // the context menu only has to contain that action.
        assertEquals(Arrays.asList(inInspect), inController.getActions(TableLocation.DOUBLE_CLICK));
        // inCreates decides whether CREATE must be present in the button pane or absent from it.
        assertEquals(inCreates, inController.getActions(TableLocation.BUTTON_PANE).contains(FrameworkUserActions.CREATE));
        assertTrue(inController.getActions(TableLocation.CONTEXT_MENU).contains(inInspect));
    }
}
