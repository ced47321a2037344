/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.operation;

public class LineLoadList extends com.talbero.framework.persistence.HibernatingEntity {

    /** A line's load list row as received: the unit (equipment id) the line means to load on the visit. */
    private com.talbero.argo.business.model.CarrierVisit _lllCarrierVisit;
    private String _lllUnitId;

    public com.talbero.argo.business.model.CarrierVisit getLllCarrierVisit() {
        return _lllCarrierVisit;
    }

    public void setLllCarrierVisit(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _lllCarrierVisit = inCarrierVisit;
    }

    public String getLllUnitId() {
        return _lllUnitId;
    }

    public void setLllUnitId(String inUnitId) {
        _lllUnitId = inUnitId;
    }
}
