/*
 * Serves as the abstract base for order record-event forms. It finds the order gkeys in the
 * "source" attribute or, failing that, on a parent command up to two levels up. It publishes them
 * with the subclass's entity name as form attributes. Initialisation fails when no gkeys are
 * found.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.attributes.IAttributeHolder;
import com.talbero.services.presentation.controller.RecordEventFormController;

import java.io.Serializable;
import java.util.List;

public abstract class OrderRecordEventFormController extends RecordEventFormController {

    public boolean initForm() {
        List<Serializable> orderGkeys = getOrderGkeys();
        setAttribute("baseEntityName", getBaseEntityName());
        // An empty array is stored when no gkeys are found, so the attribute is never null.
        setAttribute("baseEntityGkey", ((orderGkeys != null) ? orderGkeys.toArray(new Serializable[orderGkeys.size()]) : new Serializable[0]));
        // Through short-circuiting, super.initForm runs only when at least one gkey exists;
        // otherwise the result is false.
        return ((orderGkeys != null) && !orderGkeys.isEmpty() && super.initForm());
    }

    public abstract String getBaseEntityName();

    private List<Serializable> getOrderGkeys() {
        List<Serializable> orderGkeys = (List<Serializable>) getAttribute("source");

        // The parent's "source" is used only when the local list is null, empty or starts with
        // null. Whatever the parent holds is returned as is, even if it is empty.
        if (orderGkeys == null || orderGkeys.isEmpty() || orderGkeys.get(0) == null) {
            // it could have been set on the parent command
            Object parent = getAttribute("parent");
            if (parent instanceof VariformUiCommand) {
                VariformUiCommand parentCmd = (VariformUiCommand) parent;
                return (List<Serializable>) parentCmd.getAttribute("source");
            } else if (parent instanceof IAttributeHolder) {
                // check one level further up
                Object parentParent = ((IAttributeHolder) parent).getAttribute("parent");
                if (parentParent instanceof VariformUiCommand) {
                    VariformUiCommand parentCmd = (VariformUiCommand) parentParent;
                    return (List<Serializable>) parentCmd.getAttribute("source");
                }
            }
        }
        return orderGkeys;
    }
}
