/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * A query that asks nothing: a table given it runs no query (its rows come from elsewhere).
 */
public class NullDataQuery implements com.talbero.framework.portal.query.DataQuery {

    private NullDataQuery() {
    }

    public static NullDataQuery create() {
        return new NullDataQuery();
    }
}
