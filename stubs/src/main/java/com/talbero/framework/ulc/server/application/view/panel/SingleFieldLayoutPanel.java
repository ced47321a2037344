/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

public class SingleFieldLayoutPanel extends com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel {
}
