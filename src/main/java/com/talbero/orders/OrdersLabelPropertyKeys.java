/*
 * Holds label keys for the orders screens, each built by keyWithFormat from a key name and its
 * default text.
 */
package com.talbero.orders;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface OrdersLabelPropertyKeys {
    /**
     * Constant for lable
     */
    PropertyKey LABEL_EMPTY_SPACE = PropertyKeyFactory.keyWithFormat("LABEL_EMPTY_SPACE", " ");

    /**
     * The default text ends with a space that is part of the label.
     */
    PropertyKey LABEL_EQUIPMENT_DELIVERY_ORDERS = PropertyKeyFactory.keyWithFormat("LABEL_EQUIPMENT_DELIVERY_ORDERS", "Equipment Delivery Orders ");

}
