/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class TransloadManager {

    public com.talbero.inventory.business.units.UnitFacilityVisit offHireOnHireUnit(com.talbero.inventory.business.units.UnitFacilityVisit inUnitFacilityVisit, java.util.Map inMap, String inString, java.util.Date inDate) {
        return null;
    }

}
