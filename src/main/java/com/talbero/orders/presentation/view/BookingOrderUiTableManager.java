/*
 * Shares the current table selection with later steps of the same request. It does this by storing
 * the selected keys as a request-context attribute under the EQBOI_ORDER field ID.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;
import java.util.List;

/**
 * Stores the selected booking orders in the request context.
 */
public class BookingOrderUiTableManager extends DefaultSharedUiTableManager {

	public void onSelectionChanged(List<Serializable> inSerializableList) {
		// A null or empty selection leaves any attribute already set untouched instead of clearing
		// it.
		if (inSerializableList != null && !inSerializableList.isEmpty()) {
			PresentationContextUtils.getRequestContext()
					.setAttribute(InventoryField.EQBOI_ORDER.getFieldId(), inSerializableList);
		}
	}
}
