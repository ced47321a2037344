/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

/**
 * Where the values of fields are read from: an entity, or one row of a query's values.
 */
public interface ValueSource {

    public Object getFieldValue(MetafieldId inFieldId);
}
