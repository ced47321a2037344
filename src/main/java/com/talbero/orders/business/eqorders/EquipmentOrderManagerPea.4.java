package com.talbero.orders.business.eqorders;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.util.FieldChangeTracker;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.atoms.GrossWeightSourceEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * This is a PEA class for Equipment Order Manager interface. This class is where all API's of Manager get implemented.
 *
 */
public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

    /**
     * Find an EqOrderItem matching the given owner EQO and eqType.
     *
     * @param inEqo    Owner EQO
     * @param inEqType Type of matching item
     * @return Matching item if found, else null
     */
    private EquipmentOrderItem findEqoItem(EquipmentOrder inEqo, EquipType inEqType) {
        // Returns null when either argument is null, without querying.
        EquipmentOrderItem eqoItem = null;
        if (inEqo != null && inEqType != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inEqType.getEqtypNominalLength()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inEqType.getEqtypIsoGroup()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inEqType.getEqtypNominalHeight()));
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqo.getEqboGkey()));
            List<EquipmentOrderItem> eqoiLst = _hibernateApi.findEntitiesByDomainQuery(dq);
            // Only a single exact match counts; zero rows and several rows both give null, so an
            // order with two items of the same size, ISO group and height never matches here.
            if (eqoiLst.size() == 1) {
                eqoItem = eqoiLst.get(0);
            }
        }
        return eqoItem;
    }

    /**
     * Runs the checks and the order assignment for each unit, then calls offHireOnHire. The loop
     * stops at the first unit that fails, so units earlier in the array have already been
     * processed when a later one throws.
     */
    private void offHireOnHireForUnits(EquipmentDeliveryOrder inEdo, Unit[] inUnits, Serializable inErorderKey, Serializable inLineKey, Date inDate, Serializable inOrderItemGkey, Serializable inBookingGkey)
            throws BizViolation {
        for (int i = 0; i < inUnits.length; i++) {
            Unit unit = inUnits[i];
            // Ensure that the unit exists and is active
            UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
            // An inactive unit stops the whole batch, and because of this check unitActiveUfv is
            // never null in the rest of the loop body.
            if (unitActiveUfv == null) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_IS_NOT_ACTIVE, null, unit);
            }
            EquipType eqType = null;
            if (inEdo != null) {
                FieldChangeTracker tracker = unit.createFieldChangeTracker();
                //Check if the EDO's freight kind is valid against the Unit's freight kind
                FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
                if (!inEdo.isFreightKindValidForEqo(unitFreightKind)) {
                    throw BizViolation.create(
                            OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind, inEdo.getEqoEqStatus());
                }
                // Take the equipment reference before the unit gets updated
                Equipment equipment = unit.getUnitEquipment();
                if (equipment == null || !EquipClassEnum.CONTAINER.equals(equipment.getEqClass())) {
                    // only containers can be handled here
                    throw BizViolation.create(InventoryPropertyKeys.NOT_CONTAINERIZED, null, unit.getUnitId());
                }
               /*
                * Find the matching EQO Item and assign/reserve the unit to it
                */
                EquipmentOrderItem eqoi = null;
                // The reserved flag is read before reserveForOrder or assignToOrder runs, so it
                // chooses the branch and the tally rule from the unit's state before this call.
                boolean isReserved = unit.getUnitIsReserved();
                eqType = equipment.getEqEquipType();
                boolean isSuppliedEDOtheSameAsReserved = false;
                // With more than one unit, pending changes from the unit before are flushed first,
                // so the item lookups and tally reads below see that unit's reservation or
                // assignment.
                if (inUnits.length > 1) {
                    HibernateApi.getInstance().flush();
                }
                if (unit.isReservedForBooking()) {
                    try {
                        eqoi = inEdo.findMatchingItemDsp(eqType, true, true);
                    } catch (BizViolation inBizViolation) {
                        //No matching dispatch item: look the item up by type and validate it, unless the EDO is the reserved order
                        eqoi = findEqoItem(inEdo, eqType);
                        EqBaseOrder reservedOrder = unit.getDepartureOrder();
                        // The assignment inside the condition records whether the supplied EDO is
                        // the unit's current departure order. The tally rule below uses that flag.
                        // When it is true, the dispatch validation is skipped.
                        if (!(isSuppliedEDOtheSameAsReserved = inEdo.equals(reservedOrder))) {
                            inEdo.validateEqTypeForEqoiDsp(eqoi, eqType, true, true);
                        }
                    }
                } else {
                    try {
                        // A failed receive match is not an error yet, because the type lookup
                        // below gets a second try.
                        eqoi = inEdo.findMatchingItemRcv(eqType, true, false);
                    } catch (BizViolation violation) {
                        // falls back to a lookup by type below
                    }
                }

                // This also runs in the booking branch when the dispatch fallback left eqoi null.
                // The receive validation can clear the item again, and the error below then names
                // the type and the unit.
                if (eqoi == null) {
                    eqoi = findEqoItem(inEdo, eqType);
                    try {
                        inEdo.validateEqTypeForEqoiRcv(eqoi, eqType, true, false);
                    } catch (BizViolation inBizViolation) {
                        eqoi = null;
                    }
                }
                //No matching EDO item found for the unit's equipment type
                if (eqoi == null) {
                    String eqTypeId = eqType != null ? eqType.getEqtypId() : null;
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null,
                            eqTypeId, unit.getUnitId());
                }
                //reserve/assign the Unit to the EDO/EDO item found above
                if (isReserved) {
                    unit.reserveForOrder(eqoi, equipment);
                    eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
                } else {
                    unit.assignToOrder(eqoi, equipment);
                    eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
                }

                //Handle the tally adjustment, if already arrived to terminal
                if (unitActiveUfv != null) {
                    // Tally is adjusted for a reserved unit that has departed, for an unreserved
                    // unit that is at least in the S30_ECIN state, or for a reserved unit whose
                    // supplied EDO equals its departure order.
                    if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED)) || (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN)) || (isReserved && isSuppliedEDOtheSameAsReserved)) {
                        adjustTally(eqoi, null);
                    }
                } else {
                    // Because of the active-UFV check above, this branch is never taken.
                    if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
                        adjustTally(eqoi, unit.getUnitDepartureOrderItem());
                    }
                }
                // record a combo unit roll event...
                FieldChanges fieldChanges = tracker.getChanges(unit);
                unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
                // This is done after the event is recorded, so payload changes are not part of the
                // recorded field changes.
                unit.applyDepartureOrderOnPayload(eqoi);
            }
            // The date checks run after the EDO assignment, so a date that fails here raises an
            // error after the unit has already been reserved or assigned in this call.
            if (unitActiveUfv.getUfvCreateTime() != null) {
                boolean inDateBeforeUnitArrived = inDate.before(unitActiveUfv.getUfvCreateTime());
                if (inDateBeforeUnitArrived){
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_EQ_ARRIVED, null, inDate, unitActiveUfv.getUfvCreateTime());
                }
            }
            //Validate that the On/Off Hire Date  is not in future
            boolean inDateAfterNow = inDate.after(ArgoUtils.timeNow());
            if (inDateAfterNow) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__FUTURE_DATE_NOT_ALLOWED, null, inDate);
            }
            //Validate that the On/Off Hire Date  is not before EDO Start Date
            //Validate that the On/Off Hire Date  is not after EDO End Date
            if (inEdo != null) {
                // A null earliest or latest date on the EDO leaves that side of the range open.
                // The same holds for the ERO below.
                if (inEdo.getEqoEarliestDate() != null) {
                    boolean inDateBeforeEdoS = inDate.before(inEdo.getEqoEarliestDate());
                    if (inDateBeforeEdoS) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_EDO_EARLY, null, inDate, inEdo.getEqoEarliestDate());
                    }
                }
                if (inEdo.getEqoLatestDate() != null) {
                    boolean inDateAfterEdoE = inDate.after(inEdo.getEqoLatestDate());
                    if (inDateAfterEdoE) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_AFTER_EDO_LATE, null, inDate, inEdo.getEqoLatestDate());
                    }
                }
            }
            //Validate that the On/Off Hire Date  is not before ERO Start Date
            //Validate that the On/Off Hire Date  is not after ERO End Date
            EquipmentReceiveOrder ero = null;
            EquipmentOrderItem eqoi = null;
            // Without an ERO key no ERO date checks run and the given item key is passed on
            // unchanged.
            if (inErorderKey != null) {
                ero = (EquipmentReceiveOrder) _hibernateApi.get(EquipmentReceiveOrder.class, inErorderKey);
                if (inOrderItemGkey != null) {
                    eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inOrderItemGkey);
                } else {
                    // Without an item key the item is looked up by the equipment type. eqType is
                    // only set when an EDO was given; otherwise it stays null and findEqoItem
                    // returns null.
                    eqoi = findEqoItem(ero, eqType);
                }
            }
            if (ero != null) {
                if (ero.getEqoEarliestDate() != null) {
                    boolean inDateBeforeEroS = inDate.before(ero.getEqoEarliestDate());
                    if (inDateBeforeEroS) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_ERO_EARLY, null, inDate, ero.getEqoEarliestDate());
                    }
                }
                if (ero.getEqoLatestDate() != null) {
                    boolean inDateAfterEroE = inDate.after(ero.getEqoLatestDate());
                    if (inDateAfterEroE) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_AFTER_ERO_LATE, null, inDate, ero.getEqoLatestDate());
                    }
                }
            }
            // A resolved item replaces the caller's item gkey for the offHireOnHire call.
            if (eqoi != null) {
                inOrderItemGkey = eqoi.getEqboiGkey();
            }
            unit.getUnitComplex().getCpxOperator();
            //call base offhire on hire method with tly from the above eqoi
            offHireOnHire(unit, inErorderKey, inLineKey, inDate, inOrderItemGkey, inBookingGkey);
        }
    }

    /**
     * @param inServiceEnum , service enum to recordEvent in servicesmanager
     * @param inServiceable , object the event is recorded on
     */
    @Override
    public void recordService(EventEnum inServiceEnum, Serviceable inServiceable) throws BizViolation {
        // The services manager is fetched from the bean context on each call. Only the event type
        // and the target are passed.
        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        srvcMgr.recordEvent(inServiceEnum, null, null, null, inServiceable);
    }

    /**
     * To update pre advised unit details
     *
     * @param inUnit    that needs to be updated
     * @param inChanges Unit changes that needs to be incorporated
     */
    @Override
    public void updatePreadvisedUnitDetails(Unit inUnit, FieldChanges inChanges) throws BizViolation {
        //Update Remarks
        if (inChanges.hasFieldChange(UnitField.UNIT_REMARK)) {
            String remark = (String) inChanges.getFieldChange(UnitField.UNIT_REMARK).getNewValue();
            inUnit.updateRemarks(remark);
        }
        //Update Seals
        boolean isSealEntered = false;

        // Each seal keeps its current value unless the changes hold a new one. updateSeals is
        // called only when at least one seal changed, and then all four are written together, with
        // null allowed for a changed seal.
        String sealnbr1 = inUnit.getUnitSealNbr1();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR1)) {
            sealnbr1 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR1).getNewValue();
            isSealEntered = true;
        }

        String sealnbr2 = inUnit.getUnitSealNbr2();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR2)) {
            sealnbr2 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR2).getNewValue();
            isSealEntered = true;
        }
        String sealnbr3 = inUnit.getUnitSealNbr3();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR3)) {
            sealnbr3 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR3).getNewValue();
            isSealEntered = true;
        }
        String sealnbr4 = inUnit.getUnitSealNbr4();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR4)) {
            sealnbr4 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR4).getNewValue();
            isSealEntered = true;
        }
        if (isSealEntered) {
            inUnit.updateSeals(sealnbr1, sealnbr2, sealnbr3, sealnbr4);
        }
        //Gross and Cargo combined weight
        if (inChanges.hasFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG)) {
            // A null weight is passed through unchanged. The gross weight source is marked USER,
            // and the same value is also stored as the advised weight.
            Double weight = (Double) inChanges.getFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG).getNewValue();
            inUnit.updateGoodsAndCtrWtKg(weight);
            inUnit.updateGrossWeightSource(GrossWeightSourceEnum.USER);
            //also set the advised gross weight
            inUnit.updateGoodsAndCtrWtKgAdvised(weight);
        }
        //verified gross mass
        if (inChanges.hasFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS)) {
            Double vgmWt = (Double) inChanges.getFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS).getNewValue();
            // Only a positive VGM weight is applied; null, zero or a negative value leaves the
            // stored VGM unchanged.
            if (vgmWt != null) {
                if (vgmWt > 0) {
                    inUnit.updateVerifiedGrossMassWtKg(vgmWt);
                }
            }
        }
        //Vgm verified entity
        if (inChanges.hasFieldChange(UnitField.UNIT_VGM_ENTITY)) {
            String vgmEntity = (String) inChanges.getFieldChange(UnitField.UNIT_VGM_ENTITY).getNewValue();
            if (vgmEntity != null) {
                inUnit.updateVerifiedEntity(vgmEntity);
            }
        }
        //Update OOG
        boolean isOOGEntered = false;
        // OOG uses the same merge as seals: the current dimensions are kept unless they were
        // changed, and all five are written together in centimetres.
        Long oogback = inUnit.getUnitOogBackCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_BACK_CM)) {
            oogback = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_BACK_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogfront = inUnit.getUnitOogFrontCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_FRONT_CM)) {
            oogfront = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_FRONT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogleft = inUnit.getUnitOogLeftCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_LEFT_CM)) {
            oogleft = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_LEFT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogright = inUnit.getUnitOogRightCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_RIGHT_CM)) {
            oogright = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_RIGHT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogtop = inUnit.getUnitOogTopCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_TOP_CM)) {
            oogtop = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_TOP_CM).getNewValue();
            isOOGEntered = true;
        }
        if (isOOGEntered) {
            inUnit.updateOog(oogback, oogfront, oogleft, oogright, oogtop);
        }
        //Update SpecialStow
        SpecialStow specialStow = null;
        // A special stow given by gkey is applied only when it is not null. The ID fields below
        // then go through findSpecialStow and are applied even when that returns null, and they
        // run later, so a changed ID wins over the gkey.
        if(inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW) != null) {
            Long specialStowGKey = (Long) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW).getNewValue();
            if (specialStowGKey != null) {
                specialStow = (SpecialStow) HibernateApi.getInstance().load(SpecialStow.class, specialStowGKey);
            }
            if (specialStow != null)
                inUnit.updateSpecialStow(specialStow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow(stow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID2)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID2).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow2(stow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID3)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID3).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow3(stow);
        }
        //Do not override an agent already set on the unit.
        if (inChanges.hasFieldChange(UnitField.UNIT_AGENT1)) {
            ScopedBizUnit agent = (ScopedBizUnit) inChanges.getFieldChange(UnitField.UNIT_AGENT1).getNewValue();
            // The new agent is applied only when the unit has none. A change to an existing agent
            // is silently dropped.
            if (inUnit.getUnitAgent1() == null) {
                inUnit.updateAgent1(agent);
            }
        }
    }

    /**
     * Method to update pre advised unit routing details.
     *
     * @param inRouting
     * @param inUnit
     */
    @Override
    public void updatePreadvisedUnitRouting(Routing inRouting, Unit inUnit) throws BizViolation {

        try{
           /*updates routing for units pre-advised through orders/bookings*/
            UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
            reroutePoster.updateRouting(inUnit, inRouting);
        }   catch (BizViolation bv) {
            // The inventory message for a carrier visit that is not in the unit's complex is
            // turned into the orders message. Any other violation is rethrown as it is.
            if (((Object) bv.getMessageKey()).equals(InventoryPropertyKeys.PREADVISE_OB_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX))
                throw BizViolation.create(OrdersPropertyKeys.PREADVISE_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX, null);
            else
                throw bv;
        }
    }

    /**
     * The reefer requirements are attached only to a temperature-controlled box. For a box that is
     * not temperature controlled, reefer data is rejected.
     */
    @Override
    public void updatePreadvisedUnitReeferDetails(ReeferRqmnts inReeferRqmnts, Unit inUnit) throws BizViolation {

        UnitEquipment unitPrimaryUe = inUnit.getUnitPrimaryUe();
        // Reefer info counts as present when at least one requirement field is non-null. A null or
        // all-empty requirements object counts as no info.
        boolean isReeferInfoPresent =
                inReeferRqmnts != null && (inReeferRqmnts.getRfreqCO2Pct() != null || inReeferRqmnts.getRfreqHumidityPct() != null || inReeferRqmnts.getRfreqO2Pct() != null || inReeferRqmnts.getRfreqTempRequiredC() != null || inReeferRqmnts.getRfreqVentRequired() != null || inReeferRqmnts.getRfreqVentUnit() != null || inReeferRqmnts.getRfreqLatestOnPowerTime() != null || inReeferRqmnts.getRfreqRequestedOffPowerTime() != null);
        // This assumes the unit has a primary equipment with an equipment type.
        boolean isReeferBox = unitPrimaryUe.getUeEquipment().getEqEquipType().isTemperatureControlled();
        if (isReeferBox) {
            //Reefer box: requires power if reefer info is given; the requirements are stored on the goods
            if (isReeferInfoPresent) {
                inUnit.updateRequiresPower(Boolean.TRUE);
            }
            // On a reefer box the requirements are set on the goods even when there is no info, so
            // a null argument replaces the stored requirements with null.
            GoodsBase goods = inUnit.ensureGoods();
            goods.setGdsReeferRqmnts(inReeferRqmnts);
        } else {
            //Reefer info is not allowed for a box that is not temperature controlled
            if (isReeferInfoPresent) {
                throw BizViolation.create(InventoryPropertyKeys.GOODS__REEFER_RQMNTS_NOT_REQUIRED, null, unitPrimaryUe.getUeEquipment().getEqEquipType().getEqtypId());
            }
        }
    }

}
