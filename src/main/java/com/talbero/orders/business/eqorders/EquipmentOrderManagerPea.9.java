package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.TransloadManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

	//Quantity given to order items that are created for a booking.
	private int _defaultQuantity = 99;

	/**
	 * Builds the goods of a unit from its current goods, its future goods and the given order item.
	 * @param inUnit the unit whose goods represent the future state
	 * @param inOrderItem the order item supplying commodity, shipper, consignee and reefer values
	 * @param inCurrentUnitGoods the existing goods, reused when present
	 * @param inOverrideUnitValues whether the order item's reefer values replace those of the unit
	 * @return the updated goods
	 */
	public static GoodsBase extractGoodsInfoFromOrderItem(Unit inUnit, EquipmentOrderItem inOrderItem, GoodsBase inCurrentUnitGoods, boolean inOverrideUnitValues) {

		// This is read without a null check, so the unit must already have goods.
		GoodsBase futureUnitGoods = inUnit.getUnitGoods(); // future state
		boolean previousGoodsExist = (inCurrentUnitGoods != null);

		Commodity cmdy = (previousGoodsExist) ? inCurrentUnitGoods.getGdsCommodity() : null;//retain existing
		if (inOrderItem.getEqoiCommodity() != null) {//Commodity in order is Override
			cmdy = inOrderItem.getEqoiCommodity();
		}

		String shipperId = (previousGoodsExist) ? inCurrentUnitGoods.getShipperAsString() : null;
		// Shipper and consignee come from the order header, not the item. A shipper set on the
		// order replaces the one on the current goods, and a missing one keeps it.
		EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(inOrderItem.getEqboiOrder());
		if (order.getEqoShipper() != null) {
			shipperId = order.getEqoShipper().getBzuId();
		}

		String consigneeId = (previousGoodsExist) ? inCurrentUnitGoods.getConsigneeAsString() : null;
		if (order.getEqoConsignee() != null) {
			consigneeId = order.getEqoConsignee().getBzuId();
		}

		// Origin and destination are never taken from the order. They come from the unit's future
		// goods, with the current goods as the fallback.
		String origin = (previousGoodsExist) ? inCurrentUnitGoods.getGdsOrigin() : null;//retain existing
		if (futureUnitGoods.getGdsOrigin() != null) {
			origin = futureUnitGoods.getGdsOrigin();
		}

		String destination = (previousGoodsExist) ? inCurrentUnitGoods.getGdsDestination() : null;//retain existing
		if (futureUnitGoods.getGdsDestination() != null) {
			destination = futureUnitGoods.getGdsDestination();
		}
		ReeferRqmnts reeferRqmnts = (previousGoodsExist) ? inCurrentUnitGoods.getGdsReeferRqmnts() : null;
		// The merge always returns a non-null object, so the null checks on reeferRqmnts below are
		// not needed. Values set on the unit's future goods win over the current ones, and the
		// current ones are kept where the future goods leave a field null.
		reeferRqmnts = extractReeferInfoFromGoods(futureUnitGoods, reeferRqmnts);

		//get the reefer values from the order, only if they were not already identified on the Unit
		if (inOrderItem.getEqoiTempRequired() != null && reeferRqmnts.getRfreqTempRequiredC() == null) {
			reeferRqmnts.setRfreqTempRequiredC(inOrderItem.getEqoiTempRequired());
		}
		if (inOrderItem.getEqoiVentRequired() != null && reeferRqmnts.getRfreqVentRequired() == null) {
			reeferRqmnts.setRfreqVentRequired(inOrderItem.getEqoiVentRequired());
		}
		if (inOrderItem.getEqoiVentUnit() != null && reeferRqmnts.getRfreqVentUnit() == null) {
			reeferRqmnts.setRfreqVentUnit(inOrderItem.getEqoiVentUnit());
		}


		// This runs after the gap filling, so it wins over everything above. All six order item
		// values are copied even when null, which clears a unit value wherever the order item has
		// none. CO2, O2 and humidity are taken from the order item only on this path.
		if (inOverrideUnitValues) {    //The order item's reefer values replace those of the unit
			reeferRqmnts.setRfreqTempRequiredC(inOrderItem.getEqoiTempRequired());
			reeferRqmnts.setRfreqVentRequired(inOrderItem.getEqoiVentRequired());
			reeferRqmnts.setRfreqVentUnit(inOrderItem.getEqoiVentUnit());
			reeferRqmnts.setRfreqCO2Pct(inOrderItem.getEqoiCo2Required());
			reeferRqmnts.setRfreqO2Pct(inOrderItem.getEqoiO2Required());
			reeferRqmnts.setRfreqHumidityPct(inOrderItem.getEqoiHumidityRequired());
		}

		// The current goods object is changed in place and returned when present, so the caller's
		// existing goods instance carries the result.
		GoodsBase gb = (previousGoodsExist) ? inCurrentUnitGoods : new GoodsBase();// use existing when present
		gb.setCommodity(cmdy);
		gb.updateShipper(shipperId);
		gb.updateConsignee(consigneeId);
		gb.setOrigin(origin);
		gb.setDestination(destination);
		gb.setGdsReeferRqmnts(reeferRqmnts);
		return gb;
	}


	/**
	 * Merges the reefer requirements of the given goods into the current ones; each value set on the goods
	 * replaces the current value.
	 * @param inGoodsBase the goods representing the future state, may be null
	 * @param inCurrentUnitReeferRqmnts the existing reefer requirements, reused when present
	 * @return the merged reefer requirements
	 */
	private static ReeferRqmnts extractReeferInfoFromGoods(GoodsBase inGoodsBase, ReeferRqmnts inCurrentUnitReeferRqmnts) {

		boolean previousReeferRqmntsExist = (inCurrentUnitReeferRqmnts != null);

		ReeferRqmnts futureGdsReeferRqmnts = null;
		// Null goods are allowed. Then every field keeps its current value, or stays null when
		// there are no current requirements.
		if (inGoodsBase != null) {
			futureGdsReeferRqmnts = inGoodsBase.getGdsReeferRqmnts(); // represents the future state
		}
		// Every field follows the same rule: start from the current value, and replace it only
		// when the future goods hold a non-null value. A null in the future state therefore never
		// clears a value. For example, a current temperature of -18.0 with a future temperature of
		// null stays -18.0, while a future temperature of 5.0 gives 5.0.
		Double tempreq = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTempRequiredC() : null; //retain existing
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTempRequiredC() != null) {
			tempreq = futureGdsReeferRqmnts.getRfreqTempRequiredC(); //Override
		}

		Double ventPct = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqVentRequired() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqVentRequired() != null) {
			ventPct = futureGdsReeferRqmnts.getRfreqVentRequired(); //Override
		}

		VentUnitEnum ventUnit = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqVentUnit() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqVentUnit() != null) {
			ventUnit = futureGdsReeferRqmnts.getRfreqVentUnit(); // Override
		}

		Double humreq = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqHumidityPct() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqHumidityPct() != null) {
			humreq = futureGdsReeferRqmnts.getRfreqHumidityPct(); //Override
		}


		Double o2req = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqO2Pct() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqO2Pct() != null) {
			o2req = futureGdsReeferRqmnts.getRfreqO2Pct();
		}

		Double co2req = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqCO2Pct() : null; //retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqCO2Pct() != null) {
			co2req = futureGdsReeferRqmnts.getRfreqCO2Pct();
		}


		Date latestPowerOnTime = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqLatestOnPowerTime() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqLatestOnPowerTime() != null) {
			latestPowerOnTime = futureGdsReeferRqmnts.getRfreqLatestOnPowerTime();
		}

		Date requestedOffPowerDate = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqRequestedOffPowerTime() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqRequestedOffPowerTime() != null) {
			requestedOffPowerDate = futureGdsReeferRqmnts.getRfreqRequestedOffPowerTime();
		}

		Date monitorTime1 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor1() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor1() != null) {
			monitorTime1 = futureGdsReeferRqmnts.getRfreqTimeMonitor1();
		}
		Date monitorTime2 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor2() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor2() != null) {
			monitorTime2 = futureGdsReeferRqmnts.getRfreqTimeMonitor2();
		}
		Date monitorTime3 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor3() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor3() != null) {
			monitorTime3 = futureGdsReeferRqmnts.getRfreqTimeMonitor3();
		}

		Date monitorTime4 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor4() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor4() != null) {
			monitorTime4 = futureGdsReeferRqmnts.getRfreqTimeMonitor4();
		}

		Integer unplugWarnMin = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqMinutesBeforeUnplugWarning() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqMinutesBeforeUnplugWarning() != null) {
			unplugWarnMin = futureGdsReeferRqmnts.getRfreqMinutesBeforeUnplugWarning();
		}

		// The current requirements object is reused and overwritten in place when it exists.
		// Otherwise a fresh one is filled.
		ReeferRqmnts rqmnts = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts : new ReeferRqmnts();
		rqmnts.setRfreqTempRequiredC(tempreq);
		rqmnts.setRfreqVentRequired(ventPct);

		rqmnts.setRfreqVentUnit(ventUnit);
		rqmnts.setRfreqHumidityPct(humreq);
		rqmnts.setRfreqO2Pct(o2req);
		rqmnts.setRfreqCO2Pct(co2req);
		rqmnts.setRfreqLatestOnPowerTime(latestPowerOnTime);
		rqmnts.setRfreqRequestedOffPowerTime(requestedOffPowerDate);
		rqmnts.setRfreqTimeMonitor1(monitorTime1);
		rqmnts.setRfreqTimeMonitor2(monitorTime2);
		rqmnts.setRfreqTimeMonitor3(monitorTime3);
		rqmnts.setRfreqTimeMonitor4(monitorTime4);
		rqmnts.setRfreqMinutesBeforeUnplugWarning(unplugWarnMin);

		return rqmnts;

	}

	/**
	 * Creates an order item to store requirements that originated only at a Booking
	 * @param inBooking: Is the parent for which the order item must be created
	 * @param inEqType: Is the eq type required at booking
	 * @param inReeferRqmnts: Is the reefer requirements specified at Booking
	 * @param inCmdy: Is the commodity requested at Booking
	 */
	@Nullable
	private EquipmentOrderItem createOrderItem(Booking inBooking, EquipType inEqType, ReeferRqmnts inReeferRqmnts, Commodity inCmdy) throws BizViolation {

		// Order items created from a booking always get the fixed default quantity, not a count
		// from the booking.
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
		// A null result from the find-or-create call is passed straight back to the caller, which
		// is why the method is marked nullable.
		if (eqoi != null) {
			// The reefer requirements must not be null here, since every getter is called on them
			// unconditionally.
			eqoi.updateReeferDetails(inReeferRqmnts.getRfreqCO2Pct(), inReeferRqmnts.getRfreqO2Pct(), inReeferRqmnts.getRfreqVentRequired(),
					inReeferRqmnts.getRfreqVentUnit(), inReeferRqmnts.getRfreqTempRequiredC(), inReeferRqmnts.getRfreqHumidityPct());
			if (inCmdy != null) {
				eqoi.updateCommodity(inCmdy, inCmdy.getCmdyDescription());
			}
		}
		return eqoi;
	}


	private static final Logger LOGGER = Logger.getLogger(EquipmentOrderManagerPea.class);

	/**
	 * Puts the unit of the given facility visit on hire through the transload manager.
	 * @param inUfv the unit facility visit
	 * @param inAdditionalChanges optional
	 * @param inApplyDate        optional
	 * @return the resulting unit facility visit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public UnitFacilityVisit stuffUfv(UnitFacilityVisit inUfv, Map inAdditionalChanges, Date inApplyDate) throws BizViolation {
		TransloadManager tm = (TransloadManager) Roastery.getBean("transloadManager");
		// The "On-Hire" literal is handed to the transload manager as the action for this call.
		return tm.offHireOnHireUnit(inUfv, inAdditionalChanges, "On-Hire", inApplyDate);
	}

	public EquipmentOrderSubTypeEnum getEquipmentOrderSubType(Serializable inBkgEroGkey) {
		// The gkey arrives as a Serializable but must actually be a String holding a number.
		// Anything else fails the cast or the Long parse.
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, new Long((String) inBkgEroGkey));
		return eqo.getEqboSubType();
	}

	public ValueObject getOrderDetails(Serializable inOrderGkey) {
		ValueObject orderVao = new ValueObject("EquipmentOrder");
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, new Long((String) inOrderGkey));
		orderVao.setFieldValue(InventoryBizMetafield.EQO_LINE_GKEY, eqo.getEqoLine().getBzuGkey());
		orderVao.setFieldValue(InventoryField.EQBO_SUB_TYPE, eqo.getEqboSubType());
		orderVao.setFieldValue(InventoryBizMetafield.EQO_EQ_STATUS, eqo.getEqoEqStatus());
		// Ports, vessel visit and destination are filled only for bookings. POL, POD1 and the
		// vessel visit are dereferenced without checks, so a booking must have all three. POD2,
		// special stows and agent are optional.
		if (eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK)) {
			Booking bkg = Booking.resolveBkgFromEqo(eqo);
			orderVao.setFieldValue(InventoryBizMetafield.EQO_POL_GKEY, eqo.getEqoPol().getPointGkey());
			orderVao.setFieldValue(InventoryBizMetafield.EQO_POD1_GKEY, eqo.getEqoPod1().getPointGkey());
			if (eqo.getEqoPod2() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_POD2_GKEY, eqo.getEqoPod2().getPointGkey());
			}
			orderVao.setFieldValue(InventoryBizMetafield.EQO_VES_VIS_GKEY, eqo.getEqoVesselVisit().getPrimaryKey());
			if (bkg.getEqoSpecialStow() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY, bkg.getEqoSpecialStow().getPrimaryKey());
			}
			if (bkg.getEqoSpecialStow2() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY2, bkg.getEqoSpecialStow2().getPrimaryKey());
			}
			if (bkg.getEqoSpecialStow3() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY3, bkg.getEqoSpecialStow3().getPrimaryKey());
			}
			if (bkg.getEqoAgent() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.UNIT_AGENT1_KEY, bkg.getEqoAgent());
			}
			orderVao.setFieldValue(InventoryBizMetafield.EQO_DESTINATION, eqo.getEqoDestination());
		} else if (eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.RAIL)) {
			RailOrder railOrder = RailOrder.resolveRailOrderFromEqo(eqo);
			orderVao.setFieldValue(InventoryBizMetafield.EQO_TRAIN_VIS_GKEY, railOrder.getEqoTrainVisit().getPrimaryKey());
		} else if (EquipmentOrderSubTypeEnum.ERO.equals(eqo.getEqboSubType())) {
			EquipmentReceiveOrder ero = EquipmentReceiveOrder.resolveEroFromEqo(eqo);
			if (ero.getEqoAgent() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.UNIT_AGENT1_KEY, ero.getEqoAgent());
			}
		}
		return orderVao;
	}

	public ValueObject getOrderItemDetails(Serializable inOrderItemGkey) {
		ValueObject orderItemVao = new ValueObject("EquipmentOrderItem");
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, new Long((String) inOrderItemGkey));
		orderItemVao.setFieldValue(InventoryField.EQBO_SUB_TYPE, eqoi.getEqboiOrder().getEqboSubType());
		// Gross weight and sample equipment type are filled only for booking items, and only when
		// set.
		if (eqoi.getEqboiOrder().getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK)) {
			if (eqoi.getEqoiGrossWeight() != null) {
				orderItemVao.setFieldValue(InventoryBizMetafield.EQOI_GROSS_WIGHT, eqoi.getEqoiGrossWeight());
			}
			if (eqoi.getEqoiSampleEquipType() != null) {
				orderItemVao.setFieldValue(UnitField.UNIT_PRIMARY_EQTYPE, eqoi.getEqoiSampleEquipType().getPrimaryKey());
			}
		}
		return orderItemVao;
	}

	public DomainQuery getOrderItemsDqByEqType(Long inEqTypegkey, Long inEqoGkey, Object[] inEqoigkeys){
       DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
               .addDqField(InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY).
                       addDqField(InventoryField.EQBOI_GKEY).
                       addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey)).
                       addDqPredicate(PredicateFactory.in(InventoryField.EQBOI_GKEY, inEqoigkeys));
               // Without an equipment type the query is limited only to the order and the given
               // item gkeys. With one, items must also match its nominal length, ISO group and
               // nominal height.
               if (inEqTypegkey != null) {
                   EquipType equipType = (EquipType) _hibernateApi.load(EquipType.class, inEqTypegkey);
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, equipType.getEqtypNominalLength()));
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, equipType.getEqtypIsoGroup()));
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, equipType.getEqtypNominalHeight()));
               }
              return dq;
	}

	/**
	 * The size, height and ISO group values are taken from the current values as given. A missing
	 * field becomes an equality predicate on null.
	 */
	public DomainQuery getOrderItemDq(ValueHolder inCurrentValues, Serializable inEqoGkey) {
		  DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
				  .addDqField(InventoryBizMetafield.EQBOI_HEIGHT_WIDTH_GRP).
						  addDqField(InventoryField.EQBOI_GKEY).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_NOMINAL_LENGTH))).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_NOMINAL_HEIGHT))).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_ISO_GROUP))).
						  addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey));
          return dq;
	}

    public boolean isPreadvisedAndReceiveLimitReached(String inBkgNbr, ScopedBizUnit inLine, CarrierVisit inOutCv, EquipType inEqType, Serializable inUnit) throws BizViolation {
        if(inUnit instanceof Unit){
            Unit unit = (Unit)inUnit;
            Booking eqo = Booking.findBookingByUniquenessCriteria(inBkgNbr, inLine, inOutCv);
            Boolean isQtyReached = false;
            if(eqo != null){
                // When no outbound visit is given, the booking's vessel visit is used for the rest
                // of this method.
                if(inOutCv == null)
                    inOutCv = eqo.getEqoVesselVisit();
                LineOperator lineOperator = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
                EquipmentOrderItem eqoItem = resolveOrderItem(eqo, inEqType, lineOperator);
                if(eqoItem != null){
                    UnitEquipment ue = unit.getUnitEquipment(unit.getUnitId());
                    // A unit already assigned to this booking item is excluded from the quantity check.
                    long eqboiGkey = ue.getUeDepartureOrderItem() == null ? 0L : ue.getUeDepartureOrderItem().getEqboiGkey().longValue();
                    if(eqboiGkey != eqoItem.getEqboiGkey().longValue()){
                        isQtyReached = eqoItem.isPreadvisedAndReceiveLimitReached();
                    }
                }
                else{
                    // A booking with no item matching the equipment type and line counts as having
                    // reached its limit.
                    isQtyReached = true;
                }
                // Side effect: the unit's POD1 is set from the booking whatever the result of the
                // check.
                unit.getUnitRouting().setRtgPOD1(eqo.getEqoPod1());
                return isQtyReached;
            }
            else
            {
                // A missing booking is reported as a business error naming the booking number and
                // line, rather than returning false.
                throw BizViolation.create(OrdersPropertyKeys.BOOKING_FOR_LINE_NOT_FOUND,null,inBkgNbr,inLine.getBzuId());
            }
        }
        else{
            // Null fails the instanceof test too, so it lands here.
            throw new IllegalArgumentException("inUnit is null or not a Unit");
        }
    }
}
