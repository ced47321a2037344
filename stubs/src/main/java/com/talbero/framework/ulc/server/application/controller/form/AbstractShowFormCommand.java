/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Opens a form variform in a window on the entities it runs on: makes the form view with the factory, shows
 * the current values in its widgets, titles the window and gives it its OK command.
 */
public abstract class AbstractShowFormCommand extends AbstractEntityCommand {

    private final String _formId;
    private Serializable[] _mostRecentPrimaryKeys = new Serializable[0];
    private IMetafieldFormView _formView;
    private ULCRootPane _formWindow;
    private IFormDataCommand _dataCommand;

    protected AbstractShowFormCommand(String inFormId) {
        _formId = inFormId;
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        super.execute(inEntityName, inPrimaryKeys);
        _mostRecentPrimaryKeys = inPrimaryKeys == null ? new Serializable[0] : inPrimaryKeys;
        Form form = new Form(_formId);
        FormAction action = getFormAction();
        _formView = createFormViewFactory(form, action).getFormView();
        ValueHolder current = fetchCurrentValues(form, inEntityName, _mostRecentPrimaryKeys);
        if (current != null && _formView.getForm() != null) {
            for (IFormWidget widget : _formView.getForm().getFormWidgets()) {
                Object value = current.getFieldValue(widget.getMetafieldId());
                if (value != null) {
                    widget.setValue(value, false);
                }
            }
        }
        _formWindow = new ULCRootPane();
        _formWindow.setName(createTitle(form, action, current));
        _formWindow.add(_formView.getComponent());
        _dataCommand = createDataCommand(_formWindow, _formView);
        if (_dataCommand != null) {
            _dataCommand.setEntity(inEntityName, _mostRecentPrimaryKeys);
            // the window's OK button runs the data command
            final IFormDataCommand dataCommand = _dataCommand;
            com.ulcjava.base.application.ULCButton okButton = new com.ulcjava.base.application.ULCButton("OK");
            okButton.addActionListener(new com.ulcjava.base.application.event.IActionListener() {
                public void actionPerformed(com.ulcjava.base.application.event.ActionEvent inEvent) {
                    dataCommand.execute();
                }
            });
            _formWindow.add(okButton);
            if (_formView instanceof com.talbero.framework.ulc.server.application.view.form.MetafieldFormView) {
                ((com.talbero.framework.ulc.server.application.view.form.MetafieldFormView) _formView).addButton(
                        com.talbero.framework.presentation.util.FrameworkUserActions.EXECUTE, okButton);
            }
        }
    }

    /** What the form is opened for. */
    protected abstract FormAction getFormAction();

    /** The OK command of the window. */
    protected abstract IFormDataCommand createDataCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView);

    /** The values the form opens with: those of the first entity it runs on (none without one). */
    protected ValueHolder fetchCurrentValues(Form inForm, String inEntityName, Serializable[] inPrimaryKeys) {
        if (inEntityName == null || inPrimaryKeys.length == 0 || _formView.getForm() == null) {
            return null;
        }
        MetafieldIdList fields = new MetafieldIdList();
        for (IFormWidget widget : _formView.getForm().getFormWidgets()) {
            fields.add(widget.getMetafieldId());
        }
        return ViewHelper.getEntityFieldValues(inEntityName, inPrimaryKeys[0], fields, true);
    }

    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new DefaultMetafieldFormViewFactory(inForm, inFormAction);
    }

    /** The title of the window: the form and what it is opened for. */
    protected String createTitle(Form inForm, FormAction inFormAction, ValueHolder inCurrentValues) {
        return inForm.getId() + " " + inFormAction.getKey();
    }

    public String getFormId() {
        return _formId;
    }

    /** The keys of the entities the form was last opened on. */
    public Serializable[] getMostRecentPrimaryKeys() {
        return _mostRecentPrimaryKeys;
    }

    public IMetafieldFormView getFormView() {
        return _formView;
    }

    public ULCRootPane getFormWindow() {
        return _formWindow;
    }

    /** The OK command of the window last opened. */
    public IFormDataCommand getDataCommand() {
        return _dataCommand;
    }
}
