/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class CargoBizMetafield {

    private CargoBizMetafield() {
    }

    public static final MetafieldId CARGO_LOT_EVNT_TYPE_ARRAY = MetafieldIdFactory.valueOf("cargoLotEvntTypeArray");
    public static final MetafieldId CRG_DO_ADDRESS_VAO = MetafieldIdFactory.valueOf("crgDoAddressVao");
    public static final MetafieldId CRG_DO_CARRIER_MODE = MetafieldIdFactory.valueOf("crgDoCarrierMode");
    public static final MetafieldId CRG_DO_CUST_REF = MetafieldIdFactory.valueOf("crgDoCustRef");
    public static final MetafieldId CRG_DO_PIN = MetafieldIdFactory.valueOf("crgDoPin");
    public static final MetafieldId CRG_DO_QUANTITY_ORDERED = MetafieldIdFactory.valueOf("crgDoQuantityOrdered");
    public static final MetafieldId CRG_EVENTS = MetafieldIdFactory.valueOf("crgEvents");
    public static final MetafieldId LOT_GOODS__GDS_UNIT__UNIT_ID = MetafieldIdFactory.valueOf("lotGoodsGdsUnitUnitId");
    public static final MetafieldId LOT_MANIFEST_TO_CONTAINER = MetafieldIdFactory.valueOf("lotManifestToContainer");
    public static final MetafieldId LOT_MANIFEST_TO_VESSEL_ID = MetafieldIdFactory.valueOf("lotManifestToVesselId");
    public static final MetafieldId LOT_MANIFEST_TO_VESSEL_SLOT = MetafieldIdFactory.valueOf("lotManifestToVesselSlot");
    public static final MetafieldId LOT_MOVE_QUANTITY = MetafieldIdFactory.valueOf("lotMoveQuantity");
    public static final MetafieldId SRVO_BILLING_PARTY = MetafieldIdFactory.valueOf("srvoBillingParty");
    public static final MetafieldId SRVO_COMPLETION_DATE = MetafieldIdFactory.valueOf("srvoCompletionDate");
    public static final MetafieldId SRVO_EVNT_TYPE_ARRAY = MetafieldIdFactory.valueOf("srvoEvntTypeArray");
    public static final MetafieldId SRVO_LINE = MetafieldIdFactory.valueOf("srvoLine");
    public static final MetafieldId SRVO_NBR = MetafieldIdFactory.valueOf("srvoNbr");
    public static final MetafieldId SRVO_NOTES = MetafieldIdFactory.valueOf("srvoNotes");
}
