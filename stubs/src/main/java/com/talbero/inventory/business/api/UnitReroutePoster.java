/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class UnitReroutePoster {

    /** Gives the unit the routing (a copy of it) and keeps the unit. */
    public void updateRouting(com.talbero.inventory.business.units.Unit inUnit, com.talbero.inventory.business.units.Routing inRouting)
            throws com.talbero.framework.util.BizViolation {
        inUnit.setUnitRouting(inRouting == null ? null : inRouting.getDefensiveCopy());
        com.talbero.framework.persistence.HibernateApi.getInstance().saveOrUpdate(inUnit);
    }

}
