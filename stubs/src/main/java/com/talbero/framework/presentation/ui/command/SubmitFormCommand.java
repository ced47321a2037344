/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.event.listener.ISubmitFormListener;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The save of a form: takes the form's entity, key and changed fields, submits them and hands the response to
 * doAfterSubmit and the form's submit listener. The plain submit is the form's own.
 */
public class SubmitFormCommand implements com.talbero.framework.presentation.ui.command.ISubmitFormCommand {

    private FormController _formController;
    private ISubmitFormListener _listener;
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private BizResponse _lastResponse;
    private IDoSubmitCommand _doSubmitCommand;

    public SubmitFormCommand() {
    }

    public SubmitFormCommand(FormController inFormController) {
        this(inFormController, null);
    }

    public SubmitFormCommand(FormController inFormController, ISubmitFormListener inListener) {
        _formController = inFormController;
        _listener = inListener;
    }

    /** The form the command saves (the host gives it to a submit command its variform names). */
    public void setFormController(FormController inFormController) {
        _formController = inFormController;
    }

    /** The command that does the save in place of the plain one (as the form's variform names it). */
    public void setDoSubmitCommand(IDoSubmitCommand inDoSubmitCommand) {
        _doSubmitCommand = inDoSubmitCommand;
    }

    protected IDoSubmitCommand getDoSubmitCommand() {
        return _doSubmitCommand;
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    /** The save button: runs on the form's entity with its changed fields. */
    public void execute(Map<String, Object> inAttributes) {
        if (inAttributes != null) {
            _attributes.putAll(inAttributes);
        }
        run(_formController.getEntityName(), _formController.getEntityGkey());
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        run(inEntityName, inPrimaryKeys == null || inPrimaryKeys.length == 0 ? null : inPrimaryKeys[0]);
    }

    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        if (_doSubmitCommand != null) {
            return _doSubmitCommand.execute(_attributes, inEntityName, inEntityGkey, inOutFieldChanges);
        }
        return _formController.submit(inEntityName, inEntityGkey, inOutFieldChanges);
    }

    public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        if (_formController != null) {
            _formController.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
        }
    }

    /** The response of the last run. */
    public BizResponse getLastResponse() {
        return _lastResponse;
    }

    /** Submits the form's changed fields; a violation found reading them is the response. */
    private void run(String inEntityName, Serializable inEntityGkey) {
        FieldChanges inChanges;
        try {
            inChanges = _formController.getFieldChanges(true);
        } catch (BizViolation e) {
            _lastResponse = new BizResponse();
            _lastResponse.registerExceptions(e);
            if (_listener != null) {
                _listener.submitted(_lastResponse);
            }
            return;
        }
        BizResponse response = submit(inEntityName, inEntityGkey, inChanges);
        _lastResponse = response;
        if (response != null) {
            doAfterSubmit(response, inEntityName, inEntityGkey, inChanges);
        }
        if (_listener != null) {
            _listener.submitted(response);
        }
    }
}
