/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.reference.Container;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;

/**
 * Helpers of the inventory tests: units made straight in the store.
 */
public class InventoryTestUtils {

    private InventoryTestUtils() {
    }

    /**
     * A unit of the container (found or made with the equipment type) with its facility visit at the thread's
     * facility in the given transit state; both are saved.
     */
    public static UnitFacilityVisit makeUfv(String inCtrId, String inEqTypeId, UfvTransitStateEnum inTransitState)
            throws com.talbero.framework.util.BizViolation {
        return makeUfv(Container.findOrCreateContainer(inCtrId, inEqTypeId, DataSourceEnum.TESTING), inTransitState);
    }

    /** A unit of the equipment with its facility visit at the thread's facility in the given transit state. */
    public static UnitFacilityVisit makeUfv(com.talbero.argo.business.reference.Equipment inEq, UfvTransitStateEnum inTransitState) {
        HibernateApi api = HibernateApi.getInstance();
        UnitEquipment ue = new UnitEquipment();
        ue.setFieldValue(InventoryField.UE_EQUIPMENT, inEq);
        Unit unit = new Unit();
        unit.setFieldValue(InventoryField.UNIT_ID, inEq.getEqIdFull());
        unit.setFieldValue(InventoryField.UNIT_COMPLEX, ContextHelper.getThreadComplex());
        unit.setFieldValue(MetafieldIdFactory.valueOf("unitPrimaryUe"), ue);
        api.save(unit);
        api.save(ue);
        UnitFacilityVisit ufv = new UnitFacilityVisit();
        ufv.setUfvUnit(unit);
        ufv.setFieldValue(UnitField.UFV_FACILITY, ContextHelper.getThreadFacility());
        ufv.setFieldValue(MetafieldIdFactory.valueOf("ufvTransitState"), inTransitState);
        api.save(ufv);
        return ufv;
    }

    /**
     * The unit of the container advised to arrive by road at the thread's facility (made when there is none):
     * unit ADVISED, its facility visit S10_ADVISED, arriving on the complex's generic truck visit, operated by
     * the line when one is given.
     */
    public static Unit findOrCreatePreadvisedRoadUnit(Container inCtr, com.talbero.argo.business.reference.ScopedBizUnit inLine) {
        HibernateApi api = HibernateApi.getInstance();
        java.util.List found = api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvUnit.unitId"), inCtr.getEqIdFull()))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(MetafieldIdFactory.valueOf("ufvTransitState"), UfvTransitStateEnum.S10_ADVISED)));
        if (!found.isEmpty()) {
            return ((UnitFacilityVisit) found.get(0)).getUfvUnit();
        }
        UnitFacilityVisit ufv = makeUfv(inCtr, UfvTransitStateEnum.S10_ADVISED);
        Unit unit = ufv.getUfvUnit();
        unit.setFieldValue(InventoryField.UNIT_VISIT_STATE, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ADVISED);
        unit.setFieldValue(InventoryField.UNIT_DECLARED_IB_CV,
                com.talbero.argo.business.model.CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()));
        if (inLine != null) {
            unit.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, inLine);
        }
        api.update(unit);
        return unit;
    }

    /** As above for the container of the id (made as a 2200 when there is none). */
    public static Unit findOrCreatePreadvisedRoadUnit(String inCtrId, com.talbero.argo.business.reference.LineOperator inLine) {
        return findOrCreatePreadvisedRoadUnit(testContainer(inCtrId, "2200"), inLine);
    }

    /** The container of the id (made with the type when new); a refused id fails the test. */
    private static Container testContainer(String inCtrId, String inEqTypeId) {
        try {
            return Container.findOrCreateContainer(inCtrId, inEqTypeId, DataSourceEnum.TESTING);
        } catch (com.talbero.framework.util.BizViolation e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }

    /** A unit of a 2200 container of the id, of the category, with its facility visit in the transit state. */
    public static UnitFacilityVisit makeUfv(String inCtrId, UfvTransitStateEnum inTransitState,
                                            com.talbero.argo.business.atoms.UnitCategoryEnum inCategory) throws com.talbero.framework.util.BizViolation {
        UnitFacilityVisit ufv = makeUfv(inCtrId, "2200", inTransitState);
        ufv.getUfvUnit().setFieldValue(InventoryField.UNIT_CATEGORY, inCategory);
        return ufv;
    }

    /** Removes every unit (with its visits) whose primary equipment has the id. */
    public static void purgeUnitsByEqId(String inEqId) {
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            if (unit.getPrimaryEq() != null && inEqId.equals(unit.getPrimaryEq().getEqIdFull())) {
                unit.purge();
            }
        }
    }

    /** Removes the equipment of the id, when there is one. */
    public static void purgeEquipment(String inEqId) {
        com.talbero.argo.business.reference.Equipment eq = com.talbero.argo.business.reference.Equipment.findEquipment(inEqId);
        if (eq != null) {
            HibernateApi.getInstance().delete(eq);
        }
    }
}
