/*
 * Static helpers that build reference data and inventory for the service-order tests and save each
 * new row through the HibernateApi singleton. workAtFacility saves an operator, a complex and a
 * facility, and binds a user scoped to them to the current thread. The test classes call it in
 * their class setup before any other helper. line, equipType and service look a row up by id
 * before creating one, while vesselVisit and lot build and save new objects on every call, so
 * their ids should differ between calls.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.services.business.rules.EventType;

/**
 * Reference data and units for the service-order tests, kept in the stand-in's store.
 */
public final class ServiceOrderTestData {

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private ServiceOrderTestData() {
    }

    /** Binds to the thread a user working at a new facility (of a new complex and operator), as a terminal user does. */
    public static Facility workAtFacility(String inFcyId) {
        // Each parent is saved before the child that refers to it: operator, then complex, then
        // facility. Ids derive from the argument, so "SNXFCY" yields operator "SNXFCY-OPR",
        // complex "SNXFCY-CPX" and user "SNXFCY-USER". Nothing is looked up first, so a second
        // call with the same id saves a second operator, complex and facility.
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
        api.save(fcy);
        // The scope coordinates list the primary keys from operator down to facility, read after
        // the saves. The same string is passed as both user arguments.
        ContextHelper.setThreadUserContext(new ArgoUserContext(inFcyId + "-USER", inFcyId + "-USER",
                new ScopeCoordinates(new java.io.Serializable[]{opr.getPrimaryKey(), cpx.getPrimaryKey(), fcy.getPrimaryKey()})));
        return fcy;
    }

    public static ScopedBizUnit line(String inId) {
        // The business unit is looked up or created in the LINEOP role. Tests call this repeatedly
        // with one id, such as "SNXL" in setup and again in the cargo work order test, and expect
        // the same line each time.
        return ScopedBizUnit.findOrCreateScopedBizUnit(inId, BizRoleEnum.LINEOP);
    }

    /** A 40' high-cube general-purpose equipment type. */
    public static EquipType equipType(String inId) {
        EquipType eqType = EquipType.findOrCreateEquipType(inId);
        // The three attributes are set on every call, so a type already stored under the id is
        // overwritten to NOM40, GP and NOM96. Nothing is saved here explicitly.
        eqType.setEqtypNominalLength(EquipNominalLengthEnum.NOM40);
        eqType.setEqtypIsoGroup(EquipIsoGroupEnum.GP);
        eqType.setEqtypNominalHeight(EquipNominalHeightEnum.NOM96);
        return eqType;
    }

    /** A service (event type) that applies to the given kind of entity. */
    public static EventType service(String inId, LogicalEntityEnum inAppliesTo) {
        EventType type = EventType.findEventType(inId);
        // Only a missing type is created and saved. A type already stored under the id keeps its
        // applies-to entity even if a different inAppliesTo is passed.
        if (type == null) {
            type = new EventType();
            type.setEvnttypeId(inId);
            type.setEvnttypeAppliesTo(inAppliesTo);
            HibernateApi.getInstance().save(type);
        }
        return type;
    }

    /** An active unit of a new container of the type, in the yard. */
    public static UnitFacilityVisit unitInYard(String inCtrId, EquipType inEqType) {
        UnitFacilityVisit ufv;
        try {
            // The checked BizViolation from makeUfv is rethrown through BizFailure.wrap, so the
            // method needs no throws clause and callers see an unchecked failure.
            ufv = InventoryTestUtils.makeUfv(inCtrId, inEqType.getEqtypId(), UfvTransitStateEnum.S40_YARD);
        } catch (com.talbero.framework.util.BizViolation e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
        Unit unit = ufv.getUfvUnit();
        // Marks the unit ACTIVE and makes this yard visit its active facility visit, on top of the
        // S40_YARD transit state makeUfv was given.
        unit.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
        unit.setUnitActiveUfvNowActive(ufv);
        return ufv;
    }

    /** A vessel visit with its details. */
    public static VisitDetails vesselVisit(String inCvId) {
        CarrierVisit cv = new CarrierVisit();
        cv.setCvId(inCvId);
        cv.setCvCarrierMode(LocTypeEnum.VESSEL);
        VisitDetails vvd = new VisitDetails();
        // The carrier visit and its details point at each other before either is saved, and the
        // carrier visit is saved first.
        vvd.setCvdCv(cv);
        cv.setCvCvd(vvd);
        HibernateApi.getInstance().save(cv);
        HibernateApi.getInstance().save(vvd);
        return vvd;
    }

    /** A lot of the quantity that came in on a new item of a new bill of lading of the line. */
    public static CargoLot lot(String inBlNbr, String inLotId, double inQuantity, ScopedBizUnit inLine) {
        BillOfLading bl = new BillOfLading();
        bl.setBlNbr(inBlNbr);
        // The line must be a LineOperator at run time, otherwise this cast throws
        // ClassCastException.
        bl.setBlLineOperator((com.talbero.argo.business.reference.LineOperator) inLine);
        BlItem item = new BlItem();
        item.setBlitemBl(bl);
        // The bill gets one item, sequence 1, whose quantity equals the lot's: for a quantity of
        // 10, both item and lot hold 10. The lot is then tied to that item as its inbound item.
        item.setBlitemSeq(1L);
        item.setBlitemQuantity(inQuantity);
        CargoLot lot = new CargoLot();
        lot.setLotId(inLotId);
        lot.setLotQuantity(inQuantity);
        lot.setLotBlitemInbound(item);
        // Rows are saved parent first: bill, then item, then lot.
        HibernateApi.getInstance().save(bl);
        HibernateApi.getInstance().save(item);
        HibernateApi.getInstance().save(lot);
        return lot;
    }
}
