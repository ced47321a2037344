/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class CarinaUtils {

    /** The exception a wrapping failure (or reflective call) carries, else the exception itself. */
    public static Throwable unwrap(Throwable inException) {
        Throwable t = inException;
        while ((t instanceof com.talbero.framework.util.BizFailure || t instanceof java.lang.reflect.InvocationTargetException)
                && t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }


    /** The exception's stack trace as text. */
    public static String getStackTrace(Throwable inException) {
        java.io.StringWriter out = new java.io.StringWriter();
        inException.printStackTrace(new java.io.PrintWriter(out));
        return out.toString();
    }


    /** The first lines of the exception's stack trace. */
    public static String getCompactStackTrace(Throwable inException) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] trace = inException.getStackTrace();
        for (int i = 0; i < Math.min(5, trace.length); i++) {
            sb.append("\tat ").append(trace[i]).append('\n');
        }
        return sb.toString();
    }

}
