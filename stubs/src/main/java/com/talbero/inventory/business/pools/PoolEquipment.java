/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

/** A piece of equipment put into a pool. */
public class PoolEquipment extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _pooleqGkey;
    private Pool _pooleqPool;
    private com.talbero.argo.business.reference.Equipment _pooleqEquipment;

    public java.io.Serializable getPrimaryKey() {
        return _pooleqGkey;
    }

    public Pool getPooleqPool() {
        return _pooleqPool;
    }

    public com.talbero.argo.business.reference.Equipment getPooleqEquipment() {
        return _pooleqEquipment;
    }

    /** The equipment's place in the pool, or null. */
    public static PoolEquipment findPoolEquipment(Pool inPool, com.talbero.argo.business.reference.Equipment inEquipment) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("PoolEquipment"))) {
            PoolEquipment pe = (PoolEquipment) o;
            if (pe._pooleqPool == inPool && pe._pooleqEquipment != null && pe._pooleqEquipment.equals(inEquipment)) {
                return pe;
            }
        }
        return null;
    }

    /** Puts the equipment into the pool (kept), unless it is there already. */
    public static PoolEquipment findOrCreatePoolEquipment(Pool inPool, com.talbero.argo.business.reference.Equipment inEquipment) {
        PoolEquipment pe = findPoolEquipment(inPool, inEquipment);
        if (pe == null) {
            pe = new PoolEquipment();
            pe._pooleqPool = inPool;
            pe._pooleqEquipment = inEquipment;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(pe);
        }
        return pe;
    }
}
