/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class ReeferRqmnts {

    private Double _rfreqCO2Pct;
    public Double getRfreqCO2Pct() {
        return _rfreqCO2Pct;
    }


    private Double _rfreqHumidityPct;
    public Double getRfreqHumidityPct() {
        return _rfreqHumidityPct;
    }


    private Double _rfreqO2Pct;
    public Double getRfreqO2Pct() {
        return _rfreqO2Pct;
    }


    private Double _rfreqTempRequiredC;
    public Double getRfreqTempRequiredC() {
        return _rfreqTempRequiredC;
    }


    private Double _rfreqVentRequired;
    public Double getRfreqVentRequired() {
        return _rfreqVentRequired;
    }


    private com.talbero.argo.business.atoms.VentUnitEnum _rfreqVentUnit;
    public com.talbero.argo.business.atoms.VentUnitEnum getRfreqVentUnit() {
        return _rfreqVentUnit;
    }


    private java.util.Date _rfreqLatestOnPowerTime;
    public java.util.Date getRfreqLatestOnPowerTime() {
        return _rfreqLatestOnPowerTime;
    }


    private java.util.Date _rfreqRequestedOffPowerTime;
    public java.util.Date getRfreqRequestedOffPowerTime() {
        return _rfreqRequestedOffPowerTime;
    }


    public void setRfreqTempRequiredC(Double inDouble) {
        _rfreqTempRequiredC = inDouble;
    }


    public void setRfreqVentRequired(Double inDouble) {
        _rfreqVentRequired = inDouble;
    }


    public void setRfreqVentUnit(com.talbero.argo.business.atoms.VentUnitEnum inVentUnitEnum) {
        _rfreqVentUnit = inVentUnitEnum;
    }


    public void setRfreqCO2Pct(Double inDouble) {
        _rfreqCO2Pct = inDouble;
    }


    public void setRfreqO2Pct(Double inDouble) {
        _rfreqO2Pct = inDouble;
    }


    public void setRfreqHumidityPct(Double inDouble) {
        _rfreqHumidityPct = inDouble;
    }


    private java.util.Date _rfreqTimeMonitor1;
    public java.util.Date getRfreqTimeMonitor1() {
        return _rfreqTimeMonitor1;
    }


    private java.util.Date _rfreqTimeMonitor2;
    public java.util.Date getRfreqTimeMonitor2() {
        return _rfreqTimeMonitor2;
    }


    private java.util.Date _rfreqTimeMonitor3;
    public java.util.Date getRfreqTimeMonitor3() {
        return _rfreqTimeMonitor3;
    }


    private java.util.Date _rfreqTimeMonitor4;
    public java.util.Date getRfreqTimeMonitor4() {
        return _rfreqTimeMonitor4;
    }


    private Integer _rfreqMinutesBeforeUnplugWarning;
    public Integer getRfreqMinutesBeforeUnplugWarning() {
        return _rfreqMinutesBeforeUnplugWarning;
    }


    public void setRfreqLatestOnPowerTime(java.util.Date inDate) {
        _rfreqLatestOnPowerTime = inDate;
    }


    public void setRfreqRequestedOffPowerTime(java.util.Date inDate) {
        _rfreqRequestedOffPowerTime = inDate;
    }


    public void setRfreqTimeMonitor1(java.util.Date inDate) {
        _rfreqTimeMonitor1 = inDate;
    }


    public void setRfreqTimeMonitor2(java.util.Date inDate) {
        _rfreqTimeMonitor2 = inDate;
    }


    public void setRfreqTimeMonitor3(java.util.Date inDate) {
        _rfreqTimeMonitor3 = inDate;
    }


    public void setRfreqTimeMonitor4(java.util.Date inDate) {
        _rfreqTimeMonitor4 = inDate;
    }


    public void setRfreqMinutesBeforeUnplugWarning(Integer inInteger) {
        _rfreqMinutesBeforeUnplugWarning = inInteger;
    }


    /** A copy of the requirements. */
    public com.talbero.inventory.business.units.ReeferRqmnts makeCopy() {
        ReeferRqmnts copy = new ReeferRqmnts();
        copy._rfreqCO2Pct = _rfreqCO2Pct;
        copy._rfreqHumidityPct = _rfreqHumidityPct;
        copy._rfreqO2Pct = _rfreqO2Pct;
        copy._rfreqTempRequiredC = _rfreqTempRequiredC;
        copy._rfreqVentRequired = _rfreqVentRequired;
        copy._rfreqVentUnit = _rfreqVentUnit;
        copy._rfreqLatestOnPowerTime = _rfreqLatestOnPowerTime;
        copy._rfreqRequestedOffPowerTime = _rfreqRequestedOffPowerTime;
        copy._rfreqTimeMonitor1 = _rfreqTimeMonitor1;
        copy._rfreqTimeMonitor2 = _rfreqTimeMonitor2;
        copy._rfreqTimeMonitor3 = _rfreqTimeMonitor3;
        copy._rfreqTimeMonitor4 = _rfreqTimeMonitor4;
        copy._rfreqMinutesBeforeUnplugWarning = _rfreqMinutesBeforeUnplugWarning;
        copy._rfreqTempLimitMinC = _rfreqTempLimitMinC;
        copy._rfreqTempLimitMaxC = _rfreqTempLimitMaxC;
        return copy;
    }

    private Double _rfreqTempLimitMinC;
    public Double getRfreqTempLimitMinC() {
        return _rfreqTempLimitMinC;
    }

    public void setRfreqTempLimitMinC(Double inTempC) {
        _rfreqTempLimitMinC = inTempC;
    }

    private Double _rfreqTempLimitMaxC;
    public Double getRfreqTempLimitMaxC() {
        return _rfreqTempLimitMaxC;
    }

    public void setRfreqTempLimitMaxC(Double inTempC) {
        _rfreqTempLimitMaxC = inTempC;
    }
}
