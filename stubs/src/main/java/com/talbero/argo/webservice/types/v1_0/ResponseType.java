/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * The common part of a web-service response: status ("0" success, "1" information, "2" warnings, "3" errors),
 * its description and the messages.
 */
public class ResponseType implements java.io.Serializable {

    private String _status;
    private String _statusDescription;
    private MessageCollectorType _messageCollector;

    public String getStatus() {
        return _status;
    }

    public void setStatus(String inStatus) {
        _status = inStatus;
    }

    public String getStatusDescription() {
        return _statusDescription;
    }

    public void setStatusDescription(String inStatusDescription) {
        _statusDescription = inStatusDescription;
    }

    public MessageCollectorType getMessageCollector() {
        return _messageCollector;
    }

    public void setMessageCollector(MessageCollectorType inMessageCollector) {
        _messageCollector = inMessageCollector;
    }
}
