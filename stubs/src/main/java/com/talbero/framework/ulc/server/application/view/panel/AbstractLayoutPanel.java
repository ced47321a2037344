/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

public abstract class AbstractLayoutPanel implements com.talbero.framework.ulc.server.application.view.panel.IPanel {
}
