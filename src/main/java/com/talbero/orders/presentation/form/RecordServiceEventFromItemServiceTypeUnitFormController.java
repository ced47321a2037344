/*
 * Records a service event where the serviceable is a single item service type unit. The unit field
 * is dropped from the form. Event type choices come from the "getServiceTypes" request for the
 * unit's service order. On submit, the unit and that service order are added to the field changes.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

import java.io.Serializable;

/**
 * FormController for recording service event from ItemServiceTypeUnit.
 */
public class RecordServiceEventFromItemServiceTypeUnitFormController extends OrdRecordEventFormController {


	protected boolean includeField(FieldUsage inFieldUsage) {
		// Drops the unit field from the form, since the unit comes from the serviceable.
		return !OrdersBizMetafield.SRVO_UNIT.equals(inFieldUsage.getMetafieldId());

	}

	@Override
	protected BizResponse getEventTypes(BizRequest inRequest) {
		// Only the first serviceable key is used to find its service order.
		Serializable srvoGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("ItemServiceTypeUnit",
		        getServiceableEntityGkeys()[0],
		        ServiceOrderField.ITMSRVTYPUNIT_SRVO);

		inRequest.setParameter(OrdersField.SRVO_GKEY.getFieldId(), srvoGkey);
		return CrudDelegate.executeBizRequest(inRequest, "getServiceTypes");
	}

	@Override
	public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
		FieldChanges fieldChanges = super.getFieldChanges(inValidate);
		// Wraps the serviceable key in a value object under the unit field and submits it as the
		// unit.
		ValueObject unitVo = new ValueObject(OrdersBizMetafield.SRVO_UNIT.getFieldId());
		unitVo.setFieldValue(OrdersBizMetafield.SRVO_UNIT, getServiceableEntityGkeys()[0]);
		fieldChanges.setFieldChange(OrdersBizMetafield.SRVO_UNIT, unitVo);
		// The service order is looked up again here rather than reused from getEventTypes.
		Serializable srvoGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("ItemServiceTypeUnit",
				getServiceableEntityGkeys()[0],
				ServiceOrderField.ITMSRVTYPUNIT_SRVO);
		fieldChanges.setFieldChange(OrdersField.SRVO_GKEY, srvoGkey);

		return fieldChanges;
	}

	@Override
	public void configure() {
	  // Enabled before the parent's configure runs, as in the carrier visit form.
	  setSetServiceables(true);
      super.configure();
	}
}
