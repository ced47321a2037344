/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class CargoPropertyKeys {

    private CargoPropertyKeys() {
    }

    public static final PropertyKey CANNOT_DELETE_BL_AS_IT_IS_ASSOCIATED_WITH_SERVICE_ORDERS = PropertyKeyFactory.valueOf("CANNOT_DELETE_BL_AS_IT_IS_ASSOCIATED_WITH_SERVICE_ORDERS");
    public static final PropertyKey CARGO_NO_UNIT_FOUND_FOR_SELECTED_LOT = PropertyKeyFactory.valueOf("CARGO_NO_UNIT_FOUND_FOR_SELECTED_LOT");
    public static final PropertyKey ERRKEY_CRGWO_QUANTITY_CANNOT_BE_NEGATIVE = PropertyKeyFactory.valueOf("ERRKEY_CRGWO_QUANTITY_CANNOT_BE_NEGATIVE");
    public static final PropertyKey EVENT_TYPE_NOT_FOUND = PropertyKeyFactory.valueOf("EVENT_TYPE_NOT_FOUND");
    public static final PropertyKey INPROGRESS_WOK_ORDER_ITEM_CANNOT_BE_EDITED_ONLY_QTY_CAN_BE_EDITED = PropertyKeyFactory.valueOf("INPROGRESS_WOK_ORDER_ITEM_CANNOT_BE_EDITED_ONLY_QTY_CAN_BE_EDITED");
    public static final PropertyKey INVALID_CARGO_LOT_ID = PropertyKeyFactory.valueOf("INVALID_CARGO_LOT_ID");
    public static final PropertyKey NOT_ACTIVE_BREAK_BULK_UNIT = PropertyKeyFactory.valueOf("NOT_ACTIVE_BREAK_BULK_UNIT");
    public static final PropertyKey NO_CARGO_LOT_UNIT_FOUND = PropertyKeyFactory.valueOf("NO_CARGO_LOT_UNIT_FOUND");
    public static final PropertyKey UNIT_ID_REQUIRED_FOR_CARGO_STUFF = PropertyKeyFactory.valueOf("UNIT_ID_REQUIRED_FOR_CARGO_STUFF");
}
