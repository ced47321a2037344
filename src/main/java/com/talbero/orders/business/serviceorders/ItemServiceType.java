/*
 * ItemServiceType links one service order item to one event type with a requested quantity, and
 * rolls up unit progress into a reporting status. The static find-or-create helpers look up the
 * row by item and event type. If none exists, they build one, attach it to the item's set and save
 * it. Lifecycle hooks stop completed or cancelled orders from gaining service types or quantity
 * edits, reject a duplicate item and event type pair, refuse deletion while units exist outside a
 * purge job, and record added or removed events on the parent order. The reporting status sums
 * quantities over the whole order for the event type, counts completed and in-progress units
 * through a shared subquery, and maps the three numbers to a status.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.atoms.ServiceTypeStatusEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChanges;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("serial")
public class ItemServiceType extends ItemServiceTypeHbr implements IArchiveable {

    /**
     * Returns this row's own gkey, as does the consolidate variant below.
     */
    public Long getItemsrvtypEventTypeUnitTableKey() {
        return getItmsrvtypGkey();
    }

    public Long getItemsrvtypEventTypeConsolidateUnitTableKey() {
        return getItmsrvtypGkey();
    }


    /**
     * An existing row is returned unchanged, so inQty only applies when a new row has to be
     * created.
     */
    public static ItemServiceType findOrCreateItemServiceType(ServiceOrderItem inSrvoi, EventType inServiceType, Long inQty) {
        ItemServiceType itmsrvtyp = findItemServiceType(inSrvoi, inServiceType);
        if (itmsrvtyp == null) {
            itmsrvtyp = createItemServiceType(inSrvoi, inServiceType, inQty);
        }
        return itmsrvtyp;
    }

    /**
     * Same lookup, but a newly created row starts with quantity 0.
     */
    public static ItemServiceType findOrCreateItemServiceType(ServiceOrderItem inSrvoi, EventType inServiceType) {
        ItemServiceType itmsrvtyp = findItemServiceType(inSrvoi, inServiceType);
        if (itmsrvtyp == null) {
            itmsrvtyp = createItemServiceType(inSrvoi, inServiceType, 0L);
        }
        return itmsrvtyp;
    }

    /**
     * The counts span the whole service order, not just this item: two items with this event type
     * and quantities 3 and 2 give a total of 5, and 5 completed units then report COMPLETED.
     */
    public String getItmsrvtypStatusForReporting() {
        ServiceOrder srvo = this.getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
        EventType evntType = this.getItmsrvtypEventType();

        int totalunits = getQtyForServiceOrderAndEventType(srvo, evntType);
        int servicedunits = countServicedUnits(srvo, evntType);
        int inProgressUnits = countInProgressUnits(srvo, evntType);

        return decideServiceTypeStatus(totalunits, servicedunits, inProgressUnits).getKey();
    }

    /**
     * Matches on both the item gkey and the event type gkey, so inServiceType must not be null;
     * callers treat a null result as not found.
     */
    @Nullable
    public static ItemServiceType findItemServiceType(ServiceOrderItem inSrvoi, EventType inServiceType) {
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType")
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, inSrvoi.getSrvoiGkey()))
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_EVENT_TYPE, inServiceType.getEvnttypeGkey()));
        return (ItemServiceType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }


    /**
     * The row is added to the item's in-memory set, with a new set created if the item has none,
     * so the item holds the row before it is saved.
     */
    private static ItemServiceType createItemServiceType(ServiceOrderItem inSrvoi, EventType inServiceType, Long inQty) {
        ItemServiceType itmsrvtyp = new ItemServiceType();
        itmsrvtyp.setItmsrvtypServiceOrderItem(inSrvoi);
        itmsrvtyp.setItmsrvtypEventType(inServiceType);
        itmsrvtyp.setItmsrvtypQty(inQty);

        Set<ItemServiceType> types = inSrvoi.getItemServiceTypes();
        if (types == null) {
            types = new HashSet<ItemServiceType>();
            inSrvoi.setItemServiceTypes(types);
        }
        types.add(itmsrvtyp);
        HibernateApi.getInstance().saveOrUpdate(itmsrvtyp);
        return itmsrvtyp;
    }


    /**
     * A new row on a COMPLETED or CANCELLED order is refused. On an existing row only a quantity
     * change is refused for such orders. The uniqueness check runs in both cases and its violation
     * is chained onto whatever was found before.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        ServiceOrder srvo = getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
        // No primary key yet means the row is being inserted.
        if (getPrimaryKey() == null) {
            EventType srvTyp = this.getItmsrvtypEventType();
            String srvTypId = null;
            // The event type may be unset, and the message then gets a null id.
            if (srvTyp != null) {
                srvTypId = srvTyp.getId();
            }
            if (ServiceOrderStatusEnum.COMPLETED.equals(srvo.getSrvoStatus()) ||
                    ServiceOrderStatusEnum.CANCELLED.equals(srvo.getSrvoStatus())) {
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVO_COMPLETED_OR_CANCELLED_CANNOT_ADD_SERVICE_TYPE, null, srvo.getSrvoNbr(), srvo.getSrvoStatus(), srvTypId);
            }
        } else {
            if (inChanges.hasFieldChange(OrdersField.ITMSRVTYP_QTY) && (ServiceOrderStatusEnum.COMPLETED.equals(srvo.getSrvoStatus()) || ServiceOrderStatusEnum.CANCELLED.equals(srvo.getSrvoStatus()))) {
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__ITEM_SERVICE_TYPE_CAN_NOT_UPDATE_QTY, bv, srvo.getSrvoStatus());
            }
        }
        try {
            validateUniqueness(inChanges);
        } catch (BizViolation inBizViolation) {
            bv = inBizViolation.appendToChain(bv);
        }

        return bv;
    }

    /**
     * Runs only when the event type field changed. It looks for another row with the same item and
     * event type, and on update excludes this row's own key so the row does not match itself. It
     * throws, so the caller can chain the violation.
     */
    private void validateUniqueness(FieldChanges inChanges) throws BizViolation {

        if (inChanges.hasFieldChange(OrdersField.ITMSRVTYP_EVENT_TYPE)) {
            Long evntgkey = getItmsrvtypEventType().getEvnttypeGkey();
            DomainQuery dq = QueryUtils.createDomainQuery(getEntityName())
                    .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, getItmsrvtypServiceOrderItem().getSrvoiGkey()))
                    .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_EVENT_TYPE, evntgkey));
            Object pkValue = getPrimaryKey();
            if (pkValue != null) {
                dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
            }
            if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ITEM_SERVICE_TYPE_ALREADY_EXIST, null, getItmsrvtypEventType().getEvnttypeId(), getItmsrvtypServiceOrderItem().getSrvoiEquipType().getEqtypId());
            }
        }
    }


    @Override
    public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();
        DataSourceEnum src = ContextHelper.getThreadDataSource();
        // Purge jobs may delete rows that still have units; any other data source is refused once
        // the unit set is non-empty.
        if (!DataSourceEnum.PURGE_JOB.equals(src)) {
            if (getItemServiceTypeUnits() != null && !getItemServiceTypeUnits().isEmpty()) {
                bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_DELETE_ITEM_SERVICE_TYPE, bv);
            }
        }
        return bv;
    }


    /**
     * Counts this row's units with status COMPLETED through a count query rather than by loading
     * the unit set.
     */
    @SuppressWarnings("unused")
    public Long getItmsrvtypTally() {

        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, getItmsrvtypGkey()))
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.COMPLETED));
        return (long) HibernateApi.getInstance().findCountByDomainQuery(dq);
    }


    /**
     * Writes a translated note, naming the event type and the item's equipment type, into a
     * SERVICE_ORDER_SERVICE_ADDED event on the parent order.
     */
    @Override
    public void preProcessInsert(FieldChanges inOutMoreChanges) {
        super.preProcessInsert(inOutMoreChanges);
        ServiceOrderItem soi = this.getItmsrvtypServiceOrderItem();
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_SERVICE_ADDED, new Object[]{getItmsrvtypEventType(), this.getItmsrvtypServiceOrderItem().getSrvoiEquipType()});
        soi.getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_SERVICE_ADDED, null, notes, null);
    }


    /**
     * Only a quantity change acts here: if the item's own status then decides COMPLETED, the order
     * re-checks its status for this item.
     */
    @Override
    public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
        super.preProcessUpdate(inChanges, inOutMoreChanges);
        ServiceOrderItem soi = this.getItmsrvtypServiceOrderItem();
        if (inChanges.hasFieldChange(OrdersField.ITMSRVTYP_QTY)) {
            if (ServiceTypeStatusEnum.COMPLETED.equals(soi.decideStatus())) {
                soi.getSrvoiServiceOrder().checkAndUpdateServiceOrderStatus(soi.getSrvoiGkey());
            }
        }
    }

    /**
     * Mirrors the insert hook and records SERVICE_ORDER_SERVICE_REMOVED with the same note
     * arguments.
     */
    @Override
    public void preProcessDelete(FieldChanges inOutMoreChanges) {
        super.preProcessDelete(inOutMoreChanges);
        ServiceOrderItem soi = this.getItmsrvtypServiceOrderItem();
        ITranslationContext translator = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
        String notes = translator.getMessageTranslator().getMessage(OrdersPropertyKeys.ORD_SERVICE_ORDER_SERVICE_REMOVED, new Object[]{getItmsrvtypEventType(), this.getItmsrvtypServiceOrderItem().getSrvoiEquipType()});
        soi.getSrvoiServiceOrder().recordServiceOrderEvent(EventEnum.SERVICE_ORDER_SERVICE_REMOVED, null, notes, null);
    }

    /**
     * Loads every matching row, sums quantities as a Long and narrows the result to int; a null
     * event type sums over all event types of the order.
     */
    @SuppressWarnings("unused")
    public int getQtyForServiceOrderAndEventType(ServiceOrder inSrvo, EventType inEvntTyp) {

        Long qty = 0L;
        List<ItemServiceType> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(getItemServiceTypeDq(inSrvo, inEvntTyp));
        for (Object ists : lst) {
            ItemServiceType ist = (ItemServiceType) ists;
            qty += ist.getItmsrvtypQty();
        }
        return qty.intValue();
    }


    /**
     * Counts COMPLETED units whose item service type is in the subquery, so units under other
     * items of the same order count too.
     */
    public int countServicedUnits(ServiceOrder inSrvo, EventType inEvntType) {
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                .addDqField(OrdersField.ITMSRVTYPUNIT_GKEY)
                .addDqPredicate(PredicateFactory.subQueryIn(getItemServiceTypeDq(inSrvo, inEvntType), OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE))
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.COMPLETED));

        return HibernateApi.getInstance().findCountByDomainQuery(dq);
    }

    /**
     * Filters by order gkey, and by event type only when one is given; a null event type selects
     * every row of the order.
     */
    private DomainQuery getItemServiceTypeDq(ServiceOrder inSrvo, EventType inEvntTyp) {
        DomainQuery typesDq = QueryUtils.createDomainQuery("ItemServiceType")
                .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYP_SRVO, inSrvo.getSrvoGkey()));
        if (inEvntTyp != null) {
            typesDq.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYP_EVENT_TYPE, inEvntTyp.getEvnttypeGkey()));
        }
        return typesDq;
    }

    /**
     * A total of zero or less gives NEW whatever the other counts are. With a positive total, no
     * serviced and no in-progress units give NOTSTARTED, and serviced equal to total gives
     * COMPLETED. Anything else is INPROGRESS: total 5 with 3 serviced and 0 in progress falls
     * through both checks.
     */
    public ServiceTypeStatusEnum decideServiceTypeStatus(int inTotalUnits, int inServicedUnits, int inInProgressUnits) {
        if (inTotalUnits > 0) {
            if (inServicedUnits == 0 && inInProgressUnits == 0) {
                return ServiceTypeStatusEnum.NOTSTARTED;
            } else if (inServicedUnits == inTotalUnits) {
                return ServiceTypeStatusEnum.COMPLETED;
            }
            return ServiceTypeStatusEnum.INPROGRESS;
        }
        return ServiceTypeStatusEnum.NEW;
    }

    /**
     * Same shape as countServicedUnits, but counts units with status INPROGRESS.
     */
    public int countInProgressUnits(ServiceOrder inSrvo, EventType inEvnttyp) {
        DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
                .addDqField(OrdersField.ITMSRVTYPUNIT_GKEY)
                .addDqPredicate(PredicateFactory.subQueryIn(getItemServiceTypeDq(inSrvo, inEvnttyp), OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE))
                .addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.INPROGRESS));

        return HibernateApi.getInstance().findCountByDomainQuery(dq);
    }

    //---------------------------    Archive implementation Methods ----------------------------------------------------

    public Class getArchiveClass() {
        // Rows of this entity archive into ArchiveItemServiceType.
        return ArchiveItemServiceType.class;
    }

    /**
     * Archives only when the archive-before-purge setting is on for the current thread's user
     * context.
     */
    public boolean doArchive() {
        UserContext userContext = ContextHelper.getThreadUserContext();
        return ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
    }
}
