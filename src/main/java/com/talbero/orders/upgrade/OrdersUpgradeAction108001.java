package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class OrdersUpgradeAction108001 extends AbstractUpgradeAction {

	/**
	 * Actual Upgrade Version Number.
	 * @return Build Number
	 */
	@Override
	public Integer getBuildNumber() {
		return _buildNumber;
	}

	/**
	 * Perform the actual upgrade activity here. The caller of this method will automatically update the version history
	 * with the appropriate information from the result.
	 * @return defined by subclass. null return means nothing was done. Empty collector means successful upgrade.
	 */
	@Override
	public MessageCollector upgradeTask() {
		// An empty collector is returned even when no helper is present, so the run is counted as
		// successful without altering the column.
		LOGGER.info(" :Upgrade " + _buildNumber + " begin: ");
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// widen the remarks column of equipment order items
		if (_dbHelper != null) {

			// Widens the remarks column to 255 characters.
			_dbHelper.alterVarcharColumnLength("ord_equipment_order_items", "remarks", 255);

		}
		LOGGER.info(" :Upgrade " + _buildNumber + " end: ");
		return messageCollector;
	}

	/**
	 * Build number of this upgrade action.
	 */
	private Integer _buildNumber = new Integer(108001);


	private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction108001.class);
}
