/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoCompoundField {

    private ArgoCompoundField() {
    }

    public static final MetafieldId BZU_CT_ADDR1 = MetafieldIdFactory.valueOf("bzuCtAddr1");
    public static final MetafieldId BZU_CT_ADDR2 = MetafieldIdFactory.valueOf("bzuCtAddr2");
    public static final MetafieldId BZU_CT_ADDR3 = MetafieldIdFactory.valueOf("bzuCtAddr3");
    public static final MetafieldId BZU_CT_CITY = MetafieldIdFactory.valueOf("bzuCtCity");
    public static final MetafieldId BZU_CT_COUNTRY = MetafieldIdFactory.valueOf("bzuCtCountry");
    public static final MetafieldId BZU_CT_EMAIL = MetafieldIdFactory.valueOf("bzuCtEmail");
    public static final MetafieldId BZU_CT_FAX = MetafieldIdFactory.valueOf("bzuCtFax");
    public static final MetafieldId BZU_CT_MAIL_CODE = MetafieldIdFactory.valueOf("bzuCtMailCode");
    public static final MetafieldId BZU_CT_NAME = MetafieldIdFactory.valueOf("bzuCtName");
    public static final MetafieldId BZU_CT_SMS = MetafieldIdFactory.valueOf("bzuCtSms");
    public static final MetafieldId BZU_CT_STATE = MetafieldIdFactory.valueOf("bzuCtState");
    public static final MetafieldId BZU_CT_TEL = MetafieldIdFactory.valueOf("bzuCtTel");
    public static final MetafieldId BZU_CT_WEBSITE = MetafieldIdFactory.valueOf("bzuCtWebsite");
    public static final MetafieldId CVD_CVGKEY = MetafieldIdFactory.valueOf("cvdCvgkey");
}
