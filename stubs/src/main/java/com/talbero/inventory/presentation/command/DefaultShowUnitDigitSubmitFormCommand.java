/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.presentation.command;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;

import java.io.Serializable;

/**
 * The save of a unit entry form: runs the named business API with the form's changes as one CRUD operation,
 * (or its do-submit command, when the form's variform names one) unless doBeforeSubmit answers first, and hands the
 * response to handleResponse.
 */
public class DefaultShowUnitDigitSubmitFormCommand extends com.talbero.framework.presentation.ui.command.SubmitFormCommand {

    private final String _apiName;

    public DefaultShowUnitDigitSubmitFormCommand(FormController inFormController, String inApiName) {
        super(inFormController);
        _apiName = inApiName;
    }

    /** A response that stops the submit (one with an error), or null to go on. */
    public BizResponse doBeforeSubmit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        return null;
    }

    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        BizResponse before = doBeforeSubmit(inEntityName, inEntityGkey, inOutFieldChanges);
        if (before != null && before.hasRequestFailed()) {
            return before;
        }
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        request.addCrudOperation(new CrudOperation(null, CrudOperation.TASK_CREATE, inEntityName, inOutFieldChanges, null));
        BizResponse response = getDoSubmitCommand() != null
                ? getDoSubmitCommand().execute(getAttributes(), inEntityName, inEntityGkey, inOutFieldChanges)
                : CrudDelegate.executeBizRequest(request, _apiName);
        handleResponse(response);
        return response;
    }

    /** What the form does with the response (the plain form: nothing more). */
    protected void handleResponse(BizResponse inOutBizResponse) {
    }
}
