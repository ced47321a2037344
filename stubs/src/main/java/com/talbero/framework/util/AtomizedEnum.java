/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fixed set of named constants of one class, each found again by its name. Its key is what a column stores (its
 * name, unless it is given one of its own).
 */
public abstract class AtomizedEnum implements Serializable {

    private static final Map<Class, Map<String, AtomizedEnum>> ENUMS = new LinkedHashMap<Class, Map<String, AtomizedEnum>>();

    private final String _name;
    private final String _key;

    protected AtomizedEnum(String inKey) {
        this(inKey, inKey);
    }

    protected AtomizedEnum(String inName, String inKey) {
        _name = inName;
        _key = inKey;
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byName = ENUMS.get(getClass());
            if (byName == null) {
                byName = new LinkedHashMap<String, AtomizedEnum>();
                ENUMS.put(getClass(), byName);
            }
            byName.put(inName, this);
        }
    }

    public String getKey() {
        return _key;
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _name;
    }

    public String getDescription() {
        return _name;
    }

    public PropertyKey getDescriptionPropertyKey() {
        return PropertyKeyFactory.valueOf(getClass().getSimpleName() + "." + _name);
    }

    public String toString() {
        return _name;
    }

    /** The constant of the class with the name. */
    protected static AtomizedEnum getEnum(Class inClass, String inName) {
        loadClass(inClass);
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byName = ENUMS.get(inClass);
            return byName == null || inName == null ? null : byName.get(inName);
        }
    }

    /** The constant of the class with the key (the value a column or a form holds), or null. */
    public static AtomizedEnum getEnumByKey(Class inClass, String inKey) {
        for (Object atom : getEnumList(inClass)) {
            if (((AtomizedEnum) atom)._key.equals(inKey)) {
                return (AtomizedEnum) atom;
            }
        }
        return null;
    }

    protected static List getEnumList(Class inClass) {
        loadClass(inClass);
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byName = ENUMS.get(inClass);
            return byName == null ? Collections.emptyList() : new ArrayList<AtomizedEnum>(byName.values());
        }
    }

    private static void loadClass(Class inClass) {
        try {
            Class.forName(inClass.getName(), true, inClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
