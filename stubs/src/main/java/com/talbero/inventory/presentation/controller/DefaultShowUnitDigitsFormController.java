/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.presentation.controller;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.UserAction;

import java.io.Serializable;

/**
 * A unit entry form (preadvise, stowplan): after each save it shows a success message, keeps the key of the unit
 * facility visit made (the inspect button then opens it) and clears the fields for the next unit.
 */
public class DefaultShowUnitDigitsFormController extends com.talbero.framework.presentation.ui.FormController {

    /** The user action of the button that inspects the unit last saved. */
    public static final UserAction INSPECT = new UserAction("INSPECT");

    protected Serializable _ufvKey;
    protected CarinaButton _inspectButton = getButton(INSPECT);

    public boolean initForm() {
        _inspectButton.setEnabled(false);
        return super.initForm();
    }

    /** Whether the form shows the field. */
    protected boolean includeField(FieldUsage inFieldUsage) {
        return true;
    }

    /** Whether a field keeps its value for the next unit after a save. */
    protected boolean retainFieldValue(MetafieldId inFieldId) {
        return false;
    }

    /** Puts the value in the field's widget (when the form shows it). */
    protected void assignField(MetafieldId inFieldId, Object inValue) {
        ICarinaWidget widget = getFormWidget(inFieldId);
        if (widget != null) {
            widget.setValue(inValue, false);
        }
    }

    protected void setSuccessMsg(String inMessage) {
        FrameworkPresentationUtils.setStatusBarMessage(inMessage);
    }

    protected void focusOnField(MetafieldId inFieldId) {
        ICarinaWidget widget = getFormWidget(inFieldId);
        if (widget != null) {
            widget.requestFocus();
        }
    }
}
