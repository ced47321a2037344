/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import java.util.Map;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.ChildFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.metafields.MetafieldId;
public class MetafieldForm implements IMetafieldForm {

    private final DefaultMetafieldFormViewFactory _factory;
    private ILayoutStrategy _layout;
    private final List<AbstractFormWidgetFactory> _widgetFactories = new ArrayList<AbstractFormWidgetFactory>();
    private final Map<MetafieldId, IFormWidget> _widgets = new WidgetMap();
    private boolean _layingOut;

    /**
     * The form of one form view: a widget per field that its layout lays out, made by the added widget factories
     * first, else of the kind the field needs (a child table's key field: a child form widget; else a lookup widget).
     * Once laid out, the form has no widget for any other field.
     */
    public MetafieldForm(DefaultMetafieldFormViewFactory inFactory) {
        _factory = inFactory;
    }

    public ILayoutStrategy getLayout() {
        return _layout;
    }

    void setLayout(ILayoutStrategy inLayout) {
        _layout = inLayout;
    }

    /** While the form is laid out, each field the layout asks for gets its widget. */
    void setLayingOut(boolean inLayingOut) {
        _layingOut = inLayingOut;
    }

    public IFormWidget getFormWidget(MetafieldId inFieldId) {
        return _widgets.get(inFieldId);
    }

    public IFormWidget[] getFormWidgets() {
        return _widgets.values().toArray(new IFormWidget[_widgets.size()]);
    }

    public void addFormWidgetFactory(AbstractFormWidgetFactory inFactory) {
        _widgetFactories.add(0, inFactory);
    }

    public void clearContents(boolean inFireEvents, UserContext inUserContext) {
        for (IFormWidget widget : getFormWidgets()) {
            widget.setValue(null, inFireEvents);
        }
    }

    /**
     * The widgets by field id, in the order they were made, for the layout strategy.
     */
    public Map getWidgetMap() {
        return _widgets;
    }

    /** A form without a layout strategy lays out the fields its form variform defines. */
    void layOutVariformFields() {
        com.talbero.framework.presentation.variforms.api.FormVariform variform = _factory.getVariform() == null ? null
                : com.talbero.framework.presentation.variforms.api.FormVariform.find(_factory.getVariform().getId());
        if (variform != null) {
            for (Object field : variform.getFields()) {
                _widgets.get(field);
            }
        }
    }

    private IFormWidget createWidget(MetafieldId inFieldId) {
        FieldUsage usage = _factory.configureField(new FieldUsage(inFieldId));
        for (AbstractFormWidgetFactory factory : _widgetFactories) {
            IFormWidget widget = factory.createFormWidget(usage);
            if (widget != null) {
                return widget;
            }
        }
        if (inFieldId.getFieldId().endsWith("TableKey")) {
            return new ChildFormWidget(inFieldId, null);
        }
        return new LookupFormWidget(inFieldId);
    }

    private class WidgetMap extends LinkedHashMap<MetafieldId, IFormWidget> {
        public IFormWidget get(Object inKey) {
            IFormWidget widget = super.get(inKey);
            if (widget == null && _layingOut && inKey instanceof MetafieldId) {
                widget = createWidget((MetafieldId) inKey);
                put((MetafieldId) inKey, widget);
            }
            return widget;
        }
    }
}
