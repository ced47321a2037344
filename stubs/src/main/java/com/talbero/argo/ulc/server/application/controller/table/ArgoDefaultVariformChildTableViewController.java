/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;

/**
 * The terminal's child tables: the framework's child variform table.
 */
public class ArgoDefaultVariformChildTableViewController extends com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController {

    public ArgoDefaultVariformChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public ArgoDefaultVariformChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }
}
