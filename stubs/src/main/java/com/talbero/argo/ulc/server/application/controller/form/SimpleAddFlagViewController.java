/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import java.io.Serializable;

/**
 * The plain add flag dialog, opened over a window (the main window for null).
 */
public class SimpleAddFlagViewController extends AbstractAddFlagViewController {

    private final Object _parentWindow;

    public SimpleAddFlagViewController(Serializable[] inPrimaryKeys, String inEntityName, Object inParentWindow) {
        super(inPrimaryKeys, inEntityName);
        _parentWindow = inParentWindow;
    }

    public Object getParentWindow() {
        return _parentWindow;
    }
}
