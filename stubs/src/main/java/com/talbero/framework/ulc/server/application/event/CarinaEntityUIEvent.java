/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.event;

import com.talbero.framework.presentation.util.UserAction;

/**
 * A user action done on an entity on a screen (e.g. it was updated or deleted).
 */
public class CarinaEntityUIEvent extends com.talbero.framework.ulc.server.application.event.UiEvent {

    private final UserAction _action;
    private final String _entityName;

    public CarinaEntityUIEvent(Object inSource, UserAction inAction, String inEntityName) {
        super(inSource);
        _action = inAction;
        _entityName = inEntityName;
    }

    public UserAction getAction() {
        return _action;
    }

    public String getEntityName() {
        return _entityName;
    }
}
