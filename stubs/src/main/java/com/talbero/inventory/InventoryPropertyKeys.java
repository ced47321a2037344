/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class InventoryPropertyKeys {

    private InventoryPropertyKeys() {
    }

    public static final PropertyKey BKG_INVALID_UNIT_LINE = PropertyKeyFactory.valueOf("BKG_INVALID_UNIT_LINE");
    public static final PropertyKey BOOKING_CATEGORY_REQUIRED = PropertyKeyFactory.valueOf("BOOKING_CATEGORY_REQUIRED");
    public static final PropertyKey CANNOT_DELETE_ORDER_ASSOCIATED_WITH_SERVICE_ORDERS = PropertyKeyFactory.valueOf("CANNOT_DELETE_ORDER_ASSOCIATED_WITH_SERVICE_ORDERS");
    public static final PropertyKey CAN_NOT_FIND_EQUIP_TYPE = PropertyKeyFactory.valueOf("CAN_NOT_FIND_EQUIP_TYPE");
    public static final PropertyKey CATEGORY_NOT_VALID_FOR_ON_HIRE = PropertyKeyFactory.valueOf("CATEGORY_NOT_VALID_FOR_ON_HIRE");
    public static final PropertyKey CHASSIS_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED = PropertyKeyFactory.valueOf("CHASSIS_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED");
    public static final PropertyKey CONTAINER_CATEGORY_REQUIRED = PropertyKeyFactory.valueOf("CONTAINER_CATEGORY_REQUIRED");
    public static final PropertyKey CONTAINER_FREIGHT_KIND_REQUIRED = PropertyKeyFactory.valueOf("CONTAINER_FREIGHT_KIND_REQUIRED");
    public static final PropertyKey CONTAINER_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED = PropertyKeyFactory.valueOf("CONTAINER_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED");
    public static final PropertyKey CREATE_NEW_SHIPPER_CONSIGNEE = PropertyKeyFactory.valueOf("CREATE_NEW_SHIPPER_CONSIGNEE");
    public static final PropertyKey DAMAGE_ITEM_DETAILS_NOT_FOUND = PropertyKeyFactory.valueOf("DAMAGE_ITEM_DETAILS_NOT_FOUND");
    public static final PropertyKey DEFINE_BKG_NBR_NOT_SAME_LINE = PropertyKeyFactory.valueOf("DEFINE_BKG_NBR_NOT_SAME_LINE");
    public static final PropertyKey DEFINE_BKG_NBR_NO_LINE = PropertyKeyFactory.valueOf("DEFINE_BKG_NBR_NO_LINE");
    public static final PropertyKey DEFINE_BKG_NBR_NO_UNITS_SELECTED = PropertyKeyFactory.valueOf("DEFINE_BKG_NBR_NO_UNITS_SELECTED");
    public static final PropertyKey DLVR_NOT_IN_YARD = PropertyKeyFactory.valueOf("DLVR_NOT_IN_YARD");
    public static final PropertyKey EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND = PropertyKeyFactory.valueOf("EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND");
    public static final PropertyKey EQ_ID_UNKOWN = PropertyKeyFactory.valueOf("EQ_ID_UNKOWN");
    public static final PropertyKey ERRKEY_NULL_POL = PropertyKeyFactory.valueOf("ERRKEY_NULL_POL");
    public static final PropertyKey ERROR_EQUIP_DOES_NOT_EXIST = PropertyKeyFactory.valueOf("ERROR_EQUIP_DOES_NOT_EXIST");
    public static final PropertyKey ERROR_UNRESERVE_EQUIPMENT_IS_LOADED = PropertyKeyFactory.valueOf("ERROR_UNRESERVE_EQUIPMENT_IS_LOADED");
    public static final PropertyKey FACILITY_NOT_FOUND = PropertyKeyFactory.valueOf("FACILITY_NOT_FOUND");
    public static final PropertyKey FULL_ID_FOUND_NONE = PropertyKeyFactory.valueOf("FULL_ID_FOUND_NONE");
    public static final PropertyKey GOODS__REEFER_RQMNTS_NOT_REQUIRED = PropertyKeyFactory.valueOf("GOODS__REEFER_RQMNTS_NOT_REQUIRED");
    public static final PropertyKey INVALID_UNIT_CATEGORY = PropertyKeyFactory.valueOf("INVALID_UNIT_CATEGORY");
    public static final PropertyKey UNIT_NOT_ACTIVE = PropertyKeyFactory.valueOf("UNIT_NOT_ACTIVE");
    public static final PropertyKey UNKNOWN_IMDG_CLASS = PropertyKeyFactory.valueOf("UNKNOWN_IMDG_CLASS");
    public static final PropertyKey LABEL_ADD_HAZARD = PropertyKeyFactory.valueOf("LABEL_ADD_HAZARD");
    public static final PropertyKey LABEL_EDIT_HAZARD = PropertyKeyFactory.valueOf("LABEL_EDIT_HAZARD");
    public static final PropertyKey NOT_CONTAINERIZED = PropertyKeyFactory.valueOf("NOT_CONTAINERIZED");
    public static final PropertyKey NO_ACTIVE_ADVISED_UNIT_FOUND = PropertyKeyFactory.valueOf("NO_ACTIVE_ADVISED_UNIT_FOUND");
    public static final PropertyKey NO_COMPLEX = PropertyKeyFactory.valueOf("NO_COMPLEX");
    public static final PropertyKey ORDER_HAS_MULTIPLE_ORDER_ITEMS = PropertyKeyFactory.valueOf("ORDER_HAS_MULTIPLE_ORDER_ITEMS");
    public static final PropertyKey POOL__USER_UNAUTHORIZED = PropertyKeyFactory.valueOf("POOL__USER_UNAUTHORIZED");
    public static final PropertyKey PREADVISE_OB_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX = PropertyKeyFactory.valueOf("PREADVISE_OB_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX");
    public static final PropertyKey RAILORDER_CATEGORY_REQUIRED = PropertyKeyFactory.valueOf("RAILORDER_CATEGORY_REQUIRED");
    public static final PropertyKey RELEASE_ENTITY_NOT_FOUND = PropertyKeyFactory.valueOf("RELEASE_ENTITY_NOT_FOUND");
    public static final PropertyKey RELEASE_NO_MESSAGE_TYPE = PropertyKeyFactory.valueOf("RELEASE_NO_MESSAGE_TYPE");
    public static final PropertyKey ROUTING__LINE_NOT_IN_SHARED_LINES = PropertyKeyFactory.valueOf("ROUTING__LINE_NOT_IN_SHARED_LINES");
    public static final PropertyKey ROUTING__POINT_NOT_IN_ITINERARY = PropertyKeyFactory.valueOf("ROUTING__POINT_NOT_IN_ITINERARY");
    public static final PropertyKey STOWPLAN_CONTAINER_WITH_VENTILATION_REQUIRES_VENT_PCT = PropertyKeyFactory.valueOf("STOWPLAN_CONTAINER_WITH_VENTILATION_REQUIRES_VENT_PCT");
    public static final PropertyKey STOWPLAN_UNKNOWN_MEASUREMENT_UNIT = PropertyKeyFactory.valueOf("STOWPLAN_UNKNOWN_MEASUREMENT_UNIT");
    public static final PropertyKey STOWPLAN__TEMP_NOT_REQUIRED = PropertyKeyFactory.valueOf("STOWPLAN__TEMP_NOT_REQUIRED");
    public static final PropertyKey STOW_UNIT_SLOT = PropertyKeyFactory.valueOf("STOW_UNIT_SLOT");
    public static final PropertyKey STOW_VESSEL = PropertyKeyFactory.valueOf("STOW_VESSEL");
    public static final PropertyKey TBDUNIT_CANNOT_DELETE = PropertyKeyFactory.valueOf("TBDUNIT_CANNOT_DELETE");
    public static final PropertyKey UFV__BAD_CARRIER_IN_POSITION = PropertyKeyFactory.valueOf("UFV__BAD_CARRIER_IN_POSITION");
    public static final PropertyKey UFV__NOT_ACTIVE_NOT_INBOUND = PropertyKeyFactory.valueOf("UFV__NOT_ACTIVE_NOT_INBOUND");
    public static final PropertyKey UNABLE_TO_APPLY_RELEASE_OR_HOLD = PropertyKeyFactory.valueOf("UNABLE_TO_APPLY_RELEASE_OR_HOLD");
    public static final PropertyKey UNITS__EQUIP_ALREADY_ATTACHED = PropertyKeyFactory.valueOf("UNITS__EQUIP_ALREADY_ATTACHED");
    public static final PropertyKey UNITS__NO_ADVISE_ALREADY_ACTIVE = PropertyKeyFactory.valueOf("UNITS__NO_ADVISE_ALREADY_ACTIVE");
    public static final PropertyKey UNIT_ALREADY_PREADVISED_TO_ANOTHER_BOOKING_ITEM = PropertyKeyFactory.valueOf("UNIT_ALREADY_PREADVISED_TO_ANOTHER_BOOKING_ITEM");
    public static final PropertyKey UNIT_ALREADY_PREADVISED_TO_ANOTHER_ERO = PropertyKeyFactory.valueOf("UNIT_ALREADY_PREADVISED_TO_ANOTHER_ERO");
    public static final PropertyKey UNIT_INSPECTOR_FOUND_NO_ACTIVE_UNITS = PropertyKeyFactory.valueOf("UNIT_INSPECTOR_FOUND_NO_ACTIVE_UNITS");
    public static final PropertyKey UNIT_IS_NOT_IN_THE_YARD = PropertyKeyFactory.valueOf("UNIT_IS_NOT_IN_THE_YARD");
    public static final PropertyKey UNIT_NOT_ALLOWED_CANCEL = PropertyKeyFactory.valueOf("UNIT_NOT_ALLOWED_CANCEL");
    public static final PropertyKey UNIT_NOT_AVAILABLE_IN_LOGGED_IN_FACILITY = PropertyKeyFactory.valueOf("UNIT_NOT_AVAILABLE_IN_LOGGED_IN_FACILITY");
    public static final PropertyKey UNIT_NOT_PREADVISED = PropertyKeyFactory.valueOf("UNIT_NOT_PREADVISED");
    public static final PropertyKey UNIT_NOT_PREADVISED_COMPLEX = PropertyKeyFactory.valueOf("UNIT_NOT_PREADVISED_COMPLEX");
    public static final PropertyKey UNIT_ON_HOLD = PropertyKeyFactory.valueOf("UNIT_ON_HOLD");
    public static final PropertyKey UNIT_PRIMARY_UE_NOT_FOUND = PropertyKeyFactory.valueOf("UNIT_PRIMARY_UE_NOT_FOUND");
    public static final PropertyKey UNIT_STATUS = PropertyKeyFactory.valueOf("UNIT_STATUS");
    public static final PropertyKey UNIT_STOWED_TO_VESSEL = PropertyKeyFactory.valueOf("UNIT_STOWED_TO_VESSEL");
    public static final PropertyKey UNIT_UFV_NOT_FOUND = PropertyKeyFactory.valueOf("UNIT_UFV_NOT_FOUND");
    public static final PropertyKey UNKNOWN_CONTAINER_OPERATOR = PropertyKeyFactory.valueOf("UNKNOWN_CONTAINER_OPERATOR");
    public static final PropertyKey UNKNOWN_CONTAINER_OPERATOR_AGENCY = PropertyKeyFactory.valueOf("UNKNOWN_CONTAINER_OPERATOR_AGENCY");
    public static final PropertyKey UNRESERVE_EQUIPMENT_IS_NOT_ADVISED_OR_ACTIVE = PropertyKeyFactory.valueOf("UNRESERVE_EQUIPMENT_IS_NOT_ADVISED_OR_ACTIVE");
    public static final PropertyKey UNRESERVE_EQUIPMENT_IS_NOT_EMPTY = PropertyKeyFactory.valueOf("UNRESERVE_EQUIPMENT_IS_NOT_EMPTY");
    public static final PropertyKey UNRESERVE_EQUIPMENT_IS_NOT_RESERVED = PropertyKeyFactory.valueOf("UNRESERVE_EQUIPMENT_IS_NOT_RESERVED");
    public static final PropertyKey UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED = PropertyKeyFactory.valueOf("UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED");
    public static final PropertyKey VALIDATION_REQUIRED_FIELD = PropertyKeyFactory.valueOf("VALIDATION_REQUIRED_FIELD");
    public static final PropertyKey VERMAS_BOOKING_NOT_FOUND = PropertyKeyFactory.valueOf("VERMAS_BOOKING_NOT_FOUND");
}
