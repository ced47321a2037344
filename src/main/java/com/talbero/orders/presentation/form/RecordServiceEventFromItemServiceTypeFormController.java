/*
 * Records a service event where the serviceable is an item service type. The form initialises only
 * when the internally verified serviceables are not null. The event type linked to the first
 * serviceable supplies its ID, plus the description and billable flag shown after values are
 * assigned. The event type picker is hidden because the type is fixed. The unit list is narrowed
 * to the units that belong to that event type and service order. The service order key is resolved
 * while building the unit list and is then added to every set of submitted changes.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.services.ServicesField;
import com.talbero.services.presentation.controller.RecordEventFormController;

import java.io.Serializable;

/**
 * FormController using ItemServiceType as serviceable
 */
public class RecordServiceEventFromItemServiceTypeFormController extends RecordEventFormController {

	/**
	 * Set only inside setUnitLovKey, so it stays null when the form has no unit widget.
	 */
	private Long    _serviceOrderGkey;

	private ValueObject _vao;

	@Override
	public boolean initForm() {
		setInternalVerifiedServiceables();
		// With no verified serviceables the form reports failure and the parent's initialisation
		// is skipped.
		return _verifiedServiceables == null ? false : super.initForm();
	}

	protected void initializeDependentProperties(){
		Long evntTypgkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceType", getServiceableEntityGkeys()[0], OrdersField.ITMSRVTYP_EVENT_TYPE);

		MetafieldIdList eventFields = new MetafieldIdList(new MetafieldId[] {
				ServicesField.EVNTTYPE_ID,
				ServicesField.EVNTTYPE_DESCRIPTION,
				ServicesField.EVNTTYPE_IS_BILLABLE});
		_vao = FrameworkPresentationUtils.getEntityFieldValues("EventType", evntTypgkey, eventFields, false);
		// Copies the event type ID into the inherited _eventTypeId, using the first serviceable's
		// event type.
		_eventTypeId = _vao.getFieldAsString(ServicesField.EVNTTYPE_ID);
	}

	@Override
	public void configure() {
		super.configure();
		ICarinaWidget eventTypeWidget = getFormWidget(ArgoBizMetafield.EVENT_TYPE_IDS);
		if (eventTypeWidget != null) {
			// The event type is fixed by the serviceable, so its selector is hidden and no longer
			// required.
			eventTypeWidget.setVisible(false);
			eventTypeWidget.setRequired(false);
		}
		setAttribute("selectRequiredLovsWithSingleChoice", false);

	   // Runs the service order lookup and narrows the unit list; with no unit widget both are
	   // skipped.
	   setUnitLovKey(getServiceableEntityGkeys()[0], getFormWidget(OrdersBizMetafield.SRVO_UNIT));

	}

	@Override
	public void afterValuesAssigned() {
		super.afterValuesAssigned();

		ICarinaWidget descriptionWidget = getFormWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
		// These reads assume _vao was filled by initializeDependentProperties.
		String evntDesc = _vao.getFieldAsString(ServicesField.EVNTTYPE_DESCRIPTION);
		Boolean evntBillable = (Boolean) _vao.getFieldValue(ServicesField.EVNTTYPE_IS_BILLABLE);

		if (descriptionWidget != null) {
			descriptionWidget.setValue(evntDesc);
		}

		ICarinaWidget isBillableWidget = getFormWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
		if(isBillableWidget != null) {
			isBillableWidget.setValue(evntBillable);
		}

		ValueHolder[] updateFields = getUpdateFields();
		// After values are assigned, the dynamic field panel is redrawn from the current update
		// fields.
		this.repaintDynamicFieldPanel(updateFields, null);
	}

	//populate unit id's based on the service order gkey
	private void setUnitLovKey(Serializable inItmSrvTypGkey, ICarinaWidget inUnitWidget) {
		if(inUnitWidget != null) {
			Long evnttypgkey=(Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceType", inItmSrvTypGkey, OrdersField.ITMSRVTYP_EVENT_TYPE);
			Long serviceOrderItemGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceType", inItmSrvTypGkey, OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM);
			// The service order is reached in two steps: item service type, then service order
			// item, then service order.
			_serviceOrderGkey = (Long)FrameworkPresentationUtils.getEntityFieldValue("ServiceOrderItem", serviceOrderItemGkey, OrdersField.SRVOI_SERVICE_ORDER);

			// Lists unit IDs from ItemServiceTypeUnit rows that match both this event type and
			// this service order. The cast below requires the unit widget to be a list-of-values
			// widget.
			DomainQuery dq = QueryUtils.createDomainQuery("ItemServiceTypeUnit")
					.addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
					.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE, evnttypgkey))
					.addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO, _serviceOrderGkey));

			((ICarinaLovWidget)inUnitWidget).setLovKey(LovKeyFactory.valueOf(dq));
		}
	}

	@Override
	public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
		FieldChanges fieldChanges = super.getFieldChanges(inValidate);
		// The service order key is always set, even when it is null.
		fieldChanges.setFieldChange(OrdersField.SRVO_GKEY, _serviceOrderGkey);
		return fieldChanges;
	}

	/**
	 * Left empty so the verification request goes out with no target method.
	 */
	protected void setGetVerifiedServcieableTargetMethod(BizRequest inReq) {
		// no target method is set on the request
	}

}
