/*
 * Tests carrier visit service orders through the serviceOrderManager and servicesManager beans. An
 * order for a vessel visit lists service types. Each event recorded on the visit, passed to
 * updateServiceOrderStatus, completes the matching type. The order turns COMPLETED only when all
 * of its types are done. A service meant for another kind of entity is refused twice: when it is
 * added to the order, and when its event is used to update the order.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Carrier visit service orders: services ordered for a vessel visit, completed by the events recorded on it.
 */
public class CarrierVisitServiceOrderTest {

    private static ClassPathXmlApplicationContext _context;
    private static ServiceOrderManager _manager;
    private static ServicesManager _services;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        ServiceOrderTestData.workAtFacility("CVFCY");
        _manager = (ServiceOrderManager) _context.getBean("serviceOrderManager");
        // servicesManager records the events, and serviceOrderManager applies them to the order.
        _services = (ServicesManager) _context.getBean("servicesManager");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void theOrderIsCompletedWhenEachOfItsServicesIsRecordedOnTheVisit() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("CVL1");
        VisitDetails vvd = ServiceOrderTestData.vesselVisit("CVV001");
        EventType lashing = ServiceOrderTestData.service("CV_LASHING", LogicalEntityEnum.VV);
        EventType tally = ServiceOrderTestData.service("CV_TALLY", LogicalEntityEnum.VV);
        // The order is found or created by its number and the two business units, for the visit's
        // carrier visit.
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("CVSO-1", line, line, vvd.getCvdCv());
        CarrierVisitServiceType lashingType = CarrierVisitServiceType.findOrCreateServiceType(cvso, lashing);
        CarrierVisitServiceType tallyType = CarrierVisitServiceType.findOrCreateServiceType(cvso, tally);
        // Flushes so that the order and its service types are in the store before events are
        // recorded and the order is looked up by gkey.
        HibernateApi.getInstance().flush();

        // The service is recorded on the vessel visit details, for the line.
        IEvent lashed = _services.recordEvent(lashing, null, null, null, line, vvd, null);
        _manager.updateServiceOrderStatus(lashed, cvso.getSrvoGkey(), vvd);
        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, lashingType.getCvsrvtypStatus());
        // One of the two types is done, so the order is INPROGRESS rather than COMPLETED.
        assertEquals(ServiceOrderStatusEnum.INPROGRESS, cvso.getSrvoStatus());

        _manager.updateServiceOrderStatus(_services.recordEvent(tally, null, null, null, line, vvd, null), cvso.getSrvoGkey(), vvd);
        assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, tallyType.getCvsrvtypStatus());
        // Once both types are COMPLETED, the order is COMPLETED.
        assertEquals(ServiceOrderStatusEnum.COMPLETED, cvso.getSrvoStatus());
    }

    @Test
    public void aRailServiceIsNotAcceptedOnAVesselVisit() throws BizViolation {
        ScopedBizUnit line = ServiceOrderTestData.line("CVL1");
        VisitDetails vvd = ServiceOrderTestData.vesselVisit("CVV002");
        // Built for rail visits (RV) while the order is on a vessel visit, so the entity types do
        // not match.
        final EventType railWork = ServiceOrderTestData.service("CV_RAIL_WORK", LogicalEntityEnum.RV);
        final CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("CVSO-2", line, line, vvd.getCvdCv());
        HibernateApi.getInstance().flush();
        // the new service is validated when it is kept: refused, and not kept
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invokeRunnable(new Runnable() {
            public void run() {
                CarrierVisitServiceType.findOrCreateServiceType(cvso, railWork);
            }
        });
        assertTrue(mc.toString(), mc.containsMessage(OrdersPropertyKeys.ORD_CANNOT_APPLY_EVENT_LOGICAL_ENTITY_TYPE_MISMTACH));
        try {
            // Recording the rail event and applying it to the order throws BizViolation, and the
            // order stays NEW.
            _manager.updateServiceOrderStatus(_services.recordEvent(railWork, null, null, null, line, vvd, null), cvso.getSrvoGkey(), vvd);
            fail("a rail service completed a vessel visit's order");
        } catch (BizViolation expected) {
            assertEquals(ServiceOrderStatusEnum.NEW, cvso.getSrvoStatus());
        }
    }
}
