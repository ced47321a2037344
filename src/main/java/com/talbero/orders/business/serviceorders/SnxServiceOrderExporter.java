/*
 * Serializes service orders into SNX XML elements. The scalar query selects one row of
 * service-order fields per order, and for each order the exporter builds a service-order element
 * with its attributes, then appends a bill-of-lading child, a booking child and a nested items
 * tree. The booking child comes from loading the linked base order through Hibernate. Items, their
 * service types and those types' units each come from a further domain query filtered by the
 * parent's gkey, so one order issues one item query plus one query per item and one per service
 * type. Item, service-type and unit containers with no rows are left out rather than emitted
 * empty.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class SnxServiceOrderExporter extends AbstractSnxXmlExporter implements SnxServiceOrderBase {

	/**
	 * Compound ids address a field reached through a relation, such as the service order's line
	 * operator's id, so a query can select it as a single column.
	 */
	private static final MetafieldId SRVO_LINE_ID;
	private static final MetafieldId	SRVO_BL_NBR;
	private static final MetafieldId	SRVO_BILLING_PARTY_ID;
	private static final MetafieldId	SRVO_BILLING_PARTY_ROLE;
	private static final MetafieldId	ITMSRVTYP_EVENT_TYPE_ID;
	private static final MetafieldId	BL_CV_ID;
	private static final MetafieldId	SRVO_BL_CV_ID;
	private static final MetafieldId	BL_LINE_ID;
	private static final MetafieldId	SRVO_BL_LINE_ID;
	private static final MetafieldId	ITMSRVTYPUNIT_ID;
	private static final MetafieldId	SRVOI_EQUIP_TYPE_ID;
	
	
	static {
		SRVO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_LINE, ArgoRefField.BZU_ID);
		SRVO_BL_NBR = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILL_OF_LADING, InventoryCargoField.BL_NBR);
		SRVO_BILLING_PARTY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID);
		SRVO_BILLING_PARTY_ROLE = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ROLE);
		
		ITMSRVTYP_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
		BL_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(InventoryCargoField.BL_CARRIER_VISIT, ArgoField.CV_ID);
		// SRVO_BL_CV_ID and SRVO_BL_LINE_ID are composed from BL_CV_ID and BL_LINE_ID, so those
		// two must be assigned earlier in this block.
		SRVO_BL_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILL_OF_LADING, BL_CV_ID);
		BL_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(InventoryCargoField.BL_LINE_OPERATOR, ArgoRefField.BZU_ID);
		SRVO_BL_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILL_OF_LADING, BL_LINE_ID);
		ITMSRVTYPUNIT_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, InventoryField.UNIT_ID);
		SRVOI_EQUIP_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVOI_EQUIP_TYPE, ArgoRefField.EQTYP_ID);
	}

	/**
	 * Default constructor.
	 */
	protected SnxServiceOrderExporter() {
		// Passes no translations and no namespace to the base exporter.
		super(null, null);
	}

	/**
	 * Constructor with namespace and translations passed in.
	 * @param inTranslations The translations for export.
	 * @param inNamespace The XML namespace to use for elements.
	 */
	protected SnxServiceOrderExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	/**
	 * Returns the query over all service orders.
	 */
	protected DomainQuery createScalarQuery() {
		// The full left outer join keeps orders whose line, bill of lading or billing party is
		// unset instead of dropping them; SRVO_EQ_BASE_ORDER is selected as the raw reference that
		// appendBookingElement loads later.
		DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrder").addDqField(OrdersField.SRVO_NBR).addDqField(SRVO_LINE_ID).addDqField(OrdersField.SRVO_EQ_BASE_ORDER)
							.addDqField(SRVO_BL_NBR).addDqField(SRVO_BL_LINE_ID).addDqField(SRVO_BL_CV_ID).addDqField(OrdersField.SRVO_START_DATE)
							.addDqField(OrdersField.SRVO_COMPLETION_DATE).addDqField(SRVO_BILLING_PARTY_ID).addDqField(SRVO_BILLING_PARTY_ROLE)
							.addDqField(OrdersField.SRVO_NOTES).addDqField(OrdersField.SRVO_STATUS).setFullLeftOuterJoin(true);

		return dq;
	}


	/**
	 * Creates the service order element.
	 * @return service order element representing this service order.
	 */
	protected Element createOneEntityElement() {
		Element srvoElement = createElement("service-order");
		// Number, billing party id and role go through the plain setter, while the remaining
		// fields use the optional variant.
		setAttributeFromField(srvoElement, "service-order-number", OrdersField.SRVO_NBR);
		setAttributeFromField(srvoElement, "billing-party", SRVO_BILLING_PARTY_ID);
		setAttributeFromField(srvoElement, "billing-party-role", SRVO_BILLING_PARTY_ROLE);
		setOptionalAttributeFromField(srvoElement, "order-line", SRVO_LINE_ID);
		setOptionalAttributeFromField(srvoElement, "start-date", OrdersField.SRVO_START_DATE);
		setOptionalAttributeFromField(srvoElement, "completion-date", OrdersField.SRVO_COMPLETION_DATE);
		setOptionalAttributeFromField(srvoElement, "notes", OrdersField.SRVO_NOTES);
		setOptionalAttributeFromField(srvoElement, "status", OrdersField.SRVO_STATUS);
		
		// Children are appended in this order, so bill of lading, booking and items appear in that
		// sequence in the output.
		appendBillOfLadingElement(srvoElement);
		appendBookingElement(srvoElement);
		appendOrderItemsElement(srvoElement);

		return srvoElement;
	}

	
	private void appendBillOfLadingElement (Element inSrvoElement) {
		// This element is added even when all three of its attributes are absent.
		Element bolElement = createElement("bill-of-ladding");
		setOptionalAttributeFromField(bolElement, "bl-nbr", SRVO_BL_NBR);
		setOptionalAttributeFromField(bolElement, "bl-line", SRVO_BL_LINE_ID);
		setOptionalAttributeFromField(bolElement, "bl-carrier-visit", SRVO_BL_CV_ID);
		inSrvoElement.addContent(bolElement);
	}
	
	private void appendBookingElement(Element inSrvoElement) {
		Serializable eqboGkey = (Serializable) getProperty(OrdersField.SRVO_EQ_BASE_ORDER);
		// An order with no base order gets no booking element, and the warning is logged in that
		// case too.
		if (eqboGkey == null || inSrvoElement == null) {
			LOGGER.warn("appendBookingElement called with null args");
			return;
		}
		// passed in EqboGkey to be used as persistent key of Booking (cannot cast to key)
		EqBaseOrder eqbo = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, eqboGkey);
		Element bkgElement = createElement("booking");
		// Line operator and carrier visit are read from the resolved equipment order, while the
		// booking number comes from the base order itself.
		EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(eqbo);

		String bkgNbr = eqbo.getEqboNbr();
		String lineId = eqo.getEqoLine().getBzuId();
		String cvId = eqo.getEqoVesselVisit().getCvId();
		setOptionalAttribute(bkgElement, "bkg-nbr", bkgNbr);
		setOptionalAttribute(bkgElement, "bkg-line", lineId);
		setOptionalAttribute(bkgElement, "bkg-carrier-visit", cvId);
		inSrvoElement.addContent(bkgElement);
		
	}
	
	private void appendOrderItemsElement (Element inSrvoElement) {
		Serializable srvoGkey = (Serializable) getProperty(OrdersField.SRVO_GKEY);
		if (srvoGkey == null || inSrvoElement == null) {
			LOGGER.warn("appendOrderItemsElement called with null args");
			return;
		}
		// Fetches every item of this order; the order of the addDqField calls fixes the array
		// indices read in the loop below.
		DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrderItem")
			.addDqField(OrdersField.SRVOI_EQ_HEIGHT)
			.addDqField(OrdersField.SRVOI_EQ_ISO_GROUP)
			.addDqField(OrdersField.SRVOI_EQ_SIZE)
			.addDqField(SRVOI_EQUIP_TYPE_ID)
			.addDqField(OrdersField.SRVOI_GKEY)
			.addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, srvoGkey));
		
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		
		// No rows means no items element at all.
		if (qr == null || qr.getTotalResultCount() == 0) return;
		
		Element itemsElement = createElement("items");
		
		
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Element itemElement = createElement("item");
			
			// Indices follow the addDqField order: height 0, ISO group 1, size 2, type id 3, gkey
			// 4; reordering the fields requires changing these.
			Object height = v[0];
			Object isoGroup = v[1];
			Object length = v[2];
			Object type = v[3];
			// The item gkey is not written out; it only keys the service-type query for this item.
			Object itemGkey = v[4];
					
			setOptionalAttribute(itemElement, "equipment-type", type);
			setOptionalAttribute(itemElement, "eq-size", length);
			setOptionalAttribute(itemElement, "eq-iso-group", isoGroup);
			setOptionalAttribute(itemElement, "eq-height", height);
			
			appendItemServiceTypesElement(itemElement, (Serializable)itemGkey);
			
			itemsElement.addContent(itemElement);
		}
		
		inSrvoElement.addContent(itemsElement);
	}
	
	private void appendItemServiceTypesElement (Element inItmSrvTypElement, Serializable inItemGkey) {		
		if (inItemGkey == null || inItmSrvTypElement == null) {
			LOGGER.warn("appendItemServiceTypesElement called with null args");
			return;
		}		
		// Runs once per item, selecting event type id, gkey and quantity in that order for v[0],
		// v[1] and v[2] below.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType")
			.addDqField(ITMSRVTYP_EVENT_TYPE_ID)
			.addDqField(OrdersField.ITMSRVTYP_GKEY)
			.addDqField(OrdersField.ITMSRVTYP_QTY)			
			.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, inItemGkey));		
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		
		if (qr == null || qr.getTotalResultCount() == 0) return;
		
		Element itemsElement = createElement("service-types");
		
		
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Element itemElement = createElement("service-type");
			
			Object eventTypeId = v[0];
			Object itmsrvtypeGkey = v[1];
			Object qty = v[2];
					
			// Event type and quantity use the plain setter, unlike the optional attributes
			// elsewhere in this exporter.
			setAttribute(itemElement, "event-type", eventTypeId);
			setAttribute(itemElement, "quantity", qty);
			
			// The service type's gkey drives a further query for its units, which nest under this
			// service-type element.
			appendUnitsElement(itemElement, (Serializable)itmsrvtypeGkey);
			
			itemsElement.addContent(itemElement);
		}
		
		inItmSrvTypElement.addContent(itemsElement);
	}
	
	private void appendUnitsElement (Element inItemElement, Serializable inSrvTypeGkey) {		
		if (inSrvTypeGkey == null || inItemElement == null) {
			LOGGER.warn("appendExpectedEmptyContainersElement called with null args");
			return;
		}
		// Selects unit id and status for one service type; v[0] and v[1] below follow this order.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
			.addDqField(ITMSRVTYPUNIT_ID)
			.addDqField(OrdersField.ITMSRVTYPUNIT_STATUS)
			.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, inSrvTypeGkey));
		
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		
		// No rows leaves the service-type element without a units child.
		if (qr == null || qr.getTotalResultCount() == 0) return;
		
		Element unitsElement = createElement("units");
		
		
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Element unitElement = createElement("unit");
			
			Object unitNum = v[0];
			Object unitStatus = v[1];
					
			setOptionalAttribute(unitElement, "equip-nbr", unitNum);
			setOptionalAttribute(unitElement, "unit-status", unitStatus);
			
			unitsElement.addContent(unitElement);
		}
		
		inItemElement.addContent(unitsElement);		
	}
	
	
	/**
	 * Initialized during class initialization, before any instance method can log through it, so
	 * its position after the static block does not matter.
	 */
	private static final Logger LOGGER = Logger.getLogger(SnxServiceOrderExporter.class);
}
