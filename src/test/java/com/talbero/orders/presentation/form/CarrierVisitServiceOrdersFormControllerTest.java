/*
 * Creates a vessel visit whose details hold fixed ETA and ETD dates, and saves those details. It
 * then builds the form with the carrier visit, start date and completion date fields, initialises
 * it and sets only the visit widget. The assertions expect that one change to fill both date
 * widgets from the visit's details.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The carrier visit service order form: choosing the visit fills the start and completion dates with its ETA and ETD.
 */
public class CarrierVisitServiceOrdersFormControllerTest {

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
    public void theVisitsEtaAndEtdFillTheDates() {
        Facility fcy = OrdersTestData.workAtFacility("CVSOF");
        CarrierVisit cv = OrdersTestData.vesselVisit("CVSOF-VV", fcy);
        VesselVisitDetails vvd = new VesselVisitDetails();
        vvd.setCvdCv(cv);
        // Times in milliseconds; the ETD is 86,400,000 ms (one day) after the ETA, so swapped
        // dates would fail the assertions.
        vvd.setCvdETA(new Date(1000000000000L));
        vvd.setCvdETD(new Date(1000086400000L));
        // Both sides of the link are set, visit to details and details to visit, before the
        // details are saved.
        cv.setCvCvd(vvd);
        HibernateApi.getInstance().save(vvd);

        CarrierVisitServiceOrdersFormController form = new CarrierVisitServiceOrdersFormController();
        // The fields are added before initForm, and their widgets are looked up by these same ids
        // afterwards.
        form.setEntityName("CarrierVisitServiceOrder");
        for (MetafieldId field : new MetafieldId[]{OrdersField.CVSO_CARRIER_VISIT, OrdersField.SRVO_START_DATE, OrdersField.SRVO_COMPLETION_DATE}) {
            form.addFieldUsage(new FieldUsage(field));
        }
        form.initForm();
        // The visit is set by primary key, as a chooser widget would set it; nothing else is set
        // on the form.
        form.getFormWidget(OrdersField.CVSO_CARRIER_VISIT).setValue(cv.getPrimaryKey());

        assertEquals(vvd.getCvdETA(), form.getFormWidget(OrdersField.SRVO_START_DATE).getValue());
        assertEquals(vvd.getCvdETD(), form.getFormWidget(OrdersField.SRVO_COMPLETION_DATE).getValue());
    }
}
