/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.CarinaUIEvent;

/**
 * Hears the events of one name (all when none is given); the module's code goes in safeActionPerformed.
 */
public abstract class AbstractCarinaEventListener {

    private final String _eventName;

    protected AbstractCarinaEventListener() {
        this(null);
    }

    protected AbstractCarinaEventListener(String inEventName) {
        _eventName = inEventName;
    }

    public void actionPerformed(CarinaUIEvent inEvent) {
        if (_eventName == null || _eventName.equals(inEvent.getEventName())) {
            safeActionPerformed(inEvent);
        }
    }

    protected abstract void safeActionPerformed(CarinaUIEvent inEvent);
}
