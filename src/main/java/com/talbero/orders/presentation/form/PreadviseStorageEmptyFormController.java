/*
 * Drives the empty-storage preadvise form. After the base configuration it attaches a listener to
 * the full primary equipment ID field, which copies the matching equipment's type and line
 * operator into their widgets, and it supplies a create/update submitter. When a create succeeds,
 * the submitter reads the first row of the response's query result to build a translated
 * confirmation dialog. It then clears the equipment ID so another unit can be keyed into the same
 * open form.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.presentation.ui.event.listener.EquipmentIdListener;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.listener.DefaultCreateAndUpdateListener;
import com.talbero.framework.presentation.ui.event.listener.ISubmitFormListener;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;

public class PreadviseStorageEmptyFormController extends FormController {

	/**
	 * The base configuration runs first, and the equipment ID listener is added on top of whatever
	 * it sets up.
	 */
	public void configure() {
		super.configure();
		createUnitIdListener();
	}

	/**
	 * Form listener for Equipment Id field.
	 */
	private void createUnitIdListener() {
		ICarinaWidget unitIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		// If the form has no equipment ID widget, no listener is added and the type and operator
		// fields are never auto-filled.
		if (unitIdWidget != null) {
			unitIdWidget.addFormValueListener(new EquipmentIdListener(true, false) {
				// The ValueHolder carries the field values of the equipment matching the entered
				// ID, and the type and operator are read from it.
				public void populateAdditionalFields(ValueHolder inEquipmentValues) {
					// Only the ID widget is null-checked, so the type and operator widgets must be
					// on the form whenever the ID field is.
					ICarinaWidget eqTypeWidget = PreadviseStorageEmptyFormController.this.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);

					// Populate the equipment type and line operator from the entered equipment
					eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
					ICarinaWidget eqOperatorWidget = PreadviseStorageEmptyFormController.this.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
					// The operator is read through a business metafield rather than a ref field,
					// and it is cast to Serializable before being set.
					Serializable bizuLineOperator = (Serializable) inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
					eqOperatorWidget.setValue(bizuLineOperator);
				}
			});
		}
	}

	/**
	 * Defaults the carrier mode to truck: whenever the field's value changes and reads back as
	 * null, the widget is set to the TRUCK key.
	 */
	private void createCarrierModeListener() {
		final ICarinaWidget widget = getFormWidget(InventoryBizMetafield.PREADV_CARRIER_MODE);
		if (widget != null) {
			widget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(CarinaFormValueEvent inEvent) {
					// The cast expects the widget to hold a LocTypeEnum or null, and clearing the
					// field is what triggers the default.
					LocTypeEnum locTypeEnum = (LocTypeEnum) widget.getValue();
					if (locTypeEnum == null) {
						widget.setValue(LocTypeEnum.TRUCK.getKey(), true);
					}
				}
			});
		}
	}

	/**
	 * Create a PreadviseStorageEmpty form submitter.
	 *
	 * @return ISubmitFormListener reference to the form submitter object
	 */
	public ISubmitFormListener createSubmitFormListener() {
		// A new submitter is made on each call; it is an inner class so it can reach this
		// controller's widgets after a create.
		return new PreadviseStorageEmptyFormListener();
	}

	/**
	 * Class which provides a form submitter for the PreadviseStorageEmpty form
	 */
	private class PreadviseStorageEmptyFormListener extends DefaultCreateAndUpdateListener {

		/**
		 * This override does not call super, so it fully replaces the base listener's
		 * create-success handling.
		 */
		public void createSuccessful(IFormController inSource, BizResponse inResponse) {

			QueryResult qr = inResponse.getQueryResult();
			// Only row 0 is read; the equipment ID, facility and UNIT_DECLARED_IB_CV values fill
			// message arguments 0, 1 and 2 in that order.
			Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
			Object fcy = qr.getValue(0, UnitField.UFV_FACILITY_ID);
			Object cvId = qr.getValue(0, UnitField.UNIT_DECLARED_IB_CV);
			Object[] parms = {eqId, fcy, cvId};

			MessageTranslator translator = PresentationContextUtils.getRequestContext().getMessageTranslator();
			String message = translator.getMessage(OrdersPropertyKeys.UNIT_PREADVISED_TO_FACILITY, parms);
			String title = translator.getMessage(OrdersPropertyKeys.EMPTY_PREADVISE_CREATED);
			OptionDialog.showMessage(message, title, ButtonTypes.OK, "informationMessage", null);

			// Clear the equipment ID so the next equipment can be entered in the same form
			ICarinaWidget unitWidget = PreadviseStorageEmptyFormController.this.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
			// Only the ID is cleared; the type and operator filled from the previous equipment
			// stay as they are.
			unitWidget.setValue(null);
		}
	}
}
