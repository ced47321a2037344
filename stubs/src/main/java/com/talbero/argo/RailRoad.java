/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class RailRoad {

    private String _railRoadCode;
    public String getRailRoadCode() {
        return _railRoadCode;
    }


    private String _railRoadCodeAgency;
    public String getRailRoadCodeAgency() {
        return _railRoadCodeAgency;
    }


    private String _railRoadId;
    public String getRailRoadId() {
        return _railRoadId;
    }

    public void setRailRoadCode(String inValue) {
        _railRoadCode = inValue;
    }
}
