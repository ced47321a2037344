/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class FrameworkLabelPropertyKeys {

    private FrameworkLabelPropertyKeys() {
    }

    public static final PropertyKey LABEL_FRAME_WARNING = PropertyKeyFactory.valueOf("LABEL_FRAME_WARNING");
}
