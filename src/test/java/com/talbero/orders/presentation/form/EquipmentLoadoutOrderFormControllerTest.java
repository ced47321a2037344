/*
 * Builds an ELO form with number, sub type, line, vessel visit, load port and discharge port
 * fields, fills four of them, and runs the form's create-update command twice. The first run is
 * expected to create the order, and the form then holds the created key as its entity key. The
 * second run, after the number changes, is expected to update that same order, which shows up on
 * the object loaded after the first run.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The ELO form: a new empty loadout order is saved with the form's plain create (the host's generic create of the
 * module's entity), then changed with its plain update.
 */
public class EquipmentLoadoutOrderFormControllerTest {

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
    public void theFormCreatesThenUpdatesAnElo() {
        Facility fcy = OrdersTestData.workAtFacility("ELOFRM");
        EquipmentLoadoutOrderFormController form = new EquipmentLoadoutOrderFormController();
        form.setEntityName("EquipmentLoadoutOrder");
        // The attribute holds the vessel visit field's id string, and that is the same field given
        // a visit below.
        form.setAttribute("visitForOrder", OrdersField.EQO_VESSEL_VISIT.getFieldId());
        // The POL and POD1 fields are on the form but left empty, and the save is expected to
        // succeed without them.
        for (MetafieldId field : new MetafieldId[]{InventoryField.EQBO_NBR, InventoryField.EQBO_SUB_TYPE, OrdersField.EQO_LINE,
                OrdersField.EQO_VESSEL_VISIT, OrdersField.EQO_POL, OrdersField.EQO_POD1}) {
            form.addFieldUsage(new FieldUsage(field));
        }
        form.initForm();
        form.getFormWidget(InventoryField.EQBO_NBR).setValue("ELO-FRM-1");
        // The sub type is set to ELO explicitly, in addition to the entity name set on the form.
        form.getFormWidget(InventoryField.EQBO_SUB_TYPE).setValue(EquipmentOrderSubTypeEnum.ELO);
        form.getFormWidget(OrdersField.EQO_LINE).setValue(OrdersTestData.line("ELOL").getPrimaryKey());
        form.getFormWidget(OrdersField.EQO_VESSEL_VISIT).setValue(OrdersTestData.vesselVisit("ELOFRM-VV", fcy).getPrimaryKey());

        // One command instance is kept and run twice; between the runs the form's entity key
        // becomes the created key, as checked below, and the second run is expected to update
        // rather than create.
        SubmitFormCommand save = (SubmitFormCommand) form.getCreateUpdateDataCommand();
        save.execute((java.util.Map<String, Object>) null);
        BizResponse created = save.getLastResponse();
        assertFalse(created.toString(), created.hasRequestFailed());
        // Loaded by the created key from the response, so the checks read the stored order rather
        // than the form's widget values.
        EquipmentLoadoutOrder elo = (EquipmentLoadoutOrder) HibernateApi.getInstance().get(EquipmentLoadoutOrder.class, created.getCreatedPrimaryKey());
        assertEquals("ELO-FRM-1", elo.getEqboNbr());
        assertEquals("ELOL", elo.getEqoLine().getBzuId());
        assertEquals(created.getCreatedPrimaryKey(), form.getEntityGkey());

        form.getFormWidget(InventoryField.EQBO_NBR).setValue("ELO-FRM-2");
        save.execute((java.util.Map<String, Object>) null);
        assertFalse(save.getLastResponse().toString(), save.getLastResponse().hasRequestFailed());
        // elo is the instance loaded after the first save, so the new number showing on it means
        // the second save changed that same order.
        assertEquals("ELO-FRM-2", elo.getEqboNbr());
    }
}
