package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class EquipmentDeliveryOrder extends EquipmentDeliveryOrderHbr
        implements Serviceable, ISecurable, IArchiveable {


    /**
     * Default constructor; sets the order defaults.
     */
    public EquipmentDeliveryOrder() {
        // Starts every new order as empty, dispatching by first reservation, with holds and
        // damages enforced; the factories and preProcessInsert below rely on these defaults unless
        // overridden.
        super();

        setEqoEqStatus(FreightKindEnum.MTY);
        setEqoDispatchReserved(EquipmentOrderDispatchReservedEnum.FIRST);
        setEqoIgnoreHolds(Boolean.FALSE);
        setEqoIgnoreDamages(Boolean.FALSE);
    }


    /**
     *  Locate an EDO object, given the EDO nbr string and the Booking carrier
     * scopedBizUnit. A null does not
     * automagically create for you ! an exception is raised if two or more
     * edoNbr/line operator EDO exists.
     *
     * @param edoNbr  the EDO nbr number string.
     * @param line    the booking carrier BizUnit.
     * @return the found EDO,or null if none could be found.
     * @throws BizViolation if the EDO_NBR violates uniqueness for the Line
     */
    @Nullable
    public static EquipmentDeliveryOrder findEquipmentDeliveryOrder(String edoNbr, ScopedBizUnit line)
            throws BizViolation {
        EquipmentDeliveryOrder edo = findEquipmentDeliveryOrder(edoNbr, line, null);
        return edo;
    }


    /**
     *  Locate an EDO object, given the EDO nbr string and the Booking carrier
     * scopedBizUnit. A null does not
     * automagically create for you ! an exception is raised if two or more
     * edoNbr/line operator EDO exists.  If the line operator uses Unique EDOS by Facility logic, then
     * a test is made for the facility.
     *
     * @param edoNbr  the EDO nbr number string.
     * @param line    the booking carrier BizUnit.
     * @param inFcy  if the line unique EDOS by facility, this is the facility
     * @return the found EDO,or null if none could be found.
     * @throws BizViolation if the EDO_NBR violates uniqueness.
     */
    @Nullable
    public static EquipmentDeliveryOrder findEquipmentDeliveryOrder(String edoNbr,
                                                                    ScopedBizUnit line,
                                                                    Facility inFcy)
            throws BizViolation {
        // The lookup always filters by the resolved line operator's gkey, not the passed biz
        // unit's, so a non-operator biz unit is mapped to its line first.
        LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);

        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentDeliveryOrder")
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, edoNbr))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, lineOp.getBzuGkey()));

        // The facility filter applies only when the line's flag is true; a null flag counts as
        // false. With the flag on and no facility given, only EDOs without a facility match, so a
        // null facility is its own uniqueness bucket.
        if (lineOp.getLineopIsEDOUniqueByFacility() != null && lineOp.getLineopIsEDOUniqueByFacility()) {
            if (inFcy != null) {
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_FACILITY, inFcy.getFcyGkey()));
            } else {
                dq.addDqPredicate(PredicateFactory.isNull(OrdersField.EQO_FACILITY));
            }
        }

        List lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        EquipmentDeliveryOrder edo = null;
        if (lst != null) {
            if (lst.size() == 1) {
                edo = (EquipmentDeliveryOrder) lst.get(0);
            } else if (lst.size() > 1) {
                // The facility-specific duplicate message is used only when the facility took part
                // in the query; every other duplicate reports against line and number alone.
                if (lineOp.getLineopIsEDOUniqueByFacility() != null && lineOp.getLineopIsEDOUniqueByFacility() && inFcy != null) {
                    throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_EDO_FCY, null, edoNbr, line.getBzuId(), inFcy.getId());
                }

                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DUP_EDO_EXISTS, null, "EDO", edoNbr, line.getBzuId());
            }
        }
        return edo;
    }



    /**
     * Convenience factory for non-portal use; creates and saves an EDO without a facility.
     *
     * @return the created EDO
     */
    public static EquipmentDeliveryOrder create(String eqoNbr, ScopedBizUnit line, String destination,
                                                String shipper) {
        EquipmentDeliveryOrder edo = create(eqoNbr, line, destination, shipper, null);
        return edo;
    }

    /**
     * Convenience factory for non-portal use; creates and saves an EDO.
     *
     * @param inFcy facility, possibly null
     * @return the created EDO
     */
    public static EquipmentDeliveryOrder create(String eqoNbr, ScopedBizUnit line, String destination,
                                                String shipper, Facility inFcy) {
        EquipmentDeliveryOrder edo = new EquipmentDeliveryOrder();
        edo.setEqoLine(line);
        edo.setEqboNbr(eqoNbr);
        // Redundant with the constructor default but keeps the freight kind empty even if the
        // default changes.
        edo.setEqoEqStatus(FreightKindEnum.MTY);
        edo.setEqoDestination(destination);
        edo.updateEqoShipper(shipper);
        edo.setEqboSubType(EquipmentOrderSubTypeEnum.EDO);
        if (inFcy != null) {
            edo.setEqoFacility(inFcy);
        }

        // The EDO must be persisted before the event is recorded so the event can refer to a saved
        // order.
        HibernateApi.getInstance().saveOrUpdate(edo);

        // record one event for this EDO.
        edo.recordOrderEvent(EventEnum.EDO_CREATE, null, null);

        return edo;
    }

    /**
     * Factory for portal
     *
     * @return the created EDO
     */
    public static EquipmentDeliveryOrder create(FieldChanges changes) {
        EquipmentDeliveryOrder edo = new EquipmentDeliveryOrder();
        edo.applyFieldChanges(changes);

        // Unlike the non-portal factory this uses save, because the object is always new here.
        HibernateApi.getInstance().save(edo);

        // record one event for this EDO.
        edo.recordOrderEvent(EventEnum.EDO_CREATE, null, null);

        return edo;
    }


    /**
     * Finds the EDO, creating it if none exists.
     *
     * @return EquipmentDeliveryOrder
     */
    public static EquipmentDeliveryOrder findOrCreateEdo(String inEqoNbr, ScopedBizUnit inLine,
                                                         String inDestination, String inShipper)
            throws BizViolation {
        EquipmentDeliveryOrder edo = findOrCreateEdo(inEqoNbr, inLine, inDestination, inShipper, null);
        return edo;
    }

    /**
     * Finds the EDO, creating it if none exists.
     *
     * @param inEqoNbr EDO number
     * @param inLine   Line
     * @param inDestination EDO destination
     * @param inShipper EDO shipper
     * @param inFcy fcy, possibly null.  If not null, then controls the uniqueness.
     * @return EquipmentDeliveryOrder The found or created EDO
     */
    public static EquipmentDeliveryOrder findOrCreateEdo(String inEqoNbr, ScopedBizUnit inLine,
                                                         String inDestination, String inShipper, Facility inFcy)
            throws BizViolation {
        // Lookup and creation use the same facility, so a later call with the same arguments finds
        // the order this call created; a duplicate already present raises BizViolation instead of
        // creating another.
        EquipmentDeliveryOrder edo = findEquipmentDeliveryOrder(inEqoNbr, inLine, inFcy);

        if (edo == null) {
            edo = create(inEqoNbr, inLine, inDestination, inShipper, inFcy);
        }

        return edo;
    }

    /**
     * Return the list of fields secured by business role.
     *
     * @return a list of bizFieldIds and relevant bizRoles.
     */
    @Override
    public synchronized BizFieldList getBizFieldList() {
        BizFieldList fieldList = new BizFieldList();

        fieldList.add(OrdersField.EQO_LINE, BizRoleEnum.LINEOP);
        fieldList.add(OrdersField.EQO_SHIPPER, BizRoleEnum.SHIPPER);
        fieldList.add(OrdersField.EQO_TRUCK_CO, BizRoleEnum.HAULIER);
        fieldList.add(OrdersField.EQO_AGENT, BizRoleEnum.AGENT);

        return fieldList;
    }


    /**
     * Creates an EDO_PROPERTY_UPDATE event when an existing EDO is updated.
     *
     * @param inChanges the field changes
     * @return BizViolation of problems that arise, for aggregation.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        // A null gkey means the order is not yet saved, so no update event is recorded on create;
        // creation events come from the factories.
        if (this.getEqboGkey() != null) { 
            // don't do this on create, only update

            // Create a copy of these field changes, so we don't zap the caller's object
            FieldChanges fcs = new FieldChanges(inChanges);
            if (fcs.getFieldChangeCount() > 0) {
                // Create an event to represent the changes.
                recordOrderEvent(EventEnum.EDO_PROPERTY_UPDATE, fcs, null);
            }
        }
        BizViolation bv = super.validateChanges(inChanges);
        // Date checks add to any violations from the superclass rather than replacing them.
        bv = checkDates(inChanges, bv);
        return bv;
    }

    /**
     * Verify the EDO is unique w.r.t. line and either facility or complex.
     *
     * @param inChanges field changes
     * @throws BizViolation on uniqueness violation.
     */
    @Override
    protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
        super.validateUniqueness(inChanges);

        // Checking duplicates for the combination of Line, EDO Nbr and Facility or Complex
        String className = "EquipmentDeliveryOrder";
        // Mirrors findEquipmentDeliveryOrder, except lines not unique by facility are scoped by
        // complex instead of across all complexes.
        DomainQuery dq = QueryUtils.createDomainQuery(className).addDqPredicate(
                PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, this.getEqoLine().getBzuGkey()));

        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getEqoLine());
        if (line.getLineopIsEDOUniqueByFacility()!= null && line.getLineopIsEDOUniqueByFacility()) {
            if (getEqoFacility() != null) {
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_FACILITY, getEqoFacility().getFcyGkey()));

            } else {
                dq.addDqPredicate(PredicateFactory.isNull(OrdersField.EQO_FACILITY));
            }
        } else {
            // Requires a complex on the order whenever the line is not unique by facility.
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));
        }

        // On update the order's own row is excluded so it is not counted as its own duplicate; on
        // insert there is no key yet.
        Object pkValue = this.getPrimaryKey();
        if (pkValue != null) {
            dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
        }

        if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
            if (line.getLineopIsEDOUniqueByFacility()!= null && line.getLineopIsEDOUniqueByFacility() &&
                    getEqoFacility() != null) {
                throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_EDO_FCY,
                        null, this.getEqboNbr(), this.getEqoLine().getBzuId(), getEqoFacility().getFcyId());
            }
            throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_EDO,
                    null, this.getEqboNbr(), this.getEqoLine().getBzuId());
        }
    }

    /**
     * @param ioMoreChanges
     * <p/>
     * Sets EQO_EQ_STATUS to MTY and records it as a field change, so it gets into the event record.
     */
    @Override
    public void preProcessInsert(FieldChanges ioMoreChanges) {
        super.preProcessInsert(ioMoreChanges);
        // Goes through a field change rather than a plain setter so the value appears in the
        // creation event record.
        setSelfAndFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.MTY, ioMoreChanges);
    }

    /**
     * Check the dates to see if they are logical
     * @param inChanges field changes to check
     * @param inBv accumulate the BizViolations here
     * @return the bizviolations.
     */
    private BizViolation checkDates(FieldChanges inChanges, BizViolation inBv) {
        // Stored values are the baseline; any date present in the changes overrides it, so a
        // change to one date is still checked against the other two as stored.
        Date earliestDate = getEqoEarliestDate();
        Date latestDate = getEqoLatestDate();
        Date estimatedDate = getEqoEstimatedDate();
        boolean datesChanged = false;

        if (inChanges.hasFieldChange(OrdersField.EQO_EARLIEST_DATE)) {
            FieldChange earliestDatefc = inChanges.getFieldChange(OrdersField.EQO_EARLIEST_DATE);
            earliestDate = (Date) earliestDatefc.getNewValue();
            datesChanged = true; 
        }

        if (inChanges.hasFieldChange(OrdersField.EQO_LATEST_DATE)) {
            FieldChange latestDatefc = inChanges.getFieldChange(OrdersField.EQO_LATEST_DATE);
            latestDate = (Date) latestDatefc.getNewValue();
            datesChanged = true;
        }

        if (inChanges.hasFieldChange(OrdersField.EQO_ESTIMATED_DATE)) {
            FieldChange estimatedDatefc = inChanges.getFieldChange(OrdersField.EQO_ESTIMATED_DATE);
            estimatedDate = (Date) estimatedDatefc.getNewValue();
            datesChanged = true;
        }

        // Checks run only when a date field is in the changes, so orders already out of order are
        // not rejected for unrelated edits. Equal dates pass, since only strictly after fails.
        if (datesChanged) {
            if (earliestDate != null && latestDate != null) {
                if (earliestDate.after(latestDate)) {
                    inBv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EQO_EARLIEST_DATE_AFTER_LATEST,
                            inBv, earliestDate, latestDate);
                }
            }
            if (earliestDate != null && estimatedDate != null) {
                if (earliestDate.after(estimatedDate)) {
                    inBv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EDO_EARLIEST_AFTER_ESTIMATED, inBv);
                }
            }

            if (latestDate != null && estimatedDate != null) {
                if (estimatedDate.after(latestDate)) {
                    inBv = BizViolation.create(OrdersPropertyKeys.ERRKEY__EDO_ESTIMATED_AFTER_LATEST, inBv);
                }
            }
        }
        return inBv;
    }


    /**
     * @return the logical entity type
     */
    @Override
    public LogicalEntityEnum getLogicalEntityType() {
        return LogicalEntityEnum.DO;
    }

    /**
     * Update fields of the equipment order plus the trucking company.
     *
     * @param inEntity the ILogicalEntity for which you want the fields.
     * @return the list of Metafields.
     */
    public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList ids = EquipmentOrder.getUpdateFields(inEntity);
        ids.add(OrdersField.EQO_TRUCK_CO);

        return ids;
    }

    /**
     * Predicate fields of the equipment order plus status, shipper and trucking company.
     *
     * @param inEntity the ILogicalEntity for which you want the fields.
     * @return the list of Metafields.
     */
    public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList ids = EquipmentOrder.getPredicateFields(inEntity);
        ids.add(OrdersField.EQO_EQ_STATUS);
        ids.add(OrdersField.EQO_SHIPPER);
        ids.add(OrdersField.EQO_TRUCK_CO);

        return ids;
    }

    public static MetafieldIdList getPathsToBizUnits(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(OrdersField.EQO_LINE);
        fields.add(OrdersField.EQO_TRUCK_CO);
        fields.add(OrdersField.EQO_SHIPPER);
        return fields;

    }

    /**
     * Summary string for messaging, logging, UI
     *
     * @return String summary
     */
    @Override
    public String getHumanReadableKey() {
        return "EDO- " + getEqboNbr();
    }

    /**
     * Utility implementation to support common interfaces between EDO/RO
     *
     * @return the order item table key
     */
    public Serializable getEqoEqoiEquipDelvOrdTableKey() {
        return getEqoEqoiTableKey();
    }

    /**
     * Downcasts the order to an EDO if its subtype is EDO.
     *
     * @param eqo the equipment order
     * @return the EDO, or null if the order is null or not an EDO
     */
    @Nullable
    public static EquipmentDeliveryOrder resolveEdoFromEqo(EquipmentOrder eqo) {
        EquipmentDeliveryOrder edo = null;
        if (eqo != null && EquipmentOrderSubTypeEnum.EDO.equals(eqo.getEqboSubType())) {
            edo = (EquipmentDeliveryOrder) HibernateApi.getInstance().downcast(eqo, EquipmentDeliveryOrder.class);
        }
        return edo;
    }

    /**
     * Used to locate an EDO and guarantee there are not 2 EDO proliferating.
     *
     * @param edoNbr  the edo nbr
     * @param line    used for line uniqueness
     * @return the EDO gkey, or null if none found
     * @throws BizViolation if two exist.
     */
    @Nullable
    public static Serializable findEdoGkeyByUniquenessCriteria(String edoNbr, ScopedBizUnit line)
            throws BizViolation {
        return findEdoGkeyByUniquenessCriteria(edoNbr, line, null);
    }

    /**
     * Used to locate an EDO and guarantee there are not 2 EDO proliferating.
     *
     * @param edoNbr  the edo nbr
     * @param line    used for line uniqueness
     * @param inFcy  facility to look for
     * @return the EDO gkey, or null if none found
     * @throws BizViolation if two exist.
     */
    @Nullable
    public static Serializable findEdoGkeyByUniquenessCriteria(String edoNbr, ScopedBizUnit line, Facility inFcy)
            throws BizViolation {

        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentDeliveryOrder")
                .addDqField(InventoryField.EQBO_GKEY)
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, edoNbr))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, line.getBzuGkey()));

        LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
        if (lineOp.getLineopIsEDOUniqueByFacility() != null && lineOp.getLineopIsEDOUniqueByFacility()) {
            if (inFcy != null) {
                dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_FACILITY, inFcy.getFcyGkey()));
            } else {
                dq.addDqPredicate(PredicateFactory.isNull(OrdersField.EQO_FACILITY));
            }
        }

        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);

        // Unlike findEquipmentDeliveryOrder, this lookup filters on the passed biz unit's gkey and
        // reports duplicates with a single generic key.
        int resultCount = result.getTotalResultCount();
        if (resultCount == 1) {
            return (Serializable) result.getValue(0, 0);
        } else if (resultCount > 1) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS, null, edoNbr);
        } else {
            return null;
        }
    }


    /**
     * Removes the requested items from the EDO and ensures that
     * units inside this EDO that are directed to that item are
     * moved to an appropriate order item.
     * @param  inItemsToDelete the set of items to delete.
     */
    public void removeEdoItems(Set inItemsToDelete) {
        // Each item is moved one at a time; its units go to the best remaining item not in the
        // delete set, so no unit lands on an item that is also being removed.
        EquipmentOrderManager eom = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

        for (Iterator iterator = inItemsToDelete.iterator(); iterator.hasNext();) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) iterator.next();
            LOGGER.warn("removeEdoItem: removing " + eqoi);

            // Rejects the whole call at the first foreign item; items handled before it have
            // already been changed.
            if (!this.equals(eqoi.getEqboiOrder())) {
                throw BizFailure.create("item to be deleted, " + eqoi + ", does not belong to this edo, " + this);
            }

            List unitsList = (List) getUnitFinder().findUnitsForOrderItem(eqoi);
            for (Iterator itUnits = unitsList.iterator(); itUnits.hasNext();) {
                Unit unit = (Unit) itUnits.next();

                EquipmentOrderItem bestMatchingItem = findBestMatchingOrderItem(unit, inItemsToDelete);
                UnitEquipment ue = unit.getUnitPrimaryUe();
                // The tally moves before the unit switches items, so counts follow the unit.
                eom.adjustTally(bestMatchingItem, eqoi);
                ue.switchOrderItem(bestMatchingItem);
                LOGGER.warn("removeBookingItem: " + ue.getUeUnit() + " moved from item " + eqoi + " to item " + bestMatchingItem);
            }

            // Flushes the unit reassignments before the item is removed from the order's
            // collection.
            HibernateApi.getInstance().flush();

            Set items = getEqboOrderItems();
            items.remove(eqoi);
        }
    }

    private static UnitFinder getUnitFinder() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }


    /**
     * Finds the best matching order item for the Unit, excluding items in the specified set.
     *
     * @param inUnit the Unit for which an item is required
     * @param inExcludedItems the set of EquipmentOrderItems to exclude from the match
     * @return the best matching order item for that unit, null if no items.
     */
    @Nullable
    private EquipmentOrderItem findBestMatchingOrderItem(Unit inUnit, Set inExcludedItems) {

        // Starting at -1 lets an item with zero matches still win, so any candidate item is
        // returned even when nothing matches. Ties keep the first item in iteration order.
        int bestScore = -1;
        EquipmentOrderItem bestItem = null;
        Set eqoItems = getEqboOrderItems();
        if (eqoItems != null && !eqoItems.isEmpty()) {
            for (Iterator eqoiIterator = eqoItems.iterator(); eqoiIterator.hasNext();) {
                EqBaseOrderItem eqboi = (EqBaseOrderItem) eqoiIterator.next();
                EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                int score = 0;
                if (inExcludedItems.contains(eqoi)) {
                    continue;
                }
                Equipment eq = inUnit.getPrimaryEq();
                // A unit without primary equipment can match no item, so the result is null for
                // it.
                if (eq == null) {
                    continue;
                }
                EquipType eqType = eq.getEqEquipType();
                if (eqType.getEqtypNominalLength().equals(eqoi.getEqoiEqSize())) {
                    // Worked example: size alone scores 11, above ISO group plus height at 10, so
                    // a matching length always beats any mismatch in length.
                    score += 11;
                }
                if (eqType.getEqtypIsoGroup().equals(eqoi.getEqoiEqIsoGroup())) {
                    score += 5;
                }
                if (eqType.getEqtypNominalHeight().equals(eqoi.getEqoiEqHeight())) {
                    score += 5;
                }
                if (score > bestScore) {
                    bestScore = score;
                    bestItem = eqoi;
                }
            }
        }

        return bestItem;
    }

    @Override
    public String getEqboLovDescription() {
        return "EDO " + getEqoLine().getBzuId();
    }


    //================ Archiving   =============================================

    /**
     * {@inheritDoc}
     */
    public Class getArchiveClass() {
        return ArchiveEquipmentDeliveryOrder.class;
    }

    public boolean doArchive() {
        UserContext userContext = ContextHelper.getThreadUserContext();
        // Archiving before purge is set per user context through configuration.
        return ArgoConfig.ARCHIVE_EDOS_PRIOR_TO_PURGE.isOn(userContext);
    }

    /**
     * Loads the EDO through HibernateApi.getInstance().load()
     */
    public static EquipmentDeliveryOrder hydrate(Serializable inEdoGkey) {
        // load may return a proxy, and a missing row surfaces when it is first used rather than
        // here.
        return (EquipmentDeliveryOrder) HibernateApi.getInstance().load(EquipmentDeliveryOrder.class, inEdoGkey);
    }




}
