package com.talbero.orders.upgrade;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class OrdersUpgradeAction2018 extends AbstractUpgradeAction {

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
		// Nothing is done here; an empty collector marks the build as upgraded successfully.
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		return messageCollector;
	}

	/**
	 * Build number of this upgrade action.
	 */
	private Integer _buildNumber = new Integer(2018);


	private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction2018.class);

}
