/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.bento;

public abstract class AbstractEcMessageHandler {

    /** The unit finder (bean "unitFinder"). */
    public static com.talbero.inventory.business.api.UnitFinder getUnitFinder() {
        return (com.talbero.inventory.business.api.UnitFinder) com.talbero.framework.business.Roastery.getBean("unitFinder");
    }
}
