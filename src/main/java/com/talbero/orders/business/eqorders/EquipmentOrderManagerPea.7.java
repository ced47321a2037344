package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade
{
	/**
	 * Decrements the dispatch tally of the order item the equipment last departed against, limited
	 * to BOOK, RAIL and same-line EDO orders, and skipped for a booking whose vessel visit has
	 * departed.
	 */
	private void decrementDispatchTallyForBkg(final Equipment inEquipment, final EqBaseOrderItem inOrderItem, LineOperator inCurrentLine)
	{
		Complex complex = ContextHelper.getThreadComplex();
		LineOperator previousLine = null;
		UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
		Unit departedUnit = unitFinder.findDepartedUnit(complex, inEquipment);
		if (departedUnit != null)
		{
			ScopedBizUnit previousLineScope = departedUnit.getUnitLineOperator();
			previousLine = LineOperator.resolveLineOprFromScopedBizUnit(previousLineScope);
		}
		// With no departed unit this yields null, which sends the lookup on to the active unit.
		EqBaseOrderItem departureOrderItem = getUnitDepartureOrderItem(departedUnit);

		if (departureOrderItem == null)
		{
			// no departed unit order item, fall back to the active unit's one when it is off site
			Unit activeUnit = unitFinder.findActiveUnit(complex, inEquipment);
			EqBaseOrderItem previousOrderItem = getUnitDepartureOrderItem(activeUnit);
			// The active unit's item counts only when that unit is OFFSITE; a differing previous
			// item wins, otherwise the item being dispatched is used.
			if (previousOrderItem != null && DrayStatusEnum.OFFSITE.equals(activeUnit.getUnitDrayStatus()))
				departureOrderItem = (!previousOrderItem.equals(inOrderItem)) ? previousOrderItem : inOrderItem;
		}

		if (departureOrderItem != null)
		{
			// An EDO item is decremented only when the departed unit's line is the same as the
			// current line; with no departed unit previousLine stays null and EDO is never
			// decremented.
			boolean considerEdo = EquipmentOrderSubTypeEnum.EDO.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
					&& previousLine != null
					&& previousLine.equals(inCurrentLine);

			if (EquipmentOrderSubTypeEnum.BOOK.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
                    || EquipmentOrderSubTypeEnum.RAIL.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
					|| considerEdo)
			{
				// Defaults to decrementing; only a BOOK order whose vessel visit is DEPARTED turns
				// this off.
				Boolean decrementNow = true; 
				if(EquipmentOrderSubTypeEnum.BOOK.equals(departureOrderItem.getEqboiOrder().getEqboSubType()))
				{
					EqBaseOrder eqBaseOrder = departureOrderItem.getEqboiOrder();
					EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(eqBaseOrder);
					Booking bkg = Booking.resolveBkgFromEqo(order);
					VesselVisitDetails vvd = null;
					// A booking with no vessel visit leaves vvd null, so the tally is still
					// decremented.
					if(bkg.getEqoVesselVisit() != null)
						vvd = VesselVisitDetails.resolveVvdFromCv(bkg.getEqoVesselVisit());
					
					// Do not decrement when the booking's vessel visit has already departed
					if (vvd != null && CarrierVisitPhaseEnum.DEPARTED.equals((vvd.getVvdVisitPhase())))
					{
						decrementNow = false;
					}
				}
				if(decrementNow)
					decrementTally(departureOrderItem.getEqboiGkey());
			}
		}
	}

	/**
	 * Returns the departure order item of the unit's primary equipment, or null when the unit or
	 * its primary equipment is null.
	 */
	@Nullable
	private EqBaseOrderItem getUnitDepartureOrderItem(Unit inUnit)
	{
		EqBaseOrderItem orderItem = null;
		if (inUnit != null)
		{
			UnitEquipment primUnitEquip = inUnit.getUnitPrimaryUe();
			if (primUnitEquip != null)
				orderItem = primUnitEquip.getUeDepartureOrderItem();
		}
		return orderItem;
	}

	/**
	 * Loads the unit equipment by gkey and passes its equipment and departure order item, which
	 * may be null, to the two-argument adjustTally.
	 */
	public void adjustTally(Serializable inUeGkey)
	{
		//Get Equip & departure order item of the unit equipment
		UnitEquipment ue = (UnitEquipment) _hibernateApi.load(UnitEquipment.class, inUeGkey);
		Equipment eq = ue.getUeEquipment();
		EqBaseOrderItem orderItem = ue.getUeDepartureOrderItem();
		adjustTally(eq, orderItem);
	}


	/**
	 * Only ERO orders are preadvised; any other subtype returns without change, while a null order
	 * key or ufv fails with IllegalArgumentException.
	 */
	@Override
	public void preadviseEquipment(Serializable inEquipmentOrderKey, Serializable inUfv, Serializable inEqoiGkey) throws BizViolation
	{
		if (inEquipmentOrderKey == null)
			throw new IllegalArgumentException("null inEquipmentOrderKey");
		if (inUfv == null)
			throw new IllegalArgumentException("null inUfv");

		EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEquipmentOrderKey);
		EquipmentOrderSubTypeEnum subType = eqOrder.getEqboSubType();
		if (!EquipmentOrderSubTypeEnum.ERO.equals(subType))
			return;
		UnitFacilityVisit ufv = (UnitFacilityVisit) inUfv;
		Unit unit = ufv.getUfvUnit();
		UnitEquipment unitEquipment = ufv.getUfvUnit().getUnitPrimaryUe();
		if (unitEquipment == null)
		{
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__UNIT_NO_PRIMARY_EQUIP, null, unit.getUnitId());
		}

		Equipment ueEquipment = unitEquipment.getUeEquipment();

		//check if already preadvised to another order
		EqBaseOrderItem eqBaseOdrerItem = unit.getUnitPrimaryUe().getUeArrivalOrderItem();
		EqBaseOrder eqBaseOrder = null;
		if (eqBaseOdrerItem != null)
			eqBaseOrder = eqBaseOdrerItem.getEqboiOrder();

		// A unit already preadvised to a different order is refused; preadvising again to the same
		// order falls through and is not repeated below.
		if (eqBaseOrder != null && !eqOrder.equals(eqBaseOrder))
		{
			throw BizViolation.create(InventoryPropertyKeys.UNIT_ALREADY_PREADVISED_TO_ANOTHER_ERO, null, ueEquipment.getEqIdFull(), eqBaseOrder.getEqboNbr());
		}


		EquipmentOrderItem eqoi = null;
		try
		{
			// An item matched by equipment type wins over inEqoiGkey; the given item is used only
			// when matching throws.
			eqoi = eqOrder.findMatchingItemRcv(ueEquipment.getEqEquipType(), true, false);
		}
		catch (BizViolation inBizViolation)
		{
			//fall back to the given order item, validated against the equipment type
			if (inEqoiGkey == null)
				throw inBizViolation;

			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);

			// Throws if the given item does not accept this equipment type, so a mismatched item
			// is never preadvised.
			eqOrder.validateEqTypeForEqoiRcv(eqoi, ueEquipment.getEqEquipType(), true, false);

		}
		//if already preadvised don't preadvise again.
		if (!unit.isUnitPreadvisedForOrderItem(eqoi))
		{

			eqoi.preadviseUnit(unit);
		}
	}

	/**
	 * Every ufv is checked before any unit is assigned, so a category failure on one unit assigns
	 * none of them.
	 */
	@Override
	public void assignEROByUfvs(Serializable inOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey) throws BizViolation
	{
		EquipmentReceiveOrder booking = (EquipmentReceiveOrder) _hibernateApi.get(EquipmentReceiveOrder.class, inOrderKey);
		if (booking == null)
		{
			throw BizFailure.create("assignEROByUfvs called with gkey that does not belong to a Booking");
		}

		EquipmentOrderItem eqoi = null;
		if (inEqoiGkey != null)
		{
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++)
		{
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			//if category is other than Storage/Domestic/Import then throw an exception
			if (!UnitCategoryEnum.STORAGE.equals(category)
					&& !UnitCategoryEnum.DOMESTIC.equals(category)
					&& !UnitCategoryEnum.IMPORT.equals(category))
			{
				throw BizFailure.create("Cannot Assign Unit to ERO : Category is not STORAGE");
			}
			units.add(unit);
		}

		assignEROForUnits(booking, eqoi, units.toArray(new Unit[units.size()]));

	}

	/**
	 * Assigns each unit to a matching item of the ERO, or to inEqoi when none matches, after yard,
	 * line, freight-kind and duplicate checks; an exception stops the loop, leaving earlier units
	 * already assigned in this session.
	 */
	private void assignEROForUnits(EquipmentReceiveOrder inNewEro, EquipmentOrderItem inEqoi, Unit[] inUnits)
			throws BizViolation
	{
		boolean dataSourceSNX = DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource());
		for (int i = 0; i < inUnits.length; i++)
		{
			Unit unit = inUnits[i];
			unit.createFieldChangeTracker();

			LocPosition currentPosition = unit.findCurrentPosition();
			// The yard check is skipped for SNX data and for units whose active visit is not past
			// S30_ECIN.
			if (!dataSourceSNX && currentPosition != null && !currentPosition.getPosLocType().equals(LocTypeEnum.YARD)
					&& unit.getUnitActiveUfvNowActive() != null
					&& unit.getUnitActiveUfvNowActive().isTransitStateBeyond(UfvTransitStateEnum.S30_ECIN))
			{
				// unit is not in the yard
				throw BizViolation.create(InventoryPropertyKeys.DLVR_NOT_IN_YARD, null, unit.getUnitId(), currentPosition);
			}

			//We don't support adding eq to EROs across lines.
			LineOperator eroLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewEro.getEqoLine());

			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();

			EqBaseOrderItem previousEqoi = unitEquipment.getUeArrivalOrderItem();
			// Identity comparison: only a unit already reserved for this exact ERO object is
			// refused here.
			if (previousEqoi != null && previousEqoi.getEqboiOrder() == inNewEro)
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ORDER,
										  null, unitEquipment, previousEqoi);

			// A null ERO line skips the operator check, so any operator's equipment may be
			// assigned.
			if (eroLine != null && (!unitEquipment.getUeEqOperator().equals(eroLine)))
				throw BizFailure.create(OrdersPropertyKeys.ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_RESERVE,
										null, unitEquipment.getUeEqOperator().getBzuId(), eroLine.getBzuId(),unit.getUnitId());

			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!unitFreightKind.equals(FreightKindEnum.MTY))
				throw BizFailure.create(OrdersPropertyKeys.ERRKEY__CONTAINER_IS_NOT_EMPTY, null, unit.getUnitId());

			EquipType eqType = unitEquipment.getUeEquipment().getEqEquipType();
			EquipmentOrderItem eqoi = null;
			BizViolation bizv = null;
			try
			{
				// Assigning a unit changes the ERO's items, so with several units the pending
				// changes are flushed so that matching sees the earlier assignments.
				if (inUnits.length > 1)
				{
					// flush pending changes before matching the next unit
					HibernateApi.getInstance().flush();
				}

				eqoi = inNewEro.findMatchingItemRcv(eqType, true, false);
			}
			catch (BizViolation inBizViolation)
			{
				if(inBizViolation != null)
				{
					bizv = inBizViolation;
				}
			}
			// The matching failure is held in bizv so that a valid inEqoi can still be used; it is
			// rethrown only when no item results.
			if (eqoi == null && inEqoi != null)
			{
				// no matching item found, fall back to the given order item
				inNewEro.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null)
			{
				if(bizv != null){
					throw bizv;
				}
				
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// The latest-date check is skipped for SNX data, as is the yard check.
			if (!dataSourceSNX)
			{
				eqoi.validateLatestDate(inNewEro, unitEquipment.getUeEquipment().getEqIdFull());
			}

			unit.assignToOrder(eqoi, unitEquipment.getUeEquipment());

			// The ERO agent fills UNIT_AGENT1 only when the unit has none, never replacing an
			// existing agent.
			if (inNewEro.getEqoAgent() != null &&
					unit.getUnitAgent1() == null)
			{
				unit.setFieldValue(UnitField.UNIT_AGENT1, inNewEro.getEqoAgent());
			}

			ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
			srvcMgr.recordEvent(
					EventEnum.UNIT_ATTACH_TO_ERO,
					null, null, null, unit);

		}
	}

	/**
	 * This Web Service would provide the functionality of finding a Booking based on given Equipment Order Number, Line Operator, and Carrier Visit Information.
	 * If no booking matches the uniqueness criteria, the booking is searched by line alone when the line
	 * has lineopBkgUnique set, otherwise by the vessel visit alone.
	 *
	 * @param inLine        LineOperator
	 * @param inEqoNbr      Booking Number
	 * @param inCv          Vessel Visit
	 * @return Primary Key of the Booking, Null if Booking is not found
	 * @throws BizViolation during search
	 */
	@Nullable
	public Serializable getUniqueBookingGkey(ScopedBizUnit inLine, String inEqoNbr, CarrierVisit inCv) throws BizViolation
	{
		Booking book = Booking.findBookingByUniquenessCriteria(inEqoNbr, inLine, inCv);
		LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(inLine);

		// The fallback searches by line alone when the line has lineopBkgUnique true, or else by
		// vessel visit alone; with neither, book stays null.
		if (book == null)
		{
			boolean isBkgUnique = false;
			if (lineOp != null && lineOp.getLineopBkgUnique() != null)
				isBkgUnique = lineOp.getLineopBkgUnique();
			try
			{
				if (inLine != null && isBkgUnique)
					book = Booking.findBookingWithoutVesselVisit(inEqoNbr, inLine);
				else
					if (inCv != null)
						book = Booking.findBookingWithoutLine(inEqoNbr, inCv);

			}
			catch (BizViolation inBizViolation)
			{
				// A uniqueness violation means several bookings match, reported as null; any other
				// violation is swallowed and also yields null.
				if (inBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS))
					return null;
			}
		}
		if (book != null)
			return book.getPrimaryKey();

		return null;
	}

	/**
	 * This Web Service would provide the functionality of finding a Carrier-Vessel Visit  based on a Booking.
	 *
	 * @param inEqoGkey Booking Primary Key
	 * @return CarrierVisit details, Null if Booking is not found
	 * @throws BizViolation during search
	 */
	@Nullable
	public CarrierVisit getBookingVesselVisit(Serializable inEqoGkey) throws BizViolation
	{
		Serializable vesselVisitGkey = null;
		CarrierVisit bkgVesselVisit = null;
		if (inEqoGkey != null)
		{
			// With a non-null key both entities are loaded; a booking with no vessel visit passes
			// a null key to load.
			Booking eqo = (Booking) _hibernateApi.load(Booking.class, inEqoGkey);
			vesselVisitGkey = (Serializable) eqo.getFieldValue(OrdersField.EQO_VESSEL_VISIT);
			bkgVesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, vesselVisitGkey);
		}
		return bkgVesselVisit;
	}

	/**
	 * This web service would provide the functionality to find an Item based on an Equipment Type
	 *
	 * @param inEqoGkey Booking Primary Key
	 * @param inEqType  Equipment Type
	 * @return Serializable, Item Primary Key
	 */
	@Nullable
	public Serializable getEquipmentOrderItem(Serializable inEqoGkey, EquipType inEqType)
	{
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
		EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(eqo, inEqType);

		if (eqoi != null)
		{
			return eqoi.getPrimaryKey();
		}
		return null;
	}

	/**
	 * This Web Service would provide the functionality to create a Booking with necessary information.
	 *
	 * @param inLine       Line Operator
	 * @param inEqoNbr     Booking Number
	 * @param inCv         Vessel Visit
	 * @param inFreightKind FreightKind
	 * @param inPol 	   Point of Load
	 * @param inPod1       Point of Discharge1
	 * @param inPod2       Point of Discharge2
	 * @return Booking Primary key
	 */
	public Serializable createBooking(ScopedBizUnit inLine, String inEqoNbr, CarrierVisit inCv,
									  FreightKindEnum inFreightKind, RoutingPoint inPol, RoutingPoint inPod1, RoutingPoint inPod2)
	{
		Booking book = Booking.create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2);
		return book.getPrimaryKey();
	}

	/**
	 * This web service would provide the functionality to create a Equipment Receive Order.
	 *
	 * @param inLine       Line Operator
	 * @param inEqoNbr     Order Number
	 * @param inFreightKind Freight Kind
	 * @return Equipment Receive Order Primary key
	 */
	public Serializable createEro(ScopedBizUnit inLine, String inEqoNbr,
								  FreightKindEnum inFreightKind)
	{
		EquipmentReceiveOrder ero = EquipmentReceiveOrder.create(inEqoNbr, inLine, inFreightKind);
		return ero.getPrimaryKey();
	}

	/**
	 * This web service would provide the functionality to create a new Equipment Order Item to the passed EQO.
	 *
	 * @param inEqoGkey   Booking or ERO Primary Key
	 * @param inEqType    Equipment Type 
	 * @param inQuantity  Quantity
	 * @return EquipmentOder Item Primary Key
	 *
	 */
	public Serializable createEquipmentOrderItem(Serializable inEqoGkey, EquipType inEqType, Long inQuantity)
	{
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
		EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(eqo , inQuantity, inEqType);
		
		return eqoi.getPrimaryKey();
	}

	/**
	 * This Web Service would preadvise the unit to the order item.
	 * It uses the passed in inEqoiGkey to relate the unit and hence does not differ the equip types like the WS preadviseEquipment does.
	 *
	 * @param inEqoiGkey Equipment Order Item Primarykey
	 * @param inUnit     Unit
	 *
	 * @throws BizViolation
	 */
	public void preadviseUnitForOrderItem(Serializable inEqoiGkey, Serializable inUnit) throws  BizViolation
	{
		// A null inUnit also fails instanceof and takes the IllegalArgumentException path.
		if (inUnit instanceof Unit)
		{
			Unit unit = (Unit) inUnit;

			if (inEqoiGkey == null)
			{
				throw new IllegalArgumentException("inEqoiGkey is null");
			}

			EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, inEqoiGkey);

			// The item is preadvised here whatever the unit's equipment type, unlike
			// preadviseEquipment, and without checking an existing preadvise.
			if (eqoi != null)
			{
				eqoi.preadviseUnit(unit);
			}
		}
		else
		{
			throw new IllegalArgumentException("inUnit is null or not a Unit");
		}
	}

}
