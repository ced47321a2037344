/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.ulcjava.base.application.ULCComponent;

/**
 * A sub panel of an inspector (a tab): its name and its component, made when first shown and made again
 * when the inspection is refreshed.
 */
public abstract class AbstractInspectorPanel {

    private ULCComponent _component;

    /** The name of the panel's tab. */
    public abstract String getInspectorName();

    protected abstract ULCComponent createComponent();

    public ULCComponent getComponent() {
        if (_component == null) {
            _component = createComponent();
        }
        return _component;
    }

    /** The component made again from fresh values. */
    protected ULCComponent getRefreshedComponent() {
        _component = createComponent();
        return _component;
    }

    /** Refreshes the panel (the inspection was refreshed). */
    public ULCComponent refresh() {
        return getRefreshedComponent();
    }
}
