/*
 * Holds the persistent state of an item service type: generated gkey, quantity, creator and
 * changer stamps, parent service order item, event type and a raw set of units. Identity rests on
 * the gkey. Once one is assigned, equals and hashCode use it, and before that they fall back to
 * object identity. Setters are protected, so only subclasses and same-package code can change
 * fields.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public abstract class ItemServiceTypeHbr extends HibernatingEntity implements Serializable {
    /**
     * Primary key and null until the row is saved; ItemServiceType uses that null to tell an
     * insert from an update.
     */
    private Long itmsrvtypGkey;
    /**
     * Requested unit count, summed across rows to give an order's total for an event type.
     */
    private Long itmsrvtypQty;
    private Date itmsrvtypCreated;
    private String itmsrvtypCreator;
    private Date itmsrvtypChanged;
    private String itmsrvtypChanger;
    private ServiceOrderItem itmsrvtypServiceOrderItem;
    private EventType itmsrvtypEventType;

    /**
     * Raw set of units; a non-empty set blocks deletion outside a purge job.
     */
    private Set itemServiceTypeUnits;

    public Serializable getPrimaryKey() {
        return getItmsrvtypGkey();
    }

    /**
     * Two unsaved rows are equal only if they are the same object; a saved row equals any
     * ItemServiceTypeHbr instance with the same gkey.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getItmsrvtypGkey();
        if (id == null) return false;
        if (!(other instanceof ItemServiceTypeHbr)) return false;
        ItemServiceTypeHbr that = (ItemServiceTypeHbr) other;
        return id.equals(that.getItmsrvtypGkey());
    }

    /**
     * Uses the gkey's hash once it is set and the identity hash before that, matching the rule in
     * equals.
     */
    public int hashCode() {
        Object id = getItmsrvtypGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getItmsrvtypGkey() {
        return itmsrvtypGkey;
    }

    protected void setItmsrvtypGkey(Long itmsrvtypGkey) {
        this.itmsrvtypGkey = itmsrvtypGkey;
    }

    public Long getItmsrvtypQty() {
        return itmsrvtypQty;
    }

    protected void setItmsrvtypQty(Long itmsrvtypQty) {
        this.itmsrvtypQty = itmsrvtypQty;
    }

    public Date getItmsrvtypCreated() {
        return itmsrvtypCreated;
    }

    protected void setItmsrvtypCreated(Date itmsrvtypCreated) {
        this.itmsrvtypCreated = itmsrvtypCreated;
    }

    public String getItmsrvtypCreator() {
        return itmsrvtypCreator;
    }

    protected void setItmsrvtypCreator(String itmsrvtypCreator) {
        this.itmsrvtypCreator = itmsrvtypCreator;
    }

    public Date getItmsrvtypChanged() {
        return itmsrvtypChanged;
    }

    protected void setItmsrvtypChanged(Date itmsrvtypChanged) {
        this.itmsrvtypChanged = itmsrvtypChanged;
    }

    public String getItmsrvtypChanger() {
        return itmsrvtypChanger;
    }

    protected void setItmsrvtypChanger(String itmsrvtypChanger) {
        this.itmsrvtypChanger = itmsrvtypChanger;
    }

    public ServiceOrderItem getItmsrvtypServiceOrderItem() {
        return itmsrvtypServiceOrderItem;
    }

    protected void setItmsrvtypServiceOrderItem(ServiceOrderItem itmsrvtypServiceOrderItem) {
        this.itmsrvtypServiceOrderItem = itmsrvtypServiceOrderItem;
    }

    public EventType getItmsrvtypEventType() {
        return itmsrvtypEventType;
    }

    protected void setItmsrvtypEventType(EventType itmsrvtypEventType) {
        this.itmsrvtypEventType = itmsrvtypEventType;
    }

    @SuppressWarnings("rawtypes")
	public Set getItemServiceTypeUnits() {
        return itemServiceTypeUnits;
    }

    protected void setItemServiceTypeUnits(@SuppressWarnings("rawtypes") Set itemServiceTypeUnits) {
        this.itemServiceTypeUnits = itemServiceTypeUnits;
    }
}
