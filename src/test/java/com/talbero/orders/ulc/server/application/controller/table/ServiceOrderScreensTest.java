/*
 * Tests the service order screens against a context started fresh for each test, with a test table
 * variform for service orders. The first test checks the table's rows and actions, cancels through
 * the cancel form with two orders selected so that only the first is cancelled, then checks the
 * inspector's header panes and copy text. The second opens the record-event dialog for an item
 * service type and clicks OK with no equipment picked. The dialog must then stay open and the
 * status bar must not report success. The OK button is found with BookingScreensTest.named.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.orders.OrdersField;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.orders.ulc.server.application.controller.form.CancelServiceOrderFormCommand;
import com.talbero.orders.ulc.server.application.controller.form.ItemServiceTypeRecordEventPanelController;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderInspectorViewController;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service order screens: the table's commands, cancelling an order through the cancel form (on the
 * first selected order only), its inspector, whose header drops its third pane, and the record-event dialog.
 */
public class ServiceOrderScreensTest {

    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        TableVariform.define("TEST_SRVO_TABLE", "ServiceOrder", "TEST_SRVO_FORM", OrdersField.SRVO_NBR);
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void serviceOrderIsCancelledFromItsScreenAndInspected() {
        ServiceOrdersTableViewController table = new ServiceOrdersTableViewController("TEST_SRVO_TABLE", "TEST_SRVO_FORM");
        // The row count is taken before the orders are made, so rows already in the data don't
        // affect the check for two more.
        int rowsBefore = table.getTableView().getRows().getTotalResultCount();
        ScopedBizUnit line = ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP);
        ServiceOrder first = ServiceOrder.findOrCreateServiceOrder("SO-UI-1", line, line);
        ServiceOrder second = ServiceOrder.findOrCreateServiceOrder("SO-UI-2", line, line);
        // The table is refreshed so its rows include the two orders just made.
        table.refreshTable();
        assertEquals(rowsBefore + 2, table.getTableView().getRows().getTotalResultCount());
        assertEquals(Arrays.asList(ArgoUserActions.ORD_INSPECT_SERVICE_ORDER), table.getActions(TableLocation.DOUBLE_CLICK));
        assertEquals(Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_SERVICE_ORDER, ArgoUserActions.ORD_CANCEL_SERVICE_ORDER),
                table.getActions(TableLocation.DROP_DOWN_BUTTON_PANE));

        // the cancel form the table's cancel action opens: only the first selected order is cancelled
        CancelServiceOrderFormCommand cancel = new CancelServiceOrderFormCommand("ORD066", PropertyKeyFactory.valueOf("ORD_SERVICE_ORDER_CANCEL"));
        // Two orders are selected, but only the first may be cancelled, and the second must stay
        // NEW.
        cancel.execute("ServiceOrder", new Serializable[]{first.getSrvoGkey(), second.getSrvoGkey()});
        cancel.getFormView().getForm().getFormWidget(OrdersField.SRVO_CANCEL_NOTES).setValue("not needed");
        cancel.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        // The response is the failure message if the cancel was refused.
        assertFalse(String.valueOf(cancel.getDataCommand().getResponse()), cancel.getDataCommand().getResponse().hasRequestFailed());
        assertEquals(ServiceOrderStatusEnum.CANCELLED, first.getSrvoStatus());
        assertEquals(ServiceOrderStatusEnum.NEW, second.getSrvoStatus());

        // the inspector: its header keeps two of the three panes, its copy text is the order number
        ServiceOrderInspectorViewController inspector = new ServiceOrderInspectorViewController(first.getSrvoGkey());
        ULCBorderLayoutPane root = (ULCBorderLayoutPane) inspector.getComponent();
        // The header is the first component of the border pane that is itself the root's first
        // component.
        ULCBoxPane header = (ULCBoxPane) ((ULCBorderLayoutPane) root.getComponents()[0]).getComponents()[0];
        assertEquals(2, header.getComponents().length);
        assertEquals("SO-UI-1", inspector.getClipboardCopyString());
    }

    @Test
    public void theRecordEventDialogStaysOpenWhenTheServerRefusesTheEvent() {
        ScopedBizUnit line = ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP);
        ServiceOrder order = ServiceOrder.findOrCreateServiceOrder("SO-UI-3", line, line);
        // The item service type belongs to an item of the order with a unit-level wash service,
        // and no equipment is picked for it below.
        ItemServiceType wash = ItemServiceType.findOrCreateItemServiceType(ServiceOrderItem.findOrCreateServiceOrderItem(order,
                ServiceOrderTestData.equipType("SOUI4")), ServiceOrderTestData.service("SOUI_WASH", LogicalEntityEnum.UNIT), 1L);

        // OK with no equipment picked: the server refuses the event, so nothing is reported recorded
        ULCComponent dialog = new ItemServiceTypeRecordEventPanelController(new Serializable[]{wash.getPrimaryKey()}, "ItemServiceType")
                .getPanel().getComponent();
        // The OK button is found by its name "ok" anywhere in the dialog's component tree.
        BookingScreensTest.named(dialog, ULCButton.class, "ok").doClick();
        // The refused event must leave the dialog open.
        assertTrue(dialog.isVisible());
        assertNotEquals(ArgoPropertyKeys.EVENT_RECORDED_SUCCESSFULLY, ControllerHelper.getStatusBarMessage());
    }
}
