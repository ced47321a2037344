/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import java.io.Serializable;

/**
 * The dialog that applies holds and permissions (flags) to entities: it is opened on their keys and name.
 */
public abstract class AbstractAddFlagViewController {

    private final Serializable[] _primaryKeys;
    private final String _entityName;
    private boolean _showing;

    protected AbstractAddFlagViewController(Serializable[] inPrimaryKeys, String inEntityName) {
        _primaryKeys = inPrimaryKeys;
        _entityName = inEntityName;
    }

    /** Opens the dialog over the entities (nothing is drawn). */
    public void showDialog() {
        _showing = true;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public String getEntityName() {
        return _entityName;
    }
}
