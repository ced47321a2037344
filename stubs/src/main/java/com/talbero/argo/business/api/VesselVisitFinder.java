/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class VesselVisitFinder {

    /**
     * The kept vessel the code names under the encoding: CALLSIGN its radio call sign, LLOYDS its Lloyds id, VESNAME
     * its name, any other its id; null when none.
     */
    public Object findVesselByEncoding(String inVesselCode, String inEncoding) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("Vessel"))) {
            if (isVesselOf((com.talbero.vessel.business.operation.Vessel) o, inEncoding, inVesselCode)) {
                return o;
            }
        }
        return null;
    }

    /** The vessel visit of the complex whose vessel the code names (see findVesselByEncoding) on the outbound voyage. */
    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForOutboundStow(com.talbero.argo.business.model.Complex inComplex, String inEncoding, String inVesselCode, String inObVoyageNbr) {
        for (com.talbero.vessel.business.schedule.VesselVisitDetails vvd : findVesselVisitDetails(inEncoding, inVesselCode)) {
            com.talbero.argo.business.model.CarrierVisit cv = vvd.getCvdCv();
            if (inObVoyageNbr != null && inObVoyageNbr.equals(vvd.getVvdObVygNbr())
                    && (inComplex == null || inComplex.equals(cv.getCvComplex()))) {
                return cv;
            }
        }
        return null;
    }

    /**
     * Whether the line may use the visit: it operates the visit, or the visit's details allow it (shared or common
     * carrier); a visit with neither details nor operator restricts no line.
     */
    public boolean isLineAllowed(com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.LineOperator inLineOperator) {
        if (inLineOperator != null && inLineOperator.equals(inCarrierVisit.getCvOperator())) {
            return true;
        }
        com.talbero.vessel.business.schedule.VesselVisitDetails vvd = com.talbero.vessel.business.schedule.VesselVisitDetails.resolveVvdFromCv(inCarrierVisit);
        return vvd == null ? inCarrierVisit.getCvOperator() == null : vvd.isLineAllowed(inLineOperator);
    }

    private static boolean isVesselOf(com.talbero.vessel.business.operation.Vessel inVessel, String inEncoding, String inVesselCode) {
        if (inVesselCode == null) {
            return false;
        }
        if ("CALLSIGN".equals(inEncoding)) {
            return inVesselCode.equals(inVessel.getVesRadioCallSign());
        } else if ("LLOYDS".equals(inEncoding)) {
            return inVesselCode.equals(inVessel.getVesLloydsId());
        } else if ("VESNAME".equals(inEncoding)) {
            return inVesselCode.equals(inVessel.getVesName());
        }
        return inVesselCode.equals(inVessel.getVesId());
    }

    /** The kept vessel visit details whose vessel the code names under the encoding. */
    private static java.util.List<com.talbero.vessel.business.schedule.VesselVisitDetails> findVesselVisitDetails(String inEncoding, String inVesselCode) {
        java.util.List<com.talbero.vessel.business.schedule.VesselVisitDetails> found = new java.util.ArrayList<com.talbero.vessel.business.schedule.VesselVisitDetails>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("VesselVisitDetails"))) {
            com.talbero.vessel.business.schedule.VesselVisitDetails vvd = (com.talbero.vessel.business.schedule.VesselVisitDetails) o;
            if (vvd.getVvdVessel() != null && vvd.getCvdCv() != null && isVesselOf(vvd.getVvdVessel(), inEncoding, inVesselCode)) {
                found.add(vvd);
            }
        }
        return found;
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

    /**
     * The vessel visit at the facility (of the complex when no facility is given) of the vessel the code names under
     * the encoding (see findVesselByEncoding); else the visit whose id is the code; null when none. The module passes
     * null for the voyage and line and false for the last flag; whether the release is inbound does not narrow it here.
     */
    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForReleaseEdi(com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.model.Facility inFacility, String inEncoding, String inVesselCode, Object inVoyage, boolean inIsInbound, Object inLine, boolean inFlag) {
        for (com.talbero.vessel.business.schedule.VesselVisitDetails vvd : findVesselVisitDetails(inEncoding, inVesselCode)) {
            com.talbero.argo.business.model.CarrierVisit cv = vvd.getCvdCv();
            if (inFacility != null ? inFacility.equals(cv.getCvFacility()) : inComplex == null || inComplex.equals(cv.getCvComplex())) {
                return cv;
            }
        }
        return inFacility == null ? null : com.talbero.argo.business.model.CarrierVisit.findVesselVisit(inFacility, inVesselCode);
    }
}
