/*
 * Binds the generic EnumUserType mapping to EquipmentOrderDispatchReservedEnum by passing that
 * enum class to the base constructor, which does all conversion work.
 */
package com.talbero.orders.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;

public class UserTypeEquipmentOrderDispatchReservedEnum extends EnumUserType {

    public UserTypeEquipmentOrderDispatchReservedEnum() {
        super(EquipmentOrderDispatchReservedEnum.class);
    }
}
