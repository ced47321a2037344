/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class ArgoPropertyKeys {

    private ArgoPropertyKeys() {
    }

    public static final PropertyKey APPLY_HOLD_AND_PERMISSION = PropertyKeyFactory.valueOf("APPLY_HOLD_AND_PERMISSION");
    public static final PropertyKey CAN_NOT_RESOLVE_TV_VISIT = PropertyKeyFactory.valueOf("CAN_NOT_RESOLVE_TV_VISIT");
    public static final PropertyKey CARRIER_MODE_NOT_SUPPORTED = PropertyKeyFactory.valueOf("CARRIER_MODE_NOT_SUPPORTED");
    public static final PropertyKey CONTAINER_ID_REQUIRED = PropertyKeyFactory.valueOf("CONTAINER_ID_REQUIRED");
    public static final PropertyKey CREATE_SERVICE_ORDER = PropertyKeyFactory.valueOf("CREATE_SERVICE_ORDER");
    public static final PropertyKey EDI_BAD_FIELD_1 = PropertyKeyFactory.valueOf("EDI_BAD_FIELD_1");
    public static final PropertyKey EQUIPMENT_NOT_FOUND = PropertyKeyFactory.valueOf("EQUIPMENT_NOT_FOUND");
    public static final PropertyKey ERRKEY_FIELD_UPDATE_STALE = PropertyKeyFactory.valueOf("ERRKEY_FIELD_UPDATE_STALE");
    public static final PropertyKey ERROR_VESSEL_VISIT_LOCKED = PropertyKeyFactory.valueOf("ERROR_VESSEL_VISIT_LOCKED");
    public static final PropertyKey ERR_ORDER_NOT_FOUND = PropertyKeyFactory.valueOf("ERR_ORDER_NOT_FOUND");
    public static final PropertyKey EVENT_HISTORY = PropertyKeyFactory.valueOf("EVENT_HISTORY");
    public static final PropertyKey EVENT_QUANTITY_WITHOUT_UNIT_DEFINED = PropertyKeyFactory.valueOf("EVENT_QUANTITY_WITHOUT_UNIT_DEFINED");
    public static final PropertyKey EVENT_RECORDED_SUCCESSFULLY = PropertyKeyFactory.valueOf("EVENT_RECORDED_SUCCESSFULLY");
    public static final PropertyKey EVENT_TYPE_NOT_APPLICABLE_TITLE = PropertyKeyFactory.valueOf("EVENT_TYPE_NOT_APPLICABLE_TITLE");
    public static final PropertyKey EVENT_TYPE_NOT_FOR_ALL_SERVICEABLES = PropertyKeyFactory.valueOf("EVENT_TYPE_NOT_FOR_ALL_SERVICEABLES");
    public static final PropertyKey EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED = PropertyKeyFactory.valueOf("EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED");
    public static final PropertyKey FIELD_UPDATES = PropertyKeyFactory.valueOf("FIELD_UPDATES");
    public static final PropertyKey HOLDS_PERMS = PropertyKeyFactory.valueOf("HOLDS_PERMS");
    public static final PropertyKey INFO = PropertyKeyFactory.valueOf("INFO");
    public static final PropertyKey INSTANCE_SECURITY_NOT_VISIBLE = PropertyKeyFactory.valueOf("INSTANCE_SECURITY_NOT_VISIBLE");
    public static final PropertyKey INSUFFICIENT_DATA_TO_FIND_OR_CREATE = PropertyKeyFactory.valueOf("INSUFFICIENT_DATA_TO_FIND_OR_CREATE");
    public static final PropertyKey INVALID_FACILITY_ID = PropertyKeyFactory.valueOf("INVALID_FACILITY_ID");
    public static final PropertyKey INVALID_FREIGHT_KIND = PropertyKeyFactory.valueOf("INVALID_FREIGHT_KIND");
    public static final PropertyKey INVALID_TRAIN_VISIT = PropertyKeyFactory.valueOf("INVALID_TRAIN_VISIT");
    public static final PropertyKey MISSING_REQD_PARM = PropertyKeyFactory.valueOf("MISSING_REQD_PARM");
    public static final PropertyKey ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED = PropertyKeyFactory.valueOf("ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED");
    public static final PropertyKey PROMPT_LOADLIST_HAS_BEEN_RECEIVED_STILL_CONTINUE = PropertyKeyFactory.valueOf("PROMPT_LOADLIST_HAS_BEEN_RECEIVED_STILL_CONTINUE");
    public static final PropertyKey RECORD_EVENT_FAILED = PropertyKeyFactory.valueOf("RECORD_EVENT_FAILED");
    public static final PropertyKey RECORD_SERVICE_EVENT = PropertyKeyFactory.valueOf("RECORD_SERVICE_EVENT");
    public static final PropertyKey REFERENCED_ENTITY_NOT_FOUND = PropertyKeyFactory.valueOf("REFERENCED_ENTITY_NOT_FOUND");
    public static final PropertyKey SELECT_EVENT_TYPE_TITLE = PropertyKeyFactory.valueOf("SELECT_EVENT_TYPE_TITLE");
    public static final PropertyKey TEMP_TOO_LOW_FOR_COMMODITY = PropertyKeyFactory.valueOf("TEMP_TOO_LOW_FOR_COMMODITY");
    public static final PropertyKey UNIT_SERVICE_ORDER_EVENT_NOTE = PropertyKeyFactory.valueOf("UNIT_SERVICE_ORDER_EVENT_NOTE");
    public static final PropertyKey VALIDATION_REQUIRED_FIELD = PropertyKeyFactory.valueOf("VALIDATION_REQUIRED_FIELD");
    public static final PropertyKey VESSEL_VISIT_NOT_FOUND = PropertyKeyFactory.valueOf("VESSEL_VISIT_NOT_FOUND");
}
