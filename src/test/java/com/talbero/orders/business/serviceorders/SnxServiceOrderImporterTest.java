/*
 * The module starts once per class, and setup then binds a user at facility SNXFCY. Setup also
 * stores a WO sequence for that facility, plus the line, equipment type and three services that
 * the XML refers to. Each test hands an XML string to importSnx, which parses it with JDOM and
 * passes the root element to the importer class that the "snxImporters" map bean names for that
 * element. exportSnx creates the exporter class that the "snxExporters" map names for an entity,
 * and exports one gkey. Tests share the stored rows, so each test uses its own order numbers.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.OrdersField;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * SNX import and export of service orders, carrier visit service orders and cargo work orders, through the
 * importers and exporters the host registers for their elements and entities.
 */
public class SnxServiceOrderImporterTest {

    /**
     * Shared by all tests and helpers: set in start and closed in stop.
     */
    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        // its facility numbers its work orders from a number of its own: each facility's sequence starts at 1, and the
        // numbers must be unique among all facilities' work orders
        ArgoSequence seq = new ArgoSequence();
        seq.setSeqId("WO");
        // The sequence is scoped to the gkey of the facility that workAtFacility saves. That call
        // also binds the thread's user before the rest of setup runs.
        seq.setSeqTopologyGkey(ServiceOrderTestData.workAtFacility("SNXFCY").getFcyGkey());
        seq.setSeqNextValue(7301L);
        HibernateApi.getInstance().save(seq);
        // This is reference data the XML names by id. SNXL is the billing party and order line,
        // and SNX45 the equipment type. There is one service per entity kind: SNX_WASH for units,
        // SNX_LASHING for vessel visits and SNX_STRIP for cargo lots.
        ServiceOrderTestData.line("SNXL");
        ServiceOrderTestData.equipType("SNX45");
        ServiceOrderTestData.service("SNX_WASH", LogicalEntityEnum.UNIT);
        ServiceOrderTestData.service("SNX_LASHING", LogicalEntityEnum.VV);
        ServiceOrderTestData.service("SNX_STRIP", LogicalEntityEnum.CARGOLOT);
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aServiceOrderIsImportedWithItsItemsAndExportedBack() throws Exception {
        // One item of type SNX45 with one SNX_WASH service of quantity 2. The attribute text "2"
        // is expected back as the Long 2.
        importSnx("<service-order service-order-number='SNX-SO-1' billing-party='SNXL' order-line='SNXL' notes='wash them'>"
                + "<items><item equipment-type='SNX45'><service-types><service-type event-type='SNX_WASH' quantity='2'/>"
                + "</service-types></item></items></service-order>");
        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr("SNX-SO-1");
        assertEquals("wash them", srvo.getSrvoNotes());
        // The order has a single item with a single service type, so the first element of each
        // collection is the one imported.
        ServiceOrderItem item = (ServiceOrderItem) srvo.getSrvoItems().iterator().next();
        assertEquals(Long.valueOf(2), ((ItemServiceType) item.getItemServiceTypes().iterator().next()).getItmsrvtypQty());

        // The exporter returns a wrapping element, and the exported order is its service-order
        // child.
        Element exported = exportSnx("ServiceOrder", srvo.getSrvoGkey()).getChild("service-order");
        assertEquals("SNX-SO-1", exported.getAttributeValue("service-order-number"));
        assertEquals("SNXL", exported.getAttributeValue("order-line"));
        assertNotNull(exported.getChild("items").getChild("item").getChild("service-types").getChild("service-type"));
    }

    @Test
    public void aServiceOrderOfAnUnknownBillingPartyIsNotImported() throws Exception {
        try {
            // fail throws an AssertionError, which the BizViolation catch does not catch, so the
            // test fails if the import goes through.
            importSnx("<service-order service-order-number='SNX-SO-2' billing-party='NOSUCH'/>");
            fail("imported an order billed to an unknown party");
        } catch (BizViolation expected) {
            // Besides the exception, the rejected order must not be stored under its number.
            assertEquals(null, ServiceOrder.findServiceOrderByNbr("SNX-SO-2"));
        }
    }

    @Test
    public void aCarrierVisitServiceOrderIsImportedForItsVisitAndExportedBack() throws Exception {
        // The visit must exist before the import, since the XML names it by id and carrier mode.
        ServiceOrderTestData.vesselVisit("SNXV01");
        importSnx("<carrier-visit-service-order service-order-number='SNX-CVSO-1' carrier-visit='SNXV01' carrier-mode='VESSEL'"
                + " billing-party='SNXL' order-line='SNXL'><carrier-visit-service-types>"
                + "<carrier-visit-service-type service-type='SNX_LASHING'/></carrier-visit-service-types></carrier-visit-service-order>");
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr("SNX-CVSO-1");
        assertEquals("SNXV01", cvso.getCvsoCarrierVisit().getCvId());
        // One carrier-visit-service-type element gives one service.
        assertEquals(1, cvso.getCvsoServices().size());

        Element exported = exportSnx("CarrierVisitServiceOrder", cvso.getSrvoGkey()).getChild("carrier-visit-service-order");
        assertEquals("SNX-CVSO-1", exported.getAttributeValue("service-order-number"));
        assertEquals("SNXV01", exported.getAttributeValue("carrier-visit"));
    }

    @Test
    public void aCargoWorkOrderIsExportedWithItsItemAndImportedUnderAnotherNumberAsANewOrder() throws Exception {
        // A lot of 10 on a new bill, SNX-BL-1, for the SNXL line stored in setup.
        CargoLot lot = ServiceOrderTestData.lot("SNX-BL-1", "SNX-LOT-1", 10, ServiceOrderTestData.line("SNXL"));
        // The "strip all" argument is read back as the exported notes attribute, and is later used
        // to count the orders.
        CargoWorkOrder cwo = CargoWorkOrder.createCargoWorkOrder(ServiceOrderTestData.line("SNXL"), ServiceOrderTestData.line("SNXL"),
                null, null, "strip all", null);
        // SNX_STRIP already exists from setup, so service returns it. The item covers the whole 10
        // of the lot.
        CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, ServiceOrderTestData.service("SNX_STRIP", LogicalEntityEnum.CARGOLOT), 10.0, cwo, null);

        Element exported = exportSnx("CargoWorkOrder", cwo.getSrvoGkey()).getChild("cargo-work-order");
        assertEquals("strip all", exported.getAttributeValue("notes"));
        assertNotNull(exported.getChild("items").getChild("item"));

        // The exported element gets a new number and is serialized back to a string for importSnx.
        // Afterwards there are two work orders with the notes "strip all" and two items for the
        // lot. This shows the import made a new order and item rather than changing the exported
        // one.
        exported.setAttribute("work-order-number", "SNX-CWO-NEW");
        importSnx(new XMLOutputter().outputString(exported));
        assertEquals(2, HibernateApi.getInstance().findCountByDomainQuery(QueryUtils.createDomainQuery("CargoWorkOrder")
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NOTES, "strip all"))));
        assertEquals(2, HibernateApi.getInstance().findCountByDomainQuery(QueryUtils.createDomainQuery("CargoWorkOrderItem")
                .addDqPredicate(PredicateFactory.eq(OrdersField.CRGWOI_LOT, lot.getLotGkey()))));
    }

    private static void importSnx(String inXml) throws Exception {
        // The string is parsed with JDOM, and the importer is chosen by root element name, such as
        // "service-order" or "cargo-work-order". The importer class is created through its public
        // no-argument constructor.
        Element element = new SAXBuilder().build(new StringReader(inXml)).getRootElement();
        String importerClass = (String) ((Map) _context.getBean("snxImporters")).get(element.getName());
        ((AbstractSnxEntityImporter) Class.forName(importerClass).newInstance()).parseElement(element);
    }

    private static Element exportSnx(String inEntityName, Serializable inGkey) throws Exception {
        String exporterClass = (String) ((Map) _context.getBean("snxExporters")).get(inEntityName);
        // Exporter classes are created through their declared no-argument constructor, made
        // accessible so that a non-public one also works. Each call exports one gkey.
        Constructor constructor = Class.forName(exporterClass).getDeclaredConstructor();
        constructor.setAccessible(true);
        return ((AbstractSnxXmlExporter) constructor.newInstance()).exportEntities(new Serializable[]{inGkey});
    }
}
