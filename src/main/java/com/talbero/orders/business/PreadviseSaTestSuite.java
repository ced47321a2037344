/*
 * Drives pre-advise requests for export and storage-empty units end to end and checks the unit
 * visits, booking links, events and response messages they produce. Each test first seeds data
 * such as vessel visits, line operators, bookings, containers and users in short sessions opened
 * with startHibernateAtYard1111 or sessionForYard1111, and closes them. It then submits through
 * the base-case helpers, opens a fresh session and reloads entities by gkey before asserting.
 * Several tests change shared line operator settings or a global config value and set them back at
 * the end. setUp raises the orders package log level and tearDown restores it.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRailManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.business.security.ArgoUser;
import com.talbero.argo.business.security.BizGroup;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.pools.Pool;
import com.talbero.inventory.business.pools.PoolMember;
import com.talbero.inventory.business.pools.PoolMemberEqClass;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.BasePreadviseTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.security.business.user.SecRole;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.Event;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;
import com.talbero.vessel.web.VesselGuiMetafield;
import com.talbero.xpscache.business.atoms.EquipBasicLengthEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;

/**
 * JUnit builds one instance of this class for each public test method that suite() collects, so
 * instance fields such as _prevLevel start fresh for every test. Records written to the database
 * outlive the test, which is why tests either purge their fixed ids first or generate unique ids.
 */
public class PreadviseSaTestSuite extends BasePreadviseTestCase {
    /**
     * Holds the level that pushLogLevel returned in setUp, the one in force before this test, so
     * tearDown can hand it back to setLogLevel.
     */
    private Level _prevLevel;
    /**
     * Logger package whose level is raised to INFO for the length of each test.
     */
    private static final String LOG_PACKAGE = "com.talbero.orders";

    public PreadviseSaTestSuite() {
        // Gives the case a fixed display name. TestSuite prefers the String constructor below when
        // it builds tests, so this one serves direct construction.
        super("Preadvise Unit using GatePreadvise");
    }

    public PreadviseSaTestSuite(String inS) {
        // TestSuite passes the test method name here, and that name picks the single method this
        // instance runs.
        super(inS);
    }

    public static Test suite() {
        // Reflection over this class collects every public test method into one suite.
        return new TestSuite(PreadviseSaTestSuite.class);
    }

    protected void setUp() throws Exception {
        // The base fixture is in place before the level is pushed; the previous level that comes
        // back is kept for tearDown.
        super.setUp();
        _prevLevel = LogUtils.pushLogLevel(LOG_PACKAGE, Level.INFO);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        // Restores the level saved in setUp after the base teardown has run, so base cleanup still
        // logs at INFO.
        LogUtils.setLogLevel(LOG_PACKAGE, _prevLevel);

    }

    /**
     * This test method just makes a unit.
     */
    public void testMakeUnit() {
        // Opens the session that makeUfv and the getters below run in; it stays open until
        // endHibernate because the assertions navigate from ufv to its unit.
        startHibernateAtYard1111();
        UnitFacilityVisit ufv = null;
        try {
            // _ctrId2 is a base-case container id. Asking makeUfv for S10_ADVISED should give a
            // visit whose visit state is ADVISED and whose unit category is STORAGE. If makeUfv
            // throws, ufv stays null and the violation goes to failOnException.
            ufv = makeUfv(_ctrId2, UfvTransitStateEnum.S10_ADVISED);

        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        assertEquals("wrong visit state", UnitVisitStateEnum.ADVISED, ufv.getUfvVisitState());
        assertEquals("wrong category", UnitCategoryEnum.STORAGE, ufv.getUfvUnit().getUnitCategory());
        endHibernate();
    }

    /**
     * Base -> Advise an equipment which is not already in any status.
     */
    public void testBasicPreadviseEmpty() {
        // A new id on each run means no unit from an earlier run shares this container, so nothing
        // has to be purged first.
        String ctrId1 = ArgoTestUtil.getUniqueId("BPEU");
      

        // The four-argument helper takes no port of load and no flex string. The same input object
        // is resubmitted several times below, so each outcome depends only on what happened to the
        // unit between submits.
        FieldChanges input = getBaseUserInputForStorageEmpty(ctrId1, "2200", "POPEYE", LocTypeEnum.TRUCK);
       
        BizResponse response = submitPreadviseEmpty(input);
        assertTrueResponseSuccess(response);

        // Now, check if it created a UFV in the right states
        Serializable ufv1Gkey = extractUfvGkeyFromResponse(response); // success demands this is not null
        // The first storage-empty pre-advise should leave the unit in transit state S20_INBOUND
        // with visit state ACTIVE. The gkey taken from the response is the handle for every later
        // check.
        assertUfvUnitState(ufv1Gkey, UfvTransitStateEnum.S20_INBOUND, UnitVisitStateEnum.ACTIVE);
        
        startHibernateAtYard1111();
        // Also verify that only finder call with right parameters can fetch this ufv
        UnitFacilityVisit ufv1 = UnitFacilityVisit.hydrate(ufv1Gkey);
        // The finder, keyed by the thread facility and the container, must hand back the very
        // visit the submit created.
        UnitFacilityVisit foundUfv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId1));
        assertEquals("Finder did not work", ufv1, foundUfv);
        endHibernate();

        // Try re submitting same request. It should find the same UFV and just return it
       
        BizResponse reSubmitResponse = submitPreadviseEmpty(input);
     
        // A resubmit while the unit is still inbound changes nothing: the response carries the
        // same ufv gkey and the states stay the same.
        assertTrueResponseSuccess(reSubmitResponse);
        Serializable reSubmittedUfvGkey = extractUfvGkeyFromResponse(reSubmitResponse);
        assertEquals("Both are not same UFV", ufv1Gkey, reSubmittedUfvGkey);
        assertUfvUnitState(ufv1Gkey, UfvTransitStateEnum.S20_INBOUND, UnitVisitStateEnum.ACTIVE);
       
        // Now let's change the transit state of this ufv and see if this computes right
        startHibernateAtYard1111();
        ufv1 = UnitFacilityVisit.hydrate(ufv1Gkey);
        // Rectifying to S40_YARD with a null slot puts the unit in the yard without naming a
        // position. That is enough to change how the next submit treats it.
        RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setSlot(null); // just make it yard
        try {
            getMngr().rectifyUfv(ufv1, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // Now resubmit the request
       
        response = submitPreadviseEmpty(input);
       
        // For a storage-empty request, a unit in the yard does not block the pre-advise; a new
        // visit with a different gkey comes back. The export tests below expect the opposite: a
        // failure with UNITS__NO_ADVISE_ALREADY_ACTIVE.
        assertTrueResponseSuccess("pre-advise should not  have failed when export container is in yard", response);
        Serializable foundUfvGkey = extractUfvGkeyFromResponse(response);
        assertFalse("Should have created a new UFV", ufv1Gkey.equals(foundUfvGkey));

        // let's change the transitstate of this ufv so that it's deemed as in-yard out-by-truck

        startHibernateAtYard1111();
        ufv1 = UnitFacilityVisit.hydrate(ufv1Gkey);
        Complex complex = ContextHelper.getThreadComplex();
        // The original visit is rectified again, now arriving on the complex's generic vessel
        // visit and leaving on its generic truck visit.
        RectifyParms parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms2.setIbCv(CarrierVisit.getGenericVesselVisit(complex));
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(complex));
        parms2.setSlot(null);
        try {
            getMngr().rectifyUfv(ufv1, parms2);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // Now resubmit the same pre-advise request; should go through
       
        response = submitPreadviseEmpty(input);
        // confirm that the submission succeeded
        assertFalse("pre-advise of new Unit using equipment of IN-YARD, out-by-truck Unit should be allowed", response.hasRequestFailed());
        // The new advice must yield another visit, distinct from ufv1 and in the ADVISED visit
        // state rather than ACTIVE.
        Serializable ufv3Gkey = extractUfvGkeyFromResponse(response);
        assertNotNull("Should have created a new UFV", ufv3Gkey);
        startHibernateAtYard1111();
        UnitFacilityVisit ufv3 = UnitFacilityVisit.hydrate(ufv3Gkey);
        assertFalse("Should have created a new UFV", ufv1Gkey.equals(ufv3Gkey));
        assertTrue("New UFV should be ADVISED", UnitVisitStateEnum.ADVISED.equals(ufv3.getUfvVisitState()));

        endHibernate();
    }

    /**
     * Makes sure that an active unit's preadvised POD and/or OBCV can be updated without error events present
     */
    public void testUpdatePodAndObcvAlreadyPreadvised() {
        // First prepare the environment
        String ctr1Id = "PAVU1200024";
        // Fixed ids make the data repeatable across runs, so prePurge removes the container's
        // units and the booking before anything is created.
        String bkg1Id = "PAVB1200004";
        String ves1Id = "PAN6";
        String ves1Id1 = "PAN7";
        String line1Id = "PAL";

        // Only one container and one booking are used, so the second slots are null and prePurge
        // skips them.
        prePurge(ctr1Id, null, bkg1Id, null, line1Id);

        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        // Two visits of the same line: cv receives the first pre-advise and cv1 becomes the new
        // visit in the update.
        CarrierVisit cv = createTestVesselVisit(ves1Id, line1Id);
        CarrierVisit cv1 = createTestVesselVisit(ves1Id1, line1Id);

        // rp and rp2 give the second request a different value in the last routing-point slot.
        // fcyRp, the facility's own routing point, stays the same in both requests.
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint rp2 = RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed", cv);
        endHibernate();

        startHibernateAtYard1111();
        Container ctr1 = findOrCreateTestCtr(ctr1Id, "2200", line1Id);
        assertNotNull(ctr1);
        endHibernate();

        // Pre-advise the export container on the first vessel visit
        FieldChanges input = getBaseUserInputForExportPreadvise(ctr1Id, "2200", line1Id, LocTypeEnum.TRUCK, cv, fcyRp, rp);
        // The first request names cv and rp; the second below swaps in cv1 and rp2 and keeps
        // everything else the same.
        BizResponse response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);

        // Now, check if it created a UFV in the right states
        Serializable ufv1Gkey = extractUfvGkeyFromResponse(response); // success demands this is not null
        assertUfvUnitState(ufv1Gkey, UfvTransitStateEnum.S20_INBOUND, UnitVisitStateEnum.ACTIVE);
        // Also verify that only finder call with right parameters can fetch this ufv
        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = UnitFacilityVisit.hydrate(ufv1Gkey);
        UnitFacilityVisit foundUfv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctr1Id));
        assertEquals("Finder did not work", ufv1, foundUfv);
        endHibernate();

        // change the VVD on the active export and make sure it is OK.
        input = getBaseUserInputForExportPreadvise(ctr1Id, "2200", line1Id, LocTypeEnum.TRUCK, cv1, fcyRp, rp2);
        // The container's unit is already active from the first request, and the update must
        // succeed on that same unit rather than be refused.
        response = submitPreadviseExport(input);
        assertTrueResponseSuccess("pre-advise should not  have failed when export container is in yard", response);

        // Now verify that the reroute events were recorded
        startHibernateAtYard1111();
        ufv1 = UnitFacilityVisit.hydrate(ufv1Gkey);
        Unit unit = ufv1.getUfvUnit();
        // Both assertions ask whether a UNIT_REROUTE event exists for the unit, so either one
        // passes once at least one such event is recorded. The exact number is checked further
        // down.
        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufv1Gkey);
        assertTrue("Expected Booking Create Event", sm.hasEventTypeBeenRecorded(EventEnum.UNIT_REROUTE, unit));
        assertTrue("Expected Outbound Vessel Visit change property update Event", sm.hasEventTypeBeenRecorded(EventEnum.UNIT_REROUTE, unit));
        EventManager em = (EventManager) Roastery.getBean("eventManager");
        // Reads the unit's history of UNIT_REROUTE events, using the event type resolved by
        // getEvnttyp.
        List<Event> evntList = em.getEventHistory(getEvnttyp(EventEnum.UNIT_REROUTE), unit);
        // Exactly two reroute events are required after the single update that changed both the
        // vessel visit and the last routing point. The && chain stops at the first false term, so
        // a null list fails the assertion instead of throwing.
        assertTrue(evntList != null && !evntList.isEmpty() && evntList.size() == 2);

        endHibernate();
    }

    /**
     * Removes data left by earlier runs in two separate sessions: units of the given containers in
     * the first, then bookings in the second, so unit removal has finished before any booking
     * goes. A null id is skipped. Both booking numbers are looked up under the single line id
     * passed in.
     */
    private void prePurge(String inCtr1Id, String inCtr2Id, String inBkg1Id, String inBkg2Id, String inLine1Id) {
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
     * Implements the basic scenario where the gate pre-advise is for an equipment having no booking
     */
    public void testCreatePreadvisedUnitThroughGateNoBooking() {
        // Fresh container and vessel ids on each run avoid clashes with data from earlier runs.
        String ctrId1 = ArgoTestUtil.getUniqueId("TSBU");
        String vesId = ArgoTestUtil.getUniqueId("TSV", 5);
     

        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        CarrierVisit cv = createTestVesselVisit(vesId, "POPEYE");
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);
        // Sets the common carrier flag on the visit details and updates them before this session
        // ends, so the flag is stored by the time the pre-advise reads the visit.
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
        _hibernateApi.update(cvd);
        endHibernate();
        startHibernateAtYard1111();

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed", cv);
        endHibernate();

        // The three-argument helper builds an export pre-advise with no booking number. This input
        // is resubmitted several times further on.
        FieldChanges input = getBaseUserInputForExportPreadvise(ctrId1, cv, rp);
        BizResponse response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);
    
        // try creating empty export container with hazardous enabled flag available and booking does not have any hazards
        startHibernateAtYard1111();
        // One IMDG_3 hazard entry is turned into the value-holder array that the hazard-taking
        // helper overload accepts.
        Hazards hazard = createHazard();
        hazard.addHazardItem(ImdgClass.IMDG_3, "1234");
        ValueHolder[] hazValueHolder = hazard.getHazardsHazItemsVao();
        endHibernate();
        ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
        UserContext globalUser = getTestUserContext();
        startHibernateWithUser(globalUser);
        // PREADVISE_EMPTY_HAZARDOUS_CONTAINER is switched off under the global test user, in a
        // session of its own, before the hazardous submit for _ctrId2, and switched on before the
        // one for _ctrId4. Both responses must succeed, so the submit passes under either value of
        // the setting.
        cp.persistConfigSetting(globalUser, OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER, Boolean.FALSE, 1L, null);
        endHibernate();
        FieldChanges input2 = getBaseUserInputForExportPreadvise(_ctrId2, "2273", "POPEYE", LocTypeEnum.TRUCK, cv, fcyRp, rp, hazValueHolder);
        BizResponse response1 = submitPreadviseExport(input2);
        assertTrueResponseSuccess(response1);
        
        startHibernateWithUser(globalUser);
        cp.persistConfigSetting(globalUser, OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER, Boolean.TRUE, 1L, null);
        endHibernate();
        FieldChanges input3 = getBaseUserInputForExportPreadvise(_ctrId4, "2273", "POPEYE", LocTypeEnum.TRUCK, cv, fcyRp, rp, hazValueHolder);
        BizResponse response2 = submitPreadviseExport(input3);
        assertTrueResponseSuccess(response2);
       
        startHibernateWithUser(globalUser);
        // Leaves the setting false when the test ends, the same value the first hazardous submit
        // used.
        cp.persistConfigSetting(globalUser, OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER, Boolean.FALSE, 1L, null);
        endHibernate();
        

        startHibernateAtYard1111();
        // findUfv looks the visit up by container id in the thread facility. Only its gkey is
        // carried across sessions, because the entity belongs to this one.
        UnitFacilityVisit ufv1 = findUfv(ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Serializable ufv1Gkey = ufv1.getUfvGkey();
        UnitFacilityVisit foundUfv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId1));
        assertEquals("Finder did not work", ufv1, foundUfv);
        endHibernate();

        // attempt a re-submit, that should be accepted
        response = submitPreadviseExport(input);
        // An unchanged resubmit while the unit is still advised is accepted, and findUfv still
        // returns the first visit's gkey.
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        UnitFacilityVisit ufv2 = findUfv(ctrId1, ContextHelper.getThreadFacility());
        assertEquals("Should have returned the same UFV", ufv1Gkey, ufv2.getUfvGkey());
        endHibernate();


        // Now put the unit in the yard; the finder should no longer return it as pre-advised

        startHibernateAtYard1111();
        // Reloaded by gkey because ufv1 was read in an earlier session that has since ended.
        ufv1 = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufv1Gkey);
        RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setSlot(null); // just make it yard
        try {
            getMngr().rectifyUfv(ufv1, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        // Checked in the same session as the rectify: once in the yard, the unit no longer counts
        // as pre-advised, so the finder returns null.
        foundUfv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId1));
        assertNull("Should not have found UFV", foundUfv);
        endHibernate();

        // pre-advise same unit again, it should fail because the unit is in the yard
        response = submitPreadviseExport(input);
        // Unlike the storage-empty case, an export pre-advise for equipment whose unit is in the
        // yard is refused with UNITS__NO_ADVISE_ALREADY_ACTIVE.
        assertResponseFailed("pre-advise should have failed when export container is in yard",
                response,
                InventoryPropertyKeys.UNITS__NO_ADVISE_ALREADY_ACTIVE
        );

        // let's change the transitstate of this ufv so that it's deemed as in-yard out-by-truck

        startHibernateAtYard1111();
        // The same rectify as in the storage-empty test: the generic vessel visit inbound and the
        // generic truck visit outbound make the yard unit one that leaves by truck, and a new
        // export advice is then accepted.
        ufv1 = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufv1Gkey);
        Complex complex = ContextHelper.getThreadComplex();
        RectifyParms parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms2.setIbCv(CarrierVisit.getGenericVesselVisit(complex));
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(complex));
        parms2.setSlot(null);
        try {
            getMngr().rectifyUfv(ufv1, parms2);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // Now resubmit the same pre-advise request; should go through
        response = submitPreadviseExport(input);
        // confirm that the submission succeeded
        assertTrueResponseSuccess("pre-advise of new Unit using equipment of IN-YARD, out-by-truck Unit should be allowed", response);

        // The resubmit must not reuse the yard visit: findUfv now returns a different gkey, and
        // that visit's state is ADVISED.
        startHibernateAtYard1111();
        UnitFacilityVisit ufv3 = findUfv(ctrId1, ContextHelper.getThreadFacility());
        assertFalse("Should have created a new UFV", ufv1Gkey.equals(ufv3.getUfvGkey()));
        assertTrue("New UFV should be ADVISED", UnitVisitStateEnum.ADVISED.equals(ufv3.getUfvVisitState()));
        endHibernate();
    }


    /**
     * Implements scenario where the pre-advise is for an equipment that has an associated booking
     * 
     */
    public void testCreatePreadvisedUnitThroughGateWithBooking() {
        // Unique container and vessel ids on each run. The booking number is generated too, so no
        // booking with that number exists when the first request goes out.
        String ctrId1 = ArgoTestUtil.getUniqueId("CPBU");
        String vesId = ArgoTestUtil.getUniqueId("VES", 5);
        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        CarrierVisit cv = createTestVesselVisit(vesId, "POPEYE");
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
        _hibernateApi.update(cvd);
        endHibernate();

        startHibernateAtYard1111();

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed", cv);

        // The line's original ad hoc booking flag is saved here and written back at the end of the
        // test.
        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        Boolean primaryAdHocSetting = lineOp.getLineopBkgAdhoc();
        // With ad hoc bookings off, a booking number that matches no booking is not accepted, so
        // the first submit below must fail.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, false);
        _hibernateApi.save(lineOp);
        endHibernate();
        FieldChanges input = getBaseUserInputForExportPreadvise(ctrId1, cv, rp);
        String bookingNbr = ArgoTestUtil.getUniqueId("TSTA", 4);
        input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNbr);
        BizResponse response = submitPreadviseExport(input);

        assertTrue(response.hasRequestFailed());

        startHibernateAtYard1111();
        // The line is reloaded by primary key in the new session, ad hoc is switched on and
        // booking usage set to OPTIONAL. The unchanged request now succeeds and creates the
        // booking.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, true);
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.OPTIONAL);
        _hibernateApi.save(lineOp);
        endHibernate();
        response = submitPreadviseExport(input);

        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = findUfv(ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        UnitEquipment unitPrimaryUe = ufv1.getUfvUnit().getUnitPrimaryUe();
        EqBaseOrderItem bookingItem = unitPrimaryUe.getUeDepartureOrderItem();
        assertNotNull("No booking item is referenced by the unitEquipment", bookingItem);
        // The gkeys of the booking item and the booking go into base-case fields so the second
        // pre-advise can be compared against them.
        _eqoiGkey1 = bookingItem.getEqboiGkey();

        EqBaseOrder booking = bookingItem.getEqboiOrder();

        _bkgGkey = booking.getEqboGkey();
        assertEquals("Wrong Booking nbr", bookingNbr, booking.getEqboNbr());
        // Ad hoc bookings are switched off again before the second container is advised. A success
        // there can then only come from finding the booking just created, not from creating a new
        // one.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, false);
        _hibernateApi.save(lineOp);
        endHibernate();

        // Now let's pre-advise another equipment of the same equipment type using the same booking nbr
        input = getBaseUserInputForExportPreadvise(
                _ctrId2,
                "2200",
                "POPEYE",
                LocTypeEnum.TRUCK, cv,
                fcyRp,
                rp, 6666.0d);
        // _ctrId2 is sent with the same equipment type and the same booking number, through the
        // helper overload that takes a trailing number, here 6666.0d.
        input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNbr);
        response = submitPreadviseExport(input);

        assertFalse(response.hasRequestFailed());
        startHibernateAtYard1111();
        ufv1 = findUfv(_ctrId2, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        unitPrimaryUe = ufv1.getUfvUnit().getUnitPrimaryUe();
        bookingItem = unitPrimaryUe.getUeDepartureOrderItem();
        assertNotNull("No booking item is referenced by the unitEquipment", bookingItem);
        // Both units must point at one booking item, the one whose gkey was captured for the first
        // unit.
        assertEquals(
                "The booking item reference should be the same but is not",
                _eqoiGkey1,
                bookingItem.getEqboiGkey());
        assertEquals(
                "The booking item reference should be the same but is not",
                _eqoiGkey1,
                bookingItem.getEqboiGkey());
        booking = bookingItem.getEqboiOrder();
        _bkgGkey = booking.getEqboGkey();
        // let's confirm that the booking referenced is the same one as the first one.
        assertEquals("Wrong Booking nbr", bookingNbr, booking.getEqboNbr());
        assertEquals(
                "The booking nbr should be the same but is not",
                _bkgGkey,
                booking.getEqboGkey()
        );


        // Restores the ad hoc flag captured at the start. The line is reloaded first because
        // lineOp belongs to an earlier session.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, primaryAdHocSetting);
        _hibernateApi.save(lineOp);
        endHibernate();
    }

    /**
     * <p>
     *     Test to check if the proper messaging is rendered when booking usage is set to REQUIRED, OPTIONAL, and NOT USED.
     * </p>
     *
     *        Scenarios :
     *        ==============================
     *        1. pre-advise without Bkg num and bkgUsage set to "required" and adhoc Booking set for that Line
     *        Error message is shown.
     *        2.  Preadvise without Bkg nbr and bkgUsage is "optional" and adhocBkg is set to true
     *        Error message not shown.
     *        3.  preadvise without Bkg num but bkgUsage is "not_used" and adhocbooking is set to true
     *        Error message not shown
     *        4.  Preadvise with Bkg num and bkgUsage is "not_used" and adhoc booking is set to true
     *        Error message is shown.
     *        5.  Preadvised with Bkg num and bkgUsage is "optional" and adhoc Booking is set to true
     *        Booking is created.
     *        6.  Preadvise with Bkg num and bkgUsage is "required" and adhoc booking is set to true
     *        Booking is created.
     */
    public void testPreadviseExportDifferentShippingLineBookingUsages() {
        // 1. pre-advise without Bkg num and bkgUsage set to "required" and adhoc Booking set for that Line
        //    Error message is shown.
        startHibernateAtYard1111();
        // VES_ID is a base-case visit id. The visit is found or created and flagged as a common
        // carrier before any line setting changes.
        CarrierVisit cv = findOrCreateVesselVisit(VES_ID, "POPEYE");
        assertNotNull("Vessel visit creation failed", cv);
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
        _hibernateApi.update(cvd);
        endHibernate();

        startHibernateAtYard1111();

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        Facility fcy = getFcy111();
        RoutingPoint fcyRp = fcy.getFcyRoutingPoint();

        // resolveLineOprFromScopedBizUnit turns the base-case scoped business unit into its
        // LineOperator so its booking fields can be read and set.
        LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp1());
        assertNotNull(lineOp);
        Boolean primaryAdHocSetting = lineOp.getLineopBkgAdhoc();
        // Both original settings are captured so the last block of the test can restore them.
        BookingUsageEnum primaryBookingUsageSetting = lineOp.getLineopBkgUsage();
        // Scenario 1 setup: ad hoc on and usage REQUIRED. The request below carries no booking
        // number, so it must fail with ERRKEY__PREADVISE_LINE_REQUIRES_BOOKING.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, true);
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.REQUIRED);
        _hibernateApi.save(lineOp);
        endHibernate();

        FieldChanges input = getBaseUserInputForExportPreadvise(_ctrId1, cv, rp);
        BizResponse response = submitPreadviseExport(input);
        assertResponseFailed("Message for required booking is missing",
                response, OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_REQUIRES_BOOKING);

        // 2. Preadvise without Bkg nbr and bkgUsage is "optional" and adhocBkg is set to true
        //    Error message not shown.
        startHibernateAtYard1111();
        // From here on, each scenario reloads the line by primary key in a new session, changes
        // only the usage, saves, and then resubmits the same input object.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.OPTIONAL);
        _hibernateApi.save(lineOp);
        endHibernate();
        // RUN EXPORT
        response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = findUfv(_ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        EqBaseOrderItem bookingItem = ufv1.getUfvUnit().getUeDepartureOrderItem();
        // With usage OPTIONAL and no booking number, the unit is advised without any departure
        // order item.
        assertNull("No booking item should be refrenced by the unitEquipment", bookingItem);
        endHibernate();

        // 3. preadvise without Bkg num but bkgUsage is "not_used" and adhocbooking is set to true
        //    Error message not shown
        startHibernateAtYard1111();
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.NOTUSED);
        _hibernateApi.save(lineOp);
        endHibernate();
        // RUN EXPORT
        response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        ufv1 = findUfv(_ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        bookingItem = ufv1.getUfvUnit().getUeDepartureOrderItem();
        assertNull("No booking item should be refrenced by the unitEquipment", bookingItem);
        endHibernate();

        // 4. Preadvise with Bkg num and bkgUsage is "not_used" and adhoc booking is set to true
        //    Error message is shown.
        String bookingNbr = ArgoTestUtil.getUniqueId("ADHC", 4);
        // input is changed here and keeps this booking number for scenarios 4 to 6. With usage
        // still NOTUSED, the number itself is refused with
        // ERRKEY__PREADVISE_LINE_DOES_NOT_USE_BOOKING.
        input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNbr);
        response = submitPreadviseExport(input);
        assertResponseFailed("Message for not required booking is missing",
                response, OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_DOES_NOT_USE_BOOKING);

        // 5.  Preadvised with Bkg num and bkgUsage is "optional" and adhoc Booking is set to true
        //     Booking is created.
        startHibernateAtYard1111();
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.OPTIONAL);
        _hibernateApi.save(lineOp);
        endHibernate();
        // RUN EXPORT
        response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        ufv1 = findUfv(_ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        // With ad hoc on and usage OPTIONAL, the number creates a booking. Its order number must
        // equal bookingNbr, and its gkeys are stored in the base-case fields.
        bookingItem = ufv1.getUfvUnit().getUnitDepartureOrderItem();
        assertNotNull("No booking item is referenced by the unitEquipment", bookingItem);
        _eqoiGkey1 = bookingItem.getEqboiGkey();
        EqBaseOrder booking = bookingItem.getEqboiOrder();
        _bkgGkey = booking.getEqboGkey();
        // let's confirm that the booking referenced is the same one as the first one.
        assertEquals("Wrong Booking nbr", bookingNbr, booking.getEqboNbr());

        // 6.  Preadvise with Bkg num and bkgUsage is "required" and adhoc booking is set to true
        //     Booking is created.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        // Still inside the session opened after scenario 5's submit. The change to REQUIRED is
        // saved and the session closed before the next submit.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.REQUIRED);
        _hibernateApi.save(lineOp);
        endHibernate();

        // RUN EXPORT
        response = submitPreadviseExport(input);

        // With a booking number present, REQUIRED usage is met, and the unit again ends up on a
        // booking with this number.
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        ufv1 = findUfv(_ctrId1, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        bookingItem = ufv1.getUfvUnit().getUeDepartureOrderItem();
        assertNotNull("No booking item is referenced by the unitEquipment", bookingItem);
        _eqoiGkey1 = bookingItem.getEqboiGkey();
        booking = bookingItem.getEqboiOrder();

        _bkgGkey = booking.getEqboGkey();
        // let's confirm that the booking referenced is the same one as the first one.
        assertEquals("Wrong Booking nbr", bookingNbr, booking.getEqboNbr());

        // Restores both settings captured at the start, in the session opened after the last
        // submit.
        lineOp = (LineOperator) _hibernateApi.load(LineOperator.class, lineOp.getPrimaryKey());
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, primaryAdHocSetting);
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, primaryBookingUsageSetting);
        _hibernateApi.save(lineOp);
        endHibernate();
    }

    /**
     * This is to ensure that the EqoiPreadvise valid condition works ok
     */
    public void testEqoiPreadviseMethodValid() {
        // Fixed ids, so the container's units are purged in a session of their own before the
        // booking is built.
        String ctrId = "ORDU0007771";
        String bkgId = "ORDB0007771";
        String vesId = "ORX0";
        // purge unit
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();

        // get a booking with enough quantity
        Serializable bkgGkey = createBookingAndReturnGkey(bkgId, vesId, "POPEYE");
        // The booking item takes 10 units of the basic equipment type, so a single pre-advise
        // stays well inside its quantity.
        Serializable bkgItemGkey = createBookingItemAndReturnGkey(bkgGkey, getBasic2200EquipType(), 10L); // enforce qty 10

        Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

        // get a container
        Container ctr = findOrCreateTestCtr(ctrId, "2200");
        assertNotNull(ctr);
        // The container's equipment operator becomes the base case's first line operator, tagged
        // with the TESTING data source.
        setEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);

        UnitFacilityVisit ufv = null;
        try {
            // Creates or finds an EXPORT FCL unit for the container. It uses the booking's line,
            // the complex's generic truck visit and the booking's vessel visit, but is not yet
            // linked to the booking item; that link is what the callbacks below exercise.
            ufv = _unitMgr.findOrCreatePreadvisedUnit(
                    ContextHelper.getThreadFacility(),
                    ctr.getEqIdFull(),
                    ctr.getEqEquipType(),
                    UnitCategoryEnum.EXPORT,
                    FreightKindEnum.FCL,
                    bkg.getEqoLine(),
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                    bkg.getEqoVesselVisit(),
                    DataSourceEnum.TESTING,
                    null
            );
        } catch (BizViolation inBizViolation) {
            failOnException("could not make UFV", inBizViolation);
            // Returning here means ufv is never dereferenced after a failed create, whatever
            // failOnException does.
            return;
        }
        // Only the unit gkey crosses into the callbacks. It is final so the anonymous classes can
        // read it, and each callback reloads the unit in its own transaction.
        final Serializable unitGkey = ufv.getUfvUnit().getUnitGkey();
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit = reloadUnit(unitGkey);
                assertNotNull(unit);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                try {
                    // preadviseUnit should attach the unit's primary equipment to this booking
                    // item. The assertions walk from the equipment to the item's order and compare
                    // that order's primary key with bkgGkey.
                    eqoi.preadviseUnit(unit);
                } catch (BizViolation e) {
                    fail("Exception encountered while pre-advising a container: " + e.getMessage());
                }

                // Unit Primary Equipment should be assigned to the booking item
                assertNotNull("Unit Primary Equipment is not assigned to any booking item", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
                // Both values are cast to Object so the assertEquals overload taking a message and
                // two Objects is chosen.
                assertEquals("Unit Primary Equipment is not assigned to the booking item", (Object) bkgGkey, (Object) unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getPrimaryKey());
            }
        });


        // A second transaction cancels the link made above, so the cancel works on what the first
        // transaction stored rather than on objects still held in memory.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit = reloadUnit(unitGkey);

                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey);
                try {
                    eqoi.cancelPreadvise(unit);
                } catch (BizViolation e) {
                    fail("Exception encountered while Cancelling pre-advised container: " + e.getMessage());
                }

                assertNotNull(unit);
                // Unit Primary Equipment's departure order should be null
                assertNull("Unit Primary Equipment should not be assigned to any booking item", unit.getUnitPrimaryUe().getUeDepartureOrderItem());


            }
        });
    }

    /**
     * this checks that pre-advise with a vessel that has already left is blocked
     */
    public void testPreadviseDepartedVessel() {
        // The visit is set to DEPARTED in the first session. Its details gkey is kept so later
        // sessions can reload the details and change the phase and cutoff.
        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        CarrierVisit cv = createTestVesselVisit(VES_ID, "POPEYE");
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);
        Serializable cvdGkey = cvd.getCvdGkey();
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
        cvd.setVvdVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
        _hibernateApi.update(cvd);
        endHibernate();


        startHibernateAtYard1111();

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed", cv);
        endHibernate();

        // preadvise for export

        FieldChanges input = getBaseUserInputForExportPreadvise(_ctrId1, cv, rp);
        // A departed vessel blocks the export pre-advise, and the message collector must hold
        // ERRKEY__VESSEL_ALREADY_LEFT.
        BizResponse response = submitPreadviseExport(input);
        assertTrue(response.hasRequestFailed());
        assertTrue("Expected departed error message is missing", response.getMessageCollector().containsMessage(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT));

        // now test cutoff check
        startHibernateAtYard1111();
        // The phase goes back to WORKING so the departed check no longer fires. The cargo cutoff
        // is set ten seconds in the past: new Date().getTime() minus 10 * 1000 milliseconds.
        cvd = (VesselVisitDetails) _hibernateApi.load(VesselVisitDetails.class, cvdGkey);
        cvd.setVvdVisitPhase(CarrierVisitPhaseEnum.WORKING);

        cvd.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, new Date(new Date().getTime() - 10 * 1000));
        _hibernateApi.update(cvd);
        endHibernate();

        startHibernateAtYard1111();
        // make sure the line's booking usage is optional
        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        // With booking usage OPTIONAL, the missing booking number in the input is not an error in
        // itself, which leaves the cutoff as the failure to look for.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.OPTIONAL);
        _hibernateApi.save(lineOp);
        endHibernate();

        // preadvise for export

        response = submitPreadviseExport(input);
        assertTrue(response.hasRequestFailed());
        // The same input now fails with ERRKEY__PAST_CERTAIN_CUTOFF.
        assertTrue("Expected cutoff passed error message is missing", response.getMessageCollector().containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF));


        // now turn off cut off check
        startHibernateAtYard1111();
        cvd = (VesselVisitDetails) _hibernateApi.load(VesselVisitDetails.class, cvdGkey);
        cvd.setVvdVisitPhase(CarrierVisitPhaseEnum.WORKING);

        // A null cargo cutoff switches the cutoff check off while the phase stays WORKING, so the
        // same request must now succeed.
        cvd.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
        _hibernateApi.update(cvd);
        endHibernate();

        // preadvise for export

        response = submitPreadviseExport(input);
        assertFalse(response.hasRequestFailed());
    }

    /**
     * To check the functionality of the implementation of the method preadviseUnit() to see if throws nice error in
     * case of EqOrderItem's quantity exceeded.
     */
    public void testEqoiPreadviseMethodQtyExceeded() {
        startHibernateAtYard1111();
        // A booking from the null-argument overload, with one item of quantity 0 for the basic
        // equipment type. Both gkeys are kept in base-case fields.
        _bkgGkey = createBookingAndReturnGkey(null);
        EquipType equipType = getBasic2200EquipType();
        _eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, 0L);
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);


        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

        try {
            // _ctr2Gkey is a base-case container. Its unit is created in the same session as the
            // booking.
            Container ctr2 = loadContainer(_ctr2Gkey);

            UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(
                    ContextHelper.getThreadFacility(),
                    ctr2.getEqIdFull(),
                    ctr2.getEqEquipType(),
                    UnitCategoryEnum.EXPORT,
                    FreightKindEnum.FCL,
                    bkg.getEqoLine(),
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                    bkg.getEqoVesselVisit(),
                    DataSourceEnum.TESTING,
                    null
            );

            // With quantity 0, advising one unit puts 1 against a limit of 0, so preadviseUnit
            // must throw. fail is reached only if it returns normally.
            eqoi.preadviseUnit(ufv.getUfvUnit());
            fail("Preadvise should fail! Qty Exceeded");
        } catch (BizViolation e) {
            // A violation from findOrCreatePreadvisedUnit would also land here, and
            // assertException checks its key against
            // ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY.
            assertException(e, OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY);
        }

        endHibernate();
    }

    /**
     * this checks PreadviseEmpty with Port of Load validation
     */
    public void testUpdatePreadviseEmptyWithPortOfLoadValidationAndValidIBVesselAndPosition() {

        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        RoutingPoint portOfLoad = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        endHibernate();

        // preadvise empty container & port of load

        FieldChanges input = getBaseUserInputForStorageEmpty(_ctrId1, "2200", "POPEYE", LocTypeEnum.TRUCK, portOfLoad, null);
        // Sent straight to the ordPreadviseStorageEmpty request, with the OAK routing point as
        // port of load and no flex string.
        BizResponse response = submit(input, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();
        // The facility from the first session is reloaded by gkey before being used in this one.
        facility = (Facility) _hibernateApi.load(Facility.class, facility.getFcyGkey());
        UnitFacilityVisit ufv1 = findUfv(_ctrId1, facility);
        assertNotNull("UFV1 was not created during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", ufv1);
        // The first visit's carriers and arrival position are kept to compare with the values
        // after the train re-advice.
        CarrierVisit ibCvfirst = ufv1.getUfvActualIbCv();
        CarrierVisit obCvfirst = ufv1.getUfvActualObCv();
        LocPosition firstpos = ufv1.getUfvArrivePosition();
        // The port of load is checked only when the unit has routing.
        if (ufv1.getUfvUnit().getUnitRouting() != null) {
        	assertNotNull("Ufv1 should have the value of POL :", ufv1.getUfvUnit().getUnitRouting().getRtgPOL());
        }
        endHibernate();


        // pre-advise the same empty again, arriving by train.

        input = getBaseUserInputForStorageEmpty(_ctrId1, "2200", "POPEYE", LocTypeEnum.TRAIN);
        // The second request for the same container arrives by TRAIN with no port of load, and it
        // must succeed against the existing advice.
        BizResponse updatedres = submit(input, "ordPreadviseStorageEmpty");
        assertFalse(updatedres.hasRequestFailed());

        startHibernateAtYard1111();
        // Get updated UFV and check the assertion between 1st and 2nd input.
        UnitFacilityVisit ufvupdated = findUfv(_ctrId1, facility);
        assertNotNull("UFV -updated was not created during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", ufvupdated);
        CarrierVisit ibCvupdated = ufvupdated.getUfvActualIbCv();
        CarrierVisit obCvupdated = ufvupdated.getUfvActualObCv();
        LocPosition updatedpos = ufvupdated.getUfvArrivePosition();
        // Each pair compares a value after the update with the one recorded after the first
        // request.
        assertNotSame("Compare obcv failed during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", obCvupdated, obCvfirst);
        assertNotSame("Compare ibcv failed during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", ibCvupdated, ibCvfirst);
        assertNotSame("Compare position failed during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", updatedpos, firstpos);
        endHibernate();

    }

    /**
     * this checks PreadviseEmpty with Unit Flex String Field.
     */
    public void testPreadviseEmptyWithUnitFlexField() {
    	// Single-element arrays let the lambdas store results, because a lambda may only capture
    	// effectively final locals.
    	final Yard[] yard = {null};
    	final Facility[] facility = {null};
    	// invokeRunnable runs the lambda in a session for the yard. The yard and facility read
    	// there are used after that session ends.
    	sessionForYard1111().invokeRunnable(() ->{        
	        yard[0] = ContextHelper.getThreadYard();
	        assertNotNull(yard[0]);
	        facility[0] = yard[0].getYrdFacility();
    	});
        // preadvise empty container & Unit Flex String Field.
        FieldChanges input = getBaseUserInputForStorageEmpty(_ctrId1, "2200", "POPEYE", LocTypeEnum.TRUCK, null, "CRN");
        // Sends the storage-empty request with flex string CRN and no port of load.
        BizResponse response = submit(input, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        sessionForYard1111().invokeRunnable(() ->{  
	        // Reloaded by gkey because the facility came from the previous session.
	        facility[0] = (Facility) _hibernateApi.load(Facility.class, facility[0].getFcyGkey());
	        UnitFacilityVisit ufv1 = findUfv(_ctrId1, facility[0]);
	        assertNotNull("UFV1 was not created during testUpdatePreadviseEmptyWithValidIBVesselAndPosition", ufv1);
	        ufv1.getUfvActualIbCv();
	        ufv1.getUfvActualObCv();
	        ufv1.getUfvArrivePosition();
	        // The flex string is compared with CRN only when the unit has one.
	        if (ufv1.getUfvUnit().getUnitFlexString01() != null) {
	        	assertNotNull("Ufv1 should have the value of Unit Flex String01 :", ufv1.getUfvUnit().getUnitFlexString01());
	        	assertTrue(" ", ufv1.getUfvUnit().getUnitFlexString01().equals("CRN"));
	        }
        });
    
    }
    
    /**
     * Builds the storage-empty request fields. The equipment type and line are looked up inside a
     * yard session, and only their gkeys go into the changes, so the caller can submit with no
     * session open. A null routing point leaves the port of load out entirely, while the flex
     * string field is set even when it is null.
     */
    private FieldChanges getBaseUserInputForStorageEmpty(String inEqId, String inEqTypeId, String inLineOpId, LocTypeEnum inArrivalMode, RoutingPoint inRp, String inUnitFlexString) {
        FieldChanges input = new FieldChanges();
        final EquipType[] et = { null };
        final ScopedBizUnit[] line = { null };
        // Single-element arrays carry the lookups out of the lambda. The line is found or created
        // with the LINEOP role.
        sessionForYard1111().invokeRunnable(() -> {        
        	et[0] = EquipType.findEquipType(inEqTypeId);
        	line[0] = findOrCreateTestScopedBizUnit(inLineOpId, BizRoleEnum.LINEOP);
            assertNotNull(line[0]);
        });
        
        input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inEqId);
        input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et[0].getEqtypGkey());
        input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line[0].getBzuGkey());
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, inArrivalMode);
        // Carrier id and remark are set to null explicitly rather than left out.
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        input.setFieldChange(UnitField.UNIT_REMARK, null);
        if (inRp != null) {
            input.setFieldChange(UnitField.UNIT_RTG_POL, inRp.getPrimaryKey());
        }
        input.setFieldChange(UnitField.UNIT_FLEX_STRING01, inUnitFlexString);
        return input;
    }
    /**
     * do pre-advise with the wrong freight kind to make sure that
     * we catch it.
     */
    public void testPreAdviseWithWrongFreightKind() {
        // Fixed ids, removed by prePurge before the booking is created.
        String ctr1Id = "HPLU1200022";
        String bkg1Id = "HPLB1200002";
        String ves1Id = "HPN2";
        String line1Id = "HPL";
        // Prepare booking

        prePurge(ctr1Id, null, bkg1Id, null, line1Id);
        startHibernateAtYard1111();

        Serializable bkg1Gkey = createBookingAndReturnGkey(bkg1Id, ves1Id, line1Id);
        // One item of quantity 1 for the basic equipment type, so quantity is not what makes the
        // advice below fail.
        Serializable bkg1Item1Gkey = createBookingItemAndReturnGkey(bkg1Gkey, getBasic2200EquipType(), 1L);
        endHibernate();

        //done with booking stuff
        // time to pre-advise

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // All the work happens in one transaction: the booking and item are loaded by the
            // gkeys captured above, and the container is found or created for the line.
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkg1Gkey);
                EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkg1Item1Gkey);
                try {
                    Container ctr1 = findOrCreateTestCtr(ctr1Id, "2200", line1Id);
                    assertNotNull(ctr1);

                    // The unit is created with freight kind MTY, and preadviseUnit must refuse to
                    // place it on this booking's item.
                    UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(
                            ContextHelper.getThreadFacility(),
                            ctr1.getEqIdFull(),
                            ctr1.getEqEquipType(),
                            UnitCategoryEnum.EXPORT,
                            FreightKindEnum.MTY,
                            bkg.getEqoLine(),
                            CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                            bkg.getEqoVesselVisit(),
                            DataSourceEnum.TESTING,
                            null
                    );

                    Unit unit = ufv.getUfvUnit();
                    eqoi.preadviseUnit(unit);
                    fail("Exception expected for pre-advise with wrong freight kind.");
                } catch (BizViolation e) {
                    // The violation's key must be PREADVISE_FREIGHT_KIND_DOES_NOT_MATCHING. A
                    // violation raised while creating the container or the unit would be checked
                    // against the same key.
                    assertException(e, OrdersPropertyKeys.PREADVISE_FREIGHT_KIND_DOES_NOT_MATCHING);
                }
            }
        }
        );
    }

    /**
     * Creates two bookings for the same vessel visit and a yard unit on that visit, then assigns the
     * first booking to the unit. A vessel visit locked error is accepted as the outcome.
     */

    public void testAssignBkgToUnitWhenBkgVesslVistiLocked() {
        // Unique container and visit ids. ves1Id1 is purged before use, so the bookings are built
        // on a fresh visit.
        String ctrId = getUniqueId("PSKU", 7);
        final String ves1Id = getUniqueId("VESL", 5);
        String ves1Id1 = getUniqueId("VES", 3);
        String line1Id = "VSL";
        // Array holders let the anonymous callback pass gkeys back out, because it can only read
        // final locals.
        final Long cvGkey[] = new Long[1];
        startHibernateAtYard1111();
        purgeCarrierVisit(ves1Id1);
        endHibernate();
       
        startHibernateAtYard1111();
        CarrierVisit cv = findOrCreateVesselVisit(ves1Id1, "VSL");
        // The visit's operator is captured as the line whose gkey becomes the container's
        // equipment operator.
        LineOperator lineOp = (LineOperator) cv.getCvOperator();
        cvGkey[0] = cv.getCvGkey();
        endHibernate();
        
        BizRequest request = null;
        try {
        final Long ufvGkey[] = new Long[1];
        final Long bkg1[] = new Long[1];
        final Long bkg2[] = new Long[1];
        final CarrierVisit finalCv = cv;
        final LineOperator finalLineOp = lineOp;
        try {
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    // getBooking makes two bookings, BKG01 and BKG02, on the same visit id for
                    // line VSL. Only the first one is assigned later.
                    Booking bkg = getBooking("BKG01", ves1Id1, "VSL");
                    assertNotNull(bkg);
                    bkg1[0] = bkg.getEqboGkey();
                    Booking bkg11 = getBooking("BKG02", ves1Id1, "VSL");
                    assertNotNull(bkg11);
                    bkg2[0] = bkg11.getEqboGkey();
                    ScopedBizUnit line = bkg.getEqoLine();
                    Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
                    ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, finalLineOp.getBzuGkey());
                    // A five-unit item of type 4200 on the first booking; the container is made
                    // with the same type.
                    EquipmentOrderItem bkgItem = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
                    // makeUfv puts a unit for the container straight into the yard at S40_YARD.
                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    Unit unit = ufv.getUfvUnit();
                    // The yard unit becomes an EXPORT FCL unit of the booking's line, leaving on
                    // the booking's vessel visit.
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateFreightKind(FreightKindEnum.FCL);
                    unit.updateLineOperator(line);
                    CarrierVisit cv = bkg.getEqoVesselVisit();
                    cvGkey[0] = cv.getCvGkey();
                    ufv.updateObCv(cv);
                    ufvGkey[0] = ufv.getUfvGkey();
                    EquipmentOrderItem sameBkgItem = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
            });
        } catch (Exception ex) {
            failOnException("testBkgWithVesslVistiLocked() failed due to some exception :: ", ex);
        }
         // Runs after the setup transaction has finished and assigns the first booking to the yard
         // unit through the base helper.
         assignExportBookingByUfvs(ufvGkey, bkg1[0]);
        } catch (Exception e) {
            // Any exception from the block must carry ERROR_VESSEL_VISIT_LOCKED. If nothing is
            // thrown, this check is skipped.
            assertException(e, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
        }
    }
    /**
     * Finds or creates the line with the LINEOP role and a test visit with the given id, then an
     * FCL booking on them whose first routing point is the visit facility's own. On a violation it
     * reports through failOnException and returns null.
     */
    public Booking getBooking(String inBkgNbr, String inCvId,String inLineId) {
        try {
            ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
            CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
            assertNotNull(cv);
            return Booking.findOrCreateBooking(inBkgNbr, line, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
            return null;
        } 
    }
    
    /**
     * this checks PreadviseExport with valid inbound vessel and position during different scenario's
     */
    public void testUpdatePreadviseExportWithValidIBVesselAndPosition() {

        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        // VES_ID is reused. The visit is flagged as a common carrier and stored with saveOrUpdate
        // before the request.
        CarrierVisit cvfirst = createTestVesselVisit(VES_ID, "POPEYE");
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cvfirst);
        assertNotNull(cvd);
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
        _hibernateApi.saveOrUpdate(cvd);
        endHibernate();

        startHibernateAtYard1111();
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed during testUpdatePreadviseExportWithValidIBVesselAndPosition", cvfirst);
        endHibernate();

        // preadvise for export

        FieldChanges input = getBaseUserInputForExportPreadvise(_ctrId1, cvfirst, rp);
        BizResponse response = submitPreadviseExport(input);
        assertFalse(response.hasRequestFailed());


        // Start hibernate to get first time ufv.
        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = findUfv(_ctrId1, facility);
        assertNotNull("UFV1 was not created during testUpdatePreadviseExportWithValidIBVesselAndPosition", ufv1);
        CarrierVisit ibCvfirst = ufv1.getUfvActualIbCv();
        CarrierVisit obCvfirst = ufv1.getUfvActualObCv();
        LocPosition firstpos = ufv1.getUfvArrivePosition();
        // A second visit, VESID1, is made in the same session to serve as the visit of the
        // re-advice.
        CarrierVisit cvupdated = createTestVesselVisit(VESID1, "POPEYE");
        endHibernate();

        // get updated ibcv and position for post advise.

        input = getBaseUserInputForExportPreadvise(_ctrId1, "2200", "POPEYE", LocTypeEnum.TRAIN, cvupdated, fcyRp, rp, 5555.0d);
        // Same container, now arriving by TRAIN on cvupdated with 5555.0d in the trailing
        // argument. The update must succeed.
        BizResponse updatedres = submitPreadviseExport(input);
        assertFalse(updatedres.hasRequestFailed());


        // Start hibernate for existing ufv
        startHibernateAtYard1111();
        // Get updated UFV and check the assertion between 1st and 2nd input.
        UnitFacilityVisit ufvupdated = findUfv(_ctrId1, facility);
        assertNotNull("UFV -updated was not created during testUpdatePreadviseExportWithValidIBVesselAndPosition", ufvupdated);
        CarrierVisit ibCvupdated = ufvupdated.getUfvActualIbCv();
        CarrierVisit obCvupdated = ufvupdated.getUfvActualObCv();
        LocPosition updatedpos = ufvupdated.getUfvArrivePosition();
        // Each pair compares a value after the update with its counterpart read after the first
        // request.
        assertNotSame("Compare obcv failed during testUpdatePreadviseExportWithValidIBVesselAndPosition", obCvupdated, obCvfirst);
        assertNotSame("Compare ibcv failed during testUpdatePreadviseExportWithValidIBVesselAndPosition", ibCvupdated, ibCvfirst);
        assertNotSame("Compare position failed during testUpdatePreadviseExportWithValidIBVesselAndPosition", updatedpos, firstpos);
        endHibernate();

    }

    /**
     * This test case tests the bizGroup when Pre advising a unit.
     * SCENARIO: Pre advise a unit with Line Operator based Biz Group.
     */
    public void testPreadviseUnitByLineBizGroup() {
        // Unique ids for the container, visit, role, group and user, so every record this test
        // creates is new.
        String ctrId1 = getUniqueId("MSNU", 7);
        String vesId = getUniqueId("SEN", 5);
        String roleId = getUniqueId("RLE", 5);
        String grpId = getUniqueId("POP", 5);
        String userId = getUniqueId("POPUSR", 4);

        // Setup runs as the yard test user, and the visit id is purged first.
        startHibernateWithUser(getTestUserContextAtYrd1111());
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        purgeCarrierVisit(vesId);

        CarrierVisit cv = createTestVesselVisit(vesId, "POPEYE");
        assertNotNull("Vessel visit creation failed", cv);
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Failed to create the routing point", rp);

        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        // REQUIRED BKG usage will throw the preadvise "required booking" error message
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.NOTUSED);
        // NOTUSED keeps booking checks out of the result, so security alone decides it.
        _hibernateApi.save(lineOp);

        // The group holds the test line operator, and the new user's visibility comes through this
        // group.
        BizGroup bg = BizGroup.findOrCreate(grpId, grpId);
        bg.addBizUnit(lineOp);

        ArgoUser popUser = ArgoUser.findOrCreateArgoUser(userId, userId, "popFirstName", "popLastName");
        assertNotNull("Error in creating User", popUser);
        // Scopes the user to the base case's operator, complex, facility and yard ids.
        popUser.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());

        popUser.assignBizGroup(bg);

        Set<SecRole> roles = new HashSet<SecRole>();
        // The role grants PREADVISE_EXPORT and is the user's only role.
        SecRole role = ArgoSecRole.findOrCreateSecRole(roleId);
        assertNotNull("Error in creating LINE based Role", role);

        role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);

        // The set starts empty, so add returns true.
        assertTrue(roles.add(role));
        popUser.setBuserRoleList(roles);
        popUser.setBuserActive("Y");

        endHibernate();

        startHibernateAtYard1111();
        // Authenticates as the new user in the scope coordinate of the facility test context.
        // Requests sent with this context are checked against the user's group.
        UserContext popUserContext = getAuthenticatedUserContext(userId, userId, getTestUserContextAtFcy111().getScopeCoordinate());
        FieldChanges fieldChange = getBaseUserInputForExportPreadvise(ctrId1, cv, rp);
        BizResponse response = submitPreadviseExport(fieldChange, popUserContext);
        // The advice must pass instance security and succeed.
        assertFalse(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertFalse(response.hasRequestFailed());

        endHibernate();
    }

    /**
     *  This test case tests the bizGroup when Pre advising a unit.
     *  SCENARIO: Pre Advise an empty unit with Line Operator based Biz Group.
     */
    public void testPreadviseUnitBySecurityEnforceEqState() {
        String ctrId = getUniqueId("MSNU", 7);
        String roleId = getUniqueId("RLE", 5);
        String grpId = getUniqueId("POP", 5);
        String userId = getUniqueId("POPUSR", 4);

        startHibernateWithUser(getTestUserContextAtYrd1111());
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);

        // lineOp owns the yard unit made below, while the group holds only lineOp2.
        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        LineOperator lineOp2 = (LineOperator) getTestLineOp2();
        assertNotNull(lineOp2);

        BizGroup bg = BizGroup.findOrCreate(grpId, grpId);
        bg.addBizUnit(lineOp2);


        ArgoUser popUser = ArgoUser.findOrCreateArgoUser(userId, userId, "popFirstName", "popLastName");
        assertNotNull("Error in creating User", popUser);
        popUser.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());

        popUser.assignBizGroup(bg);

        Set<SecRole> roles = new HashSet<SecRole>();
        SecRole role = ArgoSecRole.findOrCreateSecRole(roleId);
        assertNotNull("Error in creating LINE based Role", role);

        role.addPrivilege(ArgoPrivs.PREADVISE_EMPTY);

        assertTrue(roles.add(role));
        popUser.setBuserRoleList(roles);
        popUser.setBuserActive("Y");

        endHibernate();

        startHibernateAtYard1111();
        UnitFacilityVisit ufv = null;
        try {

            // A yard position in the thread yard for a BASIC20 slot, used only to create the
            // yard-born unit.
            LocPosition yardPos = LocPosition.createYardPosition(
                    ContextHelper.getThreadYard(), "B221G.2", null, EquipBasicLengthEnum.BASIC20, false);
            Equipment eq = Container.findOrCreateContainer(ctrId, "2200", DataSourceEnum.TESTING);

            // Creates a yard unit for the container with lineOp as its operator and then marks it
            // departed, so the container's last unit belongs to lineOp and is no longer active.
            ufv = getMngr().createYardBornUnitWithLineOp(eq, yardPos, null, lineOp);
            assertNotNull("Unit Facility Visit is null.", ufv);
            ufv.makeDeparted();
        } catch (BizViolation inBizViolation) {
            failOnException("Exception while creating yard unit", inBizViolation);
        }
        endHibernate();

        startHibernateAtYard1111();

        UserContext popUserContext = getAuthenticatedUserContext(userId, userId, getTestUserContextAtFcy111().getScopeCoordinate());
        // Same container, advised under line id POPEYE. The user must be refused with
        // INSTANCE_SECURITY_NOT_VISIBLE.
        FieldChanges fieldChange = getBaseUserInputForStorageEmpty(ctrId, "2200", "POPEYE", LocTypeEnum.TRUCK);
        BizResponse response = submitPreadviseEmpty(fieldChange, popUserContext);
        assertTrue(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertTrue(response.hasRequestFailed());
        endHibernate();
        startHibernateAtYard1111();
        popUserContext = getAuthenticatedUserContext(userId, userId, getTestUserContextAtFcy111().getScopeCoordinate());
        // The only change is the line id, now CHARON. This time the security message must be
        // absent and the request must succeed.
        fieldChange = getBaseUserInputForStorageEmpty(ctrId, "2200", "CHARON", LocTypeEnum.TRUCK);
        response = submitPreadviseEmpty(fieldChange, popUserContext);
        assertFalse(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertFalse(response.hasRequestFailed());
        endHibernate();

    }

    /**
     * This test case tests the bizGroup when Pre advising a unit.
     * SCENARIO: Pre advise a unit with Shipper based Biz Group.
     */
    public void testPreadviseUnitByShipperBizGroup() {
        String vesId = ArgoTestUtil.getUniqueId("GOPS", 4);
        String ctrId = ArgoTestUtil.getUniqueId("GOPU", 7);
        String roleId = ArgoTestUtil.getUniqueId("SHPEX", 4);
        String grpId = ArgoTestUtil.getUniqueId("SHCMP", 4);
        String userId = ArgoTestUtil.getUniqueId("CMPR", 7);

        startHibernateWithUser(getTestUserContextAtYrd1111());
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        purgeCarrierVisit(vesId);

        CarrierVisit cv = createTestVesselVisit(vesId, "POPEYE");
        assertNotNull("Vessel visit creation failed", cv);
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertNotNull(cvd);
        cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Failed to create the routing point", rp);

        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        // NOTUSED keeps booking rules out of the outcome.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.NOTUSED);
        _hibernateApi.save(lineOp);
        BizGroup bg = BizGroup.findOrCreate(grpId, grpId);
        // The group holds shipper CMP rather than a line, so visibility depends on the shipper
        // named in the request.
        ScopedBizUnit shipperBizUnit = findOrCreateTestScopedBizUnit("CMP", BizRoleEnum.SHIPPER);
        assertNotNull("Error in creating Shipper CMP", shipperBizUnit);
        bg.addBizUnit(shipperBizUnit);

        ArgoUser cmpUser = ArgoUser.findOrCreateArgoUser(userId, userId, "cmpFirstName", "cmpLastName");
        assertNotNull("Error in creating User of Shipper group", cmpUser);
        cmpUser.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());

        cmpUser.assignBizGroup(bg);
        Set<SecRole> roles = new HashSet<SecRole>();

        SecRole role = ArgoSecRole.findOrCreateSecRole(roleId);
        assertNotNull("Error in creating Shipper based Role", role);
        role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);
        assertTrue(roles.add(role));
        cmpUser.setBuserRoleList(roles);
        cmpUser.setBuserActive("Y");

        endHibernate();
        startHibernateAtYard1111();
        UserContext cmpUserContext = getAuthenticatedUserContext(userId, userId, getTestUserContextAtFcy111().getScopeCoordinate());
        FieldChanges fieldChange = getBaseUserInputForExportPreadvise(ctrId, cv, rp);
        BizResponse response = submitPreadviseExport(fieldChange, cmpUserContext);
        // Without a shipper in the request, the user cannot see it and the request fails.
        assertTrue(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertTrue(response.hasRequestFailed());

        // Naming shipper CMP by its id in the same field changes is enough to pass the check.
        fieldChange.setFieldChange(OrdersBizMetafield.EQO_SHIPPER_AS_STRING, shipperBizUnit.getBzuId());
        response = submitPreadviseExport(fieldChange, cmpUserContext);
        assertFalse(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertFalse(response.hasRequestFailed());
        endHibernate();
    }

    /**
     * This test case tests the bizGroup when Pre advising a unit.
     * SCENARIO: Pre advise a unit with Trucking Company based Biz Group.
     */
    public void testPreadviseUnitByTruckingCompanyGroup() {
        String vesId = ArgoTestUtil.getUniqueId("GOPS", 4);
        String ctrId = ArgoTestUtil.getUniqueId("GOPU", 7);
        String roleId = getUniqueId("TRK", 5);
        String grpId = getUniqueId("TRKNZ", 4);
        String userId = getUniqueId("TRKR", 4);

        startHibernateWithUser(getTestUserContextAtYrd1111());
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        purgeCarrierVisit(vesId);

        CarrierVisit cv = createTestVesselVisit(vesId, "POPEYE");
        assertNotNull("Vessel visit creation failed", cv);
        VesselVisitDetails.resolveVvdFromCv(cv);

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull(rp);

        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.NOTUSED);
        _hibernateApi.save(lineOp);
        BizGroup bg = BizGroup.findOrCreate(grpId, grpId);
        // The group holds the trucking company NZE, created with the HAULIER role.
        ScopedBizUnit truckingCompany = findOrCreateTestScopedBizUnit("NZE", BizRoleEnum.HAULIER);
        assertNotNull("TruckingCompany creation failed..", truckingCompany);
        bg.addBizUnit(truckingCompany);
        ArgoUser trkUser = ArgoUser.findOrCreateArgoUser(userId, userId, "truckerfName", "truckerlName");
        trkUser.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());
        trkUser.assignBizGroup(bg);

        Set<SecRole> roles = new HashSet<SecRole>();
        SecRole role = ArgoSecRole.findOrCreateSecRole(roleId);
        role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);
        assertTrue(roles.add(role));
        trkUser.setBuserRoleList(roles);
        trkUser.setBuserActive("Y");
        endHibernate();

        startHibernateAtYard1111();
        UserContext cmpUserContext = getAuthenticatedUserContext(userId, userId, getTestUserContextAtFcy111().getScopeCoordinate());
        FieldChanges fieldChange = getBaseUserInputForExportPreadvise(ctrId, cv, rp);
        BizResponse response = submitPreadviseExport(fieldChange, cmpUserContext);
        // Without a trucking company, the request is refused with INSTANCE_SECURITY_NOT_VISIBLE.
        assertTrue(response.hasRequestFailed());
        assertTrue(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));

        // Unlike the shipper test, the company goes in by gkey, and the resubmit must then pass.
        fieldChange.setFieldChange(UnitField.UNIT_RTG_TRUCKING_COMPANY, truckingCompany.getBzuGkey()); //re-assign trucking company in fieldChange..
        response = submitPreadviseExport(fieldChange, cmpUserContext);
        assertFalse(response.getMessageCollector().containsMessage(ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE));
        assertFalse(response.hasRequestFailed());
        endHibernate();
    }

    /**
     * This test is written to check the Preadvise Empty screen validation
     * for gen_Train & Truck.
     */
    public void testPreadvEmptyGenTrainTruckValidation() {
        // Fixed ids, purged at the start. The GEN_ strings are the carrier ids the assertions
        // expect when no carrier id is given.
        String ctrId1 = "PRMTU1111223";
        String ctrId2 = "PZMDU2222334";
        String ctrId3 = "PWMFU3333445";
        String ctrId4 = "PYMGU4444556";
        String genTrain = "GEN_TRAIN";
        String genTruck = "GEN_TRUCK";
        String genCarrier = "GEN_CARRIER";
        // DO SOME PRE-PURGES
        startHibernateAtYard1111();
        // Purge units first
        purgeUnitsByEqId(ctrId1);
        purgeUnitsByEqId(ctrId2);
        purgeUnitsByEqId(ctrId3);
        purgeUnitsByEqId(ctrId4);

        // Check if our equipment is there
        EquipType eqType = getBasic2200EquipType();
        ScopedBizUnit line = findOrCreateTestScopedBizUnit("POPEYE", BizRoleEnum.LINEOP);
        assertNotNull(line);
        endHibernate();

        // now let's pre-advise in as with generic train visit - successful
        FieldChanges changes = new FieldChanges();
        // One FieldChanges object serves all four scenarios. Every field is set again each time,
        // so nothing carries over from the previous container.
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId1);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRAIN);
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        changes.setFieldChange(UnitField.UNIT_REMARK, null);
        BizResponse response = submit(changes, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();
        UnitFacilityVisit ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId1));
        // A TRAIN advice with a null carrier id records GEN_TRAIN as the carrier id, and the
        // outbound visit id is GEN_CARRIER.
        assertTrue("Inbound CarrierVisit not created with GEN_TRAIN", genTrain.equals(ufv.getUfvUnit().getPreadvCarrierId()));
        assertTrue("Outbound CarrierVisit not created with GEN_CARRIER", genCarrier.equals(ufv.getUfvObCv().getCvId()));
        endHibernate();

        //now see if you can still do it with the specified train visit id
        //1. specified train visit
        String specTrain = "TRNVST01";

        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId2);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRAIN);
        // A given train visit id is kept as it is, while the outbound visit stays GEN_CARRIER.
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, specTrain);
        changes.setFieldChange(UnitField.UNIT_REMARK, null);
        response = submit(changes, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();
        ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId2));
        assertTrue("Inbound CarrierVisit not created with specific TrainVisit", specTrain.equals(ufv.getUfvUnit().getPreadvCarrierId()));
        assertTrue("Outbound CarrierVisit not created with GEN_CARRIER", genCarrier.equals(ufv.getUfvObCv().getCvId()));

        //creating Rail Op For Pre-advised Inbound Carrier
        ArgoRailManager railManager = (ArgoRailManager) Roastery.getBean("argoRailManager");
        // Creating train visit details for the unit's declared inbound visit, with a null third
        // argument, must give that visit the operator GEN_RR.
        CarrierVisit inboundTrainVisit = railManager.createOrUpdateTrainVisitDetails(ContextHelper.getThreadFacility(), ufv.getUfvUnit().getUnitDeclaredIbCv(), null);
        assertTrue("Generic Rail Road not created for carrier visit", "GEN_RR".equals(inboundTrainVisit.getCvOperator().getBzuId()));

        endHibernate();

        //2. Pre-advise for Truck visit
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId3);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        // TRUCK with no carrier id falls back to GEN_TRUCK.
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        changes.setFieldChange(UnitField.UNIT_REMARK, null);
        response = submit(changes, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();
        ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId3));
        assertTrue("Inbound CarrierVisit not created with GEN_TRUCK", genTruck.equals(ufv.getUfvUnit().getPreadvCarrierId()));
        assertTrue("Outbound CarrierVisit not created with GEN_CARRIER", genCarrier.equals(ufv.getUfvObCv().getCvId()));
        endHibernate();

        //3. Pre-advise for a specific truck visit
        String specTruck = "TRCKVS02";

        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId4);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        // A given truck visit id is kept as it is.
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, specTruck);
        changes.setFieldChange(UnitField.UNIT_REMARK, null);
        response = submit(changes, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();
        ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), Container.findContainer(ctrId4));
        assertTrue("Inbound CarrierVisit not created with specific TruckVisit", specTruck.equals(ufv.getUfvUnit().getPreadvCarrierId()));
        assertTrue("Outbound CarrierVisit not created with GEN_CARRIER", genCarrier.equals(ufv.getUfvObCv().getCvId()));
        endHibernate();
    }

    /**
     * Test case to check that a pre-advised export unit gets its special stow from the booking.
     */
    public void testPreadviseUnitStowUpdationFromBooking() {
        String bkgstr = "PAVADHOC";
        String ctr = "PAVU6363538";
        startHibernateAtYard1111();
        prePurge(ctr, null, bkgstr, null, "POPEYE");
        endHibernate();
       
        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        CarrierVisit cv = createTestVesselVisit(VES_ID, "POPEYE");
        VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(cv);
        // The details are flagged as a common carrier only when the visit resolves to them.
        if (cvd != null) {
            cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
            _hibernateApi.update(cvd);
        }

        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        assertNotNull("Vessel visit creation failed", cv);

        LineOperator lineOp = (LineOperator) getTestLineOp1();
        assertNotNull(lineOp);
        BookingUsageEnum lineBookingUsage = null;
        // The line's current booking usage is kept and written back after the request.
        lineBookingUsage = lineOp.getLineopBkgUsage();
        // Ad hoc on and usage REQUIRED, so the request below needs the booking number it carries.
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, true);
        lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.REQUIRED);
        _hibernateApi.save(lineOp);
        Serializable lineGkey = lineOp.getBzuGkey();

        // The special stow is attached to the booking and is the value the unit is expected to
        // pick up.
        SpecialStow stow = findOrCreateSpecialStow();

        Booking bkg = null;
        try {
            // An FCL booking for the line on cv, with rp in the first routing-point slot and the
            // facility's routing point in the second.
            bkg = Booking.findOrCreateBooking(bkgstr, lineOp, cv, FreightKindEnum.FCL, rp, facility.getFcyRoutingPoint(), null);
            bkg.setSpecialStow(stow);
            _hibernateApi.saveOrUpdate(bkg);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }

        EquipType et = EquipType.findOrCreateEquipType("2200");

        endHibernate();
        
        startHibernateAtYard1111();
        // Built inside a session so et, rp and the facility can be read. Only gkeys and plain
        // values go into the changes.
        FieldChanges fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctr);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctr);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, rp.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, facility.getFcyRoutingPoint().getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 5555.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgstr);
        endHibernate();
        BizResponse response = submitPreadviseExport(fieldChange);
        // No message may be SEVERE, and the request must not fail.
        assertFalse(response.getMessageCollector().containsMessageLevel(MessageLevel.SEVERE));
        assertFalse(response.hasRequestFailed());
        
        
        startHibernateAtYard1111();
        // Restores the saved usage. lineOp comes from an earlier session, so saveOrUpdate is used
        // to write it.
        if (lineBookingUsage != null) {
            lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_USAGE, lineBookingUsage);
            _hibernateApi.saveOrUpdate(lineOp);
        }
        endHibernate();

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctr, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        

        Unit unit = ufv1.getUfvUnit();
        // The unit's special stow must be the booking's.
        SpecialStow unitStow = unit.getUnitSpecialStow();
        assertNotNull("SpecialStow not updated from booking", unitStow);
        assertEquals(unitStow,bkg.getEqoSpecialStow());
        endHibernate();
    }

    /**
     * Try to preadvise the same unit again with new booking and quantity = 1.
     */
    public void testUpdatePreadvisedUnitForBookingOrderQuantityOne() {
        // Unique container id. The booking and line use fixed ids, so the booking is purged before
        // it is made again.
        String ctrId = ArgoTestUtil.getUniqueId("TESU");
        String orderNbr = "QTYBKG_2";
        String lineOperId = "TESTMM_LO";
        String vvId = "TESTMM_VV";
        String pol = "OAK";
        String pod = "HKG";
        String sealNbr = "Chg001";

        final CarrierVisit cv;
        final LineOperator line;
        final RoutingPoint pol1, pod1;
        final EquipType equipType;
        Serializable unitGkey = null;
        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();
        purgeBooking("QTYBKG_2", "TESTMM_LO");
        endHibernate();

        // Now get ready to make a unit
        startHibernateAtYard1111();
        // Visit TESTMM_VV is set to ARRIVED, and the booking is built on it.
        cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESTMM_VV");
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
        line = LineOperator.findOrCreateLineOperator("TESTMM_LO");
        Serializable lineGkey = line.getPrimaryKey();

        equipType = EquipType.findOrCreateEquipType("2000");
        // findRoutingPoint is used, not findOrCreate, so OAK and HKG must already exist for
        // getPointGkey below to work.
        pol1 = RoutingPoint.findRoutingPoint("OAK");
        pod1 = RoutingPoint.findRoutingPoint("HKG");

        try {
            // Make booking
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        // The booking item takes quantity 1 of type 2000. The first request carries seal Chg001
        // and 3333.0d; the second adds a second seal and 4444.0d.
        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_SEAL_NBR1, "Chg001");
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "QTYBKG_2");
        endHibernate();

        // The first response is not checked; the active unit lookup below shows the container was
        // advised.
        submitPreadviseExport(fieldChange);

        startHibernateAtYard1111();
        Container ctr = Container.findContainer(ctrId);
        // findActiveUnit uses the thread complex and the container found by id.
        Unit unit = getUnitFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr);
        assertNotNull("Unit is null", unit);
        endHibernate();

        // Now pre-advise the container once again with an additional seal nbr

        startHibernateAtYard1111();
        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_SEAL_NBR1, "Chg001");
        fieldChange.setFieldChange(UnitField.UNIT_SEAL_NBR2, "Chg02");  // creation of 2nd seal
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 4444.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "QTYBKG_2");
        endHibernate();

        // Now update them
        BizResponse response1 = submitPreadviseExport(fieldChange);
        // The container already fills the item's single unit of quantity, and changing its seals
        // and weight on the same booking must still be accepted.
        assertTrueResponseSuccess("Preadvised Unit is not Updated", response1);

    }
    
    /**
     * Bookings of lines in the same pool as the given line are returned by the equipment orders query for
     * that line; bookings of lines outside the pool are not.
     */
    public void testAssignBookingPoolLineId() {
        
        // Fixed ids throughout, purged first. Three lines share visit id MSKA1, and each gets one
        // booking with a 99-unit item of type 2000.
        String poolId = "POOL1ID";
        String poolName = "POOL1NAME";
        String line1Id = "MSK1";
        String line2Id = "ANL1";
        String line3Id = "WRG1";
        String ctrId = "MSKA000";
        String vvId = "MSKA1";
        String eqTyId = "2000";
        String bkgNbr1 = "Bkg1";
        String bkgNbr2 = "Bkg2";
        String bkgNbr3 = "Bkg3";
        
        final Serializable[] line1Gkey = new Serializable[1];
        final Serializable[] line2Gkey = new Serializable[1];
        final Serializable[] line3Gkey = new Serializable[1];
        final Serializable[] bkgGkey1 = new Serializable[1];
        final Serializable[] bkgGkey2 = new Serializable[1];
        final Serializable[] bkgGkey3 = new Serializable[1];
        
        
        // Units are purged in one transaction and the three bookings in the next.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId("MSKA000");
            }
        });
        
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking("Bkg1", "MSK1");
                purgeBooking("Bkg2", "ANL1");
                purgeBooking("Bkg3", "WRG1");
            }
        });
        
        startHibernateAtYard1111();
        Container ctr = findOrCreateTestCtr("MSKA000", "2000", "MSK1");
        endHibernate();

        startHibernateAtYard1111();
        ScopedBizUnit scopeOper1 = LineOperator.findOrCreateLineOperator("MSK1");
        ScopedBizUnit scopeOper2 = LineOperator.findOrCreateLineOperator("ANL1");
        ScopedBizUnit scopeOper3 = LineOperator.findOrCreateLineOperator("WRG1");
        
        
        line1Gkey[0] = scopeOper1.getBzuGkey();
        line2Gkey[0] = scopeOper2.getBzuGkey();
        line3Gkey[0] = scopeOper3.getBzuGkey();
        
        // MSK1 and ANL1 join pool POOL1ID for the CONTAINER class. WRG1 is left out, which is the
        // case the final assertions separate.
        Pool pool = Pool.findOrCreatePool("POOL1ID","POOL1NAME");
        PoolMember p1 = PoolMember.findOrCreatePoolMember(pool, scopeOper1, null);
        PoolMemberEqClass.findOrCreatePoolMemberEqClass(p1, EquipClassEnum.CONTAINER);
        
        PoolMember p2 = PoolMember.findOrCreatePoolMember(pool, scopeOper2, null);
        PoolMemberEqClass.findOrCreatePoolMemberEqClass(p2, EquipClassEnum.CONTAINER);
 

        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipType eqType = EquipType.findOrCreateEquipType("2000");

                ScopedBizUnit scopeOperBiz1 = (ScopedBizUnit) _hibernateApi.load(LineOperator.class, line1Gkey[0]);
                // Each line gets ad hoc off and roll NO, and is linked to the visit through
                // VesselVisitLine before its booking is made.
                scopeOperBiz1.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, false);
                scopeOperBiz1.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
                CarrierVisit cv = createTestVesselVisit("MSKA1", "MSK1");
                VesselVisitLine vvl1 = VesselVisitLine.findOrCreate(VesselVisitDetails.resolveVvdFromCv(cv), scopeOperBiz1);
                assertNotNull("CarrierVisit is Null", cv);
                try{
                    Booking bkgMSK = Booking.findOrCreateBooking("Bkg1", scopeOperBiz1, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
                    bkgGkey1[0] = bkgMSK.getEqboGkey();
                    EquipmentOrderItem fooItem = EquipmentOrderItem.findOrCreateOrderItem(bkgMSK, Long.valueOf(99), eqType);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }   
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipType eqType = EquipType.findOrCreateEquipType("2000");

                ScopedBizUnit scopeOperBiz2 = (ScopedBizUnit) _hibernateApi.load(LineOperator.class, line2Gkey[0]);
                scopeOperBiz2.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, false);
                scopeOperBiz2.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
                CarrierVisit cv = createTestVesselVisit("MSKA1", "ANL1");
                VesselVisitLine vvl1 = VesselVisitLine.findOrCreate(VesselVisitDetails.resolveVvdFromCv(cv), scopeOperBiz2);
                assertNotNull("CarrierVisit is Null", cv);
                try{
                    Booking bkgANL = Booking.findOrCreateBooking("Bkg2", scopeOperBiz2, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
                    bkgGkey2[0] = bkgANL.getEqboGkey();
                    EquipmentOrderItem fooItem = EquipmentOrderItem.findOrCreateOrderItem(bkgANL, Long.valueOf(99), eqType);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }   
                
            }

        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipType eqType = EquipType.findOrCreateEquipType("2000");

                ScopedBizUnit scopeOperBiz3 = (ScopedBizUnit) _hibernateApi.load(LineOperator.class, line3Gkey[0]);
                scopeOperBiz3.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, false);
                scopeOperBiz3.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
                CarrierVisit cv = createTestVesselVisit("MSKA1", "WRG1");
                VesselVisitLine vvl1 = VesselVisitLine.findOrCreate(VesselVisitDetails.resolveVvdFromCv(cv), scopeOperBiz3);
                assertNotNull("CarrierVisit is Null", cv);
                try{
                    Booking bkgWRG = Booking.findOrCreateBooking("Bkg3", scopeOperBiz3, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(),getRoutingPoint2());
                    bkgGkey3[0] = bkgWRG.getEqboGkey();
                    EquipmentOrderItem fooItem = EquipmentOrderItem.findOrCreateOrderItem(bkgWRG, Long.valueOf(99), eqType);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }   
                
            }
        });
        
        
        startHibernateAtYard1111();
        Booking bkg1 = (Booking)_hibernateApi.load(Booking.class, bkgGkey1[0]);
        // _eqClass is a base-case field and feeds the equipment class parameter of the request.
        _eqClass = EquipClassEnum.CONTAINER;
        endHibernate();

        final BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        // The query is asked for line MSK1 by gkey, with order type Booking_And_Rail and the
        // container class.
        request.setParameter(InventoryBizMetafield.LINE_OPERATOR_KEY.getFieldId(), line1Gkey[0]);
        request.setParameter(InventoryBizMetafield.RESERVE_ASSIGN_ORDER_TYPE.getFieldId(), "Booking_And_Rail");
        request.setParameter(ArgoRefField.EQ_CLASS.getFieldId(), _eqClass);



        // A CrudOperation on entity Unit is added, and the request is then run through
        // CrudDelegate under the name invGetEquipmentOrdersQueryForLine.
        CrudOperation crud = new CrudOperation(null, 5, "Unit", null, null);
        request.addCrudOperation(crud);


        BizResponse response = CrudDelegate.executeBizRequest(request, "invGetEquipmentOrdersQueryForLine");

        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        // The response carries a domain query rather than rows. It is taken from row 0 under
        // ORDER_IDS_QUERY and run here with full left outer join switched off.
        DomainQuery dq = (DomainQuery) response.getQueryResult().getValue(0, InventoryBizMetafield.ORDER_IDS_QUERY);
        dq.setFullLeftOuterJoin(false);
        List<Booking> lst = _hibernateApi.findEntitiesByDomainQuery(dq);
        

        bkg1 = (Booking)_hibernateApi.load(Booking.class, bkgGkey1[0]);
        Booking bkg2 = (Booking)_hibernateApi.load(Booking.class, bkgGkey2[0]);
        Booking bkg3 = (Booking)_hibernateApi.load(Booking.class, bkgGkey3[0]);
        // Bookings of MSK1 and its pool partner ANL1 are in the result; the booking of WRG1,
        // outside the pool, is not.
        assertTrue(lst.contains(bkg1));
        assertTrue(lst.contains(bkg2));
        assertFalse(lst.contains(bkg3));
        
        endHibernate();
    
    }
  
    /**
     * Preadvise empty should create only one advised unit or inbound unit.
     */
    public void testPreadviseEmptyCreateOnlyOneAdvisedOrInboundUfv() {
        // Fixed id, purged first. Two identical TRUCK advices are sent, and exactly one live visit
        // may exist afterwards.
        String ctrId = "KIRU0131765";

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        endHibernate();

        // preadvise empty container
        FieldChanges input = getBaseUserInputForStorageEmpty(ctrId, "2200", "POPEYE", LocTypeEnum.TRUCK);
        BizResponse response = submit(input, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        // preadvise a second time, should still succeed
        input = getBaseUserInputForStorageEmpty(ctrId, "2200", "POPEYE", LocTypeEnum.TRUCK);
        // The second request must succeed rather than fail as a duplicate.
        response = submit(input, "ordPreadviseStorageEmpty");
        assertFalse(response.hasRequestFailed());

        // query to make sure that only one unit or unit facility visit exist
        startHibernateAtYard1111();
        Equipment equipment = Equipment.findEquipment(ctrId);
        // Counts visits at this facility for the equipment that are neither RETIRED nor DEPARTED
        // and are in S10_ADVISED or S20_INBOUND, newest first.
        DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(PredicateFactory.eq(UnitField.UFV_FACILITY, facility.getFcyGkey()))
                .addDqPredicate(PredicateFactory.ne(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.RETIRED))
                .addDqPredicate(PredicateFactory.ne(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.DEPARTED))
                .addDqPredicate(PredicateFactory.in(UnitField.UFV_TRANSIT_STATE, new UfvTransitStateEnum[]{UfvTransitStateEnum.S10_ADVISED, UfvTransitStateEnum.S20_INBOUND}))
                .addDqPredicate(PredicateFactory.eq(UnitField.UFV_PRIMARY_EQ, equipment.getEqGkey()))
                .addDqOrdering(Ordering.desc(UnitField.UFV_CREATE_TIME));
        List matches = _hibernateApi.findEntitiesByDomainQuery(dq);
        assertFalse("No UFV found", matches.isEmpty());
        // Exactly one match: the second submit reused the first visit instead of adding another.
        assertTrue("More than one UFV found", matches.size() == 1);
        endHibernate();
    }

    /**
     * Preadvise empty using the container's tare weight
     */
    public void testPreadvEmpty() {
        // Fixed id, purged first. The container is made for line POPEYE with a tare weight of
        // 2900.0 kg before the request.
        String ctrId1 = "KIRU0980987";
        
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId1);
        EquipType eqType = getBasic2200EquipType();
        ScopedBizUnit line = findOrCreateTestScopedBizUnit("POPEYE", BizRoleEnum.LINEOP);
        
        try{
            Container ctr = findOrCreateTestContainer(ctrId1,eqType.getEqtypId(),line.getBzuGkey());
            ctr.setFieldValue(ArgoRefField.EQ_TARE_WEIGHT_KG, new Double(2900.0));
            _hibernateApi.update(ctr);
        } catch(BizViolation bv){
            failOnException("",bv);
        }
        
        endHibernate();

        // Only equipment id, type, line and TRUCK mode are sent; carrier id and remark are left
        // out.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId1);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        
        BizResponse response = submit(changes, "ordPreadviseStorageEmpty");
        assertTrueResponseSuccess(response);
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseUnitHazardsNotMatchingBookingHazard() {
        // Unique ids on each run. The booking carries three hazard entries and the unit one entry
        // of another class, IMDG_52, so the unit's hazard appears nowhere on the booking.
        String ctrId = ArgoTestUtil.getUniqueId("ZEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("ZEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("ZEC");
        String vvId = ArgoTestUtil.getUniqueId("ZEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
            // Hazards are attached to the booking, not to its item.
            Hazards bkgHrd = Hazards.createHazardsEntity();
            bkgHrd.addHazardItem(ImdgClass.IMDG_22, "66");
            bkgHrd.addHazardItem(ImdgClass.IMDG_32, "16");
            bkgHrd.addHazardItem(ImdgClass.IMDG_42, "26");

            booking.attachHazards(bkgHrd);

        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        unitHazard.addHazardItem(ImdgClass.IMDG_52, "46");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // The mismatch must come back as a SEVERE message with
        // PREADVISE_HAZARDS_DOES_NOT_MATCHING_WITH_BOOKING_HAZARDS.
        assertTrue(response.containsMessageLevel(MessageLevel.SEVERE));
        assertTrue(response.containsMessage(OrdersPropertyKeys.PREADVISE_HAZARDS_DOES_NOT_MATCHING_WITH_BOOKING_HAZARDS));
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseUnitHazardsMatchingBookingHazard() {
        // Same setup as the mismatch test, but the booking carries IMDG_22 and IMDG_32, and its
        // item carries IMDG_42.
        String ctrId = ArgoTestUtil.getUniqueId("JEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("JEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("JEC");
        String vvId = ArgoTestUtil.getUniqueId("JEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
            Hazards bkgHrd = Hazards.createHazardsEntity();
            bkgHrd.addHazardItem(ImdgClass.IMDG_22, "66");
            bkgHrd.addHazardItem(ImdgClass.IMDG_32, "16");

            booking.attachHazards(bkgHrd);

        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        EquipmentOrderItem eqoi = createBookingItem(booking, equipType, 1L);

        Hazards itemHrd = Hazards.createHazardsEntity();
        itemHrd.addHazardItem(ImdgClass.IMDG_42, "26");
        eqoi.attachHazards(itemHrd);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        // The unit's two entries, IMDG_42 "26" and IMDG_22 "66", each appear on the item or on the
        // booking, so the advice must succeed.
        unitHazard.addHazardItem(ImdgClass.IMDG_42, "26");
        unitHazard.addHazardItem(ImdgClass.IMDG_22, "66");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Unit unit = ufv1.getUfvUnit();
        // The unit created must be flagged as hazardous.
        assertTrue(unit.getUnitIsHazard());
        endHibernate();
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseNonHazardousUnitWithHazardousBooking() {
        // The booking has three hazard entries, but the request sends none for the unit.
        String ctrId = ArgoTestUtil.getUniqueId("KEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("KEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("KEC");
        String vvId = ArgoTestUtil.getUniqueId("KEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
            Hazards bkgHrd = Hazards.createHazardsEntity();
            bkgHrd.addHazardItem(ImdgClass.IMDG_22, "66");
            bkgHrd.addHazardItem(ImdgClass.IMDG_32, "16");
            bkgHrd.addHazardItem(ImdgClass.IMDG_42, "26");

            booking.attachHazards(bkgHrd);

        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // A unit without hazards on a hazardous booking draws a WARNING with
        // PREADVISE_DOES_NOT_HAVE_HAZARDS rather than a refusal. The unit is still created, and it
        // is not hazardous.
        assertTrue(response.containsMessageLevel(MessageLevel.WARNING));
        assertTrue(response.containsMessage(OrdersPropertyKeys.PREADVISE_DOES_NOT_HAVE_HAZARDS));

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Unit unit = ufv1.getUfvUnit();
        assertFalse(unit.getUnitIsHazard());
        endHibernate();
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseHazardousUnitForNonHazardousBooking() {
        // The booking has no hazards, and the unit is sent with one IMDG_52 entry.
        String ctrId = ArgoTestUtil.getUniqueId("LEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("LEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("LEC");
        String vvId = ArgoTestUtil.getUniqueId("LEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        unitHazard.addHazardItem(ImdgClass.IMDG_52, "46");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // A hazardous unit on a non-hazardous booking draws a SEVERE message with
        // PREADVISE_NON_HAZARD_BOOKING.
        assertTrue(response.containsMessageLevel(MessageLevel.SEVERE));
        assertTrue(response.containsMessage(OrdersPropertyKeys.PREADVISE_NON_HAZARD_BOOKING));
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseHazardsValidationForBookingNotValidatedLine() {
        // Same hazardous unit and non-hazardous booking as above, but the line is set not to
        // validate bookings.
        String ctrId = ArgoTestUtil.getUniqueId("GEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("GEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("GEC");
        String vvId = ArgoTestUtil.getUniqueId("GEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);

        // Set Line operator not to validate bookings
        line.setFieldValue(ArgoRefField.LINEOP_BKG_IS_NOT_VALIDATED, true);
        // LINEOP_BKG_IS_NOT_VALIDATED true is saved before the booking is made.
        _hibernateApi.saveOrUpdate(line);

        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        unitHazard.addHazardItem(ImdgClass.IMDG_52, "46");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // With booking validation off for the line, the request succeeds and the unit is flagged
        // as hazardous.
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Unit unit = ufv1.getUfvUnit();
        assertTrue(unit.getUnitIsHazard());
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseHazardsValidationForAdhocBookingLine() {
        // Same hazardous unit and non-hazardous booking, but the line allows ad hoc bookings.
        String ctrId = ArgoTestUtil.getUniqueId("BEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("BEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("BEC");
        String vvId = ArgoTestUtil.getUniqueId("BEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        // Set Adhoc Booking Line
        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, true);

        _hibernateApi.saveOrUpdate(line);

        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        unitHazard.addHazardItem(ImdgClass.IMDG_52, "46");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // With ad hoc bookings on, the hazard mismatch does not block the advice, and the unit is
        // hazardous.
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Unit unit = ufv1.getUfvUnit();
        assertTrue(unit.getUnitIsHazard());
        endHibernate();
    }

    /**
     * Test case to check the hazard validations are not skipped when pre advising export through waypoint screen.
     */
    public void testPreadviseHazardsValidationForBookingHazardWithUnknownImdgClass() {
        // The booking's only hazard is IMDG_X with number X; the unit brings IMDG_42 and IMDG_22.
        String ctrId = ArgoTestUtil.getUniqueId("PEC", 8);
        String orderNbr = ArgoTestUtil.getUniqueId("PEC", 3);
        String lineOperId = ArgoTestUtil.getUniqueId("PEC");
        String vvId = ArgoTestUtil.getUniqueId("PEC", 2);
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        Serializable lineGkey = line.getPrimaryKey();

        EquipType equipType = EquipType.findOrCreateEquipType("2000");
        RoutingPoint pol1 = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("HKG", "HKHKG");

        try {
            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);

            Hazards bkgHrd = Hazards.createHazardsEntity();
            bkgHrd.addHazardItem(ImdgClass.IMDG_X, "X");

            booking.attachHazards(bkgHrd);
        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        createBookingItem(booking, equipType, 1L);

        //Create Unit Hazard
        Hazards unitHazard = Hazards.createHazardsEntity();
        unitHazard.addHazardItem(ImdgClass.IMDG_42, "26");
        unitHazard.addHazardItem(ImdgClass.IMDG_22, "66");
        ValueHolder[] hazValueHolder = unitHazard.getHazardsHazItemsVao();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, orderNbr);
        fieldChange.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazValueHolder);
        endHibernate();

        BizResponse response = submitPreadviseExport(fieldChange);
        // Against a booking hazard of class IMDG_X, the unit's hazards are accepted and the unit
        // is flagged as hazardous.
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();

        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Unit unit = ufv1.getUfvUnit();
        assertTrue(unit.getUnitIsHazard());
        endHibernate();
    }


    /**
     * Test to check active unit cannot be rejected to create new preadvised unit.
     */
    public void testRejectPreadvisedUnitIfYardUnitExists() {

        // Unique ids. The visit is created in one session and the routing points are read in the
        // next.
        String vvId = ArgoTestUtil.getUniqueId("EXP", 4);
        String ctrId = ArgoTestUtil.getUniqueId("PEXU", 7);

        // Now get ready to make a unit
        startHibernateAtYard1111();

        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        final CarrierVisit cv = createTestVesselVisit(vvId, "POPEYE");
        endHibernate();
        startHibernateAtYard1111();
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        assertNotNull("Vessel visit creation failed", cv);
        endHibernate();

        // preadvise for export
        FieldChanges input = getBaseUserInputForExportPreadvise(ctrId, cv, rp);
        BizResponse response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv1);
        Serializable ufv1Gkey = ufv1.getUfvGkey();
        endHibernate();

        // attempt a re-submit, that should be accepted
        response = submitPreadviseExport(input);
        // An unchanged resubmit while the unit is advised is accepted and keeps the same visit
        // gkey.
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        UnitFacilityVisit ufv2 = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertEquals("Should have returned the same UFV", ufv1Gkey, ufv2.getUfvGkey());
        endHibernate();

        // Now turn the unit in yard and retry preadvise

        startHibernateAtYard1111();
        ufv1 = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufv1Gkey);
        RectifyParms parms = new RectifyParms();
        // S40_YARD with a null slot places the unit in the yard without a position.
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setSlot(null); // just make it yard
        try {
            getMngr().rectifyUfv(ufv1, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // preadvise again - should fail
        response = submitPreadviseExport(input);
        // An export advice for a container whose unit is in the yard, with the same request, is
        // refused with UNITS__NO_ADVISE_ALREADY_ACTIVE.
        assertResponseFailed("pre-advise should have failed when export container is in yard",
                response,
                InventoryPropertyKeys.UNITS__NO_ADVISE_ALREADY_ACTIVE
        );
    }

    /**
     *  Test to check if new preadvised unit can be created if
     * existing active unit is of different outbound.
     */
    public void testCreatePreadvisedUnitWithYardUnitOfDiffOb() {

        // Two unique visit ids: the unit is first advised on vvId1, then advised again on vvId2
        // after it reaches the yard.
        String vvId1 = ArgoTestUtil.getUniqueId("EXP", 3);
        String vvId2 = ArgoTestUtil.getUniqueId("EXP", 4);
        String ctrId = ArgoTestUtil.getUniqueId("KALU", 7);

        // Now get ready to make a unit
        startHibernateAtYard1111();

        Yard yard = ContextHelper.getThreadYard();
        assertNotNull(yard);
        Facility facility = yard.getYrdFacility();
        final CarrierVisit cv = createTestVesselVisit(vvId1, "POPEYE");
        assertNotNull("Vessel visit creation failed", cv);
        endHibernate();
        startHibernateAtYard1111();
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        endHibernate();

        // preadvise for export
        FieldChanges input = getBaseUserInputForExportPreadvise(ctrId, cv, rp);
        BizResponse response = submitPreadviseExport(input);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        UnitFacilityVisit ufv = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull("UFV was not created", ufv);
        // Gkey of the visit that is turned into a yard unit below.
        Serializable activeUfvGkey = ufv.getUfvGkey();
        endHibernate();

        // Now turn the unit in yard and retry preadvise

        startHibernateAtYard1111();
        ufv = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, activeUfvGkey);
        RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setSlot(null); // just make it yard
        try {
            getMngr().rectifyUfv(ufv, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();

        // preadvise again - should fail
        response = submitPreadviseExport(input);
        assertResponseFailed("pre-advise should have failed when export container is in yard",
                response,
                InventoryPropertyKeys.UNITS__NO_ADVISE_ALREADY_ACTIVE
        );


        // now advise a different out V/V on the same container
        // let's make another ob vessel visit and see if that works
        startHibernateAtYard1111();
        // A second visit for the same line gives the container a different outbound visit.
        CarrierVisit cv2 = createTestVesselVisit(vvId2, "POPEYE");
        endHibernate();

        FieldChanges input2 = getBaseUserInputForExportPreadvise(ctrId, cv2, rp);
        response = submitPreadviseExport(input2);
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        UnitFacilityVisit advisedUfv = findUfv(ctrId, ContextHelper.getThreadFacility());
        assertNotNull(advisedUfv);
        // The new advice must be a different unit from the yard one, compared in the complex-level
        // context, and its visit must be ADVISED.
        assertUnitNotSame(getTestUserContextAtCpx11(), activeUfvGkey, advisedUfv.getUfvGkey());
        assertTrue("New UFV should be ADVISED", UnitVisitStateEnum.ADVISED.equals(advisedUfv.getUfvVisitState()));
        endHibernate();
    }

    /**
     * This test ensures that the UFV actual out-bound carrier visit is not changed if we pre-advise with the booking
     * number, and then roll the booking.
     */
    public void testUfvActualOutboundCvNotUpdatedAfterBkgRoll() {
        // Unique visit, booking and container ids under line SPN, whose booking roll setting is
        // set to ROLL first.
        String visitId1 = getUniqueId("VVB", 5);
        String visitId2 = getUniqueId("VVA", 5);
        String bkgId = getUniqueId("BKG", 5);
        String ctrId = getUniqueId("MNS", 6);
        final String lineName = "SPN";
        try {
            setLineopBkgRoll(lineName, BookingRollEnum.ROLL);
            // createBooking is given visitId1 and type 2200 and returns the booking gkey; the
            // visit, POL and POD are then read from the booking.
            Serializable bkgGkey = createBooking(getTestUserContextAtFcy111(), bkgId, lineName, visitId1, "2200");
            /*now lets pre advise with the booking number */
            startHibernateAtYard1111();
            Booking bkg = Booking.hydrate(bkgGkey);
            CarrierVisit cv = bkg.getEqoVesselVisit();
            RoutingPoint pod1 = bkg.getEqoPod1();
            assertNotNull("Vessel visit creation failed", cv);
            RoutingPoint pol = bkg.getEqoPol();

            FieldChanges preadviseChanges = getBaseUserInputForExportPreadvise(
                    ctrId,
                    "2200",
                    lineName,
                    LocTypeEnum.TRAIN,
                    cv,
                    pol,
                    pod1,
                    5555.0d
            );

            // The booking number ties the advice to this booking.
            preadviseChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkg.getEqboNbr());
            BizResponse response = submitPreadviseExport(preadviseChanges, getTestUserContextAtYrd1111());
            assertTrueResponseSuccess(response);

            Serializable foundUfvGkey = extractUfvGkeyFromResponse(response);
            startHibernateAtYard1111();
            UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().load(UnitFacilityVisit.class, foundUfvGkey);
            // Right after the advice, the visit's outbound carrier is the booking's vessel visit.
            assertEquals(ufv.getUfvObCv(), bkg.getEqoVesselVisit());

            /*
            1. Update the booking to a different CV
            2. The ufv's outbound cv is expected to stay the same.
            */
            CarrierVisit alternativeCV = createTestVesselVisit(visitId2, lineName);
            endHibernate();
            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, alternativeCV.getCvGkey());
            // Moves the booking to alternativeCV through OrdersDelegate. The assertion then
            // compares the visit's outbound carrier with the booking's vessel visit again.
            OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey);
            assertEquals(ufv.getUfvObCv(), bkg.getEqoVesselVisit());
        } catch (BizViolation bv) {
            failOnException("testUfvActualOutboundCvNotUpdatedAfterBkgRoll", bv);
        }

    }

    public void testPreadviseUnitIfBookingHaveMoreThanOneItem() {

        // Fixed ids, purged first. Booking APLBKG01 gets two items of type 2200 with quantity 1
        // each.
        String ctrId = "APLU010509";
        String ctrId1 = "APLU020608";
        String orderNbr = "APLBKG01";
        String lineOperId = "AAP";
        String vvId = "VV0101";
        String pol = "OAK";
        String pod = "HKG";

        Booking booking = null;
        Long eqboGkey = null;
        FieldChanges fieldChange = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeUnitsByEqId(ctrId1);
        purgeBooking(orderNbr, lineOperId);
        endHibernate();

        startHibernateAtYard1111();
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), vvId);
        assertNotNull(cv);
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

        LineOperator line = LineOperator.findOrCreateLineOperator(lineOperId);
        assertNotNull(line);
        // updateLineopOrderItemNotUnique(TRUE) is set before the items are made, and the two
        // createOrderItem calls then give the booking two items of one type.
        line.updateLineopOrderItemNotUnique(Boolean.TRUE);

        Serializable lineGkey = line.getPrimaryKey();

        // Both lookups use id 2200, so the two items share one equipment type.
        EquipType equipType1 = EquipType.findOrCreateEquipType("2200");
        EquipType equipType2 = EquipType.findOrCreateEquipType("2200");

        RoutingPoint pol1 = RoutingPoint.findRoutingPoint("OAK");
        RoutingPoint pod1 = RoutingPoint.findRoutingPoint("HKG");

        try {

            booking = Booking.findOrCreateBooking(orderNbr, line, cv, FreightKindEnum.FCL, pol1, pod1, null);
            assertNotNull("Booking not found", booking);
            eqboGkey = booking.getEqboGkey();

        } catch (BizViolation inBizViolation) {
            failOnException("While creating Booking", inBizViolation);
        }

        // Create booking item
        EquipmentOrderItem.createOrderItem(booking, 1L, equipType1);
        EquipmentOrderItem.createOrderItem(booking, 1L, equipType2);

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, "APLU010509");
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "APLU010509");
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType1.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 3333.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "APLBKG01");
        endHibernate();

        BizResponse response1 = submitPreadviseExport(fieldChange);
        assertTrueResponseSuccess("First Unit is not preadvised against Booking", response1);

        startHibernateAtYard1111();
        booking = Booking.hydrate(eqboGkey);
        // Two items are on the booking after the first advice, and the first container's unit has
        // the booking as its departure order.
        assertEquals(2, booking.getEqboOrderItems().size());
        Container ctr = Container.findContainer("APLU010509");
        Unit unit = getUnitFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr);
        assertNotNull("Unit is null", unit);
        EqBaseOrder order = unit.getDepartureOrder();
        assertNotNull(order);
        assertTrue(booking.equals(order));
        endHibernate();

        startHibernateAtYard1111();

        fieldChange = new FieldChanges();
        fieldChange.setFieldChange(UnitField.UNIT_ID, "APLU010509");
        // The second request keeps UNIT_ID from the first request but names container APLU020608
        // as the primary equipment.
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "APLU020608");
        fieldChange.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, equipType2.getEqtypGkey());
        fieldChange.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        fieldChange.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        fieldChange.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        fieldChange.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv.getCvGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POL, pol1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());
        fieldChange.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, 4444.0d);
        fieldChange.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "APLBKG01");
        endHibernate();

        BizResponse response2 = submitPreadviseExport(fieldChange);
        assertTrueResponseSuccess("Second Unit is not preadvised against Booking", response2);

        startHibernateAtYard1111();
        Container ctr1 = Container.findContainer("APLU020608");
        Unit unit1 = getUnitFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr1);
        assertNotNull("Unit is null", unit1);
        EqBaseOrder order1 = unit1.getDepartureOrder();
        assertNotNull(order1);
        // The second container's unit must also have this booking as its departure order, so two
        // quantity-1 items of one type take two containers.
        assertTrue(booking.equals(order1));
        endHibernate();

    }

    /**
     * Pre-advising an export onto a vessel visit that has been locked (no client access) should fail with the
     * vessel visit locked error.
     */
    public void testPreadviseExprtWhenVesselLocked() {
        // Same booking setup as the roll test; the booking's visit is then locked before the
        // advice.
        String visitId1 = getUniqueId("VVB", 5);
        String bkgId = getUniqueId("BKG", 5);
        String ctrId = getUniqueId("MNS", 6);
        final String lineName = "SPN";
        try {
            setLineopBkgRoll(lineName, BookingRollEnum.ROLL);
            Serializable bkgGkey = createBooking(getTestUserContextAtFcy111(), bkgId, lineName, visitId1, "2200");

            startHibernateAtYard1111();
            Booking bkg = Booking.hydrate(bkgGkey);
            CarrierVisit cv = bkg.getEqoVesselVisit();
            RoutingPoint pod1 = bkg.getEqoPod1();
            assertNotNull("Vessel visit creation failed", cv);
            RoutingPoint pol = bkg.getEqoPol();
            endHibernate();
            //now lock the vessel visit on which the container is to be pre advised
            startHibernateAtYard1111();
            cv = findOrCreateVesselVisit(visitId1, lineName);
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
            assertNotNull(vvd);
            // VVD_IS_NO_CLIENT_ACCESS true marks the visit as locked. It is set inside the session
            // opened just above.
            vvd.setFieldValue(VesselGuiMetafield.VVD_IS_NO_CLIENT_ACCESS, true);
            endHibernate();

            FieldChanges preadviseChanges = getBaseUserInputForExportPreadvise(
                    ctrId,
                    "2200",
                    lineName,
                    LocTypeEnum.TRAIN,
                    cv,
                    pol,
                    pod1,
                    5555.0d
            );

            preadviseChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkg.getEqboNbr());
            BizResponse response = submitPreadviseExport(preadviseChanges, getTestUserContextAtYrd1111());
            // The advice must fail with ERROR_VESSEL_VISIT_LOCKED. A BizViolation thrown during
            // setup goes to failOnException instead.
            assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
        } catch (BizViolation bv) {
            failOnException("testPreadviseExprtWhenVesselLocked", bv);
        }

    }

    /**
     * Delete container, create equipment with IsObsolete = true.
     * Preadvise same container with same equipment.
     * Check if container equipment state is active.
     */
    public void testValidateLifeCycleStateForContainer() {
        // Fixed id. Its units and then its equipment are removed, each in a session of its own,
        // before the import.
        String ctr = "CAIU8466430";
        sessionForYard1111().invokeRunnable(() -> InventoryTestUtils.purgeUnitsByEqId(ctr)).throwIfError();
        sessionForYard1111().invokeRunnable(() -> InventoryTestUtils.purgeEquipment(ctr)).throwIfError();
        // Temporarily allow Obsolete Equipment to be added
        sessionForYard1111().invokeRunnable(() -> setSetting(ArgoConfig.CREATE_EQUIPMENT_OBS_STATUS, "ALLOWED")).throwIfError();
        // The imported container is expected to arrive OBSOLETE, which the setting above allows.
        importSnxFromFile("snxTestContainer.xml", getTestUserContextAtYrd1111());
        sessionForYard1111().invokeRunnable(() -> {
            Container container = Container.findContainer(ctr);
            assertTrue("Container LifeCycleState mismatch", LifeCycleStateEnum.OBSOLETE.equals(container.getLifeCycleState()));
        }).throwIfError();

        FieldChanges input = getBaseUserInputForStorageEmpty(ctr, "2200", "POPEYE", LocTypeEnum.TRUCK);
        // A storage-empty advice for the obsolete container must succeed and move its life cycle
        // state to ACTIVE.
        BizResponse response = submitPreadviseEmpty(input);
        assertTrueResponseSuccess(response);
        sessionForYard1111().invokeRunnable(() -> {
            Container container = Container.findContainer(ctr);
            assertTrue("Container LifeCycleState mismatch", LifeCycleStateEnum.ACTIVE.equals(container.getLifeCycleState()));
        }).throwIfError();


    }

// ------ Private methods to make our life slightly easier --------------

    private void setLineopBkgRoll(final String inLineId, BookingRollEnum inBkgRoll) {
        // Sets the line's booking roll in one transaction and reads it back in another, so the
        // check sees the value after the first transaction has finished.
        final Serializable[] lineGkey = new Serializable[1];
        // findOrCreateLineOperator supplies the line, and its gkey is passed out through the array
        // for the reload.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator lop = LineOperator.findOrCreateLineOperator(inLineId);
                lop.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, inBkgRoll);
                lineGkey[0] = lop.getBzuGkey();
            }
        });
        // The messages collected by the first transaction must show success before the read-back
        // runs.
        assertTrueResponseSuccess(mc);
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator lop = (LineOperator) _hibernateApi.load(LineOperator.class, lineGkey[0]);
                assertTrue(inBkgRoll.equals(lop.getLineopBkgRoll()));
            }
        });
    }

    /**
     * Looks up the unitFinder bean and casts it; the tests use it for findActiveUnit.
     */
    private UnitFinder getUnitFndr() {
        Object bean = Roastery.getBean("unitFinder");
        return (UnitFinder) bean;
    }
}
