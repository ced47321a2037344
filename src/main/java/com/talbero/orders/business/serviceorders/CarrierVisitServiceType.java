/*
 * Manages one service type promised on a carrier visit service order. It finds or creates the type
 * for an order and event-type pair, validates inserts, changes and deletions, and records order
 * events on insert and delete. findOrCreateServiceType tries findItemServiceType first and calls
 * createItemServiceType only on a miss; creation links the new row into the order's service set
 * before saving it. validateChanges checks new rows against the visit's location type and the
 * order's status, then adds a per-order uniqueness check on event type. preProcessDelete records a
 * deletion event and can add a change that sets the order status to COMPLETED.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.business.rules.EventType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 *	Represents the service (event) types promised for completion for an order.
 *
 */
public class CarrierVisitServiceType extends CarrierVisitServiceTypeHbr {

    /*
	 * The default status is REQUESTED.
	 */
	public CarrierVisitServiceType() {
		// New instances start as REQUESTED; createItemServiceType sets the same status again
		// explicitly.
		setCvsrvtypStatus(ServiceOrderUnitStatusEnum.REQUESTED);
	}

    /**
     * Return service type for the service order and event, or else create
     * it and return it.
     *
     * @param inCvso a carrier visit service order
     * @param inEventType the type of promised service and intended event
     * @return the CarrierVisitServiceType object
     */
    public static CarrierVisitServiceType findOrCreateServiceType(CarrierVisitServiceOrder inCvso, EventType inEventType) {
        // A null result means no row exists yet for this order and event type, so a new one is
        // created and saved only on a miss.
        CarrierVisitServiceType itmsrvtyp = findItemServiceType(inCvso, inEventType);
        if (itmsrvtyp == null) {
            itmsrvtyp = createItemServiceType(inCvso, inEventType);
        }
        return itmsrvtyp;
    }

    public void preProcessInsert(FieldChanges inOutMoreChanges) {
        super.preProcessInsert(inOutMoreChanges);
        CarrierVisitServiceOrder cvso = getCvsrvtypServiceOrder();
        // The insert is logged as an event on the parent order, so the service order must already
        // be set before the row is inserted.
        cvso.recordServiceOrderEvent(
                EventEnum.CARRIER_VISIT_SERVICE_ORDER_SERVICE_ADDED,
                null,
                EventEnum.CARRIER_VISIT_SERVICE_ORDER_SERVICE_ADDED.getDescription(), null);

    }

    public BizViolation validateChanges(FieldChanges inChanges){
        BizViolation bv = super.validateChanges(inChanges);
        CarrierVisitServiceOrder cvsrvo = this.getCvsrvtypServiceOrder();
        // Only a row not yet persisted (no gkey) gets the entity-type and order-status checks;
        // existing rows go straight to the uniqueness check.
        if( this.getPrimaryKey() == null) {
            EventType srvTyp = this.getCvsrvtypEventType();
            String srvTypId = null;
            if( srvTyp != null) {
                srvTypId = srvTyp.getId();
                // A vessel visit accepts only event types that apply to VV, and a train visit only
                // those that apply to RV; any other location type accepts every event type here.
                if (LocTypeEnum.VESSEL.equals(cvsrvo.getCvsoCarrierVisit().getLocType())){
                    if (LogicalEntityEnum.VV.equals(srvTyp.getAppliesToEntityType())) {
                        //ok
                    } else {
                        // The violation is created with a null cause, so bv then holds only this
                        // violation.
                        bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_APPLY_EVENT_LOGICAL_ENTITY_TYPE_MISMTACH, null, srvTypId, srvTyp.getAppliesToEntityType());
                    }
                } else if (LocTypeEnum.TRAIN.equals(cvsrvo.getCvsoCarrierVisit().getLocType())) {
                    if (LogicalEntityEnum.RV.equals(srvTyp.getAppliesToEntityType())) {
                        //ok
                    } else {
                        bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_APPLY_EVENT_LOGICAL_ENTITY_TYPE_MISMTACH, null, srvTypId, srvTyp.getAppliesToEntityType());
                    }
                }
            }
            // Adding a service type to a COMPLETED or CANCELLED order is refused; srvTypId is
            // still null here when the row has no event type.
            if( ServiceOrderStatusEnum.COMPLETED.equals(cvsrvo.getSrvoStatus()) ||
                ServiceOrderStatusEnum.CANCELLED.equals(cvsrvo.getSrvoStatus()) ) {
                bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVO_COMPLETED_OR_CANCELLED_CANNOT_ADD_SERVICE_TYPE, null , cvsrvo.getSrvoNbr(), cvsrvo.getSrvoStatus() , srvTypId);
            }
        }
        // Uniqueness is checked for new and existing rows alike; its thrown violation is chained
        // onto whatever bv already holds instead of replacing it.
        try{
            validateUniqueness(inChanges);
        }catch(BizViolation inBizViolation){
            bv = inBizViolation.appendToChain(bv);
        }
        return bv;
    }

    public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();
        // Only a COMPLETED service type is blocked from deletion, and that violation is chained
        // onto the result of the superclass check.
        if (ServiceOrderUnitStatusEnum.COMPLETED.equals(getCvsrvtypStatus())) {
            bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_DELETE_SERVICE_TYPE, bv, getCvsrvtypStatus());
        }
        return bv;
    }

    private void validateUniqueness(FieldChanges inChanges) throws BizViolation{
        // The query runs only when the event type is part of this change, so saves that touch
        // other fields skip it.
        if (inChanges.hasFieldChange(OrdersField.CVSRVTYP_EVENT_TYPE)) {
            Long evntgkey = getCvsrvtypEventType().getEvnttypeGkey();
            DomainQuery dq = QueryUtils.createDomainQuery(getEntityName()).
                    addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_SERVICE_ORDER, getCvsrvtypServiceOrder().getSrvoGkey())).
                    addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_EVENT_TYPE, evntgkey));
            // A persisted row excludes itself by primary key; a new row has no key, so any
            // existing match for the same order and event type counts as a duplicate.
            Object pkValue = getPrimaryKey();
            if (pkValue != null) {
                //Exclude this service type itself
                dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
            }
            if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SERVICE_TYPE_ALREADY_EXIST_FOR_SERVICE_ORDER, null, getCvsrvtypEventType().getEvnttypeId(), getCvsrvtypServiceOrder().getSrvoNbr());
            }
        }
    }
    

    public void preProcessDelete(FieldChanges inOutMoreChanges) {
        super.preProcessDelete(inOutMoreChanges);
        CarrierVisitServiceOrder cvso = getCvsrvtypServiceOrder();
        cvso.recordServiceOrderEvent(
                EventEnum.CARRIER_VISIT_SERVICE_ORDER_SERVICE_DELETED,
                null,
                EventEnum.CARRIER_VISIT_SERVICE_ORDER_SERVICE_DELETED.getDescription(), null);

        // For example, take an order with three types where two are COMPLETED: deleting the third,
        // REQUESTED one leaves only completed types, so the order status change to COMPLETED is
        // added to the extra changes.
        if (isAllOtherServiceTypesCompleted()) {
            inOutMoreChanges.setFieldChange(ServiceOrderField.CVSRVTYP_SERVICE_ORDER_SRVO_STATUS,
                    ServiceOrderStatusEnum.COMPLETED);
        }
    }

    /**
     * return true if all other service types of the service order of this service type have completed status,
     * false otherwise (also when there are no other service types).
     *
     * @return boolean value
     */
    private boolean isAllOtherServiceTypesCompleted() {
        // This row is excluded by gkey, so the answer describes the order as it will be after this
        // row is deleted.
        CarrierVisitServiceOrder cvso = getCvsrvtypServiceOrder();
        DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType")
            .addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_SERVICE_ORDER, cvso.getSrvoGkey()))
            .addDqPredicate(PredicateFactory.ne(OrdersField.CVSRVTYP_GKEY, getCvsrvtypGkey()));
        List<CarrierVisitServiceType> services = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // An empty result returns false, so deleting the last service type does not complete the
        // order.
        if (services == null || services.isEmpty()) {
            return false;
        } else {
            for(CarrierVisitServiceType service : services) {
                // The first remaining type that is not COMPLETED ends the scan with false.
                if (!ServiceOrderUnitStatusEnum.COMPLETED.equals(service.getCvsrvtypStatus())) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Return existing service type matching order/event pair, or else null if not found.
     *
     * @param inCvso a service order
     * @param inServiceType the type of service
     * @return the CarrierVisitServiceType object, or else null if not found
     */
    @Nullable
    public static CarrierVisitServiceType findItemServiceType(CarrierVisitServiceOrder inCvso, EventType inServiceType) {
        // The lookup matches on both the order gkey and the event type gkey, the same pair that
        // validateUniqueness keeps unique.
        DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType")
            .addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_SERVICE_ORDER, inCvso.getSrvoGkey()))
            .addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_EVENT_TYPE, inServiceType.getEvnttypeGkey()));
        return (CarrierVisitServiceType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /*
     * Creates a new CarrierVisitServiceType instance for given service order and
     * service type.
     */
    private static CarrierVisitServiceType createItemServiceType(CarrierVisitServiceOrder inCvso, EventType inServiceType) {
        CarrierVisitServiceType srvType = new CarrierVisitServiceType();
        srvType.setCvsrvtypServiceOrder(inCvso);
        srvType.setCvsrvtypEventType(inServiceType);
        srvType.setCvsrvtypStatus(ServiceOrderUnitStatusEnum.REQUESTED);
        // The order's service set is created when it is null, so the new row is in the in-memory
        // relationship before it is saved.
        Set<CarrierVisitServiceType> types = inCvso.getCvsoServices();
        if (types == null) {
            types = new HashSet<CarrierVisitServiceType>();
            inCvso.setCvsoServices(types);
        }
        types.add(srvType);
        // The row is persisted here, so callers of findOrCreateServiceType get back a saved entity
        // either way.
        HibernateApi.getInstance().saveOrUpdate(srvType);
        return srvType;
    }
}
