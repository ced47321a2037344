/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.table.DefaultTableQueryFactory;

/**
 * A table of the stored entities of its variform's entity, with its columns as the query's fields.
 */
public class DefaultSharedUiTableManager extends com.talbero.framework.presentation.view.AbstractSharedUiTableManager {

    public DataQuery createQuery() {
        return new DefaultTableQueryFactory().createDomainQuery(getTable(), getTableDefinition());
    }
}
