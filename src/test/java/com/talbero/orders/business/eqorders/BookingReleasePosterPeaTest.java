/*
 * Tests posting of a booking release message through the host's EDI layer. The test makes facility
 * RELFCY, line RELL, vessel visit RELV1, a booking hold flag type, and a release map that links
 * message type REL with EDI code 1H to that hold for bookings. A RELEASE message naming booking
 * REL-BKG-1 on that line and visit is then posted. No such booking existed before the post. The
 * test checks that the booking now exists and carries exactly the one CUSTOMS_BKG impediment.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiReleaseIdentifier;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.ReleaseTransactionsDocument;
import com.talbero.argo.ShippingLine;
import com.talbero.argo.business.api.EdiPostingLayer;
import com.talbero.argo.business.api.IImpediment;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiReleaseMap;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.services.business.rules.FlagType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A booking release message (type RELEASE) posted by the host's EDI layer through the "bookingReleasePoster" bean:
 * the release map of its EDI code puts a hold on the booking it names (made when there is none).
 */
public class BookingReleasePosterPeaTest {

    /**
     * Started once for the class and closed after its last test.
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
    public void aReleaseMessageHoldsTheBookingAsItsMapSays() throws Exception {
        // The message below refers to these by their codes RELFCY, RELL and RELV1.
        Facility facility = OrdersTestData.workAtFacility("RELFCY");
        LineOperator line = OrdersTestData.line("RELL");
        CarrierVisit cv = OrdersTestData.vesselVisit("RELV1", facility);
        // Flag type CUSTOMS_BKG with purpose HOLD, applying to bookings. The fourth argument is
        // false.
        FlagType hold = FlagType.findOrCreateFlagType("CUSTOMS_BKG", "customs hold", FlagPurposeEnum.HOLD, false, LogicalEntityEnum.BKG);
        EdiReleaseMap map = new EdiReleaseMap();
        // Message type REL and EDI code 1H are the key the release below is matched on.
        map.setEdirelmapMsgTypeId("REL");
        map.setEdirelmapEdiCode("1H");
        // The map stores the flag type by its primary key, cast to Long.
        map.setEdirelmapFlagType((Long) hold.getPrimaryKey());
        map.setEdirelmapIsHold(Boolean.TRUE);
        // Carrier match NoGuardian is the setting for this map.
        map.setEdirelmapReleaseCarrierMatch(EdiReleaseMapCarrierMatchEnum.NoGuardian);
        map.setEdirelmapAppliesTo(LogicalEntityEnum.BKG);
        // Saved before posting, so the map exists when the poster looks it up.
        HibernateApi.getInstance().save(map);

        ReleaseTransactionDocument.ReleaseTransaction release = new ReleaseTransactionDocument.ReleaseTransaction();
        release.setMsgTypeId("REL");
        release.setEdiCode("1H");
        release.setReleaseReferenceId("REF-1");
        ShippingLine ediLine = new ShippingLine();
        ediLine.setShippingLineCode("RELL");
        release.setEdiShippingLine(ediLine);
        EdiVesselVisit vv = new EdiVesselVisit();
        vv.setOutVoyageNbr("RELV1");
        release.setEdiVesselVisit(vv);
        EdiFacility ediFacility = new EdiFacility();
        ediFacility.setFacilityId("RELFCY");
        release.setVesselCallFacility(ediFacility);
        EdiReleaseIdentifier identifier = new EdiReleaseIdentifier();
        // The identifier number is the booking number to hold. No booking REL-BKG-1 exists yet, so
        // the post must create it.
        identifier.setReleaseIdentifierNbr("REL-BKG-1");
        release.setEdiReleaseIdentifierArray(new EdiReleaseIdentifier[]{identifier});
        ReleaseTransactionsDocument.ReleaseTransactions transactions = new ReleaseTransactionsDocument.ReleaseTransactions();
        transactions.setReleaseTransactionArray(new ReleaseTransactionDocument.ReleaseTransaction[]{release});
        ReleaseTransactionsDocument doc = new ReleaseTransactionsDocument();
        doc.setReleaseTransactions(transactions);
        ((EdiPostingLayer) _context.getBean("ediPostingLayer")).post("RELEASE", doc);

        // Found by number, line and visit, so the booking was made on RELL and RELV1.
        Booking bkg = Booking.findBooking("REL-BKG-1", line, cv);
        assertNotNull(bkg);
        // Impediments on the booking, with null as the service argument. Only the one hold from
        // the map must be present.
        Collection<IImpediment> holds = ((ServicesManager) _context.getBean("servicesManager")).getImpedimentsForServiceOnEntity(bkg, null);
        assertEquals(1, holds.size());
        assertEquals("CUSTOMS_BKG", holds.iterator().next().getTableUiValue());
    }
}
