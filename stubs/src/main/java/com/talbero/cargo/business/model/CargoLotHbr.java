/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLotHbr extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _lotGkey;

    public Long getLotGkey() {
        return _lotGkey;
    }

    public void setLotGkey(Long inLotGkey) {
        _lotGkey = inLotGkey;
    }

    private String _lotId;

    public String getLotId() {
        return _lotId;
    }

    public void setLotId(String inLotId) {
        _lotId = inLotId;
    }

    private Double _lotQuantity;

    public Double getLotQuantity() {
        return _lotQuantity;
    }

    public void setLotQuantity(Double inLotQuantity) {
        _lotQuantity = inLotQuantity;
    }

    private com.talbero.cargo.business.model.BlItem _lotBlitemInbound;

    public com.talbero.cargo.business.model.BlItem getLotBlitemInbound() {
        return _lotBlitemInbound;
    }

    public void setLotBlitemInbound(com.talbero.cargo.business.model.BlItem inLotBlitemInbound) {
        _lotBlitemInbound = inLotBlitemInbound;
    }

    private com.talbero.inventory.business.units.GoodsBase _lotGoods;

    public com.talbero.inventory.business.units.GoodsBase getLotGoods() {
        return _lotGoods;
    }

    public void setLotGoods(com.talbero.inventory.business.units.GoodsBase inLotGoods) {
        _lotGoods = inLotGoods;
    }

    private Long _lotDonatingCargoLot;

    public Long getLotDonatingCargoLot() {
        return _lotDonatingCargoLot;
    }

    public void setLotDonatingCargoLot(Long inLotDonatingCargoLot) {
        _lotDonatingCargoLot = inLotDonatingCargoLot;
    }

    private Boolean _lotIsDefaultLot = Boolean.FALSE;

    public Boolean getLotIsDefaultLot() {
        return _lotIsDefaultLot;
    }

    public void setLotIsDefaultLot(Boolean inLotIsDefaultLot) {
        _lotIsDefaultLot = inLotIsDefaultLot;
    }


    private com.talbero.cargo.business.model.BlItem _lotBlitemOutbound;

    public com.talbero.cargo.business.model.BlItem getLotBlitemOutbound() {
        return _lotBlitemOutbound;
    }

    public void setLotBlitemOutbound(com.talbero.cargo.business.model.BlItem inLotBlitemOutbound) {
        _lotBlitemOutbound = inLotBlitemOutbound;
    }

    /** Sets the lot's quantity to the one given and keeps the lot. */
    public void updateLotQuantity(double inQuantity) {
        _lotQuantity = Double.valueOf(inQuantity);
        com.talbero.framework.persistence.HibernateApi.getInstance().saveOrUpdate(this);
    }

    public java.io.Serializable getPrimaryKey() {
        return _lotGkey;
    }
}
