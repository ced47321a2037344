/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class BlItem extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _blitemGkey;

    public Long getBlitemGkey() {
        return _blitemGkey;
    }

    public void setBlitemGkey(Long inBlitemGkey) {
        _blitemGkey = inBlitemGkey;
    }

    private com.talbero.cargo.business.model.BillOfLading _blitemBl;

    public com.talbero.cargo.business.model.BillOfLading getBlitemBl() {
        return _blitemBl;
    }

    public void setBlitemBl(com.talbero.cargo.business.model.BillOfLading inBlitemBl) {
        _blitemBl = inBlitemBl;
    }

    private String _blitemNbr;

    public String getBlitemNbr() {
        return _blitemNbr;
    }

    public void setBlitemNbr(String inBlitemNbr) {
        _blitemNbr = inBlitemNbr;
    }

    private Long _blitemSeq;

    public Long getBlitemSeq() {
        return _blitemSeq;
    }

    public void setBlitemSeq(Long inBlitemSeq) {
        _blitemSeq = inBlitemSeq;
    }

    private Double _blitemQuantity;

    public Double getBlitemQuantity() {
        return _blitemQuantity;
    }

    public void setBlitemQuantity(Double inBlitemQuantity) {
        _blitemQuantity = inBlitemQuantity;
    }

    private com.talbero.argo.business.reference.Commodity _blitemCommodity;

    public com.talbero.argo.business.reference.Commodity getBlitemCommodity() {
        return _blitemCommodity;
    }

    public void setBlitemCommodity(com.talbero.argo.business.reference.Commodity inBlitemCommodity) {
        _blitemCommodity = inBlitemCommodity;
    }

    private com.talbero.cargo.business.model.ProductType _blitemProductType;

    public com.talbero.cargo.business.model.ProductType getBlitemProductType() {
        return _blitemProductType;
    }

    public void setBlitemProductType(com.talbero.cargo.business.model.ProductType inBlitemProductType) {
        _blitemProductType = inBlitemProductType;
    }

    private com.talbero.cargo.business.model.PackageType _blitemPackageType;

    public com.talbero.cargo.business.model.PackageType getBlitemPackageType() {
        return _blitemPackageType;
    }

    public void setBlitemPackageType(com.talbero.cargo.business.model.PackageType inBlitemPackageType) {
        _blitemPackageType = inBlitemPackageType;
    }

    private Boolean _blitemIsBulk;

    public Boolean getBlitemIsBulk() {
        return _blitemIsBulk;
    }

    public void setBlitemIsBulk(Boolean inBlitemIsBulk) {
        _blitemIsBulk = inBlitemIsBulk;
    }

    private com.talbero.argo.business.atoms.BulkUnitEnum _blitemBulkUnit;

    public com.talbero.argo.business.atoms.BulkUnitEnum getBlitemBulkUnit() {
        return _blitemBulkUnit;
    }

    public void setBlitemBulkUnit(com.talbero.argo.business.atoms.BulkUnitEnum inBlitemBulkUnit) {
        _blitemBulkUnit = inBlitemBulkUnit;
    }

    private Double _blitemPackageWeightKg;

    public Double getBlitemPackageWeightKg() {
        return _blitemPackageWeightKg;
    }

    public void setBlitemPackageWeightKg(Double inBlitemPackageWeightKg) {
        _blitemPackageWeightKg = inBlitemPackageWeightKg;
    }


    public java.io.Serializable getPrimaryKey() {
        return _blitemGkey;
    }

    public static BlItem hydrate(java.io.Serializable inPrimaryKey) {
        return (BlItem) com.talbero.framework.persistence.HibernateApi.getInstance().get(BlItem.class, inPrimaryKey);
    }

    /** A new item of the bill of lading (and its default lot), as the cargo manager makes it. */
    public static BlItem createBlItem(BillOfLading inBl, com.talbero.argo.business.reference.Commodity inCommodity, PackageType inPackageType,
                                      boolean inIsBulk, com.talbero.framework.portal.FieldChanges inChanges) {
        try {
            return ((com.talbero.cargo.business.api.CargoManager) com.talbero.framework.business.Roastery.getBean("cargoManager"))
                    .createBlItem(inBl, inCommodity, inPackageType, inIsBulk, inChanges);
        } catch (com.talbero.framework.util.BizViolation e) {
            throw com.talbero.framework.util.BizFailure.wrap(e);
        }
    }

    /** The item of the bill of lading of the commodity and package type; one is made when there is none. */
    public static BlItem findOrCreateBlItem(BillOfLading inBl, com.talbero.argo.business.reference.Commodity inCommodity,
                                            PackageType inPackageType, boolean inIsBulk) {
        for (BlItem item : inBl.getBlItems()) {
            if (item.getBlitemCommodity() == inCommodity && item.getBlitemPackageType() == inPackageType) {
                return item;
            }
        }
        return createBlItem(inBl, inCommodity, inPackageType, inIsBulk, null);
    }

    /** The item of the bill of lading with the sequence number, or null. */
    public static BlItem findBlItemBySeqNbr(BillOfLading inBl, Long inSeqNbr) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("BlItem")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blitemBl"), inBl == null ? null : inBl.getPrimaryKey()))
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                                com.talbero.framework.metafields.MetafieldIdFactory.valueOf("blitemSeq"), inSeqNbr)));
        return found.isEmpty() ? null : (BlItem) found.get(0);
    }

    /** The lots that came in on this item. */
    public java.util.List<CargoLot> getCargoLotsForBlItem() {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("CargoLot")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.cargo.CargoLotFields.LOT_BLITEM_INBOUND, _blitemGkey)));
    }
}
