/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoRefField {

    private ArgoRefField() {
    }

    public static final MetafieldId BIZU_ID = MetafieldIdFactory.valueOf("bizuId");
    public static final MetafieldId BIZU_ROLE = MetafieldIdFactory.valueOf("bizuRole");
    public static final MetafieldId BIZU_SCAC = MetafieldIdFactory.valueOf("bizuScac");
    public static final MetafieldId BZU_BIC = MetafieldIdFactory.valueOf("bzuBic");
    public static final MetafieldId BZU_BIZU = MetafieldIdFactory.valueOf("bzuBizu");
    public static final MetafieldId BZU_GKEY = MetafieldIdFactory.valueOf("bzuGkey");
    public static final MetafieldId BZU_ID = MetafieldIdFactory.valueOf("bzuId");
    public static final MetafieldId BZU_NAME = MetafieldIdFactory.valueOf("bzuName");
    public static final MetafieldId BZU_ROLE = MetafieldIdFactory.valueOf("bzuRole");
    public static final MetafieldId BZU_SCAC = MetafieldIdFactory.valueOf("bzuScac");
    public static final MetafieldId CMDY_DESCRIPTION = MetafieldIdFactory.valueOf("cmdyDescription");
    public static final MetafieldId CMDY_ID = MetafieldIdFactory.valueOf("cmdyId");
    public static final MetafieldId CMDY_TEMP_MAX = MetafieldIdFactory.valueOf("cmdyTempMax");
    public static final MetafieldId CMDY_TEMP_MIN = MetafieldIdFactory.valueOf("cmdyTempMin");
    public static final MetafieldId CMDY_TEMP_RANGE_VALIDATED = MetafieldIdFactory.valueOf("cmdyTempRangeValidated");
    public static final MetafieldId CTCT_ADDRESS_LINE1 = MetafieldIdFactory.valueOf("ctctAddressLine1");
    public static final MetafieldId CTCT_ADDRESS_LINE2 = MetafieldIdFactory.valueOf("ctctAddressLine2");
    public static final MetafieldId CTCT_ADDRESS_LINE3 = MetafieldIdFactory.valueOf("ctctAddressLine3");
    public static final MetafieldId CTCT_CITY = MetafieldIdFactory.valueOf("ctctCity");
    public static final MetafieldId CTCT_COUNTRY = MetafieldIdFactory.valueOf("ctctCountry");
    public static final MetafieldId CTCT_EMAIL_ADDRESS = MetafieldIdFactory.valueOf("ctctEmailAddress");
    public static final MetafieldId CTCT_FAX = MetafieldIdFactory.valueOf("ctctFax");
    public static final MetafieldId CTCT_FTP_ADDRESS = MetafieldIdFactory.valueOf("ctctFtpAddress");
    public static final MetafieldId CTCT_MAIL_CODE = MetafieldIdFactory.valueOf("ctctMailCode");
    public static final MetafieldId CTCT_NAME = MetafieldIdFactory.valueOf("ctctName");
    public static final MetafieldId CTCT_SMS = MetafieldIdFactory.valueOf("ctctSms");
    public static final MetafieldId CTCT_STATE = MetafieldIdFactory.valueOf("ctctState");
    public static final MetafieldId CTCT_TEL = MetafieldIdFactory.valueOf("ctctTel");
    public static final MetafieldId CTCT_WEB_SITE_U_R_L = MetafieldIdFactory.valueOf("ctctWebSiteURL");
    public static final MetafieldId EQCOND_ID = MetafieldIdFactory.valueOf("eqcondId");
    public static final MetafieldId EQFTR_ID = MetafieldIdFactory.valueOf("eqftrId");
    public static final MetafieldId EQGRD_ID = MetafieldIdFactory.valueOf("eqgrdId");
    public static final MetafieldId EQTYP_ARCHETYPE = MetafieldIdFactory.valueOf("eqtypArchetype");
    public static final MetafieldId EQTYP_CLASS = MetafieldIdFactory.valueOf("eqtypClass");
    public static final MetafieldId EQTYP_DESCRIPTION = MetafieldIdFactory.valueOf("eqtypDescription");
    public static final MetafieldId EQTYP_ID = MetafieldIdFactory.valueOf("eqtypId");
    public static final MetafieldId EQTYP_ISO_GROUP = MetafieldIdFactory.valueOf("eqtypIsoGroup");
    public static final MetafieldId EQTYP_IS_ARCHETYPE = MetafieldIdFactory.valueOf("eqtypIsArchetype");
    public static final MetafieldId EQTYP_NOMINAL_HEIGHT = MetafieldIdFactory.valueOf("eqtypNominalHeight");
    public static final MetafieldId EQTYP_NOMINAL_LENGTH = MetafieldIdFactory.valueOf("eqtypNominalLength");
    public static final MetafieldId EQTYP_TARE_WEIGHT_KG = MetafieldIdFactory.valueOf("eqtypTareWeightKg");
    public static final MetafieldId EQ_CLASS = MetafieldIdFactory.valueOf("eqClass");
    public static final MetafieldId EQ_EQUIP_TYPE = MetafieldIdFactory.valueOf("eqEquipType");
    public static final MetafieldId EQ_ID_FULL = MetafieldIdFactory.valueOf("eqIdFull");
    public static final MetafieldId EQ_ID_NBR_ONLY = MetafieldIdFactory.valueOf("eqIdNbrOnly");
    public static final MetafieldId EQ_ID_NO_CHECK_DIGIT = MetafieldIdFactory.valueOf("eqIdNoCheckDigit");
    public static final MetafieldId EQ_MATERIAL = MetafieldIdFactory.valueOf("eqMaterial");
    public static final MetafieldId EQ_RFR_TYPE = MetafieldIdFactory.valueOf("eqRfrType");
    public static final MetafieldId EQ_SAFE_WEIGHT_KG = MetafieldIdFactory.valueOf("eqSafeWeightKg");
    public static final MetafieldId EQ_TARE_WEIGHT_KG = MetafieldIdFactory.valueOf("eqTareWeightKg");
    public static final MetafieldId LINEOP_BKG_ADHOC = MetafieldIdFactory.valueOf("lineopBkgAdhoc");
    public static final MetafieldId LINEOP_BKG_IS_NOT_VALIDATED = MetafieldIdFactory.valueOf("lineopBkgIsNotValidated");
    public static final MetafieldId LINEOP_BKG_ROLL = MetafieldIdFactory.valueOf("lineopBkgRoll");
    public static final MetafieldId LINEOP_BKG_ROLL_CUTOFF = MetafieldIdFactory.valueOf("lineopBkgRollCutoff");
    public static final MetafieldId LINEOP_BKG_UNIQUE = MetafieldIdFactory.valueOf("lineopBkgUnique");
    public static final MetafieldId LINEOP_BKG_USAGE = MetafieldIdFactory.valueOf("lineopBkgUsage");
    public static final MetafieldId LINEOP_ORDER_ITEM_NOT_UNIQUE = MetafieldIdFactory.valueOf("lineopOrderItemNotUnique");
    public static final MetafieldId LINEOP_ROLL_LATE_CTR = MetafieldIdFactory.valueOf("lineopRollLateCtr");
    public static final MetafieldId LINEOP_STOP_RTG_UPDATES = MetafieldIdFactory.valueOf("lineopStopRtgUpdates");
    public static final MetafieldId ORDERPURPOSE_DESCRIPTION = MetafieldIdFactory.valueOf("orderpurposeDescription");
    public static final MetafieldId ORDERPURPOSE_ID = MetafieldIdFactory.valueOf("orderpurposeId");
    public static final MetafieldId POINT_ID = MetafieldIdFactory.valueOf("pointId");
    public static final MetafieldId POINT_UN_LOC = MetafieldIdFactory.valueOf("pointUnLoc");
    public static final MetafieldId STW_DESCRIPTION = MetafieldIdFactory.valueOf("stwDescription");
    public static final MetafieldId STW_ID = MetafieldIdFactory.valueOf("stwId");
    public static final MetafieldId UNLOC_CNTRY = MetafieldIdFactory.valueOf("unlocCntry");
    public static final MetafieldId UNLOC_PLACE_NAME = MetafieldIdFactory.valueOf("unlocPlaceName");
}
