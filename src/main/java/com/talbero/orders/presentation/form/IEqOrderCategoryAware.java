/*
 * Keeps an order's category widget in step with its POD1 and POL values when unit category is
 * system-derived. The default method adds a value listener to each port widget that is present.
 * Each listener calls the nested static helper, which reads both keys, asks the orders facade for
 * the booking category and writes it to the category widget.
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
import com.talbero.orders.portal.IOrdersBizFacade;

import java.io.Serializable;

public interface IEqOrderCategoryAware {

	default void configureSystemDerivedCategory(ICarinaWidget inPod1Widget, ICarinaWidget inPolWidget, ICarinaWidget inCategoryWidget) {
		// When category is system-derived, a POD listener recalculates it on each POD change.
		if (InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(FrameworkPresentationUtils.getUserContext())) {

			if (inPod1Widget != null) {
				inPod1Widget.addFormValueListener(new AbstractCarinaFormValueListener() {
					@Override
					protected void safeValueChanged(CarinaFormValueEvent inEvent) {
						// Both listeners pass the same three widgets, so a change to either port
						// recomputes the category from the current values of both.
						IEqOrderCategorySimulator.refreshCategory(inPod1Widget, inPolWidget, inCategoryWidget);
					}
				});
			}

		}
		// Added only when category is system-derived, so POL changes recalculate the category.
		if (inPolWidget != null && InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(FrameworkPresentationUtils.getUserContext())) {
			inPolWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				@Override
				protected void safeValueChanged(CarinaFormValueEvent inEvent) {
					IEqOrderCategorySimulator.refreshCategory(inPod1Widget, inPolWidget, inCategoryWidget);
				}
			});
		}
	}

	// nested interface holding the static helper used by the listeners above
	interface IEqOrderCategorySimulator {

		/**
		 * A null port widget gives a null key, and with no category widget nothing is computed at
		 * all.
		 */
		static void refreshCategory(ICarinaWidget inPod1Widget, ICarinaWidget inPolWidget, ICarinaWidget inCategoryWidget) {
			if (inCategoryWidget != null) {
				Serializable podGkey = inPod1Widget == null ? null : (Serializable) inPod1Widget.getValue();
				Serializable polGkey = inPolWidget == null ? null : (Serializable) inPolWidget.getValue();

				MessageCollector mc = MessageCollectorFactory.createMessageCollector();
				IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
				UnitCategoryEnum category = ordersBizFacade.getBookingCategory(FrameworkPresentationUtils.getUserContext(), mc, podGkey, polGkey);
				inCategoryWidget.setValue(category);
			}
		}
	}
}
