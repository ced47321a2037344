/*
 * Builds a unit's routing, reefer requirements and goods from framework field changes. Each
 * attribute starts from the unit's current record and is overridden only when the changes contain
 * that field. Entity-valued changes carry a key that is loaded through the "persister" bean looked
 * up from Roastery, while plain values are taken straight from the change. Routing is always built
 * as a new object, whereas reefer requirements and goods are updated in place when a current
 * record is given and created otherwise. Goods extraction calls reefer extraction for its nested
 * record, so one FieldChanges drives both.
 */
package com.talbero.orders.business.util;

import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.Persister;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.orders.OrdersBizMetafield;

import java.io.Serializable;
import java.util.Date;

/**
 * Builds routing, reefer requirements and goods records from framework field changes.
 */
public class OrdersFacadeUtil
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private OrdersFacadeUtil()
	{
	}

	/**
	 * @param inChanges              Changes passed from framework
	 * @param inCurrentUnitRouting   Current routing record of this unit.
	 *                               </p>
	 *                               Used for each attribute that has no change
	 *
	 * @return routing                 New Routing.
	 */
	public static Routing extractRoutingInfoFromFieldChanges(final FieldChanges inChanges, Routing inCurrentUnitRouting)
	{
		// The persister is looked up on each call and is used only to turn entity keys from the
		// changes into loaded entities.
		Persister persister = (Persister)Roastery.getBean("persister");

		RoutingPoint pod1, pod2, pol;
		ScopedBizUnit truckCo;
		Group group;

		// Without a current routing every attribute starts as null and is set only by a change
		// carrying a non-null key.
		boolean previousRoutingExists = inCurrentUnitRouting != null;

		pod1 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD1() : null;
		pod2 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD2() : null;
		pol = previousRoutingExists ? inCurrentUnitRouting.getRtgPOL() : null;
		truckCo = previousRoutingExists ? inCurrentUnitRouting.getRtgTruckingCompany() : null;
		group = previousRoutingExists ? inCurrentUnitRouting.getRtgGroup() : null;

		// For entity fields a change whose new key is null keeps the current value rather than
		// clearing it. Example: current POD1 X plus a POD1 change with a null key still yields X,
		// while a non-null key yields the loaded point.
		if (inChanges.hasFieldChange(UnitField.UNIT_RTG_POD1))
		{
			Serializable pod1Gkey = (Serializable)inChanges.getFieldChange(UnitField.UNIT_RTG_POD1).getNewValue();
			if (pod1Gkey != null)
			{
				// The loaded entity is cast to the expected type, so a key stored under a
				// different entity name fails here with a cast exception.
				pod1 = (RoutingPoint)persister.loadEntity("RoutingPoint", pod1Gkey);
			}
		}
		if (inChanges.hasFieldChange(UnitField.UNIT_RTG_POD2))
		{
			Serializable pod2Gkey = (Serializable)inChanges.getFieldChange(UnitField.UNIT_RTG_POD2).getNewValue();
			if (pod2Gkey != null)
			{
				pod2 = (RoutingPoint)persister.loadEntity("RoutingPoint", pod2Gkey);
			}
		}
		if (inChanges.hasFieldChange(UnitField.UNIT_RTG_POL))
		{
			Serializable polGkey = (Serializable)inChanges.getFieldChange(UnitField.UNIT_RTG_POL).getNewValue();
			if (polGkey != null)
			{
				pol = (RoutingPoint)persister.loadEntity("RoutingPoint", polGkey);
			}
		}
		if (inChanges.hasFieldChange(UnitField.UNIT_RTG_TRUCKING_COMPANY))
		{
			Serializable truckingCompGkey = (Serializable) inChanges.getFieldChange(UnitField.UNIT_RTG_TRUCKING_COMPANY).getNewValue();
			if (truckingCompGkey != null)
			{
				truckCo = (ScopedBizUnit)persister.loadEntity("ScopedBizUnit", truckingCompGkey);
			}
		}
		if (inChanges.hasFieldChange(UnitField.UNIT_RTG_GROUP))
		{
			Serializable groupGkey = (Serializable) inChanges.getFieldChange(UnitField.UNIT_RTG_GROUP).getNewValue();
			if (groupGkey != null)
			{
				group = (Group)persister.loadEntity("Group", groupGkey);
			}
		}

		// A fresh Routing is filled, so this method leaves the passed current routing object
		// unmodified and the caller receives a separate instance.
		Routing rtng = new Routing();
		rtng.setRtgPOD1(pod1);
		rtng.setRtgPOD2(pod2);
		rtng.setRtgPOL(pol);
		rtng.setRtgTruckingCompany(truckCo);
		rtng.setRtgGroup(group);

		// These defaults are set before the visit check so that, with no visit change, the
		// declared visit and carrier service carry over from the current routing unchanged.
		CarrierVisit cv = previousRoutingExists ? inCurrentUnitRouting.getRtgDeclaredCv() : null;
		rtng.setRtgDeclaredCv(cv);
		rtng.setRtgCarrierService(previousRoutingExists ? inCurrentUnitRouting.getRtgCarrierService() : null);


		// As with the other routing fields, the current declared visit and carrier service are kept
		// when the visit is not among the changes, and a null visit key keeps the current declared
		// visit. On a visit change the carrier service follows the visit's details and is cleared
		// when there is no visit or the visit has no details.
		if (inChanges.hasFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT))
		{
			Serializable cvGkey = (Serializable) inChanges.getFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT).getNewValue();
			if (cvGkey != null)
			{
				cv = (CarrierVisit)persister.loadEntity("CarrierVisit", cvGkey);
			}
			rtng.setRtgDeclaredCv(cv);
			if (cv != null && cv.getCvCvd() != null)
			{
				rtng.setRtgCarrierService(cv.getCvCvd().getCvdService());
			}
			else
			{
				// With a null visit key and a current visit, the service is still taken from that
				// visit's details, so it can replace a current carrier service that differed from
				// it.
				rtng.setRtgCarrierService(null);
			}
		}


		return rtng;
	}

	/**
	 *
	 * @param inChanges                  Changes passed from framework
	 * @param inCurrentUnitReeferRqmnts  Current reefer requirements record of this unit.
	 *                                   </p>
	 *                                   Used for each attribute that has no change; updated in place if present
	 *
	 * @return ReeferRqmnts             New set of reefer requirements.
	 */
	public static ReeferRqmnts extractReeferInfoFromFieldChanges(final FieldChanges inChanges, ReeferRqmnts inCurrentUnitReeferRqmnts)
	{
		Double tempreq, ventPct, humreq, o2req, co2req;
		VentUnitEnum ventUnit;
		Date latestPowerOnTime, requestedOffPowerDate;

		// Unlike the entity fields in routing, a change with a null new value clears the
		// attribute. Example: a current temperature of 5.0 plus a temperature change whose new
		// value is null yields null.
		boolean previousReeferRqmntsExist = inCurrentUnitReeferRqmnts != null;

		tempreq = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqTempRequiredC() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C))
		{
			// The new value is cast directly, so a change holding anything other than a Double (or
			// null) fails with a cast exception.
			tempreq = (Double)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C).getNewValue();
		}

		ventPct = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqVentRequired() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED))
		{
			ventPct = (Double)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED).getNewValue();
		}

		ventUnit = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqVentUnit() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_VENT_UNIT))
		{
			ventUnit = (VentUnitEnum)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_VENT_UNIT).getNewValue();
		}

		humreq = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqHumidityPct() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT))
		{
			humreq = (Double)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT).getNewValue();
		}

		o2req = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqO2Pct() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_O2_PCT))
		{
			o2req = (Double)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_O2_PCT).getNewValue();
		}

		co2req = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqCO2Pct() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_CO2_PCT))
		{
			co2req = (Double)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_CO2_PCT).getNewValue();
		}

		latestPowerOnTime = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqLatestOnPowerTime() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME))
		{
			latestPowerOnTime = (Date)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME).getNewValue();
		}

		requestedOffPowerDate = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts.getRfreqRequestedOffPowerTime() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME))
		{
			requestedOffPowerDate = (Date)inChanges.getFieldChange(UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME).getNewValue();
		}


		// When a current record exists it is mutated and returned as the same instance, so the
		// caller's object changes even if it is not stored again. All eight setters run every
		// time, writing unchanged attributes back with their current values.
		ReeferRqmnts rqmnts = previousReeferRqmntsExist ? inCurrentUnitReeferRqmnts : new ReeferRqmnts();
		rqmnts.setRfreqTempRequiredC(tempreq);
		rqmnts.setRfreqVentRequired(ventPct);
		rqmnts.setRfreqVentUnit(ventUnit);
		rqmnts.setRfreqHumidityPct(humreq);
		rqmnts.setRfreqO2Pct(o2req);
		rqmnts.setRfreqCO2Pct(co2req);
		rqmnts.setRfreqLatestOnPowerTime(latestPowerOnTime);
		rqmnts.setRfreqRequestedOffPowerTime(requestedOffPowerDate);

		return rqmnts;
	}


	/**
	 *
	 * @param inChanges            Changes passed from framework
	 * @param inCurrentUnitGoods   Current goods record of this unit.
	 *                             </p>
	 *                             Used for each attribute that has no change; updated in place if present
	 *
	 * @return GoodsBase           Goods object loaded from field changes.
	 */
	public static GoodsBase extractGoodsInfoFromFieldChanges(final FieldChanges inChanges, GoodsBase inCurrentUnitGoods)
	{
		// The persister is needed only for the commodity, the one entity-valued goods attribute
		// read here.
		Persister persister = (Persister)Roastery.getBean("persister");

		Commodity cmdy;
		String shipperId, consigneeId, origin, destination;
		ReeferRqmnts reeferRqmnts;

		boolean previousGoodsExist = inCurrentUnitGoods != null;

		cmdy = previousGoodsExist ? inCurrentUnitGoods.getGdsCommodity() : null;
		// As with routing entities, a commodity change with a null key keeps the current commodity
		// instead of clearing it.
		if (inChanges.hasFieldChange(UnitField.UNIT_CMDTY))
		{
			Serializable cmdykey = (Serializable)inChanges.getFieldChange(UnitField.UNIT_CMDTY).getNewValue();
			if (cmdykey != null)
			{
				cmdy = (Commodity)persister.loadEntity("Commodity", cmdykey);
			}
		}

		// Shipper, consignee, origin and destination are plain strings, so a change with a null
		// new value clears them.
		shipperId = previousGoodsExist ? inCurrentUnitGoods.getShipperAsString() : null;
		if (inChanges.hasFieldChange(OrdersBizMetafield.EQO_SHIPPER_AS_STRING))
		{
			shipperId = (String)inChanges.getFieldChange(OrdersBizMetafield.EQO_SHIPPER_AS_STRING).getNewValue();
		}

		consigneeId = previousGoodsExist ? inCurrentUnitGoods.getConsigneeAsString() : null;
		if (inChanges.hasFieldChange(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING))
		{
			consigneeId = (String)inChanges.getFieldChange(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING).getNewValue();
		}

		origin = previousGoodsExist ? inCurrentUnitGoods.getGdsOrigin() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_ORIGIN))
		{
			origin = (String)inChanges.getFieldChange(UnitField.UNIT_GDS_ORIGIN).getNewValue();
		}

		destination = previousGoodsExist ? inCurrentUnitGoods.getGdsDestination() : null;
		if (inChanges.hasFieldChange(UnitField.UNIT_GDS_DESTINATION))
		{
			destination = (String)inChanges.getFieldChange(UnitField.UNIT_GDS_DESTINATION).getNewValue();
		}

		reeferRqmnts = previousGoodsExist ? inCurrentUnitGoods.getGdsReeferRqmnts() : null;
		// The nested reefer record is resolved through the same change set. When the goods have no
		// reefer record, extraction creates a new one even if no reefer field changed, leaving all
		// of its attributes null.
		reeferRqmnts = extractReeferInfoFromFieldChanges(inChanges, reeferRqmnts);


		// Existing goods are updated in place and returned, so the caller's goods object is
		// modified directly.
		GoodsBase goods = previousGoodsExist ? inCurrentUnitGoods : new GoodsBase();
		goods.setCommodity(cmdy);
		// Shipper and consignee are passed as strings to the update methods rather than set as
		// entities, matching the string form in which the changes carry them.
		goods.updateShipper(shipperId);
		goods.updateConsignee(consigneeId);
		goods.setOrigin(origin);
		goods.setDestination(destination);
		goods.setGdsReeferRqmnts(reeferRqmnts);
		return goods;
	}

}
