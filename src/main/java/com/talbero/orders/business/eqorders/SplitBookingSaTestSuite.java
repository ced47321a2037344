/*
 * Tests splitting an export booking and assigning export bookings to units, using JUnit 3 against
 * a yard session. A typical test first clears its own containers and bookings, for most through
 * prePurge. It then builds bookings, order items, vessel visits and preadvised units in a setup
 * session and ends that session. The split or assignment then runs inside a
 * CarinaPersistenceCallback invoked through sessionForYard1111, which reloads entities by the
 * gkeys captured during setup. Line operator flags (booking roll, roll cutoff, late-container
 * roll, order-item uniqueness), vessel cutoff times and the visit phase are set beforehand, and
 * they decide which error key, if any, the split must raise. Assertions compare the unit's
 * departure order item, routing, carrier visits, goods and order item tallies with the resulting
 * booking.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.jetbrains.annotations.Nullable;

/**
 * The managers (_eqoMgr, _unitMgr), _hibernateApi and the create, find and purge helpers used
 * throughout are not declared here, so they come from AbstractOrdersTestCase or above it. Tests
 * share no fields except _bkgNbr1, and each test rebuilds its own data.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class SplitBookingSaTestSuite extends AbstractOrdersTestCase {
    // JUnit 3 passes the name of the test method to run, and the base class uses it to pick that
    // method.
    public SplitBookingSaTestSuite(String inS) {
        super(inS);
    }

    // TestSuite built from the class collects every public no-argument method whose name starts
    // with "test", so a new test method is picked up without being listed here.
    public static Test suite() {
        return new TestSuite(SplitBookingSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        // The base setUp must run first so that the inherited managers and the session helpers
        // exist before any test body calls them.
        super.setUp();

        // Setup before running the test case.
    }

    @Override
    protected void tearDown() throws Exception {
        // There is no cleanup here. Test data is left in place and is removed at the start of the
        // next run by prePurge or by a test's own purge calls.
        super.tearDown();

        // Finalize after running the test case.
    }

    /**
     * brief Verify that split booking is valid when the unit is preadvised when booking is created
     */
    public void testSplitForNewBooking() {
        // The container, both booking numbers and both vessel ids carry a test-specific prefix, so
        // prePurge removes only this test's leftovers.
        final String inCtr1Id = "SPLU0100011";
        final String inBkg1Id = "SPLB0100001";
        final String inBkg2Id = "SPLB0100002";
        final String ves1Id = "SP11";
        final String ves2Id = "SP12";
        final String line1Id = "SPL";
        // This test uses a single unit, so the second container id is null and prePurge skips that
        // purge.
        prePurge(inCtr1Id, null, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        // The source booking sits on ves1Id with one item of quantity 1 of the basic 2200 type.
        // The container is created with the same "2200" type so that a matching item can be found
        // later.
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        Serializable bkg1Gkey = bkg.getPrimaryKey();
        final EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
        // ufvGkey is final and is assigned only inside the try. The return in the catch lets the
        // compiler treat it as definitely assigned before the anonymous callback captures it.
        final Serializable ufvGkey;
        assertNotNull(ctr1);
        try {
            // The unit is preadvised as an FCL export for the booking's line. It is given the
            // thread facility, the generic truck visit of the thread complex and the booking's own
            // vessel visit, with TESTING as the data source.
            UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
            ufvGkey = ufv.getUfvGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("could not create UFV", inBizViolation);
            return;
        }
        // Routing point 4 becomes the POD passed to the split. The second vessel visit vv2 makes
        // the split move the unit to a different visit than the source booking's.
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        CarrierVisit vv2 = findOrCreateVesselVisit(ves2Id, line1Id);
        final Serializable vv2Gkey = vv2.getCvGkey();
        // Only gkeys cross into the callback below. Every entity there is loaded again inside its
        // own transaction instead of reusing objects from this setup session.
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The item is reloaded by key so that preadviseUnit works on an instance bound to
                // the callback's transaction.
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                Booking newBooking = null;
                Unit unit = null;
                try {
                    UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
                    unit = ufv.getUfvUnit();
                    // Linking the unit to the item by preadvise is expected to leave the tally at
                    // 0. The assertion two lines down pins that before the split runs.
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    Long eqoiPreviousTally = eqoi.getEqoiTally();
                    assertEquals("tally should be 0 for preadvised unit", new Long(0L), eqoiPreviousTally);
                    // splitBooking takes the source booking gkey, the number for the new booking,
                    // the target vessel visit gkey, the POD gkey and the gkeys of the units to
                    // move. It returns the booking that now holds them.
                    newBooking = _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod1Gkey, unitGkeys);
                } catch (BizViolation bv) {
                    // fail throws AssertionFailedError, so the test stops here and never reaches
                    // the lookup below with a null newBooking.
                    fail("Exception encountered while Split Booked Container in testValidSplitBooking() testcase: " + bv.getMessage());
                }
                EquipmentOrderItem eqboOrderItem = null;
                try {
                    // The unit's equipment type is used to find the matching item on the new
                    // booking, with both flags false.
                    eqboOrderItem = newBooking.findMatchingItemDsp(unit.getUnitPrimaryUe().getUeEquipment().getEqEquipType(), false, false);
                } catch (BizViolation bizViolation) {
                    fail("no exception expected for finding order item for unit");
                }

                // Comparing item gkeys proves the unit's departure order item was switched from
                // the source item to the new booking's item.
                assertEquals("Unit is not assigned to new booking after split booking", eqboOrderItem.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());
                // The unit is still only preadvised, so the new booking's item must also show a
                // tally of 0.
                assertEquals("tally should be 0 for preadvised unit's new booking", new Long(0L), eqboOrderItem.getEqoiTally());
            }
        });
    }

    /**
     * brief LineOpr Roll Allowed and split booking.
     */
    public void testLineOprRollAllowedWhileSplitBooking() {
        // Same split as the first test, but the line operator allows booking roll and the split
        // stays on the source vessel visit. The test checks that routing and carrier visits follow
        // the resulting booking.
        final String ctr1Id = "SPLU0200011";
        final String ctr2Id = "SPLU0200021";
        final String inBkg1Id = "SPLB0200001";
        final String inBkg2Id = "SPLB0200002";
        final String ves1Id = "SP21";
        final String line1Id = "SPL";
        prePurge(ctr1Id, ctr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        // Quantity 10 leaves room on the source item, so the split is not limited by item
        // quantity.
        final EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 10L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // The roll flag is set in the setup session, before any split. The callback then runs with
        // BookingRollEnum.ROLL for line SPL.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                Serializable bkg2Gkey;
                EquipmentOrderItem eqboOrderItem;
                Booking newBooking;
                Unit unit;
                try {
                    // Unlike the first test, the container and preadvised unit are created inside
                    // the callback, in the same transaction as the split.
                    final Container ctr1 = findOrCreateTestCtr(ctr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    // vv1Gkey is the source booking's own vessel visit, so only the POD (routing
                    // point 4) and the booking number change.
                    newBooking = _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv1Gkey, pod1Gkey, unitGkeys);
                    // bkg2Gkey and eqboOrderItem are assigned on the success path. The return in
                    // the catch keeps the compiler's definite-assignment check satisfied for every
                    // local read below.
                    bkg2Gkey = newBooking.getEqboGkey();
                    eqboOrderItem = null;
                } catch (BizViolation bv) {
                    fail("Exception encountered while Split Booked Container in testValidSplitBooking() testcase: " + bv.getMessage());
                    // fail already throws, but the compiler does not know that, so this return is
                    // what lets newBooking, unit and bkg2Gkey be read after the try.
                    return;
                }
                try {
                    eqboOrderItem = newBooking.findMatchingItemDsp(unit.getUnitPrimaryUe().getUeEquipment().getEqEquipType(), false, false);
                } catch (BizViolation bizViolation) {
                    fail("no exception expected for finding order item for unit");
                }
                // The load uses bkg2Gkey, so oldBkg holds the booking returned by the split, and
                // the routing assertions below compare the unit with it.
                Booking oldBkg = (Booking) _hibernateApi.load(Booking.class, bkg2Gkey);

                assertEquals("Unit is not assigned to new booking after split booking", eqboOrderItem.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());
                // POD1, POL, declared carrier visit and POD2 on the unit's routing must carry the
                // same point or visit gkeys as the booking. Gkeys are compared rather than
                // objects.
                assertEquals("Unit's Pod1 should be equal to new booking's POD1.", oldBkg.getEqoPod1().getPointGkey(), unit.getUnitRouting().getRtgPOD1().getPointGkey());
                assertEquals("Unit's Pol should be equal to new booking's PO1.", oldBkg.getEqoPol().getPointGkey(), unit.getUnitRouting().getRtgPOL().getPointGkey());
                assertEquals("Unit's Declared Carrier Visit should be equal to new booking's VesselVisit.", oldBkg.getEqoVesselVisit().getCvGkey(), unit.getUnitRouting().getRtgDeclaredCv().getCvGkey());
                // The live facility visit is looked up at the booking visit's facility. Its
                // intended and actual outbound carrier visits must both be the booking's vessel
                // visit.
                UnitFacilityVisit facilityUfv = unit.getUfvForFacilityLiveOnly(oldBkg.getEqoVesselVisit().getCvFacility());
                assertNotNull(facilityUfv);
                assertEquals("Unit's Intended Carrier Visit should be equal to new booking's VesselVisit.", oldBkg.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvIntendedObCv().getCvGkey());
                assertEquals("Unit's Actual Carrier Visit should be equal to new booking's VesselVisit.", oldBkg.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvActualObCv().getCvGkey());
                assertEquals("Unit's Pod2 should be equal to new booking's Pod2.", oldBkg.getEqoPod2().getPointGkey(), unit.getUnitRouting().getRtgPOD2().getPointGkey());
            }
        });

    }

    /**
     * Purges the given units and bookings, each group in its own session.
     */
    private void prePurge(String inCtr1Id, String inCtr2Id, String inBkg1Id, String inBkg2Id, String inLine1Id) {
        // Units are purged in one session, which is ended before a second session purges the
        // bookings. A null id skips its purge, and both bookings are looked up under the single
        // line id given.
        startHibernateAtYard1111();
        if (inCtr1Id != null) {
            purgeUnitsByEqId(inCtr1Id);
        }
        if (inCtr2Id != null) {
            purgeUnitsByEqId(inCtr2Id);
        }
        endHibernate();
        startHibernateAtYard1111();
        if (inBkg1Id != null) {
            purgeBooking(inBkg1Id, inLine1Id);
        }
        if (inBkg2Id != null) {
            purgeBooking(inBkg2Id, inLine1Id);
        }
        endHibernate();
    }

    /**
     * brief LineOpr Roll Not Allowed and split booking.
     */
    public void testLineOprRollNotAllowedWhileSplitBooking() {
        // Booking roll is set to NO, and the unit is split into a booking that already exists
        // instead of one created by the split.
        final String inCtr1Id = "SPLU0300011";
        final String ctr2Id = "SPLU0300021";
        final String inBkg1Id = "SPLB0300001";
        final String inBkg2Id = "SPLB0300002";
        final String ves1Id = "SP31";
        final String line1Id = "SPL";
        final Booking newBkg;
        final Serializable bkg1Gkey;
        final Serializable bkg2Gkey;
        prePurge(inCtr1Id, ctr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        bkg1Gkey = bkg.getPrimaryKey();
        // The target booking is created up front on the same vessel, so splitBooking receives an
        // existing booking number.
        newBkg = createBooking(inBkg2Id, ves1Id, line1Id);
        bkg2Gkey = newBkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        // The target booking's POD1 is routing point 1, while the split passes routing point 5.
        // The final assertion looks at the unit's POD1 against this booking's.
        newBkg.setEqoPod1(getRoutingPoint1());
        final Serializable pod2Gkey = getRoutingPoint5().getPrimaryKey();
        // The target gets its own item of the same equipment type, so findMatchingItemDsp can find
        // a match on it after the split.
        createBookingItem(newBkg, getBasic2200EquipType(), 1L);
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                final Booking splitNewBkg = (Booking) _hibernateApi.load(Booking.class, bkg2Gkey);
                // The line operator is resolved from the booking's line within the transaction.
                // Roll is set to NO and order-item-not-unique to FALSE, and both are written back
                // through _hibernateApi.update before the split.
                LineOperator lineopr = LineOperator.resolveLineOprFromScopedBizUnit(bkg.getEqoLine());
                lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
                lineopr.updateLineopOrderItemNotUnique(Boolean.FALSE);
                _hibernateApi.update(lineopr);
                // bkg is loaded again after the line update. This second instance supplies the
                // line and vessel visit for the preadvise below.
                bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                Booking newBooking = null;
                Unit unit = null;
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    // The target number is read from the existing booking rather than from
                    // inBkg2Id, with vv1Gkey as the visit and pod2Gkey as the POD.
                    newBooking = _eqoMgr.splitBooking(bkg1Gkey, splitNewBkg.getEqboNbr(), vv1Gkey, pod2Gkey, unitGkeys);
                } catch (BizViolation bv) {
                    fail("Exception encountered while Split Booked Container in testValidSplitBooking() testcase: " + bv.getMessage());

                }
                EquipmentOrderItem eqboOrderItem = null;
                try {
                    eqboOrderItem = newBooking.findMatchingItemDsp(unit.getUnitPrimaryUe().getUeEquipment().getEqEquipType(), false, false);
                } catch (BizViolation bizViolation) {
                    fail("no exception expected for finding order item for unit");
                }
                assertEquals("Unit is not assigned to new booking after split booking", eqboOrderItem.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());
                // assertNotSame compares the two RoutingPoint objects by identity, not by gkey.
                assertNotSame("Unit's Pod1 should not be equal to new booking's POD1.", newBooking.getEqoPod1(), unit.getUnitRouting().getRtgPOD1());

            }
        });
    }

    /**
     * Cutoffs of the original vessel are passed and booking roll is not allowed;
     * an error raised by the split must be the past-all-cutoffs error.
     */
    public void testVesselCutOffForOldBkgWhileSplitBookingWithRollNotAllowed() {
        // The source vessel's cutoffs are in the past and booking roll is NO. Any violation raised
        // by the split must carry the past-all-cutoffs key.
        final String inCtr1Id = "SPLU0400011";
        final String ctr2Id = "SPLU0400021";
        final String inBkg1Id = "SPLB0400001";
        final String inBkg2Id = "SPLB0400002";
        final String ves1Id = "SP41";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, ctr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        Serializable pod2Gkey = getRoutingPoint5().getPrimaryKey();

        // 1000L * 60L * 60L * 25 is 90,000,000 ms, which is 25 hours. olderDate is therefore a day
        // and an hour before now. The L suffix keeps the product in long arithmetic.
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        // Cargo, reefer and hazardous cutoffs all get the same past date, so every cutoff of the
        // source visit counts as passed.
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // Booking roll NO is set on the line in the setup session, so the callback runs with it
        // already in place.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};

                    // The split stays on the source vessel visit vv1Gkey, which is the visit whose
                    // cutoffs were moved into the past.
                    _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv1Gkey, pod2Gkey, unitGkeys);
                } catch (BizViolation bv) {
                    // The message key is compared with String.equals against
                    // ERRKEY__PAST_ALL_CUTOFFS.
                    assertTrue("Failed to throw Cutoff Error Message during SplitBooking when Roll Late Containers Not Allowed", bv.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS));
                }

            }
        });
    }

    /**
     * Cutoffs of the original vessel are passed; the split must fail while booking roll
     * is allowed and succeed once booking roll is no longer allowed.
     */
    public void testVesselCutOffForOldBkgWhileSplitBookingWithRollAllowed() {
        // Two transactions run against the same data. The first, with roll allowed and the source
        // vessel's cutoffs passed, must reject the split. The second, after roll is set to NO,
        // must accept it.
        final String inCtr1Id = "SPLU0A00011";
        final String ctr2Id = "SPLU0A00021";
        final String inBkg1Id = "SPLB0A00001";
        final String inBkg2Id = "SPLB0A00002";
        final String ves1Id = "SPA1";
        final String line1Id = "SPL";
        final Serializable bkg1Gkey;
        // The array is created outside both callbacks. The first callback writes the unit gkey
        // into slot 0 and the second reuses it, which works because only the array reference is
        // captured, not its contents.
        Serializable[] unitGkeys = new Serializable[1];
        prePurge(inCtr1Id, ctr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();

        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // Roll starts as ROLL, so the first split attempt runs under the roll-allowed rules.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    unitGkeys[0] = unit.getUnitGkey();
                    // If this split succeeds, the fail on the next line throws
                    // AssertionFailedError. That error is not a BizViolation, so the catch below
                    // does not swallow it and the test fails.
                    _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv1Gkey, pod1Gkey, unitGkeys);
                    fail("With Vessel Visit in state created and Cutoffs passed during Split Booking we expect an exception if rolling allowed");
                } catch (BizViolation bv) {
                    // expected
                }
                // The line is fetched again inside this transaction and switched to roll NO, so
                // the second callback runs the same split with rolling disallowed.
                LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
                lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
                _hibernateApi.update(lineopr);
            }
        });

        // Same source booking, target number, visit, POD and unit gkeys as the rejected attempt.
        // Only the roll flag differs.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                try {
                    // A non-null booking must come back, and any BizViolation fails the test with
                    // the violation in the message.
                    Booking newBooking = _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv1Gkey, pod1Gkey, unitGkeys);
                    assertNotNull("With Vessel Visit in state created and Cutoffs passed during Split Booking we expect no exception if rolling not allowed", newBooking);
                } catch (BizViolation bv) {
                    fail("With Vessel Visit in state created and Cutoffs passed during Split Booking we expect an no exception if rolling not allowed: " + bv);
                }

            }
        });
    }

    /**
     * Cutoffs of the new vessel are passed and booking roll is allowed; the split fails
     * unless the line's booking roll cutoff is set to NO.
     */
    public void testVesselCutOffForNewBkgWhileSplitBookingWithRollAllowed() {
        // The target vessel vv2 has its cutoffs passed and roll is allowed. The split must fail
        // unless the line's roll-cutoff setting is NO.
        final String inCtr1Id = "SPLU0510011";
        final String inCtr2Id = "SPLU0510021";
        final String inBkg1Id = "SPLB0510001";
        final String inBkg2Id = "SPLB0510002";
        final String inVes1Id = "SP51";
        final String inVes2Id = "SP52";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, inVes1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        // Cutoffs are moved into the past on vv2, not on the source booking's visit, so only the
        // target vessel's cutoffs are involved.
        CarrierVisit vv2 = findOrCreateVesselVisit(inVes2Id, line1Id);
        final Serializable vv2Gkey = vv2.getCvGkey();
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        VisitDetails newVesselDetails = vv2.getCvCvd();
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // Roll is ROLL. The roll-cutoff field is changed only later, inside the callback.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);

                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);

                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    // isSuccess is reset before each of the four attempts and cleared only when
                    // splitBooking throws. Each attempt's outcome is therefore judged alone.
                    boolean isSuccess = true;
                    try {
                        _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod1Gkey, unitGkeys);
                    } catch (BizViolation bv) {
                        isSuccess = false;
                    }
                    // First attempt, with the roll-cutoff field as it came from setup: it must
                    // fail.
                    assertFalse("should fail since new Vessel Cutoffs are passed and rolling is allowed", isSuccess);

                    // The line is found again inside the transaction, and LINEOP_BKG_ROLL_CUTOFF
                    // is set on this instance before each of the next attempts.
                    LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
                    // ALL: the split must still fail against vv2's passed cutoffs.
                    lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.ALL);
                    isSuccess = true;
                    try {
                        _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod1Gkey, unitGkeys);
                    } catch (BizViolation bv) {
                        isSuccess = false;
                    }
                    assertFalse("should fail since new Vessel Cutoffs are passed and BKG_ROLL_CUTOFF is set to ALL", isSuccess);

                    // NEWVESSEL: the split must still fail, since the passed cutoffs belong to the
                    // new vessel vv2.
                    lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NEWVESSEL);
                    isSuccess = true;
                    try {
                        _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod1Gkey, unitGkeys);
                    } catch (BizViolation bv) {
                        isSuccess = false;
                    }
                    assertFalse("should fail since new Vessel Cutoffs are passed and BKG_ROLL_CUTOFF is set to NEWVESSEL", isSuccess);

                    // NO: the split must succeed. Taken together: ALL fails, NEWVESSEL fails, NO
                    // succeeds, with the same vv2, POD and unit throughout.
                    lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NO);
                    isSuccess = true;
                    try {
                        _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod1Gkey, unitGkeys);
                    } catch (BizViolation bv) {
                        isSuccess = false;
                    }
                    assertTrue("Vessel Cutoff validation should not invoke", isSuccess);

                } catch (BizViolation bv) {

                }

            }
        });
    }

    /**
     * Cutoffs of the new vessel are passed and booking roll is NO; the split must succeed.
     */
    public void testVesselCutOffForNewBkgWhileSplitBookingWithRollNotAllowed() {
        // The target vessel's cutoffs are passed but the line does not roll, so the split to vv2
        // must go through.
        final String inCtr1Id = "SPLU0B00011";
        final String inCtr2Id = "SPLU0B00021";
        final String inBkg1Id = "SPLB0B00001";
        final String inBkg2Id = "SPLB0B00002";
        final String inVes1Id = "SPB1";
        final String inVes2Id = "SPB2";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, inVes1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod2Gkey = getRoutingPoint5().getPrimaryKey();
        CarrierVisit vv2 = findOrCreateVesselVisit(inVes2Id, line1Id);
        final Serializable vv2Gkey = vv2.getCvGkey();
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        VisitDetails newVesselDetails = vv2.getCvCvd();
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        newVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // Booking roll NO is written in the setup session, so the split below runs without roll
        // checks.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);

                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);

                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    // The split moves the unit to vv2 with routing point 5 as POD. Any
                    // BizViolation fails the test.
                    _eqoMgr.splitBooking(bkg1Gkey, inBkg2Id, vv2Gkey, pod2Gkey, unitGkeys);
                } catch (BizViolation bv) {
                    fail("No exception expected when cutoff passed for vessel in case line does not roll");
                }

            }
        });
    }

    /**
     * Verify that splitting moves the tally count of a unit from the old booking item to the new one.
     */
    public void testSplitForNewBookingTallyCount() {
        // Unlike the preadvise tests, this unit is in the yard and is counted on the source item.
        // The split must move one from the old item's tally to the new item's tally.
        final String inCtr1Id = "SPLU0600011";
        final String inCtr2Id = "SPLU0600021";
        final String inBkg1Id = "SPLB0600001";
        final String inBkg2Id = "SPLB0600002";
        final String ves1Id = "SP61";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
        // An in-yard unit is created for the container and then switched to EXPORT, so it can be
        // assigned to an export booking.
        final Unit unit = createInYardUnit(ctr1);
        assertNotNull(unit);
        final Serializable unit1Gkey = unit.getUnitGkey();
        unit.updateCategory(UnitCategoryEnum.EXPORT);
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        // Quantity 10 on the source item. The lowercase l suffix makes it a long literal, the same
        // as 10L.
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 10l);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        // All three cutoffs are cleared to null, so cutoff checks cannot block the split in this
        // test.
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
        endHibernate();
        // A fresh session links the unit to the item. The departure order item is set by the
        // item's primary key, and then incrementTally is called so the source item's tally counts
        // the unit.
        startHibernateAtYard1111();
        final Unit unit1 = Unit.hydrate(unit1Gkey);
        final UnitEquipment unitPrimaryUe = unit1.getUnitPrimaryUe();
        final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
        unitPrimaryUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, eqoi.getPrimaryKey());
        _eqoMgr.incrementTally(eqoi);
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking newBooking = null;
                // The source tally is read inside the callback just before the split, and that
                // value is the baseline for the final assertion.
                Long eqoiPreviousTally = null;
                try {
                    final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                    eqoiPreviousTally = eqoi.getEqoiTally();
                    // The literal is the same number as inBkg2Id, and vv1Gkey keeps the unit on
                    // the source vessel visit.
                    newBooking = _eqoMgr.splitBooking(bkg1Gkey, "SPLB0600002", vv1Gkey, pod1Gkey, new Serializable[]{unit1Gkey});
                } catch (BizViolation bv) {
                    fail("Exception encountered while Split Booked Container: " + bv.getMessage());
                }
                // The unit is hydrated again after the split, so the assertions read its departure
                // order item as the split left it.
                final Unit unit = Unit.hydrate(unit1Gkey);
                EquipmentOrderItem eqboOrderItem = null;
                try {
                    eqboOrderItem = newBooking.findMatchingItemDsp(unit.getUnitPrimaryUe().getUeEquipment().getEqEquipType(), false, false);
                } catch (BizViolation bizViolation) {
                    fail("no exception expected for finding order item for unit");
                }

                assertEquals("Unit is not assigned to new booking after split booking", eqboOrderItem.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());
                // The new booking's item must count exactly this one unit.
                assertEquals("tally should be 1 for departed unit's new booking", new Long(1L), eqboOrderItem.getEqoiTally());
                final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                // The source item must drop by one. For example, a tally of 1 read before the
                // split must read 0 after it.
                assertEquals("tally should be -1 for departed unit's old booking", new Long(eqoiPreviousTally - 1l), eqoi.getEqoiTally());
            }

        });
    }

    /**
     * A booking cannot be split when its vessel has already departed.
     */
    public void testInvalidSplitWithDepartedVessel() {
        // A vessel visit in phase DEPARTED makes the split fail with the vessel-already-left key.
        final String inCtr1Id = "SPLU0700011";
        final String inCtr2Id = "SPLU0700021";
        final String inBkg1Id = "SPLB0700001";
        final String inBkg2Id = "SPLB0700002";
        final String ves1Id = "SP71";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        // The phase is set on the booking's own vessel visit in setup. The split below keeps that
        // same visit.
        bkg.getEqoVesselVisit().setCvVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                // The array is filled inside the try once the unit exists, and it is handed to
                // splitBooking.
                Serializable[] unitGkeys = new Serializable[1];
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    unitGkeys[0] = unit.getUnitGkey();
                    // The target booking number is the _bkgNbr1 field, as in the past-cutoff tests
                    // below.
                    _eqoMgr.splitBooking(bkg1Gkey, _bkgNbr1, vv1Gkey, pod1Gkey, unitGkeys);
                    // fail throws AssertionFailedError, which escapes the BizViolation catch, so a
                    // split that does not throw fails the test.
                    fail("Exception expected for splitting with departed vessel.");
                } catch (BizViolation bv) {
                    // assertException checks the violation against
                    // ERRKEY__SPLIT_BOOKING_VESSEL_ALREADY_LEFT.
                    assertException(bv, OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_VESSEL_ALREADY_LEFT);
                }
            }
        });
    }

    /**
     * With booking roll allowed and all cutoffs of the arrived vessel passed,
     * the split must fail with the past-all-cutoffs error.
     */
    public void testSplitWithInvalidPastCutoff() {
        // The vessel is ARRIVED, all three cutoffs are 25 hours past, and roll is switched to ROLL
        // inside the callback. The split must fail with the past-all-cutoffs key.
        final String inCtr1Id = "SPLU0800011";
        final String inCtr2Id = "SPLU0800021";
        final String inBkg1Id = "SPLB0800001";
        final String inBkg2Id = "SPLB0800002";
        final String ves1Id = "SP81";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        // ARRIVED rather than DEPARTED keeps the departed check out of the way, so the cutoff
        // check is the one that decides.
        bkg.getEqoVesselVisit().setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                // Roll is set from within the callback, on the line resolved from the booking, and
                // written through update before the booking is loaded again.
                LineOperator lineopr = LineOperator.resolveLineOprFromScopedBizUnit(bkg.getEqoLine());
                lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
                _hibernateApi.update(lineopr);
                bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                Serializable[] unitGkeys = new Serializable[1];
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    unitGkeys[0] = unit.getUnitGkey();
                    // Same target visit, POD and _bkgNbr1 number as the departed test. Only phase,
                    // cutoffs and the roll flag differ.
                    _eqoMgr.splitBooking(bkg1Gkey, _bkgNbr1, vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with passed all cutoffs.");
                } catch (BizViolation bv) {
                    assertException(bv, OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS);
                }
            }
        });
    }

    /**
     * With rolling of late containers disallowed and all cutoffs of the arrived vessel passed,
     * the split must fail with the past-all-cutoffs error.
     */
    public void testSplitWithPastAllCutoffs() {
        // Late-container roll is FALSE, the vessel is ARRIVED and all cutoffs are passed. The
        // expected key is again ERRKEY__PAST_ALL_CUTOFFS.
        final String inCtr1Id = "SPLU0900011";
        final String inCtr2Id = "SPLU0900021";
        final String inBkg1Id = "SPLB0900001";
        final String inBkg2Id = "SPLB0900002";
        final String ves1Id = "SP91";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        bkg.getEqoVesselVisit().setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // This test sets LINEOP_ROLL_LATE_CTR to FALSE in setup and leaves LINEOP_BKG_ROLL as it
        // is.
        lineopr.setFieldValue(ArgoRefField.LINEOP_ROLL_LATE_CTR, Boolean.FALSE);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                Serializable[] unitGkeys = new Serializable[1];
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    unitGkeys[0] = unit.getUnitGkey();
                    // The split targets the booking's own vessel visit, so the passed cutoffs are
                    // checked against it.
                    _eqoMgr.splitBooking(bkg1Gkey, _bkgNbr1, vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with passed all cutoffs.");
                } catch (BizViolation bv) {
                    assertException(bv, OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS);
                }
            }
        });
    }

    /**
     * With rolling of late containers disallowed and only the cargo cutoff passed,
     * the split must fail with the past-certain-cutoff error.
     */
    public void testSplitWithPastCertainCutoff() {
        // Only the cargo cutoff is passed, the reefer and hazardous cutoffs are null, and
        // late-container roll is FALSE. The split must fail with the past-certain-cutoff key
        // instead of past-all-cutoffs.
        final String inCtr1Id = "SPLU1000011";
        final String inCtr2Id = "SPLU1000021";
        final String inBkg1Id = "SPLB1000001";
        final String inBkg2Id = "SPLB1000002";
        final String ves1Id = "SPK1";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        bkg.getEqoVesselVisit().setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);


        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        Date olderDate = new Date(ArgoUtils.timeNowMillis() - 1000L * 60L * 60L * 25);
        // One passed cutoff (cargo) with the other two null is the case that separates
        // ERRKEY__PAST_CERTAIN_CUTOFF from ERRKEY__PAST_ALL_CUTOFFS in
        // testSplitWithPastAllCutoffs.
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        lineopr.setFieldValue(ArgoRefField.LINEOP_ROLL_LATE_CTR, Boolean.FALSE);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                Serializable[] unitGkeys = new Serializable[1];
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    unitGkeys[0] = unit.getUnitGkey();
                    _eqoMgr.splitBooking(bkg1Gkey, _bkgNbr1, vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with passed a specific cutoff.");
                } catch (BizViolation bv) {
                    // The key must be ERRKEY__PAST_CERTAIN_CUTOFF. The ARRIVED phase and FALSE
                    // late-container flag are the same as in testSplitWithPastAllCutoffs.
                    assertException(bv, OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF);
                }
            }
        });
    }

    /**
     * A split needs a target booking number, and the target must differ from the source booking.
     */
    public void testInvalidSplitForSameBooking() {
        // A valid split is made first. Then a null target number and the source booking's own
        // number must each be rejected with their own error key.
        final String inCtr1Id = "SPLU1100011";
        final String inCtr2Id = "SPLU1100021";
        final String inBkg1Id = "SPLB1100001";
        final String inBkg2Id = "SPLB1100002";
        final String ves1Id = "SPM1";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        // Cutoffs are cleared so that only the booking-number checks can fail the later calls.
        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                // Declared outside the try so the two later split attempts can reuse the same unit
                // gkeys.
                Serializable[] unitGkeys = null;
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(unit);
                    unitGkeys = new Serializable[]{unit.getUnitGkey()};
                    // This first split, to the second booking number, must succeed. It sets up the
                    // unit that the two negative cases below pass again.
                    _eqoMgr.splitBooking(bkg1Gkey, "SPLB1100002", vv1Gkey, pod1Gkey, unitGkeys);
                } catch (BizViolation bv) {
                    fail("Exception encountered while Split Booked Container in testValidSplitBooking() testcase: " + bv.getMessage());
                }

                try {
                    // A null target number must raise ERRKEY__SPLIT_BOOKING_SELECT_EQO_NBR.
                    _eqoMgr.splitBooking(bkg1Gkey, null, vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with same booking.");
                } catch (BizViolation bv) {
                    assertException(bv, OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_EQO_NBR);
                }

                try {
                    // Passing the source booking's own number must raise
                    // ERRKEY__SPLIT_BOOKING_SELECT_DIFFERENT_BOOKING.
                    _eqoMgr.splitBooking(bkg1Gkey, "SPLB1100001", vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with same booking.");
                } catch (BizViolation bv) {
                    assertException(bv, OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_DIFFERENT_BOOKING);
                }
            }
        });
    }
    /**
     * A unit with an empty freight kind cannot be split.
     */
    public void testInvalidSplitWithWrongFreightKind() {
        // The unit is preadvised as FCL and then switched to MTY before the split, so the
        // freight-kind check must reject it.
        final String inCtr1Id = "SPLU1200011";
        final String inCtr2Id = "SPLU1200021";
        final String inBkg1Id = "SPLB1200001";
        final String inBkg2Id = "SPLB1200002";
        final String ves1Id = "SPN1";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
        final Serializable bkg1Item1Gkey = bkgItem.getPrimaryKey();
        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        VisitDetails oldUnitVesselDetails = bkg.getEqoVesselVisit().getCvCvd();
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
        oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(unit);
                    // The freight kind is changed after preadviseUnit, so the unit is already
                    // linked to the item when the split sees MTY.
                    unit.updateFreightKind(FreightKindEnum.MTY);

                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    _eqoMgr.splitBooking(bkg1Gkey, "SPLB1200002", vv1Gkey, pod1Gkey, unitGkeys);
                    fail("Exception expected for splitting with wrong freight kind.");
                } catch (BizViolation bv) {
                    // The expected key is SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT.
                    assertException(bv, OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT);
                }

            }
        });
    }

    /**
     * Booking can be assigned to Units that have no bookings defined
     */
    public void testAssignToNewBookingNoneDefined() {
        // A unit with no departure order item gets one through assignExportBookingByUfvs. The
        // second transaction checks routing and goods and a transship reassignment, and checks
        // that IMPORT, STORAGE and THROUGH units are refused.
        final String inCtr1Id = "SPLU1300011";
        final String inCtr2Id = "SPLU1300021";
        final String inBkg1Id = "SPLB1300001";
        final String inBkg2Id = "SPLB1300002";
        final String ves1Id = "SPO1";
        final String line1Id = "SPL";
        prePurge(inCtr1Id, inCtr2Id, inBkg1Id, inBkg2Id, line1Id);
        startHibernateAtYard1111();

        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        final Serializable bkg1Gkey = bkg.getPrimaryKey();
        // One item of quantity 5 of the basic 2200 type, so the booking has a single item for the
        // checks in part 2.
        createBookingItem(bkg, getBasic2200EquipType(), 5L);

        LineOperator lineopr = LineOperator.findLineOperatorById(line1Id);
        // Roll is ROLL and LINEOP_BKG_UNIQUE is FALSE for the line during both assignments.
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        lineopr.setFieldValue(ArgoRefField.LINEOP_BKG_UNIQUE, Boolean.FALSE);

        // Both gkeys are final and assigned in the try. The return after fail keeps them
        // definitely assigned for the callbacks.
        final Serializable ufvGkey;
        final Serializable unit1Gkey;
        try {
            Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
            assertNotNull(ctr1);

            // The generic vessel visit is passed here instead of the booking's visit. The
            // assertNull below confirms the unit starts with no departure order item.
            UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex()), DataSourceEnum.TESTING, null);
            ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            unit1Gkey = unit.getUnitGkey();

            GoodsBase goods = unit.getUnitGoods();
            // Origin and destination get fixed strings, so part 2 can tell that the assignment
            // replaced them with the booking's values.
            goods.setOrigin("OrigOrigin");
            goods.setDestination("OrigDestination");

            UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
            assertNull("Bkg field of unit is not null", unitEquipment.getUeDepartureOrderItem());

        } catch (Exception e) {
            // Any exception from setup, not only BizViolation, fails the test, and the return
            // keeps the finals definitely assigned.
            fail("Exception in set-up " + e.getMessage());
            return;
        }

        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    // The booking is assigned by UFV gkey. Any exception fails the test.
                    _eqoMgr.assignExportBookingByUfvs(bkg1Gkey, null, new Serializable[]{ufvGkey}, false);

                } catch (Exception e) {
                    fail("Exception encountered while assigning booking to unit that did not have bkg defined: " + e.getMessage());

                }

                Unit unit = Unit.hydrate(unit1Gkey);

                // A non-null departure order item after assignment is the first proof that the
                // unit now belongs to the booking.
                assertNotNull("Bkg field of unit is still null after assigning new bkg", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
            }
        });

        //Part 2 of testAssignToNewBookingNoneDefined:
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Part 2 runs in a new transaction, so booking and unit are loaded again and read
                // as the first assignment stored them.
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                Unit unit = Unit.hydrate(unit1Gkey);
                Set<EquipmentOrderItem> allOrderItems = bkg.getEqboOrderItems();
                // The booking must still have exactly one item, and the unit's departure order
                // item must be that item.
                assertEquals("only one item expected", 1, allOrderItems.size());
                EquipmentOrderItem item = allOrderItems.iterator().next();
                assertEquals("Unit is not assigned to new booking after assigning booking", item.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());

                // POD1, POL, declared visit and POD2 of the unit's routing must match the booking.
                // The live facility visit's intended and actual outbound visits must match the
                // booking's vessel visit.
                assertEquals("Unit's Pod1 should be equal to new booking's POD1.", bkg.getEqoPod1().getPointGkey(), unit.getUnitRouting().getRtgPOD1().getPointGkey());
                assertEquals("Unit's Pol should be equal to new booking's PO1.", bkg.getEqoPol().getPointGkey(), unit.getUnitRouting().getRtgPOL().getPointGkey());
                assertEquals("Unit's Declared Carrier Visit should be equal to new booking's VesselVisit.", bkg.getEqoVesselVisit().getCvGkey(), unit.getUnitRouting().getRtgDeclaredCv().getCvGkey());
                UnitFacilityVisit facilityUfv = unit.getUfvForFacilityLiveOnly(bkg.getEqoVesselVisit().getCvFacility());
                assertNotNull(facilityUfv);
                assertEquals("Unit's Intended Carrier Visit should be equal to new booking's VesselVisit.", bkg.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvIntendedObCv().getCvGkey());
                assertEquals("Unit's Actual Carrier Visit should be equal to new booking's VesselVisit.", bkg.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvActualObCv().getCvGkey());
                assertEquals("Unit's Pod2 should be equal to new booking's Pod2.", bkg.getEqoPod2().getPointGkey(), unit.getUnitRouting().getRtgPOD2().getPointGkey());

                GoodsBase goods = unit.getUnitGoods();
                // The fixed origin and destination set in setup must have been replaced by the
                // booking's origin and destination.
                assertEquals("Unit's origin should be equal to new booking's origin.", bkg.getEqoOrigin(), goods.getGdsOrigin());
                assertEquals("Unit's destination should be equal to new booking's destination.", bkg.getEqoDestination(), goods.getGdsDestination());
                // Switching to TRANSSHIP and moving the unit's POL to routing point 2 lets the
                // next assignment show that a transship unit keeps its own POL.
                unit.updateCategory(UnitCategoryEnum.TRANSSHIP);

                //give the unit a different POL to allow us to test against it for transship bookings
                Routing unitRouting = unit.getUnitRouting();
                unitRouting.setRtgPOL(getRoutingPoint2());

                // The booking is deep-cloned under inBkg2Id and saved. Its origin and destination
                // are then changed, so the unit's goods can be compared against new values.
                EquipmentOrder bkg2 = bkg.deepClone(inBkg2Id);
                _hibernateApi.save(bkg2);
                Serializable bkgGkey2 = bkg2.getEqboGkey();
                bkg2.setEqoOrigin("newOrigin");
                bkg2.setEqoDestination("newDestination");
                try {
                    //for transship units new bkg assignments shouldn't change the POL
                    _eqoMgr.assignExportBookingByUfvs(bkgGkey2, null, new Serializable[]{ufvGkey}, false);
                } catch (Exception e) {
                    fail("Exception encountered while assigning booking to transship unit that did have bkg in testValidSplitBooking() testcase: " + e.getMessage());
                }

                // bkg now refers to the cloned booking too, so the later reads of bkg (facility
                // lookup, origin) are against the clone.
                bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey2);

                bkg2 = (Booking) _hibernateApi.load(Booking.class, bkgGkey2);
                // The UFV is loaded again by gkey, and the unit is taken from it, so the checks
                // read the state after the second assignment.
                UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufvGkey);
                unit = ufv.getUfvUnit();

                allOrderItems = bkg2.getEqboOrderItems();
                assertEquals("only one item expected", 1, allOrderItems.size());
                item = allOrderItems.iterator().next();
                assertEquals("Unit is not assigned to new booking after assigning booking", item.getEqboiGkey(), unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey());

                assertEquals("Unit's Pod1 should be equal to new booking's POD1.", bkg2.getEqoPod1().getPointGkey(), unit.getUnitRouting().getRtgPOD1().getPointGkey());
                // For the transship unit, POL must stay at routing point 2 instead of taking the
                // booking's POL.
                assertEquals("Unit's Pol should not be equal to new booking's POl for transship.", getRoutingPoint2().getPointGkey(), unit.getUnitRouting().getRtgPOL().getPointGkey());
                assertEquals("Unit's Declared Carrier Visit should be equal to new booking's VesselVisit.", bkg2.getEqoVesselVisit().getCvGkey(), unit.getUnitRouting().getRtgDeclaredCv().getCvGkey());
                facilityUfv = unit.getUfvForFacilityLiveOnly(bkg.getEqoVesselVisit().getCvFacility());
                assertNotNull(facilityUfv);
                assertEquals("Unit's Intended Carrier Visit should be equal to new booking's VesselVisit.", bkg2.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvIntendedObCv().getCvGkey());
                assertEquals("Unit's Actual Carrier Visit should be equal to new booking's VesselVisit.", bkg2.getEqoVesselVisit().getCvGkey(), facilityUfv.getUfvActualObCv().getCvGkey());
                assertEquals("Unit's Pod2 should be equal to new booking's Pod2.", bkg2.getEqoPod2().getPointGkey(), unit.getUnitRouting().getRtgPOD2().getPointGkey());

                goods = unit.getUnitGoods();
                // The origin must differ from the clone's new origin, so a transship unit's origin
                // is not overwritten. The destination on the next line must follow the clone.
                assertFalse("Unit's origin should not be equal to new booking's origin for transship (still the previous one).", bkg.getEqoOrigin().equals(goods.getGdsOrigin()));
                assertEquals("Unit's destination should be equal to new booking's destination.", bkg2.getEqoDestination(), goods.getGdsDestination());

                // IMPORT, STORAGE and THROUGH are tried one after another against the first
                // booking. Each must raise ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY.
                unit.updateCategory(UnitCategoryEnum.IMPORT);

                try {
                    _eqoMgr.assignExportBookingByUfvs(bkg1Gkey, null, new Serializable[]{ufv.getUfvGkey()}, false);
                    fail("Exception expected for imports on assign booking");
                } catch (BizViolation bv) {
                    assertTrue("Failed to throw category Error Message during assign booking", bv.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY));
                }
                // STORAGE is the second rejected category, using the same booking and UFV as the
                // IMPORT attempt.
                unit.updateCategory(UnitCategoryEnum.STORAGE);
                try {
                    _eqoMgr.assignExportBookingByUfvs(bkg1Gkey, null, new Serializable[]{ufv.getUfvGkey()}, false);
                    fail("Exception expected for imports on assign booking");
                } catch (BizViolation bv) {
                    assertTrue("Failed to throw category Error Message during assign booking", bv.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY));
                }
                // THROUGH is the last rejected category. If any assignment succeeds, the fail
                // inside its try is not caught and ends the test.
                unit.updateCategory(UnitCategoryEnum.THROUGH);
                try {
                    _eqoMgr.assignExportBookingByUfvs(bkg1Gkey, null, new Serializable[]{ufv.getUfvGkey()}, false);
                    fail("Exception expected for imports on assign booking");
                } catch (BizViolation bv) {
                    assertTrue("Failed to throw category Error Message during assign booking", bv.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY));
                }

            }
        });

    }

    /**
     * A booking can be assigned to a transship unit that is on its arrived inbound vessel.
     */
    public void testAssignBookingForTranshipOnVessel() {
        // A transship unit that arrived on one vessel and is bound for another is assigned a
        // booking on the outbound vessel. Everything runs in one setup session, without a
        // callback.
        final String transhipCtr = "SPLU1500001";
        final String tranBooking = "SPLB1500001";
        final String tranVessId1 = "SPV1";
        final String tranVessId2 = "SPV2";
        final String tranLineId1 = "SPL";

        CarrierVisit cv1 = null;
        CarrierVisit cv2 = null;

        // Only one container and one booking are used, so both second ids are null.
        prePurge(transhipCtr, null, tranBooking, null, tranLineId1);
        startHibernateAtYard1111();
        cv1 = findOrCreateVesselVisit(tranVessId1, tranLineId1);
        // The inbound visit cv1 is moved to ARRIVED through safelyUpdateVisitPhase and saved
        // before the stowplan unit is created on it.
        cv1.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
        _hibernateApi.save(cv1);

        Container ctr1 = findOrCreateTestCtr(transhipCtr, "2200", tranLineId1);
        ScopedBizUnit lineScpBizUnit = ScopedBizUnit.findScopedBizUnit(tranLineId1, BizRoleEnum.LINEOP);

        UnitFacilityVisit tranUfv = null;
        try {
            // The unit comes from findOrCreateStowplanUnit on cv1 with the line's LINEOP scoped
            // biz unit, not from a preadvise.
            tranUfv = _unitMgr.findOrCreateStowplanUnit(ctr1, cv1, lineScpBizUnit, null);
        } catch (BizViolation bvException) {
            fail("Exception encountered while assigning booking to transship unit in testAssignBookingForTranshipOnVessel() testcase: " + bvException.getMessage());
        }
        assertNotNull("Unit facility visit not created", tranUfv);

        cv2 = findOrCreateVesselVisit(tranVessId2, tranLineId1);
        // The booking is on tranVessId2, the same vessel id as cv2. ves1Gkey, despite its name,
        // holds cv2's key.
        final Booking tranBkg = createBooking(tranBooking, tranVessId2, tranLineId1);
        final Serializable bkg1Gkey = tranBkg.getPrimaryKey();
        createBookingItem(tranBkg, getBasic2200EquipType(), 5L);
        final Serializable ves1Gkey = cv2.getPrimaryKey();

        // The UFV's outbound visit is set to cv2 by gkey, matching the booking's vessel.
        tranUfv.setUfvObCv(ves1Gkey);
        Routing routing = tranBkg.getRoutingInfo();
        Routing unitRouting = tranUfv.getUfvUnit().getUnitRouting();
        RoutingPoint rtgPOL = getRoutingPoint2();
        RoutingPoint rtgPOD = getRoutingPoint1();
        // The unit's routing gets POL routing point 2 and POD1 routing point 1. The booking's
        // routing info only needs to be non-null.
        unitRouting.setRtgPOL(rtgPOL);
        unitRouting.setRtgPOD1(rtgPOD);
        assertNotNull("Routing information is null ", routing);
        Unit unit = tranUfv.getUfvUnit();
        unit.updateCategory(UnitCategoryEnum.TRANSSHIP);

        try {
            // A vessel position on cv1 with slot string "030403" is used both as the arrive
            // position and as the target of move.
            LocPosition position = LocPosition.createVesselPosition(cv1, "030403", null);
            // Arrive position, routing, makeActive and move are done in this order, and a
            // violation from any of them fails the test.
            tranUfv.updateArrivePosition(position);
            tranUfv.getUfvUnit().setUnitRouting(unitRouting);
            tranUfv.getUfvUnit().makeActive();
            tranUfv.getUfvUnit().move(position);
        } catch (BizViolation bizV) {
            fail("Exception encountered while making the unit as active in testAssignBookingForTranshipOnVessel() testcase: " + bizV.getMessage());
        }
        _hibernateApi.save(unit);

        // The actual inbound visit is set to cv1 and the UFV saved, so the unit is on the arrived
        // vessel when the booking is assigned.
        tranUfv.updateActualIbCv(cv1);
        _hibernateApi.save(tranUfv);

        try {
            // Assigning the booking to this on-vessel transship UFV must not raise a BizViolation.
            _eqoMgr.assignExportBookingByUfvs(bkg1Gkey, null, new Serializable[]{tranUfv.getUfvGkey()}, false);
        } catch (BizViolation bizViolationException) {
            fail("Exception encountered while assigning booking to transship unit in testAssignBookingForTranshipOnVessel() testcase: " + bizViolationException.getMessage());
        }

        endHibernate();
    }

    /**
     * Verify unit gets updated with the OOG values of the assigned order item.
     */
    public void testUpdateUnitWithItemValues() {


        // OOG front and back values follow the order item named in each assignment. An item that
        // carries them sets them on the unit, and the last assignment, to an item without them,
        // leaves the front value null.
        final String inCtr1Id = "CTRASGN9012";
        final String inBkg1Id = "BKGASGN01";
        final String ves1Id = "SPO1";
        final String line1Id = "LAP";

        // Front 5 cm and back 3 cm are set only on eqoi2.
        Long oogFront = 5l;
        Long oogBack = 3l;

        Serializable unitGkey = null;
        Serializable ufvGkey = null;
        prePurge(inCtr1Id, null, inBkg1Id, null, line1Id);
        startHibernateAtYard1111();
        // The line's order-item-not-unique flag is set TRUE in its own session, before the booking
        // and its two same-type items are created.
        LineOperator line = LineOperator.findOrCreateLineOperator(line1Id);
        line.updateLineopOrderItemNotUnique(Boolean.TRUE);
        endHibernate();
        startHibernateAtYard1111();
        final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
        Serializable bkgGkey = bkg.getPrimaryKey();
        // Two items of the same type and quantity 5. Only the explicit item key passed to the
        // assignment helper tells them apart.
        final EquipmentOrderItem eqoi1 = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        final EquipmentOrderItem eqoi2 = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        try {
            Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
            assertNotNull(ctr1);
            // The generic vessel visit is passed, so the unit starts with no departure order item,
            // as the assertNull confirms.
            UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex()), DataSourceEnum.TESTING, null);

            ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            unitGkey = unit.getUnitGkey();
            GoodsBase goods = unit.getUnitGoods();
            goods.setOrigin("OrigOrigin");
            goods.setDestination("OrigDestination");

            UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
            assertNull("Bkg field of unit is not null", unitEquipment.getUeDepartureOrderItem());

        } catch (Exception e) {
            fail("Exception in set-up - Unable to create Preadvise unit " + e.getMessage());
        }
        eqoi2.setEqoiOogBackCm(oogBack);
        eqoi2.setEqoiOogFrontCm(oogFront);
        endHibernate();

        // The same one-element gkey array is passed to all four assignment calls. These run
        // outside any open session, between the start and end calls.
        Serializable[] ufvGkeys = new Serializable[]{ufvGkey};
        // No item key: the assignment must still succeed, matching an item by itself.
        BizResponse response = assignExportBookingByUfvs(ufvGkeys, bkgGkey, Boolean.TRUE, null);
        assertTrueResponseSuccess("It should not fail, no matching order item is given during Assign booking", response);
        // With eqoi2 named, the unit must afterwards show a front of 5 cm.
        response = assignExportBookingByUfvs(ufvGkeys, bkgGkey, Boolean.TRUE, eqoi2.getPrimaryKey());
        assertTrueResponseSuccess("Assign booking should not fail", response);

        startHibernateAtYard1111();
        Unit unit = reloadUnit(unitGkey);
        assertNotNull(unit);
        assertNotNull("Bkg field of unit is still null after assigning new bkg", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        assertEquals("Unit Should have OOG details", oogFront, unit.getUnitOogFrontCm());
        endHibernate();
        // With Boolean.FALSE and eqoi1, the response is not asserted. The unit must still show the
        // 3 cm back value from eqoi2.
        response = assignExportBookingByUfvs(ufvGkeys, bkgGkey, Boolean.FALSE, eqoi1.getPrimaryKey());
        startHibernateAtYard1111();
        unit = reloadUnit(unitGkey);
        assertNotNull(unit);
        assertEquals("Unit Should have OOG details", oogBack, unit.getUnitOogBackCm());
        endHibernate();
        // With Boolean.TRUE and eqoi1, which has no OOG values, the assignment must succeed and
        // leave the unit's front value null.
        response = assignExportBookingByUfvs(ufvGkeys, bkgGkey, Boolean.TRUE, eqoi1.getPrimaryKey());
        assertTrueResponseSuccess("Assign booking should not fail", response);
        startHibernateAtYard1111();
        unit = reloadUnit(unitGkey);
        assertNotNull(unit);
        assertNull("Unit Should NOT have OOG details", unit.getUnitOogFrontCm());
        endHibernate();


    }
    /**
     * Test Case For Booking with order item not unique flag.
     */
    public void testSplitBookingWithLinOpOrderItemNotUniqueFlagSet() {
        // The source booking on line KLN has two items of the same type. The target booking
        // belongs to line XPR. Any violation raised by the split must be the
        // matching-item-not-found key.
        final String unitId = "UNIT0000001";
        final String bkgId1 = "BKG-1";
        final String bkgId2 = "BKG-2";
        final String lineId1 = "KLN";
        final String lineId2 = "XPR";
        final String ves1Id = "VSL003";

        // Purging is done here instead of through prePurge because the two bookings belong to
        // different lines, and prePurge looks both up under one line id.
        startHibernateAtYard1111();
        purgeUnitsByEqId(unitId);
        purgeBooking(bkgId1, lineId1);
        purgeBooking(bkgId2, lineId2);
        endHibernate();

        startHibernateAtYard1111();

        // KLN gets order-item-not-unique TRUE. XPR is only made sure to exist, with its flag left
        // as it is.
        LineOperator line1 = LineOperator.findOrCreateLineOperator(lineId1);
        line1.updateLineopOrderItemNotUnique(Boolean.TRUE);

        LineOperator.findOrCreateLineOperator(lineId2);

        final Serializable pod1Gkey = getRoutingPoint4().getPrimaryKey();
        endHibernate();

        startHibernateAtYard1111();
        //Booking Creation
        final Booking bkg = createBooking(bkgId1, ves1Id, lineId1);
        final Serializable bkgGkey1 = bkg.getPrimaryKey();
        endHibernate();

        // The two items on the KLN booking are created in a later session than the booking, with
        // quantities 5 and 3.
        startHibernateAtYard1111();
        final EquipmentOrderItem eqoi1 = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        createBookingItem(bkg, getBasic2200EquipType(), 3L);

        final Serializable vv1Gkey = bkg.getEqoVesselVisit().getCvGkey();

        endHibernate();

        startHibernateAtYard1111();

        // The target booking on XPR shares the vessel id VSL003 and has a single item of the same
        // type.
        Booking bkg2 = createBooking(bkgId2, ves1Id, lineId2);
        createBookingItem(bkg2, getBasic2200EquipType(), 5L);

        endHibernate();


        //Make  Split Booking Call
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking booking = (Booking) _hibernateApi.load(Booking.class, bkgGkey1);

                // eqoi1's gkey, captured from the earlier session, picks the quantity-5 item for
                // the preadvise.
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoi1.getEqboiGkey());
                Serializable[] unitGkeys = null;
                try {

                    final Container ctr1 = findOrCreateTestCtr(unitId, "2200", lineId1);
                    assertNotNull(ctr1);
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, booking.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), booking.getEqoVesselVisit(), DataSourceEnum.TESTING, null);

                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(unit);
                    unitGkeys = new Serializable[]{unit.getUnitGkey()};
                    // The split goes to the XPR booking's number on the same vessel visit, with
                    // routing point 4 as POD.
                    _eqoMgr.splitBooking(bkgGkey1, bkgId2, vv1Gkey, pod1Gkey, unitGkeys);

                } catch (BizViolation bv) {
                    // ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID is the only key accepted if the
                    // split raises.
                    assertException(bv, OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID);
                }
            }
        });
    }

    /**
     * Verify that haz is copied to the split booking
     */
    public void testSplitHazBookingToNewBooking() {
        // A booking with a hazard item is split, and both the source and the new booking must
        // still carry hazard items. Hazard tracking is switched on for the test and restored
        // afterwards.
        final String inCtr1Id = "SPLU1100011";
        final String inBkg1Id = "SPLB0110001";
        final String inBkg2Id = "SPLB0110002";
        final String ves1Id = "SP28";
        final String ves2Id = "SP18";
        final String line1Id = "LGK";

        // One-element arrays let each anonymous callback write values that a later callback reads,
        // since a captured local cannot be reassigned.
        final Serializable[] ufvGkey = new Serializable[1];
        final Serializable[] bkg1Gkey = new Serializable[1];
        final Serializable[] bkg1Item1Gkey = new Serializable[1];
        final Serializable[] pod1Gkey = new Serializable[1];
        final Serializable[] vv2Gkey = new Serializable[1];
        final Object[] oldHazardTrackingSetting = new Object[1];

        prePurge(inCtr1Id, null, inBkg1Id, inBkg2Id, line1Id);
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The current HAZARD_TRACKING setting is kept before tracking is turned on. The
                // finally block in the last callback puts it back.
                oldHazardTrackingSetting[0] = getSetting(ArgoConfig.HAZARD_TRACKING);
                setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.TRUE);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final Booking bkg = createBooking(inBkg1Id, ves1Id, line1Id);
                bkg1Gkey[0] = bkg.getPrimaryKey();
                // One hazard item with IMDG_41, a technical name and a proper name is attached to
                // the source booking before its item is created.
                Hazards hazards = Hazards.createHazardsEntity();
                HazardItem item = hazards.addHazardItem(ImdgClass.IMDG_41, "1432");
                item.setFieldValue(InventoryField.HZRDI_TECH_NAME, "Sulphuric Acid");
                item.setFieldValue(InventoryField.HZRDI_PROPER_NAME, "Some Cleaning Agent");
                bkg.attachHazards(hazards);

                final EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 1L);
                bkg1Item1Gkey[0] = bkgItem.getPrimaryKey();
                final Container ctr1 = findOrCreateTestCtr(inCtr1Id, "2200", line1Id);
                assertNotNull(ctr1);
                try {
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctr1.getEqIdFull(), ctr1.getEqEquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bkg.getEqoLine(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    ufvGkey[0] = ufv.getUfvGkey();
                } catch (BizViolation inBizViolation) {
                    // failOnException reports the violation, and the return skips the routing
                    // point and vessel visit setup for this run.
                    failOnException("could not create UFV", inBizViolation);
                    return;
                }
                pod1Gkey[0] = getRoutingPoint4().getPrimaryKey();

                CarrierVisit vv2 = findOrCreateVesselVisit(ves2Id, line1Id);
                vv2Gkey[0] = vv2.getCvGkey();
            }
        });

        // The split runs in a third transaction, reloading the item by the gkey stored in the
        // array.
        sessionForYard1111().throwIfError().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey[0]);
                Booking newBooking = null;
                Unit unit = null;
                try {
                    UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
                    unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(ufv.getUfvUnit());
                    Serializable[] unitGkeys = {unit.getUnitGkey()};
                    Long eqoiPreviousTally = eqoi.getEqoiTally();
                    assertEquals("tally should be 0 for preadvised unit", new Long(0L), eqoiPreviousTally);
                    // The split moves the unit to vv2 with routing point 4 as POD, as in
                    // testSplitForNewBooking.
                    newBooking = _eqoMgr.splitBooking(bkg1Gkey[0], inBkg2Id, vv2Gkey[0], pod1Gkey[0], unitGkeys);
                } catch (BizViolation bv) {
                    fail("Exception encountered while Split Booked Container in testValidSplitBooking() testcase: " + bv.getMessage());
                } finally {
                    // The setting is restored whether the split succeeds or throws, so later tests
                    // see the value from before this test.
                    setSetting(ArgoConfig.HAZARD_TRACKING, oldHazardTrackingSetting[0]);
                }
                // The source is hydrated again. Its hazard items, cast to ValueHolder[], must be
                // non-empty, and so must the new booking's.
                Booking oldBooking = Booking.hydrate(bkg1Gkey[0]);
                assertTrue("Hazardous is deleted from source booking", ((ValueHolder[]) oldBooking.getEqoHazardsHazItemsVao()).length > 0);
                assertTrue("Hazardous is copied to split booking", ((ValueHolder[]) newBooking.getEqoHazardsHazItemsVao()).length > 0);
            }
        });
    }

    // Runs the whole suite with the JUnit 3 text runner.
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

    /**
     * Return a resolved vessel visit details for a carrier visit.
     */
    @Nullable
    public VesselVisitDetails getVvdFromCv(CarrierVisit inCv) {
        // Delegates to VesselVisitDetails.resolveVvdFromCv. The @Nullable marks that the result
        // may be null.
        return VesselVisitDetails.resolveVvdFromCv(inCv);
    }

    // The target booking number that the departed-vessel and cutoff tests pass to splitBooking.
    protected String _bkgNbr1 = "TESTBKG1";
}
