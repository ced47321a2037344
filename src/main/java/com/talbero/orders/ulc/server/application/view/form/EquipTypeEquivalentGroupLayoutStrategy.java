/*
 * Builds the equipment type equivalent group form: a titled block of group fields on top and one
 * tab below holding the table of selected combinations. safeLayout stacks the two panes. Both pane
 * builders are protected, so a subclass can replace either one.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * Keeps no state, so each call to safeLayout builds new panels.
 */
public class EquipTypeEquivalentGroupLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * {@inheritDoc}
	 *
	 * @see com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy#safeLayout(java.util.Map)
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();

        // The top and bottom panes receive the same widget map.
        panel.setTopPanel(createEquivalentGroupPane(inOrderedFormWidgets));

        panel.setBottomPanel(createTabPane(inOrderedFormWidgets));

		return panel.getComponent();
	}

	/**
	 * Wraps the combinations pane in the only tab, titled by the EQUIVALENT_ITEMS key.
	 */
	private AbstractLayoutPanel createTabPane(Map inWidgetMap) {
		TabLayoutPanel tabPane = new TabLayoutPanel();
        tabPane.addTab(new TabPanel(OrdersPropertyKeys.EQUIVALENT_ITEMS, createEquivalentGroupCombinationsPane(inWidgetMap)));
		return tabPane;
	}

	/**
	 * Create the pane for the equivalent group details
	 * @return The component for the equivalent group details
	 */
	protected AbstractLayoutPanel createEquivalentGroupPane(Map inWidgets) {
		// Titled with the EQUIVALENT_GROUP key and listing id, kind and line in call order.
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);

		panel.setTitle(OrdersPropertyKeys.EQUIVALENT_GROUP);
		panel.addFieldAndLabel(OrdersField.EQTYPEGRP_ID);
		panel.addFieldAndLabel(OrdersField.EQTYPEGRP_KIND);
        panel.addFieldAndLabel(OrdersField.EQTYPEGRP_LINE);
		
		return panel;
	}

	/**
	 * Create the pane holding the table of selected model combinations.
	 *
	 * @param inWidgets            The form widgets
	 * @return The widget to display the set of selected model combinations.
	 */
	protected AbstractLayoutPanel createEquivalentGroupCombinationsPane(Map inWidgets) {
		// The combinations table is the only field and is shown without a label.
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(OrdersBizMetafield.EQOI_SUBST_GROUP_COMBINATION_TABLE_KEY);
		return panel;
	}
}
