/*
 * Drives a form for stowing units onto a barge's inbound vessel visit, built on the unit digits
 * command. The view factory attaches listeners that prefill widgets from a chosen booking or ERO,
 * its order items, the equipment, an already preadvised unit and the vessel visit's itinerary. On
 * submit, the gkey-valued field changes are enriched with the matching ids and barge-stow flags
 * before posting. After a successful save, most widgets are cleared for the next unit. Two fields
 * carry state between these pieces: `_canCreateContainers` is set in `configureView` and read by
 * the layout, and `_tareWeight` is written by the equipment-id listeners and read by the freight
 * kind listener.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoCompoundField;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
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
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.presentation.InventoryLovFactory;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.argo.ulc.server.application.controller.form.EquipmentIdListener;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowBargeStowplanCommand extends AbstractShowUnitDigitsCommand {

	/**
	 * Compound id reaching the commodity of the unit's goods; `addCommodityId` uses it to detect a
	 * commodity selection in the posted changes and to read its gkey.
	 */
	static final MetafieldId UNIT_GOODS_COMMODITY_ID = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UNIT_GOODS, InventoryField.GDS_COMMODITY);
	/**
	 * Set from the dynamic-create setting each time the view is configured. It decides which
	 * equipment-id listener is attached and whether the layout shows the equipment type field.
	 */
	boolean _canCreateContainers;

	/**
	 * Passes the form id and posting logic name straight to the unit digits base command.
	 */
	public ShowBargeStowplanCommand(final String inFormId, String inPostingLogicApiName) {
		super(inFormId, inPostingLogicApiName);
	}

	/**
	 * The returned command overrides two hooks: `createCommand` supplies the submit logic and
	 * `createFormViewFactory` supplies listeners and layout.
	 */
	public AbstractShowUnitDigitsCommand.UnitDigitsCommand createFormCommand(final String inFormId, String inPostingLogicApiName) {
		return new UnitDigitsCommand(inFormId, inPostingLogicApiName) {

			// The view is captured as final so that `handleResponse` can later read, clear and
			// refocus its widgets after a save.
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
				return new AbstractDigitsSubmitFormDataCommand(inMetafieldFormView) {

					/**
					 * Defaults POD1 to the routing point of the current facility
					 * @param inView
					 */
					 protected void initFormFields(IMetafieldFormView inView) {
						 AbstractLovFormWidget pod1Widget = (AbstractLovFormWidget) inView.getForm().getFormWidget(UnitField.UNIT_RTG_POD1);
						 // POD1 is defaulted only when both the POD1 widget and a facility key
						 // exist; otherwise it keeps whatever the form gave it.
						 Long fcyGkey = (Long) ContextHelper.getFacilityKey(getUserContext());
						 if (pod1Widget != null && fcyGkey != null) {
							 pod1Widget.setValue(ViewHelper.getEntityFieldValue("Facility",fcyGkey, ArgoField.FCY_ROUTING_POINT));
						 }
					}

					// The changes collected by the base command are mutated in place by
					// `addMoreChanges`, and the same object is returned for posting.
					protected FieldChanges getFieldChanges() throws BizViolation {
						FieldChanges changes = super.getFieldChanges();
						addMoreChanges(changes);
						return changes;
					}

					// `addDeclaredIbId`, `addEqtypId` and `addOwnershipDetails` read their source
					// change without a `hasFieldChange` guard, so the vessel visit, equipment type
					// and line operator are expected in every submission. The remaining steps act
					// only when their change is present.
					private void addMoreChanges(FieldChanges inOutChanges) {
						updateBargeChanges(inOutChanges);
						addDeclaredIbId(inOutChanges);
						addEqtypId(inOutChanges);
						addOwnershipDetails(inOutChanges);
						addSpecialStowId(inOutChanges);
						addPolId(inOutChanges);
						addOplId(inOutChanges);
						addPod1Id(inOutChanges);
						addPod2Id(inOutChanges);
						addCommodityId(inOutChanges);
					}

					// Marks every posting as a barge stow with vessel carrier mode, then turns the
					// combined booking/ERO selection into a sub type and an order number change.
					private void updateBargeChanges(FieldChanges inOutChanges) {
						inOutChanges.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
						inOutChanges.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE,LocTypeEnum.VESSEL);
						if (inOutChanges.hasFieldChange(InventoryBizMetafield.BKG_AND_ERO)) {
							FieldChange bkgOrEroChange = inOutChanges.getFieldChange(InventoryBizMetafield.BKG_AND_ERO);
							// The combined widget stores the order gkey as a string, which is
							// parsed into a Long for the lookup; for example "12345" becomes
							// 12345L.
							String bkgEroGkey = (String) bkgOrEroChange.getNewValue();
							if (bkgEroGkey != null) {
								// Reads the sub type of the base order and posts it alongside the
								// other changes.
								EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) ViewHelper.getEntityFieldValue ("EqBaseOrder", new Long(bkgEroGkey), InventoryField.EQBO_SUB_TYPE);
								inOutChanges.setFieldChange(InventoryField.EQBO_SUB_TYPE, subType);
								// A booking and an ERO both put the gkey string into `ERO_NBR`;
								// any other sub type posts no `ERO_NBR` change.
								if (EquipmentOrderSubTypeEnum.BOOK.equals(subType)) {
									inOutChanges.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgEroGkey);

								}
								else if (EquipmentOrderSubTypeEnum.ERO.equals(subType)) {
									inOutChanges.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgEroGkey);

								}
								// The combined change is removed only when it carried a non-null
								// gkey; a change whose new value is null stays in the set.
								inOutChanges.removeFieldChange(InventoryBizMetafield.BKG_AND_ERO);
							}
						}
					}

					/**
					 * Adds the id of the inbound carrier visit as the declared inbound id
					 * @param inOutChanges
					 */
					private void addDeclaredIbId(FieldChanges inOutChanges) {
						// The new value is a carrier visit gkey, resolved through the CarrierVisit
						// entity to its id.
						Object cvGkey = inOutChanges.getFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL).getNewValue();
						String cvId = (String) ViewHelper.getEntityFieldValue("CarrierVisit", (Serializable) cvGkey, ArgoField.CV_ID);
						inOutChanges.setFieldChange(UnitField.UNIT_DECLARED_IB_ID, cvId);
					}

					/**
					 * Adds the id of the primary equipment type
					 *
					 * @param inOutChanges
					 */
					private void addEqtypId(FieldChanges inOutChanges) {
						// The primary equipment type gkey is resolved through the EquipType entity
						// to its id, and both the gkey and the id are posted.
						Object eqtypGkey = inOutChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQTYPE).getNewValue();
						String eqtypId = (String) ViewHelper.getEntityFieldValue("EquipType", (Serializable) eqtypGkey, ArgoRefField.EQTYP_ID);
						inOutChanges.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtypId);

					}

					private void addCommodityId(FieldChanges inOutChanges) {
						// Runs only when a commodity was chosen. The gkey is resolved through the
						// Commodity entity and the id is posted as the unit's commodity id.
						if (inOutChanges.hasFieldChange(ShowBargeStowplanCommand.UNIT_GOODS_COMMODITY_ID)) {
							Object commodityGkey = inOutChanges.getFieldChange(ShowBargeStowplanCommand.UNIT_GOODS_COMMODITY_ID).getNewValue();
							Object commodityId = ViewHelper.getEntityFieldValue("Commodity", (Serializable) commodityGkey, ArgoRefField.CMDY_ID);
							inOutChanges.setFieldChange(UnitField.UNIT_CMDY_ID, commodityId);
						}
					}

					/**
					 * Add the Line Owner and previous operator
					 *
					 * @param inOutChanges
					 */
					private void addOwnershipDetails(FieldChanges inOutChanges) {
						// The line operator gkey is used three ways. It is resolved to the
						// business unit id for the operator id, and the raw gkey is posted as both
						// equipment owner and previous operator.
						Serializable lineOprGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_LINE_OPERATOR).getNewValue();
						Object lineOpId = ViewHelper.getEntityFieldValue("ScopedBizUnit", lineOprGkey, ArgoRefField.BZU_ID);
						inOutChanges.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, lineOpId);
						inOutChanges.setFieldChange(UnitField.EQS_EQ_OWNER, lineOprGkey);
						inOutChanges.setFieldChange(UnitField.EQS_EQ_PREVIOUS_OPERATOR, lineOprGkey);
					}

					/**
					 * Check if there is a special stow, if so convert to the id
					 *
					 * @param inOutChanges
					 */
					private void addSpecialStowId(FieldChanges inOutChanges) {
						if (inOutChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW)) {
							Serializable stwGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW).getNewValue();
							// The special stow gkey is resolved through the SpecialStow entity,
							// and the id is posted as the unit's special stow id.
							String stwId = (String) ViewHelper.getEntityFieldValue("SpecialStow", stwGkey, ArgoRefField.STW_ID);
							inOutChanges.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID, stwId);
						}
					}

					// POL, OPL, POD1 and POD2 follow one pattern: if the routing change exists,
					// its gkey is resolved as a RoutingPoint to its point id.
					private void addPolId(FieldChanges inOutChanges) {
						if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POL)) {
							Serializable polGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POL).getNewValue();
							String polId = (String) ViewHelper.getEntityFieldValue("RoutingPoint", polGkey, ArgoRefField.POINT_ID);
							inOutChanges.setFieldChange(UnitField.UNIT_POL_ID, polId);
						}
					}

					private void addOplId(FieldChanges inOutChanges) {
						if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_OPL)) {
							Serializable oplGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_OPL).getNewValue();
							String oplId = (String) ViewHelper.getEntityFieldValue("RoutingPoint", oplGkey, ArgoRefField.POINT_ID);
							inOutChanges.setFieldChange(UnitField.UNIT_OPL_ID, oplId);
						}
					}

					private void addPod1Id(FieldChanges inOutChanges) {
						if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD1)) {
							Serializable pod1Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD1).getNewValue();
							String pod1Id = (String) ViewHelper.getEntityFieldValue("RoutingPoint", pod1Gkey, ArgoRefField.POINT_ID);
							// The POD1 id is posted under `UNIT_POD_ID`, while POD2 below uses its
							// own `UNIT_POD2_ID` field.
							inOutChanges.setFieldChange(UnitField.UNIT_POD_ID, pod1Id);
						}
					}

					private void addPod2Id(FieldChanges inOutChanges) {
						if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD2)) {
							Serializable pod2Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD2).getNewValue();
							String pod2Id = (String) ViewHelper.getEntityFieldValue("RoutingPoint", pod2Gkey, ArgoRefField.POINT_ID);
							inOutChanges.setFieldChange(UnitField.UNIT_POD2_ID, pod2Id);
						}
					}

					/**
					 * @param inResponse
					 */
					protected void handleResponse(BizResponse inResponse) {
						// The base handling runs first. On failure, the error text and the field
						// to focus are both taken from the response.
						super.handleResponse(inResponse);
						if (inResponse.hasRequestFailed()) {
							setErrorMsg(extractErrorMessage(inResponse));
							focusOnField(extractFailedField(inResponse));
						} else {
							// On success, row 0 of the query result supplies the equipment id, the
							// arrival slot and the vessel visit for the translated message; the
							// fourth parameter is an empty string.
							QueryResult qr = inResponse.getQueryResult();
							Object eqId = qr.getValue(0, UnitField.UNIT_PRIMARY_EQ_ID_FULL);
							Object slot = qr.getValue(0, InventoryBizMetafield.UNIT_ARRIVE_POSITION_SLOT);
							Object visitRef = qr.getValue(0, InventoryBizMetafield.UNIT_INBOUND_VESSEL);
							Object[] parms = {eqId, slot, visitRef, ""};
							setSuccessMsg(ViewHelper.getTranslation(InventoryPropertyKeys.UNIT_STOWED_TO_VESSEL, parms));
							IFormWidget[] widgets = inMetafieldFormView.getForm().getFormWidgets();

							// Defaults to false when the keep-order widget is absent, in which
							// case no field qualifies for retention.
							Boolean keepOrderPopulated = Boolean.FALSE;
							IFormWidget retainValueWdgt = inMetafieldFormView.getForm().getFormWidget(InventoryBizMetafield.STOW_KEEP_ORDER_POPULATED);
							if(retainValueWdgt != null) {
								keepOrderPopulated = (Boolean) retainValueWdgt.getValue();
							}

							// With keep-order checked, the equipment type and the
							// booking-prefilled fields (booking, line, category, freight kind,
							// POL, POD1, order item, gross weight and the checkbox) keep their
							// values. With it unchecked, only the inbound vessel widget does.
							// Every other widget, including the equipment id, is assigned null.
							for (IFormWidget widget : widgets) {
								MetafieldId metafieldId = widget.getMetafieldId();
								if (InventoryBizMetafield.UNIT_INBOUND_VESSEL.equals(metafieldId)) {
									continue;
								} else if (retainFieldValue(metafieldId) && Boolean.TRUE.equals(keepOrderPopulated)) {
									continue;
								}
								assignField(widget.getMetafieldId(), null);
							}
							// Focus returns to the equipment id field after the clearing loop.
							focusOnField(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
						}
					}
				};
			}

			// Builds the view factory whose `configureView` wires every listener, and whose
			// `createLayout` arranges the widgets.
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new UnitDigitsFormViewFactory(inForm, inFormAction) {
					// Tare weight from the most recent equipment lookup. It stays null until an
					// equipment-id listener sets it, and it is read when the freight kind changes
					// to empty.
					Object _tareWeight;
					protected void configureView(IMetafieldFormView inView) {
						// The flag is read before the base configuration and before the listeners
						// are chosen, so both the listener choice and the layout see the current
						// setting.
						_canCreateContainers = ArgoConfig.DYNAMIC_CREATE.isOn(getUserContext());
						super.configureView(inView);
						IMetafieldForm form = inView.getForm();
						IFormWidget eqoiWidget = form.getFormWidget(InventoryBizMetafield.EQO_ITEM);
						if(eqoiWidget != null) {
							// Enlarges the order item widget to 500 by 50 when the form contains
							// it.
							eqoiWidget.getComponent().setPreferredSize(new Dimension(500, 50));
						}

						// Exactly one of the two equipment-id listeners is attached, depending on
						// whether containers may be created dynamically.
						if (_canCreateContainers) {
							createEqCreatingEqIdListener(form);
						} else {
							createEqMustAlreadyExistEqIdListener(form);
						}
						createUnitIdListener(form);
						createFreightKindListener(form);
						createBookingEroListener(form);
						createEqTypeListener(form);
						createLineIdListener(form);
						createEqoiListener(form);
						createPodAndPolListener(form);
						createVesselVisitListenerForPod1AndPol(form);
						// `setFreightKindLov` casts and uses the freight kind widget without a
						// null check, so the form is expected to contain it as an LOV widget.
						setFreightKindLov(form);
					}

					private void setFreightKindLov(IMetafieldForm inForm) {
						AbstractLovFormWidget	freightKindWidget 	= (AbstractLovFormWidget) inForm.getFormWidget(UnitField.UNIT_FREIGHT_KIND);
						// Replaces the freight kind choices with the stowplan-specific LOV.
						freightKindWidget.setLovKey(LovKeyFactory.valueOf(InventoryLovFactory.STOWPLAN_FREIGHT_KIND.getKey()));
					}

					// A change to either POL or POD1 re-derives the category from the current POL,
					// POD1 and vessel visit values together.
					private void createPodAndPolListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget pol = inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POL);
						final IFormWidget pod = inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POD1);
						final IFormWidget vesselVisitWidget = inMetafieldForm.getFormWidget(InventoryBizMetafield.UNIT_INBOUND_VESSEL);
						if (pod != null) {
							pod.addFormValueListener(new AbstractCarinaFormValueListener() {
								public void safeValueChanged(FormValueEvent inEvent) {
									populateCategory(inMetafieldForm, (Long) pol.getValue(), (Long) pod.getValue(),  (Long) vesselVisitWidget.getValue());
								}
							});
						}
						if (pol != null) {
							pol.addFormValueListener(new AbstractCarinaFormValueListener() {
								public void safeValueChanged(FormValueEvent inEvent) {
									populateCategory(inMetafieldForm, (Long) pol.getValue(), (Long) pod.getValue(),  (Long) vesselVisitWidget.getValue());
								}
							});
						}
					}

					/**
					 * Derive and populate Unit Category based on POL, POD and inbound vessel visit
					 *
					 * @param inIMetafieldForm Form
					 * @param inPol            POL
					 * @param inPod            POD1
					 * @param inIbcv           inbound vessel visit
					 */
					final void populateCategory(final IMetafieldForm inIMetafieldForm, Long inPol, Long inPod, Long inIbcv) {
						IFormWidget unitCategoryWidget = inIMetafieldForm.getFormWidget(UnitField.UNIT_CATEGORY);

						// The three gkeys are sent as parameters keyed by the string form of their
						// metafield ids to the "invDeriveUnitCategory" request.
						BizRequest request = new BizRequest(getUserContext());
						request.setParameter(UnitField.UNIT_RTG_POL.toString(), inPol);
						request.setParameter(UnitField.UNIT_RTG_POD1.toString(), inPod);
						request.setParameter(InventoryBizMetafield.UNIT_INBOUND_VESSEL.toString(), inIbcv);


						BizResponse response = CrudDelegate.executeBizRequest(request, "invDeriveUnitCategory");
						ValueObject category = response.getValueObject("Unit");
						// The derived category is applied only when one was returned, the widget
						// exists and the system-derived unit category setting is on; otherwise the
						// widget keeps its value.
						if ((category != null) && (unitCategoryWidget != null) && (InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED.isOn(getUserContext()))) {
							unitCategoryWidget.setValue(category.getFieldValue(InventoryField.UNIT_CATEGORY));
						}
					}

					private void createUnitIdListener(final IMetafieldForm inMetafieldForm) {
						// When an equipment id is entered, the preadvised unit with that number is
						// looked up with the fields from `getQueryFieldsToPopulateUnitInfo`, and
						// if found, its values fill the form.
						final IFormWidget unitIdWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
						if (unitIdWidget != null) {
							unitIdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

								protected void safeValueChanged(FormValueEvent inEvent) {
									String unitId = (String) unitIdWidget.getValue();
									if (unitId != null) {
										BizResponse rsp = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getUserContext(), unitId.toString(), getQueryFieldsToPopulateUnitInfo());
										ValueObject unitVao = rsp.getValueObject("Unit");
										if (unitVao != null) {
											populateByUnitFields(inMetafieldForm, unitVao);
										}
									}
								}
							});
						}
					}


					// When an order item is chosen, its gross weight is copied into the gross
					// weight widget and, depending on a setting, its equipment type may also be
					// copied.
					private void createEqoiListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget eqoiwdgt = inMetafieldForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
						final IFormWidget grosswtwdgt = inMetafieldForm.getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
						final IFormWidget eqtypwdgt = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
						if (eqoiwdgt != null && grosswtwdgt != null) {
							eqoiwdgt.addFormValueListener(new AbstractCarinaFormValueListener() {
								protected void safeValueChanged(FormValueEvent inEvent) {
									// Clearing the order item triggers nothing; the weight and
									// type widgets keep their values.
									if(eqoiwdgt.getValue() != null ) {
									// The sub type of the item's parent order is fetched through a
									// compound id in the same single lookup as the item's own
									// fields.
									MetafieldId eqBoiOrderSubtype = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.EQBOI_ORDER, InventoryField.EQBO_SUB_TYPE);
									MetafieldIdList mfdlst = new MetafieldIdList();
										mfdlst.add(OrdersField.EQOI_GROSS_WEIGHT);
										mfdlst.add(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
										mfdlst.add(OrdersField.EQOI_EQ_ISO_GROUP);
										mfdlst.add(OrdersField.EQOI_EQ_HEIGHT);
										mfdlst.add(OrdersField.EQOI_EQ_SIZE);
										mfdlst.add(InventoryField.EQBOI_ORDER);
										mfdlst.add(eqBoiOrderSubtype);
										ValueObject vao = ViewHelper.getEntityFieldValues("EquipmentOrderItem", (Serializable) eqoiwdgt.getValue(), mfdlst, false);
									EquipmentOrderSubTypeEnum subType =  (EquipmentOrderSubTypeEnum) vao.getFieldValue(eqBoiOrderSubtype);
									// The gross weight is copied even when the item has none,
									// which sets the widget to null.
									grosswtwdgt.setValue(vao.getFieldValue(OrdersField.EQOI_GROSS_WEIGHT));
										// The equipment type is taken from the booking item only
										// when the populate-ISO-from-booking-item setting is on.
										// The item's sample type is preferred, and a delegate
										// lookup is the fallback.
										if(eqtypwdgt != null && InventoryConfig.BARGE_POPULATE_ISO_FROM_BKG_ITEM.isOn(getUserContext())) {
											Object eqtyp = vao.getFieldValue(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
											if(eqtyp == null ) {
												BizResponse rsp = OrdersDelegate.findEquipmentTypeForEquipmentOrderItem(getUserContext(), (Long) eqoiwdgt.getValue());
												eqtyp = rsp.getReturnValue();
											}
											// A type the user already set is not overwritten. The
											// order item value is saved and restored around the
											// update because setting the type can trigger the
											// equipment type listener, which rebuilds the order
											// item LOV.
											if (eqtypwdgt.getValue() == null && eqtyp != null) {
												Object prevvalue = eqoiwdgt.getValue();
												eqtypwdgt.setValue(eqtyp);
												eqoiwdgt.setValue(prevvalue);
											}
										}
									}
								}
							});
						}
					}

					// Checks only and never changes values: an error dialog is shown when the
					// chosen line differs from the line of the selected booking.
					private void createLineIdListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget bkgWidget  = inMetafieldForm.getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
						final IFormWidget lineFormWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
						final IFormWidget eqIdWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
						if (lineFormWidget != null) {
							lineFormWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
								protected void safeValueChanged(FormValueEvent inEvent) {
									String bkgGkey = (String) bkgWidget.getValue();
									// The equipment id is read as UI text rather than as the
									// widget value, because it serves only as a message parameter.
									String eqId =   eqIdWidget.getUiValue();
									if (lineFormWidget.getValue() !=  null &&  bkgGkey != null && eqId != null) {
										Long bkgLineGkey = (Long) ViewHelper.getEntityFieldValue("EquipmentOrder", new Long(bkgGkey), OrdersField.EQO_LINE);
										Long lineGkey = (Long) lineFormWidget.getValue();
										// An order with no line passes the check. For example,
										// booking line gkey 7 with chosen line gkey 9 shows the
										// error, naming the equipment id, booking text and line
										// text.
										if (bkgLineGkey != null && !bkgLineGkey.equals(lineGkey)) {
											String lineId = lineFormWidget.getUiValue();
											OptionDialog.showError(OrdersPropertyKeys.ERRKEY__UNIT_CANNOT_BE_ADDED_FOR_MISMATCH_BKG_LINE, new Object[] {eqId, bkgWidget.getUiValue(), lineId}, FrameworkPropertyKeys.VALIDATION__ERROR);
										}
									}
								}
							});
						}
					}

					// Prefills the form from the selected booking or ERO, or resets those prefills
					// when the selection is cleared, then rebuilds the order item LOV.
					private void createBookingEroListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget bkgWidget  = inMetafieldForm.getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
						final IFormWidget lineFormWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
						final IFormWidget categoryWidget  = inMetafieldForm.getFormWidget(UnitField.UNIT_CATEGORY);
						final IFormWidget freightKindWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_FREIGHT_KIND);
						final IFormWidget eqtypWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
						final IFormWidget eqoiWidget = inMetafieldForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
						final IFormWidget polWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POL);
						final IFormWidget pod1Widget = inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POD1);
						if (bkgWidget != null) {
							bkgWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
								protected void safeValueChanged(FormValueEvent inEvent) {
								Long gkey = null;
								String bkgGkeyAsString = (String) bkgWidget.getValue();
									Long fcyGkey = (Long) ContextHelper.getFacilityKey(getUserContext());
								// The order's sub type, line, equipment status, POL and POD1 are
								// read in one entity lookup.
								if (bkgGkeyAsString != null) {
										MetafieldIdList bkgFields = new MetafieldIdList();
										bkgFields.add(InventoryField.EQBO_SUB_TYPE);
										bkgFields.add(OrdersField.EQO_LINE);
										bkgFields.add(OrdersField.EQO_EQ_STATUS);
										bkgFields.add(OrdersField.EQO_POL);
										bkgFields.add(OrdersField.EQO_POD1);
										ValueObject bookingVao = ViewHelper.getEntityFieldValues("EquipmentOrder", new Long(bkgGkeyAsString), bkgFields, false);
										Long lineGkey = (Long) bookingVao.getFieldValue(OrdersField.EQO_LINE);
									// The line is copied from the order even when it is null,
									// which clears the line widget.
									lineFormWidget.setValue(lineGkey);
										EquipmentOrderSubTypeEnum subType = (EquipmentOrderSubTypeEnum) bookingVao.getFieldValue(InventoryField.EQBO_SUB_TYPE);
										// A booking sets category EXPORT and copies its POL and
										// POD1. An ERO sets STORAGE and defaults POD1 to the
										// facility's routing point when a facility is known,
										// leaving POL unchanged.
										if (EquipmentOrderSubTypeEnum.BOOK.equals(subType)) {
											categoryWidget.setValue(UnitCategoryEnum.EXPORT);
											Long pol = (Long) bookingVao.getFieldValue(OrdersField.EQO_POL);
											polWidget.setValue(pol);
											Long pod1 = (Long) bookingVao.getFieldValue(OrdersField.EQO_POD1);
											pod1Widget.setValue(pod1);
										}
										else if (EquipmentOrderSubTypeEnum.ERO.equals(subType)) {
											categoryWidget.setValue(UnitCategoryEnum.STORAGE);
											if(fcyGkey != null) {
												pod1Widget.setValue(ViewHelper.getEntityFieldValue("Facility", fcyGkey, ArgoField.FCY_ROUTING_POINT));
											}

										}

										// The order's equipment status is used as the freight kind
										// for any sub type.
										FreightKindEnum freightKind = (FreightKindEnum) bookingVao.getFieldValue(OrdersField.EQO_EQ_STATUS);
										freightKindWidget.setValue(freightKind);
								} else {
									// Clearing the order resets the prefilled fields, then
									// restores the POD1 default that `initFormFields` applies.
									resetBookingPrepopulates(inMetafieldForm);
									if(fcyGkey != null) {
										pod1Widget.setValue(ViewHelper.getEntityFieldValue("Facility", fcyGkey, ArgoField.FCY_ROUTING_POINT));
								}
								}
								// This runs on both branches, so the order item choices always
								// follow the current order and equipment type.
								setEqoiLov(eqoiWidget, bkgWidget,(Long) eqtypWidget.getValue());
								}
							});
						}
					}

					// A change of equipment type narrows the order item choices to items matching
					// that type.
					private void createEqTypeListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget bkgWidget = inMetafieldForm.getFormWidget(InventoryBizMetafield.BKG_AND_ERO);
						final IFormWidget eqoiWidget = inMetafieldForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
						final IFormWidget eqtypWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
						if (eqtypWidget != null) {
							eqtypWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
								protected void safeValueChanged(FormValueEvent inEvent) {
									setEqoiLov(eqoiWidget, bkgWidget, (Long) eqtypWidget.getValue());
								}
							});
						}
					}

					// Returns without changes when there is no order item widget, or when a
					// booking widget exists but is empty. `orderGkey` is null only when the form
					// has no booking widget, and then the LOV is emptied.
					final void setEqoiLov(final IFormWidget inEqoiwdgt, IFormWidget inBkgWdgt, final Long inEquipTypeGkey) {
						if(inEqoiwdgt == null) {
							return;
						}
							String gkeyAsString = null;
							if(inBkgWdgt != null) {
								gkeyAsString = (String) inBkgWdgt.getValue();
								if (gkeyAsString == null) {
									return;
								}
							}
							final Long orderGkey = gkeyAsString == null ? null : new Long(gkeyAsString);

									// The visitor acts only if the order item widget is an LOV
									// widget.
									inEqoiwdgt.accept(new AbstractFormWidgetVisitor() {
										public void visit(AbstractLovFormWidget inFormWidget) {
											if (orderGkey == null) {
												inFormWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
												return;
											}
											MetafieldIdList fields = new MetafieldIdList();
											fields.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
											fields.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);
											fields.add(ArgoRefField.EQTYP_ISO_GROUP);
											// Collects the gkeys of the order's items whose
											// quantity is not yet met; the query below is limited
											// to these.
											final BizResponse rsp = OrdersDelegate.findEquipmentOrderItemsQtyNotMet(getUserContext(), orderGkey);
											QueryResult result = rsp.getQueryResult();
											List eqoigkeys = new ArrayList();
											if (result != null) {
												Iterator itr = result.getIterator();
												while (itr.hasNext()) {
													ValueObject eqoivao = (ValueObject) itr.next();
													eqoigkeys.add(eqoivao.getEntityPrimaryKey());
												}
											}
											// Queries the order's items, restricted to the open
											// item gkeys, returning the attributes array and gkey.
											final DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem").addDqField(InventoryBizMetafield.EQBOI_ATTRIBUTES_ARRAY).addDqField(InventoryField.EQBOI_GKEY)
													.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, orderGkey))
													.addDqPredicate(PredicateFactory.in(InventoryField.EQBOI_GKEY, eqoigkeys.toArray()));
											// When an equipment type is known, items must also
											// match its size, height and ISO group. A type with
											// nominal length L, height H and ISO group G offers
											// only items with size L, height H and ISO group G.
											if (inEquipTypeGkey != null) {
												ValueHolder currentValues = ViewHelper.getEntityFieldValues("EquipType", inEquipTypeGkey, fields, false);
												dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH)))
														.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, currentValues.getFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT)))
														.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, currentValues.getFieldValue(ArgoRefField.EQTYP_ISO_GROUP)));
											}


											// When no item is still open, the LOV is emptied, so
											// no item of an earlier order stays selectable.
											if (!eqoigkeys.isEmpty()) {
												IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
												inFormWidget.setLovKey(lovKey);
												inFormWidget.selectSingleChoiceElement();
											} else {
												inFormWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
											}


										}
									});
									}

						// Used when containers may be created. The shared equipment-id listener
						// fills the equipment type and records the tare weight of the looked-up
						// equipment.
						private void createEqCreatingEqIdListener(final IMetafieldForm inMetafieldForm) {
							final IFormWidget widget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
							if (widget != null) {
								widget.addFormValueListener(new EquipmentIdListener(false, false) {
									protected void populateAdditionalFields(ValueHolder inEquipmentValues) {
										IFormWidget eqTypeWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
										if (eqTypeWidget != null) {
											eqTypeWidget.setValue(inEquipmentValues.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE));
										}
										// The tare weight is stored even when it is null,
										// replacing any earlier value.
										_tareWeight = inEquipmentValues.getFieldValue(ArgoRefField.EQ_TARE_WEIGHT_KG);
									}
								});
							}

						}

					/**
					 * For empty freight kind, sets the gross weight to the tare weight of the equipment
					 *
					 * @param inMetafieldForm the form
					 */
					private void createFreightKindListener(final IMetafieldForm inMetafieldForm) {
						final IFormWidget freightKindWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_FREIGHT_KIND);
						if (freightKindWidget != null) {
							freightKindWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
								public void safeValueChanged(FormValueEvent inEvent) {
									// Only an empty freight kind acts. The gross weight becomes
									// the tare weight from the last equipment lookup, which may be
									// null, and other kinds leave the weight unchanged.
									FreightKindEnum freightKindEnum = (FreightKindEnum) freightKindWidget.getValue();
									if (FreightKindEnum.MTY.equals(freightKindEnum)) {
										IFormWidget grossWtWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
										grossWtWidget.setValue(_tareWeight);
									}
								}
							});
						}
					}

					/**
					 * Create an event listener for the equipment id widget.
					 * Marks the id as an error if the equipment is unknown, otherwise sets the equipment type
					 *
					 * @param inMetafieldForm the form
					 */
					private void createEqMustAlreadyExistEqIdListener(final IMetafieldForm inMetafieldForm) {
						// Used when containers must already exist. An unknown id is shown in the
						// error color, while a known id sets the equipment type and records the
						// tare weight.
						final IFormWidget eqIdWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
						if (eqIdWidget != null) {
							eqIdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
								public void safeValueChanged(FormValueEvent inEvent) {
									String eqId = (String) eqIdWidget.getValue();
									ValueHolder vh = getEquipmentProperties(eqId);
									Object eqType = vh.getFieldValue(ArgoRefField.EQ_EQUIP_TYPE);
									// A null equipment type marks the id as unknown; the type
									// widget and the stored tare weight are left unchanged in that
									// case.
									if (eqType == null) {
										eqIdWidget.getComponent().setForeground(ViewHelper.ERROR_COLOR);
									}
									else {
										_tareWeight = vh.getFieldValue(ArgoRefField.EQ_TARE_WEIGHT_KG);
										IFormWidget eqTypeWidget = inMetafieldForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
										eqTypeWidget.setValue(eqType ,true);
									}
								}
							});
						}
					}


					/**
					 * Get the properties of the equipment based on the id
					 *
					 * @param inId the id
					 * @return the value holder
					 */
					final ValueHolder getEquipmentProperties(String inId) {
						// Sends the full equipment id with a null equipment class to
						// "argGetEquipmentProperties" and returns the first row of the result.
						BizRequest request = new BizRequest(getUserContext());
						request.setParameter(ArgoRefField.EQ_CLASS.toString(), null);
						request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), inId);
						BizResponse response = CrudDelegate.executeBizRequest(request, "argGetEquipmentProperties");
						QueryResult queryResult = response.getQueryResult();
						return queryResult.getValueHolder(0);
					}

					// Places the vessel visit in a titled top panel and the remaining widgets in a
					// unit details panel above the message pane. The commodity widget is dropped
					// from the layout.
					protected ILayoutStrategy createLayout() {
						return new NullSafeLayoutStrategy() {
							protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
								SingleFieldLayoutPanel vvPanel = new SingleFieldLayoutPanel(inOrderedFormWidgets);
								vvPanel.setTitle(InventoryPropertyKeys.STOW_VESSEL);
								vvPanel.setFieldAndLabel(InventoryBizMetafield.UNIT_INBOUND_VESSEL);
								// Each widget is removed from the map once placed, so that it is
								// not laid out a second time in the unit details panel.
								inOrderedFormWidgets.remove(InventoryBizMetafield.UNIT_INBOUND_VESSEL);
								TopBottomLayoutPanel vvAndBookingPanel = new TopBottomLayoutPanel();
								vvAndBookingPanel.setTopPanel(vvPanel);
								inOrderedFormWidgets.remove(UnitField.UNIT_CMDTY);
								MultipleFieldLayoutPanel unitDetailsPanel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
								// Matching on the right-most node also catches compound ids ending
								// in the order item or equipment type. The order item is added
								// only when the display-order-item setting is on, and the
								// equipment type is hidden when containers cannot be created.
								for (Object o : inOrderedFormWidgets.keySet()) {
									MetafieldId mfid = (MetafieldId) o;
									if (InventoryBizMetafield.EQO_ITEM.equals(mfid.getMfidRightMostNode())) {
										if (ArgoConfig.DISPLAY_ORDER_ITEM_WIDGET.isOn(getUserContext())) {
											unitDetailsPanel.addFieldAndLabel(InventoryBizMetafield.EQO_ITEM);
										}
										continue;
									} else if (!_canCreateContainers && ArgoRefField.EQ_EQUIP_TYPE.equals(mfid.getMfidRightMostNode())) {
										continue;
									}
									unitDetailsPanel.addFieldAndLabel(mfid);
								}
								TopBottomLayoutPanel bottomPanel = new TopBottomLayoutPanel();
								bottomPanel.setTitle(InventoryPropertyKeys.STOW_UNIT_SLOT);
								// The message pane is wrapped as the bottom part of the unit/slot
								// panel, beneath the details.
								ULCContainer container = createMessagePane();
								bottomPanel.setTopPanel(unitDetailsPanel);
								bottomPanel.setBottomPanel(new ComponentWrapperLayoutPanel(container));
								TopBottomLayoutPanel outerPanel = new TopBottomLayoutPanel();
								outerPanel.setTopPanel(vvAndBookingPanel);
								outerPanel.setBottomPanel(bottomPanel);
								return outerPanel.getComponent();
							}
						};
					}
				};
			}
		};
	}

	/**
	 * Clears the widgets that were pre-populated from a booking or ERO; the order item only loses its LOV
	 *
	 * @param inForm the form
	 */
	final void resetBookingPrepopulates(IMetafieldForm inForm) {
		// The keep-order checkbox and gross weight are also in the booking list, so they are
		// cleared too; the order item keeps its value, but its choices are emptied.
		IFormWidget[] widgets = inForm.getFormWidgets();
		for (IFormWidget widget : widgets) {
			MetafieldId metafieldId = widget.getMetafieldId();
			if (isBookingField(metafieldId)) {
				if (InventoryBizMetafield.EQO_ITEM.equals(metafieldId)) {
					widget.accept(new AbstractFormWidgetVisitor() {
						public void visit(AbstractLovFormWidget inFormWidget) {
							inFormWidget.setLovKey(ArgoLovFactory.EMPTY_LOV);
						}
					});
				} else {
					widget.setValue(null);
				}
			}
		}
	}

	/**
	 * Lists the fields that a booking or ERO can prefill; the list is rebuilt on every call.
	 */
	private MetafieldIdList getBookingPrepopulateFields() {
		return new MetafieldIdList(new MetafieldId[]{InventoryBizMetafield.STOW_KEEP_ORDER_POPULATED,
				InventoryBizMetafield.BKG_AND_ERO, UnitField.UNIT_LINE_OPERATOR, UnitField.UNIT_CATEGORY,
				UnitField.UNIT_FREIGHT_KIND, UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POD1,
				InventoryBizMetafield.EQO_ITEM, UnitField.UNIT_GOODS_AND_CTR_WT_KG});
	}

	private boolean isBookingField(MetafieldId inMetafieldId) {
		MetafieldIdList bkgFields = getBookingPrepopulateFields();
		return bkgFields.contains(inMetafieldId);
	}

	/**
	 * The equipment type plus the booking-prefilled fields are kept after a save, but only when
	 * keep-order is checked in `handleResponse`.
	 */
	final boolean retainFieldValue(MetafieldId inMetafieldId) {
		if (UnitField.UNIT_PRIMARY_EQTYPE.equals(inMetafieldId)) {
			return true;
		}
		return isBookingField(inMetafieldId);
	}

	/**
	 * Fills the form from an already preadvised unit
	 *
	 * @param inMetafieldForm the form
	 * @param inUnitVao       the unit values
	 */
	final void populateByUnitFields(IMetafieldForm inMetafieldForm, ValueObject inUnitVao) {
		// A BOOK departure order fills the booking and item widgets. An ERO arrival order fills
		// the same widgets afterwards, so the ERO wins when both apply. Null unit values are
		// skipped, leaving the current widget values.
		if (inUnitVao != null) {
			if (EquipmentOrderSubTypeEnum.BOOK.equals(inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE))) {
				setWidgetValue(inMetafieldForm.getFormWidget(InventoryBizMetafield.BKG_AND_ERO), inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER));
				setWidgetValue(inMetafieldForm.getFormWidget(InventoryBizMetafield.EQO_ITEM), inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM));
			}
			if (EquipmentOrderSubTypeEnum.ERO.equals(inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE))) {
				setWidgetValue(inMetafieldForm.getFormWidget(InventoryBizMetafield.BKG_AND_ERO), inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER));
				setWidgetValue(inMetafieldForm.getFormWidget(InventoryBizMetafield.EQO_ITEM), inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_ITEM));
			}
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR), inUnitVao.getFieldValue(UnitField.UNIT_LINE_OPERATOR));
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_CATEGORY), inUnitVao.getFieldValue(UnitField.UNIT_CATEGORY));
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_FREIGHT_KIND), inUnitVao.getFieldValue(UnitField.UNIT_FREIGHT_KIND));
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_GOODS_AND_CTR_WT_KG), inUnitVao.getFieldValue(UnitField.UNIT_GOODS_AND_CTR_WT_KG));
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POL), inUnitVao.getFieldValue(UnitField.UNIT_RTG_POL));
			setWidgetValue(inMetafieldForm.getFormWidget(UnitField.UNIT_RTG_POD1), inUnitVao.getFieldValue(UnitField.UNIT_RTG_POD1));
		}
	}

	/**
	 * Ignores a missing widget or a null value, so populating never clears a field.
	 */
	private void setWidgetValue(IFormWidget inFormWidget, Object inValue) {
		if (inValue != null && inFormWidget != null) {
			inFormWidget.setValue(inValue);
		}
	}

	final MetafieldIdList getQueryFieldsToPopulateUnitInfo() {
		// The requested fields match exactly what `populateByUnitFields` reads, including both
		// order sub types.
		MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{UnitField.UNIT_DEPARTURE_ORDER,
				UnitField.UNIT_ARRIVAL_ORDER, UnitField.UNIT_LINE_OPERATOR, UnitField.UNIT_CATEGORY,
				UnitField.UNIT_FREIGHT_KIND, UnitField.UNIT_GOODS_AND_CTR_WT_KG, UnitField.UNIT_RTG_POL,
				UnitField.UNIT_RTG_POD1, UnitField.UNIT_DEPARTURE_ORDER_ITEM, UnitField.UNIT_ARRIVAL_ORDER_ITEM,
				UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE, UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE});
		return fields;
	}

	/**
	 * Restricts POL and POD1 to the itinerary of the selected vessel visit
	 *
	 * @param inForm the form
	 */
	final void createVesselVisitListenerForPod1AndPol(final IMetafieldForm inForm) {
		// The vessel visit widget holds a visit-details gkey, which is mapped to its carrier visit
		// gkey to drive the itinerary LOVs for POD1 and POL.
		final IFormWidget vesselVisitWidget = inForm.getFormWidget(InventoryBizMetafield.UNIT_INBOUND_VESSEL);
		if (vesselVisitWidget != null) {
			vesselVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(FormValueEvent inEvent) {
					Long visitDetailsGkey = (Long) vesselVisitWidget.getValue();
					Serializable cvGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("VisitDetails", visitDetailsGkey, ArgoCompoundField.CVD_CVGKEY);
					setPOD1Lov(cvGkey, inForm);
					setPolLov(cvGkey, inForm);
				}
			});
		}
	}

	private void setPOD1Lov(final Serializable inCvGkey, IMetafieldForm inForm) {
		IFormWidget pod1Widget = inForm.getFormWidget(UnitField.UNIT_RTG_POD1);
		if (pod1Widget != null) {
			pod1Widget.accept(new AbstractFormWidgetVisitor() {
				public void visit(AbstractLovFormWidget inFormWidget) {
					// The UI text is read before the LOV is replaced so it can be looked up in the
					// new itinerary.
					String uiValue = inFormWidget.getUiValue();
					inFormWidget.setLovKey(new ItineraryLovKey(inCvGkey, "PRIMARY"));
					// keep the current POD1 if it is still offered by the new itinerary
					String lovValueExists = inFormWidget.getLov().findValue(UlcRequestContextFactory.currentUlcRequestContext(), uiValue);
					if (uiValue != null && lovValueExists != null) {
						inFormWidget.setValue(lovValueExists);
					}
				}
			});
		}
	}

	private void setPolLov(final Serializable inCvGkey, IMetafieldForm inForm) {
		IFormWidget polWidget = inForm.getFormWidget(UnitField.UNIT_RTG_POL);
		if (polWidget != null) {
			polWidget.accept(new AbstractFormWidgetVisitor() {
				public void visit(AbstractLovFormWidget inFormWidget) {
					// POL only switches to the itinerary LOV; unlike POD1, no attempt is made to
					// keep its current value.
					inFormWidget.setLovKey(new ItineraryLovKey(inCvGkey, "PRIMARY"));
				}
			});
		}
	}

	/**
	 * The user context is taken from the current ULC request on every call rather than stored in a
	 * field.
	 */
	final UserContext getUserContext() {
		return UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
	}
}
