/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

public class ArchiveVesselVisitDetails extends com.talbero.argo.business.model.ArchiveVisitDetails {
}
