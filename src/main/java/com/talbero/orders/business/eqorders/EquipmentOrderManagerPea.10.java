package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipDamages;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitEventExtractManager;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

    private static final Logger LOGGER = Logger.getLogger(EquipmentOrderManagerPea.class);

    private int _defaultQuantity = 99;
    private static final Long DEFAULT_QUANTITY = 1L;

    public ScopedBizUnit getAgentDetailsFromOrderItem(Serializable inEqoiGkey) {
        ScopedBizUnit agent = null;
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _persister.loadEntity("EquipmentOrderItem", inEqoiGkey);
        if (eqoi != null) {
            agent = (ScopedBizUnit) eqoi.getEqboiOrder().getField(OrdersField.EQO_AGENT);
        }
        return agent;
    }

    /**
     * update order details on unit
     *
     * @param inEdiPostingContext
     * @param inUfvGkey
     * @param inReferenceNbr
     * @param inLine
     * @param inEquipType
     * @param inObCV
     * @throws BizViolation
     */
    public void updateBookingDetails(EdiPostingContext inEdiPostingContext, Serializable inUfvGkey, String inReferenceNbr, LineOperator inLine, EquipType inEquipType, CarrierVisit inObCV)
            throws BizViolation {
        UnitFacilityVisit unitFacilityVisit = UnitFacilityVisit.hydrate(inUfvGkey);
        Unit unit = unitFacilityVisit.getUfvUnit();
        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
        Long batchNbr = ContextHelper.getThreadEdiBatchNbr();
        try {
            // Without an EDI batch number nothing is done; the batch number keys the per-batch
            // equipment type list that decides whether a quantity bump is allowed.
            if (null == batchNbr) {
                return;
            }
            String oldOrderNbr = (String) unit.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_NBR);
            Serializable eqoGkey = getUniqueBookingGkey(inLine, inReferenceNbr, inObCV);
            Serializable eqoiGkey = findUniqueOrderItem(inReferenceNbr, eqoGkey, inEquipType);
            //creating new order item if not exist in the system
            if (eqoiGkey == null && eqoGkey != null && line.getLineopBkgAdhoc()) {
                eqoiGkey = createEquipmentOrderItem(eqoGkey, inEquipType, DEFAULT_QUANTITY);
                Map<String, List<EquipType>> equipTypeMap = inEdiPostingContext.getEquipTypesByBatchNbr();
                List<EquipType> eqTypeList = equipTypeMap.get(batchNbr.toString());
                if ((eqTypeList == null)) {
                    eqTypeList = new ArrayList<>();
                }
                eqTypeList.add(inEquipType);
                equipTypeMap.put(batchNbr.toString(), eqTypeList);
            }
            // No item: warn only when the booking itself was not found; a found booking without a
            // matching item returns silently.
            if (eqoiGkey == null) {
                if (eqoGkey == null) {
                    inEdiPostingContext.addWarning(InventoryPropertyKeys.VERMAS_BOOKING_NOT_FOUND, inReferenceNbr, line.getBzuId());
                }
                return;
            }
            EqBaseOrderItem depOrderItem = unit.getUnitDepartureOrderItem();
            // Nothing is reassigned when the unit already departs on this same item; a different
            // or absent item leads to a new assignment.
            if (depOrderItem == null || !depOrderItem.getEqboiGkey().equals(eqoiGkey)) {
                if ((depOrderItem == null)) {
                    // Quantity is raised by one only when the item is already full
                    // (advised/received units at least its quantity) and its type was ad hoc
                    // created in this same batch; e.g. qty 1 with 1 unit advised becomes 2.
                    EquipmentOrderItem eqoi = EquipmentOrderItem.hydrate(eqoiGkey);
                    /*Incrementing quantity*/
                    Long dbQty = eqoi.getEqoiQty();
                    Map<String, List<EquipType>> equipTypeMap = inEdiPostingContext.getEquipTypesByBatchNbr();
                    List<EquipType> equipTypeList = equipTypeMap.get(batchNbr.toString());
                    if (isPreadviseQtyReached(dbQty, eqoi) && (equipTypeList != null && equipTypeList.contains(inEquipType))) {
                        eqoi.updateQty(dbQty + 1L);
                    }
                }
                // Units not yet past inbound are preadvised against the item; units already past
                // inbound go through the export booking assignment instead.
                if (!unitFacilityVisit.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)) {
                    preadviseUnitForOrderItem(eqoiGkey, unit); //to preadvise pre-inbound unit against order.
                    updateOrderDetailsToUnit(unit, eqoGkey, eqoiGkey);
                } else {
                    //Assign exports bookings
                    Serializable ufvGkey = unitFacilityVisit.getUfvGkey();
                    assignExportBookingByUfvs(eqoGkey, eqoiGkey, new Serializable[]{ufvGkey}, false);
                }

                // tracing changed value
                inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, oldOrderNbr, inReferenceNbr);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Unit" + unit.getUnitId() + " is already assigned for the Order" + inReferenceNbr);
                }
            }
        } catch (Exception inEx) {
            // Every business violation except exceeded preadvise quantity is downgraded to a
            // warning on the posting context; that one is rethrown so the message fails. Other
            // exceptions are swallowed.
            if (CarinaUtils.unwrap(inEx) instanceof BizViolation) {
                BizViolation inBv = (BizViolation) CarinaUtils.unwrap(inEx);
                if (inBv != null && inBv.iterator() != null) {
                    for (Iterator bvItr = inBv.iterator(); bvItr.hasNext(); ) {
                        BizViolation bvNext = (BizViolation) bvItr.next();
                        if (bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY)) {
                            throw bvNext;
                        }
                        bvNext.setSeverity(MessageLevel.WARNING);
                        inEdiPostingContext.addWarning(bvNext);
                    }
                }
            }
        }
    }

    /**
     * Find shared line booking based on booking number and set of shared line.
     *
     * @param inSharedLineGkeys
     * @param inEqoNbr
     * @return
     * @throws BizViolation
     */
    public Serializable getSharedLineBookingGkey(List<Serializable> inSharedLineGkeys, String inEqoNbr) throws BizViolation {
        // Returns null when the number matches more than one shared-line booking (uniqueness
        // violation) or none; other violations from the lookup are also swallowed and yield null.
        Booking book = null;
        try {
            book = Booking.findSharedLineBooking(inEqoNbr, inSharedLineGkeys);
        } catch (BizViolation inBizViolation) {
            if (inBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS)) {
                return null;
            }
        }
        if (book != null) {
            return book.getPrimaryKey();
        }
        return null;
    }

    /**
     * Find unique order item based on order number/booking and the equipment type ordered for a particular EqBaseOrder.
     *
     * @param inOrderNbr
     * @param inEqoGkey
     * @param inEqType
     * @return
     * @throws BizViolation
     */
    private Serializable findUniqueOrderItem(String inOrderNbr, Serializable inEqoGkey, EquipType inEqType) throws BizViolation {
        // More than one item of the type on the order is ambiguous and raised as a warning; with
        // none found by type, the booking is searched for a matching item as a fallback.
        Serializable[] eqoitemGkeys = findEqOrderItemsByEqType(inEqoGkey, inEqType);
        Serializable foundEqoi = null;
        if (eqoitemGkeys != null && eqoitemGkeys.length > 0) {
            if (eqoitemGkeys.length > 1) {
                throw BizWarning.create(InventoryPropertyKeys.ORDER_HAS_MULTIPLE_ORDER_ITEMS, null, inOrderNbr, inEqType.getEqtypId());
            } else if (eqoitemGkeys.length == 1) {
                foundEqoi = eqoitemGkeys[0];
            }
        } else if (inEqoGkey != null) {
            //Find EqoItem for the Eq Type on the booking
            Booking booking = Booking.hydrate(inEqoGkey);
            EquipmentOrderItem eqoi = findEquipmentOrderItem(booking, false, inEqType, false, null, true, false, Boolean.TRUE);
            if (eqoi != null) {
                foundEqoi = eqoi.getPrimaryKey();
            }
        }
        return foundEqoi;
    }

    /**
     * Check preadvise quantity is reached.
     *
     * @param inEdiQty
     * @param inEqoItem
     * @return
     */
    protected boolean isPreadviseQtyReached(Long inEdiQty, EqBaseOrderItem inEqoItem) throws BizViolation {
        // True when the units already advised or received for the item number at least inEdiQty,
        // i.e. the item has no free slot left.
        UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
        List unitList = (List) unitFinder.findUnitsAdvisedOrReceivedForOrderItem(inEqoItem);
        if (null != unitList && inEdiQty <= unitList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Resolve the matching order item of the booking for the equipment type; creates one when the line allows ad hoc bookings.
     *
     * @param inBooking
     * @param inEqType
     * @param inLine
     * @return
     * @throws BizViolation
     */
    @Nullable
    private EquipmentOrderItem resolveOrderItem(Booking inBooking, EquipType inEqType, LineOperator inLine) throws BizViolation {
        if (inBooking == null) {
            return null;
        }

        EquipmentOrderItem eqoi = null;
        try {
            // A full booking yields null rather than an error; a missing match falls through to ad
            // hoc creation; any other violation propagates.
            eqoi = inBooking.findMatchingItemRcv(inEqType, true, true);
        } catch (BizViolation bv) {
            if (OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET.equals(bv.getMessageKey())) {
                return null;
            }
            if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(bv.getMessageKey())) {
                throw bv;
            }
        }

        if (eqoi == null) {
            //validate if eqo item is null.. if booking adhoc allowed then create eqo item.
            if (!inLine.getLineopBkgAdhoc()) {
                throw BizViolation.create(InventoryPropertyKeys.EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND, null, inBooking.getEqboNbr(), inEqType.getEqtypId());
            }
            // The ad hoc item gets _defaultQuantity (99), unlike the quantity 1 used in
            // updateBookingDetails.
            eqoi = EquipmentOrderItem.createOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
        }
        return eqoi;
    }

    /**
     * Perform off-hire/on-hire operation; the off-hire uses the given date and the on-hire one second later.
     *
     * @param inUnit        the unit to be off-hired
     * @param inErorderKey  the existing ERO (if any) to be associated with the units
     * @param inLineKey     the destination line (on-hire line)
     * @param inDate        the event date
     * @param inEqoiGkey    gkey to associate with unit depart order item
     * @param inBookingGkey gkey to associate with exports
     * @throws BizViolation
     */
    private void offHireOnHire(Unit inUnit, Serializable inErorderKey, Serializable inLineKey, Date inDate, Serializable inEqoiGkey, Serializable inBookingGkey)
            throws BizViolation {
        // validation for old unit
        Unit oldUnit = inUnit;
        if (oldUnit == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_IS_NULL, null);
        }

        // validation for new line operator
        LineOperator line = (LineOperator) HibernateApi.getInstance().load(LineOperator.class, inLineKey);
        if (line == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__LINE_OPER_NOT_FOUND, null);
        }

        // On-hire must move the unit to a different line; comparison is by line id.
        if (oldUnit.getUnitLineOperator() != null && oldUnit.getUnitLineOperator().getBzuId().equals(line.getBzuId())) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CAN_NOT_ONHIRE_TO_SAME_LINE, null);
        }

        // validation for old UnitFacilityVisit
        UnitFacilityVisit oldUfv = oldUnit.getUnitActiveUfvNowActive();
        if (oldUfv == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UFV_IS_NULL, null);
        }

        // validation for old UnitEquipment
        UnitEquipment oldUe = oldUnit.getUnitPrimaryUe();
        if (oldUe == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_EQ_IS_NULL, null);
        }

        // validation for old EquipmentState
        EquipmentState oldEquipmentState = oldUe.getUeEquipmentState();
        if (oldEquipmentState == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_EQ_STATE_IS_NULL, null);
        }
        // Hazards are cloned before ensureGoods and the copy steps so the new unit receives them
        // even if the old goods change afterwards.
        Hazards oldHazards = null;
        if (oldUnit.getUnitIsHazard()) {
            oldHazards = oldUnit.getUnitGoods().getGdsHazards().cloneHazards();
        }
        GoodsBase goods = oldUnit.ensureGoods();
        // A unit with a bill of lading number cannot be off-hired.
        if (goods.getGdsBlNbr() != null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_HAS_BILLS_OF_LADING, null);
        }

        //reeferRequirements
        ReeferRqmnts reeferRqmnts;
        ReeferRqmnts existingReeferRqmnts = goods.getGdsReeferRqmnts();

        // Reefer requirements are copied, not shared, so the new unit owns its own instance; a
        // fresh empty one is used when the old unit had none.
        if (existingReeferRqmnts == null) {
            reeferRqmnts = new ReeferRqmnts();
        } else {
            reeferRqmnts = existingReeferRqmnts.makeCopy();
        }

        // On-hire time is inDate plus one second (e.g. 10:00:00 off-hire, 10:00:01 on-hire), so
        // the new unit's events and storage/reefer charges always start strictly after the old
        // unit's end; every new-unit timestamp below uses adjInDate, every old-unit one uses
        // inDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        cal.add(Calendar.SECOND, 1);
        final Date adjInDate = cal.getTime();

        // These values are applied while stuffing, so the new unit is created under the new line
        // with the old unit's category, freight kind and power requirement.
        Map additionalChanges = new HashMap();
        additionalChanges.put(UnitField.UNIT_LINE_OPERATOR, line);
        additionalChanges.put(UnitField.UNIT_CATEGORY, inUnit.getUnitCategory());
        additionalChanges.put(UnitField.UNIT_FREIGHT_KIND, inUnit.getUnitFreightKind());
        additionalChanges.put(UnitField.UNIT_REQUIRES_POWER, inUnit.getUnitRequiresPower());

        // 1. stuff new * use adjusted in date from input date *
        UnitFacilityVisit newUfv = stuffUfv(oldUfv, additionalChanges, adjInDate);
        if (newUfv == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UFV_IS_NULL, null);
        }
        // copy UFV information from old to new
        ufvCopyForOffHireOnHire(oldUfv, newUfv, adjInDate);
        Unit newUnit = newUfv.getUfvUnit();
        if (newUnit == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_IS_NULL, null);
        }
        //Copy unit information from old to new
        unitCopyForOffHireOnHire(oldUnit, newUnit, line, oldHazards, goods, reeferRqmnts, adjInDate);
        //Copy UnitEquipment information from old to new
        UnitEquipment newEquipment = newUnit.getUnitPrimaryUe();
        if (newEquipment == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_EQ_IS_NULL, null);
        }
        UnitEquipDamages oldDamagesCopy = null;
        // Damages are cloned only when the new equipment has none yet, so existing damages on it
        // are not overwritten.
        if ((oldUe.getUeDamages() != null) && ((newEquipment.getUeDamages() == null))) {
            oldDamagesCopy = oldUe.getUeDamages().cloneDamages();
        }
        ueCopyForOffHireOnHire(oldUe, newEquipment, oldDamagesCopy);
        EquipmentState newEquipmentState = newEquipment.getUeEquipmentState();
        if (newEquipmentState == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_EQ_STATE_IS_NULL, null);
        }
        eqStateCopyForOffHireOnHire(oldEquipmentState, newEquipmentState, line, adjInDate);

        // The ERO, when given, is attached to the new visit only, together with the depart order
        // item.
        if (inErorderKey != null) {
            assignEROByUfvs(inErorderKey, new Long[]{newUfv.getUfvGkey()}, inEqoiGkey);
        }

        // Export bookings move to the new visit only when both units are exports and the
        // configuration allows export off-hire/on-hire.
        if (UnitCategoryEnum.EXPORT.equals(oldUnit.getUnitCategory())
                && UnitCategoryEnum.EXPORT.equals(newUnit.getUnitCategory())
                && InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT.isOn(ContextHelper.getThreadUserContext())) {
            assignBookingForUfv(inBookingGkey, oldUnit, line, newUfv, inEqoiGkey);
        }

        //update existing chargeable event of old Unit facility.
        Facility facility = oldUfv.getUfvFacility();
        // The old storage charge is closed at inDate and the rule start day pinned to the event
        // start; the flush makes the change visible to later queries in this transaction.
        ChargeableUnitEvent chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, oldUfv, ChargeableUnitEventTypeEnum.STORAGE);
        if (chargeableUnitEvent != null) {
            chargeableUnitEvent.setBexuEventEndTime(inDate);
            chargeableUnitEvent.setBexuUfvTimeOut(inDate);
            chargeableUnitEvent.setBexuRuleStartDay(chargeableUnitEvent.getBexuEventStartTime());

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }
        // update existing storage chargeable event of new UFV.
        facility = newUfv.getUfvFacility();
        chargeableUnitEvent = null;
        // The new storage charge begins at adjInDate, one second after the old one ends, so the
        // two periods never overlap.
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, newUfv, ChargeableUnitEventTypeEnum.STORAGE);
        if (chargeableUnitEvent != null) {
            //adjust start time of event
            chargeableUnitEvent.setBexuEventStartTime(adjInDate);
            //adjust ufv time in.
            chargeableUnitEvent.setBexuUfvTimeIn(adjInDate);

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        //update existing refer chargeable event of old unit facility.
        facility = oldUfv.getUfvFacility();
        chargeableUnitEvent = null;
        // The old reefer charge ends at inDate, with the refrigerated flag taken from the old
        // unit.
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, oldUfv, ChargeableUnitEventTypeEnum.REEFER);
        if (chargeableUnitEvent != null) {
            chargeableUnitEvent.setBexuEventEndTime(inDate);
            chargeableUnitEvent.setBexuUfvTimeOut(inDate);
            chargeableUnitEvent.setBexuRuleStartDay(chargeableUnitEvent.getBexuEventStartTime());
            chargeableUnitEvent.setBexuRuleEndDay(inDate);
            chargeableUnitEvent.setBexuIsRefrigerated(oldUfv.getUfvUnit().isReefer());
            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        // update existing reefer chargeable event of new UFV.
        facility = newUfv.getUfvFacility();
        chargeableUnitEvent = null;
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, newUfv, ChargeableUnitEventTypeEnum.REEFER);
        if (chargeableUnitEvent != null) {
            //adjust start time of event
            chargeableUnitEvent.setBexuEventStartTime(adjInDate);
            //adjust ufv time in.
            chargeableUnitEvent.setBexuUfvTimeIn(adjInDate);
            //set refrigerated flag from new unit.
            chargeableUnitEvent.setBexuIsRefrigerated(newUfv.getUfvUnit().isReefer());

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        // Reset event date
        EventManager em = (EventManager) Roastery.getBean("eventManager");
        // Lifecycle events recorded during stuffing carry the processing time; they are backdated
        // so retire falls on inDate and receive, activate and create on adjInDate.
        EventType resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_RETIRE);
        Event event = em.getMostRecentEventByType(resolvedEventType, oldUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, inDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_RECEIVE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_ACTIVATE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_CREATE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }

        // Record unit event
        IEventType oldEventType = EventType.findEventType("UNIT_OFFHIRE");
        // Off-hire is recorded at inDate and on-hire at adjInDate, so on-hire always sorts after
        // off-hire.
        oldUnit.recordUnitEvent(oldEventType, null, "Off-Hire", inDate);
        IEventType newEventType = EventType.findEventType("UNIT_ONHIRE");
        newUnit.recordUnitEvent(newEventType, null, "On-Hire", adjInDate);
        // Power disconnect/connect events are added only if none exist yet for that unit, avoiding
        // duplicates.
        if (oldUnit.isReefer()) {
            resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_POWER_DISCONNECT);
            event = em.getMostRecentEventByType(resolvedEventType, oldUnit);
            if (event == null)  {
                oldUnit.recordUnitEvent(resolvedEventType, null, null, inDate);
            }
        }
        if (newUnit.isReefer()) {
            resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_POWER_CONNECT);
            event = em.getMostRecentEventByType(resolvedEventType, newUnit);
            if(event == null) {
                newUnit.recordUnitEvent(resolvedEventType, null, null, adjInDate);
            }
        }
    }

}
