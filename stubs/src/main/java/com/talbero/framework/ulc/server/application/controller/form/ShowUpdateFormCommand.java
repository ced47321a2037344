/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCRootPane;

/**
 * Opens a form on an entity with its current values; its OK command updates it.
 */
public class ShowUpdateFormCommand extends AbstractShowFormCommand {

    public ShowUpdateFormCommand(String inFormId) {
        super(inFormId);
    }

    protected FormAction getFormAction() {
        return FormAction.UPDATE;
    }

    protected final IFormDataCommand createDataCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return createCommand(inFormWindow, inMetafieldFormView);
    }

    protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
    }
}
