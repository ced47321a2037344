/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryCargoField {

    private InventoryCargoField() {
    }

    public static final MetafieldId BLITEM_BL = MetafieldIdFactory.valueOf("blitemBl");
    public static final MetafieldId BLITEM_BULK_UNIT = MetafieldIdFactory.valueOf("blitemBulkUnit");
    public static final MetafieldId BLITEM_COMMODITY = MetafieldIdFactory.valueOf("blitemCommodity");
    public static final MetafieldId BLITEM_GKEY = MetafieldIdFactory.valueOf("blitemGkey");
    public static final MetafieldId BLITEM_IS_BULK = MetafieldIdFactory.valueOf("blitemIsBulk");
    public static final MetafieldId BLITEM_LOTS = MetafieldIdFactory.valueOf("blitemLots");
    public static final MetafieldId BLITEM_NBR = MetafieldIdFactory.valueOf("blitemNbr");
    public static final MetafieldId BLITEM_PRODUCT_TYPE = MetafieldIdFactory.valueOf("blitemProductType");
    public static final MetafieldId BLITEM_QUANTITY = MetafieldIdFactory.valueOf("blitemQuantity");
    public static final MetafieldId BLITEM_SEQ = MetafieldIdFactory.valueOf("blitemSeq");
    public static final MetafieldId BL_CARRIER_VISIT = MetafieldIdFactory.valueOf("blCarrierVisit");
    public static final MetafieldId BL_GKEY = MetafieldIdFactory.valueOf("blGkey");
    public static final MetafieldId BL_LINE_OPERATOR = MetafieldIdFactory.valueOf("blLineOperator");
    public static final MetafieldId BL_NBR = MetafieldIdFactory.valueOf("blNbr");
    public static final MetafieldId LOT_BLITEM_INBOUND = MetafieldIdFactory.valueOf("lotBlitemInbound");
    public static final MetafieldId LOT_GKEY = MetafieldIdFactory.valueOf("lotGkey");
    public static final MetafieldId LOT_ID = MetafieldIdFactory.valueOf("lotId");
    public static final MetafieldId LOT_IS_DEFAULT_LOT = MetafieldIdFactory.valueOf("lotIsDefaultLot");
    public static final MetafieldId LOT_QUANTITY = MetafieldIdFactory.valueOf("lotQuantity");
}
