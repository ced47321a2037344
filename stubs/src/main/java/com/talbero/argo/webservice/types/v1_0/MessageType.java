/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * One message of a web-service response: its severity and its translated text.
 */
public class MessageType implements java.io.Serializable {

    private String _severityLevel;
    private String _message;

    public String getSeverityLevel() {
        return _severityLevel;
    }

    public void setSeverityLevel(String inSeverityLevel) {
        _severityLevel = inSeverityLevel;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String inMessage) {
        _message = inMessage;
    }
}
