/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.Style;

/**
 * Lists of values over queries.
 */
public class QueryLovUtils {

    private QueryLovUtils() {
    }

    /** A list over a query of entities that may be obsolete, narrowed by the filter (null: none). */
    public static Lov getLargeObsoletableLov(DomainQuery inDq, Style inStyle, PredicateIntf inFilter) {
        return new ObsoleteFilteredDomainQueryLov(inDq, inStyle, inFilter);
    }
}
