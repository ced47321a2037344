/*
 * Presets an order form's complex widget with the complex key of the current request context,
 * replacing any value it held; a missing widget is ignored.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;

public interface IEqOrderComplexAwareFormController {

	default void setDefaultComplexValue(ICarinaWidget inOrderCpxWidget) {
		if (inOrderCpxWidget != null) {
			inOrderCpxWidget.setValue(ContextHelper.getComplexKey(PresentationContextUtils.getRequestContext()));
		}
	}
}
