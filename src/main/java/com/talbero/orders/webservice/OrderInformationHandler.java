/*
 * Answers an order-information web-service request: it reads an order number, order type and
 * optional line and vessel visit from the request's order element, looks up the matching equipment
 * orders, and writes each one into the caller's response element as XML.
 * readAndProcessOrderInfoElement checks the input and calls getOrderInformation to fetch and
 * narrow the orders. It then sends each order, by subtype, to a prepare method that builds a
 * delivery, receive or loadout order element, while bookings go to prepareBookingResponse. The
 * add-elements methods fill each order element with attributes, child elements and an items list,
 * and per item the append helpers query units by the item's gkey to list linked containers. All
 * output builds up in the one response element passed in, which is serialized into the caller's
 * QueryResultType on each of its four return paths.
 */
package com.talbero.orders.webservice;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Keeps no instance state, so each request works only on the elements and orders handed to it;
 * getLineOperator, getCarrierVisit, addChildElement and prepareBookingResponse are inherited from
 * OrdersGenericHandler.
 */
public class OrderInformationHandler extends OrdersGenericHandler {

	/**
	 * Returns the caller's own inResultType after setting its result to the serialized
	 * inResponseElement; on bad input or no match it registers a BizViolation on
	 * inOutMessageCollector rather than throwing, so the caller must read the collector to tell an
	 * error response from a real one.
	 */
	public QueryResultType readAndProcessOrderInfoElement(final MessageCollector inOutMessageCollector, final QueryResultType inResultType,
															  final Element inOrderInfoElement,	Element inResponseElement) throws BizViolation {

		QueryResultType orderInfoResType = new QueryResultType();
		Element orderElement =  inOrderInfoElement.getChild("order");
		String orderNbr = orderElement.getAttributeValue("number");
		String orderType = orderElement.getAttributeValue("order-type");
		// The number is checked before the type, so a request missing both reports only the
		// missing "number" attribute and stops there.
		if(orderNbr == null || StringUtils.isEmpty(orderNbr) || "".equals(orderNbr)){
			inOutMessageCollector.registerExceptions(BizViolation.create(OrdersPropertyKeys.WS_ORDER_NUMBER_NOT_FOUND, null, "number"));
			// The response is serialized as it stands, with no order content, so the caller still
			// gets a well-formed result alongside the registered error.
			inResultType.setResult(XmlUtil.toString(inResponseElement, true));
			return inResultType;
		}

		if(orderType == null || StringUtils.isEmpty(orderType) || "".equals(orderType)){
			inOutMessageCollector.registerExceptions(BizViolation.create(OrdersPropertyKeys.WS_ORDER_TYPE_NOT_FOUND, null, "order-type"));
			inResultType.setResult(XmlUtil.toString(inResponseElement, true));
			return inResultType;
		}
		// Both attributes are optional; they are resolved through the inherited lookups, and when
		// a lookup yields null getOrderInformation skips that filter rather than failing.
		String lineId = orderElement.getAttributeValue("lineId");
		String vvId  = orderElement.getAttributeValue("vessel-visit");
		List<EquipmentOrder> equipmentOrders = getOrderInformation(orderType,orderNbr, getLineOperator(lineId), getCarrierVisit(vvId));
		// The BizViolation carries both the number and the type, so the message can name the exact
		// search that found nothing.
		if(equipmentOrders.isEmpty()){ // no order details for search criteria
			inOutMessageCollector.registerExceptions(BizViolation.create(OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND,null,orderNbr,orderType));
			inResultType.setResult(XmlUtil.toString(inResponseElement, true));
			return inResultType;
		}
		Iterator<EquipmentOrder> listIterator = equipmentOrders.listIterator();
		while(listIterator.hasNext()){
			EquipmentOrder equipmentOrder = listIterator.next();
			// The four checks are independent ifs, and each cast is guarded by its subtype test;
			// an order whose subtype matches none of them adds nothing to the response.
			if(EquipmentOrderSubTypeEnum.EDO.equals(equipmentOrder.getEqboSubType())){
				prepareEDOResponse(inResponseElement,(EquipmentDeliveryOrder)equipmentOrder);
			}
			if(EquipmentOrderSubTypeEnum.ERO.equals(equipmentOrder.getEqboSubType())){
				prepareEROResponse(inResponseElement,(EquipmentReceiveOrder)equipmentOrder);
			}
			if(EquipmentOrderSubTypeEnum.ELO.equals(equipmentOrder.getEqboSubType())){
				prepareELOResponse(inResponseElement,(EquipmentLoadoutOrder)equipmentOrder);
			}
			if(EquipmentOrderSubTypeEnum.BOOK.equals(equipmentOrder.getEqboSubType())){
				prepareBookingResponse(inResponseElement,(Booking)equipmentOrder);
			}
		}
		// Every matched order has by now been appended to the same inResponseElement, so one
		// serialization covers them all in the finder's list order.
		inResultType.setResult(XmlUtil.toString(inResponseElement, true));

		return inResultType;

	}

	/**
	 * Starts from every order with the given number and narrows it by type, carrier visit and line
	 * in that order; the filter calls get the list itself and nothing is reassigned, so the result
	 * is whatever those calls leave in that same list object.
	 */
	private List<EquipmentOrder> getOrderInformation(String inOrderType, String inOrderNbr, LineOperator inLineOperator, CarrierVisit inCarrierVisit) {

		// The finder is fetched from the Roastery bean registry on each call instead of being held
		// in a field.
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

		List<EquipmentOrder> equipmentOrders = ordersFinder.findEquipmentOrderByNbr(inOrderNbr);
		if(inOrderType != null) {
			ordersFinder.filterOrdersByOrderType(equipmentOrders, inOrderType);
		}
		if(inCarrierVisit != null){
			ordersFinder.filterOrdersByCarrierVisit(equipmentOrders, inCarrierVisit);
		}
		if(inLineOperator != null){
			ordersFinder.filterOrdersByLine(equipmentOrders, inLineOperator);
		}
		return equipmentOrders;
	}

	/**
	 * Each prepare method builds its order element fully before attaching it, so a partly built
	 * order is never linked into the response while its fields are being added.
	 */
	private void prepareEDOResponse(Element inEdoResponse, EquipmentDeliveryOrder inDeliveryOrder) {
		Element edoElement = createEdoElement();

		addElementsForEdo(edoElement, inDeliveryOrder);
		inEdoResponse.addContent(edoElement);
	}

	private void prepareEROResponse(Element inEroResponse, EquipmentReceiveOrder inReceiveOrder) {
		Element eroElement = createEroElement();
		addElementsForEro(eroElement,inReceiveOrder);
		inEroResponse.addContent(eroElement);
	}

	private void prepareELOResponse(Element inEloResponse, EquipmentLoadoutOrder inLoadoutOrder) {
		Element eloElement = createEloElement();

		addElementsForElo(eloElement,inLoadoutOrder);
		inEloResponse.addContent(eloElement);
	}

	/**
	 * All three order elements and the items wrapper are created in the ARGO namespace; the
	 * add-elements methods read that namespace back so their child elements share it.
	 */
	private Element createEdoElement() {
		return new Element("equipment-delivery-order", XmlUtil.ARGO_NAMESPACE);
	}

	private Element createEroElement() {
		return new Element("equipment-receive-order", XmlUtil.ARGO_NAMESPACE);
	}

	private Element createEloElement() {
		return new Element("equipment-loadout-order", XmlUtil.ARGO_NAMESPACE);
	}

	private Element createItemsElement() {
		return new Element("items", XmlUtil.ARGO_NAMESPACE);
	}

	private void addElementsForEdo(Element inEdoElement, EquipmentDeliveryOrder inDeliveryOrder) {

		Namespace ns = inEdoElement.getNamespace();

		// The number is the one order attribute written without a null check on the order, since
		// an order found by number must have one.
		XmlUtil.setAttribute(inEdoElement,"number",inDeliveryOrder.getEqboNbr(), null);
		//Adding line
		if(inDeliveryOrder.getEqoLine() != null) {
			addChildElement(inEdoElement,inDeliveryOrder.getEqoLine().getBzuId(),"line",ns);
		}
		//Adding facility
		if(inDeliveryOrder.getEqoFacility() !=null) {
			XmlUtil.setOptionalAttribute(inEdoElement,"facility",inDeliveryOrder.getEdoFacility(),null);
		}
		//Adding agent
		if(inDeliveryOrder.getEqoAgent()!= null){
			addChildElement(inEdoElement,inDeliveryOrder.getEqoAgent().getBzuId(),"agent",ns);
		}
		//Adding truck company
		if(inDeliveryOrder.getEqoTruckCo() != null){
			addChildElement(inEdoElement,inDeliveryOrder.getEqoTruckCo().getBzuId(),"truck-co",ns);
		}
		//Adding shipper
		if(inDeliveryOrder.getEqoShipper() != null) {
			addChildElement(inEdoElement,inDeliveryOrder.getEqoShipper().getBzuId(),"shipper",ns);
		}
		//Adding destination
		XmlUtil.setOptionalAttribute(inEdoElement, "destination", inDeliveryOrder.getEqoDestination(), null);
		//Adding ignore damages
		XmlUtil.setOptionalAttribute(inEdoElement, "ignore-damages", inDeliveryOrder.getEqoIgnoreDamages(), null);
		//Adding ignore holds
		XmlUtil.setOptionalAttribute(inEdoElement, "ignore-holds", inDeliveryOrder.getEqoIgnoreHolds(), null);
		//Adding prevent type substitution
		XmlUtil.setOptionalAttribute(inEdoElement, "prevent-type-subst", inDeliveryOrder.getEqoPreventTypeSubst(), null);
		//Adding owned or leased
		XmlUtil.setOptionalAttribute(inEdoElement, "owned-or-leased", inDeliveryOrder.getEqoOwnedOrLeased(), null);
		//Adding note
		XmlUtil.setOptionalAttribute(inEdoElement,"notes", inDeliveryOrder.getEqoNotes(),null);
		//Adding quantity
		XmlUtil.setOptionalAttribute(inEdoElement,"qty",inDeliveryOrder.getEqoQuantity(),null);
		//Adding eqo items
		appendEdoItemsElement(inEdoElement,inDeliveryOrder);

	}

	/**
	 * Builds the receive-order element: line and agent become child elements, while status, notes,
	 * facility id and quantity become attributes, and each item becomes an ero-item under items.
	 */
	private void addElementsForEro(Element inEroElement, EquipmentReceiveOrder inReceiveOrder) {
		Namespace ns = inEroElement.getNamespace();

		XmlUtil.setAttribute(inEroElement,"number",inReceiveOrder.getEqboNbr(), null);
		//Add Line
		if(inReceiveOrder.getEqoLine() != null){
			addChildElement(inEroElement,inReceiveOrder.getEqoLine().getBzuId(),"line",ns);
		}
		//Add Agent
		if(inReceiveOrder.getEqoAgent()!= null) {
			addChildElement(inEroElement,inReceiveOrder.getEqoAgent().getBzuId(),"agent",ns);
		}
		//Add status
		if(inReceiveOrder.getEqoEqStatus()!= null) {
			// The status is written by its name, and only when the order has one.
			XmlUtil.setAttribute(inEroElement,"status",inReceiveOrder.getEqoEqStatus().getName(), null);
		}
		//Add prevent type substitution
		XmlUtil.setOptionalAttribute(inEroElement,"prevent-type-subst",inReceiveOrder.getEqoPreventTypeSubst(), null);
		//Add notes
		XmlUtil.setOptionalAttribute(inEroElement,"notes",inReceiveOrder.getEqoNotes(), null);
		//Add facility
		if(inReceiveOrder.getEqoFacility() != null) {
			// Only the facility's id is written, not the facility object.
			XmlUtil.setOptionalAttribute(inEroElement,"facility",inReceiveOrder.getEqoFacility().getFcyId(), null);
		}
		//Add quantity
		XmlUtil.setOptionalAttribute(inEroElement,"qty",inReceiveOrder.getEqoQuantity(), null);

		Set<EquipmentOrderItem> eroOrderItems = inReceiveOrder.getEqboOrderItems();
		Element itemsElement = createItemsElement();
		// The items wrapper is attached only when the order has at least one item, so an order
		// without items has no empty items element.
		if(eroOrderItems!= null && !eroOrderItems.isEmpty()){
			// JDOM attaches the element itself, not a copy, so ero-items added to itemsElement
			// later in the loop still show in the order element.
			inEroElement.addContent(itemsElement);
			for (EquipmentOrderItem equipmentOrderItem : eroOrderItems) {
				Element eroItemElement = new Element("ero-item",itemsElement.getNamespace());
				XmlUtil.setAttribute(eroItemElement,"quantity",equipmentOrderItem.getEqoiQty(), null);
				// The item's tally is written as tally-in here, while loadout and delivery items
				// write the same getter as tally-out.
				XmlUtil.setAttribute(eroItemElement,"tally-in",equipmentOrderItem.getEqoiTally(), null);
				if(equipmentOrderItem.getEqoiSampleEquipType() != null) {
					XmlUtil.setOptionalAttribute(eroItemElement,"equipment-type",equipmentOrderItem.getEqoiSampleEquipType().getEqtypId(),null);
				}
				if(equipmentOrderItem.getEqoiEqHeight() != null) {
					XmlUtil.setOptionalAttribute(eroItemElement,"eq-height",equipmentOrderItem.getEqoiEqHeight().getName(),null);
				}
				if(equipmentOrderItem.getEqoiEqIsoGroup() != null){
					XmlUtil.setAttribute(eroItemElement,"iso-group",equipmentOrderItem.getEqoiEqIsoGroup().getName(), itemsElement.getNamespace());
				}
				if(equipmentOrderItem.getEqoiEqSize() != null) {
					XmlUtil.setOptionalAttribute(eroItemElement,"eq-size",equipmentOrderItem.getEqoiEqSize().getName(), null);
				}
				XmlUtil.setOptionalAttribute(eroItemElement,"seq-nbr",equipmentOrderItem.getEqoiSeqNbr(), null);
				XmlUtil.setOptionalAttribute(eroItemElement, "rcv-limit", equipmentOrderItem.getEqoiTallyReceive(),null);
				// Lists the units expected to arrive against this item, looked up by the item's
				// gkey rather than through the item object.
				appendExpectedEmptyContainersElement(eroItemElement,equipmentOrderItem.getEqboiGkey());
				itemsElement.addContent(eroItemElement);
			}
		}
	}

	/**
	 * Builds the loadout-order element: line and vessel visit as child elements, an optional
	 * routing element, notes and quantity attributes, then one elo-item per order item.
	 */
	private void addElementsForElo(Element inEloElement, EquipmentLoadoutOrder inLoadoutOrder) {
		Namespace ns = inEloElement.getNamespace();

		XmlUtil.setAttribute(inEloElement,"number",inLoadoutOrder.getEqboNbr(), null);
		//Add line
		if(inLoadoutOrder.getEqoLine() != null){
			addChildElement(inEloElement,inLoadoutOrder.getEqoLine().getBzuId(),"line",ns);
		}
		//Add vessel-visit
		if(inLoadoutOrder.getEqoVesselVisit() != null) {
			// The vessel visit is written by its carrier-visit id.
			addChildElement(inEloElement,inLoadoutOrder.getEqoVesselVisit().getCvId(),"vessel-visit",ns);
		}
		//Add routing params
		Element routingElement = new Element("routing", ns);
		if(inLoadoutOrder.getEqoPod1() != null || inLoadoutOrder.getEqoPol() != null || inLoadoutOrder.getEqoPodOptional() != null ) {
			if (inLoadoutOrder.getEqoPod1() != null) {
				XmlUtil.setOptionalAttribute(routingElement, "pod-1", inLoadoutOrder.getEqoPod1().getPointId(), null);
			}
			if (inLoadoutOrder.getEqoPol() != null) {
				XmlUtil.setOptionalAttribute(routingElement, "pol", inLoadoutOrder.getEqoPol().getPointId(), null);
			}
			if(inLoadoutOrder.getEqoPodOptional() != null) {
				XmlUtil.setOptionalAttribute(routingElement, "pod-optional", inLoadoutOrder.getEqoPodOptional().getPointId(), null);
			}
			inEloElement.addContent(routingElement);
		}
		//Add notes
		XmlUtil.setOptionalAttribute(inEloElement,"notes",inLoadoutOrder.getEqoNotes(), null);
		//Add quantity
		XmlUtil.setOptionalAttribute(inEloElement,"qty",inLoadoutOrder.getEqoQuantity(), null);
		//Add elo items
		Set<EquipmentOrderItem> eloItems = inLoadoutOrder.getEqboOrderItems();
		// As with receive orders, no items element is written when the order has no items.
		if(eloItems!= null && !eloItems.isEmpty()){
			Element itemsElement = createItemsElement();
			inEloElement.addContent(itemsElement);
			for (EquipmentOrderItem equipmentOrderItem : eloItems) {
				Element eloItemElement = new Element("elo-item",itemsElement.getNamespace());
				XmlUtil.setAttribute(eloItemElement,"quantity",equipmentOrderItem.getEqoiQty(), null);
				// Same tally value as tally-in on receive items, named for outbound movement here.
				XmlUtil.setAttribute(eloItemElement,"tally-out",equipmentOrderItem.getEqoiTally(), null);
				if(equipmentOrderItem.getEqoiEqSize() != null) {
					XmlUtil.setOptionalAttribute(eloItemElement,"eq-size",equipmentOrderItem.getEqoiEqSize().getName(), null);
				}
				if(equipmentOrderItem.getEqoiEqIsoGroup() != null) {
					XmlUtil.setAttribute(eloItemElement,"iso-group",equipmentOrderItem.getEqoiEqIsoGroup().getName(), null);
				}
				if(equipmentOrderItem.getEqoiEqHeight() != null) {
					XmlUtil.setOptionalAttribute(eloItemElement,"eq-height",equipmentOrderItem.getEqoiEqHeight().getName(),null);
				}
				if(equipmentOrderItem.getEqoiSampleEquipType() != null) {
					XmlUtil.setOptionalAttribute(eloItemElement,"equipment-type",equipmentOrderItem.getEqoiSampleEquipType().getEqtypId(),null);
				}
				XmlUtil.setOptionalAttribute(eloItemElement, "seq-nbr",equipmentOrderItem.getEqoiSeqNbr(),null);
				XmlUtil.setOptionalAttribute(eloItemElement, "ftr",equipmentOrderItem.getEqoiFtr(),null);
				XmlUtil.setOptionalAttribute(eloItemElement, "remarks",equipmentOrderItem.getEqoiRemarks(),null);
				if(equipmentOrderItem.getEqoiEqGrade() != null) {
					XmlUtil.setOptionalAttribute(eloItemElement, "eq-grade",equipmentOrderItem.getEqoiEqGrade().getEqgrdId(),null);
				}
				if(equipmentOrderItem.getEqoiEqMaterial() != null) {
					XmlUtil.setOptionalAttribute(eloItemElement, "eq-material",equipmentOrderItem.getEqoiEqMaterial().getName(),null);
				}
				if(equipmentOrderItem.getEqoiAccType() !=null) {
					// The accessory type is written as a child element, not as an attribute like
					// the other item fields.
					addChildElement(eloItemElement,equipmentOrderItem.getEqoiAccType(),"acc-type",itemsElement.getNamespace());
				}
				// A serial-ranges element is added to every item, even when the item has no serial
				// ranges to put in it.
				Element serialRangesElement = new Element("serial-ranges");
				XmlUtil.setOptionalAttribute(serialRangesElement,"serial-range",equipmentOrderItem.getEqoiSerialRanges(), null);
				eloItemElement.addContent(serialRangesElement);
				// Lists units reserved to leave against this item, keyed by the item's gkey.
				appendReservedEquipmentsElement(eloItemElement,equipmentOrderItem.getEqboiGkey());
				itemsElement.addContent(eloItemElement);
			}
		}
	}

	// Lists the units whose arrival order item is the given item
	private void appendExpectedEmptyContainersElement(Element inItemElement, Serializable inEqboiGkey) {
		// Either null argument ends the call with only a warning, so a missing gkey gives an item
		// with no expected-containers element.
		if(inEqboiGkey == null || inItemElement== null) {
			LOGGER.warn("appendExpectedEmptyContainersElement called with null args");
			return;
		}
		// Asks for one field only, the full equipment id reached through the unit's equipment, for
		// units whose arrival order item matches the gkey.
		DomainQuery dq = QueryUtils.createDomainQuery("Unit").addDqField(UE_EQ_ID_FULL)
						.addDqPredicate(PredicateFactory.eq(InventoryField.UE_ARRIVAL_ORDER_ITEM,inEqboiGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// With no matching units the wrapper is not added at all, so an absent element, not an
		// empty one, means no expected containers.
		if(qr == null || qr.getTotalResultCount() == 0){
			return;
		}
		Element containersElement = new Element("expected-empty-containers");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			// Each row is an array of the requested fields in order; with one field asked for, the
			// equipment id sits at index 0.
			Object[] v = (Object[]) iterator.next();
			Element containerElement = new Element("expected-empty-container");
			Object equipNum = v[0];
			XmlUtil.setAttribute(containerElement,"equip-number",equipNum,containersElement.getNamespace());
			containersElement.addContent(containerElement);
		}
		// The wrapper is attached only after all rows are added, so the item never holds a partly
		// filled list.
		inItemElement.addContent(containersElement);
	}

	/**
	 * Writes one edo-item per order item into a single items element, which is created and
	 * attached only when the order has items.
	 */
	private void appendEdoItemsElement(Element inEdoElement, EquipmentDeliveryOrder inDeliveryOrder) {
		Set<EquipmentOrderItem> edoItems = inDeliveryOrder.getEqboOrderItems();
		if(edoItems != null && !edoItems.isEmpty()) {
			Element edoItemsElement = createItemsElement();
			inEdoElement.addContent(edoItemsElement);
			for (EquipmentOrderItem equipmentOrderItem : edoItems) {
				Element edoItemElement = new Element("edo-item",edoItemsElement.getNamespace());
				XmlUtil.setAttribute(edoItemElement,"quantity",equipmentOrderItem.getEqoiQty(), null);
				XmlUtil.setAttribute(edoItemElement,"tally-out",equipmentOrderItem.getEqoiTally(), null);
				XmlUtil.setOptionalAttribute(edoItemElement,"seq-nbr",equipmentOrderItem.getEqoiSeqNbr(), null);
				if(equipmentOrderItem.getEqoiEqSize() != null) {
					XmlUtil.setOptionalAttribute(edoItemElement,"eq-size",equipmentOrderItem.getEqoiEqSize().getName(), null);
				}
				if(equipmentOrderItem.getEqoiEqIsoGroup() != null){
					XmlUtil.setAttribute(edoItemElement,"iso-group",equipmentOrderItem.getEqoiEqIsoGroup().getName(),inEdoElement.getNamespace());
				}
				if(equipmentOrderItem.getEqoiEqHeight() != null) {
					XmlUtil.setAttribute(edoItemElement,"eq-height",equipmentOrderItem.getEqoiEqHeight(),null);
				}
				XmlUtil.setOptionalAttribute(edoItemElement, "tally-limit", equipmentOrderItem.getEqoiTallyLimit(), null);
				if(equipmentOrderItem.getEqoiSampleEquipType() != null) {
					XmlUtil.setOptionalAttribute(edoItemElement,"equipment-type",equipmentOrderItem.getEqoiSampleEquipType().getEqtypId(), null);
				}
				// Both the equipment-type id and its description come from the same sample
				// equipment type, so they appear together or not at all.
				if(equipmentOrderItem.getEqoiSampleEquipType()!= null) {
					XmlUtil.setOptionalAttribute(edoItemElement,"equip-type-description",equipmentOrderItem.getEqoiSampleEquipType().getEqtypDescription(),inEdoElement.getNamespace());
				}
				if(equipmentOrderItem.getEqoiEqGrade() != null) {
					XmlUtil.setOptionalAttribute(edoItemElement,"eq-grade",equipmentOrderItem.getEqoiEqGrade().getEqgrdId(), null);
				}
				if(equipmentOrderItem.getEqoiAccType() != null) {
					addChildElement(edoItemElement,equipmentOrderItem.getEqoiAccType(),"acc-type",inEdoElement.getNamespace());
				}
				XmlUtil.setOptionalAttribute(edoItemElement, "tare-wt-max",equipmentOrderItem.getEqoiTareWeightMax(),null);
				if(equipmentOrderItem.getEqoiEqMaterial() != null) {
					XmlUtil.setOptionalAttribute(edoItemElement, "eq-material",equipmentOrderItem.getEqoiEqMaterial().getName(),null);
				}
				XmlUtil.setOptionalAttribute(edoItemElement, "feature-id",equipmentOrderItem.getEqoiFtr(),null);
				XmlUtil.setOptionalAttribute(edoItemElement, "remarks",equipmentOrderItem.getEqoiRemarks(),null);
				XmlUtil.setOptionalAttribute(edoItemElement, "safe-wt-min",equipmentOrderItem.getEqoiSafeWeightMin(),null);
				XmlUtil.setOptionalAttribute(edoItemElement, "req-equip-condition",equipmentOrderItem.getEqoiEqCondition(),null);
				XmlUtil.setOptionalAttribute(edoItemElement, "is-powered",equipmentOrderItem.getEqoiIsPowered(),null);
				XmlUtil.setOptionalAttribute(edoItemElement, "temp-reqrd",equipmentOrderItem.getEqoiTempRequired(),null);
				Element serialRangesElement = new Element("serial-ranges");
				XmlUtil.setOptionalAttribute(serialRangesElement,"serial-range",equipmentOrderItem.getEqoiSerialRanges(),null);
				edoItemElement.addContent(serialRangesElement);
				// Reserved containers are appended last, after serial-ranges, so they follow every
				// other child of the item.
				appendReservedEquipmentsElement(edoItemElement,equipmentOrderItem.getEqboiGkey());
				edoItemsElement.addContent(edoItemElement);
			}
		}
	}

	// Lists the units already delivered against the given order item
	private void appendDeliveredEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
		// A null gkey adds nothing, and no warning is logged here, unlike for expected containers.
		if(inEqboiGkey == null) {
			return;
		}
		// Loads the order item by its gkey so the unit finder can be given the entity rather than
		// the key.
		EquipmentOrderItem eqoItem = (EquipmentOrderItem)HibernateApi.getInstance().load(EquipmentOrderItem.class,inEqboiGkey);
		Collection<Unit> unitsDelivered = getFndr().findUnitsDeliveredForOrderItem(eqoItem);
		// As with the query-based helpers, an empty result adds no wrapper element.
		if(unitsDelivered.isEmpty()){
			return;
		}
		Element deliverEquipsElement = new Element("delivered-containers");
		for (Unit unit : unitsDelivered) {
			Element deliverEquipElement = new Element("delivered-container");
			// The unit id is written directly from each loaded Unit, not read from a query row.
			XmlUtil.setAttribute(deliverEquipElement,"number",unit.getUnitId(),deliverEquipsElement.getNamespace());
			deliverEquipsElement.addContent(deliverEquipElement);
		}
		inItemElement.addContent(deliverEquipsElement);
	}

	// Lists the units whose departure order item is the given item
	private void appendReservedEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
		if(inEqboiGkey == null) {
			return;
		}
		// Same query shape as for expected containers, but matched on the departure order item
		// instead of the arrival one.
		DomainQuery dq = QueryUtils.createDomainQuery("Unit").addDqField(UE_EQ_ID_FULL)
						.addDqPredicate(PredicateFactory.eq(InventoryField.UE_DEPARTURE_ORDER_ITEM,inEqboiGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// A null or empty result adds nothing, so items with no reservations carry no
		// reserved-containers element.
		if(qr == null || qr.getTotalResultCount() == 0){
			return;
		}
		Element rsrvEquipsElement = new Element("reserved-empty-containers");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext();) {
			Object[] v = (Object[]) iterator.next();
			Object equipNum = v[0];
			Element rsrvEquipElement = new Element("reserved-empty-container");
			XmlUtil.setAttribute(rsrvEquipElement,"equip-number",equipNum,rsrvEquipsElement.getNamespace());
			rsrvEquipsElement.addContent(rsrvEquipElement);
		}
		inItemElement.addContent(rsrvEquipsElement);
	}

	/**
	 * Looked up from the Roastery bean registry on every call rather than cached.
	 */
	private UnitFinder getFndr() {
		return (UnitFinder) Roastery.getBean("unitFinder");
	}
	/**
	 * Compound field path from a unit to its equipment's full id, shared by both query-based
	 * helpers so they select the same value at index 0.
	 */
	private static final MetafieldId UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT, ArgoRefField.EQ_ID_FULL);

	/**
	 * Used only to warn when the expected-containers helper is given a null argument.
	 */
	private static final Logger LOGGER = Logger.getLogger(OrderInformationHandler.class);
}
