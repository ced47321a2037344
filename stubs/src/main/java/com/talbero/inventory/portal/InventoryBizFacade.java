/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.portal;

import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.units.UnitFacilityVisit;

import java.io.Serializable;

/**
 * The inventory calls the screens make directly (the "inventoryBizFacade" bean): each runs in a unit of work of the
 * user; what went wrong goes to the given message collector.
 */
public class InventoryBizFacade implements IInventoryBizFacade {

    /**
     * The stand-in receives no line load lists (LineLoadList keeps nothing), so no unit's routing has come from one
     * and a booking may always update it.
     */
    public boolean stopBookingRtgDetailsUpdate(UserContext inUserContext, Serializable[] inUnitGkeys) {
        return false;
    }

    public String findUnitId(UserContext inUserContext, MessageCollector inMessageCollector, final Serializable inUfvGkey) {
        final String[] unitId = new String[1];
        MessageCollector mc = new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                UnitFacilityVisit ufv = inUfvGkey == null ? null : UnitFacilityVisit.hydrate(inUfvGkey);
                unitId[0] = ufv == null || ufv.getUfvUnit() == null ? null : ufv.getUfvUnit().getUnitId();
            }
        });
        for (Object message : mc.getMessages()) {
            inMessageCollector.appendMessage((com.talbero.framework.util.internationalization.UserMessage) message);
        }
        return unitId[0];
    }
}
