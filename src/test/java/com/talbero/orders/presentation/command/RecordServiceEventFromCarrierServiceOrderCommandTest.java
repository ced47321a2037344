/*
 * Checks that the record-event command, fetched from the Spring context by its bean name, records
 * a service against a carrier visit service order's vessel visit. The command takes the order's
 * key from the request context attribute baseEntityGkey rather than from its execute arguments,
 * which get an empty key array. It sets the order's carrier visit key as an attribute under the
 * carrier visit field id and opens its form once. The form's OK command submits the event, and the
 * test then checks that both the service type and the order are completed.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceType;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.orders.presentation.form.OrdRecordEventFormController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recording a service on a vessel visit from its carrier visit service order: the command (looked up by its bean
 * name) opens the record-event form on the order of the events view and hands it the order's visit; the form's
 * submit records the service on the visit, completing the order.
 */
public class RecordServiceEventFromCarrierServiceOrderCommandTest {

    /**
     * Shared by the class; the command under test is fetched from it as a bean.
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
    public void theServiceIsRecordedOnTheOrdersVisit() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("CVCMD");
        ScopedBizUnit line = ServiceOrderTestData.line("CVCL");
        CarrierVisit cv = OrdersTestData.vesselVisit("CVCMD-VV", fcy);
        // Vessel visit details are linked to the visit in both directions and saved, so the visit
        // has details to record the event on.
        VesselVisitDetails vvd = new VesselVisitDetails();
        vvd.setCvdCv(cv);
        cv.setCvCvd(vvd);
        HibernateApi.getInstance().save(vvd);
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("CVSO-CMD-1", line, line, cv);
        // A lashing service on the order, for the vessel visit entity; its status is checked after
        // recording.
        CarrierVisitServiceType lashing = CarrierVisitServiceType.findOrCreateServiceType(cvso,
                ServiceOrderTestData.service("CVC_LASHING", LogicalEntityEnum.VV));
        // Writes the set-up entities out before the command runs.
        HibernateApi.getInstance().flush();

        // The command reads the order's key from this request attribute, which is why execute
        // below passes an empty key array.
        PresentationContextUtils.getRequestContext().setAttribute("baseEntityGkey", cvso.getPrimaryKey());
        VariformUiCommand open = (VariformUiCommand) _context.getBean("recordServiceEventFromCarrierServiceOrderCommand");
        open.execute("CarrierVisitServiceOrder", new Serializable[0]);
        // The order's carrier visit key is stored under the carrier visit field's id, handing it
        // to the form.
        assertEquals(cv.getPrimaryKey(), open.getAttribute(OrdersField.CVSO_CARRIER_VISIT.getFieldId()));
        // The form was opened exactly once.
        assertEquals(1, open.getOpenCount());

        // the form ORD086 opens with its controller; OK records the event through the form's submit command
        assertTrue(open.getFormController() instanceof OrdRecordEventFormController);
        // The event type is the service's id, so the recorded event matches the lashing service
        // type.
        open.getFormController().getFormWidget(ServicesBizMetafield.EVENT_TYPE_ID).setValue("CVC_LASHING");
        // OK runs the form's submit with a null parameter map; its response is read back
        // afterwards.
        open.getOkCommand().execute((java.util.Map<String, Object>) null);
        assertTrue(open.getOkCommand() instanceof OrdRecordEventSubmitFormCommand);
        BizResponse recorded = ((OrdRecordEventSubmitFormCommand) open.getOkCommand()).getLastResponse();

        assertFalse(recorded.toString(), recorded.hasRequestFailed());
        // Recording the event completes the service type and, with it, the order.
        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, lashing.getCvsrvtypStatus());
        assertEquals(ServiceOrderStatusEnum.COMPLETED, cvso.getSrvoStatus());
    }
}
