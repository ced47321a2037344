/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class FrameworkUiPropertyKeys {

    private FrameworkUiPropertyKeys() {
    }

    public static final PropertyKey ERROR__APPLICATION_ERROR = PropertyKeyFactory.valueOf("ERROR__APPLICATION_ERROR");
    public static final PropertyKey ERROR__VALIDATION_ERROR = PropertyKeyFactory.valueOf("ERROR__VALIDATION_ERROR");
    public static final PropertyKey LABEL__CREATE_SUCCESSFUL = PropertyKeyFactory.valueOf("LABEL__CREATE_SUCCESSFUL");
    public static final PropertyKey LABEL__NOTHING_DELETED = PropertyKeyFactory.valueOf("LABEL__NOTHING_DELETED");
}
