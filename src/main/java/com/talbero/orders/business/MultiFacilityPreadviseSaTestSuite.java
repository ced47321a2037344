/*
 * Integration tests for how preadvise requests (storage empty, export, ERO) and other
 * unit-creating actions (stowplans, rail reservations, import delivery orders, off-hire, stuffing)
 * decide whether a container gets a new unit or reuses one it already has, across the facilities
 * of one complex. Most tests make a fresh container id, build some starting state with helpers
 * from BasePreadviseTestCase, send a request under the user context of one yard, take the ufv gkey
 * out of the response, and then check transit states, categories and whether two ufvs belong to
 * the same unit. Direct domain calls run between a startHibernateAt... call and endHibernate, or
 * inside a CarinaPersistenceCallback. Entities are carried from one session to the next only as
 * gkeys and are loaded again with hydrate or reload helpers. setUp raises the logging level for
 * the orders package before each test.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.ImportDeliveryOrder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.business.eqorders.BasePreadviseTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.xpscache.business.atoms.EquipBasicLengthEnum;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * The only instance state is the saved log level; each test builds its own data, so the tests do
 * not rely on running in any order.
 */
public class MultiFacilityPreadviseSaTestSuite extends BasePreadviseTestCase {

    /**
     * Written only in setUp, from the value LogUtils.pushLogLevel returns; each test-case instance
     * keeps its own copy.
     */
    private Level _prevLevel;

    /**
     * Passes the test name to the base test case.
     */
    public MultiFacilityPreadviseSaTestSuite(String inS) {
        super(inS);
    }

    @Override
    protected void setUp() throws Exception {
        // The base setUp runs first, so whatever it does runs at the log level that was in force
        // before this class raised it.
        super.setUp();
        // Raises logging for com.talbero.orders to INFO for the test. The earlier level is kept in
        // _prevLevel.
        _prevLevel = LogUtils.pushLogLevel(LOG_PACKAGE, Level.INFO);
    }

    /**
     * Static final, so it is set when the class loads and is ready before setUp reads it, even
     * though it is declared below setUp.
     */
    private static final String LOG_PACKAGE = "com.talbero.orders";


    // ----------------------------------------------------------------------
    // Storage!=storage, Same Unit
    // ----------------------------------------------------------------------

    public void testActiveInboundVesselVsPreadviseEmpty() {
        // A fresh container id and vessel id keep the lookups in this test from matching units
        // that other tests left behind.
        String ctrId = getUniqueId("PVIU", 7);
        String vvId = getUniqueId("VCB", 5);

        // Stow an empty and create its unit
        BizResponse response = stowPlanContainer(getVesselStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, vvId, _eqType2200));
        assertTrueResponseSuccess(response);
        Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);
        assertUfvTransitState(inboundUfvGkey, UfvTransitStateEnum.S20_INBOUND);
        assertUnitIbCarrierMode(inboundUfvGkey, LocTypeEnum.VESSEL);

        // Preadvise an empty by truck
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable advisedUfvGkey = extractUfvGkeyFromResponse(response);
        assertUfvTransitState(advisedUfvGkey, UfvTransitStateEnum.S10_ADVISED);
        assertFalse(advisedUfvGkey.equals(inboundUfvGkey));
        assertUnitIbCarrierMode(advisedUfvGkey, LocTypeEnum.TRUCK);

        // The unit comparison runs in the complex context, so it compares units at complex level
        // rather than ufvs at one facility.
        assertUnitNotSame(getTestUserContextAtCpx11(), inboundUfvGkey, advisedUfvGkey);
    }

    public void testAdvisedYardVsPreadviseEmpty() {
        // Unlike the other tests this one uses a fixed container id, so any units left by earlier
        // runs are purged first in the complex.
        String ctrId = "PSYU1231001";
        String vvId = getUniqueId("VCB", 5);

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId, getCpx11());
        // The session is closed before the preadvise request is sent, so the purge finishes before
        // the request looks up units.
        endHibernate();

        // Preadvise an empty at terminal 1
        BizResponse response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable fcy1UfvGkey = extractUfvGkeyFromResponse(response);

        // Arrive a vessel at terminal 1
        startHibernateAtYard1111();
        // The vessel visit and its detail gkeys are kept, because the entities belong to this
        // session and later sessions load them again by key.
        CarrierVisit cv = createTestVesselVisit(vvId, "MAT");
        Serializable cvGkey = cv.getCvGkey();
        Serializable vvdGkey = cv.getCvCvd().getCvdGkey();
        cv.arriveToFacility(null);
        endHibernate();

        // Put the advised empty into the yard, outbound on the vessel
        startHibernateAtYard1111();
        // New session, so the visit and the advised ufv are hydrated again from their keys before
        // being changed.
        cv = CarrierVisit.hydrate(cvGkey);
        UnitFacilityVisit fcy1Ufv = UnitFacilityVisit.hydrate(fcy1UfvGkey);
        // Rectify moves the advised ufv straight to S40_YARD with the vessel as its outbound
        // carrier; the null slot gives it no yard position. A BizViolation here fails the test.
        RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setObCv(cv);
        parms.setSlot(null);
        try {
            getMngr().rectifyUfv(fcy1Ufv, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // Preadvise an empty at terminal 2
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId), getTestUserContextAtYrd1121());
        assertTrueResponseSuccess(response);
        Serializable fcy2UfvGkey = extractUfvGkeyFromResponse(response);

        assertUnitNotSame(getTestUserContextAtCpx11(), fcy1UfvGkey, fcy2UfvGkey);

        // Load the empty onto Vessel from TEV1111
        response = loadUnitToVessel(getTestUserContextAtYrd1111(), vvdGkey, ctrId, false);
        assertTrueResponseSuccess(response);

        assertUfvTransitState(fcy1UfvGkey, UfvTransitStateEnum.S60_LOADED);

        // Depart the vessel
        sleep(2);
        // Departing the vessel takes the loaded facility 1 ufv to S70_DEPARTED.
        MessageCollector mc = departUnitFromFcy(getTestUserContextAtYrd1111(), cvGkey);
        assertTrueResponseSuccess(mc);
        assertUfvTransitState(fcy1UfvGkey, UfvTransitStateEnum.S70_DEPARTED);

        startHibernateAtYard1111();
        // The state expected for the facility 2 ufv depends on what that ufv holds after the
        // departure.
        UnitFacilityVisit fcy2Ufv = UnitFacilityVisit.hydrate(fcy2UfvGkey);
        // If the facility 2 unit is a storage unit whose actual outbound and inbound carriers both
        // have generic ids, it must still be S10_ADVISED; in any other case the test expects
        // S20_INBOUND.
        if (UnitCategoryEnum.STORAGE.equals(fcy2Ufv.getUfvUnit().getUnitCategory()) &&
                CarrierVisit.isGenericId(fcy2Ufv.getUfvActualObCv().getCvId()) &&
                CarrierVisit.isGenericId(fcy2Ufv.getUfvActualIbCv().getCvId())) {
            assertUfvTransitState(getTestUserContextAtYrd1121(), fcy2UfvGkey, UfvTransitStateEnum.S10_ADVISED);
        }
        else {
            assertUfvTransitState(getTestUserContextAtYrd1121(), fcy2UfvGkey, UfvTransitStateEnum.S20_INBOUND);
        }
        endHibernate();
    }

    public void testPreAdviseUnitAlreadyInYardAtAnotherFacility(){
        String ctrId = getUniqueId("KIRU", 7);
        String vvId = getUniqueId("KIR", 5);
        String ctrId1 = getUniqueId("KIRU", 7);
        String tvId = getUniqueId("PTV", 5);
        startHibernateAtCpx11();
        // genTrain holds the complex's generic truck visit. It is used after endHibernate as a
        // carrier argument.
        CarrierVisit genTrain = CarrierVisit.getGenericTruckVisit(getCpx11());
        endHibernate();
        // A full export unit is put in the yard under the default context; the preadvise below
        // runs in the FCY112 context.
        Serializable yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtFcy112(), vvId, "POPEYE");
        // The preadvise gets the generic truck visit and then the vessel visit as its carrier
        // arguments. An advised ufv must be created at FCY112 even though the container's unit is
        // in the yard elsewhere.
        UnitFacilityVisit advisedUfv = findOrCreatePreadvisedUnit(getTestUserContextAtFcy112(), ctrId, "4200", "MAT", UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, genTrain, cv);
        assertNotNull("UnitFacilityVisit not created at FCY112", advisedUfv);
        assertTrue("UnitFacilityVisit's T-State is not advised", advisedUfv.getUfvTransitState().equals(UfvTransitStateEnum.S10_ADVISED));
        // Second pass with a new container and a specific train visit in place of the generic one,
        // so both kinds of carrier are covered at FCY112.
        CarrierVisit tv = createTestTrainVisit(tvId);
        yardStorageUfvGkey = createUnitInYard(ctrId1,UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
        advisedUfv = findOrCreatePreadvisedUnit(getTestUserContextAtFcy112(), ctrId1, "4200", "MAT", UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, tv, cv);
        assertNotNull("UnitFacilityVisit not created at FCY112", advisedUfv);
        assertTrue("UnitFacilityVisit's T-State is not advised", advisedUfv.getUfvTransitState().equals(UfvTransitStateEnum.S10_ADVISED));
    }

    public void testStorageEmptyYardVsPreadviseExportEmpty() {
        String ctrId = getUniqueId("EMYU", 7);
        String vvId = getUniqueId("VRD", 5);

        // Create Empty in Yard at CPX/TEV
        Serializable yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);

        // Preadvise an export at TEV1111
        BizResponse response = submitPreadviseExport(getExportPadvFcs(ctrId, vvId, getTestUserContextAtYrd1111()));
        assertTrueResponseSuccess(response);
        Serializable adviseExportUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitCategory(adviseExportUfvGkey, UnitCategoryEnum.EXPORT);
        assertUnitNotSame(getTestUserContextAtCpx11(), yardStorageUfvGkey, adviseExportUfvGkey);

        // Preadvise a Storage Empty at terminal 1
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable adviseEmptyUfvGkey = extractUfvGkeyFromResponse(response);
        assertFalse("same ufv returned", adviseExportUfvGkey.equals(adviseEmptyUfvGkey));
        assertUnitCategory(adviseEmptyUfvGkey, UnitCategoryEnum.STORAGE);


        // Part II : creation then update at the same facility
        ctrId = getUniqueId("MMYU", 7);

        //Preadvise an Empty at FCY1111
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable adviseUfvGkey1AtFcy1 = extractUfvGkeyFromResponse(response);

        // Preadvise the same Empty again at FCY1111
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable adviseUfvGkey2AtFcy1 = extractUfvGkeyFromResponse(response);
        assertNotSame(adviseUfvGkey1AtFcy1, adviseUfvGkey2AtFcy1);

        // Preadvise an Empty at FCY2 (should be a new visit of the same unit)
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId), getTestUserContextAtYrd1121());
        assertTrueResponseSuccess(response);
        Serializable adviseUfvGkeyAtFcy2 = extractUfvGkeyFromResponse(response);
        assertFalse(adviseUfvGkey1AtFcy1.equals(adviseUfvGkeyAtFcy2));

        assertUnitSame(getTestUserContextAtCpx11(), adviseUfvGkey1AtFcy1, adviseUfvGkeyAtFcy2);

        //Create an Empty in Yard at FCY1111/TEV
        ctrId = getUniqueId("MSYU", 7);
        // Last case: a storage empty already in the yard blocks reuse, so the next storage-empty
        // preadvise creates a new unit.
        yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);
        //Preadvise an Empty (should be a new unit)
        response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable adviseStorageUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(getTestUserContextAtCpx11(), yardStorageUfvGkey, adviseStorageUfvGkey);
    }

    public void testUpdateLineOperatorActiveVsPreadviseEmpty() {
        String ctrId = getUniqueId("PSIU", 7);
        String cvId = getUniqueId("BB20", 4);
        String lineAtFcy1 = "MAN";
        String lineAtFcy2 = "PAB";
        final String eroNbr = getUniqueId("20799", 4);

        // Creates both line operators inside a transaction at yard 1111, before any unit or ERO
        // refers to them.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                for (String lineId : new String[]{"MAN", "PAB"}) {
                    LineOperator.findOrCreateLineOperator(lineId);
                }
            }
        });

        //creation of unit with line operator and advise ero
        Serializable fcy1UfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtYrd1111(), cvId, "MAT");
        updateDeclaredIbCv(cv, fcy1UfvGkey);
        updateLineOperator(lineAtFcy1, fcy1UfvGkey);
        // The ERO belongs to line PAB and is created and preadvised in the yard 1121 context; the
        // returned ufv is then given line PAB, and the two units must end up with different line
        // operators.
        Long eroEqoiGkey = createEro(eroNbr, lineAtFcy2, getTestUserContextAtYrd1121());
        BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1121(), ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable fcy2UfvGkey = extractUfvGkeyFromResponse(response);
        updateLineOperator(lineAtFcy2, fcy2UfvGkey);
        assertFalse(fcy1UfvGkey.equals(fcy2UfvGkey));
        assertUnitLineOperatorNotSame(fcy1UfvGkey, fcy2UfvGkey);
        //update some physical attribute of ufv at FCY2
        //line operator should not changed
        FieldChanges updateChanges = new FieldChanges();
        updateChanges.setFieldChange(UnitField.UFV_FREIGHT_KIND, FreightKindEnum.FCL);
        updateChanges.setFieldChange(UnitField.UFV_GOODS_AND_CTR_WT_KG, 10000.0d);
        response = updatePhysicalStatus(new Serializable[]{fcy2UfvGkey}, updateChanges, getTestUserContextAtYrd1121());
        assertTrueResponseSuccess(response);
        assertUnitLineOperatorNotSame(fcy1UfvGkey, fcy2UfvGkey);
    }

    public void testExportYardVsPreadviseEro() {
        String ctrId = getUniqueId("EYPU", 7);
        String cvId = getUniqueId("CRU", 5);
        String eroNbr = getUniqueId("ERO", 5);

        Serializable yrdUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtYrd1111(), cvId, "MAT");
        updateDeclaredIbCv(cv, yrdUfvGkey);

        // Preadvise an ERO from terminal 1
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", getTestUserContextAtYrd1111());
        BizResponse response = submitPreAdviseEro(ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable advisedUfvGkey = extractUfvGkeyFromResponse(response);
        assertTrue(!yrdUfvGkey.equals(advisedUfvGkey));
        assertUnitNotSame(yrdUfvGkey, advisedUfvGkey);
    }

    public void testPreadviseExportInboundVsPreadviseEro() {
        String ctrId = getUniqueId("EYPU", 7);
        String cvId = getUniqueId("CRU", 5);
        String eroNbr = getUniqueId("ERO", 5);

        // Preadvise an export at terminal 1
        BizResponse response = submitPreadviseExport(getExportPadvFcs(ctrId, cvId, getTestUserContextAtYrd1111()));
        Serializable expUfvGkey = extractUfvGkeyFromResponse(response);

        // Preadvise an ERO from terminal 1
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", getTestUserContextAtYrd1111());
        // The ERO preadvise in the same yard must create a separate unit instead of reusing the
        // advised export.
        response = submitPreAdviseEro(ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable advisedUfvGkey = extractUfvGkeyFromResponse(response);
        assertTrue(!expUfvGkey.equals(advisedUfvGkey));

        assertUnitNotSame(expUfvGkey, advisedUfvGkey);
    }

    public void testExportYardVsPreadviseEmpty() {
        String ctrId = getUniqueId("EYMU", 7);
        String cvId = getUniqueId("CRU", 5);

        Serializable yrdUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtYrd1111(), cvId, "MAT");
        updateDeclaredIbCv(cv, yrdUfvGkey);

        // Preadvise a storage empty
        BizResponse response = submitPreadviseEmpty(getStorageEmptyPadvFcs(ctrId));
        assertTrueResponseSuccess(response);
        Serializable padUfvGkey = extractUfvGkeyFromResponse(response);
        assertFalse(yrdUfvGkey.equals(padUfvGkey));
        assertUnitNotSame(yrdUfvGkey, padUfvGkey);
    }

    public void testRapidTurnArroungContainers() {

        String ctrId = getUniqueId("RCCU", 7);
        String roId = getUniqueId("15132", 2);
        String railRoadId = getUniqueId("RRID", 2);
        String cvId = getUniqueId("RTC", 5);
        String tvId = getUniqueId("TTV", 5);

        // The routing point is fetched in a session; the same instance is passed to later helpers
        // after the session ends.
        startHibernateAtYard1111();
        final RoutingPoint rp = getRoutingPoint2();
        endHibernate();

        //Create a basic unit
        Serializable existingUfvGkey = createUnit(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, UfvTransitStateEnum.S20_INBOUND);

        // declare a train as its inbound carrier
        CarrierVisit tv = createTestTrainVisit(tvId);
        updateDeclaredIbCv(tv, existingUfvGkey, rp);

        // create a rail order
        Long roItemGkey = createRailOrder(tvId, roId, railRoadId, "MAT", "4200");
        assertNotNull(roItemGkey);

        //set the equipment operator
        setEqOperator(ctrId, "MAT", DataSourceEnum.TESTING);

        // reserve it
        BizResponse response = reserveEquipment(ctrId, roItemGkey);
        assertTrueResponseSuccess(response);

        // create the vessel
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtYrd1111(), cvId, "MAT");

        // try to preadvise the equipment
        UnitFacilityVisit advisedUfv = findOrCreatePreadvisedUnit(ctrId, "4200", "MAT", UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv, rp);
        Serializable advisedUfvGkey = advisedUfv.getUfvGkey();

        assertTrue(!existingUfvGkey.equals(advisedUfvGkey));
        assertUnitNotSame(existingUfvGkey, advisedUfvGkey);
    }

    /**
     * This test makes sure that if there are two uses of the equipment, the most current one (the most relevant one)
     * is picked when trying to preadvise.
     */
    public void testIsMoreCurrentUse() {

        String ctrId = getUniqueId("RCFU", 7);
        String roId = getUniqueId("15132", 2);
        String railRoadId = getUniqueId("RFID", 2);
        String cvId = getUniqueId("RFC", 5);
        String tvId = getUniqueId("TFV", 5);

        startHibernateAtYard1111();
        final RoutingPoint pod = getRoutingPoint2();
        final RoutingPoint newPod = getRoutingPoint3();
        endHibernate();

        //Create a basic unit
        Serializable existingUfvGkey = createUnit(ctrId, UnitCategoryEnum.TRANSSHIP, FreightKindEnum.MTY, UfvTransitStateEnum.S20_INBOUND);
        assertUfvUnitState(existingUfvGkey, UfvTransitStateEnum.S20_INBOUND, UnitVisitStateEnum.ACTIVE);

        // declare a train as its inbound carrier
        CarrierVisit tv = createTestTrainVisit(tvId);
        // The setup matches the rapid turnaround test, except that the unit is TRANSSHIP, the
        // preadvise is an empty export, and its routing point newPod differs from the unit's pod.
        updateDeclaredIbCv(tv, existingUfvGkey, pod);

        // create a rail order
        Long roItemGkey = createRailOrder(tvId, roId, railRoadId, "MAT", "4200");
        assertNotNull(roItemGkey);

        //set the equipment operator
        setEqOperator(ctrId, "MAT", DataSourceEnum.TESTING);

        // reserve it
        BizResponse response = reserveEquipment(ctrId, roItemGkey);
        assertTrueResponseSuccess(response);

        // create the vessel
        CarrierVisit cv = createTestVesselVisit(getTestUserContextAtYrd1111(), cvId, "MAT");

        // try to preadvise the equipment
        UnitFacilityVisit advisedUfv = findOrCreatePreadvisedUnit(ctrId, "4200", "MAT", UnitCategoryEnum.EXPORT, FreightKindEnum.MTY, cv, newPod);
        Serializable advisedUfvGkey = advisedUfv.getUfvGkey();

        assertTrue(!existingUfvGkey.equals(advisedUfvGkey));
        assertUnitNotSame(existingUfvGkey, advisedUfvGkey);

        // Besides creating a new unit, the preadvise takes the earlier transship unit's ufv from
        // S20_INBOUND/ACTIVE back to S10_ADVISED/ADVISED.
        assertUfvUnitState(existingUfvGkey, UfvTransitStateEnum.S10_ADVISED, UnitVisitStateEnum.ADVISED);
    }

    public void testIdoImportClobbersEroStrg() {

        String ctrId = getUniqueId("SYIU", 7);
        String eroNbr = getUniqueId("ERO", 5);
        String idoId = getUniqueId("IDO", 5);

        // The IDO, the 4200 equip type gkey and the container are all set up in one session; only
        // gkeys leave it.
        startHibernateAtYard1111();
        ImportDeliveryOrder ido = ImportDeliveryOrder.findOrCreate(getTestLineOp1(), idoId);
        final Serializable idoGkey = ido.getIdoGkey();
        Serializable eqTypeGkey = EquipType.findOrCreateEquipType("4200").getEqtypGkey();
        try {
            Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
        } catch (BizViolation bv) {
            failOnException(bv.getMessage(),bv);
        }
        endHibernate();

        //assign the ido
        BizResponse response = assignImportDeliveryOrder(ctrId, idoGkey, null, eqTypeGkey);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        ido = ImportDeliveryOrder.hydrate(ido.getIdoGkey());
        Set<Unit> idoUnits = ido.getIdoUnits();
        assertTrue(idoUnits != null && !idoUnits.isEmpty());
        // The first IDO unit is kept only for its gkey, since the entity belongs to a session that
        // is about to close.
        Unit idoImpUnit = idoUnits.iterator().next();
        endHibernate();

        // Preadvise an ERO
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", getTestUserContextAtYrd1111());
        // The ERO preadvise runs after the IDO assignment, the reverse of the next test.
        response = submitPreAdviseEro(ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroStrgUfvGkey = extractUfvGkeyFromResponse(response);

        // verify that the ero ufv doesn't override the ido Unit..
        startHibernateAtYard1111();
        // Both units are loaded in a fresh session; the storage unit from the ERO preadvise must
        // not be the IDO's import unit.
        UnitFacilityVisit existingUfv = UnitFacilityVisit.hydrate(eroStrgUfvGkey);
        Unit existingUnit = existingUfv.getUfvUnit();
        idoImpUnit = Unit.hydrate(idoImpUnit.getUnitGkey());
        assertFalse(existingUnit.equals(idoImpUnit));
        endHibernate();
    }

    public void testEroStrgClobbersIdoImport() {

        String ctrId = getUniqueId("SYIU", 7);
        String eroNbr = getUniqueId("ERO", 5);
        String idoId = getUniqueId("IDO", 5);


        // advise an ero to TEV_1111
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", getTestUserContextAtYrd1111());
        // The ERO preadvise runs first here, so the IDO assignment below meets a container that
        // already has an advised storage unit.
        BizResponse response = submitPreAdviseEro(ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroStrgUfvGkey = extractUfvGkeyFromResponse(response);

        startHibernateAtYard1111();
        ImportDeliveryOrder ido = ImportDeliveryOrder.findOrCreate(getTestLineOp1(), idoId);
        final Serializable idoGkey = ido.getIdoGkey();
        endHibernate();
        // The IDO is assigned with a null equip type gkey, unlike the previous test, which passes
        // the 4200 type.
        response = assignImportDeliveryOrder(ctrId, idoGkey, null, null);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        ido = ImportDeliveryOrder.hydrate(ido.getIdoGkey());
        Set<Unit> idoUnits = ido.getIdoUnits();
        assertTrue(idoUnits != null && !idoUnits.isEmpty());
        Unit idoImpUnit = idoUnits.iterator().next();
        endHibernate();

        // verify that the ero ufv doesn't override the ido Unit..
        startHibernateAtYard1111();
        // Same check as the previous test: the ERO storage unit and the IDO import unit must stay
        // separate, whichever comes first.
        UnitFacilityVisit existingUfv = UnitFacilityVisit.hydrate(eroStrgUfvGkey);
        Unit existingUnit = existingUfv.getUfvUnit();
        idoImpUnit = Unit.hydrate(idoImpUnit.getUnitGkey());
        assertFalse(existingUnit.equals(idoImpUnit));
        endHibernate();
    }

    // ----------------------------------------------------------------------
    // Storage==storage, Same Unit
    // ----------------------------------------------------------------------

    public void testStorageEmptyVsBargeStowExportFcl() {
        String ctrId = getUniqueId("EMYU", 7);
        String vvId = getUniqueId("BRG", 5);

        // Create Empty Storage at CPX
        Serializable yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);

        // Preadvise an export
        BizResponse response = submitPreadviseExport(getExportPadvFcs(ctrId, vvId, getTestUserContextAtYrd1111()));
        assertTrueResponseSuccess(response);
        Serializable adviseExportUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(getTestUserContextAtCpx11(), yardStorageUfvGkey, adviseExportUfvGkey);

        // Stow it as an export on a barge
        FieldChanges bargeFcs = getPrepopulatedBargeStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, vvId, _eqType2200, UnitCategoryEnum.EXPORT);
        response = stowPlanContainer(bargeFcs);
        assertTrueResponseSuccess(response);
    }

    public void testStorageEmptyVsVesselStowExportFcl() {
        String ctrId = getUniqueId("EMYU", 7);
        String vvId = getUniqueId("VSA", 5);

        // Create Empty Storage at CPX
        Serializable yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);

        // Preadvise an export
        BizResponse response = submitPreadviseExport(getExportPadvFcs(ctrId, vvId, getTestUserContextAtYrd1111()));
        assertTrueResponseSuccess(response);
        Serializable adviseExportUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(getTestUserContextAtCpx11(), yardStorageUfvGkey, adviseExportUfvGkey);

        // Stow it as an export on a vessel
        FieldChanges vslFcs = getVesselStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, vvId, _eqType2200);
        // The vessel stowplan changes are given EXPORT category before they are sent, so the stow
        // matches the advised export.
        vslFcs.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
        response = stowPlanContainer(vslFcs);
        assertTrueResponseSuccess(response);
    }

    public void testStorageEmptyVsPreadviseExport() {
        String ctrId = getUniqueId("EMYU", 7);
        String vvId = getUniqueId("BRG", 5);
        String activeVvId = getUniqueId("ACT", 5);
        Double grossWt = 5555.0d;
        Double newGrossWt = 6666.0d;

        // Create Empty Storage at CPX
        Serializable yardStorageUfvGkey = createUnitInYard(ctrId, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY);

        // Preadvise an export
        FieldChanges padvFcs;
        // First preadvise carries a gross weight of 5555 kg on the outbound vessel visit.
        padvFcs = getExportPadvFcs(ctrId, vvId, getTestUserContextAtYrd1111());
        padvFcs.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, grossWt);
        BizResponse response = submitPreadviseExport(padvFcs);
        assertTrueResponseSuccess(response);
        Serializable adviseExportUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(getTestUserContextAtCpx11(), yardStorageUfvGkey, adviseExportUfvGkey);
        assertUnitGrossWeight(getTestUserContextAtYrd1111(), adviseExportUfvGkey, grossWt);

        // Preadvise the export again on an inbound vessel with a new weight
        padvFcs = getExportPadvFcs(ctrId, activeVvId, CarrierVisitPhaseEnum.INBOUND, getTestUserContextAtYrd1111());
        padvFcs.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, newGrossWt);
        response = submitPreadviseExport(padvFcs);
        assertTrueResponseSuccess(response);
        Serializable updatedExportUfvGkey = extractUfvGkeyFromResponse(response);
        assertTrue("new Ufv returned ", adviseExportUfvGkey.equals(updatedExportUfvGkey));
        assertUnitGrossWeight(getTestUserContextAtYrd1111(), adviseExportUfvGkey, newGrossWt);
    }

    public void testEroVsBargeStow() {
        String ctrid = getUniqueId("PSIU", 7);
        String cvId = getUniqueId("BB20", 4);
        String eroNbr = getUniqueId("20796", 4);


        //advise an ero to TEV_1111
        Long eroEqoiGkey = createEro(eroNbr, "MAT", 1L, "4200", getTestUserContextAtYrd1111());
        BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1111(), ctrid, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroUfvGkey = extractUfvGkeyFromResponse(response);

        startHibernateAtYard1111();
        // The ERO is looked up by number and line only to read its gkey; the barge stow below
        // needs that gkey, not eroNbr.
        Long eroGkey = null;
        try {
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, LineOperator.findOrCreateLineOperator("MAT"));
            assertNotNull(ero);
            eroGkey = ero.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        //stow it on a barge, linked to the ero
        FieldChanges bargeFcs = getBargeStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrid, cvId, _eqType4200, UnitCategoryEnum.STORAGE);
        assertNotNull(eroGkey);
        // ERO_NBR is given the ERO's gkey as a decimal string (a gkey of 12345 becomes "12345"),
        // and EQO_ITEM the order item gkey.
        bargeFcs.setFieldChange(InventoryBizMetafield.ERO_NBR, String.valueOf(eroGkey.longValue()));
        bargeFcs.setFieldChange(InventoryBizMetafield.EQO_ITEM, eroEqoiGkey);
        response = stowPlanContainer(bargeFcs);
        assertTrueResponseSuccess(response);
        final Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);

        startHibernateAtYard1111();
        Unit eroUnit = UnitFacilityVisit.hydrate(eroUfvGkey).getUfvUnit();
        Unit bargeStowUnit = UnitFacilityVisit.hydrate(inboundUfvGkey).getUfvUnit();
        // Linked to the ERO and its item, the barge stow must land on the ERO's unit.
        assertTrue(eroUnit.equals(bargeStowUnit));
        endHibernate();
    }

    public void testEroVsVesselStow() {
        String ctrId = getUniqueId("PSIU", 7);
        String cvId = getUniqueId("BB20", 4);
        String eroNbr = getUniqueId("20796", 4);


        //advise an ero to TEV_1111
        Long eroEqoiGkey = createEro(eroNbr, "MAT", 1L, "2200", getTestUserContextAtYrd1111());
        BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1111(), ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroUfvGkey = extractUfvGkeyFromResponse(response);

        //stow it as an import on an inbound vessel
        FieldChanges vslFcs = getStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, cvId, _eqType2200, CarrierVisitPhaseEnum.INBOUND, false, UnitCategoryEnum.IMPORT, 10000.0d, FreightKindEnum.FCL);
        response = stowPlanContainer(vslFcs);
        assertTrueResponseSuccess(response);
        final Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);

        startHibernateAtYard1111();
        Unit eroUnit = UnitFacilityVisit.hydrate(eroUfvGkey).getUfvUnit();
        Unit vslStowUnit = UnitFacilityVisit.hydrate(inboundUfvGkey).getUfvUnit();
        assertFalse(eroUnit.equals(vslStowUnit));
        endHibernate();
    }

    public void testPreadviseEmptyBargeVsEroMultyFcy() {
        String ctrId = getUniqueId("IPMU", 7);
        String vvId = getUniqueId("VCB", 5);
        String eroNbr = getUniqueId("29227", 4);

        // Stow an import on a barge and create its unit
        FieldChanges bargeFcs = getBargeStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, vvId, _eqType2200, UnitCategoryEnum.IMPORT);
        BizResponse response = stowPlanContainer(bargeFcs);
        assertTrueResponseSuccess(response);
        Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);

        //Preadvise an empty at another terminal
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", 4L, "2200", getTestUserContextAtYrd1121());
        response = submitPreAdviseEro(getTestUserContextAtYrd1121(), ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(inboundUfvGkey, eroUfvGkey);

        startHibernateAtYard1111();
        // The barge visit is found by id at facility 111, so that its gkey can build the discharge
        // changes.
        CarrierVisit carrierVisit = CarrierVisit.findVesselVisit(getFcy111(), vvId);
        endHibernate();

        //discharging from the vessel
        FieldChanges dischChanges = getDefaultDischargeFcs(carrierVisit.getCvGkey(), ctrId);
        response = dischargeFromVessel(dischChanges);
        assertTrueResponseSuccess(response);

        sleep(3);

        //off hire from POPEYE
        response = offHireOnHireByUfvs(new Serializable[]{inboundUfvGkey},
                getLineGkey("POPEYE"), ArgoUtils.timeNow());
        assertTrueResponseSuccess(response);

        //make sure we have 3 units with the same eq id
        assertUnitCount(ctrId, 3);
    }

    public void testPreadviseEmptyBargeVsEroSameFcy() {
        String ctrId = getUniqueId("IPMU", 7);
        String vvId = getUniqueId("VCB", 5);
        String eroNbr = getUniqueId("29227", 4);

        // Stow an import on a barge and create its unit
        FieldChanges bargeFcs = getBargeStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, vvId, _eqType2200, UnitCategoryEnum.IMPORT);
        BizResponse response = stowPlanContainer(bargeFcs);
        assertTrueResponseSuccess(response);
        Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);

        //Preadvise an empty at the same terminal
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", 4L, "2200", getTestUserContextAtYrd1111());
        response = submitPreAdviseEro(ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroUfvGkey = extractUfvGkeyFromResponse(response);
        assertUnitNotSame(inboundUfvGkey, eroUfvGkey);

        startHibernateAtYard1111();
        CarrierVisit carrierVisit = CarrierVisit.findVesselVisit(getFcy111(), vvId);
        endHibernate();

        //discharging from the vessel
        FieldChanges dischChanges = getDefaultDischargeFcs(carrierVisit.getCvGkey(), ctrId);
        response = dischargeFromVessel(dischChanges);
        assertTrueResponseSuccess(response);

        //off hire from the same POPEYE
        response = offHireOnHireByUfvs(new Serializable[]{inboundUfvGkey},
                getLineGkey("POPEYE"), ArgoUtils.timeNow());
        assertTrueResponseSuccess(response);

        //should not be more than 2 units with the same ctrid
        assertUnitCount(ctrId, 2);
    }

    public void testEroVsBargeStowNoOrderItem() {
        String ctrId = getUniqueId("PSIU", 7);
        String cvId = getUniqueId("BB20", 4);
        String eroNbr = getUniqueId("20796", 4);


        //advise an ero to TEV_1111
        Long eroEqoiGkey = createEro(eroNbr, "MAT", 1L, "4200", getTestUserContextAtYrd1111());
        BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1111(), ctrId, eroEqoiGkey);
        assertTrueResponseSuccess(response);
        Serializable eroUfvGkey = extractUfvGkeyFromResponse(response);

        startHibernateAtYard1111();
        Long eroGkey = null;
        try {
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, LineOperator.findOrCreateLineOperator("MAT"));
            assertNotNull(ero);
            eroGkey = ero.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        //stow it on a barge, linked to the ero by its number only
        FieldChanges bargeFcs = getBargeStowplanFieldChanges(getTestUserContextAtYrd1111(), ctrId, cvId, _eqType4200, UnitCategoryEnum.STORAGE);
        assertNotNull(eroGkey);
        bargeFcs.setFieldChange(InventoryBizMetafield.ERO_NBR, String.valueOf(eroGkey.longValue()));
        response = stowPlanContainer(bargeFcs);
        assertTrueResponseSuccess(response);
        Serializable inboundUfvGkey = extractUfvGkeyFromResponse(response);
        // Even with the number alone, the stow returns the very ufv the ERO preadvise made; this
        // checks ufv keys, which is stronger than the unit match checked in testEroVsBargeStow.
        assertTrue(eroUfvGkey.equals(inboundUfvGkey));
    }


    public void testDeriveUnitOBCarrierVisitForRelayFacility() {
        final String GPN_CTR_ID = getUniqueId("LGKU", 7);
        String bkgNbr = getUniqueId("LGKBKG", 4);
        final String TRK_ID = getUniqueId("LGKT", 3);
        String vesselId = getUniqueId("LGVV", 3);
        String bargeId = "LGKVES";
        String barge1Cvid = getUniqueId("LGBV", 3);
        String barge2Cvid = getUniqueId("LGBV", 3);
        String inOutVoyNbr = getUniqueId("X", 3);
        String outVoyNbr = getUniqueId("Y", 3);
        String lineId = "MAT";
        String eqType = "2200";

        // Create Line Operator
        LineOperator lineOperator = null;

        // One-element arrays let the anonymous callbacks below write back values, since captured
        // locals must be final.
        final Serializable[] bkgGkey = new Serializable[1];
        final Serializable[] bkgItemGKey = new Serializable[1];
        final Long[] ufvGkey = new Long[1];

        // At yard 1121 a barge visit is created whose next facility is facility 111, the hub the
        // unit must later be routed to.
        startHibernateAtYard1121();
        lineOperator = LineOperator.findOrCreateLineOperator("MAT");
        CarrierVisit barge = createBargeVisit(barge1Cvid, "LGKVES", "MAT", inOutVoyNbr, inOutVoyNbr);
        Facility hubFacility = getFcy111();
        barge.setCvNextFacility(hubFacility);
        Serializable bargeVvGkey = barge.getCvGkey();

        // Create Truck visit
        Yard yard = ContextHelper.getThreadYard();
        Facility facility = yard.getYrdFacility();
        CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(facility, TRK_ID);

        // Create Container
        Container ctr = findOrCreateTestCtr(GPN_CTR_ID, "2200");

        // Create Unit
        try {
            // An incoming road unit for the container on the active truck visit, set to line MAT
            // and freight kind MTY. A BizViolation fails the test and ends it.
            UnitFacilityVisit ufv = getMngr().findOrCreateIncomingRoadUnit(facility, truckVisit, ctr);
            Unit unit = ufv.getUfvUnit();
            unit.updateLineOperator(lineOperator);
            unit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        }
        catch (BizViolation bv){
            failOnException("", bv);
            return;
        }
        endHibernate();

        // Create the vessel visit and the booking at yard 1111
        startHibernateAtYard1111();
        RoutingPoint pod1 = RoutingPoint.findRoutingPoint("HJH");
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        RoutingPoint pol = fcy.getFcyRoutingPoint();
        CarrierVisit vesselVisit = createTestVesselVisit(vesselId, "MAT");
        final Serializable vvGkey = vesselVisit.getCvGkey();

        // A second barge visit with the same vessel name and inbound voyage but another outbound
        // voyage is created at yard 1111; only its creation matters, as its gkey is discarded.
        createBargeVisit(barge2Cvid, "LGKVES", "MAT", inOutVoyNbr, outVoyNbr).getCvGkey();
        EquipType type2200 = EquipType.findEquipType(eqType);
        CarrierItinerary cvdItinerary = vesselVisit.getCvCvd().getCvdItinerary();
        // The vessel itinerary gets three calls in order: this facility's own point, LYT, then
        // pod1's point.
        cvdItinerary.addCarrierCall(pol.getPointId(), "1", "O", new String[0]);
        cvdItinerary.addCarrierCall("LYT", "1", "L", new String[0]);
        cvdItinerary.addCarrierCall(pod1.getPointId(), "1", "A", new String[0]);

        try {
            // Booking on that vessel from pol to pod1, with a 25-item line for type 2200; the
            // gkeys leave the session through the arrays.
            Booking bkg = Booking.findOrCreateBooking(bkgNbr, lineOperator, vesselVisit, FreightKindEnum.FCL, pol, pod1, null);
            bkgGkey[0] = bkg.getEqboGkey();
            bkgItemGKey[0] = EquipmentOrderItem.findOrCreateOrderItem(bkg, 25L, type2200).getEqboiGkey();
        }
        catch (BizViolation inBizViolation) {
            failOnException("Booking creation failed!", inBizViolation);
        }
        endHibernate();

        // receive the container by truck at yard 1121 and put it into the yard
        MessageCollector msgs = sessionForYard1121().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    Yard yard = ContextHelper.getThreadYard();
                    Facility facility = yard.getYrdFacility();
                    // The ufv is found again by container id inside the new transaction, and its
                    // gkey is saved for the stuffing request.
                    UnitFacilityVisit ufv = reloadUfvById(GPN_CTR_ID);
                    assertNotNull(ufv);
                    ufvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();

                    CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(facility, TRK_ID);
                    // The truck visit is arrived before the unit is received, then the unit is
                    // moved from the truck position to yard slot B221G.2.
                    arriveCarrierToFacility(truckVisit, null);

                    LocPosition truckPos = LocPosition.createTruckPosition(truckVisit, "1", null);
                    unit.receiveIntoFacility(facility, truckPos);

                    // Move unit to a Yard position
                    LocPosition yardPos = LocPosition.createYardPosition(yard, "B221G.2", null, EquipBasicLengthEnum.BASIC20, false);
                    unit.move(yardPos);

                    // The active ufv and the unit are updated and flushed inside the transaction;
                    // the check that follows needs the ufv in S40_YARD.
                    Roastery.getHibernateApi().update(unit.getUnitActiveUfvNowActive());
                    Roastery.getHibernateApi().update(unit);
                    Roastery.getHibernateApi().flush();
                    assertEquals(UfvTransitStateEnum.S40_YARD, unit.getUnitActiveUfvNowActive().getUfvTransitState());

                }
                catch (BizViolation bv) {
                    // Wrapped in a BizFailure so it can leave doInTransaction, which declares no
                    // checked exceptions.
                    throw BizFailure.wrap(bv);
                }
            }
        });
        assertTrueResponseSuccess(msgs);
        sleep(2);

        // Stuffing request for the ufv in the yard 1121 context: goods id and strip note are
        // cleared, and the booking and its item are given by gkey.
        BizRequest request = new BizRequest(getTestUserContextAtYrd1121());
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey[0]);
        changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
        changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
        changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING, bkgGkey[0].toString());
        changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey[0]);
        // One CrudOperation on UnitFacilityVisit, keyed by the PRIMARY_KEY field change, sent
        // through the invStuffUnit request.
        CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        assertTrueResponseSuccess(response);

        startHibernateAtYard1121();

        // After stuffing, exactly two units in the complex use this equipment.
        Equipment eq = Equipment.findEquipment(GPN_CTR_ID);
        Collection units = getFndr().findAllUnitsUsingEq(ContextHelper.getThreadComplex(), eq);
        assertNotNull(units);
        assertEquals("wrong number of Unit's", 2, units.size());

        endHibernate();

        // hub loads unit on barge
        msgs = sessionForYard1121().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    // The active unit's ufv is given the first barge as intended outbound carrier,
                    // the barge is arrived, and the unit is stowed at barge position 030402.
                    Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), Container.findContainer(GPN_CTR_ID));
                    UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
                    CarrierVisit bargeVisit = reloadCv(bargeVvGkey);

                    ufv.setFieldValue(InventoryField.UFV_INTENDED_OB_CV, bargeVisit);
                    arriveCarrierToFacility(bargeVisit, null);

                    LocPosition bargeStow = LocPosition.createVesselPosition(bargeVisit, "030402", null);
                    unit.move(bargeStow);
                }
                catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });
        assertTrueResponseSuccess(msgs);
        sleep(2);

        // depart the barge with the unit on board
        msgs = sessionForYard1121().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
                    CarrierVisit bargeVisit = reloadCv(bargeVvGkey);
                    assertNotNull(bargeVisit);
                    // The barge is skipped to COMPLETE before the carrier and the units on board
                    // are moved to DEPARTED.
                    bargeVisit.skipToPhase(CarrierVisitPhaseEnum.COMPLETE);
                    cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.DEPARTED, bargeVisit, null, false);
                }
                catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });
        // Failures are checked through hasError here, with the collector's text as the assert
        // message.
        assertNotNull(msgs);
        assertFalse(msgs.toString(), msgs.hasError());

        startHibernateAtYard1111();
        // Back at yard 1111 the container's active unit must be inbound, with the booking's vessel
        // as declared carrier, not the barge it left 1121 on.
        Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), Container.findContainer(GPN_CTR_ID));
        UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();

        assertNotNull(ufv);
        assertEquals("Wrong transit state for inbound unit", UfvTransitStateEnum.S20_INBOUND, ufv.getUfvTransitState());
        assertEquals("Wrong declared carrier", reloadCv(vvGkey), unit.getUnitRouting().getRtgDeclaredCv());
        endHibernate();
    }

    /**
     * Needs an open session, since it reads the thread facility; both calls are made inside one.
     * The visit is built through the vessel visit finder, so a barge here is a vessel-type visit.
     */
    private CarrierVisit createBargeVisit(String inCvId, String inVesName, String inLineId, String inIbVyg, String inObVyg) {
        Facility facility = ContextHelper.getThreadFacility();
        String currentPort = facility.getFcyRoutingPoint().getPointId();

        String vesSrvc = inCvId;
        String vesId = inVesName;
        String vesName = inVesName;
        String vesClass = inVesName;
        // The name plus "_L" is cut to six characters: "LGKVES" becomes "LGKVES_L" and then
        // "LGKVES".
        String lloydsId = inVesName + "_L";
        if (lloydsId.length() > 6){
            lloydsId = lloydsId.substring(0, 6);
        }
        String callSign = inCvId + "_R";

        CarrierVisit cv = getVvFinder().createTestVesselVisit(facility, vesClass, vesSrvc, inLineId, inCvId, vesId, vesName, lloydsId, callSign, inIbVyg, inObVyg, null);
        // Three calls in order: HJH, the current facility's point, then ADL, each with NYC and BOS
        // as extra points.
        cv.getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"NYC", "BOS"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall("ADL", "1", "A", new String[]{"NYC", "BOS"});
        return cv;
    }

}
