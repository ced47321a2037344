/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.util;

import com.talbero.framework.presentation.util.UserAction;

/**
 * The terminal's own user actions.
 */
public class ArgoUserActions {

    public static final UserAction VSL_INSPECT_VESSEL_VISIT = new UserAction("VSL_INSPECT_VESSEL_VISIT");
    public static final UserAction ORD_ADD_FLAG_FOR_EQUIPMENT_DELIVERY_ORDER = new UserAction("ORD_ADD_FLAG_FOR_EQUIPMENT_DELIVERY_ORDER");
    public static final UserAction ORD_ADD_FLAG_FOR_EQUIPMENT_LOADOUT_ORDER = new UserAction("ORD_ADD_FLAG_FOR_EQUIPMENT_LOADOUT_ORDER");
    public static final UserAction ORD_ADD_FLAG_FOR_EQUIPMENT_RECEIVE_ORDER = new UserAction("ORD_ADD_FLAG_FOR_EQUIPMENT_RECEIVE_ORDER");
    public static final UserAction ORD_ADD_FLAG_FOR_EXPORT_BOOKING = new UserAction("ORD_ADD_FLAG_FOR_EXPORT_BOOKING");
    public static final UserAction ORD_ADD_FLAG_FOR_RAIL_ORDER = new UserAction("ORD_ADD_FLAG_FOR_RAIL_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_CARRIER_VISIT_SERVICE_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_CARRIER_VISIT_SERVICE_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_EQUIPMENT_DELIVERY_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_EQUIPMENT_DELIVERY_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_EQUIPMENT_LOADOUT_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_EQUIPMENT_LOADOUT_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_EQUIPMENT_RECEIVE_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_EQUIPMENT_RECEIVE_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_EXPORT_BOOKING = new UserAction("ORD_APPLY_SERVICE_FOR_EXPORT_BOOKING");
    public static final UserAction ORD_APPLY_SERVICE_FOR_RAIL_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_RAIL_ORDER");
    public static final UserAction ORD_APPLY_SERVICE_FOR_SERVICE_ORDER = new UserAction("ORD_APPLY_SERVICE_FOR_SERVICE_ORDER");
    public static final UserAction ORD_CANCEL_CARGO_DELIVERY_ORDER = new UserAction("ORD_CANCEL_CARGO_DELIVERY_ORDER");
    public static final UserAction ORD_CANCEL_SERVICE_ORDER = new UserAction("ORD_CANCEL_SERVICE_ORDER");
    public static final UserAction ORD_CREATE_SERVICE_ORDER_FOR_EXPORT_BOOKING = new UserAction("ORD_CREATE_SERVICE_ORDER_FOR_EXPORT_BOOKING");
    public static final UserAction ORD_GENERATE_TBDUNIT = new UserAction("ORD_GENERATE_TBDUNIT");
    public static final UserAction ORD_INSPECTOR_EDIT_CARRIER_VISIT_SERVICE_ORDER = new UserAction("ORD_INSPECTOR_EDIT_CARRIER_VISIT_SERVICE_ORDER");
    public static final UserAction ORD_INSPECTOR_EDIT_DELIVERY_ORDER = new UserAction("ORD_INSPECTOR_EDIT_DELIVERY_ORDER");
    public static final UserAction ORD_INSPECTOR_EDIT_SERVICE_ORDER = new UserAction("ORD_INSPECTOR_EDIT_SERVICE_ORDER");
    public static final UserAction ORD_INSPECT_ARCHIVED_BOOKING = new UserAction("ORD_INSPECT_ARCHIVED_BOOKING");
    public static final UserAction ORD_INSPECT_ARCHIVED_EDO = new UserAction("ORD_INSPECT_ARCHIVED_EDO");
    public static final UserAction ORD_INSPECT_ARCHIVED_ELO = new UserAction("ORD_INSPECT_ARCHIVED_ELO");
    public static final UserAction ORD_INSPECT_CARRIER_VISIT_SERVICE_ORDER = new UserAction("ORD_INSPECT_CARRIER_VISIT_SERVICE_ORDER");
    public static final UserAction ORD_INSPECT_DELIVERY_ORDER = new UserAction("ORD_INSPECT_DELIVERY_ORDER");
    public static final UserAction ORD_INSPECT_EDO = new UserAction("ORD_INSPECT_EDO");
    public static final UserAction ORD_INSPECT_ELO = new UserAction("ORD_INSPECT_ELO");
    public static final UserAction ORD_INSPECT_ERO = new UserAction("ORD_INSPECT_ERO");
    public static final UserAction ORD_INSPECT_EXPORT_BOOKING = new UserAction("ORD_INSPECT_EXPORT_BOOKING");
    public static final UserAction ORD_INSPECT_RAIL_ORDER = new UserAction("ORD_INSPECT_RAIL_ORDER");
    public static final UserAction ORD_INSPECT_SERVICE_ORDER = new UserAction("ORD_INSPECT_SERVICE_ORDER");
    public static final UserAction ORD_SPLIT_BOOKING = new UserAction("ORD_SPLIT_BOOKING");
    public static final UserAction ORD_VIEW_FACILITY_UNIT_INSPECTOR = new UserAction("ORD_VIEW_FACILITY_UNIT_INSPECTOR");
    public static final UserAction ORD_VIEW_SERVICE_TYPE_UNITS = new UserAction("ORD_VIEW_SERVICE_TYPE_UNITS");
    public static final UserAction ORD_VIEW_UNIT_SERVICE_TYPES = new UserAction("ORD_VIEW_UNIT_SERVICE_TYPES");
    public static final UserAction RAIL_INSPECT_RAIL_VISIT = new UserAction("RAIL_INSPECT_RAIL_VISIT");

    private ArgoUserActions() {
    }
}
