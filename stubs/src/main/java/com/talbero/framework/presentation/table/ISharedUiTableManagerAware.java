/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.table;

import com.talbero.framework.presentation.view.AbstractSharedUiTableManager;

/**
 * Knows the table manager behind its table (a table view controller).
 */
public interface ISharedUiTableManagerAware {

    AbstractSharedUiTableManager getSharedUiTableManager();
}
