/*
 * Builds the business request that records an event against an orders entity, and names the
 * orders-specific API that runs it. The inherited record-event submit flow calls
 * getRecordEventBizRequest to turn the form's field changes into request parameters, and
 * getRecordEventApi to choose the server operation. Each optional value is copied from its field
 * change's new value when that change is present: quantity, unit, mutated fields, extra fields,
 * equipment unit, service order and carrier visit. A value whose change is absent is sent as null.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;
import com.talbero.services.presentation.command.RecordEventSubmitFormCommand;

import java.io.Serializable;
import java.util.Map;

public class OrdRecordEventSubmitFormCommand extends RecordEventSubmitFormCommand {

    @Override
    protected BizRequest getRecordEventBizRequest(FieldChanges inOutFieldChanges) {
        FieldChange eventQuantity = inOutFieldChanges.getFieldChange(ServicesBizMetafield.EVNT_QUANTITY);
        FieldChange eventQuantityUnit = inOutFieldChanges.getFieldChange(ServicesBizMetafield.EVNT_QUANTITY_UNIT);
        FieldChange eventTypeIdFc = inOutFieldChanges.getFieldChange(ServicesBizMetafield.EVENT_TYPE_ID);
        FieldChange updatedFieldsFc = inOutFieldChanges.getFieldChange(ServicesBizMetafield.MUTATED_FIELDS);
        FieldChange extraEventFc = inOutFieldChanges.getFieldChange(ArgoBizMetafield.EVENT_EXTRA_FIELDS);
        FieldChange equipmentNumber = inOutFieldChanges.getFieldChange(OrdersBizMetafield.SRVO_UNIT);

        FieldChange serviceOrderFC = inOutFieldChanges.getFieldChange(OrdersField.SRVO_GKEY);
        FieldChange carrierVisitFc = inOutFieldChanges.getFieldChange(OrdersField.CVSO_CARRIER_VISIT);

        Double quantity = null;
        ServiceQuantityUnitEnum quantityUnit = null;
        Serializable serOrdGkey = null;
        String eventTypeId = null;
        // The extra event fields are read here and put on the request with the others.
        Map updateFields = null;
        Map extraEventFields = null;
        Serializable unitGkey = null;
        Serializable carrierVisitGkey = null;

        // Each block casts the new value to the type the request expects, so a change carrying
        // another type fails here with a ClassCastException.
        if (eventQuantity != null) {
            quantity = (Double) eventQuantity.getNewValue();
        }

        if (eventQuantityUnit != null) {
            quantityUnit = (ServiceQuantityUnitEnum) eventQuantityUnit.getNewValue();
        }
        if (updatedFieldsFc != null) {
            updateFields = (Map) updatedFieldsFc.getNewValue();
        }
        if (extraEventFc != null) {
            extraEventFields = (Map) extraEventFc.getNewValue();
        }
        if (equipmentNumber != null) {
            unitGkey = (Serializable) equipmentNumber.getNewValue();
        }
        if(serviceOrderFC!=null){
            serOrdGkey = (Serializable) serviceOrderFC.getNewValue();
        }

        if (carrierVisitFc != null) {
            carrierVisitGkey = (Serializable) carrierVisitFc.getNewValue();
        }

        // The event type change is read without a null check, so the field changes must always
        // contain it, while the other inputs are optional.
        eventTypeId = (String) eventTypeIdFc.getNewValue();
        // The request is tied to the current user's context, and each of the eight parameters is
        // set whether or not its value is null.
        BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
        req.setParameter(ServicesField.EVNTTYPE_GKEY.getFieldId(), eventTypeId);
        req.setParameter(OrdersField.SRVO_GKEY.getFieldId(),serOrdGkey);
        req.setParameter(OrdersField.CVSO_CARRIER_VISIT.getFieldId(), carrierVisitGkey);
        req.setParameter(OrdersBizMetafield.SRVO_UNIT.getFieldId(), unitGkey);
        // The maps are cast to Serializable to fit the parameter signature, because Map itself
        // does not extend Serializable.
        req.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable) updateFields);
        req.setParameter(ArgoBizMetafield.EVENT_EXTRA_FIELDS.getFieldId(), (Serializable) extraEventFields);
        req.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), quantity);
        req.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), quantityUnit);
        return req;
    }
    @Override
    protected String getRecordEventApi() {
        return  "ordRecordServiceEvent";
    }
}
