/*
 * Cargo work order item entity that ties each line of a cargo work order to a bill of lading item,
 * an event type and, optionally, a cargo lot. Its insert and update hooks, and deletion checks
 * that pass the status rule, record an event on the parent order so order update notifications are
 * produced. Updates and deletions can also mark the item or the whole order completed. Validation
 * refuses adds and edits while the parent order is completed or cancelled, unless the ordered
 * quantity is changing. Static helpers either save a new item or add the requested quantity to the
 * single matching active item.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.cargo.CargoLotFields;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.ITranslationContext;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no fields of its own: all state is read and written through the inherited Hbr getters and
 * setters, and getArchiveClass and doArchive answer the IArchiveable contract.
 */
@SuppressWarnings(value = {"SE_TRANSIENT_FIELD_NOT_RESTORED", "SE_NO_SUITABLE_CONSTRUCTOR"})
public class CargoWorkOrderItem extends CargoWorkOrderItemHbr implements IArchiveable {
    @Override
    public void preProcessInsert(final FieldChanges inOutMoreChanges) {
        // The base class hook runs first, so its own changes are in place before the event is
        // recorded.
        super.preProcessInsert(inOutMoreChanges);

        //Record service order event to produce service order update notifications.
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        // The translated note takes the parent order number as its message argument.
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_ADDED, getCrgwoiOrder().getSrvoNbr());
        FieldChanges fcs = new FieldChanges();
        // An item may have no lot, so the lot id is added only when a lot is set; without this
        // guard getLotId would be called on null.
        if (getCrgwoiLot() != null) {
            fcs.setFieldChange(CargoLotFields.LOT_ID, getCrgwoiLot().getLotId());
        }
        // The added event is recorded on the parent order so order update notifications are
        // produced. It carries the lot id of this item when it has a lot.
        getCrgwoiOrder().recordServiceOrderEvent(EventEnum.CARGO_WORK_ORDER_ITEM_ADDED, fcs, notes, null);
    }

    @Override
    public void preProcessUpdate(final FieldChanges inChanges, final FieldChanges inOutMoreChanges) {
        super.preProcessUpdate(inChanges, inOutMoreChanges);
        // Completion is only re-checked when this change set touches the ordered quantity.
        if (inChanges.hasFieldChange(OrdersField.CRGWOI_QTY_ORDERED)) {
            FieldChange qty = inChanges.getFieldChange(OrdersField.CRGWOI_QTY_ORDERED);
            if (qty != null) {
                // The new value is read as a Double, so the comparison below is Double.equals. For
                // example, with 3.0 completed and the order cut from 5.0 to 3.0, the values match
                // and the item completes; a null new value never matches.
                Double orderedQty = (Double) qty.getNewValue();
                if (getCrgwoiQtyCompleted().equals(orderedQty)) {
                    // The status is written both on this entity and into inOutMoreChanges, so it
                    // is stored with the same update.
                    setSelfAndFieldChange(ServiceOrderField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED, inOutMoreChanges);
                    // After this item completes, the parent order may now be fully completed as
                    // well.
                    updateWorkOrderStatus(getCrgwoiOrder());
                }
            }
        }

        //Record service order event to produce service order update notifications.
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_UPDATED, getCrgwoiOrder().getSrvoNbr());

        FieldChanges fcs = new FieldChanges();
        if (getCrgwoiLot() != null) {
            fcs.setFieldChange(CargoLotFields.LOT_ID, getCrgwoiLot().getLotId());
        }
        // The update event is recorded after any status change above, and the passed field changes
        // carry the lot id of this item when it has a lot.
        getCrgwoiOrder().recordServiceOrderEvent(EventEnum.CARGO_WORK_ORDER_ITEM_PROPERTY_UPDATE,
                fcs, notes, null);
    }

    /**
     * Marks the work order completed when all its other items are completed.
     *
     * @param inCwo work order of this item
     */
    private void updateWorkOrderStatus(final CargoWorkOrder inCwo) {
        // The order status change runs inside a persistence callback bound to the current thread's
        // user context.
        PersistenceTemplate pt = new PersistenceTemplate(ContextHelper.getThreadUserContext());

        pt.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                if (inCwo == null) return;
                // The current item is excluded because its own completion is being set in this
                // same update and may not yet be visible to the check.
                if (inCwo.isAllOrderItemsCompletedExceptCurrentItem(getCrgwoiGkey())) {
                    // The order is loaded by primary key within the callback before its status is
                    // set.
                    CargoWorkOrder cwo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, getCrgwoiOrder().getPrimaryKey());
                    cwo.setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
                }
            }
        });
    }

    @Nullable
    @Override
    public BizViolation validateChanges(final FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        // A change to the ordered quantity skips the closed-order check, so quantities can still
        // be edited on a completed or cancelled order.
        boolean updateStatus = true;
        if (inChanges.hasFieldChange(OrdersField.CRGWOI_QTY_ORDERED)) {
            updateStatus = false;
        }
        if (updateStatus && (ServiceOrderStatusEnum.COMPLETED.equals(getCrgwoiOrder().getSrvoStatus()) ||
                ServiceOrderStatusEnum.CANCELLED.equals(getCrgwoiOrder().getSrvoStatus()))) {
            // A null primary key means the item has not been saved yet, so the error reads as an
            // add rather than an update. Either error is chained onto any violation from the base
            // class.
            if (getPrimaryKey() == null) {
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY_CRGWOI_CAN_NOT_ADD_ITEM, bv, getCrgwoiOrder().getSrvoStatus());
            } else {
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__CRGWOI_CAN_NOT_UPDATE_ITEM, bv, getCrgwoiOrder().getSrvoStatus());
            }
        }
        return bv;
    }


    @Override
    public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();
        DataSourceEnum src = ContextHelper.getThreadDataSource();
        // Purge jobs may delete items in any status; otherwise only items still NEW can be
        // removed. The violation returned here does not chain the one from the base class.
        if (!DataSourceEnum.PURGE_JOB.equals(src) && !ServiceOrderStatusEnum.NEW.equals(getCrgwoiStatus())) {
            return BizViolation.create(OrdersPropertyKeys.ERRKEY_CAN_NOT_DELETE_ORDER_ITEM_ORDER_COMPLETED, null, "Cargo Work Order Item", getCrgwoiEvntTyp().getEvnttypeId(), ServiceOrderStatusEnum.NEW);
        }

        // If every other item is completed and this one belongs to the order, removing it leaves
        // only completed items. For example, with items A and B completed and this NEW item C,
        // deleting C completes the order.
        if (getCrgwoiOrder().isAllOrderItemsCompletedExceptCurrentItem(getCrgwoiGkey()) && getCrgwoiOrder().hasOrderItem(getCrgwoiGkey())) {
            getCrgwoiOrder().setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
        }
        //Record service order event to produce service order update notifications.
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_ITEM_REMOVED, getCrgwoiOrder().getSrvoNbr());
        // Unlike insert and update, the removal event carries no field changes, so no lot id is
        // attached.
        getCrgwoiOrder().recordServiceOrderEvent(EventEnum.CARGO_WORK_ORDER_ITEM_REMOVED, null, notes, null);
        return bv;
    }

    // New items start NEW with nothing completed; the update hook compares against this completed
    // quantity and the deletion check requires the NEW status.
    public CargoWorkOrderItem() {
        setCrgwoiStatus(ServiceOrderStatusEnum.NEW);
        setCrgwoiQtyCompleted(0.0);
    }

    public static CargoWorkOrderItem createOrUpdateCargoWorkOrderItem(CargoLot inCargoLot, EventType inEventType, Double inQtyOrdered, CargoWorkOrder inCargoWorkOrder, String inNotes) throws BizViolation {
        // The lot's inbound bill of lading item is used as the item to match or set.
        CargoWorkOrderItem crgwoi = createOrUpdateCargoWorkOrderItem(inCargoLot.getLotBlitemInbound(), inEventType, inQtyOrdered, inCargoWorkOrder, inNotes, inCargoLot);
        return crgwoi;
    }

    public static CargoWorkOrderItem createOrUpdateCargoWorkOrderItem(BlItem inBlItem, EventType inEventType, Double inQtyOrdered, CargoWorkOrder inCargoWorkOrder, String inNotes, CargoLot inCargoLot) throws BizViolation {
        // An active item matching bill of lading item, event type, order and lot is looked up
        // first. A lookup that finds duplicates throws before anything is saved.
        CargoWorkOrderItem workOrderItem = findUniqueActiveWorkOrderItem(inBlItem, inEventType, inCargoWorkOrder, inCargoLot);
        CargoWorkOrderItem crgwoi = new CargoWorkOrderItem();
        if (workOrderItem == null) {
            crgwoi.setFieldValues(inBlItem, inEventType, inQtyOrdered, inCargoWorkOrder, inNotes, inCargoLot);
            // Only a newly built item is saved explicitly here.
            HibernateApi.getInstance().save(crgwoi);
        } else {
            // A match is merged rather than duplicated: its quantity grows by the request, e.g.
            // 4.0 already ordered plus 6.0 requested gives 10.0. The other fields are overwritten
            // with the new arguments, and the fresh instance built above is discarded.
            workOrderItem.setFieldValues(inBlItem, inEventType, (workOrderItem.getCrgwoiQtyOrdered() + inQtyOrdered), inCargoWorkOrder, inNotes, inCargoLot);
            crgwoi = workOrderItem;
        }
        return crgwoi;
    }

    // The bill of lading item must not be null, since the bill of lading is taken from it.
    public void setFieldValues(BlItem inBlItem, EventType inEventType, Double inQtyOrdered, CargoWorkOrder inCargoWorkOrder, String inNotes, CargoLot inCargoLot) throws BizViolation {
        setCrgwoiEvntTyp(inEventType);
        setCrgwoiBlItem(inBlItem);
        setCrgwoiBillOfLading(inBlItem.getBlitemBl());
        setCrgwoiQtyOrdered(inQtyOrdered);
        setCrgwoiOrder(inCargoWorkOrder);
        setCrgwoiNotes(inNotes);
        setCrgwoiLot(inCargoLot);
    }


    public static CargoWorkOrderItem findUniqueActiveWorkOrderItem(BlItem inBlItem, EventType inEvntTyp, CargoWorkOrder inWrkOrd, CargoLot inLot) throws BizViolation {
        // Only NEW and INPROGRESS items count as active.
        ServiceOrderStatusEnum[] allowedStatus = {ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS};
        DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqPredicate(PredicateFactory.in(ServiceOrderField.CRGWOI_STATUS, allowedStatus));
        // A null bill of lading item, event type or order drops that filter, widening the search.
        if (inBlItem != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_BL_ITEM, inBlItem.getBlitemGkey()));
        }
        if (inEvntTyp != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_EVNT_TYP, inEvntTyp.getEvnttypeGkey()));
        }
        // The lot filter is never dropped: a null lot matches only items that have no lot.
        if (inLot == null) {
            dq.addDqPredicate(PredicateFactory.isNull(ServiceOrderField.CRGWOI_LOT));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_LOT, inLot.getLotGkey()));
        }
        if (inWrkOrd != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_ORDER, inWrkOrd.getSrvoGkey()));
        }

        List wois = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

        // More than one match is a violation, so callers get at most one active item.
        if (wois != null && !wois.isEmpty() && wois.size() > 1) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY_DUPLICATE_ORDER_ITEMS_FOUND_BY_API_CALL, null);
        }

        CargoWorkOrderItem cwoi = ((wois == null || wois.isEmpty()) ? null : (CargoWorkOrderItem) wois.get(0));
        return cwoi;
    }

    public static CargoWorkOrderItem findLatestCompletedWorkOrderItem(BlItem inBlItem, EventType inEvntTyp, CargoWorkOrder inWrkOrd, CargoLot inLot) throws BizViolation {
        // Only completed items are searched, newest creation time first, so the first row is the
        // latest one. Several matches are allowed here and are not reported.
        DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqPredicate(PredicateFactory.in(ServiceOrderField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED)).addDqOrdering(Ordering.desc(ServiceOrderField.CRGWOI_CREATED));
        if (inBlItem != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_BL_ITEM, inBlItem.getBlitemGkey()));
        }
        if (inEvntTyp != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_EVNT_TYP, inEvntTyp.getEvnttypeGkey()));
        }
        // As in the active search, a null lot restricts the result to items without a lot.
        if (inLot == null) {
            dq.addDqPredicate(PredicateFactory.isNull(ServiceOrderField.CRGWOI_LOT));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_LOT, inLot.getLotGkey()));
        }
        if (inWrkOrd != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_ORDER, inWrkOrd.getSrvoGkey()));
        }

        List wois = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

        CargoWorkOrderItem cwoi = ((wois == null || wois.isEmpty()) ? null : (CargoWorkOrderItem) wois.get(0));
        return cwoi;
    }

    /**
     * Loads a CargoWorkOrderItem by primary key.
     * Return will not be null, however if the load fails you will have a stale proxy.
     *
     * @param inPrimaryKey of work order item
     * @return CargoWorkOrderItem
     */
    @NotNull
    public static CargoWorkOrderItem hydrate(@Nullable Serializable inPrimaryKey) {
        return (CargoWorkOrderItem) HibernateApi.getInstance().load(CargoWorkOrderItem.class, inPrimaryKey);
    }

    // Archived copies of these items use the ArchiveCargoWorkOrderItem class.
    public Class getArchiveClass() {
        return ArchiveCargoWorkOrderItem.class;
    }

    public boolean doArchive() {
        UserContext userContext = ContextHelper.getThreadUserContext();
        // Archiving before purge follows a configuration setting evaluated for the current
        // thread's user context.
        return ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE.isOn(userContext);
    }
}
