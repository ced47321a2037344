/*
 * Lists the items of an archived equipment order in a child table, linked to the order through the
 * archived item's order field. The table and form keys depend on the order subtype. BOOK uses
 * ORDA008 and ORDA007, and every other subtype uses ORDA004 and ORDA005.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.ArchiveEquipmentOrderItemChildTableViewController;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class ArchiveEqOrderItemsInspectorPanel extends AbstractChildTableViewInspectorPanel {

	public ArchiveEqOrderItemsInspectorPanel(Serializable inBookingGkey, EquipmentOrderSubTypeEnum inOrderSubType) {
		// The subtype must not be null, because getKey is called on it here. The two key helpers,
		// by contrast, accept null and fall back to their defaults.
		super(inBookingGkey, null, new ArchiveEquipmentOrderItemChildTableViewController(getTableKey(inOrderSubType), getFormKey(inOrderSubType), inOrderSubType.getKey(), InventoryArchiveField.AR_EQBOI_ORDER.getFieldId()));
	}

	private static String getFormKey(EquipmentOrderSubTypeEnum inOrderSubType) {
		String form = "ORDA005";
		if (EquipmentOrderSubTypeEnum.BOOK.equals(inOrderSubType)) {
			form = "ORDA007";
		}
		return form;
	}

	private static String getTableKey(EquipmentOrderSubTypeEnum inOrderSubType) {
		String table = "ORDA004";
		if (EquipmentOrderSubTypeEnum.BOOK.equals(inOrderSubType)) {
			table = "ORDA008";
		} else if (EquipmentOrderSubTypeEnum.EDO.equals(inOrderSubType)) {
			// EDO picks the same table as the default, so only BOOK changes the result.
			table = "ORDA004";
		}

		return table;
	}

	@Nullable
	@Override
	public String getInspectorName() {
		return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_ORDER_ITEMS);
	}
}
