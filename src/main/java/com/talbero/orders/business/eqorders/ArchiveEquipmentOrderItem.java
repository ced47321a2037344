/*
 * Stores an archived equipment order item. The reference entities it is given become ids, and the
 * hazards become an archive copy, all written to fields inherited from
 * ArchiveEquipmentOrderItemHbr.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipCondition;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.inventory.business.imdg.ArchiveHazards;
import com.talbero.inventory.business.imdg.Hazards;

public class ArchiveEquipmentOrderItem extends ArchiveEquipmentOrderItemHbr {

    /**
     * Marked transient, so Java serialization of this object leaves it out.
     */
    public transient EquipmentOrderItem _originalEntity;

    /**
     * Like the other id setters here, it copies only the id of the entity and ignores null,
     * keeping any id already stored.
     */
    public void setArEqoiEqGrade(EquipGrade inEqoiEqGrade) {
        if (inEqoiEqGrade != null) {
            setArEqoiEqGradeId(inEqoiEqGrade.getEqgrdId());
        }
    }

    public void setArEqoiCommodity(Commodity inEqoiCommodity) {
        if (inEqoiCommodity != null) {
            setArEqoiCommodityId(inEqoiCommodity.getCmdyId());
        }
    }

    public void setArEqoiFtr(EquipFeature inEqoiFtr) {
        if (inEqoiFtr != null) {
            setArEqoiFtrId(inEqoiFtr.getEqftrId());
        }
    }

    public void setArEqoiSampleEquipType(EquipType inEqoiSampleEquipType) {
        if (inEqoiSampleEquipType != null) {
            setArEqoiSampleEquipTypeId(inEqoiSampleEquipType.getEqtypId());
        }
    }

    public void setArEqoiEqCondition(EquipCondition inEqoiEqCondition) {
        if (inEqoiEqCondition != null) {
            setArEqoiEqConditionId(inEqoiEqCondition.getEqcondId());
        }
    }

    /**
     * Clones the live hazards through ArgoDatabasePurgeBean and stores the clone. The cast throws
     * ClassCastException unless the clone is an ArchiveHazards. Null input leaves the stored
     * hazards unchanged.
     */
    public void setArEqoiHazards(Hazards inEqoiHazards) {
        if (inEqoiHazards != null) {
            ArchiveHazards hazards = (ArchiveHazards) ArgoDatabasePurgeBean.cloneArchiveObject(inEqoiHazards);
            setArEqoiArHazards(hazards);
        }
    }
    /**
     * Passes the entity straight to the inherited archive handling and adds no steps of its own.
     */
    @Override
    public void onArchive(HibernatingEntity inEntity) {
        super.onArchive(inEntity);
    }

}
