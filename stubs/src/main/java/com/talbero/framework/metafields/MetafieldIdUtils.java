/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.util.Set;

/**
 * Helpers on field ids.
 */
public class MetafieldIdUtils {

    private MetafieldIdUtils() {
    }

    /** Whether the set of unique fields holds no field but the given one (its subset without it is empty). */
    public static boolean isUniqueSubsetEmpty(Set inUniqueFields, MetafieldId inFieldId) {
        for (Object field : inUniqueFields) {
            if (!field.equals(inFieldId)) {
                return false;
            }
        }
        return true;
    }
}
