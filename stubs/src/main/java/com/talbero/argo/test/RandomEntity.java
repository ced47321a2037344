/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.test;

import com.talbero.argo.CheckForPrimitivesTestCase;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Random;

/**
 * Makes a test entity of a given entity name: the fields given as defaults and by moreChanges are set; with the
 * most changes, every other plain (text, number, flag) property but the gkey is given a random value too. The entity
 * is saved.
 */
public class RandomEntity {

    private static final Random RANDOM = new Random();

    private final FieldChanges _defaults;
    private final boolean _saveReferences;

    public RandomEntity() {
        this(new FieldChanges(), true);
    }

    /** inSaveReferences: entities given as default values are saved with the new one. */
    public RandomEntity(FieldChanges inDefaults, boolean inSaveReferences) {
        _defaults = inDefaults == null ? new FieldChanges() : inDefaults;
        _saveReferences = inSaveReferences;
    }

    /** Sets what the test needs on top of the defaults. */
    protected void moreChanges(FieldChanges inOutChanges) {
    }

    public Entity getEntityWithMinChanges(String inEntityName) {
        return make(inEntityName, false);
    }

    public Entity getEntityWithMaxChanges(String inEntityName) {
        return make(inEntityName, true);
    }

    private Entity make(String inEntityName, boolean inAllFields) {
        HibernatingEntity entity = newEntity(inEntityName);
        FieldChanges changes = new FieldChanges(_defaults);
        moreChanges(changes);
        if (inAllFields) {
            fillPlainProperties(entity, changes);
        }
        for (Iterator it = changes.getIterator(); it.hasNext();) {
            FieldChange fc = (FieldChange) it.next();
            if (hasSetter(entity.getClass(), fc.getMetafieldId().getFieldId())) {
                entity.setFieldValue(fc.getMetafieldId(), fc.getNewValue());
                if (_saveReferences && fc.getNewValue() instanceof HibernatingEntity) {
                    HibernateApi.getInstance().saveOrUpdate(fc.getNewValue());
                }
            }
        }
        HibernateApi.getInstance().save(entity);
        return entity;
    }

    private static HibernatingEntity newEntity(String inEntityName) {
        try {
            for (Class<?> c : CheckForPrimitivesTestCase.findEntityClasses("")) {
                if (c.getSimpleName().equals(inEntityName)) {
                    return (HibernatingEntity) c.newInstance();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + inEntityName + ": " + e, e);
        }
        throw new IllegalArgumentException("no entity named " + inEntityName);
    }

    /** A random value for each plain property that the changes do not already hold. */
    private static void fillPlainProperties(HibernatingEntity inEntity, FieldChanges inOutChanges) {
        for (Method m : inEntity.getClass().getMethods()) {
            if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1 || m.getName().length() < 4) {
                continue;
            }
            String field = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
            if (field.endsWith("Gkey") || inOutChanges.hasFieldChange(MetafieldIdFactory.valueOf(field))) {
                continue;
            }
            Object value = randomValue(m.getParameterTypes()[0]);
            if (value != null) {
                inOutChanges.setFieldChange(MetafieldIdFactory.valueOf(field), value);
            }
        }
    }

    private static Object randomValue(Class inType) {
        if (inType == String.class) {
            return Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 6).toUpperCase();
        } else if (inType == Long.class) {
            return Long.valueOf(RANDOM.nextInt(1000));
        } else if (inType == Double.class) {
            return Double.valueOf(RANDOM.nextInt(100000) / 100.0);
        } else if (inType == Boolean.class) {
            return Boolean.valueOf(RANDOM.nextBoolean());
        }
        return null;
    }

    private static boolean hasSetter(Class inClass, String inField) {
        String name = "set" + Character.toUpperCase(inField.charAt(0)) + inField.substring(1);
        for (Method m : inClass.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }
}
