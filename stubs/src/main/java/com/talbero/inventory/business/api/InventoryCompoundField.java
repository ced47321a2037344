/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryCompoundField {

    private InventoryCompoundField() {
    }

    public static final MetafieldId UNIT_RTG_DECLARED_CV = MetafieldIdFactory.valueOf("unitRtgDeclaredCv");
}
