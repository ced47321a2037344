package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);
	private Booking changeDetailsInBooking(EdiPostingContext inEdiPostingContext,
										   BookingTransactionDocument.BookingTransaction inBkgTrans,
										   ScopedBizUnit inLine, ScopedBizUnit inTruckingCompany,
										   CarrierVisit inVesselVisit,
										   Routing inRouting,
										   RoutingPoint inOrigin, RoutingPoint inDestination,
										   Facility inFacility,
										   UnitCategoryEnum inCategory, List inEdiEntityAttributes) throws BizViolation {
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		boolean isBkgAlreadyExist = false;
		if (booking != null) {
			isBkgAlreadyExist = true;
			CarrierVisit bookingCv = booking.getEqoVesselVisit();
			Boolean validateVisit = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK);
			// The vessel-visit lock check on an existing booking runs only when this setting is
			// on.
			if (validateVisit) {
				bookingCv.validateCvLocked();
			}
		}
		FreightKindEnum status = findBookingStatus(inBkgTrans);

		// The booking type is compared without regard to case.
		boolean isBookingDispatch = "BOOKING DISPATCH"
				.equalsIgnoreCase(inBkgTrans.getEdiBookingType());

		boolean isImportToTrans = getIsImportToTranship(inEdiPostingContext);
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray =
				inBkgTrans.getEdiBookingItemArray();
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
				inBkgTrans.getEdiBookingEquipmentArray();
		// The update path always passes message function "U" when creating or updating items.
		Set eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, booking, isBookingDispatch, "U", null, null);
		validateAndAddHazardLqPlacard(booking, new HashSet()); //Pass an empty set. We have to validate everything.
		// Update the Units (these will be preadvises or receives)
		if (bkgEqArray != null && bkgEqArray.length > 0) {
			for (int count = 0; count < bkgEqArray.length; count++) {
				BookingTransactionDocument.BookingTransaction.EdiBookingEquipment currentBkgEq = bkgEqArray[count];
				EdiContainer ediContainer = currentBkgEq.getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();
				// Equipment without an ISO code is skipped entirely; its container is not looked
				// up.
				if (!isEmpty(eqIso)) {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					} else {
						String eqId = ediContainer.getContainerNbr();
						Container container = Container.findContainer(eqId);
						if (container == null) {
							throw BizViolation.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, eqId);
						}
						// On update, the unit must already exist and be reserved on this same
						// booking; any mismatch aborts the whole post.
						Unit unit = findBookingUnit(inEdiPostingContext, booking, inVesselVisit, container, inFacility, inCategory);
						if (unit == null) {
							throw BizViolation.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
						} else {
							EqBaseOrderItem departureOrderItem = unit.getUnitDepartureOrderItem();
							if (departureOrderItem == null) {
								throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, null, unit);
							} else if (!booking.getEqboNbr().equals(departureOrderItem.getEqboiOrder().getEqboNbr())) {
								//If the equipment is already reserved and assigned with another booking
								//then edi post delivered with this booking is erroneous.
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
							}

							createOrUpdateBookUnit(inEdiPostingContext, eqoiSet, bkgEqArray[count], booking,
								inFacility, inLine, inTruckingCompany, inVesselVisit, inRouting,
								isImportToTrans, inCategory, inBkgTrans.getEdiBooking(),
								inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction(), status, isBookingDispatch);
						}
					}
				}
			}
		}

		// Now update the Booking
		booking = updateBooking(inEdiPostingContext, inBkgTrans, inVesselVisit, status, inOrigin, inDestination,
				inTruckingCompany, booking, inRouting, inCategory, inEdiEntityAttributes, isBkgAlreadyExist);
		postBookingFlags(inBkgTrans.getEdiBooking(), booking);

		return booking;
	}

	private boolean getIsImportToTranship(EdiPostingContext inEdiPostingContext) {
		boolean isImportToTrans = false;
		// Only a Boolean TRUE enables import-to-transship; a missing value or any other type
		// counts as false.
		Object isImportToTransConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
		if ((isImportToTransConfig != null) && (Boolean.TRUE.equals(isImportToTransConfig))) {
			isImportToTrans = true;
		}
		return isImportToTrans;
	}

	private boolean getIsPropagateBookingHazardsToUnit(EdiPostingContext inEdiPostingContext) {
		boolean isPropagateBookingHazardsToUnit = false;
		String propagateHazardsToUnit = (String) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_PROPAGATE_HAZARDS_TO_THE_UNIT);
		// Only the exact, case-sensitive value "BOOKING_HAZARDS" turns hazard propagation on.
		if (isNotEmpty(propagateHazardsToUnit) && "BOOKING_HAZARDS".equals(propagateHazardsToUnit)) {
			isPropagateBookingHazardsToUnit = true;
		}
		return isPropagateBookingHazardsToUnit;
	}

	private void deleteBookingDetails(EdiPostingContext inEdiPostingContext,
									  BookingTransactionDocument.BookingTransaction inBkgTrans,
									  ScopedBizUnit inLine,
									  CarrierVisit inVesselVisit, Facility inFacility,
									  UnitCategoryEnum inCategory) throws BizViolation {
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		Unit givenUnit;

		//Delete the equipments.
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
				inBkgTrans.getEdiBookingEquipmentArray();
		if (bkgEqArray != null) {
			for (int i = 0; i < bkgEqArray.length; i++) {
				EdiContainer ediContainer = bkgEqArray[i].getEdiContainer();
				if (ediContainer != null) {
					Container container = Container.findContainer(ediContainer.getContainerNbr());
					if (container != null) {
						// A unit preadvised at this facility is preferred; otherwise the active
						// unit in the complex is used.
						UnitFacilityVisit ufv = getUnitFinder().findPreadvisedUnit(inFacility, container);
						givenUnit = null;
						if (ufv != null) {
							givenUnit = ufv.getUfvUnit();
						}

						if (givenUnit == null) {
							givenUnit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), container);
						}
						EqBaseOrderItem baseItem = (givenUnit != null) ? givenUnit.getUnitDepartureOrderItem() : null;
						// Only units whose departure order item belongs to this booking are
						// touched; others are skipped silently.
						if (baseItem != null && baseItem.getEqboiOrder().getEqboNbr().equals(booking.getEqboNbr())) {
							EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
							// Active and advised units are released and departed units abort the
							// post. Units in any other state are left alone.
							if (UnitVisitStateEnum.ACTIVE.equals(givenUnit.getUnitVisitState()) ||
									UnitVisitStateEnum.ADVISED.equals(givenUnit.getUnitVisitState())) {
								eqoi.cancelPreadvise(givenUnit, inFacility);
								// The flush pushes the cancellation to the database so that later
								// finder queries in this posting see it.
								_hibernateApi.flush();
							} else if (UnitVisitStateEnum.DEPARTED.equals(givenUnit.getUnitVisitState())) {
								throw BizViolation
										.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, givenUnit.getUnitId());
							}
						}
					}
				}
			}
		}

		//Decrease the quantity of the order items and delete the order item if necessary.
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] items = inBkgTrans.getEdiBookingItemArray();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				EquipmentOrderItem eqoItem = findEqoi(items[i], booking);
				try {
					if (eqoItem != null) {
						Long givenEqoiQty = safeGetLong(items[i].getQuantity(), OrdersField.EQOI_QTY);
						Long dbEqoiQty = eqoItem.getEqoiQty();
						// A missing quantity, or one equal to the stored quantity, removes the
						// whole item. Every unit on it is released first, and loaded or departed
						// units stop the delete.
						if (givenEqoiQty == null || givenEqoiQty.equals(dbEqoiQty)) {
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
							for (Iterator it = unitsList.iterator(); it.hasNext(); ) {
								Unit unit = (Unit) it.next();
								UnitFacilityVisit ufv =
										findUfv(inEdiPostingContext, inVesselVisit, unit.getUnitEquipment(), inFacility, inCategory, getMsgFunction(inBkgTrans));
								if (ufv != null) {
									if (UfvTransitStateEnum.S60_LOADED.equals(ufv.getUfvTransitState())) {
										throw BizViolation.create(
												OrdersPropertyKeys.ERRKEY__UNIT_IS_ALREADY_LOADED, null, unit.getUnitId());
									} else if (UfvTransitStateEnum.S70_DEPARTED.equals(ufv.getUfvTransitState())) {
										throw BizViolation.create(
												OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
									}
								}
								eqoItem.cancelPreadvise(unit, inFacility);
								// The flush lets the next finder queries in this loop see the
								// released unit.
								_hibernateApi.flush();
							}
						}
						if (givenEqoiQty != null && !givenEqoiQty.equals(dbEqoiQty)) {
							// The message quantity is taken off the stored quantity and the result
							// is floored at zero. For example, stored 10 and message 3 give 7,
							// while stored 2 and message 5 give 0.
							Long decreasedQty = dbEqoiQty - givenEqoiQty;
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
							eqoItem.updateQty(decreasedQty > 0 ? decreasedQty : 0);
							// Units stay attached when the quantity is only reduced. A warning is
							// raised if more units remain than the new quantity, e.g. 8 units
							// against a quantity of 7.
							if (!unitsList.isEmpty() && (decreasedQty < unitsList.size())) {
								BizViolation bv = BizWarning.create(
										OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, decreasedQty);
								inEdiPostingContext.addWarning(bv);
							}
						} else {
							deleteEqoi(eqoItem);
							booking.getEqboOrderItems().remove(eqoItem);
						}
					}
				} catch (BizViolation bv) {
					//If the order item cannot be deleted because it has an appointment, its quantity is set to zero
					// and a warning is added to the edi session, otherwise the exception is rethrown
					if (bv.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
						eqoItem.updateQty(0L);
						bv.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bv);
					} else {
						throw bv;
					}
				}
			}
			validateAndAddHazardLqPlacard(booking, new HashSet()); //Pass an empty set. We have to validate everything.
		}
	}

	/**
	 * Find the equipment item, might be null.
	 */
	@Nullable
	protected EquipmentOrderItem findEqoi(BookingTransactionDocument.BookingTransaction.EdiBookingItem inItem,
										  EquipmentOrder inEquipmentOrder)
			throws BizViolation {
		String isoCode = inItem.getISOcode();
		EquipType equipType = findActiveEquipType(isoCode);

		String ediSeqNbr = inItem.getSequenceNumber();
		Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);
		EquipmentOrderItem eqoItem;
		// Without a sequence number the item is found by equipment type alone.
		if (seqNumber == null) {
			OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
			eqoItem = ordersFinder.findEqoItemByEqType(inEquipmentOrder, equipType);
		} else {
			eqoItem = EquipmentOrderItem.findEqoItemBySequenceNbr(inEquipmentOrder, seqNumber);
		}
		return eqoItem;
	}

	/**
	 * Finds the order item by sequence number or by equipment type, depending on whether the order item
	 * is unique for the line operator.
	 */
	protected EquipmentOrderItem findEqoi(EquipmentOrder inEqo, EquipType inEqType, String inSeqNbr) {
		Long seqNumber = safeGetLong(inSeqNbr, OrdersField.EQOI_SEQ_NBR);
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		EquipmentOrderItem eqoItem;
		//Check for the uniqueness of order item for the line operator for the booking.
		boolean isItemUnique = inEqo.checkForOrderItemUniqueInLineOperator();
		//If order item is not unique, and have sequence number supplied then resolve order item from sequence number else check for equipment type.
		if (!isItemUnique && inSeqNbr != null) {
			eqoItem = EquipmentOrderItem.findEqoItemBySequenceNbr(inEqo, seqNumber);
		} else {
			eqoItem = ordersFinder.findEqoItemByEqType(inEqo, inEqType);
		}
		return eqoItem;
	}

	private Booking createOrReplaceBookingDetails(EdiPostingContext inEdiPostingContext,
												  BookingTransactionDocument.BookingTransaction inBkgTrans,
												  ScopedBizUnit inLine,
												  ScopedBizUnit inTruckingCompany,
												  CarrierVisit inVesselVisit,
												  String inMsgFunction,
												  Routing inRouting,
												  RoutingPoint inOrigin, RoutingPoint inDestination,
												  Facility inFacility,
												  UnitCategoryEnum inCategory,
												  List inEdiEntityAttributes) throws BizViolation {
		FreightKindEnum status = findBookingStatus(inBkgTrans);
		Booking book = null;
		boolean isBkgAlreadyExist = false;
		// Replace and other-function messages go through validateEquipmentOrder. Any other
		// function looks the booking up with findBooking, and a null result lets
		// findOrCreateBooking create a new booking.
		if ("X".equalsIgnoreCase(inMsgFunction) || "O".equalsIgnoreCase(inMsgFunction)) {
			book = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		} else {
			book = findBooking(inBkgTrans, inLine, inVesselVisit);
		}

		// Existence is recorded before findOrCreateBooking, so updateBooking can tell a new
		// booking from an existing one.
		if (book != null) {
			isBkgAlreadyExist = true;
		}

		book = findOrCreateBooking(book, inBkgTrans, inLine, inVesselVisit, status, inRouting);

		// The existing items are read before the message items are created, so they can be
		// compared with eqoiSet below.
		Set existingEqboiSet = book.getEqboOrderItems();
		Set eqoiSet = new HashSet();
		List<Unit> unitsList = new ArrayList<>();
		ArrayList<Unit> existingUnits = new ArrayList<Unit>();
		//create and update the Booking Order items
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray =
				inBkgTrans.getEdiBookingItemArray();
		boolean isBookingDispatch = "BOOKING DISPATCH"
				.equalsIgnoreCase(inBkgTrans.getEdiBookingType());
		Map<Long, Long> itemsQtyMap = new HashMap<>();
		Set replaceEqoiSet = null;
		if (bkgitemArray != null && bkgitemArray.length > 0) {

			eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, book, isBookingDispatch, inBkgTrans.getMsgFunction(), null, itemsQtyMap);
			if ("X".equalsIgnoreCase(inMsgFunction)) {
				replaceEqoiSet = eqoiSet;
			}
		}

		updateBooking(inEdiPostingContext, inBkgTrans, inVesselVisit, status, inOrigin, inDestination,
				inTruckingCompany, book, inRouting, inCategory, inEdiEntityAttributes, isBkgAlreadyExist);

		//Create and update the Equipments
		Object isUpdateCntrConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_UPDATE_CONTAINERS);
		// Containers are updated unless the setting is explicitly FALSE; a missing setting means
		// update.
		if (!Boolean.FALSE.equals(isUpdateCntrConfig)) {
			boolean isImportToTrans = false;
			Object isImportToTransConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
			if ((isImportToTransConfig != null) && (Boolean.TRUE.equals(isImportToTransConfig))) {
				isImportToTrans = true;
			}

			BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
					inBkgTrans.getEdiBookingEquipmentArray();

			// Existing units are read before the message's units are created or updated, so units
			// dropped from a replace message can be found below.
			existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsAdvisedOrReceivedForOrder(book);
			if (bkgEqArray != null && bkgEqArray.length > 0) {
				HashMap unitEqoiDetails = createOrUpdateUnits(inEdiPostingContext, bkgEqArray, book, inLine, inTruckingCompany,
						inVesselVisit, inFacility, status, inRouting, isImportToTrans, isBookingDispatch, inCategory,
						inBkgTrans.getEdiBooking(), inMsgFunction, inBkgTrans.getEdiHazardArray(), replaceEqoiSet);
				if (unitEqoiDetails != null && !unitEqoiDetails.isEmpty()) {
					if (unitEqoiDetails.get("EQOIS") != null) {
						eqoiSet.addAll((Set) unitEqoiDetails.get("EQOIS"));
					}
					if (unitEqoiDetails.get("UNITS") != null) {
						unitsList = (List<Unit>) unitEqoiDetails.get("UNITS");
					}

				}
			}
		}

		//Only when the msgFunction is X, then if equipment not exist in the booking, cancel preadvice of equipment
		if ("X".equals(inMsgFunction)) {
			if (existingUnits != null && !existingUnits.isEmpty()) {
				for (Unit unit : existingUnits) {
					// On a replace, units no longer listed are released only if they are still
					// preadvised; received units stay on the booking.
					if (!unitsList.contains(unit) && unit.isUnitPreadvised()) {
						unit.cancelPreadvise();
						HibernateApi.getInstance().flush();
						getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE, unit);
					}
				}
			}
			//Adjust the quantity on the order item based on the quantity of units advised or received and the quantity in the message.
			List bkgEqArray = inBkgTrans.getEdiBookingEquipmentList();
			// Quantities are adjusted only when the replace message carries equipment; a replace
			// without equipment leaves item quantities as they are.
			if (!bkgEqArray.isEmpty()) {
				for (Iterator<EquipmentOrderItem> it = eqoiSet.iterator(); it.hasNext(); ) {
					EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
					if (eqoi != null) {
						// The item quantity is never set below the number of units advised or
						// received. For example, 3 units with message quantity 5 give 5, and 3
						// units with message quantity 2 give 3. With no units, the stored quantity
						// is used as the floor.
						long eqQty = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi).size();
						if (eqQty == 0) {
							eqQty = eqoi.getEqoiQty();
						}
						if (!itemsQtyMap.isEmpty() && itemsQtyMap.containsKey(eqoi.getEqboiGkey())) {
							long eqoiEdiQty = itemsQtyMap.get(eqoi.getEqboiGkey());
							if (eqoiEdiQty >= eqQty) {
								eqQty = eqoiEdiQty;
							}
						}
						getEquipmentOrderManager().updateEqoiQuantity(eqoi, isBookingDispatch, eqQty);
						validateOrderItemQtyAgainstCtrPreadvisedOrReceived(eqQty, eqoi);
					}
				}
			}
		}
		//Remove the existing order items that are no longer given; the ones that cannot be deleted get a zero quantity.
		if (existingEqboiSet != null && (isEmpty(inMsgFunction) || "X".equals(inMsgFunction))) {
			for (Iterator<EquipmentOrderItem> it = existingEqboiSet.iterator(); it.hasNext(); ) {
				boolean isDeleteSuccess = false;
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
				ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
				String tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(eqoi.getPrimaryKey());
				if (existingEqboiSet.contains(eqoi) && !eqoiSet.contains(eqoi)) {
					if (getUnitFinder().findUnitsForOrderItem(eqoi).isEmpty() && tranNbrs == null) {
						try {
							(HibernateApi.getInstance()).delete(eqoi);
							it.remove();
							isDeleteSuccess = true;
						} catch (Exception inEx) {
							LOGGER.error(inEx);
						}
					}
					// Items with a truck transaction are left untouched: neither deleted nor
					// zeroed.
					if (tranNbrs == null && !isDeleteSuccess) {
						eqoi.updateQty(0L);
						if ("X".equals(inMsgFunction)) {
							List<Unit> unitList = (List<Unit>) getUnitFinder().findUnitsAdvisedForOrderItem(eqoi);
							for (Unit unit : unitList) {
								if (unit.isUnitPreadvised()) {
									eqoi.cancelPreadvise(unit);
								}
							}
						}
					}
				}
			}
		}

		validateAndAddHazardLqPlacard(book, eqoiSet);
		postBookingFlags(inBkgTrans.getEdiBooking(), book);
		return book;
	}

}
