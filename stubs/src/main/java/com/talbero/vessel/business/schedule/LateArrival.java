/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.schedule;

/**
 * A unit announced late for a vessel visit: the unit id, the visit, and the facility visit it was given to.
 */
public class LateArrival extends com.talbero.framework.persistence.HibernatingEntity {

    private String _lateUnitId;
    private VesselVisitDetails _lateVvd;
    private com.talbero.inventory.business.units.UnitFacilityVisit _lateUfv;

    public String getLateUnitId() {
        return _lateUnitId;
    }

    public void setLateUnitId(String inUnitId) {
        _lateUnitId = inUnitId;
    }

    public VesselVisitDetails getLateVvd() {
        return _lateVvd;
    }

    public void setLateVvd(VesselVisitDetails inVvd) {
        _lateVvd = inVvd;
    }

    public com.talbero.inventory.business.units.UnitFacilityVisit getLateUfv() {
        return _lateUfv;
    }

    /** The late arrival record of the unit id for the visit, or null. */
    public static LateArrival findLateArrivalByUnitId(VesselVisitDetails inVvd, String inUnitId) {
        if (inVvd == null || inUnitId == null) {
            return null;
        }
        return (LateArrival) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("LateArrival")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("lateUnitId"), inUnitId))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("lateVvd"), inVvd)));
    }

    /** Gives the late arrival record of the unit id for the visit to the facility visit. */
    public static void assignLateArrivalUfv(com.talbero.argo.business.model.CarrierVisit inCv, String inUnitId, com.talbero.inventory.business.units.UnitFacilityVisit inUfv) {
        LateArrival late = findLateArrivalByUnitId(VesselVisitDetails.resolveVvdFromCv(inCv), inUnitId);
        if (late != null) {
            late._lateUfv = inUfv;
        }
    }
}
