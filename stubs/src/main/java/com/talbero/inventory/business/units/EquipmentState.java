/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class EquipmentState extends com.talbero.framework.persistence.HibernatingEntity {

    private Object _eqsOperator;
    public Object getEqsOperator() {
        return _eqsOperator;
    }


    private Object _eqsEqOperator;
    public Object getEqsEqOperator() {
        return _eqsEqOperator;
    }


    private com.talbero.argo.business.reference.EquipGrade _eqsGradeID;
    public com.talbero.argo.business.reference.EquipGrade getEqsGradeID() {
        return _eqsGradeID;
    }


    /** Sets the equipment's grade (an EquipGrade, or null). */
    public void updateGradeID(Object inGrade) {
        _eqsGradeID = (com.talbero.argo.business.reference.EquipGrade) inGrade;
    }


    private Object _eqsOffhireLocation;
    public Object getEqsOffhireLocation() {
        return _eqsOffhireLocation;
    }


    private String _eqsLastPosLocType;
    public String getEqsLastPosLocType() {
        return _eqsLastPosLocType;
    }


    private String _eqsLastPosName;
    public String getEqsLastPosName() {
        return _eqsLastPosName;
    }


    private com.talbero.argo.business.model.Facility _eqsLastFacility;
    public com.talbero.argo.business.model.Facility getEqsLastFacility() {
        return _eqsLastFacility;
    }


    private Object _eqsFlexString01;
    public Object getEqsFlexString01() {
        return _eqsFlexString01;
    }


    private Object _eqsFlexString02;
    public Object getEqsFlexString02() {
        return _eqsFlexString02;
    }


    private Object _eqsFlexString03;
    public Object getEqsFlexString03() {
        return _eqsFlexString03;
    }


    /** Makes the business unit the operator of the equipment (the data source says who tells of it). */
    public static void upgradeEqOperator(com.talbero.argo.business.reference.Equipment inEquipment, com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit, com.talbero.argo.business.atoms.DataSourceEnum inDataSourceEnum) {
        inEquipment.setEquipmentOperator(inScopedBizUnit);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(inEquipment);
    }


    private com.talbero.argo.business.reference.Equipment _eqsEquipment;
    public com.talbero.argo.business.reference.Equipment getEqsEquipment() {
        return _eqsEquipment;
    }


    /** The state the operator keeps of the equipment, made (and stored) when there is none yet. */
    public static EquipmentState findOrCreateEquipmentState(com.talbero.argo.business.reference.Equipment inEquipment,
                                                            com.talbero.argo.business.model.Operator inOperator) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (Object o : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("EquipmentState"))) {
            EquipmentState eqs = (EquipmentState) o;
            if (eqs._eqsEquipment == inEquipment && eqs._eqsOperator == inOperator) {
                return eqs;
            }
        }
        EquipmentState eqs = new EquipmentState();
        eqs._eqsEquipment = inEquipment;
        eqs._eqsOperator = inOperator;
        eqs._eqsEqOperator = inEquipment == null ? null : inEquipment.getEquipmentOperator();
        api.save(eqs);
        return eqs;
    }

    private com.talbero.argo.business.reference.ScopedBizUnit _eqsEqOwner;

    public com.talbero.argo.business.reference.ScopedBizUnit getEqsEqOwner() {
        return _eqsEqOwner;
    }

    /** Makes the business unit the operator of the equipment (the data source says who tells of it). */
    public void upgradeEquipmentOperator(com.talbero.argo.business.reference.ScopedBizUnit inOperator,
                                         com.talbero.argo.business.atoms.DataSourceEnum inDataSource) {
        _eqsEqOperator = inOperator;
        if (_eqsEquipment != null) {
            upgradeEqOperator(_eqsEquipment, inOperator, inDataSource);
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** Makes the business unit the owner of the equipment. */
    public void upgradeEquipmentOwner(com.talbero.argo.business.reference.ScopedBizUnit inOwner,
                                      com.talbero.argo.business.atoms.DataSourceEnum inDataSource) {
        _eqsEqOwner = inOwner;
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }
}
