/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.events.eventbus;

import java.util.Collection;
import java.io.Serializable;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.metafields.MetafieldId;

/**
 * An event published on the host's event bus, about one entity.
 */
public interface IBusEvent {

    /** The key of the kind of event (a BusEventTypeEnum key, e.g. DB_ENTITY_UPDATED). */
    String getEventType();

    /** The user context the change was made in. */
    UserContext getUserContext();

    /** The primary key of the entity the event is about. */
    Serializable getEntityPrimaryKey();

    /** The fields the event carries (for an update: the changed fields). */
    Collection<MetafieldId> getFields();

    Object getFieldValue(MetafieldId inFieldId);
}
