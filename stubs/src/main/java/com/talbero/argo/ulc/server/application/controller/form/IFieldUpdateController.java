/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;

import java.util.Map;

/**
 * The panel of the fields an event updates: a widget per field, their values sent with the event.
 */
public interface IFieldUpdateController {

    IPanel getPanel();

    /** Fails when a required field has no value. */
    void validateUpdateFields() throws BizViolation;

    /** Shows widgets for the fields (each holder: field ids and their first values); null shows none. */
    void resetUpdateFieldWidgets(ValueHolder[] inUpdateFields);

    /** The values of the fields by field id. */
    Map getUpdateFields();
}
