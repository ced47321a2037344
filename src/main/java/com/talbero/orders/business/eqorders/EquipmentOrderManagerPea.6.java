package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ExportTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

	public DomainQuery getEquipmentOrdersQueryForLineAndSubTypes(Serializable inLineGkey, Serializable[] inSubTypes, final EquipClassEnum inEqClass) {
		// When the line belongs to an equipment pool, the disjunction matches orders of any line
		// in that pool; otherwise only orders of the given line are returned.
		Disjunction disjunction = getEquipmentPoolLineGkeys(inLineGkey, inEqClass);

		if (disjunction != null) {
			DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
					.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, inSubTypes))
					.addDqPredicate(disjunction)
					.addDqField(InventoryField.EQBO_NBR)
					.addDqField(InventoryField.EQBO_SUB_TYPE)
					.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_ID)
					.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_PHASE)
					.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_ID)
					.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_PHASE)
					.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
			// A left outer join keeps orders that have no vessel or train visit, whose visit
			// fields come back empty.
			dq.setFullLeftOuterJoin(true);
			return dq;
						
		}
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
				.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, inSubTypes))
				.addDqField(InventoryField.EQBO_NBR)
				.addDqField(InventoryField.EQBO_SUB_TYPE)
				.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_ID)
				.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_PHASE)
				.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_ID)
				.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_PHASE)
				.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		dq.setFullLeftOuterJoin(true);
		return dq;
	}

	
	public Serializable[] getBookingGkeysForLineAndNbr(Serializable inLineGkey, String inBkgNbr) {

		DomainQuery dq = QueryUtils.createDomainQuery("Booking")
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr))
				.addDqField(InventoryField.EQBO_GKEY)
				.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));

		return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
	}

	/**
	 * Cancels each unit's reservation on its departure order item. Units with no primary equipment
	 * or no departure item are skipped, and a null or empty array does nothing.
	 */
	public void unReserveFacilityVisitUnits(Serializable[] inUfvKeys) throws BizViolation {

		if (inUfvKeys != null && inUfvKeys.length > 0) {

			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvKeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			for (int i = 0; i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);

				if (ufv.getUfvUnit() != null &&
						ufv.getUfvUnit().getUnitPrimaryUe() != null) {

					EqBaseOrderItem eqoiPreProxy = ufv.getUfvUnit().getUnitPrimaryUe().getUeDepartureOrderItem();

					if (eqoiPreProxy != null)  {
						// The departure item may be a proxy, so it is resolved to the concrete
						// order item before cancelling.
						EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqoiPreProxy);
						eqoi.cancelReservation(ufv.getUfvUnit());
					}
				}
			}
		}
	}

	@Override
	public void reserveEquipmentByUfvs(Serializable inEquipmentOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey)
			throws BizViolation {
		// Without an item selection flag, the item key is only a fallback once matching fails.
		reserveEquipmentByUfvs(inEquipmentOrderKey, inUfvKeys, inEqoiGkey, false);
	}

	/**
	 * Each unit is reserved against one item of the order and an order event is recorded for it. A
	 * null order key is an internal error; a null or empty key array does nothing; units missing
	 * from the query result or with no unit are skipped, but a unit without primary equipment
	 * fails the whole call.
	 */
	public void reserveEquipmentByUfvs (Serializable inEquipmentOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey, boolean inIsOrderItemSelected)
			throws BizViolation {

		if (inEquipmentOrderKey == null) {
			throw BizFailure.create("Internal Error: Method reserveEquipmentByUfvs called with a null EquipmentOrderGkey reference.");
		}

		EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEquipmentOrderKey);
		Complex orderComplex = eqOrder.getEqoComplex();

		// The equivalence flag is read once per call from the thread's user context and applied to
		// every unit.
		boolean ischeckEquipTypeEquiv = ArgoConfig.CHECK_EQUIPMENTTYPE_EQUIVALENT.isOn(ContextHelper.getThreadUserContext());

		if (inUfvKeys != null && inUfvKeys.length > 0) {

			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvKeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			EquipmentOrderSubTypeEnum subType = eqOrder.getEqboSubType();

			for (int i = 0; i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);
				Unit unit = ufv.getUfvUnit();

				if (unit != null) {
					// Find the matching  equipment order item
					UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
					if (unitEquipment == null) {
						throw BizFailure.create(OrdersPropertyKeys.ERRKEY__UNIT_NO_PRIMARY_EQUIP, null, unit.getUnitId());
					}
					Equipment ueEquipment = unitEquipment.getUeEquipment();

					EquipmentOrderItem eqOrderItem;
					// Booking and EDO orders dispatch equipment, so the item is matched on the
					// dispatch side; every other sub type is matched as a receive order.
					if (EquipmentOrderSubTypeEnum.BOOK.equals(subType) || EquipmentOrderSubTypeEnum.EDO.equals(subType)) {
						try {
							eqOrderItem = eqOrder.findMatchingItemDsp(unit, true, true, ischeckEquipTypeEquiv, inEqoiGkey, inIsOrderItemSelected);
						} catch (BizViolation inBizViolation){
							// With no item key there is no fallback, so the match failure is
							// wrapped with the unit id; with a key, the named item is used if the
							// unit's equipment type passes that item's check.
							if(inEqoiGkey == null){
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM, inBizViolation, unit.getUnitId());
							}
							// This uses get rather than load, so an item key with no row gives
							// null here and the validation call then works on a null item.
							eqOrderItem =  (EquipmentOrderItem)_hibernateApi.get(EquipmentOrderItem.class,inEqoiGkey);
							eqOrder.validateEqTypeForEqoiDsp(eqOrderItem,ueEquipment.getEqEquipType(),true, true);
						}
					} else {
						try {
							eqOrderItem = eqOrder.findMatchingItemReceive(unit, true, false, ischeckEquipTypeEquiv);
						} catch (BizViolation inBizViolation){
							if(inEqoiGkey == null){
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM, inBizViolation, unit.getUnitId());
							}
							eqOrderItem =  (EquipmentOrderItem)_hibernateApi.get(EquipmentOrderItem.class,inEqoiGkey);
							eqOrder.validateEqTypeForEqoiRcv(eqOrderItem,ueEquipment.getEqEquipType(),true,false);
						}
					}

					// Reserve primary equipment
					eqOrderItem.reservePrimaryEquipmentByUfv(ufv, orderComplex);

					// Booking is the default event, so any sub type other than EDO records a
					// booking reserve event.
					EventEnum eventEnum = EventEnum.EQ_RESERVE_BKG;

					if (EquipmentOrderSubTypeEnum.EDO.equals(eqOrder.getEqboSubType())) {
						eventEnum = EventEnum.EQ_RESERVE_EDO;
					} else if (EquipmentOrderSubTypeEnum.BOOK.equals(eqOrder.getEqboSubType())) {
						eventEnum = EventEnum.EQ_RESERVE_BKG;
					}

					//Record order event
					eqOrderItem.getEqboiOrder().recordOrderEvent(eventEnum, null, ueEquipment.getEqIdFull());

					// Flushing is skipped for a single unit and done after each unit when several
					// are sent, so each later unit's item lookup sees the tally and reservation
					// changes written by the units before it.
					if (ufvlst.size() > 1) {
						// If multiple entries are submitted, it means multiple orders or orderitems have to be updated, so we flush
						_hibernateApi.flush();
					}
				}
			}
		}
	}

	@Override
	public void doesActiveReceivedUnitExist(Equipment inEquipment, Facility inFacility) throws BizViolation {
		doesActiveReceivedUnitExist(inEquipment, inFacility, null);
	}

	@Override
	public void doesActiveReceivedUnitExist(Equipment inEquipment, Facility inFacility, UnitCategoryEnum inCategory) throws BizViolation {
		// The check is skipped when no facility is given.
		if (inFacility != null) {
			Complex complex = inFacility.getFcyComplex();
			UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
			Unit existingUnit = unitFinder.findActiveUnit(complex, inEquipment, inCategory);
			if(existingUnit != null){
				UnitFacilityVisit  ufv = existingUnit.getUfvForFacilityLiveOnly(inFacility);
				// Only a live visit at this facility that has gone past inbound blocks a
				// preadvise; an advised or inbound unit does not.
				if(ufv != null && ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)){
					throw BizViolation.create(
							OrdersPropertyKeys.ERRKEY__EQUIPMENT_IN_FACILITY_NO_PREADVISE_POSSIBLE,
							null,
							inEquipment.getEqIdFull(),
							inFacility.getFcyName()
					);
				}
			}
		}
	}

	@Override
	public void incrementTally(EqBaseOrderItem inOrderItem) {
		if (inOrderItem != null) {
			EquipmentOrderItem eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(inOrderItem);
			long eqoiTally = eqoItem.getEqoiTally();
			// The tally is read and written back without a lock, so two concurrent calls on the
			// same item can both write the same value.
			eqoItem.updateTally(new Long(eqoiTally + 1));
		}
	}

	@Override
	public void decrementTally(Serializable inOrderItemGkey) {

		// load can hand back a proxy rather than null, so a missing row may only fail when the
		// tally is read.
		EqBaseOrderItem inOrderItem = (EqBaseOrderItem)_hibernateApi.load(EqBaseOrderItem.class, inOrderItemGkey);
		if (inOrderItem != null) {
			EquipmentOrderItem eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(inOrderItem);
			long eqoiTally = eqoItem.getEqoiTally();
			// A zero tally stays zero, so a decrement never makes it negative; a negative tally
			// from elsewhere is set to zero directly rather than through updateTally.
			if (eqoiTally > 0) {
				eqoItem.updateTally(new Long(eqoiTally - 1));

			} // A negative tally is reset to zero.
			else if (eqoiTally < 0) {
				eqoItem.setEqoiTally(new Long(0L));
			}
		}
	}

	/**
	 * Decrements the booking dispatch tally for the given equipment when it is returned empty.
	 */
	@Override
	public void emptyReturnCreditTallyForBkg(Equipment inEquipment) {
		decrementDispatchTallyForBkg(inEquipment, null, null);
	}

	public void incrementTally(Serializable inOrderItemGkey) {
		EqBaseOrderItem inOrderItem = (EqBaseOrderItem)_hibernateApi.get(EqBaseOrderItem.class, inOrderItemGkey);
		incrementTally(inOrderItem);
	}

	@Override
	public void adjustTally(Equipment inEquipment, EqBaseOrderItem inOrderItemRcv) {
		adjustTally(inEquipment, inOrderItemRcv, null);
	}

	@Override
	public void adjustTally(Equipment inEquipment, EqBaseOrderItem inOrderItemRcv, LineOperator inLine) {
		if (inEquipment == null) {
			throw BizFailure.create("Method adjust Tally called with null equipment!");
		}

		// Increase the tally on the receive order item.
		incrementTally(inOrderItemRcv);

		// Also decrement the booking dispatch tally for this equipment.
		decrementDispatchTallyForBkg(inEquipment, inOrderItemRcv, inLine);
	}

	/**
	 * Increments the tally of the substitute item and decrements the tally of the original item.
	 */
	@Override
	public void adjustTally(EqBaseOrderItem inSubstituteOrderItem, EqBaseOrderItem inOriginalItem) {
		// The substitute is incremented even when there is no original item; a null substitute
		// leaves its tally as is.
		incrementTally(inSubstituteOrderItem);
		if (inOriginalItem != null) {
			decrementTally(inOriginalItem.getEqboiGkey());
		}
	}

	@Nullable
	public EquipmentOrderSubTypeEnum getSubTypeForEquipmentOrder(Serializable inEquipOrderGkey) {
		EquipmentOrder equipOrder = (EquipmentOrder)_hibernateApi.get(EquipmentOrder.class, inEquipOrderGkey);
		if (equipOrder != null) {
			return equipOrder.getEqboSubType();
		}
		return null;
	}

	/**
	 * Check to see if the UFV's of an array can be correctly "un-reserved" from their order.
	 *
	 * @throws BizViolation if no units are selected or a unit cannot be un-reserved
	 */
	@Override
	public void validateUfvForUnReserve(Serializable[] inUfvGkeys) throws BizViolation {

		// A null or empty array and a set of keys that matches no visits both fail with the same
		// no-units-selected error.
		if(inUfvGkeys != null && inUfvGkeys.length > 0) {
			
			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvGkeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			int resultCount = ufvlst.size();
			
			if (resultCount == 0) {
				throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED, null);
			}

			for (int i = 0;  i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);
				Unit unit = ufv.getUfvUnit();
				
				if (unit != null) {
					UnitVisitStateEnum visitState = unit.getUnitVisitState();
					String unitId = unit.getUnitId();
					UnitEquipment unitEquipment = unit.getUnitPrimaryUe();

					// Checks stop at the first unit that fails, so one bad unit rejects the whole
					// set.
					if(!UnitVisitStateEnum.ACTIVE.equals(visitState) && !UnitVisitStateEnum.ADVISED.equals(visitState)) {
						throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_ADVISED_OR_ACTIVE, null, unitId);
					}
					if(!FreightKindEnum.MTY.equals(unit.getUnitFreightKind())) {
						throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_EMPTY, null, unitId);
					}
					if(unitEquipment != null) {
						EqBaseOrderItem item = unitEquipment.getUeDepartureOrderItem();
						EquipmentOrderSubTypeEnum orderSubType = (item != null) ? item.getEqboiOrder().getEqboSubType() : null;

						// Booking items must still show the unit as reserved, and EDO items must
						// not be loaded; items of other order types pass once the state and
						// freight checks hold.
						if(EquipmentOrderSubTypeEnum.BOOK.equals(orderSubType) && !unit.isReservedForBooking()) {
							throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_RESERVED, null, unitId);
						}
						if(EquipmentOrderSubTypeEnum.EDO.equals(orderSubType) && UfvTransitStateEnum.S60_LOADED.equals(ufv.getUfvTransitState())) {
							throw BizViolation.create(InventoryPropertyKeys.ERROR_UNRESERVE_EQUIPMENT_IS_LOADED, null, unit.getUnitId());
						}
					}
				}
			}
		} else {
			throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED, null);
		}
	}

	public void validateOBCarrierForReserve(Serializable inEquipOrderGkey, CarrierVisit inIntendedObCv,
											String inUnitId) throws BizViolation {
        EquipmentOrder equipOrder = (EquipmentOrder)Roastery.getHibernateApi().load(EquipmentOrder.class, inEquipOrderGkey);
        EquipmentOrderSubTypeEnum subType = equipOrder.getEqboSubType();
        // With no intended carrier, or a sub type other than EDO or ELO, nothing is checked. The
        // equipment order is loaded even in that case.
        if (inIntendedObCv != null) {
            if (EquipmentOrderSubTypeEnum.EDO.equals(subType)) {
                if (!inIntendedObCv.acceptsEdos())
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_CARRIER,
											  null, inUnitId, inIntendedObCv.getCvId());
            } else if (EquipmentOrderSubTypeEnum.ELO.equals(subType)) {
                if (!inIntendedObCv.acceptsElos())
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_OB_CARRIER_MODE,
											  null, inUnitId, inIntendedObCv);
            }
        }
    }

    @Override
    public void checkVesselStateAndCutoffsForUnit(CarrierVisit inVesselVisit, Unit inUnit) throws BizViolation {
		String cvId = inVesselVisit.getCvId();
        if (inVesselVisit.hasDepartedFacility())
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, cvId);
		VesselVisitDetails vesselVisitDtls = VesselVisitDetails.resolveVvdFromCv(inVesselVisit);
		if (vesselVisitDtls != null) {
			Map exportTypesPastCutoff =
					vesselVisitDtls.getPastCutoffs((inUnit).getUnitLineOperator());
			if (exportTypesPastCutoff != null && !exportTypesPastCutoff.isEmpty()) {
				// A map of three entries is taken to mean every export type is past cutoff, so the
				// unit is rejected before its own export types are examined.
				if (exportTypesPastCutoff.size() == 3)
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS, null, cvId, inUnit.getUnitId());
				ExportTypeEnum[] exportFullTypes = (inUnit).getExportFullType();
				// The first of the unit's export types that is past cutoff fails the reserve.
				for (int i = 0; i < exportFullTypes.length; i++) {
					ExportTypeEnum exportType = exportFullTypes[i];
					if (exportTypesPastCutoff.containsKey(exportType))
						throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF, null, inUnit.getUnitId(), cvId, exportType);
				}
			}
		}
	}
}
