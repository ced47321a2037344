/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

/**
 * A table of reference data (kept per operator): the terminal's variform table.
 */
public class ReferenceVariformTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController {

    public ReferenceVariformTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }
}
