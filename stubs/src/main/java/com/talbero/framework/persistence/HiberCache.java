/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public class HiberCache {

    /**
     * The type of the entity property that the field id names, or null when no kept entity's class has it.
     */
    public static Class getFieldType(String inFieldId) {
        java.util.Set<Class> seen = new java.util.HashSet<Class>();
        for (Object entity : HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("HibernatingEntity"))) {
            if (seen.add(entity.getClass())) {
                java.lang.reflect.Method getter = EntityProperties.findGetter(entity.getClass(), inFieldId);
                if (getter != null) {
                    return getter.getReturnType();
                }
            }
        }
        return null;
    }
}
