/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class ScopedBizUnit extends com.talbero.framework.persistence.HibernatingEntity {

    /** The business unit of the code (in the code agency's coding) and role, or null. */
    public static com.talbero.argo.business.reference.ScopedBizUnit resolveScopedBizUnit(String inCode, String inCodeAgency, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        return inCode == null ? null : findScopedBizUnit(inCode, inRole);
    }


    private Long _bzuGkey;
    public Long getBzuGkey() {
        return _bzuGkey;
    }


    private String _bzuId;
    public String getBzuId() {
        return _bzuId;
    }

    /** A business unit is read by its id. */
    public String getHumanReadableKey() {
        return _bzuId;
    }


    private String _bzuName;
    public String getBzuName() {
        return _bzuName;
    }

    public void setBzuName(String inBzuName) {
        _bzuName = inBzuName;
    }


    /** The business unit of the id, whatever its role (as an SNX reference names it), or null. */
    public static com.talbero.argo.business.reference.ScopedBizUnit findScopedBizUnit(String inId) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("ScopedBizUnit").addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bzuId"), inId)));
        return found.isEmpty() ? null : (ScopedBizUnit) found.get(0);
    }

    /** The business unit of the id and role, or null. */
    public static com.talbero.argo.business.reference.ScopedBizUnit findScopedBizUnit(String inString, com.talbero.argo.business.atoms.BizRoleEnum inBizRoleEnum) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("ScopedBizUnit")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bzuId"), inString))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bzuRole"), inBizRoleEnum));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (ScopedBizUnit) found.get(0);
    }

    /** The business unit of the id and role; one is made when there is none (a line operator for the line role). */
    public static com.talbero.argo.business.reference.ScopedBizUnit findOrCreateScopedBizUnit(String inId, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        ScopedBizUnit bzu = findScopedBizUnit(inId, inRole);
        if (bzu == null) {
            bzu = com.talbero.argo.business.atoms.BizRoleEnum.LINEOP.equals(inRole) ? new LineOperator() : new ScopedBizUnit();
            bzu.setBzuId(inId);
            bzu.setBzuRole(inRole);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(bzu);
        }
        return bzu;
    }

    private com.talbero.argo.business.atoms.BizRoleEnum _bzuRole;

    public com.talbero.argo.business.atoms.BizRoleEnum getBzuRole() {
        return _bzuRole;
    }

    public void setBzuRole(com.talbero.argo.business.atoms.BizRoleEnum inBzuRole) {
        _bzuRole = inBzuRole;
    }

    public void setBzuId(String inBzuId) {
        _bzuId = inBzuId;
    }

    public java.io.Serializable getPrimaryKey() {
        return _bzuGkey;
    }

    public static ScopedBizUnit hydrate(java.io.Serializable inPrimaryKey) {
        return (ScopedBizUnit) com.talbero.framework.persistence.HibernateApi.getInstance().get(ScopedBizUnit.class, inPrimaryKey);
    }


    /** The first kept unit of the role whose id, or else whose name, is the given text; or null. */
    public static ScopedBizUnit findByIdOrName(String inIdOrName, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        ScopedBizUnit byId = findScopedBizUnit(inIdOrName, inRole);
        if (byId != null) {
            return byId;
        }
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("ScopedBizUnit")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bzuName"), inIdOrName))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("bzuRole"), inRole)));
        return found.isEmpty() ? null : (ScopedBizUnit) found.get(0);
    }

    /** Keeps the new unit with its id, name and role. */
    protected static <T extends ScopedBizUnit> T storeNew(T inUnit, String inId, String inName, com.talbero.argo.business.atoms.BizRoleEnum inRole) {
        inUnit.setBzuId(inId);
        inUnit.setBzuName(inName);
        inUnit.setBzuRole(inRole);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(inUnit);
        return inUnit;
    }


    public String toString() {
        return getClass().getSimpleName() + "[" + _bzuId + " " + _bzuRole + "]";
    }

    public static ScopedBizUnit loadByPrimaryKey(java.io.Serializable inPrimaryKey) {
        return (ScopedBizUnit) com.talbero.framework.persistence.HibernateApi.getInstance().load(ScopedBizUnit.class, inPrimaryKey);
    }
}
