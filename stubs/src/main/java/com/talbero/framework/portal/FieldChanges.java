/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The changed fields of an entity, in the order they were set; setting a field again replaces its change.
 */
public class FieldChanges implements Serializable {

    private final Map<MetafieldId, FieldChange> _changes = new LinkedHashMap<MetafieldId, FieldChange>();

    public FieldChanges() {
    }

    public FieldChanges(int inExpectedSize) {
    }

    /** A copy of the given changes. */
    public FieldChanges(FieldChanges inChanges) {
        if (inChanges != null) {
            _changes.putAll(inChanges._changes);
        }
    }

    public void setFieldChange(MetafieldId inFieldId, Object inNewValue) {
        setFieldChange(new FieldChange(inFieldId, inNewValue));
    }

    public void setFieldChange(MetafieldId inFieldId, Object inPriorValue, Object inNewValue) {
        setFieldChange(new FieldChange(inFieldId, inPriorValue, inNewValue));
    }

    /** Adds the change; none (null, as getFieldChange gives for a field not changed) adds nothing. */
    public void setFieldChange(FieldChange inFieldChange) {
        if (inFieldChange != null) {
            _changes.put(inFieldChange.getMetafieldId(), inFieldChange);
        }
    }

    public boolean hasFieldChange(MetafieldId inFieldId) {
        return _changes.containsKey(inFieldId);
    }

    public FieldChange getFieldChange(MetafieldId inFieldId) {
        return _changes.get(inFieldId);
    }

    public void removeFieldChange(MetafieldId inFieldId) {
        _changes.remove(inFieldId);
    }

    public int getFieldChangeCount() {
        return _changes.size();
    }

    public MetafieldIdList getFieldIds() {
        MetafieldIdList list = new MetafieldIdList();
        for (MetafieldId id : _changes.keySet()) {
            list.add(id);
        }
        return list;
    }

    /** The ids of the changed fields. */
    public java.util.Set<MetafieldId> getFieldSet() {
        return java.util.Collections.unmodifiableSet(_changes.keySet());
    }

    /** Iterates over the FieldChange objects. */
    public Iterator getIterator() {
        return _changes.values().iterator();
    }

    public String toString() {
        return _changes.values().toString();
    }


    /** Adds (or replaces) the changes of the other set. */
    public void addFieldChanges(FieldChanges inChanges) {
        if (inChanges == null) {
            return;
        }
        for (Iterator it = inChanges.getIterator(); it.hasNext();) {
            setFieldChange((FieldChange) it.next());
        }
    }
}
