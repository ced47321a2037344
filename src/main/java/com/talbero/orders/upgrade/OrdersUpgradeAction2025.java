/*
 * Moves vent values of ord_equipment_order_items from the string column vent_required into
 * vent_required_pct, then sets those rows' vent_unit to PERCENTAGE. Only SQL Server and MySQL are
 * handled. Any other database type gets a warning and a failure message and no SQL runs. A null
 * _dbHelper skips the work and returns an empty collector.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.upgrade.ArgoUpgradeActionUtil;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Converts vent_required to vent_required_pct
 */
public class OrdersUpgradeAction2025 extends AbstractUpgradeAction  {

  /**
   * Creates a new instance of OrdersUpgradeAction2025
   */
  public OrdersUpgradeAction2025() {
  }

  public Integer getBuildNumber() {
    return _buildNumber;

  }

  public MessageCollector upgradeTask() {
    LOGGER.info("OrdersUpgradeAction2025: Updates the equipmentOrderItems that have a vent required value set --> move string vent value to double value and set the vent unit to percentage ");
    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
    if (_dbHelper != null) {
      DatabaseType dbType = _dbHelper.databaseType();
      if (!DatabaseType.SQLSERVER.equals(dbType) && !DatabaseType.MYSQL.equals(dbType)) {
        String message = "OrdersUpgradeAction2025: Problem Update EquipmentOrderItem table to double vent and 'PERCENTAGE' as vent unit. Unsupported db type: " + dbType;
        LOGGER.warn(message);
        messageCollector.appendMessage(BizFailure.create(message));
      } else {
        JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
        try {
          String tableName = "ord_equipment_order_items";
          String unitColName = "vent_unit";
          String oldVentColName = "vent_required";
          String newVentColName = "vent_required_pct";

          String sql = null;
          // The conversion statement comes from ArgoUpgradeActionUtil, with one variant for each
          // supported database.
          if (DatabaseType.SQLSERVER.equals(dbType)) {
            sql = ArgoUpgradeActionUtil.sqlToconvertVentToPercentForSQLServer(tableName, newVentColName, oldVentColName);
          } else {
            sql = ArgoUpgradeActionUtil.sqlToconvertVentToPercentForMySQL(tableName, newVentColName, oldVentColName);
          }
          jt.update(sql);

          //set vent unit to "PERCENTAGE" for old order_items
          sql = "UPDATE " + tableName + " SET " + unitColName + "= 'PERCENTAGE' WHERE " + newVentColName + " IS NOT NULL";

          // This must run after the conversion because it picks rows by a non-null
          // vent_required_pct. If the conversion throws, this update is skipped.
          jt.update(sql);

        } catch (BadSqlGrammarException e) {
          // Grammar errors are reported only through the collector, while other exceptions are
          // also logged as warnings.
          messageCollector.appendMessage(BizFailure.wrap(e));
        } catch (Exception e) {
          LOGGER.warn("Problem updating ord_equipment_order_items table for new vent schema: " + e);
          messageCollector.appendMessage(BizFailure.wrap(e));
        }
      }
    }
    LOGGER.info("OrdersUpgradeAction2025   COMPLETE ");
    return messageCollector;
  }

  private Integer _buildNumber = new Integer(2025);

  private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction2025.class);
}
