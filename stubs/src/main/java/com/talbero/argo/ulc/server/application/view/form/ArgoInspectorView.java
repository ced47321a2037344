/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCLinkLabel;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCLabel;

/**
 * The view of an inspector (by id): a border pane whose north is the header, a border pane holding first the
 * box of the three header panes (0, 1, 2, left to right) and then the actions button; its center holds the
 * tabs of the sub panels.
 */
public class ArgoInspectorView {

    private final String _inspectorId;
    private final ULCBorderLayoutPane _root = new ULCBorderLayoutPane();
    private final ULCBorderLayoutPane _header = new ULCBorderLayoutPane();
    private final ULCBoxPane _headerBox = new ULCBoxPane(3, 1);
    private final ULCBoxPane[] _panes = {new ULCBoxPane(2, 0), new ULCBoxPane(2, 0), new ULCBoxPane(2, 0)};
    private final ULCButton _actionsButton = new ULCButton("actions");
    private final ULCBoxPane _tabs = new ULCBoxPane(1, 0);

    public ArgoInspectorView(String inInspectorId) {
        _inspectorId = inInspectorId;
        _root.setName(inInspectorId);
        for (ULCBoxPane pane : _panes) {
            _headerBox.add(ULCBoxPane.BOX_EXPAND_EXPAND, pane);
        }
        _header.add(_headerBox, ULCBorderLayoutPane.CENTER);
        _header.add(_actionsButton, ULCBorderLayoutPane.SOUTH);
        _root.add(_header, ULCBorderLayoutPane.NORTH);
        _root.add(_tabs, ULCBorderLayoutPane.CENTER);
    }

    public String getInspectorId() {
        return _inspectorId;
    }

    public ULCComponent getComponent() {
        return _root;
    }

    public ULCButton getActionsButton() {
        return _actionsButton;
    }

    public void setTitle(String inTitle) {
        _root.setBorderTitle(inTitle);
    }

    public void setPaneTitle(int inPane, PropertyKey inTitle) {
        _panes[inPane].setBorderTitle(inTitle == null ? null : ViewHelper.getTranslation(inTitle));
    }

    /** Adds a component to the pane, over the columns, under the alignment. */
    public void addComponent(int inPane, int inColumns, int inAlignment, ULCComponent inComponent) {
        _panes[inPane].add(inColumns, inAlignment, inComponent);
    }

    /**
     * Adds a row for the field to the pane: its name and its value.
     *
     * @param inShowEmpty whether the row is added also when the field has no value
     */
    public void addFieldToPane(int inPane, MetafieldId inFieldId, ValueHolder inValues, boolean inShowEmpty) {
        Object value = inValues == null ? null : inValues.getFieldValue(inFieldId);
        if (value == null && !inShowEmpty) {
            return;
        }
        addRow(inPane, inFieldId, new ULCLabel(value == null ? "" : String.valueOf(value)));
    }

    /** Adds a row for the field with the value given (not read from values). */
    public void addFieldToPane(int inPane, MetafieldId inFieldId, String inValue, boolean inShowEmpty) {
        if (inValue == null && !inShowEmpty) {
            return;
        }
        addRow(inPane, inFieldId, new ULCLabel(inValue == null ? "" : inValue));
    }

    /** Like addFieldToPane, the value shown as a link; the caller tells what a click does. */
    public ULCLinkLabel addLinkedFieldToPane(int inPane, MetafieldId inFieldId, ValueHolder inValues, boolean inShowEmpty) {
        Object value = inValues == null ? null : inValues.getFieldValue(inFieldId);
        ULCLinkLabel link = new ULCLinkLabel(value == null ? "" : String.valueOf(value));
        if (value != null || inShowEmpty) {
            addRow(inPane, inFieldId, link);
        }
        return link;
    }

    /** A row taking the rest of the pane's height. */
    public void addFillerRow(int inPane) {
        _panes[inPane].add(2, ULCBoxPane.BOX_EXPAND_EXPAND, new ULCFiller());
    }

    /** Empties the three header panes. */
    public void clearPanes() {
        for (ULCBoxPane pane : _panes) {
            for (ULCComponent component : pane.getComponents()) {
                pane.remove(component);
            }
        }
    }

    /** Adds a tab for a sub panel. */
    public void addTab(String inName, ULCComponent inComponent) {
        inComponent.setName(inName);
        _tabs.add(ULCBoxPane.BOX_EXPAND_EXPAND, inComponent);
    }

    /** Removes the tabs of the sub panels. */
    public void clearTabs() {
        for (ULCComponent component : _tabs.getComponents()) {
            _tabs.remove(component);
        }
    }

    private void addRow(int inPane, MetafieldId inFieldId, ULCLabel inValueLabel) {
        inValueLabel.setName(inFieldId.getFieldId());
        _panes[inPane].add(ULCBoxPane.BOX_LEFT_TOP, new ULCLabel(inFieldId.getFieldId()));
        _panes[inPane].add(ULCBoxPane.BOX_EXPAND_TOP, inValueLabel);
    }
}
