/*
 * Drives the preadvise submit commands directly with field changes, as their screens would, and
 * checks what they build. Each test sets up its own facility, line and equipment type, calls
 * execute with a null key so that a new unit is made, and reads the new visit's key from the
 * response's value object. Line settings decide how a booking is treated: with booking usage
 * OPTIONAL and ad hoc allowed, an unknown number creates the booking, while REQUIRED without a
 * number is refused before any equipment exists.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The preadvise screens' submits: an export container is preadvised against a booking number the line lets be made
 * ad hoc, and another onto it, both without POD1 (a line that requires a booking refuses one without), and a storage empty is preadvised, each through its
 * order API.
 */
public class PreadviseDoSubmitCommandsTest {

    /**
     * Shared by the class; started before and closed after all tests.
     */
    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void anExportContainerIsPreadvisedOnAnAdHocBooking() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("PREXP");
        LineOperator line = OrdersTestData.line("PXL");
        // OPTIONAL usage together with ad hoc allowed lets the preadvise create booking PX-BKG-1,
        // which does not exist yet.
        line.setLineopBkgUsage(BookingUsageEnum.OPTIONAL);
        line.setLineopBkgAdhoc(Boolean.TRUE);
        EquipType eqType = OrdersTestData.equipType("PXT4");
        CarrierVisit vv = OrdersTestData.vesselVisit("PREXP-VV", fcy);
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "PXCU1000001");
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getPrimaryKey());
        // Freight kind MTY; the unit is still expected to come out as an export.
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "PX-BKG-1");
        // The vessel visit given here becomes both the new booking's visit and the unit's intended
        // outbound carrier.
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, vv.getPrimaryKey());

        // A null key means a new unit is created.
        BizResponse response = new PreadviseExportDoSubmitCommand().execute(null, "Unit", null, changes);

        assertFalse(response.toString(), response.hasRequestFailed());
        // The booking is found by number, line and visit, which shows the preadvise made it with
        // all three.
        Booking booking = Booking.findBookingByUniquenessCriteria("PX-BKG-1", line, vv);
        assertNotNull(booking);
        // The new visit's key is read from the response's value object under the UFV gkey field.
        UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (java.io.Serializable) response.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
        Unit unit = ufv.getUfvUnit();
        assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
        // The unit's intended outbound carrier is the visit that was given.
        assertEquals(vv, ufv.getUfvIntendedObCv());
        // The unit's departure order item belongs to the new booking.
        assertEquals(booking, unit.getUnitDepartureOrderItem().getEqboiOrder());

        // the next preadvise onto that booking, which has no POD1 either
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "PXCU1000002");
        BizResponse next = new PreadviseExportDoSubmitCommand().execute(null, "Unit", null, changes);
        assertFalse(next.toString(), next.hasRequestFailed());
        ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (java.io.Serializable) next.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
        // The second unit joins the same booking that the first preadvise created.
        assertEquals(booking, ufv.getUfvUnit().getUnitDepartureOrderItem().getEqboiOrder());
    }

    @Test
    public void aLineThatRequiresABookingRefusesAPreadviseWithoutOne() {
        Facility fcy = OrdersTestData.workAtFacility("PRREQ");
        LineOperator line = OrdersTestData.line("PRL");
        // REQUIRED usage, and the changes below carry no departure order number.
        line.setLineopBkgUsage(BookingUsageEnum.REQUIRED);
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "PRCU1000001");
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, OrdersTestData.equipType("PRT4").getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getPrimaryKey());
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, OrdersTestData.vesselVisit("PRREQ-VV", fcy).getPrimaryKey());

        BizResponse response = new PreadviseExportDoSubmitCommand().execute(null, "Unit", null, changes);

        // The response carries the line-requires-booking message key.
        assertTrue(response.containsMessage(OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_REQUIRES_BOOKING));
        // No equipment with this id exists afterwards, so the refusal comes before any equipment
        // is created.
        assertNull(Equipment.findEquipment("PRCU1000001"));
    }

    @Test
    public void aStorageEmptyIsPreadvisedWithNoOrder() {
        Facility fcy = OrdersTestData.workAtFacility("PRSTO");
        EquipType eqType = OrdersTestData.equipType("PST4");
        // No freight kind and no order number are given here.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "PSCU1000001");
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqType.getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, OrdersTestData.line("PSL").getPrimaryKey());

        // The storage empty command, again with a null key so that a new unit is made.
        BizResponse response = new PreadviseStorageEmptyDoSubmitCommand().execute(null, "Unit", null, changes);

        assertFalse(response.toString(), response.hasRequestFailed());
        UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (java.io.Serializable) response.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
        // The visit is made at the facility the test works at.
        assertEquals(fcy, ufv.getUfvFacility());
        assertEquals(UnitCategoryEnum.STORAGE, ufv.getUfvUnit().getUnitCategory());
        // Freight kind comes out MTY even though none was given in the changes.
        assertEquals(FreightKindEnum.MTY, ufv.getUfvUnit().getUnitFreightKind());
        // A storage empty is left with no departure order item.
        assertNull(ufv.getUfvUnit().getUnitDepartureOrderItem());
    }
}
