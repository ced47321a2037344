/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiEquipment {

    private com.talbero.argo.Port _dischargePort1;
    public com.talbero.argo.Port getDischargePort1() {
        return _dischargePort1;
    }


    private com.talbero.argo.Port _originalLoadPort;
    public com.talbero.argo.Port getOriginalLoadPort() {
        return _originalLoadPort;
    }


    private com.talbero.argo.Port _loadPort;
    public com.talbero.argo.Port getLoadPort() {
        return _loadPort;
    }


    private com.talbero.argo.Port _dischargePort2;
    public com.talbero.argo.Port getDischargePort2() {
        return _dischargePort2;
    }


    private com.talbero.argo.Port _optionalPort1;
    public com.talbero.argo.Port getOptionalPort1() {
        return _optionalPort1;
    }


    private com.talbero.argo.Port _optionalPort2;
    public com.talbero.argo.Port getOptionalPort2() {
        return _optionalPort2;
    }


    private com.talbero.argo.Port _optionalPort3;
    public com.talbero.argo.Port getOptionalPort3() {
        return _optionalPort3;
    }

}
