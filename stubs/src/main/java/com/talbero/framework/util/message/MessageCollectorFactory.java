/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.message;

/**
 * Makes message collectors.
 */
public class MessageCollectorFactory {

    public static MessageCollector createMessageCollector() {
        return new MessageCollector();
    }
}
