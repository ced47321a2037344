/*
 * Imports equipment receive order elements. The order number and line operator locate an existing
 * order, or a new one is created. Scalar attributes are then applied, the facility is resolved,
 * and items are reconciled. For each item, expected empty containers become preadvised storage
 * empty units and hazards are attached.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.AbstractSnxInventoryEntityImporter;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Imports elements for Equipment receive orders.
 */
public class SnxEquipmentReceiveOrderImporter extends AbstractSnxInventoryEntityImporter implements SnxEquipmentReceiveOrderBase {
    /**
     * Looked up once when the importer is constructed, and used only to create a preadvised
     * storage empty unit for each expected empty container.
     */
    private EquipmentOrderManager _eqom = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

    public void parseElement(Element inElement) throws BizViolation {
        recordIdentifier(inElement, "number");
        String eroNbr = getRequiredAttributeStringValue(inElement, "number");
        LineOperator lineOp = (LineOperator) getRequiredAttributeValue(inElement, "line", LineOperator.class);
        Facility facility = Facility.findFacility(
                getOptionalAttributeString(inElement, "facility", null));
        // See if ero already exists
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, lineOp);
        boolean isCreating = (ero == null);

        // Create or update the ero with the basic values
        if (isCreating) {
            // The eq-status default of MTY applies only when creating. On update an absent
            // eq-status leaves the stored value.
            FreightKindEnum eqStatus = (FreightKindEnum) getOptionalAttributeValue(inElement, "eq-status", FreightKindEnum.class, FreightKindEnum.MTY);
            ero = EquipmentReceiveOrder.create(eroNbr, lineOp, eqStatus);
        } else {
            setOptionalProperty(inElement, "eq-status", ero, OrdersField.EQO_EQ_STATUS);
            ero.setEqoLine(lineOp);
        }
        // Only the EDI_SNX thread data source enables the fallback to the facility of the EDI
        // posting context.
        DataSourceEnum dataSource = ContextHelper.getThreadDataSource();
        boolean isUpdateFromEDI = false;
        if (DataSourceEnum.EDI_SNX.equals(dataSource)) {
            isUpdateFromEDI = true;
        }
        // An explicit facility attribute wins. Otherwise only the EDI fallback can set one, and
        // without it an existing order keeps its facility. The facility must be settled here,
        // before items, because container parsing validates it.
        if (facility != null) {
            ero.setEqoFacility(facility);
        } else if (isUpdateFromEDI) {
            EdiPostingContext postingContext = ContextHelper.getThreadEdiPostingContext();
            Facility ediFacility = findFacilityForSnxMessage(postingContext);
            if (ediFacility != null) {
                ero.setEqoFacility(ediFacility);
            }
        }
        setOptionalBooleanProperty(inElement, "prevent-type-subst", ero, OrdersField.EQO_PREVENT_TYPE_SUBST);
        setOptionalDateProperty(inElement, "earliest-date", ero, OrdersField.EQO_EARLIEST_DATE);
        setOptionalDateProperty(inElement, "latest-date", ero, OrdersField.EQO_LATEST_DATE);
        setOptionalStringProperty(inElement, "notes", ero, OrdersField.EQO_NOTES);

        setAgent(inElement, ero);

        // An absent items element skips reconciliation entirely, so existing items survive even
        // where replace mode would otherwise remove them.
        Element itemsElement = inElement.getChild("items", inElement.getNamespace());
        if (itemsElement != null) {
            parseItems(itemsElement, ero);
        }
        parseCustomDynamicFlexFields(ero, inElement);

        parseFlagsElement(inElement, ero);
    }

    private void parseItems(Element inItemsElement, EquipmentReceiveOrder inEro) throws BizViolation {
        // Record the existing equipment receive order items
        Set<EqBaseOrderItem> existingItems = inEro.getEqboOrderItems();
        // Starts as every existing item that resolves to an EquipmentOrderItem. Each item element
        // that matches one removes it from this set, and whatever is left is removed only in
        // replace mode, after the loop.
        Set<EquipmentOrderItem> unreferencedItems = new HashSet<>();
        if (existingItems != null) {
            for (EqBaseOrderItem eqboi : existingItems) {
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                if (eqoi != null) {
                    unreferencedItems.add(eqoi);
                }
            }
        }
        List<Element> itemList = inItemsElement.getChildren("item", inItemsElement.getNamespace());
        for (Element itemElement : itemList) {
            String eqTypeId = (String) getOptionalAttributeValue(itemElement, "equipment-type", String.class, null);
            EquipNominalLengthEnum eqSize = (EquipNominalLengthEnum) getOptionalAttributeValue(itemElement, "eq-size", EquipNominalLengthEnum.class, null);
            EquipIsoGroupEnum eqIsoGroup = (EquipIsoGroupEnum) getOptionalAttributeValue(itemElement, "eq-iso-group", EquipIsoGroupEnum.class, null);
            EquipNominalHeightEnum eqHeight = (EquipNominalHeightEnum) getOptionalAttributeValue(itemElement, "eq-height", EquipNominalHeightEnum.class, null);
            EquipType equipType = null;

            //Get data from EquipType attribute
            if (eqTypeId != null) {
                equipType = EquipType.findEquipType(eqTypeId);
                if (equipType == null) {
                    throw badReference("equipment-type", eqTypeId);
                }
            }


            // The type fills only the dimensions the element left out. For example, a type id with
            // eq-size given keeps that size and takes the ISO group and height from the type.
            if (equipType != null) {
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

            // Without a type id, all three of size, ISO group and height are required, so an item
            // given only eq-size fails here.
            if (eqTypeId == null && (eqSize == null || eqIsoGroup == null || eqHeight == null)) {
                throw requiredAttributeNotFound("equipment-type (or) eq-size, eq-iso-group and eq-height");
            }

            Long qty = getRequiredAttributeLongValue(itemElement, "quantity");
            Long seqNbr = (Long) getOptionalAttributeValue(itemElement, "seq-nbr", Long.class, null);
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
            // Matching tries the dimensions first and falls back to seq-nbr. An item whose
            // dimensions changed but whose seq-nbr is unchanged therefore updates the existing
            // item instead of creating a new one.
            EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(inEro, eqSize, eqIsoGroup, eqHeight,DataSourceEnum.SNX);
            if (eqoi == null && seqNbr != null) {
                eqoi = ordersFinder.findEqoItemBySequenceNbr(inEro, seqNbr);
            }
            if (eqoi == null) {
                // A new item is created with quantity 0 so that new and matched items both receive
                // their quantity through the same updateQty call.
                eqoi = EquipmentOrderItem.create(inEro, 0l, eqSize, eqIsoGroup, eqHeight);
            } else {
                unreferencedItems.remove(eqoi);
            }
            eqoi.updateQty(qty);
            setOptionalProperty(itemElement, "equipment-type", eqoi, OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
            setOptionalProperty(itemElement, "seq-nbr", eqoi, BookingField.EQOI_SEQ_NBR);
            // Every processed item re-marks its order's subtype as ERO.
            eqoi.getEqboiOrder().setFieldValue(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ERO);


            Element containersElement = itemElement.getChild("expected-empty-containers", itemElement.getNamespace());
            if (containersElement != null) {
                parseExpectedEmptyContainersElement(containersElement, eqoi, inEro);
            }

            // The hazards element is read with getOptionalChildElement, and hazards are extracted
            // and attached only when it is present.
            Element hazardsElement = getOptionalChildElement(itemElement, "hazards");
            if (hazardsElement != null) {
                Hazards hazards = extractHazards(hazardsElement);
                eqoi.attachHazards(hazards);
            }

        }

        // Removal runs after the loop, so any existing item matched by some item element is never
        // removed.
        if (updateModeIsReplace(inItemsElement)) {
            inEro.removeEroItems(unreferencedItems);
        }
    }

    private void setAgent(Element inElement, EquipmentReceiveOrder inEro) throws BizViolation {
        // The agent is resolved as a business unit in the AGENT role.
        setScopedBizUnitProperty(inElement, "agent", inEro, OrdersField.EQO_AGENT, BizRoleEnum.AGENT);
    }

    private void parseExpectedEmptyContainersElement(Element inContainersElement, EquipmentOrderItem inEqoi, EquipmentReceiveOrder inEro) throws BizViolation {
        List<Element> eList = inContainersElement.getChildren("expected-empty-container", inContainersElement.getNamespace());
        if (eList == null || eList.isEmpty() == true) {
            return;
        }
        // Facility validation runs once and only when at least one container is listed, so it
        // depends on parseElement having set the facility first.
        validateFacility(inEro.getEqoFacility(), "equipment-receive-order", true);
        for (Element e : eList) {
            String ueEqIdFull = getRequiredAttributeStringValue(e, "equip-number");
            // The container type comes from the item's sample equipment type. An item set up only
            // by size, ISO group and height takes the type of that size, ISO group and height.
            EquipType sampleType = inEqoi.findEquipType();
            String ueEqType = sampleType != null ? sampleType.getEqtypId() : null;
            Container ctr = Container.findOrCreateContainer(ueEqIdFull, ueEqType, DataSourceEnum.SNX);
            if (ctr == null) {
                // An unresolved container aborts the import with a bad reference, while units
                // created for earlier containers in the list remain.
                throw badReference("equip-number", ueEqIdFull);
            }
            _eqom.createPreadvisedStorageEmptyUnitForEro(inEqoi, ctr);
        }
    }
}
