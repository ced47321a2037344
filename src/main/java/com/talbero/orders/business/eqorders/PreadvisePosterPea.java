/*
 * Posts one EDI preadvise transaction onto the inventory model as a container or chassis unit, or
 * cancels an earlier preadvise when the message function is the delete code. After the document
 * shape is checked, each equipment path resolves the line operator, facility, outbound vessel
 * visit, inbound carrier, discharge port and any booking and order item. It then finds or creates
 * the unit facility visit, posts equipment, goods, routing and flex data, and records a preadvise
 * event. Most lookups add violations to the shared EdiPostingContext instead of throwing, and
 * throwIfAnyViolations checkpoints stop the post before a later stage can depend on a failed
 * lookup. The thread data source set in postToDomainModel is read again by both paths to choose
 * how weights and equipment updates are applied.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.Consignee;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.Damage;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiCarrierVisit;
import com.talbero.argo.EdiChassis;
import com.talbero.argo.EdiCommodity;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiEquipment;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiRailCar;
import com.talbero.argo.EdiRailCarVisit;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.EdiTruckVisit;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.Port;
import com.talbero.argo.PreadviseTransactionDocument;
import com.talbero.argo.PreadviseTransactionsDocument;
import com.talbero.argo.RailRoad;
import com.talbero.argo.Shipper;
import com.talbero.argo.Temperature;
import com.talbero.argo.TruckingCompany;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRailManager;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ExportTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.ICallBack;
import com.talbero.argo.business.model.ILocation;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Chassis;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EqComponent;
import com.talbero.argo.business.reference.EquipDamageType;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.FieldValue;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.IRouteResolver;
import com.talbero.inventory.business.api.RouteResult;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.EqDamageSeverityEnum;
import com.talbero.inventory.business.atoms.RouteResolverActionEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipDamages;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jetbrains.annotations.Nullable;

public class PreadvisePosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	/**
	 * Posts a preadvise EDI document to the domain model, using the EDI preadvise data source.
	 *
	 * @param inEdiPostingContext posting context
	 * @param inXmlObject         preadvise transactions document
	 * @return the preadvised unit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation {
		// The thread data source is set before posting because preadviseContainerUnit and
		// preadviseChassisUnit read it back. It decides isEdiDataSource and is passed to
		// postEquipType and postEquipmentOperator. Calling postPreadvise directly skips this step
		// and keeps whatever data source the thread already had.
		ContextHelper.setThreadDataSource(DataSourceEnum.EDI_PREADVISE);
		return postPreadvise(inEdiPostingContext, inXmlObject);
	}

	/**
	 * Validates the XML bean and posts its single transaction. A null bean, or a bean of another
	 * XmlBeans type, is a BizFailure.
	 */
	public Unit postPreadvise(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation {
		// Sets this class's logger to INFO on every call, so the isInfoEnabled guards here and in
		// findVesselVisit pass.
		LogUtils.setLogLevel(getClass(), Level.INFO);

		if (inXmlObject == null) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_XMLBEAN, null);
		}

		if (!PreadviseTransactionsDocument.class.isAssignableFrom(inXmlObject.getClass())) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__TYPE_MISMATCH_XMLBEAN, null, inXmlObject.getClass().getName());
		}

		PreadviseTransactionsDocument preadviseDocument = (PreadviseTransactionsDocument) inXmlObject;
		PreadviseTransactionsDocument.PreadviseTransactions preadviseTrans = preadviseDocument.getPreadviseTransactions();
		// The transactions element is dereferenced without a null check, so the schema is relied
		// on to always supply it.
		PreadviseTransactionDocument.PreadviseTransaction[] preadviseTransArray = preadviseTrans.getPreadviseTransactionArray();

		// Exactly one transaction is accepted. For example, a batch of 3 is rejected with "3" as
		// the message argument rather than being partly posted.
		if (preadviseTransArray.length != 1) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__XML_BOOKING_TRANSACTION_DOCUMENT_LENGTH_EXCEED, null, String.valueOf(preadviseTransArray.length));
		}

		Unit unit = postOne(inEdiPostingContext, preadviseTransArray[0]);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("postToDomainModel: imported  EDI for Preadvise: " + unit);
		}

		return unit;
	}

	/**
	 * Dispatches on which equipment element the transaction carries, and exactly one of container
	 * or chassis must be present. If both or neither are present, throwBizFailure is called, and
	 * it always throws, so only the container or chassis branch returns normally.
	 */
	public Unit postOne(EdiPostingContext inEdiPostingContext, PreadviseTransactionDocument.PreadviseTransaction inPreadvise) throws BizViolation {

		EdiEquipment ediContainer = inPreadvise.getEdiContainer();
		EdiEquipment ediChassis = inPreadvise.getEdiChassis();

		if (ediContainer != null && ediChassis != null) {
			throwBizFailure("Cannot preadvise both ediContainer and ediChassis");
		} else if (ediContainer == null && ediChassis == null) {
			throwBizFailure("null ediContainer or ediChassis");
		}

		if (ediContainer != null) {
			return preadviseContainerUnit(inEdiPostingContext, inPreadvise);
		} else if (ediChassis != null) {
			return preadviseChassisUnit(inEdiPostingContext, inPreadvise);
		} else {
			return null;
		}
	}

	/**
	 * Posts a container preadvise in stages: resolve parties and visits, stop on collected
	 * violations, handle delete, resolve the inbound carrier and POD, pick or create the unit
	 * facility visit, then post attributes and the order item link. It returns null only for a
	 * delete message. Otherwise it returns the unit, which may come back early without attributes
	 * when the general posting rule refuses it.
	 */
	private Unit preadviseContainerUnit(EdiPostingContext inEdiPostingContext, PreadviseTransactionDocument.PreadviseTransaction inPreadvise) throws BizViolation {
		// True only when the thread source is EDI preadvise, as set by postToDomainModel.
		// postGrossWeight and postVerifiedGrossMass use it to choose between posting through the
		// context and updating the unit directly.
		boolean isEdiDataSource = DataSourceEnum.EDI_PREADVISE.equals(ContextHelper.getThreadDataSource());

		// Configured list of entity properties, handed to postEdiCommodities,
		// postReeferRequirements and postHazards when they apply EDI values.
		List ediEntityAttributes = getEntityPropertySetting(inEdiPostingContext, ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
		EdiContainer ediContainer = inPreadvise.getEdiContainer();

		String eqId = ediContainer.getContainerNbr();
		String currentPositionSlot = ediContainer.getContainerCurrentPositionSlot();
		// ediEquipType stays the type named in the EDI. equipType may later be replaced by the
		// type stored on the container, and that stored type is what order item matching uses.
		EquipType ediEquipType = getEquipType(inEdiPostingContext, ediContainer);
		EquipType equipType = ediEquipType;
		FreightKindEnum freightKindEnum = getFreightKindEnum(inEdiPostingContext, ediContainer);
		UnitCategoryEnum categoryEnum = getCategoryEnum(inEdiPostingContext, ediContainer);

		EdiCarrierVisit ediInboundVisit = inPreadvise.getEdiInboundVisit();
		EdiCarrierVisit ediOutboundVisit = inPreadvise.getEdiOutboundVisit();

		// line is the operator as a ScopedBizUnit, used for unit ownership and equipment operator
		// updates. lineOperator is the same party as a LineOperator, which vessel visit lookup,
		// booking and order item creation need.
		ScopedBizUnit line = resolveLineOperator(inEdiPostingContext, ediOutboundVisit, ediContainer);

		LineOperator lineOperator = LineOperator.resolveLineOprFromScopedBizUnit(line);
		
		Complex complex = ContextHelper.getThreadComplex();
		// The facility comes from the transaction's facility id, or else from the active facility
		// at the outbound vessel visit's load port. resolveVesselVisit may then throw at once if
		// that visit has already departed.
		Facility facility = resolveFacility(inEdiPostingContext, ediOutboundVisit, inPreadvise.getFacilityId());
		CarrierVisit vesselVisit = resolveVesselVisit(inEdiPostingContext, ediOutboundVisit, facility, complex, lineOperator);

		// First checkpoint. Violations from freight kind, category, line, facility id and vessel
		// visit lookups stop the post here, before the facility and visits are dereferenced.
		inEdiPostingContext.throwIfAnyViolations();

		// Without a facility, the outbound visit must be a real vessel visit, and its facility is
		// used. A generic visit means neither source named a facility, so the preadvise is
		// rejected.
		if (facility == null) {
			if (vesselVisit.isGenericCv())
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_REQUIRES_FACILITY_OR_VESSELVISIT, null);
			else
				facility = vesselVisit.getCvFacility();
		}
		if (facility != null) {
			inEdiPostingContext.setFacility(facility);
		}

		// The time zone must be set before resolveInboundVisit runs, because
		// resolveInboundTrainVisit uses it to convert the train's estimated arrival from local
		// time to UTC.
		inEdiPostingContext.setTimeZone(facility.getTimeZone());

		String msgFunction = getMsgFunction(inPreadvise);
		// A delete message (MSG_FUNCTION_DELETE, compared ignoring case) cancels the existing
		// preadvise and returns null. Nothing else in the transaction is posted, but the
		// resolution and checkpoint above still had to pass.
		if (MSG_FUNCTION_DELETE.equalsIgnoreCase(msgFunction)) {
			cancelPreadvise(inPreadvise, EquipClassEnum.CONTAINER, facility);
			return null;
		}

		// The haulier resolved here also goes to postRouting, which sets it as the unit's trucking
		// company inside the routing callback.
		ScopedBizUnit truckingCmp = resolveTruckingCompany(ediInboundVisit);
		// resolveInboundVisit falls back to the generic truck visit, so inboundVisit is not null
		// here and its loc type can be read directly.
		CarrierVisit inboundVisit = resolveInboundVisit(ediInboundVisit, facility, complex, inEdiPostingContext, truckingCmp, ediContainer);
		ILocation inRailCarVisit = null;
		// Only a train inbound visit gets a rail car visit. That rail car visit is later used
		// instead of the train visit as the location of the unit's arrival position.
		if (LocTypeEnum.TRAIN.equals(inboundVisit.getLocType())) {
			inRailCarVisit = resolveRailCarVisit(ediInboundVisit, inboundVisit, inEdiPostingContext);
		}

		Port dischargePort1 = ediContainer.getDischargePort1();
		RoutingPoint pod1 = null;
		EquipmentOrderItem eqoi = null;
		Booking booking = null;

		// An explicit POD1 in the EDI wins. Otherwise the facility's route resolver rules may
		// choose the POD and replace the outbound vessel visit, based on line, final POD (POD2),
		// freight kind and the flags derived below.
		if (dischargePort1 != null && !isEmpty(dischargePort1.getPortId())) {
			pod1 = ArgoEdiUtils.extractRoutingPoint(inEdiPostingContext, dischargePort1, UnitField.UNIT_RTG_POD1);

		} else {
			IRouteResolver routeResolver = (IRouteResolver) Roastery.getBean("routeResolver");
			// The flags come only from element presence: any dimension means out of gauge, any
			// temperature means reefer, and one or more hazard entries means hazardous.
			boolean isOog = ediContainer.getDimension() != null;
			boolean isHazard = inPreadvise.getEdiHazardArray().length > 0;
			boolean isReefer = ediContainer.getTemperature() != null;

			EntityMappingPredicate predicate = facility.getFcyRouteResolverRules();
			if (predicate != null) {
				Port dischargePort2 = ediContainer.getDischargePort2();
				RoutingPoint finalPod = ArgoEdiUtils.extractRoutingPoint(inEdiPostingContext, dischargePort2, UnitField.UNIT_RTG_POD2);
				ValueObject routeValues = routeResolver.addRoutValues(vesselVisit, lineOperator, finalPod, freightKindEnum, isReefer, isOog, isHazard);
				FieldValue[] fieldValues = predicate.mapEntity(routeValues);
				// The resolver runs only when the rules map these values to a recognised
				// ROUTE_RESOLVER_ACTION (see getAction); otherwise pod1 stays null and the vessel
				// visit is kept. When it runs, its POD always replaces pod1, even when that POD is
				// null. Its carrier visit replaces the vessel visit only when one is returned.
				if (fieldValues != null && getAction(fieldValues) != null) {
					RouteResult result = routeResolver.resolveRoute(facility, null, lineOperator, finalPod, freightKindEnum, isReefer, isOog, isHazard);
					if (result.getCarrierVisit() != null)
						vesselVisit = result.getCarrierVisit();
					pod1 = result.getPod();
				}
			}
		}

		RoutingPoint currentPort = facility.getFcyRoutingPoint();
		boolean isEqoiCreated = false;

		// The container record is looked up first. It is created, tagged with the EDI preadvise
		// source, only when no container has this id.
		Equipment equipment = Container.findContainer(eqId);
		if (equipment == null) {
			equipment = Container.findOrCreateContainer(eqId, DataSourceEnum.EDI_PREADVISE);
		}
		// Only a recognised type is posted onto the container. When the ISO code is unknown, the
		// stored equipment type is left as it was.
		if (ediEquipType != null && !ediEquipType.isUnknownType()) {
			postEquipType(inEdiPostingContext, ContextHelper.getThreadDataSource(), equipment, ediEquipType.getEqtypId());
		}

		UnitFacilityVisit ufv;
		// When POD1 is this facility's own routing point, the unit is treated as storage and found
		// or created with no equipment, booking or order item. For example, a POD1 equal to the
		// facility port skips all booking handling even if the EDI names a booking. This call
		// matches the overload that takes Equipment fifth and a remark tenth, and both are passed
		// as null.
		if (currentPort.equals(pod1)) {
			categoryEnum = UnitCategoryEnum.STORAGE;
			ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, facility, eqId, ediEquipType, null, categoryEnum, line, inboundVisit, vesselVisit, null, EquipClassEnum.CONTAINER);

		} else {

			// An empty storage unit with no outbound visit is put on the complex's generic carrier
			// visit, and it also skips booking handling.
			if (UnitCategoryEnum.STORAGE.equals(categoryEnum) && FreightKindEnum.MTY.equals(freightKindEnum) && ediOutboundVisit == null) {
				vesselVisit = CarrierVisit.getGenericCarrierVisit(complex);
				ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, facility, eqId, ediEquipType, null, categoryEnum, line, inboundVisit, vesselVisit, null, EquipClassEnum.CONTAINER);

			} else {

				if (inboundVisit != null && !inboundVisit.isGenericCv()) {
					// A non-generic train inbound visit gets this facility written into its
					// CV_FACILITY field before the unit is created.
					if (LocTypeEnum.TRAIN.equals(inboundVisit.getCvCarrierMode())) {
						inboundVisit.setFieldValue(ArgoField.CV_FACILITY, facility);
					}
				}

				// An id made only of blanks is refused with a thrown field violation; a null id
				// passes this check.
				if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
					throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
				}

				// From here on, equipType is the container's stored type. After postEquipType
				// above, this reflects the EDI type whenever that type was recognised.
				equipType = equipment.getEqEquipType();

				// Records the line as the equipment operator, with the preadvise data source,
				// before booking and unit creation.
				EquipmentState.upgradeEqOperator(equipment, line, DataSourceEnum.EDI_PREADVISE);

				EdiBooking ediBooking = inPreadvise.getEdiBooking();
				if (ediBooking != null) {
					String ediBookingNbr = (ediBooking.getBookingNbr() != null) ? ediBooking.getBookingNbr() : null;

					if (ediBookingNbr != null) {
						// createOrUpdateBooking returns null when the booking is missing and the
						// line disallows ad hoc bookings. The violation it adds is thrown at the
						// checkpoint before unit creation, and a null booking here also skips the
						// order item.
						booking = createOrUpdateBooking(inEdiPostingContext, lineOperator, vesselVisit, freightKindEnum, pod1, inPreadvise, ediBooking);

						// Looks for a unit already on this booking, or on this outbound vessel
						// visit, for the same equipment. The result decides whether an order item
						// is needed.
						UnitFacilityVisit existingUfv = findBookingUnit(booking, facility, vesselVisit, equipment);
						Unit existingUnit = (existingUfv != null) ? existingUfv.getUfvUnit() : null;
						EqBaseOrder existingOrder = (existingUnit != null) ? existingUnit.getDepartureOrder() : null;
						String existingOrderNbr = (existingOrder != null) ? existingOrder.getEqboNbr() : null;

						// The order item step is skipped only when a unit was found with a
						// departure order whose number is null or equals the EDI booking number.
						// For example, an existing unit whose departure order is B1, posted with
						// EDI booking B2, gets an order item on B2. An existing unit already on B2
						// does not, so eqoi stays null and the order item link below is skipped.
						if (booking != null && (existingUfv == null || existingOrder == null ||
								(existingOrderNbr != null && !existingOrderNbr.equals(ediBookingNbr)))) {

							eqoi = findEqoi(booking, equipType, inEdiPostingContext);
							// isEqoiCreated later decides which way temperature and hazards are
							// copied between the unit and the order item.
							if (eqoi == null) {
								eqoi = createOrderItem(booking, equipType, lineOperator);
								isEqoiCreated = true;
							}
						}
					}
				}

				if (booking != null) {
					// A generic outbound visit is replaced by the booking's vessel visit, so
					// routing, validation and the cutoff check below use the booked vessel.
					if (vesselVisit.isGenericCv()) {
						vesselVisit = booking.getEqoVesselVisit();
					}
				}
				// Both validations only add violations; the checkpoint that follows throws them
				// before any unit is found or created.
				validatePortOfDischarge(inEdiPostingContext, pod1, vesselVisit, booking, ediContainer.getContainerNbr(), categoryEnum);
				validateUnitVvAgainstBookingVv(inEdiPostingContext, vesselVisit, booking, ediContainer.getContainerNbr());

				inEdiPostingContext.throwIfAnyViolations();
				// This call matches the overload that takes the booking, which first tries the
				// unit already tied to the booking.
				ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, facility, eqId, equipType, categoryEnum, line, inboundVisit, vesselVisit, equipment, booking,
						EquipClassEnum.CONTAINER);
			}
		}
		// Second checkpoint. Violations from either find-or-create path, such as a line mismatch
		// or a UnitManager failure, are thrown here. The null check below therefore only catches a
		// null result that added no violation.
		inEdiPostingContext.throwIfAnyViolations();

		if (ufv == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UFV_IS_NULL, null);
		}

		Unit unit = ufv.getUfvUnit();
		// The context records the unit's current state and carriers before
		// isOkToPostPerGeneralRule is asked, and before any field below is changed.
		inEdiPostingContext.setPostingToNewlyCreatedUnit(unit.isNewlyCreatedUnit());
		inEdiPostingContext.setPostingToNewlyCreatedUfv(ufv.isNewlyCreated());
		inEdiPostingContext.setUnitVisitState(unit.getUnitVisitState());
		inEdiPostingContext.setUfvTransitState(ufv.getUfvTransitState());
		inEdiPostingContext.setUnitCategory(unit.getUnitCategory());
		inEdiPostingContext.setUnitFreightKind(unit.getUnitFreightKind());
		inEdiPostingContext.setUnitGrossWeightSource(unit.getUnitGrossWeightSource());
		inEdiPostingContext.setInBoundCvPostingContext(unit.getInboundCv());
		inEdiPostingContext.setOutBoundCvPostingContext(unit.getOutboundCv());

		postEquipGrade(inEdiPostingContext, ediContainer, unit);
		// Special stow from the booking
		postSpecialStow(inEdiPostingContext, ediContainer, booking, unit);

		// When the general rule refuses the unit, it is returned as found or created. Routing,
		// attributes, the order item link, the cutoff check and the preadvise event are all
		// skipped.
		if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
			return unit;
		}

		if (vesselVisit != null) {
			LocTypeEnum outboundMode = LocTypeEnum.getEnum(ediContainer.getContainerDeclaredOutboundMode());
			// For a domestic or storage unit with a generic outbound visit, a declared outbound
			// mode selects the complex's generic visit of that mode instead. For example, a
			// declared truck mode routes the unit to the generic truck visit.
			if (outboundMode != null && (vesselVisit.isGenericCv() && (UnitCategoryEnum.DOMESTIC.equals(categoryEnum) || UnitCategoryEnum.STORAGE.equals(categoryEnum))))
				vesselVisit = CarrierVisit.getGenericCarrierVisitForMode(complex, outboundMode);
			postRouting(inEdiPostingContext, ufv, ediContainer, vesselVisit, pod1, categoryEnum, truckingCmp);
		}

		// The declared inbound carrier is updated only when canUpdateIbCvAndPosition allows it for
		// this unit facility visit.
		if ((inboundVisit != null) && canUpdateIbCvAndPosition(ufv, inboundVisit)) {
			unit.updateDeclaredIbCv(inboundVisit);
		}

		if (ufv != null) {
			LocPosition ufvPos = ufv.getUfvLastKnownPosition();
			// The arrival position uses the rail car visit when one was resolved, and otherwise
			// the inbound carrier, together with the EDI slot. It is posted only when the ufv
			// already has a last known position that differs, so a ufv without one keeps none.
			ILocation inboundCV = (inRailCarVisit == null) ? inboundVisit : inRailCarVisit;
			LocPosition locPosition = LocPosition.createLocPosition(inboundCV, currentPositionSlot, null);

			if ((ufvPos != null) && !ufvPos.isSamePosition(locPosition)) {
				updateUfvIbAndPosition(inEdiPostingContext, ufv, locPosition);
			}
		}

		// freightKindEnum cannot be null here, because a missing or unknown status added a
		// violation that the first checkpoint threw.
		inEdiPostingContext.updateField(unit, InventoryField.UNIT_FREIGHT_KIND, freightKindEnum);

		Equipment eq = unit.getPrimaryEq();
		if (eq != null) {
			postEquipmentOperator(ContextHelper.getThreadDataSource(), eq, line);
			// The container is looked up again by the unit's full equipment id. Tare and safe
			// weights are posted only when the container allows those updates, while material is
			// always posted.
			Container ctr = Container.findContainer(eq.getEqIdFull());

			if (ctr != null) {
				if (ctr.isTareWeightUpdateAllowed()) {
					postTareWeight(inEdiPostingContext, ctr, ediContainer);
				}

				if (ctr.isSafeWeightUpdateAllowed()) {
					postSafeWeight(inEdiPostingContext, ctr, ediContainer);
				}

				postEqMaterial(inEdiPostingContext, ctr, ediContainer);
			}
		}

		// Owner and previous operator are posted on the unit equipment's state record, not on the
		// container itself.
		EquipmentState eqs = unit.getUnitPrimaryUe().getUeEquipmentState();
		if (eqs != null) {
			postEqsOwner(inEdiPostingContext, eqs, ediContainer.getContainerOwner());
			postEqsPrevOperator(inEdiPostingContext, eqs, ediContainer.getContainerPreviousOperator());
		}

		// Each EDI commodity is posted as goods, and reefer requirements are applied per commodity
		// using the container temperature.
		postEdiCommodities(inEdiPostingContext, unit, ediContainer.getTemperature(), inPreadvise.getEdiCommodityArray(), ediEntityAttributes);

		EdiOperator ctrOperator = ediContainer.getContainerOperator();
		if (ctrOperator != null) {
			postLineOperator(inEdiPostingContext, unit, ctrOperator);
		}

		postReeferRequirements(inEdiPostingContext, unit, inPreadvise.getEdiReeferRqmnts(), ediEntityAttributes);
		postGrossWeight(inEdiPostingContext, unit, ediContainer, isEdiDataSource);
		postVerifiedGrossMass(inEdiPostingContext, unit, ediContainer, isEdiDataSource);
		postUnitSeals(inEdiPostingContext, unit, ediContainer);
		postExam(inEdiPostingContext, unit, ediContainer);
		postOog(inEdiPostingContext, unit, ediContainer.getDimension());
		postDamage(inEdiPostingContext, unit.getUnitPrimaryUe(), ediContainer.getDamageArray());
		postHazards(inEdiPostingContext, unit, inPreadvise.getEdiHazardArray(), ediEntityAttributes);
		
		postRemark(inEdiPostingContext, unit, ediContainer);
					
		postIsUnitDirectIbToObMove(inEdiPostingContext, inPreadvise.getIsUnitDirectIbToObMove(), ufv);

		// Flex fields from the same EDI element are posted both to the unit and to its facility
		// visit.
		postFlexFields(inEdiPostingContext, unit, inPreadvise.getEdiFlexFields());

		postFlexFields(inEdiPostingContext, ufv, inPreadvise.getEdiFlexFields());			
		
		// postUnitDetails runs after postRouting, so a blank EDI POD1 or POD2 is written again
		// from the booking's values through the context.
		postUnitDetails(inEdiPostingContext, unit, ediContainer, booking);
		
		if (!MSG_FUNCTION_DELETE.equalsIgnoreCase(msgFunction)) {
			if (ediOutboundVisit != null) {
				EdiVesselVisit ediVesselVisit = ediOutboundVisit.getEdiVesselVisit();
				if (ediVesselVisit != null) {
					postVesselVisitFlexFields(inEdiPostingContext, vesselVisit, ediVesselVisit.getVesselVisitFlexFields());
				}
			}
		}

		if (eqoi != null) {
			// isUnitPreadvisedForOrderItem keeps the unit from being preadvised twice on the same
			// order item when the same preadvise is posted again.
			if (!unit.isUnitPreadvisedForOrderItem(eqoi)) {
				eqoi.preadviseUnit(unit);

				// update temperature required on unit from booking, if temperature required not provided on unit in preadvise.
				GoodsBase unitGoods = unit.getUnitGoods();
				if (unitGoods != null) {
					// When the unit already has a required temperature, it is copied to the order
					// item only if this post created the item; an existing item keeps its own.
					if (unitGoods.getGdsReeferRqmnts() != null && unitGoods.getGdsReeferRqmnts().getRfreqTempRequiredC() != null) {
						if (isEqoiCreated)
							eqoi.setEqoiTempRequired(unitGoods.getGdsReeferRqmnts().getRfreqTempRequiredC());
					} else {
						// Otherwise the temperature flows the other way. When the item has one,
						// the unit gets it in new or existing reefer requirements, power is
						// required if the unit is not yet a reefer, and with a booking the POD2
						// and the order are posted onto the unit. For example, an item at minus 18
						// C and a unit with no requirement gives the unit minus 18 C and requires
						// power.
						ReeferRqmnts gdsReeferRqmnts = unit.ensureGoods().getGdsReeferRqmnts();
						gdsReeferRqmnts = (gdsReeferRqmnts == null) ? new ReeferRqmnts() : gdsReeferRqmnts;
						Double eqoiTemp = (eqoi.getEqoiTempRequired() != null) ? eqoi.getEqoiTempRequired() : null;

						if (eqoiTemp != null) {
							gdsReeferRqmnts.setRfreqTempRequiredC(eqoiTemp);
							unit.ensureGoods().setGdsReeferRqmnts(gdsReeferRqmnts);
							if (!unit.isReefer()) {
								unit.updateRequiresPower(true);
							}
							// Update POD2 on the unit from the booking.
							if (booking != null) {
								RoutingPoint pod2 = booking.getEqoPod2();
								updateBookingPOD2ToUnit(ufv, pod2, inEdiPostingContext);
								postOrder(inEdiPostingContext, unit, line, vesselVisit, equipType, booking.getEqboNbr());
							}
						}
					}
				}

				if (unit.getUnitIsOog()) {
					// Out-of-gauge sizes are copied from the unit onto the item, replacing any
					// sizes already on it.
					updateOOGToBooking(unit, eqoi);
				}

				// Copy unit hazards to a newly created order item, otherwise take the booking hazards onto the unit.
				if (isEqoiCreated && unit.getUnitIsHazard()) {
					updateHazardToBooking(unit, eqoi);
				} else {
					//Attaching hazard items to unit
					Hazards eqoHazards = booking.getEqoHazards();
					if (eqoHazards != null) {
						// Booking hazards are cloned onto the unit only when it has no goods or
						// its goods have no hazards, so hazards posted from the EDI are kept.
						if (unit.getGoods() == null || unit.getGoods().getGdsHazards() == null)
							unit.attachHazards(eqoHazards.cloneHazards());
					}
				}
			}
		}
		postSpecialStow(inEdiPostingContext, unit, ediContainer);
		postSpecialStow(inEdiPostingContext, unit, ediContainer.getSpecialStowInstructionsList());

		// The unit is updated in the Hibernate session before the cutoff check, which throws when
		// the vessel visit is past a cutoff that applies to the unit.
		HibernateApi.getInstance().update(unit);
		// Validate the vessel cut-off dates against the unit's export types.
		validateVesselCutoffDates(inEdiPostingContext, vesselVisit, line, unit);
		inEdiPostingContext.throwIfAnyViolations();

		// finalizePosting runs after every field update, and the preadvise event is recorded last,
		// only when nothing before it threw.
		finalizePosting(inEdiPostingContext, unit);

		unit.recordUnitEvent(EventEnum.UNIT_PREADVISE, null, null);

		return unit;
	}

	/**
	 * Update ufv inbound carrier and last known position.
	 *
	 * @param inEdiPostingContext Posting context.
	 * @param inUfv               Unit facility visit.
	 * @param inUpdatedPos        New inbound position.
	 */
	private void updateUfvIbAndPosition(final EdiPostingContext inEdiPostingContext, final UnitFacilityVisit inUfv, final LocPosition inUpdatedPos) {
		// The actual inbound carrier is derived from the new position. The arrive position and
		// last known position are then both set inside the callback given with the arrive-position
		// update.
		inEdiPostingContext.updateField(inUfv, InventoryField.UFV_ACTUAL_IB_CV, inUpdatedPos.resolveInboundCarrierVisit());
		inEdiPostingContext.updateField(inUfv, InventoryField.UFV_ARRIVE_POSITION, inUpdatedPos, true, new ICallBack() {
			public void execute() {
				inUfv.setFieldValue(InventoryField.UFV_ARRIVE_POSITION, inUpdatedPos);
				inUfv.updateLastKnownPosition(inUpdatedPos, null);
			}
		});
	}

	/**
	 * Update unit's POD2 as per booking POD2.
	 *
	 * @param inUfv               Unit facility visit.
	 * @param inPOD2              Booking POD2.
	 * @param inEdiPostingContext Posting context.
	 */
	private void updateBookingPOD2ToUnit(UnitFacilityVisit inUfv, RoutingPoint inPOD2, EdiPostingContext inEdiPostingContext) {
		final Unit unit = inUfv.getUfvUnit();
		final Routing routing = unit.getSafeRoutingCopy();
		
		// When stopRoutingUpdate holds for this unit, POD2 is not set, and the unchanged routing
		// copy is still passed to updateField.
		if (!unit.stopRoutingUpdate(unit.getUnitGkey())) {
			setRoutingPOD2(routing, inPOD2);
		}
		inEdiPostingContext.updateField(unit, inUfv, InventoryField.UNIT_ROUTING, routing, true, new ICallBack() {
			public void execute() {
				unit.setUnitRouting(routing);
			}
		});
	}

	/**
	 * Copies the unit's five out-of-gauge extents in centimetres onto the order item and marks it
	 * out of gauge. A unit that is not out of gauge leaves the item untouched.
	 */
	private static void updateOOGToBooking(Unit inUnit, EquipmentOrderItem inEqoi) {
		if (inUnit.getUnitIsOog()) {
			inEqoi.setEqoiIsOog(true);
			inEqoi.setEqoiOogBackCm(inUnit.getUnitOogBackCm());
			inEqoi.setEqoiOogFrontCm(inUnit.getUnitOogFrontCm());
			inEqoi.setEqoiOogLeftCm(inUnit.getUnitOogLeftCm());
			inEqoi.setEqoiOogRightCm(inUnit.getUnitOogRightCm());
			inEqoi.setEqoiOogTopCm(inUnit.getUnitOogTopCm());
		}
	}

	/**
	 * Sets the result of cloneHazards of the unit's hazards on the order item. This happens only
	 * when the unit is flagged hazardous, its goods are hazardous, and a hazards record exists.
	 */
	private static void updateHazardToBooking(Unit inUnit, EquipmentOrderItem inEqoi) {
		if (inUnit.getUnitIsHazard() && inUnit.getUnitGoods() != null && inUnit.getUnitGoods().getGdsIsHazardous()) {
			Hazards hazards = inUnit.getUnitGoods().getGdsHazards();
			if (hazards != null) {
				inEqoi.setEqoiHazards(hazards.cloneHazards());

			}
		}
	}

	/**
	 * Chassis counterpart of preadviseContainerUnit, with fewer steps. It has no rail car visit,
	 * no reefer or hazard route flags, and no commodities, reefer requirements, seals, exams,
	 * hazards, special stows or cutoff check. The order item is looked up or created whenever a
	 * booking number is given. It returns null for a delete message.
	 */
	private Unit preadviseChassisUnit(EdiPostingContext inEdiPostingContext, PreadviseTransactionDocument.PreadviseTransaction inPreadvise) throws BizViolation {
		boolean isEdiDataSource = DataSourceEnum.EDI_PREADVISE.equals(ContextHelper.getThreadDataSource());

		EdiChassis ediChassis = inPreadvise.getEdiChassis();
		String eqId = ediChassis.getChassisNbr();
		EquipType equipType = getEquipType(inEdiPostingContext, ediChassis);
		FreightKindEnum freightKindEnum = getFreightKindEnum(inEdiPostingContext, ediChassis);
		UnitCategoryEnum categoryEnum = getCategoryEnum(inEdiPostingContext, ediChassis);

		EdiCarrierVisit ediInboundVisit = inPreadvise.getEdiInboundVisit();
		EdiCarrierVisit ediOutboundVisit = inPreadvise.getEdiOutboundVisit();

		ScopedBizUnit line = resolveLineOperator(inEdiPostingContext, ediOutboundVisit, ediChassis);
		
		LineOperator lineOperator = LineOperator.resolveLineOprFromScopedBizUnit(line);

		Complex complex = ContextHelper.getThreadComplex();
		Facility facility = resolveFacility(inEdiPostingContext, ediOutboundVisit, inPreadvise.getFacilityId());
		CarrierVisit vesselVisit = resolveVesselVisit(inEdiPostingContext, ediOutboundVisit, facility, complex, lineOperator);

		inEdiPostingContext.throwIfAnyViolations();

		if (facility == null) {
			if (vesselVisit.isGenericCv())
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_REQUIRES_FACILITY_OR_VESSELVISIT, null);
			else
				facility = vesselVisit.getCvFacility();
		}
		inEdiPostingContext.setTimeZone(facility.getTimeZone());

		String msgFunction = getMsgFunction(inPreadvise);
		if (MSG_FUNCTION_DELETE.equalsIgnoreCase(msgFunction)) {
			cancelPreadvise(inPreadvise, EquipClassEnum.CHASSIS, facility);
			return null;
		}

		ScopedBizUnit truckingCmp = resolveTruckingCompany(ediInboundVisit);
		CarrierVisit inboundVisit = resolveInboundVisit(ediInboundVisit, facility, complex, inEdiPostingContext, truckingCmp, ediChassis);

		Port dischargePort1 = ediChassis.getDischargePort1();
		RoutingPoint pod1 = null;
		EquipmentOrderItem eqoi = null;

		if (dischargePort1 != null && !isEmpty(dischargePort1.getPortId())) {
			pod1 = ArgoEdiUtils.extractRoutingPoint(inEdiPostingContext, dischargePort1, UnitField.UNIT_RTG_POD1);

		} else {
			IRouteResolver routeResolver = (IRouteResolver) Roastery.getBean("routeResolver");
			boolean isOog = ediChassis.getDimension() != null;
			// Hazard and reefer flags are passed as false; only out of gauge comes from the EDI,
			// through the chassis dimension.
			EntityMappingPredicate predicate = facility.getFcyRouteResolverRules();
			if (predicate != null) {
				Port dischargePort2 = ediChassis.getDischargePort2();
				RoutingPoint finalPod = ArgoEdiUtils.extractRoutingPoint(inEdiPostingContext, dischargePort2, UnitField.UNIT_RTG_POD2);
				ValueObject routeValues = routeResolver.addRoutValues(vesselVisit, lineOperator, finalPod, freightKindEnum, false, isOog, false);
				FieldValue[] fieldValues = predicate.mapEntity(routeValues);
				if (fieldValues != null && getAction(fieldValues) != null) {
					RouteResult result = routeResolver.resolveRoute(facility, null, lineOperator, finalPod, freightKindEnum, false, isOog, false);
					if (result.getCarrierVisit() != null)
						vesselVisit = result.getCarrierVisit();
					pod1 = result.getPod();
				}
			}
		}

		RoutingPoint currentPort = facility.getFcyRoutingPoint();
		UnitFacilityVisit ufv;

		// A POD1 at this facility makes the chassis a storage unit, created with no equipment or
		// booking.
		if (currentPort.equals(pod1)) {
			categoryEnum = UnitCategoryEnum.STORAGE;
			ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, facility, eqId, equipType, null, categoryEnum, line, inboundVisit, vesselVisit, null, EquipClassEnum.CHASSIS);

		} else {

			if (inboundVisit != null && !inboundVisit.isGenericCv()) {
				if (LocTypeEnum.TRAIN.equals(inboundVisit.getCvCarrierMode())) {
					inboundVisit.setFieldValue(ArgoField.CV_FACILITY, facility);
				}
			}

			if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
				throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
			}

			// The chassis is found or created with the EDI type id, and the chassis path keeps
			// using the EDI-derived equipType afterwards.
			Equipment equipment = Chassis.findOrCreateChassis(eqId, equipType.getEqtypId(), DataSourceEnum.EDI_PREADVISE);

			EquipmentState.upgradeEqOperator(equipment, line, DataSourceEnum.EDI_PREADVISE);

			EdiBooking ediBooking = inPreadvise.getEdiBooking();
			Booking booking = null;
			if (ediBooking != null) {
				if (ediBooking.getBookingNbr() != null) {
					booking = createOrUpdateBooking(inEdiPostingContext, lineOperator, vesselVisit, freightKindEnum, pod1, inPreadvise, ediBooking);
					findBookingUnit(booking, facility, vesselVisit, equipment);
					// resolveOrderItem finds a matching item or creates one. Creation throws when
					// the line does not allow ad hoc bookings.
					eqoi = resolveOrderItem(booking, equipType, lineOperator, inEdiPostingContext);
				}
			}

			validatePortOfDischarge(inEdiPostingContext, pod1, vesselVisit, booking, ediChassis.getChassisNbr(), categoryEnum);

			inEdiPostingContext.throwIfAnyViolations();
			ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, facility, eqId, equipType, categoryEnum, line, inboundVisit, vesselVisit, equipment, booking,
					EquipClassEnum.CHASSIS);
		}
		inEdiPostingContext.throwIfAnyViolations();

		if (ufv == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UFV_IS_NULL, null);
		}

		Unit unit = ufv.getUfvUnit();
		inEdiPostingContext.setPostingToNewlyCreatedUnit(unit.isNewlyCreatedUnit());
		inEdiPostingContext.setPostingToNewlyCreatedUfv(ufv.isNewlyCreated());
		inEdiPostingContext.setUnitVisitState(unit.getUnitVisitState());
		inEdiPostingContext.setUfvTransitState(ufv.getUfvTransitState());
		inEdiPostingContext.setUnitCategory(unit.getUnitCategory());
		inEdiPostingContext.setUnitFreightKind(unit.getUnitFreightKind());
		inEdiPostingContext.setUnitGrossWeightSource(unit.getUnitGrossWeightSource());
		inEdiPostingContext.setInBoundCvPostingContext(unit.getInboundCv());
		inEdiPostingContext.setOutBoundCvPostingContext(unit.getOutboundCv());

		if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
			return unit;
		}

		if (vesselVisit != null) {
			postRouting(inEdiPostingContext, ufv, ediChassis, vesselVisit, pod1, categoryEnum, truckingCmp);
		}

		// Unlike the container path, the inbound position is set whenever the inbound carrier may
		// be updated, to the inbound visit with no slot.
		if ((inboundVisit != null) && canUpdateIbCvAndPosition(ufv, inboundVisit)) {
			unit.updateDeclaredIbCv(inboundVisit);

			inEdiPostingContext.updateField(ufv, InventoryField.UFV_ACTUAL_IB_CV, inboundVisit);
			LocPosition updatedPos = LocPosition.createLocPosition(inboundVisit, null, null);
			ufv.updatePositionForArrivingUnit(updatedPos);
		}

		inEdiPostingContext.updateField(unit, InventoryField.UNIT_FREIGHT_KIND, freightKindEnum);

		Equipment eq = unit.getPrimaryEq();
		if (eq != null) {
			postEquipmentOperator(ContextHelper.getThreadDataSource(), eq, line);
			Chassis chassis = Chassis.findChassis(eq.getEqIdFull());

			if (chassis != null) {
				// Tare and safe weights are posted without the allow checks used for containers.
				postTareWeight(inEdiPostingContext, chassis, ediChassis);
				postSafeWeight(inEdiPostingContext, chassis, ediChassis);
				postEqMaterial(inEdiPostingContext, chassis, ediChassis);
			}
		}

		EquipmentState eqs = unit.getUnitPrimaryUe().getUeEquipmentState();
		if (eqs != null) {
			postEqsOwner(inEdiPostingContext, eqs, ediChassis.getChassisOwner());
			postEqsPrevOperator(inEdiPostingContext, eqs, ediChassis.getChassisPreviousOperator());
		}

		EdiOperator ctrOperator = ediChassis.getChassisOperator();
		if (ctrOperator != null) {
			postLineOperator(inEdiPostingContext, unit, ctrOperator);
		}
		postGrossWeight(inEdiPostingContext, unit, ediChassis, isEdiDataSource);
		postOog(inEdiPostingContext, unit, ediChassis.getDimension());

		postDamage(inEdiPostingContext, unit.getUnitPrimaryUe(), ediChassis.getDamageArray());

		postRemark(inEdiPostingContext, unit, ediChassis);
		
		postIsUnitDirectIbToObMove(inEdiPostingContext, inPreadvise.getIsUnitDirectIbToObMove(), ufv);

		postFlexFields(inEdiPostingContext, unit, inPreadvise.getEdiFlexFields());

		postFlexFields(inEdiPostingContext, ufv, inPreadvise.getEdiFlexFields());			
		
		if (eqoi != null) {
			if (!unit.isUnitPreadvisedForOrderItem(eqoi))
				eqoi.preadviseUnit(unit);
		}
		HibernateApi.getInstance().update(unit);
		inEdiPostingContext.throwIfAnyViolations();

		finalizePosting(inEdiPostingContext, unit);

		unit.recordUnitEvent(EventEnum.UNIT_PREADVISE, null, null);
		return unit;
	}

	/**
	 * Converts the chassis tare weight to kilograms and posts it. An empty value posts nothing,
	 * and an unknown weight unit adds a violation and posts nothing.
	 */
	protected void postTareWeight(EdiPostingContext inEdiPostingContext, Equipment inEquipment, final EdiChassis inEdiChassis) {
		String tareWtStr = inEdiChassis.getChassisTareWt();
		if (StringUtils.isEmpty(tareWtStr))
			return;
		String tareWtUnit = inEdiChassis.getChassisTareWtUnit();
		Double tareWt;
		try {
			tareWt = convertWtToKg(tareWtStr, tareWtUnit, ArgoRefField.EQ_TARE_WEIGHT_KG);
		} catch (UnitUtils.UnknownUnitException uue) {
			inEdiPostingContext.addViolation(BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, tareWtUnit, ArgoRefField.EQ_TARE_WEIGHT_KG,
					uue.getMessage()));
			return;
		}
		inEdiPostingContext.updateField(inEquipment, ArgoRefField.EQ_TARE_WEIGHT_KG, tareWt);
	}

	/**
	 * Converts the chassis gross weight to kilograms, and an unknown unit adds a violation and
	 * stops. With inIsFromEdi true the weight goes through the context's updateField. With false
	 * the unit's own update is called, and any violation it throws is collected.
	 */
	protected void postGrossWeight(EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiChassis inEdiChassis, boolean inIsFromEdi) {
		String grossWtStr = inEdiChassis.getChassisGrossWt();
		String grossWtUnit = inEdiChassis.getChassisGrossWtUnit();
		Double grossWt;
		try {
			grossWt = convertWtToKg(grossWtStr, grossWtUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG);
		} catch (UnitUtils.UnknownUnitException uue) {
			BizViolation violation = BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, grossWtUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG, uue);
			inEdiPostingContext.addViolation(violation);
			return;
		}
		if (inIsFromEdi) {
			inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG, grossWt);
		} else {
			try {
				inUnit.updateGoodsAndCtrWtKg(grossWt);
			} catch (BizViolation bv) {
				inEdiPostingContext.addViolation(bv);
			}
		}
	}

	/**
	 * To post remarks to the unit.
	 *
	 * @param inEdiPostingContext
	 * @param inUnit
	 * @param inEdiChassis
	 */
	protected void postRemark(EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiChassis inEdiChassis) {
		String remark = inEdiChassis.getChassisRemark();

		// A blank remark leaves the unit's existing remark unchanged.
		if (StringUtils.isEmpty(remark))
			return;
		inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_REMARK, remark);
	}

	/**
	 * To post the safe weight to safeweightkg
	 *
	 * @param inEdiPostingContext
	 * @param inEquipment
	 * @param inEdiChassis
	 */
	protected void postSafeWeight(EdiPostingContext inEdiPostingContext, Equipment inEquipment, final EdiChassis inEdiChassis) {
		String safeWtStr = inEdiChassis.getChassisSafeWt();
		// An empty safe weight leaves the stored value; an unknown weight unit adds a violation
		// and posts nothing.
		if (StringUtils.isEmpty(safeWtStr))
			return;
		String safeWtUnit = inEdiChassis.getChassisSafeWtUnit();
		Double safeWt;
		try {
			safeWt = convertWtToKg(safeWtStr, safeWtUnit, ArgoRefField.EQ_SAFE_WEIGHT_KG);
		} catch (UnitUtils.UnknownUnitException uue) {
			inEdiPostingContext.addViolation(BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, safeWtUnit, ArgoRefField.EQ_SAFE_WEIGHT_KG,
					uue.getMessage()));
			return;
		}
		inEdiPostingContext.updateField(inEquipment, ArgoRefField.EQ_SAFE_WEIGHT_KG, safeWt);

	}

	/**
	 * To post the chassis material to equipmaterialenum
	 *
	 * @param inEdiPostingContext
	 * @param inEquipment
	 * @param inEdiChassis
	 */
	protected void postEqMaterial(EdiPostingContext inEdiPostingContext, Equipment inEquipment, final EdiChassis inEdiChassis) {
		String material = inEdiChassis.getChassisMaterial();
		if (StringUtils.isEmpty(material))
			return;
		// The material code is matched by EquipMaterialEnum.getEnum. An unmatched code adds an EDI
		// bad-field violation for EQ_MATERIAL and leaves the material as it was.
		EquipMaterialEnum incomingMaterial = EquipMaterialEnum.getEnum(material);
		if (incomingMaterial == null) {
			registerFieldViolation(inEdiPostingContext, ArgoRefField.EQ_MATERIAL, material);
			return;
		}
		inEdiPostingContext.updateField(inEquipment, ArgoRefField.EQ_MATERIAL, incomingMaterial);
	}

	/**
	 * Validates the unit's POD against the booking, and for export and transship units against the
	 * booking vessel visit or, without a booking, against the vessel visit itinerary.
	 *
	 * @param inOutEdiPostingContext
	 * @param inUnitPod
	 * @param inVesselVisit
	 * @param inBook
	 * @param inCtrId
	 * @param inUnitCategory
	 */
	private void validatePortOfDischarge(EdiPostingContext inOutEdiPostingContext, RoutingPoint inUnitPod, CarrierVisit inVesselVisit, Booking inBook, String inCtrId,
	                                     UnitCategoryEnum inUnitCategory) {
		// The booking POD check always runs. The itinerary checks apply only to export and
		// transship units. They run against the booking's vessel visit when a booking exists, or
		// else against a non-generic outbound visit at severe level.
		validateUnitPodAgainstBookingPod(inOutEdiPostingContext, inUnitPod, inBook, inCtrId);
		if (UnitCategoryEnum.EXPORT.equals(inUnitCategory) || UnitCategoryEnum.TRANSSHIP.equals(inUnitCategory)) {
			if (inBook != null) {
				validateUnitPodAgainstBookingVv(inOutEdiPostingContext, inUnitPod, inBook, inCtrId);
			} else if (inVesselVisit != null && !isGenVisit(inVesselVisit)) {
				verifyIfPortInItin(inOutEdiPostingContext, InventoryField.RTG_P_O_D1, inUnitPod, inVesselVisit, MessageLevel.SEVERE);
			}
		}
	}

	/**
	 * Adds a mismatch violation when both the booking and the unit have a POD1 and their gkeys
	 * differ. A missing POD on either side is not checked.
	 */
	private void validateUnitPodAgainstBookingPod(EdiPostingContext inOutEdiPostingContext, RoutingPoint inPod, Booking inBook, String inCtrId) {
		RoutingPoint bookingPod = (inBook != null) ? inBook.getEqoPod1() : null;
		if (bookingPod != null && inPod != null && !bookingPod.getPointGkey().equals(inPod.getPointGkey())) {
			inOutEdiPostingContext.addViolation(BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_WITH_BOOKING_POD_MISSMATCH, (Throwable) null, null, null,
					new Object[]{bookingPod.getPointId(), inBook.getEqboNbr(), inPod.getPointId(), inCtrId}));
		}
	}

	/**
	 * Adds a violation when the unit has a POD and the booking's vessel visit, its details or its
	 * itinerary is missing, or the itinerary lacks the POD. A null POD is never flagged.
	 */
	private void validateUnitPodAgainstBookingVv(EdiPostingContext inOutEdiPostingContext, RoutingPoint inPod, Booking inBook, String inCtrId) {
		VisitDetails cvd = (inBook.getEqoVesselVisit() != null) ? inBook.getEqoVesselVisit().getCvCvd() : null;
		if (inPod != null && (cvd == null || cvd.getCvdItinerary() == null || !cvd.getCvdItinerary().isPointInItinerary(inPod))) {
			BizViolation bv = BizViolation.create(OrdersPropertyKeys.UNIT_POD_NOT_IN_BOOKING_VV_ITINERARY, null, inPod, inCtrId, inBook.getEqboNbr());
			inOutEdiPostingContext.addViolation(bv);
		}
	}

	/**
	 * This method is used to resolve the Preadvised unit's Railcar Visit which will be created while importing
	 * from EDI.
	 *
	 * @param inEdiInboundVisit
	 * @param inInboundTrainVisit
	 * @param inEdiPostingContext
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	private ILocation resolveRailCarVisit(EdiCarrierVisit inEdiInboundVisit, CarrierVisit inInboundTrainVisit, EdiPostingContext inEdiPostingContext) throws BizViolation {
		ILocation inRailcarVisit = null;
		ScopedBizUnit railRoadOperator = null;
		// Needs the train visit, the EDI inbound visit, a rail car visit element and a rail car
		// element. If any is missing, null is returned and the arrival position falls back to the
		// train visit.
		if (inInboundTrainVisit != null && inEdiInboundVisit != null) {
			EdiRailCarVisit ediRcVisit = inEdiInboundVisit.getEdiRailCarVisit();
			if (ediRcVisit != null) {
				EdiRailCar ediRc = ediRcVisit.getEdiRailCar();
				if (ediRc != null) {
					RailRoad ediRcOwner = ediRc.getRailCarOwner();
					ScopedBizUnit railCarOwner = null;
					// The rail car owner comes from the car's own owner element. When that element
					// is absent or does not resolve, the train operator is used instead.
					if (ediRcOwner != null)
						railCarOwner = getRailRoad(ediRc.getRailCarOwner());
					if (railCarOwner == null) {
						EdiTrainVisit ediTrainVisit = inEdiInboundVisit.getEdiTrainVisit();
						if (ediTrainVisit != null) {
							railRoadOperator = getRailRoad(ediTrainVisit.getTrainOperator());
							railCarOwner = railRoadOperator;
						}
					}

					String rcId = ediRc.getRailCarId() != null ? ediRc.getRailCarId().trim() : null;
					String rcType = ediRc.getRailCarType() != null ? ediRc.getRailCarType().trim() : null;
					// Id and type are trimmed before lookup, and the rail car visit is keyed on
					// the inbound train visit's id.
					String rc = _railManager.findOrCreateRailCar(inEdiPostingContext, rcId, rcType, railCarOwner);
					if (rc != null) {
						inRailcarVisit = _railManager.findOrCreateRailcarVisit(inInboundTrainVisit.getCvId(), null, rc);
					}
				}
			}
		}
		return inRailcarVisit;
	}

	/**
	 * This method is used to resolve the Preadvised unit's Inbound Visit which will be created while importing
	 * from EDI.
	 *
	 * @param inEdiInboundVisit
	 * @param inFacility
	 * @param inComplex
	 * @param inEdiPostingContext
	 * @param inTruckCmp
	 * @param inEdiEquipment
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private CarrierVisit resolveInboundVisit(EdiCarrierVisit inEdiInboundVisit, Facility inFacility, Complex inComplex, EdiPostingContext inEdiPostingContext, ScopedBizUnit
			inTruckCmp, EdiEquipment inEdiEquipment)
			throws BizViolation {
		CarrierVisit inboundVisit = null;

		// Without an EDI inbound visit, the equipment's declared inbound mode and id are used.
		// With one, a train visit is tried first and a truck visit second.
		if (inEdiInboundVisit == null) {
			String cvMode = null;
			if (inEdiEquipment instanceof EdiContainer) {
				cvMode = ((EdiContainer) inEdiEquipment).getContainerDeclaredInboundMode();
			}
			if (inEdiEquipment instanceof EdiChassis) {
				cvMode = ((EdiChassis) inEdiEquipment).getChassisDeclaredInboundMode();
			}
			if (isNotEmpty(cvMode)) {
				LocTypeEnum locType = LocTypeEnum.getEnum(cvMode);
				// An unknown mode only adds a warning, and the lookups below continue with a null
				// loc type.
				if (locType == null) {
					// carrier mode was supplied, but wasn't valid.  Add a warning.
					inEdiPostingContext.addWarning(BizWarning.create(ArgoPropertyKeys.INFO, null, "carrier mode not supported: " + cvMode));
				}
				String cvId = null;
				if (inEdiEquipment instanceof EdiContainer) {
					cvId = ((EdiContainer) inEdiEquipment).getContainerDeclaredInboundId();
				}
				if (inEdiEquipment instanceof EdiChassis) {
					cvId = ((EdiChassis) inEdiEquipment).getChassisDeclaredInboundId();
				}

				if (isNotEmpty(cvId)) {
					// A truck id creates a truck visit when none exists. Other modes only find an
					// existing visit and otherwise fall back to the generic visit for the mode.
					// For example, vessel mode with an id unknown at the facility gives the
					// generic vessel visit.
					if (LocTypeEnum.TRUCK.equals(locType)) {
						inboundVisit = CarrierVisit.findOrCreateTruckVisitForEdi(inFacility, cvId);
					} else {
						inboundVisit = CarrierVisit.findCarrierVisit(inFacility, locType, cvId);
					}
				}
				if (inboundVisit == null) {
					inboundVisit = CarrierVisit.getGenericCarrierVisitForMode(inComplex, locType);
				}
			}
		} else {
			inboundVisit = resolveInboundTrainVisit(inEdiInboundVisit, inFacility, inComplex, inEdiPostingContext);
			if (inboundVisit == null) {
				inboundVisit = resolveInboundTruckVisit(inEdiPostingContext, inEdiInboundVisit, inFacility, inComplex, inTruckCmp);
			}
		}

		// Whatever was declared, a carrier visit is returned; when nothing resolved, the generic
		// truck visit is used.
		if (inboundVisit == null) {
			inboundVisit = CarrierVisit.getGenericTruckVisit(inComplex);
		}

		return inboundVisit;
	}

	/**
	 * Posts each EDI commodity in array order, first as unit goods and then as its reefer
	 * requirements with the container temperature. A null array posts nothing.
	 */
	private void postEdiCommodities(EdiPostingContext inEdiPostingContext, final Unit inUnit, Temperature inTemp, EdiCommodity[] inCommodities, List inEdiEntityAttributes) {
		if (inCommodities != null) {
			for (EdiCommodity ediCommodity : inCommodities) {
				// Apply all the unit goods
				postGoodsBase(inEdiPostingContext, inUnit, ediCommodity);

				// need to apply reefer requirements because of reefer goods preadvise
				postReeferRequirements(inEdiPostingContext, inUnit, inTemp, ediCommodity, inEdiEntityAttributes);
			}
		}
	}

	/**
	 * This method is used to get the freight kind enum of the Preadvised unit.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiEquipment
	 * @return
	 */
	@Nullable
	private FreightKindEnum getFreightKindEnum(EdiPostingContext inEdiPostingContext, EdiEquipment inEdiEquipment) {
		String status = null;
		if (inEdiEquipment instanceof EdiContainer) {
			EdiContainer container = ((EdiContainer) inEdiEquipment);
			status = container.getContainerStatus();
		}
		if (inEdiEquipment instanceof EdiChassis) {
			EdiChassis chassis = ((EdiChassis) inEdiEquipment);
			status = chassis.getChassisStatus();
		}

		// Freight kind comes from the status field. An empty status adds a required violation and
		// returns null. An unknown value adds an invalid violation and also returns null, and
		// either violation stops the caller at its first checkpoint.
		if (isEmpty(status)) {
			BizViolation violation = BizViolation.createFieldViolation(InventoryPropertyKeys.CONTAINER_FREIGHT_KIND_REQUIRED, null, null, status);
			inEdiPostingContext.addViolation(violation);
			return null;
		}

		FreightKindEnum freightKindEnum = FreightKindEnum.getEnum(status);
		if (freightKindEnum == null) {
			BizViolation violation = BizViolation.createFieldViolation(ArgoPropertyKeys.INVALID_FREIGHT_KIND, null, null, status);
			inEdiPostingContext.addViolation(violation);
		}
		return freightKindEnum;
	}

	/**
	 * This method is used to get the equipment type of the Preadvised unit.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiEquipment
	 * @return
	 */
	@Nullable
	private EquipType getEquipType(EdiPostingContext inEdiPostingContext, EdiEquipment inEdiEquipment) {
		String isoCode = null;

		if (inEdiEquipment instanceof EdiContainer) {
			EdiContainer container = ((EdiContainer) inEdiEquipment);
			isoCode = container.getContainerISOcode();
		}
		if (inEdiEquipment instanceof EdiChassis) {
			EdiChassis chassis = ((EdiChassis) inEdiEquipment);
			isoCode = chassis.getChassisISOcode();
		}
		EquipType equipType;

		String isoConfig;
		isoConfig = inEdiPostingContext.getConfigValue(ArgoConfig.PRE_VALIDATE_EQ_TYPE);

		// With PRE_VALIDATE_EQ_TYPE on, the result of verifyIfIsoCodeExists is returned as it is.
		// Otherwise an unknown ISO code becomes the unknown equipment type rather than null, which
		// the container path then does not post onto the container.
		if (getBooleanConfigValue(isoConfig)) {
			equipType = verifyIfIsoCodeExists(inEdiPostingContext, isoCode);
			return equipType;
		} else {
			equipType = EquipType.findEquipType(isoCode);

			if (equipType == null) {
				equipType = EquipType.getUnknownEquipType();
			}
		}

		return equipType;
	}

	/**
	 * This method is used to get the Category enum of the Preadvised unit.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiEquipment
	 * @return
	 */
	@Nullable
	private UnitCategoryEnum getCategoryEnum(EdiPostingContext inEdiPostingContext, EdiEquipment inEdiEquipment) {
		String category = null;
		if (inEdiEquipment instanceof EdiContainer) {
			EdiContainer container = ((EdiContainer) inEdiEquipment);
			category = container.getContainerCategory();
		}
		if (inEdiEquipment instanceof EdiChassis) {
			EdiChassis chassis = ((EdiChassis) inEdiEquipment);
			category = chassis.getChassisCategory();
		}

		// An empty category adds a required violation. A non-empty value with no matching enum
		// adds an invalid violation. Both return null; for example, a blank category gives the
		// required key and a misspelt one gives the invalid key.
		UnitCategoryEnum categoryEnum = UnitCategoryEnum.getEnum(category);
		if (categoryEnum == null && isEmpty(category)) {
			BizViolation violation = BizViolation.createFieldViolation(InventoryPropertyKeys.CONTAINER_CATEGORY_REQUIRED, null, null, category);
			inEdiPostingContext.addViolation(violation);
			return null;
		}
		if (categoryEnum == null) {
			BizViolation violation = BizViolation.createFieldViolation(InventoryPropertyKeys.INVALID_UNIT_CATEGORY, null, null, category);
			inEdiPostingContext.addViolation(violation);
		}

		return categoryEnum;
	}

	/**
	 * Uses the EDI outbound vessel visit when one is given, and otherwise the complex's generic
	 * vessel visit, so a missing element gives a generic visit that callers test with isGenericCv.
	 * findVesselVisit itself may still return null when no visit matches.
	 */
	@Nullable
	private CarrierVisit resolveVesselVisit(EdiPostingContext inEdiPostingContext, EdiCarrierVisit inEdiOutboundVisit, Facility inFacility, Complex inComplex, LineOperator
			inLineOperator)
			throws BizViolation {
		CarrierVisit vesselVisit;
		if (inEdiOutboundVisit != null && inEdiOutboundVisit.getEdiVesselVisit() != null) {
			vesselVisit = findVesselVisit(inEdiPostingContext, inEdiOutboundVisit.getEdiVesselVisit(), inFacility, inLineOperator);
		} else {
			vesselVisit = CarrierVisit.getGenericVesselVisit(inComplex);
		}
		return vesselVisit;
	}

	/**
	 * Resolves a HibernatingEntity of CarrierVisit or assigns null. for inbound
	 * train visit from preadvise
	 *
	 * @param inEdiInboundVisit    EdiCarrierVisit of preadvise
	 * @param inFacility           Facility of the preadvise
	 * @param inComplex            Complex of preadvise
	 * @param inEdiPostingContext
	 * @return HibernatingEntity of CarrierVisit or null
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	private CarrierVisit resolveInboundTrainVisit(EdiCarrierVisit inEdiInboundVisit, Facility inFacility, Complex inComplex, EdiPostingContext inEdiPostingContext)
			throws BizViolation {
		CarrierVisit inboundTrainVisit = null;

		if (inEdiInboundVisit != null) {
			EdiTrainVisit trainVisit = inEdiInboundVisit.getEdiTrainVisit();

			if (trainVisit != null) {
				String trainId = trainVisit.getTrainId();
				ScopedBizUnit railRoad = getRailRoad(trainVisit.getTrainOperator());
				String trainDirection = trainVisit.getTrainDirection();

				Serializable railRoadGkey = null;

				if (railRoad != null) {
					railRoadGkey = railRoad.getBzuGkey();
				}

				// A null or generic train id gives the complex's generic train visit with no
				// details changed. A real id finds or creates the visit and updates its railroad,
				// direction and estimated arrival, converted from local time to UTC with the
				// context's time zone.
				if (trainId != null && !CarrierVisit.isGenericId(trainId)) {
					inboundTrainVisit = CarrierVisit.findOrCreateTrainVisit(inFacility, trainId);
					inboundTrainVisit = _railManager.createOrUpdateTrainVisitDetails(inFacility, railRoadGkey, inboundTrainVisit, ArgoEdiUtils.convertLocalToUtcDate(trainVisit
							.getEstimatedTimeArrival(),
							inEdiPostingContext.getTimeZone()), trainDirection);
				} else {
					inboundTrainVisit = CarrierVisit.getGenericTrainVisit(inComplex);
				}
			}
		}
		return inboundTrainVisit;
	}

	/**
	 * Resolves a HibernatingEntity of CarrierVisit or assigns null. for inbound
	 * Truck Visit.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiInboundVisit   EdiCarrierVisit of the preadvise
	 * @param inFacility          Facility of the preadvise
	 * @param inComplex           Complex of preadvise
	 * @param inTruckCmp
	 * @return HibernatingEntity of CarrierVisit or null
	 */
	@Nullable
	private CarrierVisit resolveInboundTruckVisit(EdiPostingContext inEdiPostingContext, EdiCarrierVisit inEdiInboundVisit, Facility inFacility, Complex inComplex, ScopedBizUnit
			inTruckCmp) {
		CarrierVisit inboundTruckVisit = null;
		if (inEdiInboundVisit != null) {
			EdiTruckVisit inEdiTruckVisit = inEdiInboundVisit.getEdiTruckVisit();
			if (inEdiTruckVisit != null) {
				TruckingCompany truckingCompany = inEdiTruckVisit.getTruckingCompany();
				if (truckingCompany != null) {
					final String truckCmpId = truckingCompany.getTruckingCompanyId();
					// The truck visit is keyed by the trucking company id at the facility, and
					// without an id or facility the generic truck visit is used. Either way, a
					// resolved haulier becomes the visit's operator. With no truck visit element,
					// null is returned and resolveInboundVisit falls back to the generic truck
					// visit.
					if (!StringUtils.isEmpty(truckCmpId) && inFacility != null) {
						inboundTruckVisit = CarrierVisit.findOrCreateTruckVisitForEdi(inFacility, truckCmpId);
					}
				}
				if (inboundTruckVisit == null)
					inboundTruckVisit = CarrierVisit.getGenericTruckVisit(inComplex);

				if (inTruckCmp != null) {
					inboundTruckVisit.updateCvOperator(inTruckCmp);
				}
			}
		}
		return inboundTruckVisit;
	}

	/**
	 * This method is used to get the scoped biz unit of the Preadvised unit
	 * from the hauler.
	 *
	 * @param inCarrierVisit
	 * @return
	 */
	@Nullable
	private ScopedBizUnit resolveTruckingCompany(EdiCarrierVisit inCarrierVisit) {
		ScopedBizUnit truckingCmp = null;
		if (inCarrierVisit != null) {
			EdiTruckVisit truckVisit = inCarrierVisit.getEdiTruckVisit();
			if (truckVisit != null) {
				TruckingCompany truckingCompany = truckVisit.getTruckingCompany();
				if (truckingCompany != null) {
					String truckCmpId = truckingCompany.getTruckingCompanyId();
					String truckCmpIdAgency = truckingCompany.getTruckingCompanyCodeAgency();
					// Resolves the trucking company from id and code agency in the HAULIER role.
					// The result is null when any element on the way is missing.
					truckingCmp = ScopedBizUnit.resolveScopedBizUnit(truckCmpId, truckCmpIdAgency, BizRoleEnum.HAULIER);
				}
			}
		}
		return truckingCmp;
	}

	/**
	 * This method is used to resolve the Preadvised unit's Line Operator which will be created while importing
	 * from EDI.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiOutboundVisit
	 * @param inEdiEquipment
	 * @return
	 */
	@Nullable
	private ScopedBizUnit resolveLineOperator(EdiPostingContext inEdiPostingContext, EdiCarrierVisit inEdiOutboundVisit, EdiEquipment inEdiEquipment) {
		ScopedBizUnit line = null;
		String lineOperatorId = null;
		String lineOperatorIdAgency = null;


		// Order of preference: first the shipping line on the outbound vessel visit, then the
		// equipment's operator. An outbound visit without a vessel visit, or no outbound visit at
		// all, needs an operator on the equipment. If it has none, the required-element violation
		// is added and null is returned.
		if (inEdiOutboundVisit != null) {
			EdiVesselVisit ediVesselVisit = inEdiOutboundVisit.getEdiVesselVisit();
			if (ediVesselVisit != null) {
				if (ediVesselVisit.getShippingLine() != null) {
					lineOperatorId = ediVesselVisit.getShippingLine().getShippingLineCode();
					lineOperatorIdAgency = ediVesselVisit.getShippingLine().getShippingLineCodeAgency();
					line = ScopedBizUnit.resolveScopedBizUnit(lineOperatorId, lineOperatorIdAgency, BizRoleEnum.LINEOP);
				}
			} else {
				if (inEdiEquipment instanceof EdiContainer && ((EdiContainer) inEdiEquipment).getContainerOperator() == null) {
					BizViolation bv = BizViolation.create(InventoryPropertyKeys.CONTAINER_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED, null);
					inEdiPostingContext.addViolation(bv);
					return line;
				}
				if (inEdiEquipment instanceof EdiChassis && ((EdiChassis) inEdiEquipment).getChassisOperator() == null) {
					BizViolation bv = BizViolation.create(InventoryPropertyKeys.CHASSIS_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED, null);
					inEdiPostingContext.addViolation(bv);
					return line;

				}
			}
		} else {
			// A null equipment element is treated like a container without an operator.
			if (inEdiEquipment == null || (inEdiEquipment instanceof EdiContainer && ((EdiContainer) inEdiEquipment).getContainerOperator() == null)) {
				BizViolation bv = BizViolation.create(InventoryPropertyKeys.CONTAINER_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED, null);
				inEdiPostingContext.addViolation(bv);
				return line;
			}
			if (inEdiEquipment instanceof EdiChassis && ((EdiChassis) inEdiEquipment).getChassisOperator() == null) {
				BizViolation bv = BizViolation.create(InventoryPropertyKeys.CHASSIS_OR_VESSEL_VISIT_ELEMENT_IS_REQUIRED, null);
				inEdiPostingContext.addViolation(bv);
				return line;
			}
		}

		// Also reached when the vessel visit has no shipping line, or when its line code does not
		// resolve.
		if (line == null && inEdiEquipment != null) {
			EdiOperator operator = null;
			if (inEdiEquipment instanceof EdiContainer) {
				operator = ((EdiContainer) inEdiEquipment).getContainerOperator();
			}
			if (inEdiEquipment instanceof EdiChassis) {
				operator = ((EdiChassis) inEdiEquipment).getChassisOperator();
			}
			if (operator != null) {
				lineOperatorId = operator.getOperator();
				lineOperatorIdAgency = operator.getOperatorCodeAgency();
				line = ScopedBizUnit.resolveScopedBizUnit(lineOperatorId, lineOperatorIdAgency, BizRoleEnum.LINEOP);
			}
		}

		// An unresolved operator adds the unknown-operator violation with the last id and agency
		// tried. For example, a shipping line code that does not resolve, with no equipment
		// operator, reports that shipping line code.
		if (line == null) {
			BizViolation bv = BizViolation.create(InventoryPropertyKeys.UNKNOWN_CONTAINER_OPERATOR_AGENCY, null, lineOperatorId, lineOperatorIdAgency);
			inEdiPostingContext.addViolation(bv);
		}
		return line;
	}

	/**
	 * This method is used to set routing info of the Preadvised unit which will be created while importing
	 * from EDI.
	 *
	 * @param inEdiPostingContext
	 * @param inUfv
	 * @param inEdiEquipment
	 * @param inOutboundCv
	 * @param inPod1
	 * @param inCategory
	 * @param inScopedBizUnit
	 */
	protected void postRouting(final EdiPostingContext inEdiPostingContext, final UnitFacilityVisit inUfv, EdiEquipment inEdiEquipment, final CarrierVisit inOutboundCv,
	                           final RoutingPoint inPod1, final UnitCategoryEnum inCategory, final ScopedBizUnit inScopedBizUnit) {
		final Unit unit = inUfv.getUfvUnit();

		RoutingPoint pod;
		// A POD1 passed in, whether explicit or route-resolved, wins. Otherwise it is read again
		// from the EDI port, which may also give null.
		if (inPod1 == null) {
			pod = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getDischargePort1(), UnitField.UNIT_RTG_POD1);
		} else {
			pod = inPod1;
		}
		final RoutingPoint opl = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getOriginalLoadPort(), UnitField.UNIT_RTG_OPL);
		final RoutingPoint pol = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getLoadPort(), UnitField.UNIT_RTG_POL);
		final RoutingPoint pod2 = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getDischargePort2(), UnitField.UNIT_RTG_POD2);
		final RoutingPoint opt1 = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getOptionalPort1(), UnitField.UNIT_RTG_OPT1);
		final RoutingPoint opt2 = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getOptionalPort2(), UnitField.UNIT_RTG_OPT2);
		final RoutingPoint opt3 = extractRoutingPoint(inEdiPostingContext, inEdiEquipment.getOptionalPort3(), UnitField.UNIT_RTG_OPT3);
		Group group = null;
		if (inEdiEquipment instanceof EdiContainer) {
			group = extractGroupCode((EdiContainer) (inEdiEquipment));
		}
		if (inEdiEquipment instanceof EdiChassis) {
			group = extractGroupCode((EdiChassis) (inEdiEquipment));
		}

		// Routing is built on a copy and applied in the callback. When stopRoutingUpdate holds,
		// nothing here changes, including category, trucking company and intended outbound
		// carrier.
		final Routing routing = unit.getSafeRoutingCopy();
		
		if (!unit.stopRoutingUpdate(unit.getUnitGkey())) {
			setRoutingInfo(routing, pol, opl, pod, pod2, opt1, opt2, opt3);
			setRoutingDeclaredCv(routing, inOutboundCv);
			setRoutingGroup(routing, group);

			// The nested updates run only together with the routing update. Category is posted
			// without a callback, and the intended outbound carrier is applied through updateObCv.
			inEdiPostingContext.updateField(unit, inUfv, InventoryField.UNIT_ROUTING, routing, true, new ICallBack() {
				public void execute() {
					unit.setUnitRouting(routing);
					if (inScopedBizUnit != null) {
						getMngr().updateTruckingCo(unit, inScopedBizUnit.getBzuGkey());
					}
					inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory, false, null);
					inEdiPostingContext.updateField(inUfv, unit, InventoryField.UFV_INTENDED_OB_CV, inOutboundCv, true, new ICallBack() {
						public void execute() {
							inUfv.updateObCv(inOutboundCv);
						}
					});
				}
			});
		}
	}

	/**
	 * Finds or creates the group for a non-empty chassis group code. An empty code gives null,
	 * which is what setRoutingGroup then receives.
	 */
	protected Group extractGroupCode(EdiChassis inEdiChassis) {
		String grpId = inEdiChassis.getChassisGroupCode();
		Group group = null;
		if (StringUtils.isNotEmpty(grpId)) {
			group = Group.findOrCreateGroup(grpId);
		}
		return group;
	}

	/**
	 * Finds the unit facility visit already tied to the booking, or else finds or creates the preadvised unit.
	 *
	 * @param inEdiPostingContext
	 * @param inFacility
	 * @param inEquipId
	 * @param inEqType
	 * @param inCategory
	 * @param inLineOp
	 * @param inVisit
	 * @param inVesselVisit
	 * @param inEquipment
	 * @param inBooking
	 * @return
	 */
	@Nullable
	private UnitFacilityVisit findOrCreatePreadvisedUnit(EdiPostingContext inEdiPostingContext, Facility inFacility, String inEquipId, EquipType inEqType, UnitCategoryEnum
			inCategory, ScopedBizUnit inLineOp, CarrierVisit inVisit, CarrierVisit inVesselVisit, Equipment inEquipment, Booking inBooking, EquipClassEnum inEquipClassEnum) {
		UnitFacilityVisit ufv = null;
		// Prefers the ufv of a unit already on the booking or this outbound visit. That ufv is
		// kept only when an active unit exists for this equipment and category; otherwise the
		// general find-or-create runs with no remark.
		if (inBooking != null) {
			ufv = findBookingUnit(inBooking, inFacility, inVesselVisit, inEquipment);
		}
		Unit activeUnit = null;
		if (ufv != null) {
			activeUnit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), inEquipment, inCategory);
		}

		if (ufv == null || activeUnit == null) {
			ufv = findOrCreatePreadvisedUnit(inEdiPostingContext, inFacility, inEquipId, inEqType, inEquipment, inCategory, inLineOp, inVisit, inVesselVisit, null, inEquipClassEnum);
		}
		return ufv;
	}

	/**
	 * This method is used to find the booking, or create it when the line allows ad hoc bookings, and update it
	 * with the EDI information.
	 *
	 * @param inEdiPostingContext
	 * @param inLine
	 * @param inVesselVisit
	 * @param inFreightKindEnum
	 * @param inPod1
	 * @param inPreadvise
	 * @param inEdiBooking
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	private Booking createOrUpdateBooking(EdiPostingContext inEdiPostingContext, LineOperator inLine, CarrierVisit inVesselVisit, FreightKindEnum inFreightKindEnum, RoutingPoint
			inPod1, PreadviseTransactionDocument.PreadviseTransaction inPreadvise, EdiBooking inEdiBooking) throws BizViolation {

		EdiContainer ediContainer = inPreadvise.getEdiContainer();
		String bkgNbr = inPreadvise.getEdiBooking().getBookingNbr();

		Port loadPort = (ediContainer != null) ? ediContainer.getLoadPort() : inPreadvise.getEdiChassis().getLoadPort();
		RoutingPoint pol = ArgoEdiUtils.extractRoutingPoint(inEdiPostingContext, loadPort, UnitField.UNIT_RTG_POL);
		Booking booking = null;
		try {
			booking = Booking.findBookingByUniquenessCriteria(bkgNbr, inLine, inVesselVisit);
			if (booking == null) {
				if (inLine.getLineopBkgAdhoc()) {
					booking = Booking.create(bkgNbr, inLine, inVesselVisit, inFreightKindEnum, pol, inPod1, null);
				} else {
					inEdiPostingContext.addViolation(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, bkgNbr, inLine.getBzuId(), inVesselVisit.getCvId());
				}
			}
		} catch (BizViolation inBv) {
			inEdiPostingContext.addViolation(inBv);
		}

		if (booking != null) {
			updateBooking(booking, inPreadvise);
		}
		EquipmentOrder equipmentOrder = EquipmentOrder.resolveEqoFromEqbo(booking);
		if (equipmentOrder != null) {
			createOrUpdateOrderPurpose(equipmentOrder, inEdiBooking);
		}
		return booking;
	}

	/**
	 * This method is used to update Booking with EDI information.
	 *
	 * @param inBook
	 * @param inPreadvise
	 * @return
	 */

	@SuppressWarnings("unchecked")
	private Booking updateBooking(Booking inBook, PreadviseTransactionDocument.PreadviseTransaction inPreadvise) {
		EdiBooking ediBooking = inPreadvise.getEdiBooking();

		String source = ediBooking.getSource();
		String destination = ediBooking.getDestination();

		Shipper shipper = inPreadvise.getShipper();
		Consignee consignee = inPreadvise.getConsignee();

		if (source != null && !source.isEmpty())
			inBook.setEqoOrigin(source);

		if (destination != null && !destination.isEmpty())
			inBook.setEqoDestination(destination);

		if (shipper != null) {
			String shipperID = shipper.getShipperName();
			if (shipperID != null && !shipperID.isEmpty()) {
				inBook.updateEqoShipper(shipperID);
			}
		}

		if (consignee != null) {
			String consigneeID = consignee.getConsigneeName();
			if (consigneeID != null && !consigneeID.isEmpty()) {
				inBook.updateEqoConsignee(consigneeID);
			}
		}

		String refnbr = inPreadvise.getEdiBooking().getExportReferenceNbr();
		String notes = inPreadvise.getEdiBooking().getBookingHandlingInstructions();
		inBook.updateNotesAndClientRef(notes, refnbr);

		EdiHazard[] ediHaz = inPreadvise.getEdiHazardArray();
		attachHazards(inBook, ediHaz);
		return inBook;
	}

	/**
	 * This method is used to attach the EDI hazard items to the booking when the first one carries an IMDG class.
	 *
	 * @param inBooking
	 * @param inEdiHazards
	 */

	private void attachHazards(Booking inBooking, EdiHazard[] inEdiHazards) {
		if (inEdiHazards == null)
			return;
		if (inEdiHazards.length == 0) {
			LOGGER.info("Goods doesn't have any existing hazards and no hazards to attach, return");
			return;
		}
		if (isEmpty(inEdiHazards[0].getImdgClass())) {
			return;
		}
		LOGGER.info("Goods doesn't have any existing hazards so create one");
		Hazards hazards = Hazards.createHazardsEntity();
		hazards.setHazardsHazItemsVao(extractHazardItemVaoArray(inEdiHazards));
		inBooking.attachHazards(hazards);
	}

	/**
	 * This method is used to get the existing ufv(unit-facilityVisit) of the booking which will be created while importing
	 * from EDI.
	 *
	 * @param inBkg
	 * @param inFacility
	 * @param inVesselVisit
	 * @param inEquipment
	 * @return
	 */
	@Nullable
	private UnitFacilityVisit findBookingUnit(Booking inBkg, Facility inFacility, CarrierVisit inVesselVisit, Equipment inEquipment) {
		Collection units = null;
		if (inBkg != null) {
			units = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inBkg);
		}
		if (units != null) {
			for (Object unitObject : units) {
				Unit unit = (Unit) unitObject;
				if (unit.getUnitPrimaryUe().getUeEquipment().equals(inEquipment)) {
					return unit.getUfvForFacilityLiveOnly(inFacility);
				}
			}
		}
		return getUnitFinder().findLiveUfvByObCarrier(inFacility, inEquipment, inVesselVisit);
	}

	/**
	 * This method is used to find or create the preadvised unit facility visit.
	 *
	 * @param inPostingContext
	 * @param inFacility
	 * @param inEquipId
	 * @param inEqType
	 * @param inEquipment
	 * @param inCategory
	 * @param inLineOp
	 * @param inIbCarrier
	 * @param inObCarrier
	 * @param inEquipClassEnum
	 * @param inRemark
	 * @return
	 */
	@Nullable
	private UnitFacilityVisit findOrCreatePreadvisedUnit(EdiPostingContext inPostingContext, Facility inFacility, String inEquipId, EquipType inEqType, Equipment inEquipment,
	                                                     UnitCategoryEnum inCategory, ScopedBizUnit inLineOp,
	                                                     CarrierVisit inIbCarrier, CarrierVisit inObCarrier, String inRemark, EquipClassEnum inEquipClassEnum) {
		UnitFacilityVisit ufv = null;
		// Before preadvising the unit, checking if it was previously preadvised and if line matched the posted line
		String lineConfig;
		lineConfig = inPostingContext.getConfigValue(ArgoConfig.PRE_VALIDATE_LINE_OPERATOR);

		// With PRE_VALIDATE_LINE_OPERATOR on, a previously preadvised unit owned by another line
		// makes this method add EDI__PREADVISE_INVALID_UNIT_LINE and return null. A unit with no
		// line, or no previous unit, passes.
		if (getBooleanConfigValue(lineConfig)) {
			UnitFacilityVisit ufvPrevious = findPreadvisedUnitEdi(inFacility, inEquipId, inEquipment, inEquipClassEnum);
			if (ufvPrevious != null) {
				Unit unit = ufvPrevious.getUfvUnit();
				if (null != inLineOp && null != unit && !isLineValidForPreadvise(inLineOp, unit)) {
					BizViolation bv = BizViolation.create(OrdersPropertyKeys.EDI__PREADVISE_INVALID_UNIT_LINE, null, unit.getUnitId(), unit.getUnitLineOperator().getBzuId(), inLineOp
							.getBzuId());
					inPostingContext.addViolation(bv);
					return null;
				}
			}
		}

		Complex complex = inFacility.getFcyComplex();

		Unit existingUnit = getUnitFinder().findActiveUnit(complex, inEquipment);

		// Reuse the live ufv of an active import unit that arrived on a generic carrier and leaves by vessel.
		if (existingUnit != null && existingUnit.getInboundCv() != null && existingUnit.getOutboundCv() != null) {
			if (inObCarrier != null && isGenVessel(inObCarrier)
					&& LocTypeEnum.VESSEL.equals(existingUnit.getOutboundCv().getLocType())
					&& existingUnit.getInboundCv().isGenericCv()
					&& existingUnit.getUnitCategory().equals(inCategory)) {
				// Only import units qualify, and their live ufv at this facility is returned
				// without calling UnitManager.
				if (UnitCategoryEnum.IMPORT.equals(inCategory)) {
					UnitFacilityVisit activeUfv = existingUnit.getUfvForFacilityLiveOnly(inFacility);
					if (activeUfv != null)
						return activeUfv;
				}
			}
		}
		try {
			UnitManager um = (UnitManager) Roastery.getBean("unitManager");
			// A UnitManager failure becomes a violation and a null result, which the caller throws
			// at its next checkpoint.
			ufv = um.findOrCreatePreadvisedUnitEdi(inFacility, inEquipId, inEqType, inEquipment, inCategory, inLineOp, inIbCarrier, inObCarrier, DataSourceEnum.EDI_PREADVISE,
					inRemark, inEquipClassEnum);
		} catch (BizViolation inBv) {
			inPostingContext.addViolation(inBv);
		}
		return ufv;
	}

	/**
	 * This method is used to check, whether the line is valid for EDI Preadvise or not.
	 * The line operator is allowed for EDIPreadvise operation if:
	 * 1) Unit line operator is null.
	 * 2) If the existing line operator of the unit is matched with the incoming line operator in the EDI
	 *
	 * @param inLine
	 * @param inUnit
	 * @return
	 */
	private boolean isLineValidForPreadvise(ScopedBizUnit inLine, Unit inUnit) {
		ScopedBizUnit line = inUnit.getUnitLineOperator();
		if (line != null) {
			if (line.equals(inLine)) {
				return true;
			} else
				return false;
		}
		return true;
	}

	/**
	 * This method is used to find the existing preadvised unit which will be created while importing
	 * from EDI. If found the unit then the same will be returned.
	 *
	 * @param inFacility
	 * @param inEquipId
	 * @param inEquipment
	 * @param inEquipClassEnum
	 * @return
	 */
	@Nullable public UnitFacilityVisit findPreadvisedUnitEdi(Facility inFacility, String inEquipId, Equipment inEquipment, EquipClassEnum inEquipClassEnum) {
		// Equipment is looked up by id for the given class only when none was supplied. Unknown
		// equipment means there is no previous preadvise.
		if (inEquipment == null) {
			if (EquipClassEnum.CONTAINER.equals(inEquipClassEnum)) {
				inEquipment = Container.findContainer(inEquipId);
			}
			if (EquipClassEnum.CHASSIS.equals(inEquipClassEnum)) {
				inEquipment = Chassis.findChassis(inEquipId);
			}
			if (inEquipment == null)
				return null;
		}
		Complex complex = inFacility.getFcyComplex();
		UnitFacilityVisit ufv = null;

		UnitFinder finder = (UnitFinder) Roastery.getBean("unitFinder");
		// An active unit is preferred; otherwise an advised unit on land modes is looked for. In
		// both cases only its live ufv at this facility is returned.
		Unit unit = finder.findActiveUnit(complex, inEquipment);
		if (unit != null) {
			ufv = unit.getUfvForFacilityLiveOnly(inFacility);
		} else {
			//Preadvised unit would not be associated with live ufv.
			unit = finder.findAdvisedUnitByLandModes(complex, inEquipment);
			if (unit != null) {
				ufv = unit.getUfvForFacilityLiveOnly(inFacility);
			}
		}
		return ufv;
	}

	/**
	 * This method is used to find the facility based on port or facility id which will be created while importing
	 * from EDI.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiOutboundVisit
	 * @param inFacilityId
	 * @return
	 */
	@Nullable
	private Facility resolveFacility(EdiPostingContext inEdiPostingContext, EdiCarrierVisit inEdiOutboundVisit, String inFacilityId) {
		Facility facility = null;
		Complex cpx = ContextHelper.getThreadComplex();

		// A given but unknown facility id adds a violation and then still falls through to the
		// load port lookup. The caller's first checkpoint rejects the post in that case.
		if (!StringUtils.isEmpty(inFacilityId)) {
			facility = Facility.findFacility(inFacilityId, cpx);
			if (null == facility) {
				inEdiPostingContext.addViolation(ArgoPropertyKeys.INVALID_FACILITY_ID, inFacilityId, cpx.getCpxId());
			}
		}

		if (facility == null && inEdiOutboundVisit != null && inEdiOutboundVisit.getEdiVesselVisit() != null) {
			EdiVesselVisit ediVesselVisit = inEdiOutboundVisit.getEdiVesselVisit();
			RoutingPoint pol = extractRoutingPoint(inEdiPostingContext, ediVesselVisit.getLoadPort(), OrdersField.EQO_POL);
			facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(pol);
		}

		return facility;
	}

	/**
	 * Finds the outbound vessel visit and flags a violation if it has already departed the facility.
	 *
	 * @param inEdiPostingContext
	 * @param inVesselVisit
	 * @param inFacility
	 * @param inLineOperator
	 * @return HibernatingEntity of CarrierVisit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	protected CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, EdiVesselVisit inVesselVisit, Facility inFacility, LineOperator inLineOperator) throws
	                                                                                                                                                              BizViolation {
		Complex complex = ContextHelper.getThreadComplex();
		if (complex == null) {
			throw BizFailure.create(InventoryPropertyKeys.NO_COMPLEX, null, null);
		}
		final String vvConvention = inVesselVisit.getVesselIdConvention();
		final String vvId = inVesselVisit.getVesselId();
		inVesselVisit.getVesselName();
		inVesselVisit.getOutVoyageNbr();
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("postOne: vvcn = " + vvConvention);
			LOGGER.info("postOne: vvid = " + vvId);
		}

		// A visit that has already departed adds a violation and throws at once, together with any
		// violations collected before it.
		CarrierVisit cv = getArgoEdiFacade().findVesselVisit(inEdiPostingContext, complex, inFacility, inVesselVisit, inLineOperator, false);
		if (cv != null && cv.hasDepartedFacility()) {
			inEdiPostingContext.addViolation(BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, cv.getCvId()));
			inEdiPostingContext.throwIfAnyViolations();
		}
		return cv;
	}

	private void throwBizFailure(String inMessage) {
		// Always throws, so callers never continue past a call to it.
		throw BizFailure.create(inMessage);
	}

	/**
	 * This method is used to register a violation for a bad electronic data interchange field.
	 *
	 * @param inEdiPostingContext
	 * @param inFieldId
	 * @param inEdiParm
	 */
	public void registerFieldViolation(EdiPostingContext inEdiPostingContext, MetafieldId inFieldId, String inEdiParm) {
		BizViolation violation = BizViolation.create(ArgoPropertyKeys.EDI_BAD_FIELD_1, null, inFieldId, inEdiParm);
		inEdiPostingContext.addViolation(violation);
	}

	/**
	 * This method is used to get the message function of the EDI.
	 *
	 * @param inPreadvise
	 * @return
	 */
	private String getMsgFunction(PreadviseTransactionDocument.PreadviseTransaction inPreadvise) {
		return inPreadvise.getMsgFunction();
	}

	/**
	 * This method is used to cancel the Preadvise based on the booking nbr of the unit.
	 *
	 * @param inPreadviseTrans
	 * @param inEquipClassEnum
	 * @param inFacility
	 * @throws com.talbero.framework.util.BizViolation
	 */

	@SuppressWarnings("unchecked")
	private void cancelPreadvise(PreadviseTransactionDocument.PreadviseTransaction inPreadviseTrans, EquipClassEnum inEquipClassEnum, Facility inFacility) throws BizViolation {
		String eqId = null;
		String category = null;
		UnitCategoryEnum unitCategory = null;
		if (EquipClassEnum.CONTAINER.equals(inEquipClassEnum)) {
			EdiContainer ediContainer = inPreadviseTrans.getEdiContainer();
			eqId = ediContainer.getContainerNbr();
			category = ediContainer.getContainerCategory();
			// Category narrows the search for containers only; chassis are searched with a null
			// category.
			if (category != null) {
				unitCategory = UnitCategoryEnum.getEnum(category);
			}
		}
		if (EquipClassEnum.CHASSIS.equals(inEquipClassEnum)) {
			EdiChassis ediChassis = inPreadviseTrans.getEdiChassis();
			eqId = ediChassis.getChassisNbr();
		}

		Equipment equipment = Equipment.findEquipment(eqId);
		if (equipment != null) {
			Unit unit = null;
			UnitFacilityVisit ufv = getUnitFinder().findPreadvisedUnitByCategory(inFacility, equipment, unitCategory);
			if (ufv != null) {
				unit = ufv.getUfvUnit();
			}
			// Falls back to the unit attached to the equipment in the thread's complex, and to
			// that unit's active ufv.
			if (ufv == null) {
				unit = getUnitFinder().findAttachedUnit(ContextHelper.getThreadComplex(), equipment);
				if (unit != null) {
					ufv = unit.getUnitActiveUfvNowActive();
				}
			}
			if (ufv != null) {
				// A unit whose ufv is in the yard state cannot be cancelled, and the delete is
				// refused.
				if (UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState()))
					throw BizViolation.create(OrdersPropertyKeys.ERR_EDI_PREADVISE_DELETE_CONTAINER_RECEIVED, null, unit.getUnitId());

				EdiBooking bkg = inPreadviseTrans.getEdiBooking();
				// With an EDI booking, the unit's departure order number must equal the EDI number
				// or the cancel is refused. When the unit has no departure order, the cancel is
				// not carried out. Without an EDI booking, the cancel goes ahead and the cancel
				// event is recorded.
				if (bkg != null) {
					EqBaseOrder booking = ufv.getUfvUnit().getDepartureOrder();
					String ediBkgNbr = bkg.getBookingNbr();
					String bkgNbr = null;
					if (booking != null) {
						bkgNbr = booking.getEqboNbr();

						if (!(booking.getEqboNbr().equals(ediBkgNbr)))
							throw BizViolation.create(OrdersPropertyKeys.PREADVISE_BOOKING_NBR_DOES_NOT_MATCHING, null, unit.getUnitId(), bkgNbr, ediBkgNbr);
						unit.cancelPreadvise();
						_eqoManager.recordService(EventEnum.UNIT_CANCEL_PREADVISE, unit);
					}
				} else {
					unit.cancelPreadvise();
					_eqoManager.recordService(EventEnum.UNIT_CANCEL_PREADVISE, unit);
				}
			}
			// The session is flushed whenever the equipment exists, including when no unit was
			// found to cancel.
			HibernateApi.getInstance().flush();
		} else {
			// An equipment id that is not found rejects the delete.
			throw BizViolation.create(OrdersPropertyKeys.ERR_EDI_PREADVISE_DELETE_CONTAINER_NOT_FOUND, null, eqId);
		}
	}

	/**
	 * This method is used to get the action set on the route resolver.
	 *
	 * @param inFieldValues
	 * @return
	 */
	@Nullable
	private RouteResolverActionEnum getAction(FieldValue[] inFieldValues) {
		// Returns the first ROUTE_RESOLVER_ACTION value mapped to its enum. A missing field, or a
		// value with no matching enum, gives null, and route resolution is then skipped.
		for (FieldValue inFieldValue : inFieldValues) {
			if (((InventoryBizMetafield.ROUTE_RESOLVER_ACTION).equals(inFieldValue.getFieldId()))) {
				return (RouteResolverActionEnum.getEnum((String) inFieldValue.getValue()));
			}
		}
		return null;
	}

	/**
	 * This method is used to resolve the preadvised unit's Equipment Order Item which will be created while importing
	 * from EDI. For the booking and equip type, it returns the equipment order item exists.
	 *
	 * @param inBooking
	 * @param inEqType
	 * @param inLine
	 * @param inEdiPostingContext
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */

	@Nullable private EquipmentOrderItem resolveOrderItem(Booking inBooking, EquipType inEqType, final LineOperator inLine, EdiPostingContext inEdiPostingContext) throws BizViolation {
		if (inBooking == null) {
			return null;
		}
		EquipmentOrderItem eqoi = findEqoi(inBooking, inEqType, inEdiPostingContext);
		if (eqoi == null) {
			eqoi = createOrderItem(inBooking, inEqType, inLine);
		}
		return eqoi;
	}

	/**
	 * This method is used to find the existing equipment order item for the booking and equip type.
	 *
	 * @param inBooking
	 * @param inEqType
	 * @param inEdiPostingContext
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private EquipmentOrderItem findEqoi(Booking inBooking, EquipType inEqType, EdiPostingContext inEdiPostingContext) throws BizViolation {
		EquipmentOrderItem eqoi = null;

		// The VALIDATE_EQUIP_TYPE_EQUIVALENT setting decides whether equivalent equipment types
		// may match a booking item.
		Boolean isvalidateEquipTypeEquiv = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.VALIDATE_EQUIP_TYPE_EQUIVALENT);

		if (inBooking != null) {
			try {
				eqoi = inBooking.findMatchingItemRcv(inEqType, true, true, isvalidateEquipTypeEquiv);
			} catch (BizViolation bv) {
				// If for the posted equipment type there is no match in booking then we should not fail,
				// we should continue further by creating new equipment order item for respective equipment type.
				if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(bv.getMessageKey())) {
					throw bv;
				}
			}
		}
		return eqoi;
	}

	/**
	 * This method is used to create the Equipment Order Item for the booking and equip type.
	 *
	 * @param inBooking
	 * @param inEqType
	 * @param inLine
	 * @return
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private EquipmentOrderItem createOrderItem(Booking inBooking, EquipType inEqType, LineOperator inLine) throws BizViolation {
		EquipmentOrderItem eqoi = null;
		if (inBooking != null) {
			// Creating an item needs a line that allows ad hoc bookings, and the new item's
			// quantity is _defaultQuantity.
			if (!inLine.getLineopBkgAdhoc()) {
				throw BizViolation.create(InventoryPropertyKeys.EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND, null, inBooking.getEqboNbr(), inEqType.getEqtypId());
			}
			eqoi = EquipmentOrderItem.createOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
		}
		return eqoi;
	}

	/**
	 * This private method is used to create or update the units's equipment damage items.
	 *
	 * @param inEdiPostingContext
	 * @param inUnitEquipment
	 * @param inDamage
	 */
	@Override
	protected void postDamage(final EdiPostingContext inEdiPostingContext, final UnitEquipment inUnitEquipment, final Damage[] inDamage) {

		if (inDamage == null || inDamage.length == 0) {
			return;
		}

		// Damages are rebuilt from the EDI list and attached inside the DAMAGE property group
		// callback. A null or empty list changes nothing.
		inEdiPostingContext.updatePropertyGroup(inUnitEquipment, PropertyGroupEnum.DAMAGE, new ICallBack() {

			public void execute() {
				UnitEquipDamages damages = new UnitEquipDamages();
				for (int i = 0; i < inDamage.length; i++) {
					Damage damage = inDamage[i];
					String dmgArea = damage.getDamageArea();
					Date dmgRepairDt = null;
					// Dates are taken only when XmlBeans supplies Calendar values; other values
					// leave the date null.
					if (damage.getDamageRepairedDate() instanceof Calendar) {
						dmgRepairDt = ((Calendar) damage.getDamageRepairedDate()).getTime();
					}
					Date dmgReportDt = null;
					if (damage.getDamageReportedDate() instanceof Calendar) {
						dmgReportDt = ((Calendar) damage.getDamageReportedDate()).getTime();
					}
					String dmgSeverity = damage.getDamageSeverity();
					String dmgType = damage.getDamageType();
					Equipment equipment = inUnitEquipment.getUeEquipment();
					EquipDamageType equipDamageType = null;
					if (!(isEmpty(dmgType))) {
						equipDamageType = EquipDamageType.findOrCreateEquipDamageType(dmgType, dmgArea, equipment.getEqClass());
					}
					EqDamageSeverityEnum dmgSeverityEnum = EqDamageSeverityEnum.getEnum(dmgSeverity);
					EqComponent eqComponent = EqComponent.findEqComponent(dmgArea, equipment.getEqClass());
					LOGGER.info("attachDamage: attach damage to the unit");
					// An item is kept only when its type, component and severity all resolve, and
					// an empty damage type never resolves. Otherwise a warning with the three raw
					// values is added and that item is dropped, while the other items still
					// attach.
					if (equipDamageType != null && eqComponent != null && dmgSeverityEnum != null) {
						damages.addDamageItem(equipDamageType, eqComponent, dmgSeverityEnum, dmgReportDt, dmgRepairDt); //Damage added through EDI process.

					} else {
						BizViolation bv = BizWarning.create(InventoryPropertyKeys.DAMAGE_ITEM_DETAILS_NOT_FOUND, null, dmgType, dmgArea, dmgSeverity);
						inEdiPostingContext.addViolation(bv);
					}
				}
				inUnitEquipment.attachDamages(damages);
			}
		});
	}


	/**
	 * Sets the order purpose from the EDI booking on the equipment order.
	 *
	 * @param inEquipmentOrder
	 * @param inEdiBooking
	 */
	public void createOrUpdateOrderPurpose(EquipmentOrder inEquipmentOrder, EdiBooking inEdiBooking) {
		// Does nothing without an order purpose element. Otherwise it finds or creates the purpose
		// by id, writes a non-blank description onto it, links it to the order and saves the
		// order.
		if (inEdiBooking.getEqoOrderPurpose() != null) {
			String orderPurposeId = inEdiBooking.getEqoOrderPurpose().getOrderPurposeId();
			String orderPurposeDesc = inEdiBooking.getEqoOrderPurpose().getOrderPurposeDescription();
			OrderPurpose orderPurpose = OrderPurpose.findOrCreateOrderPurpose(orderPurposeId, orderPurposeDesc);
			if (StringUtils.isNotBlank(orderPurposeDesc)) {
				orderPurpose.setFieldValue(ArgoRefField.ORDERPURPOSE_DESCRIPTION, orderPurposeDesc);
			}
			inEquipmentOrder.setFieldValue(OrdersField.EQO_ORDER_PURPOSE, orderPurpose);
			HibernateApi.getInstance().saveOrUpdate(inEquipmentOrder);
		}
	}

	/**
	 * Resolves a railroad party by code and then by id, using the code agency in both lookups. The
	 * result is null when the element is null or neither value resolves.
	 */
	@Nullable
	private ScopedBizUnit getRailRoad(RailRoad inEdiRailRoad) throws BizViolation {
		ScopedBizUnit railRoad = null;
		if (inEdiRailRoad == null)
			return railRoad;

		if (isNotEmpty(inEdiRailRoad.getRailRoadCode())) {
			railRoad = ScopedBizUnit.resolveScopedBizUnit(inEdiRailRoad.getRailRoadCode(), inEdiRailRoad.getRailRoadCodeAgency(), BizRoleEnum.RAILROAD);
		}

		if (railRoad == null && isNotEmpty(inEdiRailRoad.getRailRoadId())) {
			railRoad = ScopedBizUnit.resolveScopedBizUnit(inEdiRailRoad.getRailRoadId(), inEdiRailRoad.getRailRoadCodeAgency(), BizRoleEnum.RAILROAD);
		}
		return railRoad;
	}


	// Copies the booking's special stows to the unit.
	private void postSpecialStow(EdiPostingContext inEdiPostingContext, EdiContainer inEdiContainer, Booking inBooking, Unit inUnit) {
		// Copies each of the booking's three special stows that is set. A null slot leaves the
		// unit's value unchanged, and with no booking nothing happens.
		if (inBooking != null) {
			if (inBooking.getEqoSpecialStow() != null) {
				inUnit.updateSpecialStow(inBooking.getEqoSpecialStow());
			}
			if (inBooking.getEqoSpecialStow2() != null) {
				inUnit.updateSpecialStow2(inBooking.getEqoSpecialStow2());
			}
			if (inBooking.getEqoSpecialStow3() != null) {
				inUnit.updateSpecialStow3(inBooking.getEqoSpecialStow3());
			}
		}
	}


	// Populating POD1 and POD2 from booking when the EDI gives none.
	private void postUnitDetails(final EdiPostingContext inEdiPostingContext, final Unit inUnit, EdiContainer inEdiContainer, final Booking inBooking) {
		if (null != inEdiContainer && null != inBooking) {
			Port dischargePort1 = inEdiContainer.getDischargePort1();
			Port dischargePort2 = inEdiContainer.getDischargePort2();

			// Each POD is filled independently from the booking, and an EDI port with an empty id
			// counts as absent.
			if ((null == dischargePort1 || isEmpty(dischargePort1.getPortId()))) {
				RoutingPoint eqoPod1 = inBooking.getEqoPod1();
				inEdiPostingContext.updateField(inUnit, UnitField.UNIT_RTG_POD1, eqoPod1);
			}
			if ((null == dischargePort2 || isEmpty(dischargePort2.getPortId()))) {
				RoutingPoint eqoPod2 = inBooking.getEqoPod2();
				inEdiPostingContext.updateField(inUnit, UnitField.UNIT_RTG_POD2, eqoPod2);
			}
		}
	}

	/**
	 * With a booking, the unit's outbound visit must equal the booking's; a mismatch adds a
	 * violation naming both visit ids.
	 */
	private void validateUnitVvAgainstBookingVv(EdiPostingContext inOutEdiPostingContext, CarrierVisit inVesselVisit, Booking inBook, String inCtrId) {
		if (inBook != null) {
			if (!inVesselVisit.equals(inBook.getEqoVesselVisit())) {
				inOutEdiPostingContext.addViolation(BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_WITH_BOOKING_VESSEL_MISMATCH, (Throwable) null, null, null,
						new Object[]{inVesselVisit.getCvId(), inCtrId, inBook.getEqoVesselVisit().getCvId(), inBook.getEqboNbr()}));
			}
		}
	}

	/**
	 * Runs only with PRE_VALIDATE_VESSEL_CUTOFF_DATES on and a non-generic vessel visit. When the
	 * count of export types past cutoff for the line equals Booking.ALL_PAST_CUTOFF, the unit is
	 * refused for all cutoffs. Otherwise it is refused when any of its export full types is past
	 * cutoff. For example, a map holding only the unit's type throws the certain-cutoff error for
	 * that type.
	 */
	private void validateVesselCutoffDates(EdiPostingContext inEdiPostingContext, CarrierVisit inVesselVisit, ScopedBizUnit inLine, Unit inUnit) throws BizViolation {
		String validateCutoffs = inEdiPostingContext.getConfigValue(ArgoConfig.PRE_VALIDATE_VESSEL_CUTOFF_DATES);
		if (inVesselVisit != null && !(inVesselVisit.isGenericCv()) && getBooleanConfigValue(validateCutoffs)) {
			VesselVisitDetails vesselVisitDtls = VesselVisitDetails.resolveVvdFromCv(inVesselVisit);
			if (vesselVisitDtls != null) {
				Map exportTypesPastCutoff = vesselVisitDtls.getPastCutoffs(inLine);
				if (exportTypesPastCutoff != null && !exportTypesPastCutoff.isEmpty()) {
					if (exportTypesPastCutoff.size() == Booking.ALL_PAST_CUTOFF) {
						throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS, null, inVesselVisit.getCvId(), inUnit.getUnitId());
					} else {
						ExportTypeEnum exportType = null;
						ExportTypeEnum[] exportFullTypes = inUnit.getExportFullType();
						for (int i = 0; i < exportFullTypes.length; i++) {
							exportType = exportFullTypes[i];
							if (exportTypesPastCutoff.containsKey(exportType)) {
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF, null, inUnit.getUnitId(), inVesselVisit.getCvId(), exportType);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the unit manager bean on each call; postRouting's callback uses it to set the
	 * trucking company.
	 */
	private static UnitManager getMngr() {
		return (UnitManager) Roastery.getBean("unitManager");
	}

	/**
	 * Quantity given to every order item that createOrderItem creates.
	 */
	private int _defaultQuantity = 99;
	/**
	 * Looked up when the poster is constructed and used by cancelPreadvise to record the cancel
	 * event.
	 */
	private EquipmentOrderManager _eqoManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
	/**
	 * Looked up when the poster is constructed and used for rail car, rail car visit and train
	 * visit details.
	 */
	private ArgoRailManager _railManager = (ArgoRailManager) Roastery.getBean("argoRailManager");
	private static final Logger LOGGER = Logger.getLogger(PreadvisePosterPea.class);
	/**
	 * Message function value that turns a transaction into a cancel; it is compared ignoring case.
	 */
	private static final String MSG_FUNCTION_DELETE = "D";
}
