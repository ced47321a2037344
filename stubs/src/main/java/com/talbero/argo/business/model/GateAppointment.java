/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * A gate appointment made against an equipment order item (its gkey): a truck is to come for (or bring) the item's
 * equipment. It stays until it is cancelled.
 */
public class GateAppointment extends com.talbero.framework.persistence.HibernatingEntity {

    private java.io.Serializable _gapptOrderItem;
    private boolean _gapptCancelled;

    public java.io.Serializable getGapptOrderItem() {
        return _gapptOrderItem;
    }

    public void setGapptOrderItem(java.io.Serializable inOrderItemGkey) {
        _gapptOrderItem = inOrderItemGkey;
    }

    public boolean isGapptCancelled() {
        return _gapptCancelled;
    }

    public void cancel() {
        _gapptCancelled = true;
    }
}
