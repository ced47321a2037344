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
}
