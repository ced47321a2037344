/*
 * Narrows the shared table's finder query to one service order: the first gkey in the source
 * attribute list becomes the query's primary key.
 */
package com.talbero.orders.presentation;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.presentation.view.FinderQuerySharedUiTableManager;

import java.io.Serializable;
import java.util.List;

public class ItemTypeServicesSharedUiTableManager extends FinderQuerySharedUiTableManager {

    @Override
    public DataQuery createQuery() {
        FinderQuery query = (FinderQuery) super.createQuery();
        Serializable srvoGkey = null;
        List<Serializable> gkeyList =(List<Serializable>) getAttribute("source");
        // With a null or empty source list the primary key is set to null, and any entries after
        // the first are ignored.
        if (gkeyList != null && !gkeyList.isEmpty()) {
            srvoGkey = gkeyList.get(0);
        }
        query.setQueryPrimaryKey(srvoGkey);
        return query;
    }

}
