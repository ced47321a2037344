/*
 * Upgrade action for build 340002 that copies each service order item's qty onto the linked
 * ord_item_service_type rows, then makes qty nullable on ord_service_order_item and not-nullable
 * with default "0" on ord_item_service_type. The copy runs first so rows already hold values when
 * the not-null rule is applied. Any exception stops the remaining steps and is registered in the
 * returned collector.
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

public class OrdersUpgradeAction340002 extends  AbstractUpgradeAction{
    @Override
    public Integer getBuildNumber() {
        return 340002;
    }

    @Override
    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        try {
            JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
            updateItemServiceTypeQty(jt);
            _dbHelper.makeColumnNullable(ORD_SERVICE_ORDER_ITEM, QTY_COLUMN);
            _dbHelper.makeColumnNotNullable(ORD_ITEM_SERVICE_TYPE, QTY_COLUMN, "0");
        }
        catch (Exception inException) {
            LOGGER.error("upgradeTask: Problem in updating item service type quantity " + inException);
            messageCollector.registerExceptions(inException);
        }
        return messageCollector;
    }

    private void updateItemServiceTypeQty(JdbcTemplate inJt) {
        // The join returns one row per matching service type row, so an item with two service type
        // rows yields the same update twice, which sets the same value.
        List<Map<String, Object>> soiList  = inJt.queryForList(SOI_QTY_FETCH_QUERY);
        if (soiList != null && !soiList.isEmpty()) {
            List<String> updateQueryList = new ArrayList<String>();
            for (Map<String, Object> soi: soiList) {
                Object soiGkey = soi.get("gkey");
                // A NULL qty is written as 0, matching the default given to the not-null column
                // later.
                String soiQty = "0";
                if (soi.get(QTY_COLUMN) != null) {
                    soiQty = String.valueOf(soi.get(QTY_COLUMN));
                }
                // The update matches on SRV_ORDER_ITEM_GKEY, so every service type row of that
                // item gets the item's qty.
                updateQueryList.add(String.format(QUANTITY_UPDATE_QUERY, ORD_ITEM_SERVICE_TYPE, soiQty, soiGkey));
                // A batch is flushed once the list grows past BATCH_COUNT, i.e. at 100 statements;
                // for 250 rows that is batches of 100 and 100, then 50 from the final flush below.
                if (updateQueryList.size() > BATCH_COUNT) {
                    inJt.batchUpdate(updateQueryList.toArray(new String[updateQueryList.size()]));
                    updateQueryList = new ArrayList<String>();
                }
            }
            if (!updateQueryList.isEmpty()) {
                inJt.batchUpdate(updateQueryList.toArray(new String[updateQueryList.size()]));
            }
        }
    }


    /**
     * Reads the gkey and qty of each service order item that has at least one linked service type
     * row.
     */
    private static final String SOI_QTY_FETCH_QUERY = "SELECT soi.gkey, soi.qty FROM ord_item_service_type ist, ord_service_order_item soi " +
            " WHERE ist.srv_order_item_gkey = soi.gkey";
    private static final String QUANTITY_UPDATE_QUERY = "UPDATE %s SET QTY = %s WHERE SRV_ORDER_ITEM_GKEY = %s";
    private static final String ORD_SERVICE_ORDER_ITEM = "ord_service_order_item";
    private static final String ORD_ITEM_SERVICE_TYPE = "ord_item_service_type";
    private static final String QTY_COLUMN = "qty";
    private static final int BATCH_COUNT = 99;

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction340002.class);
}
