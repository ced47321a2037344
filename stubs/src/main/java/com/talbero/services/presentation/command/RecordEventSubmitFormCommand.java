/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.presentation.command;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;

import java.io.Serializable;

/**
 * The save of a record-event form: sends the event's request to the record-event API.
 */
public class RecordEventSubmitFormCommand extends com.talbero.framework.presentation.ui.command.SubmitFormCommand {

    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        return CrudDelegate.executeBizRequest(getRecordEventBizRequest(inOutFieldChanges), getRecordEventApi());
    }

    /** The request: the event's fields as one CRUD operation. */
    protected BizRequest getRecordEventBizRequest(FieldChanges inOutFieldChanges) {
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        CrudOperation co = new CrudOperation();
        co.setFieldChanges(inOutFieldChanges);
        request.addCrudOperation(co);
        return request;
    }

    protected String getRecordEventApi() {
        return "argRecordEvent";
    }
}
