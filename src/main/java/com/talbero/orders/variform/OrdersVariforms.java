/*
 * Defines flat public string constants used as variform ids, and each value is text identical to
 * its field's name. The class holds no state and no methods, so other code simply reads the
 * fields. Each field is a static final String set from a literal, so Java treats it as a
 * compile-time constant and copies its text into every class that uses it. A changed value
 * therefore reaches callers only after they are recompiled as well.
 */
package com.talbero.orders.variform;

/**
 * Variform Id Constants Class for Orders
 */

public class OrdersVariforms {

    //Common to Booking, EDO and Rail Order
    public static final String ORD002 = "ORD002";
    /**
     * ORD-numbered ids are spread across all the sections instead of being kept in numeric order;
     * for example, ORD001 sits under the unit forms while ORD002 opens this group. Search the
     * whole class before picking a number for a new id.
     */
    public static final String ORD004 = "ORD004";
    public static final String ORD006 = "ORD006";
    public static final String ORD008 = "ORD008";
    /**
     * Named ids such as this one share one space of string values with the ORD-numbered ids. Each
     * value repeats its field name, and field names are unique within a class, so no two constants
     * here hold the same text.
     */
    public static final String FORM_ELO_ITEMS = "FORM_ELO_ITEMS";
    /**
     * A field's place in the class has no effect on its value, so ORD034 listed between ORD008 and
     * ORD011 is still just the string ORD034.
     */
    public static final String ORD034 = "ORD034";
    public static final String ORD011 = "ORD011";
    /**
     * Pairs with TABLE_RAIL_ORDER_RESERVE_EQUIPMENT under the unit forms; the FORM_ and TABLE_
     * prefixes are part of the id text, so the two are distinct ids.
     */
    public static final String FORM_RAIL_ORDER_RESERVE_EQUIPMENT = "FORM_RAIL_ORDER_RESERVE_EQUIPMENT";
    public static final String ORD015 = "ORD015";

    //Rail Order
    public static final String ORD018 = "ORD018";
    /**
     * The numbers in this group run from ORD018 to ORD062 with gaps. Most missing numbers, such as
     * ORD022, ORD026, ORD040 and ORD055, are defined under the unit forms, and ORD034 is defined
     * in the first group.
     */
    public static final String ORD019 = "ORD019";
    public static final String ORD021 = "ORD021";
    public static final String ORD023 = "ORD023";
    public static final String ORD024 = "ORD024";
    public static final String ORD027 = "ORD027";
    public static final String ORD029 = "ORD029";
    public static final String ORD031 = "ORD031";
    public static final String ORD033 = "ORD033";
    public static final String ORD035 = "ORD035";
    public static final String ORD036 = "ORD036";
    public static final String ORD037 = "ORD037";
    public static final String ORD038 = "ORD038";
    public static final String ORD041 = "ORD041";
    public static final String ORD043 = "ORD043";
    public static final String ORD045 = "ORD045";
    public static final String ORD048 = "ORD048";
    public static final String ORD049 = "ORD049";
    public static final String ORD050 = "ORD050";
    public static final String ORD051 = "ORD051";
    public static final String ORD052 = "ORD052";
    public static final String ORD053 = "ORD053";
    public static final String ORD054 = "ORD054";
    public static final String ORD056 = "ORD056";
    public static final String ORD058 = "ORD058";
    public static final String ORD060 = "ORD060";
    /**
     * ORD063, the next number after this one, is declared near the end of the class under the
     * inspector heading, not here.
     */
    public static final String ORD062 = "ORD062";

    //Service Order
    public static final String FORM_SRVO_ENTITY = "FORM_SRVO_ENTITY";
    /**
     * These three service order ids have TABLE_SRVO_ counterparts in the later Service Order
     * section, which holds table ids rather than FORM_ ids.
     */
    public static final String FORM_SRVO_ICON = "FORM_SRVO_ICON";
    public static final String FORM_SRVO_DETAILS = "FORM_SRVO_DETAILS";
    public static final String ORD065 = "ORD065";
    public static final String ORD066 = "ORD066";
    public static final String ORD067 = "ORD067";
    public static final String ORD069 = "ORD069";
    public static final String ORD071 = "ORD071";
    public static final String ORD073 = "ORD073";
    /**
     * Distinct in text from FORM_RAIL_CARRIER_VISIT_SERVICE_ORDER further down, so the two must
     * not be swapped even though they share most of their words.
     */
    public static final String FORM_RAIL_VISIT_SERVICE_ORDER = "FORM_RAIL_VISIT_SERVICE_ORDER";
    public static final String ORD075 = "ORD075";
    
    //Related Work Order
    public static final String FORM_ORD_SERVICE_ORDER_ENTITY = "FORM_ORD_SERVICE_ORDER_ENTITY";
    /**
     * The FORM_ORD_ ids in this group are separate strings from the FORM_CARGO_ ids that follow,
     * even where the rest of the name matches.
     */
    public static final String FORM_ORD_SERVICE_ORDER = "FORM_ORD_SERVICE_ORDER";
    public static final String FORM_ORD_SERVCIE_ORDER_DETAILS = "FORM_ORD_SERVCIE_ORDER_DETAILS";
    public static final String ORD078 = "ORD078";
    /**
     * Has a table counterpart, TABLE_ORD_ADDRESS_DETAILS, in the later Related Work Order section.
     */
    public static final String FORM_ORD_ADDRESS_DETAILS = "FORM_ORD_ADDRESS_DETAILS";
    public static final String ORD080 = "ORD080";
    public static final String ORD081 = "ORD081";
    /**
     * Separate ids from FORM_CARGO_WORK_ORDER_ENTITY and FORM_CARGO_WORK_ORDER_DETAILS in the last
     * form group; they differ in the SERVICE and WORK words.
     */
    public static final String FORM_CARGO_SERVICE_ORDER_ENTITY = "FORM_CARGO_SERVICE_ORDER_ENTITY";
    public static final String FORM_CARGO_SERVICE_ORDER = "FORM_CARGO_SERVICE_ORDER";
    public static final String FORM_CARGO_SERVCIE_ORDER_DETAILS = "FORM_CARGO_SERVCIE_ORDER_DETAILS";
    public static final String ORD084 = "ORD084";
    public static final String ORD085 = "ORD085";
    public static final String ORD086 = "ORD086";
    public static final String ORD087 = "ORD087";
    public static final String ORD088 = "ORD088";
    public static final String ORD089 = "ORD089";

    //Common to All
    public static final String ADD_FLAG_FOR_RAIL_ORDER = "ADD_FLAG_FOR_RAIL_ORDER";
    /**
     * Ids in this group do not share one prefix: some start with FORM_, and others with
     * ADD_FLAG_FOR_, RAIL_ORDER_, SPLIT_ or ORD. Code that matches an id needs its exact full
     * text.
     */
    public static final String RAIL_ORDER_RECORD_SERVICE_EVENT = "RAIL_ORDER_RECORD_SERVICE_EVENT";
    public static final String ORD090 = "ORD090";
    public static final String FORM_RAIL_ORDER_ENTITY = "FORM_RAIL_ORDER_ENTITY";
    public static final String FORM_RAIL_ORDER_ICON = "FORM_RAIL_ORDER_ICON";
    public static final String FORM_RAIL_ORDER_STATUS_DETAILS = "FORM_RAIL_ORDER_STATUS_DETAILS";
    public static final String FORM_RAIL_ORDER_ROUTING_DETAILS = "FORM_RAIL_ORDER_ROUTING_DETAILS";
    public static final String FORM_RAIL_ORDER_EVENT_HISTORY = "FORM_RAIL_ORDER_EVENT_HISTORY";
    /**
     * TABLE_RAIL_ORDER_ITEMS under the inspector forms is the matching table id, and it is a
     * different string from this one.
     */
    public static final String FORM_RAIL_ORDER_ITEMS = "FORM_RAIL_ORDER_ITEMS";
    public static final String FORM_RAIL_ORDER_DETAILS = "FORM_RAIL_ORDER_DETAILS";
    public static final String FORM_BOOKING_ENTITY = "FORM_BOOKING_ENTITY";
    public static final String FORM_BOOKING_ICON = "FORM_BOOKING_ICON";
    public static final String FORM_BOOKING_STATUS_DETAILS = "FORM_BOOKING_STATUS_DETAILS";
    /**
     * An ELO routing id placed among the booking ids; grouping in this class is only visual and
     * does not tie it to booking.
     */
    public static final String FORM_ELO_ROUTING_DETAILS = "FORM_ELO_ROUTING_DETAILS";
    public static final String FORM_BOOKING_ROUTING_DETAILS = "FORM_BOOKING_ROUTING_DETAILS";
    public static final String FORM_BOOKING_DETAILS = "FORM_BOOKING_DETAILS";
    public static final String FORM_BOOKING_EVENT_HISTORY = "FORM_BOOKING_EVENT_HISTORY";
    /**
     * TABLE_BOOKING_ITEMS, at the start of the unit forms, is a separate id with the same suffix.
     */
    public static final String FORM_BOOKING_ITEMS = "FORM_BOOKING_ITEMS";
    /**
     * Pairs with TABLE_BOOKING_RESERVE_EQUIPMENT under the inspector forms.
     */
    public static final String FORM_BOOKING_RESERVE_EQUIPMENT = "FORM_BOOKING_RESERVE_EQUIPMENT";
    public static final String ADD_FLAG_FOR_BOOKING = "ADD_FLAG_FOR_BOOKING";
    public static final String SPLIT_BOOKING = "SPLIT_BOOKING";
    public static final String FORM_EDO_RECORD_EVENT = "FORM_EDO_RECORD_EVENT";
    public static final String FORM_ERO_RECORD_EVENT = "FORM_ERO_RECORD_EVENT";
    public static final String FORM_ELO_RECORD_EVENT = "FORM_ELO_RECORD_EVENT";
    public static final String ADD_FLAG_FOR_ELO = "ADD_FLAG_FOR_ELO";
    public static final String ADD_FLAG_FOR_EDO = "ADD_FLAG_FOR_EDO";
    public static final String ADD_FLAG_FOR_ERO = "ADD_FLAG_FOR_ERO";
    public static final String FORM_EDO_ENTITY = "FORM_EDO_ENTITY";
    public static final String FORM_ELO_ENTITY = "FORM_ELO_ENTITY";
    public static final String FORM_ELO_ICON = "FORM_ELO_ICON";
    public static final String FORM_EDO_ICON = "FORM_EDO_ICON";
    public static final String FORM_ELO_STATUS_DETAILS = "FORM_ELO_STATUS_DETAILS";
    public static final String FORM_EDO_STATUS_DETAILS = "FORM_EDO_STATUS_DETAILS";
    public static final String FORM_EDO_SHIPMENT_DETAILS = "FORM_EDO_SHIPMENT_DETAILS";
    public static final String FORM_EDO_DETAILS = "FORM_EDO_DETAILS";
    public static final String FORM_ELO_EVENT_HISTORY = "FORM_ELO_EVENT_HISTORY";
    public static final String FORM_EDO_EVENT_HISTORY = "FORM_EDO_EVENT_HISTORY";
    /**
     * FORM_ELO_ITEMS is declared in the first group, so all three ELO, EDO and ERO item form ids
     * exist, just not side by side.
     */
    public static final String FORM_ERO_ITEMS = "FORM_ERO_ITEMS";
    public static final String FORM_EDO_ITEMS = "FORM_EDO_ITEMS";
    /**
     * Has table counterparts TABLE_ORDER_UNITS and TABLE_ORDER_ITEM_RESERVE_EQUIPMENT for this id
     * and the next, both listed under the inspector forms.
     */
    public static final String FORM_ORDER_UNITS = "FORM_ORDER_UNITS";
    public static final String FORM_ORDER_ITEM_RESERVE_EQUIPMENT = "FORM_ORDER_ITEM_RESERVE_EQUIPMENT";
    public static final String FORM_ERO_ENTITY = "FORM_ERO_ENTITY";
    public static final String FORM_ERO_ICON = "FORM_ERO_ICON";
    public static final String FORM_ERO_STATUS_DETAILS = "FORM_ERO_STATUS_DETAILS";
    public static final String FORM_ERO_SHIPMENT_DETAILS = "FORM_ERO_SHIPMENT_DETAILS";
    public static final String FORM_ERO_DETAILS = "FORM_ERO_DETAILS";
    public static final String FORM_ERO_EVENT_HISTORY = "FORM_ERO_EVENT_HISTORY";
    public static final String FORM_CARRIER_VISIT_SERVICE_ORDER_EVENT = "FORM_CARRIER_VISIT_SERVICE_ORDER_EVENT";
    /**
     * Pairs with TABLE_RAIL_CARRIER_VISIT_SERVICE_ORDER under the inspector forms.
     */
    public static final String FORM_RAIL_CARRIER_VISIT_SERVICE_ORDER = "FORM_RAIL_CARRIER_VISIT_SERVICE_ORDER";
    /**
     * TABLE_CARGO_WORK_ORDER and CARGO_WORK_ORDER_INSPECTOR reuse the same core words, but all
     * three are different ids.
     */
    public static final String FORM_CARGO_WORK_ORDER = "FORM_CARGO_WORK_ORDER";
    public static final String FORM_CORRECT_CARGO_WORK_ORDER_FLEX_FIELDS = "FORM_CORRECT_CARGO_WORK_ORDER_FLEX_FIELDS";
    public static final String FORM_ASSIGN_CARGO_LOT = "FORM_ASSIGN_CARGO_LOT";
    public static final String FORM_WORK_ORDER_ITEM = "FORM_WORK_ORDER_ITEM";
    public static final String FORM_CORRECT_CARGO_WORK_ORDER_ITEM_FLEX_FIELDS = "FORM_CORRECT_CARGO_WORK_ORDER_ITEM_FLEX_FIELDS";
    public static final String FORM_CARGO_WORK_ORDER_ENTITY = "FORM_CARGO_WORK_ORDER_ENTITY";
    public static final String FORM_WORK_ORDER_ENTITY = "FORM_WORK_ORDER_ENTITY";
    public static final String FORM_CARGO_WORK_ORDER_DETAILS = "FORM_CARGO_WORK_ORDER_DETAILS";
    public static final String FORM_CANCEL_WORK_ORDER = "FORM_CANCEL_WORK_ORDER";
    public static final String FORM_WORK_ORDER_RECORD_SERVICE_EVENT = "FORM_WORK_ORDER_RECORD_SERVICE_EVENT";
    public static final String FORM_WORK_ORDER_ITEM_RECORD_SERVICE_EVENT = "FORM_WORK_ORDER_ITEM_RECORD_SERVICE_EVENT";


    //Unit Forms
    public static final String ORD001 = "ORD001";
    /**
     * Defined here although its FORM_ partner, FORM_BOOKING_ITEMS, is in the Common to All group.
     */
    public static final String TABLE_BOOKING_ITEMS = "TABLE_BOOKING_ITEMS";
    public static final String ORD003 = "ORD003";
    public static final String ORD005 = "ORD005";
    public static final String ORD007 = "ORD007";
    public static final String ORD009 = "ORD009";
    public static final String ORD010 = "ORD010";
    public static final String ORD014 = "ORD014";
    /**
     * The rail order and booking preadvise table ids differ only in their middle word, so a
     * copy-paste slip between them would pick the other table.
     */
    public static final String TABLE_RAIL_ORDER_PREADVISE_EQUIPMENT = "TABLE_RAIL_ORDER_PREADVISE_EQUIPMENT";
    public static final String TABLE_BOOKING_PREADVISE_EQUIPMENT = "TABLE_BOOKING_PREADVISE_EQUIPMENT";
    public static final String TABLE_RAIL_ORDER_RESERVE_EQUIPMENT = "TABLE_RAIL_ORDER_RESERVE_EQUIPMENT";
    public static final String ORD017 = "ORD017";
    public static final String ORD022 = "ORD022";
    public static final String ORD026 = "ORD026";
    public static final String ORD028 = "ORD028";
    public static final String ORD030 = "ORD030";
    public static final String ORD040 = "ORD040";
    public static final String ORD042 = "ORD042";
    public static final String ORD044 = "ORD044";
    public static final String ORD046 = "ORD046";
    public static final String ORD047 = "ORD047";
    public static final String ORD055 = "ORD055";
    public static final String ORD057 = "ORD057";
    public static final String ORD059 = "ORD059";
    public static final String ORD061 = "ORD061";

    // Service Order
    public static final String TABLE_SRVO_EVENTS_HISTORY = "TABLE_SRVO_EVENTS_HISTORY";
    /**
     * These service order table ids belong with the FORM_SRVO_ form ids near the top of the class.
     */
    public static final String TABLE_SRVO_SERVICE_TYPE_UNIT = "TABLE_SRVO_SERVICE_TYPE_UNIT";
    public static final String ORD064 = "ORD064";
    public static final String ORD068 = "ORD068";
    public static final String ORD070 = "ORD070";
    public static final String ORD072 = "ORD072";
    public static final String ORD074 = "ORD074";
    /**
     * Its heading says Service Order, but this id uses a CVSO word rather than SRVO, so it is not
     * part of the SRVO set.
     */
    public static final String TABLE_CVSO_EVENTS_HISTORY = "TABLE_CVSO_EVENTS_HISTORY";


    //Related Work Order
    public static final String ORD077 = "ORD077";
    /**
     * Matches the form id FORM_ORD_ADDRESS_DETAILS from the earlier Related Work Order section.
     */
    public static final String TABLE_ORD_ADDRESS_DETAILS = "TABLE_ORD_ADDRESS_DETAILS";
    public static final String ORD079 = "ORD079";
    /**
     * The TABLE_CARGO_SO_ ids use SO where the matching form ids spell out SERVICE_ORDER, so their
     * text cannot be built from the form ids by swapping the prefix.
     */
    public static final String TABLE_CARGO_SO_ITEMS = "TABLE_CARGO_SO_ITEMS";
    public static final String TABLE_CARGO_SO_CONTACTS = "TABLE_CARGO_SO_CONTACTS";
    public static final String ORD083 = "ORD083";

    //Inspector Forms
    public static final String TABLE_RAIL_ORDER_EVENTS_HISTORY_INSPECTOR = "TABLE_RAIL_ORDER_EVENTS_HISTORY_INSPECTOR";
    public static final String TABLE_RAIL_ORDER_HAZARDS_INSPECTOR = "TABLE_RAIL_ORDER_HAZARDS_INSPECTOR";
    public static final String TABLE_RAIL_ORDER_HOLDS_PERMS_INSPECTOR = "TABLE_RAIL_ORDER_HOLDS_PERMS_INSPECTOR";
    /**
     * Not every id under this heading ends in _INSPECTOR; this one,
     * TABLE_BOOKING_RESERVE_EQUIPMENT, the EDO and ERO item tables and TABLE_ORDER_UNITS are plain
     * table ids.
     */
    public static final String TABLE_RAIL_ORDER_ITEMS = "TABLE_RAIL_ORDER_ITEMS";
    public static final String TABLE_RAIL_ORDER_ITEMS_INSPECTOR = "TABLE_RAIL_ORDER_ITEMS_INSPECTOR";
    public static final String TABLE_RAIL_ORDER_UNITS_INSPECTOR = "TABLE_RAIL_ORDER_UNITS_INSPECTOR";
    public static final String TABLE_BOOKING_HAZARDS_INSPECTOR = "TABLE_BOOKING_HAZARDS_INSPECTOR";
    public static final String TABLE_BOOKING_UNITS_INSPECTOR = "TABLE_BOOKING_UNITS_INSPECTOR";
    public static final String TABLE_BOOKING_EVENTS_HISTORY_INSPECTOR = "TABLE_BOOKING_EVENTS_HISTORY_INSPECTOR";
    public static final String TABLE_BOOKING_ITEMS_INSPECTOR = "TABLE_BOOKING_ITEMS_INSPECTOR";
    public static final String TABLE_BOOKING_RESERVE_EQUIPMENT = "TABLE_BOOKING_RESERVE_EQUIPMENT";
    public static final String TABLE_BOOKING_HOLDS_PERMS_INSPECTOR = "TABLE_BOOKING_HOLDS_PERMS_INSPECTOR";
    public static final String TABLE_ELO_EVENTS_HISTORY_INSPECTOR = "TABLE_ELO_EVENTS_HISTORY_INSPECTOR";
    public static final String TABLE_EDO_EVENTS_HISTORY_INSPECTOR = "TABLE_EDO_EVENTS_HISTORY_INSPECTOR";
    public static final String TABLE_ELO_HOLDS_PERMS_INSPECTOR = "TABLE_ELO_HOLDS_PERMS_INSPECTOR";
    public static final String TABLE_EDO_HOLDS_PERMS_INSPECTOR = "TABLE_EDO_HOLDS_PERMS_INSPECTOR";
    public static final String TABLE_EDO_ITEMS = "TABLE_EDO_ITEMS";
    public static final String TABLE_ERO_ITEMS = "TABLE_ERO_ITEMS";
    public static final String TABLE_ELO_ITEMS_INSPECTOR = "TABLE_ELO_ITEMS_INSPECTOR";
    public static final String TABLE_EDO_ITEMS_INSPECTOR = "TABLE_EDO_ITEMS_INSPECTOR";
    public static final String TABLE_ELO_UNITS_INSPECTOR = "TABLE_ELO_UNITS_INSPECTOR";
    public static final String TABLE_EDO_UNITS_INSPECTOR = "TABLE_EDO_UNITS_INSPECTOR";
    /**
     * Table id paired with FORM_ORDER_UNITS from the Common to All group.
     */
    public static final String TABLE_ORDER_UNITS = "TABLE_ORDER_UNITS";
    public static final String TABLE_EDO_TBD = "TABLE_EDO_TBD";
    public static final String TABLE_ERO_EVENTS_HISTORY_INSPECTOR = "TABLE_ERO_EVENTS_HISTORY_INSPECTOR";
    public static final String TABLE_ERO_HOLDS_PERMS_INSPECTOR = "TABLE_ERO_HOLDS_PERMS_INSPECTOR";
    public static final String TABLE_ERO_ITEMS_INSPECTOR = "TABLE_ERO_ITEMS_INSPECTOR";
    public static final String TABLE_ERO_UNITS_INSPECTOR = "TABLE_ERO_UNITS_INSPECTOR";
    public static final String TABLE_ORDER_ITEM_RESERVE_EQUIPMENT = "TABLE_ORDER_ITEM_RESERVE_EQUIPMENT";
    public static final String TABLE_RAIL_CARRIER_VISIT_SERVICE_ORDER = "TABLE_RAIL_CARRIER_VISIT_SERVICE_ORDER";
    public static final String TABLE_CARGO_WORK_ORDER = "TABLE_CARGO_WORK_ORDER";
    public static final String TABLE_WORK_ORDER_ITEMS = "TABLE_WORK_ORDER_ITEMS";
    public static final String TABLE_WORK_ORDER_ITEM_EVENT_HISTORY = "TABLE_WORK_ORDER_ITEM_EVENT_HISTORY";
    public static final String TABLE_UNIT_INSPECTOR_SERVICE_ORDERS = "TABLE_UNIT_INSPECTOR_SERVICE_ORDERS";
    /**
     * Two ORD-numbered ids that sit with the inspector tables; nothing in this class besides their
     * position links them to that group.
     */
    public static final String ORD063 = "ORD063";
    public static final String ORD076 = "ORD076";

    //Service Order Inspector
    public static final String INSPECTOR_RAIL_VISIT_SERVICE_ORDER = "INSPECTOR_RAIL_VISIT_SERVICE_ORDER";
    /**
     * ORD082 is the only numbered id in this small group; numbers ORD083 and ORD084 are defined in
     * other sections.
     */
    public static final String ORD082 = "ORD082";

    //Inspector Form
    public static final String RAIL_ORDER_INSPECTOR = "RAIL_ORDER_INSPECTOR";
    /**
     * Whole-inspector ids carry no TABLE_ or FORM_ prefix, which keeps them apart from the
     * per-table ids such as TABLE_BOOKING_UNITS_INSPECTOR.
     */
    public static final String BOOKING_INSPECTOR = "BOOKING_INSPECTOR";
    public static final String ELO_INSPECTOR = "ELO_INSPECTOR";
    public static final String EDO_INSPECTOR = "EDO_INSPECTOR";
    /**
     * Unlike its neighbours, this inspector id begins with ORD_, and that prefix is part of the
     * string that must be matched.
     */
    public static final String ORD_ERO_INSPECTOR = "ORD_ERO_INSPECTOR";
    /**
     * Third id built on the cargo work order words, next to FORM_CARGO_WORK_ORDER and
     * TABLE_CARGO_WORK_ORDER.
     */
    public static final String CARGO_WORK_ORDER_INSPECTOR = "CARGO_WORK_ORDER_INSPECTOR";
}
