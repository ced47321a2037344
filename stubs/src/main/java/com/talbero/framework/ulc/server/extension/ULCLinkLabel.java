/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A label shown as a link: a click tells its action listeners.
 */
public class ULCLinkLabel extends com.ulcjava.base.application.ULCLabel {

    private final List<IActionListener> _listeners = new ArrayList<IActionListener>();

    public ULCLinkLabel(String inText) {
        super(inText);
    }

    public void addActionListener(IActionListener inListener) {
        _listeners.add(inListener);
    }

    /** A click on the link. */
    public void doClick() {
        ActionEvent event = new ActionEvent(this);
        for (IActionListener listener : new ArrayList<IActionListener>(_listeners)) {
            listener.actionPerformed(event);
        }
    }
}
