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

    private com.talbero.inventory.business.units.UnitYardVisit _wiUyv;
    private double _wiSequence;
    private WorkQueue _wiWorkQueue;
    private int _wiQueueOrder;
    private String _wiCarrierLocId;
    private com.talbero.argo.business.atoms.LocTypeEnum _wiCarrierLocType;
    private com.talbero.argo.business.atoms.WiMoveKindEnum _wiMoveKind;
    private WiMoveStageEnum _wiMoveStage;

    /** The instruction of the unit's yard visit in the queue, made and kept (for the unit's facility visit) when there is none. */
    public static WorkInstruction findOrCreateWorkInstruction(com.talbero.inventory.business.units.UnitYardVisit inUyv, double inSequence,
                                                              WorkQueue inWorkQueue, int inQueueOrder) {
        for (Object o : HibernateApi.getInstance().findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("WorkInstruction"))) {
            WorkInstruction wi = (WorkInstruction) o;
            if (wi._wiUyv == inUyv && wi._wiWorkQueue == inWorkQueue) {
                return wi;
            }
        }
        WorkInstruction wi = new WorkInstruction();
        wi._wiUyv = inUyv;
        wi._wiUfv = inUyv.getUyvUfv();
        wi._wiSequence = inSequence;
        wi._wiWorkQueue = inWorkQueue;
        wi._wiQueueOrder = inQueueOrder;
        HibernateApi.getInstance().save(wi);
        return wi;
    }

    public WorkQueue getWiWorkQueue() {
        return _wiWorkQueue;
    }

    public String getWiCarrierLocId() {
        return _wiCarrierLocId;
    }

    public void setWiCarrierLocId(String inCarrierLocId) {
        _wiCarrierLocId = inCarrierLocId;
    }

    public com.talbero.argo.business.atoms.LocTypeEnum getWiCarrierLocType() {
        return _wiCarrierLocType;
    }

    public void setWiCarrierLocType(com.talbero.argo.business.atoms.LocTypeEnum inCarrierLocType) {
        _wiCarrierLocType = inCarrierLocType;
    }

    public com.talbero.argo.business.atoms.WiMoveKindEnum getWiMoveKind() {
        return _wiMoveKind;
    }

    public void setWiMoveKind(com.talbero.argo.business.atoms.WiMoveKindEnum inMoveKind) {
        _wiMoveKind = inMoveKind;
    }

    public WiMoveStageEnum getWiMoveStage() {
        return _wiMoveStage;
    }

    public void setWiMoveStage(WiMoveStageEnum inMoveStage) {
        _wiMoveStage = inMoveStage;
    }
}
