/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

public class VesselVisitLine extends com.talbero.framework.persistence.HibernatingEntity {
}
