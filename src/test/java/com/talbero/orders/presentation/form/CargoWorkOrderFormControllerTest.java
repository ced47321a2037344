/*
 * Tests the cargo work order form controller. The first test saves a new order through the form's
 * submit command and checks the number returned to the form and the stored billing party. The
 * second checks that the work order item form does not open for a cancelled order and that a
 * completed-order error message is shown. One context is started for the class and closed after
 * it.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.orders.web.OrdersGuiMetafield;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The cargo work order form's save of a new order: the order is made and the form is given back its number;
 * the form adding an item to a cancelled order does not open.
 */
public class CargoWorkOrderFormControllerTest {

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
    public void aNewWorkOrderIsMadeAndItsNumberGivenBack() {
        ServiceOrderTestData.workAtFacility("CWOF");
        ScopedBizUnit line = ServiceOrderTestData.line("CWOFL");
        // The controller's create/update data command is expected to be a SubmitFormCommand.
        SubmitFormCommand save = (SubmitFormCommand) new CargoWorkOrderFormController().getCreateUpdateDataCommand();
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.SRVO_NBR, "CWOF-1");
        changes.setFieldChange(OrdersField.SRVO_BILLING_PARTY, line);
        changes.setFieldChange(OrdersField.SRVO_LINE, line);
        // A null primary key makes this a create. The response message is printed if the request
        // failed.
        BizResponse made = save.submit("CargoWorkOrder", null, changes);
        assertFalse(made.toString(), made.hasRequestFailed());
        // Runs the after-submit step before the assertions, which read the query result and
        // created key from the same response.
        save.doAfterSubmit(made, "CargoWorkOrder", null, changes);
        assertEquals("CWOF-1", made.getQueryResult().getValue(0, OrdersGuiMetafield.SRVO_NBR));
        // The order is reloaded by the created key to check that the billing party given on the
        // form was stored.
        assertEquals(line, CargoWorkOrder.hydrate(made.getCreatedPrimaryKey()).getSrvoBillingParty());
    }

    @Test
    public void theAddItemFormDoesNotOpenOnACancelledWorkOrder() {
        ServiceOrderTestData.workAtFacility("CWOF");
        CargoWorkOrder wo = CargoWorkOrder.createWorkOrder(ServiceOrderTestData.line("CWOFC"), null, null, null, "cancelled");
        wo.setFieldValue(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.CANCELLED);
        // Counts the messages already shown, so the message this attempt shows is the one at index
        // shown.
        int shown = MessageDialog.getShownMessages().size();
        VariformUiCommand item = new VariformUiCommand("FORM_WORK_ORDER_ITEM");
        // The item form's master is the cancelled order.
        item.setAttribute("masterRefFieldValue", wo.getPrimaryKey());
        item.execute((Map<String, Object>) null);
        // No form controller means the form did not open.
        assertNull(item.getFormController());
        assertEquals(OrdersPropertyKeys.ERRKEY_CAN_NOT_ADD_ORDER_ITEM_ORDER_COMPLETED,
                MessageDialog.getShownMessages().get(shown).getMessageKey());
    }
}
