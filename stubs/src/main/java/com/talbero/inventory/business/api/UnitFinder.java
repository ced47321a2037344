/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class UnitFinder {

    public java.util.Collection findUnitsAdvisedOrReceivedForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }


    public com.talbero.inventory.business.units.Unit findActiveUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.atoms.UnitCategoryEnum inUnitCategoryEnum) {
        return null;
    }


    public com.talbero.inventory.business.units.Unit findDepartedUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        return null;
    }


    public java.util.Collection findUnitsForOrder(com.talbero.inventory.business.units.EqBaseOrder inEquipmentOrder) {
        return null;
    }


    public java.util.Collection findUnitsAdvisedOrReceivedForOrder(com.talbero.inventory.business.units.EqBaseOrder inEquipmentOrder) {
        return null;
    }


    public java.util.Collection findUnitsAdvisedForOrder(com.talbero.inventory.business.units.EqBaseOrder inEquipmentOrder) {
        return null;
    }


    public com.talbero.inventory.business.units.UnitFacilityVisit findPreadvisedUnitByCategory(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.atoms.UnitCategoryEnum inUnitCategoryEnum) {
        return null;
    }


    public com.talbero.inventory.business.units.Unit findAdvisedUnitByLandModes(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        return null;
    }


    public java.util.Collection findUnitsReceivedForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }


    public java.util.Collection findUnitsDeliveredForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }


    public java.util.Collection findUnitsForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }


    public com.talbero.inventory.business.units.UnitFacilityVisit findPreadvisedUnit(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment) {
        return null;
    }

    public com.talbero.inventory.business.units.Unit findUnitByDeliveryOrder(com.talbero.argo.business.reference.Container inContainer, com.talbero.inventory.business.units.EqBaseOrder inEquipmentOrder) {
        return null;
    }

    public java.util.Collection findUnitsReservedForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }

    public java.util.Collection findUnitsAdvisedForOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        return null;
    }

    public com.talbero.inventory.business.units.UnitFacilityVisit findLiveUfvByObCarrier(com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        return null;
    }

    public com.talbero.inventory.business.units.Unit findAttachedUnit(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.reference.Equipment inEquipment) {
        return null;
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
}
