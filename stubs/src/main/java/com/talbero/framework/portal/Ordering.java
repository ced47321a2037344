/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * The order of a domain query's results on one field.
 */
public class Ordering implements Serializable {

    private final MetafieldId _fieldId;
    private final boolean _ascending;

    private Ordering(MetafieldId inFieldId, boolean inAscending) {
        _fieldId = inFieldId;
        _ascending = inAscending;
    }

    public static Ordering asc(MetafieldId inFieldId) {
        return new Ordering(inFieldId, true);
    }

    public static Ordering desc(MetafieldId inFieldId) {
        return new Ordering(inFieldId, false);
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
