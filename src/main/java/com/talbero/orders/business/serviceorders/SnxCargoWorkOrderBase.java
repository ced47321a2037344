/*
 * Declares the fixed string names used for a cargo work order's structure: E_ names for the order,
 * its item list, a single item, bill of lading, recorded events and flex-field groups, and A_
 * names for their fields. Interface fields are implicitly public static final, so any class that
 * implements this interface can use them without a qualifier. Several values repeat across groups
 * (status, notes and every flex name), so a value alone does not show which group it belongs to.
 */
package com.talbero.orders.business.serviceorders;

/**
 * Holds only constants, with no methods; renaming a value changes the exact text that code using
 * these names reads or writes.
 */
public interface SnxCargoWorkOrderBase {

	/**
	 * The order, its item list, a single item, and separate flex-field groups for the order and
	 * for each item.
	 */
	public final static String E_CARGO_WORK_ORDER = "cargo-work-order";
	public final static String E_CARGO_WORK_ORDER_ITEMS = "items";
	public final static String E_CARGO_WORK_ORDER_ITEM = "item";
	public final static String E_CARGO_WORK_ORDER_FLEX = "crgwo-flex-fields";
	public final static String E_CARGO_WORK_ORDER_ITEM_FLEX = "crgwoi-flex-fields";

	/**
	 * Bill of lading entries are named here, while the A_CRGWOI_BL_ fields below carry a bill's
	 * number, line, carrier visit and item sequence on an item.
	 */
	public final static String E_BILL_OF_LADING = "bill-of-lading";

	/**
	 * Order-level fields; "status" and "notes" have the same text as A_CRGWOI_STATUS and
	 * A_CRGWOI_NOTES.
	 */
	public final static String A_SRVO_NBR = "work-order-number";
	public final static String A_SRVO_STATUS = "status";
	public final static String A_SRVO_CANCEL_DATE = "cancel-date";
	public final static String A_SRVO_CANCEL_NOTES = "cancel-notes";
	public final static String A_SRVO_NOTES = "notes";
	public final static String A_SRVO_START_DATE = "start-date";
	public final static String A_SRVO_COMPLETION_DATE = "completion-date";

	/**
	 * The flex names are case-sensitive text with a two-digit suffix, giving ten String, five
	 * Double and five Date slots, so "flex-String-01" and "flex-string-01" are different names.
	 */
	public final static String A_SRVO_BILLING_PARTY_ID = "billing-party-id";
	public final static String A_SRVO_LINE_ID = "line-operator-id";
	public final static String A_SRVO_FLEX_STRING_01 = "flex-String-01";
	public final static String A_SRVO_FLEX_STRING_02 = "flex-String-02";
	public final static String A_SRVO_FLEX_STRING_03 = "flex-String-03";
	public final static String A_SRVO_FLEX_STRING_04 = "flex-String-04";
	public final static String A_SRVO_FLEX_STRING_05 = "flex-String-05";
	public final static String A_SRVO_FLEX_STRING_06 = "flex-String-06";
	public final static String A_SRVO_FLEX_STRING_07 = "flex-String-07";
	public final static String A_SRVO_FLEX_STRING_08 = "flex-String-08";
	public final static String A_SRVO_FLEX_STRING_09 = "flex-String-09";
	public final static String A_SRVO_FLEX_STRING_10 = "flex-String-10";
	public final static String A_SRVO_FLEX_DOUBLE_01 = "flex-Double-01";
	public final static String A_SRVO_FLEX_DOUBLE_02 = "flex-Double-02";
	public final static String A_SRVO_FLEX_DOUBLE_03 = "flex-Double-03";
	public final static String A_SRVO_FLEX_DOUBLE_04 = "flex-Double-04";
	public final static String A_SRVO_FLEX_DOUBLE_05 = "flex-Double-05";
	public final static String A_SRVO_FLEX_DATE_01 = "flex-Date-01";
	public final static String A_SRVO_FLEX_DATE_02 = "flex-Date-02";
	public final static String A_SRVO_FLEX_DATE_03 = "flex-Date-03";
	public final static String A_SRVO_FLEX_DATE_04 = "flex-Date-04";
	public final static String A_SRVO_FLEX_DATE_05 = "flex-Date-05";


	/**
	 * Each item flex name equals the order flex name with the same suffix, for example both
	 * FLEX_DATE_03 constants are "flex-Date-03", so only the enclosing flex group tells them
	 * apart.
	 */
	public final static String A_CRGWOI_FLEX_STRING_01 = "flex-String-01";
	public final static String A_CRGWOI_FLEX_STRING_02 = "flex-String-02";
	public final static String A_CRGWOI_FLEX_STRING_03 = "flex-String-03";
	public final static String A_CRGWOI_FLEX_STRING_04 = "flex-String-04";
	public final static String A_CRGWOI_FLEX_STRING_05 = "flex-String-05";
	public final static String A_CRGWOI_FLEX_STRING_06 = "flex-String-06";
	public final static String A_CRGWOI_FLEX_STRING_07 = "flex-String-07";
	public final static String A_CRGWOI_FLEX_STRING_08 = "flex-String-08";
	public final static String A_CRGWOI_FLEX_STRING_09 = "flex-String-09";
	public final static String A_CRGWOI_FLEX_STRING_10 = "flex-String-10";
	public final static String A_CRGWOI_FLEX_DOUBLE_01 = "flex-Double-01";
	public final static String A_CRGWOI_FLEX_DOUBLE_02 = "flex-Double-02";
	public final static String A_CRGWOI_FLEX_DOUBLE_03 = "flex-Double-03";
	public final static String A_CRGWOI_FLEX_DOUBLE_04 = "flex-Double-04";
	public final static String A_CRGWOI_FLEX_DOUBLE_05 = "flex-Double-05";
	public final static String A_CRGWOI_FLEX_DATE_01 = "flex-Date-01";
	public final static String A_CRGWOI_FLEX_DATE_02 = "flex-Date-02";
	public final static String A_CRGWOI_FLEX_DATE_03 = "flex-Date-03";
	public final static String A_CRGWOI_FLEX_DATE_04 = "flex-Date-04";
	public final static String A_CRGWOI_FLEX_DATE_05 = "flex-Date-05";
	public final static String A_CRGWOI_BL_NBR = "bl-nbr";
	public final static String A_CRGWOI_BL_LINE_ID = "bl-line";
	public final static String A_CRGWOI_BL_CV_ID = "bl-carrier-visit";
	public final static String A_CRGWOI_BL_ITEM_SEQ = "bl-item-seq";
	public final static String A_CRGWOI_EVNT_TYP_ID = "event-type-id";
	public final static String A_CRGWOI_LOT_ID = "cargo-lot-id";
	public final static String A_CRGWOI_STATUS = "status";
	public final static String A_CRGWOI_NOTES = "notes";
	/**
	 * Ordered and completed quantities are kept as two separate names, so an item's progress is
	 * read from both values together.
	 */
	public final static String A_CRGWOI_QTY_ORDERED = "quantity-ordered";
	public final static String A_CRGWOI_QTY_COMPLETED = "quantity-completed";

	/**
	 * An events group holds single events, each with a related entity id, the time it was applied,
	 * a quantity and the quantity's unit.
	 */
	public final static String E_EVENTS_RECORDED = "events-recorded";
	public final static String E_EVENT = "event";
	public final static String A_RELATED_ENTITY_ID = "related-entity-id";
	public final static String A_EVNT_TIME = "time-event-applied";
	public final static String A_EVNT_QUANTITY = "quantity";
	public final static String A_EVNT_QUANTITY_UNIT = "quantity-unit";


}
