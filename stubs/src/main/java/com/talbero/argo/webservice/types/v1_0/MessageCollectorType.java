/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * The messages of a web-service response.
 */
public class MessageCollectorType implements java.io.Serializable {

    private MessageType[] _messages;

    public MessageType[] getMessages() {
        return _messages;
    }

    public void setMessages(MessageType[] inMessages) {
        _messages = inMessages;
    }

    /** The message at the index. */
    public MessageType getMessages(int inIndex) {
        return getMessages()[inIndex];
    }
}
