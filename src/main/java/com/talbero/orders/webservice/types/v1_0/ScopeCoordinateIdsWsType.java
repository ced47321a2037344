package com.talbero.orders.webservice.types.v1_0;

/**
 * Web service type: the ids of the operator, complex, facility and yard a request runs in.
 */
public class ScopeCoordinateIdsWsType implements java.io.Serializable {
    /**
     * The four ids name the scope a request runs in, from operator down to yard. Each is a
     * separate string, and any of them may be left null.
     */
    private java.lang.String operatorId;

    private java.lang.String complexId;

    private java.lang.String facilityId;

    private java.lang.String yardId;

    /**
     * Every id starts null. A bean deserializer builds the object with this constructor and then
     * fills the ids through the setters.
     */
    public ScopeCoordinateIdsWsType() {
    }

    /**
     * Gets the operatorId value for this ScopeCoordinateIdsWsType.
     *
     * @return operatorId
     */
    public java.lang.String getOperatorId() {
        return operatorId;
    }

    /**
     * Sets the operatorId value for this ScopeCoordinateIdsWsType.
     *
     * @param operatorId
     */
    public void setOperatorId(java.lang.String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Gets the complexId value for this ScopeCoordinateIdsWsType.
     *
     * @return complexId
     */
    public java.lang.String getComplexId() {
        return complexId;
    }

    /**
     * Sets the complexId value for this ScopeCoordinateIdsWsType.
     *
     * @param complexId
     */
    public void setComplexId(java.lang.String complexId) {
        this.complexId = complexId;
    }

    /**
     * Gets the facilityId value for this ScopeCoordinateIdsWsType.
     *
     * @return facilityId
     */
    public java.lang.String getFacilityId() {
        return facilityId;
    }

    /**
     * Sets the facilityId value for this ScopeCoordinateIdsWsType.
     *
     * @param facilityId
     */
    public void setFacilityId(java.lang.String facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * Gets the yardId value for this ScopeCoordinateIdsWsType.
     *
     * @return yardId
     */
    public java.lang.String getYardId() {
        return yardId;
    }

    /**
     * Sets the yardId value for this ScopeCoordinateIdsWsType.
     *
     * @param yardId
     */
    public void setYardId(java.lang.String yardId) {
        this.yardId = yardId;
    }
}
