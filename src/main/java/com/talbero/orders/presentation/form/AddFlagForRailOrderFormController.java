/*
 * Points the shared add-flag form at the RailOrder entity name.
 */
package com.talbero.orders.presentation.form;

public class AddFlagForRailOrderFormController extends AddFlagForOrderFormController {
    @Override
    public void setEntityName() {
        setAttribute("entityname", "RailOrder");
    }
}
