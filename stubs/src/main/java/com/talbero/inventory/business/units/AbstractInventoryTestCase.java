/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;

import java.io.Serializable;
import java.util.List;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import java.util.Date;

/**
 * The base of the inventory tests: units and their facility visits made, reloaded and purged in the store,
 * and the unit finder and manager beans.
 */
public abstract class AbstractInventoryTestCase extends com.talbero.argo.test.BaseArgoTestCase {

    public AbstractInventoryTestCase() {
    }

    public AbstractInventoryTestCase(String inName) {
        super(inName);
    }

    protected UnitFinder getFndr() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }

    protected UnitManager getMngr() {
        return (UnitManager) Roastery.getBean("unitManager");
    }

    /** A unit of a 2200 container in the transit state at the thread's facility. */
    protected UnitFacilityVisit makeUfv(String inCtrId, UfvTransitStateEnum inTransitState) throws com.talbero.framework.util.BizViolation {
        return InventoryTestUtils.makeUfv(inCtrId, "2200", inTransitState);
    }

    protected UnitFacilityVisit makeUfv(String inCtrId, UfvTransitStateEnum inTransitState, UnitCategoryEnum inCategory)
            throws com.talbero.framework.util.BizViolation {
        return makeUfv(inCtrId, inTransitState, inCategory, "2200");
    }

    protected UnitFacilityVisit makeUfv(String inCtrId, UfvTransitStateEnum inTransitState, UnitCategoryEnum inCategory,
                                        String inEqTypeId) throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(inCtrId, inEqTypeId, inTransitState);
        ufv.getUfvUnit().setFieldValue(InventoryField.UNIT_CATEGORY, inCategory);
        return ufv;
    }

    /** A unit of the container in the yard at the position, arrived on one visit and leaving on the other. */
    protected Unit createYardUnit(Container inCtr, Yard inYard, String inSlot, CarrierVisit inIbCv, CarrierVisit inObCv)
            throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(inCtr.getEqIdFull(), inCtr.getEqEquipType().getEqtypId(),
                UfvTransitStateEnum.S40_YARD);
        ufv.setFieldValue(InventoryField.UFV_ACTUAL_IB_CV, inIbCv);
        ufv.setFieldValue(MetafieldIdFactory.valueOf("ufvLastKnownPosition"), null);
        ufv.setFieldValue(MetafieldIdFactory.valueOf("ufvIntendedObCv"), inObCv);
        ufv.getUfvUnit().setFieldValue(InventoryField.UNIT_DECLARED_IB_CV, inIbCv);
        return ufv.getUfvUnit();
    }

    /** A unit of the container advised to arrive on the vessel visit, to the slot. */
    protected UnitFacilityVisit findOrCreateUfvIncomingByVessel(Container inCtr, CarrierVisit inCv, String inSlot, Object inCategory)
            throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = reloadUfvById(inCtr.getEqIdFull());
        if (ufv == null) {
            ufv = InventoryTestUtils.makeUfv(inCtr.getEqIdFull(), inCtr.getEqEquipType().getEqtypId(), UfvTransitStateEnum.S20_INBOUND);
            ufv.getUfvUnit().setFieldValue(InventoryField.UNIT_DECLARED_IB_CV, inCv);
            ufv.setFieldValue(InventoryField.UFV_ACTUAL_IB_CV, inCv);
        }
        return ufv;
    }

    protected void setUnitLineOperator(Unit inUnit, LineOperator inLine) {
        inUnit.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, inLine);
        _hibernateApi.update(inUnit);
    }

    /** The newest facility visit at the thread's facility of the unit of the id, or null. */
    protected UnitFacilityVisit reloadUfvById(String inUnitId) {
        List found = _hibernateApi.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvUnit.unitId"), inUnitId))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvFacility"), ContextHelper.getThreadFacility())));
        return found.isEmpty() ? null : (UnitFacilityVisit) found.get(found.size() - 1);
    }

    /** The newest unit of the id, or null. */
    protected Unit reloadUnitById(String inUnitId) {
        List found = findUnitsById(inUnitId, null);
        return found.isEmpty() ? null : (Unit) found.get(found.size() - 1);
    }

    protected Unit reloadUnit(Serializable inUnitGkey) {
        return (Unit) _hibernateApi.load(Unit.class, inUnitGkey);
    }

    protected UnitFacilityVisit reloadUfv(Serializable inUfvGkey) {
        return (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, inUfvGkey);
    }

    /** Deletes the units of the id (and their facility visits) in the thread's complex. */
    protected void purgeUnitsByEqId(String inEqId) {
        purgeUnitsByEqId(inEqId, ContextHelper.getThreadComplex());
    }

    protected void purgeUnitsByEqId(String inEqId, Complex inComplex) {
        for (Object unit : findUnitsById(inEqId, inComplex)) {
            for (Object ufv : _hibernateApi.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("UnitFacilityVisit")
                    .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvUnit"), unit)))) {
                _hibernateApi.delete(ufv);
            }
            _hibernateApi.delete(unit);
        }
    }

    private List findUnitsById(String inUnitId, Complex inComplex) {
        DomainQuery dq = QueryUtils.createDomainQuery("Unit")
                .addDqPredicate(PredicateFactory.eq(InventoryField.UNIT_ID, inUnitId));
        if (inComplex != null) {
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.UNIT_COMPLEX, inComplex));
        }
        return _hibernateApi.findEntitiesByDomainQuery(dq);
    }

    /** The changes that move a unit's facility visit to the transit state and the unit to the visit state. */
    protected FieldChanges getRectifyChanges(UfvTransitStateEnum inTransitState, UnitVisitStateEnum inVisitState) {
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldIdFactory.valueOf("ufvTransitState"), inTransitState);
        changes.setFieldChange(InventoryField.UFV_VISIT_STATE, inVisitState);
        return changes;
    }

    /** The billing event of the type recorded for the unit visit of the equipment, or null. */
    protected ChargeableUnitEvent findByUfvGkeyAndEventType(Serializable inUfvGkey, String inEqId, String inEventType) {
        List found = _hibernateApi.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("ChargeableUnitEvent")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("bexuUfvGkey"), inUfvGkey))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("bexuEqId"), inEqId))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("bexuEventType"), inEventType)));
        return found.isEmpty() ? null : (ChargeableUnitEvent) found.get(0);
    }

    /** Sets the storage billing settings to the value (the storage cue, e.g. "PRIMARY"). */
    protected void setStorageCueCpx(String inCue, Config[] inConfigs) {
        for (Config config : inConfigs) {
            setSetting(config, inCue);
        }
    }

    protected void setLineStorageCueCpx(String inCue, Config[] inConfigs) {
        setStorageCueCpx(inCue, inConfigs);
    }

    protected void setLineStorageCueCpx() {
        setLineStorageCueCpx("PRIMARY", new Config[]{InventoryConfig.BILLING_CREATE_LINE_STORAGE});
    }

    protected void nullifyLineStorageCueCpx() {
        nullifyConfigSettings(new Config[]{InventoryConfig.BILLING_CREATE_LINE_STORAGE});
    }

    /** The entity extract definition of the tests, read from the class path. */
    protected String getEntityExtractXmlFromClassPath() {
        return loadFileAsStringFromClasspath("EntityExtract.xml");
    }

    /**
     * The stow plan changes of a container on the vessel visit: operated by the line, sealed, loaded at the port of
     * load and discharged at the port of discharge.
     */
    protected FieldChanges getVesselStowplanFieldChanges(CarrierVisit inCv, String inCtrId, String inLineId, String inSealNbr,
                                                         String inPodId, String inPolId, EquipType inEqType) {
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, inEqType == null ? null : inEqType.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP).getBzuGkey());
        changes.setFieldChange(UnitField.UNIT_SEAL_NBR1, inSealNbr);
        changes.setFieldChange(UnitField.UNIT_DECLARED_IB_CV, inCv.getCvGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POL, RoutingPoint.findOrCreateRoutingPoint(inPolId, inPolId).getPointGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, RoutingPoint.findOrCreateRoutingPoint(inPodId, inPodId).getPointGkey());
        return changes;
    }

    protected FieldChanges getVesselStowplanFieldChanges(CarrierVisit inCv, String inCtrId, String inLineId, String inSealNbr,
                                                         String inPodId, String inPolId, EquipType inEqType,
                                                         UnitCategoryEnum inCategory, Double inGrossWtKg, FreightKindEnum inFreightKind) {
        FieldChanges changes = getVesselStowplanFieldChanges(inCv, inCtrId, inLineId, inSealNbr, inPodId, inPolId, inEqType);
        changes.setFieldChange(UnitField.UNIT_CATEGORY, inCategory);
        changes.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, inGrossWtKg);
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, inFreightKind);
        return changes;
    }

    /** The changes that discharge the container (a full import of 2200) from the vessel visit of the gkey. */
    protected FieldChanges getDefaultDischargeFcs(UserContext inUc, Serializable inCvGkey, String inCtrId) {
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
        changes.setFieldChange(UnitField.UNIT_DECLARED_IB_CV, inCvGkey);
        changes.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.IMPORT);
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        return changes;
    }

    /** As the user of the thread, for the visit of the key. */
    protected FieldChanges getDefaultDischargeFcs(Serializable inCvGkey, String inCtrId) {
        return getDefaultDischargeFcs(ContextHelper.getThreadUserContext(), inCvGkey, inCtrId);
    }

    protected FieldChanges getDefaultDischargeFcs(String inCvId, String inCtrId) {
        CarrierVisit cv = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), inCvId);
        return getDefaultDischargeFcs(ContextHelper.getThreadUserContext(), cv == null ? null : cv.getCvGkey(), inCtrId);
    }

    /** The vessel service of the id, calling at the given points in turn. */
    protected CarrierService findOrCreateVesselService(String inId, String inName, String[] inPointIds) {
        CarrierItinerary itinerary = CarrierItinerary.findOrCreateCarrierItinerary(inId, java.util.Arrays.asList(inPointIds));
        return CarrierService.findOrCreateCarrierService(inId, inName, LocTypeEnum.VESSEL, itinerary);
    }

    /** The first test vessel service: "VSL1", calling at the first and second test points. */
    protected CarrierService getVslService1() {
        return findOrCreateVesselService("VSL1", "VSL1", new String[]{getRoutingPoint1().getPointId(), getRoutingPoint2().getPointId()});
    }

    /** Deletes the carrier visits of the id in the complex. */
    protected void purgeAllVisits(Complex inComplex, String inCvId) {
        com.talbero.argo.test.ArgoTestUtil.purgeCarrierVisit(inComplex.getPrimaryKey(), inCvId);
    }

    /** A barge visit of the id at the facility, operated by the line; returns its gkey. */
    protected Long createBargeVisit(Facility inFacility, String inCvId, String inVesName, String inLineId, String inIbVoyage,
                                    String inObVoyage) {
        CarrierVisit cv = getVvFinder().createTestVesselVisit(inFacility, "BARGE", inCvId, inLineId, inCvId, inCvId, inVesName,
                inCvId, inCvId, inIbVoyage, inObVoyage, null);
        return cv.getCvGkey();
    }

    /**
     * A barge visit of the id at the facility that goes on to the next facility and follows the visit of the
     * gkey there; returns its gkey.
     */
    protected Long createBargeVisit(Long inNextCvGkey, Facility inFacility, Facility inNextFacility, String inCvId,
                                    String inVesName, String inLineId, String inIbVoyage, String inObVoyage) {
        Long gkey = createBargeVisit(inFacility, inCvId, inVesName, inLineId, inIbVoyage, inObVoyage);
        CarrierVisit cv = reloadCv(gkey);
        cv.setCvNextFacility(inNextFacility);
        return gkey;
    }

    /** The equipment types and routing points the tests use: 2200, 2210, 4000 and the test points. */
    protected void createEquipmentTypesAndRoutingPoints() {
        createArchetype("2200", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM20);
        createArchetype("2210", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.VH, EquipNominalLengthEnum.NOM20);
        createArchetype("4000", EquipNominalHeightEnum.NOM80, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM40);
        getRoutingPoint1();
        getRoutingPoint2();
        getRoutingPoint3();
        getRoutingPoint4();
        getRoutingPoint5();
    }

    private void createArchetype(String inId, EquipNominalHeightEnum inHeight, EquipIsoGroupEnum inIsoGroup,
                                 EquipNominalLengthEnum inLength) {
        EquipType type = EquipType.findOrCreateEquipType(inId);
        type.setFieldValue(MetafieldIdFactory.valueOf("eqtypNominalHeight"), inHeight);
        type.setFieldValue(MetafieldIdFactory.valueOf("eqtypIsoGroup"), inIsoGroup);
        type.setFieldValue(MetafieldIdFactory.valueOf("eqtypNominalLength"), inLength);
        _hibernateApi.update(type);
    }



    /** A unit of the chassis in the transit state at the thread's facility. */
    protected UnitFacilityVisit makeUfv(com.talbero.argo.business.reference.Chassis inChs, UfvTransitStateEnum inTransitState) throws com.talbero.framework.util.BizViolation {
        return InventoryTestUtils.makeUfv(inChs, inTransitState);
    }

    /** The unit of the container advised to arrive by road at the thread's facility. */
    protected Unit findOrCreatePreadvisedRoadUnit(Container inCtr) throws com.talbero.framework.util.BizViolation {
        return InventoryTestUtils.findOrCreatePreadvisedRoadUnit(inCtr, null);
    }

    protected com.talbero.argo.business.reference.Chassis findOrCreateTestChs(String inChsId) {
        return com.talbero.argo.business.reference.Chassis.findOrCreateChassis(inChsId, "CH40", com.talbero.argo.business.atoms.DataSourceEnum.TESTING);
    }

    /** Deletes the units of the equipment in the complex. */
    protected void purgeUnits(com.talbero.argo.business.reference.Equipment inEq, Complex inComplex) {
        purgeUnitsByEqId(inEq.getEqIdFull(), inComplex);
    }

    protected com.talbero.services.business.rules.EventType getEvnttyp(com.talbero.argo.business.atoms.EventEnum inEvent) {
        return evnttyp(inEvent);
    }

    /** Runs the API on one operation that creates a unit of the changes, as the thread's user. */
    protected BizResponse submit(FieldChanges inChanges, String inApiName) {
        return submit(inChanges, inApiName, getTestUserContextAtYrd1111());
    }

    protected BizResponse submit(FieldChanges inChanges, String inApiName, UserContext inUserContext) {
        return runUnitRequest(inUserContext, inApiName, CrudOperation.TASK_CREATE, inChanges, null, null);
    }

    /** Runs the API on one operation of the task on units: the changes, the keys and request parameters. */
    private BizResponse runUnitRequest(UserContext inUserContext, String inApiName, int inTask, FieldChanges inChanges,
                                       Serializable[] inKeys, java.util.Map<String, Object> inParameters) {
        BizRequest request = new BizRequest(inUserContext);
        request.addCrudOperation(new CrudOperation(null, inTask, "Unit", inChanges, inKeys));
        if (inParameters != null) {
            request.addParameters(inParameters);
        }
        return CrudDelegate.executeBizRequest(request, inApiName);
    }

    private static java.util.Map<String, Object> parms(Object... inNamesAndValues) {
        java.util.Map<String, Object> parms = new java.util.HashMap<String, Object>();
        for (int i = 0; i + 1 < inNamesAndValues.length; i += 2) {
            parms.put((String) inNamesAndValues[i], inNamesAndValues[i + 1]);
        }
        return parms;
    }

    /** The key of the unit facility visit the request created. */
    protected Serializable extractUfvGkeyFromResponse(BizResponse inResponse) {
        assertTrueResponseSuccess(inResponse);
        return inResponse.getCreatedPrimaryKey();
    }

    /** Enters the container into the stow plan: the unit is created from the changes. */
    protected BizResponse stowPlanContainer(FieldChanges inChanges) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invEnterStowplan", CrudOperation.TASK_UPDATE, inChanges, null, null);
    }

    /** Discharges the container of the changes from its vessel. */
    protected BizResponse dischargeFromVessel(FieldChanges inChanges) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invDischargeFromVessel", CrudOperation.TASK_UPDATE, inChanges, null, null);
    }

    /** Rectifies the unit facility visits of the keys with the changes. */
    protected BizResponse rectifyUnit(FieldChanges inChanges, Serializable[] inUfvGkeys) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invRectifyUnit", CrudOperation.TASK_UPDATE, inChanges, inUfvGkeys, null);
    }

    /** Updates the routing of the units of the facility visit keys with the changes. */
    protected BizResponse updateRouting(Serializable[] inUfvGkeys, FieldChanges inChanges) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invUpdateRouting", CrudOperation.TASK_UPDATE, inChanges, inUfvGkeys, null);
    }

    /** Updates the details of the units of the facility visit keys with the changes. */
    protected BizResponse updateDetails(Serializable[] inUfvGkeys, FieldChanges inChanges) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invUpdateDetails", CrudOperation.TASK_UPDATE, inChanges, inUfvGkeys, null);
    }

    /** Loads the unit of the id onto the vessel of the visit details key. */
    protected BizResponse loadUnitToVessel(Serializable inCvdGkey, String inUnitId, boolean inForce) {
        return loadUnitToVessel(getTestUserContextAtYrd1111(), inCvdGkey, inUnitId, inForce);
    }

    protected BizResponse loadUnitToVessel(UserContext inUserContext, Serializable inCvdGkey, String inUnitId, boolean inForce) {
        return runUnitRequest(inUserContext, "invLoadUnitToVessel", CrudOperation.TASK_UPDATE, null, null,
                parms("cvdGkey", inCvdGkey, "unitId", inUnitId, "force", Boolean.valueOf(inForce)));
    }

    /** Assigns the units of the facility visit keys to the export booking of the key. */
    protected BizResponse assignExportBookingByUfvs(Serializable[] inUfvGkeys, Serializable inBkgGkey) {
        return assignExportBookingByUfvs(inUfvGkeys, inBkgGkey, Boolean.FALSE, null);
    }

    /** inIgnoreHolds: assign though holds stand; inEqoItemGkey: the booking item to assign to (any, when null). */
    protected BizResponse assignExportBookingByUfvs(Serializable[] inUfvGkeys, Serializable inBkgGkey, Boolean inIgnoreHolds,
                                                   Serializable inEqoItemGkey) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invAssignExportBooking", CrudOperation.TASK_UPDATE, null, inUfvGkeys,
                parms("bookingGkey", inBkgGkey, "ignoreHolds", inIgnoreHolds, "eqoItemGkey", inEqoItemGkey));
    }

    /** Off-hires the units of the facility visit keys from their line and on-hires them to the line of the key. */
    protected BizResponse offHireOnHireByUfvs(Serializable[] inUfvGkeys, Serializable inToLineGkey, Date inDate) {
        return offHireOnHireByUfvs(inUfvGkeys, inToLineGkey, inDate, null, null, null);
    }

    /** With the delivery and receive orders (keys) that cover it and the booking to assign to. */
    protected BizResponse offHireOnHireByUfvs(Serializable[] inUfvGkeys, Serializable inToLineGkey, Date inDate,
                                              Serializable inEdoGkey, Serializable inEroGkey, Serializable inBkgGkey) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invOffHireOnHire", CrudOperation.TASK_UPDATE, null, inUfvGkeys,
                parms("toLineGkey", inToLineGkey, "date", inDate, "edoGkey", inEdoGkey, "eroGkey", inEroGkey,
                        "bookingGkey", inBkgGkey));
    }

    /** Enters a 2200 container of the first test line into the stow plan of the vessel visit of the id. */
    protected BizResponse stowPlanContainer(String inCtrId, String inCvId) {
        startHibernateAtYard1111();
        CarrierVisit cv = createTestVesselVisit(inCvId, getTestLineOp1().getBzuId());
        FieldChanges changes = getVesselStowplanFieldChanges(cv, inCtrId, getTestLineOp1().getBzuId(), "123456",
                getRoutingPoint4().getPointId(), ContextHelper.getThreadFacility().getFcyRoutingPoint().getPointId(),
                EquipType.findOrCreateEquipType("2200"));
        endHibernate();
        return stowPlanContainer(changes);
    }

    /** With the visits it arrived on and is to leave on. */
    protected UnitFacilityVisit makeUfv(String inCtrId, UfvTransitStateEnum inTransitState, UnitCategoryEnum inCategory,
                                        String inEqTypeId, CarrierVisit inIbCv, CarrierVisit inObCv)
            throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = makeUfv(inCtrId, inTransitState, inCategory, inEqTypeId);
        ufv.setFieldValue(InventoryField.UFV_ACTUAL_IB_CV, inIbCv);
        ufv.setFieldValue(MetafieldIdFactory.valueOf("ufvIntendedObCv"), inObCv);
        ufv.getUfvUnit().setFieldValue(InventoryField.UNIT_DECLARED_IB_CV, inIbCv);
        return ufv;
    }

    /** Arrives the visit at its facility (at the time given, now when none). */
    protected void arriveCarrierToFacility(CarrierVisit inCv, java.util.Date inTime) {
        inCv.arriveToFacility(inTime);
    }

    protected com.talbero.inventory.business.api.CarrierManager getCarrierMngr() {
        return (com.talbero.inventory.business.api.CarrierManager) Roastery.getBean("carrierManager");
    }

    /** As the user: assigns the units to the export booking (and item, when given); inIgnoreHolds: though holds stand. */
    protected BizResponse assignExportBookingByUfvs(UserContext inUserContext, Serializable[] inUfvGkeys, Serializable inBkgGkey,
                                                   boolean inIgnoreHolds, Serializable inEqoItemGkey) {
        return runUnitRequest(inUserContext, "invAssignExportBooking", CrudOperation.TASK_UPDATE, null, inUfvGkeys,
                parms("bookingGkey", inBkgGkey, "ignoreHolds", Boolean.valueOf(inIgnoreHolds), "eqoItemGkey", inEqoItemGkey));
    }

    /** The facility visit of the key is in the transit state and its unit in the visit state (read as the yard user). */
    protected void assertUfvUnitState(Serializable inUfvGkey, UfvTransitStateEnum inTransitState, UnitVisitStateEnum inVisitState) {
        startHibernateWithUser(getTestUserContextAtYrd1111());
        UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
        assertEquals(inTransitState, ufv.getUfvTransitState());
        assertEquals(inVisitState, ufv.getUfvUnit().getUnitVisitState());
        endHibernate();
    }

    /** The two facility visits belong to different units (read as the yard user). */
    protected void assertUnitNotSame(Serializable inUfvGkey1, Serializable inUfvGkey2) {
        assertUnitNotSame(getTestUserContextAtYrd1111(), inUfvGkey1, inUfvGkey2);
    }

    /** The two facility visits belong to different units (read as the user). */
    protected void assertUnitNotSame(UserContext inUserContext, Serializable inUfvGkey1, Serializable inUfvGkey2) {
        startHibernateWithUser(inUserContext);
        Unit unit1 = UnitFacilityVisit.hydrate(inUfvGkey1).getUfvUnit();
        Unit unit2 = UnitFacilityVisit.hydrate(inUfvGkey2).getUfvUnit();
        assertFalse("both visits belong to unit " + unit1.getUnitId(), unit1.getPrimaryKey().equals(unit2.getPrimaryKey()));
        endHibernate();
    }

    /** Updates the physical fields of the units of the facility visit keys, as the user. */
    protected BizResponse updatePhysicalStatus(Serializable[] inUfvGkeys, FieldChanges inChanges, UserContext inUserContext) {
        return runUnitRequest(inUserContext, "invUpdatePhysicalStatus", CrudOperation.TASK_UPDATE, inChanges, inUfvGkeys, null);
    }

    /** Assigns the unit of the container to the import delivery order (its item and equipment type, when given). */
    protected BizResponse assignImportDeliveryOrder(String inCtrId, Serializable inIdoGkey, Serializable inIdoItemGkey, Serializable inEqTypeGkey) {
        return runUnitRequest(getTestUserContextAtYrd1111(), "invAssignImportDeliveryOrder", CrudOperation.TASK_UPDATE, null, null,
                parms("ctrId", inCtrId, "idoGkey", inIdoGkey, "idoItemGkey", inIdoItemGkey, "eqTypeGkey", inEqTypeGkey));
    }

    /** An active unit of a 2200 container of the id in the yard, of the category and freight kind; returns its visit's key. */
    protected Serializable createUnitInYard(String inCtrId, UnitCategoryEnum inCategory, com.talbero.argo.business.atoms.FreightKindEnum inFreightKind) {
        return createUnit(inCtrId, inCategory, inFreightKind, UfvTransitStateEnum.S40_YARD);
    }

    /** A unit of a 2200 container of the id, of the category and freight kind, in the transit state; returns its visit's key. */
    protected Serializable createUnit(final String inCtrId, final UnitCategoryEnum inCategory,
                                      final com.talbero.argo.business.atoms.FreightKindEnum inFreightKind, final UfvTransitStateEnum inTransitState) {
        final Serializable[] ufvGkey = new Serializable[1];
        sessionForYard1111().throwIfError().invokeRunnable(new com.talbero.framework.persistence.hibernate.PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                UnitFacilityVisit ufv = makeUfv(inCtrId, inTransitState, inCategory);
                ufv.getUfvUnit().updateFreightKind(inFreightKind);
                if (UfvTransitStateEnum.S40_YARD.equals(inTransitState)) {
                    ufv.getUfvUnit().makeActive();
                    ufv.getUfvUnit().setUnitActiveUfvNowActive(ufv);
                }
                ufvGkey[0] = ufv.getUfvGkey();
            }
        });
        return ufvGkey[0];
    }

    /** The unit of the facility visit arrived (was declared to arrive) by a carrier of the mode. */
    protected void assertUnitIbCarrierMode(Serializable inUfvGkey, com.talbero.argo.business.atoms.LocTypeEnum inMode) {
        startHibernateWithUser(getTestUserContextAtYrd1111());
        CarrierVisit ibCv = UnitFacilityVisit.hydrate(inUfvGkey).getUfvUnit().getUnitDeclaredIbCv();
        assertNotNull("the unit has no inbound visit", ibCv);
        assertEquals(inMode, ibCv.getCvCarrierMode());
        endHibernate();
    }

    /** How many units (in any state) the container of the id has. */
    protected void assertUnitCount(String inCtrId, int inExpected) {
        startHibernateWithUser(getTestUserContextAtYrd1111());
        int count = 0;
        for (Object o : _hibernateApi.findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            if (unit.getPrimaryEq() != null && inCtrId.equals(unit.getPrimaryEq().getEqIdFull())) {
                count++;
            }
        }
        endHibernate();
        assertEquals("units of " + inCtrId, inExpected, count);
    }

    /** The two facility visits belong to the same unit (read as the user). */
    protected void assertUnitSame(UserContext inUserContext, Serializable inUfvGkey1, Serializable inUfvGkey2) {
        startHibernateWithUser(inUserContext);
        Unit unit1 = UnitFacilityVisit.hydrate(inUfvGkey1).getUfvUnit();
        Unit unit2 = UnitFacilityVisit.hydrate(inUfvGkey2).getUfvUnit();
        assertEquals(unit1.getPrimaryKey(), unit2.getPrimaryKey());
        endHibernate();
    }
}
