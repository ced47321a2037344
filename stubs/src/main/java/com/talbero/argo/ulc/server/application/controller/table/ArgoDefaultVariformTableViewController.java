/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

public class ArgoDefaultVariformTableViewController implements com.talbero.framework.ulc.server.application.controller.table.ITableViewController {
}
