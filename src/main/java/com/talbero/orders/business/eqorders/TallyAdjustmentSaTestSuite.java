/*
 * Exercises the tally operations of the bean registered as "equipmentOrderManager" against orders,
 * order items and unit visits that the tests persist themselves. Those operations are
 * incrementTally, decrementTally, emptyReturnCreditTallyForBkg and both adjustTally overloads.
 * Each test builds its fixtures through inherited helpers, calls the manager, and checks tallies
 * on the objects in memory. Most tests also check again after the session is ended and restarted,
 * so the values are re-read from the database. The older tests keep gkeys in inherited fields and
 * step through startHibernateAtYard1111/endHibernate by hand. The newer tests run each step in its
 * own sessionForYard1111().invokeRunnable block, call throwIfError on its result, and first purge
 * leftover units, bookings, visits or orders that carry the same fixed ids.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.api.EquipmentOrderManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A JUnit 3 test case. Fields such as _hibernateApi, _bkgGkey, _eqoiGkey1, _eqoiGkey2, _bkgGkey2,
 * _bkgNbr2, _eqoGkey1 and _ctr1Gkey are not declared here, so they come from BaseOrdersTestCase or
 * its ancestors. The tests assign them as they create fixtures. No test reads a gkey field that an
 * earlier test set.
 */
public class TallyAdjustmentSaTestSuite extends BaseOrdersTestCase {

    /**
     * JUnit 3 passes the test method name through this constructor, and the framework later uses
     * it to pick which method to run.
     */
    public TallyAdjustmentSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * TestSuite(Class) builds one instance per public no-argument method whose name starts with
     * "test". So donottestAdjustDecrementTallyForEDO is left out of the suite.
     */
    public static Test suite() {
        return new TestSuite(TallyAdjustmentSaTestSuite.class);
    }

    @Override
    protected void setUp()
        throws Exception {
        super.setUp();
    }


    @Override
    protected void tearDown()
        throws Exception {
        // The current obsoletable-delete flag is saved, switched on only for super.tearDown, and
        // then put back. Whatever the base cleanup deletes is done with the flag on, and later
        // code still sees the value it had before.
        boolean isObsoletableDeleteEnabled = _hibernateApi.getObsoletableDeleteEnabled();
        _hibernateApi.setObsoletableDeleteEnabled(true);
        super.tearDown();
        _hibernateApi.setObsoletableDeleteEnabled(isObsoletableDeleteEnabled);
    }

    /**
     * Runs the whole suite with the JUnit text runner when the class is started directly.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

    /**
     * Checks that incrementTally accepts null without throwing, and that one call on a fresh
     * booking item takes its tally from 0 to 1. The test also checks that the value survives a new
     * session.
     */
    public void testIncrementTally() {
        startHibernateAtYard1111();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        try {
            // Any exception from the null call fails the test, so the manager must tolerate a null
            // item here.
            orderMgr.incrementTally(null);
        }
        catch (Exception e) {
            fail("no exception expected for entry of null");
        }

        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        // The new item starts with tally 0, as the assertion after a single increment expects 1.
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));

        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        orderMgr.incrementTally(eqoi);

        assertEquals("wrong tally after incrementing it", 1, eqoi.getEqoiTally().longValue());
        //*****force a reload from DB*******
        endHibernate();
        // Ending the session and starting a new one drops the cached item, so this load reads the
        // stored row. It proves the increment was persisted and did not only change the object in
        // memory.
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        assertEquals("wrong tally after incrementing it", 1, eqoi.getEqoiTally().longValue());
        endHibernate();
    }

    /**
     * Traces a tally of 0 through five steps. An increment makes it 1, and a decrement by gkey
     * makes it 0. A reload keeps it at 0, and a second decrement still leaves 0. The tally
     * therefore has a floor of zero.
     */
    public void testDecrementTally() {
        startHibernateAtYard1111();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        try {
            // decrementTally takes a gkey rather than an item, and a null gkey must be tolerated
            // without an exception.
            orderMgr.decrementTally(null);
        }
        catch (Exception e) {
            fail("no exception expected for entry of null");
        }

        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));

        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        // Raises the tally to 1 first so that the decrement below has something to take away.
        orderMgr.incrementTally(eqoi);
        assertEquals("wrong tally after decrementing it", 1, eqoi.getEqoiTally().longValue());
        if (eqoi != null) {
            // Unlike incrementTally, this call receives only the item's primary key, so the
            // manager must find the item itself. The effect is checked only after the reload
            // below.
            orderMgr.decrementTally(eqoi.getEqboiGkey());
        }
        //*****force a reload from DB*******
        endHibernate();
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        assertEquals("wrong tally after decrementing it", 0, eqoi.getEqoiTally().longValue());
        endHibernate();

        startHibernateAtYard1111();
        // A fresh session loads the item again. The decrement below therefore starts from the
        // stored value 0.
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        assertEquals("wrong tally after decrementing it", 0, eqoi.getEqoiTally().longValue());
        //test not to go below 0
        if (eqoi != null) {
            // Decrementing at 0 is the edge case: the manager must leave the tally at 0 rather
            // than make it negative.
            orderMgr.decrementTally(eqoi.getEqboiGkey());
        }
        // Checked on the object loaded in this same session, without a further reload.
        assertEquals("wrong tally after decrementing, should still be 0", 0, eqoi.getEqoiTally().longValue());

        endHibernate();
    }


    /**
     * Unlike the increment and decrement calls, emptyReturnCreditTallyForBkg must throw on a null
     * container. It must not throw for a container with no departure order item. Once the unit's
     * primary equipment points at a booking item, a credit at 0 stays at 0, and a credit after one
     * increment takes 1 back to 0.
     */
    public void testEmptyReturnCreditTallyForBkg() {
        startHibernateAtYard1111();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        //test with null: exception expected
        try {
            // fail raises AssertionFailedError, which in JUnit 3 is an Error and not an Exception.
            // The catch below does not swallow it, so the test fails if the null call returns
            // normally.
            orderMgr.emptyReturnCreditTallyForBkg(null);
            fail("exception expected for entry of null");
        }
        catch (Exception e) {
            //do nothing nothing;
        }

        UnitFacilityVisit ufv = null;
        try {
            // Creates a departed unit visit for container "ABOU1111111". Its container is then
            // reached through the inherited _ctr1Gkey.
            ufv = makeUfv("ABOU1111111", UfvTransitStateEnum.S70_DEPARTED);
        }
        catch (BizViolation inBizViolation) {
            fail("problem creating unitFacilityVisit");
        }
        Unit unit = ufv.getUfvUnit();
        //delivery order null: no exception expected
        try {
            Container ctr1 = loadContainer(_ctr1Gkey);
            // Nothing has been linked to this unit's equipment yet, so the credit has no order
            // item to act on and must simply return.
            orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        }
        catch (Exception e) {
            fail("Even though unit has no departure order referenced we don't expect an exception");
        }

        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

        UnitEquipment unitPrimaryUe = unit.getUnitPrimaryUe();
        // Sets the departure order item of the unit's primary equipment to the new booking item's
        // key. This gives the container an order item for the later credit calls to act on.
        unitPrimaryUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, eqoi.getPrimaryKey());
        // The update is stored before the session ends, so the container loaded in the next
        // session sees the link.
        _hibernateApi.update(unitPrimaryUe);

        //*****force a reload from DB*******
        endHibernate();
        startHibernateAtYard1111();
        Container ctr1 = loadContainer(_ctr1Gkey);
        // The item's tally is still 0 here, so the credit checks the zero floor rather than a real
        // decrement.
        orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        assertEquals("wrong tally after emptyReturnCreditTally; can't go below zero", 0,
                eqoi.getEqoiTally().longValue());
        //reload order item from db
        startHibernateAtYard1111();
        // Reloading shows that the stored tally also stayed at 0.
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        assertEquals("wrong tally after emptyReturnCreditTally", 0, eqoi.getEqoiTally().longValue());

        // From 0 to 1, so that the next credit has one unit to take back.
        orderMgr.incrementTally(eqoi);
        assertEquals("wrong tally after increment", 1, eqoi.getEqoiTally().longValue());

        // One credit reverses one increment: the tally goes from 1 to 0.
        orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        assertEquals("wrong tally after emptyReturnCreditTally", 0, eqoi.getEqoiTally().longValue());
        endHibernate();
    }

    /**
     * Follows the receive tally on both the item and its order through category changes of a yard
     * unit. Assigning the unit to the item raises both from 0 to 1. Changing the unit's category
     * to STORAGE lowers both to 0, and changing it back to EXPORT raises both to 1 again.
     */
    public void testTallyForCategoryChange() {
        startHibernateAtYard1111();
        Serializable ufvGkey = null;
        UnitFacilityVisit ufv = null;
        try {
            // The unit starts in the yard with category EXPORT, and its freight kind is then set
            // to MTY before it is assigned to an order.
            ufv = makeUfv("ABOU1111111", UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT);
            // The gkey is kept because updateRouting below works on gkeys, between sessions,
            // instead of on loaded objects.
            ufvGkey =  ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            unit.updateFreightKind(FreightKindEnum.MTY);
        }
        catch (BizViolation inBizViolation) {
            fail("problem creating unitFacilityVisit");
        }

        Unit unit = ufv.getUfvUnit();
        _bkgGkey = createBookingAndReturnGkey("TEST_BKG_1");
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, _bkgGkey);
        // Both counters must start at zero on a new booking and item, or the later deltas of plus
        // and minus one could not be read from them.
        assertEquals("Order Item tally initialised incorrectly", 0,  eqoi.getEqoiTallyReceive().longValue() );
        assertEquals("Order tally initialised incorrectly", 0 , eqo.getEqoTallyReceive().longValue());
        try {
            // A BizViolation here is only printed. The following assertions still catch a failed
            // assignment, because the tallies would then stay at 0.
            unit.assignToOrder(eqoi, unit.getPrimaryEq());
        }
        catch (BizViolation inBizViolation) {
            inBizViolation.printStackTrace();
        }
        // Assigning one unit raises the receive tally of the item and of its parent order by one
        // each: 0 becomes 1.
        assertEquals("Order Item tally incremented incorrectly", 1,  eqoi.getEqoiTallyReceive().longValue() );
        assertEquals("Order tally incremented incorrectly", 1 , eqo.getEqoTallyReceive().longValue() );
        // The session is ended before the routing update and reopened after it, so the tallies
        // checked below are the stored ones.
        endHibernate();
        FieldChanges changes = new FieldChanges();
        // The change of category from EXPORT to STORAGE is expected to take both receive tallies
        // from 1 to 0.
        changes.setFieldChange(UnitField.UFV_UNIT_CATEGORY, UnitCategoryEnum.STORAGE);
        BizResponse response = updateRouting(new Serializable[]{ufvGkey}, changes);
        // The BizResponse from updateRouting must report success before the tallies mean anything.
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, _bkgGkey);
        assertEquals("Order Item tally decremented incorrectly", 0,  eqoi.getEqoiTallyReceive().longValue() );
        assertEquals("Order tally decremented incorrectly", 0 , eqo.getEqoTallyReceive().longValue());
        endHibernate();
        changes = new FieldChanges();
        // Switching back to EXPORT is expected to raise both receive tallies from 0 to 1 again.
        // ufv.getUfvGkey() is the same key as ufvGkey.
        changes.setFieldChange(UnitField.UFV_UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
        response = updateRouting(new Serializable[]{ufv.getUfvGkey()}, changes);
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, _bkgGkey);
        assertEquals("Order Item tally incremented incorrectly", 1,  eqoi.getEqoiTallyReceive().longValue() );
        assertEquals("Order tally incremented incorrectly", 1 , eqo.getEqoTallyReceive().longValue() );
        // Other tests in this class also create "ABOU1111111", so the unit is purged at the end.
        unit.purge();
        endHibernate();
    }

    /**
     * Runs the same sequence as testEmptyReturnCreditTallyForBkg, but the item belongs to an
     * EquipmentDeliveryOrder "TATEST" instead of a booking. The final credit must then leave the
     * tally at 1.
     */
    public void testEmptyReturnCreditTallyForBkgWithEdoDelivery() {
        //delete old order
        startHibernateAtYard1111();
        try {
            // Any order "TATEST" left under this line operator is deleted first, in its own
            // session, so that the create below does not meet an existing order.
            EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(
                    "TATEST", getTestLineOp1());
            if (edo != null) {
                ArgoUtils.carefulDelete(edo);
            }
        }
        catch (BizViolation inBizViolation) {
            fail("problem deleting edo");
        }
        endHibernate();
        startHibernateAtYard1111();

        // A new EquipmentDeliveryOrder is created, and its gkey is stored so the item can be
        // attached to it.
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("TATEST", getTestLineOp1(), null, null);
        _eqoGkey1 = edo.getEqboGkey();
        EquipType equipType = getBasic2200EquipType();
        // createEqoiReturnEqoi adds an item to the order with the given gkey and returns the item
        // itself, so its gkey is read here.
        EquipmentOrderItem orderitem = createEqoiReturnEqoi(_eqoGkey1, equipType, new Long(2));
        _eqoiGkey1 = orderitem.getEqboiGkey();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        endHibernate();
        // A new session is started so the order and item created above are read back from storage
        // in the steps that follow.
        startHibernateAtYard1111();
        //test with null: exception expected
        try {
            // A null container must throw, just as in the booking case.
            orderMgr.emptyReturnCreditTallyForBkg(null);
            fail("exception expected for entry of null");
        }
        catch (Exception e) {
            //do nothing nothing;
        }
        UnitFacilityVisit ufv = null;
        try {
            ufv = makeUfv("ABOU1111111", UfvTransitStateEnum.S70_DEPARTED);
        }
        catch (BizViolation inBizViolation) {
            fail("problem creating unitFacilityVisit");
        }
        Unit unit = ufv.getUfvUnit();
        //unit has no departure order: no exception expected
        try {
            Container ctr1 = loadContainer(_ctr1Gkey);
            // The unit's equipment has no departure order item yet, so the call must return
            // without an exception.
            orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        }
        catch (Exception e) {
            fail("Even though unit has no departure order referenced we don't expect an exception");
        }

        // The item is loaded in the current session, and its key is then written into the unit's
        // primary equipment.
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        UnitEquipment unitPrimaryUe = unit.getUnitPrimaryUe();
        unitPrimaryUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, eqoi.getPrimaryKey());
        _hibernateApi.update(unitPrimaryUe);

        //*****force a reload from DB*******
        endHibernate();
        startHibernateAtYard1111();
        Container ctr1 = loadContainer(_ctr1Gkey);
        // The tally is 0 here, so the result of 0 only confirms that the floor holds for an item
        // on this kind of order.
        orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        assertEquals("wrong tally after emptyReturnCreditTally; can't go below zero", 0,
                eqoi.getEqoiTally().longValue());
        //load eqoi from DB

        startHibernateAtYard1111();
        // The stored tally read back in the new session is still 0.
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        assertEquals("wrong tally after emptyReturnCreditTally", 0, eqoi.getEqoiTally().longValue());

        // From 0 to 1, giving the credit below something it could take away.
        orderMgr.incrementTally(eqoi);
        assertEquals("wrong tally after increment", 1, eqoi.getEqoiTally().longValue());

        // In the booking test this same call took the tally from 1 to 0. Here the assertion
        // expects 1 to remain.
        orderMgr.emptyReturnCreditTallyForBkg(ctr1);
        //when linked to EDO the empty return credit tally should not do anything
        assertEquals("wrong tally after emptyReturnCreditTally", 1, eqoi.getEqoiTally().longValue());

       endHibernate();
    }


    /**
     * Tests adjustTally(Equipment, item). A null equipment must throw, whether or not an item is
     * given. A container with no linked item and a null item must not throw. Given an item while
     * unlinked, the container counts onto that item. Once linked, naming the same item changes
     * nothing. Naming a different item moves the count from the linked item to the new one.
     */
    public void testAdjustTally() {
        startHibernateAtYard1111();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        //test with null: exception expected
        try {
            // The cast selects the Equipment overload, not the EqBaseOrderItem overload tested in
            // testAdjustTallyTwoEqoi.
            orderMgr.adjustTally((Equipment) null, null);
            fail ("exception expected for entry of null for equipment");
        }
        catch (Exception e) {
            //do nothing;
        }

        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        //this should give an exception
        try {
            // A real item does not excuse a missing equipment: the call must still throw.
            orderMgr.adjustTally((Equipment) null, eqoi);
            fail ("exception expected for entry of null for equipment");
        }
        catch (Exception e) {
          //do nothing
        }

        //*****force a reload from DB*******
        endHibernate();
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        UnitFacilityVisit ufv = null;
        try {
            ufv = makeUfv("ABOU1111111", UfvTransitStateEnum.S70_DEPARTED);
        }
        catch (BizViolation inBizViolation) {
            fail("problem creating unitFacilityVisit");
        }
        Unit unit = ufv.getUfvUnit();
        //test null order item. No exception expected
        try {
            Container ctr1 = loadContainer(_ctr1Gkey);
            // There is no linked departure item and no new item, so there is nothing to move and
            // no exception is allowed.
            orderMgr.adjustTally( ctr1, null);
        }
        catch (Exception e) {
            fail("Even though unit has no departure order referenced and no orderitem is entered, we don't expect an exception");
        }

        Container ctr1 = loadContainer(_ctr1Gkey);
        // The container is not yet linked to eqoi, so adjusting toward eqoi counts it there: the
        // tally goes from 0 to 1.
        orderMgr.adjustTally(ctr1, eqoi);

        assertEquals("wrong tally after increment", 1, eqoi.getEqoiTally().longValue());

        UnitEquipment unitPrimaryUe = unit.getUnitPrimaryUe();
        // Only now is the link stored on the unit's primary equipment. The later adjustments
        // therefore see eqoi as the item the unit currently belongs to.
        unitPrimaryUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, eqoi.getPrimaryKey());
        _hibernateApi.update(unitPrimaryUe);
        endHibernate();
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        // Reloading confirms that the 1 from the earlier adjustment was persisted.
        assertEquals("wrong tally after increment", 1, eqoi.getEqoiTally().longValue());


        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        // The target is the item already linked, so the tally stays at 1 rather than rising to 2.
        orderMgr.adjustTally(ctr1, eqoi);
        assertEquals("wrong tally, adjust for same eqoi should not have an effect", 1, eqoi.getEqoiTally().longValue());

        //create a receive eqoi
        _bkgGkey2 = createBookingAndReturnGkey(_bkgNbr2);
        equipType = getBasic2200EquipType();
        // A second booking, using the inherited _bkgNbr2, gives an item that is distinct from the
        // linked one.
        _eqoiGkey2 = createBookingItemAndReturnGkey(_bkgGkey2, equipType, new Long(2));
        EquipmentOrderItem receiveEqoi =
                (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey2);
        // Moving the container to receiveEqoi credits the linked item and debits the new one. eqoi
        // goes from 1 to 0 and receiveEqoi from 0 to 1, so the total over both items stays at 1.
        orderMgr.adjustTally(ctr1, receiveEqoi);
        assertEquals("wrong tally of primary eqoi (bound to unit) - it should be credited/decremented", 0,
                eqoi.getEqoiTally().longValue());
        assertEquals("wrong tally of receive eqoi - it should be incremented", 1,
                receiveEqoi.getEqoiTally().longValue());

        //force reload
        endHibernate();
        // A fresh session confirms that both changes were stored, not just applied to the objects
        // in memory.
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        receiveEqoi =
                (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey2);
        assertEquals("wrong tally of primary eqoi (bound to unit) - it should be credited/decremented", 0,
                eqoi.getEqoiTally().longValue());
        assertEquals("wrong tally of receive eqoi - it should be incremented", 1,
                receiveEqoi.getEqoiTally().longValue());
        endHibernate();
    }

    /**
     * Tests adjustTally(item, item). The asserts show that the first argument is counted up and
     * the second counted down. With eqoi and null the tally goes from 0 to 1. With null and eqoi
     * it goes from 1 to 0. With eqoi in both places it stays at 0. With subsEqoi and eqoi, eqoi
     * goes from 1 to 0 and subsEqoi from 0 to 1.
     */
    public void testAdjustTallyTwoEqoi() {
        startHibernateAtYard1111();

        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        //test with null
        try {
            // Both arguments are null, and nothing asserts whether this throws. Either outcome is
            // accepted, and only the rest of the test depends on it not stopping.
            orderMgr.adjustTally((EqBaseOrderItem) null, null);
        }
        catch (Exception e) {
            //do nothing;
        }

        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(2));
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        // Only a substitution item is given, so its tally rises from 0 to 1.
        orderMgr.adjustTally(eqoi, null);
        assertEquals("wrong tally after adjustement for substitution eqoi", 1, eqoi.getEqoiTally().longValue());

        // Only an original item is given, so its tally falls from 1 to 0.
        orderMgr.adjustTally ((EqBaseOrderItem) null, eqoi);
        assertEquals("wrong tally after adjustement for original eqoi", 0, eqoi.getEqoiTally().longValue());

        //force reload
        endHibernate();
        startHibernateAtYard1111();

        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        // Reloading confirms that the increment and the following decrement cancel out in storage
        // too.
        assertEquals("wrong tally for eqoi", 0, eqoi.getEqoiTally().longValue());

        // The same item is given as both original and substitution, and the tally is required to
        // stay at 0.
        orderMgr.adjustTally (eqoi, eqoi);
        assertEquals("wrong tally after adjustement for original and substitution eqoi are equal", 0 , eqoi.getEqoiTally().longValue());

        //create a substitution eqoi
        _bkgGkey2 = createBookingAndReturnGkey(_bkgNbr2);
        equipType = getBasic2200EquipType();
        _eqoiGkey2 = createBookingItemAndReturnGkey(_bkgGkey2, equipType, new Long(2));
        EquipmentOrderItem subsEqoi =
                (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey2);
        // Raises eqoi to 1 so that the swap below has a unit to take from it.
        orderMgr.incrementTally (eqoi);
        assertEquals("wrong tally for eqoi", 1, eqoi.getEqoiTally().longValue());
        // The swap takes the unit from eqoi and gives it to subsEqoi, so their sum stays at 1.
        orderMgr.adjustTally( subsEqoi, eqoi);
        assertEquals("wrong tally of dispatch eqoi - it should be credited/decremented", 0,
                eqoi.getEqoiTally().longValue());
        assertEquals("wrong tally of subst eqoi - it should be incremented", 1,
                subsEqoi.getEqoiTally().longValue());

        //force reload
        endHibernate();
        startHibernateAtYard1111();
        // Both items are reloaded in a new session, and the stored values must match the in-memory
        // ones checked above.
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        subsEqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey2);
        assertEquals("wrong tally of primary eqoi (bound to unit) - it should be credited/decremented", 0,
                eqoi.getEqoiTally().longValue());
        assertEquals("wrong tally of receive eqoi - it should be incremented", 1,
                subsEqoi.getEqoiTally().longValue());
        endHibernate();
    }

    /**
     * Its name does not start with "test", so suite() does not run it. It sets an EDO and its item
     * to tally 1 and attaches a departed, empty STORAGE unit. It then calls the two-argument
     * adjustTally with a null target and asserts that both tallies fall to 0.
     */
    public void donottestAdjustDecrementTallyForEDO() {
        final String edoId = "EDO504";
        final String lineId = "MAT";
        // Lambdas may capture only effectively final locals. Each value is therefore written into
        // element 0 of a final one-element array in one block and read back in a later block.
        final UnitFacilityVisit ufv[] = {null};
        final EquipmentOrderItem eqoi[] = {null};
        final EquipmentDeliveryOrder edo[] = {null};
        final Long edoGey[] = {null};
        final Long eqoiGey[] = {null};
        sessionForYard1111().invokeRunnable(() -> {
            EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
            try {
                // findOrCreateEdo reuses an existing order with this id and line, and finds or
                // creates the line operator by id.
                edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(edoId, LineOperator.findOrCreateLineOperator(lineId), null, null);
                edoGey[0] = edo[0].getEqboGkey();
                eqoi[0] = EquipmentOrderItem.create(edo[0], new Long(3), EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM86);
                eqoiGey[0] = eqoi[0].getEqboiGkey();
                assertNotNull(edo[0]);
                // Order and item tallies both start at 1, so that a decrement to 0 can be
                // observed.
                edo[0].setEqoTally(1L);
                eqoi[0].setEqoiTally(1L);
            } catch (BizViolation violation) {
                //do nothing nothing;
            }
        });
        //Create Unit
        sessionForYard1111().invokeRunnable(() -> {
            try {
                // A departed STORAGE unit is created and assigned to the item before its freight
                // kind is set. rectifyUfv then sets the transit and visit states to departed, with
                // no slot.
                ufv[0] = makeUfv("SENR0003239", UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE);
                Unit unit = ufv[0].getUfvUnit();
                ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
                unit.updateFreightKind(FreightKindEnum.MTY);
                RectifyParms parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
                parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
                parms.setSlot(null);
                getMngr().rectifyUfv(ufv[0], parms);
            }
            catch (BizViolation inBizViolation) {
                fail("problem creating unitFacilityVisit");
            }
        });
        sessionForYard1111().invokeRunnable(() -> {
            try {
                EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
                // A null target means the unit's equipment is only taken off its current item. Any
                // exception is swallowed, so only the reload below decides the outcome.
                equipOrdMgr.adjustTally(ufv[0].getUfvUnit().getUnitEquipment(), null);
            } catch (Exception e) {
                //do nothing
            }
        });
        sessionForYard1111().invokeRunnable(() -> {
            // The order and item are reloaded by gkey in a later block rather than reused, so
            // their stored tallies are what get checked.
            edo[0] = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGey[0]);
            eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGey[0]);
            assertTrue("EDO tally is not decreased ", edo[0].getEqoTally().longValue() == 0L);
            assertTrue("EQOI tally is not decreased ", eqoi[0].getEqoiTally().longValue() == 0L);
        });
    }

	/**
	 * Sets up an EDO, its item, and a departed STORAGE unit whose line operator matches the EDO's
	 * line. It then calls the three-argument adjustTally with that same line operator and a null
	 * target. Both tallies are expected to fall from 1 to 0.
	 */
	public void testDecrementAllowedEDOHavingSameLineAsPerRMTransaction() {

		final String edoId = "EDOARGO245817A";
		final String lineId = "MAT";
		final String ctrId = "SAIM245817";
		final UnitFacilityVisit ufv[] = {null};
		final EquipmentOrderItem eqoi[] = {null};
		final EquipmentDeliveryOrder edo[] = {null};
		final Long edoGey[] = {null};
		final Long eqoiGey[] = {null};
		final LineOperator lineOp[] = new LineOperator[1];
		sessionForYard1111().invokeRunnable(() ->
				lineOp[0] = LineOperator.findOrCreateLineOperator(lineId)
		).throwIfError();

		//Delete existing unit with same id
		sessionForYard1111().invokeRunnable(() ->
				purgeUnitsByEqId(ctrId)).throwIfError();
		//delete order
		sessionForYard1111().invokeRunnable(() -> {
			// Any EDO with this id under the line is deleted before it is recreated. The tallies
			// then start from the values set in the next block, not from an earlier run.
			try {
				EquipmentDeliveryOrder edo1 = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(
						edoId, lineOp[0]);
				if (edo1 != null) {
					ArgoUtils.carefulDelete(edo1);
				}
			} catch (BizViolation inBizViolation) {
				fail("problem deleting edo");
			}
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
			try {
				// The order and item are found or created afresh, and their gkeys are kept for the
				// reload in the last block.
				edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(edoId, lineOp[0], null, null);
				edoGey[0] = edo[0].getEqboGkey();
				eqoi[0] = EquipmentOrderItem.create(edo[0], new Long(3), EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM86);
				eqoiGey[0] = eqoi[0].getEqboiGkey();
				assertNotNull(edo[0]);
				// Order and item tallies are set to 1, so the expected decrement is exactly one
				// step to 0.
				edo[0].setEqoTally(1L);
				eqoi[0].setEqoiTally(1L);
			} catch (BizViolation violation) {
				//do nothing nothing;
			}

		}).throwIfError();
		//Create Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The unit is removed from the yard by purgeUnitsByEqId before this block, so
				// makeUfv creates it under ctrId from scratch.
				ufv[0] = makeUfv(ctrId, UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE);
				Unit unit = ufv[0].getUfvUnit();
				ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.MTY);
				// The unit's line operator is set to the EDO's line, MAT. The adjustTally call
				// below passes the same line operator.
				unit.updateLineOperator(lineOp[0]);
				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
				parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[0], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				// The third argument is the same line operator as the EDO and the unit. Exceptions
				// are swallowed, so the reload below decides the result.
				equipOrdMgr.adjustTally(ufv[0].getUfvUnit().getUnitEquipment(), null,lineOp[0]);
			}
			catch (Exception e){
				//do nothing
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			edo[0] = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGey[0]);
			eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGey[0]);
			// With matching lines the tallies of both the EDO and its item must go from 1 to 0.
			assertEquals("EDO tally is not decreased ", 0, edo[0].getEqoTally().longValue());
			assertEquals("EQOI tally is not decreased ", 0, eqoi[0].getEqoiTally().longValue());
		}).throwIfError();

	}

	/**
	 * Uses the same setup as the test above, with the unit's line set to the EDO's line. This time
	 * the two-argument adjustTally is called with no line operator, and both tallies must stay at
	 * 1.
	 */
	public void testDecrementNotAllowedForEDOWhenTaskParameterallowDecrementForEdoNotset() {

		final String edoId = "EDOARGO245817B";
		final String lineId1 = "MAT";
		final String lineId2 = "NAT";
		final String ctrId = "SAIN245817";
		final UnitFacilityVisit ufv[] = {null};
		final EquipmentOrderItem eqoi[] = {null};
		final EquipmentDeliveryOrder edo[] = {null};
		final Long edoGey[] = {null};
		final Long eqoiGey[] = {null};
		final LineOperator lineOp[] = new LineOperator[2];
		sessionForYard1111().invokeRunnable(() ->{
					// Both line operators are created up front. Only lineOp[0], MAT, is used for
					// the EDO and the unit.
					lineOp[0] = LineOperator.findOrCreateLineOperator(lineId1);
					lineOp[1] = LineOperator.findOrCreateLineOperator(lineId2);
				}
		).throwIfError();

		//Delete existing unit with same id
		sessionForYard1111().invokeRunnable(() ->
				purgeUnitsByEqId(ctrId)).throwIfError();
		//delete order
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentDeliveryOrder edo1 = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(
						edoId, lineOp[0]);
				if (edo1 != null) {
					ArgoUtils.carefulDelete(edo1);
				}
			} catch (BizViolation inBizViolation) {
				fail("problem deleting edo");
			}
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
			try {
				// The EDO and its item are created under lineOp[0], and the gkeys are kept for the
				// check in the last block.
				edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(edoId, lineOp[0], null, null);
				edoGey[0] = edo[0].getEqboGkey();
				eqoi[0] = EquipmentOrderItem.create(edo[0], new Long(3), EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM86);
				eqoiGey[0] = eqoi[0].getEqboiGkey();
				assertNotNull(edo[0]);
				edo[0].setEqoTally(1L);
				eqoi[0].setEqoiTally(1L);
			} catch (BizViolation violation) {
				//do nothing nothing;
			}

		}).throwIfError();
		//Create Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// A departed STORAGE unit with an empty freight kind and line operator MAT is
				// assigned to the item.
				ufv[0] = makeUfv(ctrId, UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE);
				Unit unit = ufv[0].getUfvUnit();
				ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateLineOperator(lineOp[0]);
				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
				parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[0], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				// No line operator is passed. A null target with exceptions swallowed leaves the
				// outcome to the reload below.
				equipOrdMgr.adjustTally(ufv[0].getUfvUnit().getUnitEquipment(), null);
			}
			catch (Exception e){
				//do nothing
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			edo[0] = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGey[0]);
			eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGey[0]);
			// Without a line operator the decrement must not happen: both tallies stay at 1.
			assertEquals("EDO tally is decreased ", 1, edo[0].getEqoTally().longValue());
			assertEquals("EQOI tally is decreased ", 1, eqoi[0].getEqoiTally().longValue());
		}).throwIfError();
    }

	/**
	 * The setup is the same again, but the three-argument adjustTally receives the other line
	 * operator, OAT. The EDO and the unit both belong to MAT, and both tallies must stay at 1.
	 */
	public void testDecrementNotAllowedEDOHavingDifferentLineAsPerRMTransaction() {

		final String edoId = "EDOARGO245817C";
		final String lineId1 = "MAT";
		final String lineId2 = "OAT";
		final String ctrId = "SAIO245817";
		final UnitFacilityVisit ufv[] = {null};
		final EquipmentOrderItem eqoi[] = {null};
		final EquipmentDeliveryOrder edo[] = {null};
		final Long edoGey[] = {null};
		final Long eqoiGey[] = {null};
		final LineOperator lineOp[] = new LineOperator[2];
		sessionForYard1111().invokeRunnable(() ->{
					lineOp[0] = LineOperator.findOrCreateLineOperator(lineId1);
					lineOp[1] = LineOperator.findOrCreateLineOperator(lineId2);
				}
		).throwIfError();

		//Delete existing unit with same id
		sessionForYard1111().invokeRunnable(() ->
				purgeUnitsByEqId(ctrId)).throwIfError();
		//delete order
		sessionForYard1111().invokeRunnable(() -> {
			// Any previous order with this id under MAT is deleted so the setup values below are
			// the only tallies in play.
			try {
				EquipmentDeliveryOrder edo1 = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(
						edoId, lineOp[0]);
				if (edo1 != null) {
					ArgoUtils.carefulDelete(edo1);
				}
			} catch (BizViolation inBizViolation) {
				fail("problem deleting edo");
			}
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
			try {
				// The EDO and its item are created under MAT, each with tally 1, and their gkeys
				// are stored for the last block.
				edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(edoId, lineOp[0], null, null);
				edoGey[0] = edo[0].getEqboGkey();
				eqoi[0] = EquipmentOrderItem.create(edo[0], new Long(3), EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM86);
				eqoiGey[0] = eqoi[0].getEqboiGkey();
				assertNotNull(edo[0]);
				edo[0].setEqoTally(1L);
				eqoi[0].setEqoiTally(1L);
			} catch (BizViolation violation) {
				//do nothing nothing;
			}

		}).throwIfError();
		//Create Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The unit belongs to MAT as well, so the only line that differs in this test is
				// the one passed to adjustTally.
				ufv[0] = makeUfv(ctrId, UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE);
				Unit unit = ufv[0].getUfvUnit();
				ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateLineOperator(lineOp[0]);
				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
				parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[0], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				// lineOp[1], OAT, differs from the EDO's line, which is the case this test expects
				// to be refused.
				equipOrdMgr.adjustTally(ufv[0].getUfvUnit().getUnitEquipment(), null, lineOp[1]);
			}
			catch (Exception e){
				//do nothing
			}
		}).throwIfError();
		sessionForYard1111().invokeRunnable(() -> {
			edo[0] = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGey[0]);
			eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGey[0]);
			// A line mismatch must leave both tallies at their starting 1.
			assertEquals("EDO tally is decreased ", 1, edo[0].getEqoTally().longValue());
			assertEquals("EQOI tally is decreased ", 1, eqoi[0].getEqoiTally().longValue());
		}).throwIfError();

	}

	/**
	 * Builds a booking for one unit of type 2200 on a new vessel visit, with order tally, order
	 * receive tally and item tally all set to 1. It attaches a departed empty STORAGE unit and a
	 * yard FCL EXPORT unit to the item. It then calls adjustTally for the yard unit with a null
	 * target, and both tally-out values must stay at 1.
	 */
	public void testRestrictTallyOutIncrementBookingHavingDifferentContainersInDMAndREtransaction() {

		final String bkgId = "BOOK259993";
		final String lineId = "TALY";
		final String ctrId1 = "DMTY259993";
		final String ctrId2 = "REXP259993";
		final String vesId = "TL20";
		final String vcId = "TLVC";
		final String eqType = "2200";
		final EquipType equipType[] = new EquipType[1];
		final UnitFacilityVisit ufv[] = new UnitFacilityVisit [2];
		final EquipmentOrderItem eqoi[] = {null};
		final EquipmentOrder eqo[] = {null};
		final Long eqoGkey[] = {null};
		final Long eqoiGkey[] = {null};
		final LineOperator lineOp[] = new LineOperator[1];
		final CarrierVisit cv[] = new CarrierVisit[1];
		final Serializable cvGkey[] = new Serializable[1];


		//delete unit with same id
		sessionForYard1111().invokeRunnable(() -> {
			// Both container ids are purged first, so makeUfv below creates new units instead of
			// meeting old ones.
			purgeUnitsByEqId(ctrId1);
			purgeUnitsByEqId(ctrId2);
		}).throwIfError();

		//delete Booking with same id
		sessionForYard1111().invokeRunnable(() -> {
			// purgeBooking(String) removes every booking with this number, together with its
			// items. purgeCarrierVisit clears the vessel visit for vesId so it can be created
			// again.
			purgeBooking(bkgId);
			purgeCarrierVisit(vesId);
		}).throwIfError();

		//create Linop
		sessionForYard1111().invokeRunnable(() -> {
			// The line operator gets its SCAC and BIC set to its own id. The vessel service and
			// visit are created in this same block.
			VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
			lineOp[0] = LineOperator.findOrCreateLineOperator(lineId);
			lineOp[0].setFieldValue(ArgoRefField.BZU_SCAC, lineId);
			lineOp[0].setFieldValue(ArgoRefField.BZU_BIC, lineId);
			equipType[0] = EquipType.findOrCreateEquipType(eqType);
			CarrierService service =
					findOrCreateVesselService(vcId, "TallyOut Test", new String[]{"SGSIN", "USOAK", "NZAKL", "NZLYT", "CNHKG", "BEANR"});
			assertNotNull(service);
			// The test visit is created at the thread's current facility, for the service just
			// found or created, with vesId repeated for its five identifying arguments.
			cv[0] = vvf.createTestVesselVisit(
					ContextHelper.getThreadFacility(),
					vcId,
					service.getSrvcId(),
					lineId,
					vesId, vesId, vesId, vesId, vesId,
					"51", "51", null);
			assertNotNull("CarrierVisit not found", cv[0]);
			cvGkey[0] = cv[0].getCvGkey();
			// Flushing writes the new line operator, service and visit to the database before the
			// block ends. The booking block then finds them by reference.
			HibernateApi.getInstance().flush();

		}).throwIfError();

		//create booking Item
		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

			// An FCL booking is found or created for this line and visit, with the three inherited
			// routing points.
			Booking bkg = Booking.findOrCreateBooking(bkgId, lineOp[0], cv[0], FreightKindEnum.FCL,
					getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
			eqoGkey[0] = bkg.getEqboGkey();
			assertNotNull(eqoGkey[0]);

			// Only one item is created, for equipment type 2200, and both units below are assigned
			// to it.
			eqoi[0] = EquipmentOrderItem.findOrCreateOrderItem(bkg, (long) 1, equipType[0]);
			assertNotNull(eqoi[0]);
			eqoiGkey[0] = eqoi[0].getEqboiGkey();
			eqo[0] = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, eqoGkey[0]);
			// Set ordered equal to Received for restrict of the rule
			eqo[0].setEqoTally(1L);
			// Order tally 1 and receive tally 1, with item tally 1, set up the restriction this
			// test checks. Any further tally-out increment would exceed what was received.
			eqo[0].setEqoTallyReceive(1L);
			eqoi[0].setEqoiTally(1L);

		}).throwIfError();


		//Create first Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The four-argument makeUfv takes eqType, so this unit's type is the same 2200 as
				// the item. The unit is then made departed and empty, with the booking's line.
				ufv[0] = makeUfv(ctrId1, UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE, eqType);
				Unit unit = ufv[0].getUfvUnit();
				ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateLineOperator(lineOp[0]);

				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
				parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[0], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();


		//Create seconf Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The second unit stays in the yard as an active FCL EXPORT unit. It is also
				// assigned to the same item, after the first unit has already used up the item's
				// tally of 1.
				ufv[1] = makeUfv(ctrId2, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT, eqType);
				Unit unit = ufv[1].getUfvUnit();
				ufv[1].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.FCL);
				unit.updateLineOperator(lineOp[0]);

				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[1], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();


		//Checking the Restrict Tally Out Increment to Booking Rule tallyOutOut equals tallyOutReceive
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey[0]);
				// No target item is given for the second unit's equipment. The item is loaded
				// before the call and the order after it, and both are expected to remain at 1.
				equipOrdMgr.adjustTally(ufv[1].getUfvUnit().getUnitEquipment(), null);
				eqo[0] = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, eqoGkey[0]);
				//transaction should not got through so tally out is 1 and tally in is 1 and eqoi tally is 1
				assertEquals("EQO tally out is not increased ", 1, eqo[0].getEqoTally().longValue());
				assertEquals("EQOI tally out is not increased ", 1, eqoi[0].getEqoiTally().longValue());
			} catch (Exception e) {
				//do nothing
			}
		}).throwIfError();

	}

	/**
	 * Uses the same setup as the previous test with new ids, but passes the booking item itself as
	 * the adjustTally target for the yard unit. The order tally and the item tally must then both
	 * rise from 1 to 2.
	 */
	public void testTallyOutIncrementBookingHavingDifferentContainersInDMAndREtransaction() {

		final String bkgId = "BOOK259993A";
		final String lineId = "TALY";
		final String ctrId1 = "MTYU259993";
		final String ctrId2 = "EXPT259993";
		final String vesId = "TL21";
		final String vcId = "TLVC";
		final String eqType = "2200";
		final EquipType equipType[] = new EquipType[1];
		final UnitFacilityVisit ufv[] = new UnitFacilityVisit [2];
		final EquipmentOrderItem eqoi[] = {null};
		final EquipmentOrder eqo[] = {null};
		final Long eqoGkey[] = {null};
		final Long eqoiGkey[] = {null};
		final LineOperator lineOp[] = new LineOperator[1];
		final CarrierVisit cv[] = new CarrierVisit[1];
		final Serializable cvGkey[] = new Serializable[1];


		//delete unit with same id
		sessionForYard1111().invokeRunnable(() -> {
			purgeUnitsByEqId(ctrId1);
			purgeUnitsByEqId(ctrId2);
		}).throwIfError();

		//delete Booking with same id
		sessionForYard1111().invokeRunnable(() -> {
			purgeBooking(bkgId);
			purgeCarrierVisit(vesId);
		}).throwIfError();

		//create Linop
		sessionForYard1111().invokeRunnable(() -> {
			VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
			// Uses the same line operator id as the previous test, with findOrCreate reusing it.
			// The vessel visit uses the new id TL21, so it does not clash with TL20.
			lineOp[0] = LineOperator.findOrCreateLineOperator(lineId);
			lineOp[0].setFieldValue(ArgoRefField.BZU_SCAC, lineId);
			lineOp[0].setFieldValue(ArgoRefField.BZU_BIC, lineId);
			equipType[0] = EquipType.findOrCreateEquipType(eqType);
			CarrierService service =
					findOrCreateVesselService(vcId, "TallyOut Test", new String[]{"SGSIN", "USOAK", "NZAKL", "NZLYT", "CNHKG", "BEANR"});
			assertNotNull(service);
			cv[0] = vvf.createTestVesselVisit(
					ContextHelper.getThreadFacility(),
					vcId,
					service.getSrvcId(),
					lineId,
					vesId, vesId, vesId, vesId, vesId,
					"51", "51", null);
			assertNotNull("CarrierVisit not found", cv[0]);
			cvGkey[0] = cv[0].getCvGkey();
			HibernateApi.getInstance().flush();

		}).throwIfError();

		//create booking Item
		sessionForYard1111().invokeRunnable(() -> {
			EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

			// A new booking number, BOOK259993A, keeps this test's order separate from the
			// previous test's.
			Booking bkg = Booking.findOrCreateBooking(bkgId, lineOp[0], cv[0], FreightKindEnum.FCL,
					getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3());
			eqoGkey[0] = bkg.getEqboGkey();
			assertNotNull(eqoGkey[0]);

			eqoi[0] = EquipmentOrderItem.findOrCreateOrderItem(bkg, (long) 1, equipType[0]);
			assertNotNull(eqoi[0]);
			eqoiGkey[0] = eqoi[0].getEqboiGkey();
			eqo[0] = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, eqoGkey[0]);
			// Set ordered equal to Received for restrict of the rule
			eqo[0].setEqoTally(1L);
			// The setup matches the previous test: order tally, receive tally and item tally are
			// all 1 before any unit is adjusted.
			eqo[0].setEqoTallyReceive(1L);
			eqoi[0].setEqoiTally(1L);

		}).throwIfError();


		//Create first Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The departed empty unit MTYU259993 is assigned to the item first, just as in the
				// previous test.
				ufv[0] = makeUfv(ctrId1, UfvTransitStateEnum.S70_DEPARTED, UnitCategoryEnum.STORAGE, eqType);
				Unit unit = ufv[0].getUfvUnit();
				ufv[0].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateLineOperator(lineOp[0]);

				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
				parms.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[0], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();


		//Create seconf Unit
		sessionForYard1111().invokeRunnable(() -> {
			try {
				// The yard unit EXPT259993 is the one whose equipment is adjusted below.
				ufv[1] = makeUfv(ctrId2, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT, eqType);
				Unit unit = ufv[1].getUfvUnit();
				ufv[1].getUfvUnit().assignToOrder(eqoi[0], unit.getPrimaryEq());
				unit.updateFreightKind(FreightKindEnum.FCL);
				unit.updateLineOperator(lineOp[0]);

				RectifyParms parms = new RectifyParms();
				parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setSlot(null);
				getMngr().rectifyUfv(ufv[1], parms);
			} catch (BizViolation inBizViolation) {
				fail("problem creating unitFacilityVisit");
			}
		}).throwIfError();


		//Checking the Tally Out Increment to Booking when the order item is given
		sessionForYard1111().invokeRunnable(() -> {
			try {
				EquipmentOrderManager equipOrdMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey[0]);
				// An exception in this block is reported as a test failure by the catch below.
				equipOrdMgr.adjustTally(ufv[1].getUfvUnit().getUnitEquipment(), eqoi[0]);
				// The order is loaded after the call so it shows what adjustTally stored. The
				// setup value 1 plus 1 for the yard unit gives the 2 checked below, for the order
				// and for the item.
				eqo[0] = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, eqoGkey[0]);
				//transaction should go through so tally out and eqoi tally are 2
				assertEquals("EQO tally out is not increased ", 2, eqo[0].getEqoTally().longValue());
				assertEquals("EQOI tally out is not increased ", 2, eqoi[0].getEqoiTally().longValue());
			} catch (Exception e) {
				// Any exception from the adjustment or the loads becomes a failure that carries
				// the exception's text.
				fail("no exception expected from adjustTally with the booking item given: " + e);
			}
		}).throwIfError();

	}

    /**
     * Purges every booking with the given number through the gkey overload. An empty result list
     * means nothing is deleted.
     */
    private void purgeBooking(String inBkgNbr) {
        List bkgList = Booking.findBookingsByNbr(inBkgNbr);
        Booking bkg;
        for (Object obj : bkgList) {
            bkg = (Booking) obj;
            // The cast sends the call to the gkey overload below instead of this String version.
            purgeBooking((Serializable) bkg.getPrimaryKey());
        }
    }

    /**
     * Loads the booking by gkey and returns at once if the load gives null. Otherwise it deletes
     * all of the booking's items and then the booking itself.
     */
    private void purgeBooking(Serializable inOrderGkey) {
        Booking order = (Booking) _hibernateApi.load(Booking.class, inOrderGkey);
        if (order == null) {
            return;
        }
        // The items are removed from the booking's set and deleted before the booking is deleted.
        purgeOrderItems(order.getEqboOrderItems());
        _hibernateApi.delete(order);
    }

    /**
     * Deletes each item in the set and removes it from the set while iterating. A null set is
     * skipped.
     */
    private void purgeOrderItems(Set inEqoiSet) {
        if (inEqoiSet != null) {
            EqBaseOrderItem eqboi;
            EquipmentOrderItem eqoi;
            // An explicit Iterator is used because eqoiItr.remove() is the way to drop elements
            // during iteration. Calling remove on the set inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator eqoiItr = inEqoiSet.iterator();
            while (eqoiItr.hasNext()) {
                eqboi = (EqBaseOrderItem) eqoiItr.next();
                // delete is given the EquipmentOrderItem form of each element, obtained through
                // _hibernateApi.downcast.
                eqoi = (EquipmentOrderItem) _hibernateApi.downcast(eqboi, EquipmentOrderItem.class);
                _hibernateApi.delete(eqoi);
                // Removing the item from the booking's set means the booking no longer holds an
                // item that has just been deleted.
                eqoiItr.remove();
                // Flushing after each delete writes it to the database before the next item is
                // handled.
                _hibernateApi.flush();
            }
        }
    }

}
