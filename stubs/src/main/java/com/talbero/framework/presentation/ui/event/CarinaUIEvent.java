/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event;

/**
 * Something happened on a screen: a click, a focus change, an entity saved.
 */
public class CarinaUIEvent {

    private final String _eventName;

    public CarinaUIEvent(String inEventName) {
        _eventName = inEventName;
    }

    public String getEventName() {
        return _eventName;
    }
}
