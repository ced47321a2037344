/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.metafields.FieldUsage;
public class DefaultMetafieldFormViewFactory implements com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory {

    private final Form _form;
    private final FormAction _formAction;

    public DefaultMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
        _form = inForm;
        _formAction = inFormAction;
    }

    public Form getVariform() {
        return _form;
    }

    public FormAction getFormAction() {
        return _formAction;
    }

    /**
     * Makes the view (createView, where a factory also adds its widget factories), then lays it out with
     * createLayout's strategy and lets configureView adjust it.
     */
    public IMetafieldFormView getFormView() {
        IMetafieldFormView view = createView();
        view.getComponent();
        configureView(view);
        return view;
    }

    /**
     * Makes the form and its view, not yet laid out.
     */
    protected IMetafieldFormView createView() {
        return new MetafieldFormView(new MetafieldForm(this), createLayout());
    }

    /**
     * The layout strategy of the form; null for none.
     */
    protected ILayoutStrategy createLayout() {
        return null;
    }

    protected void configureView(IMetafieldFormView inView) {
    }

    /**
     * The field usage a widget is made for; a factory overrides it to change a field.
     */
    protected FieldUsage configureField(FieldUsage inField) {
        return inField;
    }
}
