/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface IArgoCargoManager {

    /**
     * The events of the event type recorded against the lots and related to the work order.
     */
    java.util.List getRecordedServiceEventsForCargoLots(java.io.Serializable inEventTypeGkey, java.io.Serializable[] inLotGkeys, Long inWorkOrderGkey);
}
