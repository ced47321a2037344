package com.talbero.orders.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Priority the equipment reserved for an order takes when the order's equipment is dispatched.
 */
public class EquipmentOrderDispatchReservedEnum extends AtomizedEnum {

    /**
     * FIRST is the only value. getEnum returns null for any other name.
     */
    public static final EquipmentOrderDispatchReservedEnum FIRST = new EquipmentOrderDispatchReservedEnum("FIRST");

    private EquipmentOrderDispatchReservedEnum(String inName) {
        super(inName);
    }

    /**
     * @return the priority with this name, or null if there is none
     */
    public static EquipmentOrderDispatchReservedEnum getEnum(String inName) {
        // The cast holds because the lookup is keyed by this class.
        return (EquipmentOrderDispatchReservedEnum) getEnum(EquipmentOrderDispatchReservedEnum.class, inName);
    }
}
