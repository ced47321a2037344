/*
 * Builds the export preadvise form view and wires its widgets to one another. After the inherited
 * view setup, it attaches listeners to the unit id, carrier mode, booking number, equipment type,
 * order item and line operator widgets, fills the port-of-loading and first discharge port fields,
 * and, when a user-context flag is on, makes the shipper and consignee lookups mixed case. The
 * non-private methods query OrdersDelegate and write the returned values into other widgets of the
 * same form. validateBookingNumber calls validateEquipType once a booking is found. Shared helpers
 * and the previous order id live on the owning command, reached through formCommand.showCommand.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.ulc.server.application.controller.form.AbstractShowUnitDigitsCommand;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;

import org.apache.commons.lang.StringUtils;

/**
 * View factory for the export preadvise form. It extends the unit-digits factory with a widget
 * factory, a layout strategy and the export-specific widget listeners.
 */
class ShowExportPreadviseCommand$1$2 extends AbstractShowUnitDigitsCommand.UnitDigitsCommand.UnitDigitsFormViewFactory {
    /**
     * Owning command, kept with its concrete type so showCommand's populate and disable helpers
     * can be reached from here.
     */
    final ShowExportPreadviseCommand$1 formCommand;

    ShowExportPreadviseCommand$1$2(ShowExportPreadviseCommand$1 inParent, Form inForm, FormAction inFormAction) {
        super(inParent, inForm, inFormAction);
        formCommand = inParent;
    }

    @Override
    protected void configureView(IMetafieldFormView inView) {
        // The inherited configuration runs first, so the listeners below are added on top of what
        // the parent already set on the form.
        super.configureView(inView);
        IMetafieldForm mfForm = inView.getForm();
        createUnitIdListener(mfForm);
        createCarrierModeListen(mfForm);
        createBookingNumberListener(mfForm);
        createEquipTypeListener(mfForm);
        createOrderItemTypeListener(mfForm);
        createLineOperatorListener(mfForm);
        createVesselVisitListener(mfForm);
        // The freight kind listener is created by the outer show command rather than here, so it
        // can be shared with its other helpers.
        formCommand.showCommand.createFreightKindListener(mfForm);
        RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        // The flag is read from the current request's user context each time a view is configured.
        // Both widgets are cast to LookupFormWidget, so those metafields must be backed by lookup
        // widgets whenever the flag is on.
        if (ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(requestContext.getUserContext())) {
            IFormWidget shipperWidget = mfForm.getFormWidget(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
            ((LookupFormWidget) shipperWidget).setCaseSensitivity(LetterCase.MIXED);
            IFormWidget consigneeWidget = mfForm.getFormWidget(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
            ((LookupFormWidget) consigneeWidget).setCaseSensitivity(LetterCase.MIXED);
        }
    }

    @Override
    protected IMetafieldFormView createView() {
        IMetafieldFormView mfFormView = super.createView();
        // The widget factory is added to the form the parent view already created, then the same
        // view is returned.
        mfFormView.getForm().addFormWidgetFactory(new ShowExportPreadviseCommand$1$2$1(this));
        return mfFormView;
    }

    protected ILayoutStrategy createLayout() {
        // A new layout strategy instance is returned on every call.
        return new ShowExportPreadviseCommand$1$2$2(this);
    }

    /**
     * Registers the value listeners of the unit id widget.
     */
    private void createUnitIdListener(IMetafieldForm inMFForm) {
        IFormWidget unitIdWidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
        unitIdWidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$3(this, true, true, inMFForm));
        // The unit id widget gets two listeners: the first is built with two true flags and the
        // form, and the second also receives the widget itself.
        unitIdWidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$4(this, inMFForm, unitIdWidget));
    }

    /**
     * Does nothing when the unit id is null. Otherwise it looks up a preadvised export unit by
     * that number, asking for the outer command's query fields. The active-unit warning is shown
     * but does not block population. Any other message is shown as a validation error and clears
     * unit id, equipment type and line operator. For example, an active-unit warning alone shows
     * the warning dialog and then copies the unit's fields into the form.
     */
    final void populatePreadvisedUnitInfo(IMetafieldForm inMFForm, IFormWidget inUnitIdWidget) {
        Object equipNbr = inUnitIdWidget.getValue();

        if (equipNbr != null) {
            BizResponse bizResponse = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getUserContext(), equipNbr.toString(),
                    formCommand.showCommand.getQueryFieldsToPopulateUnitInfo(), UnitCategoryEnum.EXPORT);
            // Check for warnings. If the warning is WARNING__ACTIVE_UNIT_EXISTS then show the warning dialog and continue
            if (bizResponse.containsMessage(OrdersPropertyKeys.WARNING__ACTIVE_UNIT_EXISTS)) {
                FrameworkPresentationUtils.displayMessagesIfNeeded(bizResponse, MessageLevel.INFO, null, FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING);
            }
            // This test lets the else branch run in two cases: when there are no messages, and
            // when the active-unit warning is among the messages.
            if (bizResponse.containsMessage() && !bizResponse.containsMessage(OrdersPropertyKeys.WARNING__ACTIVE_UNIT_EXISTS)) {
                ViewHelper.displayMessagesIfNeeded(bizResponse, MessageLevel.INFO, null, AllOtherFrameworkPropertyKeys.VALIDATION__ERROR);
                inUnitIdWidget.setValue(null);
                IFormWidget eqTypeWidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
                eqTypeWidget.setValue(null);
                IFormWidget lineWidget = inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
                lineWidget.setValue(null);

            } else {
                // A missing "Unit" value object leaves the form as it is.
                ValueObject unitVao = bizResponse.getValueObject("Unit");

                if (unitVao != null) {
                    formCommand.showCommand.populateByUnitFields(inMFForm, unitVao);
                }
            }
        }
    }

    private void createBookingNumberListener(IMetafieldForm inMFForm) {
        IFormWidget lineWidget = inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        // The booking number widget gets a focus listener on its underlying component and a value
        // listener that also receives the line operator widget.
        final IFormWidget eqoNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);

        eqoNbrWidget.getComponent().addFocusListener(new ShowExportPreadviseCommand$1$2$5(this, eqoNbrWidget, inMFForm));

        eqoNbrWidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$6(this, lineWidget, inMFForm, eqoNbrWidget));
    }

    /**
     * Looks up the booking by number and line operator; the widget values are cast to String and
     * Long. With no booking, a yes/no warning is shown only if the number is null or differs from
     * showCommand._previousOrderId, so entering the same not-found number again does not prompt
     * twice. With a booking, it fills the booking, validates the equipment type, and warns when
     * the booking spans several vessel visits.
     */
    final void validateBookingNumber(IMetafieldForm inMFForm) {
        IFormWidget eqoNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        String eqoNbr = (String) eqoNbrWidget.getValue();
        Long eqoLinekey = (Long) inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
        final IFormWidget sealNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_SEAL_NBR1);

        BizResponse response = OrdersDelegate.findEquipmentOrderByNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);
        final ValueObject vao = response.getValueObject("Booking");

        if (vao == null) {
            if (eqoNbr == null || !eqoNbr.equals(formCommand.showCommand._previousOrderId)) {
                OptionDialog.showWarning(
                        OrdersPropertyKeys.ERRKEY__EQONBR_WITH_LINE_NOT_FOUND,
                        OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_WITH_LINE,
                        ButtonTypes.YES_NO,
                        new ShowExportPreadviseCommand$1$2$7(this, eqoNbr, sealNbrWidget, eqoNbrWidget, inMFForm));
            }

        } else {
            //if the booking number exists for this line operator populate booking and fetch the equipment order items for the selected eq type
            formCommand.showCommand.populateBooking(inMFForm, vao);

            //validate equip type and populate equipment order items -- shared by booking nbr and equip type
            validateEquipType(inMFForm);

            // warns if the booking has multiple vessel visits
            response = OrdersDelegate.findAllVesselVisitsForBookingNbrAndLine(getUserContext(), eqoNbr, eqoLinekey);

            // The return value is cast to String[] and its length is read directly, so the
            // delegate is expected to return an array here, possibly empty.
            String[] vesselVisitIds = (String[]) response.getReturnValue();

            // The warning appears only for two or more visits. For example, visits V1 and V2 build
            // "V1;V2;", with a trailing separator after each id.
            if (vesselVisitIds.length > 1) {

                StringBuffer ids = new StringBuffer();

                for (int i = 0; i < vesselVisitIds.length; i++) {
                    String vesselVisitId = vesselVisitIds[i];

                    ids.append(vesselVisitId);
                    ids.append(";");
                }

                // The joined ids are passed as the single argument of the translated message
                // template.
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
     * Acts only when equipment type, line operator and a non-empty booking number are all set; an
     * empty string counts as no booking. It first fills the order items, then fetches the items
     * that can take this equipment type, including receive substitution.
     */
    final void validateEquipType(IMetafieldForm inMFForm) {
        IFormWidget eqtypwidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        Long equiptypkey = (Long) eqtypwidget.getValue();
        Long eqolinekey = (Long) inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR).getValue();
        IFormWidget eqoWidget = inMFForm.getFormWidget(UnitField.UNIT_DEPARTURE_ORDER_NBR);
        String eqoNbr = (String) eqoWidget.getValue();
        boolean eqoDefined = eqoNbr != null && !StringUtils.isEmpty(eqoNbr);
        final IFormWidget sealNbrWidget = inMFForm.getFormWidget(UnitField.UNIT_SEAL_NBR1);

        if (equiptypkey != null && eqolinekey != null && eqoDefined) {

            formCommand.showCommand.populateEquipmentOrderItems(equiptypkey, eqolinekey, eqoNbr, inMFForm);
            BizResponse response = OrdersDelegate.findEquipmentOrderItemForPreadviseWithReceiveSubstitutionByEquipType(getUserContext(), equiptypkey, eqoNbr, eqolinekey);
            QueryResult queryResult = response.getQueryResult();
            // Check for Warning message - If booking qty met at this point then warn user and return
            if (response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET)) {
                OptionDialog.showInformation(OrdersPropertyKeys.ERRKEY__CANNOT_PREADVISE_CONTAINER_BOOKING_QTY_MET, OrdersPropertyKeys.ERRKEY__PREADVISE_EXPORT_FAILED);
            } else {
                // The count picks the branch: 0 or less asks whether to create a new booking item,
                // exactly 1 copies that item's fields into the form, and 2 or more falls through
                // both branches without changes.
                int result = queryResult.getTotalResultCount();
                if (result <= 0) {
                    // allow the user to create a new equipment order item for the equip type
                    OptionDialog.showQuestion(
                            OrdersPropertyKeys.ERRKEY__CREATE_NEW_BOOKING_ITEM_FOR_EQUIP_TYPE,
                            OrdersPropertyKeys.ERRKEY__FAILED_SELECT_EQONBR_NO_ITEM,
                            ButtonTypes.YES_NO,
                            new ShowExportPreadviseCommand$1$2$8(this, sealNbrWidget, eqoWidget, inMFForm));
                } else if (result < 2) {
                    // The single matching item is read from the response under the
                    // "EquipmentOrderItem" key.
                    ValueObject vao = response.getValueObject("EquipmentOrderItem");
                    Object cmdy = vao.getFieldValue(OrdersField.EQOI_COMMODITY);

                    // A null commodity leaves the commodity widget's current value in place.
                    if (cmdy != null) {
                        IFormWidget cmdyWidget = inMFForm.getFormWidget(UnitField.UNIT_CMDTY);
                        cmdyWidget.setValue(cmdy);
                    }
                    // Disable the temperature set point if the booking item does not allow it to be changed.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, vao.getFieldValue(OrdersField.EQOI_TEMP_REQUIRED));

                    // The vent-required widget is disabled according to the item's vent-required
                    // value, in the same way as the other reefer settings.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED, vao.getFieldValue(OrdersField.EQOI_VENT_REQUIRED));

                    // Disable the unit of vent if the booking item does not allow it to be changed.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_VENT_UNIT, vao.getFieldValue(OrdersField.EQOI_VENT_UNIT));
                    // Disable the humidity percentage if the booking item does not allow it to be changed.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT, vao.getFieldValue(OrdersField.EQOI_HUMIDITY_REQUIRED));
                    // Disable the O2 percentage if the booking item does not allow it to be changed.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_O2_PCT, vao.getFieldValue(OrdersField.EQOI_O2_REQUIRED));
                    // Disable the CO2 percentage if the booking item does not allow it to be changed.
                    formCommand.showCommand.disableWidgets(inMFForm, UnitField.UNIT_GDS_RFREQ_CO2_PCT, vao.getFieldValue(OrdersField.EQOI_CO2_REQUIRED));


                    IFormWidget hazards = inMFForm.getFormWidget(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
                    // Hazards are copied without a null check, so an item with no hazards clears
                    // the unit's hazard list.
                    hazards.setValue(vao.getFieldValue(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO));

                    // Copy the OOG dimensions of the booking item to the unit.
                    Object oogBack = vao.getFieldValue(OrdersField.EQOI_OOG_BACK_CM);
                    Object oogFront = vao.getFieldValue(OrdersField.EQOI_OOG_FRONT_CM);
                    Object oogRight = vao.getFieldValue(OrdersField.EQOI_OOG_RIGHT_CM);
                    Object oogLeft = vao.getFieldValue(OrdersField.EQOI_OOG_LEFT_CM);
                    Object oogTop = vao.getFieldValue(OrdersField.EQOI_OOG_TOP_CM);

                    // Unlike the commodity, the OOG values are set even when null, so an item
                    // without dimensions clears any dimensions already entered.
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

    private void createEquipTypeListener(final IMetafieldForm inMFForm) {
        final IFormWidget eqtypWidget = inMFForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
        // The equipment type listener gets the widget and the form so it can read the new type and
        // update dependent widgets.
        eqtypWidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$9(this, eqtypWidget, inMFForm));
    }

    private void createOrderItemTypeListener(final IMetafieldForm inMFForm) {
        final IFormWidget orderItemWidget = inMFForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);

        // The order item listener is built with the form and the order item widget.
        orderItemWidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$10(this, inMFForm, orderItemWidget));
    }

    private void createLineOperatorListener(final IMetafieldForm inMFForm) {
        IFormWidget linewidget = inMFForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
        // The line operator listener receives only the form.
        linewidget.addFormValueListener(new ShowExportPreadviseCommand$1$2$11(this, inMFForm));

    }

    private void createCarrierModeListen(IMetafieldForm inForm) {
        IFormWidget widget = inForm.getFormWidget(InventoryBizMetafield.PREADV_CARRIER_MODE);
        // The carrier mode listener gets the form and the carrier mode widget.
        widget.addFormValueListener(new ShowExportPreadviseCommand$1$2$12(this, inForm, widget));
    }

    private void createVesselVisitListener(IMetafieldForm inMFForm) {
        // No listener is added here; the port-of-loading and first discharge port fields are
        // filled once, when the view is configured.
        formCommand.showCommand.populatePol(inMFForm);
        formCommand.showCommand.populatePod1(inMFForm);
    }

    protected UserContext getUserContext() {
        // The user context is taken from the current ULC request on every call rather than being
        // cached.
        return UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
    }
}
