/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class CarrierField {

    private CarrierField() {
    }

    public static final MetafieldId VEHICLE_NAME = MetafieldIdFactory.valueOf("vehicleName");
}
