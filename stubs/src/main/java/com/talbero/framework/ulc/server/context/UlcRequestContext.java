/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
public class UlcRequestContext extends com.talbero.framework.presentation.context.RequestContext {

    private final com.talbero.framework.ulc.server.application.event.UiEventManager _uiEventManager =
            new com.talbero.framework.ulc.server.application.event.UiEventManager();

    public UlcRequestContext(UserContext inUserContext) {
        super(inUserContext);
    }

    /** The event manager of the screen session. */
    public com.talbero.framework.ulc.server.application.event.UiEventManager getUiEventManager() {
        return _uiEventManager;
    }
}
