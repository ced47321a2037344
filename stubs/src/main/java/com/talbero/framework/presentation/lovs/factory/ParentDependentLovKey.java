/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.factory;

/**
 * A list key whose list depends on a value chosen in another field (the parent).
 */
public class ParentDependentLovKey extends com.talbero.framework.presentation.lovs.key.AbstractLovKey {

    private final String _key;
    private final Object _parentGkey;

    public ParentDependentLovKey(String inKey, Object inParentGkey) {
        _key = inKey;
        _parentGkey = inParentGkey;
    }

    public String getKey() {
        return _key;
    }

    public Object getParentGkey() {
        return _parentGkey;
    }
}
