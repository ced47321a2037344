package com.talbero.orders.business.eqorders;

/**
 * Persistent state specific to ELOs: a map of custom flex fields, on top of the fields in
 * EquipmentOrderHbr.
 */
@SuppressWarnings({"all", "unchecked"})
public abstract class EquipmentLoadoutOrderHbr extends com.talbero.orders.business.eqorders.EquipmentOrder
	implements java.io.Serializable
{
    /** Member variable for field "eloCustomFlexFields" */
    private java.util.Map eloCustomFlexFields;

    /**
     * Returns the eloCustomFlexFields field.
     */
    public java.util.Map getEloCustomFlexFields()
    { 
        return eloCustomFlexFields;
    }
 
    /**
     * Sets the eloCustomFlexFields field.
     */
    protected void setEloCustomFlexFields(java.util.Map inEloCustomFlexFields)
    {
        this.eloCustomFlexFields = inEloCustomFlexFields;
    }
}
