/*
 * Builds delivery order forms with EquipmentDeliveryOrderLayoutStrategy and then adjusts the
 * finished default view. It fills the complex field from the current request context. When the
 * shipper/consignee-by-name setting is on for the user, it also sets the shipper lookup to mixed
 * letter case. Both steps use the same request context, fetched once per configured view.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ulc.server.application.view.form.EquipmentDeliveryOrderLayoutStrategy;

import org.apache.log4j.Logger;

/**
 *	Form view factory applying the delivery order layout strategy and defaulting the complex
 */
public class EquipmentDeliveryOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

	public EquipmentDeliveryOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
		super(inForm, inFormAction);
	}

	@Override
	protected ILayoutStrategy createLayout() {
		return new EquipmentDeliveryOrderLayoutStrategy();
	}
	@Override
	protected void configureView(IMetafieldFormView inView) {
		// The default setup runs first; the two steps below then adjust the form it produced.
		super.configureView(inView);
		IMetafieldForm form = inView.getForm();
		RequestContext context  = UlcRequestContextFactory.currentUlcRequestContext();
		try {
			// A form without the complex field yields null and is left untouched. Any exception
			// while looking up or setting the widget is logged, and configuration continues with
			// the shipper step.
			IFormWidget complexWidget = form.getFormWidget(OrdersField.EQO_COMPLEX);
			if(complexWidget != null)
				complexWidget.setValue(ContextHelper.getComplexKey(context));
		} catch(Exception e) {
			LOGGER.error("configureView in EquipmentDeliveryOrdertableViewController: " +e.toString());
		}
		// The setting is read from the current user's context, so mixed-case shipper lookup can
		// differ between users of the same form.
		if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(context.getUserContext())) {
			IFormWidget shipperWidget = form.getFormWidget(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
			((LookupFormWidget)shipperWidget).setCaseSensitivity(LetterCase.MIXED);
		}
	}
	/**
	 * Used only to record failures while defaulting the complex.
	 */
	private static final Logger LOGGER = Logger.getLogger(EquipmentDeliveryOrderMetafieldFormViewFactory.class);
}
