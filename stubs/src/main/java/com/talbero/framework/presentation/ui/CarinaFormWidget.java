/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The widget a form makes for one field: it holds the value and state, and tells its listeners when the value
 * changes. A list key makes it a choice from that list (the list comes from the request's LOV factories).
 */
public class CarinaFormWidget implements ICarinaLovWidget {

    private final FieldUsage _fieldUsage;
    private Object _value;
    private boolean _enabled = true;
    private boolean _visible = true;
    private boolean _required;
    private LovKey _lovKey;
    private final List<AbstractCarinaFormValueListener> _valueListeners = new ArrayList<AbstractCarinaFormValueListener>();
    private final List<AbstractCarinaEventListener> _eventListeners = new ArrayList<AbstractCarinaEventListener>();

    public CarinaFormWidget(FieldUsage inFieldUsage) {
        _fieldUsage = inFieldUsage;
        _required = Boolean.TRUE.equals(inFieldUsage.getAttribute("required"));
    }

    public MetafieldId getMetafieldId() {
        return _fieldUsage.getMetafieldId();
    }

    public FieldUsage getFieldUsage() {
        return _fieldUsage;
    }

    public Object getValue() {
        return _value;
    }

    public String getUiValue() {
        return _value == null ? null : _value.toString();
    }

    public void setValue(Object inValue) {
        setValue(inValue, true);
    }

    public void setValue(Object inValue, boolean inFireEvent) {
        _value = inValue;
        if (inFireEvent) {
            CarinaFormValueEvent event = new CarinaFormValueEvent(this);
            for (AbstractCarinaFormValueListener listener : new ArrayList<AbstractCarinaFormValueListener>(_valueListeners)) {
                listener.valueChanged(event);
            }
        }
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean inVisible) {
        _visible = inVisible;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired;
    }

    public void requestFocus() {
    }

    public void addFormValueListener(AbstractCarinaFormValueListener inListener) {
        _valueListeners.add(inListener);
    }

    public void addEventListener(AbstractCarinaEventListener inListener) {
        _eventListeners.add(inListener);
    }

    /** What the user does on the widget (e.g. clicks it as a link): each event listener hears it. */
    public void fireEvent(com.talbero.framework.presentation.ui.event.CarinaUIEvent inEvent) {
        for (AbstractCarinaEventListener listener : new ArrayList<AbstractCarinaEventListener>(_eventListeners)) {
            listener.actionPerformed(inEvent);
        }
    }

    public void setLovKey(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    public Lov getLov() {
        return _lovKey == null ? null
                : PresentationContextUtils.getRequestContext().getLovFactory().fetchLov(_lovKey, PresentationContextUtils.getRequestContext());
    }

    public void selectSingleChoiceElement() {
        Lov lov = getLov();
        if (lov != null) {
            Collection values = lov.getCollection(PresentationContextUtils.getRequestContext(), null);
            if (values.size() == 1) {
                setValue(((LovValue) values.iterator().next()).getValue());
            }
        }
    }
}
