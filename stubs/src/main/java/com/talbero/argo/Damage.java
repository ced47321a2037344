/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class Damage {

    private String _damageArea;
    public String getDamageArea() {
        return _damageArea;
    }


    private java.util.Calendar _damageRepairedDate;
    public java.util.Calendar getDamageRepairedDate() {
        return _damageRepairedDate;
    }


    private java.util.Calendar _damageReportedDate;
    public java.util.Calendar getDamageReportedDate() {
        return _damageReportedDate;
    }


    private String _damageSeverity;
    public String getDamageSeverity() {
        return _damageSeverity;
    }


    private String _damageType;
    public String getDamageType() {
        return _damageType;
    }

}
