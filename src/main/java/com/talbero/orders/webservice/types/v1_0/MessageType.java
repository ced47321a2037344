package com.talbero.orders.webservice.types.v1_0;

/**
 * Web service type: one message of a response, with its severity level and translated text.
 */
public class MessageType implements java.io.Serializable {
    /**
     * Severity is carried as free text, not an enum, so any string passes through unchecked. It is
     * null until set.
     */
    private java.lang.String severityLevel;

    /**
     * This is the text for the user. Like severityLevel, this class neither checks nor fills it.
     */
    private java.lang.String message;

    public MessageType() {
    }

    /**
     * Gets the severityLevel value for this MessageType.
     *
     * @return severityLevel
     */
    public java.lang.String getSeverityLevel() {
        return severityLevel;
    }

    /**
     * Sets the severityLevel value for this MessageType.
     *
     * @param severityLevel
     */
    public void setSeverityLevel(java.lang.String severityLevel) {
        this.severityLevel = severityLevel;
    }

    /**
     * Gets the message value for this MessageType.
     *
     * @return message
     */
    public java.lang.String getMessage() {
        return message;
    }

    /**
     * Sets the message value for this MessageType.
     *
     * @param message
     */
    public void setMessage(java.lang.String message) {
        this.message = message;
    }
}
