/*
 * Submits a reserve-equipment form in the same way as the EDO command. The parent key is read as a
 * Long from the "masterRefFieldValue" attribute and the equipment text from the reserve-equipment
 * field change. Both go to OrdersDelegate.reserveEquipment, whose BizResponse is returned
 * unchanged.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class RailOrderReserveEquipmentSubmitCommand extends SubmitFormCommand {

    @Override
    @NotNull
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        Long eqboGkey = (Long)getAttribute("masterRefFieldValue");
        String eqObj = (String)inOutFieldChanges.getFieldChange(OrdersBizMetafield.RESERVE_EQUIPMENT).getNewValue();
        return OrdersDelegate.reserveEquipment(FrameworkPresentationUtils.getUserContext(), eqboGkey, eqObj);
    }

}
