/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ArgoBizMetafield {

    private ArgoBizMetafield() {
    }

    public static final MetafieldId BASE_ENTITY = MetafieldIdFactory.valueOf("baseEntity");
    public static final MetafieldId BASE_ENTITY_GKEYS = MetafieldIdFactory.valueOf("baseEntityGkeys");
    public static final MetafieldId CARGO_LOT_GKEYS = MetafieldIdFactory.valueOf("cargoLotGkeys");
    public static final MetafieldId CARRIER_VEHICLE_NAME = MetafieldIdFactory.valueOf("carrierVehicleName");
    public static final MetafieldId CRGWOI_EVNT_TYP = MetafieldIdFactory.valueOf("crgwoiEvntTyp");
    public static final MetafieldId CRGWOI_ORDER = MetafieldIdFactory.valueOf("crgwoiOrder");
    public static final MetafieldId CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY = MetafieldIdFactory.valueOf("cvCarrierIdVehicleNameAndFacility");
    public static final MetafieldId EQUIPMENT_OPERATOR = MetafieldIdFactory.valueOf("equipmentOperator");
    public static final MetafieldId EVENT_APPLIED_BY = MetafieldIdFactory.valueOf("eventAppliedBy");
    public static final MetafieldId EVENT_EXTRA_FIELDS = MetafieldIdFactory.valueOf("eventExtraFields");
    public static final MetafieldId EVENT_FIELD_CHANGE_NEW_VALUE = MetafieldIdFactory.valueOf("eventFieldChangeNewValue");
    public static final MetafieldId EVENT_FIELD_CHANGE_PREV_VALUE = MetafieldIdFactory.valueOf("eventFieldChangePrevValue");
    public static final MetafieldId EVENT_FLEX_FIELDS = MetafieldIdFactory.valueOf("eventFlexFields");
    public static final MetafieldId EVENT_MUTATED_FIELDS = MetafieldIdFactory.valueOf("eventMutatedFields");
    public static final MetafieldId EVENT_NOTE = MetafieldIdFactory.valueOf("eventNote");
    public static final MetafieldId EVENT_QUANTITY = MetafieldIdFactory.valueOf("eventQuantity");
    public static final MetafieldId EVENT_QUANTITY_UNIT = MetafieldIdFactory.valueOf("eventQuantityUnit");
    public static final MetafieldId EVENT_RELATED_ENTITY_CLASS = MetafieldIdFactory.valueOf("eventRelatedEntityClass");
    public static final MetafieldId EVENT_RELATED_ENTITY_GKEY = MetafieldIdFactory.valueOf("eventRelatedEntityGkey");
    public static final MetafieldId EVENT_RELATED_ENTITY_ID = MetafieldIdFactory.valueOf("eventRelatedEntityId");
    public static final MetafieldId EVENT_RESPONSIBLE_PARTY = MetafieldIdFactory.valueOf("eventResponsibleParty");
    public static final MetafieldId EVENT_TIME = MetafieldIdFactory.valueOf("evntAppliedDate");
    public static final MetafieldId EVENT_TYPE_CAN_BULK_UPDATE = MetafieldIdFactory.valueOf("eventTypeCanBulkUpdate");
    public static final MetafieldId EVENT_TYPE_DESCRIPTION = MetafieldIdFactory.valueOf("eventTypeDescription");
    public static final MetafieldId EVENT_TYPE_ID = MetafieldIdFactory.valueOf("eventTypeId");
    public static final MetafieldId EVENT_TYPE_IDS = MetafieldIdFactory.valueOf("eventTypeIds");
    public static final MetafieldId EVENT_TYPE_IS_BILLABLE = MetafieldIdFactory.valueOf("eventTypeIsBillable");
    public static final MetafieldId SERVICEABLES = MetafieldIdFactory.valueOf("serviceables");
    public static final MetafieldId SRV_ORDR_NBR = MetafieldIdFactory.valueOf("srvOrdrNbr");
    public static final MetafieldId WRK_ORD_NBR = MetafieldIdFactory.valueOf("wrkOrdNbr");
}
