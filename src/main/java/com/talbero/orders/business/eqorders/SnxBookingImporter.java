/*
 * Reads one booking element from an SNX XML document and creates or updates the matching Booking,
 * including its order items, hazards, special stows and reserved containers. parseElement resolves
 * the line operator and the carrier visit first, because both are part of the key used to find an
 * existing booking by number. It then copies booking-level attributes and hands child elements to
 * parseItems, parseSpecialStowsElement and parseReservedEquipmentElement. Attribute reading and
 * property setting go through helpers inherited from the abstract inventory importer, so missing
 * required values surface as BizViolation or BizFailure and stop the import.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierModeEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.business.snx.ArgoPropertyResolverProvider;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.AbstractSnxInventoryEntityImporter;
import com.talbero.orders.BookingField;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Importer for the booking element; the required and optional attribute helpers, hazard extraction
 * and replace-mode handling all come from the superclass.
 */
@SuppressWarnings("unused")
public class SnxBookingImporter extends AbstractSnxInventoryEntityImporter implements SnxBookingBase {


    /**
     * Works entirely by side effect on the persisted Booking and returns nothing; any missing
     * required attribute, unsupported carrier mode, unresolved or locked carrier visit aborts
     * before or during the updates.
     */
    public void parseElement(Element inElement) throws BizViolation {

        final Namespace ns = inElement.getNamespace();

        recordIdentifier(inElement, "nbr");

        String bookingNbr = getRequiredAttributeStringValue(inElement, "nbr");

        LineOperator lineOp = (LineOperator) getRequiredAttributeValue(inElement, "line",
                LineOperator.class);

        Element carrierElement = inElement.getChild("carrier", inElement.getNamespace());
        // A missing carrier child is reported as a missing "id" attribute, the same error as an
        // empty carrier id.
        if (carrierElement == null) {
            throw requiredAttributeNotFound("id");
        }
        final String carrierId = getRequiredAttributeStringValue(carrierElement, "id");
        if (carrierId == null || carrierId.isEmpty()) {
            throw requiredAttributeNotFound("id");
        }
        // When the carrier has no mode attribute the visit is treated as a vessel visit.
        CarrierModeEnum mode = (CarrierModeEnum) getOptionalAttributeValue(carrierElement,
                "mode", CarrierModeEnum.class, CarrierModeEnum.VESSEL);
        Facility fcy = (Facility) getOptionalAttributeValue(carrierElement, "facility",
                Facility.class, null);
        // Without a facility attribute the facility comes from ArgoPropertyResolverProvider.
        if (fcy == null) {
            fcy = ArgoPropertyResolverProvider.getFacility();
        }

        // Generic carrier ids resolve to the complex-wide generic visit rather than to a visit at
        // a facility.
        boolean isCvGeneric = StringUtils.isEmpty(carrierId) || CarrierVisit.isGenericId(carrierId);
        final LocTypeEnum locTypeEnum = CarrierVisit.getLocTypeEnumByCarrierMode(mode);
        // The mode must map to a location type, otherwise the import fails with
        // CARRIER_MODE_NOT_SUPPORTED before any booking lookup.
        if(locTypeEnum == null){
            throw BizFailure.create(ArgoPropertyKeys.CARRIER_MODE_NOT_SUPPORTED, null, mode.getKey());
        }
        CarrierVisit cv;

        // Generic ids and the UNKNOWN mode both use the generic visit for the thread's complex;
        // the facility is not validated on this path.
        if (isCvGeneric || CarrierModeEnum.UNKNOWN.equals(mode)) {
            cv = CarrierVisit.getGenericCarrierVisitForMode(ContextHelper.getThreadComplex(), locTypeEnum);
        } else {
            // Only a specific visit needs the facility check, since resolveCv looks the visit up
            // within that facility.
            validateFacility(fcy, "booking", true);
            cv = CarrierVisit.resolveCv(fcy, mode, carrierId);
        }

        if (cv == null) {
            throw BizFailure.create("Carrier Visit is null");
        }

        // Rejects a locked visit before the booking is created or moved onto it.
        cv.validateCvLocked();

        // Bookings are unique by number, line operator and carrier visit, so the same number under
        // another visit is not found here and yields a new booking.
        Serializable eqboGkey = Booking.findBookingGkeyByUniquenessCriteria(bookingNbr, lineOp, cv);
        Booking bkg = null;
        if (eqboGkey != null) {
            bkg = (Booking) HibernateApi.getInstance().get(Booking.class, eqboGkey);
            // The booking's current visit is lock-checked too; a booking with that key is expected
            // to already be on cv, and the reassignment at 116 is then effectively a no-op.
            CarrierVisit bkgCv = bkg.getEqoVesselVisit();
            bkgCv.validateCvLocked();
        }

        boolean creatingNewBooking = bkg == null;
        // eq-status and prevent-type-subst are required only when creating; on update both are
        // optional and keep their stored values when absent.
        if (creatingNewBooking) {
            FreightKindEnum eqStatus = (FreightKindEnum) getRequiredAttributeValue(inElement, "eq-status",
                    FreightKindEnum.class);
            bkg = Booking.create(bookingNbr, lineOp, cv, eqStatus, null, null, null);
            setRequiredProperty(inElement, "prevent-type-subst", bkg, BookingField.EQO_PREVENT_TYPE_SUBST);
        } else {
            bkg.setEqoVesselVisit(cv);
            setOptionalProperty(inElement, "eq-status", bkg, BookingField.EQO_EQ_STATUS);
            setOptionalProperty(inElement, "prevent-type-subst", bkg, BookingField.EQO_PREVENT_TYPE_SUBST);
        }

        // Each port attribute is set first and then checked against the visit's itinerary; a port
        // that is not on it only logs a warning.
        setOptionalProperty(inElement, "pol", bkg, BookingField.EQO_POL);
        //verify if POL value is in service itinerary
        verifyIfPointInItinerary(inElement, "pol", cv);
        setOptionalProperty(inElement, "pod-1", bkg, BookingField.EQO_POD1);
        //verify if POD1 value is in service itinerary
        verifyIfPointInItinerary(inElement, "pod-1", cv);
        setOptionalProperty(inElement, "pod-2", bkg, BookingField.EQO_POD2);
        //verify if POD2 value is in service itinerary
        verifyIfPointInItinerary(inElement, "pod-2", cv);
        setOptionalProperty(inElement, "pod-optional", bkg, BookingField.EQO_POD_OPTIONAL);
        //verify if POD OPTIONAL value is in service itinerary
        verifyIfPointInItinerary(inElement, "pod-optional", cv);
        setOptionalProperty(inElement, "client-ref-no", bkg, BookingField.EQO_CLIENT_REF_NO);
        // Consignee and shipper are resolved by the same find-or-create helper, each from its own
        // pair of id and name attributes.
        setConsignee(inElement, "consignee-id", "consignee-name", bkg);
        setShipper(inElement, "shipper-id", "shipper-name", bkg);
        setOptionalProperty(inElement, "origin", bkg, BookingField.EQO_ORIGIN);
        setOptionalProperty(inElement, "destination", bkg, BookingField.EQO_DESTINATION);
        setOptionalProperty(inElement, "hold-partials", bkg, BookingField.EQO_HOLD_PARTIALS);
        setOptionalProperty(inElement, "notes", bkg, BookingField.EQO_NOTES);
        setOptionalProperty(inElement, "ood", bkg, BookingField.EQO_OOD);
        setOptionalProperty(inElement, "override-cutoff", bkg, BookingField.EQO_OVERRIDE_CUTOFF);
        setTruckCo(inElement, bkg);
        // The plain special-stow attribute writes the first special-stow slot; a special-stows
        // child element, parsed later, overwrites it when both are present.
        setOptionalProperty(inElement, "special-stow", bkg, BookingField.EQO_SPECIAL_STOW);
        setOptionalProperty(inElement, "stow-block", bkg, BookingField.EQO_STOW_BLOCK);
        setAgent(inElement, bkg);
        setOptionalProperty(inElement, "dispatch-reserved", bkg, BookingField.EQO_DISPATCH_RESERVED);
        setOptionalProperty(inElement, "dray-off", bkg, BookingField.EQO_DRAY_OFF);
        setOptionalProperty(inElement, "earliest-date", bkg, BookingField.EQO_EARLIEST_DATE);
        setOptionalProperty(inElement, "estimated-date", bkg, BookingField.EQO_ESTIMATED_DATE);
        setOptionalProperty(inElement, "ignore-damages", bkg, BookingField.EQO_IGNORE_DAMAGES);
        setOptionalProperty(inElement, "ignore-holds", bkg, BookingField.EQO_IGNORE_HOLDS);
        setOptionalProperty(inElement, "latest-date", bkg, BookingField.EQO_LATEST_DATE);
        setOptionalProperty(inElement, "military-tcn", bkg, BookingField.EQO_MILITARY_TCN);
        setOptionalProperty(inElement, "service-type", bkg, BookingField.EQO_SERVICE_TYPE);
        setOptionalProperty(inElement, "shipping-mode", bkg, BookingField.EQO_SHIPPING_MODE);
        // Owned-or-leased and category are passed their enum classes explicitly so the attribute
        // text is converted to those enums.
        setOptionalProperty(inElement, "owned-or-leased", bkg, BookingField.EQO_OWNED_OR_LEASED, OwnedLeasedEnum.class);
        // The three location attributes are stored as plain strings.
        setOptionalStringProperty(inElement, "empty-pickup-location", bkg, BookingField.EQO_EMPTY_PICKUP_LOCATION);
        setOptionalStringProperty(inElement, "stuffing-location", bkg, BookingField.EQO_STUFFING_LOCATION);
        setOptionalStringProperty(inElement, "full-return-location", bkg, BookingField.EQO_FULL_RETURN_LOCATION);
        setOptionalProperty(inElement, "category", bkg, BookingField.EQO_CATEGORY,UnitCategoryEnum.class);

        //We don't expect to use CVD's ETA unless the CV phase indicates that the CV is inbound/working/arrived
        // --the CV phase may be modified in this same transaction, so we can't use it right away!
        final CarrierVisitPhaseEnum phase = cv.getCvVisitPhase();
        // Inbound, working and arrived visits count as active; for those the visit ETA is
        // deliberately skipped.
        final boolean activePhase =
                CarrierVisitPhaseEnum.INBOUND.equals(phase)
                || CarrierVisitPhaseEnum.WORKING.equals(phase)
                || CarrierVisitPhaseEnum.ARRIVED.equals(phase);
        final VisitDetails cvCvd = cv.getCvCvd();
        // The created date falls back in three steps: for a visit that is not active, the details
        // ETA; else, or if that ETA is null, the creation time of the details' visit; else the
        // current time. Example: an ARRIVED visit with details gives the visit creation time, and
        // a visit with no details gives now.
        Date cvdETA = !activePhase && cvCvd != null
                ? cvCvd.getCvdETA() //use cvd, which hopefully exists
                : null;
        if (cvdETA == null && cvCvd != null) {
            cvdETA = cvCvd.getCvdCv().getCvCreated(); //use cv created, which hopefully exists
        }
        if (cvdETA == null) {
            cvdETA = ArgoUtils.timeNow();
        }
        // Written on every import, so updating an existing booking also resets its created date.
        bkg.setFieldValue(InventoryField.EQBO_CREATED, cvdETA);

        // Existing hazard items are deleted even when the element has no hazards child, so an
        // import without hazards clears the booking's hazards.
        final Hazards oldHazards = bkg.getEqoHazards();
        if (oldHazards != null) {
            //may only have one hazard item, so we can be sure I am cleaning up the right stuff here
            //also the hazards element is meant to be a replace
            oldHazards.deleteAllHazardItems();
        }
        Element hazardsElement = inElement.getChild("hazards", ns);
        // A hazards child replaces the old items with the newly extracted set.
        if (hazardsElement != null) {
            Hazards hazards = extractHazards(hazardsElement);
            bkg.attachHazards(hazards);
        }

        Element itemsElement = inElement.getChild("items", ns);
        // Items are parsed after the booking fields so each item is attached to the fully
        // populated booking.
        if (itemsElement != null) {
            parseItems(itemsElement, bkg);
        }

        Element specialStowsElement = getOptionalChildElement(inElement, "special-stows");
        if(specialStowsElement != null){
            parseSpecialStowsElement(bkg, specialStowsElement);
        }
        // Dynamic flex fields and flags are applied last, after all items and stows.
        parseCustomDynamicFlexFields(bkg, inElement);
        parseFlagsElement(inElement, bkg);

    }


    /**
     * Fills up to three special-stow slots from child elements special-stow-1 to special-stow-3; a
     * missing child leaves that slot unchanged, and each id is resolved as a SpecialStow
     * reference.
     */
    protected void parseSpecialStowsElement(Entity inBooking, Element inSpecialStowsElement) throws BizViolation {
        Element specialStow1Element = getOptionalChildElement(inSpecialStowsElement, "special-stow-1");
        Element specialStow2Element = getOptionalChildElement(inSpecialStowsElement, "special-stow-2");
        Element specialStow3Element = getOptionalChildElement(inSpecialStowsElement, "special-stow-3");

        if(specialStow1Element != null){
            setOptionalProperty(specialStow1Element, "id", inBooking, BookingField.EQO_SPECIAL_STOW, SpecialStow.class);
        }

        if(specialStow2Element != null){
            setOptionalProperty(specialStow2Element, "id", inBooking, BookingField.EQO_SPECIAL_STOW2, SpecialStow.class);
        }

        if(specialStow3Element != null){
            setOptionalProperty(specialStow3Element, "id", inBooking, BookingField.EQO_SPECIAL_STOW3, SpecialStow.class);
        }

    }

    /**
     * Creates or updates one order item per item child and, in replace mode, reconciles the
     * booking's items with the ones named here.
     */
    @SuppressWarnings("unchecked")
    private void parseItems(Element inItemsElement, Booking inBooking) throws BizViolation {
        // Collects each item touched in this pass so replace mode knows which existing items were
        // referenced.
        Set<EquipmentOrderItem> referencedItems = new HashSet<EquipmentOrderItem>();
        List itemList = inItemsElement.getChildren("item", inItemsElement.getNamespace());
        for (Object anItemList1 : itemList) {
            final Element itemElement = (Element) anItemList1;
            final String eqTypeId = (String) getOptionalAttributeValue(itemElement, "equipment-type", String.class, null);
            EquipNominalLengthEnum eqSize = (EquipNominalLengthEnum) getOptionalAttributeValue(itemElement,
                    "eq-size", EquipNominalLengthEnum.class, null);
            EquipIsoGroupEnum eqIsoGroup = (EquipIsoGroupEnum) getOptionalAttributeValue(itemElement,
                    "eq-iso-group", EquipIsoGroupEnum.class, null);
            EquipNominalHeightEnum eqHeight = (EquipNominalHeightEnum) getOptionalAttributeValue(itemElement,
                    "eq-height", EquipNominalHeightEnum.class, null);


            // An equipment-type that cannot be found is a bad reference, not a silent fallback.
            EquipType equipType = null;
            if (eqTypeId != null) {
                equipType = EquipType.findEquipType(eqTypeId);
                if (equipType == null) {
                    throw badReference("equipment-type", eqTypeId);
                }
            }
            // Explicit size, ISO group and height attributes win over the type's values. Example:
            // equipment-type plus eq-size gives the size from the attribute and the ISO group and
            // height from the type.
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
            // Without an equipment-type, all three of size, ISO group and height must be given.
            if (eqTypeId == null) {
                if (eqSize == null || eqIsoGroup == null || eqHeight == null) {
                    throw requiredAttributeNotFound("equipment-type (or) eq-size, eq-iso-group and eq-height");
                }
            }

            Long qty = getRequiredAttributeLongValue(itemElement, "qty");
            Long seqNbr = (Long) getOptionalAttributeValue(itemElement, "seq-nbr", Long.class, null);
            //first try finding with original attributes:
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
            // An existing item is first matched on size, ISO group and height for the SNX data
            // source; only if that fails and seq-nbr is given is it matched by sequence number.
            EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(inBooking, eqSize, eqIsoGroup, eqHeight,
                    DataSourceEnum.SNX);
            //Using sequence number as the alternate key - if the first search does not succeed
            if (eqoi == null && seqNbr != null) {
                eqoi = ordersFinder.findEqoItemBySequenceNbr(inBooking, seqNbr);
            }

            if (eqoi == null) {
                // A new item starts with quantity zero and receives the imported quantity on the
                // next line, the same way an existing item does.
                eqoi = EquipmentOrderItem.create(inBooking, 0L, eqSize, eqIsoGroup, eqHeight);
            }
            eqoi.updateQty(qty);

            String commodityId = (String) getOptionalAttributeValue(itemElement, "commodity-id", String.class, null);
            // An absent commodity-id leaves the commodity unchanged, while a present but empty
            // value clears both the commodity and its description.
            if (commodityId != null) {
                if (!ArgoUtils.isEmpty(commodityId)) {
                    setOptionalProperty(itemElement, "commodity-id", eqoi, BookingField.EQOI_COMMODITY);
                    setOptionalProperty(itemElement, "commodity-name", eqoi, BookingField.EQOI_COMMODITY_DESC);
                } else {
                    // Clear out the commodity
                    eqoi.setEqoiCommodity(null);
                    eqoi.setEqoiCommodityDesc(null);
                }
            }
            setOptionalProperty(itemElement, "acc-type", eqoi, BookingField.EQOI_ACC_TYPE);
            setOptionalProperty(itemElement, "eq-grade", eqoi, BookingField.EQOI_EQ_GRADE);
            setOptionalProperty(itemElement, "eq-material", eqoi, BookingField.EQOI_EQ_MATERIAL);
            setOptionalProperty(itemElement, "feature-id", eqoi, BookingField.EQOI_FTR);
            setOptionalProperty(itemElement, "gross-weight", eqoi, BookingField.EQOI_GROSS_WEIGHT);
            setOptionalProperty(itemElement, "tally", eqoi, BookingField.EQOI_TALLY);
            setOptionalProperty(itemElement, "tally-limit", eqoi, BookingField.EQOI_TALLY_LIMIT);
            setOptionalProperty(itemElement, "receive-limit", eqoi, BookingField.EQOI_RECEIVE_LIMIT);
            // The equipment-type id is also stored on the item as its sample equipment type.
            setOptionalProperty(itemElement, "equipment-type", eqoi, BookingField.EQOI_SAMPLE_EQUIP_TYPE);
            setOptionalProperty(itemElement, "seq-nbr", eqoi, BookingField.EQOI_SEQ_NBR);
            setOptionalProperty(itemElement, "remarks", eqoi, BookingField.EQOI_REMARKS);

            final Element reeferElement = itemElement.getChild("reefer", itemElement.getNamespace());
            // Reefer settings are read only from a reefer child; without it the item's stored
            // reefer values stay as they are.
            if (reeferElement != null) {
                setOptionalProperty(reeferElement, "humidity-pct", eqoi, BookingField.EQOI_HUMIDITY_REQUIRED);
                setOptionalProperty(reeferElement, "temp-reqd-c", eqoi, BookingField.EQOI_TEMP_REQUIRED);
                setOptionalProperty(reeferElement, "vent-required-value", eqoi, BookingField.EQOI_VENT_REQUIRED);
                setOptionalProperty(reeferElement, "vent-required-unit", eqoi, BookingField.EQOI_VENT_UNIT);
                setOptionalProperty(reeferElement, "co2-pct", eqoi, BookingField.EQOI_CO2_REQUIRED);
                setOptionalProperty(reeferElement, "o2-pct", eqoi, BookingField.EQOI_O2_REQUIRED);
            }

            final Element oogElement = itemElement.getChild("oog", itemElement.getNamespace());
            // Out-of-gauge flag and the five dimensions in centimetres come only from an oog
            // child.
            if(oogElement != null){
                setOptionalProperty(oogElement, "is-oog", eqoi, BookingField.EQOI_IS_OOG);
                setOptionalProperty(oogElement, "oog-back-cm", eqoi, BookingField.EQOI_OOG_BACK_CM);
                setOptionalProperty(oogElement, "oog-front-cm", eqoi, BookingField.EQOI_OOG_FRONT_CM);
                setOptionalProperty(oogElement, "oog-left-cm", eqoi, BookingField.EQOI_OOG_LEFT_CM);
                setOptionalProperty(oogElement, "oog-right-cm", eqoi, BookingField.EQOI_OOG_RIGHT_CM);
                setOptionalProperty(oogElement, "oog-top-cm", eqoi, BookingField.EQOI_OOG_TOP_CM);
            }

            Element containersElement = itemElement.getChild("reserved-containers", itemElement.getNamespace());
            // Reserved containers are processed per item, after the item has its quantity and
            // attributes.
            if (containersElement != null) {
                parseReservedEquipmentElement(containersElement, eqoi);
            }
            // As at booking level, the item's old hazard items are deleted whether or not a new
            // hazards child follows.
            final Hazards oldHazards = eqoi.getEqoiHazards();
            if (oldHazards != null) {
                //may only have one hazard item, so we can be sure I am cleaning up the right stuff here
                //also the hazards element is meant to be a replace
                oldHazards.deleteAllHazardItems();
            }
            Element hazardsElement = getOptionalChildElement(itemElement, "hazards");
            if (hazardsElement != null) {
                Hazards hazards = extractHazards(hazardsElement);
                eqoi.attachHazards(hazards);
            }
            // Existing items are passed to addItem too, before being recorded as referenced.
            inBooking.addItem(eqoi);
            referencedItems.add(eqoi);
        }


        // In replace mode the booking's whole item collection and the set touched above are handed
        // to the inherited replace; outside replace mode items not named in the import are left
        // alone.
        if (updateModeIsReplace(inItemsElement) && inBooking.getEqboOrderItems() != null) {
            replace(inBooking.getEqboOrderItems(), referencedItems);
        }
    }

    /**
     * The agent id is resolved as a business unit scoped to the AGENT role.
     */
    private void setAgent(Element inElement, Booking inBooking) throws BizViolation {
        setScopedBizUnitProperty(inElement, "agent-id", inBooking, BookingField.EQO_AGENT, BizRoleEnum.AGENT);
    }

    
    /**
     * The trucking company id is resolved as a business unit scoped to the HAULIER role.
     */
    private void setTruckCo(Element inElement, Booking inBooking) throws BizViolation {
        setScopedBizUnitProperty(inElement, "trucking-co-id", inBooking, BookingField.EQO_TRUCK_CO,BizRoleEnum.HAULIER);
    }


    /**
     * Stores the shipper's business unit id on the booking; when the helper returns null nothing
     * is changed.
     */
    private void setShipper(Element inElement, String inShipperConsigneeIdAttribute, String inShipperConsigneeNameAttribute, Booking inBooking) {
        Shipper shipper = findOrCreateShipperConsignee(inElement, inShipperConsigneeIdAttribute, inShipperConsigneeNameAttribute);
        if (shipper != null) {
            inBooking.updateEqoShipper(shipper.getBzuId());
        }
    }

    /**
     * Same as setShipper but for the consignee, stored through updateEqoConsignee.
     */
    private void setConsignee(Element inElement, String inShipperConsigneeIdAttribute, String inShipperConsigneeNameAttribute, Booking inBooking) {
        Shipper consignee = findOrCreateShipperConsignee(inElement, inShipperConsigneeIdAttribute, inShipperConsigneeNameAttribute);
        if (consignee != null) {
            inBooking.updateEqoConsignee(consignee.getBzuId());
        }
    }


    /**
     * Used only for the itinerary warnings from verifyIfPointInItinerary.
     */
    private static final Logger LOGGER = Logger.getLogger(SnxBookingImporter.class);


    /**
     * Checks only attributes that are present; an unknown routing point or a point missing from
     * the visit's itinerary is logged as a warning and never stops the import.
     */
    private void verifyIfPointInItinerary(Element inElement, String inPointAttributeName, CarrierVisit inCv) throws BizViolation {
        if (inElement.getAttribute(inPointAttributeName, inElement.getNamespace()) != null) {
            RoutingPoint point = RoutingPoint.findRoutingPoint(getRequiredAttributeStringValue(inElement, inPointAttributeName));
            if (inCv != null && point != null && !inCv.isPointInItinerary(point)) {
                LOGGER.warn("Warning, " + inPointAttributeName + " <" + point + "> is not on the Carrier Service Itinerary.");
            }
        }
    }


    /**
     * Reserves each listed container for the item at the facility of the order's carrier visit.
     */
    private void parseReservedEquipmentElement(Element inContainersElement, EquipmentOrderItem inEqoi) throws BizViolation {
        List<Element> eList = getOptionalChildrenElement(inContainersElement, "reserved-container");
        // With no reserved-container children the method returns before the order or facility is
        // looked up.
        if (eList == null || eList.isEmpty()) {
            return;
        }
        //This EQO is *required
        final EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
        // The lock check is skipped when the order has no carrier visit.
        final CarrierVisit cv = order.getEqoVesselVisit();
        if (cv != null) {
            //if order not in a CV yet, this check is irrelevant
            cv.validateCvLocked();
        }
        final Facility fcy = order.getEqoVesselVisit().getCvFacility();
        // The facility is validated once, before any container is reserved.
        validateFacility(fcy, "booking", true);

        for (Element e : eList) {
            // Each equip-number must name an existing container; the first unknown one stops the
            // loop with a bad-reference violation.
            String ueEqIdFull = getRequiredAttributeStringValue(e, "equip-number");
            Container ctr = Container.findContainer(ueEqIdFull);
            if (ctr == null) {
                throw badReference("equip-number", ueEqIdFull);
            }
            // Each reservation is made at the facility checked above.
            inEqoi.reserveEq(ctr, fcy);
        }
    }

}
