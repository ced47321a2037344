/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InvField {

    private InvField() {
    }

    public static final MetafieldId EQBO_SUB_TYPE = MetafieldIdFactory.valueOf("eqboSubType");
    public static final MetafieldId UFV_UNIT = MetafieldIdFactory.valueOf("ufvUnit");
}
