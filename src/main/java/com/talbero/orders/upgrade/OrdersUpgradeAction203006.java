/*
 * Changes the acc_type column of ord_equipment_order_items and of its archive table
 * ord_ar_equipment_order_items to a string type of length 6. getUpdateDbTypeSql builds the ALTER
 * statement for the current database type. Both statements share one try block, so if the live
 * table fails the archive table is left unaltered. Failures become collector messages, and only
 * those other than grammar errors are logged.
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
 * Converts acc_type of the equipment order item tables to a String datatype
 */
public class OrdersUpgradeAction203006 extends AbstractUpgradeAction{
	
	@Override
  public Integer getBuildNumber() {
    return _buildNumber;
	}
	
	@Override
  public MessageCollector upgradeTask() {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		
		final DatabaseType dbType = _dbHelper.databaseType();
		String updateSql;
    JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
    try {
			updateSql = getUpdateDbTypeSql(CHARGE_BASIS_TABLE_NAME, CHARGE_BASIS_COLUMNNAME, 6, dbType);
			jt.update(updateSql);
			
			updateSql = getUpdateDbTypeSql(CHARGE_BASIS_ARCHIVE_TABLE_NAME, CHARGE_BASIS_COLUMNNAME, 6, dbType);
			jt.update(updateSql);
    } catch (BadSqlGrammarException e) {
      messageCollector.appendMessage(BizFailure.wrap(e));
    } catch (Exception e) {
			LOGGER.warn("Problem in changing datatype to String for acc_type of " + CHARGE_BASIS_TABLE_NAME + " " + e);
      messageCollector.appendMessage(BizFailure.wrap(e));
    }

		return messageCollector;
	}	
	
	/**
	 * SQL Server uses ALTER COLUMN with nvarchar, MySQL uses MODIFY COLUMN with nvarchar, and
	 * Oracle uses MODIFY with VARCHAR2. For example, acc_type with length 6 on Oracle gives "ALTER
	 * TABLE ord_equipment_order_items MODIFY ( acc_type VARCHAR2 (6))". Any other type returns
	 * null.
	 */
	private String getUpdateDbTypeSql( String inTableName, String inColName, int inNewLength, DatabaseType inDbType) {
    String s = null;
    if ( DatabaseType.SQLSERVER.equals(inDbType)) {
      s = "ALTER TABLE " + inTableName +
              " ALTER COLUMN " + inColName + "  nvarchar (" + inNewLength + "); ";
    } else if (DatabaseType.MYSQL.equals(inDbType)) { // no 'using syntax for mysql datatype conversion
      s = "ALTER TABLE " + inTableName +
              " MODIFY COLUMN " + inColName + "  nvarchar (" + inNewLength + "); ";
    } else if (DatabaseType.ORACLE.equals(inDbType)) {
      s = "ALTER TABLE " + inTableName +
              " MODIFY ( " + inColName + " VARCHAR2 (" + inNewLength + "))";
    }
    return s;
  }

	private Integer _buildNumber = new Integer(4024);

  private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction203006.class);

	private static final String CHARGE_BASIS_TABLE_NAME = "ord_equipment_order_items";
	private static final String CHARGE_BASIS_ARCHIVE_TABLE_NAME = "ord_ar_equipment_order_items";
	private static final String CHARGE_BASIS_COLUMNNAME = "acc_type";
}
