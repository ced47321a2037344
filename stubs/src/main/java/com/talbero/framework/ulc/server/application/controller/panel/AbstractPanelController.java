/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.panel;

/**
 * The controller of a panel of a screen: it makes the panel and reacts to its widgets.
 */
public abstract class AbstractPanelController implements com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController {

    /** The panel the controller shows. */
    public abstract com.talbero.framework.ulc.server.application.view.panel.IPanel getPanel();
}
