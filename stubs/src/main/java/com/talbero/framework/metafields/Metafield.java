/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

/**
 * The description of one field: its id and, for a field holding a measure (a length, weight, temperature...),
 * the measure its values are kept in.
 */
public class Metafield {

    private final MetafieldId _fieldId;
    private Measured _measured;

    public Metafield(MetafieldId inFieldId) {
        _fieldId = inFieldId;
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }

    public Measured getMeasured() {
        return _measured;
    }

    public void setMeasured(Measured inMeasured) {
        _measured = inMeasured;
    }
}
