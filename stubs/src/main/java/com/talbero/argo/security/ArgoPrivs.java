/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.security;

import com.talbero.security.authorization.Privilege;

/**
 * The terminal's privileges.
 */
public class ArgoPrivs {

    public static final Privilege BOOKINGS_VIEW = new Privilege("BOOKINGS_VIEW");
    public static final Privilege BOOKING_APPLY_HOLD_PERMISSION = new Privilege("BOOKING_APPLY_HOLD_PERMISSION");
    public static final Privilege BOOKING_EQUIPMENT_DENY_RANGES = new Privilege("BOOKING_EQUIPMENT_DENY_RANGES");
    public static final Privilege BOOKING_EQUIPMENT_DENY_RESERVED = new Privilege("BOOKING_EQUIPMENT_DENY_RESERVED");
    public static final Privilege BOOKING_EQUIPMENT_VIEW = new Privilege("BOOKING_EQUIPMENT_VIEW");
    public static final Privilege BOOKING_RECORD_SERVICE_EVENT = new Privilege("BOOKING_RECORD_SERVICE_EVENT");
    public static final Privilege DELIVERY_ORDER_CANCEL = new Privilege("DELIVERY_ORDER_CANCEL");
    public static final Privilege DELIVERY_ORDER_ITEM_VIEW = new Privilege("DELIVERY_ORDER_ITEM_VIEW");
    public static final Privilege DELIVERY_ORDER_VIEW = new Privilege("DELIVERY_ORDER_VIEW");
    public static final Privilege EDO_APPLY_HOLD_PERMISSION = new Privilege("EDO_APPLY_HOLD_PERMISSION");
    public static final Privilege EDO_EQUIPMENT_DENY_RANGES = new Privilege("EDO_EQUIPMENT_DENY_RANGES");
    public static final Privilege EDO_EQUIPMENT_DENY_RESERVED = new Privilege("EDO_EQUIPMENT_DENY_RESERVED");
    public static final Privilege EDO_RECORD_SERVICE_EVENT = new Privilege("EDO_RECORD_SERVICE_EVENT");
    public static final Privilege ELO_APPLY_HOLD_PERMISSION = new Privilege("ELO_APPLY_HOLD_PERMISSION");
    public static final Privilege ELO_RECORD_SERVICE_EVENT = new Privilege("ELO_RECORD_SERVICE_EVENT");
    public static final Privilege ERO_APPLY_HOLD_PERMISSION = new Privilege("ERO_APPLY_HOLD_PERMISSION");
    public static final Privilege ERO_RECORD_SERVICE_EVENT = new Privilege("ERO_RECORD_SERVICE_EVENT");
    public static final Privilege INSPECT_VESSEL = new Privilege("INSPECT_VESSEL");
    public static final Privilege ITEM_SERVICE_TYPE_UNIT_VIEW = new Privilege("ITEM_SERVICE_TYPE_UNIT_VIEW");
    public static final Privilege ITEM_SERVICE_TYPE_VIEW = new Privilege("ITEM_SERVICE_TYPE_VIEW");
    public static final Privilege PREADVISE_ADD = new Privilege("PREADVISE_ADD");
    public static final Privilege PREADVISE_DELETE = new Privilege("PREADVISE_DELETE");
    public static final Privilege PREADVISE_EDIT = new Privilege("PREADVISE_EDIT");
    public static final Privilege PREADVISE_EMPTY = new Privilege("PREADVISE_EMPTY");
    public static final Privilege PREADVISE_EXPORT = new Privilege("PREADVISE_EXPORT");
    public static final Privilege PREADVISE_VIEW = new Privilege("PREADVISE_VIEW");
    public static final Privilege RAILORDER_APPLY_HOLD_PERMISSION = new Privilege("RAILORDER_APPLY_HOLD_PERMISSION");
    public static final Privilege RAILORDER_RECORD_SERVICE_EVENT = new Privilege("RAILORDER_RECORD_SERVICE_EVENT");
    public static final Privilege RAIL_ORDERS_ADD = new Privilege("RAIL_ORDERS_ADD");
    public static final Privilege RAIL_ORDERS_EDIT = new Privilege("RAIL_ORDERS_EDIT");
    public static final Privilege RAIL_ORDERS_VIEW = new Privilege("RAIL_ORDERS_VIEW");
    public static final Privilege RAIL_ORDER_EQUIPMENT_ADD = new Privilege("RAIL_ORDER_EQUIPMENT_ADD");
    public static final Privilege RAIL_ORDER_EQUIPMENT_EDIT = new Privilege("RAIL_ORDER_EQUIPMENT_EDIT");
    public static final Privilege RAIL_ORDER_EQUIPMENT_VIEW = new Privilege("RAIL_ORDER_EQUIPMENT_VIEW");
    public static final Privilege SERVICE_ORDER_ADD = new Privilege("SERVICE_ORDER_ADD");
    public static final Privilege SERVICE_ORDER_CANCEL = new Privilege("SERVICE_ORDER_CANCEL");
    public static final Privilege SERVICE_ORDER_DELETE = new Privilege("SERVICE_ORDER_DELETE");
    public static final Privilege SERVICE_ORDER_EDIT = new Privilege("SERVICE_ORDER_EDIT");
    public static final Privilege SERVICE_ORDER_ITEM_VIEW = new Privilege("SERVICE_ORDER_ITEM_VIEW");
    public static final Privilege SERVICE_ORDER_RECORD_SERVICE_EVENT = new Privilege("SERVICE_ORDER_RECORD_SERVICE_EVENT");

    private ArgoPrivs() {
    }
}
