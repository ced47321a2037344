package com.talbero.orders.business.eqorders;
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
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Session-level entry points for assigning units to bookings and rail orders, off-hiring or
 * on-hiring units, and splitting bookings.
 */
public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

	/**
	 * Every unit must be a transship, export or domestic unit, and the booking's vessel visit and
	 * each unit's actual outbound visit must pass the lock check; the first failure aborts the
	 * whole call before any unit is assigned.
	 */
	public void assignExportBookingByUfvs(Serializable inOrderKey,
										  Serializable inEqoiGkey,
										  Serializable[] inUfvKeys,
										  boolean inUpdateUnitWithItemValues,
										  boolean inIsUnitStuff,
										  boolean inIsReExport) throws BizViolation {
		Booking booking = (Booking) _hibernateApi.get(Booking.class, inOrderKey);
		EquipmentOrderItem eqoi = null;

		if (booking == null) {
			throw BizFailure.create("assignExportBookingByUfvs called with gkey that does not belong to a Booking");
		}
		CarrierVisit cv = booking.getEqoVesselVisit();
		// The lock check on the booking's vessel visit runs before any unit is loaded, so a locked
		// visit rejects the call regardless of the units.
		cv.validateCvLocked();

		if (inEqoiGkey != null) {
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			if (!(UnitCategoryEnum.TRANSSHIP.equals(category) ||
					UnitCategoryEnum.EXPORT.equals(category) ||
					UnitCategoryEnum.DOMESTIC.equals(category))) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY, null, unit.getUnitId(), category);
			}
			units.add(unit);
			CarrierVisit ufvCv = ufv.getUfvActualObCv();
			ufvCv.validateCvLocked();
		}

		assignBookingForUnits(booking, eqoi, units.toArray(new Unit[units.size()]), booking.getEqoPod1(),
							  inUpdateUnitWithItemValues, inIsUnitStuff, inIsReExport);
	}

	@Override
	public void assignRailOrderByUfvs(Serializable inOrderKey,
									  Serializable inEqoiGkey,
									  Serializable[] inUfvKeys,
									  boolean inUpdateUnitWithItemValues) throws BizViolation {
		RailOrder railOrder = (RailOrder) _hibernateApi.get(RailOrder.class, inOrderKey);
		EquipmentOrderItem eqoi = null;

		if (railOrder == null) {
			throw BizFailure.create("assignRailOrderByUfvs called with gkey that does not belong to a RailOrder");
		}
		if (inEqoiGkey != null) {
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			if (!(UnitCategoryEnum.TRANSSHIP.equals(category) ||
					UnitCategoryEnum.EXPORT.equals(category) ||
					UnitCategoryEnum.DOMESTIC.equals(category))) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ASSIGN_RAIL_ORDER_WRONG_CATEGORY, null, unit.getUnitId(), category);
			}
			units.add(unit);
		}

		assignRailOrderForUnits(railOrder, eqoi, units.toArray(new Unit[units.size()]), railOrder.getEqoPod1(), inUpdateUnitWithItemValues);
	}

	/**
	 * Off-hires or on-hires the units of the given UFVs, without a booking.
	 */
	public void offHireOnHireByUfvs(Serializable inEdorderKey,
									Serializable[] inUfvKeys,
									Serializable inErorderKey,
									Serializable inLineKey,
									Date inDate,
									Serializable inEroItemGkey) throws BizViolation {
		offHireOnHireByUfvs(inEdorderKey, inUfvKeys, inErorderKey, inLineKey, inDate, inEroItemGkey, null);
	}

	/**
	 * Off-hires or on-hires the units of the given UFVs, using the EDO if a key for one is given.
	 */
	public void offHireOnHireByUfvs(Serializable inEdorderKey,
									Serializable[] inUfvKeys,
									Serializable inErorderKey,
									Serializable inLineKey,
									Date inDate,
									Serializable inEroItemGkey,
									Serializable inBookingGkey) throws BizViolation {

		EquipmentDeliveryOrder edo = null;

		// Look up the EDO, if one was given
		if (inEdorderKey != null) {
			edo = (EquipmentDeliveryOrder) _hibernateApi.get(EquipmentDeliveryOrder.class, inEdorderKey);
			if (edo == null) {
				throw BizFailure.create("offHireOnHireByUfvs called with gkey that does not belong to an EDO");
			}
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			units.add(unit);
		}

		offHireOnHireForUnits(edo, units.toArray(new Unit[units.size()]), inErorderKey, inLineKey, inDate, inEroItemGkey, inBookingGkey);
	}

	@Override
	public Booking splitBooking(Serializable inPreviousBkgGkey,
								String inNewBkgId,
								Serializable inCvGkey,
								Serializable inPod1Gkey,
								Serializable[] inUnitGkey) throws BizViolation {

		return splitBooking(inPreviousBkgGkey, inNewBkgId, inCvGkey, inPod1Gkey, inUnitGkey, Boolean.FALSE);
	}


	/**
	 * The new booking id must be given and the target visit must not have departed; an existing
	 * booking with the same id, line and visit is reused unless it is the booking being split.
	 */
	@Override
	public Booking splitBooking(Serializable inPreviousBkgGkey,
								String inNewBkgId,
								Serializable inCvGkey,
								Serializable inPod1Gkey,
								Serializable[] inUnitGkey,
								Boolean inUpdateUnitRtg) throws BizViolation {

		if (inNewBkgId == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_EQO_NBR, null);
		}

		CarrierVisit cv = CarrierVisit.findCarrierVisitByGkey(inCvGkey);
		if (cv == null) {
			throw BizFailure.create("Method splitBooking called with no or invalid carriervisit key!");
		}
		if (cv.hasDepartedFacility()) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_VESSEL_ALREADY_LEFT, null, cv.getCvId());
		}

		Booking prevBkg = (Booking) Roastery.getHibernateApi().load(Booking.class, inPreviousBkgGkey);
		LineOperator lineOpr = LineOperator.resolveLineOprFromScopedBizUnit(prevBkg.getEqoLine());
		Booking newBkg = Booking.findBookingByUniquenessCriteria(inNewBkgId, lineOpr, cv);
		//There is already a booking with same id on the same vessel and it is the same as original bkg, so throw biz violation.
		if (newBkg != null && prevBkg.getEqboGkey().equals(newBkg.getEqboGkey())) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_DIFFERENT_BOOKING, null);
		}

		RoutingPoint pod1 = (RoutingPoint) _persister.loadEntity("RoutingPoint", inPod1Gkey);

		//There is no booking with that id for the same vessel, so create new.
		if (newBkg == null) {
			// The new booking is cloned from the previous one and only its vessel visit and POD1
			// are replaced before it is persisted.
			newBkg = (Booking) prevBkg.deepClone(inNewBkgId);
			newBkg.setEqoVesselVisit(cv);
			newBkg.setEqoPod1(pod1);
			_persister.persistEntity(newBkg);
		}

		Unit[] units = new Unit[inUnitGkey.length];
		//assign the booking for selected units
		for (int i = 0; i < inUnitGkey.length; i++) {
			Serializable unitGkey = inUnitGkey[i];
			Unit unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
			units[i] = unit;
		}
		assignBookingForUnits(newBkg, units, pod1, inUpdateUnitRtg);

		return newBkg;
	}

	/**
	 * Assigns units to a new booking from a previous booking.
	 *
	 * @param inNewBkg        the new booking
	 * @param inUnits         the units to move to the new booking
	 * @param inPod1          POD1 RoutingPoint
	 * @param inUpdateUnitRtg whether to update the unit routing even where routing updates are stopped
	 * @throws BizViolation if the unit is already loaded on a departed vessel, cutoffs prevent rolling, the freight
	 *                      kind is not valid for the new booking or no matching new booking item can be found
	 */
	private void assignBookingForUnits(Booking inNewBkg,
									   Unit[] inUnits,
									   RoutingPoint inPod1,
									   Boolean inUpdateUnitRtg) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];

			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();
			// CV from declared outbound obligated route, if there is one.
			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = (unitActiveUfv != null) ? unitActiveUfv.getUfvIntendedObCv() : null;

			// Check that the vessel has not been departed yet.
			// Throw exception if the unit is currently on the declared outbound CV and that CV is no longer active.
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
			// Check to see if booking is valid for rolling of items based on line operator data.
			if (bkgLine != null && BookingRollEnum.ROLL.equals(bkgLine.getLineopBkgRoll()) &&
					!BookingRollCutoffEnum.NO.equals(bkgLine.getLineopBkgRollCutoff())) {

				// If the previous order is a booking, check the cutoffs of its vessel too
				if (previousEqoi != null) {
					EqBaseOrder previousOrder = previousEqoi.getEqboiOrder();
					if (previousOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(previousOrder.getEqboSubType())) {
						Booking booking = (Booking) HibernateApi.getInstance().downcast(previousOrder, Booking.class);
						// The old vessel's cutoffs are skipped when the old booking overrides
						// cutoffs or the line's cutoff rule is NEWVESSEL, which checks only the
						// new vessel.
						if (booking != null
								&& !booking.getEqoOverrideCutoff()
								&& !BookingRollCutoffEnum.NEWVESSEL.equals(bkgLine.getLineopBkgRollCutoff())) {
							//Check to make sure old booking vessel has not yet had cutoff. If it has, throw BizException.
							//Condition: NO rolling allowed after old vessel cutoffs.
							checkVesselCutoffsPreventRolling(unit.getUnitRouting().getRtgDeclaredCv(), unit, false);
						}
					}
				}

				if (!inNewBkg.getEqoOverrideCutoff()) {
					//Check to make sure new booking vessel has not yet had cutoff. If it has, throw BizException.
					//Condition: NO rolling allowed after a new vessel cutoffs
					checkVesselCutoffsPreventRolling(inNewBkg.getEqoVesselVisit(), unit, true);
				}

			}
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewBkg.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(
						OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT,
						null,
						unit.getUnitId(),
						unitFreightKind,
						inNewBkg.getEqoEqStatus());
			}

			// Get new item.
			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// The flush runs only when more than one unit is passed, so that item changes made for
			// earlier units in this loop are visible to the lookup below; a single unit has no
			// earlier changes to see.
			if (inUnits.length > 1) { // for a single unit flush is not needed at all
				// flush changes before lookup.
				HibernateApi.getInstance().flush();
			}

			// Reserved units are matched against the dispatch side of the new booking, others
			// against the receive side.
			if (isReserved) {
				//look up in the DSP section of inNewBkg
				eqoi = inNewBkg.findMatchingItemDsp(eqType, true, true);
			} else {
				try {
					//look up in the RCV section of inNewBkg
					eqoi = inNewBkg.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation inBizViolation) {
					throw inBizViolation;
				}
			}
			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			if (isReserved) {
				// reserve the unit for the new actual booking item
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				// assign the unit the new actual booking item
				unit.assignToOrder(eqoi, equipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Adjust tally for departed units
			if (unitActiveUfv != null) {
				// Adjust tally if a reserved unit is departed
				if (isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED)) {
					adjustTally(eqoi, previousEqoi);
				}
			} else {
				// Check if unit is departed
				if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
					adjustTally(eqoi, previousEqoi);
				}
			}

			// need to update unit info if the new booking has a line
			if (bkgLine != null) {
				GoodsBase goods = unit.getUnitGoods();

				String newOrigin = (goods != null) ? goods.getGdsOrigin() : null;

				// Units that are not transshipments take the origin of the new booking
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);
				if (!isTransship) {
					newOrigin = inNewBkg.getEqoOrigin();
				}

				// Update shipper, consignee, origin and destination of the goods unless such updates are stopped
				if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
					unit.modifyGoodsDetails(inNewBkg.getShipperAsString(),
							inNewBkg.getConsigneeAsString(),
							newOrigin,
							inNewBkg.getEqoDestination());
				}

				Routing rtng = new Routing();
				// Set the POL
				if (isTransship) {
					//copy the POL from the old routing for the transhipped Cntr
					Routing oldRouting = unit.getUnitRouting();
					rtng.setRtgPOL(oldRouting.getRtgPOL());
				} else {
					rtng.setRtgPOL(inNewBkg.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewBkg.getEqoPod2());
				rtng.setRtgOPT1(inNewBkg.getEqoPodOptional());
				CarrierVisit eqoVesselVisit = inNewBkg.getEqoVesselVisit();

				// Update active UFV obligated carrier
				Facility carrierVisitFacility = eqoVesselVisit.getCvFacility();
				// The outbound carrier is updated on the live visit at the vessel visit's
				// facility, falling back to the unit's active visit when that facility has none.
				UnitFacilityVisit ufv = null;
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				// Set the new outbound carrier on the UFV
				if (ufv != null) {
					ufv.updateObCv(eqoVesselVisit);
				}

				rtng.setRtgDeclaredCv(eqoVesselVisit);
				VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
				rtng.setRtgCarrierService(carrierService);

				// The trucking company is set only when the new booking has one, so a null value
				// never overwrites it.
				if (inNewBkg.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewBkg.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
				// An explicit routing update request overrides both stop flags; otherwise routing
				// is rewritten only when neither general routing updates nor booking routing
				// updates are stopped for the unit.
				if (inUpdateUnitRtg || (!unit.stopRoutingUpdate(unit.getUnitGkey()) && !unit.stopBookingRtgDetailsUpdate(unit.getUnitGkey())))
					reroutePoster.updateRouting(unit, rtng);
			}
			// Record the roll event with the field changes of the unit.
			FieldChanges fieldChanges = tracker.getChanges(unit);
			unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			// The departure order is applied to the payload after the roll event is recorded, so
			// its changes are not part of that event.
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}


	private void assignBookingForUnits(Booking inNewBkg,
									   EquipmentOrderItem inEqoi,
									   Unit[] inUnits,
									   RoutingPoint inPod1) throws BizViolation {
		assignBookingForUnits(inNewBkg, inEqoi, inUnits, inPod1, false, false);
	}

	private void assignBookingForUnits(Booking inNewBkg,
									   EquipmentOrderItem inEqoi,
									   Unit[] inUnits,
									   RoutingPoint inPod1,
									   boolean inUpdateUnitWithItemValues,
									   boolean inIsUnitStuff) throws BizViolation {
		assignBookingForUnits(inNewBkg, inEqoi, inUnits, inPod1, inUpdateUnitWithItemValues, inIsUnitStuff, false);
	}

}
