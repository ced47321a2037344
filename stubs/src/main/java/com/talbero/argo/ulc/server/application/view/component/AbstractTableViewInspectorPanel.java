/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.component;

import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.ulcjava.base.application.ULCComponent;

/**
 * An inspector panel showing a table: the table controller createTableViewController makes.
 */
public abstract class AbstractTableViewInspectorPanel extends com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel {

    private ITableViewController _tableViewController;

    protected abstract ITableViewController createTableViewController();

    public ITableViewController getTableViewController() {
        if (_tableViewController == null) {
            _tableViewController = createTableViewController();
        }
        return _tableViewController;
    }

    protected ULCComponent createComponent() {
        return getTableViewController().getTableView().getComponent();
    }

    protected ULCComponent getRefreshedComponent() {
        getTableViewController().refreshTable();
        return super.getRefreshedComponent();
    }
}
