/*
 * Turns cargo work orders whose status is not CANCELLED into cargo-work-order XML elements, one
 * per order. Each element takes its attributes from values read with getProperty, then gets an
 * items child built from a second query for the order's items. Each item gets a bill-of-lading
 * child, optionally an events-recorded child and a flex-field child. The events come from a third
 * query for events of the item's event type that were applied to the item's cargo lots and are
 * related to this order.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Supplies the query and the per-order element builder to AbstractSnxXmlExporter; the compound
 * field ids used by both queries are the static fields at the end of the class.
 */
public class SnxCargoWorkOrderExporter extends AbstractSnxXmlExporter implements SnxCargoWorkOrderBase {

	/**
	 * Passes null for both the translation map and the namespace, so the base exporter is built
	 * with neither.
	 */
	protected SnxCargoWorkOrderExporter() {
		// default constructor
		super(null,null);
	}

	/**
	 * Hands the translation map and namespace straight to the base exporter; this class keeps no
	 * state of its own.
	 */
	protected SnxCargoWorkOrderExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	/**
	 * Selects the header fields, the billing party and line operator ids reached through the
	 * compound ids SRVO_BILLING_PARTY_ID and SRVO_LINE_ID, and all twenty order flex fields. The
	 * ne predicate drops orders whose status equals CANCELLED. Any field that
	 * createOneEntityElement or appendCwoFlexFieldElement reads with getProperty should be listed
	 * here.
	 */
	@Override
	protected DomainQuery createScalarQuery() {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder").addDqField(OrdersField.SRVO_NBR).addDqField(OrdersField.SRVO_STATUS).addDqField(OrdersField.SRVO_NOTES).addDqField(OrdersField.SRVO_START_DATE)
				.addDqField(OrdersField.SRVO_COMPLETION_DATE).addDqField(SRVO_BILLING_PARTY_ID).addDqField(SRVO_LINE_ID)
				.addDqField(OrdersField.SRVO_FLEX_STRING01).addDqField(OrdersField.SRVO_FLEX_STRING02).addDqField(OrdersField.SRVO_FLEX_STRING03).addDqField(OrdersField.SRVO_FLEX_STRING04)
				.addDqField(OrdersField.SRVO_FLEX_STRING05)
				.addDqField(OrdersField.SRVO_FLEX_STRING06).addDqField(OrdersField.SRVO_FLEX_STRING07).addDqField(OrdersField.SRVO_FLEX_STRING08).addDqField(OrdersField.SRVO_FLEX_STRING09)
				.addDqField(OrdersField.SRVO_FLEX_STRING10).addDqField(OrdersField.SRVO_FLEX_DOUBLE01).addDqField(OrdersField.SRVO_FLEX_DOUBLE02).addDqField(OrdersField.SRVO_FLEX_DOUBLE03)
				.addDqField(OrdersField.SRVO_FLEX_DOUBLE04).addDqField(OrdersField.SRVO_FLEX_DOUBLE05).addDqField(OrdersField.SRVO_FLEX_DATE01).addDqField(OrdersField.SRVO_FLEX_DATE02)
				.addDqField(OrdersField.SRVO_FLEX_DATE03).addDqField(OrdersField.SRVO_FLEX_DATE04).addDqField(OrdersField.SRVO_FLEX_DATE05)
				.addDqPredicate(PredicateFactory.ne(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.CANCELLED)).setFullLeftOuterJoin(true);
		return dq;
	}


	/**
	 * Builds one cargo-work-order element for the order whose values getProperty currently
	 * returns. The number and billing party id go through setAttributeFromField, the other header
	 * fields through the optional variant. Children are added in a fixed order: items first, then
	 * crgwo-flex-fields.
	 */
	@Override
	protected Element createOneEntityElement() {
		Element srvoElement = createElement("cargo-work-order");

		setAttributeFromField(srvoElement, "work-order-number", OrdersField.SRVO_NBR);
		setAttributeFromField(srvoElement, "billing-party-id", SRVO_BILLING_PARTY_ID);
		setOptionalAttributeFromField(srvoElement, "status", OrdersField.SRVO_STATUS);
		setOptionalAttributeFromField(srvoElement, "notes", OrdersField.SRVO_NOTES);
		setOptionalAttributeFromField(srvoElement, "start-date", OrdersField.SRVO_START_DATE);
		setOptionalAttributeFromField(srvoElement, "completion-date", OrdersField.SRVO_COMPLETION_DATE);
		setOptionalAttributeFromField(srvoElement, "line-operator-id", SRVO_LINE_ID);
		appendOrderItemsElement(srvoElement);

		//Set FlexFields
		appendCwoFlexFieldElement(srvoElement);

		return srvoElement;
	}

	/**
	 * Copies the ten string, five double and five date flex fields of the order onto one
	 * crgwo-flex-fields element. Returns early only when the parent is null; otherwise the element
	 * is added whatever values getProperty returns for the twenty fields.
	 */
	private void appendCwoFlexFieldElement(Element inSrvoElement) {
		if (inSrvoElement == null) {
			return;
		}
		Element flexElement = createElement("crgwo-flex-fields");
		setOptionalAttribute(flexElement, "flex-String-01", getProperty(OrdersField.SRVO_FLEX_STRING01));
		setOptionalAttribute(flexElement, "flex-String-02", getProperty(OrdersField.SRVO_FLEX_STRING02));
		setOptionalAttribute(flexElement, "flex-String-03", getProperty(OrdersField.SRVO_FLEX_STRING03));
		setOptionalAttribute(flexElement, "flex-String-04", getProperty(OrdersField.SRVO_FLEX_STRING04));
		setOptionalAttribute(flexElement, "flex-String-05", getProperty(OrdersField.SRVO_FLEX_STRING05));
		setOptionalAttribute(flexElement, "flex-String-06", getProperty(OrdersField.SRVO_FLEX_STRING06));
		setOptionalAttribute(flexElement, "flex-String-07", getProperty(OrdersField.SRVO_FLEX_STRING07));
		setOptionalAttribute(flexElement, "flex-String-08", getProperty(OrdersField.SRVO_FLEX_STRING08));
		setOptionalAttribute(flexElement, "flex-String-09", getProperty(OrdersField.SRVO_FLEX_STRING09));
		setOptionalAttribute(flexElement, "flex-String-10", getProperty(OrdersField.SRVO_FLEX_STRING10));
		setOptionalAttribute(flexElement, "flex-Double-01", getProperty(OrdersField.SRVO_FLEX_DOUBLE01));
		setOptionalAttribute(flexElement, "flex-Double-02", getProperty(OrdersField.SRVO_FLEX_DOUBLE02));
		setOptionalAttribute(flexElement, "flex-Double-03", getProperty(OrdersField.SRVO_FLEX_DOUBLE03));
		setOptionalAttribute(flexElement, "flex-Double-04", getProperty(OrdersField.SRVO_FLEX_DOUBLE04));
		setOptionalAttribute(flexElement, "flex-Double-05", getProperty(OrdersField.SRVO_FLEX_DOUBLE05));
		setOptionalAttribute(flexElement, "flex-Date-01", getProperty(OrdersField.SRVO_FLEX_DATE01));
		setOptionalAttribute(flexElement, "flex-Date-02", getProperty(OrdersField.SRVO_FLEX_DATE02));
		setOptionalAttribute(flexElement, "flex-Date-03", getProperty(OrdersField.SRVO_FLEX_DATE03));
		setOptionalAttribute(flexElement, "flex-Date-04", getProperty(OrdersField.SRVO_FLEX_DATE04));
		setOptionalAttribute(flexElement, "flex-Date-05", getProperty(OrdersField.SRVO_FLEX_DATE05));

		inSrvoElement.addContent(flexElement);
	}

	/**
	 * Needs the order's gkey, read with getProperty, both to filter its items and to tie events to
	 * this order; when the gkey or the parent is null it logs a warning and adds nothing.
	 */
	private void appendOrderItemsElement(Element inSrvoElement) {
		Serializable srvoGkey = (Serializable) getProperty(OrdersField.SRVO_GKEY);
		if (srvoGkey == null || inSrvoElement == null) {
			LOGGER.warn("appendOrderItemsElement called with null args");
			return;
		}
		// The rows come back as Object arrays in exactly the order of these addDqField calls, and
		// the loop below and appendCrgwoiFlexFieldElement read them by fixed index. For example,
		// the event type id is v[0], the lot reference v[9], the event type v[10], the BL item
		// v[11], the carrier visit id v[12], flex strings v[13] to v[22], doubles v[23] to v[27]
		// and dates v[28] to v[32]. Inserting or reordering a field here shifts every one of those
		// indices.
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqField(ITMSRVTYP_EVENT_TYPE_ID).addDqField(CRGWOI_BL_NBR).addDqField(CRGWOI_BL_LINE_ID)
				.addDqField(CRGWOI_BL_ITEM_SEQ).addDqField(CRGWOI_LOT_ID).addDqField(OrdersField.CRGWOI_QTY_ORDERED).addDqField(OrdersField.CRGWOI_QTY_COMPLETED)
				.addDqField(OrdersField.CRGWOI_STATUS).addDqField(OrdersField.CRGWOI_NOTES).addDqField(OrdersField.CRGWOI_LOT).addDqField(OrdersField.CRGWOI_EVNT_TYP)
				.addDqField(OrdersField.CRGWOI_BL_ITEM).addDqField(CRGWOI_BL_CV_ID).addDqField(OrdersField.CRGWOI_FLEX_STRING01).addDqField(OrdersField.CRGWOI_FLEX_STRING02)
				.addDqField(OrdersField.CRGWOI_FLEX_STRING03).addDqField(OrdersField.CRGWOI_FLEX_STRING04).addDqField(OrdersField.CRGWOI_FLEX_STRING05)
				.addDqField(OrdersField.CRGWOI_FLEX_STRING06).addDqField(OrdersField.CRGWOI_FLEX_STRING07).addDqField(OrdersField.CRGWOI_FLEX_STRING08)
				.addDqField(OrdersField.CRGWOI_FLEX_STRING09).addDqField(OrdersField.CRGWOI_FLEX_STRING10).addDqField(OrdersField.CRGWOI_FLEX_DOUBLE01)
				.addDqField(OrdersField.CRGWOI_FLEX_DOUBLE02).addDqField(OrdersField.CRGWOI_FLEX_DOUBLE03).addDqField(OrdersField.CRGWOI_FLEX_DOUBLE04)
				.addDqField(OrdersField.CRGWOI_FLEX_DOUBLE05).addDqField(OrdersField.CRGWOI_FLEX_DATE01).addDqField(OrdersField.CRGWOI_FLEX_DATE02)
				.addDqField(OrdersField.CRGWOI_FLEX_DATE03).addDqField(OrdersField.CRGWOI_FLEX_DATE04).addDqField(OrdersField.CRGWOI_FLEX_DATE05)
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, srvoGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// An order with no items gets no items element at all, rather than an empty one.
		if(qr.getTotalResultCount()==0){
			return;
		}
		Element itemsElement = createElement("items");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
			Object[] v = (Object[]) iterator.next();
			Element itemElement = createElement("item");
			Object crgwoiEvntTypeId,crgwoiBillOfLadingNbr,crgwoiBlLineId,crgwoiBlItemSeq,crgwoiLotId;
			Object crgwoiQtyOrdered,crgwoiQtyCompleted,crgwoiStatus,crgwoiNotes,crgwoiLotGkey;
			Object crgwoiEvntTyp,crgwoiBlItem,crgwoiBlCvId;
			Object crgwoiFlexString01,crgwoiFlexString02,crgwoiFlexString03,crgwoiFlexString04,crgwoiFlexString05,
					crgwoiFlexString06,crgwoiFlexString07,crgwoiFlexString08,crgwoiFlexString09,crgwoiFlexString10;
			Object crgwoiFlexDouble01,crgwoiFlexDouble02,crgwoiFlexDouble03,crgwoiFlexDouble04,crgwoiFlexDouble05;
			Object crgwoiFlexDate01,crgwoiFlexDate02,crgwoiFlexDate03,crgwoiFlexDate04,crgwoiFlexDate05;
			// Unpacks the row by position; each name matches the addDqField call at the same
			// position in the item query.
			crgwoiEvntTypeId= v[0];
			crgwoiBillOfLadingNbr = v[1];
			crgwoiBlLineId = v[2];
			crgwoiBlItemSeq = v[3];
			crgwoiLotId = v[4];
			crgwoiQtyOrdered = v[5];
			crgwoiQtyCompleted = v[6];
			crgwoiStatus = v[7];
			crgwoiNotes = v[8];
			crgwoiLotGkey = v[9];
			crgwoiEvntTyp = v[10];
			crgwoiBlItem = v[11];
			crgwoiBlCvId = v[12];
			crgwoiFlexString01 = v[13];
			crgwoiFlexString02 = v[14];
			crgwoiFlexString03 = v[15];
			crgwoiFlexString04 = v[16];
			crgwoiFlexString05 = v[17];
			crgwoiFlexString06 = v[18];
			crgwoiFlexString07 = v[19];
			crgwoiFlexString08 = v[20];
			crgwoiFlexString09 = v[21];
			crgwoiFlexString10 = v[22];
			crgwoiFlexDouble01 = v[23];
			crgwoiFlexDouble02 = v[24];
			crgwoiFlexDouble03 = v[25];
			crgwoiFlexDouble04 = v[26];
			crgwoiFlexDouble05 = v[27];
			crgwoiFlexDate01 = v[28];
			crgwoiFlexDate02 = v[29];
			crgwoiFlexDate03 = v[30];
			crgwoiFlexDate04 = v[31];
			crgwoiFlexDate05 = v[32];
			// The lot reference v[9] and the BL item v[11] are not written out here; they are only
			// used below to find the cargo lots whose events are exported.
			setOptionalAttribute(itemElement, "event-type-id", crgwoiEvntTypeId);
			setOptionalAttribute(itemElement, "bl-item-seq", crgwoiBlItemSeq);
			setOptionalAttribute(itemElement, "cargo-lot-id", crgwoiLotId);
			setOptionalAttribute(itemElement, "quantity-ordered", crgwoiQtyOrdered);
			setOptionalAttribute(itemElement, "quantity-completed", crgwoiQtyCompleted);
			setOptionalAttribute(itemElement, "status", crgwoiStatus);
			setOptionalAttribute(itemElement, "notes", crgwoiNotes);
			// The bill-of-lading child is added to every item, even when the number, line id and
			// carrier visit id are all null.
			Element bolElement = createElement("bill-of-lading");
			setOptionalAttribute(bolElement, "bl-nbr", crgwoiBillOfLadingNbr);
			setOptionalAttribute(bolElement, "bl-line", crgwoiBlLineId);
			setOptionalAttribute(bolElement, "bl-carrier-visit", crgwoiBlCvId);
			itemElement.addContent(bolElement);
			// Collects the cargo lot keys whose events are exported. An item that names a lot
			// contributes just that lot. Otherwise every lot of its BL item is used, so a BL item
			// with three lots gives three keys. If neither source yields a lot, the list stays
			// empty and no event history is added.
			List<Serializable> cargoLotGkeys = new ArrayList<Serializable>();
			if(crgwoiLotGkey != null){
				cargoLotGkeys.add((Serializable) crgwoiLotGkey);
			}else{
				BlItem blItem = BlItem.hydrate((Serializable) crgwoiBlItem);
				if(blItem != null){
					List<CargoLot> cargoLots = blItem.getCargoLotsForBlItem();
					for(CargoLot cargoLot : cargoLots){
						cargoLotGkeys.add(cargoLot.getPrimaryKey());
					}
				}
			}
			// The order gkey is cast to Long here, so it must be a Long or the cast throws
			// ClassCastException. Events are appended before the item flex fields, which fixes
			// their order among the item's children.
			appendNonMoveHistoryElement(itemElement, (Serializable) crgwoiEvntTyp,cargoLotGkeys, (Long) srvoGkey);
			//Set FlexFields
			appendCrgwoiFlexFieldElement(itemElement,v);
			itemsElement.addContent(itemElement);
		}
		inSrvoElement.addContent(itemsElement);
	}

	/**
	 * Reads the item flex fields from fixed positions 13 to 32 of the item query row, so these
	 * indices must stay in step with that query's addDqField order. The crgwoi-flex-fields element
	 * is added whenever the item element is non-null, even if every flex value is null.
	 */
	private void appendCrgwoiFlexFieldElement(Element inItemElement,Object[] inFlexString) {
		if (inItemElement == null) {
			return;
		}
		Element crgwoiFlexElement = createElement("crgwoi-flex-fields");
		setOptionalAttribute(crgwoiFlexElement, "flex-String-01", inFlexString[13]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-02", inFlexString[14]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-03", inFlexString[15]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-04", inFlexString[16]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-05", inFlexString[17]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-06", inFlexString[18]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-07", inFlexString[19]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-08", inFlexString[20]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-09", inFlexString[21]);
		setOptionalAttribute(crgwoiFlexElement, "flex-String-10", inFlexString[22]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Double-01", inFlexString[23]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Double-02", inFlexString[24]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Double-03", inFlexString[25]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Double-04", inFlexString[26]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Double-05", inFlexString[27]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Date-01", inFlexString[28]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Date-02", inFlexString[29]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Date-03", inFlexString[30]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Date-04", inFlexString[31]);
		setOptionalAttribute(crgwoiFlexElement, "flex-Date-05", inFlexString[32]);
		inItemElement.addContent(crgwoiFlexElement);
	}

	/**
	 * Nothing is queried without an event type or at least one cargo lot key, which also keeps the
	 * in predicate from being given an empty list.
	 */
	private void appendNonMoveHistoryElement(Element inElement, Serializable inCrgwoiEvntTyp, List<Serializable> inCargoLotGkeys, Long inCargoWorkOrderGkey) {
		if(inCrgwoiEvntTyp == null || inCargoLotGkeys == null || inCargoLotGkeys.isEmpty()){
			return;
		}
		// Matches events of the item's event type applied to any of the given keys whose
		// applied-to class is CARGOLOT and which are related to this CargoWorkOrder by gkey and
		// class name. Requiring both lot and order keeps events that other work orders recorded on
		// the same lots out of this item's history.
		DomainQuery dq = QueryUtils.createDomainQuery("Event").addDqField(ServicesField.EVNT_APPLIED_TO_NATURAL_KEY).addDqField(ServicesField.EVNT_APPLIED_DATE)
				.addDqField(ServicesField.EVNT_QUANTITY).addDqField(ServicesField.EVNT_QUANTITY_UNIT).addDqField(ServicesField.EVNT_NOTE)
				.addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_EVENT_TYPE, inCrgwoiEvntTyp))
				.addDqPredicate(PredicateFactory.in(ServicesField.EVNT_APPLIED_TO_PRIMARY_KEY, inCargoLotGkeys))
				.addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_CLASS, LogicalEntityEnum.CARGOLOT))
				.addDqPredicate(PredicateFactory.in(ServicesField.EVNT_RELATED_ENTITY_GKEY, new Object[]{inCargoWorkOrderGkey}))
				.addDqPredicate(PredicateFactory.in(ServicesField.EVNT_RELATED_ENTITY_CLASS, new Object[]{"CargoWorkOrder"})).setFullLeftOuterJoin(true);
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// No matching events means no events-recorded element for this item.
		if (qr.getTotalResultCount() == 0) {
			return;
		}
		Element historyElement = createElement("events-recorded");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
			Object[] v = (Object[]) iterator.next();
			// Positions 0 to 4 follow the five addDqField calls of the event query above.
			Object relatedEntityId,time,quantity,quantityUnit,note;
			relatedEntityId= v[0];
			time = v[1];
			quantity = v[2];
			quantityUnit = v[3];
			note = v[4];
			Element e = createElement("event");
			setOptionalAttribute(e, "related-entity-id", relatedEntityId);
			setOptionalAttribute(e, "time-event-applied", time);
			setOptionalAttribute(e, "quantity", quantity);
			setOptionalAttribute(e, "quantity-unit", quantityUnit);
			historyElement.addContent(e);
		}

		// The history element is attached only when it holds at least one event child.
		if (!historyElement.getChildren().isEmpty()) {
			inElement.addContent(historyElement);
		}
	}

	/**
	 * Compound ids follow a reference and then a field of the referenced entity, here the line
	 * operator's id on the order.
	 */
	private static final MetafieldId SRVO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_LINE, ArgoRefField.BZU_ID);
	/**
	 * Reaches the billing party's id from the order, used both in the scalar query and as the
	 * billing-party-id attribute.
	 */
	private static final MetafieldId SRVO_BILLING_PARTY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID);
	/**
	 * The item's event type id, exported as event-type-id; the event type reference itself is
	 * selected separately and used to filter events.
	 */
	private static final MetafieldId ITMSRVTYP_EVENT_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_EVNT_TYP, ServicesField.EVNTTYPE_ID);
	/**
	 * The item's bill of lading number, written as bl-nbr on the bill-of-lading child.
	 */
	private static final MetafieldId CRGWOI_BL_NBR = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_BILL_OF_LADING, InventoryCargoField.BL_NBR);
	/**
	 * The BL item's sequence number, written as bl-item-seq on the item.
	 */
	private static final MetafieldId CRGWOI_BL_ITEM_SEQ = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_BL_ITEM, InventoryCargoField.BLITEM_SEQ);
	/**
	 * The cargo lot's id, written as cargo-lot-id on the item.
	 */
	private static final MetafieldId CRGWOI_LOT_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_LOT, InventoryCargoField.LOT_ID);
	/**
	 * Relative to a bill of lading, so it is only used nested inside CRGWOI_BL_LINE_ID below.
	 */
	private static final MetafieldId BL_LINE_ID=MetafieldIdFactory.getCompoundMetafieldId(InventoryCargoField.BL_LINE_OPERATOR, ArgoRefField.BZU_ID);
	/**
	 * Chains item to bill of lading to line operator to id, two references deep, and is written as
	 * bl-line.
	 */
	private static final MetafieldId CRGWOI_BL_LINE_ID=MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_BILL_OF_LADING, BL_LINE_ID);
	/**
	 * Relative to a bill of lading, so it is only used nested inside CRGWOI_BL_CV_ID below.
	 */
	private static final MetafieldId BL_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(InventoryCargoField.BL_CARRIER_VISIT, ArgoField.CV_ID);
	/**
	 * Chains item to bill of lading to carrier visit to id, and is written as bl-carrier-visit.
	 */
	private static final MetafieldId CRGWOI_BL_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CRGWOI_BILL_OF_LADING, BL_CV_ID);
	/**
	 * Used only for the warning when appendOrderItemsElement gets a null gkey or parent.
	 */
	private static final Logger LOGGER = Logger.getLogger(SnxCargoWorkOrderExporter.class);
}
