/*
 * Builds the cargo service order form: a two-column grid of header fields on top and a single tab
 * below holding the order's item table. safeLayout passes the same widget map to both helpers and
 * returns the combined panel's component.
 */
package com.talbero.orders.ulc.server.application.view.form;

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
 * Keeps no state, so each layout call builds a new panel tree.
 */
public class CargoServiceOrderLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * {@inheritDoc}
	 */
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createDetailsPane(inOrderedFormWidgets));
        panel.setBottomPanel(createLowerPane(inOrderedFormWidgets));

        return panel.getComponent();
	}

	/**
	 * Create the details pane for the crgso metafields.
	 * @param inWidgets
	 * @return the multi-field pane with details pane.
	 */
	private AbstractLayoutPanel createDetailsPane(Map inWidgets) {
        TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(
				inWidgets);

        // The header mixes CRGSO entries with SRVO fields in four left/right pairs, and call order
        // fixes each field's column.
        panel.addLeftFieldAndLabel(OrdersBizMetafield.CRGSO_NBR);
        panel.addRightFieldAndLabel(OrdersField.SRVO_BILLING_PARTY);

        panel.addLeftFieldAndLabel(OrdersField.CRGSO_CARRIER_MODE);
        panel.addRightFieldAndLabel(OrdersField.CRGSO_CV);

        panel.addLeftFieldAndLabel(OrdersField.SRVO_START_DATE);
        panel.addRightFieldAndLabel(OrdersField.SRVO_COMPLETION_DATE);

        panel.addLeftFieldAndLabel(OrdersField.CRGSO_CUST_REF);
        panel.addRightFieldAndLabel(OrdersBizMetafield.CRGSO_ADDRESS_VAO);

        // Notes spans both columns and is added after every paired field.
        panel.addSpanBothColumnsFieldAndLabel(OrdersField.SRVO_NOTES);
		
        return panel;
    }

	/**
	 * Create the bottom detail pane.
	 * @param inWidgets
	 */
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {
		// The only tab uses the DELIVERY_ORDER_ITEM key as its title and shows the CRGSO item
		// table without a label; more tabs would be added through tabPane.addTab.
		TabLayoutPanel tabPane = new TabLayoutPanel();

        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        panel.setFieldWithoutLabel(OrdersBizMetafield.CRGSO_ITEM_TABLE_KEY);
        tabPane.addTab(new TabPanel(OrdersPropertyKeys.DELIVERY_ORDER_ITEM, panel));

        return tabPane;
	}
}
