package com.talbero.orders.business.eqorders;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

import java.io.Serializable;
import java.util.Collection;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

    /**
     * Walks a unit through reserve, deliver, preadvise, receive, return and forward steps and
     * checks the booking tally and the finder counts after each step.
     */
    public void testTallyCountFormula() {
        // Generated ids keep this run from clashing with data that other tests create on the same
        // container, booking or vessel.
        String ctrId = getUniqueId("11166", 4);
        String bkgId = getUniqueId("BKG", 7);
        String vesId = getUniqueId("BKG", 3);

        startHibernateAtYard1111();

        // create test ctr if necessary
        Container ctr = findOrCreateTestCtr(ctrId, "2200", "POPEYE");
        assert ctr != null;

		Serializable ctrGkey = ctr.getEqGkey();

        // clean up to start a new scenario
		Collection<Unit> units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
		// Units left from an earlier run on the same container would inflate every finder count
		// below. All of them are purged and the purge is committed before the scenario starts.
		for (Unit unit : units) {
			unit.purge();
		}
        // Each phase ends the session and opens a new one, then reloads entities by gkey. This way
        // the counts and tallies are read from persisted state rather than from objects cached in
        // the earlier session. Entity references must not be carried across these boundaries; only
        // the gkeys are kept.
        endHibernate();

        startHibernateAtYard1111();
        // The container is reloaded because the object from the previous session belongs to a
        // closed session.
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNotNull(unit);
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        Serializable unitGkey = unit.getUnitGkey();

        Booking bkg = createBooking(bkgId, vesId, "POPEYE");
        Serializable bkgGkey = bkg.getEqboGkey();
        // The item quantity is 2, so a single unit never fills the item. Each step can therefore
        // change the tally without hitting the quantity limit.
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));
        Serializable bkgItemGkey = bkgItem.getEqboiGkey();
        endHibernate();

        //
        // RESERVE AFTER IN(INVENTORY)
        //
        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("should begin with no tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("should begin with no tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        // Baseline: with no unit linked to the booking, every finder must return 0 before any step
        // runs.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 0, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 0, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);


        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        try {
            // Reserving links the unit's primary equipment to the order item through its departure
            // order item. It does not count toward the receive tally, which stays 0 after reload.
            unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        } catch (BizViolation e) {
            failOnException("no exception expected when reserving unit; " + e.getMessage(), e);
        }

        // The gkey comparison confirms the reservation points at this exact order item and not
        // only at the booking.
        assertEquals("unit not associated with bkg", unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey(), bkgItemGkey);
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertTrue("Unit should be reserved for booking", unit.isReservedForBooking());


        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // A reserved unit has not been received, so both the booking tally and the item tally stay
        // 0. Only the reserve finders count it.
        assertEquals("reserved unit - wrong tally", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("reserved unit - wrong tally", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 1, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);

        //
        // DELIVER BEFORE V-OUT
        //
        RectifyParms parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));

        UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(getFcy111());
        try {
            // Delivering the reserved unit out by truck keeps its reservation flag set in this
            // session. After reload, though, the unit moves from the reserved finder (1 to 0) to
            // the delivered finders (0 to 1), and reserved-or-delivered stays at 1. Delivery never
            // changes the receive tally.
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying unit out of facility: ", e);
        }

        // unit stays reserved after delivery
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertTrue("Unit should be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Booking-level and item-level tallies are checked together at every step. With a single
        // item they are expected to always be equal.
        assertEquals("deliver unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("deliver unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        //
        // PREADVISE
        //
        UnitFacilityVisit ufvAdvised = null;
        try {
            // The preadvised unit is created for export, full, arriving by generic truck and
            // leaving by generic vessel. These carrier visits are what the later truck and vessel
            // departures act on.
            ufvAdvised = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId, getBasic2200EquipType(),
                    UnitCategoryEnum.EXPORT, FreightKindEnum.FCL,
                    getTestLineOp1(), CarrierVisit.getGenericTruckVisit(getCpx11()),
                    CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
        } catch (BizViolation e) {
            failOnException("could not create preadvised unit! " + e, e);
        }


        assertFalse("Unit should not be assigned for booking", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", ufvAdvised.getUfvUnit().isReservedForBooking());


        Serializable advisedUfvGkey = ufvAdvised.getUfvGkey();
        Serializable advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();

        try {
            // The preadvised unit is a separate unit from the one reserved earlier, even though
            // both use the same container id. From here on the reserved-or-delivered finders keep
            // counting the first unit (1), while the advised and received finders count this one.
            bkgItem.preadviseUnit(ufvAdvised.getUfvUnit());
        } catch (BizViolation e) {
            failOnException("could not pradvise unit for bkg item; " + e, e);
        }

        // Preadvising marks the unit as assigned, not reserved. The assigned and reserved flags
        // are expected never to be true together for the same unit in this scenario.
        assertTrue("Unit should be assigned for booking", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", ufvAdvised.getUfvUnit().isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("preadvised unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("preadvised unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 1, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        // Both the unit and its facility visit are reloaded by gkey in the new session before they
        // are rectified into the yard.
        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        ufvAdvised = (UnitFacilityVisit) HibernateApi.getInstance().load(UnitFacilityVisit.class, advisedUfvGkey);

        //
        // INVENTORY
        //
        parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        // Only the transit state and a yard position are set. Unlike the departures, no visit
        // state or outbound carrier is given for the move into the yard.
        parms2.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));

        try {
            // Moving the advised unit into the yard is the only step before the forward step that
            // raises the receive tally, from 0 to 1. The unit then moves from the advised finder
            // to the received finder, while advised-or-received stays at 1.
            getMngr().rectifyUfv(ufvAdvised, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying advised unit into yard: ", e);
        }

        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("received unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("received unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // RETURN TO SHPR (W/ V-OUT)
        //
        parms2 = new RectifyParms();
        // This departure uses the generic truck visit as the outbound carrier, with the position
        // set on that same visit. That makes it a truck-out rather than the later vessel
        // departure.
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));

        // The unit is still live in the yard at this point, so the live-only lookup finds its
        // visit.
        ufv = unit.getUfvForFacilityLiveOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying unit out of facility: " + e, e);
        }

        try {
            // The dray status is set after the truck departure, so the return applies to a unit
            // that has already gone out. The next session's assertions expect this to take the
            // unit out of the receive tally: tally 1 drops to 0, and the advised-or-received
            // finders drop to 0.
            unit.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation e) {
            failOnException("could not update unit dray status; " + e, e);
        }

        // After the return, the unit is neither assigned nor reserved for the booking.
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("return to shipper unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("return to shipper unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        //
        // FORWARD
        //
        try {
            // Setting the dray status to forward on the same departed unit is expected to put it
            // back into the tally. The next session asserts the tally rises from 0 back to 1 and
            // the received finders return to 1, with no change of transit state.
            unit.updateDrayStatus(DrayStatusEnum.FORWARD);
        } catch (BizViolation e) {
            fail("could not update unit dray status; " + e);
        }

        // The forward step restores the booking assignment that the return removed in the session
        // before.
        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // V-OUT
        //
        parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        // The outbound carrier is the generic vessel visit, matching the outbound visit given when
        // the unit was preadvised.
        parms2.setObCv(CarrierVisit.getGenericVesselVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericVesselVisit(getCpx11()), "1", "1"));

        // The unit already left the facility by truck in the return step, so its visit is no
        // longer live. The completed-only lookup is needed here; the live-only lookup used earlier
        // would not find this visit.
        ufv = unit.getUfvForFacilityCompletedOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }


        // A vessel departure keeps the unit assigned, and the tally stays at 1 after reload.
        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // RETURN TO SHPR
        //
        try {
            // After the vessel departure, a return is expected to leave the tally at 1 and all
            // finder counts as they were. This differs from the return before the vessel
            // departure, which dropped the tally to 0.
            unit.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation e) {
            fail("could not update unit dray status; " + CarinaUtils.unwrap(e));
        }

        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        endHibernate();
    }
}
