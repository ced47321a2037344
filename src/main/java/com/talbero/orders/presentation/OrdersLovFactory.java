/*
 * Builds the list of values for each order-related LOV key by matching the requested key, in a
 * fixed order of if/else checks, against the static keys below. A matched branch builds a domain
 * query, an enum subset or a field-name list, and wraps it in a Lov implementation. Some branches
 * narrow the list using the request context (the user's facility and a relay configuration flag),
 * the extra values an EqOrderLovKey carries, or the parent value of a ParentDependentLovKey. A key
 * that matches nothing yields null. The inner OrdersDomainQueryLov rewrites query results so that
 * each entry is rebuilt from its display label alone.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FunctionalAreaEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.carina.database.ulc.server.application.controller.DbaTableVariform;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.Conjunction;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.list.AtomizedEnumSubsetLov;
import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.framework.presentation.lovs.list.MetafieldLongNameLov;
import com.talbero.framework.presentation.lovs.list.ObsoleteFilteredDomainQueryLov;
import com.talbero.framework.presentation.lovs.list.QueryLovUtils;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.BookingField;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.ServicesField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Order LOV Factory.
 */
public class OrdersLovFactory implements LovFactory {

    public static final LovKey BOOK_KEY = LovKeyFactory.valueOf("ordersLov.bkgNbr");
    /**
     * An EqOrderLovKey with no line gkey, line id or sub types. Whether an incoming key that
     * carries such values matches this one is decided by EqOrderLovKey's own equality, not by
     * these nulls; the matching branch then reads those values from the incoming key.
     */
    private static final LovKey EQ_ORDERS = new EqOrderLovKey(null, null, null);
    private static final LovKey ERO_KEY = LovKeyFactory.valueOf("ordersLov.eroNbr");
    private static final LovKey BKG_ERO_KEY = LovKeyFactory.valueOf("ordersLov.bkgAndEro");
    public static final LovKey RAIL_ORDERS_KEY = LovKeyFactory.valueOf("ordersLov.railOrders");
    public static final LovKey SERVICE_ORDER_KEY = LovKeyFactory.valueOf("ordersLov.srvOrdrNbr");
    public static final LovKey CARRIER_VISIT_SERVICE_ORDER_KEY = LovKeyFactory.valueOf("ordersLov.cvsrvOrdrNbr");
    public static final LovKey SERVICE_ORDER_SERVICE_TYPE_KEY = LovKeyFactory.valueOf("ordersLov.srvoServiceType");
    public static final LovKey SERVICE_ORDER_SERVICE_TYPE_EVENTTYPE_KEY = LovKeyFactory.valueOf("ordersLov.srvoServiceTypeForEventType");
    public static final LovKey CV_SERVICE_ORDER_SERVICE_TYPE_KEY = LovKeyFactory.valueOf("ordersLov.cvsrvoServiceType");
    public static final LovKey CARGO_SERVICE_ORDER_SERVICE_TYPE_KEY = LovKeyFactory.valueOf("ordersLov.crgsoServiceType");
    public static final LovKey BKG_CATEGORIES = LovKeyFactory.valueOf("ordersLov.bkgCategories");
    public static final LovKey ORD_CVSO_SERVICE_TYPES = LovKeyFactory.valueOf("ordersLov.cvsoServiceTypes");
    public static final LovKey EQOI_ACC_TYPE_ID = LovKeyFactory.valueOf("ordersLov.eqoiAccTypeID");
    public static final LovKey MANIPULATE_BOOKING_FIELDS = LovKeyFactory.valueOf("ordersLov.manipulateBookingFields");
    public static final LovKey CARGO_WORK_ORDER_EVENT_TYPE_KEY = LovKeyFactory.valueOf("ordersLov.crgwoiEventType");

    /**
         * {@inheritDoc}
     */
    @Nullable
    public Lov fetchLov(final LovKey inLovKey, final RequestContext inRequestContext) {
        // ObjectUtils.equals accepts a null key, so a null key fails every check and reaches the
        // null return. The first branch that matches wins, so a new key must not equal an earlier
        // one.
        if (ObjectUtils.equals(BOOK_KEY, inLovKey)) {
                // Lists booking numbers in ascending order, with the line id as a second display
                // field. The key's own filter decides whether obsolete bookings are shown.
                DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                    .addDqField(InventoryField.EQBO_NBR)
                        .addDqField(BookingField.EQO_LINE_ID)
                        .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
            return QueryLovUtils.getLargeObsoletableLov(dq, Style.LABEL1_PAREN_LABEL2, inLovKey.getFilter());
        } else if (ObjectUtils.equals(EQ_ORDERS, inLovKey)) {
// orders not expired more than 20 days ago, restricted to the user's facility (and optionally its relay facilities)
            Calendar c = Calendar.getInstance();
            // Moves the cutoff back 20 days. The lenient Calendar rolls a non-positive day into
            // the previous month, so on March 5 of a non-leap year the day becomes -15, which
            // resolves to February 13. The hour and minute fields keep the current time of day.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 20);
            // Keeps an order if it has no latest date or its latest date falls after the cutoff.
            Disjunction edoLatestDate = new Disjunction();
            edoLatestDate.add(PredicateFactory.isNull(OrdersField.EQO_LATEST_DATE));
            edoLatestDate.add(PredicateFactory.gt(OrdersField.EQO_LATEST_DATE, c.getTime()));

            // Keeps an order if it has no vessel visit, its visit has no actual departure, or it
            // departed after the same cutoff.
            Disjunction vvAtd = new Disjunction();
            vvAtd.add(PredicateFactory.isNull(OrdersField.EQO_VESSEL_VISIT));
            vvAtd.add(PredicateFactory.isNull(BookingField.EQO_VESSEL_VISIT_ATD));
            vvAtd.add(PredicateFactory.gt(BookingField.EQO_VESSEL_VISIT_ATD, c.getTime()));

            // The two sub-type groups are checked against different facility fields below. EDO and
            // ERO use the order's own facility; BOOK and RAIL use the carrier visit's facility.
            final EquipmentOrderSubTypeEnum[] edoEroSubTypes = {
                    EquipmentOrderSubTypeEnum.EDO, EquipmentOrderSubTypeEnum.ERO};
            final EquipmentOrderSubTypeEnum[] bookRailSubTypes = {
                    EquipmentOrderSubTypeEnum.BOOK, EquipmentOrderSubTypeEnum.RAIL};

            // The user's facility key is used both in direct equality tests and as the parameter
            // of both relay subqueries.
            Long userFacilityKey = (Long) ContextHelper.getFacilityKey(inRequestContext.getUserContext());
            // Selects the facilities the user's facility relays to. The next query selects the
            // facilities that relay to the user's facility, so enabling relays covers both
            // directions.
            DomainQuery dqRelayFcy = QueryUtils.createDomainQuery("FacilityRelay")
                    .addDqField(ArgoField.FCYRELAY_TO_FACILITY)
                    .addDqPredicate(PredicateFactory.eq(ArgoField.FCYRELAY_FACILITY, userFacilityKey));
            DomainQuery dqFcyOnRelay = QueryUtils.createDomainQuery("FacilityRelay")
                    .addDqField(ArgoField.FCYRELAY_FACILITY)
                    .addDqPredicate(PredicateFactory.eq(ArgoField.FCYRELAY_TO_FACILITY, userFacilityKey));

            // to have edo or ero equipment orders of own facility default yard
            final Disjunction fcyCheckForEdoEro = new Disjunction();
            // Orders with no facility set pass the facility test for every user.
            fcyCheckForEdoEro.add(PredicateFactory.isNull(OrdersField.EQO_FACILITY));
            fcyCheckForEdoEro.add(PredicateFactory.eq(OrdersField.EQO_FACILITY, userFacilityKey));
            // if config set to ON, also include relay facilities
            if (OrdersConfig.ORDERS_LOV_INCLUDE_RELAY_FCY.isOn(inRequestContext.getUserContext())) {
                fcyCheckForEdoEro.add(PredicateFactory.subQueryIn(dqRelayFcy, OrdersField.EQO_FACILITY));
                fcyCheckForEdoEro.add(PredicateFactory.subQueryIn(dqFcyOnRelay, OrdersField.EQO_FACILITY));
            }

            // An EDO or ERO order passes only if its sub type is in the group and its own facility
            // is null, the user's facility or, when enabled, a relay facility.
            final Conjunction edoEroFcyCondition = new Conjunction();
            edoEroFcyCondition.add(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, edoEroSubTypes));
            edoEroFcyCondition.add(fcyCheckForEdoEro);

            // to have book or rail work orders of own carrier visit default yard
            final Disjunction fcyCheckForBookRail = new Disjunction();
            fcyCheckForBookRail.add(PredicateFactory.isNull(EquipmentOrderField.EQO_CV_FACILITY));
            fcyCheckForBookRail.add(PredicateFactory.eq(EquipmentOrderField.EQO_CV_FACILITY, userFacilityKey));
            // if config set to ON, also include relay facilities
            if (OrdersConfig.ORDERS_LOV_INCLUDE_RELAY_FCY.isOn(inRequestContext.getUserContext())) {
                fcyCheckForBookRail.add(PredicateFactory.subQueryIn(dqRelayFcy, EquipmentOrderField.EQO_CV_FACILITY));
                fcyCheckForBookRail.add(PredicateFactory.subQueryIn(dqFcyOnRelay, EquipmentOrderField.EQO_CV_FACILITY));
            }

            final Conjunction bookRailFcyCondition = new Conjunction();
            bookRailFcyCondition.add(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, bookRailSubTypes));
            bookRailFcyCondition.add(fcyCheckForBookRail);

            // An order passes if either group's condition holds. A sub type that is in neither
            // group, such as ELO, fails this test whatever its facility.
            Disjunction facilityCheck = new Disjunction();
            facilityCheck.add(edoEroFcyCondition);
            facilityCheck.add(bookRailFcyCondition);
            // Each added predicate narrows the query further, so an order must pass the date,
            // facility and departure tests and must not be ELO. The five fields feed the two-label
            // display.
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                    .addDqField(InventoryField.EQBO_NBR)
                    .addDqField(InventoryField.EQBO_SUB_TYPE)
                    .addDqField(BookingField.EQO_LINE_ID)
                    .addDqField(BookingField.EQO_VESSEL_VISIT_ID)
                    .addDqField(EquipmentOrderField.EQO_FACILITY_ID)
                    .addDqPredicate(edoLatestDate)
                    .addDqPredicate(facilityCheck)
                    .addDqPredicate(vvAtd)
                    .addDqPredicate(PredicateFactory.ne(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ELO));

            dq.setEnforceHorizonScoping(true);

            // A key can equal EQ_ORDERS without being an EqOrderLovKey. Such a key gets the
            // unfiltered list instead of failing the cast.
            if (inLovKey instanceof EqOrderLovKey) {
                EqOrderLovKey lovKey = (EqOrderLovKey) inLovKey;

                if (lovKey.getLineGkey() != null) {
                    // Filter by line.
                    dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, lovKey.getLineGkey()));
                }
                if (lovKey.getLineId() != null) {
                    // Filter by line id.
                    dq.addDqPredicate(PredicateFactory.eq(BookingField.EQO_LINE_ID, lovKey.getLineId()));
                }
                // The transaction sub types narrow the list within the facility rules above. A sub
                // type outside EDO, ERO, BOOK and RAIL therefore returns no orders.
                if (lovKey.getTranSubTypes() != null) {
                    // Filter by transaction type.
                    dq.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, lovKey.getTranSubTypes()));
                }
            }
            // The isNull tests above on the vessel visit and facility expect rows that lack those
            // related records. The outer join setting is what allows such orders to reach those
            // tests rather than being dropped by the join.
            dq.setFullLeftOuterJoin(true);
            return QueryLovUtils.getLargeObsoletableLov(dq, Style.LABEL1_PAREN_LABEL2, inLovKey.getFilter());
        } else if (ObjectUtils.equals(ERO_KEY, inLovKey)) {
            // Lists every equipment receive order, ascending by number. There is no date, facility
            // or obsolete filter, and the key's filter is ignored.
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentReceiveOrder")
                .addDqField(InventoryField.EQBO_NBR)
                    .addDqField(BookingField.EQO_LINE_ID)
                    .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
            return new DomainQueryLov(dq, Style.LABEL1_PAREN_LABEL2);
        } else if (BKG_ERO_KEY.equals(inLovKey)) {
            // Booking and ERO orders share the 20-day latest-date and departure cutoffs of the
            // equipment order list. There is no facility restriction here.
            final EquipmentOrderSubTypeEnum[] subTypes =
                    {EquipmentOrderSubTypeEnum.BOOK, EquipmentOrderSubTypeEnum.ERO};

            Calendar c = Calendar.getInstance();
            // Uses the same lenient roll-back as the equipment order branch, giving 20 days before
            // now at the current time of day.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 20);

            Disjunction edoLatestDate = new Disjunction();
            edoLatestDate.add(PredicateFactory.isNull(OrdersField.EQO_LATEST_DATE));
            edoLatestDate.add(PredicateFactory.gt(OrdersField.EQO_LATEST_DATE, c.getTime()));

            Disjunction vvAtd = new Disjunction();
            vvAtd.add(PredicateFactory.isNull(OrdersField.EQO_VESSEL_VISIT));
            vvAtd.add(PredicateFactory.isNull(BookingField.EQO_VESSEL_VISIT_ATD));
            vvAtd.add(PredicateFactory.gt(BookingField.EQO_VESSEL_VISIT_ATD, c.getTime()));

            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
                    .addDqField(InventoryField.EQBO_NBR)
                    .addDqField(BookingField.EQO_LINE_ID)
                    .addDqField(InventoryField.EQBO_SUB_TYPE)
                    .addDqPredicate(edoLatestDate)
                    .addDqPredicate(vvAtd)
                    .addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, subTypes))
                    .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
            dq.setEnforceHorizonScoping(true);
            dq.setFullLeftOuterJoin(true);
            return new DomainQueryLov(dq, Style.LABEL1_PAREN_LABEL2);
        } else if (ObjectUtils.equals(RAIL_ORDERS_KEY, inLovKey)) {
            // Lists rail order numbers only, with no status, date or facility filter.
            DomainQuery dq = QueryUtils.createDomainQuery("RailOrder")
                .addDqField(InventoryField.EQBO_NBR)
                .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
            return new DomainQueryLov(dq, Style.LABEL_ONLY);
        } else if (ObjectUtils.equals(SERVICE_ORDER_KEY, inLovKey)) {
            // Excludes cancelled and completed orders, so only service orders that are still open
            // or in progress are offered.
            DomainQuery dq = QueryUtils.createDomainQuery("ServiceOrder")
                .addDqField(OrdersField.SRVO_NBR)
                .addDqPredicate(PredicateFactory.ne(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.CANCELLED))
                .addDqPredicate(PredicateFactory.ne(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.COMPLETED))
                .addDqOrdering(Ordering.asc(OrdersField.SRVO_NBR));

            return new DomainQueryLov(dq, Style.LABEL_ONLY);
        } else if (ObjectUtils.equals(CARRIER_VISIT_SERVICE_ORDER_KEY, inLovKey)) {
            // Uses the same status exclusions as plain service orders, applied to carrier visit
            // service orders.
            DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisitServiceOrder")
                .addDqField(OrdersField.SRVO_NBR)
                .addDqOrdering(Ordering.asc(OrdersField.SRVO_NBR))
                .addDqPredicate(PredicateFactory.ne(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.CANCELLED))
                .addDqPredicate(PredicateFactory.ne(OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.COMPLETED));

            // For a parent-dependent key, the parent value is treated as the carrier visit mode
            // string. A parent value that is not a String fails the cast; a null parent is passed
            // to the equality predicate unchanged.
            if (inLovKey instanceof ParentDependentLovKey) {
                Object parentGkey = ((ParentDependentLovKey) inLovKey).getParentGkey();
                String carrierMode = (String) parentGkey;
                dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CVSO_CARRIER_VISIT_MODE, carrierMode));
            }
            return new DomainQueryLov(dq, Style.LABEL_ONLY);
        } else if (ObjectUtils.equals(SERVICE_ORDER_SERVICE_TYPE_KEY, inLovKey)) {
            // Offers active, billable event types that apply to units or equipment, sorted by id.
            // The key's filter controls obsolete entries.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] {LogicalEntityEnum.UNIT, LogicalEntityEnum.EQ};
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_BILLABLE, Boolean.TRUE))
                .addDqPredicate(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                .addDqField(ServicesField.EVNTTYPE_ID)
                .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL_ONLY, inLovKey.getFilter());
        } else if (ObjectUtils.equals(SERVICE_ORDER_SERVICE_TYPE_EVENTTYPE_KEY, inLovKey)) {
            // Same as the service type list above, except that orderable replaces billable as the
            // required flag.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] {LogicalEntityEnum.UNIT, LogicalEntityEnum.EQ};
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_ORDERABLE, Boolean.TRUE))
                .addDqPredicate(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                .addDqField(ServicesField.EVNTTYPE_ID)
                .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL_ONLY, inLovKey.getFilter());
        } else if (ObjectUtils.equals(CV_SERVICE_ORDER_SERVICE_TYPE_KEY, inLovKey)) {
            // Offers active facility-service event types that apply to vessel or rail visits.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] {LogicalEntityEnum.VV, LogicalEntityEnum.RV };
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_FACILITY_SERVICE, Boolean.TRUE))
                .addDqPredicate(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                .addDqField(ServicesField.EVNTTYPE_ID)
                .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL_ONLY, inLovKey.getFilter());
        } else if (ObjectUtils.equals(CARGO_SERVICE_ORDER_SERVICE_TYPE_KEY, inLovKey)) {
            // Offers active facility-service event types that apply to cargo service orders only.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] {LogicalEntityEnum.CRGSO };
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_FACILITY_SERVICE, Boolean.TRUE))
                    .addDqPredicate(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                    .addDqField(ServicesField.EVNTTYPE_ID)
                    .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL_ONLY, inLovKey.getFilter());
        } else if (ObjectUtils.equals(BKG_CATEGORIES, inLovKey)) {
            // A fixed two-entry list: export first, domestic second. It does not depend on any
            // query or filter.
            AtomizedEnum[] atom = new AtomizedEnum[2];
            atom[0] = UnitCategoryEnum.EXPORT;
            atom[1] = UnitCategoryEnum.DOMESTIC;
            return new AtomizedEnumSubsetLov(Style.STYLE_DEFAULT,atom);
        } else if (ObjectUtils.equals(CARGO_WORK_ORDER_EVENT_TYPE_KEY, inLovKey)) {
            // An event type qualifies if it is active and either applies to cargo lots, or applies
            // to units and belongs to the cargo functional area. A unit event type in another area
            // is excluded.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] {LogicalEntityEnum.CARGOLOT};
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                    .addDqPredicate(PredicateFactoryBase.disjunction()
                            .add(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                            .add(PredicateFactoryBase.conjunction()
                                    .add(PredicateFactory.eq(ServicesField.EVNTTYPE_APPLIES_TO, LogicalEntityEnum.UNIT))
                                    .add(PredicateFactory.eq(ServicesField.EVNTTYPE_FUNCTIONAL_AREA, FunctionalAreaEnum.CARGO))))
                    .addDqField(ServicesField.EVNTTYPE_ID)
                    .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL_ONLY, inLovKey.getFilter());
        } else if (ObjectUtils.equals(ORD_CVSO_SERVICE_TYPES, inLovKey)) {
            // Defaults to vessel-visit event types. Only a parent value equal to TRAIN switches
            // the list to rail visits. A null parent or any other mode keeps vessel visits, and a
            // parent that is not a LocTypeEnum fails the cast.
            LogicalEntityEnum[] allowedEntities = new LogicalEntityEnum[] { LogicalEntityEnum.VV};
            if (inLovKey instanceof ParentDependentLovKey) {
                Object parentGkey = ((ParentDependentLovKey) inLovKey).getParentGkey();
                LocTypeEnum carrierMode = (LocTypeEnum) parentGkey;
                if (LocTypeEnum.TRAIN.equals(carrierMode)){
                    allowedEntities = new LogicalEntityEnum[]{LogicalEntityEnum.RV};
                }
            }
            // The event type must be active, orderable and a facility service all at once. The
            // applies-to field is added as the second display field for the two-label style.
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_ORDERABLE, Boolean.TRUE))
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_IS_FACILITY_SERVICE, Boolean.TRUE))
                    .addDqPredicate(PredicateFactory.in(ServicesField.EVNTTYPE_APPLIES_TO, allowedEntities))
                    .addDqField(ServicesField.EVNTTYPE_ID)
                    .addDqField(ServicesField.EVNTTYPE_APPLIES_TO)
                    .addDqOrdering(Ordering.asc(ServicesField.EVNTTYPE_ID));
            return new ObsoleteFilteredDomainQueryLov(dq, Style.LABEL1_PAREN_LABEL2, inLovKey.getFilter());
        } else if (ObjectUtils.equals(EQOI_ACC_TYPE_ID, inLovKey)) {
            // Lists accessory equipment type ids in ascending order.
            DomainQuery dq = QueryUtils.createDomainQuery("EquipType")
                    .addDqField(ArgoRefField.EQTYP_ID)
                    .addDqPredicate(PredicateFactory.eq(ArgoRefField.EQTYP_CLASS, EquipClassEnum.ACCESSORY))
                    .addDqOrdering(Ordering.asc(ArgoRefField.EQTYP_ID));
            // The key's filter takes precedence. Without one, the list defaults to active entries
            // only, so obsolete accessory types stay hidden unless the caller asks for them.
            if (inLovKey.getFilter() != null) {
                dq.setFilter(inLovKey.getFilter());
            } else {
                dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
            }
            // Passing true makes the results go through the label-only rebuild in getCollection.
            return new OrdersDomainQueryLov(dq, Style.LABEL_ONLY, true);
        } else if (ObjectUtils.equals(MANIPULATE_BOOKING_FIELDS, inLovKey)) {
            // Builds the list of booking query fields from a table variform for the booking entity
            // keyed by booking number. Its request context comes from PresentationContextUtils
            // rather than from the passed-in context.
            DbaTableVariform tableVariform = new DbaTableVariform("Booking", OrdersPropertyKeys.EXTERNAL_NAME_BOOKINGS, InventoryField.EQBO_NBR, null);
            MetafieldIdList fields = tableVariform.getQueryFields(PresentationContextUtils.getRequestContext());
            return new MetafieldLongNameLov(fields, true);
        }

        // Reached for any key no branch recognises, including a null key.
        return null;
    }

    /**
     * A domain query Lov whose unique flag, when set, replaces each result with a value built from
     * its label alone.
     */
    private class OrdersDomainQueryLov extends DomainQueryLov {
        boolean _unique;
        Collection _newLovs = new ArrayList();

        OrdersDomainQueryLov(DomainQuery inDq, Style inStyle, boolean inUnique) {
            super(inDq, inStyle);
            _unique = inUnique;
        }

        /**
         * Fetches the results through the superclass, then, if the flag is set and the results are
         * non-empty, builds a new list in the same order. Each entry becomes a LocalizedLovValue
         * constructed with its label passed twice, so an entry labelled X yields a value made of X
         * and X. A null or empty result, or an unset flag, returns the superclass collection
         * unchanged. Every element must be a LovValue or the cast fails.
         */
        public Collection getCollection(RequestContext inContext, LovSearchCriteria inLovSearchCriteria) {
            Collection lovs = super.getCollection(inContext, inLovSearchCriteria);
            if (_unique && lovs != null && !lovs.isEmpty()) {
                Collection newLovs = new ArrayList();
                Iterator itr = lovs.iterator();
                while (itr.hasNext()) {
                    LovValue lov = (LovValue) itr.next();
                    String label = lov.getLabel(inContext);
                    LocalizedLovValue value = new LocalizedLovValue(label, label);
                    newLovs.add(value);
                }
                return newLovs;
            } else {
                return lovs;
            }
        }
    }
}
