/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * One create/update/delete of a request: the task, the entity (class) name, the parent's key, the keys of the
 * entities it works on and the field changes it applies.
 */
public class CrudOperation implements Serializable {

    /** The task of an operation that creates its entity. */
    public static final int TASK_CREATE = 1;
    /** The task of an operation that updates the entities of its keys. */
    public static final int TASK_UPDATE = 4;

    private Serializable _parentKey;
    private int _task;
    private String _className;
    private FieldChanges _fieldChanges;
    private Serializable[] _primaryKeys;

    public CrudOperation() {
    }

    public CrudOperation(Serializable inParentKey, int inTask, String inClassName, FieldChanges inFieldChanges, Serializable[] inPrimaryKeys) {
        _parentKey = inParentKey;
        _task = inTask;
        _className = inClassName;
        _fieldChanges = inFieldChanges;
        _primaryKeys = inPrimaryKeys;
    }

    /** With keys given as objects (each one a serializable key). */
    public CrudOperation(Serializable inParentKey, int inTask, String inClassName, FieldChanges inFieldChanges, Object[] inPrimaryKeys) {
        this(inParentKey, inTask, inClassName, inFieldChanges, toKeys(inPrimaryKeys));
    }

    private static Serializable[] toKeys(Object[] inKeys) {
        if (inKeys == null) {
            return null;
        }
        Serializable[] keys = new Serializable[inKeys.length];
        for (int i = 0; i < inKeys.length; i++) {
            keys[i] = (Serializable) inKeys[i];
        }
        return keys;
    }

    public Serializable getParentKey() {
        return _parentKey;
    }

    public void setTask(int inTask) {
        _task = inTask;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String inClassName) {
        _className = inClassName;
    }

    public FieldChanges getFieldChanges() {
        return _fieldChanges;
    }

    public void setFieldChanges(FieldChanges inFieldChanges) {
        _fieldChanges = inFieldChanges;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys;
    }

    public void setPrimaryKeys(Object[] inPrimaryKeys) {
        _primaryKeys = toKeys(inPrimaryKeys);
    }

    /** The key of the one entity the operation works on (the first of its keys), or null. */
    public Serializable getKey() {
        return _primaryKeys == null || _primaryKeys.length == 0 ? null : _primaryKeys[0];
    }
}
