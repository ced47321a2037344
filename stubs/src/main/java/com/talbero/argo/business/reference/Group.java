/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * Returns the first stored group with the id, or else saves and returns a new one carrying that
 * id.
 */
public class Group extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _grpGkey;
    private String _grpId;

    public java.io.Serializable getPrimaryKey() {
        return _grpGkey;
    }

    public Long getGrpGkey() {
        return _grpGkey;
    }

    public void setGrpGkey(Long inGrpGkey) {
        _grpGkey = inGrpGkey;
    }

    public String getGrpId() {
        return _grpId;
    }

    /** The equipment group of the id (made when new). */
    public static com.talbero.argo.business.reference.Group findOrCreateGroup(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("Group")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("grpId"), inId)))) {
            return (Group) o;
        }
        Group grp = new Group();
        grp._grpId = inId;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(grp);
        return grp;
    }

}
