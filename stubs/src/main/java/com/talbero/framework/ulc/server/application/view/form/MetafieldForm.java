/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import java.util.Map;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.metafields.MetafieldId;
public class MetafieldForm implements IMetafieldForm {

    private final DefaultMetafieldFormViewFactory _factory;
    private ILayoutStrategy _layout;
    private final List<AbstractFormWidgetFactory> _widgetFactories = new ArrayList<AbstractFormWidgetFactory>();
    private final Map<MetafieldId, IFormWidget> _widgets = new WidgetMap();

    /**
     * The form of one form view: a widget per field that its layout or its screen code asks for (the
     * host's variform definitions cannot be had), made by the added widget factories first, else a lookup widget.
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

    private IFormWidget createWidget(MetafieldId inFieldId) {
        FieldUsage usage = _factory.configureField(new FieldUsage(inFieldId));
        for (AbstractFormWidgetFactory factory : _widgetFactories) {
            IFormWidget widget = factory.createFormWidget(usage);
            if (widget != null) {
                return widget;
            }
        }
        return new LookupFormWidget(inFieldId);
    }

    private class WidgetMap extends LinkedHashMap<MetafieldId, IFormWidget> {
        public IFormWidget get(Object inKey) {
            IFormWidget widget = super.get(inKey);
            if (widget == null && inKey instanceof MetafieldId) {
                widget = createWidget((MetafieldId) inKey);
                put((MetafieldId) inKey, widget);
            }
            return widget;
        }
    }
}
