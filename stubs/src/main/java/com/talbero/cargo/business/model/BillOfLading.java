/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class BillOfLading extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _blGkey;

    public Long getBlGkey() {
        return _blGkey;
    }

    public void setBlGkey(Long inBlGkey) {
        _blGkey = inBlGkey;
    }

    private String _blNbr;

    public String getBlNbr() {
        return _blNbr;
    }

    public void setBlNbr(String inBlNbr) {
        _blNbr = inBlNbr;
    }

    private com.talbero.argo.business.reference.LineOperator _blLineOperator;

    public com.talbero.argo.business.reference.LineOperator getBlLineOperator() {
        return _blLineOperator;
    }

    public void setBlLineOperator(com.talbero.argo.business.reference.LineOperator inBlLineOperator) {
        _blLineOperator = inBlLineOperator;
    }

    private com.talbero.argo.business.model.CarrierVisit _blCarrierVisit;

    public com.talbero.argo.business.model.CarrierVisit getBlCarrierVisit() {
        return _blCarrierVisit;
    }

    public void setBlCarrierVisit(com.talbero.argo.business.model.CarrierVisit inBlCarrierVisit) {
        _blCarrierVisit = inBlCarrierVisit;
    }

    private java.util.Set<com.talbero.cargo.business.model.BlGoodsBl> _blBlGoodsBls;

    public java.util.Set<com.talbero.cargo.business.model.BlGoodsBl> getBlBlGoodsBls() {
        return _blBlGoodsBls;
    }

    public void setBlBlGoodsBls(java.util.Set<com.talbero.cargo.business.model.BlGoodsBl> inBlBlGoodsBls) {
        _blBlGoodsBls = inBlBlGoodsBls;
    }


    public java.io.Serializable getPrimaryKey() {
        return _blGkey;
    }

    public static BillOfLading hydrate(java.io.Serializable inPrimaryKey) {
        return (BillOfLading) com.talbero.framework.persistence.HibernateApi.getInstance().get(BillOfLading.class, inPrimaryKey);
    }

    /** The bill of lading with the number, of the line and the carrier visit where given, or null. */
    public static BillOfLading findBillOfLading(String inBlNbr, com.talbero.argo.business.reference.ScopedBizUnit inLine,
                                                com.talbero.argo.business.model.CarrierVisit inCv) {
        com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery("BillOfLading")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blNbr"), inBlNbr));
        if (inLine != null) {
            dq.addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                    com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blLineOperator"), inLine.getPrimaryKey()));
        }
        if (inCv != null) {
            dq.addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                    com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blCarrierVisit"), inCv.getPrimaryKey()));
        }
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (BillOfLading) found.get(0);
    }

    /** The bill of lading with the number on the carrier visit, or null. */
    public static BillOfLading findBillOfLading(String inBlNbr, com.talbero.argo.business.model.CarrierVisit inCv) {
        return findBillOfLading(inBlNbr, null, inCv);
    }

    /** Deletes the bill of lading of the key with its items and their lots. */
    public static void deleteBl(java.io.Serializable inBlGkey) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        BillOfLading bl = hydrate(inBlGkey);
        if (bl == null) {
            return;
        }
        for (BlItem item : bl.getBlItems()) {
            for (CargoLot lot : item.getCargoLotsForBlItem()) {
                api.delete(lot);
            }
            api.delete(item);
        }
        api.delete(bl);
    }

    public Long getGkey() {
        return _blGkey;
    }

    /** The items of the bill of lading, in the order they were kept. */
    public java.util.Set<BlItem> getBlItems() {
        java.util.Set<BlItem> items = new java.util.LinkedHashSet<BlItem>();
        items.addAll(com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("BlItem")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blitemBl"), _blGkey))));
        return items;
    }

    /** The id of the line operator of the bill, or null. */
    public String getLineOperatorId() {
        return _blLineOperator == null ? null : _blLineOperator.getBzuId();
    }

    private String _blGid;

    public String getBlGid() {
        return _blGid;
    }

    public void setBlGid(String inBlGid) {
        _blGid = inBlGid;
    }

    private com.talbero.argo.business.atoms.UnitCategoryEnum _blCategory;

    public com.talbero.argo.business.atoms.UnitCategoryEnum getBlCategory() {
        return _blCategory;
    }

    /**
     * The bill of lading of the number, line and carrier visit; one of the category is made and kept when there is
     * none (the data source tells who reported it).
     */
    public static BillOfLading findOrCreateBillOfLading(String inBlNbr, com.talbero.argo.business.reference.ScopedBizUnit inLine,
                                                        com.talbero.argo.business.atoms.UnitCategoryEnum inCategory,
                                                        com.talbero.argo.business.model.CarrierVisit inCv,
                                                        com.talbero.argo.business.atoms.DataSourceEnum inDataSource) {
        BillOfLading bl = findBillOfLading(inBlNbr, inLine, inCv);
        if (bl == null) {
            bl = new BillOfLading();
            bl.setBlNbr(inBlNbr);
            bl.setBlLineOperator(inLine == null ? null : com.talbero.argo.business.reference.LineOperator.resolveLineOprFromScopedBizUnit(inLine));
            bl.setBlCarrierVisit(inCv);
            bl._blCategory = inCategory;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(bl);
        }
        return bl;
    }
}
