/*
 * Drives the shellOrder bean inside a running module. Each test builds a yard unit at one shared
 * facility, with one shared line and equipment type, and asks for a shell order under a new
 * number. It then checks which order exists afterwards and whether the unit is tied to it.
 * exportUnit makes the unit a full export of the shared line with an empty routing and,
 * optionally, an actual outbound visit, so each test varies just how the unit leaves. The static
 * fields are filled by start and read by every test, so start must run first; stop closes the
 * context after the last test.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.IShellOrder;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Shell bookings through the "shellOrder" bean: a unit naming an unknown booking gets one, made from the unit.
 */
public class ShellOrderManagerPeaTest {

    /**
     * The module's Spring context, opened once for the class and closed in stop.
     */
    private static ClassPathXmlApplicationContext _context;
    private static IShellOrder _shellOrder;
    private static Facility _facility;
    private static LineOperator _line;
    private static EquipType _eqType;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _facility = OrdersTestData.workAtFacility("SHLFCY");
        // The EDO test casts this bean further to ShellOrderManagerPea, because
        // createOrUpdateShellEDO is called only through that class.
        _shellOrder = (IShellOrder) _context.getBean("shellOrder");
        _line = OrdersTestData.line("SHLL");
        _eqType = OrdersTestData.equipType("SH45");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aUnitLeavingOnAVesselGetsAShellBookingWithAnItemOfItsType() throws BizViolation {
        // The visit is made at the shared facility, and exportUnit sets it as the unit's actual
        // outbound visit.
        CarrierVisit cv = OrdersTestData.vesselVisit("SHLV1", _facility);
        UnitFacilityVisit ufv = exportUnit("SHLU1000001", cv);

        // The third argument is left null in each call of this class.
        Booking booking = (Booking) _shellOrder.createOrUpdateShellBooking("SHELL-BKG-1", ufv, null);

        // Looking the booking up by number, line and visit returns the very instance just made, so
        // the shell booking takes its line and visit from the unit.
        assertSame(booking, Booking.findBookingByUniquenessCriteria("SHELL-BKG-1", _line, cv));
        assertEquals(1, booking.getEqboOrderItems().size());
        // The unit's departure order is set to the new booking, which ties the unit to it.
        assertSame(booking, ufv.getUfvUnit().getDepartureOrder());
    }

    @Test
    public void aUnitWithoutAnOutboundVesselGetsNoShellBooking() throws BizViolation {
        // The unit has no actual outbound visit, and its empty routing has no declared visit
        // either, so there is no vessel to book on.
        UnitFacilityVisit ufv = exportUnit("SHLU1000002", null);
        try {
            _shellOrder.createOrUpdateShellBooking("SHELL-BKG-2", ufv, null);
            fail("a booking needs its vessel visit");
        } catch (BizViolation bv) {
            // After the refusal, no booking under this number is kept for the line, even one
            // without a visit.
            assertEquals(null, Booking.findBookingWithoutVesselVisit("SHELL-BKG-2", _line));
        }
    }

    @Test
    public void aUnitWithoutAnActualOutboundVisitGetsAShellBookingOnItsDeclaredVessel() throws BizViolation {
        CarrierVisit cv = OrdersTestData.vesselVisit("SHLV3", _facility);
        UnitFacilityVisit ufv = exportUnit("SHLU1000003", null);
        // Only the routing's declared visit is set; the booking is expected on that visit instead
        // of an actual one.
        ufv.getUfvUnit().getUnitRouting().setRtgDeclaredCv(cv);

        Booking booking = (Booking) _shellOrder.createOrUpdateShellBooking("SHELL-BKG-3", ufv, null);

        assertSame(cv, booking.getEqoVesselVisit());
        assertSame(booking, ufv.getUfvUnit().getDepartureOrder());
    }

    @Test
    public void anEmptyOfALineWithoutTheItemFlagIsReservedOnAShellEdo() throws BizViolation {
        UnitFacilityVisit ufv = OrdersTestData.unitInYard("SHLU1000004", _eqType);
        // Marked empty, and not given the export category or routing that exportUnit sets.
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        ufv.getUfvUnit().updateLineOperator(_line);

        EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) ((ShellOrderManagerPea) _shellOrder).createOrUpdateShellEDO("SHELL-EDO-1", ufv, null);

        assertEquals(1, edo.getEqboOrderItems().size());
        // The one item holds exactly one reserved unit, this one.
        assertEquals(1, ((EquipmentOrderItem) edo.getEqboOrderItems().iterator().next()).getOrderItemReservedUnits().size());
    }

    /**
     * The outbound visit may be null, and the routing starts empty, so no declared visit exists
     * unless a test sets one.
     */
    private static UnitFacilityVisit exportUnit(String inCtrId, CarrierVisit inObCv) {
        UnitFacilityVisit ufv = OrdersTestData.unitInYard(inCtrId, _eqType);
        Unit unit = ufv.getUfvUnit();
        unit.setUnitFreightKind(FreightKindEnum.FCL);
        unit.setUnitCategory(UnitCategoryEnum.EXPORT);
        unit.updateLineOperator(_line);
        unit.setUnitRouting(Routing.createEmptyRouting());
        ufv.setUfvActualObCv(inObCv);
        return ufv;
    }
}
