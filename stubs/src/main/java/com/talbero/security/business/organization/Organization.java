/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.business.organization;

public class Organization extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _orgGkey;
    private String _orgId;
    private String _orgName;
    private String _orgType;

    public java.io.Serializable getPrimaryKey() {
        return _orgGkey;
    }

    /** The organization of the id; one of the name and type is made when there is none. */
    public static com.talbero.security.business.organization.Organization findOrCreateOrganization(String inString, String inString1, String inString2) {
        com.talbero.framework.portal.query.DomainQuery dq = new com.talbero.framework.portal.query.DomainQuery("Organization")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("orgId"), inString));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        if (!found.isEmpty()) {
            return (Organization) found.get(0);
        }
        Organization org = new Organization();
        org._orgId = inString;
        org._orgName = inString1;
        org._orgType = inString2;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(org);
        return org;
    }

    public String getOrgId() {
        return _orgId;
    }

}
