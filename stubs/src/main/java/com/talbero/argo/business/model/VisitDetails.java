/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class VisitDetails extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.Serviceable,
        com.talbero.argo.business.api.Guardian {

    private com.talbero.argo.business.reference.CarrierItinerary _cvdItinerary;
    public com.talbero.argo.business.reference.CarrierItinerary getCvdItinerary() {
        return _cvdItinerary;
    }


    private com.talbero.argo.business.model.CarrierVisit _cvdCv;
    public com.talbero.argo.business.model.CarrierVisit getCvdCv() {
        return _cvdCv;
    }


    private com.talbero.argo.business.reference.CarrierService _cvdService;
    public com.talbero.argo.business.reference.CarrierService getCvdService() {
        return _cvdService;
    }


    private java.util.Date _cvdETA;
    public void setCvdETA(java.util.Date inEta) {
        _cvdETA = inEta;
    }

    public java.util.Date getCvdETA() {
        return _cvdETA;
    }

    private java.util.Date _cvdETD;
    public void setCvdETD(java.util.Date inEtd) {
        _cvdETD = inEtd;
    }

    public java.util.Date getCvdETD() {
        return _cvdETD;
    }

    private boolean _cvdIsCommonCarrier;
    public boolean getCvdIsCommonCarrier() {
        return _cvdIsCommonCarrier;
    }

    private Long _cvdGkey;

    public Long getCvdGkey() {
        return _cvdGkey;
    }


    public java.io.Serializable getPrimaryKey() {
        return _cvdGkey;
    }

    /** Events are recorded against the details of a vessel visit (VV) or of a rail visit (RV). */
    public com.talbero.argo.business.atoms.LogicalEntityEnum getLogicalEntityType() {
        com.talbero.argo.business.atoms.LocTypeEnum mode = _cvdCv == null ? null : _cvdCv.getCvCarrierMode();
        return com.talbero.argo.business.atoms.LocTypeEnum.TRAIN.equals(mode) ? com.talbero.argo.business.atoms.LogicalEntityEnum.RV
                : com.talbero.argo.business.atoms.LogicalEntityEnum.VV;
    }

    public String getLogEntityId() {
        return _cvdCv == null ? null : _cvdCv.getCvId();
    }

    public void setCvdCv(com.talbero.argo.business.model.CarrierVisit inCvdCv) {
        _cvdCv = inCvdCv;
    }


    public void setCvdService(com.talbero.argo.business.reference.CarrierService inCvdService) {
        _cvdService = inCvdService;
    }

    public void setCvdItinerary(com.talbero.argo.business.reference.CarrierItinerary inCvdItinerary) {
        _cvdItinerary = inCvdItinerary;
    }

    public void setCvdIsCommonCarrier(boolean inCvdIsCommonCarrier) {
        _cvdIsCommonCarrier = inCvdIsCommonCarrier;
    }

    /** Whether any line may book on the visit (not only the lines sharing it). */
    public boolean isCommonCarrier() {
        return _cvdIsCommonCarrier;
    }

    /** The name of the carrier (vessel, train...) making the visit; the visit's id when its details name none. */
    public String getCarrierVehicleName() {
        return _cvdCv == null ? null : _cvdCv.getCvId();
    }
}
