/*
 * Upgrade action for build 350001 that rewrites the INVBRGE001 config setting from "true" to
 * POPULATE_GROSS_WEIGHT. upgradeTask sets up the database helper and JdbcTemplate that
 * updateConfigSetting relies on, then runs it. Failures are logged and registered in the returned
 * collector.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrdersUpgradeAction350001 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    @Override
    public MessageCollector upgradeTask() {
        // These fields must be set before updateConfigSetting runs, because it reads _jt directly.
        _dbHelper = getDbHelper();
        _jt = new JdbcTemplate(_dbHelper.getDataSource());
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        updateConfigSetting(messageCollector);
        return messageCollector;
    }


    /**
     * Replaces the value true of the INVBRGE001 config settings with POPULATE_GROSS_WEIGHT
     * @param inMessageCollector - The message collector
     */
    private void updateConfigSetting(MessageCollector inMessageCollector) {
        String configSettingFetchQuery = "SELECT cnfig_gkey, cnfig_value FROM  config_settings WHERE cfg_id ='INVBRGE001'";
        List<String> queryList = new ArrayList<String>();
        try {
            List<Map<String, Object>> cfgSettingList = _jt.queryForList(configSettingFetchQuery);
            if (cfgSettingList != null && !cfgSettingList.isEmpty()) {
                for (Map<String, Object> cfgSetting : cfgSettingList) {
                    String cfgGkey = String.valueOf(cfgSetting.get("cnfig_gkey"));
                    String cfgValue = (String) cfgSetting.get("cnfig_value");
                    // Only values equal to "true", in any case, are rewritten; any other value,
                    // including null, is kept as it is.
                    if ("true".equalsIgnoreCase(cfgValue)) {
                        queryList.add("UPDATE config_settings SET cnfig_value = '" + _populateGrossFromOrderItem + "' WHERE cnfig_gkey = " + cfgGkey);
                    }
                }
                if (!queryList.isEmpty()) {
                    // All rewrites are sent together in a single batch, and only when at least one
                    // row matched.
                    _jt.batchUpdate(queryList.toArray(new String[queryList.size()]));
                }
            }
        } catch (Exception upgradeException) {
            LOGGER.error("upgradeTask for action OrdersUpgradeAction350001: failed upgrade - " + upgradeException.getMessage());
            inMessageCollector.registerExceptions(upgradeException);
        }
    }

    /**
     * Replacement value written over a "true" setting.
     */
    private String _populateGrossFromOrderItem = "POPULATE_GROSS_WEIGHT";
    private JdbcTemplate _jt;
    private Integer _buildNumber = new Integer(350001);
    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction350001.class);

}
