/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.query.DataQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A request to the business tier: who asks (the user context), named parameters, the CRUD operations to run,
 * a data query, the fields to return, and (for a generic API) the handler it is aimed at.
 */
public class BizRequest implements Serializable {

    private UserContext _userContext;
    private final Map<String, Object> _parameters = new HashMap<String, Object>();
    private final List<CrudOperation> _crudOperations = new ArrayList<CrudOperation>();
    private DataQuery _dataQuery;
    private String[] _queryFields;
    private String _updateTargetClass;
    private String _updateTargetMethod;

    public BizRequest(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public void setUserContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public void setParameter(String inName, Object inValue) {
        _parameters.put(inName, inValue);
    }

    public Serializable getParameterValue(String inName) {
        return (Serializable) _parameters.get(inName);
    }

    /** The parameter as a string (null when absent). */
    public String getParameterStringValue(String inName) {
        Object value = _parameters.get(inName);
        return value == null ? null : value.toString();
    }

    public Map<String, Object> getParameters() {
        return _parameters;
    }

    public void addParameters(Map<String, ? extends Object> inParameters) {
        _parameters.putAll(inParameters);
    }

    public void addCrudOperation(CrudOperation inOperation) {
        _crudOperations.add(inOperation);
    }

    public Iterator getCrudOperationIterator() {
        return _crudOperations.iterator();
    }

    public DataQuery getDataQuery() {
        return _dataQuery;
    }

    public void setDataQuery(DataQuery inDataQuery) {
        _dataQuery = inDataQuery;
    }

    /** The qualified ids of the fields the answer should hold. */
    public void setQueryFields(String[] inFieldIds) {
        _queryFields = inFieldIds;
    }

    public MetafieldIdList getQueryFieldIds() {
        if (_queryFields == null) {
            return null;
        }
        MetafieldIdList list = new MetafieldIdList();
        for (String id : _queryFields) {
            list.add(MetafieldIdFactory.valueOf(id));
        }
        return list;
    }

    /** Aims a generic API at a handler: a bean name and one of its (BizRequest, BizResponse) methods. */
    public void setUpdateTarget(String inHandlerClass, String inHandlerMethod) {
        _updateTargetClass = inHandlerClass;
        _updateTargetMethod = inHandlerMethod;
    }

    public String getUpdateTargetClass() {
        return _updateTargetClass;
    }

    public String getUpdateTargetMethod() {
        return _updateTargetMethod;
    }

    private String _apiTarget;

    /** The business API (its name) the request is to be run by. */
    public String getApiTarget() {
        return _apiTarget;
    }

    public void setApiTarget(String inApiName) {
        _apiTarget = inApiName;
    }
}
