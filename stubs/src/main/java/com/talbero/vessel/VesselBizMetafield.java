/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class VesselBizMetafield {

    private VesselBizMetafield() {
    }

    public static final MetafieldId CVSO_BILLING_PARTY = MetafieldIdFactory.valueOf("cvsoBillingParty");
    public static final MetafieldId CVSO_COMPLETION_DATE = MetafieldIdFactory.valueOf("cvsoCompletionDate");
    public static final MetafieldId CVSO_LINE = MetafieldIdFactory.valueOf("cvsoLine");
    public static final MetafieldId CVSO_NBR = MetafieldIdFactory.valueOf("cvsoNbr");
    public static final MetafieldId CVSO_NOTES = MetafieldIdFactory.valueOf("cvsoNotes");
    public static final MetafieldId CVSO_VSL_EVNT_TYPE_ARRAY = MetafieldIdFactory.valueOf("cvsoVslEvntTypeArray");
}
