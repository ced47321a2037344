/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import java.util.Map;
import com.ulcjava.base.application.ULCBoxPane;
import com.talbero.framework.metafields.MetafieldId;
public class MultipleFieldLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {

    public MultipleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets);
    }

    public void addFieldAndLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_TOP, inFieldId, true);
    }

    public void addFieldWithoutLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_TOP, inFieldId, false);
    }
}
