/*
 * Builds the form layout for an item service type unit. The top pane pairs the unit id with its
 * line operator, then the unit category with its primary equipment type, all labelled in two
 * columns. The bottom pane is one tab, titled with the item-service-type property key, that holds
 * the unlabelled unit services table. safeLayout feeds the same widget map to both helpers and
 * returns the component of the top/bottom panel.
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
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class ServiceTypeUnitLayoutStrategy extends NullSafeLayoutStrategy {

	@SuppressWarnings("rawtypes")
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(createUnitsDetailsPane(inOrderedFormWidgets));
		panel.setBottomPanel(createLowerPane(inOrderedFormWidgets));
		return panel.getComponent();
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createUnitsDetailsPane(Map inWidgets) {
		
		// The field ids here come from ServiceOrderField, while the lower table key comes from
		// OrdersBizMetafield.
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.addLeftFieldAndLabel(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID);
		panel.addRightFieldAndLabel(ServiceOrderField.ITMSRVTYPUNIT_UNIT_LINE_OPERATOR_ID);
		panel.addLeftFieldAndLabel(ServiceOrderField.ITMSRVTYPUNIT_UNIT_CATEGORY);
		panel.addRightFieldAndLabel(ServiceOrderField.ITMSRVTYPUNIT_UNIT_PRIMARY_EQTYPE_ID);
		return panel;
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {
		
		TabLayoutPanel tabPane = new TabLayoutPanel();
		// The unit services table is placed without a label, and the tab title on the next line is
		// its only heading.
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(OrdersBizMetafield.ITEM_UNIT_SERVICES_TABLE_KEY);
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.ITEM_SERVICE_TYPE,panel));
		return tabPane;
	}
}
