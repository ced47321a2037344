/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiFacility {

    private String _facilityId;
    public String getFacilityId() {
        return _facilityId;
    }

    public void setFacilityId(String inValue) {
        _facilityId = inValue;
    }
}
