/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.api;

public class VesselFinder {

    /** The vessel visit details that the visit details are, or null when they are not a vessel's. */
    public com.talbero.vessel.business.schedule.VesselVisitDetails findVvByVisitDetails(com.talbero.argo.business.model.VisitDetails inCvd) {
        if (inCvd == null) {
            return null;
        }
        Object kept = com.talbero.framework.persistence.HibernateApi.getInstance().get(
                com.talbero.vessel.business.schedule.VesselVisitDetails.class, inCvd.getPrimaryKey());
        return kept != null ? (com.talbero.vessel.business.schedule.VesselVisitDetails) kept
                : inCvd instanceof com.talbero.vessel.business.schedule.VesselVisitDetails ? (com.talbero.vessel.business.schedule.VesselVisitDetails) inCvd : null;
    }
}
