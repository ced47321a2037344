/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class AllOtherFrameworkPropertyKeys {

    private AllOtherFrameworkPropertyKeys() {
    }

    public static final PropertyKey FAILURE__UPGRADE = PropertyKeyFactory.valueOf("FAILURE__UPGRADE");
    public static final PropertyKey VALIDATION__ERROR = PropertyKeyFactory.valueOf("VALIDATION__ERROR");
}
