/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * Names one field of an entity. The field id is the entity property that it stands for; a dotted id
 * (made by MetafieldIdFactory.getCompoundMetafieldId) follows a path of properties.
 */
public class MetafieldId implements Serializable {

    private final String _fieldId;

    protected MetafieldId(String inFieldId) {
        _fieldId = inFieldId;
    }

    public String getFieldId() {
        return _fieldId;
    }

    public boolean equals(Object inObject) {
        return inObject instanceof MetafieldId && _fieldId.equals(((MetafieldId) inObject)._fieldId);
    }

    public int hashCode() {
        return _fieldId.hashCode();
    }

    public String toString() {
        return _fieldId;
    }
}
