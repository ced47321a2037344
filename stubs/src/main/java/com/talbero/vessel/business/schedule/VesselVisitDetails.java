/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

public class VesselVisitDetails extends com.talbero.argo.business.model.VisitDetails {

    /** Whether the line may book on the visit: it is a common carrier, or the line shares it (has a visit line). */
    public boolean isLineAllowed(com.talbero.argo.business.reference.LineOperator inLineOperator) {
        if (isCommonCarrier()) {
            return true;
        }
        for (Object o : _vvdVvlineSet) {
            if (inLineOperator != null && inLineOperator.equals(((VesselVisitLine) o).getVvlineBizu())) {
                return true;
            }
        }
        return false;
    }


    /** The vessel visit details of the visit, or null when it has none (or is no vessel visit). */
    public static com.talbero.vessel.business.schedule.VesselVisitDetails resolveVvdFromCv(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        return inCarrierVisit != null && inCarrierVisit.getCvCvd() instanceof VesselVisitDetails ? (VesselVisitDetails) inCarrierVisit.getCvCvd() : null;
    }


    private Object _vvdVisitPhase;
    public Object getVvdVisitPhase() {
        return _vvdVisitPhase;
    }

    /** Whether every line may use the visit (the visit details' common-carrier flag). */
    public Boolean getVvdIsCommonCarrier() {
        return Boolean.valueOf(isCommonCarrier());
    }

    /** The carrier mode of the visit the details are of. */
    public com.talbero.argo.business.atoms.LocTypeEnum getVvdCarrierMode() {
        return getCvdCv() == null ? null : getCvdCv().getCvCarrierMode();
    }


    private final java.util.Map<com.talbero.argo.business.atoms.ExportTypeEnum, java.util.Date> _vvdCutoffs =
            new java.util.HashMap<com.talbero.argo.business.atoms.ExportTypeEnum, java.util.Date>();

    /** Sets the visit's cutoff (time after which no more units are received) for the export type. */
    public void setCutoff(com.talbero.argo.business.atoms.ExportTypeEnum inExportType, java.util.Date inCutoff) {
        _vvdCutoffs.put(inExportType, inCutoff);
    }

    /** The visit's cutoffs already past, by export type (the same for every line here). */
    public java.util.Map getPastCutoffs(com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        java.util.Map<com.talbero.argo.business.atoms.ExportTypeEnum, java.util.Date> past =
                new java.util.HashMap<com.talbero.argo.business.atoms.ExportTypeEnum, java.util.Date>();
        java.util.Date now = new java.util.Date();
        for (java.util.Map.Entry<com.talbero.argo.business.atoms.ExportTypeEnum, java.util.Date> cutoff : _vvdCutoffs.entrySet()) {
            if (cutoff.getValue() != null && cutoff.getValue().before(now)) {
                past.put(cutoff.getKey(), cutoff.getValue());
            }
        }
        return past;
    }


    private com.talbero.vessel.business.operation.Vessel _vvdVessel;
    private String _vvdIbVygNbr;
    private String _vvdObVygNbr;
    private java.util.Set _vvdVvlineSet = new java.util.HashSet();

    public com.talbero.vessel.business.operation.Vessel getVvdVessel() {
        return _vvdVessel;
    }

    public String getVvdIbVygNbr() {
        return _vvdIbVygNbr;
    }

    public String getVvdObVygNbr() {
        return _vvdObVygNbr;
    }

    /** The lines sharing the visit (VesselVisitLine). */
    public java.util.Set getVvdVvlineSet() {
        return _vvdVvlineSet;
    }

    /** The vessel's name. */
    public String getCarrierVehicleName() {
        return _vvdVessel != null ? _vvdVessel.getVesName() : super.getCarrierVehicleName();
    }

    /**
     * The details of the vessel visit of the id at the facility; when it has none, details of the vessel, service,
     * itinerary and voyages are made and kept (the visit itself is found or made too). The last argument (the
     * visit's sequence, e.g. "1") is not kept here.
     */
    public static VesselVisitDetails findOrCreateVesselVisitDetails(com.talbero.argo.business.model.Facility inFacility, String inCvId,
            com.talbero.vessel.business.operation.Vessel inVessel, com.talbero.argo.business.reference.CarrierService inService,
            com.talbero.argo.business.reference.CarrierItinerary inItinerary, String inIbVoyage, String inObVoyage, String inSequence) {
        com.talbero.argo.business.model.CarrierVisit cv = com.talbero.argo.business.model.CarrierVisit.findOrCreateVesselVisit(inFacility, inCvId);
        VesselVisitDetails vvd = resolveVvdFromCv(cv);
        if (vvd == null) {
            vvd = new VesselVisitDetails();
            vvd.setCvdCv(cv);
            vvd._vvdVessel = inVessel;
            vvd.setCvdService(inService);
            vvd.setCvdItinerary(inItinerary);
            vvd._vvdIbVygNbr = inIbVoyage;
            vvd._vvdObVygNbr = inObVoyage;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(vvd);
            cv.setCvCvd(vvd);
        }
        return vvd;
    }


    public String toString() {
        return "VesselVisitDetails[" + getLogEntityId() + " " + _vvdVessel + " voyage " + _vvdIbVygNbr + "/" + _vvdObVygNbr + "]";
    }

    /** Lets the line share the visit (its visit line, made when there is none). */
    public VesselVisitLine createSharedVvline(com.talbero.argo.business.reference.ScopedBizUnit inLine) {
        return VesselVisitLine.findOrCreate(this, inLine);
    }

    /** Moves the visit (its details) to the phase. */
    public void setVvdVisitPhase(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inPhase) {
        _vvdVisitPhase = inPhase;
    }
}
