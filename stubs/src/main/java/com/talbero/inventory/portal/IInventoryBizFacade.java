/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;

/**
 * The inventory calls the screens make directly.
 */
public interface IInventoryBizFacade {

    /** Whether the units' routing must not be updated from their booking (a load list already gave it). */
    boolean stopBookingRtgDetailsUpdate(UserContext inUserContext, Serializable[] inUnitGkeys);

    /** The id of the unit of the unit facility visit. */
    String findUnitId(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inUfvGkey);
}
