/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.inventory.business.api.UnitManager;

/**
 * Finds the unit an EDI message of a kind (e.g. "booking") posts to.
 */
public class EdiUnitFinder {

    private final String _messageKind;

    public EdiUnitFinder(String inMessageKind) {
        _messageKind = inMessageKind;
    }

    /**
     * The container's live facility visit at the facility; when it has none, a unit advised to arrive on the
     * inbound visit and leave on the outbound one, of the category and line, is made.
     */
    public UnitFacilityVisit findOrCreateUfv(EdiPostingContext inEdiPostingContext, Facility inFacility, Container inContainer,
                                             UnitCategoryEnum inCategory, CarrierVisit inIbCv, CarrierVisit inObCv, ScopedBizUnit inLine,
                                             boolean inIsImportToTrans) throws com.talbero.framework.util.BizViolation {
        if (inContainer == null) {
            return null;
        }
        UnitManager unitManager = (UnitManager) Roastery.getBean("unitManager");
        return unitManager.findOrCreatePreadvisedUnitEdi(inFacility, inContainer.getEqIdFull(), inContainer.getEqEquipType(), inContainer,
                inCategory, inLine, inIbCv, inObCv, DataSourceEnum.EDI_BKG, null, null);
    }
}
