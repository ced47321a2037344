/*
 * Builds the booking form as a vertical split: a two-column grid of header fields on top and a tab
 * pane below holding the booking items table. safeLayout builds both halves from the same widget
 * map and returns the framework component of the combined panel. The helpers only arrange fields
 * named by constants; they create no widgets of their own.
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
 * Overrides the framework's null-safe layout hook and keeps no fields of its own, so each call
 * builds a fresh panel tree.
 */
public class BookingLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * {@inheritDoc}
	 */
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		// Both helpers receive the same ordered widget map, and each places only the fields it
		// names.
		panel.setTopPanel(createDetailsPane(inOrderedFormWidgets));
		panel.setBottomPanel(createLowerPane(inOrderedFormWidgets));
		return panel.getComponent();
	}

	/**
	 * Calls alternate left then right, so the order of the calls below fixes where each field
	 * appears; swapping a left and a right call swaps the two fields' columns.
	 */
	private AbstractLayoutPanel createDetailsPane(Map inWidgets) {
        TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(
				inWidgets);

        panel.addLeftFieldAndLabel(InventoryField.EQBO_NBR);
        panel.addRightFieldAndLabel(OrdersField.EQO_LINE);

        panel.addLeftFieldAndLabel(OrdersField.EQO_VESSEL_VISIT);
        panel.addRightFieldAndLabel(OrdersField.EQO_POL);

        panel.addLeftFieldAndLabel(OrdersField.EQO_POD1);
        panel.addRightFieldAndLabel(OrdersField.EQO_POD2);

        panel.addLeftFieldAndLabel(OrdersField.EQO_POD_OPTIONAL);
        panel.addRightFieldAndLabel(OrdersField.EQO_TRUCK_CO);

        // Shipper, consignee and agent are taken from OrdersBizMetafield as string forms rather
        // than from OrdersField.
        panel.addLeftFieldAndLabel(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
        panel.addRightFieldAndLabel(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);

        panel.addLeftFieldAndLabel(OrdersField.EQO_ORIGIN);
        panel.addRightFieldAndLabel(OrdersField.EQO_DESTINATION);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.EQO_AGENT_AS_STRING);
        panel.addRightFieldAndLabel(OrdersField.EQO_CLIENT_REF_NO);

        panel.addLeftFieldAndLabel(OrdersField.EQO_DISPATCH_RESERVED);
        panel.addRightFieldAndLabel(OrdersField.EQO_EQ_STATUS);

        panel.addLeftFieldAndLabel(OrdersField.EQO_OWNED_OR_LEASED);
        panel.addRightFieldAndLabel(OrdersField.EQO_SHIPPING_MODE);

        //Out-Of-Dock/Dray off
        panel.addLeftFieldAndLabel(OrdersField.EQO_OOD);
        panel.addRightFieldAndLabel(OrdersField.EQO_DRAY_OFF);

        // The override-cutoff field has only a left call, and the next call is again a left one,
        // so it has no right-hand partner.
        panel.addLeftFieldAndLabel(OrdersField.EQO_OVERRIDE_CUTOFF);

        panel.addLeftFieldAndLabel(OrdersField.EQO_SPECIAL_STOW);
        panel.addRightFieldAndLabel(OrdersField.EQO_SPECIAL_STOW2);

        panel.addLeftFieldAndLabel(OrdersField.EQO_SPECIAL_STOW3);
        panel.addRightFieldAndLabel(OrdersField.EQO_HOLD_PARTIALS);

        panel.addLeftFieldAndLabel(OrdersField.EQO_STOW_BLOCK);
        panel.addRightFieldAndLabel(OrdersField.EQO_PREVENT_TYPE_SUBST);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
        panel.addRightFieldAndLabel(OrdersField.EQO_EMPTY_PICKUP_LOCATION);

        panel.addLeftFieldAndLabel(OrdersField.EQO_STUFFING_LOCATION);
        panel.addRightFieldAndLabel(OrdersField.EQO_FULL_RETURN_LOCATION);

        panel.addLeftFieldAndLabel(OrdersField.EQO_LATEST_DATE);
        panel.addRightFieldAndLabel(OrdersField.EQO_CATEGORY);

        // Notes is added last and spans both columns, below every paired field.
        panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQO_NOTES);
		
        return panel;
    }

	/**
	 * Builds a single tab titled by the BOOKING_ITEMS key. The tab holds the booking items table,
	 * shown without a label.
	 */
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {
		TabLayoutPanel tabPane = new TabLayoutPanel();

        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        panel.setFieldWithoutLabel(OrdersBizMetafield.EQO_EQOI_BOOKING_TABLE_KEY);
        tabPane.addTab(new TabPanel(OrdersPropertyKeys.BOOKING_ITEMS, panel));

        return tabPane;
	}

}
