/*
 * Tests the equipment delivery order table controller against a table variform defined in setUp.
 * The first test checks which actions sit at each table location and creates an order through the
 * create form. It then expects the row count to grow by one with the new number present, and
 * expects a duplicate and a null number to be refused. It finally counts the store to confirm
 * that. The second test double-clicks an order to open its inspector and reads the agent label
 * through BookingScreensTest.labelText. Each method starts and closes its own context, so the
 * variform is defined again for every test.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.ulc.server.application.controller.form.EquipmentOrderInspectorViewController;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The EDO screen: opened with its commands (inspect on double click, record service and add flag in the
 * context menu), an EDO created through its create form lands in the store and shows in the table.
 */
public class EquipDeliveryOrderTableViewControllerTest {

    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        // Defined after the context starts and before any controller is built, since both tests
        // construct their controller from these ids.
        TableVariform.define("TEST_EDO_TABLE", "EquipmentDeliveryOrder", "TEST_EDO_FORM", InventoryField.EQBO_NBR);
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void edoScreenOffersItsCommandsAndCreatesAnEdo() {
        OrdersTestData.workAtFacility("EDOUI");
        EquipDeliveryOrderTableViewController controller = new EquipDeliveryOrderTableViewController("TEST_EDO_TABLE", "TEST_EDO_FORM");
        // Counting the rows first makes the later check relative, so rows already in the store do
        // not break it.
        int rowsBefore = controller.getTableView().getRows().getTotalResultCount();

        // List equality needs the same size and order, so double click offers the inspect action
        // and nothing else.
        assertEquals(Arrays.asList(ArgoUserActions.ORD_INSPECT_EDO), controller.getActions(TableLocation.DOUBLE_CLICK));
        assertTrue(controller.getActions(TableLocation.CONTEXT_MENU).containsAll(Arrays.asList(
                ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_DELIVERY_ORDER, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_DELIVERY_ORDER)));
        assertFalse(controller.getActions(TableLocation.DOUBLE_CLICK).contains(FrameworkUserActions.UPDATE));

        // Opening the create form through runAction comes before the command is fetched and its
        // form view used.
        assertTrue(controller.runAction(FrameworkUserActions.CREATE, TableLocation.BUTTON_PANE, new Serializable[0]));
        ShowCreateFormCommand create = (ShowCreateFormCommand) controller.getActionCommand(FrameworkUserActions.CREATE);
        create.getFormView().getForm().getFormWidget(InventoryField.EQBO_NBR).setValue("EDO-UI-1");
        create.getFormView().getForm().getFormWidget(OrdersField.EQO_LINE).setValue(OrdersTestData.line("EDOUIL").getPrimaryKey());
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();

        assertFalse(String.valueOf(create.getDataCommand().getResponse()), create.getDataCommand().getResponse().hasRequestFailed());
        // The rows are read again after the submit so the new order is included.
        QueryResult rows = controller.getTableView().getRows();
        assertEquals(rowsBefore + 1, rows.getTotalResultCount());
        boolean found = false;
        // Scans every row; |= keeps found true once any row has the number.
        for (int i = 0; i < rows.getTotalResultCount(); i++) {
            found |= "EDO-UI-1".equals(rows.getValue(i, InventoryField.EQBO_NBR));
        }
        assertTrue(found);

        // a second EDO of the number and line, and one with no number, are refused and not kept
        for (String nbr : new String[]{"EDO-UI-1", null}) {
            // Each attempt opens a fresh create form through runAction and takes the command
            // again.
            assertTrue(controller.runAction(FrameworkUserActions.CREATE, TableLocation.BUTTON_PANE, new Serializable[0]));
            create = (ShowCreateFormCommand) controller.getActionCommand(FrameworkUserActions.CREATE);
            create.getFormView().getForm().getFormWidget(InventoryField.EQBO_NBR).setValue(nbr);
            create.getFormView().getForm().getFormWidget(OrdersField.EQO_LINE).setValue(OrdersTestData.line("EDOUIL").getPrimaryKey());
            create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
            // The attempt repeating "EDO-UI-1" on line "EDOUIL" and the one with a null number
            // must both fail.
            assertTrue(create.getDataCommand().getResponse().hasRequestFailed());
        }
        // kept once, with its sub type
        assertEquals(1, HibernateApi.getInstance().findCountByDomainQuery(QueryUtils.createDomainQuery("EquipmentDeliveryOrder")
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, "EDO-UI-1"))
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.EDO))));
        // Counts null-number orders in the whole store, not only those made here, and expects
        // none.
        assertEquals(0, HibernateApi.getInstance().findCountByDomainQuery(QueryUtils.createDomainQuery("EquipmentDeliveryOrder")
                .addDqPredicate(PredicateFactory.isNull(InventoryField.EQBO_NBR))));
    }

    @Test
    public void edoInspectorShowsTheOrdersAgent() {
        OrdersTestData.workAtFacility("EDOAGT");
        // Created directly with null details; the agent is set afterwards through updateEqoAgent.
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-AGT-1", OrdersTestData.line("EDOAGL"), null, null);
        edo.updateEqoAgent("EDOAGENT");
        EquipDeliveryOrderTableViewController controller = new EquipDeliveryOrderTableViewController("TEST_EDO_TABLE", "TEST_EDO_FORM");
        // The table view is built before the double-click action runs.
        controller.getTableView();

        // The order's key is passed as the selected row for the double-click action.
        assertTrue(controller.runAction(ArgoUserActions.ORD_INSPECT_EDO, TableLocation.DOUBLE_CLICK, new Serializable[]{edo.getPrimaryKey()}));
        List<Object> inspectors = ((NavigationTree.OpenScreenCommand) ControllerHelper.getUiEntityCommandRegistry().get(
                ArgoUserActions.ORD_INSPECT_EDO)).getOpenedScreens();
        // The registry command records each inspector it opens; the last one belongs to this
        // order.
        EquipmentOrderInspectorViewController inspector = (EquipmentOrderInspectorViewController) inspectors.get(inspectors.size() - 1);
        // the shipment pane's agent row shows the order's agent
        assertEquals("EDOAGENT", BookingScreensTest.labelText(inspector.getComponent(), EquipmentOrderField.EQO_AGENT_ID.getFieldId()));
    }
}
