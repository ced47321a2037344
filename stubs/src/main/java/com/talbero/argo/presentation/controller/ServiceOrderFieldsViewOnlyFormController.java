/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.controller;

import com.talbero.argo.ArgoConfig;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.util.DisplayMode;

/**
 * The form of a service order (of a kind named by a setting value): its number is entered by the user unless the
 * settings say numbers are generated, and its billing party is required unless the settings make it optional.
 */
public class ServiceOrderFieldsViewOnlyFormController extends com.talbero.framework.presentation.ui.FormController {

    /** The number field is required when numbers are not generated. */
    protected void makeServiceOrderNbrFieldRequired(String inSettingValue, MetafieldId inNbrField) {
        ICarinaWidget widget = getFormWidget(inNbrField);
        if (widget != null && !isNbrGenerated()) {
            widget.setRequired(true);
        }
    }

    /** The billing party field is required unless the settings make it optional. */
    protected void makeServiceOrderBillingPartyFieldRequired(String inSettingValue, MetafieldId inBillingPartyField) {
        ICarinaWidget widget = getFormWidget(inBillingPartyField);
        if (widget != null && !ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD.isOn(getUserContext())) {
            widget.setRequired(true);
        }
    }

    /** The number field's usage: view only when numbers are generated. */
    protected FieldUsage makeServiceOrderNbrReadOnly(FieldUsage inField, String inSettingValue, MetafieldId inNbrField) {
        if (isNbrGenerated()) {
            OverriddenFieldUsage usage = new OverriddenFieldUsage(inField);
            usage.setDisplayMode(DisplayMode.VIEW_ONLY);
            return usage;
        }
        return inField;
    }

    private boolean isNbrGenerated() {
        return ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER.isOn(getUserContext());
    }

    private com.talbero.framework.portal.UserContext getUserContext() {
        return com.talbero.framework.presentation.FrameworkPresentationUtils.getUserContext();
    }
}
