/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A persistent entity. Its fields are its bean properties: a MetafieldId names the property (a dotted id follows
 * a path of properties). The primary key is the entity's own gkey property where its class maps one
 * (getPrimaryKey overridden), otherwise a key held here and given by HibernateApi on save.
 */
public abstract class HibernatingEntity implements com.talbero.framework.persistence.Entity, com.talbero.framework.metafields.ValueSource, java.io.Serializable {

    private Serializable _stubGkey;

    public Serializable getPrimaryKey() {
        return _stubGkey;
    }

    /** Used by HibernateApi when the class maps no gkey property of its own. */
    void setStubPrimaryKey(Serializable inGkey) {
        _stubGkey = inGkey;
    }

    /** The entity name used by domain queries: the simple class name. */
    public String getEntityName() {
        return getClass().getSimpleName();
    }

    public Object getFieldValue(MetafieldId inFieldId) {
        com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer synthesizer =
                com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer.findSynthesizer(inFieldId);
        if (synthesizer != null) {
            return synthesizer.synthesizeFieldValue(inFieldId, null, this);
        }
        return EntityProperties.getValue(this, inFieldId.getFieldId());
    }

    public void setFieldValue(MetafieldId inFieldId, Object inValue) {
        EntityProperties.setValue(this, inFieldId.getFieldId(), inValue);
    }

    /** Sets each changed field to its new value. */
    public void applyFieldChanges(FieldChanges inChanges) {
        if (inChanges == null) {
            return;
        }
        for (Iterator it = inChanges.getIterator(); it.hasNext();) {
            FieldChange fc = (FieldChange) it.next();
            setFieldValue(fc.getMetafieldId(), fc.getNewValue());
        }
    }

    /** The field's value (as getFieldValue). */
    public Object getField(MetafieldId inFieldId) {
        return getFieldValue(inFieldId);
    }

    /** Sets the primary key (null makes the entity new again, e.g. for a copy). */
    protected void setPrimaryKey(Serializable inPrimaryKey) {
        HibernateApi.setPrimaryKeyOf(this, inPrimaryKey);
    }

    /** The key a person reads: the primary key unless the class has a natural one. */
    public String getHumanReadableKey() {
        return String.valueOf(getPrimaryKey());
    }

    // The life cycle, run as the host's flush interceptor and CRUD path run it: preProcessInsert then validateChanges
    // when a new entity is saved (HibernateApi.save); preProcessInsertOrUpdate at the flush after an entity is saved
    // or saved again (HibernateApi.flush); validateChanges and preProcessUpdate on an update through the
    // CRUD path (Persister.updateEntity); validateDeletion on a CRUD delete (Persister.deleteEntity); preProcessDelete
    // when the entity is deleted (HibernateApi.delete).

    /** Before a new entity is kept; inOutMoreChanges gets the fields the rules set themselves. */
    public void preProcessInsert(FieldChanges inOutMoreChanges) {
        preProcessInsertOrUpdate(inOutMoreChanges);
    }

    /** Before a change of a kept entity is kept. */
    public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
        preProcessInsertOrUpdate(inOutMoreChanges);
    }

    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
    }

    public void preProcessDelete(FieldChanges inOutMoreChanges) {
    }

    /** The rules broken by the changes (a chain), or null. */
    public BizViolation validateChanges(FieldChanges inChanges) {
        return null;
    }

    /** The rules that forbid deleting the entity (a chain), or null. */
    public BizViolation validateDeletion() {
        return null;
    }

    /** Adds a violation to the chain when the field has no value. */
    protected BizViolation checkRequiredField(BizViolation inBv, MetafieldId inFieldId) {
        Object value = getFieldValue(inFieldId);
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
            return BizViolation.createFieldViolation(FIELD_REQUIRED, null, inFieldId, inFieldId.getFieldId()).appendToChain(inBv);
        }
        return inBv;
    }

    /** Sets the field and notes the change in inOutChanges. */
    protected void setSelfAndFieldChange(MetafieldId inFieldId, Object inValue, FieldChanges inOutChanges) {
        Object prior = getFieldValue(inFieldId);
        setFieldValue(inFieldId, inValue);
        if (inOutChanges != null) {
            inOutChanges.setFieldChange(inFieldId, prior, inValue);
        }
    }

    /** The entity's name, key and the given fields' values. */
    public ValueObject getValueObject(MetafieldId[] inFieldIds) {
        ValueObject vao = new ValueObject(getEntityName());
        vao.setEntityPrimaryKey(getPrimaryKey());
        for (MetafieldId id : inFieldIds) {
            vao.setFieldValue(id, getFieldValue(id));
        }
        return vao;
    }

    /** The entity's name, key and the given fields' values. */
    public ValueObject getValueObject(MetafieldIdList inFieldIds) {
        List<MetafieldId> ids = new ArrayList<MetafieldId>();
        for (MetafieldId id : inFieldIds) {
            ids.add(id);
        }
        return getValueObject(ids.toArray(new MetafieldId[ids.size()]));
    }

    /** The entity's name, key and the values of its fields (its properties held in fields, but its collections). */
    public ValueObject getValueObject() {
        List<MetafieldId> ids = new ArrayList<MetafieldId>();
        for (Class c = getClass(); c != null && c != HibernatingEntity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                String property = f.getName().startsWith("_") ? f.getName().substring(1) : f.getName();
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.util.Collection.class.isAssignableFrom(f.getType())
                        && !java.util.Map.class.isAssignableFrom(f.getType()) && EntityProperties.findGetter(getClass(), property) != null) {
                    ids.add(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(property));
                }
            }
        }
        return getValueObject(ids.toArray(new MetafieldId[ids.size()]));
    }

    /** The field's value as text, or null when it has none. */
    public String getFieldString(MetafieldId inFieldId) {
        Object value = getFieldValue(inFieldId);
        return value == null ? null : String.valueOf(value);
    }

    private static final PropertyKey FIELD_REQUIRED = PropertyKeyFactory.keyWithFormat("FIELD_REQUIRED", "{0} is required");

    public String toString() {
        return getEntityName() + "[" + getPrimaryKey() + "]";
    }
}
