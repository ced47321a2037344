/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoEdiFacade {

    /** The stored release maps for the message type, version and release number that apply to the entity kind. */
    public java.util.List findEdiReleaseMapsForMsgType(String inMsgTypeId, String inMsgVersion, String inMsgReleaseNbr, com.talbero.argo.business.atoms.LogicalEntityEnum inAppliesTo) {
        return com.talbero.argo.business.model.EdiReleaseMap.findForMessage(inMsgTypeId, inMsgVersion, inMsgReleaseNbr, inAppliesTo);
    }


    /** As findEdiReleaseMapsForMsgType, only the maps whose EDI code is one of the codes. */
    public java.util.List findEdiReleaseMapsForEdiCodes(String inMsgTypeId, java.util.HashSet inEdiCodes, String inMsgVersion, String inMsgReleaseNbr, com.talbero.argo.business.atoms.LogicalEntityEnum inAppliesTo) {
        java.util.List maps = new java.util.ArrayList();
        for (IReleaseMap map : com.talbero.argo.business.model.EdiReleaseMap.findForMessage(inMsgTypeId, inMsgVersion, inMsgReleaseNbr, inAppliesTo)) {
            if (inEdiCodes != null && inEdiCodes.contains(map.getEdirelmapEdiCode())) {
                maps.add(map);
            }
        }
        return maps;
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

    /**
     * The vessel visit the release names (its EDI vessel visit, as findVesselVisit finds it) at the facility; null
     * when the release names none or it is not found (noted on the posting). The map's carrier-match policy is
     * applied by the poster when it looks up the guardian.
     */
    public com.talbero.argo.business.model.CarrierVisit findVesselVisitForRelease(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction inReleaseTransaction, com.talbero.argo.business.api.IReleaseMap inIReleaseMap, com.talbero.argo.business.model.Facility inFacility, com.talbero.argo.business.model.Complex inComplex) {
        try {
            return findVesselVisit(inEdiPostingContext, inComplex, inFacility, inReleaseTransaction.getEdiVesselVisit(), null, false);
        } catch (com.talbero.framework.util.BizViolation bv) {
            inEdiPostingContext.addViolation(bv);
            return null;
        }
    }
}
