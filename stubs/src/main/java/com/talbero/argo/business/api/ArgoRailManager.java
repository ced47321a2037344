/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoRailManager {

    /** What events of a train visit are recorded against: its visit details, when they take events, else null. */
    public com.talbero.argo.business.api.Serviceable getServiceableTv(com.talbero.argo.business.model.CarrierVisit inCv) {
        Object details = inCv == null ? null : inCv.getCvCvd();
        return details instanceof com.talbero.argo.business.api.Serviceable ? (com.talbero.argo.business.api.Serviceable) details : null;
    }

    public String findOrCreateRailCar(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, String inString, String inString2, com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        return null;
    }

    public com.talbero.argo.business.model.ILocation findOrCreateRailcarVisit(String inString, Object inObject, String inString2) {
        return null;
    }

    public com.talbero.argo.business.model.CarrierVisit createOrUpdateTrainVisitDetails(com.talbero.argo.business.model.Facility inFacility, java.io.Serializable inSerializable, com.talbero.argo.business.model.CarrierVisit inCarrierVisit, java.util.Date inDate, String inString) {
        return null;
    }
}
