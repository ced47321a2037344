/*
 * Reuses the order hazards query but resolves hazards for the Booking entity instead of
 * EquipmentOrder.
 */
package com.talbero.orders.presentation.view;

public class BookingHazardsUiTableManager extends AbstractOrderHazardsUiTableManager {

	public static final String BEAN_ID = "bookingHazardsUiTableManager";

	@Override
	protected String getEntityName() {
		return "Booking";
	}
}
