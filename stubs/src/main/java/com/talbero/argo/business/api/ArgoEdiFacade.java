/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoEdiFacade {

    public java.util.List findEdiReleaseMapsForMsgType(String inString, String inString1, String inString2, com.talbero.argo.business.atoms.LogicalEntityEnum inLogicalEntityEnum) {
        return null;
    }


    public java.util.List findEdiReleaseMapsForEdiCodes(String inString, java.util.HashSet inHashSet, String inString2, String inString3, com.talbero.argo.business.atoms.LogicalEntityEnum inLogicalEntityEnum) {
        return null;
    }

    /**
     * The vessel visit that the EDI vessel visit names (by its outbound voyage, else its vessel id) at the facility;
     * a violation is noted on the posting when none is found.
     */
    public com.talbero.argo.business.model.CarrierVisit findVesselVisit(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.EdiVesselVisit inEdiVesselVisit, com.talbero.argo.business.reference.LineOperator inLineOperator, boolean inIsInbound, boolean inCreateIfMissing, boolean inIgnoreErrors)
            throws com.talbero.framework.util.BizViolation {
        if (inEdiVesselVisit == null) {
            return null;
        }
        String id = inEdiVesselVisit.getOutVoyageNbr() != null ? inEdiVesselVisit.getOutVoyageNbr() : inEdiVesselVisit.getVesselId();
        com.talbero.argo.business.model.CarrierVisit cv = inCreateIfMissing
                ? com.talbero.argo.business.model.CarrierVisit.findOrCreateVesselVisit(inFacility, id)
                : com.talbero.argo.business.model.CarrierVisit.findVesselVisit(inFacility, id);
        if (cv == null && !inIgnoreErrors && inEdiPostingContext != null) {
            inEdiPostingContext.addWarning(com.talbero.argo.ArgoPropertyKeys.CAN_NOT_RESOLVE_TV_VISIT, id);
        }
        return cv;
    }

    public com.talbero.argo.business.model.CarrierVisit findVesselVisit(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.business.model.Complex inComplex, com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.EdiVesselVisit inEdiVesselVisit, com.talbero.argo.business.reference.LineOperator inLineOperator, boolean inIsInbound)
            throws com.talbero.framework.util.BizViolation {
        return findVesselVisit(inEdiPostingContext, inComplex, inFacility, inEdiVesselVisit, inLineOperator, inIsInbound, false, false);
    }

    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForRelease(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction inReleaseTransaction, com.talbero.argo.business.api.IReleaseMap inIReleaseMap, com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.Complex inComplex) {
        return null;
    }
}
