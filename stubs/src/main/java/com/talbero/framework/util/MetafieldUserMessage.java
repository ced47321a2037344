/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public interface MetafieldUserMessage extends com.talbero.framework.util.internationalization.UserMessage {
}
