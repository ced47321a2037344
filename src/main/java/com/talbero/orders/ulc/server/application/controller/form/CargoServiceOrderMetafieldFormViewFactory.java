/*
 * Customizes the default metafield form for cargo service orders. createView registers an extra
 * widget factory on the built form that supplies a dialog-based editor for the address field and
 * returns null for every other field. createLayout supplies the cargo layout strategy, and
 * configureField makes the status field view-only. configureView, after the default setup, wires a
 * listener so that each change of the carrier-mode widget rebuilds the query behind the
 * carrier-visit list.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.component.CargoAddressFormWidget;
import com.talbero.orders.ulc.server.application.view.form.CargoServiceOrderLayoutStrategy;

import org.jetbrains.annotations.Nullable;

public class CargoServiceOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

	public CargoServiceOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
		super(inForm, inFormAction);
	}

	@Override
	protected IMetafieldFormView createView() {
		IMetafieldFormView view = super.createView();

		// The factory is added only after super.createView() has built the view, because it is
		// registered on that view's form.
		view.getForm().addFormWidgetFactory(new AbstractFormWidgetFactory() {
			@Nullable
			public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
				MetafieldId metafieldId = inFieldUsage.getMetafieldId();
				if (OrdersBizMetafield.CRGSO_ADDRESS_VAO.equals(metafieldId)) {
					// The address field gets a CargoAddressFormWidget, built with a true flag, and
					// shown inside an OpenInDialogFormWidget. The button label depends on whether
					// the current value is null: the add-contact label when it is, the
					// edit-contact label when it is not.
					final OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget(new CargoAddressFormWidget(inFieldUsage, true));
					openInDialogFormWidget.setNullValueButtonLabel(OrdersPropertyKeys.ADD_CONTACT_DETAILS);
					openInDialogFormWidget.setNonNullValueButtonLabel(OrdersPropertyKeys.EDIT_CONTACT_DETAILS);
					openInDialogFormWidget.setHelpContext("ORD081");
					return openInDialogFormWidget;
				} else {
					return null;
				}
			}
		});

		return view;
	}

	protected ILayoutStrategy createLayout() {
		return new CargoServiceOrderLayoutStrategy();
	}

	@Override
	protected FieldUsage configureField(FieldUsage inField) {
		// The status field gets an OverriddenFieldUsage forced to VIEW_ONLY and is returned
		// directly, so it never reaches super.configureField. Every other field goes through the
		// default configuration.
		if (OrdersField.SRVO_STATUS.equals(inField.getMetafieldId())) {
			OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
			override.setDisplayMode(DisplayMode.VIEW_ONLY);
			return override;
		}
		return super.configureField(inField);
	}

	@Override
	protected void configureView(IMetafieldFormView inView) {
		// The default configuration runs first, so the form widgets exist before the listener
		// looks them up. A view without a form gets no listener.
		super.configureView(inView);
		IMetafieldForm inForm = inView.getForm();
		if (inForm != null) {
			createCarrierModeListener(inForm);
		}
	}

	private void createCarrierModeListener(IMetafieldForm inForm) {

		// The carrier widget is cast to ICarinaLovWidget so its list key can be replaced. A widget
		// of any other type makes this cast throw ClassCastException.
		final ICarinaLovWidget carrierIdWdgt = (ICarinaLovWidget) inForm.getFormWidget(OrdersField.CRGSO_CV);
		final ICarinaWidget carrierModeWdgt = inForm.getFormWidget(OrdersField.CRGSO_CARRIER_MODE);

		// The listener is attached only when both widgets are present on the form.
		if (carrierModeWdgt != null && carrierIdWdgt != null) {
			carrierModeWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
				protected void safeValueChanged(CarinaFormValueEvent inEvent) {

					// On every carrier-mode change, a new CarrierVisit query is built. It selects
					// each visit's id and facility id, excludes visits in the ARCHIVED phase,
					// keeps only visits whose carrier mode equals the selected LocTypeEnum, and
					// sorts ascending by visit id.
					final LocTypeEnum locTypeEnum = (LocTypeEnum) carrierModeWdgt.getValue();
					final DomainQuery dq = QueryUtils.createDomainQuery("CarrierVisit").addDqField(ArgoField.CV_ID).addDqField(MetafieldIdFactory.getCompoundMetafieldId(ArgoField
							.CV_FACILITY, ArgoField.FCY_ID)).addDqPredicate(PredicateFactory.ne(ArgoField.CV_VISIT_PHASE, (CarrierVisitPhaseEnum.ARCHIVED))).addDqPredicate(PredicateFactory
									.eq(ArgoField.CV_CARRIER_MODE, locTypeEnum)).addDqOrdering(Ordering.asc(ArgoField.CV_ID));

					// A fresh list key is built from the query and given the LABEL1_PAREN_LABEL2
					// style over the two selected fields. Setting it on the carrier widget
					// replaces the previous list, so the choices follow the current mode.
					final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);

					lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
					carrierIdWdgt.setLovKey(lovKey);
				}
			});
		}
	}
}
