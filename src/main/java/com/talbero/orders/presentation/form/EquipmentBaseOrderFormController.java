/*
 * Extends the base order form so that the visit widget feeds the POL, POD1 and optional port
 * fields. It also has a private path that sets the booking category. That path reads the POD1 and
 * POL widgets, asks the orders facade for the category and writes the result to the category
 * widget.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryConfig;
import com.talbero.orders.OrdersField;
import com.talbero.orders.portal.IOrdersBizFacade;

import java.io.Serializable;

public class EquipmentBaseOrderFormController extends EqBaseOrderFormController
		implements IEqOrderVisitAcceptorForPol, IEqOrderVisitAcceptorForPod, IEqOrderVisitAcceptorForOpl {

	@Override
	protected void configure() {
		super.configure();

		createVisitListenerForPol(getVisitWidget().getMetafieldId(), OrdersField.EQO_POL);
		// Passes true for POD1 and the optional port, where the loadout form passes false to the
		// same calls.
		createVisitListenerForPod(getVisitWidget().getMetafieldId(), OrdersField.EQO_POD1, true);
		createVisitListenerForOpl(getVisitWidget().getMetafieldId(), OrdersField.EQO_POD_OPTIONAL, true);

	}

	/**
	 * Adds a listener that recomputes the category whenever POD1 changes; nothing is added if the
	 * form has no POD1 widget.
	 */
	private void createListenerForPod() {

		ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);

		if (pod1Widget != null) {
			pod1Widget.addFormValueListener(new AbstractCarinaFormValueListener() {
				@Override
				protected void safeValueChanged(final CarinaFormValueEvent inEvent) {
					setCategory();
				}
			});
		}

	}

	private void createListenerForPol() {

		ICarinaWidget polWidget = getFormWidget(OrdersField.EQO_POL);

		if (polWidget != null) {
			polWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				@Override
				protected void safeValueChanged(final CarinaFormValueEvent inEvent) {
					setCategory();
				}
			});
		}

	}

	/**
	 * A missing POD1 or POL widget gives a null key, and the facade is still called with that
	 * null.
	 */
	private void setCategory() {

		ICarinaWidget pod1Widget = getFormWidget(OrdersField.EQO_POD1);
		ICarinaWidget polWidget = getFormWidget(OrdersField.EQO_POL);

		Serializable podGkey = null;
		Serializable polGkey = null;

		if (pod1Widget != null) {
			podGkey = (Serializable) pod1Widget.getValue();
		}
		if (polWidget != null) {
			polGkey = (Serializable) polWidget.getValue();
		}

		setBookingCategory(podGkey, polGkey);

	}

	private void setBookingCategory(Serializable inPodGkey, Serializable inPolGkey) {
		ICarinaWidget categoryWidget = getFormWidget(OrdersField.EQO_CATEGORY);
		MessageCollector mc = MessageCollectorFactory.createMessageCollector();
		IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
		// The facade is called even when there is no category widget, and its result is then
		// dropped.
		UnitCategoryEnum category = ordersBizFacade.getBookingCategory(FrameworkPresentationUtils.getUserContext(), mc, inPodGkey, inPolGkey);
		if (categoryWidget != null) {
			categoryWidget.setValue(category);
		}
	}
}
