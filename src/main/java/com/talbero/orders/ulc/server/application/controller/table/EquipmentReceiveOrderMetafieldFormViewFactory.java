/*
 * Builds receive order forms with EquipmentReceiveOrderLayoutStrategy. After the default view
 * setup, it fills the complex field with the complex key from the current request context.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.view.form.EquipmentReceiveOrderLayoutStrategy;

import org.apache.log4j.Logger;

/**
 *	Form view factory applying the receive order layout strategy and defaulting the complex
 */
public class EquipmentReceiveOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

	public EquipmentReceiveOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
		super(inForm, inFormAction);
	}

	@Override
	protected ILayoutStrategy createLayout() {
		// Each call returns a new strategy instance.
		return new EquipmentReceiveOrderLayoutStrategy();
	}
	@Override
	protected void configureView(IMetafieldFormView inView) {
		// The default setup runs first; the complex value is then written onto the form it
		// produced.
		super.configureView(inView);
		IMetafieldForm form = inView.getForm();
		RequestContext context  = UlcRequestContextFactory.currentUlcRequestContext();
		try {
			// A form without the complex field yields null and is left as it is. Unlike the
			// delivery order factory, an exception here is dropped without being logged.
			IFormWidget complexWidget = form.getFormWidget(OrdersField.EQO_COMPLEX);
			if(complexWidget != null)
				complexWidget.setValue(ContextHelper.getComplexKey(context));
		} catch(Exception e) {
			// defaulting the complex is best effort; failures are ignored
		}
	}
	private static final Logger LOGGER = Logger.getLogger(EquipmentReceiveOrderMetafieldFormViewFactory.class);
}
