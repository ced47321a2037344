/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.form.AbstractDirectSubmitFormDataCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCHtmlPane;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Opens a unit entry form (a form of unit fields posted to a business API, one unit after the other): the
 * form command createFormCommand makes, on the form id and the API name.
 */
public abstract class AbstractShowUnitDigitsCommand extends AbstractEntityCommand implements com.talbero.framework.presentation.command.ICommand {

    private final String _formId;
    private final String _postingLogicApiName;
    private UnitDigitsCommand _formCommand;
    private final com.talbero.framework.ulc.server.application.UlcExceptionHandler _exceptionHandler =
            new com.talbero.framework.ulc.server.application.UlcExceptionHandler();

    protected AbstractShowUnitDigitsCommand(String inFormId, String inPostingLogicApiName) {
        _formId = inFormId;
        _postingLogicApiName = inPostingLogicApiName;
    }

    /** Handles failures of the form's code. */
    public com.talbero.framework.ulc.server.application.UlcExceptionHandler getUlcExceptionHandler() {
        return _exceptionHandler;
    }

    /** The command that opens the form and posts it. */
    public abstract UnitDigitsCommand createFormCommand(String inFormId, String inPostingLogicApiName);

    public void execute() {
        execute(null, new Serializable[0]);
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        super.execute(inEntityName, inPrimaryKeys);
        _formCommand = createFormCommand(_formId, _postingLogicApiName);
        _formCommand.execute(inEntityName, inPrimaryKeys);
    }

    /** A unit entry form runs with or without selected rows. */
    public int getPrimaryKeySupport() {
        return PK_SUPPORT_NONE | PK_SUPPORT_ONE | PK_SUPPORT_MANY;
    }

    /** The form command last opened (null before). */
    public UnitDigitsCommand getFormCommand() {
        return _formCommand;
    }

    /**
     * The unit entry form: a create form that stays open, whose OK posts its values to the API.
     */
    public static class UnitDigitsCommand extends ShowCreateFormCommand {

        private final String _postingLogicApiName;

        public UnitDigitsCommand(String inFormId, String inPostingLogicApiName) {
            super(inFormId, true);
            _postingLogicApiName = inPostingLogicApiName;
        }

        protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
            return new AbstractDigitsSubmitFormDataCommand(inMetafieldFormView) {
            };
        }

        /**
         * Looks the unit up by the value typed in the widget (the unit whose field of the widget has it) and
         * fills the form with the unit's values.
         */
        protected void executeFormCommand(com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget inFormWidget, String inValue) {
            com.talbero.framework.ulc.server.application.view.form.IMetafieldForm form = getFormView().getForm();
            com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery("Unit")
                    .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(inFormWidget.getMetafieldId(), inValue));
            for (com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget widget : form.getFormWidgets()) {
                dq.addDqField(widget.getMetafieldId());
            }
            com.talbero.framework.query.common.api.QueryResult result = com.talbero.framework.persistence.HibernateApi.getInstance().findValuesByDomainQuery(dq);
            if (result.getTotalResultCount() == 1) {
                com.talbero.framework.util.ValueObject vao = new com.talbero.framework.util.ValueObject("Unit");
                vao.setEntityPrimaryKey(result.getPrimaryKey(0));
                for (com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget widget : form.getFormWidgets()) {
                    vao.setFieldValue(widget.getMetafieldId(), result.getValue(0, widget.getMetafieldId()));
                }
                populateByQueryResult(form, vao);
            }
        }

        /** Fills the form's widgets with the values found (the fields the value object holds). */
        protected void populateByQueryResult(com.talbero.framework.ulc.server.application.view.form.IMetafieldForm inForm,
                                             com.talbero.framework.util.ValueObject inVao) {
            for (com.talbero.framework.metafields.MetafieldId field : inVao.getFields()) {
                com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget widget = inForm.getFormWidget(field);
                if (widget != null) {
                    widget.setValue(inVao.getFieldValue(field), false);
                }
            }
        }

        protected IFormDataCommand createDataCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
            IFormDataCommand command = super.createDataCommand(inFormWindow, inMetafieldFormView);
            if (command instanceof AbstractDigitsSubmitFormDataCommand) {
                ((AbstractDigitsSubmitFormDataCommand) command).initFormFields(inMetafieldFormView);
            }
            return command;
        }

        protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
            return new UnitDigitsFormViewFactory(inForm, inFormAction);
        }

        /** Posts the form's values to the form command's API; the answer is written in the form's message pane. */
        public abstract class AbstractDigitsSubmitFormDataCommand extends AbstractDirectSubmitFormDataCommand {

            public AbstractDigitsSubmitFormDataCommand(IMetafieldFormView inView) {
                super(_postingLogicApiName, inView, false);
            }

            /** Gives the form its first values when it opens (none by default). */
            protected void initFormFields(IMetafieldFormView inView) {
            }

            /** The html pane in the form (the one createMessagePane made). */
            protected ULCHtmlPane getMsgPane() {
                return getView() == null ? null : findHtmlPane(getView().getComponent());
            }

            private ULCHtmlPane findHtmlPane(ULCComponent inComponent) {
                if (inComponent instanceof ULCHtmlPane) {
                    return (ULCHtmlPane) inComponent;
                }
                if (inComponent instanceof ULCContainer) {
                    for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                        ULCHtmlPane found = findHtmlPane(child);
                        if (found != null) {
                            return found;
                        }
                    }
                }
                return null;
            }
        }

        /** The view factory of a unit entry form, with the pane its messages are written in. */
        public static class UnitDigitsFormViewFactory extends DefaultMetafieldFormViewFactory {

            public UnitDigitsFormViewFactory(Form inForm, FormAction inFormAction) {
                super(inForm, inFormAction);
            }

            /** The pane below the fields where the answer of each post is written. */
            protected ULCContainer createMessagePane() {
                ULCBorderLayoutPane pane = new ULCBorderLayoutPane();
                ULCHtmlPane html = new ULCHtmlPane();
                html.setName("messages");
                pane.add(html, ULCBorderLayoutPane.CENTER);
                return pane;
            }
        }
    }
}
