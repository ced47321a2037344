/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class TransloadManager {

    /**
     * Takes the unit of the facility visit off hire and puts its equipment on hire again as a new unit: the old unit
     * is retired (its visit too, an event of it recorded with the note at the time) and a new unit of the equipment is
     * made in the same facility's yard, of the old unit's category and line; the changes (field, value) are then set
     * on the new unit (a line among them is its line). Returns the new unit's facility visit.
     */
    public com.talbero.inventory.business.units.UnitFacilityVisit offHireOnHireUnit(com.talbero.inventory.business.units.UnitFacilityVisit inUnitFacilityVisit, java.util.Map inChanges, String inNote, java.util.Date inDate)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.inventory.business.units.Unit oldUnit = inUnitFacilityVisit.getUfvUnit();
        inUnitFacilityVisit.setUfvTransitState(com.talbero.inventory.business.atoms.UfvTransitStateEnum.S99_RETIRED);
        inUnitFacilityVisit.setUfvVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.RETIRED);
        oldUnit.setUnitVisitState(com.talbero.inventory.business.atoms.UnitVisitStateEnum.RETIRED);
        oldUnit.recordUnitEvent(com.talbero.argo.business.atoms.EventEnum.UNIT_RETIRE, null, inNote, inDate);
        UnitManager um = (UnitManager) com.talbero.framework.business.Roastery.getBean("unitManager");
        com.talbero.inventory.business.units.UnitFacilityVisit newUfv = um.createYardBornUnit(inUnitFacilityVisit.getUfvFacility(),
                oldUnit.getPrimaryEq(), oldUnit.getUnitCategory(), oldUnit.getUnitLineOperator());
        if (inChanges != null) {
            for (Object o : inChanges.entrySet()) {
                java.util.Map.Entry change = (java.util.Map.Entry) o;
                newUfv.getUfvUnit().setFieldValue((com.talbero.framework.metafields.MetafieldId) change.getKey(), change.getValue());
            }
        }
        return newUfv;
    }

}
