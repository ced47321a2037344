/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The vent, vent unit, humidity, CO2 and O2 getters have no setters and always return null in this
 * stub, unlike requirements parsed from a message; of the rfreq values set here, only the required
 * temperature has a getter.
 */
public class ReeferRqmnts {

    private String _rfVentRequired;
    public String getRfVentRequired() {
        return _rfVentRequired;
    }


    private String _rfVentRequiredUnit;
    public String getRfVentRequiredUnit() {
        return _rfVentRequiredUnit;
    }


    private Double _rfreqTempRequiredC;
    public Double getRfreqTempRequiredC() {
        return _rfreqTempRequiredC;
    }


    private com.talbero.argo.business.atoms.VentUnitEnum _rfreqVentUnit;
    public void setRfreqVentUnit(com.talbero.argo.business.atoms.VentUnitEnum inVentUnitEnum) {
        _rfreqVentUnit = inVentUnitEnum;
    }


    private Double _rfreqVentRequired;
    public void setRfreqVentRequired(Double inDouble) {
        _rfreqVentRequired = inDouble;
    }


    private Double _rfreqCO2Pct;
    public void setRfreqCO2Pct(Double inDouble) {
        _rfreqCO2Pct = inDouble;
    }


    private Double _rfreqO2Pct;
    public void setRfreqO2Pct(Double inDouble) {
        _rfreqO2Pct = inDouble;
    }


    private Double _rfreqHumidityPct;
    public void setRfreqHumidityPct(Double inDouble) {
        _rfreqHumidityPct = inDouble;
    }


    public void setRfreqTempRequiredC(Double inObject) {
        _rfreqTempRequiredC = inObject;
    }


    private Object _rfreqTempLimitMaxC;
    public void setRfreqTempLimitMaxC(Object inObject) {
        _rfreqTempLimitMaxC = inObject;
    }


    private Object _rfreqTempLimitMinC;
    public void setRfreqTempLimitMinC(Object inObject) {
        _rfreqTempLimitMinC = inObject;
    }

    private String _rfHumidityRequired;
    public String getRfHumidityRequired() {
        return _rfHumidityRequired;
    }

    private String _rfCo2Required;
    public String getRfCo2Required() {
        return _rfCo2Required;
    }

    private String _rfO2Required;
    public String getRfO2Required() {
        return _rfO2Required;
    }

    /** A new requirement with the same values. */
    public Object makeCopy() {
        ReeferRqmnts copy = new ReeferRqmnts();
        copy._rfVentRequired = _rfVentRequired;
        copy._rfVentRequiredUnit = _rfVentRequiredUnit;
        copy._rfreqTempRequiredC = _rfreqTempRequiredC;
        copy._rfreqVentUnit = _rfreqVentUnit;
        copy._rfreqVentRequired = _rfreqVentRequired;
        copy._rfreqCO2Pct = _rfreqCO2Pct;
        copy._rfreqO2Pct = _rfreqO2Pct;
        copy._rfreqHumidityPct = _rfreqHumidityPct;
        copy._rfreqTempLimitMaxC = _rfreqTempLimitMaxC;
        copy._rfreqTempLimitMinC = _rfreqTempLimitMinC;
        copy._rfHumidityRequired = _rfHumidityRequired;
        copy._rfCo2Required = _rfCo2Required;
        copy._rfO2Required = _rfO2Required;
        return copy;
    }
}
