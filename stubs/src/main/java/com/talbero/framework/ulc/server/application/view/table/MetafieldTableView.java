/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.query.common.api.QueryResult;
import com.ulcjava.base.application.ULCRootPane;

/**
 * A table view: the table, the rows last fetched and the window it is shown in (nothing is drawn).
 */
public class MetafieldTableView implements IMetafieldTableView {

    private final TableVariform _table;
    private final ULCRootPane _rootPane = new ULCRootPane();
    private QueryResult _rows;

    public MetafieldTableView(TableVariform inTable) {
        _table = inTable;
        _rootPane.setName(inTable.getId());
    }

    public TableVariform getTable() {
        return _table;
    }

    public QueryResult getRows() {
        return _rows;
    }

    public void setRows(QueryResult inRows) {
        _rows = inRows;
    }

    public ULCRootPane getRootPane() {
        return _rootPane;
    }

    public com.ulcjava.base.application.ULCComponent getComponent() {
        return _rootPane;
    }
}
