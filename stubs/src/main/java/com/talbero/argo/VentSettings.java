/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class VentSettings {

    private String _value;
    public String getValue() {
        return _value;
    }


    private String _unit;
    public String getUnit() {
        return _unit;
    }

}
