package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.OuterQueryMetafieldId;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.PoolsField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.orders.BookingField;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;

import java.io.Serializable;
import java.util.Date;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {


	@Override
	public MessageCollector loadListUpdate(UserContext inUserContext, String inCtrId, String inCtrIsoCode, String inBkgNbr,
											 String inVesselCode, String inVesselEncoding, String inVoyageNbr,
											 String inPod1Code, String inPod2Code, String inPodEncoding, String inDestination,
											 String inSealNbr1, Double inTempRequiredC, Long inWtGrossKg, 
											 String inCommodityId, LoadListUpdateResponseWsType inOutResponse) throws BizViolation {

		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// Each BizViolation.create below passes the current value in as the previous link, so bv
		// always holds the whole chain of failures found so far.
		BizViolation bv = null;

		Container container = Container.findContainer(inCtrId);
		if (container == null) {
			bv = BizViolation.create(InventoryPropertyKeys.EQ_ID_UNKOWN, bv, inCtrId);
		}
		
		CarrierVisit newCv = null;
		
		try {
			// findVesselVisitForOutboundStow
			newCv = resolveOutboundVesselVisit(inVesselCode, inVesselEncoding, inVoyageNbr);
		}
		catch (BizViolation bizViolation) {
			// The caught violation is recreated from its key and parameters so that it joins the
			// chain rather than ending the method.
			bv = BizViolation.create(bizViolation.getMessageKey(), bv, bizViolation.getParms());
		}

		EquipType newCtrType = null;

		if (inCtrIsoCode != null) {
			newCtrType = EquipType.findEquipType(inCtrIsoCode);
			if (newCtrType == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_EQ_TYPE, bv, inCtrIsoCode);
			}
		}

		RoutingPoint newPod1 = null;
		if (inPod1Code != null) {
			newPod1 = RoutingPoint.resolveRoutingPointFromUnLoc(inPod1Code);
			if (newPod1 == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_PORT, bv, inPod1Code);
			}
		}

		RoutingPoint newPod2 = null;
		if (inPod2Code != null) {
			newPod2 = RoutingPoint.resolveRoutingPointFromUnLoc(inPod2Code);
			if (newPod2 == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_PORT, bv, inPod2Code);
			}
		}

		UnitFinder unitFinder = (UnitFinder)Roastery.getBean("unitFinder");
		Unit unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), container);
		if (unit == null) {
			// Everything after this point reads or writes the unit, so a missing active unit ends
			// the call at once by throwing. The violation it throws carries the chain built so
			// far, so earlier problems are reported along with it.
			throw BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_CTR, bv, inCtrId);
		}

		GoodsBase goods = unit.ensureGoods();

		Commodity newCommodity = null;
		if (inCommodityId != null) {
			// This looks up the commodity and creates it when it is not found. Because it runs
			// before the check at line 150, a commodity can be created even when another check
			// fails and no update is made.
			newCommodity = Commodity.findOrCreateCommodity(inCommodityId);
			if (newCommodity == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_COMMODITY, bv, inCommodityId);
			}
		}

		if (unit != null && UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
			bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_CTR_DEPARTED, bv, inCtrId);
		}

		// If there's a new POD1, check that it is in the itinerary of the new CV,
		// or else of the intended outbound CV of the unit
		if (newPod1!= null) {
			CarrierVisit cv;
			if (newCv != null) {
				cv = newCv;
			}
			else {
				// With no new vessel visit given, the new POD1 is checked against the unit's
				// current intended outbound visit instead. If neither visit exists, the rotation
				// check is skipped.
				cv = unit.getUnitActiveUfvNowActive().getUfvIntendedObCv();

			}
			if (cv != null && !cv.isPointInItinerary(newPod1)) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_POD1_NOT_IN_ROTATION, bv, inPod1Code, cv.getCvId());
			}
		}

		if (newCv != null) {
			// The departure check applies only when the visit actually changes. A unit already
			// planned on this visit is not rejected because of that visit's ATA.
			if (!newCv.equals(unit.getUnitActiveUfvNowActive().getUfvIntendedObCv())) {
				if (newCv.getCvATA() != null && newCv.getCvATA().after(new Date(TimeUtils.getCurrentTimeMillis()))) {
					bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_VESSEL_DEPARTED, bv, newCv.getCvId(), newCv.getCvATA());
				}
			}
		}

		// All checks above add to one chained violation instead of stopping at the first failure.
		// If any check failed, they are all returned together and none of the updates below runs,
		// so the unit is never left half-updated.
		if (bv != null) {
			// hand violations back to caller
			messageCollector.registerExceptions(bv);
			return messageCollector;
		}

		/**
		 * enough checking, let's go update
		 */

		// ISO code
		if (inCtrIsoCode != null && newCtrType != null) {
			if (!newCtrType.equals(unit.getPrimaryEq().getEqEquipType())) {
				// The message is built before the setter so that it records the old equipment type
				// next to the new ISO code. The same order holds for every update below.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_ISO, null, new Object[]{unit.getPrimaryEq().getEqEquipType(), inCtrIsoCode});
				unit.getPrimaryEq().setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, newCtrType);
			}
		}

		// POD1
		if (inPod1Code != null && newPod1 != null) {
			if (!newPod1.equals(unit.getUnitRouting().getRtgPOD1())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_POD1, null, new Object[]{unit.getUnitRouting().getRtgPOD1(), newPod1.getPointId()});
				unit.getUnitRouting().setRtgPOD1(newPod1);
			}
		}

		// POD2
		if (inPod2Code != null && newPod2 != null) {
			if (!newPod2.equals(unit.getUnitRouting().getRtgPOD2())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_POD2, null, new Object[]{unit.getUnitRouting().getRtgPOD2(), newPod2.getPointId()});
				unit.getUnitRouting().setRtgPOD2(newPod2);
			}
		}

		// Weight
		if ((inWtGrossKg != null && !inWtGrossKg.equals(new Long(unit.getUnitGoodsAndCtrWtKg().longValue())))) {

			messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_WT, null, new Object[]{unit.getUnitGoodsAndCtrWtKg(), inWtGrossKg});
			unit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG, new Double(inWtGrossKg.doubleValue()));
		}


		if (inTempRequiredC != null) {
			if (goods.getGdsReeferRqmnts() == null) {
				// need to create it
				ReeferRqmnts reefer = new ReeferRqmnts();
				reefer.setRfreqTempRequiredC(inTempRequiredC);												
				goods.setGdsReeferRqmnts(reefer);
				// There were no reeferation requirements before, so the literal "NULL" is reported
				// as the old temperature.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_TEMP, null, new Object[]{"NULL", inTempRequiredC});
			}
			else if (!inTempRequiredC.equals(goods.getGdsReeferRqmnts().getRfreqTempRequiredC())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_TEMP, null, new Object[]{goods.getGdsReeferRqmnts().getRfreqTempRequiredC(), inTempRequiredC});
				goods.getGdsReeferRqmnts().setRfreqTempRequiredC(inTempRequiredC);
			}
		}

		if (inSealNbr1 != null) {
			if (!inSealNbr1.equals(unit.getUnitSealNbr1())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_SEAL, null, new Object[]{unit.getUnitSealNbr1(), inSealNbr1});
				unit.setFieldValue(InventoryField.UNIT_SEAL_NBR1, inSealNbr1);
			}
		}

		if (inDestination != null) {
			if (!inDestination.equals(goods.getGdsDestination())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_DEST, null, new Object[]{goods.getGdsDestination(), inDestination});
				goods.setDestination(inDestination);
			}
		}
		
		if (inCommodityId != null) {
			if (goods.getGdsCommodity() == null) {
				goods.setCommodity(newCommodity);
				// The unit had no commodity, so "NULL" is reported as the old value. Otherwise the
				// change is detected by comparing commodity ids.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_COMMODITY, null, new Object[]{"NULL", inCommodityId});
			}
			else if (!inCommodityId.equals(goods.getGdsCommodity().getCmdyId())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_COMMODITY, null, new Object[]{goods.getGdsCommodity().getCmdyId(), inCommodityId});
				goods.setCommodity(newCommodity);
			}
		}

		if (newCv != null) {
			if (!newCv.equals(unit.getUnitActiveUfvNowActive().getUfvIntendedObCv())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_CV, null,
                        new Object[]{unit.getUnitActiveUfvNowActive().getUfvIntendedObCv().getCvId(), newCv.getCvId()});
				// This runs before the booking lookup at line 252, which reads the intended
				// outbound visit again. That lookup therefore already sees the new visit.
				unit.getUnitActiveUfvNowActive().setFieldValue(InventoryField.UFV_INTENDED_OB_CV, newCv);
			}
		}


		UnitEquipment ctrUe = unit.getUnitPrimaryUe();
		// The current booking number is taken before any reassignment, so that the message at line
		// 284 can report the old value.
		String oldBkgNbr = null;
		if (ctrUe.getUeDepartureOrderItem() != null) {
			oldBkgNbr = ctrUe.getUeDepartureOrderItem().getEqboiOrder().getEqboNbr();
		}

		Booking newBkg = null;
		if (inBkgNbr != null) {

			EquipType ctrType = unit.getPrimaryEq().getEqEquipType();
			EquipmentOrderItem newBkgItem;
			try {
				// A booking is looked up by number, line operator and the unit's intended outbound
				// visit. If the lookup throws, the violation is only recorded, newBkg stays null,
				// and a new booking is created below.
				newBkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, unit.getUnitLineOperator(),
						unit.getUnitActiveUfvNowActive().getUfvIntendedObCv());
			} catch (BizViolation bizViolation) {
				messageCollector.registerExceptions(bizViolation);
			}

			
			if (newBkg == null) {
				
				// The new booking starts at this facility's routing point and takes its PODs from
				// a copy of the unit's routing, which already holds any POD changes made above.
				newBkg = Booking.create(inBkgNbr, unit.getUnitLineOperator(), newCv, unit.getUnitFreightKind(),
						ContextHelper.getThreadFacility().getFcyRoutingPoint(),
						unit.getCopyOfRouting().getRtgPOD1(), unit.getCopyOfRouting().getRtgPOD2());

				newBkg.setEqoDestination(goods.getGdsDestination());
				// create item
				newBkgItem = EquipmentOrderItem.create(newBkg, new Long(999), ctrType.getEqtypNominalLength(),
						ctrType.getEqtypIsoGroup(), ctrType.getEqtypNominalHeight());
				newBkgItem.setEqoiCommodity(goods.getGdsCommodity());
				if (goods.getGdsReeferRqmnts() != null) {
					newBkgItem.setEqoiTempRequired(goods.getGdsReeferRqmnts().getRfreqTempRequiredC());
				}
			}
			else {
				try {
					// When no item on the existing booking matches the container type, the thrown
					// violation is swallowed and a new item is added to that booking.
					newBkgItem = newBkg.findMatchingItemRcv(ctrType, false, false);
				} catch (BizViolation inBizViolation) {
					newBkgItem = EquipmentOrderItem.create(newBkg, new Long(99), ctrType.getEqtypNominalLength(),
										ctrType.getEqtypIsoGroup(), ctrType.getEqtypNominalHeight());
				}
			}
			
			// The unit is moved to the new item only when the booking number changes. When it
			// stays the same, the current departure item is kept, even if a different item was
			// matched or created above.
			if (oldBkgNbr == null || !oldBkgNbr.equals(newBkg.getEqboNbr())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_BKG, null, new Object[]{oldBkgNbr, inBkgNbr});
				ctrUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, newBkgItem);
			}
				
		}

		return messageCollector;
	}

	/**
	 * The finder takes the encoding before the vessel code. That is the reverse of this method's
	 * parameters, so keep the order when editing.
	 */
	private CarrierVisit resolveOutboundVesselVisit(String inVesselCode, String inVesselEncoding, String inOutboundVoyageNbr) throws BizViolation {
		VesselVisitFinder finder = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
		return finder.findVesselVisitForOutboundStow(ContextHelper.getThreadComplex(), inVesselEncoding, inVesselCode, inOutboundVoyageNbr);
	}

	/**
	 * Returns an equipment orders query for a line
	 * @param inLineGkey
	 */
	public DomainQuery getEquipmentOrdersQueryForLine(Serializable inLineGkey) {
		// Orders are sorted by order number so that the list is stable for the caller.
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
										.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
										.addDqField(InventoryField.EQBO_NBR)
										.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		return dq;
	}

	/**
	 * This builds a filter that matches orders of the line itself or of any partner in a pool
	 * where the line contributes the given equipment class. It returns null when there is no such
	 * pool, and the caller then filters on the line alone.
	 */
	private Disjunction getEquipmentPoolLineGkeys(Serializable inLineGkey, EquipClassEnum inEqClass) {

		// Find pools where Line contributes with the given equipment class
		// and add additional subquery to find all pool partners
		DomainQuery contributesEqClassDq = QueryUtils.createDomainQuery("PoolMemberEqClass").
				addDqField(PoolsField.POOLEQCLASS_GKEY).
                                addDqPredicate(PredicateFactory.eq(PoolsField.POOLEQCLASS_EQ_CLASS_ENUM, inEqClass)).
				addDqPredicate(PredicateFactory.eq(PoolsField.POOLEQCLASS_POOL_MEMBER, OuterQueryMetafieldId.valueOf(PoolsField.POOLMBR_GKEY)));

		DomainQuery poolsDq = QueryUtils.createDomainQuery("PoolMember").
				addDqField(PoolsField.POOLMBR_POOL).
                                addDqPredicate(PredicateFactory.eq(PoolsField.POOLMBR_EQ_OPER,inLineGkey)).
				addDqPredicate(PredicateFactoryBase.subQueryExists(contributesEqClassDq));


		// This first query is run only to learn whether any qualifying pool exists. The same query
		// is then reused as a subquery for the partner lookup.
		QueryResult poolGkeys = HibernateApi.getInstance().findValuesByDomainQuery(poolsDq);
		
		if ( poolGkeys.getTotalResultCount() > 0 ) {

			// This finds the operators of the other members in those pools. Members whose key
			// equals the line key are excluded.
			DomainQuery poolPartnersDq = QueryUtils.createDomainQuery("PoolMember")
											.addDqField(PoolsField.POOLMBR_EQ_OPER)
											.addDqPredicate(PredicateFactory.ne(PoolsField.POOLMBR_GKEY, inLineGkey))
											.addDqPredicate(PredicateFactoryBase.subQueryIn(poolsDq, PoolsField.POOLMBR_POOL));

			Disjunction disjunction = PredicateFactoryBase.disjunction();
			disjunction.add(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey));
			disjunction.add(PredicateFactoryBase.subQueryIn(poolPartnersDq, OrdersField.EQO_LINE));
            return disjunction;
		}
		else  {
			//no valid pool exists 
			return null;
		}

	}

   /**
     * Returns an equipment orders query for a line and its pool partners.
     * @param inLineGkey
     */
    public DomainQuery getEquipmentOrdersQueryForPoolPartners(Serializable inLineGkey, EquipClassEnum inEqClass, UnitCategoryEnum inCategory, FreightKindEnum inFreightKind) {
        DomainQuery dq;
		//if this line belongs to any pool which has a configured member for the given equipment class
		// then get all pool members as well
		Disjunction disjunction = getEquipmentPoolLineGkeys(inLineGkey, inEqClass);
        // Both branches select the same fields and sorting, and differ only in which lines the
        // orders may belong to.
        if (disjunction != null) {
            dq = QueryUtils.createDomainQuery("EquipmentOrder")
                    .addDqField(InventoryField.EQBO_NBR)
                    .addDqField(BookingField.EQO_LINE_ID)
                    .addDqField(EquipmentOrderField.EQO_FACILITY_ID)
                    .addDqField(BookingField.EQO_VESSEL_VISIT_ID)
                    .addDqField(EquipmentOrderField.EQO_FACILITY_ID)
                    .addDqPredicate(disjunction)
                    .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));

        } else {

            dq = QueryUtils.createDomainQuery("EquipmentOrder")
										.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
										.addDqField(InventoryField.EQBO_NBR)
										.addDqField(BookingField.EQO_LINE_ID)
										.addDqField(EquipmentOrderField.EQO_FACILITY_ID)
										.addDqField(BookingField.EQO_VESSEL_VISIT_ID)
										.addDqField(EquipmentOrderField.EQO_FACILITY_ID)
										.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		}

		// Chassis lookups allow only EDO orders. The outer-join setting below is applied only to
		// the other equipment classes.
		if(EquipClassEnum.CHASSIS.equals(inEqClass)) {
			dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.EDO));
		} else {
			// Empty storage, export and transship units may also match ELO and RAIL orders. All
			// other combinations, including a null category or freight kind, allow only EDO and
			// BOOK orders.
			if(inCategory != null && inFreightKind != null && FreightKindEnum.MTY.equals(inFreightKind) && (UnitCategoryEnum.STORAGE.equals(inCategory) || UnitCategoryEnum.EXPORT.equals(inCategory) || UnitCategoryEnum.TRANSSHIP.equals(inCategory))) {
				Object[] validTypes = {EquipmentOrderSubTypeEnum.EDO, EquipmentOrderSubTypeEnum.BOOK, EquipmentOrderSubTypeEnum.ELO, EquipmentOrderSubTypeEnum.RAIL};
				dq.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, validTypes));
			} else{
				Object[] validTypes = {EquipmentOrderSubTypeEnum.EDO, EquipmentOrderSubTypeEnum.BOOK};
				dq.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, validTypes));
			}
			// A full left outer join is set so that the fields taken from joined entities do not
			// drop orders that have no matching row there.
			dq.setFullLeftOuterJoin(true);

		}
		return dq;
	}

    /**
     * Returns a bookings query for a line
     * @param inLineGkey
     */
    public DomainQuery getBookingsQueryForLine(Serializable inLineGkey) {
        DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                                        .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
                                        .addDqField(InventoryField.EQBO_NBR)
                                        .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
        return dq;
    }

}
