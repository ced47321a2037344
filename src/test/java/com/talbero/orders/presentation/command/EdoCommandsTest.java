/*
 * One test walks the EDO screens at facility EDOCMD. The EDO form controller's create/update
 * command creates the order, and OrderItemSubmitCommand creates its item.
 * EdoReserveEquipmentSubmitCommand and EdoTbdSubmitCommand then act on that item. They learn which
 * item through their "masterRefFieldValue" attribute, set to its gkey, and their submits pass no
 * gkey of their own. Each step checks that the request did not fail before checking the stored
 * result.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.presentation.form.EquipmentDeliveryOrderFormController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The EDO screens: the EDO form creates the order, the item form its item, then the item's reserve-equipment and
 * TBD-unit forms reserve a container in the yard and generate TBD units, through the order APIs.
 */
public class EdoCommandsTest {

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
    public void anEdoItemGetsAReservedContainerAndTbdUnits() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("EDOCMD");
        EquipType eqType = OrdersTestData.equipType("EDC4");
        FieldChanges order = new FieldChanges();
        order.setFieldChange(InventoryField.EQBO_NBR, "EDO-CMD-1");
        order.setFieldChange(OrdersField.EQO_LINE, OrdersTestData.line("EDCL").getPrimaryKey());
        // The order has sub type "EDO", sits at the working facility and names its line by primary
        // key.
        order.setFieldChange(InventoryField.EQBO_SUB_TYPE, "EDO");
        order.setFieldChange(OrdersField.EQO_FACILITY, fcy.getPrimaryKey());
        // The controller's create/update command is cast to SubmitFormCommand to call submit, and
        // a null gkey asks for a create.
        BizResponse created = ((com.talbero.framework.presentation.ui.command.SubmitFormCommand)
                new EquipmentDeliveryOrderFormController().getCreateUpdateDataCommand())
                .submit("EquipmentDeliveryOrder", null, order);
        assertFalse(created.toString(), created.hasRequestFailed());
        EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) HibernateApi.getInstance()
                .get(EquipmentDeliveryOrder.class, created.getCreatedPrimaryKey());

        FieldChanges item = new FieldChanges();
        // The item refers to the new order by key and asks for 3 of the type. Its size, ISO group
        // and height are copied from the equipment type.
        item.setFieldChange(InventoryField.EQBOI_ORDER, edo.getPrimaryKey());
        item.setFieldChange(OrdersField.EQOI_QTY, 3L);
        item.setFieldChange(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, eqType.getPrimaryKey());
        item.setFieldChange(OrdersField.EQOI_EQ_SIZE, eqType.getEqtypNominalLength());
        item.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, eqType.getEqtypIsoGroup());
        item.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, eqType.getEqtypNominalHeight());
        BizResponse itemCreated = new OrderItemSubmitCommand().submit("EquipmentOrderItem", null, item);
        assertFalse(itemCreated.toString(), itemCreated.hasRequestFailed());
        Serializable eqoiGkey = itemCreated.getCreatedPrimaryKey();
        EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().get(EquipmentOrderItem.class, eqoiGkey);
        assertEquals(edo, eqoi.getEqboiOrder());

        UnitFacilityVisit ufv = OrdersTestData.unitInYard("EDCU1000001", eqType);
        // The yard unit is made empty before it is reserved.
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        EdoReserveEquipmentSubmitCommand reserve = new EdoReserveEquipmentSubmitCommand();
        reserve.setAttribute("masterRefFieldValue", eqoiGkey);
        FieldChanges equipment = new FieldChanges();
        // The container is named in lower case while the unit was made as EDCU1000001. The
        // assertion below expects the reservation to find it all the same.
        equipment.setFieldChange(OrdersBizMetafield.RESERVE_EQUIPMENT, "edcu1000001");
        BizResponse reserved = reserve.submit("EquipmentOrderItem", null, equipment);
        assertFalse(reserved.toString(), reserved.hasRequestFailed());
        // The reserved unit is read from the item loaded earlier, not from a fresh load.
        assertTrue(eqoi.getOrderItemReservedUnits().contains(ufv.getUfvUnit()));

        EdoTbdSubmitCommand tbd = new EdoTbdSubmitCommand();
        tbd.setAttribute("masterRefFieldValue", eqoiGkey);
        FieldChanges tbdChanges = new FieldChanges();
        // A clone count of 2 with outbound vessel visit EDCV must leave exactly 2 TBD units on the
        // item.
        tbdChanges.setFieldChange(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT, 2L);
        tbdChanges.setFieldChange(InventoryField.TBDU_OB_CV, OrdersTestData.vesselVisit("EDCV", fcy).getPrimaryKey());
        BizResponse tbdCreated = tbd.submit("EquipmentOrderItem", null, tbdChanges);
        assertFalse(tbdCreated.toString(), tbdCreated.hasRequestFailed());
        assertEquals(2, eqoi.getOrderItemTbdUnits().size());
    }
}
