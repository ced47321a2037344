/*
 * Tests loadListUpdate through a real SOAP client against the module's port served by the running
 * host. Each test starts the module context itself and closes it in a finally block, so the
 * context is closed even when an assertion fails. Test data is made under the system user inside a
 * PersistenceTemplate. Entities made there are passed out through one-element arrays, since the
 * anonymous Runnable can only capture final locals. Each test then calls the port with fifteen
 * positional arguments and checks the common response status. Where the test made a unit, it also
 * checks the unit's state after the call.
 */
package com.talbero.www.services.ordersservice;

import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.webservice.SoapServiceHost;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.MessageType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The load list update over SOAP: the module's port, as the host serves it from the start, called through the
 * module's service locator.
 */
public class OrdersServiceSoapBindingImplTest {

    @Test
    public void loadListUpdateSetsTheGrossWeightOfTheActiveUnit() throws Exception {
        // The context comes up inside the test rather than in a setup method, and the finally
        // block below closes it on any outcome.
        final ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // A one-element array, so run() can hand the unit it makes to the assertions after it
            // returns.
            final Unit[] unit = new Unit[1];
            new PersistenceTemplate(UserContextUtils.getSystemUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    try {
                        // Any exception from finding or creating the unit is rethrown unchecked,
                        // because Runnable.run cannot declare checked exceptions.
                        unit[0] = ((UnitManager) context.getBean("unitManager")).findOrCreatePreadvisedUnit(null, "LLUU1234567", null,
                                UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, null, null, null, DataSourceEnum.USER_LCL, null).getUfvUnit();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    // Starting at 10000 kg gives the call a value to change; the test expects
                    // 12000 afterwards.
                    unit[0].setUnitVisitState(UnitVisitStateEnum.ACTIVE);
                    unit[0].setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG, 10000.0);
                }
            });

            // Empty scope, the unit id as second argument and 12000L as the fourteenth of fifteen
            // arguments; every other argument is null.
            LoadListUpdateResponseWsType response = port(context).loadListUpdate(new ScopeCoordinateIdsWsType(), "LLUU1234567", null,
                    null, null, null, null, null, null, null, null, null, null, 12000L, null);

            assertEquals("1", response.getCommonResponse().getStatus());
            // Delta 0.0, so the stored weight must be exactly 12000.0 after the call, up from the
            // 10000.0 set above.
            assertEquals(12000.0, unit[0].getUnitGoodsAndCtrWtKg(), 0.0);
        } finally {
            context.close();
        }
    }

    @Test
    public void loadListUpdateOfAnUnknownContainerAnswersWithAllItsFailures() throws Exception {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // Nothing is created first, so the unit id, "ZZ99" (third argument) and "XXNOP"
            // (eighth argument) are all unknown; "BKG1" and "SEAL1" are passed but not asserted
            // on.
            LoadListUpdateResponseWsType response = port(context).loadListUpdate(new ScopeCoordinateIdsWsType(), "NOSU1234567", "ZZ99",
                    "BKG1", null, null, null, "XXNOP", null, null, null, "SEAL1", null, 12000L, null);

            assertEquals("3", response.getCommonResponse().getStatus());
            // Messages are joined one per line, so a failed assertion prints them all.
            StringBuilder messages = new StringBuilder();
            for (MessageType message : response.getCommonResponse().getMessageCollector().getMessages()) {
                messages.append(message.getMessage()).append('\n');
            }
            // every failure of the chain is reported: the container, its ISO type and the port
            assertTrue(messages.toString(), messages.toString().contains("NOSU1234567"));
            assertTrue(messages.toString(), messages.toString().contains("ZZ99"));
            assertTrue(messages.toString(), messages.toString().contains("XXNOP"));
        } finally {
            context.close();
        }
    }

    @Test
    public void loadListUpdateAtAFacilityBooksTheUnitOnAnUnknownBookingThere() throws Exception {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            final Unit[] unit = new Unit[1];
            new PersistenceTemplate(UserContextUtils.getSystemUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    // The facility's routing point has id LLUF; the test later expects the new
                    // booking's POL to have that point id.
                    Facility fcy = ServiceOrderTestData.workAtFacility("LLUF");
                    fcy.setFcyRoutingPoint(RoutingPoint.findOrCreateRoutingPoint("LLUF", "LLUF"));
                    unit[0] = ServiceOrderTestData.unitInYard("LLUU7654321", ServiceOrderTestData.equipType("LLU4")).getUfvUnit();
                    unit[0].setFieldValue(InventoryField.UNIT_LINE_OPERATOR, LineOperator.findOrCreateLineOperator("LLUL"));
                    unit[0].setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
                }
            });
            // Unlike the first two tests, the scope names operator, complex and facility, and the
            // facility id matches the one made above.
            ScopeCoordinateIdsWsType scope = new ScopeCoordinateIdsWsType();
            scope.setOperatorId("LLUF-OPR");
            scope.setComplexId("LLUF-CPX");
            scope.setFacilityId("LLUF");

            // LLUBKG1, the fourth argument, was never created; the test expects status "1" and a
            // booking with that number on the unit.
            LoadListUpdateResponseWsType response = port(context).loadListUpdate(scope, "LLUU7654321", null,
                    "LLUBKG1", null, null, null, null, null, null, null, null, null, null, null);

            assertEquals("1", response.getCommonResponse().getStatus());
            // The booking is reached from the unit through its primary equipment's departure order
            // item.
            Booking bkg = (Booking) unit[0].getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder();
            assertEquals("LLUBKG1", bkg.getEqboNbr());
            assertEquals("LLUF", bkg.getEqoPol().getPointId());
        } finally {
            context.close();
        }
    }

    @Test
    public void loadListUpdateOntoADepartedVesselIsRefused() throws Exception {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            final Unit[] unit = new Unit[1];
            final CarrierVisit[] planned = new CarrierVisit[1];
            new PersistenceTemplate(UserContextUtils.getSystemUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    // Visit LLDV1 of vessel LLDVSL is set DEPARTED, while a second visit, LLDV2,
                    // becomes the unit's intended outbound visit.
                    Facility fcy = ServiceOrderTestData.workAtFacility("LLDF");
                    ScopedBizUnit line = LineOperator.findOrCreateLineOperator("LLDL");
                    Vessel vessel = Vessel.createVessel("LLDVSL", "LLD0001", "LLDCS", "Left Already",
                            VesselClass.createVesselClass("LLDC", "LLDC", VesselTypeEnum.CELL), line, StowageSchemeEnum.ISO);
                    VesselVisitDetails.findOrCreateVesselVisitDetails(fcy, "LLDV1", vessel, null, null, "LLD1", "LLD1", "1")
                            .getCvdCv().setCvVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
                    planned[0] = CarrierVisit.findOrCreateVesselVisit(fcy, "LLDV2");
                    UnitFacilityVisit ufv = ServiceOrderTestData.unitInYard("LLDU1234567", ServiceOrderTestData.equipType("LLD4"));
                    ufv.setFieldValue(InventoryField.UFV_INTENDED_OB_CV, planned[0]);
                    unit[0] = ufv.getUfvUnit();
                }
            });
            ScopeCoordinateIdsWsType scope = new ScopeCoordinateIdsWsType();
            scope.setOperatorId("LLDF-OPR");
            scope.setComplexId("LLDF-CPX");
            scope.setFacilityId("LLDF");

            // Names the vessel LLDVSL (fifth argument) and "LLD1" (seventh), a value the departed
            // visit was created with.
            LoadListUpdateResponseWsType response = port(context).loadListUpdate(scope, "LLDU1234567", null,
                    null, "LLDVSL", null, "LLD1", null, null, null, null, null, null, null, null);

            assertEquals("3", response.getCommonResponse().getStatus());
            // The refused call must leave the intended outbound visit as the very same instance
            // planned before.
            assertSame(planned[0], unit[0].getUnitActiveUfvNowActive().getUfvIntendedObCv());
        } finally {
            context.close();
        }
    }

    /** The module's SOAP port where the host serves it. */
    private static OrdersServicePort port(ClassPathXmlApplicationContext inContext) throws Exception {
        // The port number is read from the host bean at run time, and the client URL is built on
        // localhost with that port and the ordersservice path.
        int port = ((SoapServiceHost) inContext.getBean("soapServiceHost")).getPort();
        return new OrdersServiceLocator().getOrdersServicePort(new URL("http://localhost:" + port + "/apex/services/ordersservice"));
    }
}
