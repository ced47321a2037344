/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.upgrade;

import com.talbero.framework.util.message.MessageCollector;

/**
 * One step of a database upgrade, run once by the host's UpgradeRunner for its build number. The runner hands
 * it the helper for the host's database before it runs the task.
 */
public abstract class AbstractUpgradeAction {

    /**
     * The helper for the database being upgraded; set by the runner.
     */
    protected DbHelper _dbHelper;

    public abstract Integer getBuildNumber();

    /**
     * @return null when nothing was done; an empty collector when the upgrade succeeded.
     */
    public abstract MessageCollector upgradeTask();

    public DbHelper getDbHelper() {
        return _dbHelper;
    }

    public void setDbHelper(DbHelper inDbHelper) {
        _dbHelper = inDbHelper;
    }
}
