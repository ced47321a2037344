/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.PredicateIntf;

/**
 * A list key; two keys with the same key string name the same list.
 */
public abstract class AbstractLovKey implements com.talbero.framework.presentation.lovs.key.LovKey {

    private PredicateIntf _filter;

    public PredicateIntf getFilter() {
        return _filter;
    }

    public void setFilter(PredicateIntf inFilter) {
        _filter = inFilter;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof LovKey && getKey() != null && getKey().equals(((LovKey) inOther).getKey());
    }

    public int hashCode() {
        return getKey() == null ? 0 : getKey().hashCode();
    }

    public String toString() {
        return getKey();
    }
}
