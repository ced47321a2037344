/*
 * Static helpers that build the reference data and units the equipment-order tests use.
 * workAtFacility has to run first: it saves a new operator, complex, facility and yard and binds a
 * user scoped to them to the current thread, and the other helpers then find or create lines,
 * equipment types, containers, vessel visits and yard units.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

/**
 * Reference data and units for the equipment-order tests, kept in the stand-in's store.
 */
public final class OrdersTestData {

    /**
     * Only static helpers; the private constructor blocks instances.
     */
    private OrdersTestData() {
    }

    /** Binds to the thread a user working at a new facility (of a new complex and operator, at its own routing point, with its yard). */
    public static Facility workAtFacility(String inFcyId) {
        // Saves go parent first, operator then complex then facility then yard, because each new
        // entity refers to the one saved just before it.
        HibernateApi api = HibernateApi.getInstance();
        Operator opr = new Operator();
        opr.setOprId(inFcyId + "-OPR");
        api.save(opr);
        Complex cpx = new Complex();
        cpx.setCpxId(inFcyId + "-CPX");
        cpx.setCpxOperator(opr);
        api.save(cpx);
        Facility fcy = new Facility();
        fcy.setFcyId(inFcyId);
        fcy.setFcyComplex(cpx);
        // The facility's routing point takes the id plus "-RP" and the bare facility id as its
        // second argument.
        fcy.setFcyRoutingPoint(RoutingPoint.findOrCreateRoutingPoint(inFcyId + "-RP", inFcyId));
        api.save(fcy);
        com.talbero.argo.business.model.Yard yard = new com.talbero.argo.business.model.Yard();
        yard.setYrdId(inFcyId);
        yard.setYrdFacility(fcy);
        api.save(yard);
        // The scope coordinates list the operator, complex and facility keys in that order; the
        // keys are read only after the saves above.
        ContextHelper.setThreadUserContext(new ArgoUserContext(inFcyId + "-USER", inFcyId + "-USER",
                new ScopeCoordinates(new java.io.Serializable[]{opr.getPrimaryKey(), cpx.getPrimaryKey(), fcy.getPrimaryKey()})));
        return fcy;
    }

    public static LineOperator line(String inId) {
        // Finds or creates a scoped business unit with the LINEOP role and casts it to
        // LineOperator.
        return (LineOperator) ScopedBizUnit.findOrCreateScopedBizUnit(inId, BizRoleEnum.LINEOP);
    }

    /** A 40' 9'6" general-purpose container type. */
    public static EquipType equipType(String inId) {
        // Length, ISO group and height are set on every call, so a type found again is brought
        // back to these values.
        EquipType eqType = EquipType.findOrCreateEquipType(inId);
        eqType.setEqtypNominalLength(EquipNominalLengthEnum.NOM40);
        eqType.setEqtypIsoGroup(EquipIsoGroupEnum.GP);
        eqType.setEqtypNominalHeight(EquipNominalHeightEnum.NOM96);
        return eqType;
    }

    public static Container container(String inCtrId, EquipType inEqType) throws com.talbero.framework.util.BizViolation {
        // Looks the container up by its type's id and marks the data source as TESTING.
        return Container.findOrCreateContainer(inCtrId, inEqType.getEqtypId(), DataSourceEnum.TESTING);
    }

    public static CarrierVisit vesselVisit(String inCvId, Facility inFacility) {
        // Finds or creates the vessel visit by id at the given facility.
        return CarrierVisit.findOrCreateVesselVisit(inFacility, inCvId);
    }

    /** An active unit of a new container of the type, in the yard. */
    public static UnitFacilityVisit unitInYard(String inCtrId, EquipType inEqType) {
        UnitFacilityVisit ufv;
        try {
            // A BizViolation is rethrown as a BizFailure, so callers need not declare it.
            ufv = InventoryTestUtils.makeUfv(inCtrId, inEqType.getEqtypId(), UfvTransitStateEnum.S40_YARD);
        } catch (com.talbero.framework.util.BizViolation e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
        Unit unit = ufv.getUfvUnit();
        // The unit and its facility visit are both set ACTIVE, and this visit becomes the unit's
        // active one, which getUnitActiveUfvNowActive then returns.
        unit.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
        ufv.setUfvVisitState(UnitVisitStateEnum.ACTIVE);
        unit.setUnitActiveUfvNowActive(ufv);
        return ufv;
    }
}
