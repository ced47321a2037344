/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.ServicesField;
import java.io.Serializable;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.argo.business.atoms.FunctionalAreaEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

public class EventType extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.IEventType {

    /**
     * The stored event type of the given one: itself when it is an EventType, else the one with its id (a built-in
     * one is made when not yet stored).
     */
    public static EventType resolveIEventType(com.talbero.argo.business.api.IEventType inEventType) {
        if (inEventType == null || inEventType instanceof EventType) {
            return (EventType) inEventType;
        }
        return inEventType.isBuiltInEventType()
                ? findOrCreateEventType(inEventType.getId(), null, inEventType.getAppliesToEntityType(), null) : findEventType(inEventType.getId());
    }


    /** The stored event type with the id, or null. */
    public static EventType findEventType(String inId) {
        DomainQuery dq = QueryUtils.createDomainQuery("EventType").addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_ID, inId));
        return (EventType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /** The stored event type with the id; one is made (and saved) with the description, entity and area when there is none. */
    public static EventType findOrCreateEventType(String inId, String inDescription, LogicalEntityEnum inAppliesTo,
                                                  FunctionalAreaEnum inFunctionalArea) {
        EventType evnttyp = findEventType(inId);
        if (evnttyp == null) {
            evnttyp = new EventType();
            evnttyp.setEvnttypeId(inId);
            evnttyp.setEvnttypeDescription(inDescription);
            evnttyp.setEvnttypeAppliesTo(inAppliesTo);
            evnttyp.setEvnttypeFunctionalArea(inFunctionalArea);
            HibernateApi.getInstance().save(evnttyp);
        }
        return evnttyp;
    }

    /** Makes sure each built-in event (each EventEnum) has its stored event type, marked built in. */
    public static void resolveAllBuiltInEventTypes() {
        for (java.lang.reflect.Field f : com.talbero.argo.business.atoms.EventEnum.class.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == com.talbero.argo.business.atoms.EventEnum.class) {
                try {
                    String id = ((com.talbero.argo.business.atoms.EventEnum) f.get(null)).getKey();
                    EventType type = findOrCreateEventType(id, id, null, null);
                    type.setEvnttypeIsBuiltInEvent(Boolean.TRUE);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static EventType hydrate(Serializable inPrimaryKey) {
        return (EventType) HibernateApi.getInstance().load(EventType.class, inPrimaryKey);
    }


    private Long _evnttypeGkey;
    private String _evnttypeId;
    private String _evnttypeDescription;
    private LogicalEntityEnum _evnttypeAppliesTo;
    private FunctionalAreaEnum _evnttypeFunctionalArea;
    private LifeCycleStateEnum _evnttypeLifeCycleState;
    private Boolean _evnttypeIsBillable = Boolean.FALSE;
    private Boolean _evnttypeIsBuiltInEvent = Boolean.FALSE;

    public Serializable getPrimaryKey() {
        return _evnttypeGkey;
    }

    public Long getEvnttypeGkey() {
        return _evnttypeGkey;
    }

    public void setEvnttypeGkey(Long inEvnttypeGkey) {
        _evnttypeGkey = inEvnttypeGkey;
    }

    public String getEvnttypeId() {
        return _evnttypeId;
    }

    public void setEvnttypeId(String inEvnttypeId) {
        _evnttypeId = inEvnttypeId;
    }

    public String getEvnttypeDescription() {
        return _evnttypeDescription;
    }

    public void setEvnttypeDescription(String inEvnttypeDescription) {
        _evnttypeDescription = inEvnttypeDescription;
    }

    public LogicalEntityEnum getEvnttypeAppliesTo() {
        return _evnttypeAppliesTo;
    }

    public void setEvnttypeAppliesTo(LogicalEntityEnum inEvnttypeAppliesTo) {
        _evnttypeAppliesTo = inEvnttypeAppliesTo;
    }

    public FunctionalAreaEnum getEvnttypeFunctionalArea() {
        return _evnttypeFunctionalArea;
    }

    public void setEvnttypeFunctionalArea(FunctionalAreaEnum inEvnttypeFunctionalArea) {
        _evnttypeFunctionalArea = inEvnttypeFunctionalArea;
    }

    public LifeCycleStateEnum getEvnttypeLifeCycleState() {
        return _evnttypeLifeCycleState;
    }

    public void setEvnttypeLifeCycleState(LifeCycleStateEnum inEvnttypeLifeCycleState) {
        _evnttypeLifeCycleState = inEvnttypeLifeCycleState;
    }

    public Boolean getEvnttypeIsBillable() {
        return _evnttypeIsBillable;
    }

    public void setEvnttypeIsBillable(Boolean inEvnttypeIsBillable) {
        _evnttypeIsBillable = inEvnttypeIsBillable;
    }

    public Boolean getEvnttypeIsBuiltInEvent() {
        return _evnttypeIsBuiltInEvent;
    }

    public void setEvnttypeIsBuiltInEvent(Boolean inEvnttypeIsBuiltInEvent) {
        _evnttypeIsBuiltInEvent = inEvnttypeIsBuiltInEvent;
    }

    public String getId() {
        return _evnttypeId;
    }

    public LogicalEntityEnum getAppliesToEntityType() {
        return _evnttypeAppliesTo;
    }

    public boolean isBuiltInEventType() {
        return Boolean.TRUE.equals(_evnttypeIsBuiltInEvent);
    }
}
