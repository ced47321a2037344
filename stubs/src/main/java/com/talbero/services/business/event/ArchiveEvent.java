/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.event;

import java.util.Date;
import java.io.Serializable;

public class ArchiveEvent extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arEvntGkey;
    private String _arEvntEventTypeId;
    private String _arEvntAppliedToClass;
    private Serializable _arEvntAppliedToPrimaryKey;
    private String _arEvntAppliedToNaturalKey;
    private Date _arEvntAppliedDate;
    private Double _arEvntQuantity;
    private String _arEvntNote;
    private com.talbero.argo.business.atoms.ServiceQuantityUnitEnum _arEvntQuantityUnit;
    private String _arEvntResponsibleParty;
    private String _arEvntAppliedBy;
    private Long _arEvntBillingExtractBatchId;

    public Serializable getPrimaryKey() {
        return _arEvntGkey;
    }

    /** Copies the recorded event: its type id, what it applied to, when, the quantity and the note. */
    public void copyFrom(Event inEvent) {
        _arEvntEventTypeId = inEvent.getEventTypeId();
        _arEvntAppliedToClass = inEvent.getEvntAppliedToClass() == null ? null : inEvent.getEvntAppliedToClass().getKey();
        _arEvntAppliedToPrimaryKey = inEvent.getEvntAppliedToPrimaryKey();
        _arEvntAppliedToNaturalKey = inEvent.getEvntAppliedToNaturalKey();
        _arEvntAppliedDate = inEvent.getEvntAppliedDate();
        _arEvntQuantity = inEvent.getEvntQuantity();
        _arEvntNote = inEvent.getEvntNote();
        _arEvntQuantityUnit = inEvent.getEvntQuantityUnit();
        _arEvntResponsibleParty = inEvent.getEvntResponsibleParty() == null ? null : inEvent.getEvntResponsibleParty().getBzuId();
    }

    /** The key of the kind of entity the event applied to. */
    public String getArEvntAppliedToClass() {
        return _arEvntAppliedToClass;
    }

    public Serializable getArEvntAppliedToPrimaryKey() {
        return _arEvntAppliedToPrimaryKey;
    }

    public String getArEvntAppliedToNaturalKey() {
        return _arEvntAppliedToNaturalKey;
    }

    public Date getArEvntAppliedDate() {
        return _arEvntAppliedDate;
    }

    /** The id of the event's type. */
    public String getArEvntEventType() {
        return _arEvntEventTypeId;
    }

    /** The batch of the billing extract that took the event, or null when none did. */
    public Long getArEvntBillingExtractBatchId() {
        return _arEvntBillingExtractBatchId;
    }

    public String getArEvntAppliedBy() {
        return _arEvntAppliedBy;
    }

    public Double getArEvntQuantity() {
        return _arEvntQuantity;
    }

    public com.talbero.argo.business.atoms.ServiceQuantityUnitEnum getArEvntQuantityUnit() {
        return _arEvntQuantityUnit;
    }

    /** The id of the party responsible for the event. */
    public String getArEvntResponsibleParty() {
        return _arEvntResponsibleParty;
    }

    public String getArEvntNote() {
        return _arEvntNote;
    }
}
