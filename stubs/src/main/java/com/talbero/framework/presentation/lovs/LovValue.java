/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;

/**
 * One entry of a list of values: the value a field takes and the label shown for it.
 */
public class LovValue {

    private final Object _value;
    private final String _label;

    public LovValue(Object inValue, String inLabel) {
        _value = inValue;
        _label = inLabel;
    }

    public Object getValue() {
        return _value;
    }

    public String getLabel(RequestContext inContext) {
        return _label;
    }

    public String toString() {
        return _label + "=" + _value;
    }
}
