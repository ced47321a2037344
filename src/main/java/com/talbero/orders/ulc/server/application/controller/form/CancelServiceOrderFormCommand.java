/*
 * Opens an update form used to cancel a service order, titled with a caller-supplied translated
 * key and always opened on the first primary key only. The data command installs a submitter that
 * sends the form's field changes to OrdersDelegate.cancelServiceOrder instead of the default
 * update. The view factory only defers to the default configuration.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class CancelServiceOrderFormCommand extends ShowUpdateFormCommand {

    /**
     * Translated each time a title is built, and used in place of the form's own title.
     */
    PropertyKey _formTitle;


    public CancelServiceOrderFormCommand(String inVariformId, PropertyKey inFormTitle) {
        super(inVariformId);
        _formTitle = inFormTitle;
    }

    @Override
    protected String createTitle(Form inForm, FormAction inFormAction, ValueHolder inCurrentValues) {
        return ViewHelper.getTranslation(_formTitle);
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // Only the first key is kept, so a selection of three orders opens the form for the first
        // one only.
        super.execute(inEntityName, new Serializable[]{inPrimaryKeys[0]});
    }

    @Override
    protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new CancelServiceOrderUpdateFormDataCommand(inMetafieldFormView, inFormWindow);
    }

    @Override
    protected IMetafieldFormViewFactory createFormViewFactory(final Form inForm, final FormAction inFormAction) {
        return new CancelServiceOrderMetafieldFormViewFactory(inForm, inFormAction);
    }

    /**
     * Currently identical in behaviour to the default factory; configureView is the place to
     * change the view set-up.
     */
    private static class CancelServiceOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        CancelServiceOrderMetafieldFormViewFactory(final Form inForm, final FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
        }
    }

    private static class CancelServiceOrderUpdateFormDataCommand extends UpdateFormDataCommand {

        CancelServiceOrderUpdateFormDataCommand(IMetafieldFormView inFormView, ULCRootPane inFormWindow) {
            super(inFormView, inFormWindow);
            // The submitter reads getFieldChanges itself rather than the passed inChanges; if that
            // throws a BizViolation, fieldChanges stays null and cancelServiceOrder is still
            // called with null changes.
            IUpdateSubmitter defaultSubmitter = new IUpdateSubmitter() {
                @Override
                public BizResponse submit(final String inEntityName, Serializable inPrimaryKey, final FieldChanges inChanges) {

                    FieldChanges fieldChanges = null;
                    try {
                        fieldChanges = getFieldChanges();
                    } catch (BizViolation bv) {
                    }
                    final UserContext userContext = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
                    // The service order key comes from the inPrimaryKey argument, which is the
                    // single key kept by execute.
                    final BizResponse response = OrdersDelegate.cancelServiceOrder(userContext, inPrimaryKey, fieldChanges);
                    return response;

                }
            };
            // Set in the constructor, so every instance of this command submits through the cancel
            // call.
            setSubmitter(defaultSubmitter);
        }


    }


}
