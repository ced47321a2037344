package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.InventoryCompoundField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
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

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

	/**
	 * Resolves the category for the booking's units. When BKG_EQUIP_CATEGORY is on, the EDI
	 * booking category is required and used first. Otherwise, or if it maps to no enum, the
	 * category is derived from the routing. EXPORT is the final default.
	 */
	private UnitCategoryEnum						 			deriveBookingCategory(final EdiPostingContext inEdiPostingContext,
																			  final EdiBooking inEdiBooking,
																			  Routing inRouting,
																			  RoutingPoint inCurrentPort)
					throws BizViolation {

		UnitCategoryEnum category = null;
		//check for the global config value of bkg equipment category.
		String bookingEqCategorySettingValue = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
		if (getBooleanConfigValue(bookingEqCategorySettingValue)) {
			String bookingCategory = inEdiBooking.getBookingCategory();
			if(isEmpty(bookingCategory)){
				//the booking category is required when the setting is on.
				throw BizViolation.createFieldViolation(InventoryPropertyKeys.BOOKING_CATEGORY_REQUIRED, null, null, bookingCategory);
			}
			category = UnitCategoryEnum.getEnum(bookingCategory);
		}

		if(category == null && inRouting != null){
			category = getUnitMngr().deriveUnitCategory(inRouting.getRtgPOL(), inRouting.getRtgPOD1(), inCurrentPort,
					null, null);
		}

		// This method never returns null.
		return (category == null)?UnitCategoryEnum.EXPORT:category;
	}

	@Nullable
	private Unit										findBookingUnit(final EdiPostingContext inPostingContext, final Booking inBkg, final CarrierVisit inVesselVisit,
																		final Container inContainer, final Facility inFacility, final UnitCategoryEnum inCategory) {
		return findOrderUnit(inPostingContext, inBkg, inVesselVisit, inContainer, inFacility, inCategory);
	}

	@Nullable
	protected Unit 								findEquipmentOrderUnit(final EdiPostingContext inPostingContext, final EquipmentOrder inEdo, final CarrierVisit inVesselVisit,
																	   final Container inContainer, final Facility inFacility) {
		return findOrderUnit(inPostingContext, inEdo, inVesselVisit, inContainer, inFacility, null);
	}


	@Nullable
	private Unit 										findOrderUnit(final EdiPostingContext inPostingContext, final EqBaseOrder inBkgOrder, final CarrierVisit inVesselVisit,
																	  final Container inContainer, final Facility inFacility, @Nullable final UnitCategoryEnum inCategory) {

		Unit unit = null;
		Collection<Unit> units = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inBkgOrder);
		if (units != null && !units.isEmpty()) {
			for (Unit eachUnit : units) {
				// The first non-retired unit of the order on this container wins. Later matches
				// are ignored.
				if (!UnitVisitStateEnum.RETIRED.equals(eachUnit.getUnitVisitState()) && eachUnit.getUnitEquipment().equals(inContainer)) {
					unit = eachUnit;
					break;
				}
			}
		}
		UnitFacilityVisit ufv = null; // fall back to the ufv of the container when the order has no matching unit.
		if (unit == null) {
			ufv = findUfv(inPostingContext, inVesselVisit, inContainer, inFacility, inCategory, null);
			if (ufv != null) {
				unit = ufv.getUfvUnit();
				// A null return here makes the caller report FULL_ID_FOUND_NONE for this
				// container, even though a unit exists.
				if (unit != null && ufv.getUfvVerifiedForLoad()) {
					//should not need to processing further since the unit is verified for load.
					unit = null;
				}
			}
		}

		return unit;
	}

	@Nullable
	protected UnitFacilityVisit 						findUfv(final EdiPostingContext inPostingContext, final CarrierVisit inVesselVisit, final Equipment inEquipment,
																final Facility inFacility, final UnitCategoryEnum inCategory, final String inMsgFunction) {
		return findUfv(inPostingContext, inVesselVisit, inEquipment, inFacility, inCategory, inMsgFunction, true, null);
	}

	private void                                        resolveAdvisedUnitCategory(final EdiPostingContext inEdiPostingContext,
																				   final UnitVisitStateEnum inUnitVisitState,
																				   final Unit inUnit,
																				   final boolean inIsImportToTrans,
																				   final Routing inRouting,
																				   final CarrierVisit inVesselVisit,
																				   final UnitCategoryEnum inCategory) {

		if (UnitVisitStateEnum.ADVISED.equals(inUnitVisitState)) {
			if (UnitCategoryEnum.IMPORT.equals(inCategory) && inIsImportToTrans) {
				inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(inUnit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);
				if (inRouting != null) {
					inRouting.setRtgPOL(inUnit.getUnitRouting().getRtgPOL());
				}
			}
		}
	}

	private Set							                 createOrUpdateEquipmentOrderUnits(final EdiPostingContext inEdiPostingContext, final BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, final EquipmentOrder inEdo,
																				   final CarrierVisit inVesselVisit,
																					final Routing inRouting,
																					final boolean inIsImportToTrans,
																					final Facility inFacility,
																				   final EdiBooking inEdiBooking,
																				   final EquipmentOrderSubTypeEnum inBookingType,
																				   final Map<String, Long> inMap,
																				   final EdiHazard[] inEdiBookingHazards,
																				   final String inMsgFunction)
					throws BizViolation {

		Set eqoiSet = new HashSet();
		BizViolation bv = null;
		// summing up the qty per eqo item to update Orders.
        Map<String, Long> equipmentQtyMap = new HashMap<String, Long>();

		// Each line is processed in its own try block, so one failing line does not stop the
		// others. Failures, including the BizWarning throws below, are chained and thrown together
		// once every line has been tried.
		for (int count = 0; count < inBkgEqArray.length; count++) {
			try {
				EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();

				// Lines with no ISO code are skipped without creating or updating an item.
				if (isEmpty(eqIso)) {
					continue;
				}

				EquipType eqType = findActiveEquipType(eqIso);
				if (eqType == null) {
					throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
				}


				String eqId = ediContainer.getContainerNbr();
				// can not have a empty container id, that is not supported on our system.
				if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
					throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
				}

				Container container = Container.findContainer(eqId);
				if (container == null) {
					//a missing container is reported as a warning
					throw BizWarning.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
				}
				// The container takes the reefer type of the ISO type sent in the EDI before it is
				// posted.
				container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

				EquipmentOrderItem eqoi = findEqoi(inEdo, eqType, inBkgEqArray[count].getBkgItemEquipmentSeqNbr());

				Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
				Long seqNumber = safeGetLong(inBkgEqArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
				if (eqoi != null) {
					if (qty != null) {
	                    // update qty for this iso.
						Long mapQty = equipmentQtyMap.get(eqIso);
						if (mapQty == null) {
							equipmentQtyMap.put(eqIso, qty);
						} else {
							equipmentQtyMap.put(eqIso, mapQty + qty);
						}
                        // make sure line-item qty updated correctly.
                        Long itemQty = inMap.get(eqIso);
                        Long equipmentQty = equipmentQtyMap.get(eqIso);
                        // The item quantity becomes the larger of the declared quantity for this
                        // ISO in inMap and the running sum of line quantities for that ISO. For
                        // example, lines of 2 and 3 for one ISO sum to 5: a declared 4 gives 5,
                        // and a declared 6 gives 6.
                        if (itemQty != null && itemQty >= equipmentQty) {
	                        eqoi.updateQty(itemQty);
                        } else {
                            eqoi.updateQty(equipmentQty);
                        }
                        HibernateApi.getInstance().update(eqoi);
					} else {
						 //quantity is null but equipment is present: increment by 1 when all of the item's quantity is already reserved.
						 boolean isReserved = isUnitAlreadyReservedForSameEqoi(eqoi, container, inBookingType);
						  if(!isReserved) {
							  int reservedQty = 0;
							  if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
								  reservedQty = getUnitFinder().findUnitsReservedForOrderItem(eqoi).size();
							  }
							  if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
								  // if ELO, the units are reserved as soon as they have already been preadvised.
								  reservedQty = getUnitFinder().findUnitsForOrderItem(eqoi).size();
							  }
							  int eqoiQty = eqoi.getEqoiQty().intValue();
							  // The item grows by one only when every unit it allows is already
							  // taken. For example, a quantity of 3 with 3 reserved units becomes
							  // 4. For subtypes other than EDO and ELO the reserved count stays 0,
							  // so only a zero quantity is bumped.
							  if(eqoiQty == reservedQty) {
								  eqoi.updateQty(eqoi.getEqoiQty() + 1);
							  }
						 }
					}
				} else {
					qty = (qty == null) ? 1 : qty.longValue(); //default quantity is 1.
					eqoi =   EquipmentOrderItem.createOrderItem(inEdo, qty, eqType, seqNumber);
				}

				Unit unit = findEquipmentOrderUnit(inEdiPostingContext, inEdo, inVesselVisit, container, inFacility);
				UnitFacilityVisit ufv = null;
				if (unit == null) {
					throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
				}
				//Check if unit is already Departed, if yes then add a Warning not to reserve
				UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
				// A departed unit only adds a warning. Its item has already been created or
				// updated above, but the unit is not reserved and the item is not added to the
				// returned set.
				if(UnitVisitStateEnum.DEPARTED.equals(unitVisitState)){
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId() );
					inEdiPostingContext.getWarnings().add(warning);
					continue;
				}

	        	// The unit's own category is passed, so only an advised IMPORT unit is switched to
	        	// TRANSSHIP, and only when inIsImportToTrans is set.
	        	resolveAdvisedUnitCategory(inEdiPostingContext, unitVisitState, unit, inIsImportToTrans, inRouting, inVesselVisit, unit.getUnitCategory());

				// ufv is always null at this point, so the choice depends only on whether a
				// facility was given.
				if (ufv == null && inFacility != null) {
					ufv = unit.getUfvForFacilityNewest(inFacility);
				} else {
					ufv = unit.getUnitActiveUfvNowActive();
				}
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);

				// When the posting rules reject a unit, the set is returned at once. Violations
				// already chained for earlier lines are not thrown, and updateBkgItemWithSeqNbr is
				// not called.
				if (inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
					postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEqArray[count], eqoi, FreightKindEnum.MTY, inEdiBooking, true, inEdiBookingHazards, inMsgFunction);

					CarrierVisit outboundCv = findContainerOutbound(ediContainer);
					if (outboundCv != null && ufv != null) {
						ufv.updateObCv(outboundCv); //post the outbound carrier to the ufv.
					}

					ScopedBizUnit truckCmp = inEdo.getEqoTruckCo();
					if(truckCmp != null){
						getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
					}
					EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
					if (flexFields != null) {
						postFlexFields(inEdiPostingContext, unit, flexFields);
						postFlexFields(inEdiPostingContext, ufv, flexFields);
					}


					// This check prevents reserving the same container twice on one item when the
					// message is posted again.
					boolean isReserved = isUnitAlreadyReservedForSameEqoi(eqoi, container, inBookingType);
					if(!isReserved) {
						eqoi.reserveEq(container, inFacility);
					}

					//check for the bkg equip line level config value bkg equipment category.
					String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
					// When on, the line-level category overrides any category set earlier for this
					// unit, including the TRANSSHIP switch.
					if (getBooleanConfigValue(lineConfig)) {
						String containerCategory = ediContainer.getContainerCategory();
						if(containerCategory != null){
							inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
						}
					}

					finalizePosting(inEdiPostingContext, unit);
					eqoiSet.add(eqoi);
				} else {
					//posting rules do not allow this unit: stop processing further lines
					return eqoiSet;
				}
			} catch (Exception e) {
				LOGGER.error(e);

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					// The received-container case is downgraded and sent to the message collector.
					// It is still appended to the chain, so it is also thrown after the loop.
					if (inBv.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
						inBv.setSeverity(MessageLevel.WARNING);
						getMessageCollector().appendMessage(inBv);
					}
					bv = inBv.appendToChain(bv);
				} else {
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		} //end of for

		if (bv != null) {
			throw bv;
		}

		// This is reached only when no line failed.
		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		return eqoiSet;
	}

	private void updateEqoiQuantity(final EquipmentOrderItem inEqoi, final long inQuantity){
		inEqoi.setEqoiQty(inQuantity);
	}

	/**
	 * For EDO, only units reserved for the item count. For ELO, any unit of the item counts. Any
	 * other subtype always yields false.
	 */
	private boolean isUnitAlreadyReservedForSameEqoi(final EquipmentOrderItem inEqoi, final Container inContainer, final EquipmentOrderSubTypeEnum inBookingType){
		if(inEqoi != null) {
			Collection<Unit> reservedUnits = null;
			if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
				reservedUnits = getUnitFinder().findUnitsReservedForOrderItem(inEqoi);
			}
			if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
				// if ELO, the units are reserved as soon as they have already been preadvised.
				reservedUnits = getUnitFinder().findUnitsForOrderItem(inEqoi);
			}
			if(reservedUnits != null && !reservedUnits.isEmpty()){
				for(Unit unit : reservedUnits){
					if(unit.getUnitEquipment().equals(inContainer)){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Nullable
	protected CarrierVisit								findContainerOutbound(EdiContainer inEdiContainer) {
		CarrierVisit outboundCv = null;
		if (inEdiContainer != null) {
			String outboundMode = inEdiContainer.getContainerDeclaredOutboundMode();
			if (ArgoEdiUtils.isNotEmpty(outboundMode)) {
				LocTypeEnum outboundEnum = LocTypeEnum.getEnum(outboundMode);
	            // The generic carrier visit of the declared outbound mode is looked up in the
	            // current thread's complex.
	            outboundCv = CarrierVisit.getGenericCarrierVisitForMode(ContextHelper.getThreadComplex(), outboundEnum);
			}
		}
		return outboundCv;
	}

	/**
	 * Cancel the units of the EQOI, then delete it. Return true if the EQOI was deleted, false otherwise.
	 *
	 * @return boolean
	 */
	protected boolean removeEquipmentOrderItem(final EdiPostingContext inEdiPostingContext, final EquipmentOrderItem inEqoi, final Facility inFacility, final String inMsgFunction) {
		boolean isEqoiRemoved = false;

		try {
			EquipmentOrderSubTypeEnum orderSubType = null;
			if(inEqoi != null){
				orderSubType = inEqoi.getEqboiOrder().getEqboSubType();
			}
			// For EDO and ELO, the item is deleted only when every unit's reservation was
			// cancelled. Otherwise false is returned without a violation.
			if (EquipmentOrderSubTypeEnum.EDO.equals(orderSubType) || EquipmentOrderSubTypeEnum.ELO.equals(orderSubType)) {
				//If EDO or ELO, the units should all be cancelled first and then remove the line.
				if (cancelReservedUnits(inEdiPostingContext, inEqoi, inFacility, inMsgFunction)) {
					deleteEqoi(inEqoi);
					isEqoiRemoved = true;
				}
			} else {
				// If any preadvise cancel fails, the chained violation is thrown, so the delete
				// below is skipped.
				cancelPreadvisedUnits(inEqoi, inFacility); //need to cancel the preadvised units to release the equipment in order to be checked for errors.
				deleteEqoi(inEqoi);
				isEqoiRemoved = true;
			}
		} catch (Exception e) {
			LOGGER.error(e);

			if (CarinaUtils.unwrap(e) instanceof BizViolation) {
				BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
				Long zero = new Long(0);
				//reserved, received and appointment violations become warnings and the item quantity is set to zero
				for (Iterator bvItr = inBv.iterator(); bvItr.hasNext(); ) {
					BizViolation bvNext = (BizViolation) bvItr.next();
					if (bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RESERVED_SHOULD_NOT_ALLOW_DELETE) || bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVED_SHOULD_NOT_ALLOW_DELETE)
							|| bvNext.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
						inEqoi.updateQty(zero);
						bvNext.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bvNext);
					} else if (bvNext.getMessageKey().equals(InventoryPropertyKeys.UNIT_NOT_PREADVISED_COMPLEX)) {
						bvNext.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bvNext);
					} else {
						inEdiPostingContext.addViolation(bvNext);
					}
				}
			}
		}

		return isEqoiRemoved;
	}

	protected void								deleteEqoi(final EquipmentOrderItem inEqoi) throws BizViolation {
  		//Cancel the gate appointments of the order item and refuse the delete if it had any
		ArgoRoadManager argoRoadMgr = (ArgoRoadManager)Roastery.getBean("argoRoadManager");
		// Appointments are cancelled even when the delete is then refused. A true result means at
		// least one existed.
		boolean hasGateAppointment = argoRoadMgr.cancelAppointmentForOrderItem(inEqoi.getPrimaryKey());
		if (hasGateAppointment) {
			throw BizViolation.create(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT, null,
					inEqoi.getEqoiSampleEquipType().getEqtypId());
		}

		try {
			_hibernateApi.delete(inEqoi);
		} catch (BizFailure e) {
			throw e;
		} catch (Exception e) {
			throw BizFailure.wrap(e);
		}
	}

	private void									cancelPreadvisedUnits(EquipmentOrderItem inEqoi, Facility inFacility) throws BizViolation {
		List unitsList = (List) getUnitFinder().findUnitsForOrderItem(inEqoi);

		Unit unit;
		BizViolation bvChain = null;

		// Every unit is tried even after a failure. The violations are chained and thrown after
		// the flush.
		for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext(); ) {
			try {
				unit = (Unit) itUnits.next();
				if (inFacility != null) {
					inEqoi.cancelPreadvise(unit, inFacility);
				} else {
					inEqoi.cancelPreadvise(unit);
				}
			} catch (BizViolation inBizViolation) {
				bvChain = inBizViolation.appendToChain(bvChain);
			}
		}

		// The flush writes the successful cancellations before any collected violation is thrown.
		HibernateApi.getInstance().flush();

		if (bvChain != null) {
			throw bvChain;
		}
	}

	private boolean									cancelReservedUnits(EdiPostingContext inEdiPostingContext, EquipmentOrderItem inEqoi, Facility inFacility, String inMsgFunction) throws BizViolation {
		boolean isAllReservedUnitsCancelled = true;
		List unitsList = (List) getUnitFinder().findUnitsForOrderItem(inEqoi);
		Unit unit;


		for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext(); ) {
			unit = (Unit) itUnits.next();
			// A failed cancel does not stop the loop. It only makes the overall result false.
			boolean isReservedUnitCancelled = cancelReservation(inEdiPostingContext, null, unit, inEqoi , inFacility, inMsgFunction);
			if (!isReservedUnitCancelled) {
				isAllReservedUnitsCancelled = false;
			}
		}
		return isAllReservedUnitsCancelled;
	}

}
