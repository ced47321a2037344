/*
 * Opens update form "ORD033" on the booking that the selected units depart on, and sends the edits
 * through OrdersDelegate.splitOrder together with the parent booking key and every unit key.
 * execute stores the unit keys and reads the departure order of the first unit. It then opens the
 * form on that booking instead of on the units. When a parent booking is found, the view factory
 * limits the vessel visit list to active visits for the booking's line. It also fills vessel visit
 * and first port of discharge from a booking number as it is typed, and reloads the port list from
 * the itinerary of whichever vessel visit is chosen. After the models are updated, a Unit update
 * event carrying all the unit keys is published.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.event.EntityUiEvent;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class SplitBookingFormCommand extends ShowUpdateFormCommand {

	/**
	 * All of these keys go to splitOrder and to the Unit event, but only the first one is used to
	 * find the parent booking.
	 */
	private Serializable[]						_unitGkeys;
	/**
	 * Departure order of the first unit. If it is null, configureView skips the vessel visit list
	 * and both listeners.
	 */
	private Serializable						_parentOrderGkey;

	public SplitBookingFormCommand() {
		super("ORD033");

	}


	/**
	 * inPrimaryKeys needs at least one element because element zero is read. The superclass then
	 * receives the parent booking key, not the unit keys.
	 */
	public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
		_unitGkeys = inPrimaryKeys;
		_parentOrderGkey = getParentOrderGkey(_unitGkeys[0]);
		super.execute(inEntityName, new Serializable[]{ _parentOrderGkey });
	}

	private Serializable getParentOrderGkey(Serializable inUnitGkey) {
		// Reads the Unit entity's departure order field and casts it to Serializable.
		return (Serializable) ViewHelper.getEntityFieldValue("Unit", inUnitGkey, UnitField.UNIT_DEPARTURE_ORDER);
	}

	@Override
	protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
		return new SplitBookingUpdateFormDataCommand(inMetafieldFormView, inFormWindow);
	}

	private class SplitBookingUpdateFormDataCommand extends UpdateFormDataCommand {
		SplitBookingUpdateFormDataCommand(IMetafieldFormView inFormView, ULCRootPane inFormWindow) {
			super(inFormView, inFormWindow);
			// Replaces the default update. The entity name, key and inChanges arguments are
			// ignored, and the form's own field changes are sent instead.
			setSubmitter(new IUpdateSubmitter() {
				public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
					// fieldChanges stays null when getFieldChanges throws BizViolation, and null
					// is then passed to splitOrder.
					FieldChanges fieldChanges = null;
					try {
						fieldChanges = getFieldChanges();
					} catch (BizViolation v) {
					}
					UserContext userContext = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
					BizResponse response = OrdersDelegate.splitOrder(userContext, _parentOrderGkey, fieldChanges, _unitGkeys);
					// The status bar shows either the not-completed key or the success key. The
					// response is returned in both cases so the framework can process it.
					if (response.hasRequestFailed()) {
						ControllerHelper.setStatusBarMessage(OrdersPropertyKeys.ERRKEY__SPLIT_CONTAINER_NOT_COMPLETED);
					}
					else {
						ControllerHelper.setStatusBarMessage(OrdersPropertyKeys.SPLIT_CONTAINER_SUCCESSFULL);
					}
					return response;
				}
			});
		}

		@Override
		protected void updateModels(BizResponse inBizResponse, String inEntityName, Serializable[] inUpdatedKeys, FieldChanges inChanges) {
			super.updateModels(inBizResponse, inEntityName, inUpdatedKeys, inChanges);
			UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
			// After the superclass update, a Unit UPDATE event carrying every unit key is
			// published to the UI event manager.
			EntityUiEvent entityEvent = new EntityUiEvent(this, FrameworkUserActions.UPDATE, "Unit", _unitGkeys);
			ulcRequestContext.getUiEventManager().publishEvent(entityEvent);
		}
	}

	@Override
	protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
		return new SplitBookMetafieldFormViewFactory(inForm, inFormAction);
	}

	private class SplitBookMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

		SplitBookMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		protected void configureView(IMetafieldFormView inView) {
			super.configureView(inView);
			// The extra setup below needs the parent booking, so it is skipped entirely when no
			// departure order was found.
			if (_parentOrderGkey != null) {
				IMetafieldForm form = inView.getForm();
				IFormWidget vesselVisitWidget = form.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
				// The vessel visit list is loaded before the listeners are attached.
				loadVesselVisitsForBkgLine(vesselVisitWidget);
				createBookingNumberListener(form);
				createVesselVisitListener(form);
			}
		}

		private void loadVesselVisitsForBkgLine(IFormWidget inVesselVisitWidget) {
			final RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();

			inVesselVisitWidget.accept(new AbstractFormWidgetVisitor() {
				public void visit(AbstractLovFormWidget inFormWidget) {
					//Get the line key from the booking
					final Serializable linekey = (Serializable) ViewHelper.getEntityFieldValue("Booking", _parentOrderGkey, OrdersField.EQO_LINE);
					DomainQuery dq = null;
					if (linekey != null) {
						// The list shows the visit id with the carrier vehicle name, taken through
						// the compound carrier-visit-details path.
						MetafieldId vesselname = MetafieldIdFactory.getCompoundMetafieldId(
								ArgoField.CV_CVD, ArgoBizMetafield.CARRIER_VEHICLE_NAME);
						dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(
								linekey, new MetafieldId[] {ArgoField.CV_ID, vesselname}, context, false);
					}
					if (dq == null) {
						return;
					}
					final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);

					// The displayed text is captured before the LOV key is replaced and is then
					// looked up in the new list. The widget value is reset only when both the old
					// text and a match exist.
					String uiValue = inFormWidget.getUiValue();
					// Shows the first label followed by the second in parentheses, for example the
					// visit id followed by the vessel name in brackets.
					lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
					inFormWidget.setLovKey(lovKey);
					String lovValue = inFormWidget.getLov().findValue(context, uiValue);
					if (uiValue != null && lovValue != null) {
						inFormWidget.setValue(lovValue);
					}
				}
			});
		}

		private void createBookingNumberListener(final IMetafieldForm inForm) {
			final IFormWidget bkgNbrWidget = inForm.getFormWidget(InventoryField.EQBO_NBR);
			bkgNbrWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(FormValueEvent inEvent) {
					// A non-null value is turned into text with toString. A cleared field passes
					// null, which empties the vessel visit and POD1 widgets.
					final String bkgNbr = bkgNbrWidget.getValue() != null ? bkgNbrWidget.getValue().toString() : null;
					populateRoutingComponents(bkgNbr, inForm);
				}
			});
		}

		private void populateRoutingComponents(String inEqoNbr, IMetafieldForm inForm) {
			if (inEqoNbr != null) {
				// Asks the server operation "ordGetBookingRoutingByNbrAndLine" for routing, using
				// the typed number and the parent booking key.
				BizRequest req = new BizRequest(UlcRequestContextFactory.currentUlcRequestContext().getUserContext());
				req.setParameter(InventoryField.EQBO_NBR.getFieldId(), inEqoNbr);
				req.setParameter(InventoryField.EQBO_GKEY.getFieldId(), _parentOrderGkey);
				BizResponse response = CrudDelegate.executeBizRequest(req, "ordGetBookingRoutingByNbrAndLine");
				ValueObject vao = response.getValueObject("Booking");
				// Values are copied only when a Booking with a primary key comes back. Otherwise
				// both widgets keep their current values.
				if ( vao != null && vao.getEntityPrimaryKey() != null) {
					Object cv = vao.getFieldValue(OrdersField.EQO_VESSEL_VISIT);
					Object pod1 = vao.getFieldValue(OrdersField.EQO_POD1);

					IFormWidget vesselVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
					vesselVisitWidget.setValue(cv);

					IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
					pod1Widget.setValue(pod1);
				}
			} else {
				// A null booking number clears vessel visit and POD1 together.
				IFormWidget vesselVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
				vesselVisitWidget.setValue(null);
				IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
				pod1Widget.setValue(null);
			}
		}

		private void createVesselVisitListener(final IMetafieldForm inForm) {
			// Both widgets are looked up once when the listener is set up and are reused on every
			// change.
			final IFormWidget vesselVisitWidget = inForm.getFormWidget(OrdersField.EQO_VESSEL_VISIT);
			final IFormWidget pod1Widget = inForm.getFormWidget(OrdersField.EQO_POD1);
			vesselVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(FormValueEvent inEvent) {
					pod1Widget.accept(new AbstractFormWidgetVisitor() {
						public void visit(AbstractLovFormWidget inFormWidget) {
							// Each vessel visit change rebuilds the POD1 list from that visit's
							// itinerary using "OB_POD". A cleared visit passes a null key.
							final Serializable cvGkey = (Serializable) vesselVisitWidget.getValue();
							inFormWidget.setLovKey(new ItineraryLovKey(cvGkey, "OB_POD"));
						}
					});
				}
			});
		}

	}
}
