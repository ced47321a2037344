/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The field update panel: a box of a widget per updatable field, in a pane of the given size.
 */
public class FieldUpdatePanelController implements IFieldUpdateController {

    private final ULCBoxPane _pane = new ULCBoxPane(2, 0);
    private final List<IFormWidget> _widgets = new ArrayList<IFormWidget>();
    private final IPanel _panel = new IPanel() {
        public ULCComponent getComponent() {
            return _pane;
        }
    };

    public FieldUpdatePanelController(ValueHolder[] inUpdateFields, Dimension inSize) {
        _pane.setPreferredSize(inSize);
        resetUpdateFieldWidgets(inUpdateFields);
    }

    public IPanel getPanel() {
        return _panel;
    }

    public void validateUpdateFields() throws BizViolation {
        for (IFormWidget widget : _widgets) {
            if (widget instanceof AbstractFormWidget && ((AbstractFormWidget) widget).isRequired() && widget.getValue() == null) {
                throw BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, widget.getMetafieldId(),
                        new Object[]{widget.getMetafieldId().getFieldId()});
            }
        }
    }

    public void resetUpdateFieldWidgets(ValueHolder[] inUpdateFields) {
        for (IFormWidget widget : _widgets) {
            _pane.remove(widget.getLabel());
            _pane.remove(widget.getComponent());
        }
        _widgets.clear();
        if (inUpdateFields == null) {
            return;
        }
        for (ValueHolder holder : inUpdateFields) {
            if (holder == null) {
                continue;
            }
            for (MetafieldId field : holder.getFields()) {
                IFormWidget widget = ViewHelper.createDefaultWidget(field);
                widget.setValue(holder.getFieldValue(field), false);
                _widgets.add(widget);
                _pane.add(ULCBoxPane.BOX_LEFT_TOP, widget.getLabel());
                _pane.add(ULCBoxPane.BOX_EXPAND_TOP, widget.getComponent());
            }
        }
    }

    public HashMap getUpdateFields() {
        HashMap<String, Serializable> values = new HashMap<String, Serializable>();
        for (IFormWidget widget : _widgets) {
            values.put(widget.getMetafieldId().getFieldId(), (Serializable) widget.getValue());
        }
        return values;
    }
}
