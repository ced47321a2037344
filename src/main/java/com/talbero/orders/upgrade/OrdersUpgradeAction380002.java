package com.talbero.orders.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This upgrade action drops the SERVICE_EVENT_GKEY column, with its foreign key and index, from ord_cargo_wrk_order_item
 */
public class OrdersUpgradeAction380002 extends AbstractUpgradeAction {

    /**
     * This method provides the build number for this upgrade action.
     * @return integer
     */
    @Override
    public Integer getBuildNumber() {
        return BUILD_NUMBER;
    }

    /**
     * Implements the upgrade action. Only SQL Server and Oracle are supported.
     * @return the messageCollector for reporting any messages.
     */
    @Nullable
    @Override
    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        try {
            // Other databases are only logged and return an empty collector, so the run does not
            // fail.
            if (getDbHelper().databaseType() != DatabaseType.SQLSERVER && getDbHelper().databaseType() != DatabaseType.ORACLE) {
                LOGGER.error(String.format("...unsupported database type >%s<", getDbHelper().databaseType()));
                return messageCollector;
            }

            // The column check makes the action re-runnable: once dropped, later runs do nothing.
            if (getDbHelper().columnExists(CARGO_WORK_ORDER_TABLE,"SERVICE_EVENT_GKEY")){
                // The foreign key and index are removed before the column, since the drop can be
                // refused while they still reference it.
                getDbHelper().dropFKConstraintByColumnNames(CARGO_WORK_ORDER_TABLE,new String[]{"SERVICE_EVENT_GKEY"});
                // A failure to drop the index is only logged, so the column drop is still
                // attempted.
                dropIndex(CARGO_WORK_ORDER_TABLE,new String[]{"SERVICE_EVENT_GKEY"});
                dropColumn(CARGO_WORK_ORDER_TABLE, "SERVICE_EVENT_GKEY");
            }
        } catch (Exception upgradeException) {
            // A failure at any step stops the remaining steps; later steps are not attempted.
            messageCollector.registerExceptions(upgradeException);
        }

        // This is logged even when an exception was registered above.
        LOGGER.info("...successfully OrdersUpgradeAction380002 executed...");
        return messageCollector;
    }

    /**
     * This method is used to drop a column.
     * <p>
     * Any foreign key and index constraint on the column should be dropped earlier
     *
     * @param inTableName  the table name
     * @param inColumnName the column to be dropped
     */
    public void dropColumn(@NotNull String inTableName, @NotNull String inColumnName) {
        String dropString = String.format("ALTER TABLE %s DROP COLUMN %s", inTableName, inColumnName);
        JdbcTemplate jt = new JdbcTemplate(getDbHelper().getDataSource());
        jt.update(dropString);
    }

    private void dropIndex(String inTableName, String[] inColumnNames) {
        try{
            getDbHelper().dropIndexIfExists(inTableName, inColumnNames);
        } catch (Exception inE){
            LOGGER.info("Cannot drop index on table " + inTableName + " on columns; " + Arrays.toString(inColumnNames));
        }
    }


    private static final String CARGO_WORK_ORDER_TABLE = "ord_cargo_wrk_order_item";
    private static final Integer BUILD_NUMBER = 380002;
    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction380002.class);

}
