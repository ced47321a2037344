/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class CarrierItinerary extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _itinGkey;
    private String _itinId;
    private java.util.List<String> _itinPointIds = new java.util.ArrayList<String>();

    public java.io.Serializable getPrimaryKey() {
        return _itinGkey;
    }

    public String getItinId() {
        return _itinId;
    }

    /** The itinerary of the id; one calling at the points (ids, in turn) is made when there is none. */
    public static CarrierItinerary findOrCreateCarrierItinerary(String inId, java.util.List<String> inPointIds) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("CarrierItinerary").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("itinId"), inId)));
        if (!found.isEmpty()) {
            return (CarrierItinerary) found.get(0);
        }
        CarrierItinerary itin = new CarrierItinerary();
        itin._itinId = inId;
        if (inPointIds != null) {
            itin._itinPointIds.addAll(inPointIds);
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().save(itin);
        return itin;
    }

    /** Adds a call at the point (its id) to the end of the itinerary; the call's codes and other names are not kept. */
    public void addCarrierCall(String inPointId, String inCallNbr, String inCallCode, String[] inOtherPointIds) {
        _itinPointIds.add(inPointId);
    }

    public void addCarrierCall(String inPointId, String inScanCode, String[] inOtherPointIds) {
        _itinPointIds.add(inPointId);
    }

    public void addCarrierCall(String inPointId, String inCallNbr, String inCallCode) {
        _itinPointIds.add(inPointId);
    }

    /** The routing points the itinerary calls at, in turn (the kept ones of its point ids). */
    public java.util.List<RoutingPoint> getItinPoints() {
        java.util.List<RoutingPoint> points = new java.util.ArrayList<RoutingPoint>();
        for (String pointId : _itinPointIds) {
            RoutingPoint point = RoutingPoint.findRoutingPoint(pointId);
            if (point != null) {
                points.add(point);
            }
        }
        return points;
    }

    /** Whether the itinerary calls at the point. */
    public boolean isPointInItinerary(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        return inRoutingPoint != null && _itinPointIds.contains(inRoutingPoint.getPointId());
    }


    /** The kept itinerary of the id, or null. */
    public static CarrierItinerary findCarrierItinerary(String inId) {
        return (CarrierItinerary) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("CarrierItinerary").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("itinId"), inId)));
    }

    /** Makes and keeps an itinerary of the id, calling at the points (ids, in turn; none when null). */
    public static CarrierItinerary createCarrierItinerary(String inId, java.util.List<String> inPointIds) {
        CarrierItinerary itin = new CarrierItinerary();
        itin._itinId = inId;
        if (inPointIds != null) {
            itin._itinPointIds.addAll(inPointIds);
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().save(itin);
        return itin;
    }

    public String toString() {
        return "CarrierItinerary[" + _itinId + " " + _itinPointIds + "]";
    }
}
