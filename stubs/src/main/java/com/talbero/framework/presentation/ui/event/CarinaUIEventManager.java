/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event;

import com.talbero.framework.ulc.server.application.event.UiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's event manager of the screens: one for the program, each event reaches every listener added for its class.
 */
public class CarinaUIEventManager implements ICarinaUIEventManager {

    private static final CarinaUIEventManager INSTANCE = new CarinaUIEventManager();

    private final List<IUiEventListener> _listeners = new ArrayList<IUiEventListener>();

    public static CarinaUIEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(IUiEventListener inListener) {
        _listeners.add(inListener);
    }

    public void fireEvent(UiEvent inEvent) {
        List<IUiEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<IUiEventListener>(_listeners);
        }
        for (IUiEventListener listener : listeners) {
            if (listener.getEventClass().isInstance(inEvent)) {
                listener.onUiEvent(inEvent);
            }
        }
    }
}
