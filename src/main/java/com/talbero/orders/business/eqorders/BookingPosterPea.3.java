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
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.Port;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.InventoryCompoundField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Posts booking EDI equipment onto units, reserving each unit against a matching equipment order
 * item and collecting the items that were posted.
 */
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final Logger	LOGGER					= Logger.getLogger(BookingPosterPea.class);
	@SuppressWarnings("rawtypes")
	protected void createOrUpdateBookUnit(EdiPostingContext inEdiPostingContext,
											 Set inEqoiSet,
											 BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq,
											 Booking inBooking,
											 Facility inFacility,
											 ScopedBizUnit inLine,
											 ScopedBizUnit inTruckingCompany,
											 CarrierVisit inVesselVisit,
											 Routing inRouting,
											 boolean inIsImportToTrans,
				                             UnitCategoryEnum inCategory,
											 EdiBooking inEdiBooking,
											 EdiHazard[] inBookingHazards,
											 String inMsgFunction,
											 FreightKindEnum inFreightKindStatus,
											 boolean inIsBookingDispatch) throws BizViolation {
		// Stays true unless the unit is already advised or received for this booking.
		boolean updateQty = true;
		EdiContainer ediContainer = inBkgEq.getEdiContainer();

		// Determine the equipment type from the ISO code
		String eqIso = ediContainer.getContainerISOcode();
		EquipType eqType = findActiveEquipType(eqIso);

		if (eqType == null) {
			throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
		}

		// Get the container ID
		String eqId = ediContainer.getContainerNbr();
		// A container ID made only of blanks is rejected
		if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
		}
		Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
		container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());
		Complex complex = ContextHelper.getThreadComplex();

		// Find the unit
		Unit unit = findBookingUnit(inEdiPostingContext, inBooking, inVesselVisit, container, inFacility, inCategory);

		// An already advised export unit is not reused
		if (unit != null && (UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState()))
			&& UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
			// Clearing the unit sends an advised export unit down the creation path below instead
			// of reusing it.
			unit = null;
		}

		UnitFacilityVisit ufv = null;
		// The inbound visit is resolved before any unit is created, so a new unit and an existing
		// one get the same declared inbound visit at line 126.
		CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);
		// If no such unit then create one with the import or export value
		if (unit == null || (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && !inIsImportToTrans)) {
			// An import unit is replaced by a booking unit unless the booking turns imports into
			// transships.
			ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container, inCategory, inLine, inVesselVisit, ibCv);
			unit = ufv.getUfvUnit();
		}

		List<Unit> existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inBooking);
		// The unit is already counted against the booking, so the item lookup runs without raising
		// the quantity for it again.
		if (existingUnits.contains(unit)) {
			updateQty = false;
		}

		EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(inBooking, inIsBookingDispatch, eqType, updateQty, null, false, false, Boolean.TRUE);

		if (eqoi == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), ediContainer.getContainerNbr());
		}

		updateDeclaredIbCv(unit, ibCv);

		// See if there is anything to update and store the original values
		inEdiPostingContext.setUnitCategory(unit.getUnitCategory());

		inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);
		// We will only update the unit if it is not departed, no change to the unit will be allowed
		UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
		// A departed unit produces a warning rather than a violation, so the rest of the message
		// still posts. The unit itself is left unchanged.
		if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
			inEdiPostingContext.getWarnings().add(warning);
		} else {

			// An advised import on an import-to-trans booking becomes a transship bound for the
			// booked vessel visit. It keeps the load port from its existing routing.
			if(UnitVisitStateEnum.ADVISED.equals(unitVisitState)
				&& (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()))
				&& inIsImportToTrans) {
				inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(unit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);
				inRouting.setRtgPOL(unit.getUnitRouting().getRtgPOL());
			}

			// ufv is null only when the unit already existed. In that case its newest visit at
			// this facility supplies the posting-rule attributes.
			if(ufv == null){
				ufv = unit.getUfvForFacilityNewest(inFacility);
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
			}

			// When the general rule refuses the unit, the method returns quietly and the item is
			// not added to inEqoiSet.
			if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
				return;
			}

			postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEq, eqoi, inFreightKindStatus, inEdiBooking, true, inBookingHazards, inMsgFunction);
			if (inTruckingCompany != null) {
				getMngr().updateTruckingCo(unit, inTruckingCompany.getBzuGkey());
			}

			//Post Unit Flexfields.
			EdiFlexFields flexFields = inBkgEq.getEdiFlexFields();
			if (flexFields != null) {
				postFlexFields(inEdiPostingContext, unit, flexFields);
				postFlexFields(inEdiPostingContext, ufv, flexFields);
			}

			// postUnitDetails was given eqoi, so afterwards the unit must be reserved against that
			// same item. Having no reservation, or one on another order, fails the whole posting.
			EqBaseOrderItem existingOrderItem = unit.getUnitDepartureOrderItem();

			if (existingOrderItem == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_NOT_RESERVED_FOR_ORDER, null, unit, inBooking);
			}

			if (!existingOrderItem.equals(eqoi)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
			}
			finalizePosting(inEdiPostingContext, unit);
			// Only items whose unit was fully posted are collected. Departed units and refused
			// units never reach this line.
			inEqoiSet.add(eqoi);
		}
	}

	/**
	 * Find an existing equipment order item
	 *
	 * @param inEdo - The equipment order
	 * @param inEqType - The equipment type
	 * @return The equipment order item
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	protected EquipmentOrderItem findEquipmentOrderItem(@NotNull EquipmentOrder inEdo,
														  @NotNull EquipType inEqType) throws BizViolation {
		EquipmentOrderItem eqoi = null;
		try {
			eqoi = inEdo.findMatchingItemDsp(inEqType, false, false);
			if (eqoi != null) {
				eqoi.validateEmptyDispatch(true, true);
			}
		} catch (BizViolation inBv) {
			if (OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET.equals(inBv.getMessageKey()) ||
				OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_RECEIVE_QTY_MET.equals(inBv.getMessageKey())) {

				// one more unit is being trying to dispatch
				if (eqoi != null) {
					// Quantity is met, so the item is raised by one to make room for the unit now
					// being dispatched, e.g. a quantity of 5 becomes 6. A violation thrown by
					// findMatchingItemDsp leaves eqoi null, so nothing is raised then.
					getEquipmentOrderManager().updateEqoiQuantity(eqoi, true, eqoi.getEqoiQty() + 1);
				}

			} else if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(inBv.getMessageKey())) {
					throw inBv;
			}
		}
		return eqoi;
	}

	/**
	 * Create an unit (if necessary) and associate it with the equipment order,
	 *   as long as the unit is not already departed
	 *
	 * @param inEdiPostingContext - context with which unit is being processed
	 * @param inEqoiSet - contains previously dispatched / received equipment order items from message
	 * @param inBkgEq - equipment information (if any) from the booking
	 * @param inEdo - the main order driving the import of the equipment
	 * @param inLine - the line responsible for the equipment
	 * @param inVesselVisit - the vessel visit ... might be null
	 * @param inRouting - contains routing information for the the package containing the equipment
	 * @param inIsImportToTrans - identify if its Import-To-Trans booking, then its action will be differ.
	 */
	private void createOrUpdateEquipmentOrderUnit(EdiPostingContext inEdiPostingContext,
												  Set inEqoiSet,
												  BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq,
												  EquipmentOrder inEdo,
												  ScopedBizUnit inLine,
												  CarrierVisit inVesselVisit,
												  Routing inRouting,
												  boolean inIsImportToTrans,
												  Facility inFacility,
												  EdiBooking inEdiBooking,
												  EdiHazard[] inEdiBookingHazards,
												  String inMsgFunction) throws BizViolation {
		EdiContainer ediContainer = inBkgEq.getEdiContainer();
		// Determine the equipment type from the ISO code
		String eqIso = ediContainer.getContainerISOcode();
		EquipType eqType = findActiveEquipType(eqIso);

		if (eqType == null) {
			throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
		}

		// update or create equipment order-item for this equipment type
		EquipmentOrderItem eqoi = findOrCreateEqoi(inEdo, eqType, inBkgEq);

		// Get the container ID
		String eqId = ediContainer.getContainerNbr();
		// A container ID made only of blanks is rejected
		if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
		}
		Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
		container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

		Complex complex = ContextHelper.getThreadComplex();
		CarrierVisit genericTv = CarrierVisit.getGenericTruckVisit(complex);

		// Find the unit
		Unit unit = findEquipmentOrderUnit(inEdiPostingContext, inEdo, inVesselVisit, container, inFacility);
		UnitFacilityVisit ufv = null;

		// If no such unit then create one
		if (unit == null || (UnitCategoryEnum.IMPORT .equals(unit.getUnitCategory()) && !inIsImportToTrans)) {
			// A facility is needed only when a unit has to be created. Existing units pass without
			// one.
			if(inFacility == null){
				throw BizViolation.create(InventoryPropertyKeys.FACILITY_NOT_FOUND, null);
			}
			// A new unit is preadvised as an export that arrives on the complex's generic truck
			// visit.
			ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inFacility, eqId, eqType, container, UnitCategoryEnum.EXPORT,
					inLine, genericTv, inVesselVisit, DataSourceEnum.EDI_BKG, null, EquipClassEnum.CONTAINER);
			unit = ufv.getUfvUnit();
			unit.updateCategory(UnitCategoryEnum.EXPORT);
		}

		// We will only update the unit if it is not departed, no change to the unit will be allowed
		UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
		if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
			inEdiPostingContext.getWarnings().add(warning);
		} else {

			if(UnitVisitStateEnum.ADVISED.equals(unitVisitState)
				&& UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory())
				&& inIsImportToTrans) {

				inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(unit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);

				//This can be null.
				if(inRouting != null){
					inRouting.setRtgPOL(unit.getUnitRouting().getRtgPOL());
				}
			}

			if(ufv == null){
				ufv = unit.getUfvForFacilityNewest(inFacility);
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
			}

			if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
				return;
			}

			// Units for an equipment order are always posted as empty, whatever the message says.
			postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEq,
					eqoi, FreightKindEnum.MTY, inEdiBooking, true, inEdiBookingHazards, inMsgFunction);

			ScopedBizUnit truckCmp = inEdo.getEqoTruckCo();
			if (truckCmp != null) {
				getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
			}

			//Post Unit Flexfields.
			EdiFlexFields flexFields = inBkgEq.getEdiFlexFields();
			if (flexFields != null) {
				postFlexFields(inEdiPostingContext, unit, flexFields);
				postFlexFields(inEdiPostingContext, ufv, flexFields);
			}

			EqBaseOrderItem existingOrderItem = unit.getUnitDepartureOrderItem();

			if (existingOrderItem == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_NOT_RESERVED_FOR_ORDER, null, unit, inEdo);
			}
			if (!existingOrderItem.equals(eqoi)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
			}

			// When the booking-equipment-category setting is on, the container category from the
			// message is applied last. It overrides the export category only after the reservation
			// checks have passed. Without a category in the message the unit keeps its current
			// one.
			String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
			if (getBooleanConfigValue(lineConfig)) {
				String containerCategory = ediContainer.getContainerCategory();
				if (containerCategory != null) {
					inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
				}
			}

			finalizePosting(inEdiPostingContext, unit);
			inEqoiSet.add(eqoi);
		}
	}

	/**
	 * Find an equipment order item, and if it doesn't exist, then create one
	 *
	 * @param inEquipmentOrder
	 * @param inEqType
	 * @return the EQO item
	 */
	private EquipmentOrderItem findOrCreateEqoi(EquipmentOrder inEquipmentOrder,
													EquipType inEqType,
													BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq) {
		// A missing quantity leaves an existing item's quantity as it is, while a new item
		// defaults to 1.
		Long qty = safeGetLong(inBkgEq.getQuantity(), OrdersField.EQOI_QTY);
		Long seqNumber = safeGetLong(inBkgEq.getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);

		// The raw sequence number from the message is used for the lookup. The parsed value is
		// used only when a new item is created.
		EquipmentOrderItem eqoi = findEqoi(inEquipmentOrder, inEqType, inBkgEq.getBkgItemEquipmentSeqNbr());

		if (eqoi != null) {
			if (qty != null) {
				eqoi.updateQty(qty);
				HibernateApi.getInstance().update(eqoi);
			}
		} else {
			if(qty == null){
				qty = 1L;
			}
			eqoi = EquipmentOrderItem.createOrderItem(inEquipmentOrder, qty , inEqType, seqNumber);
		}
		return eqoi;
	}
	
	/**
	 * Find Vessel Visit
	 *
	 * @param inEdiVv - populated CArrierVisit EDI fields
	 * @return the CarrierVisit, or null is no vessel visit could be found
	 */
	@Nullable
	protected CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, EdiVesselVisit inEdiVv, Facility inFacility, boolean inValidateVisit) throws BizViolation {
		Complex complex = ContextHelper.getThreadComplex();
		if(complex == null){
			throw BizFailure.create(InventoryPropertyKeys.NO_COMPLEX, null, null);
		}
		LineOperator operator = null;
		CarrierVisit cv;

		// The line operator is resolved only when an outbound voyage number is present; otherwise
		// the lookup runs with a null operator. An unknown line throws from here and is not caught
		// below.
		if (inEdiVv != null && !StringUtils.isEmpty(inEdiVv.getOutOperatorVoyageNbr())) {
			ScopedBizUnit vesselOperator = getScopedBizUnit(inEdiVv);
			operator = LineOperator.resolveLineOprFromScopedBizUnit(vesselOperator);
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("postBooking: vvcn = " + inEdiVv.getVesselIdConvention());
				LOGGER.info("postBooking: vvid = " + inEdiVv.getVesselId());
			}
		}


		try {
			cv = getArgoEdiFacade().findVesselVisit(inEdiPostingContext, complex, inFacility, inEdiVv, operator, false, inValidateVisit, true);
		} catch (BizViolation bv) {
			inEdiPostingContext.addViolation(bv);
			cv = null;
		}
		return cv;
	}

	/**
	 * @param inEdiPostingContext Current context for this process.
	 * @param inEdiFacility       EdiFacility contains Fcy Gkey and Fcy Id
	 * @param inLoadPort          Port from which the package is being shipped (should be first port in routing in the case of a multi segment transaction)
	 * @return facility refered by Gkey or Id provided else one from the loadport else null.
	 */
	@Nullable
	private Facility resolveFacility(EdiPostingContext inEdiPostingContext, EdiFacility inEdiFacility, Port inLoadPort) {
		// An explicit facility in the message wins. Otherwise the facility is taken from the load
		// port's routing point.
		Facility facility = ArgoEdiUtils.findFacility(inEdiPostingContext, inEdiFacility);

		try {
			if (facility == null) {
				if (inLoadPort != null) {
					RoutingPoint pol = getRoutingPoint(inLoadPort, OrdersField.EQO_POL);
					facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(pol);
				} else {
					// Without either a facility or a load port, the violation is recorded and null
					// is returned.
					inEdiPostingContext.addViolation(BizViolation.createFieldViolation(InventoryPropertyKeys.ERRKEY_NULL_POL, null, null));
				}
			}
		} catch (BizViolation inBv) {
			// Violations raised while resolving the load port are recorded on the context, not
			// thrown, and facility stays null.
			inEdiPostingContext.addViolation(inBv);
		}

		return facility;
	}

	/**
	 * @param inEdiPostingContext Current context for this process.
	 * @param inEdiRelayFacility  EdiFacility contains Relay Fcy Gkey and Id
	 * @param inActualFacility    Actual Facility of the booking that has been received
	 */
	@Nullable
	private Facility resolveRelayFacility(EdiPostingContext inEdiPostingContext, EdiFacility inEdiRelayFacility, Facility inActualFacility) {

		//Resolve the Relay Facility from the messaage
		Facility relayFacility = null;
		String relayFacilityValue = null;
		//Need to resolve Relay Facility only if the actual facility of the booking is non-operational
		if (inActualFacility != null && inActualFacility.isFcyNonOperational()) {
			if (inEdiRelayFacility != null && !StringUtils.isEmpty(inEdiRelayFacility.getFacilityId())) {
				relayFacility = Facility.findFacility(inEdiRelayFacility.getFacilityId());
				relayFacilityValue = inEdiRelayFacility.getFacilityId();


			}

			//Try to get the relay facility from the config.
			if (relayFacility == null) {
				String configValue = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_RELAY_FCY_FOR_NON_OPRNL_FCY);
				if (null != configValue) {
					relayFacility = Facility.findFacility(configValue);
					relayFacilityValue = "," + configValue;
				}
			}
			if (relayFacility == null) {
				// The violation carries the facility ID from the message, or the configured value
				// prefixed by a comma once the setting was tried. It is empty when neither was
				// present.
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.MISSING_OR_INVALID_RELAY_FACILITY_FOR_NON_OPERATIONAL_FACILITY, null, relayFacilityValue == null ? "" : relayFacilityValue);
				inEdiPostingContext.addViolation(bv);
			}
			// Even when no relay is found, the non-operational facility is still returned after
			// the violation is recorded.
			return relayFacility != null ? relayFacility : inActualFacility;
		} else {
			return inActualFacility;
		}
	}


	private ScopedBizUnit getScopedBizUnit(EdiVesselVisit inEdiVv) throws BizViolation {
		ScopedBizUnit line = null;
		String lineCode = null;
		String lineCodeAgency = null;
		if (inEdiVv != null && inEdiVv.getShippingLine() != null) {
			lineCode = inEdiVv.getShippingLine().getShippingLineCode();
			lineCodeAgency = inEdiVv.getShippingLine().getShippingLineCodeAgency();
			// The line is resolved only in the line-operator role from the message's code and
			// agency.
			line = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
		}

		if (line == null) {
			// Without a shipping line in the message, both code and agency are reported as null.
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNKNOWN_ENCODED_LINE_ID, null, lineCodeAgency, lineCode);
		}
		return line;
	}
}
