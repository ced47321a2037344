/*
 * Record-event form whose base entity name is fixed to Booking.
 */
package com.talbero.orders.presentation.form;

public class  BookingRecordEventFormController extends OrderRecordEventFormController {

    public String getBaseEntityName() {
        return "Booking";
    }
}
