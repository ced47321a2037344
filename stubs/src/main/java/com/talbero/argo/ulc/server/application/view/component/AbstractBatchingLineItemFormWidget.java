/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.component;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form field whose value is a batch of line items (rows of an entity): a small form to enter a row and
 * a table of the rows entered. Its value is the rows, an array of value holders.
 */
public abstract class AbstractBatchingLineItemFormWidget extends AbstractFormWidget {

    private final String _lineItemEntityName;
    private final String _separator;
    private final String _title;
    private final boolean _openInNewRowMode;
    private final Map<MetafieldId, IFormWidget> _formWidgets = new LinkedHashMap<MetafieldId, IFormWidget>();

    /**
     * @param inLineItemEntityName the entity of the rows
     * @param inSeparator          what separates the rows when the value is shown as text
     * @param inTitle              the title of the widget's dialog
     * @param inOpenInNewRowMode   whether the form starts empty, for a new row
     */
    protected AbstractBatchingLineItemFormWidget(FieldUsage inFieldUsage, String inLineItemEntityName, String inSeparator, String inTitle,
                                                 boolean inOpenInNewRowMode) {
        super(inFieldUsage.getMetafieldId());
        _lineItemEntityName = inLineItemEntityName;
        _separator = inSeparator;
        _title = inTitle;
        _openInNewRowMode = inOpenInNewRowMode;
    }

    /** The fields of the row form, in the order they are laid out. */
    protected abstract MetafieldIdList getFormFields();

    /** The columns of the table of rows (by default those of the form). */
    protected MetafieldIdList getTableFields() {
        return getFormFields();
    }

    /** How the row form is laid out (null: its widgets one under the other). */
    protected ILayoutStrategy createLayout() {
        return null;
    }

    /** The widget of a field of the row form (null for a field not on it). */
    public IFormWidget getFormWidget(MetafieldId inFieldId) {
        if (_formWidgets.isEmpty()) {
            getComponent();
        }
        return _formWidgets.get(inFieldId);
    }

    /** The row form over the table of rows. */
    protected ULCComponent createComponent() {
        for (MetafieldId field : getFormFields()) {
            if (!_formWidgets.containsKey(field)) {
                _formWidgets.put(field, ViewHelper.createDefaultWidget(field));
            }
        }
        ILayoutStrategy layout = createLayout();
        ULCBorderLayoutPane pane = new ULCBorderLayoutPane();
        pane.setBorderTitle(_title);
        if (layout != null) {
            pane.add(layout.layout(_formWidgets), ULCBorderLayoutPane.NORTH);
        }
        pane.add(new ULCLabel(_lineItemEntityName), ULCBorderLayoutPane.CENTER);
        return pane;
    }

    /** Puts a value of the row form into the row of the table. */
    protected void setValueInTableModel(MetafieldId inMetafieldId, Object inValue, ValueObject inVao) {
        inVao.setFieldValue(inMetafieldId, inValue);
    }

    /** The value a widget of the row form gets from a row. */
    protected Object getValueForWidget(MetafieldId inMetafieldId, ValueHolder inValues) {
        return inValues.getFieldValue(inMetafieldId);
    }

    /** Puts a value into a widget of the row form. */
    protected void setWidgetValue(IFormWidget inFormWidget, Object inValue) {
        inFormWidget.setValue(inValue, false);
    }

    /** Adds the row the form holds to the table and starts a new row; the widget's value is the rows. */
    public void addRow() {
        getComponent();
        ValueObject row = new ValueObject(_lineItemEntityName);
        for (Map.Entry<MetafieldId, IFormWidget> entry : _formWidgets.entrySet()) {
            setValueInTableModel(entry.getKey(), entry.getValue().getValue(), row);
        }
        List<ValueHolder> rows = new ArrayList<ValueHolder>(Arrays.asList(getRows()));
        rows.add(row);
        setValue(rows.toArray(new ValueHolder[rows.size()]));
        if (_openInNewRowMode) {
            for (IFormWidget widget : _formWidgets.values()) {
                setWidgetValue(widget, null);
            }
        }
    }

    /** The rows as text: each row's table columns, rows separated by the separator. */
    public String getUiValue() {
        StringBuilder text = new StringBuilder();
        for (ValueHolder row : getRows()) {
            if (text.length() > 0) {
                text.append(_separator);
            }
            for (MetafieldId field : getTableFields()) {
                Object value = row.getFieldValue(field);
                if (value != null) {
                    text.append(value).append(' ');
                }
            }
        }
        return text.toString().trim();
    }

    /** The rows the widget holds: its value. */
    private ValueHolder[] getRows() {
        return getValue() == null ? new ValueHolder[0] : (ValueHolder[]) getValue();
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
