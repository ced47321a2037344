/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/** A unit's stay in one yard of the facility. */
public class UnitYardVisit extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _uyvGkey;
    private UnitFacilityVisit _uyvUfv;
    private com.talbero.argo.business.model.Yard _uyvYard;

    public java.io.Serializable getPrimaryKey() {
        return _uyvGkey;
    }

    public UnitFacilityVisit getUyvUfv() {
        return _uyvUfv;
    }

    public com.talbero.argo.business.model.Yard getUyvYard() {
        return _uyvYard;
    }

    /** The visit's stay in the yard, made and kept when there is none. */
    static UnitYardVisit findOrCreate(UnitFacilityVisit inUfv, com.talbero.argo.business.model.Yard inYard) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitYardVisit"))) {
            UnitYardVisit uyv = (UnitYardVisit) o;
            if (uyv._uyvUfv == inUfv && uyv._uyvYard == inYard) {
                return uyv;
            }
        }
        UnitYardVisit uyv = new UnitYardVisit();
        uyv._uyvUfv = inUfv;
        uyv._uyvYard = inYard;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(uyv);
        return uyv;
    }
}
