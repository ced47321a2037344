/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

/** A value for a field. */
public class FieldValue {

    private final com.talbero.framework.metafields.MetafieldId _fieldId;
    private final Object _value;

    public FieldValue(com.talbero.framework.metafields.MetafieldId inFieldId, Object inValue) {
        _fieldId = inFieldId;
        _value = inValue;
    }

    public com.talbero.framework.metafields.MetafieldId getFieldId() {
        return _fieldId;
    }

    public Object getValue() {
        return _value;
    }

}
