/*
 * Turns equipment receive orders into XML elements and back. The exporter runs one scalar query
 * for all receive orders and builds one element per result row. For each order it then runs
 * further queries to append its items, and under each item the expected empty containers and the
 * hazards with their placards. It then loads the order entity to append its flags. The importer
 * reads the same element and attribute names back. It finds an order by number and line operator,
 * or creates one, and then reconciles the order's items against the item elements.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.HazardFireCode;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * XmlExportContributor to export basic equipment receive order information for an exporter.
 */
public class SnxEquipmentReceiveOrderExporter extends AbstractSnxXmlExporter implements SnxEquipmentReceiveOrderBase {

    /**
     * Each compound id follows a reference to that entity's id field, so the queries return the
     * line, agent, sample equipment type, unit equipment and facility as plain id values rather
     * than as entities.
     */
    private static final MetafieldId ERO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_LINE, ArgoRefField.BZU_ID);
    private static final MetafieldId ERO_AGENT_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_AGENT, ArgoRefField.BZU_ID);
    private static final MetafieldId EQOI_EQUIP_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, ArgoRefField.EQTYP_ID);
    private static final MetafieldId UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT, ArgoRefField.EQ_ID_FULL);
    private static final MetafieldId ERO_FACILITY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_FACILITY, ArgoField.FCY_ID);

    /**
     * Gives the base exporter null translations and a null namespace.
     */
    protected SnxEquipmentReceiveOrderExporter() {
        super(null, null);
    }

    protected SnxEquipmentReceiveOrderExporter(Map inTranslations, Namespace inNamespace) {
        super(inTranslations, inNamespace);
    }

    /**
     * Creates a domain query to return a list of all equipment receive orders. One query result will be returned per
     * equipment receive order.
     */
    protected DomainQuery createScalarQuery() {
        // The left outer join keeps orders whose line, agent or facility reference is empty, which
        // an inner join on those compound fields would drop. EQBO_GKEY is fetched so each row can
        // later query its items and load the order entity.
        return QueryUtils.createDomainQuery("EquipmentReceiveOrder")
                .addDqField(InventoryField.EQBO_NBR)
                .addDqField(ERO_LINE_ID)
                .addDqField(ERO_AGENT_ID)
                .addDqField(OrdersField.EQO_EARLIEST_DATE)
                .addDqField(OrdersField.EQO_LATEST_DATE)
                .addDqField(OrdersField.EQO_EQ_STATUS)
                .addDqField(OrdersField.EQO_PREVENT_TYPE_SUBST)
                .addDqField(OrdersField.EQO_NOTES)
                .addDqField(InventoryField.EQBO_GKEY)
                .addDqField(OrdersField.EQO_QUANTITY)
                .addDqField(ERO_FACILITY_ID)
                .setFullLeftOuterJoin(true);
    }

    /**
     * Number, line and eq-status go through setAttributeFromField and every other order field
     * through the optional variant. Items are appended before flags, which fixes the order of the
     * child elements.
     */
    protected Element createOneEntityElement() {
        Element eroElement = createElement("equipment-receive-order");

        setAttributeFromField(eroElement, "number", InventoryField.EQBO_NBR);
        setAttributeFromField(eroElement, "line", ERO_LINE_ID);
        setAttributeFromField(eroElement, "eq-status", OrdersField.EQO_EQ_STATUS);
        setOptionalAttributeFromField(eroElement, "agent", ERO_AGENT_ID);
        setOptionalAttributeFromField(eroElement, "earliest-date", OrdersField.EQO_EARLIEST_DATE);
        setOptionalAttributeFromField(eroElement, "latest-date", OrdersField.EQO_LATEST_DATE);
        setOptionalAttributeFromField(eroElement, "prevent-type-subst", OrdersField.EQO_PREVENT_TYPE_SUBST);
        setOptionalAttributeFromField(eroElement, "notes", OrdersField.EQO_NOTES);
        setOptionalAttributeFromField(eroElement, "quantity", OrdersField.EQO_QUANTITY);
        setOptionalAttributeFromField(eroElement, "facility", ERO_FACILITY_ID);

        appendOrderItemsElement(eroElement);
        // The gkey is read again to load the whole EqBaseOrder, because appendFlagsElement takes
        // the entity rather than the scalar row values.
        Serializable eqboGkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, eqboGkey);
        appendFlagsElement(eroElement, eqBaseOrder);

        return eroElement;

    }

    /**
     * Adds an optional 'items' element to the given equipment-receive-order element, and populates it.
     */
    private void appendOrderItemsElement(Element inEroElement) {
        Serializable gkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        // With no gkey the method logs a warning and returns, so the order element gets no items
        // child.
        if (gkey == null || inEroElement == null) {
            LOGGER.warn("appendOrderItemsElement called with null args");
            return;
        }
        // The position of each field in this query sets the array index read in the loop below,
        // from quantity at index 0 to sequence number at index 7, so adding or reordering fields
        // here must shift those reads. The predicate keeps only items whose order is this order's
        // gkey.
        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem")
                .addDqField(OrdersField.EQOI_QTY)
                .addDqField(OrdersField.EQOI_EQ_SIZE)
                .addDqField(OrdersField.EQOI_EQ_ISO_GROUP)
                .addDqField(OrdersField.EQOI_EQ_HEIGHT)
                .addDqField(EQOI_EQUIP_TYPE_ID)
                .addDqField(InventoryField.EQBOI_GKEY)
                .addDqField(OrdersField.EQOI_HAZARDS)
                .addDqField(OrdersField.EQOI_SEQ_NBR)
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, gkey));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // When the order has no items, no items element is written. The importer skips item
        // parsing when the element is absent, so existing items are left untouched.
        if (qr == null || qr.getTotalResultCount() == 0) {
            return;
        }
        Element itemsElement = createElement("items");
        for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
            Object[] eqoiValueItem = (Object[]) iterator.next();
            Element itemElement = createElement("item");
            Object qty = eqoiValueItem[0];
            Object length = eqoiValueItem[1];
            Object iso = eqoiValueItem[2];
            Object height = eqoiValueItem[3];
            Object type = eqoiValueItem[4];
            Object eqboiGkey = eqoiValueItem[5];
            Object eqoiHazardGkey = eqoiValueItem[6];
            Object eqoiSeqNbr = eqoiValueItem[7];

            setAttribute(itemElement, "quantity", qty);
            setOptionalAttribute(itemElement, "equipment-type", type);
            setOptionalAttribute(itemElement, "eq-size", length);
            setOptionalAttribute(itemElement, "eq-iso-group", iso);
            setOptionalAttribute(itemElement, "eq-height", height);
            setOptionalAttribute(itemElement, "seq-nbr", eqoiSeqNbr);
            // Each item gets its containers element before its hazards element. Hazards are
            // appended even when the item has no hazards gkey.
            appendExpectedEmptyContainersElement(itemElement, (Serializable) eqboiGkey);
            appendHazardsElements(itemElement, (Serializable) eqoiHazardGkey);

            itemsElement.addContent(itemElement);
        }
        inEroElement.addContent(itemsElement);
    }

    private void appendExpectedEmptyContainersElement(Element inItemElement, Serializable inEqboiGkey) {
        if (inEqboiGkey == null || inItemElement == null) {
            LOGGER.warn("appendExpectedEmptyContainersElement called with null args");
            return;
        }
        // Selects the units whose arrival order item is this item, reading only each unit's full
        // equipment id, which becomes one expected-empty-container per unit.
        DomainQuery dq = QueryUtils.createDomainQuery("Unit")
                .addDqField(UE_EQ_ID_FULL)
                .addDqPredicate(PredicateFactory.eq(InventoryField.UE_ARRIVAL_ORDER_ITEM, inEqboiGkey));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // An item with no such units gets no expected-empty-containers element.
        if (qr == null || qr.getTotalResultCount() == 0) {
            return;
        }

        Element containersElement = createElement("expected-empty-containers");
        for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
            Object[] ueValueItem = (Object[]) iterator.next();
            Element containerElement = createElement("expected-empty-container");
            Object equipNum = ueValueItem[0];
            setAttribute(containerElement, "equip-number", equipNum);
            containersElement.addContent(containerElement);
        }
        inItemElement.addContent(containersElement);
    }

    private void appendHazardsElements(Element inBookingElement, Serializable inHazardsGkey) {
        if (inBookingElement == null) {
            LOGGER.warn("Booking element is null");
            return;
        }

        // The hazards element is attached before the gkey check, so every item carries one, and it
        // stays empty when there is no gkey or no item list.
        Element hazardsElement = createElement("hazards");
        inBookingElement.addContent(hazardsElement);
        if (inHazardsGkey != null) {
            //find items associated with hazards
            Hazards hazards = (Hazards) HibernateApi.getInstance().load(Hazards.class, inHazardsGkey);
            List hazardList = hazards.getHzrdItems();
            if (hazardList != null) {
                // Keyed on the pair (IMDG class key, UN number), a later item with the same pair
                // replaces an earlier one. For example, two items of the same class and UN number
                // export as a single hazard, the later one in the list. Output follows the map's
                // iteration, which need not match the list order.
                MultiKeyMap hazardMap = new MultiKeyMap();
                for (Object hazardObject : hazardList) {
                    HazardItem hazardItem = (HazardItem) hazardObject;
                    String imdgClassKey = hazardItem.getHzrdiImdgClass().getKey();
                    String unNumber = hazardItem.getHzrdiUNnum();
                    hazardMap.put(imdgClassKey, unNumber, hazardItem);
                }
                for (Object o : hazardMap.values()) {
                    HazardItem hazardItem = (HazardItem) o;
                    hazardsElement.addContent(createHazardElement(hazardItem));
                }
            }
        }
    }

    /**
     * The imdg attribute is set straight from the IMDG code key, bypassing the optional setter
     * used for the other attributes. Fire code is written only when a fire code entity is
     * attached, and placards are appended last.
     */
    private Element createHazardElement(HazardItem inHazardItem) {
        // create the <hazard> element
        Element hzrdElement = createElement("hazard");
        hzrdElement.setAttribute("imdg", inHazardItem.getHzrdiImdgCode().getKey());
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
        if (hzrdFireCode != null) {
            setOptionalAttribute(hzrdElement, "fire-code", hzrdFireCode.getFirecodeFireCode());
        }
        getHazardPlacardsElement(hzrdElement, inHazardItem);
        return hzrdElement;
    }

    /**
     * Always adds a hazard-item-placards element, empty when the set is empty, with one
     * hazard-item-placard per entry in the set. The nested placard element is added only when that
     * entry references a placard, and it carries the placard's text.
     */
    private void getHazardPlacardsElement(Element inHzrdElement, HazardItem inHazardItem) {
        Element hazPlacardsElement = createElement("hazard-item-placards");
        inHzrdElement.addContent(hazPlacardsElement);
        Set hzrdiPlacardSet = inHazardItem.getHzrdiPlacardSet();
        for (Iterator hzrdPlacardItr = hzrdiPlacardSet.iterator(); hzrdPlacardItr.hasNext(); ) {
            HazardItemPlacard hazardItemPlacard = (HazardItemPlacard) hzrdPlacardItr.next();
            Element hazPlacardElement = createElement("hazard-item-placard");
            hazPlacardsElement.addContent(hazPlacardElement);

            setOptionalAttribute(hazPlacardElement, "description", hazardItemPlacard.getHzrdipDescription());
            Placard placard = hazardItemPlacard.getHzrdipPlacard();
            if (placard != null) {
                Element placardElement = createElement("placard");
                hazPlacardElement.addContent(placardElement);
                setAttribute(placardElement, "placard-text", placard.getPlacardText());
            }
        }
    }

    /**
     * Used for the warnings logged when the append methods get null arguments.
     */
    private static final Logger LOGGER = Logger.getLogger(SnxEquipmentReceiveOrderExporter.class);
}
