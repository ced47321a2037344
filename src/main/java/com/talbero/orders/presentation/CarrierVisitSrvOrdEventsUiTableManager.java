/*
 * Deprecated events table manager that adds nothing to EventsViewUiTableManager.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.presentation.view.EventsViewUiTableManager;

@Deprecated
public class CarrierVisitSrvOrdEventsUiTableManager extends EventsViewUiTableManager {
}
