package com.talbero.orders.presentation.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.ui.ICarinaWidget;

public class RailOrderFormController extends BookingFormController {
    /**
     * Left empty so rail orders get no line listener for the visit, unlike the inherited booking
     * behaviour.
     */
    @Override
    public void createLineListenerForVisit(ICarinaWidget inLineWidget, ICarinaWidget inVisitWidget, MetafieldId[] inDesiredFields) {
        // rail orders add no line listener for the visit
    }
}
