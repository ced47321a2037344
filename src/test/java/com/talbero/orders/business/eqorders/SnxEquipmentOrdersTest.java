/*
 * Tests SNX export and import of bookings, equipment delivery, loadout and receive orders, and
 * equipment-type groups. Most tests export an order, change its number in the exported text, and
 * import that text to make a copy. They then export the copy and compare it with the original
 * text, with the number swapped and the created dates removed. The Spring context, facility, line
 * operator and equipment type are made once before all tests and shared by them. Other tests cover
 * a failed import that must leave no booking, the port-of-load name, expected empties, repeated
 * group imports and a unit assigned to a booking.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * SNX export and import of the equipment orders and equipment-type groups: what one exports, imported under another
 * number, makes one that exports the same; a unit assigned to a booking by SNX is exported with its order.
 */
public class SnxEquipmentOrdersTest {

    /**
     * Started once for the whole class and closed after the last test, so entities made by one
     * test remain for the later ones.
     */
    private static ClassPathXmlApplicationContext _context;
    private static Facility _facility;
    private static LineOperator _line;
    private static EquipType _eqType;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        // The ids given here reappear in the hand-written XML below: "SNXFCY" as a facility
        // attribute and "SNXL" as a line attribute.
        _facility = OrdersTestData.workAtFacility("SNXFCY");
        _line = OrdersTestData.line("SNXL");
        // "SX45" is the type id that the failing import swaps for the unknown "SXNO".
        _eqType = OrdersTestData.equipType("SX45");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void bookingWithItemRoundTrips() throws Exception {
        CarrierVisit cv = OrdersTestData.vesselVisit("SNXV1", _facility);
        Booking bkg = Booking.create("SNX-BKG-1", _line, cv, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem.createOrderItem(bkg, 2L, _eqType);

        // Exports SNX-BKG-1, imports the text as SNX-BKG-2 and returns the original export, which
        // serves as the expected text below.
        String exported = roundTrip(new SnxBookingExporterPea(), new SnxBookingImporter(), bkg, "SNX-BKG-1", "SNX-BKG-2");

        Booking copy = Booking.findBookingByUniquenessCriteria("SNX-BKG-2", _line, cv);
        // The exported XML is the failure message, so a missing copy shows what was imported.
        assertNotNull(exported, copy);
        assertEquals(1, copy.getEqboOrderItems().size());
        // The number is swapped in the original text so that, apart from created dates, only the
        // number may differ from the copy's export.
        assertEquals(withoutCreatedDates(exported.replace("SNX-BKG-1", "SNX-BKG-2")), withoutCreatedDates(export(new SnxBookingExporterPea(), copy)));

        // an import that fails at its item (an unknown equipment type) leaves nothing: the booking it made is gone too
        final Element bad = new SAXBuilder().build(new StringReader(exported.replace("SNX-BKG-1", "SNX-BKG-4")
                .replace("\"SX45\"", "\"SXNO\""))).getRootElement();
        // The importer's BizViolation is rethrown wrapped in a BizFailure so that it leaves
        // doInTransaction. The test then expects the template to report it in the returned
        // collector rather than let it escape.
        com.talbero.framework.util.message.MessageCollector mc = new com.talbero.framework.persistence.hibernate.PersistenceTemplate(
                com.talbero.argo.ContextHelper.getThreadUserContext()).invoke(new com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    // The booking element is the first child of the snx root.
                    new SnxBookingImporter().parseElement((Element) bad.getChildren().get(0));
                } catch (com.talbero.framework.util.BizViolation bv) {
                    throw com.talbero.framework.util.BizFailure.wrap(bv);
                }
            }
        });
        org.junit.Assert.assertTrue(exported, mc.hasError());
        // The booking the failed import began must not be findable after the failure.
        org.junit.Assert.assertNull(Booking.findBookingByUniquenessCriteria("SNX-BKG-4", _line, cv));
    }

    @Test
    public void bookingIsExportedWithThePlaceNameOfItsPortOfLoad() throws Exception {
        RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("SNXHAM", "DEHAM");
        // The place name is set on the routing point's UN location, and the export must carry it
        // as the pol-name attribute.
        pol.getPointUnLoc().setUnlocPlaceName("Hamburg");
        pol.getPointUnLoc().getUnlocCntry().setCntryName("Germany");
        Booking bkg = Booking.create("SNX-BKG-5", _line, OrdersTestData.vesselVisit("SNXV5", _facility), FreightKindEnum.FCL, pol, null, null);

        Element snx = new SAXBuilder().build(new StringReader(export(new SnxBookingExporterPea(), bkg))).getRootElement();
        assertEquals("Hamburg", ((Element) snx.getChildren().get(0)).getAttributeValue("pol-name"));
    }

    @Test
    public void edoRoundTrips() throws Exception {
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("SNX-EDO-1", _line, null, null, _facility);
        EquipmentOrderItem.createOrderItem(edo, 3L, _eqType);

        String exported = roundTrip(new SnxEquipmentDeliveryOrderExporter(), new SnxEquipmentDeliveryOrderImporter(), edo, "SNX-EDO-1", "SNX-EDO-2");

        // Delivery orders are looked up by number and line only.
        EquipmentDeliveryOrder copy = EquipmentDeliveryOrder.findEquipmentDeliveryOrder("SNX-EDO-2", _line);
        assertEquals(withoutCreatedDates(exported.replace("SNX-EDO-1", "SNX-EDO-2")), withoutCreatedDates(export(new SnxEquipmentDeliveryOrderExporter(), copy)));
    }

    @Test
    public void eloRoundTrips() throws Exception {
        CarrierVisit cv = OrdersTestData.vesselVisit("SNXV2", _facility);
        EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("SNX-ELO-1", _line, cv,
                RoutingPoint.findOrCreateRoutingPoint("SNXPOL", "SNXPL"), RoutingPoint.findOrCreateRoutingPoint("SNXPOD", "SNXPD"));
        EquipmentOrderItem.createOrderItem(elo, 1L, _eqType);

        String exported = roundTrip(new SnxEquipmentLoadoutOrderExporter(), new SnxEquipmentLoadoutOrderImporter(), elo, "SNX-ELO-1", "SNX-ELO-2");

        EquipmentLoadoutOrder copy = EquipmentLoadoutOrder.findEquipmentLoadoutOrder("SNX-ELO-2", _line);
        assertEquals(withoutCreatedDates(exported.replace("SNX-ELO-1", "SNX-ELO-2")), withoutCreatedDates(export(new SnxEquipmentLoadoutOrderExporter(), copy)));
    }

    @Test
    public void eroRoundTrips() throws Exception {
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.create("SNX-ERO-1", _line, FreightKindEnum.MTY);
        // The facility is set after creation because create takes only number, line and freight
        // kind.
        ero.setEqoFacility(_facility);
        EquipmentOrderItem.createOrderItem(ero, 2L, _eqType);

        String exported = roundTrip(new SnxEquipmentReceiveOrderExporter(), new SnxEquipmentReceiveOrderImporter(), ero, "SNX-ERO-1", "SNX-ERO-2");

        EquipmentReceiveOrder copy = EquipmentReceiveOrder.findEroByUniquenessCriteria("SNX-ERO-2", _line);
        assertEquals(withoutCreatedDates(exported.replace("SNX-ERO-1", "SNX-ERO-2")), withoutCreatedDates(export(new SnxEquipmentReceiveOrderExporter(), copy)));
    }

    @Test
    public void eroItemGivenBySizeTypeHeightPreadvisesItsExpectedEmpties() throws Exception {
        // The item names no equipment type, only size, ISO group and height, and lists a single
        // expected empty although its quantity is 2.
        Element snx = new SAXBuilder().build(new StringReader("<snx><equipment-receive-order number=\"SNX-ERO-3\" line=\"SNXL\" facility=\"SNXFCY\">"
                + "<items><item quantity=\"2\" eq-size=\"NOM40\" eq-iso-group=\"GP\" eq-height=\"NOM96\"><expected-empty-containers>"
                + "<expected-empty-container equip-number=\"SNXU3000001\"/></expected-empty-containers></item></items>"
                + "</equipment-receive-order></snx>")).getRootElement();
        new SnxEquipmentReceiveOrderImporter().parseElement((Element) snx.getChildren().get(0));

        EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria("SNX-ERO-3", _line);
        // The expected empty given in the import must come back in the order's export.
        assertTrue(export(new SnxEquipmentReceiveOrderExporter(), ero).contains("equip-number=\"SNXU3000001\""));
    }

    @Test
    public void eqTypeGroupRoundTrips() throws Exception {
        EqTypeGroup group = EqTypeGroup.createEqTypeGroup("SNXGRP1", EqTypeGroupKindEnum.DISPATCH, _line);
        group.addGroupItem(EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM96);

        String exported = export(new SnxEqTypeGroupExporter(), group);
        Element snx = new SAXBuilder().build(new StringReader(exported.replace("SNXGRP1", "SNXGRP2"))).getRootElement();
        new SnxEqTypeGroupImporter().parseElement((Element) snx.getChildren().get(0));

        // Found by id. The comparison below fails if the import did not make SNXGRP2, because a
        // group made here would have the RECEIVE kind and no line instead of the exported DISPATCH
        // and SNXL.
        EqTypeGroup copy = EqTypeGroup.findOrCreateEqTypeGroup("SNXGRP2", EqTypeGroupKindEnum.RECEIVE, null);
        assertEquals(withoutCreatedDates(exported.replace("SNXGRP1", "SNXGRP2")), withoutCreatedDates(export(new SnxEqTypeGroupExporter(), copy)));
    }

    @Test
    public void eqTypeGroupWithAnItemWithoutHeightImportsAgain() throws Exception {
        // The single item has no eq-height attribute.
        String xml = "<snx><eq-type-group id=\"SNXGRP3\" direction=\"DISPATCH\" line=\"SNXL\"><eq-type-group-items>"
                + "<eq-type-group-item size=\"NOM40\" iso-group=\"GP\"/></eq-type-group-items></eq-type-group></snx>";
        // The same group is imported twice, so the second import must find the existing item
        // instead of adding another, which the count of one below checks.
        for (int i = 0; i < 2; i++) {
            new SnxEqTypeGroupImporter().parseElement((Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().getChildren().get(0));
        }

        assertEquals(1, EqTypeGroup.findEqTypeGroupById("SNXGRP3").getEqTypes().size());
    }

    @Test
    public void unitAssignedToABookingIsExportedWithItsOrder() throws Exception {
        CarrierVisit cv = OrdersTestData.vesselVisit("SNXV3", _facility);
        Booking bkg = Booking.create("SNX-BKG-3", _line, cv, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, _eqType);
        com.talbero.inventory.business.units.Unit unit = OrdersTestData.unitInYard("SNXU1000001", _eqType).getUfvUnit();
        // Freight kind, category and line are set to match the FCL booking of line SNXL that the
        // unit is assigned to.
        unit.setUnitFreightKind(FreightKindEnum.FCL);
        unit.setUnitCategory(com.talbero.argo.business.atoms.UnitCategoryEnum.EXPORT);
        unit.updateLineOperator(_line);

        // Here the root element is itself the assignment and is passed directly, unlike the other
        // imports, which take the root's first child.
        Element snx = new SAXBuilder().build(new StringReader("<unit-assign-to-booking><unit-identity id=\"SNXU1000001\"/>"
                + "<booking id=\"SNX-BKG-3\" line=\"SNXL\"/></unit-assign-to-booking>")).getRootElement();
        new SnxUnitAssignToBookingImporter().parseElement(snx);

        assertEquals(bkg, unit.getDepartureOrder());
        // The order exporter is keyed by the order item's gkey and yields the item's order, so its
        // id is the booking number.
        Element order = new SnxUnitOrderExporterPea().createEntityElement(eqoi.getEqboiGkey());
        assertEquals("SNX-BKG-3", order.getAttributeValue("id"));
    }

    /**
     * String.replace swaps every literal occurrence of inNbr, so any other text containing the
     * number changes too. Only the root's first child is imported. The returned text is the export
     * from before the swap.
     */
    private static String roundTrip(AbstractSnxXmlExporter inExporter, AbstractSnxEntityImporter inImporter, HibernatingEntity inOrder,
                                    String inNbr, String inCopyNbr) throws Exception {
        String exported = export(inExporter, inOrder);
        Element snx = new SAXBuilder().build(new StringReader(exported.replace(inNbr, inCopyNbr))).getRootElement();
        inImporter.parseElement((Element) snx.getChildren().get(0));
        return exported;
    }

    /** The copy is made at import time, a second or so after the original. */
    private static String withoutCreatedDates(String inSnx) {
        // Drops each attribute written as ` created-date="..."`, including its leading space, so
        // the text left has no trace of it.
        return inSnx.replaceAll(" created-date=\"[^\"]*\"", "");
    }

    private static String export(AbstractSnxXmlExporter inExporter, HibernatingEntity inOrder) {
        // Exports the one entity by its primary key and writes it with XMLOutputter's default
        // format, so both sides of a comparison use the same layout.
        return new XMLOutputter().outputString(inExporter.exportEntities(new Serializable[]{inOrder.getPrimaryKey()}));
    }
}
