/*
 * Builds the equipment delivery order form: a two-column grid of header fields with notes across
 * both columns, and a tab pane below with the order items table. safeLayout joins the top and tab
 * panes from one widget map. Both builders are protected, so a subclass can replace either one
 * while keeping the top and bottom split.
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

/**
 * Keeps no fields, so each layout call builds new panels from the given widget map.
 */
public class EquipmentDeliveryOrderLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * {@inheritDoc}
	 *
	 * @see com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy#safeLayout(java.util.Map)
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createTopPane(inOrderedFormWidgets));
        panel.setBottomPanel(createTabPane(inOrderedFormWidgets));

        return panel.getComponent();
	}

	/**
	 * Create the pane for the header details
     * @param inWidgets
	 * @return The component for the equipment delivery order
	 */
	protected AbstractLayoutPanel createTopPane(Map inWidgets) {
        // Left and right calls mostly alternate, so call order sets each field's column; agent and
        // shipper come from OrdersBizMetafield string forms.
        TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(
				inWidgets);

        panel.addLeftFieldAndLabel(InventoryField.EQBO_NBR);
        panel.addRightFieldAndLabel(OrdersField.EQO_LINE);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.EQO_AGENT_AS_STRING);
        panel.addRightFieldAndLabel(OrdersField.EQO_TRUCK_CO);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        panel.addRightFieldAndLabel(OrdersField.EQO_DESTINATION);

        panel.addLeftFieldAndLabel(OrdersField.EQO_ESTIMATED_DATE);
        panel.addRightFieldAndLabel(OrdersField.EQO_EARLIEST_DATE);

		// Latest date is followed by two right-hand calls in a row, dispatch reserved and then
		// facility, with no left call between them.
		panel.addLeftFieldAndLabel(OrdersField.EQO_LATEST_DATE);
        panel.addRightFieldAndLabel(OrdersField.EQO_DISPATCH_RESERVED);
        panel.addRightFieldAndLabel(OrdersField.EQO_FACILITY);
        
        panel.addLeftFieldAndLabel(OrdersField.EQO_ORDER_PURPOSE);
        panel.addRightFieldAndLabel(OrdersField.EQO_NEXT_FACILITY);

        panel.addLeftFieldAndLabel(OrdersField.EQO_IGNORE_DAMAGES);
        panel.addRightFieldAndLabel(OrdersField.EQO_IGNORE_HOLDS);

		// Prevent type substitution and owned-or-leased form the last pair before the notes.
		panel.addLeftFieldAndLabel(OrdersField.EQO_PREVENT_TYPE_SUBST);
        panel.addRightFieldAndLabel(OrdersField.EQO_OWNED_OR_LEASED);
		
        // This should span the two columns
        panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQO_NOTES);
		
        return panel;
    }

	/**
	 * Create the order items
     * @param inWidgets
	 * @return The component for the equipment delivery order items
	 */
	protected AbstractLayoutPanel createTabPane(Map inWidgets) {
		// A single tab titled by the ORDER_ITEMS key holds the delivery order items table without
		// a label.
		TabLayoutPanel tabPane = new TabLayoutPanel();

        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        // This is the delivery-order table key; the loadout strategy uses a different key under
        // the same tab title.
        panel.setFieldWithoutLabel(OrdersBizMetafield.EQO_EQOI_EQUIP_DELV_ORD_TABLE_KEY);
        tabPane.addTab(new TabPanel(OrdersPropertyKeys.ORDER_ITEMS, panel));

        return tabPane;
    }
	
}
