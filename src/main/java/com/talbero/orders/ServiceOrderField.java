/*
 * Builds the dotted lookup paths used to reach values on entities linked to service orders, each
 * constant pairing a relationship field with a field on the entity it points to. Every path comes
 * from MetafieldIdFactory.getCompoundMetafieldId(first, second), where the first argument is
 * usually a relationship inherited through OrdersField or defined earlier here. Longer paths are
 * built by feeding an earlier constant back in as the first argument. Static fields initialise in
 * textual order, so a constant used as a prefix must stay above every constant built from it.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.framework.ReferenceField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.services.ServicesField;

/**
 * Containing compound fields for Service Order (SRVO) related entities and their relationships.
 */
public class ServiceOrderField implements OrdersField {

  // --- Fields specific to the SRVO not declared in the OrdersField interface:
  public static final MetafieldId SRVO_BOOKING_NBR = MetafieldIdFactory.getCompoundMetafieldId(SRVO_EQ_BASE_ORDER, InventoryField.EQBO_NBR);
  /**
   * The order relationship is the first argument and the target entity's field is the second, so
   * this path reads the bill of lading's number through the order's bill-of-lading link.
   */
  public static final MetafieldId SRVO_BL_NBR = MetafieldIdFactory.getCompoundMetafieldId(SRVO_BILL_OF_LADING, InventoryCargoField.BL_NBR);
  public static final MetafieldId SRVO_BILLING_PARTY_ID = MetafieldIdFactory.getCompoundMetafieldId(SRVO_BILLING_PARTY, ArgoRefField.BZU_ID);
  /**
   * This uses the same ArgoRefField.BZU_ID as the billing-party path above but starts from the
   * line relationship, so the two resolve to different business units' IDs.
   */
  public static final MetafieldId SRVO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(SRVO_LINE, ArgoRefField.BZU_ID);

  // --- Fields specific to the ITMSRVTYP and ITMSRVTYPUNIT relationships
  public static final MetafieldId ITMSRVTYP_SRVO = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYP_SERVICE_ORDER_ITEM, SRVOI_SERVICE_ORDER);
  /**
   * Chains three links by reusing ITMSRVTYP_SRVO as its tail: unit item-service-type, then service
   * order item, then service order. ITMSRVTYP_SRVO must therefore be initialised first.
   */
  public static final MetafieldId ITMSRVTYPUNIT_SRVO = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, ITMSRVTYP_SRVO);
  /**
   * Adds one more hop to ITMSRVTYPUNIT_SRVO, giving a four-step path ending at the order number;
   * the status path on the next line shares the same prefix.
   */
  public static final MetafieldId ITMSRVTYPUNIT_SRVO_NBR = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_SRVO, SRVO_NBR);
  /**
   * Shares the ITMSRVTYPUNIT_SRVO prefix with the number path above and ends at the order status,
   * so both depend on that prefix staying declared above them.
   */
  public static final MetafieldId ITMSRVTYPUNIT_SRVO_STATUS = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_SRVO, SRVO_STATUS);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_ID = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_ID);
  /**
   * ITMSRVTYPUNIT_EVENT_TYPE is the shared prefix for the ID and gkey paths that follow, so it has
   * to be declared above them.
   */
  public static final MetafieldId ITMSRVTYPUNIT_EVENT_TYPE = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, ITMSRVTYP_EVENT_TYPE);
  public static final MetafieldId ITMSRVTYPUNIT_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
  public static final MetafieldId ITMSRVTYPUNIT_EVENT_TYPE_GKEY = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_EVENT_TYPE, ServicesField.EVNTTYPE_GKEY);
  /**
   * Starts at the item service type itself rather than at the unit, so it is one hop shorter than
   * ITMSRVTYPUNIT_EVENT_TYPE_ID while ending at the same event type ID field.
   */
  public static final MetafieldId ITMSRVTYP_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
  public static final MetafieldId CVSRVTYP_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
  public static final MetafieldId ITMSRVTYPUNIT_SERVICE_ORDER_ITEM = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, ITMSRVTYP_SERVICE_ORDER_ITEM);

  /**
   * Each path in this group starts at the unit relationship and takes one UnitField value, so
   * changing ITMSRVTYPUNIT_UNIT moves all of them at once.
   */
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_CATEGORY = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_CATEGORY);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_VISIT_STATE = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_VISIT_STATE);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_CURRENT_UFV_TRANSIT_STATE = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_CURRENT_UFV_TRANSIT_STATE);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_PRIMARY_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_PRIMARY_EQTYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQTYPE_ID);
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_LINE_OPERATOR_ID = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_LINE_OPERATOR_ID);
  /**
   * The unit gkey path reaches the unit's key through the same relationship as the display fields
   * above it.
   */
  public static final MetafieldId ITMSRVTYPUNIT_UNIT_GKEY = MetafieldIdFactory.getCompoundMetafieldId(ITMSRVTYPUNIT_UNIT, UnitField.UNIT_GKEY);

  // --- Fields specific to the CVSO:
  public static final MetafieldId CVSO_CARRIER_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(CVSO_CARRIER_VISIT, ArgoField.CV_ID);
  /**
   * This shares its carrier-visit relationship with the ID path above and reads the carrier mode
   * instead.
   */
  public static final MetafieldId CVSO_CARRIER_VISIT_MODE = MetafieldIdFactory.getCompoundMetafieldId(CVSO_CARRIER_VISIT, ArgoField.CV_CARRIER_MODE);

  // --- Fields specific to the CRGSOI relationship
  public static final MetafieldId CRGSOI_BL_ITEM_NBR = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_BL_ITEM, InventoryCargoField.BLITEM_NBR);
  /**
   * This path is both used directly and reused as the prefix of CRGSOI_BL_ITEM_COMMODITY_ID below.
   */
  public static final MetafieldId CRGSOI_BL_ITEM_COMMODITY = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_BL_ITEM, InventoryCargoField.BLITEM_COMMODITY);
  /**
   * The prefix is read through the class name, so moving CRGSOI_BL_ITEM_COMMODITY below this line
   * would still compile but would read the field before it is set. The result is a three-step
   * path: BL item, then commodity, then commodity ID.
   */
  public static final MetafieldId CRGSOI_BL_ITEM_COMMODITY_ID = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_BL_ITEM_COMMODITY, ArgoRefField.CMDY_ID);
  public static final MetafieldId CRGSOI_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
  /**
   * The second argument comes from CargoCompoundField rather than InventoryCargoField, unlike the
   * other BL item paths in this group.
   */
  public static final MetafieldId CRGSOI_BL_NBR = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_BL_ITEM, CargoCompoundField.BLITEM_BL_NBR);
  /**
   * Reuses SRVO_STATUS from OrdersField as the tail, the same tail as the item-service-type status
   * path, but reached through the cargo service order link.
   */
  public static final MetafieldId CRGSOI_CARGO_SERVICE_ORDER_STATUS = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER, SRVO_STATUS);
  public static final MetafieldId CVSRVTYP_SERVICE_ORDER_SRVO_STATUS = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CVSRVTYP_SERVICE_ORDER, SRVO_STATUS);
  public static final MetafieldId CRGSOI_CARGO_SERVICE_ORDER_NBR = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER, SRVO_NBR);

  // Others....
  public static final MetafieldId CRGSOADDR_CT_BZU_ID = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_BZU, ArgoRefField.BZU_ID);
  public static final MetafieldId CRGSOADDR_CT_BZU_GKEY = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_BZU, ArgoRefField.BZU_GKEY);
  public static final MetafieldId CRGSOADDR_CT_NAME = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_NAME);
  public static final MetafieldId CRGSOADDR_CT_ADDR1 = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_ADDRESS_LINE1);
  public static final MetafieldId CRGSOADDR_CT_ADDR2 = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_ADDRESS_LINE2);
  public static final MetafieldId CRGSOADDR_CT_ADDR3 = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_ADDRESS_LINE3);
  public static final MetafieldId CRGSOADDR_CT_CITY = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_CITY);
  public static final MetafieldId CRGSOADDR_CT_STATE = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_STATE);
  /**
   * CRGSOADDR_CT_STATE is itself a compound path declared just above, so state code and state gkey
   * resolve three levels deep. This is also read through the class name, so the declaration order
   * decides whether the prefix is already set.
   */
  public static final MetafieldId CRGSOADDR_CT_STATE_CODE = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CT_STATE, ReferenceField.STATE_CODE);
  public static final MetafieldId CRGSOADDR_CT_STATE_GKEY = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CT_STATE, ReferenceField.STATE_GKEY);
  public static final MetafieldId CRGSOADDR_CT_COUNTRY = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_COUNTRY);
  public static final MetafieldId CRGSOADDR_CT_MAIL_CODE = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_MAIL_CODE);
  public static final MetafieldId CRGSOADDR_CT_TEL = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_TEL);
  public static final MetafieldId CRGSOADDR_CT_FAX = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_FAX);
  public static final MetafieldId CRGSOADDR_CT_EMAIL = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_EMAIL_ADDRESS);
  public static final MetafieldId CRGSOADDR_CT_SMS = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_SMS);
  public static final MetafieldId CRGSOADDR_CT_WEBSITE = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_WEB_SITE_U_R_L);
  public static final MetafieldId CRGSOADDR_CT_FTP_ADDRESS = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGSOADDR_CTCT, ArgoRefField.CTCT_FTP_ADDRESS);
  /**
   * This ends at the same ArgoField.CV_ID as CVSO_CARRIER_VISIT_ID, but starts from the CRGSO_CV
   * relationship instead of CVSO_CARRIER_VISIT.
   */
  public static final MetafieldId CRGSO_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(CRGSO_CV, ArgoField.CV_ID);
  /**
   * Both arguments are inherited constants read through this class's name, so the work-order path
   * ends at the same status field as the service order paths.
   */
  public static final MetafieldId CRGWOI_CARGO_WORK_ORDER_STATUS = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.CRGWOI_ORDER, ServiceOrderField.SRVO_STATUS);
 }
