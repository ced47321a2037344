/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import java.util.Map;
import java.util.Collections;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCBoxPane;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.metafields.MetafieldId;
public abstract class AbstractLayoutPanel implements com.talbero.framework.ulc.server.application.view.panel.IPanel {

    private final Map _widgets;
    private final ULCBoxPane _pane;
    private PropertyKey _title;

    protected AbstractLayoutPanel() {
        this(Collections.emptyMap());
    }

    /**
     * @param inWidgets the form's widgets by field id; a field with no widget there is left out (null safe)
     */
    protected AbstractLayoutPanel(Map inWidgets) {
        _widgets = inWidgets;
        _pane = new ULCBoxPane();
    }

    public ULCComponent getComponent() {
        return _pane;
    }

    protected ULCBoxPane getPane() {
        return _pane;
    }

    public void setTitle(PropertyKey inTitle) {
        _title = inTitle;
        _pane.setName(inTitle == null ? null : inTitle.getKey());
    }

    public PropertyKey getTitle() {
        return _title;
    }

    protected IFormWidget getWidget(MetafieldId inFieldId) {
        return (IFormWidget) _widgets.get(inFieldId);
    }

    /**
     * Places the field's label (when asked) and component; a field with no widget is skipped.
     */
    protected void placeField(int inAlignment, MetafieldId inFieldId, boolean inWithLabel) {
        IFormWidget widget = getWidget(inFieldId);
        if (widget == null) {
            return;
        }
        if (inWithLabel) {
            _pane.add(ULCBoxPane.BOX_LEFT_TOP, widget.getLabel());
        }
        _pane.add(inAlignment, widget.getComponent());
    }
}
