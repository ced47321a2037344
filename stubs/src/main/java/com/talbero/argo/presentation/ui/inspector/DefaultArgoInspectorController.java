/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.ui.inspector;

import java.util.HashMap;
import java.util.Map;

/**
 * The terminal's inspector controller: its attributes, its layout strategy, which tab variforms it adds and the
 * listener it attaches to the screen events.
 */
public class DefaultArgoInspectorController implements com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController {

    protected ArgoInspectorListener _carinalistener;
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private IInspectorLayoutStrategy _layoutStrategy;

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public void setAttributes(Map<String, Object> inAttributes) {
        _attributes.clear();
        if (inAttributes != null) {
            _attributes.putAll(inAttributes);
        }
    }

    public IInspectorLayoutStrategy getLayoutStrategy() {
        return _layoutStrategy;
    }

    public void setLayoutStrategy(IInspectorLayoutStrategy inLayoutStrategy) {
        _layoutStrategy = inLayoutStrategy;
    }

    /** Every tab variform is added unless a subclass says otherwise. */
    public boolean shouldInspectionBeAdded(String inVariformId) {
        return true;
    }

    /** The host opens the inspector: attaches its listeners to the screen events. */
    public void openInspector() {
        attachListeners();
    }

    /** Attaches the plain listener (subclasses attach their own). */
    protected void attachListeners() {
        _carinalistener = new ArgoInspectorListener(this, getAttributes());
        com.talbero.framework.presentation.FrameworkPresentationUtils.getCarinaUIEventManager().addListener(_carinalistener);
    }
}
