/*
 * Base for equipment order forms. After the framework builds the widgets, it customises the
 * business unit widgets, wires category recalculation from POD1 and POL, and presets the complex,
 * each through a default method of an implemented interface.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.orders.OrdersField;

public class EqBaseOrderFormController extends FormController
		implements IEqOrderShipperAgentTruckerAwareFormController, IEqOrderComplexAwareFormController, IEqOrderCategoryAware {

	@Override
	protected void configure() {
		super.configure();

		customizeBizUnitWidgets(getFormWidgets());
		configureSystemDerivedCategory(getFormWidget(OrdersField.EQO_POD1), getFormWidget(OrdersField.EQO_POL), getFormWidget(OrdersField.EQO_CATEGORY));
		setDefaultComplexValue(getFormWidget(OrdersField.EQO_COMPLEX));
	}

	public ICarinaWidget getVisitWidget() {
		// The visitForOrder attribute names the visit field; if no widget matches it, the standard
		// vessel visit widget is used instead.
		String visitField = (String) getAttribute("visitForOrder");
		ICarinaWidget visitWidget = getFormWidget(MetafieldIdFactory.valueOf(visitField));
		return visitWidget != null ? visitWidget : getFormWidget(OrdersField.EQO_VESSEL_VISIT);
	}

}
