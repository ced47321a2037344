package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.Consignee;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.OrganizationCodes;
import com.talbero.argo.Shipper;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 *  Poster Pea For EDI Booking Orders.
 *
 */
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	/**
	 * Returns null when the LQ placard cannot be found or the booking is null, otherwise the same
	 * booking. Items already on the booking are added into inEqoiSet, so the caller's set is
	 * changed. Placards change only when inEqoiSet is not null.
	 */
	@Nullable
	private Booking validateAndAddHazardLqPlacard(Booking inBook, Set inEqoiSet)
    {
        final Placard lqPlacard = Placard.findPlacard(LQ_PLACARD_ID);
        if (lqPlacard == null || inBook == null) {
            return null;
        }
        // Verify if all of the hazard items are checked as 'Limited Quantity' for the current booking
        final Set existingEqoiSet = inBook.getEqboOrderItems();
        boolean isAllHazardLqChecked;
        if ((existingEqoiSet != null && !existingEqoiSet.isEmpty()) || (inEqoiSet != null && !inEqoiSet.isEmpty())) {
            if (existingEqoiSet != null) {
                inEqoiSet.addAll(existingEqoiSet);
            }
            // The booking's own hazards are checked first; the loop then stops at the first item
            // whose hazards are not all limited quantity. Items that resolve to null are skipped
            // in this check.
            isAllHazardLqChecked = isAllHazardItemLqChecked(inBook.getEqoHazards());
            Iterator<EquipmentOrderItem> itr = inEqoiSet.iterator();
            while (itr.hasNext() && isAllHazardLqChecked) {
                final EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(itr.next());
                if (eqoi != null) {
                    isAllHazardLqChecked = isAllHazardItemLqChecked(eqoi.getEqoiHazards());
                }
            }
        } else {
            isAllHazardLqChecked = isAllHazardItemLqChecked(inBook.getEqoHazards());
        }
        // With a null inEqoiSet the all-LQ result is worked out but no placard is touched, and the
        // booking is still returned.
        if (inEqoiSet != null) {
            // All-or-nothing rule: the LQ placard replaces every other placard only when every
            // hazard item on the booking and on all its items is flagged limited quantity.
            if (isAllHazardLqChecked) {
                // Remove other placards if any and add the LQ placard to hazard in booking and
                // booking item
                Iterator<EquipmentOrderItem> itr = inEqoiSet.iterator();
                while (itr.hasNext()) {
                    final EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(itr.next());
                    removeOtherPlacardsAndAddLqPlacard(eqoi.getEqoiHazards(), lqPlacard);
                }
                removeOtherPlacardsAndAddLqPlacard(inBook.getEqoHazards(), lqPlacard);
            } else {
                // Remove all the LQ placards from hazard in booking and booking item and remove any other placards
                // for hazard items which are checked as 'Limited Qty'.
                Iterator<EquipmentOrderItem> itr = inEqoiSet.iterator();
                while (itr.hasNext()) {
                    final EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(itr.next());
                    removeLqPlacards(eqoi.getEqoiHazards());
                    removeOtherPlacardsForLqHazards(eqoi.getEqoiHazards());
                }
                removeLqPlacards(inBook.getEqoHazards());
                removeOtherPlacardsForLqHazards(inBook.getEqoHazards());
            }
        }
        return inBook;
    }

	/**
	 * Returns true for null hazards, an empty item list or a list of only null items, so a booking
	 * with no hazards counts as all LQ. A null limited-quantity flag counts as not checked.
	 */
	private boolean isAllHazardItemLqChecked(Hazards inHazards)
    {
        boolean isAllHzItemLqChecked = true;
        if (inHazards != null) {
            final List hzItemList = inHazards.getHzrdItems();
            Iterator hzItr = hzItemList.iterator();
            while (hzItr.hasNext() && isAllHzItemLqChecked) {
                final HazardItem hzItem = (HazardItem)hzItr.next();
                if (hzItem != null) {
                    if (hzItem.getHzrdiLtdQty() == null || !hzItem.getHzrdiLtdQty()) {
                        isAllHzItemLqChecked = false;
                    }
                }

            }
        }
        return isAllHzItemLqChecked;
    }

	private void removeOtherPlacardsAndAddLqPlacard(Hazards inHazards, Placard inLqPlacard)
    {
        if (inHazards != null) {
            final List hzItemList = inHazards.getHzrdItems();
            Iterator hzItr = hzItemList.iterator();
            while (hzItr.hasNext()) {
                final HazardItem hzItem = (HazardItem)hzItr.next();
                // Deleting must come before adding; with a null id every placard is removed, so
                // the reverse order would also delete the new LQ placard.
                deletePlacards(hzItem, null);
                addLqPlacard(hzItem, inLqPlacard);
            }
        }
    }

	private void removeLqPlacards(Hazards inHazards)
    {
        if (inHazards != null) {
            final List hzItemList = inHazards.getHzrdItems();
            Iterator hzItr = hzItemList.iterator();
            while (hzItr.hasNext()) {
                final HazardItem hzItem = (HazardItem)hzItr.next();
                deletePlacards(hzItem, LQ_PLACARD_ID);
            }
        }
    }

	/**
	 * A null inPlacardId removes every placard; otherwise only placards whose text equals the id
	 * exactly are removed.
	 */
	private void deletePlacards(HazardItem inHzItem, String inPlacardId)
    {
        if (inHzItem != null) {
            final Set placardSet = inHzItem.getHzrdiPlacardSet();
            if (placardSet == null || placardSet.isEmpty()) {
                return;
            }
            final Iterator placardItr = placardSet.iterator();
            while (placardItr.hasNext()) {
                final HazardItemPlacard hzItPlacard = (HazardItemPlacard)placardItr.next();
                if (hzItPlacard != null && (inPlacardId == null || inPlacardId.equals(hzItPlacard.getHzrdipPlacard().getPlacardText()))) {
                    // Removal goes through the iterator so the set can be changed while it is
                    // being walked without a ConcurrentModificationException.
                    placardItr.remove();
                }
            }
        }
    }

	private void addLqPlacard(HazardItem inHzItem, Placard inLqPlacard)
    {
        if (inHzItem != null) {
            final HazardItemPlacard hzItPlacard = new HazardItemPlacard();
            // The new placard is linked to its hazard item from both sides, first child to parent
            // and then parent to child.
            hzItPlacard.updateParentHazardItem(inHzItem);
            hzItPlacard.setFieldValue(InventoryField.HZRDIP_PLACARD, inLqPlacard);
            inHzItem.addPlacard(hzItPlacard);
        }
    }

	private void removeOtherPlacardsForLqHazards(Hazards inHazards)
    {
        if (inHazards != null) {
            final List hzItemList = inHazards.getHzrdItems();
            Iterator hzItr = hzItemList.iterator();
            while (hzItr.hasNext()) {
                final HazardItem hzItem = (HazardItem)hzItr.next();
                if (hzItem != null) {
                    // Only items flagged limited quantity lose their placards here; the others
                    // keep theirs.
                    if (hzItem.getHzrdiLtdQty() != null && hzItem.getHzrdiLtdQty()) {
                        deletePlacards(hzItem, null);
                    }
                }
            }
        }
    }

    /**
     * It verifies EDI quantity with the number of containers preadvised or received units for the order item.
     * If the existing number of units preadvised or received for the order item is greater than the available EDI
     * quantity then it throws a business violation.
     */
    protected void validateOrderItemQtyAgainstCtrPreadvisedOrReceived(Long inEdiQty, EquipmentOrderItem inEqoItem) throws BizViolation
    {
        UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
        //Fetch the unit list by eqo item
        @SuppressWarnings("unchecked")
        List unitList = (List)unitFinder.findUnitsAdvisedOrReceivedForOrderItem(inEqoItem);
        // Equal counts are allowed. For example an EDI quantity of 3 with 5 units advised or
        // received fails, while 5 against 5 passes.
        if(unitList != null && inEdiQty < unitList.size()){
        	throw BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, inEdiQty);
        }
    }

    protected void postOrderPurpose(EquipmentOrder inEdo, String inOrderPurposeId, String inOrderPurposeDescription) throws BizViolation {
        if (inEdo != null && inOrderPurposeId != null) {
            // The purpose is found or created from the EDI id; a null result is reported as an
            // invalid purpose.
            OrderPurpose orderPurpose = OrderPurpose.findOrCreateOrderPurpose(inOrderPurposeId, inOrderPurposeDescription);
            if (orderPurpose == null) {
                throw BizViolation.create(OrdersPropertyKeys.BOOKING_ORDER_PURPOSE_INVALID, null, inOrderPurposeId);
            }
            inEdo.setEqoOrderPurpose(orderPurpose);
        }
    }

    /**
     * Each flag is set only when the EDI value is a Boolean; a null or other value leaves the
     * booking's current flag unchanged.
     */
    private void postBookingFlags(EdiBooking inEdiBooking, Booking inBooking) {
        if (inEdiBooking != null && inBooking != null) {
            final Object isHoldPartial = inEdiBooking.getIsHoldPartial();
            final Object isOverrideCutOff = inEdiBooking.getIsOverrideCutOff();
            final Object isPreventTypeSubst = inEdiBooking.getIsPreventTypeSubst();
            if (isHoldPartial instanceof Boolean) {
                inBooking.setEqoHoldPartials((Boolean) isHoldPartial);
            }
            if (isOverrideCutOff instanceof Boolean) {
                inBooking.setEqoOverrideCutoff((Boolean) isOverrideCutOff);
            }
            if (isPreventTypeSubst instanceof Boolean) {
                inBooking.setEqoPreventTypeSubst((Boolean) isPreventTypeSubst);
            }
        }
    }

    /**
     * Numbers are given only when the auto-generate config is on, and only to items without one;
     * existing numbers are kept. For example, EDI items numbered 2 and 5 with a table maximum of 7
     * give two unnumbered items 8 and 9.
     */
    protected void updateBkgItemWithSeqNbr(EdiPostingContext inEdiPostingContext, Set<EquipmentOrderItem> inEqoiSet) {
        if (inEqoiSet != null && !inEqoiSet.isEmpty() && getBooleanConfigValue(inEdiPostingContext.getConfigValue(ArgoConfig.BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR))) {
            Long maxSeqNbr = getBkgItemMaxSeqNbr(inEqoiSet);
            for (EquipmentOrderItem eqoi : inEqoiSet) {
                if (eqoi.getEqoiSeqNbr() == null) {
                    eqoi.setEqoiSeqNbr(++maxSeqNbr);
                }
            }
        }

    }

    private long getBkgItemMaxSeqNbr(Set<EquipmentOrderItem> inEqoiSet) {
        Long ediMaxseqNbr = 0L;
        for (EquipmentOrderItem eqoi : inEqoiSet) {
            Long seqNbr = eqoi.getEqoiSeqNbr();
            if (seqNbr != null && seqNbr > ediMaxseqNbr) {
                ediMaxseqNbr = seqNbr;
            }
        }
        Long tableMaxseqNbr = 0L;
        // The query has no filter, so the maximum covers every equipment order item in the table,
        // not just this booking's items.
        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem").addDqAggregateField(AggregateFunctionType.MAX, OrdersField.EQOI_SEQ_NBR);
        QueryResult qr = _hibernateApi.findValuesByDomainQuery(dq);
        // An empty result or a null maximum leaves the table maximum at 0.
        if (qr.getTotalResultCount() > 0) {
            Object valueObj = qr.getValue(0, 0);
            if (valueObj != null) {
                tableMaxseqNbr = (Long) valueObj;
            }
        }
        // The larger of the two maxima, so new numbers come after both the stored items and the
        // incoming ones.
        return (tableMaxseqNbr > ediMaxseqNbr ) ? tableMaxseqNbr : ediMaxseqNbr;
    }

    @Nullable
    protected String getEdiShipperIdOrName(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String shipperId = null;
        final Shipper shipper = inBkgTrans.getShipper();
        if (shipper != null) {
            if (shipper.getShipperName() != null) {
                shipperId = trimIfMaxLengthExceeded(inOutWarnings, shipper.getShipperName(), "ShipperName", 80);
            } else {
                OrganizationCodes organizationCodes = shipper.getOrganizationCodes();
                if (organizationCodes != null ) {
                    shipperId = trimIfMaxLengthExceeded(inOutWarnings, organizationCodes.getId(), "ShipperOrgCodeId", 80);
                }
            }
        }
        return shipperId;
    }

    @Nullable
    private String getEdiShipperId(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String shipperId = null;
        Shipper shipper = inBkgTrans.getShipper();
        OrganizationCodes orgCode = shipper != null ? shipper.getOrganizationCodes() : null;
        if (orgCode != null) {
            shipperId = trimIfMaxLengthExceeded(inOutWarnings, orgCode.getId(), "ShipperOrgCodeId", 80);
        }
        // An empty id is returned as null.
        return isNotEmpty(shipperId) ? shipperId : null;
    }

    @Nullable
    protected String getEdiShipperCode(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String shipperCode = null;
        final Shipper shipper = inBkgTrans.getShipper();
        if (shipper != null) {
            shipperCode = trimIfMaxLengthExceeded(inOutWarnings, shipper.getShipperCode(), "ShipperCode", 80);
        }
        return isNotEmpty(shipperCode) ? shipperCode : null;
    }

    @Nullable
    private String getEdiShipperCodeAgency(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        Shipper shipper = inBkgTrans.getShipper();
        // The agency is only trimmed of surrounding whitespace, with no length check; a null
        // agency stays null.
        return shipper != null ? StringUtils.trim(shipper.getShipperCodeAgency()) : null;
    }

    private String getEdiShipperName(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String shipperName = null;
        final Shipper shipper = inBkgTrans.getShipper();
        if (shipper != null && shipper.getShipperName() != null) {
            shipperName = trimIfMaxLengthExceeded(inOutWarnings, shipper.getShipperName(), "ShipperName", 80);
        }
        return isNotEmpty(shipperName) ? shipperName : null;
    }

    @Nullable
    protected String getEdiConsigneeNameOrId(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String consigneeId = null;
        final Consignee consignee = inBkgTrans.getConsignee();
        if (consignee != null) {
            if (consignee.getConsigneeName() != null) {
                consigneeId = trimIfMaxLengthExceeded(inOutWarnings, consignee.getConsigneeName(), "ConsigneeName", 80);
            } else {
                OrganizationCodes orgCode = consignee.getOrganizationCodes();
                if (orgCode != null) {
                    consigneeId = trimIfMaxLengthExceeded(inOutWarnings, orgCode.getId(), "ConsigneeOrgCodeId", 80);
                }
            }
        }
        return consigneeId;
    }
    @Nullable
    private String getEdiConsigneeId(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String consigneeId = null;
        final Consignee consignee = inBkgTrans.getConsignee();
        OrganizationCodes orgCode = consignee != null ? consignee.getOrganizationCodes() : null;
        if (orgCode != null) {
            consigneeId = trimIfMaxLengthExceeded(inOutWarnings, orgCode.getId(), "ConsigneeOrgCodeId", 80);
        }
        return isNotEmpty(consigneeId) ? consigneeId : null;
    }

    @Nullable
    private String getEdiConsigneeName(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inWarnings) {
        String consigneeName = null;
        final Consignee consignee = inBkgTrans.getConsignee();
        if (consignee != null && consignee.getConsigneeName() != null) {
            consigneeName = trimIfMaxLengthExceeded(inWarnings, consignee.getConsigneeName(), "ConsigneeName", 80);
        }
        return isNotEmpty(consigneeName) ? consigneeName : null;
    }

    @Nullable
    protected String getEdiConsigneeCode(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        String consigneeCode = null;
        final Consignee consignee = inBkgTrans.getConsignee();
        if (consignee != null) {
            consigneeCode = trimIfMaxLengthExceeded(inOutWarnings, consignee.getConsigneeCode(), "consigneeCode", 80);
        }
        return isNotEmpty(consigneeCode) ? consigneeCode : null;

    }

    @Nullable
    private String getEdiConsigneeCodeAgency(final BookingTransactionDocument.BookingTransaction inBkgTrans, final List inOutWarnings) {
        Consignee consignee = inBkgTrans.getConsignee();
        return consignee != null ? StringUtils.trim(consignee.getConsigneeCodeAgency()) : null;
    }


    /**
     * Returns true if the specified Outbound Carrier Visit is generic. Otherwise
     * the Outbound Carrier Visit of the specified Unit Facility Visit is used to
     * determine if it is generic.
     *
     * @param inNewCv      Carrier Visit to check.
     * @param inExistingUfv Optional: Existing Unit Facility Visit from which the
     *                     Outbound Carrier Visit will be retrieved if necessary.
     * @return Returns true if the specified Outbound Carrier Visit is generic.
     */
    private static boolean isObCvGeneric(CarrierVisit inNewCv,
                                         UnitFacilityVisit inExistingUfv) {
        if (inNewCv != null && inNewCv.isGenericCv()) {
            return true;
        }

        // The existing visit's actual outbound carrier visit is preferred, and its intended one is
        // used only when the actual one is null.
        if (inExistingUfv != null) {
            CarrierVisit obCv = (inExistingUfv.getUfvObCv() != null) ? inExistingUfv.getUfvObCv() : inExistingUfv.getUfvIntendedObCv();
            if (obCv != null && obCv.isGenericCv()) {
                return true;
            }
        }

        return false;
    }

    private boolean isDefaultMsgFunction(String inMsgFunction) {
        // True for null and for any code outside the seven listed, so an unknown message function
        // takes the default path.
        return (!MSG_FUNCTION_ADD_DETAILS.equals(inMsgFunction) &&
                !MSG_FUNCTION_REMOVE.equals(inMsgFunction) &&
                !MSG_FUNCTION_CANCEL.equals(inMsgFunction) &&
                !MSG_FUNCTION_REPLACE.equals(inMsgFunction) &&
                !MSG_FUNCTION_ORIGINAL.equals(inMsgFunction) &&
                !MSG_FUNCTION_CHANGE.equals(inMsgFunction) &&
                !MSG_FUNCTION_DELETE.equals(inMsgFunction)
        );
    }

    private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

    private IBizUnitManager getBizUnitManager() {
        return (IBizUnitManager) Roastery.getBean("bizUnitManager");
    }

    private OrdersFinder getOrdersFinder() {
        return (OrdersFinder) Roastery.getBean("ordersFinder");
    }

    protected static UnitManager getMngr() {
        return (UnitManager) Roastery.getBean("unitManager");
    }

    protected EquipmentOrderManager getEquipmentOrderManager() {
        return (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
    }

    protected static final String AGENCY_BIC = "BIC";
    protected static final String AGENCY_SCAC = "SCAC";
    protected static final String MSG_FUNCTION_ADD_DETAILS = "A";
    protected static final String MSG_FUNCTION_REMOVE = "R";
    protected static final String MSG_FUNCTION_CANCEL = "D";
    protected static final String MSG_FUNCTION_REPLACE = "X";
    protected static final String MSG_FUNCTION_ORIGINAL = "O";
    protected static final String MSG_FUNCTION_CHANGE = "U";
    protected static final String MSG_FUNCTION_DELETE = "E";
    protected static final String ORG_TYPE = "CO";
    protected static final String EDO_TYPE = "EDO";
    protected static final String BOOKING_DISPATCH_TYPE = "BOOKING DISPATCH";
    protected static final String LQ_PLACARD_ID = "LQ";
    protected static final String EQOI_SET_KEY = "EQOIS";
    protected static final String UNIT_LIST_KEY = "UNITS";
    protected static final String ERO_TYPE = "ERO";
    protected static final String ELO_TYPE = "ELO";
    private static final String POSTING_MSG = "booking";

}
