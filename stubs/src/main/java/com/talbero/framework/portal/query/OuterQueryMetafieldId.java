/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * In a sub-query's predicate, stands for a field of the entity that the outer query is testing.
 */
public class OuterQueryMetafieldId implements Serializable {

    private final MetafieldId _fieldId;

    private OuterQueryMetafieldId(MetafieldId inFieldId) {
        _fieldId = inFieldId;
    }

    public static OuterQueryMetafieldId valueOf(MetafieldId inMetafieldId) {
        return new OuterQueryMetafieldId(inMetafieldId);
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }
}
