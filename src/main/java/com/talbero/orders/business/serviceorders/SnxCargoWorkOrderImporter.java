/*
 * Imports cargo work orders from SNX XML elements, creating the order header when no order exists
 * for the number and billing party, and rejecting an order already in COMPLETED status.
 * parseElement resolves the header and optional facility, then hands the items element to
 * parseItems, which resolves each item's bill of lading, BL item and optional cargo lot. Each item
 * is created or updated through createOrUpdateCargoWorkOrderItem, and its recorded events go to
 * recordWorkOrderEvent. Flex-field children of both the order and its items are copied through
 * setFlexField. Dates are parsed in the user time zone captured when the importer is constructed.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.CarrierModeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.util.XmlUtil;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.cargo.business.model.CargoLotIdentified;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxCargoWorkOrderImporter extends AbstractSnxEntityImporter implements SnxCargoWorkOrderBase  {

	/**
	 * Entry point for one work-order element; a BizViolation aborts the rest of the element,
	 * including items after the failing one.
	 */
	public void parseElement(Element inElement) throws BizViolation
	{
		// Registers the work order number as this record's identifier before any lookup can throw,
		// so errors can be tied to the record.
		recordIdentifier(inElement, "work-order-number");	
		Namespace ns = inElement.getNamespace();
		String cargoWorkOrderNbr = getRequiredAttributeStringValue(inElement, "work-order-number");
		ScopedBizUnit srvoBillingParty  = (ScopedBizUnit)getOptionalAttributeValue(inElement, "billing-party-id", ScopedBizUnit.class, null);
		CargoWorkOrder cargoWorkOrder =  CargoWorkOrder.findCargoWorkOrder(cargoWorkOrderNbr, srvoBillingParty);
		// An existing order is reused as is, but a completed one can no longer take items or
		// events, so the whole element is rejected.
		if(cargoWorkOrder != null && ServiceOrderStatusEnum.COMPLETED.equals(cargoWorkOrder.getSrvoStatus())) {
            throw BizViolation.create(OrdersPropertyKeys.CARGO_WORK_ORDER_ALREADY_COMPLETED, null, cargoWorkOrderNbr);
        }
		EdiPostingContext postingContext = ContextHelper.getThreadEdiPostingContext();
		Facility facility = null;
		// Without a thread EDI posting context the facility stays null and is passed that way to
		// the order factory; with one, the facility must be found.
		if(postingContext != null){
			facility = findFacilityForSnxMessage(postingContext);
			if(facility == null) {
				throw BizViolation.create(PropertyKeyFactory.valueOf("Could not find the Facility"), null);
			}
		}
		
		// Header attributes such as line, dates and notes are read only when a new order is
		// created; for an existing order they are ignored.
		if (cargoWorkOrder == null) {
			ScopedBizUnit srvoLine  = (ScopedBizUnit)getOptionalAttributeValue(inElement, "line-operator-id", ScopedBizUnit.class, null);
			Date srvoStartDate = XmlUtil.getAttributeDateValue(inElement, "start-date", ns, _timeZone);
			Date srvoCompletionDate = XmlUtil.getAttributeDateValue(inElement, "completion-date", ns, _timeZone);
			String srvoNotes = XmlUtil.getAttributeStringValue(inElement, "notes", ns );
			cargoWorkOrder = CargoWorkOrder.createCargoWorkOrder(srvoBillingParty, srvoLine, srvoStartDate, 
							srvoCompletionDate,srvoNotes, facility);
		}
		// Items are optional; with no items element only the header and its flex fields are
		// processed.
		Element itemsElement = inElement.getChild("items", inElement.getNamespace());
		if (itemsElement != null && cargoWorkOrder != null) {
			parseItems(itemsElement, cargoWorkOrder);
		}
		Element cargoWorkOrderFlexElement = getOptionalChildElement(inElement, "crgwo-flex-fields");
		if (cargoWorkOrderFlexElement != null) {
			parseCwoFlexElement(cargoWorkOrder, cargoWorkOrderFlexElement);
		}
	}

	/**
	 * Copies up to ten string, five double and five date flex attributes onto the order; each
	 * attribute is optional and maps to the SRVO flex field with the same suffix.
	 */
	protected void parseCwoFlexElement(CargoWorkOrder inCwo, Element inCargoWorkOrderFlexElement) throws BizViolation {
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-01", OrdersField.SRVO_FLEX_STRING01);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-02", OrdersField.SRVO_FLEX_STRING02);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-03", OrdersField.SRVO_FLEX_STRING03);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-04", OrdersField.SRVO_FLEX_STRING04);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-05", OrdersField.SRVO_FLEX_STRING05);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-06", OrdersField.SRVO_FLEX_STRING06);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-07", OrdersField.SRVO_FLEX_STRING07);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-08", OrdersField.SRVO_FLEX_STRING08);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-09", OrdersField.SRVO_FLEX_STRING09);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-String-10", OrdersField.SRVO_FLEX_STRING10);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Double-01", OrdersField.SRVO_FLEX_DOUBLE01);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Double-02", OrdersField.SRVO_FLEX_DOUBLE02);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Double-03", OrdersField.SRVO_FLEX_DOUBLE03);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Double-04", OrdersField.SRVO_FLEX_DOUBLE04);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Double-05", OrdersField.SRVO_FLEX_DOUBLE05);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Date-01", OrdersField.SRVO_FLEX_DATE01);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Date-02", OrdersField.SRVO_FLEX_DATE02);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Date-03", OrdersField.SRVO_FLEX_DATE03);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Date-04", OrdersField.SRVO_FLEX_DATE04);
		setFlexField(inCwo, inCargoWorkOrderFlexElement, "flex-Date-05", OrdersField.SRVO_FLEX_DATE05);
	}

	/**
	 * Thin wrapper so every flex mapping goes through the same optional-property setter with the
	 * element and entity in a fixed order.
	 */
	private void setFlexField(Entity inEntity, Element inElement, String inFlexAttributeName, MetafieldId inFieldId) throws BizViolation
	{
		setOptionalProperty(inElement, inFlexAttributeName, inEntity, inFieldId);
	}

	/**
	 * Processes each item child in document order, so items already saved stay saved when a later
	 * item throws.
	 */
	private void parseItems(Element inItemsElement,  CargoWorkOrder inCargoWorkOrder) throws BizViolation {
		inCargoWorkOrder.getSrvoBillingParty();
		Namespace ns = inItemsElement.getNamespace();
		List<Element> itemList = inItemsElement.getChildren("item",inItemsElement.getNamespace());
		for (Element itemElement : itemList) {
			Double crgwoiQtyOrdered = XmlUtil.getAttributeDoubleValue(itemElement, "quantity-ordered", ns);
			String crgwoiNotes = XmlUtil.getAttributeStringValue(itemElement, "notes", ns);
			EventType crgwoiEvntType = (EventType) getOptionalAttributeValue(itemElement, "event-type-id", EventType.class, null);
			CargoWorkOrderItem cargoWorkOrderItem = null;
			Element blElement = itemElement.getChild("bill-of-lading", itemElement.getNamespace());
			String crgwoiBillOfLadingNbr = XmlUtil.getAttributeStringValue(blElement, "bl-nbr", ns);
			ScopedBizUnit crgwoiBlLine = (ScopedBizUnit) getOptionalAttributeValue(blElement, "bl-line", ScopedBizUnit.class, null);
			String crgwoiBlCvId = XmlUtil.getAttributeStringValue(blElement, "bl-carrier-visit", ns);
			// The carrier visit is resolved as a vessel visit in the thread's facility and only
			// narrows the BL lookup when the attribute is present.
			CarrierVisit blCv = (crgwoiBlCvId != null ?
					CarrierVisit.resolveCv(ContextHelper.getThreadFacility(), CarrierModeEnum.VESSEL, crgwoiBlCvId) : null);
			BillOfLading bl = ((crgwoiBillOfLadingNbr != null) ?
					BillOfLading.findBillOfLading(crgwoiBillOfLadingNbr, crgwoiBlLine, blCv) : null);
			// A missing bl-nbr and an unknown BL both end here, with the missing case reported as
			// a null value.
			if (bl == null) {
				throw invalidValue("bl-nbr", crgwoiBillOfLadingNbr);
			}
			Long crgwoiBlItemSeq = XmlUtil.getAttributeLongValue(itemElement, "bl-item-seq", ns);
			BlItem blItem = (crgwoiBlItemSeq != null ? BlItem.findBlItemBySeqNbr(bl, crgwoiBlItemSeq) : null);
			// Unlike an unknown BL, a missing or unmatched bl-item-seq skips the item silently,
			// including its flex fields and events.
			if (blItem == null) {
				continue; // Ignore the work order item
			}
			String crgwoiLotId = XmlUtil.getAttributeStringValue(itemElement, "cargo-lot-id", ns);
			String cwoiStatusXml = XmlUtil.getAttributeStringValue(itemElement, "status", ns);
			// With a lot id the item is tied to that lot and to the lot's inbound BL item, which
			// may differ from the BL item found by sequence; default lots are refused.
			if (crgwoiLotId != null) {
				CargoLot cargoLot = getCargoLot(blItem, crgwoiLotId);
				if (cargoLot == null) {
					throw invalidValue("cargo-lot-id", crgwoiLotId); 
				}
				if(cargoLot.getLotIsDefaultLot())
					throw invalidValue("cargo-lot-id", crgwoiLotId);
				cargoWorkOrderItem = createOrUpdateCargoWorkOrderItem(cargoLot.getLotBlitemInbound(), crgwoiEvntType, crgwoiQtyOrdered, 
						inCargoWorkOrder, crgwoiNotes, cargoLot, cwoiStatusXml);
			} else {
				// Without a lot id the item is attached to the BL item found by sequence, with no
				// lot.
				cargoWorkOrderItem = createOrUpdateCargoWorkOrderItem(blItem, crgwoiEvntType, crgwoiQtyOrdered, inCargoWorkOrder, crgwoiNotes, null, cwoiStatusXml);
			}
			Element cargoWorkOrderItemFlexElement = getOptionalChildElement(itemElement, "crgwoi-flex-fields");
			if (cargoWorkOrderItemFlexElement != null) {
				parseCwoiFlexElement(cargoWorkOrderItem, cargoWorkOrderItemFlexElement);
			}
			
			Element eventsRecordedElement = itemElement.getChild("events-recorded", itemElement.getNamespace());
			// Events are recorded unless the stored item is already COMPLETED and the XML status
			// is also COMPLETED; if either is not completed, the events are applied.
			if((eventsRecordedElement != null) && (!ServiceOrderStatusEnum.COMPLETED.equals(cargoWorkOrderItem.getCrgwoiStatus()) 
																			|| !COMPLETED.equals(cwoiStatusXml))) {
				List<Element> events = eventsRecordedElement.getChildren("event",eventsRecordedElement.getNamespace());
				for(Element eventElement : events) {
					Date eventApplyDate = XmlUtil.getAttributeDateValue(eventElement, "time-event-applied", ns, _timeZone);
					Double eventQty = XmlUtil.getAttributeDoubleValue(eventElement, "quantity", ns);
					ServiceQuantityUnitEnum eventQtyUnit = (ServiceQuantityUnitEnum) getOptionalAttributeValue(eventElement, "quantity-unit", ServiceQuantityUnitEnum.class, null);
					String eventCargoLotId = XmlUtil.getAttributeStringValue(eventElement, "related-entity-id", ns);
					// Each event names its own lot through related-entity-id, resolved against the
					// item's sequence-matched BL item with the same fallback as the item lot.
					CargoLot cargoLot = getCargoLot(blItem, eventCargoLotId);
					if (cargoLot == null) {
						throw invalidValue("related-entity-id", eventCargoLotId); 
					}
					// The event type comes from the item, not the event, so an item without
					// event-type-id fails as soon as it has an event to record.
					if (crgwoiEvntType == null) {
						throw invalidValue("event-type-id", XmlUtil.getAttributeStringValue(itemElement, "event-type-id", ns));
					}
					recordWorkOrderEvent(crgwoiEvntType.getPrimaryKey(), eventQty, eventQtyUnit, cargoLot.getPrimaryKey(), null, eventApplyDate, inCargoWorkOrder.getPrimaryKey());
				}
			}
		}
	}

	
	/**
	 * Same mapping as the order flex fields, but targeting the CRGWOI flex fields of the work
	 * order item.
	 */
	protected void parseCwoiFlexElement(CargoWorkOrderItem inCwoi, Element inCargoWorkOrderItemFlexElement) throws BizViolation {
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-01", OrdersField.CRGWOI_FLEX_STRING01);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-02", OrdersField.CRGWOI_FLEX_STRING02);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-03", OrdersField.CRGWOI_FLEX_STRING03);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-04", OrdersField.CRGWOI_FLEX_STRING04);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-05", OrdersField.CRGWOI_FLEX_STRING05);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-06", OrdersField.CRGWOI_FLEX_STRING06);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-07", OrdersField.CRGWOI_FLEX_STRING07);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-08", OrdersField.CRGWOI_FLEX_STRING08);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-09", OrdersField.CRGWOI_FLEX_STRING09);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-String-10", OrdersField.CRGWOI_FLEX_STRING10);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Double-01", OrdersField.CRGWOI_FLEX_DOUBLE01);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Double-02", OrdersField.CRGWOI_FLEX_DOUBLE02);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Double-03", OrdersField.CRGWOI_FLEX_DOUBLE03);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Double-04", OrdersField.CRGWOI_FLEX_DOUBLE04);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Double-05", OrdersField.CRGWOI_FLEX_DOUBLE05);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Date-01", OrdersField.CRGWOI_FLEX_DATE01);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Date-02", OrdersField.CRGWOI_FLEX_DATE02);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Date-03", OrdersField.CRGWOI_FLEX_DATE03);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Date-04", OrdersField.CRGWOI_FLEX_DATE04);
		setFlexField(inCwoi, inCargoWorkOrderItemFlexElement, "flex-Date-05", OrdersField.CRGWOI_FLEX_DATE05);
	}

	/**
	 * Looks up the lot by the given id first; only when that fails does it try a derived id.
	 * Example: BL gid "BL77" and lot id "ABCDEFGH1234XY" give "BL771234", taken from indexes 8 to
	 * 11.
	 */
	private CargoLot getCargoLot(BlItem inBlItem, String inCargoLotId) {
		String cargoLotId = inCargoLotId;
		CargoLot cargoLot = CargoLotIdentified.findCargoLot(inBlItem, cargoLotId);
		if (cargoLot == null) {
			// Fall back to an id built from the BL gid and characters 8-12 of the given lot id
			try {
				cargoLotId = inBlItem.getBlitemBl().getBlGid() + inCargoLotId.substring(8, 12);
			} catch (Exception e) {
				// keep the given lot id
			}
			cargoLot = CargoLot.findCargoLot(inBlItem, cargoLotId);
		}
		return cargoLot;
	}

    /**
     * Records one service event against a cargo lot, then, when a work order key is given, lets
     * the service order manager update the work order's status for that event and quantity.
     */
    private void recordWorkOrderEvent(Serializable inEventTypeGkey, Double inEventQty, ServiceQuantityUnitEnum inQtyUnit,
                                Serializable inCargoLotGkey, String inEventNote, Date inEventApplyDate, Serializable inWorkOrderGkey) throws BizViolation {
        ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
        // The target is always a single cargo lot; the array form is only used to build the
        // identifier and read it back.
        LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(inCargoLotGkey, LogicalEntityEnum.CARGOLOT);
        LogicalEntityIdentifier[] targetServ = {serviceables};
        IEventType eventType = servicesMgr.getEventType(inEventTypeGkey);
        LogicalEntityIdentifier servIdentifier = targetServ[0];
        Class clazz = servIdentifier.getLogicalEntity().getDomainClass();
        // Loads the lot entity through the domain class registered for the CARGOLOT logical entity
        // so the services manager receives a Serviceable.
        Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(clazz, servIdentifier.getGkey());
        try {
            servicesMgr.recordEvent(
                    eventType
                    ,inEventNote
                    ,inEventQty
                    ,inQtyUnit
                    ,null
                    ,serviceable
                    ,null
                    ,inEventApplyDate
                    ,null
                    ,null
                    ,null
                    ,null
            );
            // The status update runs inside the same try, so a failure there is also reported as a
            // failed event recording.
            if(inWorkOrderGkey != null) {
                IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");
                som.updateWorkOrderStatus(eventType, inWorkOrderGkey, serviceable, inEventQty);
            }
        } catch (BizViolation bv) {
            // Wraps any violation with the lot's id and the event type id, keeping the original as
            // the cause.
            throw BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, bv, serviceable.getLogEntityId(), eventType.getId(), eventType.getId());
        }

    }	
	/**
	 * Returns the item the caller should use for flex fields and events. An active item matching
	 * BL item, event type, order and lot is updated in place; otherwise a new item is saved.
	 */
	private CargoWorkOrderItem createOrUpdateCargoWorkOrderItem(BlItem inBlItem, EventType inEventType, Double inQtyOrdered, CargoWorkOrder inCargoWorkOrder, String inNotes, CargoLot inCargoLot, String inCwoiStatusXml) throws BizViolation {
		CargoWorkOrderItem workOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(inBlItem, inEventType, inCargoWorkOrder, inCargoLot);
		if(workOrderItem != null) {
			workOrderItem.setCrgwoiQtyOrdered(inQtyOrdered);
			// Reimporting an active item resets its completed quantity to zero along with the new
			// ordered quantity and notes.
			workOrderItem.setCrgwoiQtyCompleted(0.0);
			workOrderItem.setCrgwoiNotes(inNotes);
		} else {
			workOrderItem = CargoWorkOrderItem.findLatestCompletedWorkOrderItem(inBlItem, inEventType, inCargoWorkOrder, inCargoLot);
			// A completed item is returned unchanged only when the XML also says COMPLETED; in
			// every other case a fresh item is created, even if a completed one exists.
			if(workOrderItem == null || !COMPLETED.equals(inCwoiStatusXml)) {
				workOrderItem = new CargoWorkOrderItem();
				workOrderItem.setFieldValues(inBlItem, inEventType, inQtyOrdered, inCargoWorkOrder, inNotes, inCargoLot);
				HibernateApi.getInstance().save(workOrderItem);
			}
		}
		return workOrderItem;
	}
	/**
	 * Set when the importer is constructed, so all start, completion and event dates use the time
	 * zone of the user on the thread at that moment.
	 */
	TimeZone _timeZone = ContextHelper.getThreadUserTimezone();
	
	/**
	 * Compared against the raw status attribute text, while stored item and order statuses are
	 * compared with ServiceOrderStatusEnum.COMPLETED.
	 */
	static final String COMPLETED = "COMPLETED";
}
