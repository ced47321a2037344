/*
 * Runs the form for a service on a carrier visit service order. On configure it reads the parent
 * order's carrier visit mode through the master reference, and limits the event type LOV to the
 * service types for that mode. The service status is shown view-only.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

import java.io.Serializable;

public class CarrierVisitSrvOrdServicesFormController extends FormController {

    @Override
    protected void configure() {
        super.configure();
        Serializable parentGkey = (Serializable) getAttribute("masterRefFieldValue");
        // The mode is read from the stored parent order, not from this form.
        LocTypeEnum carrierMode = (LocTypeEnum) FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceOrder", parentGkey, ServiceOrderField.CVSO_CARRIER_VISIT_MODE);
        ICarinaLovWidget eventLov = (ICarinaLovWidget) getFormWidget(OrdersField.CVSRVTYP_EVENT_TYPE);
        // The LOV keeps its configured key when the widget is absent or the parent has no mode.
        if(eventLov != null && carrierMode != null){
            eventLov.setLovKey(new ParentDependentLovKey("ordersLov.cvsoServiceTypes", carrierMode));
        }

    }
    @Override
    protected FieldUsage configureField(FieldUsage inField) {
        // Only the status field is overridden to view-only; all other fields keep the superclass
        // usage.
        if (OrdersField.CVSRVTYP_STATUS.equals(inField.getMetafieldId())) {
            OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
            override.setDisplayMode(DisplayMode.VIEW_ONLY);
            return override;
        } else{
            return super.configureField(inField);
        }
    }

}
