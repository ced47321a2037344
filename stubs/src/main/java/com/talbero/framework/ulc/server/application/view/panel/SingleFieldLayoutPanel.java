/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import java.util.Map;
import com.ulcjava.base.application.ULCBoxPane;
import com.talbero.framework.metafields.MetafieldId;
public class SingleFieldLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {

    public SingleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets);
    }

    public void setFieldWithoutLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_EXPAND, inFieldId, false);
    }

    public void setFieldAndLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_EXPAND, inFieldId, true);
    }
}
