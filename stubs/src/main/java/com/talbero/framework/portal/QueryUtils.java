/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Makes domain queries.
 */
public class QueryUtils {

    /** A query on the entities of the given name (the simple name of the class or of one of its superclasses). */
    public static DomainQuery createDomainQuery(String inEntityName) {
        return new DomainQuery(inEntityName);
    }
}
