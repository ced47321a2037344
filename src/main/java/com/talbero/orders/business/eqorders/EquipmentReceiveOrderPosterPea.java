/*
 * Turns an EDI booking transaction into an equipment receive order for empty (MTY) containers.
 * postERO first checks that a carrier visit is present, resolves the line operator and facility,
 * and then picks a path from the message function: add, change, remove the whole order, cancel
 * listed containers and items, or create/replace. Booking items become order items, and booking
 * equipment entries become preadvised storage units tied to an order item. Item quantities are
 * reconciled with the units already advised or received. Violations collect on the posting context
 * and are thrown at checkpoints; the per-entry loops chain violations and throw once all entries
 * are processed.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.EqoOrderPurpose;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Builds on BookingPosterPea, whose inherited helpers (validateEquipmentOrder, findEqoi,
 * postUnitDetails, getMsgFunction and others) are called unqualified throughout.
 */
public class EquipmentReceiveOrderPosterPea extends BookingPosterPea {
	private static final Logger LOGGER = Logger.getLogger(EquipmentReceiveOrderPosterPea.class);

	/**
	 * Prefers the load facility id and falls back to the dispatch facility id when that id is null
	 * or empty. For example, a load facility with id "" and a dispatch facility with an id gives
	 * the dispatch id. If the lookup finds nothing, the posting context's facility is used. If
	 * that is also null, a FACILITY_NOT_FOUND violation is added and null is returned, and postERO
	 * then throws through throwIfAnyViolations.
	 */
	private static  Facility getFacility(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans) {
		EdiFacility loadFacility = inBkgTrans.getLoadFacility();
		String facilityId = null;
		if(loadFacility != null) {
			facilityId = inBkgTrans.getLoadFacility().getFacilityId();
		}
		if ((facilityId == null || facilityId.isEmpty()) && isNotNull(inBkgTrans.getDispatchFacility())) {
			facilityId = inBkgTrans.getDispatchFacility().getFacilityId();
		}
		Facility facility = Facility.findFacility(facilityId);
		if(facility == null){
			facility = inEdiPostingContext.getFacility();
		}
		if (facility == null) {
			BizViolation bv = BizViolation.create(InventoryPropertyKeys.FACILITY_NOT_FOUND, null);
			inEdiPostingContext.addViolation(bv);
		}
		return facility;

	}
	static boolean isNotNull(Object inObject){
		return (inObject !=null);
	}

	/**
	 * Determines given date is valid or not.
	 *
	 */
	static boolean isValidDate(Object inDate) {
		// Only a Calendar counts as valid, so updateERO leaves a date field unchanged when any
		// other type, or null, is supplied.
		return isNotNull(inDate) && inDate instanceof Calendar;
	}

	public EquipmentReceiveOrder postERO(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans) throws BizViolation {
		// At least one of train, truck or vessel visit must be set. The violation is added rather
		// than thrown, so a line operator problem found on the next line is reported along with
		// it.
		if (!inBkgTrans.isSetEdiTrainVisit() && !inBkgTrans.isSetEdiTruckVisit() && !inBkgTrans.isSetEdiVesselVisit()) {
			BizViolation bv = BizViolation.create(InventoryPropertyKeys.UFV__BAD_CARRIER_IN_POSITION, null);
			inEdiPostingContext.addViolation(bv);
		}
		ScopedBizUnit line = validateLineOperator(inEdiPostingContext, inBkgTrans);
		// Stops here so that facility resolution and posting never run with a missing carrier or
		// an unresolved line.
		inEdiPostingContext.throwIfAnyViolations();
		EquipmentReceiveOrder ero = null;
		String msgFunction = getMsgFunction(inBkgTrans);
		// Must come before any posting path, because updateERO converts delivery dates from this
		// time zone to UTC.
		inEdiPostingContext.setTimeZone(ContextHelper.getThreadUserTimezone());
		Facility facility = getFacility(inEdiPostingContext, inBkgTrans);
		inEdiPostingContext.throwIfAnyViolations();
		try {
			// Letters are matched without regard to case: A adds, U changes, D or R removes the
			// whole order, and E cancels the listed containers and items. Any other value,
			// including null, takes the create/replace path, which handles O and X.
			if ("A".equalsIgnoreCase(msgFunction)) { //Add
				ero = addDetailsToEro(inEdiPostingContext, inBkgTrans, line, facility);
			} else if ("U".equalsIgnoreCase(msgFunction)) { //Change
				ero = changeDetailsInEro(inEdiPostingContext, inBkgTrans, line, facility, inBkgTrans.getEdiHazardArray());
			} else if ("D".equalsIgnoreCase(msgFunction) || "R".equalsIgnoreCase(msgFunction)) {    //Delete or Remove
				removeOrCancelEquipmentOrder(inEdiPostingContext, inBkgTrans, line, null, facility);
			} else if ("E".equalsIgnoreCase(msgFunction)) { //Cancel
				deleteEroDetails(inEdiPostingContext, inBkgTrans, line, null, facility);
			} else {     //Original(O) or Replace(X)
				ero = createOrReplaceEroDetails(inEdiPostingContext, inBkgTrans, line, msgFunction, facility);
			}
		} catch (BizViolation e) {
			LOGGER.error("BizViolation Occured in BookingEroPosterPea...While posting for ERO." + e);
			inEdiPostingContext.addViolation(e);
		} catch (BizFailure e) {
			LOGGER.error("BizFailure Occured in BookingEroPosterPea...While posting for ERO." + e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in BookingEroPosterPea...While posting for ERO." + e);
			throw BizFailure.create("Exception Occured in BookingeroPosterPea...While posting for ERO." + e);
		}
		inEdiPostingContext.throwIfAnyViolations();

		// Null for the D, R and E paths, which do not produce an order.
		return ero;
	}

	/**
	 * Fetches the matching equipment order and traverses each of its order items, removing the items
	 * that can be removed. The equipment order itself is deleted once all its items are removed.
	 *
	 * @param inEdiPostingContext
	 * @param inBkgTrans
	 * @param inLine
	 * @param inCv
	 * @param inFacility
	 * @throws BizViolation
	 */
	@Override
	protected void removeOrCancelEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inCv, Facility inFacility) throws BizViolation {
		// postERO passes a null carrier visit. The message function is passed to
		// removeEquipmentOrderItem for each item.
		EquipmentOrder eqo = validateEquipmentOrder(inBkgTrans, inLine, inCv);
		Set<EquipmentOrderItem> eqboiSet = eqo.getEqboOrderItems();
		boolean isAllItemsDeleted = true;

		if (eqboiSet != null) {
			Iterator<EquipmentOrderItem> it =  eqboiSet.iterator();
			while (it.hasNext()) {
				// Each stored base item is resolved to its equipment order item before the removal
				// check.
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
				boolean isRemoveEqoi = removeEquipmentOrderItem(inEdiPostingContext, eqoi, inFacility, getMsgFunction(inBkgTrans));
				if (isRemoveEqoi) {
					// Removing through the iterator keeps the order's item set in step with the
					// items removed while it is being traversed.
					it.remove();
				} else {
					isAllItemsDeleted = false;
				}
			}
		}
		// An order whose item set is null also counts as fully emptied and is deleted.
		if (isAllItemsDeleted) {
			HibernateApi.getInstance().delete(eqo);
		}
	}

	/**
	 * Validates ero for a valid line operator
	 * @param inEdiPostingContext
	 * @param inBkgTrans
	 * @return
	 */
	@Nullable
	private ScopedBizUnit validateLineOperator(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans) {
		// Candidates are tried in order: the header line operator, then the train operator's
		// railroad code, then the vessel's shipping line. Each later source is tried only while
		// nothing has resolved.
		ScopedBizUnit inLine = null;
		EdiOperator inEdiOperator = inBkgTrans.getLineOperator();
		if (inEdiOperator != null) {
			String lineCode = inEdiOperator.getOperator();
			String lineCodeAgency = inEdiOperator.getOperatorCodeAgency();
			inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
		}
		EdiTrainVisit ediTrainVisit = inBkgTrans.getEdiTrainVisit();
		if (inLine == null && ediTrainVisit != null && ediTrainVisit.getTrainOperator() != null) {
			String lineCode = ediTrainVisit.getTrainOperator().getRailRoadCode();
			String railRoadCodeAgency = ediTrainVisit.getTrainOperator().getRailRoadCodeAgency();
			inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, railRoadCodeAgency, BizRoleEnum.LINEOP);
		}
		EdiVesselVisit ediVesselVisit = inBkgTrans.getEdiVesselVisit();
		if (inLine == null && ediVesselVisit != null && ediVesselVisit.getShippingLine() != null) {
			String lineCode = ediVesselVisit.getShippingLine().getShippingLineCode();
			String lineCodeAgency = ediVesselVisit.getShippingLine().getShippingLineCodeAgency();
			inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
		}
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] ediBookingEquipmentArray = inBkgTrans.getEdiBookingEquipmentArray();
		// This step is not guarded by a null check on inLine, so the first equipment entry's
		// container operator replaces any line found above. For example, header line A with a
		// container operator B yields B.
		if (ediBookingEquipmentArray.length > 0 && ediBookingEquipmentArray[0].isSetEdiContainer()
				&& ediBookingEquipmentArray[0].getEdiContainer().getContainerOperator() != null) {
			inEdiOperator = ediBookingEquipmentArray[0].getEdiContainer().getContainerOperator();
			String lineCode = inEdiOperator.getOperator();
			String lineCodeAgency = inEdiOperator.getOperatorCodeAgency();
			inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
		}
		// When no source resolves, UNKNOWN_CONTAINER_OPERATOR is added to the context and null is
		// returned; postERO then throws through throwIfAnyViolations.
		if (inLine == null) {
			BizViolation bv = BizViolation.create(InventoryPropertyKeys.UNKNOWN_CONTAINER_OPERATOR, null);
			inEdiPostingContext.addViolation(bv);
		}
		return inLine;
	}

	/**
	 * For X, the existing order is looked up first. For O, the order starts as null, so
	 * createOrUpdateEro creates it or rejects a duplicate. Existing items are then reset before
	 * the incoming booking items and equipment entries set quantities and units again.
	 */
	private EquipmentReceiveOrder createOrReplaceEroDetails(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, String inMsgFunction, Facility inFacility) throws BizViolation {
		EquipmentReceiveOrder ero = null;
		if ("X".equalsIgnoreCase(inMsgFunction)) {
			ero = (EquipmentReceiveOrder) validateEquipmentOrder(inBkgTrans, inLine, null);
		}
		ero = createOrUpdateEro(inEdiPostingContext, ero, inBkgTrans, inLine, inEdiPostingContext.getWarnings(), inMsgFunction, inFacility);
		Set<EquipmentOrderItem> existingEqboiSet = ero.getEqboOrderItems();
		if (existingEqboiSet != null) {
			Iterator<EquipmentOrderItem> it =  existingEqboiSet.iterator();
			boolean isDeleteSuccess = false;
			while (it.hasNext()) {
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
				// For X, advised units on the item are cancelled, and the item is deleted when
				// nothing references it any more.
				if ("X".equals(inMsgFunction)) {
					isDeleteSuccess = cancelPreAdviseAndValidateEqOrderItem(eqoi, it);
				}
				// Zeroing applies only under O or X, and only to items that were not deleted.
				// Those items keep existing but start again from quantity 0.
				if (!("O".equals(inMsgFunction) || "X".equals(inMsgFunction)) || isDeleteSuccess) {
					continue;
				}
				eqoi.updateQty(0L);
			}
		}
		// When the message has no booking items, eqoiSet stays empty and eqOrderQtyMap stays null.
		// getEqoiWithUpdatedQuantity then applies each entry's raw quantity.
		Set eqoiSet = new HashSet();
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
		Map<String, Long> eqOrderQtyMap = null;
		if (bkgitemArray != null && bkgitemArray.length > 0) {
			eqOrderQtyMap = new HashMap<String, Long>();
			eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, ero, inBkgTrans.getMsgFunction(), eqOrderQtyMap);
		}
		// Before this message's containers are posted, each item built from booking items takes
		// its quantity from the units already advised or received for it.
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
		if (bkgEqArray.length > 0) {
			Iterator<EquipmentOrderItem> it = eqoiSet.iterator();
			while (it.hasNext()) {
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
				updateUnitsForOrderItem(eqoi);
			}
		}
		// Each listed container is preadvised against its matching item. eqOrderQtyMap carries the
		// booking-item quantity for each ISO code into the quantity reconciliation.
		if (bkgEqArray != null && bkgEqArray.length > 0) {
			eqoiSet.addAll(createOrUpdateEroUnits(inEdiPostingContext, inBkgTrans, ero, inLine, inBkgTrans.getEdiBooking(), inFacility, eqOrderQtyMap));
		}
		EdiBooking ediBooking = inBkgTrans.getEdiBooking();
		// The order purpose is posted last, and only when the booking carries one.
		if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
			EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
			postOrderPurpose(ero, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
		}
		return ero;
	}

	/**
	 * The item quantity becomes the number of units advised or received for the item. When there
	 * are none, the stored quantity is applied again. For example, an item with quantity 5 and 3
	 * advised units is set to 3; with 0 units it stays at 5. The result is then validated against
	 * the preadvised or received containers.
	 */
	private void updateUnitsForOrderItem(EquipmentOrderItem inEqoi) throws BizViolation {
		if (inEqoi != null) {
			long eqQty = (long) getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(inEqoi).size();
			if (eqQty == 0) {
				eqQty = inEqoi.getEqoiQty();
			}
			getEquipmentOrderManager().updateEqoiQuantity(inEqoi, false, Long.valueOf((eqQty)));
			validateOrderItemQtyAgainstCtrPreadvisedOrReceived(eqQty, inEqoi);
		}
	}

	/**
	 * Cancels the preadvise of every advised unit on the item, recording a UNIT_CANCEL_PREADVISE
	 * service event for each. Returns true only when the item was deleted. A failed delete is
	 * logged and returns false, so the caller zeroes the item's quantity instead.
	 */
	private boolean cancelPreAdviseAndValidateEqOrderItem(EquipmentOrderItem inEqoi, Iterator<EquipmentOrderItem> inIt) throws BizViolation {
		boolean isDeleteSuccess = false;
		ArrayList<Unit> existingUnits = (ArrayList) getUnitFinder().findUnitsAdvisedForOrderItem(inEqoi);
		for(Unit unit:existingUnits)
		{
			unit.cancelPreadvise();
			// Each unit's cancelled state is flushed before its service event is recorded.
			HibernateApi.getInstance().flush();
			getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE,unit);
		}
		// Deletion is considered only when the finder finds no units linked to the item after the
		// cancels, and only when no truck transaction refers to the item's primary key.
		if (getUnitFinder().findUnitsForOrderItem(inEqoi).isEmpty()) {
			ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
			String tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(inEqoi.getPrimaryKey());
			if (tranNbrs == null) {
				try {
					HibernateApi.getInstance().delete(inEqoi);
					// Removing through the caller's iterator keeps the order's item set consistent
					// while the caller is still looping over it.
					inIt.remove();
					isDeleteSuccess = true;
					HibernateApi.getInstance().flush();
				} catch (Exception inEx) {
					LOGGER.error(inEx);
				}
			}
		}
		return isDeleteSuccess;
	}

	@Nullable
	private EquipmentReceiveOrder createOrUpdateEro(EdiPostingContext inEdiPostingContext, EquipmentReceiveOrder inEro, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, List inOutWarnings, String inMsgFunction, Facility inFacility) throws BizViolation {
		String inEqoNbr = null;
		if (inBkgTrans.getEdiBooking() != null) {
			inEqoNbr = inBkgTrans.getEdiBooking().getBookingNbr();
		}
		if (isEmpty(inEqoNbr)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MISSING_ORDER_NUMBER, null);
		}
		EquipmentReceiveOrder ero;
		if (inEro == null) {
			// Under O, an existing order with the same number and line fails as DUPLICATE_ERO.
			// Under any other function, findOrCreate reuses such an order.
			if (inMsgFunction != null && "O".equals(inMsgFunction)) {
				EquipmentReceiveOrder eroFound = EquipmentReceiveOrder.findEroByUniquenessCriteria(inEqoNbr, inLine);
				if (eroFound != null) {
					throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ERO, null, inEqoNbr, inLine.getBzuId());
				}
			}
			ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEqoNbr, inLine, FreightKindEnum.MTY);
			ero.setEqoFacility(inFacility);
		} else {
			ero = inEro;
		}

		return updateERO(inEdiPostingContext, inBkgTrans, inOutWarnings, ero);
	}

	private Set createOrUpdateEroUnits(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTransaction, EquipmentReceiveOrder inEro, ScopedBizUnit inLine, EdiBooking inEdiBooking, Facility inFacility, Map<String, Long>inMap) throws BizViolation {
		// Walks the equipment entries. For each, it validates the ISO code, the equipment type and
		// the container id, finds or creates the container and the matching order item, and finds
		// the unit already on this order or creates a preadvised storage unit. It then posts the
		// unit details and links the unit to the item. Each entry's failure is caught, so the rest
		// still run, and the chained violations are thrown after the loop.
		Set eqoiSet = new HashSet();
		BizViolation bv = null;
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] ediBookingEquipmentArray = inBkgTransaction.getEdiBookingEquipmentArray();
		// equipmentQtyMap holds a running total of entry quantities for each ISO code in this
		// message. eqoiQtyMap holds, for each item gkey, the quantity the item ends with when
		// entries give no quantity.
		Map<String, Long> equipmentQtyMap = new HashMap<String, Long>();
		Map<Long, Long> eqoiQtyMap = new HashMap<Long, Long>();
		// Reloaded from the finder the first time an item gkey is met in this call. It is then
		// incremented for each container that has no unit on this order yet.
		int preadvisedOrReceivedQty = 0;
		// Stops at the first equipment entry without a container
		for (int count = 0; count < ediBookingEquipmentArray.length && ediBookingEquipmentArray[count].isSetEdiContainer(); ++count) {
			try {
				final EdiContainer ediContainer = ediBookingEquipmentArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();
				if (isEmpty(eqIso)) {
					continue;
				}
				EquipType eqType = findActiveEquipType(eqIso);

				if (eqType == null) {
					throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
				}

				String eqId = ediContainer.getContainerNbr();
				// Only a blank container number is rejected here; a null number passes this check.
				if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
					throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, (Object[]) null);
				}

				// For O and X, a container that already has a storage preadvise at the facility is
				// rejected.
				if ("O".equals(getMsgFunction(inBkgTransaction)) || "X".equals(getMsgFunction(inBkgTransaction))) {
					Equipment eq = Equipment.findEquipment(eqId);
					if (eq != null) {
						UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
						UnitFacilityVisit preadvisedUnitByCategory = unitFinder.findPreadvisedUnitByCategory(inFacility, eq, UnitCategoryEnum.STORAGE);
						if (preadvisedUnitByCategory != null) {
							throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ALREADY_PREADVISED, null, eqId);
						}
					}
				}
				Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);

				if (container == null) {
					// BizWarning.create yields a BizViolation (it is assigned to one elsewhere in
					// this class), so the catch below chains it like any other violation.
					throw BizWarning.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
				}

				// The container takes its reefer type from the resolved equipment type.
				container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, (Object) eqType.getEqtypRfrType());
				EquipmentOrderItem eqoi = findEqoi(inEro, eqType, ediBookingEquipmentArray[count].getBkgItemEquipmentSeqNbr());
				Long qty = safeGetLong(ediBookingEquipmentArray[count].getQuantity(), OrdersField.EQOI_QTY);
				Long seqNumber = safeGetLong(ediBookingEquipmentArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
				eqoi = getEqoiWithUpdatedQuantity(inEro, eqoi, qty, eqType, seqNumber, eqIso, inMap, equipmentQtyMap);
				Complex complex = ContextHelper.getThreadComplex();
				Facility facility = inFacility;
				if (facility == null) {
					facility = ContextHelper.getThreadFacility();
				}
				Long eqoiGkey = eqoi.getEqboiGkey();
				// A null here means this item has not been met before in this call.
				Long eqoiQty = eqoiQtyMap.get(eqoiGkey);
				if (eqoiQty == null) {
					preadvisedOrReceivedQty = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi).size();
				}
				Unit unit = findEroUnit(inEdiPostingContext, inEro, container);
				if (unit == null) {
					preadvisedOrReceivedQty++;
				}
				// Worked example: an item with quantity 2, the limit flag set, 2 units found and a
				// new container gives a count of 3. Since 2 < 3, the map stores 3; without the
				// limit flag it stores 2. On a later new container for the same item, the count
				// becomes 4 and the item quantity is now 3, so the map stores 4.
				if (eqoiQty == null) {
					if (eqoi.isPreadvisedAndReceiveLimitReached() && eqoi.getEqoiQty() < preadvisedOrReceivedQty) {
						eqoiQtyMap.put(eqoiGkey, eqoi.getEqoiQty() + 1);
					} else {
						eqoiQtyMap.put(eqoiGkey, eqoi.getEqoiQty());
					}
				} else {
					if (eqoi.getEqoiQty() < preadvisedOrReceivedQty) {
						eqoiQtyMap.put(eqoiGkey, eqoi.getEqoiQty() + 1);
					}
				}
				// The stored quantity is overwritten from the running map only when the EDI entry
				// gave no quantity. An explicit quantity was already applied by
				// getEqoiWithUpdatedQuantity.
				if (qty == null) {
					eqoi.updateQty(eqoiQtyMap.get(eqoiGkey));
				}
				// ufv stays null when the unit already existed, so the outbound visit and the
				// visit-level flex fields below are applied only to newly created units.
				UnitFacilityVisit ufv = null;
				CarrierVisit genericTv = CarrierVisit.getGenericTrainVisit(complex);
				CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);
				// The inbound visit falls back to the complex's generic train visit, which is also
				// passed as the outbound visit when the unit is created.
				ibCv = ibCv != null ? ibCv : genericTv;
				if (unit == null) {
					boolean isMakeActive = shouldCreateActiveUnit(inEdiPostingContext);
					ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(facility, eqId, eqType, container,
							UnitCategoryEnum.STORAGE, inLine, ibCv, genericTv, DataSourceEnum.EDI_BKG, null, null, isMakeActive);
					unit = ufv.getUfvUnit();
					unit.updateCategory(UnitCategoryEnum.STORAGE);
				} else {
					// Under O, a container whose unit findEroUnit already finds on this order
					// fails the entry. Other functions reuse that unit.
					if ("O".equals(getMsgFunction(inBkgTransaction))) {
						throw BizViolation.create(
								InventoryPropertyKeys.UNIT_ALREADY_PREADVISED_TO_ANOTHER_ERO, null, container);
					}
				}
				if (unit == null) {
					throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
				}
				// The unit's attributes are placed on the context before the general posting rule
				// is evaluated for it.
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);

				if (inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
					postUnitDetails(inEdiPostingContext, unit, null, ediContainer, ediBookingEquipmentArray[count], eqoi, FreightKindEnum.MTY,
							inEdiBooking, true, inBkgTransaction.getEdiHazardArray(), null);
				}
				else {
					// When the general posting rule rejects a unit, that entry is skipped and the
					// remaining entries are still processed.
					continue;
				}
				CarrierVisit outboundCv = findContainerOutbound(ediContainer);
				if(outboundCv != null && ufv != null) {
					ufv.updateObCv(outboundCv);
				}
				ScopedBizUnit truckCmp = inEro.getEqoTruckCo();
				if (truckCmp != null) {
					this.getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
				}
				EdiFlexFields flexFields = ediBookingEquipmentArray[count].getEdiFlexFields();
				if (flexFields != null) {
					postFlexFields(inEdiPostingContext, unit, flexFields);
					postFlexFields(inEdiPostingContext,ufv, flexFields);
				}
				updateEquipmentCategory(inEdiPostingContext, ediContainer, unit);
				if (eqIso != null) {
					// The ISO group comes from the resolved equipment type, not from the EDI text.
					inEdiPostingContext.updateField(unit, InventoryField.UNIT_PRIMARY_EQUIP_ISO_GROUP, eqType.getEqtypIsoGroup());
				}
				// The unit is linked to the item only after its details and related fields have
				// been posted.
				eqoi.preadviseUnit(unit);
			} catch (Exception e) {
				LOGGER.error(e);
				// Violations may arrive wrapped, so the cause is unwrapped before its message key
				// is checked.
				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					// An already-received container is reported only as a warning through the
					// message collector. It is not chained, so it does not fail the posting.
					if (inBv.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
						inBv.setSeverity(MessageLevel.WARNING);
						getMessageCollector().appendMessage(inBv);
					} else {
						bv = inBv.appendToChain(bv);
					}
				} else {
					// Any non-violation exception becomes a CREATE_OR_UPDATE_BKG_ITEMS_FAILED
					// violation carrying the stack trace.
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		}
		// updateBkgItemWithSeqNbr runs only when no entry produced a chained violation.
		if (bv != null) {
			throw bv;
		}
		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);
		return eqoiSet;
	}
	/**
	 *  Creates the unit in an active state unless the ERO_CREATE_UNIT_TSTATE setting is true.
	 * @param inEdiPostingContext
	 * @return
	 */
	private boolean shouldCreateActiveUnit(EdiPostingContext inEdiPostingContext) {
		// The setting is read as a Boolean; true makes the created units non-active.
		boolean isMakeActive = true;
		Boolean isCreateAdvise = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.ERO_CREATE_UNIT_TSTATE );
		if(isCreateAdvise) {
			isMakeActive = false;
		}
		return isMakeActive;
	}

	/**
	 * Applies the container category from the EDI only when the line's BKG_EQUIP_CATEGORY setting
	 * reads as true and the container supplies a category, which is converted with
	 * UnitCategoryEnum.getEnum.
	 */
	void updateEquipmentCategory(EdiPostingContext inEdiPostingContext, EdiContainer inEdiContainer, Unit inUnit) {
		final EdiContainer ediContainer = inEdiContainer;
		String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
		if (getBooleanConfigValue(lineConfig)) {
			String containerCategory = ediContainer.getContainerCategory();
			if (containerCategory != null) {
				inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
			}
		}
	}

	@Nullable
	private Unit findEroUnit(EdiPostingContext inPostingContext, EquipmentReceiveOrder inEro, Container inContainer) {
		Unit result = null;
		Collection units = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inEro);
		if (units != null && !units.isEmpty()) {
			Iterator it = units.iterator();
			Unit temp;
			// The do-while ends with null as soon as the iterator runs out without a match.
			do {
				if (!it.hasNext()) {
					return result;
				}
				temp = (Unit) it.next();
			} while (!temp.getUnitPrimaryUe().getUeEquipment().equals(inContainer));
			result = temp;
		}
		return result;
	}

	@Nullable
	private EquipmentReceiveOrder updateERO(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, List inOutWarnings, EquipmentReceiveOrder inEro) throws BizViolation {
		if (inEro != null) {
			try {
				// The shipper id or name is preferred; the shipper code is used only when that
				// returns null.
				String shipperId = getEdiShipperIdOrName(inBkgTrans, inOutWarnings);
				if (shipperId == null)
					shipperId = getEdiShipperCode(inBkgTrans, inOutWarnings);
				if (isNotEmpty(shipperId)) {
					inEro.updateEqoShipper(shipperId);
				}
				String consigneeId = getEdiConsigneeNameOrId(inBkgTrans, inOutWarnings);
				if (isNotEmpty(consigneeId)) {
					inEro.updateEqoConsignee(consigneeId);
				}
				ScopedBizUnit truckingCompany = getTruckingCompany(inBkgTrans, inOutWarnings);
				// Set even when the lookup returns null, which clears any trucking company already
				// on the order.
				inEro.setEqoTruckCo( truckingCompany);
				postOwnedOrLeased(inBkgTrans, inOutWarnings, inEro);
				postDispatchReserved(inBkgTrans, inOutWarnings, inEro);
				// On the createOrUpdateEro path the EDI booking is known to be present, because a
				// missing booking number has already thrown.
				Object date = inBkgTrans.getEdiBooking().getEarliestDeliveryDate();
				if (isValidDate(date)) {
					inEro.setEqoEarliestDate(ArgoEdiUtils.convertLocalToUtcDate(date, inEdiPostingContext.getTimeZone()));
				}
				date = inBkgTrans.getEdiBooking().getEstimatedDeliveryDate();
				if (isValidDate(date)) {
					inEro.setEqoEstimatedDate(ArgoEdiUtils.convertLocalToUtcDate(inBkgTrans.getEdiBooking().getEstimatedDeliveryDate(), inEdiPostingContext.getTimeZone()));
				}
				date = inBkgTrans.getEdiBooking().getLatestDeliveryDate();
				if (isValidDate(date)) {
					inEro.setEqoLatestDate(ArgoEdiUtils.convertLocalToUtcDate(inBkgTrans.getEdiBooking().getLatestDeliveryDate(), inEdiPostingContext.getTimeZone()));
				}
				// A booking agent entity takes precedence. Otherwise the shipper agent's name is
				// stored, trimmed to 80 characters, with a warning when it had to be cut.
				ScopedBizUnit bookingAgent = findOrCreateBookingAgent(inEdiPostingContext, inBkgTrans.getEdiBooking().getEdiBookingAgent());
				if (isNotNull(bookingAgent)) {
					inEro.setEqoAgent(bookingAgent);
				} else {
					if (inBkgTrans.getShipperAgent() != null) {
						String agentID = inBkgTrans.getShipperAgent().getShipperAgentName();
						if (isNotEmpty(agentID)) {
							agentID = trimIfMaxLengthExceeded(inEdiPostingContext.getWarnings(), agentID, "AgentName", 80);
							inEro.updateEqoAgent(agentID);
						}
					}
				}
				String refnbr = inBkgTrans.getEdiBooking().getExportReferenceNbr();
				String notes = inBkgTrans.getEdiBooking().getBookingHandlingInstructions();
				// Handling instructions become the notes, and the export reference becomes the
				// client reference.
				inEro.updateNotesAndClientRef(notes, refnbr);
			} catch (Exception e) {
				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					throw (BizViolation) CarinaUtils.unwrap(e);
				}
			}
		}
		return inEro;
	}

	private EquipmentReceiveOrder addDetailsToEro(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, Facility inFacility) throws BizViolation {
		// Looks up the existing order and reads its per-line uniqueness flag, which defaults to
		// true when no order is found. That flag decides how getQtyMap keys the entry quantities,
		// and the map then feeds the booking items posted in add mode. The equipment entries are
		// preadvised next, and the order purpose is posted last.
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
		EquipmentReceiveOrder ero = (EquipmentReceiveOrder) validateEquipmentOrder(inBkgTrans, inLine, null);
		boolean isBkgItemUnique = ero == null ? true : ero.checkForOrderItemUniqueInLineOperator();
		Map itemsWithQtyMap = getQtyMap(bkgEqArray, isBkgItemUnique);
		if (bkgitemArray != null && bkgitemArray.length > 0) {
			createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, ero, "A", itemsWithQtyMap);//Add mode
		}
		if (bkgEqArray != null && bkgEqArray.length > 0) {
			createAndPreAdviseEqItems(inEdiPostingContext, bkgEqArray, inLine, inFacility, ero, inBkgTrans);
		}
		EdiBooking ediBooking = inBkgTrans.getEdiBooking();
		if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
			EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
			postOrderPurpose(ero, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
		}
		return ero;
	}

	private void createAndPreAdviseEqItems(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray,
										   ScopedBizUnit inLine, Facility inFacility, EquipmentReceiveOrder inEro, BookingTransactionDocument.BookingTransaction inBkgTrans) throws BizViolation {
		for (int count = 0; count < inBkgEqArray.length; ++count) {
			final EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
			Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
			String eqIso = ediContainer.getContainerISOcode();
			if (isEmpty(eqIso)) {
				continue;
			}
			EquipType eqType = findActiveEquipType(eqIso);
			if (eqType == null) {
				throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
			}
			String eqId = ediContainer.getContainerNbr();
			if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
				throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, (Object[]) null);
			}
			Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
			container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, (Object) eqType.getEqtypRfrType());
			Complex complex = ContextHelper.getThreadComplex();
			Unit unit = findEroUnit(inEdiPostingContext, inEro, container);
			UnitFacilityVisit ufv = null;
			if (unit == null) {
				boolean isMakeActive = shouldCreateActiveUnit(inEdiPostingContext);
				CarrierVisit genericTv = CarrierVisit.getGenericTrainVisit(complex);
				CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);
				ibCv = ibCv != null ? ibCv : genericTv;
				// Both the inbound and the outbound visit fall back to the complex's generic train
				// visit.
				CarrierVisit obCv = findContainerOutbound(ediContainer);
				obCv = obCv != null ? obCv : genericTv;
				ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inFacility, eqId, eqType, container,
						UnitCategoryEnum.STORAGE, inLine, ibCv, obCv, DataSourceEnum.EDI_BKG, null, null, isMakeActive);
				unit = ufv.getUfvUnit();
				unit.updateCategory(UnitCategoryEnum.STORAGE);
			}
			if (unit == null) {
				throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
			}
			setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
			EquipmentOrderItem eqoi = findEqoi(inEro, eqType, inBkgEqArray[count].getBkgItemEquipmentSeqNbr());
			Long seqNumber = safeGetLong(inBkgEqArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
			if (eqoi == null) {
				// When no item matches, one is created with the entry's raw quantity. No default
				// of 1 is applied here, unlike in getEqoiWithUpdatedQuantity.
				eqoi = EquipmentOrderItem.createOrderItem(inEro, qty, eqType, seqNumber);
			}
			// getEdiBookingEquipmentArray(count) is the same entry as inBkgEqArray[count], since
			// addDetailsToEro takes that array from this transaction.
			postUnitDetails(inEdiPostingContext, unit, null, ediContainer, inBkgTrans.getEdiBookingEquipmentArray(count), eqoi, FreightKindEnum.MTY,
					inBkgTrans.getEdiBooking(), true, inBkgTrans.getEdiHazardArray(), null);
			eqoi.preadviseUnit(unit);
			EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
			if (flexFields != null) {
				postFlexFields(inEdiPostingContext, unit, flexFields);
				postFlexFields(inEdiPostingContext,ufv, flexFields);
			}
			// Each entry's changes are flushed before the next entry is processed.
			_hibernateApi.flush();
			if (eqIso != null) {
				inEdiPostingContext.updateField(unit, InventoryField.UNIT_PRIMARY_EQUIP_ISO_GROUP, eqType.getEqtypIsoGroup());
			}

		}
	}

	private void createOrUpdateEroUnit(EdiPostingContext inEdiPostingContext, Set inEqoiSet,
									   BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq, EquipmentReceiveOrder inEro,
									   EdiBooking inEdiBooking, ScopedBizUnit inLine, Facility inFacility, Map<String, Long> inEqOrderQtyMap,
									   Map<String, Long> inEquipmentQtyMap, EdiHazard[] inBookingHazards) throws BizViolation {
		// Posts a single equipment entry for the change path. The equipment type is looked up with
		// EquipType.findEquipType rather than findActiveEquipType. The item is resolved through
		// getEqoiWithUpdatedQuantity, using the maps shared across the caller's loop. The item is
		// added to inEqoiSet only when the general posting rule accepts the unit.
		final EdiContainer ediContainer = inBkgEq.getEdiContainer();
		String eqIso = ediContainer.getContainerISOcode();
		EquipType eqType = EquipType.findEquipType(eqIso);
		Map<String, Long> eqOrderQtyMap = inEqOrderQtyMap;
		Map<String, Long> equipmentQtyMap = inEquipmentQtyMap;
		if (eqType == null) {
			throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
		}
		EquipmentOrderItem eqoi = findEqoi(inEro, eqType, inBkgEq.getBkgItemEquipmentSeqNbr());
		Long qty = safeGetLong(inBkgEq.getQuantity(), OrdersField.EQOI_QTY);
		Long seqNumber = safeGetLong(inBkgEq.getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
		eqoi = getEqoiWithUpdatedQuantity(inEro, eqoi, qty, eqType, seqNumber, eqIso, eqOrderQtyMap, equipmentQtyMap);
		String eqId = ediContainer.getContainerNbr();
		if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, (Object[]) null);
		}
		Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
		container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, (Object) eqType.getEqtypRfrType());
		Unit unit = findEroUnit(inEdiPostingContext, inEro, container);
		Complex complex = ContextHelper.getThreadComplex();
		CarrierVisit genericTv = CarrierVisit.getGenericTrainVisit(complex);

		CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);
		ibCv = ibCv != null ? ibCv : genericTv;

		if (unit == null) {
			boolean isMakeActive = shouldCreateActiveUnit(inEdiPostingContext);
			UnitFacilityVisit ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inFacility, eqId, eqType, container,
					UnitCategoryEnum.STORAGE, inLine, ibCv, genericTv, DataSourceEnum.EDI_BKG, null, null, isMakeActive);
			unit = ufv.getUfvUnit();
			if (unit == null) {
				throw BizViolation.createFieldViolation(ArgoPropertyKeys.ERR_ORDER_NOT_FOUND, null, (Object[]) null);
			}
			unit.updateCategory(UnitCategoryEnum.STORAGE);
		}

		//
		// Update the unit's declared inbound visit.
		//
		updateDeclaredIbCv(unit, ibCv);

		UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();

		// A departed unit only adds a warning; posting continues.
		if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
			inEdiPostingContext.getWarnings().add(warning);
		}

		if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
			// A unit rejected by the posting rule leaves the item out of inEqoiSet.
			return;
		}

		postUnitDetails(inEdiPostingContext, unit, null, ediContainer, inBkgEq, eqoi, FreightKindEnum.MTY, inEdiBooking, true, inBookingHazards, null);
		ScopedBizUnit truckCmp = inEro.getEqoTruckCo();
		if (truckCmp != null) {
			this.getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
		}
		EdiFlexFields flexFields = inBkgEq.getEdiFlexFields();
		if (flexFields != null) {
			// Only the unit receives flex fields here; no unit facility visit is updated.
			postFlexFields(inEdiPostingContext, unit, flexFields);
		}

		String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
		if (getBooleanConfigValue(lineConfig)) {
			String containerCategory = ediContainer.getContainerCategory();
			if (containerCategory != null) {
				inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
			}
		}

		// Finalized only after every field of the unit has been posted.
		finalizePosting(inEdiPostingContext, unit);
		inEqoiSet.add(eqoi);
	}

	private EquipmentOrderItem getEqoiWithUpdatedQuantity(EquipmentReceiveOrder inEro, EquipmentOrderItem inEqoi, Long inQty,
														   EquipType inEqType, Long inSeqNumber, String inEqIso, Map<String, Long> inMap, Map<String, Long> inEquipmentQtyMap) {
		// With an existing item and an entry quantity, and both maps present, the entry quantity
		// is added to the ISO's running total. The item then takes the booking-item quantity if
		// that is at least the total, otherwise the total. Example: booking item 5, entries 2 then
		// 4 give 5, then 6. Without the maps the raw quantity is applied. A null quantity leaves
		// an existing item untouched. A new item defaults to quantity 1.
		Long quantity = inQty;
		EquipmentOrderItem eqoi = inEqoi;
		String eqIso = inEqIso;
		if (eqoi != null) {
			if (quantity != null) {
				if (inMap != null && inEquipmentQtyMap != null) {
					Long mapQty = inEquipmentQtyMap.get(eqIso);
					if (mapQty == null) {
						inEquipmentQtyMap.put(eqIso, quantity);
					} else {
						inEquipmentQtyMap.put(eqIso, mapQty + quantity);
					}
					Long itemQty = inMap.get(eqIso);
					Long equipmentQty = inEquipmentQtyMap.get(eqIso);
					if (itemQty != null && itemQty >= equipmentQty) {
						eqoi.updateQty(itemQty);
					} else {
						eqoi.updateQty(equipmentQty);
					}
				} else {
					eqoi.updateQty(quantity);
				}
				HibernateApi.getInstance().update(eqoi);
			}
		} else {
			if (quantity == null) {
				quantity = 1L;
			}
			eqoi = EquipmentOrderItem.createOrderItem(inEro, quantity, inEqType, inSeqNumber);
		}
		return eqoi;
	}

	private Set createOrUpdateEqOrderItems(EdiPostingContext inEdiPostingContext,
										   BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inBkgitemArray, EquipmentReceiveOrder inEro,
										   String inMsgFunction, Map inQtyMap) throws BizViolation {
		// Processes each booking item: it requires an ISO code, resolves an active type, matches
		// an existing item by sequence number or by type, and checks the quantity. It then updates
		// or creates the item and posts its detail fields. Violations are chained per item and
		// thrown after the loop, so updateBkgItemWithSeqNbr runs only when every item succeeded.
		BizViolation bv = null;
		Set eqoiSet = new HashSet();
		for (int count = 0; count < inBkgitemArray.length; ++count) {
			try {
				String eqIso = inBkgitemArray[count].getISOcode();
				// A missing ISO code only warns, and that booking item is skipped.
				if (isEmpty(eqIso)) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_ISO_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
					continue;
				}
				EquipType eqType = findActiveEquipType(eqIso);
				if (eqType == null) {
					throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
				}
				OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
				String ediSeqNbr = inBkgitemArray[count].getSequenceNumber();
				Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);
				EquipmentOrderItem eqoi;
				// Without a sequence number the item is matched by equipment type.
				if (seqNumber == null) {
					eqoi = ordersFinder.findEqoItemByEqType(inEro, eqType);
				} else {
					eqoi = EquipmentOrderItem.findEqoItemBySequenceNbr(inEro, seqNumber);
					// An item matched by sequence number takes the equipment type given in the EDI.
					validateEqOrderItemAndUpdateEqType(eqoi, eqType);
				}
				Long qty = safeGetLong(inBkgitemArray[count].getQuantity(), OrdersField.EQOI_QTY);
				// Quantity 0 or null is valid.
				if (qty == null) {
					// A missing quantity warns and counts as 0.
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
					qty = 0L;
				}
				// Negative quantities are rejected; 0 is accepted.
				if (qty < 0L) {
					throw BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__SUBCEEDS_MINVALUE, null, OrdersField.EQOI_QTY, inBkgitemArray[count].getQuantity(), 1);
				}
				int dbQty = 0;
				if (eqoi != null && eqoi.getEqoiQty() != null) {
					dbQty = eqoi.getEqoiQty().intValue();
				}
				int ediQty = 0;
				if (qty != null) {
					ediQty = qty.intValue();
					if (inQtyMap != null) {
						// The EDI quantity is recorded for each ISO code. Later booking items with
						// the same ISO overwrite the value, and unit posting reads it afterwards.
						inQtyMap.put(eqIso, qty);
					}
				}
				validateOrderItemAgainstPreAdvised(inMsgFunction, ediQty, eqoi);

				// Take the units already linked to the item into account
				if (("A".equals(inMsgFunction) && inQtyMap != null) || (("O".equals(inMsgFunction) || "X".equals(inMsgFunction)) && eqoi != null)) {
					String qtyKey = getQuantityKey(seqNumber, inEro, ediSeqNbr, eqIso);
					List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
					qty = calculateQuantity(unitsList, inQtyMap, qtyKey, dbQty, ediQty);
				}
				if (qty == null) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
					qty = 0L;
				}
				if (eqoi != null) {
					// Example: a U message on an existing item takes the plain EDI quantity. Under
					// A, or when the same item appears a second time in this message, the
					// calculated quantity is used instead.
					if (!eqoiSet.contains(eqoi) && !"A".equals(inMsgFunction)) {
						eqoi.updateQty(ediQty * 1L);
						HibernateApi.getInstance().update(eqoi);
					} else {
						eqoi.updateQty(qty);
						HibernateApi.getInstance().update(eqoi);
					}
				} else {
					eqoi = EquipmentOrderItem.createOrderItem(inEro, qty, eqType, seqNumber);
				}
				// Applied to items matched by type as well, so they take the EDI sequence number.
				if (seqNumber != null) {
					eqoi.setEqoiSeqNbr(seqNumber);
				}
				updateEqoiDimension(inBkgitemArray[count], eqoi, inMsgFunction);
				updateEqoiTallyLimit(inBkgitemArray[count], eqoi);
				updateEqoiCommodity(inEdiPostingContext, inBkgitemArray[count], eqoi);
				updateEqoiReeferRqmnts(inBkgitemArray[count], eqoi, inMsgFunction);
				updateEqoiGrade(inBkgitemArray[count], eqoi);
				updateEqoiFeature(inBkgitemArray[count], eqoi);
				updateEqoiSafeWeightMin(inBkgitemArray[count], eqoi);
				updateEqoiRemarks(inBkgitemArray[count], eqoi);
				eqoiSet.add(eqoi);
			} catch (Exception e) {
				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					bv = inBv.appendToChain(bv);
				} else {
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv != null) {
			throw bv;
		}
		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);
		return eqoiSet;
	}

	/**
	 * Checks an existing item for a null, O or X function, and always checks under U, even with a
	 * null item. The inner guard skips X, so the check runs only for null, O and U; A is never
	 * checked.
	 */
	void validateOrderItemAgainstPreAdvised(String inMsgFunction, long inEdiQty, EquipmentOrderItem inEqoi) throws BizViolation {
		if (((inEqoi != null) && (inMsgFunction==null || "O".equals(inMsgFunction) || "X".equals(inMsgFunction))) || "U".equals(inMsgFunction)) {
			if(!"X".equals(inMsgFunction)){
				validateOrderItemQtyAgainstCtrPreadvisedOrReceived(inEdiQty, inEqoi);
			}
		}
	}

	/**
	 * The EDI sequence string is used as the key when a sequence number is given and the order's
	 * line-uniqueness check is false. Otherwise the ISO code is the key.
	 */
	String getQuantityKey(Long inSeqNumber, EquipmentReceiveOrder inEro, String inEdiSeqNumber, String inEqISO) {
		if (inSeqNumber != null && !inEro.checkForOrderItemUniqueInLineOperator()) {
			return inEdiSeqNumber;
		} else {
			return inEqISO;
		}
	}

	void validateEqOrderItemAndUpdateEqType(EquipmentOrderItem inEqoi, EquipType inEqType) {
		if (inEqoi != null && inEqType != null) {
			updateEqType(inEqoi, inEqType);
		}
	}

	/**
	 * With linked units, the result is the value getMaxValue gives from three inputs: the unit
	 * count plus the mapped quantity for the key, the stored quantity and the EDI quantity. For
	 * example, 2 units and a mapped 3 give 5, which is compared with those two quantities. Without
	 * units, the stored and EDI quantities are summed: 4 + 3 gives 7.
	 */
	Long calculateQuantity(List inUnitsList, Map inQtyMap, String inQtykey, int inDbQty, int inEdiqty) {

		Long qty;
		if (inUnitsList != null && !inUnitsList.isEmpty()) {
			int unitListSize = inUnitsList.size();
			Long unitsEdiQty = 0L;
			if (inQtyMap != null && inQtyMap.get(inQtykey) != null) {
				unitsEdiQty = (Long) inQtyMap.get(inQtykey);
			}
			int unitsEdiQtyValue = unitsEdiQty.intValue();
			int totalEqQty = unitListSize + unitsEdiQtyValue;
			qty = getMaxValue(new int[]{totalEqQty, inDbQty, inEdiqty}) * 1L;
		} else {
			qty = (long) (inDbQty + inEdiqty);
		}
		return qty;
	}

	private EquipmentReceiveOrder changeDetailsInEro(EdiPostingContext inEdiPostingContext,
													 BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, Facility inFacility, EdiHazard[] inBookingHazards) throws BizViolation {
		EquipmentReceiveOrder ero = (EquipmentReceiveOrder) validateEquipmentOrder(inBkgTrans, inLine, null);
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
		Map<String, Long> eqOrderQtyMap = new HashMap<String, Long>();

		Set eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, ero, "U", eqOrderQtyMap);
		Map<String, Long> equipmentQtyMap = new HashMap<String, Long>();
		if (bkgEqArray != null && bkgEqArray.length > 0) {
			for (int count = 0; count < bkgEqArray.length; ++count) {
				final EdiContainer ediContainer = bkgEqArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();
				if (isEmpty(eqIso)) {
					continue;
				}
				EquipType eqType = findActiveEquipType(eqIso);
				if (eqType == null) {
					throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
				}
				String eqId = ediContainer.getContainerNbr();
				// findContainer, not findOrCreate, so an unknown container fails with
				// ERROR_EQUIP_DOES_NOT_EXIST.
				Container container = Container.findContainer(eqId);
				if (container == null) {
					throw BizViolation.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, eqId);
				}
				Unit unit = findEroUnit(inEdiPostingContext, ero, container);
				// The unit must exist on this order with an arrival item, and the order must have
				// an item of this type.
				validateUnit(unit, ero, eqType, eqId);
				createOrUpdateEroUnit(inEdiPostingContext, eqoiSet, bkgEqArray[count], ero,
						inBkgTrans.getEdiBooking(), inLine, inFacility, eqOrderQtyMap, equipmentQtyMap, inBookingHazards);
			}
		}

		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);
		return ero;
	}

	void validateUnit(Unit inUnit, EquipmentReceiveOrder inEro, EquipType inEqType, String inEqId) throws BizViolation {
		if (inUnit != null) {
			EqBaseOrderItem arrivalOrderItem = inUnit.getUnitArrivalOrderItem();

			if (arrivalOrderItem == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, null, inUnit);
			}
			OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
			// Only checks that the order has some item of this type; it is not compared with the
			// unit's own arrival item.
			EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(inEro, inEqType);
			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, inEqType.getEqtypId(), inUnit.getUnitId());
			}
		} else {
			throw BizViolation.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, inEqId);
		}
	}

	void deleteEroDetails(EdiPostingContext inEdiPostingContext,
						  BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inVesselVisit, Facility inFacility) throws BizViolation {
		EquipmentReceiveOrder ero = (EquipmentReceiveOrder) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
		if (bkgEqArray != null) {

			for (int i = 0; i < bkgEqArray.length; i++) {
				EdiContainer ediContainer = bkgEqArray[i].getEdiContainer();
				if (ediContainer != null) {
					// When the container is not found, cancelPreadvise receives null and does
					// nothing.
					Container container = Container.findContainer(ediContainer.getContainerNbr());
					cancelPreadvise(container, inFacility, ero);
				}
			}
		}
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] items = inBkgTrans.getEdiBookingItemArray();
		if (items != null) {
			List unitsList = null;
			for (int i = 0; i < items.length; i++) {
				EquipmentOrderItem eqoItem = findEqoi(items[i], ero);
				try {
					unitsList = validateEquipmentOrderItem(eqoItem, ero, inEdiPostingContext,
							inVesselVisit, unitsList, inFacility, items[i].getQuantity(), inBkgTrans);
				} catch (BizViolation bv) {
					// An item with an appointment is kept at quantity 0 and reported as a warning.
					// Any other violation aborts the cancel. eqoItem is non-null here, because
					// validateEquipmentOrderItem does nothing for a null item.
					if (bv.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
						eqoItem.updateQty(0L);
						bv.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bv);
					} else {
						throw bv;
					}
				}
			}
		}
	}

	/**
	 * Cancels the preadvise of the container's unit when the unit is active or advised and belongs to the given ERO.
	 * Fails if such a unit has already departed.
	 * @param inContainer
	 * @param inFacility
	 * @param inEro
	 * @throws BizViolation
	 */
	void cancelPreadvise(Container inContainer, Facility inFacility, EquipmentReceiveOrder inEro) throws BizViolation {
		final Container container = inContainer;
		EquipmentReceiveOrder ero = inEro;
		if (container != null) {
			// The facility's preadvised unit is tried first, then the active unit in the thread's
			// complex; when neither exists there is nothing to cancel.
			UnitFacilityVisit ufv = getUnitFinder().findPreadvisedUnit(inFacility, container);
			Unit givenUnit = null;
			if (ufv != null) {
				givenUnit = ufv.getUfvUnit();
			}
			if (givenUnit == null) {
				givenUnit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), container);
			}
			if (givenUnit == null) {
				return;
			}
			EqBaseOrderItem baseItem = givenUnit.getUnitArrivalOrderItem();
			// The order is matched by order number alone, through the unit's arrival item.
			if (baseItem != null && baseItem.getEqboiOrder().getEqboNbr().equals(ero.getEqboNbr())) {
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
				// Active or advised units are cancelled and flushed, and departed units fail.
				// Units in any other state are left unchanged.
				if (UnitVisitStateEnum.ACTIVE.equals(givenUnit.getUnitVisitState()) ||
						UnitVisitStateEnum.ADVISED.equals(givenUnit.getUnitVisitState())) {
					eqoi.cancelPreadvise(givenUnit, inFacility);
					_hibernateApi.flush();
				} else if (UnitVisitStateEnum.DEPARTED.equals(givenUnit.getUnitVisitState())) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, givenUnit.getUnitId());
				}
			}
		}
	}

	List validateEquipmentOrderItem(EquipmentOrderItem inEqoItem, EquipmentReceiveOrder inEro, EdiPostingContext inEdiPostingContext,
									CarrierVisit inVesselVisit, List inUnitList, Facility inFacility, String inItemQuantity,
									BookingTransactionDocument.BookingTransaction inBkgTrans) throws BizViolation {
		// A null item is ignored, and the incoming list is returned.
		EquipmentOrderItem eqoItem = inEqoItem;
		EquipmentReceiveOrder ero = inEro;
		List unitsList = inUnitList;
		if (eqoItem != null) {
			Long givenEqoiQty = safeGetLong(inItemQuantity, OrdersField.EQOI_QTY);
			Long dbEqoiQty = eqoItem.getEqoiQty();
			// A missing quantity, or one equal to the stored quantity, means the whole item goes:
			// every unit's visit is checked and its preadvise cancelled, and the item is then
			// deleted in the else branch below.
			if (givenEqoiQty == null || givenEqoiQty.equals(dbEqoiQty)) {
				unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
				Iterator it = unitsList.iterator();
				while (it.hasNext()) {
					Unit unit = (Unit) it.next();
					// Each unit's storage visit is looked up for the check against loaded and
					// departed states.
					UnitFacilityVisit ufv = findUfv(inEdiPostingContext, inVesselVisit, unit.getUnitPrimaryUe().getUeEquipment(), inFacility,
							UnitCategoryEnum.STORAGE, getMsgFunction(inBkgTrans));
					validateUfvStatus(ufv, unit);
					eqoItem.cancelPreadvise(unit, inFacility);
					_hibernateApi.flush();
				}
			}
			// A different quantity reduces the stored quantity by that amount, with a floor of 0.
			// For example, stored 5 and given 2 gives 3; given 7 gives 0. With 4 linked units and
			// a result of 3, a warning is added.
			if (givenEqoiQty != null && !givenEqoiQty.equals(dbEqoiQty)) {
				Long decreasedQty = dbEqoiQty - givenEqoiQty;
				unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
				eqoItem.updateQty(decreasedQty > 0 ? decreasedQty : 0L);
				if (!unitsList.isEmpty()) {
					if (decreasedQty < unitsList.size()) {
						BizViolation bv = BizWarning.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, decreasedQty);
						inEdiPostingContext.addWarning(bv);
					}
				}
			} else {
				// Reached exactly when the preceding branch cancelled all units. The item is
				// deleted and also removed from the order's item set.
				this.deleteEqoi(eqoItem);
				ero.getEqboOrderItems().remove(eqoItem);
			}
		}
		return unitsList;
	}

	/**
	 * A null visit passes. S60_LOADED fails as already loaded and S70_DEPARTED as already
	 * departed.
	 */
	void validateUfvStatus(UnitFacilityVisit inUfv, Unit inUnit) throws BizViolation {
		if (inUfv != null) {
			if (UfvTransitStateEnum.S60_LOADED.equals(inUfv.getUfvTransitState())) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_IS_ALREADY_LOADED, null, inUnit.getUnitId());
			} else if (UfvTransitStateEnum.S70_DEPARTED.equals(inUfv.getUfvTransitState())) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, inUnit.getUnitId());
			}
		}
	}
}
