/*
 * Builds one XML element per equipment delivery order for the SNX exporter base class.
 * createScalarQuery chooses the order-level columns. createOneEntityElement reads the current row
 * through the inherited getProperty and attribute setters. It then uses the order's gkey from that
 * same row to run further queries that add items, delivered and reserved containers, hazards and
 * placards beneath it. The nested steps depend on the gkey being in the scalar query, and the item
 * loop depends on the order of addDqField calls, because rows are read by position.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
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

public class SnxEquipmentDeliveryOrderExporter extends AbstractSnxXmlExporter implements SnxEquipmentDeliveryOrderBase {

    /**
     * Each compound id below follows a reference from the order or item to a field of the
     * referenced entity, so the query returns, for example, the line operator's id rather than the
     * reference itself.
     */
    private static final MetafieldId EDO_LINE_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_LINE
                    , ArgoRefField.BZU_ID
                    );

    private static final MetafieldId EDO_AGENT_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_AGENT
                    , ArgoRefField.BZU_ID
                    );

    private static final MetafieldId EDO_TRUCK_CO_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_TRUCK_CO
                    , ArgoRefField.BZU_ID
                    );

    private static final MetafieldId EDO_SHIPPER =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_SHIPPER
                    , ArgoRefField.BZU_ID
                    );

    private static final MetafieldId EQOI_EQUIP_TYPE_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQOI_SAMPLE_EQUIP_TYPE
                    , ArgoRefField.EQTYP_ID
                    );

    private static final MetafieldId EQO_EQGRD_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQOI_EQ_GRADE
                    , ArgoRefField.EQGRD_ID
                    );

    private static final MetafieldId EQOI_FTR_ID =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQOI_FTR
                    , ArgoRefField.EQCOND_ID
                    );

    /**
     * Follows a unit's equipment reference to its full equipment id; only the
     * reserved-empty-container query uses it.
     */
    private static final MetafieldId UE_EQ_ID_FULL =
            MetafieldIdFactory.getCompoundMetafieldId(
                    InventoryField.UE_EQUIPMENT
                    , ArgoRefField.EQ_ID_FULL
                    );

    private static final MetafieldId EQOI_EQ_CONDITION_ID = MetafieldIdFactory.getCompoundMetafieldId(
            OrdersField.EQOI_EQ_CONDITION,
            ArgoRefField.EQCOND_ID);

    /**
     * The three name paths are queried alongside the matching id paths, so agent, trucking company
     * and shipper each get both an id and a name attribute.
     */
    private static final MetafieldId EDO_SHIPPER_NAME =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_SHIPPER
                    , ArgoRefField.BZU_NAME
                    );

    private static final MetafieldId EDO_AGENT_NAME =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_AGENT
                    , ArgoRefField.BZU_NAME
                    );

    private static final MetafieldId EDO_TRUCK_CO_NAME =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQO_TRUCK_CO
                    , ArgoRefField.BZU_NAME
                    );

    private static final MetafieldId EQOI_EQUIP_TYPE_DESCRIPTION =
            MetafieldIdFactory.getCompoundMetafieldId(
                    OrdersField.EQOI_SAMPLE_EQUIP_TYPE
                    , ArgoRefField.EQTYP_DESCRIPTION
                    );

    private static final MetafieldId EDO_ORDER_PURPOSE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_ORDER_PURPOSE,
            ArgoRefField.ORDERPURPOSE_ID);

    private static final MetafieldId EDO_FACILITY_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_FACILITY,
            ArgoField.FCY_ID);

    /**
     * Passes null translations and a null namespace to the base exporter; the other constructor
     * supplies both.
     */
    protected SnxEquipmentDeliveryOrderExporter() {
        super(null, null);
    }


    protected SnxEquipmentDeliveryOrderExporter(Map inTranslations, Namespace inNamespace) {
        super(inTranslations, inNamespace);
    }


    /**
     * EQBO_GKEY is fetched even though it is never written as an attribute: createOneEntityElement
     * and appendEdoItemsElement read it back through getProperty to drive the nested queries and
     * to load the order entity.
     */
    protected DomainQuery createScalarQuery() {
        DomainQuery dq =
                QueryUtils.createDomainQuery("EquipmentDeliveryOrder")
                        .addDqField(InventoryField.EQBO_NBR)
                        .addDqField(InventoryField.EQBO_GKEY)
                        .addDqField(EDO_LINE_ID)
                        .addDqField(EDO_FACILITY_ID)
                        .addDqField(EDO_AGENT_ID)
                        .addDqField(EDO_TRUCK_CO_ID)
                        .addDqField(EDO_SHIPPER)
                        .addDqField(OrdersField.EQO_DESTINATION)
                        .addDqField(OrdersField.EQO_ESTIMATED_DATE)
                        .addDqField(OrdersField.EQO_EARLIEST_DATE)
                        .addDqField(OrdersField.EQO_LATEST_DATE)
                        .addDqField(OrdersField.EQO_DISPATCH_RESERVED)
                        .addDqField(OrdersField.EQO_IGNORE_DAMAGES)
                        .addDqField(OrdersField.EQO_IGNORE_HOLDS)
                        .addDqField(OrdersField.EQO_PREVENT_TYPE_SUBST)
                        .addDqField(OrdersField.EQO_OWNED_OR_LEASED)
                        .addDqField(OrdersField.EQO_NOTES)
                        .addDqField(EDO_SHIPPER_NAME)
                        .addDqField(EDO_AGENT_NAME)
                        .addDqField(EDO_TRUCK_CO_NAME)
                        .addDqField(InventoryField.EQBO_CREATOR)
                        .addDqField(InventoryField.EQBO_CREATED)
                        .addDqField(InventoryField.EQBO_CHANGER)
                        .addDqField(InventoryField.EQBO_CHANGED)
                        .addDqField(OrdersField.EQO_QUANTITY)
                        .addDqField(EDO_ORDER_PURPOSE_ID)
                        .setFullLeftOuterJoin(true);
        // The join is set to full left outer, so that orders missing a referenced entity such as
        // an agent can still yield a row, with that column empty.
        return dq;
    }

    /**
     * Builds the element for the row the base class is currently positioned on; every getProperty
     * call here reads from that row.
     */
    protected Element createOneEntityElement() {
        Element edoElement =
                createElement("equipment-delivery-order");

        // Only number and line use the non-optional setter; every other order column goes through
        // the optional setter.
        setAttributeFromField(edoElement, "number", InventoryField.EQBO_NBR);
        setAttributeFromField(edoElement, "line", EDO_LINE_ID);
        setOptionalAttributeFromField(edoElement, "facility", EDO_FACILITY_ID);
        setOptionalAttributeFromField(edoElement, "agent-id", EDO_AGENT_ID);
        setOptionalAttributeFromField(edoElement, "agent-name", EDO_AGENT_NAME);
        setOptionalAttributeFromField(edoElement, "trucking-co", EDO_TRUCK_CO_ID);
        setOptionalAttributeFromField(edoElement, "trucking-co-name", EDO_TRUCK_CO_NAME);
        setOptionalAttributeFromField(edoElement, "shipper-id", EDO_SHIPPER);
        setOptionalAttributeFromField(edoElement, "shipper-name", EDO_SHIPPER_NAME);
        setOptionalAttributeFromField(edoElement, "destination", OrdersField.EQO_DESTINATION);
        setOptionalAttributeFromField(edoElement, "estimated-date", OrdersField.EQO_ESTIMATED_DATE);
        setOptionalAttributeFromField(edoElement, "earliest-date", OrdersField.EQO_EARLIEST_DATE);
        setOptionalAttributeFromField(edoElement, "latest-date", OrdersField.EQO_LATEST_DATE);
        setOptionalAttributeFromField(edoElement, "dispatch-reserved", OrdersField.EQO_DISPATCH_RESERVED);
        setOptionalAttributeFromField(edoElement, "ignore-damages", OrdersField.EQO_IGNORE_DAMAGES);
        setOptionalAttributeFromField(edoElement, "ignore-holds", OrdersField.EQO_IGNORE_HOLDS);
        setOptionalAttributeFromField(edoElement, "prevent-type-subst", OrdersField.EQO_PREVENT_TYPE_SUBST);
        setOptionalAttributeFromField(edoElement, "owned-or-leased", OrdersField.EQO_OWNED_OR_LEASED);
        setOptionalAttributeFromField(edoElement, "notes", OrdersField.EQO_NOTES);
        setOptionalAttributeFromField(edoElement, "created-by", InventoryField.EQBO_CREATOR);
        setOptionalAttributeFromField(edoElement, "created-date", InventoryField.EQBO_CREATED);
        setOptionalAttributeFromField(edoElement, "modified-by", InventoryField.EQBO_CHANGER);
        setOptionalAttributeFromField(edoElement, "modified-date", InventoryField.EQBO_CHANGED);
        setOptionalAttributeFromField(edoElement,"quantity",OrdersField.EQO_QUANTITY);
        setOptionalAttributeFromField(edoElement, "order-purpose", EDO_ORDER_PURPOSE_ID);

        // Items are appended before the order entity is loaded, so the flags element comes after
        // items in the output.
        appendEdoItemsElement(edoElement);
        // The same gkey that appendEdoItemsElement reads is used here to load the full
        // EqBaseOrder, which is passed to the inherited appendFlagsElement.
        Serializable eqboGkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, eqboGkey);
        appendFlagsElement(edoElement, eqBaseOrder);

        return edoElement;
    }


    //Following method appends Equipment items ordered for a specific EquipmentDeliveryOrder
    private void appendEdoItemsElement(Element inEdoElement) {
        // A null gkey or target element logs a warning and adds no items element at all, whereas
        // an order with no items still gets an empty one.
        Serializable edoGkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        if (edoGkey == null || inEdoElement == null) {
            LOGGER.warn("appendEdoItemsElement called with null args");
            return;
        }

        // This second query fetches the order items whose order reference equals this order's
        // gkey. Rows are read by position below, so the field order here fixes the indices. For
        // example, EQBOI_GKEY is the twenty-first field added, so it lands at row[20]. Inserting a
        // field in the middle shifts every later index.
        DomainQuery dq =
                QueryUtils.createDomainQuery("EquipmentOrderItem")
                        .addDqField(OrdersField.EQOI_QTY)
                        .addDqField(OrdersField.EQOI_TALLY_LIMIT)
                        .addDqField(EQOI_EQUIP_TYPE_ID)
                        .addDqField(OrdersField.EQOI_EQ_SIZE)
                        .addDqField(OrdersField.EQOI_EQ_ISO_GROUP)
                        .addDqField(OrdersField.EQOI_EQ_HEIGHT)
                        .addDqField(OrdersField.EQOI_CSC_EXPIRATION)
                        .addDqField(OrdersField.EQOI_MANUFACTURE_DATE_MIN)
                        .addDqField(OrdersField.EQOI_MANUFACTURE_DATE_MAX)
                        .addDqField(EQO_EQGRD_ID)
                        .addDqField(OrdersField.EQOI_ACC_TYPE)
                        .addDqField(OrdersField.EQOI_TARE_WEIGHT_MAX)
                        .addDqField(OrdersField.EQOI_EQ_MATERIAL)
                        .addDqField(EQOI_FTR_ID)
                        .addDqField(OrdersField.EQOI_REMARKS)
                        .addDqField(OrdersField.EQOI_SAFE_WEIGHT_MIN)
                        .addDqField(EQOI_EQ_CONDITION_ID)
                        .addDqField(OrdersField.EQOI_IS_POWERED)
                        .addDqField(OrdersField.EQOI_TEMP_REQUIRED)
                        .addDqField(OrdersField.EQOI_SERIAL_RANGES)
                        .addDqField(InventoryField.EQBOI_GKEY)
                        .addDqField(OrdersField.EQOI_HAZARDS)
                        .addDqField(OrdersField.EQOI_SEQ_NBR)
                        .addDqField(EQOI_EQUIP_TYPE_DESCRIPTION)
                        .addDqField(InventoryField.EQBOI_CREATOR)
                        .addDqField(InventoryField.EQBOI_CREATED)
                        .addDqField(InventoryField.EQBOI_CHANGER)
                        .addDqField(InventoryField.EQBOI_CHANGED)
                        .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, edoGkey))
                        .setFullLeftOuterJoin(true);

        // The items element is attached before the query runs, so an order whose query returns
        // nothing still exports an empty items element.
        Element itemsElement = createElement("items");
        inEdoElement.addContent(itemsElement);

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (qr == null || qr.getTotalResultCount() == 0)
            return;

        // Each row becomes one item element, appended to items in the query's result order.
        Iterator iterator = qr.getIterator();
        while (iterator.hasNext()) {
            Object[] row = (Object[]) iterator.next();

            Object quantity = row[0];
            Object tallyLimit = row[1];
            Object eqtypId = row[2];
            Object size = row[3];
            Object isoGroup = row[4];
            Object height = row[5];
            Object earCscExprnDt = row[6];
            Object mfgDtMin = row[7];
            Object mfgDtMax = row[8];
            Object eqGrade = row[9];
            Object accType = row[10];
            Object tareWtMax = row[11];
            Object eqMaterial = row[12];
            Object eqFeature = row[13];
            Object eqRemarks = row[14];
            Object safeWtMin = row[15];
            Object reqCondition = row[16];
            Object isPowered = row[17];
            Object tempReqd = row[18];
            Object serialRanges = row[19];
            // This is the item's own gkey. It keys the delivered-container lookup and the
            // reserved-container query below, while row[21] holds the hazards gkey instead.
            Serializable equipOrdGkey = (Serializable) row[20];
            Object eqoiHazardGkey = row[21];
            Object eqoiSeqNbr = row[22];
            Object eqoiEqTypDescription = row[23];
            Object eqoiCreatedBy = row[24];
            Object eqoiCreatedDate = row[25];
            Object eqoiChangedBy = row[26];
            Object eqoiChangedDate = row[27];

            Element itemElement = createElement("item");
            setAttribute(itemElement, "quantity", quantity);
            setAttribute(itemElement, "eq-iso-group", isoGroup);
            // The ISO group is written twice: once as its raw value, and once as the description
            // text of the enum's property key, translated for the current user's locale.
            EquipIsoGroupEnum equipIsoGroupEnum = (EquipIsoGroupEnum) isoGroup;
            MessageTranslator translator = getTranslator();
            PropertyKey propertyKey = equipIsoGroupEnum.getDescriptionPropertyKey();
            String message = translator.getMessage(propertyKey);
            setAttribute(itemElement, "eq-iso-group-description", message);
            setAttribute(itemElement, "eq-size", size);
            setAttribute(itemElement, "eq-height", height);
            // Quantity, ISO group, size and height use the non-optional setter; the remaining item
            // columns are optional. The minimum manufacture date maps to ear-mfg-dt and the
            // maximum to lat-mfg-dt.
            setOptionalAttribute(itemElement, "tally-limit", tallyLimit);
            setOptionalAttribute(itemElement, "equipment-type", eqtypId);
            setOptionalAttribute(itemElement, "equip-type-description", eqoiEqTypDescription);
            setOptionalAttribute(itemElement, "ear-csc-exprn-dt", earCscExprnDt);
            setOptionalAttribute(itemElement, "ear-mfg-dt", mfgDtMin);
            setOptionalAttribute(itemElement, "lat-mfg-dt", mfgDtMax);
            setOptionalAttribute(itemElement, "eq-grade", eqGrade);
            setOptionalAttribute(itemElement, "acc-type", accType);
            setOptionalAttribute(itemElement, "tare-wt-max", tareWtMax);
            setOptionalAttribute(itemElement, "eq-material", eqMaterial);
            setOptionalAttribute(itemElement, "feature-id", eqFeature);
            setOptionalAttribute(itemElement, "remarks", eqRemarks);
            setOptionalAttribute(itemElement, "safe-wt-min", safeWtMin);
            setOptionalAttribute(itemElement, "req-equip-condition", reqCondition);
            setOptionalAttribute(itemElement, "is-powered", isPowered);
            setOptionalAttribute(itemElement, "temp-reqrd", tempReqd);
            setOptionalAttribute(itemElement, "seq-nbr", eqoiSeqNbr);
            setOptionalAttribute(itemElement, "created-by", eqoiCreatedBy);
            setOptionalAttribute(itemElement, "created-date", eqoiCreatedDate);
            setOptionalAttribute(itemElement, "modified-by", eqoiChangedBy);
            setOptionalAttribute(itemElement, "modified-date", eqoiChangedDate);

            // A serial-ranges element is added to every item, holding at most one serial-range
            // attribute with the column's raw value.
            Element serialRangesElement = createElement("serial-ranges");
            setOptionalAttribute(serialRangesElement, "serial-range", serialRanges);
            itemElement.addContent(serialRangesElement);

            // Children are added in this order: serial-ranges, then delivered containers, then
            // reserved empty containers, then hazards. The item element is attached to items only
            // after all four are built.
            appendDeliveredEquipmentsElement(itemElement, equipOrdGkey);
            appendReservedEmptyContainersElement(itemElement, equipOrdGkey);
            appendHazardsElements(itemElement, (Serializable) eqoiHazardGkey);
            itemsElement.addContent(itemElement);
        }
    }

    /**
     * Loads the item entity by its gkey and asks the unit finder for the units delivered against
     * it, writing one delivered-container per unit with its unit id.
     */
    private void appendDeliveredEquipmentsElement(Element inItemElement, Serializable inEqboiGkey) {
        if (inEqboiGkey == null || inItemElement == null) {
            LOGGER.warn("appendDeliveredEquipmentsElement called with null args");
            return;
        }

        EquipmentOrderItem eqoItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, inEqboiGkey);
        Collection<Unit> unitsDelivered = getFndr().findUnitsDeliveredForOrderItem(eqoItem);
        // Unlike the reserved and hazards containers, delivered-containers is left out entirely
        // when no units were delivered.
        if (unitsDelivered.isEmpty())
            return;
        Element deliverEquipsElement = createElement("delivered-containers");
        for (Unit unit : unitsDelivered) {
            Element deliverEquipElement = createElement("delivered-container");
            setAttribute(deliverEquipElement, "equip-number", unit.getUnitId());
            deliverEquipsElement.addContent(deliverEquipElement);
        }
        inItemElement.addContent(deliverEquipsElement);

    }

    /**
     * Lists units whose departure order item is this item, writing each unit's full equipment id.
     */
    private void appendReservedEmptyContainersElement(Element inItemElement, Serializable inEqboiGkey) {
        if (inEqboiGkey == null || inItemElement == null) {
            LOGGER.warn("appendReservedEmptyContainersElement called with null args");
            return;
        }

        // Attached before querying, so an item with no reserved units still carries an empty
        // reserved-empty-containers element.
        Element containersElement = createElement("reserved-empty-containers");
        inItemElement.addContent(containersElement);

        DomainQuery dq = QueryUtils.createDomainQuery("Unit")
                .addDqField(UE_EQ_ID_FULL)
                .addDqPredicate(PredicateFactory.eq(InventoryField.UE_DEPARTURE_ORDER_ITEM, inEqboiGkey));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (qr == null || qr.getTotalResultCount() == 0)
            return;
        Iterator iterator = qr.getIterator();
        while (iterator.hasNext()) {
            Object[] row = (Object[]) iterator.next();
            Element containerElement = createElement("reserved-empty-container");
            Object equipNum = row[0];
            setAttribute(containerElement, "equip-number", equipNum);

            containersElement.addContent(containerElement);
        }

    }

    //Following methods are used to append hazards
    private void appendHazardsElements(Element inBookingElement, Serializable inHazardsGkey) {
        Element hazardsElement = createElement("hazards");
        inBookingElement.addContent(hazardsElement);

        if (inHazardsGkey == null)
            return;

        Hazards hazards = (Hazards) HibernateApi.getInstance().load(Hazards.class, inHazardsGkey);
        List hazardList = hazards.getHzrdItems();
        if (hazardList == null)
            return;

        // The map is keyed on the pair of IMDG class key and UN number. A later item with the same
        // pair replaces the earlier one: for example, two items both keyed to the same class and
        // UN number yield a single hazard element built from the second.
        MultiKeyMap hazardMap = new MultiKeyMap();
        for (Object hazardEntry : hazardList) {
            HazardItem hazardItem = (HazardItem) hazardEntry;
            String key0 = hazardItem.getHzrdiImdgClass().getKey();
            String key1 = hazardItem.getHzrdiUNnum();
            hazardMap.put(key0, key1, hazardItem); // need to discard the duplicates

        }

        // Elements are written in the map's own iteration order, which need not match the order of
        // the original hazard list.
        for (Object o : hazardMap.values()) {
            HazardItem hazardItem = (HazardItem) o;
            hazardsElement.addContent(createHazardElement(hazardItem));
        }

    }


    /**
     * Writes one hazard element per deduplicated item. The imdg attribute takes the item's IMDG
     * code key, while the deduplication key above used its IMDG class.
     */
    private Element createHazardElement(HazardItem inHazardItem) {
        Element hzrdElement = createElement("hazard");
        // Set directly on the JDOM element rather than through the optional helper, so it is
        // always present on every hazard element.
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

        // The fire code comes from a separate HazardFireCode object and is written only when the
        // item has one.
        HazardFireCode hzrdFireCode = inHazardItem.getHzrdiFireCode();
        if (hzrdFireCode != null) {
            String fireCode = hzrdFireCode.getFirecodeFireCode();
            setOptionalAttribute(hzrdElement, "fire-code", fireCode);
        }

        // Placards are attached last, after all of the hazard's own attributes.
        getHazardPlacardsElement(hzrdElement, inHazardItem);
        return hzrdElement;
    }


    /**
     * Despite its name, returns nothing: it attaches a hazard-item-placards container, always
     * present, to the given hazard element and fills it from the item's placard set.
     */
    private void getHazardPlacardsElement(Element inHzrdElement, HazardItem inHazardItem) {
        Element hazPlacardsElement = createElement("hazard-item-placards");
        inHzrdElement.addContent(hazPlacardsElement);

        // Hazard item placards
        Set hzrdiPlacardSet = inHazardItem.getHzrdiPlacardSet();
        // Placards are emitted in the set's iteration order. Each placard entry gets its own
        // element, even when its description is absent.
        for (Object placardEntry : hzrdiPlacardSet) {
            HazardItemPlacard hazardItemPlacard = (HazardItemPlacard) placardEntry;
            Element hazPlacardElement = createElement("hazard-item-placard");
            hazPlacardsElement.addContent(hazPlacardElement);

            setOptionalAttribute(hazPlacardElement, "description", hazardItemPlacard.getHzrdipDescription());
            Placard placard = hazardItemPlacard.getHzrdipPlacard();
            // A nested placard element carrying the placard text is added only when the entry
            // references a Placard.
            if (placard != null) {
                Element placardElement = createElement("placard");
                hazPlacardElement.addContent(placardElement);
                setAttribute(placardElement, "placard-text", placard.getPlacardText());
            }


        }
    }

    /**
     * Looks up the translator provider bean from the portal context on every call and picks the
     * translator for the locale of the user bound to the current thread. It is called once per
     * item row, so an exporter running without a thread user context cannot translate ISO group
     * descriptions.
     */
    private MessageTranslator getTranslator() {
        IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
        MessageTranslator translator = translatorProvider.getMessageTranslator(
                ContextHelper.getThreadUserContext().getUserLocale());
        return translator;
    }

    /**
     * Fetches the unit finder from the Roastery bean registry on each call;
     * appendDeliveredEquipmentsElement is its only caller.
     */
    private UnitFinder getFndr() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }

    /**
     * Receives the warnings logged when the append methods are called with a null gkey or a null
     * target element.
     */
    private static final Logger LOGGER = Logger.getLogger(SnxEquipmentDeliveryOrderExporter.class);
}
