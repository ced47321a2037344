/*
 * Adds a custom flex-field map to the equipment order type, readable by any caller but settable
 * only from subclasses or this package.
 */
package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

public abstract class EquipmentDeliveryOrderHbr extends EquipmentOrder implements Serializable {

    private Map edoCustomFlexFields;

    public Map getEdoCustomFlexFields() {
        return edoCustomFlexFields;
    }

    /**
     * Keeps the given map reference as is; null clears it.
     */
    protected void setEdoCustomFlexFields(Map edoCustomFlexFields) {
        this.edoCustomFlexFields = edoCustomFlexFields;
    }

}
