/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCComponent;
import com.talbero.framework.util.internationalization.PropertyKey;
public class TabPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractPanel {

    private final PropertyKey _title;
    private final AbstractLayoutPanel _panel;

    public TabPanel(PropertyKey inTitle, AbstractLayoutPanel inPanel) {
        _title = inTitle;
        _panel = inPanel;
    }

    public PropertyKey getTitle() {
        return _title;
    }

    public ULCComponent getComponent() {
        return _panel.getComponent();
    }
}
