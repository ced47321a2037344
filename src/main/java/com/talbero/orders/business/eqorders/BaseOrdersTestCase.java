/*
 * Base fixture for equipment-order tests: setUp first clears units, order references, orders and
 * vessel visits left under fixed test IDs, then finds or creates organizations, routing points,
 * vessel and truck visits, an equipment type, four containers and a commodity. Each setup step
 * runs in its own Hibernate session and keeps only primary keys in fields, so tests reload
 * entities through the getters inside a session they open themselves. Helpers build bookings,
 * order items, equipment-type groups and FieldChanges sets for CRUD update requests. tearDown
 * deletes the order items, bookings and orders whose gkeys a test stored in the matching fields,
 * then deletes the test vessels.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.PropertySource;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersTestUtils;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.atoms.ShippingModeEnum;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;

/**
 * Entities are never held across sessions; the gkey fields carry state from setup to the test and
 * on to tearDown.
 */
public class BaseOrdersTestCase extends AbstractInventoryTestCase {
    public BaseOrdersTestCase(String inS) {
        super(inS);
    }

    @Override
    protected void setUp() throws Exception {
        // cleanUp runs before setupTestData so that data left by an earlier run under the same
        // fixed IDs is removed before the findOrCreate calls run.
        super.setUp();
        cleanUp();
        setupTestData();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // cleanUp clears unit order references and purges the test units before the orders are
        // deleted further down.
        cleanUp();
        // Tests may change a container's equipment type, so the four containers are set back to
        // the 2200 archetype before the next test reuses them.
        resetContainersToBasicEquipType2200();

        // delete orders
        startHibernateAtYard1111();
        UnitFinder finder = (UnitFinder) Roastery.getBean("unitFinder");

        // delete order items, clearing the unit references to them first
        if (_eqoiGkey1 != null) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, _eqoiGkey1);
            Collection units = finder.findUnitsForOrderItem(eqoi);
            boolean ero = false;
            // Items of ERO orders are referenced through the arrival order item field; every other
            // subtype is referenced through the departure field.
            if (EquipmentOrderSubTypeEnum.ERO.equals(eqoi.getEqboiOrder().getEqboSubType())) {
                ero = true;
            }
            for (Object unitObj : units) {
                Unit unit = (Unit) unitObj;
                if (ero) {
                    unit.getUnitPrimaryUe().setFieldValue(UnitField.UE_ARRIVAL_ORDER_ITEM, null);
                } else {
                    unit.getUnitPrimaryUe().setFieldValue(UnitField.UE_DEPARTURE_ORDER_ITEM, null);
                }
                _hibernateApi.update(unit);
            }
            ArgoUtils.carefulDelete(eqoi);
            LOGGER.info("Equipment order item deleted...");
            // Clearing the gkey makes a repeated tearDown skip this item instead of loading a
            // deleted row.
            _eqoiGkey1 = null;
        }

        // Same steps as for the first item; the branch is written the other way round but clears
        // the same field for each subtype.
        if (_eqoiGkey2 != null) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, _eqoiGkey2);
            Collection units = finder.findUnitsForOrderItem(eqoi);
            boolean ero = false;
            if (EquipmentOrderSubTypeEnum.ERO.equals(eqoi.getEqboiOrder().getEqboSubType())) {
                ero = true;
            }
            for (Object unitObj : units) {
                Unit unit = (Unit) unitObj;
                if (!ero) {
                    unit.getUnitPrimaryUe().setFieldValue(UnitField.UE_DEPARTURE_ORDER_ITEM, null);
                } else {
                    unit.getUnitPrimaryUe().setFieldValue(UnitField.UE_ARRIVAL_ORDER_ITEM, null);
                }
                _hibernateApi.update(unit);
            }
            ArgoUtils.carefulDelete(eqoi);
            LOGGER.info("Equipment order item 2 deleted...");
            _eqoiGkey2 = null;
        }
        // Item deletion is finished in its own session before the bookings and orders that own the
        // items are deleted in a new one.
        endHibernate();

        // delete bookings and orders
        startHibernateAtYard1111();
        // Bookings are deleted first, then the generic equipment orders stored in _eqoGkey1 and
        // _eqoGkey2; each gkey is nulled once its row is gone.
        if (_bkgGkey != null) {
            Booking booking = (Booking) HibernateApi.getInstance().load(Booking.class, _bkgGkey);
            ArgoUtils.carefulDelete(booking);
            LOGGER.info("booking deleted...");
            _bkgGkey = null;
        }
        if (_bkgGkey2 != null) {
            Booking booking = (Booking) HibernateApi.getInstance().load(Booking.class, _bkgGkey2);
            ArgoUtils.carefulDelete(booking);
            LOGGER.info("booking 2 deleted...");
            _bkgGkey2 = null;
        }
        if (_eqoGkey1 != null) {
            EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _eqoGkey1);
            ArgoUtils.carefulDelete(order);
            LOGGER.info("order 1 deleted...");
            _eqoGkey1 = null;
        }
        if (_eqoGkey2 != null) {
            EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _eqoGkey2);
            ArgoUtils.carefulDelete(order);
            LOGGER.info("order 2 deleted...");
            _eqoGkey2 = null;
        }
        endHibernate();
        startHibernateAtYard1111();
        endHibernate();

        // delete the test vessels
        startHibernateAtYard1111();
        // The three vessel IDs match VES_ID, VESID1 and VESID2, whose visits cleanUp has already
        // purged; a null result means no vessel was created under that ID.
        Vessel vessel = Vessel.findVesselById("TESVSL");
        if (vessel != null) {
            ArgoUtils.carefulDelete(vessel);
        }
        vessel = Vessel.findVesselById("TESVS1");
        if (vessel != null) {
            ArgoUtils.carefulDelete(vessel);
        }
        vessel = Vessel.findVesselById("TESVS2");
        if (vessel != null) {
            ArgoUtils.carefulDelete(vessel);
        }
        endHibernate();

    }

    /**
     * Detaches every equipment type that names the given type as its archetype, so the given type
     * can later be changed or deleted without those references.
     */
    private void clearArchTypeUsages(Serializable inArchTypeGkey) {
        // Find and fix all EquipType that reference our EquipType
        startHibernateAtYard1111();
        EquipType eqType = (EquipType) HibernateApi.getInstance().load(EquipType.class, inArchTypeGkey);
        Collection equipTypes = EquipType.findEquipTypesByArchType(eqType);
        for (Object anEquipTypes : equipTypes) {
            EquipType referencingType = (EquipType) anEquipTypes;

            // The given type can list itself as its archetype; that self-reference is skipped here
            // and cleared in the second session below.
            if (eqType.getPrimaryKey().equals(referencingType.getPrimaryKey())) {
                continue;
            }

            referencingType.setFieldValue(ArgoRefField.EQTYP_ARCHETYPE, null);
            _hibernateApi.update(referencingType);
        }

        endHibernate();

        // The entity loaded in the first session is no longer attached once that session ends, so
        // it is loaded again by gkey in a fresh session and transaction.
        startHibernate();
        startTransaction();
        eqType = (EquipType) _hibernateApi.load(EquipType.class, eqType.getEqtypGkey());
        eqType.setFieldValue(ArgoRefField.EQTYP_ARCHETYPE, null);
        _hibernateApi.update(eqType);
        endHibernate();
    }

    /**
     * Order matters: setupContainer calls getLineOper1, which loads by the gkey that
     * setupOrganizations stores.
     */
    public void setupTestData() {
        setupOrganizations();
        setupRoutingPoints();
        setupVesselVisit();
        setupTruckVisit();
        setupEquipType();
        setupContainer();
        setupCommodity();
    }

    // creates organizations that are to be used for testing
    protected void setupOrganizations() {
        // Master and scoped line operators share the IDs TESTLINE and TESTL2, which are the values
        // of LINE_ID and LINE_ID2.
        startHibernateAtYard1111();
        IBizUnitManager bizUnitManager = getBizUnitManager();
        _masterOrg1Gkey = MasterBizUnit.findOrCreateBizUnit("TESTLINE", BizRoleEnum.LINEOP, getOrg1()).getPrimaryKey();
        _masterOrg2Gkey = MasterBizUnit.findOrCreateBizUnit("TESTL2", BizRoleEnum.LINEOP, getOrg2()).getPrimaryKey();
        _lineOper1Gkey = bizUnitManager.findOrCreateScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP).getPrimaryKey();
        _lineOper2Gkey = bizUnitManager.findOrCreateScopedBizUnit("TESTL2", BizRoleEnum.LINEOP).getPrimaryKey();
        _lineAgent1Gkey = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT).getPrimaryKey();
        _trucker1Gkey = bizUnitManager.findOrCreateScopedBizUnit("Trucker1", BizRoleEnum.HAULIER).getPrimaryKey();
        _complex11Gkey = getCpx11().getCpxGkey();
        endHibernate();
    }

    // creates routing points that are to be used for testing
    protected void setupRoutingPoints() {
        startHibernateAtYard1111();
        // With COMMIT flush mode, pending changes in this session are written only when it
        // commits, not before each query.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        // The port of loading is the thread facility's own routing point; the two discharge ports
        // come from the inherited routing-point getters.
        _polGkey = ContextHelper.getThreadFacility().getFcyRoutingPoint().getPrimaryKey();
        _pod1Gkey = getRoutingPoint4().getPrimaryKey();
        _pod2Gkey = getRoutingPoint5().getPrimaryKey();
        endHibernate();
    }

    /**
     * Must run inside an open session; it does not start one. The ship IDs are built from the
     * visit ID with fixed suffixes, e.g. "TESVSL" gives "TESVSL_L", "TESVSL_C", "TESVSL_I" and
     * "TESVSL_O". The same ID also serves as vessel ID, name and visit ID.
     */
    protected CarrierVisit findOrCreateVesselVisit(String inCvId, String inLineId) {
        Facility facility = ContextHelper.getThreadFacility();
        String lloydsId = inCvId + "_L";
        String call = inCvId + "_C";
        String ibVoy = inCvId + "_I";
        String obVoy = inCvId + "_O";
        CarrierVisit cv = getVvFinder().createTestVesselVisit(facility, VES_CLASS, inCvId, inLineId, inCvId,
                inCvId, inCvId, lloydsId, call, ibVoy, obVoy, null);
        // The visit details arrive as a proxy; reloadProxy yields the concrete VesselVisitDetails
        // so the cast and field updates work on the real entity.
        final VesselVisitDetails vvd = (VesselVisitDetails) ArgoUtils.reloadProxy(cv.getCvCvd(), VesselVisitDetails.class);
        // The master business unit is found or created before the line operator with the same ID
        // is looked up or created.
        MasterBizUnit.findOrCreateBizUnit(inLineId, BizRoleEnum.LINEOP, null);
        LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
        // The line becomes both the visit's business unit and the vessel's owner, and
        // VesselVisitLine links the line to the visit.
        vvd.setFieldValue(VesselField.VVD_BIZU, line.getPrimaryKey());
        Vessel vessel = vvd.getVvdVessel();
        vessel.setFieldValue(VesselField.VES_OWNER, line.getPrimaryKey());
        _hibernateApi.update(vvd);
        VesselVisitLine.findOrCreate(vvd, line);
        _hibernateApi.update(vessel);

        // set up some ports in the vv itinerary
        CarrierItinerary cvdItinerary = cv.getCvCvd().getCvdItinerary();
        // Adds five calls to the visit itinerary in the order OAK, LYT, LAX, KHH, SIN, each with
        // the same two-port array.
        cvdItinerary.addCarrierCall("OAK", "1", "O", new String[] { "LYT", "LAX" });
        cvdItinerary.addCarrierCall("LYT", "1", "L", new String[] { "LYT", "LAX" });
        cvdItinerary.addCarrierCall("LAX", "1", "A", new String[] { "LYT", "LAX" });
        cvdItinerary.addCarrierCall("KHH", "1", "K", new String[] { "LYT", "LAX" });
        cvdItinerary.addCarrierCall("SIN", "1", "S", new String[] { "LYT", "LAX" });

        return cv;
    }

    // creates truck visit that is to be used for testing
    protected void setupTruckVisit() {
        startHibernateAtYard1111();
        // The truck visit used as fixture data has ID TRK_BOTC, which differs from the TRCK_ID
        // visit used by createInYardUnit.
        CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(getFcy111(), "TRK_BOTC");
        _tvGkey = truckVisit.getCvGkey();
        endHibernate();
    }

    // creates vessel visit that is to be used for testing
    protected void setupVesselVisit() {
        startHibernateAtYard1111();
        // Both fixture visits belong to LINE_ID and are set to the INBOUND phase; only their gkeys
        // survive the session.
        CarrierVisit vesselVisit = findOrCreateVesselVisit(VES_ID, LINE_ID);
        vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);
        _vvGkey = vesselVisit.getCvGkey();

        vesselVisit = findOrCreateVesselVisit(VESID2, LINE_ID);
        vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);
        _vv2Gkey = vesselVisit.getCvGkey();
        endHibernate();
    }

    // returns vessel visit that must be a carrier visit
    protected CarrierVisit getVv() {
        // Needs an open session, since it loads by the gkey that setupVesselVisit stored.
        return (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, _vvGkey);
    }

    // returns vessel visit that must be a carrier visit
    protected CarrierVisit getVv2() {
        return (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, _vv2Gkey);
    }

    // returns truck visit that must be a carrier visit
    protected CarrierVisit getTv() {
        return (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, _tvGkey);
    }

    protected void setupEquipType() {
        startHibernateAtYard1111();
        // The TSTEQP type's gkey is what the preadvise change sets send as the unit's equipment
        // type.
        _eqtypGkey = EquipType.findOrCreateEquipType(EQTYP_ID).getEqtypGkey();
        endHibernate();
    }

    // creates a commodity for the testing
    protected void setupCommodity() {
        startHibernateAtYard1111();
        Commodity cmdy = Commodity.findOrCreateCommodity(CMDY_ID);
        _cmdyGkey = cmdy.getCmdyGkey();
        endHibernate();
    }

    // creates containers that are to be used by subclasses in testing
    protected void setupContainer() {
        // Finds or creates four containers of ISO type 2200 and makes line operator 1 their
        // operator; each container has its own try so a BizViolation fails the test and names
        // which container failed.
        startHibernateAtYard1111();
            Container ctr = null;
            try {
                ctr = Container.findOrCreateContainer(_ctrId1, "2200", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
                _ctr1Gkey = ctr.getEqGkey();
            } catch (BizViolation e) {
                LOGGER.error("Stack Trace", e);
                fail("Exception encountered in create container-_ctrId1: " + e.getMessage());
            }

            EquipmentState st;
            try {
                ctr = Container.findOrCreateContainer(_ctrId2, "2200", DataSourceEnum.TESTING);
                // For containers 2 and 3 an equipment state for the thread operator is found or
                // created first, and its CTR_OPERATOR data source is set to TESTING before the
                // operator upgrade.
                st = EquipmentState.findOrCreateEquipmentState(ctr, ContextHelper.getThreadOperator());
                PropertySource.updateDataSource(st, PropertyGroupEnum.CTR_OPERATOR, DataSourceEnum.TESTING, ContextHelper.getThreadUserId());
                EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
                _ctr2Gkey = ctr.getEqGkey();
            } catch (BizViolation e) {
                LOGGER.error("Stack Trace::", e);
                fail("Exception encountered in create container-_ctrId2: "
                        + e.getMessage());
            }

            try {
                ctr = Container.findOrCreateContainer(_ctrId3, "2200", DataSourceEnum.TESTING);
                st = EquipmentState.findOrCreateEquipmentState(ctr, ContextHelper.getThreadOperator());
                PropertySource.updateDataSource(st, PropertyGroupEnum.CTR_OPERATOR, DataSourceEnum.TESTING, ContextHelper.getThreadUserId());
                EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
                _ctr3Gkey = ctr.getEqGkey();
            } catch (BizViolation e) {
                LOGGER.error("Stack Trace::", e);
                fail("Exception encountered in create container-_ctrId3: "
                        + e.getMessage());
            }

            try {
                ctr = Container.findOrCreateContainer(_ctrId4, "2200", DataSourceEnum.TESTING);
                EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
                _ctr4Gkey = ctr.getEqGkey();
            } catch (BizViolation e) {
                LOGGER.error("Stack Trace:: ", e);
                fail("Exception encountered in create container-_ctrId4: "
                        + e.getMessage());
            }
            endHibernate();
    }

    /**
     * Returns the active unit for the container in complex 11 if one exists; otherwise creates a
     * yard unit at position Y54.1 in yard 1111 with the TRCK_ID truck visit and the first fixture
     * vessel visit.
     */
    public Unit createInYardUnit(Container inCtr) {
        CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(getFcy111(),
                TRCK_ID);

        // reuse the active unit for the container, or create one in the yard
        Unit unit = null;
        try {
            unit = getFndr().findActiveUnit(getCpx11(), inCtr);
            if (unit == null) {
                unit = createYardUnit(inCtr, getYrd1111(), "Y54.1", truckVisit, getVv());
            }
        } catch (BizViolation bv) {
            failOnException("", bv);
        }
        return unit;
    }

    protected Serializable createBookingAndReturnGkey(String inBkgNbr) {
        // A null booking number falls back to _bkgNbr; the booking is made on visit VES_ID for
        // line operator 1.
        if (inBkgNbr == null) {
            inBkgNbr = _bkgNbr;
        }
        return createBookingAndReturnGkey(inBkgNbr, VES_ID, getLineOper1().getBzuId());
    }

    /**
     * Must run inside an open session. Repeated calls with the same number, line and visit reuse
     * one booking and set it back to FCL with the fixture POL and both PODs, so every call leaves
     * the booking in the same state.
     */
    protected Serializable createBookingAndReturnGkey(String inBkgNbr, String inVvdId, String inLineId) {
        CarrierVisit vesselVisit = findOrCreateVesselVisit(inVvdId, inLineId);
        // The cast expects the visit operator to be a LineOperator; findOrCreateVesselVisit has
        // just set the visit's business unit to the line.
        LineOperator lineOp = (LineOperator) vesselVisit.getCvOperator();
        Serializable orderGkey = null;
        try {
            Booking bkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, lineOp, vesselVisit);
            RoutingPoint pol = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _polGkey);
            RoutingPoint pod1 = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _pod1Gkey);
            RoutingPoint pod2 = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _pod2Gkey);
            if (bkg == null) {
                bkg = Booking.findOrCreateBooking(
                        inBkgNbr,
                        lineOp,
                        vesselVisit,
                        FreightKindEnum.FCL,
                        pol,
                        pod1,
                        pod2
                );
            } else {
                bkg.setEqoEqStatus(FreightKindEnum.FCL);
                bkg.setEqoPol(pol);
                bkg.setEqoPod1(pod1);
                bkg.setEqoPod2(pod2);
                _hibernateApi.update(bkg);
            }
            // Origin and destination are set on both paths, after either the create or the update
            // branch.
            bkg.setEqoOrigin("Here");
            bkg.setEqoDestination("There");
            _hibernateApi.update(bkg);
            orderGkey = bkg.getPrimaryKey();

        } catch (Exception e) {
            // Any exception fails the test, so callers receive a gkey or the test stops here.
            fail("could not create booking: " + e);
        }
        return orderGkey;
    }

    /**
     * Finds or creates the item for the order, type and quantity, then overwrites quantity,
     * height, length and ISO group from the arguments, so an existing item is brought in line too.
     * Needs an open session for the order load.
     */
    protected Serializable createBookingItemAndReturnGkey(Serializable inEqoGkey, EquipType inEquipType, Long inQty) {
        Serializable orderItemGkey = null;
        try {
            EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
            EquipmentOrderItem eoi = EquipmentOrderItem.findOrCreateOrderItem(eqOrder, inQty, inEquipType);
            eoi.setFieldValue(OrdersField.EQOI_QTY, inQty);
            eoi.setFieldValue(OrdersField.EQOI_EQ_HEIGHT, inEquipType.getEqtypNominalHeight());
            eoi.setFieldValue(OrdersField.EQOI_EQ_SIZE, inEquipType.getEqtypNominalLength());
            eoi.setFieldValue(OrdersField.EQOI_EQ_ISO_GROUP, inEquipType.getEqtypIsoGroup());
            _hibernateApi.update(eoi);
            orderItemGkey = eoi.getPrimaryKey();
        } catch (Exception e) {
            fail("could not create order item: " + e);
        }

        return orderItemGkey;
    }

    /**
     * Same steps as createBookingItemAndReturnGkey, but returns the item itself, which is only
     * usable while the caller's session stays open.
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

    // Using this method to set up FieldChanges for changing all the editable attributes of an Order
    public FieldChanges setupBkgFieldChanges() {
        // Add to the change set the fields that you want to update
        FieldChanges bkgAttributes = new FieldChanges();
        bkgAttributes.setFieldChange(InventoryField.EQBO_NBR, _bkgNbr);
        bkgAttributes.setFieldChange(OrdersField.EQO_LINE, _lineOper1Gkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, _vvGkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_AGENT, _lineAgent1Gkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_TRUCK_CO, _trucker1Gkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_POL, _polGkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_POD1, _pod1Gkey);
        bkgAttributes.setFieldChange(OrdersField.EQO_ORIGIN, "origin");
        bkgAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "destination");
        bkgAttributes.setFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.FCL);
        bkgAttributes.setFieldChange(OrdersField.EQO_STOW_BLOCK, "BLK1");
        bkgAttributes.setFieldChange(OrdersField.EQO_SHIPPING_MODE, ShippingModeEnum.HH);
        bkgAttributes.setFieldChange(OrdersField.EQO_COMPLEX, _complex11Gkey);

        return bkgAttributes;
    }

    // Using this method to set up FieldChanges for changing all the editable orderItem attributes
    public FieldChanges setupEqoiFieldChanges(Serializable inEqoGkey, EquipNominalLengthEnum inEqSize, EquipIsoGroupEnum inEqIsoGroup,
                                              EquipNominalHeightEnum inEqHeight, Long inQty) {
        FieldChanges eqoiAttributes = new FieldChanges();
        eqoiAttributes.setFieldChange(InventoryField.EQBOI_ORDER, inEqoGkey);
        eqoiAttributes.setFieldChange(OrdersField.EQOI_EQ_SIZE, inEqSize);
        eqoiAttributes.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, inEqIsoGroup);
        eqoiAttributes.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, inEqHeight);
        eqoiAttributes.setFieldChange(OrdersField.EQOI_QTY, inQty);
        eqoiAttributes.setFieldChange(OrdersField.EQOI_EQ_MATERIAL, EquipMaterialEnum.UNKNOWN);

        return eqoiAttributes;
    }

    // Using this method to set up FieldChanges for updating an edo
    public FieldChanges setupEdoFieldChanges() {
        // Add to the change set the fields that you want to update
        FieldChanges edoAttributes = new FieldChanges();
        edoAttributes.setFieldChange(InventoryField.EQBO_NBR, _edoNbr);
        edoAttributes.setFieldChange(OrdersField.EQO_LINE, _lineOper1Gkey);
        edoAttributes.setFieldChange(OrdersField.EQO_AGENT, _lineAgent1Gkey);
        edoAttributes.setFieldChange(OrdersField.EQO_TRUCK_CO, _trucker1Gkey);
        edoAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "destination");
        edoAttributes.setFieldChange(OrdersField.EQO_COMPLEX, _complex11Gkey);
        edoAttributes.setFieldChange(OrdersField.EQO_ESTIMATED_DATE, OrdersTestUtils.parseDate("2005-04-20 16:34:09", "yyyy-MM-dd hh:mm:ss"));
        edoAttributes.setFieldChange(OrdersField.EQO_EARLIEST_DATE, OrdersTestUtils.parseDate("2005-04-19 16:34:09", "yyyy-MM-dd hh:mm:ss"));
        edoAttributes.setFieldChange(OrdersField.EQO_LATEST_DATE, OrdersTestUtils.parseDate("2005-04-21 16:34:09", "yyyy-MM-dd hh:mm:ss"));

        return edoAttributes;
    }

    public FieldChanges setupPreadviseFieldChanges() {
        // A session is opened only because getLineOper1 has to load the line operator to read its
        // gkey; the other values are stored keys or constants.
        startHibernateAtYard1111();
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, _ctrId1 );
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, _eqtypGkey);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, _bkgNbr );
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, getLineOper1().getBzuGkey() );
        changes.setFieldChange(UnitField.UNIT_GDS_ORIGIN,"Oakland" );
        changes.setFieldChange(UnitField.UNIT_GDS_DESTINATION,"APL" );
        changes.setFieldChange(UnitField.UNIT_CMDTY, _cmdyGkey);
        // Gross weight of 21234 kg, matching the field's kilogram unit.
        changes.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, new Long("21234") );
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, _vvGkey);
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes.setFieldChange(UnitField.UNIT_RTG_POL, _polGkey);
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, _pod1Gkey);

        endHibernate();
        return changes;
    }

    /**
     * Needs no session, since every value is a constant or a stored gkey; container 4 is used with
     * no order, routing or freight kind.
     */
    public FieldChanges setupPreadviseStorageEmptyFieldChanges() {

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, _ctrId4 );
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, _eqtypGkey);

        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, _lineOper1Gkey );

        return changes;
    }


    /**
     * Units are purged before the equipment they use, then the fixture booking; only containers 1
     * to 3 are handled here.
     */
    public void purgeTestData() {
        startHibernateAtYard1111();
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        purgeUnits(_ctrId1, getCpx11());
        purgeUnits(_ctrId2, getCpx11());
        purgeUnits(_ctrId3, getCpx11());
        purgeEq(_ctrId1);
        purgeEq(_ctrId2);
        purgeEq(_ctrId3);
        purgeBooking(_bkgNbr, getLineOper1());
        endHibernate();
    }

    /**
     * Must run inside an open session. The compound metafield follows the order's vessel visit to
     * its carrier-visit ID, so every EquipmentOrder on that visit ID is deleted, whatever its line
     * or number.
     */
    private void purgeAllOrdersForVisit(String inCvId) {
        MetafieldId bkgCvId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_ID);
        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                .addDqPredicate(PredicateFactory.eq(bkgCvId, inCvId));
        List orders = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
        for (Object order1 : orders) {
            EquipmentOrder order = (EquipmentOrder) order1;
            ArgoUtils.carefulDelete(order);
        }
    }

    /**
     * Scoped business units are deleted before the master units, and org 2 is not deleted here.
     */
    public void purgeBizUnitData() {
        ArgoUtils.carefulDelete(getLineAgent1());
        ArgoUtils.carefulDelete(getTrucker1());
        ArgoUtils.carefulDelete(getLineOper1());
        ArgoUtils.carefulDelete(getLineOper2());
        ArgoUtils.carefulDelete(getMasterOrg1());
        ArgoUtils.carefulDelete(getMasterOrg2());
        ArgoUtils.carefulDelete(getOrg1());
    }

    /**
     * Does nothing when no equipment exists with that ID.
     */
    protected void purgeUnits(String inEqId, Complex inComplex) {
        Equipment eq = Equipment.findEquipment(inEqId);
        if (eq != null) {
            purgeUnits(eq, inComplex);
        }
    }

    protected void purgeEq(String inEqId) {
        Equipment eq = Equipment.findEquipment(inEqId);
        if (eq != null) {
            LOGGER.info("purgeUnits: deleting eq = " + inEqId);
            ArgoUtils.carefulDelete(eq);
        }
    }

    /**
     * findOrCreateVesselVisit creates the visit if it is missing, so there is always something to
     * delete; the visit details are deleted before the visit.
     */
    protected void purgeAllVesselVisits(Complex inComplex, String inCvId) {
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(getFcy111(), inCvId);

        ArgoUtils.carefulDelete(cv.getCvCvd());
        ArgoUtils.carefulDelete(cv);
    }

    /**
     * Deletes every booking with that number for the line; the cast means the unit passed in must
     * be a LineOperator.
     */
    protected void purgeBooking(String inEqoNbr, ScopedBizUnit inLine) {
        List bkglst = _ordersFinder.findBookingByNbrAndLine(inEqoNbr, (LineOperator) inLine);
        Iterator itr = bkglst.iterator();
        Booking bkg = null;
        while(itr.hasNext()) {
            bkg = (Booking)itr.next();
            if (bkg != null) {
                LOGGER.info("purgeUnits: deleting bkg = " + inEqoNbr);
                ArgoUtils.carefulDelete(bkg);
            }
        }
    }

    /**
     * An unknown line ID leaves the bookings untouched.
     */
    protected void purgeBooking(String inEqoNbr, String inLineId) {
        LineOperator line = LineOperator.findLineOperatorById(inLineId);
        if (line != null) {
            purgeBooking(inEqoNbr, line);
        }
    }

    /**
     * Sends an update request for the "EquipmentOrder" entity with the given gkey and changes; the
     * caller checks the returned BizResponse for errors.
     */
    public static BizResponse updateEqo(UserContext inUserContext, FieldChanges inChanges, Serializable inEqoGkey) {
        return CrudDelegate.requestUpdate(inUserContext, "EquipmentOrder", inEqoGkey, inChanges);
    }

    /**
     * In complex 11 each container first has its units' order references cleared, then its units
     * purged; complex 21 only gets unit purges. Orders for each test visit are deleted before the
     * visit itself.
     */
    void cleanUp() {
        startHibernateAtYard1111();
        cancelDepartureOrderRefForEquipment(_ctrId1);
        purgeUnitsByEqId(_ctrId1, getCpx11());
        cancelDepartureOrderRefForEquipment(_ctrId2);
        purgeUnitsByEqId(_ctrId2, getCpx11());
        cancelDepartureOrderRefForEquipment(_ctrId3);
        purgeUnitsByEqId(_ctrId3, getCpx11());
        cancelDepartureOrderRefForEquipment(_ctrId4);
        purgeUnitsByEqId(_ctrId4, getCpx11());

        endHibernate();
        startHibernateAtCpx21();
        purgeUnitsByEqId(_ctrId1, getCpx21());
        purgeUnitsByEqId(_ctrId2, getCpx21());
        purgeUnitsByEqId(_ctrId3, getCpx21());
        purgeUnitsByEqId(_ctrId4, getCpx21());

        // Delete the orders and vessel visits
        purgeAllOrdersForVisit(VES_ID);
        purgeCarrierVisit(VES_ID);
        purgeAllOrdersForVisit(VESID1);
        purgeCarrierVisit(VESID1);
        purgeAllOrdersForVisit(VESID2);
        purgeCarrierVisit(VESID2);
        endHibernate();
    }

    protected void resetContainersToBasicEquipType2200() {
        // reset the test containers back to the basic 2200 equip type
        startHibernateAtYard1111();
        // The gkeys come from setupContainer; a container that no longer exists is skipped by
        // resetCtrToBasicEquipType2200.
        resetCtrToBasicEquipType2200(_ctr1Gkey);
        resetCtrToBasicEquipType2200(_ctr2Gkey);
        resetCtrToBasicEquipType2200(_ctr3Gkey);
        resetCtrToBasicEquipType2200(_ctr4Gkey);
        endHibernate();
    }

    protected void resetCtrToBasicEquipType2200(Serializable inCtrGkey) {
        // get is used so that a missing row gives null here and the reset is skipped.
        Container ctr = loadContainer(inCtrGkey);
        if (ctr != null) {
            EquipType equipType = getBasic2200EquipType();
            ctr.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipType);
            _hibernateApi.update(ctr);
        }
    }

    protected Container loadContainer(Serializable inCtrGkey) {
        return (Container) HibernateApi.getInstance().get(Container.class, inCtrGkey);
    }

    /**
     * The basic 2200 archetype is 20 ft long, of height NOM86 and ISO group GP.
     */
    protected EquipType getBasic2200EquipType() {
        //  get the basic 2200 equip type.
        return findOrCreateArchType("2200",
                EquipNominalHeightEnum.NOM86,
                EquipIsoGroupEnum.GP,
                EquipNominalLengthEnum.NOM20
        );
    }

    /**
     * An existing type must match all three expected attributes; a 2200 type found with length
     * NOM20 but another height fails the test and reports the expected and found values.
     */
    protected EquipType findOrCreateArchType(String inEquipType, EquipNominalHeightEnum inNomHeight,
                                             EquipIsoGroupEnum inIsoGroup, EquipNominalLengthEnum inNomLength) {
        EquipType equipType = EquipType.findEquipType(inEquipType);
        if (equipType == null) {
            equipType = createArchEquipType(inEquipType, inNomHeight, inIsoGroup, inNomLength);
        } else {
            // an existing equip type must match the expected specifications
            if (!equipType.getEqtypNominalHeight().equals(inNomHeight) ||
                !equipType.getEqtypNominalLength().equals(inNomLength) ||
                !equipType.getEqtypIsoGroup().equals(inIsoGroup)) {
                fail("found equiptype with id " + inEquipType + ", but specifications differ. Expected: " + inNomHeight + ", " +
                        inNomLength + ", " + inIsoGroup + ", found: " + equipType.getEqtypNominalHeight() + ", " +
                        equipType.getEqtypNominalLength() + ", " + equipType.getEqtypIsoGroup());
            }
        }

        return equipType;
    }

    /**
     * A new type is marked as an archetype and stored with save, since it has no row yet.
     */
    private EquipType createArchEquipType(String inEquipType, EquipNominalHeightEnum inNomHeight, EquipIsoGroupEnum inIsoGroup, EquipNominalLengthEnum inNomLength) {
        // there is no equipType yet, so let's create one
        EquipType equipType = EquipType.createEquipType(inEquipType);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT, inNomHeight);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH, inNomLength);
        equipType.setFieldValue(ArgoRefField.EQTYP_ISO_GROUP, inIsoGroup);
        equipType.setFieldValue(ArgoRefField.EQTYP_IS_ARCHETYPE, Boolean.TRUE);
        _hibernateApi.save(equipType);

        return equipType;
    }

    //Create eqTypeGroup
    protected Serializable createEqTypeGroup(String inGroupId, EqTypeGroupKindEnum inGroupKind, ScopedBizUnit inLineOperator) {

        Serializable eqTypeGroupGkey = null;
        EqTypeGroup eqTypeGroup = EqTypeGroup.findOrCreateEqTypeGroup(inGroupId,
                inGroupKind, inLineOperator);
        eqTypeGroup.setFieldValue(OrdersField.EQTYPEGRP_KIND, inGroupKind);
        eqTypeGroup.setFieldValue(OrdersField.EQTYPEGRP_LINE, inLineOperator);
        _hibernateApi.update(eqTypeGroup);
        eqTypeGroupGkey = eqTypeGroup.getPrimaryKey();
        assertNotNull("eqTypeGroup could not be created!", eqTypeGroupGkey);

        return eqTypeGroupGkey;
    }

    //create eqTypeGroup item
    protected Serializable createEqTypeGroupItem(Serializable inEqTypeGroupGkey, EquipNominalHeightEnum inNomHeight, EquipNominalLengthEnum inNomLength, EquipIsoGroupEnum inIsoGroup) {
        Serializable createdPrimaryKey = null;
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, inEqTypeGroupGkey);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, inNomHeight);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, inNomLength);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, inIsoGroup);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
        EqTypeGroupItem eqGrpItem = EqTypeGroupItem.createEqTypeGroupItem(changes);
        createdPrimaryKey = eqGrpItem.getPrimaryKey();
        assertNotNull("eqTypeGroupItem could not be created!", createdPrimaryKey);

        return createdPrimaryKey;
    }

    /**
     * Clears both the departure and the arrival order item on every unit using the equipment, but
     * only searches complex 11; unknown equipment IDs are ignored.
     */
    protected void cancelDepartureOrderRefForEquipment(String inEquipId) {
        // clear the order references of every unit using the equipment
        Equipment eq = Equipment.findEquipment(inEquipId);
        if (eq != null) {
            Collection allUnitsUsingEq = _unitFinder.findAllUnitsUsingEq(getCpx11(), eq);
            for (Object anAllUnitsUsingEq : allUnitsUsingEq) {
                Unit unit = (Unit) anAllUnitsUsingEq;
                unit.setFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM, null);
                unit.setFieldValue(UnitField.UNIT_ARRIVAL_ORDER_ITEM, null);
                _hibernateApi.update(unit);
            }
        }
    }

    /**
     * The getters below all need an open session, since each loads by a gkey stored during setup.
     */
    protected MasterBizUnit getMasterOrg1() {
        MasterBizUnit master = (MasterBizUnit) _hibernateApi.load(MasterBizUnit.class, _masterOrg1Gkey);
        return master;
    }

    protected MasterBizUnit getMasterOrg2() {
        MasterBizUnit master = (MasterBizUnit) _hibernateApi.load(MasterBizUnit.class, _masterOrg2Gkey);
        return master;
    }

    protected ScopedBizUnit getLineOper1() {
        LineOperator line = (LineOperator) _hibernateApi.load(LineOperator.class, _lineOper1Gkey);
        return line;
    }

    protected ScopedBizUnit getLineOper2() {
        LineOperator line = (LineOperator) _hibernateApi.load(LineOperator.class, _lineOper2Gkey);
        return line;
    }

    protected ScopedBizUnit getLineAgent1() {
        Agent agent = (Agent) _hibernateApi.load(Agent.class, _lineAgent1Gkey);
        return agent;
    }

    protected ScopedBizUnit getTrucker1() {
        ScopedBizUnit trucker = (ScopedBizUnit) _hibernateApi.load(ScopedBizUnit.class, _trucker1Gkey);
        return trucker;
    }

    /**
     * The managers and finders are looked up once for each test-case instance, when its fields are
     * initialised.
     */
    protected EquipmentOrderManager _eqoMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
    protected UnitManager _unitMgr = (UnitManager) Roastery.getBean("unitManager");
    protected UnitFinder _unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
    protected OrdersFinder _ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
    protected ServicesManager _servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
    /**
     * Fixed IDs let each run find the data of an earlier run, so cleanUp and tearDown can remove
     * it by ID.
     */
    protected final String LINE_ID = "TESTLINE";
    protected final String LINE_ID2 = "TESTL2";
    protected final String VES_ID = "TESVSL";
    protected final String VESID1 = "TESVS1";
    protected final String VESID2 = "TESVS2";
    protected final String TRCK_ID = "TESTRCK";
    protected final String VES_CLASS = "TESTCLS";
    protected final String CMDY_ID = "TESCMD";
    protected final String EQTYP_ID = "TSTEQP";
    protected Serializable _eqtypGkey = null;
    protected Serializable _polGkey; // ports (RoutingPoint)
    protected Serializable _pod1Gkey;
    protected Serializable _pod2Gkey;
    protected static final String EQTYPE_GROUP_ID = "TEST_GROUP";
    protected Serializable _eqGroupGkey;
    protected Serializable _eqGroupGkeyItem1;
    protected Serializable _eqGroupGkeyItem2;
    protected Serializable _eqGroupGkeyItem3;
    protected Serializable _equipType1 = null;
    protected Serializable _equipType2 = null;
    protected Serializable _equipType3 = null;
    protected Serializable _equipType4 = null;
    protected Serializable _ctr1Gkey = null;
    protected Serializable _ctr2Gkey = null;
    protected Serializable _ctr3Gkey = null;
    protected Serializable _ctr4Gkey = null;
    /**
     * Fixed container IDs are reused by setupContainer, cleanUp and purgeTestData.
     */
    protected final String _ctrId1 = "ABOU1111111";
    protected final String _ctrId2 = "TBOU1211111";
    protected final String _ctrId3 = "TBOU1311111";
    protected final String _ctrId4 = "ABOU1411111";
    protected Serializable _cmdyGkey;
    private Serializable _masterOrg1Gkey;
    private Serializable _masterOrg2Gkey;
    protected Serializable _lineOper1Gkey;
    protected Serializable _lineOper2Gkey;
    private Serializable _lineAgent1Gkey;
    private Serializable _trucker1Gkey;
    protected Serializable _vvGkey;
    protected Serializable _vv2Gkey;
    protected Serializable _tvGkey;
    protected Serializable _complex11Gkey;
    /**
     * Default order numbers; _bkgNbr feeds the booking helpers, the booking change set and the
     * preadvise change set.
     */
    protected String _bkgNbr = "TESTBKG";
    protected String _bkgNbr2 = "TESTBKG2";
    protected String _edoNbr = "TESTEDO";
    protected String _eloNbr = "TESTELO";
    protected String _eqoNbr = "TESTEQO";
    // order and order item gkeys, deleted in tearDown when set
    protected Serializable _eqoiGkey1;
    protected Serializable _eqoiGkey2;
    /**
     * Bookings are deleted before the generic orders, in the same tearDown session.
     */
    protected Serializable _bkgGkey;
    protected Serializable _bkgGkey2;
    protected Serializable _eqoGkey1;
    protected Serializable _eqoGkey2;

    private static final Logger LOGGER = Logger.getLogger(BaseOrdersTestCase.class);

}
