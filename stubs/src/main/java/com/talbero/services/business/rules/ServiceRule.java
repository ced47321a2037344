/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

/**
 * A service rule: a simple hold rule prevents events of its type on an entity while a flag of its flag type is
 * active on it.
 */
public class ServiceRule extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _srvrulGkey;
    private String _srvrulName;
    private com.talbero.services.business.atoms.ServiceRuleTypeEnum _srvrulRuleType;
    private EventType _srvrulServedEventType;
    private FlagType _srvrulFlagType;

    public java.io.Serializable getPrimaryKey() {
        return _srvrulGkey;
    }

    public String getSrvrulName() {
        return _srvrulName;
    }

    public com.talbero.services.business.atoms.ServiceRuleTypeEnum getSrvrulRuleType() {
        return _srvrulRuleType;
    }

    public EventType getSrvrulServedEventType() {
        return _srvrulServedEventType;
    }

    public FlagType getSrvrulFlagType() {
        return _srvrulFlagType;
    }

    /**
     * The rule of the name, made and kept when there is none, of the type, for the event type and flag type; the
     * filters and dates that could narrow it are not kept here (it applies to every entity of the kind).
     */
    public static ServiceRule findOrCreateServiceRule(String inName, com.talbero.services.business.atoms.ServiceRuleTypeEnum inRuleType,
                                                      Object inEntityFilter, Object inStartDate, EventType inEventType, FlagType inFlagType,
                                                      Object inEndDate) {
        for (ServiceRule rule : all()) {
            if (inName.equals(rule._srvrulName)) {
                return rule;
            }
        }
        ServiceRule rule = new ServiceRule();
        rule._srvrulName = inName;
        rule._srvrulRuleType = inRuleType;
        rule._srvrulServedEventType = inEventType;
        rule._srvrulFlagType = inFlagType;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(rule);
        return rule;
    }

    /** The rules of the event type whose flag is active on the entity (they now prevent the event on it). */
    public static java.util.Collection<ServiceRule> findActiveServiceRulesForEntityAndEventType(com.talbero.argo.business.api.Serviceable inEntity,
                                                                                               EventType inEventType) {
        java.util.List<ServiceRule> active = new java.util.ArrayList<ServiceRule>();
        for (ServiceRule rule : findActiveServiceRulesForEntity(inEntity)) {
            if (rule._srvrulServedEventType != null && inEventType != null && rule._srvrulServedEventType.getId().equals(inEventType.getId())) {
                active.add(rule);
            }
        }
        return active;
    }

    /** The rules whose flag type is active on the entity. */
    public static java.util.List<ServiceRule> findActiveServiceRulesForEntity(com.talbero.argo.business.api.Serviceable inEntity) {
        java.util.List<String> flagIds = java.util.Arrays.asList(((com.talbero.argo.business.api.ServicesManager)
                com.talbero.framework.business.Roastery.getBean("servicesManager")).getActiveFlagIds(inEntity));
        java.util.List<ServiceRule> active = new java.util.ArrayList<ServiceRule>();
        for (ServiceRule rule : all()) {
            if (rule._srvrulFlagType != null && flagIds.contains(rule._srvrulFlagType.getId())) {
                active.add(rule);
            }
        }
        return active;
    }

    private static java.util.List<ServiceRule> all() {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("ServiceRule"));
    }
}
