/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.community.ulc.server.application.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCLabel;

/**
 * Builds a pane of an inspector: a row per field (its name and its value as text), filler rows at the end.
 */
public class SimpleInspectorPaneBuilder {

    private final ULCBoxPane _pane;
    private final boolean _hideEmptyFields;

    /**
     * @param inPane          the pane to fill (null: a new two column pane)
     * @param inHideEmptyFields whether a field without a value gets no row
     */
    public SimpleInspectorPaneBuilder(ULCBoxPane inPane, boolean inHideEmptyFields) {
        _pane = inPane == null ? new ULCBoxPane(2, 0) : inPane;
        _hideEmptyFields = inHideEmptyFields;
    }

    public void addFieldToPane(MetafieldId inFieldId, ValueHolder inValues) {
        Object value = inValues == null ? null : inValues.getFieldValue(inFieldId);
        if (value == null && _hideEmptyFields) {
            return;
        }
        ULCLabel name = new ULCLabel(inFieldId.getFieldId());
        ULCLabel text = new ULCLabel(value == null ? "" : String.valueOf(value));
        text.setName(inFieldId.getFieldId());
        _pane.add(ULCBoxPane.BOX_LEFT_TOP, name);
        _pane.add(ULCBoxPane.BOX_EXPAND_TOP, text);
    }

    /**
     * A field shown as a block of text over the whole row.
     *
     * @param inShowLabel whether the field's name is shown above the text
     * @param inWrap      whether long text wraps
     * @param inRows      the rows the block is high (0: as many as the text needs)
     */
    public void addTextBlockFieldToPane(MetafieldId inFieldId, ValueHolder inValues, boolean inShowLabel, boolean inWrap, int inRows) {
        Object value = inValues == null ? null : inValues.getFieldValue(inFieldId);
        if (value == null && _hideEmptyFields) {
            return;
        }
        if (inShowLabel) {
            _pane.add(2, ULCBoxPane.BOX_LEFT_TOP, new ULCLabel(inFieldId.getFieldId()));
        }
        ULCLabel text = new ULCLabel(value == null ? "" : String.valueOf(value));
        text.setName(inFieldId.getFieldId());
        _pane.add(2, ULCBoxPane.BOX_EXPAND_TOP, text);
    }

    /** A row that takes the rest of the height, so the fields stay at the top. */
    public void addFillerRow() {
        _pane.add(2, ULCBoxPane.BOX_EXPAND_EXPAND, new ULCFiller());
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
