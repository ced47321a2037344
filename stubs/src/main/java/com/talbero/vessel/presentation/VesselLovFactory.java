/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.presentation;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

/**
 * The vessel list keys that the module uses.
 */
public class VesselLovFactory {

    public static final LovKey ACTIVE_VESSEL_VISITS_WITH_VES_NAME = LovKeyFactory.valueOf("vesselLov.activeVesselVisitsWithVesName");
}
