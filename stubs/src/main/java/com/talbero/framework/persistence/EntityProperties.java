/* Stand-in for the host platform: reads and writes entity bean properties named by field ids. */

package com.talbero.framework.persistence;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A field id names a bean property ("eqboNbr" is read by getEqboNbr()); a dotted id ("eqoLine.bzuId")
 * follows the path, through collections too.
 */
public final class EntityProperties {

    private EntityProperties() {
    }

    /** The value at the end of the path; through a collection, the first value found (null if none). */
    public static Object getValue(Object inBean, String inPath) {
        List<Object> values = getValues(inBean, inPath);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Every value at the end of the path (a collection on the way gives one branch per element). */
    public static List<Object> getValues(Object inBean, String inPath) {
        List<Object> current = new ArrayList<Object>();
        current.add(inBean);
        for (String name : inPath.split("\\.")) {
            List<Object> next = new ArrayList<Object>();
            for (Object o : current) {
                if (o == null) {
                    continue;
                }
                if (o instanceof Collection) {
                    for (Object e : (Collection) o) {
                        next.add(readProperty(e, name));
                    }
                } else {
                    next.add(readProperty(o, name));
                }
            }
            current = next;
        }
        List<Object> result = new ArrayList<Object>();
        for (Object o : current) {
            if (o instanceof Collection) {
                result.addAll((Collection) o);
            } else {
                result.add(o);
            }
        }
        return result.isEmpty() ? Collections.singletonList(null) : result;
    }

    public static void setValue(Object inBean, String inPath, Object inValue) {
        int dot = inPath.lastIndexOf('.');
        Object target = dot < 0 ? inBean : getValue(inBean, inPath.substring(0, dot));
        if (target == null) {
            throw new IllegalArgumentException("No value on the way to " + inPath + " of " + inBean);
        }
        String name = dot < 0 ? inPath : inPath.substring(dot + 1);
        Method setter = findSetter(target.getClass(), name, inValue);
        if (setter == null && inValue instanceof java.io.Serializable) {
            // An entity-valued field may be given the key of the entity: the kept entity of that key is set.
            Method byKey = findSetter(target.getClass(), name, null);
            if (byKey != null && HibernatingEntity.class.isAssignableFrom(byKey.getParameterTypes()[0])) {
                Object entity = HibernateApi.getInstance().get(byKey.getParameterTypes()[0], (java.io.Serializable) inValue);
                if (entity == null && inValue instanceof String) {
                    // or its key as a person reads it (a form row shows its party by id): the one kept entity of that key
                    List<Object> found = new ArrayList<Object>();
                    for (Object e : HibernateApi.getInstance().findEntitiesByDomainQuery(
                            new com.talbero.framework.portal.query.DomainQuery(byKey.getParameterTypes()[0].getSimpleName()))) {
                        if (inValue.equals(((HibernatingEntity) e).getHumanReadableKey())) {
                            found.add(e);
                        }
                    }
                    entity = found.size() == 1 ? found.get(0) : null;
                }
                if (entity != null) {
                    setter = byKey;
                    inValue = entity;
                }
            }
        }
        if (setter == null && inValue instanceof String) {
            // An atom-valued field may be given the atom's key: the atom of that key is set.
            Method byAtomKey = findSetter(target.getClass(), name, null);
            if (byAtomKey != null && com.talbero.framework.util.AtomizedEnum.class.isAssignableFrom(byAtomKey.getParameterTypes()[0])) {
                Object atom = com.talbero.framework.util.AtomizedEnum.getEnumByKey(byAtomKey.getParameterTypes()[0], (String) inValue);
                if (atom != null) {
                    setter = byAtomKey;
                    inValue = atom;
                }
            }
        }
        if (setter == null) {
            throw new IllegalArgumentException("No property " + name + " to set on " + target.getClass().getName());
        }
        try {
            setter.invoke(target, inValue);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not set " + name + " on " + target.getClass().getName() + ": " + e, e);
        }
    }

    public static boolean hasProperty(Class inClass, String inName) {
        return findGetter(inClass, inName) != null;
    }

    private static Object readProperty(Object inBean, String inName) {
        if (inBean == null) {
            return null;
        }
        if (inBean instanceof java.util.Map) {
            return ((java.util.Map) inBean).get(inName);
        }
        Method getter = findGetter(inBean.getClass(), inName);
        if (getter == null && inBean instanceof HibernatingEntity && HibernateApi.getInstance().isPropertyOfHierarchy(inBean.getClass(), inName)) {
            // a property only a sibling subclass has: this entity's row holds it as null
            return null;
        }
        if (getter == null) {
            throw new IllegalArgumentException("No property " + inName + " on " + inBean.getClass().getName());
        }
        try {
            return getter.invoke(inBean);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not read " + inName + " of " + inBean.getClass().getName() + ": " + e, e);
        }
    }

    static Method findGetter(Class inClass, String inName) {
        String cap = Character.toUpperCase(inName.charAt(0)) + inName.substring(1);
        for (Class c = inClass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterTypes().length == 0 && !m.isBridge()
                        && (m.getName().equals("get" + cap) || m.getName().equals("is" + cap))) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    static Method findSetter(Class inClass, String inName, Object inValue) {
        String name = "set" + Character.toUpperCase(inName.charAt(0)) + inName.substring(1);
        Method any = null;
        for (Class c = inClass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    Class p = m.getParameterTypes()[0];
                    if (inValue == null ? !p.isPrimitive() : wrap(p).isInstance(inValue)) {
                        return m;
                    }
                    any = any == null ? m : any;
                }
            }
        }
        return inValue == null ? any : null;
    }

    private static Class wrap(Class inType) {
        if (!inType.isPrimitive()) {
            return inType;
        }
        if (inType == boolean.class) {
            return Boolean.class;
        }
        if (inType == long.class) {
            return Long.class;
        }
        if (inType == int.class) {
            return Integer.class;
        }
        if (inType == double.class) {
            return Double.class;
        }
        return Object.class;
    }
}
