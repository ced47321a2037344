/*
 * Creates, validates and tracks cargo work orders of sub type CRGWO, and records service events
 * against them. New orders are built either from explicit arguments or from a FieldChanges batch,
 * saved through HibernateApi, and then given a create event. Insert pre-processing falls back to
 * the thread's facility and assigns an order number from a per-facility sequence. Update
 * pre-processing splits incoming changes into billing-party, status and general property events.
 * Query methods count or test this order's CargoWorkOrderItem rows by status, and archiving before
 * purge depends on a configuration setting read for the thread's user context.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.atoms.ServiceTypeStatusEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.model.OrdersSequenceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation class for persistent class CargoWorkOrder
 */

public class CargoWorkOrder extends CargoWorkOrderHbr
    implements Serviceable, ISecurable, IArchiveable
{
  
    /**
     * no argument constructor.  Constraint values are initialized.
     */
    public CargoWorkOrder() {
        // Status starts at NEW, which is also the only status validateDeletion accepts for a
        // delete outside a purge job.
        super();
        // specify defaults for required fields
        this.setSrvoStatus(ServiceOrderStatusEnum.NEW);
    }

    @Override
    public void preProcessInsert( FieldChanges inOutMoreChanges ){
        super.preProcessInsert( inOutMoreChanges );
        // The facility fallback must run before generateWorkOrderNbr, because the sequence is
        // drawn for getSrvoFacility(); swapping the two would number the order against a null
        // facility.
        if (this.getSrvoFacility() == null) {
            setSelfAndFieldChange( OrdersField.SRVO_FACILITY, ContextHelper.getThreadFacility(), inOutMoreChanges );
        }
        generateWorkOrderNbr();
        // The number is always pushed into inOutMoreChanges, even when it was already set, so the
        // insert's change set carries it.
        setSelfAndFieldChange(OrdersField.SRVO_NBR, getSrvoNbr(), inOutMoreChanges);        
    }
    
    /**
     * Only allocates when no number exists, so calling it again keeps the first number; the
     * sequence value is turned into text with String.valueOf, so 42 becomes "42".
     */
    public String generateWorkOrderNbr() {
        if (getSrvoNbr() == null) {
            OrdersSequenceProvider crgWrkOrdIdProvider = new OrdersSequenceProvider();
            String nextSeqNbr = String.valueOf(crgWrkOrdIdProvider.getCargoWorkOrderNextSeqValue(getSrvoFacility()));
            setSrvoNbr(nextSeqNbr);
        }
        return getSrvoNbr();
    }

    
    /**
     * Create a work order with the given billing party, line, dates and notes, without a facility.
     * @param inBillingParty
     * @param inLineId
     * @param inStartDate
     * @param inEndDate
     * @param inNotes
     */
    public static CargoWorkOrder createWorkOrder( ScopedBizUnit inBillingParty, ScopedBizUnit inLineId, Date inStartDate, Date inEndDate, String inNotes ) {
        // Passes a null facility, so the number at the generateWorkOrderNbr call below is drawn
        // from the sequence for a null facility.
        return createCargoWorkOrder(inBillingParty, inLineId, inStartDate, inEndDate, inNotes, null);
    }

    public static CargoWorkOrder createCargoWorkOrder( ScopedBizUnit inBillingParty, ScopedBizUnit inLineId, Date inStartDate, Date inEndDate, String inNotes, Facility inFacility ) {
        CargoWorkOrder crgWrkOrd = new CargoWorkOrder();
        // Facility is set before the number is generated, for the same sequence reason as in
        // preProcessInsert.
        crgWrkOrd.setSrvoFacility(inFacility);
        crgWrkOrd.generateWorkOrderNbr();
        crgWrkOrd.setSrvoSubType( ServiceOrderTypeEnum.CRGWO );
        crgWrkOrd.setSrvoBillingParty(inBillingParty);
        crgWrkOrd.setSrvoStartDate( inStartDate );
        crgWrkOrd.setSrvoCompletionDate( inEndDate );
        crgWrkOrd.setSrvoNotes( inNotes );
        crgWrkOrd.setSrvoLine( inLineId );
        HibernateApi.getInstance().save(crgWrkOrd);
        // The create event carries no field changes, and recordServiceOrderEvent swallows
        // failures, so the saved order is returned even if no event was recorded.
        crgWrkOrd.recordServiceOrderEvent(EventEnum.CARGO_WORK_ORDER_CREATE, null, null, null);
        return crgWrkOrd;
    }

    /**
     * Nothing is defaulted here except the constructor's NEW status; number, facility and sub type
     * come only from inFieldChanges, and the same changes are attached to the create event.
     */
    public static CargoWorkOrder createWorkOrder( FieldChanges inFieldChanges ) {
        CargoWorkOrder workOrder = new CargoWorkOrder();
        workOrder.applyFieldChanges( inFieldChanges );
        HibernateApi.getInstance().save( workOrder );
        workOrder.recordServiceOrderEvent( EventEnum.CARGO_WORK_ORDER_CREATE, inFieldChanges, null, null );
        return workOrder;
    }

    public static CargoWorkOrder hydrate( Serializable inPrimaryKey ) {
        // Loads by primary key and casts the result to CargoWorkOrder.
        return (CargoWorkOrder)HibernateApi.getInstance().load( CargoWorkOrder.class, inPrimaryKey );
    }


    /**
     * @param inChanges the proposed field changes
     * @return the bv if the updates are rejected
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        // The billing party becomes mandatory only when the setting checked for "CARGO_WORK_ORDER"
        // requires it; checkRequiredField adds its violation to whatever the superclass returned.
        if (isSrvOdrBillingPartyRequired("CARGO_WORK_ORDER")) {
            bv = checkRequiredField(bv, OrdersField.SRVO_BILLING_PARTY);
        }
        return bv;
    }

   /**
     * method to check if the work order can be removed or not.
     */
    @Override
    public BizViolation validateDeletion() {
        BizViolation bv = null;
        DataSourceEnum src = ContextHelper.getThreadDataSource();
        // A purge job skips the status check entirely; any other source may delete only a NEW
        // order, and a null return means the deletion is allowed.
        if (! DataSourceEnum.PURGE_JOB.equals(src)) {
            if (!ServiceOrderStatusEnum.NEW.equals(getSrvoStatus())) {
              // The message arguments are the sub type, this order's number and the one deletable
              // status.
              bv = BizViolation.create( OrdersPropertyKeys.ERRKEY_CAN_NOT_DELETE_WORK_ORDER, null, ServiceOrderTypeEnum.CRGWO,
                  getSrvoNbr(), ServiceOrderStatusEnum.NEW );
            }
        }
        return bv;
     }


    /**
     *  Checks if all work order item except current work order item is completed
     *  gkey is null means checking all work order items
     * @param inOrdItemGkey
     * @return
     */
    public boolean isAllOrderItemsCompletedExceptCurrentItem(Serializable inOrdItemGkey){
        // Counts this order's items whose status is not COMPLETED, leaving out the given item; the
        // result is true when that count is 0. For example, with item A completed and item B in
        // progress, passing B's gkey gives 0 and returns true, while null gives 1 and returns
        // false; an order with no items returns true.
        DomainQuery itemsDq = QueryUtils.createDomainQuery("CargoWorkOrderItem");
        itemsDq.addDqField(OrdersField.SRVO_GKEY);
        itemsDq.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_STATUS, ServiceTypeStatusEnum.COMPLETED));
        itemsDq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, this.getSrvoGkey()));
        if(inOrdItemGkey != null){
           itemsDq.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_GKEY, inOrdItemGkey));
        }
        return HibernateApi.getInstance().findCountByDomainQuery(itemsDq) == 0;
    }

    /**
     * Tells whether this order has a cargo work order item other than the given one
     * @return true if such work order items exist
     */
    public boolean hasOrderItem(@NotNull Serializable inOrdItemGkey) {
        // Matches items of this order in any status, excluding only the given gkey.
        DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem").
            addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, getSrvoGkey()));
        dq.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_GKEY, inOrdItemGkey));
        return HibernateApi.getInstance().existsByDomainQuery(dq);
    }
    /**
     *if any one work order item is created then only work order status allow to change.
     * @return
     */
    public boolean updateOrderStatus(){
        // Changes nothing; it returns true when at least one item of this order is INPROGRESS or
        // COMPLETED.
        DomainQuery itemsDq = QueryUtils.createDomainQuery("CargoWorkOrderItem");
        itemsDq.addDqPredicate(PredicateFactory.in(OrdersField.CRGWOI_STATUS, new Object[]{ServiceTypeStatusEnum.INPROGRESS, ServiceTypeStatusEnum.COMPLETED}));
        itemsDq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, this.getSrvoGkey()));
        return HibernateApi.getInstance().findCountByDomainQuery(itemsDq) > 0;
    }

    /**
     * Tells whether this order has a cargo work order item with non-terminal status
     * @return true if such work order items exist
     */
    public boolean hasOrderItem( ) {
        // Counts only items still NEW or INPROGRESS, so an order whose items are all completed or
        // otherwise finished returns false.
        DomainQuery itemsDq = QueryUtils.createDomainQuery("CargoWorkOrderItem");
        itemsDq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, this.getSrvoGkey()));
        itemsDq.addDqPredicate(PredicateFactory.in(OrdersField.CRGWOI_STATUS, new Object[]{ServiceTypeStatusEnum.NEW, ServiceTypeStatusEnum.INPROGRESS}));
        return HibernateApi.getInstance().findCountByDomainQuery(itemsDq) > 0;
    }

    @Override
    public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
        super.preProcessUpdate(inChanges, inOutMoreChanges);
        // Events are recorded only after the superclass has processed the update.
        recordServiceOrderEvent(inChanges);
    }

    /**
     * Method to figure out what changed, and record an appropriate served-entity event.
     * @param inChanges
     */
    private void recordServiceOrderEvent( FieldChanges inChanges ) {
        // The billing-party event carries just that one field's change.
        if (inChanges.hasFieldChange( OrdersField.SRVO_BILLING_PARTY )) {
            recordServiceOrderEvent(
                EventEnum.CARGO_WORK_ORDER_BILLING_PARTY_CHANGED,
                getFieldChanges( new MetafieldId[] {OrdersField.SRVO_BILLING_PARTY}, inChanges),
                null,
                null);
        }
        if (inChanges.hasFieldChange(OrdersField.SRVO_STATUS)) {
            // The current status picks which companion fields go into the event; any other status,
            // such as NEW, leaves the array empty, and the event is still recorded with no
            // changes.
            ServiceOrderStatusEnum newStatus = getSrvoStatus();
            MetafieldId[] eventFields = new MetafieldId[0];
            if (ServiceOrderStatusEnum.INPROGRESS.equals(newStatus)) {
                // Companion dates or notes are included only if they are part of inChanges,
                // because getFieldChanges skips absent fields.
                eventFields = new MetafieldId[] {OrdersField.SRVO_STATUS, OrdersField.SRVO_START_DATE};
            } else if (ServiceOrderStatusEnum.COMPLETED.equals(newStatus)) {
                eventFields = new MetafieldId[] {OrdersField.SRVO_STATUS, OrdersField.SRVO_COMPLETION_DATE};
            } else if (ServiceOrderStatusEnum.CANCELLED.equals(newStatus)) {
                eventFields = new MetafieldId[] {OrdersField.SRVO_STATUS, OrdersField.SRVO_CANCEL_DATE, OrdersField.SRVO_CANCEL_NOTES};
            }
            recordServiceOrderEvent(
                EventEnum.CARGO_WORK_ORDER_STATUS_CHANGED,
                getFieldChanges( eventFields, inChanges),
                null,
                null);
        }
        // Everything except status and billing party goes into a single property-update event. For
        // example, changes to notes and status give a status event plus a property event holding
        // notes only.
        List<MetafieldId> excludeFields = new ArrayList<>();
        excludeFields.add(OrdersField.SRVO_STATUS);
        excludeFields.add(OrdersField.SRVO_BILLING_PARTY);
        FieldChanges otherChanges = getFieldChangesExcluding(excludeFields, inChanges);
        // The property event is skipped when status and billing party were the only changes.
        if (!otherChanges.getFieldSet().isEmpty() ) {
            recordServiceOrderEvent(
                EventEnum.CARGO_WORK_ORDER_PROPERTY_UPDATE,
                otherChanges,
                null,
                null);
        }
    }

    /**
     * Copies the prior and new values of each listed field that inChanges contains; fields not
     * present in inChanges are left out.
     */
    private FieldChanges getFieldChanges( MetafieldId[] inFields, FieldChanges inChanges ) {
        FieldChanges changes = new FieldChanges();
        for (MetafieldId field : inFields) {
            if (inChanges.hasFieldChange(field)) {
                FieldChange change = inChanges.getFieldChange(field);
                changes.setFieldChange( field, change.getPriorValue(), change.getNewValue() );
            }
        }
        return changes;
    }

    /**
     * Complement of getFieldChanges: copies every changed field whose id is not in the exclusion
     * list.
     */
    private FieldChanges getFieldChangesExcluding( List<MetafieldId> inExcludeFields, FieldChanges inChanges ) {
        FieldChanges changes = new FieldChanges();
        MetafieldIdList metafieldIdList = inChanges.getFieldIds();
        for (MetafieldId fieldId : metafieldIdList) {
            if (!inExcludeFields.contains(fieldId)) {                            
                FieldChange change = inChanges.getFieldChange(fieldId);
                changes.setFieldChange( fieldId, change.getPriorValue(), change.getNewValue() );
            }
        }
        return changes;
    }

    public IEvent recordServiceOrderEvent(IEventType inEventType,FieldChanges inAlreadyUpdatedFields, String inEventNote, Date inEventTime) {
        // The services manager is looked up as the "servicesManager" bean; any exception from
        // recording is logged and ignored, so callers get null on failure.
        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        IEvent evnt = null;
        try {
            evnt = srvcMgr.recordEvent(inEventType, inEventNote, null, null, this, inAlreadyUpdatedFields, inEventTime);
        } catch (Exception e) {
            LOGGER.error("problem recording event of type " + inEventType.getId() + " on " + this + " : " + e + " (ignored)");
        }
        return evnt;
    }

    /**
     * Finds the cargo work order with the given order number, if exactly one matches
     * @param inSrvoNbr - order number
     * @param inBillingParty - Billing Party
     * @return CargoWorkOrder entity
     */
    public static CargoWorkOrder findCargoWorkOrder(@NotNull String inSrvoNbr, ScopedBizUnit inBillingParty) {
        // Filters by number and the CRGWO sub type, and by billing party only when one is given.
        DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder");
        dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NBR, inSrvoNbr));
        if(inBillingParty != null) {
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_BILLING_PARTY, inBillingParty.getPrimaryKey()));
        }
        dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_SUB_TYPE, ServiceOrderTypeEnum.CRGWO));
        List<CargoWorkOrder> cargoWorkOrders = (List<CargoWorkOrder>)HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        CargoWorkOrder cargoWorkOrder = null;
        // Returns null both when nothing matches and when more than one order matches.
        if (cargoWorkOrders != null && !cargoWorkOrders.isEmpty() && cargoWorkOrders.size() == 1) cargoWorkOrder = cargoWorkOrders.get(0);
        return cargoWorkOrder;
    }

    /**
     * Ignores inEntity and always returns the bill-of-lading item field alone; getUpdateFields
     * below does the same.
     */
    public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(OrdersField.CRGWOI_BILL_OF_LADING);
        return fields;
    }

    public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(OrdersField.CRGWOI_BILL_OF_LADING);
        return fields;
    }

    public LogicalEntityEnum getLogicalEntityType() {
        return LogicalEntityEnum.CRGWO;
    }

    /**
     * Both the entity id and the parent id are the order number.
     */
    public String getLogEntityId() {
        return getSrvoNbr();
    }

    public String getLogEntityParentId() {
        return getSrvoNbr();
    }

    private static final Logger LOGGER = Logger.getLogger( CargoWorkOrder.class );

    public BizFieldList getBizFieldList(){
        BizFieldList fieldList = new BizFieldList();
        // The billing party field is registered twice, once for the agent role and once for the
        // line operator role.
        fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.AGENT );
        fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.LINEOP );
        return fieldList;
    }
    //************************************** archive support ************************************************
    
    @Override
    public Class getArchiveClass(){
        // Class used when this order is archived.
        return ArchiveCargoWorkOrder.class;
    }
    
    @Override
    public boolean doArchive(){
        // Archiving before purge is on only when this setting is on for the thread's user context.
        UserContext userContext = ContextHelper.getThreadUserContext();
        return ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE.isOn(userContext);
    }
}
