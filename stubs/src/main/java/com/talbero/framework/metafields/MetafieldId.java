/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * Names one field of an entity. The field id is the entity property that it stands for; a dotted id
 * (made by MetafieldIdFactory.getCompoundMetafieldId) follows a path of properties.
 */
public class MetafieldId implements Serializable {

    /** The field of an entity's primary key (its gkey), whatever the entity. */
    public static final MetafieldId PRIMARY_KEY = MetafieldIdFactory.valueOf("primaryKey");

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

    /** The id with its full path (the stand-in's ids are the dotted paths themselves). */
    public String getQualifiedId() {
        return getFieldId();
    }

    /** The id of the last node of a dotted path (the field itself). */
    public MetafieldId getMfidRightMostNode() {
        String id = getFieldId();
        return MetafieldIdFactory.valueOf(id.substring(id.lastIndexOf('.') + 1));
    }
}
