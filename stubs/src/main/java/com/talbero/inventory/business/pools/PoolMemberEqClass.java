/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.pools;

/** An equipment class a pool member contributes to the pool. */
public class PoolMemberEqClass extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _pooleqclassGkey;
    private PoolMember _pooleqclassPoolMember;
    private com.talbero.argo.business.atoms.EquipClassEnum _pooleqclassEqClassEnum;

    public java.io.Serializable getPrimaryKey() {
        return _pooleqclassGkey;
    }

    public PoolMember getPooleqclassPoolMember() {
        return _pooleqclassPoolMember;
    }

    public com.talbero.argo.business.atoms.EquipClassEnum getPooleqclassEqClassEnum() {
        return _pooleqclassEqClassEnum;
    }

    /** The member's contribution of the class, made and kept when there is none. */
    public static PoolMemberEqClass findOrCreatePoolMemberEqClass(PoolMember inMember, com.talbero.argo.business.atoms.EquipClassEnum inEqClass) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("PoolMemberEqClass"))) {
            PoolMemberEqClass pec = (PoolMemberEqClass) o;
            if (pec._pooleqclassPoolMember == inMember && inEqClass != null && inEqClass.equals(pec._pooleqclassEqClassEnum)) {
                return pec;
            }
        }
        PoolMemberEqClass pec = new PoolMemberEqClass();
        pec._pooleqclassPoolMember = inMember;
        pec._pooleqclassEqClassEnum = inEqClass;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(pec);
        return pec;
    }
}
