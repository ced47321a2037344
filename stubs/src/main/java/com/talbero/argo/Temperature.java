/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * Each getter always returns null here, unlike temperatures parsed from a message.
 */
public class Temperature {

    private String _minTemperature;
    public String getMinTemperature() {
        return _minTemperature;
    }


    private String _maxTemperature;
    public String getMaxTemperature() {
        return _maxTemperature;
    }


    private String _preferredTemperature;
    public String getPreferredTemperature() {
        return _preferredTemperature;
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
}
