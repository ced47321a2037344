/*
 * Drives the form that preadvises an empty unit to storage, adding lookups and a post-submit reset
 * to the unit-digits form it extends. A listener on the equipment ID widget fills in the equipment
 * type and line operator from the equipment values it receives. The same listener also asks the
 * server for an already preadvised unit with that ID to copy its POL. On a successful submit, the
 * handler reads row 0 of the result, keeps the unit facility visit key, shows a success message
 * and clears the form for the next entry. The visit key is shared state that decides whether
 * Execute is enabled.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.presentation.ui.event.listener.EquipmentIdListener;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.presentation.command.DefaultShowUnitDigitSubmitFormCommand;
import com.talbero.inventory.presentation.controller.DefaultShowUnitDigitsFormController;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

/**
 * Form Controller for ordPreadviseStorageEmpty
 */
public class PreadviseStorageEmptyUnitFormController extends DefaultShowUnitDigitsFormController {

	@Override
	public void configure() {
		// The parent's configuration runs first, and the listener is added only if the form has an
		// equipment ID widget.
		super.configure();
		createUnitIdListener();
	}

	@Override
	public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
		FieldChanges fcs = super.getFieldChanges(inValidate);
		// When the POL widget is on the form but the user left it untouched, an explicit null
		// change is added. The submitted changes then always carry a POL entry: a blank POL goes
		// out as POL=null rather than being left out.
		if (getFormWidget(UnitField.UNIT_RTG_POL) != null && !fcs.hasFieldChange(UnitField.UNIT_RTG_POL)) {
			fcs.setFieldChange(UnitField.UNIT_RTG_POL, null);
		}
		return fcs;
	}



	/**
	 * Builds the submit command for the "ordPreadviseStorageEmpty" action. The extra handling
	 * after the parent's response processing runs only when the request did not fail.
	 */
	public ISubmitFormCommand getCreateUpdateDataCommand() {
		return new DefaultShowUnitDigitSubmitFormCommand(this, "ordPreadviseStorageEmpty") {
			@Override
			protected void handleResponse(BizResponse inOutBizResponse) {
				super.handleResponse(inOutBizResponse);
				if (!inOutBizResponse.hasRequestFailed()) {
					// Only row 0 of the query result is read, so the response must carry a result
					// with at least one row.
					QueryResult qr = inOutBizResponse.getQueryResult();
					Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
					Object fcy = qr.getValue(0, UnitField.UFV_FACILITY_ID);
					Object cvId = qr.getValue(0, UnitField.UNIT_DECLARED_IB_CV);
					// The order here sets the order of the success message parameters: equipment
					// ID first, then facility, then the declared inbound carrier visit.
					Object[] parms = new Object[]{eqId, fcy, cvId};


					// The visit key is kept on the controller after the form is cleared, and its
					// null-ness later decides whether Execute is enabled.
					_ufvKey = (Serializable)qr.getValue(0, InventoryField.UFV_GKEY);

					ICarinaWidget[] widgets = getFormWidgets();
					// Resets the form for the next entry: the carrier mode widget is set to truck,
					// and every other field is cleared through assignField.
					for (ICarinaWidget widget : widgets) {
						if (InventoryBizMetafield.PREADV_CARRIER_MODE.equals(widget.getMetafieldId())) {
							widget.setValue(LocTypeEnum.TRUCK);
						} else {
							assignField(widget.getMetafieldId(), null);
						}
					}
					setSuccessMsg(FrameworkPresentationUtils.getTranslation(OrdersPropertyKeys.UNIT_PREADVISED_TO_FACILITY, parms));
					focusOnField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
					// Execute is enabled only when the response supplied a visit key, and the
					// inspect button is enabled unconditionally.
					getButton(FrameworkUserActions.EXECUTE).setEnabled(_ufvKey != null);
					_inspectButton.setEnabled(true);
				}
			}
		};
	}




	private void createUnitIdListener() {

		final ICarinaWidget unitIdWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		if (unitIdWidget != null) {
			unitIdWidget.addFormValueListener(
					new EquipmentIdListener(true, false) {
						public void populateAdditionalFields(ValueHolder inEquipmentValues) {

							/*
							 * populate equipment type
							 */
							ICarinaWidget eqTypeWidget = getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
							if (eqTypeWidget != null) {
								eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
							}

							/*
							 * populate LINE OPERATOR
							 */
							ICarinaWidget eqOperatorWidget = getFormWidget(UnitField.UNIT_LINE_OPERATOR);
							// The operator value is read and cast even when the form has no
							// operator widget.
							Serializable bizuLineOperator = (Serializable)inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
							if(eqOperatorWidget != null)
							{
								eqOperatorWidget.setValue(bizuLineOperator);
							}



							/*
							 * populate RoutingFields:
							 * POL
							 */
							String unitId = (String)unitIdWidget.getValue();
							ICarinaWidget polWidget = getFormWidget(UnitField.UNIT_RTG_POL);
							// The server lookup runs only when the form shows a POL and an
							// equipment ID has been entered. Otherwise the POL is left as it was.
							if (polWidget != null && unitId != null) {
								// The query asks only for the routing POL of a preadvised unit
								// with this equipment number.
								BizResponse rsp = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getUserContext(), unitId.toString(), getQueryFieldsToPopulateUnitInfo());
								ValueObject unitVao = rsp.getValueObject("Unit");
								// If no "Unit" value object comes back, the POL widget is not
								// changed.
								if (unitVao != null) {
									populateByUnitRoutingFields(unitVao);
								}
							}

						}
					});
		}
	}

	private void populateByUnitRoutingFields(ValueObject inUnitVao) {
		if (getFormWidget(UnitField.UNIT_RTG_POL) != null) {
			this.setWidgetValue(getFormWidget(UnitField.UNIT_RTG_POL), inUnitVao.getFieldValue(UnitField.UNIT_RTG_POL));
		}
	}

	/**
	 * This is the single field requested by the preadvised-unit lookup, and it must match what
	 * populateByUnitRoutingFields reads.
	 */
	private MetafieldIdList getQueryFieldsToPopulateUnitInfo() {
		MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{
				UnitField.UNIT_RTG_POL
		});
		return fields;
	}

	/**
	 * Takes the user context from the current request context.
	 */
	private UserContext getUserContext() {
		return PresentationContextUtils.getRequestContext().getUserContext();
	}
}
