/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class Facility extends com.talbero.framework.persistence.HibernatingEntity {

    private java.util.TimeZone _timeZone;
    public java.util.TimeZone getTimeZone() {
        return _timeZone;
    }


    private com.talbero.argo.business.reference.RoutingPoint _fcyRoutingPoint;
    public com.talbero.argo.business.reference.RoutingPoint getFcyRoutingPoint() {
        return _fcyRoutingPoint;
    }


    /** The facilities that this one relays units to. */
    private java.util.Set<Facility> _fcyRelayFacilities = new java.util.HashSet<Facility>();

    public java.util.Set<Facility> getFcyRelayFacilities() {
        return _fcyRelayFacilities;
    }

    /** Whether this facility relays units to the other one. */
    public boolean isFacilityRelayTo(Facility inFacility) {
        return inFacility != null && _fcyRelayFacilities.contains(inFacility);
    }

    private boolean _fcyNonOperational;
    public boolean isFcyNonOperational() {
        return _fcyNonOperational;
    }

    /** The non-operational flag as a field value (FCY_IS_NON_OPERATIONAL). */
    public Boolean getFcyIsNonOperational() {
        return Boolean.valueOf(_fcyNonOperational);
    }


    /** The stored facility of the id, or null. */
    public static com.talbero.argo.business.model.Facility findFacility(String inString) {
        return (com.talbero.argo.business.model.Facility) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Facility")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("fcyId"), inString)));
    }


    public String getId() {
        return _fcyId;
    }

    public void setFcyId(String inFcyId) {
        _fcyId = inFcyId;
    }

    public void setFcyComplex(com.talbero.argo.business.model.Complex inFcyComplex) {
        _fcyComplex = inFcyComplex;
    }

    public void setFcyRoutingPoint(com.talbero.argo.business.reference.RoutingPoint inFcyRoutingPoint) {
        _fcyRoutingPoint = inFcyRoutingPoint;
    }

    public java.io.Serializable getPrimaryKey() {
        return _fcyGkey;
    }


    private com.talbero.argo.business.model.Complex _fcyComplex;
    public com.talbero.argo.business.model.Complex getFcyComplex() {
        return _fcyComplex;
    }


    private String _fcyName;
    public String getFcyName() {
        return _fcyName;
    }


    private String _fcyId;
    public String getFcyId() {
        return _fcyId;
    }


    private com.talbero.argo.business.model.EntityMappingPredicate _fcyRouteResolverRules;
    public com.talbero.argo.business.model.EntityMappingPredicate getFcyRouteResolverRules() {
        return _fcyRouteResolverRules;
    }


    private Long _fcyGkey;
    public Long getFcyGkey() {
        return _fcyGkey;
    }

    private String _facilityId;
    public String getFacilityId() {
        return _facilityId;
    }

    /** The kept facilities at the routing point (of the complex, when one is given). The module passes null last. */
    public static java.util.List findAllFacilitiesByRoutingPoint(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint, com.talbero.argo.business.model.Complex inComplex, Object inObject) {
        java.util.List found = new java.util.ArrayList();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("Facility"))) {
            Facility fcy = (Facility) o;
            if (inRoutingPoint != null && inRoutingPoint.equals(fcy.getFcyRoutingPoint())
                    && (inComplex == null || inComplex.equals(fcy.getFcyComplex()))) {
                found.add(fcy);
            }
        }
        return found;
    }

    /** The facility of the id in the complex, or null. */
    public static com.talbero.argo.business.model.Facility findFacility(String inFacilityId, com.talbero.argo.business.model.Complex inComplex) {
        com.talbero.argo.business.model.Facility fcy = findFacility(inFacilityId);
        return fcy != null && (inComplex == null || inComplex.equals(fcy.getFcyComplex())) ? fcy : null;
    }
}
