/*
 * Exercises equipment orders end to end: CRUD of bookings, delivery orders and items, receive-type
 * substitution, shell booking creation, field synthesis, type triplets and groups, and transload,
 * stuff and export-booking assignment on booked units. Each test builds its own data inside
 * startHibernateAtYard1111/endHibernate pairs or sessionForYard1111 callbacks, carries gkeys into
 * the next pair and reloads entities from them. Actions run through CrudDelegate.executeBizRequest
 * with a named action, checked by response success or by the message key a response or
 * BizViolation carries. Tests with fixed ids purge old data first; others use
 * ArgoTestUtil.getUniqueId.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.IShellOrder;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.BaseOrdersTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EqTypeGroup;
import com.talbero.orders.business.eqorders.EqTypeGroupItem;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.junit.Assert;

/**
 * JUnit 3 style suite: tests are public void methods named test*, and shared fixtures such as
 * _hibernateApi, _bkgNbr and the _eqGroupGkey/_bkgGkey fields come from BaseOrdersTestCase.
 */
@SuppressWarnings({"unchecked"})
public class OrdersSaTestSuite extends BaseOrdersTestCase {

    // inS is the test method name; TestSuite(Class) builds one instance per test method through
    // this constructor.
    public OrdersSaTestSuite(final String inS) {
        super(inS);
    }

    // TestSuite(Class) collects every public test* method of this class by reflection; main runs
    // the result.
    public static Test suite() {
        return new TestSuite(OrdersSaTestSuite.class);
    }


    // Adds nothing beyond the superclass setUp.
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }


    // Adds nothing beyond the superclass tearDown.
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }


    // Creates a booking from the standard field set, then updates only its notes, letting
    // doCrudDelegateTest run create, update and the rest of its cycle through the CRUD delegate.
    public void testBookingCRUD() {
        FieldChanges createFc = setupBkgFieldChanges();
        // The suffix "0" here and "1" in testEdoCRUD give the two orders built from the same
        // _bkgNbr distinct numbers, so neither create collides with the other.
        createFc.setFieldChange(InventoryField.EQBO_NBR, _bkgNbr + "0");
        FieldChanges updateFc = new FieldChanges();
        updateFc.setFieldChange(OrdersField.EQO_NOTES, "Test Update");
        doCrudDelegateTest("Booking", createFc, updateFc);
    }


    // Same cycle as testBookingCRUD for an equipment delivery order, with the update changing only
    // the destination.
    public void testEdoCRUD() {
        FieldChanges createFc = setupEdoFieldChanges();
        createFc.setFieldChange(InventoryField.EQBO_NBR, _bkgNbr + "1");
        FieldChanges updateFc = new FieldChanges();
        updateFc.setFieldChange(OrdersField.EQO_DESTINATION, "destinationUpdate");
        doCrudDelegateTest("EquipmentDeliveryOrder", createFc, updateFc);
    }

    // The item needs a parent booking, so one is purged and recreated first; the item is then
    // created with quantity 10 and updated to quantity 5 through the CRUD delegate.
    public void testEqoiCRUD() {
        final String bkgId = "ORSA9998881";
        final String lineId = "ORSL";
        final String vesId = "ORS";
        startHibernateAtYard1111();
        // The booking id and line are fixed strings, so any booking left by an earlier run is
        // removed in its own pair before a new one is created.
        purgeBooking(bkgId, lineId);
        endHibernate();
        startHibernateAtYard1111();
        // The booking is created in the fresh pair and reloaded by its gkey so
        // setupEqoiFieldChanges works from the loaded entity.
        Serializable bkgGkey = createBookingAndReturnGkey(bkgId, vesId, lineId);
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
        FieldChanges createFc = setupEqoiFieldChanges(bkg, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP,
            EquipNominalHeightEnum.NOM86, new Long(10));
        FieldChanges updateFc = new FieldChanges();
        // The pair ends before doCrudDelegateTest, which therefore runs outside it; the loaded
        // Booking is used only to fill createFc.
        endHibernate();
        updateFc.setFieldChange(OrdersField.EQOI_QTY, new Long(5));
        doCrudDelegateTest("EquipmentOrderItem", createFc, updateFc);
    }


    /**
     * Receiving a basic 2200 type against a booking item of an archetype (substitution is allowed)
     */
    public void testTypeSubstitutionRcv() {
        // Builds a RECEIVE-kind type group for line operator 1 with three items: 20/NOM80/GP,
        // 20/NOM86/GP and 48/NOM96/GP. The gkeys go into the inherited fields so later steps can
        // reach them.
        startHibernateAtYard1111();
        _eqGroupGkey = createEqTypeGroup("TEST_GROUP", EqTypeGroupKindEnum.RECEIVE, getLineOper1());

        _eqGroupGkeyItem1 = createEqTypeGroupItem(_eqGroupGkey, EquipNominalHeightEnum.NOM80,
            EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP);
        _eqGroupGkeyItem2 = createEqTypeGroupItem(_eqGroupGkey, EquipNominalHeightEnum.NOM86,
            EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP);
        _eqGroupGkeyItem3 = createEqTypeGroupItem(_eqGroupGkey, EquipNominalHeightEnum.NOM96,
            EquipNominalLengthEnum.NOM48, EquipIsoGroupEnum.GP);

        // The group is committed in its own pair before the booking is created in the next one.
        endHibernate();
        startHibernateAtYard1111();
        // The booking gets one item of 10 units of the archetype built below; its gkeys are kept
        // for reloading in the next pair.
        _bkgGkey= createBookingAndReturnGkey(null);
        // The archetype's triplet (NOM80, GP, NOM20) is the same as the first group item created
        // above.
        EquipType equipType = findOrCreateArchType("T2000", EquipNominalHeightEnum.NOM80, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM20);
        _equipType1 = equipType.getPrimaryKey();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(10));


        endHibernate();
        startHibernateAtYard1111();
        // Booking and item are reloaded by gkey in a new pair; the item is kept for comparison
        // with what the lookup returns.
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);
        //Use Case: Exact match Found; Qty Not Exceeded ;
        try {
            // First case: receiving the exact booked type must return the very item created above,
            // not just any item.
            EquipmentOrderItem matchingEqoi = bkg.findMatchingItemRcv(equipType, true, false);
            assertTrue("Matching eqoi not found", matchingEqoi != null);
            assertEquals("Picked wrong matching Eqoi ", eqoi, matchingEqoi);
        } catch (BizViolation bv) {
            fail("Use Case: Exact match Found; Qty Not Exceeded: " + bv.getMessage());
        }
        //Use Case: Exact match Not Found; Substitution on; Parent match found.
        try {
            // Second case: a basic type that is not the booked archetype must still find an item;
            // any exception, not only BizViolation, is turned into a test failure with its
            // message.
            EquipType eqTypeRcv = getBasic2200EquipType();
            EquipmentOrderItem matchingEqoi = bkg.findMatchingItemRcv(eqTypeRcv, true, false);
            assertTrue("Matching eqoi not found", matchingEqoi != null);
        } catch (Exception e) {
            fail("Substitution not found" + e.getMessage());
        }
        endHibernate();

    }

    // Passes when recording a REROUTE_BKG event against a fresh booking through the
    // servicesManager bean raises no BizViolation; nothing else is asserted.
    public void testSimpleBookingService() {
        startHibernateAtYard1111();
        _bkgGkey= createBookingAndReturnGkey(null);
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
        ServicesManager srvMgr = (ServicesManager) Roastery.getBean("servicesManager");
        try {
            srvMgr.recordEvent(EventEnum.REROUTE_BKG, null, null, null, bkg);
        } catch (BizViolation bv) {
            fail("Couldn't record service: " + bv.getMessage());
        }
        endHibernate();
    }

    // Drives a unit from vessel arrival into the yard, then calls createOrUpdateShellBooking three
    // times: with no real outbound visit, with an outbound vessel but no line operator, and with a
    // line operator that allows ad hoc bookings. Only the last call must succeed.
    public void testShellOrderCreation() {
        startHibernateAtYard1111();

        Yard yard = ContextHelper.getThreadYard();
        Facility facility = yard.getYrdFacility();
        Complex complex = facility.getFcyComplex();

        final String ctrId = "TSOC1234501";
        final String cvId = "TSOCVID";
        final String cvId2 = "TSOCVID2";
        final String lineId = "JASON";
        final String bkgNbr = "TSOCBKG121";

        // Container, booking and visit ids are fixed strings, so units, the booking and the
        // carrier visit from earlier runs are purged, each in its own pair, before anything is
        // created.
        purgeUnitsByEqId(ctrId, complex);
        endHibernate();

        startHibernateAtYard1111();
        purgeBooking(bkgNbr, lineId);
        endHibernate();

        startHibernateAtYard1111();
        purgeCarrierVisit(cvId);
        endHibernate();
        startHibernateAtYard1111();
        // Yard and facility are fetched again because the earlier references belong to a pair that
        // has ended.
        yard = ContextHelper.getThreadYard();
        facility = yard.getYrdFacility();

        // The facility's own routing point becomes the second itinerary call, after the "HJH"
        // call, so the visit calls at this facility.
        String currentPort = facility.getFcyRoutingPoint().getPointId();
        CarrierVisit cv = getVvFinder().createTestVesselVisit(facility, "JCLASS", "TSOC", lineId, cvId, "TSOCVES", "TSOCVESNM", "TSOCLYD",
            "TSOCCAL", "TSOCIBVOY", "TSOCOBVOY", null);
        cv.getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"NYC", "BOS"});
        // The equipment type is looked up, not created, so the "2200" type must already exist for
        // this test to run.
        EquipType eqtyp = EquipType.findEquipType("2200");
        Unit unit = null;
        UnitFacilityVisit ufv = null;
        try {

            Container ctr = findOrCreateTestContainer(ctrId, eqtyp.getEqtypId());
            ufv = findOrCreateUfvIncomingByVessel(ctr, cv, "121212", null);
            // The visit is moved to INBOUND first so the transition to ARRIVED starts from that
            // phase and takes the onboard unit with it.
            cv.skipToPhase(CarrierVisitPhaseEnum.INBOUND);
            getCarrierMngr().transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.ARRIVED, cv, null, false);
            unit = ufv.getUfvUnit();
            // The unit must be ACTIVE after arrival and in a yard position after discharge; the
            // shell booking steps below depend on a live facility visit.
            assertEquals(UnitVisitStateEnum.ACTIVE, unit.getUnitVisitState());
            getMngr().dischargeUnitFromInboundVisit(ufv, cv.getCvCvd(), null, null, null);
            assertTrue(ufv.getUfvLastKnownPosition().isYardPosition());

        } catch (BizViolation bv) {
            failOnException("", bv);
        }
        // The arrival and discharge are ended here so the shell booking steps work from reloaded
        // entities.
        endHibernate();

        startHibernateAtYard1111();
        IShellOrder shellOrder = (IShellOrder) Roastery.getBean("shellOrder");

        // Only the gkey is taken from the old Unit object; the unit and its live visit for this
        // facility are then rehydrated in the new pair.
        Serializable unitGkey = unit.getUnitGkey();
        unit = Unit.hydrate(unitGkey);
        ufv = unit.getUfvForFacilityLiveOnly(facility);
        CarrierVisit obCv = ufv.getUfvActualObCv();

        try{
            // Precondition for the first case: the unit has no outbound visit or only a generic
            // one. If the call throws, the violation must carry
            // SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL.
            assertTrue(obCv == null || obCv.isGenericCv());
            shellOrder.createOrUpdateShellBooking(bkgNbr, ufv, null);
        } catch (BizViolation bv){
            assertException(bv,OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL);
        }

        // Second case: a specific outbound vessel visit is set, but the unit still has no line
        // operator, so the same required-field key is expected if the call throws.
        obCv = CarrierVisit.findOrCreateVesselVisit(facility, cvId2);
        ufv.updateObCv(obCv);

        try{
            assertNotNull(ufv.getUfvActualObCv());
            assertNull(unit.getUnitLineOperator());
            shellOrder.createOrUpdateShellBooking(bkgNbr, ufv, null);
        } catch (BizViolation bv){
            assertException(bv,OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL);
        }

        try{
            // Third case: line JASON is marked with LINEOP_BKG_ADHOC and put on the unit; now any
            // BizViolation fails the test.
            ScopedBizUnit opr = ScopedBizUnit.findScopedBizUnit("JASON", BizRoleEnum.LINEOP);
            opr.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.TRUE);
            unit.updateLineOperator(opr);
            shellOrder.createOrUpdateShellBooking(bkgNbr, ufv, null);
        } catch (BizViolation bv){
            failOnException("",bv);
        }

        endHibernate();
    }

    // Repeats the shell booking cases with unique ids instead of purges, but here each failing
    // case must throw (fail() follows the call), and the last step checks the unit's departure
    // order number.
    public void testShellOrderCreationThroughSetRouting(){

        String ctrId = ArgoTestUtil.getUniqueId("TSOU");
        String cvId = ArgoTestUtil.getUniqueId("TSOC", 4);
        String lineId = "JASON";
        String shellBkg = ArgoTestUtil.getUniqueId("SHL", 4);

        startHibernateAtYard1111();
        // Flush mode COMMIT is set on the shared HibernateApi instance for this pair.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        ContextHelper.getThreadYard();
        // The load port is hard-coded as "OAK" instead of read from the facility as in
        // testShellOrderCreation.
        String currentPort = "OAK";
        CarrierVisit cv  = createTestVesselVisit(cvId, lineId);

        // Only the visit's gkey crosses into the next pair, where the visit is rehydrated before
        // its itinerary is edited.
        Serializable cvGkey = cv.getCvGkey();

        endHibernate();
        startHibernateAtYard1111();

        cv = CarrierVisit.hydrate(cvGkey);
        cv.getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"NYC", "BOS"});
        endHibernate();

        // ufvGkey stays null if the try block fails early; the assertNotNull in the next pair
        // guards the rehydrate that depends on it.
        Serializable ufvGkey = null;
        Unit unit;
        UnitFacilityVisit ufv;

        startHibernateAtYard1111();

        try {

            cv = CarrierVisit.hydrate(cvGkey);
            EquipType eqtyp = EquipType.findEquipType("2200");
            Container ctr = findOrCreateTestContainer(ctrId, eqtyp.getEqtypId());
            ufv = findOrCreateUfvIncomingByVessel(ctr, cv, "121212", null);
            assertNotNull(ufv);
            ufvGkey = ufv.getUfvGkey();
            // Same order as in testShellOrderCreation: INBOUND, then ARRIVED with units onboard,
            // then discharge to a yard position.
            cv.skipToPhase(CarrierVisitPhaseEnum.INBOUND);
            getCarrierMngr().transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.ARRIVED, cv, null, false);
            unit = ufv.getUfvUnit();
            assertEquals(UnitVisitStateEnum.ACTIVE, unit.getUnitVisitState());
            getMngr().dischargeUnitFromInboundVisit(ufv, cv.getCvCvd(), null, null, null);
            assertTrue(ufv.getUfvLastKnownPosition().isYardPosition());

        } catch (BizViolation bv) {
            failOnException("", bv);
        }
        endHibernate();

        startHibernateAtYard1111();

        assertNotNull(ufvGkey);
        ufv = UnitFacilityVisit.hydrate(ufvGkey);
        cv = CarrierVisit.hydrate(cvGkey);
        // Case one: a real outbound vessel but no line operator must throw with the required-field
        // key.
        ufv.updateObCv(cv);
        unit = ufv.getUfvUnit();
        unit.updateLineOperator(null);

        IShellOrder shellOrderMgr = (IShellOrder) Roastery.getBean("shellOrder");
        try {
            shellOrderMgr.createOrUpdateShellBooking(shellBkg, ufv, null);
            fail("exception expected");
        } catch (BizViolation inBizViolation) {
            //exception is expected here
            assertException(inBizViolation, OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL);
        }

        // Now set the line operator and check.
        unit.updateLineOperator(getTestLineOp1());

        //set the generic truck visit as outbound visit

        CarrierVisit genTruck = CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
        ufv.updateObCv(genTruck);

        // Ending and restarting the pair makes the rehydrated ufv below reflect the line operator
        // and generic visit set above.
        endHibernate();
        startHibernateAtYard1111();
        ufv = UnitFacilityVisit.hydrate(ufvGkey);
        try {
            // generic outbound visit, no booking can be created
            shellOrderMgr.createOrUpdateShellBooking(shellBkg, ufv, null);
            fail("exception expected");
        } catch (BizViolation inBizViolation) {
            //exception is expected here
            assertException(inBizViolation, OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL);
        }

        // Case three: the specific vessel goes back on the visit and line JASON, flagged for ad
        // hoc bookings, goes on the unit.
        cv = CarrierVisit.hydrate(cvGkey);
        ufv .updateObCv(cv);
        unit = ufv.getUfvUnit();
        // line operator that allows ad hoc bookings
        LineOperator line = LineOperator.findLineOperatorById(lineId);
        line.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.TRUE);
        unit.updateLineOperator(line);

        // These changes are ended before the call so the final attempt works on a freshly
        // rehydrated visit.
        endHibernate();
        startHibernateAtYard1111();

        ufv = UnitFacilityVisit.hydrate(ufvGkey);
        try {
            shellOrderMgr.createOrUpdateShellBooking(shellBkg, ufv, null);

        } catch (BizViolation inBizViolation) {
            failOnException("no exception expected", inBizViolation);
        } finally {
            // The finally block closes the pair even when failOnException throws, since the next
            // step opens a new one.
            endHibernate();
        }
        startHibernateAtYard1111();
        ufv = UnitFacilityVisit.hydrate(ufvGkey);
        // The shell booking must now be the order behind the unit's departure order item, compared
        // by order number.
        assertEquals(shellBkg, ufv.getUfvUnit().getUnitDepartureOrderItem().getEqboiOrder().getEqboNbr());
        endHibernate();

    }

    // Builds a booking with one 100-unit item, then asks OrdersSynthesizer for each derived field;
    // shipper, consignee and agent strings are computed with the by-name setting both on and off.
    public void testOrdersSynthesizer()  throws Exception {
        startHibernateAtYard1111();
        EquipType ctrType = EquipType.findOrCreateEquipType("2200");
        ScopedBizUnit line = LineOperator.findOrCreateLineOperator("APL");
        CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(ContextHelper.getThreadFacility(),"ORD0001");
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        Booking bkg = Booking.findOrCreateBooking("ORD-SYNTH", line, vv, FreightKindEnum.FCL, rp,null,null,UnitCategoryEnum.EXPORT);
        // Booking and item are saved explicitly before the pair ends so they exist for the
        // synthesis steps in the next pair.
        HibernateApi.getInstance().saveOrUpdate(bkg);

        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg,Long.valueOf(100),ctrType);
        HibernateApi.getInstance().saveOrUpdate(eqoi);

        endHibernate();
        startHibernateAtYard1111();

        UserContext userContext = ContextHelper.getThreadUserContext();
        ConfigProvider cp = (ConfigProvider)Roastery.getBean("configProvider");

        // Settings are written at the deepest scope of the current user: getMaxScopeLevel gives
        // that level, and the coordinate at that level is the gkey the settings are stored under.
        ScopeCoordinates scopeCoordinates = userContext.getScopeCoordinate();
        long scope  = scopeCoordinates.getMaxScopeLevel();
        Serializable scopeGkey = scopeCoordinates.getScopeLevelCoord((int) scope);

        OrdersSynthesizer synthesizer = new OrdersSynthesizer();

        // The same empty dependent-field list goes to every synthesize call.
        MetafieldIdList dependentFields = new MetafieldIdList();
        Shipper shipper = Shipper.findOrCreateShipperByIdOrName("SHP1");
        bkg.setFieldValue(OrdersField.EQO_SHIPPER,shipper);
        MetafieldId eqoShipperStrFieldId = OrdersBizMetafield.EQO_SHIPPER_AS_STRING;
        // Each string field is synthesized once with the by-name setting TRUE and once with FALSE;
        // only a non-null result is required in both, not a particular value.
        cp.persistConfigSetting(userContext,ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME, Boolean.TRUE,scope,scopeGkey);
        Object synShipper = synthesizer.synthesizeFieldValue(eqoShipperStrFieldId,dependentFields,bkg);
         assertNotNull(synShipper);
        cp.persistConfigSetting(userContext,ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME, Boolean.FALSE,scope,scopeGkey);
        synShipper = synthesizer.synthesizeFieldValue(eqoShipperStrFieldId,dependentFields,bkg);
        assertNotNull(synShipper);



        MetafieldId eqoConsigneeStrFieldId = OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING;
        // The consignee is created with the SHIPPER role and set as the booking's consignee.
        ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
        bkg.setFieldValue(OrdersField.EQO_CONSIGNEE, bkgConsignee);
        cp.persistConfigSetting(userContext,ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME, Boolean.TRUE,scope,scopeGkey);
        Object synConsignee = synthesizer.synthesizeFieldValue(eqoConsigneeStrFieldId,dependentFields,bkg);
         assertNotNull(synConsignee);

        cp.persistConfigSetting(userContext,ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME, Boolean.FALSE,scope,scopeGkey);
        synConsignee = synthesizer.synthesizeFieldValue(eqoConsigneeStrFieldId,dependentFields,bkg);
        assertNotNull(synConsignee);


        MetafieldId eqoAgentStrFieldId = OrdersBizMetafield.EQO_AGENT_AS_STRING;
        Agent bkgAgent = Agent.findOrCreateAgent("AGNT","AGNT");

        bkg.setFieldValue(OrdersField.EQO_AGENT,bkgAgent);

        cp.persistConfigSetting(userContext,ArgoConfig.AGENT_USING_NAME, Boolean.TRUE,scope,scopeGkey);
        Object synAgent = synthesizer.synthesizeFieldValue(eqoAgentStrFieldId,dependentFields,bkg);
         assertNotNull(synAgent);

        cp.persistConfigSetting(userContext,ArgoConfig.AGENT_USING_NAME, Boolean.FALSE,scope,scopeGkey);
        synAgent = synthesizer.synthesizeFieldValue(eqoAgentStrFieldId,dependentFields,bkg);
        assertNotNull(synAgent);

         // The hazardous flag must be non-null both before and after createHazard's hazards are
         // attached to the booking.
         MetafieldId eqoBkgHazFieldId = OrdersBizMetafield.BKG_IS_HAZARDOUS;
        Object synHaz = synthesizer.synthesizeFieldValue(eqoBkgHazFieldId,dependentFields,bkg);
         assertNotNull(synHaz);
       Hazards hazards = createHazard();
        bkg.attachHazards(hazards);
        synHaz = synthesizer.synthesizeFieldValue(eqoBkgHazFieldId,dependentFields,bkg);
         assertNotNull(synHaz);

        MetafieldId eqoLovDescFieldId = OrdersBizMetafield.EQO_LOV_DESCRIPTION;
        Object synLovDesc = synthesizer.synthesizeFieldValue(eqoLovDescFieldId,dependentFields,bkg);
         assertNotNull(synLovDesc);


        MetafieldId eqoCompleteReceiveFieldId = OrdersBizMetafield.EQO_IS_COMPLETE_RECEIVE;
        Object synCompRe = synthesizer.synthesizeFieldValue(eqoCompleteReceiveFieldId,dependentFields,bkg);
        assertNotNull(synCompRe);

        MetafieldId eqoCompleteDispatchFieldId = OrdersBizMetafield.EQO_IS_COMPLETE_DISPATCH;
        Object synCompDe = synthesizer.synthesizeFieldValue(eqoCompleteDispatchFieldId,dependentFields,bkg);
        assertNotNull(synCompDe);


        // CRGSOI_LOT_PRODUCT_ID is the one field here expected to synthesize to null for this
        // booking.
        MetafieldId eqoCargoProductFieldId = OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID;
        Object synCompDe1 = synthesizer.synthesizeFieldValue(eqoCargoProductFieldId,dependentFields,bkg);
        assertNull(synCompDe1);

        endHibernate();

    }
    // Builds a Hazards entity with one item whose quantity, package type, name, phone, packing
    // group I, limited-quantity flag and weight 500 are set, and saves the item. A BizViolation
    // from addHazardItem is logged, not rethrown, so the Hazards may come back without its item.
    private static Hazards createHazard(){
        Hazards hazards =  Hazards.createHazardsEntity();
        try {
            HazardItem hzi = hazards.addHazardItem("1","UN");
        hzi.setFieldValue(InventoryField.HZRDI_QUANTITY,new Long(3) );
        hzi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, "PKG");
        hzi.setFieldValue(InventoryField.HZRDI_PROPER_NAME, "MSC");
        hzi.setFieldValue(InventoryField.HZRDI_EMERGENCY_TELEPHONE,"555-0100");
        hzi.setFieldValue(InventoryField.HZRDI_PACKING_GROUP,HazardPackingGroupEnum.I);
        hzi.setFieldValue(InventoryField.HZRDI_LTD_QTY,Boolean.TRUE);
        hzi.setFieldValue(InventoryField.HZRDI_WEIGHT,new Double(500));
        HibernateApi.getInstance().save(hzi);
        } catch (BizViolation bizv){
            LOGGER.error("Problem in adding hazard item",bizv);
        }

           return hazards;
    }
    // Checks EqTypeTriplet's getters and equality on the 2200 type: the constructor takes group,
    // length, then height; equals must be true for itself and for a second triplet from the same
    // values, and false for null.
    public void testEqTypeTriplet(){
        startHibernateAtYard1111();
        EquipType equipType= EquipType.findOrCreateEquipType("2200");
        EqTypeTriplet triplet = new EqTypeTriplet(equipType.getEqtypIsoGroup(), equipType.getEqtypNominalLength(), equipType.getEqtypNominalHeight());

        EquipIsoGroupEnum group = triplet.getIsoGroup();
        assertNotNull(group);
        EquipNominalLengthEnum length = triplet.getLength();
        assertNotNull(length);
        EquipNominalHeightEnum height = triplet.getHeight();
        assertNotNull(height);

        EqTypeTriplet triplet2 = new EqTypeTriplet(equipType.getEqtypIsoGroup(), equipType.getEqtypNominalLength(), equipType.getEqtypNominalHeight());

        Boolean same = triplet.equals(triplet);
        assertTrue(same);

        Boolean nullVal = triplet.equals(null);
        assertFalse(nullVal);

        Boolean otherSame = triplet.equals(triplet2);
        assertTrue(otherSame);

        // hashCode is only called here; its value is not compared with triplet2's.
        int hashCode = triplet.hashCode();
        assertNotNull(hashCode);
        endHibernate() ;
    }

    // Creates a DISPATCH type group with one item, deletes the group with obsoletable delete
    // switched off, and asserts the item can no longer be found by its gkey. Each step runs in its
    // own callback transaction.
    public void testPurgeEqTypeGroupNotDeletingGroupItem() {

        final String eqTypeGrpId = "TPETGNDGI";
        final String lineId = "PEG";

        // One-element arrays carry gkeys out of the anonymous callbacks, because a local captured
        // by an inner class must be effectively final and cannot be reassigned.
        final Serializable[] eqGrpGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                IBizUnitManager bizUnitManager = getBizUnitManager();
                //find or create needed data
                LineOperator lineOperator1 = (LineOperator) bizUnitManager.findOrCreateScopedBizUnit(lineId, BizRoleEnum.LINEOP);

                EqTypeGroup eqTypeGroup = EqTypeGroup.findOrCreateEqTypeGroup(eqTypeGrpId, EqTypeGroupKindEnum.DISPATCH, lineOperator1);
                eqGrpGkey[0] = eqTypeGroup.getPrimaryKey();
                eqTypeGroup.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
            }
        });


        final Serializable[] eqGrpItemGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                FieldChanges changes = new FieldChanges();
                // The item is tied to the group by its gkey from the first transaction.
                changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, eqGrpGkey[0]);
                changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, EquipNominalLengthEnum.NOM20);
                changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, EquipIsoGroupEnum.GP);
                changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, EquipNominalHeightEnum.NOM80);
                changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

                EqTypeGroupItem eqgrpitem = EqTypeGroupItem.createEqTypeGroupItem(changes);
                assertNotNull(eqgrpitem);
                eqGrpItemGkey[0] = eqgrpitem.getPrimaryKey();
            }
        });


        final Serializable[] grpItemGkeyByDq = new Serializable[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                DomainQuery dq = QueryUtils.createDomainQuery("EqTypeGroupItem");
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_GROUP, eqGrpGkey[0]));
                // getUniqueEntityByDomainQuery expects a single item for the group; the item's
                // gkey found this way is the one checked after deletion.
                EqTypeGroupItem groupItemByDq = (EqTypeGroupItem) _hibernateApi.getUniqueEntityByDomainQuery(dq);
                assertNotNull(groupItemByDq);
                grpItemGkeyByDq[0] = groupItemByDq.getPrimaryKey();
            }
        });

        try {
            // The finally block sets obsoletable delete back to true even if the delete throws.
            HibernateApi.getInstance().setObsoletableDeleteEnabled(false);


            sessionForYard1111().invoke(new CarinaPersistenceCallback() {

                protected void doInTransaction() {
                    final EqTypeGroup eqTypeGroup = EqTypeGroup.findEqTypeGroupById(eqTypeGrpId);
                    // The group is looked up by id again; the delete is skipped if it is not
                    // found.
                    if (eqTypeGroup != null) {
                        HibernateApi.getInstance().delete(eqTypeGroup);
                    }
                }
            });


        } finally {
            HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
        }


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                DomainQuery dq = QueryUtils.createDomainQuery("EqTypeGroupItem");
                // The item is sought by its own gkey, not by group, so the check does not depend
                // on the group row.
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQTYPEGRPI_GKEY, grpItemGkeyByDq[0]));
                EqTypeGroupItem groupItemByDq = (EqTypeGroupItem) _hibernateApi.getUniqueEntityByDomainQuery(dq);
                assertNull(groupItemByDq);
            }
        });

    }

    // Transloads an FCL export unit on a booking onto an empty storage unit and checks the
    // booking's receive and dispatch tallies do not change, unit1 keeps its booking item and
    // freight kinds stay as they were.
    public void testCopyExportBookingWhileTransload() {
        final String  fromCtrId   = ArgoTestUtil.getUniqueId("ASWU");
        final String  toCtrId	  = ArgoTestUtil.getUniqueId("BSWU");
        final String  bkgNumber   = ArgoTestUtil.getUniqueId("TBK", 5);
        final String  lineId	  = "MAT";
        final String  eqType	  = "2200";
        final String  cvId		  = ArgoTestUtil.getUniqueId("CTC", 5);
        // Variables are declared outside the try blocks because their values cross from one pair
        // to the next.
        EquipmentOrderItem eqboi  = null;

        Serializable  eqboiGkey   = null ;
        CarrierVisit cv           = null  ;
        Serializable bkgGkey      = null ;
        Serializable unit1Gkey    = null ;
        Serializable unit2Gkey    = null ;
        Serializable ufv1Gkey    = null ;
        Booking  bkg              = null;


        Long beforeTallyIn  =  null;
        Long beforeTallyOut =  null;

        try {
            startHibernateAtYard1111();
            ScopedBizUnit line = LineOperator.findOrCreateLineOperator(lineId);
            _hibernateApi.save(line);

            cv = createTestVesselVisit(cvId, lineId);
            RoutingPoint rPol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
            RoutingPoint rPod = RoutingPoint.findOrCreateRoutingPoint("lax", "USLAX");

            // Booking with one 5-unit item of type 2200 for line MAT; the item gkey is kept for
            // the final check.
            bkg = Booking.findOrCreateBooking(bkgNumber, line , cv, FreightKindEnum.FCL , rPol, rPod,null);
            bkgGkey = bkg.getEqboGkey();
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
            eqboiGkey = eqboi.getEqboiGkey();

        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        } finally {
            endHibernate();
        }
        endHibernate();

        try {
            startHibernateAtYard1111();
            ScopedBizUnit line = LineOperator.findOrCreateLineOperator(lineId);

            UnitFacilityVisit ufv1 = makeUfv(fromCtrId, UfvTransitStateEnum.S40_YARD);
            ufv1Gkey = ufv1.getUfvGkey();
            Unit unit1 = ufv1.getUfvUnit();
            Container ctr1 = Container.findOrCreateContainer(fromCtrId, eqType, DataSourceEnum.TESTING );

            // Both containers get an equipment state whose operator and owner are line MAT;
            // testValidateLineBeforeCopyExportBookingWhileTransload leaves this out and expects an
            // authorization failure.
            EquipmentState eqs = EquipmentState.findOrCreateEquipmentState(ctr1, ContextHelper.getThreadOperator());
            eqs.upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
            eqs.upgradeEquipmentOwner(line, DataSourceEnum.TESTING);

            Container ctr2 = Container.findOrCreateContainer(toCtrId, eqType, DataSourceEnum.TESTING);
            eqs = EquipmentState.findOrCreateEquipmentState(ctr2, ContextHelper.getThreadOperator());
            eqs.upgradeEquipmentOperator(line, DataSourceEnum.TESTING);
            eqs.upgradeEquipmentOwner(line, DataSourceEnum.TESTING);


            unit1.updateCategory(UnitCategoryEnum.EXPORT);
            unit1.updateFreightKind(FreightKindEnum.FCL);
            unit1.updateLineOperator(line);
            unit1.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit1.getUnitRouting().setRtgPOL(getRoutingPoint5());
            unit1Gkey        = unit1.getUnitGkey();

            // unit1 is assigned to the booking item with ctr1, making it the unit the transload
            // starts from.
            unit1.assignToOrder(eqboi,ctr1);

            _hibernateApi.save(eqs);
            _hibernateApi.save(unit1);


            UnitFacilityVisit ufv2 = makeUfv(toCtrId, UfvTransitStateEnum.S40_YARD);
            Unit unit2 = ufv2.getUfvUnit();
            unit2Gkey = unit2.getUnitGkey();
            // unit2 is the empty storage unit whose container becomes the transload target.
            unit2.updateFreightKind(FreightKindEnum.MTY);
            unit2.updateCategory(UnitCategoryEnum.STORAGE);
            assertEquals("Unit2 Frieght Kind must be EMPTY", FreightKindEnum.MTY, unit2.getUnitFreightKind());
            assertEquals("Unit2 Category must be STORAGE", UnitCategoryEnum.STORAGE, unit2.getUnitCategory());
            _hibernateApi.save(unit2);

            // Tallies are read after unit1's assignment so the later comparison isolates the
            // effect of the transload.
            beforeTallyIn  =  bkg.getEqoTallyReceive();
            beforeTallyOut =  bkg.getEqoTally();

        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        } finally {
            endHibernate();
        }

        FieldChanges changes = new FieldChanges();
        // The request names the source visit by primary key and the target by container id in
        // UNIT_TRANSLOAD_TO_ID; the same gkey is also given as the operation's target array.
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufv1Gkey);
        changes.setFieldChange(InventoryBizMetafield.UNIT_TRANSLOAD_TO_ID,toCtrId);
        CrudOperation crud = new CrudOperation(null, 2, "Unit",changes, new Serializable[]{ufv1Gkey});

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(crud);

        // The request runs outside any pair, under the yard 1111 user context, as the named action
        // "invTransloadUnit".
        BizResponse response = CrudDelegate.executeBizRequest(request, "invTransloadUnit");
        assertTrueResponseSuccess("Unit Transload is failed!", response);

        Long afterTallyIn  =  null;
        Long afterTallyOut =  null;

        startHibernateAtYard1111();
        try {
            ScopedBizUnit line = LineOperator.findOrCreateLineOperator(lineId);
            // The booking is found again by number, line and visit, and its tallies are read in a
            // fresh pair.
            Booking bkg1 = Booking.findBookingByUniquenessCriteria(bkgNumber, line, cv);
            afterTallyIn   =  bkg1.getEqoTallyReceive();
            afterTallyOut  =  bkg1.getEqoTally();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        } finally {
            endHibernate();
        }


        startHibernateAtYard1111();
        // unit1 and unit2 must still be different units, with unit1 FCL on the booking item and
        // unit2 still empty.
        eqboi       = EquipmentOrderItem.hydrate(eqboiGkey);
        Unit unit1  = Unit.hydrate(unit1Gkey);
        Unit unit2  = Unit.hydrate(unit2Gkey);

        assertNotSame(unit1, unit2);

        assertEquals("Unit1 FreightKind must be FCL", FreightKindEnum.FCL, unit1.getUnitFreightKind());
        assertEquals("Unit2 FreightKind must be EMPTY", FreightKindEnum.MTY, unit2.getUnitFreightKind());
        assertEquals("Unit1 must have Booking ", eqboi, unit1.getUnitDepartureOrderItem());
        assertEquals("Tally Out Mismatch", beforeTallyOut, afterTallyOut );
        assertEquals("Tally In Mismatch",  beforeTallyIn, afterTallyIn);

        endHibernate();
    }

    // Same transload as testCopyExportBookingWhileTransload, except no equipment state operator or
    // owner is set and unit2 gets no line operator. With this data the transload must fail with
    // POOL__USER_UNAUTHORIZED.
    public void testValidateLineBeforeCopyExportBookingWhileTransload() {
        final String  ctrId1   = "PAVU11135908";
        final String  ctrId2	   = "PAVU22222908";
        final String  bkgNumber = "PBKGU21";
        final String  lineId	   = "PAT1";
        final String  eqType	   = "2200";
        final String  cvId	   = "PACVID";

        startHibernateAtYard1111();
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        Complex complex = fcy.getFcyComplex();
        assertNotNull(complex);
        // Container, booking and visit ids are fixed, so both units and the booking are purged
        // first, the booking inside a callback transaction.
        purgeUnitsByEqId(ctrId1, complex);
        purgeUnitsByEqId(ctrId2, complex);
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(bkgNumber, lineId);
            }});

        startHibernateAtYard1111();


        UnitFacilityVisit ufv1 = null;
        UnitFacilityVisit ufv2 = null;

        Unit unit1 = null;
        Unit unit2 = null;

        EquipmentOrderItem eqboi = null;

        Long beforeTallyIn  =  null;
        Long beforeTallyOut =  null;
        Long afterTallyIn   =  null;
        Long afterTallyOut  =  null;

        CarrierVisit cv = null;
        Serializable bkgGkey = null;

        Booking  bkg = null;
        Container ctr = null;

        ScopedBizUnit line = LineOperator.findOrCreateLineOperator(lineId);
        _hibernateApi.save(line);
        RoutingPoint rPol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint rPod = RoutingPoint.findOrCreateRoutingPoint("lax", "USLAX");

        try {

            cv = getVvFinder().createTestVesselVisit(fcy, "PTCLASS", "PTSRV", lineId, cvId, "PTVSID", "PTVSNM", "PTVSLYD", "PTCAL", "PTIBVOY",
            "PTOBVOY", null);

            bkg = Booking.findOrCreateBooking(bkgNumber, line, cv, FreightKindEnum.FCL, rPol, rPod, null);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
            beforeTallyIn  =  bkg.getEqoTallyReceive();
            beforeTallyOut =  bkg.getEqoTally();
            bkgGkey = bkg.getEqboGkey();
            _hibernateApi.save(bkg);

            ufv1 = makeUfv(ctrId1, UfvTransitStateEnum.S40_YARD);
            unit1 = ufv1.getUfvUnit();
            ctr = Container.findOrCreateContainer(ctrId1, eqType, DataSourceEnum.TESTING);
            Serializable unit1Gkey   = unit1.getUnitGkey();

            unit1.updateCategory(UnitCategoryEnum.EXPORT);
            unit1.updateFreightKind(FreightKindEnum.FCL);
            unit1.updateLineOperator(line);
            unit1.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit1.getUnitRouting().setRtgPOL(getRoutingPoint5());
            // unit1 is assigned to the booking item; unit2 is left empty storage without a line
            // operator.
            unit1.assignToOrder(eqboi, ctr);

            ufv2 = makeUfv(ctrId2, UfvTransitStateEnum.S40_YARD);
            unit2 = ufv2.getUfvUnit();
            unit2.updateFreightKind(FreightKindEnum.MTY);
            unit2.updateCategory(UnitCategoryEnum.STORAGE);
            assertEquals("Unit2 Frieght Kind must be EMPTY", FreightKindEnum.MTY, unit2.getUnitFreightKind());
            assertEquals("Unit2 Category must be STORAGE", UnitCategoryEnum.STORAGE, unit2.getUnitCategory());
            _hibernateApi.save(unit2);

        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

        // The source gkey and target container id are taken before the pair ends; they are all the
        // request needs.
        Serializable ufv1Gkey = ufv1.getUfvGkey();
        String toCtrId        = unit2.getUnitId();
        endHibernate();

        startHibernateAtYard1111();
        try {

            Booking bkg1 = Booking.findBookingByUniquenessCriteria(bkgNumber, line, cv);
            beforeTallyIn  =  bkg1.getEqoTallyReceive();

            // With one unit assigned, the booking's receive tally must read 1 when loaded in a
            // fresh pair.
            assertEquals(Long.valueOf(1), beforeTallyIn);

            beforeTallyOut =  bkg1.getEqoTally();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

        endHibernate();

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufv1Gkey);
        changes.setFieldChange(InventoryBizMetafield.UNIT_TRANSLOAD_TO_ID,toCtrId);
        CrudOperation crud = new CrudOperation(null, 2, "Unit",changes, new Serializable[]{ufv1Gkey});

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(crud);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invTransloadUnit");
        // The failure must carry POOL__USER_UNAUTHORIZED; no tally is compared afterwards.
        assertResponseFailed(response, InventoryPropertyKeys.POOL__USER_UNAUTHORIZED);
    }

    // Reserves the target container against a delivery order item, then transloads a booked export
    // unit onto it. The response must contain UNITS__EQUIP_ALREADY_ATTACHED.
    public void testTransloadEquipmentAlreadyReserved() {
        final String  ctrId1   = "ESWU2035908";
        final String  ctrId2	   = "ESWU3035908";
        final String  bkgNumber1 = "TBKGU22";
        final String  bkgNumber2 = "TBKGU23";
        final String  lineId1	    = "MAT2";
        final String  eqType	    = "4200";
        final String  cvId1	    = "CTCVID1";

        startHibernateAtYard1111();
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        Complex complex = fcy.getFcyComplex();
        assertNotNull(complex);
        purgeUnitsByEqId(ctrId1, complex);
        purgeUnitsByEqId(ctrId2, complex);
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(bkgNumber1, lineId1);
            }});
        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = null;
        UnitFacilityVisit ufv2 = null;

        Unit unit1 = null;
        Unit unit2 = null;

        EquipmentOrderItem eqboi1 = null;
        EquipmentOrderItem eqboi2 = null;

        CarrierVisit cv1 = null;
        CarrierVisit cv2 = null;


        Serializable  bkgGkey1 = null;
        Serializable  bkgGkey2 = null;

        Serializable  eqboiGkey  = null;

        LineOperator line1 = LineOperator.findOrCreateLineOperator(lineId1);
        _hibernateApi.save(line1);
        RoutingPoint rPol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint rPod = RoutingPoint.findOrCreateRoutingPoint("lax", "USLAX");

        try {
            cv1 = getVvFinder().createTestVesselVisit(fcy, "CTCLASS1", "CTSRV1", lineId1, cvId1, "CTVSID1", "CTVSNM1", "CTVSLYD1", "CTCAL1", "CTIBVOY1",
                    "CTOBVOY1", null);

            // bkg1 with a 5-unit item of type 4200 holds unit1; a delivery order with its own
            // 5-unit item is the order the target container is reserved against.
            Booking bkg1 = Booking.findOrCreateBooking(bkgNumber1, line1, cv1, FreightKindEnum.FCL , rPol, rPod,null);
            EquipType eqtype1 = EquipType.findOrCreateEquipType(eqType);
            eqboi1 = EquipmentOrderItem.findOrCreateOrderItem(bkg1, Long.valueOf(5), eqtype1);

            bkgGkey1 = bkg1.getEqboGkey();
            _hibernateApi.save(bkg1);

            EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(bkgNumber2, line1,null,null);
            EquipType eqtype2 = EquipType.findOrCreateEquipType(eqType);
            eqboi2 = EquipmentOrderItem.findOrCreateOrderItem(edo, Long.valueOf(5), eqtype2);

            eqboiGkey  = eqboi2.getEqboiGkey();
            bkgGkey2 = edo.getEqboGkey();
            _hibernateApi.save(edo);



            ufv1 = InventoryTestUtils.makeUfv(ctrId1, eqType, UfvTransitStateEnum.S40_YARD);
            unit1 = ufv1.getUfvUnit();

            Serializable unit1Gkey   = unit1.getUnitGkey();

            unit1.updateCategory(UnitCategoryEnum.EXPORT);
            unit1.updateFreightKind(FreightKindEnum.FCL);
            unit1.updateLineOperator(line1);
            unit1.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit1.getUnitRouting().setRtgPOL(getRoutingPoint5());
            // unit1 is tied to eqboi1 by setting the order item on its primary unit equipment
            // directly, not through assignToOrder.
            unit1.getUnitPrimaryUe().setUeOrderItem(eqboi1);
            _hibernateApi.save(unit1);

            ufv2 = InventoryTestUtils.makeUfv(ctrId2, eqType , UfvTransitStateEnum.S40_YARD);
            unit2 = ufv2.getUfvUnit();
            unit2.updateFreightKind(FreightKindEnum.MTY);
            unit2.updateCategory(UnitCategoryEnum.STORAGE);
            unit2.updateLineOperator(line1);
            // unit2 is empty storage for line MAT2, with the generic truck visit as its intended
            // outbound visit and declared visit, and its equipment operator set to the line's
            // gkey.
            CarrierVisit genTruck = CarrierVisit.getGenericTruckVisit(complex);
            ufv2.setFieldValue(InventoryGuiMetafield.UFV_INTENDED_OB_CV, genTruck);
            Routing rtg = Routing.createEmptyRouting();
            rtg.setRtgDeclaredCv(genTruck);
            unit2.setUnitRouting(rtg);
            unit2.getPrimaryEq().setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line1.getBzuGkey());

            assertEquals("Unit2 Frieght Kind must be EMPTY", FreightKindEnum.MTY, unit2.getUnitFreightKind());
            assertEquals("Unit2 Category must be STORAGE", UnitCategoryEnum.STORAGE, unit2.getUnitCategory());
            _hibernateApi.save(unit2);
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }


        Serializable ufv1Gkey    = ufv1.getUfvGkey();
        Serializable ufv2Gkey    = unit2.getPrimaryKey();
        String toCtrId          = unit2.getUnitId();
        endHibernate();


        // The reservation goes through OrdersDelegate outside any pair; the item gkey must be a
        // Long for this call, and the reservation must succeed for the transload check to mean
        // anything.
        BizResponse outResponse = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), (Long) eqboiGkey, toCtrId);
        assertTrue("Failed to reserve an equipment using facade", !outResponse.hasRequestFailed());

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufv1Gkey);
        changes.setFieldChange(InventoryBizMetafield.UNIT_TRANSLOAD_TO_ID,toCtrId);
        CrudOperation crud = new CrudOperation(null, 2, "Unit",changes, new Serializable[]{ufv1Gkey});

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(crud);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invTransloadUnit");

        // Only the presence of UNITS__EQUIP_ALREADY_ATTACHED in the message collector is asserted,
        // not whether the request as a whole failed.
        assertTrue("severe messages encountered.", response.getMessageCollector().containsMessage(InventoryPropertyKeys.UNITS__EQUIP_ALREADY_ATTACHED));
    }

    // Both units are tied to items of two different bookings; transloading unit1 onto unit2's
    // container must report UNITS__EQUIP_ALREADY_ATTACHED.
    public void testTransloadEquipmentAlreadyAssigned() {

        final String  ctrId1     = "ESWU4035908";
        final String  ctrId2	 = "ESWU5035908";
        final String  bkgNumber1 = "TBKGU24";
        final String  bkgNumber2 = "TBKGU25";
        final String  lineId	 = "MAT4";
        final String  eqType	 = "4200";
        final String  cvId1	     = "CTCVID3";
        final String  cvId2      = "CTCVID4";

        startHibernateAtYard1111();
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        Complex complex = fcy.getFcyComplex();
        assertNotNull(complex);
        purgeUnitsByEqId(ctrId1, complex);
        purgeUnitsByEqId(ctrId2, complex);
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(bkgNumber1, lineId);
            }});
        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = null;
        UnitFacilityVisit ufv2 = null;

        Unit unit1 = null;
        Unit unit2 = null;

        EquipmentOrderItem eqboi1 = null;
        EquipmentOrderItem eqboi2 = null;

        CarrierVisit cv1 = null;
        CarrierVisit cv2 = null;

        Serializable  bkgGkey1 = null;
        Serializable  bkgGkey2 = null;

        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);

        _hibernateApi.save(line);
        RoutingPoint rPol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint rPod = RoutingPoint.findOrCreateRoutingPoint("lax", "USLAX");

        try {
            cv1 = getVvFinder().createTestVesselVisit(fcy, "CTCLASS3", "CTSRV3", lineId, cvId1, "CTVSID3", "CTVSNM3", "CTVSLYD3", "CTCAL3", "CTIBVOY3",
                    "CTOBVOY3", null);
            
            Booking bkg1 = Booking.findOrCreateBooking(bkgNumber1, line, cv1, FreightKindEnum.FCL , rPol, rPod,null);

            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            eqboi1 = EquipmentOrderItem.findOrCreateOrderItem(bkg1, Long.valueOf(5), eqtype);

            bkgGkey1 = bkg1.getEqboGkey();
            _hibernateApi.save(bkg1);

            // The second visit is created with the same visit id, cvId1, as the first.
            cv2 = getVvFinder().createTestVesselVisit(fcy, "CTCLASS4", "CTSRV4", lineId, cvId1, "CTVSID4", "CTVSNM4", "CTVSLYD4", "CTCAL4", "CTIBVOY4",
                        "CTOBVOY4", null); 

            Booking bkg2 = Booking.findOrCreateBooking(bkgNumber2, line , cv2, FreightKindEnum.FCL,rPol, rPod,null);
            eqtype = EquipType.findOrCreateEquipType(eqType);
            eqboi2 = EquipmentOrderItem.findOrCreateOrderItem(bkg2, Long.valueOf(5), eqtype);

            bkgGkey2 = bkg2.getEqboGkey();
            _hibernateApi.save(bkg2);


            ufv1 = makeUfv(ctrId1, UfvTransitStateEnum.S40_YARD);
            unit1 = ufv1.getUfvUnit();

            Serializable unit1Gkey   = unit1.getUnitGkey();

            unit1.updateCategory(UnitCategoryEnum.EXPORT);
            unit1.updateFreightKind(FreightKindEnum.FCL);
            unit1.updateLineOperator(line);
            unit1.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit1.getUnitRouting().setRtgPOL(getRoutingPoint5());
            unit1.getUnitPrimaryUe().setUeOrderItem(eqboi1);
            _hibernateApi.save(unit1);

            ufv2 = makeUfv(ctrId2, UfvTransitStateEnum.S40_YARD);
            unit2 = ufv2.getUfvUnit();
            unit2.updateFreightKind(FreightKindEnum.MTY);
            // Unlike the reservation test, unit2 is an empty EXPORT unit with routing, tied to
            // eqboi2 through its primary unit equipment.
            unit2.updateCategory(UnitCategoryEnum.EXPORT);
            unit2.updateLineOperator(line);
            unit2.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit2.getUnitRouting().setRtgPOL(getRoutingPoint5());
            unit2.getUnitPrimaryUe().setUeOrderItem(eqboi2);
            _hibernateApi.save(unit2);
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

        Serializable ufv1Gkey    = ufv1.getUfvGkey();
        Serializable ufv2Gkey    = unit2.getPrimaryKey();
        String toCtrId          = unit2.getUnitId();

        endHibernate();

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufv1Gkey);
        changes.setFieldChange(InventoryBizMetafield.UNIT_TRANSLOAD_TO_ID,toCtrId);
        CrudOperation crud = new CrudOperation(null, 2, "Unit",changes, new Serializable[]{ufv1Gkey});

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(crud);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invTransloadUnit");

        // As in the reservation test, only the message key is checked.
        assertTrue("severe messages encountered.",  response.getMessageCollector().containsMessage(InventoryPropertyKeys.UNITS__EQUIP_ALREADY_ATTACHED));
    }

    /**
     * Stuffing an empty unit against an export booking must replace the unit's agent with the booking agent.
     */
    public void testUpdatingBookingAgentInStuffAction() {
        final String  ctrID   = "PABS12345";
        final String  bkgNbr  = "PABBKG01";
        final String  lineId  = "MAT";
        final String  bkgCV  = "PABSCV";
        final String  eqTypeId	 = "4200";
        final String  agent	= "PABAGENT";
        final String  bkgAgent = "PABKGAGENT";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The container id is fixed, so units for it are purged in their own transaction
                // first.
                purgeUnitsByEqId(ctrID);
            }});

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Serializable bkgGkey = null;
                Serializable bkgItemGKey = null;
                Serializable ufvGkey = null;
                try {
                    LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                    CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID, eqTypeId, UfvTransitStateEnum.S40_YARD);
                    ufvGkey = ufv.getUfvGkey();
                    ScopedBizUnit unitAgent=  findOrCreateTestScopedBizUnit(agent, BizRoleEnum.AGENT);
                    ScopedBizUnit bookingAgent = findOrCreateTestScopedBizUnit(bkgAgent, BizRoleEnum.AGENT);
                    Unit unit = ufv.getUfvUnit();
                    // A unit from makeUfv starts as STORAGE; it is made empty and given the unit
                    // agent so the stuff action has something to replace.
                    assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
                    unit.updateFreightKind(FreightKindEnum.MTY);
                    unit.updateAgent1(unitAgent);
                    Facility fcy = ContextHelper.getThreadFacility();
                    assertNotNull(fcy);
                    EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);

                    // The booking's routing runs from the facility's routing point to routing
                    // points 1 and 2; it gets the booking agent and a 50-unit item.
                    Booking bkg = Booking.findOrCreateBooking(bkgNbr, line, vv, FreightKindEnum.FCL,fcy.getFcyRoutingPoint(),getRoutingPoint1(),getRoutingPoint2());
                    bkg.updateEqoAgent(bookingAgent);
                    bkgGkey    = bkg.getEqboGkey();
                    bkgItemGKey = EquipmentOrderItem.findOrCreateOrderItem(bkg,  Long.valueOf(50), eqtype).getEqboiGkey();
                    EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, bkgItemGKey);
                    endHibernate();
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }

                // bkgGkey stays null if the setup above failed, so this guards the request that
                // uses it.
                assertNotNull(bkgGkey);
                sleep(2);
                // create stuff unit
                BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
                FieldChanges changes = new FieldChanges();
                // invStuffUnit names the unit visit by primary key, passes null goods id and strip
                // note, the booking gkey as a string and the item gkey as is; the operation gets
                // no target gkey array.
                changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey);
                changes.setFieldChange(InventoryBizMetafield.STUFF_GOODS_ID, null);
                changes.setFieldChange(InventoryBizMetafield.STRIP_NOTE, null);
                changes.setFieldChange(InventoryBizMetafield.ASSIGNBKG_EXPORT_BOOKING, bkgGkey.toString());
                changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey);

                CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
                request.addCrudOperation(crud);
                BizResponse response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
                assertTrueResponseSuccess(response);
                EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, bkgItemGKey);
                Container ctr = Container.findContainer(ctrID);
                // The active unit is found from the container, not reloaded by gkey, so the check
                // covers whichever unit the stuff action left active.
                Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr);
                assertNotNull(unit);
                assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
                assertEquals(FreightKindEnum.FCL, unit.getUnitFreightKind());
                // check agent is updated with the booking agent
                assertEquals(bkgAgent, unit.getUnitAgent1().getBzuId());
                Assert.assertNotEquals(agent, unit.getUnitAgent1().getBzuId());
            }});

    }

    // Stuffs an empty storage unit against a DOMESTIC booking and requires the unit to take
    // DOMESTIC as its category.
    public void testBkgCategoryUpdatedForStuffingUnit() {
        final String lineId = "VLL";
        final String vesId = "VLCV";
        final String vcId = "VLLC";
        final String bkgId = "VLLBKG1";
        final String ctrId = "VLLU220084";

        // One-element arrays carry gkeys out of the lambdas, since captured locals must be
        // effectively final.
        final Serializable[] eqboGkey = new Serializable[1];
        final Serializable []ufvGkey = new Serializable[1];
        final Serializable []eqoiGkey = new Serializable[1];
        final Serializable[] stripUfvGkey = new Serializable[1];

        // Each runnable's result is checked with throwIfError right after it runs.
        sessionForYard1111().invokeRunnable(() -> purgeUnitsByEqId(ctrId)).throwIfError();
        sessionForYard1111().invokeRunnable(()  -> {
            try {
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(getFcy111(),vesId);
                UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "2200", UfvTransitStateEnum.S40_YARD);
                ufvGkey[0] = ufv.getUfvGkey();
                Unit unit = ufv.getUfvUnit();

                assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
                unit.updateFreightKind(FreightKindEnum.MTY);

                Facility fcy = ContextHelper.getThreadFacility();
                assertNotNull(fcy);
                EquipType eqtype = EquipType.findOrCreateEquipType("2200");
                Booking bkg = Booking.findOrCreateBooking(bkgId, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(),
                        getRoutingPoint1(), getRoutingPoint2(), UnitCategoryEnum.DOMESTIC);
                assertNotNull("booking is null", bkg);
                assertNotNull("Bkg category is null", bkg.getEqoCategory());
                // The booking's category must already be DOMESTIC before stuffing, so the final
                // assertion shows it was passed to the unit.
                assertTrue("Bkg category is not Domestic", UnitCategoryEnum.DOMESTIC.equals(bkg.getEqoCategory()));
                eqboGkey[0] = bkg.getEqboGkey();
                eqoiGkey[0] = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(50), eqtype).getEqboiGkey();

                EqBaseOrderItem eqboi = (EqBaseOrderItem)  _hibernateApi.load(EqBaseOrderItem.class,eqoiGkey[0]);
                assertNotNull("bookingItem is null",eqboi);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
        //Stuff unit request on UnitFacilityVisit simulating (Assign Export Booking).
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges fields = new FieldChanges();
        // Same stuff request shape as in testUpdatingBookingAgentInStuffAction, but here the
        // operation also gets the unit visit gkey as its target array.
        fields.setFieldChange(InventoryBizMetafield.ASSIGNBKG_EXPORT_BOOKING, eqboGkey[0].toString());
        fields.setFieldChange(InventoryBizMetafield.EQO_ITEM, eqoiGkey[0]);
        fields.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey[0]);

        CrudOperation crud = new CrudOperation(null, 4, "UnitFacilityVisit", fields, new Serializable[] {  ufvGkey[0] });
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        assertTrueResponseSuccess(response);
        sessionForYard1111().invokeRunnable(() -> {
            Container container = Container.findContainer(ctrId);
            assertNotNull("Container is not found", container);
            Unit activeUnit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), container);
            assertNotNull("Active Unit is not found", activeUnit);
            // The category is read from the active unit in a fresh transaction after the request.
            assertEquals("Booking category is not updated to unit", UnitCategoryEnum.DOMESTIC, activeUnit.getUnitCategory());
        }).throwIfError();
    }

    // Assigns an EXPORT booking to a TRANSSHIP FCL unit and requires the unit to stay TRANSSHIP,
    // unlike the storage unit in testBkgCategoryUpdatedForStuffingUnit, which takes the booking's
    // category.
    public void testBkgCtgyUpdateForTransshipUnit() {
        final String lineId = "MLL";
        final String vesId = "MLCV";
        final String vcId = "MLLC";
        final String bkgId = "MLLBKG1";
        final String ctrId = "MLLU220084";

        final Serializable[] eqboGkey = new Serializable[1];
        final Serializable []ufvGkey = new Serializable[1];
        final Serializable []eqoiGkey = new Serializable[1];

        sessionForYard1111().invokeRunnable(() -> purgeUnitsByEqId(ctrId)).throwIfError();
        sessionForYard1111().invokeRunnable(()  -> {
            try {
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vesId);
                UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.TRANSSHIP);
                ufvGkey[0] = ufv.getUfvGkey();
                Unit unit = ufv.getUfvUnit();
                RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("SIM", "USSIM");
                RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("SIN", "SGSIN");
                RoutingPoint opt1 = RoutingPoint.findOrCreateRoutingPoint("LAX", "USLAX");
                RoutingPoint opt2 = RoutingPoint.findOrCreateRoutingPoint("DUR", "ZADUR");
                // The unit gets a new routing: POL SIM, POD SIN, two optional ports LAX and DUR,
                // declared on the same vessel visit as the booking.
                Routing routing = new Routing();
                routing.setRtgPOL(pol);
                routing.setRtgPOD1(pod);
                routing.setRtgOPT1(opt1);
                routing.setRtgOPT2(opt2);
                routing.setRtgDeclaredCv(vv);
                unit.setUnitRouting(routing);

                assertEquals(UnitCategoryEnum.TRANSSHIP, unit.getUnitCategory());
                unit.updateFreightKind(FreightKindEnum.FCL);

                Facility fcy = ContextHelper.getThreadFacility();
                assertNotNull(fcy);
                EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                Booking bkg = Booking.findOrCreateBooking(bkgId, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(),
                        getRoutingPoint1(), getRoutingPoint2(), UnitCategoryEnum.EXPORT);
                assertNotNull("booking is null", bkg);
                assertNotNull("Bkg category is null", bkg.getEqoCategory());
                // The booking must be EXPORT, different from the unit's TRANSSHIP, so the final
                // check shows the assignment did not copy the category.
                assertTrue("Bkg category should be Export", UnitCategoryEnum.EXPORT.equals(bkg.getEqoCategory()));
                eqboGkey[0] = bkg.getEqboGkey();
                eqoiGkey[0] = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(50), eqtype).getEqboiGkey();

                EqBaseOrderItem eqboi = (EqBaseOrderItem)  _hibernateApi.load(EqBaseOrderItem.class,eqoiGkey[0]);
                assertNotNull("bookingItem is null",eqboi);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
        //Assign the export booking to the transship unit.
        BizResponse rsp = assignExportBookingByUfvs(getTestUserContextAtYrd1111(),new Serializable[]{ufvGkey[0]}, eqboGkey[0],true, eqoiGkey[0]);
        assertTrueResponseSuccess(rsp);
        sessionForYard1111().invokeRunnable(() -> {
            Container container = Container.findContainer(ctrId);
            assertNotNull("Container is not found", container);
            Unit activeUnit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), container);
            assertNotNull("Active Unit is not found", activeUnit);
            assertEquals("Unit category should be transship", UnitCategoryEnum.TRANSSHIP, activeUnit.getUnitCategory());
        }).throwIfError();
    }

    // ------------------------------------------------------------
	// main() method
	// ------------------------------------------------------------
  public static void main(String[] inArgs) {
      // Runs the whole suite with the JUnit text runner, printing results to standard output.
      TestRunner.run(OrdersSaTestSuite.suite());
  }
	
  // Used only by createHazard to log a BizViolation from adding the hazard item.
  private static final Logger LOGGER = Logger.getLogger(OrdersSaTestSuite.class);

}
