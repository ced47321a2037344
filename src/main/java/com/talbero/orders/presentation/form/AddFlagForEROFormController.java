/*
 * Points the shared add-flag form at the EquipmentReceiveOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class AddFlagForEROFormController extends AddFlagForOrderFormController {
    @Override
    public void setEntityName() {
        setAttribute("entityname", "EquipmentReceiveOrder");
    }
}
