/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.table;

/**
 * The holds and permissions (flags) of an entity of the given name (the master).
 */
public class FlagHistoryChildTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController {

    private final String _entityName;

    public FlagHistoryChildTableViewController(String inTableVariformId, String inMasterRefFieldId, String inEntityName) {
        super(inTableVariformId, null, inMasterRefFieldId);
        _entityName = inEntityName;
    }

    /** The name of the entity whose flags are listed. */
    public String getEntityName() {
        return _entityName;
    }
}
