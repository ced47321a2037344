/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.ui.event;

import com.talbero.framework.presentation.FrameworkPresentationUtils;

/**
 * Tells the screens that the rows of a custom query changed (they refresh).
 */
public class CustomQueryResultUIEvent extends com.talbero.framework.ulc.server.application.event.UiEvent {

    public CustomQueryResultUIEvent(Object inSource) {
        super(inSource);
    }

    public static void sendEvent(Object inSource) {
        FrameworkPresentationUtils.getCarinaUIEventManager().fireEvent(new CustomQueryResultUIEvent(inSource));
    }
}
