/*
 * Posts one incoming booking EDI transaction into orders and units. postToDomainModel checks the
 * XML bean, keeps its single transaction and routes it by booking type: EDO and ELO go to
 * postEquipmentOrder, ERO to a receive-order poster, and anything else to postBooking. Each path
 * resolves line operator, facility, vessel visit and routing, stops on collected violations, then
 * picks add, change, delete, cancel or create-or-replace logic from the message function code.
 * Item helpers create or re-quantify order items, and unit helpers find or preadvise units, post
 * their details and tie them to items. The shared EdiPostingContext gathers violations and
 * warnings, holds the facility, and its posting rules can veto unit updates.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.BookingAgent;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem;
import com.talbero.argo.BookingTransactionsDocument;
import com.talbero.argo.Consignee;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.Dimension;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiCommodity;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.EqoOrderPurpose;
import com.talbero.argo.OrganizationCodes;
import com.talbero.argo.Port;
import com.talbero.argo.ReeferRqmnts;
import com.talbero.argo.Shipper;
import com.talbero.argo.SpecialStowInstruction;
import com.talbero.argo.Temperature;
import com.talbero.argo.VentSettings;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiMessageAttributeEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.ICallBack;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipCondition;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LengthUnitEnum;
import com.talbero.framework.business.atoms.TemperatureUnitEnum;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.InventoryCompoundField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EdiUnitFinder;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import com.talbero.orders.business.atoms.OwnedLeasedEnum;
import com.talbero.security.business.organization.Organization;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * EDI posting of bookings and equipment orders: reads the incoming booking transaction, resolves the
 * facilities, vessel visit, routing and trucking company, and dispatches to the matching
 * add, change, delete or cancel logic.
 * <p>
 * Posts booking EDI equipment onto units, reserving each unit against a matching equipment order
 * item and collecting the items that were posted.
 * <p>
 * This is responsible to record the booking transaction message into Booking order sub system.
 */
@SuppressWarnings({"rawtypes"})
public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

    private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

    // Entry point of the EdiPoster contract. It returns the posted booking or equipment order, or
    // for ERO whatever the receive-order poster returns. Booking messages with function E, D or R
    // return null, because those branches never assign the booking. Every path runs with the
    // EDI_BKG thread data source set on its first line.
    @Override
    public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation {
        // The thread data source is set before any lookup. postUnitDetails later compares it with
        // EDI_BKG and passes the result on to the gross weight and verified gross mass posting.
        ContextHelper.setThreadDataSource(DataSourceEnum.EDI_BKG);
        // Sets this class's log level to INFO on every call, which the isInfoEnabled checks below
        // rely on.
        LogUtils.setLogLevel(this.getClass(), Level.INFO);
        // Only a BookingTransactionsDocument bean is accepted. Any other XML bean type fails with
        // a type-mismatch BizFailure naming the received class, and this check also guards the
        // cast that follows.
        if (!BookingTransactionsDocument.class.isAssignableFrom(inXmlObject.getClass())) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__TYPE_MISMATCH_XMLBEAN, null, inXmlObject.getClass().getName());
        }

        BookingTransactionsDocument bkgDocument = (BookingTransactionsDocument) inXmlObject;
        BookingTransactionsDocument.BookingTransactions bkgtrans = bkgDocument.getBookingTransactions();
        BookingTransactionDocument.BookingTransaction[] bkgtransArray = bkgtrans.getBookingTransactionArray();
        // Zero transactions fail the same way as several, with the array length as the message
        // argument, for example 0 or 2.
        if (bkgtransArray.length != 1) {
            // Only one booking transaction per message is supported.
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__XML_BOOKING_TRANSACTION_DOCUMENT_LENGTH_EXCEED, null, String.valueOf(bkgtransArray.length));
        }
        BookingTransactionDocument.BookingTransaction bkgTrans = bkgtransArray[0];
        // The booking type is compared without regard to case. A missing type matches none of the
        // literals and goes to the booking branch. So does BOOKING DISPATCH, which the booking
        // methods read again to decide whether dispatch-only items are created.
        if ("EDO".equalsIgnoreCase(bkgTrans.getEdiBookingType()) || "ELO".equalsIgnoreCase(bkgTrans.getEdiBookingType())) {
            EquipmentOrderSubTypeEnum inBookingType = EquipmentOrderSubTypeEnum.getEnum(bkgTrans.getEdiBookingType());
            EquipmentOrder equipmentOrder = postEquipmentOrder(inEdiPostingContext, bkgTrans, inBookingType);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("postToDomainModel: imported  EDI for EDO/ELO : " + equipmentOrder);
            }
            return equipmentOrder;
        } else if ("ERO".equalsIgnoreCase(bkgTrans.getEdiBookingType())) {
            // ERO messages are handled by a new EquipmentReceiveOrderPosterPea instance, and its
            // result is returned without logging.
            return new EquipmentReceiveOrderPosterPea().postERO(inEdiPostingContext, bkgTrans);
        } else {
            // Every booking type other than EDO, ELO or ERO is posted as a booking.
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
        // The function code is read once and drives the branch below. Null or an unrecognised code
        // falls through to createOrReplaceBookingDetails.
        String msgFunction = getMsgFunction(inBkgTrans);
        EdiVesselVisit ediVesselVisit = inBkgTrans.getEdiVesselVisit();
        EdiOperator ediOperator = inBkgTrans.getLineOperator();
        // validateLineOperator records a violation instead of throwing when neither the operator
        // nor the shipping line resolves, so line may be null here. That violation stops the
        // posting at the first throwIfAnyViolations call below.
        ScopedBizUnit line = validateLineOperator(inEdiPostingContext, ediOperator, ediVesselVisit);
        boolean isVesselVisitRequired = true;
        // For D and R messages whose line operator has unique bookings (getLineopBkgUnique), the
        // booking can be found without a vessel visit. The visit, routing, origin and destination
        // lookups are then skipped and all stay null. With no line, or with any other function,
        // the visit is required.
        if (line != null && isNotEmpty(msgFunction) && (msgFunction.equalsIgnoreCase("D") || msgFunction.equalsIgnoreCase("R"))) {
            LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
            Boolean isUniqueBooking = lineOp.getLineopBkgUnique();
            if (isUniqueBooking)
                isVesselVisitRequired = false;
        }

        // The load facility element wins. Without it the load port's routing point selects an
        // active facility, and without a load port an ERRKEY_NULL_POL violation is recorded. The
        // result can still be null, in which case the vessel visit's facility is used below.
        Facility actualFacility = resolveFacility(inEdiPostingContext, inBkgTrans.getLoadFacility(), inBkgTrans.getLoadPort());
        CarrierVisit vesselvisit = null;
        Routing routing = null;
        RoutingPoint origin = null;
        RoutingPoint destination = null;

        if (isVesselVisitRequired) {
            // The visit is looked up in strict mode. A violation from the lookup itself is
            // recorded rather than thrown, so routing, origin and destination are still resolved
            // and all problems are reported together at the checkpoint.
            vesselvisit = findVesselVisit(inEdiPostingContext, ediVesselVisit, actualFacility, true);
            routing = postBookingRouting(inEdiPostingContext, inBkgTrans, vesselvisit);
            origin = getEdiOrigin(inEdiPostingContext, inBkgTrans, vesselvisit);
            destination = getEdiDestination(inEdiPostingContext, inBkgTrans);
        }

        // First checkpoint: it throws everything recorded by the line, facility, visit and routing
        // lookups. Origin and destination problems were recorded as warnings and do not stop the
        // posting.
        inEdiPostingContext.throwIfAnyViolations();
        // With no load facility and no usable load port, the facility of the found vessel visit
        // becomes the booking's facility.
        if (actualFacility == null && vesselvisit != null) {
            actualFacility = vesselvisit.getCvFacility();
        }
        // Only a resolved facility is put on the context. When none was found, the context keeps
        // the facility it already held.
        if (actualFacility != null) {
            inEdiPostingContext.setFacility(actualFacility);
        }


        // For a non-operational facility the relay facility replaces it for the rest of the
        // posting, which covers items, units and category. The context keeps the actual facility
        // set above. For an operational or null facility, facility equals actualFacility.
        Facility facility = resolveRelayFacility(inEdiPostingContext, inBkgTrans.getRelayFacility(), actualFacility);
        ScopedBizUnit truckingCompany = null;
        // A trucking company is resolved only when the element carries a code or a name. An
        // unknown company adds a warning and leaves truckingCompany null.
        // findOrCreateTruckingCompany may create a company when name, code and agency are all
        // given.
        if (inBkgTrans.getTruckingCompany() != null) {
            String trckCode = inBkgTrans.getTruckingCompany().getTruckingCompanyCode();
            String trckCodeAgency = inBkgTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
            String trckName = inBkgTrans.getTruckingCompany().getTruckingCompanyName();
            if (isNotEmpty(trckCode) || isNotEmpty(trckName)) {
                truckingCompany = findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency, inEdiPostingContext.getWarnings());
            }
        }

        // Second checkpoint: it catches the relay facility violation recorded by
        // resolveRelayFacility before any order data is written.
        inEdiPostingContext.throwIfAnyViolations();

        // Message dates are later converted from this time zone to UTC. The relay or actual
        // facility's zone is used, and the thread user's zone when there is no facility.
        inEdiPostingContext.setTimeZone(facility != null ? facility.getTimeZone() : ContextHelper.getThreadUserTimezone());
        // get properties not to update
        List ediEntityAttributes = getEntityPropertySetting(inEdiPostingContext, ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        // The list read just above from EDI_NULLIFY_ENTITY_PROPERTY names attributes that may be
        // cleared when the message leaves them empty, such as the order agent, unit reefer data
        // and unit hazards.
        Booking book = null;
        try {
            // The unit category is derived once for the whole message. It comes from the booking's
            // own category when BKG_EQUIP_CATEGORY is on, otherwise from the routing's POL and
            // POD1 against this facility's routing point, and defaults to EXPORT.
            UnitCategoryEnum category = deriveBookingCategory(inEdiPostingContext,
                    inBkgTrans.getEdiBooking(),
                    routing,
                    facility == null ? null : facility.getFcyRoutingPoint()
            );

            // Dispatch on the function code, ignoring case. A goes to addDetailsToBooking, U to
            // changeDetailsInBooking, E to deleteBookingDetails, and D or R to
            // removeOrCancelEquipmentOrder. Every other value, including null, goes to
            // createOrReplaceBookingDetails, which also covers X and O.
            if ("A".equalsIgnoreCase(msgFunction)) {
                book = addDetailsToBooking(inEdiPostingContext, inBkgTrans, line, vesselvisit, routing, facility, category);
            } else if ("U".equalsIgnoreCase(msgFunction)) {
                book = changeDetailsInBooking(inEdiPostingContext, inBkgTrans, line, truckingCompany, vesselvisit, routing, origin, destination, facility, category, ediEntityAttributes);
            } else if ("E".equalsIgnoreCase(msgFunction)) {
                deleteBookingDetails(inEdiPostingContext, inBkgTrans, line, vesselvisit, facility, category);
            } else if ("D".equalsIgnoreCase(msgFunction) || "R".equalsIgnoreCase(msgFunction)) {
                // This call gets the vessel visit but a null facility. Booking items therefore
                // cancel their preadvised units without a facility, and the booking itself is
                // deleted only when every item could be removed.
                removeOrCancelEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, null);
            } else {
                // Default
                book = createOrReplaceBookingDetails(inEdiPostingContext, inBkgTrans, line, truckingCompany, vesselvisit, msgFunction, routing, origin, destination, facility, category, ediEntityAttributes);
            }
            // Vessel visit flex fields are posted after the order work, and never for the E, D and
            // R functions.
            if (ediVesselVisit != null && !"D".equalsIgnoreCase(msgFunction) && !"E".equalsIgnoreCase(msgFunction) && !"R".equalsIgnoreCase(msgFunction)) {
                postVesselVisitFlexFields(inEdiPostingContext, vesselvisit, ediVesselVisit.getVesselVisitFlexFields());
            }
        } catch (BizViolation e) {
            // A BizViolation from the branch is added to the context and raised by the final
            // checkpoint. A BizFailure passes through unchanged. Any other exception becomes a
            // BizFailure carrying its text.
            LOGGER.error("BizViolation Occured in BookingPosterPea...." + e);
            inEdiPostingContext.addViolation(e);
        } catch (BizFailure e) {
            LOGGER.error("BizFailure Occured in BookingPosterPea...." + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in BookingPosterPea...." + e);
            throw BizFailure.create("Exception Occured in BookingPosterPea...." + e);
        }
        // Also raises violations that the branches recorded without throwing, for example from
        // reefer posting or from port lookups inside the branch.
        inEdiPostingContext.throwIfAnyViolations();
        return book;
    }

    // Resolves the LINEOP business unit from the transaction's operator code and agency, then from
    // the vessel visit's shipping line. When neither resolves, it records
    // UNKNOWN_CONTAINER_OPERATOR with the last code and agency tried and returns null; callers
    // rely on a later throwIfAnyViolations to stop. Example: no operator element and an unknown
    // shipping line code record the violation with that shipping line code.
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

    // Posts an EDO or ELO message. Unlike postBooking, it always looks for the vessel visit when
    // the message names one, builds routing only for a found visit, and takes the facility from
    // the dispatch facility element or the visit. After one checkpoint it dispatches on the
    // function code and handles exceptions the way postBooking does.
    private EquipmentOrder postEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, EquipmentOrderSubTypeEnum inBookingType) throws BizViolation {
        EdiOperator ediOperator = inBkgTrans.getLineOperator();
        EdiVesselVisit ediVesselVisit = inBkgTrans.getEdiVesselVisit();
        ScopedBizUnit line = validateLineOperator(inEdiPostingContext, ediOperator, ediVesselVisit);
        boolean validateVV = false;
        // The dispatch facility element decides the order's facility, and the load facility only
        // scopes the vessel visit lookup. There is no load-port fallback here, unlike
        // resolveFacility in the booking path.
        Facility dispatchFacility = ArgoEdiUtils.findFacility(inEdiPostingContext, inBkgTrans.getDispatchFacility());
        Facility vesselCallFacility = ArgoEdiUtils.findFacility(inEdiPostingContext, inBkgTrans.getLoadFacility());
        CarrierVisit vesselvisit = null;
        if (ediVesselVisit != null) {
            // Strict visit validation is requested only for ELO messages while
            // ORDER_VALIDATE_VESSEL_VISIT is on. EDO visits, and ELO visits with the setting off,
            // are looked up leniently.
            Boolean validateVisit = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.ORDER_VALIDATE_VESSEL_VISIT);
            if (validateVisit && EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
                validateVV = true;
            }
            vesselvisit = findVesselVisit(inEdiPostingContext, ediVesselVisit, vesselCallFacility, validateVV);
        }
        // Without a dispatch facility element, the vessel visit's facility is used.
        if (dispatchFacility == null && vesselvisit != null) {
            dispatchFacility = vesselvisit.getCvFacility();
        }
        Routing routing = null;
        // Routing is built only for a found visit. Origin and destination are resolved in any
        // case, and their problems are only warnings.
        if (vesselvisit != null) {
            routing = postBookingRouting(inEdiPostingContext, inBkgTrans, vesselvisit);
        }
        RoutingPoint origin = getEdiOrigin(inEdiPostingContext, inBkgTrans, vesselvisit);
        RoutingPoint destination = getEdiDestination(inEdiPostingContext, inBkgTrans);
        // Stops before any change if the line operator, visit or routing lookups recorded
        // violations.
        inEdiPostingContext.throwIfAnyViolations();


        EquipmentOrder equipmentOrder = null;
        String msgFunction = getMsgFunction(inBkgTrans);
        // The facility and time zone are set before dispatch, so item and unit logic and the UTC
        // conversion of dates use the dispatch facility, or the user's zone without one.
        if (dispatchFacility != null) {
            inEdiPostingContext.setFacility(dispatchFacility);
        }

        inEdiPostingContext.setTimeZone(dispatchFacility != null ? dispatchFacility.getTimeZone() : ContextHelper.getThreadUserTimezone());

        try {
            // Uses the same function codes as the booking path: A, U, E, D or R, and anything else
            // creates or replaces. D and R pass no vessel visit, so the order is found by number
            // and line, plus the dispatch facility for EDO.
            if ("A".equalsIgnoreCase(msgFunction)) {
                equipmentOrder = addDetailsToEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, dispatchFacility);
            } else if ("U".equalsIgnoreCase(msgFunction)) {
                equipmentOrder = changeDetailsToEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, routing, origin, destination, dispatchFacility);
            } else if ("E".equalsIgnoreCase(msgFunction)) {
                deleteEquipmentOrderDetails(inEdiPostingContext, vesselvisit, inBkgTrans, line, dispatchFacility);
            } else if ("D".equalsIgnoreCase(msgFunction) || "R".equalsIgnoreCase(msgFunction)) {
                // The dispatch facility is used when releasing reservations on EDO and ELO items.
                removeOrCancelEquipmentOrder(inEdiPostingContext, inBkgTrans, line, null, dispatchFacility);
            } else {
                equipmentOrder = createOrReplaceEquipmentOrder(inEdiPostingContext, inBkgTrans, line, vesselvisit, msgFunction, routing, origin, destination, dispatchFacility, inBookingType);
            }
            // Vessel visit flex fields are skipped for E, D and R, as in postBooking.
            if (ediVesselVisit != null && !"D".equalsIgnoreCase(msgFunction) && !"E".equalsIgnoreCase(msgFunction) && !"R".equalsIgnoreCase(msgFunction)) {
                postVesselVisitFlexFields(inEdiPostingContext, vesselvisit, ediVesselVisit.getVesselVisitFlexFields());
            }

        } catch (BizViolation e) {
            // Handled as in postBooking: a violation is recorded and raised by the checkpoint
            // below, a failure passes through, and anything else is wrapped in a BizFailure.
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

    // Handles function A for EDO and ELO. The order must exist, and item lines are merged into it.
    // Each equipment line with an ISO code reserves the existing unit of a known container against
    // a matching item, creating the item if needed. Any failure on a line throws and ends the
    // whole call. The order purpose is posted last.
    protected EquipmentOrder addDetailsToEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                        BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                        ScopedBizUnit inLine, CarrierVisit inVesselVisit, Facility inFacility) throws BizViolation {
        BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
        BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
        // With function A, validateEquipmentOrder throws ERROR_ORDER_NOT_FOUND for a missing
        // order, so equipmentOrder is non-null from here on.
        EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
        // When order items are unique per line operator, equipment lines are counted per ISO code;
        // otherwise they are counted per sequence number where a line gives one. Example: three
        // lines of one ISO code without sequence numbers give that ISO a count of 3.
        boolean isBkgItemUnique = equipmentOrder == null ? true : equipmentOrder.checkForOrderItemUniqueInLineOperator();
        // quantities per item, collected from the equipment lines
        Map itemsWithQtyMap = getQtyMap(bkgEqArray, isBkgItemUnique);

        if (bkgitemArray != null && bkgitemArray.length > 0) {
            // Items are merged with function A and those counts. An existing item that already has
            // units gets the equipment line count for its key plus its stored quantity, e.g. 3
            // lines and stored 2 give 5. Without units it gets stored plus EDI quantity.
            createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, "A", itemsWithQtyMap);
        }

        if (bkgEqArray != null && bkgEqArray.length > 0) {
            for (int count = 0; count < bkgEqArray.length; count++) {
                EdiContainer ediContainer = bkgEqArray[count].getEdiContainer();
                // The line quantity is used only when a new item has to be created below.
                Long qty = safeGetLong(bkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
                String eqIso = ediContainer.getContainerISOcode();
                // Lines without an ISO code are skipped without a warning.
                if (!isEmpty(eqIso)) {
                    EquipType eqType = findActiveEquipType(eqIso);

                    // An ISO code with no active equipment type ends the call with
                    // CAN_NOT_FIND_EQUIP_TYPE.
                    if (eqType == null) {
                        throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
                    }
                    String eqId = ediContainer.getContainerNbr();
                    Container container = Container.findContainer(eqId);
                    // Unknown containers are not created for equipment orders. The thrown
                    // BizWarning abandons the remaining lines and is recorded by
                    // postEquipmentOrder.
                    if (container == null) {
                        throw BizWarning.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
                    } else {
                        // The unit is taken from the units already advised or received for this
                        // order, otherwise from the container's facility visit. A unit verified
                        // for load is not returned.
                        Unit unit = findEquipmentOrderUnit(inEdiPostingContext, equipmentOrder, inVesselVisit, container, inFacility);
                        if (unit == null || equipmentOrder == null) {
                            throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
                        } else {
                            // check for unit is exist in Order Items
                            if (unit.getUnitPrimaryUe().getUeDepartureOrderItem() != null && unit.getUnitPrimaryUe().getUeArrivalOrderItem() != null) {
                                // Ownership is checked only when the unit carries both a departure
                                // and an arrival order item, and this order must be one of them. A
                                // unit with only one of the two, or none, is not checked here.
                                String departureOrderNbr = unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr();
                                String arrivalOrderNbr = unit.getUnitPrimaryUe().getUeArrivalOrderItem().getEqboiOrder().getEqboNbr();
                                if (!equipmentOrder.getEqboNbr().equals(arrivalOrderNbr) && !equipmentOrder.getEqboNbr().equals(departureOrderNbr)) {
                                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
                                }
                            }
                            // Additional sanity checks.
                            // Is this unit within inFacility and in an appropriate state
                            UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(inFacility);
                            // A unit with a live visit in the facility must be inbound (S20) or in
                            // the yard (S40), otherwise UFV__NOT_ACTIVE_NOT_INBOUND is thrown.
                            // With no live visit in the facility the check is skipped.
                            if (ufv != null &&
                                    !UfvTransitStateEnum.S20_INBOUND.equals(ufv.getUfvTransitState()) &&
                                    !UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {
                                throw BizViolation.create(InventoryPropertyKeys.UFV__NOT_ACTIVE_NOT_INBOUND, null, null);
                            }
                            EquipmentOrderItem eqoi;
                            Long seqNumber = safeGetLong(bkgEqArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
                            boolean isItemUnique = equipmentOrder.checkForOrderItemUniqueInLineOperator();
                            // When items are not unique per line operator and the line has a
                            // sequence number, the item is found by that number. Otherwise it is
                            // found by type through findEquipmentOrderItem, which raises the
                            // item's quantity by one when it is already met.
                            if (!isItemUnique && seqNumber != null) {
                                OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
                                eqoi = ordersFinder.findEqoItemBySequenceNbr(equipmentOrder, seqNumber);
                            } else {
                                eqoi = findEquipmentOrderItem(equipmentOrder, eqType);
                            }

                            // With no matching item, one is created for this type and sequence
                            // number, with the line quantity or 1 when the line gives none.
                            if (eqoi == null) {
                                if (qty == null) {
                                    qty = 1L;
                                }
                                eqoi = EquipmentOrderItem.createOrderItem(equipmentOrder, qty, eqType, seqNumber);
                            }

                            // Reserves the container against the chosen item in the dispatch
                            // facility.
                            eqoi.reserveEq(container, inFacility);
                        }
                    }
                }
            }
        }

        EdiBooking ediBooking = inBkgTrans.getEdiBooking();
        // The order purpose is found or created from its id and description. An EDI purpose
        // without an id leaves the order unchanged.
        if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
            EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
            postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
        }

        return equipmentOrder;
    }

  // Handles function U for EDO and ELO. Items are merged first, then order-level fields are
  // overwritten. Each equipment line with an ISO code must then name a known container whose unit
  // is already on this order and whose type has an item; only then is the unit updated. No items
  // are created from equipment lines here.
  protected EquipmentOrder changeDetailsToEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                         BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                         ScopedBizUnit inLine, CarrierVisit inVesselVisit,
                                                         Routing inRouting, RoutingPoint inOrigin,
                                                         RoutingPoint inDestination, Facility inFacility) throws BizViolation {
    EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
    EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
    //get the existing equipment order
    EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    //create or update the order items of the equipment order
    Set eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, null, null);

    // The item merge just above passes no function code and no quantity map. Every matched item
    // therefore takes the EDI quantity as given, and an item line without a quantity is set to 0
    // with a warning. The flag read here lets an advised import unit become a transhipment.
    boolean isImportToTrans = getIsImportToTranship(inEdiPostingContext);
    //Update details from transaction to equipment order and save equipment order in data base
    equipmentOrder = updateEquipmentOrder(inEdiPostingContext, inBkgTrans, inVesselVisit, inOrigin, inDestination,
            inEdiPostingContext.getWarnings(), equipmentOrder, inRouting);
    //loop through the transaction equipment and update the order units
    if (bkgEqArray != null && bkgEqArray.length > 0) {
      EdiContainer ediContainer;
      EquipType eqType;
      String eqIso;
      String eqId;
      Container container;
      Unit unit;
      for (int count = 0; count < bkgEqArray.length; count++) {
        ediContainer = bkgEqArray[count].getEdiContainer();

        eqIso = ediContainer.getContainerISOcode();
        //Case: Document has no iso code of container
        if (isEmpty(eqIso)) {
          continue;
        }
        //Case: No equipment type found for given iso
        eqType = findActiveEquipType(eqIso);
        if (eqType == null) {
          throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
        }
        eqId = ediContainer.getContainerNbr();
        //Case: No such container exists with given eq id
        container = Container.findContainer(eqId);
        // Unlike the add path, a missing container here raises ERROR_EQUIP_DOES_NOT_EXIST as a
        // warning that abandons the remaining lines.
        if (container == null) {
          throw BizWarning.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, eqId);
        }
        //find the unit of the equipment order for this container
        unit = findEquipmentOrderUnit(inEdiPostingContext, equipmentOrder, inVesselVisit, container, inFacility);
        //Case: No unit found with given eq id
        if (unit == null) {
          throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
        }

        // The unit must already be reserved through a departure item of this same order. Otherwise
        // ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, or the already-reserved-for-another-order error,
        // ends the call.
        EqBaseOrderItem departureOrderItem = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
        if (departureOrderItem == null) {
          throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, null, unit);
        }
        if (!equipmentOrder.getEqboNbr().equals(departureOrderItem.getEqboiOrder().getEqboNbr())) {
          throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
        }

        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        //Case: Check if order-item is there with the same equipment type or not, else show error
        EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(equipmentOrder, eqType);
        // The item must match the container's exact equipment type. A change message never adds an
        // item for a new type from an equipment line; it fails with the type and the unit id.
        if (eqoi == null) {
          throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null,
                  eqType.getEqtypId(), unit.getUnitId());
        }
        //update existing/newly created unit details
        createOrUpdateEquipmentOrderUnit(inEdiPostingContext, eqoiSet, bkgEqArray[count], equipmentOrder,
                inLine, inVesselVisit, inRouting, isImportToTrans, inFacility, inBkgTrans.getEdiBooking(),
                inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction());
      }
    }
    //posting for orderpurpose
    EdiBooking ediBooking = inBkgTrans.getEdiBooking();
    if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
      EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
      postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
    }

    return equipmentOrder;
  }

  // Handles function E for EDO and ELO. It cancels the reservations named by equipment lines, then
  // for each item line either deletes the item or lowers its quantity, never below what was
  // delivered. An item protected by a gate appointment is set to quantity 0 with a warning
  // instead.
  protected void deleteEquipmentOrderDetails(EdiPostingContext inEdiPostingContext, CarrierVisit inVesselVisit,
                                             BookingTransactionDocument.BookingTransaction inBkgTrans,
                                             ScopedBizUnit inLine, Facility inFacility) throws BizViolation {
    EquipmentOrder equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    EquipmentOrderItem eqoi;
    // Counts, per item, the reservations this message cancelled. The count is the removal quantity
    // when an item line gives none.
    HashMap<EquipmentOrderItem, Long> eqoiCancelReserveCount = new HashMap<EquipmentOrderItem, Long>();
    // Items reached through equipment lines. The item loop bulk-cancels an item's units only when
    // the item is not in this set.
    Set<EquipmentOrderItem> bkgEqEqoi = new HashSet<EquipmentOrderItem>();
    Unit unit;
    EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
    if (bkgEqArray != null) {
      for (int i = 0; i < bkgEqArray.length; i++) {
        EdiContainer ediContainer = bkgEqArray[i].getEdiContainer();
        if (ediContainer != null) {
          String eqId = ediContainer.getContainerNbr();
          Container container = Container.findContainer(eqId);
          if (container != null) {
            unit = null;
            // EDO orders look the unit up through the delivery order. Other subtypes try a
            // preadvised visit in the facility, then the active unit in the thread complex.
            if (EquipmentOrderSubTypeEnum.EDO.equals(equipmentOrder.getEqboSubType())) {
              unit = getUnitFinder().findUnitByDeliveryOrder(container, equipmentOrder);
            } else {
              UnitFacilityVisit unitFacilityVisit = getUnitFinder().findPreadvisedUnit(inFacility, container);
              if (unitFacilityVisit != null) {
                unit = unitFacilityVisit.getUfvUnit();
              }
              if (unit == null) {
                unit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), container);
              }
            }
            // when no unit was found, look for a departed one
            Unit departedUnit = null;
            // With no live unit, a departed one is looked for. It only produces a warning; it can
            // still identify the item, but nothing is cancelled on it.
            if (unit == null) {
              departedUnit = getUnitFinder().findDepartedUnit(ContextHelper.getThreadComplex(), container);
              if (departedUnit != null) {
                MessageCollectorUtils.appendMessage(MessageLevel.WARNING,
                        OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, departedUnit.getUnitId());
              }
            }
            if (unit != null || departedUnit != null) {
              EqBaseOrderItem baseItem;
              if (unit != null) {
                baseItem = unit.getUnitDepartureOrderItem();
              } else {
                baseItem = departedUnit.getUnitDepartureOrderItem();
              }
              // Units with no departure item, or with the departure item of another order, are
              // skipped silently.
              if (baseItem == null) {
                continue;
              } else if (!baseItem.getEqboiOrder().equals(equipmentOrder)) {
                continue;
              }
              eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
              bkgEqEqoi.add(eqoi);
              if (unit != null) {
                // Only active or advised units have their reservation cancelled and counted. The
                // flush writes the cancellation before the unit queries in the item loop run.
                if (UnitVisitStateEnum.ACTIVE.equals(unit.getUnitVisitState()) ||
                        UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState())) {
                  eqoi.cancelReservation(unit);
                  _hibernateApi.flush();
                  incrementEqoiCancelReserveEqCount(eqoi, eqoiCancelReserveCount);
                } else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
                  MessageCollectorUtils.appendMessage(MessageLevel.WARNING,
                          OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, unit.getUnitId());
                }
              }
            }
          }
        }
      }
    }
    EquipmentOrderItem eqoItem;
    EdiBookingItem[] items = inBkgTrans.getEdiBookingItemArray();
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        // Item lines are matched by sequence number when given, otherwise by equipment type. An
        // unmatched line is ignored.
        eqoItem = findEqoi(items[i], equipmentOrder);
        try {
          if (eqoItem != null) {
            boolean noMatchingItemExists = !bkgEqEqoi.isEmpty() && (!bkgEqEqoi.contains(eqoItem));
            // An item's units are bulk-cancelled when the message has no equipment lines, or when
            // its equipment lines matched other items but not this one. If the equipment lines
            // matched no item at all, nothing is bulk-cancelled.
            if (bkgEqArray == null || bkgEqArray.length == 0 || noMatchingItemExists) {
              List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
              Iterator it = unitsList.iterator();
              while (it.hasNext()) {
                unit = (Unit) it.next();
                // cancelReservation leaves loaded or departed units alone with a warning and
                // returns false, so those units are not counted.
                if (cancelReservation(inEdiPostingContext, inVesselVisit, unit, eqoItem, inFacility, getMsgFunction(inBkgTrans))) {
                  incrementEqoiCancelReserveEqCount(eqoItem, eqoiCancelReserveCount);
                }
              }
            }
            Long givenEqoiQty = safeGetLong(items[i].getQuantity(), OrdersField.EQOI_QTY);
            Long cancelReserveEqoiCount = eqoiCancelReserveCount.get(eqoItem);
            Long eqoiDeliveredUnitCount = (long) eqoItem.getOrderItemDeliveredUnitsCount();
            Long dbEqoiQty = eqoItem.getEqoiQty();
            // The quantity to remove is the item line's quantity when given, otherwise the number
            // of reservations cancelled for this item, otherwise 0.
            Long eqoiQty = (cancelReserveEqoiCount == null) ? 0 : cancelReserveEqoiCount;
            if (givenEqoiQty != null) {
              eqoiQty = givenEqoiQty;
            }
            // Removing exactly the stored quantity from an item with no delivered units deletes
            // it, e.g. stored 4, remove 4, delivered 0. deleteEqoi refuses the delete when the
            // item had gate appointments.
            if (eqoiQty.equals(dbEqoiQty) && eqoiDeliveredUnitCount == 0) {
              deleteEqoi(eqoItem);
              equipmentOrder.getEqboOrderItems().remove(eqoItem);
            } else {
              // Otherwise the item keeps stored minus removed, but never less than its delivered
              // count. Example: stored 10, remove 4, delivered 2 gives 6. Stored 10, remove 9,
              // delivered 3 gives 3.
              Long decreasedQty = (dbEqoiQty - eqoiQty);
              if (decreasedQty > eqoiDeliveredUnitCount) {
                eqoItem.updateQty(decreasedQty > 0 ? decreasedQty : 0);
              } else {
                eqoItem.updateQty(eqoiDeliveredUnitCount);
              }
            }
          }
        } catch (BizViolation bv) {
          // A gate appointment that blocks the delete becomes a warning, and the item's quantity
          // is set to 0. Any other violation ends the call.
          if (bv.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
            eqoItem.updateQty(0L);
            bv.setSeverity(MessageLevel.WARNING);
            inEdiPostingContext.addWarning(bv);
          } else {
            throw bv;
          }
        }
      }
    }
  }

  // Handles a new EDO or ELO message (any function other than A, U, E, D or R), including O and X.
  // The order is found or created and its fields updated. For X, existing items are released and
  // deleted where possible. Then the message's items are posted, and its equipment lines unless
  // disabled by config.
  protected EquipmentOrder createOrReplaceEquipmentOrder(EdiPostingContext inEdiPostingContext,
                                                         BookingTransactionDocument.BookingTransaction inBkgTrans,
                                                         ScopedBizUnit inLine, CarrierVisit inVesselVisit,
                                                         String inMsgFunction, Routing inRouting,
                                                         RoutingPoint inOrigin, RoutingPoint inDestination,
                                                         Facility inFacility, EquipmentOrderSubTypeEnum inBookingType) throws BizViolation {
    EquipmentOrder equipmentOrder = null;
    // Only X requires the order to exist. For other functions createOrUpdateEquipmentOrder finds
    // or creates it, and refuses O when the order already exists.
    if ("X".equalsIgnoreCase(inMsgFunction)) {
      equipmentOrder = validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
    }
    equipmentOrder = createOrUpdateEquipmentOrder(inEdiPostingContext, equipmentOrder, inBkgTrans, inLine, inVesselVisit, inRouting,
            inOrigin, inDestination, inEdiPostingContext.getWarnings(), inMsgFunction, inBookingType);
    if (equipmentOrder != null) {
      // The dispatch facility resolved for this message is set on the order on every call.
      equipmentOrder.setEqoFacility(inFacility);
    }
    //Cancel reservation of the existing order item units, delete the order item if it has no units left
    Set<EquipmentOrderItem> existingEqboiSet = equipmentOrder.getEqboOrderItems();
    if (existingEqboiSet != null) {
      Iterator<EquipmentOrderItem> it = existingEqboiSet.iterator();
      while (it.hasNext()) {
        boolean isDeleteSuccess = false;
        EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
        String tranNbrs = null;
        // The release-and-delete pass runs only for X. An item with a truck transaction is left
        // untouched.
        if ("X".equals(inMsgFunction)) {
          ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
          tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(eqoi.getPrimaryKey());
          ArrayList<Unit> existingUnits = null;
          // EDO releases the units reserved for the item, and ELO releases all units on the item.
          // Any other type leaves existingUnits null, so nothing is released.
          if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
            existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsReservedForOrderItem(eqoi);
          }
          if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
            existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsForOrderItem(eqoi);
          }
          // Each released unit is flushed and gets a UNIT_CANCEL_RESERVE service event.
          if(tranNbrs == null && (existingUnits != null && !existingUnits.isEmpty())){
              for (Unit unit : existingUnits) {
                unit.cancelReservation();
                HibernateApi.getInstance().flush();
                getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_RESERVE, unit);
              }
          }
          // Units are re-read after the releases, and the item is deleted only if none remain. A
          // failed delete is only logged, which leaves the item to the zero-quantity step.
          List<Unit> units = (List<Unit>) getUnitFinder().findUnitsForOrderItem(eqoi);
          if (units.isEmpty() && tranNbrs == null) {
            try {
              HibernateApi.getInstance().delete(eqoi);
              it.remove();
              isDeleteSuccess = true;
              HibernateApi.getInstance().flush();
            } catch (Exception inEx) {
              LOGGER.error(inEx);
            }
          }
        }
        // O items, and X items that could not be deleted, restart from quantity 0 before the
        // message's items are merged below. Items with a truck transaction keep their quantity.
        if (tranNbrs == null && ("O".equals(inMsgFunction) || "X".equals(inMsgFunction) )&& !isDeleteSuccess) {
          // update the qty to 0 so that the qty is correctly updated in the equipment order item
          eqoi.updateQty(0L);
        }
      }
    }
    // if there are any order items from the document create them here in equipment order
    Set eqoiSet = new HashSet();
    EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
    Map<String, Long> eqOrderQtyMap = null;
    if (bkgitemArray != null && bkgitemArray.length > 0) {
        // Collects item quantities keyed by sequence number or ISO code, summing repeated keys.
        // createOrUpdateEquipmentOrderUnits later reads this map by ISO code only.
        eqOrderQtyMap = new HashMap<String, Long>();
        eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, equipmentOrder, null, eqOrderQtyMap);
    }

    boolean isUpdateCntr = true;

    // Equipment lines are skipped only when BKG_UPDATE_CONTAINERS holds the string false. Any
    // other value, or no config provider, keeps posting them.
    IConfigValueProvider configValues = inEdiPostingContext.getConfigValues();
    Object isUpdateCntrConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.BKG_UPDATE_CONTAINERS);
    if (isUpdateCntrConfig != null && "false".equals(isUpdateCntrConfig)) {
      isUpdateCntr = false;
    }

    if (isUpdateCntr) {
      boolean isImportToTrans = false;
      // Import-to-tranship is switched on here only by the string true.
      Object isImportToTransConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
      if (isImportToTransConfig != null && "true".equals(isImportToTransConfig)) {
        isImportToTrans = true;
      }

      // Create units with order and handling equipment details
      EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();
      // Equipment lines reserve units and may adjust item quantities, and the items they touch are
      // added to the set.
      if (bkgEqArray != null && bkgEqArray.length > 0) {
        eqoiSet.addAll(createOrUpdateEquipmentOrderUnits(inEdiPostingContext, bkgEqArray, equipmentOrder, inVesselVisit, inRouting,isImportToTrans,
                inFacility, inBkgTrans.getEdiBooking(), inBookingType, eqOrderQtyMap, inBkgTrans.getEdiHazardArray(),
                inBkgTrans.getMsgFunction()));
      }
    }
    //posting for orderpurpose
    EdiBooking ediBooking = inBkgTrans.getEdiBooking();
    if (ediBooking != null && ediBooking.getEqoOrderPurpose() != null) {
      EqoOrderPurpose eqoOrderPurpose = ediBooking.getEqoOrderPurpose();
      postOrderPurpose(equipmentOrder, eqoOrderPurpose.getOrderPurposeId(), eqoOrderPurpose.getOrderPurposeDescription());
    }

    return equipmentOrder;
  }
	// Change-message handling for one booking equipment line. The container is found or created,
	// the unit found or newly preadvised, and an item of the line's type must exist or the line
	// fails. A departed unit only gets a warning. Otherwise, if posting rules allow, unit details
	// are posted, the unit must already be reserved for exactly that item, and the item is added
	// to inEqoiSet.
	@SuppressWarnings("rawtypes")
	protected void createOrUpdateBookUnit(EdiPostingContext inEdiPostingContext,
											 Set inEqoiSet,
											 BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq,
											 Booking inBooking,
											 Facility inFacility,
											 ScopedBizUnit inLine,
											 ScopedBizUnit inTruckingCompany,
											 CarrierVisit inVesselVisit,
											 Routing inRouting,
											 boolean inIsImportToTrans,
				                             UnitCategoryEnum inCategory,
											 EdiBooking inEdiBooking,
											 EdiHazard[] inBookingHazards,
											 String inMsgFunction,
											 FreightKindEnum inFreightKindStatus,
											 boolean inIsBookingDispatch) throws BizViolation {
		// Stays true unless the unit is already advised or received for this booking. It is passed
		// to the item lookup as its quantity-update flag.
		boolean updateQty = true;
		EdiContainer ediContainer = inBkgEq.getEdiContainer();

		// Determine the equipment type from the ISO code
		String eqIso = ediContainer.getContainerISOcode();
		EquipType eqType = findActiveEquipType(eqIso);

		if (eqType == null) {
			throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
		}

		// Get the container ID
		String eqId = ediContainer.getContainerNbr();
		// A container ID made only of blanks is rejected
		if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
		}
		// An unknown container is created and tagged with the EDI_BKG data source. Its reefer type
		// is then reset from the equipment type, so an existing container follows the ISO code
		// given now.
		Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
		container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());
		Complex complex = ContextHelper.getThreadComplex();

		// Find the unit
		Unit unit = findBookingUnit(inEdiPostingContext, inBooking, inVesselVisit, container, inFacility, inCategory);

		// An already advised export unit is not reused
		if (unit != null && (UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState()))
			&& UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
			unit = null;
		}

		UnitFacilityVisit ufv = null;
		// Resolved before the unit is chosen, because a newly preadvised unit takes it as its
		// inbound carrier.
		CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);
		// If no such unit then create one with the import or export value
		if (unit == null || (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && !inIsImportToTrans)) {
			// A new preadvised unit is used when none was found, or when the found unit is an
			// import and import-to-tranship is off.
			ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container, inCategory, inLine, inVesselVisit, ibCv);
			unit = ufv.getUfvUnit();
		}

		// When the unit is already advised or received for this booking, updateQty is cleared
		// before the item lookup.
		List<Unit> existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inBooking);
		if (existingUnits.contains(unit)) {
			updateQty = false;
		}

		// Finds the item of this type on the booking, dispatch-only when the message is a booking
		// dispatch.
		EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(inBooking, inIsBookingDispatch, eqType, updateQty, null, false, false, Boolean.TRUE);

		if (eqoi == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), ediContainer.getContainerNbr());
		}

		// Replaces the unit's declared inbound carrier only when it has none or a generic one.
		updateDeclaredIbCv(unit, ibCv);

		// See if there is anything to update and store the original values
		inEdiPostingContext.setUnitCategory(unit.getUnitCategory());

		// The category update runs even for departed units; the original category was stored on
		// the context just before.
		inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);
		// We will only update the unit if it is not departed, no change to the unit will be allowed
		UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
		// A departed unit gets a warning and nothing else. No details are posted, no item check is
		// made, and the item is not added to inEqoiSet.
		if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
			inEdiPostingContext.getWarnings().add(warning);
		} else {

			// With import-to-tranship on, an advised import unit becomes a transhipment declared
			// for this vessel visit, and the shared routing takes the unit's own POL.
			if(UnitVisitStateEnum.ADVISED.equals(unitVisitState)
				&& (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()))
				&& inIsImportToTrans) {
				inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(unit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);
				inRouting.setRtgPOL(unit.getUnitRouting().getRtgPOL());
			}

			// When the unit was not newly created, its newest visit in the facility supplies the
			// posting rule attributes checked next.
			if(ufv == null){
				ufv = unit.getUfvForFacilityNewest(inFacility);
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
			}

			// The posting rules can veto the update of this unit. The method then returns quietly
			// without adding the item.
			if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
				return;
			}

			// Posts with the booking's freight kind and always posts the line operator.
			postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEq, eqoi, inFreightKindStatus, inEdiBooking, true, inBookingHazards, inMsgFunction);
			if (inTruckingCompany != null) {
				getMngr().updateTruckingCo(unit, inTruckingCompany.getBzuGkey());
			}

			//Post Unit Flexfields.
			EdiFlexFields flexFields = inBkgEq.getEdiFlexFields();
			// Line flex fields are posted to both the unit and its facility visit.
			if (flexFields != null) {
				postFlexFields(inEdiPostingContext, unit, flexFields);
				postFlexFields(inEdiPostingContext, ufv, flexFields);
			}

			EqBaseOrderItem existingOrderItem = unit.getUnitDepartureOrderItem();

			// After posting, the unit must carry a departure item equal to the one found above.
			// Otherwise the line fails as not reserved, or as reserved for another order.
			if (existingOrderItem == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_NOT_RESERVED_FOR_ORDER, null, unit, inBooking);
			}

			if (!existingOrderItem.equals(eqoi)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
			}
			finalizePosting(inEdiPostingContext, unit);
			inEqoiSet.add(eqoi);
		}
	}

	/**
	 * Find an existing equipment order item
	 *
	 * @param inEdo - The equipment order
	 * @param inEqType - The equipment type
	 * @return The equipment order item
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	protected EquipmentOrderItem findEquipmentOrderItem(@NotNull EquipmentOrder inEdo,
														  @NotNull EquipType inEqType) throws BizViolation {
		EquipmentOrderItem eqoi = null;
		try {
			// Finds the dispatch match for the type with both flags false, then validates an empty
			// dispatch against it with both flags true.
			eqoi = inEdo.findMatchingItemDsp(inEqType, false, false);
			if (eqoi != null) {
				eqoi.validateEmptyDispatch(true, true);
			}
		} catch (BizViolation inBv) {
			// A quantity-met violation means one more unit is being dispatched than the item
			// allows, so a found item's quantity is raised by one, e.g. 4 to 5, and the item is
			// returned. When the violation came from the match itself, eqoi is still null and null
			// is returned.
			if (OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET.equals(inBv.getMessageKey()) ||
				OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_RECEIVE_QTY_MET.equals(inBv.getMessageKey())) {

				// one more unit is being trying to dispatch
				if (eqoi != null) {
					getEquipmentOrderManager().updateEqoiQuantity(eqoi, true, eqoi.getEqoiQty() + 1);
				}

			} else if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(inBv.getMessageKey())) {
					// Any violation other than a not-found match propagates to the caller; a
					// not-found match returns null.
					throw inBv;
			}
		}
		return eqoi;
	}

	/**
	 * Create an unit (if necessary) and associate it with the equipment order,
	 *   as long as the unit is not already departed
	 *
	 * @param inEdiPostingContext - context with which unit is being processed
	 * @param inEqoiSet - contains previously dispatched / received equipment order items from message
	 * @param inBkgEq - equipment information (if any) from the booking
	 * @param inEdo - the main order driving the import of the equipment
	 * @param inLine - the line responsible for the equipment
	 * @param inVesselVisit - the vessel visit ... might be null
	 * @param inRouting - contains routing information for the the package containing the equipment
	 * @param inIsImportToTrans - identify if its Import-To-Trans booking, then its action will be differ.
	 */
	private void createOrUpdateEquipmentOrderUnit(EdiPostingContext inEdiPostingContext,
												  Set inEqoiSet,
												  BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq,
												  EquipmentOrder inEdo,
												  ScopedBizUnit inLine,
												  CarrierVisit inVesselVisit,
												  Routing inRouting,
												  boolean inIsImportToTrans,
												  Facility inFacility,
												  EdiBooking inEdiBooking,
												  EdiHazard[] inEdiBookingHazards,
												  String inMsgFunction) throws BizViolation {
		EdiContainer ediContainer = inBkgEq.getEdiContainer();
		// Determine the equipment type from the ISO code
		String eqIso = ediContainer.getContainerISOcode();
		EquipType eqType = findActiveEquipType(eqIso);

		if (eqType == null) {
			throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
		}

		// update or create equipment order-item for this equipment type
		EquipmentOrderItem eqoi = findOrCreateEqoi(inEdo, eqType, inBkgEq);

		// Get the container ID
		String eqId = ediContainer.getContainerNbr();
		// A container ID made only of blanks is rejected
		if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
			throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
		}
		// The item was found or created above, before the container, so it exists for this type
		// even if the line later fails. Unknown containers are created here, tagged EDI_BKG, and
		// their reefer type is reset from the equipment type.
		Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
		container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

		Complex complex = ContextHelper.getThreadComplex();
		// The generic truck visit of the thread complex is the inbound carrier for any unit
		// preadvised below.
		CarrierVisit genericTv = CarrierVisit.getGenericTruckVisit(complex);

		// Find the unit
		Unit unit = findEquipmentOrderUnit(inEdiPostingContext, inEdo, inVesselVisit, container, inFacility);
		UnitFacilityVisit ufv = null;

		// If no such unit then create one
		if (unit == null || (UnitCategoryEnum.IMPORT .equals(unit.getUnitCategory()) && !inIsImportToTrans)) {
			if(inFacility == null){
				throw BizViolation.create(InventoryPropertyKeys.FACILITY_NOT_FOUND, null);
			}
			ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inFacility, eqId, eqType, container, UnitCategoryEnum.EXPORT,
					inLine, genericTv, inVesselVisit, DataSourceEnum.EDI_BKG, null, EquipClassEnum.CONTAINER);
			unit = ufv.getUfvUnit();
			unit.updateCategory(UnitCategoryEnum.EXPORT);
		}

		// We will only update the unit if it is not departed, no change to the unit will be allowed
		UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
		// A departed unit only gets a warning. Nothing is posted and the item is not added to
		// inEqoiSet.
		if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
			inEdiPostingContext.getWarnings().add(warning);
		} else {

			if(UnitVisitStateEnum.ADVISED.equals(unitVisitState)
				&& UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory())
				&& inIsImportToTrans) {

				inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(unit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);

				//This can be null.
				if(inRouting != null){
					inRouting.setRtgPOL(unit.getUnitRouting().getRtgPOL());
				}
			}

			if(ufv == null){
				ufv = unit.getUfvForFacilityNewest(inFacility);
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
			}

			if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
				return;
			}

			// Equipment order units are always posted as empty (MTY), whatever freight kind the
			// booking element gives.
			postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEq,
					eqoi, FreightKindEnum.MTY, inEdiBooking, true, inEdiBookingHazards, inMsgFunction);

			// The trucking company comes from the order, where updateEquipmentOrder set it, not
			// from the equipment line.
			ScopedBizUnit truckCmp = inEdo.getEqoTruckCo();
			if (truckCmp != null) {
				getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
			}

			//Post Unit Flexfields.
			EdiFlexFields flexFields = inBkgEq.getEdiFlexFields();
			if (flexFields != null) {
				postFlexFields(inEdiPostingContext, unit, flexFields);
				postFlexFields(inEdiPostingContext, ufv, flexFields);
			}

			EqBaseOrderItem existingOrderItem = unit.getUnitDepartureOrderItem();

			// The same reservation check as for bookings: the unit must carry exactly this item as
			// its departure item.
			if (existingOrderItem == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_NOT_RESERVED_FOR_ORDER, null, unit, inEdo);
			}
			if (!existingOrderItem.equals(eqoi)) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
			}

			// With BKG_EQUIP_CATEGORY on, a container category on the line overrides the unit
			// category as the last step before finalizing.
			String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
			if (getBooleanConfigValue(lineConfig)) {
				String containerCategory = ediContainer.getContainerCategory();
				if (containerCategory != null) {
					inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
				}
			}

			finalizePosting(inEdiPostingContext, unit);
			inEqoiSet.add(eqoi);
		}
	}

	/**
	 * Find an equipment order item, and if it doesn't exist, then create one
	 *
	 * @param inEquipmentOrder
	 * @param inEqType
	 * @return the EQO item
	 */
	private EquipmentOrderItem findOrCreateEqoi(EquipmentOrder inEquipmentOrder,
													EquipType inEqType,
													BookingTransactionDocument.BookingTransaction.EdiBookingEquipment inBkgEq) {
		// Quantity and sequence number are parsed from the line, and the raw sequence text is what
		// findEqoi receives.
		Long qty = safeGetLong(inBkgEq.getQuantity(), OrdersField.EQOI_QTY);
		Long seqNumber = safeGetLong(inBkgEq.getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);

		EquipmentOrderItem eqoi = findEqoi(inEquipmentOrder, inEqType, inBkgEq.getBkgItemEquipmentSeqNbr());

		// An existing item takes the line quantity when one is given and is saved; otherwise it
		// keeps its quantity. A new item gets the line quantity, or 1.
		if (eqoi != null) {
			if (qty != null) {
				eqoi.updateQty(qty);
				HibernateApi.getInstance().update(eqoi);
			}
		} else {
			if(qty == null){
				qty = 1L;
			}
			eqoi = EquipmentOrderItem.createOrderItem(inEquipmentOrder, qty , inEqType, seqNumber);
		}
		return eqoi;
	}
	
	/**
	 * Find Vessel Visit
	 *
	 * @param inEdiVv - populated CArrierVisit EDI fields
	 * @return the CarrierVisit, or null is no vessel visit could be found
	 */
	@Nullable
	protected CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, EdiVesselVisit inEdiVv, Facility inFacility, boolean inValidateVisit) throws BizViolation {
		// A missing thread complex is a BizFailure, not a recorded violation.
		Complex complex = ContextHelper.getThreadComplex();
		if(complex == null){
			throw BizFailure.create(InventoryPropertyKeys.NO_COMPLEX, null, null);
		}
		LineOperator operator = null;
		CarrierVisit cv;

		// A line operator is passed to the visit lookup only when the visit gives an outbound
		// voyage number. Resolving it throws ERRKEY__UNKNOWN_ENCODED_LINE_ID directly when the
		// shipping line is unknown, and that is not recorded the way the lookup violation below
		// is.
		if (inEdiVv != null && !StringUtils.isEmpty(inEdiVv.getOutOperatorVoyageNbr())) {
			ScopedBizUnit vesselOperator = getScopedBizUnit(inEdiVv);
			operator = LineOperator.resolveLineOprFromScopedBizUnit(vesselOperator);
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("postBooking: vvcn = " + inEdiVv.getVesselIdConvention());
				LOGGER.info("postBooking: vvid = " + inEdiVv.getVesselId());
			}
		}


		try {
			// The facade lookup validates the visit when asked to. Its violation is recorded and
			// null returned, so callers continue and stop at their own throwIfAnyViolations.
			cv = getArgoEdiFacade().findVesselVisit(inEdiPostingContext, complex, inFacility, inEdiVv, operator, false, inValidateVisit, true);
		} catch (BizViolation bv) {
			inEdiPostingContext.addViolation(bv);
			cv = null;
		}
		return cv;
	}

	/**
	 * @param inEdiPostingContext Current context for this process.
	 * @param inEdiFacility       EdiFacility contains Fcy Gkey and Fcy Id
	 * @param inLoadPort          Port from which the package is being shipped (should be first port in routing in the case of a multi segment transaction)
	 * @return facility refered by Gkey or Id provided else one from the loadport else null.
	 */
	@Nullable
	private Facility resolveFacility(EdiPostingContext inEdiPostingContext, EdiFacility inEdiFacility, Port inLoadPort) {
		// The EDI facility element is tried first. When it gives nothing, the load port's routing
		// point picks an active facility.
		Facility facility = ArgoEdiUtils.findFacility(inEdiPostingContext, inEdiFacility);

		try {
			if (facility == null) {
				if (inLoadPort != null) {
					RoutingPoint pol = getRoutingPoint(inLoadPort, OrdersField.EQO_POL);
					facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(pol);
				} else {
					// With no facility and no load port, a missing-POL field violation is recorded
					// and null returned.
					inEdiPostingContext.addViolation(BizViolation.createFieldViolation(InventoryPropertyKeys.ERRKEY_NULL_POL, null, null));
				}
			}
		} catch (BizViolation inBv) {
			// An unrecognised load port is recorded, not thrown, and the method still returns the
			// facility found so far, which is null.
			inEdiPostingContext.addViolation(inBv);
		}

		return facility;
	}

	/**
	 * @param inEdiPostingContext Current context for this process.
	 * @param inEdiRelayFacility  EdiFacility contains Relay Fcy Gkey and Id
	 * @param inActualFacility    Actual Facility of the booking that has been received
	 */
	@Nullable
	private Facility resolveRelayFacility(EdiPostingContext inEdiPostingContext, EdiFacility inEdiRelayFacility, Facility inActualFacility) {

		//Resolve the Relay Facility from the messaage
		Facility relayFacility = null;
		// Holds the text named in the violation when no relay facility resolves.
		String relayFacilityValue = null;
		//Need to resolve Relay Facility only if the actual facility of the booking is non-operational
		if (inActualFacility != null && inActualFacility.isFcyNonOperational()) {
			// The relay facility id from the message is tried first.
			if (inEdiRelayFacility != null && !StringUtils.isEmpty(inEdiRelayFacility.getFacilityId())) {
				relayFacility = Facility.findFacility(inEdiRelayFacility.getFacilityId());
				relayFacilityValue = inEdiRelayFacility.getFacilityId();


			}

			//Try to get the relay facility from the config.
			if (relayFacility == null) {
				// BKG_RELAY_FCY_FOR_NON_OPRNL_FCY is tried next. Once the config is tried, the
				// violation text becomes a comma followed by the config value, replacing any
				// message id.
				String configValue = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_RELAY_FCY_FOR_NON_OPRNL_FCY);
				if (null != configValue) {
					relayFacility = Facility.findFacility(configValue);
					relayFacilityValue = "," + configValue;
				}
			}
			// When neither resolves, the violation is recorded and the non-operational facility
			// itself is returned, so postBooking's second checkpoint stops the posting.
			if (relayFacility == null) {
				BizViolation bv = BizViolation.create(OrdersPropertyKeys.MISSING_OR_INVALID_RELAY_FACILITY_FOR_NON_OPERATIONAL_FACILITY, null, relayFacilityValue == null ? "" : relayFacilityValue);
				inEdiPostingContext.addViolation(bv);
			}
			return relayFacility != null ? relayFacility : inActualFacility;
		} else {
			// An operational or null facility is returned unchanged, and relay data is ignored.
			return inActualFacility;
		}
	}


	// Resolves the LINEOP unit from the visit's shipping line code and agency. It throws
	// ERRKEY__UNKNOWN_ENCODED_LINE_ID when none resolves or the visit has no shipping line, so
	// callers get either a non-null line or an exception.
	private ScopedBizUnit getScopedBizUnit(EdiVesselVisit inEdiVv) throws BizViolation {
		ScopedBizUnit line = null;
		String lineCode = null;
		String lineCodeAgency = null;
		if (inEdiVv != null && inEdiVv.getShippingLine() != null) {
			lineCode = inEdiVv.getShippingLine().getShippingLineCode();
			lineCodeAgency = inEdiVv.getShippingLine().getShippingLineCodeAgency();
			line = ScopedBizUnit.resolveScopedBizUnit(lineCode, lineCodeAgency, BizRoleEnum.LINEOP);
		}

		if (line == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNKNOWN_ENCODED_LINE_ID, null, lineCodeAgency, lineCode);
		}
		return line;
	}

/**
 * Creating the routing for the unit.
 */
protected Routing postBookingRouting(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, CarrierVisit inCv) {

	// Routing.
	Routing routing = Routing.createEmptyRouting();
	// The declared carrier is set even when it is null, and callers always receive a routing
	// object.
	routing.setRtgDeclaredCv(inCv);

	// The carrier service is copied from the visit's details when they exist.
	if (inCv != null && inCv.getCvCvd() != null) {
		routing.setRtgCarrierService(inCv.getCvCvd().getCvdService());
	}
	try {
		// set POL port
		Port pol = inBkgTrans.getLoadPort();
		// Only a present load port element with an empty id falls back to the visit's load port.
		// An absent element leaves POL unset.
		if (pol != null && isEmpty(pol.getPortId())) {
         // Default the POL from the Vessel Visit's load port.
			pol = inBkgTrans.getEdiVesselVisit().getLoadPort();
		}
		if (pol != null && isNotEmpty(pol.getPortId())) {
			RoutingPoint rpPol = getRoutingPoint(pol, OrdersField.EQO_POL);
			// POL and POD1 must lie in the visit's itinerary unless the visit has no details or
			// its facility is non-operational. POD2 and the optional port are not checked.
			verifyIfPortInItin(OrdersField.EQO_POL, rpPol, inCv);
			routing.setRtgPOL(rpPol);
		}

      // set POD1 port
      //If POD1 is set to blank, we should set POD1 to the next port of call(Destination) from the vessel visit file
		Port pod1 = inBkgTrans.getDischargePort1();
		// POD1 follows the same rule: only a present but empty element falls back to the visit's
		// next port of call.
		if (pod1 != null && isEmpty(pod1.getPortId())) {
			pod1 = inBkgTrans.getEdiVesselVisit().getNextPortOfCall();
		}
		if (pod1 != null && isNotEmpty(pod1.getPortId())) {
			RoutingPoint rpPod1 = getRoutingPoint(pod1, OrdersField.EQO_POD1);
			verifyIfPortInItin(OrdersField.EQO_POD1, rpPod1, inCv);
			routing.setRtgPOD1(rpPod1);
		}

		// set POD2 port
		Port pod2 = inBkgTrans.getDischargePort2();
		if (pod2 != null && isNotEmpty(pod2.getPortId())) {
			RoutingPoint rpPod2 = getRoutingPoint(pod2, OrdersField.EQO_POD2);
			routing.setRtgPOD2(rpPod2);
		}

		//set OPTIONS1 port
		Port opt1 = inBkgTrans.getOptionalPort1();
		if (opt1 != null && isNotEmpty(opt1.getPortId())) {
			RoutingPoint rpOpt1 = getRoutingPoint(opt1, OrdersField.EQO_POD_OPTIONAL);
			routing.setRtgOPT1(rpOpt1);
		}

	} catch (BizViolation inBv) {
		// The first failing port records its violation and the remaining ports are skipped. The
		// partly filled routing is still returned, and the caller's checkpoint stops the posting.
		inEdiPostingContext.addViolation(inBv);
	}
	return routing;
}

// Resolves the origin port to a routing point, giving null for a missing element or an empty id.
// An unrecognised port is added as a warning and null is returned, so a bad origin never stops the
// posting.
@Nullable
protected RoutingPoint getEdiOrigin(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, CarrierVisit inCv){
     RoutingPoint rpOrigin = null;
     try{
          Port origin = inBkgTrans.getOrigin();
          if (origin != null && isNotEmpty(origin.getPortId())){
              rpOrigin = getRoutingPoint(origin, OrdersField.EQO_ORIGIN);
          }
     }
     catch(BizViolation inBv){
          inEdiPostingContext.addWarning(inBv);
          inBv.setSeverity(MessageLevel.WARNING);
     }
     return rpOrigin;
}

// Resolves the destination the same way as the origin: empty gives null, and an unrecognised port
// is only a warning.
@Nullable
protected RoutingPoint getEdiDestination(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans){
     RoutingPoint rpDestination = null;
     try {
          Port dest = inBkgTrans.getDestination();
          if (dest != null && isNotEmpty(dest.getPortId())) {
               rpDestination = getRoutingPoint(dest, OrdersField.EQO_DESTINATION);
          }
     }
     catch(BizViolation inBv){
          inEdiPostingContext.addWarning(inBv);
          inBv.setSeverity(MessageLevel.WARNING);
     }
     return rpDestination;
}

// Protected hook for the function code, read by both dispatchers, validateEquipmentOrder and
// several helpers. Other helpers read inBkgTrans.getMsgFunction() directly.
protected String getMsgFunction(BookingTransactionDocument.BookingTransaction inBkgTrans) {
    return inBkgTrans.getMsgFunction();
}

// Handles D and R for bookings and for EDO and ELO. Each item is removed if it can be, and removed
// ones are taken off the order's item set. The order itself is deleted only when every item went.
protected void removeOrCancelEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine,
											CarrierVisit inCv, Facility inFacility) throws BizViolation {
    boolean isAllItemsDeleted = true;
    // For D and R, a missing order is thrown as a BizWarning, or as a violation when configured to
    // SHOW_ERROR. The dispatcher records it, and its checkpoint stops the posting.
    EquipmentOrder eqo = validateEquipmentOrder(inBkgTrans, inLine, inCv);
    Set<EquipmentOrderItem> eqboiSet = eqo.getEqboOrderItems();

	 if (eqboiSet != null) {
		 for (Iterator<EquipmentOrderItem> it = eqboiSet.iterator(); it.hasNext(); ) {
			 EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
			 // removeEquipmentOrderItem turns reservation, receive and appointment blocks into
			 // warnings and sets the item's quantity to 0 in those cases.
			 boolean isRemoveEqoi = removeEquipmentOrderItem(inEdiPostingContext, eqoi, inFacility, getMsgFunction(inBkgTrans));
			 if (isRemoveEqoi) {
				 it.remove();
			 }
			 else {
				 isAllItemsDeleted = false;

				 // A kept item with units is trimmed to its unit count when its quantity is
				 // larger, e.g. quantity 5 with 2 units becomes 2. With no units it keeps its
				 // quantity.
				 List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
				 Long eqoiQty = eqoi.getEqoiQty();
				 if (!unitsList.isEmpty() && eqoiQty > unitsList.size()) {
					 Long decreasedQty = Long.valueOf((long) unitsList.size());
					 eqoi.updateQty(decreasedQty);
				 }
			 }
		 }
	 }

   // Deletes the order only when all items were removed, which includes an order that had no
   // items.
   if(isAllItemsDeleted)
		HibernateApi.getInstance().delete(eqo);
}

// Handles function A for bookings. The booking must exist, item lines are merged with the A rules,
// and LQ placards are refreshed. Each equipment line with an ISO code reuses or preadvises a unit,
// attaches it to a found or new item of its type, posts unit details and preadvises the unit on
// the item. Booking flags and special stow instructions are posted last.
private Booking addDetailsToBooking(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
				ScopedBizUnit inLine, CarrierVisit inVesselVisit, Routing inRouting, Facility inFacility, UnitCategoryEnum inCategory)
															throws BizViolation {
  // get the booking object.
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		 // Booking dispatch messages create dispatch-only items and check equipment against the
		 // item's dispatch group instead of its receive group.
		 boolean isBookingDispatch = "BOOKING DISPATCH".equalsIgnoreCase(inBkgTrans.getEdiBookingType());
		 FreightKindEnum status = findBookingStatus(inBkgTrans);
		 BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray = inBkgTrans.getEdiBookingItemArray();
		 BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray = inBkgTrans.getEdiBookingEquipmentArray();

		 boolean isBkgItemUnique = (booking == null) ? true : booking.checkForOrderItemUniqueInLineOperator();
		 // Counts as for equipment orders: per ISO code when items are unique per line operator,
		 // otherwise per sequence number where one is given.
		 Map itemsWithQtyMap = getQtyMap(bkgEqArray, isBkgItemUnique);
		 Set eqoiSet = new HashSet();

		if(bkgitemArray != null && bkgitemArray.length > 0) {
			// With function A and those counts, an existing item with units gets max(units + line
			// count, stored, EDI quantity), e.g. 2 units, 3 lines, stored 4 and EDI 1 give 5.
			// Without units it gets stored plus EDI quantity.
			eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, booking, isBookingDispatch, "A", itemsWithQtyMap, null);
		}

       // The set holds only the items touched by this message, or is empty. The LQ check adds the
       // booking's existing items to it.
       validateAndAddHazardLqPlacard(booking, eqoiSet);
		 // create unit object and add details
		 if(bkgEqArray != null && bkgEqArray.length > 0) {
			 for (int count = 0; count < bkgEqArray.length; count++) {
				 EdiContainer ediContainer = bkgEqArray[count].getEdiContainer();
                 Long qty = safeGetLong(bkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);

				 String eqIso = ediContainer.getContainerISOcode();
				 if (!isEmpty(eqIso)) {
					 EquipType eqType = findActiveEquipType(eqIso);
					 if (eqType == null) {
						 throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					 }

					 String eqId = ediContainer.getContainerNbr();
					 // A container number of only blanks is refused. A missing number is passed on
					 // to findOrCreateContainer.
					 if(eqId != null && StringUtils.isEmpty(eqId.trim())){
						 throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED,null,null);
					 }
					 //If the container exists already, we may need to reset its RFR_TYPE.
					 Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
					 container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

					 if (container == null) {
						 throw BizViolation.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
					 }

					 Complex complex = ContextHelper.getThreadComplex();
					 Unit unit = findBookingUnit(inEdiPostingContext, booking, inVesselVisit, container, inFacility, inCategory);
					 // An export unit that is already advised is not reused;
					 // findOrCreateBookingUnit below decides which unit to use.
					 if (unit != null && UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState())
						 && UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
						 unit = null;
					 }
                CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);

					 UnitFacilityVisit ufv = null;
					 // A reused unit with a live visit in this facility must be inbound (S20) or
					 // in the yard (S40).
					 if (unit != null) {
						 ufv = unit.getUfvForFacilityLiveOnly(inFacility);
						 if (ufv != null && !UfvTransitStateEnum.S20_INBOUND.equals(ufv.getUfvTransitState()) &&
							 !UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {
							 throw BizViolation.create(InventoryPropertyKeys.UFV__NOT_ACTIVE_NOT_INBOUND, null, null);
						 }
					 } else {
						 // A newly found or preadvised unit takes the message category. This
						 // method does not change a reused unit's category.
						 ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container, inCategory,
									 inLine, inVesselVisit, ibCv);
						 unit = ufv.getUfvUnit();
						 inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);
					 }

					updateDeclaredIbCv(unit, ibCv);

					 String bookingItemSeqNbr = bkgEqArray[count].getBkgItemEquipmentSeqNbr();
					 Long seqNumber = safeGetLong(bookingItemSeqNbr, OrdersField.EQOI_SEQ_NBR);

					 // The line operator is posted onto the unit only when the container names an
					 // operator.
					 boolean isPostLineOperator = false;
					 EdiOperator ediOperator = ediContainer.getContainerOperator();
					 if (ediOperator != null && StringUtils.isNotEmpty(ediOperator.getOperator())) {
						 isPostLineOperator = true;
					 }

					 // Finds or creates the item for this type or sequence number, then checks
					 // that the unit's equipment conforms to it.
					 EquipmentOrderItem eqoi = findOrCreateEquipmentOrderItem(unit, booking, eqType, qty, isBookingDispatch, seqNumber);
					 postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, bkgEqArray[count], eqoi, status, inBkgTrans.getEdiBooking(),
						 isPostLineOperator, inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction());
					 // The unit is preadvised on the item only after its details have been posted.
					 eqoi.preadviseUnit(unit);
					 EdiFlexFields flexFields = bkgEqArray[count].getEdiFlexFields();
					 if (flexFields != null) {
						 postFlexFields(inEdiPostingContext, unit, flexFields);
						 postFlexFields(inEdiPostingContext, ufv, flexFields);
					 }
					 // Flushed per line, so that the next line's unit queries see this preadvise.
					 _hibernateApi.flush();
				 }
			}
		 }
		// Flags and special stow instructions are applied last, and only for values the booking
		// element gives.
		postBookingFlags(inBkgTrans.getEdiBooking(), booking);
		// Posting the Special Stow For Booking
		postSpecialStowInstructions(inEdiPostingContext,inBkgTrans.getEdiBooking(),booking);
		return booking;
}


 // Finds the booking item for the type or sequence number, with quantity update enabled. When none
 // exists, a dispatch-only or regular item is created with the given quantity, or 1. The unit's
 // primary equipment must then conform to the item's dispatch or receive group, otherwise the line
 // fails.
 private EquipmentOrderItem findOrCreateEquipmentOrderItem(Unit inUnit, Booking inBooking, EquipType inEqType, Long inQty,
															  boolean inIsBookingDispatch, Long inSeqNum) throws BizViolation {
     // The presence/validity of the equipment type has already been determined. It should never be null at this  point.
     Long qty = (inQty == null) ? 1 : inQty;
     EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(
			 inBooking, inIsBookingDispatch, inEqType, true, inSeqNum, false, false, Boolean.TRUE);
	 if (inIsBookingDispatch) {
		if (eqoi == null) {
			 eqoi = EquipmentOrderItem.createOrderItemForEmptyDispatchOnly(inBooking, qty, inEqType, inSeqNum);
		}
		eqoi.validateEquipmentConformsToOrderItem(inUnit.getPrimaryEq(), EqTypeGroupKindEnum.DISPATCH);
	 }
	 else {
		if (eqoi == null) {
			 eqoi = EquipmentOrderItem.createOrderItem(inBooking, qty, inEqType, inSeqNum);
		}
		eqoi.validateEquipmentConformsToOrderItem(inUnit.getPrimaryEq(), EqTypeGroupKindEnum.RECEIVE);
	 }
     return eqoi;
 }



// Counts equipment lines per key. The key is the line's sequence number text when items are not
// unique per line operator and the line gives a sequence number; otherwise it is the container ISO
// code. Empty keys are ignored. Example: lines with ISO codes P, P and Q and no sequence numbers
// give {P: 2, Q: 1}.
protected Map getQtyMap(BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, boolean inItemUnique) {
    HashMap itemsWithQtyMap = new HashMap();
    if(inBkgEqArray != null && inBkgEqArray.length > 0){
        for(int eqcount = 0; eqcount < inBkgEqArray.length; eqcount++){
             String qtyKey;
             Long seqNumber = safeGetLong(inBkgEqArray[eqcount].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
             if (!inItemUnique && seqNumber != null) {
                 qtyKey = inBkgEqArray[eqcount].getBkgItemEquipmentSeqNbr();
             }
             else {
               EdiContainer ediContainer = inBkgEqArray[eqcount].getEdiContainer();
               qtyKey = ediContainer.getContainerISOcode();
             }
          if(isNotEmpty(qtyKey)){
               if(itemsWithQtyMap.containsKey(qtyKey)){
                   Long qty = (Long)itemsWithQtyMap.get(qtyKey);
                   itemsWithQtyMap.put(qtyKey, qty + 1);
               }else{
                   itemsWithQtyMap.put(qtyKey,1L);
               }
          }
        }
    }
    return itemsWithQtyMap;
}

/**
  * Retrieve the equipment order and verify whether the equipment order details are valid or not.
  */
protected EquipmentOrder validateEquipmentOrder(BookingTransactionDocument.BookingTransaction inBkgTrans, ScopedBizUnit inLine, CarrierVisit inCv) throws BizViolation {
	 // The booking number is required for every function and is read from the booking element.
	 String eqoNbr = null;
	 if (inBkgTrans.getEdiBooking() != null) {
		 eqoNbr = inBkgTrans.getEdiBooking().getBookingNbr();
	 }
	 if(isEmpty(eqoNbr)) {
		 throw BizViolation.createFieldViolation(InventoryPropertyKeys.VALIDATION_REQUIRED_FIELD, null, InventoryField.EQBO_NBR);
	 }
   EquipmentOrder eqo;

	 // The lookup depends on the booking type. EDO is found by number, line and dispatch facility;
	 // ERO and ELO by number and line; any other type is a booking found by number, line and
	 // vessel visit.
	 if ("EDO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
		 Facility facility = null;
		 if (inBkgTrans.getDispatchFacility() != null) {
			 // For EDO, an unknown dispatch facility id falls back to the vessel visit's facility
			 // when there is a visit. With no dispatch facility element, the facility stays null.
			 facility = (Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId()) == null && inCv != null) ?
											inCv.getCvFacility() : Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId());
		}
		 eqo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(eqoNbr, inLine, facility);
	 }
	 else if ("ERO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
       eqo = EquipmentReceiveOrder.findEroByUniquenessCriteria(eqoNbr,inLine);
	 }
	 else if ("ELO".equalsIgnoreCase(inBkgTrans.getEdiBookingType())) {
		 eqo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(eqoNbr, inLine);
	 }
	 else{
		 eqo = Booking.findBookingByUniquenessCriteria(eqoNbr, inLine, inCv);
	 }

	 String msgFunction = getMsgFunction(inBkgTrans);
	 EdiPostingContext ediPostingContext = ContextHelper.getThreadEdiPostingContext();
	 // The setting that chooses error or warning is read through the thread's posting context, not
	 // through a parameter.
	 String showWarningOrError = (String) (ArgoEdiUtils.getConfigValue(ediPostingContext, ArgoConfig.BKG_MATCHING_VESSEL_VISIT_NOT_FOUND));

	// For O the order must not exist yet. An existing one fails with DUPLICATE_BKG_BY_VV, naming
	// its vessel visit id or an empty text. Otherwise null is returned, so the caller creates the
	// order.
	if (isNotEmpty(msgFunction) && "O".equalsIgnoreCase(msgFunction)) {
		if (eqo != null) {
			String cVst = (eqo.getEqoVesselVisit() != null) ? eqo.getEqoVesselVisit().getCvId() : "";
			throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_BKG_BY_VV, null, eqoNbr, inLine.getBzuId(), cVst);
		}
	}
	else if ((eqo == null) && isNotEmpty(msgFunction) && ("R".equals(msgFunction) || "D".equals(msgFunction))) {
		// For R or D, a missing order is a violation only with SHOW_ERROR configured; otherwise it
		// is a BizWarning. Both are thrown.
		if (isNotEmpty(showWarningOrError) && "SHOW_ERROR".equals(showWarningOrError)) {
			throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
		else {
			throw BizWarning.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
	}
	else {
		// Every other function needs an existing order.
		if (eqo == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_NOT_FOUND, null, (eqoNbr == null) ? "" : eqoNbr, (inLine == null) ? "" : inLine.getBzuId(), inCv);
		}
	}

	return eqo;
	}
	// Handles U for bookings. Items are merged with U rules. Each equipment line with an ISO code
	// must then name an existing container whose unit is already reserved for this booking before
	// createOrUpdateBookUnit updates it. Booking fields, hazards and flags are updated last.
	private Booking changeDetailsInBooking(EdiPostingContext inEdiPostingContext,
										   BookingTransactionDocument.BookingTransaction inBkgTrans,
										   ScopedBizUnit inLine, ScopedBizUnit inTruckingCompany,
										   CarrierVisit inVesselVisit,
										   Routing inRouting,
										   RoutingPoint inOrigin, RoutingPoint inDestination,
										   Facility inFacility,
										   UnitCategoryEnum inCategory, List inEdiEntityAttributes) throws BizViolation {
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		boolean isBkgAlreadyExist = false;
		// With function U, validateEquipmentOrder throws for a missing booking, so this branch
		// always runs and isBkgAlreadyExist is true.
		if (booking != null) {
			isBkgAlreadyExist = true;
			CarrierVisit bookingCv = booking.getEqoVesselVisit();
			Boolean validateVisit = (Boolean) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK);
			// With BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK on, the booking's current visit must not
			// be locked before anything is changed.
			if (validateVisit) {
				bookingCv.validateCvLocked();
			}
		}
		FreightKindEnum status = findBookingStatus(inBkgTrans);

		boolean isBookingDispatch = "BOOKING DISPATCH"
				.equalsIgnoreCase(inBkgTrans.getEdiBookingType());

		boolean isImportToTrans = getIsImportToTranship(inEdiPostingContext);
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray =
				inBkgTrans.getEdiBookingItemArray();
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
				inBkgTrans.getEdiBookingEquipmentArray();
		// With U and no quantity map, each matched item is first checked against its advised or
		// received units, failing if there are more, and then takes exactly the EDI quantity.
		Set eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, booking, isBookingDispatch, "U", null, null);
		validateAndAddHazardLqPlacard(booking, new HashSet()); //Pass an empty set. We have to validate everything.
		// Update the Units (these will be preadvises or receives)
		if (bkgEqArray != null && bkgEqArray.length > 0) {
			for (int count = 0; count < bkgEqArray.length; count++) {
				BookingTransactionDocument.BookingTransaction.EdiBookingEquipment currentBkgEq = bkgEqArray[count];
				EdiContainer ediContainer = currentBkgEq.getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();
				if (!isEmpty(eqIso)) {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					} else {
						String eqId = ediContainer.getContainerNbr();
						// A change never creates containers; an unknown one ends the call.
						Container container = Container.findContainer(eqId);
						if (container == null) {
							throw BizViolation.create(InventoryPropertyKeys.ERROR_EQUIP_DOES_NOT_EXIST, null, eqId);
						}
						Unit unit = findBookingUnit(inEdiPostingContext, booking, inVesselVisit, container, inFacility, inCategory);
						if (unit == null) {
							throw BizViolation.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
						} else {
							// The unit must already be reserved for this booking through its
							// departure item, otherwise the line fails.
							EqBaseOrderItem departureOrderItem = unit.getUnitDepartureOrderItem();
							if (departureOrderItem == null) {
								throw BizViolation.create(OrdersPropertyKeys.ERROR_ORDER_DOES_NOT_EXIST_FOR_UNIT, null, unit);
							} else if (!booking.getEqboNbr().equals(departureOrderItem.getEqboiOrder().getEqboNbr())) {
								//If the equipment is already reserved and assigned with another booking
								//then edi post delivered with this booking is erroneous.
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ANOTHER_ORDER, null, eqId);
							}

							createOrUpdateBookUnit(inEdiPostingContext, eqoiSet, bkgEqArray[count], booking,
								inFacility, inLine, inTruckingCompany, inVesselVisit, inRouting,
								isImportToTrans, inCategory, inBkgTrans.getEdiBooking(),
								inBkgTrans.getEdiHazardArray(), inBkgTrans.getMsgFunction(), status, isBookingDispatch);
						}
					}
				}
			}
		}

		// Now update the Booking
		booking = updateBooking(inEdiPostingContext, inBkgTrans, inVesselVisit, status, inOrigin, inDestination,
				inTruckingCompany, booking, inRouting, inCategory, inEdiEntityAttributes, isBkgAlreadyExist);
		// Flags are posted after updateBooking, which may have thrown a chained violation first.
		postBookingFlags(inBkgTrans.getEdiBooking(), booking);

		return booking;
	}

	// True only when BKG_IMPORT_TO_TRANSSHIP holds Boolean.TRUE.
	private boolean getIsImportToTranship(EdiPostingContext inEdiPostingContext) {
		boolean isImportToTrans = false;
		Object isImportToTransConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
		if ((isImportToTransConfig != null) && (Boolean.TRUE.equals(isImportToTransConfig))) {
			isImportToTrans = true;
		}
		return isImportToTrans;
	}

	// True only when BKG_PROPAGATE_HAZARDS_TO_THE_UNIT is the text BOOKING_HAZARDS.
	// postUnitDetails then uses the booking hazards for equipment lines that carry none.
	private boolean getIsPropagateBookingHazardsToUnit(EdiPostingContext inEdiPostingContext) {
		boolean isPropagateBookingHazardsToUnit = false;
		String propagateHazardsToUnit = (String) ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_PROPAGATE_HAZARDS_TO_THE_UNIT);
		if (isNotEmpty(propagateHazardsToUnit) && "BOOKING_HAZARDS".equals(propagateHazardsToUnit)) {
			isPropagateBookingHazardsToUnit = true;
		}
		return isPropagateBookingHazardsToUnit;
	}

	// Handles E for bookings. Equipment lines cancel the preadvise of units reserved for this
	// booking, and a departed one fails the call. Item lines then either release all of the item's
	// units and delete it, or lower its quantity. Finally LQ placards are recomputed.
	private void deleteBookingDetails(EdiPostingContext inEdiPostingContext,
									  BookingTransactionDocument.BookingTransaction inBkgTrans,
									  ScopedBizUnit inLine,
									  CarrierVisit inVesselVisit, Facility inFacility,
									  UnitCategoryEnum inCategory) throws BizViolation {
		Booking booking = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		Unit givenUnit;

		//Delete the equipments.
		BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
				inBkgTrans.getEdiBookingEquipmentArray();
		if (bkgEqArray != null) {
			for (int i = 0; i < bkgEqArray.length; i++) {
				EdiContainer ediContainer = bkgEqArray[i].getEdiContainer();
				if (ediContainer != null) {
					Container container = Container.findContainer(ediContainer.getContainerNbr());
					if (container != null) {
						// The unit is taken from a preadvised visit in the facility, otherwise
						// from the complex's active unit.
						UnitFacilityVisit ufv = getUnitFinder().findPreadvisedUnit(inFacility, container);
						givenUnit = null;
						if (ufv != null) {
							givenUnit = ufv.getUfvUnit();
						}

						if (givenUnit == null) {
							givenUnit = getUnitFinder().findActiveUnit(ContextHelper.getThreadComplex(), container);
						}
						EqBaseOrderItem baseItem = (givenUnit != null) ? givenUnit.getUnitDepartureOrderItem() : null;
						// Only units whose departure item belongs to this booking number are
						// touched; others are skipped silently.
						if (baseItem != null && baseItem.getEqboiOrder().getEqboNbr().equals(booking.getEqboNbr())) {
							EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
							if (UnitVisitStateEnum.ACTIVE.equals(givenUnit.getUnitVisitState()) ||
									UnitVisitStateEnum.ADVISED.equals(givenUnit.getUnitVisitState())) {
								eqoi.cancelPreadvise(givenUnit, inFacility);
								_hibernateApi.flush();
							} else if (UnitVisitStateEnum.DEPARTED.equals(givenUnit.getUnitVisitState())) {
								// Unlike the equipment order delete, a departed unit here throws
								// and ends the call.
								throw BizViolation
										.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, givenUnit.getUnitId());
							}
						}
					}
				}
			}
		}

		//Decrease the quantity of the order items and delete the order item if necessary.
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] items = inBkgTrans.getEdiBookingItemArray();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// An item line that matches no item is ignored.
				EquipmentOrderItem eqoItem = findEqoi(items[i], booking);
				try {
					if (eqoItem != null) {
						Long givenEqoiQty = safeGetLong(items[i].getQuantity(), OrdersField.EQOI_QTY);
						Long dbEqoiQty = eqoItem.getEqoiQty();
						// With no quantity, or a quantity equal to the stored one, every unit on
						// the item has its preadvise cancelled. A unit found loaded (S60) or
						// departed (S70) ends the call.
						if (givenEqoiQty == null || givenEqoiQty.equals(dbEqoiQty)) {
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
							for (Iterator it = unitsList.iterator(); it.hasNext(); ) {
								Unit unit = (Unit) it.next();
								UnitFacilityVisit ufv =
										findUfv(inEdiPostingContext, inVesselVisit, unit.getUnitEquipment(), inFacility, inCategory, getMsgFunction(inBkgTrans));
								if (ufv != null) {
									if (UfvTransitStateEnum.S60_LOADED.equals(ufv.getUfvTransitState())) {
										throw BizViolation.create(
												OrdersPropertyKeys.ERRKEY__UNIT_IS_ALREADY_LOADED, null, unit.getUnitId());
									} else if (UfvTransitStateEnum.S70_DEPARTED.equals(ufv.getUfvTransitState())) {
										throw BizViolation.create(
												OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
									}
								}
								eqoItem.cancelPreadvise(unit, inFacility);
								_hibernateApi.flush();
							}
						}
						// A different quantity is subtracted instead and floored at 0, e.g. stored
						// 5 with given 2 leaves 3. When more units than the new quantity are on
						// the item, a warning names that quantity.
						if (givenEqoiQty != null && !givenEqoiQty.equals(dbEqoiQty)) {
							Long decreasedQty = dbEqoiQty - givenEqoiQty;
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoItem);
							eqoItem.updateQty(decreasedQty > 0 ? decreasedQty : 0);
							if (!unitsList.isEmpty() && (decreasedQty < unitsList.size())) {
								BizViolation bv = BizWarning.create(
										OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, decreasedQty);
								inEdiPostingContext.addWarning(bv);
							}
						} else {
							// Reached when the quantity was absent or equal to the stored one. The
							// item, whose units were released above, is deleted and taken off the
							// booking's item set.
							deleteEqoi(eqoItem);
							booking.getEqboOrderItems().remove(eqoItem);
						}
					}
				} catch (BizViolation bv) {
					//If the order item cannot be deleted because it has an appointment, its quantity is set to zero
					// and a warning is added to the edi session, otherwise the exception is rethrown
					if (bv.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
						eqoItem.updateQty(0L);
						bv.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bv);
					} else {
						throw bv;
					}
				}
			}
			// Runs once after all item lines, and only when the message has item lines.
			validateAndAddHazardLqPlacard(booking, new HashSet()); //Pass an empty set. We have to validate everything.
		}
	}

	/**
	 * Find the equipment item, might be null.
	 */
	@Nullable
	protected EquipmentOrderItem findEqoi(BookingTransactionDocument.BookingTransaction.EdiBookingItem inItem,
										  EquipmentOrder inEquipmentOrder)
			throws BizViolation {
		String isoCode = inItem.getISOcode();
		EquipType equipType = findActiveEquipType(isoCode);

		String ediSeqNbr = inItem.getSequenceNumber();
		Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);
		EquipmentOrderItem eqoItem;
		// Without a sequence number the item is matched by equipment type. With one it is matched
		// by sequence number alone, and the ISO code is not used.
		if (seqNumber == null) {
			OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
			eqoItem = ordersFinder.findEqoItemByEqType(inEquipmentOrder, equipType);
		} else {
			eqoItem = EquipmentOrderItem.findEqoItemBySequenceNbr(inEquipmentOrder, seqNumber);
		}
		return eqoItem;
	}

	/**
	 * Finds the order item by sequence number or by equipment type, depending on whether the order item
	 * is unique for the line operator.
	 */
	protected EquipmentOrderItem findEqoi(EquipmentOrder inEqo, EquipType inEqType, String inSeqNbr) {
		// The sequence text on the line decides the branch below: lookup by sequence needs items
		// not unique per line operator and a sequence text; otherwise the equipment type is used.
		Long seqNumber = safeGetLong(inSeqNbr, OrdersField.EQOI_SEQ_NBR);
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		EquipmentOrderItem eqoItem;
		//Check for the uniqueness of order item for the line operator for the booking.
		boolean isItemUnique = inEqo.checkForOrderItemUniqueInLineOperator();
		//If order item is not unique, and have sequence number supplied then resolve order item from sequence number else check for equipment type.
		if (!isItemUnique && inSeqNbr != null) {
			eqoItem = EquipmentOrderItem.findEqoItemBySequenceNbr(inEqo, seqNumber);
		} else {
			eqoItem = ordersFinder.findEqoItemByEqType(inEqo, inEqType);
		}
		return eqoItem;
	}

	// Handles a new booking message, O and X. The booking is found or created, items are merged,
	// booking fields updated, and equipment lines turned into preadvised units. For X, units and
	// quantities are aligned with the message. For X and an empty function, items the message no
	// longer names are deleted or zeroed, then LQ placards and flags are refreshed.
	private Booking createOrReplaceBookingDetails(EdiPostingContext inEdiPostingContext,
												  BookingTransactionDocument.BookingTransaction inBkgTrans,
												  ScopedBizUnit inLine,
												  ScopedBizUnit inTruckingCompany,
												  CarrierVisit inVesselVisit,
												  String inMsgFunction,
												  Routing inRouting,
												  RoutingPoint inOrigin, RoutingPoint inDestination,
												  Facility inFacility,
												  UnitCategoryEnum inCategory,
												  List inEdiEntityAttributes) throws BizViolation {
		FreightKindEnum status = findBookingStatus(inBkgTrans);
		Booking book = null;
		boolean isBkgAlreadyExist = false;
		// X and O go through validateEquipmentOrder: X needs the booking to exist, and O needs it
		// not to exist and gets null back. Other functions look the booking up quietly by number,
		// line and visit.
		if ("X".equalsIgnoreCase(inMsgFunction) || "O".equalsIgnoreCase(inMsgFunction)) {
			book = (Booking) validateEquipmentOrder(inBkgTrans, inLine, inVesselVisit);
		} else {
			book = findBooking(inBkgTrans, inLine, inVesselVisit);
		}

		// Records whether the booking existed before this message. updateBooking uses it to decide
		// whether an empty order agent may clear the existing one.
		if (book != null) {
			isBkgAlreadyExist = true;
		}

		// Creates the booking when none was found, using the routing's POL, POD1 and POD2.
		book = findOrCreateBooking(book, inBkgTrans, inLine, inVesselVisit, status, inRouting);

		// The booking's item set is read before the message items are merged, and is used at the
		// end to find items the message no longer names.
		Set existingEqboiSet = book.getEqboOrderItems();
		Set eqoiSet = new HashSet();
		List<Unit> unitsList = new ArrayList<>();
		ArrayList<Unit> existingUnits = new ArrayList<Unit>();
		//create and update the Booking Order items
		BookingTransactionDocument.BookingTransaction.EdiBookingItem[] bkgitemArray =
				inBkgTrans.getEdiBookingItemArray();
		boolean isBookingDispatch = "BOOKING DISPATCH"
				.equalsIgnoreCase(inBkgTrans.getEdiBookingType());
		// Maps item gkey to the quantity the message gave or set. X uses it to keep item
		// quantities at least at the message value.
		Map<Long, Long> itemsQtyMap = new HashMap<>();
		Set replaceEqoiSet = null;
		if (bkgitemArray != null && bkgitemArray.length > 0) {

			// For X, the merged items are also handed to the unit posting as the replace set for
			// the item lookup.
			eqoiSet = createOrUpdateEqOrderItems(inEdiPostingContext, bkgitemArray, book, isBookingDispatch, inBkgTrans.getMsgFunction(), null, itemsQtyMap);
			if ("X".equalsIgnoreCase(inMsgFunction)) {
				replaceEqoiSet = eqoiSet;
			}
		}

		updateBooking(inEdiPostingContext, inBkgTrans, inVesselVisit, status, inOrigin, inDestination,
				inTruckingCompany, book, inRouting, inCategory, inEdiEntityAttributes, isBkgAlreadyExist);

		//Create and update the Equipments
		Object isUpdateCntrConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_UPDATE_CONTAINERS);
		// Equipment lines are posted unless BKG_UPDATE_CONTAINERS is Boolean.FALSE; a missing
		// setting posts them.
		if (!Boolean.FALSE.equals(isUpdateCntrConfig)) {
			boolean isImportToTrans = false;
			Object isImportToTransConfig = ArgoEdiUtils.getConfigValue(inEdiPostingContext, ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
			if ((isImportToTransConfig != null) && (Boolean.TRUE.equals(isImportToTransConfig))) {
				isImportToTrans = true;
			}

			BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] bkgEqArray =
					inBkgTrans.getEdiBookingEquipmentArray();

			// Units advised or received for the booking before this message. For X, those not
			// named in the message are released below.
			existingUnits = (ArrayList<Unit>) getUnitFinder().findUnitsAdvisedOrReceivedForOrder(book);
			if (bkgEqArray != null && bkgEqArray.length > 0) {
				HashMap unitEqoiDetails = createOrUpdateUnits(inEdiPostingContext, bkgEqArray, book, inLine, inTruckingCompany,
						inVesselVisit, inFacility, status, inRouting, isImportToTrans, isBookingDispatch, inCategory,
						inBkgTrans.getEdiBooking(), inMsgFunction, inBkgTrans.getEdiHazardArray(), replaceEqoiSet);
				if (unitEqoiDetails != null && !unitEqoiDetails.isEmpty()) {
					// Items and units touched by equipment lines come back under the EQOIS and
					// UNITS keys.
					if (unitEqoiDetails.get("EQOIS") != null) {
						eqoiSet.addAll((Set) unitEqoiDetails.get("EQOIS"));
					}
					if (unitEqoiDetails.get("UNITS") != null) {
						unitsList = (List<Unit>) unitEqoiDetails.get("UNITS");
					}

				}
			}
		}

		//Only when the msgFunction is X, then if equipment not exist in the booking, cancel preadvice of equipment
		if ("X".equals(inMsgFunction)) {
			if (existingUnits != null && !existingUnits.isEmpty()) {
				for (Unit unit : existingUnits) {
					// A unit the message does not name and that is still preadvised has its
					// preadvise cancelled and flushed, and a UNIT_CANCEL_PREADVISE service is
					// recorded.
					if (!unitsList.contains(unit) && unit.isUnitPreadvised()) {
						unit.cancelPreadvise();
						HibernateApi.getInstance().flush();
						getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE, unit);
					}
				}
			}
			//Adjust the quantity on the order item based on the quantity of units advised or received and the quantity in the message.
			List bkgEqArray = inBkgTrans.getEdiBookingEquipmentList();
			// The quantity alignment is skipped when the X message has no equipment lines.
			if (!bkgEqArray.isEmpty()) {
				for (Iterator<EquipmentOrderItem> it = eqoiSet.iterator(); it.hasNext(); ) {
					EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
					if (eqoi != null) {
						// The new quantity is the number of units advised or received on the item,
						// or its stored quantity when that number is 0, raised to the message
						// quantity if that is larger. Example: 2 units and message 5 give 5; 6
						// units and message 5 give 6.
						long eqQty = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi).size();
						if (eqQty == 0) {
							eqQty = eqoi.getEqoiQty();
						}
						if (!itemsQtyMap.isEmpty() && itemsQtyMap.containsKey(eqoi.getEqboiGkey())) {
							long eqoiEdiQty = itemsQtyMap.get(eqoi.getEqboiGkey());
							if (eqoiEdiQty >= eqQty) {
								eqQty = eqoiEdiQty;
							}
						}
						getEquipmentOrderManager().updateEqoiQuantity(eqoi, isBookingDispatch, eqQty);
						// The item must then not have more advised or received units than the new
						// quantity.
						validateOrderItemQtyAgainstCtrPreadvisedOrReceived(eqQty, eqoi);
					}
				}
			}
		}
		//Remove the existing order items that are no longer given; the ones that cannot be deleted get a zero quantity.
		if (existingEqboiSet != null && (isEmpty(inMsgFunction) || "X".equals(inMsgFunction))) {
			for (Iterator<EquipmentOrderItem> it = existingEqboiSet.iterator(); it.hasNext(); ) {
				boolean isDeleteSuccess = false;
				EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(it.next());
				// Items with a truck transaction are never deleted or zeroed here.
				ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
				String tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(eqoi.getPrimaryKey());
				// An old item the message no longer names is deleted when it has no units and no
				// truck transaction. A failed delete is only logged.
				if (existingEqboiSet.contains(eqoi) && !eqoiSet.contains(eqoi)) {
					if (getUnitFinder().findUnitsForOrderItem(eqoi).isEmpty() && tranNbrs == null) {
						try {
							(HibernateApi.getInstance()).delete(eqoi);
							it.remove();
							isDeleteSuccess = true;
						} catch (Exception inEx) {
							LOGGER.error(inEx);
						}
					}
					// An item that could not be deleted is set to 0, and for X its
					// still-preadvised units are released too.
					if (tranNbrs == null && !isDeleteSuccess) {
						eqoi.updateQty(0L);
						if ("X".equals(inMsgFunction)) {
							List<Unit> unitList = (List<Unit>) getUnitFinder().findUnitsAdvisedForOrderItem(eqoi);
							for (Unit unit : unitList) {
								if (unit.isUnitPreadvised()) {
									eqoi.cancelPreadvise(unit);
								}
							}
						}
					}
				}
			}
		}

		// LQ placards are recomputed over the touched items plus all of the booking's items.
		validateAndAddHazardLqPlacard(book, eqoiSet);
		postBookingFlags(inBkgTrans.getEdiBooking(), book);
		return book;
	}



    // Quiet lookup by number, line and visit. It gives null when there is no booking element, no
    // number or no match.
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

    // Freight kind precedence: the booking's own freight kind when it is MTY, FCL, LCL or BBK;
    // else MTY if the first equipment line's container status is MTY; else MTY if the first item
    // line's status is MTY; else FCL. Example: no booking freight kind, first container FCL and
    // first item MTY give MTY.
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

    // A booking element without a number fails with ERRKEY__ERROR_EQONBR_MISSING_FROM_EDI. A found
    // booking is returned unchanged. Otherwise Booking.findOrCreateBooking is called with the
    // routing's ports, so inRouting must be non-null on that path.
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

    // Writes booking-level fields from the message in two steps, first the fields and then the
    // hazards. A failure inside the first step skips its remaining fields. Violations from both
    // steps are chained and thrown together at the end, so a failing field does not block the
    // hazard update.
    private Booking updateBooking(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
                                  CarrierVisit inVesselVisit, FreightKindEnum inStatus, RoutingPoint inOrigin, RoutingPoint inDestination,
                                  ScopedBizUnit inTruckingCompany, Booking inBook, Routing inRouting, UnitCategoryEnum inCategory, List inEdiEntityAttributes, boolean inIsBkgAlreadyExist)
            throws BizViolation {
        BizViolation inBv = null;

        if (inBook != null) {
            try {
                // The freight kind status is overwritten on every update.
                inBook.setEqoEqStatus(inStatus);

                if (inVesselVisit != null) {
                    // The visit is stored by primary key only when one was resolved; otherwise the
                    // existing visit stays.
                    inBook.setFieldValue(OrdersField.EQO_VESSEL_VISIT, inVesselVisit.getPrimaryKey());
                }

                // Only ports present in the routing overwrite the booking's ports.
                postRouting(inBook, inRouting);

                if (inCategory != null) {
                    inBook.setEqoCategory(inCategory);
                }
                if (inOrigin != null) {
                    inBook.setEqoOrigin(inOrigin.getPointId());
                }
                // Destination precedence: the resolved destination point; otherwise a present
                // destination element sets its id, or sets null when the id is empty; otherwise
                // the booking element's destination text when it is not empty.
                if (inDestination != null) {
                    inBook.setEqoDestination(inDestination.getPointId());
                } else {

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

                // The shipper is looked up by id, name and code, each trimmed and capped at 80
                // with a warning. If it is not found and SHIPPER_CONSIGNEE creation is allowed, it
                // is created with a warning. Otherwise REFERENCED_ENTITY_NOT_FOUND names the id,
                // else the name, else the code.
                String shipperId = StringUtils.trim(getEdiShipperId(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperName = StringUtils.trim(getEdiShipperName(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperCode = StringUtils.trim(getEdiShipperCode(inBkgTrans, inEdiPostingContext.getWarnings()));
                String shipperCodeAgency = getEdiShipperCodeAgency(inBkgTrans, inEdiPostingContext.getWarnings());

                // A shipper element without id, name or code leaves the booking's shipper as it
                // is.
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
                        // The agent name is cut to 80 characters, with a warning.
                        agentID = trimIfMaxLengthExceeded(inEdiPostingContext.getWarnings(), agentID, "AgentName", 80);
                        inBook.updateEqoAgent(agentID);
                    }
                }
                if (inBkgTrans.getConsignee() != null) {

                    String consigneeId = StringUtils.trim(getEdiConsigneeId(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeName = StringUtils.trim(getEdiConsigneeName(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeCode = StringUtils.trim(getEdiConsigneeCode(inBkgTrans, inEdiPostingContext.getWarnings()));
                    String consigneeCodeAgency = getEdiConsigneeCodeAgency(inBkgTrans, inEdiPostingContext.getWarnings());

                    ScopedBizUnit consignee = null;
                    // The consignee follows the shipper's rules, applied only when a consignee
                    // element is present.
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
                // Set on every update, so the value is null when the message has no usable
                // trucking company.
                inBook.setEqoTruckCo(inTruckingCompany);

                postOwnedOrLeased(inBkgTrans, inEdiPostingContext.getWarnings(), inBook);

                postDispatchReserved(inBkgTrans, inEdiPostingContext.getWarnings(), inBook);

                EdiBooking ediBooking = inBkgTrans.getEdiBooking();

                // For an existing booking whose message carries an empty agent, the agent is
                // cleared only when ORDER_AGENT is in the nullify list; otherwise it is kept. A
                // new booking, or a message with an agent, goes through find-or-create.
                boolean isOrderAgentEmpty = isEmptyOrderAgent(ediBooking.getEdiBookingAgent());
                ScopedBizUnit bookingAgent = null;
                if (inIsBkgAlreadyExist && isOrderAgentEmpty) {
                    if (inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.ORDER_AGENT.getKey())) {
                        inBook.setEqoAgent(null);
                    }

                } else {
                    bookingAgent = findOrCreateBookingAgent(inEdiPostingContext, ediBooking.getEdiBookingAgent());
                }

                if (bookingAgent != null) {
                    inBook.setEqoAgent(bookingAgent);
                }
                // Notes and the client reference are always passed on, even when absent.
                String refnbr = ediBooking.getExportReferenceNbr();
                String notes = ediBooking.getBookingHandlingInstructions();
                inBook.updateNotesAndClientRef(notes, refnbr);

                // Pickup, stuffing and return locations are overwritten only when given.
                if (ediBooking.getEmptyPickupLocation() != null) {
                    inBook.setEqoEmptyPickupLocation(ediBooking.getEmptyPickupLocation());
                }

                if (ediBooking.getStuffingLocation() != null) {
                    inBook.setEqoStuffingLocation(ediBooking.getStuffingLocation());
                }

                if (ediBooking.getFullReturnLocation() != null) {
                    inBook.setEqoFullReturnLocation(ediBooking.getFullReturnLocation());
                }

                // The special stow id is found or created. Stow instruction lists posted at the
                // end may overwrite this first slot.
                String stowId = inBkgTrans.getSpecialStow();
                if (isNotEmpty(stowId)) {
                    SpecialStow stow = SpecialStow.findOrCreateSpecialStow(stowId);
                    inBook.setEqoSpecialStow(stow);
                }
                // Delivery dates count only when the element parsed to a Calendar. They are
                // converted to UTC using the context time zone set by the caller.
                Object latestDeliveryDt = ediBooking.getLatestDeliveryDate();
                if (latestDeliveryDt instanceof Calendar) { // Convert time to UTC
                    inBook.setEqoLatestDate(ArgoEdiUtils.convertLocalToUtcDate(latestDeliveryDt, inEdiPostingContext.getTimeZone()));
                }

                Object earliestDeliveryDt = ediBooking.getEarliestDeliveryDate();
                if (earliestDeliveryDt instanceof Calendar) {
                    inBook.setEqoEarliestDate(ArgoEdiUtils.convertLocalToUtcDate(earliestDeliveryDt, inEdiPostingContext.getTimeZone()));
                }
                postSpecialStowInstructions(inEdiPostingContext, ediBooking, inBook);
            } catch (Exception e) {
                // Only BizViolations, after unwrapping, are chained.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bv = (BizViolation) CarinaUtils.unwrap(e);
                    inBv = bv.appendToChain(inBv);
                }
            }
            try {
                // Hazards are attached in a separate step, so a field failure above does not block
                // them.
                EdiHazard[] ediHaz = inBkgTrans.getEdiHazardArray();
                attachHazardsToBkg(inBook, ediHaz, inBkgTrans.getMsgFunction());
            } catch (Exception e) {
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bv = (BizViolation) CarinaUtils.unwrap(e);
                    inBv = bv.appendToChain(inBv);
                }
            }
        }
        // All chained violations from both steps are thrown together.
        if (inBv != null) {
            throw inBv;
        }
        return inBook;
    }

    // Posts up to three booking stow instructions by position into the first, second and third
    // stow slots, updating a stow's description when the message gives one. An unknown stow id
    // leaves its slot untouched but still uses up the position. More than three instructions add a
    // warning.
    private void postSpecialStowInstructions(EdiPostingContext inEdiPostingContext, EdiBooking inEdiBooking, Booking inBook) {
        if(inEdiBooking != null) {

            List<SpecialStowInstruction> specialStowList = inEdiBooking.getSpecialStowInstructionsList();
            if (specialStowList != null) {
                for( int i = 0; i < specialStowList.size(); i++ ){
                    SpecialStowInstruction specialStowInstruction = specialStowList.get(i);
                    SpecialStow stow = getSpecialStow(specialStowInstruction.getId());

                    if (stow != null) {
                        if(isNotEmpty(specialStowInstruction.getDescription())) {
                            stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowInstruction.getDescription());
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
                if(specialStowList.size() > 3) {
                    BizViolation warning = BizWarning.create(ArgoPropertyKeys.ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED, null);
                    inEdiPostingContext.addWarning(warning);
                }

            }
        }

    }

    // An unrecognised dispatch priority adds a warning and leaves the order unchanged. An empty
    // one is ignored.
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
    // When inEdo is given, it is returned after updating. Otherwise an EDO or ELO is found or
    // created by number, and O is refused when the order already exists. Any other subtype leaves
    // the order null. The order number is required.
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

        // For a new EDO, the shipper text is the shipper name, else its organisation code id, else
        // the shipper code.
        String shipperId = getEdiShipperIdOrName(inBkgTrans, inOutWarnings);
        if (shipperId == null) {
            shipperId = getEdiShipperCode(inBkgTrans, inOutWarnings);
        }
        if (inEdo == null) {
            Facility facility = null;

            // The facility comes only from the dispatch facility element, and an unknown id gives
            // null.
            if (inBkgTrans.getDispatchFacility() != null) {
                facility = Facility.findFacility(inBkgTrans.getDispatchFacility().getFacilityId());
            }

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
                    // Line operators with EDO uniqueness by facility, given a known facility, get
                    // a facility-specific duplicate error. Otherwise the general duplicate error
                    // names the type key, the number and the line.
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
            if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
                // EDO creation uses the destination text, shipper and facility. ELO creation uses
                // the visit and the origin and destination points.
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

	// Maximum length of a trucking company code used as SCAC for a new company; longer codes are
	// cut.
	private static final int MAX_SCAC_LENGTH = 4;
	// Function code with which missing booking items are errors instead of being created, and with
	// which item quantities are always checked against existing units.
	private static final String LOADING_FROM = "U";
	// Function code for which existing booking items are re-quantified in
	// createOrUpdateEqOrderItems.
	private static final String ORDER_UPDATED = "O";
	// Organisation type passed when an organisation is created for a new trucking company.
	private static final String SCAC_COMPANY_CODE = "CO";
		
	// Mapping for EDI purpose on Booking - Equipment Order
	@Nullable
	private EquipmentOrder updateEquipmentOrder(EdiPostingContext inEdiPostingContext, BookingTransactionDocument.BookingTransaction inBkgTrans,
												CarrierVisit inVesselVisit, RoutingPoint inOrigin, RoutingPoint inDestination,
												List inOutWarnings, EquipmentOrder inEdo, Routing inRouting) throws BizViolation {
		// Writes order-level fields for EDO and ELO. Visit, routing and points are written only
		// when given; shipper and consignee as text. Trucking company and booking agent are always
		// set, null when the message gives none. Then owned/leased, dispatch priority, notes and
		// three delivery dates in UTC. The first BizViolation, after unwrapping, is thrown at once
		// and skips the remaining fields.
		if (inEdo != null) {
			try {
				// Vessel Visit
				if (inVesselVisit != null){
					inEdo.setEqoVesselVisit(inVesselVisit);
				}
				if (inRouting != null){
					postRouting(inEdo, inRouting);
				}
				if (inOrigin != null) {
					inEdo.setEqoOrigin(inOrigin.getPointId());
				}
				if (inDestination != null) {
					inEdo.setEqoDestination(inDestination.getPointId());
				}
				// Shipper
				String shipperId = getEdiShipperIdOrName(inBkgTrans, inOutWarnings);
				// Shipper text precedence: name, else organisation code id, else shipper code. An
				// empty result leaves the order's shipper unchanged.
				if (shipperId == null) {
					shipperId = getEdiShipperCode(inBkgTrans, inOutWarnings);
				}
				if (isNotEmpty(shipperId)) {
					inEdo.updateEqoShipper(shipperId);
				}

				// Consignee
				String consigneeId = getEdiConsigneeNameOrId(inBkgTrans, inOutWarnings);
				// The consignee follows the same precedence as the shipper.
				if (consigneeId == null) {
					consigneeId = getEdiConsigneeCode(inBkgTrans, inOutWarnings);
				}
				if (isNotEmpty(consigneeId)) {
					inEdo.updateEqoConsignee(consigneeId);
				}

				// Resolved by the same rule as in postBooking; an unresolved company only adds a
				// warning.
				ScopedBizUnit truckingCompany = getTruckingCompany(inBkgTrans, inOutWarnings);
				inEdo.setEqoTruckCo(truckingCompany);

				//Owned or leased only
				postOwnedOrLeased(inBkgTrans, inOutWarnings, inEdo);
				
				postDispatchReserved(inBkgTrans,inOutWarnings,inEdo);
				// The booking agent follows findOrCreateBookingAgent, so a missing agent with
				// creation disabled throws here.
				ScopedBizUnit bookingAgent = findOrCreateBookingAgent(inEdiPostingContext,
															 inBkgTrans.getEdiBooking().getEdiBookingAgent());
				inEdo.setEqoAgent(bookingAgent);

				String refnbr = inBkgTrans.getEdiBooking().getExportReferenceNbr();
				String notes = inBkgTrans.getEdiBooking().getBookingHandlingInstructions();
				inEdo.updateNotesAndClientRef(notes, refnbr);

				// Delivery dates are taken only when the EDI message gives them as calendar values,
				// and are converted from the posting time zone to UTC.
				Object latestDeliveryDt = inBkgTrans.getEdiBooking().getLatestDeliveryDate();
				if (latestDeliveryDt instanceof Calendar) {
					inEdo.setEqoLatestDate(ArgoEdiUtils.convertLocalToUtcDate(latestDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
				Object earliestDeliveryDt = inBkgTrans.getEdiBooking().getEarliestDeliveryDate();
				if (earliestDeliveryDt instanceof Calendar) {
					inEdo.setEqoEarliestDate(ArgoEdiUtils.convertLocalToUtcDate(earliestDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
				Object estimatedDeliveryDt = inBkgTrans.getEdiBooking().getEstimatedDeliveryDate();
				if (estimatedDeliveryDt instanceof Calendar) {
					inEdo.setEqoEstimatedDate(ArgoEdiUtils.convertLocalToUtcDate(estimatedDeliveryDt,
							inEdiPostingContext.getTimeZone())
					);
				}
			} catch(Exception e){
				if (CarinaUtils.unwrap(e) instanceof BizViolation){
					throw (BizViolation) CarinaUtils.unwrap(e);
				}	
			}
		}
		return inEdo;
	}
	
	// Gives null when the element is missing or has neither code nor name. Otherwise it finds or
	// creates the company, adding a warning when it stays unresolved.
	protected ScopedBizUnit getTruckingCompany(BookingTransactionDocument.BookingTransaction inBkgTrans,
			List inOutWarnings) {
		if (inBkgTrans.getTruckingCompany() == null) {
			return null;
		}
		String trckCode = inBkgTrans.getTruckingCompany().getTruckingCompanyCode();
		String trckCodeAgency = inBkgTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
		String trckName = inBkgTrans.getTruckingCompany().getTruckingCompanyName();
		return (!isNotEmpty(trckCode) && !isNotEmpty(trckName)) ? null : findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency,
				inOutWarnings);
	}

	// An unrecognised owned-or-leased value adds a warning and leaves the order unchanged. An
	// absent element is ignored.
	protected void postOwnedOrLeased(BookingTransactionDocument.BookingTransaction inBkgTrans,
			List inOutWarnings, EquipmentOrder inEquipmentOrder) {

		if (inBkgTrans.getOwnedOrLeasedOnly() != null){
			OwnedLeasedEnum ownedLeasedEnum = OwnedLeasedEnum.getEnum(inBkgTrans.getOwnedOrLeasedOnly());
			if (ownedLeasedEnum == null){
				BizViolation warning = BizWarning.create(OrdersPropertyKeys.INVALID_OWNED_LEASED_ID, null, inBkgTrans.getOwnedOrLeasedOnly());
				inOutWarnings.add(warning);
			}
			else {
				inEquipmentOrder.setEqoOwnedOrLeased(ownedLeasedEnum);
			}
		}

	}
	// Copies POL, POD1, POD2 and the optional port onto the order by primary key. Absent ports
	// keep the order's current values.
	private void postRouting(EquipmentOrder inEqOrder, Routing inRouting) {

		RoutingPoint pol = inRouting.getRtgPOL();
		RoutingPoint pod1 = inRouting.getRtgPOD1();
		RoutingPoint pod2 = inRouting.getRtgPOD2();
		RoutingPoint opt1 = inRouting.getRtgOPT1();

		if (pol != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POL, pol.getPrimaryKey());
		}
		if (pod1 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD1, pod1.getPrimaryKey());
		}
		if (pod2 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD2, pod2.getPrimaryKey());
		}
		if (opt1 != null) {
			inEqOrder.setFieldValue(OrdersField.EQO_POD_OPTIONAL, opt1.getPrimaryKey());
		}

	}

	@Nullable
	protected ScopedBizUnit findOrCreateTruckingCompany(String inTruckName, String inTruckCode,
			String inTruckCodeAgency, List inOutWarnings) {
		String truckCode = inTruckCode;
		ScopedBizUnit trckCompany = ScopedBizUnit.resolveScopedBizUnit(truckCode, inTruckCodeAgency, BizRoleEnum.HAULIER);

		if (trckCompany == null && StringUtils.isNotEmpty(inTruckName) && StringUtils.isNotEmpty(truckCode)
				&& StringUtils.isNotEmpty(inTruckCodeAgency)) {
			if (truckCode.length() > MAX_SCAC_LENGTH) {
				truckCode = truckCode.substring(0, MAX_SCAC_LENGTH);
			}
			MasterBizUnit masterBizUnit = MasterBizUnit.findBizUnit(truckCode, BizRoleEnum.HAULIER);
			if (masterBizUnit == null) {
				Organization org = Organization.findOrCreateOrganization(truckCode, inTruckName, SCAC_COMPANY_CODE);
				masterBizUnit = MasterBizUnit.createBizUnit(truckCode, BizRoleEnum.HAULIER, org, inTruckName);
				masterBizUnit.setFieldValue(ArgoRefField.BIZU_SCAC, truckCode);
				HibernateApi.getInstance().update(masterBizUnit);

			}
			IBizUnitManager bizUnitManager = getBizUnitManager();
			trckCompany = bizUnitManager.findOrCreateScopedBizUnit(truckCode, BizRoleEnum.HAULIER);
			trckCompany.setFieldValue(ArgoRefField.BZU_BIZU, masterBizUnit);
			trckCompany.setFieldValue(ArgoRefField.BZU_NAME, inTruckName);
			trckCompany.setFieldValue(ArgoRefField.BZU_SCAC, truckCode);
			HibernateApi.getInstance().update(trckCompany);
		}

		if (trckCompany == null) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.UNKNOWN_TRUCKING_COMPANY, null, inTruckName, truckCode, inTruckCodeAgency);
			inOutWarnings.add(warning);
		}

		return trckCompany;
	}

	private Set<EquipmentOrderItem> createOrUpdateEqOrderItems(EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inBkgitemArray, Booking inBook,
			boolean inIsBookingDispatch, String inMsgFunction, Map inQtyMap, Map inItemsQtyMap ) throws BizViolation {
		BizViolation bv = null;
		Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
		for (int count = 0; count < inBkgitemArray.length; count++) {
			try {
				String eqIso = inBkgitemArray[count].getISOcode();
				if (isEmpty(eqIso)) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_ISO_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
				} else {
						EquipType eqType = findActiveEquipType(eqIso);
						if (eqType == null) {
							throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
						}
						String ediSeqNbr = inBkgitemArray[count].getSequenceNumber();
						Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);

						// The item is matched by sequence number when the EDI gives one, otherwise by
						// equipment type; when nothing matches, a new item is created below.
						EquipmentOrderItem eqoi;
						if (seqNumber == null) {//no EDI sequence number exists on the interchanged item
							eqoi = resolveBookingOrderItemByType(inBook, eqType, inMsgFunction);
						} else {//sequence number exists in EDI for the item
							eqoi = resolveBookingOrderItemBySeqNbr(inBook, seqNumber, inMsgFunction);
							if (eqoi != null && eqType != null){
								updateEqType(eqoi,eqType);
							}
						}
						Long qty = safeGetLong(inBkgitemArray[count].getQuantity(), OrdersField.EQOI_QTY);
						int dbQty = 0;
						if (eqoi != null && eqoi.getEqoiQty() != null) {
							dbQty = eqoi.getEqoiQty().intValue();
						}
						int ediQty = 0;
						if (qty != null) {
							ediQty = qty.intValue();
						}
						if ((eqoi != null && (inMsgFunction == null || ORDER_UPDATED.equals(inMsgFunction) ||
								"X".equals(inMsgFunction)) || LOADING_FROM.equals(inMsgFunction))
								&& !"X".equals(inMsgFunction)){
								validateOrderItemQtyAgainstCtrPreadvisedOrReceived((long) ediQty, eqoi);
						}

						boolean isDefaultMsgFunction = isDefaultMsgFunction(inMsgFunction);
						List unitsList = null;
						if (eqoi != null) {
							unitsList = (List) getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi);
						}
						int unitListSize = (unitsList == null) ? 0 : unitsList.size();
						if ((("A".equals(inMsgFunction) && inQtyMap != null)
								|| ORDER_UPDATED.equals(inMsgFunction)
								|| "X".equals(inMsgFunction))
								&& eqoi != null) {
							String qtyKey = eqIso;
							if (seqNumber != null && !inBook.checkForOrderItemUniqueInLineOperator()) {
								qtyKey = ediSeqNbr;
							}
							if ((unitsList != null) && !unitsList.isEmpty() && inQtyMap != null
									&& inQtyMap.get(qtyKey) != null) {
								Long unitsEdiQty = 0L;
								unitsEdiQty = (Long) inQtyMap.get(qtyKey);
								int unitsEdiQtyValue = unitsEdiQty.intValue();
								int totalEqQty = unitListSize + unitsEdiQtyValue;
								qty = (long)getMaxValue(new int[]{totalEqQty, dbQty, ediQty});
							} else {
								qty = (long)(dbQty + ediQty);
							}
						}

						if (qty == null) {
							BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
							inEdiPostingContext.getWarnings().add(warning);
							qty = 0L;
						}
						if (eqoi != null) {
							// Set the quantity given in the EDI on an item not yet handled in this message
							if (!isDefaultMsgFunction && !eqoiSet.contains(eqoi) && !"A".equals(inMsgFunction)) {
								getEquipmentOrderManager().updateEqoiQuantity(eqoi, inIsBookingDispatch,
										Long.valueOf(ediQty));
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), Long.valueOf(ediQty));
								}
							} else {
								// With the default message function the quantity is at least the number of advised or received units
								qty = isDefaultMsgFunction ? (long)getMaxValue(new int[]{unitListSize, ediQty}) : qty.longValue();
								updateEqoiQuantityBasedOnTallyLimit(eqoi, inIsBookingDispatch, qty, inBkgitemArray[count]);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							}
						} else {
							// Create the item when none matches
							if (inIsBookingDispatch) {
								eqoi = EquipmentOrderItem.createOrderItemForEmptyDispatchOnly(inBook, qty,eqType, seqNumber);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							} else {
								eqoi = EquipmentOrderItem.createOrderItem(inBook, qty,eqType, seqNumber);
								if (inItemsQtyMap != null) {
									inItemsQtyMap.put(eqoi.getEqboiGkey(), qty);
								}
							}
						}
						Double tempReqC = null;
						Double tempReq = safeGetDoubleForTemp(inBkgitemArray[count].getTemperatureRequired(),
								OrdersField.EQOI_TEMP_REQUIRED);
						if(tempReq!=null){
							tempReqC = resolveReqTemp(tempReq.toString(), inBkgitemArray[count].getTemperatureRequiredUnit(), OrdersField.EQOI_TEMP_REQUIRED);
						}
						if(tempReqC!=null && eqoi!=null) {
							eqoi.updateRequiredTemp(tempReqC);
                            HibernateApi.getInstance().flush();
						}
						if (seqNumber != null) {
							eqoi.setEqoiSeqNbr(seqNumber);
						}
						EdiHazard[] ediHaz = inBkgitemArray[count].getEdiHazardArray();
						attachHazardsToEqoi(eqoi, ediHaz, inMsgFunction);
						updateEqoiDimension(inBkgitemArray[count], eqoi, inMsgFunction);
						updateEqoiTallyLimit(inBkgitemArray[count], eqoi);
						updateEqoiCommodity(inEdiPostingContext, inBkgitemArray[count], eqoi);
						updateEqoiGrossWeight(inBkgitemArray[count], eqoi);
						updateEqoiReeferRqmnts(inBkgitemArray[count], eqoi, inMsgFunction);
						updateEqoiGrade(inBkgitemArray[count], eqoi);
						updateEqoiFeature(inBkgitemArray[count], eqoi);
						updateEqoiRemarks(inBkgitemArray[count], eqoi);
						eqoiSet.add(eqoi);
				}
			}catch (Exception e) {
				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation)CarinaUtils.unwrap(e);
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv!=null) throw bv;
			updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);
		return eqoiSet;
	}

	private void updateEqoiQuantityBasedOnTallyLimit(EquipmentOrderItem inEqoi, boolean inIsBookingDispatch, Long inQty,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem) {
		Long tallyLimit = safeGetLong(inEdiBookingItem.getTallyLimit(), OrdersField.EQOI_TALLY_LIMIT);
		getEquipmentOrderManager().updateEqoiQuantity(inEqoi, inIsBookingDispatch, inQty, tallyLimit);
	}

	// This associates all the Booking Item by type regardless if it has seq number or not.
	private EquipmentOrderItem resolveBookingOrderItemByType(Booking inBook, EquipType inEqType, String inMsgFunction) throws BizViolation {
		EquipmentOrderItem eqoi = getOrdersFinder().findEqoItemByEqType(inBook,inEqType.getEqtypNominalLength(),
				inEqType.getEqtypIsoGroup(), inEqType.getEqtypNominalHeight(), DataSourceEnum.EDI_BKG);
		if (eqoi == null && LOADING_FROM.equals(inMsgFunction)) {
			throw BizViolation.create(InventoryPropertyKeys.EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND, null, inBook.getEqboNbr(), inEqType.getEqtypId());
		}
		return eqoi;
	}

	// Resolves the booking item by its sequence number so each item can be updated individually
	private EquipmentOrderItem resolveBookingOrderItemBySeqNbr(Booking inBook, Long inSeqNbr, String inMsgFunction) throws BizViolation {
		EquipmentOrderItem eqoi = getOrdersFinder().findEqoItemBySequenceNbr(inBook, inSeqNbr);
		if (eqoi == null && LOADING_FROM.equals(inMsgFunction)) {
			throw BizViolation.create(OrdersPropertyKeys.NO_ORDER_ITEM_WITH_SEQ_NUMBER, null, inBook.getEqboNbr(), inSeqNbr);
		}
		return eqoi;
	}

	protected void updateEqType(EquipmentOrderItem inItem, EquipType inEqType) {
		inItem.setEqoiEqHeight(inEqType.getEqtypNominalHeight());
		inItem.setEqoiEqIsoGroup(inEqType.getEqtypIsoGroup());
		inItem.setEqoiEqSize(inEqType.getEqtypNominalLength());
		inItem.setEqoiSampleEquipType(inEqType);
	}


	public static int getMaxValue(int[] inNumbers) {
		int maxValue = inNumbers[0];
		for (int i = 1; i < inNumbers.length; i++) {
			if (inNumbers[i] > maxValue) {
				maxValue = inNumbers[i];
			}
		}
		return maxValue;
	}

	protected Set createOrUpdateEqOrderItems(
			EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingItem[] inBkgitemArray,
			EquipmentOrder inEdo, String inMsgFunction, Map inQtyMap)
			throws BizViolation {

		BizViolation bv = null;

		Set eqoiSet = new HashSet();
		for (int count = 0; count < inBkgitemArray.length; count++) {

			try {

				String eqIso = inBkgitemArray[count].getISOcode();
				if (isEmpty(eqIso)) {
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_ISO_IS_REQUIRED, null);
					inEdiPostingContext.getWarnings().add(warning);
				} else {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					}
					OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

					String ediSeqNbr = inBkgitemArray[count].getSequenceNumber();
					Long seqNumber = safeGetLong(ediSeqNbr, OrdersField.EQOI_SEQ_NBR);
					EquipmentOrderItem eqoi;
					if(seqNumber == null) {
						eqoi = ordersFinder.findEqoItemByEqType(inEdo, eqType);
					} else {
						eqoi = EquipmentOrderItem.findEqoItemBySequenceNbr(inEdo,seqNumber);
						if(eqoi != null && eqType != null)  {
							updateEqType(eqoi, eqType);
						}
					}
					Long qty = safeGetLong(inBkgitemArray[count].getQuantity(), OrdersField.EQOI_QTY);
					int dbQty = 0;
					if (eqoi != null && eqoi.getEqoiQty() != null) {
						dbQty = eqoi.getEqoiQty().intValue();
					}
					int ediQty = 0;
					if (qty != null) {
						ediQty = qty.intValue();
						String mapKey = eqIso;
						if (ediSeqNbr != null) {
							mapKey = ediSeqNbr;
						}
						if (inQtyMap != null) {
							Long existingQty = (Long) inQtyMap.get(mapKey);
							if (existingQty == null) {
								inQtyMap.put(mapKey, qty);
							} else if(!"A".equals(inMsgFunction)) {
								qty += existingQty.longValue();
								inQtyMap.put(mapKey, qty);

							}
						}
					}
					if ("A".equals(inMsgFunction)) {
						if (inQtyMap != null && eqoi != null) {
							String qtyKey = eqIso;
							if (seqNumber != null && !inEdo.checkForOrderItemUniqueInLineOperator()) {
								qtyKey = ediSeqNbr;
							}
							List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
							if (unitsList != null && !unitsList.isEmpty()) {
								int unitListSize = unitsList.size();
								Long unitsEdiQty = 0L;
								if (inQtyMap != null && inQtyMap.get(qtyKey) != null) {
									unitsEdiQty = (Long) inQtyMap.get(qtyKey);
								}
								int unitsEdiQtyValue = unitsEdiQty.intValue();
								if ("A".equals(inMsgFunction)) {
									qty = (long) (unitsEdiQtyValue + dbQty);
								} else {
									int totalEqQty = unitListSize + unitsEdiQtyValue;
									qty = (long) getMaxValue(new int[]{totalEqQty, dbQty, ediQty});
								}
							} else {
								qty =(long) (dbQty + ediQty);
							}
						}
					}
					if (qty == null) {
						BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
						inEdiPostingContext.getWarnings().add(warning);
						qty = 0l;
					}
					if (eqoi != null) {
						eqoi.updateQty(qty);
						HibernateApi.getInstance().save(eqoi);
					} else {
						eqoi = EquipmentOrderItem.createOrderItem(inEdo, qty, eqType, seqNumber);
					}

					// Reading the Required Temperature from Booking Item level
					Double tempReqC = null;
					Double tempReq = safeGetDoubleForTemp(inBkgitemArray[count].getTemperatureRequired(), OrdersField.EQOI_TEMP_REQUIRED);

					if (tempReq != null) {
						String tempReqUnit = inBkgitemArray[count].getTemperatureRequiredUnit();
						tempReqC = resolveReqTemp(tempReq.toString(), tempReqUnit, OrdersField.EQOI_TEMP_REQUIRED);
					}

					//update temperature requirements at item level
					if (tempReqC != null && eqoi != null) {
						eqoi.updateRequiredTemp(tempReqC);
						HibernateApi.getInstance().flush();
					}

					if (seqNumber != null) {
						eqoi.setEqoiSeqNbr(seqNumber);
					}

					updateEqoiDimension(inBkgitemArray[count], eqoi, inMsgFunction);
					updateEqoiTallyLimit(inBkgitemArray[count], eqoi);
					updateEqoiCommodity(inEdiPostingContext, inBkgitemArray[count], eqoi);
					updateEqoiGrossWeight(inBkgitemArray[count], eqoi);
					updateEqoiReeferRqmnts(inBkgitemArray[count], eqoi, inMsgFunction);
					updateEqoiGrade(inBkgitemArray[count], eqoi);
					updateEqoiFeature(inBkgitemArray[count], eqoi);
					updateEqoiCondition(inBkgitemArray[count], eqoi);
					updateEqoiSafeWeightMin(inBkgitemArray[count], eqoi);
					updateEqoiCscExpiryDate(inBkgitemArray[count], eqoi);
					updateEqoiRemarks(inBkgitemArray[count], eqoi);

					eqoiSet.add(eqoi);
				}

			} catch (Exception e) {

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv != null) {
			throw bv;
		}

		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		return eqoiSet;
	}

	private Double resolveReqTemp(String inTempReq, String inTempUnit, MetafieldId inEqoiTempRequired) throws BizViolation {
		try {
			return convertTempToCel(inTempReq, inTempUnit, inEqoiTempRequired);
		} catch (UnitUtils.UnknownUnitException e) {
			throw BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, inTempUnit, OrdersField.EQOI_TEMP_REQUIRED, e);
		}
	}

	private HashMap createOrUpdateUnits(EdiPostingContext inEdiPostingContext,
			BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, Booking inBook,
			ScopedBizUnit inLine, ScopedBizUnit inTruckingCompany,
			CarrierVisit inVesselVisit, Facility inFacility,
			FreightKindEnum inStatus, Routing inRouting, boolean inIsImportToTrans,
			boolean inIsBookingDispatch, UnitCategoryEnum inCategory
			, EdiBooking inEdiBooking, String inMsgFunction, EdiHazard[] inEdiBkgHazards, Set inReplaceEqoiSet) throws BizViolation {

		Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
		ArrayList<Unit> units = new ArrayList<Unit>();

		HashMap unitsEqoiDetails = new HashMap();

		BizViolation bv = null;

		EdiUnitFinder ediUnitFinder = new EdiUnitFinder("booking");
		OrdersFinder ordersFinder = (OrdersFinder)Roastery.getBean("ordersFinder");

		inBook.getEqboNbr();
		getQtyMap(inBkgEqArray, inBook.checkForOrderItemUniqueInLineOperator());

		for (int count = 0; count < inBkgEqArray.length; count++) {

			try {

				EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();

				if (!isEmpty(eqIso)) {
					EquipType eqType = findActiveEquipType(eqIso);
					if (eqType == null) {
						throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
					}

					String bookingItemSeqNbr =  inBkgEqArray[count].getBkgItemEquipmentSeqNbr();
					Long seqNumber = safeGetLong(bookingItemSeqNbr, OrdersField.EQOI_SEQ_NBR);
					Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
					boolean updateQty = false;
					if (qty == null) {
						updateQty = true;
					}
					String eqId = ediContainer.getContainerNbr();
					if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
						throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
					}
					Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_BKG);
					EquipmentOrderItem eqoi = getEquipmentOrderManager().findEquipmentOrderItem(inBook, inIsBookingDispatch, eqType, updateQty, seqNumber,false,false,Boolean.TRUE,inReplaceEqoiSet);
					if (eqoi != null) {
						if (qty != null) {
							// An existing item matched for this container gets the EDI quantity,
							// e.g. 3 sent stays 3. Without an EDI quantity the item is
							// left unchanged.
							eqoi.updateQty(qty);
							HibernateApi.getInstance().update(eqoi);
						}
					} else {

						if (qty == null) {
							qty = 1L;
						}

						eqoi = EquipmentOrderItem.createOrderItem(inBook, qty, eqType, seqNumber);
					}

					container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

					Complex complex = ContextHelper.getThreadComplex();
					CarrierVisit ibCv = resolveInboundCv(inEdiPostingContext, inFacility, ediContainer);

					if (ibCv == null) {
						ibCv = CarrierVisit.getGenericTruckVisit(complex);
					}

					UnitCategoryEnum existingUnitCategory = null;
					Unit unit = null;

					UnitFacilityVisit ufv = null;
					ufv = ediUnitFinder.findOrCreateUfv(inEdiPostingContext, inFacility, container,
							inCategory, ibCv, inVesselVisit, inLine, inIsImportToTrans);
					unit = (null == ufv) ? null : ufv.getUfvUnit();
					if (ufv == null) {

						unit = findBookingUnit(inEdiPostingContext, inBook, inVesselVisit, container, inFacility,inCategory);

						//if unit is present and is export advised,set unit to null
						if (unit != null && UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState()) && UnitCategoryEnum.EXPORT.equals(unit.getUnitCategory())) {
							unit = null;
						}

						boolean inYard = false;
						if(unit != null) {
								existingUnitCategory = unit.getUnitCategory();
								if("O".equalsIgnoreCase(inMsgFunction)) {
									UnitFacilityVisit lufv = unit.getUnitActiveUfvNowActive();
									if (lufv != null && lufv.getUfvTimeIn() != null) {
										inYard=true;
									}
								}
						}

						if ((unit == null || (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && !inIsImportToTrans)) || inYard) {
							ufv = findOrCreateBookingUnit(inEdiPostingContext, complex, inFacility, eqId, eqType, container,
									inCategory, inLine, inVesselVisit, ibCv);
							unit = ufv.getUfvUnit();
						}
						updateDeclaredIbCv(unit, ibCv);
					}

					UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
					if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
						BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
						inEdiPostingContext.getWarnings().add(warning);
					} else {
						if (ufv == null && inFacility != null) {
							ufv = unit.getUfvForFacilityNewest(inFacility);
						}
						setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);
						if (inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {

							inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);

							Routing routing = null;
							if (inRouting != null) {
								routing = inRouting.getDefensiveCopy();
							}
							resolveAdvisedUnitCategory(inEdiPostingContext, unitVisitState, unit, inIsImportToTrans, routing, inVesselVisit, existingUnitCategory);

							//postUnitDetails
							postUnitDetails(inEdiPostingContext, unit, routing, ediContainer, inBkgEqArray[count], eqoi, inStatus,
									inEdiBooking, true, inEdiBkgHazards, inMsgFunction);

							if (inTruckingCompany != null) {
								getMngr().updateTruckingCo(unit, inTruckingCompany.getBzuGkey());
							}
							EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
							if (flexFields != null) {
								postFlexFields(inEdiPostingContext, unit, flexFields);
								postFlexFields(inEdiPostingContext, ufv, flexFields);
							}

							if (inIsBookingDispatch) {
								eqoi.validateEquipmentConformsToOrderItem(container, EqTypeGroupKindEnum.DISPATCH);
							} else {
								eqoi.validateEquipmentConformsToOrderItem(container, EqTypeGroupKindEnum.RECEIVE);
							}

							boolean isToValidateLine = "X".equalsIgnoreCase(inMsgFunction) || "O".equalsIgnoreCase(inMsgFunction);

							eqoi.preadviseUnit(unit, unit.getUnitRouting().getRtgDeclaredCv(), false,isToValidateLine);
							_hibernateApi.flush();
							finalizePosting(inEdiPostingContext, unit);
							units.add(unit);
							eqoiSet.add(eqoi);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(e);

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					if (inBv.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
						inBv.setSeverity(MessageLevel.WARNING);
						getMessageCollector().appendMessage(inBv);
					} else {
						bv = inBv.appendToChain(bv);
					}
				} else {
					//Unknown failure
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		}
		if (bv != null) {
			throw bv;
		}

		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		unitsEqoiDetails.put("EQOIS", eqoiSet);
		unitsEqoiDetails.put("UNITS", units);

		return unitsEqoiDetails;
	}


	private UnitFacilityVisit findOrCreateBookingUnit(EdiPostingContext inEdiPostingContext, Complex inCpx, Facility inUfvFacility, String inEqId, EquipType inEqType, Equipment inContainer, UnitCategoryEnum inCategory, ScopedBizUnit inLine, CarrierVisit inObCv, CarrierVisit inIbCv) throws BizViolation {
		UnitFacilityVisit ufv = findAndAdviseIftUnit(inEdiPostingContext, inCpx, inContainer, inUfvFacility, inObCv);

		if (ufv == null) {
			if (inIbCv == null) {
				inIbCv = CarrierVisit.getGenericTruckVisit(inCpx);
			}
			ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(inUfvFacility, inEqId, inEqType, inContainer, inCategory, inLine, inIbCv, inObCv, DataSourceEnum.EDI_BKG, null, EquipClassEnum.CONTAINER);

			if (ufv != null && ufv.isNewlyCreated()) {
				ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
				srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null, ufv.getUfvUnit());
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, ufv.getUfvUnit(), ufv);
			}
		}
		if (ufv == null) {
			throw BizFailure.create(InventoryPropertyKeys.UNIT_UFV_NOT_FOUND, null, inEqId, inUfvFacility);
		}

		return ufv;
	}


	/*
	 * Looks for a live unit departing by vessel in the facilities configured by BKG_USE_UNIT_IN_FACILITIES
	 * and, if one is found, advises that unit to the given facility.
	 */
	@Nullable
	private UnitFacilityVisit findAndAdviseIftUnit(EdiPostingContext inEdiPostingContext, Complex inCpx, Equipment inCtr, Facility inUfvFacility, CarrierVisit inVesselVisit) throws BizViolation {
		UnitFacilityVisit ufv = null;

		List<Facility> iftFcyList = getIftFacilitySetting(inEdiPostingContext,ArgoConfig.BKG_USE_UNIT_IN_FACILITIES);

		UnitFacilityVisit adjacentFcyUfv = findLiveUfvByDepartureModes(inCpx,
				iftFcyList, inCtr,
				new LocTypeEnum[]{LocTypeEnum.VESSEL});

		if (adjacentFcyUfv != null) {
			Unit unit = adjacentFcyUfv.getUfvUnit();
			CarrierVisit genericTv = CarrierVisit.getGenericTruckVisit(inCpx);
			ufv = unit.adviseToFacility(inUfvFacility, LocPosition.createLocPosition(genericTv, null, null), inVesselVisit);
		}

		if(ufv!=null) {
			setPostingRuleAttributesToPostingContext(inEdiPostingContext, ufv.getUfvUnit(), ufv);
		}

		return ufv;
	}

	private UnitCategoryEnum						 			deriveBookingCategory(final EdiPostingContext inEdiPostingContext,
																			  final EdiBooking inEdiBooking,
																			  Routing inRouting,
																			  RoutingPoint inCurrentPort)
					throws BizViolation {

		UnitCategoryEnum category = null;
		//check for the global config value of bkg equipment category.
		String bookingEqCategorySettingValue = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
		if (getBooleanConfigValue(bookingEqCategorySettingValue)) {
			String bookingCategory = inEdiBooking.getBookingCategory();
			if(isEmpty(bookingCategory)){
				//the booking category is required when the setting is on.
				throw BizViolation.createFieldViolation(InventoryPropertyKeys.BOOKING_CATEGORY_REQUIRED, null, null, bookingCategory);
			}
			category = UnitCategoryEnum.getEnum(bookingCategory);
		}

		if(category == null && inRouting != null){
			category = getUnitMngr().deriveUnitCategory(inRouting.getRtgPOL(), inRouting.getRtgPOD1(), inCurrentPort,
					null, null);
		}

		return (category == null)?UnitCategoryEnum.EXPORT:category;
	}

	@Nullable
	private Unit										findBookingUnit(final EdiPostingContext inPostingContext, final Booking inBkg, final CarrierVisit inVesselVisit,
																		final Container inContainer, final Facility inFacility, final UnitCategoryEnum inCategory) {
		return findOrderUnit(inPostingContext, inBkg, inVesselVisit, inContainer, inFacility, inCategory);
	}

	@Nullable
	protected Unit 								findEquipmentOrderUnit(final EdiPostingContext inPostingContext, final EquipmentOrder inEdo, final CarrierVisit inVesselVisit,
																	   final Container inContainer, final Facility inFacility) {
		return findOrderUnit(inPostingContext, inEdo, inVesselVisit, inContainer, inFacility, null);
	}


	@Nullable
	private Unit 										findOrderUnit(final EdiPostingContext inPostingContext, final EqBaseOrder inBkgOrder, final CarrierVisit inVesselVisit,
																	  final Container inContainer, final Facility inFacility, @Nullable final UnitCategoryEnum inCategory) {

		Unit unit = null;
		Collection<Unit> units = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inBkgOrder);
		if (units != null && !units.isEmpty()) {
			for (Unit eachUnit : units) {
				if (!UnitVisitStateEnum.RETIRED.equals(eachUnit.getUnitVisitState()) && eachUnit.getUnitEquipment().equals(inContainer)) {
					unit = eachUnit;
					break;
				}
			}
		}
		UnitFacilityVisit ufv = null; // fall back to the ufv of the container when the order has no matching unit.
		if (unit == null) {
			ufv = findUfv(inPostingContext, inVesselVisit, inContainer, inFacility, inCategory, null);
			if (ufv != null) {
				unit = ufv.getUfvUnit();
				if (unit != null && ufv.getUfvVerifiedForLoad()) {
					//should not need to processing further since the unit is verified for load.
					unit = null;
				}
			}
		}

		return unit;
	}

	@Nullable
	protected UnitFacilityVisit 						findUfv(final EdiPostingContext inPostingContext, final CarrierVisit inVesselVisit, final Equipment inEquipment,
																final Facility inFacility, final UnitCategoryEnum inCategory, final String inMsgFunction) {
		return findUfv(inPostingContext, inVesselVisit, inEquipment, inFacility, inCategory, inMsgFunction, true, null);
	}

	private void                                        resolveAdvisedUnitCategory(final EdiPostingContext inEdiPostingContext,
																				   final UnitVisitStateEnum inUnitVisitState,
																				   final Unit inUnit,
																				   final boolean inIsImportToTrans,
																				   final Routing inRouting,
																				   final CarrierVisit inVesselVisit,
																				   final UnitCategoryEnum inCategory) {

		if (UnitVisitStateEnum.ADVISED.equals(inUnitVisitState)) {
			if (UnitCategoryEnum.IMPORT.equals(inCategory) && inIsImportToTrans) {
				inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
				inEdiPostingContext.updateField(inUnit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inVesselVisit);
				if (inRouting != null) {
					inRouting.setRtgPOL(inUnit.getUnitRouting().getRtgPOL());
				}
			}
		}
	}

	private Set							                 createOrUpdateEquipmentOrderUnits(final EdiPostingContext inEdiPostingContext, final BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[] inBkgEqArray, final EquipmentOrder inEdo,
																				   final CarrierVisit inVesselVisit,
																					final Routing inRouting,
																					final boolean inIsImportToTrans,
																					final Facility inFacility,
																				   final EdiBooking inEdiBooking,
																				   final EquipmentOrderSubTypeEnum inBookingType,
																				   final Map<String, Long> inMap,
																				   final EdiHazard[] inEdiBookingHazards,
																				   final String inMsgFunction)
					throws BizViolation {

		Set eqoiSet = new HashSet();
		BizViolation bv = null;
		// summing up the qty per eqo item to update Orders.
        Map<String, Long> equipmentQtyMap = new HashMap<String, Long>();

		for (int count = 0; count < inBkgEqArray.length; count++) {
			try {
				EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
				String eqIso = ediContainer.getContainerISOcode();

				if (isEmpty(eqIso)) {
					continue;
				}

				EquipType eqType = findActiveEquipType(eqIso);
				if (eqType == null) {
					throw BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
				}


				String eqId = ediContainer.getContainerNbr();
				// can not have a empty container id, that is not supported on our system.
				if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
					throw BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
				}

				Container container = Container.findContainer(eqId);
				if (container == null) {
					//a missing container is reported as a warning
					throw BizWarning.create(ArgoPropertyKeys.EQUIPMENT_NOT_FOUND, null, eqId);
				}
				container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

				EquipmentOrderItem eqoi = findEqoi(inEdo, eqType, inBkgEqArray[count].getBkgItemEquipmentSeqNbr());

				Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
				Long seqNumber = safeGetLong(inBkgEqArray[count].getBkgItemEquipmentSeqNbr(), OrdersField.EQOI_SEQ_NBR);
				if (eqoi != null) {
					if (qty != null) {
	                    // update qty for this iso.
						Long mapQty = equipmentQtyMap.get(eqIso);
						if (mapQty == null) {
							equipmentQtyMap.put(eqIso, qty);
						} else {
							equipmentQtyMap.put(eqIso, mapQty + qty);
						}
                        // make sure line-item qty updated correctly.
                        Long itemQty = (inMap == null) ? null : inMap.get(eqIso);
                        Long equipmentQty = equipmentQtyMap.get(eqIso);
                        if (itemQty != null && itemQty >= equipmentQty) {
	                        eqoi.updateQty(itemQty);
                        } else {
                            eqoi.updateQty(equipmentQty);
                        }
                        HibernateApi.getInstance().update(eqoi);
					} else {
						 //quantity is null but equipment is present: increment by 1 when all of the item's quantity is already reserved.
						 boolean isReserved = isUnitAlreadyReservedForSameEqoi(eqoi, container, inBookingType);
						  if(!isReserved) {
							  int reservedQty = 0;
							  if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
								  reservedQty = getUnitFinder().findUnitsReservedForOrderItem(eqoi).size();
							  }
							  if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
								  // if ELO, the units are reserved as soon as they have already been preadvised.
								  reservedQty = getUnitFinder().findUnitsForOrderItem(eqoi).size();
							  }
							  int eqoiQty = eqoi.getEqoiQty().intValue();
							  if(eqoiQty == reservedQty) {
								  eqoi.updateQty(eqoi.getEqoiQty() + 1);
							  }
						 }
					}
				} else {
					qty = (qty == null) ? 1 : qty.longValue(); //default quantity is 1.
					eqoi =   EquipmentOrderItem.createOrderItem(inEdo, qty, eqType, seqNumber);
				}

				Unit unit = findEquipmentOrderUnit(inEdiPostingContext, inEdo, inVesselVisit, container, inFacility);
				UnitFacilityVisit ufv = null;
				if (unit == null) {
					throw BizWarning.create(InventoryPropertyKeys.FULL_ID_FOUND_NONE, null, eqId);
				}
				//Check if unit is already Departed, if yes then add a Warning not to reserve
				UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
				if(UnitVisitStateEnum.DEPARTED.equals(unitVisitState)){
					BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId() );
					inEdiPostingContext.getWarnings().add(warning);
					continue;
				}

	        	resolveAdvisedUnitCategory(inEdiPostingContext, unitVisitState, unit, inIsImportToTrans, inRouting, inVesselVisit, unit.getUnitCategory());

				if (ufv == null && inFacility != null) {
					ufv = unit.getUfvForFacilityNewest(inFacility);
				} else {
					ufv = unit.getUnitActiveUfvNowActive();
				}
				setPostingRuleAttributesToPostingContext(inEdiPostingContext, unit, ufv);

				// When the posting rules reject a unit, that line is skipped and the remaining
				// lines are still processed.
				if (inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
					postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEqArray[count], eqoi, FreightKindEnum.MTY, inEdiBooking, true, inEdiBookingHazards, inMsgFunction);

					CarrierVisit outboundCv = findContainerOutbound(ediContainer);
					if (outboundCv != null && ufv != null) {
						ufv.updateObCv(outboundCv); //post the outbound carrier to the ufv.
					}

					ScopedBizUnit truckCmp = inEdo.getEqoTruckCo();
					if(truckCmp != null){
						getMngr().updateTruckingCo(unit, truckCmp.getBzuGkey());
					}
					EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
					if (flexFields != null) {
						postFlexFields(inEdiPostingContext, unit, flexFields);
						postFlexFields(inEdiPostingContext, ufv, flexFields);
					}


					boolean isReserved = isUnitAlreadyReservedForSameEqoi(eqoi, container, inBookingType);
					if(!isReserved) {
						eqoi.reserveEq(container, inFacility);
					}

					//check for the bkg equip line level config value bkg equipment category.
					String lineConfig = inEdiPostingContext.getConfigValue(ArgoConfig.BKG_EQUIP_CATEGORY);
					if (getBooleanConfigValue(lineConfig)) {
						String containerCategory = ediContainer.getContainerCategory();
						if(containerCategory != null){
							inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.getEnum(containerCategory));
						}
					}

					finalizePosting(inEdiPostingContext, unit);
					eqoiSet.add(eqoi);
				} else {
					//posting rules do not allow this unit: skip this line
					continue;
				}
			} catch (Exception e) {
				LOGGER.error(e);

				if (CarinaUtils.unwrap(e) instanceof BizViolation) {
					BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
					// The received-container case is downgraded and sent to the message collector.
					// It is not appended to the chain, so it does not fail the posting.
					if (inBv.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
						inBv.setSeverity(MessageLevel.WARNING);
						getMessageCollector().appendMessage(inBv);
					} else {
						bv = inBv.appendToChain(bv);
					}
				} else {
					BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
					bv = inBv.appendToChain(bv);
				}
			}
		} //end of for

		if (bv != null) {
			throw bv;
		}

		updateBkgItemWithSeqNbr(inEdiPostingContext, eqoiSet);

		return eqoiSet;
	}

	private void updateEqoiQuantity(final EquipmentOrderItem inEqoi, final long inQuantity){
		inEqoi.setEqoiQty(inQuantity);
	}

	private boolean isUnitAlreadyReservedForSameEqoi(final EquipmentOrderItem inEqoi, final Container inContainer, final EquipmentOrderSubTypeEnum inBookingType){
		if(inEqoi != null) {
			Collection<Unit> reservedUnits = null;
			if (EquipmentOrderSubTypeEnum.EDO.equals(inBookingType)) {
				reservedUnits = getUnitFinder().findUnitsReservedForOrderItem(inEqoi);
			}
			if (EquipmentOrderSubTypeEnum.ELO.equals(inBookingType)) {
				// if ELO, the units are reserved as soon as they have already been preadvised.
				reservedUnits = getUnitFinder().findUnitsForOrderItem(inEqoi);
			}
			if(reservedUnits != null && !reservedUnits.isEmpty()){
				for(Unit unit : reservedUnits){
					if(unit.getUnitEquipment().equals(inContainer)){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Nullable
	protected CarrierVisit								findContainerOutbound(EdiContainer inEdiContainer) {
		CarrierVisit outboundCv = null;
		if (inEdiContainer != null) {
			String outboundMode = inEdiContainer.getContainerDeclaredOutboundMode();
			if (ArgoEdiUtils.isNotEmpty(outboundMode)) {
				LocTypeEnum outboundEnum = LocTypeEnum.getEnum(outboundMode);
	            outboundCv = CarrierVisit.getGenericCarrierVisitForMode(ContextHelper.getThreadComplex(), outboundEnum);
			}
		}
		return outboundCv;
	}

	/**
	 * Cancel the units of the EQOI, then delete it. Return true if the EQOI was deleted, false otherwise.
	 *
	 * @return boolean
	 */
	protected boolean removeEquipmentOrderItem(final EdiPostingContext inEdiPostingContext, final EquipmentOrderItem inEqoi, final Facility inFacility, final String inMsgFunction) {
		boolean isEqoiRemoved = false;

		try {
			EquipmentOrderSubTypeEnum orderSubType = null;
			if(inEqoi != null){
				orderSubType = inEqoi.getEqboiOrder().getEqboSubType();
			}
			if (EquipmentOrderSubTypeEnum.EDO.equals(orderSubType) || EquipmentOrderSubTypeEnum.ELO.equals(orderSubType)) {
				//If EDO or ELO, the units should all be cancelled first and then remove the line.
				if (cancelReservedUnits(inEdiPostingContext, inEqoi, inFacility, inMsgFunction)) {
					deleteEqoi(inEqoi);
					isEqoiRemoved = true;
				}
			} else {
				cancelPreadvisedUnits(inEqoi, inFacility); //need to cancel the preadvised units to release the equipment in order to be checked for errors.
				deleteEqoi(inEqoi);
				isEqoiRemoved = true;
			}
		} catch (Exception e) {
			LOGGER.error(e);

			if (CarinaUtils.unwrap(e) instanceof BizViolation) {
				BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
				Long zero = new Long(0);
				//reserved, received and appointment violations become warnings and the item quantity is set to zero
				for (Iterator bvItr = inBv.iterator(); bvItr.hasNext(); ) {
					BizViolation bvNext = (BizViolation) bvItr.next();
					if (bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RESERVED_SHOULD_NOT_ALLOW_DELETE) || bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVED_SHOULD_NOT_ALLOW_DELETE)
							|| bvNext.getMessageKey().equals(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT)) {
						inEqoi.updateQty(zero);
						bvNext.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bvNext);
					} else if (bvNext.getMessageKey().equals(InventoryPropertyKeys.UNIT_NOT_PREADVISED_COMPLEX)) {
						bvNext.setSeverity(MessageLevel.WARNING);
						inEdiPostingContext.addWarning(bvNext);
					} else {
						inEdiPostingContext.addViolation(bvNext);
					}
				}
			}
		}

		return isEqoiRemoved;
	}

	protected void								deleteEqoi(final EquipmentOrderItem inEqoi) throws BizViolation {
  		//Cancel the gate appointments of the order item and refuse the delete if it had any
		ArgoRoadManager argoRoadMgr = (ArgoRoadManager)Roastery.getBean("argoRoadManager");
		boolean hasGateAppointment = argoRoadMgr.cancelAppointmentForOrderItem(inEqoi.getPrimaryKey());
		if (hasGateAppointment) {
			throw BizViolation.create(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT, null,
					inEqoi.getEqoiSampleEquipType().getEqtypId());
		}

		try {
			_hibernateApi.delete(inEqoi);
		} catch (BizFailure e) {
			throw e;
		} catch (Exception e) {
			throw BizFailure.wrap(e);
		}
	}

	private void									cancelPreadvisedUnits(EquipmentOrderItem inEqoi, Facility inFacility) throws BizViolation {
		List unitsList = (List) getUnitFinder().findUnitsForOrderItem(inEqoi);

		Unit unit;
		BizViolation bvChain = null;

		for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext(); ) {
			try {
				unit = (Unit) itUnits.next();
				if (inFacility != null) {
					inEqoi.cancelPreadvise(unit, inFacility);
				} else {
					inEqoi.cancelPreadvise(unit);
				}
			} catch (BizViolation inBizViolation) {
				bvChain = inBizViolation.appendToChain(bvChain);
			}
		}

		HibernateApi.getInstance().flush();

		if (bvChain != null) {
			throw bvChain;
		}
	}

	private boolean									cancelReservedUnits(EdiPostingContext inEdiPostingContext, EquipmentOrderItem inEqoi, Facility inFacility, String inMsgFunction) throws BizViolation {
		boolean isAllReservedUnitsCancelled = true;
		List unitsList = (List) getUnitFinder().findUnitsForOrderItem(inEqoi);
		Unit unit;


		for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext(); ) {
			unit = (Unit) itUnits.next();
			boolean isReservedUnitCancelled = cancelReservation(inEdiPostingContext, null, unit, inEqoi , inFacility, inMsgFunction);
			if (!isReservedUnitCancelled) {
				isAllReservedUnitsCancelled = false;
			}
		}
		return isAllReservedUnitsCancelled;
	}

    @Nullable
    private UnitFacilityVisit findUfv(EdiPostingContext inPostingContext, CarrierVisit inVesselVisit, Equipment inEquipment,
                                      Facility inFacility, UnitCategoryEnum inCategory, String inMsgFunction,
                                      boolean inOnlyLiveUnit, Unit inUnit) {
        UnitFacilityVisit ufv = null;
        if (inVesselVisit != null) {
            ufv = getUnitFinder().findLiveUfvByObCarrier(inFacility, inEquipment, inVesselVisit);
        }
        if (ufv == null) {
            if (inOnlyLiveUnit) {
                ufv = findLiveUnitFacilityVisit(inEquipment, inFacility, inCategory);
            } else {
                ufv = findLiveAndDepartedUfv(inEquipment, inFacility, inCategory, inUnit);
            }
            Boolean isDelete = isNotEmpty(inMsgFunction) ?
                    inMsgFunction.equalsIgnoreCase("E") : Boolean.FALSE;
            // An export unit already past inbound is only matched when its outbound visit is generic
            if (!isDelete && UnitCategoryEnum.EXPORT.equals(inCategory) && ufv != null
                    && ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)
                    && !isObCvGeneric(inVesselVisit, ufv)) {
                LOGGER.debug("BookingPosterPea.findUfv():Returned null for an export unit");
                return null;
            }
            boolean isImportToTrans = getIsImportToTranship(inPostingContext);
            // Fall back to an import unit when imports may become transhipments
            if (ufv == null && isImportToTrans) {
                if (inOnlyLiveUnit) {
                    ufv = findLiveUnitFacilityVisit(inEquipment, inFacility, UnitCategoryEnum.IMPORT);
                } else {
                    ufv = findLiveAndDepartedUfv(inEquipment, inFacility, UnitCategoryEnum.IMPORT, null);
                }
            }
        }
        // Set the posting rule attributes on the posting context.
        if (ufv != null) {
            setPostingRuleAttributesToPostingContext(inPostingContext, ufv.getUfvUnit(), ufv);
        }
        return ufv;

    }

    private void incrementEqoiCancelReserveEqCount(EquipmentOrderItem inEqoi,
                                                   HashMap<EquipmentOrderItem, Long> inEqoiCancelReserveCount) {
        if (inEqoiCancelReserveCount.containsKey(inEqoi)) {
            inEqoiCancelReserveCount.put(inEqoi, (inEqoiCancelReserveCount.get(inEqoi) + 1));
        } else {
            inEqoiCancelReserveCount.put(inEqoi, 1L);
        }
    }

    private boolean cancelReservation(EdiPostingContext inEdiPostingContext,
                                      CarrierVisit inVesselVisit, Unit inUnit,
                                      EquipmentOrderItem inEqoi, Facility inFacility, String inMsgFunction)
            throws BizViolation {

        boolean isReservationCancel = false;
        UnitFacilityVisit ufv = findUfv(inEdiPostingContext, inVesselVisit, inUnit.getUnitEquipment(), inFacility, null, inMsgFunction, false, inUnit);
        UfvTransitStateEnum transitStateEnum = ufv != null ? ufv.getUfvTransitState() : null;
        if (UfvTransitStateEnum.S60_LOADED.equals(transitStateEnum)) {
            MessageCollectorUtils.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_IS_ALREADY_LOADED, inUnit.getUnitId());
        } else if (UfvTransitStateEnum.S70_DEPARTED.equals(transitStateEnum)) {
            MessageCollectorUtils.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, inUnit.getUnitId());
        } else {
            inEqoi.cancelReservation(inUnit);
            _hibernateApi.flush();
            isReservationCancel = true;
        }
        return isReservationCancel;
    }

    protected void updateEqoiGrossWeight(EdiBookingItem inEdiBookingItem,
                                         EquipmentOrderItem inEqoi) {
        String grosswtSt = inEdiBookingItem.getGrossWeight();
        Double grosswt = safeGetDouble(grosswtSt, OrdersField.EQOI_GROSS_WEIGHT);
        if (grosswt != null) {
            inEqoi.updateGrossWeight(grosswt);
        }
    }

    protected void updateEqoiSafeWeightMin(EdiBookingItem inEdiBookingItem,
                                           EquipmentOrderItem inEqoi) {
        String safewtSt = inEdiBookingItem.getSafeWeight();
        Double safewt = safeGetDouble(safewtSt, OrdersField.EQOI_SAFE_WEIGHT_MIN);
        if (safewt != null) {
            inEqoi.updateSafeWeightMin(safewt);
        }
    }

    private void updateEqoiRequiredTemp(EdiBookingItem inEdiBookingItem,
                                        EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {
        String reqTemp = inEdiBookingItem.getTemperatureRequired();
        String reqTempUnit = inEdiBookingItem.getTemperatureRequiredUnit();
        Double tempReqC = null;
        Double tempReq = safeGetDoubleForTemp(reqTemp, OrdersField.EQOI_TEMP_REQUIRED);
        if (tempReq != null) {
            tempReqC = resolveReqTemp(tempReq.toString(), reqTempUnit, OrdersField.EQOI_TEMP_REQUIRED);
            if (tempReqC != null) {
                inEqoi.setFieldValue(OrdersField.EQOI_TEMP_REQUIRED, tempReqC);
            }
        } else if ("X".equals(inMsgFunction)) {
            inEqoi.setFieldValue(OrdersField.EQOI_TEMP_REQUIRED, tempReqC);
        }
        EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
        order.computeHasReefers(inEqoi.getEqboiGkey(), tempReqC);

    }

    protected void updateEqoiCscExpiryDate(EdiBookingItem inEdiBookingItem,
                                           EquipmentOrderItem inEqoi) {
        String cscExpiryDateSt = inEdiBookingItem.getCSCExpiry();
        if (cscExpiryDateSt != null && cscExpiryDateSt.length() < 6 && cscExpiryDateSt.length() > 3) {
            inEqoi.updateCscExpiryDate(cscExpiryDateSt);
        }
    }

    protected void updateEqoiRemarks(EdiBookingItem inEdiBookingItem,
                                     EquipmentOrderItem inEqoi) {
        String remarks = inEdiBookingItem.getRemarks();
        if (isNotEmpty(remarks)) {
            inEqoi.updateRemarks(remarks);
        }
    }

    protected void updateEqoiCommodity(EdiPostingContext inEdiPostingContext,
                                       EdiBookingItem inEdiBookingItem,
                                       EquipmentOrderItem inEqoi) throws BizViolation {
        Commodity cmdy = ArgoEdiUtils.validateCommodity(inEdiPostingContext, inEdiBookingItem.getEdiCommodity());
        if (inEqoi != null && inEdiBookingItem.getEdiCommodity() != null) {
            String cmdDescription = inEdiBookingItem.getEdiCommodity().getCommodityDescription();
            if (cmdDescription != null && cmdDescription.length() > 45) {
                cmdDescription = cmdDescription.substring(0, 45);
            }
            inEqoi.updateCommodity(cmdy, cmdDescription);
        }
    }

    protected void updateEqoiGrade(EdiBookingItem inEdiBookingItem,
                                   EquipmentOrderItem inEqoi) throws BizViolation {
        if ((inEdiBookingItem.getGradeId() != null)
                && isNotEmpty(inEdiBookingItem.getGradeId())) {
            String gradeId = inEdiBookingItem.getGradeId();
            EquipGrade grade = EquipGrade.findEquipGrade(gradeId);
            if (grade == null) {
                throw BizViolation.create(OrdersPropertyKeys.INVALID_GRADE_ID, null, gradeId);
            }
            inEqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, grade.getEqgrdGkey());
        }
    }

    protected void updateEqoiFeature(EdiBookingItem inEdiBookingItem,
                                     EquipmentOrderItem inEqoi) throws BizViolation {
        if ((inEdiBookingItem.getFeatureId() != null)
                && isNotEmpty(inEdiBookingItem.getFeatureId())) {
            String featureId = inEdiBookingItem.getFeatureId();
            EquipFeature feature = EquipFeature.findEquipFeature(featureId);
            if (feature == null) {
                throw BizWarning.create(OrdersPropertyKeys.INVALID_FEATURE_ID, null, featureId);
            }
            inEqoi.setEqoiFtr(feature);
        }
    }

    protected void updateEqoiReeferRqmnts(EdiBookingItem inEdiBookingItem,
                                          EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {
        if (inEdiBookingItem != null) {
            Double ventreq = null;
            VentUnitEnum ventUnit = null;
            ReeferRqmnts reeferRqmnts = inEdiBookingItem.getEdiReeferRqmnts();
            if (reeferRqmnts != null) {

                if (isNotEmpty(reeferRqmnts.getRfVentRequired())) {
                    String ventRequired = ArgoEdiUtils.ediRfrVentSettingCode2Value(reeferRqmnts.getRfVentRequired());
                    if (isNotEmpty(ventRequired)) {
                        ventreq = new Double(ventRequired);
                    }
                    ventUnit = VentUnitEnum.getEnum(reeferRqmnts.getRfVentRequiredUnit());
                    if (ventUnit == null) {
                        ventUnit = VentUnitEnum.PERCENTAGE;
                    }
                }
                Double humdyrq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfHumidityRequired(), OrdersField.EQOI_HUMIDITY_REQUIRED);
                Double co2rq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfCo2Required(), OrdersField.EQOI_CO2_REQUIRED);
                Double o2rq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfO2Required(), OrdersField.EQOI_O2_REQUIRED);


                if (co2rq != null) {
                    inEqoi.setEqoiCo2Required(co2rq);
                }
                if (o2rq != null) {
                    inEqoi.setEqoiO2Required(o2rq);
                }
                if (ventreq != null) {
                    inEqoi.setEqoiVentRequired(ventreq);
                }
                if (ventUnit != null) {
                    inEqoi.setEqoiVentUnit(ventUnit);
                }
                if (humdyrq != null) {
                    inEqoi.setEqoiHumidityRequired(humdyrq);
                }
            }
            updateEqoiRequiredTemp(inEdiBookingItem, inEqoi, inMsgFunction);
        }
    }

    private void updateEqoiCondition(EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi)
            throws BizViolation {
        if (isNotEmpty(inEdiBookingItem.getConditionId())) {
            String conditionId = inEdiBookingItem.getConditionId();
            EquipCondition eqCondition = EquipCondition.findEquipCondition(conditionId);
            if (eqCondition == null) {
                throw BizViolation.create(OrdersPropertyKeys.INVALID_CONDITION_ID, null, conditionId);
            }
            inEqoi.setEqoiEqCondition(eqCondition);
        }

    }

    // verify if this port is in the visit's itinerary
    private void verifyIfPortInItin(MetafieldId inField, RoutingPoint inPoint, CarrierVisit inVesselVisit) throws BizViolation {
        if (inVesselVisit == null || inPoint == null) {
            return;
        }
        VisitDetails cvd = inVesselVisit.getCvCvd();
        Facility fcy = inVesselVisit.getCvFacility();
        if (cvd != null && !fcy.isFcyNonOperational()) {
            if (cvd.getCvdItinerary() == null || !cvd.getCvdItinerary().isPointInItinerary(inPoint)) {
                throw BizViolation.createFieldViolation(InventoryPropertyKeys.ROUTING__POINT_NOT_IN_ITINERARY, null,
                        inField,
                        inPoint,
                        cvd.getCvdCv());
            }
        }
    }

    protected void postUnitDetails(EdiPostingContext inEdiPostingContext,
                                   Unit inUnit, Routing inRouting,
                                   EdiContainer inEdiContainer,
                                   EdiBookingEquipment inEdiBookingEquipment,
                                   EquipmentOrderItem inEqoi,
                                   FreightKindEnum inBookingStatus,
                                   EdiBooking inEdiBooking,
                                   boolean inPostLineOperator,
                                   EdiHazard[] inBookingHazard,
                                   String inMsgFunction) throws BizViolation {
        Equipment container = inUnit.getUnitEquipment();
        boolean isEdiDataSource = DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource());
        List ediEntityAttributes = getEntityPropertySetting(inEdiPostingContext, ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        if (inPostLineOperator) {
            postOnlyLineOperator(inEdiPostingContext, inUnit, inEdiContainer.getContainerOperator());
        }
        if (container.isTareWeightUpdateAllowed()) {
            postTareWeight(inEdiPostingContext, container, inEdiContainer);
        }

        if (container.isSafeWeightUpdateAllowed()) {
            postSafeWeight(inEdiPostingContext, container, inEdiContainer);
        }

        postEqMaterial(inEdiPostingContext, container, inEdiContainer);
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inEqoi.getEqboiOrder().getEqboSubType())) {
            UnitFacilityVisit ufv = inUnit.getUnitActiveUfvNowActive();
            CarrierVisit obCv = null;
            if (ufv != null) {
                obCv = ufv.getUfvActualObCv();
            }
            CarrierVisit rtgDeclaredCv = inRouting == null ? null : inRouting.getRtgDeclaredCv();
            if (obCv != null && rtgDeclaredCv != null &&
                    (obCv.isLocked() || rtgDeclaredCv.isLocked())) {
                if (validateRtgUpdateAllowed(ufv, obCv, inRouting)) {
                    obCv.validateCvLocked();
                    inRouting.getRtgDeclaredCv().validateCvLocked();
                }
            }

        }
        if (!inUnit.stopBookingRtgDetailsUpdate(inUnit.getUnitGkey())) {
            postRouting(inEdiPostingContext, inUnit, inRouting, inEdiContainer, inMsgFunction);
        } else {
            LOGGER.warn("Loadlist had been received for unit  " + inUnit.getUnitId() + ". Cannot update ROUTING information.");
        }
        postUnitFreightKind(inEdiPostingContext, inUnit, inEdiContainer, inBookingStatus);
        postGrossWeight(inEdiPostingContext, inUnit, inEdiContainer, isEdiDataSource);
        postVerifiedGrossMass(inEdiPostingContext, inUnit, inEdiContainer, isEdiDataSource);
        postSpecialStowInstructions(inEdiPostingContext, inUnit, inEdiContainer, inEdiBooking);
        postUnitSeals(inEdiPostingContext, inUnit, inEdiContainer);
        postExam(inEdiPostingContext, inUnit, inEdiContainer);
        if (!inUnit.stopBookingOOGDetailsUpdate(inUnit.getUnitGkey())) {
            postOog(inEdiPostingContext, inUnit, inEdiContainer.getDimension(), ediEntityAttributes);
        } else {
            LOGGER.warn("Loadlist had been received for unit :" + inUnit.getUnitId() + ". Cannot update OOG information.");
        }
        postDamage(inEdiPostingContext, inUnit.getUnitPrimaryUe(), inEdiContainer.getDamageArray());
        postRemark(inEdiPostingContext, inUnit, inEdiContainer);
        postGoodsBase(inEdiPostingContext, inUnit, inEdiBookingEquipment.getEdiCommodity());
        EquipmentState eqs = inUnit.getUnitPrimaryUe().getUeEquipmentState();
        EdiOperator ediOperator = inEdiContainer.getContainerOperator();
        ScopedBizUnit eqUserScopedBizUnit = null;
        if (ediOperator != null) {
            String lineOperatorId = ediOperator.getOperator();
            String lineOperatorIdAgency = ediOperator.getOperatorCodeAgency();
            eqUserScopedBizUnit = resolveScopedBizUnitForLineOperator(inEdiPostingContext, lineOperatorId, lineOperatorIdAgency);
        }

        if (eqs != null) {
            postEqsOwner(inEdiPostingContext, eqs, inEdiContainer.getContainerOwner());
            if (eqUserScopedBizUnit != null) {
                postEquipmentOperator(inEdiPostingContext, ContextHelper.getThreadDataSource(), container, eqs, eqUserScopedBizUnit);
            }
            postEqsPrevOperator(inEdiPostingContext, eqs, inEdiContainer.getContainerPreviousOperator());
        }

        if (!inUnit.stopBookingReeferDetailsUpdate(inUnit.getUnitGkey())) {
            Temperature temperature = inEdiContainer.getTemperature();
            if (!"X".equalsIgnoreCase(inMsgFunction)) {
                if (temperature == null) {
                    postReeferRequirements(inEdiPostingContext, inUnit, inEdiContainer,
                            inEdiBookingEquipment.getEdiCommodity(), inEqoi, ediEntityAttributes);
                } else {
                    postReeferRequirementDetails(inEdiPostingContext, inUnit, temperature, inEdiBookingEquipment.getEdiReeferRqmnts(), ediEntityAttributes);
                }
            } else {
                postReeferRequirementForReplaceMessage(inEdiPostingContext, inUnit, inEdiContainer, temperature, inEqoi, inEdiBookingEquipment.getEdiReeferRqmnts(), ediEntityAttributes);
            }
        } else {
            LOGGER.warn("Loadlist had been received for unit " + inUnit.getUnitId() + ". Cannot update REEFER information.");
        }
        if (!inUnit.stopBookingHazardsDetailsUpdate(inUnit.getUnitGkey())) {
            EdiHazard[] ediHazards = inEdiBookingEquipment.getEdiHazardArray();
            boolean isPropagateBookingHazards = getIsPropagateBookingHazardsToUnit(inEdiPostingContext);
            boolean noEdiHazards = ediHazards == null || (ediHazards != null && ediHazards.length == 0);
            boolean allowHazUpdate = !noEdiHazards;
            if (noEdiHazards) {
                if (isPropagateBookingHazards && inBookingHazard != null) {
                    ediHazards = inBookingHazard;
                    allowHazUpdate = true;
                } else if (ediEntityAttributes != null
                        && ediEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_HAZARDS.getKey())) {
                    allowHazUpdate = true;
                }
            }
            if (allowHazUpdate) {
                postHazards(inEdiPostingContext, inUnit, ediHazards);
            }
        } else {
            LOGGER.warn("Loadlist had been received for unit " + inUnit.getUnitId() + ". Cannot update HAZARD information.");
        }
    }

	private boolean validateRtgUpdateAllowed(UnitFacilityVisit inUfv, CarrierVisit inCv, Routing inRouting) throws BizViolation {
		RoutingPoint rpPol = inRouting.getRtgPOL();
		verifyIfPortInItin(OrdersField.EQO_POL, rpPol, inCv);
		RoutingPoint unitPol = inUfv.getUfvUnit().getUnitRouting().getRtgPOL();
		if (rpPol != null && unitPol != null && !unitPol.equals(rpPol)) {
			return true;
		}

		RoutingPoint rpPod1 = inRouting.getRtgPOD1();
		verifyIfPortInItin(OrdersField.EQO_POD1, rpPod1, inCv);
		RoutingPoint unitPod = inUfv.getUfvUnit().getUnitRouting().getRtgPOD1();
		if (rpPod1 != null && unitPod != null && !unitPod.equals(rpPod1)) {
			return true;
		}

		if (!inRouting.getRtgDeclaredCv().equals(inUfv.getUfvActualObCv())) {
			return true;
		}

		return false;
	}

	private void postReeferRequirementForReplaceMessage(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiContainer inEdiContainer, final Temperature inTemperature, final EquipmentOrderItem inEqoi, final ReeferRqmnts inEdiReeferRqmnts, final List inEdiEntityAttributes) {
		try {
			String minTemp = null;
			String maxTemp = null;
			String prefTemp = null;
			boolean isToNullifyUnitReefer = inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_REEFER.getKey());

			Temperature temperature = inEdiContainer.getTemperature();
			if (temperature != null) {
				minTemp = temperature.getMinTemperature();
				maxTemp = temperature.getMaxTemperature();
				prefTemp = temperature.getPreferredTemperature();
			} else {
				Double tempRequired = inEqoi.getEqoiTempRequired();
				prefTemp = tempRequired != null ? tempRequired.toString() : null;
			}

			final GoodsBase goods = inUnit.ensureGoods();
			final com.talbero.inventory.business.units.ReeferRqmnts oldReeferRqmnts = goods.getGdsReeferRqmnts();
			final com.talbero.inventory.business.units.ReeferRqmnts reeferRqmnts = goods.getGdsReeferRqmnts() == null ? new com.talbero.inventory.business.units.ReeferRqmnts() : goods.getGdsReeferRqmnts().makeCopy();

			if (inEdiReeferRqmnts != null) {
				resolveReeferRqmnts(inEdiPostingContext, inEdiReeferRqmnts, reeferRqmnts, isToNullifyUnitReefer);
			} else
				resolveOrderItemReeferDetails(inEdiPostingContext, inEqoi, reeferRqmnts, isToNullifyUnitReefer);

			setTempInfo(minTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MIN_C, isToNullifyUnitReefer);
			setTempInfo(maxTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MAX_C, isToNullifyUnitReefer);
			setTempInfo(prefTemp, reeferRqmnts, UnitField.RFREQ_TEMP_REQUIRED_C, isToNullifyUnitReefer);

			inEdiPostingContext.updateField(goods, InventoryField.GDS_REEFER_RQMNTS, reeferRqmnts, true,
					new ICallBack() {
						public void execute() {
							goods.setGdsReeferRqmnts(reeferRqmnts);
							inUnit.setFieldValue(UnitField.UNIT_REQUIRES_POWER, reeferRqmnts.getRfreqTempRequiredC() != null);
						}
					});

			if (inUnit.getUnitGoods() != null) {
				Double tempReq = inUnit.getUnitGoods().getGdsReeferRqmnts() != null ? inUnit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC() : null;
				if (oldReeferRqmnts != null) {
					inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_TEMP_REQUIRED_C, oldReeferRqmnts.getRfreqTempRequiredC(), tempReq);
				}
			}

		} catch (BizViolation inBv) {
			inEdiPostingContext.addViolation(inBv);
		}

	}

	private void resolveOrderItemReeferDetails(EdiPostingContext inEdiPostingContext, EquipmentOrderItem inEqoi, com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts, boolean inIsToNullifyUnitReefer) {
		Double eqoiVentRequired = inEqoi.getEqoiVentRequired();
		Double eqoiCo2Required = inEqoi.getEqoiCo2Required();
		Double eqoiO2Required = inEqoi.getEqoiO2Required();
		Double eqoiHumidityRequired = inEqoi.getEqoiHumidityRequired();

		if (eqoiVentRequired != null) {
			VentUnitEnum ventUnit = inEqoi.getEqoiVentUnit();
			// No vent unit on the order item: fall back to PERCENTAGE
			if(ventUnit == null) {
				ventUnit = VentUnitEnum.PERCENTAGE;
			}
			inReeferRqmnts.setRfreqVentUnit(ventUnit);
			inReeferRqmnts.setRfreqVentRequired(eqoiVentRequired);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqVentUnit(null);
			inReeferRqmnts.setRfreqVentRequired(null);
		}

		if (eqoiCo2Required != null) {
			inReeferRqmnts.setRfreqCO2Pct(eqoiCo2Required);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqCO2Pct(null);
		}

		if (eqoiO2Required != null) {
			inReeferRqmnts.setRfreqO2Pct(eqoiO2Required);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqO2Pct(null);
		}

		if (eqoiHumidityRequired != null) {
			inReeferRqmnts.setRfreqHumidityPct(eqoiHumidityRequired);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqHumidityPct(null);
		}
	}

	@Nullable
	protected CarrierVisit resolveInboundCv(EdiPostingContext inEdiPostingContext, Facility inFacility, EdiContainer inEdiContainer) {

		String cvId = inEdiContainer.getContainerDeclaredInboundId();
		String cvMode = inEdiContainer.getContainerDeclaredInboundMode();
		CarrierVisit cv = null;

		if (isNotEmpty(cvMode)) {
			LocTypeEnum locType = LocTypeEnum.getEnum(cvMode);
			Complex complex = ContextHelper.getThreadComplex();

			if (locType == null) {
				inEdiPostingContext.addWarning(BizWarning.create(ArgoPropertyKeys.INFO, null, "carrier mode not supported: " + cvMode));
				return null;
			}

			if (isNotEmpty(cvId) && !CarrierVisit.isGenericId(cvId)) {


				if (LocTypeEnum.TRAIN.equals(locType)) {
					cv = CarrierVisit.findTrainVisit(complex, inFacility, cvId);

				} else if (LocTypeEnum.VESSEL.equals(locType)) {
					cv = CarrierVisit.findVesselVisit(inFacility, cvId);
				} else if (LocTypeEnum.TRUCK.equals(locType)) {
					cv = CarrierVisit.findOrCreateTruckVisitForEdi(inFacility, cvId);
				}

			}

			if (cv == null) { // Default to generic CVs
				if (LocTypeEnum.TRAIN.equals(locType)) {
					cv = CarrierVisit.getGenericTrainVisit(complex);
				} else if (LocTypeEnum.TRUCK.equals(locType)) {
					cv = CarrierVisit.getGenericTruckVisit(complex);
				} else if (LocTypeEnum.VESSEL.equals(locType)) {
					cv = CarrierVisit.getGenericVesselVisit(complex);
				}
			}
		}
		return cv;
	}

	protected void updateDeclaredIbCv(Unit inUnit, CarrierVisit inIbCv) {

		CarrierVisit unitIbCv = inUnit.getUnitDeclaredIbCv();
		if (inIbCv != null && (unitIbCv == null || unitIbCv.isGenericCv())) {
			inUnit.updateDeclaredIbCv(inIbCv);
		}
	}

	private void postUnitFreightKind(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, final FreightKindEnum inBookingStatus) {
		String containerStatus = inEdiContainer.getContainerStatus();
		if (isEmpty(containerStatus)) {
			if (inBookingStatus != null) {
				inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_FREIGHT_KIND, inBookingStatus);
			} else {
				registerMissingFieldViolation(inEdiPostingContext, InventoryField.UNIT_FREIGHT_KIND);
			}

		} else {
			postFreightKind(inEdiPostingContext, inUnit, containerStatus);
		}
	}

	private void postSpecialStowInstructions(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, EdiBooking inEdiBooking) {

		List<SpecialStowInstruction> containerSpecialStowList = inEdiContainer.getSpecialStowInstructionsList();

		if (containerSpecialStowList != null && !containerSpecialStowList.isEmpty()) {
			for (int i = 0; i < containerSpecialStowList.size(); i++) {
				SpecialStowInstruction specialStowInstruction = containerSpecialStowList.get(i);
				SpecialStow stow = getSpecialStow(specialStowInstruction.getId());
				if (stow != null) {
					if (isNotEmpty(specialStowInstruction.getDescription())) {
						stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowInstruction.getDescription());
					}
					if (i == 0) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW, stow);
					}
					if (i == 1) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW2, stow);
					}
					if (i == 2) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW3, stow);
					}
				}
			}

			if (containerSpecialStowList.size() > 3) {
				BizViolation warning = BizWarning.create(ArgoPropertyKeys.ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED, null);
				inEdiPostingContext.addWarning(warning);
			}
		} else if (inEdiBooking != null) {

			List<SpecialStowInstruction> specialStowList = inEdiBooking.getSpecialStowInstructionsList();
			if (specialStowList != null && !specialStowList.isEmpty()) {
				for (int i = 0; i < specialStowList.size(); i++) {
					SpecialStowInstruction specialStowInstruction = specialStowList.get(i);
					SpecialStow stow = getSpecialStow(specialStowInstruction.getId());
					if (stow != null) {
						if (isNotEmpty(specialStowInstruction.getDescription())) {
							stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowInstruction.getDescription());
						}
						if (i == 0) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW, stow);
						}
						if (i == 1) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW2, stow);
						}
						if (i == 2) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW3, stow);
						}
					}
				}
			}
		}
	}

	protected void postHazards(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiHazard[] inEdiHazards) {
		final GoodsBase goods = inUnit.ensureGoods();
		ValueObject[] hazValueObjects = new ValueObject[inEdiHazards.length];
		for (int haziCount = 0; haziCount < inEdiHazards.length; haziCount++) {
			hazValueObjects[haziCount] = ediHazard2ValueObject(inEdiPostingContext, inEdiHazards[haziCount]);
		}
		final ValueObject[] hazValueObjectsPersist = hazValueObjects;

		inEdiPostingContext.updatePropertyGroup(goods, PropertyGroupEnum.HAZARDS,
												new ICallBack() {
													public void execute() {
														goods.getGdsHazards();
														if (inEdiHazards == null || inEdiHazards.length == 0) {
															goods.attachHazards(null);
														} else {
															if (!isImdgClassResolvable(inEdiHazards[0])) {
																return;
															}
															Hazards newHazards = Hazards.createHazardsEntity();
															if (newHazards != null) {
																newHazards.setHazardsHazItemsVao(hazValueObjectsPersist);
															}
															goods.attachHazards(newHazards, inEdiPostingContext.getTracedFieldChanges());
														}
													}
												}
		);
	}

	private void postRouting(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final Routing inRouting, final EdiContainer inEdiContainer, String inMsgFunction) {
		if (inRouting == null) {
			return;
		}

		if (inEdiContainer == null) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_CONTAINER, null);
		}

		// Override certain Routing info from the POSTED values
		String grpId = inEdiContainer.getContainerGroupCode();
		Group group = null;
		if (isNotEmpty(grpId)) {
			group = Group.findOrCreateGroup(inEdiContainer.getContainerGroupCode());
		}
		LOGGER.info("updateGroup: set Group to " + group);

		group = group != null ? group : (inUnit.getUnitRouting() != null ? inUnit.getUnitRouting().getRtgGroup() : null);
		inRouting.setRtgGroup(group);
		if (inRouting.getRtgCarrierService() == null && inUnit.getUnitRouting() != null && inUnit.getUnitRouting().getRtgCarrierService() != null) {
			inRouting.setRtgCarrierService(inUnit.getUnitRouting().getRtgCarrierService());
		}

		LOGGER.info("updateRouting: set Routing to the unit");
		if (inMsgFunction != null && ("U".equals(inMsgFunction))) {
			ScopedBizUnit line = inUnit.getUnitLineOperator();
			LineOperator lineOp = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, line.getPrimaryKey());
			if (BookingRollEnum.ROLL.equals(lineOp.getLineopBkgRoll())) {
				updateUnitRoutingDetails(inEdiPostingContext, inUnit, inRouting);
			}
		} else {
			inEdiPostingContext.updateField(inUnit, inUnit.getUnitActiveUfvNowActive(), InventoryField.UNIT_ROUTING, inRouting, true, null);
		}
	}

	private void updateUnitRoutingDetails(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final Routing inRouting) {
		final UnitFacilityVisit ufv = inUnit.getUnitActiveUfvNowActive();
		inEdiPostingContext.updateField(inUnit, ufv, InventoryField.UNIT_ROUTING, inRouting, true, new ICallBack() {
			public void execute() {
				inUnit.setUnitRouting(inRouting);
				if (ufv != null) {
					final CarrierVisit rtgDeclaredCv = inUnit.getUnitRouting().getRtgDeclaredCv();
					inEdiPostingContext.updateField(ufv, inUnit, InventoryField.UFV_INTENDED_OB_CV, rtgDeclaredCv, true, new ICallBack() {
						public void execute() {
							ufv.updateObCv(rtgDeclaredCv);
						}
					});
				}
			}
		});
	}

	@Nullable
	private RoutingPoint getRoutingPoint(final Port inPort, final MetafieldId inPointField) throws BizViolation {
		RoutingPoint rp = null;
		String portId = inPort.getPortId();
		String portIdConvention = inPort.getPortIdConvention();

		if (isNotEmpty(portId) && isNotEmpty(portIdConvention)) {
			portId = portId.trim();
			rp = RoutingPoint.resolveRoutingPointFromEncoding(portIdConvention, portId);
			if (rp == null) {
				throw BizViolation.createFieldViolation(OrdersPropertyKeys.UNRECOGNIZED_ROUTING_POINT, null, inPointField, portId);
			}
		}
		return rp;
	}


	private void postReeferRequirements(final EdiPostingContext inEdiPostingContext, final Unit inUnit, EdiContainer inEdiContainer, EdiCommodity inEdiCommodity, EquipmentOrderItem inEqoi,
													  List inEdiEntityAttributes) {
		try {
			String minTemp = null;
			String maxTemp = null;

			String ventSetting = null;
			String ventSettingUnit = null;
			// check to see if there is unit.unitReefer on the edi field
			boolean isToNullifyUnitReefer = inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_REEFER.getKey());

			Temperature temperature = inEdiContainer.getTemperature();
			Commodity commodity = inEqoi.getEqoiCommodity();

			Double tempRequired = inEqoi.getEqoiTempRequired();

			final GoodsBase goods = inUnit.ensureGoods();
			final com.talbero.inventory.business.units.ReeferRqmnts oldReeferRqmnts = goods.getGdsReeferRqmnts();

			final com.talbero.inventory.business.units.ReeferRqmnts reeferRqmnts = (goods.getGdsReeferRqmnts() == null) ?
											new com.talbero.inventory.business.units.ReeferRqmnts() : goods.getGdsReeferRqmnts().makeCopy();

			if (commodity == null && tempRequired == null && isToNullifyUnitReefer) {
				reeferRqmnts.setRfreqTempRequiredC(null);
				reeferRqmnts.setRfreqTempLimitMaxC(null);
				reeferRqmnts.setRfreqTempLimitMinC(null);
			}
			if (commodity != null) {
				maxTemp = (commodity.getCmdyTempMax() == null) ? null : commodity.getCmdyTempMax().toString();
				minTemp = (commodity.getCmdyTempMin() == null) ? null : commodity.getCmdyTempMin().toString();
			}

			// this temperature here is the tempRequired taken from equipRequest.
			final String prefTemp = (tempRequired == null) ? null : tempRequired.toString();


			Boolean unitRequiresPower = inUnit.getUnitRequiresPower();

			// We need to make sure that a future booking message does not override the requires power to set it to false, when not required
			// Hence, temperature should indicate if reefer for booking massages
			if(unitRequiresPower == null || !unitRequiresPower || (unitRequiresPower && (temperature != null))) {
				inUnit.setFieldValue(InventoryField.UNIT_REQUIRES_POWER, isReefer(temperature));
			}

			VentSettings ventSettings = null;
			if (inEdiCommodity != null && inEdiCommodity.getCommodityVentSettings() != null) {
				ventSettings = inEdiCommodity.getCommodityVentSettings();
				if (ventSettings != null) {
					ventSetting = ventSettings.getValue();
					ventSettingUnit = ventSettings.getUnit();
				}
			} else {
				Double ventRequired = inEqoi.getEqoiVentRequired();
				ventSetting = (ventRequired  == null) ? null : ventRequired.toString();
				VentUnitEnum ventUnit = inEqoi.getEqoiVentUnit();
				ventSettingUnit = (ventUnit == null) ? null : ventUnit.getKey();
			}

			validateReeferRqmntsExists(inUnit,  temperature, ventSettings);
			setTempInfo(minTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MIN_C,isToNullifyUnitReefer);
			setTempInfo(maxTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MAX_C,isToNullifyUnitReefer);
			setTempInfo(prefTemp, reeferRqmnts, UnitField.RFREQ_TEMP_REQUIRED_C,isToNullifyUnitReefer);
			setVentPct(ventSetting,ventSettingUnit, reeferRqmnts, isToNullifyUnitReefer);
			inEdiPostingContext.updateField(goods,
					InventoryField.GDS_REEFER_RQMNTS,
					reeferRqmnts,
					true, new ICallBack() {
							public void execute() {
								goods.setGdsReeferRqmnts(reeferRqmnts);
								inUnit.setFieldValue(UnitField.UNIT_REQUIRES_POWER, (reeferRqmnts.getRfreqTempRequiredC() == null) ? false : true);
							}
						});
			if (inUnit.getUnitGoods() != null){
				Double tempReq = (inUnit.getUnitGoods().getGdsReeferRqmnts() == null) ? null : inUnit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC();
				if (oldReeferRqmnts != null){
                    inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_TEMP_REQUIRED_C, oldReeferRqmnts.getRfreqTempRequiredC(), tempReq);
                }
			}
		} catch (BizViolation inBv) {
			// record the violation on the posting context instead of failing the posting
			inEdiPostingContext.addViolation(inBv);

		}
	}

	private boolean isReefer(Temperature inTemperature) {
		if(inTemperature!=null && (isNotEmpty(inTemperature.getMaxTemperature()) ||
				isNotEmpty(inTemperature.getMinTemperature()) ||
				isNotEmpty(inTemperature.getPreferredTemperature()))) {
			return true;
		}

		return false;
	}

	/**
	 * This method takes care of temperature related to reefer requirements.
	 * @param inPrefTemp - in Celsius
	 * @param inReeferRqmnts
	 * @param inTempFieldId - can either be RFREQ_TEMP_LIMIT_MIN_C - I.E: Min Temperature,
	 *                        or RFREQ_TEMP_LIMIT_MAX_C - I.E: Max Temperature
	 *                        or RFREQ_TEMP_REQUIRED_C - I.E: Preferred Temperature
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void setTempInfo(final String inPrefTemp,
							 final com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts,
							 MetafieldId inTempFieldId,
							 boolean inIsToNullifyUnitReefer) throws BizViolation {
		if (inReeferRqmnts == null) {
			throw BizFailure.create("null inReeferRqmnts");
		}

		String tempUnit = TemperatureUnitEnum.C.getKey();
		Double temp = resolveReqTemp(inPrefTemp, tempUnit, inTempFieldId);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setTempRequired: set " + inTempFieldId.getFieldId() +
					" temp to <" + temp + ">");
		}
		if (UnitField.RFREQ_TEMP_LIMIT_MIN_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempLimitMinC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempLimitMinC(null);
			}
		} else if (UnitField.RFREQ_TEMP_LIMIT_MAX_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempLimitMaxC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempLimitMaxC(null);
			}
		} else if (UnitField.RFREQ_TEMP_REQUIRED_C.getFieldId().equals(inTempFieldId.getFieldId())) {
			if(temp != null) {
				inReeferRqmnts.setRfreqTempRequiredC(temp);
			}
			else if(inIsToNullifyUnitReefer) {
                inReeferRqmnts.setRfreqTempRequiredC(null);
			}
		}
	}

	  private boolean validateReeferRqmntsExists(Unit inUnit,  Temperature inTemperature, VentSettings inVentSettings) {
        boolean proceed = false;

		EquipType equipType;
		Equipment container = inUnit.getPrimaryEq();
		equipType = container.getEqEquipType();

		boolean isTempControlled = equipType.isTemperatureControlled();
		boolean withVentilation = (equipType.getEqtypIsoGroup() == EquipIsoGroupEnum.VH);
		boolean tempExists = inTemperature != null && isNotEmpty((inTemperature).getPreferredTemperature());

		if(LOGGER.isInfoEnabled()){
			LOGGER.info("checkIfReeferRqmntsRequired: equipType: " + equipType);
		}
        if (isTempControlled && (!tempExists)) {
			//unit is of temperature controlled type however, booking does not have a preferred Temp set.
			LOGGER.info("checkIfReeferRqmntsRequired: container is temperature controlled");
		} else if ( withVentilation && (inVentSettings == null)) {
			LOGGER.info("checkIfReeferRqmntsRequired: container needs ventilation");
			BizViolation warning = BizWarning.create(InventoryPropertyKeys.STOWPLAN_CONTAINER_WITH_VENTILATION_REQUIRES_VENT_PCT,
								   null,
								   UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED,
								   container.getEqIdFull());
			getMessageCollector().appendMessage(warning);

		} else if ((inTemperature == null) && (inVentSettings == null)) {
			LOGGER.info("checkIfReeferRqmntsRequired: null temperature, null vent settings");

		} else if ((!isTempControlled) && tempExists) {
			LOGGER.info("checkIfReeferRqmntsRequired: temperature controlled not required but temperature is present");
			BizViolation warning = BizWarning.create(InventoryPropertyKeys.STOWPLAN__TEMP_NOT_REQUIRED,
					null, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, container.getEqEquipType().getEqtypId());
			getMessageCollector().appendMessage(warning);
		} else {
           proceed = true;
		}
        return proceed;
    }

	private void setVentPct(String inVentSettingValue,String inVentSettingUnit, com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts, boolean inIsToNullifyUnitReefer) {
		if (inReeferRqmnts == null) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_REEFER, null);
		}

		if (isEmpty(inVentSettingValue)) {
			if(inIsToNullifyUnitReefer) {
				inReeferRqmnts.setRfreqVentRequired(null);
				inReeferRqmnts.setRfreqVentUnit(null);
			}
			return;
		}

		VentUnitEnum ventUnit = VentUnitEnum.getEnum(inVentSettingUnit);
		if (ventUnit == null) {
			ventUnit = VentUnitEnum.PERCENTAGE;
		}

		Double ventPct = null;
		if(isNotEmpty(inVentSettingValue)) {
			String value = ArgoEdiUtils.ediRfrVentSettingCode2Value(inVentSettingValue);
			if (value == null) {
				ventPct = new Double(inVentSettingValue);
			} else {
				ventPct = new Double(value);
			}
			inReeferRqmnts.setRfreqVentRequired(ventPct);
			inReeferRqmnts.setRfreqVentUnit(ventUnit);
		}
		else if(inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqVentRequired(null);
			inReeferRqmnts.setRfreqVentUnit(null);
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("setReeferRequirements: set vent percentage to " + ventPct);
		}
	}


	/**
	 * Attach hazards to Booking.
	 *
	 * @param inBooking
	 * @param inEdiHazards
	 * @param inMsgFunction
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void attachHazardsToBkg(Booking inBooking, EdiHazard[] inEdiHazards, String inMsgFunction) throws BizViolation {
		Hazards newHazards = createHazards(inEdiHazards);
		Hazards existingHaz = inBooking.getEqoHazards();
		if (newHazards != null) {
			inBooking.attachHazards(newHazards);
			removeExistingHazards(existingHaz);
		} else {
			if ("X".equals(inMsgFunction) && existingHaz != null) {

				if (ArgoConfig.HAZARD_TRACKING.isOn(ContextHelper.getThreadUserContext())) {
					inBooking.recordDetailedTracking(inBooking.getEqoHazards(),newHazards,null,null);
				}
				existingHaz.deleteAllHazardItems();
				inBooking.setEqoHazards(newHazards);
			}
		}
	}

	/**
	 * Attach hazards to Equipment Order Item.
	 *
	 * @param inEqoi
	 * @param inEdiHazards
	 * @param inMsgFunction
	 * @throws com.talbero.framework.util.BizViolation
	 */
	private void attachHazardsToEqoi(EquipmentOrderItem inEqoi, EdiHazard[] inEdiHazards, String inMsgFunction) throws BizViolation {
		Hazards hazards = createHazards(inEdiHazards);
		Hazards eqoiHazards = inEqoi.getEqoiHazards();
		if (hazards != null) {
			inEqoi.attachHazards(hazards);
			removeExistingHazards(eqoiHazards);
		} else {
			if ("X".equals(inMsgFunction) && eqoiHazards != null) {
				eqoiHazards.deleteAllHazardItems();
				inEqoi.setEqoiHazards(null);
			}
		}
	}

	/**
	 * Delete existing hazards associated with entity.
	 */
	private void removeExistingHazards(Hazards inExistingHazards){
		if (inExistingHazards != null){
			_hibernateApi.delete(inExistingHazards);
		}
	}

	/**
	 * Interrogates the EdiPostingContext to possibly persist a Booking Agent. An Agent is created
	 * if a non-null <b>inEdiBookingAgent</b> is passed in. An Agent is searched for using either the agentId, agentName or agentCode.
	 * And, if the agent is not found, then an Agent gets created if so configured.
	 *
	 * @param inEdiPostingContext
	 * @param inEdiBookingAgent
	 * @return Agent
	 * @throws com.talbero.framework.util.BizViolation
	 */
	@Nullable
	protected Agent findOrCreateBookingAgent(final EdiPostingContext inEdiPostingContext,
									   final BookingAgent inEdiBookingAgent) throws BizViolation {
		Agent agent = null;

		if (inEdiBookingAgent != null) {
			String agentId = inEdiBookingAgent.getAgentId();
			String agentName = inEdiBookingAgent.getAgentName();
			String agentCode = inEdiBookingAgent.getAgentCode();
			String agentCodeAgency = inEdiBookingAgent.getAgentCodeAgency();
			if (!isNotEmpty(agentId) && !isNotEmpty(agentName) && !isNotEmpty(agentCode)) {
				BizViolation bv = BizWarning.create(ArgoPropertyKeys.INSUFFICIENT_DATA_TO_FIND_OR_CREATE, null, "Agent");
				inEdiPostingContext.addWarning(bv);
			} else {
				agent = findBookingAgent(inEdiPostingContext, agentId, agentName, agentCode, agentCodeAgency);

				if (agent == null &&
						isToCreateReferenceEntity(inEdiPostingContext, "AGENT")) {
					agent = createBookingAgent(inEdiPostingContext, agentId, agentName, agentCode, agentCodeAgency);
				}

				if (agent == null) {
					throw BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
							null,
							"Agent",
							(agentId = (agentId != null) ? agentId : (agentName != null) ? agentName : agentCode));
				}
			}
		}
		return agent;
	}

	// findBookingAgent returns agent either if agentId, agentName or agentCode is found.
	private Agent findBookingAgent(EdiPostingContext inEdiPostingContext, String inAgentId, String inAgentName, String inAgentCode, String inAgentCodeAgency) {
		ScopedBizUnit bzu = findAgent(inEdiPostingContext, inAgentName, inAgentId, inAgentCode, inAgentCodeAgency);
		return bzu == null ? null : (Agent) HibernateApi.getInstance().downcast(bzu, Agent.class);
	}

	private Agent createBookingAgent(EdiPostingContext inEdiPostingContext, String inAgentId, String inAgentName, String inAgentCode, String inAgentCodeAgency) {
		Agent agent = null;
		String id = ArgoEdiUtils.isNotEmpty(inAgentId) ? inAgentId : inAgentName;
		if (ArgoEdiUtils.isNotEmpty(id)) {

			inAgentName = isEmpty(inAgentName) ? id : inAgentName;

			inAgentName = trimIfMaxLengthExceeded(inEdiPostingContext.getWarnings(), inAgentName, "AgentName", 80);
			agent = Agent.createAgentWithNameAndCode(id, inAgentName, inAgentCode, inAgentCodeAgency);

		}

		if (agent != null) {
			BizViolation warning = BizWarning.create(OrdersPropertyKeys.EDI_BOOKING_AGENT_CREATED, null, inAgentId);
			inEdiPostingContext.getWarnings().add(warning);
		}
		return agent;
	}

	/**
	 * @param inEdiBookingItem
	 * @param inEqoi
	 * @param inMsgFunction
	 */
	protected void updateEqoiDimension(BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {

		Dimension dimension = inEdiBookingItem.getDimension();

		if (dimension == null && ! "X".equals(inMsgFunction)) {
			return;
		}

		// update the eqoiOog* fields from the EDI dimension.  Values that fail to convert raise a BizViolation.
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_BACK_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_FRONT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_LEFT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_RIGHT_CM, dimension, inMsgFunction);
		setOOGInfo(inEqoi, OrdersField.EQOI_OOG_TOP_CM, dimension, inMsgFunction);

		// now determine whether goods are oog. unset eqoiOog if all eqoiOog* dimensions are zero or null.
		Long back = inEqoi.getEqoiOogBackCm();
		Long front = inEqoi.getEqoiOogFrontCm();
		Long left = inEqoi.getEqoiOogLeftCm();
		Long right = inEqoi.getEqoiOogRightCm();
		Long top = inEqoi.getEqoiOogTopCm();

		Long zero = Long.valueOf(0);

		if ((back != null && back > zero)
				|| (front != null && front > zero)
				|| (left != null && left > zero)
				|| (right != null && right > zero)
				|| (top != null && top > zero)) {
			inEqoi.setEqoiIsOog(Boolean.TRUE);
		} else {
			inEqoi.setEqoiIsOog(Boolean.FALSE);
		}

	}

	// convenience routine for setting eqoiOog* values:
	// throws exception if the EDI oog value/unit is unconvertible
	// a positive value is set; otherwise the field is cleared only when inMsgFunction is "X".
	private void setOOGInfo(EquipmentOrderItem inEqoi, MetafieldId inFieldId, Dimension inDimension, String inMsgFunction) throws BizViolation {
		Long zero = (Long) 0L;
		Long oogValue = 0L;
		String direction = null;
		String unit = null;

		if (inDimension != null) {
			if (OrdersField.EQOI_OOG_BACK_CM.equals(inFieldId)) {
				direction = inDimension.getBack();
				unit = inDimension.getBackUnit();
			} else if (OrdersField.EQOI_OOG_FRONT_CM.equals(inFieldId)) {
				direction = inDimension.getFront();
				unit = inDimension.getFrontUnit();
			} else if (OrdersField.EQOI_OOG_LEFT_CM.equals(inFieldId)) {
				direction = inDimension.getLeft();
				unit = inDimension.getLeftUnit();
			} else if (OrdersField.EQOI_OOG_RIGHT_CM.equals(inFieldId)) {
				direction = inDimension.getRight();
				unit = inDimension.getRightUnit();
			} else if (OrdersField.EQOI_OOG_TOP_CM.equals(inFieldId)) {
				direction = inDimension.getTop();
				unit = inDimension.getTopUnit();
			}

			oogValue = getOneOog(direction, unit, inFieldId);
		}

		if ((oogValue != null && oogValue > zero) || ! "X".equals(inMsgFunction)) {
			if (oogValue != null && oogValue > zero) {
				inEqoi.setFieldValue(inFieldId, oogValue);
			}
		} else {
			inEqoi.setFieldValue(inFieldId, null);
		}
	}

	// convenience routine for converting an OOG* field from the EDI to canonical units
	@Nullable
	private Long getOneOog(String inOogValue, String inOogUnit, MetafieldId inField) throws BizViolation  {
		try {
			Long oog = doubletoLong(convertTo(inOogValue, inOogUnit, LengthUnitEnum.getEnumList(), LengthUnitEnum.CENTIMETERS, inField));
			return oog;
		} catch (UnitUtils.UnknownUnitException uue) {
			throw BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, inOogUnit, inField, uue);
		}
	}
	
	/**
	 * @param inEdiBookingItem
	 * @param inEqoi
	 */
	protected void updateEqoiTallyLimit(BookingTransactionDocument.BookingTransaction.EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi) throws BizViolation {
		Long tallyLimit = safeGetLong(inEdiBookingItem.getTallyLimit(), OrdersField.EQOI_TALLY_LIMIT);
		if (tallyLimit == null){
			return;
		}
		Long eqoiQuantity = inEqoi.getEqoiQty();
		if (tallyLimit > eqoiQuantity) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQOI_TALLY_LIMIT_GREATER_THAN_QTY, null, tallyLimit, eqoiQuantity);
		}
		inEqoi.setEqoiTallyLimit(tallyLimit);
	}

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
        if (inEqoiSet != null) {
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
                    placardItr.remove();
                }
            }
        }
    }

	private void addLqPlacard(HazardItem inHzItem, Placard inLqPlacard)
    {
        if (inHzItem != null) {
            final HazardItemPlacard hzItPlacard = new HazardItemPlacard();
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
        if(unitList != null && inEdiQty < unitList.size()){
        	throw BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, inEdiQty);
        }
    }

    protected void postOrderPurpose(EquipmentOrder inEdo, String inOrderPurposeId, String inOrderPurposeDescription) throws BizViolation {
        if (inEdo != null && inOrderPurposeId != null) {
            OrderPurpose orderPurpose = OrderPurpose.findOrCreateOrderPurpose(inOrderPurposeId, inOrderPurposeDescription);
            if (orderPurpose == null) {
                throw BizViolation.create(OrdersPropertyKeys.BOOKING_ORDER_PURPOSE_INVALID, null, inOrderPurposeId);
            }
            inEdo.setEqoOrderPurpose(orderPurpose);
        }
    }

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
        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem").addDqAggregateField(AggregateFunctionType.MAX, OrdersField.EQOI_SEQ_NBR);
        QueryResult qr = _hibernateApi.findValuesByDomainQuery(dq);
        if (qr.getTotalResultCount() > 0) {
            Object valueObj = qr.getValue(0, 0);
            if (valueObj != null) {
                tableMaxseqNbr = (Long) valueObj;
            }
        }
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

        if (inExistingUfv != null) {
            CarrierVisit obCv = (inExistingUfv.getUfvObCv() != null) ? inExistingUfv.getUfvObCv() : inExistingUfv.getUfvIntendedObCv();
            if (obCv != null && obCv.isGenericCv()) {
                return true;
            }
        }

        return false;
    }

    private boolean isDefaultMsgFunction(String inMsgFunction) {
        return (!MSG_FUNCTION_ADD_DETAILS.equals(inMsgFunction) &&
                !MSG_FUNCTION_REMOVE.equals(inMsgFunction) &&
                !MSG_FUNCTION_CANCEL.equals(inMsgFunction) &&
                !MSG_FUNCTION_REPLACE.equals(inMsgFunction) &&
                !MSG_FUNCTION_ORIGINAL.equals(inMsgFunction) &&
                !MSG_FUNCTION_CHANGE.equals(inMsgFunction) &&
                !MSG_FUNCTION_DELETE.equals(inMsgFunction)
        );
    }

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
