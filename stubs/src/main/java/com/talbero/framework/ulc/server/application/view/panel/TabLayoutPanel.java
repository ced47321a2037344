/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import java.util.List;
import java.util.ArrayList;
import com.ulcjava.base.application.ULCBoxPane;
public class TabLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {

    private final List<TabPanel> _tabs = new ArrayList<TabPanel>();

    public TabLayoutPanel() {
    }

    public void addTab(TabPanel inTab) {
        _tabs.add(inTab);
        getPane().add(ULCBoxPane.BOX_EXPAND_EXPAND, inTab.getComponent());
    }
}
