package com.talbero.orders.presentation.command;

import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order item form's save, opened from an order's items under the order's own screen: a new item goes on that
 * order; an item given an overdimension becomes out of gauge.
 */
public class OrderItemSubmitCommandTest {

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
    public void aNewItemGoesOnTheOrderOfTheOpeningScreenAndAnOverdimensionMakesItOutOfGauge() {
        OrdersTestData.workAtFacility("ITMCMD");
        EquipType eqType = OrdersTestData.equipType("ITC4");
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-ITM-1", OrdersTestData.line("ITCL"), null, null);
        VariformUiCommand orderScreen = new VariformUiCommand("EDO_INSPECTOR");
        orderScreen.setAttribute("source", Collections.<Serializable>singletonList(edo.getPrimaryKey()));
        VariformUiCommand itemsScreen = new VariformUiCommand("ORD_EDO_ITEMS");
        itemsScreen.setAttribute("parent", orderScreen);
        OrderItemSubmitCommand save = new OrderItemSubmitCommand();
        save.setAttribute("parent", itemsScreen);

        FieldChanges item = new FieldChanges();
        item.setFieldChange(OrdersField.EQOI_QTY, 2L);
        item.setFieldChange(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, eqType.getPrimaryKey());
        item.setFieldChange(OrdersField.EQOI_EQ_SIZE, eqType.getEqtypNominalLength());
        item.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, eqType.getEqtypIsoGroup());
        item.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, eqType.getEqtypNominalHeight());
        BizResponse created = save.submit("EquipmentOrderItem", null, item);
        assertFalse(created.toString(), created.hasRequestFailed());
        EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().get(EquipmentOrderItem.class, created.getCreatedPrimaryKey());
        assertEquals(edo, eqoi.getEqboiOrder());
        assertTrue(edo.getEqboOrderItems().contains(eqoi));

        FieldChanges overTop = new FieldChanges();
        overTop.setFieldChange(OrdersField.EQOI_OOG_TOP_CM, 30L);
        BizResponse updated = save.submit("EquipmentOrderItem", eqoi.getPrimaryKey(), overTop);
        assertFalse(updated.toString(), updated.hasRequestFailed());
        assertEquals(Boolean.TRUE, eqoi.getEqoiIsOog());
    }
}
