package com.talbero.orders.presentation;

import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

/**
 * Table manager for cargo service orders.
 */
public class CargoServiceOrderUiManager extends DefaultSharedUiTableManager {

    /**
      * This function is to include the children orders to view
     */
    @Override
    public boolean isAffectedByEntity(String inEntityName) {
        // Also refreshes when an AbstractServiceOrder changes, so changes to child orders show in
        // this view.
        return super.isAffectedByEntity(inEntityName) || "AbstractServiceOrder".equals(inEntityName);
    }
}
