/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoArchiveField {

    private ArgoArchiveField() {
    }

    public static final MetafieldId AR_CVD_CV_GKEY = MetafieldIdFactory.valueOf("arCvdCvGkey");
    public static final MetafieldId AR_CV_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arCvOriginalGkey");
}
