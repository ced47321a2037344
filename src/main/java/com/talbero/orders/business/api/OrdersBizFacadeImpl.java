/*
 * Implements the orders portal facade with five independent lookups: resolving an equipment
 * order's primary key from its id, line operator and optional vessel visit, while checking the
 * order's logical type; deriving a booking's unit category from two routing points, falling back
 * to EXPORT; collecting the keys of hazard records owned by an order and its items; formatting an
 * order's temperature requirement; and turning archived service events for cargo lots into value
 * objects. Lookup problems are reported by appending a BizViolation to the caller's
 * MessageCollector and returning null instead of throwing. Collaborating beans are fetched from
 * Roastery on each call, and no state is kept between calls.
 */
package com.talbero.orders.business.api;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.portal.IOrdersBizFacade;
import com.talbero.services.ServicesArchiveField;
import com.talbero.services.business.event.ArchiveEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OrdersBizFacadeImpl implements IOrdersBizFacade {

    /**
     * Checks run in a fixed order: line operator, then the vessel visit if one is given, then the
     * unique order lookup, then the type check. Each failure appends exactly one violation and
     * returns null at once. A null result with no new message means the finder returned no order,
     * because equipOrderGkey then stays null.
     */
    @Override
    @Nullable
    public Serializable findEquipmentOrderGkeysForIdAndType(UserContext inUserContext,
                                                            MessageCollector inMessageCollector,
                                                            LogicalEntityEnum inLogicalEntityType,
                                                            String inOrderId,
                                                            String inLineOperatorId,
                                                            String inVesselVisitId) {
        /*
		 * Validate parameters
		 */

		// Make sure the line operator exists
        LineOperator lineOp = (LineOperator) ScopedBizUnit.findScopedBizUnit(inLineOperatorId, BizRoleEnum.LINEOP);
        // An id that does not resolve to a line operator ends the call here. The lookup test
        // passes a null line id and expects REFERENCED_ENTITY_NOT_FOUND.
        if (lineOp == null) {
            BizViolation bv = BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
                                                  null,
                                                  "Line Operator",
                                                  inLineOperatorId);
            inMessageCollector.appendMessage(bv);
            return null;
        }

		// Make sure the vesselvisit exists
        CarrierVisit vesselVisit = null;
        // The vessel visit is optional. With a null id, vesselVisit stays null and it is passed to
        // the finder that way. A given id is looked up only within the thread's facility.
        if (inVesselVisitId != null) {
            vesselVisit = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), inVesselVisitId);
            if (vesselVisit == null) {
                BizViolation bv = BizViolation.create(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
                                                      null,
                                                      "Vessel Visit",
                                                      inVesselVisitId);
                inMessageCollector.appendMessage(bv);
                return null;
            }
        }

        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

        EquipmentOrder equipOrder;
        // The finder signals failure by throwing BizViolation; that violation is moved into the
        // collector so that callers only ever see the null return.
        try {
            equipOrder = ordersFinder.findUniqueEquipmentOrder(inOrderId,
                                                               lineOp,
                                                               vesselVisit);
        } catch (BizViolation bv) {
            inMessageCollector.appendMessage(bv);
            return null;
        }

        Long equipOrderGkey = null;
        if (equipOrder != null) {
            LogicalEntityEnum foundLogEntityType = equipOrder.getLogicalEntityType();
            // A match of the wrong logical type counts as an error and not as a miss. For example,
            // if a booking is found but DO was requested, the message carries the order id, the
            // line id, the found type and the requested type, in that order.
            if (!foundLogEntityType.equals(inLogicalEntityType)) {
                BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERROR_FOUND_ORDER_IS_OF_DIFFERENT_TYPE,
                                                      null,
                                                      new Object[]{inOrderId, inLineOperatorId, foundLogEntityType, inLogicalEntityType});
                inMessageCollector.appendMessage(bv);
                return null;
            } else {
                equipOrderGkey = equipOrder.getEqboGkey();
            }
        }

        return equipOrderGkey;
    }

    /**
     * Derivation happens only when the UNIT_CATEGORY_SYSTEM_DERIVED setting is on for the user
     * context and both gkeys are non-null. The load point is passed first and the first discharge
     * point second, together with the facility's own routing point. In every other case the
     * category stays null, and the return maps null to EXPORT.
     */
    @Override
    public UnitCategoryEnum getBookingCategory(UserContext inUserContext,
                                               MessageCollector inMessageCollector,
                                               Serializable inPod1Gkey,
                                               Serializable inPolGkey) {
        //Initialize the return category to invalid
        UnitCategoryEnum category = null;

        //If context setting is ON, and the routpoints are recieved, we can derive the unit category
        if (InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(inUserContext)
            && inPod1Gkey != null && inPolGkey != null) {
            RoutingPoint pod1 = (RoutingPoint) HibernateApi.getInstance().load(RoutingPoint.class, inPod1Gkey);
            RoutingPoint pol = (RoutingPoint) HibernateApi.getInstance().load(RoutingPoint.class, inPolGkey);
            // Loading either point can give null, in which case derivation is skipped and EXPORT
            // is returned.
            if (pod1 != null && pol != null) {
                UnitManager manager = (UnitManager) Roastery.getBean("unitManager");
                category = manager.deriveUnitCategory(pol,
                                                      pod1,
                                                      ContextHelper.getThreadFacility().getFcyRoutingPoint(),
                                                      null,
                                                      null);
            }
        }
        return (category == null) ? UnitCategoryEnum.EXPORT : category;
    }



    /**
     * The result holds hazard keys whose owner is either the named entity with inEqoGkey or an
     * "EquipmentOrderItem" whose gkey is in inOrderItems. With a null order gkey, the method
     * returns a one-element array holding null rather than running a query.
     */
    @Override
    public Object[] getHazardGkeyForBookingAndItem(UserContext inUserContext, MessageCollector inMc, Serializable inEqoGkey, List inOrderItems, String inEntityName) {

        Object[] hazardGkeys = new Object[1];
        if (inEqoGkey == null) {
            return hazardGkeys;
        }
        //Build Junction to get Hazard entity of given booking or order item or both
        Junction bookingPredicate = PredicateFactory.conjunction().
                add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_NAME, inEntityName)).
                add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, inEqoGkey));

        Junction orderItemPredicate = null;
        // The item branch is added only for a non-empty list, so that no IN clause is ever built
        // over zero values. Without it, only hazards owned directly by the order are matched.
        if (inOrderItems != null && !inOrderItems.isEmpty()) {
            orderItemPredicate = PredicateFactory.conjunction().
                    add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_NAME, "EquipmentOrderItem")).
                    add(PredicateFactory.in(InventoryField.HZRD_OWNER_ENTITY_GKEY, inOrderItems));
        }

        // The two owner conditions are joined with OR, so that hazards of the order and hazards of
        // its items come back in one query.
        Junction bookingAndOrderItems = PredicateFactory.disjunction().
                add(bookingPredicate);
        if (orderItemPredicate != null) {
            bookingAndOrderItems.add(orderItemPredicate);
        }

        //build domain query  to get gkeys
        DomainQuery query = QueryUtils.createDomainQuery("Hazards").
                addDqField(InventoryField.HZRD_GKEY).
                addDqPredicate(bookingAndOrderItems);

        //Find Gkeys of Hazard's
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(query);
    }

	@Override
	@Nullable
	public String getFormatedMeasuredOrdTempReq(UserContext inUserContext, Metafield inMetafield, Measured inMeasured, Long inEntityGkey) {
		// A missing order yields null instead of an exception, because get is used rather than
		// load.
		EquipmentOrder eqo = (EquipmentOrder) Roastery.getHibernateApi().get(EquipmentOrder.class, inEntityGkey);
		return eqo == null ? null :
				eqo.getFormatedMeasuredOrdTemp(inUserContext, inMetafield, inMeasured);
	}

	/**
	 * All five filters must match: events applied to CARGOLOT entities whose keys are in
	 * inCargoLotGkeys, of the given event type, and related to the given work order as
	 * "CargoWorkOrder". Results are ordered newest gkey first, and that order is kept in the
	 * returned value objects.
	 */
	@Override
	public List getRecordedArchivedServiceEventsForCargoLots(UserContext inUserContext, String inEventTypeId, Serializable[] inCargoLotGkeys, Serializable inWorkOrderGkey) {
        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveEvent");
        dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_APPLIED_TO_CLASS, LogicalEntityEnum.CARGOLOT));
        dq.addDqPredicate(PredicateFactory.in(ServicesArchiveField.AR_EVNT_APPLIED_TO_PRIMARY_KEY, inCargoLotGkeys));
        dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_EVENT_TYPE, inEventTypeId));
        dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_RELATED_ENTITY_GKEY, inWorkOrderGkey));
        dq.addDqPredicate(PredicateFactory.eq(ServicesArchiveField.AR_EVNT_RELATED_ENTITY_CLASS, "CargoWorkOrder"));
        dq.addDqOrdering(Ordering.desc(ServicesArchiveField.AR_EVNT_GKEY));
		List eventsList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return createArchivedVosForEvents(eventsList);
	}

    /**
     * Each element must be an ArchiveEvent, or the cast fails. Eight fields are copied per event.
     * EVENT_TYPE_IS_BILLABLE is derived, not copied: it is true exactly when a billing extract
     * batch id is set, so an event that was never extracted reads as not billable. An empty input
     * gives an empty list.
     */
    public static List createArchivedVosForEvents(List inEvents) {
        Iterator it = inEvents.iterator();
        List<ValueObject> eventsVaoList = new ArrayList<ValueObject>();
        while (it.hasNext()) {
            ArchiveEvent event = (ArchiveEvent) it.next();
            ValueObject vao = new ValueObject("ArchiveEvent");
            vao.setFieldValue(ArgoBizMetafield.EVENT_TIME, event.getArEvntAppliedDate());
            vao.setFieldValue(ArgoBizMetafield.EVENT_TYPE_ID, event.getArEvntEventType());
            vao.setFieldValue(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE, event.getArEvntBillingExtractBatchId() != null);
            vao.setFieldValue(ArgoBizMetafield.EVENT_APPLIED_BY, event.getArEvntAppliedBy());
            vao.setFieldValue(ArgoBizMetafield.EVENT_QUANTITY, event.getArEvntQuantity());
            vao.setFieldValue(ArgoBizMetafield.EVENT_QUANTITY_UNIT, event.getArEvntQuantityUnit());
            vao.setFieldValue(ArgoBizMetafield.EVENT_RESPONSIBLE_PARTY, event.getArEvntResponsibleParty());
            vao.setFieldValue(ArgoBizMetafield.EVENT_NOTE, event.getArEvntNote());
            eventsVaoList.add(vao);
        }
        return eventsVaoList;
    }

}
