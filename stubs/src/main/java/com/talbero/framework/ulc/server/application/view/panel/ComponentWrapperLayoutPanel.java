/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCBoxPane;
public class ComponentWrapperLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {

    public ComponentWrapperLayoutPanel(ULCComponent inComponent) {
        getPane().add(ULCBoxPane.BOX_EXPAND_EXPAND, inComponent);
    }
}
