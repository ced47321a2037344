/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryCargoArchiveField {

    private InventoryCargoArchiveField() {
    }

    public static final MetafieldId AR_BLITEM_GKEY = MetafieldIdFactory.valueOf("arBlitemGkey");
}
