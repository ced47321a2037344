/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

/**
 * A rule that, when an event of its type is recorded against an entity, sets fields of the entity to fixed values
 * (the changes are recorded with the event).
 */
public class AutoUpdateRule extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _autorlGkey;
    private String _autorlId;
    private EventType _autorlEventType;
    private final java.util.Map<String, String> _autorlFields = new java.util.LinkedHashMap<String, String>();

    public java.io.Serializable getPrimaryKey() {
        return _autorlGkey;
    }

    public Long getAutorlGkey() {
        return _autorlGkey;
    }

    public String getAutorlId() {
        return _autorlId;
    }

    public EventType getAutorlEventType() {
        return _autorlEventType;
    }

    /** The fields the rule sets (their ids) and the values it sets them to. */
    public java.util.Map<String, String> getAutorlFields() {
        return _autorlFields;
    }

    void setAutorlId(String inId) {
        _autorlId = inId;
    }

    void setAutorlEventType(EventType inEventType) {
        _autorlEventType = inEventType;
    }

    /** The kept rules of the event type. */
    public static java.util.List<AutoUpdateRule> findRulesForEventType(EventType inEventType) {
        java.util.List<AutoUpdateRule> rules = new java.util.ArrayList<AutoUpdateRule>();
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("AutoUpdateRule"))) {
            AutoUpdateRule rule = (AutoUpdateRule) o;
            if (rule._autorlEventType != null && inEventType != null && rule._autorlEventType.getId().equals(inEventType.getId())) {
                rules.add(rule);
            }
        }
        return rules;
    }
}
