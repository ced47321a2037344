/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.presentation.command;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;

import java.io.Serializable;

/**
 * The save of a record-event form: sends the event's request to the record-event API.
 */
public class RecordEventSubmitFormCommand extends com.talbero.framework.presentation.ui.command.SubmitFormCommand {

    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        return CrudDelegate.executeBizRequest(getRecordEventBizRequest(inOutFieldChanges), getRecordEventApi());
    }

    /** The request: the event type, quantity and note the form gives, on the entities of its base ("baseEntityGkey"). */
    protected BizRequest getRecordEventBizRequest(FieldChanges inOutFieldChanges) {
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        request.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), newValue(inOutFieldChanges, ServicesBizMetafield.EVENT_TYPE_ID));
        request.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), newValue(inOutFieldChanges, ServicesBizMetafield.EVNT_QUANTITY));
        request.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), newValue(inOutFieldChanges, ServicesBizMetafield.EVNT_QUANTITY_UNIT));
        request.setParameter(ArgoBizMetafield.EVENT_NOTE.getFieldId(), newValue(inOutFieldChanges, ServicesField.EVNT_NOTE));
        request.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), getAttribute("baseEntityGkey"));
        return request;
    }

    private static Object newValue(FieldChanges inChanges, MetafieldId inField) {
        return inChanges.hasFieldChange(inField) ? inChanges.getFieldChange(inField).getNewValue() : null;
    }

    protected String getRecordEventApi() {
        return "argRecordEvent";
    }
}
