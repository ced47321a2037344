/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiChassis extends com.talbero.argo.EdiEquipment {

    private String _chassisNbr;
    public String getChassisNbr() {
        return _chassisNbr;
    }


    private com.talbero.argo.Port _dischargePort1;
    public com.talbero.argo.Port getDischargePort1() {
        return _dischargePort1;
    }


    private com.talbero.argo.Dimension _dimension;
    public com.talbero.argo.Dimension getDimension() {
        return _dimension;
    }


    private com.talbero.argo.Port _dischargePort2;
    public com.talbero.argo.Port getDischargePort2() {
        return _dischargePort2;
    }


    private Object _chassisOwner;
    public Object getChassisOwner() {
        return _chassisOwner;
    }


    private Object _chassisPreviousOperator;
    public Object getChassisPreviousOperator() {
        return _chassisPreviousOperator;
    }


    private com.talbero.argo.EdiOperator _chassisOperator;
    public com.talbero.argo.EdiOperator getChassisOperator() {
        return _chassisOperator;
    }


    private com.talbero.argo.Damage[] _damageArray;
    public com.talbero.argo.Damage[] getDamageArray() {
        return _damageArray == null ? new com.talbero.argo.Damage[0] : _damageArray;
    }


    private String _chassisTareWt;
    public String getChassisTareWt() {
        return _chassisTareWt;
    }


    private String _chassisTareWtUnit;
    public String getChassisTareWtUnit() {
        return _chassisTareWtUnit;
    }


    private String _chassisGrossWt;
    public String getChassisGrossWt() {
        return _chassisGrossWt;
    }


    private String _chassisGrossWtUnit;
    public String getChassisGrossWtUnit() {
        return _chassisGrossWtUnit;
    }


    private String _chassisRemark;
    public String getChassisRemark() {
        return _chassisRemark;
    }


    private String _chassisSafeWt;
    public String getChassisSafeWt() {
        return _chassisSafeWt;
    }


    private String _chassisSafeWtUnit;
    public String getChassisSafeWtUnit() {
        return _chassisSafeWtUnit;
    }


    private String _chassisMaterial;
    public String getChassisMaterial() {
        return _chassisMaterial;
    }


    private String _chassisDeclaredInboundMode;
    public String getChassisDeclaredInboundMode() {
        return _chassisDeclaredInboundMode;
    }


    private String _chassisDeclaredInboundId;
    public String getChassisDeclaredInboundId() {
        return _chassisDeclaredInboundId;
    }


    private String _chassisStatus;
    public String getChassisStatus() {
        return _chassisStatus;
    }


    private String _chassisISOcode;
    public String getChassisISOcode() {
        return _chassisISOcode;
    }


    private String _chassisCategory;
    public String getChassisCategory() {
        return _chassisCategory;
    }


    private String _chassisGroupCode;
    public String getChassisGroupCode() {
        return _chassisGroupCode;
    }

}
