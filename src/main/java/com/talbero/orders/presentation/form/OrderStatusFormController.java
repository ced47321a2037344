/*
 * Controls the order status form; setWidgetValue only calls the base implementation unchanged.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;

public class OrderStatusFormController extends FormController {

    public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {
		super.setWidgetValue(inWidget, inValue);
	}

}
