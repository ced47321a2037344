/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Opens a form to create an entity; its OK command creates it.
 */
public class ShowCreateFormCommand extends AbstractShowFormCommand {

    private final boolean _keepOpen;

    public ShowCreateFormCommand(String inFormId) {
        this(inFormId, false);
    }

    /** @param inKeepOpen whether the window stays open after a create, for the next entry */
    public ShowCreateFormCommand(String inFormId, boolean inKeepOpen) {
        super(inFormId);
        _keepOpen = inKeepOpen;
    }

    protected FormAction getFormAction() {
        return FormAction.CREATE;
    }

    /** A create runs with or without selected rows. */
    public int getPrimaryKeySupport() {
        return PK_SUPPORT_NONE | PK_SUPPORT_ONE | PK_SUPPORT_MANY;
    }

    protected IFormDataCommand createDataCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return createCommand(inFormWindow, inMetafieldFormView);
    }

    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
    }

    /** A create form opens with its default values. */
    protected ValueHolder fetchCurrentValues(Form inForm, String inEntityName, Serializable[] inPrimaryKeys) {
        return fetchDefaultValues(inForm);
    }

    /** The values a new entity starts with: none. */
    protected ValueHolder fetchDefaultValues(Form inForm) {
        return new ValueObject(null);
    }
}
