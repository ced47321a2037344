/*
 * Deletes the config_settings row whose cfg_id is ORDRBKNG002, on SQL Server or MySQL only. Other
 * database types get a warning and a failure message and no SQL runs, and a null _dbHelper skips
 * everything. SQL errors become collector messages instead of exceptions.
 */
package com.talbero.orders.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Removing ORDRBKNG002, the rolling containers setting, from config settings.
 */
public class OrdersUpgradeAction2033 extends AbstractUpgradeAction{

	@Override
  public Integer getBuildNumber() {
    return _buildNumber;
	}
	
	@Override
  public  MessageCollector upgradeTask() {
		LOGGER.info("OrdersUpgradeAction2033: Updates the Config Settings Table to remove Setting for rolling containers ");
    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
    if (_dbHelper != null) {
			DatabaseType dbType = _dbHelper.databaseType();
      if (!DatabaseType.SQLSERVER.equals(dbType)&& !DatabaseType.MYSQL.equals(dbType)) {
        String message = "OrdersUpgradeAction2025: Problem Update config_settings table to delete Record for config Id  ORDRBKNG002. Unsupported db type: " + dbType;
				LOGGER.warn(message);
        messageCollector.appendMessage(BizFailure.create(message));
      }
			else {
				JdbcTemplate jt = new JdbcTemplate( _dbHelper.getDataSource() );
        try {
					String tableName = "config_settings";
					String refColName = "cfg_id";
						
					String sql = null;
					sql = "DELETE FROM "  + tableName +
					" WHERE " + refColName + " ='ORDRBKNG002'" ;

          // This is a plain DELETE, so a second run after the row is gone changes nothing and
          // raises no error.
          jt.update( sql );

        } catch (BadSqlGrammarException e) {
          // Grammar errors go to the collector without a log line, while other exceptions are
          // logged first.
          messageCollector.appendMessage(BizFailure.wrap(e));
        } catch (Exception e) {
          LOGGER.warn("Problem updating config_settings table for new vent schema: " + e);
					messageCollector.appendMessage(BizFailure.wrap(e));
				}
			}
    }
		LOGGER.info("OrdersUpgradeAction2033 -- COMPLETE ");
		return messageCollector;
	}

  private Integer _buildNumber = new Integer(2033);

  private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction2033.class);

}
