/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class PoolFinder {

    /**
     * A pool of the complex that shares equipment between the equipment's operator and the business unit (both
     * are members), or null.
     */
    public com.talbero.inventory.business.pools.Pool findSharedPool(com.talbero.argo.business.model.Complex inComplex,
                                                                    com.talbero.argo.business.reference.Equipment inEquipment,
                                                                    com.talbero.argo.business.reference.ScopedBizUnit inBizUnit) {
        java.util.List pools = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("Pool").addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("poolComplex"), inComplex == null ? null : inComplex.getPrimaryKey())));
        for (Object o : pools) {
            com.talbero.inventory.business.pools.Pool pool = (com.talbero.inventory.business.pools.Pool) o;
            java.util.Set members = pool.getPoolMembers();
            if (members != null && members.contains(inBizUnit) && (inEquipment == null || members.contains(inEquipment.getEquipmentOperator()))) {
                return pool;
            }
        }
        return null;
    }
}
