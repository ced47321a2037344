/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryBizMetafield {

    private InventoryBizMetafield() {
    }

    public static final MetafieldId ASSIGNBKG_EXPORT_BOOKING = MetafieldIdFactory.valueOf("assignbkgExportBooking");
    public static final MetafieldId BARGE_UFV_GKEY = MetafieldIdFactory.valueOf("bargeUfvGkey");
    public static final MetafieldId BKG_AND_ERO = MetafieldIdFactory.valueOf("bkgAndEro");
    public static final MetafieldId EQBOI_ATTRIBUTES_ARRAY = MetafieldIdFactory.valueOf("eqboiAttributesArray");
    public static final MetafieldId EQBOI_HEIGHT_WIDTH_GRP = MetafieldIdFactory.valueOf("eqboiHeightWidthGrp");
    public static final MetafieldId EQOI_GROSS_WIGHT = MetafieldIdFactory.valueOf("eqoiGrossWight");
    public static final MetafieldId EQO_DESTINATION = MetafieldIdFactory.valueOf("eqoDestination");
    public static final MetafieldId EQO_EQ_STATUS = MetafieldIdFactory.valueOf("eqoEqStatus");
    public static final MetafieldId EQO_ITEM = MetafieldIdFactory.valueOf("eqoItem");
    public static final MetafieldId EQO_LINE_GKEY = MetafieldIdFactory.valueOf("eqoLineGkey");
    public static final MetafieldId EQO_POD1_GKEY = MetafieldIdFactory.valueOf("eqoPod1Gkey");
    public static final MetafieldId EQO_POD2_GKEY = MetafieldIdFactory.valueOf("eqoPod2Gkey");
    public static final MetafieldId EQO_POL_GKEY = MetafieldIdFactory.valueOf("eqoPolGkey");
    public static final MetafieldId EQO_SPECIAL_STOW_GKEY = MetafieldIdFactory.valueOf("eqoSpecialStowGkey");
    public static final MetafieldId EQO_SPECIAL_STOW_GKEY2 = MetafieldIdFactory.valueOf("eqoSpecialStowGkey2");
    public static final MetafieldId EQO_SPECIAL_STOW_GKEY3 = MetafieldIdFactory.valueOf("eqoSpecialStowGkey3");
    public static final MetafieldId EQO_TRAIN_VIS_GKEY = MetafieldIdFactory.valueOf("eqoTrainVisGkey");
    public static final MetafieldId EQO_VES_VIS_GKEY = MetafieldIdFactory.valueOf("eqoVesVisGkey");
    public static final MetafieldId ERO_NBR = MetafieldIdFactory.valueOf("eroNbr");
    public static final MetafieldId GDS_CONSIGNEE_AS_STRING = MetafieldIdFactory.valueOf("gdsConsigneeAsString");
    public static final MetafieldId GDS_SHIPPER_AS_STRING = MetafieldIdFactory.valueOf("gdsShipperAsString");
    public static final MetafieldId HAS_SERVICE_ORDER = MetafieldIdFactory.valueOf("hasServiceOrder");
    public static final MetafieldId HAZARDS_HAZ_ITEMS_VAO = MetafieldIdFactory.valueOf("hazardsHazItemsVao");
    public static final MetafieldId IS_BARGE_STOW = MetafieldIdFactory.valueOf("isBargeStow");
    public static final MetafieldId LINE_OPERATOR_KEY = MetafieldIdFactory.valueOf("lineOperatorKey");
    public static final MetafieldId ORDER_IDS_QUERY = MetafieldIdFactory.valueOf("orderIdsQuery");
    public static final MetafieldId ORDER_KEY = MetafieldIdFactory.valueOf("orderKey");
    public static final MetafieldId PREADV_CARRIER_ID = MetafieldIdFactory.valueOf("preadvCarrierId");
    public static final MetafieldId PREADV_CARRIER_MODE = MetafieldIdFactory.valueOf("preadvCarrierMode");
    public static final MetafieldId QUERY_RESULT_COUNT = MetafieldIdFactory.valueOf("queryResultCount");
    public static final MetafieldId RESERVE_ASSIGN_ORDER_TYPE = MetafieldIdFactory.valueOf("reserveAssignOrderType");
    public static final MetafieldId ROUTE_RESOLVER_ACTION = MetafieldIdFactory.valueOf("routeResolverAction");
    public static final MetafieldId SRVO_BILLING_PARTY = MetafieldIdFactory.valueOf("srvoBillingParty");
    public static final MetafieldId SRVO_COMPLETION_DATE = MetafieldIdFactory.valueOf("srvoCompletionDate");
    public static final MetafieldId SRVO_LINE = MetafieldIdFactory.valueOf("srvoLine");
    public static final MetafieldId SRVO_NBR = MetafieldIdFactory.valueOf("srvoNbr");
    public static final MetafieldId SRVO_NOTES = MetafieldIdFactory.valueOf("srvoNotes");
    public static final MetafieldId STOW_KEEP_ORDER_POPULATED = MetafieldIdFactory.valueOf("stowKeepOrderPopulated");
    public static final MetafieldId STRIP_NOTE = MetafieldIdFactory.valueOf("stripNote");
    public static final MetafieldId STUFF_GOODS_ID = MetafieldIdFactory.valueOf("stuffGoodsId");
    public static final MetafieldId TBD_UNIT_CLONE_COUNT = MetafieldIdFactory.valueOf("tbdUnitCloneCount");
    public static final MetafieldId UNIT_AGENT1_KEY = MetafieldIdFactory.valueOf("unitAgent1Key");
    public static final MetafieldId UNIT_ARRIVE_POSITION_SLOT = MetafieldIdFactory.valueOf("unitArrivePositionSlot");
    public static final MetafieldId UNIT_DIGITS = MetafieldIdFactory.valueOf("unitDigits");
    public static final MetafieldId UNIT_EVNT_TYPE_ARRAY = MetafieldIdFactory.valueOf("unitEvntTypeArray");
    public static final MetafieldId UNIT_FACILITY_VISIT_KEYS = MetafieldIdFactory.valueOf("unitFacilityVisitKeys");
    public static final MetafieldId UNIT_INBOUND_VESSEL = MetafieldIdFactory.valueOf("unitInboundVessel");
    public static final MetafieldId UNIT_INTENDED_OB_CV = MetafieldIdFactory.valueOf("unitIntendedObCv");
    public static final MetafieldId UNIT_LOAD_VESSEL = MetafieldIdFactory.valueOf("unitLoadVessel");
    public static final MetafieldId UNIT_SERVICE_ORDERS_ID = MetafieldIdFactory.valueOf("unitServiceOrdersId");
    public static final MetafieldId UNIT_STOW_POS = MetafieldIdFactory.valueOf("unitStowPos");
    public static final MetafieldId UNIT_TRANSLOAD_TO_ID = MetafieldIdFactory.valueOf("unitTransloadToId");
    public static final MetafieldId VESSEL_CRANE = MetafieldIdFactory.valueOf("vesselCrane");
}
