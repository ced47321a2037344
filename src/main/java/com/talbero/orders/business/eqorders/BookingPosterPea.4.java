package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.Port;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * This is responsible to record the booking transaction message into Booking order sub system.
 **/
@SuppressWarnings({"rawtypes"})
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

/**
 * Creating the routing for the unit.
 */
protected Routing postBookingRouting(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, CarrierVisit inCv) {

	// Routing.
	Routing routing = Routing.createEmptyRouting();
	routing.setRtgDeclaredCv(inCv);

	if (inCv != null && inCv.getCvCvd() != null) {
		routing.setRtgCarrierService(inCv.getCvCvd().getCvdService());
	}
	try {
		// set POL port
		Port pol = inBkgTrans.getLoadPort();
		// A POL with a blank id falls back to the vessel visit's load port. A null POL is left
		// unset.
		if (pol != null && isEmpty(pol.getPortId())) {
         // Default the POL from the Vessel Visit's load port.
			pol = inBkgTrans.getEdiVesselVisit().getLoadPort();
		}
		if (pol != null && isNotEmpty(pol.getPortId())) {
			RoutingPoint rpPol = getRoutingPoint(pol, OrdersField.EQO_POL);
			// Only POL and POD1 are checked against the carrier visit's itinerary. POD2 and OPT1
			// are not.
			verifyIfPortInItin(OrdersField.EQO_POL, rpPol, inCv);
			routing.setRtgPOL(rpPol);
		}

      // set POD1 port
      //If POD1 is set to blank, we should set POD1 to the next port of call(Destination) from the vessel visit file
		Port pod1 = inBkgTrans.getDischargePort1();
		// A POD1 with a blank id falls back to the vessel visit's next port of call.
		if (pod1 != null && isEmpty(pod1.getPortId())) {
			pod1 = inBkgTrans.getEdiVesselVisit().getNextPortOfCall();
		}
		if (pod1 != null && isNotEmpty(pod1.getPortId())) {
			RoutingPoint rpPod1 = getRoutingPoint(pod1, OrdersField.EQO_POD1);
			verifyIfPortInItin(OrdersField.EQO_POD1, rpPod1, inCv);
			routing.setRtgPOD1(rpPod1);
		}

		// set POD2 port
		Port pod2 = inBkgTrans.getDischargePort2();
		if (pod2 != null && isNotEmpty(pod2.getPortId())) {
			RoutingPoint rpPod2 = getRoutingPoint(pod2, OrdersField.EQO_POD2);
			routing.setRtgPOD2(rpPod2);
		}

		//set OPTIONS1 port
		Port opt1 = inBkgTrans.getOptionalPort1();
		if (opt1 != null && isNotEmpty(opt1.getPortId())) {
			RoutingPoint rpOpt1 = getRoutingPoint(opt1, OrdersField.EQO_POD_OPTIONAL);
			routing.setRtgOPT1(rpOpt1);
		}

	} catch (BizViolation inBv) {
		inEdiPostingContext.addViolation(inBv);
	}
	return routing;
}

@Nullable
protected RoutingPoint getEdiOrigin(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, CarrierVisit inCv){
     RoutingPoint rpOrigin = null;
     try{
          Port orgin = inBkgTrans.getOrigin();
          if (orgin != null && isNotEmpty(orgin.getPortId())){
              rpOrigin = getRoutingPoint(orgin, OrdersField.EQO_ORIGIN);
          }
     }
     catch(BizViolation inBv){
          // A lookup failure for origin is recorded as a warning only, and null is returned.
          inEdiPostingContext.addWarning(inBv);
          inBv.setSeverity(MessageLevel.WARNING);
     }
     return rpOrigin;
}

@Nullable
protected RoutingPoint getEdiDestination(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans){
     RoutingPoint rpDestination = null;
     try {
          Port dest = inBkgTrans.getDestination();
          if (dest != null && isNotEmpty(dest.getPortId())) {
               rpDestination = getRoutingPoint(dest, OrdersField.EQO_DESTINATION);
          }
     }
     catch(BizViolation inBv){
          // A lookup failure for destination is recorded as a warning only, and null is returned.
          inEdiPostingContext.addWarning(inBv);
          inBv.setSeverity(MessageLevel.WARNING);
     }
     return rpDestination;
}

protected String getMsgFunction(BookingTransactionDocument.BookingTransaction inBkgTrans) {
    return inBkgTrans.getMsgFunction();
}

protected void removeOrCancelEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine,
											CarrierVisit inCv, Facility inFacility) throws BizViolation {
    boolean isAllItemsDeleted = true;
    EquipmentOrder eqo = validateEquipmentOrder(inBkgTrans, inLine, inCv);
    Set<EquipmentOrderItem> eqboiSet = eqo.getEqboOrderItems();

	 if (eqboiSet != null) {
		 for (Iterator<EquipmentOrderItem> it = eqboiSet.iterator(); it.hasNext(); ) {
			 EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
			 boolean isRemoveEqoi = removeEquipmentOrderItem(inEdiPostingContext, eqoi, inFacility, getMsgFunction(inBkgTrans));
			 if (isRemoveEqoi) {
				 // Removal goes through the iterator so the loop can keep walking the same set.
				 it.remove();
			 }
			 else {
				 isAllItemsDeleted = false;

				 List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
				 Long eqoiQty = eqoi.getEqoiQty();
				 // An item that cannot be removed is shrunk to the number of units still attached
				 // to it. For example, qty 5 with 2 units becomes 2. With no units at all, the
				 // quantity is left unchanged.
				 if (!unitsList.isEmpty() && eqoiQty > unitsList.size()) {
					 Long decreasedQty = Long.valueOf((long) unitsList.size());
					 eqoi.updateQty(decreasedQty);
				 }
			 }
		 }
	 }

   // The order is deleted only when every item was removed. A null or empty item set also counts
   // as all deleted.
   if(isAllItemsDeleted)
		HibernateApi.getInstance().delete(eqo);
}

private Booking addDetailsToBooking(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
				ScopedBizUnit inLine, CarrierVisit inVesselVisit, Routing inRouting, Facility inFacility, UnitCategoryEnum inCategory)
															throws BizViolation {
  // get the booking object.
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		 // The booking type is compared case-insensitively. "BOOKING DISPATCH" makes items
		 // dispatch items, which are validated against the DISPATCH group.
		 boolean isBookingDispatch = "BOOKING DISPATCH".equalsIgnoreCase(inBkgTrans.getEdiBookingType());
		 FreightKindEnum status = findBookingStatus(inBkgTrans);
		 BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
		 BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();

		 // With no booking found, items are treated as unique, so quantities are keyed by ISO
		 // code.
		 boolean isBkgItemUnique = (booking == null) ? true : booking.checkForOrderItemUniqueInLineOperator();
		 Map itemsWithQtyMap = getQtyMap(bkgEqArray, isBkgItemUnique);
		 Set eqoiSet = new HashSet();

		if(bkgitemArray != null && bkgitemArray.length > 0) {
			eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, booking, isBookingDispatch, "A", itemsWithQtyMap, null);
		}

       validateAndAddHazardLqPlacard(booking, eqoiSet);
		 // create unit object and add details
		 if(bkgEqArray != null && bkgEqArray.length > 0) {
			 for (int count = 0; count < bkgEqArray.length; count++) {
				 EdiContainer ediContainer = bkgEqArray[count].getEdiContainer();
                 Long qty = safeGetLong(bkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);

				 String eqIso = ediContainer.getContainerISOcode();
				 // Equipment entries without an ISO code are skipped entirely, and no unit or item
				 // is posted for them.
				 if (!isEmpty(eqIso)) {
					 EquipType eqType = findActiveEquipType(eqIso);
					 if (eqType == null) {
						 throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					 }

					 String eqId = ediContainer.getContainerNbr();
					 // Only a non-null blank id is rejected here. A null id is passed on to
					 // findOrCreateContainer.
					 if(eqId != null && StringUtils.isEmpty(eqId.trim())){
						 throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED,null,null);
					 }
					 //If the container exists already, we may need to reset its RFR_TYPE.
					 Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
					 container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

					 if (container == null) {
						 throw BizViolation.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
					 }

					 Complex complex = ContextHelper.getThreadComplex();
					 Unit unit = findBookingUnit(inEdiPostingContext, booking, inVesselVisit, container, inFacility, inCategory);
					 // An advised export unit is not reused. Dropping it sends the flow into
					 // findOrCreateBookingUnit instead.
					 if (unit != null && UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState())
						 && UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
						 unit = null;
					 }
                CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);

					 UnitFacilityVisit ufv = null;
					 if (unit != null) {
						 ufv = unit.getUfvForFacilityLiveOnly(inFacility);
						 // An existing live visit at this facility must be inbound or in the yard.
						 // A unit with no live visit here is accepted.
						 if (ufv != null && !UfvTransitStateEnum.S20_INBOUND.equals(ufv.getUfvTransitState()) &&
							 !UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {
							 throw BizViolation.create(InventoryPropertyKeys.UFV__NOT_ACTIVE_NOT_INBOUND, null, null);
						 }
					 } else {
						 ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container, inCategory,
									 inLine, inVesselVisit, ibCv);
						 unit = ufv.getUfvUnit();
						 inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);
					 }

					updateDeclaredIbCv(unit, ibCv);

					 String bookingItemSeqNbr = bkgEqArray[count].getBkgItemEquipmentSeqNbr();
					 Long seqNumber = safeGetLong(bookingItemSeqNbr, OrdersField.EQOI_SEQ_NBR);

					 boolean isPostLineOperator = false;
					 EdiOperator ediOperator = ediContainer.getContainerOperator();
					 // The line operator is posted only when the EDI container names a non-empty
					 // operator.
					 if (ediOperator != null && StringUtils.isNotEmpty(ediOperator.getOperator())) {
						 isPostLineOperator = true;
					 }

					 EquipmentOrderItem eqoi = findOrCreateEquipmentOrderItem(unit, booking, eqType, qty, isBookingDispatch, seqNumber);
					 postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, bkgEqArray[count], eqoi, status, inBkgTrans.getEdiBooking(),
						 isPostLineOperator, inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction());
					 eqoi.preadviseUnit(unit);
					 EdiFlexFields flexFields = bkgEqArray[count].getEdiFlexFields();
					 if (flexFields != null) {
						 postFlexFields(inEdiPostingContext, unit, flexFields);
						 // The same flex fields are written to both the unit and its facility
						 // visit.
						 postFlexFields(inEdiPostingContext, ufv, flexFields);
					 }
					 // Flushes each container's changes before the next entry is handled, so
					 // Hibernate queries made for later entries in the same message see the units
					 // and items created here.
					 _hibernateApi.flush();
				 }
			}
		 }
		postBookingFlags(inBkgTrans.getEdiBooking(), booking);
		// Posting the Special Stow For Booking
		postSpecialStowInstructions(inEdiPostingContext,inBkgTrans.getEdiBooking(),booking);
		return booking;
}


 private EquipmentOrderItem findOrCreateEquipmentOrderItem(Unit inUnit, Booking inBooking, EquipType inEqType, Long inQty,
															  boolean inIsBookingDispatch, Long inSeqNum) throws BizViolation {
     // The presence/validity of the equipment type has already been determined. It should never be null at this  point.
     Long qty = (inQty == null) ? 1 : inQty;
     EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(
			 inBooking, inIsBookingDispatch, inEqType, true, inSeqNum, false, false, Boolean.TRUE);
	 // Dispatch items are created as empty-dispatch-only items and checked against the DISPATCH
	 // group. All others are checked against RECEIVE.
	 if (inIsBookingDispatch) {
		if (eqoi == null) {
			 eqoi = EquipmentOrderItem.createOrderItemForEmptyDispatchOnly(inBooking, qty, inEqType, inSeqNum);
		}
		eqoi.validateEquipmentConformsToOrderItem(inUnit.getPrimaryEq(), EqTypeGroupKindEnum.DISPATCH);
	 }
	 else {
		if (eqoi == null) {
			 eqoi = EquipmentOrderItem.createOrderItem(inBooking, qty, inEqType, inSeqNum);
		}
		eqoi.validateEquipmentConformsToOrderItem(inUnit.getPrimaryEq(), EqTypeGroupKindEnum.RECEIVE);
	 }
     return eqoi;
 }



protected Map getQtyMap(BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, boolean inItemUnique) {
    HashMap itemsWithQtyMap = new HashMap();
    if(inBkgEqArray != null && inBkgEqArray.length > 0){
        for(int eqcount = 0; eqcount < inBkgEqArray.length; eqcount++){
             String qtyKey;
             Long seqNumber = safeGetLong(inBkgEqArray[eqcount].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
             // When items are not unique per line operator and the sequence number parses, entries
             // are counted by the raw sequence-number text. Otherwise they are counted by ISO
             // code. For example, entries with sequence numbers "1", "1" and "2" give {"1"=2,
             // "2"=1}. Because the raw text is the key, "01" and "1" are counted separately.
             if (!inItemUnique && seqNumber != null) {
                 qtyKey = inBkgEqArray[eqcount].getBkgItemEquipmentSeqNbr();
             }
             else {
               EdiContainer ediContainer = inBkgEqArray[eqcount].getEdiContainer();
               qtyKey = ediContainer.getContainerISOcode();
             }
          // Entries whose key is empty are not counted.
          if(isNotEmpty(qtyKey)){
               if(itemsWithQtyMap.containsKey(qtyKey)){
                   Long qty = (Long)itemsWithQtyMap.get(qtyKey);
                   itemsWithQtyMap.put(qtyKey, qty + 1);
               }else{
                   itemsWithQtyMap.put(qtyKey,1L);
               }
          }
        }
    }
    return itemsWithQtyMap;
}

/**
  * Retrieve the equipment order and verify whether the equipment order details are valid or not.
  */
protected EquipmentOrder validateEquipmentOrder(BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inCv) throws BizViolation {
	 String eqoNbr = null;
	 if (inBkgTrans.getEdiBooking() != null) {
		 eqoNbr = inBkgTrans.getEdiBooking().getBookingNbr();
	 }
	 if(isEmpty(eqoNbr)) {
		 throw BizViolation.createFieldViolation(InventoryPropertyKeys.VALIDATION_REQUIRED_FIELD, null, InventoryField.EQBO_NBR);
	 }
   EquipmentOrder eqo;

	 // The booking type picks the finder: EDO, ERO and ELO are matched case-insensitively, and
	 // anything else is looked up as a booking scoped to the carrier visit.
	 if ("EDO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
		 Facility facility = null;
		 if (inBkgTrans.getDispatchFacility() != null) {
			 // The dispatch facility is used when it is known. Otherwise the carrier visit's
			 // facility is used. With no dispatch facility given, the lookup runs with a null
			 // facility.
			 facility = (Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId()) == null) ?
											inCv.getCvFacility() : Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId());
		}
		 eqo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(eqoNbr, inLine, facility);
	 }
	 else if ("ERO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
       eqo = EquipmentReceiveOrder.findEroByUniquenessCriteria(eqoNbr,inLine);
	 }
	 else if ("ELO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
		 eqo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(eqoNbr, inLine);
	 }
	 else{
		 eqo = Booking.findBookingByUniquenessCriteria(eqoNbr, inLine, inCv);
	 }

	 String msgFunction = getMsgFunction(inBkgTrans);
	 EdiPostingContext ediPostingContext = ContextHelper.getThreadEdiPostingContext();
	 String showWarningOrError = (String) (ArgoEdiUtils.getConfigValue(ediPostingContext, ArgoConfig.BKG_MATCHING_VESSEL_VISIT_NOT_FOUND));

	// Message function "O" requires that no order exists yet. A match raises a duplicate violation
	// naming the order's vessel visit, or an empty id if it has none. When no match is found, null
	// is returned.
	if (isNotEmpty(msgFunction) && "O".equalsIgnoreCase(msgFunction)) {
		if (eqo != null) {
			String cVst = (eqo.getEqoVesselVisit() != null) ? eqo.getEqoVesselVisit().getCvId() : "";
			throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG_BY_VV, null, eqoNbr, inLine.getBzuId(), cVst);
		}
	}
	else if ((eqo == null) && isNotEmpty(msgFunction) && ("R".equals(msgFunction) || "D".equals(msgFunction))) {
		if (isNotEmpty(showWarningOrError) && "SHOW_ERROR".equals(showWarningOrError)) {
			throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
		else {
			throw BizWarning.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
	}
	else {
		// Every other message function requires the order to exist.
		if (eqo == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
	}

	return eqo;
	}

}
