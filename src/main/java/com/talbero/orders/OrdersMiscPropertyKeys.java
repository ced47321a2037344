package com.talbero.orders;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Every key pairs a lookup name with a default English text used when no translation exists.
 */
public interface OrdersMiscPropertyKeys {


    /**
     * Equipment Orders list Title
     */
    PropertyKey LABEL_ORDERS_LIST_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_ORDERS_LIST_TITLE", "Equipment Orders");
    /**
     * Button to split a Booking
     */
    PropertyKey LABEL_BUTTON_SPLIT_BOOKING = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_SPLIT_BOOKING", "Split Order");
    /**
     * Button to Add an Order
     */
    PropertyKey LABEL_BUTTON_ADD_ORDER = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_ADD_ORDER", "Add Order");
    /**
     * Confirmation Message to Delete an Order
     */
    PropertyKey LABEL_CONFIRM_DELETE_ORDER_MESSAGE = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_ORDER_MESSAGE", "You are about to delete the selected order. This process cannot be undone. Would you like to continue? ");
    /**
     * Button to view Routing Report for order
     */
    PropertyKey LABEL_BUTTON_ROUTING_REPORT = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_ROUTING_REPORT", "Routing Report");
    /**
     * Split Order Button Title
     */
    PropertyKey LABEL_BUTTON_SPLIT_ORDER = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_SPLIT_ORDER", "Split Order");
    /**
     * Title Label for Split Order Window
     */
    PropertyKey LABEL_SPLIT_ORDER_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_SPLIT_ORDER_TITLE", "Split Order");
    /**
     * Title for Order details before splitting Order
     */
    PropertyKey LABEL_ORDER_BEFORE_SPLIT_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_ORDER_BEFORE_SPLIT_TITLE", "Current Order Details");
    /**
     * Title for order details after splitting Order
     */
    PropertyKey LABEL_ORDER_AFTER_SPLIT_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_ORDER_AFTER_SPLIT_TITLE", "New Order Details");
    /**
     * Title for containers assigned to Order
     */
    PropertyKey LABEL_CONTAINERS_ASSIGNED_TO_ORDER_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_CONTAINERS_ASSIGNED_TO_ORDER_TITLE", "Containers assigned to the Order");
    /**
     * Title Label for Booking Details
     */
    PropertyKey LABEL_BOOKING_DETAILS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_BOOKING_DETAILS_TITLE", "Booking Details");
    /**
     * Title Label for EDO Details
     */
    PropertyKey LABEL_EDO_DETAILS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_EDO_DETAILS_TITLE", "Equipment Delivery Order Details");
    /**
     * Title Label for ERO Details
     */
    PropertyKey LABEL_ERO_DETAILS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_ERO_DETAILS_TITLE", "Equipment Receive Order Details");
    /**
     * Title Label for ELO Details
     */
    PropertyKey LABEL_ELO_DETAILS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_ELO_DETAILS_TITLE", "Equipment Load Out Order Details");
    /**
     * Title Label for Rail Order Details
     */
    PropertyKey LABEL_RAILORDER_DETAILS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_RAILORDER_DETAILS_TITLE", "Rail Order Details");
    /**
     * Title Label for order Header details
     */
    PropertyKey LABEL_EQUIPMENT_ORDER_HEADER_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_ORDER_HEADER_TITLE", "Equipment Order Header");
    /**
     * Title Label for order item header details
     */
    PropertyKey LABEL_EQUIPMENT_ORDER_ITEM_HEADER_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_ORDER_ITEM_HEADER_TITLE", "Equipment Order Item Header");
    /**
     * Order item details Label
     */
    PropertyKey LABEL_EQUIPMENT_ORDER_ITEM_FORM_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_ORDER_ITEM_FORM_TITLE", "Equipment Order Item Details");
    /**
     * Order items Label
     */
    PropertyKey LABEL_EQUIPMENT_ORDER_ITEMS_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_ORDER_ITEMS_TITLE", "Equipment Order Items");
    /**
     * Button Add equipment request
     */
    PropertyKey LABEL_BUTTON_ADD_EQUIPMENT_TYPE = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_ADD_EQUIPMENT_TYPE", "Add Equipment Type");
    /**
     * Confirmation Message to Delete an equipment request
     */
    PropertyKey LABEL_CONFIRM_DELETE_EQUIPMENT_TYPE_MESSAGE = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_EQUIPMENT_TYPE_MESSAGE", "You are about to delete the selected equipment type. This process cannot be undone. Would you like to continue? ");
    /**
     * Preadvise equipment list subpanel title
     */
    PropertyKey LABEL_PREADV_LIST_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_PREADV_LIST_TITLE", "Pre-advised Equipment List");
    /**
     * Button Pre-Advise equipment
     */
    PropertyKey LABEL_BUTTON_PREADV_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_PREADV_EQUIPMENT", "Pre-advise equipment");
    /**
     * Confirmation Message to Delete a Preadvise equipment
     */
    PropertyKey LABEL_CONFIRM_DELETE_PREADV_EQUIPMENT_MESSAGE = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_PREADV_EQUIPMENT_MESSAGE", "You are about to delete a pre-advised equipment. This process cannot be undone. Would you like to continue? ");
    /**
     * Reserved equipment list subpanel title
     */
    PropertyKey LABEL_RESERV_LIST_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_RESERV_LIST_TITLE", "Reserved Equipment List");
    /**
     * Reserve Equipment Title
     */
    PropertyKey LABEL_RESERVE_EQUIPMENT_TITLE = PropertyKeyFactory.keyWithFormat("LABEL_RESERVE_EQUIPMENT_TITLE", "Equipment Reservation");
    /**
     * Button Reserve equipment
     */
    PropertyKey LABEL_BUTTON_RESERV_EQUIPMENT = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_RESERV_EQUIPMENT", "Reserve equipment");
    /**
     * Confirmation Message to Delete a Reserved equipment
     */
    PropertyKey LABEL_CONFIRM_DELETE_RESERV_EQUIPMENT_MESSAGE = PropertyKeyFactory.keyWithFormat("LABEL_CONFIRM_DELETE_RESERV_EQUIPMENT_MESSAGE", "You are about to delete a reserved equipment. This process cannot be undone. Would you like to continue? ");
    /**
     * Button Save
     */
    PropertyKey LABEL_BUTTON_SAVE = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_SAVE", "Save");
    /**
     * Button Save and Add Another
     */
    PropertyKey LABEL_BUTTON_SAVE_AND_ADD_ANOTHER = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_SAVE_AND_ADD_ANOTHER", "Save and Add Another");
    /**
     * Button Cancel
     */
    PropertyKey LABEL_BUTTON_CANCEL = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_CANCEL", "Cancel");
    /**
     * Button Apply
     */
    PropertyKey LABEL_BUTTON_APPLY = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_APPLY", "Apply");
    /**
     * Button Select All
     */
    PropertyKey LABEL_BUTTON_SELECT_ALL = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_SELECT_ALL", "Select All");
    /**
     * Button Deselect All
     */
    PropertyKey LABEL_BUTTON_DESELECT_ALL = PropertyKeyFactory.keyWithFormat("LABEL_BUTTON_DESELECT_ALL", "Deselect All");


}
