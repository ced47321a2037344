/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.event;

import com.talbero.framework.presentation.ui.event.CarinaUIEventManager;

/**
 * The event manager of a screen session: what it publishes reaches the listeners of the screens.
 */
public class UiEventManager {

    public void publishEvent(UiEvent inEvent) {
        CarinaUIEventManager.getInstance().fireEvent(inEvent);
    }
}
