/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class BlGoodsBl extends com.talbero.framework.persistence.HibernatingEntity {

    private com.talbero.inventory.business.units.GoodsBase _blgdsblGoodsBl;

    public com.talbero.inventory.business.units.GoodsBase getBlgdsblGoodsBl() {
        return _blgdsblGoodsBl;
    }

    public void setBlgdsblGoodsBl(com.talbero.inventory.business.units.GoodsBase inBlgdsblGoodsBl) {
        _blgdsblGoodsBl = inBlgdsblGoodsBl;
    }

    /** The link of the unit's goods in the bill of lading, or null. */
    public static BlGoodsBl findBlGoodsBl(com.talbero.inventory.business.units.Unit inUnit, BillOfLading inBl) {
        if (inBl.getBlBlGoodsBls() == null || inUnit.getUnitGoods() == null) {
            return null;
        }
        for (BlGoodsBl link : inBl.getBlBlGoodsBls()) {
            if (link.getBlgdsblGoodsBl() == inUnit.getUnitGoods()) {
                return link;
            }
        }
        return null;
    }
}
