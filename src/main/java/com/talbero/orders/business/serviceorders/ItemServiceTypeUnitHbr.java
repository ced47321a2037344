/*
 * Holds the persistent state of one record that ties a Unit to an ItemServiceType and an Event,
 * along with a ServiceOrderUnitStatusEnum status, a related-unit string and created/changed
 * stamps. Identity rests only on the Long key: equals and hashCode both read it through its
 * getter, and a record with no key yet is equal only to itself. Every field has a public getter
 * and a protected setter, so only subclasses and code in this package can change state. The class
 * is abstract, so instances come from concrete subclasses.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.inventory.business.units.Unit;
import com.talbero.services.business.event.Event;

import java.io.Serializable;

public abstract class ItemServiceTypeUnitHbr extends HibernatingEntity implements Serializable {

    /**
     * Primary key, null until assigned; getPrimaryKey, equals and hashCode all derive from it.
     */
    private Long                          itmsrvtypunitGkey;
    private ServiceOrderUnitStatusEnum    itmsrvtypunitStatus;
    private String                        itmsrvtypunitRelatedUnit;
    private java.util.Date                itmsrvtypunitCreated;
    private String                        itmsrvtypunitCreator;
    private java.util.Date                itmsrvtypunitChanged;
    private String                        itmsrvtypunitChanger;
    private Unit                          itmsrvtypunitUnit;
    private ItemServiceType               itmsrvtypunitItemServiceType;
    private Event                         itmsrvtypunitEvent;

    /**
     * Returns the same Long key typed as Serializable, passing null through unchanged.
     */
    public java.io.Serializable getPrimaryKey() {
        return getItmsrvtypunitGkey();
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getItmsrvtypunitGkey();
        // A keyless record never equals a different object, even another keyless one, so two fresh
        // instances stay distinct.
        if (id == null) return false;
        // The instanceof test accepts any subclass, so two different subclasses that share a key,
        // say 42, compare equal.
        if (!(other instanceof ItemServiceTypeUnitHbr)) return false;
        ItemServiceTypeUnitHbr that = (ItemServiceTypeUnitHbr)other;
        return id.equals(that.getItmsrvtypunitGkey());
    }

    public int hashCode() {
        Object id = getItmsrvtypunitGkey();
        // Uses the identity hash while the key is null, which matches equals. The hash changes
        // once the key is set, so add new records to hash-based collections only after that.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    
    public Long getItmsrvtypunitGkey() {
        return itmsrvtypunitGkey ;
    }
            
    /**
     * Protected, so only subclasses or same-package code can set the key, not outside callers.
     */
    protected void setItmsrvtypunitGkey(Long itmsrvtypunitGkey ) {
        this.itmsrvtypunitGkey = itmsrvtypunitGkey;
    }
    
    public ServiceOrderUnitStatusEnum getItmsrvtypunitStatus() {
        return itmsrvtypunitStatus ;
    }
            
    protected void setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum itmsrvtypunitStatus ) {
        this.itmsrvtypunitStatus = itmsrvtypunitStatus;
    }
    
    public String getItmsrvtypunitRelatedUnit() {
        return itmsrvtypunitRelatedUnit ;
    }
            
    protected void setItmsrvtypunitRelatedUnit(String itmsrvtypunitRelatedUnit ) {
        this.itmsrvtypunitRelatedUnit = itmsrvtypunitRelatedUnit;
    }

    
    public java.util.Date getItmsrvtypunitCreated() {
        return itmsrvtypunitCreated ;
    }
            
    protected void setItmsrvtypunitCreated(java.util.Date itmsrvtypunitCreated ) {
        this.itmsrvtypunitCreated = itmsrvtypunitCreated;
    }
    
    public String getItmsrvtypunitCreator() {
        return itmsrvtypunitCreator ;
    }
            
    protected void setItmsrvtypunitCreator(String itmsrvtypunitCreator ) {
        this.itmsrvtypunitCreator = itmsrvtypunitCreator;
    }
    
    public java.util.Date getItmsrvtypunitChanged() {
        return itmsrvtypunitChanged ;
    }
            
    protected void setItmsrvtypunitChanged(java.util.Date itmsrvtypunitChanged ) {
        this.itmsrvtypunitChanged = itmsrvtypunitChanged;
    }
    
    public String getItmsrvtypunitChanger() {
        return itmsrvtypunitChanger ;
    }
            
    protected void setItmsrvtypunitChanger(String itmsrvtypunitChanger ) {
        this.itmsrvtypunitChanger = itmsrvtypunitChanger;
    }
    
    public Unit getItmsrvtypunitUnit() {
        return itmsrvtypunitUnit ;
    }
            
    protected void setItmsrvtypunitUnit(Unit itmsrvtypunitUnit ) {
        this.itmsrvtypunitUnit = itmsrvtypunitUnit;
    }
    
    public ItemServiceType getItmsrvtypunitItemServiceType() {
        return itmsrvtypunitItemServiceType ;
    }
            
    protected void setItmsrvtypunitItemServiceType(ItemServiceType itmsrvtypunitItemServiceType ) {
        this.itmsrvtypunitItemServiceType = itmsrvtypunitItemServiceType;
    }
    
    public Event getItmsrvtypunitEvent() {
        return itmsrvtypunitEvent ;
    }
            
    protected void setItmsrvtypunitEvent(Event itmsrvtypunitEvent ) {
        this.itmsrvtypunitEvent = itmsrvtypunitEvent;
    }
    
}
