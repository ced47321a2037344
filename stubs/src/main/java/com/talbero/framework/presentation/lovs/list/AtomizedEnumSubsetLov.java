/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of the given enum constants, in the given order; each entry's label is the constant's key.
 */
public class AtomizedEnumSubsetLov implements com.talbero.framework.presentation.lovs.Lov {

    private final AtomizedEnum[] _enums;

    public AtomizedEnumSubsetLov(Style inStyle, AtomizedEnum[] inEnums) {
        _enums = inEnums.clone();
    }

    public Collection getCollection(RequestContext inContext, LovSearchCriteria inCriteria) {
        Collection<LovValue> values = new ArrayList<LovValue>();
        for (AtomizedEnum e : _enums) {
            values.add(new LovValue(e, e.getKey()));
        }
        return values;
    }
}
