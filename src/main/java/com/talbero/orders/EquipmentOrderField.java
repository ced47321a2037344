/*
 * Declares further metafield path identifiers for equipment orders as interface constants. Every
 * field here is therefore implicitly public, static and final, whatever modifiers it is written
 * with. Most are compound paths built by MetafieldIdFactory.getCompoundMetafieldId, and three are
 * plain aliases of constants from other classes. Paths beginning at InventoryField.EQBOI_ORDER
 * reach an order field, and the EQOI_ constants built from those are extended by one more step.
 * The EQO_ paths instead start at an order field inherited from OrdersField.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.inventory.InventoryField;

/**
 * @see OrdersField
 */
public interface EquipmentOrderField extends OrdersField {
    /**
     * Alias rather than a compound, holding the same MetafieldId reference as
     * OrdersBizMetafield.EQO_HEADER_VAO. Although written without final, it cannot be reassigned
     * because it is an interface field.
     */
    public static MetafieldId EQO_HEADER_VAO = OrdersBizMetafield.EQO_HEADER_VAO;
    /**
     * Reserved equipment ID, without check digit.
     */
    public static MetafieldId RSRV_EQUIPMENT = ArgoRefField.EQ_ID_NO_CHECK_DIGIT;

    /**
     * Also a direct alias, of InventoryField.EQBO_GKEY. Unlike the EQOI_ paths that follow, no
     * EQBOI_ORDER step is put in front of it.
     */
    public static final MetafieldId EQOI_GKEY = InventoryField.EQBO_GKEY;
    /** Booking Order EqOrder. */
    public static final MetafieldId EQOI_EQO_NBR = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, InventoryField.EQBO_NBR);
    /** Booking Order EqOrderSubType. */
    public static final MetafieldId EQOI_EQO_SUB_TYPE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, InventoryField.EQBO_SUB_TYPE);
    /** Line operator */
    public static final MetafieldId EQOI_EQO_LINE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_LINE);
    /** Export Vessel Visit */
    public static final MetafieldId EQOI_EQO_VESSEL_VISIT = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_VESSEL_VISIT);
    /** Discharge port 1 */
    public static final MetafieldId EQOI_EQO_POD1 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_POD1);
    /** Discharge port 2 */
    public static final MetafieldId EQOI_EQO_POD2 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_POD2);
    /** Discharge port optional */
    public static final MetafieldId EQOI_EQO_POD_OPTIONAL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersField.EQO_POD_OPTIONAL);

    /** Line operator BizUnit ID*/
    public static final MetafieldId EQOI_EQO_LINE_BIZUID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_LINE, ArgoRefField.BIZU_ID);
    /** Discharge port 1 PointId */
    public static final MetafieldId EQOI_EQO_POD1_POINTID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD1, ArgoRefField.POINT_ID);
    /** Discharge port 2 PointID */
    public static final MetafieldId EQOI_EQO_POD2_POINTID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD2, ArgoRefField.POINT_ID);
    /** Discharge port optional PointID */
    public static final MetafieldId EQOI_EQO_POD_OPTIONAL_POINTID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD_OPTIONAL, ArgoRefField.POINT_ID);

    /** Equipment ID, without check digit, of the unit's actual equipment. */
    public final static MetafieldId UNIT_EQUIP_NO_CHECK_DIGIT = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT, ArgoRefField.EQ_ID_NO_CHECK_DIGIT);

    /**
     * Single-step paths from an order field to one child in ArgoField or ArgoRefField. The parent
     * EQO_ constants are inherited from OrdersField, which is why they need no qualifier.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_DETAILS = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_CVD);
    public final static MetafieldId EQO_VESSEL_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_ID);
    public final static MetafieldId EQO_POL_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_POL, ArgoRefField.POINT_ID);
    public final static MetafieldId EQO_POD1_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_POD1, ArgoRefField.POINT_ID);
    public final static MetafieldId EQO_POD2_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_POD2, ArgoRefField.POINT_ID);
    public final static MetafieldId EQO_SHIPPER_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_SHIPPER, ArgoRefField.BZU_ID);
    /**
     * Shipper and consignee each get two paths from the same parent field: one to BZU_ID and one
     * to BZU_NAME.
     */
    public final static MetafieldId EQO_SHIPPER_NAME = MetafieldIdFactory.getCompoundMetafieldId(EQO_SHIPPER, ArgoRefField.BZU_NAME);
    public final static MetafieldId EQO_CONSIGNEE_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_CONSIGNEE, ArgoRefField.BZU_ID);
    public final static MetafieldId EQO_CONSIGNEE_NAME = MetafieldIdFactory.getCompoundMetafieldId(EQO_CONSIGNEE, ArgoRefField.BZU_NAME);
    public final static MetafieldId EQO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_LINE, ArgoRefField.BZU_ID);
    public final static MetafieldId EQO_COMPLEX_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_COMPLEX, ArgoField.CPX_ID);
    public final static MetafieldId EQO_NEXT_FACILITY_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_NEXT_FACILITY, ArgoField.FCY_ID);
    public final static MetafieldId EQO_TRUCKCO_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_TRUCK_CO, ArgoRefField.BZU_ID);
    public final static MetafieldId EQO_AGENT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_AGENT, ArgoRefField.BZU_ID);
    /**
     * The train-visit paths mirror the vessel-visit ones above, using CV_CVD for the details and
     * CV_ID for the ID.
     */
    public final static MetafieldId EQO_TRAIN_VISIT_DETAILS = MetafieldIdFactory.getCompoundMetafieldId(EQO_TRAIN_VISIT, ArgoField.CV_CVD);
    public final static MetafieldId EQO_TRAIN_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_TRAIN_VISIT, ArgoField.CV_ID);
    public final static MetafieldId EQO_RAILROAD_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_RAIL_ROAD, ArgoRefField.BZU_ID);
    /**
     * Despite its generic name, this path starts at EQO_VESSEL_VISIT, not at the train visit, and
     * steps to CV_FACILITY.
     */
    public final static MetafieldId EQO_CV_FACILITY = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_FACILITY);
    public final static MetafieldId EQO_TRAIN_VISIT_PHASE = MetafieldIdFactory.getCompoundMetafieldId(EQO_TRAIN_VISIT, ArgoField.CV_VISIT_PHASE);
    /**
     * Uses the same CV_VISIT_PHASE child as the line above, but applied to the vessel visit
     * instead of the train visit.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_PHASE = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_VISIT_PHASE);

    /**
     * Both this and EQO_NEXT_FACILITY_ID end in FCY_ID, but they start from different order
     * fields, EQO_FACILITY and EQO_NEXT_FACILITY.
     */
    public final static MetafieldId EQO_FACILITY_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_FACILITY, ArgoField.FCY_ID);

    /**
     * Order-level tallies, flags and quantity, reached through EQBOI_ORDER. This group uses the
     * EQBOI_ORDER_ prefix instead of EQOI_EQO_.
     */
    public final static MetafieldId EQBOI_ORDER_TALLY = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_TALLY);
    public final static MetafieldId EQBOI_ORDER_TALLY_RECEIVE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_TALLY_RECEIVE);
    /**
     * Here the child comes from OrdersBizMetafield rather than from OrdersField. Fields from
     * either source are reached with the same one-step path form.
     */
    public final static MetafieldId EQBOI_ORDER_IS_COMPLETE_RECEIVE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersBizMetafield.EQO_IS_COMPLETE_RECEIVE);
    public final static MetafieldId EQBOI_ORDER_IS_COMPLETE_DISPATCH = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, OrdersBizMetafield.EQO_IS_COMPLETE_DISPATCH);
    public final static MetafieldId EQBOI_ORDER_QUANTITY = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_QUANTITY);
}
