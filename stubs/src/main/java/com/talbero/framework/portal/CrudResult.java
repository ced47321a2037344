/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * The result of one CRUD operation: the key of the entity it created.
 */
public class CrudResult implements Serializable {

    private Serializable _newInstanceKey;

    public Serializable getNewInstanceKey() {
        return _newInstanceKey;
    }

    public void setNewInstanceKey(Serializable inKey) {
        _newInstanceKey = inKey;
    }
}
