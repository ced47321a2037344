/*
 * Fixes the reservation sub-type to the RAIL key through the base constructor, so cancelling
 * reservations sends that key; BEAN_ID holds the bean name.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;

public class RailOrderReserveEquipmentUiTableManager extends OrdersReserveEquipmentUiTableManager
{
    public static String BEAN_ID = "railOrderReserveEquipmentUiTableManager";

    public RailOrderReserveEquipmentUiTableManager()
    {
        super(EquipmentOrderSubTypeEnum.RAIL.getKey());
    }
}
