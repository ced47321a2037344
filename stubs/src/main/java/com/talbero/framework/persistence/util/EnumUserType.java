/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.util;

/**
 * Maps an atomized enum class to a column: the column holds the constant's key.
 */
public class EnumUserType {

    private final Class _enumClass;

    public EnumUserType(Class inEnumClass) {
        _enumClass = inEnumClass;
    }

    public Class returnedClass() {
        return _enumClass;
    }
}
