/*
 * Declares message keys for the orders client screens, each binding a lookup name equal to the
 * constant name to an English text via PropertyKeyFactory.keyWithFormat. The keys span the
 * reserved equipment table title, reserve and preadvise failures, confirm prompts for cancelling
 * reservations and preadvises, and prompts and outcome labels for deleting a booking or an
 * equipment delivery order with all its items. Being interface fields, the constants are
 * implicitly public static final and are created once, when the interface is initialized.
 */
package com.talbero.orders;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface OrdersUlcPropertyKeys {

    PropertyKey RESERVED_EQUIP_TABLE_TITLE = PropertyKeyFactory.keyWithFormat("RESERVED_EQUIP_TABLE_TITLE", "Reserved Equipment");
    /**
     * One space as the text, giving a label that renders blank while still holding a key.
     */
    PropertyKey LABEL_EMPTY_SPACE = PropertyKeyFactory.keyWithFormat("LABEL_EMPTY_SPACE", " ");
    /**
     * The text keeps a trailing space, which stays in anything built from it.
     */
    PropertyKey LABEL_EQUIPMENT_DELIVERY_ORDERS = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_DELIVERY_ORDERS", "Equipment Delivery Orders ");

    /**
     * Ends with a colon, so the text works as a lead-in to reasons listed after it.
     */
    PropertyKey ERROR__CANNOT_RESERVE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("ERROR__CANNOT_RESERVE_EQUIPMENT", "Equipment Cannot be Reserved for the following reasons:");

    PropertyKey LABEL_RESERVE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_RESERVE_EQUIPMENT", "Reserve Equipment Failed");

    PropertyKey LABEL_PREADVISE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_PREADVISE_EQUIPMENT", "Preadvise Equipment Failed");

    /**
     * Prompt for cancelling a reservation; its matching labels are
     * LABEL_CONFIRM_CANCEL_RESERVATION and LABEL_CANCEL_CANCEL_RESERVATION near the end.
     */
    PropertyKey CONFIRM_CANCEL_RESERVATION = PropertyKeyFactory.keyWithFormat("CONFIRM_CANCEL_RESERVATION",
            "Are you sure you want to cancel the reservation for the equipments?");
    PropertyKey CONFIRM_CANCEL_PREADVISE = PropertyKeyFactory.keyWithFormat("CONFIRM_CANCEL_PREADVISE",
            "Are you sure you want to cancel the preadvise for the equipments?");
    
    /**
     * Booking deletion question, followed by the two LABEL_ keys used with it.
     */
    PropertyKey CONFIRM_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("CONFIRM_DELETE_BOOKING_AND_ITEMS",
            "Do you really want to delete this Booking and all it's items and details?");

    PropertyKey LABEL_CANCEL_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CANCEL_DELETE_BOOKING_AND_ITEMS",
            "Delete Booking Details");
    PropertyKey LABEL_CONFIRM_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_BOOKING_AND_ITEMS",
            "Booking Deletion Operation Cancelled");
    
    /**
     * EquipmentDeliveryOrder deletion question, followed by its two LABEL_ keys.
     */
    PropertyKey CONFIRM_DELETE_EDO_AND_ITEMS = PropertyKeyFactory.keyWithFormat("CONFIRM_DELETE_EDO_AND_ITEMS",
            "Do you really want to delete this EquipmentDeliveryOrder and all it's items and details?");

    PropertyKey LABEL_CONFIRM_DELETE_EDO_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_EDO_AND_ITEMS",
            "Delete EquipmentDeliveryOrder Details");
    PropertyKey LABEL_CANCEL_DELETE_EDO_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CANCEL_DELETE_EDO_AND_ITEMS",
            "EquipmentDeliveryOrder Deletion Operation Cancelled");

	PropertyKey LABEL_CONFIRM_CANCEL_RESERVATION = PropertyKeyFactory.keyWithFormat(
			"LABEL_CONFIRM_CANCEL_RESERVATION", "Cancel Reservation");
	PropertyKey LABEL_CONFIRM_CANCEL_PREADVISE = PropertyKeyFactory.keyWithFormat(
			"LABEL_CONFIRM_CANCEL_PREADVISE","Cancel Preadvise");
	PropertyKey LABEL_CANCEL_CANCEL_RESERVATION = PropertyKeyFactory.keyWithFormat(
			"LABEL_CANCEL_CANCEL_RESERVATION","No cancellation of reservation done");
	PropertyKey LABEL_CANCEL_CANCEL_PREADVISE = PropertyKeyFactory.keyWithFormat("LABEL_CANCEL_CANCEL_PREADVISE",
			"No cancellation of Preadvise done");
}
