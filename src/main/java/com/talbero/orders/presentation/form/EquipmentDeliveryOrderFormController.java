/*
 * Delivery order form that customises the business unit widgets and presets the complex, without
 * the category listeners of the base equipment order form. Its submit command branches on the
 * entity gkey. A null gkey means a new order, which goes to the orders delegate with the collected
 * field changes. An existing order falls through to the framework's default submit.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class EquipmentDeliveryOrderFormController extends FormController
        implements IEqOrderShipperAgentTruckerAwareFormController, IEqOrderComplexAwareFormController {

    @Override
    protected void configure() {
        super.configure();
        customizeBizUnitWidgets(getFormWidgets());
        setDefaultComplexValue(getFormWidget(OrdersField.EQO_COMPLEX));
    }

    // new orders are created through OrdersDelegate.createEdo; existing ones use the default submit
    @Override public ISubmitFormCommand getCreateUpdateDataCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            @NotNull
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                if (inEntityGkey == null) {
                    // The delegate's BizResponse is returned directly as the submit result.
                    return OrdersDelegate.createEdo(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
                }
                return super.submit(inEntityName, inEntityGkey, inOutFieldChanges);
            }
        };
    }


}
