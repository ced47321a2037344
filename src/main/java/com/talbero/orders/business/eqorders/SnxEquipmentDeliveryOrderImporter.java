/*
 * Imports one equipment delivery order from an XML element. The order is looked up by number, line
 * operator and optional facility and is created when none exists; the same path then applies the
 * header attributes, agent, trucking company and shipper, then the items, custom flex fields and
 * flags. Each item element is matched to an existing item by nominal length, ISO group and height,
 * then by sequence number, and otherwise becomes a new item. Existing items that no item element
 * matches are removed from the order, but only when an items element is present.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.AbstractSnxInventoryEntityImporter;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.OrdersFinder;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEquipmentDeliveryOrderImporter extends AbstractSnxInventoryEntityImporter implements SnxEquipmentDeliveryOrderBase {

    /**
     * Any BizViolation thrown here or in parseItems leaves the rest of the element unapplied.
     */
    @Override
    public void parseElement(Element inElement) throws BizViolation {
        Namespace ns = inElement.getNamespace();
        recordIdentifier(inElement, A_NUMBER);
        String edoNbr = getRequiredAttributeStringValue(inElement, A_NUMBER);
        LineOperator lineOp = (LineOperator) getRequiredAttributeValue(inElement, A_LINE, LineOperator.class);
        // A missing facility attribute gives a null id, and whatever findFacility returns for it
        // takes part in the uniqueness lookup below.
        String facilityID = getOptionalAttributeString(inElement, A_FACILITY, null);
        Facility facility = Facility.findFacility(facilityID);

        Serializable eqboGkey = EquipmentDeliveryOrder.findEdoGkeyByUniquenessCriteria(edoNbr, lineOp, facility);
        EquipmentDeliveryOrder edo = null;
        if (eqboGkey != null) {
            edo = (EquipmentDeliveryOrder) HibernateApi.getInstance().get(EquipmentDeliveryOrder.class, eqboGkey);
        }
        // The gkey lookup and the load are separate steps, so a found gkey whose entity no longer
        // loads also leads to creation.
        boolean creatingNewEdo = (edo == null);

        if (creatingNewEdo) {
            // On update, the facility found above is never written back; it only selects the
            // order.
            edo = EquipmentDeliveryOrder.create(edoNbr, lineOp, null, null);
            if (facility != null) {
                edo.setEqoFacility(facility);
            }
        }
        // for both create and update
        setOptionalProperty(inElement, A_PREVENT_TYPE_SUBST, edo, OrdersField.EQO_PREVENT_TYPE_SUBST);
        setAgent(inElement, edo);
        setTruckCo(inElement, edo);
        setShipper(inElement, A_SHIPPER, A_SHIPPER_NAME, edo);

        setOptionalProperty(inElement, A_DESTINATION, edo, OrdersField.EQO_DESTINATION);
        setOptionalProperty(inElement, A_ESTIMATED_DATE, edo, OrdersField.EQO_ESTIMATED_DATE);
        setOptionalProperty(inElement, A_EARLIEST_DATE, edo, OrdersField.EQO_EARLIEST_DATE);
        setOptionalProperty(inElement, A_LATEST_DATE, edo, OrdersField.EQO_LATEST_DATE);
        setOptionalProperty(inElement, A_DISPATCH_RESERVED, edo, OrdersField.EQO_DISPATCH_RESERVED);
        setOptionalProperty(inElement, A_IGNORE_DAMAGES, edo, OrdersField.EQO_IGNORE_DAMAGES);
        setOptionalProperty(inElement, A_IGNORE_HOLDS, edo, OrdersField.EQO_IGNORE_HOLDS);
        setOptionalProperty(inElement, A_OWNED_OR_LEASED, edo, OrdersField.EQO_OWNED_OR_LEASED);
        setOptionalProperty(inElement, A_NOTES, edo, OrdersField.EQO_NOTES);
        setOptionalProperty(inElement, A_ORDER_PURPOSE, edo, OrdersField.EQO_ORDER_PURPOSE);

        // Without an items element, parseItems is not called, so existing items are neither
        // changed nor removed.
        Element itemsElement = inElement.getChild(E_EDO_ITEMS, ns);
        if (itemsElement != null) {
            parseItems(itemsElement, edo);
        }
        parseCustomDynamicFlexFields( edo, inElement );
        parseFlagsElement(inElement,edo);
    }


    /*
     *  Creates or updates the order's items from the given items element. Existing items that are not matched
     *  by any item element are removed from the order.
     */
    private void parseItems(Element inItemsElement, EquipmentDeliveryOrder inEdo) throws BizViolation {
        Set existingItems = inEdo.getEqboOrderItems();
        Set unreferencedItems = new HashSet() ;

        if (existingItems != null) {
            // assume that none are still referenced
            for (Iterator iterator = existingItems.iterator(); iterator.hasNext(); ) {
                EqBaseOrderItem eqboi = (EqBaseOrderItem) iterator.next();
                // The set holds the resolved EquipmentOrderItem objects, so the matched items
                // returned by the finder can be taken out of it by remove below.
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                unreferencedItems.add(eqoi);
            }
        }

        List itemList = inItemsElement.getChildren(E_EDO_ITEM, inItemsElement.getNamespace());
        for (Iterator itr = itemList.iterator(); itr.hasNext(); ) {
            Element itemElement = (Element) itr.next();

            // Quantity is required on every item element; a missing quantity aborts the import.
            Long qty = getRequiredAttributeLongValue(itemElement, A_ITEM_QTY);

            Long seqNbr = (Long) getOptionalAttributeValue(itemElement, A_ITEM_SEQ_NBR, Long.class, null);
            String eqTypeId = (String) getOptionalAttributeValue(itemElement, A_ITEM_EQUIP_TYPE_ID, String.class, null);
            EquipNominalLengthEnum eqSize = (EquipNominalLengthEnum) getOptionalAttributeValue(itemElement, A_ITEM_EQ_SIZE, EquipNominalLengthEnum.class, null);
            EquipIsoGroupEnum eqIsoGroup = (EquipIsoGroupEnum) getOptionalAttributeValue(itemElement, A_ITEM_EQ_ISO_GROUP, EquipIsoGroupEnum.class, null);
            EquipNominalHeightEnum eqHeight = (EquipNominalHeightEnum) getOptionalAttributeValue(itemElement, A_ITEM_EQ_HEIGHT, EquipNominalHeightEnum.class, null);

            EquipType equipType = null;
            // An equipment type id that names no known type aborts the import with a bad-reference
            // error instead of falling back to the size attributes.
            if (eqTypeId != null) {
                equipType = EquipType.findEquipType(eqTypeId);
                if (equipType == null) {
                    throw badReference(A_ITEM_EQUIP_TYPE_ID, eqTypeId);
                }
            }
            // If some of the details for EquipNominalLength/EquipIsoGroup/EquipNominalHeight were provided, fill in the missing
            // ones from the type.
            if (equipType != null) {
                // Explicit attributes take precedence; for example, eq-size given with
                // equipment-type gives that size, while the ISO group and height still come from
                // the type.
                if (eqSize == null) {
                    eqSize = equipType.getEqtypNominalLength();
                }

                if (eqIsoGroup == null) {
                    eqIsoGroup = equipType.getEqtypIsoGroup();
                }

                if (eqHeight == null) {
                    eqHeight = equipType.getEqtypNominalHeight();
                }
            }
            // Finally, if there were details for EquipNominalLength/EquipIsoGroup/EquipNominalHeight, but we never got to 100%
            // then throw a business exception.
            if (eqTypeId == null && (eqSize == null || eqIsoGroup == null || eqHeight == null)) {
                throw requiredAttributeNotFound(A_ITEM_EQUIP_TYPE_ID + " (or) " + A_ITEM_EQ_SIZE + ", " + A_ITEM_EQ_ISO_GROUP + " and " + A_ITEM_EQ_HEIGHT);
            }

            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
            // Matching is by the three equipment dimensions, not by the type id, so two types with
            // the same length, ISO group and height match the same item.
            EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(inEdo, eqSize, eqIsoGroup, eqHeight, DataSourceEnum.SNX);

            // The sequence number is tried only when the dimension match fails.
            if (eqoi == null && seqNbr != null) {
                // maybe they are using a sequence-number identifier to refer to an existing item.
                eqoi = ordersFinder.findEqoItemBySequenceNbr(inEdo, seqNbr);
            }

            if (eqoi == null) {
                // The item starts with quantity zero; the real quantity is applied by updateQty
                // below for both new and existing items.
                eqoi = EquipmentOrderItem.create(inEdo, 0L, eqSize, eqIsoGroup, eqHeight);
            } else {
                // an existing item that is referenced is not flagged for deletion
                unreferencedItems.remove(eqoi);
            }

            eqoi.updateQty(qty);

            // The type id is also stored on the item as its sample equipment type, besides having
            // supplied the missing dimensions.
            setOptionalProperty(itemElement, A_ITEM_EQUIP_TYPE_ID, eqoi, OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
            setOptionalProperty(itemElement, A_ITEM_TALLY_LIMIT, eqoi, OrdersField.EQOI_TALLY_LIMIT);
            setOptionalProperty(itemElement, A_ITEM_EAR_CSC_EXP, eqoi, OrdersField.EQOI_CSC_EXPIRATION);
            setOptionalProperty(itemElement, A_ITEM_EAR_MFG_DT, eqoi, OrdersField.EQOI_MANUFACTURE_DATE_MIN);
            setOptionalProperty(itemElement, A_ITEM_LAT_MFG_DT, eqoi, OrdersField.EQOI_MANUFACTURE_DATE_MAX);
            setOptionalProperty(itemElement, A_ITEM_EQ_GRADE, eqoi, OrdersField.EQOI_EQ_GRADE);
            setOptionalProperty(itemElement, A_ITEM_ACC_TYPE, eqoi, OrdersField.EQOI_ACC_TYPE);
            setOptionalProperty(itemElement, A_ITEM_TARE_MAX, eqoi, OrdersField.EQOI_TARE_WEIGHT_MAX);
            setOptionalProperty(itemElement, A_ITEM_EQ_MATERIAL, eqoi, OrdersField.EQOI_EQ_MATERIAL);
            setOptionalProperty(itemElement, A_ITEM_FEATURE_ID, eqoi, OrdersField.EQOI_FTR);
            setOptionalProperty(itemElement, A_ITEM_REMARKS, eqoi, OrdersField.EQOI_REMARKS);
            setOptionalProperty(itemElement, A_ITEM_SAFE_WT_MIN, eqoi, OrdersField.EQOI_SAFE_WEIGHT_MIN);
            setOptionalProperty(itemElement, A_ITEM_REQ_CONDTION, eqoi, OrdersField.EQOI_EQ_CONDITION);
            setOptionalProperty(itemElement, A_ITEM_IS_PWRD, eqoi, OrdersField.EQOI_IS_POWERED);
            setOptionalProperty(itemElement, A_ITEM_TMP_RQRD, eqoi, OrdersField.EQOI_TEMP_REQUIRED);
            // The sequence number is written through a BookingField key, unlike the other item
            // fields.
            setOptionalProperty(itemElement, A_ITEM_SEQ_NBR, eqoi, BookingField.EQOI_SEQ_NBR);
            Element serialRangesElement = itemElement.getChild(E_SERIAL_RANGES, itemElement.getNamespace());
            if (serialRangesElement != null) {
                setOptionalProperty(serialRangesElement, A_SERIAL_RANGES, eqoi, OrdersField.EQOI_SERIAL_RANGES);
            }
            // Reservations are added from this element; the code here does not release containers
            // already reserved on the item.
            Element containersElement = itemElement.getChild(E_RES_EMPTY_CONTAINERS, itemElement.getNamespace());
             if (containersElement != null) {
                 parseReservedEmptyContainersElement(containersElement, eqoi);
             }

            // Parse hazards, if present.
            Element hazardsElement = getOptionalChildElement(itemElement, "hazards");
            if(hazardsElement != null) {
                Hazards hazards = extractHazards(hazardsElement);
                eqoi.attachHazards(hazards);
            }

        }
        // Runs only after every item element has been handled; for example, with items A and B on
        // the order and one element matching A, item B is removed, and an empty items element
        // removes every item.
        inEdo.removeEdoItems(unreferencedItems);  // unreferenced items should implicitly be deleted
    }

    /**
     * Resolves the agent attribute as a business unit in the AGENT role.
     */
    private void setAgent(Element inElement, EquipmentDeliveryOrder inEdo) throws BizViolation {
        setScopedBizUnitProperty(inElement, A_AGENT, inEdo, OrdersField.EQO_AGENT, BizRoleEnum.AGENT);
    }

    /**
     * Resolves the trucking company attribute as a business unit in the HAULIER role.
     */
    private void setTruckCo(Element inElement, EquipmentDeliveryOrder inEdo) throws BizViolation {
        setScopedBizUnitProperty(inElement, A_TRUCK_CO, inEdo, OrdersField.EQO_TRUCK_CO, BizRoleEnum.HAULIER);
    }

    /**
     * The shipper is found or created from the id and name attributes, and only its id is passed
     * to the order; a null result leaves the current shipper unchanged.
     */
    private void setShipper(Element inElement, String inShipperConsigneeIdAttribute, String inShipperConsigneeNameAttribute, EquipmentDeliveryOrder inEdo) {
        Shipper shipper = findOrCreateShipperConsignee(inElement, inShipperConsigneeIdAttribute, inShipperConsigneeNameAttribute);
        if (shipper != null) {
            inEdo.updateEqoShipper(shipper.getBzuId());
        }
    }

    /**
     * Each listed container must already exist, and a single unknown number aborts the import with
     * a bad-reference error.
     */
    private void parseReservedEmptyContainersElement(Element inContainersElement, EquipmentOrderItem inEqoi) throws BizViolation {
        List<Element> eList = inContainersElement.getChildren(E_RES_EMPTY_CONTAINER, inContainersElement.getNamespace());
        for (Element e : eList) {
            String ueEqIdFull = getRequiredAttributeStringValue(e, A_EQIP_NUM);
            Container ctr = Container.findContainer(ueEqIdFull);
            if (ctr == null) {
                throw badReference(A_EQIP_NUM, ueEqIdFull);
            }

            Serializable equipGkey = ctr.getEqGkey();
            // A found container without a gkey is skipped without an error and is not reserved.
            if (equipGkey != null) {
                inEqoi.reserveEq(ctr);
            }
        }
    }
}
