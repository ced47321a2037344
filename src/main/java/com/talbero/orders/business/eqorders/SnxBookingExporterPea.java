/*
 * Builds the XML for booking records in an export. A scalar domain query fetches each booking's
 * own fields and referenced ids and names, and createOneEntityElement turns the current row into a
 * booking element. For each booking it then runs a second query for the equipment order items. For
 * each item it loads hazards and asks for received, delivered and reserved units, so every booking
 * costs several extra lookups. Hazards are loaded through Hibernate by key and written by
 * createHazardElement, which serves both booking-level and item-level hazards, and description
 * attributes are translated with the current thread user's locale.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.ReferenceField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.imdg.HazardFireCode;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * The base exporter drives createScalarQuery and createOneEntityElement. The helpers called here
 * (createElement, setAttribute, setOptionalAttribute, setAttributeFromField, getProperty and
 * appendFlagsElement) are not declared in this class, so their handling of null values is defined
 * in the base class or the implemented interface.
 */
public class SnxBookingExporterPea extends AbstractSnxXmlExporter implements SnxBookingBase {

	/**
	 * Passes no translation map and no namespace up to the base exporter; the two-argument form
	 * hands both through unchanged.
	 */
	public SnxBookingExporterPea() {
		super(null, null);
	}

	public SnxBookingExporterPea(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	/**
	 * Lists the booking-level columns, and each field that createOneEntityElement reads through
	 * getProperty appears here, so keep the two in step when adding a field. Compound fields such
	 * as EQO_LINE_ID pull the id of a referenced entity into the same row instead of needing a
	 * separate lookup. setFullLeftOuterJoin(true) asks for outer joins, so a booking whose
	 * optional references, such as a second discharge port or a trucking company, are empty can
	 * still come back as a row.
	 */
	protected DomainQuery createScalarQuery() {
		return QueryUtils.createDomainQuery("Booking")
				.addDqField(InventoryField.EQBO_NBR)
				.addDqField(InventoryField.EQBO_GKEY)
				.addDqField(EQO_CARRIER_VISIT_ID)
				.addDqField(EQO_CARRIER_VISIT_FCY_ID)
				.addDqField(EQO_CARRIER_VISIT_MODE)
				.addDqField(EQO_LINE_ID)
				.addDqField(EQO_POL_ID)
				.addDqField(EQO_POD1_ID)
				.addDqField(EQO_POD2_ID)
				.addDqField(EQO_POD_OPTIONAL_ID)
				.addDqField(EQO_TRUCK_CO_ID)
				.addDqField(EQO_AGENT_ID)
				.addDqField(EQO_SHIPPER_ID)
				.addDqField(EQO_CONSIGNEE_ID)
				.addDqField(OrdersField.EQO_ORIGIN)
				.addDqField(OrdersField.EQO_DESTINATION)
				.addDqField(OrdersField.EQO_CLIENT_REF_NO)
				.addDqField(OrdersField.EQO_DISPATCH_RESERVED)
				.addDqField(OrdersField.EQO_EQ_STATUS)
				.addDqField(OrdersField.EQO_OWNED_OR_LEASED)
				.addDqField(OrdersField.EQO_SHIPPING_MODE)
				.addDqField(OrdersField.EQO_DRAY_OFF)
				.addDqField(EQO_SPECIAL_STOW_ID_1)
				.addDqField(EQO_SPECIAL_STOW_ID_2)
				.addDqField(EQO_SPECIAL_STOW_ID_3)
				.addDqField(OrdersField.EQO_STOW_BLOCK)
				.addDqField(OrdersField.EQO_STUFFING_LOCATION)
				.addDqField(OrdersField.EQO_OOD)
				.addDqField(OrdersField.EQO_OVERRIDE_CUTOFF)
				.addDqField(OrdersField.EQO_HOLD_PARTIALS)
				.addDqField(OrdersField.EQO_PREVENT_TYPE_SUBST)
				.addDqField(OrdersField.EQO_EMPTY_PICKUP_LOCATION)
				.addDqField(OrdersField.EQO_FULL_RETURN_LOCATION)
				.addDqField(OrdersField.EQO_CATEGORY)
				.addDqField(OrdersField.EQO_NOTES)
				.addDqField(OrdersField.EQO_HAZARDS)
				.addDqField(EQO_POL_NAME)
				.addDqField(EQO_POD1_NAME)
				.addDqField(EQO_POD2_NAME)
				.addDqField(EQO_SHIPPER_NAME)
				.addDqField(EQO_CONSIGNEE_NAME)
				.addDqField(EQO_TRUCK_CO_NAME)
				.addDqField(InventoryField.EQBO_CREATOR)
				.addDqField(InventoryField.EQBO_CREATED)
				.addDqField(InventoryField.EQBO_CHANGER)
				.addDqField(InventoryField.EQBO_CHANGED)
				.addDqField(OrdersField.EQO_QUANTITY)
				.setFullLeftOuterJoin(true);
	}

	/**
	 * Turns the current row of the scalar query into one booking element. Child content is added
	 * in a fixed order: carrier, items, booking-level hazards, special-stows, then flags. Required
	 * attributes go through setAttributeFromField and optional ones through
	 * setOptionalAttributeFromField.
	 */
	protected Element createOneEntityElement() {

		Element bookingElement = createElement("booking");

		setAttributeFromField(bookingElement, "nbr", InventoryField.EQBO_NBR);
		setAttributeFromField(bookingElement, "line", EQO_LINE_ID);
		// JDOM keeps attributes and child content apart, so adding the carrier child between
		// attribute calls only fixes its place among the children, where it comes first.
		Element carrierElement = createElement("carrier");
		setAttributeFromField(carrierElement,  "id", EQO_CARRIER_VISIT_ID);
		setOptionalAttributeFromField(carrierElement,  "facility", EQO_CARRIER_VISIT_FCY_ID);
		setAttributeFromField(carrierElement,  "mode", EQO_CARRIER_VISIT_MODE);
		bookingElement.addContent(carrierElement);
		setAttributeFromField(bookingElement, "pol", EQO_POL_ID);
		setOptionalAttributeFromField(bookingElement,  "pol-name", EQO_POL_NAME);
		setAttributeFromField(bookingElement, "pod-1", EQO_POD1_ID);
		setOptionalAttributeFromField(bookingElement,  "pod-1-name", EQO_POD1_NAME);
		setAttributeFromField(bookingElement, "eq-status", OrdersField.EQO_EQ_STATUS);
		setOptionalAttributeFromField(bookingElement,  "pod-2", EQO_POD2_ID);
		setOptionalAttributeFromField(bookingElement,  "pod-2-name", EQO_POD2_NAME);
		setOptionalAttributeFromField(bookingElement,  "pod-optional", EQO_POD_OPTIONAL_ID);
		setOptionalAttributeFromField(bookingElement,  "trucking-co-id", EQO_TRUCK_CO_ID);
		setOptionalAttributeFromField(bookingElement,  "trucking-co-name", EQO_TRUCK_CO_NAME);
		setOptionalAttributeFromField(bookingElement,  "shipper-id", EQO_SHIPPER_ID);
		setOptionalAttributeFromField(bookingElement,  "shipper-name", EQO_SHIPPER_NAME);
		setOptionalAttributeFromField(bookingElement,  "consignee-id", EQO_CONSIGNEE_ID);
		setOptionalAttributeFromField(bookingElement,  "consignee-name", EQO_CONSIGNEE_NAME);
		setOptionalAttributeFromField(bookingElement,  "origin", OrdersField.EQO_ORIGIN);
		setOptionalAttributeFromField(bookingElement,  "destination", OrdersField.EQO_DESTINATION);
		setOptionalAttributeFromField(bookingElement,  "agent-id", EQO_AGENT_ID);
		setOptionalAttributeFromField(bookingElement,  "client-ref-no", OrdersField.EQO_CLIENT_REF_NO);
		setOptionalAttributeFromField(bookingElement,  "dispatch-reserved", OrdersField.EQO_DISPATCH_RESERVED);
		setOptionalAttributeFromField(bookingElement,  "owned-or-leased", OrdersField.EQO_OWNED_OR_LEASED);
		setOptionalAttributeFromField(bookingElement,  "shipping-mode", OrdersField.EQO_SHIPPING_MODE);
		setOptionalAttributeFromField(bookingElement,  "dray-off", OrdersField.EQO_DRAY_OFF);
		// Only the first of the three special stows goes into this attribute; all three appear in
		// the special-stows child built by appendSpecialStowElement.
		setOptionalAttributeFromField(bookingElement,  "special-stow", EQO_SPECIAL_STOW_ID_1);
		setOptionalAttributeFromField(bookingElement,  "stow-block", OrdersField.EQO_STOW_BLOCK);
		setOptionalAttributeFromField(bookingElement,  "stuffing-location", OrdersField.EQO_STUFFING_LOCATION);
		setOptionalAttributeFromField(bookingElement,  "ood", OrdersField.EQO_OOD);
		setOptionalAttributeFromField(bookingElement,  "override-cutoff", OrdersField.EQO_OVERRIDE_CUTOFF);
		setOptionalAttributeFromField(bookingElement,  "hold-partials", OrdersField.EQO_HOLD_PARTIALS);
		setOptionalAttributeFromField(bookingElement,  "prevent-type-subst", OrdersField.EQO_PREVENT_TYPE_SUBST);
		setOptionalAttributeFromField(bookingElement,  "empty-pickup-location", OrdersField.EQO_EMPTY_PICKUP_LOCATION);
		setOptionalAttributeFromField(bookingElement,  "full-return-location", OrdersField.EQO_FULL_RETURN_LOCATION);
		// The category is written as a fixed upper-case name through category2Str rather than the
		// enum's own string form, so an unmapped or null category shows as ???.
		Object category = getProperty(OrdersField.EQO_CATEGORY);
		setOptionalAttribute(bookingElement, "category",
				                   category2Str(category));
		setOptionalAttributeFromField(bookingElement,  "notes", OrdersField.EQO_NOTES);
		setOptionalAttributeFromField(bookingElement,  "created-by", InventoryField.EQBO_CREATOR);
		setOptionalAttributeFromField(bookingElement,  "created-date", InventoryField.EQBO_CREATED);
		setOptionalAttributeFromField(bookingElement,  "modified-by", InventoryField.EQBO_CHANGER);
		setOptionalAttributeFromField(bookingElement,  "modified-date", InventoryField.EQBO_CHANGED);
		setOptionalAttributeFromField(bookingElement, "quantity", OrdersField.EQO_QUANTITY);
		// The hazards reference is read here as a key and only loaded inside
		// appendHazardsElements; a null key still yields an empty hazards element on the booking.
		Serializable hazardsGkey = (Serializable)getProperty(OrdersField.EQO_HAZARDS);
		appendBookingItemsElement(bookingElement);
		appendHazardsElements(bookingElement, hazardsGkey);
		appendSpecialStowElement(bookingElement);

		// appendFlagsElement takes the loaded entity rather than row values, so the order is
		// fetched by its gkey through Hibernate after all other children are in place.
		Serializable eqboGkey = (Serializable)getProperty(InventoryField.EQBO_GKEY);
		EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, eqboGkey);
		appendFlagsElement(bookingElement, eqBaseOrder);
		return bookingElement;
	}

	/**
	 * Writes the special-stows block only when at least one of the three stow ids is set. Each
	 * present id gets its own numbered child, and missing ones are skipped without renumbering.
	 * Example: stow 1 and 2 null with stow 3 set gives special-stows holding a single
	 * special-stow-3 child.
	 */
	private void appendSpecialStowElement(Element inBookingElement) {
		String stow1 = (String)getProperty(EQO_SPECIAL_STOW_ID_1);
		String stow2 = (String)getProperty(EQO_SPECIAL_STOW_ID_2);
		String stow3 = (String)getProperty(EQO_SPECIAL_STOW_ID_3);
		if(stow1 == null && stow2 == null && stow3 == null) {
			return ;
		}
		Element specialStowsElement = createElement("special-stows");
		inBookingElement.addContent(specialStowsElement);

		if(stow1 != null) {
			Element specialStow1Element = createElement("special-stow-1");
			setAttribute(specialStow1Element, "id", stow1);
			specialStowsElement.addContent(specialStow1Element);
		}
		if(stow2 != null) {
			Element specialStow2Element = createElement("special-stow-2");
			setAttribute(specialStow2Element, "id", stow2);
			specialStowsElement.addContent(specialStow2Element);
		}
		if(stow3 != null) {
			Element specialStow3Element = createElement("special-stow-3");
			setAttribute(specialStow3Element, "id", stow3);
			specialStowsElement.addContent(specialStow3Element);
		}

	}

	/**
	 * Queries the order items whose order is this booking's gkey and writes one item element per
	 * row, each with hazards, reefer and oog children plus the received, delivered and reserved
	 * container lists. It returns before creating anything when the gkey or parent is missing.
	 * Once past that check an items element is always added, so a booking without items exports an
	 * empty items element.
	 */
	private void appendBookingItemsElement(Element inBookingElement) {
		//	make a Hibernate query to load booking items given booking gkey
		//	then loop over the items and create item (and sub) elements
		Serializable bookingGkey = (Serializable)getProperty(InventoryField.EQBO_GKEY);
		if( bookingGkey == null || inBookingElement == null){
			LOGGER.warn("appendBookingItemsElement called with null args");
			return;
		}
		// Column order here fixes the array positions read in the loop below, and inserting a
		// field shifts every later index. For example EQBOI_GKEY is the 35th field added, so it is
		// read from index 34.
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem")
				.addDqField(OrdersField.EQOI_QTY)
				.addDqField(OrdersField.EQOI_EQ_SIZE)
				.addDqField(OrdersField.EQOI_EQ_ISO_GROUP)
				.addDqField(OrdersField.EQOI_EQ_HEIGHT)
				.addDqField(EQOI_EQUIP_TYPE_ID)
				.addDqField(OrdersField.EQOI_TALLY_LIMIT)
				.addDqField(OrdersField.EQOI_EQ_MATERIAL)
				.addDqField(EQO_EQGRD_ID)
				.addDqField(OrdersField.EQOI_GROSS_WEIGHT)
				.addDqField(EQOI_COMMODITY_ID)
				.addDqField(OrdersField.EQOI_COMMODITY_DESC)
				.addDqField(OrdersField.EQOI_TEMP_REQUIRED)
				.addDqField(OrdersField.EQOI_HUMIDITY_REQUIRED)
				.addDqField(OrdersField.EQOI_VENT_REQUIRED)
				.addDqField(OrdersField.EQOI_VENT_UNIT)
				.addDqField(OrdersField.EQOI_CO2_REQUIRED)
				.addDqField(OrdersField.EQOI_O2_REQUIRED)
				.addDqField(OrdersField.EQOI_ACC_TYPE)
				.addDqField(EQOI_FTR_ID)
				.addDqField(OrdersField.EQOI_RECEIVE_LIMIT)
				.addDqField(OrdersField.EQOI_IS_OOG)
				.addDqField(OrdersField.EQOI_OOG_BACK_CM)
				.addDqField(OrdersField.EQOI_OOG_FRONT_CM)
				.addDqField(OrdersField.EQOI_OOG_LEFT_CM)
				.addDqField(OrdersField.EQOI_OOG_RIGHT_CM)
				.addDqField(OrdersField.EQOI_OOG_TOP_CM)
				.addDqField(OrdersField.EQOI_HAZARDS)
				.addDqField(OrdersField.EQOI_SEQ_NBR)
				.addDqField(OrdersField.EQOI_REMARKS)
				.addDqField(InventoryField.EQBOI_CREATOR)
				.addDqField(InventoryField.EQBOI_CREATED)
				.addDqField(InventoryField.EQBOI_CHANGER)
				.addDqField(InventoryField.EQBOI_CHANGED)
				.addDqField(EQOI_EQUIP_TYPE_DESCRIPTION)
				.addDqField(InventoryField.EQBOI_GKEY)
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, bookingGkey))
				.setFullLeftOuterJoin(true);

		Element itemsElement = createElement("items");
		inBookingElement.addContent(itemsElement);

		HibernateApi hapi = HibernateApi.getInstance();
		// Rows come back as arrays of column values rather than entities; a null result is handled
		// the same as an empty one.
		QueryResult qr = hapi.findValuesByDomainQuery(dq);
		// The items element is already attached, so this early return leaves it empty rather than
		// absent.
		if(qr==null || qr.getTotalResultCount() == 0) {
			return ;
		}

		for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
			Object [] res = (Object [])iterator.next();
			// columns are read in the order they were added to the query
			int i=0;

			Object quantity           = res[i++];            // EQOI_QTY ("qty")
			Object size                = res[i++]; 					// EQOI_EQ_SIZE ("eq-size")
			Object isoGroup           = res[i++];   // EQOI_EQ_ISO_GROUP ("eq-iso-group")
			Object height             = res[i++];     // EQOI_EQ_HEIGHT ("eq-height")
			Object eqtypId          = res[i++];  // EQOI_EQUIP_TYPE_ID ("equipment-type")
			Object tallyLimit        = res[i++];    // EQOI_TALLY_LIMIT ("tally-limit")
			Object eqMaterial         = res[i++];           // EQOI_EQ_MATERIAL ("eq-material")
			Object eqGrade            = res[i++];           // EQO_EQGRD_ID ("eq-grade")
			Object grassWeight        = res[i++];           // EQOI_GROSS_WEIGHT ("gross-weight")
			Object commodityId        = res[i++];   // EQOI_COMMODITY_ID ("commodity-id")
			Object commodityDesc      = res[i++]; // EQOI_COMMODITY_DESC ("commodity-name")
			Object tempRequired        = res[i++];   // EQOI_TEMP_REQUIRED
			Object humidityRequired    = res[i++]; // EQOI_HUMIDITY_REQUIRED
			Object ventRequired        = res[i++]; // EQOI_VENT_REQUIRED
			Object ventUnit            = res[i++]; // EQOI_VENT_UNIT
			Object co2Required         = res[i++]; // EQOI_CO2_REQUIRED
			Object o2Required          = res[i++]; // EQOI_O2_REQUIRED
			Object accType             = res[i++];           // EQOI_ACC_TYPE ("acc-type")
			Object ftrId              = res[i++];            // EQOI_FTR_ID ("feature-id")
			Object receiveLimit       = res[i++];     // EQOI_RECEIVE_LIMIT ("receive-limit")
			Object isOog              = res[i++];            // EQOI_IS_OOG
			Object oogBack            = res[i++];          // EQOI_OOG_BACK_CM
			Object oogFront           = res[i++];         // EQOI_OOG_FRONT_CM
			Object oogLeft            = res[i++];          // EQOI_OOG_LEFT_CM
			Object oogRight           = res[i++];         // EQOI_OOG_RIGHT_CM
			Object oogTop             = res[i++];           // EQOI_OOG_TOP_CM
			Object eqoiHazardGkey     = res[i++];         // EQOI_HAZARDS
			Object eqoiSeqNbr         = res[i++];         // EQOI_SEQ_NBR ("seq-nbr")
			Object eqoiRemarks     = res[i++];         // EQOI_REMARKS ("remarks")
			Object eqoiCreatedBy      = res[i++];         // EQBOI_CREATOR ("created-by")
			Object eqoiCreatedDate    = res[i++];         // EQBOI_CREATED ("created-date")
			Object eqoiChangedBy      = res[i++];         // EQBOI_CHANGER ("modified-by")
			Object eqoiChangedDate    = res[i++];         // EQBOI_CHANGED ("modified-date")
			Object eqoiEqTypDescription    = res[i++];         // EQOI_EQUIP_TYPE_DESCRIPTION ("equip-type-description")
			// The item gkey is kept as Serializable because the three container lookups below use
			// it as a key, either to load the order item or as a query value.
			Serializable eqoiGkey            =  (Serializable)res[i++];        // EQBOI_GKEY

			Element itemElement = createElement("item");

			setAttribute(itemElement, "qty",      quantity);
			setAttribute(itemElement, "eq-size",   size);
			setAttribute(itemElement, "eq-iso-group",   isoGroup);

			setAttribute(itemElement, "eq-height",  height);
			// The iso group column is cast to its enum so that its description key can be
			// translated, giving eq-iso-group-description in the current user's locale.
			EquipIsoGroupEnum equipIsoGroupEnum = (EquipIsoGroupEnum)isoGroup;
			MessageTranslator mt = getTranslator();
			PropertyKey propertyKey = equipIsoGroupEnum.getDescriptionPropertyKey();
			String message = mt.getMessage(propertyKey);
			setAttribute(itemElement, "eq-iso-group-description",message);
			setAttribute(itemElement,"eq-height", height);
			setOptionalAttribute(itemElement, "equipment-type", eqtypId);
			setOptionalAttribute(itemElement, "equip-type-description", eqoiEqTypDescription);
			setOptionalAttribute(itemElement,  "seq-nbr", eqoiSeqNbr);
			setOptionalAttribute(itemElement,  "tally-limit", tallyLimit);
			setOptionalAttribute(itemElement,  "eq-material", eqMaterial);
			setOptionalAttribute(itemElement,  "eq-grade", eqGrade);
			setOptionalAttribute(itemElement, "gross-weight", grassWeight);
			setOptionalAttribute(itemElement, "commodity-id", commodityId);
			setOptionalAttribute(itemElement,  "commodity-name", commodityDesc);
			setOptionalAttribute(itemElement,  "acc-type", accType);
			setOptionalAttribute(itemElement, "feature-id" , ftrId);
			setOptionalAttribute(itemElement, "receive-limit" , receiveLimit);
			setOptionalAttribute(itemElement, "remarks" , eqoiRemarks);
			setOptionalAttribute(itemElement, "created-by", eqoiCreatedBy);
			setOptionalAttribute(itemElement, "created-date", eqoiCreatedDate);
			setOptionalAttribute(itemElement, "modified-by", eqoiChangedBy);
			setOptionalAttribute(itemElement, "modified-date", eqoiChangedDate);

			// The reefer and oog children are always attached to the item, even when every one of
			// their optional values is absent.
			Element reeferElement = createElement("reefer");
			setOptionalAttribute(reeferElement, "temp-reqd-c", tempRequired);
			setOptionalAttribute(reeferElement, "humidity-pct", humidityRequired);
			setOptionalAttribute(reeferElement, "vent-required-value", ventRequired);
			setOptionalAttribute(reeferElement, "vent-required-unit", ventUnit);
			setOptionalAttribute(reeferElement, "co2-pct", co2Required);
			setOptionalAttribute(reeferElement, "o2-pct", o2Required);

			Element oogElement = createElement("oog");
			setOptionalAttribute(oogElement, "is-oog", isOog);
			setOptionalAttribute(oogElement, "oog-back-cm", oogBack);
			setOptionalAttribute(oogElement, "oog-front-cm", oogFront);
			setOptionalAttribute(oogElement, "oog-left-cm", oogLeft);
			setOptionalAttribute(oogElement, "oog-right-cm", oogRight);
			setOptionalAttribute(oogElement, "oog-top-cm", oogTop);

			// add hazards
			appendHazardsElements(itemElement, (Serializable) eqoiHazardGkey);
			//		add sub-elements
			itemElement.addContent(reeferElement);
			itemElement.addContent(oogElement);
			// The container lists follow the reefer and oog children in the order received,
			// delivered, reserved; each adds nothing when it finds no units.
			appendReceivedEquipmentsElement(itemElement, eqoiGkey);
			appendDeliveredEquipmentsElement(itemElement, eqoiGkey);
			appendReservedEquipmentsElement(itemElement, eqoiGkey);
			//		 add to items element
			itemsElement.addContent(itemElement);
		}

	}

	/**
	 * Maps six unit categories to upper-case names by calling equals on each constant with the
	 * argument, so a null argument matches none and falls through. Example:
	 * UnitCategoryEnum.EXPORT gives EXPORT, while any other value, null included, gives ???.
	 */
	private static String category2Str(Object inCategoryEnum) {
		if(UnitCategoryEnum.IMPORT.equals(inCategoryEnum)) {
			return "IMPORT";
		}
		if(UnitCategoryEnum.EXPORT.equals(inCategoryEnum)) {
			return "EXPORT";
		}
		if(UnitCategoryEnum.TRANSSHIP.equals(inCategoryEnum)) {
			return "TRANSSHIP";
		}
		if(UnitCategoryEnum.THROUGH.equals(inCategoryEnum)) {
			return "THROUGH";
		}
		if(UnitCategoryEnum.STORAGE.equals(inCategoryEnum)) {
			return "STORAGE";
		}
		if(UnitCategoryEnum.DOMESTIC.equals(inCategoryEnum)) {
			return "DOMESTIC";
		}
		return "???";
	}

	/**
	 * Looks up the unitFinder bean from Roastery on every call; the received and delivered
	 * container lookups use it.
	 */
	private static UnitFinder getFndr() {
		return (UnitFinder) Roastery.getBean("unitFinder");
	}


	/**
	 * Fetches the translator provider bean on each call and returns a translator for the locale of
	 * the user context bound to the current thread. It therefore needs a thread user context to be
	 * present while exporting.
	 */
	private static MessageTranslator getTranslator() {
		IMessageTranslatorProvider mtp = (IMessageTranslatorProvider) PortalApplicationContext.
				getBean("messageTranslatorProvider");
		MessageTranslator mt = mtp.getMessageTranslator(ContextHelper.getThreadUserContext().getUserLocale());
		return  mt;
	}

	/**
	 * Always adds a hazards element to the given parent, which may be a booking or an item
	 * element. The element stays empty when the key is null or the loaded Hazards has no item
	 * list. Items are collected in a MultiKeyMap keyed by IMDG class key and UN number, so items
	 * sharing both keys give one hazard element, and the one met last in the list replaces earlier
	 * ones. Example: two class-3 items with the same UN number plus one class-8 item give two
	 * hazard elements. Output order follows the map's iteration, not the list.
	 */
	private void appendHazardsElements(Element inBookingElement, Serializable inHazardsGkey) {
		Element hazardsElement = createElement("hazards");
		inBookingElement.addContent(hazardsElement);

		if(inHazardsGkey != null) {
			Hazards hazards = (Hazards)HibernateApi.getInstance().load(Hazards.class, inHazardsGkey);
			List hazardList = hazards.getHzrdItems();
			if(hazardList != null) {
				// one entry per IMDG class and UN number
				MultiKeyMap hazardMap = new MultiKeyMap();
				for(Object hazardObj: hazardList) {
					HazardItem hazardItem = (HazardItem)hazardObj;
					String imdgClassKey = hazardItem.getHzrdiImdgClass().getKey();
					String unNumKey = hazardItem.getHzrdiUNnum();
					hazardMap.put(imdgClassKey, unNumKey, hazardItem);
				}

				Collection values = hazardMap.values();
				for(Object obj:values){
					HazardItem hazardItem = (HazardItem)obj;
					Element hzrdElement = createHazardElement(hazardItem);
					hazardsElement.addContent(hzrdElement);
				}
			}


		}
	}


	/**
	 * Builds one hazard element from a loaded hazard item. The imdg attribute is set directly on
	 * the JDOM element instead of through the attribute helpers. Translated descriptions are added
	 * for the IMDG class and, only when a packing group is set, for the packing group. The
	 * fire-code attribute is attempted only when a fire code object is linked, and placards are
	 * appended last.
	 */
	private Element createHazardElement(HazardItem inHazardItem) {
		Element hzrdElement = createElement("hazard");
		hzrdElement.setAttribute("imdg", inHazardItem.getHzrdiImdgCode().getKey());

		MessageTranslator mt = getTranslator();
		PropertyKey propKey = inHazardItem.getHzrdiImdgClass().getDescriptionPropertyKey();
		String message = mt.getMessage(propKey);
		setOptionalAttribute(hzrdElement, "imdg-description", message);
		setOptionalAttribute(hzrdElement, "un", inHazardItem.getHzrdiUNnum());
		setOptionalAttribute(hzrdElement, "ltd-qty-flag", inHazardItem.getHzrdiLtdQty());
		setOptionalAttribute(hzrdElement, "package-type", inHazardItem.getHzrdiPackageType());
		setOptionalAttribute(hzrdElement, "inhalation-zone", inHazardItem.getHzrdiInhalationZone());
		setOptionalAttribute(hzrdElement, "explosive-class", inHazardItem.getHzrdiExplosiveClass());
		setOptionalAttribute(hzrdElement, "page-number", inHazardItem.getHzrdiPageNumber());
		setOptionalAttribute(hzrdElement, "flash-point", inHazardItem.getHzrdiFlashPoint());
		setOptionalAttribute(hzrdElement, "tech-name", inHazardItem.getHzrdiTechName());
		setOptionalAttribute(hzrdElement, "proper-name", inHazardItem.getHzrdiProperName());
		setOptionalAttribute(hzrdElement, "ems-nbr", inHazardItem.getHzrdiEMSNumber());
		setOptionalAttribute(hzrdElement, "mfag", inHazardItem.getHzrdiMFAG());
		setOptionalAttribute(hzrdElement, "packing-group", inHazardItem.getHzrdiPackingGroup());
		HazardPackingGroupEnum hazPackingGroupEnum = inHazardItem.getHzrdiPackingGroup();
		if(hazPackingGroupEnum != null) {
			mt = getTranslator();
			PropertyKey propertyKey=hazPackingGroupEnum.getDescriptionPropertyKey();
			message = mt.getMessage(propertyKey);
			setOptionalAttribute(hzrdElement,"packing-group-description", message);
		}
		setOptionalAttribute(hzrdElement, "haz-id-upper", inHazardItem.getHzrdiHazIdUpper());
		setOptionalAttribute(hzrdElement, "substance-lower", inHazardItem.getHzrdiSubstanceLower());
		setOptionalAttribute(hzrdElement, "weight-kg", inHazardItem.getHzrdiWeight());
		setOptionalAttribute(hzrdElement, "planner-ref", inHazardItem.getHzrdiPlannerRef());
		setOptionalAttribute(hzrdElement, "quantity", inHazardItem.getHzrdiQuantity());
		setOptionalAttribute(hzrdElement, "move-method", inHazardItem.getHzrdiMoveMethod());
		setOptionalAttribute(hzrdElement, "secondary-imo-1", inHazardItem.getHzrdiSecondaryIMO1());
		setOptionalAttribute(hzrdElement, "secondary-imo-2", inHazardItem.getHzrdiSecondaryIMO2());
		setOptionalAttribute(hzrdElement, "deck-restrictions", inHazardItem.getHzrdiDeckRestrictions());
		setOptionalAttribute(hzrdElement, "marine-pollutants", inHazardItem.getHzrdiMarinePollutants());
		setOptionalAttribute(hzrdElement, "dc-lg-ref", inHazardItem.getHzrdiDcLgRef());
		setOptionalAttribute(hzrdElement, "emergency-telephone", inHazardItem.getHzrdiEmergencyTelephone());
		setOptionalAttribute(hzrdElement, "ems-response-guide-nbr", inHazardItem.getHzrdiERGNumber());
		setOptionalAttribute(hzrdElement, "notes", inHazardItem.getHzrdiNotes());

		HazardFireCode hzrdFireCode = inHazardItem.getHzrdiFireCode();
		if(hzrdFireCode != null) {
			setOptionalAttribute(hzrdElement, "fire-code", hzrdFireCode.getFirecodeFireCode());
		}

		getHazardPlacardsElement(hzrdElement,inHazardItem);

		return hzrdElement;
	}

	/**
	 * Adds content rather than returning it. It attaches a hazard-item-placards wrapper to the
	 * hazard element even when the placard set is empty, then one hazard-item-placard child per
	 * entry. A nested placard element carrying the placard text is added only when the entry links
	 * to a placard.
	 */
	private void getHazardPlacardsElement(Element inHzrdElement, HazardItem inHazardItem) {
		Element hazPlacardsElement = createElement("hazard-item-placards");
		inHzrdElement.addContent(hazPlacardsElement);
		Set hzrdiPlacardSet = inHazardItem.getHzrdiPlacardSet();

		for(Object obj:hzrdiPlacardSet) {
			HazardItemPlacard hazardItemPlacard  = (HazardItemPlacard)obj;
			Element hazPlacardElement = createElement("hazard-item-placard");
			hazPlacardsElement.addContent(hazPlacardElement);
			setOptionalAttribute(hazPlacardElement,"description",(hazardItemPlacard.getHzrdipDescription()));
			Placard placard = hazardItemPlacard.getHzrdipPlacard();
			if(placard != null) {
				Element placardElement = createElement("placard");
				hazPlacardElement.addContent(placardElement);
				setAttribute(placardElement, "placard-text", placard.getPlacardText());
			}
		}

	}

	/**
	 * Loads the order item by gkey and asks the unit finder for units received against it, writing
	 * one received-container per unit with its unit id. When the finder returns an empty
	 * collection, no received-containers element is added at all, unlike the always-present
	 * hazards wrapper.
	 */
	private void appendReceivedEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
		if( inEqboiGkey == null || inItemElement == null){
			LOGGER.warn("appendReceivedEquipmentsElement called with null args");
			return;
		}
		EquipmentOrderItem eqoItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, inEqboiGkey);
		Collection<Unit> unitsReceived = getFndr().findUnitsReceivedForOrderItem(eqoItem);
		if (unitsReceived.isEmpty()) {
			return;
		}

		Element receiveEquipsElement = createElement("received-containers");
		for (Unit unit : unitsReceived) {
			Element receiveEquipElement = createElement("received-container");
			setAttribute(receiveEquipElement, "equip-number", unit.getUnitId());
			receiveEquipsElement.addContent(receiveEquipElement);
		}

		inItemElement.addContent(receiveEquipsElement);
	}

	/**
	 * Same shape as the received list, but uses the units the finder reports as delivered against
	 * the order item, written under delivered-containers.
	 */
	private void appendDeliveredEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
		if( inEqboiGkey == null || inItemElement == null){
			LOGGER.warn("appendDeliveredEquipmentsElement called with null args");
			return;
		}
		EquipmentOrderItem eqoItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, inEqboiGkey);
		Collection<Unit> unitsDelivered = getFndr().findUnitsDeliveredForOrderItem(eqoItem);
		if (unitsDelivered.isEmpty()) {
			return;
		}
		Element deliverEquipsElement = createElement("delivered-containers");
		for (Unit unit : unitsDelivered) {
			Element deliverEquipElement = createElement("delivered-container");
			setAttribute(deliverEquipElement, "equip-number", unit.getUnitId());
			deliverEquipsElement.addContent(deliverEquipElement);
		}

		inItemElement.addContent(deliverEquipsElement);
	}

	/**
	 * Unlike the two lists above, reserved units are found by a domain query over Unit rows whose
	 * departure order item equals the given gkey, fetching only the full equipment id. No
	 * reserved-containers element is added when the query returns nothing.
	 */
	private void appendReservedEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
		if( inEqboiGkey == null || inItemElement == null){
			LOGGER.warn("appendReservedEquipmentsElement called with null args");
			return;
		}

		DomainQuery dq = QueryUtils.createDomainQuery("Unit")
				.addDqField(UE_EQ_ID_FULL)
				.addDqPredicate(PredicateFactory.eq(InventoryField.UE_DEPARTURE_ORDER_ITEM, inEqboiGkey));
		HibernateApi hapi = HibernateApi.getInstance();
		QueryResult qr = hapi.findValuesByDomainQuery(dq);
		if(qr==null || qr.getTotalResultCount() == 0) {
			return ;
		}

		Element rsrvEquipsElement = createElement("reserved-containers");
		for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
			Object [] res = (Object [])iterator.next();
			Element rsrvEquipElement = createElement("reserved-container");
			int i=0;
			// The query selects a single column, so index 0 holds the full equipment id.
			Object equipNum = res[i++];
			setAttribute(rsrvEquipElement, "equip-number", equipNum);
			rsrvEquipsElement.addContent(rsrvEquipElement);
		}

		inItemElement.addContent(rsrvEquipsElement);
	}

	/**
	 * Shared logger for the warnings from the null-argument guards in the item and container
	 * helpers.
	 */
	private static final Logger LOGGER = Logger.getLogger(SnxBookingExporterPea.class);

	/**
	 * Each compound id chains a reference field to a field of the entity it points to, so a query
	 * can fetch, for example, the carrier visit's id in the same row as the booking.
	 */
	private static final MetafieldId EQO_CARRIER_VISIT_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_ID);
	private static final MetafieldId CV_FCY_ID = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_FACILITY, ArgoField.FCY_ID);
	/**
	 * Built from CV_FCY_ID, so it chains three steps: the order's vessel visit, that visit's
	 * facility, then the facility id. Static fields initialise in textual order, so CV_FCY_ID must
	 * stay declared above this line.
	 */
	private static final MetafieldId EQO_CARRIER_VISIT_FCY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, CV_FCY_ID);
	private static final MetafieldId EQO_CARRIER_VISIT_MODE = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_CARRIER_MODE);
	/**
	 * Line, trucking company, agent, shipper and consignee all resolve to a business unit id
	 * through the same BZU_ID field.
	 */
	private static final MetafieldId EQO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_LINE, ArgoRefField.BZU_ID);
	private static final MetafieldId EQO_TRUCK_CO_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRUCK_CO, ArgoRefField.BZU_ID);
	private static final MetafieldId EQO_AGENT_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_AGENT, ArgoRefField.BZU_ID);
	private static final MetafieldId EQO_SHIPPER_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SHIPPER, ArgoRefField.BZU_ID);
	private static final MetafieldId EQO_CONSIGNEE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_CONSIGNEE, ArgoRefField.BZU_ID);
	/**
	 * Ports of loading and discharge, including the optional one, resolve to a point id.
	 */
	private static final MetafieldId EQO_POL_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POL, ArgoRefField.POINT_ID);
	private static final MetafieldId EQO_POD1_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD1, ArgoRefField.POINT_ID);
	private static final MetafieldId EQO_POD2_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD2, ArgoRefField.POINT_ID);
	private static final MetafieldId EQO_POD_OPTIONAL_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD_OPTIONAL, ArgoRefField.POINT_ID);
	private static final MetafieldId EQO_SPECIAL_STOW_ID_1 = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SPECIAL_STOW, ArgoRefField.STW_ID);
	private static final MetafieldId EQO_SPECIAL_STOW_ID_2 = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SPECIAL_STOW2, ArgoRefField.STW_ID);
	private static final MetafieldId EQO_SPECIAL_STOW_ID_3 = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SPECIAL_STOW3, ArgoRefField.STW_ID);

	/**
	 * Starts from the item's grade reference and is read only in the order item query, not in the
	 * booking query.
	 */
	private static final MetafieldId EQO_EQGRD_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_EQ_GRADE, ArgoRefField.EQGRD_ID);
	private static final MetafieldId EQOI_EQUIP_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, ArgoRefField.EQTYP_ID);
	private static final MetafieldId EQOI_COMMODITY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_COMMODITY, ArgoRefField.CMDY_ID);
	private static final MetafieldId EQOI_FTR_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_FTR, ArgoRefField.EQFTR_ID);

	private static final MetafieldId EQO_SHIPPER_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_SHIPPER, ArgoRefField.BZU_NAME);
	private static final MetafieldId EQO_CONSIGNEE_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_CONSIGNEE, ArgoRefField.BZU_NAME);
	private static final MetafieldId EQO_TRUCK_CO_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRUCK_CO, ArgoRefField.BZU_NAME);
	/**
	 * Place names are built by chaining: point to UN location, UN location to place name, so pol
	 * and pod names are the place names reached through each point.
	 */
	private static final MetafieldId POINT_CNTRY_NAME = MetafieldIdFactory.getCompoundMetafieldId(ArgoRefField.UNLOC_CNTRY, ReferenceField.CNTRY_NAME);
	/**
	 * Must stay declared above the three port-name fields below, which chain from it during static
	 * initialisation.
	 */
	private static final MetafieldId POINT_PLACE_NAME = MetafieldIdFactory.getCompoundMetafieldId(ArgoRefField.POINT_UN_LOC, ArgoRefField.UNLOC_PLACE_NAME);
	private static final MetafieldId EQO_POL_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POL, POINT_PLACE_NAME);
	private static final MetafieldId EQO_POD1_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD1, POINT_PLACE_NAME);
	private static final MetafieldId EQO_POD2_NAME = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD2, POINT_PLACE_NAME);
	/**
	 * Reads the description of the item's sample equipment type, the same reference that
	 * EQOI_EQUIP_TYPE_ID takes its id from.
	 */
	private static final MetafieldId EQOI_EQUIP_TYPE_DESCRIPTION = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, ArgoRefField.EQTYP_DESCRIPTION);
	/**
	 * Reads the full equipment id through a unit's equipment reference; it is the only column of
	 * the reserved-container query.
	 */
	private static final MetafieldId UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT, ArgoRefField.EQ_ID_FULL);

}
