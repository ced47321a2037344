/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class EquipmentState extends com.talbero.framework.persistence.HibernatingEntity {

    private Object _eqsOperator;
    public Object getEqsOperator() {
        return _eqsOperator;
    }
    public void setEqsOperator(Object inEqsOperator) {
        _eqsOperator = inEqsOperator;
    }


    private Object _eqsEqOperator;
    public Object getEqsEqOperator() {
        return _eqsEqOperator;
    }
    public void setEqsEqOperator(Object inEqsEqOperator) {
        _eqsEqOperator = inEqsEqOperator;
    }


    private Object _eqsEqPreviousOperator;
    public void setEqsEqPreviousOperator(Object inEqsEqPreviousOperator) {
        _eqsEqPreviousOperator = inEqsEqPreviousOperator;
    }


    private java.util.Date _eqsTimeLastMove;
    public void setEqsTimeLastMove(java.util.Date inEqsTimeLastMove) {
        _eqsTimeLastMove = inEqsTimeLastMove;
    }


    private com.talbero.argo.business.reference.EquipGrade _eqsGradeID;
    public com.talbero.argo.business.reference.EquipGrade getEqsGradeID() {
        return _eqsGradeID;
    }
    public void setEqsGradeID(com.talbero.argo.business.reference.EquipGrade inEqsGradeID) {
        _eqsGradeID = inEqsGradeID;
    }


    /** Sets the equipment's grade (an EquipGrade, or null). */
    public void updateGradeID(Object inGrade) {
        _eqsGradeID = (com.talbero.argo.business.reference.EquipGrade) inGrade;
    }


    private Object _eqsOffhireLocation;
    public Object getEqsOffhireLocation() {
        return _eqsOffhireLocation;
    }
    public void setEqsOffhireLocation(Object inEqsOffhireLocation) {
        _eqsOffhireLocation = inEqsOffhireLocation;
    }


    private String _eqsLastPosLocType;
    public String getEqsLastPosLocType() {
        return _eqsLastPosLocType;
    }
    public void setEqsLastPosLocType(String inEqsLastPosLocType) {
        _eqsLastPosLocType = inEqsLastPosLocType;
    }


    private String _eqsLastPosName;
    public String getEqsLastPosName() {
        return _eqsLastPosName;
    }
    public void setEqsLastPosName(String inEqsLastPosName) {
        _eqsLastPosName = inEqsLastPosName;
    }


    private com.talbero.argo.business.model.Facility _eqsLastFacility;
    public com.talbero.argo.business.model.Facility getEqsLastFacility() {
        return _eqsLastFacility;
    }
    public void setEqsLastFacility(com.talbero.argo.business.model.Facility inEqsLastFacility) {
        _eqsLastFacility = inEqsLastFacility;
    }


    private Object _eqsFlexString01;
    public Object getEqsFlexString01() {
        return _eqsFlexString01;
    }
    public void setEqsFlexString01(Object inEqsFlexString01) {
        _eqsFlexString01 = inEqsFlexString01;
    }


    private Object _eqsFlexString02;
    public Object getEqsFlexString02() {
        return _eqsFlexString02;
    }
    public void setEqsFlexString02(Object inEqsFlexString02) {
        _eqsFlexString02 = inEqsFlexString02;
    }


    private Object _eqsFlexString03;
    public Object getEqsFlexString03() {
        return _eqsFlexString03;
    }
    public void setEqsFlexString03(Object inEqsFlexString03) {
        _eqsFlexString03 = inEqsFlexString03;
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
