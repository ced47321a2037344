/*
 * Holds the stored state of an archived equipment order as plain fields with matching getters and
 * setters, and adds no logic of its own. Links to parties, routing points, the order purpose and
 * the vessel visit are kept as string ids or a numeric gkey, which the entity-taking setters of
 * ArchiveEquipmentOrder fill in. Only the complex and the two facilities are held as entity
 * references. Every setter stores its argument as given, null included, without checks, and every
 * getter returns the stored value or object itself.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.inventory.business.units.ArchiveEqBaseOrder;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * This  class file  includes all persistent variables. It can be extended by its child classes.
 */
public abstract class ArchiveEquipmentOrderHbr extends ArchiveEqBaseOrder implements Serializable {

    /**
     * Bizunit id of the line, filled from the bizunit by ArchiveEquipmentOrder.setArEqoLine. The
     * agent, consignee, shipper and truck company ids below are filled the same way.
     */
    private String arEqoLineId;
    /**
     * Order purpose id, which the subclass setter copies from OrderPurpose.getId.
     */
    private String arEqoOrderPurposeId;
    private String arEqoAgentId;
    /**
     * These two are plain strings set only through their own setters. Unlike arEqoConsigneeId and
     * arEqoShipperId, no subclass setter derives them from a bizunit.
     */
    private String arEqoObsoleteConsignee;
    private String arEqoObsoleteShipper;
    private String arEqoConsigneeId;
    private String arEqoShipperId;
    private String arEqoTruckCoId;
    private String arEqoClientRefNo;
    /**
     * Gkey of the vessel visit. ArchiveEquipmentOrder.getCarrierVisit searches archived visits and
     * then live ones with it, so every visit-derived getter depends on this field.
     * arEqoVesselVisitId is set in the same subclass call but is never used for lookups.
     */
    private Long arEqoVesselVisitGkey;
    private String arEqoVesselVisitId;
    /**
     * Routing point ids that the subclass setters copy from RoutingPoint.getPointId, for pod1,
     * pod2, the optional pod and pol.
     */
    private String arEqoPod1Id;
    private String arEqoPod2Id;
    private String arEqoPodOptionalId;
    private String arEqoPolId;
    private String arEqoOrigin;
    private String arEqoDestination;
    /**
     * Boxed types here and below allow each enum, flag or count to be null, which is not the same
     * as false or zero. Readers must therefore handle null.
     */
    private FreightKindEnum arEqoEqStatus;
    private Boolean arEqoPreventTypeSubst;
    private String arEqoNotes;
    private Boolean arEqoHasReefers;
    private Boolean arEqoIgnoreDamages;
    private Boolean arEqoIgnoreHolds;
    private EquipmentOrderDispatchReservedEnum arEqoDispatchReserved;
    private OwnedLeasedEnum arEqoOwnedOrLeased;
    private EventEnum arEqoServiceType;
    /**
     * The three dates are stored independently. Nothing here requires earliest to come before
     * latest, or the estimate to fall between them.
     */
    private Date arEqoEstimatedDate;

    private Date arEqoEarliestDate;

    private Date arEqoLatestDate;

    /**
     * The quantity and the tallies are separate values. This class enforces no relation between
     * them, for example a tally staying at or below the quantity.
     */
    private Long arEqoQuantity;

    private Long arEqoTally;

    private Long arEqoTallyReceive;

    private Long arEqoUECount;
    private Boolean arEqoIsCompleteDispatch;

    private Boolean arEqoIsCompleteReceive;

    /**
     * Unlike the id fields above, the complex and both facilities are held as entity references.
     */
    private Complex arEqoComplex;

    private Facility arEqoNextFacility;

    /**
     * Read by ArchiveEquipmentOrder.getArEroFacility, which takes its id, so that getter needs
     * this field to be non-null.
     */
    private Facility arEqoFacility;


    /**
     * Leaves every field null. Subclasses reach this constructor through their implicit
     * constructors.
     */
    public ArchiveEquipmentOrderHbr() {
    }

    public String getArEqoLineId() {
        return arEqoLineId;
    }

    public void setArEqoLineId(String arEqoLineId) {
        this.arEqoLineId = arEqoLineId;
    }

    public String getArEqoOrderPurposeId() {
        return arEqoOrderPurposeId;
    }

    public void setArEqoOrderPurposeId(String arEqoOrderPurposeId) {
        this.arEqoOrderPurposeId = arEqoOrderPurposeId;
    }

    public String getArEqoAgentId() {
        return arEqoAgentId;
    }

    public void setArEqoAgentId(String arEqoAgentId) {
        this.arEqoAgentId = arEqoAgentId;
    }

    public String getArEqoObsoleteConsignee() {
        return arEqoObsoleteConsignee;
    }

    public void setArEqoObsoleteConsignee(String arEqoObsoleteConsignee) {
        this.arEqoObsoleteConsignee = arEqoObsoleteConsignee;
    }

    public String getArEqoObsoleteShipper() {
        return arEqoObsoleteShipper;
    }

    public void setArEqoObsoleteShipper(String arEqoObsoleteShipper) {
        this.arEqoObsoleteShipper = arEqoObsoleteShipper;
    }

    public String getArEqoConsigneeId() {
        return arEqoConsigneeId;
    }

    public void setArEqoConsigneeId(String arEqoConsigneeId) {
        this.arEqoConsigneeId = arEqoConsigneeId;
    }

    public String getArEqoShipperId() {
        return arEqoShipperId;
    }

    public void setArEqoShipperId(String arEqoShipperId) {
        this.arEqoShipperId = arEqoShipperId;
    }

    public String getArEqoTruckCoId() {
        return arEqoTruckCoId;
    }

    public void setArEqoTruckCoId(String arEqoTruckCoId) {
        this.arEqoTruckCoId = arEqoTruckCoId;
    }

    public String getArEqoClientRefNo() {
        return arEqoClientRefNo;
    }

    public void setArEqoClientRefNo(String arEqoClientRefNo) {
        this.arEqoClientRefNo = arEqoClientRefNo;
    }

    /**
     * ArchiveEquipmentOrder.getCarrierVisit reads this through super for both of its visit
     * queries.
     */
    public Long getArEqoVesselVisitGkey() {
        return arEqoVesselVisitGkey;
    }

    /**
     * Setting the gkey directly does not touch arEqoVesselVisitId, so the two can disagree unless
     * both are set.
     */
    public void setArEqoVesselVisitGkey(Long arEqoVesselVisitGkey) {
        this.arEqoVesselVisitGkey = arEqoVesselVisitGkey;
    }

    public String getArEqoVesselVisitId() {
        return arEqoVesselVisitId;
    }

    public void setArEqoVesselVisitId(String arEqoVesselVisitId) {
        this.arEqoVesselVisitId = arEqoVesselVisitId;
    }

    public String getArEqoPod1Id() {
        return arEqoPod1Id;
    }

    public void setArEqoPod1Id(String arEqoPod1Id) {
        this.arEqoPod1Id = arEqoPod1Id;
    }

    public String getArEqoPod2Id() {
        return arEqoPod2Id;
    }

    public void setArEqoPod2Id(String arEqoPod2Id) {
        this.arEqoPod2Id = arEqoPod2Id;
    }

    public String getArEqoPodOptionalId() {
        return arEqoPodOptionalId;
    }

    public void setArEqoPodOptionalId(String arEqoPodOptionalId) {
        this.arEqoPodOptionalId = arEqoPodOptionalId;
    }

    public String getArEqoPolId() {
        return arEqoPolId;
    }

    public void setArEqoPolId(String arEqoPolId) {
        this.arEqoPolId = arEqoPolId;
    }

    public String getArEqoOrigin() {
        return arEqoOrigin;
    }

    public void setArEqoOrigin(String arEqoOrigin) {
        this.arEqoOrigin = arEqoOrigin;
    }

    public String getArEqoDestination() {
        return arEqoDestination;
    }

    public void setArEqoDestination(String arEqoDestination) {
        this.arEqoDestination = arEqoDestination;
    }

    public FreightKindEnum getArEqoEqStatus() {
        return arEqoEqStatus;
    }

    public void setArEqoEqStatus(FreightKindEnum arEqoEqStatus) {
        this.arEqoEqStatus = arEqoEqStatus;
    }

    public Boolean getArEqoPreventTypeSubst() {
        return arEqoPreventTypeSubst;
    }

    public void setArEqoPreventTypeSubst(Boolean arEqoPreventTypeSubst) {
        this.arEqoPreventTypeSubst = arEqoPreventTypeSubst;
    }

    public String getArEqoNotes() {
        return arEqoNotes;
    }

    public void setArEqoNotes(String arEqoNotes) {
        this.arEqoNotes = arEqoNotes;
    }

    public Boolean getArEqoHasReefers() {
        return arEqoHasReefers;
    }

    public void setArEqoHasReefers(Boolean arEqoHasReefers) {
        this.arEqoHasReefers = arEqoHasReefers;
    }

    public Boolean getArEqoIgnoreDamages() {
        return arEqoIgnoreDamages;
    }

    public void setArEqoIgnoreDamages(Boolean arEqoIgnoreDamages) {
        this.arEqoIgnoreDamages = arEqoIgnoreDamages;
    }

    public Boolean getArEqoIgnoreHolds() {
        return arEqoIgnoreHolds;
    }

    public void setArEqoIgnoreHolds(Boolean arEqoIgnoreHolds) {
        this.arEqoIgnoreHolds = arEqoIgnoreHolds;
    }

    public EquipmentOrderDispatchReservedEnum getArEqoDispatchReserved() {
        return arEqoDispatchReserved;
    }

    public void setArEqoDispatchReserved(EquipmentOrderDispatchReservedEnum arEqoDispatchReserved) {
        this.arEqoDispatchReserved = arEqoDispatchReserved;
    }

    public OwnedLeasedEnum getArEqoOwnedOrLeased() {
        return arEqoOwnedOrLeased;
    }

    public void setArEqoOwnedOrLeased(OwnedLeasedEnum arEqoOwnedOrLeased) {
        this.arEqoOwnedOrLeased = arEqoOwnedOrLeased;
    }

    public EventEnum getArEqoServiceType() {
        return arEqoServiceType;
    }

    public void setArEqoServiceType(EventEnum arEqoServiceType) {
        this.arEqoServiceType = arEqoServiceType;
    }


    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record. The
     * same holds for the earliest and latest dates.
     */
    public Date getArEqoEstimatedDate() {
        return arEqoEstimatedDate;
    }

    /**
     * Keeps the caller's Date object, not a copy, so later changes the caller makes to it show up
     * here.
     */
    public void setArEqoEstimatedDate(Date arEqoEstimatedDate) {
        this.arEqoEstimatedDate = arEqoEstimatedDate;
    }

    public Date getArEqoEarliestDate() {
        return arEqoEarliestDate;
    }

    public void setArEqoEarliestDate(Date arEqoEarliestDate) {
        this.arEqoEarliestDate = arEqoEarliestDate;
    }

    public Date getArEqoLatestDate() {
        return arEqoLatestDate;
    }

    public void setArEqoLatestDate(Date arEqoLatestDate) {
        this.arEqoLatestDate = arEqoLatestDate;
    }

    public Long getArEqoQuantity() {
        return arEqoQuantity;
    }

    /**
     * Any value is accepted, including zero, negative or null.
     */
    public void setArEqoQuantity(Long arEqoQuantity) {
        this.arEqoQuantity = arEqoQuantity;
    }

    public Long getArEqoTally() {
        return arEqoTally;
    }

    public void setArEqoTally(Long arEqoTally) {
        this.arEqoTally = arEqoTally;
    }

    public Long getArEqoTallyReceive() {
        return arEqoTallyReceive;
    }

    public void setArEqoTallyReceive(Long arEqoTallyReceive) {
        this.arEqoTallyReceive = arEqoTallyReceive;
    }

    public Long getArEqoUECount() {
        return arEqoUECount;
    }

    public void setArEqoUECount(Long arEqoUECount) {
        this.arEqoUECount = arEqoUECount;
    }

    public Boolean getArEqoIsCompleteDispatch() {
        return arEqoIsCompleteDispatch;
    }

    public void setArEqoIsCompleteDispatch(Boolean arEqoIsCompleteDispatch) {
        this.arEqoIsCompleteDispatch = arEqoIsCompleteDispatch;
    }

    public Boolean getArEqoIsCompleteReceive() {
        return arEqoIsCompleteReceive;
    }

    public void setArEqoIsCompleteReceive(Boolean arEqoIsCompleteReceive) {
        this.arEqoIsCompleteReceive = arEqoIsCompleteReceive;
    }

    public Complex getArEqoComplex() {
        return arEqoComplex;
    }

    public void setArEqoComplex(Complex arEqoComplex) {
        this.arEqoComplex = arEqoComplex;
    }

    public Facility getArEqoNextFacility() {
        return arEqoNextFacility;
    }

    public void setArEqoNextFacility(Facility arEqoNextFacility) {
        this.arEqoNextFacility = arEqoNextFacility;
    }

    public Facility getArEqoFacility() {
        return arEqoFacility;
    }

    public void setArEqoFacility(Facility arEqoFacility) {
        this.arEqoFacility = arEqoFacility;
    }
}
