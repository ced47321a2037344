/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * The base of all equipment orders: number, sub type, items, audit fields.
 */
public class EqBaseOrder extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.Serviceable {

    private Long _eqboGkey;
    private String _eqboNbr;
    private EquipmentOrderSubTypeEnum _eqboSubType;
    private Set _eqboOrderItems;
    private Date _eqboCreated;
    private String _eqboCreator;
    private Date _eqboChanged;
    private String _eqboChanger;

    public Serializable getPrimaryKey() {
        return _eqboGkey;
    }

    public Long getEqboGkey() {
        return _eqboGkey;
    }

    protected void setEqboGkey(Long inEqboGkey) {
        _eqboGkey = inEqboGkey;
    }

    public String getEqboNbr() {
        return _eqboNbr;
    }

    protected void setEqboNbr(String inEqboNbr) {
        _eqboNbr = inEqboNbr;
    }

    public EquipmentOrderSubTypeEnum getEqboSubType() {
        return _eqboSubType;
    }

    protected void setEqboSubType(EquipmentOrderSubTypeEnum inEqboSubType) {
        _eqboSubType = inEqboSubType;
    }

    public Set getEqboOrderItems() {
        return _eqboOrderItems;
    }

    protected void setEqboOrderItems(Set inEqboOrderItems) {
        _eqboOrderItems = inEqboOrderItems;
    }

    public Date getEqboCreated() {
        return _eqboCreated;
    }

    protected void setEqboCreated(Date inEqboCreated) {
        _eqboCreated = inEqboCreated;
    }

    public String getEqboCreator() {
        return _eqboCreator;
    }

    protected void setEqboCreator(String inEqboCreator) {
        _eqboCreator = inEqboCreator;
    }

    public Date getEqboChanged() {
        return _eqboChanged;
    }

    protected void setEqboChanged(Date inEqboChanged) {
        _eqboChanged = inEqboChanged;
    }

    public String getEqboChanger() {
        return _eqboChanger;
    }

    protected void setEqboChanger(String inEqboChanger) {
        _eqboChanger = inEqboChanger;
    }

    /** The kind of order, given by each order class. */
    public LogicalEntityEnum getLogicalEntityType() {
        return null;
    }

    public boolean isCorrectEntityType(LogicalEntityEnum inLogicalEntityEnum) {
        return inLogicalEntityEnum != null && inLogicalEntityEnum.equals(getLogicalEntityType());
    }

    /** The text shown for the order in lists of values. */
    public String getEqboLovDescription() {
        return getEqboNbr();
    }

    /**
     * Records an event of the type on this order: an Event kept in the store, applied to this order, with the
     * changed fields and the note.
     */
    public Event recordOrderEvent(EventEnum inEventType, FieldChanges inChanges, String inNote) {
        Event event = new Event();
        event.setEvntEventType(EventType.resolveIEventType(inEventType));
        event.setEvntAppliedToClass(getLogicalEntityType());
        event.setEvntAppliedToPrimaryKey(getPrimaryKey());
        event.setEvntAppliedToNaturalKey(getEqboNbr());
        event.setEvntAppliedDate(new Date());
        event.setEvntNote(inNote != null ? inNote : inChanges == null ? null : String.valueOf(inChanges));
        HibernateApi.getInstance().save(event);
        return event;
    }

    /** Sets the item's quantity and keeps the order's total quantity in step (the item's old quantity replaced by the new). */
    public void updateQty(EqBaseOrderItem inItem, Long inQty) {
        updateItemAndTotal(inItem, "eqoiQty", "eqoQuantity", inQty);
    }

    /** Sets the item's tally and keeps the order's total tally in step. */
    public void updateTally(EqBaseOrderItem inItem, Long inTally) {
        updateItemAndTotal(inItem, "eqoiTally", "eqoTally", inTally);
    }

    /** Sets the item's field and adds the change to the order's total field (not below zero) when the order keeps one. */
    private void updateItemAndTotal(EqBaseOrderItem inItem, String inItemField, String inTotalField, Long inNewValue) {
        Object old = inItem.getFieldValue(MetafieldIdFactory.valueOf(inItemField));
        inItem.setFieldValue(MetafieldIdFactory.valueOf(inItemField), inNewValue);
        if (com.talbero.framework.persistence.EntityProperties.hasProperty(getClass(), inTotalField)) {
            Object total = getFieldValue(MetafieldIdFactory.valueOf(inTotalField));
            long sum = (total == null ? 0L : ((Number) total).longValue()) - (old == null ? 0L : ((Number) old).longValue())
                    + (inNewValue == null ? 0L : inNewValue);
            setFieldValue(MetafieldIdFactory.valueOf(inTotalField), Long.valueOf(Math.max(0L, sum)));
        }
    }


    /** The id that names the order in its event history: its number. */
    public String getLogEntityId() {
        return getEqboNbr();
    }

    /** Renumbers the order. */
    public void updateEqboNbr(String inEqboNbr) {
        setEqboNbr(inEqboNbr);
    }

    /** Removes the order, and its items, from the store for good. */
    public void purge() {
        if (getEqboOrderItems() != null) {
            for (Object item : new java.util.ArrayList(getEqboOrderItems())) {
                HibernateApi.getInstance().delete(item);
            }
        }
        HibernateApi.getInstance().delete(this);
    }
}
