/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.metafields;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.MetafieldUserMessage;

/**
 * Messages about fields, as the screens show them.
 */
public class MetafieldPresentationUtils {

    private MetafieldPresentationUtils() {
    }

    /** The message's text in the request's language. */
    public static String translateMessage(MetafieldUserMessage inMessage, RequestContext inContext) {
        return inContext.getMessageTranslator().getMessage(inMessage.getMessageKey(), inMessage.getParms());
    }
}
