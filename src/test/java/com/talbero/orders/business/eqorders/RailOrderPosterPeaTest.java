/*
 * Posts EDI rail order documents of type RAILORDER through the host's EDI posting layer and checks
 * the rail order they create. railOrder builds one transaction for train RLETV1 at facility RLEFCY
 * with a single item of the given quantity, and post wraps it in a one-element transactions
 * document. The first test checks that the order links to the train visit with one item; the
 * second adds one equipment line with a quantity and checks the item's quantity.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.RailOrderTransactionDocument;
import com.talbero.argo.RailOrderTransactionsDocument;
import com.talbero.argo.ShippingLine;
import com.talbero.argo.business.api.EdiPostingLayer;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * EDI rail order messages (type RAILORDER) posted by the host's EDI layer through the "railOrderPoster" bean: the
 * rail order for the train visit, with its item.
 */
public class RailOrderPosterPeaTest {

    /**
     * Opened once per class; the EDI posting layer is looked up from it for each post.
     */
    private static ClassPathXmlApplicationContext _context;
    private static Facility _facility;
    /**
     * Created so that the line code RLEL the messages carry exists before any post.
     */
    private static LineOperator _line;

    /**
     * The facility set up here is the one the messages name by id, and the type id created here is
     * the one they give as ISO code.
     */
    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _facility = OrdersTestData.workAtFacility("RLEFCY");
        _line = OrdersTestData.line("RLEL");
        OrdersTestData.equipType("4510");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void aRailOrderMessageMakesTheRailOrderWithItsItem() throws Exception {
        // The train visit is created before the post, because the message names it only by train
        // id.
        CarrierVisit train = CarrierVisit.findOrCreateTrainVisit(_facility, "RLETV1");
        post(railOrder("EDI-RO-1", "3"));

        // Exactly one rail order must carry the number, linked to the train visit made above and
        // holding one item.
        List orders = RailOrder.findRailOrderByNbr("EDI-RO-1");
        assertEquals(1, orders.size());
        RailOrder ro = (RailOrder) orders.get(0);
        assertEquals(train, ro.getEqoTrainVisit());
        assertEquals(1, ro.getEqboOrderItems().size());
    }

    /** An item of 2 x 4510 with one container whose equipment line gives the quantity 2 keeps the quantity 2. */
    @Test
    public void anEquipmentLineQuantitySetsTheItemsQuantity() throws Exception {
        // Found or created again so that this test does not depend on the other one having made
        // the visit.
        CarrierVisit.findOrCreateTrainVisit(_facility, "RLETV1");
        RailOrderTransactionDocument.RailOrderTransaction trans = railOrder("EDI-RO-Q", "2");
        RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment eq = new RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment();
        EdiContainer ctr = new EdiContainer();
        ctr.setContainerNbr("RLEU1000001");
        ctr.setContainerISOcode("4510");
        ctr.setContainerStatus("FCL");
        eq.setEdiContainer(ctr);
        // The equipment line asks for 2, the same as the item, and the item must stay one item
        // with quantity 2 rather than gain a second.
        eq.setQuantity("2");
        trans.setEdiRailOrderEquipmentArray(new RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderEquipment[]{eq});
        post(trans);

        RailOrder ro = (RailOrder) RailOrder.findRailOrderByNbr("EDI-RO-Q").get(0);
        assertEquals(1, ro.getEqboOrderItems().size());
        assertEquals(Long.valueOf(2), ((EquipmentOrderItem) ro.getEqboOrderItems().iterator().next()).getEqoiQty());
    }

    /** A rail order message of line RLEL for train RLETV1 at facility RLEFCY, with one item of the quantity of 4510s. */
    private static RailOrderTransactionDocument.RailOrderTransaction railOrder(String inNbr, String inQty) {
        // Each message has its number, facility RLEFCY, freight kind FCL, train RLETV1, line RLEL
        // and one item whose quantity is given as text.
        RailOrderTransactionDocument.RailOrderTransaction trans = new RailOrderTransactionDocument.RailOrderTransaction();
        trans.setRailOrderNbr(inNbr);
        trans.setFacilityId("RLEFCY");
        trans.setFreightKind("FCL");
        EdiTrainVisit tv = new EdiTrainVisit();
        tv.setTrainId("RLETV1");
        trans.setEdiTrainVisit(tv);
        ShippingLine shippingLine = new ShippingLine();
        shippingLine.setShippingLineCode("RLEL");
        trans.setShippingLine(shippingLine);
        RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem item = new RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem();
        item.setISOcode("4510");
        item.setQuantity(inQty);
        trans.setEdiRailOrderItemArray(new RailOrderTransactionDocument.RailOrderTransaction.EdiRailOrderItem[]{item});
        return trans;
    }

    /**
     * Wraps the one transaction in a transactions array inside a new document and posts it under
     * the message type RAILORDER.
     */
    private static void post(RailOrderTransactionDocument.RailOrderTransaction trans) {
        RailOrderTransactionsDocument.RailOrderTransactions transactions = new RailOrderTransactionsDocument.RailOrderTransactions();
        transactions.setRailOrderTransactionArray(new RailOrderTransactionDocument.RailOrderTransaction[]{trans});
        RailOrderTransactionsDocument doc = new RailOrderTransactionsDocument();
        doc.setRailOrderTransactions(transactions);

        ((EdiPostingLayer) _context.getBean("ediPostingLayer")).post("RAILORDER", doc);
    }
}
