/*
 * Runs the database purge against four service-type orders and checks what it deletes and what it
 * archives. It builds a service order with an item and service, a second service order, a cargo
 * service order and a cargo work order, and records an event on each service order. It then
 * backdates all four by ten days and applies `SETTINGS` just before running the purge bean.
 * Afterwards it checks the purge failures, the archive copies found by `archived`, and the rows of
 * the archive event history table built through its table manager. Each test gets a fresh context
 * in `setUp`; `tearDown` resets every setting to null before closing it.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.serviceorders.AbstractServiceOrder;
import com.talbero.orders.business.serviceorders.ArchiveCargoWorkOrder;
import com.talbero.orders.business.serviceorders.ArchiveCargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.CargoServiceOrder;
import com.talbero.orders.business.serviceorders.CargoServiceOrderItem;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.framework.metafields.MetafieldIdFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The purge removes service orders, cargo work orders and cargo service orders older than their days to retain, and
 * archives those whose setting says so; the archived service order and cargo work order keep their items (the work
 * order's items link to it from their side only), and the service order its event history, which the archive's event
 * history table lists.
 */
public class ArchiveServiceOrdersTest {

    /** The settings this test gives a value, each with it. */
    private static final String[][] SETTINGS = {
            {"ARCHIVE_SERVICE_ORDER_PRIOR_TO_PURGE", "true"}, {"ARCHIVE_CARGO_WORK_ORDER_PRIOR_TO_PURGE", "true"},
            {"ARCHIVE_CARGO_SERVICE_ORDER_PRIOR_TO_PURGE", "false"},
            {"PURGE_SERVICE_ORDER_DAYS_TO_RETAIN", "5"}, {"PURGE_CARGO_WORK_ORDER_DAYS_TO_RETAIN", "5"},
            {"PURGE_ARCHIVED_SERVICE_ORDER_DAYS_TO_RETAIN", "30"}, {"PURGE_ARCHIVED_CARGO_WORK_ORDER_DAYS_TO_RETAIN", "30"}};

    /**
     * Started anew for each test and closed in `tearDown`.
     */
    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
    }

    @After
    public void tearDown() {
        for (String[] setting : SETTINGS) {
            // Clearing the settings before the context closes keeps this test's retention and
            // archive values from leaking into later tests.
            Config.setSetting(setting[0], null);
        }
        _context.close();
    }

    @Test
    public void oldServiceOrdersArePurgedArchivedAsTheirSettingsSayAndTheArchiveListsTheirEvents() throws Exception {
        ServiceOrderTestData.workAtFacility("ARSO");
        ScopedBizUnit line = ServiceOrderTestData.line("ARSOL");
        // The same line is passed for both parties of the order.
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("AR-SO", line, line);
        // Gives the order one item for equipment type AR45 with the AR_WASH service at quantity 1.
        // These are the item and service that show up in the archived event history.
        ItemServiceType.findOrCreateItemServiceType(ServiceOrderItem.findOrCreateServiceOrderItem(srvo, ServiceOrderTestData.equipType("AR45")),
                ServiceOrderTestData.service("AR_WASH", LogicalEntityEnum.UNIT), 1L);
        // This second order also gets an event below. The history table must leave that event out,
        // which shows it filters by the archived order.
        ServiceOrder other = ServiceOrder.findOrCreateServiceOrder("AR-SO-2", line, line);
        ServicesManager services = (ServicesManager) _context.getBean("servicesManager");
        services.recordEvent(ServiceOrderTestData.service("AR_CHECK", LogicalEntityEnum.SRVO), "checked", null, null, srvo);
        services.recordEvent(ServiceOrderTestData.service("AR_CHECK", LogicalEntityEnum.SRVO), "other order", null, null, other);
        // The cargo service order gets a lot item of quantity 6.0 so that it has an item when
        // purged.
        CargoServiceOrder cso = CargoServiceOrder.createCargoServiceOrder(line, "AR-REF", LocTypeEnum.TRUCK, null, null, null);
        CargoServiceOrderItem.createCargoServiceOrderItem(ServiceOrderTestData.lot("BL-AR", "LOT-AR", 10, line), cso, 6.0);
        CargoWorkOrder cwo = CargoWorkOrder.createCargoWorkOrder(line, line, null, null, "strip it", null);
        // The work order item has quantity 4.0, the value later read back from its archived copy.
        CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(ServiceOrderTestData.lot("BL-ARW", "LOT-ARW", 8, line),
                ServiceOrderTestData.service("AR_STRIP", LogicalEntityEnum.CARGOLOT), 4.0, cwo, null);
        for (AbstractServiceOrder order : new AbstractServiceOrder[]{srvo, other, cso, cwo}) {
            // 10 * 86400000 ms is ten days before now. That is past the 5-day retention and within
            // the 30-day archive retention, so the purge picks these orders up.
            order.setFieldValue(OrdersField.SRVO_CREATED, new Date(System.currentTimeMillis() - 10 * 86400000L));
        }
        for (String[] setting : SETTINGS) {
            // Settings are applied only after the data exists and right before the purge, which
            // reads them.
            Config.setSetting(setting[0], setting[1]);
        }
        // The map's values are the keys of orders the purge could not remove, which is why the
        // checks below use `containsValue`.
        Map<String, Long> failures = ((ArgoDatabasePurgeBean) _context.getBean("argoDatabasePurgeBean"))
                .purgeDatabaseWithoutJobContext(ContextHelper.getThreadUserContext(), null, null);
        // none of its orders failed (other tests' orders the store holds may be refused: units still on their items)
        for (AbstractServiceOrder order : new AbstractServiceOrder[]{srvo, other, cso, cwo}) {
            assertFalse(failures.toString(), failures.containsValue(order.getSrvoGkey()));
        }

        // all three are gone, copied to the archive but the cargo service order, whose setting is off
        for (AbstractServiceOrder order : new AbstractServiceOrder[]{srvo, cso, cwo}) {
            // Each order is looked up under its own class. A null result means it was deleted.
            assertNull(HibernateApi.getInstance().get(order.getClass(), order.getSrvoGkey()));
        }
        // No archive row points back to the cargo service order, since its archive setting is
        // "false".
        assertEquals(0, archived("ArchiveCargoServiceOrder", cso).length);
        // Taking element 0 assumes at least one archive row exists; an empty result fails here
        // with an index error.
        ArchiveCargoWorkOrder arCwo = (ArchiveCargoWorkOrder) HibernateApi.getInstance().load(ArchiveCargoWorkOrder.class,
                archived("ArchiveCargoWorkOrder", cwo)[0]);
        assertEquals(1, arCwo.getArCrgwoArItems().size());
        // The delta 0.0 requires the archived quantity to equal 4.0 exactly.
        assertEquals(4.0, ((ArchiveCargoWorkOrderItem) arCwo.getArCrgwoArItems().iterator().next()).getArCrgwoiQtyOrdered(), 0.0);
        ArchiveServiceOrder arSrvo = (ArchiveServiceOrder) HibernateApi.getInstance().load(ArchiveServiceOrder.class,
                archived("ArchiveServiceOrder", srvo)[0]);
        assertEquals("AR-SO", arSrvo.getArSrvoNbr());
        // The archived service order keeps its single item.
        assertEquals(1, arSrvo.getArSrvoArItems().size());

        // the archived order's event history table, opened from the archived order, lists its events only: the item
        // and the service added to it, and the event recorded on it
        VariformUiCommand parent = new VariformUiCommand("TEST_ARSRVO_FORM");
        parent.setAttribute("entityname", "ArchiveServiceOrder");
        parent.setAttribute("source", Collections.<Serializable>singletonList(arSrvo.getArSrvoGkey()));
        ArchiveEventHistoryUiTableManager history = new ArchiveEventHistoryUiTableManager();
        history.setAttribute("parent", parent);
        // The applied-to class, natural-key field and original-key field tell the table manager
        // how to tie archived events to this archived service order.
        history.setAttribute("arEvntAppliedToClass", LogicalEntityEnum.SRVO.getKey());
        history.setAttribute("arNaturalKeyField", OrdersArchiveField.AR_SRVO_NBR.getFieldId());
        history.setAttribute("originalGkey", OrdersArchiveField.AR_SRVO_ORIGINAL_GKEY.getFieldId());
        // The note field is added to the query so each row's note can be read by its field id.
        QueryResult rows = HibernateApi.getInstance().findValuesByDomainQuery(((DomainQuery) history.createQuery())
                .addDqField(MetafieldIdFactory.valueOf("arEvntNote")));
        // Three rows means the "other order" event is not among them.
        assertEquals(3, rows.getTotalResultCount());
        // The first row is the event recorded with the note "checked".
        assertEquals("checked", rows.getValue(0, MetafieldIdFactory.valueOf("arEvntNote")));
    }

    /**
     * Returns the keys of rows of the named archive entity whose original-key field equals the
     * order's key. The result is empty when the order was not archived.
     */
    private static Serializable[] archived(String inArchiveEntity, AbstractServiceOrder inOrder) {
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery(inArchiveEntity)
                .addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_SRVO_ORIGINAL_GKEY, inOrder.getSrvoGkey())));
    }
}
