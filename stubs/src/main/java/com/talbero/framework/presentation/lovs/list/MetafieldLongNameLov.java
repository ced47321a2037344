/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.LovValue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of fields: each entry's value is the field id, its label the field's name (sorted when asked).
 */
public class MetafieldLongNameLov implements com.talbero.framework.presentation.lovs.Lov {

    private final MetafieldIdList _fields;
    private final boolean _sorted;

    public MetafieldLongNameLov(MetafieldIdList inFields, boolean inSorted) {
        _fields = inFields;
        _sorted = inSorted;
    }

    public Collection getCollection(RequestContext inContext, LovSearchCriteria inCriteria) {
        java.util.List<LovValue> values = new ArrayList<LovValue>();
        for (MetafieldId field : _fields) {
            values.add(new LovValue(field, field.getFieldId()));
        }
        if (_sorted) {
            java.util.Collections.sort(values, new java.util.Comparator<LovValue>() {
                public int compare(LovValue inA, LovValue inB) {
                    return inA.getLabel(null).compareTo(inB.getLabel(null));
                }
            });
        }
        return values;
    }
}
