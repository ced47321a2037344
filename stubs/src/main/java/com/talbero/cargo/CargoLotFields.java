/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldId;

public class CargoLotFields {

    public static final MetafieldId LOT_ID = MetafieldIdFactory.valueOf("lotId");
    public static final MetafieldId CRG_LOT_BL_CV_ID = MetafieldIdFactory.valueOf("lotBlitemInbound.blitemBl.blCarrierVisit.cvId");
    public static final MetafieldId CRG_LOT_BL_ITEM_COMMODITY_ID = MetafieldIdFactory.valueOf("lotBlitemInbound.blitemCommodity.cmdyId");
    public static final MetafieldId CRG_LOT_BL_ITEM_PACKAGE_ID = MetafieldIdFactory.valueOf("lotBlitemInbound.blitemPackageType.pkgtypeId");
    public static final MetafieldId CRG_LOT_BL_ITEM_PRODUCT_ID = MetafieldIdFactory.valueOf("lotBlitemInbound.blitemProductType.prodtypeId");
    public static final MetafieldId LOT_GOODS = MetafieldIdFactory.valueOf("lotGoods");
    public static final MetafieldId LOT_BLITEM_INBOUND = MetafieldIdFactory.valueOf("lotBlitemInbound");
}
