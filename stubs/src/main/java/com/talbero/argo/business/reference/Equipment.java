/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class Equipment extends com.talbero.framework.persistence.HibernatingEntity {

    private boolean _tareWeightUpdateAllowed;
    public boolean isTareWeightUpdateAllowed() {
        return _tareWeightUpdateAllowed;
    }


    private boolean _safeWeightUpdateAllowed;
    public boolean isSafeWeightUpdateAllowed() {
        return _safeWeightUpdateAllowed;
    }


    private com.talbero.argo.business.reference.EquipType _eqEquipType;
    public com.talbero.argo.business.reference.EquipType getEqEquipType() {
        return _eqEquipType;
    }


    private String _eqIdFull;
    public String getEqIdFull() {
        return _eqIdFull;
    }


    private Object _eqClass;
    public Object getEqClass() {
        return _eqClass;
    }


    /** The equipment of the full id, or null. */
    /** The stored equipment of the id; there must be one. */
    public static com.talbero.argo.business.reference.Equipment loadEquipment(String inEqId) {
        Equipment eq = findEquipment(inEqId);
        if (eq == null) {
            throw com.talbero.framework.util.BizFailure.create("no equipment " + inEqId);
        }
        return eq;
    }

    public static com.talbero.argo.business.reference.Equipment findEquipment(String inString) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("Equipment")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("eqIdFull"), inString));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (Equipment) found.get(0);
    }

    private Long _eqGkey;

    public Long getEqGkey() {
        return _eqGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _eqGkey;
    }

    public void setEqIdFull(String inEqIdFull) {
        _eqIdFull = inEqIdFull;
    }

    public void setEqEquipType(com.talbero.argo.business.reference.EquipType inEqEquipType) {
        _eqEquipType = inEqEquipType;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _equipmentOperator;
    public com.talbero.argo.business.reference.ScopedBizUnit getEquipmentOperator() {
        return _equipmentOperator;
    }

    public void setEquipmentOperator(com.talbero.argo.business.reference.ScopedBizUnit inEquipmentOperator) {
        _equipmentOperator = inEquipmentOperator;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _eqOperator;
    private Double _eqTareWeightKg;
    public Double getEqTareWeightKg() {
        return _eqTareWeightKg;
    }

    public void setEqTareWeightKg(Double inTareWeightKg) {
        _eqTareWeightKg = inTareWeightKg;
    }

    private Double _eqSafeWeightKg;
    private com.talbero.argo.business.atoms.EquipMaterialEnum _eqMaterial;

    /** The business unit (line) that runs the equipment, or null (no pool). */
    public com.talbero.argo.business.reference.ScopedBizUnit getEqOperator() {
        return _eqOperator;
    }

    public void setEqOperator(com.talbero.argo.business.reference.ScopedBizUnit inEqOperator) {
        _eqOperator = inEqOperator;
    }

    public Double getEqSafeWeightKg() {
        return _eqSafeWeightKg;
    }

    public void setEqSafeWeightKg(Double inEqSafeWeightKg) {
        _eqSafeWeightKg = inEqSafeWeightKg;
    }

    public com.talbero.argo.business.atoms.EquipMaterialEnum getEqMaterial() {
        return _eqMaterial;
    }

    public void setEqMaterial(com.talbero.argo.business.atoms.EquipMaterialEnum inEqMaterial) {
        _eqMaterial = inEqMaterial;
    }

    /** The reefer type of the equipment (its equipment type's, as set). */
    private String _eqRfrType;

    public String getEqRfrType() {
        return _eqRfrType;
    }

    public void setEqRfrType(String inEqRfrType) {
        _eqRfrType = inEqRfrType;
    }

    /** Sets the safe (maximum gross) weight of the equipment, in kg. */
    public void updateEqSafeWtKg(double inSafeWeightKg) {
        setEqSafeWeightKg(Double.valueOf(inSafeWeightKg));
    }

    private com.talbero.framework.business.atoms.LifeCycleStateEnum _lifeCycleState = com.talbero.framework.business.atoms.LifeCycleStateEnum.ACTIVE;

    /** Whether the equipment is in use (ACTIVE) or kept for its history only (OBSOLETE). */
    public com.talbero.framework.business.atoms.LifeCycleStateEnum getLifeCycleState() {
        return _lifeCycleState;
    }

    public void setLifeCycleState(com.talbero.framework.business.atoms.LifeCycleStateEnum inLifeCycleState) {
        _lifeCycleState = inLifeCycleState;
    }

    /** The equipment becomes of the type of the id (the data source says who tells of it). */
    public void upgradeEqType(String inEqTypeId, com.talbero.argo.business.atoms.DataSourceEnum inDataSource) {
        setEqEquipType(EquipType.findOrCreateEquipType(inEqTypeId));
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }
}
