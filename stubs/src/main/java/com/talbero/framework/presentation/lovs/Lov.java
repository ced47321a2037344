/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;

import java.util.Collection;

/**
 * A list of values a field offers.
 */
public interface Lov {

    /** The LovValue entries of the list, for the request (the criteria may be null: no narrowing). */
    Collection getCollection(RequestContext inContext, LovSearchCriteria inCriteria);

    /** The value (as a string) of the entry whose label is the given text; null when there is none. */
    default String findValue(RequestContext inContext, String inUiValue) {
        for (Object o : getCollection(inContext, null)) {
            LovValue value = (LovValue) o;
            if (inUiValue != null && (inUiValue.equals(value.getLabel(inContext)) || inUiValue.equals(String.valueOf(value.getValue())))) {
                return String.valueOf(value.getValue());
            }
        }
        return null;
    }
}
