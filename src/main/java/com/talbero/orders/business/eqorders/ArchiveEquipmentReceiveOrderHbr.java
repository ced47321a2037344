package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

/**
 * This source file is the EQUIPMENT Archive Receive Order.
 */
public abstract class ArchiveEquipmentReceiveOrderHbr extends ArchiveEquipmentOrder
	implements Serializable {

	/**
	 * Custom flex field values for the archived receive order, kept as an untyped map.
	 */
	private Map eroCustomFlexFields;

	/**
	 * Returns the stored Map itself, untyped. Changes made through it change this order's flex
	 * fields.
	 */
	public Map getEroCustomFlexFields() {
		return eroCustomFlexFields;
	}

	public void setEroCustomFlexFields(Map eroCustomFlexFields) {
		this.eroCustomFlexFields = eroCustomFlexFields;
	}

}
