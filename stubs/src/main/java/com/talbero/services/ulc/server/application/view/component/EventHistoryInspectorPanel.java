/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.ulc.server.application.view.component;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.services.ulc.server.application.controller.table.EventHistoryChildTableViewController;

import java.io.Serializable;

/**
 * The event history tab of an inspector: the events recorded against the inspected entity.
 */
public class EventHistoryInspectorPanel extends com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel {

    private final String _entityName;

    public EventHistoryInspectorPanel(Serializable inEntityGkey, String inEntityName, EventHistoryChildTableViewController inController) {
        super(inEntityGkey, null, inController);
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getInspectorName() {
        return ViewHelper.getTranslation(ArgoPropertyKeys.EVENT_HISTORY);
    }
}
