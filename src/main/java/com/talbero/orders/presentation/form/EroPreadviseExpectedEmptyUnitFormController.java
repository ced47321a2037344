/*
 * Form that records a unit against the expected-empty equipment row chosen on the form that opened
 * it. Entering a unit id starts an equipment lookup listener. When that listener fills in the
 * equipment type and operator, it sets the shared submit flag and enables the save button. The
 * submit command ignores execute until the flag is true, and then sends the field changes with the
 * source row key to the orders delegate instead of using the default save.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.presentation.ui.event.listener.EquipmentIdListener;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Map;

public class EroPreadviseExpectedEmptyUnitFormController extends FormController {

	@Override
	public void configure() {
		super.configure();

		createUnitIdListener();

	}

	/**
	 * The sourceFormController attribute must hold a FormController with an expected-empty
	 * equipment table key widget, or the cast or lookup in submit fails.
	 */
	protected SubmitFormCommand createSubmitFormCommand() {
		return new SubmitFormCommand(this, createSubmitFormListener()) {

			@Override
			public void execute(final Map<String, Object> inAttributes) {
				// Null and false both block execution, so submitting before the lookup has filled
				// the fields does nothing.
				if (_submitFlag[0] != null && _submitFlag[0]) {
					super.execute(inAttributes);
				}
			}

			@Override
			public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {

				UserContext userContext = FrameworkPresentationUtils.getUserContext();
				FormController sourceFormController = (FormController) getAttribute("sourceFormController");
				Long pAdEqoiKey = (Long) sourceFormController.getFormWidget(OrdersBizMetafield.EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY).getValue();
				inOutFieldChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getNewValue();

				BizResponse response = OrdersDelegate.assignPreAdvisedStorageEmpty(userContext, inOutFieldChanges, pAdEqoiKey);

				return response;
			}
		};
	}

	private void createUnitIdListener() {

		ICarinaWidget unitIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		if (unitIdWidget != null) {
			unitIdWidget.addFormValueListener(new EquipmentIdListener(false, false) {

				@Override
				public void populateAdditionalFields(ValueHolder inEquipmentValues) {
					//  if the equipment exists, set type and operator
					ICarinaWidget eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
					if (eqTypeWidget != null) {
						eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
					}

					ICarinaWidget eqOperatorWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
					if (eqOperatorWidget != null) {
						Serializable bizuLineOperator = (Serializable) inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
						eqOperatorWidget.setValue(bizuLineOperator);
					}

					// Submit is armed, and save enabled, only after the type and operator widgets
					// have been given their values.
					_submitFlag[0] = Boolean.TRUE;
					CarinaButton saveButton = getButton(FrameworkUserActions.EXECUTE);
					if (saveButton != null && !saveButton.isEnabled()) {
						saveButton.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * A one-element array lets the anonymous listener and command share a mutable flag; it starts
	 * null, which counts as not ready.
	 */
	public final Boolean[] _submitFlag = new Boolean[1];
}
