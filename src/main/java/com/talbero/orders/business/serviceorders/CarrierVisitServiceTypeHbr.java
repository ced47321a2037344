/*
 * Holds the persistent state of a carrier visit service type. This is the gkey, status, audit
 * stamps, parent order, promised event type, satisfying event and flex fields, with public getters
 * and protected setters. The gkey is the primary key and drives identity: equals and hashCode use
 * it once it is assigned and fall back to object identity before that. CarrierVisitServiceType
 * builds its validation and lifecycle logic on these accessors.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * This represents a promise to deliver a specific service type in the future.
 *
 *
 */
public abstract class CarrierVisitServiceTypeHbr extends HibernatingEntity implements Serializable {
    /**
     * Primary key.
     */
    private Long cvsrvtypGkey;



    /**
     * Status of this service.
     */
    private ServiceOrderUnitStatusEnum cvsrvtypStatus;
    /**
     * When created.
     */
    private Date cvsrvtypCreated;

    /**
     * Created by.
     */
    private String cvsrvtypCreator;
    /**
     * When changed.
     */
    private Date cvsrvtypChanged;

    /**
     * Changed by.
     */
    private String cvsrvtypChanger;
    /**
     * The parent order.
     */
    private CarrierVisitServiceOrder cvsrvtypServiceOrder;
    /**
     * The type of event(event type), e.g. 'GATE-IN'
     */
    private EventType cvsrvtypEventType;
    /**
     * The event - of the cvsrvtypEventType - that satisfies this service type.
     */
    private Event cvsrvtypEvent;
    /**
     * Customized Flex Fields
     */
    private Map cvsoCustomFlexFields;


    /**
     * The gkey stays null until the row is assigned a key, and CarrierVisitServiceType relies on
     * that null to tell a new row from a persisted one.
     */
    @Override
    public Serializable getPrimaryKey() {
        return this.getCvsrvtypGkey();
    }


    /**
     * Two instances without a gkey are equal only when they are the same object. Once saved,
     * instances with matching gkeys are equal, including any subclass instances, because the type
     * test is against this base class.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Object id = this.getCvsrvtypGkey();
        // An unsaved instance never equals another object, even one holding identical field
        // values.
        if (id == null) {
            return false;
        }
        if (!(other instanceof CarrierVisitServiceTypeHbr)) {
            return false;
        }
        CarrierVisitServiceTypeHbr that = (CarrierVisitServiceTypeHbr) other;
        return id.equals(that.getCvsrvtypGkey());
    }


    /**
     * Before a gkey is assigned the identity hash is used, so an instance's hash code changes once
     * its gkey is set.
     */
    public int hashCode() {
        Object id = this.getCvsrvtypGkey();
        return (id == null) ?  System.identityHashCode(this) : id.hashCode();
    }


    /**
     * Read by getPrimaryKey, equals and hashCode, and by the delete-time query that excludes this
     * row.
     */
    public Long getCvsrvtypGkey() {
        return this.cvsrvtypGkey;
    }

    protected void setCvsrvtypGkey(Long cvsrvtypGkey) {
        this.cvsrvtypGkey = cvsrvtypGkey;
    }



    public ServiceOrderUnitStatusEnum getCvsrvtypStatus() {
        return this.cvsrvtypStatus;
    }

    /**
     * Status is changed only through this class or its subclasses; CarrierVisitServiceType sets
     * REQUESTED on construction and on creation.
     */
    protected void setCvsrvtypStatus(ServiceOrderUnitStatusEnum cvsrvtypStatus) {
        this.cvsrvtypStatus = cvsrvtypStatus;
    }

    public Date getCvsrvtypCreated() {
        return this.cvsrvtypCreated;
    }

    protected void setCvsrvtypCreated(Date cvsrvtypCreated) {
        this.cvsrvtypCreated = cvsrvtypCreated;
    }

    public String getCvsrvtypCreator() {
        return this.cvsrvtypCreator;
    }

    protected void setCvsrvtypCreator(String cvsrvtypCreator) {
        this.cvsrvtypCreator = cvsrvtypCreator;
    }

    public Date getCvsrvtypChanged() {
        return this.cvsrvtypChanged;
    }

    protected void setCvsrvtypChanged(Date cvsrvtypChanged) {
        this.cvsrvtypChanged = cvsrvtypChanged;
    }

    public String getCvsrvtypChanger() {
        return this.cvsrvtypChanger;
    }

    protected void setCvsrvtypChanger(String cvsrvtypChanger) {
        this.cvsrvtypChanger = cvsrvtypChanger;
    }

    public CarrierVisitServiceOrder getCvsrvtypServiceOrder() {
        return this.cvsrvtypServiceOrder;
    }

    /**
     * The parent order is needed by validation, event recording and uniqueness queries, which all
     * dereference it without a null check.
     */
    protected void setCvsrvtypServiceOrder(CarrierVisitServiceOrder cvsrvtypServiceOrder) {
        this.cvsrvtypServiceOrder = cvsrvtypServiceOrder;
    }

    public EventType getCvsrvtypEventType() {
        return this.cvsrvtypEventType;
    }

    /**
     * Event type together with the parent order identifies a service type; validateUniqueness
     * rejects a second row with the same pair.
     */
    protected void setCvsrvtypEventType(EventType cvsrvtypEventType) {
        this.cvsrvtypEventType = cvsrvtypEventType;
    }

    public Event getCvsrvtypEvent() {
        return this.cvsrvtypEvent;
    }

    /**
     * Holds the event of the promised event type that satisfied this service.
     */
    protected void setCvsrvtypEvent(Event cvsrvtypEvent) {
        this.cvsrvtypEvent = cvsrvtypEvent;
    }

    public Map getCvsoCustomFlexFields() {
        return cvsoCustomFlexFields;
    }

    /**
     * Flex fields are kept as an untyped Map.
     */
    protected void setCvsoCustomFlexFields(Map cvsoCustomFlexFields) {
        this.cvsoCustomFlexFields = cvsoCustomFlexFields;
    }
}
