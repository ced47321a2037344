/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.event;

import com.talbero.framework.presentation.util.UserAction;

import java.io.Serializable;

/**
 * A user action done on entities of a name, by their keys (e.g. they were updated).
 */
public class EntityUiEvent extends com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent {

    private final Serializable[] _primaryKeys;

    public EntityUiEvent(Object inSource, UserAction inAction, String inEntityName, Serializable[] inPrimaryKeys) {
        super(inSource, inAction, inEntityName);
        _primaryKeys = inPrimaryKeys;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }
}
