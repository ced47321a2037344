/*
 * Imports an "equipment-loadout-order" SNX element, creating or updating the EquipmentLoadoutOrder
 * keyed by number and line operator. parseElement resolves the header attributes and then hands
 * any "items" child to parseItems, which matches each "item" to an existing order item by
 * equipment dimensions, then by sequence number, or creates one. Existing items left unmatched are
 * removed once all item elements are processed. Each item's "reserved-empty-containers" child goes
 * to parseReservedEmptyContainersElement, which reserves the listed equipment and, in replace
 * mode, cancels reservations for units not listed; custom flex fields and flags are parsed last.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.CarrierModeEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

@SuppressWarnings("unused")
public class SnxEquipmentLoadoutOrderImporter
	extends AbstractSnxEntityImporter
	implements SnxEquipmentLoadoutOrderBase
{
    /* (non-Javadoc)
     * @see com.talbero.argo.business.snx.AbstractSnxEntityImporter#parseElement(org.jdom.Element)
     */
    @Override
    public void parseElement(Element inElement)
        throws BizViolation
    {
		final Namespace ns = inElement.getNamespace();

        recordIdentifier(inElement, "number");
        String eloNbr = getRequiredAttributeStringValue(inElement, "number");
		LineOperator lineOp = (LineOperator) getRequiredAttributeValue(inElement, "line-operator", LineOperator.class);

        // Lookup uses both number and line operator, so the same number under another line
        // operator finds or creates a different order.
        EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(eloNbr, lineOp);

        boolean creatingNewEdo = elo == null;

        // The vessel visit is resolved only when the attribute is present, against the thread's
        // facility in vessel carrier mode.
        String cvId = getOptionalAttributeString(inElement, "vessel-visit", null);
		CarrierVisit cv = null;
		if (cvId != null) {
			cv =
				CarrierVisit.resolveCv(ContextHelper.getThreadFacility(), CarrierModeEnum.VESSEL, cvId);
		}
		RoutingPoint pol =
			(RoutingPoint) getOptionalAttributeValue(inElement, "port-of-load", RoutingPoint.class, null);
		RoutingPoint pod =
			(RoutingPoint) getOptionalAttributeValue(inElement, "port-of-discharge", RoutingPoint.class, null);
        // For a new order the three attributes read as optional above become required and are
        // checked in this order; for example, a new order with only vessel-visit fails on
        // port-of-discharge.
        if (creatingNewEdo) {
			if (cv == null) {
				throw requiredAttributeNotFound("vessel-visit");
			}
			if (pod == null) {
				throw requiredAttributeNotFound("port-of-discharge");
			}
			if (pol == null) {
				throw requiredAttributeNotFound("port-of-load");
			}
			elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder(eloNbr, lineOp, cv, pol, pod);
		}
		else {
			// For an existing order, absent attributes leave the current values unchanged; the
			// vessel visit is set directly because it was already resolved above.
			if (cv != null) {
				elo.setEqoVesselVisit(cv);
			}
			setOptionalProperty(inElement, "port-of-load", elo, OrdersField.EQO_POL, RoutingPoint.class);
			setOptionalProperty(inElement, "port-of-discharge", elo, OrdersField.EQO_POD1, RoutingPoint.class);
		}
        // optional-pod and notes are applied in both the create and the update case.
        setOptionalProperty(inElement, "optional-pod", elo, OrdersField.EQO_POD_OPTIONAL, RoutingPoint.class);
        setOptionalStringProperty(inElement, "notes", elo, OrdersField.EQO_NOTES);
        // Without an "items" child the order's existing items are left untouched; an "items"
        // element with no "item" children makes parseItems remove every existing item.
        Element itemsElement = inElement.getChild("items",ns);
        if(itemsElement != null) {
            parseItems(itemsElement, elo);
        }

		parseCustomDynamicFlexFields(elo, inElement);
        parseFlagsElement(inElement, elo);
    }

    /**
     * Treats the "items" element as the complete item list, so the order's items afterwards are
     * those matched or created from it.
     */
    private void parseItems(Element inItemsElement, EquipmentLoadoutOrder inElo)
        throws BizViolation
    {

        // Starts with every existing item; each one matched by an item element is taken out, and
        // whatever remains is removed at the end.
        Set<EquipmentOrderItem> unreferencedItems = new HashSet<EquipmentOrderItem>();
        Set<EqBaseOrderItem> existingItems = inElo.getEqboOrderItems();

        if(existingItems != null) {
            for (EqBaseOrderItem eqboi : existingItems) {
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                unreferencedItems.add(eqoi);
            }
        }
        List itemList = inItemsElement.getChildren("item", inItemsElement.getNamespace());
        Iterator itr = itemList.iterator();
        while(itr.hasNext()){
            Element itemElement = (Element)itr.next();
            Long qty = getRequiredAttributeLongValue(itemElement,"quantity");
            Long seqNbr = (Long)getOptionalAttributeValue(itemElement, "seq-nbr", Long.class, null);
            String eqTypeId = (String)getOptionalAttributeValue(itemElement, "equipment-type", String.class, null);
            EquipNominalLengthEnum eqSize = (EquipNominalLengthEnum)getOptionalAttributeValue(itemElement, "eq-size", EquipNominalLengthEnum.class, null);
            EquipIsoGroupEnum eqIsoGroup = (EquipIsoGroupEnum)getOptionalAttributeValue(itemElement, "eq-iso-group", EquipIsoGroupEnum.class, null);
            EquipNominalHeightEnum eqHeight = (EquipNominalHeightEnum)getOptionalAttributeValue(itemElement, "eq-height", EquipNominalHeightEnum.class, null);
            EquipType equipType = null;
            // An equipment-type that names no known type is rejected rather than ignored.
            if(eqTypeId != null) {
                equipType = EquipType.findEquipType(eqTypeId);
                if(equipType == null){
                    throw badReference("equipment-type", eqTypeId);
                }
            }
            // The type fills in only dimensions the element leaves out, so explicit eq-size,
            // eq-iso-group or eq-height override the type's values.
            if(equipType != null) {
                if(eqSize == null) eqSize = equipType.getEqtypNominalLength();
                if(eqIsoGroup == null) eqIsoGroup = equipType.getEqtypIsoGroup();
                if(eqHeight == null) eqHeight = equipType.getEqtypNominalHeight();
            }

            // Since a given eqTypeId always yields a non-null type or a throw, this fires only
            // without a type and with a dimension missing; for example, eq-size and eq-height
            // without eq-iso-group fail here.
            if(eqTypeId == null && (eqSize == null || eqIsoGroup == null || eqHeight == null)){
                throw requiredAttributeNotFound("equipment-type (or) eq-size, eq-iso-group and eq-height");
            }

            final OrdersFinder ordersFinder = (OrdersFinder)Roastery.getBean("ordersFinder");
            // Matching by size, ISO group and height comes first; the sequence number is tried
            // only if that fails and seq-nbr was given.
            EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(inElo, eqSize, eqIsoGroup, eqHeight, DataSourceEnum.SNX);
            if(eqoi == null && seqNbr != null) {
                eqoi = ordersFinder.findEqoItemBySequenceNbr(inElo, seqNbr);
            }

            if(eqoi == null) {
                // A new item starts with quantity zero, and updateQty below sets the requested
                // quantity for new and matched items alike.
                eqoi = EquipmentOrderItem.create(inElo, 0L, eqSize, eqIsoGroup, eqHeight);
            } else {
                unreferencedItems.remove(eqoi);
            }

            eqoi.updateQty(qty);

            setOptionalProperty(itemElement, "equipment-type", eqoi, OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
            setOptionalProperty(itemElement, "eq-grade", eqoi, OrdersField.EQOI_EQ_GRADE);
            setOptionalProperty(itemElement, "accessory-type", eqoi, OrdersField.EQOI_ACC_TYPE);
            setOptionalProperty(itemElement, "eq-material", eqoi, OrdersField.EQOI_EQ_MATERIAL);
            setOptionalProperty(itemElement, "feature-id", eqoi, OrdersField.EQOI_FTR);
            setOptionalProperty(itemElement, "remarks", eqoi, OrdersField.EQOI_REMARKS);
            setOptionalProperty(itemElement, "seq-nbr", eqoi, BookingField.EQOI_SEQ_NBR);
            Element containersElement = itemElement.getChild("reserved-empty-containers", itemElement.getNamespace());
            if(containersElement != null) {
                parseReservedEmptyContainersElement(containersElement, eqoi);
            }

        }

        // Removal runs only after every item element is matched, so no item referenced later in
        // the list is removed early.
        inElo.removeEloItems(unreferencedItems);
    }

    /**
     * Reserves each listed equipment for the item, mapping it to an active unit in the facility's
     * complex or, failing that, to a unit preadvised at the facility; unknown equipment or a unit
     * without primary equipment aborts the import.
     */
    private void parseReservedEmptyContainersElement(Element inContainersElement, EquipmentOrderItem inEqoi)
        throws BizViolation
    {
        Set<Unit> referencedUnits = new HashSet<Unit>();

        // This snapshot is taken before any reservation in this call, and both the
        // already-reserved check and the replace step compare against it.
        Collection<Unit> reservedUnits = _unitFinder.findUnitsForOrderItem(inEqoi);

        List<Element> eList = inContainersElement.getChildren("reserved-empty-container", inContainersElement.getNamespace());
        for (final Element e : eList) {
            String eqIdFull = getRequiredAttributeStringValue(e,"equip-number");
            // Equipment ids are upper-cased before lookup, so lower-case numbers in the XML still
            // match.
            Equipment eq = Equipment.findEquipment(eqIdFull != null ? eqIdFull.toUpperCase(): null);
            if(eq == null){
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQ_TRYING_TO_RESERVE_DOESNT_EXIST, null);
            }
            Facility inFacility = ContextHelper.getThreadFacility();
            Unit unit = _unitFinder.findActiveUnit(inFacility.getFcyComplex(), eq);
            if(unit == null){
                UnitFacilityVisit ufv = _unitFinder.findPreadvisedUnit(inFacility, eq);
                unit = ufv == null ? null : ufv.getUfvUnit();
            }

            if(unit == null || unit.getUnitPrimaryUe() == null) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_EQUIP_NOT_IN_USE_FOR_COMPLEX, null, eqIdFull);
            }
            // Units already reserved for this item are not reserved again, but they still count as
            // referenced.
            if(!reservedUnits.contains(unit)) {
                inEqoi.reserveEq(eq);
            }
            referencedUnits.add(unit);
        }

        // In replace mode, reserved units not listed are cancelled; for example, with A and B
        // reserved and B and C listed, C is reserved and A cancelled. Otherwise existing
        // reservations are kept.
        if(updateModeIsReplace(inContainersElement)) {
            if (reservedUnits != null) {
                Collection<Unit> nonReferenceUnits = new HashSet<Unit>();
                for (final Unit unit : reservedUnits) {
                    if (!referencedUnits.contains(unit)) {
                        nonReferenceUnits.add(unit);
                    }
                }
                if (!nonReferenceUnits.isEmpty()) {
                    EquipmentLoadoutOrder.cancelReservation(nonReferenceUnits);
                }
            }
        }
    }


    /**
     * Fetched from the bean registry when each importer instance is created.
     */
    private UnitFinder _unitFinder = (UnitFinder)Roastery.getBean("unitFinder");

    public static final Logger LOGGER = Logger.getLogger(SnxEquipmentLoadoutOrderImporter.class);
}
