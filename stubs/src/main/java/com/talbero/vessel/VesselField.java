/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class VesselField {

    private VesselField() {
    }

    public static final MetafieldId LINELL_ACTION_CODE = MetafieldIdFactory.valueOf("linellActionCode");
    public static final MetafieldId LINELL_COMPLEX = MetafieldIdFactory.valueOf("linellComplex");
    public static final MetafieldId LINELL_CTR_CATEGORY = MetafieldIdFactory.valueOf("linellCtrCategory");
    public static final MetafieldId LINELL_CTR_FREIGHT_KIND = MetafieldIdFactory.valueOf("linellCtrFreightKind");
    public static final MetafieldId LINELL_CTR_ID = MetafieldIdFactory.valueOf("linellCtrId");
    public static final MetafieldId LINELL_CTR_OPERATOR = MetafieldIdFactory.valueOf("linellCtrOperator");
    public static final MetafieldId LINELL_ORDER_NBR = MetafieldIdFactory.valueOf("linellOrderNbr");
    public static final MetafieldId LINELL_P_O_D = MetafieldIdFactory.valueOf("linellPOD");
    public static final MetafieldId LINELL_P_O_L = MetafieldIdFactory.valueOf("linellPOL");
    public static final MetafieldId LINELL_VESSEL_VISIT = MetafieldIdFactory.valueOf("linellVesselVisit");
    public static final MetafieldId LOADDISC_FIELD_ID = MetafieldIdFactory.valueOf("loaddiscFieldId");
    public static final MetafieldId LOADDISC_LINE_CTR_OP = MetafieldIdFactory.valueOf("loaddiscLineCtrOp");
    public static final MetafieldId LOADDISC_LINE_VESSEL_VISIT = MetafieldIdFactory.valueOf("loaddiscLineVesselVisit");
    public static final MetafieldId LOADDISC_UNIT_ID = MetafieldIdFactory.valueOf("loaddiscUnitId");
    public static final MetafieldId VES_GKEY = MetafieldIdFactory.valueOf("vesGkey");
    public static final MetafieldId VES_NAME = MetafieldIdFactory.valueOf("vesName");
    public static final MetafieldId VES_OWNER = MetafieldIdFactory.valueOf("vesOwner");
    public static final MetafieldId VVD_BIZU = MetafieldIdFactory.valueOf("vvdBizu");
    public static final MetafieldId VVD_CLASSIFICATION = MetafieldIdFactory.valueOf("vvdClassification");
    public static final MetafieldId VVD_IS_COMMON_CARRIER = MetafieldIdFactory.valueOf("vvdIsCommonCarrier");
    public static final MetafieldId VVD_TIME_CARGO_CUTOFF = MetafieldIdFactory.valueOf("vvdTimeCargoCutoff");
    public static final MetafieldId VVD_TIME_HAZ_CUTOFF = MetafieldIdFactory.valueOf("vvdTimeHazCutoff");
    public static final MetafieldId VVD_TIME_REEFER_CUTOFF = MetafieldIdFactory.valueOf("vvdTimeReeferCutoff");
    public static final MetafieldId VVLINE_BIZU = MetafieldIdFactory.valueOf("vvlineBizu");
    public static final MetafieldId VVLINE_VVD = MetafieldIdFactory.valueOf("vvlineVvd");
}
