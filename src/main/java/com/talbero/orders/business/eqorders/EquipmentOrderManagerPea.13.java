package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ExportTypeEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.util.OrderManagerUtils;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

/**
     * This function will check all the pre-requisites to decide whether a unit is valid to be reassigned to different carrier visit or booking.
     *
     * @param inEqOrder The equipment order
     * @param inUnit The unit to be checked
     * @param inNewCarrierVisit The new carrier visit to re assign the unit.
     * @return true if unit can be assigned to the new carrier visit else false
     */
    private boolean isUnitValidToBeRolled(EquipmentOrder inEqOrder, Unit inUnit, CarrierVisit inNewCarrierVisit) {
        MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
        // The warning count is taken before any checks so the final comparison only sees warnings
        // this call adds, not ones already on the thread's collector.
        int initialWarningMsgCount = messageCollector.getMessageCount(MessageLevel.WARNING);

        boolean foundCutoffForOldAndNewVessel = false;

        // Determine which carrier the unit is currently booked for
        Routing unitRouting = inUnit.getUnitRouting();
        CarrierVisit oldUnitObCarrier = unitRouting != null ? unitRouting.getRtgDeclaredCv() : null;

        if (inEqOrder instanceof Booking) {
            // If unit is loaded on the same vessel it is booked for, unit can never be rolled
            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            Long oldUnitLocGkey = (oldUnitObCarrier != null) ? oldUnitObCarrier.getLocGkey() : null;
            // Assumes the unit has a current position; the carrier gkey may be null, and then
            // equals is false and the unit is not treated as loaded.
            if (LocTypeEnum.VESSEL.equals(unitCurrPos.getPosLocType())
                    && unitCurrPos.getLocation().getLocGkey().equals(oldUnitLocGkey)) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});
                return false;
            }

            // Warn if the unit roll event is not allowed for the unit
            ServicesManager serviceMgr = (ServicesManager) Roastery.getBean("servicesManager");
            BizViolation bizViolation = serviceMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, inUnit);
            if (bizViolation != null) {
                messageCollector.appendMessage(MessageLevel.WARNING, bizViolation.getMessageKey(), null, bizViolation.getParms());
            }

            ScopedBizUnit eqoLine = inEqOrder.getEqoLine();
            LineOperator lineOp = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, eqoLine.getPrimaryKey());
            // Check cutoffs only if the booking does not override them and the line operator applies roll cutoffs
            Booking booking = (Booking) HibernateApi.getInstance().downcast(inEqOrder, Booking.class);
            // Cutoffs are skipped entirely when the booking overrides them or the line operator's
            // roll cutoff setting is NO; then only the loaded check and the roll event check
            // apply.
            if (booking != null && !booking.getEqoOverrideCutoff() && !BookingRollCutoffEnum.NO.equals(lineOp.ensureLineopBkgRollCutoff())) {
                // Under the NEWVESSEL setting only the target carrier is checked; the old
                // carrier's cutoffs are ignored.
                if (!BookingRollCutoffEnum.NEWVESSEL.equals(lineOp.ensureLineopBkgRollCutoff())) {
                    // If unit no longer allowed to be rolled (all cutoffs passed on previous carrier?) Or past certain cutoff associated with unit for previous carrier?
                    try {
                        checkVesselCutoffsPreventRolling(oldUnitObCarrier, inUnit, false);
                    } catch (BizViolation inBizViolation) {
                        if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS.getKey()) ||
                            inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF.getKey())) {
							// The message is added only once per collector, so checking several
							// units against the same booking does not repeat the old-vessel
							// warning.
							if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL)) {
                                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL, null, new Object[]{inEqOrder.getEqboNbr(), oldUnitObCarrier.getCvId()});
							}
                        }
                        // Any violation from the old-vessel check sets the flag, not only the two
                        // cutoff keys, so other violation kinds also block rolling without adding
                        // a message here.
                        foundCutoffForOldAndNewVessel = true;
                    }
                }

                // If unit no longer allowed to be rolled (cutoffs passed for the new vessel) Or past certain cutoff associated with unit for the new vessel?
                try {
                    checkVesselCutoffsPreventRolling(inNewCarrierVisit, inUnit, true);
                } catch (BizViolation inBizViolation) {
                    if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT.getKey())) {
						// The departed warning is added only once per collector, because every
						// unit in a batch would otherwise report the same vessel.
						if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED)) {
                            messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED, null, new Object[]{inNewCarrierVisit.getCvId()});
						}
                    } else if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS.getKey()) ||
                        inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF.getKey())) {
						if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL)) {
							messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, null, new Object[]{inEqOrder.getEqboNbr(), inNewCarrierVisit.getCvId()});
						}
                    }
                    // Set for every violation from the new-vessel check, including a departed
                    // vessel, so rolling is refused even when no warning was added.
                    foundCutoffForOldAndNewVessel = true;
                }

                // Fail if cutoffs have passed for the old or the new vessel
                if (foundCutoffForOldAndNewVessel) {
                    return false;
                }
            }
        } else if (inEqOrder instanceof RailOrder) {

            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            // For rail orders any railcar position refuses rolling, whichever train it is on.
            if (LocTypeEnum.RAILCAR.equals(unitCurrPos.getPosLocType())) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});

                return false;
            }

            // Warn if the unit roll event is not allowed for the unit
            ServicesManager serviceMgr = (ServicesManager) Roastery.getBean("servicesManager");
            BizViolation bizViolation = serviceMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, inUnit);
            if (bizViolation != null) {
                messageCollector.appendMessage(MessageLevel.WARNING, bizViolation.getMessageKey(), null, bizViolation.getParms());
            }

        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            // If unit is loaded on a vessel, assigned to a different carrier, unit can never be rolled
            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            // A unit on a vessel may still be re-linked to the same carrier visit; only a move to
            // a different visit is refused. A unit with no declared carrier is not refused here.
            if (LocTypeEnum.VESSEL.equals(unitCurrPos.getPosLocType()) && oldUnitObCarrier != null && !oldUnitObCarrier.equals(inNewCarrierVisit)) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});
                return false;
            }

        }

        // Success is measured by warning count, not by the return paths: any warning added during
        // this call, such as a disallowed roll event, makes the result false even though no early
        // return was taken.
        return initialWarningMsgCount == messageCollector.getMessageCount(MessageLevel.WARNING);
    }



    /**
     * This function will check whether the vessel is past cutoff(all cutoffs or specific cutoff) that preventing/stopping a unit to be rolled to particular vessel.
     *
     * @param inVesselVisit The carrier visit
     * @param inUnit unit to be checked
     * @param inIsCheckForNewVessel if checking for a new vessel
     */
    private void checkVesselCutoffsPreventRolling(CarrierVisit inVesselVisit, Unit inUnit, boolean inIsCheckForNewVessel) throws BizViolation {
        // A null carrier visit, such as a unit with no routing, passes without any check.
        if (inVesselVisit != null) {

            String cvId = inVesselVisit.getCvId();
            if (inIsCheckForNewVessel) {
                // Can't re-assign if new carrier visit has already left the facility
                if (inVesselVisit.hasDepartedFacility()) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, cvId);
                }
            } else {
                // If assigning from old vessel (previous object carrier) that has already left the facility, no need to perform cutoff check
                if (inVesselVisit.hasDepartedFacility()) {
                    return;
                }
            }

            VesselVisitDetails vesselVisitDtls = VesselVisitDetails.resolveVvdFromCv(inVesselVisit);
            // Without vessel visit details, such as for a non-vessel carrier visit, no cutoff can
            // be found and the check passes.
            if (vesselVisitDtls != null) {
                Map exportTypesPastCutoff = vesselVisitDtls.getPastCutoffs(inUnit.getUnitLineOperator());

                if (exportTypesPastCutoff != null && !exportTypesPastCutoff.isEmpty()) {
                    // A map of size 3 is read as every export type being past cutoff; any smaller
                    // non-empty map is compared against the unit's own export types.
                    if (exportTypesPastCutoff.size() == 3) {
                        // Means that all of the cutoffs passed
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS, null, cvId, inUnit.getUnitId());
                    } else {
                        ExportTypeEnum[] exportFullTypes = inUnit.getExportFullType();
                        for (int i = 0; i < exportFullTypes.length; i++) {
                            ExportTypeEnum exportType = exportFullTypes[i];
                            // Only the first matching export type is reported, because the throw
                            // ends the scan.
                            if (exportTypesPastCutoff.containsKey(exportType)) {
                                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF, null, inUnit.getUnitId(), cvId, exportType);
                            }
                        }
                    }
                }
            }
        }
    }


    private FieldChanges updateUnitRoutingWithEqOrderRouting(EquipmentOrder inEqOrder, Unit inUnit) throws BizViolation {

        FieldChanges changedFields = new FieldChanges();

        // Keep a copy of the previous routing to record the changes
        Routing oldRtg = inUnit.getUnitRouting();

        Routing newRouting;

        // The live routing is edited in place, and a defensive copy is kept as the before-image so
        // the field changes can compare old and new values.
        if (oldRtg != null) {
            newRouting = oldRtg;
            oldRtg = oldRtg.getDefensiveCopy();
        } else {
            // With no prior routing, oldRtg stays null and every populated field is recorded as a
            // change.
            newRouting = new Routing();
        }

        CarrierVisit eqoTrainVisit = null;
        CarrierService carrierService = null;

        if (inEqOrder instanceof Booking) {
            CarrierVisit eqoVesselVisit = ((Booking) inEqOrder).getEqoVesselVisit();
            newRouting.setRtgDeclaredCv(eqoVesselVisit);
            // A null visit clears both the declared carrier and the carrier service.
            VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        } else if (inEqOrder instanceof RailOrder) {
            eqoTrainVisit = ((RailOrder) inEqOrder).getEqoTrainVisit();
            newRouting.setRtgDeclaredCv(eqoTrainVisit);
            VisitDetails visitDetails = eqoTrainVisit != null ? eqoTrainVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            CarrierVisit eqoVesselVisit = ((EquipmentLoadoutOrder) inEqOrder).getEqoVesselVisit();
            newRouting.setRtgDeclaredCv(eqoVesselVisit);
            VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        }
        // Ports are always copied from the order, for every order type, even when it matches no
        // branch above.
        newRouting.setRtgPOL(inEqOrder.getEqoPol());
        newRouting.setRtgPOD1(inEqOrder.getEqoPod1());
        newRouting.setRtgPOD2(inEqOrder.getEqoPod2());
        newRouting.setRtgOPT1(inEqOrder.getEqoPodOptional());

        UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
        // The routing is applied through the reroute poster before the changes are computed, so
        // the change record reflects the values as set.
        reroutePoster.updateRouting(inUnit, newRouting);
        OrderManagerUtils.updateRoutingFieldChanges(changedFields, oldRtg, newRouting);

        // Goods are changed only when the unit does not block booking commodity updates; the
        // previous values are read first so the changes list records the before-image.
        if (!inUnit.stopBookingCommodityDetailsUpdate(inUnit.getUnitGkey())) {
            GoodsBase previousGoods = inUnit.ensureGoods();
            String prevConsignee = previousGoods != null ? previousGoods
                    .getConsigneeAsString() : null;
            String prevShipper = previousGoods != null ? previousGoods
                    .getShipperAsString() : null;
            String prevDest = previousGoods != null ? previousGoods
                    .getGdsDestination() : null;
            String prevOrigin = previousGoods != null ? previousGoods
                    .getGdsOrigin() : null;
            // Perform Goods Update
            inUnit.modifyGoodsDetails(inEqOrder
                    .getShipperAsString(), inEqOrder
                    .getConsigneeAsString(), inEqOrder
                    .getEqoOrigin(), inEqOrder.getEqoDestination());
            OrderManagerUtils.updateGoodsFieldChanges(changedFields,
                    prevConsignee, prevShipper, prevDest, prevOrigin,
                    inUnit.getUnitGoods());
        }

        return changedFields;
    }

    /**
     * Tells whether the booking's cutoffs apply for the given inbound carrier mode.
     *
     * @param inIbCarrierMode the inbound carrier mode
     * @param inBooking the booking
     * @return true if the booking does not override the cutoff for the given inbound carrier mode
     */

    private boolean isVesselOverrideCutoff(LocTypeEnum inIbCarrierMode, Booking inBooking) {

        boolean isVesselCutOffOverride = false;
        boolean isVesselCutOffOverrideForTrain = false;


        // For train arrivals only the rail override flag matters; the general override flag is
        // ignored.
        if (LocTypeEnum.TRAIN.equals(inIbCarrierMode) && !inBooking.getEqoOverrideCutoffForRail()) {
            isVesselCutOffOverrideForTrain = true;
        }
        // Example: a truck arrival with getEqoOverrideCutoff false gives true; a train arrival
        // with the rail override false gives true whatever the general flag is.
        if ((!inBooking.getEqoOverrideCutoff() && !LocTypeEnum.TRAIN.equals(inIbCarrierMode)) || isVesselCutOffOverrideForTrain) {
            isVesselCutOffOverride = true;
        }

        return isVesselCutOffOverride;

    }
    
    private void updateSpecialStowToUnit(FieldChanges inOrderChanges, EquipmentOrder inEqOrder, Unit inUnit) {
    	if (inUnit != null && inEqOrder != null && inEqOrder instanceof Booking) {
    		// Update Unit special stow from equipment order
    		Booking booking = Booking.resolveBkgFromEqo(inEqOrder);
    		
    		// Each special stow field is copied when the order changed it, even to null, or when
    		// the booking has a value and the unit has none. A unit value that the order did not
    		// change is kept.
    		if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW) || 
					(booking.getEqoSpecialStow() != null && inUnit.getUnitSpecialStow() == null)) {
    			inUnit.updateSpecialStow(booking.getEqoSpecialStow());
			}
			if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW2) || 
					(booking.getEqoSpecialStow2() != null && inUnit.getUnitSpecialStow2() == null)) {
				inUnit.updateSpecialStow2(booking.getEqoSpecialStow2());
			}
			if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW3) || 
					(booking.getEqoSpecialStow3() != null && inUnit.getUnitSpecialStow3() == null)) {
				inUnit.updateSpecialStow3(booking.getEqoSpecialStow3());
			}
    	}
	}

    private int _defaultQuantity = 99;
    public static final String UNIT_OFFHIRE_EVENT_ID = "UNIT_OFFHIRE";
    public static final String OFF_HIRE_NOTE = "Off-Hire";
    public static final String UNIT_ONHIRE_EVENT_ID = "UNIT_ONHIRE";
    private static final String ON_HIRE_NOTE = "On-Hire";
    private static final Long DEFAULT_QUANTITY = 1L;
}
