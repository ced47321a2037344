/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class UnitEventExtractManager {

    /** The kept chargeable event of the type for the unit facility visit at the facility, or null. */
    public static com.talbero.argo.business.extract.ChargeableUnitEvent findExistingChargeableUnitStorageEvent(com.talbero.argo.business.model.Facility inFacility, com.talbero.inventory.business.units.UnitFacilityVisit inUnitFacilityVisit, com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum inChargeableUnitEventTypeEnum) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("ChargeableUnitEvent"))) {
            com.talbero.argo.business.extract.ChargeableUnitEvent cue = (com.talbero.argo.business.extract.ChargeableUnitEvent) o;
            if (inUnitFacilityVisit != null && inUnitFacilityVisit.getPrimaryKey() != null && inUnitFacilityVisit.getPrimaryKey().equals(cue.getBexuUfvGkey())
                    && (inFacility == null || inFacility.equals(cue.getBexuFacility()))
                    && (inChargeableUnitEventTypeEnum == null || inChargeableUnitEventTypeEnum.equals(cue.getBexuEventType()))) {
                return cue;
            }
        }
        return null;
    }

}
