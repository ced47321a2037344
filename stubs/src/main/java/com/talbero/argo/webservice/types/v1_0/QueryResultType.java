/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * One result of a web-service request: the response XML as text.
 */
public class QueryResultType implements java.io.Serializable {

    private String _result;

    public String getResult() {
        return _result;
    }

    public void setResult(String inResult) {
        _result = inResult;
    }
}
