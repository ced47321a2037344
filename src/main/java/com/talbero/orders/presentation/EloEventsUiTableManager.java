/*
 * Events table manager whose base entity is EquipmentLoadoutOrder, with all other behaviour
 * inherited from EventsViewUiTableManager.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.presentation.view.EventsViewUiTableManager;

public class EloEventsUiTableManager
        extends EventsViewUiTableManager {

    public String getBaseEntityName() {
        return "EquipmentLoadoutOrder";
    }
}
