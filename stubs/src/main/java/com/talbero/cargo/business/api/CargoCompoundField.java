/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class CargoCompoundField {

    private CargoCompoundField() {
    }

    public static final MetafieldId BLITEM_BL_NBR = MetafieldIdFactory.valueOf("blitemBlNbr");
    public static final MetafieldId BLITEM_CMDY_ID = MetafieldIdFactory.valueOf("blitemCmdyId");
    public static final MetafieldId LOT_BL = MetafieldIdFactory.valueOf("lotBl");
    public static final MetafieldId LOT_BLITEM_INBOUND = MetafieldIdFactory.valueOf("lotBlitemInbound");
    public static final MetafieldId LOT_UNIT_ACTIVEUFV_TRANSIT_STATE = MetafieldIdFactory.valueOf("lotUnitActiveufvTransitState");
}
