/* Stand-in for the host platform: an event as the host publishes it on its event bus. */

package com.talbero.framework.events.eventbus;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event about one entity: its kind, the user context it was made in, the entity's primary key and the
 * fields it carries with their values.
 */
public class BusEvent implements IBusEvent {

    private final String _eventType;
    private final UserContext _userContext;
    private final Serializable _entityPrimaryKey;
    private final Map<MetafieldId, Object> _fieldValues;

    public BusEvent(String inEventType, UserContext inUserContext, Serializable inEntityPrimaryKey, Map<MetafieldId, Object> inFieldValues) {
        _eventType = inEventType;
        _userContext = inUserContext;
        _entityPrimaryKey = inEntityPrimaryKey;
        _fieldValues = new LinkedHashMap<MetafieldId, Object>(inFieldValues);
    }

    public String getEventType() {
        return _eventType;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public Serializable getEntityPrimaryKey() {
        return _entityPrimaryKey;
    }

    public Collection<MetafieldId> getFields() {
        return Collections.unmodifiableSet(_fieldValues.keySet());
    }

    public Object getFieldValue(MetafieldId inFieldId) {
        return _fieldValues.get(inFieldId);
    }

    public String toString() {
        return _eventType + " " + _entityPrimaryKey + " " + _fieldValues;
    }
}
