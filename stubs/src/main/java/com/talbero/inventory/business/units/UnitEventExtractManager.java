/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitEventExtractManager {

    public static com.talbero.argo.business.extract.ChargeableUnitEvent findExistingChargeableUnitStorageEvent(com.talbero.argo.business.model.Facility inFacility, com.talbero.inventory.business.units.UnitFacilityVisit inUnitFacilityVisit, com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum inChargeableUnitEventTypeEnum) {
        return null;
    }

}
