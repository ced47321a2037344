/*
 * Stores the selected rail order rows in the request context under the EQBOI_ORDER field ID, so
 * later steps of the same request can read the selection.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;
import java.util.List;

public class RailOrderUiTableManager extends DefaultSharedUiTableManager {

	public void onSelectionChanged(List<Serializable> inSerializableList) {
		// A null or empty selection skips the write, leaving any attribute already set in place.
		if (inSerializableList != null && !inSerializableList.isEmpty()) {
			PresentationContextUtils.getRequestContext()
					.setAttribute(InventoryField.EQBOI_ORDER.getFieldId(), inSerializableList);
		}
	}

}
