package com.talbero.orders.business;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipCondition;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.vessel.VesselUtils;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.Persister;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.CrudResult;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.AbstractBooking;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.RailOrder;
import com.talbero.orders.business.util.OrdersFacadeUtil;
import com.talbero.vessel.business.schedule.LateArrival;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Facade for the equipment order screens: bookings, rail orders, delivery orders, their items and
 * hazards, unit preadvise, reservations and the lookups behind them.
 */
public class EquipmentOrderFacadeImpl implements EquipmentOrderFacade {

	/**
	 * Carrier id that findOrCreateLandVisitByModeAndFacility maps to the complex's generic truck
	 * visit instead of creating a truck visit with that id.
	 */
	private static final String GEN_TRUCK = "GEN_TRUCK";

	// **************************************************************
	// Finders
	// **************************************************************

	private OrdersFinder _ordersFinder;
	private UnitFinder _inventoryFinder;

	// **************************************************************
	// Manager
	// **************************************************************

	private UnitManager _unitManager;
	private EquipmentOrderManager _eqoManager;
	private Persister _persister;


	// *******************************************************************
	// Constructor
	// *******************************************************************

	public EquipmentOrderFacadeImpl() {
		// Collaborators are looked up once per facade instance. Some methods below still fetch
		// their own beans locally.
		_ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		_inventoryFinder = (UnitFinder) Roastery.getBean("unitFinder");
		_eqoManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
		_unitManager = (UnitManager) Roastery.getBean("unitManager");
		_persister = (Persister) Roastery.getBean("persister");
	}

	// ****************************************************************
	// Equipment Reservation
	// ****************************************************************

	@Override
	public void reserveEquipment(BizRequest inRequest, BizResponse inOutResponse)
		throws BizViolation
	{
		// The id is upper-cased before the lookup, so a lowercase entry finds the same equipment.
		String eqIdFull = (String) inRequest.getParameterValue(ArgoRefField.EQ_ID_FULL.toString());
        Equipment eq = Equipment.findEquipment(eqIdFull != null ? eqIdFull.toUpperCase(): null);
        // Unknown equipment is reported through the response, not thrown, so the caller sees a
        // violation and nothing is reserved.
        if (eq == null) {
			BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQ_TRYING_TO_RESERVE_DOESNT_EXIST, null );
			inOutResponse.registerExceptions(bv);
			return;
		}

        final Serializable equipGkey = eq.getEqGkey();
        // The item is loaded only once the equipment has a key. The item gkey comes straight from
        // the request and is not checked here.
        if (equipGkey != null ) {
            final Long eqoiGkey = (Long) inRequest.getParameterValue(InventoryField.EQBOI_GKEY.toString());
            final EquipmentOrderItem eqoi = (EquipmentOrderItem) _persister.loadEntity(
                    EquipmentOrderItem.class.getSimpleName(), eqoiGkey
            );
            eqoi.reserveEq(eq);
        }
	}

	/**
	 * Cancels a unit's reservation against its departure order item. The request carries either a
	 * UFV gkey or a unit gkey, and the entity name says which.
	 */
	@Override
	public void cancelReservation(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		Long ueGkey = (Long) inRequest.getParameterValue(InventoryField.UE_GKEY.toString());
		String ueEntity = (String) inRequest.getParameterValue(OrdersBizMetafield.EQOI_ENTITY.toString());
		Unit unit;
		// A UFV key needs its unit resolved, and it must pass the departure-order facility check
		// before the reservation can be undone.
		if (UnitFacilityVisit.class.getSimpleName().equals(ueEntity)) {
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ueGkey);
			unit = ufv.getUfvUnit();

			//Validate for Departure Orders in the Wrong Facility.
			IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
			try {
				equipOrdMgr.validateUfvForUnReserve(new Serializable[]{ueGkey});
			} catch (BizViolation bv) {
				// A failed facility check is reported through the response, and the reservation is
				// left in place.
				inOutResponse.registerExceptions(bv);
				return;
			}
		} else {
			unit = Unit.hydrate(ueGkey);
		}


		// The unit must already have a departure order item. The reservation is cancelled on that
		// item, not on any item the caller names.
		Long eqboiGkey  = unit.getUnitDepartureOrderItem().getEqboiGkey();
		EquipmentOrderItem eqoi = _ordersFinder.findEquipmentOrderItemByGkey(eqboiGkey);
		eqoi.cancelReservation(unit);

	}

	/**
	 * Preadvises an export unit arriving through the gate, resolving or creating its booking and booking item.
	 * @param inRequest Crud Operation with the field metafields desired.
	 * @param inOutResponse The result value object will contain the unit id, facility id, inbound carrier id and UFV gkey.
	 * @throws BizViolation on errors to communicate problems back to the user
	 */
	@Override
	public void createPreadvisedUnitThroughGate(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		// The result object is set on the response before any validation, so even an early return
		// hands back an empty value object.
		ValueObject resultVao = new ValueObject(null);
		inOutResponse.setResult(resultVao);

		// Only the first crud operation is read. Any further operations in the request are
		// ignored.
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();


		String equipId = (String) getUserInput(UnitField.UNIT_PRIMARY_EQ_ID_FULL, changes);
		// Missing equipment id is a framework failure, not a user violation, because the screen
		// always supplies it.
		if (equipId == null || StringUtils.isEmpty(equipId)) {
				throw BizFailure.create("Method createPreadvisedUnitThroughGate called with no equipment id - can not proceed.");
		}


		LocTypeEnum ibCarrierMode = (LocTypeEnum) getUserInput(InventoryBizMetafield.PREADV_CARRIER_MODE, changes);
		// Mandatory check bypassed. If there is no value, we treat this as if it were TRUCK - as part of this the carrier will be ignored
		ibCarrierMode = LocTypeEnum.TRAIN.equals(ibCarrierMode) ? ibCarrierMode : LocTypeEnum.TRUCK;

		// The carrier id is still passed on for TRUCK. findOrCreateLandVisitByModeAndFacility
		// falls back to the generic truck visit when it is null or GEN_TRUCK.
		String ibCarrierId = (String) getUserInput(InventoryBizMetafield.PREADV_CARRIER_ID, changes);
		String remark = (String) getUserInput(UnitField.UNIT_REMARK, changes);
		Serializable eqoOBCarrierKey = (Serializable) getUserInput(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, changes);
		// The outbound carrier is mandatory. Preadvise is refused once it has departed, and
		// validateCvLocked runs before any unit is touched.
		CarrierVisit eqoOBCarrier = (CarrierVisit) _persister.loadEntity(CarrierVisit.class.getSimpleName(), eqoOBCarrierKey);
		if (eqoOBCarrier == null) {
			throw BizFailure.create("Method createPreadvisedUnitThroughGate called with no ob carrier - can not proceed.");
		}
		if (eqoOBCarrier.hasDepartedFacility()) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, eqoOBCarrier.getCvId());
		}
		eqoOBCarrier.validateCvLocked();

		boolean cvChange = false;
		CarrierVisit preCv = null;
		CarrierVisit newCv = null;
		// If the unit is already preadvised and inbound, note whether the outbound vessel visit is being changed
		String eqId = (String) getUserInput(UnitField.UNIT_EQ_ID_FULL, changes);
		UnitFacilityVisit preAdviseUfv = null;
		Facility vesFacility = ContextHelper.getThreadFacility(); //current facility
		Equipment vesEquip = Equipment.findEquipment(eqId);
		UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
		if (vesEquip != null && vesFacility != null) {
			preAdviseUfv = uf.findPreadvisedUnit(vesFacility, vesEquip);
		}
		// A reroute is noted only for a preadvise still in S20_INBOUND. If no new vessel visit key
		// is sent, newCv stays null and any existing outbound visit counts as changed.
		if (preAdviseUfv != null && UfvTransitStateEnum.S20_INBOUND.equals(preAdviseUfv.getUfvTransitState())) {
			preCv = preAdviseUfv.getUfvObCv();
			if (changes.hasFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT)) {
				Serializable cvNewGkey = (Serializable) changes.getFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT).getNewValue();
				if (cvNewGkey != null) {
					newCv = (CarrierVisit) _persister.loadEntity(CarrierVisit.class.getSimpleName(), cvNewGkey);
				}
			}
			if (preCv != null && !preCv.equals(newCv)) {
				cvChange = true;
			}
		}


		Serializable unitLineOpGkey = (Serializable) getUserInput(UnitField.UNIT_LINE_OPERATOR, changes);
		LineOperator unitLineOp = (LineOperator) _persister.loadEntity(LineOperator.class.getSimpleName(), unitLineOpGkey);
		if (unitLineOp == null) {  // assume for now that we need this
			throw BizFailure.create("Method createPreadvisedUnitThroughGate called with no line operator - can not proceed.");
		}

		// Equipment Operator is optional on this screen. If not specified just leave as null
		Serializable eqOperatorGkey = (Serializable) getUserInput(ArgoBizMetafield.EQUIPMENT_OPERATOR, changes);
		ScopedBizUnit eqOperator = null;
		if (eqOperatorGkey != null) {
			eqOperator = (ScopedBizUnit) _persister.loadEntity(ScopedBizUnit.class.getSimpleName(), eqOperatorGkey);
		}

		// Customer is optional on this screen. If not specified, will remain null
		ScopedBizUnit eqoShipper = null;
		String shipperId = (String) getUserInput(OrdersBizMetafield.EQO_SHIPPER_AS_STRING, changes);
		if (shipperId != null) {
			eqoShipper = ScopedBizUnit.resolveScopedBizUnit(shipperId, null, BizRoleEnum.SHIPPER);
		}

		// Trucking company is optional on this screen. If not specified, will remain null
		Serializable truckCoGkey = (Serializable) getUserInput(UnitField.UNIT_RTG_TRUCKING_COMPANY, changes);
		ScopedBizUnit truckCo = null;
		if (truckCoGkey != null) {
			truckCo = (ScopedBizUnit) _persister.loadEntity(ScopedBizUnit.class.getSimpleName(), truckCoGkey);
		}

		// bkgRequired decides below whether a booking may be auto-created. isBkgAdhoc decides
		// whether a missing booking or item may be created at all.
		boolean bkgRequired = false;
		boolean isBkgAdhoc = unitLineOp.getLineopBkgAdhoc();

		// If line requires booking and none has been provided that is an error. if adhoc then we will
		// go ahead and auto-create the booking
		// If line rejects booking but we have one, also an error
		// If line optional but we have one, then we need it
		String eqoNbr = (String)getUserInput(UnitField.UNIT_DEPARTURE_ORDER_NBR, changes);
		// Each violation here is only registered. They are all collected and acted on together at
		// the hasError check below, so the user sees every booking-usage problem at once.
		if (BookingUsageEnum.REQUIRED.equals(unitLineOp.getLineopBkgUsage())) {
			if (eqoNbr == null) {
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_REQUIRES_BOOKING, null, unitLineOp.getBzuId());
				inOutResponse.registerExceptions(bv);
			}
			// Under REQUIRED, bkgRequired is set even when no number was given. The registered
			// error then stops processing before any creation is tried.
			bkgRequired = true;
		} else if (BookingUsageEnum.NOTUSED.equals(unitLineOp.getLineopBkgUsage())) {
			if (eqoNbr != null) {
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_DOES_NOT_USE_BOOKING, null, unitLineOp.getBzuId());
				inOutResponse.registerExceptions(bv);
			}
		} else if (BookingUsageEnum.OPTIONAL.equals(unitLineOp.getLineopBkgUsage())) {
			if (eqoNbr != null) { // can be either
				bkgRequired = true;
			}
		}



		Booking booking = null;
		EquipmentOrderItem eqoi = null;
		if (eqoNbr != null) {
			// A booking is identified by number, line and outbound carrier together. The same
			// number on another vessel visit is not found here.
			booking = Booking.findBookingByUniquenessCriteria(eqoNbr, unitLineOp, eqoOBCarrier);
			if (booking == null && !isBkgAdhoc) {// can't create a new booking
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED, null, eqoNbr, unitLineOp.getBzuId(), eqoOBCarrier.getCvId());
				inOutResponse.registerExceptions(bv);
			}
		}

		// don't have enough agreement to proceed without a booking (nbr) yet
		if (inOutResponse.hasError()) {
			return;
		}


		Serializable eqtypGkey = (Serializable) getUserInput(UnitField.UNIT_PRIMARY_EQTYPE, changes);
		// load assumes the equipment type key is present and valid. There is no null check before
		// eqType is used further down.
		EquipType eqType = (EquipType) HibernateApi.getInstance().load(EquipType.class, eqtypGkey);

		GoodsBase changesGoods = OrdersFacadeUtil.extractGoodsInfoFromFieldChanges(changes, null);
		ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();

		FreightKindEnum freightKind = (FreightKindEnum) getUserInput(UnitField.UNIT_FREIGHT_KIND, changes);
		ValueHolder[] hazardsVaoArray = null;
		// The hazard payload can arrive either as a List or as a ValueHolder array. Both are
		// normalised to an array.
		if ( changes.hasFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO) ) {
			Object o = changes.getFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO).getNewValue();
			if (o instanceof List) {
				List l = (List)o;
				hazardsVaoArray = (ValueHolder[])l.toArray(new ValueHolder[l.size()]);
			} else {
				hazardsVaoArray = (ValueHolder[])changes.getFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO).getNewValue();
			}
		}

		// For empty containers a commodity is always an error. Hazards are an error only when
		// PREADVISE_EMPTY_HAZARDOUS_CONTAINER is off.
		if (FreightKindEnum.MTY.equals(freightKind)) {
			if (changesGoods.getGdsCommodity() != null) {
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NOT_ALLOWED_FOR_MTY_CONTAINER, null);
				inOutResponse.registerExceptions(bv);
			}

			// with hazardsVaoArray here as null or empty, the attach logic below will clobber/delete any pre-existing
			// hazards, so only check for non-null hazards
			if (!OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER.isOn(ContextHelper.getThreadUserContext()) && hazardsVaoArray != null && hazardsVaoArray.length > 0) {
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_EMPTY_CONTAINER_HAZARDS_NOT_NEEDED, null);
				inOutResponse.registerExceptions(bv);
			}
		}

		// Special stow ids from the booking are written into the field changes. The later unit
		// updates then copy them onto the unit.
		if(booking!=null && booking.getEqoSpecialStow()!=null) {
			changes.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID, booking.getEqoSpecialStow().getStwId());
		}
		if(booking!=null && booking.getEqoSpecialStow2()!=null) {
			changes.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID2, booking.getEqoSpecialStow2().getStwId());
		}
		if(booking!=null && booking.getEqoSpecialStow3()!=null) {
			changes.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID3, booking.getEqoSpecialStow3().getStwId());
		}

		// Captured before any ad hoc booking is created. A booking created below still counts as
		// new for the out-of-gauge update near the end.
		boolean isNewBooking = (booking == null);

		// When no booking was found and none is required (NOTUSED, or OPTIONAL with no number),
		// booking and eqoi stay null and the unit is preadvised without an order.
		if (isNewBooking) {
			if (bkgRequired) {
				// No existing booking was found, so create one ad hoc.
				// Note at this point we may already have an Error returned if booking required
				Routing routing = OrdersFacadeUtil.extractRoutingInfoFromFieldChanges(changes, null);
				// A failed creation is only registered. booking stays null, and the SEVERE check
				// further down stops the preadvise.
				try {
					booking = Booking.findOrCreateBooking(eqoNbr, unitLineOp, eqoOBCarrier, freightKind, routing.getRtgPOL(), routing.getRtgPOD1(), routing.getRtgPOD2(), eqoShipper, truckCo);
				} catch (BizViolation e) {
					inOutResponse.registerExceptions(e);
				}
				if (booking != null) {
					String eqoShipperId = (String) getUserInput(OrdersBizMetafield.EQO_SHIPPER_AS_STRING, changes);
					String eqoConsigneeId = (String) getUserInput(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING, changes);
					booking.updateOriginAndDestination(changesGoods.getGdsOrigin(), changesGoods.getGdsDestination());
					String gdsShipperAsString = changesGoods.getShipperAsString();
					String gdsConsigneeAsString = changesGoods.getConsigneeAsString();
					booking.updateBizUnitDetails(gdsShipperAsString, gdsConsigneeAsString, null, null);
					booking.updateShipperAndConsigneeId(eqoShipperId, eqoConsigneeId);
					// A new booking takes the entered hazards as its own. It is then given one
					// item for the entered equipment type, holding the default quantity.
					if(hazardsVaoArray !=null && hazardsVaoArray.length>0) {
						setBkgHazards(booking,hazardsVaoArray);
					}
					// in addition to creating that booking, go one step further and add a default line if we have an eqtype specified
					try {
						eqoi = createOrderItem(booking, eqType, reeferRqmnts, changesGoods.getGdsCommodity());
					} catch (BizViolation bv) {
						inOutResponse.registerExceptions(bv);
					}
				}
			}
		} else {   // proper booking exists from above just need to look for eqo item below
			// An existing booking must match both the chosen outbound vessel visit and the entered
			// POD1. Otherwise the preadvise is rejected outright.
			CarrierVisit bkgVesselVisit = booking.getEqoVesselVisit();
			RoutingPoint bkgPod1 = booking.getEqoPod1();

			Serializable unitPodGkey = (Serializable)getUserInput(UnitField.UNIT_RTG_POD1, changes);

			// A booking without POD1 (made ad hoc by a preadvise without one) matches a preadvise without POD1.
			if (!bkgVesselVisit.getCvGkey().equals(eqoOBCarrierKey) || !ObjectUtils.equals(bkgPod1 == null ? null : bkgPod1.getPointGkey(), unitPodGkey)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_WITH_BOOKING_MISSMATCH_OF_VESSEL_OR_POD, null, bkgVesselVisit.getCvId(), bkgPod1 == null ? null : bkgPod1.getPointId(), booking.getEqboNbr());
			}

			// Item lookup order: the existing preadvise's own item (same type, same booking), then
			// an item for the exact type, then a receive-matching item allowing substitution.
			try {
				UnitFacilityVisit preAdvUfv = null;
				Equipment eq = Equipment.findEquipment(equipId);
				Facility fcy = ContextHelper.getThreadFacility();
				UnitFinder finder = (UnitFinder) Roastery.getBean("unitFinder");
				if (eq != null) {
					preAdvUfv = finder.findPreadvisedUnit(fcy, eq);
				}

				// The existing item is reused only if the entered type equals the equipment's
				// recorded type. A type change forces a fresh item search.
				if (preAdvUfv != null && eqType.getEqtypId().equals(eq.getEqEquipType().getEqtypId())) {
					Unit preAdvUfvUnit = preAdvUfv.getUfvUnit();
					EqBaseOrderItem eqBaseOrderItem = preAdvUfvUnit.getUnitDepartureOrderItem();
					if(eqBaseOrderItem!=null && booking.equals(eqBaseOrderItem.getEqboiOrder())) {
						eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqBaseOrderItem);
					}
				}

				// The exact-type lookup runs only when the equipment is already preadvised. A
				// first preadvise goes straight to findMatchingItemRcv.
				if(preAdvUfv!=null && eqoi==null) {
					_ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
					eqoi = _ordersFinder.findEqoItemByEqType(booking, eqType);
				}

				if (eqoi == null) {
					boolean isvalidateEquipTypeEquiv = ArgoConfig.VALIDATE_EQUIP_TYPE_EQUIVALENT.isOn(ContextHelper.getThreadUserContext());
					eqoi = booking.findMatchingItemRcv(eqType, true, true, isvalidateEquipTypeEquiv);
				}
			} catch (BizViolation inBizViolation) {
				//Care should be taken while overriding the findMatchingItemRcv. Its to throw the error when no
				//adhoc booking is allowed, equipment count is met.
				if(inBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET)){
					throw inBizViolation;
				}
			}

			// An item chosen explicitly on the screen is used only when no match was found. Its
			// type is still validated against the entered type.
			if (eqoi == null && changes.hasFieldChange(InventoryBizMetafield.EQO_ITEM)) {
				Long eqoiGkey = (Long) changes.getFieldChange(InventoryBizMetafield.EQO_ITEM).getNewValue();
				eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqoiGkey);
				booking.validateEqTypeForEqoiRcv(eqoi, eqType, true, true);
			}

			// Without ad hoc booking, a missing item is reported. Processing then continues as far
			// as the SEVERE check.
			if (eqoi == null) { // don't have one, create one if adhoc allowed
				if (!isBkgAdhoc) {
					BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_ITEM_CREATION_ALLOWED, null, eqoNbr, unitLineOp.getBzuId());
					inOutResponse.registerExceptions(bv);
				} else {
					try {
						eqoi = createOrderItem(booking, eqType, reeferRqmnts, changesGoods.getGdsCommodity());
					} catch (BizViolation bv) {
						inOutResponse.registerExceptions(bv);
					}
				}
			}
			if (eqoi != null ) {
				// Validate the entered hazards against the booking and booking item hazards
				if (!isBkgAdhoc && !unitLineOp.isLineopBkgNotValidated()){
					validateHazards(equipId, hazardsVaoArray,eqoi,inOutResponse);
				}

				// Hazards already present on the booking or on the booking item are dropped from the entered hazards;
				// any remaining ones are attached to the booking item, replacing its existing hazards
				if(hazardsVaoArray!=null && hazardsVaoArray.length>0){
					// Entered hazards already on the booking are removed first, then those already
					// on the item. New item hazards are created only if something is left.
					ValueHolder[] nobkghzrds = eqoi.removeBookingHazard(hazardsVaoArray);
					ValueHolder[] newHzrd = eqoi.removeBookingItemHazard(nobkghzrds);
					if(newHzrd!=null && newHzrd.length>0){
						Hazards hzrds=Hazards.createHazardsEntity();
						// The new item hazards are built from the list with booking hazards
						// removed, so hazards already on the item are kept as well.
						hzrds.addHazardsHazItemsVao(nobkghzrds);
						// The old hazards entity is read before attachHazards replaces it. It is
						// deleted only after the new one is attached, so the item is never without
						// a hazards reference in between.
						Hazards existingItemHazard=eqoi.getEqoiHazards();
						eqoi.attachHazards(hzrds);
						removeExistingHazards(existingItemHazard);
					}
				}
			}
			// The booking's agent is copied onto the unit through the field changes applied later.
			if(booking!=null && booking.getEqoAgent()!=null) {
				changes.setFieldChange(UnitField.UNIT_AGENT1,booking.getEqoAgent());
			}
		}

		// Anything at SEVERE level stops here. This covers errors registered since the earlier
		// hasError check, before any unit is created.
		if (inOutResponse.getMessageCollector().getMessageCount(MessageLevel.SEVERE) > 0) {
			return; // problem so bail out early
		}

		Facility facility = ContextHelper.getThreadFacility();
		Complex complex = facility.getFcyComplex();

		// A mode other than TRAIN was already forced to TRUCK above, so only train or truck visits
		// are produced.
		CarrierVisit ibCarrier = findOrCreateLandVisitByModeAndFacility(ibCarrierMode, ibCarrierId, facility, complex);

		UnitManager um = (UnitManager) Roastery.getBean("unitManager");
		UnitFacilityVisit ufv = um.findOrCreatePreadvisedUnit(facility, equipId, eqType, UnitCategoryEnum.EXPORT, freightKind, unitLineOp,
				ibCarrier, eqoOBCarrier, DataSourceEnum.USER_LCL, remark, null, eqOperator, eqoShipper, truckCo);

		Unit unit = ufv.getUfvUnit();

		// If a Late Arrival record is defined for this unit ID, transfer the fields from that record to this UFV
		if ((UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory()) || UnitCategoryEnum.TRANSSHIP.equals(unit.getUnitCategory())) &&
				LateArrival.findLateArrivalByUnitId(VesselVisitDetails.resolveVvdFromCv(eqoOBCarrier), equipId) != null) {
			LateArrival.assignLateArrivalUfv(eqoOBCarrier, unit.getUnitId(), ufv);
		}

            Facility obCvFcy = eqoOBCarrier.getCvFacility();
            // A null carrier facility counts as operational.
            boolean isNonOperationalCv = obCvFcy != null ? obCvFcy.isFcyNonOperational() : false;
            // If the outbound carrier's facility is non-operational, this is a direct delivery, so forward it
            if(isNonOperationalCv) {
                unit.updateDrayStatus(DrayStatusEnum.FORWARD);
            }

		// Places the unit on the inbound carrier before order assignment and goods updates.
		updatePosition(ibCarrier, ufv);

		// now create or update a slot assignment if we have a booking item for the eq type (but not otherwise we will
		// leave the slot assignment blank to be done later in the yard
		if(eqoi!=null) {
			EqBaseOrder order = null;
			EqBaseOrderItem orderItem = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
			if(orderItem!=null){
				order = unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder();
			}
			// A unit already tied to a different order cannot be preadvised against this item.
			// Re-preadvising against the same order is allowed.
			if(order!=null && !eqoi.getEqboiOrder().equals(order)){
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER, null,
						unit.getUnitPrimaryUe().getUeEquipment().getEqIdFull(), order.getEqboNbr());
			}
			eqoi.preadviseUnit(unit);
		} else {
			// booking or booking item for this eq type not specified, clear the order assignment
			unit.assignToOrder(null, unit.getPrimaryEq());
		}


		GoodsBase unitChangesGoods = OrdersFacadeUtil.extractGoodsInfoFromFieldChanges(changes, unit.getUnitGoods());
		if (!FreightKindEnum.MTY.equals(freightKind)) {
			// Commodity is demanded only for non-empty units, and only when
			// PREADVISE_EXPORT_REQUIRES_COMMODITY is on. A change whose new value is null counts
			// as missing.
			if (OrdersConfig.PREADVISE_EXPORT_REQUIRES_COMMODITY.isOn(ContextHelper.getThreadUserContext()) && (!changes.hasFieldChange(UnitField.UNIT_CMDTY) || changes.getFieldChange(UnitField.UNIT_CMDTY).getNewValue() == null)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NULL_FOR_NON_EMPTY_UNIT, null, null);
			}
			_unitManager.updateGoods(unit, unitChangesGoods.getConsigneeAsString(), unitChangesGoods.getShipperAsString(), unitChangesGoods.getGdsCommodity(), unitChangesGoods.getGdsOrigin(), unitChangesGoods.getGdsDestination());
			// Unit hazards are replaced with the entered ones. Passing null or an empty array
			// deletes the unit's existing hazards.
			attachUnitHazards(unit, hazardsVaoArray);
		} else if (OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER.isOn(ContextHelper.getThreadUserContext())) {
			attachUnitHazards(unit, hazardsVaoArray);
		}

		_eqoManager.updatePreadvisedUnitDetails(unit, changes);

		// Remember the prior POD1 so a reroute event can be recorded if it changes
		RoutingPoint priorUnitPOD1 = unit.getUnitRouting().getRtgPOD1();

		// Routing is applied after the POD1 snapshot, so the comparison below sees the old and new
		// values.
		_eqoManager.updatePreadvisedUnitRouting(OrdersFacadeUtil.extractRoutingInfoFromFieldChanges(changes, unit.getUnitRouting()), unit);

		Persister persister = (Persister) Roastery.getBean("persister");
		changes.getFieldChange(UnitField.UNIT_RTG_POD1);

		RoutingPoint pod1 = null;
		if (changes.hasFieldChange(UnitField.UNIT_RTG_POD1)) {
			Serializable pod1Gkey = (Serializable)changes.getFieldChange(UnitField.UNIT_RTG_POD1).getNewValue();
			if (pod1Gkey != null) {
				pod1 = (RoutingPoint) persister.loadEntity(RoutingPoint.class.getSimpleName(), pod1Gkey);
			}
		}

		// pod1 is null when the request carries no POD1 change. Any unit that had a POD1 then
		// records a reroute event as well.
		if(priorUnitPOD1 != null && !priorUnitPOD1.equals(pod1) ) {
			unit.recordUnitEvent(EventEnum.UNIT_REROUTE, null, "POD change while preadvising");
		}

		GoodsBase goods = unit.ensureGoods();
		_eqoManager.updatePreadvisedUnitReeferDetails(OrdersFacadeUtil.extractReeferInfoFromFieldChanges(changes, goods.getGdsReeferRqmnts()), unit);

		// Check the vessel state and see if the unit is too late for any cutoffs
		if (booking == null || !booking.getEqoOverrideCutoff()) {
		    _eqoManager.checkVesselStateAndCutoffsForUnit(eqoOBCarrier, unit);
        }

		// The out-of-gauge flag is pushed only to a booking created in this call, after the unit's
		// dimensions have been applied.
		if (isNewBooking && booking != null) {
			booking.updateBookingOod(unit.isOutOfGuage());
		}


		// Persisting flex fields into Unit and UFV
		List<FieldChange> unitFlexFieldChanges = ArgoUtils.getFlexFieldChanges(changes, "unitFlex");
		for (FieldChange flexFieldChange : unitFlexFieldChanges) {
			unit.setFieldValue(flexFieldChange.getMetafieldId(), flexFieldChange.getNewValue());
		}

		List<FieldChange> ufvFlexFieldChanges = ArgoUtils.getFlexFieldChanges(changes, "ufvFlex");
		for (FieldChange flexFieldChange : ufvFlexFieldChanges) {
			ufv.setFieldValue(flexFieldChange.getMetafieldId(), flexFieldChange.getNewValue());
		}

		// The response is filled before the preadvise event. populatePreadviseResponse saves the
		// UFV if it has no gkey yet.
		populatePreadviseResponse(resultVao, unit, facility, ibCarrier, ufv);
		ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");

		//Record unit event at the last
		srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null, unit);

		// The outbound vessel visit reroute is recorded after the preadvise event, carrying the
		// previous and new visits as the field change.
		if (cvChange) {
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(new FieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, preCv, newCv));
			unit.recordUnitEvent(EventEnum.UNIT_REROUTE, fcs, "Outbound Vessel Visit change while preadvising");
		}
	}

	/*
	 * Validates the entered hazards against the booking and booking item hazards:
	 * - no entered hazards while the booking or item has hazards: warning
	 * - entered hazards while neither the booking nor the item has hazards: error
	 * - entered hazards not found on the booking or the item: error
	 */
	private void validateHazards(String inEqId, ValueHolder[] inHazardsVaoArray, EquipmentOrderItem inOrderItem,BizResponse inOutResponse)throws BizViolation{
		// Checks entered hazards against the booking and item. A missing entry with booking or
		// item hazards only warns. Hazards on a non-hazardous booking or a mismatch are thrown.
		Hazards unitHazards=Hazards.createHazardsEntity();
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(inOrderItem.getEqboiOrder());
		Booking bkg= Booking.resolveBkgFromEqo(eqo);
		// Orders that do not resolve to a Booking skip hazard validation entirely.
		if(bkg!=null){
			Hazards bkghazards = bkg.getEqoHazards();
			Hazards eqoiHazards=inOrderItem.getEqoiHazards();
			// The warning fires only for a null array. An empty array passes silently.
			if((bkghazards!=null||eqoiHazards!=null)&& inHazardsVaoArray==null){
				BizViolation bw = BizWarning.create(OrdersPropertyKeys.PREADVISE_DOES_NOT_HAVE_HAZARDS,null, inEqId, bkg.getEqboNbr());
				inOutResponse.registerExceptions(bw );
			}
			if(inHazardsVaoArray!=null&&inHazardsVaoArray.length>0){
				unitHazards.addHazardsHazItemsVao(inHazardsVaoArray);
				if(bkghazards==null&&eqoiHazards==null){
					throw BizViolation.create(OrdersPropertyKeys.PREADVISE_NON_HAZARD_BOOKING,null, inEqId, bkg.getEqboNbr());
				}else if(!isUnitHazIsSameAsBkgOrItemHazard(unitHazards,bkghazards,eqoiHazards)){
					throw BizViolation.create(OrdersPropertyKeys.PREADVISE_HAZARDS_DOES_NOT_MATCHING_WITH_BOOKING_HAZARDS,null, inEqId, bkg.getEqboNbr());
				}
			}
		}
	}

	/**
	 * Every unit hazard item must be found on the booking, or failing that on the item. The first
	 * unmatched item makes the result FALSE.
	 */
	private Boolean isUnitHazIsSameAsBkgOrItemHazard(Hazards inUnitHazard, Hazards inBkgHazard, Hazards inEqoiHazard) {
		Iterator<HazardItem> it = inUnitHazard.getHazardItemsIterator();
		while(it.hasNext()){
			HazardItem bkghzrditem = null;
			HazardItem hzrditem = it.next();
			if(inBkgHazard!=null){
				// An unknown IMDG class on the booking matches anything and ends the whole check
				// as TRUE.
				if(inBkgHazard.isIMDGClassUnknown()){
					return Boolean.TRUE;
				}else{
					// With no UN number, matching is by IMDG class alone. With one, both class and
					// UN number must match.
					if(StringUtils.isEmpty(hzrditem.getHzrdiUNnum())){
						bkghzrditem = inBkgHazard.findHazardItem(hzrditem.getHzrdiImdgClass());
					}else{
						bkghzrditem = inBkgHazard.findHazardItem(hzrditem.getHzrdiImdgClass(),hzrditem.getHzrdiUNnum());
					}
				}
			}

			// The item's hazards are consulted only when the booking has no match for this hazard
			// item.
			if(bkghzrditem==null && inEqoiHazard!=null){
				if(inEqoiHazard.isIMDGClassUnknown()){
					return Boolean.TRUE;
				}else{
					if(StringUtils.isEmpty(hzrditem.getHzrdiUNnum())){
						bkghzrditem = inEqoiHazard.findHazardItem(hzrditem.getHzrdiImdgClass());
					}else{
						bkghzrditem = inEqoiHazard.findHazardItem(hzrditem.getHzrdiImdgClass(),hzrditem.getHzrdiUNnum());
					}
				}
			}

			if(bkghzrditem==null){
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Deletes the given hazards entity. Callers must have detached it from its owner first.
	 */
	private void removeExistingHazards(Hazards inExistingHazards) {
		if(inExistingHazards!=null){
			HibernateApi.getInstance().delete(inExistingHazards);
		}
	}

	/**
	 * Preadvise an Empty Storage Unit. The request should contain user inputs and processes accordingly.
	 * @param inRequest Should contain FieldChanges and related parameters.
	 * @param inOutResponse Will contain the CarrierVisit and Ufv keys
	 * @throws BizViolation on business level errors
	 */
	@Override
 	public void createPreadvisedStorageEmptyUnit(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		ValueObject resultVao = new ValueObject(null);
		inOutResponse.setResult(resultVao);

		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();

		// No null check on the equipment id here, unlike the export preadvise.
		String equipId = (String) getUserInput(UnitField.UNIT_PRIMARY_EQ_ID_FULL, changes);
		Serializable eqtypGkey = (Serializable) getUserInput(UnitField.UNIT_PRIMARY_EQTYPE, changes);
		Serializable eqoLine = (Serializable) getUserInput(UnitField.UNIT_LINE_OPERATOR, changes);
		LocTypeEnum arrivalMode = (LocTypeEnum) getUserInput(InventoryBizMetafield.PREADV_CARRIER_MODE, changes);
		String carrierid =  (String) getUserInput(InventoryBizMetafield.PREADV_CARRIER_ID, changes);
		String remark =  (String) getUserInput(UnitField.UNIT_REMARK, changes);

		EquipType eqtyp = (EquipType) HibernateApi.getInstance().load(EquipType.class, eqtypGkey);
		// The line operator key is mandatory. load does not return null for a missing key.
		ScopedBizUnit lineOp = (ScopedBizUnit) HibernateApi.getInstance().load(ScopedBizUnit.class, eqoLine);

		// Any mode other than TRAIN, including null, is treated as TRUCK.
		arrivalMode = LocTypeEnum.TRAIN.equals(arrivalMode) ? arrivalMode : LocTypeEnum.TRUCK;


		Facility facility = ContextHelper.getThreadFacility();
		Complex complex = facility.getFcyComplex();

		CarrierVisit ibCarrier = findOrCreateLandVisitByModeAndFacility(arrivalMode, carrierid, facility, complex);

		UnitManager um = (UnitManager) Roastery.getBean("unitManager");
		// Storage empties always go out on the complex's generic carrier visit, with category
		// STORAGE and freight kind MTY.
		UnitFacilityVisit ufv = um.findOrCreatePreadvisedUnit(facility, equipId, eqtyp, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, lineOp,
				ibCarrier, CarrierVisit.getGenericCarrierVisit(complex), DataSourceEnum.USER_LCL, remark);
		updatePosition(ibCarrier, ufv);

		// Apply the POL from the user input to the unit routing
		Routing unitRouting =ufv.getUfvUnit().getUnitRouting();
		// A POL change with a null value clears the POL. A key that resolves to nothing leaves the
		// POL as it was.
		if (changes.hasFieldChange(UnitField.UNIT_RTG_POL)) {
			Serializable polGkey = (Serializable) changes.getFieldChange(UnitField.UNIT_RTG_POL).getNewValue();
			if (polGkey != null) {
				RoutingPoint portOfLoad = polRoutingPointHydrate(polGkey);
				if (portOfLoad != null) {
					unitRouting.setRtgPOL(portOfLoad);
				}
			} else {
				unitRouting.setRtgPOL(null);
			}
		}
		ufv.getUfvUnit().setUnitRouting(unitRouting);

        Unit unit = ufv.getUfvUnit();
        // Persisting flex fields into Unit and UFV
        List<FieldChange> unitFlexFieldChanges = ArgoUtils.getFlexFieldChanges(changes, "unitFlex");
        for (FieldChange flexFieldChange : unitFlexFieldChanges) {
            unit.setFieldValue(flexFieldChange.getMetafieldId(), flexFieldChange.getNewValue());
        }

        List<FieldChange> ufvFlexFieldChanges = ArgoUtils.getFlexFieldChanges(changes, "ufvFlex");
        for (FieldChange flexFieldChange : ufvFlexFieldChanges) {
            ufv.setFieldValue(flexFieldChange.getMetafieldId(), flexFieldChange.getNewValue());
        }

        populatePreadviseResponse(resultVao, unit, facility, ibCarrier, ufv );
        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        //Record unit event at the last
        srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null,  unit);

 	}

	private static RoutingPoint polRoutingPointHydrate(Serializable inPrimaryKey) {
		return (RoutingPoint) HibernateApi.getInstance().load(RoutingPoint.class, inPrimaryKey);
	}

	/**
	 * Cancel the preadvise of a unit against its departure (or, failing that, arrival) order item.
	 * @param inRequest has the unit key as "unitpkey" parameter
	 * @param inOutResponse not used
	 * @throws BizViolation if the unit has no live visit at the current facility
	 */
	@Override
	public void cancelPreadvise(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Facility facility = ContextHelper.getThreadFacility();
		Long unitGkey = (Long) inRequest.getParameterValue("unitpkey");
		Unit unit = (Unit) _persister.loadEntity(Unit.class.getSimpleName(), unitGkey);
		// The departure order item is preferred. The arrival order item is used only when no
		// departure item resolves.
		EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(unit.getUnitPrimaryUe().getUeDepartureOrderItem());
		if (eqoi == null) {
			eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(unit.getUnitPrimaryUe().getUeArrivalOrderItem());
		}
		UnitFacilityVisit liveUfv = null;
		// With no thread facility, the live-visit check is skipped and the preadvise is cancelled
		// without a facility.
		if (facility != null) {
			liveUfv = unit.getUfvForFacilityLiveOnly(facility);
			if (liveUfv == null) {
				throw BizViolation.create(InventoryPropertyKeys.UNIT_NOT_ALLOWED_CANCEL, null, unit.getUnitId());
			}
		}
		// A unit with no order item raises no error and nothing is cancelled.
		if (eqoi != null) {
			if (facility != null) {
				eqoi.cancelPreadvise(unit, facility);
			} else {
				eqoi.cancelPreadvise(unit);
			}
		}
	}

	/**
	 * Generate a new Booking entity and hazards item if any
	 * @param inRequest requires instance of crud operation with field changes
	 * @param inOutResponse will have response with crud result containing veriety of data e.g. new primary key, value object
	 */
	@Override
	public void createBookingAndHazards(BizRequest inRequest, BizResponse inOutResponse) {
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();
		ValueHolder[] vaoArray=null;
		// The hazard payload is removed from the changes before createBooking, so it is not
		// applied as a booking field. It is attached separately afterwards.
		boolean hazardChanged = changes.hasFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		if(hazardChanged){
			vaoArray = (ValueHolder[])changes.getFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO).getNewValue();
		}
		changes.removeFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);

		// A null hazard value with the field present still counts as a change, and setBkgHazards
		// then removes the booking's hazards.
		Booking book = Booking.createBooking(changes);
		if(hazardChanged){
			setBkgHazards(book, vaoArray);
		}
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(book.getPrimaryKey());
		inOutResponse.addCrudResult(result);
		inOutResponse.setResult(book.getValueObject());
	}

	@Override
	public void createEdo(BizRequest inRequest, BizResponse inOutResponse) {
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();
		EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create(changes);
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(edo.getPrimaryKey());
		inOutResponse.addCrudResult(result);
		inOutResponse.setResult(edo.getValueObject());
	}

	/**
	 * Update eqo, item level hzrads.
	 * @param inRequest will have request param and field changes to make. (UI)
	 * @param inOutResponse will setup the result with updated and resolved booking value object
	 * @throws BizViolation on incompatible hazard values
	 */
	@Override
	public void updateBookingAndHazards(BizRequest inRequest, BizResponse inOutResponse)
		throws BizViolation
	{
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();

		String bookGkey = inRequest.getParameterValue("primaryKey").toString();
		Booking book = (Booking) _persister.loadEntity(Booking.class.getSimpleName(), bookGkey);
		boolean isUnitReserved  =book.isUnitsReservedForBooking();

		// Vessel lock checks apply only when units are reserved for the booking. A POL or POD1
		// change on a locked vessel visit is then refused.
		if(isUnitReserved) {
			VesselUtils.validateCvLocked(changes, OrdersBizMetafield.EQO_VESSEL_VISIT);
			if ((changes.hasFieldChange(OrdersField.EQO_POL) ||
					changes.hasFieldChange(OrdersField.EQO_POD1)) &&
					book.getEqoVesselVisit().isLocked()) {
				throw BizViolation.create(ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED, null, book.getEqoVesselVisit().getCvId());
			}
		}
		boolean hazardChanged = changes.hasFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		ValueHolder[] vaoArray=null;
		if(hazardChanged){
			vaoArray = (ValueHolder[])changes.getFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO).getNewValue();
		}
		changes.removeFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		// Non-hazard fields are applied first. The hazards are replaced afterwards on the same
		// booking instance.
		_eqoManager.updateEqo(bookGkey, changes, EquipmentOrderSubTypeEnum.BOOK);
		if(hazardChanged){
			setBkgHazards(book, vaoArray);
		}
		inOutResponse.setResult(book.getValueObject());
	}

	/**
	 * Generate a new RailOrder entity and hazards item if any
	 * @param inRequest requires instance of crud operation with field changes
	 * @param inOutResponse will have response with crud result containing veriety of data e.g. new primary key, value object
	 */
	@Override
	public void createRailOrderAndHazards(BizRequest inRequest, BizResponse inOutResponse) {
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();
		ValueHolder[] vaoArray = null;
		boolean hazardChanged = changes.hasFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		if (hazardChanged) {
			vaoArray = (ValueHolder[]) changes.getFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO).getNewValue();
		}
		changes.removeFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		RailOrder ro = RailOrder.createRailOrder(changes);
		if (hazardChanged) {
			setRailOrderHazards(ro, vaoArray);
		}
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(ro.getPrimaryKey());
		inOutResponse.addCrudResult(result);
		inOutResponse.setResult(ro.getValueObject());
	}

	/**
	 * Update eqo, item level hzrads.
	 * @param inRequest will have request param and field changes to make. (UI)
	 * @param inOutResponse will setup the result with updated rail order value object
	 * @throws BizViolation on incompatible hazard values
	 */
	@Override
	public void updateRailOrderAndHazards(BizRequest inRequest, BizResponse inOutResponse)
		throws BizViolation
	{
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();
		boolean hazardChanged = changes.hasFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		ValueHolder[] vaoArray=null;
		if(hazardChanged){
			vaoArray = (ValueHolder[])changes.getFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO).getNewValue();
		}
		changes.removeFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO);
		String roGkey = inRequest.getParameterValue("primaryKey").toString();
		// Unlike the booking update, the rail order is loaded after updateEqo, not before.
		_eqoManager.updateEqo(roGkey, changes, EquipmentOrderSubTypeEnum.RAIL);
		RailOrder ro = (RailOrder) _persister.loadEntity(RailOrder.class.getSimpleName(), roGkey);
		if(hazardChanged){
			setRailOrderHazards(ro, vaoArray);
		}
		inOutResponse.setResult(ro.getValueObject());
	}

	/**
	 * Attach payload equipment to Unit. This request should have a crudoperation that has the payload 
	 * equipment as well as a flag for the unit equipment & unit
	 * @param inRequest  - Request containing crud operation containing payload equipment (and eqtype) as well as the parent
	 * unit equipment & unit)
	 * @param inOutResponse where we'll put the attached UE (payload) back
	 * @throws BizViolation - not expecting to throw
	 */
	@Override
	public void attachPayloads(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation co = (CrudOperation)inRequest.getCrudOperationIterator().next(); //Assume only one operation and substantive change (not delete)
		FieldChanges changes = co.getFieldChanges();
		String parenteqid = inRequest.getParameterValue("dummyId").toString();
		Equipment parentequip = Equipment.loadEquipment(parenteqid);
		// The parent unit is found by the equipment named in the dummyId parameter, within the
		// thread's complex.
		Unit unit = _inventoryFinder.findAttachedUnit(ContextHelper.getThreadComplex(),parentequip);
		Long eqtypGkey = (Long) inRequest.getParameterValue("dummyType");
		EquipType eqtyp = (EquipType) _persister.loadEntity(EquipType.class.getSimpleName(), eqtypGkey);
		String eqtypId = eqtyp.getEqtypId();
		Equipment equip = null;
		// With no payload id in the changes, equip stays null and null is passed to attachPayload.
		if(changes.getFieldChange(UnitField.UE_EQ_ID_FULL)!= null){
		String eqidfull = changes.getFieldChange(UnitField.UE_EQ_ID_FULL).getNewValue().toString();
		equip = Container.findOrCreateContainer(eqidfull,eqtypId, DataSourceEnum.UNKNOWN);
		}

		UnitEquipment ue = unit.attachPayload(equip);
		inOutResponse.setResult(ue.getValueObject());
	}

	/**
	 * Split an existing booking order into a new one. The new booking number, vessel visit and pod1 default to those
	 * of the existing booking when not given.
	 * @param inRequest includes request parameter orginal Booking key, request crud operation containing new booking number etc.
	 * @param inOutResponse should contain the result value object for the newly split off booking.
	 * @throws BizViolation on further business level errors
	 */
	@Override
	public void splitBooking(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges newBookFieldValues = co.getFieldChanges();
		if (newBookFieldValues == null) {
			throw BizFailure.create("No field changes provided for split booking!");
		}

		// The new booking number, vessel visit and POD1 each default to the original booking's
		// value when the change is absent.
		Serializable previousBkgGkey = inRequest.getParameterStringValue(InventoryField.EQBO_GKEY.toString());
		Booking previousBkg = (Booking) _persister.loadEntity(Booking.class.getSimpleName(), previousBkgGkey);

		String newBkgNbr = null;
		if (newBookFieldValues.getFieldChange(InventoryField.EQBO_NBR) != null) {
			newBkgNbr = (String) newBookFieldValues.getFieldChange(InventoryField.EQBO_NBR).getNewValue();
		} else {
			newBkgNbr = previousBkg.getEqboNbr();
		}

		Serializable cvGkey = null;
		if (newBookFieldValues.getFieldChange(OrdersField.EQO_VESSEL_VISIT) != null) {
			cvGkey = (Serializable) newBookFieldValues.getFieldChange(OrdersField.EQO_VESSEL_VISIT).getNewValue();
		} else {
			cvGkey = previousBkg.getEqoVesselVisit().getCvGkey();
		}

		Serializable pod1Gkey = null;
		if (newBookFieldValues.getFieldChange(OrdersField.EQO_POD1) != null) {
			pod1Gkey = (Serializable) newBookFieldValues.getFieldChange(OrdersField.EQO_POD1).getNewValue();
		} else {
			pod1Gkey = previousBkg.getEqoPod1() != null ? previousBkg.getEqoPod1().getPointGkey() : null;
		}

		Serializable[] unitGkeys = (Serializable[]) inRequest.getParameterValue("splitEquipmentList");

		Boolean isUpdateUnitRtg = (Boolean) inRequest.getParameterValue("isUpdateUnitRtg");
		try {
			Booking newBook = _eqoManager.splitBooking(previousBkgGkey, newBkgNbr, cvGkey, pod1Gkey, unitGkeys, isUpdateUnitRtg);
			inOutResponse.setResult(newBook.getValueObject());
		} catch (BizViolation bv) {
			inOutResponse.registerExceptions(bv);
		}

	}

	/**
	 * Given the new booking nbr and an existing booking (for line), resolve
	 * the booking value objects.
	 * @param inRequest has params newbooking nbr, old booking key, value object fields wanted
	 * @param inOutResponse will have the Booking value object with desired fields.
	 * @throws BizViolation is a BizViolation is to be thrown
	 */
	@Override
	public void getBookingRoutingByNbrAndLine(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		String newEqoNbr = (String) inRequest.getParameterValue(InventoryField.EQBO_NBR.toString());
		Serializable oldEqoGkey = inRequest.getParameterValue(InventoryField.EQBO_GKEY.toString());
		Booking oldBkg = (Booking) _persister.loadEntity(Booking.class.getSimpleName(), oldEqoGkey);

		ValueObject resultVao = new ValueObject(Booking.class.getSimpleName());
		Booking newBkg = null;
		if (oldBkg != null) {
			LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(oldBkg.getEqoLine());
			if (lineOp != null) {
				// The search is by number and the old booking's line with no vessel visit. With no
				// match, an empty Booking value object is returned.
				newBkg = _ordersFinder.findBooking(newEqoNbr, lineOp, null);
			}
		}
		if (newBkg != null) {
			resultVao = newBkg.getValueObject();
			resultVao.setFieldValue(OrdersField.EQO_POD1, newBkg.getEqoPod1() != null ? newBkg.getEqoPod1().getPointGkey() : null);
			resultVao.setFieldValue(OrdersField.EQO_VESSEL_VISIT, newBkg.getEqoVesselVisit().getCvGkey());
		}
		inOutResponse.setResult(resultVao);
	}


	/**
	 * Find the UFV that best represents the current 'most-recent' state for a unit.
	 * Precedence  goes like this:
	 * 1) The active UFV that is live now
	 * 2) The most recent history UFV
	 * 3) The live UFV for the current facility
	 * 4) Error
	 *
	 * @param inRequest has unit gkey
	 * @param inOutResponse will have unit ufv gkey for result
	 * @throws BizViolation will be thrown if no UFV is able to be found for the input unit
	 */
	@Override
	public void getUnitLastUfvGkey(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		Serializable unitGkey = inRequest.getParameterValue(UnitField.UNIT_GKEY.toString());

		// get, unlike load, returns null for an unknown key. An unknown unit then produces no
		// return value and no error.
		Unit unit = (Unit) Roastery.getHibernateApi().get(Unit.class, unitGkey);
		if (unit != null) {
			UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
			if (ufv == null) {
				ufv = unit.findMostRecentHistoryUfv();
			}
			if (ufv == null) {
				ufv = unit.getUfvForFacilityLiveOnly(ContextHelper.getThreadFacility());
			}
			if (ufv == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NO_UFV_FOR_UNIT_FOUND, null, unit.getUnitId());
			}
			inOutResponse.setReturnValue(ufv.getUfvGkey());
		}
	}


	/**
	 * Return all the Equipment order items of the EquipmentOrder parent_bookings specified in
	 * the input on inRequest
	 * @param inRequest The FIELD_DEFINITION key on the inRequest contains the Field Definition
	 * information of the requested equipment order item information.. The DATA_QUERY is used
	 * to obtain the name of the parent Equipment Order (EQO)
	 * @param inOutResponse contains the field definition of the Equipment Order item.
	 * @throws BizViolation if a business violation occurs while the values are requested
	 */
	@Override
	public void getEquipmentOrderItems(BizRequest inRequest, BizResponse inOutResponse)
		throws BizViolation
	{
		FinderQuery query = (FinderQuery) inRequest.getDataQuery();
		Long eqoGkey = (Long) query.getQueryParameter(InventoryField.EQBOI_ORDER.getQualifiedId());

		List voNewEqoiList = new ArrayList();
		// A null or non-positive order key yields an empty result.
		if (eqoGkey != null && eqoGkey > 0) {

			EquipmentOrder eqo = _ordersFinder.findEquipmentOrderByGkey(eqoGkey);
			Set voEqoiList = eqo.getEqboOrderItems();

			Iterator iterator = voEqoiList.iterator();
			for (; iterator.hasNext();) {
				EquipmentOrderItem eqoi = (EquipmentOrderItem) iterator.next();
				ValueObject voEqoi = eqoi.getValueObject();
				if (eqoi.getEqoiCommodity() != null) {
					voEqoi.setFieldValue(BookingField.EQOI_CMDY_ID, eqoi.getEqoiCommodity().getCmdyId());
				} else {
					// Missing commodity, feature and grade are sent as empty strings, and a tally
					// of zero or less as 0, so every row carries these fields.
					voEqoi.setFieldValue(BookingField.EQOI_CMDY_ID, "");
				}
				if (eqoi.getEqoiFtr() != null) {
					voEqoi.setFieldValue(BookingField.EQOI_FEATR_ID, eqoi.getEqoiFtr().getEqftrId());
				} else {
					voEqoi.setFieldValue(BookingField.EQOI_FEATR_ID, "");
				}
				if (eqoi.getEqoiEqGrade() != null) {
					voEqoi.setFieldValue(BookingField.EQOI_GRADE_ID, eqoi.getEqoiEqGrade().getEqgrdId());
				} else {
					voEqoi.setFieldValue(BookingField.EQOI_GRADE_ID, "");
				}
				if (eqoi.getEqoiTally() > 0) {
					voEqoi.setFieldValue(OrdersField.EQOI_TALLY, eqoi.getEqoiTally());
				} else {
					voEqoi.setFieldValue(OrdersField.EQOI_TALLY, new Integer(0));
				}
				voNewEqoiList.add(voEqoi);
			}
		}
		inOutResponse.setQueryResult(new QueryResultImpl(voNewEqoiList));
	}

	/**
	 * Get the equipment order and item
	 * @param inRequest has the eqo gkey (booking key) and fields of interest
	 * @param inOutResponse got list of value objects, with eqo and or eqoi in objects of interest
	 * @throws BizViolation maybe? in lieu of anything else, one never knows
	 */
	@Override
	public void getEquipmentOrderAndItems(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Long eqoGkey = (Long) inRequest.getParameterValue(InventoryField.EQBO_GKEY.toString());
		EquipmentOrder eqo = _ordersFinder.findEquipmentOrderByGkey(eqoGkey);

		List vaoList = new ArrayList();
		if (eqo != null) {
			ValueObject vo = eqo.getValueObject();
			vo.setFieldValue(OrdersBizMetafield.EQO_SUB_TYPE,eqo.getEqboSubType());
			vaoList.add(vo);
			Set eqoiSet = eqo.getEqboOrderItems();
			for (Iterator iterator = eqoiSet.iterator(); iterator.hasNext();) {
				EqBaseOrderItem eqboi = (EqBaseOrderItem)iterator.next();
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
				ValueObject voEqoi = eqoi.getValueObject();
				vaoList.add(voEqoi);
			}
		}
		inOutResponse.setQueryResult(new QueryResultImpl(vaoList));
	}

	/**
	 * Return an Equipment order entity value object (with eqo gkey provided by EQBO_GKEY parameter) 
	 * resolving the sub type as it does so.
	 * @param inRequest requires EQBO_GKEY boooking order key id
	 * @param inOutResponse will hold list of results. In this case one or none (if not found) eqo vaos
	 * @throws BizViolation should not
	 */
	@Override
	public void getEquipmentOrderByGkey(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Long eqoGkey = (Long) inRequest.getParameterValue(InventoryField.EQBO_GKEY.toString());
		EquipmentOrder eqo = _ordersFinder.findEquipmentOrderByGkey(eqoGkey);

		List vaoList = new ArrayList();
		if (eqo != null) {
			ValueObject vo = eqo.getValueObject();
			vo.setFieldValue(OrdersBizMetafield.EQO_SUB_TYPE,eqo.getEqboSubType());
			vaoList.add(vo);
		}
		inOutResponse.setQueryResult(new QueryResultImpl(vaoList));
	}

	/**
     * Return an Equipment order item value object(with eqo nbr provided by OrdersBizMetafield.EQOI_EQO_NBR parameter,
     * EquipmentOrderItem with eqoTYPE provided by EquipmentOrderItem.EQOI_EQO_TYPE parameter and EquiPmentOrderItem under LINE provided by
     * EquipmentOrderItem.EQOI_EQO_LINE parameter) resolving the sub type as it does so.
     * @param inRequest requires EQOI_EQO_NBR boooking order key id
     * @param inOutResponse will hold list of results.
     * @throws BizViolation should not
     */
	@Override
	public void getEquipmentOrderItemByEquipType(BizRequest inRequest, BizResponse inOutResponse)throws BizViolation {
     String eqoNbr = (String) inRequest.getParameterValue(OrdersBizMetafield.EQOI_EQO_NBR.toString());
     Long eqtypGkey =(Long) inRequest.getParameterValue(UnitField.UNIT_PRIMARY_EQTYPE.toString());
     EquipType eqtyp = (EquipType) _persister.loadEntity(EquipType.class.getSimpleName(), eqtypGkey);
     Long eqoLine = (Long) inRequest.getParameterValue(UnitField.UNIT_LINE_OPERATOR.toString());
     ScopedBizUnit bizunit = (ScopedBizUnit) _persister.loadEntity(ScopedBizUnit.class.getSimpleName(), eqoLine);
     List eqoList = _ordersFinder.findEquipmentOrderByNbrAndLine(eqoNbr,bizunit);
     List vaoList = new ArrayList();
     for (Iterator iterator = eqoList.iterator(); iterator.hasNext();) {
         EquipmentOrder eqo = (EquipmentOrder) iterator.next();
         EquipmentOrderItem eqoi =_ordersFinder.findEqoItemByEqType(eqo,eqtyp);
         // findMatchingItemRcv is tried only when no item of the exact type exists. Orders that
         // match neither are left out.
         eqoi =  eqoi!=null?eqoi:eqo.findMatchingItemRcv(eqtyp,true,true);
         if(eqoi!= null){
             ValueObject voEqo = eqoi.getValueObject();
             voEqo.setFieldValue(InventoryField.EQBOI_ORDER,eqoi.getEqboiOrder());
             if(eqoi.getEqoiEqGrade()!=null){
                 voEqo.setFieldValue(OrdersField.EQOI_EQ_GRADE,eqoi.getEqoiEqGrade().getEqgrdGkey());
             }
             if(eqoi.getEqoiCommodity()!= null){
                 voEqo.setFieldValue(OrdersField.EQOI_COMMODITY,eqoi.getEqoiCommodity().getCmdyGkey());
             }
             if(eqoi.getEqoiFtr()!=null){
                 voEqo.setFieldValue(OrdersField.EQOI_FTR,eqoi.getEqoiFtr().getEqftrGkey());
             }
             vaoList.add(voEqo);
         }
     }
     inOutResponse.setQueryResult(new QueryResultImpl(vaoList));
    }
	/**
     * Return an EquiPment order item value object(with eqo nbr provided by OrdersBizMetafield.EQOI_EQO_NBR parameter,
     * EquipmentOrderItem with eqoTYPE provided by EquipmentOrderItem.EQOI_EQO_TYPE parameter and EquiPmentOrderItem under LINE provided by
     * EquipmentOrderItem.EQOI_EQO_LINE parameter) resolving the sub type as it does so.
     * @param inRequest requires EQOI_EQO_NBR boooking order key id
     * @param inOutResponse will hold list of results.
     * @throws BizViolation should not
     */
	@Override
	public void getEquipOrderItemByEquipTypeWithReceiveSubstitution(BizRequest inRequest, BizResponse inOutResponse)
	        throws BizViolation {
        String eqoNbr = (String) inRequest.getParameterValue(OrdersBizMetafield.EQOI_EQO_NBR.toString());
        Long eqtypGkey = (Long) inRequest.getParameterValue(UnitField.UNIT_PRIMARY_EQTYPE.toString());
        EquipType eqTyp = (EquipType) _persister.loadEntity(EquipType.class.getSimpleName(), eqtypGkey);
        Long eqoLine = (Long) inRequest.getParameterValue(UnitField.UNIT_LINE_OPERATOR.toString());
        LineOperator bizunit = (LineOperator) _persister.loadEntity(LineOperator.class.getSimpleName(), eqoLine);
        List result = new ArrayList();
        // The booking is searched by number and line only, with no vessel visit.
        Booking bkg = _ordersFinder.findBooking(eqoNbr, bizunit, null); 
        EquipmentOrderItem eqoi = null;

        try {
            if (bkg != null) {
                eqoi = bkg.findMatchingItemRcv(eqTyp, true, true);
            }
        } catch (BizViolation inBizViolation) {

            // A matching failure returns an empty list along with the registered violation.
            inOutResponse.registerExceptions(inBizViolation);
            inOutResponse.setQueryResult(new QueryResultImpl(result));
            return;
        }

        // Note: We need an EquipmentOrderItem ValueObject in order to return fieldChanges to Groovy and we need the ValueObject to be attachd
        // to a field of entity type EquipmentOrderItem in order to make functional 'placeholders' in the UI.
        ValueObject voEqoi = new ValueObject("EquipmentOrderItem");
        if (eqoi != null) {
        	voEqoi = eqoi.getValueObject();
        	voEqoi.setFieldValue(InventoryField.EQBOI_ORDER, eqoi.getEqboiOrder());
        	if (eqoi.getEqoiEqGrade() != null) {
        		voEqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, eqoi.getEqoiEqGrade().getEqgrdGkey());
        	}
        	if (eqoi.getEqoiCommodity() != null) {
        		voEqoi.setFieldValue(OrdersField.EQOI_COMMODITY, eqoi.getEqoiCommodity().getCmdyGkey());
        	}
        	Object vao = getBookingAndItemHazards( eqoi);
            if(vao!=null){
            	voEqoi.setFieldValue(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, vao);
            }
        }
        result.add(voEqoi);
        inOutResponse.setQueryResult(new QueryResultImpl(result));
    }

	/**
	 * merge eqboi hzrd and associated booking hazrds into one valueHolder array which can be set to eqoi value object.
	 * @param inEqoi eqoi object which has hzrd object
	 * @return ValueHolder array which can be set to eqoi haz object field.
	 */
	@Nullable
	private ValueHolder[] getBookingAndItemHazards(EquipmentOrderItem inEqoi) {
		ValueHolder[] eqoiHzdsVao = (ValueHolder[])inEqoi.getEqoiHazardsHazItemsVao();
		int eqoiHzdsSize=0;
		if(eqoiHzdsVao!=null){
			eqoiHzdsSize=eqoiHzdsVao.length;
		}
		// For bookings, booking hazards come first, followed by the item hazards whose IMDG class
		// is not already on the booking. Null means neither had any.
		if(EquipmentOrderSubTypeEnum.BOOK.equals(inEqoi.getEqboiOrder().getEqboSubType())){
			EquipmentOrder eqo= EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
			Booking book= Booking.resolveBkgFromEqo(eqo);
			List resultVao = new ArrayList();
			ValueHolder[] bkgHzdsVao=null;
			Hazards bkgHzds =book.getEqoHazards();
			if(bkgHzds!=null){
				bkgHzdsVao= (ValueHolder[]) bkgHzds.getHazardsHazItemsVao();
			}
			if(bkgHzdsVao!=null){
				resultVao.addAll(Arrays.asList(bkgHzdsVao));
			}
			if(eqoiHzdsVao!=null){
				for(int j=0;j<eqoiHzdsSize;j++){
					if(!isHazardAlreadyExistInBooking(eqo,(ValueObject) eqoiHzdsVao[j])){
						resultVao.add(eqoiHzdsVao[j]);
					}
				}
			}
			if(!resultVao.isEmpty()){
				return (ValueHolder[])resultVao.toArray(new ValueHolder[resultVao.size()]);
			}
			return null;
		}

		// Non-booking orders return the item's own hazards unchanged.
		return eqoiHzdsVao;
	}


	/**
	 * find vessel visit id from booking nbr and booking line.
	 * @param inRequest request.
	 * @param inOutResponse agg.
     */
	@Override
	public void findAllVesselVisitsForBookingNbrAndLine(BizRequest inRequest, BizResponse inOutResponse)   {
		String eqoNbr = (String)inRequest.getParameterValue(InventoryField.EQBO_NBR.toString());
		Long lineGkey = (Long)inRequest.getParameterValue(OrdersField.EQO_LINE.toString());
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		LineOperator lineOperator = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, lineGkey);
          
		List bookings = ordersFinder.findBookingByNbrAndLine(eqoNbr, lineOperator);
		// Visit ids follow the order the finder returns the bookings in.
		String[] vesselVisitIds = new String[bookings.size()];
		for(int i =0 ; i<bookings.size(); i++ ){
			Booking bkg = (Booking) bookings.get(i);
			String vesselVisitId = bkg.getEqoVesselVisit().getCvId();
			vesselVisitIds[i] = vesselVisitId;
		}
		inOutResponse.setReturnValue(vesselVisitIds);
	}

	/**
	 * find train visit id from rail order nbr and rail order line
	 * @param inRequest request
	 * @param inOutResponse agg
     */
	@Override
	public void findAllTrainVisitsForRailOrderNbrAndLine(BizRequest inRequest, BizResponse inOutResponse)   {
		String eqoNbr = (String)inRequest.getParameterValue(OrdersBizMetafield.RAIL_ORDER_NBR.toString());
		Long lineGkey = (Long)inRequest.getParameterValue(OrdersField.EQO_LINE.toString());
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		LineOperator lineOperator = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, lineGkey);
		List railOrders = ordersFinder.findRailOrderByNbrAndLine(eqoNbr, lineOperator);
		String[] trainVisitIds = new String[railOrders.size()];
		for(int i =0 ; i<railOrders.size(); i++ ){
			RailOrder ro = (RailOrder) railOrders.get(i);
			String trainVisitId = ro.getEqoTrainVisit().getCvId();
			trainVisitIds[i] = trainVisitId;
		}

		inOutResponse.setReturnValue(trainVisitIds);
	}

	/**
	 * Retrieve a list of EquipmentOrder entities (with subtypes) based on the order nbr and line and return
	 * the equipment order with EQ_ORDER_* fields for both scenarios, resolving the subtypes as it does so.
	 * @param inRequest requires EQOI_EQO_NBR boooking order key id
	 * @param inOutResponse will hold list of results. (zero or more resultant vaos)
	 * @throws BizViolation should not happen
	 */
	@Override
	public void getEquipmentOrderByNbrAndLine(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {
		String eqoNbr = (String) inRequest.getParameterValue(OrdersBizMetafield.EQOI_EQO_NBR.toString());
		Long eqoLine = (Long) inRequest.getParameterValue(UnitField.UNIT_LINE_OPERATOR.toString());
		ScopedBizUnit bizunit = (ScopedBizUnit) _persister.loadEntity(ScopedBizUnit.class.getSimpleName(), eqoLine);
		List eqoList = _ordersFinder.findEquipmentOrderByNbrAndLine(eqoNbr,bizunit);

		List vaoList = new ArrayList();
		for (Iterator iterator = eqoList.iterator(); iterator.hasNext();) {
			EquipmentOrder eqo = (EquipmentOrder) iterator.next();
			ValueObject voEqo = eqo.getValueObject();
			voEqo.setFieldValue(OrdersField.EQO_LINE,eqo.getEqoLine().getBzuGkey());
			if(EquipmentOrderSubTypeEnum.RAIL.equals(eqo.getEqboSubType())){
				RailOrder railOrder = RailOrder.resolveRailOrderFromEqo(eqo);
				// Repeats the line value already set for every order above.
				voEqo.setFieldValue(OrdersField.EQO_LINE, eqo.getEqoLine().getBzuGkey());
				if(railOrder.getEqoTrainVisit()!=null){
					voEqo.setFieldValue(OrdersField.EQO_TRAIN_VISIT,railOrder.getEqoTrainVisit().getPrimaryKey());
				}
			}else if(EquipmentOrderSubTypeEnum.BOOK.equals(eqo.getEqboSubType())){
				if(eqo.getEqoVesselVisit()!=null){
					voEqo.setFieldValue(OrdersField.EQO_VESSEL_VISIT,eqo.getEqoVesselVisit().getPrimaryKey());
				}
			}
			AbstractBooking absBook = AbstractBooking.resolveAbstractBookingFromEqo(eqo);
			if(absBook!=null && absBook.getEqoSpecialStow() != null){
				voEqo.setFieldValue(OrdersField.EQO_SPECIAL_STOW,absBook.getEqoSpecialStow().getPrimaryKey());
			}
            if(absBook!=null && absBook.getEqoSpecialStow2() != null){
                voEqo.setFieldValue(OrdersField.EQO_SPECIAL_STOW2,absBook.getEqoSpecialStow2().getPrimaryKey());
            }
            if(absBook!=null && absBook.getEqoSpecialStow3() != null){
                voEqo.setFieldValue(OrdersField.EQO_SPECIAL_STOW3,absBook.getEqoSpecialStow3().getPrimaryKey());
            }
			if(eqo.getEqoPol() !=null){
				voEqo.setFieldValue(OrdersField.EQO_POL,eqo.getEqoPol().getPrimaryKey());
			}
			if(eqo.getEqoPod1() !=null){
				voEqo.setFieldValue(OrdersField.EQO_POD1,eqo.getEqoPod1().getPrimaryKey());
			}
			if(eqo.getEqoPod2()!= null){
				voEqo.setFieldValue(OrdersField.EQO_POD2,eqo.getEqoPod2().getPrimaryKey());
			}
			if(eqo.getShipperAsString()!= null){
				voEqo.setFieldValue(OrdersBizMetafield.EQO_SHIPPER_AS_STRING,eqo.getShipperAsString());
			}
			if(eqo.getConsigneeAsString()!= null){
				voEqo.setFieldValue(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING,eqo.getConsigneeAsString());
			}
			if(eqo.getEqoTruckCo()!=null){
				voEqo.setFieldValue(OrdersField.EQO_TRUCK_CO,eqo.getEqoTruckCo().getPrimaryKey());
			}
			vaoList.add(voEqo);
		}
		inOutResponse.setQueryResult(new QueryResultImpl(vaoList));
	}

	@Override
	public void getPreadvisedUnitVaoByEquipmentNbr(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		String unitId = (String) inRequest.getParameterValue(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString());
		Equipment equip = Equipment.findEquipment(unitId);

		if (equip != null) {
			UnitCategoryEnum category = (UnitCategoryEnum) inRequest.getParameterValue(UnitField.UNIT_CATEGORY.toString());
			Unit existingUnit = _inventoryFinder.findActiveUnit(ContextHelper.getThreadComplex(), equip, category);

			// Check whether an active unit beyond inbound already exists in another facility
			if (existingUnit != null && UnitVisitStateEnum.ACTIVE.equals(existingUnit.getUnitVisitState())) {
				Set set = existingUnit.getUnitUfvSet();
				for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
					UnitFacilityVisit ufv = (UnitFacilityVisit) iterator.next();
					if (ufv != null && ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND) && !ufv.isForFacility(ContextHelper.getThreadFacility())) {
						BizViolation bv = BizViolation.create(OrdersPropertyKeys.WARNING__ACTIVE_UNIT_EXISTS, null, existingUnit.getUnitId(), ufv.getUfvFacility().getFcyId());
						LOGGER.warn("An active unit "+existingUnit.getUnitId()+"already exists in " +
								ufv.getUfvFacility().getFcyId()+" facility.Preadvising the same unit will overwrite the following values: " +
								"Equipment Type, Gross weight, carrier mode, Line operator, Vessel Visit, POL, POD, Frieght Kind the unit values. " +
								"Click 'OK' to proceed with preadvise or re-enter the Equipment Number to Preadvise an different Unit.");
						inOutResponse.registerExceptions(bv);
						return;
					}
				}
			}

			UnitFacilityVisit ufv = _inventoryFinder.findPreadvisedUnit(ContextHelper.getThreadFacility(), equip);

			if (ufv != null) {
				Unit unit = ufv.getUfvUnit();
				if (unit.getUnitPrimaryUe().getUeDepartureOrderItem() != null) {
					unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboSubType();
				}

				if (unit.getUnitPrimaryUe().getUeArrivalOrderItem() != null) {
					unit.getUnitPrimaryUe().getUeArrivalOrderItem().getEqboiOrder().getEqboSubType();
				}

				ValueObject resultVao;
				// Only the requested fields are returned when the query names them, otherwise the
				// full value object. The same applies to the UFV flex fields.
				if (inRequest.getQueryFieldIds() != null) {
					resultVao = unit.getValueObject(inRequest.getQueryFieldIds());
				} else {
					resultVao = unit.getValueObject();
				}
				if (inRequest.getParameterValue("PREADVISE_UFV_FLEX_FIELDS") != null) {
					MetafieldIdList ufvFlexFields = (MetafieldIdList) inRequest.getParameterValue("PREADVISE_UFV_FLEX_FIELDS");
					resultVao.appendValueObject(ufv.getValueObject(ufvFlexFields));
				} else {
					resultVao.appendValueObject(ufv.getValueObject());
				}

				inOutResponse.setResult(resultVao);
			}
		}
 	}


    /**
     * Call the core logic to generate manual units
     * @param inRequest - input with order item gkey, # units (clones) to be generated, and out-bound CV
     * @param inOutResponse - not used
     */
    @Override
    public void generateTbdUnits(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Long eqoiGkey = (Long) inRequest.getParameterValue(InventoryField.EQBOI_GKEY.toString());
		Long requestedTbdUnitCount = (Long) inRequest.getParameterValue(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT.toString());
		Long cvGkey = (Long) inRequest.getParameterValue(InventoryField.TBDU_OB_CV.toString());

        _eqoManager.generateTbdUnits(eqoiGkey, requestedTbdUnitCount, cvGkey);
    }


	////////////////////////////////////////////////////////////////////////////////
	///////////////////////////   Private Methods Below  //////////////////
	////////////////////////////////////////////////////////////////////////////////

	private void setBkgHazards(Booking inBook, ValueHolder[] inHazVaos) {
		// The old hazards are read before being replaced, then deleted after the booking points at
		// the new entity or at null.
		Hazards hazards = inBook.getEqoHazards();
		if(inHazVaos==null|| inHazVaos.length ==0){ // for deletion
				inBook.attachHazards(null);
		} else {
			Hazards haz = Hazards.createHazardsEntity();
			haz.setHazardsHazItemsVao(inHazVaos);
			inBook.attachHazards(haz);
		}
		if(hazards!=null){
			try {
				_persister.deleteEntity(hazards);
			} catch (BizViolation bv) {
				// Failure to delete the old hazards becomes a framework failure, not a user
				// violation.
				throw BizFailure.create("Method setBkgHazards(), unable to delete the hazard entity while detach hazards.");
			}
		}

	}

	private void setRailOrderHazards(RailOrder inRo, ValueHolder[] inHazVaos) {
		Hazards hazards = inRo.getEqoHazards();
		if(inHazVaos==null|| inHazVaos.length ==0){ // for deletion
				inRo.attachHazards(null);
				if(hazards!=null){
					try {
						_persister.deleteEntity(hazards);
					} catch (BizViolation bv) {
						throw BizFailure.create("Method setBkgHazards(), unable to delete the hazard entity while detach hazards.");
					}
				}
		} else {
			// Rail order hazards keep the same entity and only replace its items. The entity is
			// deleted only when the hazards are cleared.
			if (hazards == null) {
				hazards = Hazards.createHazardsEntity();
			}else{
				hazards.deleteAllHazardItems();
			}
			hazards.setHazardsHazItemsVao(inHazVaos);
			inRo.attachHazards(hazards);
		}
	}

	private EquipmentOrderItem createOrderItem(Booking inBooking, EquipType inEqType, ReeferRqmnts inReeferRqmnts, Commodity inCmdy) throws BizViolation {
	    // A new item gets the default quantity of 99. Reefer settings are always copied, and
	    // commodity only when one is given.
	    final EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
        if (eqoi != null) {
            eqoi.updateReeferDetails(
                    inReeferRqmnts.getRfreqCO2Pct(), inReeferRqmnts.getRfreqO2Pct(), inReeferRqmnts.getRfreqVentRequired(),
                    inReeferRqmnts.getRfreqVentUnit(), inReeferRqmnts.getRfreqTempRequiredC(),inReeferRqmnts.getRfreqHumidityPct()
            );
            if (inCmdy != null) {
                eqoi.updateCommodity(inCmdy,inCmdy.getCmdyDescription());
            }
        }
        return eqoi;
	}

	private void populatePreadviseResponse(ValueObject inResultVao, Unit inUnit, Facility inFacility, CarrierVisit inIbCarrier, UnitFacilityVisit inUfv) {
		inResultVao.setFieldValue(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inUnit.getUnitId());
		inResultVao.setFieldValue(UnitField.UFV_FACILITY_ID, inFacility.getFcyId());
		inResultVao.setFieldValue(UnitField.UNIT_DECLARED_IB_CV, inIbCarrier.getCvId());
		// A new UFV gets its gkey from an explicit save, so the response can carry the key.
		if (inUfv.getUfvGkey() == null) {
			HibernateApi.getInstance().save(inUfv);
		}
		inResultVao.setFieldValue(UnitField.UFV_GKEY, inUfv.getUfvGkey());
	}

	private CarrierVisit findOrCreateLandVisitByModeAndFacility(LocTypeEnum inVisitMode, String inCarrierid, Facility inFacility, Complex inComplex) {
		CarrierVisit carrier;

		// this is a fail-safe in case something sends us the wrong mode then we just default to truck
		if(LocTypeEnum.TRAIN.equals(inVisitMode)){

			if (inCarrierid != null) {
				carrier = CarrierVisit.findOrCreateTrainVisit(inFacility, inCarrierid);
			} else {
				carrier = CarrierVisit.getGenericTrainVisit(inComplex);
			}
		} else {
			// A null id or GEN_TRUCK gives the generic truck visit. Any other id finds or creates
			// an active truck visit at the facility.
			if (inCarrierid != null && !inCarrierid.equals(GEN_TRUCK)) {
				carrier = CarrierVisit.findOrCreateActiveTruckVisit(inFacility, inCarrierid);
			} else {
				carrier = CarrierVisit.getGenericTruckVisit(inComplex);
			}
		}
		return carrier;
	}

	private void updatePosition(CarrierVisit inIbCarrier, UnitFacilityVisit inUfv) {

		LocPosition inboundPosition;
		if(LocTypeEnum.TRAIN.equals(inIbCarrier.getCvCarrierMode())){
			inboundPosition = LocPosition.createTrainPosition(inIbCarrier, null, null, null);
		} else {
			inboundPosition = LocPosition.createTruckPosition(inIbCarrier, null, null);
		}

		inUfv.updatePositionForArrivingUnit(inboundPosition);
	}

	private void attachUnitHazards(Unit inUnit, ValueHolder[] inHazardItemsVao) {
		GoodsBase goods = inUnit.ensureGoods();
		Hazards hazards = goods.getGdsHazards();
		if (inHazardItemsVao == null || inHazardItemsVao.length == 0) { // for deletion
			inUnit.attachHazards(null);
			if (hazards != null) {
				try {
					_persister.deleteEntity(hazards);
				} catch (BizViolation bv) {
					throw BizFailure.create("Method setBkgHazards(), unable to delete the hazard entity while detach hazards.");
				}
			}
		} else {
			if (hazards == null) {
				hazards = Hazards.createHazardsEntity();
			} else {
				hazards.deleteAllHazardItems();
			}
			hazards.setHazardsHazItemsVao(inHazardItemsVao);
			inUnit.attachHazards(hazards);
		}
	}

	/**
	 * Returns null both when the field is absent and when its new value is null. Callers cannot
	 * tell the two apart.
	 */
	private Object getUserInput(MetafieldId inField, FieldChanges inChanges) {
		if (inChanges.hasFieldChange(inField)) {
			return inChanges.getFieldChange(inField).getNewValue();
		}
		return null;
	}


	/**
	 * Preadvise an Empty Storage Unit for Empty Receive Order. The request should contain user inputs and processes accordingly.
	 * @param inRequest Should contain FieldChanges and related parameters.
	 * @param inOutResponse Will contain the CarrierVisit and Ufv keys
	 * @throws BizViolation on business level errors
	 */
	@Override
	 public void createPreadvisedStorageEmptyUnitForEro(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		ValueObject resultVao = new ValueObject(null);
		inOutResponse.setResult(resultVao);

		Long eqoiGkey =(Long) inRequest.getParameterValue(InventoryField.EQBOI_GKEY.toString());
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _persister.loadEntity(EquipmentOrderItem.class.getSimpleName(), eqoiGkey);

		ScopedBizUnit lineOp = (ScopedBizUnit) eqoi.getEqboiOrder().getField(OrdersField.EQO_LINE);
		ScopedBizUnit agent =  (ScopedBizUnit) eqoi.getEqboiOrder().getField(OrdersField.EQO_AGENT);
		EquipType eqtyp = eqoi.getEqoiSampleEquipType();
		// With no sample type, the type is derived from the item's height, ISO group and size as a
		// container.
		if(eqtyp==null){
			eqtyp = EquipType.findEquipType(eqoi.getEqoiEqHeight(),eqoi.getEqoiEqIsoGroup(),eqoi.getEqoiEqSize(),  EquipClassEnum.CONTAINER);
		}

		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges changes = co.getFieldChanges();

		String equipId = (String) getUserInput(UnitField.UNIT_PRIMARY_EQ_ID_FULL, changes);
		Equipment eq = Equipment.findEquipment(equipId);
		Facility fcy = ContextHelper.getThreadFacility();
		if(eq!=null){
			// Known equipment must conform to the item's receive types. Its own type then replaces
			// the derived one.
			eqoi.validateEquipmentConformsToOrderItem(eq, EqTypeGroupKindEnum.RECEIVE);
			eqtyp= eq.getEqEquipType();
			UnitFinder finder = (UnitFinder) Roastery.getBean("unitFinder");
			UnitFacilityVisit preAdvUfv = finder.findPreadvisedUnit(fcy, eq);
			// A unit already preadvised as storage cannot be preadvised again for this order.
			if(preAdvUfv !=null && UnitCategoryEnum.STORAGE.equals(preAdvUfv.getUfvUnit().getUnitCategory()) ) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ALREADY_PREADVISED,null, null);
			}
		}

		Complex complex = fcy.getFcyComplex();
		
		// Units for an empty receive order always arrive on the complex's generic truck visit.
		CarrierVisit ibTruckVisit = CarrierVisit.getGenericTruckVisit(complex);
		UnitFacilityVisit ufv = _unitManager.findOrCreatePreadvisedUnit(fcy, equipId, eqtyp, UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, lineOp,
				ibTruckVisit, CarrierVisit.getGenericCarrierVisit(complex), DataSourceEnum.USER_LCL, null, null, null, null, null,false,agent);
		updatePosition(ibTruckVisit, ufv);
		Unit unit = ufv.getUfvUnit();
		populatePreadviseResponse(resultVao, unit, fcy, ibTruckVisit, ufv );

		// The quantity limit is checked after the unit is found or created. If the limit is
		// reached, the violation stops the item preadvise and the event.
		Boolean isQtyReached = eqoi.isPreadvisedAndReceiveLimitReached();
		if(isQtyReached){
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY, null, null);
		}
		eqoi.preadviseUnit(unit);
		ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
		//Record unit event at the last
		srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null,  unit);

 	}

	@Override
	public void createEqoiAndHazards(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		CrudOperation co = (CrudOperation) inRequest.getCrudOperationIterator().next(); // assume only one operation and substantive change (not a delete)
		FieldChanges fcs = co.getFieldChanges();
		ValueHolder[] vaoArray=null;
		boolean hazardChanged = fcs.hasFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO);
		if(hazardChanged){
			vaoArray = (ValueHolder[])fcs.getFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO).getNewValue();
		}
		fcs.removeFieldChange(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO);
		EquipmentOrderItem eqoi = new EquipmentOrderItem();
		eqoi.applyFieldChanges(fcs);
		// The item is saved before hazard items are added, then saved again only when hazards were
		// given.
		HibernateApi.getInstance().save(eqoi);
		if(vaoArray!=null){
			eqoi.addHazItems(vaoArray);
			HibernateApi.getInstance().saveOrUpdate(eqoi);
		}
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(eqoi.getPrimaryKey());
		inOutResponse.addCrudResult(result);
		inOutResponse.setResult(eqoi.getValueObject());
	}

	@Override
	public void updateEqoiAndHazards(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation{
		CrudOperation crudOperation = (CrudOperation)inRequest.getCrudOperationIterator().next();
		FieldChanges fc = crudOperation.getFieldChanges();
		Serializable eqoiGkey = inRequest.getParameterValue(InventoryField.EQBOI_GKEY.toString());
		EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqoiGkey);

		eqoi.applyFieldChanges(fc);
		// Overdimensions force the out-of-gauge flag on. The flag is added to the changes and all
		// of them are applied a second time.
		if(eqoi.hasOverdimensions() && !Boolean.TRUE.equals(eqoi.getEqoiIsOog())) {
			fc.setFieldChange(OrdersField.EQOI_IS_OOG, Boolean.TRUE);
			eqoi.applyFieldChanges(fc);
		}
		HibernateApi.getInstance().saveOrUpdate(eqoi);
		inOutResponse.setResult(eqoi.getValueObject());


	}

	@Override
	public void getOrderItemByGkey(BizRequest inRequest,
								   BizResponse inOutResponse) throws BizViolation {
		Long orderItemGkey = (Long) inRequest.getParameterValue(InventoryField.EQBOI_GKEY.toString());
		List result = new ArrayList();
		EquipmentOrderItem eqoi = null;
		if (orderItemGkey != null) {
			eqoi = (EquipmentOrderItem) _persister.loadEntity(EquipmentOrderItem.class.getSimpleName(), orderItemGkey);
		}
		ValueObject voEqoi = new ValueObject(EquipmentOrderItem.class.getSimpleName());
		if (eqoi != null) {
			voEqoi = eqoi.getValueObject();
			// The order is returned as its gkey here, whereas the receive-substitution lookup
			// returns the order entity itself.
			voEqoi.setFieldValue(InventoryField.EQBOI_ORDER, eqoi.getEqboiOrder().getEqboGkey());
			Object vao = getBookingAndItemHazards( eqoi);
			if(vao!=null){
				voEqoi.setFieldValue(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO, vao);
			}
			Commodity cmdy = eqoi.getEqoiCommodity();
			if(cmdy !=null){
				voEqoi.setFieldValue(OrdersField.EQOI_COMMODITY,cmdy.getCmdyGkey());
			}
			EquipGrade eqGrade = eqoi.getEqoiEqGrade();
			if(eqGrade!=null){
				voEqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, eqGrade.getEqgrdGkey());
			}
			EquipFeature eqFeature = eqoi.getEqoiFtr();
			if(eqFeature!=null){
				voEqoi.setFieldValue(OrdersField.EQOI_FTR, eqFeature.getEqftrGkey());
			}
			EquipCondition equipCondition = eqoi.getEqoiEqCondition();
			if(equipCondition!= null){
				voEqoi.setFieldValue(OrdersField.EQOI_EQ_CONDITION,equipCondition.getEqcondGkey());
			}
		}
		result.add(voEqoi);
		inOutResponse.setQueryResult(new QueryResultImpl(result));
	}
	 /**
     * Method will create servicerOder through export booking.
     * @param inRequest has the order item keys and a crud operation with the service order fields
     * @param inOutResponse holds the created service order value object
     * @throws BizViolation if no event types are given.
     */
	@Override
	public void createServiceOrderThroughExportBooking(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable[] ordItmGKey = (Serializable[])inRequest.getParameterValue("OrderItemGKey");
		Iterator crudIterator = inRequest.getCrudOperationIterator();
		CrudOperation crud = null;
		if( crudIterator.hasNext() ){
			crud = (CrudOperation) crudIterator.next();
		}
		FieldChanges fields = null;
		if( crud != null ){
			fields = crud.getFieldChanges();
		}
		String srvoNbr = null;
		Long srvoBpGkey = null;
		Long srvoLineGkey = null;
		Date srvoCompletionDate = null;
		String srvoNotes = null;
		Serializable[] srvoEvntTypes = null;
		if( fields != null ){
			if ( fields.getFieldChange( OrdersField.SRVO_NBR ) != null ) {
				srvoNbr = (String) fields.getFieldChange( OrdersField.SRVO_NBR ).getNewValue();
			}
			if( fields.getFieldChange( OrdersField.SRVO_BILLING_PARTY) != null){
				srvoBpGkey = (Long) fields.getFieldChange( OrdersField.SRVO_BILLING_PARTY ).getNewValue();
			}
			if( fields.getFieldChange( OrdersField.SRVO_LINE) != null){
				srvoLineGkey = (Long) fields.getFieldChange( OrdersField.SRVO_LINE ).getNewValue();
			}
			if( fields.getFieldChange( OrdersField.SRVO_COMPLETION_DATE) != null ){
				srvoCompletionDate = (Date) fields.getFieldChange( OrdersField.SRVO_COMPLETION_DATE ).getNewValue();
			}
			if( fields.getFieldChange( OrdersField.SRVO_NOTES) != null ){
				srvoNotes = (String) fields.getFieldChange( OrdersField.SRVO_NOTES ).getNewValue();
			}
			if( fields.getFieldChange( CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY) != null ){
				srvoEvntTypes = ( Serializable[] ) fields.getFieldChange( CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY ).getNewValue();
			}
		}
		// At least one event type is required. Number, billing party, line, date and notes are all
		// optional.
		if( srvoEvntTypes == null || srvoEvntTypes.length == 0 ){
			throw BizViolation.create(ArgoPropertyKeys.VALIDATION_REQUIRED_FIELD, null , CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY);
		}

		ScopedBizUnit srvoLine = null;
		ScopedBizUnit srvoBillingParty = null;
		if( srvoBpGkey != null ){
			srvoBillingParty = ( ScopedBizUnit ) HibernateApi.getInstance().load( ScopedBizUnit.class, srvoBpGkey );
		}

		if( srvoLineGkey != null){
			srvoLine = ( ScopedBizUnit ) HibernateApi.getInstance().load( ScopedBizUnit.class, srvoLineGkey );
		}

		IArgoServiceOrderManager manager = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");
		ValueObject valueObject = manager.createServiceOrderThroughExportBooking(ordItmGKey, srvoNbr, srvoBillingParty, srvoLine,
				srvoCompletionDate, srvoNotes, srvoEvntTypes);
		inOutResponse.setResult( valueObject );
	}

	/**
	 * Return the equipTypeGkey for EquipmentOrderItem provided by the Gkey in this request.
	 * @param inRequest request
	 * @param inOutResponse agg
	 */
	@Override
	public void getEquipTypeForEqoi(BizRequest inRequest, BizResponse inOutResponse){
		Long eqoigkey = (Long) inRequest.getParameterValue(InventoryBizMetafield.EQO_ITEM.toString());
		if(eqoigkey!=null){
		EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class,eqoigkey);
		// The type is derived from the item's dimensions as a container. No return value is set
		// when no type matches.
		EquipType eqType = EquipType.findEquipType(eqoi.getEqoiEqHeight(),eqoi.getEqoiEqIsoGroup(),eqoi.getEqoiEqSize(), EquipClassEnum.CONTAINER);
		if(eqType!=null){
			inOutResponse.setReturnValue(eqType.getEqtypGkey());
		}
		}
	}
	@Override
	public void getEquipmentOrderItemsQtyNotMet(BizRequest inRequest, BizResponse inOutResponse) {
		Long ordergkey =(Long) inRequest.getParameterValue(InventoryField.EQBOI_ORDER.toString());
		List eqoivaolst = _eqoManager.getEqOrderItemsQtyNotMet(ordergkey);
		inOutResponse.setQueryResult(new QueryResultImpl(eqoivaolst));
	}

	////////////////////////////////////////////////////////////////////////
	///////////////////////////   Hazards Helper Methods Below  ////////////
	////////////////////////////////////////////////////////////////////////


	private boolean isHazardAlreadyExistInBooking(EquipmentOrder inEqo, ValueObject inHazItem) {
		boolean isExist=false;
		if(EquipmentOrderSubTypeEnum.BOOK.equals(inEqo.getEqboSubType())){
			Booking book = Booking.resolveBkgFromEqo(inEqo);
			Hazards bookHzds= book.getEqoHazards();
			// Matching is by IMDG class only. The UN number is ignored, and so are non-booking
			// orders.
			ImdgClass imdg = (ImdgClass) inHazItem.getFieldValue(InventoryField.HZRDI_IMDG_CLASS);
			if(bookHzds!=null){
				HazardItem found = bookHzds.findHazardItem(imdg);
				if(found!=null){
					return true;
				}
			}
		}
		return isExist;
	}

	private void setEqoiHazards(EquipmentOrderItem inEqoi, ValueHolder[] inHazVaos) {
		Hazards hazards = inEqoi.getEqoiHazards();
		// Clearing detaches and deletes the item's hazards. Otherwise the existing entity is
		// reused with its items replaced.
		if(inHazVaos==null|| inHazVaos.length ==0){ // for deletion
				inEqoi.attachHazards(null);
				if(hazards!=null){
					try {
						_persister.deleteEntity(hazards);
					} catch (BizViolation bv) {
						throw BizFailure.create("Method setEqoiHazards(), unable to delete the hazard entity while detach hazards.");
					}
				}
		} else {
			if (hazards == null) {
				hazards = Hazards.createHazardsEntity();
			}else{
				hazards.deleteAllHazardItems();
			}
			hazards.setHazardsHazItemsVao(inHazVaos);
			inEqoi.attachHazards(hazards);
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	///////////////////////////   Private Methods Below  //////////////////////////

	private Object getRequiredField(MetafieldId inFieldId, FieldChanges inChanges) throws BizViolation {
		//retrieve the field changes and apply the values from the input

		FieldChange fieldChange = inChanges.getFieldChange(inFieldId);
		if (fieldChange == null) {
			// An absent change fails with a field violation. A change whose new value is null is
			// returned as null.
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.MISSING_REQD_PARM, null, inFieldId);
		}
		return fieldChange.getNewValue();

	}

	private Object getOptionalField(MetafieldId inFieldId, FieldChanges inChanges) {
		//retrieve the field changes and apply the values from the input

		FieldChange fieldChange = inChanges.getFieldChange(inFieldId);

		if (fieldChange == null) {
			return null;
		}
		return fieldChange.getNewValue();

	}

	private int _defaultQuantity = 99;


	private static final Logger LOGGER = Logger.getLogger(EquipmentOrderFacadeImpl.class);

}
