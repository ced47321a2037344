/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EventEnum extends com.talbero.framework.util.AtomizedEnum implements com.talbero.argo.business.api.IEventType {

    public static final EventEnum BL_PROPERTY_UPDATE = new EventEnum("BL_PROPERTY_UPDATE");
    public static final EventEnum BOOKING_CREATE = new EventEnum("BOOKING_CREATE");
    public static final EventEnum BOOKING_HAZARDS_DELETE = new EventEnum("BOOKING_HAZARDS_DELETE");
    public static final EventEnum BOOKING_HAZARDS_INSERT = new EventEnum("BOOKING_HAZARDS_INSERT");
    public static final EventEnum BOOKING_HAZARDS_UPDATE = new EventEnum("BOOKING_HAZARDS_UPDATE");
    public static final EventEnum BOOKING_PROPERTY_UPDATE = new EventEnum("BOOKING_PROPERTY_UPDATE");
    public static final EventEnum CARGO_DELIVER = new EventEnum("CARGO_DELIVER");
    public static final EventEnum CARGO_DISCH = new EventEnum("CARGO_DISCH");
    public static final EventEnum CARGO_LOAD = new EventEnum("CARGO_LOAD");
    public static final EventEnum CARGO_PROPERTY_UPDATE = new EventEnum("CARGO_PROPERTY_UPDATE");
    public static final EventEnum CARGO_STRIP = new EventEnum("CARGO_STRIP");
    public static final EventEnum CARGO_STUFF = new EventEnum("CARGO_STUFF");
    public static final EventEnum CARGO_TRANSLOAD = new EventEnum("CARGO_TRANSLOAD");
    public static final EventEnum CARGO_UNWRAP = new EventEnum("CARGO_UNWRAP");
    public static final EventEnum CARGO_WORK_ORDER_BILLING_PARTY_CHANGED = new EventEnum("CARGO_WORK_ORDER_BILLING_PARTY_CHANGED");
    public static final EventEnum CARGO_WORK_ORDER_CREATE = new EventEnum("CARGO_WORK_ORDER_CREATE");
    public static final EventEnum CARGO_WORK_ORDER_ITEM_ADDED = new EventEnum("CARGO_WORK_ORDER_ITEM_ADDED");
    public static final EventEnum CARGO_WORK_ORDER_ITEM_PROPERTY_UPDATE = new EventEnum("CARGO_WORK_ORDER_ITEM_PROPERTY_UPDATE");
    public static final EventEnum CARGO_WORK_ORDER_ITEM_REMOVED = new EventEnum("CARGO_WORK_ORDER_ITEM_REMOVED");
    public static final EventEnum CARGO_WORK_ORDER_PROPERTY_UPDATE = new EventEnum("CARGO_WORK_ORDER_PROPERTY_UPDATE");
    public static final EventEnum CARGO_WORK_ORDER_STATUS_CHANGED = new EventEnum("CARGO_WORK_ORDER_STATUS_CHANGED");
    public static final EventEnum CARGO_WRAP = new EventEnum("CARGO_WRAP");
    public static final EventEnum CARRIER_VISIT_SERVICE_ORDER_SERVICE_ADDED = new EventEnum("CARRIER_VISIT_SERVICE_ORDER_SERVICE_ADDED");
    public static final EventEnum CARRIER_VISIT_SERVICE_ORDER_SERVICE_DELETED = new EventEnum("CARRIER_VISIT_SERVICE_ORDER_SERVICE_DELETED");
    public static final EventEnum CARRIER_VISIT_SERVICE_ORDER_STATUS_CHANGED = new EventEnum("CARRIER_VISIT_SERVICE_ORDER_STATUS_CHANGED");
    public static final EventEnum COMMODITY_UPDATE_BKG = new EventEnum("COMMODITY_UPDATE_BKG");
    public static final EventEnum EDO_CREATE = new EventEnum("EDO_CREATE");
    public static final EventEnum EDO_PROPERTY_UPDATE = new EventEnum("EDO_PROPERTY_UPDATE");
    public static final EventEnum EQ_ASSIGN_BKG = new EventEnum("EQ_ASSIGN_BKG");
    public static final EventEnum EQ_RESERVE_BKG = new EventEnum("EQ_RESERVE_BKG");
    public static final EventEnum EQ_RESERVE_EDO = new EventEnum("EQ_RESERVE_EDO");
    public static final EventEnum EQ_UPDATE_BKG = new EventEnum("EQ_UPDATE_BKG");
    public static final EventEnum EQ_UPDATE_EDO = new EventEnum("EQ_UPDATE_EDO");
    public static final EventEnum EQ_UPDATE_ELO = new EventEnum("EQ_UPDATE_ELO");
    public static final EventEnum EQ_UPDATE_ERO = new EventEnum("EQ_UPDATE_ERO");
    public static final EventEnum EQ_UPDATE_RO = new EventEnum("EQ_UPDATE_RO");
    public static final EventEnum ERO_CREATE = new EventEnum("ERO_CREATE");
    public static final EventEnum REROUTE_BKG = new EventEnum("REROUTE_BKG");
    public static final EventEnum REROUTE_RAIL_ORDER = new EventEnum("REROUTE_RAIL_ORDER");
    public static final EventEnum SERVICE_ORDER_BILLING_PARTY_CHANGED = new EventEnum("SERVICE_ORDER_BILLING_PARTY_CHANGED");
    public static final EventEnum SERVICE_ORDER_CREATE = new EventEnum("SERVICE_ORDER_CREATE");
    public static final EventEnum SERVICE_ORDER_EQ_ADDED = new EventEnum("SERVICE_ORDER_EQ_ADDED");
    public static final EventEnum SERVICE_ORDER_EQ_REMOVED = new EventEnum("SERVICE_ORDER_EQ_REMOVED");
    public static final EventEnum SERVICE_ORDER_ITEM_ADDED = new EventEnum("SERVICE_ORDER_ITEM_ADDED");
    public static final EventEnum SERVICE_ORDER_ITEM_PROPERTY_UPDATE = new EventEnum("SERVICE_ORDER_ITEM_PROPERTY_UPDATE");
    public static final EventEnum SERVICE_ORDER_ITEM_REMOVED = new EventEnum("SERVICE_ORDER_ITEM_REMOVED");
    public static final EventEnum SERVICE_ORDER_PROPERTY_UPDATE = new EventEnum("SERVICE_ORDER_PROPERTY_UPDATE");
    public static final EventEnum SERVICE_ORDER_SERVICE_ADDED = new EventEnum("SERVICE_ORDER_SERVICE_ADDED");
    public static final EventEnum SERVICE_ORDER_SERVICE_REMOVED = new EventEnum("SERVICE_ORDER_SERVICE_REMOVED");
    public static final EventEnum SERVICE_ORDER_STATUS_CHANGED = new EventEnum("SERVICE_ORDER_STATUS_CHANGED");
    public static final EventEnum SERVICE_ORDER_UNIT_STATUS_CHANGED = new EventEnum("SERVICE_ORDER_UNIT_STATUS_CHANGED");
    public static final EventEnum UNIT_ACTIVATE = new EventEnum("UNIT_ACTIVATE");
    public static final EventEnum UNIT_ATTACH_TO_ERO = new EventEnum("UNIT_ATTACH_TO_ERO");
    public static final EventEnum UNIT_CANCEL_PREADVISE = new EventEnum("UNIT_CANCEL_PREADVISE");
    public static final EventEnum UNIT_CANCEL_RESERVE = new EventEnum("UNIT_CANCEL_RESERVE");
    public static final EventEnum UNIT_CREATE = new EventEnum("UNIT_CREATE");
    public static final EventEnum UNIT_DERAMP = new EventEnum("UNIT_DERAMP");
    public static final EventEnum UNIT_DISCH = new EventEnum("UNIT_DISCH");
    public static final EventEnum UNIT_HAZARDS_UPDATE = new EventEnum("UNIT_HAZARDS_UPDATE");
    public static final EventEnum UNIT_IN_VESSEL = new EventEnum("UNIT_IN_VESSEL");
    public static final EventEnum UNIT_OFFHIRE = new EventEnum("UNIT_OFFHIRE");
    public static final EventEnum UNIT_ONHIRE = new EventEnum("UNIT_ONHIRE");
    public static final EventEnum UNIT_PAYLOAD_ROLL = new EventEnum("UNIT_PAYLOAD_ROLL");
    public static final EventEnum UNIT_PIN_ASSIGNED = new EventEnum("UNIT_PIN_ASSIGNED");
    public static final EventEnum UNIT_POWER_CONNECT = new EventEnum("UNIT_POWER_CONNECT");
    public static final EventEnum UNIT_POWER_DISCONNECT = new EventEnum("UNIT_POWER_DISCONNECT");
    public static final EventEnum UNIT_PREADVISE = new EventEnum("UNIT_PREADVISE");
    public static final EventEnum UNIT_RECEIVE = new EventEnum("UNIT_RECEIVE");
    public static final EventEnum UNIT_RECTIFY = new EventEnum("UNIT_RECTIFY");
    public static final EventEnum UNIT_REROUTE = new EventEnum("UNIT_REROUTE");
    public static final EventEnum UNIT_RESERVE = new EventEnum("UNIT_RESERVE");
    public static final EventEnum UNIT_RETIRE = new EventEnum("UNIT_RETIRE");
    public static final EventEnum UNIT_ROLL = new EventEnum("UNIT_ROLL");
    public static final EventEnum UNIT_SEAL = new EventEnum("UNIT_SEAL");
    public static final EventEnum UNIT_STRIP = new EventEnum("UNIT_STRIP");

    private EventEnum(String inKey) {
        super(inKey);
    }

    public static EventEnum getEnum(String inKey) {
        return (EventEnum) getEnum(EventEnum.class, inKey);
    }


    /**
     * What the built-in event applies to: as stored for the event type of this id (null when none is stored).
     */
    public LogicalEntityEnum getAppliesToEntityType() {
        com.talbero.services.business.rules.EventType type = com.talbero.services.business.rules.EventType.findEventType(getId());
        return type == null ? null : type.getAppliesToEntityType();
    }

    /** The constants of this enum are the host's built-in event types. */
    public boolean isBuiltInEventType() {
        return true;
    }
}
