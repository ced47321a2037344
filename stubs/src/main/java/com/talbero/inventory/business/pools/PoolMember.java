/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

/** A business unit (an equipment operator) taking part in a pool. */
public class PoolMember extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _poolmbrGkey;
    private Pool _poolmbrPool;
    private com.talbero.argo.business.reference.ScopedBizUnit _poolmbrEqOper;
    private java.util.Date _poolmbrStartDate;

    public java.io.Serializable getPrimaryKey() {
        return _poolmbrGkey;
    }

    public Long getPoolmbrGkey() {
        return _poolmbrGkey;
    }

    public Pool getPoolmbrPool() {
        return _poolmbrPool;
    }

    public com.talbero.argo.business.reference.ScopedBizUnit getPoolmbrEqOper() {
        return _poolmbrEqOper;
    }

    public java.util.Date getPoolmbrStartDate() {
        return _poolmbrStartDate;
    }

    /** The membership of the business unit in the pool, or null. */
    public static PoolMember findPoolMember(Pool inPool, com.talbero.argo.business.reference.ScopedBizUnit inEqOper) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("PoolMember"))) {
            PoolMember pm = (PoolMember) o;
            if (pm._poolmbrPool == inPool && pm._poolmbrEqOper != null && pm._poolmbrEqOper.equals(inEqOper)) {
                return pm;
            }
        }
        return null;
    }

    /** The membership of the business unit in the pool (from the date, when given), made and kept when there is none. */
    public static PoolMember findOrCreatePoolMember(Pool inPool, com.talbero.argo.business.reference.ScopedBizUnit inEqOper, java.util.Date inStartDate) {
        PoolMember pm = findPoolMember(inPool, inEqOper);
        if (pm == null) {
            pm = new PoolMember();
            pm._poolmbrPool = inPool;
            pm._poolmbrEqOper = inEqOper;
            pm._poolmbrStartDate = inStartDate;
            if (inPool.getPoolMembers() == null) {
                inPool.setPoolMembers(new java.util.HashSet<com.talbero.argo.business.reference.ScopedBizUnit>());
            }
            inPool.getPoolMembers().add(inEqOper);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(pm);
        }
        return pm;
    }
}
