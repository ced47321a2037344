/*
 * Walks one rail order through the rail order screen's commands in sequence, each step relying on
 * the state left by the one before. The order is created with a hazard and then renumbered with
 * its hazards cleared. An item gets a container reserved through the reserve form, and an advised
 * empty is reserved to it directly. A second order's renumbering to the first order's number is
 * refused without changing anything. The table's delete refuses the order whose item holds units
 * and removes the other order together with its item.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.units.Unit;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.eqorders.RailOrder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rail order screen: the order is created with its hazards and updated (its hazards dropped), then a container
 * is reserved for its item through the rail order's reserve-equipment form.
 */
public class RailOrderSubmitCommandTest {

    /**
     * Shared by the class; also read for the unitManager bean.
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
    public void aRailOrderIsCreatedWithHazardsUpdatedAndGetsAReservedContainer() throws Exception {
        OrdersTestData.workAtFacility("ROCMD");
        RailOrderSubmitCommand command = new RailOrderSubmitCommand();
        // One hazard item of IMDG class 3, passed in as a value-holder array.
        ValueObject hazard = new ValueObject("HazardItem");
        hazard.setFieldValue(InventoryField.HZRDI_IMDG_CLASS, ImdgClass.IMDG_3);
        FieldChanges create = new FieldChanges();
        create.setFieldChange(InventoryField.EQBO_NBR, "RO-CMD-1");
        create.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.RAIL);
        create.setFieldChange(OrdersField.EQO_LINE, OrdersTestData.line("ROL").getPrimaryKey());
        create.setFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO, new ValueHolder[]{hazard});
        // A null key makes this a create.
        BizResponse created = command.submit("RailOrder", null, create);
        assertFalse(created.toString(), created.hasRequestFailed());
        RailOrder ro = (RailOrder) HibernateApi.getInstance().get(RailOrder.class, created.getCreatedPrimaryKey());
        // The created order's hazards include the class 3 item.
        assertTrue(ro.getEqoHazards().findHazardItem(ImdgClass.IMDG_3) != null);

        FieldChanges update = new FieldChanges();
        update.setFieldChange(InventoryField.EQBO_NBR, "RO-CMD-2");
        // Setting the hazards field to null drops the order's hazards altogether, as the null
        // check below shows.
        update.setFieldChange(OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO, null);
        BizResponse updated = command.submit("RailOrder", ro.getPrimaryKey(), update);
        assertFalse(updated.toString(), updated.hasRequestFailed());
        // The number change is applied to the same order object.
        assertEquals("RO-CMD-2", ro.getEqboNbr());
        assertNull(ro.getEqoHazards());

        EquipType eqType = OrdersTestData.equipType("ROC4");
        // Item for two containers; its gkey is what the reserve form is pointed at.
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ro, 2L, eqType);
        UnitFacilityVisit ufv = OrdersTestData.unitInYard("ROCU1000001", eqType);
        // The yard unit is made empty so that it can be reserved for the rail order item.
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        RailOrderReserveEquipmentSubmitCommand reserve = new RailOrderReserveEquipmentSubmitCommand();
        // The reserve command finds the item to reserve for through this attribute.
        reserve.setAttribute("masterRefFieldValue", eqoi.getEqboiGkey());
        FieldChanges equipment = new FieldChanges();
        // The container is named by its id; submit is called with a null key.
        equipment.setFieldChange(OrdersBizMetafield.RESERVE_EQUIPMENT, "ROCU1000001");
        BizResponse reserved = reserve.submit("EquipmentOrderItem", null, equipment);
        assertFalse(reserved.toString(), reserved.hasRequestFailed());
        // The yard unit is now among the item's reserved units.
        assertTrue(eqoi.getOrderItemReservedUnits().contains(ufv.getUfvUnit()));

        // an advised empty reserved to the item counts as reserved too
        Unit advised = ((UnitManager) _context.getBean("unitManager")).findOrCreatePreadvisedUnit(null, "ROCU1000002", eqType,
                UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, null, null, null, DataSourceEnum.USER_LCL, null).getUfvUnit();
        advised.reserveForOrder(eqoi, advised.getPrimaryEq());
        assertEquals(2, eqoi.getOrderItemReservedUnits().size());

        // another order's number: refused as a duplicate, nothing of the update kept
        FieldChanges create2 = new FieldChanges();
        create2.setFieldChange(InventoryField.EQBO_NBR, "RO-CMD-3");
        create2.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.RAIL);
        create2.setFieldChange(OrdersField.EQO_LINE, ro.getEqoLine().getPrimaryKey());
        // A second rail order on the same line; the create's response is not checked, and the
        // order is loaded by the created key.
        RailOrder other = (RailOrder) HibernateApi.getInstance().get(RailOrder.class, command.submit("RailOrder", null, create2).getCreatedPrimaryKey());
        FieldChanges duplicate = new FieldChanges();
        // RO-CMD-2 is the first order's number since its update, so renumbering the other order to
        // it is a duplicate.
        duplicate.setFieldChange(InventoryField.EQBO_NBR, "RO-CMD-2");
        duplicate.setFieldChange(OrdersField.EQO_NOTES, "dup");
        BizResponse refused = command.submit("RailOrder", other.getPrimaryKey(), duplicate);
        // The refusal is detected from the response text, which must contain the duplicate rail
        // order key.
        assertTrue(refused.toString(), refused.toString().contains("DUPLICATE_RAIL_ORDER"));
        assertEquals("RO-CMD-3", other.getEqboNbr());
        // Notes stay null as well as the number staying put, so the whole update is refused and
        // not only the number field.
        assertNull(other.getEqoNotes());

        // the table's delete: refused for the order whose item holds units (it and its item stay); an order's items go with it
        ShowDeleteFormCommand delete = new ShowDeleteFormCommand("ORD_RAIL_ORDER_TABLE");
        delete.getDeleteCommand().execute("RailOrder", new Serializable[]{ro.getPrimaryKey()});
        // Refused for the first order, since its item has reserved units.
        assertTrue(delete.getDeleteCommand().getLastResponses()[0].hasRequestFailed());
        assertTrue(ro.getEqboOrderItems().contains(eqoi));
        // The refused delete leaves both the order's link to the item and the item's own row in
        // place.
        assertEquals(eqoi, HibernateApi.getInstance().get(EquipmentOrderItem.class, eqoi.getPrimaryKey()));
        // The second order gets an item with no reserved units; the flush writes it before the
        // delete runs.
        EquipmentOrderItem otherItem = EquipmentOrderItem.createOrderItem(other, 1L, eqType);
        HibernateApi.getInstance().flush();
        delete.getDeleteCommand().execute("RailOrder", new Serializable[]{other.getPrimaryKey()});
        assertFalse(delete.getDeleteCommand().getLastResponses()[0].toString(), delete.getDeleteCommand().getLastResponses()[0].hasRequestFailed());
        assertNull(HibernateApi.getInstance().get(RailOrder.class, other.getPrimaryKey()));
        // Deleting the order also removes its item.
        assertNull(HibernateApi.getInstance().get(EquipmentOrderItem.class, otherItem.getPrimaryKey()));
    }
}
