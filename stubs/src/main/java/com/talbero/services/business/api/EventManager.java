/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.api;

public class EventManager {

    public com.talbero.services.business.event.Event getMostRecentEventByType(com.talbero.services.business.rules.EventType inEventType, com.talbero.inventory.business.units.Unit inUnit) {
        return null;
    }

}
