/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ReferenceField {

    private ReferenceField() {
    }

    public static final MetafieldId CNTRY_NAME = MetafieldIdFactory.valueOf("cntryName");
    public static final MetafieldId STATE_CODE = MetafieldIdFactory.valueOf("stateCode");
    public static final MetafieldId STATE_GKEY = MetafieldIdFactory.valueOf("stateGkey");
}
