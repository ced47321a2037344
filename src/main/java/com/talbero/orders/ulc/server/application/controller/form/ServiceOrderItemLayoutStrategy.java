/*
 * Builds the form layout for a service order item. safeLayout passes the same widget map to two
 * helpers: one fills a top pane with labelled fields in two columns, and the other fills a bottom
 * pane with a single tab holding one unlabelled table field. It then returns the component of a
 * top/bottom panel that holds both panes.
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

public class ServiceOrderItemLayoutStrategy extends NullSafeLayoutStrategy {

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

		// The calls alternate left and right, quantity first. ISO group is added last, on the
		// left, with no right-hand field after it.
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.addLeftFieldAndLabel(OrdersField.SRVOI_QTY);
		panel.addRightFieldAndLabel(OrdersField.SRVOI_EQUIP_TYPE);
		panel.addLeftFieldAndLabel(OrdersField.SRVOI_EQ_SIZE);
		panel.addRightFieldAndLabel(OrdersField.SRVOI_EQ_HEIGHT);
		panel.addLeftFieldAndLabel(OrdersField.SRVOI_EQ_ISO_GROUP);
		return panel;
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {

		TabLayoutPanel tabPane = new TabLayoutPanel();
		// The table-key metafield is placed without a label, so the only heading it gets is the
		// tab title passed in the next step.
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(OrdersBizMetafield.SRVOI_SERVICE_TYPE_TABLE_KEY);
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.ITEM_SERVICE_TYPE,panel));
		return tabPane;
	}
}
