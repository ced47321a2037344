/*
 * Lays out the preadvise form for an empty storage unit as a single titled two-column panel built
 * from the caller's widget map. Equipment id, equipment type and carrier mode go in the left
 * column. Line operator and carrier id go in the right column. The remark spans both columns.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class StorageEmptyPreadviseLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * Empty container has only a few fields to edit and the layout is very simple. Choose a 2 column format
	 */
	@Override
	protected ULCComponent safeLayout(Map inWidgets) {
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.setTitle(OrdersPropertyKeys.BASIC_DETAILS);

		panel.addLeftFieldAndLabel(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		panel.addLeftFieldAndLabel(UnitField.UNIT_PRIMARY_EQTYPE);
		panel.addRightFieldAndLabel(UnitField.UNIT_LINE_OPERATOR);
		panel.addLeftFieldAndLabel(InventoryBizMetafield.PREADV_CARRIER_MODE);
		panel.addRightFieldAndLabel(InventoryBizMetafield.PREADV_CARRIER_ID);
		// Added after both columns, and given the full panel width instead of a single column.
		panel.addSpanBothColumnsFieldAndLabel(UnitField.UNIT_REMARK);

		return panel.getComponent();
	}
}
