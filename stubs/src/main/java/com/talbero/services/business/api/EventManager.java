/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.api;

public class EventManager {

    /** The latest event of the type recorded against the entity (e.g. a unit), or null. */
    public com.talbero.services.business.event.Event getMostRecentEventByType(com.talbero.services.business.rules.EventType inEventType, com.talbero.argo.business.api.Serviceable inUnit) {
        return ((com.talbero.argo.business.api.ServicesManager) com.talbero.framework.business.Roastery.getBean("servicesManager"))
                .getMostRecentEvent(inEventType, inUnit);
    }


    /** The events of the type recorded against the unit, oldest first. */
    public java.util.List<com.talbero.services.business.event.Event> getEventHistory(com.talbero.services.business.rules.EventType inEventType,
                                                                                      com.talbero.argo.business.api.Serviceable inUnit) {
        java.util.List<com.talbero.services.business.event.Event> events = new java.util.ArrayList<com.talbero.services.business.event.Event>();
        for (com.talbero.services.business.event.Event event : ((com.talbero.argo.business.api.ServicesManager)
                com.talbero.framework.business.Roastery.getBean("servicesManager")).getEventHistory(inUnit)) {
            if (inEventType.getId().equals(event.getEventTypeId())) {
                events.add(event);
            }
        }
        return events;
    }
}
