/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.security;

/**
 * A user of the terminal: uid, password, names, the scope (operator, complex, facility, yard ids) the user works
 * in, the company business unit, whether active, and roles.
 */
public class ArgoUser extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _argouserGkey;
    private String _buserUid;
    private String _buserPassword;
    private String _buserFirstName;
    private String _buserLastName;
    private String[] _scopeIds;
    private String _buserActive;
    private com.talbero.argo.business.reference.ScopedBizUnit _argouserCompanyBizUnit;
    private java.util.Set<com.talbero.security.business.user.SecRole> _buserRoleList =
            new java.util.HashSet<com.talbero.security.business.user.SecRole>();

    public java.io.Serializable getPrimaryKey() {
        return _argouserGkey;
    }

    public String getBuserUid() {
        return _buserUid;
    }

    /** The user of the uid, or null. */
    public static ArgoUser findArgoUser(String inUid) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("ArgoUser").addDqPredicate(
                        com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("buserUid"), inUid)));
        return found.isEmpty() ? null : (ArgoUser) found.get(0);
    }

    /** The user of the uid; one of the password and names is made when there is none. */
    public static ArgoUser findOrCreateArgoUser(String inUid, String inPassword, String inFirstName, String inLastName) {
        ArgoUser user = findArgoUser(inUid);
        if (user == null) {
            user = new ArgoUser();
            user._buserUid = inUid;
            user._buserPassword = inPassword;
            user._buserFirstName = inFirstName;
            user._buserLastName = inLastName;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(user);
        }
        return user;
    }

    public void setScope(String inOperatorId, String inComplexId, String inFacilityId, String inYardId) {
        _scopeIds = new String[]{inOperatorId, inComplexId, inFacilityId, inYardId};
    }

    public void setBuserActive(String inActive) {
        _buserActive = inActive;
    }

    public java.util.Set<com.talbero.security.business.user.SecRole> getBuserRoleList() {
        return _buserRoleList;
    }

    public void setBuserRoleList(java.util.Set<com.talbero.security.business.user.SecRole> inRoles) {
        _buserRoleList = inRoles;
    }

    public com.talbero.argo.business.reference.ScopedBizUnit getArgouserCompanyBizUnit() {
        return _argouserCompanyBizUnit;
    }

    public void setArgouserCompanyBizUnit(com.talbero.argo.business.reference.ScopedBizUnit inBizUnit) {
        _argouserCompanyBizUnit = inBizUnit;
    }

    private final java.util.Set<BizGroup> _argouserBizGroups = new java.util.LinkedHashSet<BizGroup>();

    /** The business groups the user is affiliated with. */
    public java.util.Set<BizGroup> getArgouserBizGroups() {
        return _argouserBizGroups;
    }

    /** Affiliates the user with the business group. */
    public void assignBizGroup(BizGroup inGroup) {
        _argouserBizGroups.add(inGroup);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(this);
    }
}
