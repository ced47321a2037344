/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * One changed field: its id, its value before and its new value.
 */
public class FieldChange implements Serializable {

    private final MetafieldId _metafieldId;
    private final Object _priorValue;
    private final Object _newValue;

    public FieldChange(MetafieldId inMetafieldId, Object inNewValue) {
        this(inMetafieldId, null, inNewValue);
    }

    public FieldChange(MetafieldId inMetafieldId, Object inPriorValue, Object inNewValue) {
        _metafieldId = inMetafieldId;
        _priorValue = inPriorValue;
        _newValue = inNewValue;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public Object getPriorValue() {
        return _priorValue;
    }

    public Object getNewValue() {
        return _newValue;
    }

    public String toString() {
        return _metafieldId + ": " + _priorValue + " -> " + _newValue;
    }
}
