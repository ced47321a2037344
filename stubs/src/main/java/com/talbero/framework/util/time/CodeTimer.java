/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.time;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Measures the time since it was made (report) and since the last report (reportInterval), and logs it.
 */
public class CodeTimer {

    private final Logger _logger;
    private final Level _level;
    private final long _start;
    private long _last;

    public CodeTimer(Logger inLogger) {
        this(inLogger, Level.INFO);
    }

    public CodeTimer(Logger inLogger, Level inLevel) {
        _logger = inLogger;
        _level = inLevel;
        _start = System.currentTimeMillis();
        _last = _start;
    }

    public void report(String inWhat) {
        _last = System.currentTimeMillis();
        _logger.log(_level, inWhat + ": " + (_last - _start) + " ms");
    }

    /**
     * Logs the time since the start at the given level; with inIncludeInterval, also the time since the last report.
     */
    public void report(Level inLevel, String inWhat, boolean inIncludeInterval) {
        long now = System.currentTimeMillis();
        _logger.log(inLevel, inWhat + ": " + (now - _start) + " ms" + (inIncludeInterval ? " (interval " + (now - _last) + " ms)" : ""));
        _last = now;
    }

    /** Logs the time since the start at the given level. */
    public void report(Level inLevel, String inWhat) {
        report(inLevel, inWhat, false);
    }

    public void reportInterval(String inWhat) {
        long now = System.currentTimeMillis();
        _logger.log(_level, inWhat + ": " + (now - _last) + " ms (total " + (now - _start) + " ms)");
        _last = now;
    }

    public long getTotalMillis() {
        return System.currentTimeMillis() - _start;
    }
}
