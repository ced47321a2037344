/*
 * Tests that equipment orders get copied into archive tables when they are purged, that the
 * archived records open in their inspectors, and that the archived records are purged once old
 * enough. Each test builds an order through a private creator, which clears any earlier order of
 * the same number and line, creates the order, backdates it past its retention period and runs the
 * database purge bean. The test then finds the archive row by number and original gkey. Sessions,
 * Hibernate start and end, and settings go through a private inventory test case, and bookings are
 * made by a private booking suite. Every test that changes purge settings at complex CPX11 sets
 * them back in a finally block.
 */
package com.talbero.orders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.ulc.server.context.UlcContextSaTestBase;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.eqorders.ArchiveBooking;
import com.talbero.orders.business.eqorders.ArchiveEquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.ArchiveEquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.ArchiveEquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.BookingSaTestSuite;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.ulc.server.application.controller.component.ArchiveExportBookingDetailsInspectorPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tests for archiving and purging of equipment orders and their archive inspectors.
 */
public class ArchiveOrdersSaTestSuite extends UlcContextSaTestBase {

  /**
   * The inspector's two protected methods are redeclared here, in this suite's own package, so
   * that the enclosing suite can call them directly in the metafield test.
   */
  private static class TestArchiveExportBookingInspector extends ArchiveExportBookingDetailsInspectorPanel {

    /**
     * Takes the gkey of the archive record, not the gkey of the original order.
     */
    TestArchiveExportBookingInspector(Serializable inArEquipmentOrderGkey) {
      super(inArEquipmentOrderGkey);
    }

    @Override
    protected void fetchUnitValues() {
      super.fetchUnitValues();
    }

    @Override
    protected MetafieldIdList getMetafieldIdListForTesting() {
      return super.getMetafieldIdListForTesting();
    }
  }
  /**
   * Constructor which passes its name to its superclass.
   */

  public ArchiveOrdersSaTestSuite(String inName) {
    super(inName);
  }

  /**
   * Test for ELO detail page.
   */
  public void testArchiveEquipmentLoadOrder() {
    // The same number is used in the query below, so the archived copy is matched on the number
    // and on the original gkey.
    String eloNbr = "LAH20348";

    // Returns the gkey the load order had before the purge removed it, which the archive row keeps
    // as its original gkey.
    Serializable eloGkey = createArchivedEquipmentLoadOrder(eloNbr, "LAHBALA");
    assertNotNull(eloGkey);
    startHibernateAtYard1111();

    // Both predicates together narrow the match to the one archive row made by this run, so
    // getUniqueEntityByDomainQuery can return a single entity.
    DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentLoadoutOrder.class.getSimpleName())
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eloNbr))
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eloGkey));

    ArchiveEquipmentLoadoutOrder arElo = (ArchiveEquipmentLoadoutOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    assertNotNull(arElo);
    // The inspector is opened on the archive row's own gkey, which differs from eloGkey, the gkey
    // of the purged original.
    Serializable gkey = arElo.getArEqboGkey();
    // The expected title is built while the order number is at hand, and the session is ended
    // before the UI command runs.
    String expectedTitle = "Archived ELO Inspector for " + eloNbr;
    endHibernate();

    // With destination NONE the command is run for its result only, and the test checks the title
    // it produced.
    VariformUiCommand inspectorCommand = new VariformUiCommand("ORDA011");
    inspectorCommand.setDestination(DestinationEnum.NONE);
    // Takes the archive entity's simple class name and an array holding one gkey, so the inspector
    // shows this single record.
    inspectorCommand.execute(ArchiveEquipmentLoadoutOrder.class.getSimpleName(), new Serializable[]{gkey});
    assertEquals(expectedTitle, inspectorCommand.getTitle());
  }

  /**
   * Test for EDO detail page.
   */

  public void testArchiveEquipmentDeliveryOrder() {
    String edoNbr = "MAH20348";
    // Uses the two-argument creator, which switches EDO archiving on for its own purge and
    // switches it off again.
    Serializable edoGkey = createArchivedEquipmentDeliveryOrder(edoNbr, "MAHBALA");
    assertNotNull(edoGkey);

    startHibernateAtYard1111();

    DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentDeliveryOrder.class.getSimpleName())
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, edoNbr))
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, edoGkey));
    ArchiveEquipmentDeliveryOrder arEdo = (ArchiveEquipmentDeliveryOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    assertNotNull(arEdo);
    Serializable gkey = arEdo.getArEqboGkey();
    String expectedTitle = "Archived EDO Inspector for " + edoNbr;
    endHibernate();

    // Same flow as the load order test, but with the delivery order inspector's command id and the
    // delivery order archive entity.
    VariformUiCommand inspectorCommand = new VariformUiCommand("ORDA010");
    inspectorCommand.setDestination(DestinationEnum.NONE);
    inspectorCommand.execute(ArchiveEquipmentDeliveryOrder.class.getSimpleName(), new Serializable[]{gkey});
    assertEquals(expectedTitle, inspectorCommand.getTitle());


  }

  /**
   * Test for ERO detail page.
   */
  public void testArchiveEquipmentReceiveOrder() {
    String eroNbr = "SRI20348";
    // One-element arrays let the lambdas below store values, since a lambda cannot assign a
    // captured local variable.
    final String[] expectedTitle = new String[1];
    final Serializable[] eroGkey = new Serializable[1];
    try {
      // Settings must be in place before the order is created, because the creator reads the 5-day
      // retention to backdate the order by 7 days, and the purge reads the archive flag.
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.TRUE);
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 5);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 10);
      }).throwIfError();

      // This creator does not change any setting itself, so it relies on the archive flag and
      // retention set just above.
      eroGkey[0] = createArchivedEquipmentReceiveOrder(eroNbr);
      assertNotNull(eroGkey[0]);
      // The lookup runs as the yard 1111 user, while settings are changed as the complex CPX11
      // user.
      sessionForYard1111().invokeRunnable(() -> {

        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentReceiveOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eroNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eroGkey[0]));
        ArchiveEquipmentReceiveOrder arEro = (ArchiveEquipmentReceiveOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        assertNotNull(arEro);



      }).throwIfError();
    } finally {
      // Sets the flag back to false and the retentions to 3000 and 1080 days, even when an
      // assertion above failed.
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.FALSE);
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 3000);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 1080);
      }).throwIfError();
    }
  }

  /**
   * Test case to Purge ARCHIVE_ERO on CREATED_DATE
   */
  public void testPurgeArchivedEquipmentReceiveOrderBasedOnCreatedDate() {
    String eroNbr = "SRI20348";
    final String[] expectedTitle = new String[1];
    final Serializable[] eroGkey = new Serializable[1];
    final Serializable[] arEroGkey = new Serializable[1];
    try {
      // Selects purging of archived rows by created date and sets a 10-day archive retention,
      // which the backdate below has to exceed.
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.TRUE);
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_CREATED_DATE");
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 5);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 10);
      }).throwIfError();
      // The first purge run inside the creator turns the 7-day-old order into an archive row.
      eroGkey[0] = createArchivedEquipmentReceiveOrder(eroNbr);
      assertNotNull(eroGkey[0]);
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentReceiveOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eroNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eroGkey[0]));
        ArchiveEquipmentReceiveOrder arEro = (ArchiveEquipmentReceiveOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        assertNotNull(arEro);
        // Reads the 10-day archive retention at CPX11 and gives a date 12 days back, which is 12 ×
        // 86,400,000 = 1,036,800,000 ms before now.
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN);
        // Only the archive row's created date is changed, matching the created-date mode chosen
        // above.
        arEro.setFieldValue(InventoryArchiveField.AR_EQBO_CREATED, newDate);
      }).throwIfError();
      // The second purge run now finds an archive row older than its retention and removes it.
      invokePurgeBean();
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentReceiveOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eroNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eroGkey[0]));
        ArchiveEquipmentReceiveOrder arEro = (ArchiveEquipmentReceiveOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        //After purge the record should be null
        assertNull(arEro);
      }).throwIfError();

    } finally {
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.FALSE);
        // Restores the purge-date mode from the config's own default value instead of a fixed
        // string.
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE.getConfigDefaultValue());
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 3000);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 1080);
      }).throwIfError();
    }
  }

  /**
   * Test case to Purge ARCHIVE_ERO on ARCHIVED_DATE
   */

  public void testPurgeArchivedEquipmentReceiveOrderBasedOnArchivedDate() {
    String eroNbr = "SRI20348";
    final String[] expectedTitle = new String[1];
    final Serializable[] eroGkey = new Serializable[1];
    final Serializable[] arEroGkey = new Serializable[1];
    try {
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.TRUE);
        // Unlike the test above, purging is driven by archive date, so the archive date is the
        // field that gets backdated below.
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_ARCHIVED_DATE");
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 5);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 10);
      }).throwIfError();
      eroGkey[0] = createArchivedEquipmentReceiveOrder(eroNbr);
      assertNotNull(eroGkey[0]);
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentReceiveOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eroNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eroGkey[0]));
        ArchiveEquipmentReceiveOrder arEro = (ArchiveEquipmentReceiveOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        assertNotNull(arEro);
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN);
        // The created date stays as the archiving left it, so only the archive date can make this
        // row old enough to purge.
        arEro.setFieldValue(InventoryArchiveField.AR_EQBO_ARCHIVE_DATE, newDate);
      }).throwIfError();
      invokePurgeBean();
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentReceiveOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, eroNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, eroGkey[0]));
        ArchiveEquipmentReceiveOrder arEro = (ArchiveEquipmentReceiveOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        //After purge the record should be null
        assertNull(arEro);
      }).throwIfError();

    } finally {
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE, Boolean.FALSE);
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE.getConfigDefaultValue());
        setSetting(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN, 3000);
        setSetting(ArgoConfig.PURGE_ARCHIVED_RECEIVE_ORDERS_DAYS_TO_RETAIN, 1080);
      }).throwIfError();
    }
  }

  /**
   * Test for Archive Booking detail title in Inspector
   */
  public void testArchiveBkgInspectorTitle() {
    String bkgNbr = "PAB20348";

    // Creates a booking for a carrier visit with this id on line MAT, archives it through a purge,
    // and returns its old gkey.
    Serializable bkgGkey = createArchivedBooking(bkgNbr,"PABBALA");
    assertNotNull(bkgGkey);
    startHibernateAtYard1111();

    DomainQuery dq = QueryUtils.createDomainQuery(ArchiveBooking.class.getSimpleName())
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, bkgNbr))
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, bkgGkey));

    ArchiveBooking arBkg = (ArchiveBooking) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    assertNotNull(arBkg);
    // The inspector is opened on the archive row's gkey, not on bkgGkey, which belongs to the
    // purged booking.
    Serializable gkey = arBkg.getArEqboGkey();
    String expectedTitle = "Archived Booking Inspector for " + bkgNbr;
    endHibernate();

    // Same flow as the other inspector tests, with the archived booking inspector's command id.
    VariformUiCommand inspectorCommand = new VariformUiCommand("ORDA009");
    inspectorCommand.setDestination(DestinationEnum.NONE);
    inspectorCommand.execute(ArchiveBooking.class.getSimpleName(), new Serializable[]{gkey});
    assertEquals(expectedTitle, inspectorCommand.getTitle());
  }

  /**
   * Test Archived Booking Inspector to verify metafield
   */
  public void testArchiveBkgInspectorMetafields() {
    String bkgnbr = "PAB20323";
    // A different number and carrier visit id from the title test, so the two tests do not match
    // each other's archive rows.
    Serializable bkgGkey = createArchivedBooking(bkgnbr, "CVPAB");
    assertNotNull(bkgGkey);
    startHibernateAtYard1111();

    DomainQuery dq = QueryUtils.createDomainQuery(ArchiveBooking.class.getSimpleName())
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, bkgnbr))
        .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, bkgGkey));
    ArchiveBooking arBkg = (ArchiveBooking) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    assertNotNull(arBkg);
    Serializable gkey = arBkg.getArEqboGkey();

    endHibernate();

    // Built directly instead of through a UI command, so its protected methods can be reached from
    // this suite.
    TestArchiveExportBookingInspector arBkgInspector = new TestArchiveExportBookingInspector(gkey);
    // Loads the panel's values first, before the metafield id list is read below.
    arBkgInspector.fetchUnitValues();
    Collection<String> errors = new ArrayList<String>();
    MetafieldIdList mfidList = arBkgInspector.getMetafieldIdListForTesting();
    // Each id is checked against the metafield dictionary, and unknown ids are gathered instead of
    // failing at the first one.
    for (MetafieldId mfid : mfidList) {
      String fieldId = mfid.getFieldId();
      try {
        validateMetafieldId(fieldId, errors);
      } catch (Exception e) {
        // Only a null field id reaches this catch, and it fails the test at once.
        fail(e.toString());
      }
    }
    // The message lists every field id that has no metafield, so all of them show up in one
    // failing run.
    assertTrue("Field ids without a metafield: " + errors, errors.isEmpty());
  }

  /**
   * Test case to Purge ARCHIVE_EDO on CREATED_DATE
   */
  public void testPurgeArchivedEquipmentDeliveryOrderBasedOnCreatedDate() {
    // Uses the one-argument delivery order creator, which leaves the settings to this test, so the
    // archive flag and retentions are set first.
    String edoNbr = "SEN20348";
    final String[] expectedTitle = new String[1];
    final Serializable[] edoGkey = new Serializable[1];
    final Serializable[] arEdoGkey = new Serializable[1];
    try {
      sessionForCpx11().invokeRunnable(() -> {
        // Without this flag set to true, the first purge would delete the delivery order without
        // an archive row to check.
        setSetting(ArgoConfig.ARCHIVE_EDOS_PRIOR_TO_PURGE, Boolean.TRUE);
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_CREATED_DATE");
        setSetting(ArgoConfig.PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN, 5);
        setSetting(ArgoConfig.PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN, 10);
      }).throwIfError();
      edoGkey[0] = createArchivedEquipmentDeliveryOrder(edoNbr);
      assertNotNull(edoGkey[0]);
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentDeliveryOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, edoNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, edoGkey[0]));
        ArchiveEquipmentDeliveryOrder arEdo = (ArchiveEquipmentDeliveryOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        assertNotNull(arEdo);
        // Ten days of archive retention plus the two-day margin gives a created date 12 days back.
        Date newDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN);
        arEdo.setFieldValue(InventoryArchiveField.AR_EQBO_CREATED, newDate);
      }).throwIfError();
      // Removes the archive row, whose created date is now older than its retention.
      invokePurgeBean();
      sessionForYard1111().invokeRunnable(() -> {
        DomainQuery dq = QueryUtils.createDomainQuery(ArchiveEquipmentDeliveryOrder.class.getSimpleName())
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_NBR, edoNbr))
            .addDqPredicate(PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, edoGkey[0]));
        ArchiveEquipmentDeliveryOrder arEdo = (ArchiveEquipmentDeliveryOrder) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        //After purge the record should be null
        assertNull(arEdo);
      }).throwIfError();
    } finally {
      sessionForCpx11().invokeRunnable(() -> {
        setSetting(ArgoConfig.ARCHIVE_EDOS_PRIOR_TO_PURGE, Boolean.FALSE);
        setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE.getConfigDefaultValue());
        setSetting(ArgoConfig.PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN, 3000);
        setSetting(ArgoConfig.PURGE_ARCHIVED_DELIVERY_ORDERS_DAYS_TO_RETAIN, 1080);
      }).throwIfError();
    }
  }


  /**
   * A new template is made per call, bound to the complex CPX11 user context, where purge and
   * archive settings are read and written.
   */
  protected PersistenceTemplate sessionForCpx11() {

    return new PersistenceTemplate(getTestUserContextAtCpx11());
  }


  /**
   * A new template is made per call, bound to the yard 1111 user context, where orders are
   * created, changed and looked up.
   */
  protected PersistenceTemplate sessionForYard1111() {
    return new PersistenceTemplate(getTestUserContextAtYrd1111());

  }


  public UserContext getTestUserContextAtYrd1111() {
    return _inventoryTestCase.getTestUserContextAtYrd1111();
  }

  protected Locale getUserLocale() {
    return getTestUserContextAtCpx11().getUserLocale();
  }

  /**
   * Returns a user context at complex CPX11.
   */
  protected UserContext getTestUserContextAtCpx11() {
    return _inventoryTestCase.getTestUserContextAtCpx11();
  }

  protected void startHibernateAtCpx11() {
    _inventoryTestCase.startHibernateAtCpx11();
  }

  protected void startHibernateAtYard1111() {

    _inventoryTestCase.startHibernateAtYard1111();
  }

  protected void endHibernate() {
    _inventoryTestCase.endHibernate();
  }

  /**
   * Changes the setting through the inventory test case, and callers wrap it in a CPX11 session or
   * in startHibernateAtCpx11 and endHibernate.
   */
  protected void setSetting(Config inConfig, Object inValue) {
    _inventoryTestCase.setSetting(inConfig, inValue);
  }

  protected Object getSetting(Config inConfig) {
    return _inventoryTestCase.getSetting(inConfig);
  }

  /**
   * Deletes every booking with this number on this line, and does nothing when no line operator
   * has that id.
   */
  protected void purgeBooking(String inEqoNbr, String inLineId) {
    LineOperator line = LineOperator.findLineOperatorById(inLineId);
    if (line != null) {
      List<Booking> bkglst = _ordersFinder.findBookingByNbrAndLine(inEqoNbr, line);
      for (Booking bkg : bkglst) {
        // Null entries in the finder's list are skipped.
        if (bkg != null) {
          ArgoUtils.carefulDelete(bkg);
        }
      }
    }
  }

  /**
   * Deletes the delivery order with this number on this line so the creator starts fresh, and does
   * nothing when the line is not found.
   */
  protected void deleteEquipmentDeliveryOrder(final String inEdoNbr, final String inLineId) {
    LineOperator line = LineOperator.findLineOperatorById(inLineId);
    if (line != null) {
      EquipmentDeliveryOrder edo = null;
      try {
        edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(inEdoNbr, line);
        ArgoUtils.carefulDelete(edo);
      } catch (BizViolation inBizViolation) {
        // A BizViolation from the lookup or the delete fails the test instead of being passed up.
        fail("delete equipment delivary order failed");
      }
    }
  }

  /**
   * Finds the receive order by number and line operator, the same lookup used to tell if one
   * already exists, and deletes it.
   */
  protected void deleteEquipmentReceiveOrder(final String inEroNbr, final String inLineId) {
    LineOperator line = LineOperator.findLineOperatorById(inLineId);
    if (line != null) {
      EquipmentReceiveOrder ero = null;
      try {
        ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(inEroNbr, line);
        ArgoUtils.carefulDelete(ero);
      } catch (BizViolation inBizViolation) {
        fail("delete equipment receive order failed");
      }
    }
  }

  /**
   * Same pattern as the delivery order helper, for a load order with this number and line.
   */
  protected void deleteEquipmentLoadOrder(final String inEloNbr, final String inLineId) {
    LineOperator line = LineOperator.findLineOperatorById(inLineId);
    if (line != null) {
      EquipmentLoadoutOrder elo = null;
      try {
        elo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(inEloNbr, line);
        ArgoUtils.carefulDelete(elo);
      } catch (BizViolation inBizViolation) {
        fail("delete equipment load order failed");
      }
    }
  }

  /**
   * Purges the carrier visit with this id within the thread's current complex, taken from the
   * session that wraps the call.
   */
  protected void purgeCarrierVisit(final String inCvId) {
    ArgoTestUtil.purgeCarrierVisit(ContextHelper.getThreadComplex().getPrimaryKey(), inCvId);
  }

  /**
   * Create an archived booking
   *
   * @param inBkgId
   * @param inCvId
   * @return gkey of the booking that was archived
   */
  private Serializable createArchivedBooking(String inBkgId, String inCvId) {
    // Each order creator uses its own line id, so orders from different creators cannot clash on
    // number and line.
    String lineId = "MAT";
    final Serializable[] bkgGkey = new Serializable[1];
    // Each step runs in its own transaction, so the clean-up is committed before the booking is
    // created.
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        purgeBooking(inBkgId, lineId);
      }
    });

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        purgeCarrierVisit(inCvId);
      }
    });

    // Whatever happens in the creation and the purge, the finally block sets the booking archive
    // flag back to false.
    try {
      startHibernateAtCpx11();
      // Set in a CPX11 session, so the purge run below archives the booking before deleting it.
      setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, Boolean.TRUE);
      endHibernate();

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          // Gets the booking from the booking suite; its gkey is stored so later transactions can
          // reload it.
          final Booking bkg = _bookingTestCase.getBooking(inBkgId, inCvId, lineId);
          assertNotNull(bkg);
          bkgGkey[0] = bkg.getEqboGkey();
        }
      });

      // Read outside any transaction, since the method builds its own CPX11 user context to read
      // the retention.
      final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN);

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          // Loaded again in a new transaction, because the entity from the earlier transaction is
          // no longer attached.
          Booking bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey[0]);
          bkg.setFieldValue(InventoryField.EQBO_CREATED, newDate);
          bkg.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
        }
      });

      // Runs the purge as the CPX11 user, which archives and removes the backdated booking.
      invokePurgeBean();
    } finally {

      startHibernateAtCpx11();
      setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, Boolean.FALSE);
      endHibernate();

    }
    // Returns the gkey the booking had before the purge, which tests match against the archive
    // row's original gkey field.
    return bkgGkey[0];
  }

  /**
   * Create an archived Equipment Load Order
   *
   * @param inEloId
   * @param inCvId
   * @return gkey of the load order that was archived
   */
  private Serializable createArchivedEquipmentLoadOrder(String inEloId, String inCvId) {
    // Builds a load order on the generic vessel visit of the thread's complex and archives it
    // through a purge, with archiving of load orders switched on only for that run.
    String lineId = "LAT";
    final Serializable[] eloGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        deleteEquipmentLoadOrder(inEloId, lineId);
      }
    });

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        purgeCarrierVisit(inCvId);
      }
    });


    try {
      startHibernateAtCpx11();
      setSetting(ArgoConfig.ARCHIVE_ELOS_PRIOR_TO_PURGE, Boolean.TRUE);
      endHibernate();

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          try {
            // Both null arguments are passed through unchanged, and a BizViolation from finding or
            // creating fails the test.
            EquipmentLoadoutOrder elo =
                EquipmentLoadoutOrder.findOrCreateElo(
                    inEloId,
                    CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex()),
                    LineOperator.findOrCreateLineOperator(lineId),
                    null,
                    null);
            assertNotNull(elo);
            eloGkey[0] = elo.getEqboGkey();
          } catch (BizViolation inBizViolation) {
            fail("createArchivedEquipmentLoadOrder failed");
          }
        }
      });

      // Read outside the transaction from the load order retention at CPX11, and shared by the
      // created date, the visit times and the latest date below.
      final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_LOADOUT_ORDER_DAYS_TO_RETAIN);

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          EquipmentLoadoutOrder elo = (EquipmentLoadoutOrder) HibernateApi.getInstance().load(EquipmentLoadoutOrder.class, eloGkey[0]);
          elo.setFieldValue(InventoryField.EQBO_CREATED, newDate);
          CarrierVisit cv = CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex());
          // The generic vessel visit gets an arrival at the backdated date and a departure 60,000
          // ms, one minute, later, so that visit is also in the past.
          cv.setCvATA(newDate);
          cv.setCvATD(new Date(newDate.getTime() + 60000));
          // Links the order to the same generic vessel visit whose times were just set.
          elo.setFieldValue(OrdersField.EQO_VESSEL_VISIT, CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex()));
          elo.setFieldValue(OrdersField.EQO_LATEST_DATE, newDate);
          elo.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
        }
      });

      // The purge runs with the ELO archive flag on, so the old load order is archived before
      // removal.
      invokePurgeBean();
    } finally {

      startHibernateAtCpx11();
      setSetting(ArgoConfig.ARCHIVE_ELOS_PRIOR_TO_PURGE, Boolean.FALSE);
      endHibernate();

    }
    return eloGkey[0];
  }

  /**
   * Create an archived Equipment Delivery Order
   *
   * @param inEdoId
   * @param inCvId
   * @return edoGkey
   */
  private Serializable createArchivedEquipmentDeliveryOrder(String inEdoId, String inCvId) {
    // Same steps as the load order creator, but the delivery order gets one order item and needs
    // no vessel visit.
    String lineId = "SAT";
    final Serializable[] edoGkey = new Serializable[1];

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        deleteEquipmentDeliveryOrder(inEdoId, lineId);
      }
    });

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        purgeCarrierVisit(inCvId);
      }
    });


    try {
      startHibernateAtCpx11();
      setSetting(ArgoConfig.ARCHIVE_EDOS_PRIOR_TO_PURGE, Boolean.TRUE);
      endHibernate();

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {

          try {
            EquipmentDeliveryOrder edo =
                EquipmentDeliveryOrder.findOrCreateEdo(inEdoId,
                    LineOperator.findOrCreateLineOperator(lineId),
                    null,
                    null);
            // Adds one item to the new order: a quantity of 3 units, nominal length NOM20, ISO
            // group RE and height NOM86.
            EquipmentOrderItem eoi =
                EquipmentOrderItem.create(edo,
                    new Long(3),
                    EquipNominalLengthEnum.NOM20,
                    EquipIsoGroupEnum.RE,
                    EquipNominalHeightEnum.NOM86);
            assertNotNull(edo);
            edoGkey[0] = edo.getEqboGkey();
          } catch (BizViolation inBizViolation) {
            fail("createArchivedEquipmentDeliveryOrder failed");
          }
        }
      });

      // Uses the delivery order retention, so the created date and latest date are set two days
      // past it.
      final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN);

      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        @Override
        protected void doInTransaction() {
          EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) HibernateApi.getInstance().load(EquipmentDeliveryOrder.class, edoGkey[0]);
          edo.setFieldValue(InventoryField.EQBO_CREATED, newDate);
          edo.setFieldValue(OrdersField.EQO_LATEST_DATE, newDate);
          edo.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
        }
      });

      invokePurgeBean();
    } finally {

      startHibernateAtCpx11();
      setSetting(ArgoConfig.ARCHIVE_EDOS_PRIOR_TO_PURGE, Boolean.FALSE);
      endHibernate();

    }
    return edoGkey[0];
  }

  /**
   * Create an archived Equipment Receive Order
   *
   * @param inEroId
   * @return eroGkey
   */
  private Serializable createArchivedEquipmentReceiveOrder(final String inEroId) {
    // Unlike the other creators, this one neither purges a carrier visit nor changes the archive
    // flag, so the calling test must set the flag first.
    String lineId = "SAT";
    final Serializable[] eroGkey = new Serializable[1];
    // throwIfError lets an error raised inside the runnable surface in the test instead of staying
    // in the template's result.
    sessionForYard1111().invokeRunnable(() -> deleteEquipmentReceiveOrder(inEroId, lineId)).throwIfError();
    // Creates the receive order with one item, mirroring the two-argument delivery order creator.
    sessionForYard1111().invokeRunnable(() -> {
      EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEroId,
          LineOperator.findOrCreateLineOperator(lineId),
          null,
          null);

      EquipmentOrderItem eoi =
          EquipmentOrderItem.create(ero,
              new Long(3),
              EquipNominalLengthEnum.NOM20,
              EquipIsoGroupEnum.RE,
              EquipNominalHeightEnum.NOM86);
      assertNotNull(ero);
      eroGkey[0] = ero.getEqboGkey();
    }).throwIfError();


    // With the 5-day retention the tests set, this gives a date 7 days back.
    final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_RECEIVE_ORDERS_DAYS_TO_RETAIN);

    sessionForYard1111().invokeRunnable(() -> {
      EquipmentReceiveOrder ero = (EquipmentReceiveOrder) HibernateApi.getInstance().load(EquipmentReceiveOrder.class, eroGkey[0]);
      ero.setFieldValue(InventoryField.EQBO_CREATED, newDate);
      ero.setFieldValue(OrdersField.EQO_LATEST_DATE, newDate);
      ero.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
    }).throwIfError();

    // Whether this purge archives the order depends on the archive flag the calling test set
    // before the call.
    invokePurgeBean();
    return eroGkey[0];
  }

  /**
   * Create an archived Equipment Delivery Order
   *
   * @param inEdoId
   * @return edoGkey
   */
  private Serializable createArchivedEquipmentDeliveryOrder(final String inEdoId) {
    // Uses line MSK, unlike the two-argument version's SAT, so numbers from the two delivery order
    // creators do not collide.
    String lineId = "MSK";
    final Serializable[] edoGkey = new Serializable[1];

    sessionForYard1111().invokeRunnable(() -> deleteEquipmentReceiveOrder(inEdoId, lineId)).throwIfError();
    sessionForYard1111().invokeRunnable(() -> {


      // Creates a delivery order with no carrier visit id, and leaves settings to the calling
      // test.
      EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(inEdoId,
          LineOperator.findOrCreateLineOperator(lineId),
          null,
          null);

      EquipmentOrderItem eoi =
          EquipmentOrderItem.create(edo,
              new Long(3),
              EquipNominalLengthEnum.NOM20,
              EquipIsoGroupEnum.RE,
              EquipNominalHeightEnum.NOM86);
      assertNotNull(edo);
      edoGkey[0] = edo.getEqboGkey();
    }).throwIfError();


    // Reads the delivery order retention the calling test set, 5 days in the shown test, giving a
    // date 7 days back.
    final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_DELIVERY_ORDERS_DAYS_TO_RETAIN);

    sessionForYard1111().invokeRunnable(() -> {
      EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) HibernateApi.getInstance().load(EquipmentDeliveryOrder.class, edoGkey[0]);
      edo.setFieldValue(InventoryField.EQBO_CREATED, newDate);
      edo.setFieldValue(OrdersField.EQO_LATEST_DATE, newDate);
      edo.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
    }).throwIfError();

    // Archives the order only if the calling test turned on EDO archiving before calling.
    invokePurgeBean();
    return edoGkey[0];
  }

  // Purge Bean
  private void invokePurgeBean() {
    try {
      UserContext uc = getTestUserContextAtCpx11();
      // The purge bean is fetched by bean name from Roastery for each call.
      ArgoDatabasePurgeBean purgeBean = (ArgoDatabasePurgeBean) Roastery.getBean("argoDatabasePurgeBean");
      // Runs a full database purge as the CPX11 user, with both further arguments null.
      purgeBean.purgeDatabaseWithoutJobContext(uc, null, null);
    } catch (Exception e) {
      // Any exception from the purge fails the test and includes the exception text.
      fail("Purge Booking failed" + e.toString());
    }

  }

  /**
   * Adds the metafield id to the errors if no metafield is defined for it.
   *
   * @param inMfId
   * @param inOutErrors
   * @throws Exception if the metafield id is null
   */
  private void validateMetafieldId(String inMfId, Collection<String> inOutErrors) throws Exception {
    // A null id throws instead of being added to the list, which the metafield test turns into a
    // failure.
    if (inMfId == null) {
      throw new Exception("Entered MetafieldIdString is null!");
    }
    // The string id is turned into a MetafieldId and looked up in the metafield dictionary; a null
    // result means no metafield is defined for it.
    Metafield singleMf = Roastery.getMetafieldDictionary().findMetafield(MetafieldIdFactory.valueOf(inMfId));
    if (singleMf == null) {
      inOutErrors.add(inMfId);
    }
  }

  /**
   * Gives the suite a concrete instance of the abstract inventory test case, whose session and
   * setting helpers the suite calls.
   */
  private static class InventoryTestCase extends AbstractInventoryTestCase {

    InventoryTestCase(String inName) {
      super(inName);
    }

  }

  /**
   * Acquires a date older than the retention period of the requested config.
   *
   * @param inExpireParm The retention period to check against and acquire date older than it.
   */
  private Date getValidDateForPurging(LongConfig inExpireParm) {
    // The retention is read as the CPX11 user, the same context in which the tests set it.
    UserContext uc = getTestUserContextAtCpx11();
    // Goes back (retention + 2) days of 86,400,000 ms each; with a 5-day retention that is 7 ×
    // 86,400,000 = 604,800,000 ms, a two-day margin past the cutoff.
    return new Date(new Date().getTime() - (86400000 * (inExpireParm.getValue(uc) + 2)));
  }

  /**
   * Gives the user contexts, Hibernate start and end, and setting access that the suite's helper
   * methods use.
   */
  private AbstractInventoryTestCase _inventoryTestCase = new InventoryTestCase("Archive Testing Inspector");
  /**
   * Used only to build the booking that createArchivedBooking archives.
   */
  private BookingSaTestSuite _bookingTestCase = new BookingSaTestSuite("Archive Booking Inspector");
  /**
   * Looked up from Roastery when the suite is built and used by purgeBooking to find bookings by
   * number and line.
   */
  protected OrdersFinder _ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

}
