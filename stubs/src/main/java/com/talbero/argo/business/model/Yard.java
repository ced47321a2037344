/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class Yard extends com.talbero.framework.persistence.HibernatingEntity implements ILocation {

    private Long _yrdGkey;
    private String _yrdId;
    private com.talbero.argo.business.model.Facility _yrdFacility;

    public java.io.Serializable getPrimaryKey() {
        return _yrdGkey;
    }

    public Long getYrdGkey() {
        return _yrdGkey;
    }

    public String getYrdId() {
        return _yrdId;
    }

    public void setYrdId(String inYrdId) {
        _yrdId = inYrdId;
    }

    public String getId() {
        return _yrdId;
    }

    public com.talbero.argo.business.model.Facility getYrdFacility() {
        return _yrdFacility;
    }

    public void setYrdFacility(com.talbero.argo.business.model.Facility inYrdFacility) {
        _yrdFacility = inYrdFacility;
    }
}
