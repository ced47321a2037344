/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import java.util.Map;
import java.util.Collections;
import com.ulcjava.base.application.ULCComponent;
public abstract class NullSafeLayoutStrategy implements com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy {

    /**
     * Never hands a null map to safeLayout; the layout panels skip fields that have no widget.
     */
    public ULCComponent layout(Map inOrderedFormWidgets) {
        return safeLayout(inOrderedFormWidgets == null ? Collections.emptyMap() : inOrderedFormWidgets);
    }

    protected abstract ULCComponent safeLayout(Map inOrderedFormWidgets);
}
