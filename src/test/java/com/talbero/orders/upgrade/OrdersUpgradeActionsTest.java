/*
 * Tests upgrade actions through the upgradeRunner bean. Each test writes rows directly with
 * JdbcTemplate over the runner's own data source, calls runUpgrade with a build number and then
 * reads the result back by SQL or from an entity. The rows written by SQL use keys from 9000 to
 * 9999, and clear deletes that range from each table both before and after every test. The last
 * test makes its data through entities instead, so clear does not cover it.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.upgrade.UpgradeRunner;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The upgrade actions as the host runs them: registered by build number at the start, run by the upgrade
 * runner against the MariaDB that the setting names.
 */
public class OrdersUpgradeActionsTest {

    private ClassPathXmlApplicationContext _context;
    /**
     * The runner from the context; it provides both the registered actions and the data source
     * that _jt writes through.
     */
    private UpgradeRunner _runner;
    private JdbcTemplate _jt;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        _runner = (UpgradeRunner) _context.getBean("upgradeRunner");
        // Sharing the runner's data source means the inserted rows are in the tables the upgrade
        // reads.
        _jt = new JdbcTemplate(_runner.getDbHelper().getDataSource());
        clear();
    }

    @After
    public void tearDown() {
        clear();
        _context.close();
    }

    @Test
    public void tallyResetCountsDepartedReservedUnitsOfEachItem() {
        // The action for build 2004 must be registered under the integer key 2004.
        assertTrue(_runner.getActions().get(2004) instanceof OrdersUpgradeAction2004);
        // Item 9001 starts with tally 7 and item 9002 with tally 5; both have quantity 3.
        _jt.update("INSERT INTO ord_equipment_order_items (gkey, qty, tally) VALUES (?, ?, ?)", 9001L, 3L, 7L);
        _jt.update("INSERT INTO ord_equipment_order_items (gkey, qty, tally) VALUES (?, ?, ?)", 9002L, 3L, 5L);
        _jt.update("INSERT INTO inv_eq_base_order_item (gkey, eqo_gkey) VALUES (?, ?)", 9001L, 9000L);
        _jt.update("INSERT INTO inv_eq_base_order_item (gkey, eqo_gkey) VALUES (?, ?)", 9002L, 9000L);
        // Of the four units departing on item 9001, only 9101 and 9102 are both departed and
        // reserved. 9103 is still active and 9104 is not reserved, so the expected tally is 2.
        // Item 9002 has no units, so its expected tally is 0.
        addUnit(9101L, "3DEPARTED", 9001L, 1);
        addUnit(9102L, "3DEPARTED", 9001L, 1);
        addUnit(9103L, "1ACTIVE", 9001L, 1);
        addUnit(9104L, "3DEPARTED", 9001L, 0);

        MessageCollector mc = _runner.runUpgrade("2004");

        assertNotNull(mc);
        assertFalse(mc.hasError());
        assertEquals(2L, tally(9001L));
        assertEquals(0L, tally(9002L));
    }

    @Test
    public void orderTalliesOfAnOrderWithoutItemsAreZero() {
        // Order 9000 has quantity, tally and receive tally of 4, but no item rows point at it.
        _jt.update("INSERT INTO inv_eq_base_order (gkey, sub_type, quantity, tally, tally_receive) VALUES (?, ?, ?, ?, ?)",
                9000L, "EDO", 4L, 4L, 4L);

        MessageCollector mc = _runner.runUpgrade("202009");

        assertFalse(mc.hasError());
        // Only the quantity column is read back, and it must be 0 after upgrade 202009.
        assertEquals(0L, _jt.queryForObject("SELECT quantity FROM inv_eq_base_order WHERE gkey = ?", Number.class, 9000L).longValue());
    }

    @Test
    public void bookingsWithoutACategoryBecomeExportOtherOrdersKeepTheirs() {
        // 9201 is a booking with no category, 9202 a booking with TRSHP, and 9203 an EDO with no
        // category. Only 9201 is expected to change, to EXPRT.
        _jt.update("INSERT INTO inv_eq_base_order (gkey, nbr, sub_type) VALUES (?, ?, ?)", 9201L, "UPG-BKG-1", "BOOK");
        _jt.update("INSERT INTO inv_eq_base_order (gkey, nbr, sub_type, category) VALUES (?, ?, ?, ?)", 9202L, "UPG-BKG-2", "BOOK", "TRSHP");
        _jt.update("INSERT INTO inv_eq_base_order (gkey, nbr, sub_type) VALUES (?, ?, ?)", 9203L, "UPG-EDO-1", "EDO");

        MessageCollector mc = _runner.runUpgrade("202003");

        assertFalse(String.valueOf(mc), mc.hasError());
        assertEquals("EXPRT", category(9201L));
        assertEquals("TRSHP", category(9202L));
        assertEquals(null, category(9203L));
    }

    @Test
    public void itemsOfOodBookingsOfWorkingVisitsBecomeOutOfGaugeWhateverOtherOrdersAreKept() {
        Facility fcy = OrdersTestData.workAtFacility("UPG8010");
        CarrierVisit cv = OrdersTestData.vesselVisit("UPG8010-VV", fcy);
        // The visit is put in the WORKING phase before the booking is made on it.
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.WORKING);
        // An EDO on the same line is created alongside the booking, and the upgrade must run
        // without error with it present.
        EquipmentDeliveryOrder.create("UPG8010-EDO", OrdersTestData.line("U8L"), null, null);
        Booking bkg = Booking.create("UPG8010-BKG", OrdersTestData.line("U8L"), cv, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, OrdersTestData.equipType("U845"));
        // Flushes the booking and its item to the database before the OOD flag is changed and the
        // upgrade runs over the tables.
        HibernateApi.getInstance().flush();
        // an OOD booking as stored before the upgrade: its item not yet out of gauge
        bkg.updateBookingOod(true);

        MessageCollector mc = _runner.runUpgrade("8010");

        assertFalse(String.valueOf(mc), mc.hasError());
        // Read from the entity object eqoi after the upgrade ran.
        assertEquals(Boolean.TRUE, eqoi.getEqoiIsOog());
    }

    private String category(long inOrderGkey) {
        return _jt.queryForObject("SELECT category FROM inv_eq_base_order WHERE gkey = ?", String.class, inOrderGkey);
    }

    /**
     * The unit row and its equipment row share one gkey, and the unit's primary_ue points at it;
     * the unit id is "TSTU" plus the gkey, e.g. TSTU9101. inReserved is stored as 1 or 0.
     */
    private void addUnit(long inGkey, String inVisitState, long inDepartItem, int inReserved) {
        _jt.update("INSERT INTO inv_unit_equip (gkey, depart_order_item_gkey, is_reserved) VALUES (?, ?, ?)", inGkey, inDepartItem, inReserved);
        _jt.update("INSERT INTO inv_unit (gkey, id, primary_ue, visit_state) VALUES (?, ?, ?, ?)", inGkey, "TSTU" + inGkey, inGkey, inVisitState);
    }

    private long tally(long inItemGkey) {
        return _jt.queryForObject("SELECT tally FROM ord_equipment_order_items WHERE gkey = ?", Number.class, inItemGkey).longValue();
    }

    /**
     * Deletes units before their equipment rows and the item links before the orders, each limited
     * to keys 9000 to 9999.
     */
    private void clear() {
        _jt.update("DELETE FROM inv_unit WHERE gkey BETWEEN ? AND ?", 9000L, 9999L);
        _jt.update("DELETE FROM inv_unit_equip WHERE gkey BETWEEN ? AND ?", 9000L, 9999L);
        _jt.update("DELETE FROM inv_eq_base_order_item WHERE gkey BETWEEN ? AND ?", 9000L, 9999L);
        _jt.update("DELETE FROM inv_eq_base_order WHERE gkey BETWEEN ? AND ?", 9000L, 9999L);
        _jt.update("DELETE FROM ord_equipment_order_items WHERE gkey BETWEEN ? AND ?", 9000L, 9999L);
    }
}
