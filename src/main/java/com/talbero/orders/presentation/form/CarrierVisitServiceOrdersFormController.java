/*
 * Runs the form for a carrier visit service order on top of the view-only service order
 * controller. On configure it adds a carrier visit listener that copies the visit details' ETA and
 * ETD into the start and completion dates. For vessel visits, the same listener points the order
 * line LOV at that visit's lines. Number and billing party are then made required through
 * superclass helpers using a setting value. After a save that reports a created key, the stored
 * service order number is read back into the form. Status is forced view-only.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.presentation.controller.ServiceOrderFieldsViewOnlyFormController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.orders.OrdersField;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class CarrierVisitServiceOrdersFormController extends ServiceOrderFieldsViewOnlyFormController {

    /**
     * Both fields hold the same setting value. It is passed to the superclass helpers that decide
     * whether the number and billing party are required, and whether the number is read only.
     */
    private final String _srvNbrSettingValue = "CARRIER_VISIT_SERVICE_ORDER";
    private final String _billingPartySettingValue = "CARRIER_VISIT_SERVICE_ORDER";
    @Override
    protected void configure() {
        super.configure();
        createCarrierVisitListener();
        // The required checks run after the listener is attached and after superclass setup.
        makeServiceOrderNbrFieldRequired(_srvNbrSettingValue, OrdersField.SRVO_NBR);
        makeServiceOrderBillingPartyFieldRequired(_billingPartySettingValue, OrdersField.SRVO_BILLING_PARTY);
    }



    protected SubmitFormCommand createSubmitFormCommand() {

        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @NotNull
            @Override
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {


                // submit only delegates to the superclass; the added behavior is in doAfterSubmit.
                BizResponse bizResponse = super.submit(inEntityName, inEntityGkey, inOutFieldChanges);
              return bizResponse;
            }

            @Override
            public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
                // The number is refreshed only when the response reports a created primary key.
                // The value is read from the stored entity, not from the form.
                if (inOutBizResponse.getCreatedPrimaryKey() != null){
                    final ICarinaWidget serviceOrdNbrWidget = CarrierVisitServiceOrdersFormController.this.getFormWidget(OrdersField.SRVO_NBR);
                    Object serviceOrderNbr = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceOrder", inOutBizResponse.getCreatedPrimaryKey(), OrdersField.SRVO_NBR);
                    if(serviceOrdNbrWidget != null){
                        serviceOrdNbrWidget.setValue(serviceOrderNbr);
                    }
                }
            }
        };
    }

    /**
     * Method used to create the listener for carrier visit
     */
    private void createCarrierVisitListener() {
        final ICarinaWidget cvWidget = getFormWidget(OrdersField.CVSO_CARRIER_VISIT);
        if (cvWidget != null) {
            cvWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    // A cleared visit does nothing. Otherwise the visit's details key is looked
                    // up, and its ETA and ETD fill the start and completion dates, each only if
                    // its widget exists.
                    if (cvWidget.getValue() != null) {
                        Object cvd = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Long) cvWidget.getValue(), ArgoField.CV_CVD);
                        if (cvd != null) {
                            Object eta = FrameworkPresentationUtils.getEntityFieldValue("VisitDetails", (Long) cvd, ArgoField.CVD_E_T_A);
                            Object etd = FrameworkPresentationUtils.getEntityFieldValue("VisitDetails", (Long) cvd, ArgoField.CVD_E_T_D);
                            final ICarinaWidget startDate = getFormWidget(OrdersField.SRVO_START_DATE);
                            final ICarinaWidget complDate = getFormWidget(OrdersField.SRVO_COMPLETION_DATE);
                            if (startDate != null) {
                                startDate.setValue(eta);
                            }
                            if (complDate != null) {
                                complDate.setValue(etd);
                            }
                        }

                        // The details record's own carrier visit is read to get the carrier mode.
                        // Only VESSEL mode updates the order line list, passing the details key as
                        // the vessel visit key.
                        Object cvdCv = FrameworkPresentationUtils.getEntityFieldValue("VisitDetails", (Long) cvd, ArgoField.CVD_CV);
                        Object carrierMode = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Long) cvdCv, ArgoField.CV_CARRIER_MODE);
                        if(LocTypeEnum.VESSEL.equals(carrierMode)){
                            populateOrderLines((Long) cvd);
                        }

                    }
                }
            });
        }
    }

    /**
     * Populates the order line LOV with the lines of the given vessel visit
     * @param inVvdGkey
     */
    private void populateOrderLines(Long inVvdGkey){
        final ICarinaWidget cvsoLineWidget = getFormWidget(OrdersGuiMetafield.SRVO_LINE);
        // Widgets that are missing or are not LOV widgets are left unchanged.
        if((cvsoLineWidget != null) &&  cvsoLineWidget instanceof ICarinaLovWidget){
            final ParentDependentLovKey parentDependentLovKey = new ParentDependentLovKey("vesselLov.vvdLines", inVvdGkey);
            ((ICarinaLovWidget)cvsoLineWidget).setLovKey(parentDependentLovKey);
        }
    }


    @Override
    protected FieldUsage configureField(FieldUsage inField) {
        // Status is checked first, so it never reaches the number branch or the superclass.
        if (OrdersField.SRVO_STATUS.equals(inField.getMetafieldId())) {
            OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
            override.setDisplayMode(DisplayMode.VIEW_ONLY);
            return override;
        }
        if (OrdersField.SRVO_NBR != null && OrdersField.SRVO_NBR.equals(inField.getMetafieldId())) {
            // The number field's usage is decided by makeServiceOrderNbrReadOnly with this form's
            // setting value; every other field keeps the superclass usage.
            return makeServiceOrderNbrReadOnly(inField, _srvNbrSettingValue, OrdersField.SRVO_NBR);
        } else{
            return super.configureField(inField);
        }
    }



}
