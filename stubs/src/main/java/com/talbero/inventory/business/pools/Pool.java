/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

public class Pool extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _poolGkey;

    public Long getPoolGkey() {
        return _poolGkey;
    }

    public void setPoolGkey(Long inPoolGkey) {
        _poolGkey = inPoolGkey;
    }

    private com.talbero.argo.business.model.Complex _poolComplex;

    public com.talbero.argo.business.model.Complex getPoolComplex() {
        return _poolComplex;
    }

    public void setPoolComplex(com.talbero.argo.business.model.Complex inPoolComplex) {
        _poolComplex = inPoolComplex;
    }

    private java.util.Set<com.talbero.argo.business.reference.ScopedBizUnit> _poolMembers;

    public java.util.Set<com.talbero.argo.business.reference.ScopedBizUnit> getPoolMembers() {
        return _poolMembers;
    }

    public void setPoolMembers(java.util.Set<com.talbero.argo.business.reference.ScopedBizUnit> inPoolMembers) {
        _poolMembers = inPoolMembers;
    }


    public java.io.Serializable getPrimaryKey() {
        return _poolGkey;
    }

    private String _poolId;
    private String _poolName;

    public String getPoolId() {
        return _poolId;
    }

    public String getPoolName() {
        return _poolName;
    }

    /** The kept pool of the id, or null. */
    public static Pool findPool(String inPoolId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("Pool"))) {
            if (inPoolId != null && inPoolId.equals(((Pool) o)._poolId)) {
                return (Pool) o;
            }
        }
        return null;
    }

    /** The pool of the id; one of the name, in the thread's complex and with no members yet, is made when there is none. */
    public static Pool findOrCreatePool(String inPoolId, String inPoolName) {
        Pool pool = findPool(inPoolId);
        if (pool == null) {
            pool = new Pool();
            pool._poolId = inPoolId;
            pool._poolName = inPoolName;
            pool._poolComplex = com.talbero.argo.ContextHelper.getThreadComplex();
            pool._poolMembers = new java.util.HashSet<com.talbero.argo.business.reference.ScopedBizUnit>();
            com.talbero.framework.persistence.HibernateApi.getInstance().save(pool);
        }
        return pool;
    }

    public static Pool hydrate(java.io.Serializable inPrimaryKey) {
        return (Pool) com.talbero.framework.persistence.HibernateApi.getInstance().get(Pool.class, inPrimaryKey);
    }
}
