package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.Port;
import com.talbero.argo.SpecialStowInstruction;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.EdiMessageAttributeEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.Routing;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * This is the edi poster for bookings
 */
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {



    /**
     * Returns null when the message has no booking header or no booking number. Otherwise it looks
     * up by number, line and vessel visit.
     */
    private Booking findBooking(BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inVesselVisit) throws BizViolation {
        Booking book = null;
        if (inBkgTrans.getEdiBooking() != null) {
            String bkgNbr = inBkgTrans.getEdiBooking().getBookingNbr();
            if (bkgNbr != null) {
                book = Booking.findBookingByUniquenessCriteria(bkgNbr, inLine, inVesselVisit);
            }
        }
        return book;
    }

    /**
     * Resolves the freight kind in a fixed order. The header freight kind wins when it matches
     * MTY, FCL, LCL or BBK. Otherwise the first equipment's container status, then the first
     * item's booking status, can only turn the result into MTY. Anything else, including an
     * unrecognised header value, ends as FCL.
     */
    protected FreightKindEnum findBookingStatus(BookingTransactionDocument.BookingTransaction inBkgTrans) {
        BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
        String bookingStatus = inBkgTrans.getEdiBooking().getFreightKind();
        if (isNotEmpty(bookingStatus)) {
            if (FreightKindEnum.MTY.getKey().equals(bookingStatus)) {
                return FreightKindEnum.MTY;
            } else if (FreightKindEnum.FCL.getKey().equals(bookingStatus)) {
                return FreightKindEnum.FCL;
            } else if (FreightKindEnum.LCL.getKey().equals(bookingStatus)) {
                return FreightKindEnum.LCL;
            } else if (FreightKindEnum.BBK.getKey().equals(bookingStatus)) {
                return FreightKindEnum.BBK;
            }
        }
        // Only element 0 is inspected. An MTY status on a later container has no effect.
        if (bkgEqArray != null && bkgEqArray.length > 0) {
            bookingStatus = bkgEqArray[0].getEdiContainer().getContainerStatus();
            if (FreightKindEnum.MTY.getKey().equals(bookingStatus)) {
                return FreightKindEnum.MTY;
            }
        }
        BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
        if ((bkgitemArray != null) && (bkgitemArray.length > 0)) {
            bookingStatus = bkgitemArray[0].getBookingStatus();
            if (FreightKindEnum.MTY.getKey().equals(bookingStatus)) {
                return FreightKindEnum.MTY;
            }
        }

        return FreightKindEnum.FCL;
    }

    /**
     * Throws only when a header is present with an empty number. An already found booking is
     * returned unchanged, and only a missing one is looked up or created with the routing's POL,
     * POD1 and POD2.
     */
    private Booking findOrCreateBooking(Booking inBook, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inVesselVisit, FreightKindEnum inStatus, Routing inRouting) throws BizViolation {
        Booking book = inBook;
        EdiBooking ediBooking = inBkgTrans.getEdiBooking();
        String booknbr = null;
        if (ediBooking != null) {
            booknbr = ediBooking.getBookingNbr();
            if (isEmpty(booknbr)) {
                throw new BizViolation(OrdersPropertyKeys.ERRKEY__ERROR_EQONBR_MISSING_FROM_EDI, null, null, null, null);
            }
        }
        if (book == null) {
            book = Booking.findOrCreateBooking(booknbr, inLine, inVesselVisit, inStatus,
                    inRouting.getRtgPOL(), inRouting.getRtgPOD1(), inRouting.getRtgPOD2());
        }
        return book;
    }

    /**
     * Does nothing and returns null when no booking is given. Otherwise it applies the message's
     * header fields to the booking and then attaches its hazards.
     */
    private Booking updateBooking(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
                                  CarrierVisit inVesselVisit, FreightKindEnum inStatus, RoutingPoint inOrigin, RoutingPoint inDestination,
                                  ScopedBizUnit inTruckingCompany, Booking inBook, Routing inRouting, UnitCategoryEnum inCategory, List inEdiEntityAttributes, boolean inIsBkgAlreadyExist)
            throws BizViolation {
        BizViolation inBv = null;

        if (inBook != null) {
            try {
                inBook.setEqoEqStatus(inStatus);

                if (inVesselVisit != null) {
                    inBook.setFieldValue(OrdersField.EQO_VESSEL_VISIT, inVesselVisit.getPrimaryKey());
                }

                postRouting(inBook, inRouting);

                if (inCategory != null) {
                    inBook.setEqoCategory(inCategory);
                }
                if (inOrigin != null) {
                    inBook.setEqoOrigin(inOrigin.getPointId());
                }
                if (inDestination != null) {
                    inBook.setEqoDestination(inDestination.getPointId());
                } else {

                    // With no routing-point destination, a Port element on the transaction takes
                    // precedence over the booking-level destination. A Port with an empty id
                    // clears the destination. The booking-level value is applied only when it is
                    // non-empty.
                    String bkgTranDest = null;
                    if (inBkgTrans != null) {
                        Port inDest = inBkgTrans.getDestination();
                        if (inDest != null) {
                            if(isNotEmpty(inDest.getPortId())) {
                                bkgTranDest = inDest.getPortId();
                            }
                            inBook.setEqoDestination(bkgTranDest);
                        } else {

                            if(isNotEmpty(inBkgTrans.getEdiBooking().getDestination())) {
                                bkgTranDest =  inBkgTrans.getEdiBooking().getDestination();
                                inBook.setEqoDestination(bkgTranDest);
                            }
                        }
                    }
                }

                String shipperId = StringUtils.trim(getEdiShipperId(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperName = StringUtils.trim(getEdiShipperName(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperCode = StringUtils.trim(getEdiShipperCode(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperCodeAgency = getEdiShipperCodeAgency(inBkgTrans, inEdiPostingContext.getWarnings());

                // Any one of id, name or code triggers a lookup. Values are trimmed first, so a
                // blank value trims to empty, not null, and still counts. When nothing is found
                // and creation is not allowed, the error names the id, else the name, else the
                // code.
                if (shipperId != null || shipperName != null || shipperCode != null) {
                    ScopedBizUnit shipper = findShipperOrConsignee(inEdiPostingContext, shipperName, shipperId, shipperCode, shipperCodeAgency);
                    if (shipper == null && isToCreateReferenceEntity(inEdiPostingContext, "SHIPPER_CONSIGNEE")) {
                        shipper = createShipperOrConsignee(shipperName, shipperId, shipperCode, shipperCodeAgency);
                        if (shipper != null) {
                            BizViolation warning = BizWarning.create(InventoryPropertyKeys.CREATE_NEW_SHIPPER_CONSIGNEE,
                                    null, "Shipper", shipper.getBzuName());
                            inEdiPostingContext.addWarning(warning);
                        }

                    }

                    if (shipper == null) {
                        throw BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND, null, "Shipper",
                                shipperId != null ? shipperId : shipperName != null ? shipperName : shipperCode);
                    }

                    inBook.setFieldValue(OrdersField.EQO_SHIPPER, shipper.getBzuGkey());
                }

                if (inBkgTrans.getShipperAgent() != null) {
                    String agentID = inBkgTrans.getShipperAgent().getShipperAgentName();
                    if (isNotEmpty(agentID)) {
                        // Agent names longer than 80 characters are cut to 80, with a warning.
                        agentID = trimIfMaxLengthExceeded(inEdiPostingContext.getWarnings(), agentID, "AgentName", 80);
                        inBook.updateEqoAgent(agentID);
                    }
                }
                // Consignee is resolved only when the message has a consignee element, with the
                // same lookup, create and error rules as the shipper.
                if (inBkgTrans.getConsignee() != null) {

                    String consigneeId = StringUtils.trim(getEdiConsigneeId(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeName = StringUtils.trim(getEdiConsigneeName(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeCode = StringUtils.trim(getEdiConsigneeCode(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeCodeAgency = getEdiConsigneeCodeAgency(inBkgTrans, inEdiPostingContext.getWarnings());

                    ScopedBizUnit consignee = null;
                    if (consigneeId != null || consigneeName != null || consigneeCode != null) {
                        consignee = findShipperOrConsignee(inEdiPostingContext, consigneeName, consigneeId, consigneeCode, consigneeCodeAgency);
                        if (consignee == null && isToCreateReferenceEntity(inEdiPostingContext, "SHIPPER_CONSIGNEE")) {
                            consignee = createShipperOrConsignee(consigneeName, consigneeId, consigneeCode, consigneeCodeAgency);
                            if (consignee != null) {
                                BizViolation warning = BizWarning.create(InventoryPropertyKeys.CREATE_NEW_SHIPPER_CONSIGNEE,
                                        null, "Consignee", consignee.getBzuName());
                                inEdiPostingContext.addWarning(warning);
                            }
                        }
                        if (consignee == null) {
                            throw BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND, null, "Consignee",
                                    consigneeId != null ? consigneeId : consigneeName != null ? consigneeName : consigneeCode);
                        }
                        inBook.setFieldValue(OrdersField.EQO_CONSIGNEE, consignee.getBzuGkey());
                    }
                }
                // Set even when null, so a message without a trucking company clears the one on
                // the booking.
                inBook.setEqoTruckCo(inTruckingCompany);

                postOwnedOrLeased(inBkgTrans, inEdiPostingContext.getWarnings(), inBook);

                postDispatchReserved(inBkgTrans, inEdiPostingContext.getWarnings(), inBook);

                EdiBooking ediBooking = inBkgTrans.getEdiBooking();

                boolean isorderAgentEmpty = isEmptyOrderAgent(ediBooking.getEdiBookingAgent());
                ScopedBizUnit bookingAgent = null;
                // On an existing booking whose message carries no agent, the current agent is
                // kept. It is cleared only when the message lists the ORDER_AGENT attribute. New
                // bookings, and messages with an agent, go through find-or-create.
                if (inIsBkgAlreadyExist && isorderAgentEmpty) {
                    if (inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.ORDER_AGENT.getKey())) {
                        inBook.setEqoAgent(null);
                    }

                } else {
                    bookingAgent = findOrCreateBookingAgent(inEdiPostingContext, ediBooking.getEdiBookingAgent());
                }

                if (bookingAgent != null) {
                    inBook.setEqoAgent(bookingAgent);
                }
                String refnbr = ediBooking.getExportReferenceNbr();
                String notes = ediBooking.getBookingHandlingInstructions();
                inBook.updateNotesAndClientRef(notes, refnbr);

                if (ediBooking.getEmptyPickupLocation() != null) {
                    inBook.setEqoEmptyPickupLocation(ediBooking.getEmptyPickupLocation());
                }

                if (ediBooking.getStuffingLocation() != null) {
                    inBook.setEqoStuffingLocation(ediBooking.getStuffingLocation());
                }

                if (ediBooking.getFullReturnLocation() != null) {
                    inBook.setEqoFullReturnLocation(ediBooking.getFullReturnLocation());
                }

                String stowId = inBkgTrans.getSpecialStow();
                if (isNotEmpty(stowId)) {
                    SpecialStow stow = SpecialStow.findOrCreateSpecialStow(stowId);
                    inBook.setEqoSpecialStow(stow);
                }
                Object latestDeliveryDt = ediBooking.getLatestDeliveryDate();
                // Local dates are read in the posting context's time zone and stored as UTC.
                // Values that are not a Calendar leave the stored date unchanged.
                if (latestDeliveryDt instanceof Calendar) { // Convert time to UTC
                    inBook.setEqoLatestDate(ArgoEdiUtils.convertLocalToUtcDate(latestDeliveryDt, inEdiPostingContext.getTimeZone()));
                }

                Object earliestDeliveryDt = ediBooking.getEarliestDeliveryDate();
                if (earliestDeliveryDt instanceof Calendar) {
                    inBook.setEqoEarliestDate(ArgoEdiUtils.convertLocalToUtcDate(earliestDeliveryDt, inEdiPostingContext.getTimeZone()));
                }
                postSpecialStowInstructions(inEdiPostingContext, ediBooking, inBook);
            } catch (Exception e) {
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bv = (BizViolation) CarinaUtils.unwrap(e);
                    inBv = bv.appendToChain(inBv);
                }
            }
            try {
                EdiHazard[] ediHaz = inBkgTrans.getEdiHazardArray();
                attachHazardsToBkg(inBook, ediHaz, inBkgTrans.getMsgFunction());
            } catch (Exception e) {
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bv = (BizViolation) CarinaUtils.unwrap(e);
                    inBv = bv.appendToChain(inBv);
                }
            }
        }
        if (inBv != null) {
            throw inBv;
        }
        return inBook;
    }

    private void postSpecialStowInstructions(EdiPostingContext inEdiPostingContext, EdiBooking inEdiBooking, Booking inBook) {
        if(inEdiBooking != null) {

            List<SpecialStowInstruction> specialStowList = inEdiBooking.getSpecialStowInstructionsList();
            if (specialStowList != null) {
                // Slots follow the list position, not the count of stows found. An unresolved id
                // at position 0 leaves slot 1 as set from the single special stow earlier. The
                // description is updated for every resolved stow, including those past the third,
                // which fill no slot.
                for( int i = 0; i < specialStowList.size(); i++ ){
                    SpecialStowInstruction specialStowIntruction = specialStowList.get(i);
                    SpecialStow stow = getSpecialStow(specialStowIntruction.getId());

                    if (stow != null) {
                        if(isNotEmpty(specialStowIntruction.getDescription())) {
                            stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowIntruction.getDescription());
                        }
                        if( i == 0 ) {
                            inBook.setEqoSpecialStow(stow);
                        }
                        if( i == 1 ) {
                            inBook.setEqoSpecialStow2(stow);
                        }
                        if( i == 2 ) {
                            inBook.setEqoSpecialStow3(stow);
                        }
                    }
                }
                // One warning is added per booking, however many extra instructions were sent.
                if(specialStowList.size() > 3) {
                    BizViolation warning = BizWarning.create(ArgoPropertyKeys.ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED, null);
                    inEdiPostingContext.addWarning(warning);
                }

            }
        }

    }

    /**
     * An empty value leaves the order untouched. An unknown value adds a warning and keeps the
     * current setting.
     */
    protected void postDispatchReserved(BookingTransactionDocument.BookingTransaction inBkgTrans, List inOutWarnings, EquipmentOrder inEquipmentOrder) {

        String dispatchReserved = inBkgTrans.getDispatchReservedPriority();
        if (isNotEmpty(dispatchReserved)) {
            EquipmentOrderDispatchReservedEnum dispatchReservedEnum = EquipmentOrderDispatchReservedEnum.getEnum(dispatchReserved);
            if(dispatchReservedEnum == null) {
                BizViolation warning = BizWarning.create(OrdersPropertyKeys.EDI_BOOKING_INVALID_DISPATCH_RESERVED_ID, null,
                        dispatchReserved);
                inOutWarnings.add(warning);
            } else {
                inEquipmentOrder.setEqoDispatchReserved(dispatchReservedEnum);
            }
        }
    }
    /**
     * Requires a booking number, with or without a header. When an order is passed in, it is
     * reused without the duplicate check. Otherwise the order is found or created by type.
     */
    @Nullable
    private EquipmentOrder createOrUpdateEquipmentOrder(EdiPostingContext inEdiPostingContext, EquipmentOrder inEdo, BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                        ScopedBizUnit inLine, CarrierVisit inVesselVisit, Routing inRouting,
                                                        RoutingPoint inOrigin, RoutingPoint inDestination, List inOutWarnings,
                                                        String inMsgFunction, EquipmentOrderSubTypeEnum inBookingType)
            throws BizViolation {

        EquipmentOrder edo = null;

        String inEqoNbr = null;
        if (inBkgTrans.getEdiBooking() != null) {
            inEqoNbr = inBkgTrans.getEdiBooking().getBookingNbr();
        }
        if (isEmpty(inEqoNbr)) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MISSING_ORDER_NUMBER, null);
        }

        String destination = null;
        if (inDestination != null) destination = inDestination.getPointId();

        // The shipper id or name is preferred, and the shipper code is used only when both are
        // absent.
        String shipperId = getEdiShipperIdOrName(inBkgTrans, inOutWarnings);
        if (shipperId == null) {
            shipperId = getEdiShipperCode(inBkgTrans, inOutWarnings);
        }
        if (inEdo == null) {
            Facility facility = null;

            if (inBkgTrans.getDispatchFacility() != null) {
                facility = Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId());
            }

            // Only for message function "O" is an existing order with this number treated as a
            // duplicate. Other functions fall through to find-or-create and update whatever is
            // found.
            if (inMsgFunction != null && "O".equals(inMsgFunction)) {
                LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
                EquipmentOrder equipmentOrder = null;
                if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
                    equipmentOrder = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(inEqoNbr,
                            inLine, facility);
                }
                if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
                    equipmentOrder = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(inEqoNbr,
                            inLine);
                }
                if (equipmentOrder != null) {
                    // The facility-specific error is used only when the line flags orders as
                    // unique by facility and a dispatch facility resolved. Otherwise the generic
                    // duplicate error is raised.
                    if (line.getLineopIsEDOUniqueByFacility() != null && line.getLineopIsEDOUniqueByFacility() && facility != null) {
                        if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
                            throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_EDO_FCY, null, inEqoNbr, inLine.getBzuId(), facility.getId());
                        }
                        if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
                            throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ELO_FCY, null, inEqoNbr, inLine.getBzuId(), facility.getId());
                        }
                    }
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DUP_EDO_EXISTS, null, inBookingType.getKey(), inEqoNbr, inLine.getBzuId());
                }

            }
            // A booking type other than EDO or ELO leaves the order null when it is passed on for
            // update.
            if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
                edo = EquipmentDeliveryOrder.findOrCreateEdo(inEqoNbr, inLine, destination, shipperId, facility);
            }
            if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
                edo = EquipmentLoadoutOrder.findOrCreateElo(inEqoNbr, inVesselVisit, inLine, inOrigin, inDestination);
            }
        } else {
            edo = inEdo;
        }

        return updateEquipmentOrder(inEdiPostingContext, inBkgTrans, inVesselVisit, inOrigin, inDestination, inOutWarnings, edo, inRouting);
    }


}
