/*
 * Turns framework requests into calls on the service order manager bean and writes the outcomes
 * back into the response as results, query rows, return values or named attributes. Most methods
 * read entity keys from request parameters or from the first CRUD operation's field changes, load
 * the entities through the Hibernate API, and pass them to the manager. The event-recording paths
 * resolve an event type and a serviceable target, which is a unit, a vessel or train visit, or a
 * cargo lot. They record the event through the services manager and then update the order's status
 * from that event. No state is kept between calls apart from one constant label.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRailManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.ServiceTypeStatusEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.cargo.CargoPropertyKeys;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.CrudResult;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.serviceorders.AbstractServiceOrder;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiceOrderFacadeImpl implements ServiceOrderFacade {

	/**
	 * Entity name used in the record-event-failed violation when a work order event fails, because
	 * the work order itself is not the serviceable the event was recorded on.
	 */
	private static final String ENTITY_CARGO_WORK_ORDER = "Cargo Work Order";

	/**
	 * Links an equipment id to a service order, and optionally to one item service type, through
	 * the manager. The order comes from the order gkey parameter or, failing that, from the
	 * service type's order item. A violation from the manager is registered on the response
	 * instead of being thrown.
	 */
	public void createServiceTypeUnit(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable srvOrdrGkey = inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
		String eqId = (String) inRequest.getParameterValue(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString());
		ServiceOrder  srvOrder = null;
		if(srvOrdrGkey != null){
			srvOrder = (ServiceOrder)HibernateApi.getInstance().load(ServiceOrder.class, srvOrdrGkey);
		}

		Serializable istGkey = inRequest.getParameterValue(ServiceOrderField.ITMSRVTYP_GKEY.toString());
		ItemServiceType ist = null;
		if(istGkey != null){
			ist = (ItemServiceType) HibernateApi.getInstance().load(ItemServiceType.class, istGkey);
			// With only the service type key supplied, the order is reached by going from the type
			// to its order item and then to that item's order.
			if(srvOrder == null && ist != null)	{
				srvOrder = ist.getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
			}
		}
		try {
			getMngr().createServiceTypeUnit(srvOrder, eqId, ist);
		} catch(BizViolation inBizViolation) {
			inOutResponse.registerExceptions(inBizViolation);
		}
	}

	/**
	 * Records one event against a service order's target. The target is a unit when the unit
	 * parameter is present, otherwise a carrier visit's serviceable visit, and the unit branch
	 * wins if both are given. On success the event's value object becomes the response result, and
	 * the manager updates the order's status from the event.
	 */
	public void recordEventThroughServiceOrder(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable srvoGkey = inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
		Serializable itmsrvtypunitGkey = inRequest.getParameterValue(OrdersBizMetafield.SRVO_UNIT.toString());
		Serializable cvGkey = inRequest.getParameterValue(OrdersField.CVSO_CARRIER_VISIT.toString());
		Double quantity = (Double) inRequest.getParameterValue(ArgoBizMetafield.EVENT_QUANTITY.toString());
		ServiceQuantityUnitEnum quantityUnit = (ServiceQuantityUnitEnum) inRequest.getParameterValue(ArgoBizMetafield.EVENT_QUANTITY_UNIT.toString());
		// The mutated-fields map is handed unchanged to recordEvent in both branches below.
		Map updatedFields = (Map) inRequest.getParameterValue(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId());
		String eventTypeGkey = (String) inRequest.getParameterValue(ServicesField.EVNTTYPE_GKEY.toString());

		if (eventTypeGkey == null) {
			BizViolation bv = BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, "Event Type");
			inOutResponse.registerExceptions(bv);
		}
		if (srvoGkey == null) {
			BizViolation bv = BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, "Service Order Gkey");
			inOutResponse.registerExceptions(bv);
		}
		ServicesManager servicesMgr = (ServicesManager)Roastery.getBean("servicesManager");
		IEventType eventType = servicesMgr.getEventType(eventTypeGkey);

		ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey);
		if (itmsrvtypunitGkey == null && cvGkey == null) {
			BizViolation bv = BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, "Equiment Id / Carrier Visit");
			inOutResponse.registerExceptions(bv);
		}
		if (itmsrvtypunitGkey != null) {
			// The unit parameter holds a value object, not a bare key. Its unit field carries an
			// item-service-type-unit gkey when the unit is already on the order; otherwise an
			// equipment id is read from it.
			ValueObject unitVo = (ValueObject) itmsrvtypunitGkey;
			Serializable unitGkey = (Serializable) unitVo.getFieldValue(OrdersBizMetafield.SRVO_UNIT);
			ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey);

			Unit unit;
			// The unit is not yet on the order, so the equipment id must name a known container
			// that has an active unit in the thread's complex. Each miss throws its own violation
			// carrying the id.
			if (unitGkey == null) {
				Object unitNbr = unitVo.getFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID);
				UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
				Container ctr = null;
				if (unitNbr != null) {
					ctr = Container.findContainer(unitNbr.toString());
				}
				if (ctr == null) {
					throw BizViolation.create(InventoryPropertyKeys.EQ_ID_UNKOWN, null, unitNbr);
				} else {
					unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), ctr);
					if (unit == null) {
						throw BizViolation.create(InventoryPropertyKeys.UNIT_INSPECTOR_FOUND_NO_ACTIVE_UNITS, null, unitNbr);
					}
				}
				ServiceOrderManager srvOrdMgr = (ServiceOrderManager)Roastery.getBean("serviceOrderManager");
				// Adds the found unit to the order, with no service type, before any event is
				// recorded for it below.
				srvOrdMgr.createServiceTypeUnit(so, unitNbr.toString(), null);
			} else {
				ItemServiceTypeUnit itmsrvtypunit = (ItemServiceTypeUnit) HibernateApi
						.getInstance().load(ItemServiceTypeUnit.class, unitGkey);
				unit = itmsrvtypunit.getItmsrvtypunitUnit();	
			}

			// Nothing is recorded unless both the unit and the event type resolved.
			// verifyEventAllowed returns a violation instead of throwing one, so it is thrown
			// here, outside the try, and reaches the caller without the record-event-failed
			// wrapper.
			if (unit != null && eventType != null) {
 				BizViolation bizViolation = servicesMgr.verifyEventAllowed(eventType, unit);
                if (bizViolation != null) {
                    throw bizViolation;
                }
				try {
					Event evnt = (Event) servicesMgr.recordEvent(eventType, null, quantity, quantityUnit, srvo.getSrvoBillingParty(),
							unit, updatedFields);

					inOutResponse.setResult(evnt.getValueObject());

					getMngr().updateServiceOrderStatus(evnt, srvoGkey, unit);
				} catch (BizViolation inBizViolation) {
					// Wraps the cause with the target's entity name, log id and event type id so
					// the registered message names what failed.
					BizViolation bv = BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, inBizViolation
							, unit.getEntityName(), unit.getLogEntityId(), eventType.getId());
					inOutResponse.registerExceptions(bv);
	            }
			}
		} else if (cvGkey != null) {
			CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, cvGkey);
			Object o = null;
			// Only vessel and train visits yield a serviceable object. For any other carrier mode
			// o stays null and no event is recorded or reported.
			if (LocTypeEnum.VESSEL.equals(cv.getCvCarrierMode()))
				o = VesselVisitDetails.resolveVvdFromCv(cv);
			else if (LocTypeEnum.TRAIN.equals(cv.getCvCarrierMode())) {
				ArgoRailManager railMgr = (ArgoRailManager)Roastery.getBean("argoRailManager");
				o = railMgr.getServiceableTv(cv);
			}
			if (o != null && eventType != null) {				
				try {
					// The same order key is loaded again as a carrier visit service order so that
					// its billing party can be read.
					CarrierVisitServiceOrder cvsrvo = (CarrierVisitServiceOrder) HibernateApi.getInstance().load(
							CarrierVisitServiceOrder.class, srvoGkey);
					Event evnt = (Event) servicesMgr.recordEvent(eventType, null, quantity, quantityUnit,
							cvsrvo.getSrvoBillingParty(), (Serviceable) o, updatedFields);

					inOutResponse.setResult(evnt.getValueObject());

					getMngr().updateServiceOrderStatus(evnt, srvoGkey, (Serviceable) o);
				} catch (BizViolation inBizViolation) {
					BizViolation bv = BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, inBizViolation
							, ((Serviceable) o).getEntityName(), ((Serviceable) o).getLogEntityId() , eventType.getId());
					inOutResponse.registerExceptions(bv);
	            }
			}
		}
	}

	/**
	 * The order key comes from the parameters, while the cancel notes come from the first CRUD
	 * operation. next() is called without a check, so the request must carry at least one
	 * operation.
	 */
	public void cancelServiceOrder(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation
    {
        CrudOperation crudOperation = (CrudOperation) inRequest.getCrudOperationIterator().next();
        FieldChanges fc = crudOperation.getFieldChanges();
        Serializable serviceOrderGkey = inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
        // The cancel notes, when the first CRUD operation's changes give them.
        FieldChange notesChange = fc.getFieldChange(OrdersField.SRVO_CANCEL_NOTES);
        String cancelNotes = notesChange == null ? null : (String) notesChange.getNewValue();
		ServiceOrderManager manager = (ServiceOrderManager)Roastery.getBean("serviceOrderManager");
		manager.cancelServiceOrder(serviceOrderGkey, cancelNotes);
    }

	/**
	 * The order key comes from the parameter or, when absent, from the finder query's primary key.
	 * The manager's map values become the query rows and its keys are dropped.
	 */
	public void groupServiceTypeForServiceOrder(BizRequest inRequest,
			BizResponse inOutResponse) throws BizViolation {
		Long srvogkey = (Long) inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
		if(srvogkey == null) {
			FinderQuery query = (FinderQuery) inRequest.getDataQuery();
			srvogkey = (Long) query.getQueryPrimaryKey();
		}	

		ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvogkey);
		Map srvtypes = getMngr().groupServiceTypesForServiceOrder(srvo);
		List<Object> srvtypeVaos = new ArrayList<Object>();
		srvtypeVaos.addAll(srvtypes.values());
		inOutResponse.setQueryResult(new QueryResultImpl(srvtypeVaos));
	}
	
	public void groupUnitsForServiceOrder(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Long srvogkey = (Long) inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
		// The fallback here reads a named query parameter, and only when the data query is a
		// finder query. With no key at all, or a null or empty map from the manager, the response
		// gets an empty query result.
		if(srvogkey == null && inRequest.getDataQuery() instanceof FinderQuery) {
			FinderQuery query = (FinderQuery) inRequest.getDataQuery();
			srvogkey  = (Long)query.getQueryParameter(OrdersField.SRVO_GKEY.toString());
		}

		List<Object> unitVaos = new ArrayList<Object>();
		if(srvogkey != null) {
			ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvogkey);
			Map<String, ValueObject> units = getMngr().groupUnitsForServiceOrder(srvo); 
			if (units != null && !(units.isEmpty())) 
				unitVaos.addAll(units.values());
		}
		inOutResponse.setQueryResult(new QueryResultImpl(unitVaos));
	}

	/**
	 * The order is reached from the service type through its order item, and units are grouped by
	 * the type's event type.
	 */
	public void groupUnitsForServiceType(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Long serviceTypeGkey = (Long) inRequest.getParameterValue(OrdersField.ITMSRVTYP_GKEY.toString());
		ItemServiceType serviceType = (ItemServiceType) HibernateApi.getInstance().load(ItemServiceType.class, serviceTypeGkey);
		ServiceOrder order = serviceType.getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
		Map units = getMngr().groupUnitsForServiceTypes(order,serviceType.getItmsrvtypEventType());
		List<Object> unitsVaos = new ArrayList<Object>();
		unitsVaos.addAll(units.values());
		inOutResponse.setQueryResult(new QueryResultImpl(unitsVaos));
	}
	
	/**
	 * Returns, as query rows, the service type units the manager lists for one unit on one order.
	 * Both keys come from parameters.
	 */
	public void groupServicesForUnit(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Long unitGkey = (Long) inRequest.getParameterValue(OrdersField.ITMSRVTYPUNIT_UNIT.toString());
		Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);

		Long srvogkey = (Long) inRequest.getParameterValue(ServiceOrderField.ITMSRVTYPUNIT_SRVO
                .toString());
		ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvogkey);
		
		inOutResponse.setQueryResult(new QueryResultImpl(getMngr().getServiceTypeUnits(unit,srvo)));
	}
	
	/**
	 * The order is loaded as its abstract supertype only to read the subtype. Carrier visit orders
	 * are downcast and use the carrier-visit listing, and every other subtype is loaded again as a
	 * ServiceOrder.
	 */
	public void getServiceTypes(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable serviceOrderGkey = inRequest.getParameterValue(OrdersField.SRVO_GKEY.getFieldId());

		AbstractServiceOrder absrvo = (AbstractServiceOrder) HibernateApi.getInstance().load(AbstractServiceOrder.class,
				serviceOrderGkey);

		if (ServiceOrderTypeEnum.CVSO.equals(absrvo.getSrvoSubType())) {
			CarrierVisitServiceOrder cvsrvo = (CarrierVisitServiceOrder) HibernateApi.getInstance().downcast(absrvo,
					CarrierVisitServiceOrder.class);
			
			List eventTypes = getMngr().getCarrierVisitServiceTypes(cvsrvo);
			inOutResponse.setQueryResult(new QueryResultImpl(eventTypes));
		} else {
			ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, serviceOrderGkey);

			List eventTypes = getMngr().getServiceTypes(srvo);
			inOutResponse.setQueryResult(new QueryResultImpl(eventTypes));
		}
	}
	
	public void deleteUnitsForServiceOrder(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable srvoGkey = inRequest.getParameterValue(OrdersField.SRVO_GKEY.toString());
		// The unit key is read straight from the parameter map rather than through
		// getParameterValue.
		Serializable unitGkey = (Serializable)inRequest.getParameters().get(ServiceOrderField.ITMSRVTYPUNIT_UNIT.toString());
		ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey);
		Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);
		getMngr().deleteUnitsForServiceOrder(srvo,unit);
	}
	
	/**
	 * Returns the manager's ordered total for one cargo lot as the response's return value.
	 */
	public void getTotalOrderedQtyForCargoLot(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable lotGkey = inRequest.getParameterValue(OrdersField.CRGSOI_LOT.toString());
		CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkey);
		inOutResponse.setReturnValue(getMngr().getTotalOrderedQtyForCargoLot(lot));
	}
	
	/**
	 * Same as the lot total above, keyed by a BL item instead.
	 */
	public void getTotalOrderedQtyForBlItem(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable blItemGkey = inRequest.getParameterValue(OrdersField.CRGSOI_BL_ITEM.toString());
		BlItem blItem = (BlItem) HibernateApi.getInstance().load(BlItem.class, blItemGkey);
		inOutResponse.setReturnValue(getMngr().getTotalOrderedQtyForBlItem(blItem));
	}
	
	/**
	 * Maps each item-service-type-unit key to its unit's gkey at the same index, so keys [a, b]
	 * give [unit of a, unit of b]. With no keys the return value is an empty array, not null.
	 */
	public void getUnitGkeys(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable gkeys[] = (Serializable[])inRequest.getParameterValue(ServiceOrderField.ITEM_SERVICE_TYPE_UNITS.toString());
		Serializable gkeysOfUnit[] = {};
		if(gkeys != null){
			gkeysOfUnit = new Serializable[gkeys.length];
			for(int i=0; i < gkeys.length; i++){
				Serializable itemUnitGkey = gkeys[i];
				ItemServiceTypeUnit itemUnit = (ItemServiceTypeUnit) HibernateApi.getInstance().load(ItemServiceTypeUnit.class, itemUnitGkey);
				gkeysOfUnit[i] = itemUnit.getItmsrvtypunitUnit().getUnitGkey();
			}
		}	
		inOutResponse.setReturnValue(gkeysOfUnit);
	}
	
	/**
	 * Work-order total for a BL item, read from the work-order item's BL field.
	 */
	public void getTotalWorkOrderedQtyForBlItem(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable blItemGkey = inRequest.getParameterValue(OrdersField.CRGWOI_BL_ITEM.toString());
		BlItem blItem = (BlItem) HibernateApi.getInstance().load(BlItem.class, blItemGkey);
		inOutResponse.setReturnValue(getMngr().getTotalWorkOrderedQtyForBlItem(blItem));
	}
	
	/**
	 * Work-order total for a cargo lot, read from the work-order item's lot field.
	 */
	public void getTotalWorkOrderedQtyForCargoLot(BizRequest inRequest, BizResponse inOutResponse)
	throws BizViolation {
		Serializable lotGkey = inRequest.getParameterValue(OrdersField.CRGWOI_LOT.toString());
		CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkey);
		inOutResponse.setReturnValue(getMngr().getTotalWorkOrderedQtyForCargoLot(lot));
	}
	
	/**
	 * The work order key is the first primary key of the first CRUD operation, and the lot id and
	 * event type key come from its field changes. The lot is validated before the event type is
	 * checked, so a bad lot id is reported first. A missing event type throws EVENT_TYPE_NOT_FOUND
	 * and nothing is assigned.
	 */
	public void assignLotToWrkOrdItem(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation crudOperation = (CrudOperation) inRequest.getCrudOperationIterator().next();
		FieldChanges fcs = crudOperation.getFieldChanges();
		Serializable wrkOrdGkey = (Serializable)crudOperation.getPrimaryKeys()[0];
		CargoWorkOrder crgWrkOrd = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, wrkOrdGkey);

		String lotId = fcs.hasFieldChange(InventoryCargoField.LOT_ID)? (String) fcs
                .getFieldChange(InventoryCargoField.LOT_ID).getNewValue() : null;

        CargoLot cargoLot = findActiveCargoLotById(lotId);
        
        Serializable evtTypGkey = fcs.hasFieldChange(OrdersBizMetafield.CRGWOI_EVNT_TYP) ? ((Serializable)  fcs
                .getFieldChange(OrdersBizMetafield.CRGWOI_EVNT_TYP).getNewValue()) : null;
        EventType eventType = null;
        if(evtTypGkey != null){
        	eventType = (EventType) HibernateApi.getInstance().load(EventType.class, evtTypGkey);
        	getMngr().assignLotToWrkOrdItem(crgWrkOrd, cargoLot, eventType);
        }else{
        	 throw BizViolation.create(CargoPropertyKeys.EVENT_TYPE_NOT_FOUND, null, null);
        }       
	}
	
	/**
	 * Needs both a cargo lot with this id and an active break bulk unit with the same id in the
	 * thread's complex. Each miss throws its own violation carrying the id, and only the lot is
	 * returned.
	 */
	private CargoLot findActiveCargoLotById(String inLotId) throws BizViolation {
        CargoLot cargoLot = CargoLot.findCargoLotById(inLotId);

        if(cargoLot == null) {
            throw BizViolation.create(CargoPropertyKeys.INVALID_CARGO_LOT_ID, null, inLotId);
        }

        UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
        Unit unit = unitFinder.findActiveBreakbulkUnit(ContextHelper.getThreadComplex(), inLotId);
        if(unit == null) {
            throw BizViolation.create(CargoPropertyKeys.NOT_ACTIVE_BREAK_BULK_UNIT, null, inLotId);
        }

        return cargoLot;
    }
	
	/**
	 * Records a cargo event against a lot for a cargo work order. The event also carries the order
	 * number, and afterwards the related entity and the work order's status are updated with the
	 * event's quantity. When no lot key is given nothing is recorded and the response gets no
	 * result.
	 */
	public void recordEventThroughWorkOrder(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable orderGkey = inRequest.getParameterValue(ArgoBizMetafield.WRK_ORD_NBR.getFieldId());
		inRequest.getParameterValue(OrdersBizMetafield.CRGWOI_BL_ITEM.toString());
		Serializable lotGkey = inRequest.getParameterValue(OrdersBizMetafield.CRGWOI_LOT.toString());
		Double quantity = (Double) inRequest.getParameterValue(ArgoBizMetafield.EVENT_QUANTITY.toString());
		ServiceQuantityUnitEnum quantityUnit = (ServiceQuantityUnitEnum) inRequest.getParameterValue(ServicesBizMetafield.EVNT_QUANTITY_UNIT.getFieldId());
		String eventTypeGkey = (String) inRequest.getParameterValue(OrdersBizMetafield.CRGWOI_EVNT_TYP.getFieldId());
		if (eventTypeGkey == null) {
			BizViolation bv = BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, "Event Type");
			inOutResponse.registerExceptions(bv);
		}
		String note = (String) inRequest.getParameterValue(ServicesField.EVNT_NOTE.getFieldId());
		Date applyDate = (Date)inRequest.getParameterValue(ArgoBizMetafield.EVENT_TIME.getFieldId());

		if (orderGkey == null) {
			BizViolation bv = BizViolation.create(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, "Work Order Gkey");
			inOutResponse.registerExceptions(bv);
		}
		ServicesManager servicesMgr = (ServicesManager)Roastery.getBean("servicesManager");
		IEventType eventType = servicesMgr.getEventType(eventTypeGkey);
		CargoWorkOrder cwo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, orderGkey);
        try {
        	if(lotGkey != null){
        		CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkey);
				FieldChanges fcs = new FieldChanges();
				// The work order number is passed as an extra field change so that the recorded
				// event carries it.
				fcs.setFieldChange(ArgoBizMetafield.WRK_ORD_NBR, cwo.getSrvoNbr());
				Event evnt = (Event) servicesMgr.recordEvent(eventType, note, quantity, quantityUnit, cwo.getSrvoBillingParty(),
						lot, null, fcs, applyDate, null, null);
	
				inOutResponse.setResult(evnt.getValueObject());
	
				// This is the same bean as getMngr returns, cast to the argo interface that offers
				// updateRelatedEntity.
				IArgoServiceOrderManager som = (IArgoServiceOrderManager)Roastery.getBean("serviceOrderManager");
				som.updateRelatedEntity(evnt, orderGkey);
				getMngr().updateWorkOrderStatus(eventType, orderGkey, lot, quantity);	
        	}
        } catch (BizViolation inBizViolation) {
        	BizViolation bv = BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, inBizViolation
        			, ENTITY_CARGO_WORK_ORDER, cwo.getLogEntityId(), eventType.getId());
			inOutResponse.registerExceptions(bv);
        }
	}
	
	/**
	 * Lists the distinct event types used by work order items that are not completed, optionally
	 * limited to one order. Each type becomes a value object that carries only the event type id.
	 */
	public void getWorkOrderEventTypes(BizRequest inRequest , BizResponse inOutResponse) throws BizViolation {
        Serializable orderGkey = inRequest.getParameterValue(OrdersField.CRGWOI_ORDER.getFieldId());
        DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqField(OrdersBizMetafield.CRGWOI_EVNT_TYP).setDqFieldsDistinct(true);
        if(orderGkey != null) {
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER,orderGkey));
        }
        dq.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED));
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        List eventTypesVaoList = new ArrayList();
        for (int i = 0; i < result.getCurrentResultCount(); i++) {
            Serializable  eventTypeGkey = (Serializable)result.getValue(i, OrdersBizMetafield.CRGWOI_EVNT_TYP);
            ValueObject vao = new ValueObject("IEventType");
            EventType eventType =(EventType) HibernateApi.getInstance().load(EventType.class, eventTypeGkey);
            // When the gkey loads no event type, an empty value object is still added to the list.
            if(eventType != null)
                    vao.setFieldValue(ArgoBizMetafield.EVENT_TYPE_ID, eventType.getId());
            eventTypesVaoList.add(vao);
        }
        inOutResponse.setQueryResult(new QueryResultImpl(eventTypesVaoList));
    }
	
	/**
	 * Collects the distinct bill of lading keys of work order items that are not completed,
	 * optionally for one order. It returns a domain query selecting those bills' number and gkey,
	 * not the bills themselves. When no keys are found the return value is null.
	 */
	public void getWorkOrderBLList(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable orderGkey = inRequest.getParameterValue(OrdersField.CRGWOI_ORDER.getFieldId());
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem")
				.addDqField(OrdersBizMetafield.CRGWOI_BILL_OF_LADING).setDqFieldsDistinct(true);
		if (orderGkey != null) {
			dq.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_ORDER, orderGkey));
		}
		dq.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED));
		QueryResult queryResult = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		List<Serializable> blGkeys  = new ArrayList<Serializable>();
		for(int i = 0; i < queryResult.getTotalResultCount(); i++) {
			blGkeys.add((Serializable)queryResult.getValue(i, OrdersBizMetafield.CRGWOI_BILL_OF_LADING));
		}
		DomainQuery blDq = null;
		if(!blGkeys.isEmpty()) {
			blDq = QueryUtils.createDomainQuery("BillOfLading").addDqField(InventoryCargoField.BL_NBR)
					.addDqField(InventoryCargoField.BL_GKEY).addDqPredicate(PredicateFactory.in(InventoryCargoField.BL_GKEY, blGkeys));
		}
		inOutResponse.setReturnValue(blDq);
	}
	
	/**
	 * Sets the "Cargo Work Order Item" attribute only when an order key is given; otherwise the
	 * response has no such attribute.
	 */
	public void workOrderHasOrderItem(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable orderGkey = inRequest.getParameterValue(OrdersField.CRGWOI_ORDER.getFieldId());
		if (orderGkey != null) {
			CargoWorkOrder workOrder = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, orderGkey);
			inOutResponse.setAttribute("Cargo Work Order Item", workOrder.hasOrderItem());
		}
	}
	
	/**
	 * When the first CRUD operation has primary keys, each listed item has every field change
	 * copied onto it and is then saved. Otherwise a new item is built from the changes through the
	 * static factory, which requires both an event type and an order.
	 */
	public void createOrUpdateWorkOrderItem(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation crudOperation = (CrudOperation) inRequest.getCrudOperationIterator().next();
		FieldChanges fcs = crudOperation.getFieldChanges();
		Serializable[] woiGkeys = (Serializable[])crudOperation.getPrimaryKeys();
		Serializable eventTypeGkey = (Serializable) getFieldValueIfExist(fcs, OrdersField.CRGWOI_EVNT_TYP);
		Serializable blItemGkey = (Serializable) getFieldValueIfExist(fcs, OrdersField.CRGWOI_BL_ITEM);
		Serializable lotGkey = (Serializable) getFieldValueIfExist(fcs, OrdersField.CRGWOI_LOT);

		if (woiGkeys[0] != null) {
			for (Serializable woiGkey : woiGkeys) {
				CargoWorkOrderItem item = CargoWorkOrderItem.hydrate(woiGkey);
				for(MetafieldId metafieldId : fcs.getFieldIds()) {
					// An in-progress item rejects the change if it touches the event type, BL item
					// or lot, so only other fields such as quantity may change. The check runs
					// before any field is set on that item, but items earlier in the key array
					// have already been saved.
					if (ServiceOrderStatusEnum.INPROGRESS.equals(item.getCrgwoiStatus())
							&& ((eventTypeGkey != null) || (blItemGkey != null) || (lotGkey != null))) {
						throw BizViolation.create(CargoPropertyKeys.INPROGRESS_WOK_ORDER_ITEM_CANNOT_BE_EDITED_ONLY_QTY_CAN_BE_EDITED, null, null);
					}
					item.setFieldValue(metafieldId, fcs.getFieldChange(metafieldId).getNewValue());
				}
				HibernateApi.getInstance().save(item);
			}
		} else {
			Serializable orderGkey = (Serializable) getFieldValueIfExist(fcs, OrdersField.CRGWOI_ORDER);
			Double qty = (Double) getFieldValueIfExist(fcs, OrdersField.CRGWOI_QTY_ORDERED);
            String notes  = (String) getFieldValueIfExist(fcs, OrdersField.CRGWOI_NOTES);
			if (eventTypeGkey != null && orderGkey != null) {
				CargoWorkOrderItem workOrderItem = null;
				EventType eventType = EventType.hydrate(eventTypeGkey);
				CargoWorkOrder workOrder = CargoWorkOrder.hydrate(orderGkey);
				// The BL item is used only when no lot is given, so a lot wins when both are
				// present. With neither, nothing is created.
				if (blItemGkey != null && lotGkey == null) {
					BlItem blItem = BlItem.hydrate(blItemGkey);
					workOrderItem = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(blItem, eventType, qty, workOrder, notes, null);
				}
				if (lotGkey != null) {
					CargoLot lot = CargoLot.hydrate(lotGkey);
					workOrderItem = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, eventType, qty, workOrder, notes);
				}
			}
		}
	}
	
	/**
	 * Sets "isCompleted" to true only when three things hold: the new quantity is positive, the
	 * order item's decided status for that type and quantity is COMPLETED, and all the order's
	 * other items are completed. Otherwise it is false. The operation's key is the order item, and
	 * its first primary key is the item service type.
	 */
	public void checkAllOrderItemsCompleted(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation crudOperation = (CrudOperation) inRequest.getCrudOperationIterator().next();
		FieldChanges fcs = crudOperation.getFieldChanges();
		Long qty = fcs.hasFieldChange(OrdersField.ITMSRVTYP_QTY) ? ((Long) fcs.getFieldChange(OrdersField.ITMSRVTYP_QTY).getNewValue()) : null;
		if (qty != null && qty > 0L){
			Serializable itemSrvTypeGkey =  (Serializable)crudOperation.getPrimaryKeys()[0];
			Serializable ordItemGkey = (Serializable) crudOperation.getKey();
			ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class,
					ordItemGkey);
			ItemServiceType itemServiceType = (ItemServiceType) HibernateApi.getInstance().load(ItemServiceType.class, itemSrvTypeGkey);
			if (serviceOrderItem != null
					&& ServiceTypeStatusEnum.COMPLETED.equals(serviceOrderItem.decideStatus(itemServiceType, qty))
					&& serviceOrderItem.getSrvoiServiceOrder().areAllUnitsCompletedExceptThisSrvItems(new Long[] { (Long)ordItemGkey })) {
				inOutResponse.setAttribute("isCompleted", Boolean.TRUE);
				return;
			}
		}
		inOutResponse.setAttribute("isCompleted", Boolean.FALSE);
	}

	/**
	 * "isCompleted" is true when every item outside the deletion set is completed and at least one
	 * item remains. For example, deleting 2 of 3 items whose third is done gives true, while
	 * deleting all 3 gives false because the size equals the count. The order is found from the
	 * first key alone.
	 */
	public void validateDeleteServiceOrderItem(BizRequest inRequest, BizResponse inOutResponse) {

		Serializable orderItemSerializableGkeys[] = (Serializable[]) inRequest.getParameterValue(OrdersField.SRVOI_GKEY.toString());
		Long orderItemGkeys[] = ArgoUtils.convertSerializableArrayToLongArray(orderItemSerializableGkeys);
		if (orderItemGkeys != null) {
			ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(
					ServiceOrderItem.class, orderItemGkeys[0]);

			ServiceOrder serviceOrder = serviceOrderItem.getSrvoiServiceOrder();
			if (serviceOrder != null && serviceOrder.areAllUnitsCompletedExceptThisSrvItems(orderItemGkeys)
					&& (serviceOrder.getSrvoItems().size() != orderItemGkeys.length)) {
				inOutResponse.setAttribute("isCompleted", Boolean.TRUE);
				return;
			}
		}
		inOutResponse.setAttribute("isCompleted", Boolean.FALSE);
	}

	/**
	 * Returns the field's new value, or null when the field has no change. A change to null also
	 * yields null, so those two cases look the same to callers.
	 */
	private Object getFieldValueIfExist(FieldChanges inFcs, MetafieldId inMfd){
		if(inFcs.hasFieldChange(inMfd))
			return inFcs.getFieldChange(inMfd).getNewValue();
		else
			return null;
	}
	
	/**
	 * Builds the work order from the first CRUD operation's field changes. It reports the new
	 * primary key through a CrudResult and the order's value object as the result.
	 */
	public void createWorkOrder(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		CrudOperation crudOperation = (CrudOperation) inRequest.getCrudOperationIterator().next();
		FieldChanges fcs = crudOperation.getFieldChanges();
		CargoWorkOrder workOrder = CargoWorkOrder.createWorkOrder(fcs);
		
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(workOrder.getPrimaryKey());
		
		inOutResponse.addCrudResult(result);
		inOutResponse.setResult(workOrder.getValueObject());
	}
	
	/**
	 * Mirrors the live-order grouping, but reads the archive order key and loads the archive
	 * entity instead.
	 */
	public void groupServiceTypeForArchiveServiceOrder(BizRequest inRequest,
			BizResponse inOutResponse) throws BizViolation {

		Long srvogkey = (Long) inRequest.getParameterValue(OrdersArchiveField.AR_SRVO_GKEY.toString());
		if (srvogkey == null) {
			FinderQuery query = (FinderQuery) inRequest.getDataQuery();
			srvogkey = (Long) query.getQueryPrimaryKey();
		}
		ArchiveServiceOrder srvo = (ArchiveServiceOrder) HibernateApi.getInstance().load(ArchiveServiceOrder.class,
				srvogkey);
		Map srvtypes = getMngr().groupServiceTypesForArchiveServiceOrder(srvo);
		List<Object> srvtypeVaos = new ArrayList<Object>();
		srvtypeVaos.addAll(srvtypes.values());
		inOutResponse.setQueryResult(new QueryResultImpl(srvtypeVaos));
	}

	/**
	 * Looked up from the bean registry on every call, so no manager reference is held by this
	 * class.
	 */
	private static ServiceOrderManager getMngr() {
		return (ServiceOrderManager) Roastery.getBean("serviceOrderManager");
	}
}
