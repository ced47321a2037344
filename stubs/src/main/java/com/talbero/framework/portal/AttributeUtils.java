/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

/**
 * Reads attribute values of loose types.
 */
public class AttributeUtils {

    private AttributeUtils() {
    }

    /** The attribute as a Boolean: a Boolean as is, a String parsed; the default when null or of another type. */
    public static Boolean getAttributeAsBooleanOrDefault(Object inValue, boolean inDefault) {
        if (inValue instanceof Boolean) {
            return (Boolean) inValue;
        }
        if (inValue instanceof String) {
            return Boolean.valueOf((String) inValue);
        }
        return inDefault;
    }
}
