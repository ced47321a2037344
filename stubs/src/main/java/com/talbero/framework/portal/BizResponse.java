/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

public class BizResponse implements java.io.Serializable {

    private BizRequest _bizRequest;

    public BizResponse() {
    }

    /** The response to the request. */
    public BizResponse(BizRequest inRequest) {
        _bizRequest = inRequest;
    }

    public BizRequest getBizRequest() {
        return _bizRequest;
    }

    /* What the business tier answered: messages, result value objects, a query result, a return value,
       the CRUD results (keys of created entities) and named attributes. */
    private final com.talbero.framework.util.message.MessageCollector _messageCollector = new com.talbero.framework.util.message.MessageCollector();
    private final java.util.List<com.talbero.framework.util.ValueObject> _results = new java.util.ArrayList<com.talbero.framework.util.ValueObject>();
    private final java.util.List<CrudResult> _crudResults = new java.util.ArrayList<CrudResult>();
    private final java.util.Map<String, Object> _attributes = new java.util.HashMap<String, Object>();
    private com.talbero.framework.query.common.api.QueryResult _queryResult;
    private java.io.Serializable _returnValue;

    /** The result: a value object, or an array or collection of them. */
    public void setResult(Object inResult) {
        if (inResult instanceof com.talbero.framework.util.ValueObject) {
            _results.add((com.talbero.framework.util.ValueObject) inResult);
        } else if (inResult instanceof Object[]) {
            setResult(java.util.Arrays.asList((Object[]) inResult));
        } else if (inResult instanceof java.util.Collection) {
            for (Object o : (java.util.Collection) inResult) {
                setResult(o);
            }
        }
    }

    /** The first result value object of the entity name, or null. */
    /** The first result value object of the entity name (or first row of the query result), or null. */
    public com.talbero.framework.util.ValueObject getValueObject(String inEntityName) {
        java.util.List found = getValueObjects(inEntityName);
        return found.isEmpty() ? null : (com.talbero.framework.util.ValueObject) found.get(0);
    }

    public void registerExceptions(Throwable inThrowable) {
        _messageCollector.registerExceptions(inThrowable);
    }

    public boolean hasError() {
        return _messageCollector.hasError();
    }

    /** The request failed: an error message was registered. */
    public boolean hasRequestFailed() {
        return _messageCollector.hasError();
    }

    public com.talbero.framework.util.message.MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    public java.util.List getMessages() {
        return _messageCollector.getMessages();
    }

    public java.util.List getMessages(com.talbero.framework.util.message.MessageLevel inLevel) {
        return _messageCollector.getMessages(inLevel);
    }

    public void appendMessage(com.talbero.framework.util.message.MessageLevel inLevel, com.talbero.framework.util.internationalization.PropertyKey inKey,
                              String inDefaultMessage, Object[] inParms) {
        _messageCollector.appendMessage(inLevel, inKey, inDefaultMessage, inParms);
    }

    public int getMessageCount() {
        return _messageCollector.getMessageCount();
    }

    public void appendMessage(com.talbero.framework.util.internationalization.UserMessage inMessage) {
        _messageCollector.appendMessage(inMessage);
    }

    /** Whether the response holds any message. */
    public boolean containsMessage() {
        return getMessageCount() > 0;
    }

    public boolean containsMessage(com.talbero.framework.util.internationalization.PropertyKey inKey) {
        return _messageCollector.containsMessage(inKey);
    }

    public boolean containsMessageLevel(com.talbero.framework.util.message.MessageLevel inLevel) {
        return _messageCollector.containsMessageLevel(inLevel);
    }

    /** The query result; with none set, the result value objects as one (a row each, their fields as columns). */
    public com.talbero.framework.query.common.api.QueryResult getQueryResult() {
        if (_queryResult == null && !_results.isEmpty()) {
            java.util.List<com.talbero.framework.metafields.MetafieldId> fields = new java.util.ArrayList<com.talbero.framework.metafields.MetafieldId>();
            for (com.talbero.framework.util.ValueObject vo : _results) {
                for (com.talbero.framework.metafields.MetafieldId field : vo.getFields()) {
                    if (!fields.contains(field)) {
                        fields.add(field);
                    }
                }
            }
            com.talbero.framework.query.common.api.QueryResult result =
                    new com.talbero.framework.query.common.api.QueryResult(_results.get(0).getEntityName(), fields);
            for (com.talbero.framework.util.ValueObject vo : _results) {
                Object[] row = new Object[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = vo.getFieldValue(fields.get(i));
                }
                result.addRow(vo.getEntityPrimaryKey(), row);
            }
            return result;
        }
        return _queryResult;
    }

    public void setQueryResult(com.talbero.framework.query.common.api.QueryResult inQueryResult) {
        _queryResult = inQueryResult;
    }

    public java.io.Serializable getReturnValue() {
        return _returnValue;
    }

    public void setReturnValue(java.io.Serializable inReturnValue) {
        _returnValue = inReturnValue;
    }

    public void addCrudResult(CrudResult inResult) {
        _crudResults.add(inResult);
    }

    /** The key of the entity the first CRUD result created, or null. */
    public java.io.Serializable getCreatedPrimaryKey() {
        for (CrudResult result : _crudResults) {
            if (result.getNewInstanceKey() != null) {
                return result.getNewInstanceKey();
            }
        }
        return null;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public String toString() {
        return "BizResponse" + _messageCollector;
    }


    /**
     * The result value objects of the entity name; when the response holds a query result (of that entity), one
     * value object per row of it, with the row's key and field values.
     */
    public java.util.List getValueObjects(String inEntityName) {
        java.util.List<com.talbero.framework.util.ValueObject> found = new java.util.ArrayList<com.talbero.framework.util.ValueObject>();
        for (com.talbero.framework.util.ValueObject vo : _results) {
            if (inEntityName == null || inEntityName.equals(vo.getEntityName())) {
                found.add(vo);
            }
        }
        if (found.isEmpty() && _queryResult != null) {
            for (int row = 0; row < _queryResult.getCurrentResultCount(); row++) {
                com.talbero.framework.util.ValueObject vo = new com.talbero.framework.util.ValueObject(inEntityName);
                vo.setEntityPrimaryKey(_queryResult.getPrimaryKey(row));
                for (com.talbero.framework.metafields.MetafieldId field : _queryResult.getFields()) {
                    vo.setFieldValue(field, _queryResult.getValue(row, field));
                }
                found.add(vo);
            }
        }
        return found;
    }
}
