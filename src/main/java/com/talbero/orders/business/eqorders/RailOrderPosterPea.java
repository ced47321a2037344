/*
 * Posts one rail order EDI transaction into the domain model. It resolves the facility, train
 * visit, line operator and routing, then deletes, replaces, or creates or updates a RailOrder with
 * its equipment order items and preadvised container units. postToDomainModel marks the thread
 * data source as rail order EDI and calls postRailOrder, which checks the XML bean type and that
 * exactly one transaction is present before postOne does the work. Problems are mostly collected
 * as violations in the EdiPostingContext and thrown at fixed checkpoints, so a bad reference stops
 * the run before any order is written. Config values on the context decide whether units are
 * touched at all and whether advised imports become transships.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiCommodity;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFlexFields;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.Port;
import com.talbero.argo.RailOrderTransactionDocument;
import com.talbero.argo.RailOrderTransactionsDocument;
import com.talbero.argo.ReeferRqmnts;
import com.talbero.argo.Temperature;
import com.talbero.argo.VentSettings;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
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
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.TemperatureUnitEnum;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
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
import com.talbero.inventory.business.atoms.GrossWeightSourceEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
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
import com.talbero.security.business.organization.Organization;
import com.talbero.vessel.VesselPropertyKeys;

import java.util.ArrayList;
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
import org.jetbrains.annotations.Nullable;

/**
 * Helpers called here but not declared in this class, such as postFlexFields, postLineOperator,
 * finalizePosting, safeGetLong and _hibernateApi, come from BaseUnitEdiPosterPea; the class holds
 * no per-message fields, so all state for one message travels through the EdiPostingContext and
 * method arguments.
 */
public class RailOrderPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

    public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, final XmlObject inXmlObject)
            throws BizViolation {
        // The data source must be set before posting, because postUnitDetails reads it back from
        // the thread to decide whether gross weight is written as an EDI-advised value and because
        // new containers and units are stamped with EDI_RLORD.
        ContextHelper.setThreadDataSource(DataSourceEnum.EDI_RLORD);
        return postRailOrder(inEdiPostingContext, inXmlObject);
    }


    public RailOrder postRailOrder(final EdiPostingContext inEdiPostingContext, final XmlObject inRlXmlObject)
            throws BizViolation {
        // Raises this class's logger to INFO on each call, so the info messages written during
        // posting are emitted whatever the configured level is.
        LogUtils.setLogLevel(this.getClass(), Level.INFO);

        if (inRlXmlObject == null) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_XMLBEAN, null);
        }
        // isAssignableFrom accepts the transactions document type and any subtype of it; any other
        // XmlBean class fails with its class name in the message.
        if (!(RailOrderTransactionsDocument.class.isAssignableFrom(inRlXmlObject.getClass()))) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__TYPE_MISMATCH_XMLBEAN, null, inRlXmlObject.getClass().getName());
        }
        RailOrderTransactionsDocument railOrderTransactionsDocument = (RailOrderTransactionsDocument) (inRlXmlObject);
        RailOrderTransactionsDocument.RailOrderTransactions railOrderTransactions = railOrderTransactionsDocument.getRailOrderTransactions();
        RailOrderTransactionDocument.RailOrderTransaction[] bkgtransArray = railOrderTransactions.getRailOrderTransactionArray();
        // Exactly one transaction per document is accepted; an empty array or two or more
        // transactions fail at once, for example a document with 2 transactions reports "2".
        if (bkgtransArray.length != 1) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__XML_BOOKING_TRANSACTION_DOCUMENT_LENGTH_EXCEED, null, String.valueOf(bkgtransArray.length));
        }
        RailOrder rlOrder = postOne(inEdiPostingContext, bkgtransArray[0]);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("postToDomainModel: imported  EDI for RailOrder: " + rlOrder);
        }
        return rlOrder;
    }

    /**
     * Posts a single booking EDI segment
     *
     * @param inEdiPostingContext domain context for node traversal, unit resolution, virtualization, etc.
     * @param inRlOrderTrans      The booking EDI data tree or portion thereof.
     * @return The booking posted
     */
    private RailOrder postOne(final EdiPostingContext inEdiPostingContext,
                              final RailOrderTransactionDocument.RailOrderTransaction inRlOrderTrans)
            throws BizViolation {

        EdiTrainVisit ediTrainVisit = inRlOrderTrans.getEdiTrainVisit();
        RailOrder railOrder = null;
        Complex complex = ContextHelper.getThreadComplex();

        // The facility comes from the explicit facility id first, and only when that finds nothing
        // from the load port's routing point; a null facility is allowed here and
        // createOrUpdateUnits later derives one from the routing.
        Facility facility = resolveFacility(inEdiPostingContext, inRlOrderTrans.getFacilityId(), inRlOrderTrans.getLoadPort());
        // resolveTrainVisit never returns null, falling back to the generic train visit, but it
        // records violations for an unknown train or one in a closed phase; the throw right after
        // stops the message before anything is written.
        CarrierVisit trainVisit = resolveTrainVisit(inEdiPostingContext, complex, facility, ediTrainVisit);
        inEdiPostingContext.throwIfAnyViolations();

        // The context time zone is taken from the resolved train visit, so it is set before any of
        // the posting steps below that run with this context.
        inEdiPostingContext.setTimeZone(ArgoEdiUtils.resolveTimeZoneFromCarrierVisit(trainVisit));
        if (facility != null) {
            inEdiPostingContext.setFacility(facility);
        }

        // The line operator, routing, origin and destination resolvers record failures as
        // violations instead of throwing, so several bad references in one message are all
        // reported together by the throw below.
        ScopedBizUnit line = getLineOperator(inEdiPostingContext, inRlOrderTrans);
        Routing routing = postRailOrderRouting(inEdiPostingContext, inRlOrderTrans, trainVisit);
        RoutingPoint origin = getEdiOrigin(inEdiPostingContext, inRlOrderTrans, trainVisit);
        RoutingPoint destination = getEdiDestination(inEdiPostingContext, inRlOrderTrans);
        String orderNbr = inRlOrderTrans.getRailOrderNbr();
        // A blank rail order number is collected with the other violations rather than thrown at
        // once, so it is reported alongside any routing or line problems.
        if (isEmpty(orderNbr)) {
            BizViolation bv = BizViolation.createFieldViolation(OrdersPropertyKeys.ERRKEY__RAIL_ORDER_NBR_REQUIRED, null, null);
            inEdiPostingContext.addViolation(bv);
        }
        inEdiPostingContext.throwIfAnyViolations();

        // The message function is compared case-insensitively below; a null or empty code, or any
        // code other than "D", "R" or "X", takes the create or update path.
        String msgFunction = getMsgFunction(inRlOrderTrans);
        // Freight kind comes from the header when given, otherwise from the first equipment line's
        // container status, defaulting to FCL.
        FreightKindEnum status = findRailOrderStatus(inRlOrderTrans);
        // Category must be derived before the branch because the replace and the create paths both
        // store it on the order and on the units.
        UnitCategoryEnum category = deriveRailOrderCategory(inEdiPostingContext, inRlOrderTrans, routing, facility);

        // Violations raised inside this block are collected and rethrown after it. Any other
        // exception is logged and recorded as a violation, so it is thrown to the caller too.
        try {
            // Delete or Remove the order
            if (isNotEmpty(msgFunction)
                    && (msgFunction.equalsIgnoreCase(MSG_FUNCTION_DELETE) || msgFunction.equalsIgnoreCase(MSG_FUNCTION_REMOVE))) {
                // Deletion needs only the order number and line; deleteRailOrder throws if the
                // order is missing or an item cannot be removed, and that lands in the catch
                // below.
                deleteRailOrder(inRlOrderTrans, line);
            } else if (isNotEmpty(msgFunction) && msgFunction.equalsIgnoreCase(MSG_FUNCTION_REPLACE)) {
                // Replace works on an existing order only; it throws when the order is not found
                // instead of creating one.
                replaceRailOrderDetails(inEdiPostingContext, inRlOrderTrans, line, trainVisit, routing, origin, destination, facility, orderNbr, status, category);
            } else {
                // Finds the order by number and line or creates it, then writes header fields;
                // warnings such as an unknown trucking company go into the context's warning list.
                railOrder = createOrUpdateRailOrder(inEdiPostingContext, facility, inRlOrderTrans, line, trainVisit, status, routing, origin, destination, inEdiPostingContext.getWarnings(), category);
                Set<EquipmentOrderItem> existingEqboiSet = null;
                Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
                RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] ediRailOrderItems = inRlOrderTrans.getEdiRailOrderItemArray();
                if (ediRailOrderItems != null && ediRailOrderItems.length > 0) {
                    // Items are posted before equipment lines so that createOrUpdateUnits can find
                    // them by equipment type; the null map means item quantities are built only
                    // from the stored and EDI quantities.
                    eqoiSet = createOrUpdateRailOrderItems(inEdiPostingContext, ediRailOrderItems, railOrder, msgFunction, null);
                }

                boolean isUpdateCntr = true;
                // Update or validate containers on rail order
                IConfigValueProvider configValues = inEdiPostingContext.getConfigValues();
                // Only the exact string "false" turns unit posting off; a missing config provider,
                // a missing value or any other value leaves it on.
                Object isUpdateCntrConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.RO_UPDATE_CONTAINERS);
                if (isUpdateCntrConfig != null && isUpdateCntrConfig.equals("false")) {
                    isUpdateCntr = false;
                }
                if (isUpdateCntr) {
                    boolean isImportToTrans = false;
                    Object isImportToTransConfig = configValues == null ? null : configValues.getConfigValue(ArgoConfig.RO_IMPORT_TO_TRANSSHIP);
                    // Only the exact string "true" turns on conversion of advised import units to
                    // transship; otherwise import units get a new preadvised unit instead.
                    if (isImportToTransConfig != null && isImportToTransConfig.equals("true")) {
                        isImportToTrans = true;
                    }
                    RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] bkgEqArray = inRlOrderTrans.getEdiRailOrderEquipmentArray();
                    if (bkgEqArray != null && bkgEqArray.length > 0) {
                        // The returned map carries the items the units were attached to under
                        // EQOI_SET_KEY; they are merged so the set names every item this message
                        // touched.
                        HashMap unitEqoiDetails = createOrUpdateUnits(inRlOrderTrans, inEdiPostingContext, bkgEqArray, railOrder, facility, line, trainVisit, status, routing, isImportToTrans, category);
                        if (unitEqoiDetails.get(EQOI_SET_KEY) != null) {
                            eqoiSet.addAll((Collection) unitEqoiDetails.get(EQOI_SET_KEY));
                        }
                    }
                }
                // Clean up EQOIs
                if (existingEqboiSet != null) {
                    for (Iterator iterator = existingEqboiSet.iterator(); iterator.hasNext(); ) {
                        EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi((EqBaseOrderItem) iterator.next());
                        //Delete the Equipment order item if no units are advised for it.
                        if (!eqoiSet.contains(eqoi) && getUnitFinder().findUnitsAdvisedForOrderItem(eqoi).isEmpty()) {
                            BizViolation inBv = removeRailOrderItem(eqoi);
                            if (inBv != null) {
                                inEdiPostingContext.addViolation(inBv);
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (BizViolation bv2) {
            LOGGER.error("BizViolation Occured in RailOrderPosterPea...." + bv2);
            inEdiPostingContext.addViolation(bv2);
        } catch (Exception e) {
            LOGGER.error("Exception Occured in RailOrderPosterPea...." + e);
            inEdiPostingContext.addViolation(BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e)));
        }
        // Violations collected inside the try, including those from the catch blocks, are thrown
        // here; the delete and replace paths leave railOrder null, so a successful delete or
        // replace returns null.
        inEdiPostingContext.throwIfAnyViolations();

        return railOrder;

    }
    /**
     * Allows overwriting the existing order line items if a rail order needs updating.
     *
     * @param inEdiPostingContext domain context for node traversal, unit resolution, virtualization, etc.
     * @param inRlOrderTrans      The booking EDI data tree or portion thereof.
     */

    private void replaceRailOrderDetails(final EdiPostingContext inEdiPostingContext, RailOrderTransactionDocument.RailOrderTransaction inRlOrderTrans, ScopedBizUnit inLine, CarrierVisit inTrainVisit, Routing inRouting, RoutingPoint inOrigin, RoutingPoint inDestination, Facility inFacility, String inRailOrderNbr, FreightKindEnum inStatus, UnitCategoryEnum inCategory) throws BizViolation {
        RailOrder railOrder = null;
        // Returns null both when no line is given and when no order matches; in either case a
        // missing order is thrown at once as ERROR_RAIL_ORDER_NOT_FOUND.
        railOrder = validateRailOrder(inEdiPostingContext, inRailOrderNbr, inLine, inTrainVisit);
        if (railOrder == null) {
            BizViolation bizViolation = BizViolation.create(OrdersPropertyKeys.ERROR_RAIL_ORDER_NOT_FOUND, null, inRailOrderNbr, inLine.getBzuId(), null);
            throw bizViolation;
        }
        // Throws anything the lookup recorded, such as a violation raised by
        // findRailOrderByUniquenessCriteria, before the order is changed.
        inEdiPostingContext.throwIfAnyViolations();
        if (inFacility != null) {
            railOrder.setEqoFacility(inFacility);
        }
        // The order's items as they stood before this message; at the end any of them not named by
        // the message are deleted or zeroed.
        Set<EquipmentOrderItem> existingEqboiSet = railOrder.getEqboOrderItems();
        Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
        List<Unit> unitsList = new ArrayList<Unit>();
        ArrayList<Unit> existingUnits = new ArrayList<Unit>();

        //Setting Order Items.
        RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] ediRailOrderItemArray = inRlOrderTrans.getEdiRailOrderItemArray();
        if (ediRailOrderItemArray != null && ediRailOrderItemArray.length > 0) {
            // Items are posted before the header and the units, so that the unit step finds them
            // by equipment type.
            eqoiSet = createOrUpdateRailOrderItems(inEdiPostingContext, ediRailOrderItemArray, railOrder, getMsgFunction(inRlOrderTrans), null);
        }
        //Setting Order header
        updateRailOrder(inEdiPostingContext, railOrder, inRlOrderTrans, inTrainVisit, inRouting, inOrigin, inDestination, inCategory);
        RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] equipmentArray = inRlOrderTrans.getEdiRailOrderEquipmentArray();

        // Snapshot of units advised or received for the whole order before this message is
        // applied; it is compared with the message's units to find those dropped from the order.
        existingUnits = (ArrayList) getUnitFinder().findUnitsAdvisedOrReceivedForOrder(railOrder);
        //Setting units.
        if (equipmentArray != null && equipmentArray.length > 0) {
            // Passes false for import-to-transship, so a replace never converts import units
            // whatever the config says.
            HashMap unitEqoiDetails = createOrUpdateUnits(inRlOrderTrans, inEdiPostingContext, equipmentArray, railOrder, inFacility, inLine, inTrainVisit, inStatus, inRouting, false, inCategory);
            if (unitEqoiDetails != null && !unitEqoiDetails.isEmpty()) {
                if (unitEqoiDetails.get(EQOI_SET_KEY) != null) {
                    eqoiSet.addAll((Collection) unitEqoiDetails.get(EQOI_SET_KEY));
                }
                if (unitEqoiDetails.get(UNIT_LIST_KEY) != null) {
                    unitsList = (List) unitEqoiDetails.get(UNIT_LIST_KEY);
                }
            }
        }
        // Becomes true when any dropped unit is cancelled; the item quantity pass below then skips
        // its per-unit corrections and uses the plain unit count.
        boolean isUnitFlushed = false;
        if (existingUnits != null && !existingUnits.isEmpty()) {
            for (Unit unit : existingUnits) {
                // Remove the advised or reserved unit if not specified in the edi order
                if (!unitsList.contains(unit)) {
                    if (unit.isUnitPreadvised()) {
                        unit.cancelPreadvise();
                        HibernateApi.getInstance().flush();
                        isUnitFlushed = true;
                        getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_PREADVISE, unit);
                    }
                    if (unit.isReservedForBooking()) {
                        unit.cancelReservation();
                        HibernateApi.getInstance().flush();
                        isUnitFlushed = true;
                        getEquipmentOrderManager().recordService(EventEnum.UNIT_CANCEL_RESERVE, unit);
                    }
                }
            }
        }
        //These units need to be updated for departure order association.
        List railOrderEqArray = inRlOrderTrans.getEdiRailOrderEquipmentList();
        // Item quantities are recounted only when the message carries equipment lines.
        if (!railOrderEqArray.isEmpty()) {
            for (Iterator iterator = eqoiSet.iterator(); iterator.hasNext(); ) {
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi((EqBaseOrderItem) iterator.next());
                if (eqoi != null) {
                    // The starting quantity is the number of units the database links to this item
                    // as advised or received.
                    ArrayList<Unit> dbUnits = (ArrayList) getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(eqoi);
                    long eqQty = dbUnits.size();
                    // Check if units has to be added or moved out of departure order association.
                    if (!isUnitFlushed && !unitsList.isEmpty() && !dbUnits.isEmpty()) {
                        for (Unit unit : unitsList) {
                            if (dbUnits.contains(unit)) {
                                // Equipment removed from departure order item
                                if (!eqoi.equals(unit.getUnitDepartureOrderItem())) {
                                    eqQty--;
                                }

                            } else {
                                //Departure order item updated
                                if (eqoi.equals(unit.getUnitDepartureOrderItem())) {
                                    eqQty++;
                                }
                            }
                        }
                    }
                    // A count of 0 falls back to the item's stored quantity, so an item never
                    // drops to zero through this recount.
                    if (eqQty == 0) {
                        eqQty = eqoi.getEqoiQty();
                    }
                    getEquipmentOrderManager().updateEqoiQuantity(eqoi, false, eqQty);
                }
            }
        }

        // Items that existed before this message but were not produced by it are removed: deleted
        // when possible, otherwise kept with quantity 0.
        if (existingEqboiSet != null) {
            for (Iterator iterator = existingEqboiSet.iterator(); iterator.hasNext(); ) {
                boolean isDeleteSuccess = false;
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi((EqBaseOrderItem) iterator.next());
                if (existingEqboiSet.contains(eqoi) && !eqoiSet.contains(eqoi)) {
                    // An item is deleted only when no unit references it and no truck transaction
                    // refers to it; iterator.remove keeps the order's item collection in step with
                    // the delete.
                    if (getUnitFinder().findUnitsForOrderItem(eqoi).isEmpty()) {
                        ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
                        String tranNbrs = argoRoadMgr.findTruckTransactionForOrderItem(eqoi.getPrimaryKey());
                        if (tranNbrs == null) {
                            try {
                                HibernateApi.getInstance().delete(eqoi);
                                iterator.remove();
                                isDeleteSuccess = true;
                            } catch (Exception inEx) {
                                // A failed delete is only logged; the item then falls through to
                                // the zero-quantity branch below.
                                LOGGER.error(inEx);
                            }
                        }
                    }
                    // An item that could not be deleted is set to quantity 0 and every unit still
                    // preadvised against it has its preadvise cancelled.
                    if (!isDeleteSuccess) {
                        eqoi.updateQty(new Long("0"));
                        List<Unit> unitList = (List) getUnitFinder().findUnitsAdvisedForOrderItem(eqoi);
                        for (Unit unit : unitList) {
                            if (unit.isUnitPreadvised()) {
                                eqoi.cancelPreadvise(unit);
                            }
                        }
                    }

                }
            }
        }
    } // Ends replace rail order details method
    /**
     * Used to Validate Order item qty against containers preadvised or received units qty
     *
     * @param inEdiQty
     * @param inEqoItem
     * @throws BizViolation
     */
    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    protected void validateOrderItemQtyAgainstCtrPreadvisedOrReceived(Long inEdiQty, EquipmentOrderItem inEqoItem) throws
            BizViolation {

        // Rejects an EDI quantity below the number of units already advised or received for the
        // item: with 3 such units, a quantity of 2 throws and a quantity of 3 or more passes.
        UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
        List unitList = (List) unitFinder.findUnitsAdvisedOrReceivedForOrderItem(inEqoItem);

        if (unitList != null) {
            if (inEdiQty < unitList.size()) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_PREADVISED_OR_RECEIVED_QTY, null, inEdiQty);
            }
        }

    }

    /**
     * Used to validate Rail Order.
     *
     * @param inEdiPostingContext
     * @param inRailOrderNbr
     * @param inLine
     * @param inTrainVisit
     * @return
     */
    @Nullable
    private static RailOrder validateRailOrder(EdiPostingContext inEdiPostingContext, String inRailOrderNbr, ScopedBizUnit inLine, CarrierVisit inTrainVisit) {
        // Returns null in both failure cases and records the cause as a violation on the context,
        // so callers must check for null and then throw the context's violations.
        RailOrder railOrder = null;
        if (inLine == null) {

            BizViolation bv = BizViolation.create(OrdersPropertyKeys.LINE_OPERATOR_REQUIRED_RAILORDER, null, "");
            inEdiPostingContext.addViolation(bv);
            return railOrder;
        }
        try {
            // Looks the order up by its number together with the line operator, so the same number
            // under another line is a different order.
            railOrder = RailOrder.findRailOrderByUniquenessCriteria(inRailOrderNbr, inLine);
        } catch (BizViolation inBizViolation) {
            inEdiPostingContext.addViolation(inBizViolation);
        }
        return railOrder;
    }


    /**
     * Used to replace Rail order header details.
     *
     * @param inRailOrder
     * @param inRailOrderTrans
     * @param inCv
     * @param inRouting
     * @param inOrigin
     * @param inDestination
     * @return
     * @throws BizViolation
     */
    @Nullable
    private RailOrder updateRailOrder(
            EdiPostingContext inEdiPostingContext,
            @Nullable RailOrder inRailOrder,
            RailOrderTransactionDocument.RailOrderTransaction inRailOrderTrans,
            CarrierVisit inCv,
            Routing inRouting,
            RoutingPoint inOrigin,
            RoutingPoint inDestination,
            UnitCategoryEnum inCategory) throws BizViolation {

        // Writes header fields onto an existing order from the routing, category, parties and
        // trucking company; fields whose source is absent keep their stored values.
        BizViolation bv = null;
        RoutingPoint pol = inRouting.getRtgPOL();
        RoutingPoint pod1 = inRouting.getRtgPOD1();
        RoutingPoint pod2 = inRouting.getRtgPOD2();
        RoutingPoint opt1 = inRouting.getRtgOPT1();
        List warnings = inEdiPostingContext.getWarnings();

        // A null order is returned unchanged with no violation.
        if (inRailOrder != null) {
            try {
                if (inCv != null) {
                    // The train visit is stored only when its carrier mode is TRAIN; any other
                    // visit leaves the order's train visit as it was.
                    if (LocTypeEnum.TRAIN.equals(inCv.getCvCarrierMode())) {
                        inRailOrder.setFieldValue(OrdersField.EQO_TRAIN_VISIT, inCv.getPrimaryKey());
                    }
                }
                if (pol != null) {
                    inRailOrder.setFieldValue(OrdersField.EQO_POL, pol.getPrimaryKey());
                }
                if (pod1 != null) {
                    inRailOrder.setFieldValue(OrdersField.EQO_POD1, pod1.getPrimaryKey());
                }
                if (pod2 != null) {
                    inRailOrder.setFieldValue(OrdersField.EQO_POD2, pod2.getPrimaryKey());
                }
                if (opt1 != null) {
                    inRailOrder.setFieldValue(OrdersField.EQO_POD_OPTIONAL, opt1.getPrimaryKey());
                }
                if (inOrigin != null) {
                    inRailOrder.setEqoOrigin(inOrigin.getPointId());
                }
                if (inDestination != null) {
                    inRailOrder.setEqoDestination(inDestination.getPointId());
                }
                if (inCategory != null) {
                    inRailOrder.setEqoCategory(inCategory);
                }
                // Shipper and consignee are updated only when the segment exists and its name is
                // non-empty, so a blank name never clears a stored party.
                if (inRailOrderTrans.getShipper() != null) {
                    String shipperID = inRailOrderTrans.getShipper().getShipperName();
                    if (isNotEmpty(shipperID)) {
                        inRailOrder.updateEqoShipper(shipperID);
                    }
                }
                if (inRailOrderTrans.getConsignee() != null) {
                    String consigneeID = inRailOrderTrans.getConsignee().getConsigneeName();
                    if (isNotEmpty(consigneeID)) {
                        inRailOrder.updateEqoConsignee(consigneeID);
                    }
                }

                if (inRailOrderTrans.getTruckingCompany() != null) {
                    String trckCode = inRailOrderTrans.getTruckingCompany().getTruckingCompanyCode();
                    String trckCodeAgency = inRailOrderTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
                    String trckName = inRailOrderTrans.getTruckingCompany().getTruckingCompanyName();

                    // The trucking company is resolved or created from name, code and agency; an
                    // unresolvable one adds a warning and leaves the order's company unchanged.
                    ScopedBizUnit trck = findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency, warnings);
                    if (trck != null) {
                        inRailOrder.setEqoTruckCo(trck);
                    }
                }

            } catch (Exception e) {
                // Only exceptions that unwrap to a BizViolation are kept, chained onto bv; the
                // header and hazard steps use separate try blocks so a failure in one does not
                // skip the other.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
                    bv = inBv.appendToChain(bv);
                }
            }

            try {
                EdiHazard[] ediHaz = inRailOrderTrans.getEdiHazardArray();
                // Hazards are attached without first removing the existing entity; attachHazards
                // itself ignores an empty array or a blank first IMDG class.
                attachHazards(inRailOrder, ediHaz);
            } catch (Exception e) {
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
                    bv = inBv.appendToChain(bv);
                }
            }
        }
        // All chained violations from both steps are thrown together after both have run.
        if (bv != null) {
            throw bv;
        }
        return inRailOrder;
    }


    @Nullable
    private ScopedBizUnit getLineOperator(final EdiPostingContext inEdiPostingContext, final RailOrderTransactionDocument.RailOrderTransaction inRlOrderTrans) {
        // The line operator is resolved from the shipping line code and agency; when the segment
        // is missing a violation is recorded and null returned, which stops postOne at its next
        // checkpoint.
        ScopedBizUnit line = null;
        if (inRlOrderTrans.getShippingLine() != null) {
            String lineCode = inRlOrderTrans.getShippingLine().getShippingLineCode();
            String lineCodeAgency = inRlOrderTrans.getShippingLine().getShippingLineCodeAgency();
            line = resolveScopedBizUnitForLineOperator(inEdiPostingContext, lineCode, lineCodeAgency);
        } else {

            BizViolation bv = BizViolation.create(OrdersPropertyKeys.LINE_OPERATOR_REQUIRED_RAILORDER, null, "");
            inEdiPostingContext.addViolation(bv);
        }
        return line;
    }

    private Facility resolveFacility(EdiPostingContext inEdiPostingContext, String inFacilityId, Port inLoadPort) {
        // Lookup order: the facility id within the thread's complex first; if that is empty or
        // unknown, the active facility at the load port's routing point.
        Facility facility = null;
        if (!StringUtils.isEmpty(inFacilityId)) {
            facility = Facility.findFacility(inFacilityId, ContextHelper.getThreadComplex());
        }
        if (facility == null && inLoadPort != null) {
            try {
                RoutingPoint pol = getRoutingPoint(inLoadPort, OrdersField.EQO_POL);
                facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(pol);
            } catch (BizViolation inBv) {
                // An unrecognised load port is recorded as a violation instead of thrown, so
                // facility resolution never stops the message by itself.
                inEdiPostingContext.addViolation(inBv);
            }
        }
        return facility;
    }

    private CarrierVisit resolveTrainVisit(EdiPostingContext inEdiPostingContext, Complex inComplex, Facility inFacility, EdiTrainVisit inEdiTrainVisit) {
        CarrierVisit cv = null;
        // The train visit segment is read without a null check, so every transaction is expected
        // to carry one.
        String trainId = inEdiTrainVisit.getTrainId();
        if (isNotEmpty(trainId)) {

            cv = CarrierVisit.findTrainVisit(inComplex, inFacility, trainId);
            // A train in any of these phases can no longer take orders; the visit is still
            // returned, but the violation stops the message.
            final CarrierVisitPhaseEnum[] invalidPhases = {CarrierVisitPhaseEnum.DEPARTED, CarrierVisitPhaseEnum.CLOSED,
                    CarrierVisitPhaseEnum.CANCELED, CarrierVisitPhaseEnum.ARCHIVED};

            if (cv == null) {
                inEdiPostingContext.addViolation(BizViolation.create(ArgoPropertyKeys.CAN_NOT_RESOLVE_TV_VISIT, null, trainId));
            } else if (ArgoUtils.isInSet(cv.getCvVisitPhase(), invalidPhases)) {
                inEdiPostingContext.addViolation(BizViolation.create(ArgoPropertyKeys.INVALID_TRAIN_VISIT, null, trainId, cv.getCvVisitPhase()));
            }
        }
        // The generic train visit is used when no train id is given or none matched; with no id
        // this happens silently, with an unknown id a violation is also recorded.
        if (cv == null) {
            cv = CarrierVisit.getGenericTrainVisit(inComplex);
        }

        return cv;
    }

    private Routing postRailOrderRouting(final EdiPostingContext inEdiPostingContext, final RailOrderTransactionDocument.RailOrderTransaction inBkgTrans, final CarrierVisit inCv) {
        RoutingPoint pol;
        RoutingPoint pod1;
        RoutingPoint pod2;
        RoutingPoint opt1;

        // A fresh Routing is built per message and shared by every unit posted from it.
        Routing routing = new Routing();
        // Initialize for unplanned case.
        if (inCv != null) {
            // The declared carrier visit is the train visit, or the complex's generic carrier
            // visit when none is given.
            routing.setRtgDeclaredCv(inCv);

        } else {
            routing.setRtgDeclaredCv(CarrierVisit.getGenericCarrierVisit(ContextHelper.getThreadComplex()));
        }


        // Each port is resolved in its own try block, so a bad load port still lets the discharge
        // and optional ports be resolved and every error is reported together.
        try {
            Port pol1 = inBkgTrans.getLoadPort();
            if (pol1 != null && isNotEmpty(pol1.getPortId())) {
                pol = getRoutingPoint(pol1, OrdersField.EQO_POL);
                // The load port and first discharge port must also appear in the train visit's
                // itinerary; the second discharge port and the optional port are not checked.
                verifyIfPortInItin(OrdersField.EQO_POL, pol, inCv);
                routing.setRtgPOL(pol);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }

        try {
            Port pod = inBkgTrans.getDischargePort1();
            if (pod != null && isNotEmpty(pod.getPortId())) {
                pod1 = getRoutingPoint(pod, OrdersField.EQO_POD1);
                verifyIfPortInItin(OrdersField.EQO_POD1, pod1, inCv);
                routing.setRtgPOD1(pod1);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }

        try {
            Port pod = inBkgTrans.getDischargePort2();
            if (pod != null && isNotEmpty(pod.getPortId())) {
                pod2 = getRoutingPoint(pod, OrdersField.EQO_POD2);
                routing.setRtgPOD2(pod2);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }


        try {
            Port optPort = inBkgTrans.getOptionalPort1();
            if (optPort != null && isNotEmpty(optPort.getPortId())) {
                opt1 = getRoutingPoint(optPort, OrdersField.EQO_POD_OPTIONAL);
                routing.setRtgOPT1(opt1);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }

        return routing;
    }


    @Nullable
    private RoutingPoint getEdiOrigin(final EdiPostingContext inEdiPostingContext,
                                      final RailOrderTransactionDocument.RailOrderTransaction inRailOrderTransaction, CarrierVisit inCv) {

        // The origin is resolved like a routing port and checked against the train's itinerary; a
        // failure becomes a violation and null is returned.
        RoutingPoint rpOrigin = null;
        try {
            Port origin = inRailOrderTransaction.getOrigin();
            if (origin != null && isNotEmpty(origin.getPortId())) {
                rpOrigin = getRoutingPoint(origin, OrdersField.EQO_ORIGIN);
                verifyIfPortInItin(OrdersField.EQO_ORIGIN, rpOrigin, inCv);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }

        return rpOrigin;
    }


    @Nullable
    private RoutingPoint getEdiDestination(final EdiPostingContext inEdiPostingContext, final RailOrderTransactionDocument.RailOrderTransaction inRailOrderTransaction) {
        // The destination is resolved but, unlike the origin, not checked against the itinerary.
        RoutingPoint rpDestination = null;
        try {
            Port dest = inRailOrderTransaction.getDestination();
            if (dest != null && isNotEmpty(dest.getPortId())) {
                rpDestination = getRoutingPoint(dest, OrdersField.EQO_DESTINATION);
            }
        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }

        return rpDestination;
    }

    private String getMsgFunction(final RailOrderTransactionDocument.RailOrderTransaction inRailOrderTransaction) {
        return inRailOrderTransaction.getMsgFunction();
    }

    private void deleteRailOrder(RailOrderTransactionDocument.RailOrderTransaction inRailOrderTransaction, ScopedBizUnit inLine) throws BizViolation {

        // Removes each item and then the order; any item that cannot be removed stays, its
        // violation is chained, and the order itself is deleted only when every item was removed.
        BizViolation bv = null;
        String booknbr = inRailOrderTransaction.getRailOrderNbr();
        RailOrder railOrder = RailOrder.findRailOrderByUniquenessCriteria(booknbr, inLine);
        if (railOrder == null) {
            // An unknown order number for this line is an error rather than a no-op.
            throw BizViolation.create(OrdersPropertyKeys.ERROR_RAIL_ORDER_NOT_FOUND, null, booknbr, inLine.getBzuId(), null);
        }
        Set eqboiSet = railOrder.getEqboOrderItems();
        if (eqboiSet != null) {
            for (final Iterator it = eqboiSet.iterator(); it.hasNext(); ) {
                final EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi((EqBaseOrderItem) it.next());
                BizViolation inBv = removeRailOrderItem(eqoi);
                if (inBv != null) {
                    bv = inBv.appendToChain(bv);
                } else {
                    // A removed item is also taken out of the order's collection so the later
                    // delete of the order does not carry it.
                    it.remove();
                }
            }
        }
        if (bv != null) {
            throw bv;
        }
        HibernateApi.getInstance().delete(railOrder);
    }


    private FreightKindEnum findRailOrderStatus(RailOrderTransactionDocument.RailOrderTransaction inBkgTrans) {

        // Example: header freight kind given → that kind; no header kind and the first container's
        // status equals the key of MTY → MTY; otherwise, including no equipment lines, FCL.
        RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] railOrderEquipments = inBkgTrans.getEdiRailOrderEquipmentArray();
        String railOrderFreightKind = inBkgTrans.getFreightKind();
        if (ArgoEdiUtils.isNotEmpty(railOrderFreightKind)) {
            return FreightKindEnum.getEnum(railOrderFreightKind);
        }
        if (railOrderEquipments != null && railOrderEquipments.length > 0) {
            String status = railOrderEquipments[0].getEdiContainer().getContainerStatus();
            if (FreightKindEnum.MTY.getKey().equals(status)) {
                return FreightKindEnum.MTY;
            }
        }
        return FreightKindEnum.FCL;
    }

    private RailOrder createOrUpdateRailOrder(final EdiPostingContext inEdiPostingContext,
                                              Facility inFacility,
                                              final RailOrderTransactionDocument.RailOrderTransaction inRailOrderTrans,
                                              final ScopedBizUnit inLine,
                                              final CarrierVisit inCv,
                                              final FreightKindEnum inStatus,
                                              final Routing inRouting,
                                              final RoutingPoint inOrigin,
                                              final RoutingPoint inDestination,
                                              final List inOutWarnings,
                                              UnitCategoryEnum inCategory)
            throws BizViolation {

        // The order is found by number and line or created with the train visit, freight kind,
        // load port and discharge ports; header fields are then written whether it was found or
        // new.
        RailOrder railOrder = null;
        BizViolation bv = null;
        String booknbr = inRailOrderTrans.getRailOrderNbr();
        RoutingPoint pol = inRouting.getRtgPOL();
        RoutingPoint pod1 = inRouting.getRtgPOD1();
        RoutingPoint pod2 = inRouting.getRtgPOD2();
        RoutingPoint opt1 = inRouting.getRtgOPT1();
        // findOrCreateRailOrder receives the routing ports, and the same ports are also written
        // with setFieldValue below when present.
        railOrder = RailOrder.findOrCreateRailOrder(booknbr, inLine, inCv, inStatus, pol, pod1, pod2, null);
        if (railOrder != null) {
            try {
                if (inCv != null) {
                    // Only a train-mode visit is stored as the order's train visit.
                    if (LocTypeEnum.TRAIN.equals(inCv.getCvCarrierMode())) {
                        railOrder.setFieldValue(OrdersField.EQO_TRAIN_VISIT, inCv.getPrimaryKey());
                    }
                }
                if (pol != null) {
                    railOrder.setFieldValue(OrdersField.EQO_POL, pol.getPrimaryKey());
                }
                if (pod1 != null) {
                    railOrder.setFieldValue(OrdersField.EQO_POD1, pod1.getPrimaryKey());
                }
                if (pod2 != null) {
                    railOrder.setFieldValue(OrdersField.EQO_POD2, pod2.getPrimaryKey());
                }
                if (opt1 != null) {
                    railOrder.setFieldValue(OrdersField.EQO_POD_OPTIONAL, opt1.getPrimaryKey());
                }
                if (inOrigin != null) {
                    railOrder.setEqoOrigin(inOrigin.getPointId());
                }
                if (inDestination != null) {
                    railOrder.setEqoDestination(inDestination.getPointId());
                }
                if (inCategory != null) {
                    railOrder.setEqoCategory(inCategory);
                }
                if (inRailOrderTrans.getShipper() != null) {
                    String shipperID = inRailOrderTrans.getShipper().getShipperName();
                    if (isNotEmpty(shipperID)) {
                        railOrder.updateEqoShipper(shipperID);
                    }
                }
                if (inRailOrderTrans.getConsignee() != null) {
                    String consigneeID = inRailOrderTrans.getConsignee().getConsigneeName();
                    if (isNotEmpty(consigneeID)) {
                        railOrder.updateEqoConsignee(consigneeID);
                    }
                }

                if (inRailOrderTrans.getTruckingCompany() != null) {
                    String trckCode = inRailOrderTrans.getTruckingCompany().getTruckingCompanyCode();
                    String trckCodeAgency = inRailOrderTrans.getTruckingCompany().getTruckingCompanyCodeAgency();
                    String trckName = inRailOrderTrans.getTruckingCompany().getTruckingCompanyName();

                    ScopedBizUnit trck = findOrCreateTruckingCompany(trckName, trckCode, trckCodeAgency, inOutWarnings);

                    if (trck != null) {
                        railOrder.setEqoTruckCo(trck);
                    }
                }

            } catch (Exception e) {
                // Only exceptions that unwrap to a BizViolation are collected, chained onto bv and
                // thrown after the hazard step.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
                    bv = inBv.appendToChain(bv);
                }
            }
            //hazards update
            try {
                // The previous hazards entity is read before the new one is attached, so
                // removeExistingHazards deletes the old entity and not the new one.
                Hazards existingHaz = railOrder.getEqoHazards();
                EdiHazard[] ediHaz = inRailOrderTrans.getEdiHazardArray();
                // Hazards are replaced only when the first EDI hazard has an IMDG class; an empty
                // hazard list or a blank first class keeps the stored hazards.
                if(ediHaz!=null && ediHaz.length>0 && !isEmpty(ediHaz[0].getImdgClass())) {
                	attachHazards(railOrder, ediHaz);
                	removeExistingHazards(existingHaz);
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
        return railOrder;
    }
    private void removeExistingHazards(Hazards inExistingHazards){
    	// A null entity means the order had no hazards and nothing is deleted.
    	if(inExistingHazards!=null){
    		_hibernateApi.delete(inExistingHazards);
    	}
    }
    private ScopedBizUnit findOrCreateTruckingCompany(String inTruckName, String inTruckCode, String inTruckCodeAgency, List inOutWarnings) {

        // Resolves the haulier by code and agency; only when that fails and name, code and agency
        // are all non-empty does it create the master and scoped business units.
        ScopedBizUnit trckCompany = ScopedBizUnit.resolveScopedBizUnit(inTruckCode, inTruckCodeAgency, BizRoleEnum.HAULIER);
        if (trckCompany == null && StringUtils.isNotEmpty(inTruckName) && StringUtils.isNotEmpty(inTruckCode) && StringUtils.isNotEmpty(inTruckCodeAgency)) {
            // The code is cut to its first 4 characters before creation, for example "ABCDEF"
            // becomes "ABCD", and that shortened code is used as id and SCAC.
            if (inTruckCode.length() > 4) {
                inTruckCode = inTruckCode.substring(0, 4);
            }
            MasterBizUnit masterBizUnit = MasterBizUnit.findBizUnit(inTruckCode, BizRoleEnum.HAULIER);
            if (masterBizUnit == null) {
                // A new master business unit is created with an organisation of type ORG_TYPE
                // named after the trucking company.
                Organization org1 = Organization.findOrCreateOrganization(inTruckCode, inTruckName, ORG_TYPE);
                masterBizUnit = MasterBizUnit.createBizUnit(inTruckCode, BizRoleEnum.HAULIER, org1, inTruckName);
                masterBizUnit.setFieldValue(ArgoRefField.BIZU_SCAC, inTruckCode);
                HibernateApi.getInstance().update(masterBizUnit);
            }
            IBizUnitManager bizUnitManager = getBizUnitManager();
            // The scoped business unit is found or created by the shortened code and then linked
            // to the master unit with its name and SCAC.
            trckCompany = bizUnitManager.findOrCreateScopedBizUnit(inTruckCode, BizRoleEnum.HAULIER);
            trckCompany.setFieldValue(ArgoRefField.BZU_BIZU, masterBizUnit);
            trckCompany.setFieldValue(ArgoRefField.BZU_NAME, inTruckName);
            trckCompany.setFieldValue(ArgoRefField.BZU_SCAC, inTruckCode);
            HibernateApi.getInstance().update(trckCompany);
        }
        // A still-unresolved company adds a warning to the caller's list and returns null, so the
        // order keeps its previous trucking company.
        if (trckCompany == null) {
            BizViolation warning = BizWarning.create(OrdersPropertyKeys.UNKNOWN_TRUCKING_COMPANY, null, inTruckName, inTruckCode, inTruckCodeAgency);
            inOutWarnings.add(warning);
        }
        return trckCompany;
    }


    private Set<EquipmentOrderItem> createOrUpdateRailOrderItems(final EdiPostingContext inEdiPostingContext,
                                                                 final RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[] inRlOrderitemArray,
                                                                 final RailOrder inRailOrder,
                                                                 final String inMsgFunction,
                                                                 final Map inQtyMap)
            throws BizViolation {
        // Each item line is posted in its own try block; violations are chained and thrown after
        // the loop, and the returned set holds every item created or updated.
        BizViolation bv = null;
        EquipmentOrderItem eqoi;
        Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();

        for (int count = 0; count < inRlOrderitemArray.length; count++) {
            try {
                String eqIso = inRlOrderitemArray[count].getISOcode();
                // Lines with no ISO code are skipped without a violation.
                if (!isEmpty(eqIso)) {
                    EquipType eqType = EquipType.findEquipType(eqIso);
                    if (eqType != null) {
                        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
                        // An existing item is matched by equipment type; when found, its height,
                        // ISO group, length and sample type are refreshed from that type.
                        eqoi = ordersFinder.findEqoItemByEqType(inRailOrder, eqType);
                        if (eqoi != null) {
                            if (eqType != null) {
                                updateEqType(eqoi, eqType);
                            }
                        }
                        // Example with no units linked: a first line for an ISO code with quantity
                        // 3 creates the item with 3; a second line resolving to that same item,
                        // now stored with 3, sets it to 3 + 2 = 5.
                        Long qty = safeGetLong(inRlOrderitemArray[count].getQuantity(), OrdersField.EQOI_QTY);
                        int dbQty = 0;
                        if (eqoi != null && eqoi.getEqoiQty() != null)
                            dbQty = eqoi.getEqoiQty().intValue();
                        int ediQty = 0;
                        if (qty != null)
                            ediQty = qty.intValue();
                        String qtyKey = eqIso;
                        List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
                        // With units already linked, the quantity is the largest of units plus map
                        // quantity, stored quantity and EDI quantity, e.g. 2 units + 1, stored 4,
                        // EDI 3 gives 4.
                        if (!(unitsList == null || unitsList.isEmpty())) {
                            int unitListSize = unitsList.size();
                            Long unitsEdiQty = new Long(0l);
                            if (inQtyMap != null && inQtyMap.get(qtyKey) != null) {
                                unitsEdiQty = (Long) inQtyMap.get(qtyKey);
                            }
                            int unitsEdiQtyValue = unitsEdiQty.intValue();
                            int totalEqQty = (unitListSize + unitsEdiQtyValue);
                            qty = (long) getMaxValue(new int[]{totalEqQty, dbQty, ediQty});
                        } else {
                            qty = new Long(dbQty + ediQty);
                        }
                        if (qty == null) {
                            BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY_EQOI_QTY_IS_REQUIRED, null);
                            inEdiPostingContext.getWarnings().add(warning);
                            qty = new Long(0l);
                        }
                        if (eqoi != null) {
                            // An item met for the first time in this message takes exactly the EDI
                            // quantity; the computed quantity applies only when the same item
                            // appears again.
                            if (!(eqoiSet.contains(eqoi))) {
                                getEquipmentOrderManager().updateEqoiQuantity(eqoi, false, new Long(ediQty));
                            } else {
                                getEquipmentOrderManager().updateEqoiQuantity(eqoi, false, qty);
                            }
                        } else {
                            // A new item is created with the computed quantity, which is the EDI
                            // quantity because there is no stored one.
                            eqoi = EquipmentOrderItem.createOrderItem(inRailOrder, qty, eqType);
                        }
                        EdiHazard[] ediHaz = inRlOrderitemArray[count].getEdiHazardArray();
                        // Hazards on an item line are attached to the order, not to the item.
                        attachHazards(inRailOrder, ediHaz);
                        // Commodity, gross weight, reefer needs, grade and feature are all
                        // refreshed from the line; an unknown grade or feature throws and lands in
                        // the catch below.
                        updateEqoiCommodity(inEdiPostingContext, inRlOrderitemArray[count], eqoi);
                        updateEqoiGrossWeight(inRlOrderitemArray[count], eqoi);
                        updateEqoiReeferRqmnts(inRlOrderitemArray[count], eqoi);
                        updateEqoiGrade(inRlOrderitemArray[count], eqoi);
                        updateEqoiFeature(inRlOrderitemArray[count], eqoi);
                        eqoiSet.add(eqoi);
                    } else {
                        // An unknown ISO code stops the loop; the violation is thrown after it.
                        bv = BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
                        break;
                    }
                }
            } catch (Exception e) {
                // Non-violation exceptions are wrapped with their stack trace, so every failure
                // reaches the caller as a BizViolation and the loop goes on with the next line.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
                    bv = inBv.appendToChain(bv);
                } else {
                    BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
                    bv = inBv.appendToChain(bv);
                }
            }
        }
        if (bv != null) {
            throw bv;
        }
        return eqoiSet;

    }

    protected void updateEqType(EquipmentOrderItem inItem, EquipType inEqType) {
        // Copies the type's nominal height, ISO group and nominal length onto the item and makes
        // the type its sample type.
        inItem.setEqoiEqHeight(inEqType.getEqtypNominalHeight());
        inItem.setEqoiEqIsoGroup(inEqType.getEqtypIsoGroup());
        inItem.setEqoiEqSize(inEqType.getEqtypNominalLength());
        inItem.setEqoiSampleEquipType(inEqType);
    }
   public static int getMaxValue(int[] inNumbers) {
         // The array must have at least one element; for example {3, 4, 3} returns 4, and an empty
         // array throws ArrayIndexOutOfBoundsException.
         int maxValue = inNumbers[0];
         for (int i = 1; i < inNumbers.length; i++) {
               if (inNumbers[i] > maxValue) {
                     maxValue = inNumbers[i];
               }
         }
         return maxValue;
   }
    private HashMap createOrUpdateUnits(
            final RailOrderTransactionDocument.RailOrderTransaction inRlOrderTrans,
            final EdiPostingContext inEdiPostingContext,
            final RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[] inBkgEqArray,
            final RailOrder inRailOrder,
            Facility inFacility,
            final ScopedBizUnit inLine,
            final CarrierVisit inTrainVisit,
            final FreightKindEnum inStatus,
            Routing inRouting,
            boolean inIsImportToTrans,
            UnitCategoryEnum inCategory
    )
            throws BizViolation {

        // Posts every equipment line as a preadvised unit on the order and returns a map holding
        // the touched items under EQOI_SET_KEY and the posted units under UNIT_LIST_KEY.
        EquipmentOrderItem eqoi;
        Set<EquipmentOrderItem> eqoiSet = new HashSet<EquipmentOrderItem>();
        ArrayList<Unit> units = new ArrayList<Unit>();
        HashMap unitsEqoiDetails = new HashMap();
        BizViolation bv = null;
        Unit unit = null;
        if (inFacility == null) {
            // Without a facility, the one at the routing's load port is used, as chosen by
            // resolveFacility(Routing).
            inFacility = resolveFacility(inRouting);
        }

        for (int count = 0; count < inBkgEqArray.length; count++) {
            try {
                EdiContainer ediContainer = inBkgEqArray[count].getEdiContainer();
                String eqIso = ediContainer.getContainerISOcode();
                ediContainer.getContainerCategory();
                // Equipment lines with no container ISO code are skipped without a violation.
                if (isEmpty(eqIso)) {
                    continue;
                }
                EquipType eqType = EquipType.findEquipType(eqIso);
                if (eqType == null) {
                    // An unknown ISO code stops the loop; the violation is thrown after it.
                    bv = BizViolation.create(InventoryPropertyKeys.CAN_NOT_FIND_EQUIP_TYPE, null, eqIso);
                    break;
                }

                String eqId = ediContainer.getContainerNbr();
                if (eqId != null && StringUtils.isEmpty(eqId.trim())) {
                    // A container number made only of blanks stops the loop with a required-field
                    // violation.
                    bv = BizViolation.createFieldViolation(ArgoPropertyKeys.CONTAINER_ID_REQUIRED, null, null);
                    break;
                }
                // The container number is trimmed and uppercased before lookup, so " abc " and
                // "ABC" find the same container.
                eqId = org.apache.commons.lang.StringUtils.upperCase(eqId.trim());
                final Container container = Container.findOrCreateContainer(eqId, eqIso, DataSourceEnum.EDI_RLORD);
                // The container's reefer type is taken from the equipment type named on the line.
                container.setFieldValue(ArgoRefField.EQ_RFR_TYPE, eqType.getEqtypRfrType());

                //This Id is used for determining the order item quantity.
                OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
                Long qty = safeGetLong(inBkgEqArray[count].getQuantity(), OrdersField.EQOI_QTY);
                boolean updateQty = false;
                if (qty == null) {
                    updateQty = true;
                }
                // An EDI quantity on the equipment line sets an existing item's quantity to that
                // value. For example, an EDI quantity of 2 gives 2. A new item gets the
                // EDI quantity, or 1 when none is given.
                eqoi = getEquipmentOrderManager().findEquipmentOrderItem(inRailOrder, false, eqType, updateQty, null, false, false, Boolean.TRUE);
                if (eqoi != null) {
                    if (qty != null) {
                        eqoi.updateQty(qty);
                        HibernateApi.getInstance().update(eqoi);
                    }
                } else {
                    if (qty == null) {
                        qty = new Long(1l);
                    }
                    eqoi = EquipmentOrderItem.createOrderItem(inRailOrder, qty, eqType, null);
                }

                Complex complex = ContextHelper.getThreadComplex();
                CarrierVisit genericTv = CarrierVisit.getGenericTruckVisit(complex);
                UnitFacilityVisit ufv = null;
                // An existing unit for this container is looked for at the facility, first by the
                // train visit as outbound carrier.
                unit = findRailOrderUnit(inFacility, inTrainVisit, container);
                if (unit != null) {
                    ufv = unit.getUfvForFacilityNewest(inFacility);
                }

                //create a preadvised unit if none exists, or if the existing one is an import and import-to-transship is off
                if ((unit == null) || (UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && !inIsImportToTrans)) {

                    // A preadvised unit is found or created at the facility for this container,
                    // category, line and train visit, and the context records whether the unit and
                    // its facility visit are new.
                    ufv = getUnitMngr().findOrCreatePreadvisedUnitEdi(
                            inFacility,
                            eqId,
                            eqType,
                            container,
                            inCategory,
                            inLine,
                            genericTv,
                            inTrainVisit,
                            DataSourceEnum.EDI_RLORD,
                            null,
                            EquipClassEnum.CONTAINER
                    );
                    unit = ufv.getUfvUnit();
                    inEdiPostingContext.setPostingToNewlyCreatedUnit(unit.isNewlyCreatedUnit());
                    inEdiPostingContext.setPostingToNewlyCreatedUfv(ufv.isNewlyCreated());
                }

                // The unit's state is copied onto the context before isOkToPostPerGeneralRule,
                // because that rule is judged from these values.
                inEdiPostingContext.setPostingToNewlyCreatedUfv(ufv.isNewlyCreated());
                inEdiPostingContext.setUnitVisitState(unit.getUnitVisitState());
                inEdiPostingContext.setUfvTransitState(ufv.getUfvTransitState());
                inEdiPostingContext.setUnitCategory(unit.getUnitCategory());
                inEdiPostingContext.setUnitFreightKind(unit.getUnitFreightKind());
                inEdiPostingContext.setUnitGrossWeightSource(unit.getUnitGrossWeightSource());

                inEdiPostingContext.setInBoundCvPostingContext(unit.getInboundCv());
                inEdiPostingContext.setOutBoundCvPostingContext(unit.getOutboundCv());

                // A unit the general rule rejects is skipped; the finally block still finalizes
                // posting for it.
                if (!inEdiPostingContext.isOkToPostPerGeneralRule(unit)) {
                    continue;
                }

                inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, inCategory);
                // The train is set as declared and planned outbound carrier unless the facility
                // visit is new and the train visit is generic; for example an existing visit with
                // the generic train is still updated.
                if (ufv != null && unit != null && (!(ufv.isNewlyCreated()) || !(inTrainVisit.isGenericCv()))) {

                    inEdiPostingContext.updateField(unit, UnitField.UNIT_DECLARED_OB_CV, inTrainVisit);
                    inEdiPostingContext.updateField(ufv, InventoryField.UFV_ACTUAL_OB_CV, inTrainVisit);
                    inEdiPostingContext.updateField(ufv, InventoryField.UFV_INTENDED_OB_CV, inTrainVisit);
                }
                UnitVisitStateEnum unitVisitState = unit.getUnitVisitState();
                // A departed unit only adds a warning; it is not preadvised and does not go into
                // the returned sets.
                if (UnitVisitStateEnum.DEPARTED.equals(unitVisitState)) {
                    BizViolation warning = BizWarning.create(OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, null, unit.getUnitId());
                    inEdiPostingContext.getWarnings().add(warning);
                } else {
                    if (UnitVisitStateEnum.ADVISED.equals(unitVisitState) && UnitCategoryEnum.IMPORT.equals(unit.getUnitCategory()) && inIsImportToTrans) {

                        // an advised import unit becomes transship when the config permits it
                        inEdiPostingContext.updateField(unit, InventoryField.UNIT_CATEGORY, UnitCategoryEnum.TRANSSHIP);
                        inEdiPostingContext.updateField(unit, InventoryCompoundField.UNIT_RTG_DECLARED_CV, inTrainVisit);
                        // The shared routing takes the unit's own load port, so containers posted
                        // after this one in the same message get that load port too.
                        inRouting.setRtgPOL(unit.getUnitRouting().getRtgPOL());
                    }

                    postUnitDetails(inEdiPostingContext, unit, inRouting, ediContainer, inBkgEqArray[count], eqoi, null);
                    EdiFlexFields flexFields = inBkgEqArray[count].getEdiFlexFields();
                    // Flex fields go to both the unit and its newest facility visit at this
                    // facility.
                    if (flexFields != null) {
                        postFlexFields(inEdiPostingContext, unit, flexFields);
                        if (ufv == null) {
                            ufv = unit.getUfvForFacilityNewest(inFacility);
                        }
                        postFlexFields(inEdiPostingContext, ufv, flexFields);
                    }

                    // The container must conform to the item for receiving before it is
                    // preadvised; a mismatch throws and is chained in the catch.
                    eqoi.validateEquipmentConformsToOrderItem(container, EqTypeGroupKindEnum.RECEIVE);
                    eqoi.preadviseUnit(unit);
                    units.add(unit);
                    eqoiSet.add(eqoi);
                }

            } catch (Exception e) {
                LOGGER.error(e);
                // A container already received is downgraded to a warning in the message
                // collector, so it does not fail the message; other violations are chained.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bizViolation = (BizViolation) CarinaUtils.unwrap(e);
                    if (bizViolation.getMessageKey().equals(OrdersPropertyKeys.PREADVISE_CONTAINER_ALREADY_RECEIVED)) {
                        bizViolation.setSeverity(MessageLevel.WARNING);
                        getMessageCollector().appendMessage(bizViolation);
                    } else {
                        bv = bizViolation.appendToChain(bv);
                    }
                } else {
                    // Non-violation exceptions are wrapped with their stack trace so the caller
                    // sees one violation chain.
                    BizViolation inBv = BizViolation.create(OrdersPropertyKeys.CREATE_OR_UPDATE_BKG_ITEMS_FAILED, null, CarinaUtils.getStackTrace(e));
                    bv = inBv.appendToChain(bv);
                }
            } finally {
                // Runs for every line that gets past the ISO and id checks, including skipped and
                // failed ones, so posting for each unit is closed before the next line starts.
                finalizePosting(inEdiPostingContext, unit);
            }
        }

        if (bv != null) {
            throw bv;
        }

        // The map is filled only when no violation was chained, since any chained violation is
        // thrown above.
        unitsEqoiDetails.put(EQOI_SET_KEY, eqoiSet);
        unitsEqoiDetails.put(UNIT_LIST_KEY, units);
        return unitsEqoiDetails;
    }

    private boolean isUnitAlreadyPreadvised(EquipmentOrderItem inEqoi, Container inContainer) {
        if (inEqoi != null) {
            Collection<Unit> reservedUnits = null;
            reservedUnits = getUnitFinder().findUnitsAdvisedOrReceivedForOrderItem(inEqoi);
            if (reservedUnits != null && !reservedUnits.isEmpty()) {
                for (Unit unit : reservedUnits) {
                    if (unit.getPrimaryEq().equals(inContainer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private UnitCategoryEnum deriveRailOrderCategory(EdiPostingContext inEdiPostingContext, RailOrderTransactionDocument.RailOrderTransaction inRailOrderTrans, Routing inRouting, Facility inFacility) throws BizViolation {

        // When the RO_EQUIP_CATEGORY config is true, the header category is required and a blank
        // one throws.
        UnitCategoryEnum category = null;
        String equipCategoryConfig = inEdiPostingContext.getConfigValue(ArgoConfig.RO_EQUIP_CATEGORY);

        if (getBooleanConfigValue(equipCategoryConfig)) {

            String railOrderCategory = inRailOrderTrans.getRailOrderCategory();
            if (isEmpty(railOrderCategory)) {
                throw BizViolation.createFieldViolation(InventoryPropertyKeys.RAILORDER_CATEGORY_REQUIRED, null, null, railOrderCategory);
            }
            category = UnitCategoryEnum.getEnum(railOrderCategory);
        }

        // A header category that maps to a known enum always wins, whether or not the config
        // requires it.
        if (isNotEmpty(inRailOrderTrans.getRailOrderCategory())) {

            UnitCategoryEnum categoryEnum = UnitCategoryEnum.getEnum(inRailOrderTrans.getRailOrderCategory());
            if (categoryEnum != null) {
                category = categoryEnum;
            }
        }

        // Without a header category, the category is derived from the load port, first discharge
        // port and the facility's own routing point.
        if (category == null && inRouting != null) {

            RoutingPoint currentPort = null;
            if (inFacility != null) {
                currentPort = inFacility.getFcyRoutingPoint();
            }
            category = getUnitMngr().deriveUnitCategory(inRouting.getRtgPOL(), inRouting.getRtgPOD1(), currentPort, null, null);
        }

        // Example: config off, no header category and nothing derivable gives EXPORT.
        return category == null ? UnitCategoryEnum.EXPORT : category;
    }

    private Facility resolveFacility(Routing inRouting) {
        Facility facility = null;
        RoutingPoint pol = inRouting.getRtgPOL();
        // All facilities at the load port are listed: none adds a severe message and returns null;
        // one is used as is; several use the first and add a warning naming it.
        List facilities = Facility.findAllFacilitiesByRoutingPoint(pol, ContextHelper.getThreadComplex(), null);
        if (facilities.isEmpty()) {
            MessageCollectorUtils.appendMessage(MessageLevel.SEVERE, VesselPropertyKeys.NO_FCY_FOR_PORT, pol.getPointId());
        } else if (facilities.size() == 1) {
            facility = (Facility) facilities.get(0);
        } else {
            facility = (Facility) facilities.get(0);
            MessageCollectorUtils.appendMessage(MessageLevel.WARNING, VesselPropertyKeys.MULTIPLE_FCY_FOR_PORT, pol.getPointId(), facility.getFcyId());
        }

        return facility;
    }

    @Nullable
    private BizViolation removeRailOrderItem(final EquipmentOrderItem inEqoi) {
        // Cancels the item's preadvises, then deletes it; it returns the violation chain on a
        // BizViolation and null when everything succeeded.
        try {
            cancelPreadvisedUnits(inEqoi);
            deleteEqoi(inEqoi);
        } catch (Exception e) {
            LOGGER.error(e);
            if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                BizViolation inBv = (BizViolation) CarinaUtils.unwrap(e);
                Long zero = 0L;
                // A reserved or received item that cannot be deleted is set to quantity 0 and that
                // entry is re-sent as a warning; the whole chain is still returned, so callers
                // keep the item.
                for (Iterator iterator = inBv.iterator(); iterator.hasNext(); ) {
                    BizViolation bvNext = (BizViolation) iterator.next();
                    if (bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RESERVED_SHOULD_NOT_ALLOW_DELETE) ||
                            bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVED_SHOULD_NOT_ALLOW_DELETE)) {
                        inEqoi.updateQty(zero);

                        bvNext.setSeverity(MessageLevel.WARNING);
                        getMessageCollector().appendMessage(bvNext);

                    }
                }

                return inBv;
            }
        }
        return null;
    }

    private void cancelPreadvisedUnits(EquipmentOrderItem inEqoi) throws BizViolation {
        // Every unit linked to the item, not only advised ones, passes through cancelPreadvise;
        // the flush afterwards writes the cancellations before the item is deleted.
        List unitsList = (List) getUnitFinder().findUnitsForOrderItem(inEqoi);
        for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext(); ) {
            Unit unit = (Unit) itUnits.next();
            inEqoi.cancelPreadvise(unit);
        }
        HibernateApi.getInstance().flush();
    }

    /**
     * Finds unique Railorder unit by ufv.
     *
     * @param inFacility
     * @param inVesselVisit
     * @param inContainer
     * @return
     */
    @Nullable
    private Unit findRailOrderUnit(final Facility inFacility, final CarrierVisit inVesselVisit, final Container inContainer) {
        Unit unit = null;
        // The first try is a live facility visit with this train as outbound carrier.
        UnitFacilityVisit ufv = getUnitFinder().findLiveUfvByObCarrier(inFacility, inContainer, inVesselVisit);
        if (ufv == null) {

            // Fallback: any facility visit at this facility for this container that is neither
            // retired nor departed, ordered by visit state ascending, taking the first match.
            final DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit").addDqPredicate(PredicateFactory.eq(UnitField.UFV_FACILITY, inFacility.getFcyGkey())).
                    addDqPredicate(PredicateFactory.ne(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.RETIRED)).
                    addDqPredicate(PredicateFactory.ne(UnitField.UFV_VISIT_STATE, UnitVisitStateEnum.DEPARTED)).
                    addDqPredicate(PredicateFactory.eq(UnitField.UFV_PRIMARY_EQ, inContainer.getEqGkey())).
                    addDqOrdering(Ordering.asc(UnitField.UFV_VISIT_STATE));

            final List matches = _hibernateApi.findEntitiesByDomainQuery(dq);
            ufv = !matches.isEmpty() ? (UnitFacilityVisit) matches.get(0) : null;

        }
        if (ufv != null) {
            unit = ufv.getUfvUnit();
        }
        return unit;
    }

    private void updateEqoiGrossWeight(RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem inEdiRailOrderItem, EquipmentOrderItem inEqoi) {
        // The gross weight is parsed as a number; the item is updated only when a non-null value
        // results, so an empty field keeps the stored weight.
        String grosswtSt = inEdiRailOrderItem.getGrossWeight();
        Double grosswt = safeGetDouble(grosswtSt, OrdersField.EQOI_GROSS_WEIGHT);
        if (grosswt != null) {
            inEqoi.updateGrossWeight(grosswt);
        }

    }

    private void updateEqoiCommodity(EdiPostingContext inEdiPostingContext, RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem inEdiRailOrderItem, final EquipmentOrderItem inEqoi) throws BizViolation {

        // The commodity is validated through the context even when the item is null; the item's
        // commodity and description change only when both the item and the EDI commodity exist.
        Commodity cmdy = ArgoEdiUtils.validateCommodity(inEdiPostingContext, inEdiRailOrderItem.getEdiCommodity());
        if (inEqoi != null && inEdiRailOrderItem.getEdiCommodity() != null) {
            String cmdDescription = inEdiRailOrderItem.getEdiCommodity().getCommodityDescription();
            inEqoi.updateCommodity(cmdy, cmdDescription);
        }
    }

    private void updateEqoiGrade(RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem inRailOrderItem, final EquipmentOrderItem inEqoi) throws BizViolation {
        // An unknown grade id throws a BizWarning, which the item loop catches and chains as a
        // violation; a blank id leaves the grade unchanged.
        if (inRailOrderItem.getGradeId() != null && isNotEmpty(inRailOrderItem.getGradeId())) {
            String gradeId = inRailOrderItem.getGradeId();
            EquipGrade grade = EquipGrade.findEquipGrade(gradeId);
            if (grade == null) {
                throw BizWarning.create(OrdersPropertyKeys.INVALID_GRADE_ID, null, gradeId);
            }
            inEqoi.setEqoiEqGrade(grade);
        }
    }

    private void updateEqoiFeature(RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem inRailOrderItem, final EquipmentOrderItem inEqoi) throws BizViolation {
        // An unknown feature id throws like an unknown grade; a blank id leaves the feature
        // unchanged.
        if (inRailOrderItem.getFeatureId() != null && isNotEmpty(inRailOrderItem.getFeatureId())) {
            String featureId = inRailOrderItem.getFeatureId();
            EquipFeature feature = EquipFeature.findEquipFeature(featureId);
            if (feature == null) {
                throw BizWarning.create(OrdersPropertyKeys.INVALID_FEATURE_ID, null, featureId);
            }
            inEqoi.setEqoiFtr(feature);
        }
    }

    private void updateEqoiReeferRqmnts(RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem inRailOrderItem, final EquipmentOrderItem inEqoi) {
        if (inRailOrderItem != null) {
            // Required temperature comes from the item line itself; ventilation, humidity, CO2 and
            // O2 come from its reefer segment and stay null when that segment is missing.
            Double tempreq = safeGetDouble(inRailOrderItem.getTemperatureRequired(), OrdersField.EQOI_TEMP_REQUIRED);
            Double humdyrq = null;
            Double co2rq = null;
            Double o2rq = null;
            Double ventreq = null;
            VentUnitEnum ventUnit = null;


            ReeferRqmnts reeferRqmnts = inRailOrderItem.getEdiReeferRqmnts();
            if (reeferRqmnts != null) {
                if (isNotEmpty(reeferRqmnts.getRfVentRequired())) {
                    // A vent code is turned into a numeric value by ArgoEdiUtils; when a vent is
                    // given with no known unit, PERCENTAGE is used.
                    String ventRequired = ArgoEdiUtils.ediRfrVentSettingCode2Value(reeferRqmnts.getRfVentRequired());
                    if (isNotEmpty(ventRequired)) {
                        ventreq = new Double(ventRequired);
                    }
                    ventUnit = VentUnitEnum.getEnum(reeferRqmnts.getRfVentRequiredUnit());
                    if (ventUnit == null) {
                        ventUnit = VentUnitEnum.PERCENTAGE;
                    }
                }
                humdyrq = safeGetDouble(inRailOrderItem.getEdiReeferRqmnts().getRfHumidityRequired(), OrdersField.EQOI_HUMIDITY_REQUIRED);
                co2rq = safeGetDouble(inRailOrderItem.getEdiReeferRqmnts().getRfCo2Required(), OrdersField.EQOI_CO2_REQUIRED);
                o2rq = safeGetDouble(inRailOrderItem.getEdiReeferRqmnts().getRfO2Required(), OrdersField.EQOI_O2_REQUIRED);
            }
            // All six values are passed even when null; the item decides how nulls are applied.
            inEqoi.updateReeferDetails(co2rq, o2rq, ventreq, ventUnit, tempreq, humdyrq);
        }
    }

    private void verifyIfPortInItin(final MetafieldId inField, final RoutingPoint inPoint, CarrierVisit inVesselVisit)
            throws BizViolation {
        // The check passes when there is no visit, no point or no visit details.
        if (inVesselVisit == null || inPoint == null) {
            return;
        }
        final VisitDetails cvd = inVesselVisit.getCvCvd();

        if (cvd == null) {
            return;
        }

        // Only an itinerary that contains the point passes; a missing itinerary falls through to
        // the violation, which names the checked field, the point and the visit.
        if (cvd.getCvdItinerary() != null && cvd.getCvdItinerary().isPointInItinerary(inPoint)) {
            return;
        }
        throw BizViolation.createFieldViolation(InventoryPropertyKeys.ROUTING__POINT_NOT_IN_ITINERARY,
                null,
                inField,
                inPoint,
                cvd.getCvdCv());
    }

    /**
     * Posts the unit details from a single rail order equipment segment.
     *
     * @param inEdiPostingContext The persistence context for objects.
     * @param inUnit              The unit to which the content is to be posted.
     * @param inEdiRailOrderItem  An EDI rail order equipment segment containing data for one container.
     */
    private void postUnitDetails(
            final EdiPostingContext inEdiPostingContext,
            final Unit inUnit,
            final Routing inRouting,
            final EdiContainer inEdiContainer,
            RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment inEdiRailOrderItem,
            final EquipmentOrderItem inEqoi, final FreightKindEnum inBookingStatus)
            throws BizViolation {


        // Writes one equipment line onto the unit and its equipment; tare and safe weights are
        // written only when the equipment allows those updates.
        Equipment container = inUnit.getUnitPrimaryUe().getUeEquipment();
        // True when postToDomainModel set the thread data source, which makes postGrossWeight
        // record the weight as EDI-advised.
        boolean isEdiDataSource = (DataSourceEnum.EDI_RLORD.equals(ContextHelper.getThreadDataSource()));
        postLineOperator(inEdiPostingContext, inUnit, inEdiContainer.getContainerOperator());

        if (container.isTareWeightUpdateAllowed()) {
            postTareWeight(inEdiPostingContext, container, inEdiContainer);
        }
        if (container.isSafeWeightUpdateAllowed()) {
            postSafeWeight(inEdiPostingContext, container, inEdiContainer);
        }
        postEqMaterial(inEdiPostingContext, container, inEdiContainer);
        // Routing is posted before freight kind and weight, using the routing shared by all lines
        // of the message with this line's group code applied.
        postRouting(inEdiPostingContext, inUnit, inRouting, inEdiContainer);

        postFreightKind(inEdiPostingContext, inUnit, inEdiContainer);
        postGrossWeight(inEdiPostingContext, inUnit, inEdiContainer, isEdiDataSource);
        postSpecialStow(inEdiPostingContext, inUnit, inEdiContainer);
        postSpecialStow(inEdiPostingContext, inUnit, inEdiContainer.getSpecialStowInstructionsList());
        postUnitSeals(inEdiPostingContext, inUnit, inEdiContainer);
        postOog(inEdiPostingContext, inUnit, inEdiContainer.getDimension());
        postRemark(inEdiPostingContext, inUnit, inEdiContainer);
        postGoodsBase(inEdiPostingContext, inUnit, inEdiRailOrderItem.getEdiCommodity());

        EquipmentState eqs = inUnit.getUnitPrimaryUe().getUeEquipmentState();
        if (eqs != null) {
            postEqsOwner(inEdiPostingContext, eqs, inEdiContainer.getContainerOwner());
            postEquipmentOperator(ContextHelper.getThreadDataSource(), eqs.getEqsEquipment(), container.getEquipmentOperator());
            postEqsPrevOperator(inEdiPostingContext, eqs, inEdiContainer.getContainerPreviousOperator());
        }

        // When the container gives no temperature and an item exists, reefer needs come from the
        // item's commodity and required temperature; otherwise from the container's temperature
        // segment.
        Temperature temperature = inEdiContainer.getTemperature();
        if (temperature == null && inEqoi != null) {
            postReeferRequirements(inEdiPostingContext, inUnit, inEdiContainer, inEdiRailOrderItem.getEdiCommodity(), inEqoi);
        } else {
            postReeferRequirements(inEdiPostingContext, inUnit, inEdiContainer.getTemperature(), inEdiRailOrderItem.getEdiCommodity());
        }
        postRequiresPower(inEdiPostingContext, inUnit, inEdiContainer);
        EdiHazard[] ediHazards = inEdiRailOrderItem.getEdiHazardArray();
        // Hazards on the equipment line replace the unit's hazards.
        postHazards(inEdiPostingContext, inUnit, ediHazards);
    }

    @Override
    protected void postGrossWeight(EdiPostingContext inEdiPostingContext, final Unit inUnit, EdiContainer inEdiContainer, boolean inIsFromEdi) {
        // The weight is converted to kilograms; an unknown weight unit records a violation and
        // leaves the unit's weight untouched.
        String grossWtStr = inEdiContainer.getContainerGrossWt();
        String grossWtUnit = inEdiContainer.getContainerGrossWtUnit();
        Double grossWt;
        try {
            grossWt = convertWtToKg(grossWtStr, grossWtUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG);
        } catch (UnitUtils.UnknownUnitException uue) {
            BizViolation violation = BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT, null, grossWtUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG, uue);
            inEdiPostingContext.addViolation(violation);
            return;
        }
        // From EDI, both the current and the advised weights are set through the context and the
        // source is marked EDI; otherwise the unit updates the weight itself and a violation from
        // that is recorded.
        if (inIsFromEdi) {
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG, grossWt);
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GOODS_AND_CTR_WT_KG_ADVISED, grossWt);
            inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GROSS_WEIGHT_SOURCE, GrossWeightSourceEnum.EDI);

        } else {
            try {

                inUnit.updateGoodsAndCtrWtKg(grossWt);
                inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_GROSS_WEIGHT_SOURCE, GrossWeightSourceEnum.EDI);
            } catch (BizViolation bv) {
                inEdiPostingContext.addViolation(bv);
            }
        }
    }

    /**
     * Posts hazards properties. If there is a existing set of hazards, replace it.
     * If no hazards are given, the existing ones are cleared.
     *
     * @param inEdiPostingContext The persistence context for objects.
     * @param inUnit              The unit to which the hazards are to be posted.
     * @param inEdiHazards        The EDI hazards to post.
     */
    protected void postHazards(
            final EdiPostingContext inEdiPostingContext,
            final Unit inUnit,
            final EdiHazard[] inEdiHazards) {
        if (!isEmptyHazard(inEdiHazards)) {


            for (int i = 0; i < inEdiHazards.length; i++) {
                String packingInstruction = inEdiHazards[i].getPackingInstruction();
                // Packing instructions longer than 7 characters are cut to the first 7, for
                // example "ABCDEFGHI" becomes "ABCDEFG".
                if (isNotEmpty(packingInstruction) && packingInstruction.length() > 7) {
                    inEdiHazards[i].setPackingInstruction(packingInstruction.substring(0, 7));
                }
            }
        }

        final GoodsBase goods = inUnit.ensureGoods();
        // Value objects are built before the callback so the callback only swaps hazard entities.
        ValueObject[] hazValueObjects = new ValueObject[inEdiHazards.length];
        for (int haziCount = 0; haziCount < inEdiHazards.length; haziCount++) {
            hazValueObjects[haziCount] = ediHazard2ValueObject(inEdiPostingContext, inEdiHazards[haziCount]);
        }
        final ValueObject[] hazValueObjectsPersist = hazValueObjects;
        inEdiPostingContext.updatePropertyGroup(goods, PropertyGroupEnum.HAZARDS, new ICallBack() {
            public void execute() {


                final Hazards existingHazards = goods.getGdsHazards();
                // Inside the callback, an empty hazard list detaches the goods' hazards, and an
                // unresolvable first IMDG class leaves them unchanged.
                if (inEdiHazards == null || inEdiHazards.length == 0) {
                    goods.attachHazards(null);
                    return;
                }
                if (!isImdgClassResolvable(inEdiHazards[0])) {
                    return;
                }
                final Hazards newHazards = Hazards.createHazardsEntity();
                if (newHazards != null) {
                    newHazards.setHazardsHazItemsVao(hazValueObjectsPersist);
                }
                // Otherwise a new hazards entity with all items replaces the existing one.
                goods.attachHazards(existingHazards, newHazards);
            }
        });
    }

    /**
     * Routing related properties from the edi bean.
     *
     * @param inEdiPostingContext The persistence context for objects.
     * @param inUnit              The unit to which routing content is to be posted.
     * @param inRouting           The routing to post.
     * @param inEdiContainer      An EDI ediContainer segment containing data for one ediContainer.
     */
    private void postRouting(
            final EdiPostingContext inEdiPostingContext,
            final Unit inUnit,
            Routing inRouting,
            final EdiContainer inEdiContainer) {

        // A missing container segment is a hard failure rather than a collected violation.
        if (inEdiContainer == null) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_CONTAINER, null);
        }

        // A group code finds or creates the group; a blank code sets the routing group to null, so
        // the shared routing carries this line's group to the unit.
        String grpId = inEdiContainer.getContainerGroupCode();
        Group group = null;
        if (isNotEmpty(grpId)) {
            group = Group.findOrCreateGroup(inEdiContainer.getContainerGroupCode());
        }

        LOGGER.info("updateGroup: set Group to " + group);
        inRouting.setRtgGroup(group);
        LOGGER.info("updateRouting: set Routing to the unit");
        inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_ROUTING, inRouting);
    }

    /**
     * @param inPort The port to be looked up.
     * @return The matching RoutingPoint object, or null if
     * undiscoverable or port id was null or empty.
     */
    @Nullable
    private RoutingPoint getRoutingPoint(
            final Port inPort, final MetafieldId inPointField
    ) throws BizViolation {
        // Both the port id and its id convention are needed; if either is empty, null is returned
        // with no violation.
        RoutingPoint rp = null;
        String portId = inPort.getPortId();
        String portIdConvention = inPort.getPortIdConvention();
        if (isNotEmpty(portId) && isNotEmpty(portIdConvention)) {
            portId = portId.trim();
            rp = RoutingPoint.resolveRoutingPointFromEncoding(portIdConvention, portId);

            // A non-empty id that resolves to nothing is a field violation naming the routing
            // field being set.
            if (rp == null) {
                throw BizViolation.createFieldViolation(
                        OrdersPropertyKeys.UNRECOGNIZED_ROUTING_POINT,
                        null,
                        inPointField,
                        portId);
            }
        }
        return rp;
    }

    /**
     * @param inEdiPostingContext the persistence context in which the edi is processed
     * @param inUnit              The unit to which the reefer settings are to be posted.
     * @param inEdiContainer      An EDI ediContainer segment containing data for
     *                            a single ediContainer.
     * @param inEdiCommodity
     */
    private void postReeferRequirements(
            final EdiPostingContext inEdiPostingContext,
            final Unit inUnit,
            final EdiContainer inEdiContainer,
            EdiCommodity inEdiCommodity,
            EquipmentOrderItem inEqoi) {

        // Derives reefer needs from the order item when the container gives no temperature;
        // returns early when the item has neither a commodity nor a required temperature.
        try {
            String minTemp = null;
            String maxTemp = null;
            String ventSetting = null;
            String ventSettingUnit = null;

            final Temperature temperature = inEdiContainer.getTemperature();
            final Commodity commodity = inEqoi.getEqoiCommodity();
            Double tempRequired = inEqoi.getEqoiTempRequired();
            if (commodity == null && tempRequired == null) {
                return;
            }
            // Minimum and maximum limits come from the commodity and the preferred value from the
            // item's required temperature, all taken as Celsius.
            if (commodity != null) {
                maxTemp = (commodity.getCmdyTempMax() != null ? commodity.getCmdyTempMax().toString() : null);
                minTemp = (commodity.getCmdyTempMin() != null ? commodity.getCmdyTempMin().toString() : null);
            }
            String prefTemp = (tempRequired != null ? tempRequired.toString() : null);
            // Requires-power is true only when the container's temperature segment has a maximum,
            // minimum or preferred value.
            inUnit.setFieldValue(InventoryField.UNIT_REQUIRES_POWER, isReefer(temperature));
            VentSettings ventSettings = null;
            // Ventilation comes from the EDI commodity when it has vent settings, otherwise from
            // the item's stored vent value and unit.
            if (inEdiCommodity != null && inEdiCommodity.getCommodityVentSettings() != null) {
                ventSettings = inEdiCommodity.getCommodityVentSettings();
                if (ventSettings != null) {
                    ventSetting = ventSettings.getValue();
                    ventSettingUnit = ventSettings.getUnit();
                }
            } else {
                Double ventRequired = inEqoi.getEqoiVentRequired();
                ventSetting = (ventRequired != null ? ventRequired.toString() : null);
                VentUnitEnum ventUnit = inEqoi.getEqoiVentUnit();
                ventSettingUnit = (ventUnit != null ? ventUnit.getKey() : null);
            }


            validateReeferRqmntsExists(inUnit, temperature, ventSettings);

            final GoodsBase goods = inUnit.ensureGoods();
            com.talbero.inventory.business.units.ReeferRqmnts reeferRqmnts = goods.getGdsReeferRqmnts();

            // A goods record without reefer needs gets a new entity, filled and attached below.
            if (reeferRqmnts == null) {
                LOGGER.debug("setReeferRequirements: ReeferRqmnts doesn't exist, create ReeferRqmnts");
                reeferRqmnts = new com.talbero.inventory.business.units.ReeferRqmnts();
            }

            final String celsius = TemperatureUnitEnum.C.getKey();
            setTempRange(minTemp, celsius, maxTemp, celsius, reeferRqmnts);
            setTempRequired(prefTemp, celsius, reeferRqmnts);
            setVentPct(ventSetting, ventSettingUnit, reeferRqmnts);
            goods.setGdsReeferRqmnts(reeferRqmnts);

        } catch (BizViolation inBv) {
            inEdiPostingContext.addViolation(inBv);
        }
    }

    private boolean isReefer(Temperature inTemperature) {
        // Any one of maximum, minimum or preferred temperature being non-empty marks the container
        // as a reefer.
        if (inTemperature != null && (isNotEmpty(inTemperature.getMaxTemperature()) || isNotEmpty(inTemperature.getMinTemperature()) || isNotEmpty(inTemperature.getPreferredTemperature()))) {
            return true;
        }
        return false;
    }

    private void setTempRange(
            final String inMinTemp,
            final String inMinTempUnit,
            final String inMaxTemp,
            final String inMaxTempUnit,
            final com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts) throws BizViolation {


        // Each limit is converted separately, so a bad unit on the minimum still lets the maximum
        // be set; both unit errors are chained and thrown together.
        if (inReeferRqmnts == null) {
            throw BizFailure.create("null inReeferRqmnts");
        }
        BizViolation bv = null;

        Double minTemp = null;
        try {
            minTemp = convertTempToCel(inMinTemp, inMinTempUnit, UnitField.RFREQ_TEMP_LIMIT_MIN_C);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setTempRange: set min temp to <" + minTemp + ">");
            }

            inReeferRqmnts.setRfreqTempLimitMinC(minTemp);
        } catch (UnitUtils.UnknownUnitException uue) {
            BizViolation newBv = BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT,
                    null, inMinTempUnit, UnitField.RFREQ_TEMP_LIMIT_MIN_C);
            bv = newBv.appendToChain(bv);
        }

        Double maxTemp = null;
        try {
            maxTemp = convertTempToCel(inMaxTemp, inMaxTempUnit, UnitField.RFREQ_TEMP_LIMIT_MAX_C);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setTempRange: set max temp to <" + maxTemp + ">");
            }

            inReeferRqmnts.setRfreqTempLimitMaxC(maxTemp);
        } catch (UnitUtils.UnknownUnitException uue) {
            BizViolation newBv = BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT,
                    null, inMaxTempUnit, UnitField.RFREQ_TEMP_LIMIT_MAX_C);
            bv = newBv.appendToChain(bv);
        }



        if (bv != null) {
            throw bv;
        }

    }

    private void setTempRequired(
            final String inPrefTemp,
            final String inPrefTempUnit,
            final com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts) throws BizViolation {
        // The preferred temperature is converted to Celsius and stored; an unknown unit throws at
        // once.
        if (inReeferRqmnts == null) {
            throw BizFailure.create("null inReeferRqmnts");
        }
        try {
            final Double rqdTemp = convertTempToCel(inPrefTemp, inPrefTempUnit, UnitField.RFREQ_TEMP_REQUIRED_C);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setTempRequired: set required temp to <" + rqdTemp + ">");
            }
            inReeferRqmnts.setRfreqTempRequiredC(rqdTemp);
        } catch (UnitUtils.UnknownUnitException uue) {
            throw BizViolation.create(InventoryPropertyKeys.STOWPLAN_UNKNOWN_MEASUREMENT_UNIT,
                    null, inPrefTempUnit, UnitField.RFREQ_TEMP_REQUIRED_C);
        }
    }

    /**
     * Validate if reefer requirements exists for this unit
     *
     * @param inUnit
     * @param inTemperature
     * @param inVentSettings
     * @return true if reefer requirement is proper
     */
    private boolean validateReeferRqmntsExists(Unit inUnit,
                                               Temperature inTemperature,
                                               VentSettings inVentSettings) {

        // Checks are tried in order and the first match decides; only the final branch returns
        // true, and two branches add warnings to the message collector.
        boolean proceed = false;
        final Equipment container = inUnit.getPrimaryEq();
        EquipType equipType = container.getEqEquipType();
        boolean isTempControlled = equipType.isTemperatureControlled();
        boolean withVentilation = equipType.getEqtypIsoGroup() == EquipIsoGroupEnum.VH;
        boolean tempExists = (inTemperature != null && isNotEmpty(inTemperature.getPreferredTemperature()));

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("checkIfReeferRqmntsRequired: equipType: " + equipType);
        }
        // Example: a temperature-controlled type with no preferred temperature returns false with
        // no message.
        if (isTempControlled && !tempExists) {
            // do nothing case
            LOGGER.info("checkIfReeferRqmntsRequired: container is temperature controlled");
        } else if (withVentilation && inVentSettings == null) {
            // warning message
            LOGGER.info("checkIfReeferRqmntsRequired: container needs ventilation");
            // A ventilated type with no vent settings adds a warning naming the container.
            BizViolation warning = BizWarning.create(
                    InventoryPropertyKeys.STOWPLAN_CONTAINER_WITH_VENTILATION_REQUIRES_VENT_PCT,
                    null,
                    UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED,
                    container.getEqIdFull());
            this.getMessageCollector().appendMessage(warning);
        } else if (inTemperature == null && inVentSettings == null) {
            // do nothing
            LOGGER.info("checkIfReeferRqmntsRequired: null temperature, null vent settings");
        } else if (!isTempControlled && tempExists) {
            //warning message
            LOGGER.info("checkIfReeferRqmntsRequired: temperature controlled not required but temperature is present");
            // A preferred temperature on a type that is not temperature controlled adds a warning
            // naming the type.
            BizViolation warning = BizWarning.create(
                    InventoryPropertyKeys.STOWPLAN__TEMP_NOT_REQUIRED,
                    null,
                    UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C,
                    container.getEqEquipType().getEqtypId());
            this.getMessageCollector().appendMessage(warning);
        } else {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Sets the ventilation percentage in the ReeferRqmnts entity.
     * If null string, we don't do anything.
     *
     * @param inVentSettingValue the value of the ventilation setting
     * @param inVentSettingUnit  the unit of the ventilation setting
     * @param inReeferRqmnts     the ReeferRqmnts entity
     */
    private void setVentPct(final String inVentSettingValue,
                            final String inVentSettingUnit,
                            final com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts) {
        // A null vent value does nothing; an unknown unit defaults to PERCENTAGE.
        if (inReeferRqmnts == null) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_REEFER, null);
        }

        if (inVentSettingValue == null) {
            return;
        }
        VentUnitEnum ventUnit = VentUnitEnum.getEnum(inVentSettingUnit);
        if (ventUnit == null) {
            ventUnit = VentUnitEnum.PERCENTAGE;
        }
        Double ventPct = null;
        if (isNotEmpty(inVentSettingValue)) {
            // A recognised vent code is converted by ArgoEdiUtils; otherwise the raw text is
            // parsed as a number, and an empty value stores a null vent with the unit still set.
            String value = ArgoEdiUtils.ediRfrVentSettingCode2Value(inVentSettingValue);
            if (value == null) {
                ventPct = new Double(inVentSettingValue);
            } else {
                ventPct = new Double(ArgoEdiUtils.ediRfrVentSettingCode2Value(inVentSettingValue));
            }
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("setReeferRequirements: set vent percentage to " + ventPct);
        }
        inReeferRqmnts.setRfreqVentRequired(ventPct);
        inReeferRqmnts.setRfreqVentUnit(ventUnit);
    }

    private void attachHazards(RailOrder inRailOrder, EdiHazard[] inEdiHazards) {
        // Nothing is attached when there is no array, it is empty, or the first hazard has no IMDG
        // class.
        if (inEdiHazards == null) {
            return;
        } else if (inEdiHazards.length == 0) {
            LOGGER.info("Goods doesn't have any existing hazards and no hazards to attach, return");
            return;
        } else if (isEmpty(inEdiHazards[0].getImdgClass())) {
            return;
        }

        LOGGER.info("Goods doesn't have any existing hazards so create one");
        // A new hazards entity holding all EDI hazard items is attached to the order; removing any
        // previous entity is left to the caller.
        final Hazards hazards = Hazards.createHazardsEntity();
        hazards.setHazardsHazItemsVao(extractHazardItemVaoArray(inEdiHazards));
        inRailOrder.attachHazards(hazards);

    }

    private void deleteEqoi(final EquipmentOrderItem inEqoi) throws BizViolation {
        //Check If there is an Appointment Preadvise
        ArgoRoadManager argoRoadMgr = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
        boolean hasGateAppointment = argoRoadMgr.cancelAppointmentForOrderItem(inEqoi.getPrimaryKey());

        if (hasGateAppointment) {
            throw BizViolation.create(OrdersPropertyKeys.CANNOT_DELETE_ORDER_ITEM_HAS_APPOINTMENT, null, inEqoi.getEqoiSampleEquipType().getEqtypId());
        }

        try {
            _hibernateApi.delete(inEqoi);
        } catch (BizFailure e) {
            // BizFailure passes through as is; any other exception is wrapped as a BizFailure.
            throw e;
        } catch (Exception e) {
            throw BizFailure.wrap(e);
        }
    }

    private EquipmentOrderManager getEquipmentOrderManager() {
        return (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
    }

    private IBizUnitManager getBizUnitManager() {
        return (IBizUnitManager) Roastery.getBean("bizUnitManager");
    }

    private static final Logger LOGGER = Logger.getLogger(RailOrderPosterPea.class);
    /**
     * Message function codes checked in postOne: "R" and "D" delete the order, "X" replaces its
     * details.
     */
    private static final String MSG_FUNCTION_REMOVE = "R";
    private static final String MSG_FUNCTION_DELETE = "D";
    /**
     * Organisation type given to organisations created for new trucking companies.
     */
    private static final String ORG_TYPE = "CO";
    private static final String MSG_FUNCTION_REPLACE = "X";

    /**
     * Keys of the map returned by createOrUpdateUnits: the set of items touched and the list of
     * units posted.
     */
    protected static final String EQOI_SET_KEY = "EQOIS";
    protected static final String UNIT_LIST_KEY = "UNITS";


}
