/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.time;

public class TimeUtils {

    public static long getCurrentTimeMillis() {
        return 0;
    }

}
