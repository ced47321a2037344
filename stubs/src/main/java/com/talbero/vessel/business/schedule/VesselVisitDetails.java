/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

public class VesselVisitDetails extends com.talbero.argo.business.model.VisitDetails {
}
