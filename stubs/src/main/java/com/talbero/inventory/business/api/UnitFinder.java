/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

public class UnitFinder {

    private static final UnitVisitStateEnum ADVISED = UnitVisitStateEnum.ADVISED;
    private static final UnitVisitStateEnum ACTIVE = UnitVisitStateEnum.ACTIVE;
    private static final UnitVisitStateEnum DEPARTED = UnitVisitStateEnum.DEPARTED;

    /** The units advised to arrive, or arrived, against the item (an arrival order item, else a departure one). */
    public java.util.Collection findUnitsAdvisedOrReceivedForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, null, ADVISED, ACTIVE);
    }

    /** The active unit of the equipment in the complex, of the category (any when none is given). */
    public Unit findActiveUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment,
                               com.talbero.argo.business.atoms.UnitCategoryEnum inCategory) {
        Unit unit = findActiveUnit(inComplex, inEquipment);
        return unit != null && (inCategory == null || inCategory.equals(unit.getUnitCategory())) ? unit : null;
    }

    public Unit findDepartedUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        return unitOf(inComplex, inEquipment, DEPARTED);
    }

    /** The units to leave or arrive against any item of the order, in any visit state. */
    public java.util.Collection findUnitsForOrder(EqBaseOrder inOrder) {
        return unitsOn(inOrder, null, null, (UnitVisitStateEnum[]) null);
    }

    public java.util.Collection findUnitsAdvisedOrReceivedForOrder(EqBaseOrder inOrder) {
        return unitsOn(inOrder, null, null, ADVISED, ACTIVE);
    }

    public java.util.Collection findUnitsAdvisedForOrder(EqBaseOrder inOrder) {
        return unitsOn(inOrder, null, null, ADVISED);
    }

    /** The facility visit at the facility of the advised unit of the equipment and category (any when none is given). */
    public UnitFacilityVisit findPreadvisedUnitByCategory(com.talbero.argo.business.model.Facility inFacility,
                                                          com.talbero.argo.business.reference.Equipment inEquipment,
                                                          com.talbero.argo.business.atoms.UnitCategoryEnum inCategory) {
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("UnitFacilityVisit"))) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            Unit unit = ufv.getUfvUnit();
            if (unit != null && inEquipment != null && inEquipment.equals(unit.getPrimaryEq()) && ADVISED.equals(unit.getUnitVisitState())
                    && (inFacility == null || inFacility.equals(ufv.getFieldValue(UnitField.UFV_FACILITY)))
                    && (inCategory == null || inCategory.equals(unit.getUnitCategory()))) {
                return ufv;
            }
        }
        return null;
    }

    public UnitFacilityVisit findPreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment) {
        return findPreadvisedUnitByCategory(inFacility, inEquipment, null);
    }

    /** The advised unit of the equipment in the complex (advised units come by land: truck or train). */
    public Unit findAdvisedUnitByLandModes(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        return unitOf(inComplex, inEquipment, ADVISED);
    }

    public java.util.Collection findUnitsReceivedForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, Boolean.TRUE, ACTIVE, DEPARTED);
    }

    public java.util.Collection findUnitsDeliveredForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, Boolean.FALSE, DEPARTED);
    }

    /** The units to leave or arrive against the item, in any visit state. */
    public java.util.Collection findUnitsForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, null, (UnitVisitStateEnum[]) null);
    }

    /** The unit of the container to leave against (an item of) the order. */
    public Unit findUnitByDeliveryOrder(com.talbero.argo.business.reference.Container inContainer, EqBaseOrder inOrder) {
        for (Unit unit : unitsOn(inOrder, null, Boolean.FALSE, (UnitVisitStateEnum[]) null)) {
            if (inContainer != null && inContainer.equals(unit.getPrimaryEq())) {
                return unit;
            }
        }
        return null;
    }

    /** The units reserved for the item (to leave against it), advised or in the facility. */
    public java.util.Collection findUnitsReservedForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, Boolean.FALSE, ADVISED, ACTIVE);
    }

    public java.util.Collection findUnitsAdvisedForOrderItem(EqBaseOrderItem inItem) {
        return unitsOn(null, inItem, null, ADVISED);
    }

    /** The live facility visit at the facility of the equipment's unit that is to leave on the visit. */
    public UnitFacilityVisit findLiveUfvByObCarrier(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment,
                                                    com.talbero.argo.business.model.CarrierVisit inCv) {
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("UnitFacilityVisit"))) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            Unit unit = ufv.getUfvUnit();
            if (unit != null && inEquipment != null && inEquipment.equals(unit.getPrimaryEq()) && !DEPARTED.equals(unit.getUnitVisitState())
                    && (inFacility == null || inFacility.equals(ufv.getFieldValue(UnitField.UFV_FACILITY)))
                    && (inCv == null || inCv.equals(ufv.getUfvIntendedObCv()) || inCv.equals(ufv.getUfvActualObCv()))) {
                return ufv;
            }
        }
        return null;
    }

    /** The unit the equipment is attached to (as a payload or its primary equipment) that has not departed. */
    public Unit findAttachedUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        Unit unit = unitOf(inComplex, inEquipment, ACTIVE);
        return unit != null ? unit : unitOf(inComplex, inEquipment, ADVISED);
    }

    private Unit unitOf(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment, UnitVisitStateEnum inState) {
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            if (inEquipment != null && inEquipment.equals(unit.getPrimaryEq()) && inState.equals(unit.getUnitVisitState())
                    && (inComplex == null || inComplex.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX)))) {
                return unit;
            }
        }
        return null;
    }

    /**
     * The kept units in one of the visit states (any when none are given) whose primary equipment is to arrive
     * (inArriving TRUE), leave (FALSE), or either (null) against the item or an item of the order.
     */
    private java.util.List<Unit> unitsOn(EqBaseOrder inOrder, EqBaseOrderItem inItem, Boolean inArriving, UnitVisitStateEnum... inStates) {
        java.util.List<Unit> found = new java.util.ArrayList<Unit>();
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            com.talbero.inventory.business.units.UnitEquipment ue = unit.getUnitPrimaryUe();
            if (ue == null || (inStates != null && !java.util.Arrays.asList(inStates).contains(unit.getUnitVisitState()))) {
                continue;
            }
            if ((!Boolean.TRUE.equals(inArriving) && isOn(ue.getUeDepartureOrderItem(), inOrder, inItem))
                    || (!Boolean.FALSE.equals(inArriving) && isOn(ue.getUeArrivalOrderItem(), inOrder, inItem))) {
                found.add(unit);
            }
        }
        return found;
    }

    private static boolean isOn(EqBaseOrderItem inUnitItem, EqBaseOrder inOrder, EqBaseOrderItem inItem) {
        // an item not yet inserted (validated as new, with no key) has no units linked in the database
        return inUnitItem != null && ((inItem != null && inItem.getPrimaryKey() != null && inUnitItem == inItem) || (inOrder != null && inUnitItem.getEqboiOrder() == inOrder));
    }

    /** The active unit of the complex whose primary equipment is the given one, or null. */
    /** The active breakbulk unit (a unit carrying no equipment) of the id in the complex, or null. */
    public com.talbero.inventory.business.units.Unit findActiveBreakbulkUnit(com.talbero.argo.business.model.Complex inComplex, String inUnitId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit"))) {
            com.talbero.inventory.business.units.Unit unit = (com.talbero.inventory.business.units.Unit) o;
            com.talbero.inventory.business.atoms.UnitVisitStateEnum state = unit.getUnitVisitState();
            if (inUnitId != null && inUnitId.equals(unit.getUnitId()) && unit.getPrimaryEq() == null
                    && (inComplex == null || inComplex.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX)))
                    && (state == null || com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE.equals(state))) {
                return unit;
            }
        }
        return null;
    }

    public com.talbero.inventory.business.units.Unit findActiveUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit"))) {
            com.talbero.inventory.business.units.Unit unit = (com.talbero.inventory.business.units.Unit) o;
            com.talbero.inventory.business.atoms.UnitVisitStateEnum state = unit.getUnitVisitState();
            if (inEquipment != null && inEquipment.equals(unit.getPrimaryEq())
                    && (inComplex == null || inComplex.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX)))
                    && (state == null || com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE.equals(state))) {
                return unit;
            }
        }
        return null;
    }

    /** The visit at the facility of the live (active) unit of the equipment, or null. */
    public com.talbero.inventory.business.units.UnitFacilityVisit findLiveUfvByEquipment(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit"))) {
            com.talbero.inventory.business.units.UnitFacilityVisit ufv = (com.talbero.inventory.business.units.UnitFacilityVisit) o;
            com.talbero.inventory.business.units.Unit unit = ufv.getUfvUnit();
            if (unit != null && inEquipment != null && inEquipment.equals(unit.getPrimaryEq())
                    && (inFacility == null || inFacility.equals(ufv.getFieldValue(com.talbero.inventory.business.api.UnitField.UFV_FACILITY)))
                    && (unit.getUnitVisitState() == null || com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE.equals(unit.getUnitVisitState()))) {
                return ufv;
            }
        }
        return null;
    }


    /** The keys of the units reserved for (any item of) the order. */
    public java.io.Serializable[] findUnitsReservedForOrder(com.talbero.inventory.business.units.EqBaseOrder inOrder) {
        java.util.List<java.io.Serializable> keys = new java.util.ArrayList<java.io.Serializable>();
        for (com.talbero.inventory.business.units.Unit unit : unitsDepartingOn(inOrder, null, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE)) {
            keys.add(unit.getPrimaryKey());
        }
        return keys.toArray(new java.io.Serializable[keys.size()]);
    }

    /** Whether any unit, of whatever category, is reserved for the order. */
    public boolean findUnitsReservedforOrderWithoutCategory(com.talbero.inventory.business.units.EqBaseOrder inOrder) {
        return !unitsDepartingOn(inOrder, null, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE).isEmpty();
    }

    /** How many units in the facility are reserved for the item (to leave against it). */
    public int findUnitsReservedCount(com.talbero.inventory.business.units.EqBaseOrderItem inItem) {
        return unitsDepartingOn(null, inItem, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE).size();
    }

    /** How many units have left against the item. */
    public int findUnitsDeliveredCount(com.talbero.inventory.business.units.EqBaseOrderItem inItem) {
        return unitsDepartingOn(null, inItem, com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED).size();
    }

    /** The to-be-determined units to leave against the item. */
    public java.util.Collection findTbdUnitsForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inItem) {
        java.util.List found = new java.util.ArrayList();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("TbdUnit"))) {
            if (((com.talbero.inventory.business.units.TbdUnit) o).getTbduDepartureOrderItem() == inItem) {
                found.add(o);
            }
        }
        return found;
    }

    /** The kept units in the visit state whose primary equipment is to leave against the item (or an item of the order). */
    private java.util.List<com.talbero.inventory.business.units.Unit> unitsDepartingOn(com.talbero.inventory.business.units.EqBaseOrder inOrder,
            com.talbero.inventory.business.units.EqBaseOrderItem inItem, com.talbero.inventory.business.atoms.UnitVisitStateEnum inState) {
        java.util.List<com.talbero.inventory.business.units.Unit> found = new java.util.ArrayList<com.talbero.inventory.business.units.Unit>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit"))) {
            com.talbero.inventory.business.units.Unit unit = (com.talbero.inventory.business.units.Unit) o;
            com.talbero.inventory.business.units.UnitEquipment ue = unit.getUnitPrimaryUe();
            com.talbero.inventory.business.units.EqBaseOrderItem item = ue == null ? null : ue.getUeDepartureOrderItem();
            if (item == null || !inState.equals(unit.getUnitVisitState())) {
                continue;
            }
            if ((inItem != null && item == inItem) || (inOrder != null && item.getEqboiOrder() == inOrder)) {
                found.add(unit);
            }
        }
        return found;
    }

    /** Every unit of the complex (any visit state) whose primary equipment is the one given. */
    public java.util.Collection<Unit> findAllUnitsUsingEq(com.talbero.argo.business.model.Complex inComplex,
                                                          com.talbero.argo.business.reference.Equipment inEquipment) {
        java.util.List<Unit> found = new java.util.ArrayList<Unit>();
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            if (inEquipment != null && inEquipment.equals(unit.getPrimaryEq())
                    && (inComplex == null || inComplex.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX)))) {
                found.add(unit);
            }
        }
        return found;
    }

    /** The units reserved for (active) or delivered against (departed) the item. */
    public java.util.Collection findUnitsReservedOrDeliveredForOrderItem(EqBaseOrderItem inItem) {
        java.util.List<Unit> found = unitsDepartingOn(null, inItem, ACTIVE);
        found.addAll(unitsDepartingOn(null, inItem, DEPARTED));
        return found;
    }

    /** The units reserved for (active) or delivered against (departed) any item of the order. */
    public java.util.Collection findUnitsReservedOrDeliveredForOrder(EqBaseOrder inOrder) {
        java.util.List<Unit> found = unitsDepartingOn(inOrder, null, ACTIVE);
        found.addAll(unitsDepartingOn(inOrder, null, DEPARTED));
        return found;
    }

    /** The units that left against any item of the order. */
    public java.util.Collection findUnitsDeliveredForOrder(EqBaseOrder inOrder) {
        return unitsDepartingOn(inOrder, null, DEPARTED);
    }

    /**
     * The advised unit of the equipment in the complex that is to arrive on the visit; when none is, any advised
     * unit of the equipment there (null when there is none).
     */
    public Unit findAdvisedUnitByCarrierBestMatch(com.talbero.argo.business.model.Complex inComplex,
                                                  com.talbero.argo.business.reference.Equipment inEquipment,
                                                  com.talbero.argo.business.model.CarrierVisit inCv) {
        Unit any = null;
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit"))) {
            Unit unit = (Unit) o;
            if (inEquipment != null && inEquipment.equals(unit.getPrimaryEq()) && ADVISED.equals(unit.getUnitVisitState())
                    && (inComplex == null || inComplex.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_COMPLEX)))) {
                if (inCv != null && inCv.equals(unit.getUnitDeclaredIbCv())) {
                    return unit;
                }
                if (any == null) {
                    any = unit;
                }
            }
        }
        return any;
    }
}
