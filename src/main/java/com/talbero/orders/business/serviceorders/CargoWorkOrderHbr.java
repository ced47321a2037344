package com.talbero.orders.business.serviceorders;

import java.io.Serializable;
import java.util.Set;

/**
 * Base class for persistent class CargoWorkOrder
 *
 *
 */

public abstract class CargoWorkOrderHbr extends AbstractServiceOrder
        implements Serializable {

    //Primary Key comes from the super class AbstractServiceOrder

    //Associations
    private Set crgwoItems;

    /**
     * Getter for property 'crgwoItems'.
     *
     * @return Value for property 'crgwoItems'.
     */
    public Set getCrgwoItems() {
        // Items are held in a raw Set, so callers must cast its elements; the set may be null
        // before it is loaded or assigned.
        return crgwoItems;
    }
    /**
     * Setter for property 'crgwoItems'.
     *
     * @param crgwoItems Value to set for property 'crgwoItems'.
     */
        protected void setCrgwoItems(Set crgwoItems) {
        this.crgwoItems = crgwoItems;
    }


}
