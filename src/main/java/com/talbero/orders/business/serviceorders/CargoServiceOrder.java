/*
 * Models a cargo service order as a persistent entity whose number comes from a sequence and whose
 * facility comes from the thread context when it is inserted. Field updates are split into status,
 * billing-party and property events through one recording method that logs and swallows failures.
 * Contact addresses arrive as an array of value holders through setFieldValue; stale stored
 * addresses are dropped first, then the array is created or merged. Item status changes roll up
 * into the order status, and static finders look orders up by number, optionally limited to active
 * statuses.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.model.CarrierVisit;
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
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.model.OrdersSequenceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CargoServiceOrder extends CargoServiceOrderHbr implements ISecurable, IArchiveable {
	//~ Constructors ---------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public CargoServiceOrder() {
		// Every order built here, including by both factory methods, starts in NEW status before
		// any other field is applied.
		this.setSrvoStatus(ServiceOrderStatusEnum.NEW);
	}

	/**
	 * @param inChanges {@inheritDoc}
	 * @param inOutMoreChanges {@inheritDoc}
	 */
	@Override
	public void preProcessUpdate(FieldChanges inChanges, FieldChanges inOutMoreChanges) {
		// The superclass runs first, then the incoming changes are turned into service order
		// events.
		super.preProcessUpdate(inChanges, inOutMoreChanges);
		recordServiceOrderEvent(inChanges);
	}

	/**
	 * @return {@inheritDoc}
	 */
	@Override
	public LogicalEntityEnum getLogicalEntityType() {
		return LogicalEntityEnum.CRGSO;
	}

	public String generateOrderNbr() {
		// A number is assigned only once, so calling this again keeps the first sequence value
		// rather than consuming another.
		if (getSrvoNbr() == null) {
			final OrdersSequenceProvider idProvider = new OrdersSequenceProvider();
			String nextSeqNbr = String.valueOf(idProvider.getDeliveryOrderNextSeqValue());
			setSrvoNbr(nextSeqNbr);
		}
		return getSrvoNbr();
	}

	/**
	 * @param inOutMoreChanges {@inheritDoc}
	 */
	@Override
	public void preProcessInsert(
			FieldChanges inOutMoreChanges) {
		super.preProcessInsert(inOutMoreChanges);
		
		// The facility defaults to the current thread's facility and is added to inOutMoreChanges
		// so the change travels with the insert.
		if (getSrvoFacility() == null) {
			setSelfAndFieldChange(
				OrdersField.SRVO_FACILITY, ContextHelper.getThreadFacility(), inOutMoreChanges);
		}
		// Draws a number only if none was set, then records the final number as a field change
		// whether or not it was new.
		generateOrderNbr();
		setSelfAndFieldChange(OrdersField.SRVO_NBR, getSrvoNbr(), inOutMoreChanges);
	}

	/**
	 * @return the order's number, as the form's number field (OrdersBizMetafield.CRGSO_NBR) shows it
	 */
	public String getCrgsoNbr() {
		return getSrvoNbr();
	}

	public void setCrgsoNbr(String inNbr) {
		setSrvoNbr(inNbr);
	}

	/**
	 * @return the gkey of this service order, used as the item table key
	 */
	public Long getCrgsoItemTableKey() {
		// Returns the order's own gkey, so it is null until the order has been saved.
		return getSrvoGkey();
	}

	/**
	 * Creates a new crgso instance unique nbr retrieved from sequence.
	 *
	 * @param inBillingParty
	 * @param inCustRef
	 * @param inCarrierMode
	 * @param inCv
	 * @param inStartDate
	 * @param inPickupDate
	 */
	public static CargoServiceOrder createCargoServiceOrder(
			ScopedBizUnit inBillingParty,
			String inCustRef,
			LocTypeEnum inCarrierMode,
			CarrierVisit inCv,
			Date inStartDate,
			Date inPickupDate) {
			
		CargoServiceOrder crgso = new CargoServiceOrder();
		// The number is drawn from the sequence before the save, so the order already has it when
		// it is persisted.
		crgso.generateOrderNbr();
		crgso.setSrvoBillingParty(inBillingParty);
		crgso.setCrgsoCustRef(inCustRef);
		crgso.setCrgsoCarrierMode(inCarrierMode);
		crgso.setCrgsoCv(inCv);
		crgso.setSrvoStartDate(inStartDate);
		crgso.setSrvoCompletionDate(inPickupDate);
		HibernateApi.getInstance().saveOrUpdate(crgso);
		// The create event carries no field changes, unlike create(FieldChanges), which passes its
		// input changes along.
		crgso.recordServiceOrderEvent(EventEnum.SERVICE_ORDER_CREATE, null, null, null);
		return crgso;
	}

	/**
	 * @param inChanges the set of fields ad vlaues to be used for create
	 */
	public static CargoServiceOrder create(FieldChanges inChanges) {
		CargoServiceOrder cso = new CargoServiceOrder();
		cso.applyFieldChanges(inChanges);
		HibernateApi.getInstance().save(cso);
		cso.recordServiceOrderEvent(EventEnum.SERVICE_ORDER_CREATE, inChanges, null, null);
		return cso;
	}

	/**
	 * @return the business unit ID of the current notify to party, or null if none
	 */
	@Nullable
	public String getCrgsoNotifyToPartyId() {
		// Returns null both when no notify-party address exists and when that address has no
		// business unit.
		final CargoServiceOrderAddress crgaddr = CargoServiceOrderAddress.findCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.NOTIFY_PARTY, this);
		return crgaddr != null && crgaddr.getCrgsoaddrBzu() != null ? crgaddr.getCrgsoaddrBzu().getBzuId() : null;
	}
	
	@Nullable
	public Long getCrgsoBillToParty() {
		// Unlike the neighbouring getters, this returns the bill-to address record's gkey rather
		// than a business unit ID.
		final CargoServiceOrderAddress crgsoaddr = CargoServiceOrderAddress.findCargoServiceOrderAddress(
				CargoServiceOrderAddressTypeEnum.BILL_TO, this);
		return crgsoaddr != null ? crgsoaddr.getCrgsoaddrGkey() :
				null;
	}

	/**
	 * @return the business unit ID of the current delivery to party, or null if none
	 */
	@Nullable
	public String getCrgsoDeliveryToPartyId() {
		final CargoServiceOrderAddress crgaddr = CargoServiceOrderAddress.findCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.DELIVERY_TO, this);
		return crgaddr != null && crgaddr.getCrgsoaddrBzu() != null ? crgaddr.getCrgsoaddrBzu().getBzuId() : null;
	}

	/**
	 * @return the business unit ID of the forwarding agent, or null if none
	 */
	@Nullable
	public String getCrgsoForwardingAgentId() {
		final CargoServiceOrderAddress crgaddr = CargoServiceOrderAddress.findCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.FORWARDING_AGENT, this);
		return crgaddr != null && crgaddr.getCrgsoaddrBzu() != null ? crgaddr.getCrgsoaddrBzu().getBzuId() : null;
	}


	//~ Methods --------------------------------------------------------------------------

	/**
	 * Returns a BizViolation when the changed billing party does not match the bill-to party in the Service Order Address
	 * @param inChanges Input Field Changes
	 * @return Bizviolation object
	 */
	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		// The check runs only when the billing party is part of this change set; otherwise the
		// superclass result is returned as is.
		if (inChanges.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
			CargoServiceOrderAddress billToAddress = null;
			if (getCrgsoAddresses() != null) {
				Iterator addresses = getCrgsoAddresses().iterator();
				while (addresses.hasNext()) {
					CargoServiceOrderAddress address = (CargoServiceOrderAddress) addresses.next();
					// The first BILL_TO address found in the set is used; any later BILL_TO
					// entries are ignored.
					if (CargoServiceOrderAddressTypeEnum.BILL_TO.equals(address.getCrgsoaddrType())) {
						billToAddress = address;
						break;
					}
				}

				if ((billToAddress != null) && !getSrvoBillingParty().equals(billToAddress.getCrgsoaddrBzu())) {
					// The bill-to party ID is null when the address has no business unit, so the
					// message can show an empty value.
					String billToParty = billToAddress.getCrgsoaddrBzu() == null ? null : billToAddress.getCrgsoaddrBzu().getBzuId();

					bv = BizViolation.create(
							OrdersPropertyKeys.ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS,
							null,
							getSrvoBillingParty().getBzuId(),
							billToParty);
				}
			}
		}
		return bv;
	}

	public synchronized BizFieldList getBizFieldList() {
		// A new list is built on each call, linking the billing party field to the AGENT, LINEOP
		// and HAULIER roles.
		BizFieldList fieldList = new BizFieldList();
		fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.AGENT);
		fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.LINEOP);
		fieldList.add(OrdersField.SRVO_BILLING_PARTY, BizRoleEnum.HAULIER);
		return fieldList;
	}

	/**
	 * Record event based on the type of modificaiton.
	 *
	 * @param inChanges
	 */
	private void recordServiceOrderEvent(FieldChanges inChanges) {
		// Records up to three events. For example, changes to status (to COMPLETED), completion
		// date and one other field X give a status event with status and completion date, and a
		// property event with completion date and X, because only status and billing party are
		// excluded at the end.
		if (inChanges.hasFieldChange(OrdersField.SRVO_STATUS)) {
			MetafieldId[] eventFields;
			final ServiceOrderStatusEnum newStatus = getSrvoStatus();
			if (ServiceOrderStatusEnum.INPROGRESS.equals(newStatus)) {
				eventFields = new MetafieldId[] {
						OrdersField.SRVO_STATUS,
						OrdersField.SRVO_START_DATE
				};
			} else if (ServiceOrderStatusEnum.COMPLETED.equals(newStatus)) {
				eventFields = new MetafieldId[] {
						OrdersField.SRVO_STATUS,
						OrdersField.SRVO_COMPLETION_DATE
				};
			} else if (ServiceOrderStatusEnum.CANCELLED.equals(newStatus)) {
				eventFields = new MetafieldId[] {
						OrdersField.SRVO_STATUS,
						OrdersField.SRVO_CANCEL_DATE,
						OrdersField.SRVO_CANCEL_NOTES
				};
			} else {
				// Any other new status still records a status-changed event, but with an empty
				// change set.
				eventFields = new MetafieldId[0];
			}
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_STATUS_CHANGED, getFieldChangesForStatusChange(eventFields,
					inChanges), null, null);
		}

		if (inChanges.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
			FieldChanges fcs = new FieldChanges();
			// The billing-party event carries only that one field change, copied from the input.
			fcs.setFieldChange(inChanges.getFieldChange(OrdersField.SRVO_BILLING_PARTY));
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_BILLING_PARTY_CHANGED, fcs, null, null);
		}

		//Remaining field changes are captured in one event
		List<MetafieldId> excludeFields = new ArrayList<MetafieldId>();
		excludeFields.add(OrdersField.SRVO_STATUS);
		excludeFields.add(OrdersField.SRVO_BILLING_PARTY);

		final FieldChanges otherChanges = getFieldChanges(excludeFields, inChanges);
		if (!otherChanges.getFieldSet().isEmpty()) {
			recordServiceOrderEvent(EventEnum.SERVICE_ORDER_PROPERTY_UPDATE, otherChanges, null, null);
		}

	}

	/**
	 * Takes field changes for status only
	 *
	 * @param inFields
	 * @param inChanges
	 */
	private static FieldChanges getFieldChangesForStatusChange(MetafieldId[] inFields,
															  FieldChanges inChanges) {
		// Fields named in inFields but absent from inChanges are skipped, so the result may hold
		// fewer fields than listed.
		FieldChanges changes = new FieldChanges();
		for (MetafieldId field : inFields) {
			if (inChanges.hasFieldChange(field)) {
				FieldChange change = inChanges.getFieldChange(field);
				changes.setFieldChange(field, change.getPriorValue(), change.getNewValue());
			}
		}
		return changes;
	}

	/**
	 * Filter field changes
	 *
	 * @param inExcludeFields
	 * @param inChanges
	 */
	private static FieldChanges getFieldChanges(List<MetafieldId> inExcludeFields,
												FieldChanges inChanges) {
		// Copies prior and new values for every changed field not in the exclude list; membership
		// is tested with equals through List.contains.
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

	/**
	 *
	 * @param inUnitEventType Event Type
	 * @param inAlreadyUpdatedFields Event Fields
	 * @param inEventNote Note
	 * @param inEventTime Time
	 * @return IEvent
	 */
	public IEvent recordServiceOrderEvent(IEventType inUnitEventType,
										  FieldChanges inAlreadyUpdatedFields,
										  String inEventNote,
										  Date inEventTime) {
		// The services manager is looked up by bean name on each call.
		ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
		IEvent evnt = null;
		try {
			evnt = srvcMgr.recordEvent(inUnitEventType,inEventNote, null, null,
			                           this, inAlreadyUpdatedFields, inEventTime);
		} catch (Exception e) {
			// Any failure is logged and swallowed, so callers get a null event instead of an
			// exception and the update continues.
			LOGGER.error("problem recording event of type " + inUnitEventType.getId() +
			             " on " + this + " : " + e + " (ignored)");
		}
		return evnt;
	}

	private void createOrUpdateContactAddresses(ValueHolder[] inCtInfoVaos) {
		// A null array leaves the stored addresses untouched.
		if (inCtInfoVaos != null) {
			// An unsaved order is saved first so it has a gkey before its addresses are created or
			// updated.
			if (getSrvoGkey() == null) {
				HibernateApi.getInstance().save(this);
			}
			for (ValueHolder vh : inCtInfoVaos) {
				CargoServiceOrderAddress.createOrUpdateCargoServiceOrderAddress(this, (ValueObject)vh);
			}
		}
	}

	/**
	 * An existing address is removed when its type no longer appears in the array. It is also
	 * removed when the array holds a new entry of its type (one with no gkey) and none of the
	 * array's entries of that type carry its gkey. Example: stored BILL_TO gkey 7, array has
	 * BILL_TO with no gkey only, so 7 is removed; if the array instead had BILL_TO with gkey 7 and
	 * no new entry, 7 stays.
	 */
	private void removeAddressesIfNotFoundInVao(ValueHolder[] inCtInfoVaos) {
		Set addresses = getCrgsoAddresses();
		if (addresses != null) {
			Collection<CargoServiceOrderAddress> crgoaddrLstToRemove = new ArrayList<CargoServiceOrderAddress>();
			// Addresses are only collected here and removed after the loop, since removing from
			// the set while iterating it would fail.
			for (Object crgsoaddr : getCrgsoAddresses()) {
				CargoServiceOrderAddress addr = (CargoServiceOrderAddress)crgsoaddr;
				if (CargoServiceOrderAddress.isAddrTypeExist(addr.getCrgsoaddrType(), inCtInfoVaos)) {
					ValueHolder newAdd = findNewAddr(addr.getCrgsoaddrType(), inCtInfoVaos);
					ArrayList ctfInfoVaosByAddrType = getByAddressType(inCtInfoVaos, addr.getCrgsoaddrType());
					//check if old address is missed from the contact information vaos so the one already in db need to be removed.
					//this check should be done when new addr is going to add for the same type of address
					if (newAdd != null) {
						Long existAddrGkey = addr.getCrgsoaddrGkey();
						if (!isExistByField(ctfInfoVaosByAddrType, OrdersField.CRGSOADDR_GKEY, existAddrGkey)) {
							crgoaddrLstToRemove.add(addr);
						}
					}

				} else { //if address doesn't exit in the new vao for any address type so remove it.
					crgoaddrLstToRemove.add(addr);
				}
			}
			// Removal runs only when something was collected.
			if (!crgoaddrLstToRemove.isEmpty()) {
				addresses.removeAll(crgoaddrLstToRemove);
			}
		}
	}

	private ArrayList getByAddressType(ValueHolder[] inCtInfoVaos, CargoServiceOrderAddressTypeEnum inCrgsoaddrType) {
		ArrayList<ValueHolder> arrayList = new ArrayList<ValueHolder>();
		// Matches each holder's CRGSOADDR_TYPE against the given type using equals.
		for (ValueHolder vh : inCtInfoVaos) {
			Object value = vh.getFieldValue(OrdersField.CRGSOADDR_TYPE);
			if (inCrgsoaddrType.equals(value)) {
				arrayList.add(vh);
			}
		}
		return arrayList;
	}

	/**
	 * The given value must not be null because equals is called on it; a null list yields false.
	 */
	private boolean isExistByField(ArrayList inCtInfoVaos, MetafieldId inMetafieldId, Long inValue) {
		if (inCtInfoVaos != null) {
			for (Object obj : inCtInfoVaos) {
				ValueHolder vh = (ValueHolder)obj;
				Object value = vh.getFieldValue(inMetafieldId);
				if (inValue.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first holder of the given type with no gkey, which marks an address that has not
	 * been stored yet.
	 */
	private ValueHolder findNewAddr(CargoServiceOrderAddressTypeEnum inCrgsoaddrType, ValueHolder[] inCtInfoVaos) {
		if (inCtInfoVaos != null) {
			for (ValueHolder vh : inCtInfoVaos) {
				if ((inCrgsoaddrType.equals(vh.getFieldValue(OrdersField.CRGSOADDR_TYPE)))
					&& (vh.getFieldValue(OrdersField.CRGSOADDR_GKEY) == null)) {
					return vh;
				}
			}
		}
		return null;

	}

	@Override
	public void setFieldValue(MetafieldId inMetaFieldId, Object inFieldValue) {
		// The address array is intercepted here instead of reaching the superclass. Removal runs
		// before creation so it only examines addresses that existed before this call.
		if (OrdersBizMetafield.CRGSO_ADDRESS_VAO.equals(inMetaFieldId)) {
			removeAddressesIfNotFoundInVao((ValueHolder[])inFieldValue);
			createOrUpdateContactAddresses((ValueHolder[])inFieldValue);
		} else {
			super.setFieldValue(inMetaFieldId, inFieldValue);
		}
	}


	// ------------------------------------------------------------------------
	// 				Query Helper Methods
	// ------------------------------------------------------------------------


	@Nullable
	public static CargoServiceOrder findCargoServiceOrder(String inServiceOrderNbr) {
		// Searches by number with no status filter.
		return findCargoServiceOrder(inServiceOrderNbr, null);
	}

	/**
	 * -- Helper query method
	 * Finds the first matching Active cargo service order with the given service order number.
	 *
	 * @param inCrgSrvOrdNbr : service order number
	 */
	public static CargoServiceOrder findActiveCrgSrvOrd(@NotNull String inCrgSrvOrdNbr) {
		// Limits the search to the statuses in ArgoUtils.ACTIVE_SRV_ORD_STATUSES.
		return findCargoServiceOrder(inCrgSrvOrdNbr, ArgoUtils.ACTIVE_SRV_ORD_STATUSES);
	}

	private static CargoServiceOrder findCargoServiceOrder(String inServiceOrderNbr,
														   List<ServiceOrderStatusEnum> inStatusEnums) {

		// A null number returns null without running a query.
		if (inServiceOrderNbr == null) {
			return null;
		}
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrder")
				.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NBR, inServiceOrderNbr));
		// A null or empty status list means no status filter.
		if (inStatusEnums != null && !inStatusEnums.isEmpty()) {
			dq.addDqPredicate(PredicateFactory.in(OrdersField.SRVO_STATUS, inStatusEnums));
		}
		List<CargoServiceOrder> serviceOrder = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		CargoServiceOrder cso = null;
		// When several orders match, the first one returned is used; the query sets no ordering.
		if (serviceOrder != null && serviceOrder.size() > 0) {
			cso = serviceOrder.get(0);
		}
		return cso;
	}

	public Object[] getCrgsoAddressVao() {
		return CargoServiceOrderAddress.getCargoServiceOrderAddressesAsVao(this);
	}

	// Returns true when every other item of this order is completed
	private boolean hasNonCompleteDeliveryOrderItem(Long inSrvoiGkey) {
		// Queries every item of this order except the given one. With no other items the loop does
		// not run and the result is true. Example: items A COMPLETED and B INPROGRESS, called for
		// A, returns false because of B.
		DomainQuery itemsDq;
		itemsDq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
				.addDqField(OrdersField.CRGSOI_GKEY)
				.addDqPredicate(PredicateFactory.ne(OrdersField.CRGSOI_GKEY, inSrvoiGkey))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_CARGO_SERVICE_ORDER, getSrvoGkey()));

		List<CargoServiceOrderItem> cargoServiceOrderItems = (List<CargoServiceOrderItem>)
				HibernateApi.getInstance().findEntitiesByDomainQuery(itemsDq);
		for (Object cargoServiceOrderItem : cargoServiceOrderItems) {
			CargoServiceOrderItem crgServiceOrderItem = (CargoServiceOrderItem) cargoServiceOrderItem;
			if (!ServiceOrderStatusEnum.COMPLETED.equals(crgServiceOrderItem.getCrgsoiStatus())) {
				return false;
			}
		}
		return true;
	}

	public void updateCargoServiceOrderStatus(Long inCargoServiceOrderItemGkey, ServiceOrderStatusEnum inServiceOrderStatusEnum) {

		DomainQuery itemsDq;
		// The item must match both its gkey and this order's gkey, so an item belonging to another
		// order is not found.
		itemsDq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
				.addDqField(OrdersField.CRGSOI_GKEY)
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_GKEY, inCargoServiceOrderItemGkey))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_CARGO_SERVICE_ORDER, getSrvoGkey()));

		CargoServiceOrderItem cargoServiceOrderItem = (CargoServiceOrderItem)
				HibernateApi.getInstance().getUniqueEntityByDomainQuery(itemsDq);

		// If no such item exists, neither the item nor the order changes.
		if (cargoServiceOrderItem != null) {
			cargoServiceOrderItem.setFieldValue(OrdersField.CRGSOI_STATUS, inServiceOrderStatusEnum);
			// The order becomes COMPLETED only when this item is set to COMPLETED and every other
			// item is already COMPLETED. Completing an item while others are open, or setting any
			// other status, makes the order INPROGRESS.
			if ((ServiceOrderStatusEnum.COMPLETED.equals(inServiceOrderStatusEnum) && hasNonCompleteDeliveryOrderItem(inCargoServiceOrderItemGkey))) {
				// This goes through the overridden setFieldValue, which passes non-address fields
				// to the superclass.
				this.setFieldValue(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.COMPLETED);
			} else {
				this.setFieldValue(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.INPROGRESS);
			}
		}
	}

	public Class getArchiveClass() {
		return ArchiveCargoServiceOrder.class;
	}

	/**
	 * Whether an order is archived before purge depends on a configuration setting read for the
	 * current thread's user context.
	 */
	public boolean doArchive() {
		UserContext userContext = ContextHelper.getThreadUserContext();
		return ArgoConfig.ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE.isOn(userContext);
	}

	public static CargoServiceOrder hydrate(Serializable inPrimaryKey) {
		// Loads the order by primary key through HibernateApi.load and casts the result to this
		// class.
		return (CargoServiceOrder)HibernateApi.getInstance().load(CargoServiceOrder.class, inPrimaryKey);
	}

	/**
	 * Used to log event-recording failures.
	 */
	private static final Logger LOGGER = Logger.getLogger(CargoServiceOrder.class);
}
