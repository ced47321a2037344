/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class VesselPropertyKeys {

    private VesselPropertyKeys() {
    }

    public static final PropertyKey MULTIPLE_FCY_FOR_PORT = PropertyKeyFactory.valueOf("MULTIPLE_FCY_FOR_PORT");
    public static final PropertyKey NO_FCY_FOR_PORT = PropertyKeyFactory.valueOf("NO_FCY_FOR_PORT");
    public static final PropertyKey NO_VESSEL_CALL_FACILITY = PropertyKeyFactory.valueOf("NO_VESSEL_CALL_FACILITY");
}
