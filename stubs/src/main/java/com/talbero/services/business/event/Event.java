/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.event;

import java.util.Iterator;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.FieldChange;
import java.util.HashSet;
import java.util.Set;
import java.util.Date;
import java.io.Serializable;
import com.talbero.services.business.rules.EventType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

public class Event extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.IEvent {

    private Long _evntGkey;
    private EventType _evntEventType;
    private LogicalEntityEnum _evntAppliedToClass;
    private Serializable _evntAppliedToPrimaryKey;
    private String _evntAppliedToNaturalKey;
    private Date _evntAppliedDate;
    private Double _evntQuantity;
    private ServiceQuantityUnitEnum _evntQuantityUnit;
    private String _evntNote;
    private ScopedBizUnit _evntResponsibleParty;
    private String _evntRelatedEntityClass;
    private Long _evntRelatedEntityGkey;
    private String _evntRelatedEntityId;

    public Serializable getPrimaryKey() {
        return _evntGkey;
    }

    public Long getEvntGkey() {
        return _evntGkey;
    }

    public void setEvntGkey(Long inEvntGkey) {
        _evntGkey = inEvntGkey;
    }

    public Long getEventGKey() {
        return _evntGkey;
    }

    public EventType getEvntEventType() {
        return _evntEventType;
    }

    public void setEvntEventType(EventType inEvntEventType) {
        _evntEventType = inEvntEventType;
    }

    public String getEventTypeId() {
        return _evntEventType == null ? null : _evntEventType.getEvnttypeId();
    }

    public LogicalEntityEnum getEventTypeAppliesTo() {
        return _evntEventType == null ? null : _evntEventType.getEvnttypeAppliesTo();
    }

    public LogicalEntityEnum getEvntAppliedToClass() {
        return _evntAppliedToClass;
    }

    public void setEvntAppliedToClass(LogicalEntityEnum inEvntAppliedToClass) {
        _evntAppliedToClass = inEvntAppliedToClass;
    }

    public LogicalEntityEnum getEventAppliedToClass() {
        return _evntAppliedToClass;
    }

    public Serializable getEvntAppliedToPrimaryKey() {
        return _evntAppliedToPrimaryKey;
    }

    public void setEvntAppliedToPrimaryKey(Serializable inEvntAppliedToPrimaryKey) {
        _evntAppliedToPrimaryKey = inEvntAppliedToPrimaryKey;
    }

    public String getEvntAppliedToNaturalKey() {
        return _evntAppliedToNaturalKey;
    }

    public void setEvntAppliedToNaturalKey(String inEvntAppliedToNaturalKey) {
        _evntAppliedToNaturalKey = inEvntAppliedToNaturalKey;
    }

    public Date getEvntAppliedDate() {
        return _evntAppliedDate;
    }

    public void setEvntAppliedDate(Date inEvntAppliedDate) {
        _evntAppliedDate = inEvntAppliedDate;
    }

    public Double getEvntQuantity() {
        return _evntQuantity;
    }

    public void setEvntQuantity(Double inEvntQuantity) {
        _evntQuantity = inEvntQuantity;
    }

    public ServiceQuantityUnitEnum getEvntQuantityUnit() {
        return _evntQuantityUnit;
    }

    public void setEvntQuantityUnit(ServiceQuantityUnitEnum inEvntQuantityUnit) {
        _evntQuantityUnit = inEvntQuantityUnit;
    }

    public String getEvntNote() {
        return _evntNote;
    }

    public void setEvntNote(String inEvntNote) {
        _evntNote = inEvntNote;
    }

    public ScopedBizUnit getEvntResponsibleParty() {
        return _evntResponsibleParty;
    }

    public void setEvntResponsibleParty(ScopedBizUnit inEvntResponsibleParty) {
        _evntResponsibleParty = inEvntResponsibleParty;
    }

    public String getEvntRelatedEntityClass() {
        return _evntRelatedEntityClass;
    }

    public void setEvntRelatedEntityClass(String inEvntRelatedEntityClass) {
        _evntRelatedEntityClass = inEvntRelatedEntityClass;
    }

    public Long getEvntRelatedEntityGkey() {
        return _evntRelatedEntityGkey;
    }

    public void setEvntRelatedEntityGkey(Long inEvntRelatedEntityGkey) {
        _evntRelatedEntityGkey = inEvntRelatedEntityGkey;
    }

    public String getEvntRelatedEntityId() {
        return _evntRelatedEntityId;
    }

    public void setEvntRelatedEntityId(String inEvntRelatedEntityId) {
        _evntRelatedEntityId = inEvntRelatedEntityId;
    }


    private Set<EventFieldChange> _evntFieldChanges = new HashSet<EventFieldChange>();

    public Set<EventFieldChange> getEvntFieldChanges() {
        return _evntFieldChanges;
    }

    /** Keeps one EventFieldChange for each field changed (none for null). */
    public void setEvntFieldChanges(FieldChanges inChanges) {
        _evntFieldChanges = new HashSet<EventFieldChange>();
        if (inChanges != null) {
            for (Iterator it = inChanges.getIterator(); it.hasNext();) {
                FieldChange fc = (FieldChange) it.next();
                _evntFieldChanges.add(new EventFieldChange(fc.getMetafieldId().getFieldId(), fc.getPriorValue(), fc.getNewValue()));
            }
        }
    }

    public Set<EventFieldChange> getFieldChanges() {
        return getEvntFieldChanges();
    }

    /** The recorded field changes, as a list. */
    public java.util.List<EventFieldChange> getEventFieldChanges() {
        return new java.util.ArrayList<EventFieldChange>(getEvntFieldChanges());
    }

    public Double getEventQuantity() {
        return getEvntQuantity();
    }

    public ServiceQuantityUnitEnum getEventQuantityUnit() {
        return getEvntQuantityUnit();
    }

    private String _evntFlexString05;
    private Double _evntFlexDouble05;

    public String getEvntFlexString05() {
        return _evntFlexString05;
    }

    public void setEvntFlexString05(String inValue) {
        _evntFlexString05 = inValue;
    }

    public Double getEvntFlexDouble05() {
        return _evntFlexDouble05;
    }

    public void setEvntFlexDouble05(Double inValue) {
        _evntFlexDouble05 = inValue;
    }
}
