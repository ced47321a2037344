package com.talbero.orders.business.eqorders;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.util.FieldChangeTracker;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

/**
 * Contains methods to perform operations related to Equipment Orders
 *
 */
public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

	/**
	 * For each of the units, find a matching EQOI on the booking by equipment type and assign the unit to the order.
	 * If no item is found, throw an error on the client
	 */
	private void assignBookingForUnits(Booking inNewBkg, EquipmentOrderItem inEqoi, Unit[] inUnits, RoutingPoint inPod1, boolean inUpdateUnitWithItemValues,
	                                   boolean inIsUnitStuff, boolean inIsReExport) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];
			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();

			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = unitActiveUfv != null ? unitActiveUfv.getUfvIntendedObCv() : null;
			// A unit sitting on its declared outbound vessel after that visit is no longer active
			// counts as already loaded and cannot be moved to another booking.
			if (currentPosition != null && unitActiveUfv != null && declaredObCv != null) {
				boolean unitIsOnDeclaredObCv = currentPosition.getPosLocGkey().equals(declaredObCv.getCvGkey());
				boolean declaredObCvIsVessel = declaredObCv.getCvCarrierMode().equals(LocTypeEnum.VESSEL);
				boolean declaredObCvIsInactive = !declaredObCv.isVisitPhaseActive();
				if (unitIsOnDeclaredObCv && declaredObCvIsVessel && declaredObCvIsInactive) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_ALREADY_LOADED_ON_VESSEL, null, unit.getUnitId());
				}
			}

			LineOperator bkgLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewBkg.getEqoLine());
			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
			EqBaseOrderItem previousEqoi = unitEquipment.getUeDepartureOrderItem();
			// Cutoff checks run only when the booking's line rolls bookings and its roll cutoff is
			// not NO. The old vessel is checked first, unless the old booking overrides cutoffs or
			// the cutoff mode is NEWVESSEL; the new vessel is checked next, unless the new booking
			// overrides them.
			if (bkgLine != null && BookingRollEnum.ROLL.equals(bkgLine.getLineopBkgRoll())
					&& !BookingRollCutoffEnum.NO.equals(bkgLine.getLineopBkgRollCutoff())) {
				if (previousEqoi != null) {
					EqBaseOrder previousOrder = previousEqoi.getEqboiOrder();
					if (previousOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(previousOrder.getEqboSubType())) {
						Booking booking = (Booking) HibernateApi.getInstance().downcast(previousOrder, Booking.class);
						if (booking != null) {
							if (!booking.getEqoOverrideCutoff() && !BookingRollCutoffEnum.NEWVESSEL.equals(bkgLine.getLineopBkgRollCutoff())) {
								// The last argument is false for the vessel the unit is leaving
								// and true for the vessel it is rolling onto.
								checkVesselCutoffsPreventRolling(unit.getUnitRouting().getRtgDeclaredCv(), unit, false);
							}
						}
					}
				}
				if (!inNewBkg.getEqoOverrideCutoff()) {
					checkVesselCutoffsPreventRolling(inNewBkg.getEqoVesselVisit(), unit, true);
				}
			}

			// Validate that unit freightkind is valid for booking
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewBkg.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind,
						inNewBkg.getEqoEqStatus());
			}

			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// With more than one unit, pending changes from assigning the previous unit are
			// flushed so the item match below sees them; a single unit skips the flush.
			if (inUnits.length > 1) {
				HibernateApi.getInstance().flush();  // flush pending changes before matching the next unit
			}

			// A unit reserved for a booking is matched against dispatch items, every other unit
			// against receive items.
			if (isReserved) {
				eqoi = inNewBkg.findMatchingItemDsp(eqType, true, true);
			} else {

				// A receive-side match failure is swallowed so the given item can still be tried
				// as a fallback below; if that is null too, the not-found error is thrown instead.
				try {
					eqoi = inNewBkg.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation violation) {
				}

			}

			// Fall back to the given order item when no item matches
			if (eqoi == null && inEqoi != null) {
				// The fallback item is still checked against the unit's equipment type, so a
				// mismatch fails here rather than assigning a wrong item.
				inNewBkg.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// assign the unit to the order
			if (isReserved) {
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				unit.assignToOrder(eqoi, equipment);
				if (inUpdateUnitWithItemValues) {

					// Hazard details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingHazardsDetailsUpdate(unit.getUnitGkey())) {
						Hazards hazards = null;
						ValueHolder[] hzds = inNewBkg.getHazardVaoConsolidated(eqoi);
						if (hzds != null && hzds.length > 0) {
							hazards = Hazards.createHazardsEntity();
							hazards.setHazardsHazItemsVao(hzds);
						}
						// Hazards stay null when the order carries no consolidated hazard items,
						// and that null is still attached.
						unit.attachHazards(hazards);
					}

					UnitManager um = (UnitManager) Roastery.getBean("unitManager");
					GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
					ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();

					// Reefer details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingReeferDetailsUpdate(unit.getUnitGkey())) {
						updatePreadvisedUnitReeferDetails(reeferRqmnts, unit);
					}

					// Commodity details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
						um.updateGoods(unit, changesGoods.getConsigneeAsString(), changesGoods.getShipperAsString(), changesGoods.getGdsCommodity(),
								changesGoods.getGdsOrigin(), changesGoods.getGdsDestination());
					}

					// OOG details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingOOGDetailsUpdate(unit.getUnitGkey())) {
						unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
								eqoi.getEqoiOogTopCm());
					}

					unit.updateSpecialStow(inNewBkg.getEqoSpecialStow());
					unit.updateSpecialStow2(inNewBkg.getEqoSpecialStow2());
					unit.updateSpecialStow3(inNewBkg.getEqoSpecialStow3());

					// The booking's category is applied unless the unit is a transshipment and the
					// booking is an export, so transship units keep their category on export
					// bookings.
					if (!UnitCategoryEnum.TRANSSHIP.equals(unit.getUnitCategory()) || !UnitCategoryEnum.EXPORT.equals(inNewBkg.getEqoCategory())) {
						unit.updateCategory(inNewBkg.getEqoCategory());
					}
				}
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Tally adjustments
			if (unitActiveUfv != null) {
				// Tallies change only for units the terminal has already handled: reserved units
				// whose visit has departed, and other units at or past S30_ECIN. A unit with no
				// active visit counts only once it has departed.
				if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED))
						|| (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN))) {
					// When stuffing a unit onto the same item it already had, the old item has
					// nothing to give back, so only the count goes up.
					if (inIsUnitStuff && eqoi.equals(previousEqoi)) {
						incrementTally((EqBaseOrderItem) eqoi);
					} else {
						adjustTally(eqoi, previousEqoi);
					}
				}
			} else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
				adjustTally(eqoi, previousEqoi);
			}

			// Unit goods updates
			if (bkgLine != null) {

				// For transshipments, the origin of the unit is kept
				GoodsBase goods = unit.getUnitGoods();
				String newOrigin = goods != null ? goods.getGdsOrigin() : null;
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);

				if (!isTransship) {
					newOrigin = inNewBkg.getEqoOrigin();
				}

				// Update commodity details of the unit will happen only if this property is false
				if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
					unit.modifyGoodsDetails(inNewBkg.getShipperAsString(), inNewBkg.getConsigneeAsString(), newOrigin, inNewBkg.getEqoDestination());
				}

				// Unit routing updates
				Routing rtng = new Routing();
				// A transshipment keeps its load port and original load port; other units take the
				// order's load port.
				if (isTransship) {
					Routing oldRouting = unit.getUnitRouting();
					rtng.setRtgPOL(oldRouting.getRtgPOL());
					rtng.setRtgOPL(oldRouting.getRtgOPL());
				} else {
					rtng.setRtgPOL(inNewBkg.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewBkg.getEqoPod2());
				rtng.setRtgOPT1(inNewBkg.getEqoPodOptional());
				rtng.setRtgGroup(unit.getUnitRouting().getRtgGroup());

				// Update the outbound carrier of the unit's visit at the vessel visit's facility, or of its active visit
				CarrierVisit eqoVesselVisit = inNewBkg.getEqoVesselVisit();
				// The order's vessel visit must not be null here; it is dereferenced before the
				// null checks further down.
				Facility carrierVisitFacility = eqoVesselVisit.getCvFacility();
				UnitFacilityVisit ufv = null;
				// The outbound carrier goes on the unit's live visit at the carrier's facility, or
				// on the active visit if there is none.
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				if (ufv != null) {
					ufv.updateObCv(eqoVesselVisit);
				}
				rtng.setRtgDeclaredCv(eqoVesselVisit);
				VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;

				rtng.setRtgCarrierService(carrierService);

				if (inNewBkg.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewBkg.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");

				// Routing is posted only when neither general nor booking-driven routing updates
				// are stopped for the unit.
				if (!unit.stopRoutingUpdate(unit.getUnitGkey()) && !unit.stopBookingRtgDetailsUpdate(unit.getUnitGkey())) {
					reroutePoster.updateRouting(unit, rtng);
				}
			}

			// The roll check and roll event are skipped on re-export; a disallowed roll otherwise
			// aborts the whole loop, leaving earlier units already reassigned.
			if (!inIsReExport) {
				// No roll event should be triggered if unit is getting assigned during re-export
				ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
				BizViolation bv = srvcMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, unit);
				if (bv != null) {
					throw bv;
				}
				// The tracker made at the start of the loop captures every change to this unit,
				// and those changes go on the roll event.
				FieldChanges fieldChanges = tracker.getChanges(unit);
				unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			}

			// This runs last so the payload gets the final item, after tallies and routing are
			// done.
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}


	/**
	 * For each of the units, find a matching EQOI on the rail order by equipment type and assign the unit to the order.
	 * If no item is found, throw an error on the client
	 */
	private void assignRailOrderForUnits(RailOrder inNewRailOrder, EquipmentOrderItem inEqoi, Unit[] inUnits, RoutingPoint inPod1,
	                                     boolean inUpdateUnitWithItemValues) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];
			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();

			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = unitActiveUfv != null ? unitActiveUfv.getUfvIntendedObCv() : null;
			if (currentPosition != null && unitActiveUfv != null && declaredObCv != null) {
				boolean unitIsOnDeclaredObCv = currentPosition.getPosLocGkey().equals(declaredObCv.getCvGkey());
				boolean declaredObCvIsVessel = declaredObCv.getCvCarrierMode().equals(LocTypeEnum.VESSEL);
				boolean declaredObCvIsInactive = !declaredObCv.isVisitPhaseActive();
				if (unitIsOnDeclaredObCv && declaredObCvIsVessel && declaredObCvIsInactive) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_ALREADY_LOADED_ON_VESSEL, null, unit.getUnitId());
				}
			}

			LineOperator bkgLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewRailOrder.getEqoLine());
			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
			EqBaseOrderItem previousEqoi = unitEquipment.getUeDepartureOrderItem();

			// Validate that unit freightkind is valid for the order
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewRailOrder.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind,
						inNewRailOrder.getEqoEqStatus());
			}

			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// With more than one unit, pending changes from assigning the previous unit are
			// flushed so the item match below sees them.
			if (inUnits.length > 1) {
				HibernateApi.getInstance().flush();  // flush pending changes before matching the next unit
			}

			if (isReserved) {
				eqoi = inNewRailOrder.findMatchingItemDsp(eqType, true, true);
			} else {

				// A receive-side match failure is swallowed so the given item can still be tried
				// as a fallback below.
				try {
					eqoi = inNewRailOrder.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation violation) {
				}

			}

			// Fall back to the given order item when no item matches
			if (eqoi == null && inEqoi != null) {
				inNewRailOrder.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// assign the unit to the order
			if (isReserved) {
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				unit.assignToOrder(eqoi, equipment);
				if (inUpdateUnitWithItemValues) {

					// Hazard details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingHazardsDetailsUpdate(unit.getUnitGkey())) {
						Hazards hazards = null;
						ValueHolder[] hzds = inNewRailOrder.getHazardVaoConsolidated(eqoi);
						if (hzds != null && hzds.length > 0) {
							hazards = Hazards.createHazardsEntity();
							hazards.setHazardsHazItemsVao(hzds);
						}
						unit.attachHazards(hazards);
					}

					UnitManager um = (UnitManager) Roastery.getBean("unitManager");
					GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
					ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();
					updatePreadvisedUnitReeferDetails(reeferRqmnts, unit);
					um.updateGoods(unit, changesGoods.getConsigneeAsString(), changesGoods.getShipperAsString(), changesGoods.getGdsCommodity(),
							changesGoods.getGdsOrigin(), changesGoods.getGdsDestination());

					unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
							eqoi.getEqoiOogTopCm());
				}
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Tally adjustments
			if (unitActiveUfv != null) {
				if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED))
						|| (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN))) {
					adjustTally(eqoi, previousEqoi);
				}
			} else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
				adjustTally(eqoi, previousEqoi);
			}

			// Unit goods updates
			if (bkgLine != null) {

				// For transshipments, the origin of the unit is kept
				GoodsBase goods = unit.getUnitGoods();
				String newOrigin = goods != null ? goods.getGdsOrigin() : null;
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);

				if (!isTransship) {
					newOrigin = inNewRailOrder.getEqoOrigin();
				}
				unit.modifyGoodsDetails(inNewRailOrder.getShipperAsString(), inNewRailOrder.getConsigneeAsString(), newOrigin,
						inNewRailOrder.getEqoDestination());

				// Unit routing updates
				Routing rtng = new Routing();
				// The old routing may be null here, which the group lookup allows for, but a
				// transshipment still reads its load port from it.
				Routing oldRouting = unit.getUnitRouting();
				if (isTransship) {

					rtng.setRtgPOL(oldRouting.getRtgPOL());
				} else {
					rtng.setRtgPOL(inNewRailOrder.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewRailOrder.getEqoPod2());
				rtng.setRtgOPT1(inNewRailOrder.getEqoPodOptional());
				rtng.setRtgGroup(oldRouting != null ? oldRouting.getRtgGroup() : null);

				// Update the outbound carrier of the unit's visit at the train visit's facility, or of its active visit
				CarrierVisit eqoTrainVisit = inNewRailOrder.getEqoTrainVisit();
				// The order's train visit must not be null here; it is dereferenced before the
				// later null checks.
				Facility carrierVisitFacility = eqoTrainVisit.getCvFacility();
				UnitFacilityVisit ufv = null;
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				if (ufv != null) {
					ufv.updateObCv(eqoTrainVisit);
				}
				rtng.setRtgDeclaredCv(eqoTrainVisit);

				VisitDetails visitDetails = eqoTrainVisit != null ? eqoTrainVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
				rtng.setRtgCarrierService(carrierService);

				if (inNewRailOrder.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewRailOrder.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
				// Routing is always posted for rail orders, with no check of the unit's routing
				// stop flags.
				reroutePoster.updateRouting(unit, rtng);
			}

			// A roll event is always recorded for rail orders, with no check that the event is
			// allowed.
			FieldChanges fieldChanges = tracker.getChanges(unit);
			unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}


}
