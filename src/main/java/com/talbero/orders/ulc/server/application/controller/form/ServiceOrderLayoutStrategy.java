/*
 * Builds the main service order form. The top pane places eight labelled fields in left/right
 * pairs (number, billing party, base order, bill of lading, start and completion dates, line,
 * status) and then a notes field spanning both columns. The bottom pane is a tab pane with two
 * tabs, each wrapping one unlabelled table-key field: the order items table and the item service
 * type unit table. safeLayout stacks the two panes in a top/bottom panel and returns its
 * component.
 */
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

public class ServiceOrderLayoutStrategy extends NullSafeLayoutStrategy {

	@SuppressWarnings("rawtypes")
    @Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(createDetailsPane(inOrderedFormWidgets));
		panel.setBottomPanel(createLowerPane(inOrderedFormWidgets));
		return panel.getComponent();
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createDetailsPane(Map inWidgets) {
	
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_NBR);
		panel.addRightFieldAndLabel(OrdersField.SRVO_BILLING_PARTY);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_EQ_BASE_ORDER);
		panel.addRightFieldAndLabel(OrdersField.SRVO_BILL_OF_LADING);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_START_DATE);
		panel.addRightFieldAndLabel(OrdersField.SRVO_COMPLETION_DATE);
		panel.addLeftFieldAndLabel(OrdersField.SRVO_LINE);
		panel.addRightFieldAndLabel(OrdersField.SRVO_STATUS);
		// Notes is added after every paired row, so it comes below all eight two-column fields.
		panel.addSpanBothColumnsFieldAndLabel(OrdersField.SRVO_NOTES);
		return panel;
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {
	
		TabLayoutPanel tabPane = new TabLayoutPanel();
		// Each tab's content is built by its own helper from the same widget map. The tab titles
		// come from property keys.
		final TabPanel orderItemsTab = new TabPanel(OrdersPropertyKeys.SERVICE_ORDER_ITEM,createOrderItemPane(inWidgets));
		final TabPanel unitsTab = new TabPanel(OrdersPropertyKeys.RESERVED,createUnitsPane(inWidgets));
		// Only the order-items tab and the tab pane itself get a component name. The order-items
		// tab takes the string form of its property key. The units tab is given no name.
		orderItemsTab.getComponent().setName(OrdersPropertyKeys.SERVICE_ORDER_ITEM.toString());
		// The tabs are added with order items before units.
		tabPane.addTab(orderItemsTab);
		tabPane.addTab(unitsTab);
		tabPane.getComponent().setName("ORD056");
		return tabPane;
	}
	/**
	 * Wraps the service order item table key in a single-field panel with no label.
	 */
	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createOrderItemPane(Map inWidgets) {
	
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(OrdersBizMetafield.SRVO_ITEM_TABLE_KEY);
		return panel;
	}
	
	/**
	 * Wraps the item-service-type-unit table key in a single-field panel with no label.
	 */
	@SuppressWarnings("rawtypes")
    private AbstractLayoutPanel createUnitsPane(Map inWidgets) {
	
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(OrdersBizMetafield.ITEM_SERVICE_TYPE_UNIT_TABLE_KEY);
		return panel;
	}
}
