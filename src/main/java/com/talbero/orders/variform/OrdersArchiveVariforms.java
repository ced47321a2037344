/*
 * Holds the string keys of archived-order forms, tables and inspectors as public static final
 * constants, with no methods or state. Every constant's value equals its own name. The keys are
 * grouped by order kind: booking, EDO, ELO, ERO, service order, cargo work order and cargo service
 * order.
 */
package com.talbero.orders.variform;

/**
 * Each initializer is a string literal, so these are compile-time constants that the compiler
 * copies into every class reading them; changing a value means rebuilding those classes too.
 */
public class OrdersArchiveVariforms {

    // Archive Bookings Forms
    public static final String ORDA005 = "ORDA005";
    /**
     * ORDA005 and ORDA007 sit with the booking forms rather than with the ORDA-numbered groups
     * further down.
     */
    public static final String ORDA007 = "ORDA007";
    /**
     * Booking form keys cover the entity form, three panes and the details form.
     */
    public static final String FORM_AR_BOOKING_ENTITY = "FORM_AR_BOOKING_ENTITY";
    public static final String FORM_PANE_BKG = "FORM_PANE_BKG";
    public static final String FORM_PANE_STATUS = "FORM_PANE_STATUS";
    public static final String FORM_PANE_ROUTING = "FORM_PANE_ROUTING";
    public static final String FORM_ARBOOKING_DETAILS = "FORM_ARBOOKING_DETAILS";

    /**
     * EDO form keys follow the booking set: entity, main, status and routing panes, and details.
     */
    public static final String FORM_AREDO_ENTITY = "FORM_AREDO_ENTITY";
    public static final String FORM_PANE_EDO = "FORM_PANE_EDO";
    public static final String FORM_PANE_EDOSTATUS = "FORM_PANE_EDOSTATUS";
    public static final String FORM_PANE_EDOROUTING = "FORM_PANE_EDOROUTING";
    public static final String FORM_AREDO_DETAILS = "FORM_AREDO_DETAILS";

    /**
     * The ELO group has an entity key and three pane keys but no details key, unlike the booking,
     * EDO and ERO groups.
     */
    public static final String FORM_ARELO_ENTITY = "FORM_ARELO_ENTITY";
    public static final String FORM_PANE_ELO = "FORM_PANE_ELO";
    public static final String FORM_PANE_ELOSTATUS = "FORM_PANE_ELOSTATUS";
    public static final String FORM_PANE_ELOROUTING = "FORM_PANE_ELOROUTING";

    /**
     * ERO pane keys carry AR inside the name, unlike the EDO and ELO panes, so refer to them by
     * constant rather than rebuilding the string from a pattern.
     */
    public static final String FORM_ARERO_ENTITY = "FORM_ARERO_ENTITY";
    public static final String FORM_PANE_ARERO = "FORM_PANE_ARERO";
    public static final String FORM_PANE_AREROSTATUS = "FORM_PANE_AREROSTATUS";
    public static final String FORM_PANE_AREROROUTING = "FORM_PANE_AREROROUTING";
    public static final String FORM_ARERO_DETAILS = "FORM_ARERO_DETAILS";

    /**
     * Service order keys cover the entity, icon, details and item forms.
     */
    public static final String FORM_ARCHIVE_SRVO_ENTITY = "FORM_ARCHIVE_SRVO_ENTITY";
    public static final String FORM_ARCHIVE_SRVO_ICON = "FORM_ARCHIVE_SRVO_ICON";
    public static final String FORM_ARCHIVE_SRVO_DETAILS = "FORM_ARCHIVE_SRVO_DETAILS";
    public static final String FORM_ARCHIVE_SERVICE_ORDER_ITEM = "FORM_ARCHIVE_SERVICE_ORDER_ITEM";

    /**
     * Cargo work order keys add two flex-field view forms, one for the order and one for its
     * items, beside the entity, icon, details and item forms.
     */
    public static final String FORM_ARCHIVE_CARGO_WORK_ORDER_ENTITY = "FORM_ARCHIVE_CARGO_WORK_ORDER_ENTITY";
    public static final String FORM_VIEW_ARCHIVED_CARGO_WORK_ORDER_FLEX_FIELDS = "FORM_VIEW_ARCHIVED_CARGO_WORK_ORDER_FLEX_FIELDS";
    public static final String FORM_ARCHIVE_CRGWO_ICON = "FORM_ARCHIVE_CRGWO_ICON";
    public static final String FORM_ARCHIVE_CARGO_WORK_ORDER_DETAILS = "FORM_ARCHIVE_CARGO_WORK_ORDER_DETAILS";
    public static final String FORM_VIEW_ARCHIVED_CARGO_WORK_ORDER_ITEM_FLEX_FIELDS = "FORM_VIEW_ARCHIVED_CARGO_WORK_ORDER_ITEM_FLEX_FIELDS";
    public static final String FORM_ARCHIVE_WORK_ORDER_ITEM = "FORM_ARCHIVE_WORK_ORDER_ITEM";

    /**
     * Cargo service order keys include an address form besides the entity, icon, details and item
     * forms.
     */
    public static final String FORM_ARCHIVE_CRGSO_ENTITY = "FORM_ARCHIVE_CRGSO_ENTITY";
    public static final String FORM_ARCHIVE_CRGSO_ICON = "FORM_ARCHIVE_CRGSO_ICON";
    public static final String FORM_ARCHIVE_CRGSO_DETAILS = "FORM_ARCHIVE_CRGSO_DETAILS";
    public static final String FORM_ARCHIVE_CARGO_SERVICE_ORDER_ITEM = "FORM_ARCHIVE_CARGO_SERVICE_ORDER_ITEM";
    public static final String FORM_ARCHIVE_SERVICE_ORDER_ADDRESS = "FORM_ARCHIVE_SERVICE_ORDER_ADDRESS";

    //Archived Bookings
    public static final String ORDA001 = "ORDA001";
    /**
     * ORDA001 through ORDA011 are all in use across this class, split between the form, booking,
     * EDO, ELO and inspector groups, so the numbers do not follow group order.
     */
    public static final String ORDA002 = "ORDA002";
    //Archived EDOs
    public static final String ORDA003 = "ORDA003";
    public static final String ORDA004 = "ORDA004";
    //Archived ELOs
    public static final String ORDA006 = "ORDA006";
    public static final String ORDA008 = "ORDA008";

    //Archived orders tables
    public static final String TABLE_BKG_ARHZRD_ITEMS = "TABLE_BKG_ARHZRD_ITEMS";
    public static final String TABLE_ARCHIVE_ERO = "TABLE_ARCHIVE_ERO";
    /**
     * AR_ORDERS_HOLDS_PERMS is the only table key here without the TABLE_ prefix, so a search by
     * that prefix will miss it.
     */
    public static final String AR_ORDERS_HOLDS_PERMS = "AR_ORDERS_HOLDS_PERMS";
    public static final String TABLE_ARCHIVE_SERVICE_ORDERS = "TABLE_ARCHIVE_SERVICE_ORDERS";
    public static final String TABLE_ARCHIVE_SRVO_EVENTS_HISTORY = "TABLE_ARCHIVE_SRVO_EVENTS_HISTORY";
    public static final String TABLE_ARCHIVE_SERVICE_ORDER_ITEMS = "TABLE_ARCHIVE_SERVICE_ORDER_ITEMS";
    public static final String TABLE_ARCHIVE_ITEM_SERVICE_TYPE = "TABLE_ARCHIVE_ITEM_SERVICE_TYPE";
    public static final String TABLE_ARCHIVE_SERVICE_ORDER_ITEM_SERVICE_TYPE = "TABLE_ARCHIVE_SERVICE_ORDER_ITEM_SERVICE_TYPE";

    /**
     * The cargo work order and cargo service order families each have a main table, an
     * events-history table and an item table; only the cargo service order family adds an address
     * table.
     */
    public static final String TABLE_ARCHIVE_CARGO_WORK_ORDERS = "TABLE_ARCHIVE_CARGO_WORK_ORDERS";
    public static final String TABLE_ARCHIVE_WORK_ORDER_ITEM_EVENT_HISTORY  = "TABLE_ARCHIVE_WORK_ORDER_ITEM_EVENT_HISTORY";
    public static final String TABLE_ARCHIVE_WORK_ORDER_ITEMS = "TABLE_ARCHIVE_WORK_ORDER_ITEMS";
    public static final String TABLE_ARCHIVE_CARGO_SERVICE_ORDERS = "TABLE_ARCHIVE_CARGO_SERVICE_ORDERS";
    public static final String TABLE_ARCHIVE_CRGSO_EVENTS_HISTORY = "TABLE_ARCHIVE_CRGSO_EVENTS_HISTORY";
    public static final String TABLE_ARCHIVE_CARGO_SERVICE_ORDER_ITEMS = "TABLE_ARCHIVE_CARGO_SERVICE_ORDER_ITEMS";
    public static final String TABLE_ARCHIVE_CARGO_SERVICE_ORDER_ADDRESS = "TABLE_ARCHIVE_CARGO_SERVICE_ORDER_ADDRESS";


    // Extension for Inspector
    public static final String ORDA009 = "ORDA009";
    public static final String ORDA010 = "ORDA010";
    public static final String ORDA011 = "ORDA011";

    /**
     * ARCHIVED_CARGO_WORK_ORDER_INSPECTOR puts INSPECTOR at the end, while the other three
     * inspector keys start with it.
     */
    public static final String INSPECTOR_ARCHIVED_ERO = "INSPECTOR_ARCHIVED_ERO";
    public static final String INSPECTOR_ARCHIVED_SERVICE_ORDER = "INSPECTOR_ARCHIVED_SERVICE_ORDER";
    public static final String ARCHIVED_CARGO_WORK_ORDER_INSPECTOR = "ARCHIVED_CARGO_WORK_ORDER_INSPECTOR";
    public static final String INSPECTOR_ARCHIVED_CARGO_SERVICE_ORDER = "INSPECTOR_ARCHIVED_CARGO_SERVICE_ORDER";
}
