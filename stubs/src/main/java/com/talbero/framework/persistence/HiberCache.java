/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

public class HiberCache {

    /**
     * The type of the entity property that the field id names, or null when no mapped or kept entity's class has it.
     */
    public static Class getFieldType(String inFieldId) {
        java.util.Set<Class> classes = HibernateApi.getInstance().getMappedClasses();
        for (Object entity : HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("HibernatingEntity"))) {
            classes.add(entity.getClass());
        }
        for (Class c : classes) {
            java.lang.reflect.Method getter = EntityProperties.findGetter(c, inFieldId);
            if (getter != null) {
                return getter.getReturnType();
            }
        }
        return null;
    }
}
