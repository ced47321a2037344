/*
 * Adds Orders string constants to those inherited from PortalConsts: a facade bean name, operation
 * names, map keys, short order-kind codes and readable labels. Code elsewhere matches on these
 * exact texts, so editing a value changes what every user of the constant sends or looks up.
 */
package com.talbero.orders.portal;

import com.talbero.framework.portal.PortalConsts;

/**
 *
 * This holds the Consts for Orders Module
 */

public class ApiConsts extends PortalConsts {

    // regular consts  
    public static final String EQUIPMENT_ORDER_FACADE = "equipmentOrderFacade";
    public static final String EQO_SUB_TYPE = "eqoSubType";

    public static final String UPDATE_EQO = "updateEqo";
    public static final String GET_EQUIPMENT_ORDER_AND_ITEMS = "getEquipmentOrderAndItems";
    public static final String GET_PREADVISED_EQ = "getPreadvisedEq";    

    /**
     * The constant names abbreviate to EQO and EQOI, but the values spell the words out, as in
     * "getEquipmentOrderByNbrAndLine".
     */
    public static final String GET_EQO_BY_NBR_AND_LINE = "getEquipmentOrderByNbrAndLine";
    public static final String GET_EQO_BY_NBR_LINE_AND_VISIT = "getEquipmentOrderByNbrLineAndVisit";
    public static final String GET_EQOI_BY_EQUIP_TYPE = "getEquipmentOrderItemByEquipType";
    public static final String PREADVISE_STORAGE_EMPTY = "createPreadvisedStorageEmptyUnit";
    public static final String CANCEL_PREADVICE = "cancelPreadvise";
    public static final String CREATE_BOOK_AND_HAZARDS = "createBookingAndHazards";
    public static final String UPDATE_BOOK_AND_HAZARDS = "updateBookingAndHazards";
    public static final String ATTACH_PAYLOADS = "attachPayloads";

    public static final String SPLIT_BOOKING = "splitBooking";
    public static final String SPLIT_EQUIPMENT_LIST = "splitEquipmentList";

    /**
     * The key text is all lowercase, "unitpkey", with no separator.
     */
    public static final String UNIT_PRIMARY_KEY = "unitpkey";

    public static final String DUMMY_EQUIP_ID  = "dummyId";
    public static final String DUMMY_EQUIP_TYP = "dummyType";

    /**
     * Short codes for the four order kinds; each value is the same as its constant name.
     */
    public static final String BOOK = "BOOK";
    public static final String ELO = "ELO";
    public static final String ERO = "ERO";
    public static final String EDO = "EDO";

    public static final String RAIL = "RAIL";
    /**
     * Unlike the codes above, these are readable labels containing spaces, and VES_VISIT also ends
     * in a colon.
     */
    public static final String VES_VISIT = "Vessel Visit:";
    public static final String SRVO = "Service Order";
    public static final String CRGSO = "Cargo Delivery Order";
    public static final String CRGWOI = "Cargo Work Order Item";


    /**
     * Constant names and key texts differ here: IS_ALL_ORDER_ITEM_COMPLETED holds "isCompleted"
     * and the split-booking flag holds "isUpdateUnitRtg".
     */
    public static final String IS_ALL_ORDER_ITEM_COMPLETED = "isCompleted";
    public static final String IS_SPLIT_BOOKING_UPDATE_UNIT_RTG = "isUpdateUnitRtg";
}
