/*
 * Computes derived order field values on request: synthesizeFieldValue compares the requested
 * metafield id against a fixed set of ids and returns from the first branch that matches. Shipper,
 * consignee and agent text come from a compound path chosen by a user-context preference, and the
 * lot description is assembled from plain values. The hazard, receive-complete and
 * dispatch-complete answers load the order through Hibernate by its gkey. Any id not matched is
 * logged as an error and yields null.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.portal.OrderUtil;

import java.io.Serializable;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class OrdersSynthesizer extends AbstractFieldSynthesizer {

	@SuppressWarnings("unchecked")
	@Nullable
	public Object synthesizeFieldValue(final MetafieldId inMetafieldId, final MetafieldIdList inDependentFields, final ValueSource inValues) {
		if (OrdersBizMetafield.EQO_SHIPPER_AS_STRING.equals(inMetafieldId)) {
			// This field is synthesized according to preferences (ARGO_SHIPPER_CONSIGNEE_USING_NAME)
			MetafieldId eqoShipperId;
			// The preference is read from the user context bound to the calling thread on every
			// call, so the choice between name and id follows that context.
			if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
				eqoShipperId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SHIPPER, ArgoRefField.BZU_NAME);
			} else {
				eqoShipperId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SHIPPER, ArgoRefField.BZU_ID);				
			}
			return inValues.getFieldValue(eqoShipperId);
		} else if (OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING.equals(inMetafieldId)) {
			// This field is synthesized according to preferences (ARGO_SHIPPER_CONSIGNEE_USING_NAME)
			MetafieldId eqoConsigneeId;
			if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
				eqoConsigneeId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_CONSIGNEE, ArgoRefField.BZU_NAME);
			} else {
				eqoConsigneeId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_CONSIGNEE, ArgoRefField.BZU_ID);				
			}
			return inValues.getFieldValue(eqoConsigneeId);
		} else if (OrdersBizMetafield.EQO_AGENT_AS_STRING.equals(inMetafieldId)) {
			// This field is synthesized according to preferences (ARGO_AGENT_USING_NAME)
			MetafieldId eqoAgentId;
			// The agent uses its own preference, AGENT_USING_NAME, rather than the one shared by
			// shipper and consignee.
			if (ArgoConfig.AGENT_USING_NAME.isOn(ContextHelper.getThreadUserContext())) {
				eqoAgentId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_AGENT, ArgoRefField.BZU_NAME);
			} else {
				eqoAgentId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_AGENT, ArgoRefField.BZU_ID);				
			}
			return inValues.getFieldValue(eqoAgentId);			
		} else if (OrdersBizMetafield.BKG_IS_HAZARDOUS.equals(inMetafieldId)) {
			// check for Order level hazard and order items level hazards
			MetafieldId hazGkey = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_HAZARDS, InventoryField.HZRD_GKEY);
			Object hazardGkey = inValues.getFieldValue(hazGkey);
			Object orderGkey = inValues.getFieldValue(InventoryField.EQBO_GKEY);
			// The order is loaded before the hazard check, so it is fetched even when an
			// order-level hazard already decides the answer.
			EqBaseOrder bkg = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, (Serializable) orderGkey);
			// Without an order-level hazard, the first item whose hazards have at least one hazard
			// item gives true; items with null or empty hazards are skipped, and an order with no
			// such item gives false.
			if (hazardGkey == null) {
				Set<EquipmentOrderItem> orderItems = bkg.getEqboOrderItems();
				for (EquipmentOrderItem orderItem : orderItems) {
					Hazards hazards = orderItem.getEqoiHazards();
					if (hazards != null) {
						if (hazards.getHazardItemsIterator().hasNext()) {
							return true;
						}
					}
				}
				return false;
			} else {
				// This arm is reached only with a non-null hazardGkey, so it returns Boolean.TRUE.
				return hazardGkey != null ? Boolean.TRUE : Boolean.FALSE;
			}
		} else if (OrdersBizMetafield.EQO_LOV_DESCRIPTION.equals(inMetafieldId)) {
			EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) inValues.getFieldValue(InventoryField.EQBO_SUB_TYPE);
			String lineId = (String) inValues.getFieldValue(BookingField.EQO_LINE_ID);
			String vesselVisitId = (String) inValues.getFieldValue(BookingField.EQO_VESSEL_VISIT_ID);
			// subType must be non-null, since its key starts the text; the line and vessel visit
			// ids are each appended after a hyphen only when present, so key K, line L and visit V
			// give "K-L-V", and a missing line gives "K-V".
			StringBuffer buf = new StringBuffer(subType.getKey());
			if (lineId != null) {
				buf.append('-').append(lineId);
			}
			if (vesselVisitId != null) {
				buf.append('-').append(vesselVisitId);
			}
			return buf.toString();
		} else if (OrdersBizMetafield.EQO_IS_COMPLETE_RECEIVE.equals(inMetafieldId)) {
			Object orderGkey = inValues.getFieldValue(InventoryField.EQBO_GKEY);
			EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, (Serializable) orderGkey);
            EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(eqBaseOrder);
			Long tallyReceive = eqo.getEqoTallyReceive();
			Long quantity = eqo.getEqoQuantity();
			// Both Longs are unboxed for the comparison, so a null quantity or tally throws;
			// quantity 10 with tally 10 gives true, and with tally 9 gives false.
			return quantity <= tallyReceive;
		} else if (OrdersBizMetafield.EQO_IS_COMPLETE_DISPATCH.equals(inMetafieldId)) {
		    Object orderGkey = inValues.getFieldValue(InventoryField.EQBO_GKEY);
		    EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, (Serializable) orderGkey);
		    EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(eqBaseOrder);
		    // Dispatch completion compares against the general tally rather than the receive tally
		    // used in the branch above.
		    Long tallyDispatch = eqo.getEqoTally();
		    Long quantity = eqo.getEqoQuantity();
		    return quantity <= tallyDispatch;		    
		} else if (OrdersBizMetafield.EQO_TEMP_REQD.equals(inMetafieldId)) {
			Object orderGkey = inValues.getFieldValue(InventoryField.EQBO_GKEY);
			return OrderUtil.getEqoTempRequired((Serializable) orderGkey);
		}
		// Every id that no branch matched falls through to here.
		LOGGER.error(inMetafieldId + " not handled by OrdersSynthesizer");
		return null;
	}

	private static final Logger LOGGER = Logger.getLogger(OrdersSynthesizer.class);
	
}
