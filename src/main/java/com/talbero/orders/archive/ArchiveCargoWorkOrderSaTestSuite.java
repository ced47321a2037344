/*
 * Tests that a cargo work order is copied into an ArchiveCargoWorkOrder record before it is
 * purged, and that the archive record is later purged according to its own dates. Each test turns
 * on the ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE setting and, in most tests, builds a work order
 * against a manifested cargo lot and drives it to COMPLETED. It then purges the order, finds the
 * archive copy by the saved order number, ages the copy's dates and purges again. Helper methods
 * create the bill of lading, the BL item and the manifested lot, each in its own session. Keys and
 * entities move between sessions through one-element arrays, because lambdas and anonymous
 * callbacks can only capture effectively final locals.
 */
package com.talbero.orders.archive;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoPurgeBeanExecutor;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoManager;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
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
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.serviceorders.AbstractServiceOrdersTestCase;
import com.talbero.orders.business.serviceorders.ArchiveCargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

/**
 * Each test runs as a series of separate sessions. Setup and checks use sessionForYard1111, and
 * settings and most purges use sessionForCpx11. Steps share state only through final one-element
 * arrays that hold gkeys, the order number or entities. The archive record is always found by
 * AR_SRVO_NBR, because the original order row, and with it its gkey, is gone once the first purge
 * succeeds.
 */
public class ArchiveCargoWorkOrderSaTestSuite extends AbstractServiceOrdersTestCase {

  /**
   * The standard JUnit 3 constructor. The name passed in selects the test method that this
   * instance runs.
   */
  public ArchiveCargoWorkOrderSaTestSuite(String inS) {
    super(inS);
  }

  /**
   * TestSuite(Class) collects every public void test* method of this class by reflection, so a new
   * test only needs that naming pattern to be picked up.
   */
  public static Test suite() {
    return new TestSuite(ArchiveCargoWorkOrderSaTestSuite.class);
  }

  /**
   * Full happy path. A completed order is purged by gkey, which must produce exactly one archive
   * row with the same order number. That row's archive date is backdated, it is purged by its
   * archive gkey, and the test then checks that the number no longer matches any archive row.
   */
  public void testCreateArchivedCargoWorkOrder() {
    // Two lots are manifested, but the work order item below is built only from lotGkeys[0].
    // lotGkeys[1] is only checked for non-null.
    final Serializable[] lotGkeys = new Serializable[2];

    // Sized one or two so that callbacks can write results that later steps read. crgwoiGkey[1] is
    // never filled here.
    final Serializable[] crgwoGkey = new Serializable[1];
    final Serializable[] crgwoiGkey = new Serializable[2];
    final String[] crgWoNbr = new String[1];
    final Serializable[] arCrgwoGkey = new Serializable[1];

    BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl0);
    // Item "1" with a quantity of 100.0. This matches the 100 later ordered on the work order
    // item, so the item can be created for the whole manifested quantity.
    BlItem blItem0 = createBlItem(bl0, "1", 100.0);
    assertNotNull(blItem0);
     //Manifest cargo
    lotGkeys[0] = manifestCargoLot(blItem0);
    assertNotNull(lotGkeys[0]);

    BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl1);
    BlItem blItem1 = createBlItem(bl1, "2", 100.0);
    assertNotNull(blItem1);
    lotGkeys[1] = manifestCargoLot(blItem1);
    assertNotNull(lotGkeys[1]);

    // Create a handful of field changes that we can apply to a work order
    createFieldChanges(bl0);


    // The finally block must run even when an assertion fails inside a session. Otherwise
    // archiving would stay switched on for tests that run later in the same database.
    try {
      // Need to get a session for SRVO purge bean-- it's CPX-11
      // Enabling archiving
      sessionForCpx11().invokeRunnable(() -> setSetting( ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.TRUE)).throwIfError();

      // Create an CargoWorkOrder
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          // The test line operator is passed as both of the first two arguments, which lets the
          // attribute test compare both archived ids against one business unit.
          CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "check archive test data");
          crgwoGkey[0] = srvo.getSrvoGkey();
        }
      });

      // Create an CargoWorkOrderItem
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder crgwo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, crgwoGkey[0]);

          // The enum is resolved to its event type gkey and then loaded as a persistent EventType
          // in this session. That entity is what the item creation and the later event recording
          // expect.
          EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
              , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

          CargoWorkOrderItem item = null;
          try {
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);
            // The order starts with 100 units of the lot for this event type. BizViolation is
            // caught below and turned into a test failure with failOnException, so it does not
            // escape the callback.
            item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(100), crgwo, "archive check created via test case");
            assertNotNull(item);
            crgwoiGkey[0] = item.getPrimaryKey();
          } catch (BizViolation inBizViolation) {
            failOnException("create or update cargo work order failed", inBizViolation);
          }

        }
      });

      // The bean is looked up outside any session and captured by a later callback, which is why
      // the local is final.
      final ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      // Update cargo work order item quantity
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          //Update cargoWorkOrderItem quantity
          CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, crgwoiGkey[0]);
          assertNotNull(cargoWorkOrderItem);
          // The ordered quantity is lowered to 25 in a separate committed step. The COMPLETED
          // assertion further down is made with ordered, recorded and reported quantities all
          // equal to 25.
          cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_QTY_ORDERED, new Double(25));
        }
      });

      final EventManager em = (EventManager) Roastery.getBean("eventManager");

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
            // The number is saved now because it is the only key that can find the archive copy
            // after the original order is purged.
            crgWoNbr[0]= crgWO.getSrvoNbr();
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);

            EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
                , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
            // Records a 25-unit BL_PROPERTY_UPDATE service event on the lot, stamped with the
            // current time. Every argument that is not needed is null.
            sm.recordEvent(evtTyp, "junit notes", new Double(25), ServiceQuantityUnitEnum.UNKNOWN, null, lot, null, ArgoUtils.timeNow(), null, null, null, null);
            final IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");

            // Applies the same event type and quantity to this order by gkey. The assertion on the
            // next line checks the same loaded instance, so it expects the status change to be
            // visible in this transaction.
            som.updateWorkOrderStatus(evtTyp, crgwoGkey[0], lot, new Double(25));
            // Verify work order status is now COMPLETE
            assertTrue("Work order status not Completed", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED));
          } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
          }
        }
      });
      // Purge the cargo work order and check the purge failure count
      sessionForCpx11().invokeRunnable(()-> {

        HashMap <String, Long > failuresMap = new HashMap <String, Long >();
        ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("CargoWorkOrder", ContextHelper.getThreadUserContext(), null, crgwoGkey[0], failuresMap);
        purgeExecutor.call();
        assertEquals(0, failuresMap.size());
      }).throwIfError();

      // try to find Archived CargoWorkOrder
      sessionForYard1111().invokeRunnable(() -> {

        // Computes a date from the archived-order days-to-retain setting. Writing it as the
        // archive date is what makes the second purge, of the archive row, take effect.
        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        // Looks up the archive row by order number alone. The later assertNull relies on
        // getUniqueEntityByDomainQuery returning null when nothing matches.
        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWO);
        // The archive gkey is saved because the next purge targets the archive entity by its own
        // key, not by the order number.
        arCrgwoGkey[0] = arWO.getArSrvoGkey();

        // The date is set on the entity loaded in this session. The following purge in a new
        // session depends on this change being saved with this session's work.
        arWO.setArSrvoArchiveDate(archivedDate);
      }).throwIfError();


       // Purge Archived Cargo Work Order
      sessionForCpx11().invokeRunnable(() -> {

        HashMap <String, Long > failuresMap = new HashMap <String, Long >();
        ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ArchiveCargoWorkOrder", ContextHelper.getThreadUserContext(), null, arCrgwoGkey[0], failuresMap);
        purgeExecutor.call();
        assertEquals(0, failuresMap.size());
      }).throwIfError();


      // try to find Archived Cargo Work Order and it must be null
      // because the Archived Cargo Work Order is purged
      sessionForYard1111().invokeRunnable(() -> {

        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNull("Archived cargo work order is not purged ", arWO);
      }).throwIfError();


    } finally {
      // Disabling cargo work order archiving
      sessionForCpx11()
          .invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.FALSE))
          .throwIfError();

    }
  }


  /**
   * Covers a cancelled order that has no items. While its cancel date is recent, the purge must
   * leave it alone and create no archive. Once the cancel date is backdated, the purge must
   * archive it, and the aged archive row must then be purged in turn. Each purge here uses
   * invokePurgeBean, not a gkey-targeted executor.
   */
  public void testCreateArchivedCancelledCargoWorkOrder() {

    // Holds the most recently loaded order, so that assertions in one runnable can use what a
    // previous runnable loaded.
    final CargoWorkOrder[] crgwo = new CargoWorkOrder[1];
    final Serializable[] arCrgwoGkey = new Serializable[1];

    final Serializable[] crgwoGkey = new Serializable[1];
    final String[] crgWoNbr = new String[1];

    try {
      // Need to get a session for SRVO purge bean-- it's CPX-11
      // Enabling archiving
      sessionForCpx11().invokeRunnable(() -> setSetting( ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.TRUE)).throwIfError();

      // Create an CargoWorkOrder
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "check archive test data");
          crgwoGkey[0] = srvo.getSrvoGkey();
        }
      });

      // Verify Cargo Work Order status
      sessionForYard1111().invokeRunnable(() -> {
        crgwo[0]=(CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
        assertNotNull(crgwo[0]);
        crgWoNbr[0] = crgwo[0].getSrvoNbr();
        // A newly created order is expected to be NEW, which is the state the cancel call below
        // starts from.
        assertEquals("Cargo Work order status wrongly updated ",  ServiceOrderStatusEnum.NEW,crgwo[0].getSrvoStatus());
      }).throwIfError();


      //Cancel the Cargo Work order
      FieldChanges cancelledFc = new FieldChanges();
      cancelledFc.setFieldChange(OrdersField.SRVO_CANCEL_NOTES, crgWoNbr[0] + " is Cancelled");
      // Cancels through the presentation delegate using the yard user context. The test then
      // checks the returned BizResponse for success instead of catching an exception.
      BizResponse rsp= OrdersDelegate.cancelServiceOrder(getTestUserContextAtYrd1111(), crgwoGkey[0], cancelledFc);
      assertTrueResponseSuccess("Unable to record service event with Cargo Work Order", rsp);

      //Verify Cargo Work Order status
      sessionForYard1111().invokeRunnable(() -> {
        // Reloads the order by number, with null as the second argument, to confirm that the
        // cancel was committed, not just applied in memory.
        crgwo[0] = CargoWorkOrder.findCargoWorkOrder(crgWoNbr[0], null);
        assertEquals("The Cargo Work Order status is not cancelled ",  ServiceOrderStatusEnum.CANCELLED,crgwo[0].getSrvoStatus());
      }).throwIfError();

      // Set the cancel date to now so that purge does not pick it up yet
      PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
      MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder crgwo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
          // A cancel date of now puts the order inside the retention window, so the next purge
          // must skip it. Creator is set to "admin" together with the date each time this test
          // ages an order.
          crgwo.setFieldValue(OrdersField.SRVO_CANCEL_DATE, new Date());
          crgwo.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
        }
      });
      TestUtils.assertTrueResponseSuccess(mc);

      //Invoke the  purge bean
      invokePurgeBean();

      // try to find Archived CargoWorkOrder
      sessionForYard1111().invokeRunnable(() -> {

        // Computed first but used only further down, to age the cancel date once the absence
        // checks have passed.
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arCwo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // No archive row is expected yet, because an order that was not purged must not have been
        // archived.
        assertNull("Archived Cargo Work Order is not created  ", arCwo);

        // The original order must still load by gkey, which confirms that the recent cancel date
        // protected it.
        CargoWorkOrder wo= (CargoWorkOrder)HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);

        assertNotNull("Cargo Work Order purged though the cancelled date is not matcing ", wo);
        // Update the cancelled Work date so that purge will succeed
        wo.setFieldValue(OrdersField.SRVO_CANCEL_DATE, newDate);
        wo.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
      }).throwIfError();

      // Purge cancelled Cargo Work Order
      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that one exists
      sessionForYard1111().invokeRunnable(() -> {

        // The archive retention date is used for both the archive date and the created date. The
        // row is then old on either basis, whatever the purge compares.
        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arSO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived Cargo Work Order is not created  ", arSO);
        arCrgwoGkey[0] = arSO.getArSrvoGkey();

        arSO.setArSrvoArchiveDate(archivedDate);
        arSO.setArSrvoCreated(archivedDate);

      }).throwIfError();

      //Purge archived Cargo Work Order
      invokePurgeBean();

      // try to find  Cargo Work Order and it must be null
      // because the  Archived Cargo Work order is purged
      sessionForYard1111().invokeRunnable(() -> {

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arSO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNull("Archived Cargo Work Order is not purged ", arSO);
      }).throwIfError();


    } finally {
      // Disabling cargo work order archiving
      sessionForCpx11()
          .invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.FALSE))
          .throwIfError();

    }
  }


  /**
   * Sets the archive purge basis to "PURGE_ARCHIVED_DATE" and ages the archive row's two dates one
   * at a time. With both dates set to now, the row survives. With only the created date old, the
   * row still survives, which shows the created date is ignored. With only the archive date old,
   * the row is purged.
   */
  public void testPurgeArchivedCargoWorkOrderBasedOnArchivedDate() {

    final Serializable[] lotGkeys = new Serializable[2];

    final Serializable[] crgwoGkey = new Serializable[1];
    final Serializable[] crgwoiGkey = new Serializable[2];
    final String[] crgWoNbr = new String[1];
    final Serializable[] arCrgwoGkey = new Serializable[1];

    BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl0);
    BlItem blItem0 = createBlItem(bl0, "1", 100.0);
    assertNotNull(blItem0);
    //Manifest cargo
    lotGkeys[0] = manifestCargoLot(blItem0);
    assertNotNull(lotGkeys[0]);

    BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl1);
    BlItem blItem1 = createBlItem(bl1, "2", 100.0);
    assertNotNull(blItem1);
    lotGkeys[1] = manifestCargoLot(blItem1);
    assertNotNull(lotGkeys[1]);

    createFieldChanges(bl0);

    try {
      // Need to get a session for SRVO purge bean-- it's CPX-11
      // Enabling archiving

      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
        // This second setting is cleared in the finally block, not set to a value, so later tests
        // run without it.
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_ARCHIVED_DATE");
      }).throwIfError();

      // Create an CargoWorkOrder
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "check archive test data");
          crgwoGkey[0] = srvo.getSrvoGkey();
        }
      });

      // Create an CargoWorkOrderItem
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder crgwo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, crgwoGkey[0]);

          EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
              , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

          CargoWorkOrderItem item = null;
          try {
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);
            item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(100), crgwo, "archive check created via test case");
            assertNotNull(item);
            crgwoiGkey[0] = item.getPrimaryKey();
          } catch (BizViolation inBizViolation) {
            failOnException("create or update cargo work order failed", inBizViolation);
          }

        }
      });

      final ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      // Update cargo work order item quantity
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          //Update cargoWorkOrderItem quantity
          CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, crgwoiGkey[0]);
          assertNotNull(cargoWorkOrderItem);
          cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_QTY_ORDERED, new Double(25));
        }
      });

      final EventManager em = (EventManager) Roastery.getBean("eventManager");

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
            crgWoNbr[0]= crgWO.getSrvoNbr();
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);

            EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
                , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
            sm.recordEvent(evtTyp, "junit notes", new Double(25), ServiceQuantityUnitEnum.UNKNOWN, null, lot, null, ArgoUtils.timeNow(), null, null, null, null);
            final IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");

            som.updateWorkOrderStatus(evtTyp, crgwoGkey[0], lot, new Double(25));
            // Verify work order status is now COMPLETE
            assertTrue("Work order status not Completed", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED));
          } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
          }
        }
      });

      // Update the Completed Work Order date so that purge will succeed
      Date newDate = getValidDateForPurging(ArgoConfig.PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN);
      PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
      MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder wo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
          wo.setFieldValue(OrdersField.SRVO_CREATED, newDate);
          wo.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
        }
      });
      TestUtils.assertTrueResponseSuccess(mc);

      //Invoking the purge action
      sessionForCpx11().invokeRunnable(() -> {

        HashMap <String, Long > failuresMap = new HashMap <String, Long >();

        ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("CargoWorkOrder", ContextHelper.getThreadUserContext(), null, crgwoGkey[0], failuresMap);
        purgeExecutor.call();
        assertEquals(0, failuresMap.size());
      }).throwIfError();

      // try to find Archived CargoWorkOrder
      sessionForYard1111().invokeRunnable(() -> {

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWo);
        arCrgwoGkey[0] = arWo.getArSrvoGkey();

        // Both dates are set to now, so neither basis would treat the row as past retention. The
        // purge that follows must leave it in place.
        arWo.setArSrvoArchiveDate(new Date());
        arWo.setArSrvoCreated(new Date());

      }).throwIfError();

     //Invoking the purge action
      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that one exists
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // The row is expected to still exist after a purge in which neither date was old.
        assertNotNull("Archived cargo work order is purged ", arWO);
      }).throwIfError();


      // Case two for the archived-date basis is a recent archive date and an old created date. The
      // row must survive, because only the archive date counts.
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWO);
        arCrgwoGkey[0] = arWO.getArSrvoGkey();

        arWO.setArSrvoArchiveDate(new Date());
        // Only the created date is backdated here, with archivedDate as the computed retention
        // date despite its name.
        arWO.setArSrvoCreated(archivedDate);

      }).throwIfError();

      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that one exists
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // The row still exists, which shows that an old created date alone does not trigger the
        // purge under this basis.
        assertNotNull("Archived cargo work order is purged ", arWO);
      }).throwIfError();

      // Case three is an old archive date and a recent created date. This is the only combination
      // that should purge the row under "PURGE_ARCHIVED_DATE".
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWO);
        arCrgwoGkey[0] = arWO.getArSrvoGkey();

        arWO.setArSrvoArchiveDate(archivedDate);
        arWO.setArSrvoCreated(new Date());

      }).throwIfError();

      // This purge must delete the row whose archive date is past retention.
      invokePurgeBean();

         // try to find  Cargo Work Order and it must be null
      // because the  Archived Cargo Work order is purged
      sessionForYard1111().invokeRunnable(() -> {

        getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // Null here confirms that the purge followed the archive date.
        assertNull("Archived cargo work order is not purged ", arWO);
      }).throwIfError();



    } finally {
      // Disabling cargo work order archiving
      sessionForCpx11()
          .invokeRunnable(() -> {
            setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
            clearSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE);
          })
          .throwIfError();

    }
  }



  /**
   * The mirror of the archived-date test, with the basis set to "PURGE_CREATED_DATE". With both
   * dates set to now, the row survives. With only the archive date old, it still survives. With
   * only the created date old, it is purged.
   */
  public void testPurgeArchivedCargoWorkOrderBasedOnCreatedDate() {

    final Serializable[] lotGkeys = new Serializable[2];

    final Serializable[] crgwoGkey = new Serializable[1];
    final Serializable[] crgwoiGkey = new Serializable[2];
    final String[] crgWoNbr = new String[1];
    final Serializable[] arCrgwoGkey = new Serializable[1];

    BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl0);
    BlItem blItem0 = createBlItem(bl0, "1", 100.0);
    assertNotNull(blItem0);
    //Manifest cargo
    lotGkeys[0] = manifestCargoLot(blItem0);
    assertNotNull(lotGkeys[0]);

    BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl1);
    BlItem blItem1 = createBlItem(bl1, "2", 100.0);
    assertNotNull(blItem1);
    lotGkeys[1] = manifestCargoLot(blItem1);
    assertNotNull(lotGkeys[1]);

    createFieldChanges(bl0);

    try {
      // Need to get a session for SRVO purge bean-- it's CPX-11
      // Enabling archiving

      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.TRUE);
        // Selects the created date of the archive row as the date that the archive purge compares.
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_CREATED_DATE");
      }).throwIfError();

      // Create an CargoWorkOrder
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "check archive test data");
          crgwoGkey[0] = srvo.getSrvoGkey();
        }
      });

      // Create an CargoWorkOrderItem
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder crgwo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, crgwoGkey[0]);

          EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
              , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

          CargoWorkOrderItem item = null;
          try {
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);
            item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(100), crgwo, "archive check created via test case");
            assertNotNull(item);
            crgwoiGkey[0] = item.getPrimaryKey();
          } catch (BizViolation inBizViolation) {
            failOnException("create or update cargo work order failed", inBizViolation);
          }

        }
      });

      final ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      // Update cargo work order item quantity
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          //Update cargoWorkOrderItem quantity
          CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, crgwoiGkey[0]);
          assertNotNull(cargoWorkOrderItem);
          cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_QTY_ORDERED, new Double(25));
        }
      });

      final EventManager em = (EventManager) Roastery.getBean("eventManager");

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
            crgWoNbr[0]= crgWO.getSrvoNbr();
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);

            EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
                , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
            sm.recordEvent(evtTyp, "junit notes", new Double(25), ServiceQuantityUnitEnum.UNKNOWN, null, lot, null, ArgoUtils.timeNow(), null, null, null, null);
            final IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");

            som.updateWorkOrderStatus(evtTyp, crgwoGkey[0], lot, new Double(25));
            // Verify work order status is now COMPLETE
            assertTrue("Work order status not Completed", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED));
          } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
          }
        }
      });

      // Update the Completed Work Order date so that purge will succeed
      Date newDate = getValidDateForPurging(ArgoConfig.PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN);
      PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
      MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder wo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
          wo.setFieldValue(OrdersField.SRVO_CREATED, newDate);
          wo.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
        }
      });
      TestUtils.assertTrueResponseSuccess(mc);

      //Invoking the purge action
      sessionForCpx11().invokeRunnable(() -> {

        HashMap <String, Long > failuresMap = new HashMap <String, Long >();

        ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("CargoWorkOrder", ContextHelper.getThreadUserContext(), null, crgwoGkey[0], failuresMap);
        purgeExecutor.call();
        assertEquals(0, failuresMap.size());
      }).throwIfError();

      // try to find Archived CargoWorkOrder
      sessionForYard1111().invokeRunnable(() -> {

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWo);
        arCrgwoGkey[0] = arWo.getArSrvoGkey();

        // Both dates are set to now, so the first archive purge must keep the row.
        arWo.setArSrvoArchiveDate(new Date());
        arWo.setArSrvoCreated(new Date());

      }).throwIfError();

      //Invoking the purge action
      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that one exists
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is purged ", arWO);
      }).throwIfError();


      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWO);
        arCrgwoGkey[0] = arWO.getArSrvoGkey();

        // Case two: only the archive date is old. Under "PURGE_CREATED_DATE" the row must survive
        // this purge.
        arWO.setArSrvoArchiveDate(archivedDate);
        arWO.setArSrvoCreated(new Date());

      }).throwIfError();

      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that one exists
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // The row still exists, showing that an old archive date alone does not purge it under the
        // created-date basis.
        assertNotNull("Archived cargo work order is purged ", arWO);
      }).throwIfError();


      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        assertNotNull("Archived cargo work order is not created  ", arWO);
        arCrgwoGkey[0] = arWO.getArSrvoGkey();

        // Case three: only the created date is old. This is the combination that must purge the
        // row under this basis.
        arWO.setArSrvoArchiveDate(new Date());
        arWO.setArSrvoCreated(archivedDate);

      }).throwIfError();

      invokePurgeBean();

      // try to find Archived Cargo Work Order and verify that it is purged
      sessionForYard1111().invokeRunnable(() -> {

        Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

        DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
            (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
        );

        ArchiveCargoWorkOrder arWO = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

        // Null confirms that the purge followed the created date.
        assertNull("Archived cargo work order is not purged ", arWO);
      }).throwIfError();

    } finally {
      // Disabling cargo work order archiving
      sessionForCpx11()
          .invokeRunnable(() -> {
            setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.FALSE);
            clearSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE);
          })
          .throwIfError();

    }
  }

  /**
   * Checks that fields set on the order before it completes are copied into the archive row. The
   * fields are the billing party, flex string, flex date, flex double, notes and line. Every later
   * step runs inside one outer yard session callback. The Cpx11 write, both purges and the lookups
   * are nested session calls, made in order from within it.
   */
  public void testAttributeValueOfArchivedCargoWorkOrder() {
    final Serializable[] lotGkeys = new Serializable[2];

    final Serializable[] crgwoGkey = new Serializable[1];
    final Serializable[] crgwoiGkey = new Serializable[2];
    final String[] crgWoNbr = new String[1];
    final Serializable[] arCrgwoGkey = new Serializable[1];

    BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl0);
    BlItem blItem0 = createBlItem(bl0, "1", 100.0);
    assertNotNull(blItem0);
    //Manifest cargo
    lotGkeys[0] = manifestCargoLot(blItem0);
    assertNotNull(lotGkeys[0]);

    BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
    assertNotNull(bl1);
    BlItem blItem1 = createBlItem(bl1, "2", 100.0);
    assertNotNull(blItem1);
    lotGkeys[1] = manifestCargoLot(blItem1);
    assertNotNull(lotGkeys[1]);

    // completionDate[0] and flexDate1[0] are never assigned, so both are written as null. The
    // flex-date assertion then expects a null archived value.
    final Date[] completionDate = new Date[1];
    final String srvoNote= "TESTSO3 Test Note";
    final String flexString1 = "TESTSO3 Flex String";
    // Autoboxed to a Double, so it can be passed to setFieldValue and compared with assertEquals
    // against the archived Double.
    final Double flexDouble1 = 32.18;
    final Date[] flexDate1 = new Date[1];
    // This is a placeholder only. The first callback replaces it with the test line operator, and
    // later callbacks read that same instance.
    final ScopedBizUnit[] bp = new ScopedBizUnit[]{new ScopedBizUnit()};

    createFieldChanges(bl0);

    // Need to get a session for SRVO purge bean-- it's CPX-11
    // Enabling archiving
    sessionForCpx11()
        .invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE, Boolean.TRUE))
        .throwIfError();

      // Create an CargoWorkOrder
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          // The line operator is saved so that the expected ids can be taken from it after the
          // archive row is found.
          bp[0] = getTestLineOp1();
          CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(bp[0], bp[0], null, null,"check archive test data");
          crgwoGkey[0] = srvo.getSrvoGkey();
        }
      });

      // Create an CargoWorkOrderItem
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          CargoWorkOrder crgwo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, crgwoGkey[0]);

          EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
              , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

          CargoWorkOrderItem item = null;
          try {
            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);
            item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(100), crgwo, "archive check created via test case");
            assertNotNull(item);
            crgwoiGkey[0] = item.getPrimaryKey();
          } catch (BizViolation inBizViolation) {
            failOnException("create or update cargo work order failed", inBizViolation);
          }

        }
      });

      final ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

      // Update cargo work order item quantity
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          //Update cargoWorkOrderItem quantity
          CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, crgwoiGkey[0]);
          assertNotNull(cargoWorkOrderItem);
          cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_QTY_ORDERED, new Double(25));
        }
      });

      final EventManager em = (EventManager) Roastery.getBean("eventManager");

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            // Wrapped in an array so that the loaded order can be referred to from the nested
            // lambdas further down.
            CargoWorkOrder[] crgWO = {(CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0])};
            crgWoNbr[0]= crgWO[0].getSrvoNbr();
            crgWO[0].setFieldValue(InventoryBizMetafield.SRVO_COMPLETION_DATE, completionDate[0]);
            crgWO[0].setFieldValue(OrdersField.SRVO_FLEX_STRING01, flexString1);
            crgWO[0].setFieldValue(OrdersField.SRVO_FLEX_DATE01, flexDate1[0]);
            crgWO[0].setFieldValue(OrdersField.SRVO_FLEX_DOUBLE01, flexDouble1);
            crgWO[0].setFieldValue(OrdersField.SRVO_NOTES, srvoNote);
            // The line is set to the same business unit that was passed to createWorkOrder. The
            // archived line id is expected to equal its bzuId.
            crgWO[0].setFieldValue(OrdersField.SRVO_LINE, bp[0]);

            CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[0]);

            EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class
                , EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
            sm.recordEvent(evtTyp, "junit notes", new Double(25), ServiceQuantityUnitEnum.UNKNOWN, null, lot, null, ArgoUtils.timeNow(), null, null, null, null);
            final IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");

            som.updateWorkOrderStatus(evtTyp, crgwoGkey[0], lot, new Double(25));
            // Verify work order status is now COMPLETE
            assertTrue("Work order status not Completed", crgWO[0].getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED));

            // Update the Completed Work Order date so that purge will succeed
            final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN);
            PersistenceTemplate pt = new PersistenceTemplate(getTestUserContextAtCpx11());
            MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
              @Override
              protected void doInTransaction() {
                CargoWorkOrder wo = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgwoGkey[0]);
                wo.setFieldValue(OrdersField.SRVO_CREATED, newDate);
                wo.setFieldValue(OrdersField.SRVO_CREATOR, "admin");
              }
            });
            TestUtils.assertTrueResponseSuccess(mc);

            //Invoking the purge action
            sessionForCpx11().invokeRunnable(() -> {

              HashMap<String, Long> failuresMap = new HashMap<String, Long>();

              ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("CargoWorkOrder", ContextHelper.getThreadUserContext(), null, crgwoGkey[0], failuresMap);
              purgeExecutor.call();
              assertEquals(0, failuresMap.size());
            }).throwIfError();

            // try to find Archived CargoWorkOrder
            sessionForYard1111().invokeRunnable(() -> {

              Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

              DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
                  (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
              );

              ArchiveCargoWorkOrder arWo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

              assertNotNull("Archived cargo work order is not created  ", arWo);
              arCrgwoGkey[0] = arWo.getArSrvoGkey();

              arWo.setArSrvoArchiveDate(archivedDate);

              // Both of the first two createWorkOrder arguments were bp[0], so the billing party
              // id and the line id are both expected to equal bp[0].getBzuId().
              assertEquals(" SO Billing party is not updated ", bp[0].getBzuId(), arWo.getArSrvoBillingPartyId());

              assertEquals(" SO Flex Double is not updated ", flexDouble1, arWo.getArSrvoFlexDouble01());
              assertEquals(" SO Flex String is not updated ", flexString1, arWo.getArSrvoFlexString01());
              assertEquals(" SO Flex Date is not updated ", flexDate1[0], arWo.getArSrvoFlexDate01());
              assertEquals(" SO Notes field is not updated ", srvoNote, arWo.getArSrvoNotes());
              assertEquals(" SO Line is not updated ", bp[0].getBzuId(), arWo.getArSrvoLineId());

            }).throwIfError();

          // The archive row is purged by its archive gkey. Unlike the other tests, this runs in a
          // yard session.
          sessionForYard1111().invokeRunnable(() -> {

            HashMap <String, Long> failuresMap = new HashMap <String, Long>();
            ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ArchiveCargoWorkOrder", ContextHelper.getThreadUserContext(), null, arCrgwoGkey[0], failuresMap);
            purgeExecutor.call();
            assertEquals(0, failuresMap.size());
          }).throwIfError();


            // try to find Archived Cargo Work Order and verify that one not exists
            sessionForYard1111().invokeRunnable(() -> {

              Date archivedDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN);

              DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCargoWorkOrder").addDqPredicate(
                  (PredicateFactory.eq(OrdersArchiveField.AR_SRVO_NBR, crgWoNbr[0]))
              );

              ArchiveCargoWorkOrder arWo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);

              assertNull("Archived cargo work order is not purged ", arWo);
            }).throwIfError();

          } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
          }
        }
      });

  }

  /**
   * A null BL number makes the two-argument version generate a unique one.
   */
  private BillOfLading createBl(UnitCategoryEnum inUnitCategoryEnum) {
    return createBl(inUnitCategoryEnum, null);

  }

  /**
   * Creates the BL in its own session and returns the entity, from which callers use the primary
   * key or line operator. The line operator and vessel visit ids are fixed, and
   * findOrCreateLineOperator is used, so repeated calls look up "WOLINE" and do not require a new
   * operator each time. Only the BL number varies between calls.
   */
  private BillOfLading createBl(final UnitCategoryEnum inUnitCategoryEnum, final String inBlNbr) {
    final BillOfLading[] bl = new BillOfLading[1];
    sessionForYard1111().invokeRunnable(() -> {
      final String vvId = "WOVV";
      final String lineOpId = "WOLINE";
      String blNbr = inBlNbr;
      // Without a caller-supplied number, getUniqueId with the "WOBL" prefix keeps BLs created by
      // different tests from colliding.
      if (blNbr == null) {
        blNbr = getUniqueId("WOBL", 3);
      }

      LineOperator lineOp = LineOperator.findOrCreateLineOperator(lineOpId);
      CarrierVisit cv = createTestVesselVisit(vvId, lineOpId, getFcy111());
      // The visit phase is set to WORKING before the BL is created against that visit, so the BL
      // and the manifest step later see a visit in that phase.
      cv.setCvVisitPhase(CarrierVisitPhaseEnum.WORKING);
      bl[0]= BillOfLading.findOrCreateBillOfLading(blNbr, lineOp, inUnitCategoryEnum, cv, DataSourceEnum.TESTING);

    }).throwIfError();

    return bl[0];
  }

  /**
   * Works in two sessions. The first creates a commodity with a unique id. The second builds the
   * item number and quantity as field changes and creates the item under the BL, which it
   * rehydrates by primary key because the caller's BL instance came from an earlier session.
   */
  private BlItem createBlItem(final BillOfLading inBl, final String inBlItemNbr, final Double inItemQty) {
    final BlItem[] blItem = new BlItem[1];

    final Commodity[] commodity = new Commodity[1];
    sessionForYard1111().invokeRunnable(() -> {

      String commodityId = getUniqueId("COMDTY", 3);
      commodity[0] = Commodity.findOrCreateCommodity(commodityId);

    } ).throwIfError();

    sessionForYard1111().invokeRunnable(() -> {

      FieldChanges fcs = new FieldChanges();
      fcs.setFieldChange(InventoryCargoField.BLITEM_NBR, inBlItemNbr);
      fcs.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, inItemQty);

      BillOfLading bl = BillOfLading.hydrate(inBl.getPrimaryKey());

      // The commodity comes from the first session's array slot, and the BL item gets the
      // requested number and quantity through fcs. The null and false arguments are passed as they
      // stand.
      blItem[0] = getCargoMngr().createBlItem(bl, commodity[0], null, false, fcs);

    } ).throwIfError();

    return blItem[0];
  }

    /**
     * Takes the first cargo lot that belongs to the item and manifests it on that lot's inbound
     * vessel visit, for the item's full quantity. If the list is empty, iterator().next() throws
     * NoSuchElementException before the non-null assertion runs, so that assertion only catches a
     * null element.
     */
    private Serializable manifestCargoLot (final BlItem inBlItem){
    final Serializable[] manifestedCargoLotGkey = new Serializable[1];
    Serializable[] blItemGkey = new Serializable[]{inBlItem.getPrimaryKey()};

    sessionForYard1111().invokeRunnable(
        () -> {
          BlItem blItem = BlItem.hydrate(blItemGkey[0]);
          List<CargoLot> cargoLot = blItem.getCargoLotsForBlItem();
          CargoLot defaultCargoLot = cargoLot.iterator().next();
          assertNotNull("cannot find cargolot", defaultCargoLot);
          assertNotNull("cannot find Inbound CV of cargoLot", defaultCargoLot.getInboundCv());
          // Position "123456" is passed as the location. The call opens its own yard session from
          // within this runnable and hands back a one-element array, and only element 0 is kept.
          Serializable[] gkey = manifestCargoLotOnVessel(defaultCargoLot.getInboundCv().getCvId(),
              "123456",
              defaultCargoLot.getPrimaryKey(),
              blItem.getBlitemQuantity());
          manifestedCargoLotGkey[0] = gkey[0];
        }
    ).throwIfError();

    return manifestedCargoLotGkey[0];
  }

  /**
   * Hydrates the lot by key and manifests inQuantity of it on the visit named by inVvId. It
   * returns the one-element holder array itself, so callers read index 0 to get the gkey of the
   * lot that came back from the manager.
   */
  public Serializable[] manifestCargoLotOnVessel(final String inVvId,
                                                 final String inLocPosition,
                                                 final Serializable inLotGkey,
                                                 final Double inQuantity) {

    final Serializable[] manifestedLotGkey = new Serializable[1];

    sessionForYard1111().invokeRunnable(() -> {

          final CargoLot cargoLot = CargoLot.hydrate(inLotGkey);

          CargoLot cargoLotManifested = getCargoMngr().manifestCargoLotOnVessel(inVvId,
              inLocPosition,
              cargoLot,
              inQuantity);
          manifestedLotGkey[0] = cargoLotManifested.getLotGkey();
        }
    ).throwIfError();

    return manifestedLotGkey;

  }


  // create some field changes that work order is looking for
  private FieldChanges createFieldChanges(final BillOfLading inBl) {
    FieldChanges fieldChanges = new FieldChanges();
    fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_BILLING_PARTY, inBl.getBlLineOperator().getPrimaryKey());
    fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_LINE, inBl.getBlLineOperator().getPrimaryKey());
    fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_COMPLETION_DATE, ArgoUtils.timeNow());
    fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_NOTES, WORK_ORDER_NOTES);
    return fieldChanges;
  }


  /**
   * Fails with the metafield id followed by " not recorded" when the set has no change for that
   * field.
   */
  public void verifyEvntHasFieldChange(final Set<EventFieldChange> inEventFieldChanges, final MetafieldId inMetafieldId) {
    assertTrue(inMetafieldId + " not recorded", hasEventFieldChange(inEventFieldChanges, inMetafieldId));
  }

  /**
   * Scans the set linearly, comparing each stored metafield id string with inFieldId.toString(),
   * and returns on the first match. An empty set gives false.
   */
  public boolean hasEventFieldChange(Set<EventFieldChange> inEventFieldChanges, final MetafieldId inFieldId) {
    for (EventFieldChange ef : inEventFieldChanges) {
      if (ef.getEvntfcMetafieldId().equals(inFieldId.toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks the bean up by the name "cargoManager" on each call, without caching it.
   */
  public CargoManager getCargoMngr () {
    return (CargoManager) Roastery.getBean("cargoManager");
  }

  /**
   * Lets the suite be run from the command line with JUnit's text runner.
   */
  public static void main(String[] inArgs) {
    TestRunner.run(suite());
  }

  private static final Logger LOGGER = Logger.getLogger(ArchiveCargoWorkOrderSaTestSuite.class);


  /**
   * The notes text that createFieldChanges puts into SRVO_NOTES.
   */
  private static String WORK_ORDER_NOTES = "Work Order Created JUnit";
}
