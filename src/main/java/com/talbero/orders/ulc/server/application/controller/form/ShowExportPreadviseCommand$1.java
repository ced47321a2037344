/*
 * Unit-digits command for export preadvise. It keeps a typed reference to its owning
 * ShowExportPreadviseCommand and supplies the form-data command and the view factory the base
 * command asks for. Its factory wires the export preadvise widget listeners.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.ulcjava.base.application.ULCRootPane;

class ShowExportPreadviseCommand$1 extends AbstractShowUnitDigitsCommand.UnitDigitsCommand {
    /**
     * Typed owner, read by the view factory to reach the shared populate and disable helpers.
     */
    final ShowExportPreadviseCommand showCommand;

    ShowExportPreadviseCommand$1(ShowExportPreadviseCommand inParent, String inId, String inTitle) {
        super(inParent, inId, inTitle);
        showCommand = inParent;
    }

    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        // The form view is passed for both constructor arguments of the form-data command.
        return new ShowExportPreadviseCommand$1$1(this, inMetafieldFormView, inMetafieldFormView);
    }

    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        // Each call creates a new factory tied to this command and to the given form and action.
        return new ShowExportPreadviseCommand$1$2(this, inForm, inFormAction);
    }
}
