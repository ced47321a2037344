/*
 * Record-event form bound to the EquipmentDeliveryOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class EdoRecordEventFormController extends OrderRecordEventFormController {

	@Override
	public String getBaseEntityName() {
		return "EquipmentDeliveryOrder";
	}

}
