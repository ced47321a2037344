/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCBoxPane;
public class TopBottomLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {

    private AbstractLayoutPanel _top;
    private AbstractLayoutPanel _bottom;

    public TopBottomLayoutPanel() {
    }

    public void setTopPanel(AbstractLayoutPanel inPanel) {
        _top = inPanel;
        getPane().add(ULCBoxPane.BOX_EXPAND_TOP, inPanel.getComponent());
    }

    public void setBottomPanel(AbstractLayoutPanel inPanel) {
        _bottom = inPanel;
        getPane().add(ULCBoxPane.BOX_EXPAND_EXPAND, inPanel.getComponent());
    }
}
