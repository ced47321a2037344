/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoExtractField {

    private ArgoExtractField() {
    }

    public static final MetafieldId BEXU_EVENT_TYPE = MetafieldIdFactory.valueOf("bexuEventType");
    public static final MetafieldId BEXU_STATUS = MetafieldIdFactory.valueOf("bexuStatus");
    public static final MetafieldId BEXU_UFV_GKEY = MetafieldIdFactory.valueOf("bexuUfvGkey");
}
