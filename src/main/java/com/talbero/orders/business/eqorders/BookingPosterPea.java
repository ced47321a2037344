package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.BookingTransactionsDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.EqoOrderPurpose;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.LogUtils;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jetbrains.annotations.Nullable;

/**
 * EDI posting of bookings and equipment orders: reads the incoming booking transaction, resolves the
 * facilities, vessel visit, routing and trucking company, and dispatches to the matching
 * add, change, delete or cancel logic.
 */
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

    private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

    @Override
    public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation {
        // The data source is set before any validation, so even a rejected document leaves this
        // thread marked as EDI booking.
        ContextHelper.setThreadDataSource(DataSourceEnum.EDI_BKG);
        LogUtils.setLogLevel(this.getClass(), Level.INFO);
        // The type is checked before the cast below, so a different document raises a
        // type-mismatch failure instead of a ClassCastException. A null document fails here at
        // getClass().
        if (!BookingTransactionsDocument.class.isAssignableFrom(inXmlObject.getClass())) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__TYPE_MISMATCH_XMLBEAN, null, inXmlObject.getClass().getName());
        }

        BookingTransactionsDocument bkgDocument = (BookingTransactionsDocument) inXmlObject;
        BookingTransactionsDocument.BookingTransactions bkgtrans = bkgDocument.getBookingTransactions();
        BookingTransactionDocument.BookingTransaction[] bkgtransArray = bkgtrans.getBookingTransactionArray();
        // Zero transactions is rejected the same way as more than one; only a single transaction
        // per message is posted.
        if (bkgtransArray.length != 1) {
            // Only one booking transaction per message is supported.
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__XML_BOOKING_TRANSACTION_DOCUMENT_LENGTH_EXCEED, null, String.valueOf(bkgtransArray.length));
        }
        BookingTransactionDocument.BookingTransaction bkgTrans = bkgtransArray[0];
        // EDO and ELO go to equipment orders, ERO to receive orders, and every other type,
        // including a missing one, is posted as a booking.
        if ("EDO".equalsIgnoreCase(bkgTrans.getEdiBookingType()) || "ELO".equalsIgnoreCase(bkgTrans.getEdiBookingType())) {
            EquipmentOrderSubTypeEnum inBookingType = EquipmentOrderSubTypeEnum.getEnum(bkgTrans.getEdiBookingType());
            EquipmentOrder equipmentOrder = postEquipmentOrder(inEdiPostingContext, bkgTrans, inBookingType);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("postToDomainModel: imported  EDI for EDO/ELO : " + equipmentOrder);
            }
            return equipmentOrder;
        } else if ("ERO".equalsIgnoreCase(bkgTrans.getEdiBookingType())) {
            return new EquipmentReceiveOrderPosterPea().postERO(inEdiPostingContext, bkgTrans);
        } else {
            Booking book = postBooking(inEdiPostingContext, bkgTrans);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("postToDomainModel: imported  EDI for Booking : " + book);
            }
            return book;
        }

    }

    /**
     * Method to post a BookingTransaction. This does all processing related to the update and highlight the error on posting.
     *
     * @param inEdiPostingContext the posting context
     * @param inBkgTrans          the booking transaction to be posted
     * @return Posted booking
     * @throws BizViolation raised in case of an error in posting the booking transaction
     */
    private Booking postBooking(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans) throws BizViolation {
        String msgFunction = getMsgFunction(inBkgTrans);
        EdiVesselVisit ediVesselVisit = inBkgTrans.getEdiVesselVisit();
        EdiOperator ediOperator = inBkgTrans.getLineOperator();
        ScopedBizUnit line = validateLineOperator(inEdiPostingContext, ediOperator, ediVesselVisit);
        boolean isVesselVisitRequired = true;
        // For D and R, a line whose bookings are unique per line operator can identify the booking
        // without a vessel visit. The vessel visit, routing, origin and destination then stay
        // null.
        if (line != null && isNotEmpty(msgFunction) && (msgFunction.equalsIgnoreCase("D") || msgFunction.equalsIgnoreCase("R"))) {
            LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
            Boolean isUniqueBooking = lineOp.getLineopBkgUnique();
            if (isUniqueBooking)
                isVesselVisitRequired = false;
        }

        Facility actualFacility = resolveFacility(inEdiPostingContext, inBkgTrans.getLoadFacility(), inBkgTrans.getLoadPort());
        CarrierVisit vesselvisit = null;
        Routing routing = null;
        RoutingPoint origin = null;
        RoutingPoint destination = null;

        if (isVesselVisitRequired) {
            vesselvisit = findVesselVisit(inEdiPostingContext, ediVesselVisit, actualFacility, true);
            routing = postBookingRouting(inEdiPostingContext, inBkgTrans, vesselvisit);
            origin = getEdiOrigin(inEdiPostingContext, inBkgTrans, vesselvisit);
            destination = getEdiDestination(inEdiPostingContext, inBkgTrans);
        }

        // validateLineOperator and the vessel visit lookup record problems rather than throw them.
        // They surface here, before the facility or any booking is touched.
        inEdiPostingContext.throwIfAnyViolations();
        // The vessel visit's facility is used only when the message names no load facility or port
        // that resolves.
        if (actualFacility == null && vesselvisit != null) {
            actualFacility = vesselvisit.getCvFacility();
        }
        if (actualFacility != null) {
            inEdiPostingContext.setFacility(actualFacility);
        }


        Facility facility = resolveRelayFacility(inEdiPostingContext, inBkgTrans.getRelayFacility(), actualFacility);
        ScopedBizUnit truckingCompany = null;
        if (inBkgTrans.getTruckingCompany() != null) {
            String trckCode = inBkgTrans.getTruckingCompany().getTruckingCompanyCode();
            String trckCodeAgency = inBkgTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
            String trckName = inBkgTrans.getTruckingCompany().getTruckingCompanyName();
            // A trucking company is looked up only when a code or name is present; an agency on
            // its own is ignored.
            if (isNotEmpty(trckCode) || isNotEmpty(trckName)) {
                truckingCompany = findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency, inEdiPostingContext.getWarnings());
            }
        }

        // Raises any violation recorded since the previous check, before the booking is changed.
        inEdiPostingContext.throwIfAnyViolations();

        // Falls back to the user's time zone when no relay facility resolves.
        inEdiPostingContext.setTimeZone(facility != null ? facility.getTimeZone() : ContextHelper.getThreadUserTimezone());
        // get properties not to update
        List ediEntityAttributes = getEntityPropertySetting(inEdiPostingContext, ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        Booking book = null;
        try {
            UnitCategoryEnum category = deriveBookingCategory(inEdiPostingContext,
                    inBkgTrans.getEdiBooking(),
                    routing,
                    facility == null ? null : facility.getFcyRoutingPoint()
            );

            // Dispatch on the message function. A adds, U changes and E deletes details. D and R
            // remove or cancel. Any other value, including none, creates or replaces the booking.
            if ("A".equalsIgnoreCase(msgFunction)) {
                book = addDetailsToBooking(inEdiPostingContext, inBkgTrans, line, vesselvisit, routing, facility, category);
            } else if ("U".equalsIgnoreCase(msgFunction)) {
                book = changeDetailsInBooking(inEdiPostingContext, inBkgTrans, line, truckingCompany, vesselvisit, routing, origin, destination, facility, category, ediEntityAttributes);
            } else if ("E".equalsIgnoreCase(msgFunction)) {
                // E, D and R leave book null, so this method returns null for them.
                deleteBookingDetails(inEdiPostingContext, inBkgTrans, line, vesselvisit, facility, category);
            } else if ("D".equalsIgnoreCase(msgFunction) || "R".equalsIgnoreCase(msgFunction)) {
                removeOrCancelEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, null);
            } else {
                // Default
                book = createOrReplaceBookingDetails(inEdiPostingContext, inBkgTrans, line, truckingCompany, vesselvisit, msgFunction, routing, origin, destination, facility, category, ediEntityAttributes);
            }
            // Flex fields are skipped for E, D and R. For the remaining functions the vessel visit
            // was always looked up, because only D and R can skip that lookup.
            if (ediVesselVisit != null && !"D".equalsIgnoreCase(msgFunction) && !"E".equalsIgnoreCase(msgFunction) && !"R".equalsIgnoreCase(msgFunction)) {
                postVesselVisitFlexFields(inEdiPostingContext, vesselvisit, ediVesselVisit.getVesselVisitFlexFields());
            }
        } catch (BizViolation e) {
            LOGGER.error("BizViolation Occured in BookingPosterPea...." + e);
            inEdiPostingContext.addViolation(e);
        } catch (BizFailure e) {
            LOGGER.error("BizFailure Occured in BookingPosterPea...." + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in BookingPosterPea...." + e);
            // Only the exception's text is carried into the new failure; its stack trace goes to
            // neither the log nor the failure.
            throw BizFailure.create("Exception Occured in BookingPosterPea...." + e);
        }
        inEdiPostingContext.throwIfAnyViolations();
        return book;
    }

    /**
     * Tries the message's line operator first, then the vessel visit's shipping line. It never
     * throws. An unknown line is added to the context as a violation and null is returned. The
     * violation carries the last codes tried.
     */
    @Nullable
    protected ScopedBizUnit validateLineOperator(EdiPostingContext inEdiPostingContext, EdiOperator inEdiOperator, EdiVesselVisit inEdiVesselVisit) {
        ScopedBizUnit inLine = null;
        String lineCode = null;
        String lineCodeAgency = null;
        if (inEdiOperator != null) {
            lineCode = inEdiOperator.getOperator();
            lineCodeAgency = inEdiOperator.getOperatorCodeAgency();
            inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
        }
        if (inLine == null && inEdiVesselVisit != null && inEdiVesselVisit.getShippingLine() != null) {
            lineCode = inEdiVesselVisit.getShippingLine().getShippingLineCode();
            lineCodeAgency = inEdiVesselVisit.getShippingLine().getShippingLineCodeAgency();
            inLine = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
        }
        if (inLine == null) {
            BizViolation bv =
                    BizViolation.create(InventoryPropertyKeys.UNKNOWN_CONTAINER_OPERATOR, null, lineCode, lineCodeAgency);

            inEdiPostingContext.addViolation(bv);
        }
        return inLine;
    }

    /**
     * The vessel visit is optional for equipment orders. It is strictly validated only for ELO,
     * and only when ORDER_VALIDATE_VESSEL_VISIT is on.
     */
    private EquipmentOrder postEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, EquipmentOrderSubTypeEnum inBookingType) throws BizViolation {
        EdiOperator ediOperator = inBkgTrans.getLineOperator();
        EdiVesselVisit ediVesselVisit = inBkgTrans.getEdiVesselVisit();
        ScopedBizUnit line = validateLineOperator(inEdiPostingContext, ediOperator, ediVesselVisit);
        boolean validateVV = false;
        Facility dispatchFacility = ArgoEdiUtils.findFacility(inEdiPostingContext, inBkgTrans.getDispatchFacility());
        Facility vesselCallFacility = ArgoEdiUtils.findFacility(inEdiPostingContext, inBkgTrans.getLoadFacility());
        CarrierVisit vesselvisit = null;
        if (ediVesselVisit != null) {
            Boolean validateVisit = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.ORDER_VALIDATE_VESSEL_VISIT);
            if (validateVisit && EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
                validateVV = true;
            }
            vesselvisit = findVesselVisit(inEdiPostingContext, ediVesselVisit, vesselCallFacility, validateVV);
        }
        // The dispatch facility falls back to the vessel visit's facility when the message gives
        // none.
        if (dispatchFacility == null && vesselvisit != null) {
            dispatchFacility = vesselvisit.getCvFacility();
        }
        Routing routing = null;
        if (vesselvisit != null) {
            routing = postBookingRouting(inEdiPostingContext, inBkgTrans, vesselvisit);
        }
        // Origin and destination are resolved even without a vessel visit, while routing needs
        // one.
        RoutingPoint origin = getEdiOrigin(inEdiPostingContext, inBkgTrans, vesselvisit);
        RoutingPoint destination = getEdiDestination(inEdiPostingContext, inBkgTrans);
        // Any unknown line operator or vessel visit problem stops posting here, before the order
        // is touched.
        inEdiPostingContext.throwIfAnyViolations();


        EquipmentOrder equipmentOrder = null;
        String msgFunction = getMsgFunction(inBkgTrans);
        if (dispatchFacility != null) {
            inEdiPostingContext.setFacility(dispatchFacility);
        }

        inEdiPostingContext.setTimeZone(dispatchFacility != null ? dispatchFacility.getTimeZone() : ContextHelper.getThreadUserTimezone());

        try {
            if ("A".equalsIgnoreCase(msgFunction)) {
                equipmentOrder = addDetailsToEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, dispatchFacility);
            } else if ("U".equalsIgnoreCase(msgFunction)) {
                equipmentOrder = changeDetailsToEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, routing, origin, destination, dispatchFacility);
            } else if ("E".equalsIgnoreCase(msgFunction)) {
                deleteEquipmentOrderDetails(inEdiPostingContext, vesselvisit, inBkgTrans, line, dispatchFacility);
            } else if ("D".equalsIgnoreCase(msgFunction) || "R".equalsIgnoreCase(msgFunction)) {
                // Unlike bookings, removal of an equipment order is scoped by the dispatch
                // facility, not by the vessel visit.
                removeOrCancelEquipmentOrder(inEdiPostingContext, inBkgTrans, line, null, dispatchFacility);
            } else {
                equipmentOrder = createOrReplaceEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, msgFunction, routing, origin, destination, dispatchFacility, inBookingType);
            }
            if (ediVesselVisit != null && !"D".equalsIgnoreCase(msgFunction) && !"E".equalsIgnoreCase(msgFunction) && !"R".equalsIgnoreCase(msgFunction)) {
                postVesselVisitFlexFields(inEdiPostingContext, vesselvisit, ediVesselVisit.getVesselVisitFlexFields());
            }

        } catch (BizViolation e) {
            LOGGER.error("BizViolation Occured in BookingPosterPea...While posting for Equipment Order." + e);
            inEdiPostingContext.addViolation(e);
        } catch (BizFailure e) {
            LOGGER.error("BizFailure Occured in BookingPosterPea...While posting for Equipment Order." + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in BookingPosterPea...While posting for Equipment Order." + e);
            throw BizFailure.create("Exception Occured in BookingPosterPea...While posting for Equipment Order." + e);
        }
        inEdiPostingContext.throwIfAnyViolations();
        return equipmentOrder;
    }

    /**
     * Order items from the message are created or updated first, so the reservations below can
     * find them. The order may be null. In that case items are treated as unique per line, and the
     * null surfaces once an equipment line with a known container is reached.
     */
    protected EquipmentOrder addDetailsToEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                        BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                        ScopedBizUnit inLine, CarrierVisit inVesselVisit, Facility inFacility) throws BizViolation {
        BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
        BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
        EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
        boolean isBkgItemUnique = equipmentOrder == null ? true : equipmentOrder.checkForOrderItemUniqueInLineOperator();
        // quantities per item, collected from the equipment lines
        Map itemsWithQtyMap = getQtyMap(bkgEqArray, isBkgItemUnique);

        if (bkgitemArray != null && bkgitemArray.length > 0) {
            createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, "A", itemsWithQtyMap);
        }

        if (bkgEqArray != null && bkgEqArray.length > 0) {
            // Lines are reserved in message order. A thrown violation or warning stops the loop,
            // and reservations made for earlier lines in this call have already been applied.
            for (int count = 0; count < bkgEqArray.length; count++) {
                EdiContainer ediContainer = bkgEqArray[count].getEdiContainer();
                Long qty = safeGetLong(bkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
                String eqIso = ediContainer.getContainerISOcode();
                // Equipment lines without an ISO code are skipped without error.
                if (!isEmpty(eqIso)) {
                    EquipType eqType = findActiveEquipType(eqIso);

                    if (eqType == null) {
                        throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
                    }
                    String eqId = ediContainer.getContainerNbr();
                    Container container = Container.findContainer(eqId);
                    if (container == null) {
                        // A container unknown to the system aborts the whole posting as a warning,
                        // not as a violation.
                        throw BizWarning.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
                    } else {
                        Unit unit = findEquipmentOrderUnit(inEdiPostingContext, equipmentOrder, inVesselVisit, container, inFacility);
                        if (unit == null || equipmentOrder == null) {
                            throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
                        } else {
                            // check for unit is exist in Order Items
                            if (unit.getUnitPrimaryUe().getUeDepartureOrderItem() != null && unit.getUnitPrimaryUe().getUeArrivalOrderItem() != null) {
                                String departureOrderNbr = unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr();
                                String arrivalOrderNbr = unit.getUnitPrimaryUe().getUeArrivalOrderItem().getEqboiOrder().getEqboNbr();
                                if (equipmentOrder.getEqboNbr().equals(arrivalOrderNbr) || equipmentOrder.getEqboNbr().equals(departureOrderNbr)) {
                                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
                                }
                            }
                            // Additional sanity checks.
                            // Is this unit within inFacility and in an appropriate state
                            UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(inFacility);
                            // A unit with no live visit at this facility passes. One that is
                            // visiting must be inbound or in the yard.
                            if (ufv != null &&
                                    !UfvTransitStateEnum.S20_INBOUND.equals(ufv.getUfvTransitState()) &&
                                    !UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {
                                throw BizViolation.create(InventoryPropertyKeys.UFV__NOT_ACTIVE_NOT_INBOUND, null, null);
                            }
                            EquipmentOrderItem eqoi;
                            Long seqNumber = safeGetLong(bkgEqArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
                            boolean isItemUnique = equipmentOrder.checkForOrderItemUniqueInLineOperator();
                            // When items are not unique per line operator and the line carries a
                            // sequence number, the item is found by that number. Otherwise it is
                            // found by equipment type.
                            if (!isItemUnique && seqNumber != null) {
                                OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
                                eqoi = ordersFinder.findEqoItemBySequenceNbr(equipmentOrder, seqNumber);
                            } else {
                                eqoi = findEquipmentOrderItem(equipmentOrder, eqType);
                            }

                            // A line with no matching item creates one. Its quantity defaults to 1
                            // when the line gives none, so a single container without a quantity
                            // yields an item of quantity 1.
                            if (eqoi == null) {
                                if (qty == null) {
                                    qty = 1L;
                                }
                                eqoi = EquipmentOrderItem.createOrderItem(equipmentOrder, qty, eqType, seqNumber);
                            }

                            eqoi.reserveEq(container, inFacility);
                        }
                    }
                }
            }
        }

        // The order purpose is posted after all reservations, and only when the booking carries
        // one.
        EdiBooking ediBooking = inBkgTrans.getEdiBooking();
        if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
            EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
            postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
        }

        return equipmentOrder;
    }

}
