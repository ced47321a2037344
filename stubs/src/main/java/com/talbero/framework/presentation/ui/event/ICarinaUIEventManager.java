/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event;

import com.talbero.framework.ulc.server.application.event.UiEvent;

/**
 * Hands the events of the screens to the listeners added.
 */
public interface ICarinaUIEventManager {

    void addListener(IUiEventListener inListener);

    void fireEvent(UiEvent inEvent);

    /** Hears the events of the screens: those of the class it is for (all, unless it says otherwise). */
    interface IUiEventListener {
        void onUiEvent(UiEvent inEvent);

        default Class<? extends UiEvent> getEventClass() {
            return UiEvent.class;
        }
    }
}
