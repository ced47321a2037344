/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryGuiMetafield {

    private InventoryGuiMetafield() {
    }

    public static final MetafieldId ASSIGNBKG_EXPORT_BOOKING = MetafieldIdFactory.valueOf("assignbkgExportBooking");
    public static final MetafieldId EQBO_NBR = MetafieldIdFactory.valueOf("eqboNbr");
    public static final MetafieldId INSPECT_UNIT_IMAGE = MetafieldIdFactory.valueOf("inspectUnitImage");
    public static final MetafieldId STRIP_NOTE = MetafieldIdFactory.valueOf("stripNote");
    public static final MetafieldId STUFF_GOODS_ID = MetafieldIdFactory.valueOf("stuffGoodsId");
    public static final MetafieldId TBDU_OB_CV = MetafieldIdFactory.valueOf("tbduObCv");
    public static final MetafieldId UFV_INTENDED_OB_CV = MetafieldIdFactory.valueOf("ufvIntendedObCv");
}
