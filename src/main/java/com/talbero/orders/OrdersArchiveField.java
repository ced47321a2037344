/*
 * Declares named MetafieldId constants for archived equipment orders, service orders, cargo work
 * and service orders, their items, addresses and item service types, plus contact details. Each
 * constant is built by passing a camelCase string to MetafieldIdFactory.valueOf, and the strings
 * mostly begin with a prefix shared by their group (arEqo, arEqoi, arSrvo, arSrvoi, arItmsrvtyp,
 * arCrgwoi, arCrgso, arCrgsoi, arCrgsoaddr, ctct). The values come from a method call, so none is
 * a compile-time constant: reading any one of them initializes the interface, which runs every
 * valueOf call in textual order. The interface holds no methods and no state beyond these
 * references.
 */
package com.talbero.orders;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Every field here is implicitly public, static and final, as Java requires for interface fields,
 * so the repeated modifiers change nothing. A class that implements this interface inherits the
 * constants and can use them unqualified.
 */
public interface OrdersArchiveField {


  // EquipmentOrder
  public static final MetafieldId AR_EQO_COMPLEX = MetafieldIdFactory.valueOf("arEqoComplex");
  /**
   * The string is derived from the constant name: the underscore-separated words are joined, the
   * first in lower case and each later one capitalised. For example, AR_EQO_LINE_ID gives ar + Eqo
   * + Line + Id, which is "arEqoLineId". A new constant should follow the same rule so that its
   * name and string can be matched mechanically.
   */
  public static final MetafieldId AR_EQO_LINE_ID = MetafieldIdFactory.valueOf("arEqoLineId");
  public static final MetafieldId AR_EQO_ORDER_PURPOSE_ID = MetafieldIdFactory.valueOf("arEqoOrderPurposeId");
  public static final MetafieldId AR_EQO_NEXT_FACILITY = MetafieldIdFactory.valueOf("arEqoNextFacility");
  public static final MetafieldId AR_EQO_FACILITY = MetafieldIdFactory.valueOf("arEqoFacility");
  public static final MetafieldId AR_EQO_AGENT_ID = MetafieldIdFactory.valueOf("arEqoAgentId");
  public static final MetafieldId AR_EQO_OBSOLETE_CONSIGNEE = MetafieldIdFactory.valueOf("arEqoObsoleteConsignee");
  public static final MetafieldId AR_EQO_OBSOLETE_SHIPPER = MetafieldIdFactory.valueOf("arEqoObsoleteShipper");
  public static final MetafieldId AR_EQO_CONSIGNEE_ID = MetafieldIdFactory.valueOf("arEqoConsigneeId");
  public static final MetafieldId AR_EQO_SHIPPER_ID = MetafieldIdFactory.valueOf("arEqoShipperId");
  public static final MetafieldId AR_EQO_TRUCK_CO_ID = MetafieldIdFactory.valueOf("arEqoTruckCoId");
  public static final MetafieldId AR_EQO_CLIENT_REF_NO = MetafieldIdFactory.valueOf("arEqoClientRefNo");
  /**
   * Both a Gkey form and an Id form are declared for the vessel visit, with the distinct strings
   * "arEqoVesselVisitGkey" and "arEqoVesselVisitId". They are separate identifiers, so code that
   * reads one field gets nothing from the other.
   */
  public static final MetafieldId AR_EQO_VESSEL_VISIT_GKEY = MetafieldIdFactory.valueOf("arEqoVesselVisitGkey");
  public static final MetafieldId AR_EQO_VESSEL_VISIT_ID = MetafieldIdFactory.valueOf("arEqoVesselVisitId");
  /**
   * The digit stays attached to its word, so POD1 becomes "Pod1" in "arEqoPod1Id" and POD2 becomes
   * "Pod2". The third variant spells its qualifier out as "PodOptional" instead of using a number.
   */
  public static final MetafieldId AR_EQO_POD1_ID = MetafieldIdFactory.valueOf("arEqoPod1Id");
  public static final MetafieldId AR_EQO_POD2_ID = MetafieldIdFactory.valueOf("arEqoPod2Id");
  public static final MetafieldId AR_EQO_POD_OPTIONAL_ID = MetafieldIdFactory.valueOf("arEqoPodOptionalId");
  public static final MetafieldId AR_EQO_POL_ID = MetafieldIdFactory.valueOf("arEqoPolId");
  public static final MetafieldId AR_EQO_ORIGIN = MetafieldIdFactory.valueOf("arEqoOrigin");
  public static final MetafieldId AR_EQO_DESTINATION = MetafieldIdFactory.valueOf("arEqoDestination");
  public static final MetafieldId AR_EQO_EQ_STATUS = MetafieldIdFactory.valueOf("arEqoEqStatus");
  public static final MetafieldId AR_EQO_PREVENT_TYPE_SUBST = MetafieldIdFactory.valueOf("arEqoPreventTypeSubst");
  public static final MetafieldId AR_EQO_NOTES = MetafieldIdFactory.valueOf("arEqoNotes");
  public static final MetafieldId AR_EQO_HAS_REEFERS = MetafieldIdFactory.valueOf("arEqoHasReefers");
  public static final MetafieldId AR_EQO_IGNORE_DAMAGES = MetafieldIdFactory.valueOf("arEqoIgnoreDamages");
  public static final MetafieldId AR_EQO_IGNORE_HOLDS = MetafieldIdFactory.valueOf("arEqoIgnoreHolds");
  public static final MetafieldId AR_EQO_DISPATCH_RESERVED = MetafieldIdFactory.valueOf("arEqoDispatchReserved");
  public static final MetafieldId AR_EQO_OWNED_OR_LEASED = MetafieldIdFactory.valueOf("arEqoOwnedOrLeased");
  public static final MetafieldId AR_EQO_SERVICE_TYPE = MetafieldIdFactory.valueOf("arEqoServiceType");
  public static final MetafieldId AR_EQO_ESTIMATED_DATE = MetafieldIdFactory.valueOf("arEqoEstimatedDate");
  public static final MetafieldId AR_EQO_EARLIEST_DATE = MetafieldIdFactory.valueOf("arEqoEarliestDate");
  public static final MetafieldId AR_EQO_LATEST_DATE = MetafieldIdFactory.valueOf("arEqoLatestDate");
  public static final MetafieldId AR_EQO_QUANTITY = MetafieldIdFactory.valueOf("arEqoQuantity");
  public static final MetafieldId AR_EQO_TALLY = MetafieldIdFactory.valueOf("arEqoTally");
  public static final MetafieldId AR_EQO_TALLY_RECEIVE = MetafieldIdFactory.valueOf("arEqoTallyReceive");
  /**
   * Single-letter words run together as consecutive capitals. For example, AR_EQO_U_E_COUNT maps
   * to ar + Eqo + U + E + Count, which is "arEqoUECount". Reversing the rule on this string gives
   * no word boundary between U and E, so converting a string back into a constant name needs this
   * case handled by hand.
   */
  public static final MetafieldId AR_EQO_U_E_COUNT = MetafieldIdFactory.valueOf("arEqoUECount");
  public static final MetafieldId AR_EQO_IS_COMPLETE_DISPATCH = MetafieldIdFactory.valueOf("arEqoIsCompleteDispatch");
  public static final MetafieldId AR_EQO_IS_COMPLETE_RECEIVE = MetafieldIdFactory.valueOf("arEqoIsCompleteReceive");
  public static final MetafieldId AR_EQO_OOD = MetafieldIdFactory.valueOf("arEqoOod");
  public static final MetafieldId AR_EQO_OVERRIDE_CUTOFF = MetafieldIdFactory.valueOf("arEqoOverrideCutoff");
  public static final MetafieldId AR_EQO_OVERRIDE_CUTOFF_FOR_RAIL = MetafieldIdFactory.valueOf("arEqoOverrideCutoffForRail");
  public static final MetafieldId AR_EQO_HOLD_PARTIALS = MetafieldIdFactory.valueOf("arEqoHoldPartials");
  public static final MetafieldId AR_EQO_STOW_BLOCK = MetafieldIdFactory.valueOf("arEqoStowBlock");
  public static final MetafieldId AR_EQO_SHIPPING_MODE = MetafieldIdFactory.valueOf("arEqoShippingMode");
  /**
   * The second AR is part of the field name, which gives "arEqoArHazards". The item group's
   * AR_EQOI_AR_HAZARDS string, "arEqoiArHazards", differs from it only by the letter i after Eqo,
   * so the two are easy to mix up when typed by hand.
   */
  public static final MetafieldId AR_EQO_AR_HAZARDS = MetafieldIdFactory.valueOf("arEqoArHazards");
  /**
   * Only the second and third stow identifiers carry a numeric suffix ("arEqoSpecialStowId2",
   * "arEqoSpecialStowId3"). The first one ends in plain "Id", not "Id1".
   */
  public static final MetafieldId AR_EQO_SPECIAL_STOW_ID = MetafieldIdFactory.valueOf("arEqoSpecialStowId");
  public static final MetafieldId AR_EQO_SPECIAL_STOW_ID2 = MetafieldIdFactory.valueOf("arEqoSpecialStowId2");
  public static final MetafieldId AR_EQO_SPECIAL_STOW_ID3 = MetafieldIdFactory.valueOf("arEqoSpecialStowId3");
  public static final MetafieldId AR_EQO_DRAY_OFF = MetafieldIdFactory.valueOf("arEqoDrayOff");
  public static final MetafieldId AR_EQO_MILITARY_TCN = MetafieldIdFactory.valueOf("arEqoMilitaryTcn");
  public static final MetafieldId AR_EQO_EMPTY_PICKUP_LOCATION = MetafieldIdFactory.valueOf("arEqoEmptyPickupLocation");
  public static final MetafieldId AR_EQO_STUFFING_LOCATION = MetafieldIdFactory.valueOf("arEqoStuffingLocation");
  public static final MetafieldId AR_EQO_FULL_RETURN_LOCATION = MetafieldIdFactory.valueOf("arEqoFullReturnLocation");
  /**
   * This is the last constant whose string starts with "arEqo" followed directly by an upper-case
   * letter. The group below uses "arEqoi".
   */
  public static final MetafieldId AR_EQO_CATEGORY = MetafieldIdFactory.valueOf("arEqoCategory");

  // EquipmentOrderItem
  public static final MetafieldId AR_EQOI_EQ_SIZE = MetafieldIdFactory.valueOf("arEqoiEqSize");
  /**
   * The item prefix "arEqoi" begins with the order prefix "arEqo". A test such as
   * startsWith("arEqo") therefore matches "arEqoiEqIsoGroup" as well as "arEqoLineId". To separate
   * the two groups, the test must also check the character after the prefix: "i" for items, upper
   * case for orders.
   */
  public static final MetafieldId AR_EQOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("arEqoiEqIsoGroup");
  public static final MetafieldId AR_EQOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("arEqoiEqHeight");
  /**
   * The item group has its own quantity and tally strings ("arEqoiQty", "arEqoiTally"), separate
   * from the order-level "arEqoQuantity" and "arEqoTally". The order level spells out Quantity,
   * while the item level uses Qty.
   */
  public static final MetafieldId AR_EQOI_QTY = MetafieldIdFactory.valueOf("arEqoiQty");
  public static final MetafieldId AR_EQOI_TALLY = MetafieldIdFactory.valueOf("arEqoiTally");
  public static final MetafieldId AR_EQOI_TALLY_LIMIT = MetafieldIdFactory.valueOf("arEqoiTallyLimit");
  public static final MetafieldId AR_EQOI_RECEIVE_LIMIT = MetafieldIdFactory.valueOf("arEqoiReceiveLimit");
  public static final MetafieldId AR_EQOI_EQ_GRADE_ID = MetafieldIdFactory.valueOf("arEqoiEqGradeId");
  public static final MetafieldId AR_EQOI_EQ_MATERIAL = MetafieldIdFactory.valueOf("arEqoiEqMaterial");
  public static final MetafieldId AR_EQOI_ACC_TYPE = MetafieldIdFactory.valueOf("arEqoiAccType");
  public static final MetafieldId AR_EQOI_COMMODITY_ID = MetafieldIdFactory.valueOf("arEqoiCommodityId");
  public static final MetafieldId AR_EQOI_COMMODITY_DESC = MetafieldIdFactory.valueOf("arEqoiCommodityDesc");
  public static final MetafieldId AR_EQOI_CO2_REQUIRED = MetafieldIdFactory.valueOf("arEqoiCo2Required");
  public static final MetafieldId AR_EQOI_O2_REQUIRED = MetafieldIdFactory.valueOf("arEqoiO2Required");
  public static final MetafieldId AR_EQOI_VENT_REQUIRED = MetafieldIdFactory.valueOf("arEqoiVentRequired");
  public static final MetafieldId AR_EQOI_VENT_UNIT = MetafieldIdFactory.valueOf("arEqoiVentUnit");
  public static final MetafieldId AR_EQOI_GROSS_WEIGHT = MetafieldIdFactory.valueOf("arEqoiGrossWeight");
  public static final MetafieldId AR_EQOI_TEMP_REQUIRED = MetafieldIdFactory.valueOf("arEqoiTempRequired");
  public static final MetafieldId AR_EQOI_HUMIDITY_REQUIRED = MetafieldIdFactory.valueOf("arEqoiHumidityRequired");
  public static final MetafieldId AR_EQOI_FTR_ID = MetafieldIdFactory.valueOf("arEqoiFtrId");
  public static final MetafieldId AR_EQOI_SAMPLE_EQUIP_TYPE_ID = MetafieldIdFactory.valueOf("arEqoiSampleEquipTypeId");
  public static final MetafieldId AR_EQOI_SERIAL_RANGES = MetafieldIdFactory.valueOf("arEqoiSerialRanges");
  /**
   * Range bounds put Min or Max at the end of the field name, as in "arEqoiTareWeightMin" and
   * "arEqoiTareWeightMax". The manufacture date pair below follows the same layout.
   */
  public static final MetafieldId AR_EQOI_TARE_WEIGHT_MIN = MetafieldIdFactory.valueOf("arEqoiTareWeightMin");
  public static final MetafieldId AR_EQOI_TARE_WEIGHT_MAX = MetafieldIdFactory.valueOf("arEqoiTareWeightMax");
  /**
   * The CSC expiration has a Min form and a plain form, "arEqoiCscExpirationMin" and
   * "arEqoiCscExpiration". Here the unsuffixed name takes the place that Max holds in the tare
   * weight and manufacture date pairs.
   */
  public static final MetafieldId AR_EQOI_CSC_EXPIRATION_MIN = MetafieldIdFactory.valueOf("arEqoiCscExpirationMin");
  public static final MetafieldId AR_EQOI_CSC_EXPIRATION = MetafieldIdFactory.valueOf("arEqoiCscExpiration");
  public static final MetafieldId AR_EQOI_MANUFACTURE_DATE_MIN = MetafieldIdFactory.valueOf("arEqoiManufactureDateMin");
  public static final MetafieldId AR_EQOI_MANUFACTURE_DATE_MAX = MetafieldIdFactory.valueOf("arEqoiManufactureDateMax");
  public static final MetafieldId AR_EQOI_IS_OOG = MetafieldIdFactory.valueOf("arEqoiIsOog");
  /**
   * Five side measurements (back, front, left, right, top) share the pattern arEqoiOog + side +
   * Cm. The unit Cm is part of each string, so the name records the unit but the identifier itself
   * converts nothing.
   */
  public static final MetafieldId AR_EQOI_OOG_BACK_CM = MetafieldIdFactory.valueOf("arEqoiOogBackCm");
  public static final MetafieldId AR_EQOI_OOG_FRONT_CM = MetafieldIdFactory.valueOf("arEqoiOogFrontCm");
  public static final MetafieldId AR_EQOI_OOG_LEFT_CM = MetafieldIdFactory.valueOf("arEqoiOogLeftCm");
  public static final MetafieldId AR_EQOI_OOG_RIGHT_CM = MetafieldIdFactory.valueOf("arEqoiOogRightCm");
  public static final MetafieldId AR_EQOI_OOG_TOP_CM = MetafieldIdFactory.valueOf("arEqoiOogTopCm");
  public static final MetafieldId AR_EQOI_SEQ_NBR = MetafieldIdFactory.valueOf("arEqoiSeqNbr");
  public static final MetafieldId AR_EQOI_AR_HAZARDS = MetafieldIdFactory.valueOf("arEqoiArHazards");
  public static final MetafieldId AR_EQOI_SAFE_WEIGHT_MIN = MetafieldIdFactory.valueOf("arEqoiSafeWeightMin");
  public static final MetafieldId AR_EQOI_REMARKS = MetafieldIdFactory.valueOf("arEqoiRemarks");
  public static final MetafieldId AR_EQOI_DISAMBIGUATOR = MetafieldIdFactory.valueOf("arEqoiDisambiguator");
  /**
   * The "Is" prefix is kept in the string ("arEqoiIsPowered"), as in "arEqoiIsOog" above.
   */
  public static final MetafieldId AR_EQOI_IS_POWERED = MetafieldIdFactory.valueOf("arEqoiIsPowered");
  public static final MetafieldId AR_EQOI_EQ_CONDITION_ID = MetafieldIdFactory.valueOf("arEqoiEqConditionId");
  /**
   * The ArchiveDate and OriginalGkey pair recurs, each with its own group prefix, in the
   * ServiceOrder, ServiceOrderItem, ItemServiceArType, CargoWorkOrderItem, CargoServiceOrderItem
   * and CargoServiceOrderAddress groups as well. A change to this pair's naming would have to be
   * repeated in each of those groups to stay consistent.
   */
  public static final MetafieldId AR_EQOI_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arEqoiArchiveDate");
  public static final MetafieldId AR_EQOI_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arEqoiOriginalGkey");

  // ServiceOrder
  public static final MetafieldId AR_SRVO_GKEY = MetafieldIdFactory.valueOf("arSrvoGkey");
  /**
   * The service order group starts with its own Gkey constant. The equipment order and equipment
   * order item groups above declare no Gkey constant.
   */
  public static final MetafieldId AR_SRVO_SUB_TYPE = MetafieldIdFactory.valueOf("arSrvoSubType");
  public static final MetafieldId AR_SRVO_NBR = MetafieldIdFactory.valueOf("arSrvoNbr");
  public static final MetafieldId AR_SRVO_STATUS = MetafieldIdFactory.valueOf("arSrvoStatus");
  public static final MetafieldId AR_SRVO_CANCEL_DATE = MetafieldIdFactory.valueOf("arSrvoCancelDate");
  public static final MetafieldId AR_SRVO_CANCEL_NOTES = MetafieldIdFactory.valueOf("arSrvoCancelNotes");
  public static final MetafieldId AR_SRVO_NOTES = MetafieldIdFactory.valueOf("arSrvoNotes");
  public static final MetafieldId AR_SRVO_START_DATE = MetafieldIdFactory.valueOf("arSrvoStartDate");
  public static final MetafieldId AR_SRVO_COMPLETION_DATE = MetafieldIdFactory.valueOf("arSrvoCompletionDate");
  public static final MetafieldId AR_SRVO_BILLING_PARTY_ID = MetafieldIdFactory.valueOf("arSrvoBillingPartyId");
  public static final MetafieldId AR_SRVO_LINE_ID = MetafieldIdFactory.valueOf("arSrvoLineId");
  public static final MetafieldId AR_SRVO_FACILITY = MetafieldIdFactory.valueOf("arSrvoFacility");
  /**
   * The Created, Creator, Changed and Changer quartet appears in six groups: ServiceOrder,
   * ServiceOrderItem, ItemServiceArType, CargoWorkOrderItem, CargoServiceOrderItem and
   * CargoServiceOrderAddress. In each, the four strings differ only by prefix.
   */
  public static final MetafieldId AR_SRVO_CREATED = MetafieldIdFactory.valueOf("arSrvoCreated");
  public static final MetafieldId AR_SRVO_CREATOR = MetafieldIdFactory.valueOf("arSrvoCreator");
  public static final MetafieldId AR_SRVO_CHANGED = MetafieldIdFactory.valueOf("arSrvoChanged");
  public static final MetafieldId AR_SRVO_CHANGER = MetafieldIdFactory.valueOf("arSrvoChanger");
  public static final MetafieldId AR_SRVO_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arSrvoArchiveDate");
  public static final MetafieldId AR_SRVO_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arSrvoOriginalGkey");
  /**
   * Flex slots are numbered with two digits, so "arSrvoFlexString10" sorts after
   * "arSrvoFlexString09" in plain string order. Without the leading zero, "arSrvoFlexString10"
   * would sort before "arSrvoFlexString2". This group has ten string slots, five double slots and
   * five date slots.
   */
  public static final MetafieldId AR_SRVO_FLEX_STRING01 = MetafieldIdFactory.valueOf("arSrvoFlexString01");
  public static final MetafieldId AR_SRVO_FLEX_STRING02 = MetafieldIdFactory.valueOf("arSrvoFlexString02");
  public static final MetafieldId AR_SRVO_FLEX_STRING03 = MetafieldIdFactory.valueOf("arSrvoFlexString03");
  public static final MetafieldId AR_SRVO_FLEX_STRING04 = MetafieldIdFactory.valueOf("arSrvoFlexString04");
  public static final MetafieldId AR_SRVO_FLEX_STRING05 = MetafieldIdFactory.valueOf("arSrvoFlexString05");
  public static final MetafieldId AR_SRVO_FLEX_STRING06 = MetafieldIdFactory.valueOf("arSrvoFlexString06");
  public static final MetafieldId AR_SRVO_FLEX_STRING07 = MetafieldIdFactory.valueOf("arSrvoFlexString07");
  public static final MetafieldId AR_SRVO_FLEX_STRING08 = MetafieldIdFactory.valueOf("arSrvoFlexString08");
  public static final MetafieldId AR_SRVO_FLEX_STRING09 = MetafieldIdFactory.valueOf("arSrvoFlexString09");
  public static final MetafieldId AR_SRVO_FLEX_STRING10 = MetafieldIdFactory.valueOf("arSrvoFlexString10");
  /**
   * The double slots run from 01 to 05, so a lookup built for slot 06 or higher has no matching
   * constant in this group.
   */
  public static final MetafieldId AR_SRVO_FLEX_DOUBLE01 = MetafieldIdFactory.valueOf("arSrvoFlexDouble01");
  public static final MetafieldId AR_SRVO_FLEX_DOUBLE02 = MetafieldIdFactory.valueOf("arSrvoFlexDouble02");
  public static final MetafieldId AR_SRVO_FLEX_DOUBLE03 = MetafieldIdFactory.valueOf("arSrvoFlexDouble03");
  public static final MetafieldId AR_SRVO_FLEX_DOUBLE04 = MetafieldIdFactory.valueOf("arSrvoFlexDouble04");
  public static final MetafieldId AR_SRVO_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("arSrvoFlexDouble05");
  /**
   * The five date slots use the same two-digit numbering as the string and double slots.
   */
  public static final MetafieldId AR_SRVO_FLEX_DATE01 = MetafieldIdFactory.valueOf("arSrvoFlexDate01");
  public static final MetafieldId AR_SRVO_FLEX_DATE02 = MetafieldIdFactory.valueOf("arSrvoFlexDate02");
  public static final MetafieldId AR_SRVO_FLEX_DATE03 = MetafieldIdFactory.valueOf("arSrvoFlexDate03");
  public static final MetafieldId AR_SRVO_FLEX_DATE04 = MetafieldIdFactory.valueOf("arSrvoFlexDate04");
  public static final MetafieldId AR_SRVO_FLEX_DATE05 = MetafieldIdFactory.valueOf("arSrvoFlexDate05");

  // ServiceOrderItem
  public static final MetafieldId AR_SRVOI_GKEY = MetafieldIdFactory.valueOf("arSrvoiGkey");
  /**
   * The item size, ISO group and height strings repeat the equipment order item names under the
   * "arSrvoi" prefix. For example, "arEqoiEqSize" becomes "arSrvoiEqSize".
   */
  public static final MetafieldId AR_SRVOI_EQ_SIZE = MetafieldIdFactory.valueOf("arSrvoiEqSize");
  public static final MetafieldId AR_SRVOI_EQ_ISO_GROUP = MetafieldIdFactory.valueOf("arSrvoiEqIsoGroup");
  public static final MetafieldId AR_SRVOI_EQ_HEIGHT = MetafieldIdFactory.valueOf("arSrvoiEqHeight");
  public static final MetafieldId AR_SRVOI_QTY = MetafieldIdFactory.valueOf("arSrvoiQty");
  public static final MetafieldId AR_SRVOI_EQUIP_TYPE = MetafieldIdFactory.valueOf("arSrvoiEquipType");
  /**
   * The string "arSrvoiServiceOrder" names a field on the item record. It is distinct from the
   * parent-side "arSrvoArItems" declared further down.
   */
  public static final MetafieldId AR_SRVOI_SERVICE_ORDER = MetafieldIdFactory.valueOf("arSrvoiServiceOrder");
  /**
   * This string, "arItemServiceArTypes", does not start with "arSrvoi" even though it sits in the
   * service order item group. A prefix filter on "arSrvoi" leaves it out.
   */
  public static final MetafieldId AR_ITEM_SERVICE_AR_TYPES = MetafieldIdFactory.valueOf("arItemServiceArTypes");
  public static final MetafieldId AR_SRVOI_CREATED = MetafieldIdFactory.valueOf("arSrvoiCreated");
  public static final MetafieldId AR_SRVOI_CREATOR = MetafieldIdFactory.valueOf("arSrvoiCreator");
  public static final MetafieldId AR_SRVOI_CHANGED = MetafieldIdFactory.valueOf("arSrvoiChanged");
  public static final MetafieldId AR_SRVOI_CHANGER = MetafieldIdFactory.valueOf("arSrvoiChanger");
  public static final MetafieldId AR_SRVOI_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arSrvoiArchiveDate");
  public static final MetafieldId AR_SRVOI_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arSrvoiOriginalGkey");
  /**
   * These two strings use the "arSrvo" prefix ("arSrvoBillOfLadingId", "arSrvoEqBaseOrderId"), not
   * "arSrvoi". A filter on "arSrvoi" therefore skips them, and a filter on "arSrvo" catches them
   * along with every "arSrvoi" string.
   */
  public static final MetafieldId AR_SRVO_BILL_OF_LADING_ID = MetafieldIdFactory.valueOf("arSrvoBillOfLadingId");
  public static final MetafieldId AR_SRVO_EQ_BASE_ORDER_ID = MetafieldIdFactory.valueOf("arSrvoEqBaseOrderId");

  // ServiceOrder children
  public static final MetafieldId AR_SRVO_AR_ITEMS = MetafieldIdFactory.valueOf("arSrvoArItems");

  // ItemServiceArType
  public static final MetafieldId AR_ITMSRVTYP_GKEY = MetafieldIdFactory.valueOf("arItmsrvtypGkey");
  /**
   * All ten strings in this group start with "arItmsrvtyp". That prefix shares no leading letters
   * with "arSrvoi" after "ar", so prefix matching between the two groups cannot overlap.
   */
  public static final MetafieldId AR_ITMSRVTYP_SERVICE_ORDER_ITEM = MetafieldIdFactory.valueOf("arItmsrvtypServiceOrderItem");
  public static final MetafieldId AR_ITMSRVTYP_EVENT_TYPE_ID = MetafieldIdFactory.valueOf("arItmsrvtypEventTypeId");
  public static final MetafieldId AR_ITMSRVTYP_QTY = MetafieldIdFactory.valueOf("arItmsrvtypQty");
  public static final MetafieldId AR_ITMSRVTYP_CREATED = MetafieldIdFactory.valueOf("arItmsrvtypCreated");
  public static final MetafieldId AR_ITMSRVTYP_CREATOR = MetafieldIdFactory.valueOf("arItmsrvtypCreator");
  public static final MetafieldId AR_ITMSRVTYP_CHANGED = MetafieldIdFactory.valueOf("arItmsrvtypChanged");
  public static final MetafieldId AR_ITMSRVTYP_CHANGER = MetafieldIdFactory.valueOf("arItmsrvtypChanger");
  public static final MetafieldId AR_ITMSRVTYP_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arItmsrvtypArchiveDate");
  public static final MetafieldId AR_ITMSRVTYP_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arItmsrvtypOriginalGkey");

  // CargoWorkOrderItem
  public static final MetafieldId AR_CRGWOI_GKEY = MetafieldIdFactory.valueOf("arCrgwoiGkey");
  /**
   * The ordered and completed quantities are two separate identifiers, "arCrgwoiQtyOrdered" and
   * "arCrgwoiQtyCompleted". Code that works out remaining work must read both values.
   */
  public static final MetafieldId AR_CRGWOI_QTY_ORDERED = MetafieldIdFactory.valueOf("arCrgwoiQtyOrdered");
  public static final MetafieldId AR_CRGWOI_QTY_COMPLETED = MetafieldIdFactory.valueOf("arCrgwoiQtyCompleted");
  public static final MetafieldId AR_CRGWOI_STATUS = MetafieldIdFactory.valueOf("arCrgwoiStatus");
  public static final MetafieldId AR_CRGWOI_NOTES = MetafieldIdFactory.valueOf("arCrgwoiNotes");
  public static final MetafieldId AR_CRGWOI_ORDER = MetafieldIdFactory.valueOf("arCrgwoiOrder");
  /**
   * Bill of lading, bill of lading item and lot each have a Gkey form and an Id form. For example,
   * "arCrgwoiLotGkey" and "arCrgwoiLotId" are declared as separate fields.
   */
  public static final MetafieldId AR_CRGWOI_BILL_OF_LADING_GKEY = MetafieldIdFactory.valueOf("arCrgwoiBillOfLadingGkey");
  public static final MetafieldId AR_CRGWOI_BILL_OF_LADING_ID = MetafieldIdFactory.valueOf("arCrgwoiBillOfLadingId");
  public static final MetafieldId AR_CRGWOI_BL_ITEM_GKEY = MetafieldIdFactory.valueOf("arCrgwoiBlItemGkey");
  public static final MetafieldId AR_CRGWOI_BL_ITEM_ID = MetafieldIdFactory.valueOf("arCrgwoiBlItemId");
  public static final MetafieldId AR_CRGWOI_LOT_GKEY = MetafieldIdFactory.valueOf("arCrgwoiLotGkey");
  public static final MetafieldId AR_CRGWOI_LOT_ID = MetafieldIdFactory.valueOf("arCrgwoiLotId");
  /**
   * The Gkey string is spelled with "Typ" ("arCrgwoiEventTypGkey"), while the Id string uses
   * "Type" ("arCrgwoiEventTypeId"). The cargo service order item group uses
   * "arCrgsoiEventTypeGkey". Code that builds these strings from a pattern must keep each spelling
   * exactly as written.
   */
  public static final MetafieldId AR_CRGWOI_EVENT_TYP_GKEY = MetafieldIdFactory.valueOf("arCrgwoiEventTypGkey");
  public static final MetafieldId AR_CRGWOI_EVENT_TYPE_ID = MetafieldIdFactory.valueOf("arCrgwoiEventTypeId");
  public static final MetafieldId AR_CRGWOI_CREATED = MetafieldIdFactory.valueOf("arCrgwoiCreated");
  public static final MetafieldId AR_CRGWOI_CREATOR = MetafieldIdFactory.valueOf("arCrgwoiCreator");
  public static final MetafieldId AR_CRGWOI_CHANGED = MetafieldIdFactory.valueOf("arCrgwoiChanged");
  public static final MetafieldId AR_CRGWOI_CHANGER = MetafieldIdFactory.valueOf("arCrgwoiChanger");
  /**
   * The flex slots follow the same layout as the service order group: strings 01 to 10, doubles 01
   * to 05 and dates 01 to 05, with zero-padded numbers.
   */
  public static final MetafieldId AR_CRGWOI_FLEX_STRING01 = MetafieldIdFactory.valueOf("arCrgwoiFlexString01");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING02 = MetafieldIdFactory.valueOf("arCrgwoiFlexString02");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING03 = MetafieldIdFactory.valueOf("arCrgwoiFlexString03");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING04 = MetafieldIdFactory.valueOf("arCrgwoiFlexString04");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING05 = MetafieldIdFactory.valueOf("arCrgwoiFlexString05");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING06 = MetafieldIdFactory.valueOf("arCrgwoiFlexString06");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING07 = MetafieldIdFactory.valueOf("arCrgwoiFlexString07");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING08 = MetafieldIdFactory.valueOf("arCrgwoiFlexString08");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING09 = MetafieldIdFactory.valueOf("arCrgwoiFlexString09");
  public static final MetafieldId AR_CRGWOI_FLEX_STRING10 = MetafieldIdFactory.valueOf("arCrgwoiFlexString10");
  public static final MetafieldId AR_CRGWOI_FLEX_DOUBLE01 = MetafieldIdFactory.valueOf("arCrgwoiFlexDouble01");
  public static final MetafieldId AR_CRGWOI_FLEX_DOUBLE02 = MetafieldIdFactory.valueOf("arCrgwoiFlexDouble02");
  public static final MetafieldId AR_CRGWOI_FLEX_DOUBLE03 = MetafieldIdFactory.valueOf("arCrgwoiFlexDouble03");
  public static final MetafieldId AR_CRGWOI_FLEX_DOUBLE04 = MetafieldIdFactory.valueOf("arCrgwoiFlexDouble04");
  public static final MetafieldId AR_CRGWOI_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("arCrgwoiFlexDouble05");
  public static final MetafieldId AR_CRGWOI_FLEX_DATE01 = MetafieldIdFactory.valueOf("arCrgwoiFlexDate01");
  public static final MetafieldId AR_CRGWOI_FLEX_DATE02 = MetafieldIdFactory.valueOf("arCrgwoiFlexDate02");
  public static final MetafieldId AR_CRGWOI_FLEX_DATE03 = MetafieldIdFactory.valueOf("arCrgwoiFlexDate03");
  public static final MetafieldId AR_CRGWOI_FLEX_DATE04 = MetafieldIdFactory.valueOf("arCrgwoiFlexDate04");
  public static final MetafieldId AR_CRGWOI_FLEX_DATE05 = MetafieldIdFactory.valueOf("arCrgwoiFlexDate05");
  public static final MetafieldId AR_CRGWOI_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arCrgwoiArchiveDate");
  public static final MetafieldId AR_CRGWOI_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arCrgwoiOriginalGkey");

  // CargoWorkOrder children
  public static final MetafieldId AR_CRGWO_AR_ITEMS = MetafieldIdFactory.valueOf("arCrgwoArItems");

  // CargoServiceOrder
  public static final MetafieldId AR_CRGSO_CUST_REF = MetafieldIdFactory.valueOf("arCrgsoCustRef");
  /**
   * The prefix "arCrgso" is also the start of every "arCrgsoi" and "arCrgsoaddr" string. For
   * example, "arCrgsoiQtyOrdered" and "arCrgsoaddrType" both pass startsWith("arCrgso"), just as
   * "arCrgsoCarrierMode" does.
   */
  public static final MetafieldId AR_CRGSO_CARRIER_MODE = MetafieldIdFactory.valueOf("arCrgsoCarrierMode");
  public static final MetafieldId AR_CRGSO_PIN = MetafieldIdFactory.valueOf("arCrgsoPin");
  public static final MetafieldId AR_CRGSO_CV_ID = MetafieldIdFactory.valueOf("arCrgsoCvId");
  public static final MetafieldId AR_CRGSO_CV_GKEY = MetafieldIdFactory.valueOf("arCrgsoCvGkey");

  // CargoServiceOrder children
  public static final MetafieldId AR_CRGSO_AR_ITEMS = MetafieldIdFactory.valueOf("arCrgsoArItems");
  /**
   * The address collection has its own identifier, "arCrgsoArAddresses", next to the item
   * collection "arCrgsoArItems". The two are separate, so code that handles the children of a
   * cargo service order must cover both.
   */
  public static final MetafieldId AR_CRGSO_AR_ADDRESSES = MetafieldIdFactory.valueOf("arCrgsoArAddresses");

  // CargoServiceOrderItem
  public static final MetafieldId AR_CRGSOI_GKEY = MetafieldIdFactory.valueOf("arCrgsoiGkey");
  /**
   * The ordered quantity and its unit are separate identifiers ("arCrgsoiQtyOrdered" and
   * "arCrgsoiQtyUnit"), so a quantity value carries no unit of its own.
   */
  public static final MetafieldId AR_CRGSOI_QTY_ORDERED = MetafieldIdFactory.valueOf("arCrgsoiQtyOrdered");
  public static final MetafieldId AR_CRGSOI_QTY_UNIT = MetafieldIdFactory.valueOf("arCrgsoiQtyUnit");
  public static final MetafieldId AR_CRGSOI_IS_BULK = MetafieldIdFactory.valueOf("arCrgsoiIsBulk");
  public static final MetafieldId AR_CRGSOI_STATUS = MetafieldIdFactory.valueOf("arCrgsoiStatus");
  public static final MetafieldId AR_CRGSOI_NOTES = MetafieldIdFactory.valueOf("arCrgsoiNotes");
  /**
   * Unlike the service order and cargo work order item groups, this group declares only five
   * string slots and five date slots and no double slots. Constants such as a FlexString06 or
   * FlexDouble01 for this prefix do not exist.
   */
  public static final MetafieldId AR_CRGSOI_FLEX_STRING01 = MetafieldIdFactory.valueOf("arCrgsoiFlexString01");
  public static final MetafieldId AR_CRGSOI_FLEX_STRING02 = MetafieldIdFactory.valueOf("arCrgsoiFlexString02");
  public static final MetafieldId AR_CRGSOI_FLEX_STRING03 = MetafieldIdFactory.valueOf("arCrgsoiFlexString03");
  public static final MetafieldId AR_CRGSOI_FLEX_STRING04 = MetafieldIdFactory.valueOf("arCrgsoiFlexString04");
  public static final MetafieldId AR_CRGSOI_FLEX_STRING05 = MetafieldIdFactory.valueOf("arCrgsoiFlexString05");
  public static final MetafieldId AR_CRGSOI_FLEX_DATE01 = MetafieldIdFactory.valueOf("arCrgsoiFlexDate01");
  public static final MetafieldId AR_CRGSOI_FLEX_DATE02 = MetafieldIdFactory.valueOf("arCrgsoiFlexDate02");
  public static final MetafieldId AR_CRGSOI_FLEX_DATE03 = MetafieldIdFactory.valueOf("arCrgsoiFlexDate03");
  public static final MetafieldId AR_CRGSOI_FLEX_DATE04 = MetafieldIdFactory.valueOf("arCrgsoiFlexDate04");
  public static final MetafieldId AR_CRGSOI_FLEX_DATE05 = MetafieldIdFactory.valueOf("arCrgsoiFlexDate05");
  public static final MetafieldId AR_CRGSOI_CARGO_SERVICE_ORDER = MetafieldIdFactory.valueOf("arCrgsoiCargoServiceOrder");
  /**
   * Three event-related identifiers are kept apart: "arCrgsoiEventTypeGkey", "arCrgsoiEventTypeId"
   * and "arCrgsoiEventGkey". The last one drops "Type", so it is a different field from the first.
   */
  public static final MetafieldId AR_CRGSOI_EVENT_TYPE_GKEY = MetafieldIdFactory.valueOf("arCrgsoiEventTypeGkey");
  public static final MetafieldId AR_CRGSOI_EVENT_TYPE_ID = MetafieldIdFactory.valueOf("arCrgsoiEventTypeId");
  public static final MetafieldId AR_CRGSOI_EVENT_GKEY = MetafieldIdFactory.valueOf("arCrgsoiEventGkey");
  public static final MetafieldId AR_CRGSOI_BL_ITEM_GKEY = MetafieldIdFactory.valueOf("arCrgsoiBlItemGkey");
  /**
   * The bill of lading item here ends in Nbr ("arCrgsoiBlItemNbr"), while the cargo work order
   * item group uses Id ("arCrgwoiBlItemId"). The same pattern cannot be applied to both groups.
   */
  public static final MetafieldId AR_CRGSOI_BL_ITEM_NBR = MetafieldIdFactory.valueOf("arCrgsoiBlItemNbr");
  public static final MetafieldId AR_CRGSOI_LOT_GKEY = MetafieldIdFactory.valueOf("arCrgsoiLotGkey");
  public static final MetafieldId AR_CRGSOI_LOT_ID = MetafieldIdFactory.valueOf("arCrgsoiLotId");
  public static final MetafieldId AR_CRGSOI_CREATED = MetafieldIdFactory.valueOf("arCrgsoiCreated");
  public static final MetafieldId AR_CRGSOI_CREATOR = MetafieldIdFactory.valueOf("arCrgsoiCreator");
  public static final MetafieldId AR_CRGSOI_CHANGED = MetafieldIdFactory.valueOf("arCrgsoiChanged");
  public static final MetafieldId AR_CRGSOI_CHANGER = MetafieldIdFactory.valueOf("arCrgsoiChanger");
  public static final MetafieldId AR_CRGSOI_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arCrgsoiArchiveDate");
  public static final MetafieldId AR_CRGSOI_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arCrgsoiOriginalGkey");

  // CargoServiceOrderAddress
  public static final MetafieldId AR_CRGSOADDR_GKEY = MetafieldIdFactory.valueOf("arCrgsoaddrGkey");
  /**
   * These strings use the prefix "arCrgsoaddr". The word "Ctct" in "arCrgsoaddrCtct" matches the
   * lower-case "ctct" prefix of the contact group below only by letters, since it appears
   * mid-string.
   */
  public static final MetafieldId AR_CRGSOADDR_TYPE = MetafieldIdFactory.valueOf("arCrgsoaddrType");
  public static final MetafieldId AR_CRGSOADDR_CTCT = MetafieldIdFactory.valueOf("arCrgsoaddrCtct");
  public static final MetafieldId AR_CRGSOADDR_BZU_ID = MetafieldIdFactory.valueOf("arCrgsoaddrBzuId");
  public static final MetafieldId AR_CRGSOADDR_CARGO_SERVICE_ORDER = MetafieldIdFactory.valueOf("arCrgsoaddrCargoServiceOrder");
  public static final MetafieldId AR_CRGSOADDR_CREATED = MetafieldIdFactory.valueOf("arCrgsoaddrCreated");
  public static final MetafieldId AR_CRGSOADDR_CREATOR = MetafieldIdFactory.valueOf("arCrgsoaddrCreator");
  public static final MetafieldId AR_CRGSOADDR_CHANGED = MetafieldIdFactory.valueOf("arCrgsoaddrChanged");
  public static final MetafieldId AR_CRGSOADDR_CHANGER = MetafieldIdFactory.valueOf("arCrgsoaddrChanger");
  public static final MetafieldId AR_CRGSOADDR_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arCrgsoaddrArchiveDate");
  public static final MetafieldId AR_CRGSOADDR_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arCrgsoaddrOriginalGkey");

  // Contact
  public static final MetafieldId CTCT_ADDRESS_LINE1 = MetafieldIdFactory.valueOf("ctctAddressLine1");
  /**
   * The contact group has no "ar" prefix, and its strings begin with "ctct". The three address
   * lines keep their digit directly after Line: "ctctAddressLine1", "ctctAddressLine2" and
   * "ctctAddressLine3".
   */
  public static final MetafieldId CTCT_ADDRESS_LINE2 = MetafieldIdFactory.valueOf("ctctAddressLine2");
  public static final MetafieldId CTCT_ADDRESS_LINE3 = MetafieldIdFactory.valueOf("ctctAddressLine3");
  public static final MetafieldId CTCT_CITY = MetafieldIdFactory.valueOf("ctctCity");
  public static final MetafieldId CTCT_EMAIL_ADDRESS = MetafieldIdFactory.valueOf("ctctEmailAddress");
  public static final MetafieldId CTCT_FAX = MetafieldIdFactory.valueOf("ctctFax");
  public static final MetafieldId CTCT_FTP_ADDRESS = MetafieldIdFactory.valueOf("ctctFtpAddress");
  public static final MetafieldId CTCT_MAIL_CODE = MetafieldIdFactory.valueOf("ctctMailCode");
  public static final MetafieldId CTCT_NAME = MetafieldIdFactory.valueOf("ctctName");
  public static final MetafieldId CTCT_SMS = MetafieldIdFactory.valueOf("ctctSms");
  public static final MetafieldId CTCT_TEL = MetafieldIdFactory.valueOf("ctctTel");
  /**
   * Single letters collapse into capitals: WEB_SITE_U_R_L maps to Web + Site + U + R + L, which is
   * "ctctWebSiteURL". A mechanical reverse conversion would have to treat "URL" as three words to
   * get back this constant name.
   */
  public static final MetafieldId CTCT_WEB_SITE_U_R_L = MetafieldIdFactory.valueOf("ctctWebSiteURL");
  public static final MetafieldId CTCT_COUNTRY = MetafieldIdFactory.valueOf("ctctCountry");
  /**
   * This is the last constant in the interface. A new contact field added here would use the
   * "ctct" prefix and the same camelCase rule.
   */
  public static final MetafieldId CTCT_STATE = MetafieldIdFactory.valueOf("ctctState");

}
