/*
 * Upgrade action for build 380010 that drops the index on service_order_nbr and sub_type of
 * ord_service_order when one is found. Errors are wrapped and added to the returned collector
 * instead of being thrown.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.springframework.jdbc.BadSqlGrammarException;

/**
 * Drops the index on service_order_nbr and sub_type of ord_service_order, if it exists.
 *
 */
@SuppressWarnings("unused")
public class OrdersUpgradeAction380010 extends AbstractUpgradeAction {

    @Override
    public Integer getBuildNumber() {
        return BUILD_NUMBER;
    }

    @Nullable
    @Override
    public MessageCollector upgradeTask() {
        final MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        final String[] columnNames = {SRVO_NBR, SUB_TYPE};
        final String[] newColumnNames = {SRVO_NBR, SUB_TYPE, SRVO_FACILITY};
        String tableName = "ord_service_order";
        String oldConstraintName = "srvo_nbr_typ_idx";
        String newConstraintName = "srvo_nbr_typ_fcy_idx";

        try {
            // indexExists gives back the index name or null, and the drop is attempted only for a
            // non-null result.
            String existingConstraint = _dbHelper.indexExists(tableName, columnNames);
            if (existingConstraint != null) {
                _dbHelper.dropIndexIfExists(tableName, columnNames);
            }
        } catch(BadSqlGrammarException e) {
            messageCollector.appendMessage(BizFailure.wrap(e));
        } catch (Exception e) {
            LOGGER.warn("Problem in adding the constraint " + newConstraintName + " for column" + " srvo nbr, sub type and facility of table " + "inTableName. " + e.getMessage());
            messageCollector.appendMessage(BizFailure.wrap(e));
        }
        // The end message is logged whether or not an error was caught.
        LOGGER.info(" OrdersUpgradeAction380010 End");
        return messageCollector;
    }

    private static final Integer BUILD_NUMBER = 380010;
    private static final String SRVO_FACILITY = "fcy_gkey";
    private static final String SUB_TYPE = "sub_type";
    private static final String SRVO_NBR = "service_order_nbr";

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction380010.class);

}
