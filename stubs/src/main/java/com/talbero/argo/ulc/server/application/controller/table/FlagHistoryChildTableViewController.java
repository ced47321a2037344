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

    /** The rows: the flags applied to the master (an entity of the name), not its children. */
    protected com.talbero.framework.portal.BizResponse fetchTableData() {
        return com.talbero.framework.portal.CrudDelegate.doDomainQuery(getUserContext(), com.talbero.framework.portal.QueryUtils.createDomainQuery("Flag")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("flagAppliedToPrimaryKey"), getMasterPrimaryKey())));
    }

    /** The name of the entity whose flags are listed. */
    public String getEntityName() {
        return _entityName;
    }
}
