/*
 * Shared attribute-key strings used across the orders presentation layer.
 */
package com.talbero.orders.presentation.util;

public interface OrdersPresentationConstants {
	public static final String VISIT_FOR_ORDER = "visitForOrder";
    public static final String ORDER_SUB_TYPE = "orderSubType";
}
