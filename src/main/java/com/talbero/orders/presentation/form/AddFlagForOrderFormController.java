/*
 * Base for the order add-flag forms. initForm sets the subclass's entity name, the parent window
 * and a disabled execute-button enabler, and only then runs the base initialization.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.presentation.controller.AddFlagFormController;

public abstract class AddFlagForOrderFormController extends AddFlagFormController {
    public boolean initForm() {
        setEntityName();
        setAttribute("parentWindow", getParentWindow());
        setAttribute("attachExecuteButtonEnabler", false);
        return super.initForm();
    }

    public abstract void setEntityName();
}
