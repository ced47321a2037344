/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.message;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;

/**
 * Adds messages to the thread's message collector.
 */
public class MessageCollectorUtils {

    /** Adds a message to the collector of the current unit of work (ignored outside one). */
    public static void appendMessage(MessageLevel inLevel, PropertyKey inKey, Object... inParms) {
        MessageCollector mc = ContextHelper.getThreadMessageCollector();
        if (mc != null) {
            mc.appendMessage(inLevel, inKey, null, inParms);
        }
    }

    /** Adds every message of inFrom to inTo. */
    public static void appendMessages(MessageCollector inTo, MessageCollector inFrom) {
        if (inTo == null || inFrom == null || inTo == inFrom) {
            return;
        }
        for (UserMessage m : inFrom.getMessages()) {
            inTo.appendMessage(m);
        }
    }
}
