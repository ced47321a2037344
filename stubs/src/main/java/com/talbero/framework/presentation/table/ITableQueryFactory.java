/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.variforms.api.TableVariform;

/**
 * Makes the query of a table's rows.
 */
public interface ITableQueryFactory {

    /** The query of the table's entity with the given columns as its fields. */
    DomainQuery createDomainQuery(TableVariform inTable, MetafieldIdList inTableDefinition);
}
