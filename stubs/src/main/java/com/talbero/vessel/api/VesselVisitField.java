/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class VesselVisitField {

    private VesselVisitField() {
    }

    public static final MetafieldId LOADDISC_LINE_BOOKING_NBR = MetafieldIdFactory.valueOf("loaddiscLineBookingNbr");
    public static final MetafieldId LOADDISC_VESSEL_VISIT = MetafieldIdFactory.valueOf("loaddiscVesselVisit");
    public static final MetafieldId VVD_CARRIER_MODE = MetafieldIdFactory.valueOf("vvdCarrierMode");
    public static final MetafieldId VVD_E_T_A = MetafieldIdFactory.valueOf("vvdETA");
    public static final MetafieldId VVD_E_T_D = MetafieldIdFactory.valueOf("vvdETD");
    public static final MetafieldId VVD_IS_COMMON_CARRIER = MetafieldIdFactory.valueOf("vvdIsCommonCarrier");
    public static final MetafieldId VVD_TIME_END_WORK = MetafieldIdFactory.valueOf("vvdTimeEndWork");
    public static final MetafieldId VVD_TIME_START_WORK = MetafieldIdFactory.valueOf("vvdTimeStartWork");
    public static final MetafieldId VVD_VISIT_PHASE = MetafieldIdFactory.valueOf("vvdVisitPhase");
}
