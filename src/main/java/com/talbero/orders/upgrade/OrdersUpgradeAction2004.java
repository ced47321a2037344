/*
 * Recomputes the tally column of every equipment order item row. The new value is the count of
 * departed, reserved units whose primary equipment names that item as its departure order item.
 * Hibernate logging is lowered to WARN while the update runs and set back before each return.
 * Failures of the update are turned into a warning message in the returned collector instead of
 * being thrown.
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

/**
 * Reset eqoiTally to the actual value.
 */
public class OrdersUpgradeAction2004 extends AbstractUpgradeAction {

	/**
	 * Actual Upgrade Version Number.
	 * @return Build Number
	 */
	@Override
	public Integer getBuildNumber() {
		return _buildNumber;
	}


	@Override
	public MessageCollector upgradeTask() {
		LOGGER.warn("upgradeTask: initializing eqoiTally field to calculated value");
		final Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.WARN);
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		// This early return skips the restore at the end, so the previous log level is put back
		// here as well.
		if (null == _dbHelper) {
			LOGGER.error("upgradeTask: Unable to do upgrade. dbHelper not available.");
			LogUtils.setLogLevel("org.hibernate", prevLevel);
			return null;
		}
		DataSource ds = _dbHelper.getDataSource();
		JdbcTemplate jt = new JdbcTemplate(ds);

		try {
			CodeTimer ct = new CodeTimer(LOGGER, Level.WARN);
			initializeTally(jt);
			ct.report("set eqoiTally");
		} catch (Exception e) {
			LOGGER.warn("upgradeTask for action OrdersUpgradeAction2004: failed upgrade - " + e);
			messageCollector.appendMessage(MessageLevel.WARNING, AllOtherFrameworkPropertyKeys.FAILURE__UPGRADE, null, null);
		}
		//return log level for hibernate to the previous level
		LogUtils.setLogLevel("org.hibernate", prevLevel);
		return messageCollector;
	}

	private void initializeTally(JdbcTemplate inJt) {
		// The outer UPDATE has no WHERE clause, so every row is rewritten; items with no matching
		// units get 0, since COUNT yields 0 in the subquery. For example, an item with three
		// reserved departed units and one reserved unit still not departed gets a tally of 3.
		inJt.update("UPDATE ord_equipment_order_items SET tally = \n" +
				"(SELECT Count(inv_unit.id) FROM inv_unit\n" +
				" INNER JOIN inv_unit_equip ON inv_unit.primary_ue = inv_unit_equip.gkey\n" +
				" INNER JOIN inv_eq_base_order_item  ON inv_unit_equip.depart_order_item_gkey = inv_eq_base_order_item.gkey\n" +
				" WHERE (inv_unit.visit_state = '3DEPARTED') AND (inv_eq_base_order_item.gkey = ord_equipment_order_items.gkey) AND (inv_unit_equip.is_reserved = 1))");
	}

	/**
	 * Build number of this upgrade action.
	 */
	private Integer _buildNumber = new Integer(2004);


	private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction2004.class);

}
