/*
 * Tests the booking screens against a context started fresh for each test. Setup works at a
 * facility, keeps the thread's user context and defines test table variforms for bookings and
 * archived bookings. The main test runs in a fixed order, and each step uses the booking key made
 * before it: create through the table's form, inspect, add a flag through the table's dialog,
 * archive by purging, then find the booking in the archive table and inspector. The other tests
 * check the dray-off label in the details tab and that the inspector rejects an unknown key. The
 * component search helpers are also used by ServiceOrderScreensTest.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoPurgeBeanExecutor;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.util.BizFailure;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.ulc.server.application.controller.form.ArchiveEquipmentOrderInspectorViewController;
import com.talbero.orders.ulc.server.application.controller.form.EquipmentOrderInspectorViewController;
import com.talbero.orders.ulc.server.application.controller.component.ExportBookingDetailsInspectorPanel;
import com.talbero.orders.presentation.command.BookingOrderSubmitCommand;
import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.framework.portal.FieldChanges;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCLabel;
import com.talbero.security.authorization.RoleDecisionManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.presentation.controller.AddFlagFormController;
import com.talbero.argo.ulc.server.application.controller.form.AbstractAddFlagViewController;
import com.talbero.orders.business.eqorders.Booking;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The booking screens: a booking made through the booking table's create form, its inspector (panes, tabs,
 * actions menu) and, once archived, the archived bookings table and the archive inspector.
 */
public class BookingScreensTest {

    /**
     * A new context is started before and closed after each test.
     */
    private ClassPathXmlApplicationContext _context;
    private UserContext _uc;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        OrdersTestData.workAtFacility("BKGUI");
        // Taken after workAtFacility. It supplies the user id for the grants below and the user
        // for the purge.
        _uc = ContextHelper.getThreadUserContext();
        // Booking table TEST_BKG_TABLE, whose create form is TEST_BKG_FORM and whose listed field
        // is the booking number.
        TableVariform.define("TEST_BKG_TABLE", "Booking", "TEST_BKG_FORM", InventoryField.EQBO_NBR);
        // The archive table has no form.
        TableVariform.define("TEST_ARBKG_TABLE", "ArchiveBooking", null, InventoryArchiveField.AR_EQBO_NBR);
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void bookingIsCreatedFromItsScreenInspectedAndViewedOnceArchived() {
        BookingTableViewController table = new BookingTableViewController("TEST_BKG_TABLE", "TEST_BKG_FORM");
        table.getTableView();
        // Checks the last three context-menu actions in this order: inspect, apply service, add
        // flag.
        assertEquals(Arrays.asList(ArgoUserActions.ORD_INSPECT_EXPORT_BOOKING, ArgoUserActions.ORD_APPLY_SERVICE_FOR_EXPORT_BOOKING,
                ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING),
                table.getActions(TableLocation.CONTEXT_MENU).subList(table.getActions(TableLocation.CONTEXT_MENU).size() - 3,
                        table.getActions(TableLocation.CONTEXT_MENU).size()));

        // create through the form whose submitter sends the booking with its hazards
        assertTrue(table.runAction(FrameworkUserActions.CREATE, TableLocation.BUTTON_PANE, new Serializable[0]));
        // The table's create action opened this command's form, which is filled in and submitted
        // below.
        ShowCreateFormCommand create = (ShowCreateFormCommand) table.getActionCommand(FrameworkUserActions.CREATE);
        // A carrier visit with id "VISITREF" must exist in the test data, because the lookup takes
        // the first key and fails if there is none.
        Serializable visitGkey = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.eq(ArgoField.CV_ID, "VISITREF")))[0];
        create.getFormView().getForm().getFormWidget(InventoryField.EQBO_NBR).setValue("BKG-UI-1");
        // Reference fields such as line and visit take primary keys, not entities.
        create.getFormView().getForm().getFormWidget(OrdersField.EQO_LINE).setValue(OrdersTestData.line("INNN").getPrimaryKey());
        create.getFormView().getForm().getFormWidget(OrdersField.EQO_VESSEL_VISIT).setValue(visitGkey);
        // Clicking the form's execute button submits the booking, and the response is read from
        // the form's data command.
        create.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(create.getDataCommand().getResponse()), create.getDataCommand().getResponse().hasRequestFailed());
        Serializable bookingGkey = create.getDataCommand().getResponse().getCreatedPrimaryKey();
        assertNotNull(bookingGkey);

        // its inspector: the number in the first pane, the units and flags tabs, the booking actions the user may run
        ArgoPrivs.BOOKING_EQUIPMENT_VIEW.grant(_uc.getUserId());
        ((RoleDecisionManager) _context.getBean("roleDecisionManager")).grant(_uc.getUserId(), ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING.getName());
        EquipmentOrderInspectorViewController inspector = new EquipmentOrderInspectorViewController(bookingGkey);
        assertNotNull(inspector.getComponent());
        assertEquals("BKG-UI-1", inspector.getClipboardCopyString());
        assertEquals(Arrays.asList(ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING), inspector.getActionsMenuActions());
        // The inspector is expected to hold six sub-panels.
        assertEquals(6, inspector.getSubPanels().size());
        // its hazardous flag, which the module synthesizes, as the inspector's query reads it
        assertEquals(Boolean.FALSE, HibernateApi.getInstance().findValuesByDomainQuery(QueryUtils.createDomainQuery("Booking")
                .addDqPredicate(PredicateFactory.pkEq(bookingGkey)).addDqField(OrdersBizMetafield.BKG_IS_HAZARDOUS))
                .getValue(0, OrdersBizMetafield.BKG_IS_HAZARDOUS));

        // the table's add flag action: the flag chosen on its dialog is applied to the booking
        assertTrue(table.runAction(ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING, TableLocation.CONTEXT_MENU, new Serializable[]{bookingGkey}));
        // The dialog the add-flag action just opened is the last one shown.
        List<AbstractAddFlagViewController> dialogs = AbstractAddFlagViewController.getShownDialogs();
        AddFlagFormController flagForm = dialogs.get(dialogs.size() - 1).getForm();
        // with no flag type chosen, OK is refused and applies nothing
        flagForm.getCreateUpdateDataCommand().execute(null);
        // The booking is reloaded by key, and no active flag may exist after the refused OK.
        assertEquals(0, ((ServicesManager) _context.getBean("servicesManager")).getActiveFlagIds(
                (Booking) HibernateApi.getInstance().load(Booking.class, bookingGkey)).length);
        // With a flag type id set, the same data command applies it, so BKGUIHOLD is then the
        // booking's only active flag.
        flagForm.getFormWidget(AddFlagFormController.FLAG_TYPE_ID).setValue("BKGUIHOLD");
        flagForm.getCreateUpdateDataCommand().execute(null);
        Booking booking = (Booking) HibernateApi.getInstance().load(Booking.class, bookingGkey);
        assertEquals(Arrays.asList("BKGUIHOLD"), Arrays.asList(((ServicesManager) _context.getBean("servicesManager")).getActiveFlagIds(booking)));

        // archived, it is listed by the archived bookings screen and opens in the archive inspector
        Config.setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE.getConfigId(), "true");
        // Purges the single booking by its gkey and passes an empty map of counts.
        new ArgoPurgeBeanExecutor("Booking", _uc, null, bookingGkey, new HashMap<String, Long>()).call();
        // The archive row is found by the original booking gkey it records.
        Serializable archiveGkey = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery("ArchiveBooking")
                .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, bookingGkey)))[0];
        ArchiveBookingTableViewController archiveTable = new ArchiveBookingTableViewController("TEST_ARBKG_TABLE");
        QueryResult archivedRows = archiveTable.getTableView().getRows();
        boolean listed = false;
        // Scans every row and ORs the matches, so the archived booking may appear at any position.
        for (int i = 0; i < archivedRows.getTotalResultCount(); i++) {
            listed |= archiveGkey.equals(archivedRows.getPrimaryKey(i));
        }
        assertTrue(listed);
        // A double click on an archived row can only open the archived-booking inspector.
        assertEquals(Arrays.asList(ArgoUserActions.ORD_INSPECT_ARCHIVED_BOOKING), archiveTable.getActions(TableLocation.DOUBLE_CLICK));
        ArchiveEquipmentOrderInspectorViewController archiveInspector = new ArchiveEquipmentOrderInspectorViewController(archiveGkey);
        assertNotNull(archiveInspector.getComponent());
        assertEquals("BKG-UI-1", archiveInspector.getClipboardCopyString());
    }

    @Test
    public void theBookingDetailsTabShowsItsDrayOff() {
        // This booking is submitted through the submit command with no form, using the same field
        // changes a form would send.
        FieldChanges create = new FieldChanges();
        create.setFieldChange(InventoryField.EQBO_NBR, "BKG-UI-DRAY");
        create.setFieldChange(OrdersField.EQO_LINE, OrdersTestData.line("INNN").getPrimaryKey());
        create.setFieldChange(OrdersField.EQO_VESSEL_VISIT, HibernateApi.getInstance().findPrimaryKeysByDomainQuery(
                QueryUtils.createDomainQuery("CarrierVisit").addDqPredicate(PredicateFactory.eq(ArgoField.CV_ID, "VISITREF")))[0]);
        create.setFieldChange(OrdersField.EQO_DRAY_OFF, DrayStatusEnum.FORWARD);
        Serializable bookingGkey = new BookingOrderSubmitCommand().submit("Booking", null, create).getCreatedPrimaryKey();
        assertEquals(DrayStatusEnum.FORWARD, ((Booking) HibernateApi.getInstance().load(Booking.class, bookingGkey)).getEqoDrayOff());

        EquipmentOrderInspectorViewController inspector = new EquipmentOrderInspectorViewController(bookingGkey);
        // The inspector's component is built before its sub-panels are read.
        inspector.getComponent();
        ExportBookingDetailsInspectorPanel details = null;
        // Keeps the last details panel found. If there is none, details stays null and the
        // assertion below fails on it.
        for (AbstractInspectorPanel panel : inspector.getSubPanels()) {
            details = panel instanceof ExportBookingDetailsInspectorPanel ? (ExportBookingDetailsInspectorPanel) panel : details;
        }
        // The label is named by the dray-off field id, and its text is expected to be the enum's
        // string form.
        assertEquals(String.valueOf(DrayStatusEnum.FORWARD), labelText(details.getComponent(), OrdersField.EQO_DRAY_OFF.getFieldId()));
    }

    /** The text of the label of the name in the component or its children, or null. */
    static String labelText(ULCComponent inComponent, String inName) {
        ULCLabel label = named(inComponent, ULCLabel.class, inName);
        return label == null ? null : label.getText();
    }

    /** The component of the kind and name in the component or its children, or null. */
    static <T extends ULCComponent> T named(ULCComponent inComponent, Class<T> inKind, String inName) {
        // Depth-first search in which the component itself is checked before its children. The
        // first match in child order is returned.
        if (inKind.isInstance(inComponent) && inName.equals(inComponent.getName())) {
            return inKind.cast(inComponent);
        }
        // Only containers are searched further, so any other component that does not match ends
        // its branch with null.
        if (inComponent instanceof ULCContainer) {
            for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                T found = named(child, inKind, inName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test(expected = BizFailure.class)
    public void theOrderInspectorRefusesAKeyOfNoOrder() {
        // Key -1 matches no order, and constructing the inspector must fail with BizFailure.
        new EquipmentOrderInspectorViewController(-1L);
    }
}
