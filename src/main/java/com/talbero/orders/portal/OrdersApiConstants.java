/*
 * Lists the element (E_) and attribute (A_) names used by the Orders API for bookings, equipment
 * delivery, receive and loadout orders, their items, routing, and reserved, delivered or expected
 * containers. Callers exchange these exact texts, so changing a value changes the API format.
 * Several texts are held by more than one constant, and those constants cannot be told apart by
 * value.
 */
package com.talbero.orders.portal;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers change nothing,
 * and an implementing class can use the names unqualified.
 */
public interface OrdersApiConstants {
    // Elements specific to Orders Module

    public static final String E_BOOKING        = "booking";

    public static final String E_ORDER          = "order";
    /**
     * Holds the same text, "nbr", as E_NBR below; only the prefix distinguishes them.
     */
    public static final String A_BOOKING_NBR    = "nbr";
    /**
     * The attribute text is "lineId", while the E_LINE element text is "line", so the two are not
     * interchangeable.
     */
    public static final String A_LINE        =     "lineId";   
    /**
     * Shares the text "vessel-visit" with E_VESSEL_VISIT.
     */
    public static final String A_VESSEL_VISIT   = "vessel-visit";
    public static final String A_ORDER_TYPE     = "order-type";
    /**
     * Holds the same text as A_NUMBER further down.
     */
    public static final String A_ORDER_NBR      = "number";

    public static final String E_NBR            = "nbr";
    public static final String E_LINE        =     "line";
    public static final String E_VESSEL_VISIT   = "vessel-visit";
    public static final String E_AGENT          = "agent";
    public static final String E_SHIPPER        = "shipper";
    public static final String E_CONSIGNEE        = "consignee";
    /**
     * The name says TRUCKING_CO, but the text is "truck-co".
     */
    public static final String E_TRUCKING_CO    = "truck-co";
    public static final String A_CLIENT_REF     = "client-ref-no";
    public static final String A_DISPATCH_RESERVED     = "dispatch-reserved";
    
    
    /**
     * The name says LAST, but the text is "latest-date".
     */
    public final static String A_LAST_DATE = "latest-date";
    public final static String A_PREVENT_TYPE_SUBST = "prevent-type-subst";
    public final static String A_OVERRIDE_CUT_OFF   = "override-cutoff";
    public final static String A_HOLD_PARTIALS      = "hold-partials";
    
    public final static String A_OWNED_OR_LEASED      = "owned-or-leased";    

    public static final String E_ROUTING        = "routing";
    public static final String A_POL            = "pol";
    public static final String A_POD1           = "pod-1";
    public static final String A_POD2           = "pod-2";
    /**
     * The name abbreviates to OPL, but the text is "pod-optional".
     */
    public static final String A_OPL            = "pod-optional";
    public static final String A_ORIGIN         = "origin";
    /**
     * The text drops the ID suffix and is just "destination".
     */
    public static final String A_DESTINATION_ID = "destination";
  

    public static final String A_FULL_RETURN_LOCATION    = "full-return-location";
    public static final String A_EMPTY_PICKUP_LOCATION    = "empty-pickup-location";
    public static final String A_STUFFING_LOCATION    = "stuffing-location";
    public static final String A_EQ_STATUS      = "status";

    public static final String A_STOW_BLOCK     = "stow-block";
    public static final String A_SHIPPING_MODE    = "shipping-mode";


    //TODO: Need to share this
    public static final String A_SPECIAL_SOTW = "special-stow";
    /**
     * The constant names spell SOTW, but the texts spell "special-stow", with numbered variants 2
     * and 3.
     */
    public static final String A_SPECIAL_SOTW2 = "special-stow2";
    public static final String A_SPECIAL_SOTW3 = "special-stow3";

    /**
     * Camel case, "drayOff", unlike the hyphenated texts around it.
     */
    public static final String E_DRAY_OFF       = "drayOff";

    public static final String E_NOTES          = "notes";
    
    public static final String E_EQUIP_DELIVERY_ORDER = "equipment-delivery-order";
    public static final String E_EQUIP_RECEIVE_ORDER = "equipment-receive-order";
    public static final String E_EQUIPMENT_LOADOUT_ORDER = "equipment-loadout-order";
    
    // This is being used in API and this value cannot be changed for backward compatibility of API. DO NOT modify values of E_CONTAINER, E_RECEIVED_UNITS, E_RESERVED_UNITS, E_DELIVERED_UNITS, E_ASSIGNED_UNITS
    public static final String E_CONTAINER      = "container";
    public static final String E_RECEIVED_UNITS = "received-containers";
    public static final String E_RESERVED_UNITS = "reserved-containers";
    /**
     * Holds the same text as E_ITEM_DELIVERED_EQUIPMENTS below.
     */
    public static final String E_DELIVERED_UNITS = "delivered-containers";
    public static final String E_ASSIGNED_UNITS = "assigned-containers";
    
    /**
     * Item element names, one for each order kind: booking, EDO, ERO and ELO.
     */
    public static final String E_BOOKING_ITEM_INFORMATION = "booking-item";
    public static final String E_EDO_ITEM_INFORMATION = "edo-item";
    public static final String E_ERO_ITEM_INFORMATION = "ero-item";
    public static final String E_ELO_ITEM_INFORMATION = "elo-item";    
    public static final String E_ITEMS = "items";
    public static final String E_ISO_GRP = "iso-group";
    public static final String A_QTY = "qty";
    public static final String A_SEQ_NBR = "seq-nbr";
    public static final String A_RCV_LIMIT = "rcv-limit";
    public static final String A_TALLY_LIMIT = "tally-limit";
    /**
     * The element text "acc-type" differs from the A_ACC_TYPE attribute text "accessory-type".
     */
    public static final String E_ACC_TYPE = "acc-type";
    public static final String A_FTR = "ftr";
    public static final String A_EQ_MATERIAL = "eq-material";
    public static final String A_COMMODITY = "commodity";
    public static final String A_COMMODITY_DESC = "commodity-desc";
    public static final String A_CO2_REQ = "co2-req";
    public static final String A_IS_OOG = "is-oog";
    //TODO: Need to Share with should back, front, left and etc
    public static final String A_OOG_BACK = "oog-back";
    public static final String A_OOG_FRONT = "oog-front";
    public static final String A_OOG_LEFT = "oog-left";
    public static final String A_OOG_RIGHT = "oog-right";
    public static final String A_OOG_TOP = "oog-top";
    public static final String A_REMARKS = "remarks";
    public static final String A_EQ_HEIGHT = "eq-height";
    public static final String A_EQ_SIZE = "eq-size";
    public static final String A_VENT_REQ = "vent-required";
    public static final String A_VENT_UNIT = "vent-unit";
    /**
     * Unlike most texts here, this one has no hyphen: "grossweight".
     */
    public static final String A_GROSS_WEIGHT = "grossweight";
    /**
     * Differs from A_ITEM_TMP_RQRD, whose text is "temp-reqrd".
     */
    public static final String A_TEMP_REQ = "temp-required";
    public static final String A_HUMIDITY_REQ = "humidity-required";
    public static final String A_EQ_GRADE = "eq-grade";
    /**
     * Mixed case: the text starts with a capital O, as "lineId" has a capital I.
     */
    public static final String A_O2_REQ = "O2-required";
    /**
     * A plural and singular pair, like the reserved and delivered pairs below.
     */
    public static final String E_EXP_EMPTY_CONTAINERS = "expected-empty-containers";
    public static final String E_EXP_EMPTY_CONTAINER = "expected-empty-container";
    
    public static final String E_ITEM_RESERVED_EQUIPMENTS = "reserved-empty-containers" ;
    public static final String E_ITEM_RESERVED_EQUIPMENT = "reserved-empty-container" ;
    
    /**
     * Holds the same text as E_DELIVERED_UNITS above.
     */
    public static final String E_ITEM_DELIVERED_EQUIPMENTS = "delivered-containers" ;
    public static final String E_ITEM_DELIVERED_EQUIPMENT = "delivered-container" ;
    
    //APIInShip Booking
    public static final String A_NUMBER = "number";
    public static final String A_FACILITY = "facility";
    public static final String A_IGNORE_DAMAGES = "ignore-damages";
    public static final String A_IGNORE_HOLDS = "ignore-holds";
    /**
     * Holds the same text as the E_NOTES element.
     */
    public static final String A_NOTES= "notes";
    public static final String A_ITEM_QTY= "quantity";
    public static final String A_ITEM_TMP_RQRD= "temp-reqrd";
    /**
     * The name spells CONDTION, but the text is "req-equip-condition".
     */
    public static final String A_ITEM_REQ_CONDTION= "req-equip-condition";
    public static final String A_ITEM_FEATURE_ID= "feature-id";
    public static final String A_ITEM_TARE_MAX= "tare-wt-max";
    public static final String A_ITEM_SAFE_WT_MIN= "safe-wt-min";
    public static final String A_ITEM_IS_PWRD= "is-powered";
    /**
     * The text is "equipment-type", while the description attribute uses "equip-type-description".
     */
    public static final String A_EQ_TYPE = "equipment-type";
    public static final String A_EQIP_NUM = "equip-number";
    public static final String A_ACC_TYPE = "accessory-type";
    public static final String A_ITEM_EQUIP_TYPE_DESCRIPTION = "equip-type-description";
    
    public static final String E_SERIAL_RANGES = "serial-ranges";
    /**
     * The A_ constant holds the singular "serial-range", while the E_ constant above holds the
     * plural.
     */
    public static final String A_SERIAL_RANGES = "serial-range";
    /**
     * Tally texts differ from A_TALLY_LIMIT, which is "tally-limit".
     */
    public static final String A_TALLY_OUT = "tally-out";
    public static final String A_TALLY_IN = "tally-in";
    
    
}
