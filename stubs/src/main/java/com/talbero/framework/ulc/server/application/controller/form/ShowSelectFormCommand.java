/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCRootPane;

/**
 * Opens a form to choose values for the selected rows; its OK command sends the choice.
 */
public class ShowSelectFormCommand extends AbstractShowFormCommand {

    public ShowSelectFormCommand(String inFormId) {
        super(inFormId);
    }

    protected FormAction getFormAction() {
        return FormAction.CREATE;
    }

    /** Runs on one or several rows. */
    public int getPrimaryKeySupport() {
        return PK_SUPPORT_ONE | PK_SUPPORT_MANY;
    }

    protected final IFormDataCommand createDataCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return createCommand(inFormWindow, inMetafieldFormView);
    }

    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new SelectFormDataCommand(inMetafieldFormView, inFormWindow);
    }
}
