/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;

/**
 * A child table whose rows a business request answers (fetchTableData) rather than the table's query; the
 * master is an entity of the given name.
 */
public abstract class AbstractCustomQueryResultChildTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController {

    private final String _masterEntityName;

    protected AbstractCustomQueryResultChildTableViewController(String inTableVariformId, MetafieldId inMasterRefFieldId, String inMasterEntityName) {
        this(inTableVariformId, null, inMasterRefFieldId, inMasterEntityName);
    }

    protected AbstractCustomQueryResultChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId,
                                                                String inMasterEntityName) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
        _masterEntityName = inMasterEntityName;
        CustomQueryResultUiEvent.addListener(this);
    }
}
