/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class CarrierService extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _srvcGkey;
    private String _srvcId;
    private String _srvcName;
    private com.talbero.argo.business.atoms.LocTypeEnum _srvcCarrierMode;
    private CarrierItinerary _srvcItinerary;

    public java.io.Serializable getPrimaryKey() {
        return _srvcGkey;
    }

    public String getSrvcId() {
        return _srvcId;
    }

    /** The service of the id; one of the name, carrier mode and itinerary is made when there is none. */
    public static CarrierService findOrCreateCarrierService(String inId, String inName,
            com.talbero.argo.business.atoms.LocTypeEnum inCarrierMode, CarrierItinerary inItinerary) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("CarrierService").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("srvcId"), inId)));
        if (!found.isEmpty()) {
            return (CarrierService) found.get(0);
        }
        CarrierService service = new CarrierService();
        service._srvcId = inId;
        service._srvcName = inName;
        service._srvcCarrierMode = inCarrierMode;
        service._srvcItinerary = inItinerary;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(service);
        return service;
    }


    /** The kept service of the id, or null. */
    public static CarrierService findCarrierService(String inId) {
        return (CarrierService) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("CarrierService").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("srvcId"), inId)));
    }

    /** Makes and keeps a service of the id, name, carrier mode and itinerary. */
    public static CarrierService createCarrierService(String inId, String inName, com.talbero.argo.business.atoms.LocTypeEnum inCarrierMode,
                                                      CarrierItinerary inItinerary) {
        CarrierService service = new CarrierService();
        service._srvcId = inId;
        service._srvcName = inName;
        service._srvcCarrierMode = inCarrierMode;
        service._srvcItinerary = inItinerary;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(service);
        return service;
    }

    public String getSrvcName() {
        return _srvcName;
    }

    public CarrierItinerary getSrvcItinerary() {
        return _srvcItinerary;
    }

    public String toString() {
        return "CarrierService[" + _srvcId + "]";
    }
}
