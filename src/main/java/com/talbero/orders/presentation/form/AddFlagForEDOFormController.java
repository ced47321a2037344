/*
 * Points the shared add-flag form at the EquipmentDeliveryOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class AddFlagForEDOFormController extends AddFlagForOrderFormController {
    @Override
    public void setEntityName() {
        setAttribute("entityname", "EquipmentDeliveryOrder");
    }
}
