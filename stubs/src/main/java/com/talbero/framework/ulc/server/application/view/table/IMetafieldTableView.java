/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.query.common.api.QueryResult;

/**
 * The view of a table screen: the table it shows and its rows.
 */
public interface IMetafieldTableView {

    TableVariform getTable();

    /** The rows shown (null before the first fetch). */
    QueryResult getRows();

    /** The component the table is shown in. */
    com.ulcjava.base.application.ULCComponent getComponent();
}
