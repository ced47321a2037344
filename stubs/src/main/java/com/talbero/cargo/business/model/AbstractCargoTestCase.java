/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public abstract class AbstractCargoTestCase extends com.talbero.inventory.business.units.AbstractInventoryTestCase {

    /** The vessel visit of the cargo tests (made in setUp at the yard's facility). */
    protected com.talbero.argo.business.model.CarrierVisit _carrierVisit;

    public AbstractCargoTestCase() {
    }

    public AbstractCargoTestCase(String inName) {
        super(inName);
    }

    protected void setUp() throws Exception {
        super.setUp();
        sessionForYard1111().throwIfError().invokeRunnable(new com.talbero.framework.persistence.hibernate.PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                _carrierVisit = createTestVesselVisit("CRGVV", getTestLineOp1().getBzuId());
            }
        });
    }

    /** A position in the test yard (1111) at the slot. */
    protected com.talbero.argo.business.model.LocPosition createYardPosition(String inSlot) {
        return com.talbero.argo.business.model.LocPosition.createYardPosition(getYrd1111(), inSlot, null, null, false);
    }

    /**
     * Takes the quantity out of the lot into a lot of the same item (with no id of its own) in the test yard at the
     * slot; returns that lot.
     */
    protected CargoLot manufactureCargoLot(CargoLot inLot, double inQuantity, String inSlot) {
        CargoLot lot = CargoLotQuantified.findOrCreateCargoLot(inLot.getLotBlitemInbound(), inLot.getLotBlitemOutbound(),
                createYardPosition(inSlot));
        lot.setLotDonatingCargoLot(inLot.getLotGkey());
        lot.updateLotQuantity(lot.getQuantity() + inQuantity);
        inLot.updateLotQuantity(Math.max(0d, inLot.getQuantity() - inQuantity));
        return lot;
    }

    /** Manifests the quantity of the lot of the key on the vessel visit of the id at the slot; returns the new lot's key. */
    public java.io.Serializable[] manifestCargoLotOnVessel(final String inVvId, final String inLocPosition,
                                                           final java.io.Serializable inLotGkey, final Double inQuantity) {
        final java.io.Serializable[] lotGkey = new java.io.Serializable[1];
        sessionForYard1111().throwIfError().invokeRunnable(new com.talbero.framework.persistence.hibernate.PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                lotGkey[0] = ((com.talbero.cargo.business.api.CargoManager) com.talbero.framework.business.Roastery.getBean("cargoManager"))
                        .manifestCargoLotOnVessel(inVvId, inLocPosition, CargoLot.hydrate(inLotGkey), inQuantity).getLotGkey();
            }
        });
        return lotGkey;
    }

    /**
     * A unit of a 2200 container of the id in the transit state, of the category, operated by the line, arrived on
     * one visit and leaving on the other, last seen in the test yard at the slot; returns the unit's key.
     */
    protected java.io.Serializable createYardbornUnitAndUfv(final String inCtrId, final com.talbero.argo.business.model.CarrierVisit inIbCv,
            final com.talbero.argo.business.model.CarrierVisit inObCv, final com.talbero.inventory.business.atoms.UfvTransitStateEnum inTransitState,
            final com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, final String inSlot,
            final com.talbero.argo.business.reference.LineOperator inLine) throws com.talbero.framework.util.BizViolation {
        final java.io.Serializable[] unitGkey = new java.io.Serializable[1];
        sessionForYard1111().throwIfError().invokeRunnable(new com.talbero.framework.persistence.hibernate.PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                com.talbero.inventory.business.units.UnitFacilityVisit ufv = makeUfv(inCtrId, inTransitState, inCategory, "2200", inIbCv, inObCv);
                ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvLastKnownPosition"), createYardPosition(inSlot));
                setUnitLineOperator(ufv.getUfvUnit(), inLine);
                unitGkey[0] = ufv.getUfvUnit().getUnitGkey();
            }
        });
        return unitGkey[0];
    }
}
