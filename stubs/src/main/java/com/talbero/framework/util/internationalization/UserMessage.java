/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.internationalization;

import com.talbero.framework.util.message.MessageLevel;

/**
 * A message for the user: its key, the values for the key's format and its severity.
 */
public interface UserMessage {

    PropertyKey getMessageKey();

    Object[] getParms();

    MessageLevel getSeverity();
}
