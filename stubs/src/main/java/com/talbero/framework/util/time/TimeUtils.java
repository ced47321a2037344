/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.time;

public class TimeUtils {

    /** The time now, in milliseconds since 1970 (UTC). */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

}
