/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLot extends com.talbero.cargo.business.model.CargoLotQuantified implements com.talbero.argo.business.api.Serviceable {

    public static CargoLot hydrate(java.io.Serializable inPrimaryKey) {
        return (CargoLot) com.talbero.framework.persistence.HibernateApi.getInstance().get(CargoLot.class, inPrimaryKey);
    }

    /** The default lot of the BL item (the one made with it), or null. */
    public static CargoLot findDefaultCargoLot(BlItem inBlItem) {
        for (CargoLot lot : inBlItem.getCargoLotsForBlItem()) {
            if (Boolean.TRUE.equals(lot.getLotIsDefaultLot())) {
                return lot;
            }
        }
        return null;
    }

    /** The lot with the id, or null. */
    public static CargoLot findCargoLotById(String inLotId) {
        return (CargoLot) findFirst(com.talbero.cargo.CargoLotFields.LOT_ID, inLotId);
    }

    /** The lot of the goods with the gkey, or null. */
    public static CargoLot findCargoLotByGoods(java.io.Serializable inGoodsGkey) {
        return (CargoLot) findFirst(com.talbero.cargo.CargoLotFields.LOT_GOODS, inGoodsGkey);
    }

    private static Object findFirst(com.talbero.framework.metafields.MetafieldId inFieldId, Object inValue) {
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("CargoLot")
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(inFieldId, inValue)));
        return found.isEmpty() ? null : found.get(0);
    }

    public com.talbero.argo.business.atoms.LogicalEntityEnum getLogicalEntityType() {
        return com.talbero.argo.business.atoms.LogicalEntityEnum.CARGOLOT;
    }

    public String getLogEntityId() {
        return getLotId();
    }

    private com.talbero.argo.business.model.LocPosition _lotPosition;

    /** Where the lot stands (e.g. a slot on a vessel), or null. */
    public com.talbero.argo.business.model.LocPosition getLotPosition() {
        return _lotPosition;
    }

    public void setLotPosition(com.talbero.argo.business.model.LocPosition inPosition) {
        _lotPosition = inPosition;
    }

    /** The visit the lot arrives on: that of the bill of lading of its inbound item. */
    public com.talbero.argo.business.model.CarrierVisit getInboundCv() {
        BlItem item = getLotBlitemInbound();
        return item == null || item.getBlitemBl() == null ? null : item.getBlitemBl().getBlCarrierVisit();
    }
}
