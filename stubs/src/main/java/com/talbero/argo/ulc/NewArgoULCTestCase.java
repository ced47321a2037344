/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.ulc.server.application.navigation.NavigationTree;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCContainerOperator;
import com.ulcjava.testframework.operator.ULCDialogOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.AWTException;

/**
 * The base of the screen tests that drive the application as a user would: log in, choose the site, go to a
 * panel, find its widgets by name and work them. The stand-in holds the screens' state and draws nothing.
 */
public abstract class NewArgoULCTestCase extends junit.framework.TestCase {

    public static final String NAME_ADD_BUTTON = "addButton";
    public static final String NAME_DELETE_BUTTON = "deleteButton";
    public static final String NAME_SAVE_BUTTON = "saveButton";
    public static final String NAME_CANCEL_BUTTON = "cancelButton";

    private String _userId;
    private String[] _site;
    private ULCFrameOperator _mainFrame;

    public NewArgoULCTestCase(String inName) throws AWTException {
        super(inName);
    }

    protected void loginAsAdmin() {
        _userId = "admin";
    }

    /** Chooses the operator, complex, facility and yard the session works in. */
    protected void chooseSite(String inOperatorId, String inComplexId, String inFacilityId, String inYardId) {
        assertNotNull("not logged in", _userId);
        _site = new String[]{inOperatorId, inComplexId, inFacilityId, inYardId};
    }

    /** The main frame of the session, opened once a site is chosen. */
    protected ULCFrameOperator findMainFrame() {
        assertNotNull("no site chosen", _site);
        if (_mainFrame == null || _mainFrame.isClosed()) {
            _mainFrame = new ULCFrameOperator(_site[3]);
        }
        return _mainFrame;
    }

    protected void close(ULCFrameOperator inFrame) {
        if (inFrame != null) {
            inFrame.close();
        }
    }

    /** Opens the screen of the navigation node, as a click on the node does, and shows it in the frame. */
    protected void gotoPanelWithId(ULCFrameOperator inFrame, NavigationId inPanelId) {
        inFrame.showPanel(inPanelId, NavigationTree.getInstance().open(inPanelId));
    }

    protected ULCAbstractButtonOperator findButton(ULCContainerOperator inContainer, String inName) {
        return inContainer.findWidget(inName, ULCAbstractButtonOperator.class);
    }

    /** The button labelled with the text. */
    protected ULCAbstractButtonOperator findButtonWithText(ULCContainerOperator inContainer, String inText) {
        return inContainer.findWidget(inText, ULCAbstractButtonOperator.class);
    }

    protected ULCTableOperator findTable(ULCFrameOperator inFrame, int inIndex) {
        return inFrame.findTable(inIndex);
    }

    protected ULCDialogOperator findDialog(ULCFrameOperator inFrame, String inTitlePattern) {
        return inFrame.findDialog(inTitlePattern);
    }

    protected ULCTextFieldOperator findTextField(ULCContainerOperator inContainer, String inName) {
        return inContainer.findWidget(inName, ULCTextFieldOperator.class);
    }

    protected ULCComboBoxOperator findComboBox(ULCContainerOperator inContainer, String inName) {
        return inContainer.findWidget(inName, ULCComboBoxOperator.class);
    }

    protected void clickButton(ULCAbstractButtonOperator inButton) {
        assertNotNull("no button", inButton);
        inButton.push();
    }

    protected void setText(ULCTextFieldOperator inField, String inText) {
        inField.setText(inText);
    }

    /** Leaves the field: what was typed stays its value. */
    protected void tabOut(ULCTextFieldOperator inField) {
        inField.setText(inField.getText());
    }

    protected void selectValue(ULCComboBoxOperator inCombo, String inValue) {
        inCombo.setSelectedItem(inValue);
    }

    protected void doubleClickRow(ULCTableOperator inTable, int inRow) {
        inTable.selectRows(inRow);
    }
}
