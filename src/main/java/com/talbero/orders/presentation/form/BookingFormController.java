/*
 * Booking form that starts with the execute button disabled. It registers a line listener for the
 * visit widget through the inherited helper, naming the carrier vehicle and facility field.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.orders.OrdersField;

public class BookingFormController extends EquipmentBaseOrderFormController implements IEqOrderLineAwareVisitFormController {

    @Override
    protected void configure() {
        super.configure();
        getButton(FrameworkUserActions.EXECUTE).setEnabled(false);
        createLineListenerForVisit(getFormWidget(OrdersField.EQO_LINE), getVisitWidget(), new MetafieldId[]{ArgoBizMetafield.CV_CARRIER_ID_VEHICLE_NAME_AND_FACILITY});

    }
}
