/*
 * Saves an equipment order item together with its hazards: it creates the item when there is no
 * gkey yet and updates it otherwise. Before saving, it may copy the owning order's gkey into the
 * field changes, taking it from a command two levels up.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.util.attributes.IAttributeHolder;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrderItemSubmitCommand extends SubmitFormCommand {

  @Override
  @NotNull
  public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
    // See if we can pick up the order reference from the parent's parent command.
    Object parent = getAttribute("parent");
    // Walks up to the parent and then to the parent's parent. Only when that grandparent is a
    // variform command is its first source gkey written as the item's order, replacing any value
    // already in the changes.
    if (parent != null && parent instanceof IAttributeHolder) {
      Object parentParent = ((IAttributeHolder) parent).getAttribute("parent");
      if (parentParent instanceof VariformUiCommand) {
        VariformUiCommand eventsCommand = (VariformUiCommand) parentParent;
        List<Serializable> gkeys = (List<Serializable>) eventsCommand.getAttribute("source");
        inOutFieldChanges.setFieldChange(InventoryField.EQBOI_ORDER, gkeys.get(0));
      }
    }
    // A null gkey marks a new record, so the create call passes null as the entity gkey.
    if (inEntityGkey == null) {
      return OrdersDelegate.createEqoiWithHazards(FrameworkPresentationUtils.getUserContext(), null, inOutFieldChanges);
    }
    return OrdersDelegate.updateEqoiWithHazards(FrameworkPresentationUtils.getUserContext(), inEntityGkey, inOutFieldChanges);
  }

}
