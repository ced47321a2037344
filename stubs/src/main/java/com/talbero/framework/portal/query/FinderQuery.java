/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A query answered by a named finder of the business tier: the finder's name, a primary key and named
 * parameters.
 */
public class FinderQuery implements com.talbero.framework.portal.query.DataQuery {

    private String _finderApiName;
    private Serializable _queryPrimaryKey;
    private final Map<String, Serializable> _parameters = new HashMap<String, Serializable>();

    public void setFinderApiName(String inName) {
        _finderApiName = inName;
    }

    public String getFinderApiName() {
        return _finderApiName;
    }

    public Serializable getQueryPrimaryKey() {
        return _queryPrimaryKey;
    }

    public void setQueryPrimaryKey(Serializable inKey) {
        _queryPrimaryKey = inKey;
    }

    public Serializable getQueryParameter(String inName) {
        return _parameters.get(inName);
    }

    public void setQueryParameter(String inName, Serializable inValue) {
        _parameters.put(inName, inValue);
    }

    /** The query's parameters by name. */
    public Map<String, Serializable> getQueryParameters() {
        return java.util.Collections.unmodifiableMap(_parameters);
    }
}
