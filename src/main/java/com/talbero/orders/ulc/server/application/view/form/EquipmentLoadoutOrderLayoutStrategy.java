/*
 * Builds the equipment loadout order form: a short two-column header grid with notes across both
 * columns, and a tab pane below holding the loadout order items table. safeLayout combines the
 * two. Both builders are protected, so a subclass can change either pane.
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
 * Keeps no state, so each layout call builds new panels.
 */
public class EquipmentLoadoutOrderLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * {@inheritDoc}
	 */
	@Override
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(createTopPanel(inOrderedFormWidgets));
        panel.setBottomPanel(createTabPanel(inOrderedFormWidgets));
        return panel.getComponent();
    }

	protected AbstractLayoutPanel createTopPanel(Map inWidgets) {
        // Holds only three left/right pairs: EQBO_NBR with EQO_LINE, vessel visit with EQO_POL,
        // and EQO_POD1 with EQO_POD_OPTIONAL.
        TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(
				inWidgets);

        panel.addLeftFieldAndLabel(InventoryField.EQBO_NBR);
        panel.addRightFieldAndLabel(OrdersField.EQO_LINE);

        panel.addLeftFieldAndLabel(OrdersField.EQO_VESSEL_VISIT);
        panel.addRightFieldAndLabel(OrdersField.EQO_POL);

        panel.addLeftFieldAndLabel(OrdersField.EQO_POD1);
        panel.addRightFieldAndLabel(OrdersField.EQO_POD_OPTIONAL);

        // Notes spans both columns after the three pairs.
        panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQO_NOTES);
		
        return panel;
    }

	protected AbstractLayoutPanel createTabPanel(Map inWidgets) {
		TabLayoutPanel tabPane = new TabLayoutPanel();

        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        // Uses the loadout item table key under the same ORDER_ITEMS tab title as the delivery
        // order form.
        panel.setFieldWithoutLabel(OrdersBizMetafield.EQO_EQOI_EQUIP_LOADO_ORD_TABLE_KEY);
        tabPane.addTab(new TabPanel(OrdersPropertyKeys.ORDER_ITEMS, panel));

        return tabPane;
    }
	
}
