/*
 * Checks what the ordersCreateTestData bean leaves in the store once the module has started. It
 * looks up by fixed ids the vessel, its visit at the thread's facility, the visit's details,
 * service and line, the itinerary with its routing point, and an equipment type. It then compares
 * the kept-entity count from before and after a second run. Both tests depend on the data made
 * during ModuleLauncher.start in startModule.
 */
package com.talbero.orders.business.model;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Test data population: the host's start runs the module's ordersCreateTestData bean, which leaves its vessel, visit
 * (with details and the line sharing it), itinerary and equipment type in the store; running it again reuses them.
 */
public class CreateTestDataImplTest {

    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void startModule() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stopModule() {
        _context.close();
    }

    @Test
    public void startPopulatesTheVisitOfTheVesselSharedByTheLine() {
        Vessel vessel = Vessel.findVesselById("VESSEL");
        assertNotNull("vessel made at start", vessel);
        assertEquals("DEMO VESSEL", vessel.getVesName());

        // The visit is looked up at the thread's current facility, which start leaves set.
        CarrierVisit cv = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), "VISITREF");
        assertNotNull("vessel visit made at start", cv);
        VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
        assertSame(vessel, vvd.getVvdVessel());
        assertEquals("123", vvd.getVvdIbVygNbr());
        assertEquals("CRRSRVC", vvd.getCvdService().getSrvcId());
        // The itinerary must contain this routing point; the point itself is looked up through
        // find-or-create.
        assertTrue(CarrierItinerary.findCarrierItinerary("TTX").isPointInItinerary(RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT")));

        LineOperator line = LineOperator.findLineOperatorById("INNN");
        // The visit details carry exactly one line entry, and it belongs to the line operator
        // found by id.
        assertEquals(1, vvd.getVvdVvlineSet().size());
        assertSame(line, ((VesselVisitLine) vvd.getVvdVvlineSet().iterator().next()).getVvlineBizu());
        assertNotNull("equipment type made at start", EquipType.findEquipType("4230"));
    }

    @Test
    public void runningAgainFindsWhatExistsAndMakesNothingNew() {
        // Same count before and after a full rerun means populateTestData found every entity it
        // needs and created none.
        int before = HibernateApi.getInstance().getKeptEntities().size();
        // Fetched through Roastery by the interface's BEAN_ID, the same bean the module runs at
        // start.
        ICreateTestData testData = (ICreateTestData) Roastery.getBean(ICreateTestData.BEAN_ID);
        testData.populateTestData(ContextHelper.getThreadUserContext());
        assertEquals(before, HibernateApi.getInstance().getKeptEntities().size());
    }
}
