/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.zk.view.form.inspector;

import java.util.Map;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCBoxPane;
/**
 * The layout of an inspector defined by a variform, on the web client: its panes and its inspections (tabs), each
 * opened by its command when chosen.
 */
public class DefaultArgoZkInspectorVariformUiCommandLayoutStrategy extends com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy
        implements com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController.IInspectorLayoutStrategy {

    private final Map<String, com.talbero.framework.presentation.command.AbstractBaseCommand> _inspections =
            new java.util.LinkedHashMap<String, com.talbero.framework.presentation.command.AbstractBaseCommand>();
    private final java.util.Set<String> _opened = new java.util.HashSet<String>();
    private String _selected;

    /** Adds an inspection (a tab) of the variform id that its command opens. */
    public void addInspection(String inVariformId, com.talbero.framework.presentation.command.AbstractBaseCommand inCommand) {
        _inspections.put(inVariformId, inCommand);
    }

    /**
     * The user chooses the inspection of the variform id: it is opened the first time; chosen again, it is
     * opened anew only when shouldRefreshInspection says so (else it shows what it showed).
     */
    public void selectInspection(String inVariformId) {
        _selected = inVariformId;
        if (_opened.add(inVariformId) || shouldRefreshInspection(inVariformId)) {
            refreshCurrentInspection();
        }
    }

    /** Opens the chosen inspection again, with fresh values. */
    public void refreshCurrentInspection() {
        com.talbero.framework.presentation.command.AbstractBaseCommand command = _selected == null ? null : _inspections.get(_selected);
        if (command != null) {
            command.execute((Map<String, Object>) null);
        }
    }

    /**
     * The inspector's panes, one per widget given.
     */
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        ULCBoxPane panes = new ULCBoxPane(1, 0);
        for (Object widget : inOrderedFormWidgets.values()) {
            panes.add(ULCBoxPane.BOX_EXPAND_TOP, ((com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget) widget).getComponent());
        }
        return panes;
    }

    /**
     * Whether choosing the given variform in the inspector reloads the inspection.
     */
    protected boolean shouldRefreshInspection(String inSelectedVariformId) {
        return false;
    }
}
