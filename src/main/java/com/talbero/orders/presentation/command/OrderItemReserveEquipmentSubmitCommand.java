package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A command for reserving equipment for order item.
 * <ul>
 * <li>{@link #submit(String, java.io.Serializable, com.talbero.framework.portal.FieldChanges)} will call an api to reserve equipment
 * for order item</li>
 * </ul>
 */
public class OrderItemReserveEquipmentSubmitCommand extends SubmitFormCommand {

  /**
   * The equipment booking gkey comes from the master form's "masterRefFieldValue" attribute, not
   * from the entity gkey argument.
   */
  @Override
  @NotNull
  public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
    Long eqboGkey = (Long) getAttribute("masterRefFieldValue");

    // Fails with a NullPointerException when the form has no RESERVE_EQUIPMENT change; the value
    // is passed through as a string.
    String eqObj = (String) inOutFieldChanges.getFieldChange(OrdersBizMetafield.RESERVE_EQUIPMENT).getNewValue();
    return OrdersDelegate.reserveEquipment(FrameworkPresentationUtils.getUserContext(), eqboGkey, eqObj);
  }

}
