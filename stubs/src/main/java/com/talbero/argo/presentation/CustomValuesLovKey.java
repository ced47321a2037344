/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation;

import com.talbero.framework.util.ValueObject;

/**
 * A list key whose list is the given values (their first field is the value shown).
 */
public class CustomValuesLovKey extends com.talbero.framework.presentation.lovs.key.AbstractLovKey {

    private final String _key;
    private final ValueObject[] _values;

    public CustomValuesLovKey(String inKey, ValueObject[] inValues) {
        _key = inKey;
        _values = inValues;
    }

    public String getKey() {
        return _key;
    }

    public ValueObject[] getValues() {
        return _values;
    }
}
