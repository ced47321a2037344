/*
 * String constants naming the XML elements (E_) and attributes (A_) of an SNX equipment loadout
 * order, its items and each item's reserved empty containers.
 */
package com.talbero.orders.business.eqorders;

public interface SnxEquipmentLoadoutOrderBase {

	static final String E_EQUIPMENT_LOADOUT_ORDER = "equipment-loadout-order";
	static final String E_ELO_ITEMS = "items";
	static final String E_ELO_ITEM = "item";
	static final String E_ITEM_RESERVED_EQUIPMENTS = "reserved-empty-containers";
	static final String E_ITEM_RESERVED_EQUIPMENT = "reserved-empty-container";

	static final String A_ELO_NBR = "number";
	static final String A_ELO_LINE = "line-operator";
	static final String A_ELO_POL = "port-of-load";
	static final String A_ELO_CV = "vessel-visit";
	static final String A_ELO_POD1 = "port-of-discharge";
	static final String A_ELO_POD_OPTIONAL = "optional-pod";
	static final String A_ELO_NOTES = "notes";

	/**
	 * Both the order quantity and the item quantity use the attribute name "quantity"; only the
	 * element that carries it tells them apart.
	 */
	static final String A_ORDER_QUANTITY = "quantity";
	static final String A_QUANTITY = "quantity";

	static final String A_EQ_TYPE = "equipment-type";
	static final String A_EQ_SIZE = "eq-size";
	static final String A_HEIGHT = "eq-height";
	static final String A_ISO_GROUP = "eq-iso-group";
	static final String A_SEQ_NBR = "seq-nbr";
	static final String A_GRADE = "eq-grade";
	static final String A_MATERIAL = "eq-material";
	static final String A_ACC_TYPE = "accessory-type";
	static final String A_FTR = "feature-id";
	static final String A_REMARKS = "remarks";
	static final String A_EQUIP_NBR = "equip-number";
}
