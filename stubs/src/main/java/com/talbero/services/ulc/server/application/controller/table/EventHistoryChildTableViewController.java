/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

/**
 * The events recorded against an entity of the given name (the master): its create action records one, with
 * the command createCreateCommand gives (none by default).
 */
public class EventHistoryChildTableViewController extends com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController {

    /** The command that records an event (null: none is offered). */
    protected IEntityCommand _createCommand;
    private final String _entityName;

    public EventHistoryChildTableViewController(String inTableVariformId, String inMasterRefFieldId, String inEntityName) {
        super(inTableVariformId, null, inMasterRefFieldId);
        _entityName = inEntityName;
    }

    public EventHistoryChildTableViewController(String inTableVariformId, MetafieldId inMasterRefFieldId, String inEntityName) {
        super(inTableVariformId, null, inMasterRefFieldId);
        _entityName = inEntityName;
    }

    /** The rows: the events applied to the master (an entity of the name), not its children. */
    protected com.talbero.framework.portal.BizResponse fetchTableData() {
        return com.talbero.framework.portal.CrudDelegate.doDomainQuery(getUserContext(), com.talbero.framework.portal.QueryUtils.createDomainQuery("Event")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.services.ServicesField.EVNT_APPLIED_TO_PRIMARY_KEY, getMasterPrimaryKey())));
    }

    /** The name of the entity whose events are listed. */
    public String getEntityName() {
        return _entityName;
    }

    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        TableLocation.TableLocationList locations = new TableLocation.TableLocationList();
        locations.add(TableLocation.BUTTON_PANE);
        locations.add(TableLocation.CONTEXT_MENU);
        addActionElement(null, FrameworkUserActions.CREATE, null, locations, createCreateCommand(null, inTableView));
    }

    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return _createCommand;
    }
}
