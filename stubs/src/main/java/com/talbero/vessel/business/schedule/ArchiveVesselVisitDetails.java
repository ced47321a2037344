/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

/**
 * Archived copy of a vessel visit's details: the key of its vessel.
 */
public class ArchiveVesselVisitDetails extends com.talbero.argo.business.model.ArchiveVisitDetails {

    private Long _arVvdVesselGkey;

    public Long getArVvdVesselGkey() {
        return _arVvdVesselGkey;
    }

    public void setArVvdVesselGkey(Long inArVvdVesselGkey) {
        _arVvdVesselGkey = inArVvdVesselGkey;
    }
}
