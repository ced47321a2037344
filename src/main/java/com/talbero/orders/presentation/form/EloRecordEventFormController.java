/*
 * Record-event form bound to the EquipmentLoadoutOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class EloRecordEventFormController extends OrderRecordEventFormController {

	@Override
	public String getBaseEntityName() {
		return "EquipmentLoadoutOrder";
	}

}
