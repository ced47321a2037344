package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.Routing;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;
import com.talbero.security.business.organization.Organization;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final int MAX_SCAC_LENGTH = 4;
	private static final String LOADING_FROM = "U";
	private static final String ORDER_UPDATED = "O";
	private static final String SCAC_COMPANY_CODE = "CO";
		
	// Mapping for EDI purpose on Booking - Equipment Order
	@Nullable
	private EquipmentOrder updateEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
												CarrierVisit inVesselVisit, RoutingPoint inOrigin, RoutingPoint inDestination,
												List inOutWarnings, EquipmentOrder inEdo, Routing inRouting) throws BizViolation {
		// A null order is returned as is with nothing posted.
		if (inEdo != null) {
			try {
				// Vessel Visit
				if (inVesselVisit != null){
					inEdo.setEqoVesselVisit(inVesselVisit);
				}
				if (inRouting != null){
					postRouting(inEdo, inRouting);
				}
				if (inOrigin != null) {
					inEdo.setEqoOrigin(inOrigin.getPointId());
				}
				if (inDestination != null) {
					inEdo.setEqoDestination(inDestination.getPointId());
				}
				// Shipper
				String shipperId = getEdiShipperIdOrName(inBkgTrans, inOutWarnings);
				// The code is used only when no id or name is returned; an empty id is not
				// replaced and posts nothing.
				if (shipperId == null) {
					shipperId = getEdiShipperCode(inBkgTrans, inOutWarnings);
				}
				if (isNotEmpty(shipperId)) {
					inEdo.updateEqoShipper(shipperId);
				}

				// Consignee
				String consigneeId = getEdiConsigneeNameOrId(inBkgTrans, inOutWarnings);
				if (consigneeId == null) {
					consigneeId = getEdiConsigneeCode(inBkgTrans, inOutWarnings);
				}
				if (isNotEmpty(consigneeId)) {
					inEdo.updateEqoConsignee(consigneeId);
				}

				ScopedBizUnit truckingCompany = getTruckingCompany(inBkgTrans, inOutWarnings);
				// Set even when null, so a message without a trucking company clears the one on
				// the order.
				inEdo.setEqoTruckCo(truckingCompany);

				//Owned or leased only
				postOwnedOrLeased(inBkgTrans, inOutWarnings, inEdo);
				
				postDispatchReserved(inBkgTrans,inOutWarnings,inEdo);
				ScopedBizUnit bookingAgent = findOrCreateBookingAgent(inEdiPostingContext,
															 inBkgTrans.getEdiBooking().getEdiBookingAgent());
				inEdo.setEqoAgent(bookingAgent);

				String refnbr = inBkgTrans.getEdiBooking().getExportReferenceNbr();
				String notes = inBkgTrans.getEdiBooking().getBookingHandlingInstructions();
				inEdo.updateNotesAndClientRef(notes, refnbr);

				// Delivery dates are taken only when the EDI message gives them as calendar values,
				// and are converted from the posting time zone to UTC.
				Object latestDeliveryDt = inBkgTrans.getEdiBooking().getLatestDeliveryDate();
				// The instanceof test also skips a missing date.
				if (latestDeliveryDt instanceof Calendar) {
					inEdo.setEqoLatestDate(ArgoEdiUtils.convertLocalToUtcDate(latestDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
				Object earliestDeliveryDt = inBkgTrans.getEdiBooking().getEarliestDeliveryDate();
				if (earliestDeliveryDt instanceof Calendar) {
					inEdo.setEqoEarliestDate(ArgoEdiUtils.convertLocalToUtcDate(earliestDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
				Object estimatedDeliveryDt = inBkgTrans.getEdiBooking().getEstimatedDeliveryDate();
				if (estimatedDeliveryDt instanceof Calendar) {
					inEdo.setEqoEstimatedDate(ArgoEdiUtils.convertLocalToUtcDate(estimatedDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
			} catch(Exception e){
				if (CarinaUtils.unwrap(e) instanceof BizViolation){
					throw (BizViolation) CarinaUtils.unwrap(e);
				}	
			}
		}
		return inEdo;
	}
	
	protected ScopedBizUnit getTruckingCompany(BookingTransactionDocument.BookingTransaction inBkgTrans,
			List inOutWarnings) {
		if (inBkgTrans.getTruckingCompany() == null) {
			return null;
		}
		String trckCode = inBkgTrans.getTruckingCompany().getTruckingCompanyCode();
		String trckCodeAgency = inBkgTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
		String trckName = inBkgTrans.getTruckingCompany().getTruckingCompanyName();
		// A lookup is only tried when a code or a name is given.
		return (!isNotEmpty(trckCode) && !isNotEmpty(trckName)) ? null : findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency,
				inOutWarnings);
	}

	protected void postOwnedOrLeased(BookingTransactionDocument.BookingTransaction inBkgTrans,
			List inOutWarnings, EquipmentOrder inEquipmentOrder) {

		if (inBkgTrans.getOwnedOrLeasedOnly() != null){
			OwnedLeasedEnum ownedLeasedEnum = OwnedLeasedEnum.getEnum(inBkgTrans.getOwnedOrLeasedOnly());
			// An unknown code adds a warning and leaves the order's value unchanged.
			if (ownedLeasedEnum == null){
				BizViolation warning = BizWarning.create(OrdersPropertyKeys.INVALID_OWNED_LEASED_ID, null, inBkgTrans.getOwnedOrLeasedOnly());
				inOutWarnings.add(warning);
			}
			else {
				inEquipmentOrder.setEqoOwnedOrLeased(ownedLeasedEnum);
			}
		}

	}
	private void postRouting(EquipmentOrder inEqOrder, Routing inRouting) {

		RoutingPoint pol = inRouting.getRtgPOL();
		RoutingPoint pod1 = inRouting.getRtgPOD1();
		RoutingPoint pod2 = inRouting.getRtgPOD2();
		RoutingPoint opt1 = inRouting.getRtgOPT1();

		// Only the routing points that are given are written; others keep their stored values.
		if (pol != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POL, pol.getPrimaryKey());
		}
		if (pod1 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD1, pod1.getPrimaryKey());
		}
		if (pod2 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD2, pod2.getPrimaryKey());
		}
		if (opt1 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD_OPTIONAL, opt1.getPrimaryKey());
		}

	}

	@Nullable
	protected ScopedBizUnit findOrCreateTruckingCompany(String inTruckName, String inTruckCode,
			String inTruckCodeAgency, List inOutWarnings) {
		String truckCode = inTruckCode;
		ScopedBizUnit trckCompany = ScopedBizUnit.resolveScopedBizUnit(truckCode, inTruckCodeAgency, BizRoleEnum.HAULIER);

		// A new haulier is created only when name, code and agency are all given; otherwise the
		// lookup result stands.
		if (trckCompany == null && StringUtils.isNotEmpty(inTruckName) && StringUtils.isNotEmpty(truckCode)
				&& StringUtils.isNotEmpty(inTruckCodeAgency)) {
			// The code is cut to the SCAC length, e.g. "ABCDEF" becomes "ABCD", and the cut code
			// is used for the master and scoped units.
			if (truckCode.length() > MAX_SCAC_LENGTH) {
				truckCode = truckCode.substring(0, MAX_SCAC_LENGTH);
			}
			// An existing master unit with this code is reused; a new one gets an organization and
			// the SCAC set.
			MasterBizUnit masterBizUnit = MasterBizUnit.findBizUnit(truckCode, BizRoleEnum.HAULIER);
			if (masterBizUnit == null) {
				Organization org = Organization.findOrCreateOrganization(truckCode, inTruckName, SCAC_COMPANY_CODE);
				masterBizUnit = MasterBizUnit.createBizUnit(truckCode, BizRoleEnum.HAULIER, org, inTruckName);
				masterBizUnit.setFieldValue(ArgoRefField.BIZU_SCAC, truckCode);
				HibernateApi.getInstance().update(masterBizUnit);

			}
			IBizUnitManager bizUnitManager = getBizUnitManager();
			trckCompany = bizUnitManager.findOrCreateScopedBizUnit(truckCode, BizRoleEnum.HAULIER);
			trckCompany.setFieldValue(ArgoRefField.BZU_BIZU, masterBizUnit);
			trckCompany.setFieldValue(ArgoRefField.BZU_NAME, inTruckName);
			trckCompany.setFieldValue(ArgoRefField.BZU_SCAC, truckCode);
			HibernateApi.getInstance().update(trckCompany);
		}

		// Not found and not created: a warning is added and null returned.
		if (trckCompany == null) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.UNKNOWN_TRUCKING_COMPANY, null, inTruckName, truckCode, inTruckCodeAgency);
			inOutWarnings.add(warning);
		}

		return trckCompany;
	}

	private Set<EquipmentOrderItem> createOrUpdateEqOrderItems(EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inBkgitemArray, Booking inBook,
			boolean inIsBookingDispatch, String inMsgFunction, Map inQtyMap, Map inItemsQtyMap ) throws BizViolation {
		BizViolation bv = null;
		Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
		// Each item is posted on its own; a BizViolation from one item is chained onto the others
		// so the rest are still tried, and the whole chain is thrown after the loop.
		for (int count = 0; count < inBkgitemArray.length; count++) {
			try {
				String eqIso = inBkgitemArray[count].getISOcode();
				if (isEmpty(eqIso)) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_ISO_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
				} else {
						EquipType eqType = findActiveEquipType(eqIso);
						if (eqType == null) {
							throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
						}
						String ediSeqNbr = inBkgitemArray[count].getSequenceNumber();
						Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);

						// The item is matched by sequence number when the EDI gives one, otherwise by
						// equipment type; when nothing matches, a new item is created below.
						EquipmentOrderItem eqoi;
						if (seqNumber == null) {//no EDI sequence number exists on the interchanged item
							eqoi = resolveBookingOrderItemByType(inBook, eqType, inMsgFunction);
						} else {//sequence number exists in EDI for the item
							eqoi = resolveBookingOrderItemBySeqNbr(inBook, seqNumber, inMsgFunction);
							if (eqoi != null && eqType != null){
								// The matched item takes the dimensions and sample type of the
								// type named in the EDI.
								updateEqType(eqoi,eqType);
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
						}
						// The quantity check never runs for "X". For "U" it runs even without the
						// null test, because both resolve methods throw for "U" when no item
						// matches, so the item is always found here.
						if ((eqoi != null && (inMsgFunction == null || ORDER_UPDATED.equals(inMsgFunction) ||
								"X".equals(inMsgFunction)) || LOADING_FROM.equals(inMsgFunction))
								&& !"X".equals(inMsgFunction)){
								validateOrderItemQtyAgainstCtrPreadvisedOrReceived((long) ediQty, eqoi);
						}

						boolean isDefaultMsgFunction = isDefaultMsgFunction(inMsgFunction);
						List unitsList = null;
						if (eqoi != null) {
							unitsList = (List) getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi);
						}
						int unitListSize = (unitsList == null) ? 0 : unitsList.size();
						// For "A" with a quantity map, "O" or "X" on a matched item, the EDI
						// quantity is replaced by a computed total.
						if ((("A".equals(inMsgFunction) && inQtyMap != null)
								|| ORDER_UPDATED.equals(inMsgFunction)
								|| "X".equals(inMsgFunction))
								&& eqoi != null) {
							String qtyKey = eqIso;
							// The map key is the ISO code, or the EDI sequence number when one is
							// given and order items are not unique per line operator.
							if (seqNumber != null && !inBook.checkForOrderItemUniqueInLineOperator()) {
								qtyKey = ediSeqNbr;
							}
							if ((unitsList != null) && !unitsList.isEmpty() && inQtyMap != null
									&& inQtyMap.get(qtyKey) != null) {
								Long unitsEdiQty = 0L;
								unitsEdiQty = (Long) inQtyMap.get(qtyKey);
								int unitsEdiQtyValue = unitsEdiQty.intValue();
								int totalEqQty = unitListSize + unitsEdiQtyValue;
								// With advised or received units and a map entry, take the largest
								// of units plus map value, stored quantity and EDI quantity, e.g.
								// 3 units, map 2, stored 4, EDI 6 gives max(5, 4, 6) = 6.
								qty = (long)getMaxValue(new int[]{totalEqQty, dbQty, ediQty});
							} else {
								// Otherwise the EDI quantity is added to the stored one, e.g.
								// stored 4 plus EDI 6 gives 10.
								qty = (long)(dbQty + ediQty);
							}
						}

						// Only reached when the EDI gives no quantity and none was computed above;
						// the item is then posted with 0.
						if (qty == null) {
							BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
							inEdiPostingContext.getWarnings().add(warning);
							qty = 0L;
						}
						if (eqoi != null) {
							// Set the quantity given in the EDI on an item not yet handled in this message
							if (!isDefaultMsgFunction && !eqoiSet.contains(eqoi) && !"A".equals(inMsgFunction)) {
								getEquipmentOrderManager().updateEqoiQuantity(eqoi, inIsBookingDispatch,
										Long.valueOf(ediQty));
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), Long.valueOf(ediQty));
								}
							} else {
								// With the default message function the quantity is at least the number of advised or received units
								qty = isDefaultMsgFunction ? (long)getMaxValue(new int[]{unitListSize, ediQty}) : qty.longValue();
								updateEqoiQuantityBasedOnTallyLimit(eqoi, inIsBookingDispatch, qty, inBkgitemArray[count]);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							}
						} else {
							// Create the item when none matches
							if (inIsBookingDispatch) {
								// A booking dispatch creates the item for empty dispatch only.
								eqoi = EquipmentOrderItem.createOrderItemForEmptyDispatchOnly(inBook, qty,eqType, seqNumber);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							} else {
								eqoi = EquipmentOrderItem.createOrderItem(inBook, qty,eqType, seqNumber);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							}
						}
						Double tempReqC = null;
						Double tempReq = safeGetDoubleForTemp(inBkgitemArray[count].getTemperatureRequired(),
								OrdersField.EQOI_TEMP_REQUIRED);
						if(tempReq!=null){
							tempReqC = resolveReqTemp(tempReq.toString(), inBkgitemArray[count].getTemperatureRequiredUnit(), OrdersField.EQOI_TEMP_REQUIRED);
						}
						if(tempReqC!=null && eqoi!=null) {
							eqoi.updateRequiredTemp(tempReqC);
                            HibernateApi.getInstance().flush();
						}
						if (seqNumber != null) {
							// Set on matched and created items alike.
							eqoi.setEqoiSeqNbr(seqNumber);
						}
						EdiHazard[] ediHaz = inBkgitemArray[count].getEdiHazardArray();
						attachHazardsToEqoi(eqoi, ediHaz, inMsgFunction);
						updateEqoiDimension(inBkgitemArray[count], eqoi, inMsgFunction);
						updateEqoiTallyLimit(inBkgitemArray[count], eqoi);
						updateEqoiCommodity(inEdiPostingContext, inBkgitemArray[count], eqoi);
						updateEqoiGrossWeight(inBkgitemArray[count], eqoi);
						updateEqoiReeferRqmnts(inBkgitemArray[count], eqoi, inMsgFunction);
						updateEqoiGrade(inBkgitemArray[count], eqoi);
						updateEqoiFeature(inBkgitemArray[count], eqoi);
						updateEqoiRemarks(inBkgitemArray[count], eqoi);
						eqoiSet.add(eqoi);
				}
			}catch (Exception e) {
				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation)CarinaUtils.unwrap(e);
					bv = inBv.appendToChain(bv);
				}
			}
		}
		// Sequence numbers are updated only when no item raised a BizViolation.
		if (bv!=null) throw bv;
			updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);
		return eqoiSet;
	}

	private void updateEqoiQuantityBasedOnTallyLimit(EquipmentOrderItem inEqoi, boolean inIsBookingDispatch, Long inQty,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem) {
		Long tallyLimit = safeGetLong(inEdiBookingItem.getTallyLimit(), OrdersField.EQOI_TALLY_LIMIT);
		getEquipmentOrderManager().updateEqoiQuantity(inEqoi, inIsBookingDispatch, inQty, tallyLimit);
	}

	// This associates all the Booking Item by type regardless if it has seq number or not.
	private EquipmentOrderItem resolveBookingOrderItemByType(Booking inBook, EquipType inEqType, String inMsgFunction) throws BizViolation {
		// Matching uses nominal length, ISO group and nominal height among EDI booking items, so
		// ISO codes that share these match the same item.
		EquipmentOrderItem eqoi = getOrdersFinder().findEqoItemByEqType(inBook,inEqType.getEqtypNominalLength(),
				inEqType.getEqtypIsoGroup(), inEqType.getEqtypNominalHeight(), DataSourceEnum.EDI_BKG);
		if (eqoi == null && LOADING_FROM.equals(inMsgFunction)) {
			throw BizViolation.create(InventoryPropertyKeys.EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND, null, inBook.getEqboNbr(), inEqType.getEqtypId());
		}
		return eqoi;
	}

	// Resolves the booking item by its sequence number so each item can be updated individually
	private EquipmentOrderItem resolveBookingOrderItemBySeqNbr(Booking inBook, Long inSeqNbr, String inMsgFunction) throws BizViolation {
		EquipmentOrderItem eqoi = getOrdersFinder().findEqoItemBySequenceNbr(inBook, inSeqNbr);
		if (eqoi == null && LOADING_FROM.equals(inMsgFunction)) {
			throw BizViolation.create(OrdersPropertyKeys.NO_ORDER_ITEM_WITH_SEQ_NUMBER, null, inBook.getEqboNbr(), inSeqNbr);
		}
		return eqoi;
	}

	protected void updateEqType(EquipmentOrderItem inItem, EquipType inEqType) {
		inItem.setEqoiEqHeight(inEqType.getEqtypNominalHeight());
		inItem.setEqoiEqIsoGroup(inEqType.getEqtypIsoGroup());
		inItem.setEqoiEqSize(inEqType.getEqtypNominalLength());
		inItem.setEqoiSampleEquipType(inEqType);
	}


	/**
	 * Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int getMaxValue(int[] inNumbers) {
		int maxValue = inNumbers[0];
		for (int i = 1; i < inNumbers.length; i++) {
			if (inNumbers[i] > maxValue) {
				maxValue = inNumbers[i];
			}
		}
		return maxValue;
	}

}
