/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.moves;

import java.io.Serializable;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.argo.business.atoms.WiMoveStageEnum;

/**
 * An instruction to move a unit; it can name a service order to be done on the unit once moved.
 */
public class WorkInstruction extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _wiGkey;
    private String _wiServiceOrder;
    private UnitFacilityVisit _wiUfv;
    private WiMoveStageEnum _wiConfirmedMoveStage;

    public static WorkInstruction hydrate(Serializable inPrimaryKey) {
        return (WorkInstruction) HibernateApi.getInstance().get(WorkInstruction.class, inPrimaryKey);
    }

    public Serializable getPrimaryKey() {
        return _wiGkey;
    }

    public Long getWiGkey() {
        return _wiGkey;
    }

    /** The number of the service order to be done on the unit once it is moved. */
    public String getWiServiceOrder() {
        return _wiServiceOrder;
    }

    public void setWiServiceOrder(String inWiServiceOrder) {
        _wiServiceOrder = inWiServiceOrder;
    }

    public UnitFacilityVisit getWiUfv() {
        return _wiUfv;
    }

    public void setWiUfv(UnitFacilityVisit inWiUfv) {
        _wiUfv = inWiUfv;
    }

    public WiMoveStageEnum getWiConfirmedMoveStage() {
        return _wiConfirmedMoveStage;
    }

    public void setWiConfirmedMoveStage(WiMoveStageEnum inWiConfirmedMoveStage) {
        _wiConfirmedMoveStage = inWiConfirmedMoveStage;
    }
}
