/*
 * Upgrade action for build 340001 that sets override_cutoff_rail to false on every
 * inv_eq_base_order row where it is NULL. It first checks that the column exists, and any
 * exception is logged and registered in the returned collector.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *
 * Upgrade to set the default value for override_cutoff_rail in inv_eq_base_order to false
 *
 */
public class OrdersUpgradeAction340001 extends AbstractUpgradeAction {

    @Override
    public Integer getBuildNumber() {
        return 340001;
    }

    @Override
    public MessageCollector upgradeTask() {
        LOGGER.info("upgradeTask: Updating override_cutoff_rail in inv_eq_base_order to false if NULL ...");
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // Any failure is logged and registered in the returned collector, so callers do not see success.
        try {
            update();
        } catch (Exception upgradeException) {
            LOGGER.error("upgradeTask: Problem in updating override_cutoff_rail in inv_eq_base_order to false. " + upgradeException);
            messageCollector.registerExceptions(upgradeException);
        }
        return messageCollector;
    }

    private void update() {
        // If the column is absent the method only logs and returns, so no exception is raised and
        // the collector stays empty.
        final boolean columnOverrideRailExists = _dbHelper.columnExists("inv_eq_base_order", "override_cutoff_rail");
        if (!columnOverrideRailExists) {
            LOGGER.error("...unable to set the default value, column override_cutoff_rail doesn't exist");
            return;
        }

        final JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
        // The false literal comes from the database helper because each database spells booleans
        // differently; rows already true or false are left alone, so running this again changes
        // nothing.
        jt.update("UPDATE inv_eq_base_order SET override_cutoff_rail = " + _dbHelper.getBoolValueString(Boolean.FALSE) + " WHERE override_cutoff_rail IS NULL");
        LOGGER.info("...successfully updated override_cutoff_rail");
    }

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction340001.class);

}
