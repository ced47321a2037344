/*
 * Persistent base for the archived cargo work order, holding only its raw set of archived items
 * behind a plain getter and setter.
 */
package com.talbero.orders.business.serviceorders;

import java.io.Serializable;
import java.util.Set;

public abstract  class ArchiveCargoWorkOrderHbr extends AbstractArchiveServiceOrder implements Serializable {
   private Set arCrgwoArItems;
    public Set getArCrgwoArItems() {
        return arCrgwoArItems;
    }

    public void setArCrgwoArItems(Set arCrgwoArItems) {
        this.arCrgwoArItems = arCrgwoArItems;
    }

}
