/*
 * Declares metafield path identifiers for booking order items. Each one is built by
 * MetafieldIdFactory.getCompoundMetafieldId from a parent field and a child field. First-level
 * paths start at InventoryField.EQBOI_ORDER and step to an order field inherited through
 * OrdersField. Second-level paths extend a first-level path by an ID field from ArgoRefField or
 * ArgoField, and the later groups start from an order field directly. Several constants are built
 * from constants declared above them, so declaration order matters: static initializers run in
 * textual order, and Java rejects a simple-name forward reference in an initializer.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.inventory.InventoryField;

/**
 * Implementing OrdersField is what lets the initializers below name EQO_ and EQOI_ constants
 * without qualification, because interface constants are inherited. A same-named constant declared
 * here would hide the inherited one for any code that reads it through BookingField.
 */
public class BookingField implements OrdersField {
    /**
     * Reserved equipment ID, without check digit.
     */
    public static MetafieldId RSRV_EQUIPMENT = ArgoRefField.EQ_ID_NO_CHECK_DIGIT;
    
    
    
    // 1st Level:
    /** Booking. */
    public static final MetafieldId EQOI_EQO_NBR = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, InventoryField.EQBO_NBR);
    /** Terminal */
    public static final MetafieldId EQOI_EQO_COMPLEX = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_COMPLEX);
    /** Line operator */
    public static final MetafieldId EQOI_EQO_LINE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_LINE);
    /** Agent */
    public static final MetafieldId EQOI_EQO_AGENT = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_AGENT);
    /** Truck Company */
    public static final MetafieldId EQOI_EQO_TRUCK_CO = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_TRUCK_CO);
    /** User Booking Number */
    public static final MetafieldId EQOI_EQO_CLIENT_REF_NO = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_CLIENT_REF_NO);
    /** Export Vessel Visit */
    public static final MetafieldId EQOI_EQO_VESSEL_VISIT = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_VESSEL_VISIT);
    /** Discharge port 1 */
    public static final MetafieldId EQOI_EQO_POD1 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_POD1);
    /** Discharge port 2 */
    public static final MetafieldId EQOI_EQO_POD2 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_POD2);
    /** Discharge port optional */
    public static final MetafieldId EQOI_EQO_POD_OPTIONAL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_POD_OPTIONAL);
    /** Load port */
    public static final MetafieldId EQOI_EQO_POL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_POL);
    /** Place of origin */
    public static final MetafieldId EQOI_EQO_ORIGIN = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_ORIGIN);
    /** Place of destination */
    public static final MetafieldId EQOI_EQO_DESTINATION = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_DESTINATION);
    /** Equipment status */
    public static final MetafieldId EQOI_EQO_EQ_STATUS = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_EQ_STATUS);
    /** Prevent Type Substitution */
    public static final MetafieldId EQOI_EQO_PREVENT_TYPE_SUBST = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_PREVENT_TYPE_SUBST);
    /** Special instructions */
    public static final MetafieldId EQOI_EQO_NOTES = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_NOTES);
    /** Date Dispatch Reserved */
    public static final MetafieldId EQOI_EQO_DISPATCH_RESERVED = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_DISPATCH_RESERVED);
    /** Service Type */
    public static final MetafieldId EQOI_EQO_SERVICE_TYPE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_SERVICE_TYPE);
    

    /** Estimated Date of Completion (EDOC) */
    public static final MetafieldId EQOI_EQO_ESTIMATED_DATE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_ESTIMATED_DATE);
    /** Ready for OB - Start Date */
    public static final MetafieldId EQOI_EQO_EARLIEST_DATE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_EARLIEST_DATE);
    /** Ready for OB - End Date */
    public static final MetafieldId EQOI_EQO_LATEST_DATE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_LATEST_DATE);
    /** Special stow */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_SPECIAL_STOW);
    /** Special stow (2) */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW2 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_SPECIAL_STOW2);
    /** Special stow (3) */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW3 = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_SPECIAL_STOW3);
    /** Resource/Shipping Mode */
    public static final MetafieldId EQOI_EQO_SHIPPING_MODE = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_SHIPPING_MODE);
    /** Stow block */
    public static final MetafieldId EQOI_EQO_STOW_BLOCK = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_STOW_BLOCK);
    /** Hold Partial Allocations */
    public static final MetafieldId EQOI_EQO_HOLD_PARTIALS = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_HOLD_PARTIALS);
    /** Override Vessel Visit Cutoff */
    public static final MetafieldId EQOI_EQO_OVERRIDE_CUTOFF = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_OVERRIDE_CUTOFF);
    /** Earliest out-gate date */
    public static final MetafieldId EQOI_EQO_OOD = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, EQO_OOD);



    // 2nd Level:
    /** Id of discharge port 1 */
    public static final MetafieldId EQOI_EQO_POD1_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD1, ArgoRefField.POINT_ID);
    /** Id of discharge port 2 */
    public static final MetafieldId EQOI_EQO_POD2_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD2, ArgoRefField.POINT_ID);
    /** 2nd level - Id of discharge port optional */
    public static final MetafieldId EQOI_EQO_POD_OPT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POD_OPTIONAL, ArgoRefField.POINT_ID);
    /** Id of load port */
    public static final MetafieldId EQOI_EQO_POL_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_POL, ArgoRefField.POINT_ID);
    /** Id of export vessel visit */
    public static final MetafieldId EQOI_EQO_VESSEL_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_VESSEL_VISIT, ArgoField.CV_ID);
    /** Id of truck company */
    public static final MetafieldId EQOI_EQO_TRUCK_CO_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_TRUCK_CO, ArgoRefField.BZU_ID);
    /** Id of line operator */
    public static final MetafieldId EQOI_EQO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_LINE, ArgoRefField.BZU_ID);
    /** Id of agent */
    public static final MetafieldId EQOI_EQO_AGENT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_AGENT, ArgoRefField.BZU_ID);
    /** Id of special stow */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_SPECIAL_STOW, ArgoRefField.STW_ID);
    /** Id of special stow (2) */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW_ID2 = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_SPECIAL_STOW2, ArgoRefField.STW_ID);
    /** Id of special stow (3) */
    public static final MetafieldId EQOI_EQO_SPECIAL_STOW_ID3 = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQO_SPECIAL_STOW3, ArgoRefField.STW_ID);

    // Single Level:
    /** ID of Truck company */
    public final static MetafieldId EQO_TRUCK_CO_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_TRUCK_CO, ArgoRefField.BZU_ID);
    /** ID of line  */
    public final static MetafieldId EQO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_LINE, ArgoRefField.BZU_ID);
    /** ID of POD1  */
    public final static MetafieldId EQO_POD1_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_POD1, ArgoRefField.POINT_ID);
    /** ID of agent  */
    public final static MetafieldId EQO_AGENT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_AGENT, ArgoRefField.BZU_ID);
    // 3rd Level:

    public static final MetafieldId EQOI_CMDY_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_COMMODITY, ArgoRefField.CMDY_ID);
    /**
     * Unlike the EQOI_EQO_ paths above, its parent EQOI_EQ_GRADE is an inherited constant used as
     * is, not a compound built from EQBOI_ORDER here. The result is a two-step path ending in
     * ArgoRefField.EQGRD_ID.
     */
    public static final MetafieldId EQOI_GRADE_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_EQ_GRADE, ArgoRefField.EQGRD_ID);
    /**
     * Same pattern for the feature field: the inherited EQOI_FTR followed by
     * ArgoRefField.EQFTR_ID, giving a two-step path.
     */
    public static final MetafieldId EQOI_FEATR_ID = MetafieldIdFactory.getCompoundMetafieldId(EQOI_FTR, ArgoRefField.EQFTR_ID);

    /**
     * Starts at the order's own EQO_COMPLEX field rather than at EQBOI_ORDER, then steps to
     * ArgoField.CPX_OPERATOR. That is why it lacks the EQOI_ prefix used by the item-rooted paths.
     */
    public final static MetafieldId EQO_OPERATOR = MetafieldIdFactory.getCompoundMetafieldId(EQO_COMPLEX, ArgoField.CPX_OPERATOR);

    /**
     * The vessel-visit paths from here down share EQO_VESSEL_VISIT as their root. Each adds one
     * ArgoField child, except the ETA path, which adds two.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_ID);
    /**
     * Single step from the visit to ArgoField.CV_A_T_D. It does not depend on any other constant
     * in this group.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_ATD = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_A_T_D);
    /**
     * Also serves as the parent of the ETA path on the next line, so it must stay declared before
     * that line. Moving it below would make the next initializer an illegal forward reference and
     * the class would not compile.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_CVD = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_CVD);
    /**
     * Three-step path built by nesting: (EQO_VESSEL_VISIT, CV_CVD) is the parent, and CVD_E_T_A is
     * appended to it. Reusing the compound above avoids rebuilding the first two steps.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_ETA = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT_CVD, ArgoField.CVD_E_T_A);
    /**
     * Another single step from the visit, to ArgoField.CV_CREATED. It is independent of the
     * details path above.
     */
    public final static MetafieldId EQO_VESSEL_VISIT_CREATED = MetafieldIdFactory.getCompoundMetafieldId(EQO_VESSEL_VISIT, ArgoField.CV_CREATED);
    
    
}
