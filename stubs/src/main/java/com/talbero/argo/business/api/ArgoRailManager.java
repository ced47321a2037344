/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoRailManager {

    /** What events of a train visit are recorded against: its visit details, when they take events, else null. */
    public com.talbero.argo.business.api.Serviceable getServiceableTv(com.talbero.argo.business.model.CarrierVisit inCv) {
        Object details = inCv == null ? null : inCv.getCvCvd();
        return details instanceof com.talbero.argo.business.api.Serviceable ? (com.talbero.argo.business.api.Serviceable) details : null;
    }

    /** The id of the kept rail car of the id (made, of the type and owner, when there is none); null when no id is given. */
    public String findOrCreateRailCar(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, String inRailcarId, String inRailcarType, com.talbero.argo.business.reference.ScopedBizUnit inOwner) {
        if (inRailcarId == null || inRailcarId.isEmpty()) {
            return null;
        }
        return com.talbero.argo.business.reference.Railcar.findOrCreateRailcar(inRailcarId, inRailcarType, inOwner).getRcarId();
    }

    /**
     * The visit of the rail car at the facility of the train visit (of the id, at the thread's facility) it comes on;
     * made when there is none. The module passes null second.
     */
    public com.talbero.argo.business.model.ILocation findOrCreateRailcarVisit(String inTrainVisitId, Object inObject, String inRailcarId) {
        com.talbero.argo.business.model.Facility fcy = com.talbero.argo.ContextHelper.getThreadFacility();
        com.talbero.argo.business.model.CarrierVisit tv = com.talbero.argo.business.model.CarrierVisit.findTrainVisit(
                com.talbero.argo.ContextHelper.getThreadComplex(), fcy, inTrainVisitId);
        return com.talbero.argo.business.model.CarrierVisit.findOrCreateRailcarVisit(tv != null ? tv.getCvFacility() : fcy, inRailcarId);
    }

    /**
     * Brings the train visit's details up to date: the rail road (of the gkey) operates it and it is expected at the
     * time; the details are made when it has none. The direction is not kept here. Returns the visit.
     */
    public com.talbero.argo.business.model.CarrierVisit createOrUpdateTrainVisitDetails(com.talbero.argo.business.model.Facility inFacility, java.io.Serializable inRailRoadGkey, com.talbero.argo.business.model.CarrierVisit inCarrierVisit, java.util.Date inEta, String inDirection) {
        if (inRailRoadGkey != null) {
            inCarrierVisit.updateCvOperator((com.talbero.argo.business.reference.ScopedBizUnit) com.talbero.framework.persistence.HibernateApi.getInstance()
                    .get(com.talbero.argo.business.reference.ScopedBizUnit.class, inRailRoadGkey));
        }
        com.talbero.argo.business.model.VisitDetails cvd = inCarrierVisit.getCvCvd();
        if (cvd == null) {
            cvd = new com.talbero.argo.business.model.VisitDetails();
            cvd.setCvdCv(inCarrierVisit);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(cvd);
            inCarrierVisit.setCvCvd(cvd);
        }
        if (inEta != null) {
            cvd.setCvdETA(inEta);
        }
        return inCarrierVisit;
    }

    /** As the longer form, for the rail road given; with none, the generic rail road (GEN_RR) operates the visit. */
    public com.talbero.argo.business.model.CarrierVisit createOrUpdateTrainVisitDetails(com.talbero.argo.business.model.Facility inFacility,
            com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.ScopedBizUnit inRailRoad) {
        com.talbero.argo.business.reference.ScopedBizUnit railRoad = inRailRoad != null ? inRailRoad
                : com.talbero.argo.business.reference.ScopedBizUnit.findOrCreateScopedBizUnit("GEN_RR", com.talbero.argo.business.atoms.BizRoleEnum.RAILROAD);
        return createOrUpdateTrainVisitDetails(inFacility, railRoad.getPrimaryKey(), inCarrierVisit, null, null);
    }
}
