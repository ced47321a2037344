/*
 * One booking at facility BKGSUB is driven through BookingOrderSubmitCommand. A submit without a
 * gkey creates it, and later submits with its gkey change it. After the create, the test reads the
 * number back, checks the first event in its history and opens the booking inspector to find the
 * hazard item in the hazards tab. It then submits a new number with a visit that has details, and
 * finally a change of visit alone. Each time it checks that the request did not fail and that the
 * stored fields changed.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.argo.business.model.Facility;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.services.business.event.Event;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The booking screen's submit: a new booking is created, a known one updated, through the order APIs the module
 * registers.
 */
public class BookingOrderSubmitCommandTest {

    /**
     * Set in start and closed in stop.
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
    public void aNewBookingIsCreatedThenAKnownOneUpdated() {
        Facility fcy = OrdersTestData.workAtFacility("BKGSUB");
        BookingOrderSubmitCommand command = new BookingOrderSubmitCommand();

        // The create carries the number, the line and the vessel visit as primary keys. The
        // hazards go in as an array holding one HazardItem value object of IMDG class 3.
        FieldChanges create = new FieldChanges();
        create.setFieldChange(InventoryField.EQBO_NBR, "BKG-SUBMIT-1");
        create.setFieldChange(OrdersField.EQO_LINE, OrdersTestData.line("BKL").getPrimaryKey());
        create.setFieldChange(OrdersField.EQO_VESSEL_VISIT, OrdersTestData.vesselVisit("BKGSUB-VV", fcy).getPrimaryKey());
        ValueObject hazard = new ValueObject("HazardItem");
        hazard.setFieldValue(InventoryField.HZRDI_IMDG_CLASS, ImdgClass.IMDG_3);
        create.setFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO, new ValueHolder[]{hazard});
        // A null gkey asks for a create, and the new key comes back as the response's created
        // primary key.
        BizResponse created = command.submit("Booking", null, create);
        assertFalse(created.toString(), created.hasRequestFailed());
        Serializable gkey = created.getCreatedPrimaryKey();
        assertNotNull(gkey);
        assertEquals("BKG-SUBMIT-1", FrameworkPresentationUtils.getEntityFieldValue("Booking", gkey, InventoryField.EQBO_NBR));
        Booking booking = (Booking) HibernateApi.getInstance().get(Booking.class, gkey);
        List<Event> events = ((ServicesManager) Roastery.getBean("servicesManager")).getEventHistory(booking);
        // The first event in the booking's history must be BOOKING_CREATE.
        assertEquals("BOOKING_CREATE", events.get(0).getEvntEventType().getEvnttypeId());
        // its inspector's hazards tab lists its hazard item
        VariformUiCommand inspector = new VariformUiCommand("BOOKING_INSPECTOR");
        // The inspector is executed for the booking's gkey, which gives it its tabs. The loop
        // keeps the last tab whose variform id is TABLE_BOOKING_HAZARDS_INSPECTOR.
        inspector.execute("Booking", new Serializable[]{gkey});
        VariformUiCommand hazardsTab = null;
        for (VariformUiCommand tab : inspector.getTabs()) {
            hazardsTab = "TABLE_BOOKING_HAZARDS_INSPECTOR".equals(tab.getVariformId()) ? tab : hazardsTab;
        }
        // The cast to Map selects the execute overload that takes a map.
        hazardsTab.execute((Map<String, Object>) null);
        assertEquals(1, hazardsTab.getRows().getTotalResultCount());
        // The single row's key must be that of the booking's IMDG class 3 hazard item, the one
        // given at create.
        assertEquals(booking.getEqoHazards().findHazardItem(ImdgClass.IMDG_3).getPrimaryKey(), hazardsTab.getRows().getPrimaryKey(0));

        // Submitted with the booking's gkey, so the number changes from BKG-SUBMIT-1 to
        // BKG-SUBMIT-2 on the same booking.
        FieldChanges update = new FieldChanges();
        update.setFieldChange(InventoryField.EQBO_NBR, "BKG-SUBMIT-2");
        // moved to a visit with visit details: the host's vessel finder finds them for the shared-service check
        CarrierVisit cv = OrdersTestData.vesselVisit("BKGSUB-VV2", fcy);
        VesselVisitDetails vvd = new VesselVisitDetails();
        vvd.setCvdCv(cv);
        // Details marked as a common carrier are linked both ways with the visit and saved before
        // the submit.
        vvd.setCvdIsCommonCarrier(true);
        cv.setCvCvd(vvd);
        HibernateApi.getInstance().save(vvd);
        update.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cv.getPrimaryKey());
        BizResponse updated = command.submit("Booking", gkey, update);
        assertFalse(updated.toString(), updated.hasRequestFailed());
        assertEquals("BKG-SUBMIT-2", FrameworkPresentationUtils.getEntityFieldValue("Booking", gkey, InventoryField.EQBO_NBR));
        // The booking loaded after the create now refers to the new visit.
        assertEquals(cv, booking.getEqoVesselVisit());

        // rolled to another visit: the rules see the visit the form's key names
        FieldChanges roll = new FieldChanges();
        // Only the visit changes this time, and the booking must afterwards refer to the submitted
        // primary key.
        Serializable otherVisit = OrdersTestData.vesselVisit("BKGSUB-VV2", fcy).getPrimaryKey();
        roll.setFieldChange(OrdersField.EQO_VESSEL_VISIT, otherVisit);
        BizResponse rolled = command.submit("Booking", gkey, roll);
        assertFalse(rolled.toString(), rolled.hasRequestFailed());
        assertEquals(otherVisit, FrameworkPresentationUtils.getEntityFieldValue("Booking", gkey, OrdersField.EQO_VESSEL_VISIT));
    }
}
