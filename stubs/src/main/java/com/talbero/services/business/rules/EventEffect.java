/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

/** What an event of a type does to a field of the entity it is recorded against (e.g. whether the event may update it). */
public class EventEffect extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _evnteffGkey;
    private String _evnteffMetafieldId;
    private EventType _evnteffEventType;
    private Boolean _evnteffIsUpdatable;

    public java.io.Serializable getPrimaryKey() {
        return _evnteffGkey;
    }

    public String getEvnteffMetafieldId() {
        return _evnteffMetafieldId;
    }

    public EventType getEvnteffEventType() {
        return _evnteffEventType;
    }

    public Boolean getEvnteffIsUpdatable() {
        return _evnteffIsUpdatable;
    }

    public void setEvnteffIsUpdatable(Boolean inIsUpdatable) {
        _evnteffIsUpdatable = inIsUpdatable;
    }

    /** The effect of the event type on the field (its id, a dotted path), made and kept when there is none. */
    public static EventEffect findOrCreateEventEffect(String inMetafieldId, EventType inEventType) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("EventEffect"))) {
            EventEffect effect = (EventEffect) o;
            if (inMetafieldId.equals(effect._evnteffMetafieldId) && effect._evnteffEventType == inEventType) {
                return effect;
            }
        }
        EventEffect effect = new EventEffect();
        effect._evnteffMetafieldId = inMetafieldId;
        effect._evnteffEventType = inEventType;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(effect);
        return effect;
    }
}
