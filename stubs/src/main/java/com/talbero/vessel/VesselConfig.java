/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel;

import com.talbero.framework.configuration.LongConfig;

public final class VesselConfig {

    private VesselConfig() {
    }

    public static final LongConfig ACTIVE_VISIT_FORWARD_VIEW_DAYS = new LongConfig("VesselConfig", "VesselConfig", "ACTIVE_VISIT_FORWARD_VIEW_DAYS", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
}
