/*
 * Builds a booking on one vessel visit with one yard unit assigned to its item. It then opens a
 * loadout order inspector on its units tab and counts how often that tab is shown. The split
 * action is run from the booking's units child table, and the opened split form is taken as the
 * last entry of the registry command's opened screens. That form is filled with a new number and
 * the second visit, then submitted. The checks cover the status bar message, the unit's new
 * departure order, and the inspector tab's open count rising from 1 to 3.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.orders.zk.server.application.view.form.inspector.ZkEloInspectorVariformUiCommandLayoutStrategy;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderContainersChildTableViewController;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;

/**
 * Split booking from the screen: the units tab's split action opens the split form on the booking of the selected unit and moves the unit to
 * the new booking it names, telling so in the status bar.
 */
public class SplitBookingFormCommandTest {

    private ClassPathXmlApplicationContext _context;
    /**
     * A field because the test creates its vessel visits at this facility.
     */
    private Facility _facility;

    @Before
    public void setUp() throws Exception {
        _context = ModuleLauncher.start();
        HibernateApi api = HibernateApi.getInstance();
        Operator opr = new Operator();
        opr.setOprId("SPUI-OPR");
        api.save(opr);
        Complex cpx = new Complex();
        cpx.setCpxId("SPUI-CPX");
        cpx.setCpxOperator(opr);
        api.save(cpx);
        _facility = new Facility();
        _facility.setFcyId("SPUI-FCY");
        _facility.setFcyComplex(cpx);
        api.save(_facility);
        // Scopes the thread's user to the operator, complex and facility just saved, with keys
        // ordered from top to bottom.
        ContextHelper.setThreadUserContext(new ArgoUserContext("SPUI-USER", "SPUI-USER",
                new ScopeCoordinates(new Serializable[]{opr.getPrimaryKey(), cpx.getPrimaryKey(), _facility.getPrimaryKey()})));
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void theSelectedUnitIsSplitToANewBooking() throws Exception {
        ScopedBizUnit line = ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP);
        EquipType eqType = OrdersTestData.equipType("4230");
        CarrierVisit v1 = CarrierVisit.findOrCreateVesselVisit(_facility, "SPUIV1");
        CarrierVisit v2 = CarrierVisit.findOrCreateVesselVisit(_facility, "SPUIV2");
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("SPUIPOD", "SPUPD");
        // The original booking is on visit v1; the split form later names v2 for the new booking.
        Booking bkg = Booking.create("BKG-SPUI-1", line, v1, FreightKindEnum.FCL, null, pod, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, eqType);
        // The unit is made in yard state and set to FCL and EXPORT before it is assigned; its
        // freight kind matches the booking's FCL.
        Unit unit = InventoryTestUtils.makeUfv("SPUI1000001", eqType.getEqtypId(), UfvTransitStateEnum.S40_YARD).getUfvUnit();
        unit.setUnitFreightKind(FreightKindEnum.FCL);
        unit.setUnitCategory(UnitCategoryEnum.EXPORT);
        // Assigning the unit to the item makes the booking its departure order, and the split
        // starts from that booking.
        unit.assignToOrder(eqoi, unit.getPrimaryEq());

        // a loadout order inspector is open on its units tab meanwhile
        VariformUiCommand eloInspector = new VariformUiCommand("ELO_INSPECTOR");
        // The loadout order is created inline with null details; only its key is needed to open
        // the inspector.
        eloInspector.execute("EquipmentLoadoutOrder", new Serializable[]{EquipmentLoadoutOrder.createEquipmentLoadoutOrder("ELO-SPUI-1", line, null, null, null).getPrimaryKey()});
        ((ZkEloInspectorVariformUiCommandLayoutStrategy) eloInspector.getInspectorController().getLayoutStrategy()).selectInspection("TABLE_ELO_UNITS_INSPECTOR");
        // Tab index 1 is taken as the units tab selected just above.
        VariformUiCommand eloUnits = eloInspector.getTabs().get(1);
        // A baseline of 1 after selection; the final assertion expects two more openings caused by
        // the split.
        assertEquals(1, eloUnits.getOpenCount());

        // the booking inspector's units tab: its split action on the unit opens the split form
        EquipmentOrderContainersChildTableViewController units = new EquipmentOrderContainersChildTableViewController("ORD022", "ORD023",
                "unitDepartureOrderItem.eqboiOrder", true);
        units.setMasterPrimaryKey(bkg.getPrimaryKey());
        // The table view is built before the action runs on it.
        units.getTableView();
        // runAction returns true when the action ran from the context menu for the given unit key.
        assertTrue(units.runAction(ArgoUserActions.ORD_SPLIT_BOOKING, TableLocation.CONTEXT_MENU, new Serializable[]{unit.getPrimaryKey()}));
        // The registry command for the split action records each screen it opens; the last one is
        // the form just opened.
        List<Object> opened = ((NavigationTree.OpenScreenCommand) ControllerHelper.getUiEntityCommandRegistry().get(
                ArgoUserActions.ORD_SPLIT_BOOKING)).getOpenedScreens();
        SplitBookingFormCommand split = (SplitBookingFormCommand) opened.get(opened.size() - 1);
        IMetafieldForm form = split.getFormView().getForm();
        form.getFormWidget(InventoryField.EQBO_NBR).setValue("BKG-SPUI-2");
        // The vessel visit widget takes the visit's cvGkey.
        form.getFormWidget(OrdersField.EQO_VESSEL_VISIT).setValue(v2.getCvGkey());
        split.getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();

        // The status bar text is compared with the property key itself, and the response is the
        // message on failure.
        assertEquals(String.valueOf(split.getDataCommand().getResponse()), OrdersPropertyKeys.SPLIT_CONTAINER_SUCCESSFULL, ControllerHelper.getStatusBarMessage());
        // assertNotSame compares identity, so the unit must now point at a different booking
        // object.
        assertNotSame(bkg, unit.getDepartureOrder());
        assertEquals("BKG-SPUI-2", unit.getDepartureOrder().getEqboNbr());
        // the inspector's listener shows its chosen tab anew on each entity update the split published (booking, units)
        assertEquals(3, eloUnits.getOpenCount());
    }
}
