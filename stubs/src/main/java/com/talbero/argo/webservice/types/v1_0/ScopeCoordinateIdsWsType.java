/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * The scope a web-service request runs in, by the ids of its operator, complex, facility and yard.
 */
public class ScopeCoordinateIdsWsType implements java.io.Serializable {

    private String _operatorId;
    private String _complexId;
    private String _facilityId;
    private String _yardId;

    public String getOperatorId() {
        return _operatorId;
    }

    public void setOperatorId(String inOperatorId) {
        _operatorId = inOperatorId;
    }

    public String getComplexId() {
        return _complexId;
    }

    public void setComplexId(String inComplexId) {
        _complexId = inComplexId;
    }

    public String getFacilityId() {
        return _facilityId;
    }

    public void setFacilityId(String inFacilityId) {
        _facilityId = inFacilityId;
    }

    public String getYardId() {
        return _yardId;
    }

    public void setYardId(String inYardId) {
        _yardId = inYardId;
    }
}
