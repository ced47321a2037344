/*
 * Creates the form view for a service order. It supplies ServiceOrderLayoutStrategy as the layout,
 * and it changes exactly one field: the status field is returned wrapped and set to view-only.
 * Every other field goes to the base class's configureField unchanged.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.orders.OrdersField;

public class ServiceOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

	public ServiceOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
		super(inForm, inFormAction);
	}

	@Override
	protected ILayoutStrategy createLayout() {
		return new ServiceOrderLayoutStrategy();
	}

	@Override
	protected void configureView(IMetafieldFormView inView) {
		super.configureView(inView);
	}

  @Override
	protected FieldUsage configureField(FieldUsage inField) {
		// Fields are matched by metafield id. A match returns an OverriddenFieldUsage with
		// VIEW_ONLY display mode and does not call the base configureField for that field.
		if (OrdersField.SRVO_STATUS.equals(inField.getMetafieldId())) {
			OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
			override.setDisplayMode(DisplayMode.VIEW_ONLY);
			return override;
		}
		return super.configureField(inField);
	}
}
