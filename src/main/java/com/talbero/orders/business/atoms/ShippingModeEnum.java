package com.talbero.orders.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Shipping mode of a booking: PP is pier to pier, HH house to house.
 */
public class ShippingModeEnum extends AtomizedEnum {

    /**
     * PP and HH are the only instances. Their strings are the lookup keys for getEnum.
     */
    public static final ShippingModeEnum PP = new ShippingModeEnum("PP");
    public static final ShippingModeEnum HH = new ShippingModeEnum("HH");

    private ShippingModeEnum(String inName) {
        super(inName);
    }

    /**
     * @return the mode with this name, or null if there is none
     */
    public static ShippingModeEnum getEnum(String inName) {
        // The cast holds because the lookup is keyed by this class.
        return (ShippingModeEnum) getEnum(ShippingModeEnum.class, inName);
    }
}
