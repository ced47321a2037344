/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.form.inspector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.security.SecurableActionElement;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.security.authorization.IDecisionManager;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCList;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

/**
 * The layout of an inspector defined by a variform: the list of its inspections (tabs) beside the panes, and
 * an actions drop down button whose menu populateMenus fills from the "actionsMenu" attribute (action name to
 * command), on the rows of the "source" attribute.
 */
public class DefaultArgoInspectorVariformUiCommandLayoutStrategy extends com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy {

    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private final ULCDropDownButton _actionsDropDownButton = new ULCDropDownButton("actions");
    private final ULCList _inspectionsList = new ULCList();
    private final Map<Object, IBaseCommand> _inspections = new HashMap<Object, IBaseCommand>();

    /**
     * The inspector's panes, one per widget given, beside the inspections list and over the actions button.
     */
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        ULCBoxPane panes = new ULCBoxPane(1, 0);
        for (Object widget : inOrderedFormWidgets.values()) {
            panes.add(ULCBoxPane.BOX_EXPAND_TOP, ((com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget) widget).getComponent());
        }
        ULCBorderLayoutPane pane = new ULCBorderLayoutPane();
        pane.add(_inspectionsList, "West");
        pane.add(panes, ULCBorderLayoutPane.CENTER);
        pane.add(_actionsDropDownButton, ULCBorderLayoutPane.SOUTH);
        populateMenus();
        return pane;
    }

    /**
     * Whether choosing the given variform in the inspector reloads the inspection.
     */
    protected boolean shouldRefreshInspection(String inSelectedVariformId) {
        return false;
    }

    /** What the inspector is opened with: "source" (the keys), "entityname", "actionsMenu". */
    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public ULCDropDownButton getActionsDropDownButton() {
        return _actionsDropDownButton;
    }

    public ULCList getInspectionsList() {
        return _inspectionsList;
    }

    /** Adds an inspection (a tab of the list) that its command opens. */
    public void addInspection(Object inLabel, IBaseCommand inCommand) {
        _inspectionsList.addEntry(inLabel);
        _inspections.put(inLabel, inCommand);
    }

    /** Fills the actions menu with the permitted actions of the "actionsMenu" attribute. */
    @SuppressWarnings("unchecked")
    public void populateMenus() {
        Map<String, IBaseCommand> actionsMenu = (Map<String, IBaseCommand>) _attributes.get("actionsMenu");
        if (actionsMenu == null) {
            return;
        }
        List<Serializable> source = (List<Serializable>) _attributes.get("source");
        UserContext context = com.talbero.framework.presentation.context.PresentationContextUtils.getRequestContext().getUserContext();
        IDecisionManager dm = (IDecisionManager) com.talbero.framework.portal.context.PortalApplicationContext.getBean("roleDecisionManager");
        for (IBaseCommand command : actionsMenu.values()) {
            addActionIfPermitted(source, command, dm, context, (String) _attributes.get("entityname"),
                    source == null || source.isEmpty() ? null : source.get(0));
        }
    }

    /**
     * Adds the command to the actions menu when the decision manager lets the user run it (its action: the
     * command's "userAction" attribute, else its variform); the entry runs it on the panel's rows.
     */
    protected void addActionIfPermitted(final List<Serializable> inPanelIds, final IBaseCommand inCommand, IDecisionManager inDecisionManager,
                                        UserContext inUserContext, final String inEntityName, Serializable inPanelId) {
        Object action = inCommand.getAttribute("userAction");
        String actionName = action instanceof UserAction ? ((UserAction) action).getName()
                : inCommand instanceof VariformUiCommand ? ((VariformUiCommand) inCommand).getVariformId() : null;
        if (actionName == null || !inDecisionManager.isAllowed(inUserContext, SecurableActionElement.valueOf(new UserAction(actionName), null), inPanelId)) {
            return;
        }
        ULCButton entry = new ULCButton(actionName);
        entry.addActionListener(new IActionListener() {
            public void actionPerformed(ActionEvent inEvent) {
                if (inCommand instanceof IEntityCommand) {
                    ((IEntityCommand) inCommand).execute(inEntityName,
                            inPanelIds == null ? new Serializable[0] : inPanelIds.toArray(new Serializable[inPanelIds.size()]));
                } else if (inCommand instanceof AbstractBaseCommand) {
                    ((AbstractBaseCommand) inCommand).execute((Map<String, Object>) null);
                }
            }
        });
        _actionsDropDownButton.getDropDownMenu().add(entry);
    }

    /** Opens the selected inspection again, with fresh values. */
    public void refreshCurrentInspection() {
        IBaseCommand command = _inspections.get(_inspectionsList.getSelectedValue());
        if (command instanceof AbstractBaseCommand) {
            ((AbstractBaseCommand) command).execute((Map<String, Object>) null);
        }
    }
}
