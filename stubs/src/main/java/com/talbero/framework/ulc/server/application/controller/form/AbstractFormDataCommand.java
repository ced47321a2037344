/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * The OK button of a form window: reads the form's field values as field changes, sends them and hands the
 * answer to handleResponse (success closes the window, a failure keeps it open with its message).
 */
public abstract class AbstractFormDataCommand implements IFormDataCommand {

    private final IMetafieldFormView _view;
    private final ULCRootPane _window;
    private String _entityName;
    private Serializable[] _primaryKeys = new Serializable[0];
    private BizResponse _response;
    private MetafieldIdList _fieldsToIgnore = new MetafieldIdList();
    private MetafieldId _focusedField;
    private String _errorMessage;
    private final java.util.Map<MetafieldId, Object> _openedValues = new java.util.HashMap<MetafieldId, Object>();

    protected AbstractFormDataCommand(IMetafieldFormView inView, ULCRootPane inWindow) {
        _view = inView;
        _window = inWindow;
        // the values the form opened with: what differs from them when it is sent are the changes
        if (inView != null && inView.getForm() != null) {
            for (IFormWidget widget : inView.getForm().getFormWidgets()) {
                _openedValues.put(widget.getMetafieldId(), widget.getValue());
            }
        }
    }

    public void setEntity(String inEntityName, Serializable[] inPrimaryKeys) {
        _entityName = inEntityName;
        _primaryKeys = inPrimaryKeys == null ? new Serializable[0] : inPrimaryKeys;
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public BizResponse getResponse() {
        return _response;
    }

    public IMetafieldFormView getView() {
        return _view;
    }

    public ULCRootPane getFormWindow() {
        return _window;
    }

    /** Sends the form; a violation found while reading it is answered as a failed response. */
    public void execute() {
        BizResponse response;
        try {
            response = submit(getFieldChanges());
        } catch (BizViolation v) {
            response = new BizResponse();
            response.appendMessage(v);
        }
        _response = response;
        handleResponse(response);
    }

    /** Sends the changes for the entities of the window. */
    protected abstract BizResponse submit(FieldChanges inChanges);

    /** Success closes the window; a failure shows its message and puts the focus on the failed field. */
    protected void handleResponse(BizResponse inResponse) {
        if (inResponse.hasRequestFailed()) {
            _errorMessage = extractErrorMessage(inResponse);
            focusOnField(extractFailedField(inResponse));
        } else if (_window != null) {
            _window.setVisible(false);
        }
    }

    /** The widgets (but the ignored fields) whose value differs from the one the form opened with, as field changes. */
    protected FieldChanges getFieldChanges() throws BizViolation {
        FieldChanges changes = new FieldChanges();
        if (_view == null || _view.getForm() == null) {
            return changes;
        }
        for (IFormWidget widget : _view.getForm().getFormWidgets()) {
            MetafieldId field = widget.getMetafieldId();
            Object opened = _openedValues.get(field);
            Object value = widget.getValue();
            if (!_fieldsToIgnore.contains(field) && (value == null ? opened != null : !value.equals(opened))) {
                changes.setFieldChange(field, opened, value);
            }
        }
        return changes;
    }

    /** Fields of the form that are not sent. */
    public void setFieldsToIgnore(MetafieldIdList inFields) {
        _fieldsToIgnore = inFields == null ? new MetafieldIdList() : inFields;
    }

    /** Sets the value of the form's widget of the field. */
    protected void assignField(MetafieldId inFieldId, Object inValue) {
        _view.getForm().getFormWidget(inFieldId).setValue(inValue);
    }

    /** Puts the focus on the widget of the field (none for null). */
    protected void focusOnField(MetafieldId inFieldId) {
        _focusedField = inFieldId;
    }

    /** The text of the first error of the response. */
    protected String extractErrorMessage(BizResponse inResponse) {
        UserMessage error = firstError(inResponse);
        return error == null ? null : ViewHelper.getTranslation(error.getMessageKey(), error.getParms());
    }

    /** The field the first error of the response is about, or null. */
    protected MetafieldId extractFailedField(BizResponse inResponse) {
        UserMessage error = firstError(inResponse);
        return error instanceof BizViolation ? ((BizViolation) error).getMetafieldId() : null;
    }

    private static UserMessage firstError(BizResponse inResponse) {
        for (Object o : inResponse.getMessages()) {
            UserMessage message = (UserMessage) o;
            if (message.getSeverity().getSeverity() >= MessageLevel.SEVERE.getSeverity()) {
                return message;
            }
        }
        return null;
    }
}
