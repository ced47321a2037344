/*
 * Builds the rail order edit form: it supplies a rail-specific layout and adds a widget factory
 * that shows the hazards field as a button that opens a dialog. configureView then adjusts
 * individual widgets and attaches value listeners. A change of train visit sets the POL from the
 * routing point of the visit's facility, and it re-keys the POD1 and optional POD lists to that
 * visit's itinerary. When unit category is system-derived, a change to POD1 or POL asks the orders
 * business facade for a booking category and writes the result to the category widget. The
 * listeners share no state; each one reads the current widget values from the form when it fires.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.ChildFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.ulc.server.application.view.component.EqHazardFormWidget;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.portal.IOrdersBizFacade;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderContainersChildTableViewController;
import com.talbero.orders.ulc.server.application.view.form.RailOrderLayoutStrategy;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class RailOrderMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
	private static final Logger LOGGER = Logger.getLogger( RailOrderMetafieldFormViewFactory.class );
	/**
	 * Passes the form definition and action straight to the default factory; all rail-specific
	 * behaviour comes from the overridden hooks below.
	 */
	public RailOrderMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
		super( inForm, inFormAction );
	}

	/**
	 * Replaces the default layout with the rail order arrangement of fields.
	 */
	protected ILayoutStrategy createLayout() {
		return new RailOrderLayoutStrategy();
	}

	protected IMetafieldFormView createView() {
		IMetafieldFormView view = super.createView();
		// The added factory returns a widget only for the hazards metafield and null for every
		// other field, so it affects just that one field.
		view.getForm().addFormWidgetFactory( new AbstractFormWidgetFactory() {
			// Compares the field's metafield id with the hazards id using equals, so any usage of
			// that metafield gets the dialog widget.
			public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
				MetafieldId metafieldId = inFieldUsage.getMetafieldId();

				if ( OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO.equals( metafieldId ) ) {
					// The hazards are edited in a dialog; the button caption depends on
					// whether hazards already exist ("add" or "edit").

					OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget( new EqHazardFormWidget( inFieldUsage, true ) );
					openInDialogFormWidget.setNullValueButtonLabel( InventoryPropertyKeys.LABEL_ADD_HAZARD );
					openInDialogFormWidget.setNonNullValueButtonLabel( InventoryPropertyKeys.LABEL_EDIT_HAZARD );
					openInDialogFormWidget.setHelpContext( "INV018" );
					return openInDialogFormWidget;
				}

				return null;
			}
		} );
		return view;
	}

	protected void configureView(IMetafieldFormView inView) {
		super.configureView( inView );
		// The current request context is fetched once here and reused for the two configuration
		// flags, for the complex key and for the category listeners.
		RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
		IMetafieldForm form = inView.getForm();
		// With this setting on, the shipper and consignee widgets are cast to LookupFormWidget, so
		// the form must render both as lookups. Setting them to mixed letter case keeps the names
		// as typed instead of forcing a single case.
		if ( ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn( context.getUserContext() ) ) {
			IFormWidget shipperWidget = form.getFormWidget( OrdersBizMetafield.EQO_SHIPPER_AS_STRING );
			((LookupFormWidget)shipperWidget).setCaseSensitivity( LetterCase.MIXED );
			IFormWidget consigneeWidget = form.getFormWidget( OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING );
			((LookupFormWidget)consigneeWidget).setCaseSensitivity( LetterCase.MIXED );
		}

		// Each instanceof check turns this into a no-op when the container table is not a child
		// widget or its controller is another type; only then is split booking turned on.
		IFormWidget formWidget = form.getFormWidget( OrdersBizMetafield.EQO_CONTAINER_TABLE_KEY );
		if ( formWidget instanceof ChildFormWidget ) {
			IChildPanelController childPanelController = (( ChildFormWidget ) formWidget ).getChildPanelController();
			if ( childPanelController instanceof EquipmentOrderContainersChildTableViewController ) {
				(( EquipmentOrderContainersChildTableViewController ) childPanelController ).setShowSplitBooking( true );
			}
		}

		// One try block covers every remaining step, so an exception at any point is logged and
		// the later steps are skipped. For example, if setting the complex value throws, no
		// listeners get attached.
		try {
			IFormWidget complexWidget = form.getFormWidget( OrdersField.EQO_COMPLEX );
			// The complex widget may be absent from the form; when it is present, it is pre-filled
			// with the complex key of the current context.
			if( complexWidget != null ) {
				complexWidget.setValue( ContextHelper.getComplexKey( context ) );
			}
			// Both train-visit listeners are registered on the same widget, so each change of
			// visit runs the POL update and the POD list update.
			createTrainVisitListenerForPol( form );
			createTrainVisitListenerForPod1AndPodOpt( form );
			// The category listeners are attached only when this flag is on for the user;
			// otherwise POD1 and POL edits never recompute the category.
			if ( InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn( context.getUserContext() ) ) {
				createListenerForPod( form,context );
				createListenerForPol( form,context );
			}
		} catch( Exception e ) {
			LOGGER.error( "configureView in RailOrderTableViewController: " + e.toString() );
		}

	}

	private void createActiveRailVisitLov(IMetafieldForm inForm, RequestContext inContext) {
		IFormWidget railvisitFormWidget = inForm.getFormWidget( OrdersField.EQO_TRAIN_VISIT );
		railvisitFormWidget.accept(
				new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveRailVisit( new MetafieldId[]{ArgoBizMetafield.CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY}, inContext );
						IDomainQueryLovKey lovKey = LovKeyFactory.valueOf( dq );
						lovKey.setStyle( Style.LABEL_ONLY );
						inFormWidget.setLovKey( lovKey );
					}
				}
		);

	}

	/*
	 Add a valueChangeListener to listen valueChanges on the Train Visit widget in th Form. When this happens, find the Facility for the selected
	 train visit and set the POL of booking to the routing point of this facility.
	 @ param inForm The OrderFormWidget which is to be customized
	 */
	private void createTrainVisitListenerForPol(final IMetafieldForm inForm) {

		// The listener reads the widget's own value rather than the event, casting it to Long as a
		// carrier visit key. It then follows visit to CV_FACILITY, and facility to
		// FCY_ROUTING_POINT, to get the POL.
		final IFormWidget trainVisitWidget = inForm.getFormWidget( OrdersField.EQO_TRAIN_VISIT );
		trainVisitWidget.addFormValueListener( new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				// Clearing the train visit, or a visit or facility with no routing point, leaves
				// the POL value as it was instead of blanking it.
				if ( trainVisitWidget.getValue() != null ) {
					Object facility = ViewHelper.getEntityFieldValue( "CarrierVisit", ( ( Long ) trainVisitWidget.getValue() ), ArgoField.CV_FACILITY );
					if ( facility != null ) {
						Object trainVisitPol = ViewHelper.getEntityFieldValue( "Facility", ( (Long)facility ), ArgoField.FCY_ROUTING_POINT );
						if ( trainVisitPol != null ) {
							IFormWidget polWidget = inForm.getFormWidget( OrdersField.EQO_POL );
							polWidget.setValue( trainVisitPol );
						}

					}
				}
			}
		}

		);

	}

	/*
	 Add a valueChangeListener to listen valueChanges on the Train Visit widget in th Form. When this happens, restrict the POD1 and
	 optional POD lovs of booking to the itinerary of the selected train visit.
	 @ param inForm The OrderFormWidget which is to be customized
	 */
	private void createTrainVisitListenerForPod1AndPodOpt(final IMetafieldForm inForm) {

		final IFormWidget trainVisitWidget = inForm.getFormWidget( OrdersField.EQO_TRAIN_VISIT );
		trainVisitWidget.addFormValueListener( new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				// Unlike the POL listener there is no null check here, so clearing the train visit
				// re-keys both lists with a null visit key.
				setPOD1Lov(( Serializable ) trainVisitWidget.getValue(), inForm );
				setPodOPTLov(( Serializable ) trainVisitWidget.getValue(), inForm );

			}
		}
		);
	}

	private void setPOD1Lov(final Serializable inCvGkey, final IMetafieldForm inForm ) {
		final IFormWidget pod1Widget = inForm.getFormWidget( OrdersField.EQO_POD1 );
		// Only the AbstractLovFormWidget overload of visit is overridden, so the key is replaced
		// only when POD1 is rendered as a list widget.
		pod1Widget.accept(
				new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						// A new ItineraryLovKey is built on every visit change, so the choices
						// always follow the currently selected visit; POD1 and the optional POD
						// pass different second arguments.
						inFormWidget.setLovKey( new ItineraryLovKey( inCvGkey, "OB_POD" ) );

					}
				}
		);
	}

	private void setPodOPTLov( final Serializable inCvGkey, final IMetafieldForm inForm ) {
		// Same pattern as setPOD1Lov, applied to the optional POD widget with its own
		// ItineraryLovKey argument.
		final IFormWidget pod1Widget = inForm.getFormWidget( OrdersField.EQO_POD_OPTIONAL );
		pod1Widget.accept(
				new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						inFormWidget.setLovKey( new ItineraryLovKey( inCvGkey, "OB_POD/DEST" ) );

					}
				}
		);
	}

	/*
	 *	Add a value change listener to listen for value changes in pod1 and
	 *	recompute the booking category.
	 * @param inForm IMetaFieldForm object
	 * @param inContext RequestContext object
	 */
	private void createListenerForPod(IMetafieldForm inForm, final RequestContext inContext) {
		// Create a value change listener on pod1.
		final IFormWidget pod1Widget = inForm.getFormWidget( OrdersField.EQO_POD1 );
		// If the form has no POD1 widget, no listener is attached and POD1 changes cannot trigger
		// a recompute.
		if ( pod1Widget != null ) {
			pod1Widget.addFormValueListener(
					new AbstractCarinaFormValueListener() {
						public void safeValueChanged(FormValueEvent e) {
							// Ignores the event and recomputes from the current POD1 and POL
							// values, so both ports feed into every result.
							setCategory( inForm, inContext );
						}
					} );
		}

	}

	/*
	 *	Add a value change listener to listen for value changes in pol and
	 *	recompute the booking category.
	 * @param inForm IMetaFieldForm object
	 * @param inContext RequestContext object
	 */
	private void createListenerForPol(IMetafieldForm inForm, final RequestContext inContext) {
		final IFormWidget polWidget = inForm.getFormWidget( OrdersField.EQO_POL );
		// Same guard as for POD1: no POL widget means no listener.
		if ( polWidget != null ) {
			polWidget.addFormValueListener(
					new AbstractCarinaFormValueListener() {
						public void safeValueChanged(FormValueEvent e) {
							setCategory( inForm, inContext );
						}
					} );
		}

	}

	/*
	 * Helper method to derive the booking category from the pod and pol values.
	 */
	private void setCategory(IMetafieldForm inForm, RequestContext inContext) {
		// Both ports are read fresh, whichever one changed. For example, a POD1 change after the
		// train-visit listener has set the POL uses that new POL.
		IFormWidget pod1Widget = inForm.getFormWidget( OrdersField.EQO_POD1 );
		IFormWidget polWidget = inForm.getFormWidget( OrdersField.EQO_POL );
		Serializable podGkey = ( Serializable ) pod1Widget.getValue();
		Serializable polGkey = ( Serializable ) polWidget.getValue();
		setBookingCategory( inForm, podGkey, polGkey, inContext );
	}

	/**
	 * The facade is looked up by bean name on each call. Its category result goes to the widget
	 * only if the form has a category widget, although the facade call runs either way.
	 */
	private void setBookingCategory(IMetafieldForm inForm, Serializable inPodGkey, Serializable inPolGkey, RequestContext inContext) {
		IFormWidget categoryWidget = inForm.getFormWidget( OrdersField.EQO_CATEGORY );
		MessageCollector mc = MessageCollectorFactory.createMessageCollector();
		IOrdersBizFacade ordersBizFacade = ( IOrdersBizFacade ) PortalApplicationContext.getBean( "ordersBizFacade" );
		UnitCategoryEnum category = ordersBizFacade.getBookingCategory( inContext.getUserContext(), mc, inPodGkey, inPolGkey );
		if ( categoryWidget != null ) {
			categoryWidget.setValue( category );
		}
	}
}
