/*
 * Exports equipment loadout orders as SNX XML. createScalarQuery lists the order-level columns,
 * and createOneEntityElement turns the current row's values, read through getProperty, into an
 * "equipment-loadout-order" element. For each order a second query fetches its order items, and
 * for each item a third query fetches the units whose departure order item is that item; these
 * become nested "items"/"item" and "reserved-empty-containers" elements. The order gkey from the
 * same row drives both the item query and the loading of the EqBaseOrder whose flags are appended.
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
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 
 * This class exposes the SNX interface to export *EquipmentLoadoutOrders*.
 * See AbstractSnxXmlExporter, the base class.
 *
 */
@SuppressWarnings("unused")
public class SnxEquipmentLoadoutOrderExporter
	extends AbstractSnxXmlExporter
	implements SnxEquipmentLoadoutOrderBase
{
    protected SnxEquipmentLoadoutOrderExporter()
    {
        // Passes null translations and a null namespace to the two-argument constructor.
        this(null, null);
    }

    protected SnxEquipmentLoadoutOrderExporter(Map inTranslations, Namespace inNamespace)
    {
        super(inTranslations, inNamespace);
    }

	/*
	 * Creates the domain query for exporting the EquipmentLoadoutOrder entity itself.
	 */
	@Override
    protected DomainQuery createScalarQuery()
	{
		// The compound ids declared at the end fetch the id of the referenced line operator,
		// routing points and vessel visit rather than the entities themselves, and EQBO_GKEY is
		// fetched so that createOneEntityElement can query the items and load the order.
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentLoadoutOrder")
				.addDqField(InventoryField.EQBO_NBR)
				.addDqField(EQO_LINE_ID)
				.addDqField(EQO_POL_ID)
				.addDqField(EQO_POD1_ID)
                .addDqField(EQO_POD_OPTIONAL_ID)
				.addDqField(EQO_VESSEL_VISIT_CV_ID)
                .addDqField(OrdersField.EQO_NOTES)
                .addDqField(InventoryField.EQBO_GKEY)
                .addDqField(OrdersField.EQO_QUANTITY)
				.setFullLeftOuterJoin(true);
		return dq;
	}

	@Override
    protected Element createOneEntityElement()
	{
		Element        eloElement = createElement("equipment-loadout-order");
		// These five attributes use the non-optional setter; the importer always requires number
		// and line-operator, and needs vessel-visit, port-of-load and port-of-discharge whenever
		// it creates a new order.
		setAttributeFromField(eloElement, "number", InventoryField.EQBO_NBR);
		setAttributeFromField(eloElement, "line-operator", EQO_LINE_ID);
		setAttributeFromField(eloElement, "vessel-visit", EQO_VESSEL_VISIT_CV_ID);
		setAttributeFromField(eloElement, "port-of-load", EQO_POL_ID);
		setAttributeFromField(eloElement, "port-of-discharge", EQO_POD1_ID);
        setOptionalAttributeFromField(eloElement, "optional-pod", EQO_POD_OPTIONAL_ID);
        setOptionalAttributeFromField(eloElement, "notes", OrdersField.EQO_NOTES);
        setOptionalAttributeFromField(eloElement, "quantity", OrdersField.EQO_QUANTITY);

        // Items are appended to the order element before the flags element is added.
        appendOrderItemsElement(eloElement);
        // The gkey read here is the same one appendOrderItemsElement reads; it loads the
        // EqBaseOrder whose flags are written.
        Serializable eqboGkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        EqBaseOrder eqBaseOrder = (EqBaseOrder) HibernateApi.getInstance().load(EqBaseOrder.class, eqboGkey);
        appendFlagsElement(eloElement, eqBaseOrder);
        return eloElement;
	}

    /**
     * Adds one "items" child holding an "item" per EquipmentOrderItem whose EQBOI_ORDER equals
     * this order's gkey. It logs a warning and returns if the gkey or the element is null, and
     * returns quietly if the query finds no rows, so an order without items gets no empty "items"
     * element.
     */
    private void appendOrderItemsElement(Element inEloElement)
	{
        Serializable eloGkey = (Serializable) getProperty(InventoryField.EQBO_GKEY);
        if(eloGkey == null || inEloElement == null){
            LOGGER.warn("appendOrderItemsElement called with null args");
            return;
        }

        // The order of addDqField calls fixes the positions read from each row below, where v[0]
        // is EQOI_QTY and v[11] is EQBOI_GKEY; adding or reordering a field here must be mirrored
        // in the indexes.
        final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem")
            .addDqField(OrdersField.EQOI_QTY)
            .addDqField(OrdersField.EQOI_SEQ_NBR)
            .addDqField(EQOI_EQUIP_TYPE_ID)
            .addDqField(OrdersField.EQOI_EQ_SIZE)
            .addDqField(OrdersField.EQOI_EQ_HEIGHT)
            .addDqField(OrdersField.EQOI_EQ_ISO_GROUP)
            .addDqField(EQOI_EQ_GRADE_ID)
            .addDqField(OrdersField.EQOI_EQ_MATERIAL)
            .addDqField(OrdersField.EQOI_ACC_TYPE)
            .addDqField(EQOI_FTR_ID)
            .addDqField(OrdersField.EQOI_REMARKS)
            .addDqField(InventoryField.EQBOI_GKEY)
            .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, eloGkey))
            .setFullLeftOuterJoin(true);

        final QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if(qr == null || qr.getTotalResultCount() == 0){
            return;
        }

        final Iterator iterator = qr.getIterator();
        Element itemsElement = createElement("items");
        while(iterator.hasNext()){
            Object[] v = (Object[]) iterator.next();
            Element itemElement = createElement("item");
            Object qty = v[0];
            Object seqnbr = v[1];
            Object type = v[2];
            Object length = v[3];
            Object height = v[4];
            Object isoGroup = v[5];
            Object grade = v[6];
            Object material = v[7];
            Object acctype = v[8];
            Object ftr = v[9];
            Object remarks = v[10];
            Object eqboiGkey = v[11];

            // quantity, eq-size, eq-iso-group and eq-height are always written; the importer
            // requires quantity and needs the three dimensions whenever no equipment-type is
            // given.
            setAttribute(itemElement, "quantity", qty);
            // The local named length holds EQOI_EQ_SIZE, which the importer parses back as an
            // EquipNominalLengthEnum.
            setAttribute(itemElement, "eq-size", length);
            setAttribute(itemElement, "eq-iso-group", isoGroup);
            setAttribute(itemElement, "eq-height", height);
            setOptionalAttribute(itemElement, "equipment-type", type);
            setOptionalAttribute(itemElement, "seq-nbr", seqnbr);
            setOptionalAttribute(itemElement, "eq-grade", grade);
            setOptionalAttribute(itemElement, "eq-material", material);
            setOptionalAttribute(itemElement, "accessory-type", acctype);
            setOptionalAttribute(itemElement, "feature-id", ftr);
            setOptionalAttribute(itemElement, "remarks", remarks);

            // The item's gkey, v[11], selects the units reserved for this item.
            appendReservedEquipmentsElement(itemElement, (Serializable)eqboiGkey);

            itemsElement.addContent(itemElement);
        }
        inEloElement.addContent(itemsElement);

        return;
	}

    /**
     * Adds a "reserved-empty-containers" child with one "reserved-empty-container" per unit whose
     * departure order item is the given item, each carrying its full equipment id as equip-number.
     * It logs and returns on null arguments and adds nothing when no unit matches.
     */
    private void appendReservedEquipmentsElement(Element inItemElement, Serializable inEqboiGkey)
    {
        if(inEqboiGkey == null || inItemElement == null){
            LOGGER.warn("appendReservedEquipmentsElement called with null args");
            return;
        }


        final DomainQuery dq = QueryUtils.createDomainQuery("Unit")
            .addDqField(UE_EQ_ID_FULL)
            .addDqPredicate(PredicateFactory.eq(InventoryField.UE_DEPARTURE_ORDER_ITEM, inEqboiGkey))
            ;
        final QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);

        if(qr == null || qr.getTotalResultCount() == 0){
            return;
        }

        final Iterator iterator = qr.getIterator();
        Element rsrvEquipsElement = createElement("reserved-empty-containers");
        while(iterator.hasNext()) {
            Object[] v = (Object[]) iterator.next();
            Element rsrvEquipElement = createElement("reserved-empty-container");
            Object equipNum = v[0];
            setAttribute(rsrvEquipElement, "equip-number", equipNum);
            rsrvEquipsElement.addContent(rsrvEquipElement);
        }
        inItemElement.addContent(rsrvEquipsElement);
        return;
    }

    private static final Logger LOGGER = Logger.getLogger(SnxEquipmentLoadoutOrderExporter.class);
    /**
     * Each compound id pairs a reference field of the order, item or unit with the id field of the
     * referenced entity, so the queries return readable ids such as the line operator's id.
     */
    private static final MetafieldId  EQO_LINE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_LINE, ArgoRefField.BZU_ID);
    private static final MetafieldId  EQOI_EQ_GRADE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_EQ_GRADE, ArgoRefField.EQGRD_ID);
    private static final MetafieldId  EQOI_FTR_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_FTR, ArgoRefField.EQFTR_ID);
    private static final MetafieldId  EQO_VESSEL_VISIT_CV_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_ID);
    private static final MetafieldId  EQO_POL_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POL, ArgoRefField.POINT_ID);
    private static final MetafieldId  EQO_POD1_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD1, ArgoRefField.POINT_ID);
    private static final MetafieldId  EQO_POD_OPTIONAL_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_POD_OPTIONAL, ArgoRefField.POINT_ID);
    private static final MetafieldId  EQOI_EQUIP_TYPE_ID = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, ArgoRefField.EQTYP_ID);
    /**
     * Used by the unit query to return each unit's full equipment number.
     */
    private static final MetafieldId  UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT, ArgoRefField.EQ_ID_FULL);

}
