/*
 * Holds the element and attribute names for a booking node in SNX files, as string constants.
 * Classes that implement it get these names, plus the hazard and reefer names from the two
 * interfaces it extends, without qualifying them. Several attribute names repeat across levels
 * (booking, item, carrier, special stow), so a name is identified by the element it sits on as
 * well as by its text.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.inventory.business.units.SnxHazard;
import com.talbero.inventory.business.units.SnxReeferRequirements;

/*
    SNX file booking node attribute/element name constants.
 */
public interface SnxBookingBase extends SnxHazard, SnxReeferRequirements {

    //----<Elements>----
    public static String E_BOOKING = "booking";
    /**
     * Wrapper and child follow a plural/singular pattern, so "items" encloses repeated "item"
     * elements; the received, delivered and reserved container names below follow the same
     * pattern.
     */
    public static String E_BOOKING_ITEMS = "items";
    public static String E_BOOKING_ITEM = "item";

    public static String E_REEFER = "reefer";
    public static String E_CARRIER = "carrier";
    public static String E_OOG = "oog";
    public static String E_SPECIAL_STOWS = "special-stows";
    /**
     * The three numbered special-stow element names are separate from the A_SPECIAL_STOW attribute
     * "special-stow" and from the wrapper "special-stows", so code that builds a name by adding a
     * suffix must keep the hyphen before the digit.
     */
    public static String E_SPECIAL_STOW_1 = "special-stow-1";
    public static String E_SPECIAL_STOW_2 = "special-stow-2";
    public static String E_SPECIAL_STOW_3 = "special-stow-3";

    //----<Attributes>----

    public static String A_NBR = "nbr";
    /**
     * Any field declared in an interface is implicitly public, static and final, so these
     * constants cannot be reassigned even though they lack the final keyword.
     */
    public static String A_EQ_STATUS = "eq-status";
    public static String A_LINE = "line";
    public static String A_POL = "pol";
    public static String A_POL_NAME = "pol-name";
    public static String A_POD_1 = "pod-1";
    public static String A_POD_1_NAME = "pod-1-name";
    public static String A_POD_2 = "pod-2";
    public static String A_POD_2_NAME = "pod-2-name";
    /**
     * A_CARRIER_ID and A_SPECIAL_STOW_ID share the value "id", so a lookup of "id" returns
     * whichever one belongs to the element being read, carrier or special stow.
     */
    public static String A_CARRIER_ID = "id";
    public static String A_CARRIER_MODE = "mode";
    public static String A_CARRIER_FCY_ID = "facility";
    public static String A_CLIENT_REF_NO = "client-ref-no";
    public static String A_CONSIGNEE_ID = "consignee-id";
    public static String A_CONSIGNEE_NAME = "consignee-name";
    public static String A_DESTINATION = "destination";
    public static String A_HOLD_PARTIALS = "hold-partials";
    public static String A_NOTES = "notes";
    public static String A_OOD = "ood";
    public static String A_ORIGIN = "origin";
    public static String A_OVERRIDE_CUTOFF = "override-cutoff";
    public static String A_POD_OPTIONAL = "pod-optional";
    public static String A_PREVENT_TYPE_SUBST = "prevent-type-subst";
    public static String A_TRUCKING_CO_ID = "trucking-co-id";
    public static String A_STOW_BLOCK = "stow-block";
    public static String A_SPECIAL_STOW = "special-stow";
    public static String A_SPECIAL_STOW_ID = "id";
    public static String A_STUFFING_LOCATION = "stuffing-location";
    public static String A_OWNED_OR_LEASED = "owned-or-leased";
    public static String A_FULL_RETURN_LOCATION = "full-return-location";
    public static String A_CATEGORY = "category";
    public static String A_EMPTY_PICKUP_LOCATION = "empty-pickup-location";
    public static String A_AGENT_ID = "agent-id";
    public static String A_DISPATCH_RESERVED = "dispatch-reserved";
    public static String A_DRAY_OFF = "dray-off";
    public static String A_EARLIEST_DATE = "earliest-date";
    public static String A_ESTIMATED_DATE = "estimated-date";
    public static String A_IGNORE_DAMAGES = "ignore-damages";
    public static String A_IGNORE_HOLDS = "ignore-holds";
    public static String A_LATEST_DATE = "latest-date";
    public static String A_MILITARY_TCN = "military-tcn";
    public static String A_SERVICE_TYPE = "service-type";
    public static String A_SHIPPER_ID = "shipper-id";
    public static String A_SHIPPER_NAME = "shipper-name";
    public static String A_SHIPPING_MODE = "shipping-mode";
    public static String A_TRUCKING_CO_NAME = "trucking-co-name";
    public static String A_CREATED_BY = "created-by";
    public static String A_CREATED_DATE = "created-date";
    /**
     * The constant names say CHANGED but the values are "modified-by" and "modified-date", so code
     * should refer to these constants rather than write the names out.
     */
    public static String A_CHANGED_BY = "modified-by";
    public static String A_CHANGED_DATE = "modified-date";

    /**
     * Item-level attributes start here; created-by, created-date, modified-by and modified-date
     * repeat the booking-level values and differ only in the element that carries them.
     */
    public static String A_ITEM_COMMODITY_ID = "commodity-id";
    public static String A_ITEM_COMMODITY_NAME = "commodity-name";
    public static String A_ITEM_EQ_HEIGHT = "eq-height";
    public static String A_ITEM_EQ_ISO_GROUP = "eq-iso-group";
    public static String A_ITEM_EQ_ISO_GROUP_DESCRIPTION = "eq-iso-group-description";
    public static String A_ITEM_ACC_TYPE = "acc-type";
    public static String A_ITEM_EQ_GRADE = "eq-grade";
    public static String A_ITEM_EQ_MATERIAL = "eq-material";
    public static String A_ITEM_EQ_SIZE = "eq-size";
    public static String A_ITEM_GROSS_WEIGHT = "gross-weight";
    public static String A_ITEM_QTY = "qty";
    public static String A_ITEM_TALLY = "tally";
    public static String A_ITEM_TALLY_LIMIT = "tally-limit";
    public static String A_ITEM_RECEIVE_LIMIT = "receive-limit";
    public static String A_ITEM_FEATURE_ID = "feature-id";
    /**
     * The value "equipment-type" differs in form from the description name
     * "equip-type-description", so the two cannot be derived from each other by changing a suffix.
     */
    public static String A_ITEM_EQUIP_TYPE_ID = "equipment-type";
    public static String A_ITEM_EQUIP_TYPE_DESCRIPTION = "equip-type-description";
    public static String A_IS_OOG = "is-oog";
    /**
     * Each OOG value is a fixed name with a "-cm" ending, one per side: back, front, left, right
     * and top.
     */
    public static String A_OOG_BACK_CM = "oog-back-cm";
    public static String A_OOG_FRONT_CM = "oog-front-cm";
    public static String A_OOG_LEFT_CM = "oog-left-cm";
    public static String A_OOG_RIGHT_CM = "oog-right-cm";
    public static String A_OOG_TOP_CM = "oog-top-cm";
    public static String A_ITEM_SEQ_NBR = "seq-nbr";
    public static String A_ITEM_REMARKS = "remarks";
    public static String A_ITEM_CREATED_BY = "created-by";
    public static String A_ITEM_CREATED_DATE = "created-date";
    public static String A_ITEM_CHANGED_BY = "modified-by";
    public static String A_ITEM_CHANGED_DATE = "modified-date";

    /**
     * The element text says containers while the constant names say EQUIPMENTS;
     * "received-containers" encloses repeated "received-container" children.
     */
    public static String E_ITEM_RECEIVED_EQUIPMENTS = "received-containers";
    public static String E_ITEM_RECEIVED_EQUIPMENT = "received-container";
    public static String E_ITEM_DELIVERED_EQUIPMENTS = "delivered-containers";
    public static String E_ITEM_DELIVERED_EQUIPMENT = "delivered-container";
    public static String E_ITEM_RESERVED_EQUIPMENTS = "reserved-containers";
    public static String E_ITEM_RESERVED_EQUIPMENT = "reserved-container";

    /**
     * Declaring these constants final changes nothing, since interface fields are final already;
     * they behave the same as the constants above.
     */
    public static final String A_EQUIP_NBR = "equip-number";
    public static final String A_ORDER_QTY = "quantity";
}
