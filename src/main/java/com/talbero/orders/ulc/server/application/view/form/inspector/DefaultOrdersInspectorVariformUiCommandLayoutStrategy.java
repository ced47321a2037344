/*
 * Fills the inspector's actions drop-down from the "actionsMenu" attribute, handing each command
 * to addActionIfPermitted with the role decision manager, the request's user context, an optional
 * entity name and the first source panel id. Afterwards the button stays enabled only if its menu
 * holds a component.
 */
package com.talbero.orders.ulc.server.application.view.form.inspector;

import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.security.authorization.IDecisionManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DefaultOrdersInspectorVariformUiCommandLayoutStrategy extends DefaultArgoInspectorVariformUiCommandLayoutStrategy{
  //adds the permitted actions and disables the actions button when none was added
  @SuppressWarnings("unchecked")
  public void populateMenus() {

    if (getAttributes().containsKey("actionsMenu")) {
      List<Serializable> panelIds = (List<Serializable>) getAttributes().get("source");
      String entityName = null;
      if (getAttributes().containsKey("entityname")) {
        entityName = (String) getAttributes().get("entityname");
      }
      // Enabled up front so a button disabled by an earlier call can come back; the check below
      // disables it again if nothing was added.
      getActionsDropDownButton().setEnabled(true);
      final Map<String, IBaseCommand> actionsMenu = (Map<String, IBaseCommand>) getAttributes().get("actionsMenu");
      int index = 0;
      // The source list must hold at least one id, since index 0 is read here.
      Serializable panelId = panelIds.get(index);
      UserContext context = PresentationContextUtils.getRequestContext().getUserContext();
      IDecisionManager dm = (IDecisionManager) PortalApplicationContext.getBean("roleDecisionManager");
      for (Map.Entry<String, IBaseCommand> entry : actionsMenu.entrySet()) {
        IBaseCommand cmd = entry.getValue();
        addActionIfPermitted(panelIds, cmd, dm, context, entityName, panelId);
      }
    }
    // Also runs when no actions menu attribute exists, so an empty menu leaves the button
    // disabled.
    if (getActionsDropDownButton().getDropDownMenu().getComponentCount() == 0) {
      getActionsDropDownButton().setEnabled(false);
    }
  }

}
