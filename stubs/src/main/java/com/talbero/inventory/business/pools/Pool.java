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
}
