/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets log4j levels by category name or class, and logs a message whatever the logger's level.
 */
public class LogUtils {

    private static final String FRAMEWORK_CATEGORY = "com.talbero.framework";

    private LogUtils() {
    }

    /**
     * Sets the level of a category and gives back the level it had, to be put back with setLogLevel.
     */
    public static Level pushLogLevel(String inCategory, Level inLevel) {
        Logger logger = Logger.getLogger(inCategory);
        Level previous = logger.getLevel();
        logger.setLevel(inLevel);
        return previous;
    }

    public static void setLogLevel(String inCategory, Level inLevel) {
        Logger.getLogger(inCategory).setLevel(inLevel);
    }

    public static void setLogLevel(Class inClass, Level inLevel) {
        Logger.getLogger(inClass).setLevel(inLevel);
    }

    public static void setFrameworkLogLevel(Level inLevel) {
        setLogLevel(FRAMEWORK_CATEGORY, inLevel);
    }

    public static void forceLogAtInfo(Logger inLogger, String inMessage) {
        inLogger.log(Level.INFO, inMessage);
    }

    public static void forceLogAtDebug(Logger inLogger, String inMessage) {
        inLogger.log(Level.DEBUG, inMessage);
    }
}
