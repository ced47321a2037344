/*
 * Tests posting of booking EDI through the host's EDI posting layer. Each test builds a
 * one-transaction document from a template, changes some of its fields, and posts it as BOOKING or
 * ERO. It then reads the outcome back through the orders finders or the unit finder. The context,
 * facility EDIFCY, line EDIL and ISO type 4510 are made once for the class and shared by all
 * tests. Each test uses its own order number, so tests can run in any order. Config settings
 * changed by a test are reset to null in finally blocks.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.BookingTransactionsDocument;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.RailRoad;
import com.talbero.argo.business.api.EdiPostingLayer;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.util.BizFailure;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * EDI booking messages posted by the host's EDI layer: a booking with an item and hazards, an EDO (message type
 * BOOKING, to the "bookingPoster" bean), an ERO whose empties are preadvised (message type ERO, to the
 * "equipmentReceiveOrderPoster" bean).
 */
public class BookingPosterPeaTest {

    private static ClassPathXmlApplicationContext _context;
    private static Facility _facility;
    private static LineOperator _line;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        // The facility is kept so that each test can make or reuse vessel visit EDIV1 at it.
        _facility = OrdersTestData.workAtFacility("EDIFCY");
        // Line EDIL, which the template's operator code and the finders refer to.
        _line = OrdersTestData.line("EDIL");
        // ISO type 4510 is made before any post, since every template item and equipment line
        // names it.
        OrdersTestData.equipType("4510");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aBookingMessageMakesTheBookingWithItsItemAndHazards() throws Exception {
        // The visit is kept because a booking is found again by number, line and visit.
        CarrierVisit cv = OrdersTestData.vesselVisit("EDIV1", _facility);
        BookingTransactionDocument.BookingTransaction trans = transaction(null, "EDI-BKG-1");
        EdiHazard hazard = new EdiHazard();
        hazard.setImdgClass("3");
        EdiHazard corrosive = new EdiHazard();
        corrosive.setImdgClass("8");
        // Two hazards, classes 3 and 8, on one booking.
        trans.setEdiHazardArray(new EdiHazard[]{hazard, corrosive});
        post("BOOKING", trans);

        Booking posted = Booking.findBookingByUniquenessCriteria("EDI-BKG-1", _line, cv);
        assertNotNull(posted);
        assertEquals(1, posted.getEqboOrderItems().size());
        assertNotNull(posted.getEqoHazards());
        // Both hazards land in one hazards record, with two items.
        assertEquals(2, posted.getEqoHazards().getHzrdItems().size());
        assertNotNull(posted.getEqoHazards().findHazardItem(ImdgClass.IMDG_8));
    }

    /** An update (message function U) changes the booking's item, X and D (delete) post; a delete of an unknown booking fails when set to SHOW_ERROR. */
    @Test
    public void anUpdateMessageChangesTheBookingAndADeleteOfAnUnknownOneFailsWhenSetToShowError() throws Exception {
        CarrierVisit cv = OrdersTestData.vesselVisit("EDIV1", _facility);
        // The first post creates EDI-BKG-U with the template's one item of quantity 2.
        post("BOOKING", transaction(null, "EDI-BKG-U"));
        BookingTransactionDocument.BookingTransaction update = transaction(null, "EDI-BKG-U");
        update.setMsgFunction("U");
        // Changes the template's only item from 2 to 5.
        update.getEdiBookingItemArray()[0].setQuantity("5");
        post("BOOKING", update);
        Booking posted = Booking.findBookingByUniquenessCriteria("EDI-BKG-U", _line, cv);
        // Still one item after the U post, so the update changed the existing item instead of
        // adding a second one.
        assertEquals(1, posted.getEqboOrderItems().size());
        assertEquals(Long.valueOf(5), ((EquipmentOrderItem) posted.getEqboOrderItems().iterator().next()).getEqoiQty());
        // X (items given anew) and D (the booking deleted, its items with it)
        update.setMsgFunction("X");
        // The same transaction posted again with function X, which replaces the items with the
        // ones given.
        post("BOOKING", update);
        update.setMsgFunction("D");
        post("BOOKING", update);
        // After D, the booking can no longer be found.
        assertNull(Booking.findBookingByUniquenessCriteria("EDI-BKG-U", _line, cv));

        // With SHOW_ERROR, a delete naming a booking that does not exist must throw BizFailure
        // rather than pass without effect.
        Config.setSetting(ArgoConfig.BKG_MATCHING_VESSEL_VISIT_NOT_FOUND.getConfigId(), "SHOW_ERROR");
        try {
            BookingTransactionDocument.BookingTransaction delete = transaction(null, "EDI-BKG-NONE");
            delete.setMsgFunction("D");
            post("BOOKING", delete);
            fail("a delete of an unknown booking posted");
        } catch (BizFailure e) {
            // The failure's text must name the missing booking number.
            assertTrue(e.toString(), String.valueOf(e).contains("EDI-BKG-NONE"));
        } finally {
            // Reset in finally, so the setting is cleared whether or not the post threw.
            Config.setSetting(ArgoConfig.BKG_MATCHING_VESSEL_VISIT_NOT_FOUND.getConfigId(), null);
        }
    }

    @Test
    public void anEdoMessageMakesTheEdo() throws Exception {
        OrdersTestData.vesselVisit("EDIV1", _facility);
        // post returns what the EDI layer returns, here the EDO it made.
        Object posted = post("BOOKING", transaction("EDO", "EDI-EDO-1"));

        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder("EDI-EDO-1", _line);
        // The posted result and the EDO found by number and line are the same instance.
        assertSame(edo, posted);
        assertEquals(1, edo.getEqboOrderItems().size());
    }

    /** An EDO message with only an equipment line reserves the empty on the EDO's matching item, which takes the line's quantity. */
    @Test
    public void anEdoEquipmentLineWithoutItemsReservesOnTheMatchingItem() throws Exception {
        OrdersTestData.vesselVisit("EDIV1", _facility);
        // The first post creates EDO EDI-EDO-2 with the template item of quantity 2.
        post("BOOKING", transaction("EDO", "EDI-EDO-2"));
        // A 4510 unit in the yard, made empty and not verified for load, so it can be reserved
        // against the EDO.
        UnitFacilityVisit ufv = OrdersTestData.unitInYard("EDIU1000003", OrdersTestData.equipType("4510"));
        ufv.setUfvVerifiedForLoad(Boolean.FALSE);
        Unit unit = ufv.getUfvUnit();
        unit.setUnitFreightKind(FreightKindEnum.MTY);
        BookingTransactionDocument.BookingTransaction trans = transaction("EDO", "EDI-EDO-2");
        // No items in the second message, so only the equipment line can affect the EDO's item.
        trans.setEdiBookingItemArray(new BookingTransactionDocument.BookingTransaction.EdiBookingItem[0]);
        trans.setEdiBookingEquipmentArray(new BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[]{equipmentLine("EDIU1000003", "3")});
        post("BOOKING", trans);

        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder("EDI-EDO-2", _line);
        // The equipment line matched the existing item instead of adding one.
        assertEquals(1, edo.getEqboOrderItems().size());
        EquipmentOrderItem eqoi = (EquipmentOrderItem) edo.getEqboOrderItems().iterator().next();
        // The item's quantity becomes the line's 3 instead of staying at the 2 it was created
        // with.
        assertEquals(Long.valueOf(3), eqoi.getEqoiQty());
        // The yard unit named in the equipment line is now reserved on that item.
        assertTrue(eqoi.getOrderItemReservedUnits().contains(unit));
    }

    @Test
    public void anEroMessagePreadvisesItsEmpties() throws Exception {
        OrdersTestData.vesselVisit("EDIV1", _facility);
        // ERO messages go to the receive-order poster. The container carries operator EDIL and ISO
        // 4510.
        BookingTransactionDocument.BookingTransaction trans = transaction("ERO", "EDI-ERO-1");
        BookingTransactionDocument.BookingTransaction.EdiBookingEquipment eq = new BookingTransactionDocument.BookingTransaction.EdiBookingEquipment();
        EdiContainer ctr = new EdiContainer();
        ctr.setContainerNbr("EDIU1000001");
        ctr.setContainerISOcode("4510");
        EdiOperator ctrOperator = new EdiOperator();
        ctrOperator.setOperator("EDIL");
        ctr.setContainerOperator(ctrOperator);
        eq.setEdiContainer(ctr);
        trans.setEdiBookingEquipmentArray(new BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[]{eq});
        post("ERO", trans);

        EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria("EDI-ERO-1", _line);
        assertNotNull(ero);
        // The unit finder reports one unit advised for the new ERO: the container from the
        // equipment line.
        assertEquals(1, ((com.talbero.inventory.business.api.UnitFinder) _context.getBean("unitFinder")).findUnitsAdvisedForOrder(ero).size());
    }

    /** An equipment line's quantity sets the quantity of the booking item it matches: 3 sent stays 3. */
    @Test
    public void anEquipmentLineQuantitySetsTheMatchedItemsQuantity() throws Exception {
        CarrierVisit cv = OrdersTestData.vesselVisit("EDIV1", _facility);
        BookingTransactionDocument.BookingTransaction trans = transaction(null, "EDI-BKG-Q");
        // The equipment line says 3, while the template item says 2.
        trans.setEdiBookingEquipmentArray(new BookingTransactionDocument.BookingTransaction.EdiBookingEquipment[]{equipmentLine("EDIU1000002", "3")});
        // BKG_UPDATE_CONTAINERS is "true" only for this post and is cleared in finally, even if
        // the post throws.
        Config.setSetting(ArgoConfig.BKG_UPDATE_CONTAINERS.getConfigId(), "true");
        try {
            post("BOOKING", trans);
        } finally {
            Config.setSetting(ArgoConfig.BKG_UPDATE_CONTAINERS.getConfigId(), null);
        }

        Booking posted = Booking.findBookingByUniquenessCriteria("EDI-BKG-Q", _line, cv);
        assertEquals(1, posted.getEqboOrderItems().size());
        // The item ends at 3, so the equipment line's quantity overrode the item's 2.
        assertEquals(Long.valueOf(3), ((EquipmentOrderItem) posted.getEqboOrderItems().iterator().next()).getEqoiQty());
    }

    /** An ERO that names its line only as the train operator is posted for that line. */
    @Test
    public void anEroMessageNamingItsLineOnlyAsTheTrainOperatorIsPostedForThatLine() throws Exception {
        OrdersTestData.vesselVisit("EDIV1", _facility);
        BookingTransactionDocument.BookingTransaction trans = transaction("ERO", "EDI-ERO-T");
        // The line operator is removed, so the train operator's railroad code EDIL is the only
        // thing naming the line.
        trans.setLineOperator(null);
        RailRoad trainOperator = new RailRoad();
        trainOperator.setRailRoadCode("EDIL");
        EdiTrainVisit tv = new EdiTrainVisit();
        tv.setTrainOperator(trainOperator);
        trans.setEdiTrainVisit(tv);
        post("ERO", trans);

        // The ERO is found under line EDIL, so the railroad code was resolved to that line.
        assertNotNull(EquipmentReceiveOrder.findEroByUniquenessCriteria("EDI-ERO-T", _line));
    }

    /** A booking message of the type for the number: line EDIL, vessel visit EDIV1, facility EDIFCY, one item of 2 x 4510. */
    private static BookingTransactionDocument.BookingTransaction transaction(String inType, String inNbr) {
        // inType null leaves the booking type unset; the tests pass "EDO" or "ERO" for the other
        // message kinds. Quantities and codes are strings, as the message carries them.
        BookingTransactionDocument.BookingTransaction trans = new BookingTransactionDocument.BookingTransaction();
        trans.setEdiBookingType(inType);
        EdiBooking booking = new EdiBooking();
        booking.setBookingNbr(inNbr);
        booking.setFreightKind("FCL");
        trans.setEdiBooking(booking);
        EdiOperator operator = new EdiOperator();
        operator.setOperator("EDIL");
        trans.setLineOperator(operator);
        EdiVesselVisit vv = new EdiVesselVisit();
        vv.setOutVoyageNbr("EDIV1");
        trans.setEdiVesselVisit(vv);
        EdiFacility loadFacility = new EdiFacility();
        loadFacility.setFacilityId("EDIFCY");
        trans.setLoadFacility(loadFacility);
        BookingTransactionDocument.BookingTransaction.EdiBookingItem item = new BookingTransactionDocument.BookingTransaction.EdiBookingItem();
        item.setISOcode("4510");
        item.setQuantity("2");
        trans.setEdiBookingItemArray(new BookingTransactionDocument.BookingTransaction.EdiBookingItem[]{item});
        return trans;
    }

    /** An equipment line of the 4510 container with the quantity. */
    private static BookingTransactionDocument.BookingTransaction.EdiBookingEquipment equipmentLine(String inCtrNbr, String inQty) {
        // Unlike the ERO test's container, this one has no operator set.
        BookingTransactionDocument.BookingTransaction.EdiBookingEquipment eq = new BookingTransactionDocument.BookingTransaction.EdiBookingEquipment();
        EdiContainer ctr = new EdiContainer();
        ctr.setContainerNbr(inCtrNbr);
        ctr.setContainerISOcode("4510");
        eq.setEdiContainer(ctr);
        eq.setQuantity(inQty);
        return eq;
    }

    /**
     * Wraps the one transaction in a transactions document and posts it through the
     * ediPostingLayer bean under the given message type.
     */
    private static Object post(String inMessageType, BookingTransactionDocument.BookingTransaction inTrans) {
        BookingTransactionsDocument.BookingTransactions transactions = new BookingTransactionsDocument.BookingTransactions();
        transactions.setBookingTransactionArray(new BookingTransactionDocument.BookingTransaction[]{inTrans});
        BookingTransactionsDocument doc = new BookingTransactionsDocument();
        doc.setBookingTransactions(transactions);
        return ((EdiPostingLayer) _context.getBean("ediPostingLayer")).post(inMessageType, doc);
    }
}
