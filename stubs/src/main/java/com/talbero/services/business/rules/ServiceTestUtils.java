/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

/** Makes and removes service rules for tests. */
public class ServiceTestUtils {

    /**
     * The auto-update rule of the id, made for the event type and kept when there is none. The filter and the
     * dates it would be limited by are not kept here: the rule applies to every event of its type.
     */
    public static AutoUpdateRule findOrCreateAutoUpdateRule(String inRuleId, EventType inEventType, Object inFilter,
                                                            Object inStartDate, Object inEndDate) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("AutoUpdateRule"))) {
            if (inRuleId.equals(((AutoUpdateRule) o).getAutorlId())) {
                return (AutoUpdateRule) o;
            }
        }
        AutoUpdateRule rule = new AutoUpdateRule();
        rule.setAutorlId(inRuleId);
        rule.setAutorlEventType(inEventType);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(rule);
        return rule;
    }

    /** The rule sets the field (its qualified id) to the value. */
    public static void createOrUpdateAutoUpdateField(AutoUpdateRule inRule, String inFieldId, String inValue) {
        inRule.getAutorlFields().put(inFieldId, inValue);
        com.talbero.framework.persistence.HibernateApi.getInstance().update(inRule);
    }

    /** Removes the rule of the gkey. */
    public static void deleteAutoUpdateRule(java.io.Serializable inRuleGkey) {
        Object rule = com.talbero.framework.persistence.HibernateApi.getInstance().get(AutoUpdateRule.class, inRuleGkey);
        if (rule != null) {
            com.talbero.framework.persistence.HibernateApi.getInstance().delete(rule);
        }
    }
}
