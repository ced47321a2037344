/*
 * Makes a service order with two items: one of equipment type SOI4 that carries a wash service,
 * and one of a 20-foot type with no service. It then gets the delete command from the items table
 * pointed at that order. Running the delete on the second item's key and answering Yes to the
 * latest dialog is expected to remove only that item, leaving the order with one.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderItem;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The service order's items table: its delete asks to confirm, and on Yes deletes the selected items.
 */
public class ServiceOrderItemUiTableManagerTest {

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
    public void theSelectedItemsAreDeletedOnYes() {
        ServiceOrderTestData.workAtFacility("SOIDEL");
        ScopedBizUnit line = ServiceOrderTestData.line("SOIL");
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SO-IDEL-1", line, line);
        // The kept item has a service under it while the deleted one has none, so this test does
        // not cover deleting an item that has services.
        ServiceOrderItem kept = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, ServiceOrderTestData.equipType("SOI4"), 1L);
        ItemServiceType.findOrCreateItemServiceType(kept, ServiceOrderTestData.service("SOI_WASH", LogicalEntityEnum.UNIT), 1L);
        EquipType twenty = ServiceOrderTestData.equipType("SOI2");
        // The second type is given a 20-foot nominal length, so the two items differ in equipment
        // type.
        twenty.setEqtypNominalLength(EquipNominalLengthEnum.NOM20);
        ServiceOrderItem deleted = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, twenty, 1L);

        ServiceOrderItemUiTableManager table = new ServiceOrderItemUiTableManager();
        // The table is tied to its order only through the master reference attribute, which is set
        // before the command is requested.
        table.setAttribute("masterRefFieldValue", srvo.getPrimaryKey());
        // Built from the form name and an empty map; the map carries no extra settings.
        IEntityCommand delete = table.getEntityDeleteCommand("ORD_SRVO_ITEM_FORM", new HashMap());
        // The delete takes the entity name and the selected keys; here only the 20-foot item's key
        // is selected.
        delete.execute("ServiceOrderItem", new Serializable[]{deleted.getPrimaryKey()});
        // The Yes answer is given after execute returns, so the dialog must already be showing by
        // then.
        OptionDialog.answerLast(ButtonType.YES);

        assertNull(HibernateApi.getInstance().get(ServiceOrderItem.class, deleted.getPrimaryKey()));
        assertNotNull(HibernateApi.getInstance().get(ServiceOrderItem.class, kept.getPrimaryKey()));
        // Reading the order's item set shows that the removal is also seen from the order's side.
        assertEquals(1, srvo.getSrvoItems().size());
    }
}
