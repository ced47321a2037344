/*
 * Runs the archive-before-purge path for service orders end to end, as JUnit 3 tests built on
 * AbstractServiceOrdersTestCase. Each test deletes leftovers for its own order number, turns
 * ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE on in a sessionForCpx11 session, and builds an order in
 * sessionForYard1111 sessions. It drives the order to COMPLETED or CANCELLED, backdates it and
 * purges it, then expects an ArchiveServiceOrder row that can be found by AR_SRVO_NBR. That
 * archive row is aged and purged in turn, and the test asserts it is gone. Values pass between the
 * session lambdas through one-element arrays, and every finally block switches archiving back off.
 */
package com.talbero.orders.archive;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoPurgeBeanExecutor;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.test.TestUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.serviceorders.AbstractServiceOrdersTestCase;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

/**
 * Holds no per-test state besides the static logger. Each test keeps its values in local
 * one-element arrays, because a lambda given to invokeRunnable can only capture effectively final
 * locals, so it cannot assign to them. It can still write into an array slot that a later lambda,
 * or the anonymous persistence callback, reads back.
 */
public class ArchiveServiceOrderSaTestSuite extends AbstractServiceOrdersTestCase {

    /**
     * Used only for the info line that each setup lambda writes before it creates the line
     * operator, container and unit.
     */
    private static final Logger LOGGER = Logger.getLogger(ArchiveServiceOrderSaTestSuite.class);

    /**
     * JUnit 3 keeps the name passed to super and uses it to choose which test method this instance
     * runs.
     */
    public ArchiveServiceOrderSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * A TestSuite built from the class collects every public no-argument method whose name starts
     * with "test". Here that is the five scenario methods below, run in one suite by main or by an
     * outside runner.
     */
    public static Test suite() {
        return new TestSuite(ArchiveServiceOrderSaTestSuite.class);
    }

    /**
     * This action will test the scenario of archiving, purging archiving service order along with its data-elements.
     * ST:- Change value od the Archived service order before purging.
     */
    public void testCreateArchivedServiceOrder() {

        // The order number is the key that links the live order to its archive: the same string is
        // later matched against AR_SRVO_NBR. Each test uses its own order number, container number
        // and event id, so their records do not collide within one run.
        final String srvoNbr = "GAVSRO";
        final String lineid = "LGK";
        final String ctrNbr = "LGKU0218078";
        // Gkeys are created inside one session lambda and needed in later ones, and in the
        // CarinaPersistenceCallback, so they are parked in these single slots instead of in plain
        // locals.
        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] arSrvoGkey = new Serializable[1];
        final Serializable[] unitGkey = new Serializable[1];
        // This ValueObject is the unit argument for recordEventThroughServiceOrder. Setup puts the
        // ItemServiceTypeUnit gkey under the SRVO_UNIT field id and the unit id under the
        // ITMSRVTYPUNIT_ID field id.
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "LGK_EVNT1";
        final String equipTypId = "2200";
        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        final ServiceOrder[] srvo = new ServiceOrder[1];

        try {
            // Cleanup runs before any findOrCreate call. Without it, a unit or order left by an
            // earlier run would be found again, with its old status and dates, and would skew the
            // status and purge assertions.
            sessionForYard1111().invokeRunnable(() -> {
                purgeUnitsByEqId(ctrNbr);
                purgeSrvoByNbr(srvoNbr);

            }).throwIfError();

            // Archiving is switched on in the sessionForCpx11 session. The ServiceOrder purge
            // later in this test is then expected to leave an ArchiveServiceOrder row behind, and
            // the finally block sets the switch back to FALSE.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
            }).throwIfError();
            sessionForYard1111().invokeRunnable(() -> {
                LOGGER.info("testRecordEventThroughServiceOrder - Started");
                // The line operator is used twice: it owns the preadvised road unit, and it is
                // passed as the order's second argument when the order is created.
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
                try {
                    // A BizViolation thrown while finding or creating the container or unit does
                    // not escape the lambda; failOnException turns it into a test failure with an
                    // empty message.
                    eq1[0] = findOrCreateTestContainer(ctrNbr, equipTypId);
                    unit[0] = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(eq1[0], bp);
                    assertNotNull(unit[0]);
                    unitGkey[0] = unit[0].getUnitGkey();
                } catch (BizViolation inBv) {
                    failOnException("", inBv);
                }

                // The event type is created for the UNIT logical entity, and serviceId is passed
                // as both of its first two arguments. Its id is the same string that is later
                // passed to recordEventThroughServiceOrder.
                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeGkey();
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
                srvoGkey[0] = srvo[0].getSrvoGkey();
                // The order gets one item for equipment type 2200, and that item gets one service
                // type created with 2 as its last argument. The later step sets ITMSRVTYP_QTY on
                // this same type to 1.
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], EquipType.findOrCreateEquipTypeProxy(equipTypId), Long.valueOf(0));
                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, Long.valueOf(2));
                // Linking the unit to the item service type produces the record whose gkey and
                // unit id make up istuGkey.
                ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], ist);
                istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
                istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
            }).throwIfError();

            // The event is recorded through the delegate under the yard user context, outside any
            // session lambda. The response must succeed and must carry an "Event" value object;
            // that object's primary key is used next to look the order number back up.
            BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(
                    getTestUserContextAtYrd1111(),
                    srvoGkey[0],
                    istuGkey,
                    serviceId,
                    null,
                    null,
                    null);
            assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);

            ValueObject vao = rsp.getValueObject("Event");
            assertNotNull(vao);

            final Serializable evntGkey = vao.getEntityPrimaryKey();

            // Each order here has exactly one item with one service type, so iterator().next() on
            // each set returns the records created in setup. The first assertion checks that the
            // order number can be reached from the event gkey.
            sessionForYard1111().invokeRunnable(() -> {

                assertEquals("Unable to Retrieve Service Order Nbr", srvoNbr, getServiceOrderManager().getServiceOrderNbr(evntGkey));
                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertNotNull(srvo[0]);
                Set items = srvo[0].getSrvoItems();
                assertNotNull(items);
                ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
                Set types = serviceOrderItem.getItemServiceTypes();
                assertNotNull(types);
                ItemServiceType itemServiceType = (ItemServiceType) types.iterator().next();
                // Quantity goes from 2 to 1, which equals the one event recorded above. The update
                // and flush push this change out before the lambda ends, and the next session
                // asserts that the order is COMPLETED.
                itemServiceType.setFieldValue(OrdersField.ITMSRVTYP_QTY, 1);
                HibernateApi.getInstance().update(itemServiceType);
                HibernateApi.getInstance().flush();

            }).throwIfError();


            // Reloads the order by number in a new session instead of reusing the srvo[0] object
            // left by the earlier lambda.
            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.COMPLETED, srvo[0].getSrvoStatus());

            }).throwIfError();

            // getValidDateForPurging is inherited and takes the PURGE_SERVICE_ORDER_DAYS_TO_RETAIN
            // setting. The date it returns is written as the order's creation date, and the
            // per-gkey ServiceOrder purge below is then expected to accept the order with no
            // failures.
            final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_SERVICE_ORDER_DAYS_TO_RETAIN);

            // The backdating runs in a PersistenceTemplate transaction under the Cpx11 user
            // context, and SRVO_CREATOR is set to "admin" at the same time. Any error from
            // doInTransaction ends up in the MessageCollector, which assertTrueResponseSuccess
            // checks.
            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {

                    ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                    so.setFieldValue(OrdersField.SRVO_CREATED, newDate);
                    so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
                }
            });
            TestUtils.assertTrueResponseSuccess(mc);
            sessionForCpx11().invokeRunnable(() -> {

                // The executor gets the entity name, the thread user context, null, one gkey and a
                // failures map, and then call() runs it. An empty map afterwards means no failures
                // were recorded. The unit is purged here, ahead of the service order it is linked
                // to through the ItemServiceTypeUnit.
                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Unit", ContextHelper.getThreadUserContext(), null, unitGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                // Same executor for entity "ServiceOrder", with the order's gkey. Because the
                // archive switch is on, this purge is the step expected to create the
                // ArchiveServiceOrder that the next session looks up.
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ServiceOrder", ContextHelper.getThreadUserContext(), null, srvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            // Steps for updating the Archived service orders data-elements .
            sessionForYard1111().invokeRunnable(() -> {
                // archivedDate comes from the PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN setting.
                // Written as the archive date, it makes the archive row the target of the per-gkey
                // archive purge that follows.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);

                // The query filters on AR_SRVO_NBR alone and expects a single match. The later
                // assertNull checks rely on getUniqueEntityByDomainQuery returning null once no
                // row matches.
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                // The archive gkey is saved so that the next session can purge exactly this row by
                // gkey.
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(archivedDate);

            }).throwIfError();

            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                // The same executor is used for entity "ArchiveServiceOrder" with the saved gkey,
                // again expecting an empty failures map.
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ArchiveServiceOrder",
                        ContextHelper.getThreadUserContext(), null, arSrvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            // Removal check: a lookup by the same order number must now return null.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);

                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not purged ", arSO);

            }).throwIfError();

        } finally {
            // Runs whether or not an assertion failed above, so that tests run after this one do
            // not start with archive-before-purge still on.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
            }).throwIfError();
        }
    }

    /**
     * This action will test the scenario of archiving and purging the cancelled service order..
     * 1. create archive based on cancelled date.
     * 2. purge archive based on archived date
     */
    public void testCreateArchivedCancelledServiceOrder() {

        // GAVSRO4 has no container or unit, so cleanup below removes only the order.
        final String srvoNbr = "GAVSRO4";
        final String lineid = "LGK";
        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] arSrvoGkey = new Serializable[1];
        final Serializable[] unitGkey = new Serializable[1];
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "LGK_EVNT1";
        final String equipTypId = "2200";
        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        final ServiceOrder[] srvo = new ServiceOrder[1];

        try {
            sessionForYard1111().invokeRunnable(() -> {
                // Only the order is purged in this test; there is no container number to clear.
                purgeSrvoByNbr(srvoNbr);

            }).throwIfError();

            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
            }).throwIfError();

            // The order gets an item and a service type, but no unit is linked and no event is
            // recorded. Its status therefore comes only from the cancel call below.
            sessionForYard1111().invokeRunnable(() -> {

                LOGGER.info("testRecordEventThroughServiceOrder - Started");
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeGkey();
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
                srvoGkey[0] = srvo[0].getSrvoGkey();
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], EquipType.findOrCreateEquipTypeProxy(equipTypId), Long.valueOf(0));
                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, Long.valueOf(2));

            }).throwIfError();

            // Before the cancel, the freshly created order must be NEW, which shows that the
            // cancel call alone moves it to CANCELLED.
            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                assertNotNull(srvo[0]);
                assertEquals("Service order status wrongly updated ", ServiceOrderStatusEnum.NEW, srvo[0].getSrvoStatus());

            }).throwIfError();

            // The cancel request carries a single field change for SRVO_CANCEL_NOTES. For this
            // order the text is "GAVSRO4 is Cancelled"; the delegate runs under the yard user
            // context.
            FieldChanges cancelledFc = new FieldChanges();
            cancelledFc.setFieldChange(OrdersField.SRVO_CANCEL_NOTES, srvoNbr + " is Cancelled");
            BizResponse rsp = OrdersDelegate.cancelServiceOrder(getTestUserContextAtYrd1111(), srvoGkey[0], cancelledFc);
            assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);

            // Confirms that the delegate stored the CANCELLED status before any dates are changed.
            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.CANCELLED, srvo[0].getSrvoStatus());

            }).throwIfError();


            // set the cancelled date of the active SO to now, so it must not be archived yet.
            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            // The cancel date is written inside a PersistenceTemplate transaction under the Cpx11
            // context, together with SRVO_CREATOR, and the message collector must report success.
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {

                    ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                    so.setFieldValue(OrdersField.SRVO_CANCEL_DATE, new Date());
                    so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
                }
            });
            TestUtils.assertTrueResponseSuccess(mc);

            // invokePurgeBean is inherited and takes no gkey, so unlike the executor calls
            // elsewhere it cannot aim at this order. Which records it archives or removes depends
            // on their dates, and with a cancel date of now this order is expected to survive.
            invokePurgeBean();

            // After the first purge the archive must still be absent and the order must still
            // load. The same session then moves the cancel date back to the
            // PURGE_SERVICE_ORDER_DAYS_TO_RETAIN date, so the second purge is expected to archive
            // the order.
            sessionForYard1111().invokeRunnable(() -> {
                final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not created  ", arSO);
                ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                assertNotNull("Service order purged though the cancelled date is not matcing ", so);
                so.setFieldValue(OrdersField.SRVO_CANCEL_DATE, newDate);
                so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");

            }).throwIfError();

            // Second purge: after it, the lookup below must find an archive row for GAVSRO4.
            invokePurgeBean();


            // Steps for updating the Archived service orders data-elements .
            sessionForYard1111().invokeRunnable(() -> {
                // Both the archive date and the created date are set to the archived-order
                // retention date. This test leaves ARCHIVE_PURGE_BASED_ON_DATE unset, and aging
                // both dates lets the third purge qualify the row whichever of the two dates it
                // checks.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(archivedDate);
                arSO.setArSrvoCreated(archivedDate);
            }).throwIfError();

            // Third purge: it is expected to remove the aged archive row.
            invokePurgeBean();

            // The archive row must be gone after the third purge.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not purged ", arSO);
            }).throwIfError();

        } finally {
            // Turns archiving off again even when an assertion above failed.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
            }).throwIfError();
        }
    }

    /**
     * This action will test the scenario of purging archive based on archived date
     * 1. purge archive based on archived date
     */
    public void testPurgeArchivedServiceOrderBasedOnArchivedDate() {

        // GAVSRO1 with container LGKU1218078 and event LGK_EVNT2 keeps this test's records apart
        // from those of the other tests.
        final String srvoNbr = "GAVSRO1";
        final String lineid = "LGK";
        final String ctrNbr = "LGKU1218078";
        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] arSrvoGkey = new Serializable[1];
        final Serializable[] unitGkey = new Serializable[1];
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "LGK_EVNT2";
        final String equipTypId = "2200";
        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        final ServiceOrder[] srvo = new ServiceOrder[1];

        try {
            sessionForYard1111().invokeRunnable(() -> {
                purgeUnitsByEqId(ctrNbr);
                purgeSrvoByNbr(srvoNbr);

            }).throwIfError();

            // Besides the archive switch, ARCHIVE_PURGE_BASED_ON_DATE is set to
            // "PURGE_ARCHIVED_DATE". The finally block resets the switch and removes this second
            // setting with clearSetting.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
                setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_ARCHIVED_DATE");
            }).throwIfError();
            // Same setup as the first test: line operator, container, road unit, event type, then
            // the order, item, service type and unit link, with gkeys saved to the array slots.
            sessionForYard1111().invokeRunnable(() -> {
                LOGGER.info("testRecordEventThroughServiceOrder - Started");
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
                try {
                    eq1[0] = findOrCreateTestContainer(ctrNbr, equipTypId);
                    unit[0] = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(eq1[0], bp);
                    assertNotNull(unit[0]);
                    unitGkey[0] = unit[0].getUnitGkey();
                } catch (BizViolation inBv) {
                    failOnException("", inBv);
                }

                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeGkey();
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
                srvoGkey[0] = srvo[0].getSrvoGkey();
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], EquipType.findOrCreateEquipTypeProxy(equipTypId), Long.valueOf(0));
                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, Long.valueOf(2));
                ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], ist);
                istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
                istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
            }).throwIfError();

            // Records the one event that, once the quantity is set to 1, is expected to complete
            // the order.
            BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(
                    getTestUserContextAtYrd1111(),
                    srvoGkey[0],
                    istuGkey,
                    serviceId,
                    null,
                    null,
                    null);
            assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);

            ValueObject vao = rsp.getValueObject("Event");
            assertNotNull(vao);

            final Serializable evntGkey = vao.getEntityPrimaryKey();

            // Quantity 1 matches the single recorded event, and the flush writes it before the
            // COMPLETED check in the next session.
            sessionForYard1111().invokeRunnable(() -> {

                assertEquals("Unable to Retrieve Service Order Nbr", srvoNbr, getServiceOrderManager().getServiceOrderNbr(evntGkey));
                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertNotNull(srvo[0]);
                Set items = srvo[0].getSrvoItems();
                assertNotNull(items);
                ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
                Set types = serviceOrderItem.getItemServiceTypes();
                assertNotNull(types);
                ItemServiceType itemServiceType = (ItemServiceType) types.iterator().next();
                itemServiceType.setFieldValue(OrdersField.ITMSRVTYP_QTY, 1);
                HibernateApi.getInstance().update(itemServiceType);
                HibernateApi.getInstance().flush();

            }).throwIfError();


            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.COMPLETED, srvo[0].getSrvoStatus());

            }).throwIfError();

            // Backdates the order's creation date to the service-order retention date so that the
            // per-gkey ServiceOrder purge below accepts it.
            final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_SERVICE_ORDER_DAYS_TO_RETAIN);

            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {

                    ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                    so.setFieldValue(OrdersField.SRVO_CREATED, newDate);
                    so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
                }
            });
            TestUtils.assertTrueResponseSuccess(mc);
            // Purges the unit first, then the order in the next session; the order purge is
            // expected to create the archive row used by the three cases below.
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Unit", ContextHelper.getThreadUserContext(), null, unitGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ServiceOrder", ContextHelper.getThreadUserContext(), null, srvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            //Purge Criteria
            // 1. Archived and created date both current: not purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Both dates are set to the current time, so neither one is past the
                // archived-order retention and the general purge below should leave the row.
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(new Date());
                arSO.setArSrvoCreated(new Date());
            }).throwIfError();

            // This general purge run checks the archive row against the current settings without
            // being given its gkey.
            invokePurgeBean();

            // Expects the row to survive case 1. archivedDate is computed here but not used.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is purged ", arSO);
            }).throwIfError();

            // 2. Only the created date old: not purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Case 2 ages only the created date to the archived-order retention date and keeps
                // the archive date current. With "PURGE_ARCHIVED_DATE" in force, the row is still
                // expected to survive.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(new Date());
                arSO.setArSrvoCreated(archivedDate);
            }).throwIfError();

            invokePurgeBean();

            // Expects the row to survive even though its created date is old.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is purged ", arSO);
            }).throwIfError();


            // 3. Only the archived date old: purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Case 3 ages only the archive date and resets the created date to now. The purge
                // is expected to remove the row, which together with case 2 points to the archive
                // date as the deciding field under this setting.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(archivedDate);
                arSO.setArSrvoCreated(new Date());
            }).throwIfError();

            invokePurgeBean();

            // The row must be gone after case 3.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not purged ", arSO);
            }).throwIfError();

        } finally {
            // Resets archiving to FALSE and clears the date option, so that the next test starts
            // without "PURGE_ARCHIVED_DATE" in force.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
                clearSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE);
            }).throwIfError();
        }
    }

    /**
     * This action will test the scenario of purging archive based on created date
     * 1. purge archive based on created date
     */
    public void testPurgeArchivedServiceOrderBasedOnCreatedDate() {

        // GAVSRO2 with LGKU2218078 and LGK_EVNT3 is the mirror of the archived-date test, with the
        // date option switched.
        final String srvoNbr = "GAVSRO2";
        final String lineid = "LGK";
        final String ctrNbr = "LGKU2218078";
        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] arSrvoGkey = new Serializable[1];
        final Serializable[] unitGkey = new Serializable[1];
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "LGK_EVNT3";
        final String equipTypId = "2200";
        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        final ServiceOrder[] srvo = new ServiceOrder[1];

        try {
            sessionForYard1111().invokeRunnable(() -> {
                purgeUnitsByEqId(ctrNbr);
                purgeSrvoByNbr(srvoNbr);

            }).throwIfError();

            // ARCHIVE_PURGE_BASED_ON_DATE is set to "PURGE_CREATED_DATE". The three cases below
            // use the same dates as in the archived-date test, but the outcomes of cases 2 and 3
            // are reversed.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
                setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_CREATED_DATE");
            }).throwIfError();
            // Setup identical to the other completed-order tests, using this test's own container,
            // event id and order number.
            sessionForYard1111().invokeRunnable(() -> {
                LOGGER.info("testRecordEventThroughServiceOrder - Started");
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
                try {
                    eq1[0] = findOrCreateTestContainer(ctrNbr, equipTypId);
                    unit[0] = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(eq1[0], bp);
                    assertNotNull(unit[0]);
                    unitGkey[0] = unit[0].getUnitGkey();
                } catch (BizViolation inBv) {
                    failOnException("", inBv);
                }

                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeGkey();
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
                srvoGkey[0] = srvo[0].getSrvoGkey();
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], EquipType.findOrCreateEquipTypeProxy(equipTypId), Long.valueOf(0));
                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, Long.valueOf(2));
                ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], ist);
                istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
                istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
            }).throwIfError();

            // One recorded event, matched later by quantity 1, brings the order to COMPLETED.
            BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(
                    getTestUserContextAtYrd1111(),
                    srvoGkey[0],
                    istuGkey,
                    serviceId,
                    null,
                    null,
                    null);
            assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);

            ValueObject vao = rsp.getValueObject("Event");
            assertNotNull(vao);

            final Serializable evntGkey = vao.getEntityPrimaryKey();

            // Completes the order by lowering the quantity to the one recorded event and flushing
            // it.
            sessionForYard1111().invokeRunnable(() -> {

                assertEquals("Unable to Retrieve Service Order Nbr", srvoNbr, getServiceOrderManager().getServiceOrderNbr(evntGkey));
                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertNotNull(srvo[0]);
                Set items = srvo[0].getSrvoItems();
                assertNotNull(items);
                ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
                Set types = serviceOrderItem.getItemServiceTypes();
                assertNotNull(types);
                ItemServiceType itemServiceType = (ItemServiceType) types.iterator().next();
                itemServiceType.setFieldValue(OrdersField.ITMSRVTYP_QTY, 1);
                HibernateApi.getInstance().update(itemServiceType);
                HibernateApi.getInstance().flush();

            }).throwIfError();


            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.COMPLETED, srvo[0].getSrvoStatus());

            }).throwIfError();

            // Ages the order's creation date so that the ServiceOrder purge archives it.
            final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_SERVICE_ORDER_DAYS_TO_RETAIN);

            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {

                    ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                    so.setFieldValue(OrdersField.SRVO_CREATED, newDate);
                    so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
                }
            });
            TestUtils.assertTrueResponseSuccess(mc);
            // Unit purge, then order purge; the order purge is expected to produce the archive
            // row.
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Unit", ContextHelper.getThreadUserContext(), null, unitGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ServiceOrder", ContextHelper.getThreadUserContext(), null, srvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            //Purge Criteria
            // 1. Archived and created date both current: not purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Case 1: both dates are current, so the row is expected to survive the purge
                // below.
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(new Date());
                arSO.setArSrvoCreated(new Date());
            }).throwIfError();

            // The general purge run applies the "PURGE_CREATED_DATE" option to the archive row.
            invokePurgeBean();

            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is purged ", arSO);
            }).throwIfError();

            // 2. Only the archived date old: not purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Case 2 ages only the archive date. Under "PURGE_CREATED_DATE" the old archive
                // date is expected not to matter, so the row stays.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(archivedDate);
                arSO.setArSrvoCreated(new Date());
            }).throwIfError();

            invokePurgeBean();

            // Expects the row to survive despite its old archive date.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is purged ", arSO);
            }).throwIfError();


            // 3. Only the created date old: purged.
            sessionForYard1111().invokeRunnable(() -> {
                // Case 3 ages only the created date, and the purge is expected to remove the row.
                // This mirrors the archived-date test and points to the created date as the
                // deciding field here.
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(new Date());
                arSO.setArSrvoCreated(archivedDate);
            }).throwIfError();

            invokePurgeBean();

            // The row must be gone after case 3.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not purged ", arSO);
            }).throwIfError();

        } finally {
            // Resets the switch and clears the "PURGE_CREATED_DATE" option.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
                clearSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE);
            }).throwIfError();
        }
    }

    /**
     * This action will test the scenario of the archive service order attribute values are set properly
     * 1. Archive value check
     */
    public void testAttributeValueOfArchivedServiceOrder() {

        // GAVSRO3 checks that values set on the live order are copied onto the archive row when
        // the order is purged.
        final String srvoNbr = "GAVSRO3";
        final String lineid = "LGK";
        final String ctrNbr = "LGKU3218078";
        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] arSrvoGkey = new Serializable[1];
        final Serializable[] unitGkey = new Serializable[1];
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "LGK_EVNT4";
        final String equipTypId = "2200";
        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        final ServiceOrder[] srvo = new ServiceOrder[1];
        // bp is held in an array because one lambda assigns it and later lambdas read it: it is
        // used to create the unit and the order, and it is set as SRVO_LINE.
        ScopedBizUnit[] bp = new ScopedBizUnit[1];
        Date[] completionDate = new Date[1];
        // These expected values embed the order number: srvoNote becomes "GAVSRO3 Test Note" and
        // flexString1 becomes "GAVSRO3 Flex String". flexDouble1 is a boxed Double, so
        // assertEquals compares it to the archive value with Double.equals, which needs an exact
        // 28.04.
        final String srvoNote = srvoNbr + " Test Note";
        final String flexString1 = srvoNbr + " Flex String";
        final Double flexDouble1 = 28.04;
        final Date[] flexDate1 = new Date[1];

        try {
            sessionForYard1111().invokeRunnable(() -> {
                purgeUnitsByEqId(ctrNbr);
                purgeSrvoByNbr(srvoNbr);
            }).throwIfError();

            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
            }).throwIfError();
            sessionForYard1111().invokeRunnable(() -> {
                LOGGER.info("testRecordEventThroughServiceOrder - Started");
                bp[0] = LineOperator.findOrCreateLineOperator(lineid);
                try {
                    eq1[0] = findOrCreateTestContainer(ctrNbr, equipTypId);
                    unit[0] = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(eq1[0], bp[0]);
                    assertNotNull(unit[0]);
                    unitGkey[0] = unit[0].getUnitGkey();
                } catch (BizViolation inBv) {
                    failOnException("", inBv);
                }

                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeGkey();
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp[0], null);
                srvoGkey[0] = srvo[0].getSrvoGkey();
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], EquipType.findOrCreateEquipTypeProxy(equipTypId), Long.valueOf(0));
                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, Long.valueOf(2));
                ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], ist);
                istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
                istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
            }).throwIfError();

            BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(
                    getTestUserContextAtYrd1111(),
                    srvoGkey[0],
                    istuGkey,
                    serviceId,
                    null,
                    null,
                    null);
            assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);

            ValueObject vao = rsp.getValueObject("Event");
            assertNotNull(vao);

            final Serializable evntGkey = vao.getEntityPrimaryKey();

            sessionForYard1111().invokeRunnable(() -> {
                // The offsets are computed in int arithmetic: 4*24*60*60*1000 = 345,600,000 ms,
                // which is four days, and 3*24*60*60*1000 = 259,200,000 ms, which is three. Both
                // fit in an int, but a day count above 24 would pass Integer.MAX_VALUE before the
                // subtraction.
                flexDate1[0] = new Date((new Date()).getTime() - 4 * 24 * 60 * 60 * 1000);
                completionDate[0] = new Date((new Date()).getTime() - 3 * 24 * 60 * 60 * 1000);

                assertEquals("Unable to Retrieve Service Order Nbr", srvoNbr, getServiceOrderManager().getServiceOrderNbr(evntGkey));
                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertNotNull(srvo[0]);
                // The completion date, the first flex string, date and double, the notes and the
                // line are set on the live order in the same session that lowers the quantity and
                // flushes. They are therefore in place before the COMPLETED check and before the
                // purge that archives the order.
                srvo[0].setFieldValue(InventoryBizMetafield.SRVO_COMPLETION_DATE, completionDate[0]);
                srvo[0].setFieldValue(OrdersField.SRVO_FLEX_STRING01, flexString1);
                srvo[0].setFieldValue(OrdersField.SRVO_FLEX_DATE01, flexDate1[0]);
                srvo[0].setFieldValue(OrdersField.SRVO_FLEX_DOUBLE01, flexDouble1);
                srvo[0].setFieldValue(OrdersField.SRVO_NOTES, srvoNote);
                srvo[0].setFieldValue(OrdersField.SRVO_LINE, bp[0]);

                Set items = srvo[0].getSrvoItems();
                assertNotNull(items);
                ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
                Set types = serviceOrderItem.getItemServiceTypes();
                assertNotNull(types);
                ItemServiceType itemServiceType = (ItemServiceType) types.iterator().next();
                itemServiceType.setFieldValue(OrdersField.ITMSRVTYP_QTY, 1);
                HibernateApi.getInstance().update(itemServiceType);
                HibernateApi.getInstance().flush();

            }).throwIfError();


            sessionForYard1111().invokeRunnable(() -> {

                srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.COMPLETED, srvo[0].getSrvoStatus());

            }).throwIfError();

            // Ages the creation date so that the per-gkey ServiceOrder purge below archives the
            // order with these attributes.
            final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_SERVICE_ORDER_DAYS_TO_RETAIN);

            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    ServiceOrder so = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, srvoGkey[0]);
                    so.setFieldValue(OrdersField.SRVO_CREATED, newDate);
                    so.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
                }
            });
            TestUtils.assertTrueResponseSuccess(mc);
            // The unit is purged first, then the order; the order purge should write the archive
            // row that is checked next.
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Unit", ContextHelper.getThreadUserContext(), null, unitGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();
            sessionForCpx11().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ServiceOrder", ContextHelper.getThreadUserContext(), null, srvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            // Besides saving the gkey and aging the archive date, this session compares the copied
            // fields. Both the billing party id and the line id are expected to equal "LGK": the
            // order was created with bp as its second argument, and bp[0] was set as SRVO_LINE.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNotNull("Archived servce order is not created  ", arSO);
                arSrvoGkey[0] = arSO.getArSrvoGkey();
                arSO.setArSrvoArchiveDate(archivedDate);
                assertEquals(" SO Billing party is not updated ", lineid, arSO.getArSrvoBillingPartyId());
                assertEquals(" SO Flex Double is not updated ", flexDouble1, arSO.getArSrvoFlexDouble01());
                assertEquals(" SO Flex String is not updated ", flexString1, arSO.getArSrvoFlexString01());
                assertEquals(" SO Notes field is not updated ", srvoNote, arSO.getArSrvoNotes());
                assertEquals(" SO Line is not updated ", lineid, arSO.getArSrvoLineId());

            }).throwIfError();

            // Per-gkey purge of the archive row, run here in the sessionForYard1111 session, with
            // an empty failures map expected.
            sessionForYard1111().invokeRunnable(() -> {

                HashMap<String, Long> failuresMap = new HashMap<String, Long>();
                ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ArchiveServiceOrder",
                        ContextHelper.getThreadUserContext(), null, arSrvoGkey[0], failuresMap);
                purgeExecutor.call();
                assertEquals(0, failuresMap.size());

            }).throwIfError();

            // Confirms that the archive row for GAVSRO3 is gone.
            sessionForYard1111().invokeRunnable(() -> {
                final Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN);
                DomainQuery dq = QueryUtils.createDomainQuery("ArchiveServiceOrder")
                        .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, srvoNbr));
                ArchiveServiceOrder arSO = (ArchiveServiceOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                assertNull("Archived servce order is not purged ", arSO);
            }).throwIfError();

        } finally {
            // Switches archiving back off whether or not the attribute checks passed.
            sessionForCpx11().invokeRunnable(() -> {
                setSetting(ArgoConfig.ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
            }).throwIfError();
        }
    }


    /**
     * Runs all five tests through the text-mode JUnit runner, which prints the results to standard
     * output.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

}
