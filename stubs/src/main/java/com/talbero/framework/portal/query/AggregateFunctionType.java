/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * An aggregate taken over the matching rows of a domain query.
 */
public class AggregateFunctionType {

    public static final AggregateFunctionType MAX = new AggregateFunctionType("MAX");
    public static final AggregateFunctionType MIN = new AggregateFunctionType("MIN");
    public static final AggregateFunctionType SUM = new AggregateFunctionType("SUM");
    public static final AggregateFunctionType COUNT = new AggregateFunctionType("COUNT");

    private final String _name;

    private AggregateFunctionType(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}
