/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.ulc.server.application.controller.table;

public class EventHistoryChildTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController {
}
