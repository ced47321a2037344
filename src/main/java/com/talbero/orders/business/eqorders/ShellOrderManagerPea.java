/*
 * Creates or reuses shell equipment orders (bookings, rail orders, EDOs, EROs and ELOs) from an
 * order number and a unit facility visit, then links the unit's primary equipment to an item of
 * that order. Each create-or-update method returns null for an empty number and resolves the
 * unit's line operator. It then looks the order up by its uniqueness criteria and creates it when
 * it is missing and creation is allowed. Next it finds or creates an order item and finally
 * reserves or assigns the unit against it. The booking method hands train visits over to the rail
 * order method. For bookings, EDOs and EROs, creation is gated by the line's ad hoc flag or by a
 * thread data source other than SNX.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.IShellOrder;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds no per-instance state beyond the static logger; every method fetches the beans it needs
 * from Roastery on each call and works only on the objects passed in or found by number.
 */
public class ShellOrderManagerPea extends BaseSessionPea implements IShellOrder {


    public ShellOrderManagerPea() {
        // Forces DEBUG level for this class's logger whenever an instance is built, so the debug
        // lines written after an order is created are emitted.
        LogUtils.setLogLevel(getClass(), Level.DEBUG);
    }

    /**
     * @param inEqoNbr    Booking number.
     * @param inOutUfv    Outbound unit facility visit
     * @param inSeqNbr    Equip Sequence
     * @return the booking, or the rail order for a train visit; null when no number is given
     * @throws BizViolation
     */
    @Override
    public EqBaseOrder createOrUpdateShellBooking(String inEqoNbr, UnitFacilityVisit inOutUfv, final Long inSeqNbr) throws BizViolation {
        // A null or empty number returns null before the visit is read, so callers can pass an
        // unset field; the visit itself is not checked and is dereferenced next.
        if (inEqoNbr == null || inEqoNbr.isEmpty()) {
            return null;
        }
        Unit unit = inOutUfv.getUfvUnit();

        CarrierVisit cv = inOutUfv.getUfvActualObCv();

        // Fall back to the declared outbound visit unless the actual one is a specific vessel visit
        if (cv == null || !LocTypeEnum.VESSEL.equals(cv.getCvCarrierMode()) || cv.isGenericCv()) {
            // A non-vessel actual visit, such as a train visit, is replaced by the declared one
            // here, so the train check below only sees a train visit that comes from the unit's
            // routing.
            cv = unit.getUnitRouting().getRtgDeclaredCv();
        }
        // A visit that is still null or generic after the fallback stops the call; the violation
        // names the actual outbound visit field even when the declared visit was the one missing.
        if (cv == null || cv.isGenericCv()) {
            LOGGER.error("createShellBooking: Error creating booking=" + inEqoNbr + " for unit=" + unit + " because outbound carrier visit is null");
            throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL,
                    null, InventoryField.UFV_ACTUAL_OB_CV, inEqoNbr, unit);
        }

        if (LocTypeEnum.TRAIN.equals(cv.getCvCarrierMode())) {
            // The rail order method reads the actual outbound visit from the facility visit itself
            // rather than the cv chosen above.
            return createOrUpdateShellRailOrder(inEqoNbr, inOutUfv, inSeqNbr);
        } else {
            // A null result is rejected with a field violation on the unit's line operator.
            LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(unit.getUnitLineOperator());
            if (line == null) {
                LOGGER.error("createShellBooking: Error creating booking=" + inEqoNbr + " for unit=" + unit + " because line operator is null");
                throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_BKG_CREATION_FAILED_REQD_FIELD_NULL,
                        null, InventoryField.UNIT_LINE_OPERATOR, inEqoNbr, unit);
            }

            // The lookup key is number, line and visit, so the same number under another vessel
            // visit resolves to a different booking or none.
            Serializable bookingGkey = Booking.findBookingGkeyByUniquenessCriteria(inEqoNbr, line, cv);
            Booking booking = null;
            if (bookingGkey != null) {
                booking = (Booking) HibernateApi.getInstance().load(Booking.class, bookingGkey);
            }

            boolean lineBkgAdhoc = (line.getLineopBkgAdhoc() != null && line.getLineopBkgAdhoc().booleanValue());
            // Creation is allowed when the line's ad hoc flag is TRUE (null counts as false) or
            // the thread's data source is not SNX. For example, an SNX call for a line with a null
            // flag cannot create a booking: a missing booking fails below, while an existing one
            // is still updated.
            boolean allowCreatingBooking = lineBkgAdhoc || !DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource());
            boolean createBooking = booking == null && (allowCreatingBooking);

            if (booking == null && !allowCreatingBooking) {
                throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_BOOKING_CREATION_ALLOWED, null, inEqoNbr, line.getBzuId(), cv.getCvId());
            }

            // These fields are copied only when the booking is new; an existing booking keeps its
            // routing, parties, OOG flag and hazards unchanged.
            if (createBooking) {
                final RoutingPoint pod1 = unit.getUnitRouting().getRtgPOD1();
                final RoutingPoint pod2 = unit.getUnitRouting().getRtgPOD2();
                RoutingPoint pol = unit.getUnitRouting().getRtgPOL();
                // Without a POL on the unit's routing, the thread facility's own routing point is
                // used as the port of loading.
                if (pol == null) {
                    pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
                }
                // When the unit has no goods, origin, destination, shipper and consignee all stay
                // null on the new booking.
                final String origin = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getGdsOrigin();
                final String destination = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getGdsDestination();
                final String shipperString = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getShipperAsString();
                final String consigneeString = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getConsigneeAsString();
                final FreightKindEnum freightKind = unit.getUnitFreightKind();

                booking = Booking.create(inEqoNbr, line, cv, freightKind, pol, pod1, pod2);
                booking.updateOriginAndDestination(origin, destination);
                booking.updateBizUnitDetails(shipperString, consigneeString, null, null);
                booking.setEqoComplex(inOutUfv.getUfvFacility().getFcyComplex());
                // The OOG flag is only ever set to TRUE here, never to FALSE.
                if (unit.getUnitIsOog()) {
                    booking.setIsEqoOOD(Boolean.TRUE);
                }
                if (unit.getUnitIsHazard()) {
                    booking.attachHazards(unit.getUnitGoods().getGdsHazards().cloneHazards());
                }

                LOGGER.debug("createShellBooking: created Booking " + booking.getEqboNbr());
            }

            // A unit with no primary equipment returns the booking with no item and no reservation
            // or assignment.
            UnitEquipment ue = unit.getUnitPrimaryUe();
            if (ue != null) {
                Equipment eq = ue.getUeEquipment();
                EquipType equipType = eq.getEqEquipType();
                OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

                // Items are matched by type only when the flag is explicitly FALSE; a null flag
                // falls to the sequence branch. For example, a null flag with sequence 3 looks up
                // item 3, and a null flag with no sequence creates a new item.
                boolean isItemUnique = (line.getLineopOrderItemNotUnique() != null && !line.getLineopOrderItemNotUnique());
                EquipmentOrderItem eqoItem = null;

                if (isItemUnique) {
                    try {
                        // A BizViolation from the type match is only logged as a warning and
                        // counts as no match, which leads to a new item below.
                        eqoItem = booking.findMatchingItemRcv(equipType, false, false);
                    } catch (BizViolation bv) {
                        LOGGER.warn(bv);
                    }
                } else if (inSeqNbr != null) {
                    eqoItem = ordersFinder.findEqoItemBySequenceNbr(booking, inSeqNbr);
                }

                if (eqoItem == null) {
                    // Under SNX without the ad hoc flag, an existing booking cannot gain items, so
                    // a missing item fails here instead.
                    if (!allowCreatingBooking) {
                        throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_BOOKING_ITEM_CREATION_ALLOWED, null, inEqoNbr, line.getBzuId(), cv.getCvId());
                    }

                    // The quantity is 999 by default and 1 only when the not-unique flag is
                    // explicitly TRUE.
                    Long qty = new Long(999L);
                    if (line.getLineopOrderItemNotUnique() != null && line.getLineopOrderItemNotUnique()) {
                        qty = new Long(1L);
                    }
                    eqoItem = EquipmentOrderItem.create(booking, qty, equipType.getEqtypNominalLength(), equipType.getEqtypIsoGroup(), equipType.getEqtypNominalHeight());

                    // Storing the sequence on the new item lets a later call with the same
                    // sequence find it through findEqoItemBySequenceNbr.
                    if (inSeqNbr != null) {
                        eqoItem.setEqoiSeqNbr(inSeqNbr);
                    }
                    eqoItem.setEqoiSampleEquipType(equipType);
                }

                // A unit already reserved for a booking is reserved against the item; any other
                // unit is assigned to it. Both calls receive the item and the equipment.
                if (unit.isReservedForBooking()) {
                    unit.reserveForOrder(eqoItem, eq);
                } else {
                    unit.assignToOrder(eqoItem, eq);
                }
            }

            return booking;
        }
    }

    /**
     * @param inEdoNumber    EDO number.
     * @param inOutUfv    Outbound unit facility visit
     * @param inSeqNbr    Equip Sequence
     * @return the EDO, or null when no number is given
     * @throws BizViolation
     */
    public EqBaseOrder createOrUpdateShellEDO(String inEdoNumber, UnitFacilityVisit inOutUfv, final Long inSeqNbr) throws BizViolation {
        // Like the booking path, an empty number returns null before any lookup.
        if (inEdoNumber == null || inEdoNumber.isEmpty()) {
            return null;
        }
        Unit unit = inOutUfv.getUfvUnit();

        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(unit.getUnitLineOperator());
        if (line == null) {
            LOGGER.error("createShellEDO: Error creating edo=" + inEdoNumber + " for unit=" + unit + " because line operator is null");
            throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_EDO_CREATION_FAILED_REQD_FIELD_NULL,
                    null, InventoryField.UNIT_LINE_OPERATOR, inEdoNumber, unit);
        }

        // EDOs are keyed by number, line and the visit's facility; no carrier visit is involved.
        Serializable edoGkey = EquipmentDeliveryOrder.findEdoGkeyByUniquenessCriteria(inEdoNumber, line, inOutUfv.getUfvFacility());
        EquipmentDeliveryOrder edo = null;
        if (edoGkey != null) {
            edo = (EquipmentDeliveryOrder) HibernateApi.getInstance().load(EquipmentDeliveryOrder.class, edoGkey);
        }

        boolean lineBkgAdhoc = (line.getLineopBkgAdhoc() != null && line.getLineopBkgAdhoc().booleanValue());
        // Uses the same ad hoc rule as bookings: the line flag is TRUE, or the thread data source
        // is not SNX.
        boolean allowCreatingEDO = lineBkgAdhoc || !DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource());
        boolean createEDO = edo == null && (allowCreatingEDO);

        if (edo == null && !allowCreatingEDO) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_EDO_CREATION_ALLOWED, null, inEdoNumber, line.getBzuId());
        }

        if (createEDO) {
            final String origin = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getGdsOrigin();
            final String destination = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getGdsDestination();
            final String shipperString = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getShipperAsString();
            final String consigneeString = unit.getUnitGoods() == null ? null : unit.getUnitGoods().getConsigneeAsString();

            // Destination and shipper are passed to create and then applied again through the
            // update calls together with origin and consignee.
            edo = EquipmentDeliveryOrder.create(inEdoNumber, line, destination, shipperString);
            edo.updateOriginAndDestination(origin, destination);
            edo.updateBizUnitDetails(shipperString, consigneeString, null, null);
            edo.setEqoComplex(inOutUfv.getUfvFacility().getFcyComplex());
            LOGGER.debug("createShellEDO: created EDO " + inEdoNumber);
        }

        UnitEquipment ue = unit.getUnitPrimaryUe();
        EquipmentOrderItem eqoItem = null;
        if (ue != null) {
            Equipment eq = ue.getUeEquipment();
            EquipType equipType = eq.getEqEquipType();
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

            // Here an unset flag on the line counts as false, so items are matched by equipment type.
            boolean isItemUnique = !Boolean.TRUE.equals(line.getLineopOrderItemNotUnique());

            if (isItemUnique) {
                try {
                    eqoItem = edo.findMatchingItemRcv(equipType, false, false);
                } catch (BizViolation bv) {
                    LOGGER.warn(bv);
                }
            } else if (inSeqNbr != null) {
                eqoItem = ordersFinder.findEqoItemBySequenceNbr(edo, inSeqNbr);
            }

            if (eqoItem == null) {
                // An EDO that already exists cannot gain an item under SNX unless the line allows
                // ad hoc orders.
                if (!allowCreatingEDO) {
                    throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_EDO_ITEM_CREATION_ALLOWED, null, inEdoNumber, line.getBzuId());
                }
                // Uses the same 999-or-1 quantity rule as bookings, keyed on the flag being
                // explicitly TRUE.
                Long qty = new Long(999L);
                if (line.getLineopOrderItemNotUnique() != null && line.getLineopOrderItemNotUnique()) {
                    qty = new Long(1L);
                }
                eqoItem = EquipmentOrderItem.create(edo, qty, equipType.getEqtypNominalLength(), equipType.getEqtypIsoGroup(), equipType.getEqtypNominalHeight());

                if (inSeqNbr != null) {
                    eqoItem.setEqoiSeqNbr(inSeqNbr);
                }
                eqoItem.setEqoiSampleEquipType(equipType);
            }
        }

        // Retired equipment gets the item directly; otherwise the unit is reserved against the EDO
        Serializable[] ufvKeys = new Serializable[1];
        // The order manager takes an array of visit keys, so the single outbound visit is wrapped
        // in a one-element array.
        ufvKeys[0] = inOutUfv.getUfvGkey();
        // Only primary equipment in the RETIRED visit state is linked to the item directly. Every
        // other case, including a unit without primary equipment, reserves the visit against the
        // EDO.
        if (ue != null && ue.getUnitVisitState() == UnitVisitStateEnum.RETIRED) {
            ue.setUeOrderItem(eqoItem);
        } else {
            IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

            // With no primary equipment there is no item, so the reservation goes to the EDO with
            // a null item key.
            Serializable eqoItemGkey = eqoItem != null ? eqoItem.getEqboiGkey() : null;
            // The EDO is non-null here because it was either found or created; a missing EDO that
            // could not be created already threw.
            equipOrdMgr.reserveEquipmentByUfvs(edo.getEqboGkey(), ufvKeys, eqoItemGkey);
        }

        return edo;
    }

    /**
     * @param inEroNumber    ERO number.
     * @param inInUfv        Inbound unit facility visit
     * @param inSeqNbr    Equip Sequence
     * @return the ERO, or null when no number is given
     * @throws BizViolation
     */
    public EqBaseOrder createOrUpdateShellERO(String inEroNumber, UnitFacilityVisit inInUfv, final Long inSeqNbr) throws BizViolation {
        // Like the other order types, an empty number returns null before the unit is read.
        if (inEroNumber == null || inEroNumber.isEmpty()) {
            return null;
        }
        Unit unit = inInUfv.getUfvUnit();

        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(unit.getUnitLineOperator());

        if (line == null) {
            LOGGER.error("createShellERO: Error creating ero=" + inEroNumber + " for unit=" + unit + " because line operator is null");
            throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_ERO_CREATION_FAILED_REQD_FIELD_NULL,
                    null, InventoryField.UNIT_LINE_OPERATOR, inEroNumber, unit);
        }

        // EROs are keyed by number and line only, with no facility or visit, so one ERO number is
        // shared across visits for a line.
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(inEroNumber, line);

        boolean lineBkgAdhoc = (line.getLineopBkgAdhoc() != null && line.getLineopBkgAdhoc().booleanValue());
        boolean allowCreatingERO = lineBkgAdhoc || !DataSourceEnum.SNX.equals(ContextHelper.getThreadDataSource());
        boolean createERO = ero == null && (allowCreatingERO);

        if (ero == null && !allowCreatingERO) {
            throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_ERO_CREATION_ALLOWED, null, inEroNumber, line.getBzuId());
        }

        if (createERO) {
            final FreightKindEnum freightKind = unit.getUnitFreightKind();
            // A new ERO takes only the unit's freight kind; no routing or party details are
            // copied.
            ero = EquipmentReceiveOrder.create(inEroNumber, line, freightKind);
            ero.setEqoComplex(inInUfv.getUfvFacility().getFcyComplex());
            LOGGER.debug("createShellERO: created ERO " + ero.getEqboNbr());
        }

        UnitEquipment ue = unit.getUnitPrimaryUe();
        EquipmentOrderItem eqoItem = null;
        if (ue != null) {
            Equipment eq = ue.getUeEquipment();
            EquipType equipType = eq.getEqEquipType();
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

            // Here an unset flag on the line counts as false, so items are matched by equipment type.
            boolean isItemUnique = !Boolean.TRUE.equals(line.getLineopOrderItemNotUnique());

            // A null flag counts as unique here, so items are matched by equipment type, unlike
            // the booking path.
            if (isItemUnique) {
                try {
                    eqoItem = ero.findMatchingItemRcv(equipType, false, false);
                } catch (BizViolation bv) {
                    LOGGER.warn(bv);
                }
            } else if (inSeqNbr != null) {
                eqoItem = ordersFinder.findEqoItemBySequenceNbr(ero, inSeqNbr);
            }

            if (eqoItem == null) {
                if (!allowCreatingERO) {
                    throw BizFailure.create(OrdersPropertyKeys.ERRKEY__SNX_LINE_NO_AD_HOC_ERO_ITEM_CREATION_ALLOWED, null, inEroNumber, line.getBzuId());
                }
                // Uses the same quantity rule: 1 when the not-unique flag is TRUE, otherwise 999.
                Long qty = new Long(999L);
                if (line.getLineopOrderItemNotUnique() != null && line.getLineopOrderItemNotUnique()) {
                    qty = new Long(1L);
                }
                eqoItem = EquipmentOrderItem.create(ero, qty, equipType.getEqtypNominalLength(), equipType.getEqtypIsoGroup(), equipType.getEqtypNominalHeight());

                if (inSeqNbr != null) {
                    eqoItem.setEqoiSeqNbr(inSeqNbr);
                }
                eqoItem.setEqoiSampleEquipType(equipType);
            }
        }

        //For ERO assignment
        Serializable[] ufvKeys = new Serializable[1];
        // The inbound visit key is the one assigned; an ERO has no retired branch and always goes
        // through assignEROByUfvs.
        ufvKeys[0] = inInUfv.getUfvGkey();
        IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

        // The item key is null when the unit has no primary equipment.
        Serializable eqoItemGkey = eqoItem != null ? eqoItem.getEqboiGkey() : null;
        equipOrdMgr.assignEROByUfvs(ero.getEqboGkey(), ufvKeys, eqoItemGkey);

        return ero;
    }


    /**
     * @param inRailOrderNbr Rail order number.
     * @param inUfv          Unit facility visit
     * @param inSeqNbr       Equip Sequence
     * @return the rail order, or null when no number is given
     * @throws BizViolation
     */
    public EqBaseOrder createOrUpdateShellRailOrder(String inRailOrderNbr, UnitFacilityVisit inUfv, Long inSeqNbr) throws BizViolation {
        // Like the other order types, an empty number returns null at once.
        if (inRailOrderNbr == null || inRailOrderNbr.isEmpty()) {
            return null;
        }
        Unit unit = inUfv.getUfvUnit();

        // The line operator is taken as the raw scoped business unit, not resolved to a
        // LineOperator, and no ad hoc check applies: a missing rail order is always created.
        ScopedBizUnit line = unit.getUnitLineOperator();

        if (line == null) {
            LOGGER.error("createOrUpdateShellRailOrder: Error creating RailOrder=" + inRailOrderNbr + " for unit=" + unit + " because line operator is null");
            throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_RAILORDER_CREATION_FAILED_REQD_FIELD_NULL,
                    null, InventoryField.UNIT_LINE_OPERATOR, inRailOrderNbr, unit);
        }

        final CarrierVisit cv = inUfv.getUfvActualObCv();

        if (cv == null || cv.isGenericCv()) {
            LOGGER.error("createOrUpdateShellRailOrder: Error creating RailOrder=" + inRailOrderNbr + " for unit=" + unit + " because outbound carrier visit is null");
        }


        // Rail orders are keyed by number and line only.
        RailOrder ro = RailOrder.findRailOrderByUniquenessCriteria(inRailOrderNbr, line);

        if (ro == null) {
            final FreightKindEnum freightKind = unit.getUnitFreightKind();
            Routing routing = unit.getUnitRouting();
            RoutingPoint pol = routing.getRtgPOL();
            RoutingPoint pod1 = routing.getRtgPOD1();
            RoutingPoint pod2 = routing.getRtgPOD2();

            pol = unit.getUnitRouting().getRtgPOL();

            // POL falls back to the thread facility's routing point, as for bookings.
            if (pol == null) {
                pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
            }

            ro = RailOrder.create(inRailOrderNbr, line, cv, freightKind, pol, pod1, pod2, null);

            // The complex comes from the visit's facility, as for every other order type.
            ro.setEqoComplex(inUfv.getUfvFacility().getFcyComplex());
        }

        UnitEquipment ue = unit.getUnitPrimaryUe();
        if (ue != null) {
            Equipment eq = ue.getUeEquipment();
            EquipType equipType = eq.getEqEquipType();
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

            // The line's not-unique flag plays no part here: the equipment type is tried first for
            // every rail order.
            EquipmentOrderItem eqoItem = ordersFinder.findEqoItemByEqType(ro, equipType);

            //If equipment type is not there in rail order try to find by seq. number
            if (eqoItem == null && inSeqNbr != null) {
                eqoItem = ordersFinder.findEqoItemBySequenceNbr(ro, inSeqNbr);
            }

            if (eqoItem == null) {
                // New rail items always get quantity 999 and, unlike the other order types, no
                // sample equipment type.
                Long qty = new Long(999L);
                eqoItem = EquipmentOrderItem.create(ro, qty, equipType.getEqtypNominalLength(), equipType.getEqtypIsoGroup(), equipType.getEqtypNominalHeight());

                if (inSeqNbr != null) {
                    eqoItem.setEqoiSeqNbr(inSeqNbr);
                }
            }

            // The unit is reserved or assigned with the same rule as bookings.
            if (unit.isReservedForBooking()) {
                unit.reserveForOrder(eqoItem, eq);
            } else {
                unit.assignToOrder(eqoItem, eq);
            }
        }

        return ro;
    }

    /**
     * @param inEloNumber ELO number.
     * @param inOutUfv    Outbound unit facility visit
     * @param inSeqNbr    Equip Sequence
     * @return the ELO, or null when no number is given
     * @throws BizViolation
     */
    public EqBaseOrder createOrUpdateShellELO(String inEloNumber, UnitFacilityVisit inOutUfv, Long inSeqNbr) throws BizViolation {
        // Like the other order types, a null or zero-length number returns null.
        if (inEloNumber == null || inEloNumber.length() == 0) {
            return null;
        }
        Unit unit = inOutUfv.getUfvUnit();

        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(unit.getUnitLineOperator());
        if (line == null) {
            LOGGER.error("createShellELO: Error creating elo=" + inEloNumber + " for unit=" + unit + " because line operator is null");
            throw BizViolation.createFieldViolation(OrdersPropertyKeys.SHELLORDER_ELO_CREATION_FAILED_REQD_FIELD_NULL,
                    null, InventoryField.UNIT_LINE_OPERATOR, inEloNumber, unit);
        }
        final CarrierVisit cv = inOutUfv.getUfvActualObCv();
        if (cv == null || cv.isGenericCv()) {
            LOGGER.error("createOrUpdateShellELO: Error creating ELO=" + inEloNumber + " for unit=" + unit + " because outbound carrier visit is null");
        }
        // ELOs are keyed by number and line only.
        EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(inEloNumber, line);
        if (elo == null) {
            // A new ELO carries POL and the first port of discharge only; POL falls back to the
            // thread facility's routing point.
            RoutingPoint pol = unit.getUnitRouting().getRtgPOL();
            RoutingPoint pod1 = unit.getUnitRouting().getRtgPOD1();
            if (pol == null) {
                pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
            }

            elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder(inEloNumber, line, cv, pol, pod1);
            elo.setEqoComplex(inOutUfv.getUfvFacility().getFcyComplex());
            LOGGER.debug("createShellELO: created ELO " + inEloNumber);
        }

        UnitEquipment ue = unit.getUnitPrimaryUe();
        EquipmentOrderItem eqoItem = null;
        if (ue != null) {
            Equipment eq = ue.getUeEquipment();
            EquipType equipType = eq.getEqEquipType();
            OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

            // ELO items are found only by sequence. With a null sequence no lookup runs, so every
            // call creates another item: two calls for the same ELO without a sequence leave two
            // items.
            if (inSeqNbr != null) {
                eqoItem = ordersFinder.findEqoItemBySequenceNbr(elo, inSeqNbr);
            }

            if (eqoItem == null) {
                // The quantity is fixed at 999, and no sample type is set on the new item.
                Long qty = new Long(999L);
                eqoItem = EquipmentOrderItem.create(elo, qty, equipType.getEqtypNominalLength(), equipType.getEqtypIsoGroup(), equipType.getEqtypNominalHeight());

                if (inSeqNbr != null) {
                    eqoItem.setEqoiSeqNbr(inSeqNbr);
                }
            }

            // The unit is reserved or assigned with the same rule as bookings and rail orders.
            if (unit.isReservedForBooking()) {
                unit.reserveForOrder(eqoItem, eq);
            } else {
                unit.assignToOrder(eqoItem, eq);
            }
        }

        return elo;
    }

    /**
     * @param inBookingGkey
     * @param inIsDispatch
     * @param inEqType
     * @param inEqoiQtyUpdate
     * @return EqBaseOrderItem
     * @throws BizViolation
     */
    public EqBaseOrderItem findBookingOrderItem(Serializable inBookingGkey, boolean inIsDispatch, EquipType inEqType, boolean inEqoiQtyUpdate) throws BizViolation {
        // The bean is fetched before the null check; a null key returns null without loading
        // anything.
        EquipmentOrderManager orderManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        if (inBookingGkey == null) {
            return null;
        } else {
            // The booking is hydrated from its key, and the dispatch, type and quantity-update
            // arguments are passed to the order manager unchanged.
            Booking book = Booking.hydrate(inBookingGkey);
            return orderManager.findBookingOrderItem(book, inIsDispatch, inEqType, inEqoiQtyUpdate);
        }
    }


    /**
     * This logger is shared by all instances, and its level is set by the constructor.
     */
    private static final Logger LOGGER = Logger.getLogger(ShellOrderManagerPea.class);


}
