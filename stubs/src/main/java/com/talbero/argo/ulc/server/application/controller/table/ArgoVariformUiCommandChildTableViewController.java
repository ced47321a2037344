/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

/**
 * A child table whose actions open variform screens.
 */
public class ArgoVariformUiCommandChildTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController {

    public ArgoVariformUiCommandChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }
}
