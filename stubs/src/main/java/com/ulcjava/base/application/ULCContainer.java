/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import java.util.List;
import java.util.ArrayList;
public class ULCContainer extends com.ulcjava.base.application.ULCComponent {

    private final List<ULCComponent> _components = new ArrayList<ULCComponent>();
    private final List<Object> _constraints = new ArrayList<Object>();

    /**
     * Adds a component with the layout constraint it is placed under (kept, nothing is drawn).
     */
    protected void addComponent(Object inConstraint, ULCComponent inComponent) {
        if (inComponent == null) {
            return;
        }
        _components.add(inComponent);
        _constraints.add(inConstraint);
        inComponent.setParent(this);
    }

    public void add(ULCComponent inComponent) {
        addComponent(null, inComponent);
    }

    public void remove(ULCComponent inComponent) {
        int index = _components.indexOf(inComponent);
        if (index >= 0) {
            _components.remove(index);
            _constraints.remove(index);
            inComponent.setParent(null);
        }
    }

    public ULCComponent[] getComponents() {
        return _components.toArray(new ULCComponent[_components.size()]);
    }

}
