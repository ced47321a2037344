/*
 * Posts EDI preadvise documents of type PREADVISE through the host's EDI posting layer and checks
 * the units they advise at the facility. exportPreadvise builds one export container transaction
 * for a booking number, and post wraps it in a one-element transactions document. The first test
 * posts it, checks the category and booking, then posts it again with message function D. The
 * second test sets a required temperature on a booking item beforehand and checks that the unit
 * takes it.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiCarrierVisit;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.PreadviseTransactionDocument;
import com.talbero.argo.PreadviseTransactionsDocument;
import com.talbero.argo.business.api.EdiPostingLayer;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * EDI preadvise messages (type PREADVISE) posted by the host's EDI layer through the "preadvisePoster" bean: an
 * export container advised to leave on a vessel visit with its booking (made ad hoc, as the line allows), then its preadvise deleted.
 */
public class PreadvisePosterPeaTest {

    /**
     * Opened once per class; both the finder and the EDI posting layer are looked up from it.
     */
    private static ClassPathXmlApplicationContext _context;
    private static Facility _facility;

    /**
     * The line PAEL is allowed ad hoc bookings, so a message can name a booking that does not
     * exist yet; the equipment type is created under the same id the messages give as ISO code.
     */
    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _facility = OrdersTestData.workAtFacility("PAEFCY");
        OrdersTestData.line("PAEL").setLineopBkgAdhoc(Boolean.TRUE);
        OrdersTestData.equipType("4510");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aPreadviseMessageAdvisesTheExportContainer() throws Exception {
        // The outbound vessel visit must exist before the post, because the message names it only
        // by the outbound voyage number PAEV1.
        OrdersTestData.vesselVisit("PAEV1", _facility);
        PreadviseTransactionDocument.PreadviseTransaction trans = exportPreadvise("PAEU1000001", "PAE-BKG-1");
        post(trans);

        // The unit is found as the preadvised facility visit of the container at the facility,
        // after the post has created that container.
        UnitFacilityVisit ufv = ((UnitFinder) _context.getBean("unitFinder")).findPreadvisedUnit(_facility, Equipment.findEquipment("PAEU1000001"));
        assertNotNull(ufv);
        assertEquals(UnitCategoryEnum.EXPORT, ufv.getUfvUnit().getUnitCategory());
        // The booking the message named must now be the unit's departure order, looked up by its
        // number.
        assertEquals("PAE-BKG-1", ufv.getUfvUnit().getDepartureOrder().getEqboNbr());

        // a delete (message function D) of the booking's container cancels its preadvise: it leaves the booking
        trans.setMsgFunction("D");
        // The same transaction object is posted again with only the message function changed to D.
        post(trans);
        assertNull(ufv.getUfvUnit().getDepartureOrder());
    }

    /** A dry container preadvised to a booking item that asks for -18 C takes that temperature. */
    @Test
    public void aPreadviseToABookingItemWithATemperatureGivesTheUnitThatTemperature() throws Exception {
        // The booking is made ahead of the post, on the same visit PAEV1, so the message finds it
        // instead of creating one ad hoc.
        Booking bkg = Booking.create("PAE-BKG-R", OrdersTestData.line("PAEL"), OrdersTestData.vesselVisit("PAEV1", _facility), FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, OrdersTestData.equipType("4510"));
        // Sets the item's required temperature to -18.0 and leaves the other reefer details null.
        eqoi.updateReeferDetails(null, null, null, null, Double.valueOf(-18.0), null);
        PreadviseTransactionDocument.PreadviseTransaction trans = exportPreadvise("PAEU1000002", "PAE-BKG-R");
        post(trans);

        UnitFacilityVisit ufv = ((UnitFinder) _context.getBean("unitFinder")).findPreadvisedUnit(_facility, Equipment.findEquipment("PAEU1000002"));
        // The unit is tied to the item through its primary equipment's departure order item, which
        // is where the temperature comes from.
        assertEquals(eqoi, ufv.getUfvUnit().getUnitPrimaryUe().getUeDepartureOrderItem());
        // The unit's goods must take -18.0 from the item, since the message itself carries no
        // temperature.
        assertEquals(Double.valueOf(-18.0), ufv.getUfvUnit().getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC());
    }

    /**
     * Wraps the one transaction in a transactions array inside a new document and posts it under
     * the message type PREADVISE.
     */
    private static void post(PreadviseTransactionDocument.PreadviseTransaction trans) {
        PreadviseTransactionsDocument.PreadviseTransactions transactions = new PreadviseTransactionsDocument.PreadviseTransactions();
        transactions.setPreadviseTransactionArray(new PreadviseTransactionDocument.PreadviseTransaction[]{trans});
        PreadviseTransactionsDocument doc = new PreadviseTransactionsDocument();
        doc.setPreadviseTransactions(transactions);

        ((EdiPostingLayer) _context.getBean("ediPostingLayer")).post("PREADVISE", doc);
    }

    /** An export preadvise of a 4510 FCL of line PAEL to the booking, out on visit PAEV1 at facility PAEFCY. */
    private static PreadviseTransactionDocument.PreadviseTransaction exportPreadvise(String inCtrNbr, String inBkgNbr) {
        // The message gives container number, type id, FCL status, EXPORT category and line, plus
        // facility, outbound voyage and booking number.
        PreadviseTransactionDocument.PreadviseTransaction trans = new PreadviseTransactionDocument.PreadviseTransaction();
        EdiContainer ctr = new EdiContainer();
        ctr.setContainerNbr(inCtrNbr);
        ctr.setContainerISOcode("4510");
        ctr.setContainerStatus("FCL");
        ctr.setContainerCategory("EXPORT");
        EdiOperator operator = new EdiOperator();
        operator.setOperator("PAEL");
        ctr.setContainerOperator(operator);
        trans.setEdiContainer(ctr);
        trans.setFacilityId("PAEFCY");
        EdiCarrierVisit outbound = new EdiCarrierVisit();
        EdiVesselVisit vv = new EdiVesselVisit();
        vv.setOutVoyageNbr("PAEV1");
        outbound.setEdiVesselVisit(vv);
        trans.setEdiOutboundVisit(outbound);
        EdiBooking booking = new EdiBooking();
        booking.setBookingNbr(inBkgNbr);
        trans.setEdiBooking(booking);
        return trans;
    }
}
