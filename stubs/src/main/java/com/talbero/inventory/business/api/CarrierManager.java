/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class CarrierManager {

    /**
     * Moves the visit to the phase and its units along with it: when it arrives, the units advised to come on it are
     * on board, inbound; when it departs or closes, the units loaded onto it leave with it (departed). The third
     * argument (a time to stamp) is not kept here; the last asks whether the move may skip phase checks.
     */
    public void transitionCarrierAndUnitsOnboard(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inPhase,
                                                 com.talbero.argo.business.model.CarrierVisit inCv, java.util.Date inTime,
                                                 boolean inSkipChecks) throws com.talbero.framework.util.BizViolation {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        inCv.setCvVisitPhase(inPhase);
        api.update(inCv);
        boolean leaving = com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.DEPARTED.equals(inPhase)
                || com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.CLOSED.equals(inPhase);
        boolean arriving = com.talbero.argo.business.atoms.CarrierVisitPhaseEnum.ARRIVED.equals(inPhase);
        for (Object o : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitFacilityVisit"))) {
            com.talbero.inventory.business.units.UnitFacilityVisit ufv = (com.talbero.inventory.business.units.UnitFacilityVisit) o;
            com.talbero.inventory.business.units.Unit unit = ufv.getUfvUnit();
            com.talbero.inventory.business.atoms.UfvTransitStateEnum state = ufv.getUfvTransitState();
            if (leaving && inCv.equals(ufv.getUfvActualObCv())
                    && com.talbero.inventory.business.atoms.UfvTransitStateEnum.S60_LOADED.equals(state)) {
                ufv.setFieldValue(UFV_TRANSIT_STATE, com.talbero.inventory.business.atoms.UfvTransitStateEnum.S70_DEPARTED);
                unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, com.talbero.inventory.business.atoms.UnitVisitStateEnum.DEPARTED);
                api.update(ufv);
            } else if (arriving && unit != null && inCv.equals(unit.getFieldValue(com.talbero.inventory.InventoryField.UNIT_DECLARED_IB_CV))
                    && com.talbero.inventory.business.atoms.UfvTransitStateEnum.S10_ADVISED.equals(state)) {
                ufv.setFieldValue(UFV_TRANSIT_STATE, com.talbero.inventory.business.atoms.UfvTransitStateEnum.S20_INBOUND);
                unit.setFieldValue(com.talbero.inventory.InventoryField.UNIT_VISIT_STATE, com.talbero.inventory.business.atoms.UnitVisitStateEnum.ACTIVE);
                api.update(ufv);
            }
        }
    }

    private static final com.talbero.framework.metafields.MetafieldId UFV_TRANSIT_STATE =
            com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvTransitState");
}
