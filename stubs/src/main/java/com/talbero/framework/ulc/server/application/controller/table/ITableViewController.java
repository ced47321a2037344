/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

/**
 * The controller of a table screen.
 */
public interface ITableViewController {

    /** The view of the table (made and filled when first asked). */
    IMetafieldTableView getTableView();

    /** Fetches the rows again. */
    void refreshTable();
}
