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
 * A fixed set of named constants of one class, each found again by its name (its key).
 */
public abstract class AtomizedEnum implements Serializable {

    private static final Map<Class, Map<String, AtomizedEnum>> ENUMS = new LinkedHashMap<Class, Map<String, AtomizedEnum>>();

    private final String _key;

    protected AtomizedEnum(String inKey) {
        _key = inKey;
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byKey = ENUMS.get(getClass());
            if (byKey == null) {
                byKey = new LinkedHashMap<String, AtomizedEnum>();
                ENUMS.put(getClass(), byKey);
            }
            byKey.put(inKey, this);
        }
    }

    public String getKey() {
        return _key;
    }

    public String getName() {
        return _key;
    }

    public String getId() {
        return _key;
    }

    public String getDescription() {
        return _key;
    }

    public PropertyKey getDescriptionPropertyKey() {
        return PropertyKeyFactory.valueOf(getClass().getSimpleName() + "." + _key);
    }

    public String toString() {
        return _key;
    }

    protected static AtomizedEnum getEnum(Class inClass, String inKey) {
        loadClass(inClass);
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byKey = ENUMS.get(inClass);
            return byKey == null || inKey == null ? null : byKey.get(inKey);
        }
    }

    protected static List getEnumList(Class inClass) {
        loadClass(inClass);
        synchronized (ENUMS) {
            Map<String, AtomizedEnum> byKey = ENUMS.get(inClass);
            return byKey == null ? Collections.emptyList() : new ArrayList<AtomizedEnum>(byKey.values());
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
