/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiContainer extends com.talbero.argo.EdiEquipment {

    private String _containerISOcode;
    public String getContainerISOcode() {
        return _containerISOcode;
    }


    private String _containerNbr;
    public String getContainerNbr() {
        return _containerNbr;
    }


    private String _containerCategory;
    public String getContainerCategory() {
        return _containerCategory;
    }


    private com.talbero.argo.EdiOperator _containerOperator;
    public com.talbero.argo.EdiOperator getContainerOperator() {
        return _containerOperator;
    }


    private String _containerDeclaredOutboundMode;
    public String getContainerDeclaredOutboundMode() {
        return _containerDeclaredOutboundMode;
    }


    private com.talbero.argo.Dimension _dimension;
    public com.talbero.argo.Dimension getDimension() {
        return _dimension;
    }


    private com.talbero.argo.Damage[] _damageArray;
    public com.talbero.argo.Damage[] getDamageArray() {
        return _damageArray == null ? new com.talbero.argo.Damage[0] : _damageArray;
    }


    private Object _containerOwner;
    public Object getContainerOwner() {
        return _containerOwner;
    }


    private Object _containerPreviousOperator;
    public Object getContainerPreviousOperator() {
        return _containerPreviousOperator;
    }


    private com.talbero.argo.Temperature _temperature;
    public com.talbero.argo.Temperature getTemperature() {
        return _temperature;
    }


    private String _containerDeclaredInboundId;
    public String getContainerDeclaredInboundId() {
        return _containerDeclaredInboundId;
    }


    private String _containerDeclaredInboundMode;
    public String getContainerDeclaredInboundMode() {
        return _containerDeclaredInboundMode;
    }


    private String _containerStatus;
    public String getContainerStatus() {
        return _containerStatus;
    }


    private java.util.List _specialStowInstructionsList;
    public java.util.List getSpecialStowInstructionsList() {
        return _specialStowInstructionsList;
    }


    private String _containerGroupCode;
    public String getContainerGroupCode() {
        return _containerGroupCode;
    }


    private String _containerCurrentPositionSlot;
    public String getContainerCurrentPositionSlot() {
        return _containerCurrentPositionSlot;
    }


    private com.talbero.argo.Port _dischargePort1;
    public com.talbero.argo.Port getDischargePort1() {
        return _dischargePort1;
    }


    private com.talbero.argo.Port _dischargePort2;
    public com.talbero.argo.Port getDischargePort2() {
        return _dischargePort2;
    }


    private com.talbero.argo.Port _loadPort;
    public com.talbero.argo.Port getLoadPort() {
        return _loadPort;
    }


    private String _containerGrossWt;
    public String getContainerGrossWt() {
        return _containerGrossWt;
    }


    private String _containerGrossWtUnit;
    public String getContainerGrossWtUnit() {
        return _containerGrossWtUnit;
    }

    public void setContainerNbr(String inValue) {
        _containerNbr = inValue;
    }

    public void setContainerISOcode(String inValue) {
        _containerISOcode = inValue;
    }

    public void setContainerOperator(com.talbero.argo.EdiOperator inValue) {
        _containerOperator = inValue;
    }

    public void setContainerStatus(String inValue) {
        _containerStatus = inValue;
    }

    public void setContainerCategory(String inValue) {
        _containerCategory = inValue;
    }

    private String _containerTareWt;
    public String getContainerTareWt() {
        return _containerTareWt;
    }

    public void setContainerTareWt(String inValue) {
        _containerTareWt = inValue;
    }

    private String _containerTareWtUnit;
    public String getContainerTareWtUnit() {
        return _containerTareWtUnit;
    }

    public void setContainerTareWtUnit(String inValue) {
        _containerTareWtUnit = inValue;
    }

    private String _containerSafeWt;
    public String getContainerSafeWt() {
        return _containerSafeWt;
    }

    public void setContainerSafeWt(String inValue) {
        _containerSafeWt = inValue;
    }

    private String _containerSafeWtUnit;
    public String getContainerSafeWtUnit() {
        return _containerSafeWtUnit;
    }

    public void setContainerSafeWtUnit(String inValue) {
        _containerSafeWtUnit = inValue;
    }

    private String _containerMaterial;
    public String getContainerMaterial() {
        return _containerMaterial;
    }

    public void setContainerMaterial(String inValue) {
        _containerMaterial = inValue;
    }

    private String _containerRemark;
    public String getContainerRemark() {
        return _containerRemark;
    }

    public void setContainerRemark(String inValue) {
        _containerRemark = inValue;
    }

    private String _containerSealNbr1;
    public String getContainerSealNbr1() {
        return _containerSealNbr1;
    }

    public void setContainerSealNbr1(String inValue) {
        _containerSealNbr1 = inValue;
    }

    private String _containerSealNbr2;
    public String getContainerSealNbr2() {
        return _containerSealNbr2;
    }

    public void setContainerSealNbr2(String inValue) {
        _containerSealNbr2 = inValue;
    }

    private String _containerSealNbr3;
    public String getContainerSealNbr3() {
        return _containerSealNbr3;
    }

    public void setContainerSealNbr3(String inValue) {
        _containerSealNbr3 = inValue;
    }

    private String _containerSealNbr4;
    public String getContainerSealNbr4() {
        return _containerSealNbr4;
    }

    public void setContainerSealNbr4(String inValue) {
        _containerSealNbr4 = inValue;
    }

    private String _containerGrade;
    public String getContainerGrade() {
        return _containerGrade;
    }

    public void setContainerGrade(String inValue) {
        _containerGrade = inValue;
    }

    private String _containerVgmWt;
    public String getContainerVgmWt() {
        return _containerVgmWt;
    }

    public void setContainerVgmWt(String inValue) {
        _containerVgmWt = inValue;
    }

    private String _containerVgmWtUnit;
    public String getContainerVgmWtUnit() {
        return _containerVgmWtUnit;
    }

    public void setContainerVgmWtUnit(String inValue) {
        _containerVgmWtUnit = inValue;
    }

    private String _containerVgmEntity;
    public String getContainerVgmEntity() {
        return _containerVgmEntity;
    }

    public void setContainerVgmEntity(String inValue) {
        _containerVgmEntity = inValue;
    }
}
