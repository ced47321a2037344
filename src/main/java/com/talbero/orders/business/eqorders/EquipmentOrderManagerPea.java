package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.units.TbdUnit;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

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
     * @param inIsEqipTypeEquiv Flag to be used to match Arche-type first and then do a Group match
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
    @Nullable
    public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck,
                                                     Boolean inIsEqipTypeEquiv)
            throws BizViolation {
        return findEquipmentOrderItem(inOrder, inIsDispatch, inEqType, inEqoiQtyUpdate, inSeqNbr, inCheckQty, inIncludePreadvisedInTallyCheck, inIsEqipTypeEquiv, null);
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
     * @param inIsEqipTypeEquiv Flag to be used to match Arche-type first and then do a Group match
     * @return
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Override
    public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inOrder, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate, Long inSeqNbr, boolean inCheckQty, boolean inIncludePreadvisedInTallyCheck,
                                                     Boolean inIsEqipTypeEquiv, final Set inReplaceEqoiSet)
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
                    eqoi = inOrder.findMatchingItemReceive(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck,inIsEqipTypeEquiv, inReplaceEqoiSet);
                } else if (inSeqNbr != null) {
                    eqoi = ordersFinder.findEqoItemBySequenceNbr(inOrder, inSeqNbr);
                } else {
                    eqoi = inOrder.findMatchingItemReceive(inEqType, inCheckQty, inIncludePreadvisedInTallyCheck,inIsEqipTypeEquiv, inReplaceEqoiSet);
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


}
