/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

public class MetafieldUserMessageImp implements com.talbero.framework.util.MetafieldUserMessage {
}
