/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

/** A named group of business units (lines, shippers, agents...) users can be affiliated with. */
public class BizGroup extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _bizgrpGkey;
    private String _bizgrpId;
    private String _bizgrpName;
    private final java.util.Set<com.talbero.argo.business.reference.ScopedBizUnit> _bizgrpBizUnits =
            new java.util.LinkedHashSet<com.talbero.argo.business.reference.ScopedBizUnit>();

    public java.io.Serializable getPrimaryKey() {
        return _bizgrpGkey;
    }

    public Long getBizgrpGkey() {
        return _bizgrpGkey;
    }

    public String getBizgrpId() {
        return _bizgrpId;
    }

    public String getBizgrpName() {
        return _bizgrpName;
    }

    /** The group of the id; one of the name, with no members, is made and kept when there is none. */
    public static BizGroup findOrCreate(String inId, String inName) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("BizGroup"))) {
            if (inId.equals(((BizGroup) o)._bizgrpId)) {
                return (BizGroup) o;
            }
        }
        BizGroup group = new BizGroup();
        group._bizgrpId = inId;
        group._bizgrpName = inName;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(group);
        return group;
    }

    public static BizGroup loadByPrimaryKey(java.io.Serializable inPrimaryKey) {
        return (BizGroup) com.talbero.framework.persistence.HibernateApi.getInstance().load(BizGroup.class, inPrimaryKey);
    }

    /** Adds the business unit to the group. */
    public void addBizUnit(com.talbero.argo.business.reference.ScopedBizUnit inBizUnit) {
        _bizgrpBizUnits.add(inBizUnit);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }

    /** The keys of the group's business units, by their role. */
    public BizGkeysByRole getBizUnitGkeysByRole() {
        BizGkeysByRole gkeys = new BizGkeysByRole();
        for (com.talbero.argo.business.reference.ScopedBizUnit unit : _bizgrpBizUnits) {
            gkeys.addBizUnitGkey(unit.getBzuRole(), unit.getPrimaryKey());
        }
        return gkeys;
    }
}
