/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class CargoGuiMetafield {

    private CargoGuiMetafield() {
    }

    public static final MetafieldId BLITEM_BULK_UNIT = MetafieldIdFactory.valueOf("blitemBulkUnit");
    public static final MetafieldId BLITEM_IS_BULK = MetafieldIdFactory.valueOf("blitemIsBulk");
    public static final MetafieldId BLITEM_QUANTITY = MetafieldIdFactory.valueOf("blitemQuantity");
    public static final MetafieldId LOT_ID = MetafieldIdFactory.valueOf("lotId");
    public static final MetafieldId LOT_QUANTITY = MetafieldIdFactory.valueOf("lotQuantity");
}
