/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.FinderQuery;

/**
 * A table whose rows a named finder of the business tier returns (its "finderApiName" attribute).
 */
public class FinderQuerySharedUiTableManager extends com.talbero.framework.presentation.view.AbstractSharedUiTableManager {

    public DataQuery createQuery() {
        FinderQuery query = new FinderQuery();
        query.setFinderApiName((String) getAttribute("finderApiName"));
        return query;
    }
}
