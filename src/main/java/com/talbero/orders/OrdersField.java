/*
 * Defines a catalogue of MetafieldId constants, each made by passing a camel-case string key to
 * MetafieldIdFactory.valueOf. The constants fall into blocks by the lowercase prefix of their key,
 * and each constant name is the upper-snake form of that key. Code elsewhere can therefore name a
 * field through a compile-checked constant instead of repeating the string. As interface fields
 * they are implicitly public, static and final, and the interface declares no methods and keeps no
 * mutable state. Callers either qualify the names with OrdersField or inherit them by implementing
 * the interface.
 */
package com.talbero.orders;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * None of these fields is a compile-time constant, so the first read of any one of them, for
 * example OrdersField.EQO_LINE, initialises the whole interface. That runs every valueOf call
 * below, in declaration order. If valueOf throws a runtime exception at that point, the caller
 * gets an ExceptionInInitializerError, and later reads of any constant here then fail with
 * NoClassDefFoundError.
 */
public interface OrdersField
{
	/**
	 * Keys in this block start with eqo. The constant name comes from splitting the key before
	 * each capital letter and upper-casing the parts, so "eqoLine" gives EQO_LINE. Only the string
	 * literal decides which id valueOf is asked for. Renaming a constant leaves the key unchanged,
	 * while editing a literal changes the key for every user of that constant.
	 */
	public static final MetafieldId EQO_COMPLEX                           = MetafieldIdFactory.valueOf("eqoComplex");
	public static final MetafieldId EQO_LINE                              = MetafieldIdFactory.valueOf("eqoLine");
	public static final MetafieldId EQO_ORDER_PURPOSE                     = MetafieldIdFactory.valueOf("eqoOrderPurpose");
	public static final MetafieldId EQO_NEXT_FACILITY                     = MetafieldIdFactory.valueOf("eqoNextFacility");
	public static final MetafieldId EQO_FACILITY                          = MetafieldIdFactory.valueOf("eqoFacility");
	public static final MetafieldId EQO_AGENT                             = MetafieldIdFactory.valueOf("eqoAgent");
	/**
	 * The obsolete consignee and shipper keys here and the plain consignee and shipper keys on the
	 * next lines are four different strings. Code that works with both the obsolete and the
	 * current value must name each constant explicitly.
	 */
	public static final MetafieldId EQO_OBSOLETE_CONSIGNEE                = MetafieldIdFactory.valueOf("eqoObsoleteConsignee");
	public static final MetafieldId EQO_OBSOLETE_SHIPPER                  = MetafieldIdFactory.valueOf("eqoObsoleteShipper");
	public static final MetafieldId EQO_CONSIGNEE                         = MetafieldIdFactory.valueOf("eqoConsignee");
	public static final MetafieldId EQO_SHIPPER                           = MetafieldIdFactory.valueOf("eqoShipper");
	public static final MetafieldId EQO_TRUCK_CO                          = MetafieldIdFactory.valueOf("eqoTruckCo");
	public static final MetafieldId EQO_CLIENT_REF_NO                     = MetafieldIdFactory.valueOf("eqoClientRefNo");
	public static final MetafieldId EQO_VESSEL_VISIT                      = MetafieldIdFactory.valueOf("eqoVesselVisit");
	/**
	 * A trailing digit stays fused to the preceding word in the constant name, so "eqoPod1"
	 * becomes EQO_POD1, not EQO_POD_1. The third key of this group uses the word Optional instead
	 * of a number, so code that walks EQO_POD1 and EQO_POD2 by index has to handle it separately.
	 */
	public static final MetafieldId EQO_POD1                              = MetafieldIdFactory.valueOf("eqoPod1");
	public static final MetafieldId EQO_POD2                              = MetafieldIdFactory.valueOf("eqoPod2");
	public static final MetafieldId EQO_POD_OPTIONAL                      = MetafieldIdFactory.valueOf("eqoPodOptional");
	public static final MetafieldId EQO_POL                               = MetafieldIdFactory.valueOf("eqoPol");
	public static final MetafieldId EQO_ORIGIN                            = MetafieldIdFactory.valueOf("eqoOrigin");
	public static final MetafieldId EQO_DESTINATION                       = MetafieldIdFactory.valueOf("eqoDestination");
	public static final MetafieldId EQO_EQ_STATUS                         = MetafieldIdFactory.valueOf("eqoEqStatus");
	public static final MetafieldId EQO_PREVENT_TYPE_SUBST                = MetafieldIdFactory.valueOf("eqoPreventTypeSubst");
	public static final MetafieldId EQO_NOTES                             = MetafieldIdFactory.valueOf("eqoNotes");
	public static final MetafieldId EQO_HAS_REEFERS                       = MetafieldIdFactory.valueOf("eqoHasReefers");
	public static final MetafieldId EQO_IGNORE_DAMAGES                    = MetafieldIdFactory.valueOf("eqoIgnoreDamages");
	public static final MetafieldId EQO_IGNORE_HOLDS                      = MetafieldIdFactory.valueOf("eqoIgnoreHolds");
	public static final MetafieldId EQO_DISPATCH_RESERVED                 = MetafieldIdFactory.valueOf("eqoDispatchReserved");
	public static final MetafieldId EQO_OWNED_OR_LEASED                   = MetafieldIdFactory.valueOf("eqoOwnedOrLeased");
	public static final MetafieldId EQO_SERVICE_TYPE                      = MetafieldIdFactory.valueOf("eqoServiceType");
	public static final MetafieldId EQO_ESTIMATED_DATE                    = MetafieldIdFactory.valueOf("eqoEstimatedDate");
	public static final MetafieldId EQO_EARLIEST_DATE                     = MetafieldIdFactory.valueOf("eqoEarliestDate");
	public static final MetafieldId EQO_LATEST_DATE                       = MetafieldIdFactory.valueOf("eqoLatestDate");
	/**
	 * Quantity and tally are separate keys at this level, and the item block below declares its
	 * own "eqoiQty" and "eqoiTally". A value read through EQO_QUANTITY is therefore requested
	 * under a different key from one read through EQOI_QTY.
	 */
	public static final MetafieldId EQO_QUANTITY                          = MetafieldIdFactory.valueOf("eqoQuantity");
	public static final MetafieldId EQO_TALLY                             = MetafieldIdFactory.valueOf("eqoTally");
	public static final MetafieldId EQO_TALLY_RECEIVE                     = MetafieldIdFactory.valueOf("eqoTallyReceive");
	/**
	 * Each capital letter in a run becomes its own word in the constant name, so the key
	 * "eqoUECount" gives EQO_U_E_COUNT. A search for EQO_UE_COUNT or "eqoUeCount" will find
	 * nothing.
	 */
	public static final MetafieldId EQO_U_E_COUNT                         = MetafieldIdFactory.valueOf("eqoUECount");
	public static final MetafieldId EQO_OOD                               = MetafieldIdFactory.valueOf("eqoOod");
	/**
	 * The rail variant is a separate key spelled out in full as "eqoOverrideCutoffForRail", not a
	 * suffix added at runtime to the key above it.
	 */
	public static final MetafieldId EQO_OVERRIDE_CUTOFF                   = MetafieldIdFactory.valueOf("eqoOverrideCutoff");
	public static final MetafieldId EQO_OVERRIDE_CUTOFF_FOR_RAIL          = MetafieldIdFactory.valueOf("eqoOverrideCutoffForRail");
	public static final MetafieldId EQO_HOLD_PARTIALS                     = MetafieldIdFactory.valueOf("eqoHoldPartials");
	public static final MetafieldId EQO_STOW_BLOCK                        = MetafieldIdFactory.valueOf("eqoStowBlock");
	public static final MetafieldId EQO_SHIPPING_MODE                     = MetafieldIdFactory.valueOf("eqoShippingMode");
	public static final MetafieldId EQO_HAZARDS                           = MetafieldIdFactory.valueOf("eqoHazards");
	/**
	 * The first of the three special-stow keys has no number: the keys are "eqoSpecialStow",
	 * "eqoSpecialStow2" and "eqoSpecialStow3". Code that builds these keys from an index must map
	 * 1 to the bare key, because "eqoSpecialStow1" is not declared here.
	 */
	public static final MetafieldId EQO_SPECIAL_STOW                      = MetafieldIdFactory.valueOf("eqoSpecialStow");
	public static final MetafieldId EQO_SPECIAL_STOW2                     = MetafieldIdFactory.valueOf("eqoSpecialStow2");
	public static final MetafieldId EQO_SPECIAL_STOW3                     = MetafieldIdFactory.valueOf("eqoSpecialStow3");
	public static final MetafieldId EQO_DRAY_OFF                          = MetafieldIdFactory.valueOf("eqoDrayOff");
	public static final MetafieldId EQO_MILITARY_TCN                      = MetafieldIdFactory.valueOf("eqoMilitaryTcn");
	public static final MetafieldId EQO_EMPTY_PICKUP_LOCATION             = MetafieldIdFactory.valueOf("eqoEmptyPickupLocation");
	public static final MetafieldId EQO_STUFFING_LOCATION                 = MetafieldIdFactory.valueOf("eqoStuffingLocation");
	public static final MetafieldId EQO_FULL_RETURN_LOCATION              = MetafieldIdFactory.valueOf("eqoFullReturnLocation");
	public static final MetafieldId EQO_CATEGORY                          = MetafieldIdFactory.valueOf("eqoCategory");
	public static final MetafieldId EQO_TRAIN_VISIT                       = MetafieldIdFactory.valueOf("eqoTrainVisit");
	public static final MetafieldId EQO_RAIL_ROAD                         = MetafieldIdFactory.valueOf("eqoRailRoad");

	/**
	 * The eqoi prefix differs from eqo by one letter, and several suffixes occur in both blocks.
	 * Examples are EQO_HAZARDS with "eqoHazards" and EQOI_HAZARDS with "eqoiHazards", or EQO_TALLY
	 * and EQOI_TALLY. Picking the wrong constant still compiles but asks valueOf for the other
	 * key. The size, ISO group and height keys that open this block appear again in the eqtypegrpi
	 * and srvoi blocks.
	 */
	public static final MetafieldId EQOI_EQ_SIZE                          = MetafieldIdFactory.valueOf("eqoiEqSize");
	public static final MetafieldId EQOI_EQ_ISO_GROUP                     = MetafieldIdFactory.valueOf("eqoiEqIsoGroup");
	public static final MetafieldId EQOI_EQ_HEIGHT                        = MetafieldIdFactory.valueOf("eqoiEqHeight");
	public static final MetafieldId EQOI_QTY                              = MetafieldIdFactory.valueOf("eqoiQty");
	public static final MetafieldId EQOI_TALLY                            = MetafieldIdFactory.valueOf("eqoiTally");
	public static final MetafieldId EQOI_TALLY_LIMIT                      = MetafieldIdFactory.valueOf("eqoiTallyLimit");
	public static final MetafieldId EQOI_RECEIVE_LIMIT                    = MetafieldIdFactory.valueOf("eqoiReceiveLimit");
	public static final MetafieldId EQOI_EQ_GRADE                         = MetafieldIdFactory.valueOf("eqoiEqGrade");
	public static final MetafieldId EQOI_EQ_MATERIAL                      = MetafieldIdFactory.valueOf("eqoiEqMaterial");
	public static final MetafieldId EQOI_ACC_TYPE                         = MetafieldIdFactory.valueOf("eqoiAccType");
	public static final MetafieldId EQOI_COMMODITY                        = MetafieldIdFactory.valueOf("eqoiCommodity");
	public static final MetafieldId EQOI_COMMODITY_DESC                   = MetafieldIdFactory.valueOf("eqoiCommodityDesc");
	/**
	 * A digit inside a word stays with it, so "eqoiCo2Required" becomes EQOI_CO2_REQUIRED and
	 * "eqoiO2Required" becomes EQOI_O2_REQUIRED, with no underscore between letters and digits.
	 */
	public static final MetafieldId EQOI_CO2_REQUIRED                     = MetafieldIdFactory.valueOf("eqoiCo2Required");
	public static final MetafieldId EQOI_O2_REQUIRED                      = MetafieldIdFactory.valueOf("eqoiO2Required");
	public static final MetafieldId EQOI_VENT_REQUIRED                    = MetafieldIdFactory.valueOf("eqoiVentRequired");
	public static final MetafieldId EQOI_VENT_UNIT                        = MetafieldIdFactory.valueOf("eqoiVentUnit");
	public static final MetafieldId EQOI_GROSS_WEIGHT                     = MetafieldIdFactory.valueOf("eqoiGrossWeight");
	public static final MetafieldId EQOI_TEMP_REQUIRED                    = MetafieldIdFactory.valueOf("eqoiTempRequired");
	public static final MetafieldId EQOI_HUMIDITY_REQUIRED                = MetafieldIdFactory.valueOf("eqoiHumidityRequired");
	public static final MetafieldId EQOI_FTR                              = MetafieldIdFactory.valueOf("eqoiFtr");
	public static final MetafieldId EQOI_SAMPLE_EQUIP_TYPE                = MetafieldIdFactory.valueOf("eqoiSampleEquipType");
	public static final MetafieldId EQOI_SERIAL_RANGES                    = MetafieldIdFactory.valueOf("eqoiSerialRanges");
	/**
	 * Tare weight and manufacture date come as Min and Max key pairs. The CSC expiration keys on
	 * the next lines are "eqoiCscExpirationMin" and the unsuffixed "eqoiCscExpiration", and the
	 * SafeWeight key further down has only a Min form. Code that pairs bounds by swapping Min for
	 * Max will find no match for those two.
	 */
	public static final MetafieldId EQOI_TARE_WEIGHT_MIN                  = MetafieldIdFactory.valueOf("eqoiTareWeightMin");
	public static final MetafieldId EQOI_TARE_WEIGHT_MAX                  = MetafieldIdFactory.valueOf("eqoiTareWeightMax");
	public static final MetafieldId EQOI_CSC_EXPIRATION_MIN               = MetafieldIdFactory.valueOf("eqoiCscExpirationMin");
	public static final MetafieldId EQOI_CSC_EXPIRATION                   = MetafieldIdFactory.valueOf("eqoiCscExpiration");
	public static final MetafieldId EQOI_MANUFACTURE_DATE_MIN             = MetafieldIdFactory.valueOf("eqoiManufactureDateMin");
	public static final MetafieldId EQOI_MANUFACTURE_DATE_MAX             = MetafieldIdFactory.valueOf("eqoiManufactureDateMax");
	/**
	 * A flag key is followed by five keys for back, front, left, right and top. Each of the five
	 * carries the suffix Cm in its key and CM in its constant name, so a search for one of these
	 * keys must include that suffix.
	 */
	public static final MetafieldId EQOI_IS_OOG                           = MetafieldIdFactory.valueOf("eqoiIsOog");
	public static final MetafieldId EQOI_OOG_BACK_CM                      = MetafieldIdFactory.valueOf("eqoiOogBackCm");
	public static final MetafieldId EQOI_OOG_FRONT_CM                     = MetafieldIdFactory.valueOf("eqoiOogFrontCm");
	public static final MetafieldId EQOI_OOG_LEFT_CM                      = MetafieldIdFactory.valueOf("eqoiOogLeftCm");
	public static final MetafieldId EQOI_OOG_RIGHT_CM                     = MetafieldIdFactory.valueOf("eqoiOogRightCm");
	public static final MetafieldId EQOI_OOG_TOP_CM                       = MetafieldIdFactory.valueOf("eqoiOogTopCm");
	public static final MetafieldId EQOI_SEQ_NBR                          = MetafieldIdFactory.valueOf("eqoiSeqNbr");
	public static final MetafieldId EQOI_HAZARDS                          = MetafieldIdFactory.valueOf("eqoiHazards");
	public static final MetafieldId EQOI_SAFE_WEIGHT_MIN                  = MetafieldIdFactory.valueOf("eqoiSafeWeightMin");
	public static final MetafieldId EQOI_REMARKS                          = MetafieldIdFactory.valueOf("eqoiRemarks");
	public static final MetafieldId EQOI_DISAMBIGUATOR                    = MetafieldIdFactory.valueOf("eqoiDisambiguator");
	public static final MetafieldId EQOI_IS_POWERED                       = MetafieldIdFactory.valueOf("eqoiIsPowered");
	public static final MetafieldId EQOI_EQ_CONDITION                     = MetafieldIdFactory.valueOf("eqoiEqCondition");

	/**
	 * Keys in this block start with eqtypegrp. They run from the gkey and id, through line, kind
	 * and scope, to the audit and life-cycle keys.
	 */
	public static final MetafieldId EQTYPEGRP_GKEY                        = MetafieldIdFactory.valueOf("eqtypegrpGkey");
	public static final MetafieldId EQTYPEGRP_ID                          = MetafieldIdFactory.valueOf("eqtypegrpId");
	public static final MetafieldId EQTYPEGRP_LINE                        = MetafieldIdFactory.valueOf("eqtypegrpLine");
	public static final MetafieldId EQTYPEGRP_KIND                        = MetafieldIdFactory.valueOf("eqtypegrpKind");
	public static final MetafieldId EQTYPEGRP_SCOPE                       = MetafieldIdFactory.valueOf("eqtypegrpScope");
	/**
	 * Created, creator, changed and changer form a four-key audit set. The same set, with each
	 * block's own prefix, recurs in nine later blocks from eqtypegrpi through crgwoi. The eqo,
	 * eqoi, cvso, crgso, crgwo and ctct blocks declare none.
	 */
	public static final MetafieldId EQTYPEGRP_CREATED                     = MetafieldIdFactory.valueOf("eqtypegrpCreated");
	public static final MetafieldId EQTYPEGRP_CREATOR                     = MetafieldIdFactory.valueOf("eqtypegrpCreator");
	public static final MetafieldId EQTYPEGRP_CHANGED                     = MetafieldIdFactory.valueOf("eqtypegrpChanged");
	public static final MetafieldId EQTYPEGRP_CHANGER                     = MetafieldIdFactory.valueOf("eqtypegrpChanger");
	/**
	 * Only this block and the eqtypegrpi block declare a life-cycle-state key.
	 */
	public static final MetafieldId EQTYPEGRP_LIFE_CYCLE_STATE            = MetafieldIdFactory.valueOf("eqtypegrpLifeCycleState");
	/**
	 * This constant sits in the eqtypegrp block but does not follow its naming: its key is
	 * "eqTypes", without the eqtypegrp prefix. A search by block prefix will miss it.
	 */
	public static final MetafieldId EQ_TYPES                              = MetafieldIdFactory.valueOf("eqTypes");

	/**
	 * Keys in this block start with eqtypegrpi, which begins with the eqtypegrp prefix above, so a
	 * plain text search for eqtypegrp matches both blocks.
	 */
	public static final MetafieldId EQTYPEGRPI_GKEY                       = MetafieldIdFactory.valueOf("eqtypegrpiGkey");
	/**
	 * The key "eqtypegrpiGroup" is a plain string like the others. The interface records no link
	 * between it and the eqtypegrp keys above.
	 */
	public static final MetafieldId EQTYPEGRPI_GROUP                      = MetafieldIdFactory.valueOf("eqtypegrpiGroup");
	public static final MetafieldId EQTYPEGRPI_SIZE                       = MetafieldIdFactory.valueOf("eqtypegrpiSize");
	public static final MetafieldId EQTYPEGRPI_ISO_GROUP                  = MetafieldIdFactory.valueOf("eqtypegrpiIsoGroup");
	public static final MetafieldId EQTYPEGRPI_HEIGHT                     = MetafieldIdFactory.valueOf("eqtypegrpiHeight");
	public static final MetafieldId EQTYPEGRPI_CREATED                    = MetafieldIdFactory.valueOf("eqtypegrpiCreated");
	public static final MetafieldId EQTYPEGRPI_CREATOR                    = MetafieldIdFactory.valueOf("eqtypegrpiCreator");
	public static final MetafieldId EQTYPEGRPI_CHANGED                    = MetafieldIdFactory.valueOf("eqtypegrpiChanged");
	public static final MetafieldId EQTYPEGRPI_CHANGER                    = MetafieldIdFactory.valueOf("eqtypegrpiChanger");
	public static final MetafieldId EQTYPEGRPI_LIFE_CYCLE_STATE           = MetafieldIdFactory.valueOf("eqtypegrpiLifeCycleState");

	/**
	 * Keys in this block start with srvo. Besides the gkey, number, status, notes, dates, party,
	 * line and facility, it carries three families of numbered flex keys and three final keys for
	 * bill of lading, base order and items.
	 */
	public static final MetafieldId SRVO_GKEY                             = MetafieldIdFactory.valueOf("srvoGkey");
	public static final MetafieldId SRVO_SUB_TYPE                         = MetafieldIdFactory.valueOf("srvoSubType");
	public static final MetafieldId SRVO_NBR                              = MetafieldIdFactory.valueOf("srvoNbr");
	public static final MetafieldId SRVO_STATUS                           = MetafieldIdFactory.valueOf("srvoStatus");
	public static final MetafieldId SRVO_CANCEL_DATE                      = MetafieldIdFactory.valueOf("srvoCancelDate");
	public static final MetafieldId SRVO_CANCEL_NOTES                     = MetafieldIdFactory.valueOf("srvoCancelNotes");
	public static final MetafieldId SRVO_NOTES                            = MetafieldIdFactory.valueOf("srvoNotes");
	public static final MetafieldId SRVO_START_DATE                       = MetafieldIdFactory.valueOf("srvoStartDate");
	public static final MetafieldId SRVO_COMPLETION_DATE                  = MetafieldIdFactory.valueOf("srvoCompletionDate");
	public static final MetafieldId SRVO_BILLING_PARTY                    = MetafieldIdFactory.valueOf("srvoBillingParty");
	public static final MetafieldId SRVO_LINE                             = MetafieldIdFactory.valueOf("srvoLine");
	public static final MetafieldId SRVO_FACILITY                         = MetafieldIdFactory.valueOf("srvoFacility");
	public static final MetafieldId SRVO_CREATED                          = MetafieldIdFactory.valueOf("srvoCreated");
	public static final MetafieldId SRVO_CREATOR                          = MetafieldIdFactory.valueOf("srvoCreator");
	public static final MetafieldId SRVO_CHANGED                          = MetafieldIdFactory.valueOf("srvoChanged");
	public static final MetafieldId SRVO_CHANGER                          = MetafieldIdFactory.valueOf("srvoChanger");
	/**
	 * Flex numbers are zero-padded to two digits. String.format("srvoFlexString%02d", n) gives
	 * "srvoFlexString01" for n = 1 and "srvoFlexString10" for n = 10, which matches the ten string
	 * keys here. The double and date families that follow stop at 05.
	 */
	public static final MetafieldId SRVO_FLEX_STRING01                    = MetafieldIdFactory.valueOf("srvoFlexString01");
	public static final MetafieldId SRVO_FLEX_STRING02                    = MetafieldIdFactory.valueOf("srvoFlexString02");
	public static final MetafieldId SRVO_FLEX_STRING03                    = MetafieldIdFactory.valueOf("srvoFlexString03");
	public static final MetafieldId SRVO_FLEX_STRING04                    = MetafieldIdFactory.valueOf("srvoFlexString04");
	public static final MetafieldId SRVO_FLEX_STRING05                    = MetafieldIdFactory.valueOf("srvoFlexString05");
	public static final MetafieldId SRVO_FLEX_STRING06                    = MetafieldIdFactory.valueOf("srvoFlexString06");
	public static final MetafieldId SRVO_FLEX_STRING07                    = MetafieldIdFactory.valueOf("srvoFlexString07");
	public static final MetafieldId SRVO_FLEX_STRING08                    = MetafieldIdFactory.valueOf("srvoFlexString08");
	public static final MetafieldId SRVO_FLEX_STRING09                    = MetafieldIdFactory.valueOf("srvoFlexString09");
	public static final MetafieldId SRVO_FLEX_STRING10                    = MetafieldIdFactory.valueOf("srvoFlexString10");
	public static final MetafieldId SRVO_FLEX_DOUBLE01                    = MetafieldIdFactory.valueOf("srvoFlexDouble01");
	public static final MetafieldId SRVO_FLEX_DOUBLE02                    = MetafieldIdFactory.valueOf("srvoFlexDouble02");
	public static final MetafieldId SRVO_FLEX_DOUBLE03                    = MetafieldIdFactory.valueOf("srvoFlexDouble03");
	public static final MetafieldId SRVO_FLEX_DOUBLE04                    = MetafieldIdFactory.valueOf("srvoFlexDouble04");
	public static final MetafieldId SRVO_FLEX_DOUBLE05                    = MetafieldIdFactory.valueOf("srvoFlexDouble05");
	public static final MetafieldId SRVO_FLEX_DATE01                      = MetafieldIdFactory.valueOf("srvoFlexDate01");
	public static final MetafieldId SRVO_FLEX_DATE02                      = MetafieldIdFactory.valueOf("srvoFlexDate02");
	public static final MetafieldId SRVO_FLEX_DATE03                      = MetafieldIdFactory.valueOf("srvoFlexDate03");
	public static final MetafieldId SRVO_FLEX_DATE04                      = MetafieldIdFactory.valueOf("srvoFlexDate04");
	public static final MetafieldId SRVO_FLEX_DATE05                      = MetafieldIdFactory.valueOf("srvoFlexDate05");
	public static final MetafieldId SRVO_BILL_OF_LADING                   = MetafieldIdFactory.valueOf("srvoBillOfLading");
	public static final MetafieldId SRVO_EQ_BASE_ORDER                    = MetafieldIdFactory.valueOf("srvoEqBaseOrder");
	public static final MetafieldId SRVO_ITEMS                            = MetafieldIdFactory.valueOf("srvoItems");


	/**
	 * The cvso block has just two keys and, unlike the srvo block above it, declares no gkey,
	 * audit or flex keys of its own.
	 */
	public static final MetafieldId CVSO_CARRIER_VISIT                    = MetafieldIdFactory.valueOf("cvsoCarrierVisit");
	public static final MetafieldId CVSO_SERVICES                         = MetafieldIdFactory.valueOf("cvsoServices");


	/**
	 * Keys in this block start with cvsrvtyp. The service-order, event-type, status and event keys
	 * sit between the gkey and the audit set.
	 */
	public static final MetafieldId CVSRVTYP_GKEY                         = MetafieldIdFactory.valueOf("cvsrvtypGkey");
	public static final MetafieldId CVSRVTYP_SERVICE_ORDER                = MetafieldIdFactory.valueOf("cvsrvtypServiceOrder");
	public static final MetafieldId CVSRVTYP_EVENT_TYPE                   = MetafieldIdFactory.valueOf("cvsrvtypEventType");
	public static final MetafieldId CVSRVTYP_STATUS                       = MetafieldIdFactory.valueOf("cvsrvtypStatus");
	public static final MetafieldId CVSRVTYP_EVENT                        = MetafieldIdFactory.valueOf("cvsrvtypEvent");
	public static final MetafieldId CVSRVTYP_CREATED                      = MetafieldIdFactory.valueOf("cvsrvtypCreated");
	public static final MetafieldId CVSRVTYP_CREATOR                      = MetafieldIdFactory.valueOf("cvsrvtypCreator");
	public static final MetafieldId CVSRVTYP_CHANGED                      = MetafieldIdFactory.valueOf("cvsrvtypChanged");
	public static final MetafieldId CVSRVTYP_CHANGER                      = MetafieldIdFactory.valueOf("cvsrvtypChanger");

	/**
	 * The srvoi block repeats the size, ISO group and height keys of the eqoi block under its own
	 * prefix. "srvoiEqSize" and "eqoiEqSize" are therefore different keys, even though their
	 * suffixes match.
	 */
	public static final MetafieldId SRVOI_GKEY                            = MetafieldIdFactory.valueOf("srvoiGkey");
	public static final MetafieldId SRVOI_EQ_SIZE                         = MetafieldIdFactory.valueOf("srvoiEqSize");
	public static final MetafieldId SRVOI_EQ_ISO_GROUP                    = MetafieldIdFactory.valueOf("srvoiEqIsoGroup");
	public static final MetafieldId SRVOI_EQ_HEIGHT                       = MetafieldIdFactory.valueOf("srvoiEqHeight");
	public static final MetafieldId SRVOI_QTY                             = MetafieldIdFactory.valueOf("srvoiQty");
	public static final MetafieldId SRVOI_EQUIP_TYPE                      = MetafieldIdFactory.valueOf("srvoiEquipType");
	public static final MetafieldId SRVOI_SERVICE_ORDER                   = MetafieldIdFactory.valueOf("srvoiServiceOrder");
	/**
	 * Like EQ_TYPES, this constant leaves out the block prefix. Its key is "itemServiceTypes", and
	 * it is declared among the srvoi keys, not in the itmsrvtyp block below.
	 */
	public static final MetafieldId ITEM_SERVICE_TYPES                    = MetafieldIdFactory.valueOf("itemServiceTypes");
	public static final MetafieldId SRVOI_CREATED                         = MetafieldIdFactory.valueOf("srvoiCreated");
	public static final MetafieldId SRVOI_CREATOR                         = MetafieldIdFactory.valueOf("srvoiCreator");
	public static final MetafieldId SRVOI_CHANGED                         = MetafieldIdFactory.valueOf("srvoiChanged");
	public static final MetafieldId SRVOI_CHANGER                         = MetafieldIdFactory.valueOf("srvoiChanger");

	/**
	 * Keys in this block start with itmsrvtyp. The itmsrvtypunit block that follows begins with
	 * the same letters, so a prefix search for itmsrvtyp matches both blocks.
	 */
	public static final MetafieldId ITMSRVTYP_GKEY                        = MetafieldIdFactory.valueOf("itmsrvtypGkey");
	public static final MetafieldId ITMSRVTYP_SERVICE_ORDER_ITEM          = MetafieldIdFactory.valueOf("itmsrvtypServiceOrderItem");
	public static final MetafieldId ITMSRVTYP_EVENT_TYPE                  = MetafieldIdFactory.valueOf("itmsrvtypEventType");
	/**
	 * This is another key without its block prefix: "itemServiceTypeUnits" matches
	 * ITEM_SERVICE_TYPES above by name only, with one word more.
	 */
	public static final MetafieldId ITEM_SERVICE_TYPE_UNITS               = MetafieldIdFactory.valueOf("itemServiceTypeUnits");
	public static final MetafieldId ITMSRVTYP_QTY                         = MetafieldIdFactory.valueOf("itmsrvtypQty");
	public static final MetafieldId ITMSRVTYP_CREATED                     = MetafieldIdFactory.valueOf("itmsrvtypCreated");
	public static final MetafieldId ITMSRVTYP_CREATOR                     = MetafieldIdFactory.valueOf("itmsrvtypCreator");
	public static final MetafieldId ITMSRVTYP_CHANGED                     = MetafieldIdFactory.valueOf("itmsrvtypChanged");
	public static final MetafieldId ITMSRVTYP_CHANGER                     = MetafieldIdFactory.valueOf("itmsrvtypChanger");

	public static final MetafieldId ITMSRVTYPUNIT_GKEY                    = MetafieldIdFactory.valueOf("itmsrvtypunitGkey");
	public static final MetafieldId ITMSRVTYPUNIT_STATUS                  = MetafieldIdFactory.valueOf("itmsrvtypunitStatus");
	/**
	 * Related unit and unit are separate keys in this block, and the two strings differ only by
	 * the word Related.
	 */
	public static final MetafieldId ITMSRVTYPUNIT_RELATED_UNIT            = MetafieldIdFactory.valueOf("itmsrvtypunitRelatedUnit");
	public static final MetafieldId ITMSRVTYPUNIT_UNIT                    = MetafieldIdFactory.valueOf("itmsrvtypunitUnit");
	public static final MetafieldId ITMSRVTYPUNIT_ITEM_SERVICE_TYPE       = MetafieldIdFactory.valueOf("itmsrvtypunitItemServiceType");
	public static final MetafieldId ITMSRVTYPUNIT_EVENT                   = MetafieldIdFactory.valueOf("itmsrvtypunitEvent");
	public static final MetafieldId ITMSRVTYPUNIT_CREATED                 = MetafieldIdFactory.valueOf("itmsrvtypunitCreated");
	public static final MetafieldId ITMSRVTYPUNIT_CREATOR                 = MetafieldIdFactory.valueOf("itmsrvtypunitCreator");
	public static final MetafieldId ITMSRVTYPUNIT_CHANGED                 = MetafieldIdFactory.valueOf("itmsrvtypunitChanged");
	public static final MetafieldId ITMSRVTYPUNIT_CHANGER                 = MetafieldIdFactory.valueOf("itmsrvtypunitChanger");
	
	/**
	 * Keys in this block start with crgso, and the block declares no gkey or audit keys. The key
	 * "crgsoCv" is used as spelled, and CRGSO_CV simply upper-cases it.
	 */
	public static final MetafieldId CRGSO_CUST_REF                         	 = MetafieldIdFactory.valueOf("crgsoCustRef");
	public static final MetafieldId CRGSO_CARRIER_MODE                         	 = MetafieldIdFactory.valueOf("crgsoCarrierMode");
	public static final MetafieldId CRGSO_PIN                         	 = MetafieldIdFactory.valueOf("crgsoPin");
	public static final MetafieldId CRGSO_CV                         	 = MetafieldIdFactory.valueOf("crgsoCv");
	public static final MetafieldId CRGSO_ITEMS                         	 = MetafieldIdFactory.valueOf("crgsoItems");
	public static final MetafieldId CRGSO_ADDRESSES                         	 = MetafieldIdFactory.valueOf("crgsoAddresses");

	public static final MetafieldId CRGSOI_GKEY                         	 = MetafieldIdFactory.valueOf("crgsoiGkey");
	public static final MetafieldId CRGSOI_QTY_ORDERED                         	 = MetafieldIdFactory.valueOf("crgsoiQtyOrdered");
	public static final MetafieldId CRGSOI_QTY_UNIT                         	 = MetafieldIdFactory.valueOf("crgsoiQtyUnit");
	public static final MetafieldId CRGSOI_IS_BULK                         	 = MetafieldIdFactory.valueOf("crgsoiIsBulk");
	public static final MetafieldId CRGSOI_STATUS                            = MetafieldIdFactory.valueOf("crgsoiStatus");
	public static final MetafieldId CRGSOI_NOTES                         	 = MetafieldIdFactory.valueOf("crgsoiNotes");
	/**
	 * The crgsoi block has five flex string keys and five flex date keys, numbered 01 to 05, and
	 * no flex double keys. That differs from the srvo block above and the crgwoi block below. Code
	 * that loops over the srvo layout and swaps in this prefix would ask for "crgsoiFlexString06"
	 * and "crgsoiFlexDouble01", and neither is declared here.
	 */
	public static final MetafieldId CRGSOI_FLEX_STRING01                     = MetafieldIdFactory.valueOf("crgsoiFlexString01");
	public static final MetafieldId CRGSOI_FLEX_STRING02                     = MetafieldIdFactory.valueOf("crgsoiFlexString02");
	public static final MetafieldId CRGSOI_FLEX_STRING03                     = MetafieldIdFactory.valueOf("crgsoiFlexString03");
	public static final MetafieldId CRGSOI_FLEX_STRING04                     = MetafieldIdFactory.valueOf("crgsoiFlexString04");
	public static final MetafieldId CRGSOI_FLEX_STRING05                     = MetafieldIdFactory.valueOf("crgsoiFlexString05");
	public static final MetafieldId CRGSOI_FLEX_DATE01                       = MetafieldIdFactory.valueOf("crgsoiFlexDate01");
	public static final MetafieldId CRGSOI_FLEX_DATE02                       = MetafieldIdFactory.valueOf("crgsoiFlexDate02");
	public static final MetafieldId CRGSOI_FLEX_DATE03                       = MetafieldIdFactory.valueOf("crgsoiFlexDate03");
	public static final MetafieldId CRGSOI_FLEX_DATE04                       = MetafieldIdFactory.valueOf("crgsoiFlexDate04");
	public static final MetafieldId CRGSOI_FLEX_DATE05                       = MetafieldIdFactory.valueOf("crgsoiFlexDate05"); 
	public static final MetafieldId CRGSOI_CARGO_SERVICE_ORDER       		 = MetafieldIdFactory.valueOf("crgsoiCargoServiceOrder");
	/**
	 * Event type is spelled in full here as "crgsoiEventType", while the matching crgwoi key is
	 * shortened to "crgwoiEvntTyp". Mapping between the two blocks by swapping the prefix fails
	 * for this key.
	 */
	public static final MetafieldId CRGSOI_EVENT_TYPE       		 = MetafieldIdFactory.valueOf("crgsoiEventType");
	public static final MetafieldId CRGSOI_EVENT       		 = MetafieldIdFactory.valueOf("crgsoiEvent");
	public static final MetafieldId CRGSOI_BL_ITEM                         	 = MetafieldIdFactory.valueOf("crgsoiBlItem");
	public static final MetafieldId CRGSOI_LOT                         	 = MetafieldIdFactory.valueOf("crgsoiLot");
	public static final MetafieldId CRGSOI_CREATED                     = MetafieldIdFactory.valueOf("crgsoiCreated");
	public static final MetafieldId CRGSOI_CREATOR                     = MetafieldIdFactory.valueOf("crgsoiCreator");
	public static final MetafieldId CRGSOI_CHANGED                     = MetafieldIdFactory.valueOf("crgsoiChanged");
	public static final MetafieldId CRGSOI_CHANGER                     = MetafieldIdFactory.valueOf("crgsoiChanger");

	/**
	 * Keys in this block start with crgsoaddr. The type key, the two short-named keys and the
	 * cargo-service-order key come before the audit set.
	 */
	public static final MetafieldId CRGSOADDR_GKEY                     		 = MetafieldIdFactory.valueOf("crgsoaddrGkey");
	public static final MetafieldId CRGSOADDR_TYPE                     		 = MetafieldIdFactory.valueOf("crgsoaddrType");
	public static final MetafieldId CRGSOADDR_CTCT                     		 = MetafieldIdFactory.valueOf("crgsoaddrCtct");
	public static final MetafieldId CRGSOADDR_BZU                     		 = MetafieldIdFactory.valueOf("crgsoaddrBzu");
	public static final MetafieldId CRGSOADDR_CARGO_SERVICE_ORDER          	 = MetafieldIdFactory.valueOf("crgsoaddrCargoServiceOrder");
	public static final MetafieldId CRGSOADDR_CREATED                        = MetafieldIdFactory.valueOf("crgsoaddrCreated");
	public static final MetafieldId CRGSOADDR_CREATOR                        = MetafieldIdFactory.valueOf("crgsoaddrCreator");
	public static final MetafieldId CRGSOADDR_CHANGED                        = MetafieldIdFactory.valueOf("crgsoaddrChanged");
	public static final MetafieldId CRGSOADDR_CHANGER                        = MetafieldIdFactory.valueOf("crgsoaddrChanger");
	
	/**
	 * The crgwo block holds a single key, and the crgwoi keys below use a separate, longer prefix.
	 */
	public static final MetafieldId CRGWO_ITEMS                           = MetafieldIdFactory.valueOf("crgwoItems");
	
	/**
	 * Keys in this block start with crgwoi. The order, bill-of-lading, BlItem and lot keys come
	 * first, followed by the event-type key, the audit set and then the flex families.
	 */
	public static final MetafieldId CRGWOI_GKEY                           = MetafieldIdFactory.valueOf("crgwoiGkey");
	public static final MetafieldId CRGWOI_QTY_ORDERED                    = MetafieldIdFactory.valueOf("crgwoiQtyOrdered");
	public static final MetafieldId CRGWOI_QTY_COMPLETED                  = MetafieldIdFactory.valueOf("crgwoiQtyCompleted");
	public static final MetafieldId CRGWOI_STATUS                         = MetafieldIdFactory.valueOf("crgwoiStatus");
	public static final MetafieldId CRGWOI_NOTES                          = MetafieldIdFactory.valueOf("crgwoiNotes");
	public static final MetafieldId CRGWOI_ORDER                          = MetafieldIdFactory.valueOf("crgwoiOrder");
	public static final MetafieldId CRGWOI_BILL_OF_LADING                 = MetafieldIdFactory.valueOf("crgwoiBillOfLading");
	public static final MetafieldId CRGWOI_BL_ITEM                        = MetafieldIdFactory.valueOf("crgwoiBlItem");
	public static final MetafieldId CRGWOI_LOT                            = MetafieldIdFactory.valueOf("crgwoiLot");
	/**
	 * This key is abbreviated: "crgwoiEvntTyp" gives CRGWOI_EVNT_TYP, so a search for EVENT_TYPE
	 * will not find it.
	 */
	public static final MetafieldId CRGWOI_EVNT_TYP                       = MetafieldIdFactory.valueOf("crgwoiEvntTyp");
	public static final MetafieldId CRGWOI_CREATED                        = MetafieldIdFactory.valueOf("crgwoiCreated");
	public static final MetafieldId CRGWOI_CREATOR                        = MetafieldIdFactory.valueOf("crgwoiCreator");
	public static final MetafieldId CRGWOI_CHANGED                        = MetafieldIdFactory.valueOf("crgwoiChanged");
	public static final MetafieldId CRGWOI_CHANGER                        = MetafieldIdFactory.valueOf("crgwoiChanger");
	/**
	 * The flex families follow the srvo layout exactly: ten zero-padded string keys, then five
	 * double keys and five date keys. Swapping the prefix on "srvoFlexString07" therefore gives
	 * "crgwoiFlexString07", which is declared.
	 */
	public static final MetafieldId CRGWOI_FLEX_STRING01                  = MetafieldIdFactory.valueOf("crgwoiFlexString01");
	public static final MetafieldId CRGWOI_FLEX_STRING02                  = MetafieldIdFactory.valueOf("crgwoiFlexString02");
	public static final MetafieldId CRGWOI_FLEX_STRING03                  = MetafieldIdFactory.valueOf("crgwoiFlexString03");
	public static final MetafieldId CRGWOI_FLEX_STRING04                  = MetafieldIdFactory.valueOf("crgwoiFlexString04");
	public static final MetafieldId CRGWOI_FLEX_STRING05                  = MetafieldIdFactory.valueOf("crgwoiFlexString05");
	public static final MetafieldId CRGWOI_FLEX_STRING06                  = MetafieldIdFactory.valueOf("crgwoiFlexString06");
	public static final MetafieldId CRGWOI_FLEX_STRING07                  = MetafieldIdFactory.valueOf("crgwoiFlexString07");
	public static final MetafieldId CRGWOI_FLEX_STRING08                  = MetafieldIdFactory.valueOf("crgwoiFlexString08");
	public static final MetafieldId CRGWOI_FLEX_STRING09                  = MetafieldIdFactory.valueOf("crgwoiFlexString09");
	public static final MetafieldId CRGWOI_FLEX_STRING10                  = MetafieldIdFactory.valueOf("crgwoiFlexString10");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE01                  = MetafieldIdFactory.valueOf("crgwoiFlexDouble01");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE02                  = MetafieldIdFactory.valueOf("crgwoiFlexDouble02");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE03                  = MetafieldIdFactory.valueOf("crgwoiFlexDouble03");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE04                  = MetafieldIdFactory.valueOf("crgwoiFlexDouble04");
	public static final MetafieldId CRGWOI_FLEX_DOUBLE05                  = MetafieldIdFactory.valueOf("crgwoiFlexDouble05");
	public static final MetafieldId CRGWOI_FLEX_DATE01                    = MetafieldIdFactory.valueOf("crgwoiFlexDate01");
	public static final MetafieldId CRGWOI_FLEX_DATE02                    = MetafieldIdFactory.valueOf("crgwoiFlexDate02");
	public static final MetafieldId CRGWOI_FLEX_DATE03                    = MetafieldIdFactory.valueOf("crgwoiFlexDate03");
	public static final MetafieldId CRGWOI_FLEX_DATE04                    = MetafieldIdFactory.valueOf("crgwoiFlexDate04");
	public static final MetafieldId CRGWOI_FLEX_DATE05                    = MetafieldIdFactory.valueOf("crgwoiFlexDate05");
	
	/**
	 * Keys in this block start with ctct, and the block has no gkey or audit keys. Address lines
	 * are numbered 1 to 3 without zero padding, so "ctctAddressLine1" is declared but
	 * "ctctAddressLine01" is not, unlike the flex keys above.
	 */
	public static final MetafieldId CTCT_ADDRESS_LINE1                  = MetafieldIdFactory.valueOf("ctctAddressLine1");  
	public static final MetafieldId CTCT_ADDRESS_LINE2                  = MetafieldIdFactory.valueOf("ctctAddressLine2");
	public static final MetafieldId CTCT_ADDRESS_LINE3                  = MetafieldIdFactory.valueOf("ctctAddressLine3");
	public static final MetafieldId CTCT_CITY		                = MetafieldIdFactory.valueOf("ctctCity");
	public static final MetafieldId CTCT_EMAIL_ADDRESS                  = MetafieldIdFactory.valueOf("ctctEmailAddress");
	public static final MetafieldId CTCT_FAX                  		= MetafieldIdFactory.valueOf("ctctFax");
	public static final MetafieldId CTCT_FTP_ADDRESS                = MetafieldIdFactory.valueOf("ctctFtpAddress");
	public static final MetafieldId CTCT_MAIL_CODE                  = MetafieldIdFactory.valueOf("ctctMailCode");
	public static final MetafieldId CTCT_NAME                  = MetafieldIdFactory.valueOf("ctctName");
	public static final MetafieldId CTCT_SMS                  = MetafieldIdFactory.valueOf("ctctSms");
	public static final MetafieldId CTCT_TEL                  = MetafieldIdFactory.valueOf("ctctTel");
	/**
	 * A run of capitals splits into single letters, so "ctctWebSiteURL" becomes
	 * CTCT_WEB_SITE_U_R_L, by the same rule as EQO_U_E_COUNT.
	 */
	public static final MetafieldId CTCT_WEB_SITE_U_R_L                  = MetafieldIdFactory.valueOf("ctctWebSiteURL");
	public static final MetafieldId CTCT_COUNTRY                  = MetafieldIdFactory.valueOf("ctctCountry");
	public static final MetafieldId CTCT_STATE                  = MetafieldIdFactory.valueOf("ctctState");
}
