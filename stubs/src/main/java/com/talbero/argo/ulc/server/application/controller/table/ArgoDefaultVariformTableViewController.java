/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.presentation.variforms.api.TableVariform;

/**
 * The terminal's table screens: the framework's variform table.
 */
public class ArgoDefaultVariformTableViewController extends com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController {

    public ArgoDefaultVariformTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    public ArgoDefaultVariformTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    public ArgoDefaultVariformTableViewController(TableVariform inTable) {
        super(inTable);
    }
}
