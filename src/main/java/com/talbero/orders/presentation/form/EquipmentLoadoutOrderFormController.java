/*
 * Loadout order form built on the base order setup. The selected line rebuilds the visit list, and
 * the chosen visit feeds the POL, POD1 and optional port fields.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.CarrierField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.orders.OrdersField;

public class EquipmentLoadoutOrderFormController extends EqBaseOrderFormController
		implements IEqOrderLineAwareVisitFormController, IEqOrderVisitAcceptorForPol, IEqOrderVisitAcceptorForPod, IEqOrderVisitAcceptorForOpl {

	@Override
	protected void configure() {
		super.configure();

		// Each visit in the rebuilt list carries its CV id and vehicle name.
		createLineListenerForVisit(getFormWidget(OrdersField.EQO_LINE), getVisitWidget(), new MetafieldId[]{ArgoField.CV_ID, CarrierField.VEHICLE_NAME});
		createVisitListenerForPol(getVisitWidget().getMetafieldId(), OrdersField.EQO_POL);
		createVisitListenerForPod(getVisitWidget().getMetafieldId(), OrdersField.EQO_POD1, false);
		createVisitListenerForOpl(getVisitWidget().getMetafieldId(), OrdersField.EQO_POD_OPTIONAL, false);
	}
}
