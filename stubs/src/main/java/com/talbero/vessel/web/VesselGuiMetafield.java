/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class VesselGuiMetafield {

    private VesselGuiMetafield() {
    }

    public static final MetafieldId VVD_IS_NO_CLIENT_ACCESS = MetafieldIdFactory.valueOf("vvdIsNoClientAccess");
}
