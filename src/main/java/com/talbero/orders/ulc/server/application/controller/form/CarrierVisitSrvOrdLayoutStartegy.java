package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * This class defines the layout for the main entity form for a carrier visit service order(CVSO):
 * the order details on top and a tab holding the services table (CVSO_SRV_TABLE_KEY) below.
 */
public class CarrierVisitSrvOrdLayoutStartegy extends NullSafeLayoutStrategy {

	/**
	 * Stored from the constructor but not read by the layout below.
	 */
	private String _mode=null;


	public CarrierVisitSrvOrdLayoutStartegy(String inCarrierMode) {
		_mode = inCarrierMode;
	}

	/**
	 * This method divides the layout into two panes: the Top pane contains the general details of the service order,
	 * the bottom is a Tab panel with the services of the order.
	 */
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		final TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(createDetailsPane(inOrderedFormWidgets));
		panel.setBottomPanel(createLowerPane(inOrderedFormWidgets));
		return panel.getComponent();
	}

	/**
	 * This method divides the top pane into two columns with appropriate widgets for each parameter.
	 */
	private AbstractLayoutPanel createDetailsPane(final Map inWidgets) {
		// Fields are added in left and right pairs, so each addLeft and addRight call fills one
		// row; notes spans both columns at the bottom.
		final TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_NBR);
		panel.addRightFieldAndLabel(OrdersField.CVSO_CARRIER_VISIT);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_START_DATE);
		panel.addRightFieldAndLabel(OrdersField.SRVO_COMPLETION_DATE);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_LINE);
		panel.addRightFieldAndLabel(OrdersField.SRVO_BILLING_PARTY);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_STATUS);
		panel.addSpanBothColumnsFieldAndLabel(OrdersField.SRVO_NOTES);
		return panel;
	}

	/**
	 * This method sets up a Tab panel with a single tab for the service types.
	 */
	private AbstractLayoutPanel createLowerPane(final Map inWidgets) {
		final TabLayoutPanel tabPane;
		tabPane = new TabLayoutPanel();
		TabPanel servicesTab = new TabPanel(OrdersPropertyKeys.ITEM_SERVICE_TYPE, createOrderItemPane(inWidgets));
		servicesTab.getComponent().setName(OrdersPropertyKeys.ITEM_SERVICE_TYPE.toString());
		tabPane.addTab(servicesTab);
		// The tab pane's component name is set to the help id ORD075.
		tabPane.getComponent().setName("ORD075");
		return tabPane;
	}


	private AbstractLayoutPanel createOrderItemPane(Map inWidgets) {
		final SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		// The services table stands alone and needs no label.
		panel.setFieldWithoutLabel(OrdersBizMetafield.CVSO_SRV_TABLE_KEY);
		return panel;
	}
}
