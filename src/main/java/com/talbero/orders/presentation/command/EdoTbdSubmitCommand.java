/*
 * Generates TBD units for an equipment order from a form that holds a clone count and a TBDU_OB_CV
 * value, passing both with the order key to OrdersDelegate.generateTbdUnits.
 */
package com.talbero.orders.presentation.command;

import com.talbero.argo.ulc.server.application.controller.table.ArgoVariformUiCommandChildTableViewController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class EdoTbdSubmitCommand extends SubmitFormCommand {
    @Override
    @NotNull
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        // Take the order gkey from the parent table's master key if present, otherwise from the master ref field value
        Serializable eqboGkey = null;
        // Both branches yield the order key. The instanceof check is also false for null, which
        // falls through to masterRefFieldValue. The key is cast to Long below, so it must be a
        // Long or null.
        if (getAttribute("sourceTableController") instanceof ArgoVariformUiCommandChildTableViewController) {
            eqboGkey = ((ArgoVariformUiCommandChildTableViewController) getAttribute("sourceTableController")).getMasterPrimaryKey();
        } else {
            eqboGkey = (Serializable) getAttribute("masterRefFieldValue");
        }
        // Both field changes must be present with Long values, because each new value is unboxed
        // to a primitive long.
        long tbdCount = (Long) inOutFieldChanges.getFieldChange(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT).getNewValue();
        long tbdObCv = (Long) inOutFieldChanges.getFieldChange(InventoryField.TBDU_OB_CV).getNewValue();
        return OrdersDelegate.generateTbdUnits(FrameworkPresentationUtils.getUserContext(), (Long) eqboGkey, tbdCount, tbdObCv);
    }
}
