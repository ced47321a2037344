/*
 * JUnit 3 tests for reserving yard equipment against equipment order items (bookings, delivery
 * orders and loadout orders), and for the validations that reject a reservation. Each test builds
 * its data in one or more committed sessions and keeps only generated keys (gkeys) between them.
 * Later sessions reload the entities from those keys, then call reserveEq,
 * reservePrimaryEquipmentByUfv or the validate methods directly, or send a CrudDelegate request to
 * the reserve service. Failures are checked by comparing the violation's message key, or a
 * response message, with constants from OrdersPropertyKeys. Tests that change line operator values
 * or configuration settings put them back in a final session.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoPurgeBeanExecutor;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.ArchiveUnit;
import com.talbero.inventory.business.units.ArchiveUnitFacilityVisit;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

/**
 * All helpers not declared here come from AbstractOrdersTestCase: session starters, _hibernateApi,
 * _ordersFinder, _unitFinder, _servicesMgr, test line operators, complexes, facilities and the
 * unit creation helpers. Tests share no state through instance fields. Fixed equipment ids are
 * reused, though: testReserveValid and testUnusedEquipmentValidation both use container
 * "ORDU7776661". The second test purges that container's units first, because a unit left by the
 * first would break its "no unit in use" precondition.
 */
public class EquipmentOrderReserveSaTestSuite extends AbstractOrdersTestCase {

    /**
     * JUnit 3 names each test instance by the method it runs, so the name is passed on unchanged.
     */
    public EquipmentOrderReserveSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * TestSuite built from a class reflects over its public no-argument methods whose names start
     * with "test" and runs each one in a fresh instance.
     */
    public static Test suite() {
        return new TestSuite(EquipmentOrderReserveSaTestSuite.class);
    }

    /**
     * Standard set up method. Call super and anything the subclass needs.
     *
     * @throws Exception if there were any exceptions
     */
    protected void setUp() throws Exception {
        // Only delegates; the base class prepares the test environment before each test method.
        super.setUp();
    }

    /**
     * Standard tear down method. Call super and anything the subclass needs.
     *
     * @throws Exception if there were any exceptions
     */
    protected void tearDown() throws Exception {
        // Only delegates, so any cleanup done by the base class runs after every test method.
        super.tearDown();
    }

    /**
     * Checks that a reservation is refused when the container's safe weight is below the order
     * item's minimum safe weight, and accepted once it reaches that minimum. Worked numbers: with
     * a minimum of 22000 kg, a container at 20500 kg gives 20500 < 22000, so a violation is
     * expected. With the container raised to 22500 kg, 22500 ≥ 22000 and no violation is expected.
     * The item is built on a delivery order whose number equals the container id.
     */
    public void testReserveUnitAndEqoiSafeWeightValidation() {
        // Valid (no order reference) equipment
        String ctrId = "MQDU8775551";

        // Test edo nbr
        String edoId = "MQDU8775551";
        String vesId = "MQV55";

        // Keys kept for access across sessions
        Serializable ctrGkey = null;
        Serializable unitGkey = null;
        Serializable ufvGkey = null;
        EquipmentOrderItem orderitem = null;


        //**create data ---------
        startHibernateAtYard1111();
        // remove EDOs with this nbr for the test line
        purgeEDO(edoId, getTestLineOp1());
        // Removing earlier units for this container means the unit created later is the only one,
        // so the assertion that its departure order item is null holds on repeated runs.
        purgeUnitsByEqId(ctrId);
        // Ending the session commits the purge before the next session recreates the container and
        // the order, so the new data does not collide with rows that are still pending deletion.
        endHibernate();

        startHibernateAtYard1111();
        try {
            // create a 2200 container
            Container ctr = findOrCreateTestCtr(ctrId, "2200", getTestLineOp1().getBzuId());
            ctrGkey = ctr.getEqGkey();

            // A second, single-order lookup deletes any delivery order with this number that is
            // still present. A BizViolation from the lookup or the delete ends the test through
            // fail.
            EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(edoId, getTestLineOp1());
            if (edo != null) {
                ArgoUtils.carefulDelete(edo);
            }
        } catch (BizViolation inBizViolation) {
            fail("problem deleting edo: " + inBizViolation);
        }
        endHibernate();

        //**----------------------------------
        // create order and order item
        startHibernateAtYard1111();
        // A new delivery order for the test line, with the two optional arguments left null. Only
        // its gkey is kept, because the item is created through createEqoiReturnEqoi, which
        // reloads the order by key.
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create(edoId, getTestLineOp1(), null, null);
        Serializable eqoGkey = edo.getEqboGkey();
        EquipType equipType = getBasic2200EquipType();
        // Quantity and tally limit are both 1, so one reservation fits within the item's limits
        // and the weight check is the only reason for a refusal.
        orderitem = createEqoiReturnEqoi(eqoGkey, equipType, new Long(1));
        orderitem.updateQty(new Long(1));
        orderitem.setEqoiTallyLimit(new Long(1));
        Serializable eqoiGkey = orderitem.getEqboiGkey();
        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        endHibernate();

        startHibernateAtYard1111();
        // The item is reloaded by key because the instance created in the previous session
        // belonged to a session that has now ended.
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        // The violation is captured, not asserted inside the catch, so the test can also fail when
        // no violation is thrown at all.
        BizViolation exceptedBizViolation = null;

        Container ctr = loadContainer(ctrGkey);
        try {
            // Each value is saved right after it is set, so the order item and the container both
            // carry the new weights when reserveEq compares them.
            eqoi.updateSafeWeightMin(22000d);
            HibernateApi.getInstance().save(eqoi);
            ctr.updateEqSafeWtKg(20500d);
            HibernateApi.getInstance().save(ctr);

            // The unit is created after the container's weight is saved and is made reservable for
            // the 2200 type. Its departure order item starts null, so any refusal comes from the
            // weight rule and not from an earlier reservation.
            Unit unit = createInYardUnit(ctr);
            makeUnitReservable(unit, equipType);
            unitGkey = unit.getUnitGkey();
            assertNull("orderEO nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

            // Expected to throw the safe-weight violation. The statements after it then do not
            // run, so ufvGkey stays null in that case.
            eqoi.reserveEq(ctr);
            UnitFacilityVisit ufv =
                    unit.getUnitActiveUfvNowActive();
            ufvGkey = ufv.getUfvGkey();


        } catch (BizViolation inBizViolation) {
            exceptedBizViolation = inBizViolation;

        }
        // The first assertion needs a violation to exist. The second compares its message key with
        // the safe-weight key, which separates this refusal from other reserve errors.
        assertNotNull("BizViolation is null. " +
                "ERRKEY__UNIT_SAFE_WEIGHT_LESSER_THAN_ORDER_ITEM_SAFE_WT_MIN is not thrown ", exceptedBizViolation);
        assertNotNull("BizViolation is null. " +
                "ERRKEY__UNIT_SAFE_WEIGHT_LESSER_THAN_ORDER_ITEM_SAFE_WT_MIN is not thrown ",
                exceptedBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__UNIT_SAFE_WEIGHT_LESSER_THAN_ORDER_ITEM_SAFE_WT_MIN));


        // The holder is cleared so that a violation left over from the first attempt cannot
        // satisfy the next assertion.
        exceptedBizViolation = null;
        try {
            eqoi.updateSafeWeightMin(22000d);
            HibernateApi.getInstance().save(eqoi);
            // Raising the container to 22500 kg puts it 500 kg above the 22000 kg minimum. The
            // same item then reserves the same container within the same session.
            ctr.updateEqSafeWtKg(22500d);
            HibernateApi.getInstance().save(ctr);
             eqoi.reserveEq(ctr);
        } catch (BizViolation inBizViolation) {
            exceptedBizViolation = inBizViolation;
        }
        // A null holder means the second reserveEq completed, so the reservation now exists and is
        // committed when the session ends.
        assertNull("BizViolation is not null. ", exceptedBizViolation);
        //  cancel the reservation

        endHibernate();

        // The reservation made above is undone in a new session, with the item and the unit
        // reloaded from their keys.
        startHibernateAtYard1111();
        eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        Unit unit = reloadUnit(unitGkey);


        try {
            // Cancelling frees the container, so later runs can reserve it again. Any BizViolation
            // here fails the test with its message.
            eqoi.cancelReservation(unit);
        } catch (BizViolation e) {
            fail("Exception encountered while Cancelling reservation: " + e.getMessage());
        }
        endHibernate();
    }

    /**
     * Deletes every order returned by _ordersFinder for the given number and line. An empty list
     * deletes nothing, and null entries are skipped. The cast expects each result to be an
     * EquipmentDeliveryOrder; any other type throws ClassCastException. It must run inside an open
     * session, because both the finder and carefulDelete work on persistent entities.
     */
    private void purgeEDO(final String inEdoId, final ScopedBizUnit inLine) {
        List bkglst = _ordersFinder.findEquipmentOrderByNbrAndLine(inEdoId, inLine);
        Iterator itr = bkglst.iterator();
        while (itr.hasNext()) {
            EquipmentDeliveryOrder edo = ((EquipmentDeliveryOrder) (itr.next()));
            if (edo != null) {
                ArgoUtils.carefulDelete(edo);
            }
        }
    }

    /**
     * The successful path. An in-yard 2200 unit is reserved against a booking item of quantity 2
     * and then cancelled. After each step the test checks the unit's departure order item, the
     * reserved-for-booking flag and the newest event in the unit's history.
     */
    public void testReserveValid() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU7776661";
        // Test booking to use
        String bkgId = "ORDB7776661";
        final String vesId = "ORV1";
        // Common line id for both.
        final String lineId = "ORV";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        // Fields used inside the anonymous callbacks below are final, because Java lets an inner
        // class capture only final or effectively final locals.
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        // The new unit is made reservable for the 2200 type and checked to have no departure order
        // item, so the later non-null check shows that reserveEq set it.
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking bkg = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = bkg.getEqboGkey();
        // Quantity 2 leaves room for the single reservation in this test, so the quantity limit
        // does not interfere.
        final EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = bkgItem.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //Sleeping main thread between sessions
        try {
            // Pauses one second between committed sessions. An interrupt is only logged, and the
            // test goes on to the next session.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LOGGER.error("Stack Trace:: ", e);
        }

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // Runs inside the transaction that invoke opens. Assertion errors thrown here end the
            // test, because AssertionFailedError is not a BizViolation and so is not caught by the
            // catch below.
            protected void doInTransaction() {
                // check to make sure order on unit matches, and unit has history updated for reservation
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Unit unit = reloadUnit(unitGkey);

                try {
                    Container ctr = loadContainer(ctrGkey);
                    // Reservation goes through the container. The unit reloaded above is expected
                    // to show the result, because the container is the unit's primary equipment.
                    eqoi.reserveEq(ctr);
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
                assertNotNull("order nbr for reserved unit should not null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
                // The order is reached from the unit through its departure order item and that
                // item's order. Its number must equal the booking's number, which ties the
                // reservation to this booking.
                assertEquals("wrong order nbr for reserved unit ", bkg.getEqboNbr(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr());

                assertTrue("Reserve flag is not set to true after reserve", unit.isReservedForBooking());

                // The test expects the newest entry first: index 0 must be the UNIT_RESERVE event
                // written by the reservation.
                List eventHistory = _servicesMgr.getEventHistory(unit);
                assertNotNull("no history recorded.", eventHistory);
                assertTrue("no history recorded.", (eventHistory.size() > 0));
                IEvent event = (IEvent) eventHistory.get(0);
                assertEquals("No reserve history entry recorded.", EventEnum.UNIT_RESERVE.getKey(), event.getEventTypeId());
            }//End doInTransaction
        }); //End sessionForYard1111().invoke

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LOGGER.error("Stack Trace:: ", e);
        }
        //**Second session at yard1111: cancel the reservation**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Both entities are reloaded from their keys, so this session sees the committed
                // reservation and not objects left over from the previous transaction.
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Unit unit = reloadUnit(unitGkey);
                try {
                    eqoi.cancelReservation(unit);
                } catch (BizViolation e) {
                    fail("Exception encountered while Cancelling reservation: " + e.getMessage());
                }
                // Cancelling must undo every effect checked in the reserve session: departure
                // order item null, reserved flag false, and a newest history entry of type
                // UNIT_CANCEL_RESERVE.
                assertNull("order nbr for cancel reservation unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

                assertFalse("Reserve flag is not set to false after cancel", unit.isReservedForBooking());

                List eventHistory = _servicesMgr.getEventHistory(unit);
                IEvent event = (IEvent) eventHistory.get(0);
                assertEquals("No cancel-reserve history entry recorded.", EventEnum.UNIT_CANCEL_RESERVE.getKey(), event.getEventTypeId());
            }
        });
    }


    /**
     * Reserving a container that has no unit in the test complex, and then one whose only unit
     * belongs to another complex, must both fail with ERRKEY__UNIT_EQUIP_NOT_IN_USE_FOR_COMPLEX.
     * Both cases use the same booking item of quantity 2.
     */
    public void testUnusedEquipmentValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU7776661";
        // Test booking to use
        String bkgId = "ORDB7776661";
        final String vesId = "ORV1";
        // Common line id for both.
        final String lineId = "ORV";
        //**create data ---------
        startHibernateAtYard1111();
        // remove units with this equipment id
        purgeUnitsByEqId(ctrId);
        endHibernate();
        //-------------------
        startHibernateAtYard1111();
        // create booking, booking item and a 2200 container without a unit
        final Booking bkg = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = bkg.getEqboGkey();
        EquipType equipType = getBasic2200EquipType();
        // The item is created before the container so that its gkey is ready for the reserve
        // session; neither creation needs the other.
        EquipmentOrderItem item = createBookingItem(bkg, equipType, new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();

        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();

        // This is a precondition check, not part of the behaviour under test. A null result, or
        // any unit already using the container in getCpx11, stops the test, because the "no unit"
        // case could not be exercised.
        Collection allUnitsUsingEq = _unitFinder.findAllUnitsUsingEq(getCpx11(), ctr);
        if (allUnitsUsingEq == null || allUnitsUsingEq.size() > 0) {

            fail("unit is in use for this complex - can not test case for unused equipment" );
        }
        endHibernate();
        //*****

        // try to reserve the equipment
        startHibernateAtYard1111();
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);

        //Validate equipment that has not been seen in complex (no unit)
        Container ctr1 =
                loadContainer(ctrGkey);
        try {
            // If reserveEq does not throw, fail raises AssertionFailedError. That is not a
            // BizViolation, so it escapes the catch and fails the test.
            eqoi.reserveEq(ctr1);
            fail("error expected for unused equipment");
        } catch (BizViolation inBizViolation) {
            assertEquals("Wrong error key when unit not in use is expected", OrdersPropertyKeys.ERRKEY__UNIT_EQUIP_NOT_IN_USE_FOR_COMPLEX, inBizViolation.getMessageKey());
        }

        //Now validate equipment in another complex
        Unit unit = createInYardUnit(ctr1);
        unit.setFieldValue(InventoryField.UNIT_COMPLEX, getCpx21());
        _hibernateApi.update(unit);

        try {
            eqoi.reserveEq(ctr1);
            fail("error expected for equipment used for different facility");
        } catch (BizViolation inBizViolation) {
            assertEquals("Wrong error key when unit not in use for complex is expected", OrdersPropertyKeys.ERRKEY__UNIT_EQUIP_NOT_IN_USE_FOR_COMPLEX, inBizViolation.getMessageKey());
        }

        //Reset unit back to valid complex
        unit.setFieldValue(InventoryField.UNIT_COMPLEX, getCpx11());
        _hibernateApi.update(unit);

        endHibernate();

    }

    /**
     * A booking item of quantity 1 is used with two reservable units. The first reservation
     * passes, and the second must fail with ERRKEY__TRYING_TO_RESERVE_WITH_EXCEEDED_TALLY_LIMIT.
     * Worked numbers: with a limit of 1, reserving the first unit uses 1 of 1, and the second
     * would need 2 > 1.
     */
    public void testReservedTallyReachedQty() {
        // Valid (no order reference) equipment
        final String ctr1Id = "ORDU7775551";
        final String ctr2Id = "ORDU7774441";
        // Test booking to use
        String bkgId = "ORDB7775551";
        final String vesId = "ORV2";
        // Common line id for both.
        final String lineId = "ORV";

        // Get to a session of yard1111
        startHibernateAtYard1111();

        // Two containers of the same type and line, so they differ only in identity and the second
        // refusal can come only from the count.
        Container ctr1 = findOrCreateTestCtr(ctr1Id, "2200", lineId);
        final Serializable ctr1Gkey = ctr1.getEqGkey();
        Container ctr2 = findOrCreateTestCtr(ctr2Id, "2200", lineId);
        final Serializable ctr2Gkey = ctr2.getEqGkey();
        // create a unit for each 2200 container

        EquipType equipType = getBasic2200EquipType();
        // The unit variable is reused for both units. Only the container keys are kept, because
        // reservation goes through the containers.
        Unit unit = createInYardUnit(ctr1);
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        unit = createInYardUnit(ctr2);
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

        //Creating data finished----------------
            final Booking bkg = createBooking(bkgId, vesId, lineId);
            final Serializable bkgGkey = bkg.getEqboGkey();
            //Creating EqOrder item with Qty 1
            final EquipmentOrderItem bkgItem = createBookingItem(bkg, equipType, new Long(1));
            final Serializable bkgItemGkey = bkgItem.getEqboiGkey();
        //Storing data for use in later sessions

        endHibernate();

        //Reserving first unit
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                try {
                    Container ctr = loadContainer(ctr1Gkey);
                    eqoi.reserveEq(ctr);
                } catch (Exception e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }//End doInTransaction
        }); //End sessionForYard1111().invoke

        //Reserving second unit
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);

                try {
                    Container ctr = loadContainer(ctr2Gkey);
                    eqoi.reserveEq(ctr);
                    // AssertionFailedError from fail is an Error and not an Exception, so the
                    // catch below does not swallow it and a reservation that succeeds still fails
                    // the test.
                    fail("Reserve should fail! " +
                            "Tally limit exceeded with second unit");  //Reserve(Tally) limit is 1 but we are trying reserve 2nd unit.
                } catch (Exception e) {
                    // assertException checks that the caught exception carries the expected
                    // message key, which separates the tally refusal from other reserve errors.
                    assertException(e, OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_WITH_EXCEEDED_TALLY_LIMIT); //Expecting that error, above exception.
                }

            }//end doInTransaction
        });//end sessionForYard1111().invoke
    }

    //EDO order tally is 0, we try to recevie one container from customer
    //we recevie one and recevie another one , second receving is wrong, we get a validation error
    //tally is still zero
    //we change edo quantity, and tally limit to 2
    //We recevie first container, tally is now 1, we recevie scond container
    //system validates tally limit with order item tally.
    public void testValidateEdoTally() {
        // Uses the delivery order number "TATEST2" for the test line. The order item's quantity
        // and tally limit start at 1 and are later raised to 2.
        final String ctr1Id = "ORDU8775551";
        final String ctr2Id = "ORDU8774441";
        final String bkgId = "ORDB8775551";
        final String vesId = "ORV55";

        // Declared at method scope because they are assigned inside try blocks and read later,
        // when the cleanup request is built.
        Serializable ctr1Gkey = null;
        Serializable unit1Gkey = null;
        Serializable ctr2Gkey = null;
        Serializable unit2Gkey = null;
        Serializable ufv1Gkey = null;
        Serializable ufv2Gkey = null;
        EquipmentOrderItem orderitem = null;

        startHibernateAtYard1111();
        try {
            // Create 2200 containers
            Container ctr1 = findOrCreateTestCtr(ctr1Id, "2200", getTestLineOp1().getBzuId());
            ctr1Gkey = ctr1.getEqGkey();

            Container ctr2 = findOrCreateTestCtr(ctr2Id, "2200", getTestLineOp1().getBzuId());
            ctr2Gkey = ctr2.getEqGkey();

            // Removes a delivery order left by an earlier run, so that create below does not meet
            // an existing order with the same number.
            EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder("TATEST2", getTestLineOp1());
            if (edo != null) {
                ArgoUtils.carefulDelete(edo);
            }
        } catch (BizViolation inBizViolation) {
            fail("problem deleting edo: " + inBizViolation);
        }
        endHibernate();

        startHibernateAtYard1111();
        // create Order, OrderItem
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("TATEST2", getTestLineOp1(), null, null);
        Serializable eqoGkey = edo.getEqboGkey();

        EquipType equipType = getBasic2200EquipType();
        // Starting with quantity 1 and limit 1 allows exactly one reservation, which is the
        // situation the second container runs into.
        orderitem = createEqoiReturnEqoi(eqoGkey, equipType, new Long(1));
        orderitem.updateQty(new Long(1));
        orderitem.setEqoiTallyLimit(new Long(1));

        Serializable eqoiGkey = orderitem.getEqboiGkey();

        // The manager is taken from the bean registry here and used later to raise the item's
        // tally by hand.
        EquipmentOrderManager orderMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        endHibernate();

        startHibernateAtYard1111();
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);

        // Try to receive first container ctr1Id
        try {
           Container ctr1 =
                    loadContainer(ctr1Gkey);
            // Create unit, assign to unit
            Unit unit = createInYardUnit(ctr1);
            makeUnitReservable(unit, equipType);
            unit1Gkey = unit.getUnitGkey();
            assertNull("orderEO nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
            // The first container is reserved with the tally still 0. Its UFV key is kept so the
            // cleanup request can unreserve it.
            eqoi.reserveEq(ctr1);
            UnitFacilityVisit ufv =
                    unit.getUnitActiveUfvNowActive();
            ufv1Gkey = ufv.getUfvGkey();
        } catch (Exception e) {
            fail("should be able to reserve");
        }
        // Committing here makes the first reservation visible to the next session, where the tally
        // is read.
        endHibernate();

        //Try to receive second ctr2
        startHibernateAtYard1111();
        try {
            eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);

            // check to make sure tally is 0

            assertEquals("wrong tally after emptyReturnCreditTally", 0, eqoi.getEqoiTally().longValue());

            Container  ctr2 =
                    loadContainer(ctr2Gkey);
            // Create unit, assign to unit
            Unit unit = createInYardUnit(ctr2);
            makeUnitReservable(unit, equipType);
            unit2Gkey = unit.getUnitGkey();
            // The second reservation that follows is expected to fail against the limit of 1. Its
            // catch block swallows any exception, so the test goes on whether or not it throws.
            assertNull("orderEO nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

            // try to reserve, should be an error, exceeds edo booking limit.
            // reserve will fail on tally check, tally propty off of eqoi is still zero

            eqoi.reserveEq(ctr2);
           } catch (Exception e) {
            // expected to fail over reservation of second container
        }
        // update edo quantity and tally limit
        orderitem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqoiGkey);
        // Raising both the quantity and the tally limit from 1 to 2 makes room for the second
        // container.
        orderitem.updateQty(new Long(2));
        orderitem.setEqoiTallyLimit(new Long(2));

        Unit unit = null;
        try {
            //****up a tally see what happens
            unit = Unit.hydrate(unit2Gkey);
            UnitFacilityVisit ufv =
                    unit.getUnitActiveUfvNowActive();
            ufv2Gkey = ufv.getUfvGkey();

            //increment tally after receiveOnBoard, update it for the next test
            orderMgr.incrementTally(eqoi);

            // After incrementTally the tally is 1. With a limit of 2, reserving the second
            // container (1 < 2) is expected to pass, and any exception is turned into a failure by
            // failOnException.
            assertEquals("wrong tally after increment", 1, eqoi.getEqoiTally().longValue());
            Container  ctr2 =
                    loadContainer(ctr2Gkey);
          eqoi.reserveEq(ctr2);
         } catch (Exception e) {
            failOnException("", e);
        }
        endHibernate();
        //Cleaning
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crudOperation = new CrudOperation(null, 2, "UnitFacilityVisit", null,
                new Serializable[]{ufv1Gkey,ufv2Gkey});
        request.addCrudOperation(crudOperation);
        BizResponse response = CrudDelegate.executeBizRequest(request,"invUnReserveEquipmentByUfvs");
        assertTrue("Failed to unreserve an equipment", !response.hasRequestFailed());

    }

    /**
     * Loads the order by key, then finds or creates its item for the given quantity and type. It
     * sets the quantity again and copies nominal height, nominal length (into EQOI_EQ_SIZE) and
     * ISO group from the equipment type before updating the item. Any exception fails the test, so
     * a caller that continues always receives an item. Callers must have a session open, because
     * the method loads and updates persistent entities.
     */
    protected EquipmentOrderItem createEqoiReturnEqoi(Serializable inEqoGkey, EquipType inEquipType, Long inQty) {
        EquipmentOrderItem eoi = null;
        try {
            EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
            eoi = EquipmentOrderItem.findOrCreateOrderItem(eqOrder, inQty, inEquipType);
            eoi.setFieldValue(OrdersField.EQOI_QTY, inQty);
            eoi.setFieldValue(OrdersField.EQOI_EQ_HEIGHT, inEquipType.getEqtypNominalHeight());
            eoi.setFieldValue(OrdersField.EQOI_EQ_SIZE, inEquipType.getEqtypNominalLength());
            eoi.setFieldValue(OrdersField.EQOI_EQ_ISO_GROUP, inEquipType.getEqtypIsoGroup());
            _hibernateApi.update(eoi);
        } catch (Exception e) {
            fail("could not create order item: " + e);
        }

        return eoi;

    }

    /**
     * Checks the two "already reserved" refusals. If the unit already points at the same order
     * item, the reservation fails with ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ORDER. If
     * it points at another item of the same booking, it fails with
     * ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER.
     */
    public void testAlreadyReservedValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU3336661";
        // Test booking to use
        String bkgId = "ORDB3336661";
        final String vesId = "ORV3";
        // Common line id for both.
        final String lineId = "ORV3";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit, to test booking
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();
        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // A reserve followed by a cancel shows that the data can be reserved, so the refusals
            // that follow are caused only by the departure order item set in the next session.
            protected void doInTransaction() {
                // reserve the unit and cancel the reservation again
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);

                try {
                    eqoi.reserveEq(ctr);
                    Unit unit = reloadUnit(unitGkey);
                    //Canceling reservation
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }
        });

        // Setting the field directly links the unit to the item without going through reserveEq.
        // The unit then looks reserved to the validation, while no reservation was made through
        // the normal path.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit = reloadUnit(unitGkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                //Trying to attach order reference to the unit
                unit.setFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM, eqoi);
            }
        });
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // reserving again must fail, unit already refers to an order item
               Unit unit = reloadUnit(unitGkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);
                try {
                    try {
                        eqoi.reserveEq(ctr);
                        fail("Reserve should fail! " +
                                "Unit already reserved for same order item");
                    } catch (Exception e) {
                        assertException(e, OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ORDER); //Expecting that error
                    }
                    // A different type (height NOM86, ISO group HR, length NOM20) gives a second
                    // booking item on the same booking that is distinct from the first. This is
                    // what turns the case into "another order item".
                    EquipType equipType = findOrCreateArchType("T2230", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.HR, EquipNominalLengthEnum.NOM20);
                    Booking booking = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
                    // The unit is pointed at the new item and updated, while reserveEq is still
                    // called on the original item. That gives the "reserved for another item"
                    // situation.
                    final EquipmentOrderItem item = createBookingItem(booking, equipType, new Long(2));
                    unit.setFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM, item);
                    _hibernateApi.update(unit);
                    try {
                        eqoi.reserveEq(ctr);
                        fail("Reserve should fail! " +
                                "Unit already reserved for different order item");
                    } catch (Exception e) {
                        assertException(e, OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER); //Expecting that error
                    }
                } catch (Exception e) {
                    // The outer catch turns unexpected exceptions from the setup steps in this
                    // block into a failure with their message.
                    fail("Exception encountered: " + e.getMessage());
                }
            }//end doIn Transaction
        });//end sessionForYard1111().invoke
    }

    /**
     * Reserving an in-yard unit first succeeds and is cancelled. After the unit's freight kind is
     * changed to FCL, reserving again must fail with ERRKEY__CONTAINER_IS_NOT_EMPTY.
     */
    public void testUnitNotEmptyValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU4446661";
        // Test booking to use
        String bkgId = "ORDB4446661";
        final String vesId = "ORV4";
        // Common line id for both.
        final String lineId = "ORV4";

        // Get to a session of yard1111
        startHibernateAtYard1111();

        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);        /** 1st make unit reservable*/
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();
        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();

        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {  /** 2nd reserve unit with freight kind MTY*/
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);

                try {
                    eqoi.reserveEq(ctr);
                    Unit unit = reloadUnit(unitGkey);
                    //Canceling reservation
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit = reloadUnit(unitGkey);  /** 3rd change unit freight kind to FCL*/
                // The change to FCL is made in its own session, so the next reservation reads it
                // from stored data.
                unit.setFieldValue(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {  /** 4th reserve unit again*/
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);
                try {
                    // Same item and same container as the successful attempt. The only difference
                    // is the freight kind, so the refusal comes from the emptiness rule.
                    eqoi.reserveEq(ctr);
                    fail("Reserve should fail! Unit is not empty");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__CONTAINER_IS_NOT_EMPTY); //Expecting that error
                }
            }//end doIn Transaction
        });//end sessionForYard1111().invoke
    }

    /**
     * Reserves through the unit's active facility visit while changing that visit's state in one
     * transaction. DEPARTED and RETIRED must fail with
     * ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_VISIT_STATE, and ADVISED must be allowed. The complex
     * passed on each call is the one stored on the order.
     */
    public void testUnitNotActiveOrAdvisedValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU5446661";
        // Test booking to use
        String bkgId = "ORDB5446661";
        final String vesId = "ORV5";
        // Common line id for both.
        final String lineId = "ORV5";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();
        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // reserve by ufv in different visit states
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, bkgGkey);
                Unit unit = reloadUnit(unitGkey);
                UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();

                try {
                    assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
                    // Each successful reservation is cancelled straight away, so the next attempt
                    // starts from an unreserved unit and cannot fail as "already reserved".
                    eqoi.reservePrimaryEquipmentByUfv(ufv, eqo.getEqoComplex());
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
                // The visit state is changed on the same UFV object and updated, so the next call
                // sees the new state without a new session.
                ufv.setFieldValue(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.DEPARTED);
                _hibernateApi.update(ufv);

                try {
                    eqoi.reservePrimaryEquipmentByUfv(ufv, eqo.getEqoComplex());
                    fail("Reserve should fail! Unit is departed");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_VISIT_STATE); //Expecting that error
                }
                ufv.setFieldValue(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.RETIRED);
                _hibernateApi.update(ufv);
                try {
                    eqoi.reservePrimaryEquipmentByUfv(ufv, eqo.getEqoComplex());
                    fail("Reserve should fail! Unit is retired");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_VISIT_STATE); //Expecting that error
                }
                // if ufvstate is advised, it can be reserved
                ufv.setFieldValue(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.ADVISED);
                _hibernateApi.update(ufv);
                try {
                    assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
                    eqoi.reservePrimaryEquipmentByUfv(ufv, eqo.getEqoComplex());
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }
        });
    }

    /**
     * After a reserve and cancel that succeed, the unit's outbound carrier is set to the complex's
     * generic vessel visit. Reserving again must then fail with
     * ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_CARRIER.
     */
    public void testUnitWrongObCarrierValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU6666661";
        // Test booking to use
        String bkgId = "ORDB6666661";
        final String vesId = "ORV6";
        // Common line id for both.
        final String lineId = "ORV6";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();

        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // reserve the unit and cancel the reservation again
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);

                try {
                    eqoi.reserveEq(ctr);
                    Unit unit = reloadUnit(unitGkey);
                    //Canceling reservation
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit = reloadUnit(unitGkey);
                UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
                // If the unit has no active UFV, the carrier is not changed, and the last session
                // would then not exercise the vessel case.
                if (ufv != null) {
                    //Any vessel
                    ufv.updateObCv(CarrierVisit.getGenericVesselVisit(getCpx11()));
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                //Unit now departs on a vessel, reserve must fail
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);
                try {
                    eqoi.reserveEq(ctr);
                    fail("Reserve should fail! Unit's OB Carrier is a vessel");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_CARRIER); //Expecting that error
                }
            }
        });
    }

    /**
     * After a reserve and cancel that succeed, the container's equipment operator is changed to
     * line "BAD", which is not the booking's line. Reserving must then fail with
     * ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_RESERVE.
     */
    public void testUnitWrongLineValidation() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDU5556661";
        // Test booking to use
        String bkgId = "ORDB5556661";
        final String vesId = "ORV5";
        // Common line id for both.
        final String lineId = "ORV5";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();

        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // reserve the unit and cancel the reservation again
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);
                try {
                    eqoi.reserveEq(ctr);
                    Unit unit = reloadUnit(unitGkey);
                    //Canceling reservation
                    unit.cancelReservation();
                } catch (BizViolation e) {
                    fail("Exception encountered while reserving a container: " + e.getMessage());
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
               Container ctr = loadContainer(ctrGkey);
                //Bad line not in order
                LineOperator badLine = LineOperator.findOrCreateLineOperator("BAD");
                // The operator is changed on the equipment, not on the unit, with the USER_LCL
                // data source, and committed in its own session before the final reserve attempt.
                EquipmentState.upgradeEqOperator(ctr, badLine, DataSourceEnum.USER_LCL);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // reserve must fail for the equipment operator not matching the order line
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Container ctr =
                        loadContainer(ctrGkey);

                try {
                    eqoi.reserveEq(ctr);
                    fail("Reserve should fail! Unit's Line Operator cant be used by order line");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_RESERVE); //Expecting that error
                }
            }
        });
    }


    /**
     * Checks type matching against a booking item of the 2200 type. With type substitution
     * prevented, the exact type is accepted, and types that differ in height, length or ISO group
     * are rejected with ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH. With substitution allowed, a type
     * listed in the line's dispatch substitution group is accepted.
     */
    public void testValidateEqType() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDUB446661";
        // Test booking to use
        String bkgId = "ORDBB446661";
        final String vesId = "ORVB";
        // Common line id for both.
        final String lineId = "ORVB";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        //** Create substitutionGroup
        createSubstitutionGroup("ORDB", "ORVB");
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, getBasic2200EquipType().getEqtypId(), lineId);
        Unit unit = createInYardUnit(ctr);
        makeUnitReservable(unit, getBasic2200EquipType());
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem, reserve unit,
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();

        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
            }
        });

        //Starting hibernate
        startHibernateAtYard1111();
        // The order is loaded in a new session, so the substitution flag set below is updated on a
        // persistent instance.
        final EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, bkgGkey);

        //Prevent type substitution
        eqo.setFieldValue(OrdersField.EQO_PREVENT_TYPE_SUBST, Boolean.TRUE);
        // With EQO_PREVENT_TYPE_SUBST set to TRUE, only the item's own type should conform, which
        // is what the mismatch cases below rely on.
        _hibernateApi.update(eqo);

        final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
        final Unit unit1 = reloadUnit(unitGkey);  //Getting unit which is there
        try {
            assertNull("order nbr for new unit should be null", unit1.getUnitPrimaryUe().getUeDepartureOrderItem());
            // The unit still has the item's own 2200 type, so this reservation should pass. It is
            // cancelled right away, so the later attempts are not refused as already reserved.
            eqoi.reservePrimaryEquipmentByUfv(unit1.getUnitActiveUfvNowActive(), getCpx11());
            unit1.cancelReservation();
        } catch (BizViolation e) {
            fail("Exception encountered while reserving a container: " + e.getMessage());
        }
        // wrong height
        EquipType equipType = findOrCreateArchType("T2500", EquipNominalHeightEnum.NOM96, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM20);
        // Each case changes the type of the same primary equipment by writing the new type's
        // primary key and updating it, within the same session.
        Equipment ctr1 = unit1.getPrimaryEq();
        ctr1.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipType.getPrimaryKey());
        _hibernateApi.update(ctr1);
        try {
            // T2500 has nominal height NOM96, length NOM20 and ISO group GP. With substitution
            // prevented, the mismatch must be reported with the type key.
            eqoi.reservePrimaryEquipmentByUfv(unit1.getUnitActiveUfvNowActive(), getCpx11());
            fail("Reserve should fail! equipment has wrong height");
        } catch (Exception e) {
            assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH);  //Expecting that error
        }

        // wrong length
        equipType = findOrCreateArchType("T4200", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM40);
        ctr1.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipType.getPrimaryKey());
        _hibernateApi.update(ctr1);
        try {
            // T4200 keeps height NOM86 and ISO group GP but has length NOM40.
            eqoi.reservePrimaryEquipmentByUfv(unit1.getUnitActiveUfvNowActive(), getCpx11());
            fail("Reserve should fail! equipment has wrong lenght");
        } catch (Exception e) {
            assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH);  //Expecting that error
        }

        // wrong iso group
        equipType = findOrCreateArchType("T2230", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.HR, EquipNominalLengthEnum.NOM20);
        ctr1.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipType.getPrimaryKey());
        _hibernateApi.update(ctr1);
        try {
            // T2230 keeps height NOM86 and length NOM20 but has ISO group HR.
            eqoi.reservePrimaryEquipmentByUfv(unit1.getUnitActiveUfvNowActive(), getCpx11());
            fail("Reserve should fail! equipment has wrong iso group");
        } catch (Exception e) {
            assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_TYPE_DOESNOT_MATCH);  //Expecting that error
        }

        // allow equipment type substitution
        eqo.setFieldValue(OrdersField.EQO_PREVENT_TYPE_SUBST, Boolean.FALSE);
        _hibernateApi.update(eqo);
        // T4530 (height NOM96, ISO group RS, length NOM40) matches the second item of the "ORDB"
        // dispatch group created for line "ORVB" at the start. With substitution now allowed, this
        // reservation is expected to pass.
        equipType = findOrCreateArchType("T4530", EquipNominalHeightEnum.NOM96, EquipIsoGroupEnum.RS, EquipNominalLengthEnum.NOM40);
        ctr1.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipType.getPrimaryKey());
        _hibernateApi.update(ctr1);
        try {
            eqoi.reservePrimaryEquipmentByUfv(unit1.getUnitActiveUfvNowActive(), getCpx11());
        } catch (BizViolation e) {
            fail("Exception encountered while reserving a container with valid substitution type: " + e.getMessage());
        }
        endHibernate();
    }

    /**
     * Calls validateEquipmentConformsToOrderItem directly, with the DISPATCH group kind, and makes
     * no reservation. Against aluminium equipment: an item material of null or UNKNOWN passes,
     * STEEL fails with ERRKEY__EQOI_EQUIP_MATERIAL_INVALID, and ALUMINUM passes.
     */
    public void testValidateEquipmentMaterial() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDUC446661";
        // Test booking to use
        String bkgId = "ORDBC446661";
        final String vesId = "ORVC";
        // Common line id for both.
        final String lineId = "ORVC";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem without material
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();

        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        // The material is cleared before commit, so the first case in the session below checks the
        // "no material on the order" rule.
        item.setFieldValue(OrdersField.EQOI_EQ_MATERIAL, null);
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions
        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Unit unit = reloadUnit(unitGkey);
                // The unit's primary equipment is the object whose material is changed and
                // validated; the container created above is not used again.
                Equipment ctr1 = unit.getPrimaryEq();

                /* #1 Change the material of equipment and validate */
                ctr1.setFieldValue(ArgoRefField.EQ_MATERIAL, EquipMaterialEnum.ALUMINUM);
                _hibernateApi.update(ctr1);
                //Check material of eqoi and equipment when OrderItem'sEquipMaterial is NULL
                try {
                    eqoi.validateEquipmentConformsToOrderItem(ctr1, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for different material than null eqoi material: " + e.getMessage());
                }

                /* #2 Change order item material to UnKnown */
                eqoi.setFieldValue(OrdersField.EQOI_EQ_MATERIAL, EquipMaterialEnum.UNKNOWN);
                // Each case changes only the item's material and updates it in the same
                // transaction. The equipment stays aluminium throughout.
                _hibernateApi.update(eqoi);
                try {
                    eqoi.validateEquipmentConformsToOrderItem(ctr1, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for different material than UNKNOWN eqoi material: " + e.getMessage());
                }

                /* #3 Change from UnKnown to STEEL */
                eqoi.setFieldValue(OrdersField.EQOI_EQ_MATERIAL, EquipMaterialEnum.STEEL);
                _hibernateApi.update(eqoi);
                try {
                    eqoi.validateEquipmentConformsToOrderItem(ctr1, EqTypeGroupKindEnum.DISPATCH);
                    fail("validating should fail! equipment has wrong material");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_MATERIAL_INVALID);  //Expecting that error
                }

                /*  #4 Change Steel to Aluminium to check that is succesfully validation done?  */
                eqoi.setFieldValue(OrdersField.EQOI_EQ_MATERIAL, EquipMaterialEnum.ALUMINUM);
                _hibernateApi.update(eqoi);
                try {
                    eqoi.validateEquipmentConformsToOrderItem(ctr1, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for same material aluminum of eqoi and equipment: " + e.getMessage());
                }
            }
        });

    }

    /**
     * Calls validateUnitEquipmentConformsToOrderItem on the unit's primary equipment, with the
     * DISPATCH group kind. With no grade on the item, any unit grade passes, including none. An
     * item grade of "GEN" against a unit grade of "FOOD" fails with
     * ERRKEY__EQOI_EQUIP_GRADE_INVALID, and equal grades pass.
     */
    public void testValidateEquipmentGrade() {
        // Valid (no order reference) equipment
        final String ctrId = "ORDUA446661";
        // Test booking to use
        String bkgId = "ORDBA446661";
        final String vesId = "ORVA";
        // Common line id for both.
        final String lineId = "ORVA";

        // Get to a session of yard1111
        startHibernateAtYard1111();
        // create a 2200 container, unit, assign to unit
        final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId);
        final Serializable ctrGkey = ctr.getEqGkey();
        final Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        // The unit's grade is cleared so the first case starts with both the unit's and the item's
        // grade null.
        unit.updateGradeID(null);
        final Serializable unitGkey = unit.getUnitGkey();
        //**create data finished ---------

        // create orderitem without grade
        final Booking booking = createBooking(bkgId, vesId, lineId);
        final Serializable bkgGkey = booking.getEqboGkey();

        final EquipmentOrderItem item = createBookingItem(booking, getBasic2200EquipType(), new Long(2));
        // The item's grade is cleared before commit. That is the "order has no grade" side of the
        // first two cases.
        item.setFieldValue(OrdersField.EQOI_EQ_GRADE, null);
        final Serializable bkgItemGkey = item.getEqboiGkey();
        //Committing data for use in later sessions

        endHibernate();

        //**Starting session at yard1111 and performing operations**
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                Unit unit = reloadUnit(unitGkey);
                UnitEquipment unitPrimaryUe = unit.getUnitPrimaryUe();
                Equipment ctr1 = unit.getPrimaryEq();

                //1
                //Unit Grade ID is NULL and EQOI Grade is NULL
                try {
                    eqoi.validateUnitEquipmentConformsToOrderItem(unitPrimaryUe, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for null grade when eqoi grade is null: " + e.getMessage());
                }

                // Set the grade id of unit
                unit.setFieldValue(InventoryField.UNIT_GRADE_I_D, EquipGrade.findOrCreateEquipGrade("FOOD"));
                // The grade is set through the unit's field, while the checks and failure messages
                // read it from the primary unit equipment. The test therefore depends on the two
                // sharing the value.
                _hibernateApi.update(unitPrimaryUe);

                //2
                //Set unit grade to something, EQOI is null, any units grade acceptable
                try {
                    eqoi.validateUnitEquipmentConformsToOrderItem(unitPrimaryUe, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for any grade when eqoi grade is null: " + e.getMessage());
                }

                //3
                eqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, EquipGrade.findOrCreateEquipGrade("GEN"));
                _hibernateApi.update(eqoi);
                try {
                    eqoi.validateUnitEquipmentConformsToOrderItem(unitPrimaryUe, EqTypeGroupKindEnum.DISPATCH);
                    // If validation passes against the "GEN" item grade, the failure message names
                    // both grades so the mismatch can be seen.
                    fail("validating should fail! equipment has wrong grade: " + unitPrimaryUe.getUeGradeID().getEqgrdId() + ", order has grade: " + eqoi.getEqoiEqGrade());
                } catch (BizViolation e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__EQOI_EQUIP_GRADE_INVALID);  //Expecting that error
                }

                //4
                //check that all is validated when equipment grade and order equip grade is the same
                eqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, EquipGrade.findEquipGrade("FOOD"));
                // findEquipGrade is enough here because "FOOD" was created by
                // findOrCreateEquipGrade earlier in the same transaction.
                _hibernateApi.update(eqoi);
                try {
                    eqoi.validateUnitEquipmentConformsToOrderItem(unitPrimaryUe, EqTypeGroupKindEnum.DISPATCH);
                } catch (BizViolation e) {
                    fail("Exception encountered while validating a container for same grade. Equipment has wrong grade: " + unitPrimaryUe.getUeGradeID().getEqgrdId() + ", order has grade: " + eqoi.getEqoiEqGrade() + ". " + e.getMessage());
                }
            }
        });
    }

    /**
     * A delivery order item of quantity 1 is used with two empty in-yard units, and both are sent
     * in one request to the reserve service. Two containers for a quantity of 1 (2 > 1) must
     * produce ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET in the response.
     */
    public void testReserveEDOQuantityMet() {
        // Define Equipment
        final String ctrId1 = "EDO9003906";
        final String ctrId2 = "EDO9003440";
        final String lineId = "APL";
        final String edoNbr = "EDO6336";
        // Clean data
        startHibernateAtYard1111();
        // Units for both ids are purged in getCpx11 and committed first, so
        // createContainerizedUnit below starts without earlier visits for these containers.
        purgeUnitsByEqId(ctrId1, getCpx11());
        purgeUnitsByEqId(ctrId2, getCpx11());
        endHibernate();

        // Create initial data
        startHibernateAtYard1111();
        // CREATE ORDER
        Long edoGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // findOrCreateEdo reuses an existing order with this number and line, or creates one.
            // Only its gkey is carried into the next session.
            EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, line, null, null);
            assertNotNull("No EquipmentDeliveryOrder (EDO) found", edo);
            edoGkey = edo.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            fail("unable to create EDO" + inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        //Order ITEM
        EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGkey);
        // The item has quantity 1 and a sample equipment type of 2200, and saveOrUpdate stores it
        // whether it was found or newly created.
        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(1), getBasic2200EquipType());
        eqoi.setEqoiSampleEquipType(getBasic2200EquipType());
        _hibernateApi.saveOrUpdate(eqoi);
        Serializable eqoiGkey = eqoi.getEqboiGkey();
        endHibernate();

        // create data
        startHibernateAtYard1111();
        Equipment eq1 = null;
        Equipment eq2 = null;
        Serializable ufvGkey1 = null;
        Serializable ufvGkey2 = null;
        //Equipment
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        try {
            eq1 = Container.findOrCreateContainer(ctrId1, "2201", DataSourceEnum.TESTING);
            // Each container's operator becomes the order's line, using the TESTING data source,
            // so a line mismatch is not what refuses the reservation.
            EquipmentState.upgradeEqOperator(eq1, line, DataSourceEnum.TESTING);
            eq2 = Container.findOrCreateContainer(ctrId2, "2201", DataSourceEnum.TESTING);
            EquipmentState.upgradeEqOperator(eq2, line, DataSourceEnum.TESTING);

        } catch (BizViolation inBizViolation) {
            fail("Unable to create Container ");
        }
        UnitFacilityVisit ufv1 = null;
        UnitFacilityVisit ufv2 = null;
        try {
            // Each unit is created at facility getFcy111 with the complex's generic truck visit as
            // both inbound and outbound carrier, at its own yard slot, with the order's line.
            ufv1 = getMngr().createContainerizedUnit(null, getFcy111(),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    eq1,
                    "B123.2",
                    null,
                    line);
            ufv2 = getMngr().createContainerizedUnit(null, getFcy111(),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    eq2,
                    "B143.3",
                    null,
                    line);
        } catch (BizViolation inBizViolation) {
            fail("Unable to create Containerized Unit" + inBizViolation);
        }
        ufvGkey1 = ufv1.getUfvGkey();
        ufvGkey2 = ufv2.getUfvGkey();
        try {
            // Each unit is set to empty freight first and then rectified to transit state S40_YARD
            // at its slot. Both units are therefore empty and in the yard when the service runs.
            RectifyParms parms = new RectifyParms();
            parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            parms.setSlot("B123.2");
            ufv1.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv1, parms);
            parms = new RectifyParms();
            parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            parms.setSlot("B143.3");
            ufv2.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv2, parms);
        } catch (BizViolation inBizViolation) {
            fail("Unable to rectify unit to yard" + inBizViolation);
        }
        endHibernate();

        // call tested service
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        // The service reads the UFV keys as an array and the order key as the string form of its
        // gkey. Both units go into one request, so the quantity check sees two containers
        // together.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey1, ufvGkey2});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(edoGkey));

        // The service runs after the test's session has ended. The outcome is read from the
        // response's messages, not from an exception.
        BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        //confirm the reservation failed for the met EDO quantity
        assertTrue("It should fail because quantity is already met ",
                response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET));
    }

    /**
     * The delivery order and its item start with a tally of 1 and a tally limit of 1. The first
     * unit is reserved, departed and then purged with archiving on. With
     * EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT switched on, reserving the second unit must then
     * report ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET.
     */
    public void testEdoTallyOutSettings() {
       final String ctrId1 = "SENE9003906";
        final String ctrId2 = "SENE9003907";
        final String lineId = "APL";
        final String edoNbr = "EDO_106";
		// One-element arrays hold values assigned inside the lambdas, because a lambda may only
		// capture effectively final locals but may change an array's contents.
		final EquipmentDeliveryOrder[] 		edo 		= new EquipmentDeliveryOrder[1];
		final Long[]					edoGkey 	= {null};
        final Long[]                    edoiGkey    = {null};
        final Equipment[]       eq1             = {null};
        final Equipment[]       eq2             = {null};
        final Serializable []   ufvGkey1        = {null};
        final Serializable []   ufvGkey2        = {null};
        final Serializable []   unitGkey        = {null};
        final UnitFacilityVisit[] ufv1          = {null};
        final UnitFacilityVisit[] ufv2          = {null};
        final EquipmentOrderItem[] eqoi         = new EquipmentOrderItem[1];

        // Each invokeRunnable runs its lambda in its own session scoped to getCpx11, so the purge
        // is committed before the order is created.
        sessionForCpx11().invokeRunnable(()->{
            purgeUnitsByEqId(ctrId1, getCpx11());
            purgeUnitsByEqId(ctrId2, getCpx11());
        });

        sessionForCpx11().invokeRunnable(()->{
            //Create order
            try {
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                edo[0] = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, line, null, null);
                assertNotNull("No EquipmentDeliveryOrder (EDO) found", edo[0]);
                edoGkey[0] = edo[0].getEqboGkey();
                EquipType equipType = getBasic2200EquipType();
                // The item is first found or created directly. createEqoiReturnEqoi then reloads
                // the order by key, goes through findOrCreateOrderItem again with the same
                // quantity and type, and copies the type's dimensions. Its returned item is the
                // one whose gkey is kept.
                eqoi[0] = EquipmentOrderItem.findOrCreateOrderItem(edo[0],new Long(1),getBasic2200EquipType());
                edo[0].setEqoTally(1L);
                eqoi[0] = createEqoiReturnEqoi(edoGkey[0],equipType,new Long(1));
                eqoi[0].updateQty(new Long(1));
                eqoi[0].setEqoiTallyLimit(new Long(1));
                // The item's tally already equals its limit of 1. The first reservation below is
                // still expected to succeed, and the refusal is expected only after
                // EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT is turned on.
                eqoi[0].setEqoiTally(new Long(1));
                edoiGkey[0] = eqoi[0].getEqboiGkey();
            } catch (BizViolation inBizViolation) {
                fail("unable to create EDO" + inBizViolation);
            }
        });

        sessionForCpx11().invokeRunnable(()->{
            //Equipment
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);

            try {
                // Both containers get type "2201" and the order's line as operator, using the
                // TESTING data source.
                eq1[0] = Container.findOrCreateContainer(ctrId1, "2201", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq1[0], line, DataSourceEnum.TESTING);
                eq2[0] = Container.findOrCreateContainer(ctrId2, "2201", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq2[0], line, DataSourceEnum.TESTING);

            } catch (BizViolation inBizViolation) {
                fail("Unable to create Container ");
            }

            try {
                // As in the other multi-unit tests, the units use generic truck visits for both
                // carriers and get their own yard slots.
                ufv1[0] = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        eq1[0],
                        "B123.3",
                        null,
                        line);
                ufv2[0] = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        eq2[0],
                        "B143.4",
                        null,
                        line);
            } catch (BizViolation inBizViolation) {
                fail("Unable to create Containerized Unit" + inBizViolation);
            }
            ufvGkey1[0] = ufv1[0].getUfvGkey();
            ufvGkey2[0] = ufv2[0].getUfvGkey();
            try {
                // Each unit is set to empty freight and rectified into the yard, so both are
                // reservable candidates when the service is called.
                RectifyParms parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B123.2");
                ufv1[0].getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv1[0], parms);
                parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B143.3");
                ufv2[0].getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv2[0], parms);
            } catch (BizViolation inBizViolation) {
                fail("Unable to rectify unit to yard" + inBizViolation);
            }
        });

        //Reserve first
        BizRequest req = new BizRequest(getTestUserContextAtCpx11());
        // Only the first UFV is sent, so the first reservation takes a single container against
        // the order.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey1[0]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(edoGkey[0]));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        // The response must succeed, even though the item's tally already equals its limit while
        // the tally-out setting is off.
        assertTrueResponseSuccess("Unit is not reserved against the EDO ",  response.getMessageCollector());

        //Depart first unit
        sessionForYard1111().invokeRunnable(() -> {
            // The first unit is rectified out of the facility, with transit state S70_DEPARTED and
            // unit visit state DEPARTED. Its unit key is kept for the purge.
            UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey1[0]);
            Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, ufv.getUfvUnit().getUnitGkey());
            unitGkey[0] = ufv.getUfvUnit().getUnitGkey();
            RectifyParms parms2 = new RectifyParms();
            parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
            parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
            try {
                getMngr().rectifyUfv(ufv, parms2);
            } catch (BizViolation e) {
                failOnException("no exception exptected when rectifying unit out of facility: ", e);
            }
        });
        //Verify tally
        sessionForCpx11().invokeRunnable(() -> {
            EquipmentDeliveryOrder verifyEdo = (EquipmentDeliveryOrder) HibernateApi.getInstance().load(EquipmentDeliveryOrder.class, edo[0].getPrimaryKey());
            EquipmentOrderItem verifyEqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, edoiGkey[0]);
            // After the departure the item's tally is expected to still be 1. The Long is compared
            // with the boxed long 1L.
            assertTrue(" ",verifyEqoi.getEqoiTally().equals(1l));
        });
        //Setting up purge units
        sessionForCpx11().invokeRunnable(() -> {
            // Archiving is switched on so the purge below writes archive records that can be
            // checked afterwards. throwIfError rethrows any failure raised inside the session.
            setSetting(ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE, Boolean.TRUE);
        }).throwIfError();

        //Prep for purge
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_DEPARTED_STORAGE_ACTUAL_DAYS_TO_RETAIN);
        // The unit's create time is set to a date from getValidDateForPurging, based on the
        // departed-unit retention setting, so the unit is old enough to be purged.
        sessionForYard1111().invokeRunnable(() -> {
            UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey1[0]);
            Unit unit = ufv.getUfvUnit();
            assertTrue(unit != null);
            unitGkey[0] = unit.getUnitGkey();
            assertTrue(unitGkey[0] != null);
            unit.setFieldValue(InventoryField.UNIT_CREATE_TIME, newDate);
        });

        //Purge departed unit and verify
        sessionForCpx11().invokeRunnable(() -> {
            HashMap<String, Long> failuresMap = new HashMap<String, Long>();
            // Runs the purge for the single "Unit" entity with the given key and the thread's user
            // context. Failures are collected into the map, so an empty map after call() means the
            // unit was purged without errors.
            ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Unit", ContextHelper.getThreadUserContext(), null, unitGkey[0], failuresMap);
            purgeExecutor.call();
            assertEquals(0, failuresMap.size());
        }).throwIfError();

        sessionForCpx11().invokeRunnable(() -> {
            // The archived visit is looked up by its original UFV gkey, and both it and its
            // archive unit must exist. This shows the departed unit was archived before it was
            // purged.
            DomainQuery dq = QueryUtils.createDomainQuery("ArchiveUnitFacilityVisit")
                    .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_UFV_ORIGINAL_GKEY, ufvGkey1[0]));
            ArchiveUnitFacilityVisit arUfv = (ArchiveUnitFacilityVisit) _hibernateApi.getUniqueEntityByDomainQuery(dq);
            assertNotNull(arUfv);
            ArchiveUnit arUnit = arUfv.getArUfvUnit();
            assertNotNull(arUnit);
        });
        //Validate tally limit with tally out for the second unit on the same EDO
        sessionForCpx11().invokeRunnable(() -> {
            // With this setting on, the tally limit is checked against the tally-out count, which
            // is what refuses the second container.
            setSetting(OrdersConfig.EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT, Boolean.TRUE);
        }).throwIfError();
        //Reserve second and fail
        req = new BizRequest(getTestUserContextAtCpx11());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey2[0]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(edoGkey[0]));
        // Same service and order as before, but only the second UFV. The expected refusal uses the
        // same quantity-met key as the multi-unit delivery order test.
        response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        //expecting reserve to fail
        assertTrue("It should fail because quantity is already met ",
                response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET));

        sessionForCpx11().invokeRunnable(() -> {
            // The setting is turned off again so other tests run with its default behaviour. This
            // runs only if the assertion above passed.
            setSetting(OrdersConfig.EDO_VALIDATE_TALLY_LIMIT_WITH_TALLY_OUT, Boolean.FALSE);
        }).throwIfError();
    }
	
    /**
     * Loadout order counterpart of testReserveEDOQuantityMet. An item of quantity 1 is used with
     * two empty in-yard units in one request (2 > 1), and the response must contain
     * ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET.
     */
    public void testMultiUnitReserveELOQuantityMet() {
        // Define Equipment
        final String ctrd1 = "ELOU359191";
        final String ctrd2 = "ELOU359192";
        final String lineId = "MAE";
        final String eloNbr = "ELO001";
        // Clean data
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrd1, getCpx11());
        purgeUnitsByEqId(ctrd2, getCpx11());
        endHibernate();

        // Create initial data
        startHibernateAtYard1111();
        // CREATE ORDER
        Long eloGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // The loadout order is tied to the complex's generic vessel visit and line "MAE", with
            // the two optional arguments null. Only its gkey is carried on.
            EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findOrCreateElo(eloNbr,
                    CarrierVisit.getGenericVesselVisit(getCpx11()),
                    line,
                    null,
                    null);
            assertNotNull("No EmptyLoadoutOrder (ELO) found", elo);
            eloGkey = elo.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            fail("unable to create ELO" + inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        //Order ITEM
        EquipmentLoadoutOrder elo = (EquipmentLoadoutOrder) _hibernateApi.load(EquipmentLoadoutOrder.class, eloGkey);
        // Quantity 1 of the 2200 type, with a sample type set, stored by saveOrUpdate. The
        // quantity of 1 is what two containers exceed.
        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(elo, new Long(1), getBasic2200EquipType());
        eqoi.setEqoiSampleEquipType(getBasic2200EquipType());
        _hibernateApi.saveOrUpdate(eqoi);
        Serializable eqoiGkey = eqoi.getEqboiGkey();
        endHibernate();

        // create data
        startHibernateAtYard1111();
        Equipment eq1 = null;
        Equipment eq2 = null;
        Serializable ufvGkey1 = null;
        Serializable ufvGkey2 = null;
        //Equipment
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        try {
            eq1 = Container.findOrCreateContainer(ctrd1, "2201", DataSourceEnum.TESTING);
            // Each container's operator is set to the order's line, so only the quantity can
            // refuse the request.
            EquipmentState.upgradeEqOperator(eq1, line, DataSourceEnum.TESTING);
            eq2 = Container.findOrCreateContainer(ctrd2, "2201", DataSourceEnum.TESTING);
            EquipmentState.upgradeEqOperator(eq2, line, DataSourceEnum.TESTING);

        } catch (BizViolation inBizViolation) {
            fail("Unable to create Container ");
        }
        UnitFacilityVisit ufv1 = null;
        UnitFacilityVisit ufv2 = null;
        try {
            // The units are created with generic truck visits and their own yard slots, like the
            // delivery order test.
            ufv1 = getMngr().createContainerizedUnit(null, getFcy111(),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    eq1,
                    "B123.2",
                    null,
                    line);
            ufv2 = getMngr().createContainerizedUnit(null, getFcy111(),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(
                            ContextHelper.getThreadComplex()),
                    eq2,
                    "B143.3",
                    null,
                    line);
        } catch (BizViolation inBizViolation) {
            fail("Unable to create Containerized Unit" + inBizViolation);
        }
        ufvGkey1 = ufv1.getUfvGkey();
        ufvGkey2 = ufv2.getUfvGkey();
        // Both units become empty and are rectified into the yard before the service is called.
        try {
            RectifyParms parms = new RectifyParms();
            parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            parms.setSlot("B123.2");
            ufv1.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv1, parms);
            parms = new RectifyParms();
            parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            parms.setSlot("B143.3");
            ufv2.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv2, parms);
        } catch (BizViolation inBizViolation) {
            fail("Unable to rectify unit to yard" + inBizViolation);
        }
        endHibernate();

        // call tested service
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey1, ufvGkey2});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eloGkey));

        // The reserve service is called with the loadout order's key and both UFV keys, outside
        // the test's sessions.
        BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        //confirm the reservation failed for the met ELO quantity
        assertTrue("It should fail because quantity is already met ",
                response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET));
    }

    /**
     * A loadout order and a delivery order on line "MSMLO" each get an item of quantity 10 of the
     * 2200 type. Each order is offered one 2200 unit and one 2210 unit. With
     * CHECK_EQUIPMENTTYPE_EQUIVALENT off, both requests must fail with
     * ERRKEY__CONTAINER_RESERVE_PROBLEM. With it on, both must succeed. The receive and dispatch
     * substitution groups are created here and deleted at the end.
     */
    public void testUnitsWithDiffArchTypeReserveELO() {
        // Define Equipment
        final String ctrd1 = "ELOU194172";
        final String ctrd2 = "ELOU194173";
        final String ctrd3 = "EDOU194174";
        final String ctrd4 = "EDOU194175";
        final String lineId = "MSMLO";
        final String eloNbr = "ELO001";
        final String edoNbr = "EDO002";
        final String rcvGrpId = "RCVGRP";
        final String dispGrpId = "DISPGRP";
        final LineOperator[] lineOp = {null};
        final Long[] eloGkey = new Long[1];
        final Long[] edoGkey = new Long[1];
        // Keys are grouped by order: indexes 0 and 1 go to the loadout order, indexes 2 and 3 to
        // the delivery order.
        final Long[] ufvGkey = new Long[4];


        // Clean data
        sessionForYard1111().invokeRunnable(()->{
            purgeUnitsByEqId(ctrd1, getCpx11());
            purgeUnitsByEqId(ctrd2, getCpx11());
            purgeUnitsByEqId(ctrd3, getCpx11());
            purgeUnitsByEqId(ctrd4, getCpx11());
            //Create equipment type substitution groups
            createReceiveSubstitutionGroup(rcvGrpId, "MSMLO");
            // The receive group holds height NOM86 and length NOM20 with ISO groups GP and VH. A
            // dispatch group with its own id is created for the same line.
            createDispatchSubstitutionGroup(dispGrpId, "MSMLO");
        }).throwIfError();

        // Create initial data
        sessionForYard1111().invokeRunnable(() -> {
            //2200 equip type
            EquipType eqType2200 = getBasic2200EquipType();
            //2210 equip type
            EquipType eqType2210 = getBasic2210EquipType();
            // The 2210 type must exist, because two of the four containers are created with it.
            assertNotNull("EquipType 2210 is not created", eqType2210);
            //Set setting off
            setSetting(ArgoConfig.CHECK_EQUIPMENTTYPE_EQUIVALENT, Boolean.FALSE);
            // CREATE ORDER
            EquipmentLoadoutOrder elo = null;
            EquipmentDeliveryOrder edo = null;
            try {
                lineOp[0] = LineOperator.findOrCreateLineOperator(lineId);
                assertNotNull("Line Operator Not Found", lineOp[0]);
                // The line gets a name and LINEOP_ORDER_ITEM_NOT_UNIQUE set to TRUE, and both
                // orders are created for this line.
                lineOp[0].setFieldValue(ArgoRefField.BZU_NAME, "TEST");
                lineOp[0].setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);
                // create elo order
                elo = EquipmentLoadoutOrder.findOrCreateElo(eloNbr,
                        CarrierVisit.getGenericVesselVisit(getCpx11()),
                        lineOp[0],
                        null,
                        null);
                assertNotNull("No EmptyLoadoutOrder (ELO) found", elo);
                eloGkey[0] = elo.getEqboGkey();
                // create edo (mty dispatch) order
                edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr,
                        lineOp[0],
                        null,
                        null);
                assertNotNull("No EquipmentDeliverOrder (EDO) found", edo);
                edoGkey[0] = edo.getEqboGkey();
            } catch (BizViolation inBizViolation) {
                fail("unable to create ELO or EDO" + inBizViolation);
            }
            //Order ITEM
            EquipmentOrderItem eloItem = EquipmentOrderItem.findOrCreateOrderItem(elo, new Long(10), eqType2200);
            assertNotNull("ELO item is not created", eloItem);
            // Both items have quantity 10 of type 2200, so quantity never limits these
            // reservations and only type matching is tested.
            EquipmentOrderItem edoItem = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(10), eqType2200);
            assertNotNull("EDO item is not created", edoItem);
        }).throwIfError();


        // create units
        sessionForYard1111().invokeRunnable(() -> {
            Equipment eq1 = null;
            Equipment eq2 = null;
            Equipment eq3 = null;
            Equipment eq4 = null;
            try {
                // Types alternate between 2200 and 2210: ctrd1 and ctrd3 match the items exactly,
                // while ctrd2 and ctrd4 differ and need the type-equivalence setting.
                eq1 = Container.findOrCreateContainer(ctrd1, "2200", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq1, lineOp[0], DataSourceEnum.TESTING);
                eq2 = Container.findOrCreateContainer(ctrd2, "2210", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq2, lineOp[0], DataSourceEnum.TESTING);
                eq3 = Container.findOrCreateContainer(ctrd3, "2200", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq3, lineOp[0], DataSourceEnum.TESTING);
                eq4 = Container.findOrCreateContainer(ctrd4, "2210", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(eq4, lineOp[0], DataSourceEnum.TESTING);
            } catch (BizViolation inBizViolation) {
                fail("Unable to create Container ");
            }
            UnitFacilityVisit ufv1 = null;
            UnitFacilityVisit ufv2 = null;
            UnitFacilityVisit ufv3 = null;
            UnitFacilityVisit ufv4 = null;
            try {
                // Unlike the earlier tests, the outbound carrier is the complex's generic carrier
                // visit rather than a generic truck visit. Inbound is still a truck.
                ufv1 = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericCarrierVisit(
                                ContextHelper.getThreadComplex()),
                        eq1,
                        "B124.2",
                        null,
                        lineOp[0]);
                ufv2 = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericCarrierVisit(
                                ContextHelper.getThreadComplex()),
                        eq2,
                        "B144.3",
                        null,
                        lineOp[0]);
                ufv3 = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericCarrierVisit(
                                ContextHelper.getThreadComplex()),
                        eq3,
                        "B124.3",
                        null,
                        lineOp[0]);
                ufv4 = getMngr().createContainerizedUnit(null, getFcy111(),
                        CarrierVisit.getGenericTruckVisit(
                                ContextHelper.getThreadComplex()),
                        CarrierVisit.getGenericCarrierVisit(
                                ContextHelper.getThreadComplex()),
                        eq4,
                        "B144.4",
                        null,
                        lineOp[0]);
            } catch (BizViolation inBizViolation) {
                fail("Unable to create Containerized Unit" + inBizViolation);
            }
            ufvGkey[0] = ufv1.getUfvGkey();
            ufvGkey[1] = ufv2.getUfvGkey();
            ufvGkey[2] = ufv3.getUfvGkey();
            ufvGkey[3] = ufv4.getUfvGkey();
            // The four units are set to empty freight and rectified into the yard at their own
            // slots, in the same way.
            try {
                // move unit 1 to yard
                RectifyParms parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B124.2");
                ufv1.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv1, parms);
                // move unit 2 to yard
                parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B144.3");
                ufv2.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv2, parms);
                // move unit 3 to yard
                parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B124.3");
                ufv3.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv3, parms);
                // move unit 4 to yard
                parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setSlot("B144.4");
                ufv4.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                getMngr().rectifyUfv(ufv4, parms);
            } catch (BizViolation inBizViolation) {
                fail("Unable to rectify unit to yard" + inBizViolation);
            }
        }).throwIfError();

        // CASE 1 : call tested service for ELO.
        // should not reserve if equipment group setting is false and unit iso doesn't match with ELO
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        // Case 1, loadout order: the pair holds one matching and one differing type. The whole
        // request is expected to fail while equivalence checking is off.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[0], ufvGkey[1]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eloGkey[0]));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        assertResponseFailed("Unit with diff ISO type should not be reserved to ELO if CHECK_EQUIPMENTTYPE_EQUIVALENT setting is set as false", response.getMessageCollector(), OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM);

        // call tested service
        // should not reserve if equipment group setting is false and unit iso doesn't match with EDO
        req = new BizRequest(getTestUserContextAtYrd1111());
        // Same case for the delivery order with the other pair of units.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[2], ufvGkey[3]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(edoGkey[0]));
        response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        assertResponseFailed("Unit with diff ISO type should not be reserved to EDO if CHECK_EQUIPMENTTYPE_EQUIVALENT setting is set as false", response.getMessageCollector(), OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM);

        // CASE 2 : Call the method to reserve ELO when CHECK_EQUIPMENTTYPE_EQUIVALENT is set ON
        // and if unit iso group is present in receive equip group, then reserve should be successful
        sessionForYard1111().invokeRunnable(()->{
            //Set setting ON
            setSetting(ArgoConfig.CHECK_EQUIPMENTTYPE_EQUIVALENT, Boolean.TRUE);
        }).throwIfError();

        // call tested service for ELO.
        BizRequest req1 = new BizRequest(getTestUserContextAtYrd1111());
        // Case 2: the same unit pairs are sent again, and both orders must now accept them.
        req1.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[0], ufvGkey[1]});
        req1.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eloGkey[0]));
        BizResponse response1 = CrudDelegate.executeBizRequest(req1, "invReserveEquipmentByUfvs");
        assertTrueResponseSuccess("Unit is not reserved against the ELO ",  response1.getMessageCollector());

        // call tested service for EDO.
        req1 = new BizRequest(getTestUserContextAtYrd1111());
        req1.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[2], ufvGkey[3]});
        req1.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(edoGkey[0]));
        response1 = CrudDelegate.executeBizRequest(req1, "invReserveEquipmentByUfvs");
        assertTrueResponseSuccess("Unit is not reserved against the EDO ",  response1.getMessageCollector());

        // Cleanup clears the equivalence setting and deletes both substitution groups by id, so
        // later tests do not see them. It runs only if every earlier assertion passed.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                clearSetting(ArgoConfig.CHECK_EQUIPMENTTYPE_EQUIVALENT);
                EqTypeGroup eqTypeGrpRcv = EqTypeGroup.findEqTypeGroupById(rcvGrpId);
                ArgoUtils.carefulDelete(eqTypeGrpRcv);
                EqTypeGroup eqTypeGrpDisp = EqTypeGroup.findEqTypeGroupById(dispGrpId);
                ArgoUtils.carefulDelete(eqTypeGrpDisp);
            }
        });
    }
    
    //EQO line is ROLL, ctr stow details, order updated, should update unit stow details
    public void testVerifyUnitStowDetailsWhenBookingRoll() {
        //************************************test data setup**************************************
        // Valid (no order reference) equipment
        final String ctrId = "ORDU8787962";
        // Test booking to use
        String bkgId = "ORDB8787962";
        // Line "LINE1" has its booking roll set to ROLL, and its previous value is kept in
        // rollEnum. A unit is reserved to a booking that has no special stows. Setting the
        // booking's three stows afterwards must show up on the unit, checked by stow id. The roll
        // value is restored at the end.
        final String vesId = "ORV1";
        final Long[] unitGkey = new Long[1];
        final Long[] bkgGkey = new Long[1];
        final BookingRollEnum [] rollEnum = new BookingRollEnum [1];
        final LineOperator[] line = new LineOperator[1];
        final String [] lineId  =  new String[1];

        sessionForYard1111().invokeRunnable(()->{
            //Removing old data
            purgeUnitsByEqId(ctrId);
            line[0] = LineOperator.findOrCreateLineOperator("LINE1");
            assertNotNull(line[0]);
            // The line's id is kept for the container, unit and booking created in later sessions,
            // and the original roll value is saved before it is overwritten.
            lineId [0] = line[0].getBzuId();

            //Storing Actual line Operator roll value
            rollEnum[0] = line[0].getLineopBkgRoll();
            //Setting value to ROLL
            line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);

        }).throwIfError();

        // Any booking with this number and line left by an earlier run is removed in its own
        // committed session.
        sessionForYard1111().invokeRunnable(()->{
            //Removing booking
            purgeBooking(bkgId, line[0]);
        }).throwIfError();

         sessionForYard1111().invokeRunnable(()->{
            // create a 2200 container, unit, assign to unit
            final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId[0]);
            // The container uses the line's id, so container, unit, booking and line all agree.
            assertNotNull(ctr);
            //Creating unit
            Unit unit = createInYardUnit(ctr);
            assertNotNull(unit);
            unitGkey[0] = unit.getUnitGkey();
            // Assign export line to Unit
            line[0] = LineOperator.findOrCreateLineOperator(lineId[0]);
            assertNotNull(line[0]);
            // The unit is given the export line and the EXPORT category before it is made
            // reservable and checked for a null departure order item.
            unit.updateLineOperator(line[0]);
            //Set unit category
            unit.updateCategory(UnitCategoryEnum.EXPORT);
            assertNotNull(unit.getUnitPrimaryUe());

            EquipType equipType = getBasic2200EquipType();
            makeUnitReservable(unit, equipType);
            assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

            //Creating booking
            Booking bkg = createBooking(bkgId, vesId, lineId[0]);
            assertNotNull(bkg);
            // The booking's stows are cleared before reservation, so the unit's stows start null,
            // as the next session asserts.
            bkg.setSpecialStow(null);
            bkg.setSpecialStow2(null);
            bkg.setSpecialStow3(null);
            bkgGkey[0] = bkg.getEqboGkey();
            //Creating bkg item
            EquipmentOrderItem bkgItem = createBookingItem(bkg, equipType, new Long(200));
            assertNotNull(bkgItem);
            //Reserving unit
            try {
                bkgItem.reserveEq(ctr);
            } catch (BizViolation e) {
                fail("Exception encountered while reserving a container: " + e.getMessage());
            }
        }).throwIfError();

        //Verifying unit stows, they
        //should be null value
        sessionForYard1111().invokeRunnable(()->{
            //Checking unit stows
            Unit unit  =Unit.hydrate(unitGkey[0]);
            assertNotNull(unit);
            // Before the booking changes, the reserved unit must have none of the three stows.
            assertNull(unit.getUnitSpecialStow());
            assertNull(unit.getUnitSpecialStow2());
            assertNull(unit.getUnitSpecialStow3());

            // The three stows are found or created by id, then assigned to the booking in the same
            // transaction.
            SpecialStow sp1 = SpecialStow.findOrCreateSpecialStow("Stow1");
            assertNotNull(sp1);
            SpecialStow sp2 = SpecialStow.findOrCreateSpecialStow("Stow2");
            assertNotNull(sp2);
            SpecialStow sp3 = SpecialStow.findOrCreateSpecialStow("Stow3");
            assertNotNull(sp3);

            //Setting booking stow details
            Booking booking = Booking.hydrate(bkgGkey[0]);
            assertNotNull(booking);
            booking.setSpecialStow(sp1);
            booking.setSpecialStow2(sp2);
            booking.setSpecialStow3(sp3);
        }).throwIfError();

        //Verifying unit stow details
        sessionForYard1111().invokeRunnable(()->{
            //Getting Hydrated unit
            Unit unit = Unit.hydrate(unitGkey[0]);
            // A new session reads the unit as committed after the booking change. Each stow must
            // be present with the id given to the matching booking stow.
            assertNotNull(unit);
            //Stow 1
            assertNotNull(unit.getUnitSpecialStow());
            assertTrue("Stow1".equals(unit.getUnitSpecialStow().getStwId()));
            //Stow 2
            assertNotNull(unit.getUnitSpecialStow2());
            assertTrue("Stow2".equals(unit.getUnitSpecialStow2().getStwId()));
            //Stow 3
            assertNotNull(unit.getUnitSpecialStow3());
            assertTrue("Stow3".equals(unit.getUnitSpecialStow3().getStwId()));

        }).throwIfError();

        //*****************************Post Test data Setup******************************************
        sessionForYard1111().invokeRunnable(()->{
            // The line's original roll value is written back so that other tests see it as it was.
            line[0] = LineOperator.findOrCreateLineOperator(lineId[0]);
            assertNotNull(line[0]);
            line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, rollEnum[0]);
        }).throwIfError();
    }

    //EQO line is ROLL, booking vessel visit changes, unit stow details should be retained
    public void testRetainUnitStowWhenBookingRoll() {
        //***********************Creating Test data setup******************************************
        // Valid (no order reference) equipment
        final String ctrId = "MSAU263883";
        // Test booking to use
        String bkgId = "BKG263883";
        // Line "MMLN" is set to ROLL. A unit with three special stows is reserved to a booking
        // without stows. The booking is then moved to vessel visit "MV884" through OrdersDelegate,
        // and the unit must keep its original stows, checked by id. The line's previous roll value
        // is restored at the end.
        final String vesId = "MV883";
        final String vesId2 = "MV884";

        final Long[] unitGkey = new Long[1];
        final Long[]bkgGkey = new Long[1];
        final BookingRollEnum [] rollEnum = new BookingRollEnum [1];
        final LineOperator[] line = new LineOperator[1];
        final String [] lineId = new String[1];
        final Long [] cvGkey2 = new Long[1];

        //Cleaning existing data
        sessionForYard1111().invokeRunnable(()->{
            //Removing old Unit if any
            purgeUnitsByEqId(ctrId);
            // The line's id and its roll value are kept before the roll is set to ROLL, so both
            // can be used and restored in later sessions.
            line[0] = LineOperator.findOrCreateLineOperator("MMLN");
            assertNotNull(line[0]);
            lineId[0] = line[0].getBzuId();

            rollEnum[0] = line[0].getLineopBkgRoll();
            line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        }).throwIfError();
        //Cleaning existing booking
        sessionForYard1111().invokeRunnable(()->{
            // Removes an earlier booking with this number for the line, in its own session.
            purgeBooking(bkgId, line[0]);
        }).throwIfError();

        //Creating unit and booking
        sessionForYard1111().invokeRunnable(()->{
        	// This vessel visit's gkey is the one the booking is moved to later.
        	CarrierVisit vesselVisit1 = findOrCreateVesselVisit("MV884", lineId[0]);
        	assertNotNull("VesselVisit is not created", vesselVisit1);
        	cvGkey2[0] = vesselVisit1.getCvGkey();
            //Creating Stow details first
            SpecialStow sp1 = SpecialStow.findOrCreateSpecialStow("Stow1");
            assertNotNull(sp1);
            SpecialStow sp2 = SpecialStow.findOrCreateSpecialStow("Stow2");
            assertNotNull(sp2);
            SpecialStow sp3 = SpecialStow.findOrCreateSpecialStow("Stow3");
            assertNotNull(sp3);

            // create a 2200 container, unit, assign to unit
            final Container ctr = findOrCreateTestCtr(ctrId, "2200", lineId[0]);
            assertNotNull(ctr);
            final Unit unit = createInYardUnit(ctr);
            assertNotNull(unit);
            unitGkey[0] = unit.getUnitGkey();
            //Updating Unit line id

            line[0] = LineOperator.findOrCreateLineOperator(lineId[0]);
            assertNotNull(line[0]);
            // The unit is given the export line and category, then its three stows are set, before
            // reservation.
            unit.updateLineOperator(line[0]);
            unit.updateCategory(UnitCategoryEnum.EXPORT);

            //Setting UNIT Stow details
            unit.updateSpecialStow(sp1);
            unit.updateSpecialStow2(sp2);
            unit.updateSpecialStow3(sp3);

            assertNotNull(unit.getUnitPrimaryUe());

            EquipType equipType = getBasic2200EquipType();
            makeUnitReservable(unit, equipType);
            assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

            //Creating Booking
            Booking bkg = createBooking(bkgId, vesId, lineId[0]);
            assertNotNull(bkg);
            // The booking starts without stows, so the stows that must survive the vessel change
            // are the ones set on the unit.
            bkg.setSpecialStow(null);
            bkg.setSpecialStow2(null);
            bkg.setSpecialStow3(null);

            bkgGkey[0] = bkg.getEqboGkey();

            //Creating booking item
            EquipmentOrderItem bkgItem = createBookingItem(bkg, equipType, new Long(200));
            assertNotNull(bkgItem);
            //Reserving unit
            try {
                // Reservation links the unit to the booking item, so later booking updates can
                // affect the unit.
                bkgItem.reserveEq(ctr);
            } catch (BizViolation e) {
                fail("Exception encountered while reserving a container: " + e.getMessage());
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(()->{
            //Verifying unit stow details
            Unit unit = Unit.hydrate(unitGkey[0]);
            assertNotNull(unit);
            // After reservation the unit still has all three stows, which is the state the vessel
            // change must not undo.
            assertNotNull("Unit SpecialStow1 is null", unit.getUnitSpecialStow());
            assertNotNull("Unit SpecialStow2 is null", unit.getUnitSpecialStow2());
            assertNotNull("Unit SpecialStow3 is null", unit.getUnitSpecialStow3());

            Booking booking = Booking.hydrate(bkgGkey[0]);
            assertNotNull(booking);
        }).throwIfError();
        //Updating booking
        FieldChanges fcs = new FieldChanges();
        // The change request carries only the vessel visit, set to the new visit's gkey. It is
        // applied through OrdersDelegate with the yard user context, and the response must
        // succeed.
        fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey2[0]);
        BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(),fcs,bkgGkey[0]);
        //Checking response
        assertTrueResponseSuccess(response);

        //verifying unit Stow
        sessionForYard1111().invokeRunnable(()->{
        	// Verifying if stow details are same as before
            Unit unit = Unit.hydrate(unitGkey[0]);
            // Each stow is checked by id after the booking update, not only for being non-null.
            assertNotNull(unit);
            //Stow 1
            assertNotNull(unit.getUnitSpecialStow());
            assertTrue("Stow1".equals(unit.getUnitSpecialStow().getStwId()));
            //Stow 2
            assertNotNull(unit.getUnitSpecialStow2());
            assertTrue("Stow2".equals(unit.getUnitSpecialStow2().getStwId()));
            //Stow 3
            assertNotNull(unit.getUnitSpecialStow3());
            assertTrue("Stow3".equals(unit.getUnitSpecialStow3().getStwId()));
            
        }).throwIfError();

        //******************************* post Test data setup**************************************
        sessionForYard1111().invokeRunnable(()->{
            // Writes the saved roll value back to the line after the checks.
            line[0] = LineOperator.findOrCreateLineOperator(lineId[0]);
            assertNotNull(line[0]);
            line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, rollEnum[0]);

        }).throwIfError();
    }
    
    /**
     * Creates a DISPATCH substitution group for the line with two members: NOM86/NOM20/GP and
     * NOM96/NOM40/RS. testValidateEqType relies on the second member for its substitution case.
     */
    private void createSubstitutionGroup(String inGroupId, String inLineOpId) {

        LineOperator line = LineOperator.findOrCreateLineOperator(inLineOpId);
        Serializable gkey = createEqTypeGroup(inGroupId, EqTypeGroupKindEnum.DISPATCH, line);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM86, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM96, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RS);

    }

    /**
     * Creates a RECEIVE substitution group for the line with members NOM86/NOM20/GP and
     * NOM86/NOM20/VH. It is used by the loadout and delivery order type test.
     */
    private void createReceiveSubstitutionGroup(String inGroupId, String inLineOpId) {

        LineOperator line = LineOperator.findOrCreateLineOperator(inLineOpId);
        Serializable gkey = createEqTypeGroup(inGroupId, EqTypeGroupKindEnum.RECEIVE, line);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM86, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM86, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.VH);

    }

    /**
     * Logs interrupts during the pauses between sessions in testReserveValid.
     */
    public static final Logger LOGGER = Logger.getLogger(EquipmentOrderReserveSaTestSuite.class);

}
