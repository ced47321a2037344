/*
 * Shows the order event history of rail orders, using "RailOrder" as the base entity.
 */
package com.talbero.orders.presentation.form;

/**
 * A Rail specific Implementation
 */
public class RailOrderEventHistoryFormController extends OrderRecordEventFormController {
   
	@Override
	public String getBaseEntityName() {
		return "RailOrder";
	}
}
