/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import java.util.ArrayList;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field values of one entity (by entity name and primary key), in the order they were set.
 */
public class ValueObject implements com.talbero.framework.util.ValueHolder, com.talbero.framework.metafields.ValueSource, java.io.Serializable {

    private final String _entityName;
    private Serializable _primaryKey;
    private final Map<MetafieldId, Object> _values = new LinkedHashMap<MetafieldId, Object>();

    public ValueObject(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable getEntityPrimaryKey() {
        return _primaryKey;
    }

    public void setEntityPrimaryKey(Serializable inPrimaryKey) {
        _primaryKey = inPrimaryKey;
    }

    public Object getFieldValue(MetafieldId inFieldId) {
        return _values.get(inFieldId);
    }

    /** As setFieldValue of the field id that the text names. */
    public void setFieldValue(String inFieldId, Object inValue) {
        setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(inFieldId), inValue);
    }

    public void setFieldValue(MetafieldId inFieldId, Object inValue) {
        _values.put(inFieldId, inValue);
        if (inFieldId.equals(_primaryKeyField) && inValue instanceof Serializable) {
            _primaryKey = (Serializable) inValue;
        }
    }

    /** Adds the fields of the other value object (their values replace those of the same fields here). */
    public void appendValueObject(ValueObject inOther) {
        if (inOther != null) {
            _values.putAll(inOther._values);
        }
    }

    /** Takes the field out (it is then not present). */
    public void unsetFieldValue(MetafieldId inFieldId) {
        _values.remove(inFieldId);
    }

    public MetafieldIdList getFields() {
        MetafieldIdList list = new MetafieldIdList();
        for (MetafieldId id : _values.keySet()) {
            list.add(id);
        }
        return list;
    }

    public String toString() {
        return _entityName + "[" + _primaryKey + "]" + _values;
    }

    private MetafieldId _primaryKeyField;

    /** The value of the field at this position, in the order the fields were set. */
    public Object getFieldValue(int inIndex) {
        return new ArrayList<Object>(_values.values()).get(inIndex);
    }

    public String getFieldAsString(MetafieldId inFieldId) {
        Object value = _values.get(inFieldId);
        return value == null ? null : value.toString();
    }

    /** The field's value as text, or null. */
    public String getFieldString(MetafieldId inFieldId) {
        return getFieldAsString(inFieldId);
    }

    /** The field's value as a number, or null. */
    public Long getFieldLong(MetafieldId inFieldId) {
        Object value = _values.get(inFieldId);
        return value == null ? null : value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString());
    }

    public void setFieldIfNotPresent(MetafieldId inFieldId, Object inValue) {
        if (!_values.containsKey(inFieldId)) {
            setFieldValue(inFieldId, inValue);
        }
    }

    /** Names the field that holds the primary key of the entity: setting that field sets the key. */
    public void setPrimaryKeyField(MetafieldId inFieldId) {
        _primaryKeyField = inFieldId;
    }

    public Map getMetafieldIdValueMapCopy() {
        return new LinkedHashMap<MetafieldId, Object>(_values);
    }
}
