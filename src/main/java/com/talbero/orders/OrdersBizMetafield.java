/*
 * Gathers, as interface constants, two category names, a set of group names, and a larger set of
 * MetafieldId values, each made once by passing a camelCase string to MetafieldIdFactory.valueOf.
 * There are no methods and no mutable state; a class reads these by qualified name or inherits
 * them by implementing the interface. The String constants are compile-time constants and are
 * copied into callers. The MetafieldId fields are filled in only when the interface is
 * initialized, at which point every valueOf call below runs once, from top to bottom.
 */
package com.talbero.orders;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * A common location for the Metafield IDs used by the Orders.
 */
public interface OrdersBizMetafield {

		/**
		 * Compile-time String constants like this one are copied into each class that reads them.
		 * Editing a value here therefore reaches a caller only after that caller is recompiled,
		 * and reading one does not trigger initialization of the interface.
		 */
		public static final String CATEGORY_ORDERS = "Orders";
    /**
     * The group names from here through the audit and timestamp groups all begin with eqo, the
     * same prefix many MetafieldId strings below use. No code in this interface links a group
     * string to any ID.
     */
    public static final String GROUP_EQO = "eqo";
    public static final String GROUP_EQO_ROUTING = "eqoRouting";
    public static final String GROUP_EQO_QUANTITY = "eqoQuantity";
    public static final String GROUP_EQO_CONTENTS = "eqoContents";
    public static final String GROUP_EQO_REEFER = "eqoReefer";
    public static final String GROUP_EQO_RULES = "eqoRules";
    public static final String GROUP_EQO_AUDIT = "eqoAudit";
    public static final String GROUP_EQO_TIMESTAMP = "eqoTimestamp";
	/**
	 * Second category string; with CATEGORY_ORDERS it is one of exactly two CATEGORY_ constants
	 * declared here.
	 */
	public static final String CATEGORY_CARGO_WORK_ORDER = "CargoWorkOrder";
	/**
	 * The six flex-field group names pair a prefix, srvo or crgwoi, with a value kind, String,
	 * Double or Date. Their names match the six blocks of numbered flex IDs at the end of the
	 * interface.
	 */
	public static final String GROUP_SRVO_STRING_FLEX_FIELDS = "srvoStringFlexFields";
	public static final String GROUP_SRVO_DOUBLE_FLEX_FIELDS = "srvoDoubleFlexFields";
	public static final String GROUP_SRVO_DATE_FLEX_FIELDS = "srvoDateFlexFields";
	public static final String GROUP_CRGWOI_STRING_FLEX_FIELDS = "crgwoiStringFlexFields";
	public static final String GROUP_CRGWOI_DOUBLE_FLEX_FIELDS = "crgwoiDoubleFlexFields";
	public static final String GROUP_CRGWOI_DATE_FLEX_FIELDS = "crgwoiDateFlexFields";

    /**
     * First access to any MetafieldId field initializes the interface, which runs every
     * MetafieldIdFactory.valueOf call in textual order. If one of them throws, initialization
     * fails with ExceptionInInitializerError and later uses of the interface fail with
     * NoClassDefFoundError.
     */
    public static final MetafieldId EQO_SUB_TYPE = MetafieldIdFactory.valueOf("eqoSubType");
    public static final MetafieldId EQOI_CMDY_MIN_TEMP = MetafieldIdFactory.valueOf("eqoiCmdyMinTemp");
    public static final MetafieldId EQOI_CMDY_MAX_TEMP = MetafieldIdFactory.valueOf("eqoiCmdyMaxTemp");
    public static final MetafieldId RESERVE_EQUIPMENT = MetafieldIdFactory.valueOf("reserveEquipment");
    /**
     * Each string is the constant's name rewritten in camelCase; for example, EQOI_EQO_NBR passes
     * eqoiEqoNbr. Renaming a constant leaves the factory input unchanged, but editing the literal
     * changes it.
     */
    public static final MetafieldId EQOI_EQO_NBR = MetafieldIdFactory.valueOf("eqoiEqoNbr");
    public static final MetafieldId EQO_HEADER_VAO = MetafieldIdFactory.valueOf("eqoHeaderVao");
    public static final MetafieldId UNIT_CURRENT_POSITION = MetafieldIdFactory.valueOf("unitCurrentPosition");
    /**
     * Not the same as RESERVE_EQUIPMENT above: the factory receives reserveEquipment for that one
     * and rsrvEmptyEquipment for this one.
     */
    public static final MetafieldId RSRV_EMPTY_EQUIPMENT = MetafieldIdFactory.valueOf("rsrvEmptyEquipment");

    public static final MetafieldId	EQOI_TALLY_RECEIVE = MetafieldIdFactory.valueOf("eqoiTallyReceive");
    public static final MetafieldId EQOI_COMMODITY_DESC = MetafieldIdFactory.valueOf("eqoiCommodityDesc");
    public static final MetafieldId EQOI_REMARKS = MetafieldIdFactory.valueOf("eqoiRemarks");

    /**
     * The IDs from here to EQO_NOTES use the eqo prefix without the trailing i of the eqoi strings
     * just above, so only that one letter keeps the two sets apart.
     */
    public static final MetafieldId EQO_IS_COMPLETE_DISPATCH = MetafieldIdFactory.valueOf("eqoIsCompleteDispatch");
    public static final MetafieldId EQO_IS_COMPLETE_RECEIVE = MetafieldIdFactory.valueOf("eqoIsCompleteReceive");
    public static final MetafieldId EQO_DISPATCH_RESERVED = MetafieldIdFactory.valueOf("eqoDispatchReserved");
    public static final MetafieldId EQO_OWNED_OR_LEASED = MetafieldIdFactory.valueOf("eqoOwnedOrLeased");
    public static final MetafieldId EQO_OVERRIDE_CUTOFF = MetafieldIdFactory.valueOf("eqoOverrideCutoff");
    public static final MetafieldId EQO_OVERRIDE_CUTOFF_FOR_RAIL = MetafieldIdFactory.valueOf("eqoOverrideCutoffForRail");
    public static final MetafieldId EQO_HOLD_PARTIALS = MetafieldIdFactory.valueOf("eqoHoldPartials");
    public static final MetafieldId EQO_PREVENT_TYPE_SUBST = MetafieldIdFactory.valueOf("eqoPreventTypeSubst");
    /**
     * The stow numbering starts at the unsuffixed eqoSpecialStow, so eqoSpecialStow2 is the second
     * of the three, not the first.
     */
    public static final MetafieldId EQO_SPECIAL_STOW = MetafieldIdFactory.valueOf("eqoSpecialStow");
	public static final MetafieldId EQO_SPECIAL_STOW2 = MetafieldIdFactory.valueOf("eqoSpecialStow2");
	public static final MetafieldId EQO_SPECIAL_STOW3 = MetafieldIdFactory.valueOf("eqoSpecialStow3");
	public static final MetafieldId EQO_STOW_BLOCK = MetafieldIdFactory.valueOf("eqoStowBlock");
    public static final MetafieldId EQO_IGNORE_DAMAGES = MetafieldIdFactory.valueOf("eqoIgnoreDamages");
    public static final MetafieldId EQO_IGNORE_HOLDS = MetafieldIdFactory.valueOf("eqoIgnoreHolds");
    public static final MetafieldId	EQO_NOTES = MetafieldIdFactory.valueOf("eqoNotes");

    /**
     * These two use the bkg prefix rather than eqo, as BKG_IMPEDIMENTS further down does.
     */
    public static final MetafieldId	BKG_IS_HAZARDOUS = MetafieldIdFactory.valueOf("bkgIsHazardous");
    public static final MetafieldId	BKG_HAZARD_CODES = MetafieldIdFactory.valueOf("bkgHazardCodes");

    /**
     * The three AsString IDs differ only in the party word between the eqo prefix and the AsString
     * suffix.
     */
    public static final MetafieldId EQO_CONSIGNEE_AS_STRING = MetafieldIdFactory.valueOf("eqoConsigneeAsString");
	public static final MetafieldId EQO_SHIPPER_AS_STRING = MetafieldIdFactory.valueOf("eqoShipperAsString");
    public static final MetafieldId EQO_AGENT_AS_STRING = MetafieldIdFactory.valueOf("eqoAgentAsString");

	/**
	 * The IDs in this block start with unit, and their strings keep the eqoi or eqo segment after
	 * it, as in unitEqoiQty.
	 */
	public static final MetafieldId UNIT_EQOI_EQ_SIZE = MetafieldIdFactory.valueOf("unitEqoiEqSize");
	public static final MetafieldId UNIT_EQOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("unitEqoiEqIsoGroup");
	public static final MetafieldId UNIT_EQOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("unitEqoiEqHeight");
	public static final MetafieldId UNIT_EQOI_QTY = MetafieldIdFactory.valueOf("unitEqoiQty");
	public static final MetafieldId UNIT_EQO_VESSEL_VISIT = MetafieldIdFactory.valueOf("unitEqoVesselVisit");
	public static final MetafieldId UNIT_EQO_NOTES = MetafieldIdFactory.valueOf("unitEqoNotes");
	/**
	 * Differs from EQOI_HAZARDS_HAZ_ITEMS_VAO further down only by the i after eqo. The two
	 * strings are different, so picking the wrong constant passes the wrong input to the factory.
	 */
	public static final MetafieldId EQO_HAZARDS_HAZ_ITEMS_VAO = MetafieldIdFactory.valueOf("eqoHazardsHazItemsVao");

	/**
	 * Every TableKey ID follows one pattern: the string ends in TableKey and the constant ends in
	 * TABLE_KEY, so EQO_FLAG_TABLE_KEY passes eqoFlagTableKey.
	 */
	public static final MetafieldId	EQO_CONTAINER_TABLE_KEY = MetafieldIdFactory.valueOf("eqoContainerTableKey");
	public static final MetafieldId	EQO_FLAG_TABLE_KEY = MetafieldIdFactory.valueOf("eqoFlagTableKey");
	public static final MetafieldId	EQO_BOOK_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoBookHistoryTableKey");
	public static final MetafieldId	EQO_EDO_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEdoHistoryTableKey");
	public static final MetafieldId	EQO_ELO_HISTORY_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEloHistoryTableKey");
	public static final MetafieldId	EQOI_SUBST_GROUP_COMBINATION_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiSubstGroupCombinationTableKey");
	public static final MetafieldId	EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiReservEquipmentTableKey");
	public static final MetafieldId	EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiPreAdvEquipmentTableKey");
	/**
	 * Runs of single capitals in the string become separate words in the constant name: TBD
	 * appears here as T_B_D, and MTY in EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY becomes M_T_Y.
	 */
	public static final MetafieldId	EQOI_ASSOCIATED_T_B_D_UNITS_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiAssociatedTBDUnitsTableKey");
	public static final MetafieldId	EQO_EQOI_BOOKING_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiBookingTableKey");
	public static final MetafieldId	EQO_EQOI_EQUIP_DELV_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipDelvOrdTableKey");
	public static final MetafieldId	EQO_EQOI_EQUIP_LOADO_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipLoadoOrdTableKey");
	public static final MetafieldId	EQO_EQOI_EQUIP_RCV_ORD_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiEquipRcvOrdTableKey");
	public static final MetafieldId	EQO_EQOI_RAIL_ORDER_TABLE_KEY = MetafieldIdFactory.valueOf("eqoEqoiRailOrderTableKey");
	public static final MetafieldId	EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("eqoiExpMTYEquipmentTableKey");
	/**
	 * This key uses a cvso prefix, while CVSRVO_SERVICE_TYPES below uses cvsrvo; the two prefixes
	 * are spelled differently.
	 */
	public static final MetafieldId	CVSO_SRV_TABLE_KEY = MetafieldIdFactory.valueOf("cvsoSrvTableKey");
	public static final MetafieldId	EQO_LOV_DESCRIPTION = MetafieldIdFactory.valueOf("eqoLovDescription");
	public static final MetafieldId	RAIL_ORDER_NBR = MetafieldIdFactory.valueOf("railOrderNbr");
	/**
	 * The string is eRoNumber, a lower-case e followed by a capital R, which the constant name
	 * renders as E_RO_NUMBER.
	 */
	public static final MetafieldId	E_RO_NUMBER = MetafieldIdFactory.valueOf("eRoNumber");
	/**
	 * The itmsrvtyp and itmsrvtypunit strings form parallel pairs, such as itmsrvtypTally with
	 * itmsrvtypunitTally, and itmsrvtypQty with itmsrvtypunitQty.
	 */
	public static final MetafieldId ITMSRVTYP_TALLY = MetafieldIdFactory.valueOf("itmsrvtypTally");
	public static final MetafieldId ITMSRVTYPUNIT_TALLY = MetafieldIdFactory.valueOf("itmsrvtypunitTally");
	public static final MetafieldId ITMSRVTYP_STATUS = MetafieldIdFactory.valueOf("itmsrvtypStatus");
	public static final MetafieldId SRVOI_STATUS = MetafieldIdFactory.valueOf("srvoiStatus");
	public static final MetafieldId SRVOI_TOTAL_QTY = MetafieldIdFactory.valueOf("srvoiTotalQty");
	public static final MetafieldId ITMSRVTYP_QTY = MetafieldIdFactory.valueOf("itmsrvtypQty");
	public static final MetafieldId ITMSRVTYPUNIT_QTY = MetafieldIdFactory.valueOf("itmsrvtypunitQty");
	public static final MetafieldId EQOI_HAZARDS_HAZ_ITEMS_VAO = MetafieldIdFactory.valueOf("eqoiHazardsHazItemsVao");


	/**
	 * These table keys, and the two itemsrvtyp and itemUnit keys further down, spell their
	 * prefixes as srvo, srvoi, item or itemsrvtyp, not as the itmsrvtyp used above. A literal must
	 * be copied exactly, not rebuilt from a neighbour.
	 */
	public static final MetafieldId	SRVO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("srvoItemTableKey");
	public static final MetafieldId	SRVOI_SERVICE_TYPE_TABLE_KEY = MetafieldIdFactory.valueOf("srvoiServiceTypeTableKey");
	public static final MetafieldId	ITEM_SERVICE_TYPE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemServiceTypeUnitTableKey");
	public static final MetafieldId	ITEMSRVTYP_EVENT_TYPE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemsrvtypEventTypeUnitTableKey");


    /**
     * The three service-type IDs share the ServiceTypes ending and differ only in prefix: srvo,
     * cvsrvo and crgso.
     */
    public static final MetafieldId SRVO_SERVICE_TYPES = MetafieldIdFactory.valueOf("srvoServiceTypes");
    public static final MetafieldId CVSRVO_SERVICE_TYPES = MetafieldIdFactory.valueOf("cvsrvoServiceTypes");
    public static final MetafieldId CRGSO_SERVICE_TYPES = MetafieldIdFactory.valueOf("crgsoServiceTypes");


	public static final MetafieldId SRVO_UNIT = MetafieldIdFactory.valueOf("srvoUnit");
	public static final MetafieldId	ITEMSRVTYP_EVENT_TYPE_CONSOLIDATE_UNIT_TABLE_KEY = MetafieldIdFactory.valueOf("itemsrvtypEventTypeConsolidateUnitTableKey");
	public static final MetafieldId	ITEM_UNIT_SERVICES_TABLE_KEY = MetafieldIdFactory.valueOf("itemUnitServicesTableKey");

	/**
	 * ITMSRVTYP_STATUS_FOR_REPORTING passes a different string from ITMSRVTYP_STATUS above, so the
	 * two are separate inputs to the factory.
	 */
	public static final MetafieldId	ITMSRVTYPUNIT_ID = MetafieldIdFactory.valueOf("itmsrvtypunitId");
	public static final MetafieldId	ITMSRVTYP_STATUS_FOR_REPORTING = MetafieldIdFactory.valueOf("itmsrvtypStatusForReporting");
	public static final MetafieldId	SRVO_NBR_FOR_REPORTING = MetafieldIdFactory.valueOf("srvoNbrForReporting");
	public static final MetafieldId	EQO_CATEGORY = MetafieldIdFactory.valueOf("eqoCategory");

	/**
	 * The only ero-prefixed ID; the edo block after it holds two facility IDs and an order-purpose
	 * ID.
	 */
	public static final MetafieldId	ERO_FACILITY = MetafieldIdFactory.valueOf("eroFacility");

	public static final MetafieldId EDO_FACILITY = MetafieldIdFactory.valueOf("edoFacility");
	public static final MetafieldId EDO_NEXT_FACILITY = MetafieldIdFactory.valueOf("edoNextFacility");
	public static final MetafieldId EDO_ORDER_PURPOSE = MetafieldIdFactory.valueOf("edoOrderPurpose");
	public static final MetafieldId BKG_IMPEDIMENTS = MetafieldIdFactory.valueOf("bkgImpediments");
	public static final MetafieldId ORDERS_APPLIED_HOLD_OR_PERM_NAME = MetafieldIdFactory.valueOf("ordersAppliedHoldOrPermName");

	/**
	 * The only ID here whose string starts with zk.
	 */
	public static final MetafieldId ZK_EQO_ITEM = MetafieldIdFactory.valueOf("zkEqoItem");
	/**
	 * The crgso and crgsoi IDs run from here to CRGSOI_LOT_PACKAGE_TYPE. CRGSO_NBR sits among the
	 * crgsoi entries, so the block is not sorted by prefix.
	 */
	public static final MetafieldId CRGSO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("crgsoItemTableKey");
	public static final MetafieldId CRGSO_BILL_TO_PARTY = MetafieldIdFactory.valueOf("crgsoBillToParty");
	public static final MetafieldId CRGSO_NOTIFY_TO_PARTY_ID = MetafieldIdFactory.valueOf("crgsoNotifyToPartyId");
	public static final MetafieldId CRGSO_DELIVERY_TO_PARTY_ID = MetafieldIdFactory.valueOf("crgsoDeliveryToPartyId");
	public static final MetafieldId CRGSO_FORWARDING_AGENT_ID = MetafieldIdFactory.valueOf("crgsoForwardingAgentId");
	public static final MetafieldId CRGSO_ADDRESS_VAO = MetafieldIdFactory.valueOf("crgsoAddressVao");
	/**
	 * crgsoiBlNbr differs by one letter from the crgwoiBlNbr passed by CRGWOI_BL_NBR, so the two
	 * are easy to swap by mistake.
	 */
	public static final MetafieldId CRGSOI_BL_NBR = MetafieldIdFactory.valueOf("crgsoiBlNbr");
	public static final MetafieldId CRGSOI_BL = MetafieldIdFactory.valueOf("crgsoiBl");
	public static final MetafieldId CRGSOI_BL_ITEM_AVL_QTY = MetafieldIdFactory.valueOf("crgsoiBlItemAvlQty");
	public static final MetafieldId CRGSOI_LOT_AVL_QTY = MetafieldIdFactory.valueOf("crgsoiLotAvlQty");
	public static final MetafieldId CRGSO_NBR = MetafieldIdFactory.valueOf("crgsoNbr");
    public static final MetafieldId CRGSOI_LOT_VESSEL_VISIT_ID = MetafieldIdFactory.valueOf("crgsoiLotVesselVisitId");
    public static final MetafieldId CRGSOI_LOT_COMMODITY_ID = MetafieldIdFactory.valueOf("crgsoiLotCommodityId");
    public static final MetafieldId CRGSOI_LOT_PRODUCT_ID = MetafieldIdFactory.valueOf("crgsoiLotProductId");
    public static final MetafieldId CRGSOI_LOT_PACKAGE_TYPE = MetafieldIdFactory.valueOf("crgsoiLotPackageType");
	/**
	 * This eqo-prefixed ID sits at the end of the crgso block rather than with the other eqo IDs.
	 * Its position affects only the order of initialization.
	 */
	public static final MetafieldId EQO_TEMP_REQD = MetafieldIdFactory.valueOf("eqoTempReqd");



	/**
	 * The rail-order and booking variants put railOrder or booking in front of the same strings
	 * used by EQOI_RESERV_EQUIPMENT_TABLE_KEY and EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY, giving
	 * distinct inputs.
	 */
	public static final MetafieldId	RAIL_ORDER_EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("railOrderEqoiReservEquipmentTableKey");
	public static final MetafieldId	RAIL_ORDER_EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("railOrderEqoiPreAdvEquipmentTableKey");


	public static final MetafieldId	BOOKING_EQOI_RESERV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("bookingEqoiReservEquipmentTableKey");
	public static final MetafieldId	BOOKING_EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY = MetafieldIdFactory.valueOf("bookingEqoiPreAdvEquipmentTableKey");

    /**
     * Its string, retainAllFieldValues, has none of the eqo, srvo or crgso prefixes used around
     * it.
     */
    public static final MetafieldId RETAIN_ALL_FIELD_VALUES = MetafieldIdFactory.valueOf("retainAllFieldValues");
	public static final MetafieldId SRVO_INSPECTOR_IMAGE = MetafieldIdFactory.valueOf("srvoInspectorImage");
	public static final MetafieldId SRVO_NOTES = MetafieldIdFactory.valueOf("srvoNotes");
	/**
	 * Unlike the eqoi table keys, eqoiSerialRanges has no TableKey suffix.
	 */
	public static final MetafieldId EQOI_SERIAL_RANGES = MetafieldIdFactory.valueOf("eqoiSerialRanges");

	public static final MetafieldId EQO_RAIL_ROAD = MetafieldIdFactory.valueOf("eqoRailRoad");
	public static final MetafieldId EQOI_ENTITY = MetafieldIdFactory.valueOf("eqoiEntity");
	public static final MetafieldId EQO_VESSEL_VISIT = MetafieldIdFactory.valueOf("eqoVesselVisit");

	/** 
	 * CargoWorkOrder 
	 */
	public static final MetafieldId CRGWO_NBR = MetafieldIdFactory.valueOf("crgwoNbr");
	/**
	 * In this CargoWorkOrder block only CRGWO_NBR and CRGWO_ITEM_TABLE_KEY use crgwo; the rest use
	 * crgwoi.
	 */
	public static final MetafieldId CRGWOI_BILL_OF_LADING = MetafieldIdFactory.valueOf("crgwoiBillOfLading");
	public static final MetafieldId CRGWO_ITEM_TABLE_KEY = MetafieldIdFactory.valueOf("crgwoItemTableKey");
	public static final MetafieldId CRGWOI_BL_NBR = MetafieldIdFactory.valueOf("crgwoiBlNbr");
	public static final MetafieldId CRGWOI_EVNT_TYP = MetafieldIdFactory.valueOf("crgwoiEvntTyp");
	public static final MetafieldId CRGWOI_BL_ITEM = MetafieldIdFactory.valueOf("crgwoiBlItem");
	public static final MetafieldId CRGWOI_LOT = MetafieldIdFactory.valueOf("crgwoiLot");

	/**
	 * The srvo flex strings are numbered 01 through 10 with a two-digit, zero-padded suffix, so
	 * the first passes srvoFlexString01 and the tenth srvoFlexString10. srvoFlexString1 would be a
	 * different input from srvoFlexString01.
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
	
	/**
	 * The double and date flex IDs stop at 05, half the ten string slots.
	 */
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
	 * The crgwoi flex blocks mirror the srvo ones: ten strings, five doubles and five dates. Each
	 * literal is the srvo one with crgwoi in place of srvo.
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

	public static final MetafieldId CRGWOI_FLEX_DOUBLE01 = MetafieldIdFactory.valueOf("crgwoiFlexDouble01");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE02 = MetafieldIdFactory.valueOf("crgwoiFlexDouble02");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE03 = MetafieldIdFactory.valueOf("crgwoiFlexDouble03");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE04 = MetafieldIdFactory.valueOf("crgwoiFlexDouble04");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("crgwoiFlexDouble05");


	public static final MetafieldId CRGWOI_FLEX_DATE01 = MetafieldIdFactory.valueOf("crgwoiFlexDate01");
	public static final MetafieldId CRGWOI_FLEX_DATE02 = MetafieldIdFactory.valueOf("crgwoiFlexDate02");
	public static final MetafieldId CRGWOI_FLEX_DATE03 = MetafieldIdFactory.valueOf("crgwoiFlexDate03");
	public static final MetafieldId CRGWOI_FLEX_DATE04 = MetafieldIdFactory.valueOf("crgwoiFlexDate04");
	public static final MetafieldId CRGWOI_FLEX_DATE05 = MetafieldIdFactory.valueOf("crgwoiFlexDate05");

	/**
	 * Declared last, so its valueOf call is the final one run during interface initialization. It
	 * is the itmsrvtypunit counterpart of ITMSRVTYP_STATUS.
	 */
	public static final MetafieldId ITMSRVTYPUNIT_STATUS = MetafieldIdFactory.valueOf("itmsrvtypunitStatus");

}
