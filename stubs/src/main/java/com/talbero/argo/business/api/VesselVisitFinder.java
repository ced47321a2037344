/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class VesselVisitFinder {

    public Object findVesselByEncoding(String inString, String inString1) {
        return null;
    }

    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForOutboundStow(com.talbero.argo.business.model.Complex inComplex, String inString, String inString2, String inString3) {
        return null;
    }

    public boolean isLineAllowed(com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.LineOperator inLineOperator) {
        return false;
    }

    /**
     * The vessel visit of the id at the facility (made when there is none), operated by the line. The vessel
     * class, service, vessel, call sign and voyages name the visit's vessel, which the stand-in does not keep.
     */
    public com.talbero.argo.business.model.CarrierVisit createTestVesselVisit(com.talbero.argo.business.model.Facility inFacility,
            String inVesClass, String inService, String inLineId, String inCvId, String inVesId, String inVesName,
            String inLloydsId, String inCallSign, String inIbVoyage, String inObVoyage, java.util.Date inEta) {
        com.talbero.argo.business.model.CarrierVisit cv = com.talbero.argo.business.model.CarrierVisit.findOrCreateVesselVisit(inFacility, inCvId);
        cv.updateCvOperator(com.talbero.argo.business.reference.LineOperator.findOrCreateLineOperator(inLineId));
        return cv;
    }

    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForReleaseEdi(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.model.Facility inFacility, String inString, String inString3, Object inObject, boolean inBoolean, Object inObject6, boolean inBoolean7) {
        return null;
    }
}
