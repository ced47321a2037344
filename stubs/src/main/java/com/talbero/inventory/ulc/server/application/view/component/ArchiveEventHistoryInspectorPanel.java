/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.ulc.server.application.view.component;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.ITableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

/**
 * The archived event history tab of an archive inspector: the table variform of the archived
 * entity (by its number, original key and entity name).
 */
public class ArchiveEventHistoryInspectorPanel extends com.talbero.argo.ulc.server.application.view.component.AbstractTableViewInspectorPanel {

    private final String _entityNbr;
    private final Serializable _originalGkey;
    private final String _tableVariformId;
    private final String _entityName;

    public ArchiveEventHistoryInspectorPanel(String inEntityNbr, Serializable inOriginalGkey, String inTableVariformId, String inEntityName) {
        _entityNbr = inEntityNbr;
        _originalGkey = inOriginalGkey;
        _tableVariformId = inTableVariformId;
        _entityName = inEntityName;
    }

    protected ITableViewController createTableViewController() {
        return new ArgoDefaultVariformTableViewController(_tableVariformId);
    }

    public Serializable getOriginalGkey() {
        return _originalGkey;
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getInspectorName() {
        return ViewHelper.getTranslation(ArgoPropertyKeys.EVENT_HISTORY) + " " + _entityNbr;
    }
}
