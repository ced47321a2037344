/*
 * Sets empty-string origin and destination values on inv_eq_base_order rows to NULL with plain
 * JDBC as the build 71 upgrade step. upgradeTask lowers org.hibernate logging to WARN, builds a
 * JdbcTemplate over the helper's data source and times the two UPDATEs. Any exception from the
 * updates becomes a WARNING message on the returned collector.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.CodeTimer;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrdersUpgradeAction71 extends AbstractUpgradeAction {


    public Integer getBuildNumber() {
        return _buildNumber;
    }

    public MessageCollector upgradeTask() {
        LOGGER.warn("upgradeTask: setting null values for origin and destination in an order");
        // pushLogLevel returns the level in force before, which setLogLevel puts back just before
        // the collector is returned.
        Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.WARN);

        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // Without a helper there is no data source, so this path returns null rather than a
        // collector.
        if (null == _dbHelper) {
            LOGGER.error("upgradeTask: Unable to do upgrade. dbHelper not available.");
            return null;
        }
        DataSource ds = _dbHelper.getDataSource();
        JdbcTemplate jt = new JdbcTemplate(ds);
        try {
            CodeTimer ct = new CodeTimer(LOGGER, Level.WARN);
            initializeOriginAndDestinationUpdate(jt);
            ct.report("set null values for origin and destination");
        } catch (Exception e) {
            // A failure is logged and reported as FAILURE__UPGRADE at WARNING level instead of
            // being rethrown, so the caller still receives a collector.
            LOGGER.warn("upgradeTask for action InventoryUpgradeAction71: failed upgrade - " + e);
            messageCollector.appendMessage(MessageLevel.WARNING, AllOtherFrameworkPropertyKeys.FAILURE__UPGRADE, null, null);
        }
        LogUtils.setLogLevel("org.hibernate", prevLevel);
        return messageCollector;
    }


    /**
     * Each UPDATE matches only rows whose column equals the empty string, so a second run changes
     * nothing more; if the destination update throws, the origin update is not attempted.
     */
    private void initializeOriginAndDestinationUpdate(JdbcTemplate inJt) {
        
        String query = "UPDATE inv_eq_base_order SET inv_eq_base_order.destination= NULL WHERE (inv_eq_base_order.destination = '' )";
        inJt.update(query);
        String queryOrigin = "UPDATE inv_eq_base_order SET inv_eq_base_order.origin= NULL WHERE (inv_eq_base_order.origin = '' )";
        inJt.update(queryOrigin);
    }


    private Integer _buildNumber = new Integer(71);


    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction71.class);
}
