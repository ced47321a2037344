/*
 * Deprecated child-table inspector of the units on an order. Units are linked to the order through
 * the compound path from a unit's departure order item to that item's order. The qualified id of
 * that path serves as the link field. ORD022 and ORD023 are passed to the controller together with
 * the split-booking flag.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderContainersChildTableViewController;

import java.io.Serializable;

@Deprecated
public class BookingUnitsInspectorPanel extends AbstractChildTableViewInspectorPanel {

	public BookingUnitsInspectorPanel(Serializable inBookingGkey, boolean inAllowSplitBooking) {
		super(inBookingGkey, null, new EquipmentOrderContainersChildTableViewController("ORD022",
				"ORD023", MetafieldIdFactory.getCompoundMetafieldId(UnitField.UNIT_DEPARTURE_ORDER_ITEM, UnitField.EQBOI_ORDER).getQualifiedId(), inAllowSplitBooking));
	}

	@Override
	public String getInspectorName() {
		return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_ORDER_UNITS);
	}
}
