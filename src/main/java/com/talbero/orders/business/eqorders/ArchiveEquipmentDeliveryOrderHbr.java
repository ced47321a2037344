/*
 * Adds a raw map of custom flex fields to an archived delivery order, stored and returned as
 * given, with no copy or null check.
 */
package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

/**
 * This source file is the EQUIPMENT Archive Delivery Order.
 */
public abstract class ArchiveEquipmentDeliveryOrderHbr extends ArchiveEquipmentOrder 
	implements Serializable {

	private Map edoCustomFlexFields;

	public Map getEdoCustomFlexFields() {
		return edoCustomFlexFields;
	}

	public void setEdoCustomFlexFields(Map edoCustomFlexFields) {
		this.edoCustomFlexFields = edoCustomFlexFields;
	}

}
