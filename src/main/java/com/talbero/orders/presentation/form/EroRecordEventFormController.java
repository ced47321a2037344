/*
 * Record-event form bound to the EquipmentReceiveOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class EroRecordEventFormController extends OrderRecordEventFormController {

	@Override
	public String getBaseEntityName() {
		return "EquipmentReceiveOrder";
	}

}
