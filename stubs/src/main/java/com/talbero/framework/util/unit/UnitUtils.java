/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.unit;

public class UnitUtils {
    public static class UnknownUnitException extends Exception {
    }
}
