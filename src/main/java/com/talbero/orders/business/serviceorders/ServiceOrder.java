package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.Guardian;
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
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.EquipmentOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public class ServiceOrder extends ServiceOrderHbr implements Serviceable, Guardian, ISecurable, IArchiveable {

	public ServiceOrder() {
		// new orders start with a status of NEW by default
		setSrvoStatus(ServiceOrderStatusEnum.NEW);
		setSrvoSubType(ServiceOrderTypeEnum.SRVO);
	}


	/**
	 * Lists the billing party field under both the AGENT and the LINEOP role.
	 */
	public synchronized BizFieldList getBizFieldList() {
		BizFieldList fieldList = new BizFieldList();
		fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.AGENT);
		fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.LINEOP);
		return fieldList;
	}


	@Override
	public void preProcessInsert(FieldChanges inOutMoreChanges) {
		super.preProcessInsert(inOutMoreChanges);
		// set the default srvoFacility if not already set
		if (getSrvoFacility() == null) {
			setSelfAndFieldChange(OrdersField.SRVO_FACILITY, ContextHelper.getThreadFacility(), inOutMoreChanges);
		}

		// generate the service order number
		generateAndSetServiceOrderNbr(SEQUENCE_TYPE, "SERVICE_ORDER", ServiceOrderTypeEnum.SRVO, inOutMoreChanges);

	}


	@Override
	public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
		super.preProcessUpdate(inChanges, inOutMoreChanges);
		// record the update events
		recordServiceOrderEvent(inChanges);
	}


	// Both table keys are the gkey of this service order.
	public Long getSrvoItemTableKey() {
		return getSrvoGkey();
	}

	public Long getItemServiceTypeUnitTableKey() {
		return getSrvoGkey();
	}


	/**
	 * Update the status of a ServiceOrder.
	 *
	 * @param inServiceOrderStatusEnum service order status
	 */
	protected void updateServiceOrderStatus(ServiceOrderStatusEnum inServiceOrderStatusEnum) {
		setSrvoStatus(inServiceOrderStatusEnum);
	}


	@Override
	public void setSrvoStatus(ServiceOrderStatusEnum inServiceOrderStatusEnum) {
		// Cancelling cascades: each linked ItemServiceTypeUnit is told to drop its link to this
		// order through updateItemServiceTypeUnits(false).
		ServiceOrderStatusEnum priorStatus = getSrvoStatus();
		super.setSrvoStatus(inServiceOrderStatusEnum);
		// if we are cancelling the service order then loop around and cancel all linked
		// itemServiceTypeUnits if they haven't already been cancelled
		if (ServiceOrderStatusEnum.CANCELLED.equals(inServiceOrderStatusEnum) &&
			!ServiceOrderStatusEnum.CANCELLED.equals(priorStatus)) {
			updateItemServiceTypeUnits(false);
		}
	}


	/**
	 * Looks the order up by number first, so an existing order keeps its billing party and line
	 * and the arguments are ignored. Only a missing order is created and saved.
	 */
	public static ServiceOrder findOrCreateServiceOrder(String inSrvoNbr, ScopedBizUnit inBillingParty, ScopedBizUnit inLineOperator) {
		ServiceOrder srvo = findServiceOrderByNbr(inSrvoNbr);
		if (srvo == null) {
			srvo = createServiceOrder(inSrvoNbr, inBillingParty, inLineOperator);
		}
		return srvo;
	}


	/**
	 * Convenience method to find an existing Service Order using the Service Order Number
	 *
	 * @param inSrvoNbr
	 *
	 * @return ServiceOrder
	 */
	@Nullable
	public static ServiceOrder findServiceOrderByNbr(String inSrvoNbr) {
		// Only orders of sub-type SRVO are matched. Returns null when there is no match.
		DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrder");
		dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NBR, inSrvoNbr));
		dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_SUB_TYPE, ServiceOrderTypeEnum.SRVO));

		return (ServiceOrder)HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}


	/**
	 * Convenience method to create a new Service Order using the Service Order Number
	 *
	 * @param inSrvoNbr
	 *
	 * @return ServiceOrder
	 */
	private static ServiceOrder createServiceOrder(String inSrvoNbr, ScopedBizUnit inBillingParty, ScopedBizUnit inLineOperator) {
		ServiceOrder srvo = new ServiceOrder();
		srvo.setSrvoNbr(inSrvoNbr);
		srvo.setSrvoBillingParty(inBillingParty);
		srvo.setSrvoLine(inLineOperator);
		HibernateApi.getInstance().saveOrUpdate(srvo);
		return srvo;
	}


	/**
	 * Applies the changes and re-associates the linked ItemServiceTypeUnits when the order number changes.
	 *
	 * @param inFieldChanges
	 */
	@Override
	public void applyFieldChanges(FieldChanges inFieldChanges) {
		super.applyFieldChanges(inFieldChanges);
		// The null guard comes after the super call, so super.applyFieldChanges still receives a
		// null argument.
		if (inFieldChanges == null) return;

		// A changed order number means the linked ItemServiceTypeUnits are associated with this
		// order again.
		if (inFieldChanges.hasFieldChange(InventoryBizMetafield.SRVO_NBR)) {
			updateItemServiceTypeUnits(true);
		}
	}


	/**
	 * Validate a set of changes to a ServiceOrder.
	 *
	 * @param inChanges - FieldChanges
	 */
	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		// Validate for null service order number unless it is auto-generated.
		if (!isSrvOdrNbrAutoGenerated("SERVICE_ORDER")) {
			bv = checkRequiredField(bv, OrdersField.SRVO_NBR);
		}

		// Validate the billing party if required.
		if (isSrvOdrBillingPartyRequired("SERVICE_ORDER")) {
			bv = checkRequiredField(bv, OrdersField.SRVO_BILLING_PARTY);
		}

		// The line is checked again only when one of the fields it must agree with has changed.
		if (inChanges.hasFieldChange(OrdersField.SRVO_EQ_BASE_ORDER) ||
		    inChanges.hasFieldChange(OrdersField.SRVO_BILL_OF_LADING) ||
		    inChanges.hasFieldChange(OrdersField.SRVO_LINE) ||
		    inChanges.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
			if (getSrvoLine() != null) {
				try {
					validateLine(getSrvoLine(), OrdersPropertyKeys.SRVO_LINE);
				} catch (BizViolation inBizViolation) {
					bv = inBizViolation.appendToChain(bv);
				}
			} else {
				//Some ServiceOrders may not have lineOps but may have a billingParty assigned which should be the same as srvoLine.
				try {
					ScopedBizUnit bp = getSrvoBillingParty();
					if (bp != null && BizRoleEnum.LINEOP.equals(bp.getBzuRole())) {
						validateLine(getSrvoBillingParty(), OrdersPropertyKeys.BILLING_PARTY);
					}
				} catch (BizViolation inBizViolation) {
					bv = inBizViolation.appendToChain(bv);
				}
			}
		}

		if (inChanges.hasFieldChange(OrdersField.SRVO_START_DATE) || inChanges.hasFieldChange(OrdersField.SRVO_COMPLETION_DATE)) {
			// The completion date must be strictly after the start date, so two equal dates are
			// rejected. The check only runs when both dates are set.
			if (getSrvoStartDate() != null && getSrvoCompletionDate() != null && !getSrvoCompletionDate().after(getSrvoStartDate())) {
				bv = BizViolation.create(OrdersPropertyKeys.ORD_START_DATE_IS_AFTER_COMPLETION_DATE, null, getSrvoStartDate(), getSrvoCompletionDate());
			}
		}

		return bv;
	}


	private void validateLine(ScopedBizUnit inLine, PropertyKey inLabel) throws BizViolation {
		// When an equipment order is linked, its line must equal the given line. The same rule
		// applies to the bill of lading's line operator below, and both failures use the same
		// message key.
		if (getSrvoEqBaseOrder() != null) {
			EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(getSrvoEqBaseOrder());
			if (!inLine.equals(eqo.getEqoLine())) {
				throw BizViolation.create(OrdersPropertyKeys.CANNOT_CREATE_SERVICE_ORDER_BOOKING_LINE_AND_SRVO_LINE_DOESNT_MATCH,
						null, eqo.getEqboNbr(), eqo.getEqoLine().getBzuId(), new Object[]{inLabel, inLine.getBzuId()});
			}
		}

		if (getSrvoBillOfLading() != null && !inLine.equals(getSrvoBillOfLading().getBlLineOperator())) {
			throw BizViolation.create(OrdersPropertyKeys.CANNOT_CREATE_SERVICE_ORDER_BOOKING_LINE_AND_SRVO_LINE_DOESNT_MATCH,
					null, getSrvoBillOfLading().getBlNbr(), getSrvoBillOfLading().getBlLineOperator().getBzuId(), new Object[]{inLabel, inLine.getBzuId()});
		}
	}


	/**
	 * Returns true only if every item of this service order is in COMPLETED state.
	 */
	public boolean areAllUnitsCompleted() {
		DomainQuery itemsDq;
		itemsDq = QueryUtils.createDomainQuery("ServiceOrderItem").addDqField(OrdersField.SRVOI_GKEY)
				.addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, getSrvoGkey()));
		// The query asks for the gkey field, but each element is still cast to ServiceOrderItem so
		// that its status can be read.
		List<ServiceOrderItem> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(itemsDq);

		for (Object srvois : lst) {
			ServiceOrderItem srvoi = (ServiceOrderItem)srvois;
			if (ServiceTypeStatusEnum.COMPLETED.equals(srvoi.getSrvoiStatus())) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}


	/**
	 * Update all ItemServiceTypeUnits linked to this serviceOrder.
	 * The update links or unlinks the ItemServiceTypeUnit to its ServiceOrder depending on the input parameter.
	 *
	 * @param inAssociateUnitWithServiceOrder
	 * <br/>true - associate all itemServiceTypeUnits with this Service Order.
	 * <br/>false - unassociate all itemServiceTypeUnits with this Service Order.
	 */
	@SuppressWarnings("unchecked")
	public void updateItemServiceTypeUnits(boolean inAssociateUnitWithServiceOrder) {
		MetafieldId serviceOrderItem = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE, OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM);
		MetafieldId serviceOrder = MetafieldIdFactory.getCompoundMetafieldId(serviceOrderItem, MetafieldIdFactory.valueOf("srvoiServiceOrder"));
		// Finds the units through the path unit, then item service type, then service order item,
		// then service order.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(PredicateFactory.eq(serviceOrder, getSrvoGkey()));
		List<ItemServiceTypeUnit> itemServiceTypeUnits = (List<ItemServiceTypeUnit>)HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		if (itemServiceTypeUnits != null) {
			for (ItemServiceTypeUnit itemServiceTypeUnit : itemServiceTypeUnits) {
				if (inAssociateUnitWithServiceOrder) {
					itemServiceTypeUnit.updateUnitServiceOrder(true);
				} else {
					itemServiceTypeUnit.updateUnitServiceOrder(false);
				}
			}
		}
	}


	public void checkAndUpdateServiceOrderStatus(final Long inSrvoiGkey) {
		// The item being completed by the caller is left out of the check, since its new status
		// may not be flushed yet; the other items must already be COMPLETED. An order with no
		// other items counts as all completed.
		if (areAllUnitsCompletedExceptThisSrvItems(new Long[]{inSrvoiGkey} )) {
			// The status change runs through a PersistenceTemplate callback in the thread's user
			// context, so it is applied inside its own transaction.
			new PersistenceTemplate(ContextHelper.getThreadUserContext()).invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {
					// The order is looked up again by number inside the callback, so the update
					// goes to an entity loaded in that transaction rather than to this instance.
					ServiceOrder srvo = findServiceOrderByNbr(getSrvoNbr());
					srvo.setFieldValue(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.COMPLETED);
				}
			});
		}
	}

	public boolean areAllUnitsCompletedExceptThisSrvItems(Long[] inSrvoiGkey) {
		DomainQuery itemsDq;
		itemsDq = QueryUtils.createDomainQuery("ServiceOrderItem").addDqField(OrdersField.SRVOI_GKEY).
				addDqPredicate(PredicateFactoryBase.not(PredicateFactory.in(OrdersField.SRVOI_GKEY, inSrvoiGkey))).
				addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, getSrvoGkey()));
		List<ServiceOrderItem> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(itemsDq);

		for (Object srvois : lst) {
			ServiceOrderItem srvoi = (ServiceOrderItem)srvois;
			if (ServiceTypeStatusEnum.COMPLETED.equals(srvoi.getSrvoiStatus())) continue;
			else return false;
		}
		return true;
	}

	/**
	 * A service order with items cannot be deleted, except by the purge job.
	 */
	@Override
	public BizViolation validateDeletion() {
		BizViolation bv = super.validateDeletion();
		DataSourceEnum src = ContextHelper.getThreadDataSource();
		// The purge job may delete an order that still has items; any other source gets a
		// violation appended to the chain from the super call.
		if (!DataSourceEnum.PURGE_JOB.equals(src) && getSrvoItems() != null && !getSrvoItems().isEmpty()) {
			bv = BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_DELETE_SERVICE_ORDER, bv);
		}
		return bv;
	}

	/**
	 * Returns an empty list to indicate the ServiceOrder does not have any guardians.
	 */
	@Override
	public List getGuardians() {
		return Collections.emptyList();
	}


	/*
	 * Returns the paths to the line operator and the billing party.
	 */
	public static MetafieldIdList getPathsToBizUnits(LogicalEntityEnum inEntity) {
		MetafieldIdList fields = new MetafieldIdList();
		fields.add(OrdersField.SRVO_LINE);
		fields.add(OrdersField.SRVO_BILLING_PARTY);
		return fields;
	}


	/**
	 * Returns the LOV key used in the .xml file.  Always returns null.
	 */
	@Override
	@Nullable
	public String getLovKeyNameForPathToGuardian(String inPathToGuardian) {
		return null;
	}


	/**
	 * Returns the LOV key used in the .xml file.  Returns null since no LOV are used by this guardian.
	 */
	@Override
	@Nullable
	public String getLovKeyNameForLogicalEntityType(LogicalEntityEnum inLogicalEntityType) {
		return null;
	}


	/**
	 * Get the guardian's type (<code>LogicalEntityEnum</code>).
	 * <p/>
	 *
	 * @return LogicalEntityEnum representing the entity's type
	 */
	@Override
	public LogicalEntityEnum getLogicalEntityType() {

		return LogicalEntityEnum.SRVO;
	}


	/**
	 * Get String which uniquely identfies this logical entity.
	 * @return uniquely identifying string
	 */
	@Override
	public String getLogEntityId() {
		return getSrvoNbr();
	}


	/**
	 * Get String which identifies the main parent logical entity.
	 * @return uniquely identifying string
	 */
	@Override
	public String getLogEntityParentId() {
		return getSrvoNbr();
	}


	/**
	  * Calculate the flags for this entity. Does nothing.
	  */
	@Override
	public void calculateFlags() {
		// no flags to calculate for Service Order
	}

	/**
	 * Does nothing; always returns null.
	 */
	@Override
	@Nullable
	  public BizViolation verifyApplyFlagToEntityAllowed() {
		  return null;
	  }

	/**
	 * Gets complex the order is in
	 */
	@Override
	public Complex getLogEntityComplex() {
		// Loads the facility by gkey; a null facility here would throw.
		Facility fcy = (Facility)HibernateApi.getInstance().load(Facility.class, getSrvoFacility().getFcyGkey());
		return fcy.getFcyComplex();
	}


	/**
	 * Up to three events can come from one update: status changed, billing party changed, and a
	 * general property update for every other changed field.
	 */
	private void recordServiceOrderEvent(FieldChanges inChanges) {
		// record the status changed event if there has been a status change
		if (inChanges.hasFieldChange(OrdersField.SRVO_STATUS)) {
			ServiceOrderStatusEnum newStatus = getSrvoStatus();
			MetafieldId[] eventFields;

			// The status event carries the date field that matches the new status: start date for
			// INPROGRESS, completion date for COMPLETED, and cancel date and notes for CANCELLED.
			// Any other status records only an empty change set.
			if (ServiceOrderStatusEnum.INPROGRESS.equals(newStatus)) {
				eventFields = new MetafieldId[]{OrdersField.SRVO_STATUS, OrdersField.SRVO_START_DATE};
			} else if (ServiceOrderStatusEnum.COMPLETED.equals(newStatus)) {
				eventFields = new MetafieldId[]{OrdersField.SRVO_STATUS, OrdersField.SRVO_COMPLETION_DATE};
			} else if (ServiceOrderStatusEnum.CANCELLED.equals(newStatus)) {
				eventFields = new MetafieldId[]{OrdersField.SRVO_STATUS, OrdersField.SRVO_CANCEL_DATE, OrdersField.SRVO_CANCEL_NOTES};
			} else {
				eventFields = new MetafieldId[]{};
			}
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_STATUS_CHANGED, getFieldChanges(eventFields, inChanges), null, null);
		}

		// record the billing party changed event if there has been a change to billing party
		if (inChanges.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_BILLING_PARTY_CHANGED, getFieldChanges(new MetafieldId[]{OrdersField.SRVO_BILLING_PARTY}, inChanges), null, null);
		}

		// record a standard property update event for all other fields edited (excluding status/billing party)
		List<MetafieldId> excludeFields = new ArrayList();
		excludeFields.add(OrdersField.SRVO_STATUS);
		excludeFields.add(OrdersField.SRVO_BILLING_PARTY);
		// Status and billing party are left out here because they already have their own events,
		// so no change is reported twice.
		FieldChanges otherChanges = getFieldChangesExcluding(excludeFields, inChanges);
		// No property-update event is recorded when status or billing party were the only fields
		// that changed.
		if (!otherChanges.getFieldSet().isEmpty()) {
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_PROPERTY_UPDATE, otherChanges, null, null);
		}
	}


	/**
	 * Copies only those requested fields that appear in inChanges, keeping the prior and new
	 * values.
	 */
	private FieldChanges getFieldChanges(MetafieldId[] inFields, FieldChanges inChanges) {
		FieldChanges changes = new FieldChanges();
		for (MetafieldId field : inFields) {
			if (inChanges.hasFieldChange(field)) {
				FieldChange change = inChanges.getFieldChange(field);
				changes.setFieldChange(field, change.getPriorValue(), change.getNewValue());
			}
		}
		return changes;
	}


	private FieldChanges getFieldChangesExcluding(List<MetafieldId> inExcludeFields, FieldChanges inChanges) {
		FieldChanges changes = new FieldChanges();
		MetafieldIdList metafieldIdList = inChanges.getFieldIds();
		for (MetafieldId fieldId : metafieldIdList) {
			if (!inExcludeFields.contains(fieldId)) {
				FieldChange change = inChanges.getFieldChange(fieldId);
				changes.setFieldChange(fieldId, change.getPriorValue(), change.getNewValue());
			}
		}
		return changes;
	}

	
	  public static MetafieldIdList getPredicateFields(LogicalEntityEnum inEntity) {
		  MetafieldIdList fields = new MetafieldIdList();
		  fields.add(OrdersField.SRVO_EQ_BASE_ORDER);
		  fields.add(OrdersField.SRVO_BILL_OF_LADING);
		  return fields;
	  }
	  
	  public static MetafieldIdList getUpdateFields(LogicalEntityEnum inEntity) {
		  MetafieldIdList fields = new MetafieldIdList();
		  fields.add(OrdersField.SRVO_EQ_BASE_ORDER);
		  fields.add(OrdersField.SRVO_BILL_OF_LADING);
		  return fields;
	  }


	/**
	 * to record event on ServiceOrder, send interesting fields  in parameter
	 */
	@Nullable
	public IEvent recordServiceOrderEvent(IEventType inUnitEventType, FieldChanges inAlreadyUpdatedFields, String inEventNote, Date inEventTime) {
		ServicesManager srvcMgr = (ServicesManager)Roastery.getBean("servicesManager");
		IEvent evnt = null;
		// A failure to record an event is logged and swallowed, so it never aborts the update that
		// triggered it; null is returned in that case.
		try {
			evnt = srvcMgr.recordEvent(
					inUnitEventType,
					inEventNote,
					null,
					null,
					this,
					inAlreadyUpdatedFields,
					inEventTime
			);
		} catch (Exception e) {
			LOGGER.error("problem recording event of type " + inUnitEventType.getId() + " on " + this + " : " + e + " (ignored)");
		}
		return evnt;
	}


	  @Nullable
	  public List getSupportedBathToGuardians()
	  {
		 return null;
	  }


	  public boolean isCorrectEntityType(LogicalEntityEnum inExpectedType) {
		  return LogicalEntityEnum.SRVO.equals(inExpectedType); 
     } 


	public void updateSrvOrdSubType(ServiceOrderTypeEnum inSubType){
		setSrvoSubType(inSubType);
	}

	/*
		This API checks no. of item is there with current service order
	 */

	public int noOfOrderItemInServiceOrder(){
		int totalCount=0;
		DomainQuery itemsDq = QueryUtils.createDomainQuery("ServiceOrderItem")
				.addDqPredicate(PredicateFactory.eq(OrdersField.SRVOI_SERVICE_ORDER, getSrvoGkey()));
		totalCount = HibernateApi.getInstance().findCountByDomainQuery(itemsDq);
		return  totalCount;
	}

	/*
   * This api used for find the implemnetation class for Archive.
   */
	public Class getArchiveClass() {
		return ArchiveServiceOrder.class;
	}

	/*
	 * This api used for if archive on then its returns the true flow will go on archive.
	 */
	public boolean doArchive() {
		UserContext userContext = ContextHelper.getThreadUserContext();
		return ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
	}

	@Override
	public ValueObject getValueObject(){
		MetafieldIdList list = new MetafieldIdList();
		list.add(OrdersField.SRVO_GKEY);
		list.add(OrdersField.SRVO_NBR);
		list.add(OrdersField.SRVO_BILLING_PARTY);
		list.add(OrdersField.SRVO_STATUS);
		list.add(OrdersField.SRVO_LINE);
		return super.getValueObject(list);
	}

	private static final Logger LOGGER = Logger.getLogger(ServiceOrder.class);

	private static final String SEQUENCE_TYPE = "SO";
	private static final String SERVICE_ORDER_SUB_TYPE = "SRVO"; 
}
