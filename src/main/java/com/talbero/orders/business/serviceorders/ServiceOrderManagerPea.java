/*
 * Manages container service orders, carrier-visit service orders, cargo delivery orders and cargo
 * work orders. It attaches units and cargo lots to orders, records progress when events are
 * performed against them, and derives order status from the status of the rows below it. Container
 * service orders form a chain: order, then ServiceOrderItem (one per equipment type, or a
 * placeholder item with NA height, NA ISO group and XX length for cargo), then ItemServiceType
 * (one per event type, with a planned quantity), then ItemServiceTypeUnit (one row per unit, with
 * its own status). Status moves bottom-up: a unit row becomes INPROGRESS or COMPLETED, then the
 * order becomes COMPLETED when areAllUnitsCompleted holds and INPROGRESS otherwise. Work orders
 * follow the same idea with quantities on CargoWorkOrderItem. Persistence goes through
 * HibernateApi domain queries, and collaborators such as the unit finder, services manager and
 * notice manager are fetched from Roastery by bean name.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoRoadManager;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.FunctionalAreaEnum;
import com.talbero.argo.business.atoms.IntegrationTypeEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Chassis;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.util.QueryUtil;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.cargo.CargoPropertyKeys;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlGoodsBl;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.InventoryCargoUtils;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.BookingField;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.NoticeManager;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Session-level implementation of ServiceOrderManager. Apart from the inherited _hibernateApi, its
 * only state is the static logger and the fixed notes text, so each call works only on the
 * entities it loads or is given.
 */
public class ServiceOrderManagerPea extends BaseSessionPea implements ServiceOrderManager {

	/**
	 * Entry point that takes an equipment id instead of a unit. It resolves the id to a live unit
	 * visit in the thread's facility and then hands the work to the private overload. When the id
	 * exists but has no live visit, the unit stays null and the private overload rejects it with
	 * NO_ACTIVE_ADVISED_UNIT_FOUND for that id.
	 */
	@Override
	public void createServiceTypeUnit(ServiceOrder inServiceOrder, String inUnitId, ItemServiceType inItemSrvTyp) throws BizViolation {

		UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
		
		// The container-then-chassis lookup only checks that the id is known. An id that is
		// neither raises EQ_ID_UNKOWN, and the equipment itself is fetched generically below, so
		// either kind of equipment gets through.
		Container ctr = Container.findContainer(inUnitId);
		if(null == ctr) {
			Chassis ch = Chassis.findChassis(inUnitId);
			if (null == ch) {
			  throw BizViolation.create(InventoryPropertyKeys.EQ_ID_UNKOWN, null, inUnitId);
			}
		}
		Equipment equipment = Equipment.findEquipment(inUnitId);
		
		// Only a live visit in the current thread facility counts, so equipment visiting another
		// facility is treated as having no unit.
		UnitFacilityVisit ufv = unitFinder.findLiveUfvByEquipment(ContextHelper.getThreadFacility(), equipment);
		Unit unit = null;
		if(null != ufv) {
			unit = ufv.getUfvUnit();
		}
		createServiceTypeUnit(inServiceOrder, unit, inItemSrvTyp, inUnitId);
	}

	/**
	 * Overload for callers that already hold a unit visit; a null visit does nothing. The unit
	 * must be ACTIVE or ADVISED, otherwise NO_ACTIVE_ADVISED_UNIT_FOUND is raised with its id.
	 * createServiceOrderForActiveUnits relies on this path.
	 */
	@Override
	public void createServiceTypeUnit(ServiceOrder inServiceOrder, UnitFacilityVisit inUfv, ItemServiceType inItemSrvTyp) throws BizViolation {
		if (inUfv != null) {
			Unit unit = inUfv.getUfvUnit();
			if (UnitVisitStateEnum.ACTIVE.equals(unit.getUnitVisitState())
					|| UnitVisitStateEnum.ADVISED.equals(unit.getUnitVisitState())) {
				createServiceTypeUnit(inServiceOrder, unit, inItemSrvTyp, unit.getUnitId());
			} else {
				throw BizViolation.create(InventoryPropertyKeys.NO_ACTIVE_ADVISED_UNIT_FOUND, null, unit.getUnitId());
			}
		}
	}

	/**
	 * Runs the shared checks in a fixed order: unit present, unit in the yard or in a pre-yard
	 * transit state in the thread facility, and primary equipment present. With a given service
	 * type, the unit's equipment type must match the item's nominal height, length and ISO group,
	 * and one unit row is added to that type. With no service type, the item for the equipment
	 * type is found or created, and the unit is attached to every service type on it.
	 */
	private void createServiceTypeUnit(ServiceOrder inServiceOrder, Unit inUnit, ItemServiceType inItemSrvTyp, String inUnitId) throws BizViolation {
		if(null == inUnit) {
			throw BizViolation.create(InventoryPropertyKeys.NO_ACTIVE_ADVISED_UNIT_FOUND, null, inUnitId);
		}
		if (!isUnitInYardOrPriorToYardState(inUnit, true)) {
			throw BizViolation.create(InventoryPropertyKeys.UNIT_IS_NOT_IN_THE_YARD, null, inUnitId);
		}

		Equipment eq = inUnit.getPrimaryEq();
		if (eq == null) {
			throw BizViolation.create(InventoryPropertyKeys.UNIT_PRIMARY_UE_NOT_FOUND, null, inUnit.getUnitId());
		}
		ServiceOrderItem soi;
		if (inItemSrvTyp != null) {
			soi = inItemSrvTyp.getItmsrvtypServiceOrderItem();
			EquipType eqType = eq.getEqEquipType();
			// The match check is skipped when the service type has no item or the equipment has no
			// type, so such units are attached without a dimension check.
			if (soi != null && eqType != null) {
				if (!soi.equipTypeMatchesOrderType(
						eqType.getEqtypNominalHeight(), eqType.getEqtypNominalLength(), eqType.getEqtypIsoGroup())) {
					// The message arguments carry the unit's full id, nominal length, ISO group
					// key and nominal height, so the user can see which dimension disagreed with
					// the order item.
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_EQUIP_TYPE_DOESNOT_MATCH, (Throwable) null, null, null, new Object[] {
							eq.getEqIdFull(), eqType.getEqtypNominalLength().getDescriptionPropertyKey(),
							eqType.getEqtypIsoGroup().getKey(), eqType.getEqtypNominalHeight().getDescriptionPropertyKey()});
				}
			}
			createItemServiceTypeUnit(inItemSrvTyp, inUnit);
		} else {
			EquipType eqType = eq.getEqEquipType();
			// findOrCreate can return a brand-new item with no service types. The check below then
			// rejects the unit, so a unit is never attached to an item that has no events to
			// perform.
			ServiceOrderItem item = ServiceOrderItem.findOrCreateServiceOrderItem(inServiceOrder, eqType);
			if(item.getItemServiceTypes() == null || item.getItemServiceTypes().isEmpty() ) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_NO_SERVICE_TYPE_EXIST, null, item.getSrvoiEquipType());
			}
			for (Object srvtyps : item.getItemServiceTypes()) {
				ItemServiceType srvtyp = (ItemServiceType)srvtyps;
				createItemServiceTypeUnit(srvtyp, inUnit);
			}
		}
	}

	/**
	 * Keeps a service type's planned quantity at least as large as the number of units attached to
	 * it. The existing rows for the type are counted before the new row is created, and the
	 * quantity grows by one only when it does not already exceed that count. For example, quantity
	 * 2 with 2 attached becomes 3 before the third row is added, while quantity 5 with 2 attached
	 * stays 5. The new row starts as REQUESTED.
	 */
	private void createItemServiceTypeUnit(ItemServiceType inItemSrvTyp, Unit inUnit) {
		ItemServiceTypeUnit itmsrvtypunit;
		Long qty = inItemSrvTyp.getItmsrvtypQty();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE,	inItemSrvTyp.getItmsrvtypGkey()));
		Long attachedunits = (long) HibernateApi.getInstance().findCountByDomainQuery(dq);
		if (qty.compareTo(attachedunits) <= 0)  {
			inItemSrvTyp.setItmsrvtypQty(qty + 1);
		}
		itmsrvtypunit = ItemServiceTypeUnit.createItemServiceTypeUnit(inUnit, inItemSrvTyp);
		itmsrvtypunit.updateStatusToRequested();
	}

	/**
	 * Null rows are ignored. The update is flushed at once, so queries run later in the same
	 * session, such as the completion checks that follow status changes, read the new row status.
	 */
	private void updateItemServiceUnitStatus(ItemServiceTypeUnit inItmSrvTypUnit, ServiceOrderUnitStatusEnum inStatus) {
		if (inItmSrvTypUnit != null) {
			inItmSrvTypUnit.setItmsrvtypunitStatus(inStatus);
			HibernateApi.getInstance().update(inItmSrvTypUnit);
			HibernateApi.getInstance().flush();
		}
	}

	/**
	 * Returns the gkeys of the cargo service order items for the BL item. When nothing matches,
	 * the result is an empty list, not null.
	 */
	public List getServiceOrderItemsForBlItem(Serializable inBlItemGkey) {
		List srvOrdItemGkeys = new ArrayList();
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem").addDqField(
				OrdersField.CRGSOI_GKEY).addDqPredicate(
				PredicateFactory.eq(OrdersField.CRGSOI_BL_ITEM, inBlItemGkey));
		List serviceOrderItems = (List) _hibernateApi.findEntitiesByDomainQuery(dq);
		if (serviceOrderItems != null && !serviceOrderItems.isEmpty()) {
			for (Object serviceOrderItem : serviceOrderItems) {
				CargoServiceOrderItem srvOrderItem = (CargoServiceOrderItem) serviceOrderItem;
				srvOrdItemGkeys.add(srvOrderItem.getCrgsoiGkey());
			}
		}
		return srvOrdItemGkeys;
	}

	/**
	 * Returns the numbers of service orders linked to the bill of lading, in query order. When
	 * nothing matches, the result is an empty list.
	 */
	public List getServiceOrdersForBL(Serializable inBlGkey) {
		List srvOrdNbrs = new ArrayList();
		DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrder").addDqField(
				OrdersField.SRVO_NBR).addDqPredicate(
				PredicateFactory.eq(OrdersField.SRVO_BILL_OF_LADING, inBlGkey));
		List serviceOrders = (List) _hibernateApi.findEntitiesByDomainQuery(dq);
		if (serviceOrders != null && !serviceOrders.isEmpty()) {
			for (Object serviceOrder : serviceOrders) {
				ServiceOrder srvOrder = (ServiceOrder) serviceOrder;
				srvOrdNbrs.add(srvOrder.getSrvoNbr());
			}
		}
		return srvOrdNbrs;
	}

	/**
	 * Works in two steps. First it collects the gkeys of active event types that apply either to
	 * units in the CARGO functional area or to cargo lots. It then finds this unit's rows whose
	 * event type is one of those and whose status is not COMPLETED. Each matching row adds one
	 * order number, so an order with two such rows appears twice. The result is null, not an empty
	 * array, when nothing matches.
	 */
	public String[] findServiceOrdersWithUnitStripEvent(Serializable inUnitGkey) {
		DomainQuery cargoEventTypes = QueryUtils.createDomainQuery("EventType").addDqField(
				ServicesField.EVNTTYPE_GKEY);
		Junction unitEvent = PredicateFactory.conjunction();
		unitEvent.add(PredicateFactory.eq(ServicesField.EVNTTYPE_APPLIES_TO, LogicalEntityEnum.UNIT));
		unitEvent.add(PredicateFactory.eq(ServicesField.EVNTTYPE_FUNCTIONAL_AREA, FunctionalAreaEnum.CARGO));
		Junction cargoEvent = PredicateFactory.conjunction();
		cargoEvent.add(PredicateFactory.eq(ServicesField.EVNTTYPE_APPLIES_TO, LogicalEntityEnum.CARGOLOT));
		// The disjunction reads as (UNIT and CARGO area) or CARGOLOT; the lifecycle filter added
		// next applies to both branches.
		Junction unitEventOrCargoEvent = PredicateFactory.disjunction().add(unitEvent).add(cargoEvent);
		cargoEventTypes.addDqPredicate(unitEventOrCargoEvent);
		cargoEventTypes.addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE,
				LifeCycleStateEnum.ACTIVE));
		Serializable[] cargoEvents = _hibernateApi.findPrimaryKeysByDomainQuery(cargoEventTypes);
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnitGkey)).addDqPredicate(
				PredicateFactory.in(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_GKEY, cargoEvents)).addDqPredicate(
				PredicateFactory.ne(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.COMPLETED));
		List itemUnits = _hibernateApi.findEntitiesByDomainQuery(dq);
		if (itemUnits != null && !itemUnits.isEmpty()) {
			String[] serviceOrders = new String[itemUnits.size()];
			for (int i = 0; i < itemUnits.size(); i++) {
				ItemServiceTypeUnit unit = (ItemServiceTypeUnit) (itemUnits.get(i));
				serviceOrders[i] = unit.getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder().getSrvoNbr();
			}
			return serviceOrders;
		}
		return null;
	}

	/**
	 * Marks this unit's open UNIT_STRIP rows COMPLETED, leaving out rows whose order is already
	 * CANCELLED or COMPLETED. It then recomputes the status of each touched order. With two rows
	 * on one order, the order may be set INPROGRESS after the first row and COMPLETED after the
	 * second. Because each row update is flushed before the check, the last pass sees every
	 * change.
	 */
	public void recordStripInServiceOrders(Serializable inUnitGkey) {
		String unitStripId = EventEnum.UNIT_STRIP.getId();
		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[] {
				ServiceOrderStatusEnum.CANCELLED, ServiceOrderStatusEnum.COMPLETED };
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnitGkey)).addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_ID, unitStripId)).addDqPredicate(
				PredicateFactory.ne(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.COMPLETED)).addDqPredicate(
				PredicateFactory.not(PredicateFactory.in(ServiceOrderField.ITMSRVTYPUNIT_SRVO_STATUS, disallowedStatus)));
		List itemUnits = _hibernateApi.findEntitiesByDomainQuery(dq);
		if (itemUnits != null && !itemUnits.isEmpty()) {
			for (Object anItemUnit : itemUnits) {
				ItemServiceTypeUnit unit = (ItemServiceTypeUnit) anItemUnit;
				updateItemServiceUnitStatus(unit, ServiceOrderUnitStatusEnum.COMPLETED);
				ItemServiceType srvType = unit != null ? unit.getItmsrvtypunitItemServiceType() : null;
				if (srvType != null && srvType.getItmsrvtypServiceOrderItem() != null) {
					ServiceOrder srvo = srvType.getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
					if (srvo.areAllUnitsCompleted()) {
						srvo.updateServiceOrderStatus(ServiceOrderStatusEnum.COMPLETED);
					} else {
						srvo.updateServiceOrderStatus(ServiceOrderStatusEnum.INPROGRESS);
					}
				}
			}
		}
	}

	/**
	 * Builds or extends an order for a set of cargo lots under one event type. Cargo work always
	 * uses the placeholder item (quantity 0, NA height, NA ISO group, XX length) rather than an
	 * equipment-type item; updateServiceOrderStatus later looks up the same placeholder for cargo
	 * events. For CARGO_STRIP a unit id is required, and any given unit id must name a container
	 * with an active unit in the thread complex. A null event type raises
	 * VALIDATION_REQUIRED_FIELD.
	 */
	public void createSrvOrdFromCrgLots(String inServiceOrderNbr, String inUnitId,
			ScopedBizUnit inSrvoBillingParty, String inEventType, Date inCompletionDate, String inNotes, Serializable[] inCrgLotsGkeys) throws BizViolation {
		if (inEventType != null) {
			ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
			IEventType eventType = servicesMgr.getEventType(inEventType);
			ServiceOrder so = ServiceOrder.findOrCreateServiceOrder(inServiceOrderNbr, inSrvoBillingParty, null);
			so.setSrvoNotes(inNotes);
			so.setSrvoCompletionDate(inCompletionDate);
			Unit unit = null;
			if(inUnitId == null && EventEnum.CARGO_STRIP.getKey().equals(eventType.getId())) {
				throw BizViolation.create(CargoPropertyKeys.UNIT_ID_REQUIRED_FOR_CARGO_STUFF, null,eventType.getId());
			}
			if(inUnitId != null) {
				UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
				Container ctr = Container.findContainer(inUnitId);
				if(null == ctr) {
					throw BizViolation.create(InventoryPropertyKeys.EQ_ID_UNKOWN, null,inUnitId);
				}
				unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), ctr);
				if(unit == null) {
					throw BizViolation.create(InventoryPropertyKeys.UNIT_INSPECTOR_FOUND_NO_ACTIVE_UNITS, null, inUnitId);
				}
			}
			ServiceOrderItem item = ServiceOrderItem.findOrCreateSrvOrdItem(so, 0L, EquipNominalHeightEnum.NOMNA, EquipIsoGroupEnum.NA, EquipNominalLengthEnum.NOMXX);
			// A newly created service type starts with a quantity equal to the number of lots
			// passed in.
			ItemServiceType crgServiceType = ItemServiceType.findOrCreateItemServiceType(item, (EventType) eventType, Long.valueOf(inCrgLotsGkeys.length));

			//If service type is already created then we should adjust the quantity so as to set it properly.
			Long unitsAttached = 0L;
			if (crgServiceType.getItemServiceTypeUnits() != null)  {
				unitsAttached = (long)crgServiceType.getItemServiceTypeUnits().size();
			}
			Long srvtypQty = crgServiceType.getItmsrvtypQty();
			// A type that already has units attached, and whose quantity already covers them,
			// grows by the new lot count. For example, quantity 3 with 3 attached and 2 new lots
			// gives 5. A type created in this call has no units yet, so its starting quantity
			// stands.
			if(!unitsAttached.equals(0L) && srvtypQty.compareTo(unitsAttached) >= 0) {
				crgServiceType.setItmsrvtypQty(srvtypQty + inCrgLotsGkeys.length);
			}
			for (Object crgLotGkey : inCrgLotsGkeys) {
				Serializable gkey = (Serializable) (crgLotGkey);
				CargoLot crgLot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, gkey);
				// Lots that fail to load, or that have zero or negative quantity, are skipped
				// without error.
				if (crgLot != null && crgLot.getQuantity() > 0) {
					if(crgLot.getLotGoods() == null) {
						String id = crgLot.getLotId();
						throw BizViolation.create(CargoPropertyKeys.CARGO_NO_UNIT_FOUND_FOR_SELECTED_LOT, null, id == null ? "" : id);
					} else if(!EventEnum.CARGO_STRIP.getKey().equals(eventType.getId()) && !crgLot.getLotId().equals(crgLot.getLotGoods().getGdsUnit().getUnitId())) {
						throw BizViolation.create(CargoPropertyKeys.NO_CARGO_LOT_UNIT_FOUND, null, crgLot.getLotId());
					}
					Unit serviceTypeUnit;
					// Chooses the unit the row is keyed on: for strip, the container named by
					// inUnitId; otherwise, the lot's own goods unit.
					if(EventEnum.CARGO_STRIP.getKey().equals(eventType.getId()))
					{
						serviceTypeUnit = unit;
					}
					else
					{
						serviceTypeUnit = crgLot.getLotGoods().getGdsUnit();
					}
					
					ItemServiceTypeUnit crgItemUnit;
					crgItemUnit = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(serviceTypeUnit, crgServiceType);
					crgItemUnit.updateStatusToRequested();
					// The related-unit field records the other side of the move: the target
					// container id for stuff, and the lot id for strip.
					// verifyLotPlannedForServiceOrder reads it back to check that a stuff goes
					// into the planned container.
					if(EventEnum.CARGO_STUFF.getKey().equals(eventType.getId())) {
						// unit is only set when a unit id was passed in, so a stuff without one is
						// rejected here.
						if(unit == null)
						{
							throw BizViolation.create(CargoPropertyKeys.UNIT_ID_REQUIRED_FOR_CARGO_STUFF, null,eventType.getId());
						}
						crgItemUnit.setItmsrvtypunitRelatedUnit(unit.getUnitId());
					} else if (EventEnum.CARGO_STRIP.getKey().equals(eventType.getId())) {
						crgItemUnit.setItmsrvtypunitRelatedUnit(crgLot.getLotId());	
					}
				}
			}
		} else {
			throw BizViolation.create(ArgoPropertyKeys.VALIDATION_REQUIRED_FIELD, null);
		}
	}

	/**
	 * Returns the distinct numbers of delivery orders that have an item on the lot, joined by
	 * commas in query order. Items on orders A, B and A give "A,B". With no items, the result is
	 * an empty string.
	 */
	public String getCargoDeliveryOrders(Serializable inCrgLotGkey) {
		List soList = new ArrayList();
		CargoServiceOrderItem soItem;
		StringBuilder srvOrdsString = new StringBuilder("");
		String soNbr;
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem").addDqPredicate(
				PredicateFactory.eq(OrdersField.CRGSOI_LOT, inCrgLotGkey));
		List items = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		for (Object item : items) {
			soItem = (CargoServiceOrderItem) item;
			soNbr = soItem.getCrgsoiCargoServiceOrder().getSrvoNbr();
			if (!soList.contains(soNbr)) {
				soList.add(soNbr);
				if (srvOrdsString != null && !srvOrdsString.toString().isEmpty()) {
					srvOrdsString = srvOrdsString.append(",").append(soNbr);
				} else {
					srvOrdsString = new StringBuilder(soNbr);
				}
			}
		}
		return srvOrdsString.toString();
	}

	/**
	 * Moves every cargo service order item from the source lot to the target lot by re-pointing
	 * each item's lot reference; the items themselves are kept.
	 */
	public void assignServiceOrderToNewCargoLot(Serializable inFromCrgLotGkey, Serializable inToCrgLotGkey) {
		CargoLot fromLot = CargoLot.hydrate(inFromCrgLotGkey);
		CargoLot toLot = CargoLot.hydrate(inToCrgLotGkey);
		List<CargoServiceOrderItem> itemList = CargoServiceOrderItem.findCargoServiceOrderItemForLot(fromLot);
		for (CargoServiceOrderItem item : itemList) {
			item.setCrgsoiLot(toLot);
		}
	}

	/**
	 * Verifies that the lot is planned for the given active service order and event type.
	 * 
	 * @param inFromCargoLot lot
	 * @param inSrvOrdNbr  service order nbr
	 * @param inUnitId -  container number
	 * @param inEventEnum  event type (strip or stuff)
	 * @throws BizViolation if the service order is missing, completed or cancelled, or the lot is not planned for it
	 */
	public void verifyLotPlannedForServiceOrder(Serializable inFromCargoLot,
			String inSrvOrdNbr, String inUnitId, EventEnum inEventEnum) throws BizViolation {
		// The parameter is cast straight to CargoLot, so callers must pass the lot entity, not its
		// gkey.
		CargoLot crgLot = (CargoLot) inFromCargoLot;
		ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(inSrvOrdNbr);
		if (srvo == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_SERVICE_ORDER_IS_NOT_FOUND, null, inSrvOrdNbr);
		}
		if (ServiceOrderStatusEnum.CANCELLED.equals(srvo.getSrvoStatus()) || ServiceOrderStatusEnum.COMPLETED.equals(srvo.getSrvoStatus())) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_CANNOT_PLAN_LOT_SERVICE_ORDER_ALREADY_COMPLETED_OR_CANCELLED, null, srvo.getSrvoNbr(), srvo.getSrvoStatus().getKey());
		}
		EventType evntType = EventType.findEventType(inEventEnum.getId());
		ItemServiceTypeUnit istu;
		// Mirrors how createSrvOrdFromCrgLots keys rows. A strip row is found through the
		// container that holds the lot's goods, and any other row through the lot id. A strip lot
		// without goods falls back to the lot id.
		if (EventEnum.CARGO_STRIP.equals(inEventEnum) && crgLot.getLotGoods() != null) {
			istu = ItemServiceTypeUnit.findItemServiceTypeUnitByEventType(
					crgLot.getLotGoods().getGdsUnit().getUnitId(), srvo, evntType);
		} else {
			istu = ItemServiceTypeUnit.findItemServiceTypeUnitByEventType(crgLot.getLotId(), srvo, evntType);
		}
		if (istu == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_CARGO_NOT_PLANNED_FOR_SERVICE, null,srvo.getSrvoNbr());
		}

		ItemServiceType ist = istu.getItmsrvtypunitItemServiceType();
		// The row found must belong to a service type for the same event as the one being
		// performed. Otherwise the lot is reported as having no matching service type.
		if (!ist.getItmsrvtypEventType().getEvnttypeId().equals(inEventEnum.getId())) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_NO_SERVICE_TYPE_EXIST, null);
		}
		// The container check rejects a stuff only when both container ids are known and differ. A
		// row without a related unit accepts any container.
		if (EventEnum.CARGO_STUFF.equals(inEventEnum) && inUnitId != null && istu.getItmsrvtypunitRelatedUnit() != null && !inUnitId.equals(istu.getItmsrvtypunitRelatedUnit())) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_CARGO_STUFF_NOT_PLANNED_FOR_SPECIFIED_UNIT, null, crgLot.getLotId(), istu.getItmsrvtypunitRelatedUnit(), inSrvOrdNbr);
		}
	}

	/**
	 * Returns null when no order has that number.
	 */
	public Serializable getSrvoGkey(String inSrvOrdNbr) {
		ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(inSrvOrdNbr);
		return srvo == null ? null : srvo.getSrvoGkey();
	}

	/**
	 * Returns the status key, or null when no order has that number.
	 */
	public String getServiceOrderStatus(String inSrvOrdNbr) {
		ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(inSrvOrdNbr);
		return srvo == null ? null : srvo.getSrvoStatus().getKey();
	}

	public void updateServiceOrderStatus(IEvent inEvent, Serializable inSrvoGkey, Serviceable inServicedEntity,
										 Double inCrgLotQty, Double inQtyMoved, Boolean inHasMoreCargoLots,
										 Long inSelectLotCount) throws BizViolation {
		updateServiceOrderStatus(inEvent, inSrvoGkey, inServicedEntity, inCrgLotQty, inQtyMoved, false, 0L, null);
	}

	/**
	 * Records that an event was performed against a serviced entity under an order. Units and
	 * cargo lots use the container service order chain, and vessel or rail visits use the
	 * carrier-visit branch. Any other entity type changes nothing. inCrgLotQty, inQtyMoved,
	 * inHasMoreCargoLots and inIsLastLotInUnit only affect how a cargo row's status is chosen.
	 */
	public void updateServiceOrderStatus(IEvent inEvent, Serializable inSrvoGkey, Serviceable inServicedEntity,
										 Double inCrgLotQty, Double inQtyMoved, Boolean inHasMoreCargoLots,
										 Long inSelectLotCount, Boolean inIsLastLotInUnit) throws BizViolation {
		// The primary key is cast to Long, which the unit load and the visit-details load below
		// rely on.
		Long entityGkey = (Long) (inServicedEntity.getPrimaryKey());
		Unit unit = null;
		boolean isCargoLotEntity = Boolean.FALSE;
		LogicalEntityEnum entity = inServicedEntity.getLogicalEntityType();
		if (LogicalEntityEnum.UNIT.equals(entity) || LogicalEntityEnum.CARGOLOT.equals(entity)) {
			if (LogicalEntityEnum.CARGOLOT.equals(entity)) {
				isCargoLotEntity = Boolean.TRUE;
				// A cargo lot is serviced through the unit that carries its goods. A lot without
				// goods ends in the BizFailure below.
				CargoLot crgLot = (CargoLot) inServicedEntity;
				if (crgLot.getLotGoods() != null) {
					unit = crgLot.getLotGoods().getGdsUnit();
				}
			} else {
				unit = (Unit) _hibernateApi.load(Unit.class, entityGkey);
			}
			if (unit == null) {
				throw BizFailure.create("Unable to find Unit with Gkey " + entityGkey);
			}
			ServiceOrder srvo = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, inSrvoGkey);
			ScopedBizUnit responsibleParty = inEvent.getEvntResponsibleParty();
			ScopedBizUnit billingParty = srvo.getSrvoBillingParty();
			// The party check applies only when both the event's responsible party and the order's
			// billing party are set.
			if (responsibleParty != null && billingParty != null && !responsibleParty.equals(billingParty)) {
				throw BizViolation.create(OrdersPropertyKeys.CANNOT_PERFORM_SERVICE_RESPONSIBLE_PARTY_AND_SRVO_BILLING_PARTY_DOESNT_MATCH, null, inEvent.getEventTypeId(), inEvent.getEvntResponsibleParty().getBzuId(), billingParty.getBzuId());
			}
			
			UnitFacilityVisit activeUfv = unit.getUnitActiveUfvNowActive();
			// A departed unit may be serviced without an active visit. Any other unit without one
			// is rejected.
			if (activeUfv == null && !UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
				throw BizViolation.create(OrdersPropertyKeys.CANNOT_PERFORM_SERVICE_SINCE_NO_ACTIVE_UNIT_FOUND, null, inEvent.getEventTypeId(), srvo.getSrvoNbr(), unit.getUnitId());
			}
			Equipment eq = unit.getPrimaryEq();
			ServiceOrderItem soi = null;
			EquipType eqTyp = null;
			Event evnt = (Event) inEvent;
			String evnttypeid = evnt.getEvntEventType().getEvnttypeId();
			// Strip never uses the equipment-type item, even when equipment exists. The
			// placeholder item is used for cargo lots, break-bulk (BBK) units, strip and stuff. A
			// unit with no equipment that matches none of those cases leaves soi null and raises
			// MATCHING_SRVOI_NOT_FOUND.
			if (eq != null && !EventEnum.CARGO_STRIP.getKey().equals(evnttypeid)) {
				eqTyp = eq.getEqEquipType();
				soi = ServiceOrderItem.findServiceOrderItem(srvo, eqTyp);
			} else if (isCargoLotEntity || FreightKindEnum.BBK.equals(unit.getUnitFreightKind()) || EventEnum.CARGO_STRIP.getKey().equals(evnttypeid) || EventEnum.CARGO_STUFF.getKey().equals(evnttypeid)) {
				soi = ServiceOrderItem.findSrvOrdItem(srvo, EquipNominalHeightEnum.NOMNA, EquipIsoGroupEnum.NA, EquipNominalLengthEnum.NOMXX);
			}
			String eqTypeId = (eqTyp != null ? eqTyp.getEqtypId() : null);
			if (soi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND, null, srvo.getSrvoNbr(), eqTypeId);
			}
			if (soi.getItemServiceTypes() == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_NO_SERVICE_TYPE_EXIST, null, soi.getSrvoiEquipType());
			}
			ItemServiceType ist = ItemServiceType.findItemServiceType(soi, evnt.getEvntEventType());
			if (ist == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVOI_MATCHING_SERVICE_TYPE_NOT_FOUND, null, eqTypeId, evnttypeid);
			}
			// A missing row is created here, so an event can be recorded for a unit that was never
			// planned, as long as its service type exists on the item.
			ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, ist);
			istu.setItmsrvtypunitEvent(evnt);
			if (ServiceOrderUnitStatusEnum.COMPLETED.equals(istu.getItmsrvtypunitStatus())) {
				throw BizViolation.create(OrdersPropertyKeys.SERVICE_ORDER_UNIT_STATUS_COMPLETED, null, evnttypeid, unit.getUnitId(), srvo.getSrvoNbr());
			}

			boolean isCargoEventInProgress = false;
			// More lots still to process keeps a cargo row in progress even when this lot's
			// quantity was fully moved.
			if (inHasMoreCargoLots) {
				isCargoEventInProgress =  true;
			}

			// The row completes when the entity is a unit and the event is not a strip, or when
			// the moved quantity is null or equals the lot quantity and no more lots are pending.
			// Failing that, a strip on the last lot in the unit also completes it. Otherwise the
			// row is INPROGRESS. For example, a lot of 10 with 4 moved stays INPROGRESS, with 10
			// moved it completes, and a strip with 4 of 10 moved but the last-lot flag set
			// completes.
			if ((!isCargoLotEntity && !EventEnum.CARGO_STRIP.getKey().equals(evnttypeid)) ||
					((inQtyMoved == null || inCrgLotQty.equals(inQtyMoved)) && !isCargoEventInProgress)) {
				updateItemServiceUnitStatus(istu, ServiceOrderUnitStatusEnum.COMPLETED);
			} else if (inIsLastLotInUnit != null && EventEnum.CARGO_STRIP.getKey().equals(evnttypeid) && inIsLastLotInUnit)  {
			    updateItemServiceUnitStatus(istu, ServiceOrderUnitStatusEnum.COMPLETED);
			} else {
				updateItemServiceUnitStatus(istu, ServiceOrderUnitStatusEnum.INPROGRESS);
			}

			// The order-level roll-up runs after the flushed row update, so the order status
			// reflects this row.
			if (srvo.areAllUnitsCompleted()) {
				srvo.updateServiceOrderStatus(ServiceOrderStatusEnum.COMPLETED);
			} else {
				srvo.updateServiceOrderStatus(ServiceOrderStatusEnum.INPROGRESS);
			}
		} else if (LogicalEntityEnum.VV.equals(inServicedEntity.getLogicalEntityType()) || LogicalEntityEnum.RV.equals(inServicedEntity.getLogicalEntityType())) {
			CarrierVisitServiceOrder cvso = (CarrierVisitServiceOrder) _hibernateApi.load(CarrierVisitServiceOrder.class, inSrvoGkey);
			ScopedBizUnit responsibleParty = inEvent.getEvntResponsibleParty();
			ScopedBizUnit billingParty = cvso.getSrvoBillingParty();
			if (responsibleParty != null && billingParty != null && !responsibleParty.equals(billingParty)) {
				throw BizViolation.create(OrdersPropertyKeys.CANNOT_PERFORM_SERVICE_RESPONSIBLE_PARTY_AND_SRVO_BILLING_PARTY_DOESNT_MATCH, null, inEvent.getEventTypeId(), inEvent.getEvntResponsibleParty().getBzuId(), billingParty.getBzuId());
			}
			if (LogicalEntityEnum.VV.equals(inServicedEntity.getLogicalEntityType()) || LogicalEntityEnum.RV.equals(inServicedEntity.getLogicalEntityType())) {
				VisitDetails vd = (VisitDetails) _hibernateApi.load(VisitDetails.class, entityGkey);
				CarrierVisit socv = cvso.getCvsoCarrierVisit();
				CarrierVisit vslVisit = vd.getCvdCv();
				if (socv != null && vslVisit != null && !cvso.getCvsoCarrierVisit().equals(vd.getCvdCv())) {
				throw BizViolation.create(OrdersPropertyKeys.ORD_CARRIER_VISIT_DOES_NOT_MATCH_SERVICE_ORDER_CARRIER_VISIT, null, cvso.getSrvoNbr(), socv.getCvId(), vslVisit.getCvId());
				}
			}
			Event evnt = (Event) inEvent;
			String evnttypeid = evnt.getEvntEventType().getEvnttypeId();
			if (ServiceOrderStatusEnum.COMPLETED.equals(cvso.getSrvoStatus()) || ServiceOrderStatusEnum.CANCELLED.equals(cvso.getSrvoStatus())) {
				throw BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_RECORD_SERVICE_ALREADY_COMPLETED_OR_CANCELLED, null, evnttypeid, cvso.getSrvoNbr(), cvso.getSrvoStatus());
			}
			if (!evnt.getEventTypeAppliesTo().equals(inServicedEntity.getLogicalEntityType())) {
				IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
				MessageTranslator translator = translatorProvider.getMessageTranslator(ContextHelper.getThreadUserContext().getUserLocale());
				throw BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_APPLY_EVENT_LOGICAL_ENTITY_TYPE_MISMTACH, null, evnttypeid, translator.getMessage(evnt.getEventTypeAppliesTo().getDescriptionPropertyKey()));
			}
			CarrierVisitServiceType srvType = CarrierVisitServiceType.findItemServiceType(cvso, evnt.getEvntEventType());
			if (srvType == null) {
				throw BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_FIND_SERVICE_TYPE, null, cvso.getSrvoNbr(), evnttypeid);
			}
			// A carrier-visit service can be completed only once. A second event of the same type
			// is rejected, not counted.
			if (ServiceOrderUnitStatusEnum.COMPLETED.equals(srvType.getCvsrvtypStatus())) {
				throw BizViolation.create(OrdersPropertyKeys.CARRIER_VISIT_SERVICE_ORDER_SERVICE_COMPLETED, null, evnttypeid, cvso.getSrvoNbr());
			}
			srvType.setCvsrvtypStatus(ServiceOrderUnitStatusEnum.COMPLETED);
			srvType.setCvsrvtypEvent((Event) inEvent);
			updateCarrierVisitSrvOrdStatus(cvso);
		}
	}

	@Override
	public void updateServiceOrderStatus(IEvent inEvent, Serializable inServiceOrderGkey,
	                                     Serviceable inServicedEntity) throws BizViolation {
		updateServiceOrderStatus(inEvent, inServiceOrderGkey, inServicedEntity, null, null);
	}

	public void updateServiceOrderStatus(IEvent inEvent, Serializable inSrvoGkey, Serviceable inServicedEntity,
										 Double inCrgLotQty, Double inQtyMoved) throws BizViolation {
		updateServiceOrderStatus(inEvent, inSrvoGkey, inServicedEntity, inCrgLotQty, inQtyMoved, false, 0L);
	}
/**
 * updateCarrierVisitSrvOrdStatus.
 * @param inCvso CarrierVisitServiceOrder
 */
	private void updateCarrierVisitSrvOrdStatus(CarrierVisitServiceOrder inCvso) {
		// The order becomes COMPLETED only if every service is COMPLETED, and INPROGRESS
		// otherwise. An order with no services at all comes out COMPLETED, because nothing in the
		// loop clears the flag.
		boolean isCompleted = Boolean.TRUE;
		Set<CarrierVisitServiceType> services = inCvso.getCvsoServices();
		ServiceOrderUnitStatusEnum status;
		for (CarrierVisitServiceType srvType : services) {
			status = srvType.getCvsrvtypStatus();
			if (!status.equals(ServiceOrderUnitStatusEnum.COMPLETED)) {
				isCompleted = Boolean.FALSE;
			}
		}
		if (isCompleted) {
			inCvso.setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
		} else {
			inCvso.setSrvoStatus(ServiceOrderStatusEnum.INPROGRESS);
		}
	}

	/**
	 * Walks each of the unit's rows up to its order. The set removes duplicates, so an order with
	 * several rows on the unit appears once.
	 */
	public Set getServiceOrders(Serializable inUnitGkey) {
		Set srvoSet = new HashSet();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnitGkey));
		List<ItemServiceTypeUnit> istu = _hibernateApi.findEntitiesByDomainQuery(dq);
		for (Object anIstu : istu) {
			ItemServiceTypeUnit itmSrvcTypUnit = (ItemServiceTypeUnit) anIstu;
			srvoSet.add(itmSrvcTypUnit.getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder());
		}
		return srvoSet;
	}

	@Override
	public Map<Long, String> getServiceOrderForServiceable(Serviceable inServicedEntity) {
		Map<Long, String> srvoEvntMap = new HashMap<Long, String>();
		ServicesManager servicesMgr;
		if (LogicalEntityEnum.UNIT.equals(inServicedEntity.getLogicalEntityType())) {
			Long unitGkey = (Long) (inServicedEntity.getPrimaryKey());
			servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
			List<Event> events = servicesMgr.getEventHistory(inServicedEntity);
			for (Object eventItem : events) {
				Event event = (Event) eventItem;
				DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
				dq.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, unitGkey));
				dq.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_EVENT, event.getEventGKey()));
				List<ItemServiceTypeUnit> istu = _hibernateApi.findEntitiesByDomainQuery(dq);
				for (Object anIstu : istu) {
					ItemServiceTypeUnit itmSrvcTypUnit = (ItemServiceTypeUnit) anIstu;
					Long resolvedEventGkey = itmSrvcTypUnit.getItmsrvtypunitEvent().getEvntGkey();
					String srvoNbr = itmSrvcTypUnit.getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder().getSrvoNbr();
					srvoEvntMap.put(resolvedEventGkey, srvoNbr);
				}
			}
		} else if (LogicalEntityEnum.VV.equals(inServicedEntity.getLogicalEntityType()) || LogicalEntityEnum.RV.equals(inServicedEntity.getLogicalEntityType())) {
			servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
			List<Event> events = servicesMgr.getEventHistory(inServicedEntity);
			for (Object eventItem : events) {
				Event event = (Event) eventItem;
				DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType");
				dq.addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_EVENT_TYPE, event.getEvntEventType().getEvnttypeGkey()));
				dq.addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_EVENT, event.getEvntGkey()));
				List<CarrierVisitServiceType> cvst = _hibernateApi.findEntitiesByDomainQuery(dq);
				for (Object aCvst : cvst) {
					CarrierVisitServiceType srvType = (CarrierVisitServiceType) aCvst;
					Long resolvedEventGkey = event.getEvntGkey();
					String srvoNbr = srvType.getCvsrvtypServiceOrder().getSrvoNbr();
					srvoEvntMap.put(resolvedEventGkey, srvoNbr);
				}
			}
		}
		return srvoEvntMap;
	}
	
	/**
	 * getServiceOrderNbr.
	 * @returns Service order number to be used for the event.
	 */
	@Override
	@Nullable
	public String getServiceOrderNbr(Serializable inEvntGkey) {
		String srvonbr = null;
		Event event = (Event)_hibernateApi.load(Event.class, inEvntGkey);
		// Only events applied to vessel visits search carrier-visit service types; events on any
		// other entity search unit rows. getUniqueEntityByDomainQuery expects at most one link per
		// event.
		if (LogicalEntityEnum.VV.equals(event.getEventAppliedToClass())) {
			DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType")
					.addDqPredicate(PredicateFactory.eq(OrdersField.CVSRVTYP_EVENT, inEvntGkey));
			CarrierVisitServiceType cvst = (CarrierVisitServiceType)_hibernateApi.getUniqueEntityByDomainQuery(dq);
			if(cvst != null) {
				CarrierVisitServiceOrder cvso = cvst.getCvsrvtypServiceOrder();
				srvonbr = cvso.getSrvoNbr();
			}
		} else {
			DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
					.addDqPredicate(PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_EVENT, inEvntGkey));
			ItemServiceTypeUnit istu = (ItemServiceTypeUnit)_hibernateApi.getUniqueEntityByDomainQuery(dq);
			if(istu != null) {
			ServiceOrder srvo = istu.getItmsrvtypunitItemServiceType().getItmsrvtypServiceOrderItem().getSrvoiServiceOrder();
			srvonbr = srvo.getSrvoNbr();
			}
		}
		return srvonbr;
	}

	/**
	 * Returns the gkeys of the ItemServiceTypeUnit rows whose unit id matches, one per row. An
	 * unknown id gives an empty list.
	 */
	public List<Serializable> findServiceOrders(String inUnitId) {
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
		dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, inUnitId));
		List<ItemServiceTypeUnit> result = (List<ItemServiceTypeUnit>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		List<Serializable> gkeys = new ArrayList<Serializable>();
		for(ItemServiceTypeUnit itemServiceTypeUnit : result) {
			gkeys.add(itemServiceTypeUnit.getItmsrvtypunitGkey());
		}
		return gkeys;
	}
	
	/**
	 * Only the first key is used, and it is loaded as a unit facility visit. A null or empty list
	 * gives null.
	 */
	public String findUnitId(List<Serializable> inGkeys){
		String unitId = null;
		if(inGkeys != null && !inGkeys.isEmpty()) {
			Serializable gkey = inGkeys.get(0);
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(gkey);
			unitId = ufv.getUfvUnit().getUnitId();
		}
		return unitId;
	}

	/**
	 * cancelServiceOrder.
	 * @param inServiceOrderKeys primary Keys
	 * @param inCancelNotes String
 	*/
	@Override
	public void cancelServiceOrder(Serializable inServiceOrderKeys, String inCancelNotes) throws BizViolation {
		// Accepts either one order gkey or an array of them, and queries the abstract base type so
		// any order subtype can be cancelled. A completed or already cancelled order raises an
		// error that names a work order for CRGWO, a delivery order for CRGSO, and a service order
		// otherwise. Every other order becomes CANCELLED with the current time and the notes. When
		// a later order in the array throws, the earlier ones have already been changed in the
		// session.
		if (inServiceOrderKeys != null) {
			Date currentDate;
			AbstractServiceOrder order;
			List<AbstractServiceOrder> srvordlst;
			DomainQuery dq = QueryUtils.createDomainQuery("AbstractServiceOrder");
			if (inServiceOrderKeys instanceof Serializable[]) {
				dq.addDqPredicate(PredicateFactory.in(OrdersField.SRVO_GKEY, (Serializable[]) ((Serializable[]) inServiceOrderKeys)));
			} else {
				dq.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_GKEY, inServiceOrderKeys));
			}
			srvordlst = (List<AbstractServiceOrder>) _hibernateApi.findEntitiesByDomainQuery(dq);
			for (Object lst : srvordlst) {
				order = (AbstractServiceOrder) lst;
				if (order != null && order.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED)) {
					if (ServiceOrderTypeEnum.CRGWO.equals(order.getSrvoSubType())) {
						throw BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_CANCEL_WORK_ORDER, null);
					} else {
						throw BizViolation.create(OrdersPropertyKeys.ORD_CANNOT_CANCEL_SERVICE_ORDER, null);
					}
				} else if (order != null && ServiceOrderStatusEnum.CANCELLED.equals(order.getSrvoStatus())) {
					if(ServiceOrderTypeEnum.CRGWO.equals(order.getSrvoSubType())){
						throw BizViolation.create(OrdersPropertyKeys.WORK_ORDER_ALREADY_CANCELED, null, ServiceOrderTypeEnum.CRGWO);
					} else {
						throw BizViolation.create(OrdersPropertyKeys.ORD_SERVICE_ORDER_ALREADY_CANCELED, null,
								ServiceOrderTypeEnum.CRGSO.equals(order.getSrvoSubType()) ? "Cargo Delivery Order" : "Service Order");
					}
				} else if (order != null && !order.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED)) {
					currentDate = new Date();
					order.setSrvoStatus(ServiceOrderStatusEnum.CANCELLED);
					order.setSrvoCancelDate(currentDate);
					order.setSrvoCancelNotes(inCancelNotes);
				}
			}
		}
	}
/**
 * groupServiceTypesForServiceOrder.
 * @param inSrvo ServiceOrder
 * @return Map
 */
	@Override
	public Map<String, ValueObject> groupServiceTypesForServiceOrder(ServiceOrder inSrvo) {
		// Returns one entry per event type id across all items of the order. The first service
		// type found for an event supplies the value object. The total, serviced and in-progress
		// counts are asked for per order and event type, not per item, and together they give the
		// status, tally and quantity fields. setFieldIfNotPresent keeps any value the value object
		// already carries.
		Map<String, ValueObject> srvtypsmap = new HashMap<String, ValueObject>();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType").addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYP_SRVO, inSrvo.getSrvoGkey()));
		List<ItemServiceType> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		ItemServiceType itmsrvtyp;
		EventType evnttyp;
		String evntypeid;
		ValueObject vao;
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
		int totalunits;
        int servicedunits;
        int inProgressUnits;
		for (Object srvtyp : lst) {
			itmsrvtyp = (ItemServiceType) srvtyp;
			evnttyp = itmsrvtyp.getItmsrvtypEventType();
			evntypeid = evnttyp.getEvnttypeId();
			if (!srvtypsmap.containsKey(evntypeid)) {
				vao = itmsrvtyp.getValueObject(idlst);
				totalunits = itmsrvtyp.getQtyForServiceOrderAndEventType(inSrvo, evnttyp);
				servicedunits = itmsrvtyp.countServicedUnits(inSrvo, evnttyp);
				inProgressUnits = itmsrvtyp.countInProgressUnits(inSrvo, evnttyp);
				vao.setFieldIfNotPresent(OrdersBizMetafield.ITMSRVTYP_STATUS, itmsrvtyp.decideServiceTypeStatus(totalunits, servicedunits, inProgressUnits));
				vao.setFieldIfNotPresent(OrdersBizMetafield.ITMSRVTYP_TALLY, servicedunits);
				vao.setFieldIfNotPresent(OrdersBizMetafield.ITMSRVTYP_QTY, totalunits);
				srvtypsmap.put(evntypeid, vao);
			}
		}
		return srvtypsmap;
	}
/**
 * groupUnitsForServiceOrder.
 * @param inSrvo ServiceOrder
 * @return Map
 */
	@Override
	public Map<String, ValueObject> groupUnitsForServiceOrder(ServiceOrder inSrvo) {
		// Returns one entry per unit id, with a status derived from that unit's rows on this
		// order. The quantity is the number of rows, and the completed and in-progress counts come
		// from status queries. The requested flag is taken from whichever row of the unit is seen
		// first. For example, 3 rows with 1 completed give INPROGRESS, all 3 completed give
		// COMPLETED, and none started with a REQUESTED first row give REQUESTED.
		Map<String, ValueObject> unitsMap = new HashMap<String, ValueObject>();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey()));
		List<ItemServiceTypeUnit> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		ValueObject vao;
		String unitid;
		ItemServiceTypeUnit itmsrvtypunit;
		Unit unit;
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQ_ID_FULL));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQTYPE_ID));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_PRIMARY_EQTYPE_ISO_GROUP));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_LINE_OPERATOR_ID));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_CATEGORY));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_VISIT_STATE));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYPUNIT_UNIT, UnitField.UNIT_CURRENT_UFV_TRANSIT_STATE));
		idlst.add(OrdersField.ITMSRVTYPUNIT_STATUS);
		idlst.add(OrdersField.ITMSRVTYPUNIT_UNIT);
		idlst.add(OrdersField.ITMSRVTYPUNIT_RELATED_UNIT);
		for (Object istu : lst) {
			List<ValueObject> srvtypes;
			int qty = 0;			
			boolean isUnitRequested = false; 
			itmsrvtypunit = (ItemServiceTypeUnit) istu;
			if(ServiceOrderUnitStatusEnum.REQUESTED.equals(itmsrvtypunit.getItmsrvtypunitStatus())) {
				isUnitRequested = true;
			}
			
			unit = itmsrvtypunit.getItmsrvtypunitUnit();
			unitid = unit.getUnitId();
			if (!unitsMap.containsKey(unitid)) {
				int completedServices;
                int inProgressServices;
				vao = itmsrvtypunit.getValueObject(idlst);
				srvtypes = getServiceTypeUnits(unit, inSrvo);
				if (srvtypes != null) {
					qty = srvtypes.size();
				}
				completedServices = countServiceTypesForServicedUnits(inSrvo, unit);
				inProgressServices = countServiceTypesForInProgressUnits(inSrvo, unit);
				vao.setFieldValue(OrdersField.ITMSRVTYPUNIT_STATUS, decideServiceTypeUnitStatus(qty, completedServices, isUnitRequested, inProgressServices));
				vao.setFieldIfNotPresent(OrdersBizMetafield.ITMSRVTYPUNIT_TALLY, completedServices);
				vao.setFieldIfNotPresent(OrdersBizMetafield.ITMSRVTYPUNIT_QTY, qty);
				unitsMap.put(unitid, vao);
			}
		}
		return unitsMap;
	}
/**
 * countServiceTypesForInProgressUnits.
 * @param inSrvo ServiceOrder
 * @param inUnit Unit
 * @return int
 */
	private int countServiceTypesForInProgressUnits(ServiceOrder inSrvo, Unit inUnit) {
		// Counts this unit's rows on the order whose status is INPROGRESS; it is the in-progress
		// input to decideServiceTypeUnitStatus.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqField(
				OrdersField.ITMSRVTYPUNIT_GKEY).addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey())).addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey())).addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.INPROGRESS));
		return HibernateApi.getInstance().findCountByDomainQuery(dq);
	}

	/**
	 * groupUnitsForServiceTypes.
	 * @param inServiceOrder ServiceOrder
	 * @param inEventType EventType
	 * @return Map
	 */
	@Override
	public Map<String, ValueObject> groupUnitsForServiceTypes(ServiceOrder inServiceOrder, EventType inEventType) {
		// For each item of the order, takes the first service type whose event id matches, and
		// collects the units of its rows into one value object per unit id. When a unit appears
		// under several items, the first one seen wins. The value object carries the row status,
		// unit details and related unit.
		Map<String, ValueObject> unitsMap = new HashMap<String, ValueObject>();
		ItemServiceType type;
		ValueObject vao;
		ItemServiceTypeUnit typeUnit;
		List<ItemServiceType> lst;
		DomainQuery dq;
		MetafieldId evntTypeId = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
		String eventId = inEventType.getEvnttypeId();
		MetafieldIdList idlst = new MetafieldIdList();
		Set<ItemServiceTypeUnit> istus = null;
		idlst.add(OrdersField.ITMSRVTYPUNIT_STATUS);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_CATEGORY);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_VISIT_STATE);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_CURRENT_UFV_TRANSIT_STATE);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_PRIMARY_EQ_ID_FULL);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_LINE_OPERATOR_ID);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_PRIMARY_EQTYPE_ID);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID);
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_RELATED_UNIT);
		Set<ServiceOrderItem> items = inServiceOrder.getSrvoItems();
		for (Object item : items) {
			ServiceOrderItem serviceItem = (ServiceOrderItem) item;
			dq = QueryUtils.createDomainQuery("ItemServiceType").addDqPredicate(
					PredicateFactory.eq(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, serviceItem.getSrvoiGkey())).addDqPredicate(
					PredicateFactory.eq(evntTypeId, eventId));
			lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
			type = null;
			if (lst != null && !lst.isEmpty()) {
				type = lst.get(0);
			}
			if (type != null) {
				istus = type.getItemServiceTypeUnits();
			}
			if (istus != null) {
				for (Object istu : istus) {
					typeUnit = (ItemServiceTypeUnit) istu;
					if (!unitsMap.containsKey(typeUnit.getItmsrvtypunitUnit().getUnitId())) {
						vao = typeUnit.getValueObject(idlst);
						unitsMap.put(typeUnit.getItmsrvtypunitUnit().getUnitId(), vao);
					}
				}
			}
		}
		return unitsMap;
	}
/**
 * getServiceTypeUnits.
 * @param inUnit Unit
 * @param inSrvo ServiceOrder
 * @return List of ValueObject
 */
	@Override
	public List<ValueObject> getServiceTypeUnits(Unit inUnit, ServiceOrder inSrvo) {
		// Returns one value object per row of the unit on the order, holding the event type id and
		// status. Callers in this class use the list size as the number of services planned for
		// the unit.
		List<ValueObject> unitLst = new ArrayList<ValueObject>();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey())).addDqPredicate(
				PredicateFactory.eq(BookingField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey()));
		List<ItemServiceTypeUnit> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_ID);
		idlst.add(OrdersField.ITMSRVTYPUNIT_STATUS);
		for (Object istu : lst) {
			ItemServiceTypeUnit itmsrvtypunit = (ItemServiceTypeUnit) istu;
			unitLst.add(itmsrvtypunit.getValueObject(idlst));
		}
		return unitLst;
	}
/**
 * purgeItemServiceTypeUnit.
 * @param inUnit Unit
 */
	@Override
	public void purgeItemServiceTypeUnit(Unit inUnit) {
		// Deletes every row for the unit on any order, whatever its status, and leaves the planned
		// quantities on the service types as they were.
		ItemServiceTypeUnit itmsrvtypunit;
		DomainQuery unitsDq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqField(
				OrdersField.ITMSRVTYPUNIT_GKEY).addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey()));
		List<ItemServiceTypeUnit> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(unitsDq);
		if (lst != null && !lst.isEmpty()) {
			for (Object istu : lst) {
				itmsrvtypunit = (ItemServiceTypeUnit) istu;
				HibernateApi.getInstance().delete(itmsrvtypunit);
			}
		}
	}
/**
 * createServiceOrderThroughBillOfLading.
 * @param inBlGKey Serializable
 * @param inSrvoNbr String
 * @param inSrvoBillingParty ScopedBizUnit
 * @param inSrvoLine ScopedBizUnit
 * @param inSrvoCompletionDate Date
 * @param inSrvoNotes String
 * @param inSrvoEvntTypes Serializable
 * @return value object
 */
	@Override
	public ValueObject createServiceOrderThroughBillOfLading(Serializable inBlGKey, String inSrvoNbr, ScopedBizUnit inSrvoBillingParty, ScopedBizUnit inSrvoLine,
			Date inSrvoCompletionDate, String inSrvoNotes, Serializable[] inSrvoEvntTypes) throws BizViolation {
		// Creates or reuses an order tied to a bill of lading; a null BL gives null. The BL,
		// completion date and notes are set first. Each goods unit in the yard or pre-yard gets
		// rows for every requested event type, under the item for its equipment type. When the
		// item already exists, each service type gains one in quantity for a unit not yet
		// attached; a new item's types start at 1. For example, two units of one equipment type
		// give quantity 1 after the first and 2 after the second.
		if(inBlGKey == null) {
			return null;
		}
		EquipType equipTyp = null;
		ServiceOrderItem soi = null;
		BillOfLading bl = (BillOfLading)_hibernateApi.load(BillOfLading.class, inBlGKey);
		ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(inSrvoNbr, inSrvoBillingParty, inSrvoLine);
		srvo.setSrvoBillOfLading(bl);
		srvo.setSrvoCompletionDate(inSrvoCompletionDate);
		srvo.setSrvoNotes(inSrvoNotes);
		Set<BlGoodsBl> blBlgdsbls = bl.getBlBlGoodsBls();
		if(blBlgdsbls != null && !blBlgdsbls.isEmpty()) {
			for(Object blBlGoodsBl : blBlgdsbls) {			
				BlGoodsBl blGoodsBl = (BlGoodsBl)blBlGoodsBl;
				if(blGoodsBl != null && blGoodsBl.getBlgdsblGoodsBl() != null) {
					Unit unit = blGoodsBl.getBlgdsblGoodsBl().getGdsUnit();
					if(unit != null && isUnitInYardOrPriorToYardState(unit, true)) {
						Equipment eq = unit.getPrimaryEq();
						if(eq != null) {
							equipTyp = eq.getEqEquipType();
						}
						if(srvo.getSrvoBillOfLading() != null && !srvo.getSrvoBillOfLading().equals(bl)) {
							throw BizViolation.create(OrdersPropertyKeys.SERVICE_ORDER_IS_ALREADY_ASSOCIATED_TO_BILL_OF_LADING, 
									null, srvo.getSrvoNbr(), srvo.getSrvoBillOfLading().getBlNbr());
						}
						if(equipTyp != null) {
							soi = ServiceOrderItem.findServiceOrderItem(srvo, equipTyp);
							ItemServiceType itmSrvcTyp;
							ItemServiceTypeUnit istu;
							Long itmSrvcTypQty;
							EventType evntTyp;
							if(soi != null && srvo.getSrvoBillOfLading() != null) {
								for (Serializable inSrvoEvntType : inSrvoEvntTypes) {
									evntTyp = (EventType) (_hibernateApi.load(EventType.class, inSrvoEvntType));
									itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi, evntTyp);
									istu = ItemServiceTypeUnit.findItemServiceTypeUnit(unit, itmSrvcTyp);
									itmSrvcTypQty = itmSrvcTyp.getItmsrvtypQty();
									if(istu == null) {
										itmSrvcTyp.setItmsrvtypQty(itmSrvcTypQty + 1);
									}
								}
							}
							if (soi == null) {
								soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, equipTyp);
							}
							
							// Attaches the unit to each requested event's service type; a type
							// created here starts at quantity 1.
							for (Serializable inSrvoEvntType : inSrvoEvntTypes) {
								evntTyp = (EventType) (_hibernateApi.load(EventType.class, inSrvoEvntType));
								itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi, evntTyp, Long.valueOf(1));
								ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, itmSrvcTyp);
							}
						}
					}
				} 
			}
		}
		return srvo.getValueObject();
	}
/**
 * isUnitInYardOrPriorToYardState.
 * @param inUnit Unit
 * @param inIncludePreYardState boolean
 * @return boolean
 */
	private boolean isUnitInYardOrPriorToYardState(Unit inUnit, boolean inIncludePreYardState) {
		// True only for an ACTIVE or ADVISED unit with a live visit in the thread facility. With
		// the flag set, the transit state must be S10_ADVISED, S20_INBOUND, S30_ECIN or S40_YARD;
		// without it, only S30_ECIN or S40_YARD. A departed unit, or one with no live visit here,
		// gives false.
		UnitVisitStateEnum vState = inUnit.getUnitVisitState();
		Facility facility = ContextHelper.getThreadFacility();
		if(vState.equals(UnitVisitStateEnum.ACTIVE) || vState.equals(UnitVisitStateEnum.ADVISED)) {
			UnitFacilityVisit ufv = inUnit.getUfvForFacilityLiveOnly(facility);
			if(ufv != null) {
				UfvTransitStateEnum tState = ufv.getUfvTransitState();
				if(Boolean.TRUE.equals(inIncludePreYardState)) {
					if(tState.equals(UfvTransitStateEnum.S10_ADVISED) 
							|| tState.equals(UfvTransitStateEnum.S20_INBOUND)
							|| tState.equals(UfvTransitStateEnum.S30_ECIN)
							|| tState.equals(UfvTransitStateEnum.S40_YARD)) {
						return true;
					}
				} else if(Boolean.FALSE.equals(inIncludePreYardState)) {
					if(tState.equals(UfvTransitStateEnum.S30_ECIN) || tState.equals(UfvTransitStateEnum.S40_YARD)) {
						return true;
					}	
				}
			}
		}
		return false;
	}

	/**
	 * createServiceOrderThroughExportBooking.
	 * @param inOrdItmGKey Serializable
	 * @param inSrvoNbr String
	 * @param inSrvoBillingParty ScopedBizUnit
	 * @param inSrvoLine ScopedBizUnit
	 * @param inSrvoCompletionDate Date
	 * @param inSrvoNotes String
	 * @param inSrvoEvntTypes Serializable
	 * @return ValueObject
	 */
	@Override
	public ValueObject createServiceOrderThroughExportBooking(Serializable[] inOrdItmGKey, String inSrvoNbr, ScopedBizUnit inSrvoBillingParty, ScopedBizUnit inSrvoLine,
			Date inSrvoCompletionDate, String inSrvoNotes, Serializable[] inSrvoEvntTypes) throws BizViolation {
		// Handles each equipment order item in turn. The order number is looked up again for each
		// item, so every item feeds the same order. Units already found for an item, when in the
		// yard or pre-yard, are checked against the booking, given rows and linked to the booking.
		// An item with no units plans services by its sample equipment type without unit rows. The
		// result is the order's value object after the last item, or null for empty input.
		ValueObject valueObject = null;
		if(inOrdItmGKey == null || inOrdItmGKey.length == 0) {
			return null;
		}
		EquipType equipTyp;
		EquipmentOrderItem eoi;
		EqBaseOrder eqBo;
		UnitFinder unitFinder;
		Collection<Unit> units;
		Unit unit;
		Equipment eq;
		ServiceOrder srvo;
		EquipType eqTyp;
		for (Serializable anInOrdItmGKey : inOrdItmGKey) {
			eoi = (EquipmentOrderItem) (_hibernateApi.load(EquipmentOrderItem.class, anInOrdItmGKey));
			eqBo = eoi.getEqboiOrder();
			equipTyp = null;
			unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
			units = unitFinder.findUnitsForOrderItem(eoi);
			srvo = ServiceOrder.findOrCreateServiceOrder(inSrvoNbr, inSrvoBillingParty, inSrvoLine);
			if(!units.isEmpty()) {
				for (Object obj : units) {
					unit = (Unit) obj;
					if (unit != null && isUnitInYardOrPriorToYardState(unit, true)) {
						eq = unit.getPrimaryEq();
						if (eq != null) {
							equipTyp = eq.getEqEquipType();
						}
						// Rejects the call when the order is already tied to a different booking
						// before any rows are added for this unit.
						validateSrvoForBkg(eqBo, srvo.getSrvoNbr(), inSrvoBillingParty, inSrvoLine);
						createServiceOrderForUnits(equipTyp, unit, srvo, inSrvoEvntTypes, inSrvoCompletionDate, inSrvoNotes);
						srvo.setSrvoEqBaseOrder(eqBo);
					}
				}
			} else {
				validateSrvoForBkg(eqBo, srvo.getSrvoNbr(), inSrvoBillingParty, inSrvoLine);
				eqTyp = eoi.getEqoiSampleEquipType();
				createServiceOrderForUnits(eqTyp, null, srvo, inSrvoEvntTypes, inSrvoCompletionDate, inSrvoNotes);
				srvo.setSrvoEqBaseOrder(eqBo);
			}
			valueObject = srvo.getValueObject();
		}
		return valueObject;
	}
	
	/**
	 * Plans services for units that are already on terminal. After the order is found or created,
	 * each loaded visit's unit must have a primary equipment record. The item for its equipment
	 * type gets a service type per event with a default quantity of 1. createServiceTypeUnit then
	 * attaches the unit to every service type on that item and raises quantities as needed. For
	 * example, the first unit leaves quantity 1, and a second unit of the same type raises it to
	 * 2.
	 */
	public ValueObject createServiceOrderForActiveUnits(Serializable[] inUfvGkeys, String inSrvoNbr,
			ScopedBizUnit inSrvoBillingParty, ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate,
			String inSrvoNotes, Serializable[] inSrvoEvntTypes) throws BizViolation {
		if (inUfvGkeys == null || inUfvGkeys.length == 0) {
			return null;
		}
		
		ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(
	                 inSrvoNbr, inSrvoBillingParty, inSrvoLine);
	           srvo.setSrvoCompletionDate(inSrvoCompletionDate);
	           srvo.setSrvoNotes(inSrvoNotes);
		for(Serializable ufvGkey :inUfvGkeys) {
             UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.load(
            		 UnitFacilityVisit.class, ufvGkey);
             if(ufv != null) {       
             Unit u = ufv.getUfvUnit();
             if(u.getUnitPrimaryUe() == null) {
  				throw BizViolation.create(InventoryPropertyKeys.UNIT_PRIMARY_UE_NOT_FOUND, null, u.getUnitId());
  			}
             EquipType eqtyp = u.getUnitPrimaryUe().getUeEquipment().getEqEquipType();
             ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo,
                       eqtyp);
             for (Serializable inSrvoEvntType : inSrvoEvntTypes) {
                 EventType evntTyp = (EventType) (_hibernateApi.load(EventType.class,
                         inSrvoEvntType));
                 ItemServiceType.findOrCreateItemServiceType(soi, evntTyp, Long.valueOf(1));
             }
             // The UFV overload requires the unit to be ACTIVE or ADVISED and repeats the yard and
             // primary-equipment checks.
             createServiceTypeUnit(srvo, ufv, null);
		}
		}
		return srvo.getValueObject();
}

	@Override
	public void deleteUnitsForServiceOrder(ServiceOrder inSrvo, Unit inUnit) throws BizViolation {
		// Computes the unit's status the same way groupUnitsForServiceOrder does. With the
		// requested flag false, a unit with nothing started comes out NEW, and only NEW lets the
		// rows be deleted. When allowed, every row of the unit on this order is removed.
		List<ValueObject> srvtypes = getServiceTypeUnits(inUnit, inSrvo);
		int qty = 0;
		if (srvtypes != null) {
			qty = srvtypes.size();
		}
		int completedServices = countServiceTypesForServicedUnits(inSrvo, inUnit);
		int inProgressServices = countServiceTypesForInProgressUnits(inSrvo, inUnit);
		ServiceOrderUnitStatusEnum status = decideServiceTypeUnitStatus(qty, completedServices, false, inProgressServices);
		// Only units whose services have not started yet can be removed from the order
		if (!ServiceOrderUnitStatusEnum.NEW.equals(status) && !ServiceOrderUnitStatusEnum.REQUESTED.equals(status)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED, null, inUnit.getUnitId(), status);
		}
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey())).addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey()));
		List<ItemServiceTypeUnit> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		if (lst != null && !lst.isEmpty()) {
			for (Object istu : lst) {
				ItemServiceTypeUnit itmsrvtypunit = (ItemServiceTypeUnit) istu;
				HibernateApi.getInstance().delete(itmsrvtypunit);
			}
		}
	}

	/**
	 * Loads through the abstract base type, so any order subtype works. A null gkey gives null.
	 */
	public ScopedBizUnit getBillingParty(Serializable inServiceOrderGkey) {
		if (inServiceOrderGkey == null) {
			return null;
		}
		AbstractServiceOrder srvo = (AbstractServiceOrder) HibernateApi.getInstance().load(AbstractServiceOrder.class, inServiceOrderGkey);
		return srvo == null ? null : srvo.getSrvoBillingParty();
	}

	/**
	 * Returns the order number for the gkey, or null when the gkey is null.
	 */
	@Nullable
	public String getServiceOrderId(Serializable inServiceOrderGkey) {
		if (inServiceOrderGkey == null) {
			return null;
		}
		ServiceOrder srvo = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, inServiceOrderGkey);
		return srvo == null ? null : srvo.getSrvoNbr();
	}

	/**
	 * Creates a carrier-visit order; an existing order with the same number is rejected. The
	 * visit, completion date and notes are set, and the start date is set to the visit's ETA when
	 * one is known. A billing party with the line-operator role must be the same party as the
	 * line. Each requested event type gets a service type marked REQUESTED.
	 */
	public ValueObject createServiceOrderThroughCarrierVisit(CarrierVisit inCv, String inSrvoNbr,
			ScopedBizUnit inSrvoBillingParty, ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate, String inSrvoNotes,
			Serializable[] inSrvoEvntTypes) throws BizViolation {
		CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr(inSrvoNbr);
		if (cvso != null && cvso.getSrvoNbr().equals(inSrvoNbr)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_CVSO_NAME_ALREADY_EXISTS, null, cvso.getSrvoNbr());
		}
		cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder(inSrvoNbr, inSrvoBillingParty, inSrvoLine);
		cvso.setCvsoCarrierVisit(inCv);
		cvso.setSrvoCompletionDate(inSrvoCompletionDate);
		cvso.setSrvoNotes(inSrvoNotes);
		Date cvdETA = inCv.getCvCvd().getCvdETA();
		if (cvdETA != null) {
			cvso.setSrvoStartDate(cvdETA);
		}
		if (inSrvoBillingParty != null && inSrvoLine != null
				&& BizRoleEnum.LINEOP.equals(inSrvoBillingParty.getBzuRole()) && !inSrvoBillingParty.equals(inSrvoLine)) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_LINE, null,
					inSrvoBillingParty.getBzuId(), inSrvoLine.getBzuId());
		}
		for (Serializable inSrvType : inSrvoEvntTypes) {
			EventType evntTyp = (EventType) _hibernateApi.load(EventType.class, inSrvType);
			CarrierVisitServiceType srvType = CarrierVisitServiceType.findOrCreateServiceType(cvso, evntTyp);
			srvType.setCvsrvtypStatus(ServiceOrderUnitStatusEnum.REQUESTED);
		}
		return cvso.getValueObject();
	}
/**
 * validateSrvoForBkg.
 * @param inEqBo EqBaseOrder
 * @param inSrvoNbr String
 * @param inBillingParty ScopedBizUnit
 * @param inLineOperator ScopedBizUnit
 */
	private void validateSrvoForBkg(EqBaseOrder inEqBo, String inSrvoNbr, ScopedBizUnit inBillingParty, ScopedBizUnit inLineOperator) throws BizViolation {
		// Finds or creates the order by number, so this check can create it. It rejects the call
		// when the order is already linked to a different booking.
		ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(inSrvoNbr, inBillingParty, inLineOperator);
		if(srvo.getSrvoEqBaseOrder() != null && !srvo.getSrvoEqBaseOrder().equals(inEqBo)) {
			throw BizViolation.create(OrdersPropertyKeys.SERVICE_ORDER_IS_ALREADY_ASSOCIATED_TO_EXPORT_BOOKING, 
					null, srvo.getSrvoNbr(), srvo.getSrvoEqBaseOrder().getEqboNbr());
		}
	}
/**
 * createServiceOrderForUnits.
 * @param inEquipType EquipType
 * @param inUnit Unit
 * @param inSrvo ServiceOrder
 * @param inSrvoEvntTypes Serializable
 * @param inSrvoCompletionDate Date
 * @param inSrvoNotes String
 */
	private void createServiceOrderForUnits(EquipType inEquipType, Unit inUnit, ServiceOrder inSrvo,
											Serializable[] inSrvoEvntTypes, Date inSrvoCompletionDate, String inSrvoNotes) throws BizViolation {
		// With an equipment type, an existing item rejects a unit already attached to any of its
		// service types, reusing the completed-status message key; a missing item is created.
		// Then, for each event type, the service type is found or created, the unit is attached
		// when one is given, and the quantity grows by one whether or not a unit was given. For
		// example, an existing type at quantity 2 goes to 3. Completion date and notes are
		// overwritten on each call.
		ServiceOrderItem soi = null;
		if (inEquipType != null) {
		     soi = ServiceOrderItem.findServiceOrderItem(inSrvo, inEquipType);
		     if(soi != null && inUnit != null) {
		    	 Equipment eq = inUnit.getPrimaryEq();
		    	 String eqId = null;
		    	 if(eq != null) {
		    		 eqId = eq.getEqIdFull();
		    	 }
		    	 if(soi.getItemServiceTypes() != null) {
		    			Set<ItemServiceType> istSet = soi.getItemServiceTypes(); 
		    			for(Object itmsrvtyp : istSet) {
		    				ItemServiceType ist = (ItemServiceType)itmsrvtyp;
		    				ItemServiceTypeUnit istu = ItemServiceTypeUnit.findItemServiceTypeUnit(inUnit, ist);
		    				if(istu != null) {
		    					throw BizViolation.create(OrdersPropertyKeys.SERVICE_ORDER_UNIT_STATUS_COMPLETED, null, 
		    							ist.getItmsrvtypEventType().getEvnttypeId(), eqId, inSrvo.getSrvoNbr());
		    				}
		    			}
		    		}
		     }
		     if (soi == null) {
		     soi = ServiceOrderItem.findOrCreateServiceOrderItem(inSrvo,
		      inEquipType); 
		     }
		}
		ItemServiceType itmSrvcTyp;
		 Long qty;
		 EventType evntTyp;
		 for (Serializable inSrvoEvntType : inSrvoEvntTypes) {
		  evntTyp = (EventType) (_hibernateApi.load(EventType.class,
		    inSrvoEvntType));
		  itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi,
		    evntTyp);
		  qty = itmSrvcTyp.getItmsrvtypQty();
		  if (inUnit != null) {
		   ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(inUnit,
		     itmSrvcTyp);
		  }
		  itmSrvcTyp.setItmsrvtypQty(qty + 1);
		 }
		 inSrvo.setSrvoCompletionDate(inSrvoCompletionDate);
		 inSrvo.setSrvoNotes(inSrvoNotes);
	}
/**
 * decideServiceTypeUnitStatus.
 * @param inTotalUnits total number of units
 * @param inServicedUnits number of serviced units
 * @param inIsUnitRequested boolean
 * @param inInProgressUnits int
 * @return ServiceOrderUnitStatusEnum.
 */
	private ServiceOrderUnitStatusEnum decideServiceTypeUnitStatus(int inTotalUnits, int inServicedUnits, boolean inIsUnitRequested, int inInProgressUnits) {
		// With no services the status is NEW. With none completed or in progress, it is REQUESTED
		// or NEW depending on the flag. All completed gives COMPLETED, and anything else gives
		// INPROGRESS. For example, total 4, completed 4 gives COMPLETED; total 4, completed 1
		// gives INPROGRESS; total 4, completed 0, in progress 1 also gives INPROGRESS.
		if (inTotalUnits > 0) {
			if (inServicedUnits == 0 && inInProgressUnits == 0) {
				return inIsUnitRequested == true ? ServiceOrderUnitStatusEnum.REQUESTED : ServiceOrderUnitStatusEnum.NEW;
			} else if (inServicedUnits == inTotalUnits) {
				return ServiceOrderUnitStatusEnum.COMPLETED;
			} else {
				return ServiceOrderUnitStatusEnum.INPROGRESS;
			}
		}
		return ServiceOrderUnitStatusEnum.NEW;
	}
/**
 * countServiceTypesForServicedUnits.
 * @param inSrvo ServiceOrder
 * @param inUnit Unit
 * @return int
 */
	private int countServiceTypesForServicedUnits(ServiceOrder inSrvo, Unit inUnit) {
		// Counts this unit's rows on the order whose status is COMPLETED; it is the serviced-count
		// input to decideServiceTypeUnitStatus.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit").addDqField(
				OrdersField.ITMSRVTYPUNIT_GKEY).addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_UNIT, inUnit.getUnitGkey())).addDqPredicate(
				PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inSrvo.getSrvoGkey())).addDqPredicate(
				PredicateFactory.eq(OrdersField.ITMSRVTYPUNIT_STATUS, ServiceOrderUnitStatusEnum.COMPLETED));
		return HibernateApi.getInstance().findCountByDomainQuery(dq);
	}
/**
 * deleteItemServiceTypeUnit.
 * @param inItmSrvTypUnit ItemServiceTypeUnit
 */
	@Override
	public void deleteItemServiceTypeUnit(ItemServiceTypeUnit inItmSrvTypUnit) throws BizViolation {
		// Completed rows cannot be deleted. The error names the unit id, or null when the row has
		// no unit.
		if (ServiceOrderUnitStatusEnum.COMPLETED.equals(inItmSrvTypUnit.getItmsrvtypunitStatus())) {
			Unit unit = inItmSrvTypUnit.getItmsrvtypunitUnit();
			String unitId = null;
			if(unit != null) {
				unitId = unit.getUnitId();
			}

			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_CAN_NOT_BE_DELETED, null, unitId, ServiceOrderUnitStatusEnum.COMPLETED);
		}
		HibernateApi.getInstance().delete(inItmSrvTypUnit);
	}
/**
 * getServiceTypes.
 * @param inSrvo ServiceOrder
 * @return List of ValueObject
 */
	@Override
	public List<ValueObject> getServiceTypes(ServiceOrder inSrvo) {
		// Returns one value object per service type on the order, with the event type reference,
		// id, description, billable flag and the service type gkey. The same event appears once
		// for each item that carries it.
		List<ValueObject> eventLst = new ArrayList<ValueObject>();
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceType")
				.addDqField(ServiceOrderField.ITMSRVTYP_EVENT_TYPE_ID)
				.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYP_SRVO, inSrvo.getSrvoGkey()));
		List<ItemServiceType> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(OrdersField.ITMSRVTYP_EVENT_TYPE);
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE));
		idlst.add(OrdersField.ITMSRVTYP_GKEY);
		for (Object ist : lst) {
			ItemServiceType itmsrvtyp = (ItemServiceType) ist;
			eventLst.add(itmsrvtyp.getValueObject(idlst));
		}
		return eventLst;
	}
/**
 * getCarrierVisitServiceTypes.
 * @param inCvSrvo CarrierVisitServiceOrder
 * @return List of ValueObject
 */
	@Override
	public List<ValueObject> getCarrierVisitServiceTypes(CarrierVisitServiceOrder inCvSrvo) {
		// Carrier-visit counterpart: one value object per service type on the visit order, with
		// the same event fields and the service type gkey.
		List<ValueObject> eventLst = new ArrayList<ValueObject>();
		DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceType")
				.addDqField(ServiceOrderField.CVSRVTYP_EVENT_TYPE_ID)
				.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CVSRVTYP_SERVICE_ORDER, inCvSrvo.getSrvoGkey()));
		List<CarrierVisitServiceType> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(OrdersField.CVSRVTYP_EVENT_TYPE);
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION));
		idlst.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE));
		idlst.add(OrdersField.CVSRVTYP_GKEY);
		for (Object cvst : lst) {
			CarrierVisitServiceType srvtype = (CarrierVisitServiceType) cvst;
			eventLst.add(srvtype.getValueObject(idlst));
		}
		return eventLst;
	}
	
	/**
	 * Gets the CarrierVisitServiceOrder corresponding to the service order number & CarrierVisit.
	 * @param inCvsoNbr Carrier Visit Service Order nbr
	 * @param inCv CarrierVisit
	 * @return the CarrierVisitServiceOrder corresponding to the service order number & CarrierVisit, if it exist 
	 *                             else null is returned
	 */
	public Object findServiceOrderForRv(String inCvsoNbr, CarrierVisit inCv){
		// Returns the carrier-visit order matching both the number and the visit, or null.
		return CarrierVisitServiceOrder.findCvServiceOrderByCv(inCvsoNbr, inCv);
	}

	
	 /**
	  * Renames cargo-side field changes to the matching delivery-order fields before they are
	  * applied, removing each original so it is not applied twice. The quantity ordered is taken
	  * out of the changes and used only for the items. The order is saved before any item is
	  * created.
	  */
	 @SuppressWarnings("unchecked")
	  public void createDeliveryOrder (Serializable[] inLotGkeys,FieldChanges inFieldChanges) {
	      if(inFieldChanges.hasFieldChange(CargoBizMetafield.CRG_DO_CUST_REF)) {
	            String custRef = (String) InventoryCargoUtils.getOptionalField(CargoBizMetafield.CRG_DO_CUST_REF, inFieldChanges);
	            inFieldChanges.setFieldChange(ServiceOrderField.CRGSO_CUST_REF, custRef);
	            inFieldChanges.removeFieldChange(CargoBizMetafield.CRG_DO_CUST_REF);
	      }      
	      
	      if(inFieldChanges.hasFieldChange(CargoBizMetafield.CRG_DO_CARRIER_MODE)) {
	            LocTypeEnum carrierMode =
	                  (LocTypeEnum) InventoryCargoUtils.getOptionalField(CargoBizMetafield.CRG_DO_CARRIER_MODE, inFieldChanges);
	            inFieldChanges.setFieldChange(ServiceOrderField.CRGSO_CARRIER_MODE, carrierMode);
	            inFieldChanges.removeFieldChange(CargoBizMetafield.CRG_DO_CARRIER_MODE);           
	      }
	      
	      if(inFieldChanges.hasFieldChange(CargoBizMetafield.CRG_DO_ADDRESS_VAO)) {
	            ValueHolder[] addressVao =
	                  (ValueHolder[])InventoryCargoUtils.getOptionalField(CargoBizMetafield.CRG_DO_ADDRESS_VAO, inFieldChanges);
	            inFieldChanges.setFieldChange(OrdersBizMetafield.CRGSO_ADDRESS_VAO, addressVao);
	            inFieldChanges.removeFieldChange(CargoBizMetafield.CRG_DO_ADDRESS_VAO);
	      }
	      
	      if(inFieldChanges.hasFieldChange(CargoBizMetafield.CRG_DO_PIN)) {
	            String pin =
	                  (String) InventoryCargoUtils.getOptionalField(CargoBizMetafield.CRG_DO_PIN, inFieldChanges);
	            inFieldChanges.setFieldChange(ServiceOrderField.CRGSO_PIN, pin);
	            inFieldChanges.removeFieldChange(CargoBizMetafield.CRG_DO_PIN);
	      }
	      
	      Double qtyOrdered = null;	      
	      if(inFieldChanges.hasFieldChange(CargoBizMetafield.CRG_DO_QUANTITY_ORDERED)) {
	           qtyOrdered = (Double) InventoryCargoUtils.getOptionalField(CargoBizMetafield.CRG_DO_QUANTITY_ORDERED, inFieldChanges);
	           inFieldChanges.removeFieldChange(CargoBizMetafield.CRG_DO_QUANTITY_ORDERED);
	      }
	      
	      CargoServiceOrder crgso = new CargoServiceOrder();	     	      
	      crgso.applyFieldChanges(inFieldChanges);
	      _hibernateApi.save(crgso);
	      if(inLotGkeys != null) {   
	    	  // With one lot, the item uses the requested quantity, which may be null. With
	    	  // several lots, each item is ordered for that lot's whole quantity.
	    	  if (inLotGkeys.length == 1) {
	    		CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, inLotGkeys[0]);
	  	      	CargoServiceOrderItem.createCargoServiceOrderItem(lot, crgso, qtyOrdered);
	    	  } else {
	    		  for(Serializable  inLotGkey: inLotGkeys) {
					  CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, inLotGkey);
					  CargoServiceOrderItem.createCargoServiceOrderItem(lot, crgso, Double.valueOf(lot.getQuantity()));	          	
				  }
	    	  }
	      }  else {	
	    	  LOGGER.warn("No cargo lot selected");
	      }
	}

	/**
	 * Computes and returns the total quantity ordered (in Delivery Order Items) for a bl item.
	 *
	 * @param inBlItem
	 * @return
	 */
	@Override
	public Double getTotalOrderedQtyForBlItem(BlItem inBlItem) {
		// Sums the quantity ordered across delivery order items on the BL item, leaving out items
		// that are cancelled and items whose order is cancelled.
		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[] {
													      ServiceOrderStatusEnum.CANCELLED
														};

		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
					        .addDqAggregateField(AggregateFunctionType.SUM, OrdersField.CRGSOI_QTY_ORDERED)
						    .addDqPredicate(PredicateFactory.not(PredicateFactory.in(OrdersField.CRGSOI_STATUS, disallowedStatus)))
						    .addDqPredicate(PredicateFactory.not(PredicateFactory.in(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_STATUS, disallowedStatus)))
							.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_BL_ITEM, inBlItem.getBlitemGkey()));
			return QueryUtil.getQuerySum(dq);
	}

	/**
	 * Computes and returns the total quantity ordered (in Delivery Order Items) for a Lot.
	 *
	 * @param inCargoLot
	 * @return
	 */
	@Override
	public Double getTotalOrderedQtyForCargoLot(CargoLot inCargoLot) {
		// Same sum as for a BL item, restricted to items on the given cargo lot.
		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[] {
													      ServiceOrderStatusEnum.CANCELLED
														};

		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
					        .addDqAggregateField(AggregateFunctionType.SUM, OrdersField.CRGSOI_QTY_ORDERED)
						    .addDqPredicate(PredicateFactory.not(PredicateFactory.in(OrdersField.CRGSOI_STATUS, disallowedStatus)))
						    .addDqPredicate(PredicateFactory.not(PredicateFactory.in(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_STATUS, disallowedStatus)))
							.addDqPredicate(PredicateFactory.eq(OrdersField.CRGSOI_LOT, inCargoLot.getLotGkey()));
			return QueryUtil.getQuerySum(dq);
	}

	/**
	 * Finds rows for the order and event type, optionally narrowed to a related unit. Each row's
	 * unit id is used as a lot id and mapped to a cargo lot gkey. No rows gives null. The returned
	 * array has one entry per cargo lot found, so its length can differ from the number of rows.
	 */
	public Serializable[] findCargoLotsByServicesOrder(Serializable inServiceOrderNbr,  String inEvntTypeId, String inRelatedUnitId) {
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
			.addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
			.addDqField(ServiceOrderField.ITMSRVTYPUNIT_RELATED_UNIT)
			.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, inServiceOrderNbr))
			.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE_ID, inEvntTypeId));		
		if (inRelatedUnitId != null) {
			dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_RELATED_UNIT, inRelatedUnitId));
		}
		QueryResult result =  HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result.getTotalResultCount() == 0 ) {
			return null;
		}
		String[] lotIds = new String[result.getTotalResultCount()];

		for(int i=0; i<result.getTotalResultCount(); i++) {
			lotIds[i] = (String)result.getValue(i, ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID);
		}
		DomainQuery dq1 = QueryUtils.createDomainQuery("CargoLot")
			.addDqField(InventoryCargoField.LOT_GKEY)
			.addDqPredicate(PredicateFactory.in(InventoryCargoField.LOT_ID, lotIds));
		QueryResult result1 = HibernateApi.getInstance().findValuesByDomainQuery(dq1);
		Serializable[] lotGkeys = new Serializable[result1.getTotalResultCount()];
		for(int j=0; j<result1.getTotalResultCount(); j++) {
			lotGkeys[j] = (Serializable)result1.getValue(j, InventoryCargoField.LOT_GKEY);
		}
		return lotGkeys;		
	}

	/**
	 * Returns the order number of the first row whose unit id equals the given key and whose order
	 * number matches, or null when there is none.
	 */
	public String findServiceOrderForCargoLot(Serializable inLotGkey,
			String inServiceOrderId) {
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
			.addDqField(ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR)
			.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, inLotGkey))
			.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR, inServiceOrderId));
		QueryResult result =  HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result.getTotalResultCount() == 0 ) {
			return null;
		}
		return (String)result.getValue(0, ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR);
	}

	public Serializable findCargoServiceOrderByNbr(String inCrgSoNbr){
		Serializable csoGkey = null;
		// Returns the delivery order's gkey, or null when no delivery order has that number.
		CargoServiceOrder cso = CargoServiceOrder.findCargoServiceOrder(inCrgSoNbr);
		if(cso != null) {
			csoGkey = cso.getSrvoGkey();
		}
		return csoGkey;
	}

	public Serializable findActiveCargoServiceOrderByNbr(String inCrgSoNbr) {
		Serializable csoGkey = null;
		CargoServiceOrder cso = CargoServiceOrder.findCargoServiceOrder(inCrgSoNbr);
		// Returns the gkey only when the order's status is in ArgoUtils.ACTIVE_SRV_ORD_STATUSES;
		// otherwise null.
		if (cso != null && ArgoUtils.ACTIVE_SRV_ORD_STATUSES.contains(cso.getSrvoStatus())) {
			csoGkey = cso.getSrvoGkey();
		}
		return csoGkey;
	}

	public Serializable findServiceOrderByNbr(String inServiceOrderNbr) {
		Serializable srvoGkey = null;
		// Returns the gkey of the service order with that number, or null when there is none.
		ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(inServiceOrderNbr);
		if (srvo != null) {
			srvoGkey = srvo.getSrvoGkey();
		}
		return srvoGkey;
	}

	/**
	 * Returns the gkeys of the ItemServiceTypeUnit rows for the unit id; an unknown id gives an
	 * empty list.
	 */
	public List<Serializable> findServiceOrdersByUnitId(String inUnitId) {
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit");
		dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID, inUnitId));
		List<ItemServiceTypeUnit> result = (List<ItemServiceTypeUnit>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		List<Serializable> gkeys = new ArrayList<Serializable>();
		for(ItemServiceTypeUnit itemServiceTypeUnit : result) {
			gkeys.add(itemServiceTypeUnit.getItmsrvtypunitGkey());
		}
		return gkeys;
	}

	/**
	 * Returns the items when any exist. An empty or null result raises an error naming both the
	 * order number and the BL number.
	 */
	public List findCargoServiceOrderItemsByOrderNbrAndBL(String inServiceOrderNbr, String inBLNbr ) throws BizViolation {
		List csoi = CargoServiceOrderItem.findCargoServiceOrderItemsByOrderNbrAndBLNbr(inServiceOrderNbr, inBLNbr);
		if (csoi != null && !csoi.isEmpty()) {
			return csoi;
		} else {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CRGSO_SERVICE_ORDER_IS_NOT_ASSOCIATED_BL, null, inServiceOrderNbr, inBLNbr);
		}
	}
	
	
	/**
	 * Validate if the given service order active or not. If its not active or doesn't met the criteria with other inputs throws a validation exception.
	 * @param inServiceOrderNbr - Unique ID of the service order.
	 * @param inBlNbr - BL number on which the service order validate against.
	 * @param inBlItemNbr - BL Item number on which the service order validate against.
	 * @throws BizViolation
	 */
	public void validateCrgSrvOrdAndBl(@NotNull String inServiceOrderNbr, String inBlNbr, String inBlItemNbr) throws BizViolation {
		// Passes only when an active item exists for the order under the given BL and item
		// filters. On failure, the message depends on which of the BL number and BL item number
		// were supplied.
		if (!CargoServiceOrderItem.isActiveCrgSrvOrdItemsExistsForCrgSrvOrderAndBl(inServiceOrderNbr, inBlNbr, inBlItemNbr)) {
			if (inBlNbr != null && inBlItemNbr != null) {
				throw BizViolation.create(OrdersPropertyKeys.DELIVERY_ORDER_NOT_ASSOCIATED_WITH_BL_AND_ITEM, null, inServiceOrderNbr, inBlNbr, inBlItemNbr);
			} else if (inBlNbr != null) {
				throw BizViolation.create(OrdersPropertyKeys.DELIVERY_ORDER_NOT_ASSOCIATED_WITH_BL, null, inServiceOrderNbr,inBlNbr);
			} else if (inBlItemNbr != null) {
				throw BizViolation.create(OrdersPropertyKeys.DELIVERY_ORDER_NOT_ASSOCIATED_WITH_BL_ITEM, null, inServiceOrderNbr,inBlItemNbr);
			} else {
				throw BizViolation.create(OrdersPropertyKeys.ACTIVE_ITEM_NOT_FOUND_FOR_DELIVERY_ORDER, null, inServiceOrderNbr);
			}				
		}	
	}

	public Serializable[] findBLItemsForActiveCrgSrvOrdItems(String inServiceOrderNbr) {
		return findBLItemsForServicesOrder(inServiceOrderNbr, ArgoUtils.ACTIVE_SRV_ORD_STATUSES);
	}	

	public Serializable[] findBLItemsForServicesOrder(String inServiceOrderNbr) {
		return findBLItemsForServicesOrder(inServiceOrderNbr, null);
	}	

	/**
	 * A null or empty status list applies no status filter. The result holds one BL item gkey per
	 * matching item, so the same BL item can appear more than once.
	 */
	private Serializable[] findBLItemsForServicesOrder(String inServiceOrderNbr, List<ServiceOrderStatusEnum> inStatusEnums) {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrderItem")
			    .addDqField(ServiceOrderField.CRGSOI_BL_ITEM)
			    .addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGSOI_CARGO_SERVICE_ORDER_NBR, inServiceOrderNbr));
		
		if (inStatusEnums != null && !inStatusEnums.isEmpty()){
			dq.addDqPredicate(PredicateFactory.in(ServiceOrderField.CRGSOI_STATUS, inStatusEnums));
		}
		
		QueryResult result =  HibernateApi.getInstance().findValuesByDomainQuery(dq);
		Serializable[] blItemsGkeys = new Serializable[result.getTotalResultCount()];		
		for(int i=0; i<result.getTotalResultCount(); i++) {
			blItemsGkeys[i] = (Serializable)result.getValue(i, OrdersField.CRGSOI_BL_ITEM);
		}		
		return blItemsGkeys;		
	}
	
	/**
	 * Gets the Service Orders associated to the order supplied
	 * @param inEqBaseOrderGkey
	 * @return
	 */
	public Set<String> getServiceOrdersForOrder(Serializable inEqBaseOrderGkey) {
		// Collects the numbers of service orders linked to the equipment order into a set. The
		// loop runs from row 0 through getLastResult inclusive, and the iterator check skips the
		// loop when there are no rows.
		DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrder").addDqField(OrdersField.SRVO_NBR)
							.addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_EQ_BASE_ORDER, inEqBaseOrderGkey));
		QueryResult qr = Roastery.getHibernateApi().findValuesByDomainQuery(dq);

		Set<String> srvoNbrSet = new HashSet<String>();
		if (qr.getIterator().hasNext()) {
			for (int row = 0; row <= qr.getLastResult(); row++) {
				String srvoNbr = (String) qr.getValue(row, OrdersField.SRVO_NBR);
				srvoNbrSet.add(srvoNbr);
			}
		}
		return srvoNbrSet;
	}

	@Override
	public void updateRelatedEntity(@NotNull IEvent inEvent, @NotNull Serializable inWorkOrderGkey) throws  BizViolation{
		// Links the event to the work order only when it has no related entity yet. It then sets
		// the entity class, order number, order gkey and, as responsible party, the order's
		// billing party. An existing link is left as it is.
		Event event = (Event) inEvent;
		CargoWorkOrder workOrder = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, inWorkOrderGkey);
		//If the event has no related entity yet, link it to the work order and its billing party
		if (event.getEvntRelatedEntityGkey() == null) {
			event.setFieldValue(ServicesField.EVNT_RELATED_ENTITY_CLASS, "CargoWorkOrder");
			event.setFieldValue(ServicesField.EVNT_RELATED_ENTITY_ID, workOrder.getSrvoNbr());
			event.setFieldValue(ServicesField.EVNT_RELATED_ENTITY_GKEY, workOrder.getSrvoGkey());
			event.setFieldValue(ServicesField.EVNT_RESPONSIBLE_PARTY, workOrder.getSrvoBillingParty());
		} 
	}

	@Override
	public void updateWorkOrderStatus(@NotNull IEventType inEvent, Serializable inOrderGkey, Serviceable inServicedEntity, Double inQty) throws BizViolation {

		// A null or zero quantity counts as 1, and a negative one is rejected. For a cargo lot, an
		// event is first recorded against the unit carrying the lot's goods and linked to the work
		// order. The work-order item is looked up for the lot first, then at BL-item level without
		// a lot. A completed item is rejected, and built-in event types leave the quantity
		// untouched.
		boolean isCargoLotEntity = Boolean.FALSE;

		CargoWorkOrder workOrder;
		CargoLot crgLot = null;
		if (inQty == null || inQty.doubleValue() == 0) {
			inQty = 1.0;
		}

		if (inQty < 0) {
			throw new BizViolation(CargoPropertyKeys.ERRKEY_CRGWO_QUANTITY_CANNOT_BE_NEGATIVE, null, null, null, null);
		}
		LogicalEntityEnum entity = inServicedEntity.getLogicalEntityType();
		if (LogicalEntityEnum.CARGOLOT.equals(entity)) {
			crgLot = (CargoLot) inServicedEntity;
			isCargoLotEntity = Boolean.TRUE;
		}
		if (isCargoLotEntity) {
			Unit unit = crgLot.getLotGoods().getGdsUnit();

			ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
			IEvent evnt = servicesMgr.recordEvent(inEvent, "Event Recorded against Cargo Lot for Work Order",
					inQty, ServiceQuantityUnitEnum.UNKNOWN, null, unit, null, ArgoUtils.timeNow(), null, null, null, null);
			updateRelatedEntity(evnt, inOrderGkey);
		}

		if(inOrderGkey != null) {
			workOrder = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, inOrderGkey);
			CargoWorkOrderItem item = null;
			if(isCargoLotEntity) {
				item = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(crgLot.getLotBlitemInbound(), (EventType)inEvent, workOrder, crgLot);
			}
			if(item == null && crgLot != null) {
				item = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(crgLot.getLotBlitemInbound(), (EventType)inEvent, workOrder, null);
			}
			if(item != null && ServiceOrderUnitStatusEnum.COMPLETED.equals(item.getCrgwoiStatus())) {
				throw BizViolation.create(OrdersPropertyKeys.WORK_ORDER_ITEM_STATUS_COMPLETED, null, workOrder.getSrvoNbr());
			}
			if (item != null && !inEvent.isBuiltInEventType()) {
				updateWorkOrderItemQty(inQty, item);
			}
		} else {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY_CARGO_WORK_ORDER_REQUIRED_TO_UPDATE_STATUS, null);
		}
	}

	@Override
	public void updateWorkOrderItemQty(Double inQty, CargoWorkOrderItem inOrderItem) {
		// Adds the quantity to the completed total and sets the item INPROGRESS while it is below
		// the ordered amount, or COMPLETED once it reaches it. For example, with 10 ordered and 6
		// done, adding 3 gives 9 and INPROGRESS, while adding 4 gives 10 and COMPLETED. The order
		// then becomes COMPLETED if all items are complete, otherwise INPROGRESS when
		// updateOrderStatus returns true.
		Double qtyCompleted = inQty + inOrderItem.getCrgwoiQtyCompleted();
		Double qtyOrdered = inOrderItem.getCrgwoiQtyOrdered();
		if (qtyCompleted < qtyOrdered) {
				inOrderItem.setCrgwoiQtyCompleted(qtyCompleted);
				updateWorkOrderItemStatus(inOrderItem, ServiceOrderStatusEnum.INPROGRESS);
		} else if (qtyCompleted >= qtyOrdered) {
				inOrderItem.setCrgwoiQtyCompleted(qtyCompleted);
				updateWorkOrderItemStatus(inOrderItem, ServiceOrderStatusEnum.COMPLETED);
		}
		CargoWorkOrder workOrder = inOrderItem.getCrgwoiOrder();
		if (workOrder.isAllOrderItemsCompletedExceptCurrentItem(null)) {
			workOrder.setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
		} else if (workOrder.updateOrderStatus()) {
			workOrder.setSrvoStatus(ServiceOrderStatusEnum.INPROGRESS);
		}
	}
	@Override
	public void updateOrderStatus(IEventType inEventType, Serviceable inServicedEntity, Double inQty) {
		// Applies an event's quantity to the matching active work-order item. For a unit, it finds
		// the unit's cargo lot by unit id or by goods, and the visit details of the visit at its
		// truck position. For a cargo lot, the lot is used directly. Violations from the item
		// lookups are logged and not passed on.
		EventType resolvedEventType = EventType.resolveIEventType(inEventType);
		Double qty = inQty;
		if (resolvedEventType != null) {
			BlItem blItem = null;
			CargoLot cargoLot = null;
			BlItem donatingBlItem = null;
			CargoLot donatingCargoLot;
			LogicalEntityEnum entity = inServicedEntity.getLogicalEntityType();
			Long vvdGkey = null;

			if (LogicalEntityEnum.UNIT.equals(entity)) {
				Unit unit = (Unit) inServicedEntity;
				UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
				Long unitPosLocGkey = (ufv != null && ufv.getTruckPositionIfAvailable() != null) ? ufv.getTruckPositionIfAvailable().getPosLocGkey() : null;
				CarrierVisit cv = CarrierVisit.hydrate(unitPosLocGkey);
				VisitDetails vvd = (cv != null && cv.getCvCvd() != null) ? cv.getCvCvd() : null;
				vvdGkey = (vvd != null) ? vvd.getCvdGkey() : null;

				cargoLot = CargoLot.findCargoLotById(unit.getUnitId());
				if (cargoLot == null) {
					cargoLot = CargoLot.findCargoLotByGoods(unit.getUnitGoods().getGdsGkey());
				}
				blItem = (cargoLot != null ? cargoLot.getLotBlitemInbound() : null);

			} else if (LogicalEntityEnum.CARGOLOT.equals(entity)) {
				cargoLot = (CargoLot) inServicedEntity;
				blItem = cargoLot.getLotBlitemInbound();
			}
			// A lot split from another one keeps a reference to its donating lot. When the lot
			// itself has no item, the search moves up to the donating lot.
			donatingCargoLot = (cargoLot != null && cargoLot.getLotDonatingCargoLot() != null) ? CargoLot.hydrate(cargoLot.getLotDonatingCargoLot()) : null;
			CargoWorkOrderItem workOrderItem;

			try {
				if (cargoLot != null) {

					workOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(blItem, resolvedEventType, null, cargoLot);
					if (workOrderItem == null && donatingCargoLot != null) {
						//for load and deliver events, use the donating lot's own donating lot when the truck transaction is direct
						if (EventEnum.CARGO_LOAD.getKey().equals(resolvedEventType.getEvnttypeId()) || EventEnum.CARGO_DELIVER.getKey().equals(resolvedEventType.getEvnttypeId())) {
							CargoLot cwoiLot = (donatingCargoLot.getLotDonatingCargoLot() != null) ? CargoLot.hydrate(donatingCargoLot.getLotDonatingCargoLot()) : null;
							ArgoRoadManager argoRoadManager = (ArgoRoadManager) Roastery.getBean("argoRoadManager");
							// For load and deliver, the donating lot's own donating lot replaces
							// it when the road manager reports a direct truck transaction for that
							// lot and visit.
							if(cwoiLot != null && argoRoadManager.isTruckTranDirect(cwoiLot.getLotGkey(), vvdGkey)){
								donatingCargoLot = cwoiLot;
							}
						}
						donatingBlItem = donatingCargoLot.getLotBlitemInbound();
						if (EventEnum.CARGO_WRAP.getKey().equals(resolvedEventType.getEvnttypeId()) || EventEnum.CARGO_UNWRAP.getKey().equals(resolvedEventType.getEvnttypeId())) {
							Double pkgwt = (donatingBlItem != null && donatingBlItem.getBlitemPackageWeightKg() != null) ? donatingBlItem.getBlitemPackageWeightKg().doubleValue() : 1.0;
							qty = inQty / pkgwt;
						}
						workOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(donatingBlItem, resolvedEventType, null, donatingCargoLot);

					}
					if (workOrderItem == null) {
						//fall back to a lookup by the lot's BL item alone
						workOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(cargoLot.getLotBlitemInbound(), resolvedEventType, null, null);
					}
					// The quantity is applied only when the event type applies to the same kind of
					// entity as the one serviced, unit to unit or cargo lot to cargo lot.
					if (workOrderItem != null && ((LogicalEntityEnum.UNIT.equals(inEventType.getAppliesToEntityType()) && LogicalEntityEnum.UNIT.equals(inServicedEntity.getLogicalEntityType())) || (LogicalEntityEnum.CARGOLOT.equals(inEventType.getAppliesToEntityType()) && LogicalEntityEnum.CARGOLOT.equals(inServicedEntity.getLogicalEntityType())))) {
						if (inQty == null) {
							inQty = new Double(1);
						}
						// Goes through the bean registered as serviceOrderManager rather than
						// calling the method on this instance directly.
						getMngr().updateWorkOrderItemQty(inQty, workOrderItem);
					}
				}
			} catch (BizViolation inBizViolation) {
				LOGGER.error("updateOrderStatus : Exception occurred while finding active open cargo work order");
			}
		}
	}

	/**
	 * Looks up the "serviceOrderManager" bean from Roastery on each call.
	 */
	private static ServiceOrderManager getMngr() {
		return (ServiceOrderManager)
		Roastery.getBean( "serviceOrderManager");
	}
	/**
	 * Null items are ignored. The status change is flushed at once, like the unit-row update.
	 */
	private void updateWorkOrderItemStatus(CargoWorkOrderItem inOrderItem, ServiceOrderStatusEnum inStatus) {
		if (inOrderItem != null) {
			inOrderItem.setCrgwoiStatus(inStatus);
			HibernateApi.getInstance().update(inOrderItem);
			HibernateApi.getInstance().flush();
		}
	}

	@Override
	public void assignServiceOrderToUnit(ServiceOrder inServiceOrder, UnitFacilityVisit inUfv) throws BizViolation {
		// Null inputs are logged and ignored. The item is chosen by the unit's equipment type, and
		// a missing item is recorded as an XPS inbound integration error instead of being thrown.
		// For each service type, an event that is not allowed on the unit aborts the loop with
		// that violation. Otherwise the event is recorded with the order's billing party as
		// responsible party, and the order status is updated. A failure in that step is recorded
		// as an integration error, and the loop moves on to the next type.
		if (inServiceOrder == null || inUfv == null) {
			LOGGER.warn("Either service order ID or UFV is null");
			return;
		}
		ServiceOrderItem soi = ServiceOrderItem.findServiceOrderItem(inServiceOrder, inUfv.getUfvUnit().getPrimaryEq().getEqEquipType());
		if (soi == null) {
			//Add to xps_error as service order Item not found for the equipment
			getNoticeManager().recordIntegrationError(IntegrationTypeEnum.XPS_INBOUND,
					BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND, null,
							inServiceOrder.getSrvoNbr(), inUfv.getUfvUnit().getPrimaryEq().getEqEquipType().getEqtypId()));
			return;
		}

		Set<ItemServiceType> itemServiceTypes = soi.getItemServiceTypes();
		List<Serializable> srvoEvntTypes = new ArrayList<Serializable>(itemServiceTypes.size());
		TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext())
										.getMessageTranslator().getMessage(ArgoPropertyKeys.UNIT_SERVICE_ORDER_EVENT_NOTE, null);


		for(ItemServiceType st : itemServiceTypes) {
			EventType evntType = st.getItmsrvtypEventType();
			srvoEvntTypes.add(evntType.getPrimaryKey());

			ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
			BizViolation bizViolation = servicesMgr.verifyEventAllowed(evntType, inUfv.getUfvUnit());
			if (bizViolation != null) {
				throw bizViolation;
			}
			try {
					Event evnt = (Event) servicesMgr.recordEvent(evntType, null, null, null,
							inServiceOrder.getSrvoBillingParty(), inUfv.getUfvUnit(), null);
				updateServiceOrderStatus(evnt, inServiceOrder.getSrvoGkey(), inUfv.getUfvUnit());
			} catch (BizViolation inBizViolation) {
				//record the failure as an integration error
				getNoticeManager().recordIntegrationError(IntegrationTypeEnum.XPS_INBOUND, inBizViolation);
			}

		}
	}

	@Override
	public Double getTotalWorkOrderedQtyForBlItem(BlItem inBlItem) {
		// Sums the quantity ordered across work-order items on the BL item, leaving out cancelled
		// items and items of cancelled work orders.
		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[] {
				ServiceOrderStatusEnum.CANCELLED
		};

		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem")
				.addDqAggregateField(AggregateFunctionType.SUM, OrdersField.CRGWOI_QTY_ORDERED)
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(OrdersField.CRGWOI_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(ServiceOrderField.CRGWOI_CARGO_WORK_ORDER_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_BL_ITEM, inBlItem.getBlitemGkey()));
		return QueryUtil.getQuerySum(dq);
	}

	@Override
	public Double getTotalWorkOrderedQtyForCargoLot(CargoLot inCargoLot) {
		// Same sum as for a BL item, restricted to work-order items on the cargo lot.
		ServiceOrderStatusEnum[] disallowedStatus = new ServiceOrderStatusEnum[] {
				ServiceOrderStatusEnum.CANCELLED
		};

		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrderItem")
				.addDqAggregateField(AggregateFunctionType.SUM, OrdersField.CRGWOI_QTY_ORDERED)
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(OrdersField.CRGWOI_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactory.not(PredicateFactory.in(ServiceOrderField.CRGWOI_CARGO_WORK_ORDER_STATUS, disallowedStatus)))
				.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_LOT, inCargoLot.getLotGkey()));
		return QueryUtil.getQuerySum(dq);
	}

	@Override
	public void assignLotToWrkOrdItem(CargoWorkOrder inWrkOrd, CargoLot inCargoLot, EventType inEventType)throws BizViolation {
		 // Looks for the order's active item at BL-item level, without a lot. When there is none,
		 // a lot-level item with quantity 1 and the fixed notes is created; otherwise the existing
		 // item is moved onto the lot and given those notes.
		 CargoWorkOrderItem item = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(inCargoLot.getLotBlitemInbound(), inEventType, inWrkOrd, null);
		 if(item == null) {
		 	 CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(inCargoLot, inEventType, new Double(1.0), inWrkOrd, NOTES);         
		 }else {
			 item.setCrgwoiLot(inCargoLot);
	         item.setCrgwoiNotes(NOTES);
	        }               
	  }

	/**
	 * This method returns a query for the open work orders of the bls of the given cargo lots.
	 * @param inCargoLotKeys list of cargo lot
	 * @return Work order query for the bl's, or null if no bl was found.
	 */
	public DomainQuery getWorkOrdersForCargoLotBls(@NotNull List<Serializable> inCargoLotKeys) {
		// Lots that do not load are skipped. Every other lot adds the key of its inbound BL, so
		// repeats are possible. With no keys left, the result is null instead of a query.
		List<Serializable> blKeys = new ArrayList<Serializable>();
		CargoLot cargoLot;
		for (Serializable entityKey : inCargoLotKeys) {
			cargoLot = CargoLot.hydrate(entityKey);
			if (cargoLot == null) {
				continue;
			}
			blKeys.add(cargoLot.getLotBlitemInbound().getBlitemBl().getPrimaryKey());
		}
		if(blKeys.isEmpty()) {
			return null;
		}
		return addBlFilter(blKeys);		
	}

	private DomainQuery addBlFilter(List<Serializable> inBlKeys) {
		// Selects open (NEW or INPROGRESS) work orders with their number and billing party id,
		// ordered by number. A subquery keeps only orders that have a non-completed item on one of
		// the given BLs.
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder").addDqField(OrdersField.SRVO_NBR).addDqField(MetafieldIdFactory.getCompoundMetafieldId(
				OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID)).addDqPredicate(PredicateFactory.in(OrdersField.SRVO_STATUS, new Object[]{ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS})).addDqOrdering(Ordering.asc(OrdersField.SRVO_NBR));
		//now filter out the workOrders by BL
		DomainQuery dqWorkOrder = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqField(OrdersField.CRGWOI_ORDER).setDqFieldsDistinct(true).addDqPredicate(PredicateFactory.in(OrdersField.CRGWOI_BILL_OF_LADING, inBlKeys)).addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED));
		if (dqWorkOrder != null) {
			dq.addDqPredicate(PredicateFactoryBase.subQueryIn(dqWorkOrder, OrdersField.SRVO_GKEY));
		}
		return dq;
	}

	/**
	 * This method returns the object of CargoWorkOrder based on given work order nbr.
	 * @param inCargoWorkOrderNbr work order nbr
	 * @return Object of CargoWorkOrder class based on given work order nbr.
	 */
	public ValueObject getCargoWorkOrderDetail(@NotNull String inCargoWorkOrderNbr) {
		// Returns null when no work order has that number; otherwise the value object built below.
		CargoWorkOrder cargoWorkOrder = CargoWorkOrder.findCargoWorkOrder(inCargoWorkOrderNbr, null);
		if(cargoWorkOrder == null) {
			return null;
		}
		return getCargoWorkOrderVao(cargoWorkOrder);
	}

	private ValueObject getCargoWorkOrderVao(CargoWorkOrder inCargoWorkOrder){
		// The billing party and line are stored as primary keys, not entities, and stay null when
		// unset.
		ValueObject vao = new ValueObject("CargoWorkOrder");
		vao.setFieldValue(InventoryBizMetafield.SRVO_BILLING_PARTY, (inCargoWorkOrder.getSrvoBillingParty() != null) ? inCargoWorkOrder.getSrvoBillingParty().getPrimaryKey() : null);
		vao.setFieldValue(InventoryBizMetafield.SRVO_LINE, (inCargoWorkOrder.getSrvoLine() != null) ? inCargoWorkOrder.getSrvoLine().getPrimaryKey() : null);
		vao.setFieldValue(InventoryBizMetafield.SRVO_COMPLETION_DATE, inCargoWorkOrder.getSrvoCompletionDate());
		vao.setFieldValue(InventoryBizMetafield.SRVO_NOTES, inCargoWorkOrder.getSrvoNotes());
		return vao;
	}

	/**
	 * This method returns the object of CargoWorkOrder based on given work order gKey.
	 * @param inCargoWorkOrderGkey work order gKey
	 * @return Object of CargoWorkOrder class based on given work order gKey.
	 */
	public ValueObject getCargoWorkOrderDetail(@NotNull Long inCargoWorkOrderGkey) {
		// Loads by gkey and builds the same value object as the lookup by number.
		CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
		return getCargoWorkOrderVao(cargoWorkOrder);
	}

	/**
	 * This method creates/updates new work order.
	 * If work order gKey is null then new work order will be created otherwise existing work order will be updated.
	 * @param inSrvoBillingParty Service order billing party
	 * @param inCargoWorkOrderGkey work order gkey
	 * @param inSrvoLine service order line operator
	 * @param inSrvoCompletionDate service order completion date
	 * @param inSrvoNotes service order notes
	 * @return work order gkey
	 */
	public Serializable createUpdateWorkOrder(@NotNull ScopedBizUnit inSrvoBillingParty, Serializable inCargoWorkOrderGkey, ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate, String inSrvoNotes) {
		// A null gkey creates a new work order. Otherwise the line, completion date and notes are
		// updated, while the billing party is left as it was. Returns the order's key, or null
		// when the gkey does not load.
		CargoWorkOrder cargoWorkOrder = null;
		if(inCargoWorkOrderGkey == null ) {
			cargoWorkOrder = CargoWorkOrder.createWorkOrder(inSrvoBillingParty, inSrvoLine, null, inSrvoCompletionDate, inSrvoNotes);
		} else {
			cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
			if(cargoWorkOrder != null) {
				cargoWorkOrder.setSrvoLine(inSrvoLine);
				cargoWorkOrder.setSrvoCompletionDate(inSrvoCompletionDate);
				cargoWorkOrder.setSrvoNotes(inSrvoNotes);
			}
		}
		Serializable cargoWorkOrderKey = (cargoWorkOrder != null) ? cargoWorkOrder.getPrimaryKey() : null;
		return cargoWorkOrderKey;
	}

	/**
	 * This method creates/updates new work order item.
	 * If work order item exists for given parameters then item will be updated otherwise new work order item will be created.
	 * @param inCargoWorkOrderGkey work order gkey
	 * @param inBlItemGkey BL item gkey
	 * @param inEventTypeGkey event type gkey
	 * @param inCargoLotGkey cargo gkey
	 */
	public void createUpdateWorkOrderItem(@NotNull Serializable inCargoWorkOrderGkey, @NotNull Serializable inBlItemGkey, @NotNull Serializable[] inEventTypeGkey, Serializable inCargoLotGkey) throws BizViolation{
		// Returns without a change when the order, BL item or given lot does not load. The
		// quantity is the BL item's quantity, or the lot's quantity when a lot is given. For each
		// event type, an active item on this order, BL item and lot gains that quantity when it is
		// positive; otherwise a new BL-level or lot-level item is created. For example, a BL item
		// of 100 ordered twice gives 200.
		CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
		if (cargoWorkOrder == null) {
			return;
		}
		Double workOrderItemQty = 0.0;
		BlItem blItem = BlItem.hydrate(inBlItemGkey);
		if (blItem == null) {
			return;
		}
		workOrderItemQty = blItem.getBlitemQuantity();
		CargoLot cargoLot = null;
		if (inCargoLotGkey != null) {
			cargoLot = CargoLot.hydrate(inCargoLotGkey);
			if (cargoLot == null) {
				return;
			}
			workOrderItemQty = cargoLot.getLotQuantity();
		}
		for (Serializable srvoEvntType : inEventTypeGkey) {
			CargoWorkOrderItem workOrderItem;
			EventType evntTyp = EventType.hydrate(srvoEvntType);
			workOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(blItem, evntTyp, cargoWorkOrder, cargoLot);
			if (workOrderItem == null) {
				if(cargoLot == null) {//This is for BL
					CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(blItem, evntTyp, workOrderItemQty, cargoWorkOrder, null, null);
				} else {//This is for Lot
					CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(cargoLot, evntTyp, workOrderItemQty, cargoWorkOrder, null);
				}
			} else {//increase the quantity if it is already ordered
				if(workOrderItemQty > 0.0) {
					workOrderItem.setCrgwoiQtyOrdered(workOrderItem.getCrgwoiQtyOrdered() + workOrderItemQty);
				}
			}
		}
	}

	/**
	 * This method returns the existing work orders for given bl items.
	 * @param inBlItemKeys list of bl item
	 * @return existing work order nbr list for given bl items.
	 */
	public QueryResult getWorkOrdersForBlItemBls(@NotNull  List<Serializable> inBlItemKeys) throws BizViolation{
		// Requires a billing party and adds its id to the selected fields.
		List<Serializable> blKeys = getBlGkeys(inBlItemKeys);
		if(blKeys == null) {
			return null;
		}
		DomainQuery domainQuery = getCargoWorkOrderNumberFromBL(blKeys,true);
		return HibernateApi.getInstance().findValuesByDomainQuery(domainQuery);
	}

	/**
	 * This method returns the existing work orders without billing party for given bl items.
	 * @param inBlItemKeys list of bl item
	 * @return existing work order nbr list for given bl items.
	 */
	public QueryResult getWorkOrdersForBlItemWithoutBillingParty(@NotNull List<Serializable> inBlItemKeys){
		// Restricts to work orders without a billing party.
		List<Serializable> blKeys = getBlGkeys(inBlItemKeys);
		if(blKeys == null) {
			return null;
		}
		DomainQuery domainQuery = getCargoWorkOrderNumberFromBL(blKeys, false);
		return HibernateApi.getInstance().findValuesByDomainQuery(domainQuery);
	}

	/**
	 * Maps BL item keys to the keys of their bills of lading. Items that do not load are skipped,
	 * repeats are kept, and the result is never null.
	 */
	private List<Serializable> getBlGkeys(@NotNull List<Serializable> inBlItemKeys){
		List<Serializable> blKeys = new ArrayList<Serializable>();
		BlItem blItem;
		for (Serializable blItemKey : inBlItemKeys) {
			blItem = BlItem.hydrate(blItemKey);
			if (blItem == null) {
				continue;
			}
			blKeys.add(blItem.getBlitemBl().getPrimaryKey());
		}
		return blKeys;
	}

	/**
	 * With the flag set, only orders with a billing party are returned and its id is selected;
	 * otherwise only orders without one. In both cases orders must be NEW or INPROGRESS, sorted by
	 * number, and have a non-completed item on one of the BLs.
	 */
	private DomainQuery getCargoWorkOrderNumberFromBL(List<Serializable> inBlKeys,boolean inIsBLMandatory) {
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder")
				.addDqField(OrdersField.SRVO_NBR);
		if (inIsBLMandatory) {
			dq.addDqField(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID))
				.addDqPredicate(PredicateFactory.isNotNull(OrdersField.SRVO_BILLING_PARTY));
		}
		else{
			dq.addDqPredicate(PredicateFactory.isNull(OrdersField.SRVO_BILLING_PARTY));
			}
		dq.addDqPredicate(PredicateFactory.in(OrdersField.SRVO_STATUS, new Object[]{ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS}));
		dq.addDqOrdering(Ordering.asc(OrdersField.SRVO_NBR));
		//now filter out the workOrders by BL
		DomainQuery dqWorkOrder = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqField(OrdersField.CRGWOI_ORDER)
				.setDqFieldsDistinct(true).addDqPredicate(PredicateFactory.in(OrdersField.CRGWOI_BILL_OF_LADING, inBlKeys))
				.addDqPredicate(PredicateFactory.ne(OrdersField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED));
		if (dqWorkOrder != null) {
			dq.addDqPredicate(PredicateFactoryBase.subQueryIn(dqWorkOrder, OrdersField.SRVO_GKEY));
		}
		return dq;
	}

	/**
	 * Returns a query for the open Work Orders that have been associated with a Cargo Lot. If Event Type Gkey is passed,
	 * then the query is further restricted by the Event Type.
	 *
	 * @param inLotGkey
	 * @param inEventType
	 * @return
	 * @throws BizViolation
	 */
	public DomainQuery getWorkOrderAssociatedWithCargoLot(Serializable inLotGkey, Serializable inEventType) throws BizViolation{
		// The subquery keeps NEW or INPROGRESS items, optionally narrowed to the lot and the event
		// type; the outer query returns the open orders that own them. With both arguments null,
		// every open order with an open item is returned.
		DomainQuery subQuery = QueryUtils.createDomainQuery("CargoWorkOrderItem").addDqField(OrdersField.CRGWOI_ORDER)
				.setDqFieldsDistinct(true)
				.addDqPredicate(PredicateFactory.in(OrdersField.CRGWOI_STATUS, new ServiceOrderStatusEnum[]{ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS}));
		if (inLotGkey != null) {
			subQuery.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_LOT, inLotGkey));
		}
		if(inEventType != null) {
			subQuery.addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_EVNT_TYP, inEventType));
		}
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder")
				.addDqField(OrdersField.SRVO_NBR)
				.addDqField(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID));
		dq.addDqPredicate(PredicateFactory.in(OrdersField.SRVO_STATUS, new Object[]{ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS}));
		if (subQuery != null) {
			dq.addDqPredicate(PredicateFactoryBase.subQueryIn(subQuery, OrdersField.SRVO_GKEY));
		}
		return dq;
	}

	@Override
	public Map<String, ValueObject> groupServiceTypesForArchiveServiceOrder(ArchiveServiceOrder inSrvo) {
		// Archive counterpart of groupServiceTypesForServiceOrder. It gives one entry per event
		// type id, with the total quantity asked for per archived order and event, and no status
		// or tally.
		Map<String, ValueObject> srvtypsmap = new HashMap<String, ValueObject>();
		MetafieldId arItmsrvtypSrvoMetaField = MetafieldIdFactory.getCompoundMetafieldId(OrdersArchiveField.AR_ITMSRVTYP_SERVICE_ORDER_ITEM, OrdersArchiveField.AR_SRVOI_SERVICE_ORDER);
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveItemServiceType").addDqPredicate(
				PredicateFactory.eq(arItmsrvtypSrvoMetaField,	inSrvo.getArSrvoGkey()));
		List<ArchiveItemServiceType> lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		ArchiveItemServiceType itmsrvtyp;
		String evnttypId;
		ValueObject vao;
		MetafieldIdList idlst = new MetafieldIdList();
		idlst.add(OrdersArchiveField.AR_ITMSRVTYP_EVENT_TYPE_ID);
		int totalunits;
		for (Object srvtyp : lst) {
			itmsrvtyp = (ArchiveItemServiceType) srvtyp;
			evnttypId = itmsrvtyp.getArItmsrvtypEventTypeId();
			if (!srvtypsmap.containsKey(evnttypId)) {
				vao = itmsrvtyp.getValueObject(idlst);
				totalunits = itmsrvtyp.getQtyForArServiceOrderAndEventType(inSrvo, evnttypId);
				vao.setFieldIfNotPresent(OrdersArchiveField.AR_ITMSRVTYP_QTY, totalunits);
				srvtypsmap.put(evnttypId, vao);
			}
		}
		return srvtypsmap;
	}

	/**
	 * Find the work order gkey by a given order nbr.
	 * @param inWorkOrderNumber Order number
	 * @return Primary key of corresponding work order.
	 */
	public Serializable getWorkOrderGkey(String inWorkOrderNumber){

		// Returns the first matching work order's key, or null when none exists.
		DomainQuery dq = QueryUtils.createDomainQuery("CargoWorkOrder").addDqPredicate(
				PredicateFactory.eq(OrdersField.SRVO_NBR, inWorkOrderNumber));
		Serializable[] primaryKeys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
		return (primaryKeys != null && primaryKeys.length !=0 ) ? primaryKeys[0] : null;
	}

	/**
	 * Find service ordernbr for unit events.
	 * @param inEventGkeys are the unit event gkeys
	 * @return Number of the service order linked to the events, or null if none.
	 */
	public String getServiceOrderForUnitEvents(Collection<Serializable> inEventGkeys) {
		// Returns the order number of the first row linked to any of the events, or null when none
		// is linked. The query sets no ordering, so which order comes first is not fixed when
		// several match.
		DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
				.addDqField(ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR).
						addDqPredicate(PredicateFactory.in(ServiceOrderField.ITMSRVTYPUNIT_EVENT, inEventGkeys));
		HibernateApi.getInstance().findValuesByDomainQuery(dq);
		QueryResult result =  HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result.getTotalResultCount() == 0 ) {
			return null;
		}
		return (String)result.getValue(0, ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR);
	}

	/**
	 * Get the notice manager.
	 * @return NoticeManager
	 */
	private NoticeManager getNoticeManager() {
		// Looks up the "noticeManager" bean from Roastery on each call; it receives the
		// integration errors.
		return  (NoticeManager)Roastery.getBean("noticeManager");
	}

	private static final Logger LOGGER = Logger.getLogger(ServiceOrderManagerPea.class);
	/**
	 * Notes text written on work-order items by assignLotToWrkOrdItem.
	 */
	private static final String NOTES = "CargoLot Assigned";
}
