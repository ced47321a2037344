/*
 * Sets the test line's booking usage to REQUIRED, builds the export preadvise form with line,
 * departure order number, seal and vessel visit fields, and chooses that line. Entering an order
 * number with no booking under that line is expected to show the line-not-found message as the
 * latest option dialog. Answering No to that dialog is expected to leave the order number widget
 * empty.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The export preadvise form: a booking number that the line (which requires bookings) does not have is warned about,
 * and reset when the user declines to keep it.
 */
public class PreadviseExportFormControllerTest {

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
    public void anUnknownBookingNumberIsResetWhenNotKept() {
        OrdersTestData.workAtFacility("PXFCY");
        LineOperator line = OrdersTestData.line("PXL");
        // Set on the line object before the form is opened, so the form works with a line that
        // requires bookings.
        line.setLineopBkgUsage(BookingUsageEnum.REQUIRED);
        PreadviseExportFormController form = new PreadviseExportFormController();
        form.setEntityName("Unit");
        for (MetafieldId field : new MetafieldId[]{UnitField.UNIT_LINE_OPERATOR, UnitField.UNIT_DEPARTURE_ORDER_NBR, UnitField.UNIT_SEAL_NBR1,
                OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT}) {
            form.addFieldUsage(new FieldUsage(field));
        }
        form.initForm();
        // The line is chosen before the number is entered, so the number is checked against this
        // line.
        form.getFormWidget(UnitField.UNIT_LINE_OPERATOR).setValue(line.getPrimaryKey());

        form.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR).setValue("PX-NONE-1");
        // Only the last shown message is checked, since it is the one raised by entering the
        // number.
        List<Object> shown = OptionDialog.getShownMessages();
        assertEquals(OrdersPropertyKeys.ERRKEY__EQONBR_WITH_LINE_NOT_FOUND, shown.get(shown.size() - 1));
        // Answers that same latest dialog with No, the case where the user declines to keep the
        // number.
        OptionDialog.answerLast(ButtonType.NO);

        assertNull(form.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR).getValue());
    }
}
