/*
 * Records a service event where the serviceable is a carrier visit service type. The first
 * serviceable key leads to its service order, then to the carrier visit, and also to its event
 * type. The event type's ID, description and billable flag are cached for display. The form
 * initialises only after the verified serviceables have been set up internally, and only if they
 * are not null. The verification request names the service order as base entity. Submitted changes
 * carry the service order and carrier visit keys whenever they were found.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesField;
import com.talbero.services.presentation.controller.RecordEventFormController;

import java.io.Serializable;

/**
 * FormController using CVSRVType as serviceable
 */
public class RecordServiceEventFromCarrierVisitServicesTypeFormController extends RecordEventFormController {

	/**
	 * This is the service order linked to the first serviceable, and it is also the base entity
	 * sent in the serviceables request.
	 */
	private Long _serviceOrderGkey;
	private Long _carrierVisitGkey;
	/**
	 * Holds the event type's ID, description and billable flag for setWidgetValue to read.
	 */
	private ValueObject _vao;

	@Override
	public boolean initForm() {
		setInternalVerifiedServiceables();
		// With no verified serviceables the form reports failure and the parent's initialisation
		// is skipped.
		return _verifiedServiceables == null ? false : super.initForm();
	}

	@Override

	public void configure() {
		  // Both settings are made before the parent's configure runs, so automatic selection of
		  // single-choice required lists is switched off.
		  setAttribute("selectRequiredLovsWithSingleChoice", false);
		setSetServiceables(true);

		super.configure();
	}

	@Override
	public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {
		// Three widgets ignore the incoming value and take their values from the cached event type
		// or carrier visit. These branches read _vao, so they rely on
		// initializeDependentProperties having filled it.
		if (ArgoBizMetafield.EVENT_TYPE_DESCRIPTION.equals(inWidget.getMetafieldId())) {
			inWidget.setValue(_vao.getFieldAsString(ServicesField.EVNTTYPE_DESCRIPTION));
		} else if (ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE.equals(inWidget.getMetafieldId())) {
			inWidget.setValue((Boolean) _vao.getFieldValue(ServicesField.EVNTTYPE_IS_BILLABLE));
		} else if (OrdersField.CVSO_CARRIER_VISIT.equals(inWidget.getMetafieldId())) {
			inWidget.setValue(_carrierVisitGkey);
		} else {
			super.setWidgetValue(inWidget, inValue);
		}
	}


	@Override
	public void afterValuesAssigned() {
		super.afterValuesAssigned();
		ValueHolder [] updateFields = getUpdateFields();
		// After values are assigned, the dynamic field panel is redrawn from the current update
		// fields.
		this.repaintDynamicFieldPanel(updateFields, null);
	}


	@Override
	public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {

		FieldChanges fieldChanges = super.getFieldChanges(inValidate);
		// Each key is added only when known, so a null key leaves that field change out instead of
		// sending null.
		if( _serviceOrderGkey != null )
			fieldChanges.setFieldChange(OrdersField.SRVO_GKEY, _serviceOrderGkey);
		if( _carrierVisitGkey != null )
			fieldChanges.setFieldChange(OrdersField.CVSO_CARRIER_VISIT, _carrierVisitGkey);
		return fieldChanges;
	}

	/**
	 * Left empty so the verification request goes out with no target method.
	 */
	protected void setGetVerifiedServcieableTargetMethod(BizRequest inReq) {
		// no target method is set on the request
	}

	protected void initializeDependentProperties() {
		// Only the first serviceable key is used. If the service type has no service order, the
		// carrier visit key is not looked up and stays unset.
		_serviceOrderGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceType",getServiceableEntityGkeys()[0],OrdersField.CVSRVTYP_SERVICE_ORDER);
		if( _serviceOrderGkey != null ) {
			_carrierVisitGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceOrder",_serviceOrderGkey,OrdersField.CVSO_CARRIER_VISIT);
		}

		MetafieldIdList eventFields = new MetafieldIdList(new MetafieldId[] {
		ServicesField.EVNTTYPE_ID,
		ServicesField.EVNTTYPE_DESCRIPTION,
		ServicesField.EVNTTYPE_IS_BILLABLE});

		// The event type comes from the same first serviceable. Its ID is copied into the
		// inherited _eventTypeId.
		Long evntTypeGkey = (Long)FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceType", getServiceableEntityGkeys()[0],OrdersField.CVSRVTYP_EVENT_TYPE);
		_vao = FrameworkPresentationUtils.getEntityFieldValues("EventType", evntTypeGkey, eventFields, false);
		_eventTypeId = _vao.getFieldAsString(ServicesField.EVNTTYPE_ID);
	}

	protected BizRequest prepareInternalServiceablesRequest() {
		BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
		// The request asks to verify the service order, not the service type that opened the form.
		req.setParameter(ArgoBizMetafield.BASE_ENTITY_GKEYS.getFieldId(), new Serializable[] {_serviceOrderGkey});
		req.setParameter(ArgoBizMetafield.BASE_ENTITY.getFieldId(), "CarrierVisitServiceOrder");
		return req;
	}

	protected String getServiceableEntityId() {
		return "CarrierVisitServiceOrder";
	}
}
