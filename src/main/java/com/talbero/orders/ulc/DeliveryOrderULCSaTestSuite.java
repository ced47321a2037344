/*
 * Drives an end-to-end UI test of the equipment delivery order screen. setUp prepares data in a
 * Hibernate session. testUI logs in as admin, picks the site given by four codes and keeps the
 * main frame, which every helper and tearDown use. checkCRUD adds one order through its dialog,
 * then deletes the row left selected and answers the confirmation.
 */
package com.talbero.orders.ulc;

import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.ulc.NewArgoULCTestCase;
import com.talbero.framework.portal.UserContext;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.ulc.server.application.navigation.OrdersNavigationNodes;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCDialogOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.AWTException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

@SuppressWarnings({"PublicInnerClass"})
public class DeliveryOrderULCSaTestSuite extends NewArgoULCTestCase {

    public DeliveryOrderULCSaTestSuite(String inName) throws AWTException {
        super(inName);
    }

    private ULCFrameOperator _mainFrame;
    private UserContext _uc;

    protected void setUp() throws Exception {
        super.setUp();
        // The helper case gets an empty name and serves only for its session and data calls;
        // endHibernate closes the session opened two lines above before testUI starts.
        BaseArgoTestCase argoTestCase = new BaseArgoTestCase("");
        argoTestCase.startHibernateAtYard1111();
        argoTestCase.getTestLineOp1();
        argoTestCase.endHibernate();
    }

    public void testUI() {
        loginAsAdmin();
        chooseSite("OPR1", "CPX11", "FCY111", "YRD1111");
        _mainFrame = findMainFrame();
        checkCRUDOperations();
    }

    protected void tearDown() throws Exception {
        close(_mainFrame);
        super.tearDown();
    }


    protected void checkCRUDOperations() {
        gotoPanelWithId(_mainFrame, OrdersNavigationNodes.EquipmentDeliveryOrder);
        checkCRUD();
    }

    protected void checkCRUD() {
        final ULCAbstractButtonOperator deleteButton = findButton(_mainFrame, NAME_DELETE_BUTTON);
        final ULCAbstractButtonOperator addButton = findButton(_mainFrame, NAME_ADD_BUTTON);
        ULCTableOperator modelTable = findTable(_mainFrame, 0);
        assertNotNull("Could not find 'model' table", modelTable);

        clickButton(addButton);
        //check add
        checkAddEdo();

        // check delete
        int[] selectedRows = modelTable.getSelectedRows();
        // Delete acts on the current selection, so exactly one row must be selected once the add
        // dialog has closed; zero or several selected rows fail here instead of deleting other
        // records.
        assertEquals(1, selectedRows.length);
        clickButton(deleteButton);
        checkDeleteEdo();

    }


    protected void checkAddEdo() {
        ULCDialogOperator dialog = findDialog(_mainFrame, "Equipment Delivery Order");
        ULCTextFieldOperator txteqonbr = findTextField(dialog, InventoryGuiMetafield.EQBO_NBR.getFieldId());
        setText(txteqonbr,"EDO01");
        assertEquals("Unable to get Value for eqoNbr", "EDO01",txteqonbr.getText());
        ULCTextFieldOperator texteqoline = findTextField(dialog,OrdersGuiMetafield.EQO_LINE.getFieldId());
        setText(texteqoline,"POPEYE");
        // Focus leaves the line field before its text is read back and before Save.
        tabOut(texteqoline);
        assertEquals("unable to get value for eqoLine","POPEYE",texteqoline.getText());
        ULCAbstractButtonOperator addEdoButton = findButton(dialog, NAME_SAVE_BUTTON);
        clickButton(addEdoButton);
        // Cancel is clicked on the same dialog after Save, so the dialog is still open after
        // saving and this closes it.
        ULCAbstractButtonOperator closeEdoButton = findButton(dialog, NAME_CANCEL_BUTTON);
        clickButton(closeEdoButton);
    }


    protected void checkDeleteEdo() {
        // The pattern .* accepts any title, so whatever dialog Delete opens is treated as the
        // confirmation and answered with the button labelled yes.
        ULCDialogOperator dialog = findDialog(_mainFrame, ".*");
        ULCAbstractButtonOperator yesButton = findButtonWithText(dialog, "yes");
        clickButton(yesButton);
    }



    public static Test suite() {
        return new TestSuite(DeliveryOrderULCSaTestSuite.class);
    }

    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }


}
