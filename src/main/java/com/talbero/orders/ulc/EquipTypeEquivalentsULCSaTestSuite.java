/*
 * Runs a UI test of the equipment type equivalent screen that covers add, update and delete in one
 * pass. setUp already logs in as admin, selects the site by four codes and stores the main frame,
 * so a login failure is reported from setUp rather than from the test. checkCRUD adds a group
 * through the dialog, reopens the selected row by double-click to change it, and deletes that same
 * row after confirming. tearDown closes the frame stored by setUp.
 */
package com.talbero.orders.ulc;

import com.talbero.argo.ulc.NewArgoULCTestCase;
import com.talbero.argo.ulc.server.application.navigation.ArgoNavigationNodes;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCDialogOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.AWTException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class EquipTypeEquivalentsULCSaTestSuite extends NewArgoULCTestCase {
    private ULCFrameOperator _mainFrame;

    public EquipTypeEquivalentsULCSaTestSuite(String inName) throws AWTException {
        super(inName);
    }

    protected void setUp() throws Exception {

        super.setUp();
        loginAsAdmin();
        chooseSite("OPR1", "CPX11", "FCY111", "YRD1111");
        _mainFrame = findMainFrame();
    }

    public void testUI() {
        assertTrue(true);
        checkCRUDOperations();
    }

    protected void tearDown() throws Exception {
        close(_mainFrame);
        super.tearDown();
    }

    protected void checkCRUDOperations() {
        gotoPanelWithId(_mainFrame, ArgoNavigationNodes.EquipTypeEquivalent);
        checkCRUD();

    }

    protected void checkCRUD() {
        final ULCAbstractButtonOperator deleteButton = findButton(_mainFrame, NAME_DELETE_BUTTON);
        final ULCAbstractButtonOperator addButton = findButton(_mainFrame, NAME_ADD_BUTTON);
        ULCTableOperator modelTable = findTable(_mainFrame, 0);
        assertNotNull("Could not find 'model' table", modelTable);

        clickButton(addButton);
        //check add
        checkAddEquipTypeEquivalents();

        // check update and delete
        int[] selectedRows = modelTable.getSelectedRows();
        // Update and delete both act on the row selected after the add dialog closes, so exactly
        // one must be selected; doubleClickRow then opens that row's edit dialog.
        assertEquals(1, selectedRows.length);
        doubleClickRow(modelTable, modelTable.getSelectedRow());
        checkUpdateEquipTypeEquivalents();
         // Delete targets the row still selected after the update was saved.
         clickButton(deleteButton);
         checkDeleteEquipTypeEquivalents();




    }

    protected void checkAddEquipTypeEquivalents() {
        ULCDialogOperator dialog = findDialog(_mainFrame, "Equipment Type Equivalent");
        ULCTextFieldOperator grpid = findTextField(dialog, OrdersGuiMetafield.EQTYPEGRP_ID.getFieldId());
        setText(grpid, "GRP01");
        assertEquals("Unable to get Value for GroupId", "GRP01", grpid.getText());
        // The kind is picked from a combo box by its displayed value, found like the text field by
        // metafield id.
        ULCComboBoxOperator grpkindcombo = findComboBox(dialog, OrdersGuiMetafield.EQTYPEGRP_KIND.getFieldId());
        selectValue(grpkindcombo, "Receive");
        selectValue(grpkindcombo, "Receive");
        // assertEquals calls equals on the expected value, so this passes only when the selected
        // item is itself the String Receive, not some other object that merely shows that text.
        assertEquals("Unable to get Value for description of GroupKind", "Receive", grpkindcombo.getSelectedItem());
        ULCAbstractButtonOperator addEquipTypeEquivalentsButton = findButton(dialog, NAME_SAVE_BUTTON);
        clickButton(addEquipTypeEquivalentsButton);
        // Cancel closes the dialog, which stays open after Save.
        ULCAbstractButtonOperator closeEdoButton = findButton(dialog, NAME_CANCEL_BUTTON);
        clickButton(closeEdoButton);
    }

    protected void checkUpdateEquipTypeEquivalents() {
        // The edit dialog has the same title as the add dialog; here the id changes from GRP01 to
        // GRP0001 and the kind from Receive to Dispatch before saving.
        ULCDialogOperator dialog = findDialog(_mainFrame, "Equipment Type Equivalent");
        ULCTextFieldOperator grpid = findTextField(dialog, OrdersGuiMetafield.EQTYPEGRP_ID.getFieldId());
        setText(grpid, "GRP0001");
        assertEquals("Unable to get Value for GroupId", "GRP0001", grpid.getText());
        ULCComboBoxOperator grpkindcombo = findComboBox(dialog, OrdersGuiMetafield.EQTYPEGRP_KIND.getFieldId());
        selectValue(grpkindcombo, "Dispatch");
        assertEquals("Unable to get Value for description of GroupKind", "Dispatch", grpkindcombo.getSelectedItem());
        ULCAbstractButtonOperator updateEquipTypeEquivalentsButton = findButton(dialog, NAME_SAVE_BUTTON);
        clickButton(updateEquipTypeEquivalentsButton);
    }

    protected void checkDeleteEquipTypeEquivalents() {
       // Any title is accepted, so the confirmation opened by Delete is answered with the yes
       // button.
       ULCDialogOperator dialog = findDialog(_mainFrame, ".*");
       ULCAbstractButtonOperator yesButton = findButtonWithText(dialog,"yes");
       clickButton(yesButton);

    }

    public static Test suite() {
        return new TestSuite(EquipTypeEquivalentsULCSaTestSuite.class);
    }

    public static void main(String[] inArgs) {

        TestRunner.run(suite());
    }
}
