/*
 * Runs the host database purge over equipment orders and then opens the archive inspectors on what
 * it archived. The orders are a booking, two EDOs (one holding a unit on its item), an ELO with a
 * vessel visit, one without, an ERO, and a young EDO. All but the young one are backdated ten
 * days, then `SETTINGS` is applied and the purge bean runs. The test checks purge failures,
 * deletions and archive rows found by `archived`. It then builds the ULC archive inspectors and
 * the archive inspector screens and reads their titles, clipboard text, item rows and routing
 * labels. A fresh context is started for each test, and `tearDown` resets every setting to null
 * before closing it.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's purge removes bookings, EDOs, ELOs and EROs older than their days to retain and archives those whose
 * setting says so; the archive inspector opens on an archived EDO (with its archived items) and ELO (also one with
 * no vessel visit), its screen titled with the order's number.
 */
public class ArchiveEquipmentOrdersTest {

    /** The settings this test gives a value, each with it. */
    private static final String[][] SETTINGS = {
            {"ARCHIVE_BOOKINGS_PRIOR_TO_PURGE", "true"}, {"ARCHIVE_EDOS_PRIOR_TO_PURGE", "true"},
            {"ARCHIVE_ELOS_PRIOR_TO_PURGE", "true"}, {"ARCHIVE_EROS_PRIOR_TO_PURGE", "false"},
            {"PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN", "5"}, {"PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN", "5"},
            {"PURGE_EQUIP_LOADOUT_ORDER_DAYS_TO_RETAIN", "5"}, {"PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN", "5"},
            {"PURGE_ARCHIVED_BOOKINGS_DAYS_TO_RETAIN", "30"}, {"PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN", "30"}};

    /**
     * Started in `setUp` and closed in `tearDown` for each test.
     */
    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
    }

    @After
    public void tearDown() {
        // Settings are reset before the context closes so that later tests see none of these
        // values.
        for (String[] setting : SETTINGS) {
            Config.setSetting(setting[0], null);
        }
        _context.close();
    }

    @Test
    public void oldOrdersArePurgedArchivedAsTheirSettingsSayAndOpenInTheArchiveInspector() throws Exception {
        OrdersTestData.workAtFacility("ARFCY");
        ScopedBizUnit line = ScopedBizUnit.findOrCreateScopedBizUnit("ARL", BizRoleEnum.LINEOP);
        // The vessel visit is looked up by id "VISITREF" among the stored carrier visits. The
        // lookup expects exactly one match.
        CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.eq(ArgoField.CV_ID, "VISITREF")));
        // The booking is created with no vessel visit and no other optional data.
        EqBaseOrder bkg = Booking.create("AR-BKG", line, null, FreightKindEnum.FCL, null, null, null);
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("AR-EDO", line, "DEST", null);
        // An item for quantity 2 of type AR42, the 2 later read back from the archived EDO's first
        // panel.
        EquipmentOrderItem edoItem = EquipmentOrderItem.createOrderItem(edo, 2L, OrdersTestData.equipType("AR42"));
        EquipmentDeliveryOrder held = EquipmentDeliveryOrder.create("AR-EDO-U", line, "DEST", null);
        EquipmentOrderItem heldItem = EquipmentOrderItem.createOrderItem(held, 1L, OrdersTestData.equipType("AR42"));
        Unit unit = OrdersTestData.unitInYard("ARBU1000001", OrdersTestData.equipType("AR42")).getUfvUnit();
        // The unit assigned to this order's only item is what makes the purge refuse the order.
        unit.assignToOrder(heldItem, unit.getPrimaryEq());
        EqBaseOrder elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("AR-ELO", line, cv, null, null);
        // Created with no vessel visit, so its archived inspector must cope with an empty carrier.
        EqBaseOrder eloNoVisit = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("AR-ELO-NV", line, null, null, null);
        EqBaseOrder ero = EquipmentReceiveOrder.create("AR-ERO", line, FreightKindEnum.MTY, 1L);
        // Left with its own creation date, so it is within the 5-day retention and survives.
        EqBaseOrder young = EquipmentDeliveryOrder.create("AR-EDO-NEW", line, "DEST", null);
        for (EqBaseOrder order : new EqBaseOrder[]{bkg, edo, elo, eloNoVisit, ero, held}) {
            // 10 * 86400000 ms puts these six orders ten days back, past the 5-day retention of
            // each kind.
            order.setFieldValue(InventoryField.EQBO_CREATED, new Date(System.currentTimeMillis() - 10 * 86400000L));
        }
        for (String[] setting : SETTINGS) {
            Config.setSetting(setting[0], setting[1]);
        }
        UserContext uc = ContextHelper.getThreadUserContext();
        Map<String, Long> failures = ((ArgoDatabasePurgeBean) _context.getBean("argoDatabasePurgeBean"))
                .purgeDatabaseWithoutJobContext(uc, null, null);
        // the order with a unit on its item is refused by its item's delete rules, and stays with its item
        assertTrue(failures.toString(), failures.containsValue(held.getEqboGkey()));
        // The held order and its item are still found after the purge.
        assertEquals(heldItem, HibernateApi.getInstance().get(EquipmentOrderItem.class, heldItem.getEqboiGkey()));
        assertEquals(held, HibernateApi.getInstance().get(EquipmentDeliveryOrder.class, held.getEqboGkey()));
        // Each of these four orders was purged without a failure entry.
        for (EqBaseOrder order : new EqBaseOrder[]{bkg, edo, elo, ero}) {
            assertFalse(failures.toString(), failures.containsValue(order.getEqboGkey()));
        }
        // the EDO's item went with it
        assertNull(HibernateApi.getInstance().get(EquipmentOrderItem.class, edoItem.getEqboiGkey()));

        // the old ones are gone, archived but the ERO, whose setting is off; the young EDO stays
        assertNull(HibernateApi.getInstance().get(Booking.class, bkg.getEqboGkey()));
        // Deleted even though its archive setting is "false", so purging and archiving are decided
        // separately.
        assertNull(HibernateApi.getInstance().get(EquipmentReceiveOrder.class, ero.getEqboGkey()));
        assertEquals(young, HibernateApi.getInstance().get(EquipmentDeliveryOrder.class, young.getEqboGkey()));
        assertEquals(0, archived("ArchiveEquipmentReceiveOrder", ero).length);
        // Exactly one archive row points back to the booking.
        assertEquals(1, archived("ArchiveBooking", bkg).length);
        Serializable arEdo = archived("ArchiveEquipmentDeliveryOrder", edo)[0];
        Serializable arElo = archived("ArchiveEquipmentLoadoutOrder", elo)[0];

        // the EDO's inspector, with its archived items in its first panel
        ArgoPrivs.BOOKING_EQUIPMENT_VIEW.grant(uc.getUserId());
        // The thread user is granted the booking equipment view privilege before the inspectors
        // are built.
        ArchiveEquipmentOrderInspectorViewController edoInspector = new ArchiveEquipmentOrderInspectorViewController(arEdo);
        // The view is built first; the clipboard string and sub-panels are read from it
        // afterwards.
        edoInspector.getComponent();
        assertEquals("AR-EDO", edoInspector.getClipboardCopyString());
        // The first sub-panel is the archived items table. Its component is built before its rows
        // are read.
        AbstractChildTableViewInspectorPanel items = (AbstractChildTableViewInspectorPanel) edoInspector.getSubPanels().get(0);
        items.getComponent();
        QueryResult rows = items.getChildTableViewController().getTableView().getRows();
        assertEquals(1, rows.getTotalResultCount());
        // The single archived item keeps the EDO item's quantity of 2.
        assertEquals(2L, rows.getValue(0, OrdersArchiveField.AR_EQOI_QTY));

        ArchiveEquipmentOrderInspectorViewController eloInspector = new ArchiveEquipmentOrderInspectorViewController(arElo);
        eloInspector.getComponent();
        assertEquals("AR-ELO", eloInspector.getClipboardCopyString());
        // an archived ELO with no vessel visit opens too, its vehicle and facility empty
        ArchiveEquipmentOrderInspectorViewController noVisitInspector =
                new ArchiveEquipmentOrderInspectorViewController(archived("ArchiveEquipmentLoadoutOrder", eloNoVisit)[0]);
        ULCBorderLayoutPane root = (ULCBorderLayoutPane) noVisitInspector.getComponent();
        // The routing box is the third child of the first child of the root's first component. A
        // layout change here moves it.
        ULCBoxPane routing = (ULCBoxPane) ((ULCBoxPane) ((ULCBorderLayoutPane) root.getComponents()[0]).getComponents()[0]).getComponents()[2];
        Map<String, String> shown = new HashMap<String, String>();
        // Collects each label's name and text so fields can be checked by metafield id.
        for (ULCComponent label : routing.getComponents()) {
            if (label instanceof ULCLabel) {
                shown.put(label.getName(), ((ULCLabel) label).getText());
            }
        }
        // With no vessel visit, both the carrier vehicle name and the facility id show as an empty
        // string.
        assertEquals("", shown.get(ArgoBizMetafield.CARRIER_VEHICLE_NAME.getFieldId()));
        assertEquals("", shown.get(MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_FACILITY, ArgoField.FCY_ID).getFieldId()));

        // an archive inspector's screen, opened on an archived order, is titled by its form with the order's number
        VariformUiCommand eloScreen = new VariformUiCommand("ORDA011");
        // The screen is opened on the archived ELO's key, and its title joins the form's text with
        // the order number AR-ELO.
        eloScreen.execute("ArchiveEquipmentLoadoutOrder", new Serializable[]{arElo});
        assertEquals("Archived ELO Inspector for AR-ELO", eloScreen.getTitle());
        VariformUiCommand bkgScreen = new VariformUiCommand("ORDA009");
        // The booking screen is given the whole key array returned by `archived`, which holds one
        // key.
        bkgScreen.execute("ArchiveBooking", archived("ArchiveBooking", bkg));
        assertEquals("Archived Booking Inspector for AR-BKG", bkgScreen.getTitle());
    }

    /**
     * Returns the keys of rows of the named archive entity whose original-key field equals the
     * order's key. It is empty when the order was not archived.
     */
    private static Serializable[] archived(String inArchiveEntity, EqBaseOrder inOrder) {
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery(inArchiveEntity)
                .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, inOrder.getEqboGkey())));
    }
}
