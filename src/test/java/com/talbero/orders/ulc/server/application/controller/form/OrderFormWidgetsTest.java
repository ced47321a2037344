/*
 * Checks that the order forms reached from a navigation node or a child table build the expected
 * widgets for some fields, and that submitting those forms stores the entity. Each test takes a
 * screen's CREATE or UPDATE show-form command and executes it with an entity name and a key array.
 * It then fills widgets through the IMetafieldForm and clicks the view's EXECUTE button. The data
 * command's response shows whether the request failed and which primary key was created, and that
 * key is loaded back through HibernateApi. One module context started for the class serves every
 * test, and contactDetails unwraps the contact dialog for both the create and update forms.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.ulc.server.application.view.component.AbstractBatchingLineItemFormWidget;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.serviceorders.CargoServiceOrder;
import com.talbero.orders.business.serviceorders.CargoServiceOrderAddress;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderItemChildTableViewController;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.ulc.server.application.view.form.widget.ChildFormWidget;
import com.talbero.orders.ulc.server.application.controller.table.CargoServiceOrderTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.RailOrderTableViewController;
import com.talbero.orders.ulc.server.application.navigation.OrdersNavigationNodes;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The order forms opened from their screens get the widgets their form view factories make.
 */
public class OrderFormWidgetsTest {

    private static ClassPathXmlApplicationContext _context;

    /**
     * Runs before any test, so NavigationTree, HibernateApi and the form factories all work
     * against a running module context.
     */
    @BeforeClass
    public static void setUp() {
        _context = ModuleLauncher.start();
    }

    /**
     * Closes the shared context after the last test; no test deletes what it saved.
     */
    @AfterClass
    public static void tearDown() {
        _context.close();
    }

    @Test
    public void cargoServiceOrderIsCreatedWithItsNumberAndBillingPartyFromItsScreen() {
        // The DeliveryOrder node opens the cargo service order table; the cast throws
        // ClassCastException if the node yields another controller type.
        CargoServiceOrderTableViewController table = (CargoServiceOrderTableViewController) NavigationTree.getInstance().open(
                OrdersNavigationNodes.DeliveryOrder);
        // The billing party widget takes this unit's gkey, not the entity itself.
        ScopedBizUnit billingParty = ScopedBizUnit.findOrCreateScopedBizUnit("CSOFW1", BizRoleEnum.LINEOP);
        // The create command only has a form view after execute has run.
        AbstractShowFormCommand create = (AbstractShowFormCommand) table.getActionCommand(FrameworkUserActions.CREATE);
        // An empty key array gives a create form with no existing entity to load.
        create.execute("CargoServiceOrder", new Serializable[0]);
        IMetafieldForm form = create.getFormView().getForm();
        // The address field sits behind a dialog widget rather than inline; contactDetails relies
        // on this same wrapping.
        assertTrue(form.getFormWidget(OrdersBizMetafield.CRGSO_ADDRESS_VAO) instanceof OpenInDialogFormWidget);
        form.getFormWidget(OrdersBizMetafield.CRGSO_NBR).setValue("CSO-FW-1");
        form.getFormWidget(OrdersField.SRVO_BILLING_PARTY).setValue(billingParty.getBzuGkey());
        // The response is read straight after the click, so the submit has finished by the time
        // doClick returns.
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();

        // The response's string form is the assertion message, so a failed create reports the
        // server's errors.
        assertFalse(String.valueOf(create.getDataCommand().getResponse()), create.getDataCommand().getResponse().hasRequestFailed());
        // Loads the entity by the key the response reports, so the assertions check what was
        // stored rather than the widget values.
        CargoServiceOrder order = (CargoServiceOrder) HibernateApi.getInstance().load(CargoServiceOrder.class,
                create.getDataCommand().getResponse().getCreatedPrimaryKey());
        assertEquals(billingParty, order.getSrvoBillingParty());
        assertEquals("CSO-FW-1", order.getSrvoNbr());

        // the rail order's hazards are edited in a dialog too
        RailOrderTableViewController rail = (RailOrderTableViewController) NavigationTree.getInstance().open(OrdersNavigationNodes.RailOrder);
        // Same create pattern on the rail order table, with entity name "RailOrder".
        AbstractShowFormCommand railCreate = (AbstractShowFormCommand) rail.getActionCommand(FrameworkUserActions.CREATE);
        railCreate.execute("RailOrder", new Serializable[0]);
        assertTrue(railCreate.getFormView().getForm().getFormWidget(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO) instanceof OpenInDialogFormWidget);
    }

    @Test
    public void deliveryOrderRefusesABillToContactOfAnotherPartyAndKeepsAMatchingOne() {
        // Makes the contact row for a shipper while billing a different party and expects a
        // refusal. It then bills the shipper on the same form and expects the order to be stored.
        CargoServiceOrderTableViewController table = (CargoServiceOrderTableViewController) NavigationTree.getInstance().open(
                OrdersNavigationNodes.DeliveryOrder);
        ScopedBizUnit shipper = ScopedBizUnit.findOrCreateScopedBizUnit("SSCSHP", BizRoleEnum.SHIPPER);
        AbstractShowFormCommand create = (AbstractShowFormCommand) table.getActionCommand(FrameworkUserActions.CREATE);
        create.execute("CargoServiceOrder", new Serializable[0]);
        IMetafieldForm form = create.getFormView().getForm();
        form.getFormWidget(OrdersBizMetafield.CRGSO_NBR).setValue("CSO-CT-1");
        // The billing party "INNN" differs from the shipper on the contact row, which sets up the
        // mismatch.
        form.getFormWidget(OrdersField.SRVO_BILLING_PARTY).setValue(ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP).getBzuGkey());
        // the contact details dialog: a bill-to row for the shipper, not the billing party
        AbstractBatchingLineItemFormWidget contacts = contactDetails(form);
        // Values go into the line-item widget's edit fields first; addRow then turns them into a
        // row, so they must be set before it.
        contacts.getFormWidget(OrdersField.CRGSOADDR_BZU).setValue(shipper.getBzuGkey());
        contacts.getFormWidget(OrdersField.CRGSOADDR_TYPE).setValue(CargoServiceOrderAddressTypeEnum.BILL_TO);
        contacts.addRow();
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        // The refusal is detected by the error key appearing in the response text, not by a typed
        // code.
        assertTrue(String.valueOf(create.getDataCommand().getResponse()),
                String.valueOf(create.getDataCommand().getResponse()).contains("ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS"));
        // A refused create stores nothing, so no order carries the number yet.
        assertNull(CargoServiceOrder.findCargoServiceOrder("CSO-CT-1"));

        // billed to the shipper, the order is stored with its contact, and its update form shows it again
        form.getFormWidget(OrdersField.SRVO_BILLING_PARTY).setValue(shipper.getBzuGkey());
        // The same create command and form are reused, so the contact row added earlier is
        // submitted again with the new billing party.
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(create.getDataCommand().getResponse()), create.getDataCommand().getResponse().hasRequestFailed());
        // Takes the first address of the stored order; only one row was added, so it is the
        // shipper's row.
        CargoServiceOrderAddress address = (CargoServiceOrderAddress) CargoServiceOrder.findCargoServiceOrder("CSO-CT-1").getCrgsoAddresses().iterator().next();
        assertEquals(shipper, address.getCrgsoaddrBzu());
        assertEquals(CargoServiceOrderAddressTypeEnum.BILL_TO, address.getCrgsoaddrType());
        AbstractShowFormCommand update = (AbstractShowFormCommand) table.getActionCommand(FrameworkUserActions.UPDATE);
        // The update form is opened with the order's key, reached back from the address's owning
        // order.
        update.execute("CargoServiceOrder", new Serializable[]{address.getCrgsoaddrCargoServiceOrder().getPrimaryKey()});
        // The wrapped widget shows each row as its unit id and type, for example "SSCSHP BILL_TO"
        // for the single shipper row.
        assertEquals("SSCSHP BILL_TO", contactDetails(update.getFormView().getForm()).getUiValue());
    }

    /**
     * Both casts assume the address field is a dialog wrapping a batching line-item widget, and
     * they throw ClassCastException otherwise. It serves both the create and update forms.
     */
    private static AbstractBatchingLineItemFormWidget contactDetails(IMetafieldForm inForm) {
        return (AbstractBatchingLineItemFormWidget) ((OpenInDialogFormWidget) inForm.getFormWidget(OrdersBizMetafield.CRGSO_ADDRESS_VAO)).getWrappedWidget();
    }

    /**
     * Builds the item child table directly instead of through navigation and ties it to a booking
     * created here.
     */
    @Test
    public void bookingItemFormHoldsTheWidgetsOfItsLayout() {
        OrdersTestData.workAtFacility("FWFCY");
        Booking booking = Booking.create("BKG-FW-1", OrdersTestData.line("FWLN"), null, FreightKindEnum.FCL, null, null, null);
        EquipType eqType = OrdersTestData.equipType("FW40");
        EquipmentOrderItemChildTableViewController items = new EquipmentOrderItemChildTableViewController("ORD010", "ORD034", "BOOK", "eqboiOrder");
        // The master key ties items created through this table to the booking; it is set before
        // the table view is built.
        items.setMasterPrimaryKey(booking.getPrimaryKey());
        // Called only for its effect of building the view before the create command is taken, the
        // same order the split-booking test uses.
        items.getTableView();
        AbstractShowFormCommand create = (AbstractShowFormCommand) items.getActionCommand(FrameworkUserActions.CREATE);
        create.execute("EquipmentOrderItem", new Serializable[0]);
        IMetafieldForm form = create.getFormView().getForm();
        // The notes field is not part of this layout, so the form has no widget for it.
        assertNull(form.getFormWidget(OrdersField.SRVO_NOTES));
        // Reserved equipment is a nested child form inside the item form.
        assertTrue(form.getFormWidget(OrdersBizMetafield.EQOI_RESERV_EQUIPMENT_TABLE_KEY) instanceof ChildFormWidget);

        // choosing the equipment type fills the ISO group, size and height, and the item is made with them
        form.getFormWidget(OrdersField.EQOI_QTY).setValue(Long.valueOf(2));
        // The height check right after this call shows the type's values are filled in during
        // setValue itself.
        form.getFormWidget(OrdersField.EQOI_SAMPLE_EQUIP_TYPE).setValue(eqType.getPrimaryKey());
        assertEquals(EquipNominalHeightEnum.NOM96, form.getFormWidget(OrdersField.EQOI_EQ_HEIGHT).getValue());
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(create.getDataCommand().getResponse()), create.getDataCommand().getResponse().hasRequestFailed());
        EquipmentOrderItem item = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class,
                create.getDataCommand().getResponse().getCreatedPrimaryKey());
        // The stored item keeps the height that was filled in from the equipment type.
        assertEquals(EquipNominalHeightEnum.NOM96, item.getEqoiEqHeight());
    }
}
