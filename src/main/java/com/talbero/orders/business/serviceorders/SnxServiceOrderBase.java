/*
 * Holds the element and attribute names for the XML form of a general service order. That form
 * covers items, per-item service types, a bill of lading or booking, and units. Several strings
 * match the carrier visit service order names, for example service-order-number, order-line,
 * start-date, billing-party, notes and status.
 */
package com.talbero.orders.business.serviceorders;

public interface SnxServiceOrderBase {

    // ==============================================================================================
    // XML Node and Attribute Identifiers
    // ==============================================================================================

    public static final String E_SERVICE_ORDER = "service-order";
    public static final String E_SERVICE_ORDER_ITEMS = "items";
    public static final String E_SERVICE_ORDER_ITEM = "item";
    public static final String E_ITEM_SERVICE_TYPES = "service-types";
    public static final String E_ITEM_SERVICE_TYPE = "service-type";

    /**
     * Each of these two elements has its own number, carrier visit and line attributes, the bl-
     * and bkg- prefixed constants below.
     */
    public static final String E_BILL_OF_LADDING = "bill-of-ladding";
    public static final String E_BOOKING = "booking";

    public static final String E_UNITS = "units";
    public static final String E_UNIT = "unit";

    public static final String A_SRVO_NBR = "service-order-number";
    public static final String A_SRVO_LINE = "order-line";
    public static final String A_SRVO_START_DATE = "start-date";
    public static final String A_SRVO_COMPLETION_DATE = "completion-date";
    public static final String A_SRVO_BILLING_PARTY_ID = "billing-party";
    public static final String A_SRVO_BILLING_PARTY_ROLE = "billing-party-role";
    public static final String A_SRVO_NOTES = "notes";
    public static final String A_SRVO_STATUS = "status";
    /**
     * A_SERVICE_TYPE_QUANTITY further down has the same string. The two constants name one
     * attribute and differ only in which element they are placed on.
     */
    public static final String A_QUANTITY = "quantity";
    public static final String A_EQ_TYPE = "equipment-type";
    public static final String A_EQ_SIZE = "eq-size";
    public static final String A_HEIGHT = "eq-height";
    public static final String A_ISO_GROUP = "eq-iso-group";
    public static final String A_ITMSRVTYP_EVENT_TYPE_ID = "event-type";
    public static final String A_SRVO_BL_NBR = "bl-nbr";
    public static final String A_SRVO_BL_CV_ID = "bl-carrier-visit";
    public static final String A_SRVO_BL_LINE_ID = "bl-line";

    /**
     * Attributes for each unit element: its equipment number and its status.
     */
    public static final String A_EQUIP_NBR = "equip-nbr";
    public static final String A_UNIT_STATUS = "unit-status";
    public static final String A_SERVICE_TYPE_QUANTITY="quantity";

    public static final String A_SRVO_BKG_NBR = "bkg-nbr";
    public static final String A_SRVO_BKG_LINE_ID = "bkg-line";
    public static final String A_SRVO_BKG_CV_ID = "bkg-carrier-visit";

}
