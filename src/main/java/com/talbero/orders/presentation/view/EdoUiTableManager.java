/*
 * Publishes the selected EDO rows to the request context under the EQBOI_ORDER field ID, the same
 * attribute key the booking table manager uses.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;
import java.util.List;

public class EdoUiTableManager extends DefaultSharedUiTableManager {
	public void onSelectionChanged(List<Serializable> inSerializableList) {
		// A null or empty selection skips the write, so any attribute already set stays.
		if (inSerializableList != null && !inSerializableList.isEmpty()) {
			PresentationContextUtils.getRequestContext()
					.setAttribute(InventoryField.EQBOI_ORDER.getFieldId(), inSerializableList);
		}
	}
}
