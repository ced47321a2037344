/*
 * Builds the form layout for an item service type. The top pane holds only the event-type field,
 * labelled in the left column. The bottom pane holds one tab, titled with the service-type-unit
 * key, around an unlabelled table field. That table field comes from getMasterRefFieldId rather
 * than a fixed constant, so a subclass can change the table without changing the layout.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldId;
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

public class ServiceOrderItemServiceTypeLayoutStrategy extends NullSafeLayoutStrategy {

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
		panel.addLeftFieldAndLabel(OrdersField.ITMSRVTYP_EVENT_TYPE);
		return panel;
	}

	@SuppressWarnings("rawtypes")
	private AbstractLayoutPanel createLowerPane(Map inWidgets) {
		
		TabLayoutPanel tabPane = new TabLayoutPanel();
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		// The field comes from the overridable hook, so the tab and its title stay the same
		// whatever table a subclass returns.
		panel.setFieldWithoutLabel(getMasterRefFieldId());
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.ITEM_SERVICE_TYPE_UNIT,panel));
		return tabPane;
	}
	
	/**
	 * Returns the event-type unit table key that the lower tab shows. A subclass can override this
	 * to put a different table-key metafield under the same tab.
	 */
	protected MetafieldId getMasterRefFieldId(){
		return OrdersBizMetafield.ITEMSRVTYP_EVENT_TYPE_UNIT_TABLE_KEY;
	}
}
