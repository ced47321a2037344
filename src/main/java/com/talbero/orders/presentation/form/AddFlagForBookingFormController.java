/*
 * Points the shared add-flag form at the Booking entity name.
 */
package com.talbero.orders.presentation.form;

public class AddFlagForBookingFormController extends AddFlagForOrderFormController {
    @Override
    public void setEntityName() {
        setAttribute("entityname", "Booking");
    }
}
