/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/**
 * Makes, in a unit of work of the template, a unit of a container of the id and type with its facility visit in the
 * transit state, of the category, arrived on one visit and to leave on the other.
 */
public class MakeUnitFacilityVisit implements java.util.concurrent.Callable<UnitFacilityVisit> {

    private final com.talbero.framework.persistence.hibernate.PersistenceTemplate _template;
    private final String _ctrId;
    private final com.talbero.inventory.business.atoms.UfvTransitStateEnum _transitState;
    private final com.talbero.argo.business.atoms.UnitCategoryEnum _category;
    private final String _eqTypeId;
    private final com.talbero.argo.business.model.CarrierVisit _ibCv;
    private final com.talbero.argo.business.model.CarrierVisit _obCv;

    public MakeUnitFacilityVisit(com.talbero.framework.persistence.hibernate.PersistenceTemplate inTemplate, String inCtrId,
                                 com.talbero.inventory.business.atoms.UfvTransitStateEnum inTransitState,
                                 com.talbero.argo.business.atoms.UnitCategoryEnum inCategory, String inEqTypeId,
                                 com.talbero.argo.business.model.CarrierVisit inIbCv, com.talbero.argo.business.model.CarrierVisit inObCv) {
        _template = inTemplate;
        _ctrId = inCtrId;
        _transitState = inTransitState;
        _category = inCategory;
        _eqTypeId = inEqTypeId;
        _ibCv = inIbCv;
        _obCv = inObCv;
    }

    public UnitFacilityVisit call() {
        final UnitFacilityVisit[] made = new UnitFacilityVisit[1];
        _template.invokeRunnable(new com.talbero.framework.persistence.hibernate.PersistenceTemplate.Work() {
            public void runWork() throws Exception {
                UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(_ctrId, _eqTypeId, _transitState);
                ufv.getUfvUnit().setFieldValue(com.talbero.inventory.InventoryField.UNIT_CATEGORY, _category);
                ufv.getUfvUnit().setFieldValue(com.talbero.inventory.InventoryField.UNIT_DECLARED_IB_CV, _ibCv);
                ufv.setFieldValue(com.talbero.inventory.InventoryField.UFV_ACTUAL_IB_CV, _ibCv);
                ufv.setFieldValue(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("ufvIntendedObCv"), _obCv);
                made[0] = ufv;
            }
        }).throwIfError();
        return made[0];
    }
}
