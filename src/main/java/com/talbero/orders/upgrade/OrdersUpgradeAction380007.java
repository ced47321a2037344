/*
 * Upgrade action for build 380007 that makes billing_party_gkey on ord_service_order nullable when
 * that column exists.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class OrdersUpgradeAction380007 extends AbstractUpgradeAction
{

    @Override
    public Integer getBuildNumber() {
        return BUILD_NUMBER;
    }

    @Nullable
    @Override
    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        LogUtils.forceLogAtInfo(LOGGER, "Changing billing_party_gkey column in the ord_service_order table from non-null to null");

        try {
            // If the column is missing nothing is changed and the collector stays empty.
            if(_dbHelper.columnExists(ORD_SERVICE_ORDER_TABLE, BILLING_PARTY_FIELD)){
                _dbHelper.makeColumnNullable(ORD_SERVICE_ORDER_TABLE, BILLING_PARTY_FIELD);
            }

        } catch (BizFailure e) {
            messageCollector.registerExceptions(e);
        }
        return messageCollector;
    }

    private static final String ORD_SERVICE_ORDER_TABLE = "ord_service_order";
    private static final String BILLING_PARTY_FIELD = "billing_party_gkey";
    /**
     * Public identifier string for this action, available to other code by name.
     */
    public static final String BEAN_ID = "ordersUpgradeAction380007";
    private static final Integer BUILD_NUMBER = 380007;
    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction380007.class);
}
