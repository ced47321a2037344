/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.services.ServicesField;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ServicesManager {

    /** The kept flag type with the gkey, or null. */
    public com.talbero.argo.business.api.IFlagType getFlagTypeByGkey(Long inFlagTypeGkey) {
        return inFlagTypeGkey == null ? null
                : (IFlagType) HibernateApi.getInstance().get(com.talbero.services.business.rules.FlagType.class, inFlagTypeGkey);
    }


    /** As applyHold; the guardian (who may release it) is not kept here. */
    public Object applyGuardedHold(String inString, com.talbero.argo.business.api.Serviceable inServiceable, com.talbero.argo.business.api.Guardian inGuardian, String inString3, String inString4) {
        return applyFlag(inString, true, inServiceable, inString3, inString4);
    }


    /** Applies a hold of the flag type to the entity (kept as an active flag with the reference and note). */
    public Object applyHold(String inString, com.talbero.argo.business.api.Serviceable inServiceable, Object inObject, String inString3, String inString4) throws BizViolation {
        return applyFlag(inString, true, inServiceable, inString3, inString4);
    }


    /** Grants a permission of the flag type to the entity (kept as an active flag with the reference and note). */
    public Object applyPermission(String inString, com.talbero.argo.business.api.Serviceable inServiceable, Object inObject, String inString3, String inString4) throws BizViolation {
        return applyFlag(inString, false, inServiceable, inString3, inString4);
    }


    /**
     * Whether the event may be recorded against the unit: a violation when the event type applies to another kind
     * of entity, else null.
     */
    public com.talbero.framework.util.BizViolation verifyEventAllowed(IEventType inEventType, com.talbero.inventory.business.units.Unit inUnit) {
        com.talbero.argo.business.atoms.LogicalEntityEnum appliesTo = inEventType == null ? null : inEventType.getAppliesToEntityType();
        if (appliesTo != null && inUnit != null && !appliesTo.equals(inUnit.getLogicalEntityType())) {
            return BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, null, inUnit.getLogEntityId(), inEventType.getId());
        }
        return null;
    }


    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              Serviceable inServiceable) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, null, inServiceable, null, null);
    }

    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              Serviceable inServiceable, FieldChanges inChanges, Date inEventTime) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, null, inServiceable, inChanges, inEventTime);
    }

    /**
     * Records the event with the fields it changed given as a map of field (a MetafieldId or its id) to new value.
     */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              ScopedBizUnit inResponsibleParty, Serviceable inServiceable, java.util.Map inMutatedFields) throws BizViolation {
        FieldChanges changes = null;
        if (inMutatedFields != null) {
            changes = new FieldChanges();
            for (Object o : inMutatedFields.entrySet()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) o;
                com.talbero.framework.metafields.MetafieldId fieldId = entry.getKey() instanceof com.talbero.framework.metafields.MetafieldId
                        ? (com.talbero.framework.metafields.MetafieldId) entry.getKey()
                        : com.talbero.framework.metafields.MetafieldIdFactory.valueOf(String.valueOf(entry.getKey()));
                changes.setFieldChange(fieldId, entry.getValue());
            }
        }
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, inResponsibleParty, inServiceable, changes, null);
    }

    /** The module passes null for inGuardian and the two trailing arguments; the stand-in does not use them. */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              ScopedBizUnit inResponsibleParty, Serviceable inServiceable, Object inGuardian, FieldChanges inChanges,
                              Date inEventTime, Object inExtra1, Object inExtra2) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, inResponsibleParty, inServiceable, inChanges, inEventTime);
    }

    /** The module passes null for the four trailing arguments; the stand-in does not use them. */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              ScopedBizUnit inResponsibleParty, Serviceable inServiceable, FieldChanges inChanges, Date inEventTime,
                              Object inExtra1, Object inExtra2, Object inExtra3, Object inExtra4) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, inResponsibleParty, inServiceable, inChanges, inEventTime);
    }

    /**
     * Records an event of the type against the entity and keeps it: who is responsible, the quantity, the note, the
     * time (now when none is given) and the changed fields. A built-in event type is stored on its first use.
     */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              ScopedBizUnit inResponsibleParty, Serviceable inServiceable, FieldChanges inChanges, Date inEventTime)
            throws BizViolation {
        if (inEventType == null || inServiceable == null) {
            throw BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, null,
                    inServiceable == null ? null : inServiceable.getLogEntityId(), inEventType == null ? null : inEventType.getId());
        }
        EventType type = EventType.resolveIEventType(inEventType);
        if (type == null) {
            if (!inEventType.isBuiltInEventType()) {
                throw BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, null, inServiceable.getLogEntityId(), inEventType.getId());
            }
            type = new EventType();
            type.setEvnttypeId(inEventType.getId());
            type.setEvnttypeDescription(inEventType.getId());
            type.setEvnttypeAppliesTo(inServiceable.getLogicalEntityType());
            type.setEvnttypeIsBuiltInEvent(Boolean.TRUE);
            HibernateApi.getInstance().save(type);
        }
        Event event = new Event();
        event.setEvntEventType(type);
        event.setEvntAppliedToClass(inServiceable.getLogicalEntityType());
        event.setEvntAppliedToPrimaryKey(inServiceable.getPrimaryKey());
        event.setEvntAppliedToNaturalKey(inServiceable.getLogEntityId());
        event.setEvntAppliedDate(inEventTime == null ? new Date() : inEventTime);
        event.setEvntQuantity(inQuantity);
        event.setEvntQuantityUnit(inQuantityUnit);
        event.setEvntNote(inNote);
        event.setEvntResponsibleParty(inResponsibleParty);
        event.setEvntFieldChanges(inChanges);
        applyAutoUpdateRules(type, inServiceable, event);
        HibernateApi.getInstance().save(event);
        return event;
    }

    /** The events recorded against the entity, oldest first. */
    public List<Event> getEventHistory(Serviceable inServiceable) {
        DomainQuery dq = QueryUtils.createDomainQuery("Event")
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_CLASS, inServiceable.getLogicalEntityType()))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_PRIMARY_KEY, inServiceable.getPrimaryKey()))
                .addDqOrdering(Ordering.asc(ServicesField.EVNT_APPLIED_DATE));
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    /** The stored event type with the gkey. */
    public IEventType getEventType(Serializable inEventTypeGkey) {
        return (IEventType) HibernateApi.getInstance().get(EventType.class, inEventTypeGkey);
    }

    /** The stored event type with the id. */
    public IEventType getEventType(String inEventTypeId) {
        return EventType.findEventType(inEventTypeId);
    }


    /** Applies to the new unit each active hold and permission of the old one (same type, reference and note); returns the copies. */
    public Object copyActiveFlags(com.talbero.inventory.business.units.Unit inOldUnit, com.talbero.inventory.business.units.Unit inNewUnit) {
        List<com.talbero.services.business.rules.Flag> copies = new java.util.ArrayList<com.talbero.services.business.rules.Flag>();
        for (com.talbero.services.business.rules.Flag flag : findFlags(new LogicalEntityEnumHolder(inOldUnit))) {
            if (Boolean.TRUE.equals(flag.getFlagActive())) {
                copies.add(applyFlag(flag.getFlagTypeId(), flag.isFlagIsHold(), inNewUnit, flag.getFlagReferenceId(), flag.getFlagNote()));
            }
        }
        return copies;
    }

    /** As applyPermission; the guardian (who may release it) is not kept here. */
    public Object applyGuardedPermission(String inString, com.talbero.argo.business.api.Serviceable inServiceable, com.talbero.argo.business.api.Guardian inGuardian, String inString3, String inString4) {
        return applyFlag(inString, false, inServiceable, inString3, inString4);
    }


    private com.talbero.services.business.rules.Flag applyFlag(String inFlagTypeId, boolean inIsHold, Serviceable inServiceable,
                                                                String inReferenceId, String inNote) {
        com.talbero.services.business.rules.Flag flag = new com.talbero.services.business.rules.Flag(inFlagTypeId, inIsHold,
                inServiceable.getLogicalEntityType(), inServiceable.getPrimaryKey(), inReferenceId, inNote);
        HibernateApi.getInstance().save(flag);
        return flag;
    }

    /** The active flags applied to the entity. */
    private List<com.talbero.services.business.rules.Flag> findFlags(LogicalEntityEnumHolder inHolder) {
        return HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Flag")
                .addDqPredicate(PredicateFactory.eq(FLAG_APPLIED_TO_CLASS, inHolder.type))
                .addDqPredicate(PredicateFactory.eq(FLAG_APPLIED_TO_PRIMARY_KEY, inHolder.key)));
    }

    /** What stands in the way of the event type (null: any) on the entity: its active holds. */
    public java.util.Collection<IImpediment> getImpedimentsForServiceOnEntity(Serviceable inServiceable, IEventType inEventType) {
        java.util.List<IImpediment> impediments = new java.util.ArrayList<IImpediment>();
        for (com.talbero.services.business.rules.Flag flag : findFlags(new LogicalEntityEnumHolder(inServiceable))) {
            if (flag.isFlagIsHold() && Boolean.TRUE.equals(flag.getFlagActive())) {
                impediments.add(flag);
            }
        }
        return impediments;
    }

    /** Removes the entity's event history and its flags from the store. */
    public void purgeEventAndFlagHistory(Serviceable inServiceable) {
        for (Event event : getEventHistory(inServiceable)) {
            HibernateApi.getInstance().delete(event);
        }
        for (com.talbero.services.business.rules.Flag flag : findFlags(new LogicalEntityEnumHolder(inServiceable))) {
            HibernateApi.getInstance().delete(flag);
        }
    }

    /**
     * A condition on entities of the kind: true when an active flag of the flag type (its id; any flag when null) is
     * applied to the entity whose key the field gives.
     */
    public com.talbero.framework.portal.query.PredicateIntf createActiveFlagPredicate(final Object inFlagTypeId,
            final com.talbero.argo.business.atoms.LogicalEntityEnum inAppliesTo, final com.talbero.framework.metafields.MetafieldId inKeyField) {
        return new com.talbero.framework.portal.query.PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                Object key = com.talbero.framework.portal.query.QueryValues.read(inEntity, inKeyField.getFieldId()).get(0);
                DomainQuery dq = QueryUtils.createDomainQuery("Flag")
                        .addDqPredicate(PredicateFactory.eq(FLAG_APPLIED_TO_CLASS, inAppliesTo))
                        .addDqPredicate(PredicateFactory.eq(FLAG_APPLIED_TO_PRIMARY_KEY, key))
                        .addDqPredicate(PredicateFactory.eq(FLAG_ACTIVE, Boolean.TRUE));
                if (inFlagTypeId != null) {
                    dq.addDqPredicate(PredicateFactory.eq(FLAG_TYPE_ID, String.valueOf(inFlagTypeId)));
                }
                return key != null && HibernateApi.getInstance().existsByDomainQuery(dq);
            }
        };
    }

    /** The kind and key of an entity that flags are applied to. */
    private static final class LogicalEntityEnumHolder {
        private final com.talbero.argo.business.atoms.LogicalEntityEnum type;
        private final Serializable key;

        LogicalEntityEnumHolder(Serviceable inServiceable) {
            type = inServiceable.getLogicalEntityType();
            key = inServiceable.getPrimaryKey();
        }
    }

    private static final com.talbero.framework.metafields.MetafieldId FLAG_APPLIED_TO_CLASS = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("flagAppliedToClass");
    private static final com.talbero.framework.metafields.MetafieldId FLAG_APPLIED_TO_PRIMARY_KEY = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("flagAppliedToPrimaryKey");
    private static final com.talbero.framework.metafields.MetafieldId FLAG_ACTIVE = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("flagActive");
    private static final com.talbero.framework.metafields.MetafieldId FLAG_TYPE_ID = com.talbero.framework.metafields.MetafieldIdFactory.valueOf("flagTypeId");

    /** Whether an event of the type was ever recorded against the entity. */
    public boolean hasEventTypeBeenRecorded(IEventType inEventType, Serviceable inServiceable) {
        for (Event event : getEventHistory(inServiceable)) {
            if (inEventType.getId().equals(event.getEventTypeId())) {
                return true;
            }
        }
        return false;
    }

    /** The latest event of the type recorded against the entity, or null. */
    public Event getMostRecentEvent(IEventType inEventType, Serviceable inServiceable) {
        Event latest = null;
        for (Event event : getEventHistory(inServiceable)) {
            if (inEventType.getId().equals(event.getEventTypeId())) {
                latest = event;
            }
        }
        return latest;
    }

    /** The ids of the flag types of the flags active on the entity. */
    public String[] getActiveFlagIds(Serviceable inServiceable) {
        List<String> ids = new java.util.ArrayList<String>();
        for (com.talbero.services.business.rules.Flag flag : findFlags(new LogicalEntityEnumHolder(inServiceable))) {
            if (Boolean.TRUE.equals(flag.getFlagActive())) {
                ids.add(flag.getFlagTypeId());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    /** Sets on the entity the fields that the auto-update rules of the event type name; each change is kept with the event. */
    private void applyAutoUpdateRules(EventType inType, Serviceable inServiceable, Event inEvent) {
        if (!(inServiceable instanceof com.talbero.framework.persistence.HibernatingEntity)) {
            return;
        }
        com.talbero.framework.persistence.HibernatingEntity entity = (com.talbero.framework.persistence.HibernatingEntity) inServiceable;
        for (com.talbero.services.business.rules.AutoUpdateRule rule : com.talbero.services.business.rules.AutoUpdateRule.findRulesForEventType(inType)) {
            for (java.util.Map.Entry<String, String> field : rule.getAutorlFields().entrySet()) {
                com.talbero.framework.metafields.MetafieldId id = com.talbero.framework.metafields.MetafieldIdFactory.valueOf(field.getKey());
                Object prior = entity.getFieldValue(id);
                entity.setFieldValue(id, field.getValue());
                inEvent.getEvntFieldChanges().add(new com.talbero.services.business.event.EventFieldChange(field.getKey(), prior, entity.getFieldValue(id)));
            }
            HibernateApi.getInstance().update(entity);
        }
    }

    /** The event types that the rules in force on the entity now prevent (the second argument, a filter, is not used here). */
    public List<IEventType> getPreventedEventTypes(Serviceable inServiceable, Object inFilter) {
        List<IEventType> types = new java.util.ArrayList<IEventType>();
        for (com.talbero.services.business.rules.ServiceRule rule : com.talbero.services.business.rules.ServiceRule.findActiveServiceRulesForEntity(inServiceable)) {
            if (rule.getSrvrulServedEventType() != null && !types.contains(rule.getSrvrulServedEventType())) {
                types.add(rule.getSrvrulServedEventType());
            }
        }
        return types;
    }

    /** Records the event with the fields it changed (no responsible party, now). */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              Serviceable inServiceable, FieldChanges inChanges) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, null, inServiceable, inChanges, null);
    }

    /** Records the event with the fields it changed given as a map of field to new value (no responsible party). */
    public IEvent recordEvent(IEventType inEventType, String inNote, Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit,
                              Serviceable inServiceable, java.util.Map inMutatedFields) throws BizViolation {
        return recordEvent(inEventType, inNote, inQuantity, inQuantityUnit, null, inServiceable, inMutatedFields);
    }
}
