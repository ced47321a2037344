/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.util.UserAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A button of a form, for one user action: enabled or not, with the listeners its click reaches.
 */
public class CarinaButton {

    private final UserAction _action;
    private final List<AbstractCarinaEventListener> _listeners = new ArrayList<AbstractCarinaEventListener>();
    private boolean _enabled = true;

    public CarinaButton(UserAction inAction) {
        _action = inAction;
    }

    public UserAction getAction() {
        return _action;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    /** The button's enabler: what enables or disables it. */
    public CarinaButton getEnabler() {
        return this;
    }

    public void setEnabledState(boolean inEnabled) {
        _enabled = inEnabled;
    }

    public void addListener(AbstractCarinaEventListener inListener) {
        _listeners.add(inListener);
    }
}
