/*
 * Checks the split-booking form by driving it through the same commands the screens use. Each test
 * builds its own booking and unit with `unitOfBooking` under a distinct prefix. It opens the form
 * on the unit's active visit with `openOn`, then calls `save`, which types the new booking number
 * and runs the form's submit command. The module context starts once for the class and is closed
 * after the last test, so both tests share one running module and its stored data. The prefixes
 * keep their records apart.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.zk.server.application.view.form.inspector.ZkEloInspectorVariformUiCommandLayoutStrategy;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.vessel.business.operation.LineLoadList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The split booking form, opened on a unit of a booking: saving it moves the unit to the new booking it names; when
 * a load list already lists the unit, the split waits for the user to confirm.
 */
public class SplitBookingFormControllerTest {

    /**
     * Shared by every test in the class. It is set in `start` before the first test and closed in
     * `stop` after the last.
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
    public void savingMovesTheUnitToTheNewBooking() throws Exception {
        // The prefix "SPF" yields facility SPFFCY, line SPFL, booking SPF-BKG-1 and unit
        // SPFU1000001.
        Unit unit = unitOfBooking("SPF");
        Booking bkg = (Booking) unit.getDepartureOrder();
        SplitBookingFormController form = openOn(unit);
        // The form was opened with the unit visit's key as its source, yet it is keyed on the
        // booking, so opening resolves the visit to its departure booking.
        assertEquals(bkg.getPrimaryKey(), form.getEntityGkey());
        // a loadout order inspector open meanwhile: its listener hears entity events only, not the form's query event
        VariformUiCommand eloInspector = new VariformUiCommand("ELO_INSPECTOR");
        // The loadout order is made on the booking's line with its other three arguments null, and
        // the inspector is opened on that order's primary key.
        eloInspector.execute("EquipmentLoadoutOrder", new Serializable[]{EquipmentLoadoutOrder.createEquipmentLoadoutOrder("SPF-ELO-1",
                bkg.getEqoLine(), null, null, null).getPrimaryKey()});
        ((ZkEloInspectorVariformUiCommandLayoutStrategy) eloInspector.getInspectorController().getLayoutStrategy()).selectInspection("TABLE_ELO_UNITS_INSPECTOR");

        save(form, "SPF-BKG-2");
        // The tab at index 1 still has an open count of 1 after the save, so the form's submit did
        // not make the inspector reopen it.
        assertEquals(1, eloInspector.getTabs().get(1).getOpenCount());

        assertEquals("SPF-BKG-2", unit.getDepartureOrder().getEqboNbr());
        // The new booking takes over the vessel visit of the booking the unit was split from.
        assertEquals(bkg.getEqoVesselVisit(), ((Booking) unit.getDepartureOrder()).getEqoVesselVisit());
    }

    @Test
    public void aUnitOnALoadListIsSplitOnlyOnceTheUserConfirms() throws Exception {
        Unit unit = unitOfBooking("SPL");
        Booking bkg = (Booking) unit.getDepartureOrder();
        // A load list row for the booking's vessel visit and this unit's id is stored before the
        // form opens, so the save finds the unit already listed.
        LineLoadList loadList = new LineLoadList();
        loadList.setLllCarrierVisit(bkg.getEqoVesselVisit());
        loadList.setLllUnitId(unit.getUnitId());
        HibernateApi.getInstance().save(loadList);
        SplitBookingFormController form = openOn(unit);

        save(form, "SPL-BKG-2");
        // The first submit only raises the prompt, so the unit stays on the very same booking
        // instance.
        assertSame(bkg, unit.getDepartureOrder());
        assertEquals(ArgoPropertyKeys.PROMPT_LOADLIST_HAS_BEEN_RECEIVED_STILL_CONTINUE,
                OptionDialog.getShownMessages().get(OptionDialog.getShownMessages().size() - 1));

        // Answering YES to the most recent dialog is what completes the split. After it, the
        // unit's departure order carries the new number.
        OptionDialog.answerLast(ButtonType.YES);
        assertEquals("SPL-BKG-2", unit.getDepartureOrder().getEqboNbr());
    }

    /** An export unit in the yard on the item of a new booking (number prefix-BKG-1) of a new line and vessel visit. */
    private static Unit unitOfBooking(String inPrefix) throws Exception {
        // Each name is the prefix plus a fixed suffix. For example "SPL" gives SPLFCY, SPLL, SPL4,
        // SPL-VV, SPLPOD and SPLPD, so the two tests never share reference data.
        Facility fcy = OrdersTestData.workAtFacility(inPrefix + "FCY");
        LineOperator line = OrdersTestData.line(inPrefix + "L");
        EquipType eqType = OrdersTestData.equipType(inPrefix + "4");
        CarrierVisit vv = OrdersTestData.vesselVisit(inPrefix + "-VV", fcy);
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint(inPrefix + "POD", inPrefix + "PD");
        Booking bkg = Booking.create(inPrefix + "-BKG-1", line, vv, FreightKindEnum.FCL, null, pod, null);
        // One item for quantity 2 of the test equipment type; the unit is assigned to it below.
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, eqType);
        UnitFacilityVisit ufv = OrdersTestData.unitInYard(inPrefix + "U1000001", eqType);
        // The visit's intended outbound carrier is the booking's vessel visit, matching the
        // booking the unit is placed on.
        ufv.setUfvIntendedObCv(vv);
        Unit unit = ufv.getUfvUnit();
        unit.setUnitFreightKind(FreightKindEnum.FCL);
        unit.setUnitCategory(UnitCategoryEnum.EXPORT);
        // Assigning the primary equipment to the item makes the booking the unit's departure
        // order. Both tests read it back that way.
        unit.assignToOrder(eqoi, unit.getPrimaryEq());
        return unit;
    }

    /** Opens the split form ORD033 by its id on the unit's visit, as the units tab's split action does. */
    private static SplitBookingFormController openOn(Unit inUnit) {
        VariformUiCommand split = new VariformUiCommand("ORD033");
        // The source is a one-element list holding the key of the unit's currently active facility
        // visit.
        split.setSource(Collections.<Serializable>singletonList(inUnit.getUnitActiveUfvNowActive().getPrimaryKey()));
        split.execute((java.util.Map<String, Object>) null);
        // The command builds the form on execute. Its controller is cast to the split form's
        // controller.
        return (SplitBookingFormController) split.getFormController();
    }

    private static void save(SplitBookingFormController inForm, String inNewBookingNbr) {
        // The number must be in the widget before the submit command runs, because the submit
        // saves the widget's values.
        inForm.getFormWidget(InventoryField.EQBO_NBR).setValue(inNewBookingNbr);
        ((SubmitFormCommand) inForm.getCreateUpdateDataCommand()).execute((java.util.Map<String, Object>) null);
    }
}
