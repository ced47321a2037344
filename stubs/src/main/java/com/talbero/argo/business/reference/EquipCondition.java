/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * Looks up a stored condition by its id through a unique-entity query; the gkey serves as primary
 * key.
 */
public class EquipCondition extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _eqcondGkey;

    public Long getEqcondGkey() {
        return _eqcondGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _eqcondGkey;
    }

    /** The stored condition of the id, or null. */
    public static com.talbero.argo.business.reference.EquipCondition findEquipCondition(String inString) {
        return (EquipCondition) com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("EquipCondition").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("eqcondId"), inString)));
    }


    private String _eqcondId;

    public String getEqcondId() {
        return _eqcondId;
    }

    public void setEqcondId(String inEqcondId) {
        _eqcondId = inEqcondId;
    }
}
