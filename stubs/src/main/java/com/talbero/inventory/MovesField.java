/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class MovesField {

    private MovesField() {
    }

    public static final MetafieldId WI_CARRIER_LOC_ID = MetafieldIdFactory.valueOf("wiCarrierLocId");
    public static final MetafieldId WI_CARRIER_LOC_TYPE = MetafieldIdFactory.valueOf("wiCarrierLocType");
    public static final MetafieldId WI_CONFIRMED_MOVE_STAGE = MetafieldIdFactory.valueOf("wiConfirmedMoveStage");
    public static final MetafieldId WI_GKEY = MetafieldIdFactory.valueOf("wiGkey");
    public static final MetafieldId WI_MOVE_KIND = MetafieldIdFactory.valueOf("wiMoveKind");
    public static final MetafieldId WI_MOVE_STAGE = MetafieldIdFactory.valueOf("wiMoveStage");
    public static final MetafieldId WI_POSITION = MetafieldIdFactory.valueOf("wiPosition");
    public static final MetafieldId WQ_NAME = MetafieldIdFactory.valueOf("wqName");
    public static final MetafieldId WQ_POS_LOC_ID = MetafieldIdFactory.valueOf("wqPosLocId");
    public static final MetafieldId WQ_POS_LOC_TYPE = MetafieldIdFactory.valueOf("wqPosLocType");
    public static final MetafieldId WQ_TYPE = MetafieldIdFactory.valueOf("wqType");
}
