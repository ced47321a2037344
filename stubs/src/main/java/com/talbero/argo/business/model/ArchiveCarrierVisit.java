/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * Archived copy of a carrier visit: its id, phase and facility, and the key of the live visit.
 */
public class ArchiveCarrierVisit extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arCvGkey;
    private Long _arCvOriginalGkey;
    private String _arCvId;
    private com.talbero.argo.business.atoms.CarrierVisitPhaseEnum _arCvVisitPhase;
    private Facility _arCvFacility;

    public ArchiveCarrierVisit() {
    }

    /** A copy of the live visit. */
    public ArchiveCarrierVisit(CarrierVisit inCv) {
        _arCvOriginalGkey = inCv.getCvGkey();
        _arCvId = inCv.getCvId();
        _arCvVisitPhase = inCv.getCvVisitPhase();
        _arCvFacility = inCv.getCvFacility();
    }

    public java.io.Serializable getPrimaryKey() {
        return _arCvGkey;
    }

    public Long getArCvOriginalGkey() {
        return _arCvOriginalGkey;
    }

    public String getArCvId() {
        return _arCvId;
    }

    public com.talbero.argo.business.atoms.CarrierVisitPhaseEnum getArCvVisitPhase() {
        return _arCvVisitPhase;
    }

    public Facility getArCvFacility() {
        return _arCvFacility;
    }
}
