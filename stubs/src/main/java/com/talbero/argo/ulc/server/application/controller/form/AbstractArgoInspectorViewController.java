/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller of an inspector: opening defines the fields, reads their values, fills the header panes,
 * adds the sub panels (tabs) and the actions menu, then lets configureInspectorView adjust the view.
 */
public abstract class AbstractArgoInspectorViewController {

    /** The view of the inspector; the subclass makes it. */
    protected ArgoInspectorView _view;

    private final List<AbstractInspectorPanel> _subPanels = new ArrayList<AbstractInspectorPanel>();
    private final Map<UserAction, ActionsMenuItem> _actionsMenu = new LinkedHashMap<UserAction, ActionsMenuItem>();
    private String _clipboardCopyString;
    private boolean _opened;

    /** Opens the inspector (done once) and gives its component. */
    public ULCComponent getComponent() {
        if (!_opened) {
            _opened = true;
            defineFields();
            obtainFreshValues();
            fillPanes();
            createSubPanels();
            for (AbstractInspectorPanel panel : _subPanels) {
                _view.addTab(panel.getInspectorName(), panel.getComponent());
            }
            createActionsMenuItems();
            _view.getActionsButton().setEnabled(!_actionsMenu.isEmpty());
            _view.setTitle(getTitle());
            configureInspectorView();
        }
        return _view.getComponent();
    }

    /** Reads the values again and fills the panes and sub panels with them. */
    public void refreshCurrentInspection() {
        obtainFreshValues();
        fillPanes();
        _view.clearTabs();
        for (AbstractInspectorPanel panel : _subPanels) {
            _view.addTab(panel.getInspectorName(), panel.refresh());
        }
    }

    /** The fields obtainFreshValues reads. */
    protected void defineFields() {
    }

    protected abstract void obtainFreshValues();

    protected abstract void fillPanes();

    protected void createSubPanels() {
    }

    protected void createActionsMenuItems() {
    }

    /** The last adjustments of the opened view. */
    protected void configureInspectorView() {
    }

    /** The title of the inspector window. */
    protected String getTitle() {
        return _view.getInspectorId();
    }

    protected void addSubPanel(AbstractInspectorPanel inPanel) {
        _subPanels.add(inPanel);
    }

    public List<AbstractInspectorPanel> getSubPanels() {
        return new ArrayList<AbstractInspectorPanel>(_subPanels);
    }

    /**
     * Offers the action in the actions menu, run on the entity of the name and key: with the command given,
     * else with the one registered for the action.
     */
    protected void addToActionsMenu(IEntityCommand inCommand, UserAction inAction, String inEntityName, Serializable inPrimaryKey) {
        _actionsMenu.put(inAction, new ActionsMenuItem(inCommand, inEntityName, inPrimaryKey));
    }

    /** The actions of the actions menu, in the order added. */
    public List<UserAction> getActionsMenuActions() {
        return new ArrayList<UserAction>(_actionsMenu.keySet());
    }

    /** The text a copy of the inspected entity puts on the clipboard. */
    protected void setClipboardCopyString(String inText) {
        _clipboardCopyString = inText;
    }

    public String getClipboardCopyString() {
        return _clipboardCopyString;
    }

    private static class ActionsMenuItem {
        private final IEntityCommand _command;
        private final String _entityName;
        private final Serializable _primaryKey;

        ActionsMenuItem(IEntityCommand inCommand, String inEntityName, Serializable inPrimaryKey) {
            _command = inCommand;
            _entityName = inEntityName;
            _primaryKey = inPrimaryKey;
        }
    }
}
