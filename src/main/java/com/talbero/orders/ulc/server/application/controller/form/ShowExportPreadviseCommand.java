/*
 * Drives the export preadvise form, where a unit is pre-announced for export against a booking (an
 * equipment order) of a line operator. It extends the unit-digits command with listeners on the
 * line operator, booking number, equipment type, vessel visit and freight kind widgets. When the
 * user changes a value, the form looks up the booking and its items through OrdersDelegate, copies
 * booking and booking-item values into unit widgets, and limits the list-of-values choices of
 * dependent widgets. _previousOrderId and two sets of forms are shared by all listeners. These
 * state fields stop repeated warnings and stop the same listeners from being attached twice to one
 * form.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.canoo.ulc.community.lookup.application.ULCLookupTextField;
import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.MetafieldIdUtils;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.ulc.server.application.view.form.ExportPreadviseLayoutStrategy;
import com.ulcjava.base.application.ULCComponent;
import org.apache.commons.lang.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form command for the export preadvise screen; the form-level behaviour lives in the anonymous
 * UnitDigitsCommand built by createFormCommand, and the package-private final helpers below are
 * shared with the listener and confirm-command classes that receive this instance.
 */
public class ShowExportPreadviseCommand extends AbstractShowUnitDigitsCommand {

	/**
	 * Passes the form id and posting logic name to the superclass, then registers the unique
	 * fields used by the booking-number listener to decide whether a unit lookup runs.
	 */
	public ShowExportPreadviseCommand(String inFormId, String inPostingLogicApiName) {
		super(inFormId, inPostingLogicApiName);
		// _uniqueFields is an instance field initializer, so it already holds an empty HashSet
		// when the constructor body runs after super(); these adds fill it.
		_uniqueFields.add(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
		_uniqueFields.add(ArgoRefField.EQ_ID_FULL);
		_uniqueFields.add(UnitField.UNIT_SEAL_NBR1);
		_uniqueFields.add(UnitField.UNIT_SEAL_NBR2);
		_uniqueFields.add(UnitField.UNIT_SEAL_NBR3);
		_uniqueFields.add(UnitField.UNIT_SEAL_NBR4);
		_uniqueFields.add(InventoryBizMetafield.EQO_ITEM);
		_uniqueFields.add(ArgoRefField.EQ_EQUIP_TYPE);
	}

	/**
	 * Builds the per-form command; it overrides how query results fill the form and how the form
	 * view is configured and laid out.
	 */
	@Override
	public AbstractShowUnitDigitsCommand.UnitDigitsCommand createFormCommand(String inFormId, final String inPostingLogicApiName) {
		// Anonymous subclass that closes over this outer command, so its listeners share
		// _previousOrderId and the form sets with every other form of this command.
		return new UnitDigitsCommand(inFormId, inPostingLogicApiName) {
			@Override
			protected void populateByQueryResult(final IMetafieldForm inForm, ValueObject inVao) {
				// The superclass fills the form first; the unit-specific widget values are copied
				// afterwards so they win over anything it set.
				super.populateByQueryResult(inForm, inVao);
				try {
					// Any exception thrown from here until the end of the try block, including
					// inside the visitor run below, goes to the ULC exception handler together
					// with the form.
					populateByUnitFields(inForm, inVao);
					// Set.add returns true only the first time a form is seen, so the vessel
					// visit, POL, POD1 and freight kind listeners are attached at most once per
					// form. Forms set up through configureView are already in the set, so they are
					// skipped here.
					if (_formsWithListeners.add(inForm)) {
						populatePod1(inForm);
						populatePol(inForm);
						populateVesselVisit(inForm);
						createFreightKindListener(inForm);
					}

					// The booking number widget holds a composite string; the code below treats
					// the part before ':' as the order number and the part after it as the line
					// gkey.
					MetafieldId eqoNbrField = UnitField.UNIT_DEPARTURE_ORDER_NBR;
					final IFormWidget eqoNbrWidget = inForm.getFormWidget(eqoNbrField);
					if (eqoNbrWidget != null) {

						// The visitor only acts if the widget is an LOV widget; for any other
						// widget type nothing is populated here.
						eqoNbrWidget.accept(new AbstractFormWidgetVisitor() {

							public void visit(AbstractLovFormWidget inFormWidget) {
								String linegkey = (String) eqoNbrWidget.getValue();
								populateEquipmentOrderItems(null, null == linegkey ? null : new Long(linegkey.split(":")[1]), null, inForm);
							}


						});

						// Same once-per-form guard as above, kept in a separate set, so repeated
						// query results do not stack booking-number listeners on one widget.
						if (_formsWithOrderListener.add(inForm)) eqoNbrWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
							public void safeValueChanged(FormValueEvent inEvent) {
								eqoNbrWidget.accept(new AbstractFormWidgetVisitor() {
									public void visit(AbstractLovFormWidget inFormWidget) {
										// gkey is read from the visited LOV widget and linegkey
										// from the captured widget reference; the branches below
										// compare them with _previousOrderId and with each other.
										String gkey = (String) inFormWidget.getValue();
										String linegkey = (String) eqoNbrWidget.getValue();

										//if we have no booking selected -- reset the lov on eqobo item and reset booking info and related fields.
										if (gkey == null || gkey.trim().length() == 0) {
											// Empty booking: the item LOV is rebuilt for the line
											// only, then the whole form is cleared and booking,
											// OOG and hazard fields are reset. The booking widget
											// is also reset, and it gets focus so another booking
											// can be picked.
											populateEquipmentOrderItems(null, null == linegkey ? null : new Long(linegkey.split(":")[1]), null, inForm);
											// clearContents is given false and the current user
											// context; the booking and OOG resets that follow run
											// on the cleared form.
											inForm.clearContents(false, ShowExportPreadviseCommand.this.getUserContext());
											resetBookingRelatedFields(inForm);
											resetBookingNbrWidgetAndGetFocus(eqoNbrWidget);
											resetOogAndHazards(inForm);
										} else {
											//a value entered by hand may not belong to the selected line; in that case reset the booking fields.
											if (!gkey.equals(_previousOrderId)) {
												// Only runs when the value differs from the last
												// handled one, so picking the same booking again
												// skips the mismatch check and the unit lookup.
												Serializable newValue = (Serializable) eqoNbrWidget.getValue();
												// Example: "B100-3" yields order number "B100" and a
												// linegkey of "B100:42" yields "B100", which match;
												// "B200-3" against "B100:42" does not match and
												// triggers the reset branch.
												String orderNbr = newValue.toString().split("-")[0];
												String linegkeyOrderNbr = linegkey.toString().split(":")[0];
												// On a mismatch the fields are reset and the item
												// LOV rebuilt for the line alone; the early return
												// skips the final LOV refresh and leaves
												// _previousOrderId as the reset set it (null).
												if (!orderNbr.equals(linegkeyOrderNbr)) {
													resetBookingRelatedFields(inForm);
													resetBookingNbrWidgetAndGetFocus(eqoNbrWidget);
													resetOogAndHazards(inForm);
													populateEquipmentOrderItems(null, null == linegkey ? null : new Long(linegkey.split(":")[1]), null, inForm);
													return;
												}
												// Runs the unit lookup only when the unique-field
												// subset for this widget is not empty; the subset is
												// built from _uniqueFields, which the constructor
												// fills.
												if (!MetafieldIdUtils.isUniqueSubsetEmpty(_uniqueFields, inFormWidget.getMetafieldId())) {
													executeFormCommand(inFormWidget, gkey);
												}

											}

										}
										// Reached for both the empty and the accepted case: the
										// item LOV is rebuilt from the line gkey and the trimmed
										// display text of the booking widget. This call needs a
										// non-null display value.
										populateEquipmentOrderItems(null, null == linegkey ? null : new Long(linegkey.split(":")[1]), inFormWidget.getDisplayValue().toString().trim(), inForm);
										// Remembering the handled value lets the next event detect
										// an unchanged selection and lets validateBookingNumber
										// suppress a repeated not-found warning.
										_previousOrderId = gkey;
									}
								});
							}
						});
					}
				} catch (Exception e) {
					// Errors are reported with the form rather than thrown out of the populate
					// call.
					ShowExportPreadviseCommand.this.getUlcExceptionHandler().handleException(e, inForm);
				}
			}

			/**
			 * Supplies the factory that lays out the export preadvise form and attaches its listeners.
			 */
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				// The factory extends the unit-digits view factory; it adds the export listeners
				// in configureView and replaces the layout with the export preadvise layout plus a
				// message pane.
				return new AbstractShowUnitDigitsCommand.UnitDigitsCommand.UnitDigitsFormViewFactory(inForm, inFormAction) {
					@Override
					protected void configureView(IMetafieldFormView inView) {
						// The superclass configures the view first, so the widgets looked up below
						// already exist on the form.
						super.configureView(inView);
						IMetafieldForm mfForm = inView.getForm();
						// The booking number and equipment type listeners are attached only here,
						// not in populateByQueryResult, so they exist only on forms built through
						// this factory.
						createBookingNumberListener(mfForm);
						createEquipTypeListener(mfForm);
						populateVesselVisit(mfForm);
						populatePol(mfForm);
						populatePod1(mfForm);
						createFreightKindListener(mfForm);
						// Marks the form as wired, so populateByQueryResult does not attach the
						// vessel visit, POL, POD1 and freight kind listeners a second time.
						_formsWithListeners.add(mfForm);
						RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
						// When the shipper/consignee-by-name setting is on for the current user,
						// the shipper and consignee widgets are cast to LookupFormWidget and
						// switched to mixed letter case; the cast requires both widgets to be
						// lookup widgets.
						if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(requestContext.getUserContext())) {
							IFormWidget shipperWidget = mfForm.getFormWidget(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
							((LookupFormWidget) shipperWidget).setCaseSensitivity(LetterCase.MIXED);
							IFormWidget consigneeWidget = mfForm.getFormWidget(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
							((LookupFormWidget) consigneeWidget).setCaseSensitivity(LetterCase.MIXED);
						}
					}

					@Override
					protected ILayoutStrategy createLayout() {
						// NullSafeLayoutStrategy calls safeLayout with the ordered widget map.
						return new NullSafeLayoutStrategy() {
							@Override
							protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
								TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
								// The widgets are laid out by ExportPreadviseLayoutStrategy in the
								// top half of the panel.
								ULCComponent topPanel = new ExportPreadviseLayoutStrategy().layout(inOrderedFormWidgets);
								panel.setTopPanel(new ComponentWrapperLayoutPanel(topPanel));
								// The message pane from the command goes into the bottom half, so
								// messages show below the fields.
								ULCComponent bottomPanel = createMessagePane();
								panel.setBottomPanel(new ComponentWrapperLayoutPanel(bottomPanel));
								return panel.getComponent();
							}
						};
					}
				};
			}

		};
	}

	/**
	 * Ties the booking number widget to the line operator widget through
	 * ExportLineOperatorListener, which is given this command, both widgets and the form.
	 */
	private void createBookingNumberListener(IMetafieldForm inMFForm) {
		IFormWidget lineWidget = inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
		final IFormWidget eqoNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
		// Added on every configureView call for the form's booking number widget; the
		// once-per-form guard in populateByQueryResult uses its own set and does not cover this
		// listener.
		eqoNbrWidget.addFormValueListener(new ExportLineOperatorListener(this, lineWidget, inMFForm, eqoNbrWidget));
	}

	/**
	 * Registers EquipTypeListener on the primary equipment type widget with this command and the
	 * form.
	 */
	private void createEquipTypeListener(final IMetafieldForm inMFForm) {
		final IFormWidget eqtypWidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
		eqtypWidget.addFormValueListener(new EquipTypeListener(this, eqtypWidget, inMFForm));
	}

	/**
	 * Looks up the booking by number and line operator. If none is found it asks the user how to
	 * proceed; if one is found it fills the booking fields, checks the equipment type and warns
	 * about multiple vessel visits.
	 */
	final void validateBookingNumber(IMetafieldForm inMFForm) {
		IFormWidget eqoNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
		String eqoNbr = (String) eqoNbrWidget.getValue();
		Long eqoLinekey = (Long) inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
		final IFormWidget sealNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_SEAL_NBR1);

		// The booking number is read as a String and the line operator as a Long; either may be
		// null and is passed to the delegate as is.
		BizResponse response = OrdersDelegate.findEquipmentOrderByNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);
		final ValueObject vao = response.getValueObject("Booking");

		// No booking matched the number and line.
		if (vao == null) {
			// The warning is shown for a null number or a number that differs from
			// _previousOrderId. The same number as the last handled selection gives no second
			// dialog.
			if (eqoNbr == null || !eqoNbr.equals(_previousOrderId)) {
				OptionDialog.showWarning(
						OrdersPropertyKeys.ERRKEY__EQONBR_WITH_LINE_NOT_FOUND,
						OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_WITH_LINE,
						ButtonTypes.YES_NO,
						new EqoNumberConfirmCommand(this, eqoNbr, sealNbrWidget, eqoNbrWidget, inMFForm));
			}

		} else {
			//if the booking number exists for this line operator populate booking and fetch the equipment order items for the selected eq type
			populateBooking(inMFForm, vao);

			//validate equip type and populate equipment order items -- shared by booking nbr and equip type
			validateEquipType(inMFForm);

			// warns if the booking has multiple vessel visits
			response = OrdersDelegate.findAllVesselVisitsForBookingNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);

			// The return value is cast to String[]; the length check below requires a non-null
			// array.
			String[] vesselVisitIds = (String[]) response.getReturnValue();

			// One or zero visits needs no warning; only two or more produce a message.
			if (vesselVisitIds.length > 1) {

				// Example: visits {"V1","V2"} become "V1;V2;" with a trailing separator; the
				// string fills the translated message content.
				StringBuffer ids = new StringBuffer();

				for (int i = 0; i < vesselVisitIds.length; i++) {
					String vesselVisitId = vesselVisitIds[i];

					ids.append(vesselVisitId);
					ids.append(";");
				}

				// Message and title come from the translation keys; the dialog shows only an OK
				// button and no callback.
				String message = ViewHelper.getTranslation(OrdersPropertyKeys.WARNING_MULTIPLE_VESSEL_VISITS_CONTENT,
						new Object[]{
								ids.toString()
						});
				String title = ViewHelper.getTranslation(OrdersPropertyKeys.WARNING_MULTIPLE_VESSEL_VISITS_TITLE);


				OptionDialog.showMessage(message, title, ButtonTypes.OK, MessageType.WARNING_MESSAGE, null);
			}

		}
	}

	/**
	 * Shared by the booking number and equipment type paths. It rebuilds the booking item LOV and
	 * fetches the booking item for the chosen equipment type. Depending on how many items match,
	 * it asks, fills in item values, or does nothing more.
	 */
	final void validateEquipType(IMetafieldForm inMFForm) {
		IFormWidget eqtypwidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
		Long equiptypkey = (Long) eqtypwidget.getValue();
		Long eqolinekey = (Long) inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
		IFormWidget eqoWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
		String eqoNbr = (String) eqoWidget.getValue();
		// The null check comes before StringUtils.isEmpty, though isEmpty also treats null as
		// empty; either way a null or "" booking number stops the method.
		boolean eqoDefined = eqoNbr != null && !StringUtils.isEmpty(eqoNbr);
		final IFormWidget sealNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_SEAL_NBR1);

		// All three of equipment type, line operator and booking number must be set; otherwise the
		// method changes nothing.
		if (equiptypkey != null && eqolinekey != null && eqoDefined) {

			populateEquipmentOrderItems(equiptypkey, eqolinekey, eqoNbr, inMFForm);
			// This call to findEquipmentOrderItemForPreadviseWithReceiveSubstitutionByEquipType
			// returns both a possible booking-quantity message and a query result of matching
			// items.
			BizResponse response = OrdersDelegate.findEquipmentOrderItemForPreadviseWithReceiveSubstitutionByEquipType(getUserContext(), equiptypkey, eqoNbr, eqolinekey);
			QueryResult queryResult = response.getQueryResult();
			// Check for Warning message - If booking qty met at this point then warn user and return
			if (response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET)) {
				// When the quantity message is present, an information dialog is shown and no item
				// values are copied, even if the query found items.
				OptionDialog.showInformation(OrdersPropertyKeys.ERRKEY__CANNOT_PREADVISE_CONTAINER_BOOKING_QTY_MET, OrdersPropertyKeys.ERRKEY__PREADVISE_EXPORT_FAILED);
			} else {
				// Count of matching booking items. Zero asks the user, exactly one copies its
				// values, and two or more copy nothing.
				int result = queryResult.getTotalResultCount();
				// No item for this equipment type; the question dialog passes
				// BookingNbrResetCommand with the seal, booking and form widgets for the user's
				// answer.
				if (result <= 0) {
					// allow the user to create a new equipment order item for the equip type
					OptionDialog.showQuestion(
							OrdersPropertyKeys.ERRKEY__CREATE_NEW_BOOKING_ITEM_FOR_EQUIP_TYPE,
							OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_NO_ITEM,
							ButtonTypes.YES_NO,
							new BookingNbrResetCommand(this, sealNbrWidget, eqoWidget, inMFForm));
				} else if (result < 2) {
					// Exactly one item: its value object is read under the "EquipmentOrderItem"
					// key.
					ValueObject vao = response.getValueObject("EquipmentOrderItem");
					Object cmdy = vao.getFieldValue(OrdersField.EQOI_COMMODITY);

					// Commodity is copied only when the item has one, so an item without commodity
					// keeps the user's entry.
					if (cmdy != null) {
						IFormWidget cmdyWidget = inMFForm.getFormWidget(UnitField.UNIT_CMDTY);
						cmdyWidget.setValue(cmdy);
					}
					// Disable the temperature set point if the booking item does not allow it to be changed.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, vao.getFieldValue(OrdersField.EQOI_TEMP_REQUIRED));

					// Vent required comes from the booking item through the same lookup-aware
					// setter as the other reefer fields.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, vao.getFieldValue(OrdersField.EQOI_VENT_REQUIRED));

					// Disable the unit of vent if the booking item does not allow it to be changed.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_VENT_UNIT, vao.getFieldValue(OrdersField.EQOI_VENT_UNIT));
					// Disable the humidity percentage if the booking item does not allow it to be changed.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT, vao.getFieldValue(OrdersField.EQOI_HUMIDITY_REQUIRED));
					// Disable the O2 percentage if the booking item does not allow it to be changed.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_O2_PCT, vao.getFieldValue(OrdersField.EQOI_O2_REQUIRED));
					// Disable the CO2 percentage if the booking item does not allow it to be changed.
					disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_CO2_PCT, vao.getFieldValue(OrdersField.EQOI_CO2_REQUIRED));


					// Hazards are copied unconditionally, so an item without hazards sets the unit
					// hazards widget to null.
					IFormWidget hazards = inMFForm.getFormWidget(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
					hazards.setValue(vao.getFieldValue(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO));

					// Copy the OOG dimensions of the booking item to the unit.
					Object oogBack = vao.getFieldValue(OrdersField.EQOI_OOG_BACK_CM);
					Object oogFront = vao.getFieldValue(OrdersField.EQOI_OOG_FRONT_CM);
					Object oogRight = vao.getFieldValue(OrdersField.EQOI_OOG_RIGHT_CM);
					Object oogLeft = vao.getFieldValue(OrdersField.EQOI_OOG_LEFT_CM);
					Object oogTop = vao.getFieldValue(OrdersField.EQOI_OOG_TOP_CM);

					IFormWidget oogBackWidget = inMFForm.getFormWidget(UnitField.UNIT_OOG_BACK_CM);
					oogBackWidget.setValue(oogBack);
					IFormWidget oogFrontWidget = inMFForm.getFormWidget(UnitField.UNIT_OOG_FRONT_CM);
					oogFrontWidget.setValue(oogFront);
					IFormWidget oogRightWidget = inMFForm.getFormWidget(UnitField.UNIT_OOG_RIGHT_CM);
					oogRightWidget.setValue(oogRight);
					IFormWidget oogLeftWidget = inMFForm.getFormWidget(UnitField.UNIT_OOG_LEFT_CM);
					oogLeftWidget.setValue(oogLeft);
					IFormWidget oogTopWidget = inMFForm.getFormWidget(UnitField.UNIT_OOG_TOP_CM);
					oogTopWidget.setValue(oogTop);
				}

			}
		}
	}

	/**
	 * Clears the five OOG dimension widgets and the hazards widget; missing widgets are skipped by
	 * resetValueToNull.
	 */
	final void resetOogAndHazards(IMetafieldForm inMFForm) {
		//UNIT_OOG_BACK_CM
		resetValueToNull(UnitField.UNIT_OOG_BACK_CM, inMFForm);

		//UNIT_OOG_RIGHT_CM
		resetValueToNull(UnitField.UNIT_OOG_RIGHT_CM, inMFForm);

		//UNIT_OOG_LEFT_CM
		resetValueToNull(UnitField.UNIT_OOG_LEFT_CM, inMFForm);

		//UNIT_OOG_TOP_CM
		resetValueToNull(UnitField.UNIT_OOG_TOP_CM, inMFForm);

		//UNIT_OOG_FRONT_CM
		resetValueToNull(UnitField.UNIT_OOG_FRONT_CM, inMFForm);

		//HAZARDS_HAZ_ITEMS_VAO
		resetValueToNull(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, inMFForm);

	}


	/*
	  reset all the booking related fields on the form.
	*/
	final void resetBookingRelatedFields(IMetafieldForm inMFForm) {

		//UNIT_DEPARTURE_ORDER_NBR
		resetValueToNull(UnitField.UNIT_DEPARTURE_ORDER_NBR, inMFForm);

		//UNIT_EQO_VESSEL_VISIT
		resetValueToNull(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, inMFForm);

		//UNIT_RTG_POD1
		resetValueToNull(UnitField.UNIT_RTG_POD1, inMFForm);

		//UNIT_RTG_POD2
		resetValueToNull(UnitField.UNIT_RTG_POD2, inMFForm);

		//UNIT_GDS_SHIPPER_AS_STRING
		resetValueToNull(OrdersBizMetafield.EQO_SHIPPER_AS_STRING, inMFForm);

		//UNIT_GDS_CONSIGNEE_AS_STRING
		resetValueToNull(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING, inMFForm);

		//UNIT_GDS_ORIGIN
		resetValueToNull(UnitField.UNIT_GDS_ORIGIN, inMFForm);

		//UNIT_GDS_DESTINATION
		resetValueToNull(UnitField.UNIT_GDS_DESTINATION, inMFForm);

		//UNIT_CMDTY
		resetValueToNull(UnitField.UNIT_CMDTY, inMFForm);

		//UNIT_FREIGHT_KIND
		resetValueToNull(UnitField.UNIT_FREIGHT_KIND, inMFForm);

		//reefer related values
		//UNIT_GDS_RFREQ_TEMP_SET_POINT_C
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, inMFForm);

		//UNIT_GDS_RFREQ_VENT_REQUIRED
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, inMFForm);

		//UNIT_GDS_RFREQ_VENT_UNIT
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_VENT_UNIT, inMFForm);

		//UNIT_GDS_RFREQ_HUMIDITY_PCT
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT, inMFForm);

		//UNIT_GDS_RFREQ_O2_PCT
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_O2_PCT, inMFForm);

		//UNIT_GDS_RFREQ_CO2_PCT
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_CO2_PCT, inMFForm);

		//UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME, inMFForm);

		//UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME
		resetValueToNull(UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME, inMFForm);
	}

	/**
	 * Sets one widget to null. A field with no widget on this form is skipped, so the shared reset
	 * lists work on forms that lack some of them.
	 */
	private void resetValueToNull(MetafieldId inFieldToReset, IMetafieldForm inMFForm) {
		IFormWidget widget = inMFForm.getFormWidget(inFieldToReset);
		if (widget != null)
			widget.setValue(null);
	}

	/** Clears the Equipment Order nbr widget so another order can be selected via the lov, forgets the
	 *  previously selected order id and moves the focus back to the widget.
	 */
	final void resetBookingNbrWidgetAndGetFocus(IFormWidget inEqoNbrWidget) {
		// Clearing _previousOrderId makes the next selection count as new, even if it equals the
		// old value, so its checks run again.
		_previousOrderId = null;
		inEqoNbrWidget.setValue(null);
		inEqoNbrWidget.getComponent().requestFocus();
	}

	/**
	 * Query-side fields matching the ones populateByUnitFields reads, so a unit query that asks
	 * for these columns gives that method every value it copies.
	 */
	final MetafieldIdList getQueryFieldsToPopulateUnitInfo() {

		MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{
				UnitField.UNIT_DECLARED_IB_CARRIER_MODE, UnitField.UNIT_DECLARED_IB_ID,
				UnitField.UNIT_GOODS_AND_CTR_WT_KG,
				UnitField.UNIT_SEAL_NBR1, UnitField.UNIT_SEAL_NBR2,
				UnitField.UNIT_SEAL_NBR3, UnitField.UNIT_SEAL_NBR4,
				UnitField.UNIT_DEPARTURE_ORDER_NBR,
				UnitField.UNIT_DECLARED_OB_CV,
				UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POD1, UnitField.UNIT_RTG_POD2,
				UnitField.UNIT_GDS_DESTINATION,
				UnitField.UNIT_GDS_ORIGIN,
				UnitField.UNIT_RTG_TRUCKING_COMPANY,
				UnitField.UNIT_FREIGHT_KIND,
				UnitField.UNIT_REMARK, UnitField.UNIT_GDS_SHIPPER_AS_STRING,
				UnitField.UNIT_GDS_CONSIGNEE_AS_STRING, UnitField.UNIT_CMDTY,
				UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT,
				UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, UnitField.UNIT_GDS_RFREQ_VENT_UNIT,
				UnitField.UNIT_GDS_RFREQ_O2_PCT, UnitField.UNIT_GDS_RFREQ_CO2_PCT,
				UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME, UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME,
				UnitField.UNIT_OOG_BACK_CM, UnitField.UNIT_OOG_FRONT_CM,
				UnitField.UNIT_OOG_LEFT_CM, UnitField.UNIT_OOG_RIGHT_CM, UnitField.UNIT_OOG_TOP_CM,
				InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO
		});
		return fields;
	}

	/**
	 * Copies unit query values into form widgets. The first id is read from the value object and
	 * the second names the target widget; some are renamed (declared inbound carrier mode and id
	 * go to the preadvise carrier widgets, declared outbound visit to the booking vessel visit
	 * widget).
	 */
	final void populateByUnitFields(IMetafieldForm inForm, ValueObject inVao) {
		setWidgetValue(inForm, inVao, UnitField.UNIT_DECLARED_IB_CARRIER_MODE,
				InventoryBizMetafield.PREADV_CARRIER_MODE);
		setWidgetValue(inForm, inVao, UnitField.UNIT_DECLARED_IB_ID,
				InventoryBizMetafield.PREADV_CARRIER_ID);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GOODS_AND_CTR_WT_KG,
				UnitField.UNIT_GOODS_AND_CTR_WT_KG);
		setWidgetValue(inForm, inVao, UnitField.UNIT_SEAL_NBR1, UnitField.UNIT_SEAL_NBR1);
		setWidgetValue(inForm, inVao, UnitField.UNIT_SEAL_NBR2, UnitField.UNIT_SEAL_NBR2);
		setWidgetValue(inForm, inVao, UnitField.UNIT_SEAL_NBR3, UnitField.UNIT_SEAL_NBR3);
		setWidgetValue(inForm, inVao, UnitField.UNIT_SEAL_NBR4, UnitField.UNIT_SEAL_NBR4);
		setWidgetValue(inForm, inVao, UnitField.UNIT_DEPARTURE_ORDER_NBR, UnitField.UNIT_DEPARTURE_ORDER_NBR);
		// The unit's declared outbound carrier visit lands in the booking vessel visit widget, the
		// same widget populateBooking fills from the booking.
		setWidgetValue(inForm, inVao, UnitField.UNIT_DECLARED_OB_CV,
				OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
		setWidgetValue(inForm, inVao, UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POL);
		setWidgetValue(inForm, inVao, UnitField.UNIT_RTG_POD1, UnitField.UNIT_RTG_POD1);
		setWidgetValue(inForm, inVao, UnitField.UNIT_RTG_POD2, UnitField.UNIT_RTG_POD2);
		setWidgetValue(inForm, inVao, UnitField.UNIT_RTG_TRUCKING_COMPANY, UnitField.UNIT_RTG_TRUCKING_COMPANY);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_DESTINATION,
				UnitField.UNIT_GDS_DESTINATION);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_ORIGIN,
				UnitField.UNIT_GDS_ORIGIN);
		setWidgetValue(inForm, inVao, UnitField.UNIT_FREIGHT_KIND,
				UnitField.UNIT_FREIGHT_KIND);
		setWidgetValue(inForm, inVao, UnitField.UNIT_REMARK, UnitField.UNIT_REMARK);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_SHIPPER_AS_STRING,
				OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_CONSIGNEE_AS_STRING,
				OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
		setWidgetValue(inForm, inVao, UnitField.UNIT_CMDTY, UnitField.UNIT_CMDTY);
		setWidgetValue(inForm, inVao, UnitField.UNIT_OOG_BACK_CM, UnitField.UNIT_OOG_BACK_CM);
		setWidgetValue(inForm, inVao, UnitField.UNIT_OOG_FRONT_CM, UnitField.UNIT_OOG_FRONT_CM);
		setWidgetValue(inForm, inVao, UnitField.UNIT_OOG_LEFT_CM, UnitField.UNIT_OOG_LEFT_CM);
		setWidgetValue(inForm, inVao, UnitField.UNIT_OOG_RIGHT_CM, UnitField.UNIT_OOG_RIGHT_CM);
		setWidgetValue(inForm, inVao, UnitField.UNIT_OOG_TOP_CM, UnitField.UNIT_OOG_TOP_CM);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C,
				UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT,
				UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED,
				UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_VENT_UNIT,
				UnitField.UNIT_GDS_RFREQ_VENT_UNIT);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_O2_PCT,
				UnitField.UNIT_GDS_RFREQ_O2_PCT);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_CO2_PCT,
				UnitField.UNIT_GDS_RFREQ_CO2_PCT);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME,
				UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME);
		setWidgetValue(inForm, inVao, UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME,
				UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME);
		setWidgetValue(inForm, inVao, InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO,
				InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
	}

	/**
	 * Copies booking header values onto unit widgets: vessel visit, POL, POD1/POD2, shipper,
	 * consignee, origin, destination, freight kind and trucking company.
	 */
	final void populateBooking(IMetafieldForm inForm, ValueObject inVao) {
		setWidgetValue(inForm, inVao, OrdersField.EQO_VESSEL_VISIT, OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
		setWidgetValue(inForm, inVao, OrdersField.EQO_POL, UnitField.UNIT_RTG_POL);
		setWidgetValue(inForm, inVao, OrdersField.EQO_POD1, UnitField.UNIT_RTG_POD1);
		setWidgetValue(inForm, inVao, OrdersField.EQO_POD2, UnitField.UNIT_RTG_POD2);
		setWidgetValue(inForm, inVao, OrdersBizMetafield.EQO_SHIPPER_AS_STRING,
				OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
		setWidgetValue(inForm, inVao, OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING,
				OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
		setWidgetValue(inForm, inVao, OrdersField.EQO_ORIGIN,
				UnitField.UNIT_GDS_ORIGIN);
		setWidgetValue(inForm, inVao, OrdersField.EQO_DESTINATION,
				UnitField.UNIT_GDS_DESTINATION);
		// The booking's equipment status is written into the unit freight kind widget.
		setWidgetValue(inForm, inVao, OrdersField.EQO_EQ_STATUS,
				UnitField.UNIT_FREIGHT_KIND);
		setWidgetValue(inForm, inVao, OrdersField.EQO_TRUCK_CO, UnitField.UNIT_RTG_TRUCKING_COMPANY);
	}

	/**
	 * Reads one value from the value object and writes it to the widget for the UI field; if the
	 * form has no such widget, nothing happens.
	 */
	private void setWidgetValue(IMetafieldForm inForm, ValueObject inVao,
								MetafieldId inQueryField, MetafieldId inUiField) {
		Object value = inVao.getFieldValue(inQueryField);
		IFormWidget widget = inForm.getFormWidget(inUiField);
		if (widget != null)
			widget.setValue(value);
	}

	/**
	 * Sets a booking item value on a widget. A widget whose component is a ULCLookupTextField gets
	 * both value and text (text only for non-null values); other widgets get setValue; a missing
	 * widget is ignored.
	 */
	final void disableWidgets(IMetafieldForm inForm, MetafieldId inId, Object inValue) {
		IFormWidget formWidget = inForm.getFormWidget(inId);
		// For lookup text fields the value is also pushed into the visible text, since setting
		// only the value may not change what is displayed.
		if (formWidget != null && formWidget.getComponent() instanceof ULCLookupTextField) {
			ULCLookupTextField lookupcombo = (ULCLookupTextField) formWidget.getComponent();
			if (lookupcombo != null) {
				lookupcombo.setValue(inValue);
				if (inValue != null)
					lookupcombo.setText(inValue.toString());
			}
		}
		else if (formWidget != null)
			formWidget.setValue(inValue);
	}

	/**
	 * Rebuilds the booking item LOV for the booking found by number and line. It keeps items whose
	 * required quantity is not met and, when an equipment type is given, only items whose size,
	 * height and ISO group match that type.
	 */
	final void populateEquipmentOrderItems(final Long inEquipTypeGkey, Long inLineGkey,
										   String inEqoNbr, final IMetafieldForm inForm) {
		final IFormWidget eqoItemWidget = inForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
		inForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
		BizResponse response = OrdersDelegate.findEquipmentOrderByNbrAndLine(getUserContext(),
				inEqoNbr, inLineGkey);
		ValueObject vao = response.getValueObject("Booking");
		String gkey = null;
		// The booking's primary key becomes the order gkey as a string; with no booking or no key
		// the method returns and the item LOV keeps its previous key.
		if (vao != null) {
			Serializable pKey = vao.getEntityPrimaryKey();
			if (pKey != null)
				gkey = pKey.toString();
		}
		if (gkey == null)
			return;
		// The key is parsed back into a Long for the query predicates; a key whose string form is
		// not a number would throw here.
		final Long orderGkey = new Long(gkey);
		if (eqoItemWidget != null) {

			eqoItemWidget.accept(new AbstractFormWidgetVisitor() {
				public void visit(AbstractLovFormWidget inFormWidget) {
					if (orderGkey == null) {
						inFormWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
					} else {
						MetafieldIdList fields = new MetafieldIdList();
						fields.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
						fields.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);
						fields.add(ArgoRefField.EQTYP_ISO_GROUP);

						//returns only those items for whom qty required are not met for the order
						BizResponse rsp = OrdersDelegate.findEquipmentOrderItemsQtyNotMet(ShowExportPreadviseCommand.this.getUserContext(), orderGkey);
						QueryResult rslt = rsp.getQueryResult();
						// Stays empty when the query result is null or has no rows, which leads to
						// the empty LOV below.
						List eqoigkeys = new ArrayList();
						if (rslt != null) {
							Iterator itr = rslt.getIterator();
							while (itr.hasNext()) {
								ValueObject eqoivao = (ValueObject) itr.next();
								eqoigkeys.add(eqoivao.getEntityPrimaryKey());
							}
						}

						// The LOV query reads item attributes and gkey from EqBaseOrderItem,
						// restricted to this order and to the collected item keys.
						DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem")
								.addDqField(InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY)
								.addDqField(InventoryField.EQBOI_GKEY)
								.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, orderGkey))
								.addDqPredicate(PredicateFactory.in(InventoryField.EQBOI_GKEY, eqoigkeys.toArray()));

						// The equipment type filter is optional. With no type, every open item of
						// the booking is offered.
						if (inEquipTypeGkey != null) {
							ValueHolder currentValues = ViewHelper.getEntityFieldValues("EquipType",
									inEquipTypeGkey, fields, false);
							// The equipment type's nominal length, height and ISO group are read
							// and matched against the item's size, height and ISO group.
							dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH)))
									.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT)))
									.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, currentValues.getFieldValue(ArgoRefField.EQTYP_ISO_GROUP)));
						}
						// An empty key list gives the empty LOV, so an IN predicate with no values
						// is never turned into an LOV.
						if (!eqoigkeys.isEmpty()) {
							IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
							inFormWidget.setLovKey(lovKey);
							// After the key is set, the widget is asked to pick the choice
							// automatically when the LOV offers only one.
							inFormWidget.selectSingleChoiceElement();
						} else {
							inFormWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
						}
					}
				}
			});
		}
	}


	/** Listeners to set the lov filter for Vessel visit when operator selections changes
	 *
	 */
	final void populateVesselVisit(final IMetafieldForm inForm) {
		// Attaches a listener to the line operator widget that narrows the vessel visit LOV to
		// active visits of the selected line, labelled as id with the vessel name in parentheses.
		final IFormWidget eqoLineWidget = inForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
		// The request context is captured when the listener is attached and reused on every later
		// change event.
		final RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
		eqoLineWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				final IFormWidget vesvisitWidget =
						inForm.getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
				vesvisitWidget.accept(new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						// A null line leaves dq null, and the early return keeps the current
						// vessel visit LOV instead of clearing it.
						Serializable linekey = (Serializable) eqoLineWidget.getValue();
						DomainQuery dq = null;
						if (linekey != null) {
							MetafieldId vesselname = MetafieldIdFactory.getCompoundMetafieldId(ArgoField.CV_CVD,
									ArgoBizMetafield.CARRIER_VEHICLE_NAME);
							dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(linekey,
									new MetafieldId[] {ArgoField.CV_ID,
													   vesselname}, context, true);
						}
						if (dq == null)
							return;
						IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
						// The style shows the first label with the second in parentheses, here the
						// visit id and the vessel name.
						lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
						inFormWidget.setLovKey(lovKey);
					}
				});
			}
		});
	}



	/**
	 * Attaches a listener that, when freight kind becomes empty (MTY) and an equipment type is
	 * set, puts the type's tare weight into the goods-and-container weight widget.
	 */
	final void createFreightKindListener(final IMetafieldForm inForm) {

		final IFormWidget fkWidget = inForm.getFormWidget(UnitField.UNIT_FREIGHT_KIND);
		final IFormWidget wtWidget = inForm.getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
		final IFormWidget eqtypWidget = inForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
		fkWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				// A null freight kind, or any kind other than MTY, leaves the weight alone.
				if (fkWidget.getValue() != null) {
					FreightKindEnum fkenum = (FreightKindEnum) fkWidget.getValue();
					if (FreightKindEnum.MTY.equals(fkenum) && eqtypWidget.getValue() != null) {
						// The tare weight is read from the EquipType entity; a null result leaves
						// the weight widget unchanged.
						Object eqtypObj = ViewHelper.getEntityFieldValue("EquipType", (Serializable) eqtypWidget.getValue(), ArgoRefField.EQTYP_TARE_WEIGHT_KG);
						if (eqtypObj != null)
							wtWidget.setValue(eqtypObj);
					}
				}
			}
		});
	}

	/** Listeners to set the lov filter for pol  when vessel visit changes
	 *
	 */
	final void populatePol(final IMetafieldForm inForm) {
		// Attaches a listener to the vessel visit widget that resets the POL LOV to the visit's
		// outbound POL itinerary and defaults the POL to the routing point of the visit's
		// facility.
		final IFormWidget vesvisitWidget = inForm.getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
		vesvisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				final IFormWidget polWidget = inForm.getFormWidget(UnitField.UNIT_RTG_POL);
				polWidget.accept(new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						Serializable cvGkey = (Serializable) vesvisitWidget.getValue();
						// The LOV key is replaced even when the visit is null, so the POL list
						// always follows the current visit value.
						inFormWidget.setLovKey(new ItineraryLovKey(cvGkey, "OB_POL"));
						// Defaulting runs only for a visit with a facility that has a routing
						// point; otherwise the POL value is kept.
						if (cvGkey != null) {
							Object facility = ViewHelper.getEntityFieldValue("CarrierVisit", cvGkey, ArgoField.CV_FACILITY);
							if (facility != null) {
								// The facility value is cast to Long to look up the Facility
								// entity's routing point.
								Object vesVisitPol = ViewHelper.getEntityFieldValue("Facility", (Long) facility, ArgoField.FCY_ROUTING_POINT);
								if (vesVisitPol != null)
									polWidget.setValue(vesVisitPol);
							}
						}
					}
				});
			}
		});
	}


	/** Listeners to set the lov filter for pod  when vessel visit changes
	 *
	 */
	final void populatePod1(final IMetafieldForm inForm) {
		// Attaches a listener to the vessel visit widget that resets the POD1 LOV to the visit's
		// outbound POD itinerary; unlike POL, no default value is set.
		final IFormWidget vesvisitWidget = inForm.getFormWidget(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
		vesvisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
			public void safeValueChanged(FormValueEvent inEvent) {
				final IFormWidget podWidget = inForm.getFormWidget(UnitField.UNIT_RTG_POD1);
				podWidget.accept(new AbstractFormWidgetVisitor() {
					public void visit(AbstractLovFormWidget inFormWidget) {
						Serializable cvGkey = (Serializable) vesvisitWidget.getValue();
						// Set for any visit value, including null; the current POD1 value is not
						// cleared.
						inFormWidget.setLovKey(new ItineraryLovKey(cvGkey, "OB_POD"));
					}
				});
			}
		});
	}


	/**
	 * Resolved from the current ULC request on every call instead of being stored, so each lookup
	 * uses the user of the request in progress.
	 */
	private UserContext getUserContext() {
		return UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
	}


	/**
	 * Last booking number value handled by the booking-number listener. It starts as "", is set to
	 * null by resetBookingNbrWidgetAndGetFocus, and is compared in validateBookingNumber and the
	 * listener to avoid repeated work and warnings.
	 */
	String _previousOrderId = "";
	/**
	 * Metafields registered by the constructor; MetafieldIdUtils.isUniqueSubsetEmpty checks it
	 * against a widget's metafield before the unit lookup runs.
	 */
	Set _uniqueFields = new HashSet();
	/**
	 * Forms whose vessel visit, POL, POD1 and freight kind listeners are already attached;
	 * identity depends on the form's equals/hashCode, and entries are never removed.
	 */
	private final Set _formsWithListeners = new HashSet();
	/**
	 * Forms whose booking number widget already has the listener added in populateByQueryResult;
	 * kept apart from the set above because configureView adds forms only to that one.
	 */
	private final Set _formsWithOrderListener = new HashSet();

}
