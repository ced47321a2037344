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
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EdiUnitFinder;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster  {

	private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

	protected Set createOrUpdateEqOrderItems(
			EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inBkgitemArray,
			EquipmentOrder inEdo, String inMsgFunction, Map inQtyMap)
			throws BizViolation {

		BizViolation bv = null;

		Set eqoiSet = new HashSet();
		// Each item is processed on its own. BizViolations are collected across items and thrown
		// together after the loop, so one bad item does not stop the rest from being tried.
		for (int count = 0; count < inBkgitemArray.length; count++) {

			try {

				String eqIso = inBkgitemArray[count].getISOcode();
				// An item without an ISO code is skipped with a warning and adds nothing to the
				// returned set.
				if (isEmpty(eqIso)) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_ISO_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
				} else {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					}
					OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

					String ediSeqNbr = inBkgitemArray[count].getSequenceNumber();
					Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);
					EquipmentOrderItem eqoi;
					// Without a sequence number the item is matched by equipment type. With one,
					// it is matched by sequence number and its type is changed to the type in the
					// EDI.
					if(seqNumber == null) {
						eqoi = ordersFinder.findEqoItemByEqType(inEdo, eqType);
					} else {
						eqoi = EquipmentOrderItem.findEqoItemBySequenceNbr(inEdo,seqNumber);
						if(eqoi != null && eqType != null)  {
							updateEqType(eqoi, eqType);
						}
					}
					Long qty = safeGetLong(inBkgitemArray[count].getQuantity(), OrdersField.EQOI_QTY);
					int dbQty = 0;
					if (eqoi != null && eqoi.getEqoiQty() != null) {
						dbQty = eqoi.getEqoiQty().intValue();
					}
					int ediQty = 0;
					if (qty != null) {
						ediQty = qty.intValue();
						// Quantities are grouped by the EDI sequence number when one is sent,
						// otherwise by ISO code, so items without sequence numbers that share an
						// ISO share one total.
						String mapKey = eqIso;
						if (ediSeqNbr != null) {
							mapKey = ediSeqNbr;
						}
						if (inQtyMap != null) {
							Long exisitngQty = (Long) inQtyMap.get(mapKey);
							if (exisitngQty == null) {
								inQtyMap.put(mapKey, qty);
							} else if(!"A".equals(inMsgFunction)) {
								// Except under "A", a repeated key adds to the running total: two
								// items for the same ISO with quantities 2 and 3 leave 5 in the
								// map and post 5. Under "A" only the first quantity for a key is
								// stored.
								qty += exisitngQty.longValue();
								inQtyMap.put(mapKey, qty);

							}
						}
					}
					// Under "A" the EDI quantity is added to the stored one. If units are already
					// linked to the item, the map total is added, otherwise this item's own
					// quantity, e.g. 4 stored plus 2 sent gives 6. With a map and an existing item
					// this always sets qty, so the missing-quantity warning below does not fire.
					if ("A".equals(inMsgFunction)) {
						if (inQtyMap != null && eqoi != null) {
							String qtyKey = eqIso;
							// The sequence number becomes the lookup key only when it parsed and
							// the order does not require unique items per line operator. Otherwise
							// the ISO code is used, which can differ from the key used to fill the
							// map above.
							if (seqNumber != null && !inEdo.checkForOrderItemUniqueInLineOperator()) {
								qtyKey = ediSeqNbr;
							}
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
							if (unitsList != null && !unitsList.isEmpty()) {
								int unitListSize = unitsList.size();
								Long unitsEdiQty = 0L;
								if (inQtyMap != null && inQtyMap.get(qtyKey) != null) {
									unitsEdiQty = (Long) inQtyMap.get(qtyKey);
								}
								int unitsEdiQtyValue = unitsEdiQty.intValue();
								if ("A".equals(inMsgFunction)) {
									qty = (long) (unitsEdiQtyValue + dbQty);
								} else {
									int totalEqQty = unitListSize + unitsEdiQtyValue;
									qty = (long) getMaxValue(new int[]{totalEqQty, dbQty, ediQty});
								}
							} else {
								qty =(long) (dbQty + ediQty);
							}
						}
					}
					// A missing quantity is posted as zero and flagged as a warning.
					if (qty == null) {
						BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
						inEdiPostingContext.getWarnings().add(warning);
						qty = 0l;
					}
					if (eqoi != null) {
						eqoi.updateQty(qty);
						HibernateApi.getInstance().save(eqoi);
					} else {
						eqoi = EquipmentOrderItem.createOrderItem(inEdo, qty, eqType, seqNumber);
					}

					// Reading the Required Temperature from Booking Item level
					Double tempReqC = null;
					// Temperature is stored in Celsius. An unknown unit fails this item with a
					// measurement-unit violation.
					Double tempReq = safeGetDoubleForTemp(inBkgitemArray[count].getTemperatureRequired(), OrdersField.EQOI_TEMP_REQUIRED);

					if (tempReq != null) {
						String tempReqUnit = inBkgitemArray[count].getTemperatureRequiredUnit();
						tempReqC = resolveReqTemp(tempReq.toString(), tempReqUnit, OrdersField.EQOI_TEMP_REQUIRED);
					}

					//update temperature requirements at item level
					if (tempReqC != null && eqoi != null) {
						eqoi.updateRequiredTemp(tempReqC);
						HibernateApi.getInstance().flush();
					}

					// eqoi is never null here because it was found or created above.
					if (seqNumber != null) {
						eqoi.setEqoiSeqNbr(seqNumber);
					}

					updateEqoiDimension(inBkgitemArray[count], eqoi, inMsgFunction);
					updateEqoiTallyLimit(inBkgitemArray[count], eqoi);
					updateEqoiCommodity(inEdiPostingContext, inBkgitemArray[count], eqoi);
					updateEqoiGrossWeight(inBkgitemArray[count], eqoi);
					updateEqoiReeferRqmnts(inBkgitemArray[count], eqoi, inMsgFunction);
					updateEqoiGrade(inBkgitemArray[count], eqoi);
					updateEqoiFeature(inBkgitemArray[count], eqoi);
					updateEqoiCondition(inBkgitemArray[count], eqoi);
					updateEqoiSafeWeightMin(inBkgitemArray[count], eqoi);
					updateEqoiCscExpiryDate(inBkgitemArray[count], eqoi);
					updateEqoiRemarks(inBkgitemArray[count], eqoi);

					eqoiSet.add(eqoi);
				}

			} catch (Exception e) {

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv != null) {
			throw bv;
		}

		// Runs only after every item succeeded, so sequence numbers are written back for a
		// complete set.
		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		return eqoiSet;
	}

	private Double resolveReqTemp(String inTempReq, String inTempUnit, MetafieldId inEqoiTempRequired) throws BizViolation {
		try {
			return convertTempToCel(inTempReq, inTempUnit, inEqoiTempRequired);
		} catch (UnitUtils.UnknownUnitException e) {
			throw BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, inTempUnit, OrdersField.EQOI_TEMP_REQUIRED, e);
		}
	}

	private HashMap createOrUpdateUnits(EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, Booking inBook,
			ScopedBizUnit inLine, ScopedBizUnit inTruckingCompany,
			CarrierVisit inVesselVisit, Facility inFacility,
			FreightKindEnum inStatus, Routing inRouting, boolean inIsImportToTrans,
			boolean inIsBookingDispatch, UnitCategoryEnum inCategory
			, EdiBooking inEdiBooking, String inMsgFunction, EdiHazard[] inEdiBkgHazards, Set inReplaceEqoiSet) throws BizViolation {

		Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
		ArrayList<Unit> units = new ArrayList<Unit>();

		HashMap unitsEqoiDetails = new HashMap();

		BizViolation bv = null;

		EdiUnitFinder ediUnitFinder = new EdiUnitFinder("booking");
		OrdersFinder ordersFinder = (OrdersFinder)Roastery.getBean("ordersFinder");

		inBook.getEqboNbr();
		getQtyMap(inBkgEqArray, inBook.checkForOrderItemUniqueInLineOperator());

		for (int count = 0; count < inBkgEqArray.length; count++) {

			try {

				EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();

				if (!isEmpty(eqIso)) {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					}

					String bookingItemSeqNbr =  inBkgEqArray[count].getBkgItemEquipmentSeqNbr();
					Long seqNumber = safeGetLong(bookingItemSeqNbr, OrdersField.EQOI_SEQ_NBR);
					Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
					boolean updateQty = false;
					if (qty == null) {
						updateQty = true;
					}
					String eqId = ediContainer.getContainerNbr();
					// A container number made only of whitespace is rejected. A null number is
					// passed on to the lookup.
					if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
						throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
					}
					Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
					EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(inBook, inIsBookingDispatch, eqType, updateQty, seqNumber,false,false,Boolean.TRUE,inReplaceEqoiSet);
					if (eqoi != null) {
						if (qty != null) {
							// An existing item matched for this container gets the EDI quantity
							// plus one, e.g. 3 sent becomes 4. Without an EDI quantity the item is
							// left unchanged.
							eqoi.updateQty(qty + 1);
							HibernateApi.getInstance().update(eqoi);
						}
					} else {

						// A new item created for a container with no EDI quantity starts at one.
						if (qty == null) {
							qty = 1L;
						}

						eqoi = EquipmentOrderItem.createOrderItem(inBook, qty, eqType, seqNumber);
					}

					container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

					Complex complex = ContextHelper.getThreadComplex();
					CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);

					// Without a resolvable inbound carrier, the generic truck visit of the current
					// complex is used.
					if (ibCv == null) {
						ibCv = CarrierVisit.getGenericTruckVisit(complex);
					}

					UnitCategoryEnum existingUnitCategory = null;
					Unit unit = null;

					UnitFacilityVisit ufv = null;
					ufv = ediUnitFinder.findOrCreateUfv(inEdiPostingContext, inFacility, container,
							inCategory, ibCv, inVesselVisit, inLine, inIsImportToTrans);
					unit = (null == ufv) ? null : ufv.getUfvUnit();
					if (ufv == null) {

						unit = findBookingUnit(inEdiPostingContext, inBook, inVesselVisit, container, inFacility,inCategory);

						//if unit is present and is export advised,set unit to null
						if (unit != null && UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState()) && UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
							unit = null;
						}

						boolean inYard = false;
						if(unit != null) {
								existingUnitCategory = unit.getUnitCategory();
								if("O".equalsIgnoreCase(inMsgFunction)) {
									UnitFacilityVisit lufv = unit.getUnitActiveUfvNowActive();
									if (lufv != null && lufv.getUfvTimeIn() != null) {
										inYard=true;
									}
								}
						}

						// A new booking unit is created when no unit was found, when the found
						// unit is import and not being moved to transship, or when message
						// function "O" finds the unit already in the yard.
						if ((unit == null || (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && !inIsImportToTrans)) || inYard) {
							ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container,
									inCategory, inLine, inVesselVisit, ibCv);
							unit = ufv.getUfvUnit();
						}
						updateDeclaredIbCv(unit, ibCv);
					}

					// A departed unit is only warned about. It is not posted and is left out of
					// the returned units and items.
					UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
					if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
						BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
						inEdiPostingContext.getWarnings().add(warning);
					} else {
						if (ufv == null && inFacility != null) {
							ufv = unit.getUfvForFacilityNewest(inFacility);
						}
						// Posting-rule attributes must be set before the general rule is checked,
						// since the check reads them from the context.
						setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
						if (inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {

							inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);

							Routing routing = null;
							if (inRouting != null) {
								// Each unit gets its own copy of the routing, so changes made
								// while posting one unit are not carried to the next.
								routing = inRouting.getDefensiveCopy();
							}
							resolveAdvisedUnitCategory(inEdiPostingContext, unitVisitState, unit, inIsImportToTrans, routing, inVesselVisit, existingUnitCategory);

							//postUnitDetails
							postUnitDetails(inEdiPostingContext, unit, routing, ediContainer, inBkgEqArray[count], eqoi, inStatus,
									inEdiBooking, true, inEdiBkgHazards, inMsgFunction);

							if (inTruckingCompany != null) {
								getMngr().updateTruckingCo(unit, inTruckingCompany.getBzuGkey());
							}
							EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
							if (flexFields != null) {
								postFlexFields(inEdiPostingContext, unit, flexFields);
								postFlexFields(inEdiPostingContext, ufv, flexFields);
							}

							if (inIsBookingDispatch) {
								eqoi.validateEquipmentConformsToOrderItem(container, EqTypeGroupKindEnum.DISPATCH);
							} else {
								eqoi.validateEquipmentConformsToOrderItem(container, EqTypeGroupKindEnum.RECEIVE);
							}

							// The line operator is validated during preadvise only for message
							// functions "X" and "O".
							boolean isToValidateLine = "X".equalsIgnoreCase(inMsgFunction) || "O".equalsIgnoreCase(inMsgFunction);

							eqoi.preadviseUnit(unit, unit.getUnitRouting().getRtgDeclaredCv(), false,isToValidateLine);
							// Pending changes are flushed before finalizing, so finalization works
							// on the persisted unit.
							_hibernateApi.flush();
							finalizePosting(inEdiPostingContext, unit);
							units.add(unit);
							eqoiSet.add(eqoi);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(e);

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					// A container that was already received is reported as a warning and does not
					// fail the batch. Every other violation is chained and thrown after the loop.
					if (inBv.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
						inBv.setSeverity(MessageLevel.WARNING);
						getMessageCollector().appendMessage(inBv);
					} else {
						bv = inBv.appendToChain(bv);
					}
				} else {
					//Unknown failure
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv != null) {
			throw bv;
		}

		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		// Callers read the result through the keys "EQOIS" and "UNITS".
		unitsEqoiDetails.put("EQOIS", eqoiSet);
		unitsEqoiDetails.put("UNITS", units);

		return unitsEqoiDetails;
	}


	/**
	 * A unit found at a configured interchange facility is reused before a new preadvised unit is
	 * created. Only a newly created unit records a preadvise event. A null result fails the
	 * posting.
	 */
	private UnitFacilityVisit findOrCreateBookingUnit(EdiPostingContext inEdiPostingContext, Complex inCpx, Facility inUfvFacility, String inEqId, EquipType inEqType, Equipment inContainer, UnitCategoryEnum inCategory, ScopedBizUnit inLine, CarrierVisit inObCv, CarrierVisit inIbCv) throws BizViolation {
		UnitFacilityVisit ufv = findAndAdviseIftUnit(inEdiPostingContext, inCpx, inContainer, inUfvFacility, inObCv);

		if (ufv == null) {
			if (inIbCv == null) {
				inIbCv = CarrierVisit.getGenericTruckVisit(inCpx);
			}
			ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inUfvFacility, inEqId, inEqType, inContainer, inCategory, inLine, inIbCv, inObCv, DataSourceEnum.EDI_BKG, null, EquipClassEnum.CONTAINER);

			if (ufv != null && ufv.isNewlyCreated()) {
				ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
				srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null, ufv.getUfvUnit());
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, ufv.getUfvUnit(), ufv);
			}
		}
		if (ufv == null) {
			throw BizFailure.create(InventoryPropertyKeys.UNIT_UFV_NOT_FOUND, null, inEqId, inUfvFacility);
		}

		return ufv;
	}


	/*
	 * Looks for a live unit departing by vessel in the facilities configured by BKG_USE_UNIT_IN_FACILITIES
	 * and, if one is found, advises that unit to the given facility.
	 */
	@Nullable
	private UnitFacilityVisit findAndAdviseIftUnit(EdiPostingContext inEdiPostingContext, Complex inCpx, Equipment inCtr, Facility inUfvFacility, CarrierVisit inVesselVisit) throws BizViolation {
		UnitFacilityVisit ufv = null;

		List<Facility> iftFcyList = getIftFacilitySetting(inEdiPostingContext,ArgoConfig.BKG_USE_UNIT_IN_FACILITIES);

		UnitFacilityVisit adjacentFcyUfv = findLiveUfvByDepartureModes(inCpx,
				iftFcyList, inCtr,
				new LocTypeEnum[]{LocTypeEnum.VESSEL});

		if (adjacentFcyUfv != null) {
			Unit unit = adjacentFcyUfv.getUfvUnit();
			CarrierVisit genericTv = CarrierVisit.getGenericTruckVisit(inCpx);
			// The reused unit is advised to the target facility, placed on the generic truck visit
			// and set to leave on the given vessel visit.
			ufv = unit.adviseToFacility(inUfvFacility, LocPosition.createLocPosition(genericTv, null, null), inVesselVisit);
		}

		if(ufv!=null) {
			// Posting-rule attributes are refreshed for the reused unit so later rule checks see
			// its new facility visit.
			setPostingRuleAttributesToPostingContext(inEdiPostingContext, ufv.getUfvUnit(), ufv);
		}

		return ufv;
	}


}
