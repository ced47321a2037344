package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.BulkUnitEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class for persistent class CargoServiceOrderItem
 *
 *
 */

public abstract class CargoServiceOrderItemHbr extends HibernatingEntity
        implements Serializable {

    /**
     * This method is called to allow access to the Entity's
     * primary key.
     *
     * @return The primary key field of the hibernate instance.
     * @see com.talbero.framework.persistence.HibernatingEntity#getPrimaryKey
     */
    public Serializable getPrimaryKey() {
        // The gkey is the persistence identity; it stays null until the item has been saved.
        return getCrgsoiGkey();
    }

    /**
     * This method is used to compare this instance with another
     * domain object instance.  If the id's are the same, this
     * method returns true.  This method only works for object
     * that have been persisted.  Transient object will return
     * false regardless.
     *
     * @param o The object to compare this instance against.
     * @return True if the two objects are equal.
     * @see com.talbero.framework.persistence.HibernatingEntity#equals
     */
    public boolean equals(Object o) {
        // Identity check first, so a transient item with a null gkey still equals itself even
        // though the key comparison below would reject it.
        if (this == o) return true;

        // Equality rests only on the generated gkey; two unsaved items with identical field values
        // are never equal, because a null key returns false before the type check.
        Object myId = getCrgsoiGkey();
        if (myId == null) return false;
        // Any subclass of this base class can match, so a persisted subclass instance and a proxy
        // sharing the gkey compare equal.
        if (!(o instanceof CargoServiceOrderItemHbr)) return false;

        CargoServiceOrderItemHbr that = (CargoServiceOrderItemHbr) o;
        // The other side's key is read through its getter, not its field, so an uninitialized
        // proxy still reports its key.
        return myId.equals(that.getCrgsoiGkey());
    }

    /**
     * This method returns the primary key field hash code of the
     * HibernatingEntity.  If the primary key field is null, this
     * method returns the hash code of the object instance.
     *
     * @return The hash code of the HibernatingEntity
     * @see com.talbero.framework.persistence.HibernatingEntity#hashCode
     */
    public int hashCode() {
        // The hash follows the gkey once assigned, but falls back to identity while it is null, so
        // an item put in a hash set before saving hashes differently afterwards; add it to hashed
        // collections only after the gkey is set.
        Object myId = getCrgsoiGkey();
        // Identity hash here keeps hashCode consistent with equals for transient items, which only
        // equal themselves.
        return myId == null ? System.identityHashCode(this) : myId.hashCode();
    }

    //Primary Key
    private Long crgsoiGkey;

    //Fields
    private Double crgsoiQtyOrdered;
    /**
     * Unit for the quantity ordered above; the quantity alone carries no unit, so both should be
     * read together.
     */
    private BulkUnitEnum crgsoiQtyUnit;
    /**
     * Boxed Boolean, so it may be null as well as true or false; callers must not unbox it
     * blindly.
     */
    private Boolean crgsoiIsBulk;
    /**
     * Item-level status, kept separately from the parent order's own status.
     */
    private ServiceOrderStatusEnum crgsoiStatus;
    private String crgsoiNotes;
    /**
     * The five flex strings and five flex dates carry no meaning in this class; whatever they hold
     * is decided by callers.
     */
    private String crgsoiFlexString01;
    private String crgsoiFlexString02;
    private String crgsoiFlexString03;
    private String crgsoiFlexString04;
    private String crgsoiFlexString05;
    private Date crgsoiFlexDate01;
    private Date crgsoiFlexDate02;
    private Date crgsoiFlexDate03;
    private Date crgsoiFlexDate04;
    private Date crgsoiFlexDate05;
    /**
     * Audit fields recording who created or last changed the item and when; nothing in this class
     * fills them in.
     */
    private Date crgsoiCreated;
    private String crgsoiCreator;
    private Date crgsoiChanged;
    private String crgsoiChanger;

    //Associations
    private CargoServiceOrder crgsoiCargoServiceOrder;
    /**
     * Event type and event are held as two separate references, so setting one never updates the
     * other.
     */
    private EventType crgsoiEventType;
    private Event crgsoiEvent;
    /**
     * Bill of lading item and cargo lot are independent references; either, both or neither may be
     * set.
     */
    private BlItem crgsoiBlItem;
    private CargoLot crgsoiLot;

    /**
     * Getter for property 'crgsoiGkey'.
     *
     * @return Value for property 'crgsoiGkey'.
     */
    public Long getCrgsoiGkey() {
        return crgsoiGkey;
    }
    /**
     * Setter for property 'crgsoiGkey'.
     *
     * @param crgsoiGkey Value to set for property 'crgsoiGkey'.
     */
        protected void setCrgsoiGkey(Long crgsoiGkey) {
        // Setters are protected so the persistence layer and subclasses can populate fields while
        // other classes get read-only access.
        this.crgsoiGkey = crgsoiGkey;
    }


    /**
     * Getter for property 'crgsoiQtyOrdered'.
     *
     * @return Value for property 'crgsoiQtyOrdered'.
     */
    public Double getCrgsoiQtyOrdered() {
        return crgsoiQtyOrdered;
    }
    /**
     * Setter for property 'crgsoiQtyOrdered'.
     *
     * @param crgsoiQtyOrdered Value to set for property 'crgsoiQtyOrdered'.
     */
        protected void setCrgsoiQtyOrdered(Double crgsoiQtyOrdered) {
        this.crgsoiQtyOrdered = crgsoiQtyOrdered;
    }


    /**
     * Getter for property 'crgsoiQtyUnit'.
     *
     * @return Value for property 'crgsoiQtyUnit'.
     */
    public BulkUnitEnum getCrgsoiQtyUnit() {
        return crgsoiQtyUnit;
    }
    /**
     * Setter for property 'crgsoiQtyUnit'.
     *
     * @param crgsoiQtyUnit Value to set for property 'crgsoiQtyUnit'.
     */
        protected void setCrgsoiQtyUnit(BulkUnitEnum crgsoiQtyUnit) {
        this.crgsoiQtyUnit = crgsoiQtyUnit;
    }


    /**
     * Getter for property 'crgsoiIsBulk'.
     *
     * @return Value for property 'crgsoiIsBulk'.
     */
    public Boolean getCrgsoiIsBulk() {
        return crgsoiIsBulk;
    }
    /**
     * Setter for property 'crgsoiIsBulk'.
     *
     * @param crgsoiIsBulk Value to set for property 'crgsoiIsBulk'.
     */
        protected void setCrgsoiIsBulk(Boolean crgsoiIsBulk) {
        this.crgsoiIsBulk = crgsoiIsBulk;
    }


    /**
     * Getter for property 'crgsoiStatus'.
     *
     * @return Value for property 'crgsoiStatus'.
     */
    public ServiceOrderStatusEnum getCrgsoiStatus() {
        return crgsoiStatus;
    }
    /**
     * Setter for property 'crgsoiStatus'.
     *
     * @param crgsoiStatus Value to set for property 'crgsoiStatus'.
     */
        protected void setCrgsoiStatus(ServiceOrderStatusEnum crgsoiStatus) {
        this.crgsoiStatus = crgsoiStatus;
    }


    /**
     * Getter for property 'crgsoiNotes'.
     *
     * @return Value for property 'crgsoiNotes'.
     */
    public String getCrgsoiNotes() {
        return crgsoiNotes;
    }
    /**
     * Setter for property 'crgsoiNotes'.
     *
     * @param crgsoiNotes Value to set for property 'crgsoiNotes'.
     */
        protected void setCrgsoiNotes(String crgsoiNotes) {
        this.crgsoiNotes = crgsoiNotes;
    }


    /**
     * Getter for property 'crgsoiFlexString01'.
     *
     * @return Value for property 'crgsoiFlexString01'.
     */
    public String getCrgsoiFlexString01() {
        return crgsoiFlexString01;
    }
    /**
     * Setter for property 'crgsoiFlexString01'.
     *
     * @param crgsoiFlexString01 Value to set for property 'crgsoiFlexString01'.
     */
        protected void setCrgsoiFlexString01(String crgsoiFlexString01) {
        this.crgsoiFlexString01 = crgsoiFlexString01;
    }

    /**
     * Getter for property 'crgsoiFlexString02'.
     *
     * @return Value for property 'crgsoiFlexString02'.
     */
    public String getCrgsoiFlexString02() {
        return crgsoiFlexString02;
    }
    /**
     * Setter for property 'crgsoiFlexString02'.
     *
     * @param crgsoiFlexString02 Value to set for property 'crgsoiFlexString02'.
     */
        protected void setCrgsoiFlexString02(String crgsoiFlexString02) {
        this.crgsoiFlexString02 = crgsoiFlexString02;
    }

    /**
     * Getter for property 'crgsoiFlexString03'.
     *
     * @return Value for property 'crgsoiFlexString03'.
     */
    public String getCrgsoiFlexString03() {
        return crgsoiFlexString03;
    }
    /**
     * Setter for property 'crgsoiFlexString03'.
     *
     * @param crgsoiFlexString03 Value to set for property 'crgsoiFlexString03'.
     */
        protected void setCrgsoiFlexString03(String crgsoiFlexString03) {
        this.crgsoiFlexString03 = crgsoiFlexString03;
    }

    /**
     * Getter for property 'crgsoiFlexString04'.
     *
     * @return Value for property 'crgsoiFlexString04'.
     */
    public String getCrgsoiFlexString04() {
        return crgsoiFlexString04;
    }
    /**
     * Setter for property 'crgsoiFlexString04'.
     *
     * @param crgsoiFlexString04 Value to set for property 'crgsoiFlexString04'.
     */
        protected void setCrgsoiFlexString04(String crgsoiFlexString04) {
        this.crgsoiFlexString04 = crgsoiFlexString04;
    }

    /**
     * Getter for property 'crgsoiFlexString05'.
     *
     * @return Value for property 'crgsoiFlexString05'.
     */
    public String getCrgsoiFlexString05() {
        return crgsoiFlexString05;
    }
    /**
     * Setter for property 'crgsoiFlexString05'.
     *
     * @param crgsoiFlexString05 Value to set for property 'crgsoiFlexString05'.
     */
        protected void setCrgsoiFlexString05(String crgsoiFlexString05) {
        this.crgsoiFlexString05 = crgsoiFlexString05;
    }



    /**
     * Getter for property 'crgsoiFlexDate01'.
     *
     * @return Value for property 'crgsoiFlexDate01'.
     */
    public Date getCrgsoiFlexDate01() {
        return crgsoiFlexDate01;
    }
    /**
     * Setter for property 'crgsoiFlexDate01'.
     *
     * @param crgsoiFlexDate01 Value to set for property 'crgsoiFlexDate01'.
     */
        protected void setCrgsoiFlexDate01(Date crgsoiFlexDate01) {
        this.crgsoiFlexDate01 = crgsoiFlexDate01;
    }

    /**
     * Getter for property 'crgsoiFlexDate02'.
     *
     * @return Value for property 'crgsoiFlexDate02'.
     */
    public Date getCrgsoiFlexDate02() {
        return crgsoiFlexDate02;
    }
    /**
     * Setter for property 'crgsoiFlexDate02'.
     *
     * @param crgsoiFlexDate02 Value to set for property 'crgsoiFlexDate02'.
     */
        protected void setCrgsoiFlexDate02(Date crgsoiFlexDate02) {
        this.crgsoiFlexDate02 = crgsoiFlexDate02;
    }

    /**
     * Getter for property 'crgsoiFlexDate03'.
     *
     * @return Value for property 'crgsoiFlexDate03'.
     */
    public Date getCrgsoiFlexDate03() {
        return crgsoiFlexDate03;
    }
    /**
     * Setter for property 'crgsoiFlexDate03'.
     *
     * @param crgsoiFlexDate03 Value to set for property 'crgsoiFlexDate03'.
     */
        protected void setCrgsoiFlexDate03(Date crgsoiFlexDate03) {
        this.crgsoiFlexDate03 = crgsoiFlexDate03;
    }

    /**
     * Getter for property 'crgsoiFlexDate04'.
     *
     * @return Value for property 'crgsoiFlexDate04'.
     */
    public Date getCrgsoiFlexDate04() {
        return crgsoiFlexDate04;
    }
    /**
     * Setter for property 'crgsoiFlexDate04'.
     *
     * @param crgsoiFlexDate04 Value to set for property 'crgsoiFlexDate04'.
     */
        protected void setCrgsoiFlexDate04(Date crgsoiFlexDate04) {
        this.crgsoiFlexDate04 = crgsoiFlexDate04;
    }

    /**
     * Getter for property 'crgsoiFlexDate05'.
     *
     * @return Value for property 'crgsoiFlexDate05'.
     */
    public Date getCrgsoiFlexDate05() {
        return crgsoiFlexDate05;
    }
    /**
     * Setter for property 'crgsoiFlexDate05'.
     *
     * @param crgsoiFlexDate05 Value to set for property 'crgsoiFlexDate05'.
     */
        protected void setCrgsoiFlexDate05(Date crgsoiFlexDate05) {
        this.crgsoiFlexDate05 = crgsoiFlexDate05;
    }



    /**
     * Getter for property 'crgsoiCreated'.
     *
     * @return Value for property 'crgsoiCreated'.
     */
    public Date getCrgsoiCreated() {
        return crgsoiCreated;
    }
    /**
     * Setter for property 'crgsoiCreated'.
     *
     * @param crgsoiCreated Value to set for property 'crgsoiCreated'.
     */
        protected void setCrgsoiCreated(Date crgsoiCreated) {
        this.crgsoiCreated = crgsoiCreated;
    }


    /**
     * Getter for property 'crgsoiCreator'.
     *
     * @return Value for property 'crgsoiCreator'.
     */
    public String getCrgsoiCreator() {
        return crgsoiCreator;
    }
    /**
     * Setter for property 'crgsoiCreator'.
     *
     * @param crgsoiCreator Value to set for property 'crgsoiCreator'.
     */
        protected void setCrgsoiCreator(String crgsoiCreator) {
        this.crgsoiCreator = crgsoiCreator;
    }


    /**
     * Getter for property 'crgsoiChanged'.
     *
     * @return Value for property 'crgsoiChanged'.
     */
    public Date getCrgsoiChanged() {
        return crgsoiChanged;
    }
    /**
     * Setter for property 'crgsoiChanged'.
     *
     * @param crgsoiChanged Value to set for property 'crgsoiChanged'.
     */
        protected void setCrgsoiChanged(Date crgsoiChanged) {
        this.crgsoiChanged = crgsoiChanged;
    }


    /**
     * Getter for property 'crgsoiChanger'.
     *
     * @return Value for property 'crgsoiChanger'.
     */
    public String getCrgsoiChanger() {
        return crgsoiChanger;
    }
    /**
     * Setter for property 'crgsoiChanger'.
     *
     * @param crgsoiChanger Value to set for property 'crgsoiChanger'.
     */
        protected void setCrgsoiChanger(String crgsoiChanger) {
        this.crgsoiChanger = crgsoiChanger;
    }


    /**
     * Getter for property 'crgsoiCargoServiceOrder'.
     *
     * @return Value for property 'crgsoiCargoServiceOrder'.
     */
    public CargoServiceOrder getCrgsoiCargoServiceOrder() {
        return crgsoiCargoServiceOrder;
    }
    /**
     * Setter for property 'crgsoiCargoServiceOrder'.
     *
     * @param crgsoiCargoServiceOrder Value to set for property 'crgsoiCargoServiceOrder'.
     */
        protected void setCrgsoiCargoServiceOrder(CargoServiceOrder crgsoiCargoServiceOrder) {
        // Only this side of the link to the parent order is stored here; the order's own item
        // collection is not changed by this call.
        this.crgsoiCargoServiceOrder = crgsoiCargoServiceOrder;
    }


    /**
     * Getter for property 'crgsoiEventType'.
     *
     * @return Value for property 'crgsoiEventType'.
     */
    public EventType getCrgsoiEventType() {
        return crgsoiEventType;
    }
    /**
     * Setter for property 'crgsoiEventType'.
     *
     * @param crgsoiEventType Value to set for property 'crgsoiEventType'.
     */
        protected void setCrgsoiEventType(EventType crgsoiEventType) {
        this.crgsoiEventType = crgsoiEventType;
    }


    /**
     * Getter for property 'crgsoiEvent'.
     *
     * @return Value for property 'crgsoiEvent'.
     */
    public Event getCrgsoiEvent() {
        return crgsoiEvent;
    }
    /**
     * Setter for property 'crgsoiEvent'.
     *
     * @param crgsoiEvent Value to set for property 'crgsoiEvent'.
     */
        protected void setCrgsoiEvent(Event crgsoiEvent) {
        this.crgsoiEvent = crgsoiEvent;
    }


    /**
     * Getter for property 'crgsoiBlItem'.
     *
     * @return Value for property 'crgsoiBlItem'.
     */
    public BlItem getCrgsoiBlItem() {
        return crgsoiBlItem;
    }
    /**
     * Setter for property 'crgsoiBlItem'.
     *
     * @param crgsoiBlItem Value to set for property 'crgsoiBlItem'.
     */
        protected void setCrgsoiBlItem(BlItem crgsoiBlItem) {
        this.crgsoiBlItem = crgsoiBlItem;
    }


    /**
     * Getter for property 'crgsoiLot'.
     *
     * @return Value for property 'crgsoiLot'.
     */
    public CargoLot getCrgsoiLot() {
        return crgsoiLot;
    }
    /**
     * Setter for property 'crgsoiLot'.
     *
     * @param crgsoiLot Value to set for property 'crgsoiLot'.
     */
        protected void setCrgsoiLot(CargoLot crgsoiLot) {
        this.crgsoiLot = crgsoiLot;
    }


}
