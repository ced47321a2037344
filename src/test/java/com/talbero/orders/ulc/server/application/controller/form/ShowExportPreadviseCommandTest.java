/*
 * Runs the export preadvise screen end to end: opens its node, walks the ULC component tree to
 * check the layout, fills the unit fields, answers the booking-number warning, and submits twice.
 * OptionDialog records the texts it shows and lets the test answer the most recent one, so each
 * answer follows the setValue that raised it. The two submits share one form, and only the
 * equipment id changes between them. The booking is then found by number, line and vessel visit
 * and compared with each unit's departure order.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.ulc.server.application.navigation.OrdersNavigationNodes;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCHtmlPane;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The export preadvise screen opened from its node: its fields are laid out with the message pane; a booking number
 * that the line (which requires bookings) does not have is warned about and, kept, is made with the first of two units
 * preadvised; declined, it is cleared.
 */
public class ShowExportPreadviseCommandTest {

    /**
     * Started before and closed after the class's one test.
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
    public void twoUnitsArePreadvisedFromTheScreen() throws Exception {
        Facility fcy = OrdersTestData.workAtFacility("XPSCR");
        LineOperator line = OrdersTestData.line("XPSL");
        // The line's booking settings are set on the object before the screen opens and the number
        // is entered.
        line.setLineopBkgUsage(BookingUsageEnum.REQUIRED);
        line.setLineopBkgAdhoc(Boolean.TRUE);
        // The node opens the show command; its form command holds the view and, later, the data
        // command whose response is checked.
        ShowExportPreadviseCommand screen = (ShowExportPreadviseCommand) NavigationTree.getInstance().open(OrdersNavigationNodes.PreadviseExport);
        IMetafieldFormView view = screen.getFormCommand().getFormView();
        IMetafieldForm form = view.getForm();
        // Flattens the whole component tree depth first, so a widget is found however deeply the
        // layout nests it.
        List<ULCComponent> laidOut = components(view.getComponent(), new ArrayList<ULCComponent>());
        assertTrue(laidOut.contains(form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getComponent()));
        assertTrue(laidOut.contains(form.getFormWidget(UnitField.UNIT_RTG_POD1).getComponent()));
        // In this pre-order walk the last element is the last leaf reached, so the HTML message
        // pane is laid out after every other component.
        assertTrue(laidOut.get(laidOut.size() - 1) instanceof ULCHtmlPane);

        form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).setValue("XPSU1000001");
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE).setValue(OrdersTestData.equipType("XPS4").getPrimaryKey());
        form.getFormWidget(UnitField.UNIT_LINE_OPERATOR).setValue(line.getPrimaryKey());
        form.getFormWidget(UnitField.UNIT_FREIGHT_KIND).setValue(FreightKindEnum.MTY);
        form.getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT).setValue(OrdersTestData.vesselVisit("XPSCR-VV", fcy).getPrimaryKey());
        form.getFormWidget(UnitField.UNIT_RTG_POD1).setValue(RoutingPoint.findOrCreateRoutingPoint("XPSP", "XPSP").getPrimaryKey());

        // an unknown booking number is warned about; declined, it is cleared
        form.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR).setValue("XPS-NONE-1");
        // Shown texts are appended in order, so the last one is the warning raised by the setValue
        // just before.
        List<String> shown = OptionDialog.getShownTexts();
        assertTrue(shown.get(shown.size() - 1), shown.get(shown.size() - 1).contains("ERRKEY__EQONBR_WITH_LINE_NOT_FOUND"));
        OptionDialog.answerLast(ButtonType.NO);
        // Declining with NO leaves the field empty.
        assertNull(form.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR).getValue());

        // kept, it is made with the first unit; the second unit is preadvised to the same booking
        form.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR).setValue("XPS-BKG-1");
        // answerLast acts on the dialog raised by this second number; YES keeps the number in the
        // field for the submit.
        OptionDialog.answerLast(ButtonType.YES);
        view.getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(screen.getFormCommand().getDataCommand().getResponse()),
                screen.getFormCommand().getDataCommand().getResponse().hasRequestFailed());
        // Only the equipment id changes. Line, type, visit, discharge port and booking number
        // remain from the first submit.
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).setValue("XPSU1000002");
        view.getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(screen.getFormCommand().getDataCommand().getResponse()),
                screen.getFormCommand().getDataCommand().getResponse().hasRequestFailed());

        // The lookup uses the same number, line and visit that the form was given.
        Booking booking = Booking.findBookingByUniquenessCriteria("XPS-BKG-1", line,
                OrdersTestData.vesselVisit("XPSCR-VV", fcy));
        for (String unitId : new String[]{"XPSU1000001", "XPSU1000002"}) {
            // Each unit is found by id through a domain query; get(0) throws
            // IndexOutOfBoundsException if no unit has that id.
            List units = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Unit")
                    .addDqPredicate(PredicateFactory.eq(UnitField.UNIT_ID, unitId)));
            // The unit id is the assertion message, so a failure names the unit that is not on the
            // booking.
            assertEquals(unitId, booking, ((Unit) units.get(0)).getDepartureOrder());
        }
    }

    /**
     * Adds the parent before its children, recursing only into ULCContainer. It fills and returns
     * the caller's list, so the caller passes an empty list to get one walk.
     */
    private static List<ULCComponent> components(ULCComponent inComponent, List<ULCComponent> inOutFound) {
        inOutFound.add(inComponent);
        if (inComponent instanceof ULCContainer) {
            for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                components(child, inOutFound);
            }
        }
        return inOutFound;
    }
}
