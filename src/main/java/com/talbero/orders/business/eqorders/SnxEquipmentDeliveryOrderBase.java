/*
 * Defines the element names (E_ prefix) and attribute names (A_ prefix) of the XML form of an
 * equipment delivery order, and inherits further names from the filter and hazard constant
 * interfaces. The importer implements this interface so it can use every name unqualified. Some
 * constants share one string, for example A_ITEM_QTY and A_ORDER_QTY are both "quantity", and
 * A_EQIP_NUM and A_EQUIP_NBR are both "equip-number", so changing one of them does not change the
 * other.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.snx.SnxFilterBase;
import com.talbero.inventory.business.units.SnxHazard;

/**
 * Interface containing constants for the SNX format of EquipmentDeliveryOrder.
 *
 */
public interface SnxEquipmentDeliveryOrderBase extends SnxFilterBase, SnxHazard {
    /**
     * Root element of one order; its attributes carry the order header, and its items child holds
     * the order lines.
     */
    String E_EQUIP_DELIVERY_ORDER = "equipment-delivery-order";
    String E_EDO_ITEMS = "items";
    String E_EDO_ITEM = "item";
    /**
     * Child of an item element; the serial ranges are read from its A_SERIAL_RANGES attribute, not
     * from the item element itself.
     */
    String E_SERIAL_RANGES = "serial-ranges";
    /**
     * Child of an item element; each of its reserved-empty-container children names one container
     * through A_EQIP_NUM.
     */
    String E_RES_EMPTY_CONTAINERS = "reserved-empty-containers";
    String E_RES_EMPTY_CONTAINER = "reserved-empty-container";
    /**
     * Order number; together with the line and the optional facility, it identifies an existing
     * order to update.
     */
    String A_NUMBER = "number";
    String A_LINE = "line";
    String A_AGENT = "agent-id";
    String A_TRUCK_CO = "trucking-co";
    String A_SHIPPER = "shipper-id";
    /**
     * Read together with A_SHIPPER to find or create the shipper.
     */
    String A_SHIPPER_NAME = "shipper-name";
    String A_DESTINATION = "destination";
    String A_ESTIMATED_DATE = "estimated-date";
    String A_EARLIEST_DATE = "earliest-date";
    String A_LATEST_DATE = "latest-date";
    String A_DISPATCH_RESERVED = "dispatch-reserved";
    String A_AGENT_NAME = "agent-name";
    String A_TRUCKING_CO_NAME = "trucking-co-name";
    String A_CREATED_BY = "created-by";
    String A_CREATED_DATE = "created-date";
    String A_CHANGED_BY = "modified-by";
    String A_CHANGED_DATE = "modified-date";
    String A_IGNORE_DAMAGES = "ignore-damages";
    String A_IGNORE_HOLDS = "ignore-holds";
    String A_PREVENT_TYPE_SUBST = "prevent-type-subst";
    String A_OWNED_OR_LEASED = "owned-or-leased";
    String A_NOTES = "notes";
    String A_ITEM_QTY = "quantity";
    String A_ITEM_EQ_ISO_GROUP = "eq-iso-group";
    String A_ITEM_EQ_ISO_GROUP_DESCRIPTION = "eq-iso-group-description";
    String A_ITEM_EQ_SIZE = "eq-size";
    String A_ITEM_EQ_HEIGHT = "eq-height";
    String A_ITEM_TALLY_LIMIT = "tally-limit";
    String A_ITEM_EQUIP_TYPE_ID = "equipment-type";
    String A_ITEM_EQUIP_TYPE_DESCRIPTION = "equip-type-description";
    String A_ITEM_EAR_CSC_EXP = "ear-csc-exprn-dt";
    String A_ITEM_EAR_MFG_DT = "ear-mfg-dt";
    String A_ITEM_LAT_MFG_DT = "lat-mfg-dt";
    String A_ITEM_EQ_GRADE = "eq-grade";
    String A_ITEM_ACC_TYPE = "acc-type";
    String A_ITEM_TARE_MAX = "tare-wt-max";
    String A_ITEM_EQ_MATERIAL = "eq-material";
    String A_ITEM_FEATURE_ID = "feature-id";
    String A_ITEM_REMARKS = "remarks";
    String A_ITEM_SAFE_WT_MIN = "safe-wt-min";
    String A_ITEM_REQ_CONDTION = "req-equip-condition";
    String A_ITEM_IS_PWRD = "is-powered";
    String A_ITEM_TMP_RQRD = "temp-reqrd";
    /**
     * Attribute of the serial-ranges element, not of the item element.
     */
    String A_SERIAL_RANGES = "serial-range";
    String A_EQIP_NUM = "equip-number";
    String A_ITEM_SEQ_NBR = "seq-nbr";
    /**
     * Same string as the order-level A_CREATED_BY; the two are told apart only by the element that
     * carries them.
     */
    String A_ITEM_CREATED_BY = "created-by";
    String A_ITEM_CREATED_DATE = "created-date";
    String A_ITEM_CHANGED_BY = "modified-by";
    String A_ITEM_CHANGED_DATE = "modified-date";
    String E_ITEM_DELIVERED_EQUIPMENTS = "delivered-containers";
    String E_ITEM_DELIVERED_EQUIPMENT = "delivered-container";
    String A_EQUIP_NBR = "equip-number";

    /**
     * Same value as A_ITEM_QTY; the importer reads quantity only from item elements.
     */
    String A_ORDER_QTY = "quantity";
    String A_ORDER_PURPOSE = "order-purpose";
    /**
     * Optional; used in the lookup of an existing order and set on the order only when it is newly
     * created.
     */
    String A_FACILITY = "facility";

}
