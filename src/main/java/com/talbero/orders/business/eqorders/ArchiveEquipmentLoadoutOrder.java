package com.talbero.orders.business.eqorders;

/**
 * This source file is the EQUIPMENT Archive Loadout Order Entity.
 *
 */
public class ArchiveEquipmentLoadoutOrder extends ArchiveEquipmentLoadoutOrderHbr {
	/**
	 * Adds nothing to the parent's construction.
	 */
	public ArchiveEquipmentLoadoutOrder() {
		super();
	}
}
