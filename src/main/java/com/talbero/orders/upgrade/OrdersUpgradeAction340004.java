/*
 * Rewrites the INVBRGE001 configuration setting for build 340004. Each row whose value is "true"
 * in any letter case has its value replaced with POPULATE_GROSS_WEIGHT. upgradeTask builds the
 * JdbcTemplate first and then runs the rewrite. Failures are stored in the returned
 * MessageCollector instead of being thrown.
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

public class OrdersUpgradeAction340004 extends AbstractUpgradeAction {

    /**
     * @return Upgrade Action build number
     */
    public Integer getBuildNumber() {
        return _buildNumber;
    }

    /**
     * @return MessageCollector
     */
    public MessageCollector upgradeTask() {
        _dbHelper = getDbHelper();

        // _jt is only set here, so updateConfigSetting must run after this line.
        _jt = new JdbcTemplate(_dbHelper.getDataSource());

        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        updateConfigSetting(messageCollector);

        return messageCollector;
    }

    private void updateConfigSetting(MessageCollector inMessageCollector) {
        String configSettingFetchQuery = "SELECT cnfig_gkey, cnfig_value FROM  config_settings WHERE cfg_id ='INVBRGE001'";
        List<String> queryList = new ArrayList<String>();

        try {
            List<Map<String, Object>> cfgSettingList = _jt.queryForList(configSettingFetchQuery);
            if (cfgSettingList != null && !cfgSettingList.isEmpty()) {
                for (Map<String, Object> cfgSetting : cfgSettingList) {
                    // String.valueOf turns the key into text for the SQL; a null key becomes
                    // "null".
                    String cfgGkey = String.valueOf(cfgSetting.get("cnfig_gkey"));
                    // Casting the value to String assumes the value column is text.
                    String cfgValue = (String) cfgSetting.get("cnfig_value");

                    // Only "true" values are rewritten, so "TRUE" changes but "false" or null
                    // stays.
                    if ("true".equalsIgnoreCase(cfgValue)) {
                        // The key is added without quotes, so it must be numeric.
                        queryList.add("UPDATE config_settings SET cnfig_value = '" + _populateGrossFromOrderItem + "' "
                                + "WHERE cnfig_gkey = " + cfgGkey);
                    }
                }

                // An empty list skips the batch call when no row held "true".
                if (!queryList.isEmpty()) {
                    _jt.batchUpdate(queryList.toArray(new String[queryList.size()]));
                }
            }
        } catch (Exception upgradeException) {
            LOGGER.error("upgradeTask for action OrdersUpgradeAction350001: failed upgrade - " + upgradeException.getMessage());
            // The caller sees failures only through the collector.
            inMessageCollector.registerExceptions(upgradeException);
        }
    }

    private String _populateGrossFromOrderItem = "POPULATE_GROSS_WEIGHT";

    private JdbcTemplate _jt;
    private Integer _buildNumber = new Integer(340004);

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction340004.class);

}
