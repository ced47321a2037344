package com.talbero.orders.webservice.types.v1_0;

/**
 * Web service type: the outcome of a request, as a status code, its description and the
 * messages.
 */
public class ResponseType implements java.io.Serializable {
    /**
     * Status and its description are separate strings. Nothing here keeps them consistent, and
     * either may be null.
     */
    private java.lang.String status;

    private java.lang.String statusDescription;

    /**
     * Messages nest two levels deep: this holds a MessageCollectorType, whose array holds
     * MessageType items. A reader must null-check each level.
     */
    private com.talbero.orders.webservice.types.v1_0.MessageCollectorType messageCollector;

    /**
     * Bean deserialization uses this constructor, and all three fields start null.
     */
    public ResponseType() {
    }

    /**
     * Gets the status value for this ResponseType.
     *
     * @return status
     */
    public java.lang.String getStatus() {
        return status;
    }

    /**
     * Sets the status value for this ResponseType.
     *
     * @param status
     */
    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    /**
     * Gets the statusDescription value for this ResponseType.
     *
     * @return statusDescription
     */
    public java.lang.String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Sets the statusDescription value for this ResponseType.
     *
     * @param statusDescription
     */
    public void setStatusDescription(java.lang.String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * Gets the messageCollector value for this ResponseType.
     *
     * @return messageCollector
     */
    public com.talbero.orders.webservice.types.v1_0.MessageCollectorType getMessageCollector() {
        return messageCollector;
    }

    /**
     * Sets the messageCollector value for this ResponseType.
     *
     * @param messageCollector
     */
    public void setMessageCollector(com.talbero.orders.webservice.types.v1_0.MessageCollectorType messageCollector) {
        this.messageCollector = messageCollector;
    }
}
