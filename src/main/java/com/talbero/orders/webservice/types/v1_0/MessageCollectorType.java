package com.talbero.orders.webservice.types.v1_0;

/**
 * Web service type: the messages of a response.
 */
public class MessageCollectorType implements java.io.Serializable {
    /**
     * Null until it is set. The getter returns the stored array itself, so changes made to that
     * array show in this object.
     */
    private com.talbero.orders.webservice.types.v1_0.MessageType[] messages;

    public MessageCollectorType() {
    }

    /**
     * Gets the messages value for this MessageCollectorType.
     *
     * @return messages
     */
    public com.talbero.orders.webservice.types.v1_0.MessageType[] getMessages() {
        return messages;
    }

    /**
     * Sets the messages value for this MessageCollectorType.
     *
     * @param messages
     */
    public void setMessages(com.talbero.orders.webservice.types.v1_0.MessageType[] messages) {
        this.messages = messages;
    }
}
