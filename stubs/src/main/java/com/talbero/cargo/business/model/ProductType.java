/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class ProductType extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _prodtypeGkey;
    private String _prodtypeId;
    private String _prodtypeDescription;
    private String _prodtypeCode;

    public java.io.Serializable getPrimaryKey() {
        return _prodtypeGkey;
    }

    public Long getProdtypeGkey() {
        return _prodtypeGkey;
    }

    public String getProdtypeId() {
        return _prodtypeId;
    }

    public String getProdtypeDescription() {
        return _prodtypeDescription;
    }

    public String getProdtypeCode() {
        return _prodtypeCode;
    }

    /** The product type of the id, made (with the description and code) and kept when there is none. */
    public static ProductType findOrCreateProductType(String inId, String inDescription, String inCode) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        java.util.List found = api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("ProductType")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.framework.metafields.MetafieldIdFactory.valueOf("prodtypeId"), inId)));
        if (!found.isEmpty()) {
            return (ProductType) found.get(0);
        }
        ProductType type = new ProductType();
        type._prodtypeId = inId;
        type._prodtypeDescription = inDescription;
        type._prodtypeCode = inCode;
        api.save(type);
        return type;
    }
}
