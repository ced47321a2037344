/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class CarinaUtils {

    public static Object unwrap(Exception inException) {
        return null;
    }


    public static Object getStackTrace(Exception inException) {
        return null;
    }


    public static String getCompactStackTrace(Exception inException) {
        return null;
    }

}
