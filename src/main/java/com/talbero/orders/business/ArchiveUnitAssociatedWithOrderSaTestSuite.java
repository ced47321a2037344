/*
 * Checks that units tied to orders are archived, not left behind as purge failures, when the
 * inventory purge runs with archiving turned on. setUp writes the archive-before-purge flags and
 * the purge thread count; tearDown clears two of them and reports the timer that setUp started.
 * Three of the four tests build units in different ways: pre-advised against an ERO one by one,
 * pre-advised through an RxJava observable, or made in the yard, assigned to a booking, loaded and
 * departed. They then backdate the relevant timestamps, invoke the purge beans, and query the
 * archived UFVs and the purge-failure records for the same gkeys.
 */
package com.talbero.orders.business;

import com.google.common.collect.Lists;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.TestArchiveSetting;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.IArchiveTestUtils;
import com.talbero.inventory.business.api.IConfigSettingUtils;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.MakeUnitFacilityVisit;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.eqorders.BasePreadviseTestCase;
import com.talbero.orders.business.eqorders.Booking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;

public class ArchiveUnitAssociatedWithOrderSaTestSuite extends BasePreadviseTestCase {
    /**
     * Created at the end of setUp and reported in tearDown, so it times each test method,
     * including setUp's later steps.
     */
    private CodeTimer _ct;
    /**
     * UNIT_IDS_TO_GENERATE must stay a multiple of EXECUTOR_THREAD_COUNT for the batching loop in
     * the booking test, and at least 10 so the Rx test's ten polls always find an id.
     */
    private static final Integer UNIT_IDS_TO_GENERATE = 12;
    /**
     * Written into the PURGE_EXECUTION_THREADS setting, so the purge runs with six threads during
     * these tests.
     */
    private static final Integer CONCURRENT_PURGE_THREADS = 6;
    /**
     * Sets the pool size and the batch width in the booking test: 12 ids make three batches of 4.
     */
    private static final Integer EXECUTOR_THREAD_COUNT = 4;

    /**
     * Applied in setUp as a map keyed by config, so no config may appear twice here or
     * Collectors.toMap throws IllegalStateException.
     */
    private static List<TestArchiveSetting> ARCHIVE_CONFIG_LIST = Lists.newArrayList(
            new TestArchiveSetting(ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE, Boolean.TRUE),
            new TestArchiveSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, Boolean.TRUE),
            new TestArchiveSetting(ArgoConfig.PURGE_EXECUTION_THREADS, CONCURRENT_PURGE_THREADS));

    private static final Logger LOGGER = Logger.getLogger(ArchiveUnitAssociatedWithOrderSaTestSuite.class);

    public ArchiveUnitAssociatedWithOrderSaTestSuite(final String inS) {
        super(inS);
    }

    /**
     * The settings are written inside a session opened at the cpx11 scope and closed before the
     * test body runs, which opens its own sessions.
     */
    protected void setUp() throws Exception {
        super.setUp();
        startHibernateAtCpx11();
        // A duplicate config key makes this throw, so the test fails in setUp before any test body
        // runs.
        Map<Config, Object> map = ARCHIVE_CONFIG_LIST.stream()
                .collect(Collectors.toMap(TestArchiveSetting::getConfig, TestArchiveSetting::getValue));
        map.forEach((inConfig, inValue) -> setSetting(inConfig, inValue));
        endHibernate();
        _ct = new CodeTimer(LOGGER, Level.ERROR);
    }

    /**
     * super.tearDown runs before the two settings are cleared through a yard 1111 session.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
        IConfigSettingUtils.clearConfigSettings(sessionForYard1111(),
                new Config[]{ArgoConfig.ARCHIVE_UNITS_PRIOR_TO_PURGE, ArgoConfig.PURGE_EXECUTION_THREADS});

        _ct.report("ArchiveUnitAssociatedWithOrderSaTestSuite::execution completed");
    }

    /**
     * Only checks that getGenericVesselVisit returns a non-null visit for getCpx11() inside a yard
     * session.
     */
    public void testAvailableCarrierVisit() {
        startHibernateAtYard1111();
        CarrierVisit obCv = CarrierVisit.getGenericVesselVisit(getCpx11());
        assertNotNull(obCv);
        endHibernate();
    }

    /**
     * The unit's path is ERO creation, pre-advise of every generated container, rectify to yard
     * and active, rectify to retired, backdating of the unit's last state change, a purge run, and
     * a check of the archive against the purge-failure records.
     */
    public void testArchiveUnitAssociatedWithEro() {
        // List of unit gkeys whose UFVs will be advised
        List<Serializable> unitGkeyList = new ArrayList<>(UNIT_IDS_TO_GENERATE);

        // List of generated container ids so that we can use less time generating them
        Set<String> containerIdList = ArgoTestUtil.getUniqueContainerIds(UNIT_IDS_TO_GENERATE);
        String[] ctrIds = containerIdList.toArray(new String[containerIdList.size()]);

        String cvId = getUniqueId("CRU", 5);
        String eroNbr = getUniqueId("ERO", 5);

        // The returned ERO item gkey is what every pre-advise in submitPreAdviseEro is made
        // against.
        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", 99L, "4200", getTestUserContextAtYrd1111());

        //we can advise units in bulk
        List<Serializable> advisedUfvGkeyList = submitPreAdviseEro(
                eroEqoiGkey, containerIdList.toArray(new String[containerIdList.size()]));

        // Grab unit gkeys, and batch the update to put units into YARD and ACTIVE
        startHibernateAtYard1111();
        // hydrate needs the session opened just above; the unit gkeys gathered here are used later
        // for the unit update and the purge-failure query.
        advisedUfvGkeyList.forEach(ufvGkey -> {
            UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
            unitGkeyList.add(ufv.getUfvUnit().getUnitGkey());
        });

        endHibernate();

        // The units are rectified twice, first to yard and active and then to retired, and each
        // response must succeed before the next step.
        FieldChanges rectifyChanges = getRectifyChanges(
                UfvTransitStateEnum.S40_YARD, UnitVisitStateEnum.ACTIVE);

        BizResponse rectifyResp = rectifyUnit(rectifyChanges,
                advisedUfvGkeyList.toArray(new Serializable[advisedUfvGkeyList.size()]));

        assertTrueResponseSuccess(rectifyResp);

        // The date comes from the retired-storage retention setting and is written below as the
        // units' last state change time, the field this test backdates before the purge.
        Date newDate = getValidDateForPurging(
                ArgoConfig.PURGE_RETIRED_STORAGE_UNITS_ACTUAL_DAYS_TO_RETAIN);

        rectifyChanges = getRectifyChanges(UfvTransitStateEnum.S99_RETIRED, UnitVisitStateEnum.RETIRED);

        rectifyResp = rectifyUnit(rectifyChanges,
                advisedUfvGkeyList.toArray(new Serializable[advisedUfvGkeyList.size()]));

        assertTrueResponseSuccess(rectifyResp);

        // Update the unit field of the units to have the correct last state change time
        FieldChanges unitChanges = new FieldChanges();
        unitChanges.setFieldChange(InventoryField.UNIT_TIME_LAST_STATE_CHANGE, newDate);
        // The operation targets the Unit entity by the collected unit gkeys, not the UFV gkeys
        // used by the rectify calls.
        CrudOperation unitCrud = new CrudOperation(null,
                2, "Unit", unitChanges,
                unitGkeyList.toArray(new Serializable[unitGkeyList.size()]));
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(unitCrud);

        BizResponse response = CrudDelegate.executeBizRequest(request, "processCrud");
        assertTrueResponseSuccess(response);

        // Only the inventory purge bean runs here, at the cpx11 scope, after every timestamp
        // update has been committed.
        IArchiveTestUtils.invokePurgeBean(getTestUserContextAtCpx11(), new String[]{"inventoryPurgeManager"});

        startHibernateAtYard1111();
        // Make sure that the container we want to archive(UFV) is archived
        DomainQuery archiveDq = QueryUtils.createDomainQuery("ArchiveUnitFacilityVisit")
                .addDqPredicate(PredicateFactory.in(InventoryArchiveField.AR_UFV_ORIGINAL_GKEY, advisedUfvGkeyList));

        // make sure that the UNIT count in the purgeFailed table is 0
        DomainQuery purgeFailedDq = QueryUtils.createDomainQuery("PurgedFailedEntity")
                .addDqPredicate(PredicateFactory.eq(ArgoField.PFAIL_ENTITY_NAME, "Unit"))
                .addDqPredicate(PredicateFactory.in(ArgoField.PFAIL_ENTITY_GKEY, unitGkeyList));
        // Any purge-failure row for one of these units fails the test here.
        assertFalse(_hibernateApi.existsByDomainQuery(purgeFailedDq));

        int archiveCount = _hibernateApi.findCountByDomainQuery(archiveDq);
        int pFailCount = _hibernateApi.findCountByDomainQuery(purgeFailedDq);
        // Since the line above proved that no failure rows exist, pFailCount is 0 and the sum only
        // matches if every advised UFV, 12 of them, was archived.
        assertEquals(advisedUfvGkeyList.size(), archiveCount + pFailCount);
    }

    /**
     * Same flow as testArchiveUnitAssociatedWithEro, except that the pre-advises are driven by an
     * RxJava observable that feeds container ids into the onNext callback.
     */
    public void testArchiveUnitAssociatedWithEroRx() {
        // List of unit gkeys whose UFVs will be advised
        List<Serializable> advisedUfvGkeyList = new ArrayList<>(UNIT_IDS_TO_GENERATE);
        List<Serializable> unitGkeyList = new ArrayList<>(UNIT_IDS_TO_GENERATE);

        // List of generated container ids so that we can use less time generating them
        Set<String> containerIdList = ArgoTestUtil.getUniqueContainerIds(UNIT_IDS_TO_GENERATE);
        String[] ctrIds = containerIdList.toArray(new String[containerIdList.size()]);

        String cvId = getUniqueId("CRU", 5);
        String bkgNbr = getUniqueId("BKG", 5);
        String eroNbr = getUniqueId("ERO", 5);

        Long eroEqoiGkey = createEro(eroNbr, "POPEYE", 99L, "4200", getTestUserContextAtYrd1111());

        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(EXECUTOR_THREAD_COUNT);
        // Capacity 20 holds all 12 generated ids; addAll would throw IllegalStateException if more
        // ids than that were added.
        BlockingQueue<String> creationQueue = new ArrayBlockingQueue<>(20);
        creationQueue.addAll(Arrays.asList(ctrIds));

        // Emits ten polled ids while the subscriber stays subscribed, then completes. With 12 ids
        // queued, poll never returns null here and two ids are never advised.
        Observable.OnSubscribe<String> subscribeFunction = inSubscriber -> {
            Subscriber subscriber = (Subscriber) inSubscriber;
            for (int ii = 0; ii < 10; ii++) {
                if (!subscriber.isUnsubscribed()) {
                    String polled = creationQueue.poll();

                    subscriber.onNext(polled);
                }
            }

            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        };

        // No scheduler is applied, so subscribe runs the subscribe function on the test thread and
        // returns only after the ten onNext calls and onCompleted. The plain ArrayLists are
        // therefore only touched by that thread.
        Observable createdObservable = Observable.create(subscribeFunction);
        List<Throwable> subscribeErrors = new ArrayList<>();
        // Each emitted id is pre-advised against the ERO item and its UFV gkey is added to
        // advisedUfvGkeyList, which drives the rest of the test.
        createdObservable.subscribe((inCtrId) -> {
                    //we can advise units in bulk
                    BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1111(), String.valueOf(inCtrId), eroEqoiGkey);
                    assertTrueResponseSuccess(response);
                    Serializable advisedUfvGkey = extractUfvGkeyFromResponse(response);
                    advisedUfvGkeyList.add(advisedUfvGkey);
                }, //onNext
                inError -> {
                    LOGGER.error("Something went wrong" + ((Throwable) inError).getMessage());
                    subscribeErrors.add((Throwable) inError);
                }, // onError

                () -> LogUtils.forceLogAtInfo(LOGGER, "This observable is finished")); // onCompleted

        // Both checks run after subscribe has returned, which the synchronous observable
        // guarantees.
        assertTrue(subscribeErrors.isEmpty());
        assertTrue(!advisedUfvGkeyList.isEmpty());
        // Grab unit gkeys, and batch the update to put units into YARD and ACTIVE
        startHibernateAtYard1111();
        advisedUfvGkeyList.forEach(ufvGkey -> {
            UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
            unitGkeyList.add(ufv.getUfvUnit().getUnitGkey());
        });

        endHibernate();

        FieldChanges rectifyChanges = getRectifyChanges(
                UfvTransitStateEnum.S40_YARD, UnitVisitStateEnum.ACTIVE);

        BizResponse rectifyResp = rectifyUnit(rectifyChanges,
                advisedUfvGkeyList.toArray(new Serializable[advisedUfvGkeyList.size()]));

        assertTrueResponseSuccess(rectifyResp);

        Date newDate = getValidDateForPurging(
                ArgoConfig.PURGE_RETIRED_STORAGE_UNITS_ACTUAL_DAYS_TO_RETAIN);

        rectifyChanges = getRectifyChanges(UfvTransitStateEnum.S99_RETIRED, UnitVisitStateEnum.RETIRED);

        rectifyResp = rectifyUnit(rectifyChanges,
                advisedUfvGkeyList.toArray(new Serializable[advisedUfvGkeyList.size()]));

        assertTrueResponseSuccess(rectifyResp);

        // Update the unit field of the units to have the correct last state change time
        FieldChanges unitChanges = new FieldChanges();
        unitChanges.setFieldChange(InventoryField.UNIT_TIME_LAST_STATE_CHANGE, newDate);
        CrudOperation unitCrud = new CrudOperation(null,
                2, "Unit", unitChanges,
                unitGkeyList.toArray(new Serializable[unitGkeyList.size()]));
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(unitCrud);

        BizResponse response = CrudDelegate.executeBizRequest(request, "processCrud");
        assertTrueResponseSuccess(response);

        IArchiveTestUtils.invokePurgeBean(getTestUserContextAtCpx11(), new String[]{"inventoryPurgeManager"});

        startHibernateAtYard1111();
        // Make sure that the container we want to archive(UFV) is archived
        DomainQuery archiveDq = QueryUtils.createDomainQuery("ArchiveUnitFacilityVisit")
                .addDqPredicate(PredicateFactory.in(InventoryArchiveField.AR_UFV_ORIGINAL_GKEY, advisedUfvGkeyList));

        // make sure that the UNIT count in the purgeFailed table is 0
        DomainQuery purgeFailedDq = QueryUtils.createDomainQuery("PurgedFailedEntity")
                .addDqPredicate(PredicateFactory.eq(ArgoField.PFAIL_ENTITY_NAME, "Unit"))
                .addDqPredicate(PredicateFactory.in(ArgoField.PFAIL_ENTITY_GKEY, unitGkeyList));
        assertFalse(_hibernateApi.existsByDomainQuery(purgeFailedDq));

        int archiveCount = _hibernateApi.findCountByDomainQuery(archiveDq);
        int pFailCount = _hibernateApi.findCountByDomainQuery(purgeFailedDq);
        assertEquals(advisedUfvGkeyList.size(), archiveCount + pFailCount);
    }

    /**
     * Units are made in the yard as exports with inbound and outbound vessel visits, assigned to a
     * booking, loaded onto a vessel and departed. Their UFV times and the booking's creation date
     * are backdated before both purge beans run.
     */
    public void testArchiveUnitDepartedAssociatedWithBooking() {
        //List of UFVs
        List<Serializable> ufvGkeyList = new ArrayList<>(UNIT_IDS_TO_GENERATE);

        //List of Unit gkeys associated with the ufv
        List<Serializable> unitGkeyList = new ArrayList<>(UNIT_IDS_TO_GENERATE);

        // List of generated container ids so that we can use less time generating them
        Set<String> containerIdList = ArgoTestUtil.getUniqueContainerIds(UNIT_IDS_TO_GENERATE);
        String[] ctrIds = containerIdList.toArray(new String[containerIdList.size()]);

        String cvId = getUniqueId("CRU", 5);
        String bkgNbr = getUniqueId("BKG", 5);
        String ibCvId = getUniqueId("CRI", 5);
        String obCvId = getUniqueId("CRo", 5);

        startHibernateAtYard1111();

        // The visit's CVD gkey is used later to load each unit, and its own gkey is used to depart
        // the units.
        CarrierVisit cv = createTestVesselVisit(cvId, "POPEYE");
        Serializable cvdGkey = cv.getCvCvd().getCvdGkey();
        Serializable cvGkey = cv.getCvGkey();

        cv.arriveToFacility(null);
        endHibernate();

        startHibernateAtYard1111();
        // Create a booking (note that this isn't associated to an ERO item)
        Serializable bkgGkey = createBookingAndReturnGkey(bkgNbr, cvId, "POPEYE");
        createBookingItemAndReturnGkey(bkgGkey, getBasic2200EquipType(), 100L);
        CarrierVisit ibCv = createTestVesselVisit(ibCvId, getTestLineOp1().getBzuId());
        CarrierVisit obCv = createTestVesselVisit(obCvId, getTestLineOp1().getBzuId());
        endHibernate();

        int threadCount = EXECUTOR_THREAD_COUNT;
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(threadCount);
        CodeTimer ct = new CodeTimer(LOGGER, Level.ERROR);

        Collection<Future<UnitFacilityVisit>> results = new ArrayList<>();
        // Each pass copies threadCount ids; copyOfRange pads with null past the end of ctrIds, so
        // 12 ids with 4 threads give three full batches of 4.
        for (int i = 0; i < ctrIds.length; i += threadCount) {
            String[] eqIdsInBatch = new String[threadCount];
            eqIdsInBatch = Arrays.copyOfRange(ctrIds, i, i + threadCount);
            for (int j = 0; j < threadCount; j++) {
                try {
                    Future<UnitFacilityVisit> result = scheduledExecutorService.submit(new MakeUnitFacilityVisit(
                            this.sessionForYard1111(), eqIdsInBatch[j], UfvTransitStateEnum.S40_YARD,
                            UnitCategoryEnum.EXPORT, "2200", ibCv, obCv));
                    results.add(result);
                    // get blocks until this UFV exists, so units are made one after another, and
                    // the gkey lists keep container order and are only written by the test thread.
                    UnitFacilityVisit ufv = result.get();
                    Unit unit = ufv.getUfvUnit();
                    unitGkeyList.add(unit.getUnitGkey());
                    ufvGkeyList.add(ufv.getUfvGkey());
                } catch (InterruptedException inE) {
                    failOnException("", inE);
                } catch (ExecutionException inE) {
                    failOnException("", inE);
                }
            }
        }
        ct.report(Level.ERROR, "makeUfv completed...");

        // Assign to booking so but units still don't have order associated
        BizResponse bizResponse = assignExportBookingByUfvs(ufvGkeyList.toArray(new Serializable[]{ufvGkeyList.size()}), bkgGkey);
        assertTrueResponseSuccess(bizResponse);

        // Each container is loaded to the vessel by its id, and every response must succeed.
        Stream.of(ctrIds).forEach(ctrId -> {
            BizResponse loadResp = loadUnitToVessel(cvdGkey, ctrId, false);

            assertTrueResponseSuccess(loadResp);
        });

        // Departs the vessel visit that every unit was loaded onto.
        MessageCollector mc = departUnitFromFcy(getTestUserContextAtYrd1111(), cvGkey);
        assertTrueResponseSuccess(mc);

        // Both time in and time out of every UFV are set to the date derived from the
        // departed-exports retention setting.
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_DEPARTED_EXPORTS_ACTUAL_DAYS_TO_RETAIN);
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(InventoryField.UFV_TIME_OUT, newDate);
        changes.setFieldChange(InventoryField.UFV_TIME_IN, newDate);

        CrudOperation crud = new CrudOperation(null,
                2, "UnitFacilityVisit", changes, ufvGkeyList.toArray(new Serializable[]{ufvGkeyList.size()}));

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(crud);

        // The UFV update goes through invUpdateSparcsDetails, unlike the unit update in the ERO
        // tests, which uses processCrud.
        BizResponse response = CrudDelegate.executeBizRequest(request, "invUpdateSparcsDetails");
        assertTrueResponseSuccess(response);

        Date bkgDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN);
        // The booking's creation date and creator are written directly on the hydrated entity
        // inside a transaction, using the date derived from the booking retention setting.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                Booking bkg = Booking.hydrate(bkgGkey);
                (bkg).setFieldValue(InventoryField.EQBO_CREATED, bkgDate);
                (bkg).setFieldValue(InventoryField.EQBO_CREATOR, "admin");
            }
        });

        // Both purge managers run in one call at the cpx11 scope, after the booking and the UFVs
        // have been backdated.
        IArchiveTestUtils.invokePurgeBean(getTestUserContextAtCpx11(),
                new String[]{"apexPurgeManager",
                        "inventoryPurgeManager"});

        startHibernateAtYard1111();
        // Make sure that the container we want to archive(UFV) is archived
        DomainQuery archiveDq = QueryUtils.createDomainQuery("ArchiveUnitFacilityVisit")
                .addDqPredicate(PredicateFactory.in(InventoryArchiveField.AR_UFV_ORIGINAL_GKEY, ufvGkeyList));

        // make sure that the UNIT count in the purgeFailed table is 0
        DomainQuery purgeFailedDq = QueryUtils.createDomainQuery("PurgedFailedEntity")
                .addDqPredicate(PredicateFactory.eq(ArgoField.PFAIL_ENTITY_NAME, "Unit"))
                .addDqPredicate(PredicateFactory.in(ArgoField.PFAIL_ENTITY_GKEY, unitGkeyList));
        assertFalse(_hibernateApi.existsByDomainQuery(purgeFailedDq));

        int archiveCount = _hibernateApi.findCountByDomainQuery(archiveDq);
        int pFailCount = _hibernateApi.findCountByDomainQuery(purgeFailedDq);
        // With no failure rows, this passes only if every one of the 12 made UFVs was archived.
        assertEquals(ufvGkeyList.size(), archiveCount + pFailCount);
    }

    /**
     * Advises the container ids as units against the given ERO item, one pre-advise per container.
     *
     * @param inEroItemGkey The gkey of the ERO item
     * @param inCtrIds      The container ID's of the units that will be advised
     * @return the gkeys of the advised unit facility visits
     */
    private List<Serializable> submitPreAdviseEro(Long inEroItemGkey, @NotNull String... inCtrIds) {
        // The gkeys are returned in the same order as inCtrIds; an empty argument list yields an
        // empty list.
        List<Serializable> advisedUfvGkeyList = new ArrayList<>(inCtrIds.length);
        Stream.of(inCtrIds).forEach(ctrId -> {
            BizResponse response = submitPreAdviseEro(getTestUserContextAtYrd1111(), ctrId, inEroItemGkey);
            assertTrueResponseSuccess(response);
            Serializable advisedUfvGkey = extractUfvGkeyFromResponse(response);

            assertNotNull(advisedUfvGkey);
            // A UFV gkey that is returned twice fails the test, so each container must map to its
            // own UFV.
            assertTrue(!advisedUfvGkeyList.contains(advisedUfvGkey));

            advisedUfvGkeyList.add(advisedUfvGkey);
        });

        return advisedUfvGkeyList;
    }

}
