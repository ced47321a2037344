/*
 * Lays out a rail order form as a top/bottom split. The top is a two-column details pane of order
 * header fields, and the bottom is a tab set whose one tab shows the order items table. Both panes
 * are built from the same ordered widget map, which each panel receives and pulls fields from by
 * metafield id. Unlike the other layout strategies here, the pane builders are instance methods,
 * but they keep no state between calls.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class RailOrderLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * (non-Javadoc)
	 * @see com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy#safeLayout(java.util.Map)
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		// The details pane is set as the top and the item tabs as the bottom, so the header fields
		// always sit above the items.
		TopBottomLayoutPanel topPane = new TopBottomLayoutPanel();
		topPane.setTopPanel(createDetailsPane(inOrderedFormWidgets));
		topPane.setBottomPanel(createLowerPane(inOrderedFormWidgets));
		return topPane.getComponent();
	}

	private AbstractLayoutPanel createDetailsPane(final Map inWidgets) {
		// Fields alternate left and right in call order, pairing related values such as POL with
		// the train visit and POD1 with POD2.
		TwoColumnMultipleFieldLayoutPanel detailsPane = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		detailsPane.addLeftFieldAndLabel(InventoryField.EQBO_NBR);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_LINE);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_TRAIN_VISIT);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_POL);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_POD1);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_POD2);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_POD_OPTIONAL);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_TRUCK_CO);
		// Shipper and consignee are placed through their string metafields, not the order fields.
		detailsPane.addLeftFieldAndLabel(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
		detailsPane.addRightFieldAndLabel(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_ORIGIN);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_DESTINATION);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_RAIL_ROAD);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_CLIENT_REF_NO);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_DISPATCH_RESERVED);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_EQ_STATUS);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_PREVENT_TYPE_SUBST);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_SHIPPING_MODE);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_OOD);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_DRAY_OFF);
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_OVERRIDE_CUTOFF);
		detailsPane.addRightFieldAndLabel(OrdersField.EQO_HOLD_PARTIALS);
		detailsPane.addLeftFieldAndLabel(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		// Notes take both columns, splitting the two-column rows above from the category field
		// after it.
		detailsPane.addSpanBothColumnsFieldAndLabel(OrdersField.EQO_NOTES);
		// The category is added after the full-width notes, so it sits alone below them.
		detailsPane.addLeftFieldAndLabel(OrdersField.EQO_CATEGORY);
		return detailsPane;
	}

	private AbstractLayoutPanel createLowerPane(final Map inWidgets) {
		TabLayoutPanel tabPane = new TabLayoutPanel();
		// A single-field panel holds just the items table; it is set without a label so the table
		// takes the tab's whole area.
		SingleFieldLayoutPanel itemsPane = new SingleFieldLayoutPanel(inWidgets);
		itemsPane.setFieldWithoutLabel(OrdersBizMetafield.EQO_EQOI_RAIL_ORDER_TABLE_KEY);
		// This is the only tab; its title comes from the order-items property key.
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.ORDER_ITEMS, itemsPane));
		return tabPane;
	}
}
