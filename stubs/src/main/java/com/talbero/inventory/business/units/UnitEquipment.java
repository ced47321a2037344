/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitEquipment extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.units.EqBaseOrderItem _ueDepartureOrderItem;
    public com.talbero.inventory.business.units.EqBaseOrderItem getUeDepartureOrderItem() {
        return _ueDepartureOrderItem;
    }


    private com.talbero.argo.business.reference.Equipment _ueEquipment;
    public void setUeEquipment(com.talbero.argo.business.reference.Equipment inUeEquipment) {
        _ueEquipment = inUeEquipment;
    }

    public com.talbero.argo.business.reference.Equipment getUeEquipment() {
        return _ueEquipment;
    }


    private com.talbero.inventory.business.units.EqBaseOrderItem _ueArrivalOrderItem;
    public com.talbero.inventory.business.units.EqBaseOrderItem getUeArrivalOrderItem() {
        return _ueArrivalOrderItem;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _ueEqOperator;
    public com.talbero.argo.business.reference.ScopedBizUnit getUeEqOperator() {
        return _ueEqOperator;
    }


    private com.talbero.inventory.business.units.EquipmentState _ueEquipmentState;
    /** The state the thread's operator keeps of the equipment (found or made on first use). */
    public com.talbero.inventory.business.units.EquipmentState getUeEquipmentState() {
        if (_ueEquipmentState == null && getUeEquipment() != null) {
            _ueEquipmentState = EquipmentState.findOrCreateEquipmentState(getUeEquipment(), com.talbero.argo.ContextHelper.getThreadOperator());
        }
        return _ueEquipmentState;
    }


    private com.talbero.inventory.business.units.UnitEquipDamages _ueDamages;
    public com.talbero.inventory.business.units.UnitEquipDamages getUeDamages() {
        return _ueDamages;
    }


    private com.talbero.argo.business.reference.EquipCondition _ueConditionID;
    public com.talbero.argo.business.reference.EquipCondition getUeConditionID() {
        return _ueConditionID;
    }
    public void setUeConditionID(com.talbero.argo.business.reference.EquipCondition inUeConditionID) {
        _ueConditionID = inUeConditionID;
    }


    private Object _ueIsFolded;
    public Object getUeIsFolded() {
        return _ueIsFolded;
    }
    public void setUeIsFolded(Object inUeIsFolded) {
        _ueIsFolded = inUeIsFolded;
    }


    private String _ueSparcsDamageCode;
    public String getUeSparcsDamageCode() {
        return _ueSparcsDamageCode;
    }
    public void setUeSparcsDamageCode(String inUeSparcsDamageCode) {
        _ueSparcsDamageCode = inUeSparcsDamageCode;
    }


    private String _ueMnrStatus;
    public String getUeMnrStatus() {
        return _ueMnrStatus;
    }
    public void setUeMnrStatus(String inUeMnrStatus) {
        _ueMnrStatus = inUeMnrStatus;
    }


    private Object _uePlacarded;
    public Object getUePlacarded() {
        return _uePlacarded;
    }
    public void setUePlacarded(Object inUePlacarded) {
        _uePlacarded = inUePlacarded;
    }


    /** The damages become the unit equipment's; returns them. */
    public Object attachDamages(com.talbero.inventory.business.units.UnitEquipDamages inUnitEquipDamages) {
        _ueDamages = inUnitEquipDamages;
        return _ueDamages;
    }


    private com.talbero.inventory.business.atoms.UnitVisitStateEnum _unitVisitState;
    public com.talbero.inventory.business.atoms.UnitVisitStateEnum getUnitVisitState() {
        return _unitVisitState;
    }


    private com.talbero.inventory.business.units.EqBaseOrderItem _ueOrderItem;
    public void setUeOrderItem(com.talbero.inventory.business.units.EqBaseOrderItem inEquipmentOrderItem) {
        _ueOrderItem = inEquipmentOrderItem;
    }

    private com.talbero.argo.business.reference.EquipType _eqEquipType;
    public com.talbero.argo.business.reference.EquipType getEqEquipType() {
        return _eqEquipType;
    }


    private Unit _ueUnit;
    private com.talbero.argo.business.reference.EquipGrade _ueGradeID;

    /** The unit the equipment is in. */
    public Unit getUeUnit() {
        return _ueUnit;
    }

    public void setUeUnit(Unit inUeUnit) {
        _ueUnit = inUeUnit;
    }

    public com.talbero.argo.business.reference.EquipGrade getUeGradeID() {
        return _ueGradeID;
    }

    public void setUeGradeID(com.talbero.argo.business.reference.EquipGrade inUeGradeID) {
        _ueGradeID = inUeGradeID;
    }

    public void setUeDepartureOrderItem(EqBaseOrderItem inItem) {
        _ueDepartureOrderItem = inItem;
    }

    public void setUeArrivalOrderItem(EqBaseOrderItem inItem) {
        _ueArrivalOrderItem = inItem;
    }

    /**
     * Moves the equipment onto another order item: an item of a receive order is its arrival item, any other its
     * departure item; null takes it off its departure item.
     */
    public void switchOrderItem(EqBaseOrderItem inNewItem) {
        if (inNewItem != null && com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum.ERO.equals(inNewItem.getSubType())) {
            _ueArrivalOrderItem = inNewItem;
        } else {
            _ueDepartureOrderItem = inNewItem;
        }
        _ueOrderItem = inNewItem;
    }

    public Long getUeGkey() {
        java.io.Serializable key = getPrimaryKey();
        return key instanceof Long ? (Long) key : null;
    }

    private com.talbero.inventory.business.atoms.EqUnitRoleEnum _ueEqRole;

    /** The equipment's role on the unit (primary, payload...). */
    public com.talbero.inventory.business.atoms.EqUnitRoleEnum getUeEqRole() {
        return _ueEqRole;
    }

    public void setUeEqRole(com.talbero.inventory.business.atoms.EqUnitRoleEnum inRole) {
        _ueEqRole = inRole;
    }
}
