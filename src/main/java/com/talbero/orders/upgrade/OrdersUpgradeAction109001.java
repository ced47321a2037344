package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class OrdersUpgradeAction109001 extends AbstractUpgradeAction {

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
		// Same pattern as 108001, applied to the archive table so it stays as wide as the live
		// one.
		LOGGER.info(" :Upgrade " + _buildNumber + " begin: ");
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// widen the remarks column of archived equipment order items
		if (_dbHelper != null) {

			// Widens the archived remarks column to 255 characters, matching the live table.
			_dbHelper.alterVarcharColumnLength("ord_ar_equipment_order_items", "remarks", 255);

		}
		LOGGER.info(" :Upgrade " + _buildNumber + " end: ");
		return messageCollector;
	}


	private Integer _buildNumber = new Integer(109001);


	private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction109001.class);


}
