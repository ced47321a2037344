/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.message;

/**
 * The kind of a message dialog (the icon it shows).
 */
public class MessageType {

    public static final MessageType WARNING_MESSAGE = new MessageType();

    private MessageType() {
    }
}
