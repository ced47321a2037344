/*
 * Records the routing and goods attributes that differ between a unit's previous values and its
 * new values as entries in a caller-supplied FieldChanges collection. Both public methods compare
 * each attribute with the same null-aware inequality check. For each attribute that differs they
 * add one FieldChange, holding the old and the new value, under a compound metafield id that pairs
 * the routing or goods field with that attribute's field. Nothing is returned, because all results
 * accumulate in the passed collection, and the only shared state is the static logger.
 */
package com.talbero.orders.business.util;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;

import org.apache.log4j.Logger;

/**
 * Stateless holder of static helpers; callers pass in the FieldChanges to fill.
 */
public class OrderManagerUtils
{

	/**
	 * Record each routing attribute that differs between the old and the new routing as a field change.
	 * @param inOutUpdatedFields The order field changes
	 * @param inOldRouting The current routing
	 * @param inNewRouting The new routing
	 */
	public static void updateRoutingFieldChanges(FieldChanges inOutUpdatedFields, Routing inOldRouting, Routing inNewRouting) {

		// A null old routing makes every old value null, so each non-null attribute of the new
		// routing is recorded as a change from null; the new routing itself is dereferenced
		// without a check and must not be null.
		RoutingPoint oldPod1 = inOldRouting != null ? inOldRouting.getRtgPOD1() : null;
		RoutingPoint oldPod2 = inOldRouting != null ? inOldRouting.getRtgPOD2() : null;
		RoutingPoint oldPol = inOldRouting != null ? inOldRouting.getRtgPOL() : null;
		RoutingPoint oldOpt1 = inOldRouting != null ? inOldRouting.getRtgOPT1() : null;
		CarrierVisit oldVV = inOldRouting != null ? inOldRouting.getRtgDeclaredCv() : null;
		CarrierService oldService = inOldRouting != null ? inOldRouting.getRtgCarrierService() : null;

		// The old value goes in as the first argument, so equals runs on the old value; for two
		// non-null values the outcome matches the reverse order whenever equals is symmetric.
		if(valuesAreDifferent(oldPol, inNewRouting.getRtgPOL())) {
			// Pairing UE_ROUTING with the attribute field keys the change to the attribute nested
			// under the unit's routing rather than to a top-level field.
			MetafieldId polId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_P_O_L);
			inOutUpdatedFields.setFieldChange(new FieldChange(polId, oldPol, inNewRouting.getRtgPOL()));
		}

		if(valuesAreDifferent(oldPod1, inNewRouting.getRtgPOD1())) {
			MetafieldId pod1Id = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_P_O_D1);
			inOutUpdatedFields.setFieldChange(new FieldChange(pod1Id, oldPod1, inNewRouting.getRtgPOD1()));
		}

		if(valuesAreDifferent(oldPod2, inNewRouting.getRtgPOD2())) {
			MetafieldId pod2Id = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_P_O_D2);
			inOutUpdatedFields.setFieldChange(new FieldChange(pod2Id, oldPod2, inNewRouting.getRtgPOD2()));
		}

		if(valuesAreDifferent(oldOpt1, inNewRouting.getRtgOPT1())) {
			MetafieldId opt1Id = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_O_P_T1);
			inOutUpdatedFields.setFieldChange(new FieldChange(opt1Id, oldOpt1, inNewRouting.getRtgOPT1()));
		}

		// The declared carrier visit is compared as an entity object, so a change is recorded
		// whenever the two visits are not equal under the visit's equals.
		if(valuesAreDifferent(oldVV, inNewRouting.getRtgDeclaredCv())) {
			MetafieldId cvId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_DECLARED_CV);
			inOutUpdatedFields.setFieldChange(new FieldChange(cvId, oldVV, inNewRouting.getRtgDeclaredCv()));
		}

		if(valuesAreDifferent(oldService, inNewRouting.getRtgCarrierService())) {
			MetafieldId serviceId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_ROUTING, UnitField.RTG_CARRIER_SERVICE);
			inOutUpdatedFields.setFieldChange(new FieldChange(serviceId, oldService, inNewRouting.getRtgCarrierService()));
		}
	}


	/**
	 * Update fields changes for goods.
	 *
	 * @param inOutUpdateFields      Field changes to update.
	 * @param inPrevConsignee        Previous consignee
	 * @param inPrevShipper          Previous shipper
	 * @param inPrevDest             Previous destination
	 * @param inPrevOrigin           Previous origin
	 * @param inNewGoods             New goods to be updated.
	 */
	public static void updateGoodsFieldChanges(FieldChanges inOutUpdateFields, String inPrevConsignee, String inPrevShipper,
										 String inPrevDest, String inPrevOrigin, GoodsBase inNewGoods) {

		// With null goods no change is recorded at all and only a warning is logged, so the
		// caller's FieldChanges stays as it was.
		if(inNewGoods != null) {

			// Example: previous consignee "A" and new "A" records nothing; previous null and new
			// "A" records a change from null to "A"; previous "A" and new null records a change
			// from "A" to null.
			if(valuesAreDifferent(inNewGoods.getConsigneeAsString(), inPrevConsignee)) {
				MetafieldId gdsConsigneeId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_GOODS, InventoryBizMetafield.GDS_CONSIGNEE_AS_STRING);
				inOutUpdateFields.setFieldChange(new FieldChange(gdsConsigneeId, inPrevConsignee, inNewGoods.getConsigneeAsString()));
			}
			if(valuesAreDifferent(inNewGoods.getShipperAsString(), inPrevShipper)) {
				MetafieldId gdsShipperId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_GOODS, InventoryBizMetafield.GDS_SHIPPER_AS_STRING);
				inOutUpdateFields.setFieldChange(new FieldChange(gdsShipperId, inPrevShipper, inNewGoods.getShipperAsString()));
			}
			if(valuesAreDifferent(inNewGoods.getGdsDestination(), inPrevDest)) {
				MetafieldId gdsDestId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_GOODS, UnitField.GDS_DESTINATION);
				inOutUpdateFields.setFieldChange(new FieldChange(gdsDestId, inPrevDest, inNewGoods.getGdsDestination()));
			}
			if(valuesAreDifferent(inNewGoods.getGdsOrigin(), inPrevOrigin)) {
				MetafieldId gdsOriginId = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UE_GOODS, UnitField.GDS_ORIGIN);
				inOutUpdateFields.setFieldChange(new FieldChange(gdsOriginId, inPrevOrigin, inNewGoods.getGdsOrigin()));
			}
		} else {
			LOGGER.warn("New Goods for split booked unit is null - this should never be the case since the update goods method calls ensure goods...");
		}
	}


	/**
	 * Null-aware inequality: both null gives false, exactly one null gives true, otherwise the
	 * result is the negation of equals on the first argument.
	 */
	private static boolean valuesAreDifferent(Object inNewValue, Object inPrevValue) {
		if(inNewValue == null) {
			return inPrevValue != null;
		}
		return !inNewValue.equals(inPrevValue);
	}


	private static final Logger LOGGER = Logger.getLogger(OrderManagerUtils.class);
}
