/*
 * Declares message keys for the orders screens. Each constant ties a lookup name, spelled like the
 * constant itself, to an English text through PropertyKeyFactory.keyWithFormat. The texts cover
 * the reserved equipment table title, failures when reserving or preadvising equipment, and
 * prompts plus outcome labels for cancelling reservations or preadvises and for deleting a booking
 * or an equipment delivery order with its items. As interface fields the constants are implicitly
 * public static final and are built once, when the interface is initialized.
 */
package com.talbero.orders;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface OrdersUiPropertyKeys {

    PropertyKey RESERVED_EQUIP_TABLE_TITLE = PropertyKeyFactory.keyWithFormat("RESERVED_EQUIP_TABLE_TITLE", "Reserved Equipment");
    /**
     * The text is a single space, so a label using this key shows blank rather than empty.
     */
    PropertyKey LABEL_EMPTY_SPACE = PropertyKeyFactory.keyWithFormat("LABEL_EMPTY_SPACE", " ");
    PropertyKey LABEL_EQUIPMENT_DELIVERY_ORDERS = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_DELIVERY_ORDERS", "Equipment Delivery Orders ");

    /**
     * The text ends in a colon, so it reads as a heading for whatever reasons are shown after it.
     */
    PropertyKey ERROR__CANNOT_RESERVE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("ERROR__CANNOT_RESERVE_EQUIPMENT", "Equipment Cannot be Reserved for the following reasons:");

    PropertyKey LABEL_RESERVE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_RESERVE_EQUIPMENT", "Reserve Equipment Failed");

    PropertyKey LABEL_PREADVISE_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_PREADVISE_EQUIPMENT", "Preadvise Equipment Failed");

    /**
     * Question text for cancelling a reservation; LABEL_CONFIRM_CANCEL_RESERVATION and
     * LABEL_CANCEL_CANCEL_RESERVATION further down hold the texts that go with it.
     */
    PropertyKey CONFIRM_CANCEL_RESERVATION = PropertyKeyFactory.keyWithFormat("CONFIRM_CANCEL_RESERVATION",
            "Are you sure you want to cancel the reservation for the equipments?");
    PropertyKey CONFIRM_CANCEL_PREADVISE = PropertyKeyFactory.keyWithFormat("CONFIRM_CANCEL_PREADVISE",
            "Are you sure you want to cancel the preadvise for the equipments?");
    
    /**
     * Deletion prompt for a booking with its items; the two LABEL_ keys right after it hold the
     * texts used alongside this question.
     */
    PropertyKey CONFIRM_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("CONFIRM_DELETE_BOOKING_AND_ITEMS",
            "Do you really want to delete this Booking and all it's items and details?");

    PropertyKey LABEL_CANCEL_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CANCEL_DELETE_BOOKING_AND_ITEMS",
            "Delete Booking Details");
    PropertyKey LABEL_CONFIRM_DELETE_BOOKING_AND_ITEMS = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_BOOKING_AND_ITEMS",
            "Booking Deletion Operation Cancelled");
    
    /**
     * Same deletion prompt as for a booking, worded for an EquipmentDeliveryOrder, with its two
     * LABEL_ keys following.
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
