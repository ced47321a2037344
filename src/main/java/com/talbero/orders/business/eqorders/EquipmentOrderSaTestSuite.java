/*
 * JUnit 3 tests for equipment orders and their items, including bookings, receive orders and
 * delivery orders, run against a database through persistence sessions. Most tests open a session
 * with startHibernateAtYard1111 or sessionForYard1111 and purge rows left by earlier runs under
 * fixed order, line and visit ids. They then create fresh entities and end the session to commit,
 * before reloading by gkey in a new session so the assertions see stored state. Gkeys of created
 * entities are kept in instance fields, and tearDown reloads the ones still set and deletes them
 * in its own transaction. One test opens no session at all and checks freight kind compatibility
 * on an unsaved order.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

/**
 * The tests rely on inherited helpers such as createBooking, purgeBooking, purgeCarrierVisit,
 * createTestVesselVisit, makeUfv and the session starters, and on the inherited _hibernateApi
 * field.
 */
public class EquipmentOrderSaTestSuite extends AbstractOrdersTestCase {
    private static final Logger LOGGER = Logger.getLogger(EquipmentOrderSaTestSuite.class);

    /**
     * These are gkeys of entities a test created. tearDown deletes the vessel visit, the order and
     * the first two items when their keys are set. The facility test uses _eroGkey and _edoGkey to
     * reload its orders in later sessions.
     */
    private Serializable _vvGkey;
    private Serializable _orderGkey;
    private Serializable _eqoiGkey1;
    private Serializable _eqoiGkey2;
    private Serializable _eqoiGkey3;
    private Serializable _eqoiGkey4;
    private Serializable _eqoiGkey5;
    private Serializable _eqoiGkey6;
    private Serializable _eroGkey;
    private Serializable _edoGkey;

    /**
     * This is the JUnit 3 constructor; the name it is given selects which test method the instance
     * runs.
     */
    public EquipmentOrderSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Builds a suite from every public method whose name starts with test, found by reflection.
     */
    public static Test suite() {
        return new TestSuite(EquipmentOrderSaTestSuite.class);
    }

    @Override
    protected void tearDown() throws Exception {
        // The base teardown runs first. The deletes below then run in their own transaction,
        // through the session returned by sessionForYard1111.
        super.tearDown();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Items are deleted before the order they were created under, and the order before
                // the vessel visit it was created with. Each gkey is cleared once its row is
                // deleted, so a second call skips it.
                if (_eqoiGkey1 != null) {
                    EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, _eqoiGkey1);
                    ArgoUtils.carefulDelete(eqoi);
                    LOGGER.info("Equipment order item deleted...");
                    _eqoiGkey1 = null;
                }
                if (_eqoiGkey2 != null) {
                    EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, _eqoiGkey2);
                    ArgoUtils.carefulDelete(eqoi);
                    LOGGER.info("Equipment order item 2 deleted...");
                    _eqoiGkey2 = null;
                }
                if (_orderGkey != null) {
                    EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _orderGkey);
                    ArgoUtils.carefulDelete(order);
                    _orderGkey = null;
                }

                if (_vvGkey != null) {
                    CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vvGkey);
                    ArgoUtils.carefulDelete(cv);
                    _vvGkey = null;
                }
            }
        });
    }

    /**
     * Test the calculation of validity of a freight kind given what is currently on the order
     */
    public void testIsFreightKindValidForEqo() {

        // This order is never saved and the test opens no session, so only the result of
        // isFreightKindValidForEqo on in-memory fields is checked.
        EquipmentOrder order = new EquipmentOrder();

        // Blank freight kind on the order should always return true since it can take any freight kind sent in
        order.setEqoEqStatus(null);
        // Expected table: a null order kind accepts any entered kind. FCL and LCL each accept both
        // FCL and LCL. MTY and BBK each accept only themselves.
        assertTrue("Expected true for both freight kinds = null", order.isFreightKindValidForEqo(null));
        assertTrue("Expected true for order fk = null", order.isFreightKindValidForEqo(FreightKindEnum.FCL));

        // If freightKind on the order is not blank, matching freight kinds return true
        order.setEqoEqStatus(FreightKindEnum.FCL);
        assertTrue("Expected true for order fk = fcl, entered fcl", order.isFreightKindValidForEqo(FreightKindEnum.FCL));
        // Interesting case, since passing an LCL qty, when the EQO is already FCL should only return true
        assertTrue("Expected true for order fk = fcl, entered lcl", order.isFreightKindValidForEqo(FreightKindEnum.LCL));

        assertFalse("Expected false for order fk = fcl, entered mty", order.isFreightKindValidForEqo(FreightKindEnum.MTY));
        assertFalse("Expected false for order fk = fcl, entered bbk", order.isFreightKindValidForEqo(FreightKindEnum.BBK));

        order.setEqoEqStatus(FreightKindEnum.LCL);
        // Interesting case, since passing an FCL qty, when the EQO is already LCL should only return true
        assertTrue("Expected true for order fk = lcl, entered fcl", order.isFreightKindValidForEqo(FreightKindEnum.FCL));

        assertTrue("Expected true for order fk = lcl, entered lcl", order.isFreightKindValidForEqo(FreightKindEnum.LCL));

        assertFalse("Expected false for order fk = lcl, entered mty", order.isFreightKindValidForEqo(FreightKindEnum.MTY));
        assertFalse("Expected false for order fk = lcl, entered bbk", order.isFreightKindValidForEqo(FreightKindEnum.BBK));

        order.setEqoEqStatus(FreightKindEnum.MTY);
        assertFalse("Expected false for order fk = mty, entered fcl", order.isFreightKindValidForEqo(FreightKindEnum.FCL));
        assertFalse("Expected false for order fk = mty, entered lcl", order.isFreightKindValidForEqo(FreightKindEnum.LCL));
        assertTrue("Expected true for order fk = mty, entered mty", order.isFreightKindValidForEqo(FreightKindEnum.MTY));
        assertFalse("Expected false for order fk = mty, entered bbk", order.isFreightKindValidForEqo(FreightKindEnum.BBK));

        order.setEqoEqStatus(FreightKindEnum.BBK);
        assertFalse("Expected false for order fk = bbk, entered fcl", order.isFreightKindValidForEqo(FreightKindEnum.FCL));
        assertFalse("Expected false for order fk = bbk, entered lcl", order.isFreightKindValidForEqo(FreightKindEnum.LCL));
        assertFalse("Expected false for order fk = bbk, entered mty", order.isFreightKindValidForEqo(FreightKindEnum.MTY));
        assertTrue("Expected true for order fk = bbk, entered bbk", order.isFreightKindValidForEqo(FreightKindEnum.BBK));

        // The order kind is still BBK here, so a null entered kind must pass even when the order
        // has a kind set, not only when it is null as checked above.
        assertTrue("Expected true for entered null", order.isFreightKindValidForEqo(null));
    }

    public void testDeepCloning() {
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // == AN equipment order at Yard A ==
                CarrierVisit vv = createTestVesselVisit("EO_TES", "POPEYE");
                _vvGkey = vv.getCvGkey();
                // The order uses line operator 1, the visit, three routing points and LCL. Its
                // gkey is stored right away so tearDown can remove it.
                EquipmentOrder order = EquipmentOrder.createOrder("EO_TEST_ORD",
                        getTestLineOp1(), vv,
                        getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint3(),
                        FreightKindEnum.LCL);
                _orderGkey = order.getEqboGkey();
                order.setEqoPreventTypeSubst(Boolean.TRUE);
                order.setEqoTally(1L);
                order.setEqoTallyReceive(2L);
                order.setEqoQuantity(3L);
                order.setDispatchReserved(EquipmentOrderDispatchReservedEnum.FIRST);
                order.setEqoAgent(getTestLineOp2());
                order.setEqoClientRefNo("test123");
                order.updateEqoConsignee("consignee");
                order.setEqoDestination("there");
                order.setEqoEarliestDate(new Date());
                // The estimated date is 3000 ms after the moment its expression runs and the
                // latest date 6000 ms after, so the three dates come out distinct and ordered
                // earliest, estimated, latest.
                order.setEqoEstimatedDate(new Date(new Date().getTime() + 3000));
                order.setEqoLatestDate(new Date(new Date().getTime() + 6000));
                order.setEqoNotes("some info");
                order.setEqoOrigin("here");
                order.setEqoServiceType(EventEnum.UNIT_ACTIVATE);
                order.updateEqoShipper("shipper");
                order.setEqoTruckCo(getTestLineOp1());

                // reload EquipmentOrder
                order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _orderGkey);
                // Set Equipment Order item
                EquipmentOrderItem eoi1 = EquipmentOrderItem.create(order, 10L, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);
                // Both item gkeys are kept for tearDown. The two items differ in length, ISO group
                // and height, giving the clone two separate items to copy.
                _eqoiGkey1 = eoi1.getEqboiGkey();
                // Set Equipment Order item 2
                EquipmentOrderItem eoi2 = EquipmentOrderItem.create(order, 10L, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM80);
                _eqoiGkey2 = eoi2.getEqboiGkey();
                // deepClone must return a new object that matches the original on order number,
                // type substitution, dispatch reservation, agent, client ref, consignee,
                // destination, dates, notes, origin, service type, shipper and trucking company.
                EquipmentOrder clone = order.deepClone();
                assertNotSame("Order and clone should be two different objects", order, clone);
                assertEquals("Order and clone should have same orderId", order.getEqboNbr(), clone.getEqboNbr());
                assertEquals("Order and clone should have same typesubst", order.getEqoPreventTypeSubst(), clone.getEqoPreventTypeSubst());
                // Each of these three asserts passes only when the clone's value is not equal to
                // the original's tally 1, tally receive 2 and quantity 3.
                assertFalse("Order and clone should have same dallyDisp", order.getEqoTally().equals(clone.getEqoTally()));
                assertFalse("Order and clone should not have same tallyRec", order.getEqoTallyReceive().equals(clone.getEqoTallyReceive()));
                assertFalse("Order and clone should not have same quantity", order.getEqoQuantity().equals(clone.getEqoQuantity()));
                assertEquals("Order and clone should have same dispReserved", order.getEqoDispatchReserved(), clone.getEqoDispatchReserved());
                // The agent and the trucking company are compared by their business ids, not as
                // objects.
                assertEquals("Order and clone should have same agent", order.getEqoAgent().getBzuId(), clone.getEqoAgent().getBzuId());
                assertEquals("Order and clone should have same clientRefNo", order.getEqoClientRefNo(), clone.getEqoClientRefNo());
                assertEquals("Order and clone should have same consigneeId", order.getEqoConsignee(), clone.getEqoConsignee());
                assertEquals("Order and clone should have same destination", order.getEqoDestination(), clone.getEqoDestination());
                assertEquals("Order and clone should have same earliestDate", order.getEqoEarliestDate(), clone.getEqoEarliestDate());
                assertEquals("Order and clone should have same estimatedDate", order.getEqoEstimatedDate(), clone.getEqoEstimatedDate());
                assertEquals("Order and clone should have same latestDate", order.getEqoLatestDate(), clone.getEqoLatestDate());
                assertEquals("Order and clone should have same notes", order.getEqoNotes(), clone.getEqoNotes());
                assertEquals("Order and clone should have same origin", order.getEqoOrigin(), clone.getEqoOrigin());
                assertEquals("Order and clone should have same serviceType", order.getEqoServiceType(), clone.getEqoServiceType());
                assertEquals("Order and clone should have same shipperId", order.getEqoShipper(), clone.getEqoShipper());
                assertEquals("Order and clone should have same truckingCompany", order.getEqoTruckCo().getBzuId(), clone.getEqoTruckCo().getBzuId());

                // check equipment orderItems
                Set<EquipmentOrderItem> orderEqoitems = order.getEqboOrderItems();
                Set<EquipmentOrderItem> cloneEqoitems = clone.getEqboOrderItems();
                // The item counts must match, but the items themselves must not be shared with the
                // original.
                assertEquals("Order and clone should have same amount of eqoitems", orderEqoitems.size(), cloneEqoitems.size());
                // Every original item is checked against every clone item. Any pair sharing a gkey
                // fails the test. Each clone item must also name the clone as its parent; this
                // check repeats once per original item.
                for (EquipmentOrderItem item : orderEqoitems) {
                    for (EquipmentOrderItem cloneItem : cloneEqoitems) {
                        if (item.getEqboiGkey().equals(cloneItem.getEqboiGkey())) {
                            fail("Order and clone should have different eqoitems gkeys");
                        }
                        assertEquals("clone item should have parent order pointing to clone order", clone.getEqboGkey(), cloneItem.getEqboiOrder().getEqboGkey());
                    }
                }
            }
        });
    }

    // Checks whether the order number is unique per line
    public void testOrderNbrForUniqueness() {
        // Fixed ids are used, so the purges below first remove booking, ERO and visit rows left
        // under them by earlier runs.
        final String ordNbr = "FST27";
        final String lineId = "APL";
        final String cvId = "FST2";
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(ordNbr, lineId);
                purgeEro(ordNbr, lineId);
                purgeCarrierVisit(cvId);
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                // Create BOOK and save
                Booking bkg = createBooking(ordNbr, cvId, lineId);
                assertNotNull("Unable to create booking with order nbr " + ordNbr, bkg);
                // With the line's uniqueness flag off, an ERO with the booking's number must be
                // created without a BizViolation.
                line.updateLineopIsOrderNbrUnique(Boolean.FALSE);
                try {
                    EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(ordNbr, line, FreightKindEnum.MTY);
                    assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
                } catch (BizViolation inBizViolation) {
                    failOnException("Unable to create ERO with id - " + ordNbr, inBizViolation);
                }
                // The line is looked up again before uniqueness is turned on. Now an EDO with the
                // same number must be refused.
                line = LineOperator.findOrCreateLineOperator(lineId);
                line.updateLineopIsOrderNbrUnique(Boolean.TRUE);
                try {
                    EquipmentDeliveryOrder.findOrCreateEdo(ordNbr, line, null, null);

                    // fail throws an AssertionFailedError, which is an Error and not an Exception.
                    // It therefore passes through the catch below, and only a real exception
                    // reaches assertException with DUPLICATE_ORDER_NBR as the expected key.
                    fail("It should not allow creating EDO with same order nbr " + ordNbr + " for the same line " + lineId);

                } catch (Exception inException) {
                    assertException(inException, OrdersPropertyKeys.DUPLICATE_ORDER_NBR);
                }
            }
        });
    }

    /**
     * Verifies whether a hand held can enter a stale change in a nested transaction:
     * the outer transaction changes the tally while a nested transaction changes it too,
     * and the outer transaction is expected to fail with a staleness error.
     */
    public void testValidateChangesForTallyStalenessCheck() {
        final String ordNbr = "STL01";
        final String lineId = "APL";
        final String cvId = "FST";
        // delete booking on the begining
        startHibernateAtYard1111();
        purgeBooking(ordNbr, lineId);
        endHibernate();

        // In this setup session, booking STL01 is created with tally receive 1 and committed, so
        // both transactions below load the same stored row.
        startHibernateAtYard1111();
        final LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        // Create BOOK and save
        final Booking bkg = createBooking(ordNbr, cvId, lineId);
        assertNotNull("Unable to create booking with order nbr " + ordNbr, bkg);
        final Long bkgGkey = bkg.getEqboGkey();
        bkg.setEqoTallyReceive(1L);
        line.updateLineopIsOrderNbrUnique(Boolean.FALSE);
        endHibernate();

        // Try doing it within nested transaction with outer transaction staleness check

        PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // The outer transaction loads the booking and sets tally receive to 2. That change is
        // still pending while a second PersistenceTemplate runs a separate transaction on the same
        // row.
        MessageCollector msg = pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipmentOrder bkg1 = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, bkgGkey);
                // Change value from outer transaction and hold nested transaction apply transation until this transaction get commmited
                bkg1.setEqoTallyReceive(2L);

                PersistenceTemplate pt2 = new PersistenceTemplate(UserContextUtils.getSystemUserContext());

                // The inner invoke runs to completion inside the outer callback, so its write to
                // the row finishes before the outer transaction does. Both write the same value 2,
                // yet the test still expects a staleness error.
                pt2.invoke(new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        EquipmentOrder bkg2 = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, bkgGkey);
                        bkg2.setEqoTallyReceive(2L);
                    }
                });
            }
        });
        // The error is read from the MessageCollector that the outer invoke returns; the
        // stale-update key must be present in it.
        Boolean stateStale = msg.containsMessage(ArgoPropertyKeys.ERRKEY_FIELD_UPDATE_STALE);
        assertTrue("Outer transaction should fail with staleness error", stateStale.booleanValue());
    }

    public void testEquipmentOrderFacility() {
        // The ERO and the EDO get different facilities, 111 and 112, so each reload can be told
        // apart.
        final String eroNbr = "FIRST_ERO";
        final String edoNbr = "FIRST_EDO";
        final String lineId = "APL";
        startHibernateAtYard1111();
        // The ERO purge is committed in its own session before the orders are created.
        purgeEro(eroNbr, lineId);
        endHibernate();
        startHibernateAtYard1111();
        final LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        EquipmentReceiveOrder ero = null;
        EquipmentDeliveryOrder edo = null;

        try {
            ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            // setEqoFacility takes a facility object. After the reload, getEroFacility or
            // getEdoFacility is compared with that facility's getFcyId.
            ero.setEqoFacility(getFcy111());
            // Only the gkeys, not the entity objects, are carried into the fresh sessions below.
            _eroGkey = ero.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("Unable to create ERO with id - " + eroNbr, inBizViolation);
        }
        try {
            edo = EquipmentDeliveryOrder.findOrCreateEdo(edoNbr, line, "MAPUTO", "Toyota");
            assertNotNull("No EquipmentReceiveOrder (EDO) found", edo);
            edo.setEqoFacility(getFcy112());
            _edoGkey = edo.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("Unable to create EDO with id - " + edoNbr, inBizViolation);
        }
        // endHibernate commits both orders before either one is reloaded.
        endHibernate();
        //Commit and check if the entity got updated
        startHibernateAtYard1111();
        // Each order is reloaded in a new session of its own, so the check reads the facility from
        // the stored row.
        EquipmentReceiveOrder receiveOrder = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, _eroGkey);
        assertEquals(receiveOrder.getEroFacility(), getFcy111().getFcyId());
        endHibernate();

        startHibernateAtYard1111();
        EquipmentDeliveryOrder deliveryOrder = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, _edoGkey);
        assertEquals(deliveryOrder.getEdoFacility(), getFcy112().getFcyId());
        endHibernate();
    }

    public void testReeferStatus() {
        final String ordNbr = "BKG29462";
        final String lineID = "LINE_29462";
        final String cvId = "VV_29462";
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(ordNbr, lineID);
                purgeCarrierVisit(cvId);
                LineOperator.findOrCreateLineOperator(lineID);
                Booking bkg = createBooking(ordNbr, cvId, lineID);
                assertNotNull("Booking not found", bkg);
                _orderGkey = bkg.getEqboGkey();
                // A single GP item is created. Its gkey and the order's are kept in fields so
                // tearDown deletes them.
                EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(10L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);
                assertNotNull("EQOI1 not found", eqoi);
                _eqoiGkey1 = eqoi.getEqboiGkey();
                eqoi.setEqoiGrossWeight(new Double(2500.0));
                eqoi.setEqoiSeqNbr(111l);
                // Check order is not have reefer as no item has RE ISOGROUP
                EquipmentOrderItem eqoi1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, _eqoiGkey1);
                eqoi1.setEqoiTempRequired(new Double(5.0));
                _hibernateApi.saveOrUpdate(eqoi1);
                // Even with a temperature set, the order must report no reefers, because its only
                // item is in the GP ISO group. In testUpdateReeferForPRISOGroupItems, by contrast,
                // a PR item with a temperature makes this true.
                EquipmentOrder order4 = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _orderGkey);
                assertTrue(!order4.getEqoHasReefers().booleanValue());
            }
        });
    }

    /**
     * Verifies that the order items show the correct required temperature values after update.
     *
     * @throws BizViolation
     */
    public void testToShowTempRequired() throws BizViolation {
        final String ordNbr = "BKG37825";
        final String lineID = "LINE_37825";
        final String cvId = "VV_37825";
        startHibernateAtYard1111();
        purgeBooking(ordNbr, lineID);
        purgeCarrierVisit(cvId);
        endHibernate();

        // The creation session makes five RE items with heights 40, 43, 49, 76 and 80 and
        // temperatures 54, 25, 74, -17 and -45. Their gkeys fill _eqoiGkey1 to _eqoiGkey5.
        startHibernateAtYard1111();
        // Create LineOp
        LineOperator.findOrCreateLineOperator(lineID);
        Booking bkg = createBooking(ordNbr, cvId, lineID);
        assertNotNull("Booking not found", bkg);
        _orderGkey = bkg.getEqboGkey();
        // Order Item 1 : RE, NOM20, NOM40
        EquipmentOrderItem eqoi1 = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(10L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM40);
        assertNotNull("EQOI1 not found", eqoi1);
        _eqoiGkey1 = eqoi1.getEqboiGkey();
        eqoi1.setEqoiGrossWeight(new Double(2500.0));
        eqoi1.setEqoiSeqNbr(211l);
        eqoi1.setEqoiTempRequired(new Double(54.0));
        // Order Item 2 : RE, NOM20, NOM43
        EquipmentOrderItem eqoi2 = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(11L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM43);
        assertNotNull("EQOI2 not found", eqoi2);
        _eqoiGkey2 = eqoi2.getEqboiGkey();
        eqoi2.setEqoiGrossWeight(new Double(2600.0));
        eqoi2.setEqoiSeqNbr(221l);
        eqoi2.setEqoiTempRequired(new Double(25.0));
        // Order Item 3 : RE, NOM20, NOM49
        EquipmentOrderItem eqoi3 = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(12L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM49);
        assertNotNull("EQOI3 not found", eqoi3);
        _eqoiGkey3 = eqoi3.getEqboiGkey();
        eqoi3.setEqoiGrossWeight(new Double(2700.0));
        eqoi3.setEqoiSeqNbr(231l);
        eqoi3.setEqoiTempRequired(new Double(74.0));
        // Order Item 4 : RE, NOM20, NOM76
        EquipmentOrderItem eqoi4 = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(13L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM76);
        assertNotNull("EQOI4 not found", eqoi4);
        _eqoiGkey4 = eqoi4.getEqboiGkey();
        eqoi4.setEqoiGrossWeight(new Double(2800.0));
        eqoi4.setEqoiSeqNbr(241l);
        eqoi4.setEqoiTempRequired(new Double(-17.0));
        // Order Item 5 : RE, NOM20, NOM80
        EquipmentOrderItem eqoi5 = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(14L), EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE, EquipNominalHeightEnum.NOM80);
        assertNotNull("EQOI5 not found", eqoi5);
        _eqoiGkey5 = eqoi5.getEqboiGkey();
        eqoi5.setEqoiGrossWeight(new Double(2900.0));
        eqoi5.setEqoiSeqNbr(251l);
        eqoi5.setEqoiTempRequired(new Double(-45.0));
        endHibernate(); //---persist to db
        // The order is reloaded in a new session, so its items are read back through the order's
        // stored item set.
        startHibernateAtYard1111();
        EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _orderGkey);
        assertNotNull("order not found", order);
        Collection ordItems = order.getEqboOrderItems();
        assertTrue("EQOI5 not found", ordItems != null && !ordItems.isEmpty());
        // ordItemTempValue sorts the temperatures ascending as -45, -17, 25, 54, 74. Index 0 is
        // therefore "-45.0" and index 1 is "-17.0", whatever order the item set iterates in.
        List ordTempString = ordItemTempValue(ordItems);
        assertNotNull("Order itemprature not found", ordTempString);
        // Check with Order item Temperature required
        assertTrue("Order item TempReq not matched", ordTempString.get(0).equals("-45.0"));
        assertTrue("Order item TempReq not matched", ordTempString.get(1).equals("-17.0"));
        endHibernate();
    }

    /**
     * Deletes the ERO with this number on this line when both exist. An unknown line does nothing,
     * and a BizViolation inside the try fails the test.
     */
    private void purgeEro(String inOrdNbr, String inLineId) {
        LineOperator line = LineOperator.findLineOperatorById(inLineId);
        if (line != null) {
            try {
                EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(inOrdNbr, line);
                if (ero != null) {
                    ArgoUtils.carefulDelete(ero);
                }
            } catch (BizViolation inBizViolation) {
                failOnException("Problem during purging ERO " + inOrdNbr, inBizViolation);
            }
        }
    }

    /**
     * Each base item is resolved to an EquipmentOrderItem, and items with no required temperature
     * are skipped. Equal temperatures collapse in the TreeSet, so two items at 25.0 give a single
     * "25.0". An empty collection yields an empty list.
     */
    private List ordItemTempValue(Collection inOrdItems) throws BizViolation {
        SortedSet<Double> itemSet = new TreeSet<Double>();
        Iterator it = inOrdItems.iterator();
        // The size is checked before each next item is taken, so at most six distinct values are
        // gathered. With the five items of testToShowTempRequired the cap is never reached.
        while (it.hasNext() && itemSet.size() < 6) {
            EqBaseOrderItem baseItem = (EqBaseOrderItem) it.next();
            EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
            if (eqoi.getEqoiTempRequired() != null) {
                itemSet.add(eqoi.getEqoiTempRequired());
            }
        }
        List<String> list = new ArrayList<String>();
        for (Double temp : itemSet) {
            // String.valueOf on a Double keeps one decimal place for whole values, so -45.0
            // becomes "-45.0".
            String tempAsString = String.valueOf(temp);
            list.add(tempAsString);
        }
        return list;
    }

    /**
     * Test Booking Group code set to new unit created, that matches booking's EQOI type
     */
    public void testGroupCodeAttachedTOUnit() throws BizViolation {

        // Ids come from getUniqueId calls instead of fixed strings, so this test purges nothing
        // first.
        String bkngId = ArgoTestUtil.getUniqueId("Book", 4);
        String unitId = getUniqueId("TEST", 7);
        String grpId = ArgoTestUtil.getUniqueId("TEST", 3);
        String eqType = "2200";
        String line = "APL";
        String vesselVisitId = ArgoTestUtil.getUniqueId("Vessel", 1);

        startHibernateAtYard1111();

        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(line);
        // An export unit is made in the yard with equipment type 2200 and then given line APL.
        UnitFacilityVisit ufv = makeUfv(unitId, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT, eqType);
        assertNotNull(ufv);
        Unit unit = ufv.getUfvUnit();
        assertNotNull(unit);
        setUnitLineOperator(unit, lineOperator);

        // The group is set on the unit's routing before the booking exists. The final assert
        // expects the unit's routing group to still be this group after the booking is assigned.
        Group grp = Group.findOrCreateGroup(grpId);
        unit.getUnitRouting().setRtgGroup(grp);

        RoutingPoint rPol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint rPod = RoutingPoint.findOrCreateRoutingPoint("LAX", "USLAX");
        CarrierVisit testVessel = createTestVesselVisit(vesselVisitId, line);
        // An FCL booking is made on a new vessel visit, with OAK and LAX as the rPol and rPod
        // routing points; the last argument is null.
        Booking bkng = Booking.findOrCreateBooking(bkngId, lineOperator, testVessel, FreightKindEnum.FCL, rPol, rPod, null);

        // The item is built from the unit's own equipment type, so the booking has an item of the
        // unit's type.
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkng, Long.valueOf(10L), unit.getPrimaryEq().getEqEquipType(), Long.valueOf(1L));

        // The order manager is taken from the bean registry by the name equipmentOrderManager.
        EquipmentOrderManager equipmentOrderManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");

        equipmentOrderManager.assignExportBookingToUnit(bkng, eqoi, unit);


        assertEquals(grp, unit.getUnitRouting().getRtgGroup());
        endHibernate();
    }

    public void testUpdateReeferForPRISOGroupItems() {

        final String ordNbr = "BKG55555";
        final String lineID = "LINE_55555";
        final String cvId = "VV_55555";
        // A one-slot array carries the booking gkey from the second lambda to the third, since a
        // lambda can only capture effectively final locals.
        final Serializable[] orderGkey = new Serializable[1];

        // Purge, create and check run in three separate transactions, and throwIfError is called
        // on each result before the next step starts.
        sessionForYard1111().invokeRunnable(() -> {
            purgeBooking(ordNbr, lineID);
            purgeCarrierVisit(cvId);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            LineOperator.findOrCreateLineOperator(lineID);
            Booking bkg = createBooking(ordNbr, cvId, lineID);
            assertNotNull("Booking not found", bkg);
            orderGkey[0] = bkg.getEqboGkey();
            // This is a PR ISO group item with NOM40 length and NOM86 height, given a required
            // temperature of -20.0.
            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(10L), EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.PR, EquipNominalHeightEnum.NOM86);
            assertNotNull("EQOI not found", eqoi);
            eqoi.setEqoiTempRequired(new Double(-20.0));
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            // The order is reloaded in a fresh transaction after the item was committed. A PR item
            // with a temperature must make getEqoHasReefers true.
            EquipmentOrder bookingOrder = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, orderGkey[0]);
            assertNotNull("Booking order cannot be null", bookingOrder);
            assertTrue("Booking order should contain reefer for the reefer ISO Group and the reefer temperature", bookingOrder.getEqoHasReefers());
        }).throwIfError();
    }


    ////////////
    // main() //
    ////////////

    public static void main(String[] inArgs) {
        // Runs the whole suite with JUnit's text runner.
        TestRunner.run(suite());
    }

}
