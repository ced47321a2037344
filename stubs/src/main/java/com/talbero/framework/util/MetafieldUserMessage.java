/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

/**
 * A user message that may be tied to a field.
 */
public interface MetafieldUserMessage extends com.talbero.framework.util.internationalization.UserMessage {

    com.talbero.framework.metafields.MetafieldId getMetafieldId();
}
