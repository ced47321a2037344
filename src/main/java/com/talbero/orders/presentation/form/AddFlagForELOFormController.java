/*
 * Points the shared add-flag form at the EquipmentLoadoutOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class AddFlagForELOFormController extends AddFlagForOrderFormController {
    @Override
    public void setEntityName() {
        setAttribute("entityname", "EquipmentLoadoutOrder");
    }
}
