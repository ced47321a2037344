/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.zk.view.form.inspector;

import java.util.Map;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCBoxPane;
public class DefaultArgoZkInspectorVariformUiCommandLayoutStrategy extends com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy {

    /**
     * The inspector's panes, one per widget given.
     */
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        ULCBoxPane panes = new ULCBoxPane(1, 0);
        for (Object widget : inOrderedFormWidgets.values()) {
            panes.add(ULCBoxPane.BOX_EXPAND_TOP, ((com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget) widget).getComponent());
        }
        return panes;
    }

    /**
     * Whether choosing the given variform in the inspector reloads the inspection.
     */
    protected boolean shouldRefreshInspection(String inSelectedVariformId) {
        return false;
    }
}
