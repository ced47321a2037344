/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoGuiMetafield {

    private ArgoGuiMetafield() {
    }

    public static final MetafieldId EQTYP_IS_TEMPERATURE_CONTROLLED = MetafieldIdFactory.valueOf("eqtypIsTemperatureControlled");
    public static final MetafieldId EVENT_QUANTITY = MetafieldIdFactory.valueOf("eventQuantity");
    public static final MetafieldId LINEOP_BKG_ADHOC = MetafieldIdFactory.valueOf("lineopBkgAdhoc");
}
