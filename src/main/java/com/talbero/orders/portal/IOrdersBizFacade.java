/*
 * Declares order-related business operations that are reached under either of two bean ids. One
 * id's name marks the variant that does not create a transaction. Every method takes a
 * UserContext, three also take a MessageCollector, and entities are identified by Serializable or
 * Long gkeys.
 */
package com.talbero.orders.portal;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.List;

public interface IOrdersBizFacade {
	
	String BEAN_ID = "ordersBizFacade";
    String BEAN_ID_DONT_CREATE_TRANSACTION = "ordersBizFacadeDontCreateTransaction";

	/**
	 * Returns one untyped Serializable for an order matched on its id, line operator and vessel
	 * visit within the given logical entity.
	 */
	Serializable findEquipmentOrderGkeysForIdAndType(UserContext inUserContext, MessageCollector inMsgColl,
			LogicalEntityEnum inLogicalEntityEnum, String inOrderId,
			String inLineOperatorId, String inVesselVisitId);
    UnitCategoryEnum getBookingCategory(UserContext inUserContext, MessageCollector inMsgColl, Serializable inPod1Gkey, Serializable inPolGkey);

    /**
     * Takes a raw List of order items and an entity name alongside the order gkey, and returns an
     * untyped array.
     */
    Object[] getHazardGkeyForBookingAndItem(UserContext uc, MessageCollector mc, Serializable inEqoGkey, List inOrderItems, String inEntityName);

    /**
     * Formats the temperature-required value of the order with the given gkey, using the
     * metafield's measure.
     */
    String getFormatedMeasuredOrdTempReq(UserContext uc, Metafield inMF, Measured inValue, Long inEqoGkey);

    /**
     * Looks up archived service events of one event type across several cargo lots plus one unit.
     */
    List getRecordedArchivedServiceEventsForCargoLots(UserContext inUserContext, String inEventType,
                                                      Serializable[] inCargoLotGkeys, Serializable inUnitGkey);
}
