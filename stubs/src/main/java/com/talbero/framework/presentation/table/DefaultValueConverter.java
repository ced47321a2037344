/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;

/**
 * Turns a cell's value into what the table shows: an enum constant shows its key, other values as they are.
 */
public class DefaultValueConverter {

    public Object convert(Object inValue, MetafieldId inColumn, ValueHolder inValueHolder) {
        return inValue instanceof AtomizedEnum ? ((AtomizedEnum) inValue).getKey() : inValue;
    }
}
