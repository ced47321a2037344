/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.ui.inspector;

import com.talbero.framework.presentation.ui.event.ICarinaUIEventManager;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.ulc.server.application.event.UiEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an inspector in step with the screen events; holds the attributes the inspector had when it was made.
 */
public class ArgoInspectorListener implements ICarinaUIEventManager.IUiEventListener {

    private final ICarinaInspectorController _inspectorController;
    protected Map<String, Object> _attributes;

    public ArgoInspectorListener(ICarinaInspectorController inInspectorController, Map<String, Object> inAttributes) {
        _inspectorController = inInspectorController;
        _attributes = inAttributes == null ? null : new HashMap<String, Object>(inAttributes);
    }

    public ICarinaInspectorController getInspectorController() {
        return _inspectorController;
    }

    /** An inspector follows the changes of entities (entity events). */
    public Class<? extends UiEvent> getEventClass() {
        return com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent.class;
    }

    /** The plain inspector does not follow events; subclasses do. */
    public void onUiEvent(UiEvent inEvent) {
    }
}
