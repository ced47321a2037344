/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class PackageType extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _pkgtypeGkey;
    private String _pkgtypeId;
    private String _pkgtypeDescription;

    public java.io.Serializable getPrimaryKey() {
        return _pkgtypeGkey;
    }

    public Long getPkgtypeGkey() {
        return _pkgtypeGkey;
    }

    public String getPkgtypeId() {
        return _pkgtypeId;
    }

    public String getPkgtypeDescription() {
        return _pkgtypeDescription;
    }

    /** The package type of the id, made (with the description) and kept when there is none. */
    public static PackageType findOrCreatePackageType(String inId, String inDescription) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        java.util.List found = api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("PackageType")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("pkgtypeId"), inId)));
        if (!found.isEmpty()) {
            return (PackageType) found.get(0);
        }
        PackageType type = new PackageType();
        type._pkgtypeId = inId;
        type._pkgtypeDescription = inDescription;
        api.save(type);
        return type;
    }
}
