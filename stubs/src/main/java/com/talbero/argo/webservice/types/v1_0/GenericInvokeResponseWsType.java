/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice.types.v1_0;

/**
 * The response of a generic web-service request: the common response and the handler's results.
 */
public class GenericInvokeResponseWsType implements java.io.Serializable {

    private ResponseType _commonResponse;
    private QueryResultType[] _queryResults;

    public ResponseType getCommonResponse() {
        return _commonResponse;
    }

    public void setCommonResponse(ResponseType inCommonResponse) {
        _commonResponse = inCommonResponse;
    }

    public QueryResultType[] getQueryResults() {
        return _queryResults;
    }

    public void setQueryResults(QueryResultType[] inQueryResults) {
        _queryResults = inQueryResults;
    }
}
