/*
 * Builds two service orders that each order the same wash service on one yard unit, then cancels
 * the second through the service order manager. The inspector table manager is given the unit
 * visit's key as its source, and its query is run directly. Exactly one row must come back, naming
 * the unit and the open order. The module context is shared by the class and closed after it.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The unit inspector's service-orders table: for the picked unit it lists the services ordered on it by open
 * service orders, and not those of a cancelled order.
 */
public class UnitInspectorServiceOrdersUiTableManagerTest {

    /**
     * Set once in `start` and closed in `stop`.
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
    public void theTableListsTheServicesOfTheUnitsOpenOrders() throws Exception {
        ServiceOrderTestData.workAtFacility("SOINS");
        ScopedBizUnit line = ServiceOrderTestData.line("SOIL");
        EquipType eqType = ServiceOrderTestData.equipType("SOI4");
        UnitFacilityVisit ufv = ServiceOrderTestData.unitInYard("SOIU1000001", eqType);
        // The manager bean both links services to the unit and cancels orders, so both orders go
        // through the same paths.
        ServiceOrderManager manager = (ServiceOrderManager) _context.getBean("serviceOrderManager");
        ServiceOrder open = order("SO-INS-1", line, eqType, ufv, manager);
        ServiceOrder cancelled = order("SO-INS-2", line, eqType, ufv, manager);
        // Only the second order is cancelled, with "not wanted" as its note. The first stays open.
        manager.cancelServiceOrder(cancelled.getSrvoGkey(), "not wanted");

        UnitInspectorServiceOrdersUiTableManager table = new UnitInspectorServiceOrdersUiTableManager();
        // The table reads the picked unit from its source attribute: a one-element list with the
        // visit key.
        table.setAttribute("source", Collections.<Serializable>singletonList(ufv.getPrimaryKey()));
        QueryResult rows = HibernateApi.getInstance().findValuesByDomainQuery((DomainQuery) table.createQuery());

        // One row, not two: the cancelled order's service on the same unit is filtered out.
        assertEquals(1, rows.getCurrentResultCount());
        assertEquals("SOIU1000001", rows.getValue(0, ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID));
        assertEquals(open.getSrvoNbr(), rows.getValue(0, ServiceOrderField.ITMSRVTYPUNIT_SRVO_NBR));
    }

    /**
     * Finds or creates the order, adds an item for the equipment type with the SOI_WASH service at
     * quantity 1, and links that item service to the unit visit. Both orders go through this path,
     * so they differ only in number and in cancellation.
     */
    private static ServiceOrder order(String inNbr, ScopedBizUnit inLine, EquipType inEqType, UnitFacilityVisit inUfv,
                                      ServiceOrderManager inManager) throws Exception {
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(inNbr, inLine, inLine);
        ItemServiceType wash = ItemServiceType.findOrCreateItemServiceType(ServiceOrderItem.findOrCreateServiceOrderItem(srvo, inEqType),
                ServiceOrderTestData.service("SOI_WASH", LogicalEntityEnum.UNIT), 1L);
        inManager.createServiceTypeUnit(srvo, inUfv, wash);
        return srvo;
    }
}
