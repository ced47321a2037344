/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import com.talbero.argo.business.reference.ScopedBizUnit;

/**
 * An event recorded against a serviceable entity.
 */
public interface IEvent {

    String getEventTypeId();

    ScopedBizUnit getEvntResponsibleParty();

    /** The changes of fields the event recorded. */
    java.util.Set<com.talbero.services.business.event.EventFieldChange> getFieldChanges();
}
