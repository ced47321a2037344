package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ExportTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.util.FieldChangeTracker;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.OuterQueryMetafieldId;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.PoolsField;
import com.talbero.inventory.business.api.TransloadManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.api.UnitReroutePoster;
import com.talbero.inventory.business.atoms.GrossWeightSourceEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.TbdUnit;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipDamages;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitEventExtractManager;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.BookingField;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.util.OrderManagerUtils;
import com.talbero.orders.webservice.IOrdersWsBizFacade;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This is a PEA class for Equipment Order Manager interface. This class is where all API's of Manager get implemented.
 * <p>
 * Session-level entry points for assigning units to bookings and rail orders, off-hiring or
 * on-hiring units, and splitting bookings.
 * <p>
 * Session service for equipment orders. Preadvises an export unit that arrives by barge against a
 * booking. Most checks are collected on the BizResponse rather than thrown, so the caller can see
 * several problems at once.
 */
@SuppressWarnings({"unchecked"})
public class EquipmentOrderManagerPea  extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

    private static final Logger LOGGER = Logger.getLogger(EquipmentOrderManagerPea.class);

    @Override
    public void updateEqo(Serializable inEqoGKey, FieldChanges inChanges, EquipmentOrderSubTypeEnum inSubType) throws BizViolation {
        // Each subtype maps to its own entity name. An unknown subtype is only logged, so the
        // changes are silently dropped and no exception reaches the caller.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inSubType)) {
            Booking book = (Booking) _persister.loadEntity("Booking", inEqoGKey);
            _persister.updateEntity(book, inChanges);
        } else if (EquipmentOrderSubTypeEnum.ERO.equals(inSubType)) {
            EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _persister.loadEntity("EquipmentReceiveOrder", inEqoGKey);
            _persister.updateEntity(ero, inChanges);
        } else if (EquipmentOrderSubTypeEnum.EDO.equals(inSubType)) {
            EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) _persister.loadEntity("EquipmentDeliveryOrder", inEqoGKey);
            _persister.updateEntity(edo, inChanges);
        } else if (EquipmentOrderSubTypeEnum.ELO.equals(inSubType)) {
            EquipmentLoadoutOrder elo = (EquipmentLoadoutOrder) _persister.loadEntity("EquipmentLoadoutOrder", inEqoGKey);
            _persister.updateEntity(elo, inChanges);
        } else if (EquipmentOrderSubTypeEnum.RAIL.equals(inSubType)) {
            RailOrder ro = (RailOrder) _persister.loadEntity("RailOrder", inEqoGKey);
            _persister.updateEntity(ro, inChanges);
        } else {
            LOGGER.warn("updateEqo: Unknown Equipment order type <" + inSubType + ">");
        }
    }

    @Override
    public void assignExportBookingToUnit(Booking inBooking, EquipmentOrderItem inEqoi, Unit inUnit) throws BizViolation {
        UnitCategoryEnum category = inUnit.getUnitCategory();
        // Only transship, export and domestic units may take an export booking; any other category
        // is refused before assignment.
        if (!UnitCategoryEnum.TRANSSHIP.equals(category) && !UnitCategoryEnum.EXPORT.equals(category) && !UnitCategoryEnum.DOMESTIC.equals(category)) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY, null, inUnit.getUnitId(), category);
        }
        // The booking's first port of discharge is used for the unit.
        assignBookingForUnits(inBooking, inEqoi, new Unit[]{inUnit}, inBooking.getEqoPod1());
    }



    @Override
    public void createPreadvisedStorageEmptyUnitForEro(EquipmentOrderItem inEqoi, Equipment inEq) throws BizViolation {
        EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
        ScopedBizUnit lineOp = eqo.getEqoLine();
        // Conformance is validated before any unit is found or created, so a mismatching equipment
        // item leaves nothing behind.
        inEqoi.validateEquipmentConformsToOrderItem(inEq, EqTypeGroupKindEnum.RECEIVE);
        EquipType eqtyp = inEq.getEqEquipType();
        // The thread facility takes precedence over the order's facility. If both are null, the
        // complex stays null and the generic visits are looked up with a null complex.
        Facility facility = (ContextHelper.getThreadFacility() != null) ? ContextHelper.getThreadFacility() : eqo.getEqoFacility();
        Complex complex = null;
        if(facility != null) {
          complex = facility.getFcyComplex();
        }
        CarrierVisit ibTruckVisit = CarrierVisit.getGenericTruckVisit(complex);
        UnitManager um = (UnitManager) Roastery.getBean("unitManager");
        UnitFacilityVisit ufv = um.findOrCreatePreadvisedUnit(facility, inEq.getEqIdFull(), eqtyp,
                                                              UnitCategoryEnum.STORAGE,
                                                              FreightKindEnum.MTY, lineOp,
                                                              ibTruckVisit,
                                                              CarrierVisit.getGenericCarrierVisit(complex),
                                                              DataSourceEnum.USER_LCL, null, null, null, null, null, false);

        // The unit is positioned on the inbound carrier. For the generic truck visit this is
        // normally a truck position, but the mode of the visit decides.
        updatePosition(ibTruckVisit, ufv);
        Unit unit = ufv.getUfvUnit();
        // The limit is checked after the preadvised unit has been found or created and positioned,
        // so a refusal here comes after that unit already exists.
        Boolean isQtyReached = inEqoi.isPreadvisedAndReceiveLimitReached();
        if (isQtyReached) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY, null, null);
        }
        inEqoi.preadviseUnit(unit);
    }


    @Override
    public void generateTbdUnits(
        Long inEqoiGkey,
        Long inRequestedTbdUnitCount,
        Long inObCv
    ) throws BizViolation {

       // Convert EQOI gkey to EQOI object
       EquipmentOrderItem eqoi = (EquipmentOrderItem) _persister.loadEntity("EquipmentOrderItem", inEqoiGkey);

       eqoi.getEqoiAssociatedTBDUnitsTableKey();

       // Check out date 
       EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().downcast(eqoi.getEqboiOrder(), EquipmentOrder.class);

       // The date window is enforced only for delivery orders; other order subtypes skip straight
       // to the headroom check.
       if (EquipmentOrderSubTypeEnum.EDO.equals(order.getEqboSubType()))
       {
           EquipmentDeliveryOrder edo = null;
           // A null downcast means the order row is not a delivery order despite its subtype,
           // which is treated as a programming failure rather than a user violation.
           if ((edo = (EquipmentDeliveryOrder) 
                   HibernateApi.getInstance().downcast(order, EquipmentDeliveryOrder.class)) == null)
           {
               throw BizFailure.create("generateTbdUnits called with gkey that does not belong to an EDO");
           }

           Date date;
           Date inDate = ArgoUtils.timeNow();

           // Each bound applies only when set, and is checked against the current time, so the
           // check fails before the earliest date or after the latest date.
           if ((date = edo.getEqoEarliestDate()) != null)
           {
               if (inDate.before(date))
                   throw BizViolation.create(
                       OrdersPropertyKeys.ERRKEY__DATE_BEFORE_EDO_EARLY,
                       null,
                       inDate,
                       date); 
           }

           if ((date = edo.getEqoLatestDate()) != null)
           {
               if (inDate.after(date))
                   throw BizViolation.create(
                       OrdersPropertyKeys.ERRKEY__DATE_AFTER_EDO_LATE,
                       null,
                       inDate,
                       date);
           }
       }

       // Check for tally headroom
       Long eqoiQty = eqoi.getEqoiQty();
       Long eqoiTallyLimit = eqoi.getEqoiTallyLimit();
       Long eqoiTallyOut = eqoi.getEqoiTally();
       int  eqoiReservedEqCount = eqoi.getOrderItemReservedUnits().size();
       int  eqoiTbdUnitCount = eqoi.getOrderItemTbdUnits().size();

       // A tally limit of null or 0 means no limit is set, and the order quantity stays the
       // ceiling; any other value replaces the quantity in the headroom check.
       if (eqoiTallyLimit != null && eqoiTallyLimit != 0) 
           eqoiQty = eqoiTallyLimit;

       // Headroom is the item quantity (or a non-zero tally limit in its place) minus units
       // already tallied out, reserved and already created as TBD. For example, qty 10 with tally
       // limit 0, tally 3, 2 reserved and 1 TBD leaves 4, so a request for 5 fails and a request
       // for 4 passes.
       if ((eqoiQty - eqoiTallyOut - eqoiReservedEqCount - eqoiTbdUnitCount) < inRequestedTbdUnitCount)
           throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_GENERATE_TBDUNITS_QUANTITY_EXCEEDED, null);
        
       // Get ready for TBD unit creation
       CarrierVisit carrierVisit = CarrierVisit.findCarrierVisitByGkey(inObCv);
       EquipType archeType = null;

       // The sample type wins. Without one, a container type is looked up from the item's height,
       // ISO group and size, and the method fails if none matches.
       if ((archeType = eqoi.getEqoiSampleEquipType()) == null)
           archeType = EquipType.findEquipType(eqoi.getEqoiEqHeight(), eqoi.getEqoiEqIsoGroup(), eqoi.getEqoiEqSize(), EquipClassEnum.CONTAINER);

       if (archeType == null)
          throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQ_TYPE_NOT_FOUND,null,eqoi.getEqoiEqHeight(), eqoi.getEqoiEqIsoGroup(),eqoi.getEqoiEqSize());

       ScopedBizUnit line = (ScopedBizUnit) order.getField(OrdersField.EQO_LINE);
       TbdUnit tbdUnit = TbdUnit.createTbdEmptyForDelivery(
             ContextHelper.getThreadFacility(),
             carrierVisit,
             archeType,
             line
       );

       // Each clone is made after the order item, serial ranges and POD1 are set on the first
       // unit, so this order of steps lets the clones carry the same values.
       tbdUnit.updateDepartureOrderItem(eqoi);
       tbdUnit.updateSerialRanges(eqoi.getEqoiSerialRanges());


       if (order.getEqoPod1() != null)
           tbdUnit.updatePOD1(order.getEqoPod1());

       // The first TBD unit is already created; clone it for the rest
       for (int i = 0; i < inRequestedTbdUnitCount - 1; i++ )
           tbdUnit.cloneTbdUnit();
     }

    /**
     * Find the booking order item that the input Booking will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception
     *
     * @param inBook
     * @param inIsDispatch
     * @param inEqType
     * @param inEqoiQtyUpdate
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
      public EquipmentOrderItem findBookingOrderItem(Booking inBook, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate) throws BizViolation {
          return findBookingOrderItem(inBook, inIsDispatch, inEqType, inEqoiQtyUpdate, null);
    }


    /**
     * Find the booking order item that the input Booking will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception
     *
     * @param inBook
     * @param inIsDispatch
     * @param inEqType
     * @param inEqoiQtyUpdate
     * @param inSeqNbr If supplied the designated the order item identifier that is to be used in place of inEqType
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
     @Nullable
      public EquipmentOrderItem findBookingOrderItem(Booking inBook, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr) throws BizViolation {
          return findEquipmentOrderItem(inBook, inIsDispatch, inEqType, inEqoiQtyUpdate, inSeqNbr);
    }

    /**
     * Find the rail order item that the input RailOrder will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception.
     *
     * If no order item is found and the flag to update quantities is set to true the order item qty wil be updated with one (1)
     * for dispatch and incremented with one (1) for a receival
     *
     * @param inRailOrder The Rail Order to match the order items of; required
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqType Arche type of the equipment; can be null
     * @param inEqoiQtyUpdate Is the qty field of the order item to be updated
     * @param inSeqNbr If supplied the designated the order item identifier that is to be used in place of inEqType
     *
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
     @Nullable
    public EquipmentOrderItem findRailOrderItem(RailOrder inRailOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr) throws BizViolation {
      return findEquipmentOrderItem(inRailOrder, inIsDispatch, inEqType, inEqoiQtyUpdate, inSeqNbr);
    }


    /**
     * Find the order item that the input EquipmentOrder will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception.
     *
     * If no order item is found and the flag to update quantities is set to true the order item qty wil be updated with one (1)
     * for dispatch and incremented with one (1) for a receival
     *
     * @param inOrder The EquipmentOrder to match the order items of; required
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqType Arche type of the equipment; can be null
     * @param inEqoiQtyUpdate Is the qty field of the order item to be updated
     * @param inSeqNbr If supplied the designated the order item identifier that is to be used in place of inEqType
     *
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     * @Deprecated Please use {@link #findEquipmentOrderItem(com.talbero.orders.business.eqorders.EquipmentOrder, boolean, com.talbero.argo.business.reference.EquipType, boolean, Long, boolean, boolean, Boolean) } method instead.
     *
     */
    @Deprecated
    @Nullable
    public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr) throws BizViolation {
        EquipmentOrderItem eqoi = null;
        try {
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
            boolean isItemUnique = inOrder.checkForOrderItemUniqueInLineOperator();
            if (inIsDispatch) {
                // For dispatch, the sequence number is used only when items are not unique per
                // line operator. When they are unique, matching is always by equipment type and
                // any sequence number is ignored.
                if (!isItemUnique && inSeqNbr != null) {
                    eqoi = ordersFinder.findEqoItemBySequenceNbr(inOrder, inSeqNbr);
                } else {
                    eqoi = inOrder.findMatchingItemDsp(inEqType, false, false);
                }
                if (eqoi != null) {
                    eqoi.validateEmptyDispatch(true, true);
                }
            } else {
                // For receival, a supplied sequence number always takes precedence. Otherwise both
                // remaining branches match by equipment type in the same way.
                if (isItemUnique && inSeqNbr == null) {
                    eqoi = inOrder.findMatchingItemRcv(inEqType, false, false,Boolean.TRUE);
                } else if (inSeqNbr != null) {
                    eqoi = ordersFinder.findEqoItemBySequenceNbr(inOrder, inSeqNbr);
                } else {
                    eqoi = inOrder.findMatchingItemRcv(inEqType, false, false,Boolean.TRUE);
                }
                if (eqoi != null) {

                    // Increment the qty only when the receive limit is reached.
                    boolean isQtyReached = eqoi.isPreadvisedAndReceiveLimitReached();
                    // The item is grown by one only when it is already at its preadvised and
                    // receive limit and the caller asked for updates, so an item with headroom
                    // keeps its quantity.
                    if (isQtyReached && inEqoiQtyUpdate) {
                        updateEqoiQuantity(eqoi, inIsDispatch, eqoi.getEqoiQty() + 1L);
                    }
                }
            }
        } catch (BizViolation inBv) {
            //quantity met: increment the order item qty.
            if (OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET.equals(inBv.getMessageKey()) || OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_RECEIVE_QTY_MET.equals(inBv.getMessageKey())) {
                if (eqoi != null) {
                    updateEqoiQuantity(eqoi, inIsDispatch, eqoi.getEqoiQty() + 1L);
                }
            } else if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(inBv.getMessageKey())) {
                throw inBv;
            }


        }

        return eqoi;
    }

    /**
     * Find the order item that the input EquipmentOrder will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception.
     *
     * If no order item is found and the flag to update quantities is set to true the order item qty wil be updated with one (1)
     * for dispatch and incremented with one (1) for a receival
     *
     * @param inOrder Eqo to match the order item.
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqType Arche type of the equipment; can be null
     * @param inEqoiQtyUpdate Is the qty field of the order item to be updated
     * @param inSeqNbr If supplied the designated the order item identifier that is to be used in place of inEqType
     * @param inCheckQty Flag to be set to true when the order qty has to be checked else false.
     * @param inIncludePreadvisedInTallyCheck  Flag to be set to true when the Preadvise quantity is to be added to the refTally else set to false
     * @param inIsEquipTypeEquiv Flag to be used to match Arche-type first and then do a Group match
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
    @Nullable
    public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck,
                                                     Boolean inIsEquipTypeEquiv)
            throws BizViolation {
        return findEquipmentOrderItem(inOrder, inIsDispatch, inEqType, inEqoiQtyUpdate, inSeqNbr, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEquipTypeEquiv, null);
    }

    /**
     * Find the order item that the input EquipmentOrder will be using. Searches for the order item based on the
     * designated arche type. For returned values, if not found a null Equipment Order Item will be returned
     * instead of throwing an Exception.
     *
     * If no order item is found and the flag to update quantities is set to true the order item qty will be updated with one (1)
     * for dispatch and incremented with one (1) for a receival
     *
     * @param inOrder Eqo to match the order item.
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqType Arche type of the equipment; can be null
     * @param inEqoiQtyUpdate Is the qty field of the order item to be updated
     * @param inSeqNbr If supplied the designated the order item identifier that is to be used in place of inEqType
     * @param inCheckQty Flag to be set to true when the order qty has to be checked else false.
     * @param inIncludePreadvisedInTallyCheck  Flag to be set to true when the Preadvise quantity is to be added to the refTally else set to false
     * @param inIsEquipTypeEquiv Flag to be used to match Arche-type first and then do a Group match
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
    public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck,
                                                     Boolean inIsEquipTypeEquiv, final Set inReplaceEqoiSet)
            throws BizViolation {
        EquipmentOrderItem eqoi = null;
        try {
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
            boolean isItemUnique = inOrder.checkForOrderItemUniqueInLineOperator();
            if (inIsDispatch) {
                if (!isItemUnique && inSeqNbr != null) {
                    eqoi = ordersFinder.findEqoItemBySequenceNbr(inOrder, inSeqNbr);
                } else {
                    eqoi = inOrder.findMatchingItemDsp(inEqType, false, false);
                }
                if (eqoi != null) {
                    eqoi.validateEmptyDispatch(true, true);
                }
            } else {
                // Receival matching passes the quantity check, preadvise tally, equivalence and
                // replace-set options through, unlike the deprecated overload, which fixes them.
                if (isItemUnique && inSeqNbr == null) {
                    eqoi = inOrder.findMatchingItemReceive(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck,inIsEquipTypeEquiv, inReplaceEqoiSet);
                } else if (inSeqNbr != null) {
                    eqoi = ordersFinder.findEqoItemBySequenceNbr(inOrder, inSeqNbr);
                } else {
                    eqoi = inOrder.findMatchingItemReceive(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck,inIsEquipTypeEquiv, inReplaceEqoiSet);
                }
                if (eqoi != null) {

                    // Increment the qty only when the receive limit is reached.
                    boolean isQtyReached = eqoi.isPreadvisedAndReceiveLimitReached();
                    if (isQtyReached && inEqoiQtyUpdate) {
                        updateEqoiQuantity(eqoi, inIsDispatch, eqoi.getEqoiQty() + 1L);
                    }
                }
            }
        } catch (BizViolation inBv) {
            //quantity met: increment the order item qty.
            if (OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_QTY_MET.equals(inBv.getMessageKey()) || OrdersPropertyKeys.ERRKEY__CANNOT_DELIVER_CONTAINERS_BOOKING_RECEIVE_QTY_MET.equals(inBv.getMessageKey())) {
                if (eqoi != null) {
                    updateEqoiQuantity(eqoi, inIsDispatch, eqoi.getEqoiQty() + 1L);
                }
            } else if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(inBv.getMessageKey())) {
                throw inBv;
            }
        }

        return eqoi;
    }


    /**
     * Update the qty of an order item based on delivery or receival.
     *
     * @param inEqoi THe EquipmentOrderItem to update.
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqoiQty The quantity to be set.
     */
    @Override
    public void updateEqoiQuantity(EquipmentOrderItem inEqoi, boolean inIsDispatch, Long inEqoiQty) {
        updateEqoiQuantity(inEqoi, inIsDispatch, inEqoiQty, null);
    }

    /**
     * Update the qty of an order item based on delivery or receival.
     *
     * @param inEqoi THe EquipmentOrderItem to update.
     * @param inIsDispatch True if this is a dispatch; false if this is a receival.
     * @param inEqoiQty The quantity to be set.
     * @param inTallyLimit null(not yet tallied) or tallyIn.Restricts the inEqoiQty to be not less than the tallyIn/tallyLimit
     */
    @Override
    public void updateEqoiQuantity(EquipmentOrderItem inEqoi, boolean inIsDispatch, Long inEqoiQty, Long inTallyLimit) {
        if (inIsDispatch) {
            updateEqoItemForEmptyDispatch(inEqoi, inEqoiQty);
        } else {
            updateEqoItemForFullReceival(inEqoi, inEqoiQty,inTallyLimit);
        }

        // The item is saved for either direction after its fields are set.
        _hibernateApi.save(inEqoi);
    }

    private static void updateEqoItemForEmptyDispatch(EquipmentOrderItem inEqoi, Long inQty) {
        // The tally limit always takes the new value. The quantity changes only when the receive
        // limit is exactly 0, or when the new value is at least the current quantity; in that
        // second case the old quantity becomes the receive limit first.
        inEqoi.setEqoiTallyLimit(inQty);
        if (inEqoi.getEqoiReceiveLimit() != null && inEqoi.getEqoiReceiveLimit().longValue() == 0L) {
            inEqoi.updateQty(inQty);
        } else if (inQty >= inEqoi.getEqoiQty()) {
            inEqoi.setEqoiReceiveLimit(inEqoi.getEqoiQty());
            inEqoi.updateQty(inQty);
        }
    }


    private static void updateEqoItemForFullReceival(EquipmentOrderItem inEqoi, Long inQty, Long inTallyLimit) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Updating EQOItem for full receival with Eqoi: " + inEqoi + " and Qty: " + inQty);
        }

        // When a tally limit is set and the new quantity is below it, the quantity normally rises
        // to the tally limit. Only a supplied tally-in at or below the new quantity lets the lower
        // value stand. For example, with tally limit 8, a new qty of 6 and tally-in 5 sets 6; a
        // tally-in of 7 or null sets 8.
        if (inEqoi.getEqoiTallyLimit() != null && inQty < inEqoi.getEqoiTallyLimit()) {
          //Set qty to tally limit only if there is no tally in or updating eqoi qty is lesser than tally in.
            if (inTallyLimit != null && inQty >= inTallyLimit) {
                inEqoi.updateQty(inQty);
            } else {
                inEqoi.updateQty(inEqoi.getEqoiTallyLimit());
            }
        } else {
            inEqoi.updateQty(inQty);
        }
        // The receive limit is only kept in step with the new quantity when one already exists; a
        // null receive limit stays null.
        if(inEqoi.getEqoiReceiveLimit() != null) {
            inEqoi.setEqoiReceiveLimit(inQty);
        }
    }

    private static void updatePosition(CarrierVisit inIbCarrier, UnitFacilityVisit inUfv) {
        LocPosition inboundPosition;
        // Train and vessel visits get their own position kinds; any other carrier mode is placed
        // as a truck position.
        if (LocTypeEnum.TRAIN.equals(inIbCarrier.getCvCarrierMode())) {
            inboundPosition = LocPosition.createTrainPosition(inIbCarrier, null, null, null);
        } else if (LocTypeEnum.VESSEL.equals(inIbCarrier.getCvCarrierMode())) {
            inboundPosition = LocPosition.createVesselPosition(inIbCarrier, null, null);
        } else {
            inboundPosition = LocPosition.createTruckPosition(inIbCarrier, null, null);
        }
        inUfv.updatePositionForArrivingUnit(inboundPosition);
    }


    @Override
    public void assignExportBookingByUfvs(Serializable inOrderKey, Serializable inEqoiGkey, Serializable[] inUfvKeys, boolean inUpdateUnitWithItemValues) throws BizViolation {
      // This overload defaults the stuffing flag to false.
      assignExportBookingByUfvs(inOrderKey, inEqoiGkey, inUfvKeys, inUpdateUnitWithItemValues, false);
    }

    public void assignExportBookingByUfvs(Serializable inOrderKey, Serializable inEqoiGkey, Serializable[] inUfvKeys, boolean inUpdateUnitWithItemValues, boolean inIsUnitStuff) throws BizViolation {
       // The extra trailing argument is always passed as false here.
       assignExportBookingByUfvs(inOrderKey, inEqoiGkey, inUfvKeys, inUpdateUnitWithItemValues, inIsUnitStuff, false);
    }

	/**
	 * Every unit must be a transship, export or domestic unit, and the booking's vessel visit and
	 * each unit's actual outbound visit must pass the lock check; the first failure aborts the
	 * whole call before any unit is assigned.
	 */
	public void assignExportBookingByUfvs(Serializable inOrderKey,
										  Serializable inEqoiGkey,
										  Serializable[] inUfvKeys,
										  boolean inUpdateUnitWithItemValues,
										  boolean inIsUnitStuff,
										  boolean inIsReExport) throws BizViolation {
		Booking booking = (Booking) _hibernateApi.get(Booking.class, inOrderKey);
		EquipmentOrderItem eqoi = null;

		if (booking == null) {
			throw BizFailure.create("assignExportBookingByUfvs called with gkey that does not belong to a Booking");
		}
		CarrierVisit cv = booking.getEqoVesselVisit();
		// The lock check on the booking's vessel visit runs before any unit is loaded, so a locked
		// visit rejects the call regardless of the units.
		cv.validateCvLocked();

		if (inEqoiGkey != null) {
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			if (!(UnitCategoryEnum.TRANSSHIP.equals(category) ||
					UnitCategoryEnum.EXPORT.equals(category) ||
					UnitCategoryEnum.DOMESTIC.equals(category))) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ASSIGN_BOOKING_WRONG_CATEGORY, null, unit.getUnitId(), category);
			}
			units.add(unit);
			CarrierVisit ufvCv = ufv.getUfvActualObCv();
			ufvCv.validateCvLocked();
		}

		assignBookingForUnits(booking, eqoi, units.toArray(new Unit[units.size()]), booking.getEqoPod1(),
							  inUpdateUnitWithItemValues, inIsUnitStuff, inIsReExport);
	}

	@Override
	public void assignRailOrderByUfvs(Serializable inOrderKey,
									  Serializable inEqoiGkey,
									  Serializable[] inUfvKeys,
									  boolean inUpdateUnitWithItemValues) throws BizViolation {
		RailOrder railOrder = (RailOrder) _hibernateApi.get(RailOrder.class, inOrderKey);
		EquipmentOrderItem eqoi = null;

		if (railOrder == null) {
			throw BizFailure.create("assignRailOrderByUfvs called with gkey that does not belong to a RailOrder");
		}
		if (inEqoiGkey != null) {
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			if (!(UnitCategoryEnum.TRANSSHIP.equals(category) ||
					UnitCategoryEnum.EXPORT.equals(category) ||
					UnitCategoryEnum.DOMESTIC.equals(category))) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ASSIGN_RAIL_ORDER_WRONG_CATEGORY, null, unit.getUnitId(), category);
			}
			units.add(unit);
		}

		assignRailOrderForUnits(railOrder, eqoi, units.toArray(new Unit[units.size()]), railOrder.getEqoPod1(), inUpdateUnitWithItemValues);
	}

	/**
	 * Off-hires or on-hires the units of the given UFVs, without a booking.
	 */
	public void offHireOnHireByUfvs(Serializable inEdorderKey,
									Serializable[] inUfvKeys,
									Serializable inErorderKey,
									Serializable inLineKey,
									Date inDate,
									Serializable inEroItemGkey) throws BizViolation {
		offHireOnHireByUfvs(inEdorderKey, inUfvKeys, inErorderKey, inLineKey, inDate, inEroItemGkey, null);
	}

	/**
	 * Off-hires or on-hires the units of the given UFVs, using the EDO if a key for one is given.
	 */
	public void offHireOnHireByUfvs(Serializable inEdorderKey,
									Serializable[] inUfvKeys,
									Serializable inErorderKey,
									Serializable inLineKey,
									Date inDate,
									Serializable inEroItemGkey,
									Serializable inBookingGkey) throws BizViolation {

		EquipmentDeliveryOrder edo = null;

		// Look up the EDO, if one was given
		if (inEdorderKey != null) {
			edo = (EquipmentDeliveryOrder) _hibernateApi.get(EquipmentDeliveryOrder.class, inEdorderKey);
			if (edo == null) {
				throw BizFailure.create("offHireOnHireByUfvs called with gkey that does not belong to an EDO");
			}
		}

		// Get Units from the ufv keys.
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++) {
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			units.add(unit);
		}

		offHireOnHireForUnits(edo, units.toArray(new Unit[units.size()]), inErorderKey, inLineKey, inDate, inEroItemGkey, inBookingGkey);
	}

	@Override
	public Booking splitBooking(Serializable inPreviousBkgGkey,
								String inNewBkgId,
								Serializable inCvGkey,
								Serializable inPod1Gkey,
								Serializable[] inUnitGkey) throws BizViolation {

		return splitBooking(inPreviousBkgGkey, inNewBkgId, inCvGkey, inPod1Gkey, inUnitGkey, Boolean.FALSE);
	}


	/**
	 * The new booking id must be given and the target visit must not have departed; an existing
	 * booking with the same id, line and visit is reused unless it is the booking being split.
	 */
	@Override
	public Booking splitBooking(Serializable inPreviousBkgGkey,
								String inNewBkgId,
								Serializable inCvGkey,
								Serializable inPod1Gkey,
								Serializable[] inUnitGkey,
								Boolean inUpdateUnitRtg) throws BizViolation {

		if (inNewBkgId == null) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_EQO_NBR, null);
		}

		CarrierVisit cv = CarrierVisit.findCarrierVisitByGkey(inCvGkey);
		if (cv == null) {
			throw BizFailure.create("Method splitBooking called with no or invalid carriervisit key!");
		}
		if (cv.hasDepartedFacility()) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_VESSEL_ALREADY_LEFT, null, cv.getCvId());
		}

		Booking prevBkg = (Booking) Roastery.getHibernateApi().load(Booking.class, inPreviousBkgGkey);
		LineOperator lineOpr = LineOperator.resolveLineOprFromScopedBizUnit(prevBkg.getEqoLine());
		Booking newBkg = Booking.findBookingByUniquenessCriteria(inNewBkgId, lineOpr, cv);
		//There is already a booking with same id on the same vessel and it is the same as original bkg, so throw biz violation.
		if (newBkg != null && prevBkg.getEqboGkey().equals(newBkg.getEqboGkey())) {
			throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_BOOKING_SELECT_DIFFERENT_BOOKING, null);
		}

		RoutingPoint pod1 = (RoutingPoint) _persister.loadEntity("RoutingPoint", inPod1Gkey);

		//There is no booking with that id for the same vessel, so create new.
		if (newBkg == null) {
			// The new booking is cloned from the previous one and only its vessel visit and POD1
			// are replaced before it is persisted.
			newBkg = (Booking) prevBkg.deepClone(inNewBkgId);
			newBkg.setEqoVesselVisit(cv);
			newBkg.setEqoPod1(pod1);
			_persister.persistEntity(newBkg);
		}

		Unit[] units = new Unit[inUnitGkey.length];
		//assign the booking for selected units
		for (int i = 0; i < inUnitGkey.length; i++) {
			Serializable unitGkey = inUnitGkey[i];
			Unit unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
			units[i] = unit;
		}
		assignBookingForUnits(newBkg, units, pod1, inUpdateUnitRtg);

		return newBkg;
	}

	/**
	 * Assigns units to a new booking from a previous booking.
	 *
	 * @param inNewBkg        the new booking
	 * @param inUnits         the units to move to the new booking
	 * @param inPod1          POD1 RoutingPoint
	 * @param inUpdateUnitRtg whether to update the unit routing even where routing updates are stopped
	 * @throws BizViolation if the unit is already loaded on a departed vessel, cutoffs prevent rolling, the freight
	 *                      kind is not valid for the new booking or no matching new booking item can be found
	 */
	private void assignBookingForUnits(Booking inNewBkg,
									   Unit[] inUnits,
									   RoutingPoint inPod1,
									   Boolean inUpdateUnitRtg) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];

			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();
			// CV from declared outbound obligated route, if there is one.
			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = (unitActiveUfv != null) ? unitActiveUfv.getUfvIntendedObCv() : null;

			// Check that the vessel has not been departed yet.
			// Throw exception if the unit is currently on the declared outbound CV and that CV is no longer active.
			if (currentPosition != null && unitActiveUfv != null && declaredObCv != null) {
				boolean unitIsOnDeclaredObCv = currentPosition.getPosLocGkey().equals(declaredObCv.getCvGkey());
				boolean declaredObCvIsVessel = declaredObCv.getCvCarrierMode().equals(LocTypeEnum.VESSEL);
				boolean declaredObCvIsInactive = !declaredObCv.isVisitPhaseActive();
				if (unitIsOnDeclaredObCv && declaredObCvIsVessel && declaredObCvIsInactive) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_ALREADY_LOADED_ON_VESSEL, null, unit.getUnitId());
				}
			}

			LineOperator bkgLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewBkg.getEqoLine());
			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
			EqBaseOrderItem previousEqoi = unitEquipment.getUeDepartureOrderItem();
			// Check to see if booking is valid for rolling of items based on line operator data.
			if (bkgLine != null && BookingRollEnum.ROLL.equals(bkgLine.getLineopBkgRoll()) &&
					!BookingRollCutoffEnum.NO.equals(bkgLine.getLineopBkgRollCutoff())) {

				// If the previous order is a booking, check the cutoffs of its vessel too
				if (previousEqoi != null) {
					EqBaseOrder previousOrder = previousEqoi.getEqboiOrder();
					if (previousOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(previousOrder.getEqboSubType())) {
						Booking booking = (Booking) HibernateApi.getInstance().downcast(previousOrder, Booking.class);
						// The old vessel's cutoffs are skipped when the old booking overrides
						// cutoffs or the line's cutoff rule is NEWVESSEL, which checks only the
						// new vessel.
						if (booking != null
								&& !booking.getEqoOverrideCutoff()
								&& !BookingRollCutoffEnum.NEWVESSEL.equals(bkgLine.getLineopBkgRollCutoff())) {
							//Check to make sure old booking vessel has not yet had cutoff. If it has, throw BizException.
							//Condition: NO rolling allowed after old vessel cutoffs.
							checkVesselCutoffsPreventRolling(unit.getUnitRouting().getRtgDeclaredCv(), unit, false);
						}
					}
				}

				if (!inNewBkg.getEqoOverrideCutoff()) {
					//Check to make sure new booking vessel has not yet had cutoff. If it has, throw BizException.
					//Condition: NO rolling allowed after a new vessel cutoffs
					checkVesselCutoffsPreventRolling(inNewBkg.getEqoVesselVisit(), unit, true);
				}

			}
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewBkg.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(
						OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT,
						null,
						unit.getUnitId(),
						unitFreightKind,
						inNewBkg.getEqoEqStatus());
			}

			// Get new item.
			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// The flush runs only when more than one unit is passed, so that item changes made for
			// earlier units in this loop are visible to the lookup below; a single unit has no
			// earlier changes to see.
			if (inUnits.length > 1) { // for a single unit flush is not needed at all
				// flush changes before lookup.
				HibernateApi.getInstance().flush();
			}

			// Reserved units are matched against the dispatch side of the new booking, others
			// against the receive side.
			if (isReserved) {
				//look up in the DSP section of inNewBkg
				eqoi = inNewBkg.findMatchingItemDsp(eqType, true, true);
			} else {
				try {
					//look up in the RCV section of inNewBkg
					eqoi = inNewBkg.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation inBizViolation) {
					throw inBizViolation;
				}
			}
			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			if (isReserved) {
				// reserve the unit for the new actual booking item
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				// assign the unit the new actual booking item
				unit.assignToOrder(eqoi, equipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Adjust tally for departed units
			if (unitActiveUfv != null) {
				// Adjust tally if a reserved unit is departed
				if (isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED)) {
					adjustTally(eqoi, previousEqoi);
				}
			} else {
				// Check if unit is departed
				if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
					adjustTally(eqoi, previousEqoi);
				}
			}

			// need to update unit info if the new booking has a line
			if (bkgLine != null) {
				GoodsBase goods = unit.getUnitGoods();

				String newOrigin = (goods != null) ? goods.getGdsOrigin() : null;

				// Units that are not transshipments take the origin of the new booking
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);
				if (!isTransship) {
					newOrigin = inNewBkg.getEqoOrigin();
				}

				// Update shipper, consignee, origin and destination of the goods unless such updates are stopped
				if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
					unit.modifyGoodsDetails(inNewBkg.getShipperAsString(),
							inNewBkg.getConsigneeAsString(),
							newOrigin,
							inNewBkg.getEqoDestination());
				}

				Routing rtng = new Routing();
				// Set the POL
				if (isTransship) {
					//copy the POL from the old routing for the transhipped Cntr
					Routing oldRouting = unit.getUnitRouting();
					rtng.setRtgPOL(oldRouting.getRtgPOL());
				} else {
					rtng.setRtgPOL(inNewBkg.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewBkg.getEqoPod2());
				rtng.setRtgOPT1(inNewBkg.getEqoPodOptional());
				CarrierVisit eqoVesselVisit = inNewBkg.getEqoVesselVisit();

				// Update active UFV obligated carrier
				Facility carrierVisitFacility = eqoVesselVisit.getCvFacility();
				// The outbound carrier is updated on the live visit at the vessel visit's
				// facility, falling back to the unit's active visit when that facility has none.
				UnitFacilityVisit ufv = null;
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				// Set the new outbound carrier on the UFV
				if (ufv != null) {
					ufv.updateObCv(eqoVesselVisit);
				}

				rtng.setRtgDeclaredCv(eqoVesselVisit);
				VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
				rtng.setRtgCarrierService(carrierService);

				// The trucking company is set only when the new booking has one, so a null value
				// never overwrites it.
				if (inNewBkg.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewBkg.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
				// An explicit routing update request overrides both stop flags; otherwise routing
				// is rewritten only when neither general routing updates nor booking routing
				// updates are stopped for the unit.
				if (inUpdateUnitRtg || (!unit.stopRoutingUpdate(unit.getUnitGkey()) && !unit.stopBookingRtgDetailsUpdate(unit.getUnitGkey())))
					reroutePoster.updateRouting(unit, rtng);
			}
			// Record the roll event with the field changes of the unit.
			FieldChanges fieldChanges = tracker.getChanges(unit);
			unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			// The departure order is applied to the payload after the roll event is recorded, so
			// its changes are not part of that event.
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}


	private void assignBookingForUnits(Booking inNewBkg,
									   EquipmentOrderItem inEqoi,
									   Unit[] inUnits,
									   RoutingPoint inPod1) throws BizViolation {
		assignBookingForUnits(inNewBkg, inEqoi, inUnits, inPod1, false, false);
	}

	private void assignBookingForUnits(Booking inNewBkg,
									   EquipmentOrderItem inEqoi,
									   Unit[] inUnits,
									   RoutingPoint inPod1,
									   boolean inUpdateUnitWithItemValues,
									   boolean inIsUnitStuff) throws BizViolation {
		assignBookingForUnits(inNewBkg, inEqoi, inUnits, inPod1, inUpdateUnitWithItemValues, inIsUnitStuff, false);
	}

	/**
	 * For each of the units, find a matching EQOI on the booking by equipment type and assign the unit to the order.
	 * If no item is found, throw an error on the client
	 */
	private void assignBookingForUnits(Booking inNewBkg, EquipmentOrderItem inEqoi, Unit[] inUnits, RoutingPoint inPod1, boolean inUpdateUnitWithItemValues,
	                                   boolean inIsUnitStuff, boolean inIsReExport) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];
			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();

			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = unitActiveUfv != null ? unitActiveUfv.getUfvIntendedObCv() : null;
			// A unit sitting on its declared outbound vessel after that visit is no longer active
			// counts as already loaded and cannot be moved to another booking.
			if (currentPosition != null && unitActiveUfv != null && declaredObCv != null) {
				boolean unitIsOnDeclaredObCv = currentPosition.getPosLocGkey().equals(declaredObCv.getCvGkey());
				boolean declaredObCvIsVessel = declaredObCv.getCvCarrierMode().equals(LocTypeEnum.VESSEL);
				boolean declaredObCvIsInactive = !declaredObCv.isVisitPhaseActive();
				if (unitIsOnDeclaredObCv && declaredObCvIsVessel && declaredObCvIsInactive) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_ALREADY_LOADED_ON_VESSEL, null, unit.getUnitId());
				}
			}

			LineOperator bkgLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewBkg.getEqoLine());
			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
			EqBaseOrderItem previousEqoi = unitEquipment.getUeDepartureOrderItem();
			// Cutoff checks run only when the booking's line rolls bookings and its roll cutoff is
			// not NO. The old vessel is checked first, unless the old booking overrides cutoffs or
			// the cutoff mode is NEWVESSEL; the new vessel is checked next, unless the new booking
			// overrides them.
			if (bkgLine != null && BookingRollEnum.ROLL.equals(bkgLine.getLineopBkgRoll())
					&& !BookingRollCutoffEnum.NO.equals(bkgLine.getLineopBkgRollCutoff())) {
				if (previousEqoi != null) {
					EqBaseOrder previousOrder = previousEqoi.getEqboiOrder();
					if (previousOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(previousOrder.getEqboSubType())) {
						Booking booking = (Booking) HibernateApi.getInstance().downcast(previousOrder, Booking.class);
						if (booking != null) {
							if (!booking.getEqoOverrideCutoff() && !BookingRollCutoffEnum.NEWVESSEL.equals(bkgLine.getLineopBkgRollCutoff())) {
								// The last argument is false for the vessel the unit is leaving
								// and true for the vessel it is rolling onto.
								checkVesselCutoffsPreventRolling(unit.getUnitRouting().getRtgDeclaredCv(), unit, false);
							}
						}
					}
				}
				if (!inNewBkg.getEqoOverrideCutoff()) {
					checkVesselCutoffsPreventRolling(inNewBkg.getEqoVesselVisit(), unit, true);
				}
			}

			// Validate that unit freightkind is valid for booking
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewBkg.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind,
						inNewBkg.getEqoEqStatus());
			}

			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// With more than one unit, pending changes from assigning the previous unit are
			// flushed so the item match below sees them; a single unit skips the flush.
			if (inUnits.length > 1) {
				HibernateApi.getInstance().flush();  // flush pending changes before matching the next unit
			}

			// A unit reserved for a booking is matched against dispatch items, every other unit
			// against receive items.
			if (isReserved) {
				eqoi = inNewBkg.findMatchingItemDsp(eqType, true, true);
			} else {

				// A receive-side match failure is swallowed so the given item can still be tried
				// as a fallback below; if that is null too, the not-found error is thrown instead.
				try {
					eqoi = inNewBkg.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation violation) {
				}

			}

			// Fall back to the given order item when no item matches
			if (eqoi == null && inEqoi != null) {
				// The fallback item is still checked against the unit's equipment type, so a
				// mismatch fails here rather than assigning a wrong item.
				inNewBkg.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// assign the unit to the order
			if (isReserved) {
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				unit.assignToOrder(eqoi, equipment);
				if (inUpdateUnitWithItemValues) {

					// Hazard details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingHazardsDetailsUpdate(unit.getUnitGkey())) {
						Hazards hazards = null;
						ValueHolder[] hzds = inNewBkg.getHazardVaoConsolidated(eqoi);
						if (hzds != null && hzds.length > 0) {
							hazards = Hazards.createHazardsEntity();
							hazards.setHazardsHazItemsVao(hzds);
						}
						// Hazards stay null when the order carries no consolidated hazard items,
						// and that null is still attached.
						unit.attachHazards(hazards);
					}

					UnitManager um = (UnitManager) Roastery.getBean("unitManager");
					GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
					ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();

					// Reefer details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingReeferDetailsUpdate(unit.getUnitGkey())) {
						updatePreadvisedUnitReeferDetails(reeferRqmnts, unit);
					}

					// Commodity details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
						um.updateGoods(unit, changesGoods.getConsigneeAsString(), changesGoods.getShipperAsString(), changesGoods.getGdsCommodity(),
								changesGoods.getGdsOrigin(), changesGoods.getGdsDestination());
					}

					// OOG details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingOOGDetailsUpdate(unit.getUnitGkey())) {
						unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
								eqoi.getEqoiOogTopCm());
					}

					unit.updateSpecialStow(inNewBkg.getEqoSpecialStow());
					unit.updateSpecialStow2(inNewBkg.getEqoSpecialStow2());
					unit.updateSpecialStow3(inNewBkg.getEqoSpecialStow3());

					// The booking's category is applied unless the unit is a transshipment and the
					// booking is an export, so transship units keep their category on export
					// bookings.
					if (!UnitCategoryEnum.TRANSSHIP.equals(unit.getUnitCategory()) || !UnitCategoryEnum.EXPORT.equals(inNewBkg.getEqoCategory())) {
						unit.updateCategory(inNewBkg.getEqoCategory());
					}
				}
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Tally adjustments
			if (unitActiveUfv != null) {
				// Tallies change only for units the terminal has already handled: reserved units
				// whose visit has departed, and other units at or past S30_ECIN. A unit with no
				// active visit counts only once it has departed.
				if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED))
						|| (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN))) {
					// When stuffing a unit onto the same item it already had, the old item has
					// nothing to give back, so only the count goes up.
					if (inIsUnitStuff && eqoi.equals(previousEqoi)) {
						incrementTally((EqBaseOrderItem) eqoi);
					} else {
						adjustTally(eqoi, previousEqoi);
					}
				}
			} else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
				adjustTally(eqoi, previousEqoi);
			}

			// Unit goods updates
			if (bkgLine != null) {

				// For transshipments, the origin of the unit is kept
				GoodsBase goods = unit.getUnitGoods();
				String newOrigin = goods != null ? goods.getGdsOrigin() : null;
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);

				if (!isTransship) {
					newOrigin = inNewBkg.getEqoOrigin();
				}

				// Update commodity details of the unit will happen only if this property is false
				if (!unit.stopBookingCommodityDetailsUpdate(unit.getUnitGkey())) {
					unit.modifyGoodsDetails(inNewBkg.getShipperAsString(), inNewBkg.getConsigneeAsString(), newOrigin, inNewBkg.getEqoDestination());
				}

				// Unit routing updates
				Routing rtng = new Routing();
				// A transshipment keeps its load port and original load port; other units take the
				// order's load port.
				if (isTransship) {
					Routing oldRouting = unit.getUnitRouting();
					rtng.setRtgPOL(oldRouting.getRtgPOL());
					rtng.setRtgOPL(oldRouting.getRtgOPL());
				} else {
					rtng.setRtgPOL(inNewBkg.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewBkg.getEqoPod2());
				rtng.setRtgOPT1(inNewBkg.getEqoPodOptional());
				rtng.setRtgGroup(unit.getUnitRouting().getRtgGroup());

				// Update the outbound carrier of the unit's visit at the vessel visit's facility, or of its active visit
				CarrierVisit eqoVesselVisit = inNewBkg.getEqoVesselVisit();
				// The order's vessel visit must not be null here; it is dereferenced before the
				// null checks further down.
				Facility carrierVisitFacility = eqoVesselVisit.getCvFacility();
				UnitFacilityVisit ufv = null;
				// The outbound carrier goes on the unit's live visit at the carrier's facility, or
				// on the active visit if there is none.
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				if (ufv != null) {
					ufv.updateObCv(eqoVesselVisit);
				}
				rtng.setRtgDeclaredCv(eqoVesselVisit);
				VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;

				rtng.setRtgCarrierService(carrierService);

				if (inNewBkg.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewBkg.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");

				// Routing is posted only when neither general nor booking-driven routing updates
				// are stopped for the unit.
				if (!unit.stopRoutingUpdate(unit.getUnitGkey()) && !unit.stopBookingRtgDetailsUpdate(unit.getUnitGkey())) {
					reroutePoster.updateRouting(unit, rtng);
				}
			}

			// The roll check and roll event are skipped on re-export; a disallowed roll otherwise
			// aborts the whole loop, leaving earlier units already reassigned.
			if (!inIsReExport) {
				// No roll event should be triggered if unit is getting assigned during re-export
				ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
				BizViolation bv = srvcMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, unit);
				if (bv != null) {
					throw bv;
				}
				// The tracker made at the start of the loop captures every change to this unit,
				// and those changes go on the roll event.
				FieldChanges fieldChanges = tracker.getChanges(unit);
				unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			}

			// This runs last so the payload gets the final item, after tallies and routing are
			// done.
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}


	/**
	 * For each of the units, find a matching EQOI on the rail order by equipment type and assign the unit to the order.
	 * If no item is found, throw an error on the client
	 */
	private void assignRailOrderForUnits(RailOrder inNewRailOrder, EquipmentOrderItem inEqoi, Unit[] inUnits, RoutingPoint inPod1,
	                                     boolean inUpdateUnitWithItemValues) throws BizViolation {

		for (int i = 0; i < inUnits.length; i++) {
			Unit unit = inUnits[i];
			FieldChangeTracker tracker = unit.createFieldChangeTracker();
			LocPosition currentPosition = unit.findCurrentPosition();

			UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
			CarrierVisit declaredObCv = unitActiveUfv != null ? unitActiveUfv.getUfvIntendedObCv() : null;
			if (currentPosition != null && unitActiveUfv != null && declaredObCv != null) {
				boolean unitIsOnDeclaredObCv = currentPosition.getPosLocGkey().equals(declaredObCv.getCvGkey());
				boolean declaredObCvIsVessel = declaredObCv.getCvCarrierMode().equals(LocTypeEnum.VESSEL);
				boolean declaredObCvIsInactive = !declaredObCv.isVisitPhaseActive();
				if (unitIsOnDeclaredObCv && declaredObCvIsVessel && declaredObCvIsInactive) {
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_ALREADY_LOADED_ON_VESSEL, null, unit.getUnitId());
				}
			}

			LineOperator bkgLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewRailOrder.getEqoLine());
			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
			EqBaseOrderItem previousEqoi = unitEquipment.getUeDepartureOrderItem();

			// Validate that unit freightkind is valid for the order
			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!inNewRailOrder.isFreightKindValidForEqo(unitFreightKind)) {
				throw BizViolation.create(OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind,
						inNewRailOrder.getEqoEqStatus());
			}

			EquipmentOrderItem eqoi = null;
			Equipment equipment = unitEquipment.getUeEquipment();
			EquipType eqType = equipment.getEqEquipType();
			boolean isReserved = unit.isReservedForBooking();

			// With more than one unit, pending changes from assigning the previous unit are
			// flushed so the item match below sees them.
			if (inUnits.length > 1) {
				HibernateApi.getInstance().flush();  // flush pending changes before matching the next unit
			}

			if (isReserved) {
				eqoi = inNewRailOrder.findMatchingItemDsp(eqType, true, true);
			} else {

				// A receive-side match failure is swallowed so the given item can still be tried
				// as a fallback below.
				try {
					eqoi = inNewRailOrder.findMatchingItemRcv(eqType, true, false);
				} catch (BizViolation violation) {
				}

			}

			// Fall back to the given order item when no item matches
			if (eqoi == null && inEqoi != null) {
				inNewRailOrder.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null) {
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// assign the unit to the order
			if (isReserved) {
				unit.reserveForOrder(eqoi, unitEquipment);
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
			} else {
				unit.assignToOrder(eqoi, equipment);
				if (inUpdateUnitWithItemValues) {

					// Hazard details are updated only if booking updates of them are not stopped for the unit
					if (!unit.stopBookingHazardsDetailsUpdate(unit.getUnitGkey())) {
						Hazards hazards = null;
						ValueHolder[] hzds = inNewRailOrder.getHazardVaoConsolidated(eqoi);
						if (hzds != null && hzds.length > 0) {
							hazards = Hazards.createHazardsEntity();
							hazards.setHazardsHazItemsVao(hzds);
						}
						unit.attachHazards(hazards);
					}

					UnitManager um = (UnitManager) Roastery.getBean("unitManager");
					GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
					ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();
					updatePreadvisedUnitReeferDetails(reeferRqmnts, unit);
					um.updateGoods(unit, changesGoods.getConsigneeAsString(), changesGoods.getShipperAsString(), changesGoods.getGdsCommodity(),
							changesGoods.getGdsOrigin(), changesGoods.getGdsDestination());

					unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
							eqoi.getEqoiOogTopCm());
				}
				eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
			}

			// Tally adjustments
			if (unitActiveUfv != null) {
				if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED))
						|| (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN))) {
					adjustTally(eqoi, previousEqoi);
				}
			} else if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
				adjustTally(eqoi, previousEqoi);
			}

			// Unit goods updates
			if (bkgLine != null) {

				// For transshipments, the origin of the unit is kept
				GoodsBase goods = unit.getUnitGoods();
				String newOrigin = goods != null ? goods.getGdsOrigin() : null;
				UnitCategoryEnum category = unit.getUnitCategory();
				boolean isTransship = UnitCategoryEnum.TRANSSHIP.equals(category);

				if (!isTransship) {
					newOrigin = inNewRailOrder.getEqoOrigin();
				}
				unit.modifyGoodsDetails(inNewRailOrder.getShipperAsString(), inNewRailOrder.getConsigneeAsString(), newOrigin,
						inNewRailOrder.getEqoDestination());

				// Unit routing updates
				Routing rtng = new Routing();
				// The old routing may be null here, which the group lookup allows for, but a
				// transshipment still reads its load port from it.
				Routing oldRouting = unit.getUnitRouting();
				if (isTransship) {

					rtng.setRtgPOL(oldRouting.getRtgPOL());
				} else {
					rtng.setRtgPOL(inNewRailOrder.getEqoPol());
				}
				rtng.setRtgPOD1(inPod1);
				rtng.setRtgPOD2(inNewRailOrder.getEqoPod2());
				rtng.setRtgOPT1(inNewRailOrder.getEqoPodOptional());
				rtng.setRtgGroup(oldRouting != null ? oldRouting.getRtgGroup() : null);

				// Update the outbound carrier of the unit's visit at the train visit's facility, or of its active visit
				CarrierVisit eqoTrainVisit = inNewRailOrder.getEqoTrainVisit();
				// The order's train visit must not be null here; it is dereferenced before the
				// later null checks.
				Facility carrierVisitFacility = eqoTrainVisit.getCvFacility();
				UnitFacilityVisit ufv = null;
				if (carrierVisitFacility != null) {
					ufv = unit.getUfvForFacilityLiveOnly(carrierVisitFacility);
				}
				if (ufv == null) {
					ufv = unitActiveUfv;
				}
				if (ufv != null) {
					ufv.updateObCv(eqoTrainVisit);
				}
				rtng.setRtgDeclaredCv(eqoTrainVisit);

				VisitDetails visitDetails = eqoTrainVisit != null ? eqoTrainVisit.getCvCvd() : null;
				CarrierService carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
				rtng.setRtgCarrierService(carrierService);

				if (inNewRailOrder.getEqoTruckCo() != null) {
					rtng.setRtgTruckingCompany(inNewRailOrder.getEqoTruckCo());
				}

				UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
				// Routing is always posted for rail orders, with no check of the unit's routing
				// stop flags.
				reroutePoster.updateRouting(unit, rtng);
			}

			// A roll event is always recorded for rail orders, with no check that the event is
			// allowed.
			FieldChanges fieldChanges = tracker.getChanges(unit);
			unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
			unit.applyDepartureOrderOnPayload(eqoi);
		}
	}

    /**
     * Find an EqOrderItem matching the given owner EQO and eqType.
     *
     * @param inEqo    Owner EQO
     * @param inEqType Type of matching item
     * @return Matching item if found, else null
     */
    private EquipmentOrderItem findEqoItem(EquipmentOrder inEqo, EquipType inEqType) {
        // Returns null when either argument is null, without querying.
        EquipmentOrderItem eqoItem = null;
        if (inEqo != null && inEqType != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inEqType.getEqtypNominalLength()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inEqType.getEqtypIsoGroup()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inEqType.getEqtypNominalHeight()));
            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqo.getEqboGkey()));
            List<EquipmentOrderItem> eqoiLst = _hibernateApi.findEntitiesByDomainQuery(dq);
            // Only a single exact match counts; zero rows and several rows both give null, so an
            // order with two items of the same size, ISO group and height never matches here.
            if (eqoiLst.size() == 1) {
                eqoItem = eqoiLst.get(0);
            }
        }
        return eqoItem;
    }

    /**
     * Runs the checks and the order assignment for each unit, then calls offHireOnHire. The loop
     * stops at the first unit that fails, so units earlier in the array have already been
     * processed when a later one throws.
     */
    private void offHireOnHireForUnits(EquipmentDeliveryOrder inEdo, Unit[] inUnits, Serializable inErorderKey, Serializable inLineKey, Date inDate, Serializable inOrderItemGkey, Serializable inBookingGkey)
            throws BizViolation {
        for (int i = 0; i < inUnits.length; i++) {
            Unit unit = inUnits[i];
            // Ensure that the unit exists and is active
            UnitFacilityVisit unitActiveUfv = unit.getUnitActiveUfvNowActive();
            // An inactive unit stops the whole batch, and because of this check unitActiveUfv is
            // never null in the rest of the loop body.
            if (unitActiveUfv == null) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_IS_NOT_ACTIVE, null, unit);
            }
            EquipType eqType = null;
            if (inEdo != null) {
                FieldChangeTracker tracker = unit.createFieldChangeTracker();
                //Check if the EDO's freight kind is valid against the Unit's freight kind
                FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
                if (!inEdo.isFreightKindValidForEqo(unitFreightKind)) {
                    throw BizViolation.create(
                            OrdersPropertyKeys.SPLIT_BOOK_FAILED_INVALID_FREIGHT_KIND_OF_UNIT, null, unit.getUnitId(), unitFreightKind, inEdo.getEqoEqStatus());
                }
                // Take the equipment reference before the unit gets updated
                Equipment equipment = unit.getUnitEquipment();
                if (equipment == null || !EquipClassEnum.CONTAINER.equals(equipment.getEqClass())) {
                    // only containers can be handled here
                    throw BizViolation.create(InventoryPropertyKeys.NOT_CONTAINERIZED, null, unit.getUnitId());
                }
               /*
                * Find the matching EQO Item and assign/reserve the unit to it
                */
                EquipmentOrderItem eqoi = null;
                // The reserved flag is read before reserveForOrder or assignToOrder runs, so it
                // chooses the branch and the tally rule from the unit's state before this call.
                boolean isReserved = unit.getUnitIsReserved();
                eqType = equipment.getEqEquipType();
                boolean isSuppliedEDOtheSameAsReserved = false;
                // With more than one unit, pending changes from the unit before are flushed first,
                // so the item lookups and tally reads below see that unit's reservation or
                // assignment.
                if (inUnits.length > 1) {
                    HibernateApi.getInstance().flush();
                }
                if (unit.isReservedForBooking()) {
                    try {
                        eqoi = inEdo.findMatchingItemDsp(eqType, true, true);
                    } catch (BizViolation inBizViolation) {
                        //No matching dispatch item: look the item up by type and validate it, unless the EDO is the reserved order
                        eqoi = findEqoItem(inEdo, eqType);
                        EqBaseOrder reservedOrder = unit.getDepartureOrder();
                        // The assignment inside the condition records whether the supplied EDO is
                        // the unit's current departure order. The tally rule below uses that flag.
                        // When it is true, the dispatch validation is skipped.
                        if (!(isSuppliedEDOtheSameAsReserved = inEdo.equals(reservedOrder))) {
                            inEdo.validateEqTypeForEqoiDsp(eqoi, eqType, true, true);
                        }
                    }
                } else {
                    try {
                        // A failed receive match is not an error yet, because the type lookup
                        // below gets a second try.
                        eqoi = inEdo.findMatchingItemRcv(eqType, true, false);
                    } catch (BizViolation violation) {
                        // falls back to a lookup by type below
                    }
                }

                // This also runs in the booking branch when the dispatch fallback left eqoi null.
                // The receive validation can clear the item again, and the error below then names
                // the type and the unit.
                if (eqoi == null) {
                    eqoi = findEqoItem(inEdo, eqType);
                    try {
                        inEdo.validateEqTypeForEqoiRcv(eqoi, eqType, true, false);
                    } catch (BizViolation inBizViolation) {
                        eqoi = null;
                    }
                }
                //No matching EDO item found for the unit's equipment type
                if (eqoi == null) {
                    String eqTypeId = eqType != null ? eqType.getEqtypId() : null;
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null,
                            eqTypeId, unit.getUnitId());
                }
                //reserve/assign the Unit to the EDO/EDO item found above
                if (isReserved) {
                    unit.reserveForOrder(eqoi, equipment);
                    eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_RESERVE_BKG, null, unit.getUnitId());
                } else {
                    unit.assignToOrder(eqoi, equipment);
                    eqoi.getEqboiOrder().recordOrderEvent(EventEnum.EQ_ASSIGN_BKG, null, unit.getUnitId());
                }

                //Handle the tally adjustment, if already arrived to terminal
                if (unitActiveUfv != null) {
                    // Tally is adjusted for a reserved unit that has departed, for an unreserved
                    // unit that is at least in the S30_ECIN state, or for a reserved unit whose
                    // supplied EDO equals its departure order.
                    if ((isReserved && unitActiveUfv.isTransitState(UfvTransitStateEnum.S70_DEPARTED)) || (!isReserved && unitActiveUfv.isTransitStateAtLeast(UfvTransitStateEnum.S30_ECIN)) || (isReserved && isSuppliedEDOtheSameAsReserved)) {
                        adjustTally(eqoi, null);
                    }
                } else {
                    // Because of the active-UFV check above, this branch is never taken.
                    if (UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
                        adjustTally(eqoi, unit.getUnitDepartureOrderItem());
                    }
                }
                // record a combo unit roll event...
                FieldChanges fieldChanges = tracker.getChanges(unit);
                unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, fieldChanges, null);
                // This is done after the event is recorded, so payload changes are not part of the
                // recorded field changes.
                unit.applyDepartureOrderOnPayload(eqoi);
            }
            // The date checks run after the EDO assignment, so a date that fails here raises an
            // error after the unit has already been reserved or assigned in this call.
            if (unitActiveUfv.getUfvCreateTime() != null) {
                boolean inDateBeforeUnitArrived = inDate.before(unitActiveUfv.getUfvCreateTime());
                if (inDateBeforeUnitArrived){
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_EQ_ARRIVED, null, inDate, unitActiveUfv.getUfvCreateTime());
                }
            }
            //Validate that the On/Off Hire Date  is not in future
            boolean inDateAfterNow = inDate.after(ArgoUtils.timeNow());
            if (inDateAfterNow) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__FUTURE_DATE_NOT_ALLOWED, null, inDate);
            }
            //Validate that the On/Off Hire Date  is not before EDO Start Date
            //Validate that the On/Off Hire Date  is not after EDO End Date
            if (inEdo != null) {
                // A null earliest or latest date on the EDO leaves that side of the range open.
                // The same holds for the ERO below.
                if (inEdo.getEqoEarliestDate() != null) {
                    boolean inDateBeforeEdoS = inDate.before(inEdo.getEqoEarliestDate());
                    if (inDateBeforeEdoS) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_EDO_EARLY, null, inDate, inEdo.getEqoEarliestDate());
                    }
                }
                if (inEdo.getEqoLatestDate() != null) {
                    boolean inDateAfterEdoE = inDate.after(inEdo.getEqoLatestDate());
                    if (inDateAfterEdoE) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_AFTER_EDO_LATE, null, inDate, inEdo.getEqoLatestDate());
                    }
                }
            }
            //Validate that the On/Off Hire Date  is not before ERO Start Date
            //Validate that the On/Off Hire Date  is not after ERO End Date
            EquipmentReceiveOrder ero = null;
            EquipmentOrderItem eqoi = null;
            // Without an ERO key no ERO date checks run and the given item key is passed on
            // unchanged.
            if (inErorderKey != null) {
                ero = (EquipmentReceiveOrder) _hibernateApi.get(EquipmentReceiveOrder.class, inErorderKey);
                if (inOrderItemGkey != null) {
                    eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inOrderItemGkey);
                } else {
                    // Without an item key the item is looked up by the equipment type. eqType is
                    // only set when an EDO was given; otherwise it stays null and findEqoItem
                    // returns null.
                    eqoi = findEqoItem(ero, eqType);
                }
            }
            if (ero != null) {
                if (ero.getEqoEarliestDate() != null) {
                    boolean inDateBeforeEroS = inDate.before(ero.getEqoEarliestDate());
                    if (inDateBeforeEroS) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_BEFORE_ERO_EARLY, null, inDate, ero.getEqoEarliestDate());
                    }
                }
                if (ero.getEqoLatestDate() != null) {
                    boolean inDateAfterEroE = inDate.after(ero.getEqoLatestDate());
                    if (inDateAfterEroE) {
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__DATE_AFTER_ERO_LATE, null, inDate, ero.getEqoLatestDate());
                    }
                }
            }
            // A resolved item replaces the caller's item gkey for the offHireOnHire call.
            if (eqoi != null) {
                inOrderItemGkey = eqoi.getEqboiGkey();
            }
            unit.getUnitComplex().getCpxOperator();
            //call base offhire on hire method with tly from the above eqoi
            offHireOnHire(unit, inErorderKey, inLineKey, inDate, inOrderItemGkey, inBookingGkey);
        }
    }

    /**
     * @param inServiceEnum , service enum to recordEvent in servicesmanager
     * @param inServiceable , object the event is recorded on
     */
    @Override
    public void recordService(EventEnum inServiceEnum, Serviceable inServiceable) throws BizViolation {
        // The services manager is fetched from the bean context on each call. Only the event type
        // and the target are passed.
        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        srvcMgr.recordEvent(inServiceEnum, null, null, null, inServiceable);
    }

    /**
     * To update pre advised unit details
     *
     * @param inUnit    that needs to be updated
     * @param inChanges Unit changes that needs to be incorporated
     */
    @Override
    public void updatePreadvisedUnitDetails(Unit inUnit, FieldChanges inChanges) throws BizViolation {
        //Update Remarks
        if (inChanges.hasFieldChange(UnitField.UNIT_REMARK)) {
            String remark = (String) inChanges.getFieldChange(UnitField.UNIT_REMARK).getNewValue();
            inUnit.updateRemarks(remark);
        }
        //Update Seals
        boolean isSealEntered = false;

        // Each seal keeps its current value unless the changes hold a new one. updateSeals is
        // called only when at least one seal changed, and then all four are written together, with
        // null allowed for a changed seal.
        String sealnbr1 = inUnit.getUnitSealNbr1();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR1)) {
            sealnbr1 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR1).getNewValue();
            isSealEntered = true;
        }

        String sealnbr2 = inUnit.getUnitSealNbr2();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR2)) {
            sealnbr2 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR2).getNewValue();
            isSealEntered = true;
        }
        String sealnbr3 = inUnit.getUnitSealNbr3();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR3)) {
            sealnbr3 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR3).getNewValue();
            isSealEntered = true;
        }
        String sealnbr4 = inUnit.getUnitSealNbr4();
        if (inChanges.hasFieldChange(UnitField.UNIT_SEAL_NBR4)) {
            sealnbr4 = (String) inChanges.getFieldChange(UnitField.UNIT_SEAL_NBR4).getNewValue();
            isSealEntered = true;
        }
        if (isSealEntered) {
            inUnit.updateSeals(sealnbr1, sealnbr2, sealnbr3, sealnbr4);
        }
        //Gross and Cargo combined weight
        if (inChanges.hasFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG)) {
            // A null weight is passed through unchanged. The gross weight source is marked USER,
            // and the same value is also stored as the advised weight.
            Double weight = (Double) inChanges.getFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG).getNewValue();
            inUnit.updateGoodsAndCtrWtKg(weight);
            inUnit.updateGrossWeightSource(GrossWeightSourceEnum.USER);
            //also set the advised gross weight
            inUnit.updateGoodsAndCtrWtKgAdvised(weight);
        }
        //verified gross mass
        if (inChanges.hasFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS)) {
            Double vgmWt = (Double) inChanges.getFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG_VERFIED_GROSS).getNewValue();
            // Only a positive VGM weight is applied; null, zero or a negative value leaves the
            // stored VGM unchanged.
            if (vgmWt != null) {
                if (vgmWt > 0) {
                    inUnit.updateVerifiedGrossMassWtKg(vgmWt);
                }
            }
        }
        //Vgm verified entity
        if (inChanges.hasFieldChange(UnitField.UNIT_VGM_ENTITY)) {
            String vgmEntity = (String) inChanges.getFieldChange(UnitField.UNIT_VGM_ENTITY).getNewValue();
            if (vgmEntity != null) {
                inUnit.updateVerifiedEntity(vgmEntity);
            }
        }
        //Update OOG
        boolean isOOGEntered = false;
        // OOG uses the same merge as seals: the current dimensions are kept unless they were
        // changed, and all five are written together in centimetres.
        Long oogback = inUnit.getUnitOogBackCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_BACK_CM)) {
            oogback = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_BACK_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogfront = inUnit.getUnitOogFrontCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_FRONT_CM)) {
            oogfront = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_FRONT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogleft = inUnit.getUnitOogLeftCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_LEFT_CM)) {
            oogleft = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_LEFT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogright = inUnit.getUnitOogRightCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_RIGHT_CM)) {
            oogright = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_RIGHT_CM).getNewValue();
            isOOGEntered = true;
        }
        Long oogtop = inUnit.getUnitOogTopCm();
        if (inChanges.hasFieldChange(UnitField.UNIT_OOG_TOP_CM)) {
            oogtop = (Long) inChanges.getFieldChange(UnitField.UNIT_OOG_TOP_CM).getNewValue();
            isOOGEntered = true;
        }
        if (isOOGEntered) {
            inUnit.updateOog(oogback, oogfront, oogleft, oogright, oogtop);
        }
        //Update SpecialStow
        SpecialStow specialStow = null;
        // A special stow given by gkey is applied only when it is not null. The ID fields below
        // then go through findSpecialStow and are applied even when that returns null, and they
        // run later, so a changed ID wins over the gkey.
        if(inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW) != null) {
            Long specialStowGKey = (Long) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW).getNewValue();
            if (specialStowGKey != null) {
                specialStow = (SpecialStow) HibernateApi.getInstance().load(SpecialStow.class, specialStowGKey);
            }
            if (specialStow != null)
                inUnit.updateSpecialStow(specialStow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow(stow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID2)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID2).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow2(stow);
        }
        if (inChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW_ID3)) {
            String specialStowId = (String) inChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW_ID3).getNewValue();
            SpecialStow stow = SpecialStow.findSpecialStow(specialStowId);
            inUnit.updateSpecialStow3(stow);
        }
        //Do not override an agent already set on the unit.
        if (inChanges.hasFieldChange(UnitField.UNIT_AGENT1)) {
            ScopedBizUnit agent = (ScopedBizUnit) inChanges.getFieldChange(UnitField.UNIT_AGENT1).getNewValue();
            // The new agent is applied only when the unit has none. A change to an existing agent
            // is silently dropped.
            if (inUnit.getUnitAgent1() == null) {
                inUnit.updateAgent1(agent);
            }
        }
    }

    /**
     * Method to update pre advised unit routing details.
     *
     * @param inRouting
     * @param inUnit
     */
    @Override
    public void updatePreadvisedUnitRouting(Routing inRouting, Unit inUnit) throws BizViolation {

        try{
           /*updates routing for units pre-advised through orders/bookings*/
            UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
            reroutePoster.updateRouting(inUnit, inRouting);
        }   catch (BizViolation bv) {
            // The inventory message for a carrier visit that is not in the unit's complex is
            // turned into the orders message. Any other violation is rethrown as it is.
            if (((Object) bv.getMessageKey()).equals(InventoryPropertyKeys.PREADVISE_OB_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX))
                throw BizViolation.create(OrdersPropertyKeys.PREADVISE_CARRIER_VISIT_NOT_TO_UNIT_COMPLEX, null);
            else
                throw bv;
        }
    }

    /**
     * The reefer requirements are attached only to a temperature-controlled box. For a box that is
     * not temperature controlled, reefer data is rejected.
     */
    @Override
    public void updatePreadvisedUnitReeferDetails(ReeferRqmnts inReeferRqmnts, Unit inUnit) throws BizViolation {

        UnitEquipment unitPrimaryUe = inUnit.getUnitPrimaryUe();
        // Reefer info counts as present when at least one requirement field is non-null. A null or
        // all-empty requirements object counts as no info.
        boolean isReeferInfoPresent =
                inReeferRqmnts != null && (inReeferRqmnts.getRfreqCO2Pct() != null || inReeferRqmnts.getRfreqHumidityPct() != null || inReeferRqmnts.getRfreqO2Pct() != null || inReeferRqmnts.getRfreqTempRequiredC() != null || inReeferRqmnts.getRfreqVentRequired() != null || inReeferRqmnts.getRfreqVentUnit() != null || inReeferRqmnts.getRfreqLatestOnPowerTime() != null || inReeferRqmnts.getRfreqRequestedOffPowerTime() != null);
        // This assumes the unit has a primary equipment with an equipment type.
        boolean isReeferBox = unitPrimaryUe.getUeEquipment().getEqEquipType().isTemperatureControlled();
        if (isReeferBox) {
            //Reefer box: requires power if reefer info is given; the requirements are stored on the goods
            if (isReeferInfoPresent) {
                inUnit.updateRequiresPower(Boolean.TRUE);
            }
            // On a reefer box the requirements are set on the goods even when there is no info, so
            // a null argument replaces the stored requirements with null.
            GoodsBase goods = inUnit.ensureGoods();
            goods.setGdsReeferRqmnts(inReeferRqmnts);
        } else {
            //Reefer info is not allowed for a box that is not temperature controlled
            if (isReeferInfoPresent) {
                throw BizViolation.create(InventoryPropertyKeys.GOODS__REEFER_RQMNTS_NOT_REQUIRED, null, unitPrimaryUe.getUeEquipment().getEqEquipType().getEqtypId());
            }
        }
    }


	@Override
	public MessageCollector loadListUpdate(UserContext inUserContext, String inCtrId, String inCtrIsoCode, String inBkgNbr,
											 String inVesselCode, String inVesselEncoding, String inVoyageNbr,
											 String inPod1Code, String inPod2Code, String inPodEncoding, String inDestination,
											 String inSealNbr1, Double inTempRequiredC, Long inWtGrossKg, 
											 String inCommodityId, LoadListUpdateResponseWsType inOutResponse) throws BizViolation {

		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// Each BizViolation.create below passes the current value in as the previous link, so bv
		// always holds the whole chain of failures found so far.
		BizViolation bv = null;

		Container container = Container.findContainer(inCtrId);
		if (container == null) {
			bv = BizViolation.create(InventoryPropertyKeys.EQ_ID_UNKOWN, bv, inCtrId);
		}
		
		CarrierVisit newCv = null;
		
		try {
			// findVesselVisitForOutboundStow
			newCv = resolveOutboundVesselVisit(inVesselCode, inVesselEncoding, inVoyageNbr);
		}
		catch (BizViolation bizViolation) {
			// The caught violation is recreated from its key and parameters so that it joins the
			// chain rather than ending the method.
			bv = BizViolation.create(bizViolation.getMessageKey(), bv, bizViolation.getParms());
		}

		EquipType newCtrType = null;

		if (inCtrIsoCode != null) {
			newCtrType = EquipType.findEquipType(inCtrIsoCode);
			if (newCtrType == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_EQ_TYPE, bv, inCtrIsoCode);
			}
		}

		RoutingPoint newPod1 = null;
		if (inPod1Code != null) {
			newPod1 = RoutingPoint.resolveRoutingPointFromUnLoc(inPod1Code);
			if (newPod1 == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_PORT, bv, inPod1Code);
			}
		}

		RoutingPoint newPod2 = null;
		if (inPod2Code != null) {
			newPod2 = RoutingPoint.resolveRoutingPointFromUnLoc(inPod2Code);
			if (newPod2 == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_PORT, bv, inPod2Code);
			}
		}

		UnitFinder unitFinder = (UnitFinder)Roastery.getBean("unitFinder");
		Unit unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), container);
		if (unit == null) {
			// Everything after this point reads or writes the unit, so a missing active unit ends
			// the call at once by throwing. The violation it throws carries the chain built so
			// far, so earlier problems are reported along with it.
			throw BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_CTR, bv, inCtrId);
		}

		GoodsBase goods = unit.ensureGoods();

		Commodity newCommodity = null;
		if (inCommodityId != null) {
			// This looks up the commodity and creates it when it is not found. Because it runs
			// before the check at line 150, a commodity can be created even when another check
			// fails and no update is made.
			newCommodity = Commodity.findOrCreateCommodity(inCommodityId);
			if (newCommodity == null) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_BAD_COMMODITY, bv, inCommodityId);
			}
		}

		if (unit != null && UnitVisitStateEnum.DEPARTED.equals(unit.getUnitVisitState())) {
			bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_CTR_DEPARTED, bv, inCtrId);
		}

		// If there's a new POD1, check that it is in the itinerary of the new CV,
		// or else of the intended outbound CV of the unit
		if (newPod1!= null) {
			CarrierVisit cv;
			if (newCv != null) {
				cv = newCv;
			}
			else {
				// With no new vessel visit given, the new POD1 is checked against the unit's
				// current intended outbound visit instead. If neither visit exists, the rotation
				// check is skipped.
				cv = unit.getUnitActiveUfvNowActive().getUfvIntendedObCv();

			}
			if (cv != null && !cv.isPointInItinerary(newPod1)) {
				bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_POD1_NOT_IN_ROTATION, bv, inPod1Code, cv.getCvId());
			}
		}

		if (newCv != null) {
			// The departure check applies only when the visit actually changes. A unit already
			// planned on this visit is not rejected because of that visit's ATA.
			if (!newCv.equals(unit.getUnitActiveUfvNowActive().getUfvIntendedObCv())) {
				if (newCv.hasDepartedFacility()) {
					bv = BizViolation.create(OrdersPropertyKeys.LOADLIST_VESSEL_DEPARTED, bv, newCv.getCvId(), newCv.getCvATA());
				}
			}
		}

		// All checks above add to one chained violation instead of stopping at the first failure.
		// If any check failed, they are all returned together and none of the updates below runs,
		// so the unit is never left half-updated.
		if (bv != null) {
			// hand violations back to caller
			messageCollector.registerExceptions(bv);
			return messageCollector;
		}

		/**
		 * enough checking, let's go update
		 */

		// ISO code
		if (inCtrIsoCode != null && newCtrType != null) {
			if (!newCtrType.equals(unit.getPrimaryEq().getEqEquipType())) {
				// The message is built before the setter so that it records the old equipment type
				// next to the new ISO code. The same order holds for every update below.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_ISO, null, new Object[]{unit.getPrimaryEq().getEqEquipType(), inCtrIsoCode});
				unit.getPrimaryEq().setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, newCtrType);
			}
		}

		// POD1
		if (inPod1Code != null && newPod1 != null) {
			if (!newPod1.equals(unit.getUnitRouting().getRtgPOD1())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_POD1, null, new Object[]{unit.getUnitRouting().getRtgPOD1(), newPod1.getPointId()});
				unit.getUnitRouting().setRtgPOD1(newPod1);
			}
		}

		// POD2
		if (inPod2Code != null && newPod2 != null) {
			if (!newPod2.equals(unit.getUnitRouting().getRtgPOD2())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_POD2, null, new Object[]{unit.getUnitRouting().getRtgPOD2(), newPod2.getPointId()});
				unit.getUnitRouting().setRtgPOD2(newPod2);
			}
		}

		// Weight
		if ((inWtGrossKg != null && !inWtGrossKg.equals(new Long(unit.getUnitGoodsAndCtrWtKg().longValue())))) {

			messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_WT, null, new Object[]{unit.getUnitGoodsAndCtrWtKg(), inWtGrossKg});
			unit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG, new Double(inWtGrossKg.doubleValue()));
		}


		if (inTempRequiredC != null) {
			if (goods.getGdsReeferRqmnts() == null) {
				// need to create it
				ReeferRqmnts reefer = new ReeferRqmnts();
				reefer.setRfreqTempRequiredC(inTempRequiredC);												
				goods.setGdsReeferRqmnts(reefer);
				// There were no reeferation requirements before, so the literal "NULL" is reported
				// as the old temperature.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_TEMP, null, new Object[]{"NULL", inTempRequiredC});
			}
			else if (!inTempRequiredC.equals(goods.getGdsReeferRqmnts().getRfreqTempRequiredC())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_TEMP, null, new Object[]{goods.getGdsReeferRqmnts().getRfreqTempRequiredC(), inTempRequiredC});
				goods.getGdsReeferRqmnts().setRfreqTempRequiredC(inTempRequiredC);
			}
		}

		if (inSealNbr1 != null) {
			if (!inSealNbr1.equals(unit.getUnitSealNbr1())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_SEAL, null, new Object[]{unit.getUnitSealNbr1(), inSealNbr1});
				unit.setFieldValue(InventoryField.UNIT_SEAL_NBR1, inSealNbr1);
			}
		}

		if (inDestination != null) {
			if (!inDestination.equals(goods.getGdsDestination())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_DEST, null, new Object[]{goods.getGdsDestination(), inDestination});
				goods.setDestination(inDestination);
			}
		}
		
		if (inCommodityId != null) {
			if (goods.getGdsCommodity() == null) {
				goods.setCommodity(newCommodity);
				// The unit had no commodity, so "NULL" is reported as the old value. Otherwise the
				// change is detected by comparing commodity ids.
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_COMMODITY, null, new Object[]{"NULL", inCommodityId});
			}
			else if (!inCommodityId.equals(goods.getGdsCommodity().getCmdyId())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_COMMODITY, null, new Object[]{goods.getGdsCommodity().getCmdyId(), inCommodityId});
				goods.setCommodity(newCommodity);
			}
		}

		if (newCv != null) {
			if (!newCv.equals(unit.getUnitActiveUfvNowActive().getUfvIntendedObCv())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_CV, null,
                        new Object[]{unit.getUnitActiveUfvNowActive().getUfvIntendedObCv().getCvId(), newCv.getCvId()});
				// This runs before the booking lookup at line 252, which reads the intended
				// outbound visit again. That lookup therefore already sees the new visit.
				unit.getUnitActiveUfvNowActive().setFieldValue(InventoryField.UFV_INTENDED_OB_CV, newCv);
			}
		}


		UnitEquipment ctrUe = unit.getUnitPrimaryUe();
		// The current booking number is taken before any reassignment, so that the message at line
		// 284 can report the old value.
		String oldBkgNbr = null;
		if (ctrUe.getUeDepartureOrderItem() != null) {
			oldBkgNbr = ctrUe.getUeDepartureOrderItem().getEqboiOrder().getEqboNbr();
		}

		Booking newBkg = null;
		if (inBkgNbr != null) {

			EquipType ctrType = unit.getPrimaryEq().getEqEquipType();
			EquipmentOrderItem newBkgItem;
			try {
				// A booking is looked up by number, line operator and the unit's intended outbound
				// visit. If the lookup throws, the violation is only recorded, newBkg stays null,
				// and a new booking is created below.
				newBkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, unit.getUnitLineOperator(),
						unit.getUnitActiveUfvNowActive().getUfvIntendedObCv());
			} catch (BizViolation bizViolation) {
				messageCollector.registerExceptions(bizViolation);
			}

			
			if (newBkg == null) {
				
				// The new booking starts at this facility's routing point and takes its PODs from
				// a copy of the unit's routing, which already holds any POD changes made above.
				newBkg = Booking.create(inBkgNbr, unit.getUnitLineOperator(), newCv, unit.getUnitFreightKind(),
						ContextHelper.getThreadFacility().getFcyRoutingPoint(),
						unit.getCopyOfRouting().getRtgPOD1(), unit.getCopyOfRouting().getRtgPOD2());

				newBkg.setEqoDestination(goods.getGdsDestination());
				// create item
				newBkgItem = EquipmentOrderItem.create(newBkg, new Long(999), ctrType.getEqtypNominalLength(),
						ctrType.getEqtypIsoGroup(), ctrType.getEqtypNominalHeight());
				newBkgItem.setEqoiCommodity(goods.getGdsCommodity());
				if (goods.getGdsReeferRqmnts() != null) {
					newBkgItem.setEqoiTempRequired(goods.getGdsReeferRqmnts().getRfreqTempRequiredC());
				}
			}
			else {
				try {
					// When no item on the existing booking matches the container type, the thrown
					// violation is swallowed and a new item is added to that booking.
					newBkgItem = newBkg.findMatchingItemRcv(ctrType, false, false);
				} catch (BizViolation inBizViolation) {
					newBkgItem = EquipmentOrderItem.create(newBkg, new Long(99), ctrType.getEqtypNominalLength(),
										ctrType.getEqtypIsoGroup(), ctrType.getEqtypNominalHeight());
				}
			}
			
			// The unit is moved to the new item only when the booking number changes. When it
			// stays the same, the current departure item is kept, even if a different item was
			// matched or created above.
			if (oldBkgNbr == null || !oldBkgNbr.equals(newBkg.getEqboNbr())) {
				messageCollector.appendMessage(MessageLevel.INFO, OrdersPropertyKeys.LOADLIST_UPDATE_BKG, null, new Object[]{oldBkgNbr, inBkgNbr});
				ctrUe.setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, newBkgItem);
			}
				
		}

		return messageCollector;
	}

	/**
	 * The finder takes the encoding before the vessel code. That is the reverse of this method's
	 * parameters, so keep the order when editing.
	 */
	private CarrierVisit resolveOutboundVesselVisit(String inVesselCode, String inVesselEncoding, String inOutboundVoyageNbr) throws BizViolation {
		VesselVisitFinder finder = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
		return finder.findVesselVisitForOutboundStow(ContextHelper.getThreadComplex(), inVesselEncoding, inVesselCode, inOutboundVoyageNbr);
	}

	/**
	 * Returns an equipment orders query for a line
	 * @param inLineGkey
	 */
	public DomainQuery getEquipmentOrdersQueryForLine(Serializable inLineGkey) {
		// Orders are sorted by order number so that the list is stable for the caller.
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
										.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
										.addDqField(InventoryField.EQBO_NBR)
										.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		return dq;
	}

	/**
	 * This builds a filter that matches orders of the line itself or of any partner in a pool
	 * where the line contributes the given equipment class. It returns null when there is no such
	 * pool, and the caller then filters on the line alone.
	 */
	private Disjunction getEquipmentPoolLineGkeys(Serializable inLineGkey, EquipClassEnum inEqClass) {

		// Find pools where Line contributes with the given equipment class
		// and add additional subquery to find all pool partners
		DomainQuery contributesEqClassDq = QueryUtils.createDomainQuery("PoolMemberEqClass").
				addDqField(PoolsField.POOLEQCLASS_GKEY).
                                addDqPredicate(PredicateFactory.eq(PoolsField.POOLEQCLASS_EQ_CLASS_ENUM, inEqClass)).
				addDqPredicate(PredicateFactory.eq(PoolsField.POOLEQCLASS_POOL_MEMBER, OuterQueryMetafieldId.valueOf(PoolsField.POOLMBR_GKEY)));

		DomainQuery poolsDq = QueryUtils.createDomainQuery("PoolMember").
				addDqField(PoolsField.POOLMBR_POOL).
                                addDqPredicate(PredicateFactory.eq(PoolsField.POOLMBR_EQ_OPER,inLineGkey)).
				addDqPredicate(PredicateFactoryBase.subQueryExists(contributesEqClassDq));


		// This first query is run only to learn whether any qualifying pool exists. The same query
		// is then reused as a subquery for the partner lookup.
		QueryResult poolGkeys = HibernateApi.getInstance().findValuesByDomainQuery(poolsDq);
		
		if ( poolGkeys.getTotalResultCount() > 0 ) {

			// This finds the operators of the other members in those pools. Members whose key
			// equals the line key are excluded.
			DomainQuery poolPartnersDq = QueryUtils.createDomainQuery("PoolMember")
											.addDqField(PoolsField.POOLMBR_EQ_OPER)
											.addDqPredicate(PredicateFactory.ne(PoolsField.POOLMBR_GKEY, inLineGkey))
											.addDqPredicate(PredicateFactoryBase.subQueryIn(poolsDq, PoolsField.POOLMBR_POOL));

			Disjunction disjunction = PredicateFactoryBase.disjunction();
			disjunction.add(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey));
			disjunction.add(PredicateFactoryBase.subQueryIn(poolPartnersDq, OrdersField.EQO_LINE));
            return disjunction;
		}
		else  {
			//no valid pool exists 
			return null;
		}

	}

   /**
     * Returns an equipment orders query for a line and its pool partners.
     * @param inLineGkey
     */
    public DomainQuery getEquipmentOrdersQueryForPoolPartners(Serializable inLineGkey, EquipClassEnum inEqClass, UnitCategoryEnum inCategory, FreightKindEnum inFreightKind) {
        DomainQuery dq;
		//if this line belongs to any pool which has a configured member for the given equipment class
		// then get all pool members as well
		Disjunction disjunction = getEquipmentPoolLineGkeys(inLineGkey, inEqClass);
        // Both branches select the same fields and sorting, and differ only in which lines the
        // orders may belong to.
        if (disjunction != null) {
            dq = QueryUtils.createDomainQuery("EquipmentOrder")
                    .addDqField(InventoryField.EQBO_NBR)
                    .addDqField(BookingField.EQO_LINE_ID)
                    .addDqField(EquipmentOrderField.EQO_FACILITY_ID)
                    .addDqField(BookingField.EQO_VESSEL_VISIT_ID)
                    .addDqField(EquipmentOrderField.EQO_FACILITY_ID)
                    .addDqPredicate(disjunction)
                    .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));

        } else {

            dq = QueryUtils.createDomainQuery("EquipmentOrder")
										.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
										.addDqField(InventoryField.EQBO_NBR)
										.addDqField(BookingField.EQO_LINE_ID)
										.addDqField(EquipmentOrderField.EQO_FACILITY_ID)
										.addDqField(BookingField.EQO_VESSEL_VISIT_ID)
										.addDqField(EquipmentOrderField.EQO_FACILITY_ID)
										.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		}

		// Chassis lookups allow only EDO orders. The outer-join setting below is applied only to
		// the other equipment classes.
		if(EquipClassEnum.CHASSIS.equals(inEqClass)) {
			dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.EDO));
		} else {
			// Empty storage, export and transship units may also match ELO and RAIL orders. All
			// other combinations, including a null category or freight kind, allow only EDO and
			// BOOK orders.
			if(inCategory != null && inFreightKind != null && FreightKindEnum.MTY.equals(inFreightKind) && (UnitCategoryEnum.STORAGE.equals(inCategory) || UnitCategoryEnum.EXPORT.equals(inCategory) || UnitCategoryEnum.TRANSSHIP.equals(inCategory))) {
				Object[] validTypes = {EquipmentOrderSubTypeEnum.EDO, EquipmentOrderSubTypeEnum.BOOK, EquipmentOrderSubTypeEnum.ELO, EquipmentOrderSubTypeEnum.RAIL};
				dq.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, validTypes));
			} else{
				Object[] validTypes = {EquipmentOrderSubTypeEnum.EDO, EquipmentOrderSubTypeEnum.BOOK};
				dq.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, validTypes));
			}
			// A full left outer join is set so that the fields taken from joined entities do not
			// drop orders that have no matching row there.
			dq.setFullLeftOuterJoin(true);

		}
		return dq;
	}

    /**
     * Returns a bookings query for a line
     * @param inLineGkey
     */
    public DomainQuery getBookingsQueryForLine(Serializable inLineGkey) {
        DomainQuery dq = QueryUtils.createDomainQuery("Booking")
                                        .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
                                        .addDqField(InventoryField.EQBO_NBR)
                                        .addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
        return dq;
    }

	public DomainQuery getEquipmentOrdersQueryForLineAndSubTypes(Serializable inLineGkey, Serializable[] inSubTypes, final EquipClassEnum inEqClass) {
		// When the line belongs to an equipment pool, the disjunction matches orders of any line
		// in that pool; otherwise only orders of the given line are returned.
		Disjunction disjunction = getEquipmentPoolLineGkeys(inLineGkey, inEqClass);

		if (disjunction != null) {
			DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
					.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, inSubTypes))
					.addDqPredicate(disjunction)
					.addDqField(InventoryField.EQBO_NBR)
					.addDqField(InventoryField.EQBO_SUB_TYPE)
					.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_ID)
					.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_PHASE)
					.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_ID)
					.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_PHASE)
					.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
			// A left outer join keeps orders that have no vessel or train visit, whose visit
			// fields come back empty.
			dq.setFullLeftOuterJoin(true);
			return dq;
						
		}
		DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrder")
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
				.addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, inSubTypes))
				.addDqField(InventoryField.EQBO_NBR)
				.addDqField(InventoryField.EQBO_SUB_TYPE)
				.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_ID)
				.addDqField(EquipmentOrderField.EQO_VESSEL_VISIT_PHASE)
				.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_ID)
				.addDqField(EquipmentOrderField.EQO_TRAIN_VISIT_PHASE)
				.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));
		dq.setFullLeftOuterJoin(true);
		return dq;
	}

	
	public Serializable[] getBookingGkeysForLineAndNbr(Serializable inLineGkey, String inBkgNbr) {

		DomainQuery dq = QueryUtils.createDomainQuery("Booking")
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLineGkey))
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr))
				.addDqField(InventoryField.EQBO_GKEY)
				.addDqOrdering(Ordering.asc(InventoryField.EQBO_NBR));

		return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
	}

	/**
	 * Cancels each unit's reservation on its departure order item. Units with no primary equipment
	 * or no departure item are skipped, and a null or empty array does nothing.
	 */
	public void unReserveFacilityVisitUnits(Serializable[] inUfvKeys) throws BizViolation {

		if (inUfvKeys != null && inUfvKeys.length > 0) {

			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvKeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			for (int i = 0; i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);

				if (ufv.getUfvUnit() != null &&
						ufv.getUfvUnit().getUnitPrimaryUe() != null) {

					EqBaseOrderItem eqoiPreProxy = ufv.getUfvUnit().getUnitPrimaryUe().getUeDepartureOrderItem();

					if (eqoiPreProxy != null)  {
						// The departure item may be a proxy, so it is resolved to the concrete
						// order item before cancelling.
						EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqoiPreProxy);
						eqoi.cancelReservation(ufv.getUfvUnit());
					}
				}
			}
		}
	}

	@Override
	public void reserveEquipmentByUfvs(Serializable inEquipmentOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey)
			throws BizViolation {
		// Without an item selection flag, the item key is only a fallback once matching fails.
		reserveEquipmentByUfvs(inEquipmentOrderKey, inUfvKeys, inEqoiGkey, false);
	}

	/**
	 * Each unit is reserved against one item of the order and an order event is recorded for it. A
	 * null order key is an internal error; a null or empty key array does nothing; units missing
	 * from the query result or with no unit are skipped, but a unit without primary equipment
	 * fails the whole call.
	 */
	public void reserveEquipmentByUfvs (Serializable inEquipmentOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey, boolean inIsOrderItemSelected)
			throws BizViolation {

		if (inEquipmentOrderKey == null) {
			throw BizFailure.create("Internal Error: Method reserveEquipmentByUfvs called with a null EquipmentOrderGkey reference.");
		}

		EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEquipmentOrderKey);
		Complex orderComplex = eqOrder.getEqoComplex();

		// The equivalence flag is read once per call from the thread's user context and applied to
		// every unit.
		boolean ischeckEquipTypeEquiv = ArgoConfig.CHECK_EQUIPMENTTYPE_EQUIVALENT.isOn(ContextHelper.getThreadUserContext());

		if (inUfvKeys != null && inUfvKeys.length > 0) {

			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvKeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			EquipmentOrderSubTypeEnum subType = eqOrder.getEqboSubType();

			for (int i = 0; i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);
				Unit unit = ufv.getUfvUnit();

				if (unit != null) {
					// Find the matching  equipment order item
					UnitEquipment unitEquipment = unit.getUnitPrimaryUe();
					if (unitEquipment == null) {
						throw BizFailure.create(OrdersPropertyKeys.ERRKEY__UNIT_NO_PRIMARY_EQUIP, null, unit.getUnitId());
					}
					Equipment ueEquipment = unitEquipment.getUeEquipment();

					EquipmentOrderItem eqOrderItem;
					// Booking and EDO orders dispatch equipment, so the item is matched on the
					// dispatch side; every other sub type is matched as a receive order.
					if (EquipmentOrderSubTypeEnum.BOOK.equals(subType) || EquipmentOrderSubTypeEnum.EDO.equals(subType)) {
						try {
							eqOrderItem = eqOrder.findMatchingItemDsp(unit, true, true, ischeckEquipTypeEquiv, inEqoiGkey, inIsOrderItemSelected);
						} catch (BizViolation inBizViolation){
							// With no item key there is no fallback, so the match failure is
							// wrapped with the unit id; with a key, the named item is used if the
							// unit's equipment type passes that item's check.
							if(inEqoiGkey == null){
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM, inBizViolation, unit.getUnitId());
							}
							// This uses get rather than load, so an item key with no row gives
							// null here and the validation call then works on a null item.
							eqOrderItem =  (EquipmentOrderItem)_hibernateApi.get(EquipmentOrderItem.class,inEqoiGkey);
							eqOrder.validateEqTypeForEqoiDsp(eqOrderItem,ueEquipment.getEqEquipType(),true, true);
						}
					} else {
						try {
							eqOrderItem = eqOrder.findMatchingItemReceive(unit, true, false, ischeckEquipTypeEquiv);
						} catch (BizViolation inBizViolation){
							if(inEqoiGkey == null){
								throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_PROBLEM, inBizViolation, unit.getUnitId());
							}
							eqOrderItem =  (EquipmentOrderItem)_hibernateApi.get(EquipmentOrderItem.class,inEqoiGkey);
							eqOrder.validateEqTypeForEqoiRcv(eqOrderItem,ueEquipment.getEqEquipType(),true,false);
						}
					}

					// Reserve primary equipment
					eqOrderItem.reservePrimaryEquipmentByUfv(ufv, orderComplex);

					// Booking is the default event, so any sub type other than EDO records a
					// booking reserve event.
					EventEnum eventEnum = EventEnum.EQ_RESERVE_BKG;

					if (EquipmentOrderSubTypeEnum.EDO.equals(eqOrder.getEqboSubType())) {
						eventEnum = EventEnum.EQ_RESERVE_EDO;
					} else if (EquipmentOrderSubTypeEnum.BOOK.equals(eqOrder.getEqboSubType())) {
						eventEnum = EventEnum.EQ_RESERVE_BKG;
					}

					//Record order event
					eqOrderItem.getEqboiOrder().recordOrderEvent(eventEnum, null, ueEquipment.getEqIdFull());

					// Flushing is skipped for a single unit and done after each unit when several
					// are sent, so each later unit's item lookup sees the tally and reservation
					// changes written by the units before it.
					if (ufvlst.size() > 1) {
						// If multiple entries are submitted, it means multiple orders or orderitems have to be updated, so we flush
						_hibernateApi.flush();
					}
				}
			}
		}
	}

	@Override
	public void doesActiveReceivedUnitExist(Equipment inEquipment, Facility inFacility) throws BizViolation {
		doesActiveReceivedUnitExist(inEquipment, inFacility, null);
	}

	@Override
	public void doesActiveReceivedUnitExist(Equipment inEquipment, Facility inFacility, UnitCategoryEnum inCategory) throws BizViolation {
		// The check is skipped when no facility is given.
		if (inFacility != null) {
			Complex complex = inFacility.getFcyComplex();
			UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
			Unit existingUnit = unitFinder.findActiveUnit(complex, inEquipment, inCategory);
			if(existingUnit != null){
				UnitFacilityVisit  ufv = existingUnit.getUfvForFacilityLiveOnly(inFacility);
				// Only a live visit at this facility that has gone past inbound blocks a
				// preadvise; an advised or inbound unit does not.
				if(ufv != null && ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)){
					throw BizViolation.create(
							OrdersPropertyKeys.ERRKEY__EQUIPMENT_IN_FACILITY_NO_PREADVISE_POSSIBLE,
							null,
							inEquipment.getEqIdFull(),
							inFacility.getFcyName()
					);
				}
			}
		}
	}

	@Override
	public void incrementTally(EqBaseOrderItem inOrderItem) {
		if (inOrderItem != null) {
			EquipmentOrderItem eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(inOrderItem);
			long eqoiTally = eqoItem.getEqoiTally();
			// The tally is read and written back without a lock, so two concurrent calls on the
			// same item can both write the same value.
			eqoItem.updateTally(new Long(eqoiTally + 1));
		}
	}

	@Override
	public void decrementTally(Serializable inOrderItemGkey) {

		// load can hand back a proxy rather than null, so a missing row may only fail when the
		// tally is read.
		EqBaseOrderItem inOrderItem = (EqBaseOrderItem)_hibernateApi.load(EqBaseOrderItem.class, inOrderItemGkey);
		if (inOrderItem != null) {
			EquipmentOrderItem eqoItem = EquipmentOrderItem.resolveEqoiFromEqboi(inOrderItem);
			long eqoiTally = eqoItem.getEqoiTally();
			// A zero tally stays zero, so a decrement never makes it negative; a negative tally
			// from elsewhere is set to zero directly rather than through updateTally.
			if (eqoiTally > 0) {
				eqoItem.updateTally(new Long(eqoiTally - 1));

			} // A negative tally is reset to zero.
			else if (eqoiTally < 0) {
				eqoItem.setEqoiTally(new Long(0L));
			}
		}
	}

	/**
	 * Decrements the booking dispatch tally for the given equipment when it is returned empty.
	 */
	@Override
	public void emptyReturnCreditTallyForBkg(Equipment inEquipment) {
		decrementDispatchTallyForBkg(inEquipment, null, null);
	}

	public void incrementTally(Serializable inOrderItemGkey) {
		EqBaseOrderItem inOrderItem = (EqBaseOrderItem)_hibernateApi.get(EqBaseOrderItem.class, inOrderItemGkey);
		incrementTally(inOrderItem);
	}

	@Override
	public void adjustTally(Equipment inEquipment, EqBaseOrderItem inOrderItemRcv) {
		adjustTally(inEquipment, inOrderItemRcv, null);
	}

	@Override
	public void adjustTally(Equipment inEquipment, EqBaseOrderItem inOrderItemRcv, LineOperator inLine) {
		if (inEquipment == null) {
			throw BizFailure.create("Method adjust Tally called with null equipment!");
		}

		// Increase the tally on the receive order item.
		incrementTally(inOrderItemRcv);

		// Also decrement the booking dispatch tally for this equipment.
		decrementDispatchTallyForBkg(inEquipment, inOrderItemRcv, inLine);
	}

	/**
	 * Increments the tally of the substitute item and decrements the tally of the original item.
	 */
	@Override
	public void adjustTally(EqBaseOrderItem inSubstituteOrderItem, EqBaseOrderItem inOriginalItem) {
		// The substitute is incremented even when there is no original item; a null substitute
		// leaves its tally as is.
		incrementTally(inSubstituteOrderItem);
		if (inOriginalItem != null) {
			decrementTally(inOriginalItem.getEqboiGkey());
		}
	}

	@Nullable
	public EquipmentOrderSubTypeEnum getSubTypeForEquipmentOrder(Serializable inEquipOrderGkey) {
		EquipmentOrder equipOrder = (EquipmentOrder)_hibernateApi.get(EquipmentOrder.class, inEquipOrderGkey);
		if (equipOrder != null) {
			return equipOrder.getEqboSubType();
		}
		return null;
	}

	/**
	 * Check to see if the UFV's of an array can be correctly "un-reserved" from their order.
	 *
	 * @throws BizViolation if no units are selected or a unit cannot be un-reserved
	 */
	@Override
	public void validateUfvForUnReserve(Serializable[] inUfvGkeys) throws BizViolation {

		// A null or empty array and a set of keys that matches no visits both fail with the same
		// no-units-selected error.
		if(inUfvGkeys != null && inUfvGkeys.length > 0) {
			
			DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
					.addDqPredicate(PredicateFactory.in(InventoryField.UFV_GKEY, inUfvGkeys));

			List ufvlst = _hibernateApi.findEntitiesByDomainQuery(dq);

			int resultCount = ufvlst.size();
			
			if (resultCount == 0) {
				throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED, null);
			}

			for (int i = 0;  i < ufvlst.size(); i++) {
				UnitFacilityVisit ufv = (UnitFacilityVisit) ufvlst.get(i);
				Unit unit = ufv.getUfvUnit();
				
				if (unit != null) {
					UnitVisitStateEnum visitState = unit.getUnitVisitState();
					String unitId = unit.getUnitId();
					UnitEquipment unitEquipment = unit.getUnitPrimaryUe();

					// Checks stop at the first unit that fails, so one bad unit rejects the whole
					// set.
					if(!UnitVisitStateEnum.ACTIVE.equals(visitState) && !UnitVisitStateEnum.ADVISED.equals(visitState)) {
						throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_ADVISED_OR_ACTIVE, null, unitId);
					}
					if(!FreightKindEnum.MTY.equals(unit.getUnitFreightKind())) {
						throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_EMPTY, null, unitId);
					}
					if(unitEquipment != null) {
						EqBaseOrderItem item = unitEquipment.getUeDepartureOrderItem();
						EquipmentOrderSubTypeEnum orderSubType = (item != null) ? item.getEqboiOrder().getEqboSubType() : null;

						// Booking items must still show the unit as reserved, and EDO items must
						// not be loaded; items of other order types pass once the state and
						// freight checks hold.
						if(EquipmentOrderSubTypeEnum.BOOK.equals(orderSubType) && !unit.isReservedForBooking()) {
							throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_RESERVED, null, unitId);
						}
						if(EquipmentOrderSubTypeEnum.EDO.equals(orderSubType) && UfvTransitStateEnum.S60_LOADED.equals(ufv.getUfvTransitState())) {
							throw BizViolation.create(InventoryPropertyKeys.ERROR_UNRESERVE_EQUIPMENT_IS_LOADED, null, unit.getUnitId());
						}
					}
				}
			}
		} else {
			throw BizViolation.create(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_NO_UNITS_SELECTED, null);
		}
	}

	public void validateOBCarrierForReserve(Serializable inEquipOrderGkey, CarrierVisit inIntendedObCv,
											String inUnitId) throws BizViolation {
        EquipmentOrder equipOrder = (EquipmentOrder)Roastery.getHibernateApi().load(EquipmentOrder.class, inEquipOrderGkey);
        EquipmentOrderSubTypeEnum subType = equipOrder.getEqboSubType();
        // With no intended carrier, or a sub type other than EDO or ELO, nothing is checked. The
        // equipment order is loaded even in that case.
        if (inIntendedObCv != null) {
            if (EquipmentOrderSubTypeEnum.EDO.equals(subType)) {
                if (!inIntendedObCv.acceptsEdos())
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_CARRIER,
											  null, inUnitId, inIntendedObCv.getCvId());
            } else if (EquipmentOrderSubTypeEnum.ELO.equals(subType)) {
                if (!inIntendedObCv.acceptsElos())
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CONTAINER_RESERVE_NOT_ALLOWED_FOR_OB_CARRIER_MODE,
											  null, inUnitId, inIntendedObCv);
            }
        }
    }

    @Override
    public void checkVesselStateAndCutoffsForUnit(CarrierVisit inVesselVisit, Unit inUnit) throws BizViolation {
		String cvId = inVesselVisit.getCvId();
        if (inVesselVisit.hasDepartedFacility())
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, cvId);
		VesselVisitDetails vesselVisitDtls = VesselVisitDetails.resolveVvdFromCv(inVesselVisit);
		if (vesselVisitDtls != null) {
			Map exportTypesPastCutoff =
					vesselVisitDtls.getPastCutoffs((inUnit).getUnitLineOperator());
			if (exportTypesPastCutoff != null && !exportTypesPastCutoff.isEmpty()) {
				// A map of three entries is taken to mean every export type is past cutoff, so the
				// unit is rejected before its own export types are examined.
				if (exportTypesPastCutoff.size() == Booking.ALL_PAST_CUTOFF)
					throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS, null, cvId, inUnit.getUnitId());
				ExportTypeEnum[] exportFullTypes = (inUnit).getExportFullType();
				// The first of the unit's export types that is past cutoff fails the reserve.
				for (int i = 0; i < exportFullTypes.length; i++) {
					ExportTypeEnum exportType = exportFullTypes[i];
					if (exportTypesPastCutoff.containsKey(exportType))
						throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF, null, inUnit.getUnitId(), cvId, exportType);
				}
			}
		}
	}
	/**
	 * Decrements the dispatch tally of the order item the equipment last departed against, limited
	 * to BOOK, RAIL and same-line EDO orders, and skipped for a booking whose vessel visit has
	 * departed.
	 */
	private void decrementDispatchTallyForBkg(final Equipment inEquipment, final EqBaseOrderItem inOrderItem, LineOperator inCurrentLine)
	{
		Complex complex = ContextHelper.getThreadComplex();
		LineOperator previousLine = null;
		UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
		Unit departedUnit = unitFinder.findDepartedUnit(complex, inEquipment);
		if (departedUnit != null)
		{
			ScopedBizUnit previousLineScope = departedUnit.getUnitLineOperator();
			previousLine = LineOperator.resolveLineOprFromScopedBizUnit(previousLineScope);
		}
		// With no departed unit this yields null, which sends the lookup on to the active unit.
		EqBaseOrderItem departureOrderItem = getUnitDepartureOrderItem(departedUnit);

		if (departureOrderItem == null)
		{
			// no departed unit order item, fall back to the active unit's one when it is off site
			Unit activeUnit = unitFinder.findActiveUnit(complex, inEquipment);
			EqBaseOrderItem previousOrderItem = getUnitDepartureOrderItem(activeUnit);
			// The active unit's item counts only when that unit is OFFSITE; a differing previous
			// item wins, otherwise the item being dispatched is used.
			if (previousOrderItem != null && DrayStatusEnum.OFFSITE.equals(activeUnit.getUnitDrayStatus()))
				departureOrderItem = (!previousOrderItem.equals(inOrderItem)) ? previousOrderItem : inOrderItem;
		}

		if (departureOrderItem != null)
		{
			// An EDO item is decremented only when the departed unit's line is the same as the
			// current line; with no departed unit previousLine stays null and EDO is never
			// decremented.
			boolean considerEdo = EquipmentOrderSubTypeEnum.EDO.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
					&& previousLine != null
					&& previousLine.equals(inCurrentLine);

			if (EquipmentOrderSubTypeEnum.BOOK.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
                    || EquipmentOrderSubTypeEnum.RAIL.equals(departureOrderItem.getEqboiOrder().getEqboSubType())
					|| considerEdo)
			{
				// Defaults to decrementing; only a BOOK order whose vessel visit is DEPARTED turns
				// this off.
				Boolean decrementNow = true; 
				if(EquipmentOrderSubTypeEnum.BOOK.equals(departureOrderItem.getEqboiOrder().getEqboSubType()))
				{
					EqBaseOrder eqBaseOrder = departureOrderItem.getEqboiOrder();
					EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(eqBaseOrder);
					Booking bkg = Booking.resolveBkgFromEqo(order);
					VesselVisitDetails vvd = null;
					// A booking with no vessel visit leaves vvd null, so the tally is still
					// decremented.
					if(bkg.getEqoVesselVisit() != null)
						vvd = VesselVisitDetails.resolveVvdFromCv(bkg.getEqoVesselVisit());
					
					// Do not decrement when the booking's vessel visit has already departed
					if (vvd != null && CarrierVisitPhaseEnum.DEPARTED.equals((vvd.getVvdVisitPhase())))
					{
						decrementNow = false;
					}
				}
				if(decrementNow)
					decrementTally(departureOrderItem.getEqboiGkey());
			}
		}
	}

	/**
	 * Returns the departure order item of the unit's primary equipment, or null when the unit or
	 * its primary equipment is null.
	 */
	@Nullable
	private EqBaseOrderItem getUnitDepartureOrderItem(Unit inUnit)
	{
		EqBaseOrderItem orderItem = null;
		if (inUnit != null)
		{
			UnitEquipment primUnitEquip = inUnit.getUnitPrimaryUe();
			if (primUnitEquip != null)
				orderItem = primUnitEquip.getUeDepartureOrderItem();
		}
		return orderItem;
	}

	/**
	 * Loads the unit equipment by gkey and passes its equipment and departure order item, which
	 * may be null, to the two-argument adjustTally.
	 */
	public void adjustTally(Serializable inUeGkey)
	{
		//Get Equip & departure order item of the unit equipment
		UnitEquipment ue = (UnitEquipment) _hibernateApi.load(UnitEquipment.class, inUeGkey);
		Equipment eq = ue.getUeEquipment();
		EqBaseOrderItem orderItem = ue.getUeDepartureOrderItem();
		adjustTally(eq, orderItem);
	}


	/**
	 * Only ERO orders are preadvised; any other subtype returns without change, while a null order
	 * key or ufv fails with IllegalArgumentException.
	 */
	@Override
	public void preadviseEquipment(Serializable inEquipmentOrderKey, Serializable inUfv, Serializable inEqoiGkey) throws BizViolation
	{
		if (inEquipmentOrderKey == null)
			throw new IllegalArgumentException("null inEquipmentOrderKey");
		if (inUfv == null)
			throw new IllegalArgumentException("null inUfv");

		EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEquipmentOrderKey);
		EquipmentOrderSubTypeEnum subType = eqOrder.getEqboSubType();
		if (!EquipmentOrderSubTypeEnum.ERO.equals(subType))
			return;
		UnitFacilityVisit ufv = (UnitFacilityVisit) inUfv;
		Unit unit = ufv.getUfvUnit();
		UnitEquipment unitEquipment = ufv.getUfvUnit().getUnitPrimaryUe();
		if (unitEquipment == null)
		{
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__UNIT_NO_PRIMARY_EQUIP, null, unit.getUnitId());
		}

		Equipment ueEquipment = unitEquipment.getUeEquipment();

		//check if already preadvised to another order
		EqBaseOrderItem eqBaseOrderItem = unit.getUnitPrimaryUe().getUeArrivalOrderItem();
		EqBaseOrder eqBaseOrder = null;
		if (eqBaseOrderItem != null)
			eqBaseOrder = eqBaseOrderItem.getEqboiOrder();

		// A unit already preadvised to a different order is refused; preadvising again to the same
		// order falls through and is not repeated below.
		if (eqBaseOrder != null && !eqOrder.equals(eqBaseOrder))
		{
			throw BizViolation.create(InventoryPropertyKeys.UNIT_ALREADY_PREADVISED_TO_ANOTHER_ERO, null, ueEquipment.getEqIdFull(), eqBaseOrder.getEqboNbr());
		}


		EquipmentOrderItem eqoi = null;
		try
		{
			// An item matched by equipment type wins over inEqoiGkey; the given item is used only
			// when matching throws.
			eqoi = eqOrder.findMatchingItemRcv(ueEquipment.getEqEquipType(), true, false);
		}
		catch (BizViolation inBizViolation)
		{
			//fall back to the given order item, validated against the equipment type
			if (inEqoiGkey == null)
				throw inBizViolation;

			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);

			// Throws if the given item does not accept this equipment type, so a mismatched item
			// is never preadvised.
			eqOrder.validateEqTypeForEqoiRcv(eqoi, ueEquipment.getEqEquipType(), true, false);

		}
		//if already preadvised don't preadvise again.
		if (!unit.isUnitPreadvisedForOrderItem(eqoi))
		{

			eqoi.preadviseUnit(unit);
		}
	}

	/**
	 * Every ufv is checked before any unit is assigned, so a category failure on one unit assigns
	 * none of them.
	 */
	@Override
	public void assignEROByUfvs(Serializable inOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey) throws BizViolation
	{
		EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.get(EquipmentReceiveOrder.class, inOrderKey);
		if (ero == null)
		{
			throw BizFailure.create("assignEROByUfvs called with gkey that does not belong to a Booking");
		}

		EquipmentOrderItem eqoi = null;
		if (inEqoiGkey != null)
		{
			eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
		}

		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < inUfvKeys.length; i++)
		{
			Serializable ufvKey = inUfvKeys[i];
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvKey);
			Unit unit = ufv.getUfvUnit();
			UnitCategoryEnum category = unit.getUnitCategory();
			//if category is other than Storage/Domestic/Import then throw an exception
			if (!UnitCategoryEnum.STORAGE.equals(category)
					&& !UnitCategoryEnum.DOMESTIC.equals(category)
					&& !UnitCategoryEnum.IMPORT.equals(category))
			{
				throw BizFailure.create("Cannot Assign Unit to ERO : Category is not STORAGE");
			}
			units.add(unit);
		}

		assignEROForUnits(ero, eqoi, units.toArray(new Unit[units.size()]));

	}

	/**
	 * Assigns each unit to a matching item of the ERO, or to inEqoi when none matches, after yard,
	 * line, freight-kind and duplicate checks; an exception stops the loop, leaving earlier units
	 * already assigned in this session.
	 */
	private void assignEROForUnits(EquipmentReceiveOrder inNewEro, EquipmentOrderItem inEqoi, Unit[] inUnits)
			throws BizViolation
	{
		boolean dataSourceSNX = DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource());
		for (int i = 0; i < inUnits.length; i++)
		{
			Unit unit = inUnits[i];
			unit.createFieldChangeTracker();

			LocPosition currentPosition = unit.findCurrentPosition();
			// The yard check is skipped for SNX data and for units whose active visit is not past
			// S30_ECIN.
			if (!dataSourceSNX && currentPosition != null && !currentPosition.getPosLocType().equals(LocTypeEnum.YARD)
					&& unit.getUnitActiveUfvNowActive() != null
					&& unit.getUnitActiveUfvNowActive().isTransitStateBeyond(UfvTransitStateEnum.S30_ECIN))
			{
				// unit is not in the yard
				throw BizViolation.create(InventoryPropertyKeys.DLVR_NOT_IN_YARD, null, unit.getUnitId(), currentPosition);
			}

			//We don't support adding eq to EROs across lines.
			LineOperator eroLine = LineOperator.resolveLineOprFromScopedBizUnit(inNewEro.getEqoLine());

			UnitEquipment unitEquipment = unit.getUnitPrimaryUe();

			EqBaseOrderItem previousEqoi = unitEquipment.getUeArrivalOrderItem();
			// Identity comparison: only a unit already reserved for this exact ERO object is
			// refused here.
			if (previousEqoi != null && previousEqoi.getEqboiOrder() == inNewEro)
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__TRYING_TO_RESERVE_EQ_ALREADY_RESERVED_FOR_ORDER,
										  null, unitEquipment, previousEqoi);

			// A null ERO line skips the operator check, so any operator's equipment may be
			// assigned.
			if (eroLine != null && (!unitEquipment.getUeEqOperator().equals(eroLine)))
				throw BizFailure.create(OrdersPropertyKeys.ERRKEY__ORDER_LINE_AND_EQUIPMENT_OPERATOR_DOESNOT_MATCH_FOR_RESERVE,
										null, unitEquipment.getUeEqOperator().getBzuId(), eroLine.getBzuId(),unit.getUnitId());

			FreightKindEnum unitFreightKind = unit.getUnitFreightKind();
			if (!unitFreightKind.equals(FreightKindEnum.MTY))
				throw BizFailure.create(OrdersPropertyKeys.ERRKEY__CONTAINER_IS_NOT_EMPTY, null, unit.getUnitId());

			EquipType eqType = unitEquipment.getUeEquipment().getEqEquipType();
			EquipmentOrderItem eqoi = null;
			BizViolation bizv = null;
			try
			{
				// Assigning a unit changes the ERO's items, so with several units the pending
				// changes are flushed so that matching sees the earlier assignments.
				if (inUnits.length > 1)
				{
					// flush pending changes before matching the next unit
					HibernateApi.getInstance().flush();
				}

				eqoi = inNewEro.findMatchingItemRcv(eqType, true, false);
			}
			catch (BizViolation inBizViolation)
			{
				if(inBizViolation != null)
				{
					bizv = inBizViolation;
				}
			}
			// The matching failure is held in bizv so that a valid inEqoi can still be used; it is
			// rethrown only when no item results.
			if (eqoi == null && inEqoi != null)
			{
				// no matching item found, fall back to the given order item
				inNewEro.validateEqTypeForEqoiRcv(inEqoi, eqType, true, false);
				eqoi = inEqoi;
			}

			if (eqoi == null)
			{
				if(bizv != null){
					throw bizv;
				}
				
				throw BizViolation.create(OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND_SHOW_EQ_ID, null, eqType.getEqtypId(), unit.getUnitId());
			}

			// The latest-date check is skipped for SNX data, as is the yard check.
			if (!dataSourceSNX)
			{
				eqoi.validateLatestDate(inNewEro, unitEquipment.getUeEquipment().getEqIdFull());
			}

			unit.assignToOrder(eqoi, unitEquipment.getUeEquipment());

			// The ERO agent fills UNIT_AGENT1 only when the unit has none, never replacing an
			// existing agent.
			if (inNewEro.getEqoAgent() != null &&
					unit.getUnitAgent1() == null)
			{
				unit.setFieldValue(UnitField.UNIT_AGENT1, inNewEro.getEqoAgent());
			}

			ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
			srvcMgr.recordEvent(
					EventEnum.UNIT_ATTACH_TO_ERO,
					null, null, null, unit);

		}
	}

	/**
	 * This Web Service would provide the functionality of finding a Booking based on given Equipment Order Number, Line Operator, and Carrier Visit Information.
	 * If no booking matches the uniqueness criteria, the booking is searched by line alone when the line
	 * has lineopBkgUnique set, otherwise by the vessel visit alone.
	 *
	 * @param inLine        LineOperator
	 * @param inEqoNbr      Booking Number
	 * @param inCv          Vessel Visit
	 * @return Primary Key of the Booking, Null if Booking is not found
	 * @throws BizViolation during search
	 */
	@Nullable
	public Serializable getUniqueBookingGkey(ScopedBizUnit inLine, String inEqoNbr, CarrierVisit inCv) throws BizViolation
	{
		Booking book = Booking.findBookingByUniquenessCriteria(inEqoNbr, inLine, inCv);
		LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(inLine);

		// The fallback searches by line alone when the line has lineopBkgUnique true, or else by
		// vessel visit alone; with neither, book stays null.
		if (book == null)
		{
			boolean isBkgUnique = false;
			if (lineOp != null && lineOp.getLineopBkgUnique() != null)
				isBkgUnique = lineOp.getLineopBkgUnique();
			try
			{
				if (inLine != null && isBkgUnique)
					book = Booking.findBookingWithoutVesselVisit(inEqoNbr, inLine);
				else
					if (inCv != null)
						book = Booking.findBookingWithoutLine(inEqoNbr, inCv);

			}
			catch (BizViolation inBizViolation)
			{
				// A uniqueness violation means several bookings match, reported as null; any other
				// violation is swallowed and also yields null.
				if (inBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS))
					return null;
			}
		}
		if (book != null)
			return book.getPrimaryKey();

		return null;
	}

	/**
	 * This Web Service would provide the functionality of finding a Carrier-Vessel Visit  based on a Booking.
	 *
	 * @param inEqoGkey Booking Primary Key
	 * @return CarrierVisit details, Null if Booking is not found
	 * @throws BizViolation during search
	 */
	@Nullable
	public CarrierVisit getBookingVesselVisit(Serializable inEqoGkey) throws BizViolation
	{
		Serializable vesselVisitGkey = null;
		CarrierVisit bkgVesselVisit = null;
		if (inEqoGkey != null)
		{
			// With a non-null key both entities are loaded; a booking with no vessel visit passes
			// a null key to load.
			Booking eqo = (Booking) _hibernateApi.load(Booking.class, inEqoGkey);
			vesselVisitGkey = (Serializable) eqo.getFieldValue(OrdersField.EQO_VESSEL_VISIT);
			bkgVesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, vesselVisitGkey);
		}
		return bkgVesselVisit;
	}

	/**
	 * This web service would provide the functionality to find an Item based on an Equipment Type
	 *
	 * @param inEqoGkey Booking Primary Key
	 * @param inEqType  Equipment Type
	 * @return Serializable, Item Primary Key
	 */
	@Nullable
	public Serializable getEquipmentOrderItem(Serializable inEqoGkey, EquipType inEqType)
	{
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
		EquipmentOrderItem eqoi = ordersFinder.findEqoItemByEqType(eqo, inEqType);

		if (eqoi != null)
		{
			return eqoi.getPrimaryKey();
		}
		return null;
	}

	/**
	 * This Web Service would provide the functionality to create a Booking with necessary information.
	 *
	 * @param inLine       Line Operator
	 * @param inEqoNbr     Booking Number
	 * @param inCv         Vessel Visit
	 * @param inFreightKind FreightKind
	 * @param inPol 	   Point of Load
	 * @param inPod1       Point of Discharge1
	 * @param inPod2       Point of Discharge2
	 * @return Booking Primary key
	 */
	public Serializable createBooking(ScopedBizUnit inLine, String inEqoNbr, CarrierVisit inCv,
									  FreightKindEnum inFreightKind, RoutingPoint inPol, RoutingPoint inPod1, RoutingPoint inPod2)
	{
		Booking book = Booking.create(inEqoNbr, inLine, inCv, inFreightKind, inPol, inPod1, inPod2);
		return book.getPrimaryKey();
	}

	/**
	 * This web service would provide the functionality to create a Equipment Receive Order.
	 *
	 * @param inLine       Line Operator
	 * @param inEqoNbr     Order Number
	 * @param inFreightKind Freight Kind
	 * @return Equipment Receive Order Primary key
	 */
	public Serializable createEro(ScopedBizUnit inLine, String inEqoNbr,
								  FreightKindEnum inFreightKind)
	{
		EquipmentReceiveOrder ero = EquipmentReceiveOrder.create(inEqoNbr, inLine, inFreightKind);
		return ero.getPrimaryKey();
	}

	/**
	 * This web service would provide the functionality to create a new Equipment Order Item to the passed EQO.
	 *
	 * @param inEqoGkey   Booking or ERO Primary Key
	 * @param inEqType    Equipment Type 
	 * @param inQuantity  Quantity
	 * @return EquipmentOder Item Primary Key
	 *
	 */
	public Serializable createEquipmentOrderItem(Serializable inEqoGkey, EquipType inEqType, Long inQuantity)
	{
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
		EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(eqo , inQuantity, inEqType);
		
		return eqoi.getPrimaryKey();
	}

	/**
	 * This Web Service would preadvise the unit to the order item.
	 * It uses the passed in inEqoiGkey to relate the unit and hence does not differ the equip types like the WS preadviseEquipment does.
	 *
	 * @param inEqoiGkey Equipment Order Item Primarykey
	 * @param inUnit     Unit
	 *
	 * @throws BizViolation
	 */
	public void preadviseUnitForOrderItem(Serializable inEqoiGkey, Serializable inUnit) throws  BizViolation
	{
		// A null inUnit also fails instanceof and takes the IllegalArgumentException path.
		if (inUnit instanceof Unit)
		{
			Unit unit = (Unit) inUnit;

			if (inEqoiGkey == null)
			{
				throw new IllegalArgumentException("inEqoiGkey is null");
			}

			EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, inEqoiGkey);

			// The item is preadvised here whatever the unit's equipment type, unlike
			// preadviseEquipment, and without checking an existing preadvise.
			if (eqoi != null)
			{
				eqoi.preadviseUnit(unit);
			}
		}
		else
		{
			throw new IllegalArgumentException("inUnit is null or not a Unit");
		}
	}

    /**
     * Preadvises an export unit arriving by barge against a booking.
     *
     * @param inUfvGkey gkey of the unit facility visit
     * @param inEqoGkey gkey of the booking
     * @param inEqoiGkey optional, gkey of the booking item
     * @param inCategory optional, must match the booking category when both are set
     * @return
     * BizResponse is returned to indicate success, values to populate the screen are attached as a ValueObject
     * Throws BizViolation in all other cases.
     */
    @Override
    public BizResponse preadviseExportFromBarge(Serializable inUfvGkey,
                                                Serializable inEqoGkey,
                                                Serializable inEqoiGkey,
                                                UnitCategoryEnum inCategory) throws BizViolation  {
        BizResponse bizResponse = new BizResponse();
        ValueObject resultVao = new ValueObject(null);
        bizResponse.setResult(resultVao);

        final UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, inUfvGkey);


        Booking booking = (Booking) _hibernateApi.get(Booking.class, inEqoGkey);
        if(booking == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Booking - can not proceed.");
        }

        if(ufv == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Unit Facility Visit - can not proceed.");
        }

        final Unit unit = ufv.getUfvUnit();

        // Early check for the equipment id.
        //
        String equipId = unit.getUnitPrimaryUe().getUeEquipment().getEqIdFull();
        if(equipId == null || StringUtils.isEmpty(equipId)) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no equipment id - can not proceed.");
        }

        final String ibCarrierId = unit.getUnitDeclaredIbCv().getCvId();
        final LocTypeEnum ibCarrierMode = unit.getUnitDeclaredIbCv().getCvCarrierMode();

        CarrierVisit eqoOBCarrier = booking.getEqoVesselVisit();
        if(eqoOBCarrier == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no ob carrier - can not proceed.");
        }

        validateCategory(booking, inCategory);

        if(eqoOBCarrier.hasDepartedFacility()){
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null,
                                      eqoOBCarrier.getCvId());
        }

        ScopedBizUnit bizUnit = unit.getUnitLineOperator();
        LineOperator unitLineOp = LineOperator.resolveLineOprFromScopedBizUnit(bizUnit);
        if(unitLineOp == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no line operator - can not proceed.");
        }

        boolean isBkgAdhoc = unitLineOp.getLineopBkgAdhoc();
        String eqoNbr = booking.getEqboNbr();

        // Validate the line op does not use bookings.  If so, register a violation
        if(BookingUsageEnum.NOTUSED.equals(unitLineOp.getLineopBkgUsage())) {
            if(eqoNbr != null) {
                BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_DOES_NOT_USE_BOOKING,
                                                      null, unitLineOp.getBzuId());
                bizResponse.registerExceptions(bv);
            }
        }

        // Look up the booking by booking nbr / line op / carrier.
        if(eqoNbr != null) {
             // The booking is looked up again by number, line operator and outbound carrier. The
             // result replaces the booking loaded by gkey, so a number that does not resolve for
             // this line and carrier leaves booking null.
             booking = Booking.findBookingByUniquenessCriteria(eqoNbr, unitLineOp, eqoOBCarrier);
            // A missing booking is only registered as a violation when the line does not allow ad
            // hoc bookings. Either way, the null check that follows aborts with a BizFailure.
            if(booking == null && !isBkgAdhoc) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED,
                                            null, eqoNbr, unitLineOp.getBzuId(),  eqoOBCarrier.getCvId());
                bizResponse.registerExceptions(bv);
            }
        }

        if(booking == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Booking - can not proceed.");
        }

        // This returns here after any registered error, such as a line that does not use bookings
        // or a disallowed ad hoc booking, before the unit or booking is touched.
        if(bizResponse.hasError()) {
            return bizResponse;
        }


        // Next, ensure either we have no preadvise, or we are preadvising the same.
        //
        UnitEquipment ue = unit.getUnitPrimaryUe();

        EquipType eqType = ue.getUeEquipment().getEqEquipType();


        EqBaseOrderItem depBaseItm = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
        EquipmentOrderItem eqoi;
        // The unit already has a departure item. It must belong to this same booking, and to the
        // same item if one was passed in, otherwise preadvising is refused. When no item gkey is
        // given, the existing item is reused.
        if(depBaseItm != null) {
            EquipmentOrderItem depItm = EquipmentOrderItem.resolveEqoiFromEqboi(depBaseItm);
            if(!booking.equals(depItm.getEqboiOrder())) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER,
                                                                        null,
                                                                        ue.getUeEquipment().getEqIdFull(),
                                                                        depItm.getEqboiOrder().getEqboNbr());
            }
            if(inEqoiGkey != null) {
                eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
                if (!depItm.equals(eqoi)) {
                    throw BizViolation.create(InventoryPropertyKeys.UNIT_ALREADY_PREADVISED_TO_ANOTHER_BOOKING_ITEM,
                            null,
                            ue.getUeEquipment().getEqIdFull(),
                            depItm.getEqboiHeightWidthGrp());
                }
            }
            else {
                eqoi = depItm;
            }
        }
        // Not yet preadvised: validate the given item, or find a matching item on the booking.
        else {
            if(inEqoiGkey != null) {
                eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
                // The given item is checked against the unit's equipment type before use. The
                // receive lookup below may return null when nothing on the booking matches.
                booking.validateEqTypeForEqoiRcv(eqoi, eqType, true, true);
            }
            else {
                eqoi = booking.findMatchingItemRcv(eqType, true, true);
            }
        }
        // Default the unit's destination from the booking.
        //
        GoodsBase gdsBase = unit.getUnitGoods();
        if (gdsBase != null) {
            if (gdsBase.getGdsDestination() == null) {
                // The booking destination is used only when the goods have no destination, so a
                // destination already on the unit is kept.
                gdsBase.setDestination(booking.getEqoDestination());
            }
        }
        GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, false);
        ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();

        ValueHolder[] hzds = booking.getHazardVaoConsolidated(eqoi);
        Hazards hazards = Hazards.createHazardsEntity();
        if(hzds != null) {
            hazards.setHazardsHazItemsVao(hzds);
        }

        FreightKindEnum freightKind = unit.getUnitFreightKind();
        Hazards gdsHazards = changesGoods.getGdsHazards();
        // A goods hazards entity with zero items counts as having no hazards.
        boolean gdsHasHazards = gdsHazards != null && gdsHazards.getHazardsHazItemsVao().length > 0;
        // Empty units may not carry a commodity. They may carry hazards only when the
        // PREADVISE_EMPTY_HAZARDOUS_CONTAINER setting is on.
        if(FreightKindEnum.MTY.equals(freightKind)) {
            if(changesGoods.getGdsCommodity() != null) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NOT_ALLOWED_FOR_MTY_CONTAINER, null);
                bizResponse.registerExceptions(bv);
            }

            if(!OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER.isOn(ContextHelper.getThreadUserContext())
               && gdsHasHazards) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_EMPTY_CONTAINER_HAZARDS_NOT_NEEDED, null);
                bizResponse.registerExceptions(bv);
            }
        }

        // Subsume the hazards from goods entity
        //
        boolean isNewBooking = (booking == null);
        // The goods hazards are added to the booking hazards.
        Hazards bkgHazards = booking != null ? booking.getEqoHazards() : null;

        if(!isNewBooking) {
            if(gdsHasHazards) {
                if(bkgHazards == null) {
                    bkgHazards = Hazards.createHazardsEntity();
                }
                // The unit's goods hazards are appended to the booking's hazards. A booking
                // without hazards gets a new hazards entity first.
                bkgHazards.addHazardsHazItemsVao(gdsHazards.getHazardsHazItemsVao());
                booking.attachHazards(bkgHazards);
            }

            // No booking item matched. An item is created only for lines that allow ad hoc
            // bookings; otherwise a violation is registered. A failure to create the item is
            // registered rather than thrown.
            if(eqoi == null) {
                if(!isBkgAdhoc) {
                    BizViolation bv =
                            BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_ITEM_CREATION_ALLOWED,
                                                null, eqoNbr, unitLineOp.getBzuId());
                    bizResponse.registerExceptions(bv);
                }
                else {
                    // Create a new item and add it to the order
                    try {
                        eqoi = createOrderItem(booking, eqType, reeferRqmnts, changesGoods.getGdsCommodity());
                    }
                    catch(BizViolation bv) {
                        bizResponse.registerExceptions(bv);
                    }
                }
            }
        }
        // This stops on any SEVERE message, including the empty-container and item-creation
        // violations above. Those were collected but not yet checked. Everything after this point
        // changes the unit.
        if (bizResponse.getMessageCollector().getMessageCount(MessageLevel.SEVERE) > 0) {
           return bizResponse;
        }

        // We have an order and an order item.


        Facility facility = ContextHelper.getThreadFacility();
        Complex complex = facility.getFcyComplex();

        // Find or create an inbound carrier visit
        CarrierVisit ibCarrier = findOrCreateVisitByModeAndFacility(ibCarrierMode, ibCarrierId, facility, complex);


        UnitManager um = (UnitManager) Roastery.getBean("unitManager");

        // Each special stow is copied from the booking only when the unit has none, so a value
        // already set on the unit wins.
        if (booking.getEqoSpecialStow() != null && unit.getUnitSpecialStow() == null) {
            unit.updateSpecialStow(booking.getEqoSpecialStow());
        }

        if (booking.getEqoSpecialStow2() != null && unit.getUnitSpecialStow2() == null) {
            unit.updateSpecialStow2(booking.getEqoSpecialStow2());
        }

        if (booking.getEqoSpecialStow3() != null && unit.getUnitSpecialStow3() == null) {
            unit.updateSpecialStow3(booking.getEqoSpecialStow3());
        }

        if (booking.getAgentAsString() != null && unit.getUnitAgent1() == null) {
            Agent agent = Agent.findAgentById(booking.getAgentAsString());
            unit.setFieldValue(UnitField.UNIT_AGENT1, agent);
        }

        ufv.updateObCv(eqoOBCarrier);

        // Update category, freightKind
        //
        unit.updateCategory(booking.getEqoCategory());
        unit.updateFreightKind(freightKind);

       // Update the line op, declared visit
        //
        unit.updateLineOperator(unitLineOp);
        unit.updateDeclaredIbCv(ibCarrier);

        // OOG dimensions come from the order item and overwrite the unit's values. This call needs
        // eqoi to be non-null.
        unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(),
                       eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
                       eqoi.getEqoiOogTopCm());

        updatePosition(ibCarrier, ufv);


        if(eqoi != null) {
            // Check that the unit is not already preadvised against another order.
            EqBaseOrder order = null;
            EqBaseOrderItem orderItem = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
            if (orderItem != null) {
                order = orderItem.getEqboiOrder();
            } if (order != null && !eqoi.getEqboiOrder().equals(order)) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER,
                        null,
                        unit.getUnitPrimaryUe().getUeEquipment().getEqIdFull(),
                        order.getEqboNbr());
            }
            // This links the unit to the order item as its departure item.
            eqoi.preadviseUnit(unit);
        }
        else {
            // No order item matched; clear the unit's order assignment.
            unit.assignToOrder(null, unit.getPrimaryEq());
        }

        // Different logic for MTY vs FULL
        GoodsBase unitChangesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, changesGoods, false);
        Commodity commodity= unit.getGoods() == null ? null : unit.getGoods().getGdsCommodity();
        if(!FreightKindEnum.MTY.equals(freightKind)) {
            // For non-empty units a commodity may be required when the order item has none.
            if(OrdersConfig.PREADVISE_EXPORT_REQUIRES_COMMODITY.isOn(ContextHelper.getThreadUserContext())
               && eqoi != null && eqoi.getEqoiCommodity() == null) {
                if (commodity == null) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NULL_FOR_NON_EMPTY_UNIT, null, null);
                }
            }
            // Fall back to the commodity from the extracted goods.
            if(unitChangesGoods.getGdsCommodity() != null) {
                // A commodity already on the unit takes precedence over the one from the extracted
                // goods.
                if(commodity == null) {
                    commodity = unitChangesGoods.getGdsCommodity();
                }
            }
            um.updateGoods(unit, unitChangesGoods.getConsigneeAsString(), unitChangesGoods.getShipperAsString(),
                           commodity, unitChangesGoods.getGdsOrigin(),
                           unitChangesGoods.getGdsDestination());
            //Save new reefer requirements.
            unit.getUnitGoods().setGdsReeferRqmnts(unitChangesGoods.getGdsReeferRqmnts());
        }

        // hazards is never null at this point. The booking's consolidated hazard items are always
        // applied to the unit, and a null or empty array clears the unit's hazards.
        if(hazards != null) {
            attachUnitHazards(unit, hzds);
        }

        // The routing is rebuilt from the unit's current routing, with booking values layered on
        // top.
        Routing rtg = extractRoutingInfoFromBooking(booking, unit.getUnitRouting());
        unit.setUnitRouting(rtg);

        // Reefer details are applied regardless of freight kind.
        GoodsBase goods = unit.ensureGoods();
        // ensureGoods guarantees that a goods entity exists before the reefer details are applied.
        // This also covers empty units, which skipped the goods update above.
        updatePreadvisedUnitReeferDetails(extractReeferInfoFromGoods(unit.getUnitGoods(), goods.getGdsReeferRqmnts()), unit);


        // Check the outbound vessel state and cutoffs when required.

        if(isVesselOverrideCutoff(ibCarrierMode, booking)) {
            checkVesselStateAndCutoffsForUnit(eqoOBCarrier, unit);
        }

        populatePreadviseResponse(resultVao, unit, facility, ibCarrier, ufv);

        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        // The UNIT_PREADVISE event is recorded only on success. Earlier returns and exceptions
        // skip it.
        srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null, unit);

        return bizResponse;
    }

    /**
     * Compares the two categories only when both the booking and the caller supply one. A null on
     * either side passes.
     */
    private void validateCategory(Booking inBkg, UnitCategoryEnum inCategory) throws BizViolation {
        UnitCategoryEnum bkgCategory = inBkg.getEqoCategory();
        if(bkgCategory != null && inCategory != null && !bkgCategory.equals(inCategory)) {
            throw BizViolation.create(OrdersPropertyKeys.BOOKING_CATEGORY_DOES_NOT_MATCH_UNIT_CATEGORY, null, bkgCategory,
                                      inCategory);
        }        
    }

    private void populatePreadviseResponse(ValueObject inResultVao,
                                           Unit inUnit,
                                           Facility inFacility,
                                           CarrierVisit inIbCarrier,
                                           UnitFacilityVisit inUfv) {

        inResultVao.setFieldValue(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inUnit.getUnitId());
        inResultVao.setFieldValue(UnitField.UFV_FACILITY_ID, inFacility.getFcyId());
        inResultVao.setFieldValue(UnitField.UNIT_DECLARED_IB_CV, inIbCarrier.getCvId());
        // A facility visit without a gkey is saved first, so the response always carries a gkey
        // for it.
        if(inUfv.getUfvGkey() == null) {
            HibernateApi.getInstance().save(inUfv);
        }
        inResultVao.setFieldValue(UnitField.UFV_GKEY, inUfv.getUfvGkey());
    }

    /**
     * A null or empty item array detaches the unit's hazards. Otherwise the unit's hazards are
     * replaced by a new entity holding exactly these items.
     */
    private void attachUnitHazards(Unit inUnit, ValueHolder[] inHazardItemsVao) {
        if (inHazardItemsVao == null || inHazardItemsVao.length == 0) {
            inUnit.attachHazards(null);
        }
        else {
            Hazards hazards = Hazards.createHazardsEntity();
            hazards.setHazardsHazItemsVao(inHazardItemsVao);
            inUnit.attachHazards(hazards);
        }
    }

    /**
     * Train and vessel modes get their own visit types, and every other mode is treated as a truck
     * visit. A null carrier id falls back to the complex's generic visit for that mode.
     */
    private CarrierVisit findOrCreateVisitByModeAndFacility(LocTypeEnum inVisitMode,
                                                            String inCarrierid,
                                                            Facility inFacility,
                                                            Complex inComplex) {
        CarrierVisit carrier;
        if(LocTypeEnum.TRAIN.equals(inVisitMode)) {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateTrainVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericTrainVisit(inComplex);
            }
        }
        else if(LocTypeEnum.VESSEL.equals(inVisitMode)) {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateVesselVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericVesselVisit(inComplex);
            }
        }
        else {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateActiveTruckVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericTruckVisit(inComplex);
            }
        }
        return carrier;
    }

    /**
     * Builds a new Routing from the unit's current routing. The booking's POD2, optional POD,
     * trucking company and vessel visit override it only where the booking has a non-null value.
     * POD1, POL and the original port of load always come from the current routing. With no
     * current routing, those fields start as null.
     */
    public static Routing extractRoutingInfoFromBooking(Booking inBooking, Routing inCurrentUnitRouting) {
        boolean previousRoutingExists = inCurrentUnitRouting != null;

        RoutingPoint pod1 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD1() : null;
        RoutingPoint pod2 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD2() : null;
        RoutingPoint pol = previousRoutingExists ? inCurrentUnitRouting.getRtgPOL() : null;
        RoutingPoint originalPortOfLoad = previousRoutingExists ? inCurrentUnitRouting.getRtgOPL() : null;
        RoutingPoint optionalPod = previousRoutingExists ? inCurrentUnitRouting.getRtgOPT1() : null;
        ScopedBizUnit truckCo = previousRoutingExists ? inCurrentUnitRouting.getRtgTruckingCompany() : null;

        if (inBooking.getEqoPod2() != null) {
            pod2 = inBooking.getEqoPod2();
        }

        if (inBooking.getEqoPodOptional() != null) {
            optionalPod = inBooking.getEqoPodOptional();
        }

        if (inBooking.getEqoTruckCo() != null) {
            truckCo = inBooking.getEqoTruckCo();
        }

        Routing rtng = new Routing();
        rtng.setRtgPOD1(pod1);
        rtng.setRtgPOD2(pod2);
        rtng.setRtgPOL(pol);
        rtng.setRtgOPL(originalPortOfLoad);
        rtng.setRtgOPT1(optionalPod);
        rtng.setRtgTruckingCompany(truckCo);
        CarrierVisit cv = previousRoutingExists ? inCurrentUnitRouting.getRtgDeclaredCv() : null;
        // The declared visit and carrier service are set only when the booking has a vessel visit.
        // Otherwise the new routing leaves them unset, and the declared visit read from the
        // current routing is not copied over.
        if(inBooking.getEqoVesselVisit() != null) {
            cv = inBooking.getEqoVesselVisit();
            rtng.setRtgDeclaredCv(cv);
            // The carrier service comes from the visit's details. A visit without details clears
            // the service.
            if(cv.getCvCvd() != null) {
                rtng.setRtgCarrierService(cv.getCvCvd().getCvdService());
            }   
            else {
                rtng.setRtgCarrierService(null);
            }
        }
        
        return rtng;
    }

	//Quantity given to order items that are created for a booking.
	private int _defaultQuantity = 99;

	/**
	 * Builds the goods of a unit from its current goods, its future goods and the given order item.
	 * @param inUnit the unit whose goods represent the future state
	 * @param inOrderItem the order item supplying commodity, shipper, consignee and reefer values
	 * @param inCurrentUnitGoods the existing goods, reused when present
	 * @param inOverrideUnitValues whether the order item's reefer values replace those of the unit
	 * @return the updated goods
	 */
	public static GoodsBase extractGoodsInfoFromOrderItem(Unit inUnit, EquipmentOrderItem inOrderItem, GoodsBase inCurrentUnitGoods, boolean inOverrideUnitValues) {

		// This is read without a null check, so the unit must already have goods.
		GoodsBase futureUnitGoods = inUnit.getUnitGoods(); // future state
		boolean previousGoodsExist = (inCurrentUnitGoods != null);

		Commodity cmdy = (previousGoodsExist) ? inCurrentUnitGoods.getGdsCommodity() : null;//retain existing
		if (inOrderItem.getEqoiCommodity() != null) {//Commodity in order is Override
			cmdy = inOrderItem.getEqoiCommodity();
		}

		String shipperId = (previousGoodsExist) ? inCurrentUnitGoods.getShipperAsString() : null;
		// Shipper and consignee come from the order header, not the item. A shipper set on the
		// order replaces the one on the current goods, and a missing one keeps it.
		EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(inOrderItem.getEqboiOrder());
		if (order.getEqoShipper() != null) {
			shipperId = order.getEqoShipper().getBzuId();
		}

		String consigneeId = (previousGoodsExist) ? inCurrentUnitGoods.getConsigneeAsString() : null;
		if (order.getEqoConsignee() != null) {
			consigneeId = order.getEqoConsignee().getBzuId();
		}

		// Origin and destination are never taken from the order. They come from the unit's future
		// goods, with the current goods as the fallback.
		String origin = (previousGoodsExist) ? inCurrentUnitGoods.getGdsOrigin() : null;//retain existing
		if (futureUnitGoods.getGdsOrigin() != null) {
			origin = futureUnitGoods.getGdsOrigin();
		}

		String destination = (previousGoodsExist) ? inCurrentUnitGoods.getGdsDestination() : null;//retain existing
		if (futureUnitGoods.getGdsDestination() != null) {
			destination = futureUnitGoods.getGdsDestination();
		}
		ReeferRqmnts reeferRqmnts = (previousGoodsExist) ? inCurrentUnitGoods.getGdsReeferRqmnts() : null;
		// The merge always returns a non-null object, so the null checks on reeferRqmnts below are
		// not needed. Values set on the unit's future goods win over the current ones, and the
		// current ones are kept where the future goods leave a field null.
		reeferRqmnts = extractReeferInfoFromGoods(futureUnitGoods, reeferRqmnts);

		//get the reefer values from the order, only if they were not already identified on the Unit
		if (inOrderItem.getEqoiTempRequired() != null && reeferRqmnts.getRfreqTempRequiredC() == null) {
			reeferRqmnts.setRfreqTempRequiredC(inOrderItem.getEqoiTempRequired());
		}
		if (inOrderItem.getEqoiVentRequired() != null && reeferRqmnts.getRfreqVentRequired() == null) {
			reeferRqmnts.setRfreqVentRequired(inOrderItem.getEqoiVentRequired());
		}
		if (inOrderItem.getEqoiVentUnit() != null && reeferRqmnts.getRfreqVentUnit() == null) {
			reeferRqmnts.setRfreqVentUnit(inOrderItem.getEqoiVentUnit());
		}


		// This runs after the gap filling, so it wins over everything above. All six order item
		// values are copied even when null, which clears a unit value wherever the order item has
		// none. CO2, O2 and humidity are taken from the order item only on this path.
		if (inOverrideUnitValues) {    //The order item's reefer values replace those of the unit
			reeferRqmnts.setRfreqTempRequiredC(inOrderItem.getEqoiTempRequired());
			reeferRqmnts.setRfreqVentRequired(inOrderItem.getEqoiVentRequired());
			reeferRqmnts.setRfreqVentUnit(inOrderItem.getEqoiVentUnit());
			reeferRqmnts.setRfreqCO2Pct(inOrderItem.getEqoiCo2Required());
			reeferRqmnts.setRfreqO2Pct(inOrderItem.getEqoiO2Required());
			reeferRqmnts.setRfreqHumidityPct(inOrderItem.getEqoiHumidityRequired());
		}

		// The current goods object is changed in place and returned when present, so the caller's
		// existing goods instance carries the result.
		GoodsBase gb = (previousGoodsExist) ? inCurrentUnitGoods : new GoodsBase();// use existing when present
		gb.setCommodity(cmdy);
		gb.updateShipper(shipperId);
		gb.updateConsignee(consigneeId);
		gb.setOrigin(origin);
		gb.setDestination(destination);
		gb.setGdsReeferRqmnts(reeferRqmnts);
		return gb;
	}


	/**
	 * Merges the reefer requirements of the given goods into the current ones; each value set on the goods
	 * replaces the current value.
	 * @param inGoodsBase the goods representing the future state, may be null
	 * @param inCurrentUnitReeferRqmnts the existing reefer requirements, reused when present
	 * @return the merged reefer requirements
	 */
	private static ReeferRqmnts extractReeferInfoFromGoods(GoodsBase inGoodsBase, ReeferRqmnts inCurrentUnitReeferRqmnts) {

		boolean previousReeferRqmntsExist = (inCurrentUnitReeferRqmnts != null);

		ReeferRqmnts futureGdsReeferRqmnts = null;
		// Null goods are allowed. Then every field keeps its current value, or stays null when
		// there are no current requirements.
		if (inGoodsBase != null) {
			futureGdsReeferRqmnts = inGoodsBase.getGdsReeferRqmnts(); // represents the future state
		}
		// Every field follows the same rule: start from the current value, and replace it only
		// when the future goods hold a non-null value. A null in the future state therefore never
		// clears a value. For example, a current temperature of -18.0 with a future temperature of
		// null stays -18.0, while a future temperature of 5.0 gives 5.0.
		Double tempreq = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTempRequiredC() : null; //retain existing
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTempRequiredC() != null) {
			tempreq = futureGdsReeferRqmnts.getRfreqTempRequiredC(); //Override
		}

		Double ventPct = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqVentRequired() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqVentRequired() != null) {
			ventPct = futureGdsReeferRqmnts.getRfreqVentRequired(); //Override
		}

		VentUnitEnum ventUnit = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqVentUnit() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqVentUnit() != null) {
			ventUnit = futureGdsReeferRqmnts.getRfreqVentUnit(); // Override
		}

		Double humreq = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqHumidityPct() : null;//retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqHumidityPct() != null) {
			humreq = futureGdsReeferRqmnts.getRfreqHumidityPct(); //Override
		}


		Double o2req = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqO2Pct() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqO2Pct() != null) {
			o2req = futureGdsReeferRqmnts.getRfreqO2Pct();
		}

		Double co2req = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqCO2Pct() : null; //retain
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqCO2Pct() != null) {
			co2req = futureGdsReeferRqmnts.getRfreqCO2Pct();
		}


		Date latestPowerOnTime = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqLatestOnPowerTime() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqLatestOnPowerTime() != null) {
			latestPowerOnTime = futureGdsReeferRqmnts.getRfreqLatestOnPowerTime();
		}

		Date requestedOffPowerDate = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqRequestedOffPowerTime() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqRequestedOffPowerTime() != null) {
			requestedOffPowerDate = futureGdsReeferRqmnts.getRfreqRequestedOffPowerTime();
		}

		Date monitorTime1 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor1() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor1() != null) {
			monitorTime1 = futureGdsReeferRqmnts.getRfreqTimeMonitor1();
		}
		Date monitorTime2 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor2() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor2() != null) {
			monitorTime2 = futureGdsReeferRqmnts.getRfreqTimeMonitor2();
		}
		Date monitorTime3 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor3() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor3() != null) {
			monitorTime3 = futureGdsReeferRqmnts.getRfreqTimeMonitor3();
		}

		Date monitorTime4 = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqTimeMonitor4() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqTimeMonitor4() != null) {
			monitorTime4 = futureGdsReeferRqmnts.getRfreqTimeMonitor4();
		}

		Integer unplugWarnMin = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts.getRfreqMinutesBeforeUnplugWarning() : null;
		if (futureGdsReeferRqmnts != null && futureGdsReeferRqmnts.getRfreqMinutesBeforeUnplugWarning() != null) {
			unplugWarnMin = futureGdsReeferRqmnts.getRfreqMinutesBeforeUnplugWarning();
		}

		// The current requirements object is reused and overwritten in place when it exists.
		// Otherwise a fresh one is filled.
		ReeferRqmnts rqmnts = (previousReeferRqmntsExist) ? inCurrentUnitReeferRqmnts : new ReeferRqmnts();
		rqmnts.setRfreqTempRequiredC(tempreq);
		rqmnts.setRfreqVentRequired(ventPct);

		rqmnts.setRfreqVentUnit(ventUnit);
		rqmnts.setRfreqHumidityPct(humreq);
		rqmnts.setRfreqO2Pct(o2req);
		rqmnts.setRfreqCO2Pct(co2req);
		rqmnts.setRfreqLatestOnPowerTime(latestPowerOnTime);
		rqmnts.setRfreqRequestedOffPowerTime(requestedOffPowerDate);
		rqmnts.setRfreqTimeMonitor1(monitorTime1);
		rqmnts.setRfreqTimeMonitor2(monitorTime2);
		rqmnts.setRfreqTimeMonitor3(monitorTime3);
		rqmnts.setRfreqTimeMonitor4(monitorTime4);
		rqmnts.setRfreqMinutesBeforeUnplugWarning(unplugWarnMin);

		return rqmnts;

	}

	/**
	 * Creates an order item to store requirements that originated only at a Booking
	 * @param inBooking: Is the parent for which the order item must be created
	 * @param inEqType: Is the eq type required at booking
	 * @param inReeferRqmnts: Is the reefer requirements specified at Booking
	 * @param inCmdy: Is the commodity requested at Booking
	 */
	@Nullable
	private EquipmentOrderItem createOrderItem(Booking inBooking, EquipType inEqType, ReeferRqmnts inReeferRqmnts, Commodity inCmdy) throws BizViolation {

		// Order items created from a booking always get the fixed default quantity, not a count
		// from the booking.
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
		// A null result from the find-or-create call is passed straight back to the caller, which
		// is why the method is marked nullable.
		if (eqoi != null) {
			// The reefer requirements must not be null here, since every getter is called on them
			// unconditionally.
			eqoi.updateReeferDetails(inReeferRqmnts.getRfreqCO2Pct(), inReeferRqmnts.getRfreqO2Pct(), inReeferRqmnts.getRfreqVentRequired(),
					inReeferRqmnts.getRfreqVentUnit(), inReeferRqmnts.getRfreqTempRequiredC(), inReeferRqmnts.getRfreqHumidityPct());
			if (inCmdy != null) {
				eqoi.updateCommodity(inCmdy, inCmdy.getCmdyDescription());
			}
		}
		return eqoi;
	}

	/**
	 * Puts the unit of the given facility visit on hire through the transload manager.
	 * @param inUfv the unit facility visit
	 * @param inAdditionalChanges optional
	 * @param inApplyDate        optional
	 * @return the resulting unit facility visit
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public UnitFacilityVisit stuffUfv(UnitFacilityVisit inUfv, Map inAdditionalChanges, Date inApplyDate) throws BizViolation {
		TransloadManager tm = (TransloadManager) Roastery.getBean("transloadManager");
		// The "On-Hire" literal is handed to the transload manager as the action for this call.
		return tm.offHireOnHireUnit(inUfv, inAdditionalChanges, "On-Hire", inApplyDate);
	}

	public EquipmentOrderSubTypeEnum getEquipmentOrderSubType(Serializable inBkgEroGkey) {
		// The gkey arrives as a Serializable but must actually be a String holding a number.
		// Anything else fails the cast or the Long parse.
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, new Long((String) inBkgEroGkey));
		return eqo.getEqboSubType();
	}

	public ValueObject getOrderDetails(Serializable inOrderGkey) {
		ValueObject orderVao = new ValueObject("EquipmentOrder");
		EquipmentOrder eqo = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, new Long((String) inOrderGkey));
		orderVao.setFieldValue(InventoryBizMetafield.EQO_LINE_GKEY, eqo.getEqoLine().getBzuGkey());
		orderVao.setFieldValue(InventoryField.EQBO_SUB_TYPE, eqo.getEqboSubType());
		orderVao.setFieldValue(InventoryBizMetafield.EQO_EQ_STATUS, eqo.getEqoEqStatus());
		// Ports, vessel visit and destination are filled only for bookings. POL, POD1 and the
		// vessel visit are dereferenced without checks, so a booking must have all three. POD2,
		// special stows and agent are optional.
		if (eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK)) {
			Booking bkg = Booking.resolveBkgFromEqo(eqo);
			orderVao.setFieldValue(InventoryBizMetafield.EQO_POL_GKEY, eqo.getEqoPol().getPointGkey());
			orderVao.setFieldValue(InventoryBizMetafield.EQO_POD1_GKEY, eqo.getEqoPod1().getPointGkey());
			if (eqo.getEqoPod2() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_POD2_GKEY, eqo.getEqoPod2().getPointGkey());
			}
			orderVao.setFieldValue(InventoryBizMetafield.EQO_VES_VIS_GKEY, eqo.getEqoVesselVisit().getPrimaryKey());
			if (bkg.getEqoSpecialStow() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY, bkg.getEqoSpecialStow().getPrimaryKey());
			}
			if (bkg.getEqoSpecialStow2() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY2, bkg.getEqoSpecialStow2().getPrimaryKey());
			}
			if (bkg.getEqoSpecialStow3() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.EQO_SPECIAL_STOW_GKEY3, bkg.getEqoSpecialStow3().getPrimaryKey());
			}
			if (bkg.getEqoAgent() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.UNIT_AGENT1_KEY, bkg.getEqoAgent());
			}
			orderVao.setFieldValue(InventoryBizMetafield.EQO_DESTINATION, eqo.getEqoDestination());
		} else if (eqo.getEqboSubType().equals(EquipmentOrderSubTypeEnum.RAIL)) {
			RailOrder railOrder = RailOrder.resolveRailOrderFromEqo(eqo);
			orderVao.setFieldValue(InventoryBizMetafield.EQO_TRAIN_VIS_GKEY, railOrder.getEqoTrainVisit().getPrimaryKey());
		} else if (EquipmentOrderSubTypeEnum.ERO.equals(eqo.getEqboSubType())) {
			EquipmentReceiveOrder ero = EquipmentReceiveOrder.resolveEroFromEqo(eqo);
			if (ero.getEqoAgent() != null) {
				orderVao.setFieldValue(InventoryBizMetafield.UNIT_AGENT1_KEY, ero.getEqoAgent());
			}
		}
		return orderVao;
	}

	public ValueObject getOrderItemDetails(Serializable inOrderItemGkey) {
		ValueObject orderItemVao = new ValueObject("EquipmentOrderItem");
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, new Long((String) inOrderItemGkey));
		orderItemVao.setFieldValue(InventoryField.EQBO_SUB_TYPE, eqoi.getEqboiOrder().getEqboSubType());
		// Gross weight and sample equipment type are filled only for booking items, and only when
		// set.
		if (eqoi.getEqboiOrder().getEqboSubType().equals(EquipmentOrderSubTypeEnum.BOOK)) {
			if (eqoi.getEqoiGrossWeight() != null) {
				orderItemVao.setFieldValue(InventoryBizMetafield.EQOI_GROSS_WIGHT, eqoi.getEqoiGrossWeight());
			}
			if (eqoi.getEqoiSampleEquipType() != null) {
				orderItemVao.setFieldValue(UnitField.UNIT_PRIMARY_EQTYPE, eqoi.getEqoiSampleEquipType().getPrimaryKey());
			}
		}
		return orderItemVao;
	}

	public DomainQuery getOrderItemsDqByEqType(Long inEqTypegkey, Long inEqoGkey, Object[] inEqoigkeys){
       DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
               .addDqField(InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY).
                       addDqField(InventoryField.EQBOI_GKEY).
                       addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey)).
                       addDqPredicate(PredicateFactory.in(InventoryField.EQBOI_GKEY, inEqoigkeys));
               // Without an equipment type the query is limited only to the order and the given
               // item gkeys. With one, items must also match its nominal length, ISO group and
               // nominal height.
               if (inEqTypegkey != null) {
                   EquipType equipType = (EquipType) _hibernateApi.load(EquipType.class, inEqTypegkey);
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, equipType.getEqtypNominalLength()));
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, equipType.getEqtypIsoGroup()));
                   dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, equipType.getEqtypNominalHeight()));
               }
              return dq;
	}

	/**
	 * The size, height and ISO group values are taken from the current values as given. A missing
	 * field becomes an equality predicate on null.
	 */
	public DomainQuery getOrderItemDq(ValueHolder inCurrentValues, Serializable inEqoGkey) {
		  DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
				  .addDqField(InventoryBizMetafield.EQBOI_HEIGHT_WIDTH_GRP).
						  addDqField(InventoryField.EQBOI_GKEY).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_NOMINAL_LENGTH))).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_NOMINAL_HEIGHT))).
						  addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inCurrentValues.getFieldValue
								  (ArgoRefField.EQTYP_ISO_GROUP))).
						  addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey));
          return dq;
	}

    public boolean isPreadvisedAndReceiveLimitReached(String inBkgNbr, ScopedBizUnit inLine, CarrierVisit inOutCv, EquipType inEqType, Serializable inUnit) throws BizViolation {
        if(inUnit instanceof Unit){
            Unit unit = (Unit)inUnit;
            Booking eqo = Booking.findBookingByUniquenessCriteria(inBkgNbr, inLine, inOutCv);
            Boolean isQtyReached = false;
            if(eqo != null){
                // When no outbound visit is given, the booking's vessel visit is used for the rest
                // of this method.
                if(inOutCv == null)
                    inOutCv = eqo.getEqoVesselVisit();
                LineOperator lineOperator = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
                EquipmentOrderItem eqoItem = resolveOrderItem(eqo, inEqType, lineOperator);
                if(eqoItem != null){
                    UnitEquipment ue = unit.getUnitEquipment(unit.getUnitId());
                    // A unit already assigned to this booking item is excluded from the quantity check.
                    long eqboiGkey = ue.getUeDepartureOrderItem() == null ? 0L : ue.getUeDepartureOrderItem().getEqboiGkey().longValue();
                    if(eqboiGkey != eqoItem.getEqboiGkey().longValue()){
                        isQtyReached = eqoItem.isPreadvisedAndReceiveLimitReached();
                    }
                }
                else{
                    // A booking with no item matching the equipment type and line counts as having
                    // reached its limit.
                    isQtyReached = true;
                }
                // Side effect: the unit's POD1 is set from the booking whatever the result of the
                // check.
                unit.getUnitRouting().setRtgPOD1(eqo.getEqoPod1());
                return isQtyReached;
            }
            else
            {
                // A missing booking is reported as a business error naming the booking number and
                // line, rather than returning false.
                throw BizViolation.create(OrdersPropertyKeys.BOOKING_FOR_LINE_NOT_FOUND,null,inBkgNbr,inLine.getBzuId());
            }
        }
        else{
            // Null fails the instanceof test too, so it lands here.
            throw new IllegalArgumentException("inUnit is null or not a Unit");
        }
    }
    private static final Long DEFAULT_QUANTITY = 1L;

    public ScopedBizUnit getAgentDetailsFromOrderItem(Serializable inEqoiGkey) {
        ScopedBizUnit agent = null;
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _persister.loadEntity("EquipmentOrderItem", inEqoiGkey);
        if (eqoi != null) {
            agent = (ScopedBizUnit) eqoi.getEqboiOrder().getField(OrdersField.EQO_AGENT);
        }
        return agent;
    }

    /**
     * update order details on unit
     *
     * @param inEdiPostingContext
     * @param inUfvGkey
     * @param inReferenceNbr
     * @param inLine
     * @param inEquipType
     * @param inObCV
     * @throws BizViolation
     */
    public void updateBookingDetails(EdiPostingContext inEdiPostingContext, Serializable inUfvGkey, String inReferenceNbr, LineOperator inLine, EquipType inEquipType, CarrierVisit inObCV)
            throws BizViolation {
        UnitFacilityVisit unitFacilityVisit = UnitFacilityVisit.hydrate(inUfvGkey);
        Unit unit = unitFacilityVisit.getUfvUnit();
        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
        Long batchNbr = ContextHelper.getThreadEdiBatchNbr();
        try {
            // Without an EDI batch number nothing is done; the batch number keys the per-batch
            // equipment type list that decides whether a quantity bump is allowed.
            if (null == batchNbr) {
                return;
            }
            String oldOrderNbr = (String) unit.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_NBR);
            Serializable eqoGkey = getUniqueBookingGkey(inLine, inReferenceNbr, inObCV);
            Serializable eqoiGkey = findUniqueOrderItem(inReferenceNbr, eqoGkey, inEquipType);
            //creating new order item if not exist in the system
            if (eqoiGkey == null && eqoGkey != null && line.getLineopBkgAdhoc()) {
                eqoiGkey = createEquipmentOrderItem(eqoGkey, inEquipType, DEFAULT_QUANTITY);
                Map<String, List<EquipType>> equipTypeMap = inEdiPostingContext.getEquipTypesByBatchNbr();
                List<EquipType> eqTypeList = equipTypeMap.get(batchNbr.toString());
                if ((eqTypeList == null)) {
                    eqTypeList = new ArrayList<>();
                }
                eqTypeList.add(inEquipType);
                equipTypeMap.put(batchNbr.toString(), eqTypeList);
            }
            // No item: warn only when the booking itself was not found; a found booking without a
            // matching item returns silently.
            if (eqoiGkey == null) {
                if (eqoGkey == null) {
                    inEdiPostingContext.addWarning(InventoryPropertyKeys.VERMAS_BOOKING_NOT_FOUND, inReferenceNbr, line.getBzuId());
                }
                return;
            }
            EqBaseOrderItem depOrderItem = unit.getUnitDepartureOrderItem();
            // Nothing is reassigned when the unit already departs on this same item; a different
            // or absent item leads to a new assignment.
            if (depOrderItem == null || !depOrderItem.getEqboiGkey().equals(eqoiGkey)) {
                if ((depOrderItem == null)) {
                    // Quantity is raised by one only when the item is already full
                    // (advised/received units at least its quantity) and its type was ad hoc
                    // created in this same batch; e.g. qty 1 with 1 unit advised becomes 2.
                    EquipmentOrderItem eqoi = EquipmentOrderItem.hydrate(eqoiGkey);
                    /*Incrementing quantity*/
                    Long dbQty = eqoi.getEqoiQty();
                    Map<String, List<EquipType>> equipTypeMap = inEdiPostingContext.getEquipTypesByBatchNbr();
                    List<EquipType> equipTypeList = equipTypeMap.get(batchNbr.toString());
                    if (isPreadviseQtyReached(dbQty, eqoi) && (equipTypeList != null && equipTypeList.contains(inEquipType))) {
                        eqoi.updateQty(dbQty + 1L);
                    }
                }
                // Units not yet past inbound are preadvised against the item; units already past
                // inbound go through the export booking assignment instead.
                if (!unitFacilityVisit.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)) {
                    preadviseUnitForOrderItem(eqoiGkey, unit); //to preadvise pre-inbound unit against order.
                    updateOrderDetailsToUnit(unit, eqoGkey, eqoiGkey);
                } else {
                    //Assign exports bookings
                    Serializable ufvGkey = unitFacilityVisit.getUfvGkey();
                    assignExportBookingByUfvs(eqoGkey, eqoiGkey, new Serializable[]{ufvGkey}, false);
                }

                // tracing changed value
                inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, oldOrderNbr, inReferenceNbr);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Unit" + unit.getUnitId() + " is already assigned for the Order" + inReferenceNbr);
                }
            }
        } catch (Exception inEx) {
            // Every business violation except exceeded preadvise quantity is downgraded to a
            // warning on the posting context; that one is rethrown so the message fails. Other
            // exceptions are swallowed.
            if (CarinaUtils.unwrap(inEx) instanceof BizViolation) {
                BizViolation inBv = (BizViolation) CarinaUtils.unwrap(inEx);
                if (inBv != null && inBv.iterator() != null) {
                    for (Iterator bvItr = inBv.iterator(); bvItr.hasNext(); ) {
                        BizViolation bvNext = (BizViolation) bvItr.next();
                        if (bvNext.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY)) {
                            throw bvNext;
                        }
                        bvNext.setSeverity(MessageLevel.WARNING);
                        inEdiPostingContext.addWarning(bvNext);
                    }
                }
            }
        }
    }

    /**
     * Find shared line booking based on booking number and set of shared line.
     *
     * @param inSharedLineGkeys
     * @param inEqoNbr
     * @return
     * @throws BizViolation
     */
    public Serializable getSharedLineBookingGkey(List<Serializable> inSharedLineGkeys, String inEqoNbr) throws BizViolation {
        // Returns null when the number matches more than one shared-line booking (uniqueness
        // violation) or none; other violations from the lookup are also swallowed and yield null.
        Booking book = null;
        try {
            book = Booking.findSharedLineBooking(inEqoNbr, inSharedLineGkeys);
        } catch (BizViolation inBizViolation) {
            if (inBizViolation.getMessageKey().equals(OrdersPropertyKeys.ERRKEY__BKG_NBR_VIOLATES_UNIQUENESS)) {
                return null;
            }
        }
        if (book != null) {
            return book.getPrimaryKey();
        }
        return null;
    }

    /**
     * Find unique order item based on order number/booking and the equipment type ordered for a particular EqBaseOrder.
     *
     * @param inOrderNbr
     * @param inEqoGkey
     * @param inEqType
     * @return
     * @throws BizViolation
     */
    private Serializable findUniqueOrderItem(String inOrderNbr, Serializable inEqoGkey, EquipType inEqType) throws BizViolation {
        // More than one item of the type on the order is ambiguous and raised as a warning; with
        // none found by type, the booking is searched for a matching item as a fallback.
        Serializable[] eqoitemGkeys = findEqOrderItemsByEqType(inEqoGkey, inEqType);
        Serializable foundEqoi = null;
        if (eqoitemGkeys != null && eqoitemGkeys.length > 0) {
            if (eqoitemGkeys.length > 1) {
                throw BizWarning.create(InventoryPropertyKeys.ORDER_HAS_MULTIPLE_ORDER_ITEMS, null, inOrderNbr, inEqType.getEqtypId());
            } else if (eqoitemGkeys.length == 1) {
                foundEqoi = eqoitemGkeys[0];
            }
        } else if (inEqoGkey != null) {
            //Find EqoItem for the Eq Type on the booking
            Booking booking = Booking.hydrate(inEqoGkey);
            EquipmentOrderItem eqoi = findEquipmentOrderItem(booking, false, inEqType, false, null, true, false, Boolean.TRUE);
            if (eqoi != null) {
                foundEqoi = eqoi.getPrimaryKey();
            }
        }
        return foundEqoi;
    }

    /**
     * Check preadvise quantity is reached.
     *
     * @param inEdiQty
     * @param inEqoItem
     * @return
     */
    protected boolean isPreadviseQtyReached(Long inEdiQty, EqBaseOrderItem inEqoItem) throws BizViolation {
        // True when the units already advised or received for the item number at least inEdiQty,
        // i.e. the item has no free slot left.
        UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
        List unitList = (List) unitFinder.findUnitsAdvisedOrReceivedForOrderItem(inEqoItem);
        if (null != unitList && inEdiQty <= unitList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Resolve the matching order item of the booking for the equipment type; creates one when the line allows ad hoc bookings.
     *
     * @param inBooking
     * @param inEqType
     * @param inLine
     * @return
     * @throws BizViolation
     */
    @Nullable
    private EquipmentOrderItem resolveOrderItem(Booking inBooking, EquipType inEqType, LineOperator inLine) throws BizViolation {
        if (inBooking == null) {
            return null;
        }

        EquipmentOrderItem eqoi = null;
        try {
            // A full booking yields null rather than an error; a missing match falls through to ad
            // hoc creation; any other violation propagates.
            eqoi = inBooking.findMatchingItemRcv(inEqType, true, true);
        } catch (BizViolation bv) {
            if (OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET.equals(bv.getMessageKey())) {
                return null;
            }
            if (!OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND.equals(bv.getMessageKey())) {
                throw bv;
            }
        }

        if (eqoi == null) {
            //validate if eqo item is null.. if booking adhoc allowed then create eqo item.
            if (!inLine.getLineopBkgAdhoc()) {
                throw BizViolation.create(InventoryPropertyKeys.EDI_LOADLIST_MATCHING_EQOI_NOT_FOUND, null, inBooking.getEqboNbr(), inEqType.getEqtypId());
            }
            // The ad hoc item gets _defaultQuantity (99), unlike the quantity 1 used in
            // updateBookingDetails.
            eqoi = EquipmentOrderItem.createOrderItem(inBooking, Long.valueOf(_defaultQuantity), inEqType);
        }
        return eqoi;
    }

    /**
     * Perform off-hire/on-hire operation; the off-hire uses the given date and the on-hire one second later.
     *
     * @param inUnit        the unit to be off-hired
     * @param inErorderKey  the existing ERO (if any) to be associated with the units
     * @param inLineKey     the destination line (on-hire line)
     * @param inDate        the event date
     * @param inEqoiGkey    gkey to associate with unit depart order item
     * @param inBookingGkey gkey to associate with exports
     * @throws BizViolation
     */
    private void offHireOnHire(Unit inUnit, Serializable inErorderKey, Serializable inLineKey, Date inDate, Serializable inEqoiGkey, Serializable inBookingGkey)
            throws BizViolation {
        // validation for old unit
        Unit oldUnit = inUnit;
        if (oldUnit == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_IS_NULL, null);
        }

        // validation for new line operator
        LineOperator line = (LineOperator) HibernateApi.getInstance().load(LineOperator.class, inLineKey);
        if (line == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__LINE_OPER_NOT_FOUND, null);
        }

        // On-hire must move the unit to a different line; comparison is by line id.
        if (oldUnit.getUnitLineOperator() != null && oldUnit.getUnitLineOperator().getBzuId().equals(line.getBzuId())) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CAN_NOT_ONHIRE_TO_SAME_LINE, null);
        }

        // validation for old UnitFacilityVisit
        UnitFacilityVisit oldUfv = oldUnit.getUnitActiveUfvNowActive();
        if (oldUfv == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UFV_IS_NULL, null);
        }

        // validation for old UnitEquipment
        UnitEquipment oldUe = oldUnit.getUnitPrimaryUe();
        if (oldUe == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_EQ_IS_NULL, null);
        }

        // validation for old EquipmentState
        EquipmentState oldEquipmentState = oldUe.getUeEquipmentState();
        if (oldEquipmentState == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_EQ_STATE_IS_NULL, null);
        }
        // Hazards are cloned before ensureGoods and the copy steps so the new unit receives them
        // even if the old goods change afterwards.
        Hazards oldHazards = null;
        if (oldUnit.getUnitIsHazard()) {
            oldHazards = oldUnit.getUnitGoods().getGdsHazards().cloneHazards();
        }
        GoodsBase goods = oldUnit.ensureGoods();
        // A unit with a bill of lading number cannot be off-hired.
        if (goods.getGdsBlNbr() != null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__OLD_UNIT_HAS_BILLS_OF_LADING, null);
        }

        //reeferRequirements
        ReeferRqmnts reeferRqmnts;
        ReeferRqmnts existingReeferRqmnts = goods.getGdsReeferRqmnts();

        // Reefer requirements are copied, not shared, so the new unit owns its own instance; a
        // fresh empty one is used when the old unit had none.
        if (existingReeferRqmnts == null) {
            reeferRqmnts = new ReeferRqmnts();
        } else {
            reeferRqmnts = existingReeferRqmnts.makeCopy();
        }

        // On-hire time is inDate plus one second (e.g. 10:00:00 off-hire, 10:00:01 on-hire), so
        // the new unit's events and storage/reefer charges always start strictly after the old
        // unit's end; every new-unit timestamp below uses adjInDate, every old-unit one uses
        // inDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        cal.add(Calendar.SECOND, 1);
        final Date adjInDate = cal.getTime();

        // These values are applied while stuffing, so the new unit is created under the new line
        // with the old unit's category, freight kind and power requirement.
        Map additionalChanges = new HashMap();
        additionalChanges.put(UnitField.UNIT_LINE_OPERATOR, line);
        additionalChanges.put(UnitField.UNIT_CATEGORY, inUnit.getUnitCategory());
        additionalChanges.put(UnitField.UNIT_FREIGHT_KIND, inUnit.getUnitFreightKind());
        additionalChanges.put(UnitField.UNIT_REQUIRES_POWER, inUnit.getUnitRequiresPower());

        // 1. stuff new * use adjusted in date from input date *
        UnitFacilityVisit newUfv = stuffUfv(oldUfv, additionalChanges, adjInDate);
        if (newUfv == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UFV_IS_NULL, null);
        }
        // copy UFV information from old to new
        ufvCopyForOffHireOnHire(oldUfv, newUfv, adjInDate);
        Unit newUnit = newUfv.getUfvUnit();
        if (newUnit == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_IS_NULL, null);
        }
        //Copy unit information from old to new
        unitCopyForOffHireOnHire(oldUnit, newUnit, line, oldHazards, goods, reeferRqmnts, adjInDate);
        //Copy UnitEquipment information from old to new
        UnitEquipment newEquipment = newUnit.getUnitPrimaryUe();
        if (newEquipment == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_EQ_IS_NULL, null);
        }
        UnitEquipDamages oldDamagesCopy = null;
        // Damages are cloned only when the new equipment has none yet, so existing damages on it
        // are not overwritten.
        if ((oldUe.getUeDamages() != null) && ((newEquipment.getUeDamages() == null))) {
            oldDamagesCopy = oldUe.getUeDamages().cloneDamages();
        }
        ueCopyForOffHireOnHire(oldUe, newEquipment, oldDamagesCopy);
        EquipmentState newEquipmentState = newEquipment.getUeEquipmentState();
        if (newEquipmentState == null) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__NEW_UNIT_EQ_STATE_IS_NULL, null);
        }
        eqStateCopyForOffHireOnHire(oldEquipmentState, newEquipmentState, line, adjInDate);

        // The ERO, when given, is attached to the new visit only, together with the depart order
        // item.
        if (inErorderKey != null) {
            assignEROByUfvs(inErorderKey, new Long[]{newUfv.getUfvGkey()}, inEqoiGkey);
        }

        // Export bookings move to the new visit only when both units are exports and the
        // configuration allows export off-hire/on-hire.
        if (UnitCategoryEnum.EXPORT.equals(oldUnit.getUnitCategory())
                && UnitCategoryEnum.EXPORT.equals(newUnit.getUnitCategory())
                && InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT.isOn(ContextHelper.getThreadUserContext())) {
            assignBookingForUfv(inBookingGkey, oldUnit, line, newUfv, inEqoiGkey);
        }

        //update existing chargeable event of old Unit facility.
        Facility facility = oldUfv.getUfvFacility();
        // The old storage charge is closed at inDate and the rule start day pinned to the event
        // start; the flush makes the change visible to later queries in this transaction.
        ChargeableUnitEvent chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, oldUfv, ChargeableUnitEventTypeEnum.STORAGE);
        if (chargeableUnitEvent != null) {
            chargeableUnitEvent.setBexuEventEndTime(inDate);
            chargeableUnitEvent.setBexuUfvTimeOut(inDate);
            chargeableUnitEvent.setBexuRuleStartDay(chargeableUnitEvent.getBexuEventStartTime());

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }
        // update existing storage chargeable event of new UFV.
        facility = newUfv.getUfvFacility();
        chargeableUnitEvent = null;
        // The new storage charge begins at adjInDate, one second after the old one ends, so the
        // two periods never overlap.
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, newUfv, ChargeableUnitEventTypeEnum.STORAGE);
        if (chargeableUnitEvent != null) {
            //adjust start time of event
            chargeableUnitEvent.setBexuEventStartTime(adjInDate);
            //adjust ufv time in.
            chargeableUnitEvent.setBexuUfvTimeIn(adjInDate);

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        //update existing refer chargeable event of old unit facility.
        facility = oldUfv.getUfvFacility();
        chargeableUnitEvent = null;
        // The old reefer charge ends at inDate, with the refrigerated flag taken from the old
        // unit.
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, oldUfv, ChargeableUnitEventTypeEnum.REEFER);
        if (chargeableUnitEvent != null) {
            chargeableUnitEvent.setBexuEventEndTime(inDate);
            chargeableUnitEvent.setBexuUfvTimeOut(inDate);
            chargeableUnitEvent.setBexuRuleStartDay(chargeableUnitEvent.getBexuEventStartTime());
            chargeableUnitEvent.setBexuRuleEndDay(inDate);
            chargeableUnitEvent.setBexuIsRefrigerated(oldUfv.getUfvUnit().isReefer());
            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        // update existing reefer chargeable event of new UFV.
        facility = newUfv.getUfvFacility();
        chargeableUnitEvent = null;
        chargeableUnitEvent = UnitEventExtractManager.findExistingChargeableUnitStorageEvent(facility, newUfv, ChargeableUnitEventTypeEnum.REEFER);
        if (chargeableUnitEvent != null) {
            //adjust start time of event
            chargeableUnitEvent.setBexuEventStartTime(adjInDate);
            //adjust ufv time in.
            chargeableUnitEvent.setBexuUfvTimeIn(adjInDate);
            //set refrigerated flag from new unit.
            chargeableUnitEvent.setBexuIsRefrigerated(newUfv.getUfvUnit().isReefer());

            //Sync in memory object to database immediately. be of any corner case that apply related to event involve with current
            //chargeable storage event will still work.
            Roastery.getHibernateApi().flush();
        }

        // Reset event date
        EventManager em = (EventManager) Roastery.getBean("eventManager");
        // Lifecycle events recorded during stuffing carry the processing time; they are backdated
        // so retire falls on inDate and receive, activate and create on adjInDate.
        EventType resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_RETIRE);
        Event event = em.getMostRecentEventByType(resolvedEventType, oldUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, inDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_RECEIVE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_ACTIVATE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }
        resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_CREATE);
        event = em.getMostRecentEventByType(resolvedEventType, newUnit);
        if (event != null) {
            event.setFieldValue(ServicesField.EVNT_APPLIED_DATE, adjInDate);
        }

        // Record unit event
        IEventType oldEventType = EventType.findEventType("UNIT_OFFHIRE");
        // Off-hire is recorded at inDate and on-hire at adjInDate, so on-hire always sorts after
        // off-hire.
        oldUnit.recordUnitEvent(oldEventType, null, "Off-Hire", inDate);
        IEventType newEventType = EventType.findEventType("UNIT_ONHIRE");
        newUnit.recordUnitEvent(newEventType, null, "On-Hire", adjInDate);
        // Power disconnect/connect events are added only if none exist yet for that unit, avoiding
        // duplicates.
        if (oldUnit.isReefer()) {
            resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_POWER_DISCONNECT);
            event = em.getMostRecentEventByType(resolvedEventType, oldUnit);
            if (event == null)  {
                oldUnit.recordUnitEvent(resolvedEventType, null, null, inDate);
            }
        }
        if (newUnit.isReefer()) {
            resolvedEventType = EventType.resolveIEventType(EventEnum.UNIT_POWER_CONNECT);
            event = em.getMostRecentEventByType(resolvedEventType, newUnit);
            if(event == null) {
                newUnit.recordUnitEvent(resolvedEventType, null, null, adjInDate);
            }
        }
    }
	

	private void assignBookingForUfv(Serializable inBookingGkey,
									 Unit inOldUnit,
									 ScopedBizUnit inLine,
									 UnitFacilityVisit inNewUfv,
									 Serializable inEqoiGkey) throws BizViolation {

		Unit newUnit = inNewUfv.getUfvUnit();

		if (inBookingGkey == null) {
			// If caller didn't supply a booking gkey, see if we have one on the old unit's departure order, and if it exists, make sure its a booking.
			EqBaseOrder departureOrder = inOldUnit.getDepartureOrder();
			if (departureOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(departureOrder.getEqboSubType())) {
				EquipmentOrder existingBooking = EquipmentOrder.resolveEqoFromEqbo(departureOrder);
				ScopedBizUnit eqoLine = existingBooking.getEqoLine();
				// The line passed in must equal the existing booking's line; a mismatch throws
				// with the unit id, booking number and both line ids, and no booking is assigned.
				if (!inLine.equals(eqoLine)) {
					// The given line must match the line of the existing booking.
					throw BizViolation.create(InventoryPropertyKeys.BKG_INVALID_UNIT_LINE, (Throwable) null, null, null,
							new String[]{newUnit.getUnitId(), existingBooking.getEqboNbr(), inLine.getBzuId(), eqoLine.getBzuId()});
				}
				// Only a departure order of subtype BOOK is reused; any other departure order
				// leaves the gkey null and falls through to the shared-line check below.
				inBookingGkey = departureOrder.getEqboGkey();
			}
		}

		// This also covers a gkey supplied by the caller, which skips the line-match check above
		// entirely.
		if (inBookingGkey != null) {
			// If we have a booking at this point, associate this new UFV to it.
			assignExportBookingByUfvs(Long.valueOf(inBookingGkey.toString()), inEqoiGkey, new Serializable[]{inNewUfv.getPrimaryKey()}, true,
							false, true);
		} else {
			// If we're not using a booking for this new UFV, then we should check to see if the line 
			// is allowed to ship on the CV that the unit is routed to.
			CarrierVisit cv = null;
			if (newUnit.getUnitRouting() != null) {
				cv = newUnit.getUnitRouting().getRtgDeclaredCv();
			}
			// The declared carrier visit from the routing takes precedence; the visit's outbound
			// carrier visit is used only when routing is absent or declares none.
			if (cv == null) {
				cv = inNewUfv.getUfvObCv();
			}

			// The shared-line check applies only to a specific vessel visit; generic visits and
			// non-vessel carriers pass without it, as does a unit with no carrier visit at all.
			if (cv != null && LocTypeEnum.VESSEL.equals(cv.getLocType()) && !(cv.isGenericCv())) {
				VesselVisitFinder vvFinder = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
				// Checks the new unit's own line operator, not the line passed in, so the two are
				// assumed to already agree here.
				if (!vvFinder.isLineAllowed(cv, newUnit.getUnitLineOperator())) {
					throw BizViolation.create(InventoryPropertyKeys.ROUTING__LINE_NOT_IN_SHARED_LINES, null, cv, newUnit.getUnitLineOperator().getBzuId());
				}
			}

		}
	}


	/*************************************************************************************
	 * Copy fields from unit facility visit segment to new one
	 *************************************************************************************/

	private void ufvCopyForOffHireOnHire(UnitFacilityVisit inOldUfv,
										 UnitFacilityVisit inNewUfv,
										 Date inAdjInDate) {

		// Mark the following updates as system-internal
		ArgoUtils.markSystemInternalUpdateInProgress();

		// Explicitly copy fields from the old UFV to the new one; create and in time use the adjusted in date.
		inNewUfv.setFieldValue(InventoryField.UFV_CREATE_TIME, inAdjInDate);
		// Every field below except the create and in times is taken verbatim from the old visit,
		// so the new visit continues the old one's yard and vessel state.
		inNewUfv.setFieldValue(InventoryField.UFV_ARRIVE_POSITION, inOldUfv.getUfvArrivePosition());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_OF_LAST_MOVE, inOldUfv.getUfvTimeOfLastMove());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_OF_LOADING, inOldUfv.getUfvTimeOfLoading());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_EC_IN, inOldUfv.getUfvTimeEcIn());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_EC_OUT, inOldUfv.getUfvTimeEcOut());
		// The in time is the adjusted date, the same value used for the create time above, rather
		// than the old visit's in time.
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_IN, inAdjInDate);
		inNewUfv.setFieldValue(InventoryField.UFV_DLV_TIME_APPNTMNT, inOldUfv.getUfvDlvTimeAppntmnt());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_INVENTORY, inOldUfv.getUfvTimeInventory());
		inNewUfv.setFieldValue(InventoryField.UFV_INTENDED_OB_CV, inOldUfv.getUfvIntendedObCv());
		inNewUfv.setFieldValue(InventoryField.UFV_RESTOW_TYPE, inOldUfv.getUfvRestowType());
		inNewUfv.setFieldValue(InventoryField.UFV_HANDLING_REASON, inOldUfv.getUfvHandlingReason());
		inNewUfv.setFieldValue(InventoryField.UFV_YARD_STOWAGE_TYPE, inOldUfv.getUfvYardStowageType());
		inNewUfv.setFieldValue(InventoryField.UFV_IS_SPARCS_STOPPED, inOldUfv.getUfvIsSparcsStopped());
		inNewUfv.setFieldValue(InventoryField.UFV_SPARCS_NOTE, inOldUfv.getUfvSparcsNote());
		inNewUfv.setFieldValue(InventoryField.UFV_HAS_CHANGED, inOldUfv.getUfvHasChanged());
		inNewUfv.setFieldValue(InventoryField.UFV_VERIFIED_FOR_LOAD, inOldUfv.getUfvVerifiedForLoad());
		inNewUfv.setFieldValue(InventoryField.UFV_VERIFIED_YARD_POSITION, inOldUfv.getUfvVerifiedYardPosition());
		inNewUfv.setFieldValue(InventoryField.UFV_ANOMALY_FOR_EXP_DKNG, inOldUfv.getUfvAnomalyForExpDkng());

		inNewUfv.setFieldValue(InventoryField.UFV_ACTUAL_IB_CV, inOldUfv.getUfvActualIbCv());
		inNewUfv.setFieldValue(InventoryField.UFV_VISIBLE_IN_SPARCS, inOldUfv.getUfvVisibleInSparcs());

		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING01, inOldUfv.getUfvFlexString01());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING02, inOldUfv.getUfvFlexString02());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING03, inOldUfv.getUfvFlexString03());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING04, inOldUfv.getUfvFlexString04());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING05, inOldUfv.getUfvFlexString05());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING06, inOldUfv.getUfvFlexString06());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING07, inOldUfv.getUfvFlexString07());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING08, inOldUfv.getUfvFlexString08());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING09, inOldUfv.getUfvFlexString09());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING10, inOldUfv.getUfvFlexString10());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE01, inOldUfv.getUfvFlexDate01());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE02, inOldUfv.getUfvFlexDate02());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE03, inOldUfv.getUfvFlexDate03());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE04, inOldUfv.getUfvFlexDate04());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE05, inOldUfv.getUfvFlexDate05());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE06, inOldUfv.getUfvFlexDate06());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE07, inOldUfv.getUfvFlexDate07());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE08, inOldUfv.getUfvFlexDate08());

		// The actual outbound carrier visit goes through updateObCv instead of setFieldValue,
		// unlike the other fields.
		inNewUfv.updateObCv(inOldUfv.getUfvActualObCv());
	}


	/*************************************************************************************
	 * Copy fields from unit to new one
	 *************************************************************************************/
	private void unitCopyForOffHireOnHire(Unit inOldUnit,
										  Unit inNewUnit,
										  LineOperator inLine,
										  Hazards inOldHazards,
										  GoodsBase inGoods,
										  ReeferRqmnts inReeferRqmnts,
										  Date inAdjInDate) throws BizViolation {

		// Unit basic
		inNewUnit.setFieldValue(InventoryField.UNIT_ID, inOldUnit.getUnitId());
		// The create time is the adjusted in date, matching the new facility visit, so the unit
		// and its visit begin at the same moment.
		inNewUnit.setFieldValue(InventoryField.UNIT_CREATE_TIME, inAdjInDate);
		inNewUnit.setFieldValue(InventoryField.UNIT_DECLARED_IB_CV, inOldUnit.getUnitDeclaredIbCv());
		inNewUnit.setFieldValue(InventoryField.UNIT_CATEGORY, inOldUnit.getUnitCategory());
		inNewUnit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, inOldUnit.getUnitFreightKind());
		inNewUnit.setFieldValue(InventoryField.UNIT_DRAY_STATUS, inOldUnit.getUnitDrayStatus());

		// These are the flags we simply copy from the old unit.  There are no additional checks.
		inNewUnit.setFieldValue(InventoryField.UNIT_COMPLEX, inOldUnit.getUnitComplex());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW, inOldUnit.getUnitSpecialStow());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW2, inOldUnit.getUnitSpecialStow2());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW3, inOldUnit.getUnitSpecialStow3());
		inNewUnit.setFieldValue(InventoryField.UNIT_DECK_RQMNT, inOldUnit.getUnitDeckRqmnt());
		inNewUnit.setFieldValue(InventoryField.UNIT_REQUIRES_POWER, inOldUnit.getUnitRequiresPower());

		inNewUnit.setFieldValue(InventoryField.UNIT_IS_POWERED, inOldUnit.getUnitIsPowered());

		inNewUnit.setFieldValue(InventoryField.UNIT_WANT_POWERED, inOldUnit.getUnitWantPowered());
		inNewUnit.setFieldValue(InventoryField.UNIT_POWER_RQST_TIME, inOldUnit.getUnitPowerRqstTime());

		// OOG sizes
		inNewUnit.setFieldValue(InventoryField.UNIT_IS_OOG, inOldUnit.getUnitIsOog());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_BACK_CM, inOldUnit.getUnitOogBackCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_FRONT_CM, inOldUnit.getUnitOogFrontCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_LEFT_CM, inOldUnit.getUnitOogLeftCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_RIGHT_CM, inOldUnit.getUnitOogRightCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_TOP_CM, inOldUnit.getUnitOogTopCm());

		// Release group fields and the new line operator
		inNewUnit.setFieldValue(InventoryField.UNIT_VALIDATE_RELEASE_GROUP, inOldUnit.getUnitValidateReleaseGroup());
		inNewUnit.setFieldValue(InventoryField.UNIT_IS_TRANSFERABLE_RELEASE, inOldUnit.getUnitIsTransferableRelease());
		// The line operator is the given line, not the old unit's, which is what makes the copied
		// unit belong to the new hirer.
		inNewUnit.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, inLine);

		// Weights
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG, inOldUnit.getUnitGoodsAndCtrWtKg());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_ADVISED, inOldUnit.getUnitGoodsAndCtrWtKgAdvised());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_GATE_MEASURED, inOldUnit.getUnitGoodsAndCtrWtKgGateMeasured());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_YARD_MEASURED, inOldUnit.getUnitGoodsAndCtrWtKgYardMeasured());
		inNewUnit.setFieldValue(InventoryField.UNIT_IGNORE_PAYLOAD_WEIGHTS, inOldUnit.getUnitIgnorePayloadWeights());
		inNewUnit.setFieldValue(InventoryField.UNIT_IGNORE_PAYLOAD_HEIGHTS, inOldUnit.getUnitIgnorePayloadHeights());

		// Seals
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR1, inOldUnit.getUnitSealNbr1());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR2, inOldUnit.getUnitSealNbr2());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR3, inOldUnit.getUnitSealNbr3());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR4, inOldUnit.getUnitSealNbr4());

		// The grade is read from the old unit's equipment, not from a unit field.
		inNewUnit.updateGradeID(inOldUnit.getUeGradeID());     // Grade comes from the old unit's equipment

		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING01, inOldUnit.getUnitFlexString01());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING02, inOldUnit.getUnitFlexString02());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING03, inOldUnit.getUnitFlexString03());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING04, inOldUnit.getUnitFlexString04());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING05, inOldUnit.getUnitFlexString05());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING06, inOldUnit.getUnitFlexString06());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING07, inOldUnit.getUnitFlexString07());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING08, inOldUnit.getUnitFlexString08());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING09, inOldUnit.getUnitFlexString09());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING10, inOldUnit.getUnitFlexString10());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING11, inOldUnit.getUnitFlexString11());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING12, inOldUnit.getUnitFlexString12());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING13, inOldUnit.getUnitFlexString13());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING14, inOldUnit.getUnitFlexString14());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING15, inOldUnit.getUnitFlexString15());

		// Hazards are attached only when supplied; a null leaves the new unit without hazards.
		if (inOldHazards != null) {
			inNewUnit.attachHazards(inOldHazards);
		}

		// Copy common fields of the given goods to the new unit's goods
		GoodsBase newgoods = inNewUnit.ensureGoods();
		// The goods fields are copied from the goods passed in, which need not belong to the old
		// unit; inGoods must not be null.
		newgoods.setFieldValue(InventoryField.GDS_COMMODITY, inGoods.getGdsCommodity());
		newgoods.setFieldValue(InventoryField.GDS_SHIPPER_BZU, inGoods.getGdsShipperBzu());
		newgoods.setFieldValue(InventoryField.GDS_CONSIGNEE_BZU, inGoods.getGdsConsigneeBzu());
		newgoods.setFieldValue(InventoryField.GDS_DESTINATION, inGoods.getGdsDestination());
		newgoods.setFieldValue(InventoryField.GDS_IS_HAZARDOUS, inGoods.getGdsIsHazardous());
		newgoods.setFieldValue(InventoryField.GDS_ORIGIN, inGoods.getGdsOrigin());

		// Reefer requirements are set only when supplied, so a null keeps whatever the ensured
		// goods already hold.
		if (inReeferRqmnts != null) {
			newgoods.setGdsReeferRqmnts(inReeferRqmnts);
		}

		// Keep the old unit's routing
		inNewUnit.updateUnitRouting(inOldUnit.getUnitRouting());

		// Active flags are copied after all field values are set, so they are applied to a fully
		// populated unit.
		ServicesManager services = (ServicesManager) Roastery.getBean("servicesManager");
		services.copyActiveFlags(inOldUnit, inNewUnit);

		// Run last so that denormalized fields reflect the routing, goods and flags set above.
		inNewUnit.updateDenormalizedFields();
	}

	/*************************************************************************************
	 * Copy fields from unit equipment to new one
 	 *************************************************************************************/

	private void ueCopyForOffHireOnHire(UnitEquipment inOldEquipment, UnitEquipment inNewEquipment, UnitEquipDamages inOldDamages) {

		inNewEquipment.setFieldValue(InventoryField.UE_CONDITION_I_D, inOldEquipment.getUeConditionID());
		inNewEquipment.setFieldValue(InventoryField.UE_IS_FOLDED, inOldEquipment.getUeIsFolded());
		inNewEquipment.setFieldValue(InventoryField.UE_SPARCS_DAMAGE_CODE, inOldEquipment.getUeSparcsDamageCode());
		inNewEquipment.setFieldValue(InventoryField.UE_MNR_STATUS, inOldEquipment.getUeMnrStatus());

		inNewEquipment.setFieldValue(InventoryField.UE_PLACARDED, inOldEquipment.getUePlacarded());

		// Damages are attached only when supplied; a null leaves the new equipment without any
		// damages.
		if (inOldDamages != null)
			inNewEquipment.attachDamages(inOldDamages);
	}

	/*************************************************************************************
	 * Copy fields from equipstate to new one
	 *************************************************************************************/

	private void eqStateCopyForOffHireOnHire(EquipmentState inOldEquipmentState,
											 EquipmentState inNewEquipmentState,
											 LineOperator inLine,
											 Date inAdjDate) {

		inNewEquipmentState.setFieldValue(InventoryField.EQS_OPERATOR, inOldEquipmentState.getEqsOperator());
		// The equipment operator becomes the given line, while the plain operator above is carried
		// over unchanged from the old state.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_EQ_OPERATOR, inLine);

		// Read the previous operator from the old state's equipment operator before the line
		// changes, so the new state records who held the equipment immediately before this hire.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_EQ_PREVIOUS_OPERATOR, inOldEquipmentState.getEqsEqOperator());
		// Copy the grade only if it is persisted, otherwise clear it
		if (inOldEquipmentState.getEqsGradeID() != null) {
			boolean isPersisted = inOldEquipmentState.getEqsGradeID().getGradeIDPersisted();
			if (isPersisted) {
				inNewEquipmentState.setFieldValue(InventoryField.EQS_GRADE_I_D, inOldEquipmentState.getEqsGradeID());
			} else {
				inNewEquipmentState.updateGradeID(null);
			}
		}
		inNewEquipmentState.setFieldValue(InventoryField.EQS_OFFHIRE_LOCATION, inOldEquipmentState.getEqsOffhireLocation());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_POS_LOC_TYPE, inOldEquipmentState.getEqsLastPosLocType());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_POS_NAME, inOldEquipmentState.getEqsLastPosName());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_FACILITY, inOldEquipmentState.getEqsLastFacility());
		// Last-move time uses the adjusted date rather than the old value, keeping it consistent
		// with the create and in times set on the new unit and visit.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_TIME_LAST_MOVE, inAdjDate);

		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING01, inOldEquipmentState.getEqsFlexString01());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING02, inOldEquipmentState.getEqsFlexString02());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING03, inOldEquipmentState.getEqsFlexString03());
	}

    @Nullable
    public Serializable[] findEqOrderItemsByEqType(Serializable inEqoGkey, EquipType inEqType) {
        // Returns null, not an empty array, when either argument is null, so callers must check
        // for it.
        if(inEqoGkey != null && inEqType != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
            // An item matches on nominal length, ISO group and nominal height together. Any other
            // equipment type attribute is ignored.
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inEqType.getEqtypNominalLength()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inEqType.getEqtypIsoGroup()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inEqType.getEqtypNominalHeight()));            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey));
            return _hibernateApi.findPrimaryKeysByDomainQuery(dq);
        }
        return null;
    }

    public boolean isEqTypeConformToSubstitution(ScopedBizUnit inLine, EquipType inEqType1, EquipType inEqType2) {
        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        return ordersFinder.hasSubstitutions(inLine, inEqType1, inEqType2, EqTypeGroupKindEnum.RECEIVE);
    }
    @Override
    public List getEqOrderItemsQtyNotMet(Long inOrdergkey) {

        DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem").addDqField(InventoryField.EQBOI_GKEY).addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inOrdergkey));
        List eqois = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        List eqoivaolst = new ArrayList();
        for (Object eqoiobj : eqois) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) eqoiobj;
            // An item counts as not met while its ordered quantity is above its received tally.
            // For example, a quantity of 5 with 3 received is included.
            if (eqoi.getEqoiQty() > eqoi.getEqoiTallyReceive()) {
                eqoivaolst.add(eqoi.getValueObject());

            }
        }
        return eqoivaolst;
    }

    public Double getGrossWtOfSelectedEqoItem(Long inEqoiGkey){
        EquipmentOrderItem eqoi = EquipmentOrderItem.hydrate(inEqoiGkey);
        return eqoi.getEqoiGrossWeight();
    }


    public boolean isEqTypeConformToSubstitutionForDsp(ScopedBizUnit inLine, EquipType inEqType1, EquipType inEqType2) {
        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        // The line's dispatch substitution groups for the first type are checked for one that
        // holds the second type's size, ISO group and height. The result is false when no group
        // matches.
        List<EqTypeGroup> substitutionGroups = ordersFinder.findSubstGroupByLineEqTypeDsp(inLine, inEqType1);
        for (EqTypeGroup substitutionGroup : substitutionGroups) {
            boolean grpFound = substitutionGroup.containsSzTpHt(inEqType2.getEqtypNominalLength(), inEqType2.getEqtypIsoGroup(), inEqType2.getEqtypNominalHeight());
            if(grpFound){
                return true;
            }
        }
        return false;
    }

    public void preadvisedStorageEmptyUnitForEro(Serializable inEqoiGkey, Equipment inEq) throws BizViolation {
        EquipmentOrderItem orderItem = EquipmentOrderItem.hydrate(inEqoiGkey);
        createPreadvisedStorageEmptyUnitForEro(orderItem, inEq);
    }

    /**
     * To update Units information when an order changes.
     */
    @Override
    public Map<Long, FieldChanges> rollChangesToUnits(EquipmentOrder inEqOrder, FieldChanges inOrderFieldChanges, Serializable inCurrentCarrierVisitGkey)
            throws BizViolation {
        // At most one of these flags is set. An order of none of the three types can still reach
        // the line-operator branch, but no unit passes its per-unit check there.
        boolean isBooking = false;
        boolean isRailOrder = false;
        boolean isELO = false;
        Collection allAssignedUnits = null;
        if (inEqOrder instanceof Booking) {
            isBooking = true;
        } else if(inEqOrder instanceof RailOrder){
            isRailOrder = true;
        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            isELO = true;
        }

        boolean isEdiIgnoreRouting = false;
        EdiPostingContext postingContext = null;
        // The EDI posting context is read only for booking or rail-order EDI; with any other data
        // source it stays null and isEdiIgnore always returns false.
        if(isEdiDataSource())
        {
            postingContext = ContextHelper.getThreadEdiPostingContext();
        }

        Map<Long, FieldChanges> unitChanges = new HashMap<Long, FieldChanges>();

        ScopedBizUnit eqoLine = inEqOrder.getEqoLine();
        LineOperator lineOp = (LineOperator)Roastery.getHibernateApi().load(LineOperator.class, eqoLine.getPrimaryKey());
        // Nothing is rolled unless a routing-relevant order field changed; otherwise the returned
        // map is empty.
        if (hasRoutingChanges(inEqOrder, inOrderFieldChanges)) {
            // Loadout orders roll all units on the order and skip the line operator's roll
            // setting; other orders depend on that setting.
            if(isELO)
            {
                CarrierVisit vesselVisit = (CarrierVisit) Roastery.getHibernateApi().load(CarrierVisit.class, inCurrentCarrierVisitGkey);
                // A departed visit stops the whole roll before any unit is touched. A missing
                // visit is not an error here.
                if(vesselVisit != null && vesselVisit.hasDepartedFacility()) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL, null, vesselVisit.getCvId());
                }
                Collection<Unit> eloUnits = getUnitFinder().findUnitsForOrder(inEqOrder);
                MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                for (Unit unit : eloUnits) {
                    unit.startTrackingFieldChanges();
                    if(!isEdiIgnore(postingContext, unit) && isUnitValidToBeRolled(inEqOrder, unit, vesselVisit)) {
                        try {
                            FieldChanges updatedFields = updateUnitRoutingWithEqOrderRouting(inEqOrder, unit);
                            Roastery.getHibernateApi().update(unit);
                            unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, updatedFields, null);
                            EquipmentOrderItem eqoi = findEqoItem(inEqOrder, unit.getUnitEquipment().getEqEquipType());
                            if(eqoi != null) {
                                unit.applyDepartureOrderOnPayload(eqoi);
                            }
                        } catch (BizViolation inBizViolation) {
                            // A failure on one unit is downgraded to a warning so the remaining
                            // units still roll; the violation reaches the caller only through the
                            // thread message collector.
                            inBizViolation.setSeverity(MessageLevel.WARNING);
                            messageCollector.appendMessage(inBizViolation);
                        }
                    }
                    // Tracking ends for every unit, including those skipped by the EDI or roll
                    // checks, so each unit found gets an entry in the result map, possibly with no
                    // changes.
                    FieldChanges changes = unit.endTrackingFieldChanges();
                    unitChanges.put(unit.getUnitGkey(), changes);
                }
            } else if (rollAllowed(lineOp)) {
                // ROLL covers units advised or received, ADVISED only advised units. Any other
                // value leaves the collection null, and no unit is rolled.
                if (BookingRollEnum.ROLL.equals(lineOp.getLineopBkgRoll())) {
                    allAssignedUnits = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inEqOrder);
                } else if (BookingRollEnum.ADVISED.equals(lineOp.getLineopBkgRoll())) {
                    allAssignedUnits = getUnitFinder().findUnitsAdvisedForOrder(inEqOrder);
                }
                if (allAssignedUnits != null && !allAssignedUnits.isEmpty()){
                    CarrierVisit newCarrierVisit = (CarrierVisit) Roastery.getHibernateApi().load(CarrierVisit.class, inCurrentCarrierVisitGkey);
                    // Only the BOOK and ERO subtypes are rejected for a departed visit; other
                    // subtypes carry on to the per-unit checks.
                    if(newCarrierVisit != null && newCarrierVisit.hasDepartedFacility()) {
                        if(EquipmentOrderSubTypeEnum.BOOK.equals(inEqOrder.getEqboSubType())) {
                            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL, null, newCarrierVisit.getCvId());
                        } else if(EquipmentOrderSubTypeEnum.ERO.equals(inEqOrder.getEqboSubType()))  {
                            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_TRAIN, null, newCarrierVisit.getCvId());
                        }
                    }
                    MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                    Iterator unitItr = allAssignedUnits.iterator();
                    while (unitItr.hasNext()) {
                        Unit unit = (Unit) unitItr.next();
                        unit.startTrackingFieldChanges();

                        // Operator grouping: the EDI check and the roll check apply to both kinds,
                        // but the stop-routing check applies only to bookings; a rail order passes
                        // the middle clause whatever the unit's stop-routing flag says.
                        if(!isEdiIgnore(postingContext, unit) && (isBooking && (!unit.stopRoutingUpdate(unit.getUnitGkey())) || isRailOrder) && isUnitValidToBeRolled(inEqOrder, unit, newCarrierVisit)) {
                            FieldChanges updatedFields = null;
                            // remember the current ie. original routing in order to pass on the proper delta as part of the change event
                            Routing oldRtg = (unit.getUnitRouting() == null) ? null : unit.getUnitRouting().getDefensiveCopy();
                            try {
                                updatedFields = updateUnitRoutingWithEqOrderRouting(inEqOrder, unit);
                                updateSpecialStowToUnit(inOrderFieldChanges, inEqOrder, unit);
                                Roastery.getHibernateApi().update(unit);
                            } catch (BizViolation inBizViolation) {
                                inBizViolation.setSeverity(MessageLevel.WARNING);
                                messageCollector.appendMessage(inBizViolation);
                                // The routing may be partly changed before the violation is
                                // thrown, so the delta for the roll event is rebuilt from the copy
                                // taken before the update rather than left empty.
                                updatedFields = new FieldChanges();
                                OrderManagerUtils.updateRoutingFieldChanges(updatedFields, oldRtg, unit.getUnitRouting());
                            }
                            // Field change in unit will be included on combo unit event as well.
                            // Details on this event will be recorded when saving the unit
                            unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, updatedFields, null);
                            EquipmentOrderItem eqoi = findEqoItem(inEqOrder, unit.getUnitEquipment().getEqEquipType());
                            if(eqoi != null) {
                                unit.applyDepartureOrderOnPayload(eqoi);
                            }
                        }
                        // As in the loadout branch, every assigned unit is recorded in the result,
                        // whether or not it was rolled.
                        FieldChanges changes = unit.endTrackingFieldChanges();
                        unitChanges.put(unit.getUnitGkey(), changes);
                    }
                }
            }
        }
        return unitChanges;
    }

    /**
     * True when EDI posting rules exclude this unit from the routing update. It applies only when
     * a posting context with a facility exists.
     */
    private boolean isEdiIgnore(EdiPostingContext inEdiPostingContext, Unit inUnit)
    {
        if(inEdiPostingContext != null && inEdiPostingContext.getFacility() != null)
        {
            // Only booking EDI checks the general posting rule; rail-order EDI goes straight to
            // the ignore-routing test.
            if(DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource()))
            {
                // The unit's live visit at the posting facility is used, so a unit with no live
                // visit there only sets the unit-level attributes.
                setPostingRuleAttributesToPostingContext(inEdiPostingContext, inUnit, inUnit.getUfvForFacilityLiveOnly(inEdiPostingContext.getFacility()));
                if(!inEdiPostingContext.isOkToPostPerGeneralRule(inUnit)) return true;
            }
            return inEdiPostingContext.isIgnoreRouting(inUnit);
        }
        return false;
    }

    /**
     * Sets posting rule attributes to posting context
     */
    protected void setPostingRuleAttributesToPostingContext(EdiPostingContext inEdiPostingContext, Unit inUnit, UnitFacilityVisit inUfv) {
        //PRE-CONDITION : inEdiPostingContext should have facility  set to it.
        if (inUfv != null) {
            //If an UFV has been created or updated in the same thread as that of EDI posting, set posting newly creation attributes at UFV level
            inEdiPostingContext.setPostingToNewlyCreatedUnit(inUfv.getUfvUnit().isNewlyCreatedUnit());
            //If an UFV has been created or updated in the same thread as that of EDI posting, set posting newly creation UFV setting
            inEdiPostingContext.setPostingToNewlyCreatedUfv(inUfv.isNewlyCreated());
            //If an UFV exists then set posting rule attribute at UFV level
            inEdiPostingContext.setUfvTransitState(inUfv.getUfvTransitState());
        }
        // Runs after the visit block, so the unit's own newly-created flag overwrites the one
        // taken from the visit's unit.
        if (inUnit != null) {
            //If a UNIT has been created in the same thread as that of EDI posting, set posting newly creation attributes at unit level
            inEdiPostingContext.setPostingToNewlyCreatedUnit(inUnit.isNewlyCreatedUnit());
            //Set attributes
            inEdiPostingContext.setUnitCategory(inUnit.getUnitCategory());
            inEdiPostingContext.setUnitFreightKind(inUnit.getUnitFreightKind());
            inEdiPostingContext.setUnitGrossWeightSource(inUnit.getUnitGrossWeightSource());
            inEdiPostingContext.setInBoundCvPostingContext(inUnit.getInboundCv());
            inEdiPostingContext.setOutBoundCvPostingContext(inUnit.getOutboundCv());
            inEdiPostingContext.setUnitVisitState(inUnit.getUnitVisitState());
        }
    }

    public boolean isBookingPartialHoldQtyReceived(Serializable inEqoGkey){
        AbstractBooking eqo = (AbstractBooking)_persister.loadEntity("AbstractBooking", inEqoGkey);
        // Returns false only when hold-partials is on and fewer units have been received than
        // ordered. For example, a quantity of 10 with 8 received holds; 10 of 10 does not.
        if(eqo.getEqoHoldPartials() != null && eqo.getEqoHoldPartials() && (eqo.getEqoQuantity() > eqo.getEqoTallyReceive())) {
            return false;
        }
        return true;
    }

    /**
     * The order and item are loaded before the unit argument is checked, so a bad unit is reported
     * only after those loads.
     */
    public void updateOrderDetailsToUnit(Serializable inUnit, Serializable inEqoGkey, Serializable inEqoiGkey) throws BizViolation {
        //Load the Equipment Order
        EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.get(EquipmentOrder.class, inEqoGkey);
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
        EquipmentOrderSubTypeEnum inSubType = eqOrder.getEqboSubType();
        Booking booking = null;
        RailOrder ro = null;
        ValueHolder[] hzds = null;
        UnitCategoryEnum category = null;
        // Hazards and category are collected only for BOOK and RAIL orders; for any other subtype
        // they stay null and no hazards are copied.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inSubType)) {
            booking = (Booking) _hibernateApi.get(Booking.class, inEqoGkey);
            if (booking != null && eqoi != null) {
                hzds = booking.getHazardVaoConsolidated(eqoi);
                category = booking.getEqoCategory();
            }
        } else if (EquipmentOrderSubTypeEnum.RAIL.equals(inSubType)) {
            ro = (RailOrder) _hibernateApi.get(RailOrder.class, inEqoGkey);
            if (ro != null && eqoi != null) {
                hzds = ro.getHazardVaoConsolidated(eqoi);
                category = ro.getEqoCategory();
            }
        } else {
            LOGGER.warn("updateEqo: Unknown Equipment order type <" + inSubType + ">");
        }
        if (inUnit instanceof Unit) {
            Unit unit = (Unit) inUnit;
            FreightKindEnum freightKind = unit.getUnitFreightKind();
            //Freight kind should not be MTY
            //Hazard information from the selected equipment order items should be added to the unit
            if (!FreightKindEnum.MTY.equals(freightKind) && (hzds !=null)) {
                if (unit.getUnitCategory().equals(category)) {
                    Hazards unitHzds = unit.getGoods().getGdsHazards();
                    if (unitHzds != null) {
                        //Add new Hazard Items if any to the existing hazards
                        unitHzds.addHazardsHazItemsVao(hzds);
                    } else {
                        //Create a hazards entity and add the hazard items as a new record
                        attachUnitHazards(unit, hzds);
                    }
                }
            }
            //Get only selected equipment order item information
            GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
            if (changesGoods != null) {
                ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();
                if (reeferRqmnts != null) {
                    unit.getUnitGoods().setGdsReeferRqmnts(reeferRqmnts);
                    // Power is required exactly when the order item gives a required temperature.
                    unit.updateRequiresPower((reeferRqmnts.getRfreqTempRequiredC() != null));
                }
            }
            if (eqoi != null) {
                unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(), eqoi.getEqoiOogTopCm());
            }
            if(booking != null) {
                // Each booking special stow fills the unit's slot only when that slot is empty, so
                // a value already on the unit is kept.
                if(booking.getEqoSpecialStow() != null && unit.getUnitSpecialStow() == null) {
                    unit.updateSpecialStow(booking.getEqoSpecialStow());
                }
                if(booking.getEqoSpecialStow2() != null && unit.getUnitSpecialStow2() == null) {
                    unit.updateSpecialStow2(booking.getEqoSpecialStow2());
                } 
                if(booking.getEqoSpecialStow3() != null && unit.getUnitSpecialStow3() == null) {
                    unit.updateSpecialStow3(booking.getEqoSpecialStow3());
                }
            }
        } else {
            // Reached for null as well as for any other type, because instanceof is false for
            // null.
            throw new IllegalArgumentException("inUnit is null or not a Unit");
        }
    }

    private boolean isEdiDataSource()
    {
        return DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource())
                || (DataSourceEnum.EDI_RLORD.equals(ContextHelper.getThreadDataSource()));
    }



    /**
     * Static check for whether an order change affects unit routing. Bookings compare the vessel
     * visit and rail orders compare the train visit; the port, party and special stow fields count
     * for every order kind.
     */
    private static boolean hasRoutingChanges(EquipmentOrder inEqOrder, FieldChanges inOrderChanges) {
        boolean hasVesselOrTrainVisitFieldChange = false;
        if (inEqOrder.isCorrectEntityType(LogicalEntityEnum.BKG)) {
            hasVesselOrTrainVisitFieldChange = inOrderChanges.hasFieldChange(OrdersField.EQO_VESSEL_VISIT);
        } else if (inEqOrder.isCorrectEntityType(LogicalEntityEnum.ERO) || inEqOrder.isCorrectEntityType(LogicalEntityEnum.RO)) {
            hasVesselOrTrainVisitFieldChange = inOrderChanges.hasFieldChange(OrdersField.EQO_TRAIN_VISIT);
        }
        return hasVesselOrTrainVisitFieldChange || inOrderChanges.hasFieldChange(OrdersField.EQO_POL) || inOrderChanges.hasFieldChange(OrdersField.EQO_POD1)
                || inOrderChanges.hasFieldChange(OrdersField.EQO_POD2) || inOrderChanges.hasFieldChange(OrdersField.EQO_POD_OPTIONAL) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_ORIGIN) || inOrderChanges.hasFieldChange(OrdersField.EQO_DESTINATION) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_SHIPPER) || inOrderChanges.hasFieldChange(OrdersField.EQO_CONSIGNEE) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW) || inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW2)
                || inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW3);

    }



    /**
     * A null line operator counts as not allowed, and so does a NO roll setting.
     */
    private boolean rollAllowed(LineOperator inLineOp) {
        return (inLineOp != null) && (!BookingRollEnum.NO.equals(inLineOp.getLineopBkgRoll()));

    }

    private static UnitFinder getUnitFinder() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }

/**
     * This function will check all the pre-requisites to decide whether a unit is valid to be reassigned to different carrier visit or booking.
     *
     * @param inEqOrder The equipment order
     * @param inUnit The unit to be checked
     * @param inNewCarrierVisit The new carrier visit to re assign the unit.
     * @return true if unit can be assigned to the new carrier visit else false
     */
    private boolean isUnitValidToBeRolled(EquipmentOrder inEqOrder, Unit inUnit, CarrierVisit inNewCarrierVisit) {
        MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
        // The warning count is taken before any checks so the final comparison only sees warnings
        // this call adds, not ones already on the thread's collector.
        int initialWarningMsgCount = messageCollector.getMessageCount(MessageLevel.WARNING);

        boolean foundCutoffForOldAndNewVessel = false;

        // Determine which carrier the unit is currently booked for
        Routing unitRouting = inUnit.getUnitRouting();
        CarrierVisit oldUnitObCarrier = unitRouting != null ? unitRouting.getRtgDeclaredCv() : null;

        if (inEqOrder instanceof Booking) {
            // If unit is loaded on the same vessel it is booked for, unit can never be rolled
            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            Long oldUnitLocGkey = (oldUnitObCarrier != null) ? oldUnitObCarrier.getLocGkey() : null;
            // Assumes the unit has a current position; the carrier gkey may be null, and then
            // equals is false and the unit is not treated as loaded.
            if (LocTypeEnum.VESSEL.equals(unitCurrPos.getPosLocType())
                    && unitCurrPos.getLocation().getLocGkey().equals(oldUnitLocGkey)) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});
                return false;
            }

            // Warn if the unit roll event is not allowed for the unit
            ServicesManager serviceMgr = (ServicesManager) Roastery.getBean("servicesManager");
            BizViolation bizViolation = serviceMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, inUnit);
            if (bizViolation != null) {
                messageCollector.appendMessage(MessageLevel.WARNING, bizViolation.getMessageKey(), null, bizViolation.getParms());
            }

            ScopedBizUnit eqoLine = inEqOrder.getEqoLine();
            LineOperator lineOp = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, eqoLine.getPrimaryKey());
            // Check cutoffs only if the booking does not override them and the line operator applies roll cutoffs
            Booking booking = (Booking) HibernateApi.getInstance().downcast(inEqOrder, Booking.class);
            // Cutoffs are skipped entirely when the booking overrides them or the line operator's
            // roll cutoff setting is NO; then only the loaded check and the roll event check
            // apply.
            if (booking != null && !booking.getEqoOverrideCutoff() && !BookingRollCutoffEnum.NO.equals(lineOp.ensureLineopBkgRollCutoff())) {
                // Under the NEWVESSEL setting only the target carrier is checked; the old
                // carrier's cutoffs are ignored.
                if (!BookingRollCutoffEnum.NEWVESSEL.equals(lineOp.ensureLineopBkgRollCutoff())) {
                    // If unit no longer allowed to be rolled (all cutoffs passed on previous carrier?) Or past certain cutoff associated with unit for previous carrier?
                    try {
                        checkVesselCutoffsPreventRolling(oldUnitObCarrier, inUnit, false);
                    } catch (BizViolation inBizViolation) {
                        if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS.getKey()) ||
                            inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF.getKey())) {
							// The message is added only once per collector, so checking several
							// units against the same booking does not repeat the old-vessel
							// warning.
							if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL)) {
                                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL, null, new Object[]{inEqOrder.getEqboNbr(), oldUnitObCarrier.getCvId()});
							}
                        }
                        // Any violation from the old-vessel check sets the flag, not only the two
                        // cutoff keys, so other violation kinds also block rolling without adding
                        // a message here.
                        foundCutoffForOldAndNewVessel = true;
                    }
                }

                // If unit no longer allowed to be rolled (cutoffs passed for the new vessel) Or past certain cutoff associated with unit for the new vessel?
                try {
                    checkVesselCutoffsPreventRolling(inNewCarrierVisit, inUnit, true);
                } catch (BizViolation inBizViolation) {
                    if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT.getKey())) {
						// The departed warning is added only once per collector, because every
						// unit in a batch would otherwise report the same vessel.
						if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED)) {
                            messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED, null, new Object[]{inNewCarrierVisit.getCvId()});
						}
                    } else if (inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS.getKey()) ||
                        inBizViolation.getMessageKey().getKey().equals(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF.getKey())) {
						if(!messageCollector.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL)) {
							messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, null, new Object[]{inEqOrder.getEqboNbr(), inNewCarrierVisit.getCvId()});
						}
                    }
                    // Set for every violation from the new-vessel check, including a departed
                    // vessel, so rolling is refused even when no warning was added.
                    foundCutoffForOldAndNewVessel = true;
                }

                // Fail if cutoffs have passed for the old or the new vessel
                if (foundCutoffForOldAndNewVessel) {
                    return false;
                }
            }
        } else if (inEqOrder instanceof RailOrder) {

            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            // For rail orders any railcar position refuses rolling, whichever train it is on.
            if (LocTypeEnum.RAILCAR.equals(unitCurrPos.getPosLocType())) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});

                return false;
            }

            // Warn if the unit roll event is not allowed for the unit
            ServicesManager serviceMgr = (ServicesManager) Roastery.getBean("servicesManager");
            BizViolation bizViolation = serviceMgr.verifyEventAllowed(EventEnum.UNIT_ROLL, inUnit);
            if (bizViolation != null) {
                messageCollector.appendMessage(MessageLevel.WARNING, bizViolation.getMessageKey(), null, bizViolation.getParms());
            }

        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            // If unit is loaded on a vessel, assigned to a different carrier, unit can never be rolled
            LocPosition unitCurrPos = inUnit.findCurrentPosition();
            // A unit on a vessel may still be re-linked to the same carrier visit; only a move to
            // a different visit is refused. A unit with no declared carrier is not refused here.
            if (LocTypeEnum.VESSEL.equals(unitCurrPos.getPosLocType()) && oldUnitObCarrier != null && !oldUnitObCarrier.equals(inNewCarrierVisit)) {
                messageCollector.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, null, new Object[]{inUnit.getUnitId(), inUnit.findCurrentPosition()});
                return false;
            }

        }

        // Success is measured by warning count, not by the return paths: any warning added during
        // this call, such as a disallowed roll event, makes the result false even though no early
        // return was taken.
        return initialWarningMsgCount == messageCollector.getMessageCount(MessageLevel.WARNING);
    }



    /**
     * This function will check whether the vessel is past cutoff(all cutoffs or specific cutoff) that preventing/stopping a unit to be rolled to particular vessel.
     *
     * @param inVesselVisit The carrier visit
     * @param inUnit unit to be checked
     * @param inIsCheckForNewVessel if checking for a new vessel
     */
    private void checkVesselCutoffsPreventRolling(CarrierVisit inVesselVisit, Unit inUnit, boolean inIsCheckForNewVessel) throws BizViolation {
        // A null carrier visit, such as a unit with no routing, passes without any check.
        if (inVesselVisit != null) {

            String cvId = inVesselVisit.getCvId();
            if (inIsCheckForNewVessel) {
                // Can't re-assign if new carrier visit has already left the facility
                if (inVesselVisit.hasDepartedFacility()) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null, cvId);
                }
            } else {
                // If assigning from old vessel (previous object carrier) that has already left the facility, no need to perform cutoff check
                if (inVesselVisit.hasDepartedFacility()) {
                    return;
                }
            }

            VesselVisitDetails vesselVisitDtls = VesselVisitDetails.resolveVvdFromCv(inVesselVisit);
            // Without vessel visit details, such as for a non-vessel carrier visit, no cutoff can
            // be found and the check passes.
            if (vesselVisitDtls != null) {
                Map exportTypesPastCutoff = vesselVisitDtls.getPastCutoffs(inUnit.getUnitLineOperator());

                if (exportTypesPastCutoff != null && !exportTypesPastCutoff.isEmpty()) {
                    // A map of size 3 is read as every export type being past cutoff; any smaller
                    // non-empty map is compared against the unit's own export types.
                    if (exportTypesPastCutoff.size() == Booking.ALL_PAST_CUTOFF) {
                        // Means that all of the cutoffs passed
                        throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_ALL_CUTOFFS, null, cvId, inUnit.getUnitId());
                    } else {
                        ExportTypeEnum[] exportFullTypes = inUnit.getExportFullType();
                        for (int i = 0; i < exportFullTypes.length; i++) {
                            ExportTypeEnum exportType = exportFullTypes[i];
                            // Only the first matching export type is reported, because the throw
                            // ends the scan.
                            if (exportTypesPastCutoff.containsKey(exportType)) {
                                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PAST_CERTAIN_CUTOFF, null, inUnit.getUnitId(), cvId, exportType);
                            }
                        }
                    }
                }
            }
        }
    }


    private FieldChanges updateUnitRoutingWithEqOrderRouting(EquipmentOrder inEqOrder, Unit inUnit) throws BizViolation {

        FieldChanges changedFields = new FieldChanges();

        // Keep a copy of the previous routing to record the changes
        Routing oldRtg = inUnit.getUnitRouting();

        Routing newRouting;

        // The live routing is edited in place, and a defensive copy is kept as the before-image so
        // the field changes can compare old and new values.
        if (oldRtg != null) {
            newRouting = oldRtg;
            oldRtg = oldRtg.getDefensiveCopy();
        } else {
            // With no prior routing, oldRtg stays null and every populated field is recorded as a
            // change.
            newRouting = new Routing();
        }

        CarrierVisit eqoTrainVisit = null;
        CarrierService carrierService = null;

        if (inEqOrder instanceof Booking) {
            CarrierVisit eqoVesselVisit = ((Booking) inEqOrder).getEqoVesselVisit();
            newRouting.setRtgDeclaredCv(eqoVesselVisit);
            // A null visit clears both the declared carrier and the carrier service.
            VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        } else if (inEqOrder instanceof RailOrder) {
            eqoTrainVisit = ((RailOrder) inEqOrder).getEqoTrainVisit();
            newRouting.setRtgDeclaredCv(eqoTrainVisit);
            VisitDetails visitDetails = eqoTrainVisit != null ? eqoTrainVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            CarrierVisit eqoVesselVisit = ((EquipmentLoadoutOrder) inEqOrder).getEqoVesselVisit();
            newRouting.setRtgDeclaredCv(eqoVesselVisit);
            VisitDetails visitDetails = eqoVesselVisit != null ? eqoVesselVisit.getCvCvd() : null;
            carrierService = visitDetails != null ? visitDetails.getCvdService() : null;
            newRouting.setRtgCarrierService(carrierService);
        }
        // Ports are always copied from the order, for every order type, even when it matches no
        // branch above.
        newRouting.setRtgPOL(inEqOrder.getEqoPol());
        newRouting.setRtgPOD1(inEqOrder.getEqoPod1());
        newRouting.setRtgPOD2(inEqOrder.getEqoPod2());
        newRouting.setRtgOPT1(inEqOrder.getEqoPodOptional());

        UnitReroutePoster reroutePoster = (UnitReroutePoster) Roastery.getBean("unitReroutePoster");
        // The routing is applied through the reroute poster before the changes are computed, so
        // the change record reflects the values as set.
        reroutePoster.updateRouting(inUnit, newRouting);
        OrderManagerUtils.updateRoutingFieldChanges(changedFields, oldRtg, newRouting);

        // Goods are changed only when the unit does not block booking commodity updates; the
        // previous values are read first so the changes list records the before-image.
        if (!inUnit.stopBookingCommodityDetailsUpdate(inUnit.getUnitGkey())) {
            GoodsBase previousGoods = inUnit.ensureGoods();
            String prevConsignee = previousGoods != null ? previousGoods
                    .getConsigneeAsString() : null;
            String prevShipper = previousGoods != null ? previousGoods
                    .getShipperAsString() : null;
            String prevDest = previousGoods != null ? previousGoods
                    .getGdsDestination() : null;
            String prevOrigin = previousGoods != null ? previousGoods
                    .getGdsOrigin() : null;
            // Perform Goods Update
            inUnit.modifyGoodsDetails(inEqOrder
                    .getShipperAsString(), inEqOrder
                    .getConsigneeAsString(), inEqOrder
                    .getEqoOrigin(), inEqOrder.getEqoDestination());
            OrderManagerUtils.updateGoodsFieldChanges(changedFields,
                    prevConsignee, prevShipper, prevDest, prevOrigin,
                    inUnit.getUnitGoods());
        }

        return changedFields;
    }

    /**
     * Tells whether the booking's cutoffs apply for the given inbound carrier mode.
     *
     * @param inIbCarrierMode the inbound carrier mode
     * @param inBooking the booking
     * @return true if the booking does not override the cutoff for the given inbound carrier mode
     */

    private boolean isVesselOverrideCutoff(LocTypeEnum inIbCarrierMode, Booking inBooking) {

        boolean isVesselCutOffOverride = false;
        boolean isVesselCutOffOverrideForTrain = false;


        // For train arrivals only the rail override flag matters; the general override flag is
        // ignored.
        if (LocTypeEnum.TRAIN.equals(inIbCarrierMode) && !inBooking.getEqoOverrideCutoffForRail()) {
            isVesselCutOffOverrideForTrain = true;
        }
        // Example: a truck arrival with getEqoOverrideCutoff false gives true; a train arrival
        // with the rail override false gives true whatever the general flag is.
        if ((!inBooking.getEqoOverrideCutoff() && !LocTypeEnum.TRAIN.equals(inIbCarrierMode)) || isVesselCutOffOverrideForTrain) {
            isVesselCutOffOverride = true;
        }

        return isVesselCutOffOverride;

    }
    
    private void updateSpecialStowToUnit(FieldChanges inOrderChanges, EquipmentOrder inEqOrder, Unit inUnit) {
    	if (inUnit != null && inEqOrder != null && inEqOrder instanceof Booking) {
    		// Update Unit special stow from equipment order
    		Booking booking = Booking.resolveBkgFromEqo(inEqOrder);
    		
    		// Each special stow field is copied when the order changed it, even to null, or when
    		// the booking has a value and the unit has none. A unit value that the order did not
    		// change is kept.
    		if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW) || 
					(booking.getEqoSpecialStow() != null && inUnit.getUnitSpecialStow() == null)) {
    			inUnit.updateSpecialStow(booking.getEqoSpecialStow());
			}
			if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW2) || 
					(booking.getEqoSpecialStow2() != null && inUnit.getUnitSpecialStow2() == null)) {
				inUnit.updateSpecialStow2(booking.getEqoSpecialStow2());
			}
			if (inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW3) || 
					(booking.getEqoSpecialStow3() != null && inUnit.getUnitSpecialStow3() == null)) {
				inUnit.updateSpecialStow3(booking.getEqoSpecialStow3());
			}
    	}
	}
    public static final String UNIT_OFFHIRE_EVENT_ID = "UNIT_OFFHIRE";
    public static final String OFF_HIRE_NOTE = "Off-Hire";
    public static final String UNIT_ONHIRE_EVENT_ID = "UNIT_ONHIRE";
    private static final String ON_HIRE_NOTE = "On-Hire";


}
