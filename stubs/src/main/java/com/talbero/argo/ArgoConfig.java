/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.configuration.LongConfig;

public final class ArgoConfig {

    private ArgoConfig() {
    }

    public static final BooleanConfig AGENT_USING_NAME = new BooleanConfig("ArgoConfig", "ArgoConfig", "AGENT_USING_NAME", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_BOOKINGS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_BOOKINGS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_CARRIER_VISITS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_CARRIER_VISITS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_EDOS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_EDOS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_ELOS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_ELOS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_EROS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_EROS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_PURGE_BASED_ON_DATE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_PURGE_BASED_ON_DATE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_UNITS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_UNITS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER = new BooleanConfig("ArgoConfig", "ArgoConfig", "AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BILLING_PARTY_AS_OPTIONAL_FIELD = new BooleanConfig("ArgoConfig", "ArgoConfig", "BILLING_PARTY_AS_OPTIONAL_FIELD", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_ALLOW_SHIPPER_VIEW_UNASSOCIATED_ORDERS = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_ALLOW_SHIPPER_VIEW_UNASSOCIATED_ORDERS", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_EQUIP_CATEGORY = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_EQUIP_CATEGORY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_IMPORT_TO_TRANSSHIP = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_IMPORT_TO_TRANSSHIP", "", false, 5, 1, null, "", null, null, null);
    /** What an EDI update or delete of a booking not found gives: a text setting ("SHOW_ERROR" gives an error); a warning by default. */
    public static final com.talbero.framework.configuration.Config BKG_MATCHING_VESSEL_VISIT_NOT_FOUND = new com.talbero.framework.configuration.Config("ArgoConfig", "ArgoConfig", "BKG_MATCHING_VESSEL_VISIT_NOT_FOUND", "") {
    };
    /** Which hazards a booking gives its units: a text setting ("BOOKING_HAZARDS" gives the booking's); none by default. */
    public static final com.talbero.framework.configuration.Config BKG_PROPAGATE_HAZARDS_TO_THE_UNIT = new com.talbero.framework.configuration.Config("ArgoConfig", "ArgoConfig", "BKG_PROPAGATE_HAZARDS_TO_THE_UNIT", "") {
    };
    public static final BooleanConfig BKG_RELAY_FCY_FOR_NON_OPRNL_FCY = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_RELAY_FCY_FOR_NON_OPRNL_FCY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_UPDATE_CONTAINERS = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_UPDATE_CONTAINERS", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BKG_USE_UNIT_IN_FACILITIES = new BooleanConfig("ArgoConfig", "ArgoConfig", "BKG_USE_UNIT_IN_FACILITIES", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig CHECK_EQUIPMENTTYPE_EQUIVALENT = new BooleanConfig("ArgoConfig", "ArgoConfig", "CHECK_EQUIPMENTTYPE_EQUIVALENT", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig CREATE_EQUIPMENT_OBS_STATUS = new BooleanConfig("ArgoConfig", "ArgoConfig", "CREATE_EQUIPMENT_OBS_STATUS", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig DISPLAY_ORDER_ITEM_WIDGET = new BooleanConfig("ArgoConfig", "ArgoConfig", "DISPLAY_ORDER_ITEM_WIDGET", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig DYNAMIC_CREATE = new BooleanConfig("ArgoConfig", "ArgoConfig", "DYNAMIC_CREATE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig EDI_NULLIFY_ENTITY_PROPERTY = new BooleanConfig("ArgoConfig", "ArgoConfig", "EDI_NULLIFY_ENTITY_PROPERTY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ERO_CREATE_UNIT_TSTATE = new BooleanConfig("ArgoConfig", "ArgoConfig", "ERO_CREATE_UNIT_TSTATE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig HAZARD_TRACKING = new BooleanConfig("ArgoConfig", "ArgoConfig", "HAZARD_TRACKING", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig MULTI_FACILITY_VESSEL_VISIBILITY = new BooleanConfig("ArgoConfig", "ArgoConfig", "MULTI_FACILITY_VESSEL_VISIBILITY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig ORDER_VALIDATE_VESSEL_VISIT = new BooleanConfig("ArgoConfig", "ArgoConfig", "ORDER_VALIDATE_VESSEL_VISIT", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig PRE_VALIDATE_EQ_TYPE = new BooleanConfig("ArgoConfig", "ArgoConfig", "PRE_VALIDATE_EQ_TYPE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig PRE_VALIDATE_LINE_OPERATOR = new BooleanConfig("ArgoConfig", "ArgoConfig", "PRE_VALIDATE_LINE_OPERATOR", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig PRE_VALIDATE_VESSEL_CUTOFF_DATES = new BooleanConfig("ArgoConfig", "ArgoConfig", "PRE_VALIDATE_VESSEL_CUTOFF_DATES", "", false, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_ARCHIVED_BOOKINGS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_ARCHIVED_BOOKINGS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_CARRIER_VISIT_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_CARRIER_VISIT_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_DEPARTED_EXPORTS_ACTUAL_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_DEPARTED_EXPORTS_ACTUAL_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_DEPARTED_STORAGE_ACTUAL_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_DEPARTED_STORAGE_ACTUAL_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_EQUIP_LOADOUT_ORDER_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_EQUIP_LOADOUT_ORDER_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final BooleanConfig PURGE_EXECUTION_THREADS = new BooleanConfig("ArgoConfig", "ArgoConfig", "PURGE_EXECUTION_THREADS", "", false, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_RETIRED_STORAGE_UNITS_ACTUAL_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_RETIRED_STORAGE_UNITS_ACTUAL_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_SERVICE_ORDER_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_SERVICE_ORDER_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final LongConfig PURGE_VESSEL_VISITS_DAYS_TO_RETAIN = new LongConfig("ArgoConfig", "ArgoConfig", "PURGE_VESSEL_VISITS_DAYS_TO_RETAIN", "", 0L, 0L, Long.MAX_VALUE, 5, 1, null, "", null, null, null);
    public static final BooleanConfig RO_EQUIP_CATEGORY = new BooleanConfig("ArgoConfig", "ArgoConfig", "RO_EQUIP_CATEGORY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig RO_IMPORT_TO_TRANSSHIP = new BooleanConfig("ArgoConfig", "ArgoConfig", "RO_IMPORT_TO_TRANSSHIP", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig RO_UPDATE_CONTAINERS = new BooleanConfig("ArgoConfig", "ArgoConfig", "RO_UPDATE_CONTAINERS", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig SHIPPER_CONSIGNEE_USING_NAME = new BooleanConfig("ArgoConfig", "ArgoConfig", "SHIPPER_CONSIGNEE_USING_NAME", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig VALIDATE_EQUIP_TYPE_EQUIVALENT = new BooleanConfig("ArgoConfig", "ArgoConfig", "VALIDATE_EQUIP_TYPE_EQUIVALENT", "", false, 5, 1, null, "", null, null, null);
}
