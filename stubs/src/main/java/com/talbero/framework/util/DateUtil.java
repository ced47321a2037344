/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the host keeps them.
 */
public class DateUtil {

    private DateUtil() {
    }

    /** Now, to the second (time fields keep no milliseconds). */
    public static Date getDateForTimeFields() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }


    /** Whether the two times fall on the same day in the time zone (the default one when null). */
    public static boolean isSameDay(Date inA, Date inB, java.util.TimeZone inTimeZone) {
        java.util.TimeZone tz = inTimeZone == null ? java.util.TimeZone.getDefault() : inTimeZone;
        Calendar a = Calendar.getInstance(tz);
        a.setTime(inA);
        Calendar b = Calendar.getInstance(tz);
        b.setTime(inB);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
