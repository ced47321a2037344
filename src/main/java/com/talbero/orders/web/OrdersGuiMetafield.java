/*
 * Declares a shared catalogue of MetafieldId constants, each built once by passing a fixed
 * camel-case key string to MetafieldIdFactory.valueOf and held in a field of an interface. Callers
 * reach a field by qualified name, by static import, or by implementing the interface, and the
 * interface holds no behaviour and no instance state. All fields are assigned in textual order
 * when the interface is first initialized, after which every read of a field returns the same
 * reference. Keys cluster by a lowercase prefix, and each name is its key upper-cased with an
 * underscore before every capital after the first character.
 */
package com.talbero.orders.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * SuppressWarnings is kept only in source and tells the compiler and development tools which
 * warnings to hold back for this type; it has no effect on how the fields are created or read at
 * runtime, so removing or changing it alters only what tooling reports.
 */
@SuppressWarnings("UnusedDeclaration")
public interface OrdersGuiMetafield {

    /**
     * Interface fields are implicitly public, static and final, so the written modifiers add
     * nothing and cannot be loosened here. Because the initializer is a method call rather than a
     * constant expression, the field is not inlined into the classes that read it: each read goes
     * through this interface, the first such read runs its initialization, and a key string edited
     * here reaches callers after this file alone is recompiled.
     */
    public static final MetafieldId EQO_IS_COMPLETE_DISPATCH = MetafieldIdFactory.valueOf("eqoIsCompleteDispatch");
    /**
     * The dispatch and receive completion keys differ only in their last word, so code working in
     * one direction must pass the matching field; a swapped constant still compiles and names the
     * other key.
     */
    public static final MetafieldId EQO_IS_COMPLETE_RECEIVE = MetafieldIdFactory.valueOf("eqoIsCompleteReceive");
    public static final MetafieldId EQO_NOTES = MetafieldIdFactory.valueOf("eqoNotes");
    /**
     * Initializers run one after another in the order written. If valueOf throws for any key,
     * initialization of the whole interface fails with ExceptionInInitializerError, and later
     * reads of any field here, not only the one with the failing key, then fail with
     * NoClassDefFoundError.
     */
    public static final MetafieldId EQO_EMPTY_PICKUP_LOCATION = MetafieldIdFactory.valueOf("eqoEmptyPickupLocation");
    public static final MetafieldId EQO_STUFFING_LOCATION = MetafieldIdFactory.valueOf("eqoStuffingLocation");
    public static final MetafieldId EQO_FULL_RETURN_LOCATION = MetafieldIdFactory.valueOf("eqoFullReturnLocation");
    public static final MetafieldId EQO_SUB_TYPE = MetafieldIdFactory.valueOf("eqoSubType");
    public static final MetafieldId EQO_EQ_STATUS = MetafieldIdFactory.valueOf("eqoEqStatus");
    public static final MetafieldId EQO_LINE = MetafieldIdFactory.valueOf("eqoLine");
    /**
     * EQO_VESSEL_VISIT and EQO_TRAIN_VISIT are separate keys, and the unit-prefixed vessel visit
     * field further down uses its own key, unitEqoVesselVisit, so the two vessel visit fields are
     * not interchangeable ids.
     */
    public static final MetafieldId EQO_VESSEL_VISIT = MetafieldIdFactory.valueOf("eqoVesselVisit");
    public static final MetafieldId EQO_TRAIN_VISIT = MetafieldIdFactory.valueOf("eqoTrainVisit");
    public static final MetafieldId EQO_RAIL_ROAD = MetafieldIdFactory.valueOf("eqoRailRoad");
    public static final MetafieldId EQO_RAIL_ORDER = MetafieldIdFactory.valueOf("eqoRailOrder");
    public static final MetafieldId EQO_AGENT = MetafieldIdFactory.valueOf("eqoAgent");
    /**
     * Agent, consignee and shipper each have two fields, one whose key ends in AsString and one
     * without; each pair holds two different keys, so choosing between them decides which id a
     * caller hands on.
     */
    public static final MetafieldId EQO_CONSIGNEE_AS_STRING = MetafieldIdFactory.valueOf("eqoConsigneeAsString");
    public static final MetafieldId EQO_AGENT_AS_STRING = MetafieldIdFactory.valueOf("eqoAgentAsString");
    public static final MetafieldId EQO_CONSIGNEE = MetafieldIdFactory.valueOf("eqoConsignee");
    public static final MetafieldId EQO_SHIPPER_AS_STRING = MetafieldIdFactory.valueOf("eqoShipperAsString");
    public static final MetafieldId EQO_SHIPPER = MetafieldIdFactory.valueOf("eqoShipper");
    public static final MetafieldId EQO_TRUCK_CO = MetafieldIdFactory.valueOf("eqoTruckCo");
    public static final MetafieldId EQO_COMPLEX = MetafieldIdFactory.valueOf("eqoComplex");
    /**
     * Digits in a key get no underscore in the name: eqoPod1 becomes EQO_POD1, and eqoiCo2Required
     * becomes EQOI_CO2_REQUIRED, because the split happens only before capital letters.
     */
    public static final MetafieldId EQO_POD1 = MetafieldIdFactory.valueOf("eqoPod1");
    public static final MetafieldId EQO_POD2 = MetafieldIdFactory.valueOf("eqoPod2");
    public static final MetafieldId EQO_POD_OPTIONAL = MetafieldIdFactory.valueOf("eqoPodOptional");
    public static final MetafieldId EQO_POL = MetafieldIdFactory.valueOf("eqoPol");
    public static final MetafieldId EQO_ORIGIN = MetafieldIdFactory.valueOf("eqoOrigin");
    public static final MetafieldId EQO_DESTINATION = MetafieldIdFactory.valueOf("eqoDestination");
    public static final MetafieldId EQO_CLIENT_REF_NO = MetafieldIdFactory.valueOf("eqoClientRefNo");
    public static final MetafieldId EQO_DISPATCH_RESERVED = MetafieldIdFactory.valueOf("eqoDispatchReserved");
    public static final MetafieldId EQO_OOD = MetafieldIdFactory.valueOf("eqoOod");
    public static final MetafieldId EQO_OVERRIDE_CUTOFF = MetafieldIdFactory.valueOf("eqoOverrideCutoff");
    public static final MetafieldId EQO_OVERRIDE_CUTOFF_FOR_RAIL = MetafieldIdFactory.valueOf("eqoOverrideCutoffForRail");
    public static final MetafieldId EQO_PREVENT_TYPE_SUBST = MetafieldIdFactory.valueOf("eqoPreventTypeSubst");
    public static final MetafieldId EQO_HOLD_PARTIALS = MetafieldIdFactory.valueOf("eqoHoldPartials");
    public static final MetafieldId EQO_STOW_BLOCK = MetafieldIdFactory.valueOf("eqoStowBlock");
    public static final MetafieldId EQO_SHIPPING_MODE = MetafieldIdFactory.valueOf("eqoShippingMode");
    public static final MetafieldId EQO_ESTIMATED_DATE = MetafieldIdFactory.valueOf("eqoEstimatedDate");
    public static final MetafieldId EQO_EARLIEST_DATE = MetafieldIdFactory.valueOf("eqoEarliestDate");
    public static final MetafieldId EQO_LATEST_DATE = MetafieldIdFactory.valueOf("eqoLatestDate");
    public static final MetafieldId EQO_SERVICE_TYPE = MetafieldIdFactory.valueOf("eqoServiceType");
    /**
     * The first special-stow key has no numeric suffix while the next two end in 2 and 3, so code
     * that builds one of these keys from a position must treat the first one apart from the rest.
     */
    public static final MetafieldId EQO_SPECIAL_STOW = MetafieldIdFactory.valueOf("eqoSpecialStow");
    public static final MetafieldId EQO_SPECIAL_STOW2 = MetafieldIdFactory.valueOf("eqoSpecialStow2");
    public static final MetafieldId EQO_SPECIAL_STOW3 = MetafieldIdFactory.valueOf("eqoSpecialStow3");
    public static final MetafieldId EQO_DRAY_OFF = MetafieldIdFactory.valueOf("eqoDrayOff");
    public static final MetafieldId EQO_MILITARY_TCN = MetafieldIdFactory.valueOf("eqoMilitaryTcn");
    /**
     * Worked example of the naming rule: eqoUECount splits before U, before E and before Count,
     * giving EQO_U_E_COUNT, so adjacent capitals each become a one-letter segment rather than one
     * word.
     */
    public static final MetafieldId EQO_U_E_COUNT = MetafieldIdFactory.valueOf("eqoUECount");
    public static final MetafieldId EQO_HAS_REEFERS = MetafieldIdFactory.valueOf("eqoHasReefers");
    /**
     * The order-level temperature key is eqoTempReqd while the item-level one is eqoiTempRequired;
     * the spellings differ beyond the prefix, so any lookup by raw key text has to match each
     * exactly.
     */
    public static final MetafieldId EQO_TEMP_REQD = MetafieldIdFactory.valueOf("eqoTempReqd");

    /**
     * The two bkg-prefixed keys sit among the eqo and eqoi groups; the prefix is part of the key,
     * so moving or regrouping these lines changes nothing, but editing the prefix does change the
     * string passed to valueOf.
     */
    public static final MetafieldId BKG_IS_HAZARDOUS = MetafieldIdFactory.valueOf("bkgIsHazardous");
    public static final MetafieldId BKG_HAZARD_CODES = MetafieldIdFactory.valueOf("bkgHazardCodes");
    /**
     * eqoHazardsHazItemsVao and the later eqoiHazardsHazItemsVao differ only in the prefix, eqo
     * against eqoi; they are two keys and produce two separate factory calls.
     */
    public static final MetafieldId EQO_HAZARDS_HAZ_ITEMS_VAO = MetafieldIdFactory.valueOf("eqoHazardsHazItemsVao");
    /**
     * Three quantity-style keys appear in this interface, eqoiQty, eqoQuantity and unitEqoiQty,
     * each with its own field; the names differ in both prefix and wording, so a search for one
     * will not find the others.
     */
    public static final MetafieldId EQOI_QTY = MetafieldIdFactory.valueOf("eqoiQty");
    public static final MetafieldId EQOI_ACC_TYPE = MetafieldIdFactory.valueOf("eqoiAccType");
    public static final MetafieldId EQOI_EQ_MATERIAL = MetafieldIdFactory.valueOf("eqoiEqMaterial");
    public static final MetafieldId EQOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("eqoiEqHeight");
    public static final MetafieldId EQOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("eqoiEqIsoGroup");
    public static final MetafieldId EQOI_EQ_SIZE = MetafieldIdFactory.valueOf("eqoiEqSize");
    public static final MetafieldId EQOI_TALLY = MetafieldIdFactory.valueOf("eqoiTally");
    public static final MetafieldId EQOI_TALLY_RECEIVE = MetafieldIdFactory.valueOf("eqoiTallyReceive");
    public static final MetafieldId EQOI_RECEIVE_LIMIT = MetafieldIdFactory.valueOf("eqoiReceiveLimit");
    public static final MetafieldId EQOI_TALLY_LIMIT = MetafieldIdFactory.valueOf("eqoiTallyLimit");
    public static final MetafieldId EQOI_COMMODITY = MetafieldIdFactory.valueOf("eqoiCommodity");
    public static final MetafieldId EQOI_FTR = MetafieldIdFactory.valueOf("eqoiFtr");
    public static final MetafieldId EQOI_COMMODITY_DESC = MetafieldIdFactory.valueOf("eqoiCommodityDesc");
    public static final MetafieldId EQOI_CO2_REQUIRED = MetafieldIdFactory.valueOf("eqoiCo2Required");
    public static final MetafieldId EQOI_O2_REQUIRED = MetafieldIdFactory.valueOf("eqoiO2Required");
    public static final MetafieldId EQOI_VENT_REQUIRED = MetafieldIdFactory.valueOf("eqoiVentRequired");
    public static final MetafieldId EQOI_VENT_UNIT = MetafieldIdFactory.valueOf("eqoiVentUnit");
    public static final MetafieldId EQOI_GROSS_WEIGHT = MetafieldIdFactory.valueOf("eqoiGrossWeight");
    public static final MetafieldId EQOI_TEMP_REQUIRED = MetafieldIdFactory.valueOf("eqoiTempRequired");
    public static final MetafieldId EQOI_HUMIDITY_REQUIRED = MetafieldIdFactory.valueOf("eqoiHumidityRequired");
    public static final MetafieldId EQOI_EQ_GRADE = MetafieldIdFactory.valueOf("eqoiEqGrade");
    public static final MetafieldId EQOI_SAMPLE_EQUIP_TYPE = MetafieldIdFactory.valueOf("eqoiSampleEquipType");
    public static final MetafieldId EQOI_SERIAL_RANGES = MetafieldIdFactory.valueOf("eqoiSerialRanges");
    /**
     * Tare weight, manufacture date and CSC expiration have keys ending in Min, Max or neither,
     * exactly as written; a caller wanting a bound has to name the specific field rather than
     * derive it from a base name.
     */
    public static final MetafieldId EQOI_TARE_WEIGHT_MIN = MetafieldIdFactory.valueOf("eqoiTareWeightMin");
    public static final MetafieldId EQOI_TARE_WEIGHT_MAX = MetafieldIdFactory.valueOf("eqoiTareWeightMax");
    public static final MetafieldId EQOI_CSC_EXPIRATION_MIN = MetafieldIdFactory.valueOf("eqoiCscExpirationMin");
    public static final MetafieldId EQOI_CSC_EXPIRATION = MetafieldIdFactory.valueOf("eqoiCscExpiration");
    public static final MetafieldId EQOI_MANUFACTURE_DATE_MIN = MetafieldIdFactory.valueOf("eqoiManufactureDateMin");
    public static final MetafieldId EQOI_MANUFACTURE_DATE_MAX = MetafieldIdFactory.valueOf("eqoiManufactureDateMax");
    public static final MetafieldId EQOI_SEQ_NBR = MetafieldIdFactory.valueOf("eqoiSeqNbr");
    /**
     * UNIT_CURRENT_POSITION carries the unit prefix in its key, unitCurrentPosition, even though
     * it is declared among the eqoi fields; its place in the file has no bearing on the key.
     */
    public static final MetafieldId UNIT_CURRENT_POSITION = MetafieldIdFactory.valueOf("unitCurrentPosition");
    public static final MetafieldId EQO_QUANTITY = MetafieldIdFactory.valueOf("eqoQuantity");
    public static final MetafieldId EQO_TALLY = MetafieldIdFactory.valueOf("eqoTally");
    public static final MetafieldId EQO_TALLY_RECEIVE = MetafieldIdFactory.valueOf("eqoTallyReceive");

    /**
     * The eqtypegrp and eqtypegrpi prefixes differ by one trailing letter, and the names mirror
     * that as EQTYPEGRP_ and EQTYPEGRPI_; the two lifecycle-state fields further down follow the
     * same split and must not be swapped.
     */
    public static final MetafieldId EQTYPEGRP_ID = MetafieldIdFactory.valueOf("eqtypegrpId");
    public static final MetafieldId EQTYPEGRP_LINE = MetafieldIdFactory.valueOf("eqtypegrpLine");
    public static final MetafieldId EQTYPEGRP_KIND = MetafieldIdFactory.valueOf("eqtypegrpKind");
    public static final MetafieldId EQTYPEGRPI_HEIGHT = MetafieldIdFactory.valueOf("eqtypegrpiHeight");
    public static final MetafieldId EQTYPEGRPI_ISO_GROUP = MetafieldIdFactory.valueOf("eqtypegrpiIsoGroup");
    public static final MetafieldId EQTYPEGRPI_SIZE = MetafieldIdFactory.valueOf("eqtypegrpiSize");

    /**
     * reserveEquipment and rsrvEmptyEquipment use different prefixes for similar words; each is
     * kept verbatim, so the constant name, not a guessed spelling, is the reliable way to reach
     * either key.
     */
    public static final MetafieldId RESERVE_EQUIPMENT = MetafieldIdFactory.valueOf("reserveEquipment");
    public static final MetafieldId RSRV_EMPTY_EQUIPMENT = MetafieldIdFactory.valueOf("rsrvEmptyEquipment");
    /**
     * EQOI_EQO_NBR keeps both prefixes in one key, eqoiEqoNbr, following the same
     * underscore-before-capital rule as the rest.
     */
    public static final MetafieldId EQOI_EQO_NBR = MetafieldIdFactory.valueOf("eqoiEqoNbr");

    // ----------- For Unit Pane ------------
    public static final MetafieldId UNIT_EQOI_QTY = MetafieldIdFactory.valueOf("unitEqoiQty");
    /**
     * The unit-pane fields put the unit prefix into the key itself, so unitEqoiEqHeight is a
     * separate id from eqoiEqHeight even though the rest of the key matches; code for that pane
     * must use the UNIT_ field to get the unit-prefixed key.
     */
    public static final MetafieldId UNIT_EQOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("unitEqoiEqHeight");
    public static final MetafieldId UNIT_EQOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("unitEqoiEqIsoGroup");
    public static final MetafieldId UNIT_EQOI_EQ_SIZE = MetafieldIdFactory.valueOf("unitEqoiEqSize");
    public static final MetafieldId UNIT_EQO_NOTES = MetafieldIdFactory.valueOf("unitEqoNotes");

    /**
     * The ignore-damages, ignore-holds and owned-or-leased keys share the plain eqo prefix of the
     * order-level keys, not the unit prefix of the group just above them.
     */
    public static final MetafieldId EQO_IGNORE_DAMAGES = MetafieldIdFactory.valueOf("eqoIgnoreDamages");
    public static final MetafieldId EQO_IGNORE_HOLDS = MetafieldIdFactory.valueOf("eqoIgnoreHolds");
    public static final MetafieldId EQO_OWNED_OR_LEASED = MetafieldIdFactory.valueOf("eqoOwnedOrLeased");

    public static final MetafieldId UNIT_EQO_VESSEL_VISIT = MetafieldIdFactory.valueOf("unitEqoVesselVisit");

    /**
     * The commodity temperature bounds end in MinTemp and MaxTemp, the reverse word order of the
     * tare-weight keys, which end in Min and Max after the measured word; names follow their keys
     * as given.
     */
    public static final MetafieldId EQOI_CMDY_MIN_TEMP = MetafieldIdFactory.valueOf("eqoiCmdyMinTemp");
    public static final MetafieldId EQOI_CMDY_MAX_TEMP = MetafieldIdFactory.valueOf("eqoiCmdyMaxTemp");

    /**
     * Every field whose key ends in TableKey is still a MetafieldId made the same way as the
     * scalar fields; the interface marks them apart only by that suffix, and any link to a table
     * is made by the code that reads them.
     */
    public static final MetafieldId EQO_FLAG_TABLE_KEY = MetafieldIdFactory.valueOf("eqoFlagTableKey");
    public static final MetafieldId EQO_BOOK_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoBookHistoryTableKey");
    public static final MetafieldId EQO_EDO_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEdoHistoryTableKey");
    public static final MetafieldId EQO_ELO_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEloHistoryTableKey");
    public static final MetafieldId EQO_CONTAINER_TABLE_KEY = MetafieldIdFactory.valueOf("eqoContainerTableKey");
    public static final MetafieldId EQO_ORDER_PURPOSE = MetafieldIdFactory.valueOf("eqoOrderPurpose");
    public static final MetafieldId EQO_NEXT_FACILITY = MetafieldIdFactory.valueOf("eqoNextFacility");

    public static final MetafieldId EQOI_SUBST_GROUP_COMBINATION_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiSubstGroupCombinationTableKey");
    public static final MetafieldId EQBOI_ORDER = MetafieldIdFactory.valueOf("eqboiOrder");
    public static final MetafieldId EQTYPEGRPI_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("eqtypegrpiLifeCycleState");
    public static final MetafieldId EQTYPEGRP_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("eqtypegrpLifeCycleState");

    /**
     * Booking and delivery-order table keys exist twice, once with the eqo prefix and once with an
     * extra ord in front, such as eqoEqoiBookingTableKey and ordEqoEqoiBookingTableKey; these are
     * four distinct keys, and the ORD_ names are the only fields here that give the ord-prefixed
     * ones.
     */
    public static final MetafieldId EQO_EQOI_BOOKING_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiBookingTableKey");
    public static final MetafieldId EQO_EQOI_EQUIP_DELV_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipDelvOrdTableKey");
    public static final MetafieldId ORD_EQO_EQOI_BOOKING_TABLE_KEY = MetafieldIdFactory.valueOf("ordEqoEqoiBookingTableKey");
    public static final MetafieldId ORD_EQO_EQOI_EQUIP_DELV_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("ordEqoEqoiEquipDelvOrdTableKey");
    public static final MetafieldId EQO_EQOI_EQUIP_LOADO_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipLoadoOrdTableKey");
    public static final MetafieldId EQO_EQOI_RAIL_ORDER_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiRailOrderTableKey");
    public static final MetafieldId EQO_EQOI_EQUIP_RCV_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipRcvOrdTableKey");
    /**
     * The eqoi pre-advised and reserved equipment table keys have rail-order and booking
     * counterparts further down with their own prefixes; those six keys are all different strings.
     */
    public static final MetafieldId EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiPreAdvEquipmentTableKey");
    public static final MetafieldId EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiReservEquipmentTableKey");

    public static final MetafieldId EQOI_SAFE_WEIGHT_MIN = MetafieldIdFactory.valueOf("eqoiSafeWeightMin");
    public static final MetafieldId EQOI_REMARKS = MetafieldIdFactory.valueOf("eqoiRemarks");
    public static final MetafieldId EQOI_DISAMBIGUATOR = MetafieldIdFactory.valueOf("eqoiDisambiguator");
    /**
     * The capitals T, B and D in eqoiAssociatedTBDUnitsTableKey each start a segment, which is why
     * the name reads T_B_D; the same rule gives M_T_Y in EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY below.
     */
    public static final MetafieldId EQOI_ASSOCIATED_T_B_D_UNITS_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiAssociatedTBDUnitsTableKey");
    public static final MetafieldId EQOI_IS_POWERED = MetafieldIdFactory.valueOf("eqoiIsPowered");
    public static final MetafieldId EQOI_EQ_CONDITION = MetafieldIdFactory.valueOf("eqoiEqCondition");
    public static final MetafieldId EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiExpMTYEquipmentTableKey");

    /**
     * The Oog flag is followed by five keys ending in Cm; nothing here converts or checks units,
     * so any unit handling is up to the code using these ids.
     */
    public static final MetafieldId EQOI_IS_OOG = MetafieldIdFactory.valueOf("eqoiIsOog");
    public static final MetafieldId EQOI_OOG_BACK_CM = MetafieldIdFactory.valueOf("eqoiOogBackCm");
    public static final MetafieldId EQOI_OOG_FRONT_CM = MetafieldIdFactory.valueOf("eqoiOogFrontCm");
    public static final MetafieldId EQOI_OOG_LEFT_CM = MetafieldIdFactory.valueOf("eqoiOogLeftCm");
    public static final MetafieldId EQOI_OOG_RIGHT_CM = MetafieldIdFactory.valueOf("eqoiOogRightCm");
    public static final MetafieldId EQOI_OOG_TOP_CM = MetafieldIdFactory.valueOf("eqoiOogTopCm");
    public static final MetafieldId EQOI_HAZARDS_HAZ_ITEMS_VAO = MetafieldIdFactory.valueOf("eqoiHazardsHazItemsVao");

    /**
     * The srvo keys start here, followed by srvoi, itmsrvtyp and itmsrvtypunit groups; the prefix,
     * not the position in this file, is what sets each key apart.
     */
    public static final MetafieldId SRVO_NBR = MetafieldIdFactory.valueOf("srvoNbr");
    public static final MetafieldId SRVO_INSPECTOR_IMAGE = MetafieldIdFactory.valueOf("srvoInspectorImage");
    public static final MetafieldId SRVO_STATUS = MetafieldIdFactory.valueOf("srvoStatus");
    public static final MetafieldId SRVO_CANCEL_DATE = MetafieldIdFactory.valueOf("srvoCancelDate");
    public static final MetafieldId SRVO_CANCEL_NOTES = MetafieldIdFactory.valueOf("srvoCancelNotes");
    public static final MetafieldId SRVO_NOTES = MetafieldIdFactory.valueOf("srvoNotes");
    public static final MetafieldId SRVO_BILLING_PARTY = MetafieldIdFactory.valueOf("srvoBillingParty");
    public static final MetafieldId SRVO_LINE = MetafieldIdFactory.valueOf("srvoLine");
    public static final MetafieldId SRVO_EQ_BASE_ORDER = MetafieldIdFactory.valueOf("srvoEqBaseOrder");
    public static final MetafieldId SRVO_BILL_OF_LADING = MetafieldIdFactory.valueOf("srvoBillOfLading");
    public static final MetafieldId SRVO_FACILITY = MetafieldIdFactory.valueOf("srvoFacility");
    public static final MetafieldId SRVO_START_DATE = MetafieldIdFactory.valueOf("srvoStartDate");
    public static final MetafieldId SRVO_COMPLETION_DATE = MetafieldIdFactory.valueOf("srvoCompletionDate");
    /**
     * Seven prefixes in this interface carry the same four audit-named keys, Created, Creator,
     * Changed and Changer: srvo, srvoi, itmsrvtyp, itmsrvtypunit, cvsrvtyp, crgsoi and crgsoaddr.
     * Each combination is its own key, so code reading audit values for one group needs that
     * group's four fields.
     */
    public static final MetafieldId SRVO_CREATED = MetafieldIdFactory.valueOf("srvoCreated");
    public static final MetafieldId SRVO_CREATOR = MetafieldIdFactory.valueOf("srvoCreator");
    public static final MetafieldId SRVO_CHANGED = MetafieldIdFactory.valueOf("srvoChanged");
    public static final MetafieldId SRVO_CHANGER = MetafieldIdFactory.valueOf("srvoChanger");
    public static final MetafieldId SRVOI_EQ_SIZE = MetafieldIdFactory.valueOf("srvoiEqSize");
    public static final MetafieldId SRVOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("srvoiEqHeight");
    public static final MetafieldId SRVOI_QTY = MetafieldIdFactory.valueOf("srvoiQty");
    /**
     * srvoiQty and srvoiTotalQty are separate keys, and nothing in this interface derives one from
     * the other.
     */
    public static final MetafieldId SRVOI_TOTAL_QTY = MetafieldIdFactory.valueOf("srvoiTotalQty");
    public static final MetafieldId SRVOI_EQUIP_TYPE = MetafieldIdFactory.valueOf("srvoiEquipType");
    public static final MetafieldId SRVOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("srvoiEqIsoGroup");
    public static final MetafieldId SRVOI_CREATED = MetafieldIdFactory.valueOf("srvoiCreated");
    public static final MetafieldId SRVOI_CREATOR = MetafieldIdFactory.valueOf("srvoiCreator");
    public static final MetafieldId SRVOI_CHANGED = MetafieldIdFactory.valueOf("srvoiChanged");
    public static final MetafieldId SRVOI_CHANGER = MetafieldIdFactory.valueOf("srvoiChanger");
    public static final MetafieldId ITMSRVTYP_EVENT_TYPE = MetafieldIdFactory.valueOf("itmsrvtypEventType");
    public static final MetafieldId ITMSRVTYP_QTY = MetafieldIdFactory.valueOf("itmsrvtypQty");
    public static final MetafieldId ITMSRVTYP_CREATED = MetafieldIdFactory.valueOf("itmsrvtypCreated");
    public static final MetafieldId ITMSRVTYP_CREATOR = MetafieldIdFactory.valueOf("itmsrvtypCreator");
    public static final MetafieldId ITMSRVTYP_CHANGED = MetafieldIdFactory.valueOf("itmsrvtypChanged");
    public static final MetafieldId ITMSRVTYP_CHANGER = MetafieldIdFactory.valueOf("itmsrvtypChanger");
    public static final MetafieldId ITMSRVTYPUNIT_UNIT = MetafieldIdFactory.valueOf("itmsrvtypunitUnit");
    public static final MetafieldId ITMSRVTYPUNIT_STATUS = MetafieldIdFactory.valueOf("itmsrvtypunitStatus");
    public static final MetafieldId ITMSRVTYPUNIT_EVENT = MetafieldIdFactory.valueOf("itmsrvtypunitEvent");
    public static final MetafieldId ITMSRVTYPUNIT_CREATED = MetafieldIdFactory.valueOf("itmsrvtypunitCreated");
    public static final MetafieldId ITMSRVTYPUNIT_CREATOR = MetafieldIdFactory.valueOf("itmsrvtypunitCreator");
    public static final MetafieldId ITMSRVTYPUNIT_CHANGED = MetafieldIdFactory.valueOf("itmsrvtypunitChanged");
    public static final MetafieldId ITMSRVTYPUNIT_CHANGER = MetafieldIdFactory.valueOf("itmsrvtypunitChanger");
    /**
     * Three service-types keys share one suffix but differ in prefix, srvo, cvsrvo and crgso; the
     * cvsrvo prefix is also distinct from the cvso and cvsrvtyp prefixes used below.
     */
    public static final MetafieldId SRVO_SERVICE_TYPES = MetafieldIdFactory.valueOf("srvoServiceTypes");
    public static final MetafieldId CVSRVO_SERVICE_TYPES = MetafieldIdFactory.valueOf("cvsrvoServiceTypes");
    public static final MetafieldId CRGSO_SERVICE_TYPES = MetafieldIdFactory.valueOf("crgsoServiceTypes");
    public static final MetafieldId SRVO_UNIT = MetafieldIdFactory.valueOf("srvoUnit");
    public static final MetafieldId ITMSRVTYPUNIT_ID = MetafieldIdFactory.valueOf("itmsrvtypunitId");
    /**
     * This key begins with itemsrvtyp, spelled with an e, while the service-type keys above use
     * itmsrvtyp; the same itemsrvtyp spelling appears in a unit table key further down, and each
     * must be passed exactly as written.
     */
    public static final MetafieldId ITEMSRVTYP_EVENT_TYPE_CONSOLIDATE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemsrvtypEventTypeConsolidateUnitTableKey");
    /**
     * The two ForReporting keys are separate from srvoNbr and itmsrvtypunitStatus, which they
     * resemble; each yields its own id.
     */
    public static final MetafieldId SRVO_EVNT_TYPE_ARRAY = MetafieldIdFactory.valueOf("srvoEvntTypeArray");
    public static final MetafieldId ITMSRVTYP_STATUS_FOR_REPORTING = MetafieldIdFactory.valueOf("itmsrvtypStatusForReporting");
    public static final MetafieldId SRVO_NBR_FOR_REPORTING = MetafieldIdFactory.valueOf("srvoNbrForReporting");

    /**
     * eqoCategory and eqoFacility return to the eqo prefix after the srvo and related groups;
     * grouping by position in this file carries no meaning for the ids.
     */
    public static final MetafieldId EQO_CATEGORY = MetafieldIdFactory.valueOf("eqoCategory");
    public static final MetafieldId EQO_FACILITY = MetafieldIdFactory.valueOf("eqoFacility");

    /**
     * The cvso and cvsrvtyp groups are interleaved with ZK_EQO_ITEM, whose key zkEqoItem has its
     * own two-letter prefix; the ZK_ name comes straight from that key.
     */
    public static final MetafieldId CVSO_SRV_TABLE_KEY = MetafieldIdFactory.valueOf("cvsoSrvTableKey");
    public static final MetafieldId CVSO_CARRIER_VISIT = MetafieldIdFactory.valueOf("cvsoCarrierVisit");
    public static final MetafieldId CVSRVTYP_EVENT_TYPE = MetafieldIdFactory.valueOf("cvsrvtypEventType");
    public static final MetafieldId CVSRVTYP_STATUS = MetafieldIdFactory.valueOf("cvsrvtypStatus");
    public static final MetafieldId ZK_EQO_ITEM = MetafieldIdFactory.valueOf("zkEqoItem");
    public static final MetafieldId CVSRVTYP_CREATED = MetafieldIdFactory.valueOf("cvsrvtypCreated");
    public static final MetafieldId CVSRVTYP_CREATOR = MetafieldIdFactory.valueOf("cvsrvtypCreator");
    public static final MetafieldId CVSRVTYP_CHANGED = MetafieldIdFactory.valueOf("cvsrvtypChanged");
    public static final MetafieldId CVSRVTYP_CHANGER = MetafieldIdFactory.valueOf("cvsrvtypChanger");

    /**
     * The crgso, crgsoi and crgsoaddr prefixes start here; crgsoaddrBzu follows the same naming
     * rule and becomes CRGSOADDR_BZU.
     */
    public static final MetafieldId CRGSO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("crgsoItemTableKey");
    public static final MetafieldId CRGSOI_BL_ITEM = MetafieldIdFactory.valueOf("crgsoiBlItem");
    public static final MetafieldId CRGSOI_LOT = MetafieldIdFactory.valueOf("crgsoiLot");
    public static final MetafieldId CRGSOI_EVENT_TYPE = MetafieldIdFactory.valueOf("crgsoiEventType");
    public static final MetafieldId CRGSOI_STATUS = MetafieldIdFactory.valueOf("crgsoiStatus");
    public static final MetafieldId CRGSOI_QTY_ORDERED = MetafieldIdFactory.valueOf("crgsoiQtyOrdered");
    public static final MetafieldId CRGSOI_QTY_UNIT = MetafieldIdFactory.valueOf("crgsoiQtyUnit");
    public static final MetafieldId CRGSOI_NOTES = MetafieldIdFactory.valueOf("crgsoiNotes");
    public static final MetafieldId CRGSOI_IS_BULK = MetafieldIdFactory.valueOf("crgsoiIsBulk");
    public static final MetafieldId CRGSO_CUST_REF = MetafieldIdFactory.valueOf("crgsoCustRef");
    public static final MetafieldId CRGSOI_CREATED = MetafieldIdFactory.valueOf("crgsoiCreated");
    public static final MetafieldId CRGSOI_CREATOR = MetafieldIdFactory.valueOf("crgsoiCreator");
    public static final MetafieldId CRGSOI_CHANGED = MetafieldIdFactory.valueOf("crgsoiChanged");
    public static final MetafieldId CRGSOI_CHANGER = MetafieldIdFactory.valueOf("crgsoiChanger");
    public static final MetafieldId CRGSOADDR_CREATED = MetafieldIdFactory.valueOf("crgsoaddrCreated");
    public static final MetafieldId CRGSOADDR_CREATOR = MetafieldIdFactory.valueOf("crgsoaddrCreator");
    public static final MetafieldId CRGSOADDR_CHANGED = MetafieldIdFactory.valueOf("crgsoaddrChanged");
    public static final MetafieldId CRGSOADDR_CHANGER = MetafieldIdFactory.valueOf("crgsoaddrChanger");
    public static final MetafieldId CRGSOADDR_TYPE = MetafieldIdFactory.valueOf("crgsoaddrType");
    public static final MetafieldId CRGSO_ADDRESS_VAO = MetafieldIdFactory.valueOf("crgsoAddressVao");
    public static final MetafieldId CRGSOADDR_BZU = MetafieldIdFactory.valueOf("crgsoaddrBzu");
    /**
     * crgsoCvId and crgsoCv are two keys that differ only by the trailing Id, so passing one where
     * the other is expected compiles without complaint.
     */
    public static final MetafieldId CRGSO_CARRIER_MODE = MetafieldIdFactory.valueOf("crgsoCarrierMode");
    public static final MetafieldId CRGSO_CV_ID = MetafieldIdFactory.valueOf("crgsoCvId");
    public static final MetafieldId CRGSO_CV = MetafieldIdFactory.valueOf("crgsoCv");
    /**
     * ITMSRVTYPUNIT_RELATED_UNIT sits among the crgso keys but carries the itmsrvtypunit prefix in
     * its key, so it groups with the other itmsrvtypunit fields by key, not by position.
     */
    public static final MetafieldId ITMSRVTYPUNIT_RELATED_UNIT = MetafieldIdFactory.valueOf("itmsrvtypunitRelatedUnit");
    public static final MetafieldId CRGSO_PIN = MetafieldIdFactory.valueOf("crgsoPin");

    /**
     * The five table keys here mix srvo, item and itemsrvtyp prefixes; itemServiceTypeUnitTableKey
     * and itemsrvtypEventTypeUnitTableKey differ in spelling, so they are two separate ids.
     */
    public static final MetafieldId SRVO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("srvoItemTableKey");
    public static final MetafieldId ITEM_SERVICE_TYPE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemServiceTypeUnitTableKey");
    public static final MetafieldId SRVOI_SERVICE_TYPE_TABLE_KEY = MetafieldIdFactory.valueOf("srvoiServiceTypeTableKey");
    public static final MetafieldId ITEMSRVTYP_EVENT_TYPE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemsrvtypEventTypeUnitTableKey");
    public static final MetafieldId ITEM_UNIT_SERVICES_TABLE_KEY = MetafieldIdFactory.valueOf("itemUnitServicesTableKey");

    /**
     * railOrderInspectorImage is a different key from srvoInspectorImage; each is reached only
     * through its own field.
     */
    public static final MetafieldId RAIL_ORDER_INSPECTOR_IMAGE = MetafieldIdFactory.valueOf("railOrderInspectorImage");
    public static final MetafieldId RAIL_ORDER_EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("railOrderEqoiReservEquipmentTableKey");
    public static final MetafieldId RAIL_ORDER_EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("railOrderEqoiPreAdvEquipmentTableKey");
    public static final MetafieldId BOOKING_EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("bookingEqoiReservEquipmentTableKey");
    public static final MetafieldId BOOKING_EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("bookingEqoiPreAdvEquipmentTableKey");

    /**
     * The crgwoi group holds both crgwoiEvntTyp and crgwoiEventType as separate keys, so the
     * abbreviated and full spellings name two different ids.
     */
    public static final MetafieldId CRGWO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("crgwoItemTableKey");
    public static final MetafieldId CRGWOI_BILL_OF_LADING = MetafieldIdFactory.valueOf("crgwoiBillOfLading");
    public static final MetafieldId CRGWOI_BL_ITEM = MetafieldIdFactory.valueOf("crgwoiBlItem");
    public static final MetafieldId CRGWOI_LOT = MetafieldIdFactory.valueOf("crgwoiLot");
    public static final MetafieldId CRGWOI_EVNT_TYP = MetafieldIdFactory.valueOf("crgwoiEvntTyp");
    public static final MetafieldId CRGWOI_STATUS = MetafieldIdFactory.valueOf("crgwoiStatus");
    public static final MetafieldId CRGWOI_QTY_ORDERED = MetafieldIdFactory.valueOf("crgwoiQtyOrdered");
    public static final MetafieldId CRGWOI_IS_BULK = MetafieldIdFactory.valueOf("crgwoiIsBulk");
    public static final MetafieldId CRGWOI_QTY_UNIT = MetafieldIdFactory.valueOf("crgwoiQtyUnit");
    public static final MetafieldId CRGWOI_NOTES = MetafieldIdFactory.valueOf("crgwoiNotes");
    public static final MetafieldId CRGWOI_CREATOR = MetafieldIdFactory.valueOf("crgwoiCreator");
    public static final MetafieldId CRGWOI_CHANGED = MetafieldIdFactory.valueOf("crgwoiChanged");
    public static final MetafieldId CRGWOI_CHANGER = MetafieldIdFactory.valueOf("crgwoiChanger");
    public static final MetafieldId CRGWOI_QTY_COMPLETED = MetafieldIdFactory.valueOf("crgwoiQtyCompleted");
    public static final MetafieldId CRGWOI_EVENT_TYPE = MetafieldIdFactory.valueOf("crgwoiEventType");
    /**
     * The key WorkOrderBLList starts with a capital letter and has no lowercase prefix; the name
     * rule still holds, with each later capital, including B and L, opening a new segment.
     */
    public static final MetafieldId WORK_ORDER_B_L_LIST = MetafieldIdFactory.valueOf("WorkOrderBLList");
    public static final MetafieldId CARGO_WORK_ORDER_ITEM_EVENTS_TABLE_KEY = MetafieldIdFactory.valueOf("cargoWorkOrderItemEventsTableKey");

    /**
     * The srvo flex keys come in ten strings numbered 01 to 10, five doubles and five dates
     * numbered 01 to 05; every number is two digits, so a key built from a counter must pad single
     * digits, as in srvoFlexString01 rather than srvoFlexString1.
     */
    public static final MetafieldId SRVO_FLEX_STRING01 = MetafieldIdFactory.valueOf("srvoFlexString01");
    public static final MetafieldId SRVO_FLEX_STRING02 = MetafieldIdFactory.valueOf("srvoFlexString02");
    public static final MetafieldId SRVO_FLEX_STRING03 = MetafieldIdFactory.valueOf("srvoFlexString03");
    public static final MetafieldId SRVO_FLEX_STRING04 = MetafieldIdFactory.valueOf("srvoFlexString04");
    public static final MetafieldId SRVO_FLEX_STRING05 = MetafieldIdFactory.valueOf("srvoFlexString05");
    public static final MetafieldId SRVO_FLEX_STRING06 = MetafieldIdFactory.valueOf("srvoFlexString06");
    public static final MetafieldId SRVO_FLEX_STRING07 = MetafieldIdFactory.valueOf("srvoFlexString07");
    public static final MetafieldId SRVO_FLEX_STRING08 = MetafieldIdFactory.valueOf("srvoFlexString08");
    public static final MetafieldId SRVO_FLEX_STRING09 = MetafieldIdFactory.valueOf("srvoFlexString09");
    public static final MetafieldId SRVO_FLEX_STRING10 = MetafieldIdFactory.valueOf("srvoFlexString10");
    public static final MetafieldId SRVO_FLEX_DOUBLE01 = MetafieldIdFactory.valueOf("srvoFlexDouble01");
    public static final MetafieldId SRVO_FLEX_DOUBLE02 = MetafieldIdFactory.valueOf("srvoFlexDouble02");
    public static final MetafieldId SRVO_FLEX_DOUBLE03 = MetafieldIdFactory.valueOf("srvoFlexDouble03");
    public static final MetafieldId SRVO_FLEX_DOUBLE04 = MetafieldIdFactory.valueOf("srvoFlexDouble04");
    public static final MetafieldId SRVO_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("srvoFlexDouble05");
    public static final MetafieldId SRVO_FLEX_DATE01 = MetafieldIdFactory.valueOf("srvoFlexDate01");
    public static final MetafieldId SRVO_FLEX_DATE02 = MetafieldIdFactory.valueOf("srvoFlexDate02");
    public static final MetafieldId SRVO_FLEX_DATE03 = MetafieldIdFactory.valueOf("srvoFlexDate03");
    public static final MetafieldId SRVO_FLEX_DATE04 = MetafieldIdFactory.valueOf("srvoFlexDate04");
    public static final MetafieldId SRVO_FLEX_DATE05 = MetafieldIdFactory.valueOf("srvoFlexDate05");

    /**
     * The crgwoi flex keys repeat the same layout, ten strings and five each of doubles and dates
     * with two-digit numbers; they share no key with the srvo set because the prefix differs.
     */
    public static final MetafieldId CRGWOI_FLEX_STRING01 = MetafieldIdFactory.valueOf("crgwoiFlexString01");
    public static final MetafieldId CRGWOI_FLEX_STRING02 = MetafieldIdFactory.valueOf("crgwoiFlexString02");
    public static final MetafieldId CRGWOI_FLEX_STRING03 = MetafieldIdFactory.valueOf("crgwoiFlexString03");
    public static final MetafieldId CRGWOI_FLEX_STRING04 = MetafieldIdFactory.valueOf("crgwoiFlexString04");
    public static final MetafieldId CRGWOI_FLEX_STRING05 = MetafieldIdFactory.valueOf("crgwoiFlexString05");
    public static final MetafieldId CRGWOI_FLEX_STRING06 = MetafieldIdFactory.valueOf("crgwoiFlexString06");
    public static final MetafieldId CRGWOI_FLEX_STRING07 = MetafieldIdFactory.valueOf("crgwoiFlexString07");
    public static final MetafieldId CRGWOI_FLEX_STRING08 = MetafieldIdFactory.valueOf("crgwoiFlexString08");
    public static final MetafieldId CRGWOI_FLEX_STRING09 = MetafieldIdFactory.valueOf("crgwoiFlexString09");
    public static final MetafieldId CRGWOI_FLEX_STRING10 = MetafieldIdFactory.valueOf("crgwoiFlexString10");
    /**
     * Double and date flex keys stop at 05 while string keys reach 10, so the same index can exist
     * for one kind and not another.
     */
    public static final MetafieldId CRGWOI_FLEX_DOUBLE01 = MetafieldIdFactory.valueOf("crgwoiFlexDouble01");
    public static final MetafieldId CRGWOI_FLEX_DOUBLE02 = MetafieldIdFactory.valueOf("crgwoiFlexDouble02");
    public static final MetafieldId CRGWOI_FLEX_DOUBLE03 = MetafieldIdFactory.valueOf("crgwoiFlexDouble03");
    public static final MetafieldId CRGWOI_FLEX_DOUBLE04 = MetafieldIdFactory.valueOf("crgwoiFlexDouble04");
    public static final MetafieldId CRGWOI_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("crgwoiFlexDouble05");
    public static final MetafieldId CRGWOI_FLEX_DATE01 = MetafieldIdFactory.valueOf("crgwoiFlexDate01");
    public static final MetafieldId CRGWOI_FLEX_DATE02 = MetafieldIdFactory.valueOf("crgwoiFlexDate02");
    public static final MetafieldId CRGWOI_FLEX_DATE03 = MetafieldIdFactory.valueOf("crgwoiFlexDate03");
    public static final MetafieldId CRGWOI_FLEX_DATE04 = MetafieldIdFactory.valueOf("crgwoiFlexDate04");
    /**
     * This is the last field; a new id added to the file gets its own valueOf call, runs at the
     * end of initialization order, and fails the whole interface's initialization if that call
     * throws.
     */
    public static final MetafieldId CRGWOI_FLEX_DATE05 = MetafieldIdFactory.valueOf("crgwoiFlexDate05");
}
