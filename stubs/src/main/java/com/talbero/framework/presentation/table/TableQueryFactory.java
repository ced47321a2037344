/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.variforms.api.TableVariform;

public class TableQueryFactory implements com.talbero.framework.presentation.table.ITableQueryFactory {

    public DomainQuery createDomainQuery(TableVariform inTable, MetafieldIdList inTableDefinition) {
        DomainQuery query = QueryUtils.createDomainQuery(inTable.getEntityName());
        if (inTableDefinition != null) {
            query.addDqFields(inTableDefinition);
        }
        return query;
    }
}
