/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import java.util.List;
import java.util.ArrayList;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCComponent;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
public abstract class AbstractFormWidget implements IFormWidget {

    private final MetafieldId _metafieldId;
    private final ULCLabel _label;
    private ULCComponent _component;
    private Object _value;
    private boolean _required;
    private final List<AbstractCarinaEventListener> _eventListeners = new ArrayList<AbstractCarinaEventListener>();
    private final List<AbstractCarinaFormValueListener> _listeners = new ArrayList<AbstractCarinaFormValueListener>();
    private final List<com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener> _carinaListeners =
            new ArrayList<com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener>();

    /**
     * The state every form widget of the stand-in keeps: its field, value, label, component and value listeners.
     */
    protected AbstractFormWidget(MetafieldId inMetafieldId) {
        _metafieldId = inMetafieldId;
        _label = new ULCLabel(inMetafieldId == null ? null : inMetafieldId.getFieldId());
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object inValue) {
        setValue(inValue, true);
    }

    public void setValue(Object inValue, boolean inFireEvent) {
        Object old = _value;
        _value = inValue;
        if (inFireEvent) {
            fireValueChanged(old, inValue);
        }
    }

    public String getUiValue() {
        return _value == null ? null : _value.toString();
    }

    protected void fireValueChanged(Object inOldValue, Object inNewValue) {
        FormValueEvent event = new FormValueEvent(this, inOldValue, inNewValue);
        for (AbstractCarinaFormValueListener listener : new ArrayList<AbstractCarinaFormValueListener>(_listeners)) {
            listener.valueChanged(event);
        }
        CarinaFormValueEvent carinaEvent = new CarinaFormValueEvent(this);
        for (com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener listener : new ArrayList<com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener>(_carinaListeners)) {
            listener.valueChanged(carinaEvent);
        }
    }

    public void addFormValueListener(AbstractCarinaFormValueListener inListener) {
        _listeners.add(inListener);
    }

    public void addFormValueListener(com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener inListener) {
        _carinaListeners.add(inListener);
    }

    public void setEnabled(boolean inEnabled) {
        getComponent().setEnabled(inEnabled);
    }

    public void setRequired(Boolean inRequired) {
        _required = Boolean.TRUE.equals(inRequired);
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired;
    }

    public FieldUsage getFieldUsage() {
        return new FieldUsage(_metafieldId);
    }

    public void setVisible(boolean inVisible) {
        getComponent().setVisible(inVisible);
    }

    public void requestFocus() {
    }

    public void addEventListener(AbstractCarinaEventListener inListener) {
        _eventListeners.add(inListener);
    }

    public ULCComponent getLabel() {
        return _label;
    }

    public ULCComponent getComponent() {
        if (_component == null) {
            _component = createComponent();
        }
        return _component;
    }

    protected ULCComponent createComponent() {
        ULCComponent component = new ULCComponent();
        component.setName(_metafieldId == null ? null : _metafieldId.getFieldId());
        return component;
    }
}
