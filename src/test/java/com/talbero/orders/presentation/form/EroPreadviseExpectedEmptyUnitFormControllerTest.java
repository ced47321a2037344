/*
 * Checks the ERO expected-empty preadvise against an item that takes one unit. A plain item form
 * holds the item's key in its expected-empty table key widget. Each preadvise builds a fresh
 * preadvise form whose save command points back at that item form. The first container is expected
 * to become a storage unit tied to the item. The second is refused with the exceeded-quantity
 * message and gets no unit. After the first unit's preadvise is cancelled through the orders
 * delegate, the same second container is expected to preadvise.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ContextHelper;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ERO's expected-empty preadvise form, opened from the ERO's item: a known empty is preadvised as a storage unit
 * on the item once its id is entered; the item's quantity limits further preadvises: one refused leaves no unit.
 */
public class EroPreadviseExpectedEmptyUnitFormControllerTest {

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
    public void aKnownEmptyIsPreadvisedOnTheItemUpToItsQuantity() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("EROFRM");
        LineOperator line = OrdersTestData.line("ERFL");
        EquipType eqType = OrdersTestData.equipType("ERF4");
        // Empty freight kind; both the order and its item are given 1, and the refused second
        // preadvise below shows that the item takes one unit at a time.
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.create("ERO-FRM-1", line, FreightKindEnum.MTY, 1L, fcy);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ero, 1L, eqType);
        // A bare FormController stands for the item's form; only one widget, the expected-empty
        // table key, is added and set to the item's key.
        FormController itemForm = new FormController();
        itemForm.addFieldUsage(new FieldUsage(OrdersBizMetafield.EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY));
        itemForm.initForm();
        itemForm.getFormWidget(OrdersBizMetafield.EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY).setValue(eqoi.getEqboiGkey());

        BizResponse response = preadvise(itemForm, OrdersTestData.container("ERFU1000001", eqType).getEqIdFull());
        assertFalse(String.valueOf(response), response.hasRequestFailed());
        // The new visit's key is read from the response's value object, and the visit is loaded by
        // it to reach its unit.
        UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (java.io.Serializable) response.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
        Unit unit = ufv.getUfvUnit();
        assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
        // assertSame, so the unit must point at the very item instance created above, not just an
        // equal one.
        assertSame(eqoi, unit.getUnitArrivalOrderItem());

        Container refused = OrdersTestData.container("ERFU1000002", eqType);
        // The same item form is reused, so this preadvise counts against the item that already has
        // one unit.
        BizResponse second = preadvise(itemForm, refused.getEqIdFull());
        // The refusal arrives as a message in the response, not as an exception.
        assertTrue(second.containsMessage(OrdersPropertyKeys.ERRKEY__TRYING_TO_PREADVISE_WITH_EXCEEDED_QTY));
        // the refused preadvise leaves no unit
        assertNull(((UnitFinder) _context.getBean("unitFinder")).findAttachedUnit(ContextHelper.getThreadComplex(), refused));

        // cancelling the first one's preadvise (as the ERO's preadvised equipment table does) frees the item
        BizResponse cancelled = OrdersDelegate.cancelPreadvise(ContextHelper.getThreadUserContext(), unit.getUnitGkey());
        assertFalse(String.valueOf(cancelled), cancelled.hasRequestFailed());
        // Checked on the same unit object: after the cancel it no longer points at the item.
        assertNull(unit.getUnitArrivalOrderItem());
        // The container refused earlier now succeeds on the same item, which also shows that the
        // refusal left nothing behind that blocks it.
        BizResponse third = preadvise(itemForm, refused.getEqIdFull());
        assertFalse(String.valueOf(third), third.hasRequestFailed());
    }

    /** Opens the preadvise form from the item's form, enters the equipment id and saves; the save's response. */
    private static BizResponse preadvise(FormController inItemForm, String inEqId) {
        // A new form on each call, so no widget values carry over from one preadvise to the next.
        EroPreadviseExpectedEmptyUnitFormController form = new EroPreadviseExpectedEmptyUnitFormController();
        form.setEntityName("Unit");
        for (MetafieldId field : new MetafieldId[]{UnitField.UNIT_PRIMARY_EQ_ID_FULL, UnitField.UNIT_PRIMARY_EQTYPE, UnitField.UNIT_LINE_OPERATOR}) {
            form.addFieldUsage(new FieldUsage(field));
        }
        form.initForm();
        SubmitFormCommand save = (SubmitFormCommand) form.getCreateUpdateDataCommand();
        // The item's form becomes the save's source form controller; in this helper that is the
        // only link from the save to the item.
        save.setAttribute("sourceFormController", inItemForm);
        // Only the equipment id is entered, after the source link is set; the type and line
        // widgets are left empty.
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).setValue(inEqId);
        save.execute((java.util.Map<String, Object>) null);
        // Returns the last run's response whether it failed or not; the callers check it.
        return save.getLastResponse();
    }
}
