/*
 * Holds an untyped map of custom flex fields for receive orders; any caller may read it, but only
 * subclasses or package code may replace it.
 */
package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

public abstract class EquipmentReceiveOrderHbr extends EquipmentOrder implements Serializable {

	
	public Map	getEroCustomFlexFields() {
		return eroCustomFlexFields;
	}
	
	protected void setEroCustomFlexFields(Map map) {
		eroCustomFlexFields = map;
	}
	
	/**
	 * Stays null until the setter runs, and the getter hands back this same map rather than a
	 * copy.
	 */
	private Map eroCustomFlexFields;
	
}
