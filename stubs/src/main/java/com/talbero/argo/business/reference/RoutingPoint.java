/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class RoutingPoint extends com.talbero.framework.persistence.HibernatingEntity {

    private String _pointId;
    public String getPointId() {
        return _pointId;
    }


    /** The routing point the id names in the coding (the point of that id, else the one of that UN/LOCODE), or null. */
    public static com.talbero.argo.business.reference.RoutingPoint resolveRoutingPointFromEncoding(String inConvention, String inId) {
        RoutingPoint point = findRoutingPoint(inId);
        return point != null ? point : resolveRoutingPointFromUnLoc(inId);
    }


    /** The routing point at the place of the UN/LOCODE, or null. */
    public static com.talbero.argo.business.reference.RoutingPoint resolveRoutingPointFromUnLoc(String inUnLoc) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("RoutingPoint"))) {
            RoutingPoint point = (RoutingPoint) o;
            if (point._pointUnLoc != null && inUnLoc != null && inUnLoc.equals(point._pointUnLoc.getUnlocId())) {
                return point;
            }
        }
        return null;
    }


    private Long _pointGkey;
    public Long getPointGkey() {
        return _pointGkey;
    }

    /** The routing point of the id, or null. */
    public static com.talbero.argo.business.reference.RoutingPoint findRoutingPoint(String inPointId) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("RoutingPoint")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("pointId"), inPointId));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (RoutingPoint) found.get(0);
    }

    public java.io.Serializable getPrimaryKey() {
        return _pointGkey;
    }

    public void setPointId(String inPointId) {
        _pointId = inPointId;
    }

    /** The routing point of the id; one is made when there is none (the UN/LOCODE names its place). */
    public static RoutingPoint findOrCreateRoutingPoint(String inPointId, String inUnLoc) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("RoutingPoint")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("pointId"), inPointId));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        if (!found.isEmpty()) {
            return (RoutingPoint) found.get(0);
        }
        RoutingPoint point = new RoutingPoint();
        point.setPointId(inPointId);
        point._pointUnLoc = com.talbero.reference.business.locale.RefUnLocCode.findOrCreateUnLocCode(inUnLoc);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(point);
        return point;
    }

    public static RoutingPoint hydrate(java.io.Serializable inPrimaryKey) {
        return (RoutingPoint) com.talbero.framework.persistence.HibernateApi.getInstance().get(RoutingPoint.class, inPrimaryKey);
    }


    public String toString() {
        return "RoutingPoint[" + _pointId + "]";
    }

    private com.talbero.reference.business.locale.RefUnLocCode _pointUnLoc;

    /** The UN/LOCODE of the place, or null. */
    public com.talbero.reference.business.locale.RefUnLocCode getPointUnLoc() {
        return _pointUnLoc;
    }

    /**
     * The routing point of the port code: the point of that id, else the point whose UN/LOCODE ends with the code
     * (its place part); null when there is none.
     */
    public static RoutingPoint resolveRoutingPointFromPortCode(String inPortCode) {
        RoutingPoint point = findRoutingPoint(inPortCode);
        if (point != null || inPortCode == null) {
            return point;
        }
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("RoutingPoint"))) {
            RoutingPoint candidate = (RoutingPoint) o;
            if (candidate._pointUnLoc != null && candidate._pointUnLoc.getUnlocId() != null
                    && candidate._pointUnLoc.getUnlocId().endsWith(inPortCode)) {
                return candidate;
            }
        }
        return null;
    }
}
