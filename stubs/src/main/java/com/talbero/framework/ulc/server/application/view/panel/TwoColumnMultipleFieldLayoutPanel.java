/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import java.util.Map;
import com.ulcjava.base.application.ULCBoxPane;
import com.talbero.framework.metafields.MetafieldId;
public class TwoColumnMultipleFieldLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel {

    public TwoColumnMultipleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets);
    }

    public void addLeftFieldAndLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_TOP, inFieldId, true);
    }

    public void addRightFieldAndLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_TOP, inFieldId, true);
    }

    public void addSpanBothColumnsFieldAndLabel(MetafieldId inFieldId) {
        placeField(ULCBoxPane.BOX_EXPAND_EXPAND, inFieldId, true);
    }
}
