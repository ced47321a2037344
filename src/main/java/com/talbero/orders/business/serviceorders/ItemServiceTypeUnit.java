/*
 * Persists and validates the link between a unit and a requested item service type within a
 * service order, and keeps the unit's service-orders field in step with the open links. Static
 * finders and findOrCreate look rows up by unit key or unit id plus service order or event type,
 * creating and saving one when none exists. Framework lifecycle hooks run the checks:
 * validateChanges guards closed orders, line-operator matching, requested quantity and duplicate
 * unit links, and the insert, update and delete hooks record service-order events. Each of these
 * paths ends by calling updateUnitServiceOrder, which recomputes the unit's field from every
 * active link for that unit id.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.extension.business.IExtensibleEntity;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.ITranslationContext;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.PoolFinder;
import com.talbero.inventory.business.pools.Pool;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.business.rules.EventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * <p>A junction table between ItemServiceType and Unit.  It records which units
 * are requested for the tied ItemServiceType.
 */
public class ItemServiceTypeUnit extends ItemServiceTypeUnitHbr
        implements IExtensibleEntity {

    /**
     * New rows always start in NEW status, which counts as active when updateUnitServiceOrder
     * collects open links for a unit.
     */
    public ItemServiceTypeUnit() {
        super();
        setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
    }

    /**
     * Exposes the generated gkey under a table-key name; it is null until the row has been
     * assigned a key.
     */
    public  Long  getItemUnitServicesTableKey() {
           return getItmsrvtypunitGkey();
    }

    /**
     * Reuses the existing link for this unit and service type when the query finds one, so
     * repeated calls do not create duplicate links that validateUniqueness would reject.
     */
    public static ItemServiceTypeUnit findOrCreateItemServiceTypeUnit(Unit inUnit, ItemServiceType inItemServiceType) {
        ItemServiceTypeUnit itmsrvtypunit = findItemServiceTypeUnit(inUnit, inItemServiceType);
        if (itmsrvtypunit == null) {
            itmsrvtypunit = createItemServiceTypeUnit(inUnit, inItemServiceType);
        }
        return itmsrvtypunit;
    }

    /**
     * Finds a unit requested for an item service type
     */
    @Nullable
    public static  ItemServiceTypeUnit findItemServiceTypeUnit(Unit inUnit, ItemServiceType inItemServiceType) {
        // Matches on both foreign keys; the result is cast from the unique-entity lookup and is
        // null when no row matches.
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
        dq.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey()));
        dq.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, inItemServiceType.getItmsrvtypGkey()));
        return (ItemServiceTypeUnit)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * Same lookup as above but keyed by the unit id string and the owning service order, so it
     * finds the link regardless of which service type of that order it belongs to.
     */
    @Nullable
    public static ItemServiceTypeUnit findItemServiceTypeUnit(String inUnit, ServiceOrder inServiceOrder) {
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, inUnit));
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inServiceOrder.getSrvoGkey()));
        return (ItemServiceTypeUnit)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * The link is saved first and only then is the unit's service-orders field recomputed with
     * this row included; a null unit skips the recompute, as updateUnitServiceOrder would return
     * early anyway.
     */
    protected static ItemServiceTypeUnit createItemServiceTypeUnit(Unit inUnit, ItemServiceType inItemServiceType) {
        ItemServiceTypeUnit srvtypunit = new ItemServiceTypeUnit();
        srvtypunit.setItmsrvtypunitItemServiceType(inItemServiceType);
        srvtypunit.setItmsrvtypunitUnit(inUnit);
        HibernateApi.getInstance().saveOrUpdate(srvtypunit);
        if (inUnit != null) {
            srvtypunit.updateUnitServiceOrder(true);
        }
        return srvtypunit;
    }

    /**
     * Builds a reporting predicate on the compound path link, service order, order number, using
     * the caller's verb and value with the thread's user context; the result is the predicate that
     * matches getSrvoNbrForReporting.
     */
    public static PredicateIntf formSrvoNbrForReportingPredicate(MetafieldId inMetafieldId,
                                                                 PredicateVerbEnum inVerb,
                                                                 Object inValue) {
           MetafieldId metafieldId = MetafieldIdFactory.getCompoundMetafieldId(ServiceOrderField.ITMSRVTYPUNIT_SRVO,
                                                                               ServiceOrderField.SRVO_NBR);
           return PredicateFactory.createPredicate(ContextHelper.getThreadUserContext(),
                                                   metafieldId,
                                                   inVerb,
                                                   inValue);
       }

    /**
     * Only sets the status field; the unit's field is recomputed when the change passes through
     * applyFieldChanges or validateChanges.
     */
    protected void updateStatusToRequested() {
        setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.REQUESTED);
    }

    /**
     * Walks service type, order item, service order to the order number; each step must be
     * non-null or this throws.
     */
    public String getSrvoNbrForReporting() {
        return getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder().getSrvoNbr();
    }

    /**
     * Overridden because of integrity checks.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        // Violations from the superclass and from each check below are collected into one chain
        // returned at the end rather than stopping at the first failure.
        BizViolation bv = super.validateChanges(inChanges);

        ServiceOrder srvo = getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
        // A row with no primary key yet is being added; adding to a COMPLETED or CANCELLED order
        // yields a violation naming the unit id, which stays null when no unit is set, and the
        // order status.
        if (getPrimaryKey() == null && (ServiceOrderStatusEnum.COMPLETED.equals(srvo.getSrvoStatus()) ||
                                        ServiceOrderStatusEnum.CANCELLED.equals(srvo.getSrvoStatus()))) {
            Unit unit = getItmsrvtypunitUnit();
            String unitId = null;
            if (unit != null) {
                unitId = unit.getUnitId();
            }
            bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVO_CAN_NOT_ADD_UNIT, null, unitId, srvo.getSrvoStatus());
        }

        Unit unit = getItmsrvtypunitUnit();
        // Line operators are resolved from the scoped units on both sides, so a null on either
        // side skips the comparison. If the order names a line, the unit's line must equal it;
        // otherwise only a billing party with the LINEOP role that differs from the unit's line
        // triggers the pool check.
        LineOperator srvoLine = LineOperator.resolveLineOprFromScopedBizUnit(srvo.getSrvoLine());
        if (unit != null) {
            LineOperator unitLine = LineOperator.resolveLineOprFromScopedBizUnit(unit.getUnitLineOperator());
            if (unitLine != null) {
                ScopedBizUnit bp = srvo.getSrvoBillingParty();
                if (srvoLine != null) {
                    if (!srvoLine.equals(unitLine)) {
                        bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVO_LINE_DOES_NOT_MATCH_WITH_UNIT_LINE, bv,
                                                 srvoLine.getBzuId(), unitLine.getBzuId());
                    }
                } else if (bp != null && BizRoleEnum.LINEOP.equals(bp.getBzuRole()) &&  // service order does not specificy line operator so it does not matter what line
                           !unitLine.equals(bp)) {                                      // operator the unit belongs to but if billing party is line operator then
                    // still fine if equipment unit belongs to is shared with that line operator
                    if(!isOrderAllowedToUseEq(unitLine, unit.getUnitEquipment())) {
                        // Raised only when no shared pool exists for the unit's equipment and the
                        // unit's line in the current complex.
                        bv = BizViolation.create(
                                    OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_UNIT_LINE, bv,
                                    srvo.getSrvoBillingParty().getBzuId(), unit.getUnitId(), unitLine.getBzuId());
                    }
                }
            }
        }

        // If the requested quantity is already met by the associated units,
        // it is illegal to add another one.
        Long qty = getItmsrvtypunitItemServiceType().getItmsrvtypQty();

        // Quantity check applies only to new rows: with qty 2 and two links already present, 2 <=
        // 2 rejects a third; an empty or null link set never rejects.
        if (getPrimaryKey() == null) {
            Set<ItemServiceTypeUnit> units = getItmsrvtypunitItemServiceType().getItemServiceTypeUnits();
            if (units != null && !units.isEmpty() && qty <= units.size()) {
                ServiceOrderItem srvoi = getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem();
                // Equipment type id defaults to an empty string when the order item has none, so
                // the message still gets an argument.
                String eqtypid = "";
                if (srvoi.getSrvoiEquipType() != null) {
                    eqtypid = srvoi.getSrvoiEquipType().getEqtypId();
                }
                String srvtypid = getItmsrvtypunitItemServiceType().getItmsrvtypEventType().getEvnttypeId();
                String srvonbr = srvoi.getSrvoiServiceOrder().getSrvoNbr();
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_QTY_MET_CANNOT_ADD_MORE_UNITS, bv, eqtypid,
                                         srvonbr, srvtypid);
            }
        }

        // A duplicate-link violation is thrown rather than returned, so it is caught here and
        // chained onto the violations gathered so far.
        try {
            validateUniqueness(inChanges);
        } catch (BizViolation inBizViolation) {
            bv = inBizViolation.appendToChain(bv);
        }

        // Any status change refreshes the unit's field at validation time; COMPLETED and cancelled
        // statuses exclude this row, so a closing link no longer counts toward the unit's open
        // orders.
        if (inChanges.hasFieldChange(OrdersBizMetafield.ITMSRVTYPUNIT_STATUS)) {
            ServiceOrderUnitStatusEnum status = (ServiceOrderUnitStatusEnum) inChanges.getFieldChange(OrdersBizMetafield.ITMSRVTYPUNIT_STATUS)
                    .getNewValue();
            if (!ServiceOrderUnitStatusEnum.COMPLETED.equals(status) &&
                !ServiceOrderUnitStatusEnum.CACNCELLED.equals(status)) {
                updateUnitServiceOrder(true);
            } else {
                updateUnitServiceOrder(false);
            }
        }
        return bv;
    }

    /**
     * Returns true only when the pool finder, taken from the bean registry, finds a shared pool
     * for this equipment and business unit in the thread's complex.
     */
    private Boolean isOrderAllowedToUseEq(ScopedBizUnit inBizUnit, Equipment inEquipment) {
        PoolFinder poolFinder = (PoolFinder) Roastery.getBean("poolFinder");
        Pool pool = poolFinder.findSharedPool(ContextHelper.getThreadComplex(), inEquipment, inBizUnit);
        return pool != null;

    }

    /**
     * Runs only when the service type or unit changed. It looks for another row with the same
     * service type key and unit key, and for a persisted row it excludes its own key, so re-saving
     * an unchanged link is not reported as a duplicate.
     */
    private void validateUniqueness(FieldChanges inChanges) throws BizViolation {
        if (inChanges.hasFieldChange(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE) ||
            inChanges.hasFieldChange(OrdersField.ITMSRVTYPUNIT_UNIT)) {
            Unit unit = getItmsrvtypunitUnit();
            ItemServiceType itmsrvtyp = getItmsrvtypunitItemServiceType();
            ServiceOrderItem srvoi = itmsrvtyp.getItmsrvtypServiceOrderItem();
            DomainQuery dq = QueryUtils.createDomainQuery(getEntityName())
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, itmsrvtyp.getItmsrvtypGkey()))
                                         .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, unit.getUnitGkey()));
            Object pkValue = getPrimaryKey();
            if (pkValue != null) {
                dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
            }
            if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
                // The message gets the unit id, the equipment type id or an empty string, and the
                // service event type id.
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_ADDED, null,
                                          unit.getUnitId(), srvoi.getSrvoiEquipType() != null ? srvoi.getSrvoiEquipType().getEqtypId() : "",
                                          itmsrvtyp.getItmsrvtypEventType().getEvnttypeId());
            }
        }
    }

    /**
     * Overridden to record service order event
     */
    @Override
    public void preProcessInsert(FieldChanges inOutMoreChanges) {
        // Superclass processing runs first; the event is then logged on the owning service order
        // with notes translated in the thread user's locale.
        super.preProcessInsert(inOutMoreChanges);
        ItemServiceType serviceType = getItmsrvtypunitItemServiceType();
        ServiceOrderItem soi = serviceType.getItmsrvtypServiceOrderItem();
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_UNIT_ADDED,
                                                                    new Object[]{getItmsrvtypunitUnit(),
                                                                                 serviceType.getItmsrvtypEventType(),
                                                                                 soi.getSrvoiEquipType()}
        );
        soi.getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_EQ_ADDED, null, notes, null);
    }

    /**
     * Overridden to record service order event for status updates records the unit status change in log
     */
    @Override
    public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
        // Only status changes are logged; other field updates pass through without an event.
        super.preProcessUpdate(inChanges, inOutMoreChanges);
        if (inChanges.hasFieldChange(OrdersField.ITMSRVTYPUNIT_STATUS)) {
            ItemServiceType serviceType = getItmsrvtypunitItemServiceType();
            // A fresh FieldChanges holding just the status change is passed, so the recorded event
            // carries that one change rather than every field in the update.
            FieldChanges changes = new FieldChanges();
            changes.setFieldChange(inChanges.getFieldChange(OrdersField.ITMSRVTYPUNIT_STATUS));
            ServiceOrderItem soi = serviceType.getItmsrvtypServiceOrderItem();
            ITranslationContext translator =
                    TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
            // Message arguments are ordered event type, unit, equipment type, unlike the added and
            // removed messages which start with the unit.
            String notes =
                    translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_UNIT_SERVICE_STATUS_CHANGED,
                                                                 new Object[]{
                                                                         serviceType.getItmsrvtypEventType(),
                                                                         getItmsrvtypunitUnit(),
                                                                         soi.getSrvoiEquipType()
                                                                 }
                    );
            soi.getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_UNIT_STATUS_CHANGED, changes, notes, null);
        }
    }

    /**
     * Add validation for completed unit delete
     */
    @Override
    public BizViolation validateDeletion() {
        // COMPLETED links block deletion. With an earlier violation the block is appended to that
        // chain; with none, it is raised for every data source except the purge job.
        BizViolation bv = super.validateDeletion();
        if (ServiceOrderUnitStatusEnum.COMPLETED.equals(getItmsrvtypunitStatus())) {
            String unitId = getItmsrvtypunitUnit().getUnitId();
            String status = getItmsrvtypunitStatus().getKey();
            if (bv != null) {
                bv.appendToChain(BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED, null, unitId,
                                                     status));
            } else {
                DataSourceEnum src = ContextHelper.getThreadDataSource();
                if (!DataSourceEnum.PURGE_JOB.equals(src)) {
                    bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED, null, unitId, status);
                }
            }
        }
        return bv;
    }

    /**
     * Overridden to record service order event
     */
    @Override
    public void preProcessDelete(FieldChanges inOutMoreChanges) {
        // The removal event is logged first, then the unit's field is recomputed excluding this
        // row, since the row is on its way out but may still match the query.
        super.preProcessDelete(inOutMoreChanges);
        ItemServiceType serviceType = getItmsrvtypunitItemServiceType();
        ServiceOrderItem soi = serviceType.getItmsrvtypServiceOrderItem();
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_UNIT_REMOVED,
                                                                    new Object[]{getItmsrvtypunitUnit(),
                                                                                 serviceType.getItmsrvtypEventType(),
                                                                                 soi.getSrvoiEquipType()}
        );
        soi.getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_EQ_REMOVED, null, notes, null);
        updateUnitServiceOrder(false);
    }

    /**
     * Narrows the unit-id and service-order lookup to one event type, so a unit linked to several
     * service types of the same order can be told apart.
     */
    public static ItemServiceTypeUnit findItemServiceTypeUnitByEventType(String inUnitId, ServiceOrder inSrvo, EventType inEventType) {
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, inUnitId));
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey()));
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_ID, inEventType.getEvnttypeId()));
        return (ItemServiceTypeUnit)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * After applying field changes update the service order field on the unit
     */
    @Override
    public void applyFieldChanges(FieldChanges inChanges) {
        // Field values are applied before recomputing, so the status read below and the query both
        // see the new values.
        super.applyFieldChanges(inChanges);
        getItmsrvtypunitUnit();
        // COMPLETED or cancelled status recomputes without this row and returns early; every other
        // case, including changes that do not touch status, recomputes with it included.
        if (inChanges.hasFieldChange(ServiceOrderField.ITMSRVTYPUNIT_STATUS)) {
            ServiceOrderUnitStatusEnum status = (ServiceOrderUnitStatusEnum) inChanges.getFieldChange(ServiceOrderField.ITMSRVTYPUNIT_STATUS)
                    .getNewValue();
            if (ServiceOrderUnitStatusEnum.CACNCELLED.equals(status)
                    || ServiceOrderUnitStatusEnum.COMPLETED.equals(status)) {
                updateUnitServiceOrder(false);
                return;
            }
        }
        updateUnitServiceOrder(true);
    }

    /**
     * update unit service order field on the unit
     */
    public void updateUnitServiceOrder(boolean inIncludeSelfInQuery) {
        // Links without a unit have no unit field to maintain, so nothing is done.
        Unit unit = getItmsrvtypunitUnit();
        if (unit == null) {
            return;
        }

        // A link counts as active only when its own status is NEW, INPROGRESS or REQUESTED and its
        // service order is NEW or INPROGRESS; completed or cancelled links and orders are filtered
        // out by the query.
        List<ServiceOrderUnitStatusEnum> serviceOrderUnitStatuses = new ArrayList<ServiceOrderUnitStatusEnum>();
        serviceOrderUnitStatuses.add(ServiceOrderUnitStatusEnum.NEW);
        serviceOrderUnitStatuses.add(ServiceOrderUnitStatusEnum.INPROGRESS);
        serviceOrderUnitStatuses.add(ServiceOrderUnitStatusEnum.REQUESTED);
        List<ServiceOrderStatusEnum> serviceOrderStatusEnums = new ArrayList<ServiceOrderStatusEnum>();
        serviceOrderStatusEnums.add(ServiceOrderStatusEnum.NEW);
        serviceOrderStatusEnums.add(ServiceOrderStatusEnum.INPROGRESS);

        // Compound path from link to service order, built step by step to reach the order number
        // and status columns used in the query.
        MetafieldId serviceOrderItem = MetafieldIdFactory.getCompoundMetafieldId(
                OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM);
        MetafieldId serviceOrder = MetafieldIdFactory.getCompoundMetafieldId(
                serviceOrderItem, MetafieldIdFactory.valueOf("srvoiServiceOrder"));
        MetafieldId serviceOrderNbr = MetafieldIdFactory.getCompoundMetafieldId(serviceOrder, ServiceOrderField.SRVO_NBR);
        MetafieldId serviceOrderStatus = MetafieldIdFactory.getCompoundMetafieldId(serviceOrder, ServiceOrderField.SRVO_STATUS);

        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
        // Matches by unit id string, not unit key, so every link carrying the same unit id is
        // counted.
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, unit.getUnitId()));
        dq.addDqPredicate(PredicateFactory.in(ServiceOrderField.ITMSRVTYPUNIT_STATUS, serviceOrderUnitStatuses));
        dq.addDqPredicate(PredicateFactory.in(serviceOrderStatus, serviceOrderStatusEnums));
        // Excluding by gkey drops this row from the result when it is being closed or deleted.
        if(!inIncludeSelfInQuery){
            dq.addDqPredicate(PredicateFactory.ne(ServiceOrderField.ITMSRVTYPUNIT_GKEY,getItmsrvtypunitGkey()));
        }
        // Adds the order number to the selected fields alongside the entities.
        dq.addDqField(serviceOrderNbr);

        List<ItemServiceTypeUnit> serviceTypeUnits =(List<ItemServiceTypeUnit>)HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

        // With one link the field gets its order number. Several links are reduced to distinct
        // order numbers: links on orders A, A, B give {A, B}, so the field becomes "[ORDERS] 2",
        // while A, A gives just A.
        if (serviceTypeUnits != null && !serviceTypeUnits.isEmpty()) {
            if (serviceTypeUnits.size() == 1) {
                unit.setFieldValue(InventoryBizMetafield.UNIT_SERVICE_ORDERS_ID, serviceTypeUnits
                        .get(0).getSrvoNbrForReporting());
            } else {
                Set<String> serviceOrderNumbers = new HashSet<String>();
                for (ItemServiceTypeUnit  itemServiceTypeUnit : serviceTypeUnits) {
                    serviceOrderNumbers.add(itemServiceTypeUnit.getSrvoNbrForReporting());

                }
                if (serviceOrderNumbers.size() == 1) {
                        unit.setFieldValue(InventoryBizMetafield.UNIT_SERVICE_ORDERS_ID, serviceOrderNumbers.iterator().next());
                 } else {
                         // if multiple service orders display count
                         unit.setFieldValue(InventoryBizMetafield.UNIT_SERVICE_ORDERS_ID, "[ORDERS] " + serviceOrderNumbers.size());
                 }
            }
         } else {
                // No active links clears the unit's field to null.
                unit.setFieldValue(InventoryBizMetafield.UNIT_SERVICE_ORDERS_ID, null);
            }
    }
}
