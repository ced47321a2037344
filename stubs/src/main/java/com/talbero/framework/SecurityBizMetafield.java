/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class SecurityBizMetafield {

    private SecurityBizMetafield() {
    }

    public static final MetafieldId ROLE_PRIVILEGES = MetafieldIdFactory.valueOf("rolePrivileges");
}
