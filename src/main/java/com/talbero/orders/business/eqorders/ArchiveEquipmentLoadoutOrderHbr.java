package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

/*
 *
 * This source file is the EQUIPMENT Archive Loadout Order Entity.
 *
 */
public abstract class ArchiveEquipmentLoadoutOrderHbr extends ArchiveEquipmentOrder
	implements Serializable {

	/**
	 * Custom flex field values for the archived loadout order, kept as an untyped map.
	 */
	private Map eloCustomFlexFields;

	public Map getEloCustomFlexFields() {
		return eloCustomFlexFields;
	}

	public void setEloCustomFlexFields(Map eloCustomFlexFields) {
		this.eloCustomFlexFields = eloCustomFlexFields;
	}

}
