/*
 * Element and attribute names used in SNX XML for equipment receive orders, shared by implementing
 * classes together with the constants inherited from SnxHazard.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.inventory.business.units.SnxHazard;

/**
 * 
 * EquipmentReceiveOrder SNX-related constants
 *
 */
public interface SnxEquipmentReceiveOrderBase
	extends SnxHazard
{
	/**
	 * Name of the root element for one receive order; its items sit under "items"/"item".
	 */
	static final String E_EQUIP_RECEIVE_ORDER = "equipment-receive-order";

	static final String E_ORDER_ITEMS = "items";
	static final String E_ORDER_ITEM  = "item";

	/**
	 * Per-item list of expected empty containers, each identified by the equip-number attribute.
	 */
	static final String E_EXP_EMPTY_CONTAINERS = "expected-empty-containers";
	static final String E_EXP_EMPTY_CONTAINER = "expected-empty-container";

	static final String A_ERO_LINE = "line";
	static final String A_ERO_AGENT = "agent";
	static final String A_ERO_EARLIEST_DATE = "earliest-date";
	static final String A_ERO_LATEST_DATE = "latest-date";
    static final String A_EQ_STATUS = "eq-status";
	static final String A_ERO_NUMBER = "number";

    static final String A_PREVENT_TYPE_SUBST = "prevent-type-subst";
    static final String A_ERO_NOTES = "notes";

    static final String A_EQ_TYPE = "equipment-type";
    static final String A_ISO_GROUP = "eq-iso-group";
    static final String A_HEIGHT = "eq-height";
    static final String A_LENGTH = "eq-size";
    static final String A_QUANTITY = "quantity";

    static final String A_ITEM_SEQ_NBR = "seq-nbr";
    static final String A_EQIP_NUM = "equip-number";

    /**
     * Has the same value as A_QUANTITY, so both constants name the one "quantity" attribute.
     */
    static final String A_ORDER_QUANTITY = "quantity";
    static final String A_ERO_FACILITY   = "facility";
}
