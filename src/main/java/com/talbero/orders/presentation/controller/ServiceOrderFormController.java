/*
 * Form controller for a single service order that applies the same required and read-only rules as
 * the booking variant to the number and billing party fields. Its submit command defers to the
 * standard submission. When a submit reports a created key, it reads the stored order number for
 * that key and shows it in the number widget.
 */
package com.talbero.orders.presentation.controller;

import com.talbero.argo.presentation.controller.ServiceOrderFieldsViewOnlyFormController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class  ServiceOrderFormController extends ServiceOrderFieldsViewOnlyFormController {

    private final String _srvNbrSettingValue    =   "SERVICE_ORDER";
    private final String _billingPartySettingValue    =   "SERVICE_ORDER";

    protected void configure() {
         super.configure();
        makeServiceOrderNbrFieldRequired(_srvNbrSettingValue, OrdersField.SRVO_NBR);
        makeServiceOrderBillingPartyFieldRequired(_billingPartySettingValue, OrdersField.SRVO_BILLING_PARTY);
    }



    protected FieldUsage configureField(FieldUsage inField) {
        if (OrdersField.SRVO_NBR != null && OrdersField.SRVO_NBR.equals(inField.getMetafieldId())) {
            return makeServiceOrderNbrReadOnly(inField, _srvNbrSettingValue, OrdersField.SRVO_NBR);
        }
        return super.configureField(inField);
    }

    /**
     * Built with the form's own submit listener; the overriding submit only delegates to the
     * inherited one.
     */
    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this,createSubmitFormListener()){
            @Override
            public @NotNull BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                return super.submit(inEntityName, inEntityGkey, inOutFieldChanges);
            }

            public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
                // A null created key skips the refresh and leaves the number widget as entered.
                if (inOutBizResponse.getCreatedPrimaryKey() != null) {
                    ICarinaWidget serviceOrdNbrWidget = ServiceOrderFormController.this.getFormWidget(OrdersField.SRVO_NBR);
                    // Reads the number back from the stored ServiceOrder by the created key, not
                    // from the submitted changes, so the widget shows the persisted value.
                    Object serviceOrderNbr = FrameworkPresentationUtils.getEntityFieldValue("ServiceOrder", inOutBizResponse.getCreatedPrimaryKey(), OrdersField.SRVO_NBR);
                    if (serviceOrdNbrWidget != null) {
                        serviceOrdNbrWidget.setValue(serviceOrderNbr);
                    }
                }
            }
        };
    }

}
